/*
 * Confirming the main menu's entry 5 should make the emulator drop the running MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameFixture {
	@Test
	public void lastMenuEntryEndsTheMidlet() {
		choose(5);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
