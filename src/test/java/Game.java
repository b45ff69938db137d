import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Test helper: boots MainMidlet in MicroEmulator's headless mode in this JVM, presses keys on its
// GameCanvas and waits for what the game computes. The headless display never paints, so a
// screen thread here paints the canvas into a 176x205 image every 35 ms, as the phone's screen would.
final class Game {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = 50;
    static final int DOWN = 56;
    static final int LEFT = 52;
    static final int RIGHT = 54;
    static final int FIVE = 53;

    interface Condition {
        boolean holds();
    }

    static GameCanvas boot() {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "176", "205",
                "MainMidlet", "--propertiesjad", "deathzone.jad"});
        Thread screen = new Thread() {
            public void run() {
                Image image = Image.createImage(176, 205);
                while (true) {
                    Displayable current = Display.getDisplay(MainMidlet.instance).getCurrent();
                    if (current instanceof GameCanvas) {
                        ((GameCanvas) current).paint(image.getGraphics());
                    }
                    pause(35);
                }
            }
        };
        screen.setDaemon(true);
        waitFor("the sound question", new Condition() {
            public boolean holds() {
                return MainMidlet.mainScreen != null && GameCanvas.screenMode == 20;
            }
        });
        screen.start();
        return MainMidlet.mainScreen;
    }

    static void press(int key) {
        MainMidlet.mainScreen.keyPressed(key);
        pause(60);
        MainMidlet.mainScreen.keyReleased(key);
        pause(60);
    }

    static void waitForScreen(final int screen) {
        waitFor("screen " + screen, new Condition() {
            public boolean holds() {
                return GameCanvas.screenMode == screen;
            }
        });
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + GameCanvas.screenMode + ")");
            }
            pause(20);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
