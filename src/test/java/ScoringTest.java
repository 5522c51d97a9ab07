import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** T6, X4: the scoring command, and a position scoring as its mirror does with the sign changed. */
class ScoringTest {
    static final chess c = Program.start();

    /** Replays the text, then the typed command "scoring", and reads the score it reports. */
    static int score(String position) {
        assertTrue(c.replayMoves(position, false), chess.DisplayMsg);
        // as a move or a tab click does; twice, so that each side's mobility is counted against
        // the other side's attacks in this position, not the last one's
        Program.call("initBoardCounts");
        Program.call("initBoardCounts");
        assertTrue(c.replayMoves("scoring", false));
        for (int i = 0; i < chess.CommentsIdx; i++) {
            String line = chess.Comments[i];
            if (line.matches("score = -?[0-9]+")) return Integer.parseInt(line.substring(8));
            if (line.matches(".* vs K=-?[0-9]+")) return Integer.parseInt(line.replaceAll(".*=", ""));
        }
        throw new AssertionError("no score for " + position);
    }

    /** Colours swapped and ranks flipped, the side to move too. */
    static String mirror(String fen) {
        String[] f = fen.split(" ");
        String[] ranks = f[0].split("/");
        StringBuilder b = new StringBuilder();
        for (int i = 7; i >= 0; i--) b.append(swapCase(ranks[i])).append(i > 0 ? "/" : "");
        return b + (f[1].equals("w") ? " b " : " w ") + swapCase(f[2]) + " - 0 1";
    }

    static String swapCase(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) b.append(Character.isUpperCase(ch) ? Character.toLowerCase(ch) : Character.toUpperCase(ch));
        return b.toString();
    }

    @Test
    void startPositionIsEven() {
        assertEquals(0, score("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1"));
        assertTrue(chess.Comments[chess.CommentsIdx - 1].startsWith("The position is even"));
    }

    @Test
    void mirroredPositionsScoreTheSameWithTheSignChanged() {
        c.replayMoves("e4 e5 Nf3 Nc6 Bc4 Bc5", false);
        String[] positions = {
            Program.fen(),                                       // mobility
            "rnbqkbnr/ppp2ppp/3p4/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq - 0 3", // bishops at home
            "4k3/4p3/8/3P4/8/8/2P5/4K3 w - - 0 1",               // an advanced pawn
            "4k3/8/8/8/2b5/6P1/5P1P/4K2R w K - 0 1",             // fianchetto, light bishop
        };
        for (String p : positions) {
            assertEquals(score(p), -score(mirror(p)), p);
        }
    }

    @Test
    void aLoneKingOnH7StandsAsBadlyAsOnA7() {
        // the same position mirrored from side to side: the king table is symmetric
        assertEquals(score("8/7k/8/8/8/8/8/K6R w - - 0 1"), score("8/k7/8/8/8/8/8/R6K w - - 0 1"));
    }

    @Test
    void separatedPawnsAgainstALoneKingCountTheirOwnKingsDistance() {
        // the lone king's place counts only right in front of a pawn (a design asymmetry of these
        // endings keeps them out of the mirror test)
        assertEquals(score("8/8/2k5/8/1p1p4/8/8/7K w - - 0 1"), score("8/8/2k5/8/1p1p4/8/8/K7 w - - 0 1"));
        assertTrue(score("8/8/2k5/8/1p1p4/8/8/7K w - - 0 1") < score("8/k7/8/8/1p1p4/8/8/7K w - - 0 1"));
    }

    @Test
    void aKnightMarksAllFourSquaresNearItForTheKing() {
        c.replayMoves("4k3/pp6/3n4/8/8/8/PP6/4K3 w - - 0 1", false);
        c.replayMoves("position", false);
        for (String square : new String[] {"f4", "b4", "f8", "b8"}) {
            c.replayMoves("position " + square, false);
            assertTrue(Program.comments().contains("WK = 4"), square);
        }
    }

    @Test
    void aBishopIsDrawnTowardTheEnemyKing() {
        c.replayMoves("4k3/8/8/8/8/8/8/B3K3 w - - 0 1", false);
        c.replayMoves("position", false);
        c.replayMoves("position b5", false);   // on the diagonal to the king's e8
        assertTrue(Program.comments().contains("WB = 4"), Program.comments().toString());
    }

    @Test
    void connectedRooksGetTheirBonus() {
        score("r3k2r/8/8/8/8/8/6K1/R6R w - - 0 1");
        assertTrue(Program.comments().contains("rook positioning=10"));
    }
}
