/*
 * Runs GameMIDlet in the headless host and checks two things: starting stores default sound and
 * state records, and the host's destroy rewrites the sound byte.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest {
    @Test
    public void hostStartLoadsAndDestroyStores() throws Exception {
        // Without HeadlessStart's System.exit, the test keeps running once startApp has run.
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        assertEquals(2, RecordStore.openRecordStore("driftnpark", false).getNumRecords());
        GameSaveData stored = new GameSaveData();
        stored.load();
        assertTrue(stored.firstRun);
        assertEquals("Arlo", stored.names[0]);

        // Ending the MIDlet as the host does writes the sound byte back.
        RecordStore.openRecordStore("driftnpark", false).setRecord(1, new byte[] {0}, 0, 1);
        // The live instance loaded muted false, so its save replaces the 0 with 1.
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        assertEquals(1, RecordStore.openRecordStore("driftnpark", false).getRecord(1)[0]);
    }
}
