import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The boss wave of world 3; its death brings the ACHIEVEMENTS list, the left soft
// key the end-of-world report with shots and hits, and the report's right soft key world 4 with
// the report's accuracy bonus
public class BossTest {
    @Test
    public void bossDeathLeadsToAchievementsReportAndNextWorld() {
        Game.boot();
        Game.saveGame(2, 9, 0, 0);
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        // Slot 1 must hold the boss; the figureType check fails the test if the level places
        // another figure there.
        final Figure boss = LevelLoader.actors[1];
        assertEquals("the world's boss", 4, boss.figureType);

        // A fixed 60 makes the kill's length independent of the level's boss health, and shootDead
        // must finish it within waitFor's 20 s.
        boss.health = 60;
        Game.shootDead(boss);
        Game.waitFor("the ACHIEVEMENTS list", new Game.Condition() {
            public boolean holds() {
                // The list's texts are read only after bonusesPending turns false.
                return Boolean.FALSE.equals(Game.field("bonusesPending"));
            }
        });
        assertTrue("no pick-up taken", ((String[]) Game.field("messages"))[3].toUpperCase().startsWith("WITHOUT HELP"));
        Game.press(Game.LEFT_SOFT);
        Game.waitForScreen(18);
        int shots = Game.intField("shotsFired");
        int hits = Game.intField("shotsHit");
        assertTrue(shots > 0);
        assertTrue(hits > 0 && hits <= shots);

        // Taken at the report, before RIGHT_SOFT, so the +800 is checked against this score.
        int score = GameCanvas.score;
        Game.setField("shotsFired", Integer.valueOf(15)); // 12 hits of 15 shots: 80 %, the report's +800
        Game.setField("shotsHit", Integer.valueOf(12));
        Game.press(Game.RIGHT_SOFT);
        Game.startWave();
        // worldIndex counts from 0: saveGame(2, ...) was world 3, so 3 is world 4.
        assertEquals("world 4", 3, GameCanvas.worldIndex);
        assertEquals(0, Game.intField("waveIndex"));
        assertEquals("world 4 starts with the accuracy bonus", score + 800, GameCanvas.score);
    }
}
