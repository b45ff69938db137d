/*
 * Answers NO to sounds and checks the choice survives a settings reload, steps through the intro's
 * story pages and title to the main menu, and moves the menu cursor. It then reuses the running
 * canvas's text renderer to wrap and draw texts into an offscreen 176×40 image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

// NO to sounds, the splash, the intro story (next page, SKIP, its text renderer), the title and the main menu
public class IntroAndMenuTest {
    @Test
    public void noSoundsThenIntroPagesSkipAndMenuCursor() {
        Game.boot();
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(1);
        assertFalse(SoundManager.musicEnabled);
        // Setting the flag to true before loading means a false afterwards can only come from the
        // saved settings.
        SoundManager.musicEnabled = true;
        new SaveData().loadSettings();
        assertFalse("saved in RecordStore A", SoundManager.musicEnabled);

        Game.press(Game.FIVE);
        Game.waitForScreen(19);
        assertEquals(0, Game.intField("storyPage"));
        Game.press(Game.FIVE);
        assertEquals("next story page", 1, Game.intField("storyPage"));
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(2);
        Game.press(Game.FIVE);
        Game.waitForScreen(3);

        // With no saved game the menu has five items and NEW GAME is first.
        assertEquals(5, ((String[]) Game.field("mainMenuItems")).length);
        assertEquals("NEW GAME", ((String[]) Game.field("mainMenuItems"))[0].toUpperCase());
        Game.waitFor("the menu panel", new Game.Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(Game.field("menuReady"));
            }
        });
        // Two DOWNs from item 0 put the cursor on 2, and one UP brings it back to 1.
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        assertEquals(2, Game.intField("menuCursor"));
        Game.press(Game.UP);
        assertEquals(1, Game.intField("menuCursor"));
        renderer();
    }

    // the story's text renderer on empty text, a closing newline, a word wider than the screen before a newline,
    // an image tag and a left-aligned full page
    private static void renderer() {
        RichTextRenderer text = (RichTextRenderer) Game.field("textRenderer");
        Image image = Image.createImage(176, 40);
        Graphics g = image.getGraphics();
        String[] texts = {"", "ONE LINE\n", "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW\nA", "~i(001) PICTURE"};
        // The expected line counts for the texts above; each wrapped Vector holds two entries
        // more, e.g. "ONE LINE\n" gives 3.
        int[] lines = {0, 1, 3, 1};
        for (int i = 0; i < texts.length; i++) {
            // The renderer is reset before every wrap, as the page check below also does.
            text.reset();
            java.util.Vector wrapped = text.wrapText(texts[i], 176);
            assertEquals(texts[i], lines[i] + 2, wrapped.size());
            text.drawLines(wrapped, 0, 0, 0, 176, 40, g);
        }

        text.reset();
        java.util.Vector page = text.wrapText("A\nB", 176);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 40);
        g.setColor(0);
        // Left alignment is set just for this draw and restored afterwards, because the renderer
        // belongs to the running game.
        text.centered = false;
        // The drawing area is one small plain font line high.
        text.drawLines(page, 0, 0, 0, 176, Font.getFont(0, 0, 8).getHeight(), g);
        text.centered = true;
        int[] pixels = new int[176 * 40];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 40);
        int dark = 0;
        for (int i = 0; i < pixels.length; i++) {
            // On the white fill, drawing in colour 0 leaves pixels whose low (blue) byte is under
            // 0x80.
            if ((pixels[i] & 0xFF) < 0x80) dark++;
        }
        assertTrue("the page's line is drawn", dark > 0);
    }
}
