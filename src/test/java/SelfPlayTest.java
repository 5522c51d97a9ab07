import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** G6: "Let me finish the game" makes the computer play both sides (a JVM of its own: it never stops). */
class SelfPlayTest {

    @BeforeAll
    static void openWindow() throws Exception {
        GamePlayTest.openWindow();
    }

    @Test
    void letMeFinishTheGamePlaysBothSides() {
        GamePlayTest.click(570, 97);                // Options tab
        GamePlayTest.click(600, 185);               // Just a board
        GamePlayTest.click(600, 185);               // Let me finish the game
        assertEquals(chess.COMP_VS_COMP, chess.PlayMode);
        GamePlayTest.waitFor(() -> chess.EndMoveNumber >= 4);  // MoveNumber also moves while it thinks
        for (int i = 0; i < 4; i++) assertTrue(chess.ComputerTurn[i]);
    }
}
