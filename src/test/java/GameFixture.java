import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/**
 * The MIDlet as MicroEmulator started it, with its screen's thread stopped so that a test drives
 * each update itself.
 */
@RunWith(InEmulator.class)
public abstract class GameFixture {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	GameMIDlet midlet;
	static GameCanvas screen;

	@Before
	public void takeScreen() throws Exception {
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		for (int wait = 0; screen == null || screen.mode == GameCanvas.LOADING; wait++) {
			if (wait == 100)
				throw new AssertionError("the menu did not come");
			Thread.sleep(50);
			if (midlet.display != null && midlet.display.getCurrent() instanceof GameCanvas)
				screen = (GameCanvas) midlet.display.getCurrent();
		}
		screen.suspend();
		Thread.sleep(150);
	}

	void press(int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
	}

	void update(int times) {
		for (int i = 0; i < times; i++)
			screen.update();
	}

	// A boss destroyed and its explosion over, which clears the stage.
	void destroyBoss() {
		Enemy boss = new Enemy(8, (byte) 8);
		GameScreen.enemies[0] = boss;
		GameScreen.enemyCount = 1;
		boss.health = 1;
		GameScreen.damageEnemy(boss, (byte) 1);
		update(8);
	}

	// The display changes screens on a thread of its own.
	Displayable current() throws InterruptedException {
		Thread.sleep(200);
		return midlet.display.getCurrent();
	}

	// Confirms a main menu entry as a user does.
	void choose(int entry) {
		screen.showMainMenu();
		for (int i = 0; i < entry; i++)
			press(javax.microedition.lcdui.Canvas.KEY_NUM8);
		press(LEFT_SOFT);
	}
}
