import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener {
	static String Name = "Fun Chess";
	static boolean JustEngine = false; // Set to true to omit all user interface
	/**
	 * A piece code plus 6 indexes this table, so -6 is "BK", 0 is "Free" and 6 is "WK".
	 */
	static String [] PieceAbsCodes = { "BK", "BQ", "BB", "BN", "BR", "BP", "Free", "WP", "WR", "WN", "WB", "WQ", "WK", "Wht", "Blk" };
	static String OpeningName = "";
	static byte [] Board = new byte[100];
	static int SideToMove = 0;
	static String [] SideNames = { "White", "Black" };
	static int Score = 0;
	static int TimeIdx = 0;
	static int TimeAllowed = 5000;
	static boolean PlaySound = true;
	static boolean NormalBoard = true;
	static boolean LoadedFonts = false;
	static boolean CreatedScreen = false;
	static int [] BoardDisplay = new int[100];
	static int SideToMoveForDisplay = 0;
	static int [][] AttackedSquares = new int[3][100];
	static int [][] AttackPoints = new int[2][80];
	static int GameMode = 0;
	static int DisplayMode = 0;
	static String [] DisplayModeNames = { "Game", "Appearance", "Options", "Timers", "Set position", "Coach" };
	static int [] DisplayModeOffset = { 37, 10, 27, 32, 13, 32, 37 };
	static int MoveNumber = 0;
	static int Variation = 0;
	static int HelpMode = 0;
	static int TestMode = 0;
	static int PositionMode = 0;
	static int ShowCoord = 0;
	static int Nodes = 0;
	static int Nps = 0;
	static int MaxDepthOverall = 0;
	static int Depth = 2;
	static int TimeTaken = 0;
	static double TimeStart = System.currentTimeMillis();
	static double StartProgram = System.currentTimeMillis();
	static int MovedFrom = 0;
	static int MovedTo = 0;
	static int LoopCnt = 0;
	static int DisplayType = 0;
	static int PlayMode = 0;
	static String [] Comments = new String[200];
	static int CommentsIdx = 0;
	/**
	 * Rows are indexed by piece code plus 6, the same offset PieceAbsCodes uses.
	 */
	static int [][] PiecePos = new int[13][100];
	static int W_PieceMult = 99;
	static int Set = 0;
	static int [][] Weighting = new int[2][80];

	Image OffScreenImage = createImage(chess.width, chess.height);
	Graphics og;

	Font Im28_Font = new Font( "Impact", Font.BOLD, 28);
	Font He18_Font = new Font( "Helvetica", Font.BOLD | Font.ITALIC, 18);
	Font Tr14_Font = new Font( "TimesRoman", Font.BOLD, 14);
	Font Tr16_Font = new Font( "TimesRoman", Font.BOLD, 16);
	Font Tr20_Font = new Font( "TimesRoman", Font.BOLD, 20);
	Font Tr12_Font = new Font( "TimesRoman", Font.PLAIN, 12);
	Font Co10_Font = new Font( "Courier", Font.PLAIN, 10);
	Font Co12_Font = new Font( "Courier", Font.PLAIN, 12);
	Font Di18_Font = new Font( "Dialog", Font.BOLD, 18);
	static Color ColDarkGray = new Color (0x33, 0x33, 0x33);
	static Color BoardTextCol = new Color (0x66, 0x66, 0x66);
	static Color TxtCol = Color.black;

	static int width = 800;
	static int height = 610;
	static int BoardOffset = 10;
	static int SqSize = 60;
	static int ControlsOffsetX = 498;
	static int ControlsOffsetY = BoardOffset + 20;

	static Image ImgByLine;
	static Image ImgSpeakerOn;
	static Image ImgSpeakerOff;
	static Image ImgExpandOut;
	static int PieceType = 0;
	static Image [][] ImgPieces = new Image [5][15];
	static boolean WhiteOnTop = false;
	static Image [] DarkSquareImages = new Image[5];
	static Image [] LightSquareImages = new Image[5];
	static int BoardType = 2;
	static Image [] BackgroundImages = new Image[6];
	static int BackgroundType = 1;
	static int HighlightMode = chess.HighlightDefaults[chess.BoardType];

	static int HighlightOther = chess.HighlightDefaultOther[chess.BoardType];

	static Color [] HighlightColour = { Color.black, Color.black, Color.white, Color.yellow, Color.red, Color.green };

	/*****************************************************************************
	 *
	 *	User interface
	 *
	 ******************************************************************************/
	public void paint(Graphics g) {

		long NowT = System.currentTimeMillis();
		int NowX = 0;
		int NowY = 0;
		int X = 0;
		int Y = 0;

		int Offset = BoardOffset;
		int Dist = 0;
		int Ofx = 0;
		int Ofy = 0;
		int TxtOffset = 0;
		String StrA = "";
		String StrB = "";
		
		if (g == null) {
			g = getGraphics(); 
		}
		// The off-screen buffer can still be null when no peer exists yet. Drawing waits until
		// both graphics contexts exist and CreatedScreen is set.
		if (og == null && OffScreenImage != null) {
			og = OffScreenImage.getGraphics(); 
		}
		if (JustEngine || g == null || og == null || !CreatedScreen) {
			return;
		}

		int BI = BackgroundType;
		Image Back;
		// The help screen and the startup screen always use background 2.
		if (DisplayMode != 6 && everythingReady()) {
			Back = BackgroundImages[BI]; 
		} else {
			Back = BackgroundImages[2]; 
		}
		if (Back == null) {
			return;
		}

		// Each font is used once on the off-screen buffer. The background tiling below draws over
		// these strings, so they never reach the screen.
		if (!LoadedFonts) {
			og.setFont(Im28_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(He18_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(Tr14_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(Tr16_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(Tr20_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(Tr12_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(Co10_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(Co12_Font);
			og.drawString(Name, rnd(width), rnd(height));
			og.setFont(Di18_Font);
			og.drawString(Name, rnd(width), rnd(height));
			LoadedFonts = true;
		}

		for (X = 0; X < width; X+=Back.getWidth(this)) {
			for (Y = 0; Y < height; Y+=Back.getHeight(this)) {
				og.drawImage(Back, X, Y, this); 
			}
		}

		if (everythingReady() == false) {
			// Starting program
			Dist = 60;
			drawTitle(og, 182, 200);
			og.setFont(He18_Font);
			og.drawImage(ImgByLine, 315, 380, this); 

			// The cast happens before the division, so the startup picture changes every 400 ms
			// and cycles through the 5 entries of Picks. The guard keeps the index usable if the
			// clock difference is negative.
			int Idx = (int)(NowT - StartProgram) / 400;
			Idx = Idx % 5;
			if (Idx < 0) {
				Idx = 0;
			}
			// PieceType is overwritten so that drawPiece uses the picked set. It must be restored
			// before returning, or the chosen piece style would change.
			int AltPT = PieceType;
			int [][] Picks = { { 5, 2 }, { 0, 1 }, { 1, 2 }, { 2, 0 }, { 3, 3 } };
			int Sq = Picks[Idx][0];
			PieceType = Picks[Idx][1];

			if (LightSquareImages[Sq] == null || DarkSquareImages[Sq] == null || ImgPieces[PieceType][7] == null || ImgPieces[PieceType][11] == null) {
				Sq = 5;
				PieceType = 2;
			}

			og.drawImage(LightSquareImages[Sq], 4 * Dist + Offset, 4 * Dist + Offset, this );
			og.drawImage(LightSquareImages[Sq], 5 * Dist + Offset, 5 * Dist + Offset, this );
			og.drawImage(DarkSquareImages[Sq] , 4 * Dist + Offset, 5 * Dist + Offset, this );
			og.drawImage(DarkSquareImages[Sq] , 5 * Dist + Offset, 4 * Dist + Offset, this ); 

			drawPiece(og, 5, 4 * Dist + Offset, 4 * Dist + Offset, true);
			drawPiece(og, 1, 5 * Dist + Offset, 5 * Dist + Offset, true); 
			g.drawImage(OffScreenImage, 0, 0, this );

			PieceType = AltPT;
			// This is refreshed on every startup frame, so the timer effectively starts once
			// everything is ready.
			TimeStart = System.currentTimeMillis();
			return;
		}

		if (DisplayMode == 6) {
			// Help
			int LineH = 18;
			int x = 170;
			int y = 55;
			drawTitle(og, 260, ControlsOffsetY - 26);
			og.setFont(Tr16_Font);
			og.setColor(Color.black); 

			for (String str : HelpTxt) {
				og.drawString(str, x, y += LineH); 
			}

			og.setColor(Color.lightGray); 
			// MoveNumber counts half-moves. Values 0 and 1 show move 1, and 2 shows move 2.
			og.drawString("Move " + (MoveNumber/2+1) + " for " + SideNames[SideToMove], x = 620, y = 378 + LineH);

			if (OpeningName.length() > 0) {
				og.drawString(OpeningName, x, y += LineH); 
			}

			og.drawString("Stats: ", x, y += LineH + LineH);
			og.drawString("Nodes "+(Nodes/1000)+"k", x += 30, y += LineH);
			og.drawString("Time "+ String.format("%5.1fs", (TimeTaken / 1000.0) ), x, y += LineH);
			og.drawString("NPS "+Nps, x, y += LineH);
			og.drawString("Depth "+ Depth +" (max "+MaxDepthOverall+")", x, y += LineH);
			og.drawString("Score "+Score, x, y += LineH);
			og.drawString("" + (Score > 0 ? "White " : "Black ") + String.format("%5.1fp", Math.abs( Score * 1.0 / Weighting[Set][W_PieceMult] ) ), x, y += LineH);

			og.drawImage(ImgPieces[PieceType][4], 200, 500, this ); 

			g.drawImage(OffScreenImage, 0, 0, this );
			return;
		}

		og.setColor(BoardTextCol);

		if (NormalBoard == false) {

			showBigBoard(og);

			g.drawImage(OffScreenImage, 0, 0, this );
			return;

		} else {

			// Squares, pieces and coordinates
			for ( Y = 0; Y < 8; Y++) {
				for ( X = 0; X < 8; X++) {

					// A square is light when the row and column have the same parity, so the
					// top-left square is light.
					if ((Y % 2) == (X % 2)) {
						og.drawImage(LightSquareImages[BoardType], X * SqSize + Offset, Y * SqSize + Offset, this ); 
					} else {
						og.drawImage(DarkSquareImages[BoardType], X * SqSize + Offset, Y * SqSize + Offset, this ); 
					}

					// Squares use a 10-wide index, so rank and file each run 1..8 and the result
					// is 11..88. For example, X=2, Y=0 gives 13. Unless WhiteOnTop is set, 99 -
					// index flips the board, so the top-left cell maps to 88 instead of 11.
					NowX = (Y+1) * 10 + (X+1);
					if (WhiteOnTop == false) {
						NowX = 99 - NowX;
					}

					// Both 0 and 99 count as no piece. Such squares show a coordinate label
					// instead, either the raw index when ShowCoord is 2 or the board notation
					// otherwise.
					if (BoardDisplay[NowX] == 0 || BoardDisplay[NowX] == 99) {
						if (ShowCoord > 0 || DisplayMode == 5 || CommentsIdx > 0) {
							og.setFont(Tr12_Font);
							og.setColor(Color.black);
				
							og.drawString("" + (ShowCoord == 2 ? (""+NowX) : getCoord(NowX)), X * SqSize + Offset + 24, Y * SqSize + Offset + 35); 
						}
					} else {

						int Piece = BoardDisplay[NowX]; 

						// A piece on a queening square is drawn only when LoopCnt is odd, so it
						// blinks between frames.
						if (!isQueening(NowX) || (LoopCnt % 2) != 0) {
							// Draw
							if (GameMode != 11 || (NowX != MovedFrom && NowX != MovedTo)) {
								drawPiece(og, Piece, X * SqSize + Offset, Y * SqSize + Offset, NormalBoard); 
							}
						}
					}

					if (TestMode == 2) {
						TxtOffset = 14;
						og.setFont(Tr12_Font);
						og.setColor(Color.red);
						// Adding 6 maps signed piece codes -6..6 onto rows 0..12, in the same
						// order as PieceAbsCodes. For example, PositionMode 1 reads row 7, which
						// is "WP".
						if (PiecePos[PositionMode + 6][NowX] != 0) {
							og.drawString(PieceAbsCodes[PositionMode + 6] + "=" + PiecePos[PositionMode + 6][NowX], X * SqSize + Offset + 4, Y * SqSize + Offset + TxtOffset);
							TxtOffset += 14;
						}
						if (PositionMode == 0) {
							showPawnPosition(NowX, X * SqSize + Offset + 4, Y * SqSize + Offset + TxtOffset, og);
						}
					} else if (TestMode == 8) {
						// Attack counts
						if (AttackedSquares[0][NowX] > 0) {
							og.setFont(Tr12_Font);
							og.setColor(Color.white);
							og.drawString("" + AttackedSquares[0][NowX], X * SqSize + Offset + 5, Y * SqSize + Offset + 15);
						}
						if (AttackedSquares[1][NowX] > 0) {
							og.setFont(Tr12_Font);
							og.setColor(Color.black);
							og.drawString("" + AttackedSquares[1][NowX], X * SqSize + Offset + 45, Y * SqSize + Offset + 15);
						}

						Dist = 0; // Total counts
						// Entry 0 of each AttackPoints row holds the count, and entries 1..count
						// hold squares. A square may be listed several times, so this counts how
						// often it occurs.
						for (int I1 = 1; I1 <= AttackPoints[0][0]; I1++) {
							if (NowX == AttackPoints[0][I1]) {
								Dist++;
							}
						}
						if (Dist > 0) {
							og.setFont(Tr12_Font);
							og.setColor(Color.white);
							og.drawString("" + Dist, X * SqSize + Offset + 5, Y * SqSize + Offset + 45);
						}

						Dist = 0; // Total counts
						for (int I1 = 1; I1 <= AttackPoints[1][0]; I1++) {
							if (NowX == AttackPoints[1][I1]) {
								Dist++;
							}
						}
						if (Dist > 0) {
							og.setFont(Tr12_Font);
							og.setColor(Color.black);
							og.drawString("" + Dist, X * SqSize + Offset + 5, Y * SqSize + Offset + 45);
						}
					}

					// Highlight move from and/or to
					Dist = isHighlightSquare(NowX); 
					if (HighlightMode > 0 && Dist == 2) {
						drawHighlights(og, HighlightColour[HighlightMode], X, Y);
					} else if (HighlightOther > 0 && Dist == 1) {
						drawHighlights(og, HighlightColour[HighlightOther], X, Y);
					}

				} 
			}
		}

		showBoardGrid(og, Offset);

		if (HelpMode == 7) {

			for ( Y = 0; Y < 8; Y++) {
				for ( X = 0; X < 8; X++) {

					NowX = (Y+1) * 10 + (X+1);
					if (WhiteOnTop == false) {
						NowX = 99 - NowX;
					}

					showPawnPosition(NowX, X * SqSize + Offset + 4, Y * SqSize + Offset + TxtOffset, og);
				}
			}
		}

		// Slide image of moved piece to new square
		showSlidingPiece(og, Board[MovedTo], MovedFrom, MovedTo, distanceBetween(MovedFrom, MovedTo, false) * 3);

		showPiecesTaken(og);

		Dist = SqSize * 9; 
		Ofx = SqSize;
		
		if (CommentsIdx > 0) {
			// Show Comments
			int Idx = CommentsIdx;
			int LineHeight = 16;
			// This keeps the comment block roughly centred. For example, 10 lines start at 250 -
			// 5*15 = 175, and the start never goes above 10.
			int YOff = 250 - (Idx / 2) * 15;
			if (YOff < 10) {
				YOff = 10;
			}

			// From 25 lines on, a smaller font and a 12 px line height keep the list on screen.
			if (Idx < 25) {
				og.setFont(Co12_Font); 
			} else {
				LineHeight = 12;
				og.setFont(Co10_Font); 
			}

			og.setColor(Color.black); 
			for (int I = 0; I < Idx; I++) {
				// Lines ending in ":" are printed flush as headings, and the rest are indented by
				// two spaces.
				og.drawString((Comments[I].endsWith(":") ? "" : "  ") + Comments[I], 505, YOff += LineHeight); 
			}
		} else {
			// Tabs
			drawTitle(og, ControlsOffsetX + 22, ControlsOffsetY - 26);
			og.setFont(Tr20_Font);

			for (int Idx = 0; Idx < DisplayModeNames.length; Idx++) {

				StrA = DisplayModeNames[Idx]; 
				// Tabs are laid out two per row, odd indices in the right column 140 px over, with
				// rows 35 px apart. For example, index 3 lands in the right column of the second
				// row.
				X = ControlsOffsetX + 12 + (Idx % 2 == 1 ? 140 : 0);
				Y = ControlsOffsetY + 15 + (Idx / 2) * 35;
				// The 60x60 dark square is scaled into a 125x30 button face.
				og.drawImage(DarkSquareImages[BoardType], X, Y, X + 125, Y + 30, 0, 0, 60, 60, this );
				og.setColor(Color.black);
				og.drawRect(X, Y, 125, 30); 
				og.setColor(Idx == DisplayMode ? Color.white : ColDarkGray);
				og.drawString(StrA, X + DisplayModeOffset[Idx], Y + 21); 
			}

			// Mode 6 never reaches this switch, because the help screen returns earlier. Mode 7
			// has no tab but is still drawn here.
			switch (DisplayMode) {
			case 0:
				showPlayOptions(og);
				break;
			case 1: 
				showAppearanceOptions(og);
				break;
			case 2:
				showOptionOptions(og);
				break;
			case 3:
				showTimerOptions(og);
				break;
			case 4:
				showSetupOptions(og);
				break;
			case 5:
				showCoachOptions(og);
				break;
			case 7:
				showVariationOptions(og);
				break;
			}

			// Variations button
			if (DisplayMode == 2 || (DisplayMode == 0 && Variation > 0) || DisplayMode == 7) {
				X = ControlsOffsetX + 65;
				Y = ControlsOffsetY + 400;
				og.drawImage(DarkSquareImages[BoardType], X, Y, X + 155, Y + 30, 0, 0, 60, 60, this );
				og.setColor(Color.black);
				og.drawRect(X, Y, 155, 30); 
				og.setColor(ColDarkGray);

				og.setFont(Tr20_Font);

				if (DisplayMode == 2) {
					og.drawString("Chess Variations", X + 6, Y + 21); 
				} else {
					if (Variation == 0) {
						og.setColor(new Color (0xF1, 0xFF, 0xED));
					}
					og.drawString("Stop Variation", X + 15, Y + 21);
				}
			}

			if (DisplayMode == 0 || DisplayMode == 3 || DisplayMode == 2 || DisplayMode == 5 || DisplayMode == 1) {
				og.drawImage(ImgExpandOut, ControlsOffsetX, ControlsOffsetY + 210, this);
			}
		}
		
		X = ControlsOffsetX + 47;
		Y = ControlsOffsetY + 381;
		showTimes(og, X , Y, 145);

		if (CommentsIdx == 0) {
			// Side to move indicator
			if (DisplayMode == 0 || DisplayMode == 4) {
				// Piece code 1 is a white pawn and -1 is a black pawn, matching the PieceAbsCodes
				// offset.
				drawPiece(og, SideToMoveForDisplay == 0 ? 1 : -1, ControlsOffsetX - 2, ControlsOffsetY + 400, NormalBoard);
			}

			if (DisplayMode == 0) { 
				og.drawImage((PlaySound ? ImgSpeakerOn : ImgSpeakerOff), ControlsOffsetX + 245, ControlsOffsetY + 420, this); 
			}
		}

		if (DisplayMode != 5) {
			og.setFont(Tr14_Font);
			Y = 550;
			og.setColor(Color.white);
			og.drawString("GAME", 590, Y); 
			og.drawString("FEN", 660, Y); 
		}

		if (GameMode == 4 && TestMode == 0 && TimeIdx == 0) {
			if (DisplayType != 3 && PlayMode != 3 && DisplayMode == 0) {
				// Show time taken against time allowed
				X = ControlsOffsetX + 92;
				Y = ControlsOffsetY + 475;
				og.setColor(TxtCol);
				og.setFont(Tr16_Font); 
				og.drawString("" + millisecToTime(TimeAllowed), X + 110, Y + 5);
				og.setColor(BoardTextCol);
				og.fillRect(X, Y, 100, 2);
				og.setColor(Color.white);
				// The bar is 100 px wide. For example, 2500 ms of 5000 fills 50 px, and any
				// overrun draws it full.
				if (TimeTaken > TimeAllowed) {
					og.fillRect(X, Y, 100, 2);
				} else {
					og.fillRect(X, Y, TimeTaken * 100 / TimeAllowed, 2);
				}
			}
		}

		showDisplayMsg(og);            

		// Everything is composed off-screen first and copied to the screen in one step.
		g.drawImage(OffScreenImage, 0, 0, this );
	}
}
