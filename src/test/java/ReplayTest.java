/*
 * Feeds typed text to replayMoves on the shared instance and checks the FEN, MoveNumber,
 * DisplayMsg and Comments: games with tags, side lines, marks and results, FENs, opening names and
 * codes, and word commands. Each test starts a new game with Testing off, since the developer test
 * turns it on.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** X4: what typed text replays: games, FENs, opening names and codes, and the commands. */
class ReplayTest {
    static final chess c = Program.start();

    @BeforeEach
    void newGame() {
        chess.Testing = false;
        c.startGame();
    }

    @Test
    void gamesAndPositions() {
        // The tag, the bracketed side line, the ! and ? marks and the result are skipped; only the
        // main line's six half moves are played.
        assertTrue(c.replayMoves("[Event \"club\"] 1. e4 e5 2. Nf3 (2. Bc4 Nf6) Nc6 3. Bb5! a6? 1/2-1/2", false));
        assertEquals("r1bqkbnr/1ppp1ppp/p1n5/1B2p3/4P3/5N2/PPPP1PPP/RNBQK2R w KQkq - 0 4", Program.fen());
        // Empty text succeeds and leaves the game as it was.
        assertTrue(c.replayMoves("", false));
        assertEquals(6, chess.MoveNumber);
        // A bad move returns false and is named with its side, while the moves before it stay
        // played: MoveNumber is 2.
        assertFalse(c.replayMoves("e4 e5 Ke3", false));
        assertEquals("bad move White Ke3 (0)", chess.DisplayMsg);
        assertEquals(2, chess.MoveNumber);
        assertTrue(c.replayMoves("8/8/8/4k3/8/8/8/KBN5 b - - 0 1", false));
        assertEquals("8/8/8/4k3/8/8/8/KBN5 b - - 0 1", Program.fen());
    }

    @Test
    void openingNamesAndCodes() {
        // An opening name plays its line, here two half moves, shows its code and lists other
        // openings in the comments; a code such as A67 plays 15 half moves.
        assertTrue(c.replayMoves("Sicilian", false));
        assertEquals("B20 Sicilian Defence", chess.DisplayMsg);
        assertEquals(2, chess.MoveNumber);
        assertEquals("other openings include:", chess.Comments[0]);
        assertTrue(Program.comments().contains("B90 Sicilian Defence, Najdorf Variation"));
        assertTrue(c.replayMoves("A67", false));
        assertEquals(15, chess.MoveNumber);
        assertTrue(chess.DisplayMsg.startsWith("A67 Benoni"));
    }

    @Test
    void commands() {
        c.replayMoves("e4 e5", false);
        c.replayMoves("stats", false);
        assertEquals("Current move : 2", chess.Comments[0]);
        c.replayMoves("attack", false);
        // attack sets TestMode to 8; move scores leaves the game at move 2 and ends its comments
        // with finished; commands writes one comment per entry of InpCommands.
        assertEquals(8, chess.TestMode);
        c.replayMoves("move scores", false);
        assertEquals(2, chess.MoveNumber);
        assertEquals("finished", chess.Comments[chess.CommentsIdx - 1]);
        c.replayMoves("commands", false);
        assertEquals(chess.InpCommands.length, chess.CommentsIdx);
        // developer mode only
        assertFalse(c.replayMoves("perft", false));
    }

    @Test
    void developerCommands() {
        chess.Testing = true;
        c.replayMoves("d4 d5", false);
        Program.call("storeHashPos", 4, -35);     // a score kept for this position at depth 4
        assertEquals(-35, Program.call("getHashPos", 4));
        // hash and output each flip a setting, so only a change is checked.
        int hash = chess.Weighting[chess.Set][chess.W_UseHash];
        c.replayMoves("hash", false);
        assertNotEquals(hash, chess.Weighting[chess.Set][chess.W_UseHash]);
        boolean stdout = chess.TestModeStdout;
        c.replayMoves("output", false);
        assertNotEquals(stdout, chess.TestModeStdout);
        c.replayMoves("opening", false);
        assertEquals("d2d4 d7d5", chess.Comments[0]);
        c.replayMoves("level scores", false);
        assertEquals("Moves in MVV/LVA order", chess.Comments[chess.CommentsIdx - 1]);
        c.replayMoves("perft", false);
        assertTrue(chess.Comments[0].startsWith("Level Nodes"), chess.Comments[0]);
        c.replayMoves("thinking 2", false);         // thinks aloud on standard output, then moves
        assertEquals(2, chess.StopSearchCnt);
        assertEquals(3, chess.MoveNumber);
        String[] book = chess.Openings;
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is captured and the book cut to two lines; the finally block restores
        // both even when the command throws.
        chess.Openings = Arrays.copyOf(book, 2);    // the book's first two lines, so that it runs in seconds
        System.setOut(new PrintStream(out, true));
        try {
            c.replayMoves("test openings", false);
        } finally {
            System.setOut(console);
            chess.Openings = book;
        }
        assertFalse(out.toString().contains("bad move"), out.toString());
        assertTrue(out.toString().contains("Num openings : 2"), out.toString());
    }
}
