import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator: GameMIDlet is started as the host starts it, and the
 * test class is loaded by the MIDlet's own class loader, so that it shares the game's classes,
 * statics and resources with the running MIDlet. Surefire gives each test class a new JVM.
 */
public class InEmulator extends BlockJUnit4ClassRunner {
	public InEmulator(Class<?> test) throws Exception {
		super(load(test));
	}

	private static Class<?> load(Class<?> test) throws Exception {
		// Delegating: what the MIDlet's class path lacks comes from the test's class path.
		Headless.main(new String[] { "--appclassloader", "delegating", "GameMIDlet" });
		MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		loader.addURL(test.getProtectionDomain().getCodeSource().getLocation());
		// JUnit must see its own annotations on the test class, and the test the host's MIDlet.
		loader.disableClassPreporcessing("org.junit.Test");
		loader.disableClassPreporcessing("org.junit.Before");
		loader.disableClassPreporcessing("org.junit.runner.RunWith");
		loader.disableClassPreporcessing("org.microemu.MIDletBridge");
		return loader.loadClass(test.getName());
	}
}
