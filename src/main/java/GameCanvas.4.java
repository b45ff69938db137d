import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

final class GameCanvas extends Canvas implements Runnable, Drawable {

    public static int score;
    public static int money;
    public static StringTable textTable;
    static byte animFrame;
    private static byte category;
    public static int[] flagsA;
    public static int[] bufferA;
    public static byte stage;
    private static int buttonHeight;
    private static int hitShakeX;
    private static int hitShakeY;
    private static int bossSpawnTimer;
    private static byte grenadeMode;
    private static int[] platformX;
    private static int[] platformY;
    public static int[] highScores;
    public static int[] cellHeights;
    private static boolean[] tileSolid;
    private static Sprite[] sprites;
    private static int frameDelay;
    private static int selectedSlot;
    private static Font fontLarge2;
    private static Font font;
    public static byte topMargin;
    public static byte bottomMargin;
    private boolean scrollActive;
    public static boolean paused2;
    private static int bossX;
    private static int particleCursor;
    private static int[] chargeX;
    private static int[] chargeY;
    private static int[] chargeSpeed;
    private static int[] keyBuffer;
    private static boolean[] keyHeld;
    private static int[] bulletX;
    private static int[] bulletY;
    private static boolean[] bulletActive;
    private static int[] bulletSpeed;
    private static String[] bulletLabels;
    private static int bonusCount;
    private static int menuTextHeight;
    private static int lineHeight;
    private static int boldFontHeight;
    private static int barHeight;
    private String[] hintTexts;
    private String[] pauseMenuItems;
    private String statusLine1;
    private String statusLine2;
    static int screenMode;
    public static long elapsedTime;
    static int framesSinceInput;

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
        buttonHeight = buttonWidth2;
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
        drawRedBox(g, x + 15 + bossSpawnTimer + 1, y + 15 + hitShakeY + animFrame * (hitShakeX + hitShakeY), buttonHeight, hitShakeX);
        int padding2 = y + 15;
        int wallUp2 = x + 15;

        g.setFont(fontLarge2);
        if (screenMode == 3) {
            int i = 0;
            while (i < hintTexts.length) {
                g.setColor(16777215);
                g.drawString(hintTexts[i], wallUp2 + bossSpawnTimer + 12, padding2 + hitShakeY + i * (hitShakeX + hitShakeY) + (hitShakeX - menuTextHeight >> 1), 20);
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
            int i = selectLevelData(new byte[0])[stage] + LevelLoader.byteBuffer[stage] + 1;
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
            int i = bossX = selectLevelData(new byte[0])[stage] + LevelLoader.byteBuffer[stage] + 1;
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
            int j = selectLevelData(new byte[0])[stage] + LevelLoader.byteBuffer[stage] + 1;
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
                    graphics.drawString(scoreText, 3 + levelLabelHeight + 2 + 2 + (164 - levelLabelHeight >> 1) - (levelFont.stringWidth(textTable.getString2(scoreText)) >> 1), y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2 + barHeight, 0);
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
            graphics.drawString(statusLine1, 5 + levelLabelHeight + 3, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight - 2, 0);
            graphics.drawString(statusLine2, 5 + levelLabelHeight + 3, y + topRectHeight - statusBarHeight + (statusBarHeight >> 1) - barHeight + barHeight - 2, 0);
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
        drawLabelBox(graphics, "", x, y, boxWidth, boxHeight);
        if (screenMode == 9) {
            graphics.setColor(16777215);
            graphics.setFont(font);
            String actual = new StringBuffer().append(textTable.getString2("ACTUAL")).append(": ").toString();
            graphics.drawString(actual, x + 5, y + 3, 0);
            if (Weapon.statTable[grenadeMode][upgradeIndex] == -1 || Weapon.statTable[grenadeMode][upgradeIndex] == 0) {
                if (Weapon.statTable[grenadeMode][upgradeIndex] == 0) {
                    graphics.drawString("---", x + boxWidth - 4, y + 3, 24);
                } else if (Weapon.statTable[grenadeMode][upgradeIndex] == -1) {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3, 24);
                }
            } else {
                graphics.drawString(new StringBuffer().append(" ").append(Weapon.statTable[grenadeMode][upgradeIndex]).toString(), x + boxWidth - 4, y + 3, 24);
            }
            String upgraded = new StringBuffer().append(textTable.getString2("UPGRADED")).append(": ").toString();
            graphics.drawString(upgraded, x + 5, y + 3 + barHeight, 0);
            if (Weapon.spriteCounts[category][grenadeMode] < Weapon.levelTables[upgradeIndex][grenadeMode].length) {
                if (Weapon.levelTablesAlt[upgradeIndex][grenadeMode][Weapon.spriteCounts[category][grenadeMode]] != -1) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.levelTablesAlt[upgradeIndex][grenadeMode][Weapon.spriteCounts[category][grenadeMode]]).toString(), x + boxWidth - 4, y + 3 + barHeight, 24);
                } else {
                    graphics.drawString("N/A", x + boxWidth - 4, y + 3 + barHeight, 24);
                }
            } else {
                graphics.drawString("MAX", x + boxWidth - 4, y + 3 + barHeight, 24);
            }
            String priceLabel = new StringBuffer().append(textTable.getString2("PRICE")).append(": ").toString();
            graphics.drawString(priceLabel, x + 5, y + 3 + 2 * barHeight, 0);
            if (Weapon.spriteCounts[category][grenadeMode] < Weapon.levelTables[upgradeIndex][grenadeMode].length) {
                if (Weapon.levelTables[upgradeIndex][grenadeMode][Weapon.spriteCounts[category][grenadeMode]] != -1) {
                    graphics.drawString(new StringBuffer().append("").append(Weapon.levelTables[upgradeIndex][grenadeMode][Weapon.spriteCounts[category][grenadeMode]]).toString(), x + boxWidth - 4, y + 3 + 2 * barHeight, 24);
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
}
