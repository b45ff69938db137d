import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

final class GameCanvas extends Canvas implements Runnable, Drawable {

	public static int kills;
	public static int money;
	public static StringTable textTable;
	static byte animFrame;
	private static byte chargeStep; // step counter of the screen shake
	private static int savedCameraX; // camera X saved before shake
	private static int savedCameraY; // camera Y saved before shake
	private static int lastX; // tile map position saved before shake (x)
	private static int lastY; // tile map position saved before shake (y)
	public static byte levelId; // current level / stage id
	private static boolean isActive;
	private static byte idleTicks;
	private static int buttonHeight; // base length of the frame sliders
	private int barWidth; // width of the charge bar in pixels
	private static Font fontLarge;
	private static Font fontBold;
	public static byte topMargin; // top HUD margin height
	public static byte bottomMargin; // bottom HUD margin height
	private int scrollY; // milliseconds accumulated towards the next health point
	private static int scrollOffset;
	private static int scrollTimer;
	public static boolean isDemo;
	private static byte currentWeapon; // selects the story text shown
	private int cellGapX;
	private int cellGapY;
	private int cellWidth2;
	private int cellHeightExtra;
	private static int bottomBarY;
	private int stride;
	private int labelWidth;
	private int rightLineLength;
	private int rightSeg;
	private int topBarCenterY; // vertical centre of the top HUD bar
	private int midSeg;
	private int cellWidth;
	private int bottomPanelY;
	private static boolean needsRedraw; // redraw flag (first visit / resume)
	private LevelLoader world;
	private ItemList optionsMenu;
	// Story texts, wrapped into lines
	private Vector storyPage1; // story phase 1
	private Vector mineList; // story phase 2
	private Vector rocketList; // story phase 3
	private Vector grenadeList; // story phase 4
	private Vector enemyList; // story phase 5
	private Vector pickupList; // story phase 6
	private int spriteIndex; // first visible line of the story text
	private Vector currentStoryLines; // story text currently shown
	private int savedLayerX; // hero X saved before shake
	private int savedLayerY; // hero Y saved before shake
	static int screenMode;
	public static long elapsedTime; // milliseconds of the last frame
	static int camX;
	static int camY;

	private void paintPanels(Graphics graphics) {
		if (needsRedraw) {
			// top HUD bar
			graphics.setClip(0, 0, 176, topMargin);
			byte h = topMargin;
			Graphics g = graphics;
			GameCanvas self = this;
			topBarCenterY = h >> 1;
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
			self.rightLineLength = self.rightSeg - 12 - self.labelWidth - (self.labelWidth >> 1);
			g.setColor(4342338);
			g.drawLine(16, self.topBarCenterY + 4, 16 + self.stride + 2, self.topBarCenterY + 4);
			g.drawLine(19 + self.stride, self.topBarCenterY + 4, 19 + self.stride, self.topBarCenterY - 1);
			g.drawLine(8 + self.rightSeg, self.topBarCenterY + 4, 9 + self.rightSeg + self.rightLineLength,
					self.topBarCenterY + 4);
			g.drawLine(10 + self.rightSeg + self.rightLineLength, self.topBarCenterY + 4,
					10 + self.rightSeg + self.rightLineLength, self.topBarCenterY - 1);
			g.drawImage(GameResources.resourceImages[GameResources.spriteId110], 4,
					0 + self.topBarCenterY - (GameResources.spriteParam12B >> 1) + 1,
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
		graphics.setClip(0, this.topBarCenterY - 2, 176, 5);
		drawProgressBar(graphics);
		graphics.setClip(0, this.bottomPanelY + 4, 176, bottomBarY - 1);
		drawHud(graphics);
	}

	private void paintStoryBox(Graphics graphics, Font font, String line1, String line2, int x, int panelTop,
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
					switch (currentWeapon) {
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
			if (levelId != 9) {
				graphics.drawString(textTable.getString2("PRESS_FIVE"),
						88 - (font.stringWidth(textTable.getString2("PRESS_FIVE")) >> 1),
						panelTop + panelHeight - font.getHeight() - 1, 0);
			} else if (LevelLoader.hero.health > 0 && LevelLoader.actors[1].health <= 0 && levelId == 9) {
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
			this.scrollY = (int) (this.scrollY + elapsedTime);
		}
		if (this.scrollY >= 1000) {
			LevelLoader.hero.health++;
			this.scrollY = 0;
		}
	}

	protected final void showNotify() {
		needsRedraw = true;
		this.repaint();
		this.serviceRepaints();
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
			savedLayerX = LevelLoader.hero.x;
			savedLayerY = LevelLoader.hero.y;
			lastX = this.world.tileMap.columns;
			lastY = this.world.tileMap.rows;
		}

		if (chargeStep >= 5) {
			LevelLoader.cameraX = savedCameraX;
			LevelLoader.cameraY = savedCameraY;
			this.world.tileMap.columns = lastX;
			this.world.tileMap.rows = lastY;
			LevelLoader.hero.x = savedLayerX;
			LevelLoader.hero.y = savedLayerY;
			chargeStep = 0;
			Weapon.hitLanded = false;
			return;
		}
		++chargeStep;
		int offsetX = Rng.nextInt(5);
		int offsetY = Rng.nextInt(5);
		camX += offsetX;
		camY += offsetY;
		this.world.tileMap.columns -= offsetX;
		this.world.tileMap.rows -= offsetY;
		LevelLoader.hero.x -= offsetX;
		LevelLoader.hero.y -= offsetY;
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
		int firstSlider = buttonHeight / 3;
		int secondSlider = buttonHeight / 6;
		int thirdSlider = buttonHeight / 6;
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
	private void paintSlots(Graphics graphics, int x, int y, int w, int h) {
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
}
