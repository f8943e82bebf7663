/*
 * Keeps the game's persistent settings, progress, item flags and a ten-entry name and score table
 * in public fields, and moves them to and from an MIDP record store. load reads record 1 into
 * muted and decodes record 2 field by field, or, when fewer than two records exist, fills in
 * defaults and calls save(true) to create them. save writes record 1 from muted and, when asked,
 * record 2 from serialize, with writeRecord choosing between adding and overwriting. serialize and
 * the decoding part of load must visit the fields in exactly the same order and widths, since the
 * stream carries no field names. Every storage error is caught and dropped, so callers get no
 * signal of failure.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Callers read and change the public fields directly; ranks, flags, names and scores stay null
 * until load runs, so load should come before any save(true).
 */
final class GameSaveData {
    /**
     * Private, yet still written and read as part of record 2; load resets it to 0 only on the
     * first-run path.
     */
    private int version = 0;
    public int level = 0;
    public int bonus = 0;
    public byte speed;
    public byte lives;
    
    /**
     * Parallel per-slot arrays: serialize writes flags using the length of ranks, so flags must be
     * at least as long, and load recreates both at the same stored length.
     */
    public byte[] flags;
    public byte[] ranks;
    
    public byte strokes;
    public byte par;
    public int totalScore;
    public int bestTime;
    public int lastTime;
    private int elapsed;
    public byte hole;
    public boolean shownHelp;
    public boolean bonusRound;
    public boolean fresh;
    public boolean loaded;
    
    /**
     * Ten entries each are written and read; every name must be non-null, because writeUTF throws
     * on null, which makes serialize return null.
     */
    public String[] names;
    public int[] scores;
    
    public byte progress;
    public boolean muted;
    public boolean started;
    public boolean firstRun;
    public byte mode;
    public byte stage;
    public int points;
    public int coins;
    public byte theme;
    public boolean introShown;
    public boolean continued;
    public boolean paused;
    public int wins;
    public int losses;
    public int draws;
    public int streak;
    public int best;
    public byte hintLevel;
    boolean soundOn;
    boolean musicOn;
    boolean vibrate;
    boolean inverted;
    boolean locked;
    boolean cheatsUsed;
    public byte world;
    public byte tier;
    public byte skin;
    public byte trail;
    public byte volume;
    public byte gear;
    public byte rank;
    public int distance;
    public int duration;
    public byte direction;
    public byte region;
    public byte kind;
    
    public boolean hasPutter;
    public boolean hasDriver;
    public boolean hasWedge;
    public boolean hasIron;
    public boolean hasBall;
    public boolean hasCap;
    public boolean hasShoes;
    public boolean hasGlove;
    public boolean hasBag;
    public boolean hasCart;
    public boolean hasFlag;
    public boolean hasTrophy;
    public boolean hasMedal;
    public boolean hasBadge;
    public boolean finished;

    // Encodes the game state stored in record 2; returns null if writing fails.
    private byte[] serialize() {
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        byte[] data = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            // Field order here is the file format: it differs from declaration order (hasPutter
            // precedes continued, for instance) and must match load line for line, since a field
            // added or moved on one side only shifts every later read.
            dos.writeInt(this.version);
            dos.writeInt(this.level);
            dos.writeBoolean(this.started);
            dos.writeBoolean(this.firstRun);
            dos.writeByte(this.mode);
            dos.writeByte(this.stage);
            dos.writeInt(this.points);
            dos.writeInt(this.coins);
            dos.writeByte(this.theme);
            dos.writeBoolean(this.introShown);
            dos.writeInt(this.wins);
            dos.writeInt(this.losses);
            dos.writeInt(this.draws);
            dos.writeInt(this.streak);
            dos.writeInt(this.best);
            dos.writeByte(this.hintLevel);
            dos.writeBoolean(this.soundOn);
            dos.writeBoolean(this.musicOn);
            dos.writeBoolean(this.vibrate);
            dos.writeBoolean(this.locked);
            dos.writeBoolean(this.inverted);
            dos.writeBoolean(this.paused);
            dos.writeByte(this.world);
            dos.writeByte(this.tier);
            dos.writeByte(this.skin);
            dos.writeByte(this.trail);
            dos.writeByte(this.volume);
            dos.writeBoolean(this.cheatsUsed);
            dos.writeByte(this.gear);
            dos.writeByte(this.rank);
            dos.writeInt(this.distance);
            dos.writeInt(this.duration);
            dos.writeByte(this.direction);
            dos.writeByte(this.kind);
            dos.writeBoolean(this.hasPutter);
            dos.writeBoolean(this.continued);
            dos.writeBoolean(this.hasDriver);
            dos.writeBoolean(this.hasWedge);
            dos.writeBoolean(this.hasIron);
            dos.writeBoolean(this.hasBall);
            dos.writeBoolean(this.hasCap);
            dos.writeBoolean(this.hasShoes);
            dos.writeBoolean(this.hasGlove);
            dos.writeBoolean(this.hasBag);
            dos.writeBoolean(this.hasCart);
            dos.writeBoolean(this.hasFlag);
            dos.writeBoolean(this.hasTrophy);
            dos.writeBoolean(this.hasMedal);
            dos.writeBoolean(this.hasBadge);
            // The slot count is stored as one signed byte, so this layout holds lengths up to 127;
            // with the default 5 slots the record carries 1 + 5 + 5 bytes here.
            byte slotCount = (byte) this.ranks.length;
            dos.writeByte(slotCount);
            
            for (int index = 0; index < slotCount; index++) dos.writeByte(this.ranks[index]);
            for (int index = 0; index < slotCount; index++) dos.writeByte(this.flags[index]);
            
            dos.writeBoolean(this.finished);
            dos.writeByte(this.strokes);
            dos.writeByte(this.par);
            dos.writeInt(this.totalScore);
            dos.writeInt(this.bestTime);
            dos.writeInt(this.lastTime);
            dos.writeInt(this.elapsed);
            dos.writeByte(this.hole);
            dos.writeBoolean(this.shownHelp);
            dos.writeByte(this.progress);
            dos.writeBoolean(this.bonusRound);
            dos.writeInt(this.bonus);
            dos.writeByte(this.speed);
            dos.writeByte(this.lives);
            dos.writeByte(this.region);
            dos.writeBoolean(this.fresh);
            dos.writeBoolean(this.loaded);
            
            // writeUTF stores modified UTF-8 behind a two-byte length, so the record size varies
            // with the names.
            for (int index = 0; index < 10; index++) dos.writeUTF(this.names[index]);
            for (int index = 0; index < 10; index++) dos.writeInt(this.scores[index]);
            
            // Reached only when every write succeeded; on any exception data stays null.
            data = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            // Each close has its own try so a failure on one still lets the other run; dos goes
            // first because it wraps bos.
            try { dos.close(); } catch (Exception e) {}
            try { bos.close(); } catch (Exception e) {}
        }
        return data;
    }

    // Adds the record when the store does not hold it yet, otherwise overwrites it.
    private void writeRecord(RecordStore rs, byte[] data, int recordId) {
        try {
            // Record IDs in a store start at 1 and grow by one per add, so an ID above the current
            // count means the record does not exist yet. On an empty store save adds record 1 (1 >
            // 0) and then record 2 (2 > 1); on later saves both take setRecord. A null data throws
            // here and is swallowed, leaving the record untouched.
            if (recordId > rs.getNumRecords()) { rs.addRecord(data, 0, data.length); return; }
            rs.setRecord(recordId, data, 0, data.length);
        } catch (Exception e) {
        }
    }

    // Record 1 holds the sound setting, record 2 the serialized game state.
    public final void save(boolean saveState) {
        RecordStore rs = null;
        byte[] configData = new byte[1];
        try {
            // Opened with create set, so the first save on a device makes the store.
            rs = RecordStore.openRecordStore("driftnpark", true);
            // Record 1 is one byte, 1 when sound is on and 0 when muted; load reverses this with
            // != 1.
            if (!this.muted) configData[0] = 1; else configData[0] = 0;
            this.writeRecord(rs, configData, 1);
            // With saveState false only record 1 is written; on a store that was empty this leaves
            // a single record, and the next load, seeing fewer than two, resets everything to
            // defaults.
            if (saveState) this.writeRecord(rs, this.serialize(), 2);
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // Loads saved data, or initializes and stores defaults when no save exists yet.
    public final void load() {
        RecordStore rs = null;
        byte[] configData = null;
        byte[] stateData = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore("driftnpark", true);
            int count = rs.getNumRecords();
            // Fewer than two records means no full save exists. The store is closed before
            // save(true) reopens it, and the defaults, above all the four arrays, must be set
            // first because serialize dereferences them; fields not assigned here keep their
            // current values, zero or false on a new object.
            if (count < 2) {
                rs.closeRecordStore();
                this.firstRun = true;
                this.started = false;
                this.version = 0;
                this.level = 0;
                this.speed = 1;
                this.lives = 1;
                this.muted = false;
                this.ranks = new byte[5];
                this.flags = new byte[5];
                this.names = new String[10];
                this.scores = new int[10];
                // Default table: ten placeholder names, with scores running 50 down to 10 across
                // entries 0 to 4 and again across 5 to 9.
                this.names[0] = "Arlo"; this.names[1] = "Bexley"; this.names[2] = "Corwin"; this.names[3] = "Dashel"; this.names[4] = "Emrick";
                this.names[5] = "Fenwick"; this.names[6] = "Garrow"; this.names[7] = "Hollis"; this.names[8] = "Ivor"; this.names[9] = "Jessamy";
                this.scores[0] = 50; this.scores[1] = 40; this.scores[2] = 30; this.scores[3] = 20; this.scores[4] = 10;
                this.scores[5] = 50; this.scores[6] = 40; this.scores[7] = 30; this.scores[8] = 20; this.scores[9] = 10;
                this.fresh = true;
                this.introShown = true;
                this.save(true);
                return;
            }
            configData = rs.getRecord(1);
            // Any byte other than 1 counts as muted.
            this.muted = configData[0] != 1;
            stateData = rs.getRecord(2);
            // Inner try: if record 2 is short or malformed, decoding stops at the failing read,
            // fields already read keep their new values, the rest keep their old ones, and the
            // store is still closed below.
            try {
                dis = new DataInputStream(new ByteArrayInputStream(stateData));
                this.version = dis.readInt();
                this.level = dis.readInt();
                this.started = dis.readBoolean();
                this.firstRun = dis.readBoolean();
                this.mode = dis.readByte();
                this.stage = dis.readByte();
                this.points = dis.readInt();
                this.coins = dis.readInt();
                this.theme = dis.readByte();
                this.introShown = dis.readBoolean();
                this.wins = dis.readInt();
                this.losses = dis.readInt();
                this.draws = dis.readInt();
                this.streak = dis.readInt();
                this.best = dis.readInt();
                this.hintLevel = dis.readByte();
                this.soundOn = dis.readBoolean();
                this.musicOn = dis.readBoolean();
                this.vibrate = dis.readBoolean();
                this.locked = dis.readBoolean();
                this.inverted = dis.readBoolean();
                this.paused = dis.readBoolean();
                this.world = dis.readByte();
                this.tier = dis.readByte();
                this.skin = dis.readByte();
                this.trail = dis.readByte();
                this.volume = dis.readByte();
                this.cheatsUsed = dis.readBoolean();
                this.gear = dis.readByte();
                this.rank = dis.readByte();
                this.distance = dis.readInt();
                this.duration = dis.readInt();
                this.direction = dis.readByte();
                this.kind = dis.readByte();
                this.hasPutter = dis.readBoolean();
                this.continued = dis.readBoolean();
                this.hasDriver = dis.readBoolean();
                this.hasWedge = dis.readBoolean();
                this.hasIron = dis.readBoolean();
                this.hasBall = dis.readBoolean();
                this.hasCap = dis.readBoolean();
                this.hasShoes = dis.readBoolean();
                this.hasGlove = dis.readBoolean();
                this.hasBag = dis.readBoolean();
                this.hasCart = dis.readBoolean();
                this.hasFlag = dis.readBoolean();
                this.hasTrophy = dis.readBoolean();
                this.hasMedal = dis.readBoolean();
                this.hasBadge = dis.readBoolean();
                // Arrays are sized from the stored count, so a save holding a different number of
                // slots still decodes; a negative count throws NegativeArraySizeException, which
                // the inner catch drops.
                byte slotCount = dis.readByte();
                this.ranks = new byte[slotCount];
                this.flags = new byte[slotCount];
                
                for (int index = 0; index < slotCount; index++) this.ranks[index] = dis.readByte();
                for (int index = 0; index < slotCount; index++) this.flags[index] = dis.readByte();
                
                this.finished = dis.readBoolean();
                this.strokes = dis.readByte();
                this.par = dis.readByte();
                this.totalScore = dis.readInt();
                this.bestTime = dis.readInt();
                this.lastTime = dis.readInt();
                this.elapsed = dis.readInt();
                this.hole = dis.readByte();
                this.shownHelp = dis.readBoolean();
                this.progress = dis.readByte();
                this.bonusRound = dis.readBoolean();
                this.bonus = dis.readInt();
                this.speed = dis.readByte();
                this.lives = dis.readByte();
                this.region = dis.readByte();
                this.fresh = dis.readBoolean();
                this.loaded = dis.readBoolean();
                // Fresh arrays of ten are made before reading, so a read that fails partway leaves
                // later entries null or 0.
                this.names = new String[10];
                this.scores = new int[10];
                
                for (int index = 0; index < 10; index++) this.names[index] = dis.readUTF();
                for (int index = 0; index < 10; index++) this.scores[index] = dis.readInt();
            } catch (Exception e) {
            } finally {
                try { dis.close(); } catch (Exception e) {}
            }
            // Reached even when decoding failed, because the inner catch absorbs those errors.
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
