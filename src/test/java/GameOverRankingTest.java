import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

// Jobs 16 and 17: after a game over, 5 on the ACHIEVED SCORE card opens the ranking with the run's score pending;
// SEND asks a name and a password, then VERIFYING and SENDING put the score on the server under that name
public class GameOverRankingTest {
    private final ScoreStub server = new ScoreStub("ranking-game-over");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theRunsScoreIsSentUnderTheNameTyped() {
        server.submit("REX", "pw", 900);
        Game.boot(server.jad);
        ScoreStub.gameOver(120, 35);
        ScoreStub.waitForState(2);
        assertEquals(21, GameCanvas.screenMode);
        assertEquals("REX 900\n- 155\n", ScoreStub.list());
        assertEquals("the pending score is selected", 1, ((Integer) ScoreStub.field("selected")).intValue());

        ScoreStub.press(Game.LEFT_SOFT); // SEND
        ScoreStub.waitForState(4);
        ScoreStub.type("ANNX");
        ScoreStub.press(Game.RIGHT_SOFT); // CLEAR
        ScoreStub.press(Game.LEFT_SOFT); // Ok
        ScoreStub.type("42");
        ScoreStub.hold();
        ScoreStub.press(Game.LEFT_SOFT);
        ScoreStub.waitForState(3); // VERIFYING, the server not answered yet
        ScoreStub.step();
        ScoreStub.waitForState(5); // SENDING
        ScoreStub.step();
        ScoreStub.waitForState(2);
        assertEquals("0\nREX\t900\nANN\t155\n", server.top());
        assertTrue(ScoreStub.list().contains("ANN 155\n"));
    }
}
