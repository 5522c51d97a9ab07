/*
 * Opens the real window through chess.main, its game loop running on its own thread, and clicks it
 * with java.awt.Robot at screen points offset from the panel. The loop changes the static fields
 * while a test runs, so each step polls for the state it expects with waitFor instead of calling
 * the loop's steps. Dialog tests find the showing JDialog, read its text area, then fill its field
 * and press OK on the Swing event thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** G1, G3, G4, G5, T4, X1, X2: the window as main opens it, its game loop running, clicked by a robot. */
class GamePlayTest {
    static Robot robot;

    @BeforeAll
    static void openWindow() throws Exception {
        // Removing the saved node opens the window with default settings; moving StartProgram back
        // 10 seconds skips the start-up screen.
        Preferences.userRoot().node("chess").removeNode();
        chess.main(new String[0]);
        chess.StartProgram -= 10000;                // past the start-up screen
        robot = new Robot();
        robot.setAutoDelay(40);
    }

    @BeforeEach
    void newGame() {
        // The previous test may have left the computer thinking, so a settled mode is awaited
        // before a level 0 computer game and a new board are set up.
        waitFor(() -> chess.GameMode == chess.HUMAN_TO_MOVE || chess.GameMode == chess.FINISHED);
        chess.PlayMode = chess.HUMAN_VS_COMP;
        chess.Level = 0;
        click(640, 340);                            // New Game
        waitFor(() -> chess.MoveNumber == 0 && chess.GameMode == chess.HUMAN_TO_MOVE);
    }

    static void click(int x, int y) {
        // The panel's screen position is read on each click, and waitForIdle lets the event queue
        // handle the press and release before the test goes on.
        Point p = chess.Chess.getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    static void click(String square) {
        click(Program.x(square), Program.y(square));
    }

    static void waitFor(BooleanSupplier done) {
        // Polls every 50 ms for up to 60 seconds; a condition already true returns at once.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            robot.delay(50);
        }
    }

    @Test
    void aMovePlayedWithTheMouseIsAnsweredFromTheBook() {
        click("e2");
        click("e4");
        waitFor(() -> chess.MoveNumber == 2 && chess.GameMode == chess.HUMAN_TO_MOVE);
        // The book reply's name starts with a letter from A to E and two digits and is also the
        // message shown; the computer plays Black only.
        assertTrue(chess.OpeningName.matches("[A-E][0-9][0-9] .*"), chess.OpeningName);
        assertEquals(chess.OpeningName, chess.DisplayMsg);
        assertTrue(chess.ComputerTurn[1] && !chess.ComputerTurn[0]);
    }

    @Test
    void playMakesTheComputerMoveForTheSideToMove() {
        click(640, 280);                            // Play
        // Play makes the computer take White's move, so Black is to move and White becomes a
        // computer side.
        waitFor(() -> chess.MoveNumber == 1 && chess.GameMode == chess.HUMAN_TO_MOVE);
        assertEquals(chess.BLACK, chess.SideToMove);
        assertTrue(chess.ComputerTurn[0]);
    }

    @Test
    void gameDialogShowsTheRecordAndReplaysWhatIsEntered() throws Exception {
        click("d2");
        click("d4");
        waitFor(() -> chess.MoveNumber == 2 && chess.GameMode == chess.HUMAN_TO_MOVE);
        click(610, 540);                            // GAME
        // The dialog shows the game so far, d4 as move 1, and the text typed replays e4 e5 Nf3
        // from the start.
        String record = answer("e4 e5 Nf3");
        assertTrue(record.contains("\n  1.  d4 "), record);
        // the replay tries each candidate move on the board, so only the position it ends with is waited for
        waitFor(() -> Program.fen().equals("rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - 1 2"));
    }

    @Test
    void fenDialogShowsThePositionAndSetsTheOneEntered() throws Exception {
        click(670, 540);                            // FEN
        String fen = answer("8/8/8/4k3/8/8/8/KBN5 w - - 0 1");
        // The FEN dialog shows the current position, here the new game's, before the entered one
        // is set.
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", fen);
        waitFor(() -> Program.fen().equals("8/8/8/4k3/8/8/8/KBN5 w - - 0 1"));
    }

    @Test
    void newGameAfterAMateTakesMovesForBothSidesInJustABoard() throws Exception {
        click(670, 540);                            // FEN
        answer("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
        // Ra8 mates on the back rank; the game then switches to Just a board, and after New Game
        // both sides' moves are clicked by hand, waiting for the loop between them.
        click("a1");
        click("a8");
        waitFor(() -> chess.GameMode == chess.CHECKMATE);
        click(570, 97);                             // Options
        click(600, 185);                            // play mode: Just a board
        assertEquals(chess.HUMAN_VS_HUMAN, chess.PlayMode);
        click(570, 62);                             // Game
        click(640, 340);                            // New Game
        for (String move : "e2e4 e7e5".split(" ")) {
            click(move.substring(0, 2));
            click(move.substring(2));
            waitFor(() -> chess.GameMode == chess.HUMAN_TO_MOVE);
        }
        assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq e6 0 2", Program.fen());
    }

    @Test
    void theHumansFallenFlagEndsTheGame() {
        click(710, 97);                             // Timers
        click(600, 215);                            // 5 minutes each
        click(570, 62);                             // Game
        click("e2");
        click("e4");
        waitFor(() -> chess.MoveNumber == 2 && chess.GameMode == chess.HUMAN_TO_MOVE);
        // Moving TimeStart back 300000 ms spends White's five minutes at once; TimeIdx is put back
        // to 0 for the tests that follow.
        chess.TimeStart -= 300000;                  // five minutes pass with the human to move
        waitFor(() -> chess.GameMode == chess.FINISHED);
        assertEquals(0, chess.WhiteTime);
        assertEquals("Out of time !", chess.FinishMsg);
        chess.TimeIdx = 0;
    }

    static JDialog dialog() {
        waitFor(() -> showingDialog() != null);
        return showingDialog();
    }

    static JDialog showingDialog() {
        for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
        return null;
    }

    /** The first component of the type, and with the text if one is given, inside the container. */
    @SuppressWarnings("unchecked")
    static <T> T find(Container in, Class<T> type, String text) {
        for (Component c : in.getComponents()) {
            // Searches depth first through nested containers; a text, when given, is compared with
            // the component's label as a JButton.
            if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) return (T) c;
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Reads what the dialog shows, types the text in its field and presses OK. */
    static String answer(String text) throws Exception {
        JDialog d = dialog();
        String shown = find(d, JTextArea.class, null).getText();
        // The shown text is read first; the field is filled and OK pressed on the event thread,
        // and the call returns once no dialog shows.
        SwingUtilities.invokeAndWait(() -> {
            find(d, JTextField.class, null).setText(text);
            find(d, JButton.class, "OK").doClick();
        });
        waitFor(() -> showingDialog() == null);
        return shown;
    }
}
