import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

final class GameCanvas extends Canvas implements Runnable, Drawable {
	public static int score;
	public static int comboLevel;
	public static int money;
	public static Scene scene;
	private int menuState;
	private boolean started;
	private boolean paused;
	static byte animFrame;
	private static byte category;
	private static byte cursorRow;
	private static boolean busy;
	public static int[] flagsA;
	public static int[] bufferA;
	public static boolean[] dirtyRegions;
	public static byte stage;
	private static boolean isActive;
	private static byte menuCol;
	private static byte grenadeMode;
	private static boolean purchaseAttempted;
	public static int[] offsetsX;
	public static int[] offsetsY;
	public static byte bottomMargin;
	private int[] buttonX;
	private int[] buttonY;
	public static boolean fadeEnabled;
	public static boolean[] flags2;
	public static int tickCount;
	public static boolean bossActive2;
	private static int progressStep;
	private static int animCounter;
	public static boolean paused2;
	private static boolean bossActive;
	private static boolean bossDefeated;
	private static int shotCount;
	private static byte bossPhase;
	private static int endTimer;
	private static int[] shopPrices;
	private int cursorX2;
	private static int lineHeight;
	public static int entityCount;
	private static boolean needsRedraw;
	private int helpPage;
	private static boolean hasContinue;
	private static boolean hintShown;
	private static boolean retryAvailable;
	public static boolean fadeOut;
	private int finalScore;
	private DeathZone deathZone;
	Weapon hero;
	private SoundManager activeMenu;
	private SaveData dialogBox;
	private String[] hintTexts;
	private String[] pauseMenuItems;
	private String[] upgradeLabels;
	private int baseY;
	private boolean doRestart;
	private int dialogType;
	private int spriteIndex;
	private Vector currentStoryLines;
	private int helpIndex;
	static int screenMode;
	public static long elapsedTime;
	static boolean achievementsDue;
	static int framesSinceInput;
	private static int flashTimer;
	private int displayScore;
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
		shotCount++;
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
			flags += 256;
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
                displayScore = 3;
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
                displayScore = 3;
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
                displayScore = 3;
                screenMode = 22;
                bossActive = true;
                animCounter = 0;
                progressStep = 0;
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
                displayScore = 3;
                screenMode = 22;
                bossActive = true;
                animCounter = 0;
                progressStep = 0;
                needsRedraw = true;
                return;
            } else if (!hasContinue) {
                screenMode = 21;
                initDeathZone();
                Display.getDisplay(MainMidlet.instance).setCurrent(deathZone);
                deathZone.start();
                Thread.yield();
                return;
            }
            break;

        case 3:
            dialogBox.loadSettings();
            if (hasContinue) {
                screenMode = 21;
                initDeathZone();
                Display.getDisplay(MainMidlet.instance).setCurrent(deathZone);
                deathZone.start();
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

				if (screenMode == 9 && grenadeMode < (byte) upgradeLabels.length - 1) {
					grenadeMode++;
				}

				if (screenMode == 17 && animCounter == 2 && helpIndex < 0) {
					helpIndex++;
				}

				highlightShown = false;
			}
			else if (key == 50 || bestTime == Canvas.UP) {
				flags &= -3;
				if (screenMode == 17 && animCounter == 2 && helpIndex > 0) {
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

				if (screenMode == 9 && grenadeMode > 0) {
					grenadeMode--;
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
					displayScore = 1;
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

				if (screenMode == 17 && animCounter == 2) {
					screenMode = 8;
					animCounter++;
				}

				if (screenMode == 17 && animCounter == 3) {
					screenMode = 7;
					busy = true;
					animCounter++;
					return;
				}

				if (screenMode == 17) {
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
						break;

					case 1:
                        hasContinue = SaveData.canLoadGame2("B");
						GameResources.unloadImages();
						GameResources.unloadSprites();
						displayScore = 4;
						screenMode = 22;
						GameResources.gameLoaded = false;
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
							if (Weapon.spriteCounts[category][grenadeMode] < Weapon.spriteFrames[category][grenadeMode])
								purchaseUpgrade(category, grenadeMode, Weapon.levelTables[category][grenadeMode][Weapon.spriteCounts[category][grenadeMode]]);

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
						displayScore = 19;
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
							screenMode = 21;
							GameResources.loadMenuResources();
							initDeathZone();
							Display.getDisplay(MainMidlet.instance).setCurrent(deathZone);
							deathZone.setScore(finalScore);
							deathZone.start();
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
