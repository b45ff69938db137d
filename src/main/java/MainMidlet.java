import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

    static GameCanvas mainScreen = null;
    static MainMidlet instance;

    public MainMidlet() {
        super();
        instance = this;
    }

    public void startApp() {
        Display.getDisplay(instance); // MicroEmulator makes the Display on first use, unguarded: before the game thread asks for it
        // The canvas is built only once, because startApp runs again on every resume after
        // pauseApp, and reusing it keeps the game state.
        if (mainScreen == null) {
            mainScreen = new GameCanvas();
        }
        Display.getDisplay(instance).setCurrent(mainScreen);
    }

    public void pauseApp() {
        if (GameCanvas.screenMode == 5 || GameCanvas.screenMode == 6) { // the pause menu belongs to the wave and the tutorial's loop
        GameCanvas.slideTarget[0] = (205 - GameCanvas.pauseMenuHeight);
        GameCanvas.slideActive[0] = true;
        GameCanvas.screenMode = 4;
        GameCanvas.fromPauseMenu = true;
        GameCanvas.pauseMenuClosing = false;
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    static void quit() {
        instance.destroyApp(true);
        // destroyApp does nothing, so notifyDestroyed alone ends the MIDlet.
        instance.notifyDestroyed();
    }

}
