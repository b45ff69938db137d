import javax.microedition.lcdui.Graphics;

// Hero weapons: shop tables, live stats, clips/reload, hit-scan ray, projectiles and explosions.
// Weapons: 0 gun, 1 H&K P22, 2 shotgun, 3 minigun, 4 RPG, 5 sniper, 6 grenades, 7 mines.
// Stats: 0 damage, 1 speed (ms), 2 range (px), 3 clip, 4 boom range (px), 5 cluster.
class Weapon {
	static byte weaponType;
	static int fireDelay;

	// reload: chargeReady while reloading weapon chargeType, chargeTimes[t] = elapsed ms
	static boolean chargeReady;
	static boolean chargeIdle = true;
	static int chargeType;
	static int[] chargeTimes = new int[6];

	// shot pool (x in 1/16 px, -1979 = free slot) and explosion timers (0 = detonated this tick)
	static int[] shotFixedX = new int[24];
	private static int[] shotY = new int[24];
	private static int[] shotVx = new int[24];
	private static int[] shotVy = new int[24];
	private static int[] shotKind = new int[24];
	private static int[] shotLife = new int[24];
	static int[] disabledFlags = new int[8];
	private static int[] boomX = new int[8];
	private static int[] boomY = new int[8];
	private static int[] boomR = new int[8];

	static boolean hitLanded; // screen shake request, cleared by GameCanvas.shakeScreen
	static boolean shotHit;   // last hit-scan shot hit an actor
	static boolean modeA;     // current pellet hit an actor
	static boolean modeB;     // ... and it was a ghost (figureType 2)
	static boolean triggered; // shot pool valid for this stage; set false at stage start to clear it
	static boolean hardMode;  // grenades cluster bought
	static boolean lastStand; // mines cluster bought

	// live stats (see resetTables for the mapping)
	static int weaponWidthA, weaponWidthB, weaponWidthC, weaponHeightA, weaponHeightB, weaponHeightC, weaponHeightD, weaponHeightE;
	static int weaponCostA, weaponCostB, weaponCostC, weaponCostD, weaponCostE, weaponCostF, weaponCostG, weaponCostH;
	static int weaponRangeA, weaponRangeB, weaponRangeC, weaponRangeD, weaponSizeD;
	static int weaponSizeA, weaponSizeB, weaponSizeC;
	static int maxLives, maxAmmo, maxShield, maxEnergy, maxBoost;

	// shop tables
	static int[][] statTable = new int[6][8];     // [stat][weapon] current value, -1 = N/A, 0 = "---"
	static int[][] spriteCounts = new int[8][6];  // [weapon][stat] bought level
	static int[][] spriteFrames = new int[8][6];  // [weapon][stat] max level, 0 = N/A
	static int[][][] levelTables = new int[8][6][];    // price of level l+1
	static int[][][] levelTablesAlt = new int[8][6][]; // value after level l+1
	static int[] levelScores = {0, 350, 1500, 4500, 3000, 2500, 2000, 2000};
	static int[] entries = levelScores;
	static int[] stat3Values;

	private static final int[][] BASE = {
		{25, 35, 20, 15, 200, 150, 150, 200},
		{400, 300, 800, 100, 3000, 1200, 1000, 800},
		{90, 110, 60, 100, -1, 180, -1, -1},
		{12, 15, 6, 50, -1, 5, -1, -1},
		{-1, -1, -1, -1, 40, -1, 35, 30},
		{-1, -1, -1, -1, -1, -1, 0, 0}};
	private static final int[][] STEP = {
		{10, 12, 6, 5, 60, 50, 50, 60},
		{-60, -50, -100, -20, -500, -200, -150, -100},
		{15, 15, 10, 15, 0, 30, 0, 0},
		{4, 5, 2, 25, 0, 2, 0, 0},
		{0, 0, 0, 0, 8, 0, 8, 8}};
	private static final int[] PRICE = {150, 200, 300, 500, 450, 400, 300, 300};
	private static final int[] RELOAD = {3000, 4000, 7000, 8000, 0, 7000}; // [4] = weaponCostE
	private static final int[] DX = {0, 0, 1, -1};
	private static final int[] DY = {1, -1, 0, 0};
	private static final int LIFT = 12; // projectiles fly this high above their ground point

	private static int[] ammo = new int[6];
	private static Weapon ray;

	// instance: the hero's ray, one pellet per updateAndDraw call
	int reach = 1;
	int length;
	int[] hitX = new int[6];
	int[] hitY = new int[6];
	private int[] hitKind = new int[6]; // 0/3 sparks, 1 blood, 2 ghost
	private int originX, originY, drawn;

	static {
		for (int w = 0; w < 8; w++) {
			for (int s = 0; s < 6; s++) {
				int n = BASE[s][w] < 0 ? 0 : (s == 5 ? 1 : 3);
				spriteFrames[w][s] = n;
				levelTables[w][s] = n == 0 ? new int[]{-1} : new int[n];
				levelTablesAlt[w][s] = n == 0 ? new int[]{-1} : new int[n];
				for (int l = 0; l < n; l++) {
					levelTables[w][s][l] = s == 5 ? 1500 : PRICE[w] * (l + 1);
					levelTablesAlt[w][s][l] = s == 5 ? 1 : BASE[s][w] + STEP[s][w] * (l + 1);
				}
			}
		}
		ArrayUtil.clear(shotFixedX);
		ArrayUtil.clear(disabledFlags);
		resetTables();
	}

	Weapon() {
		ray = this;
		triggered = false;
		arm();
		ArrayUtil.clear(chargeTimes);
		refill();
		shotHit = modeA = modeB = false;
		length = range(weaponType);
	}

	// new game: base values, nothing bought
	static void resetTables() {
		for (int w = 0; w < 8; w++) {
			for (int s = 0; s < 6; s++) {
				spriteCounts[w][s] = 0;
				statTable[s][w] = BASE[s][w];
			}
		}
		int[][] t = statTable;
		weaponWidthA = t[0][0]; weaponWidthB = t[0][1]; weaponWidthC = t[0][2]; weaponHeightA = t[0][3];
		weaponHeightC = t[0][4]; weaponHeightB = t[0][5]; weaponHeightD = t[0][6]; weaponHeightE = t[0][7];
		weaponCostA = t[1][0]; weaponCostB = t[1][1]; weaponCostC = t[1][2]; weaponCostD = t[1][3];
		weaponCostE = t[1][4]; weaponCostF = t[1][5]; weaponCostG = t[1][6]; weaponCostH = t[1][7];
		weaponRangeA = t[2][0]; weaponRangeB = t[2][1]; weaponRangeC = t[2][2]; weaponRangeD = t[2][3]; weaponSizeD = t[2][5];
		maxLives = t[3][0]; maxAmmo = t[3][1]; maxShield = t[3][2]; maxEnergy = t[3][3]; maxBoost = t[3][5];
		weaponSizeA = t[4][4]; weaponSizeB = t[4][6]; weaponSizeC = t[4][7];
		hardMode = lastStand = false;
		stat3Values = new int[]{maxLives, maxAmmo, maxShield, maxEnergy, -1, maxBoost, -1, -1};
		refill();
	}

	private static int damage(int w) {
		switch (w) {
			case 0: return weaponWidthA;
			case 1: return weaponWidthB;
			case 2: return weaponWidthC;
			case 3: return weaponHeightA;
			case 4: return weaponHeightC;
			case 5: return weaponHeightB;
			case 6: return weaponHeightD;
			default: return weaponHeightE;
		}
	}

	private static int speed(int w) {
		switch (w) {
			case 0: return weaponCostA;
			case 1: return weaponCostB;
			case 2: return weaponCostC;
			case 3: return weaponCostD;
			case 4: return weaponCostE;
			case 5: return weaponCostF;
			case 6: return weaponCostG;
			default: return weaponCostH;
		}
	}

	// hit-scan range; for the RPG (and the rest) the rocket flight distance
	private static int range(int w) {
		switch (w) {
			case 0: return weaponRangeA;
			case 1: return weaponRangeB;
			case 2: return weaponRangeC;
			case 3: return weaponRangeD;
			case 5: return weaponSizeD;
			default: return 150;
		}
	}

	private static int clip(int w) {
		switch (w) {
			case 0: return maxLives;
			case 1: return maxAmmo;
			case 2: return maxShield;
			case 3: return maxEnergy;
			case 5: return maxBoost;
			default: return 1;
		}
	}

	private static void refill() {
		for (int t = 0; t < 6; t++) {
			ammo[t] = clip(t);
		}
		chargeReady = false;
		chargeIdle = true;
	}

	private static void startReload(int t) {
		chargeReady = true;
		chargeIdle = false;
		chargeType = t;
		chargeTimes[t] = 0;
	}

	// every tick in modes 5 and 6
	static void updateCharge() {
		if (chargeReady) {
			int t = chargeType;
			int T = t == 4 ? weaponCostE : RELOAD[t];
			if (chargeTimes[t] < 0) {
				chargeTimes[t] = 0; // -1979 left by ArrayUtil.clear
			}
			chargeTimes[t] += (int) GameCanvas.elapsedTime;
			if (chargeTimes[t] >= T) {
				chargeTimes[t] = T;
				ammo[t] = clip(t);
				chargeReady = false;
			}
		} else if (weaponType < 6 && ammo[weaponType] <= 0) {
			startReload(weaponType);
		}
		chargeIdle = !chargeReady;
		fireDelay = speed(weaponType);
		if (ray != null) {
			ray.length = range(weaponType);
		}
	}

	// weapons 0..5: spend a round, trace hit-scan guns, reload on an empty clip
	static void tryFire(int t) {
		if (t > 5 || chargeReady) {
			return;
		}
		shotHit = false;
		if (t != 4) {
			trace(t);
		}
		if (--ammo[t] <= 0) {
			startReload(t);
		}
	}

	private static void trace(int t) {
		Figure h = LevelLoader.hero;
		Weapon r = ray;
		int n = t == 2 ? 5 : 1;
		int lift = h.frameHeight >> 1;
		int dx = DX[h.facing], dy = DY[h.facing];
		int len = range(t), dmg = damage(t);
		r.reach = n;
		r.drawn = 0;
		r.originX = h.posX;
		r.originY = h.posY - lift;
		for (int p = 1; p <= n; p++) {
			int spread = p * 2 - n - 1; // shotgun: -4..4
			int x = r.originX, y = r.originY, k = 0;
			for (int d = 4; d <= len && k == 0; d += 2) {
				int off = d * spread / 16;
				x = r.originX + dx * d + dy * off;
				y = r.originY + dy * d + dx * off;
				if (wall(x, y + lift)) {
					k = 3;
				} else {
					Figure a = target(x, y);
					if (a != null) {
						a.health -= dmg;
						k = a.figureType == 2 ? 2 : 1;
						shotHit = true;
					}
				}
			}
			r.hitX[p] = x;
			r.hitY[p] = y;
			r.hitKind[p] = k;
		}
	}

	// one pellet of the last shot: impact into hitX/hitY[0], flags, tracer
	void updateAndDraw(Graphics g) {
		int k = drawn < reach ? ++drawn : reach;
		hitX[0] = hitX[k];
		hitY[0] = hitY[k];
		modeA = hitKind[k] == 1 || hitKind[k] == 2;
		modeB = hitKind[k] == 2;
		g.setColor(0xFFFFA0);
		g.drawLine(originX - LevelLoader.cameraX, originY - LevelLoader.cameraY, hitX[0] - LevelLoader.cameraX, hitY[0] - LevelLoader.cameraY);
		if (k >= reach) {
			drawn = 0;
			GameCanvas.tracerActive = false;
		}
	}

	private static boolean wall(int x, int y) {
		return TileMap.isBlocked(x, y, 1, 1) || SpritePool.collides(x, y, 1, 1);
	}

	private static boolean inBox(Figure f, int x, int y) {
		return Math.abs(x - f.posX) <= f.frameWidth >> 1 && y >= f.posY - f.frameHeight + f.halfHeight && y <= f.posY + f.halfHeight;
	}

	// first living enemy whose sprite covers (x, y)
	private static Figure target(int x, int y) {
		Figure[] a = LevelLoader.actors;
		for (int i = a.length - 1; i > 0; i--) {
			if (a[i] != null && a[i].active && a[i].health > 0 && inBox(a[i], x, y)) {
				return a[i];
			}
		}
		return null;
	}

	// a new stage (triggered == false) empties the pool
	private static void arm() {
		if (!triggered) {
			ArrayUtil.clear(shotFixedX);
			ArrayUtil.clear(disabledFlags);
			triggered = true;
		}
	}

	private static void add(int x, int y, int vx, int vy, int kind, int life) {
		for (int i = 0; i < shotFixedX.length; i++) {
			if (shotFixedX[i] == -1979) {
				shotFixedX[i] = x << 4;
				shotY[i] = y << 4;
				shotVx[i] = vx;
				shotVy[i] = vy;
				shotKind[i] = kind;
				shotLife[i] = life;
				return;
			}
		}
	}

	// kind 2 enemy bullet toward (tx,ty), 40 frames; 4 rocket, |tx-x| px along facing; 5 grenade, tx+ty frames; 6 mine, arms after ty frames
	static void spawnShot(int x, int y, int tx, int ty, int kind, int facing) {
		arm();
		int vx = DX[facing], vy = DY[facing], life;
		if (kind == 2) {
			int dx = tx - x, dy = ty - y, d = (int) Math.sqrt(dx * dx + dy * dy) + 1;
			vx = dx * 48 / d;
			vy = dy * 48 / d;
			life = 40;
			y += LIFT; // fired from the air, tracked on the ground
			if (wall(x, y)) {
				kind = 3; // fired from inside a wall (ghost): may leave it
			}
		} else if (kind == 4) {
			vx *= 80;
			vy *= 80;
			life = Math.abs(tx - x) / 5 + 1;
		} else if (kind == 5) {
			vx *= 128;
			vy *= 128;
			life = tx + ty;
		} else {
			vx = vy = 0;
			life = ty;
		}
		add(x, y, vx, vy, kind, life);
	}

	// once per frame in modes 5 and 6: age explosions, then move shots (new explosions start at 0)
	static void updateShots() {
		arm();
		for (int i = 0; i < disabledFlags.length; i++) {
			if (disabledFlags[i] != -1979 && ++disabledFlags[i] >= 8) {
				disabledFlags[i] = -1979;
			}
		}
		Figure h = LevelLoader.hero;
		for (int i = 0; i < shotFixedX.length; i++) {
			if (shotFixedX[i] == -1979) {
				continue;
			}
			int k = shotKind[i];
			int x = (shotFixedX[i] += shotVx[i]) >> 4;
			int y = (shotY[i] += shotVy[i]) >> 4;
			if (shotLife[i] > 0) {
				--shotLife[i];
			}
			if (k == 2 || k == 3) { // enemy bullet, 3 while inside a wall: it cannot enter one
				boolean in = wall(x, y);
				if (h.health > 0 && inBox(h, x, y - LIFT)) {
					if (!PowerUps.shieldOn) {
						h.health -= 10;
						GameCanvas.flawlessEarned = false;
						SoundManager.vibrate2(200);
					}
					shotFixedX[i] = -1979;
				} else if (shotLife[i] == 0 || in && k == 2) {
					shotFixedX[i] = -1979;
				} else {
					shotKind[i] = in ? 3 : 2;
				}
			} else if (k == 4) {
				if (wall(x, y) || target(x, y - LIFT) != null || shotLife[i] == 0) {
					shotFixedX[i] = -1979;
					explode(x, y, k);
				}
			} else if (k == 6) {
				if (shotLife[i] == 0 && near(x, y)) {
					shotFixedX[i] = -1979;
					explode(x, y, k);
				}
			} else { // grenade or bomblet: slows down, stops at walls, blows at the end of the fuse
				if (wall(x, y)) {
					x = (shotFixedX[i] -= shotVx[i]) >> 4;
					y = (shotY[i] -= shotVy[i]) >> 4;
					shotVx[i] = shotVy[i] = 0;
				}
				shotVx[i] = shotVx[i] * 7 / 8;
				shotVy[i] = shotVy[i] * 7 / 8;
				if (shotLife[i] == 0) {
					shotFixedX[i] = -1979;
					explode(x, y, k);
				}
			}
		}
	}

	// a living enemy stands on the mine
	private static boolean near(int x, int y) {
		Figure[] a = LevelLoader.actors;
		for (int i = a.length - 1; i > 0; i--) {
			if (a[i] != null && a[i].active && a[i].health > 0 && Math.abs(a[i].posX - x) <= 12 && Math.abs(a[i].posY - y) <= 12) {
				return true;
			}
		}
		return false;
	}

	// kind 4 rocket, 5 grenade, 6 mine, 15/16 cluster bomblets (half range and damage)
	private static void explode(int x, int y, int kind) {
		int r = weaponSizeA, d = weaponHeightC;
		boolean cluster = false;
		if (kind % 10 == 5) {
			r = weaponSizeB; d = weaponHeightD; cluster = hardMode;
		} else if (kind % 10 == 6) {
			r = weaponSizeC; d = weaponHeightE; cluster = lastStand;
		}
		if (kind > 10) {
			r >>= 1; d >>= 1; cluster = false;
		}
		Figure[] a = LevelLoader.actors;
		for (int i = a.length - 1; i > 0; i--) {
			if (a[i] != null && a[i].active && a[i].health > 0) {
				int dx = a[i].posX - x, dy = a[i].posY - y;
				if (dx * dx + dy * dy <= r * r) {
					a[i].health -= d;
				}
			}
		}
		for (int i = 0; i < disabledFlags.length; i++) {
			if (disabledFlags[i] == -1979) {
				disabledFlags[i] = 0;
				boomX[i] = x;
				boomY[i] = y;
				boomR[i] = r;
				break;
			}
		}
		for (int n = 0; n < 8; n++) {
			ParticleSystem.spawn(x, y - 4, y + 8, Rng.nextOffset(30), -(20 + Rng.nextInt(30)), 0, 5, 2 + Rng.nextInt(3), (n & 1) == 0 ? 0x555555 : 0xFF8020, 0);
		}
		hitLanded = true;
		if (cluster) {
			for (int n = 0; n < 4; n++) {
				add(x, y, (n & 1) == 0 ? 48 : -48, n < 2 ? 48 : -48, kind + 10, 8 + 3 * n);
			}
		}
	}

	// rockets, grenades, bullets (mines lie on the ground: drawEffects)
	static void drawShots(Graphics g) {
		for (int i = 0; i < shotFixedX.length; i++) {
			if (shotFixedX[i] == -1979 || shotKind[i] == 6) {
				continue;
			}
			int x = (shotFixedX[i] >> 4) - LevelLoader.cameraX;
			int y = (shotY[i] >> 4) - LevelLoader.cameraY;
			if (shotKind[i] < 4) {
				g.setColor(0x80FF40);
				g.fillRect(x - 1, y - LIFT - 1, 3, 3);
			} else if (shotKind[i] == 4) {
				g.setColor(0xFF8020);
				g.fillRect(x - 1 - (shotVx[i] >> 4), y - LIFT - 1 - (shotVy[i] >> 4), 3, 3);
				g.setColor(0xFFFFFF);
				g.fillRect(x - 2, y - LIFT - 2, 4, 4);
			} else {
				y -= (Math.abs(shotVx[i]) + Math.abs(shotVy[i])) >> 4; // higher while flying fast
				g.setColor(0x305020);
				g.fillArc(x - 2, y - 2, 5, 5, 0, 360);
			}
		}
	}

	// mines and explosions
	static void drawEffects(Graphics g) {
		for (int i = 0; i < shotFixedX.length; i++) {
			if (shotFixedX[i] != -1979 && shotKind[i] == 6) {
				int x = (shotFixedX[i] >> 4) - LevelLoader.cameraX;
				int y = (shotY[i] >> 4) - LevelLoader.cameraY;
				g.setColor(0x404040);
				g.fillArc(x - 3, y - 2, 7, 5, 0, 360);
				if (shotLife[i] == 0) {
					g.setColor(0xFF0000);
					g.fillRect(x, y, 1, 1);
				}
			}
		}
		for (int i = 0; i < disabledFlags.length; i++) {
			int t = disabledFlags[i];
			if (t < 0) {
				continue;
			}
			int x = boomX[i] - LevelLoader.cameraX;
			int y = boomY[i] - LevelLoader.cameraY;
			int r = boomR[i] * (t + 2) / 10;
			g.setColor(t < 4 ? 0xFF8020 : 0x804020);
			g.fillArc(x - r, y - r, r << 1, r << 1, 0, 360);
			r = r * (7 - t) / 8;
			g.setColor(0xFFFF80);
			g.fillArc(x - r, y - r, r << 1, r << 1, 0, 360);
		}
	}
}
