import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

// Test helper: boots MainMidlet in MicroEmulator's headless mode in this JVM, presses keys on its
// GameCanvas and waits for what the game computes.
final class Game {
    /**
     * The digit keys 2, 8, 4, 6 and 5 are given by their MIDP key codes (KEY_NUM2 is 50).
     */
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
        return boot("deathzone.jad");
    }

    // boots with the settings of the JAD, e.g. one whose DeathZone-Server is a test's score server
    static GameCanvas boot(String jad) {
        // The system class loader makes the MIDlet use the same GameCanvas and MainMidlet statics
        // the test reads; the screen is 176 x 205.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "176", "205",
                "MainMidlet", "--propertiesjad", jad});
        waitFor("the sound question", new Condition() {
            public boolean holds() {
                // The canvas must exist, be on screen 20 and be the current displayable before key
                // events sent to it count.
                return MainMidlet.mainScreen != null && GameCanvas.screenMode == 20
                        && Display.getDisplay(MainMidlet.instance).getCurrent() == MainMidlet.mainScreen;
            }
        });
        return MainMidlet.mainScreen;
    }

    /**
     * The pauses give the game's loop time to see the key down, then up, before the next call.
     */
    static void press(int key) {
        MainMidlet.mainScreen.keyPressed(key);
        pause(60);
        MainMidlet.mainScreen.keyReleased(key);
        pause(60);
    }

    // a saved game in RecordStore "B", written by the game's SaveData, of world 0..3 and wave 0..9
    static void saveGame(int world, int wave, int money, int score) {
        GameCanvas.worldIndex = world;
        setField("waveIndex", Byte.valueOf((byte) wave));
        GameCanvas.money = money;
        GameCanvas.score = score;
        GameCanvas.heroSavedX = 340; // the hero's saved place: world 1's start
        GameCanvas.heroSavedY = 150;
        new SaveData().saveGame("B");
        GameCanvas.worldIndex = 0;
        setField("waveIndex", Byte.valueOf((byte) 0));
        GameCanvas.money = 0;
        GameCanvas.score = 0;
    }

    // NO to sounds, then splash, intro (skipped) and title up to the settled main menu
    static void toMenu() {
        press(RIGHT_SOFT);
        waitForScreen(1);
        press(FIVE);
        waitForScreen(19);
        press(RIGHT_SOFT);
        waitForScreen(2);
        press(FIVE);
        waitForMenu();
    }

    // moves the menu cursor to the item and presses 5
    static void choose(int item) {
        // item must exist in the current menu, as this loop has no time limit.
        while (GameCanvas.menuCursor != item) {
            press(GameCanvas.menuCursor < item ? DOWN : UP);
        }
        press(FIVE);
    }

    static void waitForMenu() {
        // Screen 3 alone is not enough; callers press keys only after menuReady.
        waitForScreen(3);
        waitFor("the menu panel", new Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(field("menuReady"));
            }
        });
    }

    // from screen 16, once the level is loaded: 5 starts the wave
    static void startWave() {
        startLevel(5);
    }

    // 5 on screen 16 goes to the wave (5) or the tutorial's game loop (6)
    static void startLevel(int screen) {
        waitFor("the level", new Condition() {
            public boolean holds() {
                return GameCanvas.screenMode == 16 && GameResources.levelLoaded;
            }
        });
        final Object frame = field("frameStartTime"); // the tick that loaded the images builds the level after them
        waitFor("the end of that tick", new Condition() {
            public boolean holds() {
                // A changed value means a new tick has started, so the level built in the earlier
                // tick is complete.
                return !frame.equals(field("frameStartTime"));
            }
        });
        press(FIVE);
        waitForScreen(screen);
    }

    // puts the enemy 40 px from the hero on a free side (or waits for it to come), turns him to it and holds 5 until it is dead
    static void shootDead(final Figure enemy) {
        // Indexed together by direction d: 0 right, 1 left, 2 down, 3 up; keys[d] turns the hero
        // toward an enemy at dx[d], dy[d].
        final int[] keys = {RIGHT, LEFT, DOWN, UP};
        final int[] dx = {40, -40, 0, 0};
        final int[] dy = {0, 0, 40, -40};
        // The last side faced, kept across polls in an array because the anonymous class cannot
        // assign a local; -1 is none yet.
        final int[] side = {-1};
        waitFor("the enemy's death", new Condition() {
            public boolean holds() {
                int d = 0;
                while (enemy.health > 0 && d < 4) {
                    int x = LevelLoader.hero.posX + dx[d];
                    int y = LevelLoader.hero.posY + dy[d];
                    // placeAt can leave the enemy elsewhere when the spot is blocked, so its
                    // position tells whether this side is free.
                    enemy.placeAt(enemy.facing, x, y);
                    if (enemy.posX == x && enemy.posY == y) {
                        break;
                    }
                    d++;
                }
                if (d == 4) { // no room beside the hero: face the enemy, which comes to him
                    int ex = enemy.posX - LevelLoader.hero.posX;
                    int ey = enemy.posY - LevelLoader.hero.posY;
                    // E.g. ex = 30, ey = -50: |ey| is larger and ey < 0, so d = 3, UP.
                    d = Math.abs(ex) > Math.abs(ey) ? (ex > 0 ? 0 : 1) : (ey > 0 ? 2 : 3);
                }
                // 5 is let go only to turn to a new side and held again after; on the same side it
                // stays held between polls.
                if (enemy.health > 0 && side[0] != d) {
                    MainMidlet.mainScreen.keyReleased(FIVE);
                    hold(keys[d], 80);
                    side[0] = d;
                    MainMidlet.mainScreen.keyPressed(FIVE);
                }
                return enemy.health <= 0;
            }
        });
        // Ends with 5 up so the next step does not start firing.
        MainMidlet.mainScreen.keyReleased(FIVE);
    }

    // kills every enemy of the wave until the SUCCESS panel shows
    static void clearWave() {
        waitFor("the SUCCESS panel", new Condition() {
            public boolean holds() {
                // Each poll kills at most one enemy, within that shootDead's own 20 s; this outer
                // 20 s is checked only between polls.
                Figure enemy = liveEnemy();
                if (enemy != null) {
                    shootDead(enemy);
                }
                return GameCanvas.screenMode == 8;
            }
        });
    }

    // the first enemy that has dug out and is alive, or null
    static Figure liveEnemy() {
        // Index 0 is skipped; active marks an enemy out of the ground.
        for (int i = 1; i < GameCanvas.entityCount; i++) {
            Figure f = LevelLoader.actors[i];
            if (f != null && f.active && f.health > 0) {
                return f;
            }
        }
        return null;
    }

    static void hold(int key, long ms) {
        MainMidlet.mainScreen.keyPressed(key);
        pause(ms);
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
        // A 20 s limit per wait; the failure gives the screen and key states at that moment.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + GameCanvas.screenMode + ", keys " + GameCanvas.keyStates + ")");
            }
            pause(20);
        }
    }

    // reads a GameCanvas field, static or of the running canvas, private ones too
    static Object field(String name) {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            // For a static field the object argument is ignored; an instance field needs
            // mainScreen set, else the failure is an AssertionError.
            return f.get(MainMidlet.mainScreen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void setField(String name, Object value) {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            // Field.set widens but never narrows, so value must box the field's exact type, e.g.
            // Byte for a byte field.
            f.set(MainMidlet.mainScreen, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int intField(String name) {
        // Number lets byte, short and int fields all be read.
        return ((Number) field(name)).intValue();
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of cutting a wait short unnoticed.
            throw new AssertionError(e);
        }
    }
}
