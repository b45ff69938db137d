/*
 * Changes each sound option by key on the options screen and checks the live SoundManager fields
 * after every press, then leaves with the right soft key, which saves. The fields are then
 * overwritten and reloaded from the settings record, so the last asserts hold only if the changed
 * values were stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// OPTIONS from the main menu changes vibration, music and its volume; SAVE stores them in
// RecordStore "A", which the next start reads back (SaveData.loadSettings)
public class OptionsTest {
    @Test
    public void changedOptionsAreSavedForTheNextStart() {
        Game.boot();
        Game.toMenu();
        assertTrue(SoundManager.vibrationEnabled);
        assertFalse(SoundManager.musicEnabled);
        Game.choose(3);
        Game.waitForScreen(12);

        Game.press(Game.RIGHT);
        assertFalse("vibration off", SoundManager.vibrationEnabled);
        Game.press(Game.DOWN);
        Game.press(Game.FIVE);
        assertTrue("music on", SoundManager.musicEnabled);
        Game.press(Game.DOWN);
        int volume = SoundManager.musicVolume;
        Game.press(Game.LEFT);
        assertEquals(volume - 5, SoundManager.musicVolume);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(3);

        // Each field gets the opposite of what was saved, so loadSettings must restore all three.
        SoundManager.vibrationEnabled = true;
        SoundManager.musicEnabled = false;
        SoundManager.musicVolume = 0;
        new SaveData().loadSettings();
        assertFalse(SoundManager.vibrationEnabled);
        assertTrue(SoundManager.musicEnabled);
        assertEquals(volume - 5, SoundManager.musicVolume);
    }
}
