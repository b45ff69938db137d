import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas implements Runnable, Drawable {
    public static int score;
    public static int itemCount;
    private static int sliderMax;
    private static int sliderValue;
    public static int money;
    public static StringTable textTable;
    static byte stateFlag;
    private static byte selectedCategory;
    public static int[] panelValues;
    public static int[] slideOffsets;
    public static byte blinkTimer;
    private static byte selectedUpgrade;
    private static boolean shopEnabled;
    public static int[] levelData;
    private static Font mainFont;
    private static Font smallFont;
    public static byte topBarHeight;
    public static byte bottomBarHeight;
    private int[] anchorX;
    public static int statusValue;
    private static int statusTimer;
    private static int endScreenMode;
    public static boolean isActive;
    private static int mainFontHeight;
    private static int smallFontHeight;
    private static int hudBoxHeight;
    private int hudTextY;
    public static int entityCount;
    private int healthBarWidth;
    private int healthFillWidth;
    private int sliderWidth;
    private int healthBarLength;
    private int barY;
    private int titleCenterX;
    private int middleBoxWidth;
    private int buttonWidth;
    private int sideBoxWidth;
    private int titleBoxWidth;
    private int buttonHeight;
    private static int hudBoxY;
    private static int hudNumberY;
    private static boolean shopNoticeVisible;
    private SoundPlayer soundPlayer;
    private String[] levelNames;
    private int sortCount;
    private int[] sortKeys;
    private int[] sortIds;
    static int screenState;
    static int viewX;
    static int viewY;

    private boolean buyUpgrade(int category, int item, int price) {
        try {
            if (money - price < 0) {
                return false;
            }
            if (!shopEnabled) {
                return false;
            }
            if (Upgrades.levels[category][item] >= Upgrades.maxLevels[category][item]) {
                return false;
            }
            if (Upgrades.levels[category][item] >= Upgrades.maxLevels[category][item]) {
                return false;
            }
            Upgrades.levels[category][item]++;
            shopNoticeVisible = false;
            money -= price;
            soundPlayer.play(0, 8, 0);
            switch (category) {
                case 0:
                    switch (item) {
                        case 0:
                            Upgrades.weapon0Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon0Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Upgrades.weapon0Stat2 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Upgrades.weapon0Stat3 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (item) {
                        case 0:
                            Upgrades.weapon1Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon1Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Upgrades.weapon1Stat2 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Upgrades.weapon1Stat3 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (item) {
                        case 0:
                            Upgrades.weapon2Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon2Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Upgrades.weapon2Stat2 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Upgrades.weapon2Stat3 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (item) {
                        case 0:
                            Upgrades.weapon3Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon3Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Upgrades.weapon3Stat2 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Upgrades.weapon3Stat3 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (item) {
                        case 0:
                            Upgrades.weapon4Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon4Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Upgrades.weapon4Stat4 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (item) {
                        case 0:
                            Upgrades.weapon5Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon5Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 2:
                            Upgrades.weapon5Stat2 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 3:
                            Upgrades.weapon5Stat3 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    switch (item) {
                        case 0:
                            Upgrades.weapon6Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon6Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Upgrades.weapon6Stat4 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 5:
                            Upgrades.weapon6Extra = true;
                            Upgrades.appliedValues[selectedUpgrade][category] = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (item) {
                        case 0:
                            Upgrades.weapon7Stat0 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 1:
                            Upgrades.weapon7Stat1 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 4:
                            Upgrades.weapon7Stat4 = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
                            applyUpgradeValue(category);
                            break;
                        case 5:
                            Upgrades.weapon7Extra = true;
                            Upgrades.appliedValues[selectedUpgrade][category] = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            Upgrades.stat3Values = new int[]{Upgrades.weapon0Stat3, Upgrades.weapon1Stat3, Upgrades.weapon2Stat3,
                    Upgrades.weapon3Stat3, -1, Upgrades.weapon5Stat3, -1, -1};
            return true;
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Error buy upgrades: ").append(ex).toString());
            return false;
        }
    }

    private static void applyUpgradeValue(int category) {
        Upgrades.appliedValues[selectedUpgrade][category] = Upgrades.values[category][selectedUpgrade][Upgrades.levels[selectedCategory][selectedUpgrade] - 1];
    }

    // Draws entities and props together, ordered by their bottom edge.
    private void drawSortedObjects(Graphics graphics) {
        sortCount = entityCount + Props.posX.length;
        sortKeys = new int[sortCount];
        sortIds = new int[sortCount];
        for (int index = 0; index < entityCount; index++) {
            if (World.entities[index] != null && World.entities[index].active) {
                sortKeys[index] = World.entities[index].y;
                sortIds[index] = index;
            }
        }
        for (int index = 0; index < Props.posX.length; index++) {
            sortKeys[entityCount + index] = Props.posY[index] + Props.height[index];
            sortIds[entityCount + index] = index + 100;
        }
        sortByKey(sortKeys, sortIds, 0, sortCount - 1);
        for (int index = 0; index < sortCount; index++) {
            if (sortIds[index] < 100 && sortIds[index] >= 0) {
                if (World.entities[sortIds[index]] == null || !World.entities[sortIds[index]].visible
                        || World.entities[sortIds[index]].x - 10 - 5 > World.cameraX + 176
                        || World.entities[sortIds[index]].x + 10 < World.cameraX
                        || World.entities[sortIds[index]].y - Assets.entityHeight > World.cameraY + 205
                        || World.entities[sortIds[index]].y + 5 < World.cameraY) {
                    continue;
                }
                World.entities[sortIds[index]].draw(graphics);
            }
            if (sortIds[index] >= 100 && Props.posX[sortIds[index] - 100] != -1979) {
                Props.offscreen[sortIds[index] - 100] = true;
                int screenX = Props.posX[sortIds[index] - 100] - viewX;
                int screenY = Props.posY[sortIds[index] - 100] - viewY;
                if (screenX <= 176 && screenY <= 205 && screenX + Props.width[sortIds[index] - 100] >= 0
                        && screenY + Props.height[sortIds[index] - 100] >= 0) {
                    graphics.drawImage(Props.images[sortIds[index] - 100], screenX, screenY, 20);
                    Props.offscreen[sortIds[index] - 100] = false;
                }
            }
        }
    }

    // Points at objectives that lie outside the screen.
    private void drawTargetArrows(Graphics graphics) {
        graphics.setColor(65280);
        for (int index = 0; index < 6; index++) {
            if (Objectives.visible[index]) {
                int screenX = Objectives.posX[index] - World.cameraX;
                int screenY = Objectives.posY[index] - World.cameraY;
                if (screenX >= 176 && screenY >= 0) {
                    drawArrow(graphics, 175, screenY, 5, "right");
                }
                if (screenX <= 0 && screenY >= 0) {
                    drawArrow(graphics, 0, screenY, 5, "left");
                }
                if (screenY >= 205 - bottomBarHeight && screenX >= 0) {
                    drawArrow(graphics, screenX, 205 - bottomBarHeight - 1, 5, "down");
                }
                if (screenY <= 0 + topBarHeight + 4 && screenX >= 0) {
                    drawArrow(graphics, screenX, topBarHeight + 4, 5, "up");
                }
                if (screenX < 0 && screenY < 0) {
                    graphics.fillTriangle(0, topBarHeight + 4, 0, topBarHeight + 4 + 7, 7, topBarHeight + 4);
                }
                if (screenX > 176 && screenY > 205) {
                    graphics.fillTriangle(176, 205 - bottomBarHeight, 176, 197 - bottomBarHeight, 168, 205 - bottomBarHeight);
                }
                if (screenX < 0 && screenY > 205) {
                    graphics.fillTriangle(0, 205 - bottomBarHeight, 0, 205 - bottomBarHeight - 8, 7, 205 - bottomBarHeight);
                }
                if (screenX > 176 && screenY < 0) {
                    graphics.fillTriangle(176, topBarHeight + 4, 168, topBarHeight + 4, 176, topBarHeight + 7 + 4);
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
            Entity entity;
            if ((entity = World.entities[index]).active && entity.team != 1 && entity.health > 0) {
                int screenX = entity.x - World.cameraX;
                int screenY = entity.y - World.cameraY;
                if (screenX >= 176 && screenY >= 0) {
                    drawArrow(graphics, 175, screenY, 5, "right");
                }
                if (screenX <= 0 && screenY >= 0) {
                    drawArrow(graphics, 0, screenY, 5, "left");
                }
                if (screenY >= 205 - bottomBarHeight && screenX >= 0) {
                    drawArrow(graphics, screenX, 205 - bottomBarHeight - 1, 5, "down");
                }
                if (screenY <= 0 + topBarHeight + 4 && screenX >= 0) {
                    drawArrow(graphics, screenX, topBarHeight + 4, 5, "up");
                }
                if (screenX < 0 && screenY < 0) {
                    graphics.fillTriangle(0, topBarHeight + 4, 0, topBarHeight + 4 + 7, 7, topBarHeight + 4);
                }
                if (screenX > 176 && screenY > 205) {
                    graphics.fillTriangle(176, 205 - bottomBarHeight, 176, 197 - bottomBarHeight, 168, 205 - bottomBarHeight);
                }
                if (screenX < 0 && screenY > 205) {
                    graphics.fillTriangle(0, 205 - bottomBarHeight, 0, 205 - bottomBarHeight - 8, 7, 205 - bottomBarHeight);
                }
                if (screenX > 176 && screenY < 0) {
                    graphics.fillTriangle(176, topBarHeight + 4, 168, topBarHeight + 4, 176, topBarHeight + 7 + 4);
                }
            }
        }
    }

    // Health bar, slider and item counter in the top bar.
    private void drawStatusBar(Graphics graphics) {
        Font font = smallFont;
        healthFillWidth = World.player.health * healthBarWidth / 100;
        graphics.setColor(3421236);
        graphics.fillRect(16, this.barY - 2, healthBarLength - 24, 4);
        graphics.fillRect(8 + healthBarLength, this.barY - 2, sliderWidth, 4);
        graphics.setColor(0);
        graphics.drawRect(16, this.barY - 2, healthBarLength - 24, 4);
        graphics.drawRect(8 + healthBarLength, this.barY - 2, sliderWidth, 4);
        graphics.setColor(6684946);
        graphics.fillRect(17, this.barY - 1, healthFillWidth, 3);
        graphics.setColor(10748189);
        graphics.drawLine(17, this.barY - 1, 16 + healthFillWidth, this.barY - 1);
        int sliderX = 9 + healthBarLength;
        int barTop = this.barY;
        int sliderLength = sliderWidth - 2;
        int lineY = barTop;
        int lineX = sliderX;
        Graphics target = graphics;
        target.setColor(10066329);
        target.drawLine(lineX, lineY, lineX + sliderLength, lineY);
        int knobOffset = scaleToWidth(sliderLength - 1, sliderValue, sliderMax);
        target.setColor(56576);
        target.fillRect(lineX + knobOffset, lineY - 1, 3, 3);
        graphics.setFont(font);
        graphics.setClip(172 - font.stringWidth("45 x"), this.barY - (smallFontHeight >> 1), font.stringWidth("45 x") + 2,
                smallFontHeight);
        graphics.setColor(2829099);
        graphics.fillRect(172 - font.stringWidth("45 x") + 1, this.barY - (smallFontHeight >> 1) + 2,
                font.stringWidth("45 x") + 2, smallFontHeight - 2);
        graphics.setColor(7697781);
        NumberRenderer.drawDigits(new StringBuffer().append(itemCount).append(" x").toString(), Assets.digitImages[0],
                171 - new StringBuffer().append(itemCount).append(" x").toString().length() * Assets.digitWidth,
                (topBarHeight >> 1) - (Assets.digitHeight >> 1), graphics);
    }

    // Title box and the two soft-key buttons of the result screen.
    private void drawResultButtons(Graphics graphics, int index) {
        Font font = mainFont;
        graphics.setFont(font);
        buttonHeight = bottomBarHeight;
        graphics.setClip(0, 0, 176, 205);
        titleBoxWidth = font.stringWidth(textTable.getString("SUCCESS")) + 6;
        buttonWidth = 86;
        int leftX = anchorX[1] - slideOffsets[1];
        int rightOffset = 176 - anchorX[1] - slideOffsets[1];
        int titleX = anchorX[1] - titleBoxWidth / 2;
        int buttonY = 205 - bottomBarHeight;
        int titleOffset = topBarHeight - 1;
        graphics.setColor(0);
        graphics.drawRect(titleX, topBarHeight - titleOffset, titleBoxWidth, buttonHeight - 1);
        if (endScreenMode != 2 && endScreenMode != 3) {
            graphics.drawRect(leftX, buttonY, buttonWidth, buttonHeight - 1);
        }
        graphics.drawRect(rightOffset + 176 - (buttonWidth + 2) - 1, buttonY, buttonWidth, buttonHeight - 1);
        graphics.setColor(7763574);
        graphics.drawRect(titleX + 1, topBarHeight + 1 - titleOffset, titleBoxWidth, buttonHeight - 3);
        if (endScreenMode != 2 && endScreenMode != 3) {
            graphics.drawRect(leftX + 1, buttonY + 1, buttonWidth, buttonHeight - 3);
        }
        graphics.drawRect(rightOffset + 176 - (buttonWidth + 2), buttonY + 1, buttonWidth, buttonHeight - 3);
        graphics.setColor(2829099);
        graphics.fillRect(titleX + 2, topBarHeight + 2 - titleOffset, titleBoxWidth + 1, buttonHeight - 3);
        if (endScreenMode != 2 && endScreenMode != 3) {
            graphics.fillRect(leftX + 2, buttonY + 2, buttonWidth + 1, buttonHeight - 3);
        }
        graphics.fillRect(rightOffset + 176 - (buttonWidth + 1), buttonY + 2, buttonWidth + 1, buttonHeight - 3);
        graphics.setColor(4342338);
        graphics.drawLine(titleX + 1 + titleBoxWidth, topBarHeight + 1 - titleOffset, titleX + 1 + titleBoxWidth,
                topBarHeight + buttonHeight - 2 - titleOffset);
        if (endScreenMode != 2 && endScreenMode != 3) {
            graphics.drawLine(leftX + 1 + buttonWidth, buttonY + 1, leftX + 1 + buttonWidth, buttonY + buttonHeight - 2);
        }
        graphics.drawLine(rightOffset + 176 - 2, buttonY + 1, rightOffset + 176 - 2, buttonY + buttonHeight - 2);
        graphics.setColor(3421236);
        int innerHeight = buttonHeight - 6;
        graphics.fillRect(titleX + 3, topBarHeight + 4 - titleOffset, titleBoxWidth - 4, innerHeight - 1);
        if (endScreenMode != 2 && endScreenMode != 3) {
            graphics.fillRect(leftX + 3, buttonY + 4, buttonWidth - 4, innerHeight - 1);
        }
        graphics.fillRect(rightOffset + 176 - buttonWidth + 1, buttonY + 4, buttonWidth - 4, innerHeight - 1);
        graphics.setColor(0);
        graphics.drawRect(titleX + 3, topBarHeight + 3 - titleOffset, titleBoxWidth - 4, innerHeight);
        if (endScreenMode != 2 && endScreenMode != 3) {
            graphics.drawRect(leftX + 3, buttonY + 3, buttonWidth - 4, innerHeight);
        }
        graphics.drawRect(rightOffset + 176 - buttonWidth, buttonY + 3, buttonWidth - 4, innerHeight);
        if (blinkTimer < 10) {
            graphics.setFont(font);
            graphics.setColor(12961221);
            graphics.drawString(textTable.getString("SUCCESS"),
                    anchorX[1] - (font.stringWidth(textTable.getString("SUCCESS")) >> 1) + 2,
                    topBarHeight + (buttonHeight - mainFontHeight >> 1) - 1 + 2 - titleOffset, 20);
            if (endScreenMode != 2 && endScreenMode != 3 && endScreenMode != 4) {
                graphics.drawString(textTable.getString("NEXT_WAVE_SMALL"),
                        leftX + 1 + (buttonWidth >> 1) - (font.stringWidth(textTable.getString("NEXT_WAVE_SMALL")) >> 1)
                        + ((font.stringWidth(textTable.getString("NEXT_WAVE_SMALL")) >> 1) % 2 != 0 ? 1 : 0),
                        205 - (buttonHeight + mainFontHeight >> 1) - 1 + 2, 20);
            }
            if (endScreenMode == 4) {
                graphics.drawString(textTable.getString("TUTORIAL_END_SMALL"),
                        44 - (font.stringWidth(textTable.getString("TUTORIAL_END_SMALL")) >> 1),
                        205 - (buttonHeight + mainFontHeight >> 1) + 2, 20);
            }
            if (screenState == 9) {
                graphics.drawString(textTable.getString("BACK"),
                        rightOffset + 176 - buttonWidth + 1 + (buttonWidth - 4 >> 1)
                        - (font.stringWidth(textTable.getString("BACK")) >> 1),
                        205 - (buttonHeight + mainFontHeight >> 1) - 1 + 2, 20);
                return;
            }
            graphics.drawString(textTable.getString("SHOP"),
                    rightOffset + 176 - buttonWidth + 1 + (buttonWidth - 4 >> 1)
                    - (font.stringWidth(textTable.getString("SHOP")) >> 1),
                    205 - (buttonHeight + mainFontHeight >> 1) - 1 + 2, 20);
        }
    }

    // Top HUD: level name, score on the left, money on the right ("k" above 999).
    private void drawHud(Graphics graphics) {
        sideBoxWidth = 176 - middleBoxWidth - 4 >> 1;
        graphics.setColor(3421236);
        graphics.fillRect(4, hudBoxY + 4, sideBoxWidth - 4, hudBoxHeight);
        graphics.fillRect(sideBoxWidth + Assets.iconWidth + 6, hudBoxY + 4, middleBoxWidth - 2 * Assets.iconWidth - 7,
                hudBoxHeight);
        graphics.fillRect(176 - sideBoxWidth + 1, hudBoxY + 4, sideBoxWidth - 4, hudBoxHeight);
        Font font = mainFont;
        graphics.setFont(font);
        graphics.setColor(16777215);
        graphics.drawString(levelNames[Upgrades.currentLevel],
                titleCenterX - (font.stringWidth(levelNames[Upgrades.currentLevel]) >> 1) + 1, hudTextY, 0);
        if (score < 1000) {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(score).toString(), Assets.digitImages[0],
                    2 + sideBoxWidth - 4 - (new StringBuffer().append("").append(score).toString().length() * Assets.digitWidth
                    + (new StringBuffer().append("").append(score).toString().length() - 1)), hudNumberY, graphics);
        } else {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(score / 1000).toString(), Assets.digitImages[0],
                    sideBoxWidth - 2 - Assets.digitWidth
                    - (new StringBuffer().append("").append(score / 1000).toString().length() * Assets.digitWidth
                    + (new StringBuffer().append("").append(score / 1000).toString().length() - 1)), hudNumberY, graphics);
            graphics.setColor(16777215);
            graphics.setFont(smallFont);
            graphics.drawString("k", sideBoxWidth - 1 - Assets.digitWidth, hudTextY, 0);
        }
        if (money < 1000) {
            NumberRenderer.drawDigits(new StringBuffer().append("").append(money).toString(), Assets.digitImages[0],
                    171 - new StringBuffer().append("").append(money).toString().length() * Assets.digitWidth
                    - (new StringBuffer().append("").append(money).toString().length() - 1), hudNumberY, graphics);
            return;
        }
        NumberRenderer.drawDigits(new StringBuffer().append("").append(money / 1000).toString(), Assets.digitImages[0],
                171 - Assets.digitWidth
                - new StringBuffer().append("").append(money / 1000).toString().length() * Assets.digitWidth
                - (new StringBuffer().append("").append(money / 1000).toString().length() - 1), hudNumberY, graphics);
        graphics.setColor(16777215);
        graphics.setFont(smallFont);
        graphics.drawString("k", 172 - Assets.digitWidth, hudTextY, 0);
    }
}
