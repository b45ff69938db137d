/*
 * Starts the tutorial from the main menu and steps through its lesson cards, checking the lesson
 * index progressStep at each card. It then plays each lesson's task: holding keys, a declined quit
 * from the pause menu, a kill and a purchase in the shop. Money and weapon ownership are read
 * straight from GameCanvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The tutorial's lessons on map 4 with $1000: movement keys, firing, the pick-ups, then the
// shop, and TUTORIAL END back to the main menu
public class TutorialTest {
    @Test
    public void tutorialRunsFromTheMenuThroughTheShopBackToTheMenu() {
        Game.boot();
        Game.toMenu();
        Game.choose(1);
        Game.startLevel(6);
        assertEquals(4, GameCanvas.worldIndex);
        assertEquals(1000, GameCanvas.money);
        assertNotNull("map 4 makes map 0's sprites, boss too", GameResources.sprites[GameResources.spriteId19]);
        assertNotNull(GameResources.sprites[GameResources.spriteId28]);

        Game.waitForScreen(17);
        assertEquals("TUTORIAL_MOVEMENT", 0, Game.intField("progressStep"));
        Game.press(Game.FIVE);
        Game.waitForScreen(6);
        // Character codes of the digits 2, 4, 6, 8, 1, 3, 7 and 9, held one after another for 120
        // ms each.
        int[] keys = {50, 52, 54, 56, 49, 51, 55, 57};
        for (int i = 0; i < keys.length; i++) {
            Game.hold(keys[i], 120);
        }
        Game.waitForScreen(17);
        assertEquals("TUTORIAL_FIRING", 1, Game.intField("progressStep"));
        Game.press(Game.FIVE);
        Game.waitForScreen(6);
        // In the pause menu, 3 opens the yes/no dialog, whose right soft key answers NO, and 0
        // resumes play.
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        Game.choose(3);
        Game.waitForScreen(17);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        Game.choose(0);
        Game.waitForScreen(6); // QUIT, then NO, kept the tutorial going
        Game.waitFor("the zombie out of the ground", new Game.Condition() {
            public boolean holds() {
                return Game.liveEnemy() != null;
            }
        });
        Game.shootDead(Game.liveEnemy());

        Game.waitForScreen(17);
        assertEquals("TUTORIAL_BONUS", 2, Game.intField("progressStep"));
        Game.press(Game.FIVE);
        Game.waitForScreen(8);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(17);
        Game.press(Game.FIVE);
        Game.waitForScreen(7);

        // Read here rather than taken as 1000, so the check of the 350 price holds whatever the
        // lessons before paid.
        int money = GameCanvas.money;
        Game.press(Game.DOWN);
        Game.press(Game.FIVE);
        assertEquals("bought the H&K P22", money - 350, GameCanvas.money);
        assertTrue(GameCanvas.weaponOwned[1]);

        // Leaving this shop goes to screen 2, not back to play.
        Game.press(Game.LEFT_SOFT);
        Game.waitForScreen(2);
        Game.press(Game.FIVE);
        Game.waitForMenu();
    }
}
