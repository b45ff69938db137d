import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;

// The last world's boss falls; after its report the victory screen replaces the next world,
// the saved game is deleted, and the right soft key opens the ranking with the run's score pending
public class VictoryTest {
    private final ScoreStub server = new ScoreStub("victory");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void lastBossLeadsToVictoryAndTheRanking() {
        Game.boot(server.jad);
        Game.saveGame(3, 9, 100, 2000);
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        // From this save the wave holds the last world's boss in actors[1].
        Figure boss = LevelLoader.actors[1];
        // Low health lets shootDead finish the boss quickly.
        boss.health = 60;
        Game.shootDead(boss);
        Game.waitFor("the ACHIEVEMENTS list", new Game.Condition() {
            public boolean holds() {
                return Boolean.FALSE.equals(Game.field("bonusesPending"));
            }
        });
        Game.press(Game.LEFT_SOFT);
        Game.waitForScreen(18);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(14);
        assertFalse(SaveData.canLoadGame("B"));
        // The run's total; it has no name yet, so the ranking lists it as "-".
        int run = GameCanvas.score + GameCanvas.money;

        // The wait shows that screen 14 stays up and no next world loads behind it.
        Game.pause(1000);
        assertEquals("no next world is loaded", 14, GameCanvas.screenMode);
        Game.press(Game.RIGHT_SOFT);
        ScoreStub.waitForState(2);
        assertEquals("- " + run + "\n", ScoreStub.list());
    }
}
