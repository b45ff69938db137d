import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// "ENABLE SOUNDS?" answered YES turns music and sounds on, saves it and goes on to the splash
public class SoundQuestionTest {
    @Test
    public void yesTurnsSoundOnAndSavesIt() {
        Game.boot();
        // The left soft key answers YES.
        Game.press(Game.LEFT_SOFT);
        Game.waitForScreen(1);
        assertTrue(SoundManager.musicEnabled);
        assertTrue(SoundManager.sfxEnabled);

        // Both flags are cleared so that loadSettings must read them back from what was saved.
        SoundManager.musicEnabled = false;
        SoundManager.sfxEnabled = false;
        new SaveData().loadSettings();
        assertTrue("saved in RecordStore A", SoundManager.musicEnabled);
        assertTrue(SoundManager.sfxEnabled);
    }
}
