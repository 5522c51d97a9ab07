import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Test helper: starts the program the way init() does (without a window unless a test opens one)
 * and reaches the program's private steps by name.
 */
final class Program {
    private static boolean started;

    static chess start() {
        if (!started) {
            try {
                // each test JVM starts from no saved settings or game
                Preferences.userRoot().node("chess").removeNode();
            } catch (BackingStoreException e) {
                throw new AssertionError(e);
            }
            chess.Chess.init();
            chess.StartProgram -= 10000; // past the start-up screen's five seconds
            chess.LoadedFonts = true;    // paint() loads them, and without a window nothing paints
            // Without a window no piece slides, so the game loop would wait forever; the tests
            // take its steps themselves, and the loop is stopped so that it cannot race them.
            chess.GameMode = chess.EXIT;
            try {
                chess.Chess.t.join(5000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            chess.GameMode = chess.HUMAN_TO_MOVE;
            started = true;
        }
        return chess.Chess;
    }

    static Object call(String name, Object... args) {
        try {
            for (Method m : chess.class.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(chess.Chess, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
        throw new AssertionError("no method " + name);
    }

    /** A press and a release at one point of the panel, as a mouse click sends them. */
    static void click(int x, int y) {
        chess.Chess.mousePressed(new MouseEvent(chess.Chess, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
        chess.Chess.mouseReleased(new MouseEvent(chess.Chess, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
    }

    /** Clicks a square named as a user sees it (e2), White at the bottom. */
    static void click(String square) {
        drag(square, square);
    }

    /** Presses on one square and releases on another. */
    static void drag(String from, String to) {
        chess.Chess.mousePressed(new MouseEvent(chess.Chess, MouseEvent.MOUSE_PRESSED, 0, 0, x(from), y(from), 1, false));
        chess.Chess.mouseReleased(new MouseEvent(chess.Chess, MouseEvent.MOUSE_RELEASED, 0, 0, x(to), y(to), 1, false));
    }

    static int x(String square) {
        return 40 + (square.charAt(0) - 'a') * chess.SqSize;
    }

    static int y(String square) {
        return 40 + ('8' - square.charAt(1)) * chess.SqSize;
    }

    /** Clicks a tab: 0 Game, 1 Appearance, 2 Options, 3 Timers, 4 Set position, 5 Coach. */
    static void tab(int mode) {
        click(570 + mode % 2 * 140, 62 + mode / 2 * 35);
    }

    /** The comments the program shows, in order. */
    static List<String> comments() {
        return Arrays.asList(chess.Comments).subList(0, chess.CommentsIdx);
    }

    static String fen() {
        return (String) call("buildFen", 2);
    }
}
