import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 10: a soft key pauses the wave over the frozen map; CONTINUE resumes it where it was; OPTIONS
// and SAVE come back to the pause menu; MAIN MENU goes back to the title and the menu
public class PauseTest {
    @Test
    public void pauseFreezesTheWaveAndItsMenuWorks() {
        Game.boot();
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        Game.hold(Game.RIGHT, 300);

        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        int x = LevelLoader.hero.tileX;
        int health = LevelLoader.hero.health;
        Game.hold(Game.LEFT, 500);
        assertEquals("frozen", x, LevelLoader.hero.tileX);

        Game.choose(0);
        Game.waitForScreen(5);
        assertEquals(x, LevelLoader.hero.tileX);
        assertEquals(health, LevelLoader.hero.health);
        Game.hold(Game.LEFT, 300);
        assertEquals("walks again", true, LevelLoader.hero.tileX < x);

        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        Game.choose(2);
        Game.waitForScreen(12);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);

        Game.choose(1);
        Game.waitForScreen(2);
        Game.press(Game.FIVE);
        Game.waitForMenu();
    }
}
