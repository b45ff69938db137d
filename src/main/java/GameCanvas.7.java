import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class GameCanvas extends Canvas implements Runnable, Drawable
{
	public static int score;
	public static int comboLevel;
	public static int money;
	static GameCanvas instance;
	public static StringTable textTable;
	public static int[] bufferA;
	public static boolean[] dirtyRegions;
	public static byte stage;
	public static int[] cellHeights;
	private static Sprite[] sprites;
    private static int frameDelay;
    private static Font font;
    private int mainMenuWidth;
    private int continueMenuWidth;
    public static byte topMargin;
    public static byte bottomMargin;
    private int[] buttonX;
    private int[] buttonY;
    
    private int[] buttonTargetX;
    public static boolean fadeEnabled;
    private int menuOffset;
    public static boolean[] flags2;
    public static boolean bossActive2;
    
    private static int cellWidth;
    private static int animCounter;
    private static int progressStep;
    public static boolean paused2;
    private static boolean bossActive;
    private int cellGapX;
    private int cellGapY;
    private int cellWidth2;
    private int cellHeightExtra;
    private static int debrisCount;
    private static int debrisTimer;
    private static int bossOffsetX;
    private static int bossOffsetY;
    private static int barHeight;
    private static boolean needsRedraw;
    private int helpPage;
    private LevelLoader world;
    Weapon hero;
    private RichTextRenderer optionsMenu;
    private String[] menuItemsB;
    private String[] rewardLabels;
    private int baseY;
    private int dialogType;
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
    
    static int screenMode;
    
    static boolean achievementsDue;
    
    static int framesSinceInput;
    
    static int camX;
    
    static int camY;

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
        world.tileMap.offsetX = -LevelLoader.cameraX;
        world.tileMap.offsetY = -(LevelLoader.cameraY + 4);
        
        if(Weapon.hitLanded)
            shakeScreen();
        
        // Draw background
        graphics.setColor(6724044);
        graphics.fillRect(0, 0, 176, 205);
        
        // --- Drawing Order (foreground over background) ---
        world.tileMap.paint2(graphics);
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
                    int spreadX = Rng.nextInt(8);
                    int spawnX = Rng.nextInt(8);
                    
                    // Weapon fire effects
                    if(Weapon.modeA && !Weapon.modeB)
                    {
                        ParticleSystem.spawn(self.hero.hitX[0], self.hero.hitY[0],
                            self.hero.hitY[0] + 15, spreadX,
                            -(10 + Rng.nextBits(8)), spreadX > 0 ? 1 : -1, 5,
                            1 + Rng.nextBits(3), 8789534, 0);
                    } else if(Weapon.modeA && Weapon.modeB)
                    {
                        ParticleSystem.spawn(self.hero.hitX[0], self.hero.hitY[0],
                            self.hero.hitY[0] + 15, spreadX,
                            -(10 + Rng.nextBits(8)), spreadX > 0 ? 1 : -1, 5,
                            1 + Rng.nextBits(3), 0, 0);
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
                            if((kind = Rng.nextBits(3)) == 0)
                            {
                                debrisCount = colorRed;
                                debrisTimer = Rng.nextBits(3) + 1;
                            } else if(kind == 1)
                            {
                                debrisCount = colorOrange;
                                debrisTimer = Rng.nextBits(2) + 1;
                            } else
                            if(kind == 2)
                            {
                                debrisCount = colorYellow;
                                debrisTimer = Rng.nextBits(2) + 1;
                            }
                            ParticleSystem.spawn(self1.hero.hitX[0], self1.hero.hitY[0],
                                self1.hero.hitY[0] + 15, x,
                                -(10 + Rng.nextBits(8)), x > 0 ? 1 : -1, 5,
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
        if(animCounter >= cellWidth)
        {
            screenMode = 17;
            animCounter = -1;
        }
    }

    /** Draws the game scene while the menu panel slides in, then changes the screen mode. */
    private void renderIntro(Graphics graphics)
    {
        graphics.setClip(0, topMargin + 4, 176, 205 - bottomMargin - 4);

        world.tileMap.paint2(graphics);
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
                int spreadX = Rng.nextInt(8);
                
                ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, (LevelLoader.actors[0].tileY - 20) + 15, spreadX, -(10 + Rng.nextBits(8)), spreadX <= 0 ? -1 : 1, 5, 1 + Rng.nextBits(2), 16746547, 0);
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
        
        drawScreenOverlay(graphics);
        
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

		this.world.tileMap.paint2(graphics);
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
				
				int spreadX = Rng.nextInt(8);
				
				ParticleSystem.spawn(LevelLoader.actors[0].tileX, LevelLoader.actors[0].tileY - 20, (LevelLoader.actors[0].tileY - 20) + 15, 
						spreadX, -(10 + Rng.nextBits(8)), spreadX > 0 ? 1 : -1, 5, 1 + Rng.nextBits(2), 16746547, 0);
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
		this.drawScreenOverlay(graphics);
		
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
					int spreadX = Rng.nextInt(8);
					int spawnX = Rng.nextInt(8);
					if (Weapon.modeA && !Weapon.modeB) {
						ParticleSystem.spawn(this.hero.hitX[0], this.hero.hitY[0], this.hero.hitY[0] + 15, spreadX, -(10 + Rng.nextBits(8)),
								spreadX > 0 ? 1 :-1, 5, 1 + Rng.nextBits(3), 8789534, 0);
					}
					else if (Weapon.modeA && Weapon.modeB) {
						ParticleSystem.spawn(this.hero.hitX[0], this.hero.hitY[0], this.hero.hitY[0] + 15, spreadX, -(10 + Rng.nextBits(8)),
								spreadX > 0 ? 1 :-1, 5, 1 + Rng.nextBits(3), 0, 0);
					}
					else {
						int x = spawnX;
						GameCanvas self = this;
						int colorRed = 16740384;
						int colorOrange = 16759364;
						int colorYellow = 16777081;
						for (int shot = 0; shot < 3; shot += 1) {
							int kind;
							if ((kind = Rng.nextBits(3)) == 0) {
								this.debrisCount = colorRed;
								this.debrisTimer = Rng.nextBits(3) + 1;
							}
							else if (kind == 1) {
								this.debrisCount = colorOrange;
								this.debrisTimer = Rng.nextBits(2) + 1;
							}
							else if (kind == 2) {
								this.debrisCount = colorYellow;
								this.debrisTimer = Rng.nextBits(2) + 1;
							}
							ParticleSystem.spawn(self.hero.hitX[0], self.hero.hitY[0], self.hero.hitY[0] + 15, x,
									-(10 + Rng.nextBits(8)), x > 0 ? 1 :-1, 5, this.debrisTimer, this.debrisCount, 0);
						}
					}
				}
			}
			LevelLoader.current.isMirrored = false;
			LevelLoader.current.enabled = true;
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

}
