import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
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
   static byte level;
   private static byte category;
   private static byte subCategory;
   private static boolean canStartGame;
   public static int[] ownedItems;
   public static int[] itemAmmo;
   private int[] effectX;
   private int[] effectY;
   private int[] effectDx;
   private int[] effectDy;
   private int[] effectTimer;
   private int[] effectType;
   public static boolean[] itemActive;
   private int selected;
   private static boolean isNewKey;
   private static byte menuPage;
   private static int offsetX;
   private static int offsetY;
   private static int targetX;
   private static int targetY;
   public static byte gameState;
   public static boolean mustPaintCombo;
   private static boolean menuOpen;
   private static byte transitionStep;
   private static int shakeX;
   private static int shakeY;
   private static int shakeTime;
   private static int shakePower;
   private static byte selectedRow;
   private static byte selectedColumn;
   private static boolean inputLocked;
   private int frameCounter;
   private static int[] spawnX;
   private static int[] spawnY;
   public static int[] bulletX;
   public static int[] bulletY;
   private static boolean[] bulletActive;
   private static Sprite[] sprites;
   private static int spriteCount;
   private static int nextBonusScore;
   private static Font fontLarge;
   private static Font fontLargeBold;
   private static Font fontMedium;
   private static Font fontMediumBold;
   private static Font fontSmallBold;
   private static Font fontSmall;
   private int mainMenuWidth;
   private int pauseMenuWidth;
   private static int menuItemHeight;
   public static byte topBarHeight;
   public static byte softBarHeight;
   private int[] layerX;
   private int[] layerY;
   private int[] layerOffsets;
   public static boolean gamePaused;
   private int layerIndex;
   private int layerTimer;
   private boolean layerVisible;
   public static boolean[] itemOwned;
   public static int cursorX;
   public static int cursorY;
   public static boolean cursorVisible;
   private static int bonusInterval;
   private static int bonusTimer;
   private static int bonusCount;
   private static int[] bonusValues;
   public static boolean gameOver;
   private static boolean levelComplete;
   private static boolean levelFailed;
   private static int waveTimer;
   private static int waveCount;
   private static byte waveIndex;
   private static int enemiesLeft;
   public static int aimX;
   public static int aimY;
   private static int killCount;
   private static int shotCount;
   private static int[] slotX;
   private static int[] slotY;
   private static int[] slotWidth;
   private static int[] slotHeight;
   private static boolean[] slotActive;
   private int starSpeed;
   private int starPhase;
   private int starLayers;
   private int starTimer;
   private int[] starX;
   private int[] starY;
   private static int messageX;
   private static int messageY;
   private static int messageTimer;
   private static int messageColor;
   private static int messageWidth;
   private static int messageHeight;
   private static int[] popupX;
   private static int[] popupY;
   private static boolean[] popupActive;
   private static int[] popupTimer;
   private static String[] popupText;
   private static int popupCount;
   static int centerX;
   private static int playfieldHeight;
   static int centerY;
   private static int fadeLevel;
   private static int fadeStep;
   private static int fadeTarget;
   private static int[] palette;
   private static Image bufferImage;
   private static Image backgroundImage;
   private static Graphics bufferGraphics;
   private static int bufferX;
   private static int bufferY;
   private int touchX;
   private int touchY;
   private static int lastKey;
   private static boolean keyHeld;
   private static boolean needsRedraw;
   private static boolean hudDirty;
   public static boolean hudVisible;
   private int textScroll;
   private int textLine;
   private int textOffset;
   private String inputText;
   private int inputWidth;
   private int inputCursor;
   private static int fontLargeBoldHeight;
   private static int fontMediumHeight;
   private static int fontMediumBoldHeight;
   private static int fontSmallBoldHeight;
   private static int fontSmallHeight;
   private int hudOffset;
   private static int iconSize;
   private int softBarTextY;
   public static int baseItemCount;
   private int hudX;
   private int hudY;
   private int ammoTextWidth;
   private int ammoX;
   private int weaponX;
   private int weaponY;
   private int weaponTargetX;
   private int grenadePanelWidth;
   private int grenadePanelX;
   private int grenadePanelTargetX;
   private int grenadePanelY;
   private static boolean comboDirty;
   private int comboX;
   private int comboY;
   private int comboWidth;
   private static boolean canToggleOption;
   private static int softBarY;
   private static final int softBarIconY;
   public static int shopScroll;
   public static int shopSelection;
   private static int selectedWeapon;
   private static boolean weaponChanged;
   private int noticeTimer;
   private int noticeY;
   private String noticeText;
   private int noticeWidth;
   private static int pendingKey;
   private static boolean keyRepeat;
   private static boolean vibrationEnabled;
   private static boolean musicEnabled;
   private static boolean musicPlaying;
   public static boolean soundsEnabled;
   public static boolean effectsEnabled;
   private static boolean autoFire;
   public static boolean showHints;
   private static int statShots;
   private static int statHits;
   private static int statKills;
   private static int statTime;
   private String[] scoreNames;
   private String[] scoreValues;
   public static boolean scoresLoaded;
   private int listMargin;
   private int listWidth;
   private int listOffset;
   private GameEngine staticSelect;
   private LevelLoader matrix;
   Weapon movWiz;
   private SoundManager activeMenu;
   private SaveData saveGame;
   private RichTextRenderer rtRender;
   private int selectionIndex;
   private int selectionTop;
   private Vector helpLines;
   private Vector creditLines;
   private Vector tutorialLines;
   private Vector storyLines;
   private Vector shopLines;
   private Vector infoLines;
   private String[] weaponNames;
   private String[] mainMenuItems;
   private String[] pauseMenuItems;
   private String[] statLabels;
   private String[] optionLabels;
   private String[] tutorialTips;
   private int mainMenuHeight;
   private boolean menuAnimating;
   private int menuTop;
   private int buttonHeight;
   private int buttonWidth;
   private int itemCount;
   private int[] itemValues;
   private int[] itemIndices;
   private int itemCursor;
   private Vector itemDescriptions;
   private int descX;
   private int descY;
   private String firstModelName;
   private String secondModelName;
   private int statLabelWidth;
   private int statBarX;
   public static int helpPanelHeight;
   private int optionsHeight;
   private int optionSpacing;
   private Vector briefingLines;
   private Vector debriefingLines;
   private Vector hintLines;
   private Vector aboutLines;
   private Vector objectiveLines;
   private Vector rewardLines;
   private Vector warningLines;
   private int textPage;
   static int stateRequest;
   public static long lastFrameTime;
   static boolean running;
   static int frameCount;
   private static int sleepTime;
   private static long startTime;
   private Thread thread;
   static int screenWidth;
   static int screenHeight;
   private boolean fireHeld;
   private boolean altHeld;
   private int keyDelay;
   private static boolean keyPressedFlag;
   private static boolean firstKey;
   private static int bestTime;
   static int keyStates;
   private static boolean debugMode;
   private static int debugCounter;
   private static boolean moveHintShown;
   private static boolean fireHintShown;
   private static boolean reloadHintShown;
   private static boolean weaponHintShown;
   private static boolean grenadeHintShown;
   private static boolean mineHintShown;
   private static boolean shopHintShown;
   private static boolean comboHintShown;
   private static boolean bonusHintShown;
   private static boolean finalHintShown;
   private static int leftKeyCode;
   private static int rightKeyCode;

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
      level = 0;
      category = 0;
      subCategory = 0;
      canStartGame = false;
      ownedItems = new int[9];
      itemAmmo = new int[10];
      itemActive = new boolean[10];
      gameState = 0;
      menuOpen = false;
      transitionStep = 0;
      nextBonusScore = 1000;
      fontLarge = Font.getFont(0, 0, 16);
      fontLargeBold = Font.getFont(0, 1, 16);
      fontMedium = Font.getFont(0, 0, 0);
      fontMediumBold = Font.getFont(0, 1, 0);
      fontSmallBold = Font.getFont(0, 1, 8);
      fontSmall = Font.getFont(0, 0, 8);
      topBarHeight = 20;
      softBarHeight = (byte) (fontSmallBold.getHeight() + 8);
      gamePaused = false;
      itemOwned = new boolean[ownedItems.length - 1];
      bonusInterval = 2000;
      bonusTimer = 0;
      bonusCount = 0;
      bonusValues = new int[10];
      gameOver = false;
      levelComplete = false;
      levelFailed = false;
      waveTimer = 0;
      waveCount = 0;
      waveIndex = 0;
      killCount = 0;
      shotCount = 0;
      slotX = new int[4];
      slotY = new int[4];
      slotWidth = new int[4];
      slotHeight = new int[4];
      slotActive = new boolean[4];
      popupX = new int[20];
      popupY = new int[20];
      popupActive = new boolean[20];
      popupTimer = new int[20];
      popupText = new String[20];
      centerX = 88;
      playfieldHeight = 205 - topBarHeight;
      centerY = 102;
      fadeLevel = 0;
      fadeStep = 0;
      fadeTarget = 0;
      bufferX = 0;
      bufferY = 0;
      lastKey = -1;
      keyHeld = false;
      needsRedraw = true;
      hudDirty = true;
      hudVisible = true;
      fontLarge.getHeight();
      fontLargeBoldHeight = fontLargeBold.getHeight();
      fontMediumHeight = fontMedium.getHeight();
      fontMediumBoldHeight = fontMediumBold.getHeight();
      fontSmallBoldHeight = fontSmallBold.getHeight();
      fontSmallHeight = fontSmall.getHeight();
      iconSize = softBarHeight - 6;
      comboDirty = true;
      canToggleOption = false;
      // icons are centred vertically inside the soft key bar
      softBarIconY = (softBarY = 205 - softBarHeight) + (softBarHeight - GameResources.iconHeight >> 1) + ((softBarHeight - GameResources.iconHeight) % 2 != 0 ? 1 : 0);
      shopScroll = 0;
      shopSelection = 0;
      selectedWeapon = -1;
      weaponChanged = false;
      pendingKey = -1;
      keyRepeat = false;
      vibrationEnabled = true;
      musicEnabled = true;
      musicPlaying = false;
      soundsEnabled = true;
      effectsEnabled = true;
      autoFire = true;
      showHints = true;
      statShots = 0;
      statHits = 0;
      statKills = 0;
      statTime = 0;
      scoresLoaded = false;
      helpPanelHeight = 4 * fontMediumHeight + 2 * GameResources.menuPadding - 5;
      stateRequest = 20;
      running = false;
      frameCount = 0;
      sleepTime = 0;
      keyPressedFlag = false;
      firstKey = true;
      bestTime = 9999;
      keyStates = 0;
      debugMode = false;
      debugCounter = 0;
      leftKeyCode = -6;
      rightKeyCode = -7;
   }

   public GameCanvas() {
      super.getWidth();
      super.getHeight();
      this.menuState = 0;
      this.started = false;
      this.paused = true;
      this.effectX = new int[10];
      this.effectY = new int[10];
      this.effectDx = new int[10];
      this.effectDy = new int[10];
      this.effectTimer = new int[10];
      this.effectType = new int[10];
      this.frameCounter = 0;
      this.mainMenuWidth = fontMediumBold.stringWidth(textTable.getString2("MAIN_MENU")) + 60;
      this.layerX = new int[10];
      this.layerY = new int[10];
      this.layerOffsets = new int[]{-50, -60, -70, -50, 0, 60, 100, 150, 200, 260};
      this.layerIndex = 0;
      this.starSpeed = 5;
      this.starPhase = 0;
      this.starLayers = 3;
      this.starX = new int[16];
      this.starY = new int[16];
      this.touchX = 0;
      this.touchY = 0;
      this.textLine = 0;
      this.textOffset = 0;
      this.inputText = "";
      this.inputWidth = 40;
      this.hudOffset = 0;
      this.softBarTextY = 205 - (softBarHeight + fontSmallBoldHeight >> 1) + ((softBarHeight + fontSmallBoldHeight) % 2 != 0 ? 1 : 0);
      this.ammoTextWidth = "99 x".length() * GameResources.digitWidth;
      this.weaponX = 88;
      this.weaponTargetX = this.weaponX;
      this.grenadePanelWidth = fontSmall.stringWidth(textTable.getString2("GRENADES")) + 38;
      fontSmall.stringWidth(textTable.getString2("GRENADES"));
      this.grenadePanelX = 176 - this.grenadePanelWidth - 4 >> 1;
      this.grenadePanelTargetX = 176 - this.grenadePanelWidth - 4 >> 1;
      this.grenadePanelY = 205 - softBarHeight;
      this.comboX = 0;
      this.noticeTimer = 0;
      this.noticeY = 0;
      this.noticeText = "";
      this.noticeWidth = 40;
      this.scoreNames = new String[]{"", "", "", "", "", "", ""};
      this.scoreValues = new String[]{"", "", "", "", "", "", ""};
      this.listMargin = 5;
      this.listWidth = 176 - 2 * this.listMargin;
      this.listOffset = 0;
      this.staticSelect = null;
      new Preloader();
      this.matrix = new LevelLoader();
      this.movWiz = new Weapon();
      this.activeMenu = null;
      this.saveGame = new SaveData();
      new PowerUps();
      this.rtRender = new RichTextRenderer();
      this.helpLines = new Vector();
      this.creditLines = new Vector();
      this.tutorialLines = new Vector();
      this.storyLines = new Vector();
      this.shopLines = new Vector();
      this.infoLines = new Vector();
      new Vector();
      new Vector();
      new StringBuffer();
      new StringBuffer();
      new StringBuffer();
      new StringBuffer();
      Font.getFont(0, 0, 8);
      this.weaponNames = new String[]{textTable.getString2("GUN"), "H&K P22", textTable.getString2("SHOTGUN"), textTable.getString2("MINIGUN"), "RPG", textTable.getString2("SNIPER"), textTable.getString2("GRENADES"), textTable.getString2("MINES")};
      this.mainMenuItems = new String[]{textTable.getString2("NEW_GAME"), textTable.getString2("TUTORIAL"), textTable.getString2("TOP_SCORE"), textTable.getString2("OPTIONS"), textTable.getString2("QUIT")};
      this.pauseMenuItems = new String[]{textTable.getString2("CONTINUE"), textTable.getString2("MAIN_MENU"), textTable.getString2("OPTIONS"), textTable.getString2("QUIT")};
      this.statLabels = new String[]{new StringBuffer().append(textTable.getString2("DAMAGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("SPEED")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("RANGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("CLIP")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("BOOM_RANGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString2("CLUSTER")).append(": ").toString()};
      this.optionLabels = new String[]{textTable.getString2("VIBRATION"), textTable.getString2("MUSIC"), textTable.getString2("MUSIC"), textTable.getString2("SOUNDS"), textTable.getString2("SOUNDS")};
      this.tutorialTips = new String[]{new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_ADD_SCORE")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_ADD_LIFE")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_ADD_MONEY")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_IMMORTAL")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_DMG")).toString(),
            new StringBuffer().append("-").append(textTable.getString2("TUTORIAL_SPEED")).toString()};
      this.mainMenuHeight = 5 + fontMediumBold.getHeight() * this.mainMenuItems.length + 2 * GameResources.menuPadding;
      this.menuAnimating = false;
      this.buttonHeight = fontSmallHeight + 7;
      this.buttonWidth = 88;
      this.itemCount = baseItemCount + WeaponData.entries.length;
      this.itemValues = new int[this.itemCount];
      this.itemIndices = new int[this.itemCount];
      this.itemCursor = 0;
      this.itemDescriptions = new Vector();
      this.firstModelName = "CWB-34 L-8";
      this.secondModelName = "SD-7 KP-62";
      this.statLabelWidth = UtteranceProcessor.maxWidth(this.statLabels, fontSmall);
      this.statBarX = 133;
      this.optionSpacing = (this.optionsHeight - fontSmallHeight * this.optionLabels.length) / (this.optionLabels.length - 1);
      this.textPage = 0;
      this.fireHeld = (keyStates & 0x200) != 0;
      this.altHeld = (keyStates & 0x400) != 0;
      super.setFullScreenMode(true);
      instance = this;
      GameResources.init();
      canToggleOption = SaveData.canLoadGame2("B");
      UtteranceProcessor.clear(slotHeight);
      this.activeMenu = new SoundManager();
      SoundManager.musicEnabled = true;
      SoundManager.musicVolume = 80;
      this.activeMenu = new SoundManager();
      SoundManager.soundEnabled = true;
      SoundManager.soundVolume = 80;
      SoundManager.vibrationEnabled = true;
      // random positions for the background stars
      for (int index = 0; index < 16; index++) {
         int x = MathUtil.random(400);
         int y = MathUtil.random(400);
         this.starX[index] = x;
         this.starY[index] = y;
      }
      this.rtRender.setFont(Font.getFont(0, 0, 8));
      new Vector();
      this.rtRender.visible = true;
      this.mainMenuWidth = UtteranceProcessor.maxWidth(this.mainMenuItems, fontMediumBold) + 2 * GameResources.menuMarginX;
      this.pauseMenuWidth = UtteranceProcessor.maxWidth(this.pauseMenuItems, fontMediumBold) + 2 * GameResources.menuMarginX;
      this.saveGame.loadSettings();
      this.thread = new Thread(this);
      this.thread.start();
      System.gc();
   }

   private void createScoreList() {
      int listHeight = 126 / fontSmallHeight * fontSmallHeight;
      this.staticSelect = new GameEngine("DeathZone", this, fontSmall, leftSoftKey, rightSoftKey, 1, this.listMargin + 15, (205 - listHeight) / 2, this.listWidth - 43, listHeight, 176, 205);
      this.staticSelect.setTextTop(this.staticSelect.textTop + fontSmallHeight + 3 + 1);
      this.staticSelect.setBoxHeight(this.staticSelect.boxHeight + 6 + fontSmall.getHeight() + 2);
      this.staticSelect.textColor = 16777215;
      this.staticSelect.highlightColor = 16777215;
      this.staticSelect.markerX = this.listMargin + 10;
      this.staticSelect.markerY = this.staticSelect.boxY + this.staticSelect.viewHeight - this.staticSelect.markerSize;
      this.staticSelect.markerWidth = this.listWidth - 20;
      this.staticSelect.fillColor = 3997963;
   }

   public final void paint2(Graphics graphics) {
      graphics.drawImage(GameResources.resourceImages[GameResources.scoreBackgroundId], 0, 0, 0);
      int listHeight = 126 / fontSmallHeight * fontSmallHeight;
      int listY = (205 - listHeight) / 2;
      int frameHeight = listHeight + (fontSmallHeight + 3);
      int titleY = listY - (fontSmallHeight + 3);
      this.paintFrame(graphics, this.listMargin, titleY - (fontSmallHeight + 3), this.listWidth, frameHeight - 4 + (fontSmallHeight + 3) + 32, 0);
      graphics.setColor(16777215);
      graphics.setFont(fontSmallBold);
      graphics.drawString(textTable.getString2("SCORE"), (this.listWidth - 43 >> 1) - (fontSmallBold.stringWidth(textTable.getString2("SCORE")) >> 1) + 16, titleY, 0);
   }

   public final void paintRegion(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(3997963);
      graphics.fillRect(x + 2, y + 2, width - 3, height - 3);
      graphics.setColor(16777215);
      graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      graphics.setColor(16777215);
   }

   public final void drawText(Graphics graphics, String text) {
      drawButton(graphics, text, 0, 205 - this.buttonHeight, this.buttonWidth, this.buttonHeight);
   }

   public final void drawTextCentered(Graphics graphics, String text) {
      drawButton(graphics, text, this.buttonWidth, 205 - this.buttonHeight, this.buttonWidth, this.buttonHeight);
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
      graphics.setFont(fontSmall);
      graphics.drawString(text, x + (width >> 1) - (fontSmall.stringWidth(text) >> 1), y + height - (height >> 1) - (fontSmallHeight >> 1) + (height % 2 != 0 ? 1 : 0), 0);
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

   public final void show() {
      Display.getDisplay(MainMidlet.instance).setCurrent(this);
      this.staticSelect = null;
      System.gc();
      stateRequest = 2;
   }

   public static void log(String message) {
      System.out.println(message);
   }

   static void addScore(int points, int reward) {
      if (mustPaintCombo) {
         needsRedraw = true;
         comboDirty = true;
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
            comboDirty = true;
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
      for (int index = UtteranceProcessor.length(ownedItems) - 1; index >= 0; --index) {
         if (ownedItems[index] != -1979 && ownedItems[index] == item) {
            isNewKey = false;
         }
      }

      if (isNewKey) {
         UtteranceProcessor.add(ownedItems, item);
         quickSort(ownedItems, 0, UtteranceProcessor.length(ownedItems) - 1);
         itemOwned[item] = true;
         money -= price;
         this.activeMenu.playSoundInBackground(0, 8, 0);
      }

   }
}
