import java.lang.reflect.Method;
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

    static String fen() {
        return (String) call("buildFen", 2);
    }
}
