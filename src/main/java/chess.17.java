import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class chess extends Panel implements Runnable, MouseListener {
	static chess Chess = new chess();

	// User options, choices, param values etc
	static boolean Testing=false;   // Set to "true" to get extra info (such as scores) in moves comments
	static boolean JustEngine=false; // Call winBoard before entering the game loop

    // ========== Globals
 
    static String GameHistory="";

    /**
     * Indexed by the absolute piece value, so PieceCodes and PieceCanSlide must stay in the same
     * order.
     */
    static char[] PieceCodes = new char[] {'-','P','R','N','B','Q','K'};
    static boolean[] PieceCanSlide = new boolean[] {false,false,true,false,true,true,false};
    static boolean BoardChanged = false;    
    static boolean MoveFromScreen = false;
    static String [] Openings = new String [1000];
    static String [] OpeningNames  = new String [1000];

    static int SlideMode = 1;          // 0=Normal pause, 1= Fast, 2= Slow
    static byte Board [] = new byte [100];   // chess board (0 = empty, - = black pieces, +ve=white, 99 = off board)
    static int SideToMove = 0;               // 0 = white, 1 = black
    static String [] SideNames = new String [] {"White","Black"}; 

    static int BlackTime = 300;
    static int WhiteTime = 300;
    static int TimeIdx = 0;
    /**
     * Seconds per side, indexed by TimeIdx. Index 0 means no time control.
     */
    static int [] TimeControls = new int [] {0 ,300, 600, 900, 1200, 1800, 3600, 5400 };
    static int [] TimeIncrements = new int [] {0, 2,5,10, 20, 30, 60 };  
    static boolean StartTimer = false;
    static int  TimeAllowed = 5000;
    static int TimeInc=0;
    static int TimeNumMovesIdx = 0;
    static int [] TimeNumMovesChoices = new int [] {0, 10,20,30,40,50,60 };  

    static boolean LoadedFonts = false;
    static boolean LoadedImages = false;
    static boolean LoadedSounds = false;
    static boolean LoadedOpeningBook = false;

    static String [] PositionsPlayed = new String [500];
    static int []  From = new int [500];
    static int []  To = new int [500];
    static int []  Dir = new int [500];
    static String [] MoveStr = new String  [500];
    static String [] ActualMoveStr = new String  [500];
    static int [] CastleState = new int [500];
    static boolean [] ComputerTurn = new boolean [500];

    static int [] FirstMove = new int [500];
    static String [] FirstMoveStr = new String [500];
    static int [] FirstMoveScr  = new int [500];
    static boolean [] FirstMoveExplored = new boolean [500];
    static int FirstIdx=0;

    static int GameMode=0;     // 0=waiting for human move, 1=computer to move, 3=stop, 4=analysing, 6=out of time, 11=animating move
    static int NewGameMode = 0;
    static int DisplayMode = 0;        
    static int MinScore = -1000000;
    static int MoveNumber=0;
    static int EndMoveNumber=0;
    static int NumWhitePieces = 16;
    static int NumBlackPieces = 16;
    static String  VariationStart = "";
    static int HelpMode    = 0;    //   0=None, 1=Hints, 5=Coach
    static int TestMode    = 0;    //   0=None, 4=Scoring Everything

    static int BlackCastled = 0;
    static int WhiteCastled = 0;
    static boolean WCCS = true;    // White can castle short
    static boolean WCCL = true;    // White can castle long
    static boolean BCCS = true;    // Black can castle short
    static boolean BCCL = true;    // Black can castle long

    static int NumInitialOptions = 0;
    static int TimeTaken = 0;
    static double TimeStart = System.currentTimeMillis();
    static double StartProgram = System.currentTimeMillis();

    static boolean TimeLimitExceeded = false;   
    static String HumanMove = "";
    static int MovedFrom = 0;
    static int MovedTo   = 0;

    static int LoopCnt = 0;
    static int DisplayType = 0;
    static int PlayMode = 0;
    static int CommentsIdx = 0;
          
    static int Level = 5;
    /**
     * Per-level thinking time in milliseconds, for Level 0..9.
     */
    static int [] LevelTimeAllowed = new int [] {500,1000,1000,1000,3000,5000,10000,20000,30000,60000};
    static int W_PieceMult = 99;
    static int W_Rnd = 99;
           
    static int Set = 0;
    static int [][] Weighting = new int [2][80];
    static Graphics g;
    
    public void run() {
    	// ----- First do the initial setup (or 'engine' init)
        int count=0;
    	String s="";
    	int unity=0,lastchangecnt=2,safetycnt=0;
    	int looptimeout=100;

        if (JustEngine) winBoard();

        // Loop until GameMode becomes 3
        while (GameMode != 3) {
            LoopCnt += 1;
          
            // In self play the computer is forced to move unless analysing (4), animating (11) or
            // in mode 8.
            if (PlayMode == 2) if (GameMode != 1) if (GameMode != 4) if (GameMode != 11) if (GameMode != 8) if (LoopCnt > 0) {
                GameMode = 1;  DisplayMode = 0;
            }
              
            if (PlayMode != 3)  // If we are playing, as opposed to just hanging about
            	if (GameMode != 11) { // If we aren't waiting for animation to finish
                	if (everythingReady()) {
                        if (GameMode == 8) {
                            BoardChanged = true;
                            finished(true);   //  Check for end of game
                            if (PlayMode != 6) {
                                 if (PlayMode == 2) { // If self play then have to start next game although might have to wait a second or two
                                	// The LoopCnt > 40 test gives a pause of several loop passes
                                	// before the next self-play game.
                                	if (GameMode == 5 || GameMode == 6 || MoveNumber > 300) if (LoopCnt > 40) startSelfPlay(); 
                                 } else if (GameMode == 5) { // Game over
                                	 DisplayType = 2;
                                     if (NewGameMode == 0)  SoundEffect.LOSE .play();
                                     else SoundEffect.WIN.play();
                                     NewGameMode = GameMode;
                                 } else if (GameMode == 6) {   // A player ran out of time
                                	 DisplayType = 2;
                                     for (int beep=0;beep<3;beep++) { SoundEffect.BEEP.play();waitSomeTime(300);}                                      
                                     NewGameMode = GameMode;
                                 } else {
                                	 SoundEffect.CLICK.play();      // Normal move being played
                                	 if (isKingInCheck(SideToMove)) {
                                		 waitSomeTime(50);
                                		 SoundEffect.CLICK.play();      // Sounds like a second noise if in check
                                     }
                                }
                            }
                            if (TestMode > 0) {
                                    initBoardCounts();
                                    chooseDisplayMsg();
                                    if (TestMode == 2 || TestMode == 3 || TestMode == 7 || TestMode == 8)  showScoreBreakdown();
                            }
                            checkHumanMove();	
                            GameMode = NewGameMode;
                            setHighlightSquares();

                        } else if (MoveNumber == 0 && LoopCnt > 600 && GameMode == 0 && PlayMode != 3 && DisplayMode != 6 && TestMode==0 && VariationStart.length() == 0) {
                            // Nothing has happened for a while at the start, so start self play
                            startSelfPlay();

                        // Computer to move: play its move, or start self play after a while if the game is over
                        // Executed only when GameMode = 1, LoopCnt >0 and Everything Ready and no queening has happened    
                        } else if (GameMode != 6)  if (GameMode != 5)  if (isQueening(-1) == false)
                        		if (GameMode == 1) if (LoopCnt > 0) if (DisplayMode != 6) {
                                    if (finished(true) || MoveNumber>300) {
                                       if (LoopCnt>40) startSelfPlay(); // Abandon game if moves exceed 300
                                    } else {
                                        playCompMove(g,false,"");
                                        // After playing, the board animates (11). Self play then
                                        // hands the move back to the computer; otherwise it goes
                                        // back to the human.
                                        GameMode = 11; NewGameMode = PlayMode == 2 ? 1:0;
                                        copyBoardToDisplay();
                                        // Resetting LoopCnt restarts both the idle count for
                                        // automatic self play and the delay before a new game.
                                        LoopCnt = 0;
                                    }
                        }

                	} // If everything ready    	
            	} // If gamemode => animating

            // ---- Now repaint the screen 
            
            // Random delay while waiting for a move
            if (GameMode == 0) looptimeout = rnd(1000);
            
            paint(g);
            // Wait some time before changing again
            if (GameMode == 0 && LoopCnt > 500) looptimeout = 1000;
            else if (!everythingReady() || PlayMode == 3) looptimeout = 1000; // Take it easier when waiting
            else if (SlideMode != 0 && GameMode == 11) {
                if (SlideMode == 1) looptimeout = 25; else if (SlideMode == 2) looptimeout = 50;
            } else looptimeout = 100;
            
            
            waitSomeTime(looptimeout);
        } // end of game loop    
        } 

    	/**
    	 * Play only starts once fonts, images, the opening book and sounds are loaded, and at
    	 * least 5 seconds have passed since start-up.
    	 */
    	private boolean everythingReady() { return LoadedFonts && LoadedImages && LoadedOpeningBook && LoadedSounds && (int)(System.currentTimeMillis() - StartProgram) > 5000;}
    
    private void getHumanMoves() {   
    // Hints are only offered while waiting for a human move.
    if (GameMode != 0) return;
    if (HelpMode == 1) if (GameMode == 0) {    //  Help hints
            FirstIdx = 0;
            findNextMove(0,1.0,"",null,0);
            MovedFrom = 0;
    }
  }

    /**
     * In PlayMode 3 every wait is 50 ms, whatever was requested. Interruptions are ignored.
     */
    private void waitSomeTime(int t3) { int t2 = PlayMode ==3 ?50:t3; try { chess.Chess.t.sleep(t2); } catch (InterruptedException e) { } }
    private boolean blackToMove() { return SideToMove==1;} 
    private boolean whiteToMove() { return SideToMove==0;} 

    /**
     * Board is a 10x10 array. Playable squares lie within 11..88, and border squares hold 99.
     */
    private boolean onBoard(int fromsq) {if (fromsq < 11) return false; else if (fromsq > 88) return false; else return Board[fromsq] != 99;}
    private boolean freeSquare(int tosq) { if (onBoard(tosq)) return Board[tosq]==0; else return false;}
    private boolean blackPiece(int fromsq){ return Board[fromsq] < 0;} 
    /**
     * The < 10 test keeps the 99 border value from counting as a white piece. blackPiece needs no
     * such test because 99 is positive.
     */
    private boolean whitePiece(int fromsq){ return Board[fromsq] > 0 && Board[fromsq] < 10;} 
    private boolean opoPiece(int fromsq)  { if (onBoard(fromsq)) {
                 if (whiteToMove()) return blackPiece(fromsq);
                 else if (blackToMove()) return whitePiece(fromsq); }
           return false; }
    private boolean ourPiece(int fromsq) { if (onBoard(fromsq)) {
             if (blackToMove()) return blackPiece(fromsq);
             else if (whiteToMove()) return whitePiece(fromsq); }
       return false; }
    /**
     * abs() lets black pieces, which are negative, share the same table row as white ones.
     */
    private boolean slidingPiece(int pc) {return PieceCanSlide[Math.abs(pc)]; }
    private int getCastleState() {
        // Packs the castling state into one int: BlackCastled in the 64s, WhiteCastled in the 16s,
        // then one bit each for WCCS=8, WCCL=4, BCCS=2, BCCL=1. For example, BlackCastled 1,
        // WhiteCastled 2 and only WCCS set gives 64+32+8=104. readCastleState decodes with %4, so
        // the castled values must stay within 0..3.
        return BlackCastled * 64 + WhiteCastled * 16 + (WCCS ? 8 : 0) + (WCCL ? 4 : 0) + (BCCS ? 2:0) + (BCCL ?1:0); 
    }

    private void readCastleState() {
        // Exact inverse of getCastleState, applied to the entry saved for the current MoveNumber.
        BlackCastled =     (CastleState[MoveNumber] / 64) % 4;
        WhiteCastled =     (CastleState[MoveNumber] / 16) % 4;
        WCCS         = (CastleState[MoveNumber] /  8)  % 2 > 0;
        WCCL         = (CastleState[MoveNumber] /  4)  % 2 > 0;
        BCCS         = (CastleState[MoveNumber] /  2)  % 2 > 0;
        BCCL         =  CastleState[MoveNumber]  % 2 > 0;
    }

    private void getHighlightSquares() {
        if (MoveNumber > 0) {MovedFrom = From[MoveNumber - 1]; MovedTo = To[MoveNumber - 1];  }
        else  {MovedFrom = 0;MovedTo = 0;}
        setHighlightSquares();
    }
    
    private void decideTimeAllowed(boolean moretime) {
        if (TimeIdx > 0) { // TimeIdx >0 means we are playing with a time control (5 Min, 10 Min etc)
            if (TimeNumMovesIdx > 0) { // are moves restricted between time control sessions (e.g. 40 moves in 2 hours then 60 minute sessions)
                // Moves already made in the current session. With MoveNumber 45 and 40 moves per
                // session: 22 % 40 = 22, so movesleft is 18. movesleft is always between 1 and the
                // session length, so the division below cannot be by zero.
                int numincurperiod = MoveNumber / 2 % TimeNumMovesChoices[TimeNumMovesIdx];
                int movesleft = TimeNumMovesChoices[TimeNumMovesIdx] - numincurperiod ;
                TimeAllowed = ((SideToMove==0 ? BlackTime:WhiteTime) - 5) / movesleft;  
            } else { // Use full allowance over whole game
                 // Spreads the remaining clock over about 20 moves, keeping a 20 second reserve.
                 // With 300 s left: (300-20)/20 = 14 s, clamped to the range 2..30 s.
                 TimeAllowed = ((SideToMove==0 ? BlackTime:WhiteTime) - 20) / 20;       
                if (TimeAllowed <= 0) TimeAllowed = 2; else if (TimeAllowed > 30) TimeAllowed = 30;
                if (TimeAllowed > LevelTimeAllowed[Level] + 3) TimeAllowed =  LevelTimeAllowed[Level] + 3;
            }
            // Both clock branches work in seconds up to here. The level and analysis values below
            // are already in milliseconds.
            TimeAllowed *= 1000;  // Convert seconds to millisecs
        } else if (PlayMode == 3) TimeAllowed = 2000; else if (moretime == false) TimeAllowed = LevelTimeAllowed[Level];

        scoreBoard(false);
        // Caps thinking time early in the game or while in book: 5 s before move 5, 10 s before
        // move 10.
        if (NumWhitePieces == 16 && NumBlackPieces == 16 || inBook(false)) {
            if (TimeAllowed > 5000)   if (MoveNumber < 5)  TimeAllowed = 5000;
            if (TimeAllowed > 10000)   if (MoveNumber < 10)  TimeAllowed = 10000; } // Don't take too long over known openings
    }

    private void updateTimers(int psm) {
        TimeTaken = (int)(System.currentTimeMillis() - TimeStart);
        if (TimeTaken < 1) TimeTaken = 1;
        // The clocks only run once started, while both sides still have time, and after the first
        // move.
        if (StartTimer) if (BlackTime != 0) if (WhiteTime != 0) if (MoveNumber != 0) { // Update timers if nothing freaky going on
         if (everythingReady()) {
            // Whole seconds only, so fractions of a second are never charged. The increment is
            // added before the clamp, so the clock never rises above the starting allowance for
            // TimeIdx.
            if (psm==0) { WhiteTime -= (int)(TimeTaken / 1000 ); WhiteTime += TimeIncrements[TimeInc];
                          if (WhiteTime > TimeControls[TimeIdx]) WhiteTime = TimeControls[TimeIdx]; if (WhiteTime < 0) WhiteTime = 0;
                          // Once enough moves have been played in this period, give a fresh lot of time
                          if (TimeNumMovesIdx > 0) if ((MoveNumber + 1) / 2 % TimeNumMovesChoices[TimeNumMovesIdx] == 0) WhiteTime = TimeControls[TimeIdx];
            } else        { BlackTime -= (int)(TimeTaken / 1000); BlackTime += TimeIncrements[TimeInc];
                          if (BlackTime > TimeControls[TimeIdx]) BlackTime = TimeControls[TimeIdx]; if (BlackTime < 0) BlackTime = 0;
                          if (TimeNumMovesIdx > 0) if ((MoveNumber + 1) / 2 % TimeNumMovesChoices[TimeNumMovesIdx] == 0) BlackTime = TimeControls[TimeIdx];
            }
            // TimeStart is restarted only when a clock was charged, so time spent before the
            // timers start still counts towards the next charged move.
            TimeStart = System.currentTimeMillis();
            TimeTaken = 0;
          }
        }
    }

    private void resetTimers() { BlackTime = TimeControls[TimeIdx]; WhiteTime = TimeControls[TimeIdx]; StartTimer = false; }

    /**
     * Integer division truncates: 90000 ms shows as "1 min".
     */
    private String millisecToTime(int tim) { if (tim >= 60000) return ""+(tim / 60000)+" min"; else return ""+(tim / 1000)+" sec"; }
    
    private String showTime(int pm,int timetowait) { String s=""; int t = 0, i = 0;
        if (pm == 0) i = WhiteTime; else i = BlackTime;
        if (GameMode != 6)  if (GameMode != 5)  if (StartTimer) if (BlackTime != 0) if (WhiteTime != 0) {
            i -= (int)(timetowait / 1000); }
        // A clock that would show below zero is pinned at 0, stops the timer and switches to
        // GameMode 6 (out of time).
        if (i < 0) {
            if (pm ==0) WhiteTime = 0; else BlackTime = 0; i=0;
            StartTimer = false; GameMode = 6;
        }
        // Formats seconds as MM:SS one digit at a time; 754 s gives "12:34". The largest time
        // control, 5400 s, gives "90:00".
        s += ""+(i/600);  s += ""+ (i / 60 % 10) + ":";
        s += ""+ (i / 10 % 6);  s += ""+ (i % 10);
        return s;
    }

    private void scoreAllMoves() {
      if (TestMode!=4) return;    // Score all Moves
  
      GameMode = 4; 
      int bscr=0, firstbst=MinScore,bst=-1;
      float scorediff=0;
      String comment1="",bestcomment="";
      // Randomness is switched off so the scores are repeatable. It is restored at line 318,
      // before any return.
      int savewtrnd = Weighting[Set][W_Rnd]; Weighting[Set][W_Rnd] = 0;  // Make sure weighting is 0 so no randomness
      addComment(true,-9999,"Calculating scores for "+SideNames[SideToMove]+" moves:");

      initSearch();
      TimeAllowed = 20000;
      analyseBoard();
      DisplayType = 3;
      // Three searches of increasing depth. Only the first is called with last argument 0.
      findNextMove(0,2.0,"",g,0); findNextMove(0,3.0,"",g,1); findNextMove(0,5.0,"",g,1);
      DisplayType = 0;
      Weighting[Set][W_Rnd] = savewtrnd;
       // Now get best move for comment
      for (int ii=0; ii < FirstIdx; ii++) { if (bst < 0) bst = ii; 
          else if ((SideToMove==0) ? FirstMoveScr[ii] > FirstMoveScr[bst] : FirstMoveScr[ii] < FirstMoveScr[bst])  bst = ii;
          FirstMoveExplored[ii] = false;
        }
      if (bst < 0) { addComment(true,-9999,"No moves could be found"); return; }
      int bestsc = FirstMoveScr[bst];
      do {
        // Score gap in pawn units. A gap of 50 with W_PieceMult 100 is 0.5, which is reported as
        // "much worse".
        scorediff = Math.abs((float)( FirstMoveScr[bst] - bestsc) / Weighting[Set][W_PieceMult]);
        String mvstr = prettyFormat(FirstMoveStr[bst]) + (Testing ?  " scr=" + FirstMoveScr[bst]:"");
        if (CommentsIdx == 1) {
        	comment1 = mvstr+" best"; bestcomment = "Best move "+ prettyFormat(FirstMoveStr[bst]);
        } else if (scorediff < 0.09)  comment1 = mvstr +" similar";
        else if (scorediff < 0.3)  comment1 = mvstr +" slightly worse";
        else comment1 = mvstr+" much worse";
        
        addComment(true,-9999,comment1);
        
        if (CommentsIdx >= 40) break;
        // Marks this entry as done so the next pass picks the next best score. The loop ends once
        // every entry is marked or 40 comments are reached.
        FirstMoveExplored[bst] = true;
            // Now find the next best
            bst = -1;
            for (int ii=0; ii < FirstIdx; ii++) {
              if (FirstMoveExplored[ii]) continue;
              if (bst < 0) bst = ii; else
              if ((SideToMove==0) ? FirstMoveScr[ii] > FirstMoveScr[bst] : FirstMoveScr[ii] < FirstMoveScr[bst])  bst = ii;
              }
        } while (bst >= 0);  // Loop until we have processed all entries
        addComment(true,-9999,bestcomment);
        GameMode = 0;
    }

    private void checkHumanMove() {
    	if (HelpMode != 5) return; // No coach option - so forget it
    	if (MoveNumber == 0) return;
    	if (PlayMode != 0) return;	
    	if (NewGameMode != 1) return;
    	int defidx=-1, bestscr = MinScore;
    	
    	String issueMove = MoveStr[MoveNumber-1];
    	// Key of the human's move, built the same way as the FirstMove entries it is compared with
    	// below. For example, from 12 with Dir 20 gives 120020.
    	int issueFromTo = From[MoveNumber-1] * 10000 + Dir[MoveNumber-1];
    	
    	GameMode=4; NewGameMode=1;
    	// The move is taken back and sides swapped so the search scores the alternatives the human
    	// had. Line 385 replays the move afterwards.
    	takeOffMove(); // Take off the latest move just played, to see what the computer thinks about it
    	swapSides(); // now we're taken off move we have to swap sides also!
    	
    	int scr1=0;
    	initSearch();
        TimeAllowed = 20000;
        analyseBoard();
        
       findNextMove(0,2.0,"",g,0); 
       findNextMove(0,4.0,"",g,1);
            
        for (int ii=0; ii < FirstIdx; ii++) {
        	if (FirstMove[ii] == issueFromTo) scr1 = FirstMoveScr[ii];
            if (defidx < 0) defidx = ii;
            else if (whiteToMove() ? FirstMoveScr[ii] > FirstMoveScr[defidx] : FirstMoveScr[ii] < FirstMoveScr[defidx])  defidx = ii;
        }
        if (defidx >= 0) {
            // The human's move is flagged when it scores more than one W_PieceMult below the best.
            // NewGameMode 0 then leaves the game waiting on the human instead of the computer
            // replying.
            if (Math.abs(FirstMoveScr[defidx] - scr1) > Weighting[Set][W_PieceMult] * 1) {   // Roughly 1 pawn of difference
                addComment(true, -9999,prettyFormat(FirstMoveStr[defidx]) + " looks much better");
                NewGameMode = 0;
            } 
        }  
        
         findNextMove(0,1.0,issueMove,g,2); // Put the human's move back in again
         copyBoardToDisplay();
         BoardChanged = true;  

    }
    
    private void playHumanMove(int square, boolean setdir) {
    	int pp = Math.abs(Board[square]),ff=0; 
    	String s2 = "";
    	// Drops a stale selection if the remembered square no longer holds one of our pieces.
    	if (Chess.ourPiece(MovedFrom) == false)  MovedFrom = 0; 
    	
    	    if (setdir == false) {
                // Select from square
                if (Chess.ourPiece(square )) {
                    pp = Math.abs(Board[square]);
                    HumanMove = "" +PieceCodes[pp] + getCoord(square);
                    MovedFrom = square; MovedTo = 0;
                }
                return;
            }

            if (Chess.ourPiece(square )) { // Set From square again
                pp = Math.abs(Board[square]);
                HumanMove = "" + PieceCodes[pp] + getCoord(square); 
                MovedFrom = square; MovedTo = 0;
            } else {
                // No usable selection, so the move text is built up square by square.
                if (MovedFrom <= 0 || ourPiece(MovedFrom) == false || square== MovedFrom) {
                    // No piece selected - build up the move text square by square
                    if (HumanMove.length() ==0) HumanMove = ""+ getCoord(square); else { HumanMove +=  (Chess.opoPiece(square) ? "x":"-") + getCoord(square); MovedTo = square; }
                } else { // Full move from the selected piece
                    pp = Math.abs(Board[MovedFrom]);
                    HumanMove = "" + PieceCodes[pp] + getCoord(MovedFrom) + (Chess.opoPiece(square) ? "x":"-")  + getCoord(square); 
                }	
                        
          // Here we set an initial move (e.g. b1-c1) and now we call findnextMove to see if there exists some move matching this
            TimeLimitExceeded = false;
            NumInitialOptions = 0;
            // Screen moves are ignored while analysing.
            if (GameMode == 4) return;
            s2 = HumanMove;
            // MoveFromScreen is set only for the duration of this search call.
            MoveFromScreen = true;
            ff = findNextMove(0,1.0,HumanMove,g,2);    // Move from screen   
            MoveFromScreen = false;
            if (ff > 0) {
            	// A positive result means the move was played and MoveNumber advanced, so the move
            	// just made is at MoveNumber-1.
            	ComputerTurn[MoveNumber-1] = false;
            	GameMode = 11; 
             
            	getHighlightSquares();
            	ActualMoveStr[MoveNumber-1] = s2;
            	EndMoveNumber = MoveNumber; LoopCnt=0; BoardChanged = true; 

                if (MoveNumber > 0) PositionsPlayed[MoveNumber - 1] = buildFen(1);
                inBook(true);
                
                updateTimers(SideToMove);  chooseDisplayMsg();     
               
                copyBoardToDisplay();
                // In PlayMode 1 the computer does not reply.
                if (PlayMode==1) {}else { NewGameMode = 1; }             
            }
            
            HumanMove = "";

        }

            GameHistory = getGameHistory(true,-1); setHighlightSquares();
        
    }
 

    private boolean mouseInArea(MouseEvent evt, int mx,int my,int mx2,int my2) {
        return evt.getX() >= mx && evt.getX() <= mx + mx2 && evt.getY() >= my && evt.getY() <= my + my2;     
    }

    private void clearBoard() {
        // Border squares keep their 99 value so onBoard still works.
        for (int iii=0; iii<100; iii++) if (Board[iii] != 99 ) Board[iii] = 0;
        MoveNumber = 0;
    }  

    public static void readOpenings() {    String linebits[] = null; int index=0; String s; StringBuffer sb;
        try {
            InputStream inputStream  = chess.class.getResourceAsStream("openings.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            sb = new StringBuffer();
        while ((s = reader.readLine()) != null) { linebits = s.split(":"); Openings[index]  = linebits[0]; OpeningNames[index] = linebits[1]; index++; 
            if (index >= Openings.length) break;
        }
       } catch (IOException e) { e.printStackTrace(); }
        // Set even after an IOException, so everythingReady is not held up by a missing book.
        LoadedOpeningBook = true;
    }

}
