import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Over a saved game, NEW GAME asks first; NO keeps the save, YES deletes it and starts world 1
public class OverwriteSaveTest {
    @Test
    public void newGameAsksBeforeItDeletesTheSave() {
        Game.boot();
        // A save exists before NEW GAME, so the game has something to ask about deleting.
        Game.saveGame(1, 3, 777, 1234);
        Game.toMenu();

        Game.choose(1);
        Game.waitForScreen(17);
        // The right soft key answers NO and the left one, pressed further down, answers YES.
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(2);
        assertTrue("NO keeps the save", SaveData.canLoadGame("B"));

        Game.press(Game.FIVE);
        Game.waitForMenu();
        Game.choose(1);
        Game.waitForScreen(17);
        Game.press(Game.LEFT_SOFT);
        Game.startWave();
        assertFalse("YES deletes the save", SaveData.canLoadGame("B"));
        // World 1 is worldIndex 0.
        assertEquals(0, GameCanvas.worldIndex);
        assertEquals(0, GameCanvas.money);
    }
}
