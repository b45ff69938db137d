import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

// Test helper: boots MainMidlet in MicroEmulator's headless mode in this JVM, presses keys on its
// GameCanvas and waits for what the game computes.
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
        waitFor("the sound question", new Condition() {
            public boolean holds() {
                return MainMidlet.mainScreen != null && GameCanvas.screenMode == 20
                        && Display.getDisplay(MainMidlet.instance).getCurrent() == MainMidlet.mainScreen;
            }
        });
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
                throw new AssertionError("timed out waiting for " + what + " (screen " + GameCanvas.screenMode + ", keys " + GameCanvas.flags + ")");
            }
            pause(20);
        }
    }

    // reads a GameCanvas field, static or of the running canvas, private ones too
    static Object field(String name) {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(MainMidlet.mainScreen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int intField(String name) {
        return ((Number) field(name)).intValue();
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
