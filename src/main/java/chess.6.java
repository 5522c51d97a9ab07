import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener
	{

	static int[]
			      WhitePieceCnt={0,0,0,0,0,0,0},
            	  BlackPieceCnt={0,0,0,0,0,0,0};

	static int[] PawnAdvanceVal = {0,0,10,15,30,60,100,150,200};

	static byte[]
	  Board = new byte[100];
	static int[] PawnAllPos = new int[50];
	static int PawnAllPosIdx = 0;

	static int
		GameStage = 0;

	static int[][] AttackedSquares = new int[3][100];

	static boolean
			VarNoPromo=false;


	static int W_P_MPP = 99,
			   W_P_PPP = 99,
			   W_P_OPP = 99,
			   W_P_Blk = 99,
			   W_P_Likely = 99,
			   W_P_Free = 99,
			   W_P_MajP = 99,
			   W_P_Maj = 99,
			   W_P_Majority = 99,
			   W_QueeningChances = 99,
			   W_Test = 99,
			   W_IsolatedPawn = 99,
			   W_PPP = 99,
			   W_AdvPP = 99,
			   W_FreePP = 99,
			   W_WeakPawns = 99,
			   W_PawnChain = 99,
			   W_DoubledPawns = 99;

	static int Set = 0;

	static int
			[][]
			Weighting = new int[2][80];


    private int scoreAllQueeningChances(boolean Commenting) {

			int WhiteKing = findPiece(6);
			int BlackKing = findPiece(-6);
			int Sum = 0;
			// A zero weight or VarNoPromo switches this term off entirely.
			if (Weighting[Set][W_QueeningChances] == 0 || VarNoPromo)
				return (0);

	        for (int i = 0; i < PawnAllPosIdx; i++) {
	            int Square = PawnAllPos[i];
	            // Listed squares that no longer hold a pawn add nothing; white scores add, black
	            // scores subtract.
	            if (Board[Square] == 1) {
				   //white pawn, measured against the black king
		          Sum += scoreQueeningChances(Square, BlackKing, Commenting);
				} else if (Board[Square] == -1) {
			   		Sum -= scoreQueeningChances(Square, WhiteKing, Commenting);
				}

			}

			return (Sum);
        }


    private int scoreQueeningChances(int Square, int KingSquare, boolean Commenting) {
			int Distance,
				Side = 0,
				AttackSide = 1,
				EnemyPawn = -1,
				forward = 10,
				Stop=0;
			int BigPics;
			int Row,

			Col=Square % 10;

			//BigPics: opponent's pieces of types 2 to 5, plus one
			if (Board[Square]==1) {
				BigPics=BlackPieceCnt[2]+
						BlackPieceCnt[3]+
						BlackPieceCnt[4]+
						BlackPieceCnt[5]+1;
			} else {
				// A square without a pawn scores nothing.
				if (Board[Square]!=-1)
					return(0);
				// For Black the sides are swapped, the attack table of White is used, and forward
				// becomes -10.
				Side=1;
				AttackSide=0;
				EnemyPawn=1;
				BigPics=WhitePieceCnt[2]+
						WhitePieceCnt[3]+
						WhitePieceCnt[4]+
						WhitePieceCnt[5]+1;
				forward=-10;
			}

			// Row is measured from the pawn's own side and indexes PawnAdvanceVal, which has 9
			// entries.
			Row = getRow(Side,Square);
			Distance = distanceBetween(Square, KingSquare, false);

			if (Weighting[Set][W_Test] > 0) {
				int Weight1=PawnAdvanceVal[Row];
				int[] Pos = {12,2,-8,8,-2,12,3,13,-7,-3,-13,7};

				// Only the front pawn of a doubled pair is scored, so the pair is not counted
				// twice.
				if (isRearDoublePawn(Square)) return(0);

				if (isPassedPawn(Square)) {
					int Weight = Weight1;

					if (isPassedPair(Square)) {
						Weight = Weight1 *
								  Weighting[Set][W_P_MPP];
					} else {
						if (isProtectedPawn(Square,true)) {
							Weight = Weight1 *
									  Weighting[Set][W_P_PPP];
						} else {
							//look for another passed pawn of the same colour nearby
							if (BigPics==1) {
								for (Integer Ptr : Pos) {
									if (onBoard(Square+Ptr) &&
									Board[Square+Ptr] == Board[Square] &&
									isPassedPawn(Square+Ptr)) {
										Weight = Weight1 *
												Weighting[Set][W_P_OPP];
										break;
									}

								}
							}
						}
					}//end of pawn protection


					//	CHECKING FOR BLOCK...
					for (int Centre = Square+forward;
						Centre>=11 && Centre<=88;
						Centre += forward) {
						if (AttackedSquares[AttackSide][Centre] > 0 ||
							(whitePiece(Square) && blackPiece(Centre)) ||
							blackPiece(Square) && whitePiece(Centre)) {
								Stop=1;
								break;
						}
					}

					if (Stop == 1) {
						if (Weighting[Set][W_P_Blk]!=0) {
							// Each divisor is checked for zero first; when it is zero the weight
							// is left unchanged.
							Weight = Weight / Weighting[Set][W_P_Blk];
						}
					} else if (!((Board[Square]==1 && (
							(onBoard(Square+11) && Board[Square+11]==6) ||
							(onBoard(Square+21) && Board[Square+21]==6) ||
							(onBoard(Square+ 9) && Board[Square+ 9]==6) ||
							(onBoard(Square+19) && Board[Square+19]==6))) ||
							(Board[Square]==-1 && (
								(onBoard(Square-11) && Board[Square-11]==-6) ||
								(onBoard(Square-21) && Board[Square-21]==-6) ||
								(onBoard(Square- 9) && Board[Square- 9]==-6) ||
								(onBoard(Square-19) && Board[Square-19]==-6))))) {
						//with the own king next to the pawn the weight stays as it is
						if (isKingInSquareOfPawn(Square) && Weighting[Set][W_P_Blk]!=0) {
							if (Weighting[Set][W_P_Blk]!=0) {
								Weight = Weight / Weighting[Set][W_P_Blk];
							}
						} else if (BigPics > 1 && Weighting[Set][W_P_Likely]!=0) {
							if (Weighting[Set][W_P_Likely]!=0) {
								Weight = Weight / Weighting[Set][W_P_Likely];
							}
						} else {Weight = Weight * Weighting[Set][W_P_Free];}
					}
					return(Weight);
				}

				if (isHalfOpenFile(Square) && isSupportedPawn(Square) && (Col==1 || Col==8 ||
						!isHalfOpenFile(Square-1) && !isOpenFile(Square-1) ||
						!isHalfOpenFile(Square+1) && !isOpenFile(Square+1))) {
					if (isProtectedPawn(Square,true) && Weighting[Set][W_P_MajP]!=0) {
						if (Commenting) {
							addComment(true, -9999, "majp "+Square+"="+Weight1/Weighting[Set][W_P_MajP]);
						}
						// Integer division: Row 5 gives PawnAdvanceVal 60, and with a weight of 4
						// that returns 15.
						return(Weight1/Weighting[Set][W_P_MajP]);
					}
					if (Weighting[Set][W_P_Maj]!=0) {
						if (Commenting) {
							addComment(true, -9999, "maj "+Square+"="+Weight1/Weighting[Set][W_P_Maj]);
						}
						return(Weight1/Weighting[Set][W_P_Maj]);
					}
				}
				return(0);
			}

			if (!isPassedPawn(Square)) {
				if (isHalfOpenFile(Square) && isSupportedPawn(Square)) {
					if (Col==1 || Col==8 || isOpenFile(Square+1) || isOpenFile(Square-1)) {
						return(Weighting[Set][W_P_Majority] *
							Row * 2 + Distance * Distance);
					}
					if (!isHalfOpenFile(Square) && !isHalfOpenFile(Square)) {
						return(Weighting[Set][W_P_Majority] *
							Row + Distance * Distance);
					}
				}
				return(0);
			}

			//	CHECKING FOR HINDRANCE...
			for (int Centre = Square+forward;
				Centre>=11 && Centre<=88;
				Centre += forward) {
				if (AttackedSquares[AttackSide][Centre] > 0 ||
					(whitePiece(Square) && blackPiece(Centre)) ||
					blackPiece(Square) && whitePiece(Centre)) {
						Stop=1;
						break;
				}
			}

			int Weight;
			// BigPics is at least 1, so these divisions never divide by zero. Example: weight 50,
			// Row 6, BigPics 3, Distance 2 gives (50+600)/3+4 = 220.
			if (Stop==0 && !isKingInSquareOfPawn(Square)) {
				if (BigPics > 1) {
					Weight =
					(Weighting[Set][W_FreePP] + Row * 100) /
										BigPics + Distance * Distance;
				} else {
					Weight =
					(Weighting[Set][W_FreePP] + Row * 100);
				}
			} else {
				Weight = (Weighting[Set][W_AdvPP]*Row)/ BigPics;
			}

			if (isPassedPair(Square)) {
				// A passed pair earns a bonus growing with the cube of the row, e.g. Row 6 adds
				// 432.
				Weight += Row * Row * Row * 2;
			} else if ((Board[Square-1] == EnemyPawn || Board[Square+1] == EnemyPawn) &&
			        ((Board[Square] == 1 && (Board[Square-9] == Board[Square] || Board[Square-11] == Board[Square])) ||
			         (Board[Square] == -1 && (Board[Square+9] == Board[Square] || Board[Square+11] == Board[Square])))) {
			    Weight += Weighting[Set][W_PPP] + Row * 10;
			} else if (isProtectedPawn(Square,true)) {
				Weight += Weighting[Set][W_PPP] / 3 +
						  Row * 5;
			}

			return(Weight);

    }


    private int scorePawnPos() {

			int
					Sum=0,
					Square=21;
			int Multiplier, Side,
			    Weight, ExtraBonus;


			findPiece(6);
			findPiece(-6);



			while (Square<=78) {
				if (Board[Square]==1) {
					Side=0;
					Multiplier=1;
				}
				else if (Board[Square]==-1) {
					Side=1;
					Multiplier=-1;
				} else {
			  			// Non-pawn squares must still advance the square, or the loop never ends.
			  			Square++;
			  			continue;
			    }

				ExtraBonus=0;

				if (isProtectedPawn(Square,true)) {
					ExtraBonus += Weighting[Set][W_PawnChain];
				}

				//only pawns without support are scored
				if (!isSupportedPawn(Square)) {
					// The chain bonus only reaches Sum for unsupported pawns.
					Weight = ExtraBonus - Weighting[Set][W_WeakPawns];
			   	   if (isHalfOpenFile(Square)) {
			   	   		Weight-= Weighting[Set][W_WeakPawns];
			   		}

					 //Isolated pawns
					 if (GameStage != 2 && isIsolated(Square) && (getRow(Side,Square)<=6)) {

					 	Weight -= Weighting[Set][W_IsolatedPawn];
					 	// Extra penalty when the square directly in front holds an enemy piece
					 	// that is not a pawn.
					 	if (Multiplier==1 && blackPiece(Square+10) && Board[Square+10]!=-1) {
					 		Weight -= Weighting[Set][W_IsolatedPawn]*2;
					 	} else if (Multiplier==-1 && whitePiece(Square-10) && Board[Square-10]!=1) {
					 		Weight -= Weighting[Set][W_IsolatedPawn]*2;
					 	}

					 	if(isDoubledPawn(Square)) {
					 		Weight -= Weighting[Set][W_DoubledPawns]*2;
					 	}
					 }

					 if (isDoubledPawn(Square)) {
					 	 // The doubled-pawn penalty grows with GameStage: half, full, then double.
					 	 if (GameStage==0) Weight -= Weighting[Set][W_DoubledPawns]/2;
					 	 else if (GameStage==1) Weight -= Weighting[Set][W_DoubledPawns];
					 	 else if (GameStage==2) Weight -= Weighting[Set][W_DoubledPawns]*2;
					 }

					// White results stay positive and black results are negated, so Sum is from
					// White's view.
					Weight *= Multiplier;
					Sum += Weight;
				}

				Square++;

			}

			return(Sum);
		}

	}
