import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.prefs.Preferences;

public class chess extends Panel implements Runnable, MouseListener {
  static chess Chess = new chess ();

  private static Preferences prefs;

  static boolean Testing = false;     // set true to log output
  static boolean JustEngine = false;  // set true to only use engine (no interface)
  static boolean ConnectICS = false;

  static String Suggestion = "";
  static String GameHistory = "";

  static String[] PieceNames = {"","Pawn","Rook","Knight","Bishop","Queen","King"};
  // Piece codes:  -6=King  -5=Queen  -4=Bishop  -3=Knight  -2=Rook  -1=Pawn (0=empty)  1=Pawn  2=Rook  3=Knight  4=Bishop  5=Queen  6=King

  static int[][] PieceDir = { {0},                                // empty square
                              {103, 104, 105, 106, 107},          // Pawn
                              {10, -1, 1, -10},                   // Rook
                              {12, 19, 21, 8, -8, -21, -19, -12}, // Knight
                              {-9, -11, 9, 11},                   // Bishop
                              {-9, -11, 9, 11, 10, -1, 1, -10},   // Queen
                              {-9, -11, 9, 11, 10, -1, 1, -10, 101, 102} }; // King plus castling

  static int[] WhitePieceCnt = { 0,0,0,0,0,0,0 };
  static int[] BlackPieceCnt = { 0,0,0,0,0,0,0 };
  static String OpeningName = "";

// =============================================================================================
//
// CHESS VARIABLES
//
// =============================================================================================

  static boolean BoardChanged = false;

  static int SlideMode = 1;
  static int ShowTaken = 1;

  /**
   * A 10x10 mailbox: index / 10 is the row and index % 10 the file. White's pieces start on 11 to
   * 18 and black's on 81 to 88.
   */
  static byte[] Board = new byte[100];
  static int SideToMove = 0;        // 0 = white 
  Hashtable HashPos = new Hashtable();

  static int BlackTime = 300;
  static int WhiteTime = 300;

  static int TimeIdx = 0;
  static boolean StartTimer = false;
  static int TimeInc = 0;

  static int TimeNumMovesIdx = 0;
  static boolean AlteredGame = false;
  static boolean PlaySound = true;

  static boolean NormalBoard = true;
  static boolean StillInBook = true;
  static boolean LoadedUserSettings = false;

  /**
   * Move history is indexed by MoveNumber, so a game holds at most 500 half-moves.
   */
  static int[] From = new int[500];
  static int[] To = new int[500];
  static byte[] Taken = new byte[500];
  static int[] VariationPlayed = new int[500];
  static String[] PvMoves = new String[500];

  static int GameMode = 0;      // 3 = exiting, 6 = game finished
  static int NewGameMode = 0;
  static int DisplayMode = 0;   // 0 = normal, 7 = variations
  static int OtherSide = 1;
  static int MinScore = -1000000;

  static int MoveNumber = 0;    // no of moves on board (used as from/to array index)
  static int EndMoveNumber = 0;

  static int NumWhitePieces = 16;
  static int NumBlackPieces = 16;


  // ---------------------------------
  // variation variables
  static int Variation = 0;       // 0 = normal
  static boolean VarNoChkmt = false;
  static boolean VarCannotCheck = false;
  static boolean VarIgnoreCheck = false;
  static boolean VarNoWKing = false;
  static boolean VarNoPromo = false;
  static boolean VarMustCapture = false;
  static boolean VarNoCastle = false;
  static boolean VarNoEndings = false;
  static String VariationStart = "";



  static int HelpMode = 0;
  static int ShowCoord = 0;

  static int BlackCastled = 0;
  static int WhiteCastled = 0;
  static boolean WCCS = true;   // White can castle kingside
  static boolean WCCL = true;   // White can castle queenside
  static boolean BCCS = true;   // Black can castle kingside
  static boolean BCCL = true;   // Black can castle queenside

  static int MaxDepth=0;
  static boolean TimeLimitExceeded = false;

  static String HumanMove = "";

  static int MovedFrom = 0;
  static int MovedTo = 0;


  static int DisplayType = 0;
  static String DisplayMsg = "";
  static String FinishMsg = "";

  static int PlayMode = 0;
   static int Level = 5;

  // ---------------------------------
  // weighting tables

  static int WeightingIdx = 0;  // next free slot, filled by setWeighting

  static int[][] Weighting = new int[2][80];
  static String[] WeightingNames = new String[80];

  // ---------------------------------
  // display variables
  Image OffScreenImage = createImage(width, height);
  Graphics og;
  static Graphics g;

  /**
   * The style argument is the Font constant: 0 plain, 1 bold, 3 bold italic.
   */
  Font Im28_Font = new Font("Impact", 1, 28);
  Font He18_Font = new Font("Helvetica", 3, 18);
  Font Tr14_Font = new Font("TimesRoman", 1, 14);
  Font Tr16_Font = new Font("TimesRoman", 1, 16);
  Font Tr20_Font = new Font("TimesRoman", 1, 20);
  Font Tr12_Font = new Font("TimesRoman", 0, 12);
  Font Co10_Font = new Font("Courier", 0, 10);
  Font Co12_Font = new Font("Courier", 0, 12);
  Font Di18_Font = new Font("Dialog", 1, 18);

  static Color ColDarkGray = new Color(51, 51, 51);
  static Color BoardTextCol = new Color(102, 102, 102);
  static Color TxtCol = Color.black;

  static int width = 800;
  static int height = 610;
  static int BoardOffset = 10;
  static int SqSize = 60;
  static int ControlsOffsetX = 498;
  static int ControlsOffsetY = 30;

  static Frame f;

  static Image ImgTitle;
  static Image ImgByLine;
  static Image ImgClock;
  static Image ImgBrain;
  static Image ImgTick;
  static Image ImgCross;
  static Image ImgComp;
  static Image ImgMan;
  static Image ImgSpeakerOn;
  static Image ImgSpeakerOff;
  static Image ImgExpandOut;
  static Image ImgExpandIn;
  static Image ImgCrazy;

  static int PieceType = 0;
  static Image[][] ImgPieces = new Image[5][15];
  static boolean WhiteOnTop = false;
  static int GridMode = 3;
  static Image[] DarkSquareImages = new Image[5];
  static Image[] LightSquareImages = new Image[5];
  static int BoardType = 2;

  static int[] HighlightDefaults = {4, 4, 3, 3, 2, 2};
  static int[] HighlightDefaultOther = {3, 3, 4, 5, 3, 3};
  static int[] HighlightSquares = new int[50];
  static boolean[] HighlightSquareDefCol = new boolean[50];
  static int HighlightIdx = 0;

  static Image[] BackgroundImages = new Image[6];
  static int BackgroundType = 1;

  /**
   * Static fields initialise in order, so BoardType (2) is already set here, giving HighlightMode
   * 3 and HighlightOther 4.
   */
  static int HighlightMode = HighlightDefaults[BoardType];
  static int HighlightOther = HighlightDefaultOther[BoardType];
  static final String[] HighlightModeNames = {"", "black", "white", "yellow", "red", "green"};
  /**
   * Indexed by the highlight mode 1 to 5, matching HighlightModeNames; entry 0 only fills the
   * slot.
   */
  static Color[] HighlightColour = {Color.black, Color.black, Color.white, Color.yellow, Color.red, Color.green};


// =========================================================================================================================
// =========================================================================================================================
// CHESS ROUTINES
// =========================================================================================================================
// =========================================================================================================================

public static void main(String[] args) {
  for(String arg : args) {
    if (arg.equals("engine") ) {
      JustEngine = true;
      }
    if (arg.equals("ics") ) {
      JustEngine = true;
      ConnectICS = true;
      }
    }

  if (JustEngine == false)  {
    // The window is built only for the interface; with "engine" or "ics" only init runs.
    f = new Frame ("Fun chess");
    f.setResizable(true);
    Chess.setSize(width, height);                   
    f.add(Chess);
    f.pack();
    f.setSize(width, height);
    f.setVisible(true);
    Window w1 = new Window(f);
    f.addWindowListener(new FrameListener ());
    }
  Chess.init();
  }



/**
 * Does nothing unless Testing is set. Otherwise appends one line to FunChess_<logtype>.txt,
 * reopening the file on every call, and ignores any write error.
 */
private void log(String logtype, String str) {
  if ( ! Testing ) return;
  String fname = "FunChess_" + logtype + ".txt";

    try {
      FileWriter writer = new FileWriter(fname, true);
      String data = str + "\n";
      writer.write(data);
      writer.close();
      }
    catch (Exception e) {
      }
  }


// =================================================================================================
//
// VARIATION ROUTINES
//
// =================================================================================================


private void variationSettings (int VariationId, boolean AnalyseMoves)
  {
  VarNoChkmt = VarCannotCheck = VarIgnoreCheck = VarNoWKing = VarNoPromo = VarMustCapture = VarNoCastle = VarNoEndings = false;
  VariationStart = "";
  int i;

  if (Variation == 0)  {
    DisplayMsg = "";
    DisplayMode=0;
    return;
    }

  // The -1 limit keeps trailing empty fields. Field 1 is the message, 2 the rule flags and 3 the
  // opening moves, so every entry needs at least two fields.
  String[] entry = Variations[Variation].split("\\|", -1);
  
  DisplayMsg = entry[1];

  if ((entry.length > 2) && (entry[2] != null) && (entry[2].length() > 0))  {
    VarNoChkmt = entry[2].contains("NO_CHKMT");
    VarCannotCheck = entry[2].contains("CANNOT_CHECK");
    VarIgnoreCheck = entry[2].contains("IGNORE_CHECK");
    VarNoWKing = entry[2].contains("NO_WKING");
    VarNoPromo = entry[2].contains("NO_PROMO");
    // This is a substring match, so any flag text containing CAPTURE sets it.
    VarMustCapture = entry[2].contains("CAPTURE");
    VarNoEndings = entry[2].contains("NO_END");
    // A variation without checkmate also gets no normal game endings.
    if ( VarNoChkmt ) VarNoEndings = true;
    }

  if ( (AnalyseMoves) && (entry.length > 3) && (entry[3] != null) && (entry[3].length() > 0) )  {
    // The opening moves are replayed onto whatever Board holds now. startGame therefore copies
    // BoardInit before calling this.
    replayMoves(entry[3], false);
    VariationStart = entry[3];
    }


  getHighlightSquares();              // allow for variation setting change
  chooseDisplayMsg();

  copyBoardToDisplay();
  }


private int scoreVariations ( ) {
  int score = 0;

  if (Variation == 0)  {
    return 0;
    }

  if (Variation == 1)  {
    // Many checks
    score = (varCountNumChecks(0) - varCountNumChecks(1)) * 300;
    }

  else if (Variation == 2)   {
    // Disappearing Army
    for (int i=1; i<=6; i++) {
      if (WhitePieceCnt[i] < 2) score -= 300;
      if (BlackPieceCnt[i] < 2) score += 300;
      }
    }

  else if (Variation == 3)
    {
    // King race: rank difference squared, keeping its sign
    int WhiteProg = findPiece(6);
    int BlackProg = findPiece(-6);

    // Board index / 10 is the row. Example: white king on 54, black on 74 gives score2 = -2 and
    // score = -4000.
    int score2 = WhiteProg/10 - BlackProg/10;
    score = Math.abs(score2) * score2 * 1000;
    }

  else if (Variation == 4)  {
    // king hunt
    for (int i1 = 11; i1 < 39; i1++)  {
      if ( blackPiece(i1) )  {
        switch ( Board[i1] ) {
          case -5: score -= (200/(i1/10)); break;
          case -2: score -= (150/(i1/10)); break;
          default: score -= (70/(i1/10)); break;
          }
        }
      }

    int KingSq = findPiece(-6);
    // The king's direction list also holds the castling codes 101 and 102, which point past the
    // 100-square board. onBoard has to screen those out before Board is indexed.
    for (int dir: PieceDir[6]) {
      int tgt1 = KingSq + Integer.valueOf(dir).intValue();
      if ( onBoard(tgt1) ) {
        // A white pawn on tgt1-9 or tgt1-11 attacks tgt1 diagonally, so each covered escape square
        // adds 40.
        if ( (Board[tgt1 - 9] == 1) || (Board[tgt1 - 11] == 1) )
          score += 40;
        }
      }
    }

  return score;
  }


private boolean finishedVariation (boolean ShowMsg) {
  if (Variation == 0) return false;

  if (Variation == 1)  {
    // Passing ShowMsg false only tests for the end; GameMode and FinishMsg are left unchanged.
    if ( (varCountNumChecks(OtherSide) >= 3) || (varCountNumChecks(SideToMove) >= 3) )  {
      if (ShowMsg)  {
        FinishMsg = "3 Checks!";
        GameMode = 6;
        }
      return true;
      }
    }

  else if (Variation == 2)  {
    scoreBoard(false);
    for (int i=1; i<=6; i++)  {
      if ( (WhitePieceCnt[i]==0) || (BlackPieceCnt[i]==0) )  {
        if (ShowMsg)  {
          FinishMsg = PieceNames[i] + "s are now extinct!";
          GameMode = 6;
          }
        return true;
        }
      }
    }

  else if (Variation == 3)  {
    int WhiteProg = findPiece(6);
    int BlackProg = findPiece(-6);

    if ( (WhiteProg > 80) || (BlackProg > 80) )  {
      if (ShowMsg)  {
        FinishMsg = "The race is won!";
        GameMode = 6;
        }
      return true;
      }
    }

  else if (Variation == 4)  {
    scoreBoard(false);
    if (WhitePieceCnt[1] == 0)  {
      if (ShowMsg)  {
        FinishMsg = "The hordes have been stopped!";
        GameMode = 6;
        }
      return true;
      }
    }

  else if (Variation == 8) {
    scoreBoard(false);
    // The game ends when the side to move has no pieces left, and the side with none is named the
    // winner.
    if ( ((SideToMove == 0) && (NumWhitePieces == 0)) || ((SideToMove == 1) && (NumBlackPieces == 0)) )  {
      if (ShowMsg)  {
        FinishMsg = (NumWhitePieces == 0 ? "White" : "Black") + " has won!";
        GameMode = 6;
        }
      return true;
      }
    }
  return false;
  }

private boolean illegalInVariation () {
  if (Variation == 0) return false;
  if ((VarCannotCheck == true) && ((isKingInCheck(SideToMove) == true) || (isKingInCheck(OtherSide) == true))) return true;

  if (Variation == 4)  {
    if (SideToMove == 0)  {
      // Reads the last made move, so MoveNumber must be at least 1. A white step of more than 11
      // is rejected, e.g. a pawn double step 22 to 42 (20).
      if (To[MoveNumber-1] - From[MoveNumber-1] > 11)  {
        return true;
        }
      }
    }

  else if (Variation == 7) {
    // capturing a piece of the same type is not allowed
    if (Math.abs(Board[To[MoveNumber-1]]) == Math.abs(Taken[MoveNumber-1]))  {
      return true;
      }
    }
  else if (VarNoCastle == true)  {
    // Only reached when Variation is neither 4 nor 7.
    if ((BlackCastled != 0) || (WhiteCastled != 0))  {
      return true;
      }
    }
  return false;
  }

private void postMoveVariation () {

  if (Variation == 0 ) return;
  
  else if (Variation == 9) {
    // taken piece goes back to its starting square
    if (Taken[MoveNumber-1] == 0) return;

    int i1 = To[MoveNumber-1];
    // The colour of the capture square picks between the two home squares. A bishop thus returns
    // to a square of the colour it was on.
    boolean ColourSq = isLightSquare(i1);

    switch (Taken[MoveNumber-1]) {
      case -6: i1 = 84; break;
      case -5: i1 = 85; break;
      case -4: i1 = (ColourSq ? 86 : 83); break;
      case -3: i1 = (ColourSq ? 82 : 87); break;
      case -2: i1 = (ColourSq ? 88 : 81); break;
      // Pawns return to their own second row on the same file, e.g. a black pawn taken on 45 goes
      // to 75.
      case -1: i1 = (i1 % 10) + 70; break;
      case 1: i1 = (i1 % 10) + 20; break;
      case 2: i1 = (ColourSq ? 11 : 18); break;
      case 3: i1 = (ColourSq ? 17 : 12); break;
      case 4: i1 = (ColourSq ? 13 : 16); break;
      case 5: i1 = 15; break;
      case 6: i1 = 14; break;
      default: showError(9,"taken="+Taken[MoveNumber-1]);
      }

    if ( freeSquare(i1) )  {
      Board[i1] = Taken[MoveNumber-1];
      // Records where the piece was placed so postTakeOffVariation can clear it. Nothing is placed
      // if the home square is occupied.
      VariationPlayed[MoveNumber-1] = i1;
      }
    }
  }


private void postTakeOffVariation () {

  if (Variation == 0 ) return;
  
  else if (Variation == 9) {
    // Runs after a take-back has lowered MoveNumber, so this index is the undone move.
    if (VariationPlayed[MoveNumber] != 0)
      Board[VariationPlayed[MoveNumber]] = (byte) 0;
    }
  }

// ====================================================================================

public void saveSettings() {
  String rtn = "";
  updateTimers(SideToMove);       // BlackTime and WhiteTime variables updated before saving

  // Writes 24 underscore-separated fields whose positions getSettings reads back. SlideMode fills
  // slots 8 and 9, and only slot 9 is read.
  rtn = GameMode+"_"+Level+"_"+BoardType+"_"+PieceType+"_"+BackgroundType+"_"+PlayMode
      + "_"+(PlaySound?1:0)+"_"+ShowTaken+"_"+SlideMode+"_"+SlideMode+"_"+ShowCoord
      + "_"+(WhiteOnTop?1:0)+"_"+HighlightMode+"_"+HighlightOther+"_"+HelpMode
      + "_"+BlackTime+"_"+WhiteTime+"_"+TimeIdx+"_"+TimeNumMovesIdx+"_"+TimeInc
      + "_"+(NormalBoard?1:0)+"_"+SqSize+"_"+GridMode+"_"+Variation;

  prefs.put("settings", rtn);

  String GameStr = getGameHistory(false, 6);
  prefs.put("game", GameStr);
  }

// ====================================================================================

public void getSettings() {
  startGame();
  String[] settingArr = prefs.get("settings", "").split("_");

  // Fewer than 24 fields, including an empty or absent setting, restores every default.
  if (settingArr.length < 24) {
    GameMode = 0;
    Level = 5;
    BoardType = 0;
    PieceType = 0;
    BackgroundType = 1;
    PlayMode = 0;
    PlaySound = true;
    ShowTaken = 1;
    SlideMode = 1;
    ShowCoord = 0;
    WhiteOnTop = false;
    HighlightMode = 3;
    HighlightOther = 2;
    HelpMode = 0;
    NormalBoard = true;
    SqSize = 60;
    GridMode = 3;
    Variation = 0;

    replayMoves(prefs.get("game", ""), false);
    variationSettings(Variation, false);

    TimeIdx = 0;
    TimeNumMovesIdx = 0;
    TimeInc = 0;
    BlackTime = 300;
    WhiteTime = 300;
    }
  else {
    GameMode = Integer.parseInt(settingArr[0]);
    Level = Integer.parseInt(settingArr[1]);
    BoardType = Integer.parseInt(settingArr[2]);
    PieceType = Integer.parseInt(settingArr[3]);
    BackgroundType = Integer.parseInt(settingArr[4]);
    PlayMode = Integer.parseInt(settingArr[5]);
    PlaySound = settingArr[6].equals("1");
    ShowTaken = Integer.parseInt(settingArr[7]);
    SlideMode = Integer.parseInt(settingArr[9]);
    ShowCoord = Integer.parseInt(settingArr[10]);
    WhiteOnTop = settingArr[11].equals("1");
    HighlightMode = Integer.parseInt(settingArr[12]);
    HighlightOther = Integer.parseInt(settingArr[13]);
    HelpMode = Integer.parseInt(settingArr[14]);
    NormalBoard = settingArr[20].equals("1");
    SqSize = Integer.parseInt(settingArr[21]);
    GridMode = Integer.parseInt(settingArr[22]);
    Variation = Integer.parseInt(settingArr[23]);

    replayMoves(prefs.get("game", ""), false);
    variationSettings(Variation, false);

    TimeIdx = Integer.parseInt(settingArr[17]);
    TimeNumMovesIdx = Integer.parseInt(settingArr[18]);
    TimeInc = Integer.parseInt(settingArr[19]);
    BlackTime = Integer.parseInt(settingArr[15]);
    WhiteTime = Integer.parseInt(settingArr[16]);
    }

  // A saved GameMode of 8 is not resumed; both modes start from 0.
  if (GameMode == 8)   {
    GameMode = 0;
    NewGameMode =0;
    }
  
  if ( Variation > 0 )  DisplayMode=7;

  if ( TimeIdx != 0 ) StartTimer = true;

  getHighlightSquares();
  copyBoardToDisplay();

  LoadedUserSettings = true;
  }

// ========================================


private void winCmd(String tolog, String line) {
  System.out.println(line);
  log(tolog, ">" + line);
  }


// -------------------------------------------------------------------------


private void swapSides () {
  if (SideToMove == 0)  {
    SideToMove = 1;
    OtherSide = 0;
    // MinScore starts at the worst score for the side to move: +1000000 when black moves and
    // -1000000 when white moves.
    MinScore = 1000000;
    }
  else  {
    SideToMove = 0;
    OtherSide = 1;
    MinScore = -1000000;
    }
  }


public void startGame() {
  for (int i=0; i<100; i++)  {
    // The board must be reset before variationSettings replays any variation opening onto it.
    Board[i] = BoardInit[i];
    }
  BoardChanged = true;

  GameMode = PlayMode == 2 ? 1 : 0;
  SideToMove = 0;
  OtherSide = 1;
  MinScore = -1000000;
  MoveNumber = 0;
  MovedFrom = 0;
  MovedTo = 0;
  HighlightIdx = 0;
  HumanMove = "";
  AlteredGame = false;
  DisplayMsg = "";
  FinishMsg = "";
  DisplayType = 0;
  OpeningName = "";
  MaxDepth = 0;
  EndMoveNumber = 0;
  GameHistory = "";
  StillInBook = true;

  BlackCastled = 0;
  WhiteCastled = 0;
  WCCS = true;
  WCCL = true;
  BCCS = true;
  BCCL = true;

  variationSettings(Variation, true);
  waitSomeTime(200);
  copyBoardToDisplay();
  // Two swaps leave white to move with OtherSide and MinScore derived again by swapSides.
  swapSides();
  swapSides();
  analyseBoard();
  PvMoves[0] = "";

  if (rnd(2) == 0)  {
    Suggestion = SuggestionTxt[rnd(SuggestionTxt.length)];
    }
  else  {
    Suggestion = "New game at level " + (Level + 1);
    }

  resetTimers();
  // Positions from the previous game must not carry over.
  HashPos.clear();
  }


public void destroy() {
  // Settings are saved before GameMode 3 and TimeLimitExceeded stop play and search. The wait
  // gives a running thread time to see them.
  saveSettings();
  GameMode = 3;
  TimeLimitExceeded = true;
  waitSomeTime(200);
  }


// stores a weighting under the next free index and returns that index
private static int setWeighting(String name, int value) {
  // Both rows start with the same value. Weighting has 80 slots, so an 81st call overflows the
  // arrays.
  Weighting[0][WeightingIdx] = value;
  Weighting[1][WeightingIdx] = value;
  WeightingNames[WeightingIdx] = name;
  return WeightingIdx++;
  }

}
