import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

// Main menu TOP SCORE opens the online ranking, which shows SYNCHRONIZING and then the server's list;
// SYNC loads the list again and BACK returns to the game's menu
public class RankingMenuTest {
    private final ScoreStub server = new ScoreStub("ranking-menu");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void topScoreShowsTheServerListSyncReloadsItBackReturns() {
        server.submit("REX", "pw", 900);
        Game.boot(server.jad);
        Game.toMenu();

        // Holding the game's HTTP requests keeps the screen in SYNCHRONIZING (1) long enough to
        // see that its list is still empty.
        ScoreStub.hold();
        Game.choose(2);
        ScoreStub.waitForState(1); // SYNCHRONIZING until the server answers
        assertEquals("", ScoreStub.list());
        assertEquals(21, GameCanvas.screenMode);
        ScoreStub.release();
        ScoreStub.waitForState(2);
        assertEquals("REX 900\n", ScoreStub.list());

        // SAM's 1200 has to rank above REX's 900 once SYNC reloads the list.
        server.submit("SAM", "pw", 1200);
        ScoreStub.hold();
        ScoreStub.press(Game.LEFT_SOFT); // SYNC
        ScoreStub.waitForState(1);
        ScoreStub.release();
        ScoreStub.waitForState(2);
        assertEquals("SAM 1200\nREX 900\n", ScoreStub.list());

        ScoreStub.press(Game.RIGHT_SOFT); // BACK
        // BACK gives Display back to the game's own screen.
        assertTrue(Display.getDisplay(MainMidlet.instance).getCurrent() == MainMidlet.mainScreen);
        Game.waitForMenu();
    }
}
