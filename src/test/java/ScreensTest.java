import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** G3, T4, T6, X4: clicks on the game screen, the Timers and Coach tabs, and developer mode. */
class ScreensTest {
    static final chess c = Program.start();

    @BeforeEach
    void gameScreen() {
        chess.Testing = false;
        chess.DisplayMode = chess.DM_GAME;
        Program.call("clearComments", "");      // or the next click only clears them
        c.startGame();
    }

    static void developerMode() {
        Program.click(600, 20);                 // the title opens the About screen
        Program.click(610, 540);                // GAME there toggles developer mode
        chess.StartProgram -= 10000;            // ... and shows the start-up screen again
        assertTrue(chess.Testing);
    }

    @Test
    void aClickClearsTheMessageOfAnIllegalMove() {
        Program.click("e2");
        Program.click("e5");
        assertEquals("You cannot move there", chess.DisplayMsg);
        Program.click(300, 590);
        assertEquals("", chess.DisplayMsg);
    }

    @Test
    void cancelWorksAcrossTheWholeButton() {
        Program.tab(chess.DM_TIMERS);
        Program.click(600, 215);
        assertEquals(1, chess.TimeIdx);
        Program.click(673, 360);
        assertEquals(0, chess.TimeIdx);
        assertEquals("Cancelled time settings", chess.DisplayMsg);
    }

    @Test
    void analyseGameJudgesTheMovesAfterTheBook() {
        developerMode();
        c.replayMoves("e4 e5 Nf3 Nc6 Bb5", false); // every move in the book
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.tab(chess.DM_COACH);
        Program.click(590, 450);                // Analyse game
        assertTrue(chess.Comments[chess.CommentsIdx - 1].startsWith("Finished"), Program.comments().toString());
        assertEquals(5, chess.MoveNumber);

        String game = "e4 e5 Nf3 Nc6 Bb5 Nd4 Nxd4 exd4";
        c.replayMoves(game, false);
        String fen = Program.fen(), record = (String) Program.call("getGameHistory", false, -1);
        chess.GameMode = chess.HUMAN_TO_MOVE;
        Program.tab(chess.DM_COACH);

        Program.click(590, 450);                // Analyse game
        List<String> analysis = Program.comments();
        assertTrue(analysis.contains("Playing C60 Ruy Lopez"), analysis.toString());
        assertTrue(analysis.get(2).startsWith("3) Black Nd4 but prefer "), analysis.toString());
        assertTrue(analysis.stream().noneMatch(l -> l.endsWith("???")), analysis.toString());
        // the game stands as before, and the human can move
        assertEquals(fen, Program.fen());
        assertEquals(record, Program.call("getGameHistory", false, -1));
        assertEquals(chess.HUMAN_TO_MOVE, chess.GameMode);
    }

    @Test
    void levelScoresBeforeAnySearchShowOnlyTheHeading() {
        developerMode();
        java.util.Arrays.fill(chess.MoveDepthScores, null); // as at a fresh start
        Program.tab(chess.DM_COACH);
        Program.click(590, 490);                // Level scores
        assertEquals(List.of("Move         1)      2)      3)      4)", "Moves in MVV/LVA order"), Program.comments());
    }

    @Test
    void mvvScoreListsEveryMoveAndSetChangesAWeighting() {
        developerMode();
        Program.tab(chess.DM_COACH);
        Program.click(690, 450);                // Mvv score
        List<String> scores = Program.comments();
        assertTrue(scores.get(1).startsWith("1) Nf3 = "), scores.toString());
        assertEquals(20, scores.stream().skip(1).map(l -> l.split(" ")[1]).distinct().count(), scores.toString());

        assertTrue(c.replayMoves("set rnd 0", false));
        assertEquals("rnd set to 0", chess.Comments[0]);
    }
}
