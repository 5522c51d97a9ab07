/*
 * Saves the settings and then exits the JVM when the window starts closing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameListener extends WindowAdapter {

    public void windowClosing(WindowEvent e) {
        chess.Chess.saveSettings();
        System.exit(0);
    }
}
