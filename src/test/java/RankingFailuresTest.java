import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

// Ranking failures: a wrong password for a known name shows WRONG_PASSWORD (7), a stopped server CANT_CONNECT (6);
// the score that could not be sent stays pending under the name typed and is sent by the next SYNC
public class RankingFailuresTest {
    private final ScoreStub server = new ScoreStub("ranking-failures");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wrongPasswordThenNoServerThenSyncSendsThePendingScore() {
        // ZED has the password pw1 and a score of 50 on the server before the game connects.
        server.submit("ZED", "pw1", 50);
        Game.boot(server.jad);
        // 80 score plus 20 money makes the run's 100, which shows up as pending under ZED.
        ScoreStub.gameOver(80, 20);
        ScoreStub.waitForState(2);

        ScoreStub.press(Game.LEFT_SOFT); // SEND
        ScoreStub.type("ZED");
        ScoreStub.press(Game.LEFT_SOFT);
        ScoreStub.type("bad");
        ScoreStub.press(Game.LEFT_SOFT);
        ScoreStub.waitForState(7);

        // With the server stopped, the correct password must now fail with CANT_CONNECT (6) and
        // not with a password error.
        server.stop();
        ScoreStub.press(Game.LEFT_SOFT); // Ok: the password again
        ScoreStub.waitForState(4);
        ScoreStub.type("pw1");
        ScoreStub.press(Game.LEFT_SOFT);
        ScoreStub.waitForState(6);
        ScoreStub.press(Game.LEFT_SOFT); // Ok
        ScoreStub.waitForState(2);
        assertEquals("pending under the name", "ZED 100\nZED 50\n", ScoreStub.list());
        ScoreStub.press(Game.LEFT_SOFT); // SYNC, still no server
        ScoreStub.waitForState(6);
        ScoreStub.press(Game.LEFT_SOFT);

        server.start();
        ScoreStub.waitForState(2);
        ScoreStub.press(Game.LEFT_SOFT); // SYNC
        ScoreStub.waitForState(2);
        // The server keeps only ZED's best score, 100, and once it has been sent the pending entry
        // leaves the list.
        assertEquals("0\nZED\t100\n", server.top());
        assertEquals("ZED 100\n", ScoreStub.list());
    }
}
