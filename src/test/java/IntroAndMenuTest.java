import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Jobs 1-3: NO to sounds, the splash, the intro story (next page, SKIP), the title and the main menu
public class IntroAndMenuTest {
    @Test
    public void noSoundsThenIntroPagesSkipAndMenuCursor() {
        Game.boot();
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(1);
        assertFalse(SoundManager.musicEnabled);
        SoundManager.musicEnabled = true;
        new SaveData().loadSettings();
        assertFalse("saved in RecordStore A", SoundManager.musicEnabled);

        Game.press(Game.FIVE);
        Game.waitForScreen(19);
        assertEquals(0, Game.intField("bossPhase"));
        Game.press(Game.FIVE);
        assertEquals("next story page", 1, Game.intField("bossPhase"));
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(2);
        Game.press(Game.FIVE);
        Game.waitForScreen(3);

        assertEquals(5, ((String[]) Game.field("hintTexts")).length);
        assertEquals("NEW GAME", ((String[]) Game.field("hintTexts"))[0].toUpperCase());
        Game.waitFor("the menu panel", new Game.Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(Game.field("isActive"));
            }
        });
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        assertEquals(2, Game.intField("animFrame"));
        Game.press(Game.UP);
        assertEquals(1, Game.intField("animFrame"));
    }
}
