/*
 * Loads a level resource into the tile renderer and the cell map, then builds the actor array for
 * a stage or a boss fight and moves the hero, the other actors and the camera on each call.
 * loadLevel reads the "/<n>.b" resource; loadStage or spawnBossAndHero fill the shared static
 * actors array, and each of them puts the hero in slot 0. moveHero turns GameCanvas.keyStates into
 * moves, tickActors lets locked actors chase or approach, and updateCamera clamps cameraX and
 * cameraY to the map. Most state lives in statics shared with GameCanvas, Figure and
 * GameResources, so worldIndex and waveIndex must be set before the loaders run.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class LevelLoader {

    
    /**
     * Level size in cells, read from the level file header; every per-cell loop in loadLevel runs
     * levelWidth by levelHeight times.
     */
    private static int levelWidth;
    private static int levelHeight;

    /**
     * Map extent read by updateCamera as the right and bottom bound, and passed to approachTarget
     * for world 2 actors.
     */
    public static int mapWidth;
    public static int mapHeight;

    /**
     * Static initialisers read GameCanvas values when the class loads; this starting cameraY sits
     * 10 lower than the value loadStage sets for wave 0.
     */
    public static int cameraX = GameCanvas.heroStartX - GameCanvas.screenCenterX;
    public static int cameraY = GameCanvas.heroStartY - GameCanvas.screenCenterY + 10;

    /**
     * Replaced by a fresh instance on every loadLevel call.
     */
    TileRenderer tileRenderer = new TileRenderer();

    
    /**
     * Point at one of the per-world slot tables chosen in loadStage; a slot index picks a column
     * from tileXs and the matching row from tileYs.
     */
    private static int tileXs[];
    private static int tileYs[];
    /**
     * Slot indices already handed out during the current full-map spawn, cleared with
     * ArrayUtil.clear and filled through ArrayUtil.addValue.
     */
    private static int occupied[] = new int[42 + 1];
    /**
     * One-slot table for the small map; every actor placed there uses slot 0, which is column 8,
     * row 11.
     */
    private static int miniLevelXs[] = new int[]{8};
    private static int miniLevelYs[] = new int[]{11};
    private static int miniOccupied[] = new int[1];

    /**
     * World 0 columns and rows, paired by index; the entries from index 30 on repeat the first
     * thirteen pairs.
     */
    private static int level0Xs[] = {10, 21, 1, 2, 1, 6, 7, 7, 8, 6, 12, 9, 8, 8, 4, 2, 5, 5, 10, 2, 11, 11, 20, 20, 21, 22, 20, 20, 16, 16,
            10, 21, 1, 2, 1, 6, 7, 7, 8, 6, 12, 9, 8};


    private static int level0Ys[] = {4, 4, 7, 6, 6, 5, 6, 7, 5, 8, 6, 9, 12, 11, 17, 20, 20, 19, 21, 19, 19, 20, 11, 12, 14, 20, 21, 20, 19, 18,
            4, 4, 7, 6, 6, 5, 6, 7, 5, 8, 6, 9, 12};


    /**
     * World 1 columns and rows, paired by index like the other tables.
     */
    private static int level1Xs[] = {13, 13, 14, 14, 14, 15, 15, 15, 16, 16, 16, 17, 17, 18, 18, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5,
            5, 5, 8, 8, 9, 9, 9, 10, 10, 10, 12, 14, 13, 13};

    private static int level1Ys[] = {4, 5, 4, 5, 6, 4, 5, 6, 4, 5, 6, 4, 5, 4, 5, 5, 6, 7, 8, 5, 6, 7, 8, 5, 6, 7, 8, 5, 6, 7, 8, 19, 20, 19,
            20, 21, 19, 20, 21, 19, 20, 21, 20};


    /**
     * World 2 slots line the edges: columns 0 and 22 at rows 11 to 14, and columns 9 to 13 at rows
     * 0, 1 and 22.
     */
    private static int level2Xs[] = {9, 10, 11, 12, 13, 9, 10, 11, 12, 13, 0, 0, 0, 0, 22, 22, 22, 22, 9, 10, 11, 12, 13, 9, 10, 11, 12, 13,
            9, 10, 11, 12, 13, 0, 0, 0, 0, 22, 22, 22, 22, 9, 10};
    private static int level2Ys[] = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 11, 12, 13, 14, 11, 12, 13, 14, 22, 22, 22, 22, 22, 0, 0, 0, 0, 0, 1, 1,
            1, 1, 1, 11, 12, 13, 14, 11, 12, 13, 14, 22, 22};

    
    /**
     * World 3 slots follow two diagonal runs in which each step adds one to both column and row.
     */
    private static int level3Xs[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 8, 9, 10,
            11, 12, 13, 14, 15, 16, 17, 1, 2, 3};
    
    private static int level3Ys[] = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 10, 11, 12, 13, 14, 15, 16, 17,
            18, 19, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 10, 11, 12};

    /**
     * Starting key flags taken from bit masks of GameCanvas.keyStates; moveHero re-reads all four
     * before it uses them.
     */
    private boolean leftPressed = (GameCanvas.keyStates & 4) != 0;
    private boolean rightPressed = (GameCanvas.keyStates & 32) != 0;
    private boolean upPressed = (GameCanvas.keyStates & 2) != 0;
    private boolean downPressed = (GameCanvas.keyStates & 64) != 0;
    /**
     * Cleared by any diagonal branch in moveHero so that the single-axis moves are skipped for
     * that call.
     */
    private boolean moveStraight = true;

    /**
     * Same object as actors[0] once either loader has run.
     */
    public static Figure hero;

    /**
     * Slot 0 holds the hero; loadStage puts walkers at 1 to enemiesCount and shooters above them,
     * and spawnBossAndHero puts the boss in slot 1.
     */
    public static Figure[] actors;

    
    /**
     * Rebuilds the tile renderer and the cell map from the resource "/" + iLevel + ".b", so iLevel
     * 3 reads "/3.b". The header is three chars: layer count, then width and height in cells. The
     * cell map is resized to 20 units per cell, so a 30 by 25 level gives 600 by 500. Any
     * exception, including one from a short file, is printed and leaves whatever was built up to
     * that point in place.
     */
    final void loadLevel(int iLevel) {
        DataInputStream dataInputStream;
        try {
            // Dropping the old weapon and renderer before System.gc lets their memory be reclaimed
            // before the new ones are allocated.
            MainMidlet.mainScreen.heroWeapon = null;
            tileRenderer = null;
            System.gc();
            tileRenderer = new TileRenderer();
            MainMidlet.mainScreen.heroWeapon = new Weapon();
            InputStream levelData = getClass().getResourceAsStream(new StringBuffer().append("/").append(iLevel).
                    append(".b").toString());
            dataInputStream = new DataInputStream(levelData);
            char layerCount = dataInputStream.readChar();
            levelWidth = dataInputStream.readChar();
            levelHeight = dataInputStream.readChar();
            TileMap.resize(levelWidth * 20, levelHeight * 20);
            System.out.println(new StringBuffer().append("layersCount = ").
                    append((int) layerCount).toString());
            System.out.println(new StringBuffer().append("iLevelWidth = ").
                    append(levelWidth).toString());
            System.out.println(new StringBuffer().append("iLevelHeight = ").
                    append(levelHeight).toString());
            // Each world picks its tile atlas; worlds 0 and 4 share atlas 1, and only worlds 1 to
            // 4 clear the renderer first. A worldIndex outside 0 to 4 sets up no atlas at all.
            int levelSelector = GameCanvas.worldIndex;
            if (levelSelector == 0) {
                tileRenderer.setTileImage(0, GameResources.resourceImages[GameResources.spriteId1], GameResources.atlas1TileWidth, GameResources.atlas1TileHeight);
                tileRenderer.allocateTiles(levelWidth, levelHeight);
                // The viewport is 176 wide and 205 tall, less both margins and 4 more;
                // updateCamera clamps with the same 176 and 205.
                tileRenderer.setViewPort(176, 205 - GameCanvas.topMargin - GameCanvas.bottomMargin - 4, 0);
            }
            if (levelSelector == 1) {

                tileRenderer.clearTiles(true);
                tileRenderer.setTileImage(0, GameResources.resourceImages[GameResources.spriteId2], GameResources.atlas2TileWidth, GameResources.atlas2TileHeight);
                tileRenderer.allocateTiles(levelWidth, levelHeight);
                tileRenderer.setViewPort(176, 205 - GameCanvas.topMargin - GameCanvas.bottomMargin - 4, 0);
            }
            if (levelSelector == 2) {

                tileRenderer.clearTiles(true);
                tileRenderer.setTileImage(0, GameResources.resourceImages[GameResources.spriteId3], GameResources.atlas3TileWidth, GameResources.atlas3TileHeight);
                tileRenderer.allocateTiles(levelWidth, levelHeight);
                tileRenderer.setViewPort(176, 205 - GameCanvas.topMargin - GameCanvas.bottomMargin - 4, 0);
            }
            if (levelSelector == 3) {

                tileRenderer.clearTiles(true);
                tileRenderer.setTileImage(0, GameResources.resourceImages[GameResources.spriteId4], GameResources.atlas4TileWidth, GameResources.atlas4TileHeight);
                tileRenderer.allocateTiles(levelWidth, levelHeight);
                tileRenderer.setViewPort(176, 205 - GameCanvas.topMargin - GameCanvas.bottomMargin - 4, 0);
            }
            if (levelSelector == 4) {

                tileRenderer.clearTiles(true);
                tileRenderer.setTileImage(0, GameResources.resourceImages[GameResources.spriteId1], GameResources.atlas1TileWidth, GameResources.atlas1TileHeight);
                tileRenderer.allocateTiles(levelWidth, levelHeight);
                tileRenderer.setViewPort(176, 205 - GameCanvas.topMargin - GameCanvas.bottomMargin - 4, 0);
            }

            char cell;
            // Each layer begins with one char that is read and ignored; a layer above 4 reads only
            // that char.
            for (int layer = 0; layer < layerCount; layer++) {
                dataInputStream.readChar();
                switch (layer) {
                  case 0:
                        // Layer 0 has a second ignored char, then one char per cell in
                        // column-major order: every row of column 0, then every row of column 1.
                        dataInputStream.readChar();
                        for (int tileCol = 0; tileCol < levelWidth; ++tileCol) {
                            for (int tileRow = 0; tileRow < levelHeight; ++tileRow) {
                                cell = dataInputStream.readChar();
                                tileRenderer.setTile(0, tileCol, tileRow, cell);
                            }
                        }
                        break;
                  // layers 1 and 2 are read and skipped
                  case 1:    
                        // Layers 1 and 2 are still read cell by cell so that the stream stays
                        // aligned for layers 3 and 4.
                        dataInputStream.readChar();
                        for (int tileCol = 0; tileCol < levelWidth; ++tileCol) {
                            for (int tileRow = 0; tileRow < levelHeight; ++tileRow) {
                                cell = dataInputStream.readChar();
                            }
                        }
                        break;              
                    case 2:
                        cell = dataInputStream.readChar();
                        for (int tileCol = 0; tileCol < levelWidth; ++tileCol) {
                            for (int tileRow = 0; tileRow < levelHeight; ++tileRow) {
                                cell = dataInputStream.readChar();
                            }
                        }
                        break;
                    // one byte per map cell, row by row
                    case 3:
                        // Layer 3 switches to one signed byte per cell, stored row by row, unlike
                        // the column order of layer 0.
                        for (int cellY = 0; cellY < levelHeight; ++cellY) {
                            for (int cellX = 0; cellX < levelWidth; ++cellX) {
                                byte b = dataInputStream.readByte();
                                TileMap.setCell(cellX, cellY, b);
                            }
                        }
                        break;
                    // decorations and items
                   case 4:
                        // Each entry is a char type followed by two ints; Java evaluates arguments
                        // left to right, so the first int read becomes spawn's first argument.
                        short decorationsCount = dataInputStream.readShort();
                        System.out.println(new StringBuffer().
                                append("decorations = ").append(decorationsCount).toString());
                        for (int entryIndex = 0; entryIndex < decorationsCount; ++entryIndex) {
                            char decorationType = dataInputStream.readChar();
                            SpritePool.spawn(dataInputStream.readInt(), dataInputStream.readInt(), decorationType);
                        }
                        // Items use the same entry format and follow straight after the
                        // decorations.
                        short itemsCount = dataInputStream.readShort();
                        System.out.println(new StringBuffer().append("itemsCount = ").append(itemsCount).toString());
                        for (int entryIndex = 0; entryIndex < itemsCount; ++entryIndex) {
                            char itemType = dataInputStream.readChar();
                           SpritePool.spawn(dataInputStream.readInt(), dataInputStream.readInt(), itemType);
                        }
                        break;
                }
            }
            // Only reached when every layer was read without an exception.
            dataInputStream.close();
        } catch (Exception e) {
            System.out.println("error loading level");
            System.out.println(e.toString());
        }
    }

    
    /**
     * Replaces slots 0 and 1 of the existing actors array with a new hero at the saved position
     * and a per-world boss, then revives every actor. The actors array must already exist with all
     * its slots filled, since the final loop touches each one; entityCount becomes its length.
     * bossX and bossY are used only in worlds 0 and 2, while worlds 1 and 3 place the boss at
     * fixed points.
     */
    public static void spawnBossAndHero(int bossX, int bossY) {
        try {
            GameCanvas.heroStartX = GameCanvas.heroSavedX;
            GameCanvas.heroStartY = GameCanvas.heroSavedY;
         
            // World 0 leaves closeRange and midRange as they were; worlds 1 to 3 zero closeRange
            // and raise midRange along with boss health.
            if (GameCanvas.worldIndex == 0) {
                Figure.healthBoss = 2500;
                Figure.bossDamage = 25;
            } else if (GameCanvas.worldIndex == 1) {
                Figure.closeRange = 0; 
                Figure.midRange = 20;
                Figure.healthBoss = 3500;
                Figure.bossDamage = 20;
            } else if (GameCanvas.worldIndex == 2) {
                Figure.closeRange = 0; 
                Figure.midRange = 80;
                Figure.healthBoss = 5000;
                Figure.bossDamage = 35;
            } else if (GameCanvas.worldIndex == 3) {
                Figure.closeRange = 0;
                Figure.midRange = 100; 
                Figure.healthBoss = 7000;
                Figure.bossDamage = 25;
            }
            actors[0] = null;
            actors[1] = null;
            GameCanvas.entityCount = actors.length;
            actors[0] = hero = new Figure(0, GameCanvas.heroStartX, GameCanvas.heroStartY, GameResources.sprites[GameResources.spriteId10]);

            if (GameCanvas.worldIndex == 0) {
                actors[1] = new Figure(0, bossX, bossY, GameResources.sprites[GameResources.spriteId19], GameResources.sprites[GameResources.spriteId28], GameResources.sprites[GameResources.spriteId28]);
                actors[1].variant = 0;
            } else if (GameCanvas.worldIndex == 1) {
                actors[1] = new Figure(0, 250, 100, GameResources.sprites[GameResources.spriteId42], GameResources.sprites[GameResources.spriteId43], GameResources.sprites[GameResources.spriteId43]);
                // Only the world 1 boss gets a timeout, set to 3000.
                actors[1].timeout = 3000; 
            } else if (GameCanvas.worldIndex == 2) {
                actors[1] = new Figure(0, bossX, bossY, GameResources.sprites[GameResources.spriteId45], GameResources.sprites[GameResources.spriteId46], GameResources.sprites[GameResources.spriteId46]);
            } else if (GameCanvas.worldIndex == 3) {
                actors[1] = new Figure(0, 200, 100, GameResources.sprites[GameResources.spriteId18], GameResources.sprites[GameResources.spriteId30], GameResources.sprites[GameResources.spriteId30]);
            }
            // Whichever boss was built gets figureType 4.
            actors[1].figureType = 4;
            // Runs from the last slot down to 0, so the hero is initialised last.
            for (int actorIndex = actors.length - 1; actorIndex >= 0; --actorIndex) {
                actors[actorIndex].alive = true;
                actors[actorIndex].initStats();
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("error initBossAndHero: ").append(e).toString());
        }
    }

    /**
     * Builds a new actors array of enemiesCount + shooterCount + 1 figures for the current
     * worldIndex and waveIndex. Wave 0 sets the world's stats, hero start and slot tables; later
     * waves start from the saved hero position. For example, 4 enemies and 2 shooters give 7
     * slots: the hero at 0, walkers at 1 to 4 and shooters at 5 and 6. Errors are printed, and the
     * hero is then still set idle and not firing.
     */
    public static void loadStage(int enemiesCount, int shooterCount, int difficulty) {
        try {
            // Dropping the old array before System.gc lets the previous actors be reclaimed before
            // new ones are allocated.
            actors = null;
            System.gc();
            GameCanvas.bossBeamOn = false;
            // Wave 0 is a fresh start, so stats, start point and slot tables all come from these
            // per-world constants.
            if (GameCanvas.waveIndex == 0) {

                if (GameCanvas.worldIndex == 0) {
                    Figure.heroSpeed = 60;
                    Figure.healthBasic = 75;
                    Figure.healthMedium = 250;
                    GameCanvas.heroStartX = 340;
                    GameCanvas.heroStartY = 150;
                    tileXs = level0Xs;
                    tileYs = level0Ys;
                } else if (GameCanvas.worldIndex == 1) {
                    Figure.heroSpeed = 60;
                    Figure.healthBasic = 130;
                    Figure.healthMedium = 280;
                    GameCanvas.heroStartX = 240;
                    GameCanvas.heroStartY = 220;
                    tileXs = level1Xs;
                    tileYs = level1Ys;
                } else if (GameCanvas.worldIndex == 2) {
                    Figure.heroSpeed = 60;
                    Figure.healthBasic = 180;
                    Figure.healthMedium = 300;
                    GameCanvas.heroStartX = 340;
                    GameCanvas.heroStartY = 340;
                    tileXs = level2Xs;
                    tileYs = level2Ys;
                } else if (GameCanvas.worldIndex == 3) {
                    Figure.heroSpeed = 60;
                    Figure.healthBasic = 200;
                    Figure.healthMedium = 340;
                    GameCanvas.heroStartX = 340;
                    GameCanvas.heroStartY = 340;
                    tileXs = level3Xs;
                    tileYs = level3Ys;
                } else if (GameCanvas.worldIndex == 4) {
                    Figure.heroSpeed = 60;
                    Figure.healthBasic = 75;
                    Figure.healthMedium = 250;
                    tileXs = miniLevelXs;
                    tileYs = miniLevelYs;
                    GameCanvas.heroStartX = 160;
                    GameCanvas.heroStartY = 180;
                }
            }
            // Later waves restore stats and tables only when loading from a save, where
            // heroStartFacing is also reset to 0; world 4 has no entry in this chain.
            if (GameCanvas.waveIndex != 0) {

                if (GameCanvas.loadFromSave) {
                    GameCanvas.heroStartX = GameCanvas.heroSavedX;
                    GameCanvas.heroStartY = GameCanvas.heroSavedY;
                    heroStartFacing = 0;

                    if (GameCanvas.worldIndex == 0) {
                        Figure.heroSpeed = 60;
                        Figure.healthBasic = 75;
                        Figure.healthMedium = 250;
                        tileXs = level0Xs;
                        tileYs = level0Ys;

                    } else if (GameCanvas.worldIndex == 1) {
                        Figure.heroSpeed = 60;
                        Figure.healthBasic = 130;
                        Figure.healthMedium = 280;
                        tileXs = level1Xs;
                        tileYs = level1Ys;

                    } else if (GameCanvas.worldIndex == 2) {
                        Figure.heroSpeed = 60;
                        Figure.healthBasic = 180;
                        Figure.healthMedium = 300;
                        tileXs = level2Xs;
                        tileYs = level2Ys;
                    } else if (GameCanvas.worldIndex == 3) {
                        Figure.heroSpeed = 60;
                        Figure.healthBasic = 200;
                        Figure.healthMedium = 340;
                        tileXs = level3Xs;
                        tileYs = level3Ys;
                    } 
                        
                    }
                 } else
                 {
                // This else belongs to the waveIndex test, so only wave 0 recentres the camera on
                // the new start point.
                System.out.println("tu je problem 2");
                cameraX = GameCanvas.heroStartX - GameCanvas.screenCenterX;
                cameraY = GameCanvas.heroStartY - GameCanvas.screenCenterY;
            }


            // One extra slot for the hero.
            GameCanvas.entityCount = enemiesCount + shooterCount + 1;
            // For any wave after the first, the saved position is used whether or not loadFromSave
            // was set.
            if (GameCanvas.waveIndex != 0) {
                GameCanvas.heroStartX = GameCanvas.heroSavedX;
                GameCanvas.heroStartY = GameCanvas.heroSavedY;
            }

            // This condition and the next one are exact complements when canLoadGame("B") gives
            // the same answer on every call: with a save present, menu entry 2 picks the small
            // map, and without one, entry 1 does.
            if (GameCanvas.menuCursor != 2 && SaveData.canLoadGame("B") == true || GameCanvas.menuCursor != 1 && SaveData.canLoadGame("B") == false) {
                ArrayUtil.clear(occupied);

                actors = new Figure[GameCanvas.entityCount];
                actors[0] = hero = new Figure(heroStartFacing, GameCanvas.heroStartX, GameCanvas.heroStartY, GameResources.sprites[GameResources.spriteId10]);
                System.out.println(new StringBuffer().append("MainCanvas.iHeroStartX: ").
                        append(GameCanvas.heroStartX).append(", MainCanvas.iHeroStartY: ").append(GameCanvas.heroStartY).toString());
            } else if (GameCanvas.menuCursor == 2 && SaveData.canLoadGame("B") == true || GameCanvas.menuCursor == 1 && SaveData.canLoadGame("B") == false) {
                ArrayUtil.clear(miniOccupied);
                actors = new Figure[GameCanvas.entityCount];
                actors[0] = hero = new Figure(heroStartFacing, GameCanvas.heroStartX, GameCanvas.heroStartY, GameResources.sprites[GameResources.spriteId10]);
                System.out.println(new StringBuffer().append("MainCanvas.iHeroStartX: ").
                        append(GameCanvas.heroStartX).append(", MainCanvas.iHeroStartY: ").append(GameCanvas.heroStartY).toString());

            }
            // Same test as above, choosing between the full-map and the small-map placement.
            if (GameCanvas.menuCursor != 2 && SaveData.canLoadGame("B") == true || GameCanvas.menuCursor != 1 && SaveData.canLoadGame("B") == false) {
                // Walkers fill slots from enemiesCount down to 1, each at a slot index drawn from
                // Rng.nextByte(42).
                for (int actorIndex = enemiesCount; actorIndex > 0; --actorIndex) {
                    // pick a spawn slot that is not taken yet
                    byte b = Rng.nextByte(42);
                    // The draw is compared with every recorded index from the end of occupied, and
                    // drawn again while it equals the entry being checked.
                    for (int usedIndex = occupied.length - 1; usedIndex >= 0; --usedIndex) {
                        while (b == occupied[usedIndex]) {
                            b = Rng.nextByte(42);

                        }
                    }
                    // Records the index so that later draws in this call, including the shooter
                    // loop, are compared against it.
                    ArrayUtil.addValue(occupied, b);
                    
                   // x is the cell column times 20 plus 10, or minus 10 when plus 10 would reach
                   // 600; y adds topMargin and 10, or topMargin minus 20 when that would reach
                   // 600. For example, column 21 gives 21*20+10 = 430, below 600, so x is 430.
                   if((tileXs[b] * 20 + 10)<600){
                       if((tileYs[b] * 20 + GameCanvas.topMargin + 10)< 600){
                            actors[actorIndex] = new Figure(0, tileXs[b] * 20 + 10, tileYs[b] * 20 + GameCanvas.topMargin + 10, GameResources.sprites[GameResources.spriteId13]);
                            // digX and digY keep each walker's spawn point by actor slot.
                            GameCanvas.digX[actorIndex] = tileXs[b] * 20 + 10;
                            GameCanvas.digY[actorIndex] = tileYs[b] * 20 + GameCanvas.topMargin + 10;
                            
                         } else {
                            actors[actorIndex] = new Figure(0, tileXs[b] * 20 + 10, tileYs[b] * 20 + GameCanvas.topMargin - 20, GameResources.sprites[GameResources.spriteId13]);
                             GameCanvas.digX[actorIndex] = tileXs[b] * 20 + 10;
                             GameCanvas.digY[actorIndex] = tileYs[b] * 20 + GameCanvas.topMargin - 20;
                            }
                   } else {
                        if((tileYs[b] * 20 + GameCanvas.topMargin + 10)< 600){
                            actors[actorIndex] = new Figure(0, tileXs[b] * 20 - 10, tileYs[b] * 20 + GameCanvas.topMargin + 10, GameResources.sprites[GameResources.spriteId13]);
                            GameCanvas.digX[actorIndex] = tileXs[b] * 20 - 10;
                            GameCanvas.digY[actorIndex] = tileYs[b] * 20 + GameCanvas.topMargin + 10;
                         } else {
                        actors[actorIndex] = new Figure(0, tileXs[b] * 20 - 10, tileYs[b] * 20 + GameCanvas.topMargin - 20, GameResources.sprites[GameResources.spriteId13]);
                        
                       GameCanvas.digX[actorIndex] = tileXs[b] * 20 - 10;
                       GameCanvas.digY[actorIndex] = tileYs[b] * 20 + GameCanvas.topMargin - 20;
                        
                        }
                   }

                }
                // Shooters take the slots above the walkers with the same draw, but their y leaves
                // out topMargin and no 600 check is made.
                for (int actorIndex = enemiesCount + shooterCount; actorIndex > enemiesCount; --actorIndex) {
                    byte b = Rng.nextByte(42);
                    for (int usedIndex = occupied.length - 1; usedIndex >= 0; --usedIndex) {
                        while (b == occupied[usedIndex]) {
                            b = Rng.nextByte(42);
                        }
                    }
                    ArrayUtil.addValue(occupied, b);
                    actors[actorIndex] = new Figure(0, tileXs[b] * 20 + 10, tileYs[b] * 20 + 10, GameResources.sprites[GameResources.spriteId11]);
                }
                // All enemiesCount + shooterCount + 1 slots are filled by now, so each one is
                // marked alive and initialised.
                for (int actorIndex = actors.length - 1; actorIndex >= 0; --actorIndex) {
                    actors[actorIndex].alive = true;
                    actors[actorIndex].initStats();
                }

            } else if (GameCanvas.menuCursor == 2 && SaveData.canLoadGame("B") == true || GameCanvas.menuCursor == 1 && SaveData.canLoadGame("B") == false) {
                // On the small map every walker takes slot 0, so all share column 8, row 11: x =
                // 170 and y = 230 + topMargin while that stays under 600.
                for (int actorIndex = enemiesCount; actorIndex > 0; --actorIndex) {
                    byte b = 0;
                    ArrayUtil.addValue(miniOccupied, b);
                    
                    if((miniLevelXs[b] * 20 + 10)<600){
                       if((miniLevelYs[b] * 20 + GameCanvas.topMargin + 10)< 600){
                            actors[actorIndex] = new Figure(0, miniLevelXs[b] * 20 + 10, miniLevelYs[b] * 20 + GameCanvas.topMargin  + 10, GameResources.sprites[GameResources.spriteId13]);
                            GameCanvas.digX[actorIndex] = miniLevelXs[b] * 20 + 10;
                            GameCanvas.digY[actorIndex] = miniLevelYs[b] * 20 + GameCanvas.topMargin  + 10;
                            
                         } else {
                            actors[actorIndex] = new Figure(0, miniLevelXs[b] * 20 + 10, miniLevelYs[b] * 20 + GameCanvas.topMargin - 20, GameResources.sprites[GameResources.spriteId13]);
                             GameCanvas.digX[actorIndex] = miniLevelXs[b] * 20 + 10;
                             GameCanvas.digY[actorIndex] = miniLevelYs[b] * 20 + GameCanvas.topMargin - 20;
                            }
                   } else {
                        if((tileYs[b] * 20 + GameCanvas.topMargin + 10)< 600){
                            actors[actorIndex] = new Figure(0, miniLevelXs[b] * 20 - 10, miniLevelYs[b] * 20 + GameCanvas.topMargin  + 10, GameResources.sprites[GameResources.spriteId13]);
                            GameCanvas.digX[actorIndex] = miniLevelXs[b] * 20 - 10;
                            GameCanvas.digY[actorIndex] = miniLevelYs[b] * 20 + GameCanvas.topMargin  + 10;
                         } else {
                        actors[actorIndex] = new Figure(0, miniLevelXs[b] * 20 - 10, miniLevelYs[b] * 20 + GameCanvas.topMargin - 20, GameResources.sprites[GameResources.spriteId13]);
                        
                       GameCanvas.digX[actorIndex] = miniLevelXs[b] * 20 - 10;
                       GameCanvas.digY[actorIndex] = miniLevelYs[b] * 20 + GameCanvas.topMargin  - 20;
                        
                        }
                   }
                }

                // Shooters also use slot 0, placed at 170 by 230 without topMargin.
                for (int actorIndex = enemiesCount + shooterCount; actorIndex > enemiesCount; --actorIndex) {
                    byte b = 0;
                    ArrayUtil.addValue(miniOccupied, b);
                    actors[actorIndex] = new Figure(0, miniLevelXs[b] * 20 + 10, miniLevelYs[b] * 20 + 10, GameResources.sprites[GameResources.spriteId11]);
                }
                for (int actorIndex = actors.length - 1; actorIndex >= 0; --actorIndex) {
                    actors[actorIndex].alive = true;
                    actors[actorIndex].initStats();
                }

            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("initFigures error: ").append(ex).toString());
        }

        // Runs even after a caught error, so the stage starts with the hero idle and not firing.
        hero.isIdle = true;
        hero.isFiring = false;

    }

    /**
     * Moves the hero once from the current GameCanvas.keyStates. A diagonal pair moves
     * 2*(heroSpeed/3) on each axis, 40 for heroSpeed 60, and when moveBy returns false it tries
     * the full step horizontally, then vertically, then horizontally once more. Only one diagonal
     * pair is handled, checked in the order up-left, up-right, down-left, down-right. Otherwise
     * each pressed arrow moves heroSpeed on its own axis, so left and right held together make two
     * opposite moves.
     */
    public final void moveHero() {
        hero.isIdle = true;
        moveStraight = true;
        leftPressed = (GameCanvas.keyStates & 4) != 0;
        rightPressed = (GameCanvas.keyStates & 32) != 0;
        upPressed = (GameCanvas.keyStates & 2) != 0;
        downPressed = (GameCanvas.keyStates & 64) != 0;
        // diagonal moves fall back to the single axes when blocked
        if (leftPressed && upPressed) {
            moveStraight = false;
            hero.isFiring = false;
            if (hero.facing == 2 || hero.facing == 0) {
                hero.facing = 1;
            }
            if (!hero.moveBy(hero.facing,
                    -(2 * (Figure.heroSpeed / 3)),
                    -(2 * (Figure.heroSpeed / 3)))) {
                if (!hero.moveBy(hero.facing, -Figure.heroSpeed, 0)) {
                    if (!hero.moveBy(hero.facing, 0, -Figure.heroSpeed)) {
                        hero.moveBy(hero.facing, -Figure.heroSpeed, 0);
                    }
                }
            }
        } else if (rightPressed && upPressed) {
            moveStraight = false;
            hero.isFiring = false;
            if (hero.facing == 3 || hero.facing == 0) {
                hero.facing = 1;
            }
            if (!hero.moveBy(hero.facing, 2 * (Figure.heroSpeed / 3),
                    -(2 * (Figure.heroSpeed / 3)))) {
                if (!hero.moveBy(hero.facing, Figure.heroSpeed, 0)) {
                    if (!hero.moveBy(hero.facing, 0, -Figure.heroSpeed)) {
                        hero.moveBy(hero.facing, Figure.heroSpeed, 0);
                    }
                }
            }
        } else if (downPressed && leftPressed) {
            moveStraight = false;
            hero.isFiring = false;
            if (hero.facing == 2 || hero.facing == 1) {
                hero.facing = 0;
            }
            if (!hero.moveBy(hero.facing,
                    -(2 * (Figure.heroSpeed / 3)),
                    2 * (Figure.heroSpeed / 3))) {
                if (!hero.moveBy(hero.facing, -Figure.heroSpeed, 0)) {
                    if (!hero.moveBy(hero.facing, 0, Figure.heroSpeed)) {
                        hero.moveBy(hero.facing, -Figure.heroSpeed, 0);
                    }
                }
            }
        } else
        {
            // Turns the hero to face down unless it already faces down or left.
            if (downPressed && rightPressed) {
                moveStraight = false;
                hero.isFiring = false;
                if (hero.facing == 3 || hero.facing == 1) {
                    hero.facing = 0;
                }
                if (!hero.moveBy(hero.facing,
                        2 * (Figure.heroSpeed / 3),
                        2 * (Figure.heroSpeed / 3))) {
                    if (!hero.moveBy(hero.facing, Figure.heroSpeed, 0)) {
                        if (!hero.moveBy(hero.facing, 0, Figure.heroSpeed)) {
                            hero.moveBy(hero.facing, Figure.heroSpeed, 0);
                        }
                    }
                }
            }
        }
        // Each pressed arrow is applied in the order left, right, up, down, each passing its own
        // facing code to moveBy.
        if (moveStraight) {
            if (leftPressed) {
                hero.isFiring = false;
                hero.moveBy(3, -Figure.heroSpeed, 0);
            }
            if (rightPressed) {
                hero.isFiring = false;
                hero.moveBy(2, Figure.heroSpeed, 0);
            }
            if (upPressed) {
                hero.isFiring = false;
                hero.moveBy(1, 0, -Figure.heroSpeed);
            }
            if (downPressed) {
                hero.isFiring = false;
                hero.moveBy(0, 0, Figure.heroSpeed);
            }
        }
    }

    /**
     * Moves every actor except the hero whose isLocked flag is set. Below wave 10 outside world 2
     * they chase the hero. In world 2 below wave 10 an actor calls approachTarget with mapWidth
     * and mapHeight until reachedTarget is set, and then chases. From wave 10 on, actors in every
     * world chase.
     */
    public static void tickActors() {

        if (GameCanvas.waveIndex < 10 && GameCanvas.worldIndex != 2) {
            for (int i = actors.length - 1; i > 0; --i) {
                if (actors[i].isLocked) {
                    actors[i].chaseTarget(hero.posX, hero.posY);
                }
            }
        } else if (GameCanvas.waveIndex < 10 && GameCanvas.worldIndex == 2) {
            for (int i = actors.length - 1; i > 0; --i) {
                if (actors[i].isLocked) {
                    if (actors[i].reachedTarget) {
                        actors[i].chaseTarget(hero.posX, hero.posY);
                    } else {
                        actors[i].approachTarget(mapWidth, mapHeight);

                    }

                }
            }
        } else {
            if (GameCanvas.waveIndex >= 10) {
                for (int i = actors.length - 1; i > 0; --i) {
                    if (actors[i].isLocked) {
                        actors[i].chaseTarget(hero.posX, hero.posY);
                    }
                }
            }
        }

    }
    
    /**
     * Centres the camera on the hero, raised by half its frame height, then clamps it to the map:
     * first at the low edge, then at the high edge, so a map narrower than 176 ends with a
     * negative cameraX. For example, mapWidth 400 and a centred x of 260 give 260+176 = 436 > 400,
     * so cameraX becomes 224.
     */
    public static void updateCamera() {

        if (GameCanvas.worldIndex != 2) {
            cameraX = hero.posX - GameCanvas.screenCenterX;
            if (cameraX < 0) {
                cameraX = 0;

            }
            if (cameraX + 176 > mapWidth) {
                cameraX = mapWidth - 176;

            }
            cameraY = hero.posY - GameCanvas.screenCenterY - (hero.frameHeight >> 1);

            if (cameraY < 0) {
                cameraY = 0;
            }

            if (cameraY + 205 > mapHeight) {
                cameraY = mapHeight - 205;

            }
        } else if (GameCanvas.worldIndex == 2) {
            cameraX = hero.posX - GameCanvas.screenCenterX;
            if (cameraX < 0 + 20) {
                cameraX = 0 + 20;

            }
            if (cameraX + 176 > mapWidth - 20) {
                cameraX = mapWidth - 20 - 176;

            }
            cameraY = hero.posY - GameCanvas.screenCenterY - (hero.frameHeight >> 1);

            if (cameraY < 0 + 40) {
                cameraY = 0 + 40;
            }

            if (cameraY + 205 > mapHeight + 20) {
                cameraY = mapHeight - 205 + 20;

            }

        }
    }
    
    /**
     * True when every actor except the hero in slot 0 has health 0 or less; with only the hero
     * present, total and killed are both 0 and it returns true.
     */
    static boolean allDead() {
        int killed = 0;
        int total = actors.length - 1;
        for (int i = actors.length - 1; i > 0; i--) {
            if (actors[i].health <= 0) {
                killed++;
            }
        }
        if (killed == total) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * Per-world byte tables of ten entries each; stageSet4 holds a single entry.
     */
    static byte[] stageSet0 = {2, 4, 6, 8, 10, 12, 14, 16, 18, 10};
    static byte[] stageSet1 = {9, 10, 11, 12, 15, 18, 21, 24, 27, 16};
    static byte[] stageSet2 = {13, 14, 15, 16, 20, 24, 28, 32, 36, 20};
    static byte[] stageSet3 = {12, 13, 14, 16, 20, 24, 28, 32, 36, 24};
    static byte[] stageSet4 = {1};
    /**
     * Ten entries, all zero until assigned.
     */
    static byte[] shooterCounts = new byte[10];
    /**
     * Facing code given to the new hero in loadStage; it is 0 unless changed, and it is reset to 0
     * when loading from a save.
     */
    static int heroStartFacing;
            
}
