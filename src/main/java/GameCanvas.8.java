import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

final class GameCanvas extends Canvas implements Runnable, Drawable {

    public static int score;
    public static int comboLevel;
    public static int money;
    static GameCanvas instance;
    public static StringTable textTable;
    static byte animFrame;
    private static byte cursorRow;
    private static boolean busy;
    public static int[] flagsA;
    public static int[] bufferA;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyType;
    private int[] bufferB;
    private int[] enemyFrame;
    private int[] enemyDir;
    public static boolean[] dirtyRegions;
    private int dropTimer;
    public static byte stage;
    public static boolean scorePending;
    private static boolean isActive;
    private static byte idleTicks;
    private static byte grenadeMode;
    public static int[] highScores;
    public static int[] cellHeights;
    public static byte topMargin;
    public static byte bottomMargin;
    private int[] buttonX;
    private int[] buttonY;
    public static boolean fadeEnabled;
    public static boolean[] flags2;
    public static int hitCount;
    public static int lives;
    public static boolean bossActive2;
    private static int animCounter;
    private static int progressStep;
    private static int[] loaded;
    public static boolean paused2;
    private static boolean bossActive;
    private static boolean bossDefeated;
    private static int bossHp;
    private static int bossTimer;
    public static int grenadeCount;
    public static int mineCount;

    private static int endTimer;
    private static int particleCount;
    private static int particleTimer;
    private static int particleSpeed;
    private static int particleLife;
    private static boolean[] bulletActive;
    private static int[] bulletSpeed;
    private static int bonusCount;
    private static boolean resetPending;
    private int achieveTimer;
    private static boolean needsRedraw;
    private static boolean hasContinue;
    public static int cursorX;
    public static int cursorY;
    private static int lastCheckpoint;
    private static boolean checkpointSet;
    private static int lastPressedKey;
    private static boolean levelLoaded;
    private static boolean retryAvailable;
    private static boolean hintShown;
    public static boolean moveLeft;
    public static boolean moveRight;
    private static boolean canPurchase;
    public static boolean moveDown;

    private static int leftTicks;
    private static int rightTicks;

    private static int statsDeaths;

    private static int downTicks;
    private String[] messages;
    public static boolean fadeOut;
    private int displayScore;
    private GameEngine deathZone;
    private LevelLoader world;
    private SoundManager activeMenu;
    private SaveData dialogBox;
    private String[] hintTexts;
    private int baseY;
    private int dialogType;
    public static int jumpOffset;
    static int screenMode;
    public static long elapsedTime;
    static int framesSinceInput;
    private static int flashTimer;
    private static long frameStartTime;
    private Thread gameThread;

    private boolean keyPressed;
    private boolean keyReleased;

    private int fpsCounter;
    private static boolean exitReady;

    static int flags;
    private static boolean hasItem1;
    private static boolean hasItem2;
    private static boolean hasItem3;
    private static boolean hasItem4;
    private static boolean hasItem6;
    private static boolean dirty;
    private static boolean hasItem8;
    private static boolean fullRedraw;

    private void updateStateFlags() {
        // Pending command bits: 0x200 and 0x400 are the two command keys
        keyPressed = (flags & 0x200) != 0;
        keyReleased = (flags & 0x400) != 0;

        if (keyPressed) {
            needsRedraw = true;
            hasContinue = SaveData.canLoadGame2("B");

            if (screenMode == 20) {
                SoundManager.musicEnabled = true;
                SoundManager.musicVolume = 80;
                SoundManager.soundEnabled = true;
                SoundManager.soundVolume = 50;

                activeMenu.playIntroMusic();

                fpsCounter = 20;
                screenMode = 22;

                SaveData.saveSettings();
            } // End if

            if (screenMode == 7
                    || screenMode == 8
                    || screenMode == 9) {
                for (int i = 0; i < PowerUps.active.length; i++) {
                    PowerUps.active[i] = false;
                    PowerUps.collected[i] = false;
                }

                PowerUps.reset();

                loadCameraFromTable();

                PowerUps.godMode = false;
                Figure.idleLimit = 60;
                fadeEnabled = true;

                if (progressStep == 4) {
                    fpsCounter = 7;
                    screenMode = 22;
                } // End if

                if (!bossActive) {
                    if (stage < 9) {
                        if (moveLeft) {
                            leftTicks++;
                        } // End if

                        if (moveRight) {
                            rightTicks++;
                        } // End if

                        if (canPurchase) {
                            statsDeaths++;
                        } // End if

                        if (moveDown) {
                            downTicks++;
                        } // End if

                        stage++;
                        moveLeft = true;
                        moveRight = true;
                        canPurchase = true;
                        moveDown = true;

                        if (stage < 10) {
                            initZombieDigging();
                            ArrayUtil.clear(highScores);
                            byte[] emptyData;
                            byte[] levelData;
                            LevelLoader.loadStage((levelData = selectLevelData(emptyData = new byte[0]))[stage], LevelLoader.stageLayouts[stage], 0);
                        } // End if

                        ParticleSystem.resetParticles();
                    } // End if

                    if (!bossActive) {
                        dialogBox.saveGame2("B");
                    } // End if

                    try {
                        if (stage == 9) {
                            byte[] emptyData;
                            byte[] levelData;
                            LevelLoader.loadStage((levelData = selectLevelData(emptyData = new byte[0]))[stage], 0, 0);
                            LevelLoader.setStartPosition(300, 400);

                            ParticleSystem.resetParticles();

                            screenMode = 5;
                        } // End if

                        screenMode = 5;

                        busy = false;
                        Weapon.triggered = false;
                    } // End try
                    catch (Exception ex) {
                        System.out.println(ex);
                    } // End catch
                } // End if

                LevelLoader.cameraX = particleSpeed;
                LevelLoader.cameraY = particleLife;

                if (LevelLoader.cameraX < 0) {
                    LevelLoader.cameraX = 0;
                } // End if

                if (LevelLoader.cameraY < 0) {
                    LevelLoader.cameraY = 0;
                } // End if

                if (LevelLoader.cameraX > LevelLoader.mapWidth >> 1) {
                    LevelLoader.cameraX = LevelLoader.mapWidth >> 1;
                } // End if

                if (LevelLoader.cameraY > LevelLoader.mapHeight >> 1) {
                    LevelLoader.cameraY = LevelLoader.mapHeight >> 1;
                } // End if
            } // End if
            else if (screenMode == 5
                    || screenMode == 6) {
                if (LevelLoader.player.health > 0 && LevelLoader.actors[1].health <= 0 && stage == 9) {
                    fpsCounter = 5;
                    screenMode = 22;
                    GameResources.bossLoaded = false;

                    GameResources.unloadImages();
                    GameResources.unloadSprites();

                    activeMenu.playLevelMusic();

                    achieveTimer = 0;
                    exitReady = false;
                } // End if

                if (LevelLoader.player.health > 0 && exitReady) {
                    bufferA[0] = 205 - jumpOffset;
                    dirtyRegions[0] = true;

                    screenMode = 4;
                    fadeOut = true;
                    fadeEnabled = false;

                    activeMenu.playSoundInBackground(0, 8, 0);
                } // End if
            } // End if
            else if (screenMode == 17 && !bossActive) {
                if (dialogType == 1) {
                    screenMode = 10;
                    activeMenu.playSoundInBackground(0, 8, 0);
                    SaveData.deleteSavedGame2("B");
                } // End if
                else if (dialogType == 2 || dialogType == 3) {
                    MainMidlet.quit();
                } // End else if
            } // End else if

            flags = 0;
            needsRedraw = true;
        } // End if
        else if (keyReleased) {
            needsRedraw = true;

            hasContinue = SaveData.canLoadGame2("B");

            if (screenMode == 14) {
                SaveData.deleteSavedGame2("B");

                GameResources.unloadImages();
                GameResources.unloadSprites();

                fpsCounter = 14;
                screenMode = 22;
            } // End if

            needsRedraw = true;

            if (screenMode == 19) {
                fpsCounter = 19;
                screenMode = 22;

                activeMenu.playMenuMusic();
            } // End if

            if (screenMode == 20) {
                SoundManager.musicEnabled = false;
                SoundManager.soundEnabled = false;

                fpsCounter = 20;
                screenMode = 22;

                SaveData.saveSettings();
            } // End if

            if (screenMode == 8
                    && progressStep == 3) {
                bufferA[2] = 88;
                buttonX[2] = 0;
                buttonY[2] = buttonX[2] << 12;

                dirtyRegions[2] = true;

                busy = true;
                screenMode = 17;
            } // End if
            else if (screenMode == 8) {
                bufferA[2] = 88;
                buttonX[2] = 0;
                buttonY[2] = buttonX[2] << 12;

                dirtyRegions[2] = true;

                screenMode = 7;
                busy = true;
            } // End if
            else if (screenMode == 5
                    || screenMode == 6) {
                if (LevelLoader.player.health > 0) {
                    dirtyRegions[0] = true;
                    screenMode = 4;
                    fadeEnabled = false;

                    activeMenu.playSoundInBackground(0, 8, 0);
                } // End if
            } // End if
            else if (screenMode == 12) {
                SaveData.saveSettings();

                if (!fadeOut) {
                    screenMode = 3;
                } // End if
                else {
                    screenMode = 4;
                } // End else
            } // End if
            else if (screenMode == 4) {
                fadeEnabled = true;
            } // End if
            else if (screenMode == 9) {
                screenMode = 7;
                activeMenu.playSoundInBackground(0, 8, 0);
            } // End if
            else if (screenMode == 18) {
                bossActive = false;
                paused2 = true;
                bossDefeated = false;
                stage = 0;
                fpsCounter = 18;
                screenMode = 22;
                GameResources.unloadImages();
                GameResources.unloadSprites();

                world.tileMap.clearTiles(true);
                world.tileMap = null;

                System.gc();
                world.tileMap = new TileRenderer();

                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;

                ArrayUtil.clear(SpritePool.xs);
                ArrayUtil.clear(Weapon.shotFixedX);
                ArrayUtil.clear(Weapon.chargeTimes);

                Weapon.hardMode = false;
                Weapon.lastStand = false;

                activeMenu.playSoundInBackground(0, 8, 0);

                if (framesSinceInput != 3) {
                    framesSinceInput++;
                    dialogBox.saveGame2("B");
                } // End if
                else if (framesSinceInput == 3) {
                    screenMode = 14;
                    SaveData.deleteSavedGame2("B");
                } // End else if

                if (bossTimer * 100 / bossHp >= 80) {
                    score += 800;
                } // End if

                retryAvailable = true;
                hintShown = true;
                leftTicks = 0;
                rightTicks = 0;
                statsDeaths = 0;
                downTicks = 0;
                moveLeft = true;
                moveRight = true;
                canPurchase = true;
                moveDown = true;
                idleTicks = 0;
                lastPressedKey = -1;
                levelLoaded = false;
                lastCheckpoint = -1;
                checkpointSet = false;
                resetPending = true;

                for (int i = 0; i < messages.length; i++) {
                    messages[i] = "";
                }
            } // End else if
            else if (screenMode == 17 && !bossActive) {
                if (dialogType == 1) {
                    GameResources.loadMenuResources();

                    screenMode = 2;
                    activeMenu.playSoundInBackground(0, 8, 0);
                } // End if
                else if (dialogType == 2) {
                    screenMode = 4;
                } // End else if
                else if (dialogType == 3) {
                    screenMode = 2;
                } // End else if
            } // End else if

            flags = 0;
            needsRedraw = true;
        } // End else if

    } // End updateStateFlags()

    public final void run() {
        while (gameThread == Thread.currentThread()) {
            Thread.yield();

            long currentTime;
            long deltaTime = (currentTime = System.currentTimeMillis()) - frameStartTime;

            if (deltaTime >= 35L
                    && Display.getDisplay(MainMidlet.instance).getCurrent() == this) {
                switch (screenMode) {
                    case 1:
                        repaint();
                        break;
                    case 2: {
                        if ((flashTimer += 100) >= 7000) {
                            flashTimer = 0;

                            screenMode = 3;
                            dirtyRegions[0] = false;

                            buttonX[0] = 205 + baseY;
                            buttonY[0] = buttonX[0] << 12;
                        } // End if

                        repaint();
                    }
                    break;
                    case 3: {
                        if (!SoundManager.isMusicPlaying()) {
                            activeMenu.playMenuMusic();
                        } // End if

                        if (animFrame > hintTexts.length - 1) {
                            animFrame = 0;
                        } // End if

                        if (animFrame < 0) {
                            animFrame = (byte) (hintTexts.length - 1);
                        } // End if

                        updateSpriteZero();
                        repaint();
                    }
                    break;
                    case 4:
                        updateSpriteZero();
                        repaint();
                        break;
                    case 5: {
                        buttonY[1] = 0;

                        cursorX = 0;
                        cursorY = 0;

                        PowerUps.update();
                        updateMultiplyParticles();

                        if (stage != 9) {
                            if (LevelLoader.player.health > 0 && LevelLoader.allDead()
                                    && !busy) {
                                if (++idleTicks > 20) {
                                    for (int i = 0; i < 20; i++) {
                                        bulletActive[i] = false;
                                    } // End for

                                    grenadeCount = LevelLoader.player.posX;

                                    mineCount = LevelLoader.player.posY;

                                    particleCount = world.tileMap.scrollX;
                                    particleTimer = world.tileMap.scrollY;
                                    particleSpeed = LevelLoader.cameraX;
                                    particleLife = LevelLoader.cameraY;

                                    LevelLoader.spawnKind = LevelLoader.player.kind;
                                    screenMode = 8;
                                    idleTicks = 0;
                                    needsRedraw = true;
                                } // End if
                            } // End if
                        } // End if

                        if (LevelLoader.player.health <= 0) {
                            GameResources.hudLoaded = false;
                            openLoadSave();
                        } // End if

                        Weapon.updateCharge();

                        updateSpriteFlags();

                        if (LevelLoader.player.health > 0) {
                            updateMusicState();
                            handleMenuSelect();
                        } // End if

                        if (LevelLoader.player.health > 0) {
                            if (!bossActive2) {
                                if (PowerUps.active[5]) {
                                    Figure.idleLimit = 80;
                                } // End if
                                else {
                                    Figure.idleLimit = 60;
                                } // End else
                            } // End if
                            else if (PowerUps.active[5]) {
                                Figure.idleLimit = 40;
                            } // End if
                            else {
                                Figure.idleLimit = 20;
                            } // End else if

                            if (stage != 9 || LevelLoader.actors[1].health > 0) {
                                world.moveHero();
                                tickCounter();
                                LevelLoader.tickActors();
                                LevelLoader.tickWorld();
                            } // End if

                            displayScore = money + score;
                        } // End if

                        if (LevelLoader.player.health > 0) {
                            updateCombo();
                        } // End if

                        if (stage != 9 || LevelLoader.actors[1].health > 0) {
                            updateZombiesDigging();
                        } // End if

                        elapsedTime = System.currentTimeMillis() - frameStartTime;

                        updateTimers();
                        repaint();
                    } // End case
                    break;
                    case 6: {
                        Weapon.updateCharge();

                        if (progressStep == 0) {
                            if (hasItem1) {
                                loaded[1] = 1;
                            } // End if

                            if (hasItem2) {
                                loaded[2] = 2;
                            } // End if

                            if (hasItem3) {
                                loaded[3] = 3;
                            } // End if

                            if (hasItem4) {
                                loaded[4] = 4;
                            } // End if

                            if (hasItem6) {
                                loaded[6] = 6;
                            } // End if

                            if (dirty) {
                                loaded[7] = 7;
                            } // End if

                            if (hasItem8) {
                                loaded[8] = 8;
                            } // End if

                            if (fullRedraw) {
                                loaded[9] = 9;
                            } // End if

                            if (ArrayUtil.countNonZero(loaded) == 8) {
                                progressStep++;
                                screenMode = 17;
                            } // End if
                        } // End if

                        if (LevelLoader.player.health > 0) {
                            if (LevelLoader.allDead()
                                    && !busy) {
                                if (++idleTicks > 20) {
                                    screenMode = 17;
                                    idleTicks = 0;
                                    progressStep++;
                                } // End if
                            } // End if
                        } // End if

                        if (LevelLoader.player.health <= 0) {
                            openLoadSave();
                        } // End if

                        Weapon.updateCharge();
                        updateSpriteFlags();
                        updateMusicState();
                        handleMenuSelect();

                        if (LevelLoader.player.health > 0) {
                            world.moveHero();
                            tickCounter();
                        } // End if

                        if (progressStep > 0) {
                            LevelLoader.tickActors();
                        } // End if

                        LevelLoader.tickWorld();

                        if (LevelLoader.player.health > 0) {
                            updateCombo();
                        } // End if

                        if (progressStep > 0) {
                            updateZombiesDigging();
                        } // End if

                        elapsedTime = System.currentTimeMillis() - frameStartTime;
                        updateTimers();

                        if (animCounter >= 0) {
                            animCounter = (int) (animCounter + elapsedTime);
                        } // End if

                        repaint();
                    } // End case
                    break;
                    case 7:
                        grenadeMode = 0;
                        bufferA[2] = 88;
                        enemyY[2] = bufferA[2] << 12;
                        enemyType[2] = -30;
                        bufferB[2] = -9;
                        enemyFrame[2] = 1;

                        // damped spring in 20.12 fixed point
                        if (dirtyRegions[2]) {
                            if (enemyDir[2] < 10) {
                                if (buttonX[2] - 1 < bufferA[2]) {
                                    enemyDir[2] = 0;
                                } // End if
                            } // End if

                            enemyX[2] = enemyType[2] * (buttonY[2] - enemyY[2])
                                    + bufferB[2] * enemyDir[2] >> 6;
                            enemyDir[2] += enemyX[2];
                            buttonY[2] += enemyDir[2] + (enemyX[2] / 2);
                            buttonX[2] = buttonY[2] >> 12;
                        } // End if

                        repaint();
                        break;
                    case 8:
                        bufferA[1] = 88;
                        enemyY[1] = bufferA[1] << 12;
                        enemyType[1] = -30;
                        bufferB[1] = -8;
                        enemyFrame[1] = 1;

                        if (dirtyRegions[1]) {
                            if (enemyDir[1] < 10) {
                                if (buttonX[1] - 1 < bufferA[1]) {
                                    enemyDir[1] = 0;
                                } // End if
                            } // End if

                            enemyX[1] = enemyType[1] * (buttonY[1] - enemyY[1])
                                    + bufferB[1] * enemyDir[1] >> 6;
                            enemyDir[1] += enemyX[1];
                            buttonY[1] += enemyDir[1] + (enemyX[1] / 2);
                            buttonX[1] = buttonY[1] >> 12;
                        } // End if

                        particleSpeed = LevelLoader.cameraX;
                        particleLife = LevelLoader.cameraY;

                        repaint();
                        break;
                    case 9:
                        repaint();
                        break;
                    case 10:
                        repaint();
                        break;
                    case 11:
                        repaint();
                        break;
                    case 12:
                        repaint();
                        break;
                    case 14:
                        if (!GameResources.bossLoaded) {
                            GameResources.loadBossResources();
                        } // End if
                        else {
                            SaveData.deleteSavedGame2("B");
                        } // End else

                        repaint();
                        break;
                    case 15:
                        endTimer++;

                        if (!GameResources.hudLoaded) {
                            GameResources.loadHudResources();
                            dirtyRegions[0] = false;

                            buttonX[0] = 205 + baseY;
                            buttonY[0] = buttonX[0] << 12;

                            dropTimer = 0;
                        } // End if

                        repaint();
                        break;
                    case 16: {
                        PowerUps.godMode = false;
                        Figure.idleLimit = 60;
                        needsRedraw = true;

                        if (!paused2) {
                            if (!GameResources.levelLoaded) {
                                ArrayUtil.clear(flagsA);
                                ArrayUtil.clear(SpritePool.xs);
                                ArrayUtil.clear(Weapon.shotFixedX);

                                ArrayUtil.clear(Weapon.chargeTimes);
                                ArrayUtil.clear(loaded);
                                Weapon.resetTables();

                                GameResources.loadLevelResources();
                                world.loadLevel(framesSinceInput);

                                stage = 0;

                                if (!bossActive) {
                                    initStageTable();
                                } // End if
                                else {
                                    LevelLoader.stageLayouts[0] = 0;
                                } // End else

                                for (int i = 0; i < 20; i++) {
                                    bulletActive[i] = false;
                                    bulletSpeed[i] = 0;
                                    bonusCount = 0;
                                } // End for

                                initZombieDigging();

                                ArrayUtil.clear(highScores);

                                flagsA[0] = 0;

                                for (int i = 0; i < flags2.length; i++) {
                                    flags2[i] = false;
                                } // End for

                                flags2[0] = true;
                                cursorRow = 0;
                                Weapon.weaponType = 0;
                                quickSort(flagsA, 0, ArrayUtil.countNonZero(flagsA) - 1);
                                ParticleSystem.resetParticles();
                                ParticleSystem.resetTrails();
                                PowerUps.reset();

                                Weapon.hardMode = false;
                                Weapon.lastStand = false;

                                if (!bossActive) {
                                    byte[] emptyData;
                                    byte[] levelData;
                                    LevelLoader.loadStage((levelData = selectLevelData(emptyData = new byte[0]))[stage], LevelLoader.stageLayouts[stage], 0);

                                    if (stage == 9) {
                                        LevelLoader.setStartPosition(400, 300);
                                    } // End if
                                } // End if
                                else {
                                    LevelLoader.loadStage(LevelLoader.stageSet4[stage], LevelLoader.stageLayouts[stage], 0);
                                } // End else

                                Figure.idleLimit = 60;

                                if (bossActive) {
                                    LevelLoader.actors[1].active = false;
                                    LevelLoader.actors[1].isLocked = false;
                                } // End if

                                buttonX[0] = 205 + baseY;
                                buttonY[0] = buttonX[0] << 12;
                                dirtyRegions[0] = false;

                                dirtyRegions[1] = false;
                                Weapon.triggered = false;

                                restoreCamera();
                                loadCameraFromTable();
                            } // End if
                        } // End if
                        else if (paused2) {
                            if (!GameResources.levelLoaded) {
                                ArrayUtil.clear(SpritePool.xs);
                                ArrayUtil.clear(Weapon.shotFixedX);
                                ArrayUtil.clear(Weapon.chargeTimes);
                                ArrayUtil.clear(loaded);

                                GameResources.loadLevelResources();
                                dialogBox.loadGame2("B");

                                world.loadLevel(framesSinceInput);
                                initStageTable();
                                initZombieDigging();
                                dialogBox.loadGame2("B");

                                ArrayUtil.clear(highScores);

                                byte[] emptyData = new byte[0];

                                if (stage != 9) {
                                    byte[] levelData;
                                    LevelLoader.loadStage((levelData = selectLevelData(emptyData))[stage], LevelLoader.stageLayouts[stage], 0);
                                } // End if
                                else if (stage == 9) {
                                    byte[] levelData;
                                    LevelLoader.loadStage((levelData = selectLevelData(emptyData))[stage], 0, 0);
                                    LevelLoader.setStartPosition(300, 400);
                                } // End else

                                ParticleSystem.resetParticles();
                                ParticleSystem.resetTrails();
                                PowerUps.reset();

                                buttonX[0] = 205 + baseY;
                                buttonY[0] = buttonX[0] << 12;
                                dirtyRegions[0] = false;

                                dirtyRegions[1] = false;
                                Weapon.triggered = false;

                                dialogBox.loadGame2("B");
                                restoreCamera();
                            } // End if
                        } // End else if

                        repaint();
                    } // End case
                    break;
                    case 17:
                        repaint();
                        break;
                    case 18:
                        repaint();
                        break;
                    case 19:
                        repaint();
                        break;
                    case 20:
                        repaint();
                        break;
                    case 22: {
                        if (fpsCounter == 20) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 1;
                            } // End if
                        } // End if

                        if (fpsCounter == 1) {
                            GameResources.loadEndResources();

                            if (GameResources.endLoaded) {
                                screenMode = 19;
                            } // End if
                        } // End if

                        if (fpsCounter == 19) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 2;
                            } // End if
                        } // End if

                        if (fpsCounter == 3) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 10;
                            } // End if
                        } // End if

                        if (fpsCounter == 4) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 2;
                            } // End if
                        } // End if

                        if (fpsCounter == 7) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 2;
                            } // End if
                        } // End if

                        if (fpsCounter == 5) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 18;
                            } // End if
                        } // End if

                        if (fpsCounter == 17) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 10;
                            } // End if
                        } // End if

                        if (fpsCounter == 18
                                && framesSinceInput != 3) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 10;
                            } // End if
                        } // End if

                        if (fpsCounter == 14) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 21;

                                initDeathZone();

                                Display.getDisplay(MainMidlet.instance).setCurrent(deathZone);

                                deathZone.setScore(displayScore);
                                deathZone.start();

                                Thread.yield();
                            } // End if
                        } // End if

                        repaint();
                    } // End case
                    break;
                    default:
                        break;
                } // End switch

                System.currentTimeMillis();

                frameStartTime = System.currentTimeMillis();
            } // End if
        } // End while

    } // End run()

    private void updateSpriteZero() {
        bufferA[0] = 205 - baseY;
        enemyY[0] = bufferA[0] << 12;
        enemyType[0] = -30;
        bufferB[0] = -8;
        enemyFrame[0] = 1;

        if (dirtyRegions[0]) {
            if (enemyDir[0] < 10) {
                if (buttonX[0] - 1 < bufferA[0]) {
                    enemyDir[0] = 0;
                    isActive = true;
                } // End if
            } // End if

            enemyX[0] = enemyType[0] * (buttonY[0] - enemyY[0])
                    + bufferB[0] * enemyDir[0] >> 6;
            enemyDir[0] += enemyX[0];
            buttonY[0] += enemyDir[0] + (enemyX[0] / 2);
            buttonX[0] = buttonY[0] >> 12;
        } // End if
    } // End updateSpriteZero()

    private static byte[] selectLevelData(byte[] data) {
        if (framesSinceInput == 0) {
            data = LevelLoader.stageSet0;
        } // End if
        else if (framesSinceInput == 1) {
            data = LevelLoader.stageSet1;
        } // End else if
        else if (framesSinceInput == 2) {
            data = LevelLoader.stageSet2;
        } // End else if
        else if (framesSinceInput == 3) {
            data = LevelLoader.stageSet3;
        } // End else if
        else if (framesSinceInput == 4) {
            data = LevelLoader.stageSet4;
        } // End else if

        return data;
    } // End selectLevelData()

    private void restoreCamera() {
        if (stage != 0) {
            LevelLoader.cameraX = particleSpeed;
            LevelLoader.cameraY = particleLife;

            world.tileMap.scrollX = particleCount;
            world.tileMap.scrollY = particleTimer;
        } // End if
    } // End restoreCamera()

    private static void loadCameraFromTable() {
        Weapon.weaponWidthA = Weapon.statTable[0][0];
        Weapon.weaponWidthB = Weapon.statTable[0][1];
        Weapon.weaponWidthC = Weapon.statTable[0][2];

        Weapon.weaponHeightA = Weapon.statTable[0][3];
        Weapon.weaponHeightB = Weapon.statTable[0][5];
        Weapon.weaponHeightC = Weapon.statTable[0][4];
        Weapon.weaponHeightD = Weapon.statTable[0][6];
        Weapon.weaponHeightE = Weapon.statTable[0][7];
    } // End loadCameraFromTable()

    private static void initStageTable() {
        if (framesSinceInput == 0) {
            for (int i = 0; i < 2; i++) {
                LevelLoader.stageLayouts[i] = 0;
            } // End for

            for (int i = 2; i < 4; i++) {
                LevelLoader.stageLayouts[i] = 1;
            } // End for

            for (int i = 4; i < 7; i++) {
                LevelLoader.stageLayouts[i] = 2;
            } // End for

            for (int i = 7; i < 9; i++) {
                LevelLoader.stageLayouts[i] = 3;
            } // End for
            return;
        } // End if

        for (int i = 0; i < 1; i++) {
            LevelLoader.stageLayouts[0] = 0;
        } // End for

        for (int i = 2; i < 9; i++) {
            LevelLoader.stageLayouts[i] = (byte) (i - 1);
        } // End for
    } // End initStageTable()

}
