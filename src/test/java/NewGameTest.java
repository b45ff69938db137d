/*
 * Starts a new game and checks it lands in world 0, wave 0 with enemies present. The hero then
 * walks right, then holds LEFT until his position stops falling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// NEW GAME loads world 1 and its first wave; the hero walks and walls stop him
public class NewGameTest {
    @Test
    public void newGameReachesTheFirstWaveAndTheHeroWalksToAWall() {
        Game.boot();
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        assertEquals(0, GameCanvas.worldIndex);
        assertEquals(0, Game.intField("waveIndex"));
        assertTrue("hero and enemies", GameCanvas.entityCount > 1);

        int startX = LevelLoader.hero.posX;
        Game.hold(Game.RIGHT, 400);
        assertTrue("walked right", LevelLoader.hero.posX > startX);

        MainMidlet.mainScreen.keyPressed(Game.LEFT);
        int x;
        // Samples posX every 300 ms, so x ends as the last place before he stopped moving left.
        do {
            x = LevelLoader.hero.posX;
            Game.pause(300);
        } while (LevelLoader.hero.posX < x);
        MainMidlet.mainScreen.keyReleased(Game.LEFT);
        // x > 0 rules out the map's left edge as the thing that stopped him.
        assertTrue("stopped at a wall, not the map's edge", x > 0);
        // Checks a one-pixel area 20 px to his left and 4 px above posY.
        assertTrue("a wall cell on his left", TileMap.isBlocked(x - 20, LevelLoader.hero.posY - 4, 1, 1));
    }
}
