import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

// After a game over, 5 on the ACHIEVED SCORE card opens the ranking with the run's score pending;
// SEND asks a name and a password, then VERIFYING and SENDING put the score on the server under that name; a sent
// score below the server's top 20 stays in the list, and a second game over replays its own death
public class GameOverRankingTest {
    private final ScoreStub server = new ScoreStub("ranking-game-over");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theRunsScoreIsSentUnderTheNameTyped() {
        // REX 900 plus P19 219 down to P1 201: twenty entries, all above the run's 155.
        server.submit("REX", "pw", 900);
        String top = "REX 900\n";
        for (int i = 19; i > 0; i--) { // the server's top 20 all above the run's score
            server.submit("P" + i, "pw", 200 + i);
            top += "P" + i + " " + (200 + i) + "\n";
        }
        Game.boot(server.jad);
        ScoreStub.gameOver(120, 35);
        ScoreStub.waitForState(2);
        assertEquals(21, GameCanvas.screenMode);
        assertEquals(top + "- 155\n", ScoreStub.list());
        // Index 20 is the pending line, right after the 20 server entries.
        assertEquals("the pending score is selected", 20, ((Integer) ScoreStub.field("selected")).intValue());

        ScoreStub.press(Game.LEFT_SOFT); // SEND
        ScoreStub.waitForState(4);
        // CLEAR removes the X, so the name sent is ANN; 42 is the password.
        ScoreStub.type("ANNX");
        ScoreStub.press(Game.RIGHT_SOFT); // CLEAR
        ScoreStub.press(Game.LEFT_SOFT); // Ok
        ScoreStub.type("42");
        // The stub's answers are held back so states 3 and 5 can be seen; each step lets one
        // through.
        ScoreStub.hold();
        ScoreStub.press(Game.LEFT_SOFT);
        ScoreStub.waitForState(3); // VERIFYING, the server not answered yet
        ScoreStub.step();
        ScoreStub.waitForState(5); // SENDING
        ScoreStub.step();
        ScoreStub.waitForState(2);
        // n=21 asks one past the top 20, so ANN 155 appears after P1 201.
        assertTrue(server.get("top?game=DeathZone&table=0&n=21").endsWith("P1\t201\nANN\t155\n"));
        ScoreStub.release();
        ScoreStub.press(Game.LEFT_SOFT); // SYNC
        ScoreStub.waitForState(2);
        // Once sent, the pending "- 155" shows as ANN 155.
        assertEquals("sent, below the server's top 20", top + "ANN 155\n", ScoreStub.list());

        // a second death in the same run of the game gets its own "[Rec]" replay
        final Object firstReplay = Game.field("backImage");
        ScoreStub.press(Game.RIGHT_SOFT); // BACK
        Game.waitForScreen(2);
        Game.press(Game.FIVE);
        Game.waitForMenu();
        Game.choose(0);
        Game.startWave();
        // Health 0 kills the hero and leads to screen 15; endTimer reaching 120 marks the replay's
        // end.
        LevelLoader.hero.health = 0;
        Game.waitForScreen(15);
        Game.waitFor("the replay's end", new Game.Condition() {
            public boolean holds() {
                return GameCanvas.endTimer >= 120;
            }
        });
        assertNotSame(firstReplay, Game.field("backImage"));
    }
}
