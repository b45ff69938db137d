/**
 * Keeps a static grid of byte cells, each covering a 20-pixel square, and answers whether a
 * rectangle touches solid (1) or hazard (2) cells. resize stores the map size in LevelLoader and
 * allocates the grid, so it must run before setCell or the checks. setCell shifts rows by the
 * canvas top margin, and the checks read only the rectangle's four corner cells.
 */
public final class TileMap
{
    private static int columns;
    private static int rows;
    private static byte[][] grid;

    static {
        TileMap.grid = null;
    }

    public TileMap() {
        super();
    }

    static final void resize(final int mapWidth, final int mapHeight) {
        LevelLoader.mapWidth = mapWidth;
        LevelLoader.mapHeight = mapHeight;
        // Adding 10 before dividing rounds to the nearest cell, e.g. width 210 gives 220 / 20 = 11
        // columns.
        TileMap.columns = (LevelLoader.mapWidth + 10) / 20;
        TileMap.rows = (LevelLoader.mapHeight + 10) / 20;
        TileMap.grid = null;
        System.gc();
        TileMap.grid = new byte[TileMap.columns][TileMap.rows];
    }

    static final void setCell(final int column, final int row, final byte b) {
        // Row 0 lands below the top margin, e.g. a margin of 40 moves row 0 to grid row 2; writes
        // that fall outside the grid are dropped.
        final int gridRow = row + GameCanvas.topMargin / 20;
        if (column < 0) {
            return;
        }
        if (gridRow < 0) {
            return;
        }
        if (column >= TileMap.columns) {
            return;
        }
        if (gridRow >= TileMap.rows) {
            return;
        }
        TileMap.grid[column][gridRow] = b;
    }

    // Cells outside the map count as solid (1).
    private static byte getCell(final int column, final int row) {
        if (column < 0) {
            return 1;
        }
        if (row < 0) {
            return 1;
        }
        if (column >= TileMap.columns) {
            return 1;
        }
        if (row >= TileMap.rows) {
            return 1;
        }
        return TileMap.grid[column][row];
    }

    static final boolean isBlocked(final int x, final int y, final int width, final int height) {
        final int left = x / 20;
        // For x=15 and width=10, the right edge at 25 falls in column 1 while the left stays in
        // column 0.
        final int right = (x + width) / 20;
        final int top = y / 20;
        final int bottom = (y + height) / 20;
        return getCell(left, top) == 1 || getCell(left, bottom) == 1 || getCell(right, top) == 1 || getCell(right, bottom) == 1;
    }

    static final boolean isHazard(final int x, final int y, final int width, final int height) {
        final int left = x / 20;
        final int right = (x + width) / 20;
        final int top = y / 20;
        final int bottom = (y + height) / 20;
        // Because getCell returns 1 outside the map, an off-map corner never counts as a hazard.
        return getCell(left, top) == 2 || getCell(left, bottom) == 2 || getCell(right, top) == 2 || getCell(right, bottom) == 2;
    }
}
