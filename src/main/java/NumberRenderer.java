import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws a number with the digit strip: glyphs "0".."9" side by side, 1 px apart; other characters only advance
final class NumberRenderer {
    /**
     * Each character advances width + 1 px, so "12" spans 2 * width + 2 px. Anchor 20 is TOP |
     * LEFT.
     */
    static void drawDigits(String text, Image strip, int x, int y, Graphics g) {
        int width = GameResources.digitWidth;
        int height = GameResources.digitHeight;
        for (int i = 0; i < text.length(); ++i) {
            int digit = text.charAt(i) - '0';
            if (digit >= 0 && digit <= 9) {
                g.drawRegion(strip, digit * width, 0, width, height, 0, x, y, 20);
            }
            x += width + 1;
        }
    }
}
