/*
 * Ties the MIDlet lifecycle to one GameCanvas: startApp creates it on the first call and reuses it
 * on later resumes, then starts and shows it. pauseApp pauses and suspends it, and destroyApp only
 * signals the host through notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public Display display = null;

    private GameCanvas gameScreen = null;

    public void startApp() {
        this.display = Display.getDisplay(this);
        try {
            if (this.gameScreen == null)
                this.gameScreen = new GameCanvas(this);
            this.gameScreen.start();
            this.display.setCurrent(this.gameScreen);
        } catch (Exception e) {
            // The host shows the failure and ends the MIDlet, so no pauseApp follows.
            throw new RuntimeException(e.toString());
        }
    }

    public void pauseApp() {
        this.gameScreen.pause();
        this.gameScreen.suspend();
    }

    public void destroyApp(boolean unconditional) {
        exitApp();
    }

    public final void exitApp() {
        notifyDestroyed();
    }
}
