import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseListener;

/**
 * Board is a 10-wide layout where a square is rank * 10 + file and play happens on 11..88; white
 * pieces are positive, black negative, and the absolute value 1..6 picks the PieceDir row.
 */
public class chess extends Panel implements Runnable, MouseListener


{

  static String Suggestion = "";  
  /**
   * Rows are offsets in that 10-wide layout, so 21 is two ranks up and one file over; entries of
   * 100 and above are move codes handled by the switch in nextDir, not offsets.
   */
  static int PieceDir[][] =
  {{0},   
   {103,104,105,106,107},   // Pawn : forward one, forward two, capture left, capture right, en passant
   { 10,-1,1,-10},  // Rook 
   { 12,19,21, 8,-8,-21,-19,-12},   
   { -9,-11,9,11},    // Bishop 
   { -9,-11,9,11,10,-1,1,-10},    
   { -9,-11,9,11,10,-1,1,-10,101,102}};  // King  (normal king moves and castle) 
  
  static int CopyPieceCount = 0;
  static String OpeningName = "";
  static boolean BoardChanged = false;
  static int ShowTaken = 1;
  
  
  
  static byte Board[] = new byte[100];
  
  static int SideToMove = 0;        
  static int Score = 0;        
  static int ScorePiecePos = 0;        
  static int ScoreKingSafety = 0;        
  static int ScorePawnStruct = 0;        
  static int GameStage = 0;        
  static boolean NormalBoard = true;        
  
  /**
   * Row 0 holds white's attack counts and row 1 black's, per square; a row is only current after a
   * generation pass with modified set.
   */
  static int AttackedSquares[][] = new int[3][100];   
  
  static int From[] = new int[500];
  static int To[] = new int[500];
  static byte Taken[] = new byte[500];
  static int Dir[] = new int[500];
  static String MoveStr[] = new String[500];
  static int VariationPlayed[] = new int[500]; 
  static int GameMode = 0;
  
  static int DisplayMode = 0;
  static int MoveNumber = 0 ;
  static int Variation = 0;
  static boolean VarIgnoreCheck = false;
  static int TestMode = 0;
  
  
  static int BlackCastled = 0;
  static int WhiteCastled = 0;
  static boolean WCCS = true;
  static boolean WCCL = true;
  static boolean BCCS = true;
  static boolean BCCL = true;
  /**
   * Milliseconds; the variation text waits until 10000 ms have passed since this.
   */
  static double StartProgram = System.currentTimeMillis() ;
  static boolean TimeLimitExceeded = false;
  
  static String HumanMove = "";
  static int MovedFrom = 0; 
  static int MovedTo = 0;    

  
  static int LoopCnt = 0 ;

  static int DisplayType = 0; // 1 = invalid move
  static String DisplayMsg = "";
  static String FinishMsg = "";
  static String GeneticMsg = "";
  static String GeneticMsg2 = "";
  static int PlayMode = 0 ; // 3 = genetic run
  static int CommentsIdx = 0;
  static Graphics g; 
  
  
  Font Tr16_Font        = new Font("TimesRoman", Font.BOLD, 16);
  Font Tr20_Font        = new Font("TimesRoman", Font.BOLD, 20);
  
  
  static Color ColDarkGray = new Color(51, 51, 51);  
  static Color TxtCol = Color.black;
  
  

  
  
  private void chooseDisplayMsg()
  {
    initBoardCounts();
    
    if (Variation > 0) 
    {
      String s1[] = Variations[Variation].split("\\|",-1);
      // Split with limit -1 keeps trailing empty fields; the entry needs at least one '|' for
      // s1[1] to exist.
      if ((DisplayMode == 7 || (MoveNumber >= 2 && (System.currentTimeMillis() - StartProgram >= 10000))) ) DisplayMsg = "Variation " + s1[0] + ": " + s1[1];
      else DisplayMsg = "Playing variation : " + s1[0];
    }
    else if (TestMode == 2) DisplayMsg = "Click a piece to see position scores or outside board to stop";
    else if (MoveNumber == 0)DisplayMsg = Suggestion;
    else if (inBook(false)) DisplayMsg = OpeningName;  
    else if (ShowTaken == 2)
    {   
      if (finished(false))DisplayMsg = ""; 
      else if (CopyPieceCount == 0) DisplayMsg = "Even game";
      else if (CopyPieceCount > 0) DisplayMsg = "White is ahead " + CopyPieceCount + " pawn" + ((CopyPieceCount > 1)?"s":""); 
      else DisplayMsg = "Black is ahead " + (-CopyPieceCount) + " pawn" + ((CopyPieceCount < -1)?"s":""); 
    }
    else if (ShowTaken == 3)
    {
      int w = 0;
      String white = "";
      String black = "";
      String others = "";
      
      w = scoreMaterial() ;
      
      if (ScorePiecePos > 30)    white = white + ((white.length() > 0 || w > 0) ? " and his" : " white's") + " pieces are better placed";   // differences up to 30 are ignored
      else if (ScorePiecePos < -30)  black = black + ((black.length() > 0 || w < 0) ? " and his" : " black's") + " pieces are better placed";
      
      if (GameStage == 2)
      {   
        // Queening chances replace pawn structure only when GameStage is 2.
        if (scoreAllQueeningChances(false) > 40) white = white + ((white.length() > 0 || w > 0) ? " and he" : " white") + " has better queening chances";
        else if (scoreAllQueeningChances(false) < -40)  black = black + ((black.length() > 0 || w < 0) ? " and he" : " black") + " has better queening chances";
      }
      else
      {
        if (ScorePawnStruct > 30) white = white + ((white.length() > 0 || w > 0) ? " and he" : " white") + " has better pawn structure";   // differences up to 30 are ignored
        else if (ScorePawnStruct < -30)  black = black + ((black.length() > 0  || w < 0) ? " and he" : " black") + " has better pawn structure";
      }
      
       
      if (Math.abs(w) < 2) // Only consider king safety when material is nearly even
      {
        if (ScoreKingSafety > 40)  white = white + ((white.length() > 0 || w > 0) ? " and his" : " white's") + " king is safer";
        else if (ScoreKingSafety < -40)  black = black + ((black.length() > 0 || w < 0) ? " and his" : " black's") + " king is safer";
      }  
      
      int pw = 0;
      int pb = 0;
      
      for (int p = 11; p <= 88; p++)
      {
        if (whitePiece(p))
        {
          // A piece counts as en prise when the other side attacks it and its own side does not
          // defend it.
          if ((AttackedSquares[0][p]) == 0 && (AttackedSquares[1][p] > 0))pw++;
        }
        else if (blackPiece(p))
        {
          if ((AttackedSquares[1][p]) == 0 && (AttackedSquares[0][p] > 0))pb++;
        }
      }       
      
      if (pw > 0)white = white + ((white.length() > 0 || w > 0) ? " though he" : " white") + " has " + pw + " piece" + ((pw > 1)?"s":"") + " en prise";
      if (pb > 0)black = black + ((black.length() > 0  || w < 0) ? " though he" : " black") + " has " + pb + " piece" + ((pb > 1)?"s":"") + " en prise";
      
      
      // When one side is more than 3 pawns ahead, the positional details are dropped.
      if (w > 3 || w < -3) 
      {
        white = "";
        black = ""; 
        others = "";
      }
      
      if ( w == 0 ) DisplayMsg =  "Material is even" + ((white.length() > 0)?" but" + white : "") + ((black.length() > 0)?" while" + black : "") + others;
      else if (w > 0) DisplayMsg =  "White is " + w + " pawn" + ((w > 1)?"s":"") + " ahead" + ((Score >- 50 && Score < 50) ? " though game looks even" : "") + ((white.length() > 0)?white : "") + ((black.length() > 0)?" while" + black : "") + others;  
      else DisplayMsg =  "Black is " + (-w) + " pawn" + ((w < -1)?"s":"") + " ahead" + ((Score >- 50 && Score < 50) ? " though game looks even" : "") +((black.length() > 0)?black : "") + ((white.length() > 0)?" while" + white : "")  + others; 
      
      // Positive Score favours white, so a large negative Score makes white's outlook grim.
      if (Score > 600 || Score < -600) 
      {
        DisplayMsg = DisplayMsg + ", " + ((Score < -600) ? "white's" : "black's") + " outlook is" + ((Score > 900 || Score < -900 )?" very":"") + " grim";
      }
    }
    else DisplayMsg = "";
    
    if (PlayMode == 3) DisplayMsg = DisplayMsg + " - " + OpeningName;
   
  }

  
  private void showDisplayMsg(Graphics g)
  {  
    int y = 530;
    int x = 240;
    int st = 0;
    int st_end = 60;
    int n = 0;
     
    if (DisplayMode == 0 && CommentsIdx == 0 && NormalBoard && PlayMode != 3 )
    {
      if (FinishMsg.length() > 0) 
      {
        g.setFont(Tr20_Font);
        // Alternates colour every two ticks of LoopCnt so the finish message blinks.
        g.setColor((LoopCnt % 4 < 2) ? ColDarkGray : Color.black);
        g.drawString(FinishMsg, 630 - FinishMsg.length() * 4, 520);
      }
    }
    
    
    if (DisplayType != 3 && DisplayMsg.length() != 0 && NormalBoard && !shouldShowPiecesTaken() )
    {
      g.setFont(Tr16_Font);
      g.setColor(TxtCol);
      
      if (PlayMode == 3)
      {
        g.drawString(GeneticMsg, 210 - GeneticMsg.length() * 3, 545);
        g.drawString(GeneticMsg2, 210 - GeneticMsg2.length() * 3, 560);
      }
      
      char c[] = DisplayMsg.toCharArray();
      
      // Wrap the message into centred lines, breaking at a space after st_end characters
      for (int i = st_end ; i < c.length ; i ++)
      {
        if (c[i] == ' ')
        {
          // Centres each line on x = 240 at about 6 px per character; a 50-character line starts
          // at 90, and long lines clamp to 0.
          x = 240 - DisplayMsg.substring(st,i).length() * 3 ;
          if (x < 0) x = 0;
          g.drawString(DisplayMsg.substring(st,i), x, y);
          y = y + 15;
          st = i+1;
          // Skips ahead so the next break is searched at least st_end characters after this one.
          i = i + st_end;
        }
      }
      
      x = 240 - DisplayMsg.substring(st).length() * 3 ;
      if (x < 0) x = 0;
      g.drawString(DisplayMsg.substring(st), x, y);
    }
  }
  
  
  private void badHumanMove(String msg)
  {
    HumanMove = "";
    MovedFrom = 0;
    MovedTo = 0;
    DisplayMsg = msg;
    // DisplayType 1 marks the message as an invalid move; the board is repainted at once, before
    // the beep.
    DisplayType = 1;
    paint(g);
    
    SoundEffect.BEEP.play();
      
  }
  
  
  private void showError( int i ,String msg )
  {
    copyBoardToDisplay();
    BoardChanged = true;
    System.out.println("Err" + i + " : " + msg); 
    System.out.println("Hist=" + getGameHistory(true,-1)); 
    System.out.println("MoveNumber=" + MoveNumber);
    // Dumps every recorded move from index 0 up to MoveNumber.
    if (MoveNumber >= 0) {
      System.out.println(" from=" + From[MoveNumber] + " to=" + To[MoveNumber] + " piece=" + Board[To[MoveNumber]] + " taken=" + Taken[MoveNumber] + " var=" + VariationPlayed[MoveNumber] +" d=" + Dir[MoveNumber] +" tle=" + TimeLimitExceeded + " ms=" + MoveStr[MoveNumber] + " o=" + OpeningName + " gm=" + GameMode);
      for (int a = 0 ; a <= MoveNumber ; a++) {
        System.out.println(a + "" + " " + " ms="+ MoveStr[a] + " from=" + From[a] + " to=" + To[a] + " piece=" + Board[To[a]] + " taken=" + Taken[a] + " var=" + VariationPlayed[a]);
      }
    }
    Exception e = new Exception();
    e.printStackTrace();
    
    TimeLimitExceeded = true;
  }
  
  

  
  // Returns the first square holding one of our pieces, clearing the attack counts first if modified is set
  private int nextPos(boolean modified)
  {
    // Only the side to move has its counts cleared, because generation adds to this row alone.
    if (modified) {
      for (int s = 11 ; s <= 88 ; s++ )AttackedSquares[SideToMove][s] = 0;
    }
    return nextPos(modified,10);
  }
  
  private int nextPos(boolean modified , int f)
  {
    // Callers continue the scan by passing the last square found; -1 means no piece of ours is
    // left.
    for (int p = f + 1 ; p <= 88 ; p++ )if (ourPiece(p)) return p; 
      
    return -1; 
  }
  
  
  private int nextDir( boolean modified , int p)
  {
    if (onBoard(p) && ourPiece(p))
    {
      int piece = Math.abs(Board[p]);
      int d ;
      
      // A sliding piece starts with the ray origin p and its last direction index, for example a
      // bishop on 33 gives 3303; other pieces start at the length so the first decrement reaches
      // the last index.
      if (slidingPiece(piece)) d = PieceDir[piece].length - 1 + p * 100;
      else d = PieceDir[piece].length;
      return nextDir( modified  , p , d);
    }
    else return -1;
  }

  // d holds the square the current ray has reached (d / 100) and the direction index (d % 100);
  // the result is encoded the same way as target square * 100 + direction index, or -1 when no move is left
  private int nextDir( boolean modified  , int p , int d)
  {
    if (onBoard(p) && ourPiece(p))
    {
      int piece = Math.abs(Board[p]);
      int init_d = d;
      int dir_start = d / 100 ;
      d = d % 100;
      int nd;
      // The current ray continues only from p itself or from an empty square; after a capture or
      // block it falls through to the next direction.
      if  (slidingPiece(piece) && ((p == dir_start) || freeSquare(dir_start)))
      {   
        nd = PieceDir[piece][d];  
        nd = dir_start + nd;     
        if (onBoard(nd) && modified)AttackedSquares[SideToMove][nd]++;
        // A square holding a king is never returned as a target unless VarIgnoreCheck is set.
        if ((freeSquare(nd) || opoPiece(nd)) && (VarIgnoreCheck || (Board[nd] != -6 && Board[nd] != 6))) return nd * 100 + d;
        else //  for search
        {
          // For attack counting only, the ray carries on through a friendly piece of the same kind
          // or a queen lined up with a rook or bishop.
          if (modified && ourPiece(nd) && (Board[nd] == Board[p] || (Board[p] == 5 && (Board[nd] == 2 || Board[nd] == 4 || Board[nd] == 5)) || (Board[p] == -5 && (Board[nd] == -2 || Board[nd] == -4 || Board[nd] == -5)) || (Board[nd] == 5 && (Board[p] == 2 || Board[p] == 4 || Board[p] == 5)) || (Board[nd] == -5 && (Board[p] == -2 || Board[p] == -4 || Board[p] == -5))  ))
          {
            do 
            { 
              nd = nd + PieceDir[piece][d];
              if (onBoard(nd))AttackedSquares[SideToMove][nd]++;
            } while (freeSquare(nd));   
          }   
        } 
      }
      
      // Remaining directions are tried in descending index from p, so no direction is visited
      // twice.
      while (d > 0 )
      {
        d = d - 1;
        if (piece > 0 &&  piece < PieceDir.length && d < PieceDir[piece].length)  nd = PieceDir[piece][d];  else
        {
          showError(1, "piece=" + piece + " d=" + d + " p=" + p);
          return -1;
        }   
        
        // Values below 100 are offsets; larger values are special pawn and king codes.
        if (nd < 100)
        {   
          nd = p + nd;
          if (onBoard(nd) && modified)AttackedSquares[SideToMove][nd]++;
          if ((freeSquare(nd) || opoPiece(nd)) && (VarIgnoreCheck || (Board[nd] != -6 && Board[nd] != 6))) return nd * 100 + d;
          else //  for search
          {
            if (modified && slidingPiece(piece) && ourPiece(nd) && (Board[nd] == Board[p] || (Board[p] == 5 && (Board[nd] == 2 || Board[nd] == 4 || Board[nd] == 5)) || (Board[p] == -5 && (Board[nd] == -2 || Board[nd] == -4 || Board[nd] == -5)) || (Board[nd] == 5 && (Board[p] == 2 || Board[p] == 4 || Board[p] == 5)) || (Board[nd] == -5 && (Board[p] == -2 || Board[p] == -4 || Board[p] == -5))  ))
            {
              do 
              { 
                nd = nd + PieceDir[piece][d];
                if (onBoard(nd))AttackedSquares[SideToMove][nd]++;
              } while (freeSquare(nd));   
            }  
          }           
        }
        else
        {
          switch (nd)
          {
          case 107: // En passant
            // A white pawn on 51..58 whose neighbour black pawn has just made a two-square move
            // lands behind it; for p = 55 after 74 to 54, the target is 64.
            if (Board[p] == 1 && (p >= 51 && p <= 58) && MoveNumber > 0 && ((From[MoveNumber - 1] == p + 19 && To[MoveNumber - 1] == p - 1 && Board[p - 1] == -1) || (From[MoveNumber - 1] == p + 21 && To[MoveNumber - 1] == p + 1 && Board[p + 1] == -1))   ) return (To[MoveNumber - 1] + 10) * 100 + d;            
            if (Board[p] == -1 && (p >= 41 && p <= 48) && MoveNumber > 0 && ((From[MoveNumber - 1] == p - 19 && To[MoveNumber - 1] == p + 1 && Board[p + 1] == 1 ) || (From[MoveNumber - 1] == p - 21 && To[MoveNumber - 1] == p - 1 && Board[p - 1] == 1))) return (To[MoveNumber - 1] - 10) * 100 + d;            
            break;
            
          case 103: // Pawn forward one move
            if (blackToMove() && freeSquare(p - 10)) return (p - 10) * 100 + d;
            if (whiteToMove() && freeSquare(p + 10)) return (p + 10) * 100 + d;
            break;
          case 104: // Pawn Forward 2 moves
            if (blackToMove() && (p >= 71 && p <= 78) && freeSquare(p - 10) && freeSquare(p - 20)) return (p - 20) * 100 + d;
            if (whiteToMove() && (p >= 21 && p <= 28) && freeSquare(p + 10) && freeSquare(p + 20)) return (p + 20) * 100 + d;
            break;
          case 105: // Pawn capture to left
            // Diagonal squares are counted as attacked even when empty, while forward pawn moves
            // are never counted.
            if (blackToMove() && onBoard(p - 11)) {
              if (modified)AttackedSquares[SideToMove][p - 11]++;
              if (opoPiece(p - 11)) return (p - 11) * 100 + d;
            }
            if (onBoard(p + 9) && whiteToMove())    {
              if (modified)AttackedSquares[SideToMove][p + 9]++;
              if (opoPiece(p + 9)) return (p + 9) * 100 + d;
            }
            break;
          case 106: // Pawn capture to right
            if (blackToMove() && onBoard(p - 9)) {
              if (modified)AttackedSquares[SideToMove][p - 9]++;
              if (opoPiece(p - 9)) return (p - 9) * 100 + d;
            }
            if (whiteToMove() && onBoard(p + 11)) {
              if (modified)AttackedSquares[SideToMove][p + 11]++;
              if (opoPiece(p + 11)) return (p + 11) * 100 + d;
            }
            break;
          case 101: // King side Castle
            // Needs the king on 14, the rook on 11, and 12 and 13 empty, with 14, 13 and 12 not
            // attacked by black; the returned target is the king's destination.
            if (whiteToMove() && freeSquare(12) && freeSquare(13) && WCCS && Board[11] == 2 && Board[14] == 6 && WhiteCastled == 0 && !attackedBy(14, 1) && !attackedBy(13, 1) && !attackedBy(12, 1)) return 1200 + d;
            if (blackToMove() && freeSquare(82) && freeSquare(83) && BCCS && Board[81] == -2 && Board[84] == -6 && BlackCastled == 0 && !attackedBy(84, 0) && !attackedBy(83, 0) && !attackedBy(82, 0)) return 8200 + d;
            break;            
          case 102: // Queen side Castle
            // Squares 15..17 must be empty, but only 14..16 must be unattacked, since the king
            // ends on 16.
            if (whiteToMove() && freeSquare(15) && freeSquare(16) && freeSquare(17) && WCCL && Board[18] == 2 && Board[14] == 6 && WhiteCastled == 0 && !attackedBy(14, 1) && !attackedBy(15, 1) && !attackedBy(16, 1)) return 1600 + d;
            if (blackToMove() && freeSquare(87) && freeSquare(86) && freeSquare(85) && BCCL && Board[88] == -2 && Board[84] == -6 && BlackCastled == 0 && !attackedBy(84, 0) && !attackedBy(85, 0) && !attackedBy(86, 0)) return 8600 + d;
            break;
          }        
        }        
        if (Board[84] == -1)   showError(3, "p=" + p + " init_d=" + init_d + " d=" + d + " mv=" + MoveNumber);
      }      
    } 
    return -1;
  }
    
}
