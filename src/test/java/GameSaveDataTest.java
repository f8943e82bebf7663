/*
 * Checks GameSaveData's two records against an in-memory store: record 1 holds one sound byte and
 * record 2 the game state. Each test reads results back through a new GameSaveData or through
 * store(). emptyStore runs first so that no records carry over between tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class GameSaveDataTest {
    // Each test starts from an empty in-memory record store, given as the phone host gives it.
    @Before
    public void emptyStore() throws Exception {
        Common emulator = new Common(null);
        // A new manager drops every earlier record, including those from the first half of a test
        // that calls this method again.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        MIDletBridge.setMicroEmulator(emulator);
    }

    // Opened anew for each look, since GameSaveData closes the store after its own use.
    private static RecordStore store() throws Exception {
        return RecordStore.openRecordStore("driftnpark", true);
    }

    @Test
    public void loadOnEmptyStoreStoresDefaults() throws Exception {
        GameSaveData data = new GameSaveData();
        data.load();
        assertTrue(data.firstRun);
        assertFalse(data.started);
        assertEquals(1, data.speed);
        assertEquals(1, data.lives);
        assertFalse(data.muted);
        assertEquals(5, data.ranks.length);
        assertEquals(5, data.flags.length);
        assertEquals("Arlo", data.names[0]);
        assertEquals("Jessamy", data.names[9]);
        assertEquals(50, data.scores[5]);
        assertEquals(10, data.scores[9]);
        assertTrue(data.fresh);
        assertTrue(data.introShown);
        // The first load writes its defaults at once: the sound record and the state record.
        assertEquals(2, store().getNumRecords());

        // A second load finds both records and reads the stored defaults back, so the count stays
        // at two instead of growing.
        GameSaveData again = new GameSaveData();
        again.load();
        assertEquals(2, store().getNumRecords());
        assertTrue(again.firstRun);
        assertEquals(1, again.speed);
        assertEquals(1, again.lives);
        assertEquals(5, again.ranks.length);
        assertArrayEquals(data.names, again.names);
        assertArrayEquals(data.scores, again.scores);
        assertTrue(again.fresh);
        assertTrue(again.introShown);
    }

    @Test
    public void saveStateRoundTripsEveryField() throws Exception {
        GameSaveData data = new GameSaveData();
        data.load();
        // Every stored number and flag gets its own value, so a field read into another's place shows.
        int n = 0;
        // getDeclaredFields includes private fields, hence setAccessible. The check below walks
        // the same array, so each field is compared with its own value.
        Field[] fields = GameSaveData.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // Ints get 1000 plus the running count, bytes get 2 plus it, and booleans alternate.
            // The third primitive field, for example, would get the int 1002, the byte 4 or true.
            if (field.getType() == int.class) field.setInt(data, 1000 + n++);
            else if (field.getType() == byte.class) field.setByte(data, (byte) (2 + n++));
            else if (field.getType() == boolean.class) field.setBoolean(data, n++ % 2 == 0);
        }
        // Set after the loop, which may have given muted false, so the sound is saved as muted.
        data.muted = true;
        // Three entries instead of the default five, so load must restore each array's length.
        data.ranks = new byte[] {7, 8, 9};
        data.flags = new byte[] {1, 0, 1};
        data.names[3] = "Zola";
        data.scores[7] = 77;
        data.save(true);

        GameSaveData back = new GameSaveData();
        back.load();
        for (Field field : fields) {
            if (field.getType().isPrimitive()) assertEquals(field.getName(), field.get(data), field.get(back));
        }
        assertTrue(back.muted);
        assertArrayEquals(data.ranks, back.ranks);
        assertArrayEquals(data.flags, back.flags);
        assertArrayEquals(data.names, back.names);
        assertArrayEquals(data.scores, back.scores);
    }

    @Test
    public void saveSoundOnlyKeepsStoredState() throws Exception {
        GameSaveData data = new GameSaveData();
        data.load();
        // Copied before the sound-only save so that record 2 can be compared byte for byte
        // afterwards.
        byte[] state = store().getRecord(2);
        data.muted = true;
        data.level = 9;
        // level changes only in memory. Only the sound byte may reach the store, and muted true
        // writes 0.
        data.save(false);
        assertEquals(0, store().getRecord(1)[0]);
        assertArrayEquals(state, store().getRecord(2));

        // A sound-only save on an empty store leaves one record; the next save adds the state as record 2.
        emptyStore();
        GameSaveData first = new GameSaveData();
        first.save(false);
        first.load();
        assertEquals(2, store().getNumRecords());
        first.level = 9;
        // This full save follows a load that had already brought the count to two, and a new
        // reader must get level 9 back.
        first.save(true);
        GameSaveData back = new GameSaveData();
        back.load();
        assertEquals(9, back.level);
    }

    @Test
    public void nextInRangeStaysWithinAndReachesBothEnds() {
        BoundedRandom random = new BoundedRandom();
        boolean low = false;
        boolean high = false;
        for (int i = 0; i < 5000; i++) {
            // Both bounds are inclusive. With 5000 draws over the seven values 3 to 9, the chance
            // of missing one end is about (6/7)^5000, so the end check does not flake.
            int value = random.nextInRange(3, 9);
            assertTrue(value >= 3 && value <= 9);
            low |= value == 3;
            high |= value == 9;
        }
        assertTrue(low && high);
    }

    @Test
    public void storedDataRules() throws Exception {
        GameSaveData data = new GameSaveData();
        data.load();

        // A sound byte other than 1 loads as muted.
        store().setRecord(1, new byte[] {2}, 0, 1);
        GameSaveData muted = new GameSaveData();
        muted.load();
        assertTrue(muted.muted);

        // A null name fails the state write only: the stored state stays, the sound setting is written.
        byte[] state = store().getRecord(2);
        data.names[4] = null;
        data.level = 5;
        data.muted = false;
        // Level 5 must not reach record 2, while muted false still writes 1 to record 1, so the
        // sound write does not depend on the state write.
        data.save(true);
        assertArrayEquals(state, store().getRecord(2));
        assertEquals(1, store().getRecord(1)[0]);

        // A state record cut after version, level, started, firstRun, mode and stage loads those
        // and leaves the later fields as they were.
        data.names[4] = "Emrick";
        data.level = 7;
        data.stage = 4;
        data.points = 300;
        data.save(true);
        // Rewrites record 2 with only the first 12 bytes of the state just saved.
        store().setRecord(2, store().getRecord(2), 0, 12);
        GameSaveData cut = new GameSaveData();
        // Set before load so that a field the short record cannot reach keeps 55 instead of a
        // default.
        cut.points = 55;
        cut.load();
        assertEquals(7, cut.level);
        assertEquals(4, cut.stage);
        assertEquals(55, cut.points);
    }
}
