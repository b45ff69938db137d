import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// With a saved game CONTINUE comes first, and it restores world, wave, money and score; a save
// that is cut short is not read
public class ContinueTest {
    @Test
    public void continueRestoresTheSavedGame() throws Exception {
        Game.boot();
        Game.saveGame(1, 3, 777, 1234);
        Game.toMenu();
        String[] items = (String[]) Game.field("mainMenuItems");
        // A save adds CONTINUE as a sixth item, against five without one in IntroAndMenuTest.
        assertEquals(6, items.length);
        assertEquals("CONTINUE", items[0].toUpperCase());

        Game.choose(0);
        Game.startWave();
        assertEquals(1, GameCanvas.worldIndex);
        assertEquals(3, Game.intField("waveIndex"));
        assertEquals(777, GameCanvas.money);
        assertEquals(1234, GameCanvas.score);

        // a save cut short after world, wave and money is not read into the game
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream d = new java.io.DataOutputStream(b);
        // int world, byte wave and int money only; the values differ from the first save, so any
        // field read from this record would show.
        d.writeInt(2);
        d.writeByte(5);
        d.writeInt(99);
        RecordStore store = RecordStore.openRecordStore("B", true);
        // Replaces record 1, the save written above.
        store.setRecord(1, b.toByteArray(), 0, b.size());
        store.closeRecordStore();
        new SaveData().loadGame("B");
        // The first save's values stay, so loadGame assigned nothing from the short record.
        assertEquals(1, GameCanvas.worldIndex);
        assertEquals(3, Game.intField("waveIndex"));
        assertEquals(777, GameCanvas.money);
    }
}
