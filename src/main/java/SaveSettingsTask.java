import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

final class SaveSettingsTask implements Runnable {

    public void run() {          
        // Prints a trace line, then saves on whichever thread runs this task.
        System.out.println("save3 settings");
        chess.Chess.saveSettings();
        try {
            // Run as a shutdown hook, beside the preferences' own one: write them out now.
            Preferences.userRoot().node(chess.class.getName()).flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }
}
