import static org.junit.Assert.assertEquals;

import org.junit.Test;

// When the phone pauses the MIDlet during a wave, the game is in its pause menu on return,
// and CONTINUE resumes the wave; on the main menu the menu stays
public class MidletPauseTest {
    @Test
    public void phonePauseLandsInThePauseMenu() {
        Game.boot();
        Game.toMenu();
        // The 300 ms wait gives any screen change time to show.
        MainMidlet.instance.pauseApp(); // outside a wave the screen stays as it is
        MainMidlet.instance.startApp();
        Game.pause(300);
        assertEquals(3, GameCanvas.screenMode);

        Game.choose(0);
        Game.startWave();
        int x = LevelLoader.hero.posX;

        MainMidlet.instance.pauseApp();
        MainMidlet.instance.startApp();
        Game.waitForScreen(4);
        Game.pause(300);
        assertEquals(4, GameCanvas.screenMode);
        // An unchanged posX shows that the wave did not run on while paused.
        assertEquals(x, LevelLoader.hero.posX);

        // Item 0 of the pause menu is CONTINUE, back to screen 5.
        Game.choose(0);
        Game.waitForScreen(5);
    }
}
