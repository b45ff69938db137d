/*
 * Sets up one running first wave for all four tests, with every enemy's health raised high, then
 * checks fight rules by driving keys and static fields directly. The tests share that wave, the
 * hero and the particle pool, so each one sets the shield, the weapon and the enemy places it
 * needs, and sendEnemiesAway keeps enemies off the hero during a test. Particle slots are
 * inspected through reflection on ParticleSystem's private static arrays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules the fight rests on, in the first wave of a new game: the pistol's reload, a mine's blast
// on every enemy in range, enemy bullets against the shield, and the particles of kills and hits
public class WeaponRulesTest {
    @BeforeClass
    public static void firstWave() {
        Game.boot();
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        // Every enemy slot from 1 up must be active; slot 0 is skipped here and in each loop over
        // actors below.
        Game.waitFor("the wave's enemies out of the ground", new Game.Condition() {
            public boolean holds() {
                for (int i = 1; i < GameCanvas.entityCount; i++) {
                    if (!LevelLoader.actors[i].active) {
                        return false;
                    }
                }
                return true;
            }
        });
        for (int i = 1; i < GameCanvas.entityCount; i++) {
            LevelLoader.actors[i].health = 100000; // no kill ends the wave during these tests
        }
    }

    @Test
    public void emptyClipReloadsInThreeSeconds() {
        PowerUps.shieldOn = true;
        Weapon.weaponType = 0;
        // 5 is pressed and kept down, not released, until the clip is empty.
        MainMidlet.mainScreen.keyPressed(Game.FIVE);
        Game.waitFor("an empty clip", new Game.Condition() {
            public boolean holds() {
                return Weapon.reloadActive;
            }
        });
        // Timing starts when the reload is first seen, so the window of 2700 to 4000 ms leaves
        // room for polling around the three seconds.
        long start = System.currentTimeMillis();
        MainMidlet.mainScreen.keyReleased(Game.FIVE);
        assertFalse("no shot while reloading", Weapon.reloadIdle);
        Game.waitFor("the reload", new Game.Condition() {
            public boolean holds() {
                return !Weapon.reloadActive;
            }
        });
        long took = System.currentTimeMillis() - start;
        assertTrue("took " + took + " ms", took > 2700 && took < 4000);
        assertTrue(Weapon.reloadIdle);
    }

    @Test
    public void mineBlastHurtsEveryEnemyInRange() {
        PowerUps.shieldOn = true;
        Weapon.weaponType = 7;
        sendEnemiesAway();
        Game.press(Game.FIVE);
        Game.pause(1000); // the mine arms
        final Figure a = LevelLoader.actors[1];
        final Figure b = LevelLoader.actors[2];
        final int healthA = a.health;
        final int healthB = b.health;
        // Both enemies go to the hero's spot, 4 px to either side, within the armed mine's reach;
        // each must lose exactly mineDamage.
        a.placeAt(0, LevelLoader.hero.posX + 4, LevelLoader.hero.posY);
        b.placeAt(0, LevelLoader.hero.posX - 4, LevelLoader.hero.posY);
        Game.waitFor("the blast", new Game.Condition() {
            public boolean holds() {
                return a.health < healthA && b.health < healthB;
            }
        });
        assertEquals(Weapon.mineDamage, healthA - a.health);
        assertEquals(Weapon.mineDamage, healthB - b.health);
    }

    @Test
    public void enemyBulletsHurtTheHeroOnlyWithoutShield() {
        Figure hero = LevelLoader.hero;
        int health = hero.health;
        PowerUps.shieldOn = true;
        sendEnemiesAway();
        // A shot from 30 px right of the hero straight to him, 16 px above his position; with the
        // enemies away, it is the only thing left to hurt him within the second.
        Weapon.spawnShot(hero.posX + 30, hero.posY - 16, hero.posX, hero.posY - 16, 2, 3);
        Game.pause(1000);
        assertEquals("shielded", health, hero.health);

        PowerUps.shieldOn = false;
        sendEnemiesAway();
        Weapon.spawnShot(hero.posX + 30, hero.posY - 16, hero.posX, hero.posY - 16, 2, 3);
        Game.pause(1000);
        assertEquals("one bullet", health - 10, hero.health);
    }

    @Test
    public void particlesInTheLastSlotsDieAndASlotTakesOnlyItsOwnSprite() {
        sendEnemiesAway();
        int x = LevelLoader.hero.posX;
        int y = LevelLoader.hero.posY;
        int slot = 0;
        // The loop ends when spawn returns 147 or a negative value, and the assert rules out the
        // latter; the two sprite particles then take 148 and 149, the last two slots.
        while (slot >= 0 && slot < 147) { // long-lived plain particles up to slot 147
            slot = ParticleSystem.spawn(x, y, y + 1000, 0, 0, 0, 0, 1, 0, 0);
        }
        assertEquals(147, slot);
        final int a = ParticleSystem.spawn(x, y, y, 0, 0, 0, 0, 4, 0, 1); // sprite particles that leave trails
        final int b = ParticleSystem.spawn(x, y, y, 0, 0, 0, 0, 4, 0, 1);
        assertEquals(149, b);
        Game.waitFor("every particle's end", new Game.Condition() {
            public boolean holds() {
                return particles("xs")[a] == -1979 && particles("xs")[b] == -1979 && particles("xs")[0] == -1979;
            }
        });

        // Once d ends, spawn hands its slot to the next particle, c, and that slot's sprite entry
        // must then read null, so the rectangle does not carry over d's sprite.
        final int d = ParticleSystem.spawn(x, y, y, 0, 0, 0, 0, 4, 0, 1);
        Game.waitFor("its end", new Game.Condition() {
            public boolean holds() {
                return particles("xs")[d] == -1979;
            }
        });
        int c = ParticleSystem.spawn(x, y, y, 0, 0, 0, 0, 4, 0, 3); // a flickering rectangle in the sprite's old slot
        assertEquals(d, c);
        assertEquals(null, ((Object[]) particleField("sprites"))[c]);
    }

    private static int[] particles(String name) {
        return (int[]) particleField(name);
    }

    /**
     * Reads a private static field of ParticleSystem, hence get(null); a missing field fails the
     * test as an AssertionError.
     */
    private static Object particleField(String name) {
        try {
            java.lang.reflect.Field f = ParticleSystem.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // every enemy 150 px or more from the hero, so that none reaches him for a second
    private static void sendEnemiesAway() {
        // Eight offsets, each 200 or 300 px away in |dx| + |dy|, tried in order only while the
        // enemy is still under 150 px from the hero, so an enemy already far is left alone. For
        // example, an enemy 10 px away goes to (-150, -150), 300 px off, and the loop stops; a
        // later offset is tried only if the placed position still measures under 150.
        int[] dx = {-150, 150, -150, 150, 0, 0, -200, 200};
        int[] dy = {-150, -150, 150, 150, -200, 200, 0, 0};
        for (int i = 1; i < GameCanvas.entityCount; i++) {
            Figure f = LevelLoader.actors[i];
            for (int d = 0; d < dx.length && Math.abs(f.posX - LevelLoader.hero.posX) + Math.abs(f.posY - LevelLoader.hero.posY) < 150; d++) {
                f.placeAt(f.facing, LevelLoader.hero.posX + dx[d], LevelLoader.hero.posY + dy[d]);
            }
        }
    }
}
