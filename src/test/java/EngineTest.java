/*
 * Starts the program in a child JVM in engine or ics mode, writes a fixed xboard session to its
 * standard input and checks the moves it prints. Both modes must give the same five move answers,
 * and ics mode must print a seek line before its features.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** S2, S3 and E1: the engine started as the README says answers a piped xboard session. */
class EngineTest {

    /**
     * After White's e2e4, e2e5 names an empty square and gets no answer; the closing quit lets the
     * process exit for waitFor.
     */
    static final String SESSION = "xboard\nprotover 2\nnew\nst 1\ne2e4\ne2e5\nforce\nd2d4\ngo\n"
            + "force\nnew\ne2e4\nlevel 40 1 0\nd2d4\nlevel 40 0:30 0\nb1c3\nresult 1-0 {}\nquit\n";

    static List<String> run(String mode) throws Exception {
        // The child uses the test's class folder and preferences root, and with DISPLAY removed it
        // has no X display to open a window on.
        String classes = new File(chess.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-cp", classes, "chess", mode);
        pb.environment().remove("DISPLAY");
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process p = pb.start();
        // Closing the stream after the session ends the input the engine reads.
        try (OutputStream in = p.getOutputStream()) {
            in.write(SESSION.getBytes(StandardCharsets.US_ASCII));
        }
        assertTrue(p.waitFor(90, TimeUnit.SECONDS), "engine did not quit");
        assertEquals(0, p.exitValue());
        return List.of(new String(p.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).split("\n"));
    }

    static void assertPlayed(List<String> out) {
        assertTrue(out.contains("feature done=1"), out.toString());
        // e2e4, go after force, e2e4 after force and new, d2d4, b1c3 after a base time in minutes
        // and seconds: five answers; e2e5 gets none
        List<String> moves = out.stream().filter(l -> l.startsWith("move ")).toList();
        assertEquals(5, moves.size(), out.toString());
        for (String m : moves) assertTrue(m.matches("move [a-h][1-8][a-h][1-8]"), m);
        // The first answer replies to 1. e4, so it must move a black pawn from the seventh rank by
        // one or two squares.
        assertTrue(moves.get(0).matches("move [a-h]7[a-h][65]"), moves.get(0));
    }

    @Test
    void engineAnswersXboard() throws Exception {
        assertPlayed(run("engine"));
    }

    @Test
    void icsGreetsThenPlaysLikeTheEngine() throws Exception {
        List<String> out = run("ics");
        assertTrue(out.indexOf("seek 5 0") >= 0 && out.indexOf("seek 5 0") < out.indexOf("feature done=1"), out.toString());
        assertPlayed(out);
    }
}
