import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Jobs 3 and 5: with a saved game CONTINUE comes first, and it restores world, wave, money and score
public class ContinueTest {
    @Test
    public void continueRestoresTheSavedGame() {
        Game.boot();
        Game.saveGame(1, 3, 777, 1234);
        Game.toMenu();
        String[] items = (String[]) Game.field("hintTexts");
        assertEquals(6, items.length);
        assertEquals("CONTINUE", items[0].toUpperCase());

        Game.choose(0);
        Game.startWave();
        assertEquals(1, GameCanvas.framesSinceInput);
        assertEquals(3, Game.intField("stage"));
        assertEquals(777, GameCanvas.money);
        assertEquals(1234, GameCanvas.score);
    }
}
