/*
 * Runs the whole game screen. A background thread (run) advances the current screenMode about
 * every 35 ms and calls repaint, and paint draws the same mode. After drawing, paint runs
 * handleSoftKeys, which acts on pending command-key bits. Mode 22 loads the resources named by
 * loadTarget and then moves on to the next screen. keyPressed and keyReleased turn key events into
 * the keyStates bitmask and held-key flags that both loops read. Almost all state is static and
 * shared with LevelLoader, Weapon, PowerUps, ParticleSystem and GameResources, and every layout
 * assumes a 176 x 205 screen.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class GameCanvas extends Canvas implements Runnable, Drawable {
   /**
    * Key codes handed to the ranking screen when initDeathZone builds it; the static block sets
    * them to -6 and -7, the same values as leftSoftKeyCode and rightSoftKeyCode.
    */
   private static int leftSoftKey;
   private static int rightSoftKey;
   /**
    * Points earned. addScore adds each kill's points times comboLevel, while multi-kill,
    * achievement and accuracy bonuses add flat amounts; the end screens show score + money.
    */
   public static int score;
   /**
    * Kill multiplier, 1 while no combo runs. addScore raises it by one per scored kill,
    * updateCombo drops it to 1 when no kill lands within comboWindow frames, and paint flashes a
    * banner at 5, 10, 15, 20, 25 and 30.
    */
   public static int comboLevel;
   /**
    * Frames since the last scored kill while a combo runs; drawTopHud places the knob on the
    * top-bar line in proportion to comboTicks / comboWindow.
    */
   private static int comboTicks;
   /**
    * Frames a combo may go without a kill. It starts at 140 and addScore takes 5 off per kill, so
    * after nine kills in a row (level 10) it is 95; updateCombo restores comboTimeBase when the
    * combo lapses.
    */
   private static int comboWindow;
   /**
    * Value comboWindow returns to when a combo ends.
    */
   private static int comboTimeBase;
   /**
    * Factor on each kill's money reward in addScore; it is private and only the static block
    * assigns it, so rewards stay unscaled at 1.
    */
   private static int moneyMultiplier;
   public static int money;
   /**
    * Set to the canvas in its constructor, for code that needs the running instance.
    */
   static GameCanvas instance;
   /**
    * Localised strings fetched by key for every label; built in the static block so the
    * constructor can already use it.
    */
   public static StringTable textTable;
   /**
    * Milliseconds updateTimers has counted since the last shot; once it reaches Weapon.fireDelay
    * firing is enabled again and it returns to 0.
    */
   private int fireCooldownTime;
   /**
    * canFire and fireCoolingDown gate handleFireKey: a shot sets fireCoolingDown and clears
    * canFire, and updateTimers flips both back after the delay. The constructor starts in the
    * cooling state, so the first shot of a session waits one fire delay.
    */
   private boolean canFire;
   private boolean fireCoolingDown;
   /**
    * Highlighted row of the main menu (mode 3) or the pause menu (mode 4); the key handlers and
    * paint wrap it at both ends of the menu shown.
    */
   static byte menuCursor;
   /**
    * Selected shop cell 0-7 in mode 7, and the weapon whose upgrades mode 9 lists. Cells 0-3 form
    * the left column and 4-7 the right, so left and right keys move it by 4, and paint wraps it
    * when up or down passes either end.
    */
   private static byte category;
   /**
    * Index into ownedWeapons of the weapon in hand; '#' and '*' move it and copy the id at that
    * index into Weapon.weaponType.
    */
   private static byte ownedWeaponIndex;
   /**
    * Set when the player leaves the wave result for the shop. While it is set, an empty map in
    * mode 5 does not reopen the result screen; the next wave start clears it.
    */
   private static boolean waveEnded;
   /**
    * Ids of bought weapons, kept sorted by quickSort, with ArrayUtil.FREE in unused slots;
    * ArrayUtil.count of it bounds the '#' and '*' cycling.
    */
   public static int[] ownedWeapons;
   /**
    * Resting coordinate of each spring-driven panel: index 0 is the menu panel's top edge, 1 the
    * result panel's centre x and 2 the shop frame's slide position.
    */
   public static int[] slideTarget;
   /**
    * slideAccel, slideVelocity, slidePosFixed and slideTargetFixed hold each panel's spring state
    * with 12 fraction bits. slideStiffness and slideDamping hold the negative spring and friction
    * factors, and slidePos is the whole-pixel result that paint uses.
    */
   private int[] slideAccel;
   private int[] slideTargetFixed;
   private int[] slideStiffness;
   private int[] slideDamping;
   private int[] enemyFrame;
   private int[] slideVelocity;
   /**
    * Per-panel switch. run only advances a panel's spring while its entry is true, so clearing it
    * freezes the panel where it is.
    */
   public static boolean[] slideActive;
   /**
    * Frames painted in mode 3; the menu panel's spring is switched on once this passes 10, which
    * gives a short pause before the panel rises.
    */
   private int menuDelayTicks;
   /**
    * Result of tryAddItem's check for whether the weapon is already owned.
    */
   private static boolean isNewWeapon;
   /**
    * Step counter of shakeScreen: 0 while idle, 1-5 while shaking.
    */
   private static byte shakeStep;
   /**
    * savedCameraX/Y and savedScrollX/Y hold the camera and tile scroll captured when a shake
    * starts; they are put back when it ends.
    */
   private static int savedCameraX;
   private static int savedCameraY;
   private static int savedScrollX;
   private static int savedScrollY;
   /**
    * Wave of the current world, 0-9. Wave 9 is the boss wave: actors[1] is the boss, and the boss
    * bar, the beam and the achievement list apply.
    */
   public static byte waveIndex;
   /**
    * Must be set before addScore for a kill to count; addScore clears it, so a second call without
    * a new kill adds nothing.
    */
   public static boolean killScorePending;
   /**
    * Set by animateMenuPanel once the main menu panel has settled; 5 in mode 3 confirms a row only
    * after that.
    */
   private static boolean menuReady;
   /**
    * Frames since the map was cleared. The wave result (mode 8), or the next tutorial dialog,
    * opens on the 21st frame, and the count returns to 0.
    */
   private static byte idleTicks;
   /**
    * menuItemWidth, Height, Gap and Inset describe menu rows. drawMenuPanel recomputes them every
    * frame, and the cursor box and paintFrame's slider lengths read them.
    */
   private static int menuItemWidth;
   private static int menuItemHeight;
   private static int menuItemGap;
   private static int menuItemInset;
   /**
    * Row of the options list, 0-4: vibration, music on/off, music volume, sounds on/off, sound
    * volume.
    */
   private static byte optionsCursor;
   /**
    * Row of the upgrade list in mode 9, and the upgrade index into Weapon's tables. run's mode 7
    * resets it to 0 every frame, so the list always opens on its first row.
    */
   private static byte selectedUpgrade;
   /**
    * Set by a 5 release in mode 9 on an owned weapon; purchaseUpgrade refuses every purchase until
    * it has been set.
    */
   private static boolean purchaseAttempted;
   /**
    * Filled width of the reload bar in pixels, 0-41 while reloading.
    */
   private int barWidth;
   /**
    * Per-actor dig-out state, sized by initZombieDigging to the wave's enemy count plus one so it
    * covers actor indices from 0. It holds the tick count, animation frame, position and whether
    * digging began. An actor whose digX is ArrayUtil.FREE has already emerged.
    */
   private static int[] digTicks;
   private static int[] digFrame;
   public static int[] digX;
   public static int[] digY;
   private static boolean[] digStarted;
   private static Sprite[] digSprites;
   /**
    * Milliseconds since the last dig started; the next slot starts digging once it passes
    * digInterval.
    */
   private static int digTimer;
   /**
    * Milliseconds between dig starts: 300 in world 2, 4000 on the boss wave, 1000 otherwise.
    */
   private static int digInterval;
   private static Font fontLarge;
   private static Font fontLargeBold;
   private static Font fontMedium;
   private static Font fontBold;
   private static Font fontSmallBold;
   private static Font font;
   private int mainMenuWidth;
   private int continueMenuWidth;
   private static int shopFrameHeight;
   /**
    * Heights of the top and bottom HUD bars. The play area spans from topMargin + 4, below the
    * wave strip, to 205 - bottomMargin.
    */
   public static byte topMargin;
   public static byte bottomMargin;
   private int[] slidePos;
   private int[] slidePosFixed;
   /**
    * Ten offsets added to slideTarget[0] while the pause menu closes, one per frame. The panel
    * first rises by up to 70 pixels, then drops to 260 below its resting point, off the screen.
    */
   private int[] slideOutOffsets;
   /**
    * True while the pause menu plays its closing slide; paint's mode 4 then uses
    * renderPauseMenuClosing, which returns to play when the slide is done.
    */
   public static boolean pauseMenuClosing;
   /**
    * Shared counter: the closing slide's step index in renderPauseMenuClosing, and the
    * milliseconds regenerateHealth gathers toward the next health point.
    */
   private int menuOffset;
   private int layerTimer;
   private boolean showsPrice;
   /**
    * Whether each weapon id 0-7 has been bought. It is one shorter than ownedWeapons, so it has
    * eight entries, one per shop cell.
    */
   public static boolean[] weaponOwned;
   public static int heroStartX;
   public static int heroStartY;
   /**
    * True while the boss beam is drawn; run then cuts the hero's speed to 20, or to 40 with the
    * speed power-up.
    */
   public static boolean bossBeamOn;
   /**
    * Milliseconds of tutorial play (2000) before renderTutorial opens the first tutorial dialog.
    * tutorialTimer counts up to it and is then set to -1, so run stops adding to it.
    */
   private static int tutorialIntroDelay;
   private static int tutorialTimer;
   /**
    * Tutorial stage 0-4: movement, firing, bonuses, weapons, end. Dialog text, key handling and
    * the result panel all branch on it.
    */
   private static int progressStep;
   /**
    * In tutorial step 0, each direction key pressed is recorded at the index equal to its digit;
    * the step ends when eight are recorded.
    */
   private static int[] tutorialMoves;
   /**
    * Chooses the branch of run's mode 16: false builds a fresh game, true restores the game saved
    * under "B".
    */
   public static boolean loadFromSave;
   /**
    * True while the tutorial world (worldIndex 4) is played. It sends play to mode 6 instead of 5
    * and keeps saving and achievement counting out.
    */
   private static boolean tutorialActive;
   private static boolean bossDefeated;
   /**
    * Shots fired and shots that hit, shown on the world report (mode 18); an accuracy of 80% or
    * more pays 800 points when the report is left.
    */
   private static int shotsFired;
   private static int shotsHit;
   /**
    * Intro story page: 0 is the news card and 1-6 are text pages over a picture; pressing 5 past
    * page 6 ends the story.
    */
   private static byte storyPage;
   /**
    * Hero position saved when a wave ends and the result screen opens.
    */
   static int heroSavedX;
   public static int heroSavedY;
   /**
    * Frames spent in game over (mode 15). Before 120 the replay footage shows; from 120 the
    * game-over card appears, and 5 leads to the ranking screen.
    */
   public static int endTimer;
   private static int digSlotCount;
   /**
    * Ring of four pending ghost-death bursts. particleCursor is the last slot written, burstAge
    * counts frames (ArrayUtil.FREE when idle), and burstReady marks slots old enough to emit.
    */
   private static int particleCursor;
   private static int[] burstX;
   private static int[] burstY;
   private static int[] burstFloorY;
   private static int[] burstAge;
   private static boolean[] burstReady;
   /**
    * Gaps and cell size of the 2 x 4 shop grid; drawShopGrid computes the cell size, and paint and
    * drawWeaponIcons reuse it.
    */
   private int shopRowGap;
   private int shopCellHeight;
   private int shopColGap;
   private int shopCellWidth;
   private int[] starX;
   private int[] starY;
   /**
    * Camera and tile scroll at the moment the last wave ended; the next wave and restoreCamera put
    * the view back there so it does not jump.
    */
   private static int waveEndScrollX;
   private static int waveEndScrollY;
   private static int waveEndCameraX;
   private static int waveEndCameraY;
   /**
    * Colour and size picked for the current spark particle in the tracer effect.
    */
   private static int sparkColor;
   private static int sparkSize;
   /**
    * Ring of 20 floating labels in world coordinates: addFloatingText fills the next slot, and
    * drawFloatingTexts lifts and retires the labels.
    */
   private static int[] floatTextX;
   private static int[] floatTextY;
   private static boolean[] floatTextActive;
   private static int[] floatTextAge;
   private static String[] floatTextLabels;
   private static int floatTextCursor;
   /**
    * Centre of the 176 x 205 screen.
    */
   static int screenCenterX;
   /**
    * Height of the play area below the top bar: 205 - 20 = 185 with the static block's values.
    */
   private static int playfieldHeight;
   static int screenCenterY;
   /**
    * Offset from the boss position to the beam's end point, chosen from the boss's facing on each
    * play frame.
    */
   private static int bossOffsetX;
   private static int bossOffsetY;
   /**
    * Frame counter for the blinking record dot on the world report.
    */
   private static int blinkTick;
   /**
    * Game-over footage. snapshotPixels receives the last play frame once, and backImage is its
    * tinted translucent copy. bufferImage and bufferGraphics are the off-screen surface the frame
    * is drawn to. snapshotState is 0 when a capture is due and -1 after it.
    */
   private static int[] snapshotPixels;
   private static Image bufferImage;
   private static Image backImage;
   private static Graphics bufferGraphics;
   private static int snapshotState;
   /**
    * Frame counter of the footage glitch cycle; it returns to 0 at the end of each cycle.
    */
   private static int replayTick;
   /**
    * Random lengths of the two glitch bursts in each footage cycle.
    */
   private int glitchSpanA;
   private int glitchSpanB;
   /**
    * Combo banner. comboFlashTimer is -1 when idle and counts frames while shown; comboChanged
    * asks paint to check the level, and comboPending starts the banner.
    */
   private static int comboFlashTimer;
   private static boolean comboPending;
   private static boolean comboChanged;
   /**
    * Set by addScore so the next play frame checks tickZombieKills and tickGhostKills for a
    * multi-kill bonus.
    */
   private static boolean killPending;
   /**
    * True until drawAchievementList has awarded the current world's bonuses once; leaving the
    * world report sets it again.
    */
   public static boolean bonusesPending;
   private int optionsFrameHeight;
   /**
    * The two colours the combo banner alternates between, its text, and how many frames it stays
    * (40).
    */
   private int comboColorA;
   private int comboColorB;
   private String comboText;
   private int comboDuration;
   /**
    * Milliseconds since the boss died with the hero alive; the achievement list appears after
    * 2000.
    */
   private int achieveTimer;
   /**
    * Pixel heights of the fonts, read once in the static block so that layout code need not query
    * the fonts each frame.
    */
   private static int fontLargeBoldHeight;
   private static int fontMediumHeight;
   private static int lineHeight;
   private static int boldFontHeight;
   private static int smallFontHeight;
   private int hudOffset;
   /**
    * Height of the inner boxes of the bottom bar: bottomMargin - 6.
    */
   private static int bottomBoxHeight;
   /**
    * Top y of text in the bottom bar, set in the constructor to centre the small bold font.
    */
   private int hudTextY;
   /**
    * Number of LevelLoader.actors entries that drawing, sounds, timers and arrows walk through.
    */
   public static int entityCount;
   /**
    * Health bar width and its filled part, recomputed when the top bar is drawn.
    */
   private int healthBarWidth;
   private int healthFillWidth;
   private int ammoTextWidth;
   private int rightLineLength;
   private int rightSeg;
   private int barY;
   /**
    * Centre x of the weapon name in the bottom bar.
    */
   private int weaponTargetX;
   private int midSeg;
   private int buttonWidth;
   private int cellWidth;
   /**
    * Top of the bottom bar, used for paintPanels' per-frame clip.
    */
   private int grenadePanelY;
   /**
    * When set, paintPanels redraws the static frames of both HUD bars and then clears it;
    * otherwise only the changing boxes are drawn.
    */
   private static boolean needsRedraw;
   private int optionsLiftY;
   private int boxWidth;
   private int buttonHeight;
   /**
    * Whether a game is saved under "B". When true the main menu gains a first CONTINUE row, which
    * shifts every other row's index up by one in confirmMenuItem.
    */
   private static boolean hasContinue;
   /**
    * hudBoxY is the bottom bar's top edge. hudNumberY is where digit images start so that they sit
    * centred in that bar; when the spare height is odd, the extra pixel goes above the digits.
    */
   private static int hudBoxY;
   private static final int hudNumberY;
   /**
    * Kills counted during one play frame. run zeroes them at the start of every mode-5 frame, and
    * paint turns high counts into multi-kill bonuses.
    */
   public static int tickZombieKills;
   public static int tickGhostKills;
   /**
    * Multi-kill banner. multiKillTimer is -1 when idle and counts frames while shown;
    * multiKillPending starts it on the next frame.
    */
   private static int multiKillTimer;
   private static boolean multiKillPending;
   private int multiKillColorA;
   private int multiKillColorB;
   private String multiKillText;
   private int multiKillDuration;
   /**
    * bonusAnimation is -1 until drawAchievementList has awarded something, then 0; bonusAwarded
    * carries the award to that check.
    */
   private static int bonusAnimation;
   private static boolean bonusAwarded;
   /**
    * Per-wave achievements. Each flag starts true at every wave, and its count goes up by one for
    * each wave finished with the flag still true. handleFireKey clears onlyMinesUsed and
    * onlyGrenadesUsed when other weapons fire.
    */
   private static boolean onlyMinesUsed;
   private static boolean onlyGrenadesUsed;
   private static boolean musicPlaying;
   public static boolean untouchedEarned;
   public static boolean withoutHelpEarned;
   private static boolean classicEarned;
   public static boolean flawlessEarned;
   private static int untouchedCount;
   private static int withoutHelpCount;
   private static int classicCount;
   private static int flawlessCount;
   /**
    * Seven achievement rows and their point strings, with "" for rows not earned. No code here
    * fills index 5, so that row always shows a dash.
    */
   private String[] messages;
   private String[] messageValues;
   /**
    * Whether the options screen was opened from the pause menu. It decides where options returns
    * to, lifts the panel above the bottom bar and draws the game behind it.
    */
   public static boolean fromPauseMenu;
   private int listMargin;
   private int listWidth;
   /**
    * Score handed to the ranking screen: money + score, updated each play frame while the hero
    * lives.
    */
   private int displayScore;
   /**
    * Ranking screen built by initDeathZone and shown in place of this canvas; closeRanking drops
    * it.
    */
   private GameEngine rankingScreen;
   /**
    * Map loader; the scroll of its tileRenderer is set from the camera before each paint.
    */
   private LevelLoader world;
   /**
    * Pellet tracer state for gun shots; drawShotTracers and handleFireKey read its pellet count,
    * hit points and length.
    */
   Weapon heroWeapon;
   private SoundManager soundManager;
   /**
    * Reads and writes the settings and the game saved under "B".
    */
   private SaveData saveData;
   /**
    * Wraps strings into Vectors of lines and draws them centred; the constructor gives it the
    * small font.
    */
   private RichTextRenderer textRenderer;
   private int menuScroll;
   private int shopPanelY;
   /**
    * Wrapped text of story pages 1-6, rebuilt by drawTextBox whenever the page is shown.
    */
   private Vector storyPage1;
   private Vector storyPage2;
   private Vector storyPage3;
   private Vector storyPage4;
   private Vector storyPage5;
   private Vector storyPage6;
   /**
    * Names shown in the bottom bar, indexed by Weapon.weaponType.
    */
   private String[] weaponNames;
   private String[] mainMenuItems;
   /**
    * Four rows matching the pause-menu cases 0-3 in keyReleased.
    */
   private String[] pauseMenuItems;
   private String[] upgradeLabels;
   private String[] optionItems;
   /**
    * Labels beside the six power-up icons in tutorial step 2.
    */
   private String[] rewardLabels;
   /**
    * Height of the main menu panel, recomputed in mode 2 when the row count changes; the menu
    * spring rests at 205 - mainMenuHeight.
    */
   private int mainMenuHeight;
   private boolean gameOverShown;
   /**
    * Outside the tutorial, which question mode 17 asks: 1 before a new game replaces the save, 2
    * quit from the pause menu, 3 quit from the main menu.
    */
   private int dialogType;
   /**
    * Size of the two bottom command buttons drawn by drawLeftSoftKey and drawRightSoftKey.
    */
   private int softButtonHeight;
   private int softButtonWidth;
   /**
    * Depth-sort buffers of drawEntities, rebuilt each frame with one entry per actor and per pool
    * sprite.
    */
   private int sortCount;
   private int[] sortKeys;
   private int[] sortIds;
   /**
    * First visible line of the story text; releasing up or down scrolls it in mode 19.
    */
   private int storyScroll;
   /**
    * Lines last wrapped for the story; the scroll arrows and the down key bound themselves by its
    * size.
    */
   private Vector currentStoryLines;
   private int shakeHeroX;
   private int shakeHeroY;
   /**
    * Lines shown in the status bar of the story's news card.
    */
   private String firstModelName;
   private String secondModelName;
   private int upgradeLabelWidth;
   private int upgradePanelWidth;
   /**
    * Height of the pause menu panel: four rows of medium text plus two corner heights, less 5.
    */
   public static int pauseMenuHeight;
   private int optionsListHeight;
   /**
    * Vertical gap between option rows, so that five rows fill optionsListHeight.
    */
   private int itemSpacing;
   /**
    * Wrapped dialog texts, rebuilt each time drawDialog runs.
    */
   private Vector movementLines;
   private Vector firingLines;
   private Vector bonusLines;
   private Vector weaponsLines;
   private Vector questionLines;
   private Vector deleteWarningLines;
   private Vector currentLines;
   private int helpIndex;
   /**
    * Screen state read by both run and paint: 1 splash, 2 title, 3 main menu, 4 pause, 5 play, 6
    * tutorial play, 7 shop, 8 wave result, 9 upgrades, 10 world portrait, 12 options, 14 victory,
    * 15 game over, 16 level intro, 17 dialog, 18 world report, 19 story, 20 sound question, 21
    * ranking, 22 loading.
    */
   static int screenMode;
   /**
    * Milliseconds the last play frame's update took, measured before updateTimers; it drives
    * cooldowns, digging, regeneration and the tutorial timer.
    */
   public static long elapsedTime;
   /**
    * Set when a gun fires (not the RPG, grenades or mines); the next play frame draws pellet
    * tracers and hit sparks.
    */
   static boolean tracerActive;
   /**
    * World 0-3 of the campaign, or 4 for the tutorial; it picks the stage table, shooter counts,
    * dig interval and portrait.
    */
   static int worldIndex;
   /**
    * Title screen timer: +100 per title frame, and the menu opens at 7000, that is after 70
    * frames.
    */
   private static int titleTimer;
   /**
    * Time at which the last frame's work ended; run waits until 35 ms have passed since then.
    */
   private static long frameStartTime;
   private Thread thread;
   /**
    * Camera position copied from LevelLoader on each play frame; shakeScreen nudges it, and
    * drawEntities culls pool sprites against it.
    */
   static int camX;
   static int camY;
   /**
    * Copies of bits 0x200 and 0x400 of keyStates, read again by handleSoftKeys on every paint.
    */
   private boolean leftSoftPressed;
   private boolean rightSoftPressed;
   /**
    * Where mode 22 goes once loading finishes; run's case 22 maps each value to a loader and to
    * the next mode.
    */
   private int loadTarget;
   /**
    * Becomes true when a world portrait is shown; the left command key pauses play only after
    * that.
    */
   private static boolean pauseAllowed;
   private static boolean firstKey;
   /**
    * Game action of the last key, 9999 meaning none. The two command keys keep 9999, so
    * getGameAction is not consulted for them.
    */
   private static int gameAction;
   /**
    * Bitmask of keys: 2 up, 4 left, 32 right, 64 down, 256 fire, 512 left command, 1024 right
    * command. Diagonal digits set two direction bits. handleSoftKeys zeroes the mask after acting
    * on a command bit.
    */
   static int keyStates;
   /**
    * True from a key press until its release; setKeyFlags reports a key as held only while this is
    * set.
    */
   private static boolean keyDown;
   private static int lastKeyCode;
   /**
    * One flag per digit key, plus one for 5 or FIRE. Only the most recent key's flag is true while
    * it is held; pressing another key replaces them.
    */
   private static boolean fireHeld;
   private static boolean key1Held;
   private static boolean key2Held;
   private static boolean key3Held;
   private static boolean key4Held;
   private static boolean key5Held;
   private static boolean key6Held;
   private static boolean key7Held;
   private static boolean key8Held;
   private static boolean key9Held;
   /**
    * Codes compared with key events to recognise the two command keys.
    */
   private static int leftSoftKeyCode;
   private static int rightSoftKeyCode;

   static {
      // Static defaults. The fonts and their heights are fixed here because bottomMargin,
      // hudNumberY and pauseMenuHeight are derived from them before any instance exists.
      leftSoftKey = -6;
      rightSoftKey = -7;
      score = 0;
      comboLevel = 1;
      comboTicks = 1;
      comboWindow = 140;
      comboTimeBase = 140;
      moneyMultiplier = 1;
      money = 0;
      textTable = new StringTable();
      menuCursor = 0;
      category = 0;
      ownedWeaponIndex = 0;
      waveEnded = false;
      ownedWeapons = new int[9];
      slideTarget = new int[10];
      slideActive = new boolean[10];
      waveIndex = 0;
      menuReady = false;
      idleTicks = 0;
      digInterval = 1000;
      fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      fontLargeBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      fontSmallBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      topMargin = 20;
      // The small bold font height plus 8, leaving 4 pixels above and below text in the bottom
      // bar; with a 13-pixel font it is 21.
      bottomMargin = (byte) (fontSmallBold.getHeight() + 8);
      pauseMenuClosing = false;
      // Eight entries, one fewer than the nine ownedWeapons slots.
      weaponOwned = new boolean[ownedWeapons.length - 1];
      tutorialIntroDelay = 2000;
      tutorialTimer = 0;
      progressStep = 0;
      tutorialMoves = new int[10];
      loadFromSave = false;
      tutorialActive = false;
      bossDefeated = false;
      shotsFired = 0;
      shotsHit = 0;
      storyPage = 0;
      digSlotCount = 0;
      particleCursor = 0;
      burstX = new int[4];
      burstY = new int[4];
      burstFloorY = new int[4];
      burstAge = new int[4];
      burstReady = new boolean[4];
      floatTextX = new int[20];
      floatTextY = new int[20];
      floatTextActive = new boolean[20];
      floatTextAge = new int[20];
      floatTextLabels = new String[20];
      screenCenterX = 88;
      // 185 rows between the top bar and the bottom of the screen.
      playfieldHeight = 205 - topMargin;
      screenCenterY = 102;
      bossOffsetX = 0;
      bossOffsetY = 0;
      blinkTick = 0;
      snapshotState = 0;
      replayTick = 0;
      comboFlashTimer = -1;
      comboPending = false;
      // comboChanged, killPending and bonusesPending start true so that their checks run on the
      // first frames.
      comboChanged = true;
      killPending = true;
      bonusesPending = true;
      fontLargeBoldHeight = fontLargeBold.getHeight();
      fontMediumHeight = fontMedium.getHeight();
      lineHeight = fontBold.getHeight();
      boldFontHeight = fontSmallBold.getHeight();
      smallFontHeight = font.getHeight();
      // Inner box height: 3 pixels of frame above and below.
      bottomBoxHeight = bottomMargin - 6;
      needsRedraw = true;
      hasContinue = false;
      // icons are centred vertically inside the soft key bar
      hudNumberY = (hudBoxY = 205 - bottomMargin) + (bottomMargin - GameResources.digitHeight >> 1) + ((bottomMargin - GameResources.digitHeight) % 2 != 0 ? 1 : 0);
      tickZombieKills = 0;
      tickGhostKills = 0;
      multiKillTimer = -1;
      multiKillPending = false;
      bonusAnimation = -1;
      bonusAwarded = false;
      onlyMinesUsed = true;
      onlyGrenadesUsed = true;
      musicPlaying = false;
      untouchedEarned = true;
      withoutHelpEarned = true;
      classicEarned = true;
      flawlessEarned = true;
      untouchedCount = 0;
      withoutHelpCount = 0;
      classicCount = 0;
      flawlessCount = 0;
      fromPauseMenu = false;
      // Example: a medium font height of 16 and a corner height of 20 give 4*16 + 40 - 5 = 99
      // pixels.
      pauseMenuHeight = 4 * fontMediumHeight + 2 * GameResources.cornerHeight - 5;
      // The game starts on the sound question.
      screenMode = 20;
      tracerActive = false;
      worldIndex = 0;
      titleTimer = 0;
      pauseAllowed = false;
      firstKey = true;
      // 9999 is the no-action marker compared against Canvas game actions.
      gameAction = 9999;
      keyStates = 0;
      keyDown = false;
      lastKeyCode = 0;
      leftSoftKeyCode = -6;
      rightSoftKeyCode = -7;
   }

   /**
    * Builds layout sizes and localised label arrays, then sets the sound defaults and loads the
    * saved settings over them. The frame thread is started last, so run begins on a fully built
    * canvas. Full-screen mode is requested before any drawing.
    */
   public GameCanvas() {
      this.fireCooldownTime = 0;
      this.canFire = false;
      this.fireCoolingDown = true;
      this.slideAccel = new int[10];
      this.slideTargetFixed = new int[10];
      this.slideStiffness = new int[10];
      this.slideDamping = new int[10];
      this.enemyFrame = new int[10];
      this.slideVelocity = new int[10];
      this.barWidth = 0;
      this.mainMenuWidth = fontBold.stringWidth(textTable.getString("MAIN_MENU")) + 60;
      this.slidePos = new int[10];
      this.slidePosFixed = new int[10];
      this.slideOutOffsets = new int[]{-50, -60, -70, -50, 0, 60, 100, 150, 200, 260};
      this.menuOffset = 0;
      this.shopRowGap = 5;
      this.shopCellHeight = 0;
      this.shopColGap = 3;
      this.starX = new int[16];
      this.starY = new int[16];
      this.glitchSpanA = 0;
      this.glitchSpanB = 0;
      this.comboColorA = 0;
      this.comboColorB = 0;
      this.comboText = "";
      this.comboDuration = 40;
      this.hudOffset = 0;
      // Vertically centres the small bold font in the bottom bar. With a 13-pixel font,
      // bottomMargin is 21 and (21 + 13) >> 1 = 17, so text starts at 188, 4 pixels below the bar
      // top at 184. With the static block's bottomMargin the sum is always even, so the odd-sum
      // correction adds nothing.
      this.hudTextY = 205 - (bottomMargin + boldFontHeight >> 1) + ((bottomMargin + boldFontHeight) % 2 != 0 ? 1 : 0);
      // Width of four digit images: the room reserved for the combo multiplier text, such as "12
      // x".
      this.ammoTextWidth = "99 x".length() * GameResources.digitWidth;
      this.rightSeg = 88;
      this.weaponTargetX = this.rightSeg;
      // Middle bottom-bar cell: wide enough for the GRENADES name plus 38 pixels for the icons at
      // both ends.
      this.midSeg = font.stringWidth(textTable.getString("GRENADES")) + 38;
      // The two side cells split what is left of 176 after the middle cell and 4 pixels of
      // borders.
      this.buttonWidth = 176 - this.midSeg - 4 >> 1;
      this.cellWidth = 176 - this.midSeg - 4 >> 1;
      this.grenadePanelY = 205 - bottomMargin;
      this.optionsLiftY = 0;
      this.multiKillColorA = 0;
      this.multiKillColorB = 0;
      this.multiKillText = "";
      this.multiKillDuration = 40;
      this.messages = new String[]{"", "", "", "", "", "", ""};
      this.messageValues = new String[]{"", "", "", "", "", "", ""};
      this.listMargin = 5;
      this.listWidth = 176 - 2 * this.listMargin;
      this.displayScore = 0;
      this.rankingScreen = null;
      this.world = new LevelLoader();
      this.heroWeapon = new Weapon();
      this.soundManager = null;
      this.saveData = new SaveData();
      new PowerUps();
      this.textRenderer = new RichTextRenderer();
      this.storyPage1 = new Vector();
      this.storyPage2 = new Vector();
      this.storyPage3 = new Vector();
      this.storyPage4 = new Vector();
      this.storyPage5 = new Vector();
      this.storyPage6 = new Vector();
      // Order follows Weapon.weaponType: 0 gun, 1 P22, 2 shotgun, 3 minigun, 4 RPG, 5 sniper, 6
      // grenades, 7 mines.
      this.weaponNames = new String[]{textTable.getString("GUN"), "H&K P22", textTable.getString("SHOTGUN"), textTable.getString("MINIGUN"), "RPG", textTable.getString("SNIPER"), textTable.getString("GRENADES"), textTable.getString("MINES")};
      this.mainMenuItems = new String[]{textTable.getString("NEW_GAME"), textTable.getString("TUTORIAL"), textTable.getString("TOP_SCORE"), textTable.getString("OPTIONS"), textTable.getString("QUIT")};
      this.pauseMenuItems = new String[]{textTable.getString("CONTINUE"), textTable.getString("MAIN_MENU"), textTable.getString("OPTIONS"), textTable.getString("QUIT")};
      this.upgradeLabels = new String[]{new StringBuffer().append(textTable.getString("DAMAGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString("SPEED")).append(": ").toString(),
            new StringBuffer().append(textTable.getString("RANGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString("CLIP")).append(": ").toString(),
            new StringBuffer().append(textTable.getString("BOOM_RANGE")).append(": ").toString(),
            new StringBuffer().append(textTable.getString("CLUSTER")).append(": ").toString()};
      // MUSIC and SOUNDS each appear twice: the first of each pair is the on/off row and the
      // second its volume row, as drawOptionValues shows.
      this.optionItems = new String[]{textTable.getString("VIBRATION"), textTable.getString("MUSIC"), textTable.getString("MUSIC"), textTable.getString("SOUNDS"), textTable.getString("SOUNDS")};
      this.rewardLabels = new String[]{new StringBuffer().append("-").append(textTable.getString("TUTORIAL_ADD_SCORE")).toString(),
            new StringBuffer().append("-").append(textTable.getString("TUTORIAL_ADD_LIFE")).toString(),
            new StringBuffer().append("-").append(textTable.getString("TUTORIAL_ADD_MONEY")).toString(),
            new StringBuffer().append("-").append(textTable.getString("TUTORIAL_IMMORTAL")).toString(),
            new StringBuffer().append("-").append(textTable.getString("TUTORIAL_DMG")).toString(),
            new StringBuffer().append("-").append(textTable.getString("TUTORIAL_SPEED")).toString()};
      // Main menu panel height for five rows; mode 2 recomputes it when a CONTINUE row is added.
      this.mainMenuHeight = 5 + fontBold.getHeight() * this.mainMenuItems.length + 2 * GameResources.cornerHeight;
      this.gameOverShown = false;
      this.softButtonHeight = smallFontHeight + 7;
      // Each command button is half the screen width, 88 pixels.
      this.softButtonWidth = 88;
      this.sortCount = entityCount + Weapon.entries.length;
      this.sortKeys = new int[this.sortCount];
      this.sortIds = new int[this.sortCount];
      this.storyScroll = 0;
      this.currentStoryLines = new Vector();
      this.firstModelName = "CWB-34 L-8";
      this.secondModelName = "SD-7 KP-62";
      // Width of the widest upgrade label; drawUpgradeList starts the level boxes there.
      this.upgradeLabelWidth = ArrayUtil.maxWidth(this.upgradeLabels, font);
      this.upgradePanelWidth = 133;
      this.itemSpacing = (this.optionsListHeight - smallFontHeight * this.optionItems.length) / (this.optionItems.length - 1);
      this.helpIndex = 0;
      this.leftSoftPressed = (keyStates & 0x200) != 0;
      this.rightSoftPressed = (keyStates & 0x400) != 0;
      super.setFullScreenMode(true);
      instance = this;
      // Whether a saved game exists, which decides the main menu's rows.
      hasContinue = SaveData.canLoadGame("B");
      ArrayUtil.clear(burstAge);
      this.soundManager = new SoundManager();
      SoundManager.musicEnabled = true;
      SoundManager.musicVolume = 80;
      this.soundManager = new SoundManager();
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
      this.textRenderer.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      this.textRenderer.centered = true;
      // Each menu is as wide as its widest bold label plus the two corner sprites.
      this.mainMenuWidth = ArrayUtil.maxWidth(this.mainMenuItems, fontBold) + 2 * GameResources.cornerWidth;
      this.continueMenuWidth = ArrayUtil.maxWidth(this.pauseMenuItems, fontBold) + 2 * GameResources.cornerWidth;
      // Loaded after the sound defaults above, so the saved settings replace them.
      this.saveData.loadSettings();
      // Started last, so the frame loop begins on a fully built canvas.
      this.thread = new Thread(this);
      this.thread.start();
      System.gc();
   }

   /**
    * Builds the ranking screen around a list whose height is a whole number of small-font rows.
    * With a 13-pixel font, 126 / 13 = 9 rows, or 117 pixels, centred at y 44.
    */
   private void initDeathZone() {
      int listHeight = 126 / smallFontHeight * smallFontHeight;
      this.rankingScreen = new GameEngine("DeathZone", this, font, leftSoftKey, rightSoftKey, 1, this.listMargin + 15, (205 - listHeight) / 2, this.listWidth - 43, listHeight, 176, 205);
      // Moves the list text down by one row plus 4 pixels, leaving room for the SCORE title that
      // paintRankingBackground draws.
      this.rankingScreen.setTextTop(this.rankingScreen.textTop + smallFontHeight + 3 + 1);
      this.rankingScreen.setBoxHeight(this.rankingScreen.boxHeight + 6 + font.getHeight() + 2);
      this.rankingScreen.textColor = 16777215;
      this.rankingScreen.highlightColor = 16777215;
      this.rankingScreen.scoreBarX = this.listMargin + 10;
      // The score bar sits at the bottom of the list's view area.
      this.rankingScreen.scoreBarY = this.rankingScreen.viewTop + this.rankingScreen.viewHeight - this.rankingScreen.scoreBarHeight;
      this.rankingScreen.scoreBarWidth = this.listWidth - 20;
      this.rankingScreen.fillColor = 3997963;
   }

   /**
    * Background for the ranking screen. It repeats initDeathZone's list geometry so that the frame
    * and the SCORE title line up with the list: titleY is one row plus 3 pixels above the list,
    * and the frame starts one such row higher.
    */
   public final void paintRankingBackground(Graphics graphics) {
      graphics.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
      int listHeight = 126 / smallFontHeight * smallFontHeight;
      int listY = (205 - listHeight) / 2;
      int frameHeight = listHeight + (smallFontHeight + 3);
      int titleY = listY - (smallFontHeight + 3);
      this.paintFrame(graphics, this.listMargin, titleY - (smallFontHeight + 3), this.listWidth, frameHeight - 4 + (smallFontHeight + 3) + 32, 0);
      graphics.setColor(16777215);
      graphics.setFont(fontSmallBold);
      // Centres the SCORE title over the list's text column, which is listWidth - 43 wide and
      // starts 16 pixels in.
      graphics.drawString(textTable.getString("SCORE"), (this.listWidth - 43 >> 1) - (fontSmallBold.stringWidth(textTable.getString("SCORE")) >> 1) + 16, titleY, 0);
   }

   /**
    * Filled box with a one-pixel outline inset by one pixel; the outline colour stays set for the
    * caller's text.
    */
   public final void paintMessageBox(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(3997963);
      graphics.fillRect(x + 2, y + 2, width - 3, height - 3);
      graphics.setColor(16777215);
      graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      graphics.setColor(16777215);
   }

   public final void drawLeftSoftKey(Graphics graphics, String text) {
      // Left half of the bottom row, 88 wide and softButtonHeight tall; drawRightSoftKey fills the
      // right half.
      drawButton(graphics, text, 0, 205 - this.softButtonHeight, this.softButtonWidth, this.softButtonHeight);
   }

   public final void drawRightSoftKey(Graphics graphics, String text) {
      drawButton(graphics, text, this.softButtonWidth, 205 - this.softButtonHeight, this.softButtonWidth, this.softButtonHeight);
   }

   /**
    * Bevelled button: an outer outline, a dark fill, a shaded right edge, an inner black frame and
    * a lighter face, then the text centred in the small font. Callers pass "" to get an empty face
    * for their own content.
    */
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
      // Vertical centring: with height 20 and a 13-pixel font, y + 20 - 10 - 6 + 0 puts the text
      // at y + 4, ending at y + 17.
      graphics.drawString(text, x + (width >> 1) - (font.stringWidth(text) >> 1), y + height - (height >> 1) - (smallFontHeight >> 1) + (height % 2 != 0 ? 1 : 0), 0);
   }

   /**
    * List row background. Alert rows get the red-outlined box, and other rows a two-tone fill that
    * is lighter when highlighted. The final colour, which differs for highlighted rows, is left
    * set for the caller's row text.
    */
   public final void paintListRow(Graphics graphics, int x, int y, int width, int height, boolean highlighted, boolean alert) {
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
      // Maps a label id to its string. Ids 1 and 5 give the same text, and ids outside 0-12 give
      // null.
      switch (id) {
         case 0:
            return textTable.getString("ENTER_NAME");
         case 1:
            return textTable.getString("ENTER_PASSWORD");
         case 2:
            return "Ok";
         case 3:
            return textTable.getString("CLEAR");
         case 4:
            return textTable.getString("SEND");
         case 5:
            return textTable.getString("ENTER_PASSWORD");
         case 6:
            return textTable.getString("VERIFYING");
         case 7:
            return textTable.getString("CANT_CONNECT");
         case 8:
            return textTable.getString("WRONG_PASSWORD");
         case 9:
            return textTable.getString("SENDING");
         case 10:
            return textTable.getString("BACK");
         case 11:
            return textTable.getString("SYNC");
         case 12:
            return textTable.getString("SYNCHRONIZING");
         default:
            return null;
      }
   }

   public final void closeRanking() {
      // Returns the display to this canvas, releases the ranking screen and goes back to the title
      // screen (mode 2).
      Display.getDisplay(MainMidlet.instance).setCurrent(this);
      this.rankingScreen = null;
      System.gc();
      screenMode = 2;
   }

   public static void log(String message) {
      System.out.println(message);
   }

   static void addScore(int points, int reward) {
      // Scores one kill. Example: with comboLevel 3, points 10 and reward 5, the level becomes 4,
      // score grows by 40, money by 5 and comboWindow shrinks by 5. The flags ask paint to check
      // for a combo banner and a multi-kill bonus, and ask the HUD to redraw.
      if (killScorePending) {
         comboChanged = true;
         killPending = true;
         needsRedraw = true;
         comboLevel++;
         comboTicks = 1;
         comboWindow -= 5;
         score += points * comboLevel;
         money += reward * moneyMultiplier;
         killScorePending = false;
      }

   }

   private static void updateCombo() {
      // Called once per play frame while the hero lives. At level 1 nothing happens; otherwise
      // comboTicks counts up, and when it passes comboWindow the combo resets and the window
      // returns to comboTimeBase.
      if (comboLevel > 1) {
         ++comboTicks;
         if (comboTicks > comboWindow) {
            comboTicks = 0;
            comboLevel = 1;
            comboWindow = comboTimeBase;
            needsRedraw = true;
         }
      }

   }

   private static void drawRedBox(Graphics graphics, int x, int y, int width, int height) {
      // Selection box: an outline of the given size plus a fill one pixel inside it, used for menu
      // and list cursors.
      graphics.setColor(16711680);
      graphics.drawRect(x, y, width, height);
      graphics.setColor(3997963);
      graphics.fillRect(x + 1, y + 1, width - 1, height - 1);
   }

   private void tryAddItem(int item, int price) {
      // Adds a bought weapon. If the id is not yet in ownedWeapons it is appended, the used part
      // is re-sorted, weaponOwned is set, price is taken from money and a sound plays. Callers
      // check money first; an id already owned leaves everything unchanged.
      isNewWeapon = true;

      // -1979 marks an empty slot
      for (int index = ArrayUtil.count(ownedWeapons) - 1; index >= 0; --index) {
         if (ownedWeapons[index] != ArrayUtil.FREE && ownedWeapons[index] == item) {
            isNewWeapon = false;
         }
      }

      if (isNewWeapon) {
         ArrayUtil.addValue(ownedWeapons, item);
         // Sorting keeps weapon cycling with '#' and '*' in id order.
         quickSort(ownedWeapons, 0, ArrayUtil.count(ownedWeapons) - 1);
         weaponOwned[item] = true;
         money -= price;
         this.soundManager.playSoundInBackground(0, 8, 0);
      }

   }

    private boolean purchaseUpgrade(int category, int item, int price) {
        // Buys the next level of one upgrade. It returns false without change when money would go
        // below zero, when purchaseAttempted is not set, or when the level is at its maximum.
        // Otherwise it raises the level, charges price, copies the new level's value into the
        // matching Weapon field and statTable, and rebuilds clipSizes. The value lookups index by
        // selectedUpgrade, so callers pass selectedUpgrade as item.
        try {
            if (money - price < 0) {
                return false;
            }
            if (!purchaseAttempted) {
                return false;
            }
            if (Weapon.boughtLevels[category][item] >= Weapon.maxLevels[category][item]) {
                return false;
            }
            if (Weapon.boughtLevels[category][item] >= Weapon.maxLevels[category][item]) {
                return false;
            }
            // Example: boughtLevels going from 0 to 1 makes the lookups below read levelValues at
            // index 0, the first level's value.
            Weapon.boughtLevels[category][item]++;
            multiKillPending = false;
            money -= price;
            soundManager.playSoundInBackground(0, 8, 0);
            switch (category) {
                case 0:
                    switch (item) {
                        case 0:
                            // Rows of category 0: 0 damage, 1 delay, 2 range, 3 clip. Each case
                            // also copies the value into statTable through applyUpgradeValue.
                            Weapon.gunDamage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.gunDelay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.gunRange = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.gunClip = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (item) {
                        case 0:
                            Weapon.p22Damage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.p22Delay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.p22Range = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.p22Clip = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (item) {
                        case 0:
                            Weapon.shotgunDamage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.shotgunDelay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.shotgunRange = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.shotgunClip = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (item) {
                        case 0:
                            Weapon.minigunDamage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.minigunDelay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.minigunRange = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.minigunClip = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (item) {
                        case 0:
                            Weapon.rpgDamage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.rpgDelay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        // The RPG has rows for damage, delay and blast range only; items 2 and 3
                        // raise the level without changing any field.
                        case 4:
                            Weapon.rpgBlastRange = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (item) {
                        case 0:
                            Weapon.sniperDamage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.sniperDelay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Weapon.sniperRange = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Weapon.sniperClip = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    switch (item) {
                        case 0:
                            Weapon.grenadeDamage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.grenadeDelay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Weapon.grenadeBlastRange = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        // The cluster upgrade is a switch rather than a value, and statTable shows
                        // it as 1.
                        case 5:
                            Weapon.grenadeCluster = true;
                            Weapon.statTable[selectedUpgrade][category] = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (item) {
                        case 0:
                            Weapon.mineDamage = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Weapon.mineDelay = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Weapon.mineBlastRange = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 5:
                            Weapon.mineCluster = true;
                            Weapon.statTable[selectedUpgrade][category] = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Clip sizes by weapon type, with -1 for the RPG, grenades and mines.
            Weapon.clipSizes = new int[]{Weapon.gunClip, Weapon.p22Clip, Weapon.shotgunClip,
                    Weapon.minigunClip, -1, Weapon.sniperClip, -1, -1};
            return true;
        } catch (Exception ex) {
            // Any exception, such as an index outside the tables, is printed and reported as a
            // failed purchase.
            System.out.println(new StringBuffer().append("Error buy upgrades: ").append(ex).toString());
            return false;
        }
    }

    private static void applyUpgradeValue(int category) {
        // Mirrors the bought value into statTable. statTable is indexed [upgrade][weapon], while
        // levelValues is [weapon][upgrade][level]. drawUpgradeInfo shows statTable as the actual
        // value, and loadWeaponDamage reads its row 0.
        Weapon.statTable[selectedUpgrade][category] = Weapon.levelValues[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade] - 1];
    }

    // Draws entities and props together, ordered by their bottom edge.
    private void drawEntities(Graphics graphics) {
        // Buffers are rebuilt every frame because the actor count and pool size may change. Actors
        // take indices 0..entityCount-1 and pool sprites follow them, tagged with id + 100, so
        // this scheme needs fewer than 100 actors.
        sortCount = entityCount + SpritePool.xs.length;
        sortKeys = new int[sortCount];
        sortIds = new int[sortCount];
        for (int index = 0; index < entityCount; index++) {
            if (LevelLoader.actors[index] != null && LevelLoader.actors[index].active) {
                // Actors sort by posY, their ground point, and pool sprites by their bottom edge,
                // so whatever stands lower on screen is drawn later and covers the rest.
                sortKeys[index] = LevelLoader.actors[index].posY;
                sortIds[index] = index;
            }
        }
        for (int index = 0; index < SpritePool.xs.length; index++) {
            sortKeys[entityCount + index] = SpritePool.ys[index] + SpritePool.heights[index];
            sortIds[entityCount + index] = index + 100;
        }
        // Ascending keys, so drawing runs from the top of the map down.
        sortByKey(sortKeys, sortIds, 0, sortCount - 1);
        for (int index = 0; index < sortCount; index++) {
            if (sortIds[index] < 100 && sortIds[index] >= 0) {
                // Skips missing or dead actors and actors clearly outside the camera, with margins
                // of 10-15 pixels sideways, spriteParam40 above and 5 below.
                if (LevelLoader.actors[sortIds[index]] == null || !LevelLoader.actors[sortIds[index]].alive
                        || LevelLoader.actors[sortIds[index]].posX - 10 - 5 > LevelLoader.cameraX + 176
                        || LevelLoader.actors[sortIds[index]].posX + 10 < LevelLoader.cameraX
                        || LevelLoader.actors[sortIds[index]].posY - GameResources.spriteParam40 > LevelLoader.cameraY + 205
                        || LevelLoader.actors[sortIds[index]].posY + 5 < LevelLoader.cameraY) {
                    continue;
                }
                LevelLoader.actors[sortIds[index]].paint(graphics);
            }
            if (sortIds[index] >= 100 && SpritePool.xs[sortIds[index] - 100] != ArrayUtil.FREE) {
                // alive is set true first and cleared when the sprite is drawn, so it stays true
                // only for pool sprites that were off-screen this frame.
                SpritePool.alive[sortIds[index] - 100] = true;
                int screenX = SpritePool.xs[sortIds[index] - 100] - camX;
                int screenY = SpritePool.ys[sortIds[index] - 100] - camY;
                if (screenX <= 176 && screenY <= 205 && screenX + SpritePool.widths[sortIds[index] - 100] >= 0
                        && screenY + SpritePool.heights[sortIds[index] - 100] >= 0) {
                    // Anchor 20 is TOP|LEFT, so the stored x, y is the image's top-left corner.
                    graphics.drawImage(SpritePool.images[sortIds[index] - 100], screenX, screenY, 20);
                    SpritePool.alive[sortIds[index] - 100] = false;
                }
            }
        }
    }

    // Points at objectives that lie outside the screen.
    private void drawPowerUpArrows(Graphics graphics) {
        // Only the six power-up slots marked dropped get arrows. An arrow goes on each screen edge
        // the item lies beyond, placed at the item's other coordinate. Items beyond a corner also
        // get a small filled triangle in that corner.
        graphics.setColor(65280);
        for (int index = 0; index < 6; index++) {
            if (PowerUps.dropped[index]) {
                int screenX = PowerUps.xs[index] - LevelLoader.cameraX;
                int screenY = PowerUps.ys[index] - LevelLoader.cameraY;
                // Right-edge arrow at x 175, at the item's own screen height.
                if (screenX >= 176 && screenY >= 0) {
                    drawArrow(graphics, 175, screenY, 5, "right");
                }
                if (screenX <= 0 && screenY >= 0) {
                    drawArrow(graphics, 0, screenY, 5, "left");
                }
                // Down arrows sit just above the bottom bar; up arrows sit just below the top bar
                // and the wave strip.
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
        // Filled arrowhead of five lines with its tip at (x, y), widening to 9 pixels; for "left",
        // step 4 is a vertical line at x + 4 from y - 4 to y + 4. direction is compared by
        // identity, which works because every caller passes one of the four string literals and
        // Java interns literals.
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
        // Red arrows for living enemies: each active actor that is not figureType 1 and has health
        // left, using the same edge and corner rules as drawPowerUpArrows.
        graphics.setColor(16711680);
        for (int index = 0; index < entityCount; index++) {
            Figure entity;
            if ((entity = LevelLoader.actors[index]).active && entity.figureType != 1 && entity.health > 0) {
                int screenX = entity.posX - LevelLoader.cameraX;
                int screenY = entity.posY - LevelLoader.cameraY;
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
    private void drawTopHud(Graphics graphics) {
        // Redrawn every frame under paintPanels' narrow clip. The health fill is health *
        // healthBarWidth / 100; with rightSeg 88 the bar is 63 wide, so 50 health fills 31 pixels.
        Font font = GameCanvas.font;
        healthFillWidth = LevelLoader.hero.health * healthBarWidth / 100;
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
        int sliderLength = rightLineLength - 2;
        int lineY = this.barY;
        int lineX = 9 + rightSeg;
        graphics.setColor(10066329);
        graphics.drawLine(lineX, lineY, lineX + sliderLength, lineY);
        // The knob offset is (sliderLength - 1) * comboTicks / comboWindow: on a 40-pixel line, 70
        // ticks of a 140-frame window put it at 19, halfway along.
        int knobOffset = scaleValue(sliderLength - 1, comboWindow, comboTicks);
        graphics.setColor(56576);
        graphics.fillRect(lineX + knobOffset, lineY - 1, 3, 3);
        graphics.setFont(font);
        // Clips to and clears the multiplier box at the right end of the top bar, sized for "45
        // x", before drawing the digits.
        graphics.setClip(172 - font.stringWidth("45 x"), this.barY - (smallFontHeight >> 1), font.stringWidth("45 x") + 2,
                smallFontHeight);
        graphics.setColor(2829099);
        graphics.fillRect(172 - font.stringWidth("45 x") + 1, this.barY - (smallFontHeight >> 1) + 2,
                font.stringWidth("45 x") + 2, smallFontHeight - 2);
        graphics.setColor(7697781);
        // Right-aligns "<level> x" as digit images ending at x 171, vertically centred in the top
        // bar.
        NumberRenderer.drawDigits(new StringBuffer().append(comboLevel).append(" x").toString(), GameResources.resourceImages[GameResources.spriteId0],
                171 - new StringBuffer().append(comboLevel).append(" x").toString().length() * GameResources.digitWidth,
                (topMargin >> 1) - (GameResources.digitHeight >> 1), graphics);
    }

    // Title box and the two soft-key buttons of the result screen.
    private void drawResultPanel(Graphics graphics, int index) {
        // A title box plus two buttons that slide with slidePos[1]. At rest (88), leftX and
        // rightOffset are 0 and the title is centred. At 0, the left button is 88 pixels off the
        // left edge and the right one 88 off the right, so the spring brings them in from both
        // sides.
        Font font = fontSmallBold;
        graphics.setFont(font);
        buttonHeight = bottomMargin;
        graphics.setClip(0, 0, 176, 205);
        boxWidth = font.stringWidth(textTable.getString("SUCCESS")) + 6;
        buttonWidth = 86;
        int leftX = slidePos[1] - slideTarget[1];
        int rightOffset = 176 - slidePos[1] - slideTarget[1];
        int titleX = slidePos[1] - boxWidth / 2;
        int buttonY = 205 - bottomMargin;
        // titleOffset cancels topMargin, so the title box starts at y 1, over the top bar.
        int titleOffset = topMargin - 1;
        graphics.setColor(0);
        graphics.drawRect(titleX, topMargin - titleOffset, boxWidth, buttonHeight - 1);
        // Tutorial steps 2 and 3 hide the left button.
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
        if (shakeStep < 10) {
            graphics.setFont(font);
            graphics.setColor(12961221);
            graphics.drawString(textTable.getString("SUCCESS"),
                    slidePos[1] - (font.stringWidth(textTable.getString("SUCCESS")) >> 1) + 2,
                    topMargin + (buttonHeight - boldFontHeight >> 1) - 1 + 2 - titleOffset, 20);
            // NEXT_WAVE_SMALL labels the left button except in tutorial steps 2-4; step 4 shows
            // the tutorial-end label there instead.
            if (progressStep != 2 && progressStep != 3 && progressStep != 4) {
                graphics.drawString(textTable.getString("NEXT_WAVE_SMALL"),
                        leftX + 1 + (buttonWidth >> 1) - (font.stringWidth(textTable.getString("NEXT_WAVE_SMALL")) >> 1)
                        + ((font.stringWidth(textTable.getString("NEXT_WAVE_SMALL")) >> 1) % 2 != 0 ? 1 : 0),
                        205 - (buttonHeight + boldFontHeight >> 1) - 1 + 2, 20);
            }
            if (progressStep == 4) {
                graphics.drawString(textTable.getString("TUTORIAL_END_SMALL"),
                        44 - (font.stringWidth(textTable.getString("TUTORIAL_END_SMALL")) >> 1),
                        205 - (buttonHeight + boldFontHeight >> 1) + 2, 20);
            }
            // On the upgrade screen the right button reads BACK instead of SHOP.
            if (screenMode == 9) {
                graphics.drawString(textTable.getString("BACK"),
                        rightOffset + 176 - buttonWidth + 1 + (buttonWidth - 4 >> 1)
                        - (font.stringWidth(textTable.getString("BACK")) >> 1),
                        205 - (buttonHeight + boldFontHeight >> 1) - 1 + 2, 20);
                return;
            }
            graphics.drawString(textTable.getString("SHOP"),
                    rightOffset + 176 - buttonWidth + 1 + (buttonWidth - 4 >> 1)
                    - (font.stringWidth(textTable.getString("SHOP")) >> 1),
                    205 - (buttonHeight + boldFontHeight >> 1) - 1 + 2, 20);
        }
    }

    // Top HUD: level name, score on the left, money on the right ("k" above 999).
    private void drawHud(Graphics graphics) {
        // Bottom bar contents, redrawn every frame under paintPanels' clip: the box faces, the
        // weapon name centred on weaponTargetX, the score right-aligned in the left cell and money
        // in the right cell. Values of 1000 or more show thousands followed by "k", so 12345
        // becomes "12k".
        cellWidth = 176 - midSeg - 4 >> 1;
        graphics.setColor(3421236);
        graphics.fillRect(4, hudBoxY + 4, cellWidth - 4, bottomBoxHeight);
        graphics.fillRect(cellWidth + GameResources.barIconWidth + 6, hudBoxY + 4, midSeg - 2 * GameResources.barIconWidth - 7,
                bottomBoxHeight);
        graphics.fillRect(176 - cellWidth + 1, hudBoxY + 4, cellWidth - 4, bottomBoxHeight);
        Font font = fontSmallBold;
        graphics.setFont(font);
        graphics.setColor(16777215);
        graphics.drawString(weaponNames[Weapon.weaponType],
                weaponTargetX - (font.stringWidth(weaponNames[Weapon.weaponType]) >> 1) + 1, hudTextY, 0);
        // A digit strip is length * digitWidth wide plus one-pixel gaps. Score 250 with 6-pixel
        // digits takes 3*6 + 2 = 20 pixels, right-aligned 2 pixels inside the cell.
        if (score < 1000) {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(score).toString(), GameResources.resourceImages[GameResources.spriteId0],
                    2 + cellWidth - 4 - (new StringBuffer().append("").append(score).toString().length() * GameResources.digitWidth
                    + (new StringBuffer().append("").append(score).toString().length() - 1)), hudNumberY, graphics);
        } else {
            // One digit width is left free at the right for the "k".
            NumberRenderer.drawDigits(new StringBuffer().append("").append(score / 1000).toString(), GameResources.resourceImages[GameResources.spriteId0],
                    cellWidth - 2 - GameResources.digitWidth
                    - (new StringBuffer().append("").append(score / 1000).toString().length() * GameResources.digitWidth
                    + (new StringBuffer().append("").append(score / 1000).toString().length() - 1)), hudNumberY, graphics);
            graphics.setColor(16777215);
            graphics.setFont(font);
            graphics.drawString("k", cellWidth - 1 - GameResources.digitWidth, hudTextY, 0);
        }
        if (money < 1000) {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(money).toString(), GameResources.resourceImages[GameResources.spriteId0],
                    171 - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth
                    - (new StringBuffer().append("").append(money).toString().length() - 1), hudNumberY, graphics);
            return;
        }
        NumberRenderer.drawDigits(new StringBuffer().append("").append(money / 1000).toString(), GameResources.resourceImages[GameResources.spriteId0],
                171 - GameResources.digitWidth
                - new StringBuffer().append("").append(money / 1000).toString().length() * GameResources.digitWidth
                - (new StringBuffer().append("").append(money / 1000).toString().length() - 1), hudNumberY, graphics);
        graphics.setColor(16777215);
        graphics.setFont(font);
        graphics.drawString("k", 172 - GameResources.digitWidth, hudTextY, 0);
    }

	// Story texts, wrapped into lines

	private void paintPanels(Graphics graphics) {
		// The bars' static frames and icons are drawn only when needsRedraw is set, and the flag
		// is then cleared. The health/combo strip and the bottom value boxes are redrawn on every
		// call under narrow clips. Screens that paint the scene over the bars set needsRedraw,
		// call this, and call it again.
		if (needsRedraw) {
			// top HUD bar
			graphics.setClip(0, 0, 176, topMargin);
			byte h = topMargin;
			// Middle of the top bar, 10 with topMargin 20; the health bar and combo line are drawn
			// around it.
			barY = h >> 1;
			this.healthBarWidth = this.rightSeg - 25;
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, h);
			graphics.setColor(7763574);
			graphics.drawRect(1, 1, this.rightSeg - 1, h - 3);
			graphics.drawRect(2 + this.rightSeg, 1, this.rightSeg - 4, h - 3);
			graphics.setColor(4342338);
			graphics.drawRect(2, 2, this.rightSeg - 2, h - 4);
			graphics.drawRect(3 + this.rightSeg, 2, this.rightSeg - 5, h - 4);
			graphics.setColor(2829099);
			graphics.fillRect(3, 3, this.rightSeg - 3, h - 4);
			graphics.fillRect(4 + this.rightSeg, 3, this.rightSeg - 6, h - 4);
			graphics.setColor(4342338);
			graphics.drawLine(2 + this.rightSeg - 2, 1, 2 + this.rightSeg - 2, h + 1 - 3);
			graphics.drawLine(2 + (this.rightSeg - 2 << 1), 1, 2 + (this.rightSeg - 2 << 1), h + 1 - 3);
			// Length of the combo line: the right half minus 12 pixels and one and a half times
			// the multiplier text width.
			this.rightLineLength = this.rightSeg - 12 - this.ammoTextWidth - (this.ammoTextWidth >> 1);
			graphics.setColor(4342338);
			graphics.drawLine(16, this.barY + 4, 16 + this.healthBarWidth + 2, this.barY + 4);
			graphics.drawLine(19 + this.healthBarWidth, this.barY + 4, 19 + this.healthBarWidth, this.barY - 1);
			graphics.drawLine(8 + this.rightSeg, this.barY + 4, 9 + this.rightSeg + this.rightLineLength,
					this.barY + 4);
			graphics.drawLine(10 + this.rightSeg + this.rightLineLength, this.barY + 4,
					10 + this.rightSeg + this.rightLineLength, this.barY - 1);
			graphics.drawImage(GameResources.resourceImages[GameResources.spriteId110], 4,
					0 + this.barY - (GameResources.healthIconHeight >> 1) + 1,
					0);
			// bottom HUD bar
			graphics.setClip(0, 205 - bottomMargin, 176, bottomMargin);
			int panelY = 205 - bottomMargin;
			byte panelH = bottomMargin;
			// The side cells share whatever the middle cell leaves over.
			cellWidth = 176 - this.midSeg - 4 >> 1;
			graphics.setColor(0);
			graphics.fillRect(0, panelY, 176, panelH);
			graphics.setColor(7763574);
			graphics.drawRect(1, panelY + 1, this.cellWidth, panelH - 3);
			graphics.drawRect(1 + this.cellWidth + 2, panelY + 1, this.midSeg - 2, panelH - 3);
			graphics.drawRect(176 - (this.cellWidth + 2), panelY + 1, this.cellWidth, panelH - 3);
			graphics.setColor(2829099);
			graphics.fillRect(2, panelY + 2, this.cellWidth + 1, panelH - 3);
			graphics.fillRect(2 + this.cellWidth + 2, panelY + 2, this.midSeg - 2, panelH - 3);
			graphics.fillRect(176 - (this.cellWidth + 1), panelY + 2, this.cellWidth + 1, panelH - 3);
			graphics.setColor(4342338);
			graphics.drawLine(1 + this.cellWidth, panelY + 1, 1 + this.cellWidth, panelY + panelH - 2);
			graphics.drawLine(1 + this.cellWidth + this.midSeg, panelY + 1, 1 + this.cellWidth + this.midSeg,
					panelY + panelH - 2);
			graphics.drawLine(174, panelY + 1, 174, panelY + panelH - 2);
			graphics.setColor(0);
			graphics.drawRect(3, panelY + 3, this.cellWidth - 3, bottomBoxHeight);
			graphics.drawRect(5 + this.cellWidth + GameResources.barIconWidth, panelY + 3,
					this.midSeg - 2 * GameResources.barIconWidth - 6, bottomBoxHeight);
			graphics.drawRect(176 - this.cellWidth, panelY + 3, this.cellWidth - 3, bottomBoxHeight);
			// Sprite frames 0 and 1 mark the two ends of the middle cell.
			GameResources.sprites[GameResources.spriteId55].setFrame(0);
			GameResources.sprites[GameResources.spriteId55].setPosition(this.cellWidth + 5,
					205 - (bottomMargin + GameResources.barIconHeight >> 1));
			GameResources.sprites[GameResources.spriteId55].paint(graphics);
			GameResources.sprites[GameResources.spriteId55].setFrame(1);
			GameResources.sprites[GameResources.spriteId55]
					.setPosition(this.cellWidth + this.midSeg - GameResources.barIconWidth,
							205 - (bottomMargin + GameResources.barIconHeight >> 1));
			GameResources.sprites[GameResources.spriteId55].paint(graphics);
			// The wave progress strip lies just below the top bar and is only redrawn along with
			// the static parts.
			drawWaveProgress(graphics);
			needsRedraw = false;
		}
		// Clips to the 5-pixel health and combo strip, so only that part changes each frame.
		graphics.setClip(0, this.barY - 2, 176, 5);
		drawTopHud(graphics);
		graphics.setClip(0, this.grenadePanelY + 4, 176, bottomBoxHeight - 1);
		drawHud(graphics);
	}

	private void drawTextBox(Graphics graphics, Font font, String line1, String line2, int x, int panelTop,
			int pad,
			int panelHeight, int color, boolean showHint) {
		// Red-edged black band across the screen with text. In modes 5, 17 and 18 only the band
		// and the hint are drawn. Otherwise, two empty lines mean "show the current story page",
		// re-wrapped from the string table on each call and scrolled by storyScroll; any other
		// pair of lines is drawn centred.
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
			// Both tests compare against the "" literal by identity, which holds for callers
			// passing that literal.
			if (line1 == "" && line2 == "") {
				if (line1 == "" && line2 == "") {
					this.textRenderer.reset();
					// Page 0 and values above 6 leave currentStoryLines as it was.
					switch (storyPage) {
						case 1:
							this.textRenderer.reset();
							this.storyPage1 = this.textRenderer.wrapText(textTable.getString("STORY_1"), 176);
							this.currentStoryLines = this.storyPage1;
							break;
						case 2:
							this.textRenderer.reset();
							this.storyPage2 = this.textRenderer.wrapText(textTable.getString("STORY_2"), 176);
							this.currentStoryLines = this.storyPage2;
							break;
						case 3:
							this.textRenderer.reset();
							this.storyPage3 = this.textRenderer.wrapText(textTable.getString("STORY_3"), 176);
							this.currentStoryLines = this.storyPage3;
							break;
						case 4:
							this.textRenderer.reset();
							this.storyPage4 = this.textRenderer.wrapText(textTable.getString("STORY_4"), 176);
							this.currentStoryLines = this.storyPage4;
							break;
						case 5:
							this.textRenderer.reset();
							this.storyPage5 = this.textRenderer.wrapText(textTable.getString("STORY_5"), 176);
							this.currentStoryLines = this.storyPage5;
							break;
						case 6:
							this.textRenderer.reset();
							this.storyPage6 = this.textRenderer.wrapText(textTable.getString("STORY_6"), 176);
							this.currentStoryLines = this.storyPage6;
							break;
					}
					this.textRenderer.drawLines(this.currentStoryLines, this.storyScroll, 0, panelTop + 4, 176,
							panelHeight - (font.getHeight() + 1) - 4, graphics);
				}
			} else {
				graphics.drawString(line1, 88 - (font.stringWidth(line1) >> 1), panelTop + 4, 0);
				graphics.drawString(line2, 88 - (font.stringWidth(line2) >> 1), panelTop + 4 + font.getHeight(), 0);
			}
			// scroll arrows
			if (this.storyScroll >= 0 && this.storyScroll < this.currentStoryLines.size() - 4) {
				// The down-scroll triangle shows while more than four lines lie below the first
				// visible one; the up-scroll triangle shows once the text has been scrolled.
				drawTriangle(11, panelTop + panelHeight - 6, 17, panelTop + panelHeight - 6, 14,
						panelTop + panelHeight - 3, 13369344, graphics);
			}
			if (this.storyScroll < this.currentStoryLines.size() - 3 && this.storyScroll != 0) {
				drawTriangle(4, panelTop + panelHeight - 3, 10, panelTop + panelHeight - 3, 7,
						panelTop + panelHeight - 6, 13369344, graphics);
			}
		}
		if (showHint) {
			graphics.setColor(16777215);
			// The hint reads PRESS_FIVE except on the boss wave. There, CONTINUE appears at the
			// left only after the boss dies while the hero lives.
			if (waveIndex != 9) {
				graphics.drawString(textTable.getString("PRESS_FIVE"),
						88 - (font.stringWidth(textTable.getString("PRESS_FIVE")) >> 1),
						panelTop + panelHeight - font.getHeight() - 1, 0);
			} else if (LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0 && waveIndex == 9) {
				graphics.drawString(textTable.getString("CONTINUE"), 5,
						panelTop + panelHeight - font.getHeight() - 1, 0);
			}
			if (screenMode == 15) {
				graphics.drawString(textTable.getString("PRESS_FIVE"),
						88 - (font.stringWidth(textTable.getString("PRESS_FIVE")) >> 1),
						panelTop + panelHeight - font.getHeight() - 1, 0);
			}
		}
	}

	private static void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color,
			Graphics graphics) {
		// Outline triangle through the three points in the given colour.
		graphics.setColor(color);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.drawLine(x2, y2, x3, y3);
		graphics.drawLine(x3, y3, x1, y1);
	}

	private void paintReloadBar(Graphics graphics, int x, int y) {
		// 41-pixel reload bar filled in proportion to elapsed reload time over each weapon's fixed
		// reload time; weapon 0 after 1500 of 3000 ms fills 20 pixels. The RPG uses rpgDelay, and
		// other types keep the previous width.
		if (Weapon.reloadActive) {
			graphics.drawImage(GameResources.resourceImages[GameResources.spriteId50], 5, 30, 0);
			switch (Weapon.reloadWeapon) {
				case 0:
					this.barWidth = Weapon.reloadElapsed[Weapon.reloadWeapon] * 41 / 3000;
					break;
				case 1:
					this.barWidth = Weapon.reloadElapsed[Weapon.reloadWeapon] * 41 / 4000;
					break;
				case 2:
					this.barWidth = Weapon.reloadElapsed[Weapon.reloadWeapon] * 41 / 7000;
					break;
				case 3:
					this.barWidth = Weapon.reloadElapsed[Weapon.reloadWeapon] * 41 / 8000;
					break;
				case 4:
					this.barWidth = Weapon.reloadElapsed[Weapon.reloadWeapon] * 41
							/ Weapon.rpgDelay;
					break;
				case 5:
					this.barWidth = Weapon.reloadElapsed[Weapon.reloadWeapon] * 41 / 7000;
					break;
			}
			graphics.setColor(16711680);
			graphics.fillRect(12, 34, this.barWidth - 1, 2);
		}
	}

	// regains one health point per second, up to 99
	private void regenerateHealth() {
		// Uses menuOffset as the millisecond accumulator; at 40 ms per frame a point is gained
		// every 25 frames. Time only accumulates below 99, but a point is added whenever 1000 has
		// been reached.
		if (LevelLoader.hero.health < 99) {
			this.menuOffset = (int) (this.menuOffset + elapsedTime);
		}
		if (this.menuOffset >= 1000) {
			LevelLoader.hero.health++;
			this.menuOffset = 0;
		}
	}

	protected final void showNotify() {
		// Forces the HUD bars to redraw when the canvas becomes visible again.
		needsRedraw = true;
		this.repaint();
	}

	protected final void hideNotify() {
	}

	/**
	 * Quicksort on keys that swaps values in step, so each id stays with its key. The pivot is the
	 * middle element, and equal keys end in no set order. A range with hi <= lo returns at once,
	 * so an empty range (hi = -1) is fine.
	 */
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

	/**
	 * The same in-place quicksort on a single array, used for the used part of ownedWeapons.
	 */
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
		// Runs once per frame while Weapon.shakeRequested is set. Step 0 saves camera, scroll and
		// hero position. Steps 1-5 each add an Rng.nextInt(5) offset to camX/camY and move the
		// tile scroll and hero back by the same amount, so those offsets add up. The next call
		// restores everything and clears the request. camX/camY are recopied from the camera every
		// frame, so only the scroll and hero offsets accumulate.
		if (shakeStep == 0) {
			savedCameraX = LevelLoader.cameraX;
			savedCameraY = LevelLoader.cameraY;
			shakeHeroX = LevelLoader.hero.posX;
			shakeHeroY = LevelLoader.hero.posY;
			savedScrollX = this.world.tileRenderer.scrollX;
			savedScrollY = this.world.tileRenderer.scrollY;
		}

		if (shakeStep >= 5) {
			LevelLoader.cameraX = savedCameraX;
			LevelLoader.cameraY = savedCameraY;
			this.world.tileRenderer.scrollX = savedScrollX;
			this.world.tileRenderer.scrollY = savedScrollY;
			LevelLoader.hero.posX = shakeHeroX;
			LevelLoader.hero.posY = shakeHeroY;
			shakeStep = 0;
			Weapon.shakeRequested = false;
			return;
		}
		++shakeStep;
		int offsetX = Rng.nextInt(5);
		int offsetY = Rng.nextInt(5);
		camX += offsetX;
		camY += offsetY;
		this.world.tileRenderer.scrollX -= offsetX;
		this.world.tileRenderer.scrollY -= offsetY;
		LevelLoader.hero.posX -= offsetX;
		LevelLoader.hero.posY -= offsetY;
	}

	/**
	 * Returns value * toMax / fromMax, rounded down, computed with four extra fraction bits.
	 * fromMax must not be 0, and value * toMax * 256 must fit in an int. Example: the loading bar
	 * with resourceIndex 5 of resourceTotal 11 gives 5 * 167 / 10 = 83 pixels.
	 */
	private static int scaleValue(int value, int fromMax, int toMax) {
		value = (value << 4) * (toMax << 4) / (fromMax << 4);
		return value >> 4;
	}

	private static void paintSlider(Graphics graphics, Sprite sprite, int x, int y, int length) {
		// Horizontal bar of the given total length. The end caps are frames 0 and 1 of the sprite,
		// each one sprite width wide, and the span between them is painted in horizontal stripes.
		// Sprites 113 and 114 have their own stripe colours; any other sprite gets only the caps.
		// Example: length 60 with an 8-pixel sprite leaves a 44-pixel span.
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
		sprite.setPosition(x, y);
		sprite.paint(graphics);
		sprite.setFrame(1);
		sprite.setPosition(x + halfWidth + sliderLen, y);
		sprite.paint(graphics);
	}

	private void paintFrame(Graphics graphics, int x, int y, int w, int h, int extra) {
		// Decorated panel frame: layered fills, dark edges, the four corner frames of sprite 108,
		// fixed ornaments and three sliders, then a black inner area from (x + 15, y + 15) to the
		// right and bottom corner sprites. The slider lengths come from menuItemWidth, the value
		// drawMenuPanel last stored.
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
		int cornerW = corner.getWidth();
		int cornerH = corner.getHeight();
		corner.setFrame(0);
		corner.setPosition(x, y);
		corner.paint(graphics);
		corner.setFrame(1);
		corner.setPosition(x + w - cornerW, y);
		corner.paint(graphics);
		corner.setFrame(2);
		corner.setPosition(x, y + h - cornerH);
		corner.paint(graphics);
		corner.setFrame(3);
		corner.setPosition(x + w - cornerW, y + h - cornerH);
		corner.paint(graphics);
		int firstSlider = menuItemWidth / 3;
		int secondSlider = menuItemWidth / 6;
		int thirdSlider = menuItemWidth / 6;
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
		graphics.fillRect(x + 15, y + 15, w - 15 - GameResources.cornerWidth, h - 15 - GameResources.cornerHeight);
	}

	// two columns of four cells
	private void drawShopGrid(Graphics graphics, int x, int y, int w, int h) {
		// Each cell is (h - 5 row gaps) / 4 + 2 tall and (w - 3 column gaps) / 2 wide, so h 140
		// and w 150 give 30 x 70. The sizes are stored because paint's shop cursor and
		// drawWeaponIcons position themselves with them.
		this.shopCellHeight = (h - 5 * this.shopRowGap) / 4 + 2;
		this.shopCellWidth = w - 3 * this.shopColGap >> 1;

		for (int row = 0; row < 4; row++) {
			graphics.setColor(4342338);
			graphics.fillRect(x + this.shopColGap + 1, y - 3 + (row + 1) * this.shopRowGap + row * this.shopCellHeight,
					this.shopCellWidth, this.shopCellHeight);
			graphics.setColor(2236962);
			graphics.fillRect(x + 1 + this.shopColGap + 1, y - 3 + (row + 1) * this.shopRowGap + row * this.shopCellHeight + 1,
					this.shopCellWidth - 1, this.shopCellHeight - 1);
		}

		for (int row = 0; row < 4; row++) {
			graphics.setColor(4342338);
			graphics.fillRect(x + this.shopCellWidth + (this.shopColGap << 1) + 1,
					y - 3 + (row + 1) * this.shopRowGap + row * this.shopCellHeight, this.shopCellWidth, this.shopCellHeight);
			graphics.setColor(2236962);
			graphics.fillRect(x + 1 + this.shopCellWidth + (this.shopColGap << 1) + 1,
					y - 3 + (row + 1) * this.shopRowGap + row * this.shopCellHeight + 1, this.shopCellWidth - 1,
					this.shopCellHeight - 1);
		}
	}

    private void drawMenuPanel(Graphics g, int x, int y, int panelWidth, int panelHeight) {
        // The frame is always drawn flush with the right screen edge; x only offsets the inner
        // area and the cursor, so callers pass 176 - panelWidth. Row height shares the inner
        // height among the rows with 3-pixel gaps: an inner height of 100 with five rows gives
        // (100 - 15) / 5 = 17.
        paintFrame(g, 176 - panelWidth, y, panelWidth, panelHeight, 0);
        int innerHeight = panelHeight - 15 - GameResources.cornerHeight;
        int innerWidth = panelWidth - 15 - 28;
        int innerTop = y + 15;
        int innerLeft = x + 15;
        g.setColor(0);
        g.fillRect(innerLeft, innerTop, innerWidth, innerHeight);
        g.setColor(16711680);
        // Modes 4 and 3 draw their red outline one pixel apart.
        if (screenMode == 4) {
            g.drawRect(innerLeft, innerTop + 1, innerWidth, innerHeight);
        }
        if (screenMode == 3) {
            g.drawRect(innerLeft, innerTop, innerWidth, innerHeight);
        }
        int textHeightOpt = 0;
        if (screenMode == 3) {
            textHeightOpt = (innerHeight - mainMenuItems.length * 3) / mainMenuItems.length;
        }
        if (screenMode == 4) {
            textHeightOpt = (innerHeight - pauseMenuItems.length * 3) / pauseMenuItems.length;
        }
        // The row layout is stored in the menuItem fields for the cursor box and for paintFrame's
        // sliders.
        int buttonWidth2 = innerWidth - 2 - 4;
        menuItemGap = 3;
        menuItemWidth = buttonWidth2;
        menuItemHeight = textHeightOpt;
        menuItemInset = 2;
        if (screenMode == 3) {
            int i = 0;
            while (i < mainMenuItems.length) {
                g.setColor(4342338);
                g.fillRect(innerLeft + 2 + 1, innerTop + 3 + i * (textHeightOpt + 3), buttonWidth2, textHeightOpt);
                g.setColor(2236962);
                g.fillRect(innerLeft + 2 + 2, innerTop + 3 + 1 + i * (textHeightOpt + 3), buttonWidth2 - 1, textHeightOpt - 1);
                i++;
            }
        }
        if (screenMode == 4) {
            int i = 0;
            while (i < pauseMenuItems.length) {
                g.setColor(4342338);
                g.fillRect(innerLeft + 2 + 1, innerTop + 3 + i * (textHeightOpt + 3), buttonWidth2, textHeightOpt);
                g.setColor(2236962);
                g.fillRect(innerLeft + 2 + 2, innerTop + 3 + 1 + i * (textHeightOpt + 3), buttonWidth2 - 1, textHeightOpt - 1);
                i++;
            }
        }
        // Cursor box over row menuCursor, drawn before the labels so the text stays on top.
        drawRedBox(g, x + 15 + menuItemInset + 1, y + 15 + menuItemGap + menuCursor * (menuItemHeight + menuItemGap), menuItemWidth, menuItemHeight);

        g.setFont(fontMedium);
        if (screenMode == 3) {
            int i = 0;
            while (i < mainMenuItems.length) {
                g.setColor(16777215);
                // Labels start 12 pixels in, after an 8-pixel triangle bullet centred on the row.
                g.drawString(mainMenuItems[i], innerLeft + menuItemInset + 12, innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight - fontMediumHeight >> 1), 20);
                int x1 = innerLeft + menuItemInset + 4;
                int y1 = innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight >> 1) - 4;
                int x2 = innerLeft + menuItemInset + 4;
                int y2 = innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight >> 1) + 8 - 4;
                int x3 = innerLeft + menuItemInset + 8;
                int y3 = innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight >> 1) + 4 - 4;
                g.fillTriangle(x1, y1, x2, y2, x3, y3);
                i++;
            }
        }
        if (screenMode == 4) {
            int i = 0;
            while (i < pauseMenuItems.length) {
                g.setColor(16777215);
                g.drawString(pauseMenuItems[i], innerLeft + menuItemInset + 12, innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight - lineHeight >> 1), 20);
                int x1 = innerLeft + menuItemInset + 4;
                int y1 = innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight >> 1) - 4;
                int x2 = innerLeft + menuItemInset + 4;
                int y2 = innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight >> 1) + 8 - 4;
                int x3 = innerLeft + menuItemInset + 8;
                int y3 = innerTop + menuItemGap + i * (menuItemHeight + menuItemGap) + (menuItemHeight >> 1) + 4 - 4;
                g.fillTriangle(x1, y1, x2, y2, x3, y3);
                i++;
            }
        }
    }

    private void initZombieDigging() {
        try {
            // Slots = the stage's enemy count for this wave + its shooter count + 1, one per actor
            // index the digging code visits. All slots share one Sprite object, so its frame and
            // position are set just before each paint.
            int i = selectLevelData(new byte[0])[waveIndex] + LevelLoader.shooterCounts[waveIndex] + 1;
            digTicks = new int[i];
            digFrame = new int[i];
            digX = new int[i];
            digY = new int[i];
            digStarted = new boolean[i];
            digSprites = new Sprite[i];
            for (int l = 0; l < i; l++) {
                digSprites[l] = GameResources.sprites[GameResources.spriteId118];
                digStarted[l] = false;
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("initZombieDigging error: ").append(exception).toString());
        }
    }

    private void updateZombiesDigging() {
        try {
            // Also publishes the slot count in digSlotCount.
            int i = digSlotCount = selectLevelData(new byte[0])[waveIndex] + LevelLoader.shooterCounts[waveIndex] + 1;
            if (worldIndex == 2) {
                digInterval = 300;
            } else {
                if (waveIndex == 9) {
                    digInterval = 4000;
                } else {
                    digInterval = 1000;
                }
            }
            if (digTimer < digInterval + 300) {
                digTimer += elapsedTime;
            }
            for (int l = 0; l < i; l++) {
                // -1979 marks a slot whose zombie has finished digging out
                if (digX[l] != ArrayUtil.FREE) {
                    // Actors of figureType 1 and 2 never dig.
                    if (LevelLoader.actors[l].figureType != 1 && LevelLoader.actors[l].figureType != 2) {
                        // Each time the timer passes the interval it resets, and only the slot
                        // reached at that moment starts, so zombies begin one at a time in index
                        // order. Example: at 1000 ms and 40 ms frames, a new dig starts about
                        // every 25 frames.
                        if (digTimer > digInterval) {
                            digTimer = 0;
                            digStarted[l] = true;
                        }
                        if (digStarted[l]) {
                            // A dig lasts 32 ticks (0-31). After that the slot is marked emerged,
                            // and the actor becomes alive, locked and active.
                            if (digTicks[l] < 31) {
                                digTicks[l]++;
                            } else {
                                digTicks[l] = 0;
                                digX[l] = ArrayUtil.FREE;
                                LevelLoader.actors[l].alive = true;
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
            int j = selectLevelData(new byte[0])[waveIndex] + LevelLoader.shooterCounts[waveIndex] + 1;
            for (int i = 0; i < j; i++) {
                if (digX[i] != ArrayUtil.FREE) {
                    if (LevelLoader.actors[i].figureType != 1 && LevelLoader.actors[i].figureType != 2) {
                        // figureType 4 digs like the others but is not drawn.
                        if (LevelLoader.actors[i].figureType != 4) {
                            if (digStarted[i]) {
                                // Four animation frames over the 32 dig ticks: tick >> 3 gives
                                // 0-3.
                                digFrame[i] = digTicks[i] >> 3;
                                digSprites[i].setFrame(digFrame[i]);
                                digSprites[i].setPosition(digX[i] - LevelLoader.cameraX - 20 + LevelLoader.actors[1].drawOffsetX + 5, digY[i] - LevelLoader.cameraY - topMargin - 10);
                                digSprites[i].paint(g);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("paintZombieDigging error: ").append(exception).toString());
        }
    }

    private void drawNewsCaption(Graphics graphics, int x, int y, int extra) {
        // News-style caption box: a black panel with a label block on the left ("NEWS 24" and a
        // clock text), a white headline band and a two-line status bar. The headline and status
        // lines depend on the mode: victory text in 14, the show title and model names in 19, and
        // otherwise the tutorial or level name with score and money.
        int topTextHeight = boldFontHeight;
        int statusBarHeight = smallFontHeight << 1;
        int newsLabelWidth = font.stringWidth("NEWS 24") + 1;
        int whiteRectWidth = 164 - newsLabelWidth;
        // The panel is four bold lines plus 7 pixels tall; the status bar holds two small lines.
        int topRectHeight = (topTextHeight << 2) + 7;
        graphics.setColor(0);
        graphics.fillRect(3, y, 170, topRectHeight);
        graphics.setColor(9240576);
        graphics.fillRect(5, y + topRectHeight - statusBarHeight - 2, 166, statusBarHeight);
        graphics.setColor(0);
        graphics.fillRect(3 + newsLabelWidth + 2, y + topRectHeight - statusBarHeight - 2, 2, statusBarHeight);
        graphics.setColor(16777215);
        graphics.fillRect(3 + newsLabelWidth + 2 + 2, y + 2, 164 - newsLabelWidth, topRectHeight - 2 - 2 - 2 - statusBarHeight);
        Font levelFont = font;
        graphics.setFont(levelFont);
        graphics.setColor(0);
        if (screenMode == 19 || screenMode == 14) {
            if (screenMode == 14) {
                // If GLORY_TO_HERO does not fit the white band, the shorter VICTORY headline and
                // SCORE label are used and no CONTINUE hint is drawn.
                if (levelFont.stringWidth(textTable.getString("GLORY_TO_HERO")) >= whiteRectWidth) {
                    System.out.println(">= whiteRectW");
                    graphics.setColor(0);
                    String victoryText = textTable.getString("VICTORY");
                    graphics.drawString(victoryText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(victoryText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
                    graphics.setColor(16777215);
                    String pointsText = textTable.getString("SCORE");
                    graphics.drawString(new StringBuffer().append(pointsText).append(": ").toString(), 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(pointsText) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight - 2, 0);
                    // The victory score is score + money.
                    String scoreText = new StringBuffer().append(score + money).append("").toString();
                    graphics.drawString(scoreText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(scoreText) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight - 2 + smallFontHeight, 0);
                } else {
                    System.out.println("< whiteRectW");
                    graphics.setColor(0);
                    String glory = textTable.getString("GLORY_TO_HERO");
                    graphics.drawString(glory, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(glory) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
                    graphics.setColor(16777215);
                    graphics.drawString(textTable.getString("CONTINUE"), 170, 202 - levelFont.getHeight(), 24);
                    String achievedText = textTable.getString("ACHIEVED_SCORE");
                    graphics.drawString(new StringBuffer().append(achievedText).append(": ").toString(), 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(achievedText) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight - 2, 0);
                    String highScoreText = new StringBuffer().append(score + money).append("").toString();
                    graphics.drawString(highScoreText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(new StringBuffer().append(score + money).append("").toString()) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight - 2 + smallFontHeight, 0);
                }
            } else if (screenMode == 19) {
                String showText = textTable.getString("NEW_TV_SHOW");
                graphics.drawString(showText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(showText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            }
        } else if (worldIndex == 4) {
            String tutorialText = textTable.getString("TUTORIAL");
            if (levelFont.stringWidth(textTable.getString("TUTORIAL")) >= whiteRectWidth) {
                graphics.drawString(tutorialText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(tutorialText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            } else {
                graphics.drawString(tutorialText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(tutorialText) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            }
        } else {
            String levelText = new StringBuffer().append(textTable.getString("LEVEL")).append(" ").append(worldIndex + 1).toString();
            if (levelFont.stringWidth(new StringBuffer().append(textTable.getString("LEVEL")).append(" ").append(worldIndex + 1).toString()) >= whiteRectWidth) {
                graphics.drawString(levelText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(new StringBuffer().append(textTable.getString("LEVEL")).append(" ").append(worldIndex + 1).toString()) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            } else {
                graphics.drawString(levelText, 3 + newsLabelWidth + 2 + 2 + (164 - newsLabelWidth >> 1) - (levelFont.stringWidth(new StringBuffer().append(textTable.getString("LEVEL")).append(" ").append(worldIndex + 1).toString()) >> 1), y + 2 + topTextHeight - (levelFont.getHeight() >> 1), 0);
            }
        }
        graphics.setColor(16777215);
        graphics.setFont(font);
        int textBaseline = y + 2 + topTextHeight;
        graphics.drawString("NEWS 24", 5 + (newsLabelWidth >> 1) - (font.stringWidth("NEWS 24") >> 1), textBaseline - smallFontHeight + 1, 0);
        graphics.drawString("16:45", 5 + (newsLabelWidth >> 1) - (font.stringWidth("16:45") >> 1), textBaseline + 1, 0);
        graphics.setColor(16777215);
        graphics.setFont(font);
        if (screenMode == 19) {
            graphics.drawString(firstModelName, 5 + newsLabelWidth + 3, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight - 2, 0);
            graphics.drawString(secondModelName, 5 + newsLabelWidth + 3, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight + smallFontHeight - 2, 0);
        }
        if (screenMode != 19 && screenMode != 14) {
            String scoreLabel = new StringBuffer().append(textTable.getString("SCORE")).append(": ").toString();
            graphics.drawString(scoreLabel, 5 + newsLabelWidth + 6, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight - 2, 0);
            graphics.drawString("$: ", 5 + newsLabelWidth + 6, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight + smallFontHeight - 2, 0);
            graphics.drawString(new StringBuffer().append("").append(score).toString(), 5 + newsLabelWidth + 6 + font.stringWidth(scoreLabel), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight - 2, 0);
            graphics.drawString(new StringBuffer().append("").append(money).toString(), 5 + newsLabelWidth + 6 + font.stringWidth(scoreLabel), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - smallFontHeight + smallFontHeight - 2, 0);
        }
    }

    private static void drawSparkLine(Graphics graphics, int step, int x1, int y1, int x2, int y2, int color1, int color2) {
        // Jagged line from (x1, y1) toward (x2, y2). A cursor walks one pixel per step along the
        // longer axis, and every 0-9 steps a segment is drawn from the last vertex to the cursor
        // position jittered by Rng.nextOffset(4), in one of the two colours at random. The
        // endpoints must differ, because divisions is used as a divisor.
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
        // Example: width 100 and height 40 give 100 steps, with x advancing 256 (one pixel) and y
        // 102 (0.4 pixel) per step.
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

    private static void drawBossHealthBar(Graphics g) {
        // Boss health bar, frameWidth wide and 10 pixels above the boss sprite. The fill is health
        // * (frameWidth - 2) / Figure.healthBoss, so a 40-wide boss at half health shows 19
        // pixels.
        if (waveIndex == 9) {
            g.setColor(13412898);
            g.fillRect(LevelLoader.actors[1].posX - (LevelLoader.actors[1].frameWidth >> 1) - LevelLoader.cameraX, LevelLoader.actors[1].posY - (LevelLoader.actors[1].frameHeight + 10) - LevelLoader.cameraY, LevelLoader.actors[1].frameWidth, 4);
            g.setColor(12255232);
            g.fillRect(LevelLoader.actors[1].posX - (LevelLoader.actors[1].frameWidth >> 1) + 1 - LevelLoader.cameraX, LevelLoader.actors[1].posY - (LevelLoader.actors[1].frameHeight + 10) + 1 - LevelLoader.cameraY, LevelLoader.actors[1].health * (LevelLoader.actors[1].frameWidth - 2) / Figure.healthBoss, 2);
        }
    }

    private static void drawWaveProgress(Graphics graphics) {
        // 4-pixel strip under the top bar. The fill is (waveIndex + 1) * 176 / 10: 17 pixels at
        // wave 0 and the full 176 at wave 9. Ticks at i * 281 >> 4 (about 17.56 * i) split it into
        // ten parts, the last at x 175.
        graphics.setClip(0, topMargin, 176, 4);
        graphics.setColor(2829099);
        graphics.fillRect(0, topMargin, 176, 4);
        graphics.setColor(4342338);
        graphics.fillRect(0, topMargin + 1, 176, 2);
        graphics.setColor(6684672);
        graphics.fillRect(158, topMargin + 1, 24, 2);
        graphics.setColor(16711680);
        graphics.fillRect(0, topMargin + 1, ((waveIndex + 1) * 176 / 10), 2);
        for (int i = 1; i < 11; i++) {
            graphics.setColor(7829367);
            graphics.fillRect(i * 281 >> 4, topMargin + 1, 1, 2);
        }
    }

    private static void updateGhostDeathBursts() {
        try {
            // Each pending burst ages by one frame. At age 8 it emits 30 particles from its stored
            // point, with velocities of Rng.nextOffset(4) tripled, and the slot is freed.
            for (int i = 0; i < burstAge.length; i++) {
                if (burstAge[i] != ArrayUtil.FREE) {
                    burstAge[i]++;
                    if (burstAge[i] >= 8) burstReady[i] = true;
                    if (burstReady[i]) {
                        int f3 = 1;
                        while (f3 < 31) {
                            int j = Rng.nextOffset(4);
                            int k = Rng.nextOffset(4);
                            ParticleSystem.spawn(
                                    burstX[i], burstY[i], burstFloorY[i],
                                    j * 3, k * 3,
                                    j <= 0 ? -1 : 1,
                                    k <= 0 ? -1 : 1,
                                    1 + Rng.nextInt(3), 0, 0);
                            f3++;
                        }
                        burstAge[i] = ArrayUtil.FREE;
                    }
                }
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("updateMultiplyParticles error: ").append(exception).toString());
        }
    }

    public static void spawnGhostDeathBurst(int x, int y, int groundY) {
        try {
            // Writes the burst into the next of the four ring slots, overwriting the oldest. It
            // then emits 30 particles at the new position right away, once for every slot that is
            // pending, this one included.
            particleCursor++;
            if (particleCursor > burstAge.length - 1) {
                particleCursor = 0;
            }
            burstAge[particleCursor] = 0;
            burstX[particleCursor] = x;
            burstY[particleCursor] = y;
            burstFloorY[particleCursor] = groundY;

            int i4 = 0;
            while (i4 < burstAge.length) {
                if (burstAge[i4] != ArrayUtil.FREE) {
                    int f3 = 1;
                    while (f3 < 31) {
                        int j = Rng.nextOffset(4);
                        int k = Rng.nextOffset(4);
                        ParticleSystem.spawn(
                                x, y, groundY,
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
        // Advances first, so the ring starts at slot 1, and the 21st label reuses the oldest slot.
        // The slot's age is not reset here; drawFloatingTexts sets it to 0 when a label expires.
        floatTextCursor++;
        if (floatTextCursor >= 20) floatTextCursor = 0;
        floatTextActive[floatTextCursor] = true;
        floatTextX[floatTextCursor] = x;
        floatTextY[floatTextCursor] = y;
        floatTextLabels[floatTextCursor] = s;
    }

    private static void drawFloatingTexts(Graphics g) {
        // Advanced inside drawing, so labels move once per paint. Each active label rises 2 pixels
        // a frame for 19 frames, then is drawn a last time and retired. Positions are world
        // coordinates shifted by the camera.
        int idx = 0;
        while (idx < 20) {
            if (floatTextActive[idx]) {
                g.setFont(font);
                g.setColor(16763938);
                floatTextAge[idx]++;
                if (floatTextAge[idx] < 20) {
                    floatTextY[idx] -= 2;
                } else {
                    floatTextActive[idx] = false;
                    floatTextAge[idx] = 0;
                }
                g.drawString(floatTextLabels[idx], floatTextX[idx] - LevelLoader.cameraX, floatTextY[idx] - LevelLoader.cameraY, 0);
            }
            idx++;
        }
    }

    private void drawUpgradeInfo(Graphics graphics, byte weaponIndex, int x, int y, int boxWidth, int boxHeight) {
        // Info box next to the selected shop cell or upgrade row. In mode 9 it lists the current
        // value ("---" for 0, "N/A" for -1), the next level's value and its price, or MAX once
        // every level is bought. In mode 7 it shows the weapon's price, or UPGRADES if the weapon
        // is owned. Anchor 24 is TOP|RIGHT, so values are right-aligned 4 pixels inside the box.
        drawButton(graphics, "", x, y, boxWidth, boxHeight);
        if (screenMode == 9) {
            graphics.setColor(16777215);
            graphics.setFont(font);
            String actual = new StringBuffer().append(textTable.getString("ACTUAL")).append(": ").toString();
            graphics.drawString(actual, x + 5, y + 3, 0);
            if (Weapon.statTable[selectedUpgrade][weaponIndex] == -1 || Weapon.statTable[selectedUpgrade][weaponIndex] == 0) {
                if (Weapon.statTable[selectedUpgrade][weaponIndex] == 0) {
                    graphics.drawString("---", x + boxWidth - 4, y + 3, 24);
                } else if (Weapon.statTable[selectedUpgrade][weaponIndex] == -1) {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3, 24);
                }
            } else {
                graphics.drawString(new StringBuffer().append(" ").append(Weapon.statTable[selectedUpgrade][weaponIndex]).toString(), x + boxWidth - 4, y + 3, 24);
            }
            String upgraded = new StringBuffer().append(textTable.getString("UPGRADED")).append(": ").toString();
            graphics.drawString(upgraded, x + 5, y + 3 + smallFontHeight, 0);
            // The next level's index equals the number bought. Callers pass category as
            // weaponIndex, so both indices point at the same weapon.
            if (Weapon.boughtLevels[category][selectedUpgrade] < Weapon.levelPrices[weaponIndex][selectedUpgrade].length) {
                if (Weapon.levelValues[weaponIndex][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade]] != -1) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.levelValues[weaponIndex][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade]]).toString(), x + boxWidth - 4, y + 3 + smallFontHeight, 24);
                } else {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3 + smallFontHeight, 24);
                }
            } else {
                graphics.drawString("MAX", x + boxWidth - 4, y + 3 + smallFontHeight, 24);
            }
            String priceLabel = new StringBuffer().append(textTable.getString("PRICE")).append(": ").toString();
            graphics.drawString(priceLabel, x + 5, y + 3 + 2 * smallFontHeight, 0);
            if (Weapon.boughtLevels[category][selectedUpgrade] < Weapon.levelPrices[weaponIndex][selectedUpgrade].length) {
                if (Weapon.levelPrices[weaponIndex][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade]] != -1) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.levelPrices[weaponIndex][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade]]).toString(), x + boxWidth - 4, y + 3 + 2 * smallFontHeight, 24);
                } else {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3 + 2 * smallFontHeight, 24);
                }
            } else {
                graphics.drawString("MAX", x + boxWidth - 4, y + 3 + 2 * smallFontHeight, 24);
            }
        } else {
            if (screenMode == 7) {
                graphics.setColor(65280);
                graphics.setFont(font);
                showsPrice = true;
                if (ArrayUtil.contains(ownedWeapons, weaponIndex)) {
                    showsPrice = false;
                }
                if (showsPrice) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.weaponPrices[weaponIndex]).append(" $").toString(), x + (boxWidth >> 1) - (font.stringWidth(new StringBuffer().append("").append(Weapon.weaponPrices[weaponIndex]).append(" $").toString()) >> 1), y + boxHeight - (boxHeight >> 1) - (smallFontHeight >> 1) + (boxHeight % 2 != 0 ? 1 : 0), 0);
                } else if (!showsPrice) {
                    graphics.drawString(textTable.getString("UPGRADES"), x + (boxWidth >> 1) - (font.stringWidth(textTable.getString("UPGRADES")) >> 1), y + boxHeight - (boxHeight >> 1) - (smallFontHeight >> 1) + (boxHeight % 2 != 0 ? 1 : 0), 0);
                }
            }
        }
    }

	private void drawUpgradeList( Graphics g1,  byte mi, int x, int la) {
		try {
			// Upgrade rows with a red cursor on selectedUpgrade. Each row draws one outlined box
			// per available level and fills as many as are bought; rows with no levels show N/A.
			// Boxes are sized so five fit after the label column: a panel of 133 with 60-pixel
			// labels gives (133 - 4 - 60 - 20) / 5 = 9 pixels with 4-pixel gaps. Under 3 pixels,
			// the gaps shrink to 1.
			drawRedBox(g1, x-2, la + selectedUpgrade * smallFontHeight, upgradePanelWidth, smallFontHeight);
			g1.setFont(font);
			g1.setColor(0xFFFFFF);
			int h = smallFontHeight - 2;
			for (int i=0;i< upgradeLabels.length; i++) {
				g1.drawString(upgradeLabels[i], x, la + i*smallFontHeight+ 1, Graphics.LEFT|Graphics.TOP);
			}
			int n = 4;
			int w = (upgradePanelWidth - 4 - upgradeLabelWidth-20)/5;
			if (w < 3) {
				n = 1;
				w = (upgradePanelWidth - 4- upgradeLabelWidth - 5)/5;
			}
			for (int j = 0; j < Weapon.maxLevels[mi].length; j++) {
				for (int k = 0; k < Weapon.maxLevels[mi][j]; k++) {
					g1.setColor(0x888888);
					g1.drawRect(x + upgradeLabelWidth + k*(w + n), la + j * smallFontHeight + ((smallFontHeight - h) >> 1), w, h);
					for (int l = 0; l < Weapon.boughtLevels[mi][j]; l++) {
						g1.setColor(0xFF0000);
						g1.fillRect(x + upgradeLabelWidth + l*(w+n) + 1, la + j * smallFontHeight + ((smallFontHeight - h) >> 1) +1, w-1, h-1);
					}
				}
				if (Weapon.maxLevels[mi][j] == 0) {
					g1.setColor(0xFFFFFF);
					g1.drawString("N/A", x + upgradeLabelWidth, la + j * smallFontHeight +1, Graphics.LEFT|Graphics.TOP);
				}
			}

		} catch (Exception e) {
			System.out.println("Error paintUpgradesMenu: " + e);
		}
	}

	private void drawGameOverFootage(Graphics g, int wd, int la, int x, int h, int mi) {

		// Replay-style game-over view. The first call after snapshotState is reset draws the
		// current play scene once into an off-screen image and keeps a tinted translucent copy.
		// Every call then draws that copy with periodic horizontal glitches, white corner brackets
		// and a blinking "[Rec]" dot.
		replayTick++;

		if (snapshotState==0) {
			// -1 marks the capture as done; leaving game over resets it to 0, so the next game
			// over captures again.
			snapshotState = -1;
			snapshotPixels = new int[176*205];

			g.setClip(0, 0, 176, 205);
			bufferImage = Image.createImage(176, 205);
			bufferGraphics = bufferImage.getGraphics();
			// Only the play area between the bars is drawn into the buffer.
			bufferGraphics.setClip(0, topMargin + 4, 176, 205-bottomMargin-topMargin-4);

			//scroll
			world.tileRenderer.scrollX = -LevelLoader.cameraX;
			world.tileRenderer.scrollY = -LevelLoader.cameraY;

			world.tileRenderer.paint(bufferGraphics);
			ParticleSystem.renderTrails(bufferGraphics);
			PowerUps.drawGroundPickups(bufferGraphics);

			PowerUps.drawPickupFlash(bufferGraphics);
			drawEntities(bufferGraphics);

			drawFloatingTexts(bufferGraphics);
			ParticleSystem.render(bufferGraphics);
			Weapon.drawShots(bufferGraphics);
			Weapon.drawEffects(bufferGraphics);
			paintZombieDigging(bufferGraphics);

			drawBossHealthBar(bufferGraphics);
			paintReloadBar(bufferGraphics, 5, 30);

			drawEnemyArrows(bufferGraphics);
			drawPowerUpArrows(bufferGraphics);

			PowerUps.drawActiveEffects(bufferGraphics);
			drawWaveProgress(bufferGraphics);

			needsRedraw = false;

			bufferGraphics.setClip(0, 0, 176, 205);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setClip(0, 0, 176, 205);
			bufferImage.getRGB(snapshotPixels, 0, 176, 0, 0, 176, 205);

			// tint the snapshot and make it translucent
			for (int i = 0; i < snapshotPixels.length; i++) {
				// The mask clears the alpha byte and some colour bits. Subtracting 0x34000000 then
				// borrows into the alpha byte, giving 0xCC, so each pixel is about 80% opaque.
				snapshotPixels[i] = (snapshotPixels[i]) & 0x00B91F00;
				snapshotPixels[i] = snapshotPixels[i] - 0x34000000;
			}
			// processAlpha true keeps that per-pixel alpha.
			backImage = Image.createRGBImage(snapshotPixels, 176, 205, true);
		}

		g.setColor(0x661100);
		g.setClip(0, la, 176, h);
		g.drawRegion(backImage, 0, 0, 176, 205, 0, 0, 0, 0);

		// Each cycle picks two random burst lengths at its first tick.
		if (replayTick==1) {
			glitchSpanA = Rng.nextInt(8);
			glitchSpanB = Rng.nextInt(8);
		}

		// horizontal glitch lines shifted by a random offset
		if ((replayTick > 5 && replayTick < 9+glitchSpanA) ||
			(replayTick > 11 + glitchSpanA && replayTick < 11 + glitchSpanA + glitchSpanB)) {
			// Glitch frames redraw the image as 68 strips of 3 rows, each shifted sideways by
			// Rng.nextOffset(30). Bursts run from tick 6 to 8 + glitchSpanA and from 12 +
			// glitchSpanA to 10 + glitchSpanA + glitchSpanB.
			for (int i = 0; i < 68; i++) {
				int o = Rng.nextOffset(30);

				g.drawRegion(backImage, 0, i * 3, 176, 3, 0, o, i*3, 0);
			}
		}

			// After the second burst, the cycle starts over.
			if (replayTick > 11 + glitchSpanA + glitchSpanB) replayTick = 0;

		g.setColor(0xFFFFFF);
		// 40-pixel corner brackets inside the given band.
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
// The dot shows on ticks whose remainder mod 20 is 10 or less and is hidden on the rest.
if (replayTick % 20 > 10)
	return;
		g.fillArc(10+fontBold.stringWidth("["), la + 10 + (lineHeight >> 1) - ((lineHeight - 10) >> 1),  (lineHeight >> 1),(lineHeight >> 1), 0, 360);

	}

	private void drawAchievementList(Graphics g, int x, int y) {
		// On the first call after bonusesPending is set, awards each achievement whose flag is
		// still true, provided no multi-kill banner is showing. It fills the row's text and points
		// and adds them to score; later calls only draw. Example: UNTOUCHED held for 4 waves adds
		// 4 * 150 = 600. Rows alternate with a dark stripe, and empty rows show a centred dash.
		if (bonusesPending) {
			if (onlyMinesUsed && multiKillTimer == -1) {
				messages[0] = textTable.getString("MINE_MANIAC");
				messageValues[0] = "+1000";
				score += 1000;
				bonusAwarded = true;
			}
			if (onlyGrenadesUsed && multiKillTimer == -1) {
				messages[1] = textTable.getString("GRENADEER");
				messageValues[1] = "+1000";
				score += 1000;
				bonusAwarded = true;
			}
			if (untouchedEarned && multiKillTimer == -1) {
				messages[2] = textTable.getString("UNTOUCHED") + " " + untouchedCount + "x";
				messageValues[2] = "+" + (untouchedCount * 150);
				score += untouchedCount * 150;
				bonusAwarded = true;
			}
			if (withoutHelpEarned && multiKillTimer == -1) {
				messages[3] = textTable.getString("WITHOUT_HELP") + " " + withoutHelpCount + "x";
				messageValues[3] = "+" + (withoutHelpCount * 150);
				score += withoutHelpCount * 150;
				bonusAwarded = true;
			}
			if (classicEarned && multiKillTimer == -1) {
				messages[4] = textTable.getString("CLASSIC") + " " + classicCount + "x";
				messageValues[4] = "+" + (classicCount * 150);
				score += classicCount * 150;
				bonusAwarded = true;
			}
			if (flawlessEarned && multiKillTimer == -1) {
				messages[6] = textTable.getString("FLAWLESS") + " " + flawlessCount + "x";
				messageValues[6] = "+" + (flawlessCount * 200);
				score += flawlessCount * 200;
				bonusAwarded = true;
			}
			// Cleared even when nothing was awarded, so the bonuses are paid at most once per
			// world.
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
        // Draws the current screenMode, then runs handleSoftKeys, so command-key presses are acted
        // on in the paint callback after drawing. Clip, colour and font are reset at the end.
        switch (screenMode) {
            case 1: {
                // Splash image centred on a black screen.
                int xPos = 88 - (GameResources.splashWidth >> 1);
                int yPos = 102 - (GameResources.splashHeight >> 1);
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.spriteId106], xPos, yPos, 0);
                break;
            }
            case 2: {
                // Title screen. Once menu resources are loaded, it also rebuilds mainMenuItems
                // from hasContinue, adding CONTINUE as the first row, and resizes the menu panel
                // for the new row count.
                if (GameResources.menuLoaded) {
                    g.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
                    g.setFont(fontSmallBold);
                    g.setColor(0xFFFFFF);
                    g.drawString(textTable.getString("PRESS_FIVE"), 88 - (fontSmallBold.stringWidth(textTable.getString("PRESS_FIVE")) >> 1), 205 - (boldFontHeight + 5), 0);
                    if (hasContinue) {
                        mainMenuItems = new String[]{textTable.getString("CONTINUE"), textTable.getString("NEW_GAME"), textTable.getString("TUTORIAL"), textTable.getString("TOP_SCORE"), textTable.getString("OPTIONS"), textTable.getString("QUIT")};
                        mainMenuHeight = 5 + lineHeight * mainMenuItems.length + 2 * GameResources.cornerHeight;
                        break;
                    }
                    if (hasContinue) break;
                    mainMenuItems = new String[]{textTable.getString("NEW_GAME"), textTable.getString("TUTORIAL"), textTable.getString("TOP_SCORE"), textTable.getString("OPTIONS"), textTable.getString("QUIT")};
                    mainMenuHeight = 5 + lineHeight * mainMenuItems.length + 2 * GameResources.cornerHeight;
                }
                break;
            }
            case 3: {
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
                // The panel's spring is switched on after 10 painted frames; run's
                // animateMenuPanel then moves it up.
                ++menuDelayTicks;
                if (menuDelayTicks > 10) {
                    slideActive[0] = true;
                }
                this.drawMenuPanel(g, 176 - mainMenuWidth, slidePos[0], mainMenuWidth, mainMenuHeight);
                break;
            }
            case 4: {
                // The pause menu cursor wraps over its four rows.
                if (menuCursor > 3) {
                    menuCursor = 0;
                }
                if (menuCursor < 0) {
                    menuCursor = 3;
                }
                if (!pauseMenuClosing) {
                    this.renderPauseMenu(g);
                    break;
                }
                this.renderPauseMenuClosing(g);
                break;
            }
            case 5: {
                // Play frame. The scroll follows the camera, four rows lower to leave room for the
                // wave strip, and a pending shake is applied before drawing. The drawing order is
                // tiles, trails, pickups, entities, effects and texts, then particles, tracers and
                // shots, so later items cover earlier ones; particles and shots are also advanced
                // here.
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 5);
                world.tileRenderer.scrollX = -LevelLoader.cameraX;
                world.tileRenderer.scrollY = -(LevelLoader.cameraY + 4);
                camX = LevelLoader.cameraX;
                camY = LevelLoader.cameraY;
                if (Weapon.shakeRequested) {
                    this.shakeScreen();
                }
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 4);
                world.tileRenderer.paint(g);
                ParticleSystem.renderTrails(g);
                PowerUps.drawGroundPickups(g);
                PowerUps.drawPickupFlash(g);
                this.drawEntities(g);
                Weapon.drawEffects(g);
                this.drawFloatingTexts(g);
                ParticleSystem.update();
                // A tracer frame whose pellet hit counts toward accuracy.
                if (tracerActive && Weapon.shotHit) {
                    ++shotsHit;
                }
                this.drawShotTracers(g);
                ParticleSystem.render(g);
                Weapon.drawShots(g);
                Weapon.updateShots();
                if (waveIndex == 9) {
                    // The beam's end point on the boss by facing: 0 half a frame up, 1 near the
                    // top, 2 half a frame right, 3 half a frame left.
                    switch (LevelLoader.actors[1].facing) {
                        case 0: {
                            bossOffsetX = 0;
                            bossOffsetY = -(LevelLoader.actors[1].frameHeight / 2);
                            break;
                        }
                        case 1: {
                            bossOffsetX = 0;
                            bossOffsetY = -(GameResources.firstBossHeight - 3);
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
                    if (waveIndex == 9 && LevelLoader.actors[1].health > 0) {
                        switch (LevelLoader.actors[1].variant) {
                            case 0: {
                                // Boss variant 0 fires its beam when strikeFrame passes 10 while
                                // it spins. The beam is two jagged lines from 20 pixels above the
                                // hero's feet to the boss, plus a spark particle, and the hero
                                // loses 2 health on every odd strikeFrame.
                                if (LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning) {
                                    bossBeamOn = true;
                                    this.drawSparkLine(g, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, LevelLoader.actors[0].posY - LevelLoader.cameraY - 20, LevelLoader.actors[1].posX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].posY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                                    this.drawSparkLine(g, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, LevelLoader.actors[0].posY - LevelLoader.cameraY - 20, LevelLoader.actors[1].posX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].posY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                                    int rx = Rng.nextOffset(8);
                                    ParticleSystem.spawn(LevelLoader.actors[0].posX, LevelLoader.actors[0].posY - 20, LevelLoader.actors[0].posY - 20 + 15, rx, -(10 + Rng.nextInt(8)), rx <= 0 ? -1 : 1, 5, 1 + Rng.nextInt(2), 16746547, 0);
                                    if (LevelLoader.actors[1].strikeFrame % 2 != 1) break;
                                    LevelLoader.hero.health -= 2;
                                    break;
                                }
                                bossBeamOn = false;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
                this.paintZombieDigging(g);
                // Once the boss is dead, its body keeps emitting white particles and is
                // deactivated.
                if (waveIndex == 9 && LevelLoader.actors[1].health > 0) {
                    this.drawBossHealthBar(g);
                } else if (waveIndex == 9 && LevelLoader.actors[1].health <= 0) {
                    int ra = Rng.nextOffset(15);
                    ParticleSystem.spawn(LevelLoader.actors[1].posX - (LevelLoader.actors[1].frameWidth >> 1), LevelLoader.actors[1].posY - (LevelLoader.actors[1].frameHeight >> 1), LevelLoader.actors[1].posY, ra, -(30 + Rng.nextInt(12)), ra <= 0 ? -4 : 4, 20, 0, 0xFFFFFF, 1);
                    LevelLoader.actors[1].isLocked = false;
                    LevelLoader.actors[1].active = false;
                }
                this.paintReloadBar(g, 5, 30);
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 5);
                this.drawEnemyArrows(g);
                this.drawPowerUpArrows(g);
                PowerUps.drawActiveEffects(g);
                int y = topMargin + 20;
                int x = 88;
                // After a scored kill, a combo level of 5, 10, 15, 20, 25 or 30 prepares the
                // banner text and colours, but only when no banner is showing.
                if (comboChanged) {
                    if (comboLevel == 5 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString("SCORE")).append(" ").append(textTable.getString("MULTIPLIER")).append(" ").append("5x").toString();
                        comboColorA = 3377356;
                        comboColorB = 16750882;
                        comboPending = true;
                    }
                    if (comboLevel == 10 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString("SCORE")).append(" ").append(textTable.getString("MULTIPLIER")).append(" ").append("10x").toString();
                        comboColorA = 13378082;
                        comboColorB = 16763972;
                        comboPending = true;
                    }
                    if (comboLevel == 15 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString("SCORE")).append(" ").append(textTable.getString("MULTIPLIER")).append(" ").append("15x").toString();
                        comboColorA = 3394628;
                        comboColorB = 17544;
                        comboPending = true;
                    }
                    if (comboLevel == 20 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString("SCORE")).append(" ").append(textTable.getString("MULTIPLIER")).append(" ").append("20x").toString();
                        comboColorA = 16733491;
                        comboColorB = 6728243;
                        comboPending = true;
                    }
                    if (comboLevel == 25 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString("SCORE")).append(" ").append(textTable.getString("MULTIPLIER")).append(" ").append("25x").toString();
                        comboColorA = 6702301;
                        comboColorB = 10053358;
                        comboPending = true;
                    }
                    if (comboLevel == 30 && comboFlashTimer == -1) {
                        comboText = new StringBuffer().append(textTable.getString("SCORE")).append(" ").append(textTable.getString("MULTIPLIER")).append(" ").append("30x").toString();
                        comboColorA = 0xFFFFFF;
                        comboColorB = 0;
                        comboPending = true;
                    }
                    // Checked once per scored kill.
                    comboChanged = false;
                }
                if (comboPending && comboFlashTimer == -1) {
                    comboFlashTimer = 0;
                    comboPending = false;
                }
                // The banner stays for comboDuration (40) frames: one steady colour for the first
                // 19, then alternating between the two colours each frame.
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
                    g.setFont(fontSmallBold);
                    g.drawString(comboText, x - (fontSmallBold.stringWidth(comboText) >> 1), y - (fontSmallBold.getHeight() >> 1), 0);
                    if (comboFlashTimer >= comboDuration) {
                        comboFlashTimer = -1;
                    }
                }
                y = topMargin + 20 + fontLargeBoldHeight;
                // Multi-kill bonuses from this frame's kill counts: zombies 7-11 +200, 12 or more
                // +500; ghosts 3-5 +400, 6 or more +900. A zombie bonus and a ghost bonus can both
                // be paid in one frame, in which case the ghost text is shown.
                if (killPending) {
                    if (tickZombieKills >= 7 && tickZombieKills < 12 && multiKillTimer == -1) {
                        multiKillText = new StringBuffer().append("MULTI ZOMBIE").append(textTable.getString("KILL")).append("(+200)").toString();
                        score += 200;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0;
                        multiKillPending = true;
                    }
                    if (tickZombieKills >= 12 && multiKillTimer == -1) {
                        multiKillText = new StringBuffer().append("MEGA ZOMBIE").append(textTable.getString("KILL")).append("(+500)").toString();
                        score += 500;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0xFF0000;
                        multiKillPending = true;
                    }
                    if (tickGhostKills >= 3 && tickGhostKills < 6 && multiKillTimer == -1) {
                        multiKillText = new StringBuffer().append("MULTI GHOST").append(textTable.getString("KILL")).append("(+400)").toString();
                        score += 400;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0;
                        multiKillPending = true;
                    }
                    if (tickGhostKills >= 6 && multiKillTimer == -1) {
                        multiKillText = new StringBuffer().append("MEGA GHOST").append(textTable.getString("KILL")).append("(+900)").toString();
                        score += 900;
                        multiKillColorA = 0xFFFFFF;
                        multiKillColorB = 0xFF0000;
                        multiKillPending = true;
                    }
                    // Checked once per scored kill.
                    killPending = false;
                }
                if (multiKillPending && multiKillTimer == -1) {
                    multiKillTimer = 0;
                    multiKillPending = false;
                }
                if (multiKillTimer != -1) {
                    ++multiKillTimer;
                    if (multiKillTimer < 20) {
                        g.setColor(multiKillColorA);
                    } else if (multiKillTimer > 20) {
                        if (multiKillTimer % 2 == 0) {
                            g.setColor(multiKillColorA);
                        }
                        if (multiKillTimer % 2 == 1) {
                            g.setColor(multiKillColorB);
                        }
                    }
                    g.setFont(fontBold);
                    g.drawString(multiKillText, x - (fontBold.stringWidth(multiKillText) >> 1), y - (fontBold.getHeight() >> 1), 0);
                    if (multiKillTimer >= multiKillDuration) {
                        multiKillTimer = -1;
                    }
                }
                // Two seconds after the boss dies with the hero alive, the achievement list is
                // drawn over the play area.
                if (waveIndex == 9 && LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0) {
                    achieveTimer = (int)(achieveTimer + elapsedTime);
                    if (achieveTimer > 2000) {
                        this.drawTextBox(g, font, "", "", 0, topMargin + 4, 176, 8 * smallFontHeight + lineHeight + 2, 0xFFFFFF, true);
                        this.drawAchievementList(g, 0, topMargin + 6 + lineHeight);
                        g.setColor(3342336);
                        g.fillRect(0, topMargin + 6, 176, lineHeight);
                        g.setFont(fontBold);
                        g.setColor(0xFFFFFF);
                        g.drawString(textTable.getString("ACHIEVEMENTS"), 88 - (fontBold.stringWidth(textTable.getString("ACHIEVEMENTS")) >> 1), topMargin + 6, 0);
                    }
                }
                g.setColor(0xFF0000);
                this.paintPanels(g);
                needsRedraw = false;
                break;
            }
            case 6: {
                this.renderTutorial(g);
                break;
            }
            case 7: {
                // Shop: the map and entities behind, the HUD bars, then the shop frame sliding
                // with slidePos[2] - slideTarget[2], which is 0 at rest. category wraps over 0-7,
                // and the cursor goes to its cell in the left column (0-3) or the right column
                // (4-7).
                shopFrameHeight = 205 - topMargin - bottomMargin;
                g.setClip(0, topMargin, 176, 205 - topMargin - bottomMargin);
                world.tileRenderer.paint(g);
                this.drawEntities(g);
                this.paintPanels(g);
                g.setFont(font);
                shopPanelY = topMargin + 4;
                g.setClip(0, 0, 176, 205);
                this.paintFrame(g, slidePos[2] - slideTarget[2], shopPanelY, 176, shopFrameHeight, 0);
                int xPos = 0;
                int yPos = 0;
                if (category > 7) {
                    category = 0;
                }
                if (category < 0) {
                    category = 7;
                }
                if (category >= 0 && category <= 3) {
                    xPos = slidePos[2] - slideTarget[2] + GameResources.cornerWidth - 15 + shopColGap + 1;
                    yPos = shopPanelY + GameResources.cornerHeight - 14 - 2 + 1 + (category + 1) * shopRowGap + category * shopCellHeight;
                } else if (category >= 4 && category <= 7) {
                    xPos = slidePos[2] - slideTarget[2] + GameResources.cornerWidth - 15 + (shopColGap << 1) + 1 + shopCellWidth;
                    yPos = shopPanelY + GameResources.cornerHeight - 14 - 2 + 1 + (category + 1 - 4) * shopRowGap + (category - 4) * shopCellHeight;
                }
                // The cursor position above uses shopCellHeight as last stored; drawShopGrid
                // refreshes it here.
                this.drawShopGrid(g, slidePos[2] - slideTarget[2] + GameResources.cornerWidth - 15, shopPanelY + GameResources.cornerHeight - 14 + 1, 176 - (GameResources.cornerWidth << 1) + 15 + 1, shopFrameHeight - (GameResources.cornerHeight << 1) + 14 - 1);
                // highlight of the selected shop cell
                int cursorW = shopCellWidth;
                int cursorH = shopCellHeight;
                int rectY = yPos - 1;
                g.setColor(0xFF0000);
                g.drawRect(xPos, rectY, cursorW, cursorH);
                g.setColor(3997963);
                g.fillRect(xPos + 1, rectY + 1, cursorW - 1, cursorH - 1);
                this.drawWeaponIcons(g, shopPanelY);
                // The info box goes above the cell when placing it below would reach the bottom
                // bar.
                if (yPos + shopCellHeight + smallFontHeight + 6 >= 205 - bottomMargin) {
                    this.drawUpgradeInfo(g, category, xPos + 4, yPos - (smallFontHeight + 7), font.stringWidth(textTable.getString("UPGRADES")) + 6, smallFontHeight + 6);
                } else {
                    this.drawUpgradeInfo(g, category, xPos + 4, yPos + shopCellHeight, font.stringWidth(textTable.getString("UPGRADES")) + 6, smallFontHeight + 6);
                }
                this.drawWaveProgress(g);
                this.drawResultPanel(g, 176);
                // Money box at the top right, wide enough for six digits plus " $".
                int labelW = 8 + (font.stringWidth(" $") + "999999".length() * GameResources.digitWidth);
                this.drawButton(g, "", 176 - labelW, 0, labelW, topMargin);
                // Since >> binds more loosely than -, the y here is (topMargin - digitHeight) >>
                // 1, which centres the digits in the top bar.
                NumberRenderer.drawDigits(new StringBuffer().append(money).append(" ").toString(), GameResources.resourceImages[GameResources.spriteId0], 171 - font.stringWidth(" $") - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth - (new StringBuffer().append("").append(money).toString().length() - 1), topMargin - GameResources.digitHeight >> 1, g);
                g.drawString("$", 171, topMargin - smallFontHeight >> 1, 24);
                break;
            }
            // Wave result: the scene is drawn without being advanced, the bars are redrawn in full
            // and then once more, and the result panel's spring is switched on.
            case 8: {
                g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - 4);
                world.tileRenderer.paint(g);
                ParticleSystem.renderTrails(g);
                PowerUps.drawGroundPickups(g);
                Weapon.drawEffects(g);
                this.drawEntities(g);
                this.drawFloatingTexts(g);
                ParticleSystem.render(g);
                Weapon.drawShots(g);
                if (waveIndex == 9 && LevelLoader.actors[1].variant == 0) {
                    if (LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning) {
                        bossBeamOn = true;
                        this.drawSparkLine(g, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, LevelLoader.actors[0].posY - LevelLoader.cameraY - 20, LevelLoader.actors[1].posX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].posY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                        this.drawSparkLine(g, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, LevelLoader.actors[0].posY - LevelLoader.cameraY - 20, LevelLoader.actors[1].posX - LevelLoader.cameraX + bossOffsetX, LevelLoader.actors[1].posY - LevelLoader.cameraY + bossOffsetY, 16737826, 16759586);
                        int rx = Rng.nextOffset(8);
                        ParticleSystem.spawn(LevelLoader.actors[0].posX, LevelLoader.actors[0].posY - 20, LevelLoader.actors[0].posY - 20 + 15, rx, -(10 + Rng.nextInt(8)), rx <= 0 ? -1 : 1, 5, 1 + Rng.nextInt(2), 16746547, 0);
                    } else {
                        bossBeamOn = false;
                    }
                }
                this.paintZombieDigging(g);
                this.drawBossHealthBar(g);
                this.paintReloadBar(g, 5, 30);
                this.drawEnemyArrows(g);
                this.drawPowerUpArrows(g);
                this.drawWaveProgress(g);
                needsRedraw = true;
                this.paintPanels(g);
                needsRedraw = false;
                this.paintPanels(g);
                g.setClip(0, 0, 176, 205);
                PowerUps.drawActiveEffects(g);
                this.drawResultPanel(g, 176);
                slideActive[1] = true;
                break;
            }
            case 9: {
                g.setClip(0, topMargin, 176, 205 - topMargin - bottomMargin);
                // Upgrade screen: frame, bars, the upgrade list for category, the result panel's
                // buttons, a box at the top with the weapon's shop icon, and the money box. The
                // info box flips above the row when the row is near the bottom.
                buttonHeight = boldFontHeight + 6;
                menuScroll = 0;
                shopPanelY = topMargin + 4;
                shopFrameHeight = 205 - topMargin - bottomMargin;
                this.paintFrame(g, 0, shopPanelY, 176, shopFrameHeight, 0);
                this.paintPanels(g);
                g.setClip(0, topMargin, 176, shopFrameHeight);
                menuScroll = 0;
                shopPanelY = topMargin + 4 + GameResources.cornerHeight - 13;
                this.drawUpgradeList(g, category, 0 + GameResources.cornerWidth / 2, shopPanelY);
                this.drawWaveProgress(g);
                this.drawResultPanel(g, 176);
                g.setFont(fontSmallBold);
                // The title box is resized to hold one shop icon with a 4-pixel border.
                buttonHeight = GameResources.shopIconHeight + 8;
                boxWidth = GameResources.shopIconWidth + 8;
                buttonWidth = 86;
                int xPos = slidePos[1] - boxWidth / 2;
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
                g.fillRect(xPos + 3, topMargin + 4 - margin, boxWidth - 4, GameResources.shopIconHeight + 2);
                g.setColor(0);
                g.drawRect(xPos + 3, topMargin + 3 - margin, boxWidth - 4, GameResources.shopIconHeight + 2);
                GameResources.sprites[GameResources.spriteId109].setFrame(category);
                GameResources.sprites[GameResources.spriteId109].setPosition(xPos + 2 + (boxWidth >> 1) - (GameResources.shopIconWidth >> 1), topMargin + (buttonHeight >> 1) - (GameResources.shopIconHeight >> 1) - margin);
                GameResources.sprites[GameResources.spriteId109].paint(g);
                int labelW = 8 + (font.stringWidth(" $") + "999999".length() * GameResources.digitWidth);
                this.drawButton(g, "", 176 - labelW, 0, labelW, topMargin);
                NumberRenderer.drawDigits(new StringBuffer().append(money).append(" ").toString(), GameResources.resourceImages[GameResources.spriteId0], 171 - font.stringWidth(" $") - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth - (new StringBuffer().append("").append(money).toString().length() - 1), topMargin - GameResources.digitHeight >> 1, g);
                g.drawString("$", 171, topMargin - smallFontHeight >> 1, 24);
                if (shopPanelY + selectedUpgrade * smallFontHeight + smallFontHeight + 4 + (3 * smallFontHeight + 6) >= 205 - bottomMargin) {
                    this.drawUpgradeInfo(g, category, 0 + GameResources.cornerWidth / 2 + 5, shopPanelY + selectedUpgrade * smallFontHeight - (3 * smallFontHeight + 6) - 2, upgradePanelWidth + 8, 3 * smallFontHeight + 6);
                    break;
                }
                this.drawUpgradeInfo(g, category, 0 + GameResources.cornerWidth / 2 + 5, shopPanelY + selectedUpgrade * smallFontHeight + smallFontHeight + 4, upgradePanelWidth + 8, 3 * smallFontHeight + 6);
                break;
            }
            case 10: {
                // World portrait. It draws the portrait for worldIndex, allows pausing, and moves
                // straight to the level intro (mode 16), unloading images and sprites so that mode
                // 16 can load the level.
                if (!GameResources.bossLoaded) break;
                pauseAllowed = true;
                g.fillRect(0, 0, 176, 205);
                g.setClip(0, 0, 176, 205);
                if (worldIndex == 0) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId33], 6, 9, 0);
                    g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (worldIndex == 1) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId39], 6, 9, 0);
                    g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (worldIndex == 2) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId40], 6, 9, 0);
                    g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (worldIndex == 3) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId41], 6, 9, 0);
                    g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (worldIndex == 4) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId48], 6, 9, 0);
                    g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                }
                screenMode = 16;
                GameResources.unloadImages();
                GameResources.unloadSprites();
                break;
            }
            case 12: {
                // Options: five rows wrapping over 0-4. From the main menu, the panel sits on the
                // menu background. From pause, it is drawn over the frozen game scene and lifted
                // by bottomMargin so the bottom bar stays visible.
                if (optionsCursor > 4) {
                    optionsCursor = 0;
                }
                if (optionsCursor < 0) {
                    optionsCursor = 4;
                }
                this.optionsLiftY = !fromPauseMenu ? 0 : bottomMargin;
                // Five small-font rows plus the two corner heights and 4 pixels.
                this.optionsFrameHeight = smallFontHeight * optionItems.length + 2 * GameResources.cornerHeight + 4;
                if (!fromPauseMenu) {
                    g.drawImage(GameResources.resourceImages[GameResources.menuBackground], 0, 0, 0);
                } else if (fromPauseMenu) {
                    g.setClip(0, topMargin + 4, 176, 205 - bottomMargin - 4);
                    world.tileRenderer.paint(g);
                    ParticleSystem.renderTrails(g);
                    PowerUps.drawGroundPickups(g);
                    Weapon.drawEffects(g);
                    this.drawEntities(g);
                    this.drawFloatingTexts(g);
                    ParticleSystem.render(g);
                    Weapon.drawShots(g);
                    this.drawBossHealthBar(g);
                    this.paintReloadBar(g, 5, 30);
                    this.drawEnemyArrows(g);
                    this.drawPowerUpArrows(g);
                    this.drawWaveProgress(g);
                    needsRedraw = true;
                    this.paintPanels(g);
                    needsRedraw = false;
                    this.paintPanels(g);
                    g.setClip(0, 0, 176, 205);
                    PowerUps.drawActiveEffects(g);
                    slideActive[0] = true;
                }
                if (fromPauseMenu) {
                    slidePos[0] = 205 - bottomMargin - optionsFrameHeight;
                }
                this.paintFrame(g, 176 - mainMenuWidth, 205 - optionsFrameHeight - optionsLiftY, mainMenuWidth, optionsFrameHeight, 0);
                g.setColor(0xFF0000);
                g.drawRect(176 - mainMenuWidth + 15, 205 - optionsFrameHeight + 15 - optionsLiftY, mainMenuWidth - 15 - 28, optionsFrameHeight - 15 - GameResources.cornerHeight);
                optionsListHeight = optionsFrameHeight - 15 - GameResources.cornerHeight;
                g.setFont(font);
                // The cursor row's y uses the same spacing as drawOptionValues: list top +
                // optionsCursor * (row height + itemSpacing).
                this.drawRedBox(g, 176 - mainMenuWidth + 19, 205 - optionsListHeight - GameResources.cornerHeight + 2 + optionsCursor * (smallFontHeight + itemSpacing) - optionsLiftY, mainMenuWidth - 6 - 15 - GameResources.cornerWidth, smallFontHeight);
                this.drawOptionValues(g);
                buttonWidth = 176 - midSeg - 4 >> 1;
                buttonHeight = bottomMargin;
                // "SAVE" soft-key button in the bottom-right corner
                int buttonTop = 205 - bottomMargin;
                g.setFont(fontSmallBold);
                int saveW = fontSmallBold.stringWidth(textTable.getString("SAVE")) + 8;
                g.setColor(7763574);
                g.drawRect(176 - (saveW + 2), buttonTop + 1, saveW, buttonHeight - 3);
                g.setColor(2829099);
                g.fillRect(176 - (saveW + 1), buttonTop + 2, saveW + 1, buttonHeight - 3);
                g.setColor(4342338);
                g.drawLine(174, buttonTop + 1, 174, buttonTop + buttonHeight - 2);
                g.setColor(3421236);
                g.fillRect(176 - saveW + 1, hudBoxY + 4, saveW - 4, bottomBoxHeight);
                g.setColor(0);
                g.drawRect(176 - saveW, buttonTop + 3, saveW - 3, bottomBoxHeight);
                g.setColor(0xFFFFFF);
                g.drawString(textTable.getString("SAVE"), 176 - saveW + (saveW >> 1) - (fontSmallBold.stringWidth(textTable.getString("SAVE")) >> 1) + ((fontSmallBold.stringWidth(textTable.getString("SAVE")) >> 1) % 2 != 0 ? 1 : 0), hudTextY, 0);
                break;
            }
            case 14: {
                // Victory screen, once the boss resources are loaded: portrait, frame and news
                // caption.
                if (!GameResources.bossLoaded) break;
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.spriteId48], 6, 102 - (GameResources.spriteParam176 >> 1) + 9, 0);
                g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 102 - (GameResources.spriteParam176 >> 1), 0);
                this.drawNewsCaption(g, 3, 102 + (GameResources.spriteParam161 >> 1) - 60, 170);
                break;
            }
            case 15: {
                // Game over: the first 120 frames show the replay footage, and after that the
                // game-over card with the final score. If the card's images are not loaded, images
                // and sprites are unloaded and that frame shows the footage instead.
                if (endTimer >= 120) {
                    gameOverShown = true;
                    if (GameResources.gameOverLoaded) {
                        g.drawImage(GameResources.resourceImages[GameResources.spriteId35], 0, 0, 0);
                        this.drawTextBox(g, font, new StringBuffer().append(textTable.getString("ACHIEVED_SCORE")).append(": ").append(score + money).toString(), textTable.getString("TRY_AGAIN"), 0, 205 - 4 * smallFontHeight, 176, 4 * smallFontHeight, 0xFFFFFF, true);
                        break;
                    }
                    GameResources.unloadImages();
                    GameResources.unloadSprites();
                } else {
                    gameOverShown = false;
                }
                this.drawGameOverFootage(g, 0, topMargin + 4, 176, 205 - topMargin - bottomMargin - 4, 80);
                break;
            }
            case 16: {
                // Level intro: while loading, a progress bar scaled by scaleValue; once loaded,
                // PRESS_FIVE and the news caption.
                if (!GameResources.levelLoaded) {
                    g.setClip(0, 0, 176, 205);
                    g.setFont(fontSmallBold);
                    if (GameResources.resourceTotal > 0 && GameResources.resourceIndex <= GameResources.resourceTotal) {
                        int progressW = GameCanvas.scaleValue(GameResources.resourceIndex, GameResources.resourceTotal - 1, 167);
                        g.setFont(fontMedium);
                        g.setColor(0);
                        g.fillRect(3, 192, 168, 8);
                        g.setColor(0xFFFFFF);
                        g.drawRect(3, 192, 168, 7);
                        g.setColor(9240576);
                        g.fillRect(4, 194, progressW, 4);
                        g.setColor(5636096);
                        g.fillRect(4, 197, progressW, 1);
                        g.setColor(0);
                        g.fillRect(88 - (fontSmallBold.stringWidth(textTable.getString("LOADING")) >> 1), 191 - (boldFontHeight + 2), fontSmallBold.stringWidth(textTable.getString("LOADING")), boldFontHeight);
                        g.setColor(0xFFFFFF);
                        g.drawString(textTable.getString("LOADING"), 88 - (fontSmallBold.stringWidth(textTable.getString("LOADING")) >> 1), 191 - (boldFontHeight + 2), 0);
                    }
                    g.setClip(0, 0, 176, 205);
                    break;
                }
                g.setClip(0, 0, 176, 205);
                g.setFont(fontSmallBold);
                g.setColor(0xFFFFFF);
                g.drawString(textTable.getString("PRESS_FIVE"), 88 - (fontSmallBold.stringWidth(textTable.getString("PRESS_FIVE")) >> 1), 205 - (boldFontHeight + 2), 0);
                this.drawNewsCaption(g, 3, 205 - ((boldFontHeight << 2) + 7), 170);
                break;
            }
            case 17: {
                this.drawDialog(g);
                break;
            }
            case 18: {
                // World report, once the boss resources are loaded: 250 grey noise dots, portrait,
                // shots fired, hits and accuracy, the next-round label and a blinking [Rec] dot.
                // An accuracy of 80% or more is marked +800, which handleSoftKeys pays when the
                // report is left.
                if (!GameResources.bossLoaded) break;
                g.setClip(0, 0, 176, 205);
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                for (int n = 0; n < 250; ++n) {
                    int rx = Rng.nextInt(176);
                    int ry = Rng.nextInt(205);
                    g.setColor(5592405);
                    g.drawLine(rx, ry, rx, ry);
                }
                int panelHeight = (GameResources.cornerHeight << 1) + (3 * smallFontHeight + 3);
                if (worldIndex == 0) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId33], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (worldIndex == 1) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId39], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (worldIndex == 2) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId40], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (worldIndex == 3) {
                    g.drawImage(GameResources.resourceImages[GameResources.spriteId41], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                }
                g.setFont(font);
                g.setColor(0xFFFFFF);
                this.drawTextBox(g, font, "", "", 0, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight, 176, 3 * smallFontHeight + 10 + 10, 0xFFFFFF, false);
                g.setColor(0xFFFFFF);
                g.drawString(new StringBuffer().append(textTable.getString("FIRED_SHOTS")).append(": ").toString(), 8, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight + 5, 0);
                g.drawString(new StringBuffer().append(textTable.getString("HITS")).append(": ").toString(), 8, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight + smallFontHeight + 5 + 5, 0);
                g.drawString(new StringBuffer().append(textTable.getString("ACCURACY")).append(": ").toString(), 8, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight + 2 * (smallFontHeight + 5) + 5, 0);
                g.drawString(new StringBuffer().append("").append(shotsFired).toString(), 168, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight + 5, 24);
                g.drawString(new StringBuffer().append("").append(shotsHit).toString(), 168, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight + smallFontHeight + 5 + 5, 24);
                g.setColor(0xFF0000);
                g.setClip(0, 0, 176, 205);
                if (worldIndex < 3) {
                    g.drawString(textTable.getString("NEXT_ROUND"), 171, 205 - (smallFontHeight + 3) - 4, 24);
                } else if (worldIndex == 3) {
                    g.drawString(textTable.getString("CONTINUE"), 171, 205 - (smallFontHeight + 3) - 4, 24);
                }
                if (shotsHit * 100 / shotsFired < 80) {
                    g.drawString(new StringBuffer().append("").append(shotsHit * 100 / shotsFired).append("%").toString(), 168, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight + 2 * (smallFontHeight + 5) + 5, 24);
                } else if (shotsHit * 100 / shotsFired >= 80) {
                    g.setColor(0xFF0000);
                    g.drawString(new StringBuffer().append("").append(shotsHit * 100 / shotsFired).append("%!(+800)").toString(), 168, 102 - (panelHeight + GameResources.portraitHeight >> 1) + GameResources.portraitHeight + 2 * (smallFontHeight + 5) + 5, 24);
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
                // blinkTick runs from 0 to 20, and the dot is drawn while its remainder mod 20 is
                // below 10.
                if (++blinkTick > 20) {
                    blinkTick = 0;
                }
                if (blinkTick % 20 >= 10) break;
                g.fillArc(10 + fontBold.stringWidth("["), 10 + (lineHeight >> 1) - (lineHeight - 10 >> 1), lineHeight >> 1, lineHeight >> 1, 0, 360);
                break;
            }
            case 19: {
                // Story: page 0 is the news card, and pages 1-6 show the picture with the
                // scrolling story text; SKIP is always drawn.
                switch (storyPage) {
                    case 0: {
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 205);
                        g.drawImage(GameResources.resourceImages[GameResources.spriteId48], 4, 7, 0);
                        g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                        this.drawNewsCaption(g, 3, 205 - boldFontHeight - 1 - ((boldFontHeight << 2) + 7), 170);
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
                        this.drawTextBox(g, font, "", "", 0, 205 - 4 * smallFontHeight, 176, 4 * smallFontHeight, 0xFFFFFF, true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                g.setFont(fontSmallBold);
                g.setColor(0xFFFFFF);
                g.drawString(textTable.getString("SKIP"), 174, 205 - boldFontHeight, 24);
                break;
            }
            case 20: {
                // Sound question: YES on the left and NO on the right, matching the two command
                // keys.
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.setColor(0xFFFFFF);
                g.setFont(fontBold);
                g.drawString(textTable.getString("ENABLE_SOUNDS"), 88 - (fontBold.stringWidth(textTable.getString("ENABLE_SOUNDS")) >> 1), 102 - (lineHeight >> 1), 0);
                g.drawString(textTable.getString("YES"), 5, 205 - (lineHeight + 5), 0);
                g.drawString(textTable.getString("NO"), 171, 205 - (lineHeight + 5), 24);
                break;
            }
            case 22: {
                // (205 - (height + 4)) >> 1 centres the loading band vertically, since >> binds
                // after -.
                int y = 205 - (smallFontHeight + 4) >> 1;
                this.drawLoadingBar(g, 0, y, 176, smallFontHeight + 4);
                break;
            }
            default: {
                break;
            }
        }
        this.handleSoftKeys();
        g.setClip(0, 0, 176, 205);
        g.setColor(0xFF0000);
        g.setFont(font);
    }

    private static void drawLoadingBar(Graphics graphics, int x, int y, int width, int height)
    {
        // The same red-edged band as drawTextBox, with the LOADING label centred.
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
        int x1 = 0 + (176 - font.stringWidth(textTable.getString("LOADING")) >> 1);
        int y1 = y + (height - smallFontHeight >> 1);
        graphics.setColor(16777215);
        graphics.drawString(textTable.getString("LOADING"), x1, y1, 0);
    }

    /** Draws one frame of the running game: map, entities, particles and HUD. */
    private void renderTutorial(Graphics graphics)
    {
        // Tutorial play frame, drawn like mode 5 but over a filled background and without floating
        // texts, pickups or digging.
        graphics.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 4);
        
        // Camera variables
        camX = LevelLoader.cameraX;
        camY = LevelLoader.cameraY;
        // Keeps the menu panel parked below the screen during play.
        resetScroll();
        
        // Update tile map offsets
        world.tileRenderer.scrollX = -LevelLoader.cameraX;
        world.tileRenderer.scrollY = -(LevelLoader.cameraY + 4);
        
        if(Weapon.shakeRequested)
            shakeScreen();
        
        // Draw background
        graphics.setColor(6724044);
        graphics.fillRect(0, 0, 176, 205);
        
        // --- Drawing Order (foreground over background) ---
        world.tileRenderer.paint(graphics);
        ParticleSystem.renderTrails(graphics);
        PowerUps.drawPickupFlash(graphics);
        Weapon.drawEffects(graphics);
        drawEntities(graphics);
        ParticleSystem.update();
        
        if(tracerActive)
        {
            // The same tracer and spark effect as drawShotTracers, except that the hero's firing
            // pose is left as it is.
            for(int n1 = 0; n1 < this.heroWeapon.pelletCount; n1++)
            {
                this.heroWeapon.updateAndDraw(graphics);
                for(int n2 = 0; n2 < 5; n2++)
                {
                    int spreadX = Rng.nextOffset(8);
                    int spawnX = Rng.nextOffset(8);
                    
                    // Weapon fire effects
                    if(Weapon.pelletHit && !Weapon.pelletHitGhost)
                    {
                        ParticleSystem.spawn(this.heroWeapon.hitX[0], this.heroWeapon.hitY[0],
                            this.heroWeapon.hitY[0] + 15, spreadX,
                            -(10 + Rng.nextInt(8)), spreadX > 0 ? 1 : -1, 5,
                            1 + Rng.nextInt(3), 8789534, 0);
                    } else if(Weapon.pelletHit && Weapon.pelletHitGhost)
                    {
                        ParticleSystem.spawn(this.heroWeapon.hitX[0], this.heroWeapon.hitY[0],
                            this.heroWeapon.hitY[0] + 15, spreadX,
                            -(10 + Rng.nextInt(8)), spreadX > 0 ? 1 : -1, 5,
                            1 + Rng.nextInt(3), 0, 0);
                    } else
                    {
                        int colorRed = 16740384;
                        int colorOrange = 16759364;
                        int colorYellow = 16777081;
                        for(int shot = 0; shot < 3; shot++)
                        {
                            int kind;
                            if((kind = Rng.nextInt(3)) == 0)
                            {
                                sparkColor = colorRed;
                                sparkSize = Rng.nextInt(3) + 1;
                            } else if(kind == 1)
                            {
                                sparkColor = colorOrange;
                                sparkSize = Rng.nextInt(2) + 1;
                            } else
                            if(kind == 2)
                            {
                                sparkColor = colorYellow;
                                sparkSize = Rng.nextInt(2) + 1;
                            }
                            ParticleSystem.spawn(this.heroWeapon.hitX[0], this.heroWeapon.hitY[0],
                                this.heroWeapon.hitY[0] + 15, spawnX,
                                -(10 + Rng.nextInt(8)), spawnX > 0 ? 1 : -1, 5,
                                sparkSize, sparkColor, 0);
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
        paintReloadBar(graphics, 5, 30);
        drawPowerUpArrows(graphics);
        drawEnemyArrows(graphics);
        drawBossHealthBar(graphics);
        paintPanels(graphics);
        
        graphics.setClip(0, topMargin + 4, 176, 205 - bottomMargin - topMargin - 4);
        
        graphics.setColor(16711680);
        
        // Switch screen once the counter reaches its limit
        if(tutorialTimer >= tutorialIntroDelay)
        {
            // Once tutorialTimer reaches tutorialIntroDelay, the first tutorial dialog opens; -1
            // stops run from adding to the timer again.
            screenMode = 17;
            tutorialTimer = -1;
        }
    }

    /** Draws the game scene while the menu panel slides in, then changes the screen mode. */
    private void renderPauseMenuClosing(Graphics graphics)
    {
        // Closing pause menu: the frozen scene, then the panel moved by one slideOutOffsets step
        // per frame from slideTarget[0]. After the last step, play resumes in mode 6 or 5 and the
        // step counter returns to 0.
        graphics.setClip(0, topMargin + 4, 176, 205 - bottomMargin - 4);

        world.tileRenderer.paint(graphics);
        ParticleSystem.renderTrails(graphics);
        PowerUps.drawGroundPickups(graphics);
        Weapon.drawEffects(graphics);
        
        // Draw game entities
        drawEntities(graphics);
        
        drawFloatingTexts(graphics);
        
        ParticleSystem.render(graphics);
        
        Weapon.drawShots(graphics);
        
        // Stage 9: spark beam between the first two actors
        if(waveIndex == 9 && LevelLoader.actors[1].variant == 0)
        {
            if(LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning)
            {
                bossBeamOn = true;
                drawSparkLine(graphics, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, (LevelLoader.actors[0].posY - LevelLoader.cameraY) - 20, (LevelLoader.actors[1].posX - LevelLoader.cameraX) + bossOffsetX, (LevelLoader.actors[1].posY - LevelLoader.cameraY) + bossOffsetY, 16737826, 16759586);
                drawSparkLine(graphics, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, (LevelLoader.actors[0].posY - LevelLoader.cameraY) - 20, (LevelLoader.actors[1].posX - LevelLoader.cameraX) + bossOffsetX, (LevelLoader.actors[1].posY - LevelLoader.cameraY) + bossOffsetY, 16737826, 16759586);
                int spreadX = Rng.nextOffset(8);
                
                ParticleSystem.spawn(LevelLoader.actors[0].posX, LevelLoader.actors[0].posY - 20, (LevelLoader.actors[0].posY - 20) + 15, spreadX, -(10 + Rng.nextInt(8)), spreadX <= 0 ? -1 : 1, 5, 1 + Rng.nextInt(2), 16746547, 0);
            } else
            {
                bossBeamOn = false;
            }
        }
		drawBossHealthBar(graphics);
		drawWaveProgress(graphics);
		paintReloadBar(graphics, 5, 30);
		drawPowerUpArrows(graphics);
        drawEnemyArrows(graphics);
        
        paintZombieDigging(graphics);
        
        // needsRedraw is forced so the bars' frames are repainted over the scene; the second call
        // then draws only the changing boxes.
        needsRedraw = true;
        paintPanels(graphics);
        needsRedraw = false;
	    paintPanels(graphics);

	    graphics.setClip(0, 0, 176, 205);

        PowerUps.drawActiveEffects(graphics);
        
        // Slide in the menu panel step by step
        if(menuOffset < slideOutOffsets.length - 1)
        {
            // The counter advances before it is used, so offsets 1-9 are shown, one per frame.
            menuOffset++;
            drawMenuPanel(graphics, 176 - continueMenuWidth, slideTarget[0] + slideOutOffsets[menuOffset], continueMenuWidth, pauseMenuHeight);
            return;
        }
        if(tutorialActive)
            screenMode = 6;
        else
            screenMode = 5;

        menuOffset = 0;
	}

    /** Draws the game scene with the menu panel placed at its current scroll position. */
    private void renderPauseMenu(Graphics graphics) {
		// Open pause menu: the frozen scene with the bars, then the panel. Its spring is kept
		// switched on here and is advanced by run's animateMenuPanel.
		graphics.setClip(0, this.topMargin + 4, 176, 205 - this.bottomMargin - 4);

		this.world.tileRenderer.paint(graphics);
		ParticleSystem.renderTrails(graphics);
		PowerUps.drawGroundPickups(graphics);
		Weapon.drawEffects(graphics);
		
		// Draw game entities
		drawEntities(graphics);
		
		drawFloatingTexts(graphics);
		
		ParticleSystem.render(graphics);
		
		Weapon.drawShots(graphics);
		
		// Stage 9: spark beam between the first two actors
		if(waveIndex == 9 && LevelLoader.actors[1].variant == 0)
		{
			if(LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning)
			{
				bossBeamOn = true;
				drawSparkLine(graphics, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, LevelLoader.actors[0].posY - LevelLoader.cameraY - 20, 
						LevelLoader.actors[1].posX - LevelLoader.cameraX + bossOffsetX, 
						LevelLoader.actors[1].posY - LevelLoader.cameraY + bossOffsetY, 
						16737826, 16759586);
				drawSparkLine(graphics, 10, LevelLoader.actors[0].posX - LevelLoader.cameraX, LevelLoader.actors[0].posY - LevelLoader.cameraY - 20, 
						LevelLoader.actors[1].posX - LevelLoader.cameraX + bossOffsetX, 
						LevelLoader.actors[1].posY - LevelLoader.cameraY + bossOffsetY, 
						16737826, 16759586);
				
				int spreadX = Rng.nextOffset(8);
				
				ParticleSystem.spawn(LevelLoader.actors[0].posX, LevelLoader.actors[0].posY - 20, (LevelLoader.actors[0].posY - 20) + 15, 
						spreadX, -(10 + Rng.nextInt(8)), spreadX > 0 ? 1 : -1, 5, 1 + Rng.nextInt(2), 16746547, 0);
			}
			else
			{
				bossBeamOn = false;
			}
		}
		
		this.drawBossHealthBar(graphics);
		this.drawWaveProgress(graphics);
		this.paintReloadBar(graphics, 5, 30);
		this.drawPowerUpArrows(graphics);
		this.drawEnemyArrows(graphics);
		this.paintZombieDigging(graphics);
		
		needsRedraw = true;
		this.paintPanels(graphics);
		needsRedraw = false;
		this.paintPanels(graphics);
		
		graphics.setClip(0, 0, 176, 205);
		PowerUps.drawActiveEffects(graphics);
		
		// animateMenuPanel rests slidePos[0] at 205 - mainMenuHeight, so the pause panel's top
		// ends at 205 - pauseMenuHeight - bottomMargin, right above the bottom bar.
		this.slideActive[0] = true;
		
		// Menu panel at its current scroll position
		this.drawMenuPanel(graphics, 176 - this.continueMenuWidth, this.slidePos[0] - this.bottomMargin + (this.mainMenuHeight - this.pauseMenuHeight), this.continueMenuWidth, this.pauseMenuHeight);
	}

	private void resetScroll()
	{
		// Parks the menu panel just below the screen with its spring off, and puts the result
		// panel's position at 0.
		slidePos[0] = 205 + mainMenuHeight;
        slidePosFixed[0] = slidePos[0] << 12;
        slidePos[1] = 0;
        slidePosFixed[1] = 0;
        slideActive[0] = false;
        return;
    }

    private void drawOptionValues(Graphics graphics)
    {
        graphics.setColor(16777215);
        // Spreads the leftover height between the five rows: a list 80 tall with 13-pixel rows
        // gives (80 - 65) / 4 = 3, so rows are 16 apart. Values are right-aligned (anchor 24)
        // against the frame's right corner.
        itemSpacing = (optionsListHeight - smallFontHeight * optionItems.length) / (optionItems.length - 1);
        for(int i = 0; i < optionItems.length; i++)
            graphics.drawString(optionItems[i], 176 - mainMenuWidth + 25, 205 - optionsListHeight - GameResources.cornerHeight + 2 + i * (smallFontHeight + itemSpacing) - optionsLiftY, 0);

        graphics.drawString(SoundManager.vibrationEnabled ? textTable.getString("ON") : textTable.getString("OFF"), 176 - (GameResources.cornerWidth + 5), 205 - optionsListHeight - GameResources.cornerHeight + 2 + 0 * (smallFontHeight + itemSpacing) - optionsLiftY, 24);
        graphics.drawString(SoundManager.musicEnabled ? textTable.getString("ON") : textTable.getString("OFF"), 176 - (GameResources.cornerWidth + 5), 205 - optionsListHeight - GameResources.cornerHeight + 2 + 1 * (smallFontHeight + itemSpacing) - optionsLiftY, 24);
        graphics.drawString((new StringBuffer()).append("").append(SoundManager.musicVolume).toString(), 176 - (GameResources.cornerWidth + 5), 205 - optionsListHeight - GameResources.cornerHeight + 2 + 2 * (smallFontHeight + itemSpacing) - optionsLiftY, 24);
        graphics.drawString(SoundManager.sfxEnabled ? textTable.getString("ON") : textTable.getString("OFF"), 176 - (GameResources.cornerWidth + 5), 205 - optionsListHeight - GameResources.cornerHeight + 2 + 3 * (smallFontHeight + itemSpacing) - optionsLiftY, 24);
        graphics.drawString((new StringBuffer()).append("").append(SoundManager.sfxVolume).toString(), 176 - (GameResources.cornerWidth + 5), 205 - optionsListHeight - GameResources.cornerHeight + 2 + 4 * (smallFontHeight + itemSpacing) - optionsLiftY, 24);
    }

    private void drawWeaponIcons(Graphics graphics, int y) {
		// Shop icons: frames 0-3 centred in the left column's cells and 4-7 in the right column's,
		// using the cell sizes drawShopGrid stored.
		for (int i = 0; i < 4; i += 1) {
			GameResources.sprites[GameResources.spriteId109].setFrame(i);
			GameResources.sprites[GameResources.spriteId109].setPosition(this.slidePos[2] - slideTarget[2] + GameResources.cornerWidth - 15 + this.shopColGap + 1 + (this.shopCellWidth >> 1) - (GameResources.shopIconWidth >> 1), y + GameResources.cornerHeight / 2 + (i + 1) * this.shopRowGap + i * this.shopCellHeight + this.shopCellHeight / 2 - GameResources.shopIconHeight / 2);
			GameResources.sprites[GameResources.spriteId109].paint(graphics);
		}
		for (int i = 0; i < 4; i += 1) {
			GameResources.sprites[GameResources.spriteId109].setFrame(i + 4);
			GameResources.sprites[GameResources.spriteId109].setPosition(this.slidePos[2] - slideTarget[2] + GameResources.cornerWidth - 15 + this.shopCellWidth + (this.shopColGap << 1) + 1 + (this.shopCellWidth >> 1) - (GameResources.shopIconWidth >> 1),
					y + GameResources.cornerHeight / 2 + (i + 1) * this.shopRowGap + i * this.shopCellHeight + this.shopCellHeight / 2 - GameResources.shopIconHeight / 2);
			GameResources.sprites[GameResources.spriteId109].paint(graphics);
		}
		return;
	}

	private void drawShotTracers(Graphics graphics) {
		// For each pellet, the weapon draws its tracer, then five rounds of particles appear at
		// its first hit point: one particle in one colour when a non-ghost was hit, one in another
		// colour when a ghost was hit, and otherwise three sparks of random colour and size.
		// Afterwards the hero's firing pose ends and the hero is enabled.
		if (tracerActive) {
			for (int n1 = 0; n1 < this.heroWeapon.pelletCount; n1++) {
				this.heroWeapon.updateAndDraw(graphics);
				for (int n2 = 0; n2 < 5; n2++) {
					int spreadX = Rng.nextOffset(8);
					int spawnX = Rng.nextOffset(8);
					if (Weapon.pelletHit && !Weapon.pelletHitGhost) {
						ParticleSystem.spawn(this.heroWeapon.hitX[0], this.heroWeapon.hitY[0], this.heroWeapon.hitY[0] + 15, spreadX, -(10 + Rng.nextInt(8)),
								spreadX > 0 ? 1 :-1, 5, 1 + Rng.nextInt(3), 8789534, 0);
					}
					else if (Weapon.pelletHit && Weapon.pelletHitGhost) {
						ParticleSystem.spawn(this.heroWeapon.hitX[0], this.heroWeapon.hitY[0], this.heroWeapon.hitY[0] + 15, spreadX, -(10 + Rng.nextInt(8)),
								spreadX > 0 ? 1 :-1, 5, 1 + Rng.nextInt(3), 0, 0);
					}
					else {
						int colorRed = 16740384;
						int colorOrange = 16759364;
						int colorYellow = 16777081;
						for (int shot = 0; shot < 3; shot += 1) {
							int kind;
							if ((kind = Rng.nextInt(3)) == 0) {
								this.sparkColor = colorRed;
								this.sparkSize = Rng.nextInt(3) + 1;
							}
							else if (kind == 1) {
								this.sparkColor = colorOrange;
								this.sparkSize = Rng.nextInt(2) + 1;
							}
							else if (kind == 2) {
								this.sparkColor = colorYellow;
								this.sparkSize = Rng.nextInt(2) + 1;
							}
							ParticleSystem.spawn(this.heroWeapon.hitX[0], this.heroWeapon.hitY[0], this.heroWeapon.hitY[0] + 15, spawnX,
									-(10 + Rng.nextInt(8)), spawnX > 0 ? 1 :-1, 5, this.sparkSize, this.sparkColor, 0);
						}
					}
				}
			}
			LevelLoader.hero.isFiring = false;
			LevelLoader.hero.enabled = true;
		}
	}

	private void drawDialog(Graphics graphics) {
		// Dialog contents. In the tutorial, one wrapped text per progressStep, in a box sized to
		// its line count; step 2 adds six power-up icons with their reward labels, and step 4
		// shows a short box. Outside the tutorial, dialogs 2 and 3 ask to quit and dialog 1 warns
		// that the save will be overwritten, with YES on the left and NO on the right.
		this.textRenderer.reset();
		graphics.setColor(16777215);
		if (tutorialActive) {
			switch (progressStep) {
			default:
				break;
			case 0:
				this.movementLines = this.textRenderer.wrapText((new StringBuffer()).append(textTable.getString("TUTORIAL_MOVEMENT")).append(" 2,4,6,8,1,3,7,9").toString(), 176);
				this.currentLines = this.movementLines;
				// The box height is (lines - 1) rows of small font plus 4 pixels each.
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (smallFontHeight + 4), 16777215, true);
				this.textRenderer.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, 40, graphics);
				return;
			case 1:
				this.firingLines = this.textRenderer.wrapText(textTable.getString("TUTORIAL_FIRING"), 176);
				this.currentLines = this.firingLines;
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (smallFontHeight + 4), 16777215, true);
				this.textRenderer.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, 60, graphics);
				return;
			case 2:
				this.bonusLines = this.textRenderer.wrapText(textTable.getString("TUTORIAL_BONUS"), 176);
				this.currentLines = this.bonusLines;
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (smallFontHeight + 4) + 6 * (smallFontHeight + 4), 16777215, true);
				this.textRenderer.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, 45 + 6 * (smallFontHeight + 4), graphics);
				graphics.setFont(this.font);
				graphics.setColor(16777215);
				int labelX = 88 - (this.font.stringWidth(this.rewardLabels[3]) >> 1);
				for (int i = 0; i < 6; i++) {
					GameResources.sprites[GameResources.spriteId51].setFrame(i);
					// The icons start two rows above the end of the text, one per row, with a
					// label after each.
					GameResources.sprites[GameResources.spriteId51].setPosition(labelX, this.topMargin + 30 + 5 + (this.currentLines.size() - 2) * (smallFontHeight + 4) + i * (smallFontHeight + 4));
					GameResources.sprites[GameResources.spriteId51].paint(graphics);
					graphics.drawString(this.rewardLabels[i], labelX + GameResources.powerUpIconWidth + 2, 
						this.topMargin + 30 + 5 + (this.currentLines.size() - 2) * (smallFontHeight + 4) + i * (smallFontHeight + 4) 
							+ (GameResources.powerUpIconHeight >> 1) - (this.font.getHeight() >> 1) - 1, 0);
				}
				return;
			case 3:
				this.weaponsLines = this.textRenderer.wrapText(textTable.getString("TUTORIAL_WEAPONS"), 176);
				this.currentLines = this.weaponsLines;
				drawTextBox(graphics, this.font, "", "", 0, this.topMargin + 30, 176, (this.currentLines.size() - 2 + 1) * (smallFontHeight + 4), 16777215, true);
				this.textRenderer.drawLines(this.currentLines, 0, 0, this.topMargin + 30 + 5, 176, (this.currentLines.size() - 2) * (smallFontHeight + 4), graphics);
				return;
			case 4:
				drawTextBox(graphics, this.font, "...", "", 0, this.topMargin + 30, 176, 40, 16777215, true);
				return;
			}
			return;
		}
		if (this.dialogType == 2 || this.dialogType == 3) {
			int rowHeight = 4 * smallFontHeight;
			int top = 205 - rowHeight;
			drawTextBox(graphics, this.font, "", "", 0, top, 176, rowHeight, 16777215, false);
			// Dialogs 2 and 3 share the same "QUIT ?" text.
			this.questionLines = this.textRenderer.wrapText((new StringBuffer()).append(textTable.getString("QUIT")).append(" ?").toString(), 176);
			this.textRenderer.drawLines(this.questionLines, 0, 88 - (this.font.stringWidth(textTable.getString("REWRITE")) >> 1), top + 5, 176, 40, graphics);
			this.textRenderer.reset();
			graphics.setFont(this.font);
			graphics.setColor(16777215);
			graphics.drawString(textTable.getString("YES"), 2, top + rowHeight - smallFontHeight, 0);
			graphics.drawString(textTable.getString("NO"), 174, top + rowHeight - smallFontHeight, 24);
			return;
		}
		if (this.dialogType == 1) {
			int rowHeight = 4 * smallFontHeight;
			int top = 205 - rowHeight;
			drawTextBox(graphics, this.font, "", "", 0, top, 176, rowHeight, 16777215, false);
			this.questionLines = this.textRenderer.wrapText(textTable.getString("REWRITE"), 176);
			this.textRenderer.drawLines(this.questionLines, 0, 88 - (this.font.stringWidth(textTable.getString("REWRITE")) >> 1), top + 5, 176, 40, graphics);
			this.textRenderer.reset();
			this.deleteWarningLines = this.textRenderer.wrapText(textTable.getString("SAVED_DATA_DEL"), 176);
			this.textRenderer.drawLines(this.deleteWarningLines, 0, 0, top + smallFontHeight + 5, 176, 40, graphics);
			graphics.setFont(this.font);
			graphics.setColor(16777215);
			graphics.drawString(textTable.getString("YES"), 2, top + rowHeight - smallFontHeight, 0);
			graphics.drawString(textTable.getString("NO"), 174, top + rowHeight - smallFontHeight, 24);
		}
	}


    private void handleSoftKeys() {
        // Pending command bits: 0x200 and 0x400 are the two command keys
        leftSoftPressed = (keyStates & 0x200) != 0;
        // A command bit stays set until it is handled here. keyStates is zeroed at the end of
        // either branch, which also drops any held direction and fire bits.
        rightSoftPressed = (keyStates & 0x400) != 0;

        if (leftSoftPressed) {
            needsRedraw = true;
            hasContinue = SaveData.canLoadGame("B");

            // Sound question answered yes: sound on at default volumes, intro music, settings
            // saved, and loading menu resources (target 20) leads to the splash.
            if (screenMode == 20) {
                SoundManager.musicEnabled = true;
                SoundManager.musicVolume = 80;
                SoundManager.sfxEnabled = true;
                SoundManager.sfxVolume = 50;

                soundManager.playIntroMusic();

                loadTarget = 20;
                screenMode = 22;

                SaveData.saveSettings();
            } // End if

            // From the shop, result or upgrade screen: power-ups end, damage returns to the bought
            // values, and the next wave starts. In the tutorial's end step, loading goes back to
            // the menu instead.
            if (screenMode == 7
                    || screenMode == 8
                    || screenMode == 9) {
                for (int i = 0; i < PowerUps.active.length; i++) {
                    PowerUps.active[i] = false;
                    PowerUps.dropped[i] = false;
                }

                PowerUps.reset();

                loadWeaponDamage();

                PowerUps.shieldOn = false;
                Figure.heroSpeed = 60;
                pauseMenuClosing = true;

                if (progressStep == 4) {
                    loadTarget = 7;
                    screenMode = 22;
                } // End if

                // For each finished wave, every achievement still held adds one to its count. The
                // flags then reset for the new wave, waveIndex moves on (for example 3 to 4), and
                // the new wave's stage is loaded with its digging slots.
                if (!tutorialActive) {
                    if (waveIndex < 9) {
                        if (untouchedEarned) {
                            untouchedCount++;
                        } // End if

                        if (withoutHelpEarned) {
                            withoutHelpCount++;
                        } // End if

                        if (classicEarned) {
                            classicCount++;
                        } // End if

                        if (flawlessEarned) {
                            flawlessCount++;
                        } // End if

                        waveIndex++;
                        untouchedEarned = true;
                        withoutHelpEarned = true;
                        classicEarned = true;
                        flawlessEarned = true;

                        if (waveIndex < 10) {
                            initZombieDigging();
                            ArrayUtil.clear(digX);
                            LevelLoader.loadStage(selectLevelData(new byte[0])[waveIndex], LevelLoader.shooterCounts[waveIndex], 0);
                        } // End if

                        ParticleSystem.resetParticles();
                    } // End if

                    if (!tutorialActive) {
                        // Each wave is saved under "B".
                        saveData.saveGame("B");
                    } // End if

                    try {
                        // The boss wave loads its stage with no shooters and places the boss and
                        // hero.
                        if (waveIndex == 9) {
                            LevelLoader.loadStage(selectLevelData(new byte[0])[waveIndex], 0, 0);
                            LevelLoader.spawnBossAndHero(300, 400);

                            ParticleSystem.resetParticles();

                            screenMode = 5;
                        } // End if

                        screenMode = 5;

                        waveEnded = false;
                        Weapon.poolCleared = false;
                    } // End try
                    catch (Exception ex) {
                        System.out.println(ex);
                    } // End catch
                } // End if

                // The camera returns to where the last wave ended, limited to the range 0 to half
                // the map size on each axis.
                LevelLoader.cameraX = waveEndCameraX;
                LevelLoader.cameraY = waveEndCameraY;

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
                // Boss dead and hero alive: loads boss resources and goes to the world report
                // (target 5).
                if (LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0 && waveIndex == 9) {
                    loadTarget = 5;
                    screenMode = 22;
                    GameResources.bossLoaded = false;

                    GameResources.unloadImages();
                    GameResources.unloadSprites();

                    soundManager.playLevelMusic();

                    achieveTimer = 0;
                    pauseAllowed = false;
                } // End if

                if (LevelLoader.hero.health > 0 && pauseAllowed) {
                    // Opens the pause menu once pausing is allowed; the target puts the panel
                    // pauseMenuHeight above the screen bottom.
                    slideTarget[0] = 205 - pauseMenuHeight;
                    slideActive[0] = true;

                    screenMode = 4;
                    fromPauseMenu = true;
                    pauseMenuClosing = false;

                    soundManager.playSoundInBackground(0, 8, 0);
                } // End if
            } // End if
            else if (screenMode == 17 && !tutorialActive) {
                // Dialog answered yes: dialog 1 deletes the save and starts loading the new game
                // (target 17); dialogs 2 and 3 quit the application.
                if (dialogType == 1) {
                    loadTarget = 17;
                    screenMode = 22;
                    soundManager.playSoundInBackground(0, 8, 0);
                    SaveData.deleteSavedGame("B");
                } // End if
                else if (dialogType == 2 || dialogType == 3) {
                    MainMidlet.quit();
                } // End else if
            } // End else if

            keyStates = 0;
            needsRedraw = true;
        } // End if
        else if (rightSoftPressed) {
            needsRedraw = true;

            hasContinue = SaveData.canLoadGame("B");

            if (screenMode == 14) {
                // Victory: the save is deleted, and loading menu resources leads to the ranking
                // screen (target 14).
                SaveData.deleteSavedGame("B");

                GameResources.unloadImages();
                GameResources.unloadSprites();

                loadTarget = 14;
                screenMode = 22;
            } // End if

            needsRedraw = true;

            if (screenMode == 19) {
                // Skips the story and goes straight to the title.
                loadTarget = 19;
                screenMode = 22;

                soundManager.playMenuMusic();
            } // End if

            if (screenMode == 20) {
                // Sound question answered no: music and effects off, settings saved.
                SoundManager.musicEnabled = false;
                SoundManager.sfxEnabled = false;

                loadTarget = 20;
                screenMode = 22;

                SaveData.saveSettings();
            } // End if

            if (screenMode == 8
                    && progressStep == 3) {
                // From the result screen the right key opens the shop, except at tutorial step 3,
                // where it opens the weapons dialog.
                slideTarget[2] = 88;
                slidePos[2] = 0;
                slidePosFixed[2] = slidePos[2] << 12;

                slideActive[2] = true;

                waveEnded = true;
                screenMode = 17;
            } // End if
            else if (screenMode == 8) {
                slideTarget[2] = 88;
                slidePos[2] = 0;
                slidePosFixed[2] = slidePos[2] << 12;

                slideActive[2] = true;

                screenMode = 7;
                waveEnded = true;
            } // End if
            else if (screenMode == 5
                    || screenMode == 6) {
                // Also pauses play, without needing pauseAllowed.
                if (LevelLoader.hero.health > 0) {
                    slideActive[0] = true;
                    screenMode = 4;
                    pauseMenuClosing = false;

                    soundManager.playSoundInBackground(0, 8, 0);
                } // End if
            } // End if
            else if (screenMode == 12) {
                // Options saved, returning to whichever menu opened them.
                SaveData.saveSettings();

                if (!fromPauseMenu) {
                    screenMode = 3;
                } // End if
                else {
                    screenMode = 4;
                } // End else
            } // End if
            else if (screenMode == 4) {
                // Starts the pause menu's closing slide.
                pauseMenuClosing = true;
                menuOffset = 0;
            } // End if
            else if (screenMode == 9) {
                // Back from upgrades to the shop grid.
                screenMode = 7;
                soundManager.playSoundInBackground(0, 8, 0);
            } // End if
            else if (screenMode == 18) {
                // Leaving the world report: resources and the tile map are released and the level
                // flags cleared, so mode 16 rebuilds everything, and the accuracy bonus is paid.
                // Then either the next world is saved and loaded or, after world 3, victory
                // follows. All achievement state is reset for the new world.
                tutorialActive = false;
                loadFromSave = true;
                bossDefeated = false;
                waveIndex = 0;
                loadTarget = 18;
                GameResources.unloadImages();
                GameResources.unloadSprites();

                world.tileRenderer.clearTiles(true);
                world.tileRenderer = null;

                System.gc();
                world.tileRenderer = new TileRenderer();

                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;

                ArrayUtil.clear(SpritePool.xs);
                ArrayUtil.clear(Weapon.shotFixedX);
                ArrayUtil.clear(Weapon.reloadElapsed);

                Weapon.grenadeCluster = false;
                Weapon.mineCluster = false;

                soundManager.playSoundInBackground(0, 8, 0);

                if (shotsHit * 100 / shotsFired >= 80) {
                    score += 800;
                } // End if

                if (worldIndex != 3) {
                    worldIndex++;
                    saveData.saveGame("B");
                    screenMode = 22; // after the last world the loader must not start: 14 follows
                } // End if
                else if (worldIndex == 3) {
                    screenMode = 14;
                    SaveData.deleteSavedGame("B");
                } // End else if

                onlyMinesUsed = true;
                onlyGrenadesUsed = true;
                untouchedCount = 0;
                withoutHelpCount = 0;
                classicCount = 0;
                flawlessCount = 0;
                untouchedEarned = true;
                withoutHelpEarned = true;
                classicEarned = true;
                flawlessEarned = true;
                idleTicks = 0;
                bonusAnimation = -1;
                bonusAwarded = false;
                multiKillTimer = -1;
                multiKillPending = false;
                bonusesPending = true;

                for (int i = 0; i < messages.length; i++) {
                    messages[i] = "";
                }
            } // End else if
            else if (screenMode == 17 && !tutorialActive) {
                // Dialog answered no: dialog 1 returns to the title, 2 to the pause menu and 3 to
                // the title.
                if (dialogType == 1) {
                    GameResources.loadMenuResources();

                    screenMode = 2;
                    soundManager.playSoundInBackground(0, 8, 0);
                } // End if
                else if (dialogType == 2) {
                    screenMode = 4;
                    tutorialActive = worldIndex == 4; // QUIT cleared the tutorial flag for this dialog
                } // End else if
                else if (dialogType == 3) {
                    screenMode = 2;
                } // End else if
            } // End else if

            keyStates = 0;
            needsRedraw = true;
        } // End else if

    } // End handleSoftKeys()

    public final void run() {
        // Frame loop. It runs while this thread is the current one, yielding between checks. Work
        // happens only when 35 ms have passed since the last frame ended and this canvas is on
        // screen; each mode then updates its state and asks for a repaint.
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
                        // The title lasts 70 frames (+100 up to 7000), then the main menu opens
                        // with its panel parked below the screen.
                        if ((titleTimer += 100) >= 7000) {
                            titleTimer = 0;

                            screenMode = 3;
                            slideActive[0] = false;

                            slidePos[0] = 205 + mainMenuHeight;
                            slidePosFixed[0] = slidePos[0] << 12;
                        } // End if

                        repaint();
                    }
                    break;
                    case 3: {
                        // Menu music restarts whenever it has stopped.
                        if (!SoundManager.isMusicPlaying()) {
                            soundManager.playMenuMusic();
                        } // End if

                        if (menuCursor > mainMenuItems.length - 1) {
                            menuCursor = 0;
                        } // End if

                        if (menuCursor < 0) {
                            menuCursor = (byte) (mainMenuItems.length - 1);
                        } // End if

                        animateMenuPanel();
                        repaint();
                    }
                    break;
                    case 4:
                        // The pause menu's spring is advanced every frame.
                        animateMenuPanel();
                        repaint();
                        break;
                    case 5: {
                        slidePosFixed[1] = 0;

                        tickZombieKills = 0;
                        tickGhostKills = 0;

                        PowerUps.update();
                        updateGhostDeathBursts();

                        // Outside the boss wave, on the 21st frame after the last enemy dies, the
                        // wave ends: floating labels clear, the hero, scroll and camera are saved,
                        // and the result screen opens.
                        if (waveIndex != 9) {
                            if (LevelLoader.hero.health > 0 && LevelLoader.allDead()
                                    && !waveEnded) {
                                if (++idleTicks > 20) {
                                    for (int i = 0; i < 20; i++) {
                                        floatTextActive[i] = false;
                                    } // End for

                                    heroSavedX = LevelLoader.hero.posX;

                                    heroSavedY = LevelLoader.hero.posY;

                                    waveEndScrollX = world.tileRenderer.scrollX;
                                    waveEndScrollY = world.tileRenderer.scrollY;
                                    waveEndCameraX = LevelLoader.cameraX;
                                    waveEndCameraY = LevelLoader.cameraY;

                                    LevelLoader.heroStartFacing = LevelLoader.hero.facing;
                                    screenMode = 8;
                                    idleTicks = 0;
                                    needsRedraw = true;
                                } // End if
                            } // End if
                        } // End if

                        // Hero dead: game over begins, and the mode change keeps this branch from
                        // running again on the next frame.
                        if (LevelLoader.hero.health <= 0) {
                            GameResources.gameOverLoaded = false;
                            startGameOver();
                        } // End if

                        Weapon.updateReload();

                        playEventSounds();

                        if (LevelLoader.hero.health > 0) {
                            updateShootingPose();
                            handleFireKey();
                        } // End if

                        // Hero speed is 60, or 80 with power-up 5; while the boss beam is on, it
                        // is 20, or 40 with the power-up.
                        if (LevelLoader.hero.health > 0) {
                            if (!bossBeamOn) {
                                if (PowerUps.active[5]) {
                                    Figure.heroSpeed = 80;
                                } // End if
                                else {
                                    Figure.heroSpeed = 60;
                                } // End else
                            } // End if
                            else if (PowerUps.active[5]) {
                                Figure.heroSpeed = 40;
                            } // End if
                            else {
                                Figure.heroSpeed = 20;
                            } // End else if

                            // Movement, actors and camera freeze once the boss is dead.
                            if (waveIndex != 9 || LevelLoader.actors[1].health > 0) {
                                world.moveHero();
                                regenerateHealth();
                                LevelLoader.tickActors();
                                LevelLoader.updateCamera();
                            } // End if

                            displayScore = money + score;
                        } // End if

                        if (LevelLoader.hero.health > 0) {
                            updateCombo();
                        } // End if

                        if (waveIndex != 9 || LevelLoader.actors[1].health > 0) {
                            updateZombiesDigging();
                        } // End if

                        // Measured after the update work and before the timers that consume it.
                        elapsedTime = System.currentTimeMillis() - frameStartTime;

                        updateTimers();
                        repaint();
                    } // End case
                    break;
                    case 6: {
                        Weapon.updateReload();

                        // Tutorial step 0 completes once all eight direction keys have been
                        // pressed.
                        if (progressStep == 0) {
                            if (key1Held) {
                                tutorialMoves[1] = 1;
                            } // End if

                            if (key2Held) {
                                tutorialMoves[2] = 2;
                            } // End if

                            if (key3Held) {
                                tutorialMoves[3] = 3;
                            } // End if

                            if (key4Held) {
                                tutorialMoves[4] = 4;
                            } // End if

                            if (key6Held) {
                                tutorialMoves[6] = 6;
                            } // End if

                            if (key7Held) {
                                tutorialMoves[7] = 7;
                            } // End if

                            if (key8Held) {
                                tutorialMoves[8] = 8;
                            } // End if

                            if (key9Held) {
                                tutorialMoves[9] = 9;
                            } // End if

                            if (ArrayUtil.count(tutorialMoves) == 8) {
                                progressStep++;
                                screenMode = 17;
                            } // End if
                        } // End if

                        // Cleared map: on the 21st frame the next tutorial dialog opens.
                        if (LevelLoader.hero.health > 0) {
                            if (LevelLoader.allDead()
                                    && !waveEnded) {
                                if (++idleTicks > 20) {
                                    screenMode = 17;
                                    idleTicks = 0;
                                    progressStep++;
                                } // End if
                            } // End if
                        } // End if

                        if (LevelLoader.hero.health <= 0) {
                            startGameOver();
                        } // End if

                        Weapon.updateReload();
                        playEventSounds();
                        updateShootingPose();
                        handleFireKey();

                        if (LevelLoader.hero.health > 0) {
                            world.moveHero();
                            regenerateHealth();
                        } // End if

                        // Enemies act and dig only from step 1 on.
                        if (progressStep > 0) {
                            LevelLoader.tickActors();
                        } // End if

                        LevelLoader.updateCamera();

                        if (LevelLoader.hero.health > 0) {
                            updateCombo();
                        } // End if

                        if (progressStep > 0) {
                            updateZombiesDigging();
                        } // End if

                        elapsedTime = System.currentTimeMillis() - frameStartTime;
                        updateTimers();

                        if (tutorialTimer >= 0) {
                            tutorialTimer = (int) (tutorialTimer + elapsedTime);
                        } // End if

                        repaint();
                    } // End case
                    break;
                    case 7:
                        selectedUpgrade = 0;
                        slideTarget[2] = 88;
                        slideTargetFixed[2] = slideTarget[2] << 12;
                        slideStiffness[2] = -30;
                        slideDamping[2] = -9;
                        enemyFrame[2] = 1;

                        // damped spring in 20.12 fixed point
                        if (slideActive[2]) {
                            // Once the panel moves slowly and sits no more than one pixel past the
                            // target, its velocity is zeroed so it settles.
                            if (slideVelocity[2] < 10) {
                                if (slidePos[2] - 1 < slideTarget[2]) {
                                    slideVelocity[2] = 0;
                                } // End if
                            } // End if

                            // Example from rest at 0 toward 88: targetFixed is 360448, so accel =
                            // (-30 * -360448) >> 6 = 168960. The velocity becomes 168960 and the
                            // position gains 168960 + 84480, landing at pixel 61 on the first
                            // frame; damping then settles it near 88.
                            slideAccel[2] = slideStiffness[2] * (slidePosFixed[2] - slideTargetFixed[2])
                                    + slideDamping[2] * slideVelocity[2] >> 6;
                            slideVelocity[2] += slideAccel[2];
                            slidePosFixed[2] += slideVelocity[2] + (slideAccel[2] / 2);
                            slidePos[2] = slidePosFixed[2] >> 12;
                        } // End if

                        repaint();
                        break;
                    case 8:
                        // The result panel uses the same spring with damping -8, and the camera is
                        // recorded each frame for the next wave.
                        slideTarget[1] = 88;
                        slideTargetFixed[1] = slideTarget[1] << 12;
                        slideStiffness[1] = -30;
                        slideDamping[1] = -8;
                        enemyFrame[1] = 1;

                        if (slideActive[1]) {
                            if (slideVelocity[1] < 10) {
                                if (slidePos[1] - 1 < slideTarget[1]) {
                                    slideVelocity[1] = 0;
                                } // End if
                            } // End if

                            slideAccel[1] = slideStiffness[1] * (slidePosFixed[1] - slideTargetFixed[1])
                                    + slideDamping[1] * slideVelocity[1] >> 6;
                            slideVelocity[1] += slideAccel[1];
                            slidePosFixed[1] += slideVelocity[1] + (slideAccel[1] / 2);
                            slidePos[1] = slidePosFixed[1] >> 12;
                        } // End if

                        waveEndCameraX = LevelLoader.cameraX;
                        waveEndCameraY = LevelLoader.cameraY;

                        repaint();
                        break;
                    // These screens only need repainting; their state changes happen in the key
                    // handlers.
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
                        // Victory: loads boss resources, then deletes the save on each later
                        // frame.
                        if (!GameResources.bossLoaded) {
                            GameResources.loadBossResources();
                        } // End if
                        else {
                            SaveData.deleteSavedGame("B");
                        } // End else

                        repaint();
                        break;
                    case 15:
                        // Game over counts frames for the switch from footage to card and, when
                        // needed, loads its resources and parks the menu panel.
                        endTimer++;

                        if (!GameResources.gameOverLoaded) {
                            GameResources.loadGameOverResources();
                            slideActive[0] = false;

                            slidePos[0] = 205 + mainMenuHeight;
                            slidePosFixed[0] = slidePos[0] << 12;

                            menuDelayTicks = 0;
                        } // End if

                        repaint();
                        break;
                    case 16: {
                        // Level intro: the level is built on the frames where
                        // GameResources.levelLoaded is false; otherwise this mode only repaints.
                        PowerUps.shieldOn = false;
                        Figure.heroSpeed = 60;
                        needsRedraw = true;

                        // New game: inventories and tables are cleared, the level and the wave-0
                        // stage are loaded, only weapon 0 is owned and in hand, particles and
                        // power-ups are reset, and the camera is restored.
                        if (!loadFromSave) {
                            if (!GameResources.levelLoaded) {
                                ArrayUtil.clear(ownedWeapons);
                                ArrayUtil.clear(SpritePool.xs);
                                ArrayUtil.clear(Weapon.shotFixedX);

                                ArrayUtil.clear(Weapon.reloadElapsed);
                                ArrayUtil.clear(tutorialMoves);
                                Weapon.resetTables();

                                GameResources.loadLevelResources();
                                world.loadLevel(worldIndex);

                                waveIndex = 0;

                                if (!tutorialActive) {
                                    initStageTable();
                                } // End if
                                else {
                                    LevelLoader.shooterCounts[0] = 0;
                                } // End else

                                // floatTextCursor is reset too, so the next label goes to slot 1.
                                for (int i = 0; i < 20; i++) {
                                    floatTextActive[i] = false;
                                    floatTextAge[i] = 0;
                                    floatTextCursor = 0;
                                } // End for

                                initZombieDigging();

                                ArrayUtil.clear(digX);

                                ownedWeapons[0] = 0;

                                for (int i = 0; i < weaponOwned.length; i++) {
                                    weaponOwned[i] = false;
                                } // End for

                                weaponOwned[0] = true;
                                ownedWeaponIndex = 0;
                                Weapon.weaponType = 0;
                                quickSort(ownedWeapons, 0, ArrayUtil.count(ownedWeapons) - 1);
                                ParticleSystem.resetParticles();
                                ParticleSystem.resetTrails();
                                PowerUps.reset();

                                Weapon.grenadeCluster = false;
                                Weapon.mineCluster = false;

                                if (!tutorialActive) {
                                    LevelLoader.loadStage(selectLevelData(new byte[0])[waveIndex], LevelLoader.shooterCounts[waveIndex], 0);

                                    if (waveIndex == 9) {
                                        LevelLoader.spawnBossAndHero(400, 300);
                                    } // End if
                                } // End if
                                else {
                                    // The tutorial loads its wave from stageSet4 and switches
                                    // actors[1] off.
                                    LevelLoader.loadStage(LevelLoader.stageSet4[waveIndex], LevelLoader.shooterCounts[waveIndex], 0);
                                } // End else

                                Figure.heroSpeed = 60;

                                if (tutorialActive) {
                                    LevelLoader.actors[1].active = false;
                                    LevelLoader.actors[1].isLocked = false;
                                } // End if

                                slidePos[0] = 205 + mainMenuHeight;
                                slidePosFixed[0] = slidePos[0] << 12;
                                slideActive[0] = false;

                                slideActive[1] = false;
                                Weapon.poolCleared = false;

                                restoreCamera();
                                loadWeaponDamage();
                            } // End if
                        } // End if
                        else if (loadFromSave) {
                            // Continued game: loadGame runs before loadLevel, so the saved world
                            // is the one loaded, and runs again after the stage table and digging
                            // setup and after the stage load.
                            if (!GameResources.levelLoaded) {
                                ArrayUtil.clear(SpritePool.xs);
                                ArrayUtil.clear(Weapon.shotFixedX);
                                ArrayUtil.clear(Weapon.reloadElapsed);
                                ArrayUtil.clear(tutorialMoves);

                                GameResources.loadLevelResources();
                                saveData.loadGame("B");

                                world.loadLevel(worldIndex);
                                initStageTable();
                                initZombieDigging();
                                saveData.loadGame("B");

                                ArrayUtil.clear(digX);

                                byte[] emptyData = new byte[0];

                                if (waveIndex != 9) {
                                    LevelLoader.loadStage(selectLevelData(emptyData)[waveIndex], LevelLoader.shooterCounts[waveIndex], 0);
                                } // End if
                                else if (waveIndex == 9) {
                                    LevelLoader.loadStage(selectLevelData(emptyData)[waveIndex], 0, 0);
                                    LevelLoader.spawnBossAndHero(300, 400);
                                } // End else

                                ParticleSystem.resetParticles();
                                ParticleSystem.resetTrails();
                                PowerUps.reset();

                                slidePos[0] = 205 + mainMenuHeight;
                                slidePosFixed[0] = slidePos[0] << 12;
                                slideActive[0] = false;

                                slideActive[1] = false;
                                Weapon.poolCleared = false;

                                saveData.loadGame("B");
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
                        // Loader. Each target calls its loader and, once that reports loaded,
                        // switches mode: 20 to the splash, 1 to the story, 19, 4 and 7 to the
                        // title, 3, 17 and 18 to the portrait, 5 to the world report, and 14 to
                        // the ranking screen. A loader that is not done leaves this mode in place,
                        // so loading is tried again on the next frame.
                        if (loadTarget == 20) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 1;
                            } // End if
                        } // End if

                        if (loadTarget == 1) {
                            GameResources.loadIntroResources();

                            if (GameResources.introLoaded) {
                                screenMode = 19;
                            } // End if
                        } // End if

                        if (loadTarget == 19) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 2;
                            } // End if
                        } // End if

                        if (loadTarget == 3) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 10;
                            } // End if
                        } // End if

                        if (loadTarget == 4) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 2;
                            } // End if
                        } // End if

                        if (loadTarget == 7) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 2;
                            } // End if
                        } // End if

                        if (loadTarget == 5) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 18;
                            } // End if
                        } // End if

                        if (loadTarget == 17) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 10;
                            } // End if
                        } // End if

                        if (loadTarget == 18) {
                            GameResources.loadBossResources();

                            if (GameResources.bossLoaded) {
                                screenMode = 10;
                            } // End if
                        } // End if

                        if (loadTarget == 14) {
                            GameResources.loadMenuResources();

                            if (GameResources.menuLoaded) {
                                screenMode = 21;

                                initDeathZone();

                                Display.getDisplay(MainMidlet.instance).setCurrent(rankingScreen);

                                displayScore = money + score; // with the last report's accuracy bonus, as the victory card shows
                                rankingScreen.setScore(displayScore);
                                rankingScreen.start();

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

                // The 35 ms wait is measured from the end of this frame's work.
                frameStartTime = System.currentTimeMillis();
            } // End if
        } // End while

    } // End run()

    private void animateMenuPanel() {
        // Moves the menu panel toward 205 - mainMenuHeight with the same spring as the other
        // panels, and marks the menu ready once it has settled.
        slideTarget[0] = 205 - mainMenuHeight;
        slideTargetFixed[0] = slideTarget[0] << 12;
        slideStiffness[0] = -30;
        slideDamping[0] = -8;
        enemyFrame[0] = 1;

        if (slideActive[0]) {
            if (slideVelocity[0] < 10) {
                if (slidePos[0] - 1 < slideTarget[0]) {
                    slideVelocity[0] = 0;
                    menuReady = true;
                } // End if
            } // End if

            slideAccel[0] = slideStiffness[0] * (slidePosFixed[0] - slideTargetFixed[0])
                    + slideDamping[0] * slideVelocity[0] >> 6;
            slideVelocity[0] += slideAccel[0];
            slidePosFixed[0] += slideVelocity[0] + (slideAccel[0] / 2);
            slidePos[0] = slidePosFixed[0] >> 12;
        } // End if
    } // End animateMenuPanel()

    private static byte[] selectLevelData(byte[] data) {
        // Stage table for the current world; for any other world the argument itself is returned,
        // and callers pass an empty array.
        if (worldIndex == 0) {
            data = LevelLoader.stageSet0;
        } // End if
        else if (worldIndex == 1) {
            data = LevelLoader.stageSet1;
        } // End else if
        else if (worldIndex == 2) {
            data = LevelLoader.stageSet2;
        } // End else if
        else if (worldIndex == 3) {
            data = LevelLoader.stageSet3;
        } // End else if
        else if (worldIndex == 4) {
            data = LevelLoader.stageSet4;
        } // End else if

        return data;
    } // End selectLevelData()

    private void restoreCamera() {
        // From wave 1 on, the camera and scroll return to where the previous wave ended; wave 0
        // keeps the level's starting view.
        if (waveIndex != 0) {
            LevelLoader.cameraX = waveEndCameraX;
            LevelLoader.cameraY = waveEndCameraY;

            world.tileRenderer.scrollX = waveEndScrollX;
            world.tileRenderer.scrollY = waveEndScrollY;
        } // End if
    } // End restoreCamera()

    private static void loadWeaponDamage() {
        // Damage is row 0 of statTable, with one column per weapon type.
        Weapon.gunDamage = Weapon.statTable[0][0];
        Weapon.p22Damage = Weapon.statTable[0][1];
        Weapon.shotgunDamage = Weapon.statTable[0][2];

        Weapon.minigunDamage = Weapon.statTable[0][3];
        Weapon.sniperDamage = Weapon.statTable[0][5];
        Weapon.rpgDamage = Weapon.statTable[0][4];
        Weapon.grenadeDamage = Weapon.statTable[0][6];
        Weapon.mineDamage = Weapon.statTable[0][7];
    } // End loadWeaponDamage()

    private static void initStageTable() {
        // Shooters per wave. World 0: waves 0-1 none, 2-3 one, 4-6 two, 7-8 three. Other worlds:
        // wave 0 none, and each wave i from 2 to 8 gets i - 1; entries 1 and 9 keep their earlier
        // values.
        if (worldIndex == 0) {
            for (int i = 0; i < 2; i++) {
                LevelLoader.shooterCounts[i] = 0;
            } // End for

            for (int i = 2; i < 4; i++) {
                LevelLoader.shooterCounts[i] = 1;
            } // End for

            for (int i = 4; i < 7; i++) {
                LevelLoader.shooterCounts[i] = 2;
            } // End for

            for (int i = 7; i < 9; i++) {
                LevelLoader.shooterCounts[i] = 3;
            } // End for
            return;
        } // End if

        for (int i = 0; i < 1; i++) {
            LevelLoader.shooterCounts[0] = 0;
        } // End for

        for (int i = 2; i < 9; i++) {
            LevelLoader.shooterCounts[i] = (byte) (i - 1);
        } // End for
    } // End initStageTable()


	private void updateTimers() {
		// Runs once per play frame. The fire cooldown ends after Weapon.fireDelay ms. Each actor
		// from index entityCount - 1 down to 1 that has hit or cast counts up its cooldown and
		// regains that ability after its timeout.
		if (fireCoolingDown) {
			fireCooldownTime += elapsedTime;
			if (fireCooldownTime >= Weapon.fireDelay) {
				canFire = true;
				fireCoolingDown = false;
				fireCooldownTime = 0;
			}
		}
		for (int i = entityCount - 1; i > 0; i--) {
			if (LevelLoader.actors[i].hasHit) {
				LevelLoader.actors[i].hitCooldown += elapsedTime;

				if (LevelLoader.actors[i].hitCooldown >= LevelLoader.actors[i].timeout) {
					LevelLoader.actors[i].canHit = true;
					LevelLoader.actors[i].hasHit = false;
					LevelLoader.actors[i].hitCooldown = 0;
				}
			}
		}
		for (int i = entityCount - 1; i > 0; i--) {
			if (LevelLoader.actors[i].hasCast) {
				LevelLoader.actors[i].castCooldown += elapsedTime;
				if (LevelLoader.actors[i].castCooldown >= LevelLoader.actors[i].timeout) {
					LevelLoader.actors[i].canAttack = true;
					LevelLoader.actors[i].hasCast = false;
					LevelLoader.actors[i].castCooldown = 0;
				}
			}
		}
	}

	private void startGameOver() {
		// Game over: deletes the store named "RS_LOADSAVE", loads the game-over resources, plays
		// their music and switches to mode 15.
		SaveData.deleteSavedGame("RS_LOADSAVE");
		GameResources.loadGameOverResources();
		soundManager.playGameOverMusic();
		screenMode = 15;
	}

	private void handleFireKey() {
		// fire button
		if ((waveIndex == 9 && LevelLoader.actors[1].health <= 0)
			|| ((!key5Held && !fireHeld) || !Weapon.reloadIdle || !canFire || fireCoolingDown)) {
			return;
		}
		else {
			if (Weapon.weaponType < 6) {
				Weapon.tryFire(Weapon.weaponType);
			}
		}
		shotsFired++;
		LevelLoader.hero.isFiring = true;
		switch (Weapon.weaponType) {
        case 0:
            soundManager.playSoundInBackground(0, 1, 0);
            tracerActive = true;
            Weapon.weaponType = 0;
            // Gun shots break both single-weapon achievements; grenades break only onlyMinesUsed,
            // and mines only onlyGrenadesUsed.
            onlyMinesUsed = false;
            onlyGrenadesUsed = false;
            break;

        case 1:
            soundManager.playSoundInBackground(0, 2, 0);
            tracerActive = true;
            Weapon.weaponType = 1;
            onlyMinesUsed = false;
            onlyGrenadesUsed = false;
            break;

        case 2:
            soundManager.playSoundInBackground(0, 3, 0);
            tracerActive = true;
            Weapon.weaponType = 2;
            onlyMinesUsed = false;
            onlyGrenadesUsed = false;
            break;

        case 3:
            soundManager.playSoundInBackground(0, 4, 0);
            tracerActive = true;
            Weapon.weaponType = 3;
            onlyMinesUsed = false;
            onlyGrenadesUsed = false;
            break;

        case 4:
            soundManager.playSoundInBackground(0, 6, 0);
			Weapon.weaponType = 4;
			Weapon.spawnShot(LevelLoader.hero.posX, LevelLoader.hero.posY, LevelLoader.hero.posX - heroWeapon.length, LevelLoader.hero.posY, 4, LevelLoader.hero.facing);
            onlyMinesUsed = false;
            onlyGrenadesUsed = false;
			break;
        case 5:
            soundManager.playSoundInBackground(0, 7, 0);
            tracerActive = true;
            Weapon.weaponType = 5;
            onlyMinesUsed = false;
            onlyGrenadesUsed = false;
            break;

        case 6:
            Weapon.weaponType = 6;
			Weapon.spawnShot(LevelLoader.hero.posX, LevelLoader.hero.posY, 20, 20, 5, LevelLoader.hero.facing);
            onlyMinesUsed = false;
			break;
        case 7:
            Weapon.weaponType = 7;
			Weapon.spawnShot(LevelLoader.hero.posX, LevelLoader.hero.posY, 20, 20, 6, LevelLoader.hero.facing);
            onlyGrenadesUsed = false;
            break;
        default:
            break;
		}
		fireCoolingDown = true;
		canFire = false;
	}

	private static void updateShootingPose() {
		// While fire is held and the hero is enabled, the firing pose follows whether a tracer is
		// active.
		if ((key5Held || fireHeld) && tracerActive && LevelLoader.hero.enabled) {
			LevelLoader.hero.isFiring = true;
		}
		if ((key5Held || fireHeld) && !tracerActive && LevelLoader.hero.enabled) {
			LevelLoader.hero.isFiring = false;
		}
	}

	private void playEventSounds() {
		// An explosion sound plays for each boom whose age is 0. Each actor that just died plays
		// the death sound once, its flag being cleared here.
		for (int i = 0; i < Weapon.boomAge.length; i++) {
			if (Weapon.boomAge[i] == 0) {
				soundManager.playSoundInBackground(1, 5, 0);
			}
		}
		for (int i = 0; i < entityCount; i++) {
			if (LevelLoader.actors[i].justDied) {
				soundManager.playDeathSound();
				LevelLoader.actors[i].justDied = false;
			}
		}
	}

	public static int getBandIndex(int i) {
		// 0 for the left half of the 176-pixel screen (x below 88), 1 for the right half.
		if (i < 88) {
			return 0;
		}
		return 1;
	}

	private static void setKeyFlags(int keyCode) {
		// Recomputed on every press and release. Every flag needs keyDown, so after a release they
		// all drop, and only the latest key is ever reported as held.
		fireHeld = keyDown && (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE);
		key1Held = keyDown && keyCode == Canvas.KEY_NUM1;
		key2Held = keyDown && keyCode == Canvas.KEY_NUM2;
		key3Held = keyDown && keyCode == Canvas.KEY_NUM3;
		key4Held = keyDown && keyCode == Canvas.KEY_NUM4;
		key5Held = keyDown && keyCode == Canvas.KEY_NUM5;
		key6Held = keyDown && keyCode == Canvas.KEY_NUM6;
		key7Held = keyDown && keyCode == Canvas.KEY_NUM7;
		key8Held = keyDown && keyCode == Canvas.KEY_NUM8;
		key9Held = keyDown && keyCode == Canvas.KEY_NUM9;
	}

	protected final void keyPressed(int keyCode) {
		// Records the key and sets bits in keyStates; getGameAction is asked only for keys other
		// than the two command keys.
		keyDown = true;
		lastKeyCode = keyCode;
		gameAction = 9999;
        if (lastKeyCode != leftSoftKeyCode && lastKeyCode != rightSoftKeyCode)
            gameAction = getGameAction(lastKeyCode);

		setKeyFlags(keyCode);

		if (keyCode == Canvas.KEY_NUM9) {//KEY_NUM9
			// 9 sets right + down and clears up + left (-7 is ~6).
			keyStates |= 96;
			keyStates &= -7;
		}
		else if (keyCode == Canvas.KEY_NUM3) {//KEY_NUM3
			// 3 sets up + right and clears left + down (-69 is ~68).
			keyStates |= 34;
			keyStates &= -69;
		}
		else if (keyCode == Canvas.KEY_NUM7) {//KEY_NUM7
			// 7 sets left + down and clears up + right (-35 is ~34).
			keyStates |= 68;
			keyStates &= -35;
		}
		else if (keyCode == Canvas.KEY_NUM1) {//KEY_NUM1
			// 1 sets up + left and clears right + down (-97 is ~96).
			keyStates |= 6;
			keyStates &= -97;
		}
		else if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
			keyStates |= 64;
		}
		else if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
			keyStates |= 2;
		}
		else if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT) {
			// Left clears right, and right clears left below, so key presses never leave both set.
			keyStates |= 4;
			keyStates &= -33;
		}
		else if (keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT) {
			keyStates |= 32;
			keyStates &= -5;
		}
		else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
			keyStates |= 256;
		}
		else if (keyCode == leftSoftKeyCode) {
			keyStates |= 512;
		}
		else if (keyCode == rightSoftKeyCode) {
			keyStates |= 1024;
		}
	}

	private void confirmMenuItem() {
		// Main menu row actions. With a save, the rows are CONTINUE, NEW GAME, TUTORIAL, TOP
		// SCORE, OPTIONS, QUIT; without one, the same list lacks CONTINUE, so each case number
		// means a different row in its two branches.
		switch (menuCursor) {
        case 0:
            GameResources.unloadImages();
            GameResources.unloadSprites();
            saveData.loadSettings();
            needsRedraw = true;
            // New game with no save: fresh score, money and world 0, then loading through mode 22
            // to the world portrait.
            if (!hasContinue) {
                tutorialActive = false;
                loadFromSave = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                waveIndex = 0;
                money = 0;
                score = 0;
                worldIndex = 0;
                loadTarget = 3;
                screenMode = 22;
                bossBeamOn = false;
                comboLevel = 1;
                for (int i = 0; i < PowerUps.active.length; i++) {
                    PowerUps.active[i] = false;
                }

                return;
            } else if (hasContinue) {
                tutorialActive = false;
                loadFromSave = true;
                bossDefeated = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                ArrayUtil.clear(SpritePool.xs);
                ArrayUtil.clear(Weapon.shotFixedX);
                ArrayUtil.clear(Weapon.boomAge);
                Weapon.grenadeCluster = false;
                Weapon.mineCluster = false;
                bossBeamOn = false;
                saveData.loadGame("B");
                loadTarget = 3;
                screenMode = 22;
                return;
            }
            break;

        case 1:
            GameResources.unloadImages();
            GameResources.unloadSprites();
            saveData.loadSettings();
            needsRedraw = true;
            if (!hasContinue) {
                waveIndex = 0;
                money = 1000;
                score = 0;
                loadFromSave = false;
                bossBeamOn = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                worldIndex = 4;
                loadTarget = 3;
                screenMode = 22;
                tutorialActive = true;
                progressStep = 0;
                tutorialTimer = 0;
                return;
            } else if (hasContinue) {
                tutorialActive = false;
                loadFromSave = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                bossBeamOn = false;
                ArrayUtil.clear(SpritePool.xs);
                ArrayUtil.clear(Weapon.shotFixedX);
                ArrayUtil.clear(Weapon.boomAge);
                waveIndex = 0;
                money = 0;
                score = 0;
                worldIndex = 0;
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
            saveData.loadSettings();
            if (hasContinue) {
                GameResources.unloadImages();
                GameResources.unloadSprites();
                waveIndex = 0;
                money = 1000;
                score = 0;
                bossBeamOn = false;
                loadFromSave = false;
                GameResources.levelLoaded = false;
                GameResources.bossLoaded = false;
                worldIndex = 4;
                loadTarget = 3;
                screenMode = 22;
                tutorialActive = true;
                progressStep = 0;
                tutorialTimer = 0;
                needsRedraw = true;
                return;
            } else if (!hasContinue) {
                screenMode = 21;
                initDeathZone();
                Display.getDisplay(MainMidlet.instance).setCurrent(rankingScreen);
                rankingScreen.start();
                Thread.yield();
                return;
            }
            break;

        case 3:
            saveData.loadSettings();
            if (hasContinue) {
                screenMode = 21;
                initDeathZone();
                Display.getDisplay(MainMidlet.instance).setCurrent(rankingScreen);
                rankingScreen.start();
                Thread.yield();
                return;
            } else if (!hasContinue) {
                screenMode = 12;
                optionsLiftY = lineHeight;
                fromPauseMenu = false;
                return;
            }
            break;

        case 4:
            if (hasContinue) {
                screenMode = 12;
                optionsLiftY = lineHeight;
                fromPauseMenu = false;
                return;
            } else if (!hasContinue) {
                tutorialActive = false;
                dialogType = 3;
                screenMode = 17;
                return;
            }
            break;

        case 5:
            if (hasContinue) {
                tutorialActive = false;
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
			gameAction = 9999;
            if (leftSoftKeyCode != keyCode && rightSoftKeyCode != keyCode) {
                gameAction = getGameAction(keyCode);
            }

			if (keyCode == Canvas.KEY_NUM9) {
				keyStates &= -97;
				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM3) {
				keyStates &= -35;
				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM7) {
				keyStates &= -69;
				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM1) {
				keyStates &= -7;
				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
				keyStates &= -65;
				if (screenMode == 19) {
					if (storyScroll < currentStoryLines.size() - 4) {
						storyScroll++;
					}
				}

				if (screenMode == 12) {
					if (++optionsCursor > 4) {
						optionsCursor = 0;
					}

					if (optionsCursor < 0) {
						optionsCursor = 4;
					}
				}

				if (screenMode == 3 || screenMode == 4) {
					menuCursor++;
					if (screenMode == 3) {
						if (menuCursor > mainMenuItems.length - 1) {
							menuCursor = 0;
						}

						if (menuCursor < 0) {
							menuCursor = (byte) (mainMenuItems.length - 1);
						}
					}
					else if (screenMode == 4) {
						if (menuCursor > pauseMenuItems.length - 1) {
							menuCursor = 0;
						}

						if (menuCursor < 0) {
							menuCursor = (byte) (pauseMenuItems.length - 1);
						}
					}
				}

				if (screenMode == 7) {
					category++;
				}

				if (screenMode == 9 && selectedUpgrade < upgradeLabels.length - 1) {
					selectedUpgrade++;
				}

				if (screenMode == 17 && progressStep == 2 && helpIndex < 0) {
					helpIndex++;
				}

				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
				keyStates &= -3;
				if (screenMode == 17 && progressStep == 2 && helpIndex > 0) {
					helpIndex--;
				}

				if (screenMode == 19 && storyScroll > 0) {
					storyScroll--;
				}

				if (screenMode == 12) {
					if (--optionsCursor > 4) {
						optionsCursor = 0;
					}

					if (optionsCursor < 0) {
						optionsCursor = 4;
					}
				}

				if (screenMode == 3 || screenMode == 4) {
					menuCursor--;
					if (screenMode == 3) {
						if (menuCursor > mainMenuItems.length - 1) {
							menuCursor = 0;
						}

						if (menuCursor < 0) {
							menuCursor = (byte) (mainMenuItems.length - 1);
						}
					}
					else if (screenMode == 4) {
						if (menuCursor > pauseMenuItems.length - 1) {
							menuCursor = 0;
						}

						if (menuCursor < 0) {
							menuCursor = (byte) (pauseMenuItems.length - 1);
						}
					}
				}

				if (screenMode == 7) {
					category--;
				}

				if (screenMode == 9 && selectedUpgrade > 0) {
					selectedUpgrade--;
				}

				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT) {
				keyStates &= -5;
				if (screenMode == 7) {
					if (category > 3) {
						category -= 4;
					}
				}
				else if (screenMode == 12) {
					switch (optionsCursor) {
					case 0:
						if (SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = false;
							break;
						}

						if (!SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = true;
							SoundManager.vibrate(200);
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
							if (!fromPauseMenu) {
								soundManager.playMenuMusic();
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

				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT) {
				keyStates &= -33;
				if (screenMode == 7) {
					if (category < 4) {
						category += 4;
					}
				}
				else if (screenMode == 12) {
					switch (optionsCursor) {
					case 0:
						if (SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = false;
							break;
						}

						if (!SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = true;
							SoundManager.vibrate(200);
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
							if (!fromPauseMenu) {
								soundManager.playMenuMusic();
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

				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM0) {
				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				keyStates &= -257;
				if (screenMode == 1) {
					loadTarget = 1;
					screenMode = 22;
					GameResources.introLoaded = false;
				}

				if (screenMode == 12) {
					switch (optionsCursor) {
					case 0:
						if (SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = false;
							break;
						}

						if (!SoundManager.vibrationEnabled) {
							SoundManager.vibrationEnabled = true;
							SoundManager.vibrate(200);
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
							if (!fromPauseMenu) {
								soundManager.playMenuMusic();
							}
						}
						break;
					case 2:
						if (SoundManager.musicVolume < 100) {
							SoundManager.setMusicVolume(SoundManager.musicVolume +=5);
						}

						if (SoundManager.musicVolume > 0) {
							SoundManager.musicEnabled = true;
							if (!fromPauseMenu) {
								soundManager.playMenuMusic();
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
					waveEnded = true;
					progressStep++;
					return;
				}

				if (screenMode == 17 && tutorialActive) {
					screenMode = 6;
				}

				if (screenMode == 5) {
					LevelLoader.hero.isFiring = false;
				}

				if (screenMode == 16 && GameResources.levelLoaded) {
					try {
						if (!loadFromSave) {
							if (!tutorialActive) {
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

				if (screenMode == 3 && menuReady) {
					confirmMenuItem();
				}
				else if (screenMode == 4) {
					resetScroll();
					switch (menuCursor) {
					case 0:
						pauseMenuClosing = true;
						menuOffset = 0;
						break;

					case 1:
                        hasContinue = SaveData.canLoadGame("B");
						GameResources.unloadImages();
						GameResources.unloadSprites();
						loadTarget = 4;
						screenMode = 22;
						GameResources.levelLoaded = false;
                        slideActive[0] = false;
						slideActive[1] = false;
						slidePos[0] = 205 + mainMenuHeight;
						slidePosFixed[0] = slidePos[0] << 12;
                        soundManager.playMenuMusic();
						break;

					case 2:
						screenMode = 12;
						fromPauseMenu = true;
						slidePos[0] = 205 - bottomMargin - optionsFrameHeight;
						break;

					case 3:
						dialogType = 2;
						tutorialActive = false;
						screenMode = 17;
						break;

					default:
						break;
					}
				}
				else if (screenMode == 2) {
					screenMode = 3;
					slideTarget[0] = 205 - mainMenuHeight;
					slidePos[0] = 205 + mainMenuHeight;
					slidePosFixed[0] = slidePos[0] << 12;
				}

				if (screenMode == 9) {
					try {
						if (weaponOwned[category]) {
							purchaseAttempted = true;
							if (Weapon.boughtLevels[category][selectedUpgrade] < Weapon.maxLevels[category][selectedUpgrade])
								purchaseUpgrade(category, selectedUpgrade, Weapon.levelPrices[category][selectedUpgrade][Weapon.boughtLevels[category][selectedUpgrade]]);

						}
					}
					catch (Exception e) {
						System.out.println("press 5 Defines.MODE_BUY_UPGRADES:" + e);
					}
				}

				if (screenMode == 7 && weaponOwned[category]) {
					screenMode = 9;
				}
				else if (screenMode == 7 && !weaponOwned[category]) {
					try {
						switch (category) {
						case 0:
							if (!weaponOwned[0]) {
								if (money - 10 >= 0) {
									tryAddItem(0, 0);
									Weapon.weaponType = 0;
								}
							}
							break;
						case 1:
							if (!weaponOwned[1]) {
								if (money - 350 >= 0) {
									tryAddItem(1, 350);
									Weapon.weaponType = 1;
								}

							}
							break;
						case 2:
							if (!weaponOwned[2]) {
								if (money - 1500 >= 0) {
									tryAddItem(2, 1500);
									Weapon.weaponType = 2;
								}
							}
							break;

						case 3:
							if (!weaponOwned[3]) {
								if (money - 4500 >= 0) {
									tryAddItem(3, 4500);
									Weapon.weaponType = 3;
								}
							}
							break;

						case 4:
							if (!weaponOwned[4]) {
								if (money - 3000 >= 0) {
									tryAddItem(4, 3000);
									Weapon.weaponType = 4;
								}
							}
							break;

						case 5:
							if (!weaponOwned[5]) {
								if (money - 2500 >= 0) {
									tryAddItem(5, 2500);
									Weapon.weaponType = 5;
								}
							}
							break;

						case 6:
							if (!weaponOwned[6]) {
								if (money - 2000 >= 0) {
									tryAddItem(6, 2000);
									Weapon.weaponType = 6;
								}
							}
							break;

						case 7:
							if (!weaponOwned[7]) {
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
					storyScroll = 0;
					if (++storyPage > 6) {
						soundManager.playMenuMusic();
						loadTarget = 19;
						screenMode = 22;
						titleTimer = 0;
					}
				}

				if (screenMode == 15 && GameResources.gameOverLoaded) {
					if (endTimer >= 120) {
						snapshotPixels = null;
						GameResources.unloadImages();
						GameResources.unloadSprites();
						System.gc();
						if (gameOverShown) {
							soundManager.playMenuMusic();
							SaveData.deleteSavedGame("B");
							hasContinue = SaveData.canLoadGame("B");
							endTimer = 0;
							snapshotState = 0;
							screenMode = 21;
							GameResources.loadMenuResources();
							initDeathZone();
							Display.getDisplay(MainMidlet.instance).setCurrent(rankingScreen);
							rankingScreen.setScore(displayScore);
							rankingScreen.start();
							Thread.yield();
						}
					}
				}

				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_POUND) {
				// '#' selects the next owned weapon
				if (screenMode == 5 && !Weapon.reloadActive) {
					needsRedraw = true;
					if (ownedWeaponIndex + 1 < ArrayUtil.count(ownedWeapons))
						ownedWeaponIndex++;
					else
						ownedWeaponIndex = 0;
                    Weapon.weaponType = (byte) ownedWeapons[ownedWeaponIndex];
				}
				keyDown = false;
			}
			else if (keyCode == Canvas.KEY_STAR) {
				// '*' selects the previous owned weapon
				if (screenMode == 5 && !Weapon.reloadActive) {
					needsRedraw = true;
					ownedWeaponIndex--;
					if (ownedWeaponIndex < 0)
						ownedWeaponIndex = (byte) (ArrayUtil.count(ownedWeapons) - 1);
                    Weapon.weaponType = (byte) ownedWeapons[ownedWeaponIndex];
				}
				keyDown = false;
			}
			else {
				keyDown = false;
			}
			setKeyFlags(keyCode);
		}
		catch (Exception e) {
			System.out.println("keys released error: " + e);
		}
	}
}
