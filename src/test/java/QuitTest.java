import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

// QUIT in the main menu and in the pause menu asks "QUIT ?"; NO goes back to the menu it
// came from, 5 does nothing there, YES ends the MIDlet
public class QuitTest {
    @Test
    public void quitAsksAndYesEndsTheMidlet() {
        Game.boot();
        Game.toMenu();
        Game.choose(4);
        Game.waitForScreen(17);
        // The 5 key is checked here as well as in the pause menu, and it must leave screen 17
        // showing.
        Game.press(Game.FIVE); // the yes/no dialog answers only to the soft keys
        Game.pause(200);
        assertEquals(17, GameCanvas.screenMode);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(2);
        // NO must leave this MIDlet running.
        assertSame(MainMidlet.instance, MIDletBridge.getCurrentMIDlet());

        Game.press(Game.FIVE);
        Game.waitForMenu();
        Game.choose(0);
        Game.startWave();
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        // QUIT is choice 3 in the pause menu, not 4 as in the main menu.
        Game.choose(3);
        Game.waitForScreen(17);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        assertSame(MainMidlet.instance, MIDletBridge.getCurrentMIDlet());

        Game.choose(3);
        Game.waitForScreen(17);
        Game.press(Game.LEFT_SOFT);
        // After YES the bridge no longer reports this instance as its current MIDlet.
        Game.waitFor("the MIDlet's end", new Game.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != MainMidlet.instance;
            }
        });
    }
}
