/*
 * Replays the move text from chess.Input each time this listener's action fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonAction implements ActionListener {

    public ButtonAction() {}

    public void actionPerformed(ActionEvent event) {
        chess.Chess.replayMoves(chess.Input.getText(), false);
    }
}
