import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** T4: timed games charge each side its own thinking time, and a fallen flag ends the game. */
class TimersTest {
    static final chess c = Program.start();

    @BeforeEach
    void noClock() {
        chess.TimeIdx = 0;
        chess.DisplayMode = chess.DM_GAME;
        c.startGame();
    }

    @Test
    void eachMoveIsChargedToTheSideThatMadeIt() throws Exception {
        Program.tab(chess.DM_TIMERS);
        Program.click(600, 215);                // 5 minutes each
        assertEquals(300, chess.WhiteTime);
        Program.click(600, 295);                // adding 2 seconds a move
        assertEquals("add 2 secs per move", chess.DisplayMsg);
        Program.click(600, 255);                // 10 moves a period ...
        assertEquals(10, chess.TimeNumMovesChoices[chess.TimeNumMovesIdx]);
        for (int i = 0; i < 6; i++) Program.click(600, 255);
        assertEquals(0, chess.TimeNumMovesIdx); // ... and round to the whole game again

        // out of book, the computer plays White; ten seconds pass while it thinks
        c.replayMoves("a3 h6", false);
        chess.Level = 4;
        Thread computer = new Thread(() -> Program.call("playCompMove", null, false, ""));
        computer.start();
        while (chess.GameMode != chess.THINKING) Thread.sleep(1);
        chess.TimeStart -= 10000;
        computer.join(30000);
        assertEquals(chess.BLACK, chess.SideToMove);
        assertTrue(chess.WhiteTime <= 292 && chess.WhiteTime > 282, "white " + chess.WhiteTime);
        assertEquals(300, chess.BlackTime);

        // the human answers for Black after twenty seconds
        int white = chess.WhiteTime;
        chess.GameMode = 0;                     // the computer's move has finished sliding
        chess.TimeStart = System.currentTimeMillis() - 20000;
        Program.click("e7");
        Program.click("e5");
        assertEquals(chess.WHITE, chess.SideToMove);
        assertEquals(282, chess.BlackTime);
        assertEquals(white, chess.WhiteTime);
    }

    @Test
    void aFallenFlagEndsTheGame() {
        chess.TimeIdx = 1;
        c.replayMoves("e4 e5", false);
        chess.GameMode = chess.HUMAN_TO_MOVE;   // the replayed moves have finished sliding
        chess.StartTimer = true;
        chess.BlackTime = 300;
        chess.WhiteTime = 5;
        chess.TimeStart = System.currentTimeMillis() - 10000;
        Program.click("g1");
        Program.click("f3");
        assertEquals(0, chess.WhiteTime);
        assertTrue((Boolean) Program.call("finished", true));
        assertEquals("Out of time !", chess.FinishMsg);
    }

    @Test
    void computerPlansFromItsOwnClockCappedByItsLevel() {
        chess.TimeIdx = 1;
        c.replayMoves("4k3/8/8/8/8/8/4P3/4K3 w - - 0 1", false);
        chess.WhiteTime = 300;
        chess.BlackTime = 100;
        chess.Level = 9;
        Program.call("decideTimeAllowed", false);
        assertEquals(14000, chess.TimeAllowed);
        chess.Level = 0;
        Program.call("decideTimeAllowed", false);
        assertEquals(3000, chess.TimeAllowed);
    }
}
