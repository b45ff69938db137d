import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class GameCanvas
extends Canvas
implements Runnable,
Drawable {

    private static int frameCounter;
    private static int pendingAction;
    public static int score;
    public static int comboLevel;
    private static int barMax;
    private static int barMin;
    private static int comboTimeBase;
    private static int moneyMultiplier;
    public static int money;
    static GameCanvas instance;
    public static StringTable textTable;
    private boolean paused;
    static byte menuIndex;
    private static byte category;
    private static byte cursorRow;
    public static int[] flagsA;
    public static int[] bufferA;
    private int[] bufferB;
    public static boolean[] dirtyRegions;
    private int dropTimer;
    public static byte stage;
    private static byte menuCol;
    private static byte grenadeMode;
    private static boolean gameOver;
    private int barWidth;
    private static int[] platformX;
    private static int[] platformY;
    public static int[] cellHeights;
    private static Sprite[] sprites;
    private static int frameDelay;
    private static int selectedSlot;
    private static Font fontLarge;
    private static Font fontLargeBold;
    private static Font fontLarge2;
    private static Font fontBold;
    private static Font fontBold8;
    private static Font font;
    private int mainMenuWidth;
    private static int gameTicks;
    public static byte topMargin;
    public static byte bottomMargin;
    private int[] buttonX;
    public static boolean fadeEnabled;
    public static boolean[] flags2;
    public static int hitCount;
    public static int lives;
    public static boolean bossActive2;
    private static int cellWidth;
    private static int animCounter;
    private static int progressStep;
    private static int[] loaded;
    public static boolean paused2;
    private static boolean bossActive;
    private static boolean bossDefeated;
    private static int bossHp;
    private static int bossTimer;
    private static byte bossPhase;
    private static int endTimer;
    private int cellGapX;
    private int cellGapY;
    private int cellWidth2;
    private int cellHeightExtra;
    private static int bossOffsetX;
    private static int bossOffsetY;
    private static int blinkTick;
    private static int comboFlashTimer;
    private static boolean comboPending;
    private static boolean comboShown;
    public static boolean killPending;
    private int cursorX2;
    private int comboColorA;
    private int comboColorB;
    private String comboText;
    private int comboDuration;
    private int achieveTimer;
    private static int comboOffsetY;
    private static int lineHeight;
    private static int boldFontHeight;
    private static int barHeight;
    private static int bottomBarY;
    private int menuTopY;
    public static int entityCount;
    private int grenadesLabelWidth;
    private int buttonWidth;
    private static boolean needsRedraw;
    private int helpPage;
    private int boxWidth;
    private int boxHeight;
    private static boolean hasContinue;
    private static int buttonY2;
    public static int cursorX;
    public static int cursorY;
    private static int lastCheckpoint;
    private static boolean checkpointSet;
    private int multiKillColorA;
    private int multiKillColorB;
    private String multiKillText;
    private int multiKillDuration;
    public static boolean moveDown;
    public static boolean fadeOut;
    private LevelLoader world;
    private int menuScroll;
    private int menuRows;
    private String[] hintTexts;
    private String[] menuItemsB;
    private int baseY;
    private boolean doRestart;
    private int panelExtraWidth;
    private int menuBottom;
    private int itemSpacing;
    static int screenMode;
    public static long elapsedTime;
    static boolean achievementsDue;
    static int framesSinceInput;
    static int camX;
    static int camY;
    private static boolean exitReady;
    static int flags;

    public final void paint(Graphics g) {
        switch (screenMode) {
            case 1: {
                int xPos = 88 - (GameResources.spriteParam95 >> 1);
                int yPos = 102 - (GameResources.spriteParam70 >> 1);
                int x = xPos;
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.splashImage], x, yPos, 0);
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
                if (menuIndex > 3) {
                    menuIndex = 0;
                }
                if (menuIndex < 0) {
                    menuIndex = 3;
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
                world.tileMap.columns = -LevelLoader.cameraX;
                world.tileMap.rows = -(LevelLoader.cameraY + 4);
                camX = LevelLoader.cameraX;
                camY = LevelLoader.cameraY;
                if (Weapon.screenShake) {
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
                                    int rx = Util.randomSigned(8);
                                    ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, LevelLoader.actors[0].tileY - 20 + 15, rx, -(10 + Util.random(8)), rx <= 0 ? -1 : 1, 5, 1 + Util.random(2), 16746547, 0);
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
                    int ra = Util.randomSigned(15);
                    ParticleSystem.spawn(LevelLoader.actors[1].tileX - (LevelLoader.actors[1].frameWidth >> 1), LevelLoader.actors[1].tileY - (LevelLoader.actors[1].frameHeight >> 1), LevelLoader.actors[1].tileY, ra, -(30 + Util.random(12)), ra <= 0 ? -4 : 4, 20, 0, 0xFFFFFF, 1);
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
                    if (comboFlashTimer >= comboDuration) {
                        comboFlashTimer = -1;
                    }
                }
                yPosOrig = topMargin + 20 + comboOffsetY;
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
                    if (lastCheckpoint >= multiKillDuration) {
                        lastCheckpoint = -1;
                    }
                }
                if (stage == 9 && LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0) {
                    achieveTimer = (int)((long)achieveTimer + elapsedTime);
                    if (achieveTimer > 2000) {
                        this.drawStoryBox(g, font, "", "", 0, topMargin + 4, 176, 8 * barHeight + lineHeight + 2, 0xFFFFFF, true);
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
                this.drawLabelBox(g, "", 176 - labelW, 0, labelW, topMargin);
                Util.drawNumber(new StringBuffer().append(money).append(" ").toString(), GameResources.resourceImages[0], 171 - font.stringWidth(" $") - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth - (new StringBuffer().append("").append(money).toString().length() - 1), topMargin - GameResources.spriteParam7 >> 1, g);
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
                        int rx = Util.randomSigned(8);
                        ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, LevelLoader.actors[0].tileY - 20 + 15, rx, -(10 + Util.random(8)), rx <= 0 ? -1 : 1, 5, 1 + Util.random(2), 16746547, 0);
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
                boxHeight = boldFontHeight + 6;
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
                boxHeight = GameResources.spriteParam18 + 8;
                boxWidth = GameResources.spriteParam48 + 8;
                buttonWidth = 86;
                int xPos = buttonX[1] - boxWidth / 2;
                byte margin = topMargin;
                g.setColor(0);
                g.drawRect(xPos, topMargin - margin, boxWidth, boxHeight - 1);
                g.setColor(7763574);
                g.drawRect(xPos + 1, topMargin + 1 - margin, boxWidth, boxHeight - 3);
                g.setColor(2829099);
                g.fillRect(xPos + 2, topMargin + 2 - margin, boxWidth + 1, boxHeight - 3);
                g.setColor(4342338);
                g.drawLine(xPos + 1 + boxWidth, topMargin + 1 - margin, xPos + 1 + boxWidth, topMargin + boxHeight - 1 - margin);
                g.setColor(3421236);
                g.fillRect(xPos + 3, topMargin + 4 - margin, boxWidth - 4, GameResources.spriteParam18 + 2);
                g.setColor(0);
                g.drawRect(xPos + 3, topMargin + 3 - margin, boxWidth - 4, GameResources.spriteParam18 + 2);
                GameResources.sprites[GameResources.shopSpriteIndex].setFrame(cat);
                GameResources.sprites[GameResources.shopSpriteIndex].setPosition(xPos + 2 + (boxWidth >> 1) - (GameResources.spriteParam48 >> 1), topMargin + (boxHeight >> 1) - (GameResources.spriteParam18 >> 1) - margin);
                GameResources.sprites[GameResources.shopSpriteIndex].paint(g);
                int labelW = 8 + (font.stringWidth(" $") + "999999".length() * GameResources.digitWidth);
                this.drawLabelBox(g, "", 176 - labelW, 0, labelW, topMargin);
                Util.drawNumber(new StringBuffer().append(money).append(" ").toString(), GameResources.resourceImages[0], 171 - font.stringWidth(" $") - new StringBuffer().append("").append(money).toString().length() * GameResources.digitWidth - (new StringBuffer().append("").append(money).toString().length() - 1), topMargin - GameResources.spriteParam7 >> 1, g);
                g.drawString("$", 171, topMargin - barHeight >> 1, 24);
                if (menuRows + grenadeMode * barHeight + barHeight + 4 + (3 * barHeight + 6) >= 205 - bottomMargin) {
                    this.drawUpgradeInfo(g, category, 0 + GameResources.spriteParam30B / 2 + 5, menuRows + grenadeMode * barHeight - (3 * barHeight + 6) - 2, panelExtraWidth + 8, 3 * barHeight + 6);
                    break;
                }
                this.drawUpgradeInfo(g, category, 0 + GameResources.spriteParam30B / 2 + 5, menuRows + grenadeMode * barHeight + barHeight + 4, panelExtraWidth + 8, 3 * barHeight + 6);
                break;
            }
            case 10: {
                if (!GameResources.levelLoaded) break;
                exitReady = true;
                g.fillRect(0, 0, 176, 205);
                Graphics g2 = g;
                g.setClip(0, 0, 176, 205);
                if (framesSinceInput == 0) {
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitImage1], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 1) {
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitImage2], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 2) {
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitImage3], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 3) {
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitImage4], 6, 9, 0);
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 0, 0);
                } else if (framesSinceInput == 4) {
                    g2.drawImage(GameResources.resourceImages[GameResources.portraitImage5], 6, 9, 0);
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
                buttonWidth = 176 - grenadesLabelWidth - 4 >> 1;
                boxHeight = bottomMargin;
                // "SAVE" soft-key button in the bottom-right corner
                int buttonTop = 205 - bottomMargin;
                Font fntBold8 = fontBold8;
                g.setFont(fntBold8);
                int saveW = fntBold8.stringWidth(textTable.getString2("SAVE")) + 8;
                g.setColor(7763574);
                g.drawRect(176 - (saveW + 2), buttonTop + 1, saveW, boxHeight - 3);
                g.setColor(2829099);
                g.fillRect(176 - (saveW + 1), buttonTop + 2, saveW + 1, boxHeight - 3);
                g.setColor(4342338);
                g.drawLine(174, buttonTop + 1, 174, buttonTop + boxHeight - 2);
                g.setColor(3421236);
                g.fillRect(176 - saveW + 1, buttonY2 + 4, saveW - 4, bottomBarY);
                g.setColor(0);
                g.drawRect(176 - saveW, buttonTop + 3, saveW - 3, bottomBarY);
                g.setColor(0xFFFFFF);
                g.drawString(textTable.getString2("SAVE"), 176 - saveW + (saveW >> 1) - (fntBold8.stringWidth(textTable.getString2("SAVE")) >> 1) + ((fntBold8.stringWidth(textTable.getString2("SAVE")) >> 1) % 2 != 0 ? 1 : 0), menuTopY, 0);
                break;
            }
            case 14: {
                if (!GameResources.levelLoaded) break;
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                g.drawImage(GameResources.resourceImages[GameResources.portraitImage5], 6, 102 - (GameResources.spriteParam176 >> 1) + 9, 0);
                g.drawImage(GameResources.resourceImages[GameResources.portraitFrame], 0, 102 - (GameResources.spriteParam176 >> 1), 0);
                this.drawTopBar(g, 3, 102 + (GameResources.spriteParam161 >> 1) - 60, 170);
                break;
            }
            case 15: {
                if (endTimer >= 120) {
                    doRestart = true;
                    if (GameResources.hudLoaded) {
                        g.drawImage(GameResources.resourceImages[GameResources.gameOverImage], 0, 0, 0);
                        this.drawStoryBox(g, font, new StringBuffer().append(textTable.getString2("ACHIEVED_SCORE")).append(": ").append(score + money).toString(), textTable.getString2("TRY_AGAIN"), 0, 205 - 4 * barHeight, 176, 4 * barHeight, 0xFFFFFF, true);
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
                if (!GameResources.loadingComplete) {
                    Graphics g2 = g;
                    g2.setClip(0, 0, 176, 205);
                    g2.setFont(fontBold8);
                    if (GameResources.resourceTotal > 0 && GameResources.resourceIndex <= GameResources.resourceTotal) {
                        int progressW = GameCanvas.scaleValue(GameResources.resourceIndex, GameResources.resourceTotal - 1, 167);
                        g2.setFont(fontLarge2);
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
                if (!GameResources.levelLoaded) break;
                g.setClip(0, 0, 176, 205);
                g.setColor(0);
                g.fillRect(0, 0, 176, 205);
                Graphics gNoise = g;
                for (int n = 0; n < 250; ++n) {
                    int rx = Util.random(176);
                    int ry = Util.random(205);
                    gNoise.setColor(5592405);
                    gNoise.drawLine(rx, ry, rx, ry);
                }
                int panelHeight = (GameResources.spriteParam28 << 1) + (3 * barHeight + 3);
                if (framesSinceInput == 0) {
                    g.drawImage(GameResources.resourceImages[GameResources.portraitImage1], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (framesSinceInput == 1) {
                    g.drawImage(GameResources.resourceImages[GameResources.portraitImage2], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (framesSinceInput == 2) {
                    g.drawImage(GameResources.resourceImages[GameResources.portraitImage3], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                } else if (framesSinceInput == 3) {
                    g.drawImage(GameResources.resourceImages[GameResources.portraitImage4], 88 - (GameResources.portraitWidth >> 1), 0, 0);
                }
                g.setFont(font);
                g.setColor(0xFFFFFF);
                this.drawStoryBox(g, font, "", "", 0, 102 - (panelHeight + GameResources.spriteParam104 >> 1) + GameResources.spriteParam104, 176, 3 * barHeight + 10 + 10, 0xFFFFFF, false);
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
                        g.drawImage(GameResources.resourceImages[GameResources.portraitImage5], 4, 7, 0);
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
                        g.drawImage(GameResources.resourceImages[GameResources.storyImage], 0, 0, 0);
                        this.drawStoryBox(g, font, "", "", 0, 205 - 4 * barHeight, 176, 4 * barHeight, 0xFFFFFF, true);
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
}
