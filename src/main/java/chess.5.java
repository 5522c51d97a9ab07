import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener
{
  /**
   * The king's 1000 never enters material, because both material sums skip the king.
   */
  static int PieceValues[] = { 0, 1, 5, 3, 3, 9, 1000 };		// piece values indexed via piece type - P=1, R=2, N=3, B=4, Q=5, K=6
  /**
   * Entries below 100 are steps on the 10-wide board: ±1 along a row, ±10 along a file, ±9/±11
   * diagonally, and 8/12/19/21 for the knight. Values of 100 and above are codes, not steps.
   */
  static int PieceDir[][] = {
    { 0 },					// 0==empty
    { 103, 104, 105, 106, 107 },		// 1==Pawn
    { 10, -1, 1, -10 },				// 2==Rook
    { 12, 19, 21, 8, -8, -21, -19, -12 },	// 3==Knight
    { -9, -11, 9, 11 },				// 4==Bishop
    { -9, -11, 9, 11, 10, -1, 1, -10 },		// 5==Queen
    { -9, -11, 9, 11, 10, -1, 1, -10, 101, 102 },	// 6==King: move 1 space in any dir, plus special codes
  };

  static int WhitePieceCnt[] = { 0, 0, 0, 0, 0, 0, 0 };
  static int BlackPieceCnt[] = { 0, 0, 0, 0, 0, 0, 0 };
  /**
   * Ten-by-ten board indexed row*10+file, with rows and files 1..8, so squares run from 11 to 88.
   * Positive bytes are White pieces, negative Black, and the magnitude is the piece type.
   */
  static byte Board[] = new byte[100];

  static int SideToMove = 0;	// 0 - white to move, 1 - black to move
  static String SideNames[] = { "White", "Black" };


  // Evaluation info:
  static int ScorePiecePos = 0;			// score of piece positions, set in scoreBoard()
  static int ScoreKingSafety = 0;		// score for king safety (both sides), set in scoreBoard()
  static int ScorePawnStruct = 0;		// score for pawn structure, set in scoreBoard()
  static int BlackMobility, WhiteMobility;
  static int BlackSpace, WhiteSpace;

  /**
   * Each pair is [square, move number]. A knight with {12, 6} is penalised from move 6 while its
   * square still holds it.
   */
  static int DevAllPieces[][] = { { -1, 1 }, { -1, 1 }, { 10+1, 10+4 }, { 10+2, 2+4 }, { 10+3, 3+5 }, { 10+5, 5+17 } }; // empty, pawns - n/a; square to vacate by the specified move no


  /**
   * Indexed by file 1..8; entries 0 and 9 stay at their reset values.
   */
  static int PawnPos[][] = new int[2][10];	// [W,B][File], each contains the row of the rearmost pawn
  static int PawnCnt[][] = new int[2][10];	// [W,B][File], each contains the # of pawns on each file
  static int PawnAllPos[] = new int[50];	// holds all pawn positions if needed quickly. Populated during scoreBoard()
  static int PawnAllPosIdx = 0;			// number of entries in PawnAllPos


  static int GameStage = 0;	// 0 - beginning, 1 - middle, 2 - endgame
  /**
   * Only rows 0 and 1 are read here.
   */
  static int AttackedSquares[][] = new int[3][100];		// 0 - attacked by White, 1 - by Black
  static int MoveNumber = 0;	// number of moves made
  static int NumWhitePieces = 16, NumBlackPieces = 16;
  static boolean VarNoEndings = false;
  static int Nodes = 0;		// number of positions scored
  static int OldScore = 0;


// Static evaluation, positive favours White; show adds explanation comments
private int scoreBoard(boolean show)
{
  int i, bMaterial, wMaterial;
  int Total, Row, Pos, File;
  int ScoreRookPos;
  int wKingPos, bKingPos;
  int Defended;
  int bOpen;
  int PawnIdx = 0;

  wKingPos = findPiece(6);
  bKingPos = findPiece(-6);
  Defended = 0;
  bMaterial = wMaterial = 0;
  // The piece counts are rebuilt by the loop below and include the king, so a lone king counts as
  // 1.
  ScorePiecePos = ScoreKingSafety = ScorePawnStruct = NumWhitePieces = NumBlackPieces = OldScore = 0;

  Nodes++;

  PawnAllPosIdx = 0;	

  // clear old data
  for(i = 0; i < WhitePieceCnt.length; i++)
    WhitePieceCnt[i] = BlackPieceCnt[i] = 0;
  for(i = 0; i < PawnPos[0].length; i++)
  {
    PawnPos[0][i] = 10;		// above every row, so the lowest white pawn row is kept
    PawnPos[1][i] = 0;		// below every row, so the highest black pawn row is kept
    PawnCnt[0][i] = PawnCnt[1][i] = 0;
  }

  for(Pos = 11; Pos <= 88; Pos++)
  {
    if(!onBoard(Pos))
      continue;
    // Every square is scored, empty ones included. Adding 6 maps pieces -6..6 onto the table rows
    // 0..12.
    ScorePiecePos += PiecePos[Board[Pos] + 6][Pos];

    // material
    if(Board[Pos] != 0)
    {
      File = Pos % 10;
      if(whitePiece(Pos))
      {
	if(Board[Pos] != 6)
          wMaterial += PieceValues[Board[Pos]];
        WhitePieceCnt[Board[Pos]] ++;
        NumWhitePieces++;
        if(Board[Pos] == 1)
	{
          PawnCnt[0][File]++;
          // White keeps its lowest pawn row and Black its highest, which is the rearmost pawn for
          // each side.
          if(Pos/10 < PawnPos[0][File])
            PawnPos[0][File] = Pos/10;
          PawnAllPos[PawnIdx++] = Pos;
        }
        // Any white piece past its second row with no white attacker on its square is penalised
        // once move 6 is passed. Pawns and the king are included.
        if(AttackedSquares[0][Pos] == 0 && MoveNumber > 6 && getWhiteRow(Pos) > 2)	// not defended, beyond row 2
          Defended -= Weighting[Set][W_PieceDefended];
       }
      else if(blackPiece(Pos))
      {
        if(Board[Pos] != -6)
	  bMaterial += PieceValues[Math.abs(Board[Pos])];
	BlackPieceCnt[Math.abs(Board[Pos])] ++;
        NumBlackPieces++;
        if(Board[Pos] == -1)
	{
          if((Pos/10) > PawnPos[1][File])
            PawnPos[1][File] = Pos/10;
          PawnCnt[1][File]++;
          PawnAllPos[PawnIdx++] = Pos;
        }
        if(AttackedSquares[1][Pos] == 0 && MoveNumber > 6 && getBlackRow(Pos) > 2)	// not defended, beyond row 2
          Defended += Weighting[Set][W_PieceDefended];
      }
    }
  }
  // material only
  if(Weighting[Set][W_SimpleScoring] > 0)
  {
    // This path ignores Defended and returns before PawnAllPosIdx is set below.
    Total = (wMaterial - bMaterial) * Weighting[Set][W_PieceMult];
    addComment(show, -9999, "Simple score");
    return Total; 
  }

if(show)
{
  addComment(show, -9999, "Evaluation with " + SideNames[SideToMove] + " to move:");
  addComment(show, Defended, "pieces defended");
}

// material
  PawnAllPosIdx = PawnIdx;
  // Defended is already signed, with White's losses negative.
  Total = Defended + convertMaterial2Score(wMaterial, bMaterial);
if(show)
    addComment(show, Total, "material (" + scoreMaterial() + " pawns)");
  if(Level < 3)
    return Total;

  Total += scoreVariations();
  if(show)
    addComment(show, Total, "Variation");

  int Score = 0;

  // pawn islands: bOpen is 1 while outside an island
  for(i = bOpen = 1; i <= 8; i++)
    if((PawnCnt[0][i] != 0 || bOpen == 0) && (PawnCnt[0][i] <= 0 || bOpen != 0))
    {
      bOpen = bOpen == 0 ? 1 : 0;
      if(bOpen == 0)
        Score--;
    }
  // Same count for Black, with the opposite sign.
  for(i = bOpen = 1; i <= 8; i++)
    if((PawnCnt[1][i] != 0 || bOpen == 0) && (PawnCnt[1][i] <= 0 || bOpen != 0))
    {
      bOpen = bOpen == 0 ? 1 : 0;
      if(bOpen == 0)
        Score++;
    }
  Score *= Weighting[Set][W_PawnIslands];
  Total += Score;
  ScorePawnStruct += Score;
  addComment(show, Total, "pawn islands");

  Total += ScorePiecePos;
  addComment(show, Total, "piece positions");

  Total += scoreAllQueeningChances(show);
  addComment(show, Total, "pawn queening chances");

  Score = scorePawnPos();
  Total += Score;
  ScorePawnStruct += Score;
  addComment(show, Total, "pawn structure");

  Score = scoreKingPawnDefense();
  Total += Score;
  ScoreKingSafety += Score;
  ScorePawnStruct += Score;
  addComment(show, Total, "king pawn defense");

  Score = scoreKingSafety(show);
  Total += Score;
  ScoreKingSafety += Score;
  addComment(show, Total, "king castle structure");

  // blocked bishops
  if(GameStage != 2)
  {
    int BlockedBishop = 0;
    // A bishop on its home square is penalised when either listed pawn of its own colour stands
    // there.
    if(Board[13] == 4 && (Board[35] == 1 || Board[24] == 1))
      BlockedBishop -= Weighting[Set][W_BlockedBishop];
    if(Board[16] == 4 && (Board[34] == 1 || Board[25] == 1))
      BlockedBishop -= Weighting[Set][W_BlockedBishop];
    if(Board[38] == -4 && (Board[65] == -1 || Board[74] == -1))
      BlockedBishop += Weighting[Set][W_BlockedBishop];
    if(Board[68] == -4 && (Board[64] == -1 || Board[75] == -1))
      BlockedBishop += Weighting[Set][W_BlockedBishop];
    Total += BlockedBishop;
    ScorePiecePos += BlockedBishop;
    addComment(show, Total, "blocked bishops");

    // blocked pawns
    int Blocked = 0;
    if(Board[24] == 1 && Board[34] != 0)
      Blocked -= Weighting[Set][W_BlockedPawn];
    if(Board[25] == 1 && Board[35] != 0)
      Blocked -= Weighting[Set][W_BlockedPawn];
    if(Board[74] == -1 && Board[64] != 0)
      Blocked += Weighting[Set][W_BlockedPawn];
    if(Board[75] == -1 && Board[65] != 0)
      Blocked += Weighting[Set][W_BlockedPawn];
    Total += Blocked;
    ScorePawnStruct += Blocked;
    addComment(show, Total, "blocked pawns");


    // pieces developed
    int Dev = 0;
    // Score is reused here as a counter from 0 to 3, where 0 and 1 are White and 2 and 3 are
    // Black. Each colour checks every piece type twice.
    for(Score = 0; Score < 4; Score++)		// 0,1==white, 2,3==black
      for(Pos = 2; Pos <= 5; Pos++)		// 2==R, 3==N, 4==B, 5==Q
        if(DevAllPieces[Pos][0] >= 0)		// -1 is a don't care
        {
          int PieceType = Score >= 2 ? -Pos : Pos;	// undeveloped piece; Score >= 2 -> Black piece
          int SquareToVacate = reflectPos(DevAllPieces[Pos][0], Score);	// convert the square orientation for color
          // The penalty applies only once MoveNumber reaches the pair's move number. The sign
          // flips for Black.
          if(MoveNumber >= DevAllPieces[Pos][1] && Board[SquareToVacate] == PieceType)
            Dev -= Weighting[Set][W_DevAllPieces] * (Score >= 2 ? -1 : 1);
        }
    Total += Dev;
    ScorePiecePos += Dev;
    addComment(show, Total, "pieces developed");

    // control of centre
    int BlackCentre, WhiteCentre;
    BlackCentre = WhiteCentre = 0;
    // Covers rows 3..6 and files 3..6, which is 16 squares. A square counts for the side with more
    // attackers on it; ties count for neither side.
    for(Row = 30; Row <= 60; Row += 10)
      for(Pos = 3; Pos <= 6; Pos++)
      {
        if(AttackedSquares[0][Row+Pos] > AttackedSquares[1][Row+Pos])
          WhiteCentre++;
        if(AttackedSquares[1][Row+Pos] > AttackedSquares[0][Row+Pos])
          BlackCentre++;
      }
    Total += (WhiteCentre - BlackCentre) * Weighting[Set][W_Centre];   
    addComment(show, Total, "centre");
  }

  // two bishops
  if(WhitePieceCnt[4] > 1)
    Total += Weighting[Set][W_TwoBishops];
  if(BlackPieceCnt[4] > 1)
    Total -= Weighting[Set][W_TwoBishops];
  addComment(show, Total, "bishop pair");

  // rook positioning
  ScoreRookPos = scoreRookPositioning(0) - scoreRookPositioning(1);
  Total += ScoreRookPos;
  ScorePiecePos += ScoreRookPos;
  addComment(show, Total, "rook positioning");

  // open files - only when the rook counts differ
  if(WhitePieceCnt[2] != BlackPieceCnt[2])
  {
    for(Score = 0, i = 1; i <= 8; i++)
      if(isOpenFile(i))
        Score++;
    // Scaled by the rook count difference. With 3 open files and White having 2 rooks against 1,
    // this gives 3 × weight in White's favour.
    Score *= Weighting[Set][W_OpenFiles] * (WhitePieceCnt[2] - BlackPieceCnt[2]);
    Total += Score;
    addComment(show, Total, "open files");
  }


  // opposing bishops pull the side that is ahead towards a draw
  if(GameStage == 1 || GameStage == 2)	// endgame or middlegame
    if(Weighting[Set][W_OpposingBishops] > 0)	
    {
      if(WhitePieceCnt[4] == 1 && BlackPieceCnt[4] == 1)
      {
        int WPos = findPiece(4);
        int BPos = findPiece(-4);
        // Applies only when the two bishops stand on different square colours. The side ahead in
        // material then loses a fixed 50, whatever the weight.
        if(isLightSquare(WPos) ^ isLightSquare(BPos))	// opposing colored bishops?
        {
          if(wMaterial > bMaterial)
            Total -= 50;
          else if(wMaterial < bMaterial)
            Total += 50;

          addComment(show, Total, "opposing B");
        }
      }
    }

  // endgame scoring
  if(GameStage == 2 && !VarNoEndings)
  {
    // Bare kings, or a single knight or bishop against a lone king, return 0 and drop everything
    // scored so far.
    if(NumBlackPieces == 1 && NumWhitePieces == 1)
      return 0;
    if(NumBlackPieces == 1 && NumWhitePieces == 2 && (WhitePieceCnt[3] == 1 || WhitePieceCnt[4] == 1))
      return 0;
    if(NumBlackPieces == 2 && NumWhitePieces == 1 && (BlackPieceCnt[3] == 1 || BlackPieceCnt[4] == 1))
      return 0;
    if(insufficientMaterial(0) && insufficientMaterial(1))
      return 0;

    int WinBonus = winningMaterialBonus();
    Total += WinBonus;
    addComment(show, Total, "winning material");

    if(WinBonus != 0)
    {
      if(NumWhitePieces == 1)		// black is winning
      {
        // King to Edge of board to Corner of board
        Total -= 2000 / (distanceBetween(wKingPos, bKingPos, false) + 1);
        addComment(show, Total, "endgame K pos");


        // Each king step that leads to a square the winning side doesn't attack gives back some
        // score to the lone king's side.
        int dk[] = PieceDir[6];
        for(int d : dk)
          if(onBoard(wKingPos + d) && AttackedSquares[1][wKingPos + d] == 0)
            Total += Weighting[Set][W_KingSpace];
        addComment(show, Total, "k space");
      }

      if(NumBlackPieces == 1)		// White winning
      {
        // King to Edge of board to Corner of board
        Total += 2000 / (distanceBetween(bKingPos, wKingPos, false) + 1);
        addComment(show, Total, "endgame K pos");

        int dk[] = PieceDir[6];
        for(int d : dk)
          if(onBoard(bKingPos + d) && AttackedSquares[0][bKingPos + d] == 0)
            Total -= Weighting[Set][W_KingSpace];
        addComment(show, Total, "k space");
      }
    }

    if(NumWhitePieces >= 2 && NumBlackPieces == 1 && WhitePieceCnt[2] > 0)	// Black has the lone King, White has a rook
      Total += EndGameKingPos[bKingPos] * EndGameKingPos[bKingPos];
    else
    if(NumBlackPieces >= 2 && NumWhitePieces == 1 && BlackPieceCnt[2] > 0)	// White has the lone King, Black has a rook
      Total -= EndGameKingPos[wKingPos] * EndGameKingPos[wKingPos];



    // k + p vs k
    if(NumWhitePieces == 2 && NumBlackPieces == 1 && WhitePieceCnt[1] > 0)	// White with a single pawn only
    {
      int wPawnPos = findPiece(1);
      int wPawnFile = wPawnPos % 10;
      int wPawnRow = wPawnPos / 10;
      // A king on row 8 is scored as if it stood on row 7.
      int wKingRow = wKingPos / 10;		// if == 8, consider it 7
      wKingRow = wKingRow == 8 ? 7 : wKingRow;

      // The white king is on the row directly ahead of the pawn, within one file of it. Black
      // holds the opposition either straight in front with White to move, or diagonally with Black
      // to move.
      if(wKingPos >= wPawnPos + 9 && wKingPos <= wPawnPos + 11 && (bKingPos == wKingPos + 20 && whiteToMove() || bKingPos == wKingPos + 19 && blackToMove() || bKingPos == wKingPos + 21 && blackToMove()))
        Score = 0;	// opposing K in front
      else
      if(wPawnPos / 10 > bKingPos / 10 + 1 || (wPawnPos / 10 > bKingPos / 10 && whiteToMove()))	// pawn ahead of the black king
        Score = 800 + (wPawnPos / 10) * 10;
      else
      if(wPawnFile <= 1 || wPawnFile >= 8)	// rook's pawn
      {
        if(wPawnFile == bKingPos % 10 && bKingPos > wPawnPos)
          Score = 0;	// never win
        else
        if(wPawnFile == wKingPos % 10 && wKingPos > wPawnPos)
          Score = 20;
        else
          Score = 20*wKingRow + wPawnRow*10;
      }
      else
      {
        Score = 0;
	  // The white king stands one to three rows ahead of the pawn, within one file of it.
	  if(wKingPos >= wPawnPos + 9 && wKingPos <= wPawnPos + 11 || wKingPos >= wPawnPos + 19 && wKingPos <= wPawnPos + 21 || wKingPos >= wPawnPos + 29 && wKingPos <= wPawnPos + 31)
	    Score += 1000;
        else 
        if(
        distanceBetween(wPawnPos + 19, wKingPos, false) < distanceBetween(wPawnPos + 19, bKingPos, false) ||
        distanceBetween(wPawnPos + 21, wKingPos, false) < distanceBetween(wPawnPos + 21, bKingPos, false) || 
        distanceBetween(wPawnPos + 20, wKingPos, false) < distanceBetween(wPawnPos + 20, bKingPos, false))
	{
          Score += 300 + getRow(0, wPawnPos) * 60;
	}

        if(bKingPos % 10 == wPawnPos % 10)	// same file as opposing pawn
          Score -= 50;
        if(bKingPos % 10 == wKingPos % 10)	// same file as opposing king
          Score -= 100;

        Score += wPawnRow * 5 + wKingRow * 50;

        // pawn far advanced and the black king not directly in front
        if(wPawnRow >= 6 && Board[wPawnPos+10] != -6 && Board[wPawnPos+20] != -6)
	  Score += 1200;

        if(wPawnFile == 2 && (bKingPos == 81 || bKingPos == 71))
          Score -= 800;
        if(wPawnFile == 7 && (bKingPos == 88 || bKingPos == 78))
          Score -= 800;
      }
      // The KP vs K verdict replaces all earlier terms and their explanation lines.
      if(show)
        clearComments("");
      OldScore = 0;
      addComment(show, -9999, "KP vs K = " + Score);
      return Score;
    }
    else
    if(NumWhitePieces == 1 && NumBlackPieces == 2 && BlackPieceCnt[1] > 0)	// Black with a single pawn only
    {
      int bPawnPos = findPiece(-1);
      int bPawnFile = bPawnPos % 10;
      int bPawnRow = bPawnPos / 10;
      // A king on row 1 is scored as if it stood on row 2.
      int bKingRow = bKingPos / 10;		// if == 1, consider it 2
      bKingRow = bKingRow == 1 ? 2 : bKingRow;

      if(bKingPos >= bPawnPos - 11 && bKingPos <= bPawnPos - 9 && (wKingPos == bKingPos - 20 && blackToMove() || wKingPos == bKingPos - 19 && whiteToMove() || wKingPos == bKingPos - 21 && whiteToMove()))
        Score = 0;	// opposing K in front
      else
      if(bPawnPos / 10 < wKingPos / 10 - 1 || (bPawnPos / 10 < wKingPos / 10 && blackToMove()))	// pawn ahead of the white king
        Score = -(800 + (10 - bPawnPos / 10) * 10);
      else
      if(bPawnFile <= 1 || bPawnFile >= 8)	// rook's pawn
      {
        if(bPawnFile == wKingPos % 10 && wKingPos < bPawnPos)
          Score = 0;	// never win
        else
        if(bPawnFile == bKingPos % 10 && bKingPos < bPawnPos)
          Score = -20;
        else
          Score = -(10 - bKingRow) * 20 - (10 - bPawnRow) * 10;
      }
      else
      {
        Score = 0;
	  if(bKingPos >= bPawnPos - 11 && bKingPos <= bPawnPos - 9 || bKingPos >= bPawnPos - 21 && bKingPos <= bPawnPos - 19 || bKingPos >= bPawnPos - 31 && bKingPos <= bPawnPos - 29)
	    Score -= 1000;
        else
        if(
        distanceBetween(bPawnPos - 19, bKingPos, false) < distanceBetween(bPawnPos - 19, wKingPos, false) ||
        distanceBetween(bPawnPos - 21, bKingPos, false) < distanceBetween(bPawnPos - 21, wKingPos, false) || 
        distanceBetween(bPawnPos - 20, bKingPos, false) < distanceBetween(bPawnPos - 20, wKingPos, false))
	{
          Score -= 300 + getRow(1, bPawnPos) * 60;
	}

        if(wKingPos % 10 == bPawnPos % 10)	// same file as opposing pawn
          Score += 50;
        if(wKingPos % 10 == bKingPos % 10)	// same file as opposing king
          Score += 100;
        Score -= (10 - bPawnRow) * 5 + (10 - bKingRow) * 50;

        // pawn far advanced and the white king not directly in front
        if(bPawnRow <= 3 && Board[bPawnPos-10] != 6 && Board[bPawnPos-20] != 6)
	  Score -= 1200;

        if(bPawnFile == 2 && (wKingPos == 11 || wKingPos == 21))
          Score += 800;
        if(bPawnFile == 7 && (wKingPos == 18 || wKingPos == 28))
          Score += 800;
      }
      if(show)
        clearComments("");
      OldScore = 0;
      addComment(show, -9999, "KP vs K = " + Score);
      return Score;
    }
    else
    if(NumWhitePieces == 3 && NumBlackPieces == 1 && WhitePieceCnt[1] > 1)	// White with two pawns
    {
      int wPawnPos1 = findPiece(1);
      int wPawnPos2 = findPiece(1, wPawnPos1);
      if(isSupportedPawn(wPawnPos1) || isSupportedPawn(wPawnPos2))
      {
	if(show)
        {
          clearComments("");
	}
	OldScore = 0;
        // Each pawn adds its row × 10, and the king's distance to the first pawn costs 4 per step.
        Score = 1000 + ((wPawnPos1/10)*10 + (wPawnPos2/10)*10 - distanceBetween(wPawnPos1, wKingPos, false)*4);
        addComment(show, Score, "KPP (con) vs K");
        return Score;
      }

      // The pawns are two files apart and at most one row apart.
      if(Math.abs((wPawnPos1 % 10) - (wPawnPos2 % 10)) == 2 && Math.abs(wPawnPos1/10 - wPawnPos2/10) <= 1)
      {
	if(show)
        {
          clearComments("");
	}
	OldScore = 0;
	Score = 800;
        // The 600 is lost when the black king stands straight in front of the more advanced pawn.
        if(wPawnPos1/10 >= wPawnPos2/10 && bKingPos == wPawnPos1 + 10)
          Score -= 600;
        if(wPawnPos2/10 >= wPawnPos1/10 && bKingPos == wPawnPos2 + 10)
          Score -= 600;

        Score += (wPawnPos1/10)*10 + (wPawnPos2/10)*10 - distanceBetween(wPawnPos1, wKingPos, false)*20;
        addComment(show, Score, "KPP (sep) vs K");
        return Score;
      }
    }
    else
    if(NumWhitePieces == 1 && NumBlackPieces == 3 && BlackPieceCnt[1] > 1)	// Black with two pawns
    {
      int bPawnPos1 = findPiece(-1);
      int bPawnPos2 = findPiece(-1, bPawnPos1);
      if(isSupportedPawn(bPawnPos1) || isSupportedPawn(bPawnPos2))
      {
	if(show)
        {
          clearComments("");
	}
	OldScore = 0;
        Score = -1000 - ((10 - bPawnPos1/10)*10 + (10 - bPawnPos2/10)*10 - distanceBetween(bPawnPos1, bKingPos, false)*4);
        addComment(show, Score, "KPP (con) vs K");
        return Score;
      }
      if(Math.abs((bPawnPos1 % 10) - (bPawnPos2 % 10)) == 2 && Math.abs(bPawnPos1/10 - bPawnPos2/10) <= 1)
      {
	if(show)
        {
          clearComments("");
	}
	OldScore = 0;
	Score = -800;
        if(bPawnPos1/10 <= bPawnPos2/10 && wKingPos == bPawnPos1 - 10)
          Score += 600;
        if(bPawnPos2/10 <= bPawnPos1/10 && wKingPos == bPawnPos2 - 10)
          Score += 600;

        Score -= (10 - bPawnPos1/10) * 10 + (10 - bPawnPos2/10) * 10 - distanceBetween(bPawnPos1, wKingPos, false)*20;
        addComment(show, Score, "KPP (sep) vs K");
        return Score;
      }
    }
    else
    if(NumBlackPieces == 1 && WhitePieceCnt[3] >= 3)		// w KNNN v K
    {
      // The bonus is given only when the lone king is on an edge file or row. Otherwise no extra
      // knight term is added here.
      if(bKingPos % 10 ==1 || bKingPos % 10 == 8 || bKingPos / 10 == 1 || bKingPos / 10 == 8)
      {
        Total += 2000;
        Score = Total - distanceBetween(bKingPos, wKingPos, false) * 200;
        addComment(show, Score, "KNNN vs K");
        return Score;
      }
    }
    else
    if(NumWhitePieces == 1 && BlackPieceCnt[3] >= 3)	// b KNNN v K
    {
      if((wKingPos%10 == 1 || wKingPos%10 == 8 || wKingPos/10==1 || wKingPos/10==8))
      {
        Total -= 2000;
        Score = Total + distanceBetween(bKingPos, wKingPos, false) * 200;
        addComment(show, Score, "KNNN vs K");
        return Score;
      }
    }

  }

  int MobilityScore = (WhiteMobility-BlackMobility) * Weighting[Set][W_Mobility];
  Total += MobilityScore;
  ScorePiecePos += MobilityScore;
  addComment(show, Total, "piece mobility (" + WhiteMobility + "/" + BlackMobility + ")");

  if(GameStage != 2)
  {
    Total += (WhiteSpace - BlackSpace) * Weighting[Set][W_Space];
    addComment(show, Total, "space (" + WhiteSpace + "/" + BlackSpace + ")");
  }

  // A side that cannot mate gets no credit for being ahead, so the score becomes 0.
  if((Total > 0 && insufficientMaterial(0)) || (Total < 0 && insufficientMaterial(1)))
  {
    Total = 0;
    addComment(show, Total, "insufficient material");
  }

if(show)
{
  addComment(true, -9999, "score = " + Total);

  String Advantage = Total > 0 ? "White" : "Black";
  // The bands are below 20, below 40, below one and below two W_PieceMult units, and beyond that.
  if(Math.abs(Total) < 20)
    Advantage = "The position is even";
  else
  if(Math.abs(Total) < 40)
    Advantage = Advantage + " has a slight advantage";
  else
  if(Math.abs(Total) < Weighting[Set][W_PieceMult])
    Advantage = Advantage + " has an advantage";
  else
  if(Math.abs(Total) < 2*Weighting[Set][W_PieceMult])
    Advantage = Advantage + " is ahead";
  else
    Advantage = Advantage + " is well ahead";
  addComment(true, -9999, Advantage + ":");
}
  return Total;
}



  /**
   * Level 3 or higher is needed to go past material and defence.
   */
  static int Level = 5;		// below 3 only material is scored
  static int PiecePos[][] = new int[13][100];	// 0-5 black, 6 - empty, 7-12 white

  static int W_OpenFiles = 99;
  static int W_SimpleScoring = 99;		// if > 0, only material is scored
  static int W_PawnIslands = 99;
  static int W_OpposingBishops = 99;
  static int W_PieceMult = 99;
  static int W_Space = 99;
  static int W_BlockedBishop = 99;
  static int W_PieceDefended = 99;		// pieces defended scored in scoreBoard()
  static int W_Mobility = 99;
  static int W_DevAllPieces = 99;
  static int W_BlockedPawn = 99;
  static int W_TwoBishops = 99;
  static int W_Centre = 99;
  static int W_KingSpace = 99;

  static int Set = 0;	// weighting set in use
  static int[][] Weighting = new int[2][80];

}
