import javax.microedition.lcdui.Graphics;

// Hero weapons: shop tables, live stats, clips/reload, hit-scan ray, projectiles and explosions.
// Weapons: 0 gun, 1 H&K P22, 2 shotgun, 3 minigun, 4 RPG, 5 sniper, 6 grenades, 7 mines.
// Stats: 0 damage, 1 speed (ms), 2 range (px), 3 clip, 4 boom range (px), 5 cluster.
class Weapon {
	static byte weaponType;
	static int fireDelay;

	// reload: reloadActive while reloading weapon reloadWeapon, reloadElapsed[t] = elapsed ms
	static boolean reloadActive;
	static boolean reloadIdle = true;
	static int reloadWeapon;
	static int[] reloadElapsed = new int[6];

	// shot pool (x in 1/16 px, -1979 = free slot) and explosion timers (0 = detonated this tick)
	static int[] shotFixedX = new int[24];
	private static int[] shotY = new int[24];
	private static int[] shotVx = new int[24];
	private static int[] shotVy = new int[24];
	private static int[] shotKind = new int[24];
	private static int[] shotLife = new int[24];
	static int[] boomAge = new int[8];
	private static int[] boomX = new int[8];
	private static int[] boomY = new int[8];
	private static int[] boomR = new int[8];

	static boolean shakeRequested; // screen shake request, cleared by GameCanvas.shakeScreen
	static boolean shotHit;   // last hit-scan shot hit an actor
	static boolean pelletHit;     // current pellet hit an actor
	static boolean pelletHitGhost;     // ... and it was a ghost (figureType 2)
	static boolean poolCleared; // shot pool valid for this stage; set false at stage start to clear it
	static boolean grenadeCluster;  // grenades cluster bought
	static boolean mineCluster; // mines cluster bought

	// live stats (see resetTables for the mapping)
	static int gunDamage, p22Damage, shotgunDamage, minigunDamage, sniperDamage, rpgDamage, grenadeDamage, mineDamage;
	static int gunDelay, p22Delay, shotgunDelay, minigunDelay, rpgDelay, sniperDelay, grenadeDelay, mineDelay;
	static int gunRange, p22Range, shotgunRange, minigunRange, sniperRange;
	static int rpgBlastRange, grenadeBlastRange, mineBlastRange;
	static int gunClip, p22Clip, shotgunClip, minigunClip, sniperClip;

	// shop tables
	static int[][] statTable = new int[6][8];     // [stat][weapon] current value, -1 = N/A, 0 = "---"
	static int[][] boughtLevels = new int[8][6];  // [weapon][stat] bought level
	static int[][] maxLevels = new int[8][6];  // [weapon][stat] max level, 0 = N/A
	static int[][][] levelPrices = new int[8][6][];    // price of level l+1
	static int[][][] levelValues = new int[8][6][]; // value after level l+1
	static int[] weaponPrices = {0, 350, 1500, 4500, 3000, 2500, 2000, 2000};
	/**
	 * entries is the same array object as weaponPrices, so a change through either shows in both.
	 */
	static int[] entries = weaponPrices;
	static int[] clipSizes;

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
	private static final int[] RELOAD = {3000, 4000, 7000, 8000, 0, 7000}; // [4] = rpgDelay
	private static final int[] DX = {0, 0, 1, -1};
	private static final int[] DY = {1, -1, 0, 0};
	private static final int LIFT = 12; // projectiles fly this high above their ground point

	private static int[] ammo = new int[6];
	private static Weapon ray;

	// instance: the hero's ray, one pellet per updateAndDraw call
	int pelletCount = 1;
	int length;
	int[] hitX = new int[6];
	int[] hitY = new int[6];
	private int[] hitKind = new int[6]; // 0/3 sparks, 1 blood, 2 ghost
	private int originX, originY, drawn;

	static {
		for (int w = 0; w < 8; w++) {
			for (int s = 0; s < 6; s++) {
				// Stats with a negative BASE get no levels, the cluster stat gets one, and the
				// others get three. Example: gun damage level 2 costs 150 * 2 = 300 and gives 25 +
				// 10 * 2 = 45. A stat with no levels gets {-1}, so index 0 reads -1.
				int n = BASE[s][w] < 0 ? 0 : (s == 5 ? 1 : 3);
				maxLevels[w][s] = n;
				levelPrices[w][s] = n == 0 ? new int[]{-1} : new int[n];
				levelValues[w][s] = n == 0 ? new int[]{-1} : new int[n];
				for (int l = 0; l < n; l++) {
					levelPrices[w][s][l] = s == 5 ? 1500 : PRICE[w] * (l + 1);
					levelValues[w][s][l] = s == 5 ? 1 : BASE[s][w] + STEP[s][w] * (l + 1);
				}
			}
		}
		ArrayUtil.clear(shotFixedX);
		ArrayUtil.clear(boomAge);
		resetTables();
	}

	Weapon() {
		// The newest instance becomes the ray used by trace and updateReload.
		ray = this;
		poolCleared = false;
		clearPoolIfStale();
		// Elapsed times become FREE (negative); updateReload resets a negative value to 0 before
		// counting.
		ArrayUtil.clear(reloadElapsed);
		refill();
		shotHit = pelletHit = pelletHitGhost = false;
		length = range(weaponType);
	}

	// new game: base values, nothing bought
	static void resetTables() {
		for (int w = 0; w < 8; w++) {
			for (int s = 0; s < 6; s++) {
				boughtLevels[w][s] = 0;
				statTable[s][w] = BASE[s][w];
			}
		}
		// The named fields are copied after the table is reset; clipSizes and refill then read the
		// new base values.
		int[][] t = statTable;
		gunDamage = t[0][0]; p22Damage = t[0][1]; shotgunDamage = t[0][2]; minigunDamage = t[0][3];
		rpgDamage = t[0][4]; sniperDamage = t[0][5]; grenadeDamage = t[0][6]; mineDamage = t[0][7];
		gunDelay = t[1][0]; p22Delay = t[1][1]; shotgunDelay = t[1][2]; minigunDelay = t[1][3];
		rpgDelay = t[1][4]; sniperDelay = t[1][5]; grenadeDelay = t[1][6]; mineDelay = t[1][7];
		gunRange = t[2][0]; p22Range = t[2][1]; shotgunRange = t[2][2]; minigunRange = t[2][3]; sniperRange = t[2][5];
		gunClip = t[3][0]; p22Clip = t[3][1]; shotgunClip = t[3][2]; minigunClip = t[3][3]; sniperClip = t[3][5];
		rpgBlastRange = t[4][4]; grenadeBlastRange = t[4][6]; mineBlastRange = t[4][7];
		grenadeCluster = mineCluster = false;
		clipSizes = new int[]{gunClip, p22Clip, shotgunClip, minigunClip, -1, sniperClip, -1, -1};
		refill();
	}

	private static int damage(int w) {
		switch (w) {
			case 0: return gunDamage;
			case 1: return p22Damage;
			case 2: return shotgunDamage;
			case 3: return minigunDamage;
			case 4: return rpgDamage;
			case 5: return sniperDamage;
			case 6: return grenadeDamage;
			default: return mineDamage;
		}
	}

	private static int speed(int w) {
		switch (w) {
			case 0: return gunDelay;
			case 1: return p22Delay;
			case 2: return shotgunDelay;
			case 3: return minigunDelay;
			case 4: return rpgDelay;
			case 5: return sniperDelay;
			case 6: return grenadeDelay;
			default: return mineDelay;
		}
	}

	// hit-scan range; for the RPG (and the rest) the rocket flight distance
	private static int range(int w) {
		switch (w) {
			case 0: return gunRange;
			case 1: return p22Range;
			case 2: return shotgunRange;
			case 3: return minigunRange;
			case 5: return sniperRange;
			default: return 150;
		}
	}

	private static int clip(int w) {
		switch (w) {
			case 0: return gunClip;
			case 1: return p22Clip;
			case 2: return shotgunClip;
			case 3: return minigunClip;
			case 5: return sniperClip;
			// The RPG and the rest have a clip of 1, so every shot starts a reload.
			default: return 1;
		}
	}

	private static void refill() {
		for (int t = 0; t < 6; t++) {
			ammo[t] = clip(t);
		}
		reloadActive = false;
		reloadIdle = true;
	}

	private static void startReload(int t) {
		reloadActive = true;
		reloadIdle = false;
		reloadWeapon = t;
		reloadElapsed[t] = 0;
	}

	// every tick in modes 5 and 6
	static void updateReload() {
		if (reloadActive) {
			int t = reloadWeapon;
			// The RPG's reload time is its fire delay. Weapons 6 and 7 never reload, since both
			// callers need t < 6.
			int T = t == 4 ? rpgDelay : RELOAD[t];
			if (reloadElapsed[t] < 0) {
				reloadElapsed[t] = 0; // -1979 left by ArrayUtil.clear
			}
			reloadElapsed[t] += (int) GameCanvas.elapsedTime;
			if (reloadElapsed[t] >= T) {
				// Elapsed time is capped at T, so it never exceeds the full reload time.
				reloadElapsed[t] = T;
				ammo[t] = clip(t);
				reloadActive = false;
			}
		} else if (weaponType < 6 && ammo[weaponType] <= 0) {
			startReload(weaponType);
		}
		reloadIdle = !reloadActive;
		// Fire delay and ray length follow the current weapon every tick, so bought levels apply
		// at once.
		fireDelay = speed(weaponType);
		if (ray != null) {
			ray.length = range(weaponType);
		}
	}

	// weapons 0..5: spend a round, trace hit-scan guns, reload on an empty clip
	static void tryFire(int t) {
		if (t > 5 || reloadActive) {
			return;
		}
		shotHit = false;
		// The RPG does no hit-scan here; it still spends a round.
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
		// The shotgun fires 5 pellets with spread -4, -2, 0, 2, 4. Sideways offset is d * spread /
		// 16, applied across the facing. Example: at d = 80 with spread 4 the pellet is 20 px
		// off-axis.
		int n = t == 2 ? 5 : 1;
		// The ray starts half a sprite above the feet; walls are tested at y + lift, back at
		// ground level.
		int lift = h.frameHeight >> 1;
		int dx = DX[h.facing], dy = DY[h.facing];
		int len = range(t), dmg = damage(t);
		r.pelletCount = n;
		r.drawn = 0;
		r.originX = h.posX;
		r.originY = h.posY - lift;
		for (int p = 1; p <= n; p++) {
			int spread = p * 2 - n - 1; // shotgun: -4..4
			int x = r.originX, y = r.originY, k = 0;
			// The ray steps 2 px from 4 px out and stops at the first wall or enemy, so one pellet
			// hurts at most one enemy. With no hit, k stays 0 and the end point is the last step.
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
			// Pellets use indexes 1..n; index 0 is filled by updateAndDraw.
			r.hitX[p] = x;
			r.hitY[p] = y;
			r.hitKind[p] = k;
		}
	}

	// one pellet of the last shot: impact into hitX/hitY[0], flags, tracer
	void updateAndDraw(Graphics g) {
		// Each call shows the next pellet. After the last one it resets and clears
		// GameCanvas.tracerActive.
		int k = drawn < pelletCount ? ++drawn : pelletCount;
		hitX[0] = hitX[k];
		hitY[0] = hitY[k];
		pelletHit = hitKind[k] == 1 || hitKind[k] == 2;
		pelletHitGhost = hitKind[k] == 2;
		g.setColor(0xFFFFA0);
		g.drawLine(originX - LevelLoader.cameraX, originY - LevelLoader.cameraY, hitX[0] - LevelLoader.cameraX, hitY[0] - LevelLoader.cameraY);
		if (k >= pelletCount) {
			drawn = 0;
			GameCanvas.tracerActive = false;
		}
	}

	private static boolean wall(int x, int y) {
		return TileMap.isBlocked(x, y, 1, 1) || SpritePool.collides(x, y, 1, 1);
	}

	private static boolean inBox(Figure f, int x, int y) {
		// Hit box: within half the frame width sideways, and from posY - frameHeight + halfHeight
		// to posY + halfHeight vertically.
		return Math.abs(x - f.posX) <= f.frameWidth >> 1 && y >= f.posY - f.frameHeight + f.halfHeight && y <= f.posY + f.halfHeight;
	}

	// first living enemy whose sprite covers (x, y)
	private static Figure target(int x, int y) {
		Figure[] a = LevelLoader.actors;
		// Slot 0 is never tested; the same holds in near and explode.
		for (int i = a.length - 1; i > 0; i--) {
			if (a[i] != null && a[i].active && a[i].health > 0 && inBox(a[i], x, y)) {
				return a[i];
			}
		}
		return null;
	}

	// a new stage (poolCleared == false) empties the pool
	private static void clearPoolIfStale() {
		if (!poolCleared) {
			ArrayUtil.clear(shotFixedX);
			ArrayUtil.clear(boomAge);
			poolCleared = true;
		}
	}

	private static void add(int x, int y, int vx, int vy, int kind, int life) {
		for (int i = 0; i < shotFixedX.length; i++) {
			if (shotFixedX[i] == ArrayUtil.FREE) {
				// Positions are stored times 16 and velocities are in 1/16 px per frame. When all
				// 24 slots are used the shot is dropped.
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
		clearPoolIfStale();
		int vx = DX[facing], vy = DY[facing], life;
		if (kind == 2) {
			// Speed is 48/16 = 3 px per frame; the +1 avoids dividing by 0 when the target is at
			// the origin. Example: offset (30, 40) gives d = 51, vx = 28, vy = 37.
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
			// A rocket moves 80/16 = 5 px per frame, so a 150 px flight lasts 150 / 5 + 1 = 31
			// frames.
			life = Math.abs(tx - x) / 5 + 1;
		} else if (kind == 5) {
			// A grenade starts at 128/16 = 8 px per frame.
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
		clearPoolIfStale();
		for (int i = 0; i < boomAge.length; i++) {
			// Explosions live 8 updates, ages 0 to 7.
			if (boomAge[i] != ArrayUtil.FREE && ++boomAge[i] >= 8) {
				boomAge[i] = ArrayUtil.FREE;
			}
		}
		Figure h = LevelLoader.hero;
		for (int i = 0; i < shotFixedX.length; i++) {
			if (shotFixedX[i] == ArrayUtil.FREE) {
				continue;
			}
			int k = shotKind[i];
			// The shot moves first, and all tests use the new position.
			int x = (shotFixedX[i] += shotVx[i]) >> 4;
			int y = (shotY[i] += shotVy[i]) >> 4;
			// Life counts down to 0 and stays there; a mine is armed at 0.
			if (shotLife[i] > 0) {
				--shotLife[i];
			}
			if (k == 2 || k == 3) { // enemy bullet, 3 while inside a wall: it cannot enter one
				boolean in = wall(x, y);
				// The hero is tested LIFT px higher, where the bullet is drawn. The shield blocks
				// the 10 damage, but the bullet is still removed.
				if (h.health > 0 && inBox(h, x, y - LIFT)) {
					if (!PowerUps.shieldOn) {
						h.health -= 10;
						GameCanvas.flawlessEarned = false;
						SoundManager.vibrate(200);
					}
					shotFixedX[i] = ArrayUtil.FREE;
				} else if (shotLife[i] == 0 || in && k == 2) {
					shotFixedX[i] = ArrayUtil.FREE;
				} else {
					shotKind[i] = in ? 3 : 2;
				}
			} else if (k == 4) {
				if (wall(x, y) || target(x, y - LIFT) != null || shotLife[i] == 0) {
					shotFixedX[i] = ArrayUtil.FREE;
					explode(x, y, k);
				}
			} else if (k == 6) {
				if (shotLife[i] == 0 && near(x, y)) {
					shotFixedX[i] = ArrayUtil.FREE;
					explode(x, y, k);
				}
			} else { // grenade or bomblet: slows down, stops at walls, blows at the end of the fuse
				if (wall(x, y)) {
					// The shot steps back out of the wall and stops there.
					x = (shotFixedX[i] -= shotVx[i]) >> 4;
					y = (shotY[i] -= shotVy[i]) >> 4;
					shotVx[i] = shotVy[i] = 0;
				}
				// Example: 128 becomes 112, then 98. Integer division brings small speeds to 0,
				// since 1 * 7 / 8 = 0.
				shotVx[i] = shotVx[i] * 7 / 8;
				shotVy[i] = shotVy[i] * 7 / 8;
				if (shotLife[i] == 0) {
					shotFixedX[i] = ArrayUtil.FREE;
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
		int r = rpgBlastRange, d = rpgDamage;
		boolean cluster = false;
		// The % 10 test lets bomblets 15 and 16 use grenade and mine stats. Any other kind uses
		// the RPG values.
		if (kind % 10 == 5) {
			r = grenadeBlastRange; d = grenadeDamage; cluster = grenadeCluster;
		} else if (kind % 10 == 6) {
			r = mineBlastRange; d = mineDamage; cluster = mineCluster;
		}
		if (kind > 10) {
			// Bomblets get half range and damage and never cluster again.
			r >>= 1; d >>= 1; cluster = false;
		}
		Figure[] a = LevelLoader.actors;
		for (int i = a.length - 1; i > 0; i--) {
			if (a[i] != null && a[i].active && a[i].health > 0) {
				int dx = a[i].posX - x, dy = a[i].posY - y;
				// Squared distances avoid a square root. Example: r = 40 hits within 1600.
				if (dx * dx + dy * dy <= r * r) {
					a[i].health -= d;
				}
			}
		}
		// When all 8 explosion slots are busy the blast is not drawn, but damage has already been
		// applied.
		for (int i = 0; i < boomAge.length; i++) {
			if (boomAge[i] == ArrayUtil.FREE) {
				boomAge[i] = 0;
				boomX[i] = x;
				boomY[i] = y;
				boomR[i] = r;
				break;
			}
		}
		for (int n = 0; n < 8; n++) {
			ParticleSystem.spawn(x, y - 4, y + 8, Rng.nextOffset(30), -(20 + Rng.nextInt(30)), 0, 5, 2 + Rng.nextInt(3), (n & 1) == 0 ? 0x555555 : 0xFF8020, 0);
		}
		shakeRequested = true;
		if (cluster) {
			for (int n = 0; n < 4; n++) {
				// Four bomblets fly diagonally at 3 px per frame per axis, with fuses of 8, 11, 14
				// and 17 frames.
				add(x, y, (n & 1) == 0 ? 48 : -48, n < 2 ? 48 : -48, kind + 10, 8 + 3 * n);
			}
		}
	}

	// rockets, grenades, bullets (mines lie on the ground: drawEffects)
	static void drawShots(Graphics g) {
		for (int i = 0; i < shotFixedX.length; i++) {
			if (shotFixedX[i] == ArrayUtil.FREE || shotKind[i] == 6) {
				continue;
			}
			int x = (shotFixedX[i] >> 4) - LevelLoader.cameraX;
			int y = (shotY[i] >> 4) - LevelLoader.cameraY;
			// Bullets (kinds 2 and 3) are drawn LIFT px up; a rocket gets a trail one frame's move
			// behind it.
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
			if (shotFixedX[i] != ArrayUtil.FREE && shotKind[i] == 6) {
				int x = (shotFixedX[i] >> 4) - LevelLoader.cameraX;
				int y = (shotY[i] >> 4) - LevelLoader.cameraY;
				g.setColor(0x404040);
				g.fillArc(x - 3, y - 2, 7, 5, 0, 360);
				// An armed mine shows a red dot.
				if (shotLife[i] == 0) {
					g.setColor(0xFF0000);
					g.fillRect(x, y, 1, 1);
				}
			}
		}
		for (int i = 0; i < boomAge.length; i++) {
			int t = boomAge[i];
			// FREE is negative, so free slots are skipped here.
			if (t < 0) {
				continue;
			}
			int x = boomX[i] - LevelLoader.cameraX;
			int y = boomY[i] - LevelLoader.cameraY;
			// The radius grows from 20% of the blast range at age 0 to 90% at age 7, and the core
			// shrinks by (7 - t) / 8. Example: range 40 at t = 3 gives r = 20 and a core of 10.
			int r = boomR[i] * (t + 2) / 10;
			g.setColor(t < 4 ? 0xFF8020 : 0x804020);
			g.fillArc(x - r, y - r, r << 1, r << 1, 0, 360);
			r = r * (7 - t) / 8;
			g.setColor(0xFFFF80);
			g.fillArc(x - r, y - r, r << 1, r << 1, 0, 360);
		}
	}
}
