/*
 * Manages six power-up kinds indexed 0 to 5. dropPickup places one on the ground, and update ages
 * ground pickups, detects when the hero overlaps one and applies its effect. drawGroundPickups,
 * drawActiveEffects and drawPickupFlash draw the ground icons, the HUD icons with the kind 3
 * rings, and a burst on pickup. Kinds 0 to 2 apply once (score +200, health +35 up to 100, money
 * +100); kinds 3 to 5 run until their timer reaches 15000 and give the shield flag, fourfold
 * weapon damage and a hero speed of 80. All state lives in static arrays indexed by kind, so each
 * kind has one slot. reset must run before the two sprite-drawing methods, since it sets the
 * sprite they paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class PowerUps
{
    /**
     * Time each dropped pickup has lain on the ground; update adds GameCanvas.elapsedTime each
     * tick and removes the pickup once this reaches durations, and drawGroundPickups blinks the
     * icon near that point.
     */
    private static int[] elapsed = new int[6];

    /**
     * Running time of a timed effect (kinds 3 to 5); the effect starts on a tick where this is 0
     * and ends once it reaches 15000, and drawActiveEffects blinks the HUD icon from 8000 on.
     */
    private static int[] timers = new int[6];
    /**
     * Ground lifetime per kind; dropPickup sets 10000 for every kind.
     */
    private static int[] durations = new int[6];

    /**
     * Set when the hero touches the pickup. Kinds 0 to 2 clear it the same tick through finish;
     * kinds 3 to 5 keep it true until their timer expires.
     */
    public static boolean[] active = new boolean[6];
    /**
     * True while the ground lifetime in elapsed is counting.
     */
    public static boolean[] dropped = new boolean[6];
    /**
     * Marks a pickup lying on the ground to be drawn; while true, dropPickup refuses another drop
     * of that kind.
     */
    private static boolean[] onGround = new boolean[6];
    /**
     * Shows the HUD icon of a timed effect; update sets it on pickup and clears it when the effect
     * ends.
     */
    public static boolean[] visible = new boolean[6];

    /**
     * Snapshots taken when a kind 0 to 2 pickup is touched; the one-shot effects add to these
     * rather than to the live values.
     */
    private static int healthAtPickup;
    private static int savedCoins;
    private static int scoreAtPickup;

    /**
     * True while the kind 3 effect runs. Kind 3's expiry clears it, and kind 5's expiry sets it to
     * active[3], so ending the speed boost leaves a running kind 3 effect on.
     */
    public static boolean shieldOn;

    /**
     * Bob animation per kind: bobOffset swings between 0 and 5 by bobStep. The same entry for kind
     * 3 drives both the ground bob and the ring pulse around the hero.
     */
    private static int[] bobStep = new int[6];
    private static int[] bobOffset = new int[6];

    /**
     * True from the first tick a timed effect is applied until it ends; dropPickup ignores drops
     * of a kind whose effect is running, and drawActiveEffects paints only icons with this set.
     */
    private static boolean[] effectRunning = new boolean[6];

    /**
     * True while a ground pickup can still be collected; update tests the hero overlap only for
     * these.
     */
    private static boolean[] pickable = new boolean[6];

    /**
     * Set by dropPickup: false for kinds 0 to 2, true for kinds 3 to 5.
     */
    private static boolean[] timedKind = new boolean[6];

    /**
     * World position of each pickup; the draw methods subtract the camera offset to get screen
     * coordinates.
     */
    public static int[] xs = new int[6];
    public static int[] ys = new int[6];

    /**
     * Per-kind frame counters: frameTicks drives the blink phases of both icon draws, flashTicks
     * the size of the pickup burst.
     */
    private static int[] frameTicks = new int[6];
    private static int[] flashTicks = new int[6];

    /**
     * Starts the ring burst in drawPickupFlash; set when a one-shot pickup finishes or a timed
     * effect starts.
     */
    private static boolean[] flashing = new boolean[6];
    /**
     * Icon size copied in dropPickup and used as the overlap margin in update.
     */
    private static int pickupWidth;
    private static int pickupHeight;

    private static Sprite sprite;
    /**
     * Floating texts shown on pickup, one per kind in index order; built from GameCanvas.textTable
     * when this class is first initialised, so that table must exist by then.
     */
    private static String[] labels = {
            GameCanvas.textTable.getString("SCORE_UP") + " +200",
            GameCanvas.textTable.getString("LIFE_UP") + " +35",
            "$ +100",
            GameCanvas.textTable.getString("IMMORTALITY_UP"),
            GameCanvas.textTable.getString("QUAD_UP"),
            GameCanvas.textTable.getString("SPEED")};

    /**
     * Fetches the shared sprite, whose frame number matches the kind index in the draw methods,
     * and clears per-kind ground and effect state and the shield flag.
     */
    public static void reset() {
        sprite = GameResources.sprites[GameResources.spriteId51];
        for (int index = 0; index < active.length; ++index) {
            active[index] = false;
            effectRunning[index] = false;
            elapsed[index] = 0;
            dropped[index] = false;
            onGround[index] = false;
            timers[index] = 0;
            pickable[index] = false;
        }//for (int index = 0; index < active.length; ++index)
        shieldOn = false;
    }//public static void reset() {

    /**
     * Places a pickup of kind index at world point (x, y) with a ground lifetime of 10000. index
     * must be 0 to 5, as the guard arrays hold six entries.
     */
    public static void dropPickup(final int x, final int y, final int index, final int duration) {
        // A kind whose effect is running, or one already lying on the ground, cannot be dropped
        // again.
        if (effectRunning[index]) {
            return;
        }//if (effectRunning[index])
        if (onGround[index]) {
            return;
        }//if (onGround[index])
        pickupWidth = GameResources.powerUpIconWidth;
        pickupHeight = GameResources.powerUpIconHeight;
        // Every case sets the same fields; kinds 3 to 5 differ only in marking timedKind.
        switch (index) {
            case 0: {
                xs[index] = x;
                ys[index] = y;
                dropped[index] = true;
                durations[index] = 10000;
                pickable[index] = true;
                onGround[index] = true;
                timedKind[index] = false;
                visible[index] = false;
                break;
            }
            case 1: {
                xs[index] = x;
                ys[index] = y;
                dropped[index] = true;
                durations[index] = 10000;
                pickable[index] = true;
                onGround[index] = true;
                timedKind[index] = false;
                visible[index] = false;
                break;
            }
            case 2: {
                xs[index] = x;
                ys[index] = y;
                dropped[index] = true;
                durations[index] = 10000;
                pickable[index] = true;
                onGround[index] = true;
                timedKind[index] = false;
                visible[index] = false;
                break;
            }
            case 3: {
                xs[index] = x;
                ys[index] = y;
                dropped[index] = true;
                durations[index] = 10000;
                pickable[index] = true;
                onGround[index] = true;
                timedKind[index] = true;
                visible[index] = false;
                break;
            }
            case 4: {
                xs[index] = x;
                ys[index] = y;
                dropped[index] = true;
                durations[index] = 10000;
                pickable[index] = true;
                onGround[index] = true;
                timedKind[index] = true;
                visible[index] = false;
                break;
            }
            case 5: {
                xs[index] = x;
                ys[index] = y;
                dropped[index] = true;
                durations[index] = 10000;
                pickable[index] = true;
                onGround[index] = true;
                timedKind[index] = true;
                visible[index] = false;
                break;
            }
        }//switch (index)
    }//public static void dropPickup(final int x, final int y, final int index, final int duration) {

    /**
     * Runs once per game tick in three passes: age and expire ground pickups, collect and apply
     * kinds 0 to 2, then collect and advance kinds 3 to 5.
     */
    static final void update() {
        for (int index = 0; index < 6; ++index) {
            if (dropped[index]) {
                elapsed[index] += GameCanvas.elapsedTime;
                // Collected pickups clear dropped, so only uncollected ones age and expire here.
                if (elapsed[index] >= durations[index]) {
                    active[index] = false;
                    effectRunning[index] = false;
                    elapsed[index] = 0;
                    dropped[index] = false;
                    onGround[index] = false;
                    pickable[index] = false;
                }//if (elapsed[index] >= durations[index])
            }//if (dropped[index])
        }//for (int index = 0; index < 6; ++index)
        for (int index = 0; index < 3; ++index) {
            if (pickable[index]) {
                // The pickup is collected when its position relative to the hero frame falls
                // inside (-pickupWidth, frameWidth) and (-pickupHeight, frameHeight). Example:
                // frameWidth 20, halfWidth 10, drawOffsetX 0 and a pickup at hero.posX give
                // screenX 10, which lies inside that range.
                final int screenX = xs[index] - LevelLoader.hero.posX + LevelLoader.hero.frameWidth - LevelLoader.hero.halfWidth + LevelLoader.hero.drawOffsetX;
                final int screenY = ys[index] - LevelLoader.hero.posY + LevelLoader.hero.frameHeight - LevelLoader.hero.halfHeight;
                if (screenX < LevelLoader.hero.frameWidth && screenX > -pickupWidth && screenY < LevelLoader.hero.frameHeight && screenY > -pickupHeight) {
                    active[index] = true;
                    // Snapshots are taken in the same tick the effect is applied below, so they
                    // equal the live values.
                    healthAtPickup = LevelLoader.hero.health;
                    savedCoins = GameCanvas.money;
                    scoreAtPickup = GameCanvas.score;
                    GameCanvas.addFloatingText(xs[index], ys[index], labels[index]);
                }//if (screenX < LevelLoader.hero.frameWidth && screenX > -pickupWidth && screenY < LevelLoader.hero.frameHeight && screenY > -pickupHeight)
            }//if (pickable[index])
            // Kinds 0 to 2 apply in the tick they are touched, and finish then clears them, so
            // each pickup applies once.
            if (active[index]) {
                switch (index) {
                    case 0: {
                        // Every pickup clears withoutHelpEarned; kind 1 also clears
                        // untouchedEarned.
                        GameCanvas.withoutHelpEarned = false;
                        GameCanvas.score = scoreAtPickup + 200;
                        finish(index);
                        break;
                    }
                    case 1: {
                        GameCanvas.untouchedEarned = false;
                        GameCanvas.withoutHelpEarned = false;
                        // Health below 65 gets +35; otherwise it is set to 100. Example: 50
                        // becomes 85, and 80 becomes 100.
                        if (LevelLoader.hero.health < 65) {
                            LevelLoader.hero.health = healthAtPickup + 35;
                        } else {
                            LevelLoader.hero.health = healthAtPickup + (100 - healthAtPickup);
                        }//if-else
                        finish(index);
                        break;
                    }
                    case 2: {
                        GameCanvas.withoutHelpEarned = false;
                        GameCanvas.money = savedCoins + 100;
                        finish(index);
                        break;
                    }
                }//switch (index)
            }//if (active[index])
        }//for (int index = 0; index < 3; ++index)
        // Same overlap test as above, but it also shows the HUD icon; kinds 0 to 2 were already
        // cleared by finish, so they do not match here again.
        for (int index = 0; index < 6; ++index) {
            if (pickable[index]) {
                final int screenX = xs[index] - LevelLoader.hero.posX + LevelLoader.hero.frameWidth - LevelLoader.hero.halfWidth + LevelLoader.hero.drawOffsetX;
                final int screenY = ys[index] - LevelLoader.hero.posY + LevelLoader.hero.frameHeight - LevelLoader.hero.halfHeight;
                if (screenX < LevelLoader.hero.frameWidth && screenX > -pickupWidth && screenY < LevelLoader.hero.frameHeight && screenY > -pickupHeight) {
                    active[index] = true;
                    visible[index] = true;
                    GameCanvas.addFloatingText(xs[index], ys[index], labels[index]);
                }//if (screenX < LevelLoader.hero.frameWidth && screenX > -pickupWidth && screenY < LevelLoader.hero.frameHeight && screenY > -pickupHeight)
            }//if (pickable[index])
            if (active[index]) {
                switch (index) {
                    // Each active tick clears the ground state again. The effect starts while the
                    // timer is 0, and the timer then grows by elapsedTime until it reaches 15000,
                    // when the kind's state is reset.
                    case 3: {
                        GameCanvas.withoutHelpEarned = false;
                        active[3] = true;
                        elapsed[3] = 0;
                        dropped[3] = false;
                        onGround[3] = false;
                        pickable[3] = false;
                        if (timers[3] == 0) {
                            flashing[index] = true;
                            effectRunning[3] = true;
                            shieldOn = true;
                            pickable[3] = false;
                        }//if (timers[3] == 0)
                        if (timers[3] > 0 && timers[3] < 15000) {
                            shieldOn = true;
                        }//if (timers[3] > 0 && timers[3] < 15000)
                        if (timers[3] >= 15000) {
                            effectRunning[index] = false;
                            shieldOn = false;
                            active[index] = false;
                            elapsed[index] = 0;
                            dropped[index] = false;
                            onGround[index] = false;
                            pickable[index] = false;
                            timers[index] = 0;
                            visible[index] = false;
                        }//if (timers[3] >= 15000)
                        else {
                            // With a positive elapsedTime the timer leaves 0 in the start tick, so
                            // the start branch runs once per effect.
                            timers[3] += GameCanvas.elapsedTime;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        GameCanvas.withoutHelpEarned = false;
                        active[4] = true;
                        elapsed[4] = 0;
                        dropped[4] = false;
                        onGround[4] = false;
                        pickable[4] = false;
                        if (timers[4] == 0) {
                            effectRunning[4] = true;
                            flashing[index] = true;
                            // Shifting left by 2 multiplies damage by 4, so 25 becomes 100; expiry
                            // restores the base values from row 0 of Weapon.statTable rather than
                            // shifting back.
                            Weapon.gunDamage <<= 2;
                            Weapon.p22Damage <<= 2;
                            Weapon.shotgunDamage <<= 2;
                            Weapon.minigunDamage <<= 2;
                            Weapon.sniperDamage <<= 2;
                            Weapon.rpgDamage <<= 2;
                            Weapon.grenadeDamage <<= 2;
                            Weapon.mineDamage <<= 2;
                            pickable[4] = false;
                        }//if (timers[4] == 0)
                        if (timers[4] >= 15000) {
                            effectRunning[4] = false;
                            Weapon.gunDamage = Weapon.statTable[0][0];
                            Weapon.p22Damage = Weapon.statTable[0][1];
                            Weapon.shotgunDamage = Weapon.statTable[0][2];
                            Weapon.minigunDamage = Weapon.statTable[0][3];
                            Weapon.sniperDamage = Weapon.statTable[0][5];
                            Weapon.rpgDamage = Weapon.statTable[0][4];
                            Weapon.grenadeDamage = Weapon.statTable[0][6];
                            Weapon.mineDamage = Weapon.statTable[0][7];
                            active[4] = false;
                            elapsed[4] = 0;
                            dropped[4] = false;
                            onGround[4] = false;
                            pickable[4] = false;
                            timers[4] = 0;
                            visible[4] = false;
                        }//if (timers[4] >= 15000)
                        else {
                            timers[4] += GameCanvas.elapsedTime;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        GameCanvas.withoutHelpEarned = false;
                        active[index] = true;
                        elapsed[index] = 0;
                        dropped[index] = false;
                        onGround[index] = false;
                        pickable[index] = false;
                        if (timers[5] == 0) {
                            flashing[index] = true;
                            effectRunning[index] = true;
                            // Expiry sets the speed back to 60.
                            Figure.heroSpeed = 80;
                            pickable[index] = false;
                        }//if (timers[5] == 0)
                        if (timers[5] >= 15000) {
                            effectRunning[index] = false;
                            Figure.heroSpeed = 60;
                            shieldOn = active[3];
                            active[index] = false;
                            elapsed[index] = 0;
                            dropped[index] = false;
                            onGround[index] = false;
                            pickable[index] = false;
                            timers[index] = 0;
                            visible[index] = false;
                        }//if (timers[5] >= 15000)
                        else {
                            timers[5] += GameCanvas.elapsedTime;
                            break;
                        }
                        break;
                    }
                }//switch (index)
            }//if (active[index])
        }//for (int index = 0; index < 6; ++index)
    }//static final void update() {

    /**
     * Ends a one-shot pickup: starts its burst and clears ground and active state so update does
     * not apply it again.
     */
    private static void finish(final int index) {
        flashing[index] = true;
        active[index] = false;
        elapsed[index] = 0;
        dropped[index] = false;
        onGround[index] = false;
        pickable[index] = false;
    }//private static void finish(final int index) {

    /**
     * Draws a ring burst at each collected pickup for 21 calls. flashTicks grows by 1 per call:
     * the first ellipse is drawn for ticks 1 to 7, a second one three ticks behind for ticks 4 to
     * 7, and nothing is drawn after that until the counter passes 20 and resets.
     */
    static final void drawPickupFlash(final Graphics graphics) {
        for (int index = 0; index < 6; ++index) {
            if (flashing[index]) {
                ++flashTicks[index];
                graphics.setColor(65467);
                if (flashTicks[index] < 8) {
                    // The ellipse grows by 6 per tick and shifts left and up by half that to stay
                    // centred; at tick 2 it is 27 wide, 12 high and shifted by 6.
                    graphics.drawArc(xs[index] + 6 - LevelLoader.cameraX - (flashTicks[index] * 6 >> 1), ys[index] + 6 - LevelLoader.cameraY - (flashTicks[index] * 6 >> 1), 15 + flashTicks[index] * 6, flashTicks[index] * 6, 0, 360);
                }//if (flashTicks[index] < 8)
                if (flashTicks[index] < 8 && flashTicks[index] > 3) {
                    graphics.drawArc(xs[index] + 6 - LevelLoader.cameraX - ((flashTicks[index] - 3) * 6 >> 1), ys[index] + 6 - LevelLoader.cameraY - ((flashTicks[index] - 3) * 6 >> 1), 15 + (flashTicks[index] - 3) * 6, (flashTicks[index] - 3) * 6, 0, 360);
                }//if (flashTicks[index] < 8 && flashTicks[index] > 3)
                if (flashTicks[index] > 20) {
                    flashing[index] = false;
                    flashTicks[index] = 0;
                }//if (flashTicks[index] > 20)
            }//if (flashing[index])
        }//for (int index = 0; index < 6; ++index)
    }//static final void drawPickupFlash(final Graphics graphics) {

    /**
     * Paints the HUD icon of each running timed effect and, for kind 3, two pulsing ellipses
     * around the hero. Icons blink slowly while the timer is between 8000 and 12000 and fast
     * between 12000 and 15000.
     */
    static final void drawActiveEffects(final Graphics graphics) {
        for (int index = 0; index < 6; ++index) {
            if (visible[index]) {
                ++frameTicks[index];
                // Frames with frameTicks % 20 of 11 to 19 are skipped, hiding the icon 9 frames in
                // 20; the next check hides it for remainders 6 to 9, 4 frames in 10.
                if (timers[index] > 8000 && timers[index] < 12000 && frameTicks[index] % 20 > 10) {
                    continue;
                }//if (timers[index] > 8000 && timers[index] < 12000 && frameTicks[index] % 20 > 10)
                if (timers[index] > 12000 && timers[index] < 15000 && frameTicks[index] % 10 > 5) {
                    continue;
                }//if (timers[index] > 12000 && timers[index] < 15000 && frameTicks[index] % 10 > 5)
                if (effectRunning[index]) {
                    if (index == 3) {
                        if (bobOffset[index] > 4) {
                            bobStep[index] = -1;
                        }//if (bobOffset[index] > 4)
                        if (bobOffset[index] <= 0) {
                            bobStep[index] = 1;
                        }//if (bobOffset[index] <= 0)
                        bobOffset[index] += bobStep[index];
                        // The outer ellipse grows and the inner one shrinks by bobOffset (0 to 5),
                        // so the rings pulse in opposite directions around the hero frame.
                        graphics.setColor(35020);
                        graphics.drawArc(LevelLoader.hero.posX - LevelLoader.cameraX - 3 - (LevelLoader.hero.frameWidth + (bobOffset[index] + 1) >> 1), LevelLoader.hero.posY - LevelLoader.hero.frameHeight - LevelLoader.cameraY - (bobOffset[index] >> 1), LevelLoader.hero.frameWidth + bobOffset[index], LevelLoader.hero.frameHeight + bobOffset[index], 0, 360);
                        graphics.setColor(52224);
                        graphics.drawArc(LevelLoader.hero.posX - (LevelLoader.hero.frameWidth >> 1) - LevelLoader.cameraX - 3 + (bobOffset[index] + 1 >> 1), LevelLoader.hero.posY - LevelLoader.hero.frameHeight - LevelLoader.cameraY + (bobOffset[index] >> 1), LevelLoader.hero.frameWidth - bobOffset[index], LevelLoader.hero.frameHeight - bobOffset[index], 0, 360);
                    }//if (index == 3)
                    sprite.setFrame(index);
                    // Icons sit in a row starting at x = 2 with a gap of 2; for an icon width of
                    // 16, kinds 3, 4 and 5 land at x 2, 20 and 38.
                    sprite.setPosition(2 + (index - 3) * (2 + GameResources.powerUpIconWidth), 205 - GameCanvas.bottomMargin - GameResources.spriteParam11A);
                    sprite.paint(graphics);
                }//if (effectRunning[index])
            }//if (visible[index])
        }//for (int index = 0; index < 6; ++index)
    }//static final void drawActiveEffects(final Graphics graphics) {

    /**
     * Draws each ground pickup bobbing up to 5 pixels above its point, over an ellipse that grows
     * with the bob. The icon blinks slowly from elapsed 6000 to 8000 and fast from 8000 until
     * update removes it at 10000.
     */
    static final void drawGroundPickups(final Graphics graphics) {
        for (int index = 0; index < 6; ++index) {
            if (onGround[index]) {
                sprite.setFrame(index);
                if (bobOffset[index] > 4) {
                    bobStep[index] = -1;
                }//if (bobOffset[index] > 4)
                if (bobOffset[index] <= 0) {
                    bobStep[index] = 1;
                }//if (bobOffset[index] <= 0)
                // The bob advances before the blink checks, so it keeps its pace on hidden frames.
                bobOffset[index] += bobStep[index];
                ++frameTicks[index];
                if (elapsed[index] > 6000 && elapsed[index] < 8000 && frameTicks[index] % 20 > 10) {
                    continue;
                }//if (elapsed[index] > 6000 && elapsed[index] < 8000 && frameTicks[index] % 20 > 10)
                if (elapsed[index] > 8000 && elapsed[index] < 10000 && frameTicks[index] % 10 > 5) {
                    continue;
                }//if (elapsed[index] > 8000 && elapsed[index] < 10000 && frameTicks[index] % 10 > 5)
                // Ellipse colour per kind.
                switch (index) {
                    case 0: {
                        graphics.setColor(8947848);
                        break;
                    }
                    case 1: {
                        graphics.setColor(16711680);
                        break;
                    }
                    case 2: {
                        graphics.setColor(16759586);
                        break;
                    }
                    case 3: {
                        graphics.setColor(35020);
                        break;
                    }
                    case 4: {
                        graphics.setColor(65280);
                        break;
                    }
                    case 5: {
                        graphics.setColor(13421772);
                        break;
                    }
                }//switch (index)
                graphics.drawArc(xs[index] + 1 - LevelLoader.cameraX - (bobOffset[index] + 1 >> 1), ys[index] + 6 - LevelLoader.cameraY - (bobOffset[index] >> 1), 10 + bobOffset[index], 5 + bobOffset[index], 0, 360);
                // The sprite is raised by bobOffset, while the ellipse stays near the ground
                // point.
                sprite.setPosition(xs[index] - LevelLoader.cameraX, ys[index] - LevelLoader.cameraY - bobOffset[index]);
                sprite.paint(graphics);
            }//if (onGround[index])
        }//for (int index = 0; index < 6; ++index)
    }//static final void drawGroundPickups(final Graphics graphics) {
}//public final class PowerUps {
