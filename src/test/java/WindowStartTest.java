import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

/** S1 and X3: the window starts as main starts it, loads its data, and replays the text field. */
class WindowStartTest {

    @Test
    void windowStartsLoadsItsDataAndReplaysTheTextField() throws Exception {
        chess.main(new String[0]);
        assertTrue(chess.f.isShowing());
        assertTrue(chess.LoadedImages && chess.LoadedOpeningBook && chess.LoadedSounds);
        for (int i = 0; i < 6; i++) {
            assertNotNull(chess.DarkSquareImages[i]);
            assertNotNull(chess.LightSquareImages[i]);
            assertNotNull(chess.BackgroundImages[i]);
        }
        assertNotNull(chess.ImgPieces[4][12]);
        assertNotNull(chess.ImgCrazy);
        assertTrue(chess.Openings[30] != null && chess.OpeningNames[30].matches("[A-E][0-9][0-9] .*"));

        // the start-up screen cycles through its five pictures, board 5 among them
        Thread.sleep(2500);
        assertTrue(chess.Chess.t.isAlive(), "game thread died while painting the start-up screen");

        // the text field and its button lie below the panel, clear of board, controls and message
        assertTrue(chess.Input.getLocationOnScreen().y >= chess.Chess.getLocationOnScreen().y + chess.height);
        chess.Input.setText("e4 e5 Nf3");
        Button replay = null;
        for (Component c : chess.Input.getParent().getComponents()) {
            if (c instanceof Button) replay = (Button) c;
        }
        replay.dispatchEvent(new ActionEvent(replay, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(3, chess.MoveNumber);
        assertEquals(chess.BLACK, chess.SideToMove);
    }
}
