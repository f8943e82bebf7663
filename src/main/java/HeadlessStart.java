/*
 * Arguments reach the host unchanged, so they carry its options and the MIDlet class name, as
 * GameMIDletTest shows.
 */
import org.microemu.app.Headless;

// Starts a MIDlet in MicroEmulator's headless phone host, then ends the JVM: the host returns
// once startApp has run, but leaves a key timer thread running that would keep the JVM alive.
public class HeadlessStart {
    public static void main(String[] args) {
        Headless.main(args);
        System.exit(0);
    }
}
