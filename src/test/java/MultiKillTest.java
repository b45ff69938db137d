import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Multi kills: seven zombies dying in the same tick give MULTI ZOMBIE KILL (+200) on top of their
// points, and so does the next seven once that banner is gone
public class MultiKillTest {
    @Test
    public void sevenZombiesAtOnceGiveTheBonusEachTime() {
        Game.boot();
        Game.saveGame(2, 3, 0, 0); // world 3, fourth wave: 16 zombies, digging out fast
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        PowerUps.shieldOn = true;
        Game.waitFor("14 zombies out of the ground and chasing", new Game.Condition() {
            public boolean holds() {
                // 14 is enough for two rounds of seven; killed zombies drop out of zombies() by
                // their health.
                return zombies().length >= 14;
            }
        });
        for (int round = 0; round < 2; round++) {
            Game.waitFor("no multi-kill banner", new Game.Condition() {
                public boolean holds() {
                    // -1 is no banner; the next bonus counts only once the last banner is gone.
                    return Game.intField("multiKillTimer") == -1;
                }
            });
            final int before = GameCanvas.score;
            int combo = killSevenInOneTick();
            // E.g. combo 0: 5 x 28 = 140, the sum of 5 x 1..7; combo 2: 5 x 42 = 210, that of 5 x
            // 3..9.
            final int points = 5 * (7 * combo + 28); // 5 x combo+1 .. combo+7
            Game.waitFor("the multi-kill bonus", new Game.Condition() {
                public boolean holds() {
                    return GameCanvas.score >= before + points + 200;
                }
            });
            // Waited for with >=, then checked exactly, so any extra points fail.
            assertEquals("round " + round, before + points + 200, GameCanvas.score);
            assertTrue(((String) Game.field("multiKillText")).startsWith("MULTI ZOMBIE"));
        }
    }

    // right after a tick ends, puts seven chasing zombies' health to 0 (one still on its way in dies only once it
    // chases); returns the combo level they die at
    private static int killSevenInOneTick() {
        // Listed before the tick ends; at least seven must be chasing or the loop runs past the
        // array.
        Figure[] zombies = zombies();
        Object frame = Game.field("frameStartTime");
        // Spins until a new tick starts, so all seven deaths fall in the same next tick.
        while (frame.equals(Game.field("frameStartTime"))) {
            Thread.yield();
        }
        // Read right at the tick's start, the level these deaths count from.
        int combo = GameCanvas.comboLevel;
        for (int i = 0; i < 7; i++) {
            zombies[i].health = 0;
        }
        return combo;
    }

    private static Figure[] zombies() {
        java.util.List<Figure> list = new java.util.ArrayList<Figure>();
        for (int i = 1; i < GameCanvas.entityCount; i++) {
            Figure f = LevelLoader.actors[i];
            if (f != null && f.figureType == 3 && f.isLocked && f.reachedTarget && f.health > 0) { // chasing the hero
                list.add(f);
            }
        }
        return list.toArray(new Figure[0]);
    }
}
