/*
 * Holds up to 55 static image objects in parallel arrays indexed by slot. spawn claims a free
 * slot, caches and assigns the image for a resource id, and records a per-id hit box. collides
 * tests a rectangle against the hit boxes of all occupied slots. A slot counts as occupied until
 * its xs entry equals ArrayUtil.FREE, the marker both methods test.
 */
import javax.microedition.lcdui.Image;

public final class SpritePool
{
    /**
     * Slot position; spawn adds GameCanvas.topMargin to ys.
     */
    static final int[] xs;
    static final int[] ys;
    /**
     * Full image size of each slot.
     */
    static final int[] widths;
    static final int[] heights;
    /**
     * Hit box relative to the slot position: left and top edges at offsetX and offsetY, right and
     * bottom at hitRights and hitBottoms.
     */
    private static int[] offsetX;
    private static int[] offsetY;
    private static int[] hitRights;
    private static int[] hitBottoms;
    static final boolean[] alive;
    /**
     * Image for each slot, taken from the GameResources cache.
     */
    static final Image[] images;

    static {
        xs = new int[55];
        ys = new int[55];
        widths = new int[55];
        heights = new int[55];
        SpritePool.offsetX = new int[55];
        SpritePool.offsetY = new int[55];
        SpritePool.hitRights = new int[55];
        SpritePool.hitBottoms = new int[55];
        alive = new boolean[55];
        images = new Image[55];
    }

    public SpritePool() {
        super();
    }

    // A slot whose x equals -1979 is free.
    static final int spawn(final int x, final int y, final int id) {
        // Searches from the highest slot down, so new objects fill slot 54 first.
        for (int i = SpritePool.xs.length - 1; i >= 0; --i) {
            if (SpritePool.xs[i] == ArrayUtil.FREE) {
                SpritePool.xs[i] = x;
                SpritePool.ys[i] = y + GameCanvas.topMargin;
                // Loads /r/<id> on first use and caches it, so later spawns of the same id share
                // one Image.
                if (GameResources.resourceImages[id] == null) {
                    GameResources.resourceImages[id] = GameResources.loadImage(new StringBuffer().append("/r/").append(id).toString());
                }//if (GameResources.resourceImages[id] == null)
                SpritePool.images[i] = GameResources.resourceImages[id];
                SpritePool.widths[i] = GameResources.resourceImages[id].getWidth();
                SpritePool.heights[i] = GameResources.resourceImages[id].getHeight();
                // Ids not listed here use the whole image as the hit box. Example: an id equal to
                // spriteId21 spawned at x 100 gets a box from x 105 to 113.
                SpritePool.offsetX[i] = ((id == GameResources.spriteId26) ? 26 : ((id == GameResources.spriteId27) ? 25 : ((id == GameResources.spriteId38) ? 26 : ((id == GameResources.spriteId21) ? 5 : ((id == GameResources.spriteId20) ? 5 : ((id == GameResources.spriteId25) ? 3 : 0))))));
                SpritePool.offsetY[i] = ((id == GameResources.spriteId21) ? 14 : ((id == GameResources.spriteId26) ? 40 : ((id == GameResources.spriteId27) ? 46 : ((id == GameResources.spriteId38) ? 40 : ((id == GameResources.spriteId36) ? 40 : ((id == GameResources.spriteId21) ? 14 : ((id == GameResources.spriteId20) ? 14 : ((id == GameResources.spriteId25) ? 12 : ((id == GameResources.spriteId54) ? 28 : 0)))))))));
                SpritePool.hitRights[i] = ((id == GameResources.spriteId26) ? 42 : ((id == GameResources.spriteId27) ? 36 : ((id == GameResources.spriteId38) ? 42 : ((id == GameResources.spriteId21) ? 13 : ((id == GameResources.spriteId20) ? 13 : ((id == GameResources.spriteId25) ? 14 : GameResources.resourceImages[id].getWidth()))))));
                SpritePool.hitBottoms[i] = GameResources.resourceImages[id].getHeight();
                return i;
            }//if (SpritePool.xs[i] == ArrayUtil.FREE)
        }//for (int i = SpritePool.xs.length - 1; i >= 0; --i)
        // All 55 slots are taken, so nothing is placed and -1 is returned.
        System.out.println("createObject() - out [-1]");
        return -1;
    }//static final int spawn(final int x, final int y, final int id) {

    /**
     * Edges are inclusive, so a rectangle that only touches a hit box counts as a collision; the
     * search stops at the first hit.
     */
    static final boolean collides(final int x, final int y, final int width, final int height) {
        final int right = x + width;
        final int bottom = y + height;
        for (int i = SpritePool.xs.length - 1; i >= 0; --i) {
            if (SpritePool.xs[i] != ArrayUtil.FREE) {
                final int hitLeft = SpritePool.xs[i] + SpritePool.offsetX[i];
                if (hitLeft <= right) {
                    final int hitTop = SpritePool.ys[i] + SpritePool.offsetY[i];
                    if (hitTop <= bottom) {
                        if (SpritePool.xs[i] + SpritePool.hitRights[i] >= x) {
                            if (SpritePool.ys[i] + SpritePool.hitBottoms[i] >= y) {
                                return true;
                            }//if (SpritePool.ys[i] + SpritePool.hitBottoms[i] >= y)
                        }//if (SpritePool.xs[i] + SpritePool.hitRights[i] >= x)
                    }//if (hitTop <= bottom)
                }//if (hitLeft <= right)
            }//if (SpritePool.xs[i] != ArrayUtil.FREE)
        }//for (int i = SpritePool.xs.length - 1; i >= 0; --i)
        return false;
    }//static final boolean collides(final int x, final int y, final int width, final int height) {
}//public final class SpritePool {
