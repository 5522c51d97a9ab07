import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess  
extends Panel 
implements Runnable,  MouseListener {

static int[] WhitePieceCnt = {0,0,0,0,0,0,0};
static int[] BlackPieceCnt = {0,0,0,0,0,0,0};
/**
 * Board is a 10-wide mailbox: a square is rank*10+file, so the playing squares run 11 to 88.
 * Positive codes are White and negative codes are Black.
 */
static byte[]  Board = new byte[100]; 
/**
 * KingSquarePos and KingSquareScr are parallel arrays and must keep the same length. Black uses
 * the negated offsets so its shield mirrors White's.
 */
static int[] KingSquarePos = { -1, 1, 9,10,11,20 };
static int[] KingSquareScr = {  1, 1, 2, 3, 2, 2 }; 
static int GameStage = 0;    //opening
static int Advantage = 2;
static int[][]  AttackPoints = new int[2][80];
static int MoveNumber = 0;
static int NumWhitePieces = 16;
static int NumBlackPieces = 16;
static int BlackCastled = 0;
static int WhiteCastled = 0;
static int Level = 5; 
static int[][] PiecePos = new int[13][100];
static int[][] PiecePosMin = new int[13][100];
/**
 * The W_ fields index the second dimension of Weighting, which has 80 slots. They must be set
 * below 80 before analyseBoard runs, or every Weighting read throws
 * ArrayIndexOutOfBoundsException.
 */
static int W_AdvPawns = 99;
static int W_AttackKandQ = 99;
static int W_HolePos = 99;
static int W_TooAdvanced = 99;
static int W_AttackBaseP = 99;
static int W_Colour = 99;
static int Set = 0;
static int[][] Weighting = new int[2][80];

	private void analyseBoard() {
	
	int wk,bk,res, val;
	int i,pos,rank,ft,cnt;
	int[] offsets = {18, 22, -18, 22};
	
	wk = findPiece(6);
	bk = findPiece(-6);
	
	AttackPoints[0][0] = 0;
	AttackPoints[1][0] = 0;
	
	scoreBoard(false);
	
	// The opening needs MoveNumber below 20 and both sides with at least 14 pieces. The endgame
	// needs each side to have at most 3 pieces of codes 2, 3 and 4 combined.
	if ((MoveNumber < 20) &&
	    (NumWhitePieces >= 14) &&
	    (NumBlackPieces >= 14)) {
		GameStage = 0;                 //opening
		
		} else if ( ((WhitePieceCnt[2] +
			          WhitePieceCnt[3] +
			          WhitePieceCnt[4]) <= 3) &&
			((BlackPieceCnt[2] +
			  BlackPieceCnt[3] +
			          BlackPieceCnt[4])   <= 3)) {
		
		    GameStage = 2;       //end
	
	} else
		GameStage = 1;          //middle
		
// Score for Material

res = scoreMaterial();

// Advantage is 0 when the material score favours White, 1 when it favours Black, and 2 when it is
// level.
if (res > 0) 
	Advantage = 0;
	
	else if (res < 0) 
		Advantage = 1;
		
		else
			Advantage = 2;
		
		clearPiecePos();      // Reset the piece square values
		
		// Squares 21 to 78 cover ranks 2 to 7, the only ranks a pawn can stand on. pos is the
		// file, so for i = 35, pos is 5.
		for (i=21;i<=78;i++ ) {
			
			pos = i % 10;
			
// White passed Pawns
			
			if ((Board[i] == 1) &&
			    isPassedPawn(i)) {
			  addPiecePos(i-9, 1, 10);
			  addPiecePos(i-11, 1, 10);
			  addPiecePos(10+pos, 2, 20);
			  addPiecePos(20+pos, 2, 20);
			  addPiecePos(30+pos, 2, 10);
			  addPiecePos(80+pos, 0, 10);
			  addPiecePos(70+pos, 0, 10);
			  addPiecePos(60+pos, 0, 10);
			  addPiecePos(70+pos, 1, 60);
			  addPiecePos(60+pos, 1, 40);
			  addPiecePos(50+pos, 1, 20);
			 
// Try and stop it
			  
			  addPiecePos(i+10, -3, -40);
			  addPiecePos(i+10, -4, -20);
			  setApproachPos(i+10, -6, -30, false,2);
    			}
			
// Black passed Pawns
			
			if ((Board[i] == -1) &&
			    isPassedPawn(i)) {
	  		  addPiecePos(i+9, -1, -10);
			  addPiecePos(i+11, -1, -10);
			  addPiecePos(80+pos, -2, -20);
			  addPiecePos(70+pos, -2, -20);
			  addPiecePos(60+pos, -2, -10);
			  addPiecePos(10+pos, 0, -10);
			  addPiecePos(20+pos, 0, -10);
			  addPiecePos(30+pos, 0, -10);
			  addPiecePos(20+pos, -1, -60);
			  addPiecePos(30+pos, -1, -40);
			  addPiecePos(40+pos, -1, -20);
			 
// Try and stop it
			  
			  addPiecePos(i-10, 3, 40);
			  addPiecePos(i-10, 4, 20);
			  
			  setApproachPos(i-10, 6, 30, false,2);
			
    			}
			
// Look at possible Squares to Attack
			
    if ((Weighting[Set][W_AttackBaseP] > 0) && (Level >= 3)) {
			
			// val starts at 1 and gains 1 each for isolated and half-open. The weight is therefore
			// multiplied by up to 3.
			val = 1;
			
			if (Board[i] == -1) {
				
				if (isSupportedPawn(i) != true) {
					
					if (isIsolated(i))
						val++;
					
					if (isHalfOpenFile(i))
						val++;
					
					setApproachPos(i, 7, Weighting[Set][W_AttackBaseP] * val, false,2);       
										
					// A square already blocked by an opposing pawn is not a hole. continue ends
					// this square's work here.
					if (Board[i-10] == 1)
						continue;
					
// Square to attack
					
					
					setApproachPos(i-10, 3, Weighting[Set][W_HolePos], false,2);           
					
					res = distanceBetween(i-10, bk, false);
					
					// A hole within 2 of the king gets double weight for a knight. A hole farther
					// away is offered to a bishop instead.
					if (res < 3) {
						
						setApproachPos(i-10, 3, Weighting[Set][W_HolePos]*2, false,2);           
						} else
							setApproachPos(i-10, 4, Weighting[Set][W_HolePos], false,2);           
					}
				}
			
// White Pawns
			
			if (Board[i] == 1) {
				
				if (isSupportedPawn(i) != true) {
					
					if (isIsolated(i))
						val++;
					
					if (isHalfOpenFile(i))
						val++;
					
					setApproachPos(i, -7, -Weighting[Set][W_AttackBaseP] * val, false,2);        
										
					if (Board[i+10] == -1)
						continue;
					
// Square to attack
					
					setApproachPos(i+10, -3, -Weighting[Set][W_HolePos], false,2);          
					
					
					res = distanceBetween(i+10, wk, false);
					
					if (res < 3) {
						
						setApproachPos(i+10, -3, -Weighting[Set][W_HolePos]*2, false,2);          
						} else 
							setApproachPos(i+10, -4, -Weighting[Set][W_HolePos], false,2);         
					}
				}
			
    		}  
		}
		
		// Open Files Loop through Board and check for Open Files 
		
		for (ft=1;ft<=8;ft++ ) {
			
			if ((isOpenFile(ft) == true) && 
			    (Level >= 3)) {
				
		// Keep the King off open files facing Rooks or Queens
				
				if ((BlackPieceCnt[2] > 0) ||
				    (BlackPieceCnt[5] > 0)) {
					
					addPiecePos(10+ft, 6, -20);    
					addPiecePos(20+ft, 6, -20);    
					addPiecePos(30+ft, 6, -20);    
					
					addPiecePos(21+ft, 6, 10);    
					addPiecePos(19+ft, 6, 10);    
					}
				
				
				if ((WhitePieceCnt[2] > 0) ||
				    (WhitePieceCnt[5] > 0)) {
					
					addPiecePos(80+ft, -6, 20);    
					addPiecePos(70+ft, -6, 20);    
					addPiecePos(60+ft, -6, 20);    
					
					addPiecePos(71+ft, -6, -10);    
					addPiecePos(69+ft, -6, -10);    
					}   
				
				
				
// Assign Square Values to open Files
				
				for (rank = 10;rank <= 80;rank=rank+10 ) {
					
					addPiecePos(rank+ft, 2, 20);
					addPiecePos(rank+ft, -2, -20);
					}
				
				
// Outpost squares on open Files
				
				for (rank = 2;rank < 8;rank++) {
					
					// Ranks 2 to 7 keep pos-11 and pos+11 inside the 100-square array.
					pos = rank * 10 + ft;
					
					if ((((Board[pos-1] == -1) ||
					      (Board[pos+1] == -1))) && 
					    (((Board[pos-9] == 1) || 
					      (Board[pos-11] == 1)))) {
						
						addPiecePos(pos, 4, 14);
						addPiecePos(pos, 2, 15);
						addPiecePos(pos, 3, 16);
						}
					
					if ((((Board[pos-1] == 1) ||
					      (Board[pos+1] == 1))) &&
					    (((Board[pos+9] == -1) ||
					      (Board[pos+11] == -1)))) {
						
						addPiecePos(pos, -4, -14);
						addPiecePos(pos, -2, -15);
						addPiecePos(pos, -3, -16);
						}
					
					}
				}
			
			
			// Closed Files
			
			if ((isHalfOpenFile(ft) == false) &&
			    (isOpenFile(ft) == false) && 
			    (Level >= 3)) {
				
				cnt = 1;
				
				// Edge files double the closed-file values. For file 1, square 31 gets 24 and
				// square 61 gets -24.
				if ((ft == 1) || (ft == 8))
					cnt = 2;
				
// Central files are skipped
				
				if ((ft == 4) || (ft == 5))
					;
				
				else {
					addPiecePos(30+ft, -1, 12 * cnt);
					addPiecePos(40+ft, -1, 9 * cnt);
					addPiecePos(50+ft, -1, 6 * cnt);
					addPiecePos(60+ft, -1, 2 * cnt);
				
					addPiecePos(60+ft, 1, -12 * cnt);
					addPiecePos(50+ft, 1, -9 * cnt);
					addPiecePos(40+ft, 1, -6 * cnt);
					addPiecePos(30+ft, 1, -2 * cnt);
					}
				}
			}
			
			
// Fianchetto Bishops, black pawns queen side
			
			if ((Board[71] == -1) &&
			    (Board[62] == -1) &&
			    (Board[73] == -1) &&
			    (Level >= 3)) {
				
				addPiecePos(72, -4, -15);
				
				// The centre squares get extra value only when a bishop actually stands on the
				// fianchetto square.
				if ((Board[72] == -4)) {
					addPiecePos(54, 0, -5);
					addPiecePos(45, 0, -5);
					}
				}
			
// R hand side
			
			if ((Board[78] == -1) &&
			    (Board[67] == -1) &&
			    (Board[76] == -1) &&
			    (Level >= 3)) {
				
				addPiecePos(77, -4, -15);
				
				if ((Board[77] == -4)) {
					addPiecePos(55, 0, -5);
					addPiecePos(44, 0, -5);
					}
				}
			
// white pawns queen side
			
			if ((Board[23] == 1) &&
			    (Board[32] == 1) &&
			    (Board[21] == 1) &&
			    (Level >= 3)) {
				
				addPiecePos(22, 4, 15);
				if ((Board[22] == 4)) {
				
				addPiecePos(55, 0, 5);
				addPiecePos(44, 0, 5);
				}
			}
			
// R hand side
			
			if ((Board[28] == 1) &&
			    (Board[37] == 1) &&
			    (Board[26] == 1) &&
			    (Level >= 3)) {
				
				addPiecePos(27, 4, 15);
				
				if ((Board[27] == 4)) {
					addPiecePos(45, 0, 5);
					addPiecePos(54, 0, 5);
					}
				}
			
			
			// Square colour preferences against a single Bishop
			
			if (WhitePieceCnt[4] == 1) {
				
				boolean bool2;
				
				pos = findPiece(4);
				
				bool2 = isLightSquare(pos);
				
				setColourPref(1, !bool2, 1);
				setColourPref(1, bool2, -1);
				setColourPref(3, !bool2, 1);           
				setColourPref(-1, bool2, -1);
				setColourPref(-3, !bool2, -2);
				setColourPref(-2, !bool2, -1);
				setColourPref(-6, !bool2, -1);
			}
			
			if (BlackPieceCnt[4] == 1) {
			
				boolean bool2;
				
				pos = findPiece(-4);
				
				bool2 = isLightSquare(pos);
				
				setColourPref(-1, !bool2, -1);
				setColourPref(-1, bool2, 1);
				setColourPref(-3, !bool2, -1);
				setColourPref(1, bool2, 1);
				setColourPref(3, !bool2, 2);
				setColourPref(2, !bool2, 1);
				setColourPref(6, !bool2, 1);
			}
			
		// Stages of the Game Set up attack points
			
			if (((GameStage == 0) ||    // opening
			     (GameStage == 1)) &&   // middle
			    (Level >= 3)) {
				
// Central Pawns
				
				addPiecePos(24,1, -25);
				addPiecePos(25,1, -25);
				addPiecePos(34,1, 5);
				addPiecePos(44,1, 10);
				addPiecePos(35,1, 5);
				addPiecePos(45,1, 10);
				
				addPiecePos(74,-1, 25);
				addPiecePos(75,-1, 25);
				addPiecePos(65,-1, -5);
				addPiecePos(55,-1, -10);
				addPiecePos(64,-1, -5);
				addPiecePos(54,-1, -10);
				
// Knights
				
				if (MoveNumber > 2) {
				
				addPiecePos(12,3, -10);
				addPiecePos(17,3, -10);
				addPiecePos(33,3, 8);
				addPiecePos(36,3, 8);
				
				addPiecePos(82,-3, 10);
				addPiecePos(87,-3, 10);
				addPiecePos(63,-3, -8);
				addPiecePos(66,-3, -8);
				}
				
				addPiecePos(13,4, -6);
				addPiecePos(16,4, -6);
				addPiecePos(83,-4, 6);
				addPiecePos(86,-4, 6);
				
				setApproachPos(44,4, +6, true,0);     
				setApproachPos(54,4, +6, true,0);     
				
				setApproachPos(44,-4, -6, true,0);    
				setApproachPos(54,-4, -6, true,0);   
				
// Pawn points
				
				addPiecePos(21,1, 2);
				addPiecePos(22,1, 2); 
				addPiecePos(23,1, 2);
				addPiecePos(31,1, 3);
				addPiecePos(32,1, 2);
				
				addPiecePos(26,1, 2);
				addPiecePos(27,1, 2);
				addPiecePos(28,1, 2);
				addPiecePos(38,1, 3);
				
				addPiecePos(34,1, 6);
				addPiecePos(35,1, 6);
				addPiecePos(44,1, 6);
				addPiecePos(45,1, 6);
				
				addPiecePos(71,-1, -2);
				addPiecePos(72,-1, -2); 
				addPiecePos(73,-1, -2);
				addPiecePos(61,-1, -3);
				addPiecePos(62,-1, -2);
				
				addPiecePos(76,-1, -2);
				addPiecePos(77,-1, -2);
				addPiecePos(78,-1, -2);
				addPiecePos(68,-1, -3);
				
				addPiecePos(64,-1, -6);
				addPiecePos(65,-1, -6);
				addPiecePos(54,-1, -6);
				addPiecePos(55,-1, -6);
				
// Extra Priority to Attack here
				
				if ((Board[63] == 0) &&
				    (Board[73] == -1)) {          
					addPiecePos(52,3, -Weighting[Set][W_TooAdvanced]);
					addPiecePos(52,4, -Weighting[Set][W_TooAdvanced]);
					}
				
				if ((Board[66] == 0) &&           
				    (Board[76] == -1)) {
					addPiecePos(57,3, -Weighting[Set][W_TooAdvanced]);
					addPiecePos(57,4, -Weighting[Set][W_TooAdvanced]);
					}
				
				if ((Board[33] == 0) &&
				    (Board[23] == 1)) {
					addPiecePos(42,-3, Weighting[Set][W_TooAdvanced]);
					addPiecePos(42,-4, Weighting[Set][W_TooAdvanced]);
					}
				
				if ((Board[36] == 0) && 
				    (Board[26] == 1)) {
					addPiecePos(47,-3, Weighting[Set][W_TooAdvanced]);
					addPiecePos(47,-4, Weighting[Set][W_TooAdvanced]);
					}
				
				
// Attack the pawn shield of a King on the queen side
				
				if ((Board[84] == -6) ||
				    (Board[82] == -6))
					setApproachPos(73, 7, 6, false,0);   
				
				if ((Board[14] == 6) ||
				    (Board[12] == 6))
					setApproachPos(23, -7, -6, false,0);        
				
				}
		
// Squares where a Bishop taking a Pawn gets trapped
		
	if (Level >= 3) {
				
				
	if ((Board[27] == 1) && 
	    (Board[26] == 1)) {
			 
				 
				 addPiecePos(28,-4, 100);
				 addPiecePos(17,-4, 100);
				 
				 }
			
			 if ((Board[22] == 1) && 
			     (Board[23] == 1)) {
				 
				 
				 addPiecePos(21,-4, 100);
				 addPiecePos(12,-4, 100);
				 
				 }
			
			 
			 if ((Board[77] == -1) &&
			     (Board[76] == -1)) {			
				 
				 addPiecePos(78,4, -100);
				 addPiecePos(87,4, -100);
				 
				 }
			 			
			 if ((Board[72] == -1) &&
			     (Board[73] == -1)) {			
				 
				 addPiecePos(71,4, -100);
				 addPiecePos(82,4, -100);
				 
				 }
			 
			
			 }
			
			
	
			
// Prefer central Squares to edge Squares *************
			
			for (rank=11;rank<=88;rank++ ) {
				
		  // This marks squares on files 1 and 8 or ranks 1 and 8. Knights and bishops lose 20
		  // there.
		  if ((rank % 10 == 1) || (rank % 10 == 8) ||
		      (rank / 10 == 1) || (rank / 10 == 8)) {      
				  
			addPiecePos(rank, 3, -20);
			addPiecePos(rank, 4, -20);
				  
				  
			addPiecePos(rank, -3, 20);
			addPiecePos(rank, -4, 20);
				  
				  }
				
// Squares near Knights
				
				if (Board[rank] == -3) {
					
					for (int offset : offsets) {
						
						int sq = rank + offset;
						
						if (onBoard(sq)) {
							
							addPiecePos(sq, 6, 4);      
							addPiecePos(sq, 5, 4);     
							addPiecePos(sq, 2, 4);      
							}
						}
					}
				
				if (Board[rank] == 3) {
					
					for (int offset : offsets) {           
						
						int sq = rank + offset;
						
						if (onBoard(sq)) {
							
							addPiecePos(sq, -6, -4);          
							addPiecePos(sq, -5, -4);        
							addPiecePos(sq, -2, -4);         
							}
						}
					}
				}
			
			

// Attack Spaces Around King and Queen
			
			
	if (Level >= 3) {
				
			int[] qbq = {6,5};
			for (int u: qbq) {
				pos = findPiece(-u);
				
				// The square is only used when findPiece returns a positive value.
				if (pos > 0)
					setApproachPos(pos, 7, Weighting[Set][W_AttackKandQ], true,0);      
					
					}
				
				
			for (int u:qbq) {         
				pos = findPiece(u);           
				
				if (pos > 0)
					setApproachPos(pos, -7, -Weighting[Set][W_AttackKandQ], true,0);        
					
					}
				
				}
			
			// The endgame tables apply only when one side has nothing but its king.
			if (GameStage == 2) {
				
				int dest1, dest2;
				
				int[] loop = { 32,23,26,37,67,76,62,73};
				
				if (NumWhitePieces == 1) {
					
					for (i=11;i<=88;i++ ) {
						// Only the white king is left here, so row 12 is overwritten rather than
						// added to. The ring squares in loop then go to -80 in row 0.
						PiecePos[12][i] = EndGameKingPos[i] * 10;
						}
					
					for (int u:loop) {
						PiecePos[0][u] = -80;
						}
					
					if ((BlackPieceCnt[2] == 0) &&
					    (BlackPieceCnt[3] == 1) &&
					    (BlackPieceCnt[4] == 1) &&
					    (BlackPieceCnt[5] == 0)) {
						
// Drive the King to a corner of the Bishop's colour
						
						dest1 = 11;
						dest2 = 88;
						
		// Corners 11 and 88 are kept for a light-square bishop. A dark-square bishop switches to
		// corners 18 and 81.
		if (isLightSquare(findPiece(-4)) == false) {
							
							dest1 = 18;
							dest2 = 81;
							
							setColourPref(-3,false, -4);      
							} else
								setColourPref(-3,true, -4);      
							
							
							for (i=11;i<=88;i++ ) {
								
								if (distanceBetween(dest1, i, false) < 
								    distanceBetween(dest2, i, false)) {
									
									// Each square scores by its distance to the nearer target
									// corner. For example, a square 1 away gets -(10-1)*40 = -360.
									PiecePos[12][i] = -(10-distanceBetween(dest1, i, false)) * 40;
									} else
										PiecePos[12][i] = -(10-distanceBetween(dest2, i, false)) * 40;
									
									}
						}
					
					} else {
					
	if (NumBlackPieces == 1) {
						
		for (i=11;i<=88;i++ ) {
			  PiecePos[0][i] = -EndGameKingPos[i] * 10;
			}
			
		for (int u:loop) {
						
			  PiecePos[12][u] = 80;
			}
						
			
			if ((WhitePieceCnt[2] == 0) &&
			    (WhitePieceCnt[3] == 1) &&
			    (WhitePieceCnt[4] == 1) &&
			    (WhitePieceCnt[5] == 0)) {           
				
				dest1 = 11;
				dest2 = 88;
				
	if (isLightSquare(findPiece(4)) == false) {
	
					dest1 = 18;
					dest2 = 81;
					
					setColourPref(3,false, 4);
					} else
						setColourPref(3,true, 4);
					
					for (i=11;i<=88;i++ ) {
						
						if (distanceBetween(dest1, i, false)  < distanceBetween(dest2, i, false)) {
							
							PiecePos[0][i] = (10-distanceBetween(dest1, i, false)) * 40;      //value closer
							} else
								PiecePos[0][i] = (10-distanceBetween(dest2, i, false)) * 40;   
						}
						}
					}
					}
					}
					
					
					
				analysePawnPos();
				
				// This merge runs last so everything added above, including analysePawnPos, is
				// folded into PiecePos. PiecePosMin is then zeroed so the next analysis starts
				// from nothing.
				for (int u = 0;u<PiecePos.length;u++) {
					
					for (int r = 11;r<=88;r++) {
						
						PiecePos[u][r] = PiecePos[u][r] + PiecePosMin[u][r];
						
						PiecePosMin[u][r] = 0;
						}
					
					}
				
				
			}
	
	
	
	
private void analysePawnPos() {
		
	boolean dt;
	int ql, sc, cnt, pos, wk, bk;
			
			
	wk = findPiece(6);
	bk = findPiece(-6);
	
	
	// A zero weight turns off the whole pawn-advance pass.
	if (Weighting[Set][W_AdvPawns] == 0)
			return;
			
			for (pos=11;pos<=88;pos++ ) {
				
				if (Board[pos] == 1)
					dt = true;
					
					else
						if (Board[pos] == -1)
							dt = false;
							
							else
								continue;
							
							sc = 0;
							
							ql = pos % 10;
							
							if (isPassedPawn(pos))
								sc = sc + 4;
							
	if (isIsolated(pos))
								sc = sc + 2;
								
		if (isHalfOpenFile(pos))
								sc = sc + 3;
								
		// Only files 1 to 3 are checked. A castled king on that side with its own pawn there costs
		// 3, while an opposing castled king adds 2.
		if (ql < 4) {
								
		if (Board[pos] == 1) { 
							
								if ((wk % 10 < 4) && 
								    (WhiteCastled == 1) &&
								    (getWhiteRow(wk) < 3))
									sc = sc - 3;
									
									else
										if (BlackCastled == 1)
											sc = sc + 2;
											
											} else if (Board[pos] == -1) { 
												
												if ((bk % 10 < 4) && 
												    (BlackCastled == 1) &&
												    (getBlackRow(bk) < 3))
													sc = sc - 3;
													
													else
														if (WhiteCastled == 1)
															sc = sc + 2;
															
															}
														}
													
													
		if (sc != 0) {
														
		for (cnt = 1;cnt < 8;cnt++ ) {
	
		if (dt == true)  {       
		// The bonus grows with rank under integer division. With sc = 7 and cnt = 3, this adds
		// 7*3/3 = 7.
		addPiecePos(ql+(cnt*10), 1, sc*cnt/3);
									
		
		}
		else if (dt == false) {
											
// Black's file is walked from rank 8 downwards, mirroring White.
addPiecePos(ql+80-(cnt*10), -1, -sc*cnt/3);         
											}
										}
									}
								}
							}
						
						
				
private void setColourPref(int cap,boolean co,int sc) {
			
		// Each square gets sc scaled by the W_Colour weight when its colour matches co.
		for (int pos=11;pos<=88;pos++ ) {
				
				if (((isLightSquare(pos) == true) && (co == true)) ||
				    ((isLightSquare(pos) == false) && (co == false)))
					
					addPiecePos(pos, cap, sc * Weighting[Set][W_Colour]);      
					
					}
				}
/**
 * The White shield adds, the Black shield subtracts. Each pawn found counts KingSquareScr times
 * hasStrongMaterial for that side. For example, a white king on 15 with a pawn on 25 (offset 10)
 * adds 3 times dt1.
 */
private int scoreKingPawnDefense() {
				
				int esc, pos;
				int wking, bking;
				int dt1,dt2;
					
				dt1 = hasStrongMaterial(1);
				dt2 = hasStrongMaterial(0);
				
				wking = findPiece(6);
				bking = findPiece(-6);
				
				esc = 0;
				
				for (int i=0;i<KingSquarePos.length;i++ ) {
					
					pos = wking + KingSquarePos[i];
					
					if (onBoard(pos)) {
						
						if (Board[pos] == 1) {
							
								esc = esc + dt1 * KingSquareScr[i];
								}
							}
						
						// Black's offsets are subtracted so the shield lies on the rank in front
						// of the black king.
						pos = bking - KingSquarePos[i];
						
						if (onBoard(pos)) {
				  if (Board[pos] == -1)  
									esc = esc - dt2 * KingSquareScr[i];
									
							}
						}
					
					return esc;
	}
					
}
