import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener
{
	static chess Chess = new chess();
	static int WhitePieceCnt[] = {0,0,0,0,0,0,0};
	static int BlackPieceCnt[] = {0,0,0,0,0,0,0};
	static boolean BoardChanged = false;
	static boolean IgnoreMouseRelease = false;
	static int ShowTaken = 1;
	static byte Board[] = new byte[100];
	static int SideToMove = 0;
	static int TimeIdx = 0;
	static int TimeInc = 0;
	static int TimeNumMovesIdx = 0;
	static int SetUpPiece = 1;
	static int SetUpColour = 0;
	static boolean AlteredGame = false;
	static boolean NormalBoard = true;
	static int To[] = new int[500];
	static String PvMoves[] = new String[500];
	static int GameMode = 0;
	static int DisplayMode = 0;
	static String DisplayModeNames[] = {"Game", "Appearance", "Options", "Timers", "Set position", "Coach"};
	static int OtherSide = 1;
	static int MoveNumber = 0;
	static int Variation = 0;
	static boolean VarNoKing = false;
	static boolean VarNoWKing = false;
	static String VariationStart = "";
	static int NumInitialOptions = 0;
	static boolean TimeLimitExceeded = false;
	static int MovedFrom = 0;
	static int DisplayType = 0;
	static String DisplayMsg = "";
	static int PlayMode = 0;
	static Graphics g;
	static int BoardOffset = 10;
	static int SqSize = 60;
	static boolean WhiteOnTop = false;
	static int HighlightIdx = 0;
	
	public void mouseReleased(MouseEvent e)
	{
		int  x = e.getX() - BoardOffset;
		int  y = e.getY() - BoardOffset;
		int  clickFile = x/SqSize + 1;
		int  clickRank = y/SqSize + 1;
		// Squares use a 10-wide numbering into Board, so s = 10*rank + file; e.g. a click at
		// (70,130) gives x=60, y=120, file 2, rank 3, s=32.
		int  s = 10*clickRank + clickFile;
		
		// A release flagged to be ignored is consumed here once and the flag cleared, before any
		// other check.
		if (IgnoreMouseRelease) { IgnoreMouseRelease = false; return; }
		if (!everythingReady()) return;
		if (GameMode == 4) return; // auto play in progress

		if (!NormalBoard)
		{
			if (mouseInArea(e, 558, 278, 20, 20))
			{
				NormalBoard = true;
				SqSize = 60;
				paint(g);
				return;
			}
		}
		else
		{
			if (mouseInArea(e, 478 + 20, 240, 20, 20))
			{
				NormalBoard = false;
				SqSize = 68;
				paint(g);
				return;
			}
		}

		for (int pass=0; pass<DisplayModeNames.length; pass++)
		{
			// The tabs sit in two columns: even passes at x=510, odd at x=650, rows 35 high from
			// y=45; e.g. pass 3 is at (650,80).
			int  LineLeft = 510 + ((pass%2)==1 ? 140 : 0);   // even modes in left col xStart = 510
			int  LineTop = 35*(pass/2) + 45;
			if (NormalBoard && mouseInArea(e, LineLeft, LineTop, 125, 35))
			{
				// Leaving set-up mode checks the position first, so a bad set-up keeps the user on
				// this tab unless Variation is positive.
				if (DisplayMode == 4)
				{
					BoardChanged = true;
					scoreBoard(false);
					if (Variation <= 0)
					{
						if ((WhitePieceCnt[6] !=1 && !VarNoWKing && !VarNoKing) || (BlackPieceCnt[6] !=1 && !VarNoKing) )
						{
							badHumanMove("Both sides must have one king");
							paint(g);
							return;
						}
						else if (isKingInCheck(OtherSide))
						{
							badHumanMove("Opponent's king is in check");
							paint(g);
							return;
						}
					}
				}
				DisplayMode = pass;
				if (DisplayMode == 4)
				{
					stopAutoPlay();
					PlayMode = 0;
					GameMode = 0;

					HighlightIdx = 0;
					if (SetUpColour != SideToMove) SetUpColour = SideToMove;
				}
				if (DisplayMode == 5) ShowTaken = 3;
				initBoardCounts();
				chooseDisplayMsg();
				paint(g);
				return;
			}
		}
		// Any click that misses the tabs closes mode 6 and does nothing else.
		if (DisplayMode == 6)
		{
			DisplayMode = 0;
			paint(g);
			return;
		}
		else if (mouseInArea(e, 510, 0, 300, 45))
		{
			DisplayMode = 6;
			paint(g);
			return;
		}

		if (GameMode != 0) return;

		if (clickFile > 8) return; // click right of the board

		// With white at the bottom, the square is mirrored; e.g. 32 becomes 67.
		if (!WhiteOnTop) s = 99 - s;
		if (!onBoard(s)) return;

		if (DisplayMode == 4)
		{
			// A piece picked up from another square becomes the piece to place, and its old square
			// is emptied.
			if (onBoard(MovedFrom) && MovedFrom != s)
				if (!freeSquare(MovedFrom))
				{
					SetUpPiece = Math.abs(Board[MovedFrom]);
					SetUpColour = whitePiece(MovedFrom) ? 0 : 1;
					Board[MovedFrom] = 0;
				}
			if ((SetUpPiece == 1 || SetUpPiece == -1) && (s < 21 || s > 78))
			{
				badHumanMove("Cannot place pawn here");
			}
			else if (Board[s] == SetUpPiece*(SetUpColour == 0 ? 1 : -1) )
			{
				Board[s] = 0;
			}
			else
			{
				byte p = (byte)(SetUpPiece*(SetUpColour == 0 ? 1 : -1));
				// Each side keeps at most one king, so an existing king of that colour is removed
				// first.
				if ((p == 6 || p == -6) && findPiece(p)>0) Board[findPiece(p)] = 0;
				Board[s] = p;
				initBoardCounts();
				VariationStart = buildFen(2);
				chooseDisplayMsg();
			}
			PlayMode = 0;
			MoveNumber = 0;
			copyBoardToDisplay();
			initBoardCounts();
			chooseDisplayMsg();

			paint(g);
			return;
		}

		if (GameMode == 0) playHumanMove(s, true);

		return;
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	private String showExpectedPlay(int mvNum)
	{
		if (mvNum < 0) return "";
		String m = "";
		if (PvMoves[mvNum] == null) return "";
		String moves[] = PvMoves[mvNum].split(" ");
		for (int i=0; i<moves.length; i++)
		{
			if (moves[i].equals("pat")) continue;
			m += " " + prettyFormat(moves[i]);
		}
		return m;
	}
	
	private void stopAutoPlay()
	{
		if (GameMode == 4)
		{
			TimeIdx = 0;
			TimeInc = 0;
			TimeNumMovesIdx = 0;
			PlayMode = 0;
			// GameMode 12 tells the auto-play threads to stop; the waits give them time to notice.
			GameMode = 12; // stop auto-play threads
			TimeLimitExceeded = true;
			waitSomeTime(200); // let threads stop
			if (whiteToMove() && MoveNumber > 0 && whitePiece(To[MoveNumber-1]) ||
				blackToMove() && MoveNumber > 0 && blackPiece(To[MoveNumber-1])   ) swapSides(); // swap back
			GameMode = 9;
			waitSomeTime(200); // let threads stop
		}
	}
	
	private void undoMove()
	{
		// Returns while a takeback or stop is already under way.
		if (GameMode == 12) return;
		if (MoveNumber <= 0) return;
		BoardChanged = true;
		
		stopAutoPlay();
		if (MoveNumber > 0)
		{
			GameMode = 12;
			Chess.takeOffMove();
			Chess.swapSides();
			copyBoardToDisplay();
			getHighlightSquares();
			SoundEffect.REMOVE.play();
			AlteredGame = true;
		}
		GameMode = 0;
		getHumanMoves();
		DisplayType = 0;
		DisplayMsg = "";
		if (MoveNumber > 0) PvMoves[MoveNumber-1] = "";
		if (GameMode == 0) inBook(true);
		NumInitialOptions = 1;
		setHighlightSquares();
	}
}
