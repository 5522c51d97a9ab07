import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener {

	static String GameHistory = "";

	static int PieceValues[] = { 0, 1, 5, 3, 3, 9, 1000 }; // last one king
	static int PieceDir[][] = {    { 0 },
	    { 103,104,105,106,107 }, // pawn
	    { 10,-1, 1,-10 },       // rook
	    { 12,19,21,8,-8,-21,-19,-12 }, // knight
	    { -9,-11,9,11 }, // bishop
	    { -9,-11,9,11, 10,-1, 1,-10 }, // queen
	    { -9,-11,9,11, 10,-1, 1,-10, 101,102 } // king
	};

	static int WhitePieceCnt[] = { 0,0,0,0,0,0,0 };
	static int BlackPieceCnt[] = { 0,0,0,0,0,0,0 };
	static int PieceCntWhiteCopy[] = new int[7];
	static int PieceCntBlackCopy[] = new int[7];
	static int CopyPieceCount = 0;

	static boolean BoardChanged = false;
	static boolean OldFinishedState = false;

	/**
	 * Board is a 10x10 mailbox indexed row*10 + column, with rows and columns 1..8 on the board.
	 * The outer ring lets offsets like +11 or -9 from any board square stay inside the array.
	 */
	static byte Board[] = new byte[100];
	static int SideToMove = 0;

	static int BlackMobility 	= 0;
	static int WhiteMobility 	= 0;
	static int BlackSpace 		= 0;
	static int WhiteSpace 		= 0;
	static int BlackTime 		= 300;
	static int WhiteTime 		= 300;
	static int TimeIdx 		= 0;
	static int GameStage 	= 0;

	static int BoardDisplay[] = new int[100];
	static int SideToMoveForDisplay = 0;
	static int AttackedSquares[][] = new int[3][100];

	static String PositionsPlayed[] = new String[500];

	static int From[] = new int[500];
	static int To[]	= new int[500];
	static byte Taken[] 	= new byte[500];
	static int Check[] = new int[500];
	static byte PieceMoved[] = new byte[500];

	static int FirstMove[] = new int[500];
	static String FirstMoveStr[] = new String[500];
	static int FirstMoveScr[] = new int[500];
	static int FirstMoveScrOld[] = new int[500];
	static boolean FirstMoveExplored[] = new boolean[500];
	static int FirstIdx = 0;
	/**
	 * Slot 0 of each level holds the number of candidates. Candidates live in slots 1..count, so
	 * at most 499 per level.
	 */
	static int SeeMoves[][] = new int[50][500];	//[decision level][move idx]
	static int SeeScores[][] = new int[50][500];
	static String SeeMoveStr[][] = new String[50][500];
	static boolean SeeDone[][] = new boolean[50][500];

	static int GameMode = 0;

	static int OtherSide = 1;

	static int MoveNumber = 0;
	static int CopyMoveNumber = 0;
	static int NumWhitePieces 	= 16;
	static int NumBlackPieces 	= 16;
	static int Variation = 0;
	static boolean VarIgnoreCheck = false, VarNoKing = false, VarNoWKing = false, VarMustCapture = false;

	static int LoopCnt = 0;

	static String FinishMsg = "";

	static int W_NullMoves 	= 99;
	static int W_SameSq 	= 99;
	static int W_PieceMult 	= 99;
	static int W_UseMvvLva = 99;
	static int W_UseAlphaBeta = 99;
	static int W_CheckForMate = 99;

	static int Set 		= 0;

	static int[][] Weighting = new int[2][80];

	private int prepMoves(int bMovesOnly, int level, int newModLimit, boolean doThinkFlag) {
		int countPieces = 0,
		legalMovesCount = 0,
		mobility = 0,
		space = 0,
		movingPiece,
		checkWhoToPlayNext = (whiteToMove()) ? 1:-1,
		bPieceTakenYet = 0,
		pieceMult = Weighting[Set][W_PieceMult],
		move=0,
		moveFrom=0;
		
		// A fresh root search at level 0 rebuilds the list of first moves that nextMove ranks in
		// mode 1.
		if(bMovesOnly == 0 && level == 0) {
			FirstIdx = 0;
			doThinkFlag = true;
		}
	
		// In the must-capture variation, a capture found by the captures-only pass is returned. A
		// quiet move is generated only when no capture exists.
		if (VarMustCapture && bMovesOnly != 3) {
			move = prepMoves(3, level, newModLimit, doThinkFlag); // does this side have any captures?
			if (move > 0) { return move; }
		}
		
		if(Weighting[Set][W_UseAlphaBeta] != 0 && Weighting[Set][W_UseMvvLva] != 0) {
			// Only 50 levels exist, so levels above 45 are reported before the arrays overflow.
			if(level > 45) {
				showError(4,"lev="+level);
			}
			
			// check if you are in check
			
			if (isKingInCheck(SideToMove) && MoveNumber > 0) {
				// Check value 1 marks that the previous ply left this side in check. finished()
				// writes 2 for checkmate and 3 for stalemate.
				Check[MoveNumber-1] = 1;
			}
			
			SeeMoves[level][0] = 0;
			for (movingPiece = nextPos(true); movingPiece > 0; movingPiece = nextPos(true, movingPiece)) {
				move = nextDir(true, movingPiece);
				mobility = 0;
				for (moveFrom=movingPiece*10000; move > 0; move = nextDir(true, movingPiece, move)) {
					String x = putOnMove(movingPiece, move);
					// Move encoding is from*10000 + move, and move/100 is the destination square.
					// For example, a piece on 12 reaching 32 gives 120000 plus a value in
					// 3200..3299. Values 1, 2 and 3 are reserved for the "pat", "mate" and
					// "nullmove" entries.
					int moveAsInt = moveFrom+move,
					rowThere = move/100;
					
					boolean bInCheck = isKingInCheck(SideToMove);
					
					takeOffMove();
					if (bInCheck) continue;
					
					legalMovesCount++;
					// A move counts toward mobility if its target is not attacked, or if it
					// captures a piece worth at least as much as the mover.
					if (AttackedSquares[OtherSide][rowThere] == 0 || (opoPiece(rowThere) && getPieceValue(movingPiece) <= getPieceValue(rowThere))) {
						mobility++;
					}
					
					// Space counts only moves into the far half, as seen from the mover's own
					// side.
					if (level < 3 && getRow(SideToMove, rowThere) > 4) {
						space++;
					}

					// only captures wanted
					if (bMovesOnly == 3 && !opoPiece(rowThere)) {
						continue;
					}
		
					if (opoPiece(rowThere)) {
						bPieceTakenYet = 1;
					}	
					countPieces++;
					SeeMoves[level][countPieces] = moveAsInt;
					SeeMoveStr[level][countPieces] = x;
					SeeScores[level][countPieces] = 0;
					SeeDone[level][countPieces] = false;
					
					if (Board[rowThere] != 0) { // if taking a man
						
						int howValuable = PieceValues[Math.abs(Board[movingPiece])];
						if(howValuable > 9) { howValuable = 10; }
						
						int howValuabletaken = PieceValues[Math.abs(Board[rowThere])];						
						// Captures use MVV-LVA, with the king's value capped at 10 so it does not
						// swamp the score. Pawn takes queen gives 100000+90000-1000 = 189000.
						// Queen takes pawn gives 101000, and a further 9000 is subtracted if the
						// square is guarded by an enemy pawn.
						SeeScores[level][countPieces] += 100000 + (howValuabletaken*10000) - (howValuable*1000);
			
						if (howValuable > howValuabletaken && ((whitePiece(movingPiece) && (Board[rowThere+9] == -1 || Board[rowThere+11] == -1))
								|| (blackPiece(movingPiece) && (Board[rowThere-9] == 1 || Board[rowThere-11] == 1)))) {
							SeeScores[level][countPieces] -= (howValuable*1000);
						}
						if (whitePiece(movingPiece)) {
							SeeScores[level][countPieces] += 100*(AttackedSquares[0][rowThere]-AttackedSquares[1][rowThere]);
						} else {
							SeeScores[level][countPieces] += 100*(AttackedSquares[1][rowThere]-AttackedSquares[0][rowThere]);
						}
						if (Weighting[Set][W_SameSq] != 0) { // non zero is ON
							// Recapturing on the square just moved to earns 60, and recapturing on
							// the square from three plies back earns 30.
							if (MoveNumber > 0 && To[MoveNumber-1] == rowThere) {
								SeeScores[level][countPieces] += 60;
							} else if (MoveNumber >= 3 && To[MoveNumber-3] == rowThere) {
								SeeScores[level][countPieces] += 30;
							}
						}
					}
					
					// piece attacked by an enemy pawn: reward moving it away
					
					if (onBoard(movingPiece) && ((whitePiece(movingPiece) && (Board[movingPiece+9] == -1 || Board[movingPiece+11] == -1))
							|| (blackPiece(movingPiece) && (Board[movingPiece-9] == 1 || Board[movingPiece-11] == 1)))) {
						// Moving a piece off a square hit by an enemy pawn earns half its value
						// times pieceMult.
						SeeScores[level][countPieces] += ((PieceValues[Math.abs(Board[movingPiece])])*pieceMult/2)*1;
					}
		
					// Castling is recognised by its move text and always earns 40. Other king
					// moves lose 8 outside the endgame.
					if (!(x.equals("Ke1-g1") || x.equals("Ke8-g8") || x.equals("Ke1-c1") || x.equals("Ke8-c8"))) {
						if ((Board[movingPiece] == 6 || Board[movingPiece] == -6) && (GameStage != 2)) {
							SeeScores[level][countPieces] += -8;				
						} else if (GameStage == 0 && ((whiteToMove() && movingPiece <= 18)	|| (blackToMove() && movingPiece >= 81))) {
							SeeScores[level][countPieces] += 8;
						}					
					} else { // then castle
						SeeScores[level][countPieces] += 40;				
					}
											
					if (GameStage == 2) {
						if (Board[movingPiece] == 1) {		
							switch (movingPiece/10) {
							case 5: SeeScores[level][countPieces] += 40; break;
							case 6: SeeScores[level][countPieces] += 70; break;
							case 7: SeeScores[level][countPieces] += 90; break;
							}
						} else if (Board[movingPiece] == -1) {
							switch (movingPiece/10) {
							case 2: SeeScores[level][countPieces] += 90; break;
							case 3: SeeScores[level][countPieces] += 70; break;
							case 4: SeeScores[level][countPieces] += 40; break;
							}
						}				
					}
						
					if ((Board[movingPiece] == 5) || (Board[movingPiece] == 6) 
							|| (Board[movingPiece] == 2) || (Board[movingPiece] == -5) 
							|| (Board[movingPiece] == -6) || (Board[movingPiece] == -2) ) {
						if (GameStage == 2 && ((Board[movingPiece] == 6) || (Board[movingPiece] != -6))) {
							SeeScores[level][countPieces] += 40 + EndGameKingPos[rowThere];
						}
					} else { // pawns and minor pieces: weigh destination against origin square
						SeeScores[level][countPieces] += 30 + EndGameKingPos[rowThere];
						SeeScores[level][countPieces] -= 20 + EndGameKingPos[movingPiece];
						// Integer division makes this a flat 5.
						SeeScores[level][countPieces] += 30/6;
					}
					if (onBoard(movingPiece)) {	// destination attacked by an enemy pawn

						if ((whitePiece(movingPiece) &&	(Board[rowThere+9] == -1 || Board[rowThere+11] == -1))
								|| (blackPiece(movingPiece)	&& (Board[rowThere-9] == 1 || Board[rowThere-11] == 1))	) {
							SeeScores[level][countPieces] -= ((PieceValues[Math.abs(Board[movingPiece])])*pieceMult/2);
						}
					}
					// Scores are stored with White's sign: White maximises and Black minimises.
					// nextMove multiplies by the side's sign again before comparing.
					SeeScores[level][countPieces] *= checkWhoToPlayNext;

					if (doThinkFlag && level == 0 && moveAsInt != 1) {
						FirstMove[FirstIdx] = moveAsInt;
						FirstMoveStr[FirstIdx] = x;
						FirstMoveScr[FirstIdx] = SeeScores[0][countPieces];
						FirstMoveScrOld[FirstIdx] = SeeScores[0][countPieces];
						FirstMoveExplored[FirstIdx] = false;
						FirstIdx++;
					}
												
				} // end of for this piece do moves			
			}
			
			if (bMovesOnly == 2) {
				if (whiteToMove()) {
					if (level < 3) {
						WhiteMobility = mobility;
						WhiteSpace = space;
					}
				} else {
					if (level < 3) {
						BlackMobility = mobility;
						BlackSpace = space;
					}
				}
			}
			// "pat" is added only in captures-only mode, when a capture exists and the previous
			// ply gave no check.
			if (bMovesOnly == 3 && bPieceTakenYet != 0 && MoveNumber > 0
					&& Check[MoveNumber-1] == 0 && Variation == 0) {
				countPieces++;
				SeeMoves[level][countPieces] = 1;
				SeeMoveStr[level][countPieces] = "pat";
				SeeScores[level][countPieces] = 999999*checkWhoToPlayNext;
				SeeDone[level][countPieces] = false;
			} else if (legalMovesCount == 0 && Weighting[Set][W_CheckForMate] > 0 && Variation == 0) {
				countPieces++;
				SeeMoves[level][countPieces] = 2;
				SeeMoveStr[level][countPieces] = "mate";
				SeeScores[level][countPieces] = 999999*checkWhoToPlayNext;
				SeeDone[level][countPieces] = false;
			} else if (level > 0 && Weighting[Set][W_NullMoves] > 0 && MoveNumber >= 1
					 && Check[MoveNumber-1] == 0 && From[MoveNumber-1] != 3
					 && MoveNumber >= 2 && Check[MoveNumber-2] == 0 && From[MoveNumber-2] != 3
					 && MoveNumber >= 3 && Check[MoveNumber-3] == 0 && From[MoveNumber-3] != 3
					 && MoveNumber >= 4 && Check[MoveNumber-4] == 0 && From[MoveNumber-4] != 3
					 && MoveNumber >= 5 && Check[MoveNumber-5] == 0
					 && MoveNumber >= 6 && Check[MoveNumber-6] == 0
					 && Variation == 0 && level < newModLimit-1) {
				countPieces++;
				SeeMoves[level][countPieces] = 3;
				
				SeeMoveStr[level][countPieces] = "nullmove";
				SeeScores[level][countPieces] = 999998*checkWhoToPlayNext;
				SeeDone[level][countPieces] = false;
				
			}
			
			SeeMoves[level][0] = countPieces;
			
			if (legalMovesCount == 0) {
				// -99 means the side has no legal move; any candidate list built above is kept in
				// SeeMoves.
				return -99;
			}
			return nextMove(bMovesOnly, level, 0);
			
		} else {
			// Without alpha-beta and MVV-LVA there is no scored list, and nextMove walks the
			// generators directly.
			SeeMoves[level][0] = 10;
			return nextMove(bMovesOnly, level, 0);
		}
	}
	
	private int nextMove(int bMovesOnly, int level, int moveFrom)
	{
		int x = 0, y = 0, 
		m = -1, 
		x2 = 0;
		int checkWhoToPlayNext = (whiteToMove()) ? 1:-1;
		
		// Mode 1 at the root returns the best unexplored first move for the side to move. Entries
		// set to -1 are skipped, and -1 is returned once all are used.
		if (level == 0 && bMovesOnly == 1) {
			for (x = 0; x < FirstIdx; x++) {
				if (FirstMoveExplored[x]) {
				} else if (FirstMove[x] == -1) {
				} else {
					if (whiteToMove() && (m == -1 || (FirstMoveScr[x] > FirstMoveScr[m]))) {
						m = x;
					}
					if (blackToMove() && (m == -1 || (FirstMoveScr[x] < FirstMoveScr[m]))) {
						
						m = x;
					}
				}
			}
			if(m >= 0) {
			FirstMoveExplored[m] = true;
			return FirstMove[m];
			} else {
				return -1;
			}
		}
			
		if((Weighting[Set][W_UseAlphaBeta] == 0) || (Weighting[Set][W_UseMvvLva] == 0)) {

			// check if a move to test has been specified
			if (moveFrom <= 1) {
				x = nextPos(true);
				y = nextDir(true, x);
			} else {
				x = moveFrom/10000;
				y = nextDir(true, x, moveFrom % 10000);
			}
	
			for (;;) {
				if (y >= 0) {
					x2 = y/100;
					if (bMovesOnly == 3 && !opoPiece(x2)) {
						y = nextDir(true, x, y);
					} else {
						return (x * 10000 + y);					
					}
				} else {
					x = nextPos(true, x);
					y = nextDir(true, x);
					if (x <= 0) { return -1; }
				}				
			}
		} else {
			int bestMove = -1, cnt = 0;
			// Each call takes the best candidate not yet marked done, so repeated calls yield
			// moves best first.
			for (int k = 1; k <= SeeMoves[level][0]; k++) {
				if (SeeDone[level][k]) {
					cnt++;// just count them
					continue;
				}
				if(bestMove < 0
					|| SeeScores[level][k] * checkWhoToPlayNext > SeeScores[level][bestMove] * checkWhoToPlayNext) {
					bestMove = k;
				}
			}							
			if(bestMove >= 0) {
			SeeDone[level][bestMove] = true;
			return SeeMoves[level][bestMove];
			} else {
				return -1;
			}
		}
	}

	private boolean isEndGameScore(int score) {
		// Terminal scores sit near ±999999. Anything beyond ±999700 is treated as a decided game.
		if(score > 999700 || score < -999700) {
			return true;
		}
		return false;
	}

	private boolean gameProgressing(int min) { 
		// The first min plies always count as progress. After that, progress means a capture, a
		// check or a pawn move within the last min plies.
		if(MoveNumber <= min) { return true; }
		if(GameMode == 5 || GameMode == 6) { return false; }
		for(int x=1;x<=min;x++) {
			if(Taken[MoveNumber-x] != 0
					|| Check[MoveNumber-x] > 0
					|| PieceMoved[MoveNumber-x] == 1
					|| PieceMoved[MoveNumber-x] == -1) {
				return true;
			}
		}
		return false; 
	}

	private boolean insufficientMaterial(int side) { // K v K + isolated B or N
		if(Variation > 0) { return false; }
		// Piece counts include the king. So 1 is a lone king, 2 is a king with one knight or
		// bishop, and 3 adds a second minor piece.
		if (GameStage != 2 || !(side == 0 && NumWhitePieces <= 3) 
				&& !(side == 1 && NumBlackPieces <= 3)) {
			return false;
		}
		// index 3 = knight, 4 = bishop
		if(side == 0 &&
				(NumWhitePieces == 1
						|| NumWhitePieces == 2 && (WhitePieceCnt[3] == 1 || WhitePieceCnt[4] == 1)
						|| NumWhitePieces == 3 && WhitePieceCnt[3] == 1 && WhitePieceCnt[4] == 1
						|| NumWhitePieces == 3 && WhitePieceCnt[3] == 2)) {
			return true;
		}
		if(side == 1 &&
				(NumBlackPieces == 1
						|| NumBlackPieces == 2 && (BlackPieceCnt[3] == 1 || BlackPieceCnt[4] == 1)
						|| NumBlackPieces == 3 && BlackPieceCnt[3] == 1 && BlackPieceCnt[4] == 1
						|| NumBlackPieces == 3 && BlackPieceCnt[3] == 2)) {
			return true;
		}
		return false;
	}

	private int winningMaterialBonus() {
		// A bonus applies only when one side is down to its bare king. White's material is tested
		// first.
		if(GameStage != 2 || (NumWhitePieces > 1 && NumBlackPieces > 1))
			return 0;
		// index 2 = rook, 3 = knight, 4 = bishop, 5 = queen
		if(WhitePieceCnt[5] >= 1
				|| WhitePieceCnt[2] >= 1
				|| WhitePieceCnt[4] >= 2
				|| WhitePieceCnt[3] >= 3
				|| (WhitePieceCnt[4] >= 1 && WhitePieceCnt[3] >= 1))
			return 10000;
		if(BlackPieceCnt[5] >= 1
				|| BlackPieceCnt[2] >= 1
				|| BlackPieceCnt[4] >= 2
				|| BlackPieceCnt[3] >= 3
				|| (BlackPieceCnt[4] >= 1 && BlackPieceCnt[3] >= 1))
			return -10000;
		return 0;
	}

	private int countPosRepetition() {
		int ret = 0;
		String boardImage = buildFen(1);

		// Two earlier matches make the current position its third occurrence, which finished()
		// treats as a draw.
		for(int x=0;x<MoveNumber-1;x++) {
			if(boardImage.equals(PositionsPlayed[x])) {
				ret++;
			}
		}
		return ret;
	}

	private boolean finished(boolean bCheckMoves) {
		// decide who won
		int moveFrom=0, moveFrom2 = 0;

		if(GameMode == 4) {
			return false;
		}

		// The result is cached until the board changes. bCheckMoves only controls whether
		// FinishMsg and GameMode are set.
		if (!BoardChanged) return OldFinishedState;
		OldFinishedState = false;
		BoardChanged = false;

		FinishMsg = "";
		if (TimeIdx > 0 && (BlackTime == 0 || WhiteTime == 0)) {
			OldFinishedState = true;
			if (bCheckMoves==true) {
				FinishMsg = "Out of time !";
				GameMode = 6;
			}
			return true;
		} else if(insufficientMaterial(0) && insufficientMaterial(1)) {
			OldFinishedState = true;
			if (bCheckMoves==true) {
				FinishMsg = "Neither side can win";
				GameMode = 6;
			}
			return true;
		} else if(countPosRepetition() >= 2) {
			OldFinishedState = true;
			if (bCheckMoves==true) {
				FinishMsg = "Draw by repetition";
				GameMode = 6;
			}
			return true;			
		} if(finishedVariation(bCheckMoves) == true) {
			return true;
		}
		
		if (bCheckMoves==true && isKingInCheck(SideToMove)) {
			FinishMsg = "Check !";
		}
		moveFrom=nextPos(false);
		moveFrom2=nextDir(false, moveFrom);
		
		for (;;) {			
			if (moveFrom2 >= 0) {
				
				if (moveFrom2 == 107) {
					continue;
				}
				
				putOnMove(moveFrom, moveFrom2);
				boolean bInCheck = isKingInCheck(SideToMove);
				takeOffMove();
				if (!bInCheck) { // if valid and not check then found some move
					return false;
				} else {
					moveFrom2 = nextDir(false, moveFrom, moveFrom2);
				}
			} else { moveFrom = nextPos(false, moveFrom);
			moveFrom2 = nextDir(false, moveFrom);
			if (moveFrom <= 0) { break; }
			}
		}
		OldFinishedState = true; // no legal move left
		// MoveNumber must be at least 1 here, or Check[-1] is written.
		if (isKingInCheck(SideToMove)) {
			LoopCnt = 0;
			Check[MoveNumber-1] = 2;
			if (bCheckMoves==true) {
				FinishMsg = "Checkmate !";
				GameMode = 5;
			}
		} else {
			Check[MoveNumber-1] = 3;
			if (bCheckMoves == true) {
				FinishMsg = "Stalemate !";
				GameMode = 6;
			}		
		}
		return true;
	}

	private int getRow(int side, int p) {
		if(side == 0) { return p/10; }
		// Black's rows are mirrored: square 72 is row 7 for White and row 2 for Black.
		return 9 - p/10;
	}

	private int getWhiteRow(int p) {
		if(onBoard(p) == false) showError(8, "p="+p);
		return (int) (p/10);
	}

	private int getBlackRow(int p) {
		if(onBoard(p) == false) showError(8, "p="+p);
		return (int) (9 - p/10);
	}

	private int getPieceValue(int p) {
		if(blackPiece(p) == false && whitePiece(p) == false) {
			return 0;
		}
		return PieceValues[Math.abs(Board[p])];
	}

	private String getCoord(int p) {
		// Columns run right to left, so column 1 is 'h'. For example, square 11 prints as "h1" and
		// 18 as "a1".
		return ("" + (char) ('i' -(int) p % 10) + Integer.toString((int) p / 10));
	}

	private boolean hasMovePosUncoveredCheck(int pos, int piece, int kingPos) {
		if(piece == 6 || piece == -6) { return true; }
		// This is a coarse alignment test. A true result only means a line may join the squares;
		// for example, a difference of 18 passes the check by 9.
		if(pos % 10==kingPos % 10 || pos/10 == kingPos/10
				|| (Math.abs(pos - kingPos) % 11 == 0) || (Math.abs(pos - kingPos) % 9 == 0)) {
			// same col or same row or leaves bishop covering
			return true;
		}
		return false;
	}

	private boolean isKingInCheck(int side) {
		int KingsPos = findPiece((side == 0 ?
				6 : -6));
		int mI, I, p = 0;

		int ROOK, BSHOP, KNIGHT, KING, QUEEN;
		
		ROOK = 2;
		BSHOP = 4;
		KNIGHT = 3;
		KING = 6;
		QUEEN = 5;

		if (Variation > 0 && (VarIgnoreCheck || VarNoKing 
				|| side == 0 && VarNoWKing)) {
			return false;
		}		
		if(onBoard(KingsPos) == false) {
			println("e96 "+GameHistory+"(sq="+KingsPos+")");
			return false;
		}
		// white side: the attackers are the black pieces
		if (side == 0) {
			// Checks on White come from black pieces, which have negative codes.
			ROOK = -2;
			BSHOP = -4;
			KNIGHT = -3;
			KING = -6;
			QUEEN = -5;
		}

		for (I = 0; I < PieceDir[4].length; I++) {
			mI = PieceDir[4][I];
			for (p = KingsPos+mI; onBoard(p); p += mI) {
				if (Board[p] == 0) {
					continue;
				} else if (Board[p] == KING) {
					// An enemy king gives check only from the adjacent square.
					if (p - KingsPos == mI) {
						return true;
					}
					break;
				} else if (Board[p] == BSHOP || Board[p] == QUEEN) {
					return true;
				} else {
					break;
				}				
			}
		}
		for (I = 0; I < PieceDir[3].length; I++) {
			mI = PieceDir[3][I];
			p = KingsPos+mI;
			if (onBoard(p) && Board[p] == KNIGHT) {
				return true;
			}
		}
		for (I=0; I < PieceDir[2].length; I++) {
			mI = PieceDir[2][I];
			for(p = KingsPos+mI; onBoard(p); p+=mI) {
				if (Board[p] == 0) {
					
				} else if (Board[p] == KING) {
					if(p-KingsPos == mI) {
						return true;
					}
					break;
				} else if (Board[p] == ROOK || Board[p] == QUEEN) {
					return true;
				} else {
					break;
				}
			}
		}
		
		if (side == 0) {
			// Black pawns attack downward, so a white king is hit from +9 or +11. The mailbox
			// border keeps these indices in range.
			if (Board[KingsPos+9] == -1
					|| Board[KingsPos+11] == -1) {
				return true;
			}
		} else {
			if (Board[KingsPos-9] == 1
					|| Board[KingsPos-11] == 1) {
				return true;
			}
		}
		
		return false;
		
	}
	
	private void copyBoardToDisplay() {
		// copy board
		for (int xx=0; xx < 100; xx++) {
			BoardDisplay[xx] = Board[xx];
		}
		scoreBoard(false);
		for (int z = 1; z < WhitePieceCnt.length; z++) {
			PieceCntWhiteCopy[z] = WhitePieceCnt[z];
			PieceCntBlackCopy[z] = BlackPieceCnt[z];
		}
		// Slot 0 of the count copies holds the total piece count, since type 0 is an empty square.
		PieceCntWhiteCopy[0] = NumWhitePieces;
		PieceCntBlackCopy[0] = NumBlackPieces;
		SideToMoveForDisplay = SideToMove;
		CopyMoveNumber = MoveNumber;
		CopyPieceCount = scoreMaterial();
	}

}
