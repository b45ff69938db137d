import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

final class GameCanvas extends Canvas implements Runnable, Drawable {
   private static int leftSoftKey;
   private static int rightSoftKey;
   public static int score;
   public static int comboLevel;
   private static int barMax;
   private static int barMin;
   private static int comboTimeBase;
   private static int moneyMultiplier;
   public static int money;
   static GameCanvas instance;
   public static StringTable textTable;
   private int menuState;
   private boolean started;
   private boolean paused;
   static byte animFrame;
   private static byte category;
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
   private static boolean isNewKey;
   private static byte chargeStep;
   private static int savedCameraX;
   private static int savedCameraY;
   private static int lastX;
   private static int lastY;
   public static byte stage;
   public static boolean mustPaintCombo;
   private static boolean isActive;
   private static byte idleTicks;
   private static int shakeX;
   private static int hitShakeX;
   private static int hitShakeY;
   private static int bossSpawnTimer;
   private static byte menuCol;
   private static byte selectedUpgrade;
   private static boolean purchaseAttempted;
   private int barWidth;
   private static int[] platformX;
   private static int[] platformY;
   public static int[] highScores;
   public static int[] cellHeights;
   private static boolean[] tileSolid;
   private static Sprite[] sprites;
   private static int frameDelay;
   private static int selectedSlot;
   private static Font fontLarge;
   private static Font fontLargeBold;
   private static Font fontMedium;
   private static Font fontBold;
   private static Font fontBold8;
   private static Font font;
   private int mainMenuWidth;
   private int continueMenuWidth;
   private static int gameTicks;
   public static byte topMargin;
   public static byte bottomMargin;
   private int[] buttonX;
   private int[] buttonY;
   private int[] buttonTargetX;
   public static boolean fadeEnabled;
   private int menuOffset;
   private int layerTimer;
   private boolean scrollActive;
   public static boolean[] flags2;
   public static int hitCount;
   public static int lives;
   public static boolean bossActive2;
   private static int bonusInterval;
   private static int animCounter;
   private static int progressStep;
   private static int[] loaded;
   public static boolean paused2;
   private static boolean bossActive;
   private static boolean bossDefeated;
   private static int bossHp;
   private static int bossTimer;
   private static byte bossPhase;
   static int grenadeCount;
   public static int mineCount;
   public static int endTimer;
   private static int killCount;
   private static int particleCursor;
   private static int[] chargeX;
   private static int[] chargeY;
   private static int[] chargeSpeed;
   private static int[] keyBuffer;
   private static boolean[] keyHeld;
   private int cellGapX;
   private int cellGapY;
   private int cellWidth2;
   private int cellHeightExtra;
   private int[] starX;
   private int[] starY;
   private static int particleCount;
   private static int particleTimer;
   private static int particleSpeed;
   private static int particleLife;
   private static int debrisCount;
   private static int debrisTimer;
   private static int[] bulletX;
   private static int[] bulletY;
   private static boolean[] bulletActive;
   private static int[] bulletSpeed;
   private static String[] bulletLabels;
   private static int bonusCount;
   static int panelX;
   private static int playfieldHeight;
   static int panelY;
   private static int bossOffsetX;
   private static int bossOffsetY;
   private static int blinkTick;
   private static int[] shopPrices;
   private static Image bufferImage;
   private static Image backImage;
   private static Graphics bufferGraphics;
   private static int shopCol;
   private static int fadeAlpha;
   private int touchDownX;
   private int touchDownY;
   private static int comboFlashTimer;
   private static boolean comboPending;
   private static boolean comboShown;
   private static boolean killPending;
   public static boolean bonusesPending;
   private int cursorX2;
   private int comboColorA;
   private int comboColorB;
   private String comboText;
   private int inputWidth;
   private int achieveTimer;
   private static int fontLargeBoldHeight;
   private static int fontMediumHeight;
   private static int lineHeight;
   private static int boldFontHeight;
   private static int barHeight;
   private int hudOffset;
   private static int bottomBarY;
   private int hudTextY;
   public static int entityCount;
   private int stride;
   private int healthFillWidth;
   private int ammoTextWidth;
   private int rightLineLength;
   private int rightSeg;
   private int barY;
   private int weaponTargetX;
   private int midSeg;
   private int buttonWidth;
   private int cellWidth;
   private int grenadePanelY;
   private static boolean needsRedraw;
   private int helpPage;
   private int boxWidth;
   private int buttonHeight;
   private static boolean hasContinue;
   private static int hudBoxY;
   private static final int hudNumberY;
   public static int cursorX;
   public static int cursorY;
   private static int lastCheckpoint;
   private static boolean checkpointSet;
   private int multiKillColorA;
   private int multiKillColorB;
   private String multiKillText;
   private int noticeWidth;
   private static int bonusAnimation;
   private static boolean bonusAwarded;
   private static boolean hintShown;
   private static boolean retryAvailable;
   private static boolean musicPlaying;
   public static boolean moveLeft;
   public static boolean moveRight;
   private static boolean canPurchase;
   public static boolean moveDown;
   private static int untouchedCount;
   private static int withoutHelpCount;
   private static int classicCount;
   private static int flawlessCount;
   private String[] messages;
   private String[] messageValues;
   public static boolean fadeOut;
   private int listMargin;
   private int listWidth;
   private int displayScore;
   private GameEngine staticSelect;
   private LevelLoader world;
   Weapon hero;
   private SoundManager activeMenu;
   private SaveData dialogBox;
   private RichTextRenderer optionsMenu;
   private int menuScroll;
   private int menuRows;
   private Vector storyPage1;
   private Vector mineList;
   private Vector rocketList;
   private Vector grenadeList;
   private Vector enemyList;
   private Vector pickupList;
   private String[] levelNames;
   private String[] hintTexts;
   private String[] pauseMenuItems;
   private String[] upgradeLabels;
   private String[] menuItemsB;
   private String[] rewardLabels;
   private int baseY;
   private boolean doRestart;
   private int dialogType;
   private int softButtonHeight;
   private int softButtonWidth;
   private int sortCount;
   private int[] sortKeys;
   private int[] sortIds;
   private int spriteIndex;
   private Vector currentStoryLines;
   private int savedLayerX;
   private int savedLayerY;
   private String firstModelName;
   private String secondModelName;
   private int upgradeLabelWidth;
   private int panelExtraWidth;
   public static int jumpOffset;
   private int menuBottom;
   private int itemSpacing;
   private Vector movementLines;
   private Vector debrisList;
   private Vector bonusLines;
   private Vector coinList;
   private Vector bossList;
   private Vector savedLines;
   private Vector currentLines;
   private int helpIndex;
   static int screenMode;
   public static long elapsedTime;
   static boolean achievementsDue;
   static int framesSinceInput;
   private static int flashTimer;
   private static long frameStartTime;
   private Thread thread;
   static int camX;
   static int camY;
   private boolean keyPressed;
   private boolean keyReleased;
   private int fpsCounter;
   private static boolean exitReady;
   private static boolean firstKey;
   private static int bestTime;
   static int flags;
   private static boolean highlightShown;
   private static int scrollTicks;
   private static boolean helpVisible;
   private static boolean hasItem1;
   private static boolean hasItem2;
   private static boolean hasItem3;
   private static boolean hasItem4;
   private static boolean hasItem5;
   private static boolean hasItem6;
   private static boolean dirty;
   private static boolean hasItem8;
   private static boolean fullRedraw;
   private static int savedOffsetX;
   private static int savedOffsetY;

   static {
      new StringBuffer();
      leftSoftKey = -6;
      rightSoftKey = -7;
      score = 0;
      comboLevel = 1;
      barMax = 1;
      barMin = 140;
      comboTimeBase = 140;
      moneyMultiplier = 1;
      money = 0;
      textTable = new StringTable();
      animFrame = 0;
      category = 0;
      cursorRow = 0;
      busy = false;
      flagsA = new int[9];
      bufferA = new int[10];
      dirtyRegions = new boolean[10];
      stage = 0;
      isActive = false;
      idleTicks = 0;
      selectedSlot = 1000;
      fontLarge = Font.getFont(0, 0, 16);
      fontLargeBold = Font.getFont(0, 1, 16);
      fontMedium = Font.getFont(0, 0, 0);
      fontBold = Font.getFont(0, 1, 0);
      fontBold8 = Font.getFont(0, 1, 8);
      font = Font.getFont(0, 0, 8);
      topMargin = 20;
      bottomMargin = (byte) (fontBold8.getHeight() + 8);
      fadeEnabled = false;
      flags2 = new boolean[flagsA.length - 1];
      bonusInterval = 2000;
      animCounter = 0;
      progressStep = 0;
      loaded = new int[10];
      paused2 = false;
      bossActive = false;
      bossDefeated = false;
      bossHp = 0;
      bossTimer = 0;
      bossPhase = 0;
      killCount = 0;
      particleCursor = 0;
      chargeX = new int[4];
      chargeY = new int[4];
      chargeSpeed = new int[4];
      keyBuffer = new int[4];
      keyHeld = new boolean[4];
      bulletX = new int[20];
      bulletY = new int[20];
      bulletActive = new boolean[20];
      bulletSpeed = new int[20];
      bulletLabels = new String[20];
      panelX = 88;
      playfieldHeight = 205 - topMargin;
      panelY = 102;
      bossOffsetX = 0;
      bossOffsetY = 0;
      blinkTick = 0;
      shopCol = 0;
      fadeAlpha = 0;
      comboFlashTimer = -1;
      comboPending = false;
      comboShown = true;
      killPending = true;
      bonusesPending = true;
      fontLarge.getHeight();
      fontLargeBoldHeight = fontLargeBold.getHeight();
      fontMediumHeight = fontMedium.getHeight();
      lineHeight = fontBold.getHeight();
      boldFontHeight = fontBold8.getHeight();
      barHeight = font.getHeight();
      bottomBarY = bottomMargin - 6;
      needsRedraw = true;
      hasContinue = false;
      // icons are centred vertically inside the soft key bar
      hudNumberY = (hudBoxY = 205 - bottomMargin) + (bottomMargin - GameResources.spriteParam7 >> 1) + ((bottomMargin - GameResources.spriteParam7) % 2 != 0 ? 1 : 0);
      cursorX = 0;
      cursorY = 0;
      lastCheckpoint = -1;
      checkpointSet = false;
      bonusAnimation = -1;
      bonusAwarded = false;
      hintShown = true;
      retryAvailable = true;
      musicPlaying = false;
      moveLeft = true;
      moveRight = true;
      canPurchase = true;
      moveDown = true;
      untouchedCount = 0;
      withoutHelpCount = 0;
      classicCount = 0;
      flawlessCount = 0;
      fadeOut = false;
      jumpOffset = 4 * fontMediumHeight + 2 * GameResources.spriteParam28 - 5;
      screenMode = 20;
      achievementsDue = false;
      framesSinceInput = 0;
      flashTimer = 0;
      exitReady = false;
      firstKey = true;
      bestTime = 9999;
      flags = 0;
      highlightShown = false;
      scrollTicks = 0;
      savedOffsetX = -6;
      savedOffsetY = -7;
   }

   public GameCanvas() {
      super.getWidth();
      super.getHeight();
      this.menuState = 0;
      this.started = false;
      this.paused = true;
      this.enemyX = new int[10];
      this.enemyY = new int[10];
      this.enemyType = new int[10];
      this.bufferB = new int[10];
      this.enemyFrame = new int[10];
      this.enemyDir = new int[10];
      this.barWidth = 0;
      this.mainMenuWidth = fontBold.stringWidth(textTable.getString2("MAIN_MENU")) + 60;
      this.buttonX = new int[10];
      this.buttonY = new int[10];
      this.buttonTargetX = new int[]{-50, -60, -70, -50, 0, 60, 100, 150, 200, 260};
      this.menuOffset = 0;
      this.cellGapX = 5;
      this.cellGapY = 0;
      this.cellWidth2 = 3;
      this.starX = new int[16];
      this.starY = new int[16];
      this.touchDownX = 0;
      this.touchDownY = 0;
      this.comboColorA = 0;
      this.comboColorB = 0;
      this.comboText = "";
      this.inputWidth = 40;
      this.hudOffset = 0;
      this.hudTextY = 205 - (bottomMargin + boldFontHeight >> 1) + ((bottomMargin + boldFontHeight) % 2 != 0 ? 1 : 0);
      this.ammoTextWidth = "99 x".length() * GameResources.digitWidth;
      this.rightSeg = 88;
      this.weaponTargetX = this.rightSeg;
      this.midSeg = font.stringWidth(textTable.getString2("GRENADES")) + 38;
      font.stringWidth(textTable.getString2("GRENADES"));
      this.buttonWidth = 176 - this.midSeg - 4 >> 1;
      this.cellWidth = 176 - this.midSeg - 4 >> 1;
      this.grenadePanelY = 205 - bottomMargin;
      this.helpPage = 0;
      this.multiKillColorA = 0;
      this.multiKillColorB = 0;
      this.multiKillText = "";
      this.noticeWidth = 40;
      this.messages = new String[]{"", "", "", "", "", "", ""};
      this.messageValues = new String[]{"", "", "", "", "", "", ""};
      this.listMargin = 5;
      this.listWidth = 176 - 2 * this.listMargin;
      this.displayScore = 0;
      this.staticSelect = null;
      this.world = new LevelLoader();
      this.hero = new Weapon();
      this.activeMenu = null;
      this.dialogBox = new SaveData();
      new PowerUps();
      this.optionsMenu = new RichTextRenderer();
      this.storyPage1 = new Vector();
      this.mineList = new Vector();
      this.rocketList = new Vector();
      this.grenadeList = new Vector();
      this.enemyList = new Vector();
      this.pickupList = new Vector();
      new Vector();
      new Vector();
      new StringBuffer();
      new StringBuffer();
      new StringBuffer();
      new StringBuffer();
      Font.getFont(0, 0, 8);
      this.levelNames = new String[]{textTable.getString2("GUN"), "H&K P22", textTable.getString2("SHOTGUN"), textTable.getString2("MINIGUN"), "RPG", textTable.getString2("SNIPER"), textTable.getString2("GRENADES"), textTable.getString2("MINES")};
      this.hintTexts = new String[]{textTable.getString2("NEW_GAME"), textTable.getString2("TUTORIAL"), textTable.getString2("TOP_SCORE"), textTable.getString2("OPTIONS"), textTable.getString2("QUIT")};
      this.pauseMenuItems = new String[]{textTable.getString2("CONTINUE"), textTable.getString2("MAIN_MENU"), textTable.getString2("OPTIONS"), textTable.getString2("QUIT")};
      this.upgradeLabels = new String[]{new StringBuffer().append(textTable.getString2("DAMAGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("SPEED")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("RANGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("CLIP")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("BOOM_RANGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("CLUSTER")).append(": ").toString()};
      this.menuItemsB = new String[]{textTable.getString2("VIBRATION"), textTable.getString2("MUSIC"), textTable.getString2("MUSIC"), textTable.getString2("SOUNDS"), textTable.getString2("SOUNDS")};
      this.rewardLabels = new String[]{new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_ADD_SCORE")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_ADD_LIFE")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_ADD_MONEY")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_IMMORTAL")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_DMG")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_SPEED")).toString()};
      this.baseY = 5 + fontBold.getHeight() * this.hintTexts.length + 2 * GameResources.spriteParam28;
      this.doRestart = false;
      this.softButtonHeight = barHeight + 7;
      this.softButtonWidth = 88;
      this.sortCount = entityCount + Weapon.entries.length;
      this.sortKeys = new int[this.sortCount];
      this.sortIds = new int[this.sortCount];
      this.spriteIndex = 0;
      this.currentStoryLines = new Vector();
      this.firstModelName = "CWB-34 L-8";
      this.secondModelName = "SD-7 KP-62";
      this.upgradeLabelWidth = ArrayUtil.maxWidth(this.upgradeLabels, font);
      this.panelExtraWidth = 133;
      this.itemSpacing = (this.menuBottom - barHeight * this.menuItemsB.length) / (this.menuItemsB.length - 1);
      this.helpIndex = 0;
      this.keyPressed = (flags & 0x200) != 0;
      this.keyReleased = (flags & 0x400) != 0;
      super.setFullScreenMode(true);
      instance = this;
      hasContinue = SaveData.canLoadGame2("B");
      ArrayUtil.clear(keyBuffer);
      this.activeMenu = new SoundManager();
      SoundManager.musicEnabled = true;
      SoundManager.musicVolume = 80;
      this.activeMenu = new SoundManager();
      SoundManager.sfxEnabled = true;
      SoundManager.sfxVolume = 80;
      SoundManager.vibrationEnabled = true;
      // random positions for the background stars
      for (int index = 0; index < 16; index++) {
         int x = Rng.nextInt(400);
         int y = Rng.nextInt(400);
         this.starX[index] = x;
         this.starY[index] = y;
      }
      this.optionsMenu.setFont(Font.getFont(0, 0, 8));
      new Vector();
      this.optionsMenu.centered = true;
      this.mainMenuWidth = ArrayUtil.maxWidth(this.hintTexts, fontBold) + 2 * GameResources.spriteParam30B;
      this.continueMenuWidth = ArrayUtil.maxWidth(this.pauseMenuItems, fontBold) + 2 * GameResources.spriteParam30B;
      this.dialogBox.loadSettings();
      this.thread = new Thread(this);
      this.thread.start();
      System.gc();
   }

   private void initDeathZone() {
      int listHeight = 126 / barHeight * barHeight;
      this.staticSelect = new GameEngine("DeathZone", this, font, leftSoftKey, rightSoftKey, 1, this.listMargin + 15, (205 - listHeight) / 2, this.listWidth - 43, listHeight, 176, 205);
      this.staticSelect.setTextTop(this.staticSelect.textTop + barHeight + 3 + 1);
      this.staticSelect.setBoxHeight(this.staticSelect.boxHeight + 6 + font.getHeight() + 2);
      this.staticSelect.textColor = 16777215;
      this.staticSelect.highlightColor = 16777215;
      this.staticSelect.markerX = this.listMargin + 10;
      this.staticSelect.markerY = this.staticSelect.boxY + this.staticSelect.viewHeight - this.staticSelect.markerSize;
      this.staticSelect.markerWidth = this.listWidth - 20;
      this.staticSelect.fillColor = 3997963;
   }

   public final void paint2(Graphics graphics) {
      graphics.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
      int listHeight = 126 / barHeight * barHeight;
      int listY = (205 - listHeight) / 2;
      int frameHeight = listHeight + (barHeight + 3);
      int titleY = listY - (barHeight + 3);
      this.paintFrame(graphics, this.listMargin, titleY - (barHeight + 3), this.listWidth, frameHeight - 4 + (barHeight + 3) + 32, 0);
      graphics.setColor(16777215);
      graphics.setFont(fontBold8);
      graphics.drawString(textTable.getString2("SCORE"), (this.listWidth - 43 >> 1) - (fontBold8.stringWidth(textTable.getString2("SCORE")) >> 1) + 16, titleY, 0);
   }

   public final void paintRegion(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(3997963);
      graphics.fillRect(x + 2, y + 2, width - 3, height - 3);
      graphics.setColor(16777215);
      graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      graphics.setColor(16777215);
   }

   public final void drawText(Graphics graphics, String text) {
      drawButton(graphics, text, 0, 205 - this.softButtonHeight, this.softButtonWidth, this.softButtonHeight);
   }

   public final void drawTextCentered(Graphics graphics, String text) {
      drawButton(graphics, text, this.softButtonWidth, 205 - this.softButtonHeight, this.softButtonWidth, this.softButtonHeight);
   }

   private static void drawButton(Graphics graphics, String text, int x, int y, int width, int height) {
      graphics.setColor(7763574);
      graphics.drawRect(x, y, width - 1, height);
      graphics.setColor(2829099);
      graphics.fillRect(x + 1, y + 1, width - 1, height);
      graphics.setColor(4342338);
      graphics.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
      graphics.setColor(0);
      graphics.drawRect(x + 2, y + 2, width - 5, height - 4);
      graphics.setColor(3421236);
      graphics.fillRect(x + 3, y + 3, width - 6, height - 5);
      graphics.setColor(16777215);
      graphics.setFont(font);
      graphics.drawString(text, x + (width >> 1) - (font.stringWidth(text) >> 1), y + height - (height >> 1) - (barHeight >> 1) + (height % 2 != 0 ? 1 : 0), 0);
   }

   public final void paintRegionFlags(Graphics graphics, int x, int y, int width, int height, boolean highlighted, boolean alert) {
      if (alert) {
         drawRedBox(graphics, 0, y, width - 1, height - 1);
      } else {
         graphics.setColor(4342338);
         graphics.fillRect(0, y, width - 1, height);
         graphics.setColor(2236962);
         graphics.fillRect(1, y + 1, width - 2, height - 1);
         if (highlighted) {
            graphics.setColor(5460819);
            graphics.fillRect(0, y, width - 1, height);
            graphics.setColor(3355443);
            graphics.fillRect(1, y + 1, width - 2, height - 1);
         }
      }

      if (highlighted) {
         graphics.setColor(12255232);
      } else {
         graphics.setColor(16777215);
      }

   }

   public final String getLabel(int id) {
      switch (id) {
         case 0:
            return textTable.getString2("ENTER_NAME");
         case 1:
            return textTable.getString2("ENTER_PASSWORD");
         case 2:
            return "Ok";
         case 3:
            return textTable.getString2("CLEAR");
         case 4:
            return textTable.getString2("SEND");
         case 5:
            return textTable.getString2("ENTER_PASSWORD");
         case 6:
            return textTable.getString2("VERIFYING");
         case 7:
            return textTable.getString2("CANT_CONNECT");
         case 8:
            return textTable.getString2("WRONG_PASSWORD");
         case 9:
            return textTable.getString2("SENDING");
         case 10:
            return textTable.getString2("BACK");
         case 11:
            return textTable.getString2("SYNC");
         case 12:
            return textTable.getString2("SYNCHRONIZING");
         default:
            return null;
      }
   }

   public final void update() {
      Display.getDisplay(MainMidlet.instance).setCurrent(this);
      this.staticSelect = null;
      System.gc();
      screenMode = 2;
   }

   public static void log(String message) {
      System.out.println(message);
   }

   static void addScore(int points, int reward) {
      if (mustPaintCombo) {
         comboShown = true;
         killPending = true;
         needsRedraw = true;
         comboLevel++;
         barMax = 1;
         barMin -= 5;
         score += points * comboLevel;
         money += reward * moneyMultiplier;
         mustPaintCombo = false;
      }

   }

   private static void updateCombo() {
      if (comboLevel > 1) {
         ++barMax;
         if (barMax > barMin) {
            barMax = 0;
            comboLevel = 1;
            barMin = comboTimeBase;
            needsRedraw = true;
         }
      }

   }

   private static void drawRedBox(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(16711680);
      graphics.drawRect(x, y, width, height);
      graphics.setColor(3997963);
      graphics.fillRect(x + 1, y + 1, width - 1, height - 1);
   }

   private void tryAddItem(int item, int price) {
      isNewKey = true;

      // -1979 marks an empty slot
      for (int index = ArrayUtil.count(flagsA) - 1; index >= 0; --index) {
         if (flagsA[index] != -1979 && flagsA[index] == item) {
            isNewKey = false;
         }
      }

      if (isNewKey) {
         ArrayUtil.addValue(flagsA, item);
         quickSort(flagsA, 0, ArrayUtil.count(flagsA) - 1);
         flags2[item] = true;
         money -= price;
         this.activeMenu.playSoundInBackground(0, 8, 0);
      }

   }

    private boolean purchaseUpgrade(int category, int item, int price) {
        try {
            if (money - price < 0) {
                return false;
            }
            if (!purchaseAttempted) {
                return false;
            }
            if (Weapon.spriteCounts[category][item] >= Weapon.spriteFrames[category][item]) {
                return false;
            }
            if (Weapon.spriteCounts[category][item] >= Weapon.spriteFrames[category][item]) {
                return false;
            }
            Weapon.spriteCounts[category][item]++;
            checkpointSet = false;
            money -= price;
            activeMenu.playSoundInBackground(0, 8, 0);
            switch (category) {
                case 0:
                    switch (item) {
                        case 0:
                            Weapon.weaponWidthA = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostA = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.weaponRangeA = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.maxLives = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (item) {
                        case 0:
                            Weapon.weaponWidthB = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostB = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.weaponRangeB = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.maxAmmo = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (item) {
                        case 0:
                            Weapon.weaponWidthC = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostC = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.weaponRangeC = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.maxShield = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (item) {
                        case 0:
                            Weapon.weaponHeightA = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostD = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.weaponRangeD = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.maxEnergy = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (item) {
                        case 0:
                            Weapon.weaponHeightC = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostE = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Weapon.weaponSizeA = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (item) {
                        case 0:
                            Weapon.weaponHeightB = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostF = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.weaponSizeD = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.maxBoost = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    switch (item) {
                        case 0:
                            Weapon.weaponHeightD = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostG = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Weapon.weaponSizeB = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 5:
                            Weapon.hardMode = true;
                            Weapon.statTable[selectedUpgrade][category] = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (item) {
                        case 0:
                            Weapon.weaponHeightE = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.weaponCostH = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Weapon.weaponSizeC = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 5:
                            Weapon.lastStand = true;
                            Weapon.statTable[selectedUpgrade][category] = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            Weapon.stat3Values = new int[]{Weapon.maxLives, Weapon.maxAmmo, Weapon.maxShield,
                    Weapon.maxEnergy, -1, Weapon.maxBoost, -1, -1};
            return true;
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Error buy upgrades: ").append(ex).toString());
            return false;
        }
    }

    private static void applyUpgradeValue(int category) {
        Weapon.statTable[selectedUpgrade][category] = Weapon.levelTablesAlt[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade] - 1];
    }

    // Draws entities and props together, ordered by their bottom edge.
    private void drawEntities(Graphics graphics) {
        sortCount = entityCount + SpritePool.xs.length;
        sortKeys = new int[sortCount];
        sortIds = new int[sortCount];
        for (int index = 0; index < entityCount; index++) {
            if (LevelLoader.actors[index] != null && LevelLoader.actors[index].active) {
                sortKeys[index] = LevelLoader.actors[index].tileY;
                sortIds[index] = index;
            }
        }
        for (int index = 0; index < SpritePool.xs.length; index++) {
            sortKeys[entityCount + index] = SpritePool.ys[index] + SpritePool.heights[index];
            sortIds[entityCount + index] = index + 100;
        }
        sortByKey(sortKeys, sortIds, 0, sortCount - 1);
        for (int index = 0; index < sortCount; index++) {
            if (sortIds[index] < 100 && sortIds[index] >= 0) {
                if (LevelLoader.actors[sortIds[index]] == null || !LevelLoader.actors[sortIds[index]].isDying
                        || LevelLoader.actors[sortIds[index]].tileX - 10 - 5 > LevelLoader.cameraX + 176
                        || LevelLoader.actors[sortIds[index]].tileX + 10 < LevelLoader.cameraX
                        || LevelLoader.actors[sortIds[index]].tileY - GameResources.spriteParam40 > LevelLoader.cameraY + 205
                        || LevelLoader.actors[sortIds[index]].tileY + 5 < LevelLoader.cameraY) {
                    continue;
                }
                LevelLoader.actors[sortIds[index]].paint(graphics);
            }
            if (sortIds[index] >= 100 && SpritePool.xs[sortIds[index] - 100] != -1979) {
                SpritePool.alive[sortIds[index] - 100] = true;
                int screenX = SpritePool.xs[sortIds[index] - 100] - camX;
                int screenY = SpritePool.ys[sortIds[index] - 100] - camY;
                if (screenX <= 176 && screenY <= 205 && screenX + SpritePool.widths[sortIds[index] - 100] >= 0
                        && screenY + SpritePool.heights[sortIds[index] - 100] >= 0) {
                    graphics.drawImage(SpritePool.images[sortIds[index] - 100], screenX, screenY, 20);
                    SpritePool.alive[sortIds[index] - 100] = false;
                }
            }
        }
    }

    // Points at objectives that lie outside the screen.
    private void drawTargetArrows(Graphics graphics) {
        graphics.setColor(65280);
        for (int index = 0; index < 6; index++) {
            if (PowerUps.collected[index]) {
                int screenX = PowerUps.xs[index] - LevelLoader.cameraX;
                int screenY = PowerUps.ys[index] - LevelLoader.cameraY;
                if (screenX >= 176 && screenY >= 0) {
                    drawArrow(graphics, 175, screenY, 5, "right");
                }
                if (screenX <= 0 && screenY >= 0) {
                    drawArrow(graphics, 0, screenY, 5, "left");
                }
                if (screenY >= 205 - bottomMargin && screenX >= 0) {
                    drawArrow(graphics, screenX, 205 - bottomMargin - 1, 5, "down");
                }
                if (screenY <= 0 + topMargin + 4 && screenX >= 0) {
                    drawArrow(graphics, screenX, topMargin + 4, 5, "up");
                }
                if (screenX < 0 && screenY < 0) {
                    graphics.fillTriangle(0, topMargin + 4, 0, topMargin + 4 + 7, 7, topMargin + 4);
                }
                if (screenX > 176 && screenY > 205) {
                    graphics.fillTriangle(176, 205 - bottomMargin, 176, 197 - bottomMargin, 168, 205 - bottomMargin);
                }
                if (screenX < 0 && screenY > 205) {
                    graphics.fillTriangle(0, 205 - bottomMargin, 0, 205 - bottomMargin - 8, 7, 205 - bottomMargin);
                }
                if (screenX > 176 && screenY < 0) {
                    graphics.fillTriangle(176, topMargin + 4, 168, topMargin + 4, 176, topMargin + 7 + 4);
                }
            }
        }
    }

    private static void drawArrow(Graphics graphics, int x, int y, int size, String direction) {
        if (direction == "left") {
            for (int step = 0; step < 5; step++) {
                graphics.drawLine(x + step, y - step, x + step, y + step);
            }
            return;
        }
        if (direction == "right") {
            for (int step = 0; step < 5; step++) {
                graphics.drawLine(x - step, y - step, x - step, y + step);
            }
            return;
        }
        if (direction == "up") {
            for (int step = 0; step < 5; step++) {
                graphics.drawLine(x - step, y + step, x + step, y + step);
            }
            return;
        }
        if (direction == "down") {
            for (int step = 0; step < 5; step++) {
                graphics.drawLine(x - step, y - step, x + step, y - step);
            }
        }
    }

    // Points at living enemies that lie outside the screen.
    private void drawEnemyArrows(Graphics graphics) {
        graphics.setColor(16711680);
        for (int index = 0; index < entityCount; index++) {
            Figure entity;
            if ((entity = LevelLoader.actors[index]).active && entity.figureType != 1 && entity.health > 0) {
                int screenX = entity.tileX - LevelLoader.cameraX;
                int screenY = entity.tileY - LevelLoader.cameraY;
                if (screenX >= 176 && screenY >= 0) {
                    drawArrow(graphics, 175, screenY, 5, "right");
                }
                if (screenX <= 0 && screenY >= 0) {
                    drawArrow(graphics, 0, screenY, 5, "left");
                }
                if (screenY >= 205 - bottomMargin && screenX >= 0) {
                    drawArrow(graphics, screenX, 205 - bottomMargin - 1, 5, "down");
                }
                if (screenY <= 0 + topMargin + 4 && screenX >= 0) {
                    drawArrow(graphics, screenX, topMargin + 4, 5, "up");
                }
                if (screenX < 0 && screenY < 0) {
                    graphics.fillTriangle(0, topMargin + 4, 0, topMargin + 4 + 7, 7, topMargin + 4);
                }
                if (screenX > 176 && screenY > 205) {
                    graphics.fillTriangle(176, 205 - bottomMargin, 176, 197 - bottomMargin, 168, 205 - bottomMargin);
                }
                if (screenX < 0 && screenY > 205) {
                    graphics.fillTriangle(0, 205 - bottomMargin, 0, 205 - bottomMargin - 8, 7, 205 - bottomMargin);
                }
                if (screenX > 176 && screenY < 0) {
                    graphics.fillTriangle(176, topMargin + 4, 168, topMargin + 4, 176, topMargin + 7 + 4);
                }
            }
        }
    }

    // Health bar, slider and item counter in the top bar.
    private void drawProgressBar(Graphics graphics) {
        Font font = GameCanvas.font;
        healthFillWidth = LevelLoader.hero.health * stride / 100;
        graphics.setColor(3421236);
        graphics.fillRect(16, this.barY - 2, rightSeg - 24, 4);
        graphics.fillRect(8 + rightSeg, this.barY - 2, rightLineLength, 4);
        graphics.setColor(0);
        graphics.drawRect(16, this.barY - 2, rightSeg - 24, 4);
        graphics.drawRect(8 + rightSeg, this.barY - 2, rightLineLength, 4);
        graphics.setColor(6684946);
        graphics.fillRect(17, this.barY - 1, healthFillWidth, 3);
        graphics.setColor(10748189);
        graphics.drawLine(17, this.barY - 1, 16 + healthFillWidth, this.barY - 1);
        int sliderX = 9 + rightSeg;
        int barTop = this.barY;
        int sliderLength = rightLineLength - 2;
        int lineY = barTop;
        int lineX = sliderX;
        Graphics target = graphics;
        target.setColor(10066329);
        target.drawLine(lineX, lineY, lineX + sliderLength, lineY);
        int knobOffset = scaleValue(sliderLength - 1, barMin, barMax);
        target.setColor(56576);
        target.fillRect(lineX + knobOffset, lineY - 1, 3, 3);
        graphics.setFont(font);
        graphics.setClip(172 - font.stringWidth("45 x"), this.barY - (barHeight >> 1), font.stringWidth("45 x") + 2,
                barHeight);
        graphics.setColor(2829099);
        graphics.fillRect(172 - font.stringWidth("45 x") + 1, this.barY - (barHeight >> 1) + 2,
                font.stringWidth("45 x") + 2, barHeight - 2);
        graphics.setColor(7697781);
        NumberRenderer.drawDigits(new StringBuffer().append(comboLevel).append(" x").toString(), GameResources.resourceImages[0],
                171 - new StringBuffer().append(comboLevel).append(" x").toString().length() * GameResources.digitWidth,
                (topMargin >> 1) - (GameResources.spriteParam7 >> 1), graphics);
    }

    // Title box and the two soft-key buttons of the result screen.
    private void drawResultPanel(Graphics graphics, int index) {
        Font font = fontBold8;
        graphics.setFont(font);
        buttonHeight = bottomMargin;
        graphics.setClip(0, 0, 176, 205);
        boxWidth = font.stringWidth(textTable.getString2("SUCCESS")) + 6;
        buttonWidth = 86;
        int leftX = buttonX[1] - bufferA[1];
        int rightOffset = 176 - buttonX[1] - bufferA[1];
        int titleX = buttonX[1] - boxWidth / 2;
        int buttonY = 205 - bottomMargin;
        int titleOffset = topMargin - 1;
        graphics.setColor(0);
        graphics.drawRect(titleX, topMargin - titleOffset, boxWidth, buttonHeight - 1);
        if (progressStep != 2 && progressStep != 3) {
            graphics.drawRect(leftX, buttonY, buttonWidth, buttonHeight - 1);
        }
        graphics.drawRect(rightOffset + 176 - (buttonWidth + 2) - 1, buttonY, buttonWidth, buttonHeight - 1);
        graphics.setColor(7763574);
        graphics.drawRect(titleX + 1, topMargin + 1 - titleOffset, boxWidth, buttonHeight - 3);
        if (progressStep != 2 && progressStep != 3) {
            graphics.drawRect(leftX + 1, buttonY + 1, buttonWidth, buttonHeight - 3);
        }
        graphics.drawRect(rightOffset + 176 - (buttonWidth + 2), buttonY + 1, buttonWidth, buttonHeight - 3);
        graphics.setColor(2829099);
        graphics.fillRect(titleX + 2, topMargin + 2 - titleOffset, boxWidth + 1, buttonHeight - 3);
        if (progressStep != 2 && progressStep != 3) {
            graphics.fillRect(leftX + 2, buttonY + 2, buttonWidth + 1, buttonHeight - 3);
        }
        graphics.fillRect(rightOffset + 176 - (buttonWidth + 1), buttonY + 2, buttonWidth + 1, buttonHeight - 3);
        graphics.setColor(4342338);
        graphics.drawLine(titleX + 1 + boxWidth, topMargin + 1 - titleOffset, titleX + 1 + boxWidth,
                topMargin + buttonHeight - 2 - titleOffset);
        if (progressStep != 2 && progressStep != 3) {
            graphics.drawLine(leftX + 1 + buttonWidth, buttonY + 1, leftX + 1 + buttonWidth, buttonY + buttonHeight - 2);
        }
        graphics.drawLine(rightOffset + 176 - 2, buttonY + 1, rightOffset + 176 - 2, buttonY + buttonHeight - 2);
        graphics.setColor(3421236);
        int innerHeight = buttonHeight - 6;
        graphics.fillRect(titleX + 3, topMargin + 4 - titleOffset, boxWidth - 4, innerHeight - 1);
        if (progressStep != 2 && progressStep != 3) {
            graphics.fillRect(leftX + 3, buttonY + 4, buttonWidth - 4, innerHeight - 1);
        }
        graphics.fillRect(rightOffset + 176 - buttonWidth + 1, buttonY + 4, buttonWidth - 4, innerHeight - 1);
        graphics.setColor(0);
        graphics.drawRect(titleX + 3, topMargin + 3 - titleOffset, boxWidth - 4, innerHeight);
        if (progressStep != 2 && progressStep != 3) {
            graphics.drawRect(leftX + 3, buttonY + 3, buttonWidth - 4, innerHeight);
        }
        graphics.drawRect(rightOffset + 176 - buttonWidth, buttonY + 3, buttonWidth - 4, innerHeight);
        if (chargeStep < 10) {
            graphics.setFont(font);
            graphics.setColor(12961221);
            graphics.drawString(textTable.getString2("SUCCESS"),
                    buttonX[1] - (font.stringWidth(textTable.getString2("SUCCESS")) >> 1) + 2,
                    topMargin + (buttonHeight - boldFontHeight >> 1) - 1 + 2 - titleOffset, 20);
            if (progressStep != 2 && progressStep != 3 && progressStep != 4) {
                graphics.drawString(textTable.getString2("NEXT_WAVE_SMALL"),
                        leftX + 1 + (buttonWidth >> 1) - (font.stringWidth(textTable.getString2("NEXT_WAVE_SMALL")) >> 1)
                        + ((font.stringWidth(textTable.getString2("NEXT_WAVE_SMALL")) >> 1) % 2 != 0 ? 1 : 0),
                        205 - (buttonHeight + boldFontHeight >> 1) - 1 + 2, 20);
            }
            if (progressStep == 4) {
                graphics.drawString(textTable.getString2("TUTORIAL_END_SMALL"),
                        44 - (font.stringWidth(textTable.getString2("TUTORIAL_END_SMALL")) >> 1),
                        205 - (buttonHeight + boldFontHeight >> 1) + 2, 20);
            }
            if (screenMode == 9) {
                graphics.drawString(textTable.getString2("BACK"),
                        rightOffset + 176 - buttonWidth + 1 + (buttonWidth - 4 >> 1)
                        - (font.stringWidth(textTable.getString2("BACK")) >> 1),
                        205 - (buttonHeight + boldFontHeight >> 1) - 1 + 2, 20);
                return;
            }
            graphics.drawString(textTable.getString2("SHOP"),
                    rightOffset + 176 - buttonWidth + 1 + (buttonWidth - 4 >> 1)
                    - (font.stringWidth(textTable.getString2("SHOP")) >> 1),
                    205 - (buttonHeight + boldFontHeight >> 1) - 1 + 2, 20);
        }
    }

    // Top HUD: level name, score on the left, money on the right ("k" above 999).
    private void drawHud(Graphics graphics) {
        cellWidth = 176 - midSeg - 4 >> 1;
        graphics.setColor(3421236);
        graphics.fillRect(4, hudBoxY + 4, cellWidth - 4, bottomBarY);
        graphics.fillRect(cellWidth + GameResources.spriteParam10 + 6, hudBoxY + 4, midSeg - 2 * GameResources.spriteParam10 - 7,
                bottomBarY);
        graphics.fillRect(176 - cellWidth + 1, hudBoxY + 4, cellWidth - 4, bottomBarY);
        Font font = fontBold8;
        graphics.setFont(font);
        graphics.setColor(16777215);
        graphics.drawString(levelNames[Weapon.weaponType],
                weaponTargetX - (font.stringWidth(levelNames[Weapon.weaponType]) >> 1) + 1, hudTextY, 0);
        if (score < 1000) {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(score).toString(), GameResources.resourceImages[0],
                    2 + cellWidth - 4 - (new StringBuffer().append("").append(score).toString().length() * GameResources.digitWidth
                    + (new StringBuffer().append("").append(score).toString().length() - 1)), hudNumberY, graphics);
        } else {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(score / 1000).toString(), GameResources.resourceImages[0],
                    cellWidth - 2 - GameResources.digitWidth
                    - (new StringBuffer().append("").append(score / 1000).toString().length() * GameResources.digitWidth
                    + (new StringBuffer().append("").append(score / 1000).toString().length() - 1)), hudNumberY, graphics);
            graphics.setColor(16777215);
            graphics.setFont(font);
            graphics.drawString("k", cellWidth - 1 - GameResources.digitWidth, hudTextY, 0);
        }
        if (money < 1000) {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(money).toString(), GameResources.resourceImages[0],
                    171 - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth
                    - (new StringBuffer().append("").append(money).toString().length() - 1), hudNumberY, graphics);
            return;
        }
        NumberRenderer.drawDigits(new StringBuffer().append("").append(money / 1000).toString(), GameResources.resourceImages[0],
                171 - GameResources.digitWidth
                - new StringBuffer().append("").append(money / 1000).toString().length() * GameResources.digitWidth
                - (new StringBuffer().append("").append(money / 1000).toString().length() - 1), hudNumberY, graphics);
        graphics.setColor(16777215);
        graphics.setFont(font);
        graphics.drawString("k", 172 - GameResources.digitWidth, hudTextY, 0);
    }

	// Story texts, wrapped into lines

	private void paintPanels(Graphics graphics) {
		if (needsRedraw) {
			// top HUD bar
			graphics.setClip(0, 0, 176, topMargin);
			byte h = topMargin;
			Graphics g = graphics;
			GameCanvas self = this;
			barY = h >> 1;
			self.stride = self.rightSeg - 25;
			g.setColor(0);
			g.fillRect(0, 0, 176, h);
			g.setColor(7763574);
			g.drawRect(1, 1, self.rightSeg - 1, h - 3);
			g.drawRect(2 + self.rightSeg, 1, self.rightSeg - 4, h - 3);
			g.setColor(4342338);
			g.drawRect(2, 2, self.rightSeg - 2, h - 4);
			g.drawRect(3 + self.rightSeg, 2, self.rightSeg - 5, h - 4);
			g.setColor(2829099);
			g.fillRect(3, 3, self.rightSeg - 3, h - 4);
			g.fillRect(4 + self.rightSeg, 3, self.rightSeg - 6, h - 4);
			g.setColor(4342338);
			g.drawLine(2 + self.rightSeg - 2, 1, 2 + self.rightSeg - 2, h + 1 - 3);
			g.drawLine(2 + (self.rightSeg - 2 << 1), 1, 2 + (self.rightSeg - 2 << 1), h + 1 - 3);
			self.rightLineLength = self.rightSeg - 12 - self.ammoTextWidth - (self.ammoTextWidth >> 1);
			g.setColor(4342338);
			g.drawLine(16, self.barY + 4, 16 + self.stride + 2, self.barY + 4);
			g.drawLine(19 + self.stride, self.barY + 4, 19 + self.stride, self.barY - 1);
			g.drawLine(8 + self.rightSeg, self.barY + 4, 9 + self.rightSeg + self.rightLineLength,
					self.barY + 4);
			g.drawLine(10 + self.rightSeg + self.rightLineLength, self.barY + 4,
					10 + self.rightSeg + self.rightLineLength, self.barY - 1);
			g.drawImage(GameResources.resourceImages[GameResources.spriteId110], 4,
					0 + self.barY - (GameResources.spriteParam12B >> 1) + 1,
					0);
			// bottom HUD bar
			graphics.setClip(0, 205 - bottomMargin, 176, bottomMargin);
			int panelY = 205 - bottomMargin;
			byte panelH = bottomMargin;
			g = graphics;
			self = this;
			cellWidth = 176 - self.midSeg - 4 >> 1;
			g.setColor(0);
			g.fillRect(0, panelY, 176, panelH);
			g.setColor(7763574);
			g.drawRect(1, panelY + 1, self.cellWidth, panelH - 3);
			g.drawRect(1 + self.cellWidth + 2, panelY + 1, self.midSeg - 2, panelH - 3);
			g.drawRect(176 - (self.cellWidth + 2), panelY + 1, self.cellWidth, panelH - 3);
			g.setColor(2829099);
			g.fillRect(2, panelY + 2, self.cellWidth + 1, panelH - 3);
			g.fillRect(2 + self.cellWidth + 2, panelY + 2, self.midSeg - 2, panelH - 3);
			g.fillRect(176 - (self.cellWidth + 1), panelY + 2, self.cellWidth + 1, panelH - 3);
			g.setColor(4342338);
			g.drawLine(1 + self.cellWidth, panelY + 1, 1 + self.cellWidth, panelY + panelH - 2);
			g.drawLine(1 + self.cellWidth + self.midSeg, panelY + 1, 1 + self.cellWidth + self.midSeg,
					panelY + panelH - 2);
			g.drawLine(174, panelY + 1, 174, panelY + panelH - 2);
			g.setColor(0);
			g.drawRect(3, panelY + 3, self.cellWidth - 3, bottomBarY);
			g.drawRect(5 + self.cellWidth + GameResources.spriteParam10, panelY + 3,
					self.midSeg - 2 * GameResources.spriteParam10 - 6, bottomBarY);
			g.drawRect(176 - self.cellWidth, panelY + 3, self.cellWidth - 3, bottomBarY);
			GameResources.sprites[GameResources.spriteId55].setFrame(0);
			((Layer) GameResources.sprites[GameResources.spriteId55]).setPosition(self.cellWidth + 5,
					205 - (bottomMargin + GameResources.spriteParam9 >> 1));
			GameResources.sprites[GameResources.spriteId55].paint(g);
			GameResources.sprites[GameResources.spriteId55].setFrame(1);
			((Layer) GameResources.sprites[GameResources.spriteId55])
					.setPosition(self.cellWidth + self.midSeg - GameResources.spriteParam10,
							205 - (bottomMargin + GameResources.spriteParam9 >> 1));
			GameResources.sprites[GameResources.spriteId55].paint(g);
			drawProgressBar2(graphics);
			needsRedraw = false;
		}
		graphics.setClip(0, this.barY - 2, 176, 5);
		drawProgressBar(graphics);
		graphics.setClip(0, this.grenadePanelY + 4, 176, bottomBarY - 1);
		drawHud(graphics);
	}

	private void drawTextBox(Graphics graphics, Font font, String line1, String line2, int x, int panelTop,
			int pad,
			int panelHeight, int color, boolean showHint) {
		graphics.setFont(font);
		graphics.setClip(0, panelTop, 176, panelHeight);
		graphics.setColor(0);
		graphics.fillRect(0, panelTop + 2, 176, panelHeight - 2);
		graphics.setColor(8912896);
		graphics.drawLine(0, panelTop, 176, panelTop);
		graphics.drawLine(0, panelTop + panelHeight, 176, panelTop + panelHeight);
		graphics.setColor(16711680);
		graphics.drawLine(0, panelTop + 1, 176, panelTop + 1);
		graphics.drawLine(0, panelTop + panelHeight - 1, 176, panelTop + panelHeight - 1);
		graphics.setColor(color);
		if (screenMode != 5 && screenMode != 18 && screenMode != 17) {
			if (line1 == "" && line2 == "") {
				if (line1 == "" && line2 == "") {
					this.optionsMenu.reset();
					switch (bossPhase) {
						case 1:
							this.optionsMenu.reset();
							this.storyPage1 = this.optionsMenu.wrapText(textTable.getString2("STORY_1"), 176);
							this.currentStoryLines = this.storyPage1;
							break;
						case 2:
							this.optionsMenu.reset();
							this.mineList = this.optionsMenu.wrapText(textTable.getString2("STORY_2"), 176);
							this.currentStoryLines = this.mineList;
							break;
						case 3:
							this.optionsMenu.reset();
							this.rocketList = this.optionsMenu.wrapText(textTable.getString2("STORY_3"), 176);
							this.currentStoryLines = this.rocketList;
							break;
						case 4:
							this.optionsMenu.reset();
							this.grenadeList = this.optionsMenu.wrapText(textTable.getString2("STORY_4"), 176);
							this.currentStoryLines = this.grenadeList;
							break;
						case 5:
							this.optionsMenu.reset();
							this.enemyList = this.optionsMenu.wrapText(textTable.getString2("STORY_5"), 176);
							this.currentStoryLines = this.enemyList;
							break;
						case 6:
							this.optionsMenu.reset();
							this.pickupList = this.optionsMenu.wrapText(textTable.getString2("STORY_6"), 176);
							this.currentStoryLines = this.pickupList;
							break;
					}
					this.optionsMenu.drawLines(this.currentStoryLines, this.spriteIndex, 0, panelTop + 4, 176,
							panelHeight - (font.getHeight() + 1) - 4, graphics);
				}
			} else {
				graphics.drawString(line1, 88 - (font.stringWidth(line1) >> 1), panelTop + 4, 0);
				graphics.drawString(line2, 88 - (font.stringWidth(line2) >> 1), panelTop + 4 + font.getHeight(), 0);
			}
			// scroll arrows
			if (this.spriteIndex >= 0 && this.spriteIndex < this.currentStoryLines.size() - 4) {
				drawTriangle(11, panelTop + panelHeight - 6, 17, panelTop + panelHeight - 6, 14,
						panelTop + panelHeight - 3, 13369344, graphics);
			}
			if (this.spriteIndex < this.currentStoryLines.size() - 3 && this.spriteIndex != 0) {
				drawTriangle(4, panelTop + panelHeight - 3, 10, panelTop + panelHeight - 3, 7,
						panelTop + panelHeight - 6, 13369344, graphics);
			}
		}
		if (showHint) {
			graphics.setColor(16777215);
			if (stage != 9) {
				graphics.drawString(textTable.getString2("PRESS_FIVE"),
						88 - (font.stringWidth(textTable.getString2("PRESS_FIVE")) >> 1),
						panelTop + panelHeight - font.getHeight() - 1, 0);
			} else if (LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0 && stage == 9) {
				graphics.drawString(textTable.getString2("CONTINUE"), 5,
						panelTop + panelHeight - font.getHeight() - 1, 0);
			}
			if (screenMode == 15) {
				graphics.drawString(textTable.getString2("PRESS_FIVE"),
						88 - (font.stringWidth(textTable.getString2("PRESS_FIVE")) >> 1),
						panelTop + panelHeight - font.getHeight() - 1, 0);
			}
		}
	}

	private static void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color,
			Graphics graphics) {
		graphics.setColor(color);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.drawLine(x2, y2, x3, y3);
		graphics.drawLine(x3, y3, x1, y1);
	}

	private void paintHealthBar(Graphics graphics, int x, int y) {
		if (Weapon.chargeReady) {
			graphics.drawImage(GameResources.resourceImages[GameResources.spriteId50], 5, 30, 0);
			switch (Weapon.chargeType) {
				case 0:
					this.barWidth = Weapon.chargeTimes[Weapon.chargeType] * 41 / 3000;
					break;
				case 1:
					this.barWidth = Weapon.chargeTimes[Weapon.chargeType] * 41 / 4000;
					break;
				case 2:
					this.barWidth = Weapon.chargeTimes[Weapon.chargeType] * 41 / 7000;
					break;
				case 3:
					this.barWidth = Weapon.chargeTimes[Weapon.chargeType] * 41 / 8000;
					break;
				case 4:
					this.barWidth = Weapon.chargeTimes[Weapon.chargeType] * 41
							/ Weapon.weaponCostE;
					break;
				case 5:
					this.barWidth = Weapon.chargeTimes[Weapon.chargeType] * 41 / 7000;
					break;
			}
			graphics.setColor(16711680);
			graphics.fillRect(12, 34, this.barWidth - 1, 2);
		}
	}

	// regains one health point per second, up to 99
	private void tickCounter() {
		if (LevelLoader.hero.health < 99) {
			this.menuOffset = (int) (this.menuOffset + elapsedTime);
		}
		if (this.menuOffset >= 1000) {
			LevelLoader.hero.health++;
			this.menuOffset = 0;
		}
	}

	protected final void showNotify() {
		needsRedraw = true;
		this.repaint();
	}

	protected final void hideNotify() {
	}

	static final void sortByKey(int[] keys, int[] values, int lo, int hi) {
		int i = lo;
		int j = hi;
		if (hi > lo) {
			int pivot = keys[(lo + hi) / 2];

			while (i <= j) {
				while (i < hi && keys[i] < pivot) {
					++i;
				}

				while (j > lo && keys[j] > pivot) {
					--j;
				}

				if (i <= j) {
					int temp = keys[i];
					keys[i] = keys[j];
					keys[j] = temp;
					temp = values[i];
					values[i] = values[j];
					values[j] = temp;
					++i;
					--j;
				}
			}

			if (lo < j) {
				sortByKey(keys, values, lo, j);
			}

			if (i < hi) {
				sortByKey(keys, values, i, hi);
			}
		}
	}

	private static void quickSort(int[] array, int lo, int hi) {
		int i = lo;
		int j = hi;
		if (hi > lo) {
			int pivot = array[(lo + hi) / 2];

			while (i <= j) {
				while (i < hi && array[i] < pivot) {
					++i;
				}

				while (j > lo && array[j] > pivot) {
					--j;
				}

				if (i <= j) {
					int temp = array[i];
					array[i] = array[j];
					array[j] = temp;
					++i;
					--j;
				}
			}

			if (lo < j) {
				quickSort(array, lo, j);
			}

			if (i < hi) {
				quickSort(array, i, hi);
			}
		}
	}

	// shakes the view for five steps, then restores the saved positions
	private void shakeScreen() {
		if (chargeStep == 0) {
			savedCameraX = LevelLoader.cameraX;
			savedCameraY = LevelLoader.cameraY;
			savedLayerX = LevelLoader.hero.tileX;
			savedLayerY = LevelLoader.hero.tileY;
			lastX = this.world.tileMap.scrollX;
			lastY = this.world.tileMap.scrollY;
		}

		if (chargeStep >= 5) {
			LevelLoader.cameraX = savedCameraX;
			LevelLoader.cameraY = savedCameraY;
			this.world.tileMap.scrollX = lastX;
			this.world.tileMap.scrollY = lastY;
			LevelLoader.hero.tileX = savedLayerX;
			LevelLoader.hero.tileY = savedLayerY;
			chargeStep = 0;
			Weapon.hitLanded = false;
			return;
		}
		++chargeStep;
		int offsetX = Rng.nextInt(5);
		int offsetY = Rng.nextInt(5);
		camX += offsetX;
		camY += offsetY;
		this.world.tileMap.scrollX -= offsetX;
		this.world.tileMap.scrollY -= offsetY;
		LevelLoader.hero.tileX -= offsetX;
		LevelLoader.hero.tileY -= offsetY;
	}

	private static int scaleValue(int value, int fromMax, int toMax) {
		value = (value << 4) * (toMax << 4) / (fromMax << 4);
		return value >> 4;
	}

	private static void paintSlider(Graphics graphics, Sprite sprite, int x, int y, int length) {
		int halfWidth = sprite.getWidth();
		int sliderLen = length - (halfWidth << 1);

		if (sprite == GameResources.sprites[GameResources.spriteId113]) {
			graphics.setColor(0);
			graphics.drawLine(x + halfWidth, y, x + halfWidth + sliderLen, y);
			graphics.setColor(4473924);
			graphics.drawLine(x + halfWidth, y + 1, x + halfWidth + sliderLen, y + 1);
			graphics.setColor(7829367);
			graphics.fillRect(x + halfWidth, y + 2, sliderLen, 3);
			graphics.setColor(5592405);
			graphics.fillRect(x + halfWidth, y + 5, sliderLen, 2);
			graphics.setColor(4473924);
			graphics.drawLine(x + halfWidth, y + 7, x + halfWidth + sliderLen, y + 7);
			graphics.setColor(0);
			graphics.drawLine(x + halfWidth, y + 8, x + halfWidth + sliderLen, y + 8);
			graphics.setColor(2236962);
			graphics.fillRect(x + halfWidth, y + 9, sliderLen, 2);
			graphics.setColor(3355443);
			graphics.drawLine(x + halfWidth, y + 11, x + halfWidth + sliderLen, y + 11);
		} else if (sprite == GameResources.sprites[GameResources.spriteId114]) {
			graphics.setColor(0);
			graphics.drawLine(x + halfWidth, y, x + halfWidth + sliderLen, y);
			graphics.setColor(9109761);
			graphics.drawLine(x + halfWidth, y + 1, x + halfWidth + sliderLen, y + 1);
			graphics.setColor(14614528);
			graphics.fillRect(x + halfWidth, y + 2, sliderLen, 3);
			graphics.setColor(12845056);
			graphics.fillRect(x + halfWidth, y + 5, sliderLen, 2);
			graphics.setColor(9109761);
			graphics.drawLine(x + halfWidth, y + 7, x + halfWidth + sliderLen, y + 7);
			graphics.setColor(0);
			graphics.drawLine(x + halfWidth, y + 8, x + halfWidth + sliderLen, y + 8);
			graphics.setColor(2236962);
			graphics.fillRect(x + halfWidth, y + 9, sliderLen, 2);
			graphics.setColor(3355443);
			graphics.drawLine(x + halfWidth, y + 11, x + halfWidth + sliderLen, y + 11);
		}

		sprite.setFrame(0);
		((Layer) sprite).setPosition(x, y);
		sprite.paint(graphics);
		sprite.setFrame(1);
		((Layer) sprite).setPosition(x + halfWidth + sliderLen, y);
		sprite.paint(graphics);
	}

	private void paintFrame(Graphics graphics, int x, int y, int w, int h, int extra) {
		graphics.setColor(7434608);
		graphics.fillRect(x + 5, y + 1, w - 10, 3);
		graphics.fillRect(x + 1, y + 5, 3, h - 10);
		graphics.fillRect(x + w - 3, y + 5, 2, h - 10);
		graphics.setColor(5987162);
		graphics.fillRect(x + 3, y + 3, w - 6, h - 6);
		graphics.setColor(4342338);
		graphics.fillRect(x + 5, y + 5, w - 10, h - 10);
		graphics.setColor(3223857);
		graphics.fillRect(x + 10, y + 10, w - 32, h - 32);
		graphics.setColor(65792);
		graphics.fillRect(x + 13, y + 10, w - 39, h - 32);
		graphics.setColor(5987162);
		graphics.fillRect(x + 29, y + h - 24, w - 17 - 29, 3);
		graphics.setColor(3223857);
		graphics.drawLine(x + 29, y + h - 25, x + w - 13, y + h - 25);
		graphics.drawLine(x + 10, y + 12, x + 10 + w - 17, y + 12);
		graphics.fillRect(x + 29, y + h - 6, w - 17 - 29, 3);
		graphics.setColor(0);
		graphics.drawLine(x, y + 15, x, y + h - 15);
		graphics.drawLine(x + 15, y, x + w - 15, y);
		graphics.drawLine(x + w - 1, y + 15, x + w - 1, y + h - 15);
		graphics.fillRect(x + 15, y + h - 3, w - 20, 3);
		Sprite corner = GameResources.sprites[GameResources.spriteId108];
		int cornerW = ((Layer) corner).getWidth();
		int cornerH = ((Layer) corner).getHeight();
		corner.setFrame(0);
		((Layer) corner).setPosition(x, y);
		corner.paint(graphics);
		corner.setFrame(1);
		((Layer) corner).setPosition(x + w - cornerW, y);
		corner.paint(graphics);
		corner.setFrame(2);
		((Layer) corner).setPosition(x, y + h - cornerH);
		corner.paint(graphics);
		corner.setFrame(3);
		((Layer) corner).setPosition(x + w - cornerW, y + h - cornerH);
		corner.paint(graphics);
		int firstSlider = shakeX / 3;
		int secondSlider = shakeX / 6;
		int thirdSlider = shakeX / 6;
		graphics.drawImage(GameResources.resourceImages[GameResources.spriteId115], x + w - 15 - 9, y + 5, 0);
		graphics.drawImage(GameResources.resourceImages[GameResources.spriteId116],
				x + w - (thirdSlider + 10) + thirdSlider - 8, y + h - 38,
				0);
		graphics.drawImage(GameResources.resourceImages[GameResources.spriteId117], x + w - 50, y + 5, 0);
		graphics.drawImage(GameResources.resourceImages[GameResources.spriteId111], x + w - 15, y + 14, 0);
		paintSlider(graphics, GameResources.sprites[GameResources.spriteId113], x + 14, y + h - 19, firstSlider);
		paintSlider(graphics, GameResources.sprites[GameResources.spriteId113],
				x + w - (thirdSlider + 18 + secondSlider), y + h - 19,
				secondSlider);
		paintSlider(graphics, GameResources.sprites[GameResources.spriteId114], x + w - (thirdSlider + 10), y + h - 19,
				thirdSlider);
		graphics.setColor(0);
		graphics.fillRect(x + 15, y + 15, w - 15 - GameResources.spriteParam30B, h - 15 - GameResources.spriteParam28);
	}

	// two columns of four cells
	private void drawShopGrid(Graphics graphics, int x, int y, int w, int h) {
		this.cellGapY = (h - 5 * this.cellGapX) / 4 + 2;
		this.cellHeightExtra = w - 3 * this.cellWidth2 >> 1;

		for (int row = 0; row < 4; row++) {
			graphics.setColor(4342338);
			graphics.fillRect(x + this.cellWidth2 + 1, y - 3 + (row + 1) * this.cellGapX + row * this.cellGapY,
					this.cellHeightExtra, this.cellGapY);
			graphics.setColor(2236962);
			graphics.fillRect(x + 1 + this.cellWidth2 + 1, y - 3 + (row + 1) * this.cellGapX + row * this.cellGapY + 1,
					this.cellHeightExtra - 1, this.cellGapY - 1);
		}

		for (int row = 0; row < 4; row++) {
			graphics.setColor(4342338);
			graphics.fillRect(x + this.cellHeightExtra + (this.cellWidth2 << 1) + 1,
					y - 3 + (row + 1) * this.cellGapX + row * this.cellGapY, this.cellHeightExtra, this.cellGapY);
			graphics.setColor(2236962);
			graphics.fillRect(x + 1 + this.cellHeightExtra + (this.cellWidth2 << 1) + 1,
					y - 3 + (row + 1) * this.cellGapX + row * this.cellGapY + 1, this.cellHeightExtra - 1,
					this.cellGapY - 1);
		}
	}

    private void drawMenuPanel(Graphics g, int x, int y, int panelWidth, int panelHeight) {
        paintFrame(g, 176 - panelWidth, y, panelWidth, panelHeight, 0);
        int innerHeight = panelHeight - 15 - GameResources.spriteParam28;
        int innerWidth = panelWidth - 15 - 28;
        int padding = y + 15;
        int wallUp = x + 15;
        g.setColor(0);
        g.fillRect(wallUp, padding, innerWidth, innerHeight);
        g.setColor(16711680);
        if (screenMode == 4) {
            g.drawRect(wallUp, padding + 1, innerWidth, innerHeight);
        }
        if (screenMode == 3) {
            g.drawRect(wallUp, padding, innerWidth, innerHeight);
        }
        int textHeightOpt = 0;
        if (screenMode == 3) {
            textHeightOpt = (innerHeight - hintTexts.length * 3) / hintTexts.length;
        }
        if (screenMode == 4) {
            textHeightOpt = (innerHeight - pauseMenuItems.length * 3) / pauseMenuItems.length;
        }
        int buttonWidth2 = innerWidth - 2 - 4;
        hitShakeY = 3;
        shakeX = buttonWidth2;
        hitShakeX = textHeightOpt;
        bossSpawnTimer = 2;
        if (screenMode == 3) {
            int i = 0;
            while (i < hintTexts.length) {
                g.setColor(4342338);
                g.fillRect(wallUp + 2 + 1, padding + 3 + i * (textHeightOpt + 3), buttonWidth2, textHeightOpt);
                g.setColor(2236962);
                g.fillRect(wallUp + 2 + 2, padding + 3 + 1 + i * (textHeightOpt + 3), buttonWidth2 - 1, textHeightOpt - 1);
                i++;
            }
        }
        if (screenMode == 4) {
            int i = 0;
            while (i < pauseMenuItems.length) {
                g.setColor(4342338);
                g.fillRect(wallUp + 2 + 1, padding + 3 + i * (textHeightOpt + 3), buttonWidth2, textHeightOpt);
                g.setColor(2236962);
                g.fillRect(wallUp + 2 + 2, padding + 3 + 1 + i * (textHeightOpt + 3), buttonWidth2 - 1, textHeightOpt - 1);
                i++;
            }
        }
        drawRedBox(g, x + 15 + bossSpawnTimer + 1, y + 15 + hitShakeY + animFrame * (hitShakeX + hitShakeY), shakeX, hitShakeX);
        int padding2 = y + 15;
        int wallUp2 = x + 15;

        g.setFont(fontMedium);
        if (screenMode == 3) {
            int i = 0;
            while (i < hintTexts.length) {
                g.setColor(16777215);
                g.drawString(hintTexts[i], wallUp2 + bossSpawnTimer + 12, padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX - fontMediumHeight >> 1), 20);
                int x1 = wallUp2 + bossSpawnTimer + 4;
                int y1 = padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX >> 1) - 4;
                int x2 = wallUp2 + bossSpawnTimer + 4;
                int y2 = padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX >> 1) + 8 - 4;
                int x3 = wallUp2 + bossSpawnTimer + 8;
                int y3 = padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX >> 1) + 4 - 4;
                g.fillTriangle(x1, y1, x2, y2, x3, y3);
                i++;
            }
        }
        if (screenMode == 4) {
            int i = 0;
            while (i < pauseMenuItems.length) {
                g.setColor(16777215);
                g.drawString(pauseMenuItems[i], wallUp2 + bossSpawnTimer + 12, padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX - lineHeight >> 1), 20);
                int x1 = wallUp2 + bossSpawnTimer + 4;
                int y1 = padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX >> 1) - 4;
                int x2 = wallUp2 + bossSpawnTimer + 4;
                int y2 = padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX >> 1) + 8 - 4;
                int x3 = wallUp2 + bossSpawnTimer + 8;
                int y3 = padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX >> 1) + 4 - 4;
                g.fillTriangle(x1, y1, x2, y2, x3, y3);
                i++;
            }
        }
    }

    private void initZombieDigging() {
        try {
            int i = selectLevelData(new byte[0])[stage] + LevelLoader.stageLayouts[stage] + 1;
            int j = i;
            int k = i;
            platformX = new int[i];
            platformY = new int[j];
            highScores = new int[j];
            cellHeights = new int[j];
            tileSolid = new boolean[j];
            sprites = new Sprite[j];
            for (int l = 0; l < k; l++) {
                sprites[l] = GameResources.sprites[GameResources.spriteId118];
                tileSolid[l] = false;
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("initZombieDigging error: ").append(exception).toString());
        }
    }

    private void updateZombiesDigging() {
        try {
            int i = killCount = selectLevelData(new byte[0])[stage] + LevelLoader.stageLayouts[stage] + 1;
            if (framesSinceInput == 2) {
                selectedSlot = 300;
            } else {
                if (stage == 9) {
                    selectedSlot = 4000;
                } else {
                    selectedSlot = 1000;
                }
            }
            if (frameDelay < selectedSlot + 300) {
                frameDelay += elapsedTime;
            }
            for (int l = 0; l < i; l++) {
                // -1979 marks a slot whose zombie has finished digging out
                if (highScores[l] != -1979) {
                    if (LevelLoader.actors[l].figureType != 1 && LevelLoader.actors[l].figureType != 2) {
                        if (frameDelay > selectedSlot) {
                            frameDelay = 0;
                            tileSolid[l] = true;
                        }
                        if (tileSolid[l]) {
                            if (platformX[l] < 31) {
                                platformX[l]++;
                            } else {
                                platformX[l] = 0;
                                highScores[l] = -1979;
                                LevelLoader.actors[l].isDying = true;
                                LevelLoader.actors[l].isLocked = true;
                                LevelLoader.actors[l].active = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("updateZombiesDigging error: ").append(exception).toString());
        }
    }

    private void paintZombieDigging(Graphics g) {
        try {
            int j = selectLevelData(new byte[0])[stage] + LevelLoader.stageLayouts[stage] + 1;
            for (int i = 0; i < j; i++) {
                if (highScores[i] != -1979) {
                    if (LevelLoader.actors[i].figureType != 1 && LevelLoader.actors[i].figureType != 2) {
                        if (LevelLoader.actors[i].figureType != 4) {
                            if (tileSolid[i]) {
                                platformY[i] = platformX[i] >> 3;
                                sprites[i].setFrame(platformY[i]);
                                ((Layer) sprites[i]).setPosition(highScores[i] - LevelLoader.cameraX - 20 + LevelLoader.actors[1].drawOffsetX + 5, cellHeights[i] - LevelLoader.cameraY - topMargin - 10);
                                sprites[i].paint(g);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("paintZombieDigging error: ").append(exception).toString());
        }
    }

    private void drawTopBar(Graphics graphics, int x, int y, int extra) {
        int topTextHeight = boldFontHeight;
        int statusBarHeight = barHeight << 1;
        int levelLabelHeight = font.stringWidth("NEWS 24") + 1;
        int whiteSpaceHeight = 164 - levelLabelHeight;
        int topRectHeight = (topTextHeight << 2) + 7;
        graphics.setColor(0);
        graphics.fillRect(3, y, 170, topRectHeight);
        graphics.setColor(9240576);
        graphics.fillRect(5, y + topRectHeight - statusBarHeight - 2, 166, statusBarHeight);
        graphics.setColor(0);
        graphics.fillRect(3 + levelLabelHeight + 2, y + topRectHeight - statusBarHeight - 2, 2, statusBarHeight);
        graphics.setColor(16777215);
        graphics.fillRect(3 + levelLabelHeight + 2 + 2, y + 2, 164 - levelLabelHeight, topRectHeight - 2 - 2 - 2 - statusBarHeight);
        Font levelFont = font;
        graphics.setFont(levelFont);
        graphics.setColor(0);
        if (screenMode == 19 || screenMode == 14) {
            if (screenMode == 14) {
                if (levelFont.stringWidth(textTable.getString2("GLORY_TO_HERO")) >= whiteSpaceHeight) {
                    System.out.println(">= whiteRectW");
                    graphics.setColor(0);
                    String victoryText = textTable.getString2("VICTORY");
                    graphics.drawString(victoryText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(victoryText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
                    graphics.setColor(16777215);
                    String pointsText = textTable.getString2("SCORE");
                    graphics.drawString(new StringBuffer().append(pointsText).append(": ").toString(), 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(pointsText) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2, 0);
                    String scoreText = new StringBuffer().append(score + money).append("").toString();
                    graphics.drawString(scoreText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(scoreText) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2 + barHeight, 0);
                } else {
                    System.out.println("< whiteRectW");
                    graphics.setColor(0);
                    String glory = textTable.getString2("GLORY_TO_HERO");
                    graphics.drawString(glory, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(glory) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
                    graphics.setColor(16777215);
                    graphics.drawString(textTable.getString2("CONTINUE"), 170, 202 - levelFont.getHeight(), 24);
                    String achievedText = textTable.getString2("ACHIEVED_SCORE");
                    graphics.drawString(new StringBuffer().append(achievedText).append(": ").toString(), 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(achievedText) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2, 0);
                    String highScoreText = new StringBuffer().append(score + money).append("").toString();
                    graphics.drawString(highScoreText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(new StringBuffer().append(score + money).append("").toString()) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2 + barHeight, 0);
                }
            } else if (screenMode == 19) {
                String showText = textTable.getString2("NEW_TV_SHOW");
                graphics.drawString(showText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(showText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            }
        } else if (framesSinceInput == 4) {
            String tutorialText = textTable.getString2("TUTORIAL");
            if (levelFont.stringWidth(textTable.getString2("TUTORIAL")) >= whiteSpaceHeight) {
                graphics.drawString(tutorialText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(tutorialText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            } else {
                graphics.drawString(tutorialText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(tutorialText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            }
        } else {
            String levelText = new StringBuffer().append(textTable.getString2("LEVEL")).append(" ").append(framesSinceInput + 1).toString();
            if (levelFont.stringWidth(new StringBuffer().append(textTable.getString2("LEVEL")).append(" ").append(framesSinceInput + 1).toString()) >= whiteSpaceHeight) {
                graphics.drawString(levelText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(new StringBuffer().append(textTable.getString2("LEVEL")).append(" ").append(framesSinceInput + 1).toString()) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            } else {
                graphics.drawString(levelText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(new StringBuffer().append(textTable.getString2("LEVEL")).append(" ").append(framesSinceInput + 1).toString()) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            }
        }
        graphics.setColor(16777215);
        graphics.setFont(font);
        int textBaseline = y + 2 + topTextHeight;
        graphics.drawString("NEWS 24", 5 + (levelLabelHeight >> 1) - (font.stringWidth("NEWS 24") >> 1), textBaseline - barHeight + 1, 0);
        graphics.drawString("16:45", 5 + (levelLabelHeight >> 1) - (font.stringWidth("16:45") >> 1), textBaseline + 1, 0);
        graphics.setColor(16777215);
        graphics.setFont(font);
        if (screenMode == 19) {
            graphics.drawString(firstModelName, 5 + levelLabelHeight + 3, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2, 0);
            graphics.drawString(secondModelName, 5 + levelLabelHeight + 3, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight + barHeight - 2, 0);
        }
        if (screenMode != 19 && screenMode != 14) {
            String scoreLabel = new StringBuffer().append(textTable.getString2("SCORE")).append(": ").toString();
            graphics.drawString(scoreLabel, 5 + levelLabelHeight + 6, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2, 0);
            graphics.drawString("$: ", 5 + levelLabelHeight + 6, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight + barHeight - 2, 0);
            graphics.drawString(new StringBuffer().append("").append(score).toString(), 5 + levelLabelHeight + 6 + font.stringWidth(scoreLabel), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2, 0);
            graphics.drawString(new StringBuffer().append("").append(money).toString(), 5 + levelLabelHeight + 6 + font.stringWidth(scoreLabel), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight + barHeight - 2, 0);
        }
    }

    private static void drawSparkLine(Graphics graphics, int step, int x1, int y1, int x2, int y2, int color1, int color2) {
        int width = x2 - x1;
        int height = y2 - y1;
        int divisions;
        if (Math.abs(width) > Math.abs(height)) {
            divisions = Math.abs(width);
        } else {
            divisions = Math.abs(height);
        }
        int countdown = Rng.nextInt(10);
        // per-pixel step along the line in 8.8 fixed point
        int fixedStepX = (width << 8 << 8) / (divisions << 8);
        int fixedStepY = (height << 8 << 8) / (divisions << 8);
        int cursorX = x1 << 8;
        int cursorY = y1 << 8;
        for (int i = 1; i <= divisions; i++) {
            cursorX += fixedStepX;
            cursorY += fixedStepY;
            if (countdown > 0) {
                countdown--;
            } else {
                countdown = Rng.nextInt(10);
                int newX = (cursorX >> 8) + Rng.nextOffset(4);
                int newY = (cursorY >> 8) + Rng.nextOffset(4);
                int rnd = Rng.nextInt(2);
                graphics.setColor(rnd == 0 ? color1 : color2);
                graphics.drawLine(x1, y1, newX, newY);
                x1 = newX;
                y1 = newY;
            }
        }
    }

    private static void drawPlayerHealthBar(Graphics g) {
        if (stage == 9) {
            g.setColor(13412898);
            g.fillRect(LevelLoader.actors[1].tileX - (LevelLoader.actors[1].frameWidth >> 1) - LevelLoader.cameraX, LevelLoader.actors[1].tileY - (LevelLoader.actors[1].frameHeight + 10) - LevelLoader.cameraY, LevelLoader.actors[1].frameWidth, 4);
            g.setColor(12255232);
            g.fillRect(LevelLoader.actors[1].tileX - (LevelLoader.actors[1].frameWidth >> 1) + 1 - LevelLoader.cameraX, LevelLoader.actors[1].tileY - (LevelLoader.actors[1].frameHeight + 10) + 1 - LevelLoader.cameraY, LevelLoader.actors[1].health * (LevelLoader.actors[1].frameWidth - 2) / Figure.healthBoss, 2);
        }
    }

    private static void drawProgressBar2(Graphics graphics) {
        graphics.setClip(0, topMargin, 176, 4);
        graphics.setColor(2829099);
        graphics.fillRect(0, topMargin, 176, 4);
        graphics.setColor(4342338);
        graphics.fillRect(0, topMargin + 1, 176, 2);
        graphics.setColor(6684672);
        graphics.fillRect(158, topMargin + 1, 24, 2);
        graphics.setColor(16711680);
        graphics.fillRect(0, topMargin + 1, ((stage + 1) * 176 / 10), 2);
        for (int i = 1; i < 11; i++) {
            graphics.setColor(7829367);
            graphics.fillRect(i * 281 >> 4, topMargin + 1, 1, 2);
        }
    }

    private static void updateMultiplyParticles() {
        try {
            for (int i = 0; i < keyBuffer.length; i++) {
                if (keyBuffer[i] != -1979) {
                    keyBuffer[i]++;
                    if (keyBuffer[i] >= 8) keyHeld[i] = true;
                    if (keyHeld[i]) {
                        int f3 = 1;
                        while (f3 < 31) {
                            int j = Rng.nextOffset(4);
                            int k = Rng.nextOffset(4);
                            ParticleSystem.spawn(
                                    chargeX[i], chargeY[i], chargeSpeed[i],
                                    j * 3, k * 3,
                                    j <= 0 ? -1 : 1,
                                    k <= 0 ? -1 : 1,
                                    1 + Rng.nextInt(3), 0, 0);
                            f3++;
                        }
                        keyBuffer[i] = -1979;
                    }
                }
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("updateMultiplyParticles error: ").append(exception).toString());
        }
    }

    public static void createMultiplyParticles(int x, int y, int direction) {
        try {
            particleCursor++;
            if (particleCursor > keyBuffer.length - 1) {
                particleCursor = 0;
            }
            keyBuffer[particleCursor] = 0;
            chargeX[particleCursor] = x;
            chargeY[particleCursor] = y;
            chargeSpeed[particleCursor] = direction;

            int i4 = 0;
            while (i4 < keyBuffer.length) {
                if (keyBuffer[i4] != -1979) {
                    int f3 = 1;
                    while (f3 < 31) {
                        int j = Rng.nextOffset(4);
                        int k = Rng.nextOffset(4);
                        ParticleSystem.spawn(
                                x, y, direction,
                                j * 3, k * 3,
                                j <= 0 ? -1 : 1,
                                k <= 0 ? -1 : 1,
                                1 + Rng.nextInt(3), 0, 0);
                        f3++;
                    }
                }
                i4++;
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("createMultiplyParticles error: ").append(exception).toString());
        }
    }

    public static void addFloatingText(int x, int y, String s) {
        bonusCount++;
        if (bonusCount >= 20) bonusCount = 0;
        bulletActive[bonusCount] = true;
        bulletX[bonusCount] = x;
        bulletY[bonusCount] = y;
        bulletLabels[bonusCount] = s;
    }

    private static void drawFloatingTexts(Graphics g) {
        int idx = 0;
        while (idx < 20) {
            if (bulletActive[idx]) {
                g.setFont(font);
                g.setColor(16763938);
                bulletSpeed[idx]++;
                if (bulletSpeed[idx] < 20) {
                    bulletY[idx] -= 2;
                } else {
                    bulletActive[idx] = false;
                    bulletSpeed[idx] = 0;
                }
                g.drawString(bulletLabels[idx], bulletX[idx] - LevelLoader.cameraX, bulletY[idx] - LevelLoader.cameraY, 0);
            }
            idx++;
        }
    }

    private void drawUpgradeInfo(Graphics graphics, byte upgradeIndex, int x, int y, int boxWidth, int boxHeight) {
        drawButton(graphics, "", x, y, boxWidth, boxHeight);
        if (screenMode == 9) {
            graphics.setColor(16777215);
            graphics.setFont(font);
            String actual = new StringBuffer().append(textTable.getString2("ACTUAL")).append(": ").toString();
            graphics.drawString(actual, x + 5, y + 3, 0);
            if (Weapon.statTable[selectedUpgrade][upgradeIndex] == -1 || Weapon.statTable[selectedUpgrade][upgradeIndex] == 0) {
                if (Weapon.statTable[selectedUpgrade][upgradeIndex] == 0) {
                    graphics.drawString("---", x + boxWidth - 4, y + 3, 24);
                } else if (Weapon.statTable[selectedUpgrade][upgradeIndex] == -1) {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3, 24);
                }
            } else {
                graphics.drawString(new StringBuffer().append(" ").append(Weapon.statTable[selectedUpgrade][upgradeIndex]).toString(), x + boxWidth - 4, y + 3, 24);
            }
            String upgraded = new StringBuffer().append(textTable.getString2("UPGRADED")).append(": ").toString();
            graphics.drawString(upgraded, x + 5, y + 3 + barHeight, 0);
            if (Weapon.spriteCounts[category][selectedUpgrade] < Weapon.levelTables[upgradeIndex][selectedUpgrade].length) {
                if (Weapon.levelTablesAlt[upgradeIndex][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade]] != -1) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.levelTablesAlt[upgradeIndex][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade]]).toString(), x + boxWidth - 4, y + 3 + barHeight, 24);
                } else {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3 + barHeight, 24);
                }
            } else {
                graphics.drawString("MAX", x + boxWidth - 4, y + 3 + barHeight, 24);
            }
            String priceLabel = new StringBuffer().append(textTable.getString2("PRICE")).append(": ").toString();
            graphics.drawString(priceLabel, x + 5, y + 3 + 2 * barHeight, 0);
            if (Weapon.spriteCounts[category][selectedUpgrade] < Weapon.levelTables[upgradeIndex][selectedUpgrade].length) {
                if (Weapon.levelTables[upgradeIndex][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade]] != -1) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.levelTables[upgradeIndex][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade]]).toString(), x + boxWidth - 4, y + 3 + 2 * barHeight, 24);
                } else {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3 + 2 * barHeight, 24);
                }
            } else {
                graphics.drawString("MAX", x + boxWidth - 4, y + 3 + 2 * barHeight, 24);
            }
        } else {
            if (screenMode == 7) {
                graphics.setColor(65280);
                graphics.setFont(font);
                scrollActive = true;
                if (ArrayUtil.contains(flagsA, upgradeIndex)) {
                    scrollActive = false;
                }
                if (scrollActive) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.levelScores[upgradeIndex]).append(" $").toString(), x + (boxWidth >> 1) - (font.stringWidth(new StringBuffer().append("").append(Weapon.levelScores[upgradeIndex]).append(" $").toString()) >> 1), y + boxHeight - (boxHeight >> 1) - (barHeight >> 1) + (boxHeight % 2 != 0 ? 1 : 0), 0);
                } else if (!scrollActive) {
                    graphics.drawString(textTable.getString2("UPGRADES"), x + (boxWidth >> 1) - (font.stringWidth(textTable.getString2("UPGRADES")) >> 1), y + boxHeight - (boxHeight >> 1) - (barHeight >> 1) + (boxHeight % 2 != 0 ? 1 : 0), 0);
                }
            }
        }
    }

	private void drawCursorRow( Graphics g1,  byte mi, int x, int la) {
		try {
			drawRedBox(g1, x-2, la + selectedUpgrade * barHeight, panelExtraWidth, barHeight);
			g1.setFont(font);
			g1.setColor(0xFFFFFF);
			int y = 0;
			int h = barHeight - 2;
			for (int i=0;i< upgradeLabels.length; i++) {
				g1.drawString(upgradeLabels[i], x, la + i*barHeight+ 1, Graphics.LEFT|Graphics.TOP);
			}
			int n = 4;
			int w = (panelExtraWidth - 4 - upgradeLabelWidth-20)/5;
			if (w < 3) {
				n = 1;
				w = (panelExtraWidth - 4- upgradeLabelWidth - 5)/5;
			}
			for (int j = 0; j < Weapon.spriteFrames[mi].length; j++) {
				for (int k = 0; k < Weapon.spriteFrames[mi][j]; k++) {
					g1.setColor(0x888888);
					g1.drawRect(x + upgradeLabelWidth + k*(w + n), la + j * barHeight + ((barHeight - h) >> 1), w, h);
					for (int l = 0; l < Weapon.spriteCounts[mi][j]; l++) {
						g1.setColor(0xFF0000);
						g1.fillRect(x + upgradeLabelWidth + l*(w+n) + 1, la + j * barHeight + ((barHeight - h) >> 1) +1, w-1, h-1);
					}
				}
				if (Weapon.spriteFrames[mi][j] == 0) {
					g1.setColor(0xFFFFFF);
					g1.drawString("N/A", x + upgradeLabelWidth, la + j * barHeight +1, Graphics.LEFT|Graphics.TOP);
				}
			}

		} catch (Exception e) {
			System.out.println("Error paintUpgradesMenu: " + e);
		}
	}

	private void drawDimBox(Graphics g, int wd, int la, int x, int h, int mi) {

		fadeAlpha++;

		if (shopCol==0) {
			shopCol = -1;
			shopPrices = new int[176*205];

			g.setClip(0, 0, 176, 205);
			bufferImage = Image.createImage(176, 205);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setClip(0, topMargin + 4, 176, 205-bottomMargin-topMargin-4);

			//scroll
			world.tileMap.scrollX = -LevelLoader.cameraX;
			world.tileMap.scrollY = -LevelLoader.cameraY;

			world.tileMap.paint(bufferGraphics);
			ParticleSystem.renderTrails(bufferGraphics);
			PowerUps.drawHazards(bufferGraphics);

			PowerUps.drawPickupFlash(bufferGraphics);
			drawEntities(bufferGraphics);

			drawFloatingTexts(bufferGraphics);
			ParticleSystem.render(bufferGraphics);
			Weapon.drawShots(bufferGraphics);
			Weapon.drawEffects(bufferGraphics);
			paintZombieDigging(bufferGraphics);

			drawPlayerHealthBar(bufferGraphics);
			paintHealthBar(bufferGraphics, 5, 30);

			drawEnemyArrows(bufferGraphics);
			drawTargetArrows(bufferGraphics);

			PowerUps.drawPickups(bufferGraphics);
			drawProgressBar2(bufferGraphics);

			needsRedraw = false;

			bufferGraphics.setClip(0, 0, 176, 205);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setClip(0, 0, 176, 205);
			bufferImage.getRGB(shopPrices, 0, 176, 0, 0, 176, 205);

			// tint the snapshot and make it translucent
			for (int i = 0; i < shopPrices.length; i++) {
				shopPrices[i] = (shopPrices[i]) & 0x00B91F00;
				shopPrices[i] = shopPrices[i] - 0x34000000;
			}
			backImage = Image.createRGBImage(shopPrices, 176, 205, true);
		}

		g.setColor(0x661100);
		g.setClip(0, la, 176, h);
		g.drawRegion(backImage, 0, 0, 176, 205, 0, 0, 0, 0);

		if (fadeAlpha==1) {
			touchDownX = Rng.nextInt(8);
			touchDownY = Rng.nextInt(8);
		}

		// horizontal glitch lines shifted by a random offset
		if ((fadeAlpha > 5 && fadeAlpha < 9+touchDownX) ||
			(fadeAlpha > 11 + touchDownX && fadeAlpha < 11 + touchDownX + touchDownY)) {
			for (int i = 0; i < 68; i++) {
				int o = Rng.nextOffset(30);

				g.drawRegion(backImage, 0, i * 3, 176, 3, 0, o, i*3, 0);
			}
		}

			if (fadeAlpha > 11 + touchDownX + touchDownY) fadeAlpha = 0;

		g.setColor(0xFFFFFF);
		g.fillRect(4, la + 4, 40, 1);
		g.fillRect(4, la + 4, 1, 40);

		g.fillRect(176-40-4, la + 4, 40, 1);
		g.fillRect(176-4, la + 4, 1, 40);

		g.fillRect(4, la + h-4-40, 1, 40);
		g.fillRect(4, la + h-4, 40, 1);

		g.fillRect(176-4, la+h-4-40, 1, 40);
		g.fillRect(176-4-40+1, la+ h-4, 40, 1);

		g.setFont(fontBold);
		g.drawString("[", 10, la + 10, Graphics.LEFT|Graphics.TOP);
		g.drawString("Rec]", 10 + fontBold.stringWidth("[")+2 + (lineHeight >> 1), la + 10, Graphics.LEFT|Graphics.TOP);
		g.setColor(0xCC0000);
		g.setClip(0, 0, 176, 205);
if (fadeAlpha % 20 > 10)
	return;
		g.fillArc(10+fontBold.stringWidth("["), la + 10 + (lineHeight >> 1) - ((lineHeight - 10) >> 1),  (lineHeight >> 1),(lineHeight >> 1), 0, 360);

	}

	private void drawAchievementBar(Graphics g, int x, int y) {
		if (bonusesPending) {
			if (hintShown && lastCheckpoint == -1) {
				messages[0] = textTable.getString2("MINE_MANIAC");
				messageValues[0] = "+1000";
				score += 1000;
				bonusAwarded = true;
			}
			if (retryAvailable && lastCheckpoint == -1) {
				messages[1] = textTable.getString2("GRENADEER");
				messageValues[1] = "+1000";
				score += 1000;
				bonusAwarded = true;
			}
			if (moveLeft && lastCheckpoint == -1) {
				messages[2] = textTable.getString2("UNTOUCHED") + " " + untouchedCount + "x";
				messageValues[2] = "+" + (untouchedCount * 150);
				score += untouchedCount * 150;
				bonusAwarded = true;
			}
			if (moveRight && lastCheckpoint == -1) {
				messages[3] = textTable.getString2("WITHOUT_HELP") + " " + withoutHelpCount + "x";
				messageValues[3] = "+" + (withoutHelpCount * 150);
				score += withoutHelpCount * 150;
				bonusAwarded = true;
			}
			if (canPurchase && lastCheckpoint == -1) {
				messages[4] = textTable.getString2("CLASSIC") + " " + classicCount + "x";
				messageValues[4] = "+" + (classicCount * 150);
				score += classicCount * 150;
				bonusAwarded = true;
			}
			if (moveDown && lastCheckpoint == -1) {
				messages[6] = textTable.getString2("FLAWLESS") + " " + flawlessCount + "x";
				messageValues[6] = "+" + (flawlessCount * 200);
				score += flawlessCount * 200;
				bonusAwarded = true;
			}
			bonusesPending = false;
		}
		if (bonusAwarded && bonusAnimation == -1) {
			bonusAnimation = 0;
			bonusAwarded = false;
		}
		Font f = font;
		for (int i = 0; i < messages.length; i++) {
			// striped background on every second row
			if (i % 2 == 1) {
				g.setColor(0x111111);
				g.fillRect(0, y + i * f.getHeight(), 176, f.getHeight());
			}
			g.setColor(0xFFFFFF);
			g.setFont(f);
			if (messages[i] == "") {
				g.drawString("-", 88 - (f.stringWidth("-") >> 1), y + i * f.getHeight(), 0);
			} else {
				g.drawString(messages[i], 4, y + i * f.getHeight(), 0);
				g.drawString(messageValues[i], 172, y + i * f.getHeight(), 24);
			}
		}
	}


    public final void paint(Graphics g) {
        switch (screenMode) {
            case 1: {
                int xPos = 88 - (GameResources.spriteParam95 >> 1);
                int yPos = 102 - (GameResources.spriteParam70 >> 1);
                int x = xPos;
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.spriteId106], x, yPos, 0);
                break;
            }
            case 2: {
                if (GameResources.menuLoaded) {
                    g.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
                    g.setFont(fontBold8);
                    g.setColor(0xFFFFFF);
                    g.drawString(textTable.getString2("PRESS_FIVE"), 88 - (fontBold8.stringWidth(textTable.getString2("PRESS_FIVE")) >> 1), 205 - (boldFontHeight + 5), 0);
                    if (hasContinue) {
                        hintTexts = new String[]{textTable.getString2("CONTINUE"), textTable.getString2("NEW_GAME"), textTable.getString2("TUTORIAL"), textTable.getString2("TOP_SCORE"), textTable.getString2("OPTIONS"), textTable.getString2("QUIT")};
                        baseY = 5 + lineHeight * hintTexts.length + 2 * GameResources.spriteParam28;
                        break;
                    }
                    if (hasContinue) break;
                    hintTexts = new String[]{textTable.getString2("NEW_GAME"), textTable.getString2("TUTORIAL"), textTable.getString2("TOP_SCORE"), textTable.getString2("OPTIONS"), textTable.getString2("QUIT")};
                    baseY = 5 + lineHeight * hintTexts.length + 2 * GameResources.spriteParam28;
                }
                break;
            }
            case 3: {
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
                ++dropTimer;
                if (dropTimer > 10) {
                    dirtyRegions[0] = true;
                }
                this.drawMenuPanel(g, 176 - mainMenuWidth, buttonX[0], mainMenuWidth, baseY);
                break;
            }
            case 4: {
                if (animFrame > 3) {
                    animFrame = 0;
                }
                if (animFrame < 0) {
                    animFrame = 3;
                }
                if (!fadeEnabled) {
                    this.renderScrolling(g);
                    break;
                }
                this.renderIntro(g);
                break;
            }
            case 5: {
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 5);
                world.tileMap.scrollX = -LevelLoader.cameraX;
                world.tileMap.scrollY = -(LevelLoader.cameraY + 4);
                camX = LevelLoader.cameraX;
                camY = LevelLoader.cameraY;
                if (Weapon.hitLanded) {
                    this.shakeScreen();
                }
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 4);
                world.tileMap.paint(g);
                ParticleSystem.renderTrails(g);
                PowerUps.drawHazards(g);
                PowerUps.drawPickupFlash(g);
                this.drawEntities(g);
                Weapon.drawEffects(g);
                this.drawFloatingTexts(g);
                ParticleSystem.update();
                if (achievementsDue && Weapon.shotHit) {
                    ++bossTimer;
                }
                this.drawEffects(g);
                ParticleSystem.render(g);
                Weapon.drawShots(g);
                Weapon.updateShots();
                if (stage == 9) {
                    switch (LevelLoader.actors[1].facing) {
                        case 0: {
                            bossOffsetX = 0;
                            bossOffsetY = -(LevelLoader.actors[1].frameHeight / 2);
                            break;
                        }
                        case 1: {
                            bossOffsetX = 0;
                            bossOffsetY = -(GameResources.spriteParam41B - 3);
                            break;
                        }
                        case 2: {
                            bossOffsetX = LevelLoader.actors[1].frameWidth >> 1;
                            bossOffsetY = -(LevelLoader.actors[1].frameHeight / 2);
                            break;
                        }
                        case 3: {
                            bossOffsetX = -(LevelLoader.actors[1].frameWidth >> 1);
                            bossOffsetY = -(LevelLoader.actors[1].frameHeight / 2);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    if (stage == 9 && LevelLoader.actors[1].health > 0) {
                        switch (LevelLoader.actors[1].variant) {
                            case 0: {
                                if (LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning) {
                                    bossActive2 = true;
                                    this.drawSparkLine(g, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, LevelLoader.actors[0].tileY - LevelLoader.cameraY - 20, LevelLoader.actors[1].tileX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].tileY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                                    this.drawSparkLine(g, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, LevelLoader.actors[0].tileY - LevelLoader.cameraY - 20, LevelLoader.actors[1].tileX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].tileY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                                    int rx = Rng.nextOffset(8);
                                    ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, LevelLoader.actors[0].tileY - 20 + 15, rx, -(10 + Rng.nextInt(8)), rx <= 0 ? -1 : 1, 5, 1 + Rng.nextInt(2), 16746547, 0);
                                    if (LevelLoader.actors[1].strikeFrame % 2 != 1) break;
                                    LevelLoader.hero.health -= 2;
                                    break;
                                }
                                bossActive2 = false;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
                this.paintZombieDigging(g);
                if (stage == 9 && LevelLoader.actors[1].health > 0) {
                    this.drawPlayerHealthBar(g);
                } else if (stage == 9 && LevelLoader.actors[1].health <= 0) {
                    int ra = Rng.nextOffset(15);
                    ParticleSystem.spawn(LevelLoader.actors[1].tileX - (LevelLoader.actors[1].frameWidth >> 1), LevelLoader.actors[1].tileY - (LevelLoader.actors[1].frameHeight >> 1), LevelLoader.actors[1].tileY, ra, -(30 + Rng.nextInt(12)), ra <= 0 ? -4 : 4, 20, 0, 0xFFFFFF, 1);
                    LevelLoader.actors[1].isLocked = false;
                    LevelLoader.actors[1].active = false;
                }
                this.paintHealthBar(g, 5, 30);
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 5);
                this.drawEnemyArrows(g);
                this.drawTargetArrows(g);
                PowerUps.drawPickups(g);
                int yPosOrig = topMargin + 20;
                int xPos = 88;
                int y = yPosOrig;
                int x = xPos;
                if (comboShown) {
                    if (comboLevel == 5 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString2("SCORE")).append(" ").append(textTable.getString2("MULTIPLIER")).append(" ").append("5x").toString();
                        comboColorA = 3377356;
                        comboColorB = 16750882;
                        comboPending = true;
                    }
                    if (comboLevel == 10 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString2("SCORE")).append(" ").append(textTable.getString2("MULTIPLIER")).append(" ").append("10x").toString();
                        comboColorA = 13378082;
                        comboColorB = 16763972;
                        comboPending = true;
                    }
                    if (comboLevel == 15 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString2("SCORE")).append(" ").append(textTable.getString2("MULTIPLIER")).append(" ").append("15x").toString();
                        comboColorA = 3394628;
                        comboColorB = 17544;
                        comboPending = true;
                    }
                    if (comboLevel == 20 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString2("SCORE")).append(" ").append(textTable.getString2("MULTIPLIER")).append(" ").append("20x").toString();
                        comboColorA = 16733491;
                        comboColorB = 6728243;
                        comboPending = true;
                    }
                    if (comboLevel == 25 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString2("SCORE")).append(" ").append(textTable.getString2("MULTIPLIER")).append(" ").append("25x").toString();
                        comboColorA = 6702301;
                        comboColorB = 10053358;
                        comboPending = true;
                    }
                    if (comboLevel == 30 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString2("SCORE")).append(" ").append(textTable.getString2("MULTIPLIER")).append(" ").append("30x").toString();
                        comboColorA = 0xFFFFFF;
                        comboColorB = 0;
                        comboPending = true;
                    }
                    comboShown = false;
                }
                if (comboPending && comboFlashTimer == -1) {
                    comboFlashTimer = 0;
                    comboPending = false;
                }
                if (comboFlashTimer != -1) {
                    ++comboFlashTimer;
                    if (comboFlashTimer < 20) {
                        g.setColor(comboColorA);
                    } else if (comboFlashTimer > 20) {
                        if (comboFlashTimer % 2 == 0) {
                            g.setColor(comboColorA);
                        }
                        if (comboFlashTimer % 2 == 1) {
                            g.setColor(comboColorB);
                        }
                    }
                    g.setFont(fontBold8);
                    g.drawString(comboText, x - (fontBold8.stringWidth(comboText) >> 1), y - (fontBold8.getHeight() >> 1), 0);
                    if (comboFlashTimer >= inputWidth) {
                        comboFlashTimer = -1;
                    }
                }
                yPosOrig = topMargin + 20 + fontLargeBoldHeight;
                xPos = 88;
                y = yPosOrig;
                x = xPos;
                if (killPending) {
                    if (cursorX >= 7 && cursorX < 12 && lastCheckpoint == -1) {
                        multiKillText = new StringBuffer().append("MULTI ZOMBIE").append(textTable.getString2("KILL")).append("(+200)").toString();
                        score += 200;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0;
                        checkpointSet = true;
                    }
                    if (cursorX >= 12 && lastCheckpoint == -1) {
                        multiKillText = new StringBuffer().append("MEGA ZOMBIE").append(textTable.getString2("KILL")).append("(+500)").toString();
                        score += 500;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0xFF0000;
                        checkpointSet = true;
                    }
                    if (cursorY >= 3 && cursorY < 6 && lastCheckpoint == -1) {
                        multiKillText = new StringBuffer().append("MULTI GHOST").append(textTable.getString2("KILL")).append("(+400)").toString();
                        score += 400;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0;
                        checkpointSet = true;
                    }
                    if (cursorY >= 6 && lastCheckpoint == -1) {
                        multiKillText = new StringBuffer().append("MEGA GHOST").append(textTable.getString2("KILL")).append("(+900)").toString();
                        score += 900;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0xFF0000;
                        checkpointSet = true;
                    }
                    killPending = false;
                }
                if (checkpointSet && lastCheckpoint == -1) {
                    lastCheckpoint = 0;
                    checkpointSet = false;
                }
                if (lastCheckpoint != -1) {
                    ++lastCheckpoint;
                    if (lastCheckpoint < 20) {
                        g.setColor(multiKillColorA);
                    } else if (lastCheckpoint > 20) {
                        if (lastCheckpoint % 2 == 0) {
                            g.setColor(multiKillColorA);
                        }
                        if (lastCheckpoint % 2 == 1) {
                            g.setColor(multiKillColorB);
                        }
                    }
                    g.setFont(fontBold);
                    g.drawString(multiKillText, x - (fontBold.stringWidth(multiKillText) >> 1), y - (fontBold.getHeight() >> 1), 0);
                    if (lastCheckpoint >= noticeWidth) {
                        lastCheckpoint = -1;
                    }
                }
                if (stage == 9 && LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0) {
                    achieveTimer = (int)((long)achieveTimer + elapsedTime);
                    if (achieveTimer > 2000) {
                        this.drawTextBox(g, font, "", "", 0, topMargin + 4, 176, 8 * barHeight + lineHeight + 2, 0xFFFFFF, true);
                        this.drawAchievementBar(g, 0, topMargin + 6 + lineHeight);
                        g.setColor(3342336);
                        g.fillRect(0, topMargin + 6, 176, lineHeight);
                        g.setFont(fontBold);
                        g.setColor(0xFFFFFF);
                        g.drawString(textTable.getString2("ACHIEVEMENTS"), 88 - (fontBold.stringWidth(textTable.getString2("ACHIEVEMENTS")) >> 1), topMargin + 6, 0);
                    }
                }
                g.setColor(0xFF0000);
                this.paintPanels(g);
                needsRedraw = false;
                break;
            }
            case 6: {
                this.renderGame(g);
                break;
            }
            case 7: {
                gameTicks = 205 - topMargin - bottomMargin;
                fontBold8.getHeight();
                g.setClip(0, topMargin, 176, 205 - topMargin - bottomMargin);
                world.tileMap.paint(g);
                this.drawEntities(g);
                this.paintPanels(g);
                g.setFont(font);
                menuRows = topMargin + 4;
                g.setClip(0, 0, 176, 205);
                this.paintFrame(g, buttonX[2] - bufferA[2], menuRows, 176, gameTicks, 0);
                int xPos = 0;
                int yPos = 0;
                if (category > 7) {
                    category = 0;
                }
                if (category < 0) {
                    category = 7;
                }
                if (category >= 0 && category <= 3) {
                    xPos = buttonX[2] - bufferA[2] + GameResources.spriteParam30B - 15 + cellWidth2 + 1;
                    yPos = menuRows + GameResources.spriteParam28 - 14 - 2 + 1 + (category + 1) * cellGapX + category * cellGapY;
                } else if (category >= 4 && category <= 7) {
                    xPos = buttonX[2] - bufferA[2] + GameResources.spriteParam30B - 15 + (cellWidth2 << 1) + 1 + cellHeightExtra;
                    yPos = menuRows + GameResources.spriteParam28 - 14 - 2 + 1 + (category + 1 - 4) * cellGapX + (category - 4) * cellGapY;
                }
                this.drawShopGrid(g, buttonX[2] - bufferA[2] + GameResources.spriteParam30B - 15, menuRows + GameResources.spriteParam28 - 14 + 1, 176 - (GameResources.spriteParam30B << 1) + 15 + 1, gameTicks - (GameResources.spriteParam28 << 1) + 14 - 1);
                // highlight of the selected shop cell
                int cursorW = cellHeightExtra;
                int cursorH = cellGapY;
                int rectY = yPos - 1;
                g.setColor(0xFF0000);
                g.drawRect(xPos, rectY, cursorW, cursorH);
                g.setColor(3997963);
                g.fillRect(xPos + 1, rectY + 1, cursorW - 1, cursorH - 1);
                this.drawSpriteRows(g, menuRows);
                if (yPos + cellGapY + barHeight + 6 >= 205 - bottomMargin) {
                    this.drawUpgradeInfo(g, category, xPos + 4, yPos - (barHeight + 7), font.stringWidth(textTable.getString2("UPGRADES")) + 6, barHeight + 6);
                } else {
                    this.drawUpgradeInfo(g, category, xPos + 4, yPos + cellGapY, font.stringWidth(textTable.getString2("UPGRADES")) + 6, barHeight + 6);
                }
                this.drawProgressBar2(g);
                this.drawResultPanel(g, 176);
                int labelW = 8 + (font.stringWidth(" $") + "999999".length() * GameResources.digitWidth);
                this.drawButton(g, "", 176 - labelW, 0, labelW, topMargin);
                NumberRenderer.drawDigits(new StringBuffer().append(money).append(" ").toString(), GameResources.resourceImages[0], 171 - font.stringWidth(" $") - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth - (new StringBuffer().append("").append(money).toString().length() - 1), topMargin - GameResources.spriteParam7 >> 1, g);
                g.drawString("$", 171, topMargin - barHeight >> 1, 24);
                break;
            }
            case 8: {
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - 4);
                world.tileMap.paint(g);
                ParticleSystem.renderTrails(g);
                PowerUps.drawHazards(g);
                Weapon.drawEffects(g);
                this.drawEntities(g);
                this.drawFloatingTexts(g);
                ParticleSystem.render(g);
                Weapon.drawShots(g);
                if (stage == 9 && LevelLoader.actors[1].variant == 0) {
                    if (LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning) {
                        bossActive2 = true;
                        this.drawSparkLine(g, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, LevelLoader.actors[0].tileY - LevelLoader.cameraY - 20, LevelLoader.actors[1].tileX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].tileY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                        this.drawSparkLine(g, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, LevelLoader.actors[0].tileY - LevelLoader.cameraY - 20, LevelLoader.actors[1].tileX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].tileY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                        int rx = Rng.nextOffset(8);
                        ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, LevelLoader.actors[0].tileY - 20 + 15, rx, -(10 + Rng.nextInt(8)), rx <= 0 ? -1 : 1, 5, 1 + Rng.nextInt(2), 16746547, 0);
                    } else {
                        bossActive2 = false;
                    }
                }
                this.paintZombieDigging(g);
                this.drawPlayerHealthBar(g);
                this.paintHealthBar(g, 5, 30);
                this.drawEnemyArrows(g);
                this.drawTargetArrows(g);
                this.drawProgressBar2(g);
                needsRedraw = true;
                this.paintPanels(g);
                needsRedraw = false;
                this.paintPanels(g);
                g.setClip(0, 0, 176, 205);
                PowerUps.drawPickups(g);
                this.drawResultPanel(g, 176);
                dirtyRegions[1] = true;
                break;
            }
            case 9: {
                g.setClip(0, topMargin, 176, 205 - topMargin - bottomMargin);
                buttonHeight = boldFontHeight + 6;
                menuScroll = 0;
                menuRows = topMargin + 4;
                gameTicks = 205 - topMargin - bottomMargin;
                this.paintFrame(g, 0, menuRows, 176, gameTicks, 0);
                this.paintPanels(g);
                g.setClip(0, topMargin, 176, gameTicks);
                menuScroll = 0;
                menuRows = topMargin + 4 + GameResources.spriteParam28 - 13;
                this.drawCursorRow(g, category, 0 + GameResources.spriteParam30B / 2, menuRows);
                this.drawProgressBar2(g);
                this.drawResultPanel(g, 176);
                byte cat = category;
                g.setFont(fontBold8);
                buttonHeight = GameResources.spriteParam18 + 8;
                boxWidth = GameResources.spriteParam49 + 8;
                buttonWidth = 86;
                int xPos = buttonX[1] - boxWidth / 2;
                byte margin = topMargin;
                g.setColor(0);
                g.drawRect(xPos, topMargin - margin, boxWidth, buttonHeight - 1);
                g.setColor(7763574);
                g.drawRect(xPos + 1, topMargin + 1 - margin, boxWidth, buttonHeight - 3);
                g.setColor(2829099);
                g.fillRect(xPos + 2, topMargin + 2 - margin, boxWidth + 1, buttonHeight - 3);
                g.setColor(4342338);
                g.drawLine(xPos + 1 + boxWidth, topMargin + 1 - margin, xPos + 1 + boxWidth, topMargin + buttonHeight - 1 - margin);
                g.setColor(3421236);
                g.fillRect(xPos + 3, topMargin + 4 - margin, boxWidth - 4, GameResources.spriteParam18 + 2);
                g.setColor(0);
                g.drawRect(xPos + 3, topMargin + 3 - margin, boxWidth - 4, GameResources.spriteParam18 + 2);
                GameResources.sprites[GameResources.spriteId109].setFrame(cat);
                GameResources.sprites[GameResources.spriteId109].setPosition(xPos + 2 + (boxWidth >> 1) - (GameResources.spriteParam49 >> 1), topMargin + (buttonHeight >> 1) - (GameResources.spriteParam18 >> 1) - margin);
                GameResources.sprites[GameResources.spriteId109].paint(g);
                int labelW = 8 + (font.stringWidth(" $") + "999999".length() * GameResources.digitWidth);
                this.drawButton(g, "", 176 - labelW, 0, labelW, topMargin);
                NumberRenderer.drawDigits(new StringBuffer().append(money).append(" ").toString(), GameResources.resourceImages[0], 171 - font.stringWidth(" $") - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth - (new StringBuffer().append("").append(money).toString().length() - 1), topMargin - GameResources.spriteParam7 >> 1, g);
                g.drawString("$", 171, topMargin - barHeight >> 1, 24);
                if (menuRows + selectedUpgrade * barHeight + barHeight + 4 + (3 * barHeight + 6) >= 205 - bottomMargin) {
                    this.drawUpgradeInfo(g, category, 0 + GameResources.spriteParam30B / 2 + 5, menuRows + selectedUpgrade * barHeight - (3 * barHeight + 6) - 2, panelExtraWidth + 8, 3 * barHeight + 6);
                    break;
                }
                this.drawUpgradeInfo(g, category, 0 + GameResources.spriteParam30B / 2 + 5, menuRows + selectedUpgrade * barHeight + barHeight + 4, panelExtraWidth + 8, 3 * barHeight + 6);
                break;
            }
            case 10: {
                if (!GameResources.bossLoaded) break;
                exitReady = true;
                g.fillRect(0, 0, 176, 205);
                Graphics g2 = g;
                g.setClip(0, 0, 176, 205);
                if (framesSinceInput == 0) {
                    g2.drawImage(GameResources.resourceImages[GameResources.spriteId33], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 1) {
                    g2.drawImage(GameResources.resourceImages[GameResources.spriteId39], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 2) {
                    g2.drawImage(GameResources.resourceImages[GameResources.spriteId40], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 3) {
                    g2.drawImage(GameResources.resourceImages[GameResources.spriteId41], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 4) {
                    g2.drawImage(GameResources.resourceImages[GameResources.spriteId48], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                }
                screenMode = 16;
                GameResources.unloadImages();
                GameResources.unloadSprites();
                break;
            }
            case 12: {
                if (menuCol > 4) {
                    menuCol = 0;
                }
                if (menuCol < 0) {
                    menuCol = 4;
                }
                this.helpPage = !fadeOut ? 0 : bottomMargin;
                this.cursorX2 = barHeight * menuItemsB.length + 2 * GameResources.spriteParam28 + 4;
                if (!fadeOut) {
                    g.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
                } else if (fadeOut) {
                    g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - 4);
                    world.tileMap.paint(g);
                    ParticleSystem.renderTrails(g);
                    PowerUps.drawHazards(g);
                    Weapon.drawEffects(g);
                    this.drawEntities(g);
                    this.drawFloatingTexts(g);
                    ParticleSystem.render(g);
                    Weapon.drawShots(g);
                    this.drawPlayerHealthBar(g);
                    this.paintHealthBar(g, 5, 30);
                    this.drawEnemyArrows(g);
                    this.drawTargetArrows(g);
                    this.drawProgressBar2(g);
                    needsRedraw = true;
                    this.paintPanels(g);
                    needsRedraw = false;
                    this.paintPanels(g);
                    g.setClip(0, 0, 176, 205);
                    PowerUps.drawPickups(g);
                    dirtyRegions[0] = true;
                }
                if (fadeOut) {
                    buttonX[0] = 205 - bottomMargin - cursorX2;
                }
                this.paintFrame(g, 176 - mainMenuWidth, 205 - cursorX2 - helpPage, mainMenuWidth, cursorX2, 0);
                g.setColor(0xFF0000);
                g.drawRect(176 - mainMenuWidth + 15, 205 - cursorX2 + 15 - helpPage, mainMenuWidth - 15 - 28, cursorX2 - 15 - GameResources.spriteParam28);
                menuBottom = cursorX2 - 15 - GameResources.spriteParam28;
                g.setFont(font);
                this.drawRedBox(g, 176 - mainMenuWidth + 19, 205 - menuBottom - GameResources.spriteParam28 + 2 + menuCol * (barHeight + itemSpacing) - helpPage, mainMenuWidth - 6 - 15 - GameResources.spriteParam30B, barHeight);
                this.drawOptionValues(g);
                buttonWidth = 176 - midSeg - 4 >> 1;
                buttonHeight = bottomMargin;
                // "SAVE" soft-key button in the bottom-right corner
                int buttonTop = 205 - bottomMargin;
                Font fntBold8 = fontBold8;
                g.setFont(fntBold8);
                int saveW = fntBold8.stringWidth(textTable.getString2("SAVE")) + 8;
                g.setColor(7763574);
                g.drawRect(176 - (saveW + 2), buttonTop + 1, saveW, buttonHeight - 3);
                g.setColor(2829099);
                g.fillRect(176 - (saveW + 1), buttonTop + 2, saveW + 1, buttonHeight - 3);
                g.setColor(4342338);
                g.drawLine(174, buttonTop + 1, 174, buttonTop + buttonHeight - 2);
                g.setColor(3421236);
                g.fillRect(176 - saveW + 1, hudBoxY + 4, saveW - 4, bottomBarY);
                g.setColor(0);
                g.drawRect(176 - saveW, buttonTop + 3, saveW - 3, bottomBarY);
                g.setColor(0xFFFFFF);
                g.drawString(textTable.getString2("SAVE"), 176 - saveW + (saveW >> 1) - (fntBold8.stringWidth(textTable.getString2("SAVE")) >> 1) + ((fntBold8.stringWidth(textTable.getString2("SAVE")) >> 1) % 2 != 0 ? 1 : 0), hudTextY, 0);
                break;
            }
            case 14: {
                if (!GameResources.bossLoaded) break;
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.spriteId48], 6, 102 - (GameResources.spriteParam176 >> 1) + 9, 0);
                g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 102 - (GameResources.spriteParam176 >> 1), 0);
                this.drawTopBar(g, 3, 102 + (GameResources.spriteParam161 >> 1) - 60, 170);
                break;
            }
            case 15: {
                if (endTimer >= 120) {
                    doRestart = true;
                    if (GameResources.hudLoaded) {
                        g.drawImage(GameResources.resourceImages[GameResources.spriteId35], 0, 0, 0);
                        this.drawTextBox(g, font, new StringBuffer().append(textTable.getString2("ACHIEVED_SCORE")).append(": ").append(score + money).toString(), textTable.getString2("TRY_AGAIN"), 0, 205 - 4 * barHeight, 176, 4 * barHeight, 0xFFFFFF, true);
                        break;
                    }
                    GameResources.unloadImages();
                    GameResources.unloadSprites();
                } else {
                    doRestart = false;
                }
                this.drawDimBox(g, 0, topMargin + 4, 176, 205 - topMargin - bottomMargin - 4, 80);
                break;
            }
            case 16: {
                if (!GameResources.levelLoaded) {
                    Graphics g2 = g;
                    g2.setClip(0, 0, 176, 205);
                    g2.setFont(fontBold8);
                    if (GameResources.resourceTotal > 0 && GameResources.resourceIndex <= GameResources.resourceTotal) {
                        int progressW = GameCanvas.scaleValue(GameResources.resourceIndex, GameResources.resourceTotal - 1, 167);
                        g2.setFont(fontMedium);
                        g2.setColor(0);
                        g2.fillRect(3, 192, 168, 8);
                        g2.setColor(0xFFFFFF);
                        g2.drawRect(3, 192, 168, 7);
                        g2.setColor(9240576);
                        g2.fillRect(4, 194, progressW, 4);
                        g2.setColor(5636096);
                        g2.fillRect(4, 197, progressW, 1);
                        g2.setColor(0);
                        g2.fillRect(88 - (fontBold8.stringWidth(textTable.getString2("LOADING")) >> 1), 191 - (boldFontHeight + 2), fontBold8.stringWidth(textTable.getString2("LOADING")), boldFontHeight);
                        g2.setColor(0xFFFFFF);
                        g2.drawString(textTable.getString2("LOADING"), 88 - (fontBold8.stringWidth(textTable.getString2("LOADING")) >> 1), 191 - (boldFontHeight + 2), 0);
                    }
                    g2.setClip(0, 0, 176, 205);
                    break;
                }
                g.setClip(0, 0, 176, 205);
                g.setFont(fontBold8);
                g.setColor(0xFFFFFF);
                g.drawString(textTable.getString2("PRESS_FIVE"), 88 - (fontBold8.stringWidth(textTable.getString2("PRESS_FIVE")) >> 1), 205 - (boldFontHeight + 2), 0);
                this.drawTopBar(g, 3, 205 - ((boldFontHeight << 2) + 7), 170);
                break;
            }
            case 17: {
                this.drawDialog(g);
                break;
            }
            case 18: {
                if (!GameResources.bossLoaded) break;
                g.setClip(0, 0, 176, 205);
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                Graphics gNoise = g;
                for (int n = 0; n < 250; ++n) {
                    int rx = Rng.nextInt(176);
                    int ry = Rng.nextInt(205);
                    gNoise.setColor(5592405);
                    gNoise.drawLine(rx, ry, rx, ry);
                }
                int panelHeight = (GameResources.spriteParam28 << 1) + (3 * barHeight + 3);
                if (framesSinceInput == 0) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId33], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (framesSinceInput == 1) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId39], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (framesSinceInput == 2) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId40], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (framesSinceInput == 3) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId41], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                }
                g.setFont(font);
                g.setColor(0xFFFFFF);
                this.drawTextBox(g, font, "", "", 0, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104, 176, 3 * barHeight + 10 + 10, 0xFFFFFF, false);
                g.setColor(0xFFFFFF);
                g.drawString(new StringBuffer().append(textTable.getString2("FIRED_SHOTS")).append(": ").toString(), 8, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104 + 5, 0);
                g.drawString(new StringBuffer().append(textTable.getString2("HITS")).append(": ").toString(), 8, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104 + barHeight + 5 + 5, 0);
                g.drawString(new StringBuffer().append(textTable.getString2("ACCURACY")).append(": ").toString(), 8, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104 + 2 * (barHeight + 5) + 5, 0);
                g.drawString(new StringBuffer().append("").append(bossHp).toString(), 168, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104 + 5, 24);
                g.drawString(new StringBuffer().append("").append(bossTimer).toString(), 168, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104 + barHeight + 5 + 5, 24);
                g.setColor(0xFF0000);
                g.setClip(0, 0, 176, 205);
                if (framesSinceInput < 3) {
                    g.drawString(textTable.getString2("NEXT_ROUND"), 171, 205 - (barHeight + 3) - 4, 24);
                } else if (framesSinceInput == 3) {
                    g.drawString(textTable.getString2("CONTINUE"), 171, 205 - (barHeight + 3) - 4, 24);
                }
                if (bossTimer * 100 / bossHp < 80) {
                    g.drawString(new StringBuffer().append("").append(bossTimer * 100 / bossHp).append("%").toString(), 168, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104 + 2 * (barHeight + 5) + 5, 24);
                } else if (bossTimer * 100 / bossHp >= 80) {
                    g.setColor(0xFF0000);
                    g.drawString(new StringBuffer().append("").append(bossTimer * 100 / bossHp).append("%!(+800)").toString(), 168, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104 + 2 * (barHeight + 5) + 5, 24);
                }
                g.setColor(0xFFFFFF);
                g.fillRect(4, 4, 40, 1);
                g.fillRect(4, 4, 1, 40);
                g.fillRect(132, 4, 40, 1);
                g.fillRect(172, 4, 1, 40);
                g.fillRect(4, 161, 1, 40);
                g.fillRect(4, 201, 40, 1);
                g.fillRect(172, 161, 1, 40);
                g.fillRect(133, 201, 40, 1);
                g.setFont(fontBold);
                g.drawString("[", 10, 10, 0);
                g.drawString("Rec]", 10 + fontBold.stringWidth("[") + 2 + (lineHeight >> 1), 10, 0);
                g.setColor(13369344);
                g.setClip(0, 0, 176, 205);
                if (++blinkTick > 20) {
                    blinkTick = 0;
                }
                if (blinkTick % 20 >= 10) break;
                g.fillArc(10 + fontBold.stringWidth("["), 10 + (lineHeight >> 1) - (lineHeight - 10 >> 1), lineHeight >> 1, lineHeight >> 1, 0, 360);
                break;
            }
            case 19: {
                switch (bossPhase) {
                    case 0: {
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 205);
                        g.drawImage(GameResources.resourceImages[GameResources.spriteId48], 4, 7, 0);
                        g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                        this.drawTopBar(g, 3, 205 - boldFontHeight - 1 - ((boldFontHeight << 2) + 7), 170);
                        break;
                    }
                    case 1: 
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: 
                    case 6: {
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 205);
                        g.drawImage(GameResources.resourceImages[GameResources.spriteId34], 0, 0, 0);
                        this.drawTextBox(g, font, "", "", 0, 205 - 4 * barHeight, 176, 4 * barHeight, 0xFFFFFF, true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                g.setFont(fontBold8);
                g.setColor(0xFFFFFF);
                g.drawString(textTable.getString2("SKIP"), 174, 205 - boldFontHeight, 24);
                break;
            }
            case 20: {
                Graphics gfx = g;
                g.setColor(0);
                gfx.fillRect(0, 0, 176, 205);
                Font fntBold = fontBold;
                g.setColor(0xFFFFFF);
                g.setFont(fntBold);
                g.drawString(textTable.getString2("ENABLE_SOUNDS"), 88 - (fntBold.stringWidth(textTable.getString2("ENABLE_SOUNDS")) >> 1), 102 - (lineHeight >> 1), 0);
                g.drawString(textTable.getString2("YES"), 5, 205 - (lineHeight + 5), 0);
                g.drawString(textTable.getString2("NO"), 171, 205 - (lineHeight + 5), 24);
                break;
            }
            case 22: {
                int y = 205 - (barHeight + 4) >> 1;
                this.drawLoadingBar(g, 0, y, 176, barHeight + 4);
                break;
            }
            default: {
                break;
            }
        }
        this.updateStateFlags();
        g.setClip(0, 0, 176, 205);
        g.setColor(0xFF0000);
        g.setFont(font);
    }

    private static void drawLoadingBar(Graphics graphics, int x, int y, int width, int height)
    {
        graphics.setFont(font);
        graphics.setClip(0, y, 176, height);
        graphics.setColor(0);
        graphics.fillRect(0, y + 2, 176, height - 2);
        graphics.setColor(8912896);
        graphics.drawLine(0, y, 176, y);
        graphics.drawLine(0, y + height, 176, y + height);
        graphics.setColor(16711680);
        graphics.drawLine(0, y + 1, 176, y + 1);
        graphics.drawLine(0, y + height - 1, 176, y + height - 1);
        int x1 = 0 + (176 - font.stringWidth(textTable.getString2("LOADING")) >> 1);
        int y1 = y + (height - barHeight >> 1);
        graphics.setColor(16777215);
        graphics.drawString(textTable.getString2("LOADING"), x1, y1, 0);
    }

    /** Draws one frame of the running game: map, entities, particles and HUD. */
    private void renderGame(Graphics graphics)
    {
        graphics.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 4);
        
        // Camera variables
        camX = LevelLoader.cameraX;
        camY = LevelLoader.cameraY;
        resetScroll();
        
        // Update tile map offsets
        world.tileMap.scrollX = -LevelLoader.cameraX;
        world.tileMap.scrollY = -(LevelLoader.cameraY + 4);
        
        if(Weapon.hitLanded)
            shakeScreen();
        
        // Draw background
        graphics.setColor(6724044);
        graphics.fillRect(0, 0, 176, 205);
        
        // --- Drawing Order (foreground over background) ---
        world.tileMap.paint(graphics);
        ParticleSystem.renderTrails(graphics);
        PowerUps.drawPickupFlash(graphics);
        Weapon.drawEffects(graphics);
        drawEntities(graphics);
        ParticleSystem.update();
        
        Graphics gfx = graphics;
        GameCanvas self = this;
        if(achievementsDue)
        {
            for(int n1 = 0; n1 < self.hero.reach; n1++)
            {
                self.hero.updateAndDraw(gfx);
                for(int n2 = 0; n2 < 5; n2++)
                {
                    int spreadX = Rng.nextOffset(8);
                    int spawnX = Rng.nextOffset(8);
                    
                    // Weapon fire effects
                    if(Weapon.modeA && !Weapon.modeB)
                    {
                        ParticleSystem.spawn(self.hero.hitX[0], self.hero.hitY[0],
                            self.hero.hitY[0] + 15, spreadX,
                            -(10 + Rng.nextInt(8)), spreadX > 0 ? 1 : -1, 5,
                            1 + Rng.nextInt(3), 8789534, 0);
                    } else if(Weapon.modeA && Weapon.modeB)
                    {
                        ParticleSystem.spawn(self.hero.hitX[0], self.hero.hitY[0],
                            self.hero.hitY[0] + 15, spreadX,
                            -(10 + Rng.nextInt(8)), spreadX > 0 ? 1 : -1, 5,
                            1 + Rng.nextInt(3), 0, 0);
                    } else
                    {
                        int x = spawnX;
                        GameCanvas self1 = self;
                        int colorRed = 16740384;
                        int colorOrange = 16759364;
                        int colorYellow = 16777081;
                        for(int shot = 0; shot < 3; shot++)
                        {
                            int kind;
                            if((kind = Rng.nextInt(3)) == 0)
                            {
                                debrisCount = colorRed;
                                debrisTimer = Rng.nextInt(3) + 1;
                            } else if(kind == 1)
                            {
                                debrisCount = colorOrange;
                                debrisTimer = Rng.nextInt(2) + 1;
                            } else
                            if(kind == 2)
                            {
                                debrisCount = colorYellow;
                                debrisTimer = Rng.nextInt(2) + 1;
                            }
                            ParticleSystem.spawn(self1.hero.hitX[0], self1.hero.hitY[0],
                                self1.hero.hitY[0] + 15, x,
                                -(10 + Rng.nextInt(8)), x > 0 ? 1 : -1, 5,
                                debrisTimer, debrisCount, 0);
                        }
                    }
                }
            }
        }
        
        ParticleSystem.render(graphics);
        
        Weapon.drawShots(graphics);
        Weapon.updateShots();
        
        // --- HUD ---
        graphics.setColor(16777215);
        paintHealthBar(graphics, 5, 30);
        drawTargetArrows(graphics);
        drawEnemyArrows(graphics);
        drawPlayerHealthBar(graphics);
        paintPanels(graphics);
        
        graphics.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 4);
        
        graphics.setColor(16711680);
        
        // Switch screen once the counter reaches its limit
        if(animCounter >= bonusInterval)
        {
            screenMode = 17;
            animCounter = -1;
        }
    }

    /** Draws the game scene while the menu panel slides in, then changes the screen mode. */
    private void renderIntro(Graphics graphics)
    {
        graphics.setClip(0, topMargin + 4, 176, 205 - bottomMargin - 4);

        world.tileMap.paint(graphics);
        ParticleSystem.renderTrails(graphics);
        PowerUps.drawHazards(graphics);
        Weapon.drawEffects(graphics);
        
        // Draw game entities
        drawEntities(graphics);
        
        drawFloatingTexts(graphics);
        
        ParticleSystem.render(graphics);
        
        Weapon.drawShots(graphics);
        
        // Stage 9: spark beam between the first two actors
        if(stage == 9 && LevelLoader.actors[1].variant == 0)
        {
            if(LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning)
            {
                bossActive2 = true;
                drawSparkLine(graphics, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, (LevelLoader.actors[0].tileY - LevelLoader.cameraY) - 20, (LevelLoader.actors[1].tileX - LevelLoader.cameraX) + bossOffsetX, (LevelLoader.actors[1].tileY - LevelLoader.cameraY) + bossOffsetY, 16737826, 16759586);
                drawSparkLine(graphics, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, (LevelLoader.actors[0].tileY - LevelLoader.cameraY) - 20, (LevelLoader.actors[1].tileX - LevelLoader.cameraX) + bossOffsetX, (LevelLoader.actors[1].tileY - LevelLoader.cameraY) + bossOffsetY, 16737826, 16759586);
                int spreadX = Rng.nextOffset(8);
                
                ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, (LevelLoader.actors[0].tileY - 20) + 15, spreadX, -(10 + Rng.nextInt(8)), spreadX <= 0 ? -1 : 1, 5, 1 + Rng.nextInt(2), 16746547, 0);
            } else
            {
                bossActive2 = false;
            }
        }
		drawPlayerHealthBar(graphics);
		drawProgressBar2(graphics);
		paintHealthBar(graphics, 5, 30);
		drawTargetArrows(graphics);
        drawEnemyArrows(graphics);
        
        paintZombieDigging(graphics);
        
        needsRedraw = true;
        paintPanels(graphics);
        needsRedraw = false;
	    paintPanels(graphics);

	    graphics.setClip(0, 0, 176, 205);

        PowerUps.drawPickups(graphics);
        
        // Slide in the menu panel step by step
        if(menuOffset < buttonTargetX.length - 1)
        {
            menuOffset++;
            drawMenuPanel(graphics, 176 - continueMenuWidth, bufferA[0] + buttonTargetX[menuOffset], continueMenuWidth, jumpOffset);
            return;
        }
        if(bossActive)
            screenMode = 6;
        else
            screenMode = 5;

        menuOffset = 0;
	}

    /** Draws the game scene with the menu panel placed at its current scroll position. */
    private void renderScrolling(Graphics graphics) {
		graphics.setClip(0, this.topMargin + 4, 176, 205 - this.bottomMargin - 4);

		this.world.tileMap.paint(graphics);
		ParticleSystem.renderTrails(graphics);
		PowerUps.drawHazards(graphics);
		Weapon.drawEffects(graphics);
		
		// Draw game entities
		drawEntities(graphics);
		
		drawFloatingTexts(graphics);
		
		ParticleSystem.render(graphics);
		
		Weapon.drawShots(graphics);
		
		// Stage 9: spark beam between the first two actors
		if(stage == 9 && LevelLoader.actors[1].variant == 0)
		{
			if(LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning)
			{
				bossActive2 = true;
				drawSparkLine(graphics, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, LevelLoader.actors[0].tileY - LevelLoader.cameraY - 20, 
						LevelLoader.actors[1].tileX - LevelLoader.cameraX + bossOffsetX, 
						LevelLoader.actors[1].tileY - LevelLoader.cameraY + bossOffsetY, 
						16737826, 16759586);
				drawSparkLine(graphics, 10, LevelLoader.actors[0].tileX - LevelLoader.cameraX, LevelLoader.actors[0].tileY - LevelLoader.cameraY - 20, 
						LevelLoader.actors[1].tileX - LevelLoader.cameraX + bossOffsetX, 
						LevelLoader.actors[1].tileY - LevelLoader.cameraY + bossOffsetY, 
						16737826, 16759586);
				
				int spreadX = Rng.nextOffset(8);
				
				ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, (LevelLoader.actors[0].tileY - 20) + 15, 
						spreadX, -(10 + Rng.nextInt(8)), spreadX > 0 ? 1 : -1, 5, 1 + Rng.nextInt(2), 16746547, 0);
			}
			else
			{
				bossActive2 = false;
			}
		}
		
		this.drawPlayerHealthBar(graphics);
		this.drawProgressBar2(graphics);
		this.paintHealthBar(graphics, 5, 30);
		this.drawTargetArrows(graphics);
		this.drawEnemyArrows(graphics);
		this.paintZombieDigging(graphics);
		
		needsRedraw = true;
		this.paintPanels(graphics);
		needsRedraw = false;
		this.paintPanels(graphics);
		
		graphics.setClip(0, 0, 176, 205);
		PowerUps.drawPickups(graphics);
		
		this.dirtyRegions[0] = true;
		
		// Menu panel at its current scroll position
		this.drawMenuPanel(graphics, 176 - this.continueMenuWidth, this.buttonX[0] - this.bottomMargin + (this.baseY - this.jumpOffset), this.continueMenuWidth, this.jumpOffset);
	}

	private void resetScroll()
	{
		buttonX[0] = 205 + baseY;
        buttonY[0] = buttonX[0] << 12;
        buttonX[1] = 0;
        buttonY[1] = 0;
        dirtyRegions[0] = false;
        return;
    }

    private void drawOptionValues(Graphics graphics)
    {
        graphics.setColor(16777215);
        itemSpacing = (menuBottom - barHeight * menuItemsB.length) / (menuItemsB.length - 1);
        for(int i = 0; i < menuItemsB.length; i++)
            graphics.drawString(menuItemsB[i], 176 - mainMenuWidth + 25, 205 - menuBottom - GameResources.spriteParam28 + 2 + i * (barHeight + itemSpacing) - helpPage, 0);

        graphics.drawString(SoundManager.vibrationEnabled ? textTable.getString2("ON") : textTable.getString2("OFF"), 176 - (GameResources.spriteParam30B + 5), 205 - menuBottom - GameResources.spriteParam28 + 2 + 0 * (barHeight + itemSpacing) - helpPage, 24);
        graphics.drawString(SoundManager.musicEnabled ? textTable.getString2("ON") : textTable.getString2("OFF"), 176 - (GameResources.spriteParam30B + 5), 205 - menuBottom - GameResources.spriteParam28 + 2 + 1 * (barHeight + itemSpacing) - helpPage, 24);
        graphics.drawString((new StringBuffer()).append("").append(SoundManager.musicVolume).toString(), 176 - (GameResources.spriteParam30B + 5), 205 - menuBottom - GameResources.spriteParam28 + 2 + 2 * (barHeight + itemSpacing) - helpPage, 24);
        graphics.drawString(SoundManager.sfxEnabled ? textTable.getString2("ON") : textTable.getString2("OFF"), 176 - (GameResources.spriteParam30B + 5), 205 - menuBottom - GameResources.spriteParam28 + 2 + 3 * (barHeight + itemSpacing) - helpPage, 24);
        graphics.drawString((new StringBuffer()).append("").append(SoundManager.sfxVolume).toString(), 176 - (GameResources.spriteParam30B + 5), 205 - menuBottom - GameResources.spriteParam28 + 2 + 4 * (barHeight + itemSpacing) - helpPage, 24);
    }

    private void drawSpriteRows(Graphics graphics, int y) {
		for (int i = 0; i < 4; i += 1) {
			GameResources.sprites[GameResources.spriteId109].setFrame(i);
			GameResources.sprites[GameResources.spriteId109].setPosition(this.buttonX[2] - bufferA[2] + GameResources.spriteParam30B - 15 + this.cellWidth2 + 1 + (this.cellHeightExtra >> 1) - (GameResources.spriteParam49 >> 1), y + GameResources.spriteParam28 / 2 + (i + 1) * this.cellGapX + i * this.cellGapY + this.cellGapY / 2 - GameResources.spriteParam18 / 2);
			GameResources.sprites[GameResources.spriteId109].paint(graphics);
		}
		for (int i = 0; i < 4; i += 1) {
			GameResources.sprites[GameResources.spriteId109].setFrame(i + 4);
			GameResources.sprites[GameResources.spriteId109].setPosition(this.buttonX[2] - bufferA[2] + GameResources.spriteParam30B - 15 + this.cellHeightExtra + (this.cellWidth2 << 1) + 1 + (this.cellHeightExtra >> 1) - (GameResources.spriteParam49 >> 1),
					y + GameResources.spriteParam28 / 2 + (i + 1) * this.cellGapX + i * this.cellGapY + this.cellGapY / 2 - GameResources.spriteParam18 / 2);
			GameResources.sprites[GameResources.spriteId109].paint(graphics);
		}
		return;
	}

	private void drawEffects(Graphics graphics) {
		if (achievementsDue) {
			for (int n1 = 0; n1 < this.hero.reach; n1++) {
				this.hero.updateAndDraw(graphics);
				for (int n2 = 0; n2 < 5; n2++) {
					int spreadX = Rng.nextOffset(8);
					int spawnX = Rng.nextOffset(8);
					if (Weapon.modeA && !Weapon.modeB) {
						ParticleSystem.spawn(this.hero.hitX[0], this.hero.hitY[0], this.hero.hitY[0] + 15, spreadX, -(10 + Rng.nextInt(8)),
								spreadX > 0 ? 1 :-1, 5, 1 + Rng.nextInt(3), 8789534, 0);
					}
					else if (Weapon.modeA && Weapon.modeB) {
						ParticleSystem.spawn(this.hero.hitX[0], this.hero.hitY[0], this.hero.hitY[0] + 15, spreadX, -(10 + Rng.nextInt(8)),
								spreadX > 0 ? 1 :-1, 5, 1 + Rng.nextInt(3), 0, 0);
					}
					else {
						int x = spawnX;
						GameCanvas self = this;
						int colorRed = 16740384;
						int colorOrange = 16759364;
						int colorYellow = 16777081;
						for (int shot = 0; shot < 3; shot += 1) {
							int kind;
							if ((kind = Rng.nextInt(3)) == 0) {
								this.debrisCount = colorRed;
								this.debrisTimer = Rng.nextInt(3) + 1;
							}
							else if (kind == 1) {
								this.debrisCount = colorOrange;
								this.debrisTimer = Rng.nextInt(2) + 1;
							}
							else if (kind == 2) {
								this.debrisCount = colorYellow;
								this.debrisTimer = Rng.nextInt(2) + 1;
							}
							ParticleSystem.spawn(self.hero.hitX[0], self.hero.hitY[0], self.hero.hitY[0] + 15, x,
									-(10 + Rng.nextInt(8)), x > 0 ? 1 :-1, 5, this.debrisTimer, this.debrisCount, 0);
						}
					}
				}
			}
			LevelLoader.hero.isMirrored = false;
			LevelLoader.hero.enabled = true;
		}
	}

	private void drawDialog(Graphics graphics) {
		this.optionsMenu.reset();
		graphics.setColor(16777215);
		if (bossActive) {
			switch (progressStep) {
			default:
				break;
			case 0:
				this.movementLines = this.optionsMenu.wrapText((new StringBuffer()).append(textTable.getString2("TUTORIAL_MOVEMENT")).append(" 2,4,6,8,1,3,7,9").toString(), 176);
				this.currentLines = this.movementLines;
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (barHeight + 4), 16777215, true);
				this.optionsMenu.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, 40, graphics);
				return;
			case 1:
				this.debrisList = this.optionsMenu.wrapText(textTable.getString2("TUTORIAL_FIRING"), 176);
				this.currentLines = this.debrisList;
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (barHeight + 4), 16777215, true);
				this.optionsMenu.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, 60, graphics);
				return;
			case 2:
				this.bonusLines = this.optionsMenu.wrapText(textTable.getString2("TUTORIAL_BONUS"), 176);
				this.currentLines = this.bonusLines;
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (barHeight + 4) + 6 * (barHeight + 4), 16777215, true);
				this.optionsMenu.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, 45 + 6 * (barHeight + 4), graphics);
				graphics.setFont(this.font);
				graphics.setColor(16777215);
				int labelX = 88 - (this.font.stringWidth(this.rewardLabels[3]) >> 1);
				for (int i = 0; i < 6; i++) {
					GameResources.sprites[GameResources.spriteId51].setFrame(i);
					GameResources.sprites[GameResources.spriteId51].setPosition(labelX, this.topMargin + 30 + 5 + (this.currentLines.size() - 2) * (barHeight + 4) + i * (barHeight + 4));
					GameResources.sprites[GameResources.spriteId51].paint(graphics);
					graphics.drawString(this.rewardLabels[i], labelX + GameResources.spriteParam12 + 2, 
						this.topMargin + 30 + 5 + (this.currentLines.size() - 2) * (barHeight + 4) + i * (barHeight + 4) 
							+ (GameResources.spriteParam11B >> 1) - (this.font.getHeight() >> 1) - 1, 0);
				}
				return;
			case 3:
				this.coinList = this.optionsMenu.wrapText(textTable.getString2("TUTORIAL_WEAPONS"), 176);
				this.currentLines = this.coinList;
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (barHeight + 4), 16777215, true);
				this.optionsMenu.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, (this.currentLines.size() - 2) * (barHeight + 4), graphics);
				return;
			case 4:
				drawTextBox(graphics, this.font, "...", "", 0, this.topMargin + 30, 176, 40, 16777215, true);
				return;
			}
			return;
		}
		if (this.dialogType == 2 || this.dialogType == 3) {
			int rowHeight = 4 * barHeight;
			int top = 205 - rowHeight;
			drawTextBox(graphics, this.font, "", "", 0, top, 176, rowHeight, 16777215, false);
			this.bossList = this.optionsMenu.wrapText((new StringBuffer()).append(textTable.getString2("QUIT")).append(" ?").toString(), 176);
			this.optionsMenu.drawLines(this.bossList, 0, 88 - (this.font.stringWidth(textTable.getString2("REWRITE")) >> 1), top + 5, 176, 40, graphics);
			this.optionsMenu.reset();
			graphics.setFont(this.font);
			graphics.setColor(16777215);
			graphics.drawString(textTable.getString2("YES"), 2, top + rowHeight - barHeight, 0);
			graphics.drawString(textTable.getString2("NO"), 174, top + rowHeight - barHeight, 24);
			return;
		}
		if (this.dialogType == 1) {
			int rowHeight = 4 * barHeight;
			int top = 205 - rowHeight;
			drawTextBox(graphics, this.font, "", "", 0, top, 176, rowHeight, 16777215, false);
			this.bossList = this.optionsMenu.wrapText(textTable.getString2("REWRITE"), 176);
			this.optionsMenu.drawLines(this.bossList, 0, 88 - (this.font.stringWidth(textTable.getString2("REWRITE")) >> 1), top + 5, 176, 40, graphics);
			this.optionsMenu.reset();
			this.savedLines = this.optionsMenu.wrapText(textTable.getString2("SAVED_DATA_DEL"), 176);
			this.optionsMenu.drawLines(this.savedLines, 0, 0, top + barHeight + 5, 176, 40, graphics);
			graphics.setFont(this.font);
			graphics.setColor(16777215);
			graphics.drawString(textTable.getString2("YES"), 2, top + rowHeight - barHeight, 0);
			graphics.drawString(textTable.getString2("NO"), 174, top + rowHeight - barHeight, 24);
		}
	}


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
                SoundManager.sfxEnabled = true;
                SoundManager.sfxVolume = 50;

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

                PowerUps.shieldOn = false;
                Figure.idleLimit = 60;
                fadeEnabled = true;

                if (progressStep == 4) {
                    fpsCounter = 7;
                    screenMode = 22;
                } // End if

                if (!bossActive) {
                    if (stage < 9) {
                        if (moveLeft) {
                            untouchedCount++;
                        } // End if

                        if (moveRight) {
                            withoutHelpCount++;
                        } // End if

                        if (canPurchase) {
                            classicCount++;
                        } // End if

                        if (moveDown) {
                            flawlessCount++;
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
                if (LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0 && stage == 9) {
                    fpsCounter = 5;
                    screenMode = 22;
                    GameResources.bossLoaded = false;

                    GameResources.unloadImages();
                    GameResources.unloadSprites();

                    activeMenu.playLevelMusic();

                    achieveTimer = 0;
                    exitReady = false;
                } // End if

                if (LevelLoader.hero.health > 0 && exitReady) {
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
                    fpsCounter = 17;
                    screenMode = 22;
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
                SoundManager.sfxEnabled = false;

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
                if (LevelLoader.hero.health > 0) {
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
                menuOffset = 0;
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

                if (bossTimer * 100 / bossHp >= 80) {
                    score += 800;
                } // End if

                if (framesSinceInput != 3) {
                    framesSinceInput++;
                    dialogBox.saveGame2("B");
                    screenMode = 22; // after the last world the loader must not start: 14 follows
                } // End if
                else if (framesSinceInput == 3) {
                    screenMode = 14;
                    SaveData.deleteSavedGame2("B");
                } // End else if

                hintShown = true;
                retryAvailable = true;
                untouchedCount = 0;
                withoutHelpCount = 0;
                classicCount = 0;
                flawlessCount = 0;
                moveLeft = true;
                moveRight = true;
                canPurchase = true;
                moveDown = true;
                idleTicks = 0;
                bonusAnimation = -1;
                bonusAwarded = false;
                lastCheckpoint = -1;
                checkpointSet = false;
                bonusesPending = true;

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
                    bossActive = framesSinceInput == 4; // QUIT cleared the tutorial flag for this dialog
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
        while (thread == Thread.currentThread()) {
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
                            if (LevelLoader.hero.health > 0 && LevelLoader.allDead()
                                    && !busy) {
                                if (++idleTicks > 20) {
                                    for (int i = 0; i < 20; i++) {
                                        bulletActive[i] = false;
                                    } // End for

                                    grenadeCount = LevelLoader.hero.tileX;

                                    mineCount = LevelLoader.hero.tileY;

                                    particleCount = world.tileMap.scrollX;
                                    particleTimer = world.tileMap.scrollY;
                                    particleSpeed = LevelLoader.cameraX;
                                    particleLife = LevelLoader.cameraY;

                                    LevelLoader.spawnKind = LevelLoader.hero.facing;
                                    screenMode = 8;
                                    idleTicks = 0;
                                    needsRedraw = true;
                                } // End if
                            } // End if
                        } // End if

                        if (LevelLoader.hero.health <= 0) {
                            GameResources.hudLoaded = false;
                            openLoadSave();
                        } // End if

                        Weapon.updateCharge();

                        updateSpriteFlags();

                        if (LevelLoader.hero.health > 0) {
                            updateMusicState();
                            handleMenuSelect();
                        } // End if

                        if (LevelLoader.hero.health > 0) {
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

                        if (LevelLoader.hero.health > 0) {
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

                            if (ArrayUtil.count(loaded) == 8) {
                                progressStep++;
                                screenMode = 17;
                            } // End if
                        } // End if

                        if (LevelLoader.hero.health > 0) {
                            if (LevelLoader.allDead()
                                    && !busy) {
                                if (++idleTicks > 20) {
                                    screenMode = 17;
                                    idleTicks = 0;
                                    progressStep++;
                                } // End if
                            } // End if
                        } // End if

                        if (LevelLoader.hero.health <= 0) {
                            openLoadSave();
                        } // End if

                        Weapon.updateCharge();
                        updateSpriteFlags();
                        updateMusicState();
                        handleMenuSelect();

                        if (LevelLoader.hero.health > 0) {
                            world.moveHero();
                            tickCounter();
                        } // End if

                        if (progressStep > 0) {
                            LevelLoader.tickActors();
                        } // End if

                        LevelLoader.tickWorld();

                        if (LevelLoader.hero.health > 0) {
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
                        selectedUpgrade = 0;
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
                        PowerUps.shieldOn = false;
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
                                quickSort(flagsA, 0, ArrayUtil.count(flagsA) - 1);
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

                        if (fpsCounter == 18) {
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

                                Display.getDisplay(MainMidlet.instance).setCurrent(staticSelect);

                                displayScore = money + score; // with the last report's accuracy bonus, as the victory card shows
                                staticSelect.setScore(displayScore);
                                staticSelect.start();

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


	private void updateTimers() {
		if (paused) {
			menuState += elapsedTime;
			if (menuState >= Weapon.fireDelay) {
				started = true;
				paused = false;
				menuState = 0;
			}
		}
		for (int i = entityCount - 1; i > 0; i--) {
			if (LevelLoader.actors[i].hasHit) {
				Figure actor = LevelLoader.actors[i];
				actor.tick += elapsedTime;

				if (LevelLoader.actors[i].tick >= LevelLoader.actors[i].timeout) {
					LevelLoader.actors[i].canHit = true;
					LevelLoader.actors[i].hasHit = false;
					LevelLoader.actors[i].tick = 0;
				}
			}
		}
		for (int i = entityCount - 1; i > 0; i--) {
			if (LevelLoader.actors[i].hasCast) {
				Figure actor = LevelLoader.actors[i];
				actor.pause += elapsedTime;
				if (LevelLoader.actors[i].pause >= LevelLoader.actors[i].timeout) {
					LevelLoader.actors[i].canAttack = true;
					LevelLoader.actors[i].hasCast = false;
					LevelLoader.actors[i].pause = 0;
				}
			}
		}
	}

	private void openLoadSave() {
		SaveData.deleteSavedGame2("RS_LOADSAVE");
		GameResources.loadHudResources();
		activeMenu.playGameOverMusic();
		screenMode = 15;
	}

	private void handleMenuSelect() {
		// fire button
		if ((stage == 9 && LevelLoader.actors[1].health <= 0)
			|| ((!hasItem5 && !helpVisible) || !Weapon.chargeIdle || !started || paused)) {
			return;
		}
		else {
			if (Weapon.weaponType < 6) {
				Weapon.tryFire(Weapon.weaponType);
			}
		}
		bossHp++;
		LevelLoader.hero.isMirrored = true;
		switch (Weapon.weaponType) {
        case 0:
            activeMenu.playSoundInBackground(0, 1, 0);
            achievementsDue = true;
            Weapon.weaponType = 0;
            hintShown = false;
            retryAvailable = false;
            break;

        case 1:
            activeMenu.playSoundInBackground(0, 2, 0);
            achievementsDue = true;
            Weapon.weaponType = 1;
            hintShown = false;
            retryAvailable = false;
            break;

        case 2:
            activeMenu.playSoundInBackground(0, 3, 0);
            achievementsDue = true;
            Weapon.weaponType = 2;
            hintShown = false;
            retryAvailable = false;
            break;

        case 3:
            activeMenu.playSoundInBackground(0, 4, 0);
            achievementsDue = true;
            Weapon.weaponType = 3;
            hintShown = false;
            retryAvailable = false;
            break;

        case 4:
            activeMenu.playSoundInBackground(0, 6, 0);
			Weapon.weaponType = 4;
			Weapon.spawnShot(LevelLoader.hero.tileX, LevelLoader.hero.tileY, LevelLoader.hero.tileX - hero.length, LevelLoader.hero.tileY, 4, LevelLoader.hero.facing);
            hintShown = false;
            retryAvailable = false;
			break;
        case 5:
            activeMenu.playSoundInBackground(0, 7, 0);
            achievementsDue = true;
            Weapon.weaponType = 5;
            hintShown = false;
            retryAvailable = false;
            break;

        case 6:
            Weapon.weaponType = 6;
			Weapon.spawnShot(LevelLoader.hero.tileX, LevelLoader.hero.tileY, 20, 20, 5, LevelLoader.hero.facing);
            hintShown = false;
			break;
        case 7:
            Weapon.weaponType = 7;
			Weapon.spawnShot(LevelLoader.hero.tileX, LevelLoader.hero.tileY, 20, 20, 6, LevelLoader.hero.facing);
            retryAvailable = false;
            break;
        default:
            break;
		}
		paused = true;
		started = false;
	}

	private static void updateMusicState() {
		if ((hasItem5 || helpVisible) && achievementsDue && LevelLoader.hero.enabled) {
			LevelLoader.hero.isMirrored = true;
		}
		if ((hasItem5 || helpVisible) && !achievementsDue && LevelLoader.hero.enabled) {
			LevelLoader.hero.isMirrored = false;
		}
	}

	private void updateSpriteFlags() {
		for (int i = 0; i < Weapon.disabledFlags.length; i++) {
			if (Weapon.disabledFlags[i] == 0) {
				activeMenu.playSoundInBackground(1, 5, 0);
			}
		}
		for (int i = 0; i < entityCount; i++) {
			if (LevelLoader.actors[i].justDied) {
				activeMenu.playChanceSound();
				LevelLoader.actors[i].justDied = false;
			}
		}
	}

	public static int getBandIndex(int i) {
		if (i < 88) {
			return 0;
		}
		return 1;
	}

	private static void setKeyFlags(int keyCode) {
		helpVisible = highlightShown && (keyCode == Canvas.KEY_NUM5 || bestTime == Canvas.FIRE);
		hasItem1 = highlightShown && keyCode == 49;
		hasItem2 = highlightShown && keyCode == 50;
		hasItem3 = highlightShown && keyCode == 51;
		hasItem4 = highlightShown && keyCode == 52;
		hasItem5 = highlightShown && keyCode == 53;
		hasItem6 = highlightShown && keyCode == 54;
		dirty = highlightShown && keyCode == 55;
		hasItem8 = highlightShown && keyCode == 56;
		fullRedraw = highlightShown && keyCode == 57;
	}

	protected final void keyPressed(int keyCode) {
		highlightShown = true;
		scrollTicks = keyCode;
		bestTime = 9999;
        if (scrollTicks != savedOffsetX && scrollTicks != savedOffsetY)
            bestTime = getGameAction(scrollTicks);

		int key = keyCode;
		setKeyFlags(keyCode);

		if (key == 57) {//KEY_NUM9
			flags |= 96;
			flags &= -7;
		}
		else if (key == 51) {//KEY_NUM3
			flags |= 34;
			flags &= -69;
		}
		else if (key == 55) {//KEY_NUM7
			flags |= 68;
			flags &= -35;
		}
		else if (key == 49) {//KEY_NUM1
			flags |= 6;
			flags &= -97;
		}
		else if (key == 56 || bestTime == Canvas.DOWN) {
			flags |= 64;
		}
		else if (key == 50 || bestTime == Canvas.UP) {
			flags |= 2;
		}
		else if (key == 52 || bestTime == Canvas.LEFT) {
			flags |= 4;
			flags &= -33;
		}
		else if (key == 54 || bestTime == Canvas.RIGHT) {
			flags |= 32;
			flags &= -5;
		}
		else if (key == 53 || bestTime == Canvas.FIRE) {
			flags |= 256;
		}
		else if (key == savedOffsetX) {
			flags |= 512;
		}
		else if (key == savedOffsetY) {
			flags |= 1024;
		}
	}

	private void confirmMenuItem() {
		switch (animFrame) {
        case 0:
            GameResources.unloadImages();
            GameResources.unloadSprites();
            dialogBox.loadSettings();
            needsRedraw = true;
            if (!hasContinue) {
                bossActive = false;
                paused2 = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                stage = 0;
                money = 0;
                score = 0;
                framesSinceInput = 0;
                fpsCounter = 3;
                screenMode = 22;
                bossActive2 = false;
                comboLevel = 1;
                for (int i = 0; i < PowerUps.active.length; i++) {
                    PowerUps.active[i] = false;
                }

                return;
            } else if (hasContinue) {
                bossActive = false;
                paused2 = true;
                bossDefeated = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                ArrayUtil.clear(SpritePool.xs);
                ArrayUtil.clear(Weapon.shotFixedX);
                ArrayUtil.clear(Weapon.disabledFlags);
                Weapon.hardMode = false;
                Weapon.lastStand = false;
                bossActive2 = false;
                dialogBox.loadGame2("B");
                fpsCounter = 3;
                screenMode = 22;
                return;
            }
            break;

        case 1:
            GameResources.unloadImages();
            GameResources.unloadSprites();
            dialogBox.loadSettings();
            needsRedraw = true;
            if (!hasContinue) {
                stage = 0;
                money = 1000;
                score = 0;
                paused2 = false;
                bossActive2 = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                framesSinceInput = 4;
                fpsCounter = 3;
                screenMode = 22;
                bossActive = true;
                progressStep = 0;
                animCounter = 0;
                return;
            } else if (hasContinue) {
                bossActive = false;
                paused2 = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                bossActive2 = false;
                ArrayUtil.clear(SpritePool.xs);
                ArrayUtil.clear(Weapon.shotFixedX);
                ArrayUtil.clear(Weapon.disabledFlags);
                stage = 0;
                money = 0;
                score = 0;
                framesSinceInput = 0;
                comboLevel = 1;
                dialogType = 1;
                screenMode = 17;
                for (int i = 0; i < PowerUps.active.length; i++) {
                    PowerUps.active[i] = false;
                }
                return;
            }
            break;

        case 2:
            dialogBox.loadSettings();
            if (hasContinue) {
                GameResources.unloadImages();
                GameResources.unloadSprites();
                stage = 0;
                money = 1000;
                score = 0;
                bossActive2 = false;
                paused2 = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                framesSinceInput = 4;
                fpsCounter = 3;
                screenMode = 22;
                bossActive = true;
                progressStep = 0;
                animCounter = 0;
                needsRedraw = true;
                return;
            } else if (!hasContinue) {
                screenMode = 21;
                initDeathZone();
                Display.getDisplay(MainMidlet.instance).setCurrent(staticSelect);
                staticSelect.start();
                Thread.yield();
                return;
            }
            break;

        case 3:
            dialogBox.loadSettings();
            if (hasContinue) {
                screenMode = 21;
                initDeathZone();
                Display.getDisplay(MainMidlet.instance).setCurrent(staticSelect);
                staticSelect.start();
                Thread.yield();
                return;
            } else if (!hasContinue) {
                screenMode = 12;
                helpPage = lineHeight;
                fadeOut = false;
                return;
            }
            break;

        case 4:
            if (hasContinue) {
                screenMode = 12;
                helpPage = lineHeight;
                fadeOut = false;
                return;
            } else if (!hasContinue) {
                bossActive = false;
                dialogType = 3;
                screenMode = 17;
                return;
            }
            break;

        case 5:
            if (hasContinue) {
                bossActive = false;
                dialogType = 3;
                screenMode = 17;
            }
            break;

        default:
            break;
		}

	}

	protected final void keyReleased(int keyCode) {
		try {
			int key = keyCode;
			bestTime = 9999;
            if (savedOffsetX != key && savedOffsetY != key) {
                bestTime = getGameAction(key);
            }

			if (key == 57) {
				flags &= -97;
				highlightShown = false;
			}
			else if (key == 51) {
				flags &= -35;
				highlightShown = false;
			}
			else if (key == 55) {
				flags &= -69;
				highlightShown = false;
			}
			else if (key == 49) {
				flags &= -7;
				highlightShown = false;
			}
			else if (key == 56 || bestTime == Canvas.DOWN) {
				flags &= -65;
				if (screenMode == 19) {
					if (spriteIndex < currentStoryLines.size() - 4) {
						spriteIndex++;
					}
				}

				if (screenMode == 12) {
					if (++menuCol > 4) {
						menuCol = 0;
					}

					if (menuCol < 0) {
						menuCol = 4;
					}
				}

				if (screenMode == 3 || screenMode == 4) {
					animFrame++;
					if (screenMode == 3) {
						if (animFrame > hintTexts.length - 1) {
							animFrame = 0;
						}

						if (animFrame < 0) {
							animFrame = (byte) (hintTexts.length - 1);
						}
					}
					else if (screenMode == 4) {
						if (animFrame > pauseMenuItems.length - 1) {
							animFrame = 0;
						}

						if (animFrame < 0) {
							animFrame = (byte) (pauseMenuItems.length - 1);
						}
					}
				}

				if (screenMode == 7) {
					category++;
				}

				if (screenMode == 9 && selectedUpgrade < (byte) upgradeLabels.length - 1) {
					selectedUpgrade++;
				}

				if (screenMode == 17 && progressStep == 2 && helpIndex < 0) {
					helpIndex++;
				}

				highlightShown = false;
			}
			else if (key == 50 || bestTime == Canvas.UP) {
				flags &= -3;
				if (screenMode == 17 && progressStep == 2 && helpIndex > 0) {
					helpIndex--;
				}

				if (screenMode == 19 && spriteIndex > 0) {
					spriteIndex--;
				}

				if (screenMode == 12) {
					if (--menuCol > 4) {
						menuCol = 0;
					}

					if (menuCol < 0) {
						menuCol = 4;
					}
				}

				if (screenMode == 3 || screenMode == 4) {
					animFrame--;
					if (screenMode == 3) {
						if (animFrame > hintTexts.length - 1) {
							animFrame = 0;
						}

						if (animFrame < 0) {
							animFrame = (byte) (hintTexts.length - 1);
						}
					}
					else if (screenMode == 4) {
						if (animFrame > pauseMenuItems.length - 1) {
							animFrame = 0;
						}

						if (animFrame < 0) {
							animFrame = (byte) (pauseMenuItems.length - 1);
						}
					}
				}

				if (screenMode == 7) {
					category--;
				}

				if (screenMode == 9 && selectedUpgrade > 0) {
					selectedUpgrade--;
				}

				highlightShown = false;
			}
			else if (key == 52 || bestTime == Canvas.LEFT) {
				flags &= -5;
				if (screenMode == 7) {
					if (category > 3) {
						category -= 4;
					}
				}
				else if (screenMode == 12) {
					switch (menuCol) {
					case 0:
						if (SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = false;
							break;
						}

						if (!SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = true;
							SoundManager.vibrate2(200);
						}
						break;

					case 1:
						if (SoundManager.musicEnabled) {
							SoundManager.musicEnabled = false;
							SoundManager.stopMusic();
							break;
						}
						if (!SoundManager.musicEnabled) {
							SoundManager.musicEnabled = true;
							if (!fadeOut) {
								activeMenu.playMenuMusic();
							}
						}
						break;

				case 2:
                    if (SoundManager.musicVolume >= 5)
                        SoundManager.setMusicVolume(SoundManager.musicVolume -=5);

						if (SoundManager.musicVolume <= 0) {
							SoundManager.musicEnabled = false;
							SoundManager.setMusicVolume(SoundManager.musicVolume);
							SoundManager.stopMusic();
						}
						break;
					case 3:
						if (SoundManager.sfxEnabled) {
							SoundManager.sfxEnabled = false;
							break;
						}

						if (!SoundManager.sfxEnabled) {
							SoundManager.sfxEnabled = true;
						}
						break;

					case 4:
						if (SoundManager.sfxVolume >= 5) {
							SoundManager.sfxVolume -=5;
						}

						if (SoundManager.sfxVolume <= 0) {
							SoundManager.sfxEnabled = false;
						}
						break;

					default:
						break;
					}
				}

				highlightShown = false;
			}
			else if (key == 54 || bestTime == Canvas.RIGHT) {
				flags &= -33;
				if (screenMode == 7) {
					if (category < 4) {
						category += 4;
					}
				}
				else if (screenMode == 12) {
					switch (menuCol) {
					case 0:
						if (SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = false;
							break;
						}

						if (!SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = true;
							SoundManager.vibrate2(200);
						}
						break;

					case 1:
						if (SoundManager.musicEnabled) {
							SoundManager.musicEnabled = false;
							SoundManager.stopMusic();
							break;
						}
						if (!SoundManager.musicEnabled) {
							SoundManager.musicEnabled = true;
							if (!fadeOut) {
								activeMenu.playMenuMusic();
							}
						}
						break;

                    case 2:
                        if (SoundManager.musicVolume < 100)
                            SoundManager.setMusicVolume(SoundManager.musicVolume +=5);

						if (SoundManager.musicVolume > 0) {
							SoundManager.musicEnabled = true;
							SoundManager.setMusicVolume(SoundManager.musicVolume);
						}
						break;
					case 3:
						if (SoundManager.sfxEnabled) {
							SoundManager.sfxEnabled = false;
							break;
						}

						if (!SoundManager.sfxEnabled) {
							SoundManager.sfxEnabled = true;
						}
						break;

					case 4:
						if (SoundManager.sfxVolume < 100) {
							SoundManager.sfxVolume +=5;
						}

						if (SoundManager.sfxVolume > 0) {
							SoundManager.sfxEnabled = true;
						}
						break;

					default:
						break;
					}
				}

				highlightShown = false;
			}
			else if (key == 48) {
				highlightShown = false;
			}
			else if (key == 53 || bestTime == Canvas.FIRE) {
				flags &= -257;
				if (screenMode == 1) {
					fpsCounter = 1;
					screenMode = 22;
					GameResources.endLoaded = false;
				}

				if (screenMode == 12) {
					switch (menuCol) {
					case 0:
						if (SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = false;
							break;
						}

						if (!SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = true;
							SoundManager.vibrate2(200);
						}
						break;
					case 1:
						if (SoundManager.musicEnabled) {
							SoundManager.musicEnabled = false;
							SoundManager.stopMusic();
							break;
						}
						if (!SoundManager.musicEnabled) {
							SoundManager.musicEnabled = true;
							if (!fadeOut) {
								activeMenu.playMenuMusic();
							}
						}
						break;
					case 2:
						if (SoundManager.musicVolume < 100) {
							SoundManager.setMusicVolume(SoundManager.musicVolume +=5);
						}

						if (SoundManager.musicVolume > 0) {
							SoundManager.musicEnabled = true;
							if (!fadeOut) {
								activeMenu.playMenuMusic();
							}
						}
						break;
					case 3:
						if (SoundManager.sfxEnabled) {
							SoundManager.sfxEnabled = false;
							break;
						}
						if (!SoundManager.sfxEnabled) {
							SoundManager.sfxEnabled = true;
						}
						break;
					case 4:
						if (SoundManager.sfxVolume < 100) {
							SoundManager.sfxVolume +=5;
						}

						if (SoundManager.sfxVolume > 0) {
							SoundManager.sfxEnabled = true;
						}
						break;
					default:
						break;
					}
				}

				if (screenMode == 17 && progressStep == 2) {
					screenMode = 8;
					progressStep++;
				}

				if (screenMode == 17 && progressStep == 3) {
					screenMode = 7;
					busy = true;
					progressStep++;
					return;
				}

				if (screenMode == 17 && bossActive) {
					screenMode = 6;
				}

				if (screenMode == 5) {
					LevelLoader.hero.isMirrored = false;
				}

				if (screenMode == 16 && GameResources.levelLoaded) {
					try {
						if (!paused2) {
							if (!bossActive) {
								if (SoundManager.musicEnabled) {
									SoundManager.stopMusic();
								}
								screenMode = 5;
							} else {
                                if (SoundManager.musicEnabled) {
                                    SoundManager.stopMusic();
                                }
								screenMode = 6;
							}
						} else {
							SoundManager.stopMusic();
							screenMode = 5;
						}

					} catch (Exception e) {
						System.out.println("error: " + e);
					}
				}

				if (screenMode == 3 && isActive) {
					confirmMenuItem();
				}
				else if (screenMode == 4) {
					resetScroll();
					switch (animFrame) {
					case 0:
						fadeEnabled = true;
						menuOffset = 0;
						break;

					case 1:
                        hasContinue = SaveData.canLoadGame2("B");
						GameResources.unloadImages();
						GameResources.unloadSprites();
						fpsCounter = 4;
						screenMode = 22;
						GameResources.levelLoaded = false;
                        dirtyRegions[0] = false;
						dirtyRegions[1] = false;
						buttonX[0] = 205 + baseY;
						buttonY[0] = buttonX[0] << 12;
                        activeMenu.playMenuMusic();
						break;

					case 2:
						screenMode = 12;
						fadeOut = true;
						buttonX[0] = 205 - bottomMargin - cursorX2;
						break;

					case 3:
						dialogType = 2;
						bossActive = false;
						screenMode = 17;
						break;

					default:
						break;
					}
				}
				else if (screenMode == 2) {
					screenMode = 3;
					bufferA[0] = 205 - baseY;
					buttonX[0] = 205 + baseY;
					buttonY[0] = buttonX[0] << 12;
				}

				if (screenMode == 9) {
					try {
						if (flags2[category]) {
							purchaseAttempted = true;
							if (Weapon.spriteCounts[category][selectedUpgrade] < Weapon.spriteFrames[category][selectedUpgrade])
								purchaseUpgrade(category, selectedUpgrade, Weapon.levelTables[category][selectedUpgrade][Weapon.spriteCounts[category][selectedUpgrade]]);

						}
					}
					catch (Exception e) {
						System.out.println("press 5 Defines.MODE_BUY_UPGRADES:" + e);
					}
				}

				if (screenMode == 7 && flags2[category]) {
					screenMode = 9;
				}
				else if (screenMode == 7 && !flags2[category]) {
					try {
						switch (category) {
						case 0:
							if (!flags2[0]) {
								if (money - 10 >= 0) {
									tryAddItem(0, 0);
									Weapon.weaponType = 0;
								}
							}
							break;
						case 1:
							if (!flags2[1]) {
								if (money - 350 >= 0) {
									tryAddItem(1, 350);
									Weapon.weaponType = 1;
								}

							}
							break;
						case 2:
							if (!flags2[2]) {
								if (money - 1500 >= 0) {
									tryAddItem(2, 1500);
									Weapon.weaponType = 2;
								}
							}
							break;

						case 3:
							if (!flags2[3]) {
								if (money - 4500 >= 0) {
									tryAddItem(3, 4500);
									Weapon.weaponType = 3;
								}
							}
							break;

						case 4:
							if (!flags2[4]) {
								if (money - 3000 >= 0) {
									tryAddItem(4, 3000);
									Weapon.weaponType = 4;
								}
							}
							break;

						case 5:
							if (!flags2[5]) {
								if (money - 2500 >= 0) {
									tryAddItem(5, 2500);
									Weapon.weaponType = 5;
								}
							}
							break;

						case 6:
							if (!flags2[6]) {
								if (money - 2000 >= 0) {
									tryAddItem(6, 2000);
									Weapon.weaponType = 6;
								}
							}
							break;

						case 7:
							if (!flags2[7]) {
								if (money - 2000 >= 0) {
									tryAddItem(7, 2000);
									Weapon.weaponType = 7;
								}
							}
							break;

						default:
							break;
						}

					} catch (Exception e) {
						System.out.println("press 5 (mode == Defines.MODE_BUYING)&&(!bWeaponBuyed[btBuyMenuSelected]): " + e);
					}
				}

				if (screenMode == 19) {
					spriteIndex = 0;
					if (++bossPhase > 6) {
						activeMenu.playMenuMusic();
						fpsCounter = 19;
						screenMode = 22;
						flashTimer = 0;
					}
				}

				if (screenMode == 15 && GameResources.hudLoaded) {
					if (endTimer >= 120) {
						shopPrices = null;
						GameResources.unloadImages();
						GameResources.unloadSprites();
						System.gc();
						if (doRestart) {
							activeMenu.playMenuMusic();
							SaveData.deleteSavedGame2("B");
							hasContinue = SaveData.canLoadGame2("B");
							endTimer = 0;
							shopCol = 0;
							screenMode = 21;
							GameResources.loadMenuResources();
							initDeathZone();
							Display.getDisplay(MainMidlet.instance).setCurrent(staticSelect);
							staticSelect.setScore(displayScore);
							staticSelect.start();
							Thread.yield();
						}
					}
				}

				highlightShown = false;
			}
			else if (key == 35) {
				// '#' selects the next owned weapon
				if (screenMode == 5 && !Weapon.chargeReady) {
					needsRedraw = true;
					if (cursorRow + 1 < ArrayUtil.count(flagsA))
						cursorRow++;
					else
						cursorRow = 0;
                    Weapon.weaponType = (byte) flagsA[cursorRow];
				}
				highlightShown = false;
			}
			else if (key == 42) {
				// '*' selects the previous owned weapon
				if (screenMode == 5 && !Weapon.chargeReady) {
					needsRedraw = true;
					cursorRow--;
					if (cursorRow < 0)
						cursorRow = (byte) (ArrayUtil.count(flagsA) - 1);
                    Weapon.weaponType = (byte) flagsA[cursorRow];
				}
				highlightShown = false;
			}
			else {
				highlightShown = false;
			}
			setKeyFlags(key);
		}
		catch (Exception e) {
			System.out.println("keys released error: " + e);
		}
	}
}
