/*
 * Starts a new game, then presses the right soft key, which in play should end the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends GameFixture {
	@Test
	public void rightSoftKeyInPlayEndsTheMidlet() {
		choose(0);
		press(RIGHT_SOFT);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
