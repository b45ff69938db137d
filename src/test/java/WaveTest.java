import static org.junit.Assert.assertEquals;

import org.junit.Test;

// A shot kills a zombie, which scores points x combo and pays money; when every enemy
// is dead the SUCCESS panel shows, and NEXT WAVE starts wave 2 and saves it
public class WaveTest {
    @Test
    public void killsScoreAndClearingTheWaveSavesTheNextOne() {
        Game.boot();
        Game.toMenu();
        Game.choose(0);
        Game.startWave();

        Game.waitFor("a zombie out of the ground", new Game.Condition() {
            public boolean holds() {
                return Game.liveEnemy() != null;
            }
        });
        Figure zombie = Game.liveEnemy();
        Game.shootDead(zombie);
        Game.waitFor("the kill to count", new Game.Condition() {
            public boolean holds() {
                return GameCanvas.score > 0;
            }
        });
        // The first kill raises the combo to 2 before it scores: 5 x 2 = 10.
        assertEquals("combo 2 after the first kill", 2, GameCanvas.comboLevel);
        assertEquals("a zombie's 5 points x combo 2", 10, GameCanvas.score);
        assertEquals("a zombie pays 30", 30, GameCanvas.money);

        Game.clearWave();
        Game.press(Game.LEFT_SOFT);
        Game.waitForScreen(5);
        assertEquals(1, Game.intField("waveIndex"));
        // waveIndex is a byte field; setting it to 0 means loadGame has to restore the 1 from the
        // autosave.
        Game.setField("waveIndex", Byte.valueOf((byte) 0));
        new SaveData().loadGame("B");
        assertEquals("autosaved", 1, Game.intField("waveIndex"));
    }
}
