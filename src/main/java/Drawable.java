/*
 * Callbacks that a ranking screen uses to draw its background, soft keys, a message box and list
 * rows, to fetch labels by index and to close.
 */
import javax.microedition.lcdui.Graphics;

public interface Drawable {
    void paintRankingBackground(Graphics g);
    void closeRanking();
    String getLabel(int index);
    void drawRightSoftKey(Graphics g, String text);
    void drawLeftSoftKey(Graphics g, String text);
    void paintMessageBox(Graphics g, int x, int y, int width, int height);
    void paintListRow(Graphics g, int x, int y, int width, int height, boolean highlighted, boolean alert);
}
