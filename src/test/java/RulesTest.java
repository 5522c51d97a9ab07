/*
 * Checks move legality, FEN output, the game record, end-of-game messages and variations through
 * replayMoves, synthetic clicks and private steps reached with Program.call. After each test
 * Variation goes back to 0 and a game is started, so a variant cannot carry into the next test on
 * the shared instance.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** G2, G4, T3, X1, X2, X4, K1: moves, FEN, the game record and the variation rules. */
class RulesTest {
    static final chess c = Program.start();
    /**
     * The trailing space lets a move be appended straight after the FEN.
     */
    static final String PAWN_ON_E7 = "8/4P3/8/8/8/k7/8/K7 w - - 0 1 ";

    @AfterEach
    void normalChess() {
        chess.Variation = 0;
        c.startGame();
    }

    @Test
    void typedPromotionLettersMatchTheQueenMade() {
        // A queen promotion is accepted typed as e8q or e7e8q, while e8n is refused as a bad move.
        assertTrue(c.replayMoves(PAWN_ON_E7 + "e8q", false), chess.DisplayMsg);
        assertTrue(Program.fen().startsWith("4Q3/"), Program.fen());
        assertTrue(c.replayMoves(PAWN_ON_E7 + "e7e8q", false), chess.DisplayMsg);
        assertFalse(c.replayMoves(PAWN_ON_E7 + "e8n", false));
        assertTrue(chess.DisplayMsg.startsWith("bad move"));
    }

    @Test
    void fenWritesTheLastEmptySquaresAndTheHalfMoveClock() {
        c.replayMoves("e4 e5 Nf3 Nc6 Bc4 Bc5 O-O", false);
        // The clock counts the five half moves since the last pawn move, Nf3 to O-O; the second
        // line shows the start position again with clock 4 and full move 3.
        assertEquals("r1bqk1nr/pppp1ppp/2n5/2b1p3/2B1P3/5N2/PPPP1PPP/RNBQ1RK1 b kq - 5 4", Program.fen());
        c.replayMoves("Nf3 Nf6 Ng1 Ng8", false);
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 4 3", Program.fen());
    }

    @Test
    void gameRecordShowsCapturesAndCastling() {
        c.replayMoves("e4 d5 exd5 Qxd5 Nf3 Bg4 Be2 Nc6 O-O", false);
        String record = (String) Program.call("getGameHistory", true, -2);
        assertTrue(record.matches("(?s).*2\\.  exd5 +Qxd5 .*5\\.  O-O\\s*"), record);
    }

    @Test
    void stalemateIsRecordedAsADrawThatReplays() {
        // 19 half moves end in stalemate; the record ends with the draw result and replays to the
        // same move count.
        assertTrue(c.replayMoves("e3 a5 Qh5 Ra6 Qxa5 h5 h4 Rah6 Qxc7 f6 Qxd7+ Kf7 Qxb7 Qd3 Qxb8 Qh7 Qxc8 Kg6 Qe6", false), chess.DisplayMsg);
        assertTrue((Boolean) Program.call("finished", true));
        assertEquals("Stalemate !", chess.FinishMsg);
        String record = (String) Program.call("getGameHistory", true, -1);
        assertTrue(record.endsWith("Qe6 1/2-1/2"), record);
        assertTrue(c.replayMoves(record, false), chess.DisplayMsg);
        assertEquals(19, chess.MoveNumber);
    }

    @Test
    void aFenAfterAFinishedGameIsPlayedOn() {
        c.replayMoves("k7/8/2Q5/8/8/8/8/7K w - - 0 1", false);
        chess.GameMode = chess.HUMAN_TO_MOVE;
        // Qb6 leaves the black king on a8 with no move and not in check, so the game is finished;
        // a new FEN then clears the finish message and the drag is played.
        Program.drag("c6", "b6");
        assertTrue((Boolean) Program.call("finished", true)); // the game loop's step after the move
        assertEquals(chess.FINISHED, chess.GameMode);
        c.replayMoves("4k3/8/8/8/8/8/3p4/4K3 w - - 0 1", false);
        assertEquals("", chess.FinishMsg);
        Program.drag("e1", "d2");
        assertEquals("4k3/8/8/8/8/8/3K4/8 b - - 0 1", Program.fen());
    }

    @Test
    void checkmateRepetitionAndCheckGiveTheirMessages() {
        c.replayMoves("f3 e5 g4 Qh4", false);
        assertTrue((Boolean) Program.call("finished", true));
        assertEquals("Checkmate !", chess.FinishMsg);
        chess.PlayMode = chess.HUMAN_VS_HUMAN;
        c.startGame();
        for (String move : "g1f3 g8f6 f3g1 f6g8 g1f3 g8f6 f3g1 f6g8 g1f3 g8f6 f3g1 f6g8".split(" ")) {
            // Without a window nothing slides, so the mode is set back before each click; three
            // rounds of knight moves repeat the start position.
            chess.GameMode = chess.HUMAN_TO_MOVE;   // the last move has slid
            Program.click(move.substring(0, 2));
            Program.click(move.substring(2));
        }
        chess.PlayMode = chess.HUMAN_VS_COMP;
        assertTrue((Boolean) Program.call("finished", true));
        assertEquals("Draw by repetition", chess.FinishMsg);
        c.replayMoves("e4 f6 Qh5", false);
        assertFalse((Boolean) Program.call("finished", true));
        assertEquals("Check !", chess.FinishMsg);
    }

    @Test
    void kingBishopAndKnightCanWinButTwoKnightsCannot() {
        c.replayMoves("8/8/8/4k3/8/8/8/KBN5 w - - 0 1", false);
        // initBoardCounts is called after each FEN, before finished() is asked; bishop and knight
        // leave the game open, two knights end it.
        Program.call("initBoardCounts");
        assertFalse((Boolean) Program.call("finished", true), chess.FinishMsg);
        c.replayMoves("8/8/8/4k3/8/8/8/KNN5 w - - 0 1", false);
        Program.call("initBoardCounts");
        assertTrue((Boolean) Program.call("finished", true));
        assertEquals("Neither side can win", chess.FinishMsg);
    }

    @Test
    void losingChessForbidsCastlingAndNeedsNoKing() {
        chess.Variation = 8;
        c.startGame();
        // Variation 8 drops the king rule and castling, so O-O fails; variation 1 keeps both.
        assertTrue(chess.VarNoKing && chess.VarNoCastle);
        assertFalse(c.replayMoves("e3 e6 Nf3 Nf6 Be2 Be7 O-O", false));
        chess.Variation = 1;
        c.startGame();
        assertFalse(chess.VarNoKing || chess.VarNoCastle);
    }

    @Test
    void savedVariationStartsAgainWithItsOwnPosition() {
        chess.Variation = 3;
        c.startGame();
        c.saveSettings();
        chess.Variation = 0;
        c.startGame();
        c.getSettings();
        assertEquals(3, chess.Variation);
        // getSettings restores the saved variation together with its start position.
        assertEquals("8/8/8/8/8/8/krbnNBRK/qrbnNBRQ w - - 0 1", Program.fen());
    }
}
