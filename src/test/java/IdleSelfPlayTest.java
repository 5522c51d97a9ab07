import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** G6: left alone at the start, the computer plays itself (a JVM of its own: it never stops). */
class IdleSelfPlayTest {

    @BeforeAll
    static void openWindow() throws Exception {
        GamePlayTest.openWindow();
    }

    @Test
    void leftAloneAtTheStartTheComputerPlaysItself() {
        GamePlayTest.waitFor(() -> chess.LoopCnt > 0);
        chess.LoopCnt = 601;                        // as after a minute with no click
        GamePlayTest.waitFor(() -> chess.EndMoveNumber >= 4);  // MoveNumber also moves while it thinks
        assertEquals(chess.COMP_VS_COMP, chess.PlayMode);
        for (int i = 0; i < 4; i++) assertTrue(chess.ComputerTurn[i]);
    }
}
