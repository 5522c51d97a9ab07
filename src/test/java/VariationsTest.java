/*
 * Each test picks variations through the Options tab and its Variations screen, then checks the
 * game against that choice. choose drives the clicks and confirms the chosen variation. squares
 * lets a table's start position be compared with the current FEN. ends replays a game and reads
 * its finish message.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** T3: each variation chosen on its screen starts with its own position and rules and ends by its own rule. */
class VariationsTest {
    static final chess c = Program.start();

    static void choose(int variation) {
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.tab(chess.DM_OPTIONS);
        Program.click(640, 445);                    // Chess Variations
        assertEquals(chess.DM_VARIATIONS, chess.DisplayMode);
        // Rows lie 20 pixels apart from y = 190, so variation 3 is clicked at y = 250.
        Program.click(600, 190 + variation * 20);
        assertEquals(variation, chess.Variation);
    }

    /** The board and side to move of a FEN, each empty square written as 1. */
    static String squares(String fen) {
        StringBuilder b = new StringBuilder();
        for (String rank : fen.split(" ")[0].split("/")) {
            // Digits expand to that many 1s, so "3" becomes "111".
            for (char ch : rank.toCharArray()) b.append(Character.isDigit(ch) ? "1".repeat(ch - '0') : "" + ch);
            // Pads a short rank to eight squares: "4k" counts 4 + 1 = 5, so three 1s follow.
            b.append("1".repeat(8 - (int) rank.chars().map(ch -> Character.isDigit(ch) ? ch - '0' : 1).sum())).append('/');
        }
        // Keeps only the board and side to move, the two fields a table start position may hold.
        return b + fen.split(" ")[1];
    }

    static void ends(String moves, String message) {
        assertTrue(c.replayMoves(moves, false), chess.DisplayMsg);
        assertTrue((Boolean) Program.call("finished", true), moves);
        assertEquals(message, chess.FinishMsg);
    }

    @Test
    void eachVariationStartsWithItsOwnPosition() {
        for (int v = 1; v < chess.Variations.length; v++) {
            choose(v);
            // The limit of -1 keeps trailing empty fields, so field 3 exists even when empty,
            // which means the standard start.
            String start = chess.Variations[v].split("\\|", -1)[3];
            if (start.isEmpty()) start = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w";
            assertEquals(squares(start), squares(Program.fen()), chess.Variations[v]);
        }
        // The same button now reads Stop Variation; stopping must clear all three rule flags.
        Program.click(640, 445);                    // Stop Variation
        assertEquals(0, chess.Variation);
        assertFalse(chess.VarNoChkmt || chess.VarMustCapture || chess.VarCannotCheck);
    }

    @Test
    void eachVariationEndsByItsOwnRule() {
        choose(1);
        ends("e4 e5 Bc4 Nc6 Bxf7+ Kxf7 Qh5+ Ke7 Qxe5+", "3 Checks!");
        choose(2);
        ends("d4 e5 dxe5 d6 exd6 Qxd6 Qxd6", "Queens are now extinct!");
        choose(3);
        ends("8/8/8/8/6K1/8/krbnNBR1/qrbnNBRQ w - - 0 1 Kg5 Ka3 Kh6 Ka4 Kg7 Ka5 Kg8", "The race is won!");
        choose(4);
        ends("r3k3/8/8/8/8/8/8/P7 b - - 0 1 Rxa1", "The hordes have been stopped!");
        choose(8);
        ends("8/8/8/8/8/8/1p6/R7 b - - 0 1 bxa1", "White has won!");
    }

    @Test
    void variationRulesOnMoves() {
        choose(7);                                  // no capture of one's own kind
        assertFalse(c.replayMoves("e4 d5 exd5", false));
        assertTrue(c.replayMoves("e4 Nf6 Nc3 Nxe4", false), chess.DisplayMsg);
        choose(8);                                  // captures are compulsory
        assertFalse(c.replayMoves("e4 d5 Nf3", false));
        choose(9);                                  // a taken piece goes back to its start
        // The captured black pawn returns to d7, so Black's second rank stays full.
        assertTrue(c.replayMoves("e4 d5 exd5", false));
        assertTrue(Program.fen().startsWith("rnbqkbnr/pppppppp/8/3P4/"), Program.fen());
    }
}
