/*
 * Keeps one GameSaveData for the MIDlet's whole run: it is created and loaded only on the first
 * start, and destroyApp saves it with the full state, not just the sound byte.
 */
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private GameSaveData saveData;

    // Loads the saved game once; the host calls startApp again after a pause.
    protected void startApp() {
        if (this.saveData == null) {
            this.saveData = new GameSaveData();
            this.saveData.load();
        }
    }

    protected void pauseApp() {
    }

    // Stores the game when the host ends it.
    protected void destroyApp(boolean unconditional) {
        this.saveData.save(true);
    }
}
