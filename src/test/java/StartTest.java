/*
 * Checks the first screen the started MIDlet reaches and the reading of images from the resource
 * pack.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest extends GameFixture {
	@Test
	public void startShowsTheMainMenu() {
		assertSame(screen, midlet.display.getCurrent());
		assertEquals(GameCanvas.MENU, screen.mode);
		assertArrayEquals(GameData.getTexts(GameData.menuIds), screen.items);
		// UP on the first of six entries wraps the cursor to the last, index 5.
		press(screen.getKeyCode(Canvas.UP));
		assertEquals(5, screen.cursor);
	}

	@Test
	public void imagesAreReadFromThePack() {
		Image image = GameScreen.loadImage("/unit8.png");
		assertEquals(28, image.getWidth());
		assertEquals(54, image.getHeight());
		assertNull(GameData.readResource("/images.pkg", "/missing.png"));
	}
}
