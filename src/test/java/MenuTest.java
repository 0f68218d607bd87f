/*
 * Drives the main menu with GameFixture's key presses and checks each entry's effect on the shared
 * canvas and GameScreen statics: entry 1 after a cleared stage, the saved leaderboard, the sound
 * switch and the wrapped help text.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MenuTest extends GameFixture {
	@Test
	public void continueStartsTheStageSavedByAVictory() {
		choose(1);
		assertEquals(GameData.defaultLevel, GameScreen.stage);
		destroyBoss();
		assertTrue(GameScreen.cleared);
		choose(1);
		assertEquals(GameData.defaultLevel + 1, GameScreen.stage);
		assertEquals(GameCanvas.PLAY, screen.mode);
	}

	@Test
	public void leaderboardKeepsFiveBestFirst() {
		// Traced through addScore: p1's 9 stays ahead of the later, equal p3; the 7 pushes out the
		// 1, which also drops the empty name.
		int[] shards = { 3, 9, 1, 9, 5, 7 };
		for (int i = 0; i < shards.length; i++) {
			GameScreen.shards = shards[i];
			screen.endGame();
			screen.nameBox.setString(i == 2 ? "" : "p" + i);
			screen.commandAction(null, screen.nameBox);
		}
		// Zeroing the count makes the checked values come from the record that choose(2) reads
		// back.
		screen.rankCount = 0;
		choose(2);
		assertEquals(GameCanvas.RANKING, screen.mode);
		assertEquals(5, screen.rankCount);
		assertArrayEquals(new String[] { "p1", "p3", "p5", "p4", "p0" }, screen.names);
		assertArrayEquals(new int[] { 9, 9, 7, 5, 3 }, screen.scores);
		press(RIGHT_SOFT);
		assertEquals(GameCanvas.MENU, screen.mode);
	}

	@Test
	public void settingsTurnTheSoundOnAndOff() {
		choose(3);
		assertEquals(GameData.getText(17) + " " + GameData.getText(25), screen.items[0]);
		press(LEFT_SOFT);
		assertFalse(GameScreen.sound);
		assertEquals(GameData.getText(17) + " " + GameData.getText(26), screen.items[0]);
		// The key code for FIRE confirms just as the left soft key does.
		press(screen.getKeyCode(Canvas.FIRE));
		assertTrue(GameScreen.sound);
	}

	@Test
	public void helpOpensEachBodyAndGoesBack() {
		choose(4);
		assertArrayEquals(GameData.getTexts(GameData.helpTitleIds), screen.items);
		press(LEFT_SOFT);
		assertEquals(GameCanvas.HELP_TEXT, screen.mode);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < screen.lines.size(); i++) {
			String line = (String) screen.lines.elementAt(i);
			// Every wrapped line fits, and joined without separators they give back body 12.
			assertTrue(Font.getDefaultFont().stringWidth(line) <= screen.getWidth() - 8);
			text.append(line);
		}
		assertEquals(GameData.getText(12), text.toString());
		press(RIGHT_SOFT);
		assertEquals(GameCanvas.HELP, screen.mode);
		press(RIGHT_SOFT);
		assertEquals(GameCanvas.MENU, screen.mode);
	}
}
