import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** G5's book: every line of openings.txt replays and is recognised under its own name. */
class OpeningBookTest {

    @Test
    void everyBookLineReplaysAndIsInBook() {
        chess c = Program.start();
        int lines = 0;
        for (int i = 0; chess.Openings[i] != null; i++, lines++) {
            c.startGame();
            assertTrue(c.replayMoves(chess.Openings[i], false), chess.Openings[i] + ": " + chess.DisplayMsg);
            assertTrue((Boolean) Program.call("inBook", true), chess.Openings[i]);
            assertEquals(chess.OpeningNames[i], chess.OpeningName);
        }
        assertTrue(lines >= 20);
    }
}
