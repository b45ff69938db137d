import javax.microedition.lcdui.Graphics;

public interface Drawable {
    void paint2(Graphics g);
    void update();
    String getLabel(int index);
    void drawTextCentered(Graphics g, String text);
    void drawText(Graphics g, String txt);
    void paintRegion(Graphics g, int i, int i1, int Width, int i2);
    void paintRegionFlags(Graphics g, int i, int i1, int Width, int i2, boolean x, boolean z);
}
