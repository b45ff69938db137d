import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas implements Runnable, Drawable {
	

	private static Font fontBold;
	private static Font font;
	private String[] upgradeLabels;
	private int upgradeLabelWidth;
	private int panelExtraWidth;

	private void drawUpgradeGrid( Graphics g1,  byte mi, int x, int la) {
		try {
			drawRedBox(g1, x-2, la + grenadeMode * barHeight, panelExtraWidth, barHeight);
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
	private static int fadeAlpha;
	private int touchDownX;
	private int touchDownY;
	private static boolean bonusesPending;

	private void drawRecordButton(Graphics g, int wd, int la, int x, int h, int mi) {

		fadeAlpha++;

		if (shopCol==0) {
			shopCol = -1;
			shopPrices = new int[176*205];

			g.setClip(0, 0, 176, 205);
			bufferImage = Image.createImage(176, 205);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setClip(0, topMargin + 4, 176, 205-bottomMargin-topMargin-4);

			//scroll
			world.tileMap.offsetX = -LevelLoader.cameraX;
			world.tileMap.offsetY = -LevelLoader.cameraY;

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
			for (int i = 0; i < 102; i++) {
				int o = Rng.rand(30);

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

	private void drawBonusList(Graphics g, int x, int y) {
		if (bonusesPending) {
			if (mineManiacBonus && bonusGate == -1) {
				messages[0] = textTable.getText("MINE_MANIAC");
				messageValues[0] = "+7000";
				score += 1000;
				bonusAwarded = true;
			}
			if (grenadeerBonus && bonusGate == -1) {
				messages[1] = textTable.getText("GRENADEER");
				messageValues[1] = "+7000";
				score += 1000;
				bonusAwarded = true;
			}
			if (untouchedBonus && bonusGate == -1) {
				messages[2] = textTable.getText("UNTOUCHED") + " " + untouchedCount + "x";
				messageValues[2] = "+" + (untouchedCount * 150);
				score += untouchedCount * 150;
				bonusAwarded = true;
			}
			if (withoutHelpBonus && bonusGate == -1) {
				messages[3] = textTable.getText("WITHOUT_HELP") + " " + withoutHelpCount + "x";
				messageValues[3] = "+" + (withoutHelpCount * 150);
				score += withoutHelpCount * 150;
				bonusAwarded = true;
			}
			if (classicBonus && bonusGate == -1) {
				messages[4] = textTable.getText("CLASSIC") + " " + classicCount + "x";
				messageValues[4] = "+" + (classicCount * 150);
				score += classicCount * 150;
				bonusAwarded = true;
			}
			if (flawlessBonus && bonusGate == -1) {
				messages[6] = textTable.getText("FLAWLESS") + " " + flawlessCount + "x";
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

	public static StringTable textTable;

	public static byte topMargin;
	private static Image bufferImage;
	private static Image backImage;

	public static byte bottomMargin;

	private static Graphics bufferGraphics;
	
	private static int shopCol;

	public static int score;
	
	private String[] messages;
	private String[] messageValues;
	private static int shopPrices[];

	public static boolean paused2;

private static int barHeight;

	public static int money;
	public static int[] bufferA;
	private static byte grenadeMode;

	private static int bonusGate;
	private static int bonusAnimation;
	private static boolean bonusAwarded;
	private static boolean mineManiacBonus;
	private static boolean grenadeerBonus;
	public static boolean untouchedBonus;
	public static boolean withoutHelpBonus;
	private static boolean classicBonus;
	public static boolean flawlessBonus;
	private static int untouchedCount;
	private static int withoutHelpCount;
	private static int classicCount;
	private static int flawlessCount;

	private static boolean needsRedraw;
	private static int lineHeight;
	private LevelLoader world;


	
	
}
