/*
 * Plays stages by calling update on the suspended screen, and checks the rules GameScreen applies:
 * the default stage's wave order, movement and fire, rams and bullets, each pickup type, key 9's
 * invincibility, clearing a stage, defeat and pause. The tests place units, bullets and pickups
 * straight into GameScreen's static arrays and set the matching counts by hand.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class PlayTest extends GameFixture {
	@Test
	public void newGamePlaysTheDefaultStageWaveByWave() {
		choose(0);
		assertEquals(GameCanvas.PLAY, screen.mode);
		assertEquals(GameData.defaultLevel, GameScreen.stage);
		assertEquals(100, GameScreen.player.type);
		assertEquals(40, GameScreen.player.timer);
		List<String> expected = new ArrayList<String>();
		byte[][][] layout = GameData.getMapLayout(GameData.defaultLevel);
		// Each group after a row's delay entry yields units[1] arrivals of kind units[0] and type
		// units[2], in layout order.
		for (int row = 0; row < layout.length; row++) {
			for (int group = 1; group < layout[row].length; group++) {
				for (int i = 0; i < layout[row][group][1]; i++)
					expected.add(layout[row][group][0] + "/" + layout[row][group][2]);
			}
		}
		List<Enemy> seen = new ArrayList<Enemy>();
		List<String> arrived = new ArrayList<String>();
		for (int i = 0; i < 2000 && arrived.size() < expected.size(); i++) {
			// Holding the timer at 100 keeps the player invincible, so defeat never stops the
			// layout before it is done.
			GameScreen.player.timer = 100;
			screen.update();
			int filled = 0;
			for (int slot = 0; slot < GameScreen.enemies.length; slot++) {
				Enemy unit = GameScreen.enemies[slot];
				if (unit != null && !seen.contains(unit)) {
					seen.add(unit);
					arrived.add(unit.kind + "/" + unit.type);
				}
				if (unit != null)
					filled++;
			}
			// The count GameScreen keeps must match the filled slots after every update.
			assertEquals(filled, GameScreen.enemyCount);
		}
		assertEquals(expected, arrived);
	}

	@Test
	public void playerMovesFiresAndDestroysUnits() {
		screen.newGame(1);
		Enemy player = GameScreen.player;
		int x = player.x;
		screen.keyPressed(Canvas.KEY_NUM6);
		update(4);
		screen.keyReleased(Canvas.KEY_NUM6);
		// Four updates with right held move the player four steps of velX.
		assertEquals(x + 4 * player.velX, player.x);
		assertEquals(1, GameScreen.playerBulletCount);
		screen.keyPressed(Canvas.KEY_NUM2);
		update(30);
		screen.keyReleased(Canvas.KEY_NUM2);
		// Thirty updates up leave the player clamped at the top edge.
		assertEquals(player.halfHeight, player.y);

		Enemy unit = new Enemy(6, (byte) 0);
		unit.x = player.x + 4000;
		unit.y = player.y;
		GameScreen.enemies[0] = unit;
		// damageEnemy looks the drop up by slot, so slot 0's entry makes the unit leave a shard
		// pickup.
		GameScreen.enemyDrops[0] = 4;
		GameScreen.enemyCount = 1;
		for (int i = 0; i < 10 && unit.state == 1; i++)
			screen.update();
		assertEquals(6, unit.state);
		assertEquals(4, GameScreen.pickups[0].type);
		// Eight updates of explosion, after which removeGone empties the slot.
		update(8);
		assertNull(GameScreen.enemies[0]);
		assertEquals(0, GameScreen.enemyCount);
	}

	@Test
	public void unitsFireAndRamWithDamageBothWaysSpaced() {
		screen.newGame(1);
		Enemy player = GameScreen.player;
		player.timer = 0;
		Enemy unit = new Enemy(6, (byte) 6);
		unit.x = player.x;
		unit.y = player.y;
		GameScreen.enemies[0] = unit;
		GameScreen.enemyCount = 1;
		screen.update();
		// One update of contact costs each side the other's variant; the second leaves both
		// unchanged, held off by the player's timer and hitCooldown.
		assertEquals(20 - unit.variant, player.health);
		assertEquals(40 - player.variant, unit.health);
		screen.update();
		assertEquals(20 - unit.variant, player.health);
		assertEquals(40 - player.variant, unit.health);

		Enemy shooter = new Enemy(1, (byte) 0);
		GameScreen.enemies[1] = shooter;
		player.timer = 0;
		GameScreen.enemies[0] = null;
		GameScreen.enemyCount = 1;
		shooter.x = player.x + 3000;
		shooter.y = player.y;
		int health = player.health;
		for (int i = 0; i < 20 && player.health == health; i++)
			screen.update();
		// The shooter's bullet costs the player its part's image value.
		assertEquals(health - shooter.parts[0].image, player.health);
	}

	@Test
	public void pickupsReachThePlayer() {
		screen.newGame(1);
		Enemy player = GameScreen.player;
		player.health = 10;
		// drop sets a pickup on the player, and one update collects it: health goes from 10 to 15,
		// power from 3 to 4, weapon to 1 and then 11, shards to 1.
		drop(0, 5);
		assertEquals(15, player.health);
		drop(1, 1);
		assertEquals(4, GameScreen.power);
		drop(2, 0);
		assertEquals(1, GameScreen.weapon);
		drop(3, 0);
		assertEquals(11, GameScreen.weapon);
		drop(4, 1);
		assertEquals(1, GameScreen.shards);
	}

	private void drop(int type, int amount) {
		GameScreen.pickups[0] = new Pickup(GameScreen.player.x, GameScreen.player.y, type, amount);
		screen.update();
		assertNull(GameScreen.pickups[0]);
	}

	@Test
	public void keyNineSpendsPowerOnInvincibility() {
		screen.newGame(1);
		Enemy player = GameScreen.player;
		press(Canvas.KEY_NUM9);
		assertEquals(2, GameScreen.power);
		assertEquals(100, player.timer);
		// An enemy bullet on the invincible player is removed without harm.
		GameScreen.enemyBullets[0] = new Bullet(player.x, player.y, (byte) 3, (byte) 2, 0, 0, false);
		GameScreen.enemyBulletCount = 1;
		screen.update();
		assertEquals(0, GameScreen.enemyBulletCount);
		assertEquals(20, player.health);
		GameScreen.power = 0;
		player.timer = 0;
		press(Canvas.KEY_NUM9);
		// Without power, key 9 does nothing.
		assertEquals(0, player.timer);
	}

	@Test
	public void bossDestroyedShowsVictoryAndAKeyGoesOn() throws Exception {
		screen.newGame(1);
		destroyBoss();
		assertTrue(GameScreen.cleared);
		int tick = GameScreen.tick;
		screen.update();
		// A cleared stage freezes the world until a key is pressed.
		assertEquals(tick, GameScreen.tick);
		press(Canvas.KEY_NUM5);
		assertEquals(2, GameScreen.stage);
		assertFalse(GameScreen.cleared);

		// Stage 3 has no successor, so the key ends the game and the name box comes up.
		GameScreen.startStage(3);
		GameScreen.cleared = true;
		press(Canvas.KEY_NUM5);
		assertTrue(current() instanceof TextBox);
	}

	@Test
	public void playerDestroyedEndsTheGame() throws Exception {
		screen.newGame(1);
		GameScreen.damagePlayer((byte) 20);
		assertEquals(6, GameScreen.player.state);
		// Eight updates finish the explosion, and the ninth sees state 0 and ends the game.
		update(9);
		assertEquals(GameData.getText(21), ((TextBox) current()).getTitle());
	}

	@Test
	public void pauseWaitsForAKeyAndResumeKeepsTheScreen() throws Exception {
		midlet.display.setCurrent(screen);
		screen.newGame(1);
		midlet.pauseApp();
		assertTrue(screen.paused);
		int tick = GameScreen.tick;
		midlet.startApp();
		assertSame(screen, midlet.display.getCurrent());
		// The restarted thread runs, but the paused world stays still until a key resumes it.
		Thread.sleep(300);
		assertEquals(tick, GameScreen.tick);
		press(Canvas.KEY_NUM5);
		Thread.sleep(300);
		screen.suspend();
		assertTrue(GameScreen.tick > tick);
	}
}
