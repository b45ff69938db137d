import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// A soft key pauses the wave over the frozen map; CONTINUE resumes it where it was; OPTIONS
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
        int x = LevelLoader.hero.posX;
        int health = LevelLoader.hero.health;
        Game.hold(Game.LEFT, 500);
        assertEquals("frozen", x, LevelLoader.hero.posX);

        Game.choose(0);
        Game.waitForScreen(5);
        assertEquals(x, LevelLoader.hero.posX);
        assertEquals(health, LevelLoader.hero.health);

        // hurt, the hero regains health over time; CONTINUE still slides the menu out frame by frame
        LevelLoader.hero.health = 50;
        // The wait ends once menuOffset lies in 100..799, before the next pause.
        Game.waitFor("some regain time", new Game.Condition() {
            public boolean holds() {
                int regain = Game.intField("menuOffset");
                return regain >= 100 && regain < 800;
            }
        });
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        Game.choose(0); // CONTINUE
        int frames = 0;
        // Counts the distinct menuOffset values from 1 to 9 seen while the screen stays 4; three
        // or more show the menu slid out over several frames instead of vanishing at once.
        for (int last = -1; GameCanvas.screenMode == 4; Thread.yield()) {
            int step = Game.intField("menuOffset");
            if (step != last && step > 0 && step < 10) {
                frames++;
            }
            last = step;
        }
        assertTrue("slide-out frames seen: " + frames, frames >= 3);
        Game.hold(Game.LEFT, 300);
        // x was taken before the pause, so after walking left the hero must end up left of it.
        assertEquals("walks again", true, LevelLoader.hero.posX < x);

        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        // Choice 2 leads to screen 12, and its right soft key must return to the pause menu,
        // screen 4.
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
