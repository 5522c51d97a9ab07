import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** T6: the coach's help modes, its highlight colour and its buttons, clicked on the Coach tab. */
class CoachTest {
    static final chess c = Program.start();

    @BeforeEach
    void coachTab() {
        chess.PlayMode = chess.HUMAN_VS_COMP;
        c.startGame();
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.click(300, 590);                    // clears any comments left
        Program.tab(chess.DM_COACH);
    }

    static void help(int mode) {
        Program.click(600, 166 + 20 * mode);
        assertEquals(mode, chess.HelpMode);
    }

    /** The squares the coach highlights beyond the last move's two. */
    static Set<String> highlighted() {
        Set<String> squares = new HashSet<>();
        for (int i = 2; i < chess.HighlightIdx; i++) squares.add((String) Program.call("getCoord", chess.HighlightSquares[i]));
        return squares;
    }

    @Test
    void helpModesHighlightWhatTheyName() {
        help(1);                                    // all legal moves: every piece that can move
        assertEquals(new HashSet<>(Arrays.asList("a2", "b2", "c2", "d2", "e2", "f2", "g2", "h2", "b1", "g1")), highlighted());
        help(2);                                    // the best piece to move
        assertEquals(1, highlighted().size());
        help(3);                                    // the best move: its two squares
        assertEquals(2, highlighted().size());
        c.replayMoves("e4 d5", false);
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.tab(chess.DM_COACH);                // a replay goes back to the game screen
        help(4);                                    // pieces in danger
        assertEquals(Set.of("e4"), highlighted());
    }

    @Test
    void coachSaysWhenAMoveIsBad() {
        help(5);
        c.replayMoves("e4 d5", false);
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.click("d1");
        Program.click("g4");                        // leaves the d5 pawn alone
        Program.call("checkHumanMove");             // the game loop's step once the move has slid
        assertEquals("exd5 looks much better", chess.Comments[0]);
    }

    @Test
    void computersThoughtsAreShownWhileItThinks() throws Exception {
        help(6);
        c.replayMoves("a3 h6", false);
        chess.Level = 3;
        Thread computer = new Thread(() -> Program.call("playCompMove", null, false, ""));
        computer.start();
        boolean shown = false;
        while (computer.isAlive()) shown |= chess.HighlightIdx == 4;
        assertTrue(shown);
    }

    @Test
    void colourAndButtons() {
        int colour = chess.HighlightOther;
        Program.click(560, 275);
        assertEquals(colour % 5 + 1, chess.HighlightOther);
        Program.click(590, 330);                    // Expected play
        assertEquals("Play not started", chess.Comments[0]);
        Program.click(300, 590);                    // a click clears the comments
        Program.click(590, 370);                    // Score moves
        assertEquals("Calculating scores for White moves:", chess.Comments[0]);
        Program.click(300, 590);
        Program.click(590, 410);                    // Evaluate
        assertEquals("Evaluation with White to move:", chess.Comments[0]);
    }
}
