import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 1-3: the sound question, splash, intro story and main menu
public class StartTest {
    @Test
    public void soundQuestionYesLeadsThroughSplashAndIntroToMenu() {
        Game.boot();
        Game.press(Game.LEFT_SOFT);
        Game.waitForScreen(1);
        assertTrue(SoundManager.musicEnabled);
        Game.press(Game.FIVE);
        Game.waitForScreen(19);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(2);
        Game.press(Game.FIVE);
        Game.waitForScreen(3);
        assertEquals(0, GameCanvas.animFrame);
    }
}
