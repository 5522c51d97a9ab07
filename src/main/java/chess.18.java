import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseListener;
import java.util.Hashtable;

//--------------------------------------------------------------------------------------------------------------------------------
public class chess extends Panel implements Runnable, MouseListener
{  static boolean Testing = false, UseTimeOuts = true;
   /**
    * The index is the absolute piece value on Board, so 'P' is 1 and 'K' is 6. Index 0 stands for
    * an empty square.
    */
   static char[] PieceCodes = {'-','P','R','N','B','Q','K'};
   /**
    * Indexed by Board value plus 6: -6 gives "BK", 0 gives "Free" and 6 gives "WK". White pieces
    * are positive and black pieces negative.
    */
   static String[]PieceAbsCodes = {"BK","BQ","BB","BN","BR","BP","Free","WP","WR","WN","WB","WQ","WK","Wht","Blk"};
   /**
    * Only its length, 13, is read here, as the number of piece rows in PiecePos.
    */
   static int    []PieceAbsPos  = {  0,   0,   0,   0,   0,   0,     0,   0,   0,   0,   0,   0,   0 };
   static String OpeningName = "", DisplayMsg = "", SideNames[] = {"White", "Black"};
   static boolean BoardChanged = false;
   static int FirstIdx = 0, BlackCastled=0, WhiteCastled=0, W_UseHash = 99, Set = 0;
   static int Nodes = 0, TestMode=0, DisplayType = 0, PlayMode = 0, GameMode = 0;
   static String[]Openings = new String[1000];
   static String[]OpeningNames = new String[1000];
   /**
    * Squares 11 to 88 are the playable cells. Cells holding 99 are off the board and are skipped
    * by the loops below.
    */
   static byte[]Board = new byte[100];
   static int SideToMove = 0, MoveNumber = 0, EndMoveNumber = 0;
   static boolean TestModeStdout = false;
   static int Score=0;
   static int HashMatches=0;
   Hashtable HashPos = new Hashtable();
   static int []From = new int [500];       // Move Generation
   static int []Dir = new int [500];        // ditto
   static String []MoveStr = new String [500];
   static String []ActualMoveStr = new String [500];
   static int []BsfScore = new int [500];
   static String []BsfStr = new String [500];
   static int []FirstMove = new int [500];
   static String []FirstMoveStr = new String [500];
   static int []FirstMoveScr = new int [500];
   static String []AnalyseMoveStr = new String [500];
   static int []AnalyseMove = new int [500];
   static int ShowCoord = 0, StopSearchCnt = 0, Nps = 0, MaxDepthOverall = 0;
   static boolean WCCS = true, WCCL = true, BCCS = true, BCCL = true;
   static boolean  TimeLimitExceeded = false;
   static double   TimeStart = System.currentTimeMillis();
   static String   VariationStart = "";

   static int Depth = 2;
   static int CommentsIdx = 0, Level = 5;
   /**
    * Indexed as [Board value + 6][square], in the same row order as PieceAbsCodes.
    */
   static int [][]PiecePos = new int [13][100];
   static int WeightingIdx = 0;
   static int [][]Weighting = new int [2][80];
   static String []WeightingNames = new String [80];
   static Graphics g;

//-----------------------------------------------------------------------------------------------------------------------------------------------
   private void analyseGame(int Level) {
      int MajorAdvantage = 0, i, j = 0, Move = MoveNumber;
      int BetterThreshold = 50;
      String MajorAdvantageStr = "";
      boolean IdeaFound, MajorAdvantageScored = false;
      int PassedPawnScored = 0;
      double TimeStart2 = System.currentTimeMillis();

      // Analysis runs only when Testing is set and at least one move has been played, which also
      // keeps the percentage below from dividing by zero.
      if( MoveNumber < 1 || !Testing ) return;
      for(i=0;i<MoveNumber;i++) {
         AnalyseMoveStr[i] = MoveStr[i];
         // Each move is packed as From*10000 + Dir so it survives startGame(). Unpacking with
         // /10000 and %10000 needs Dir below 10000.
         AnalyseMove[i] = From[i] * 10000 + Dir[i];
      }
      startGame();
      ShowCoord = 1;
      DisplayType = 3;
      i = 0;
      clearComments("");
      addComment(true, -9999, "Analysing game for possible errors:");
      // Book moves are replayed without searching, and the loop stops on the first move that
      // leaves the book.
      for( ; inBook(true) && i <= Move; i++) findNextMove(0, 1, AnalyseMoveStr[i], g, 2);
      addComment(true, -9999, "Playing " + OpeningName);

      // Undo that out-of-book move and step i back to it, so it is the first move judged.
      swapSides(); takeOffMove(); i--; IdeaFound = true; paint(g);
      while( i <= Move && IdeaFound ) {
         IdeaFound = false; initSearch();
         findNextMove(0, 2, "", g, 0); initSearch();
         int BetterScore = findNextMove(0, Level, "", g, 1);
         // The played move's own score comes from the root move list. If the move is not in that
         // list, the loop ends after it.
         for( int k=0; k < FirstIdx; k++ )
            if( FirstMove[k] == AnalyseMove[i] ) {
               BetterScore = FirstMoveScr[k];
               IdeaFound = true;
            }
         // White wants higher scores and black lower ones. Only a gap above 50 counts as a better
         // move.
         if(  whiteToMove() && BsfScore[MoveNumber] > BetterScore+BetterThreshold ||
             blackToMove() && BsfScore[MoveNumber] < BetterScore-BetterThreshold) {
            addComment(true, -9999,
                      "" + (MoveNumber/2+1) + ") " + SideNames[SideToMove] + " " + AnalyseMoveStr[i] +
                      " but prefer " + prettyFormat(BsfStr[MoveNumber]) +
                      (Math.abs(BsfScore[MoveNumber]-BetterScore) / 160 < 10 ? " by " +
                      String.format("%3.1f", (float)Math.abs(BsfScore[MoveNumber]-BetterScore) / 160)+"p" : ""));
         }
         if( IdeaFound ) { putOnMove(AnalyseMove[i] / 10000, AnalyseMove[i] % 10000); swapSides(); }
         else addComment(true, -9999, AnalyseMoveStr[i] + "???");

         // report a material lead once it has lasted for two moves
         int Material = scoreMaterial();
         // This is true when there is a lead with the same sign as the one being tracked, or when
         // none is tracked yet. Level material clears the pending report.
         if( Material != 0 && (Material >= 0 || MajorAdvantage <= 0) && (Material <= 0 || MajorAdvantage >= 0) ) {
            if( MajorAdvantageStr.length() == 0 ) {
               MajorAdvantageStr = "" + (MoveNumber/2+1) + ") " + (Material > 0 ? "white" : "black") +
                                            " moves ahead by " + Math.abs(Material)+" pawn"+(Math.abs(Material)>1?"s":"");
               j = i;
               MajorAdvantage = Material;
            } else if( i>=j+2 && !MajorAdvantageScored ) {
               // Each game reports a lasting lead at most once.
               addComment(true, -9999, MajorAdvantageStr);
               MajorAdvantageScored = true;
               MajorAdvantage = Material;
            }
         } else MajorAdvantageStr = "";

         scoreBoard(false);
         // Only the first passed pawn of the game is reported, for either side.
         for( int X = 11; X <= 88; X++ )
            if( PassedPawnScored == 0 && onBoard(X) && (Board[X]==1||Board[X]==-1) && isPassedPawn(X)) {
               PassedPawnScored = 1;
               addComment(true, -9999, " " + (MoveNumber/2+1) + ") " + (Board[X]==1 ? "white" : "black") +
               " gains first passed pawn");
            }
         DisplayMsg = "Analysing "+i*100/Move+"%";
         copyBoardToDisplay(); getHighlightSquares(); paint(g); i++;
         // The stored move list ends at the first null or empty entry.
         if( AnalyseMoveStr[i] == null || AnalyseMoveStr[i] == "" ) break;
      }
      i = (int)(System.currentTimeMillis()-TimeStart2)/1000;
      // Elapsed seconds are shown as m:ss, so 125 seconds prints "2:05".
      addComment(true, -9999, "Finished " + (MoveNumber/2+1) + " moves in "+i/60+":"+String.format("%02d", i%60));
      decideTimeAllowed(false);
   }

//-----------------------------------------------------------------------------------------------------------------------------------------------
   private void reverseBoardPerspective() {
      // Only ranks 1 to 4 are visited, and each is swapped with its mirror rank so every pair is
      // exchanged once. X=12 gives Y=82, and X=45 gives Y=55.
      for (int X = 11; X <= 48; X++)
         if( Board[X] != 99 ) {
            int Y = (9-X/10)*10 + X%10;
            byte b = Board[X];
            // Negating during the swap turns white pieces black and black pieces white.
            Board[X] = (byte)-Board[Y];
            Board[Y] = (byte)-b;
         }
      // Castling rights and castled flags follow the pieces to the other colour.
      swapSides(); copyBoardToDisplay(); boolean b = BCCS; BCCS=WCCS; WCCS = b;
      b = BCCL; BCCL=WCCL; WCCL = b;
      int i = BlackCastled; BlackCastled=WhiteCastled; WhiteCastled = i;
      // The move history no longer matches the board, so numbering restarts from zero.
      MoveNumber = 0; VariationStart = VariationStart + "\n[ Board flipped ]";
      initBoardCounts(); chooseDisplayMsg(); analyseBoard(); scoreBoard(true); GameMode = 0;
   }

//-----------------------------------------------------------------------------------------------------------------------------------------------
   public boolean replayMoves(String S, boolean Show) {
      int Found = 0, Started = 0, FenLoaded = 0, Skipping = 0, Id;
      String PrevToken = "", S2 = "";
      clearComments("");
      // Empty input counts as success, with nothing replayed.
      if( S == null || S.length() == 0 ) return true;
      // String.matches needs the whole input to match, so each command must be typed exactly.
      if( S.matches("stats")                ) { addComment(true, -9999,"Current move : "+MoveNumber) ;
                                                addComment(true, -9999,"Searched : "+Nodes+" nodes");
                                                addComment(true, -9999,"Depth : "+Depth+" (max "+MaxDepthOverall+")");
                                                addComment(true, -9999,"Nps : "+Nps);
                                                addComment(true, -9999,"Score : "+Score);
                                                if( OpeningName.length()  > 0 )
                                                addComment(true, -9999,"Opening : "+OpeningName);
                                                if( HashPos.size() > 0 )
                                                addComment(true, -9999,"Hash : size "+HashPos.size()+" matched "+HashMatches);
                                                return true; }
      if( S.matches("scoring"               ) ) { analyseBoard();
                                                scoreBoard(true); return true; }
      if( S.matches("position"              ) ) { analyseBoard(); addComment(true, -9999, "White:");
                                                for (int X = 11; X <= 88; X++)
                                                if( whitePiece(X) ) {
                                                   int Y = Board[X] +  6;
                                                if(PiecePos[Y][X]!= 0) addComment(true, -9999," " + PieceAbsCodes[Y] + " on " + getCoord(X) + " = " + PiecePos[Y][X]);
                                                } addComment(true, -9999, "Black:");
                                                for (int X = 11; X <= 88; X++)
                                                if( blackPiece(X) ) {
                                                   int Y = Board[X] +  6;
                                                if(PiecePos[Y][X]!= 0) addComment(true, -9999," " + PieceAbsCodes[Y] + " on " + getCoord(X) + " = " + PiecePos[Y][X]);
                                                }
                                                return true;  }
      if( S.matches("position [a-h][1-8]"   ) ) { TestMode = 2; String Square = S.split(" ")[1];
                                                addComment(true, -9999,"Position scores for square " + Square + ":");
                                                for (int X = 11; X <= 88; X++)
                                                if(Square.equals( getCoord( X ))) {
                                                   for (int Y = 0; Y < PieceAbsPos.length; Y++)
                                                   if( PiecePos[Y][X] != 0 ) addComment(true, -9999,PieceAbsCodes[Y] + " = " + PiecePos[Y][X]);
                                                } return true; }
      if( S.matches("attack"                ) ) { initBoardCounts();
                                                chooseDisplayMsg(); TestMode = 8; return true; }
      if( S.matches("move scores"           ) ) { TestMode = 5;
                                                playCompMove(g, false, "Calculating move scores:");
                                                undoMove(); addComment(true, -9999, "finished"); return true; }
      if( S.matches("hash"                  ) && Testing ) {
                                                Weighting[Set][W_UseHash] = Weighting[Set][W_UseHash] > 0 ? 0 : 1;
                                                println("Hash = " + Weighting[Set][W_UseHash]); return true; }
      if( S.matches("thinking [0-9]+"       ) && Testing ) {
                                                StopSearchCnt = Integer.parseInt(S.split(" ")[1]);
                                                println("FEN = " + buildFen(1));
                                                println("Game = " + getGameHistory(false,-1)); if( StopSearchCnt > 0 )
                                                println("Move limit = " + StopSearchCnt); println(""); TestMode = 6; UseTimeOuts = false;
                                                playCompMove(g, false, ""); TestMode = 0; UseTimeOuts = true; decideTimeAllowed(false);
                                                return true; }
      if( S.matches("level scores"          ) && Testing ) {
                                                playCompMove(g, false, "Calculating " + SideNames[SideToMove] + " move scores at each depth:");
                                                setHighlightSquares(); undoMove(); showDepthScores(false); return true; }
      if( S.matches("perft"                 ) && Testing ) {
                                                storePerftData(); copyBoardToDisplay(); return true; }
      if( S.matches("output"                ) && Testing ) {
                                                TestModeStdout = ! TestModeStdout; return true; }
      if( S.matches("test openings"         ) && Testing ) {
                                                testOpenings(g); return true; }
      if( S.matches("opening"               ) && Testing ) {
                                                addComment(true, -9999, getGameHistory(false,6)); return true; }
      if( S.matches("set"                   ) && Testing ) {
                                                String InpTokenList[] = S.replaceAll("^.*set ", "").split(" ");
                                                for( int i = 0; i < WeightingIdx; i++ )
                                                if( WeightingNames[i].equals(InpTokenList[0]) ) {
                                                   Weighting[Set][i] = Integer.parseInt(InpTokenList[1]);
                                                   addComment(true, -9999, WeightingNames[i] + " set to " + Weighting[Set][i]); break;
                                                } return true; }
      if( S.startsWith("genetic"            ) && Testing ) {
                                                PlayMode = 3; geneticTune(S); return true; }
      if( S.matches("commands"              ) )         {String[]T = InpCommands;
         for( int i2 = 0; i2 < T.length; i2++ )
         addComment(true, -9999,T[i2]); return true; }
      // words are looked up among the opening names, the first match is replayed
      if( S.matches("^[A-Za-z][A-Za-z][A-Za-z].*")   ||
         S.matches("^[A-Za-z][0-9][0-9].*"     ) ) { String pat = "(?i).*"+S.replaceAll(" ", ".*")+".*";
                                                clearComments(""); Found = 0;
                                                for( int i=0; i < OpeningNames.length; i++ )
                                                if( Openings[i] != null &&
                                                    OpeningNames[i].matches(pat) )
                                                if( Found==0) {
                                                   // The first matching opening is replayed by
                                                   // recursion, and later matches are only listed.
                                                   replayMoves(Openings[i], true); DisplayMsg = OpeningNames[i];
                                                   setActualMoveStr(); EndMoveNumber = MoveNumber; PlayMode = GameMode = 0; Found = 1;
                                                } else  {
                                                   if( CommentsIdx == 0 )
                                                   addComment(true, -9999,"other openings include:");
                                                   addComment(true, -9999,OpeningNames[i]);
                                                }
                                                // J counts every comment line, including the
                                                // heading. The list is cut to 30 lines, and the
                                                // count is written after them.
                                                if( CommentsIdx > 30 ) { int J=CommentsIdx; CommentsIdx=30; addComment(true, -9999,""+J+" openings matched "+S+":"); }
                                                // If nothing matched, the text falls through and is
                                                // read as moves.
                                                if (Found != 0) return true; }

      S = S.replaceAll("!","").replaceAll("\\?","").replaceAll(",", " ").replaceAll("1-0", " ").replaceAll("0-1", " ");
      // The id and bm fields must be removed together with their semicolons before the remaining
      // semicolons become spaces. Move numbers such as "12." or "12)" are dropped here as well.
      S = S.replaceAll("1/2-1/2"," ").replaceAll("[0-9]+[.)]"," ").replaceAll("[.]","").replaceAll("id [^;]+;","").replaceAll("bm [^;]+;","").replaceAll(";", " ");
      S = S.replaceAll("'","").replaceAll("\"","").replaceAll("\\+","");

      PlayMode = 6;
      for (String S1 : S.split(" ")) {
         if( S1.length() != 0 ) {
            // Everything from a token starting with "[" or "(" up to a later token ending in "]"
            // or ")" is ignored, which covers PGN tags and variations.
            if( Skipping != 0 ) {
               if( S1.endsWith("]") || S1.endsWith(")") ) Skipping = 0;
            } else if( S1.startsWith("[") || S1.startsWith("(") ) Skipping = 1;
            else if( S1.matches("b") && FenLoaded != 0 ) { if( whiteToMove()) swapSides(); }
            else if( S1.matches("w") && FenLoaded != 0 ) { if( blackToMove()) swapSides(); }
            // FEN placeholders and move counters carry nothing to replay
            else if( !(S1.matches("\\-") && FenLoaded != 0) && !(S1.matches("^[0-9]+$") && FenLoaded != 0) ) {
               if( S1.matches("^[a-h][36]$") && FenLoaded != 0 ) {
                  // en passant square of a FEN: replay the double pawn step that allowed it
                  int X = -1; for( int i=11; i <= 88; i++ )
                  if( onBoard(i) && S1.matches(getCoord(i)) ) { X = i; break; }
                  if( onBoard(X) ) {
                     swapSides();
                     // p2 is the pawn's square after its double step and p1 is its starting
                     // square. For black with X on rank 6, p1 = X+10 and p2 = X-10.
                     int p1 = blackToMove() ? X+10 : X-10,
                     p2 = blackToMove() ? X-10 : X+10,
                     p3 = blackToMove() ? -1 :  1;
                     if( ourPiece(p2) && Board[p1] == 0 ) {
                        Board[p2] = 0;
                        Board[p1] = (byte)p3;
                        // The pawn is put back on its starting square and then moved to p2, with
                        // the target given as p2*100+1.
                        putOnMove(p1, p2*100+1);
                     } swapSides();
                  } BoardChanged = true; }
               else if( S1.matches("c0") ) {
                  // "c0" makes the engine move at level 9 with a fresh clock. Its answer, with '*'
                  // shown as 'x', is kept in S2.
                  Level = 9;
                  TimeStart = System.currentTimeMillis(); TimeLimitExceeded = false;
                  S2 = tidyNotation(playCompMove(g, false, ""),false).replaceAll("[*]","x");
                  print(" ("+S2+") ");
               }
               else if( !S1.matches("id") && !S1.matches("bm") ) {
                  // Castling letters only switch rights on, so rights left out keep whatever
                  // guessCastleStatus set.
                  if( S1.matches("[kKQq]+") && FenLoaded != 0 ) {
                     if( S1.matches(".*k.*")) BCCS = true; if( S1.matches(".*K.*")) WCCS = true;
                     if( S1.matches(".*q.*")) BCCL = true; if( S1.matches(".*Q.*")) WCCL = true;
                  } else if( !PrevToken.matches("bm") ) {
                     // This is reached only when the previous token was not "bm", so the move
                     // after "bm" is skipped. A "name=number" token is compared with the last
                     // engine move: on a match the number is printed and replay stops with false,
                     // and otherwise the token is ignored.
                     if (S1.matches("[a-zA-Z0-9]+[=][0-9]+")) {
                        String[] t = S1.split("=");
                        if (S2.length() > 0 && t[0].equals(S2)) {
                           int nodes = Integer.parseInt(t[1]);
                           println(" "+nodes);
                           return false;
                        }
                        continue;
                     }
                     // A token longer than 16 characters is read as a FEN board field, and every
                     // other token as a move.
                     if ( S1.length() > 16 ) {
                        // Cells are filled downward from 88. A digit skips that many cells, and
                        // '/' skips the two border cells between ranks, so 80 becomes 78.
                        clearBoard(); FenLoaded = 1; int i3 = 88;
                        for( int j = 0; j < S1.length(); j++ ) {
                           Character cc = S1.charAt(j);
                           if( Character.isDigit(cc) ) i3 -= Character.getNumericValue(cc);
                           else if ( cc == ' ' ) continue; else if( cc == '/') i3 -= 2;
                           else if( onBoard(i3) && Board[i3] != 99 ) {
                              // Upper case letters give positive (white) values and lower case
                              // letters negative ones. Exactly one Y matches, so i3 drops once per
                              // letter.
                              for (byte Y = 1; Y < PieceCodes.length; Y++)
                              if( cc == PieceCodes[Y]                      ) Board[i3--] =  Y;
                              else if( Character.toUpperCase(cc) == PieceCodes[Y]) Board[i3--] = (byte)-Y;
                           } else {showError(7,"bad FEN ("+S+") at "+j+"("+cc+") at pos "+i3);
                              break;
                           }
                        }
                        guessCastleStatus(); BoardChanged = true;
                        VariationStart = buildFen(2);
                     } else {
                        if( Started == 0 ) {
                           // The first move must appear in OpeningMoves, optionally prefixed by P
                           // or N in either case, and startGame() then resets the board.
                           for( int i3 = 0; i3 < OpeningMoves.length; i3++)
                           if( S1.equals(OpeningMoves[i3])
                              || S1.matches("^[PpNn]" + OpeningMoves[i3]) ) {
                              Found = 1; break;
                           }
                           if( Found == 0 ) { DisplayMsg = "" + S1 + " ???"; return false; }
                           Started = 1; startGame(); }
                        Id = findNextMove(0, 1, S1, g, 2);
                        // ActualMoveStr keeps the text exactly as typed for the move just made.
                        if( MoveNumber > 0 ) ActualMoveStr[MoveNumber-1] = S1;
                        BoardChanged = true;
                        copyBoardToDisplay(); if( Show ) waitSomeTime(500);
                        // Any result other than 1 means the move was rejected. Replay stops with
                        // false, and the earlier moves stay on the board.
                        if( Id != 1 ) {
                        DisplayMsg = "bad move " + SideNames[SideToMove] + " " + S1+" ("+Id+")"; return false; }
                     }
                  }
               }
            }
         }
         PrevToken = S1;
      }
      DisplayMsg = ""; BoardChanged = true; copyBoardToDisplay();
      setActualMoveStr();
      EndMoveNumber = MoveNumber; paint(g);
      PlayMode = 0;
      return true; }

//-----------------------------------------------------------------------------------------------------------------------------------------------
   private void showScoreBreakdown() {
      // This runs only when no comments are showing, so it never appends to an existing list.
      if( CommentsIdx != 0 ) return;
      if( OpeningName.length() > 0 ) addComment(true, -9999,"Opening " + OpeningName);
      addComment(true, -9999, "");
      analyseBoard(); scoreBoard(true);
   }
}
