import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 20: when the phone pauses the MIDlet during a wave, the game is in its pause menu on return,
// and CONTINUE resumes the wave
public class MidletPauseTest {
    @Test
    public void phonePauseLandsInThePauseMenu() {
        Game.boot();
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        int x = LevelLoader.hero.tileX;

        MainMidlet.instance.pauseApp();
        MainMidlet.instance.startApp();
        Game.waitForScreen(4);
        Game.pause(300);
        assertEquals(4, GameCanvas.screenMode);
        assertEquals(x, LevelLoader.hero.tileX);

        Game.choose(0);
        Game.waitForScreen(5);
    }
}
