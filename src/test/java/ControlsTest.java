/*
 * Drives the board's and the tabs' controls by sending presses and releases through Program to the
 * one shared chess instance, then checks the static fields each click changes. Every test in the
 * JVM shares these fields, so each starts on the game screen with Just a board play, White at the
 * bottom, time index 0 and a new game. Squares are read with on(), and the settings tests compare
 * many fields at once as the string state() builds.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** G2, G3, T1, T2, T5, T7, T8, K1: the board's and the tabs' controls, clicked. */
class ControlsTest {
    static final chess c = Program.start();

    @BeforeEach
    void newGame() {
        chess.DisplayMode = chess.DM_GAME;
        chess.PlayMode = chess.HUMAN_VS_HUMAN;
        // Program's square clicks put a8 at the top left, so a board left turned by an earlier
        // test would send every click to the wrong square.
        chess.WhiteOnTop = false;
        chess.TimeIdx = 0;
        c.startGame();
    }

    /**
     * Maps a square to the Board array as rank * 10 + 8 - file, so e8 gives 80 + 8 - 4 = 84 and a1
     * gives 18; the piece code plus 6 indexes PieceShortCodes, whose first letter is returned.
     */
    static char on(String square) {
        int rank = square.charAt(1) - '0', file = square.charAt(0) - 'a';
        return chess.PieceShortCodes[chess.Board[rank * 10 + 8 - file] + 6].charAt(0);
    }

    @Test
    void promotedPawnBecomesAQueenAndClicksCycleIt() {
        chess.PlayMode = chess.HUMAN_VS_COMP;
        c.replayMoves("8/4P3/8/8/8/k7/8/K7 w - - 0 1", false);
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.click("e7");
        Program.click("e8");
        assertEquals('Q', on("e8"));
        // Without a window the piece never slides, so the mode the loop would reach is set by
        // hand; from the queen, four clicks on it then give knight, bishop, rook and queen again.
        chess.GameMode = chess.NewGameMode;         // the move has slid: the computer is to answer
        StringBuilder cycle = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            Program.click("e8");
            cycle.append(on("e8"));
        }
        assertEquals("NBRQ", cycle.toString());
    }

    @Test
    void gameButtons() {
        // Three half moves, so << lands on move 2 and >> returns to 3 with the king back on e2;
        // the FEN serves as the failure message.
        c.replayMoves("e4 e5 Ke2", false);
        chess.HelpMode = 3;                         // the coach shows its best move after <<
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.click(600, 220);                    // <<
        assertEquals(2, chess.MoveNumber);
        Program.click(675, 220);                    // >>
        assertEquals(3, chess.MoveNumber);
        assertEquals('K', on("e2"), Program.fen());
        chess.HelpMode = 0;
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.click(600, 340);                    // New Game
        assertEquals(0, chess.MoveNumber);
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", Program.fen());
        boolean sound = chess.PlaySound;
        Program.click(755, 465);                    // speaker
        assertEquals(!sound, chess.PlaySound);
    }

    @Test
    void appearanceControls() {
        Program.tab(chess.DM_APPEARANCE);
        int[] before = {chess.BoardType, chess.PieceType, chess.BackgroundType, chess.ShowCoord, chess.GridMode,
                        chess.WhiteOnTop ? 1 : 0, chess.HighlightMode};
        // Seven rows 40 pixels apart, y from 205 to 445, one per control; each click must change
        // its value, so WhiteOnTop is stored as 0 or 1 to fit the int array.
        for (int row = 0; row < 7; row++) Program.click(600, 205 + 40 * row);
        int[] after = {chess.BoardType, chess.PieceType, chess.BackgroundType, chess.ShowCoord, chess.GridMode,
                       chess.WhiteOnTop ? 1 : 0, chess.HighlightMode};
        for (int i = 0; i < before.length; i++) assertNotEquals(before[i], after[i], "control " + i);
        assertEquals(chess.HighlightDefaultOther[chess.BoardType], chess.HighlightOther);
    }

    @Test
    void optionControls() {
        chess.PlayMode = chess.HUMAN_VS_COMP;
        chess.Level = 5;
        Program.tab(chess.DM_OPTIONS);
        // The first option turns a computer game into Just a board; ShowTaken then cycles through
        // 4 values, SlideMode through 3, and the level buttons step by one: 5 up to 6, then down
        // twice to 4.
        Program.click(600, 185);
        assertEquals(chess.HUMAN_VS_HUMAN, chess.PlayMode);
        assertEquals("Just a board", chess.DisplayMsg);
        int taken = chess.ShowTaken, slide = chess.SlideMode;
        Program.click(600, 239);
        Program.click(600, 285);
        assertEquals((taken + 1) % 4, chess.ShowTaken);
        assertEquals((slide + 1) % 3, chess.SlideMode);
        Program.click(670, 335);
        assertEquals(6, chess.Level);
        Program.click(670, 365);
        Program.click(670, 365);
        assertEquals(4, chess.Level);
        Program.click(640, 445);
        assertEquals(chess.DM_VARIATIONS, chess.DisplayMode);
    }

    @Test
    void setPosition() {
        Program.tab(chess.DM_POSITION);
        Program.click(600, 345);                    // clear the board
        Program.click(680, 305);                    // king
        Program.click("e1");
        Program.click(680, 345);                    // colour: black
        Program.click("e8");
        Program.click(680, 345);                    // colour: white
        Program.click(640, 305);                    // queen
        Program.click("d1");
        Program.drag("d1", "d7");                   // moved
        assertEquals("4k3/3Q4/8/8/8/8/8/4K3", Program.fen().split(" ")[0]);
        // With White to move and the black king attacked, leaving the tab is refused with a
        // message and the position screen stays.
        Program.tab(chess.DM_GAME);                 // Black, not to move, stands in check
        assertEquals("Opponent's king is in check", chess.DisplayMsg);
        assertEquals(chess.DM_POSITION, chess.DisplayMode);
        Program.click(526, 460);                    // side to move
        assertEquals(chess.BLACK, chess.SideToMove);
        Program.click(600, 405);                    // castling rights
        Program.click(600, 495);
        assertTrue(!chess.WCCS && chess.WCCL && chess.BCCS && !chess.BCCL);
        Program.click(640, 345);                    // remove
        Program.click("e8");
        // Without a black king the tab change is refused again; once a king is placed back it goes
        // through.
        Program.tab(chess.DM_GAME);
        assertEquals("Both sides must have one king", chess.DisplayMsg);
        assertEquals(chess.DM_POSITION, chess.DisplayMode);
        Program.click(680, 345);                    // a black king again: the position is taken
        Program.click(680, 305);
        Program.click("e8");
        Program.tab(chess.DM_GAME);
        assertEquals(chess.DM_GAME, chess.DisplayMode);
    }

    @Test
    void bigBoardAndBack() {
        // The big board's squares are 68 pixels instead of 60; Program's square coordinates read
        // SqSize, so square clicks follow the size in use.
        Program.click(505, 245);
        assertFalse(chess.NormalBoard);
        assertEquals(68, chess.SqSize);
        Program.click(565, 285);
        assertTrue(chess.NormalBoard);
        assertEquals(60, chess.SqSize);
    }

    @Test
    void aboutScreenAndClearingSavedSettings() {
        // Level 2 and two moves are saved first so the FEN button on the About screen has
        // something to clear: the level comes back as 5 and the game as new.
        chess.Level = 2;
        c.replayMoves("d4 d5", false);
        c.saveSettings();
        Program.click(600, 20);                     // the title
        assertEquals(chess.DM_ABOUT, chess.DisplayMode);
        Program.click(670, 540);                    // FEN there clears what was saved
        assertEquals(5, chess.Level);
        assertEquals(0, chess.MoveNumber);
    }

    @Test
    void settingsAndGameSavedAreRestored() {
        c.replayMoves("e4 c5 Nf3 d6", false);
        chess.Level = 7; chess.BoardType = 4; chess.PieceType = 3; chess.BackgroundType = 5; chess.PlayMode = 1;
        chess.PlaySound = false; chess.ShowTaken = 2; chess.SlideMode = 2; chess.ShowCoord = 2; chess.WhiteOnTop = true;
        chess.HighlightMode = 5; chess.HighlightOther = 1; chess.HelpMode = 2; chess.TimeIdx = 2; chess.TimeNumMovesIdx = 3;
        chess.TimeInc = 4; chess.WhiteTime = 500; chess.BlackTime = 450; chess.GridMode = 1;
        // The snapshot follows all the assignments; several fields are then overwritten and a game
        // started, so only getSettings can bring them back.
        String saved = state();
        String fen = Program.fen();
        c.saveSettings();
        chess.Level = 0; chess.BoardType = 0; chess.PieceType = 0; chess.PlayMode = 0; chess.TimeIdx = 0; chess.WhiteOnTop = false;
        c.startGame();
        c.getSettings();
        assertEquals(saved, state());
        assertEquals(fen, Program.fen());
    }

    static String state() {
        // One list's toString compares every setting at once; NormalBoard, SqSize and Variation
        // are compared too although the test leaves them as they were.
        return java.util.List.of(chess.Level, chess.BoardType, chess.PieceType, chess.BackgroundType, chess.PlayMode,
                chess.PlaySound, chess.ShowTaken, chess.SlideMode, chess.ShowCoord, chess.WhiteOnTop, chess.HighlightMode,
                chess.HighlightOther, chess.HelpMode, chess.TimeIdx, chess.TimeNumMovesIdx, chess.TimeInc,
                chess.WhiteTime, chess.BlackTime, chess.GridMode, chess.NormalBoard, chess.SqSize, chess.Variation).toString();
    }
}
