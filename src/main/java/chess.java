import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Scanner;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Board is a 10-wide layout where a square is rank * 10 + file and play happens on 11..88; white
 * pieces are positive, black negative, and the absolute value 1..6 picks the PieceDir row.
 */
//--------------------------------------------------------------------------------------------------------------------------------
/**
 * AWT panel that both draws and takes mouse input. State is static and shared through the single
 * Chess instance.
 */
@SuppressWarnings("serial")
public class chess extends Panel implements Runnable, MouseListener {
   Thread t;
   /**
    * Built during class initialization, so every static field declared after this line still holds
    * its default (null, 0 or false) while this instance's field initializers run; only
    * compile-time constants such as XX and FREE already have their values.
    */
   static chess Chess = new chess(); // Needed for static reference Chess.<method>

   static String Version = "21.0";
   static String Name = "Fun Chess";
   private static Preferences prefs;
   static boolean Testing = false;
   static String UserName = "";
   static boolean JustEngine = false; // Just run as an engine
   static boolean ConnectICS = false; // Interface with a chess server
   static boolean UseTimeOuts = true;

// Special move codes used in the piece direction lists.
   static final int CASTLE_SHORT = 101;
   /**
    * Every special code is above 100, well clear of the largest board offset (21), so a direction
    * list can mix them with real offsets and tell them apart by value. The king list in PieceDir
    * uses 101 and 102 directly for these two castling codes.
    */
   static final int CASTLE_LONG = 102;
   static final int PAWN_SINGLE_MOVE = 103;
   static final int PAWN_DOUBLE_MOVE = 104;
   static final int PAWN_CAPTURE_LEFT = 105;
   static final int PAWN_CAPTURE_RIGHT = 106;
   static final int PAWN_ENPASSANT = 107;

   static final int WHITE = 0;
   static final int BLACK = 1;
   /**
    * FREE has the same value 0 as WHITE. One marks an empty square and the other a side, so they
    * must not be swapped.
    */
   static final int FREE = 0;

   static final String[] InpCommands = {
    "internal : shows internal coordinates",
    "killers : show internal killer moves",
    "stats : show search statistics",
    "scoring : score position",
    "attack : show attack points for black and white",
    "move scores : scores for each move",
    "perft : perft calculation for various depths",
    "opening : show moves in opening format",
    "test openings : tests inbuilt openings",
    "analyse : analyse current game for errors",
    "thinking n : show all moves and their scores",
    "position : show scores for piece positions",
    "commands : shows this info"
   };

   static final String[] SuggestionTxt = {
    "You can copy & paste games into the field below",
    "You can copy & paste positions into the field below",
    "Save your settings with the save button",
    "Step forward and back through games",
    "Type in an opening name ie Benoni and see this opening",
    "Type in an opening code ie A67 and see this opening",
    "Try out the simple coaching facilities",
    "Click the title to find out more about the game",
    "You can view the expected line of play",
    "Change the pieces with the appearance button",
    "Change the board with the appearance button",
    "Change the background with the appearance button",
    "Set the playing level with the options button",
    "Hide pieces taken via the options button",
    "Set up positions using the set positions button",
    "Expand or shrink the board with the orange tabs",
    "Get the computer to play first by pressing play",
    "Click GAME to get the list of moves played",
    "Go to options and try out some chess variations",
    "You can use clocks with the timers button",
    "If left alone the computer will play itself",
    "Written by Alex Turner",
    "Enjoy your game"
   };
   static String Suggestion = "";
   static String GameHistory = "";

   static final String[] HelpTxt =
   {"Fun Chess is a fun opponent for those just wanting a quick",
    "game of chess. It plays a moderately good game so don't under ",
    "estimate it. There are lots of options to play with that alter ",
    "it's appearance, the time settings or it's playing strength. It",
    "can also play a number of chess variations.",
    "",
    "If you're interested the program is written in Java and is now ",
    "approximately 12000 lines long with a small opening book. Some ",
    "piece images came from Sam Porter and lots of good advice came",
    "from the Chess, TalkChess and CodeRanch forums.",
    "",
    "The initial program was written in the space of a weekend but it",
    "played extremely poorly. A fortnight later it understood en passant ",
    "and a little bit about positioning but it was still easy to beat. Two ",
    "months later it won it's first game against me - this came as a ",
    "complete shock at the time. Six months later and now I can't beat ",
    "it at all. This is both rewarding and depressing at the same time !",
    "",
    "It will ever be as strong as the best programs out there but it's ",
    "more than strong enough for most people. Most of all I enjoyed ",
    "writing Fun Chess and I hope you enjoy playing it.",
    "",
    "Suggestions or comments to :",
    "",
    "                                  Alex Turner ",
    "                                             alex.turner@mail.example",
    "                                                         www.funchess.example"
   };

   /**
    * White's 20 legal first moves, listed first in short algebraic form (16 pawn and 4 knight
    * moves) and then as the same 20 moves in from-to form, 40 entries in all.
    */
   static String[] OpeningMoves =
            {"a3", "a4", "b3", "b4", "c3", "c4", "d3", "d4", "e3", "e4", "f3", "f4", "g3", "g4", "h3", "h4",
             "Na3", "Nc3", "Nf3", "Nh3", "a2a3", "a2a4", "b2b3", "b2b4", "c2c3", "c2c4", "d2d3", "d2d4", "e2e3", "e2e4",
             "f2f3", "f2f4", "g2g3", "g2g4", "h2h3", "h2h4", "b1a3", "b1c3", "g1f3", "g1h3"};

// The piece names in a few useful formats.
   static char[] PieceCodes = {'-', 'P', 'R', 'N', 'B', 'Q', 'K'};

   static String[] PieceNames = {"", "Pawn", "Rook", "Knight", "Bishop", "Queen", "King"};
   /**
    * Indexed by signed piece value + 6: BK (-6) maps to 0, FREE to 6 and WK (6) to 12.
    */
   static String[] PieceAbsCodes = {"BK", "BQ", "BB", "BN", "BR", "BP", "Free", "WP", "WR", "WN", "WB", "WQ", "WK", "Wht", "Blk"};
   /**
    * Uses the same +6 offset as PieceAbsCodes: lowercase for black, uppercase for white, and '+'
    * for an empty square.
    */
   static String[] PieceShortCodes = {"k", "q", "b", "n", "r", "p", "+", "P", "R", "N", "B", "Q", "K"};

   /**
    * Indexed by piece type; only the rook, bishop and queen are marked as sliding.
    */
   static boolean[] PieceCanSlide = {false, false, true, false, true, true, false};
   /**
    * Indexed by piece type. The king's 1000 outweighs all other starting material of one side, 39
    * = 8*1 + 2*5 + 2*3 + 2*3 + 9.
    */
   static int[] PieceValues = {0, 1, 5, 3, 3, 9, 1000};
   /**
    * Promotion choices as lowercase letters, indexed by Special - 17: queen, knight, bishop, rook.
    */
   String[] QueeningTypes = {"q", "n", "b", "r"};
// Move directions per piece type on the 10 x 10 board; pawn and castling entries are special move codes.
   static int[][] PieceDir =
            {{0},
             {PAWN_SINGLE_MOVE, PAWN_DOUBLE_MOVE, PAWN_CAPTURE_LEFT, PAWN_CAPTURE_RIGHT, PAWN_ENPASSANT},
             {10, -1, +1, -10},
             {12, 19, 21, 8, -8, -21, -19, -12},
             {-9, -11, 9, 11},
             {-9, -11, 9, 11, 10, -1, 1, -10},
             {-9, -11, 9, 11, 10, -1, 1, -10, 101, 102}};

   static int[] PieceAbsPos = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   static int[] WhitePieceCnt = {0, 0, 0, 0, 0, 0, 0};
   static int[] BlackPieceCnt = {0, 0, 0, 0, 0, 0, 0};
   /**
    * Counts per piece type in the normal start position. They add to 16, which matches the
    * starting NumWhitePieces and NumBlackPieces.
    */
   static int[] PieceCntInit = {0, 8, 2, 2, 2, 1, 1};
   static int[] PieceCntWhiteCopy = new int[7];
   static int[] PieceCntBlackCopy = new int[7];
   static int CopyPieceCount = 0;
   /**
    * Nine entries rising from 0 to 200, with the largest steps at the highest indexes.
    */
   static int[] PawnAdvanceVal = {0, 0, 10, 15, 30, 60, 100, 150, 200};
   static String OpeningName = "";

   static boolean BoardChanged = false;
   static boolean OldFinishedState = false;
   static boolean IgnoreMouseRelease = false;
   static boolean MoveFromScreen = false;

   static String[] Openings = new String[1000];
   static String[] OpeningNames = new String[1000];
   static String MoveMatches = "";

   static int SlideMode = 1;
   static String[] SlideModeNames = {"Not at all", "Quickly", "Slowly"};

   static int ShowTaken = 1;
   static String[] ShowTakenNames = {"Nothing", "Pieces taken", "Pawn count", "Full commentary"};

   static boolean HelpBestPiece = false;
   static boolean HelpBestMove = false;
   static boolean HelpBetterMove = false;
   static String[] ShowPosCmds = {" white", " black", ""};

// 10 x 10 board; the outer squares hold XX as a border.
   static byte Board[] = new byte[100];
   /**
    * White pieces are positive and black negative, and the magnitude is the piece type used to
    * index PieceCodes, PieceNames, PieceCanSlide and PieceValues. XX (99) is outside ±6, so a
    * border square never reads as a piece or as FREE.
    */
   static final int WP = 1;
   static final int WR = 2;
   static final int WN = 3;
   static final int WB = 4;
   static final int WQ = 5;
   static final int WK = 6;
   static final int BP = -1;
   static final int BR = -2;
   static final int BN = -3;
   static final int BB = -4;
   static final int BQ = -5;
   static final int BK = -6;
   static final int XX = 99;
   static final int WHITE_PIECES = 7;
   static final int BLACK_PIECES = -7;
   static int SideToMove = WHITE;
   static String[] SideNames = {"White", "Black"};
   static String[] ShortSideNames = {"W", "B"};

   static int Score = 0;
   static int ScorePiecePos = 0;
   static int ScoreKingSafety = 0, ScorePawnStruct = 0;
   static int BlackMobility = 0, WhiteMobility = 0;
   static int BlackSpace = 0, WhiteSpace = 0;

   /**
    * Square index is rank * 10 + file, with ranks and files 1..8 inside the XX border. So ±10
    * moves one rank, ±1 one file, ±9 and ±11 one diagonal step, and a knight jump of 21 is two
    * ranks plus one file. The first white rook sits at 11 and the black pawns fill 71..78, so
    * white pawns advance by +10 per rank.
    */
   byte BoardInit[] = {
      XX, XX, XX, XX, XX, XX, XX, XX, XX, XX,
      XX, WR, WN, WB, WK, WQ, WB, WN, WR, XX,
      XX, WP, WP, WP, WP, WP, WP, WP, WP, XX,
      XX, FREE, FREE, FREE, FREE, FREE, FREE, FREE, FREE, XX,
      XX, FREE, FREE, FREE, FREE, FREE, FREE, FREE, FREE, XX,
      XX, FREE, FREE, FREE, FREE, FREE, FREE, FREE, FREE, XX,
      XX, FREE, FREE, FREE, FREE, FREE, FREE, FREE, FREE, XX,
      XX, BP, BP, BP, BP, BP, BP, BP, BP, XX,
      XX, BR, BN, BB, BK, BQ, BB, BN, BR, XX,
      XX, XX, XX, XX, XX, XX, XX, XX, XX, XX };

// King placement scores for the ending.
   static int[] EndGameKingPos = {
     0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
     0, -31, -30, -24, -22, -22, -24, -30, -31, 0,
     0, -30, -12, -8, -8, -8, -8, -12, -30, 0,
     0, -24, -8, +2, -2, -2, +2, -8, -24, 0,
     0, -22, -8, -2, +2, +2, -2, -8, -22, 0,
     0, -22, -8, -2, +2, +2, -2, -8, -22, 0,
     0, -24, -8, +2, -2, -2, +2, -8, -24, 0,
     0, -30, -12, -8, -8, -8, -8, -12, -30, 0,
     0, -31, -30, -24, -22, -22, -24, -30, -31, 0,
     0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

   /**
    * Offsets from the king's square, paired by index with KingSquareScr. The sideways squares -1
    * and +1 weigh 1, the diagonals 9 and 11 weigh 2, the square straight up at 10 weighs 3, and
    * two ranks up at 20 weighs 2.
    */
   static int[] KingSquarePos = {-1, 1, 9, 10, 11, 20};
   static int[] KingSquareScr = {1, 1, 2, 3, 2, 2};

   static int[][] DevAllPieces = {{-1, 1}, {-1, 1}, {11, 14}, {12, 6}, {13, 8}, {15, 22}};
   static int[][] PawnPos = new int[2][10];
   static int[][] PawnCnt = new int[2][10];
   static int[] PawnAllPos = new int[50];
   static int PawnAllPosIdx = 0;

   static final int FEN_HASH = 0;
   static final int FEN_SHORT = 1;
   static final int FEN_FULL = 2;
   static int HashMatches = 0;
   Hashtable HashPos = new Hashtable();

   /**
    * The starting value 300 equals TimeControls[1].
    */
   static int BlackTime = 300;
   static int WhiteTime = 300;
   static int TimeIdx = 0;
   static int[] TimeControls = {0, 300, 600, 900, 1200, 1800, 3600, 5400};
   static int[] TimeIncrements = {0, 2, 5, 10, 20, 30, 60};
   static boolean StartTimer = false;

   static int TimeAllowed = 5000;
   static int TimeInc = 0;
   static int TimeNumMovesIdx = 0;
   static int[] TimeNumMovesChoices = {0, 10, 20, 30, 40, 50, 60};
   static int NumMovesLastLookedAt = 0;

   static int SetUpPiece = 1;
   static int SetUpColour = WHITE;

   /**
    * Size of every per-move history array below, so a move index must stay under 500.
    */
   static final int MAXMOVES = 500;
   /**
    * Size of the first index of the See* tables, so the search ply must stay under 50.
    */
   static final int MAXPLY = 50;

   private final Scanner scanner = new Scanner(new BufferedReader(new InputStreamReader(System.in)));

   static final int OPENING = 0;
   static final int MIDDLE = 1;
   static final int ENDING = 2;
   static int GameStage = OPENING;

   static final int EVEN = 2;
   static int Advantage = EVEN;

   static final int STORE = 0;
   static final int FIRST = 1;
   static final int MVV = 2;
   static final int TAKES_ONLY = 3;
   static final int TAKE_KING_ONLY = 4;
   /**
    * Indexed by the move action codes STORE through TAKE_KING_ONLY, 0..4.
    */
   static String MoveActionNames[] = {"Store", "First", "MVV", "takes", "chkmates"};

   static boolean AlteredGame = false;
   static boolean PlaySound = true;
   static boolean NormalBoard = true;
   static boolean LoadedFonts = false;
   static boolean LoadedImages = false;
   static boolean LoadedSounds = false;
   static boolean CreatedScreen = false;
   static boolean LoadedOpeningBook = false;
   static boolean MoveInBook = false;
   static boolean StillInBook = true;
   static boolean LoadedUserSettings = false;
   static boolean StartedClicking = false;

   static int BoardDisplay[] = new int[100];
   static int SideToMoveForDisplay = WHITE;

   static int AttackedSquares[][] = new int[3][100];

   static int AttackPoints[][] = new int[2][80];

   static String PositionsPlayed[] = new String[MAXMOVES];

// Move history, indexed by move number.
   static int From[] = new int[MAXMOVES];
   static int To[] = new int[MAXMOVES];
   static byte Taken[] = new byte[MAXMOVES];
   static int Dir[] = new int[MAXMOVES];
   static String MoveStr[] = new String[MAXMOVES];
   static String ActualMoveStr[] = new String[MAXMOVES];
   static int Special[] = new int[MAXMOVES];

   static int CastleState[] = new int[MAXMOVES];
   static int Check[] = new int[MAXMOVES];

   static boolean ComputerTurn[] = new boolean[MAXMOVES];
   static int KingSafety[] = new int[MAXMOVES];

   static byte PieceMoved[] = new byte[MAXMOVES];
   static int VariationPlayed[] = new int[MAXMOVES];
   static String PvMoves[] = new String[MAXMOVES];

   static String CheckNames[] = {"", "+", "#", " 1/2-1/2"};
   static String CheckNamesLong[] = {"", "Check!", "Checkmate", "Draw"};

   static int BsfFrom[] = new int[MAXMOVES];
   static int BsfTo[] = new int[MAXMOVES];
   static int BsfDir[] = new int[MAXMOVES];
   static int BsfScore[] = new int[MAXMOVES];
   static int BsfTaken[] = new int[MAXMOVES];
   static String BsfStr[] = new String[MAXMOVES];

   static int FirstMove[] = new int[MAXMOVES];
   static String FirstMoveStr[] = new String[MAXMOVES];
   static int FirstMoveScr[] = new int[MAXMOVES];
   static int FirstMoveScrOld[] = new int[MAXMOVES];
   static int FirstMoveDepth[] = new int[MAXMOVES];
   static boolean FirstMoveExplored[] = new boolean[MAXMOVES];
   static int FirstIdx = 0;

   static String MoveDepthScores[] = new String[MAXMOVES];
   static String AnalyseMoveStr[] = new String[MAXMOVES];
   static int AnalyseMove[] = new int[MAXMOVES];

   static int SeeMoves[][] = new int[MAXPLY][MAXMOVES];
   static int SeeScores[][] = new int[MAXPLY][MAXMOVES];
   static String SeeMoveStr[][] = new String[MAXPLY][MAXMOVES];
   static boolean SeeDone[][] = new boolean[MAXPLY][MAXMOVES];
   static boolean SeeTmpDone[][] = new boolean[MAXPLY][MAXMOVES];

   static final int HUMAN_TO_MOVE = 0;
   static final int COMP_TO_MOVE = 1;
   static final int EXIT = 3;
   static final int THINKING = 4;
   static final int CHECKMATE = 5;
   static final int FINISHED = 6;
   static final int END_SLIDE = 8;
   static final int STOPPED = 9;
   static final int SLIDING = 11;
   static final int UNDOING = 12;
   static int GameMode = HUMAN_TO_MOVE;
   static int NewGameMode = HUMAN_TO_MOVE;

   static final int DM_GAME = 0;
   static final int DM_APPEARANCE = 1;
   static final int DM_OPTIONS = 2;
   static final int DM_TIMERS = 3;
   static final int DM_POSITION = 4;
   static final int DM_COACH = 5;
   static final int DM_ABOUT = 6;
   static final int DM_VARIATIONS = 7;

   static int DisplayMode = DM_GAME;
   static String[] DisplayModeNames = {"Game", "Appearance", "Options", "Timers", "Set position", "Coach"};
   static int[] DisplayModeOffset = {37, 10, 27, 32, 13, 32, 37};
   static int OtherSide = BLACK;

   static int CompSide = BLACK;
   static int AbsMinScore = 1000000;
   static int MinScore = -1000000;
   static int MoveNumber = 0;
   static int CopyMoveNumber = 0;
   static int StartMoveNumber = 0;
   static int EndMoveNumber = 0;
   static int NumWhitePieces = 16;
   static int NumBlackPieces = 16;
   static int NumWhiteCheckMates = 0, NumBlackCheckMates = 0;
   static final int TotalValAllPieces = 48;

// Each variation: name|description|rule flags|start position (FEN, empty for the normal start).
   static String Variations[] = {
    "|||",
    "3 Checks!|Win by checking the oponent 3 times|NO_CHKMT NO_END|",
    "Extinction|The first player that does not have pieces of all types loses the game. " +
         "Check and checkmate do not apply.|NO_CHKMT CANNOT_CHECK NO_END|",
    "Racing Kings|Get your king to the 8th rank to win. You cannot force a check or walk into a check." +
         "|NO_CHKMT NO_PROMO CANNOT_CHECK NO_END|8/8/8/8/8/8/krbnNBRK/qrbnNBRQ w - - 0 1",
    "Dunsany|Black must remove all white pawns while white must checkmate the black king. White cannot promote." +
         "|NO_WKING NO_PROMO NO_END|rnbqkbnr/pppppppp/8/8/PPPPPPPP/PPPPPPPP/PPPPPPPP/PPPPPPPP w KQkq - 0 1",
    "Weak!|Normal chess rules apply||nnnnknnn/pppppppp/2p2p2/1pppppp1/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1",
    "Peasants Revolt|Normal chess rules apply||1nn1knn1/4p3/8/8/8/8/PPPPPPPP/4K w KQkq - 0 1",
    "The Brotherhood|Pieces cannot capture their own type||",
    "Losing Chess|Aim is to lose the game. Captures are compulsory. Checks don't count and you can lose your king." +
         "|CAPTURE NO_KING NO_CHKMT NO_CASTLE IGNORE_CHECK NO_END|",
    "Circe|Taken pieces return to starting square of the same file for pawns, of the same colour for bishops, " +
         "knights and rooks. If the returning square is taken then the piece is lost.||"};

   /**
    * Index into Variations. Entry 0 has every field empty, so the default 0 selects normal chess
    * with the usual start position.
    */
   static int Variation = 0;
   /**
    * Named after the rule tokens in Variations, such as NO_CHKMT and CANNOT_CHECK. All of them
    * start false, which matches normal rules.
    */
   static boolean VarNoChkmt = false, VarCannotCheck = false, VarIgnoreCheck = false;
   static boolean VarNoKing = false, VarNoPromo = false, VarNoWKing = false, VarMustCapture = false, VarNoCastle = false, VarNoEndings = false;
   static String VariationStart = "";

   static String HelpButtonNames[] = {"Expected play", "Score moves", "Evaluate", "Analyse game", "Level scores", "Positioning",
                                      "Reverse", "Opening score", "test", "Mvv score"};
   static int HelpButtonNamesY = 322;
   static int[] HelpButtonOffset = {6, 9, 20, 4, 9, 11, 18, 3, 30, 11};
   static String[] HelpModeNames = {"- nothing", "- all legal moves", "- best piece to move", "- best move",
                                    "- pieces in danger", "- only if bad move", "- computer's thoughts", "- comments"};
   static int HelpModeNamesY = 175;
   static int HelpMode = 0;

   /**
    * Ten times MinScore, giving -10000000. It lies far outside the ±1000000 range set by MinScore
    * and AbsMinScore, so it cannot be confused with a score in that range.
    */
   static final int NOT_FOUND = MinScore * 10;
   static final int PAT = 1;
   static final int MATE = 2;
   static final int NULL_MOVE = 3;
   static final int STUFFED = -99;
   static int TestMode = 0;

   static boolean TestModeStdout = false;
   static int PositionMode = 0;
   static int ShowCoord = 0;
   static int BlackCastled = 0, WhiteCastled = 0;
   static boolean WCCS = true, WCCL = true;
   static boolean BCCS = true, BCCL = true;

   static int NumInitialOptions = 0;
   static int NumMovesSearched = 0;
   static int StopSearchCnt = 0;

   static int NextCheckTime = 0;
   static int Nodes = 0;
   static int Nps = 0;
   static int MaxDepth = 0;
   static int MaxDepthOverall = 0;
   static int Depth = 2;
   static int Mps = 0;
   static int TimeTaken = 0;
   static double TimeStart = System.currentTimeMillis();
   static double StartProgram = System.currentTimeMillis();
   static boolean TimeLimitExceeded = false;
   static String HumanMove = "";
   static int MovedFrom = 0, MovedTo = 0;
   static int LoopCnt = 0;
   static Random RndNumbers = new Random((long)TimeStart % 100000);

   static final int NORMAL = 0;
   static final int ERROR = 1;
   static final int FLASH = 2;
   static final int ANALYSE = 3;
   static int DisplayType = NORMAL;

   static String DisplayMsg = "";
   static String FinishMsg = "";
   static String GeneticMsg = "";
   static String GeneticMsg2 = "";

   static final int HUMAN_VS_COMP = 0;
   static final int HUMAN_VS_HUMAN = 1;
   static final int COMP_VS_COMP = 2;
   static final int GENETIC = 3;
   static final int TEST_OPENINGS = 4;
   static final int PERFT = 5;
   static final int COMMAND = 6;
   static int PlayMode = HUMAN_VS_COMP;
   String PlayModeNames[] = {"You vs me", "Just a board", "Let me finish the game"};
   static int OldScore = 0;

   static String[] Comments = new String[200];
   static int CommentsIdx = 0;

   static int Level = 5;
// Per-level settings, indexed by Level.
   static int[] LevelRnd = {50, 30, 10, 10, 10, 5, 5, 5, 5, 4};
   /**
    * All three Level arrays have 10 entries, so Level must stay within 0..9. At the default Level
    * 5 they give 5, 12 and 5000, and 5000 is also the value TimeAllowed starts with.
    */
   static int[] LevelMaxDepth = {1, 2, 4, 5, 6, 12, 14, 14, 14, 18};
   static int[] LevelTimeAllowed = {500, 1000, 1000, 1000, 3000, 5000, 10000, 20000, 30000, 60000};
   /**
    * 13 rows, the same count as the signed piece codes -6..6, each with 100 entries for the
    * squares of the 10 x 10 board.
    */
   static int[][] PiecePos = new int[13][100];
   static int[][] PiecePosMin = new int[13][100];

   static int WeightingIdx = 0;
// Scoring weights, all defaulting to 99.
   static int W_P_MPP = 99;
   static int W_P_PPP = 99;
   static int W_P_OPP = 99;
   static int W_P_Blk = 99;
   static int W_P_Likely = 99;
   static int W_P_Free = 99;
   static int W_P_MajP = 99;
   static int W_P_Maj = 99;
   static int W_P_Majority = 99;
   static int W_Castled = 99;
   static int W_OpenFiles = 99;
   static int W_RooksOnOpenFiles = 99;
   static int W_QueeningChances = 99;
   static int W_AdvPawns = 99;
   static int W_NullMoves = 99;
   static int W_SimpleScoring = 99;
   static int W_Test = 99;
   static int W_Test2 = 99;
   static int W_AttackKandQ = 99;
   static int W_PawnGrab = 99;
   static int W_UseHash = 99;
   static int W_HolePos = 99;
   static int W_IsolatedPawn = 99;
   static int W_PawnIslands = 99;
   static int W_KeepKingBack = 99;
   static int W_SameSq = 99;
   static int W_OpposingBishops = 99;
   static int W_SetApproach = 99;
   static int W_SetPiecePos = 99;
   static int W_IsSupported = 99;
   static int W_IsIsolated = 99;
   static int W_IsDoubled = 99;
   static int W_IsPassed = 99;
   static int W_IsProtected = 99;
   static int W_PPP = 99;
   static int W_PP = 99;
   static int W_IsOpen = 99;
   static int W_IsHalfOpen = 99;
   static int W_AdvPP = 99;
   static int W_FreePP = 99;
   static int W_NearPP = 99;
   static int W_WeakPawns = 99;
   static int W_PieceMult = 99;
   static int W_Space = 99;
   static int W_TooAdvanced = 99;
   static int W_BlockedBishop = 99;
   static int W_ConnectedRooks = 99;
   static int W_PieceDefended = 99;
   static int W_Mobility = 99;
   static int W_KnightMobility = 99;
   static int W_DevAllPieces = 99;
   static int W_AttackBaseP = 99;
   static int W_BlockedPawn = 99;
   static int W_PawnChain = 99;
   static int W_TwoBishops = 99;
   static int W_FavourKnights = 99;
   static int W_Rnd = 99;
   static int W_Centre = 99;
   static int W_Colour = 99;
   static int W_DoubleAttacks = 99;
   static int W_DoubledPawns = 99;
   static int W_KingSpace = 99;
   static int W_OpeningBook = 99;
   static int W_UseMvvLva = 99;
   static int W_UseExtensions = 99;
   static int W_UseAlphaBeta = 99;
   static int W_OneGoodMove = 99;
   static int W_AnalysisDepth = 99;
   static int W_CheckForMate = 99;
   static int Set = 0;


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
  static TextField Input;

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
  static Image[] DarkSquareImages = new Image[6];
  static Image[] LightSquareImages = new Image[6];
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
    Chess.setPreferredSize(new Dimension(width, height));
    f.add(Chess);
    // The text field and its button sit in a strip of their own below the panel (see ButtonAction).
    Input = new TextField(70);
    Button replay = new Button("Replay");
    replay.addActionListener(new ButtonAction());
    Panel inputBar = new Panel();
    inputBar.add(Input);
    inputBar.add(replay);
    f.add(inputBar, BorderLayout.SOUTH);
    f.pack();
    Runtime.getRuntime().addShutdownHook(new Thread(new SaveSettingsTask()));
    f.setVisible(true);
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
  VarNoChkmt = VarCannotCheck = VarIgnoreCheck = VarNoKing = VarNoWKing = VarNoPromo = VarMustCapture = VarNoCastle = VarNoEndings = false;
  VariationStart = "";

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
    VarNoKing = entry[2].contains("NO_KING");
    VarNoCastle = entry[2].contains("NO_CASTLE");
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
      int target = KingSq + dir;
      if ( onBoard(target) ) {
        // A white pawn on target-9 or target-11 attacks target diagonally, so each covered escape square
        // adds 40.
        if ( (Board[target - 9] == 1) || (Board[target - 11] == 1) )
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
        GameMode = FINISHED;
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
          GameMode = FINISHED;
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
        GameMode = FINISHED;
        }
      return true;
      }
    }

  else if (Variation == 4)  {
    scoreBoard(false);
    if (WhitePieceCnt[1] == 0)  {
      if (ShowMsg)  {
        FinishMsg = "The hordes have been stopped!";
        GameMode = FINISHED;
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
        GameMode = FINISHED;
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
    GameMode = HUMAN_TO_MOVE;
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
    // With no moves replayed, the saved variation's own start position is set up again.
    variationSettings(Variation, MoveNumber == 0);

    PlayMode = Integer.parseInt(settingArr[5]);     // read after the replay, which leaves PlayMode 0

    TimeIdx = Integer.parseInt(settingArr[17]);
    TimeNumMovesIdx = Integer.parseInt(settingArr[18]);
    TimeInc = Integer.parseInt(settingArr[19]);
    BlackTime = Integer.parseInt(settingArr[15]);
    WhiteTime = Integer.parseInt(settingArr[16]);
    }

  // A saved GameMode of 8 is not resumed; both modes start from 0.
  if (GameMode == END_SLIDE)   {
    GameMode = HUMAN_TO_MOVE;
    NewGameMode =HUMAN_TO_MOVE;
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
  NewGameMode = GameMode;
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
  GameMode = EXIT;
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

	public void init() { 

		int i, j ;

		OffScreenImage = createImage(width,height);
		CreatedScreen = true ;
		waitSomeTime(200) ;
		if (JustEngine == false) {
			// The engine-only build has no screen graphics or mouse input.
			if (g == null) { g = getGraphics(); } 
			addMouseListener(this); 
		}

		new InitAllData().start();

		for (i = 0; i < 2; i++) { for (j = 11; j <= 88; j++) { AttackedSquares[i][j] = 0 ; } } 

		W_P_MPP = setWeighting("p_mpp", 4) ;
		W_P_PPP = setWeighting("p_ppp", 10) ;
		W_P_OPP = setWeighting("p_opp", 1) ;
		W_P_Blk = setWeighting("p_blk", 3) ;
		W_P_Likely = setWeighting("p_likely", 3) ;
		W_P_Free = setWeighting("p_free", 10) ;
		W_P_MajP = setWeighting("p_majp", 1) ;
		W_P_Maj = setWeighting("p_maj", 0) ;
		W_Test = setWeighting("test", 1) ;
		W_QueeningChances = setWeighting("queening_chances_flg", 1) ;
		W_AdvPP = setWeighting("advance_pp", 5) ;
		W_FreePP = setWeighting("free_pp", 200) ;
		W_NearPP = setWeighting("nearly_pp", 40) ;
		W_PPP = setWeighting("ppp", 120) ;
		W_P_Majority = setWeighting("p_majority", 20) ;
		W_UseHash = setWeighting("use_hashing", 0) ;
		W_Mobility = setWeighting("mobility", 2) ;
		W_AdvPawns = setWeighting("advance_pawns_flg", 1) ;
		W_TwoBishops = setWeighting("two_bishops", 8) ;
		W_AttackKandQ = setWeighting("attack_kq", 4) ;
		W_IsIsolated = setWeighting("is_iso_flg", 1) ;
		W_PawnChain = setWeighting("pawn_chain", 4) ;
		W_SameSq = setWeighting("try_same_sq_first_flg", 1) ;
		W_KeepKingBack = setWeighting("keep_king_back", 8) ;
		W_HolePos = setWeighting("hole_pos", 30) ;
		W_Space = setWeighting("space", 4) ;
		W_OpenFiles = setWeighting("open_files", 20) ;
		W_DoubledPawns = setWeighting("doubled_pawns", 10) ;
		W_RooksOnOpenFiles = setWeighting("rooks_on_open", 10) ;
		W_IsSupported = setWeighting("is_sup_flg", 1) ;
		W_DevAllPieces = setWeighting("develop_all_pieces", 8) ;
		W_IsolatedPawn = setWeighting("isolated_pawn", 5) ;
		W_AnalysisDepth = setWeighting("analysis_depth", 1) ;
		W_PawnGrab = setWeighting("stop_pawn_grab_flg", 1) ;
		W_WeakPawns = setWeighting("weak_pawns", 10) ;
		W_TooAdvanced = setWeighting("too_advanced", 20) ;
		W_OneGoodMove = setWeighting("only_one_move_flg", 4) ;
		W_KingSpace = setWeighting("king_space", 2) ;
		W_IsOpen = setWeighting("is_open_flg", 1) ;
		W_BlockedBishop = setWeighting("blocked_bishop", 50) ;
		W_Rnd = setWeighting("rnd", 1) ;
		W_BlockedPawn = setWeighting("blocked_pawns", 60) ;
		W_IsHalfOpen = setWeighting("is_half_flg", 1) ;
		W_OpposingBishops = setWeighting("opposing_bishops_flg", 1) ;
		W_SetApproach = setWeighting("set_approach_flg", 1) ;
		W_ConnectedRooks = setWeighting("connected_rooks", 10) ;
		W_OpeningBook = setWeighting("use_opening_book_flg", 1) ;
		W_CheckForMate = setWeighting("test_mate_in_prep_flg", 0) ;
		W_IsDoubled = setWeighting("is_doub_flg", 1) ;
		W_AttackBaseP = setWeighting("attack_base_pawn_flg", 1) ;
		W_NullMoves = setWeighting("use_null_moves_flg", 1) ;
		W_Centre = setWeighting("centre", 4) ;
		W_PawnIslands = setWeighting("pawn_islands", 15) ;
		W_Colour = setWeighting("colour", 1) ;
		W_SetPiecePos = setWeighting("set_piece_pos_flg", 1) ;
		W_IsProtected = setWeighting("is_prot_flg", 1) ;
		W_KnightMobility = setWeighting("knight_mobility", 4) ;
		W_IsPassed = setWeighting("is_passed_flg", 1) ;
		W_PieceDefended = setWeighting("piece_defended", 2) ;
		W_Castled = setWeighting("castled", 50) ;
		W_UseExtensions = setWeighting("use_extensions_flg", 1) ;
		W_UseMvvLva = setWeighting("use_MVV_flg", 1) ;
		W_SimpleScoring = setWeighting("simple_scoring_flg", 0) ;
		W_UseAlphaBeta = setWeighting("use_alpha_beta_flg", 1) ;
		W_PieceMult = setWeighting("piece_multiplier", 240) ;

		t = new Thread(this);
		t.start();

		startGame();
		// prefs must be set before getSettings reads it, and the display copy comes after the
		// settings are loaded.
		prefs = Preferences.userRoot().node(this.getClass().getName());
		getSettings();
		copyBoardToDisplay();

	}

	private int rnd(int j) {
		// Returns 0..j-1, or always 0 when the random weighting is off. j must not be 0.
		if (Weighting[Set][W_Rnd] == 0 ) { return (0) ; }
		return ( Math.abs(RndNumbers.nextInt() % j) ); 
	}

	private void addHighlightSquare(int sq) {

		// 0 and 1 are let through as placeholders so that slots 0 and 1 stay reserved for the last
		// move.
		if (sq != 0  && sq != 1 && onBoard(sq) == false) { return ; }

		if (HighlightIdx >= HighlightSquares.length) { return ; }
		for (int j = 0  ; j < HighlightIdx ; j++) { if ( HighlightSquares[j] == sq ) { return ; } }

		HighlightSquares[HighlightIdx++] = sq ;
	}

	private int isHighlightSquare(int sq) {

		// The first two slots always hold the last move's from and to squares (placeholders 0 and
		// 1 included), so they return 2; every other match returns 1.
		for (int j = 0  ; j < HighlightIdx ; j++) { 
			if ( HighlightSquares[j] == sq ) { return ( ( j < 2 ? 2 : 1 ) )  ; } 
		}
		return (0) ;
	}

	private void setHighlightSquares() {

		int fromSq = 0 ;
		int fromSquares = 0 ; int j = 0 ;
		String bestMove = "" ;

		HighlightIdx = 0 ; 

		if (MovedFrom == 0) { MovedTo = 0 ; }
		addHighlightSquare(MovedFrom > 0 ? MovedFrom : 0 ) ; 
		// 1 rather than 0 when there is no target, because duplicates are rejected. Two 0s would
		// fill only slot 0, and the next square added would land in slot 1 and be drawn as part of
		// the last move.
		addHighlightSquare(MovedTo > 0 ? MovedTo : 1 ) ; 

		if (GameMode != HUMAN_TO_MOVE ) { return ; }

		if (HelpMode == 1) { // all player moves
			prepMoves(0,0,1,true) ; 
			// With no own piece selected, if every legal move starts from one square, that piece
			// is selected automatically.
			if (ourPiece(MovedFrom) == false && FirstIdx > 0) {
				fromSquares = 1 ;
				// FirstMove packs from * 10000 + to * 100 + extra. For example, 12 to 32 is 123200
				// + extra, so / 10000 gives 12 and / 100 % 100 gives 32.
				fromSq = FirstMove[0] / 10000 ; // from square

				for (j = 1 ; j < FirstIdx ; j++) { 
					if ( FirstMove[j] / 10000 != fromSq ) { fromSquares++  ; break ; } 
				}
				if (fromSquares == 1) { MovedFrom = fromSq ; } // only one peice can move
			}

			if ( ourPiece(MovedFrom) ) { // to's of this piece
				for (j = 0 ; j < FirstIdx ; j++) { 
					if ( FirstMove[j] / 10000 == MovedFrom ) { addHighlightSquare(  FirstMove[j] / 100 % 100 ) ; }
				}

			}
			else { 
				for (j = 0 ; j < FirstIdx ; j++) { 
					fromSq = FirstMove[j] / 10000 ; // from square
					if ( ourPiece(fromSq) ) { addHighlightSquare(fromSq) ; }
				}
			}
		} // end player moves
		else if (HelpMode == 2 || HelpMode == 3 ) { // best move only 

			// bestMove is still "" here, so the best line stored for the previous move is tried
			// first. It needs a trailing space and a second token.
			if (bestMove.matches("^.*[a-h][0-9].*[a-h][0-9].*") == false) {
				if (MoveNumber > 0  && PvMoves[MoveNumber - 1] != null   && PvMoves[MoveNumber -1].matches("^.*[a-h][0-9].*[a-h][0-9].* ") ) { 
					String[] parts = PvMoves[MoveNumber -1].split(" ") ; 
					if (parts.length >= 2) { bestMove = parts[1] ; }
				}
			}
			if (bestMove.matches("^.*[a-h][0-9].*[a-h][0-9].*") == false) {
				// The best move is put on only to read its string, then taken off so the board is
				// unchanged.
				findNextMove(0,3.0,"",g,0) ; bestMove = putOnBestMove() ; takeOffMove() ;
			}

			for (j = 11 ; j <= 88 ; j++) {
				// Matches an optional piece letter, this from square, an optional separator and a
				// two-character target.
				if ( bestMove.matches("^.?" + getCoord(j) + ".?..$" )  ) { addHighlightSquare(j) ; }
				if (HelpMode == 3 && bestMove.matches("^.?...?" + getCoord(j) + "$") ) { addHighlightSquare(j) ; }
			}

		}
		else if (HelpMode == 4) { // pieces attacked more often than defended
			// Attack counts are refreshed before comparing. A piece is flagged when the opponent
			// attacks it more often than our side defends it.
			initBoardCounts() ;
			for (j = 11 ; j <= 88 ; j++) { 
				if (ourPiece(j)  && AttackedSquares[SideToMove][j] < AttackedSquares[OtherSide][j]) { addHighlightSquare(j) ;  }
			}
		}

	}

	private void setActualMoveStr() {
		// Copies MoveNumber + 1 entries, including the current slot.
		for (int j = 0 ; j <= MoveNumber ; j++) {  ActualMoveStr[j] = MoveStr[j] ;  }

	}

	private String buildFen(int style) { // board currently being evaluated

		String fen = "" ;
		int blankCount = 0 ;
		int jj = 0 ; 
		// Walks from 88 (a8) down to 11 (h1), giving rank 8 first and a through h within a rank. A
		// "/" goes before each lower rank at 79, 69 and so on.
		for (int j = 88 ; j >= 11 ; j--) {
			if (Board[j] != 0 && blankCount > 0) { fen += blankCount ; blankCount = 0 ;}
			if (j % 10 == 9  && style != 0 ) { fen += "/" ; }

			if (onBoard(j)) {
				// Board values run -6..6, so +6 indexes PieceShortCodes, with black (negative) in
				// lower case: -6 gives "k" and 6 gives "K".
				if (Board[j] == 0) { blankCount++ ; } 
				else { fen += PieceShortCodes[Board[j] + 6] ; }
			}
		}
		if (blankCount > 0) { fen += blankCount ; } // empty squares at the end of rank 1

		if (style == 0 ) { return (  fen + (whiteToMove() ? "w" : "b") ) ;	 }
		fen += " " + (whiteToMove() ? "w" : "b") ;
		if (style != 2) { return (fen) ; }

		fen += " " + (WCCS ? "K" : "" ) + (WCCL ? "Q" : "" )  + ( BCCS ? "k" : "" ) + ( BCCL ? "q" : "" ) + ( (!WCCS && !WCCL && !BCCS && !BCCL) ? "-" : "" ) ;

		jj = MoveNumber ;
		// Counts every half-move played when no pawn move or capture is in the history.
		for (int j = MoveNumber - 1 ; j >= 0 ; j--) { 	if (PieceMoved[j] == 1 || PieceMoved[j] == -1 || Taken[j] != 0) { jj = MoveNumber - 1 - j ; break ;  } }

		// After a double pawn step the en passant square is the one passed over. For example,
		// black d7-d5 ends on 55, and 55 + 10 = 65 is d6.
		if (MoveNumber > 0 && (PieceMoved[MoveNumber - 1] == 1 || PieceMoved[MoveNumber - 1] == -1) && Dir[MoveNumber - 1] % 100 == 1) { 

			fen += " " + getCoord(  To[MoveNumber - 1]  +  (whiteToMove() ? 10 : -10 ) ) ;
		}
		else {  fen += " -" ; }

		fen += " " + jj ; // half-moves since the last pawn move or capture
		// Full-move number: MoveNumber 0 gives 1, and 3 gives 2.
		fen += " " + ( MoveNumber / 2 + 1) ;

		return (fen) ;
	}

	private void guessCastleStatus() {
		WCCS = true ; WCCL = true ;  BCCS = true ;  BCCL = true ;
		WhiteCastled = 0 ; BlackCastled = 0 ;

		// Rights are inferred only from king and rook on their home squares; earlier moves are not
		// consulted. 11 is h1 (short side), 18 is a1 (long side).
		if (Board[14] != 6 || Board[11] != 2) { WCCS = false ;  }  
		if (Board[14] != 6 || Board[18] != 2) { WCCL = false ;  } 
		if (Board[84] != -6 || Board[81] != -2) { BCCS = false ;  }  
		if (Board[84] != -6 || Board[88] != -2) { BCCL = false ;  } 

	}

	private String getMoveStr(int style, int i) {
		return ( getMoveStr(style,PieceMoved[i-1], From[i-1], To[i-1], Taken[i-1], Special[i-1]) ) ;
	}

	/**
	 * Style bits: bit 0 clear drops the piece letter for pawns, screen moves and full
	 * from-squares; bits 1-2 give the from part (0 none, 1 file, 2 rank, 3 square); bit 3 adds "x"
	 * or "-"; bit 4 adds the promotion piece.
	 */
	private String getMoveStr(int style, int pc, int fr, int to, int tk, int sp) { // move to string

		String ag = "" ;
		boolean fromSq = (   (style / 2) % 4  == 3 ) ;
		boolean noPice = ( style % 2 == 0 ) && (pc == 1 || pc == -1 || MoveFromScreen || (fromSq) );
		boolean take = ( (style / 8) % 2 == 1) ;
		boolean queen = ( (style / 16) % 2 == 1) ;
		ag += (noPice ? "" : "" + PieceCodes[Math.abs(pc)] ) ;

		switch (style / 2 % 4 ) {
		case 0  :  ag += "" ; break ;
		// Files run backwards in the board index: fr % 10 of 1 is 'h' and 8 is 'a'. So 14 is e1
		// and 18 is a1.
		case 1  :  ag += (char) ( 'i' - fr % 10 )  ; break ; // file letter
		case 2  :  ag += ""  + Integer.toString( fr / 10 ) ; break ; // rank
		case 3  :  ag += getCoord(fr) ; break ;
		default:   break; 
		}

		if (take) { ag += ( tk != 0 ? "x" : "-" ) ; }
		ag += getCoord(to) ;

		if (queen) {
			// With the promotion bit set, a non-promotion gives "". Otherwise sp 17..20 picks q,
			// n, b or r.
			if (sp < 17) { return ("") ; } 
			ag += (sp >= 17 ? QueeningTypes[sp - 17] : "" ) ;
		}

		// A "-" straight after the optional piece letter (take bit set, no from part, no capture)
		// is not a usable form, so it gives "".
		if (ag.matches("^[PNBRQK]?-.*") ) { return ("") ; }
		return ( ag ) ; 
	}


	public boolean moveMatchesStr(String s) { 

		// Needs MoveNumber >= 1; it reads the last played move.
		int fr = From[MoveNumber - 1] ;   
		int to = To[MoveNumber - 1]   ;
		int sp = Special[MoveNumber - 1]  ;
		int tk=Taken[MoveNumber-1] ; 
		int pc=PieceMoved[MoveNumber-1];
		String str = "" ; 

		MoveMatches += "\n" ;
		MoveMatches +="" ;

		if ( s.equals( MoveStr[MoveNumber - 1] ) ) {  return (true) ; }
		if ( s.matches( tidyNotation(MoveStr[MoveNumber - 1],false) + "[!#]?" ) ) { return (true) ; }

		// 0..31 covers every style combination. 32 adds only an ignored bit and repeats style 0.
		for (int j = 0 ; j <= 32 ; j++) {
			str = getMoveStr(j, pc,fr,to,tk,sp) ;
			MoveMatches += " " + str ;
			// Empty forms are skipped because "" + "[!#]?" would match an empty input.
			if (str.length() > 0) {
				if (s.matches(str + "[!#]?" ) ) { return (true) ; } 
				str = str.replace("x", "-") ; // ignore captures
				if (s.matches(str + "[!#]?" ) ) { return (true) ; } 
			}

		}

		return (false) ; 
	}



	private String prettyFormat(String str) { 
		if (str.length() < 5 ) { return ( str ) ; }

		String moveStr =  tidyNotation(str, canTwoOfSamePieceGoHere() ) ;

		return ( moveStr  ).trim() ; 
	}

	private String tidyNotation(String str, boolean dab) {

		if (str == null || str.length() < 3)  { return ("") ; }
		if (str.equals("O-O"  ) || str.equals("OO") || str.equals("Ke1-g1") || str.equals("Ke8-g8") || str.equals("Ke1g1") || str.equals("Ke8g8"))  { return ("O-O") ; }
		if (str.equals("O-O-O") || str.equals("OOO") || str.equals("Ke1-c1") || str.equals("Ke8-c8") || str.equals("Ke1c1") || str.equals("Ke8c8")) { return ("O-O-O") ; }

		if (str.equals("mate")) { return (str) ; }
		if (str.equals("nullmove")) { return (str) ; }
		if (str.equals("pat"))  { return (str) ; }

		// Short strings, or ones that need disambiguating, only lose their dashes: "Ng1-f3"
		// becomes "Ng1f3".
		if (str.length() < 5 || dab ) { return ( str.replace("-", "" ) ) ; }
		// Expects piece, from file, from rank, separator, to square. "Pe2-e4" gives "e4", while
		// "Pe4-d5" gives "exd5" because a pawn changing file is capturing.
		if ( str.charAt(0) == 'P' && str.charAt(3) == '-' && str.charAt(1) == str.charAt(4) ) { return ("" + str.charAt(4) +
				str.charAt(5) ) ; } // pawn move
		else if (str.charAt(0) == 'P' && str.charAt(3) == '-' && str.charAt(1) != str.charAt(4) ) { str = ""  + str.charAt(1) + "x" + str.charAt(4) +
				str.charAt(5) ; } // pawn capture
		else if (str.charAt(0) == 'P' && str.charAt(3) == 'x' && str.charAt(1) != str.charAt(4) ) { str = ""  + str.charAt(1) + "x" + str.charAt(4) +
				str.charAt(5) ; } // pawn capture
		else if ( !str.equals(".")) { 

			// "Ng1-f3" gives "Nf3" and "Ng1xf3" gives "Nxf3".
			str = str.charAt(0) +  
					( str.charAt(3) == 'x' ? "x" : "" ) +
					str.substring(4) ;
		} // normal move
		return (str) ; 
	}

	private int varCountNumChecks(int col) {

		int j = 0 ;
		int cnt = 0 ;
		// Fewer than two moves give 0. The loop steps by two so it counts only one side's moves,
		// which start at 0 for the side that moved first and at 1 for the other.
		if (MoveNumber < 2) { return (0) ; }
		if (     (col == 1            && PieceMoved[0] > 0)
				|| (col == 0            && PieceMoved[0] < 0) ) { j++ ; }

		for (; j < MoveNumber ; j = j + 2) {
			if ( Check[j] > 0) { cnt++ ; }
		}
		return (cnt) ;
	}

	private String getGameHistory(boolean labelOnlyRequired,  int dp) {

		String str = "" ;
		int j = 0 ;
		Calendar calendar = Calendar.getInstance(); 
		SimpleDateFormat sdf = new SimpleDateFormat (  "yyyy MMM dd HH:mm"  );

		if (dp == -2 ) {
			str +=  "[ " + sdf.format( calendar.getTime() )   + " ]" ;
			if (Variation > 0)   { 
				String[] parts =  Variations[Variation].split("\\|",-1) ;
				str +=   "\n[ variation : " + parts[0] + " ]" ; 
			}
			// Level is shown 1-based, and time controls are in seconds: 300 shows as 5 mins.
			str +=  "\n[ " + Name  + " v" + Version + " level " + (Level+1) + " as " + SideNames[CompSide] +  ( TimeIdx > 0 ? " " + TimeControls[TimeIdx]/60 + " mins each" : "" )  + " ]"; 
		}
		for ( j = 1 ; j <= MoveNumber ; j++) {  
			if (dp == -2) {
				if ((j) % 2 == 1)      { str += "\n" + String.format("%3d", (j ) / 2  + 1 ) + "." ; }
				str +=   " " + String.format(" %-8s",  MoveStr[j-1]   +  CheckNames[Check[j-1]] ) ; 
			}
			else { 
				if (labelOnlyRequired) { if ( (j-1) % 2 == 0)      { if (dp == -2) { str += "\n" ; } ; str +=  " " + ( (j-1) / 2  + 1) + ".";  } }
				if (dp < 0) { str += " " + MoveStr[j-1] + CheckNames[Check[j-1]] ; } 
				else { str += " " + getMoveStr(dp,j); }
			}
		} // for loop
		return (str.replaceAll("^ ","") ); 
	}

	private void clearComments(String s) {

		// Earlier comments survive only while testing in help mode 4.
		if (Testing == false || HelpMode != 4) {  CommentsIdx = 0;  }
		if (s.length() > 0) { addComment(true,-9999,s) ; }
	}

	private void addComment(boolean smart, int i1, String s) { 
		if (smart) {
			// Scored comments record the change since the previous score. With OldScore 10 and i1
			// 25 the text gets "=15" and OldScore becomes 25. A change of 0 is dropped, but
			// OldScore is still updated. -9999 means no score, and comments that are not smart are
			// ignored.
			if (i1 != -9999) { int i2 = i1 ; i1 -= OldScore ; OldScore = i2 ; s += "=" + i1 ; if (i1 == 0) { return ; }
			}
			if (CommentsIdx < Comments.length) { Comments[CommentsIdx++] = s ; }

			if (TestModeStdout) { println(s) ; }  
		}
	}


    public boolean isIsolated(int i) {
        int file = i % 10;
        if (file < 1 || file > 8) {
            return false;
        }
        if (Board[i] != 1 && Board[i] != -1) {
            return false;
        }
        // A zero weight turns the term off and skips the scan. The same check opens the other pawn
        // and file tests.
        if (Weighting[Set][W_IsIsolated] == 0) {
            return false;
        }
        // Adjacent files are scanned only inside the board. The file 1 and file 8 checks keep the
        // lookup out of the border column.
        for (int row = 20; row < 80; row += 10) {
            if (file != 1 && Board[row + file - 1] == Board[i]) {
                return false;
            }
            if (file != 8 && Board[row + file + 1] == Board[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean isHalfOpenFile(int i) {
        int blackPawnSeen = 0;
        int whitePawnSeen = 0;
        if (Weighting[Set][W_IsHalfOpen] == 0) {
            return false;
        }
        // Takes either a square or a bare file number. For example, 35 and 5 both test file 5.
        if (i > 8) {
            i %= 10;
        }
        if (i < 1 || i > 8) {
            return false;
        }
        // half open: pawns of only one colour on the file
        for (int square = 20; square <= 70; square += 10) {
            if (Board[square + i] == 1) {
                if (blackPawnSeen != 0) {
                    return false;
                } else {
                    whitePawnSeen = 1;
                }
            } else if (Board[square + i] == -1) {
                if (whitePawnSeen != 0) {
                    return false;
                } else {
                    blackPawnSeen = 1;
                }
            }
        }
        // An empty file does not count as half open. Files with pawns of both colours return false
        // early.
        return whitePawnSeen != 0 || blackPawnSeen != 0;
    }

    public boolean isOpenFile(int i) {
        if (Weighting[Set][W_IsOpen] == 0) {
            return false;
        }
        if (i > 8) {
            i %= 10;
        }
        if (i < 1 || i > 8) {
            return false;
        }
        for (int square = 20; square <= 70; square += 10) {
            if (Board[square + i] == 1 || Board[square + i] == -1) {
                return false;
            }
        }
        return true;
    }

    public boolean isDoubledPawn(int i) {
        if (Weighting[Set][W_IsDoubled] == 0) {
            return false;
        }
        int file = i % 10;
        int count = 0;
        if (file < 1 || file > 8) {
            return false;
        }
        for (int row = 20; row <= 70; row += 10) {
            if (Board[row + file] == Board[i]) {
                count++;
            }
        }
        // The count includes the pawn itself, so it must be above one.
        return count > 1;
    }

    public boolean isProtectedPawn(int i, boolean sideBySide) {
        if (Weighting[Set][W_IsProtected] == 0) {
            return false;
        }
        if (Board[i] == 1) {
            // White's supporting pawns stand one row lower, diagonally (i - 9 and i - 11). With
            // sideBySide, a pawn beside it on the same row also counts.
            return Board[i - 9] == 1 ||
                    Board[i - 11] == 1 ||
                    (sideBySide && (Board[i - 1] == 1 || Board[i + 1] == 1));
        }
        if (Board[i] == -1) {
            return Board[i + 9] == -1 ||
                    Board[i + 11] == -1 ||
                    (sideBySide && (Board[i - 1] == -1 || Board[i + 1] == -1));
        } else {
            return false;

        }
    }


    public boolean isRearDoublePawn(int i) {
        int square = i;
        int file = square % 10;
        if (file < 1 || file > 8) {
            return false;
        }
        int step = 0;
        if (Board[square] == 1) {
            step = 10;
        } else if (Board[square] == -1) {
            step = -10;
        } else {
            return false;
        }
        // look ahead on the file for another pawn of the same colour
        do {
            if (square < 21 || square > 78) {
                return false;
            }
            square += step;
            if (Board[square] == Board[i]) {
                return true;
            }
        } while (true);
    }

    public boolean isSupportedPawn(int i) {
        int square = i;
        int file = square % 10;
        if (Weighting[Set][W_IsSupported] == 0) {
            return false;
        }
        if (file < 1 || file > 8) {
            return false;
        }
        int step = 0;
        if (Board[square] == 1) {
            step = -10;
        } else if (Board[square] == -1) {
            step = 10;
        } else {
            return false;
        }
        // walk back down the file until a friendly pawn stands on a neighbouring file
        while (Board[square - 1] != Board[i] && Board[square + 1] != Board[i]) {
            square += step;
            if (square < 21 || square > 78) {
                return false;
            }
        }
        return true;
    }

    private boolean isPassedPair(int i) {
        int[] offsets = {
                -1, -11, 9, 1, 11, -9
        };
        if (Board[i] != 1 && Board[i] != -1) {
            return false;
        }
        if (!isPassedPawn(i)) {
            return false;
        }
        int count = offsets.length;
        for (int idx = 0; idx < count; idx++) {
            Integer offset = offsets[idx];
            // A pair is two same-colour passed pawns side by side or diagonally adjacent, using
            // the six neighbour offsets.
            if (Board[i + offset] == Board[i] && isPassedPawn(i + offset)) {
                return true;
            }
        }

        return false;
    }

    private boolean isPassedPawn(int i) {
        int square = 0;
        int step = 0;
        int enemyPawn = -1;
        if (Weighting[Set][W_IsPassed] == 0) {
            return false;
        }
        if (Board[i] == 1) {
            step = 10;
            enemyPawn = -1;
        } else if (Board[i] == -1) {
            step = -10;
            enemyPawn = 1;
        }
        // Blocked by any enemy pawn ahead on the same file or either adjacent file, up to the edge
        // rows.
        for (square = i + step; square >= 21 && square <= 78; square += step) {
            if (Board[square - 1] == enemyPawn || Board[square] == enemyPawn || Board[square + 1] == enemyPawn) {
                return false;
            }
        }

        return true;
    }

    private boolean isKingInSquareOfPawn(int i) {
        int promotionSquare = 0;
        int kingDistance = 0;
        int pawnDistance = 0;
        int movesNeeded = 0;
        if (Board[i] == 1) {
            // White queens on the 80 row and black on the 10 row. For example, a white pawn on 52
            // queens on 82.
            promotionSquare = 80 + i % 10;
            int blackKing = findPiece(-6);
            kingDistance = distanceBetween(blackKing, promotionSquare, false);
        } else if (Board[i] == -1) {
            promotionSquare = 10 + i % 10;
            int whiteKing = findPiece(6);
            kingDistance = distanceBetween(whiteKing, promotionSquare, false);
        } else {
            return false;
        }
        pawnDistance = distanceBetween(i, promotionSquare, false);
        // When the pawn's own side is to move it is effectively one step nearer, so one fewer move
        // counts.
        movesNeeded = (Board[i] == 1 && whiteToMove()) || (Board[i] == -1 && blackToMove()) ? pawnDistance - 1 : pawnDistance;
        // The king catches the pawn if it is at most one move beyond the pawn's remaining count.
        return kingDistance <= movesNeeded + 1;
    }

    public boolean isQueening(int i) {
        return GameMode == COMP_TO_MOVE &&
                LoopCnt < 40 &&
                MoveNumber > 0 &&
                Special[MoveNumber - 1] >= 17 &&
                !ComputerTurn[MoveNumber - 1] &&
                (i < 0 || i == To[MoveNumber - 1]);
    }

    private int scoreRookPositioning(int i) {
        int firstRook = 0;
        int secondRook = 0;
        int rookPiece = 0;
        int score = 0;
        int step = 0;
        int rookCount = 0;
        // i of 0 scores White's rooks. Any other value scores Black's.
        if (i == 0) {
            rookCount = WhitePieceCnt[2];
            rookPiece = 2;
        } else {
            rookCount = BlackPieceCnt[2];
            rookPiece = -2;
        }
        if (rookCount == 0) {
            return 0;
        }
        firstRook = findPiece(rookPiece);
        if (isOpenFile(firstRook)) {
            score += Weighting[Set][W_RooksOnOpenFiles];
        } else if (isHalfOpenFile(firstRook)) {
            // A half-open file earns half the open-file weight. With integer division, a weight of
            // 5 gives 2.
            score += Weighting[Set][W_RooksOnOpenFiles] / 2;
        }
        if (getRow(i, firstRook) == 7) {
            score += Weighting[Set][W_RooksOnOpenFiles];
        }
        if (rookCount < 2) {
            return score;
        }
        secondRook = findPiece(rookPiece, firstRook);
        if (isOpenFile(secondRook)) {
            score += Weighting[Set][W_RooksOnOpenFiles];
        } else if (isHalfOpenFile(secondRook)) {
            score += Weighting[Set][W_RooksOnOpenFiles] / 2;
        }
        if (getRow(i, secondRook) == 7) {
            score += Weighting[Set][W_RooksOnOpenFiles];
        }
        // Only rooks on the same file (step 10) or the same row (step 1) can be connected.
        if (secondRook % 10 == firstRook % 10) {
            step = 10;
        } else if (secondRook / 10 == firstRook / 10) {
            step = 1;
        } else {

            return score;
        }
        if (secondRook < firstRook) {
            step = -step;
        }
        // the rooks are connected when only empty squares lie between them
        do {
            firstRook += step;
        } while (onBoard(firstRook) && Board[firstRook] == 0);
        // The bonus applies only when the walk over empty squares stops exactly on the second
        // rook.
        if (firstRook == secondRook) {
            score += Weighting[Set][W_ConnectedRooks];
        }
        return score;
    }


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
    if(Board[83] == -4 && (Board[65] == -1 || Board[74] == -1))
      BlockedBishop += Weighting[Set][W_BlockedBishop];
    if(Board[86] == -4 && (Board[64] == -1 || Board[75] == -1))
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

        Score -= (10 - bPawnPos1/10) * 10 + (10 - bPawnPos2/10) * 10 - distanceBetween(bPawnPos1, bKingPos, false)*20;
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
				int AdvanceWeight=PawnAdvanceVal[Row];
				int[] Pos = {12,2,-8,8,-2,12,3,13,-7,-3,-13,7};

				// Only the front pawn of a doubled pair is scored, so the pair is not counted
				// twice.
				if (isRearDoublePawn(Square)) return(0);

				if (isPassedPawn(Square)) {
					int Weight = AdvanceWeight;

					if (isPassedPair(Square)) {
						Weight = AdvanceWeight *
								  Weighting[Set][W_P_MPP];
					} else {
						if (isProtectedPawn(Square,true)) {
							Weight = AdvanceWeight *
									  Weighting[Set][W_P_PPP];
						} else {
							//look for another passed pawn of the same colour nearby
							if (BigPics==1) {
								for (Integer Ptr : Pos) {
									if (onBoard(Square+Ptr) &&
									Board[Square+Ptr] == Board[Square] &&
									isPassedPawn(Square+Ptr)) {
										Weight = AdvanceWeight *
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
							addComment(true, -9999, "majp "+Square+"="+AdvanceWeight/Weighting[Set][W_P_MajP]);
						}
						// Integer division: Row 5 gives PawnAdvanceVal 60, and with a weight of 4
						// that returns 15.
						return(AdvanceWeight/Weighting[Set][W_P_MajP]);
					}
					if (Weighting[Set][W_P_Maj]!=0) {
						if (Commenting) {
							addComment(true, -9999, "maj "+Square+"="+AdvanceWeight/Weighting[Set][W_P_Maj]);
						}
						return(AdvanceWeight/Weighting[Set][W_P_Maj]);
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
					if (!isHalfOpenFile(Square-1) && !isHalfOpenFile(Square+1)) {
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

	private void analyseBoard() {
	
	int wk,bk,res, val;
	int i,pos,rank,ft,cnt;
	int[] offsets = {18, 22, -18, -22};
	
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
				
				boolean lightSquare;
				
				pos = findPiece(4);
				
				lightSquare = isLightSquare(pos);
				
				setColourPref(1, !lightSquare, 1);
				setColourPref(1, lightSquare, -1);
				setColourPref(3, !lightSquare, 1);           
				setColourPref(-1, lightSquare, -1);
				setColourPref(-3, !lightSquare, -2);
				setColourPref(-2, !lightSquare, -1);
				setColourPref(-6, !lightSquare, -1);
			}
			
			if (BlackPieceCnt[4] == 1) {
			
				boolean lightSquare;
				
				pos = findPiece(-4);
				
				lightSquare = isLightSquare(pos);
				
				setColourPref(-1, !lightSquare, -1);
				setColourPref(-1, lightSquare, 1);
				setColourPref(-3, !lightSquare, -1);
				setColourPref(1, lightSquare, 1);
				setColourPref(3, !lightSquare, 2);
				setColourPref(2, !lightSquare, 1);
				setColourPref(6, !lightSquare, 1);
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
addPiecePos(ql+90-(cnt*10), -1, -sc*cnt/3);         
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

    private int scoreKingSafety(boolean canQuickReturn) {
        int score, kingPos, enemyKingPos, enemyWhite, enemyBlack, reflection;
        score = 0;
        kingPos = findPiece(6); enemyKingPos = findPiece(-6);
        // hasStrongMaterial(1) counts Black's pieces, so enemyWhite is the threat to White's king,
        // and enemyBlack is the reverse.
        enemyWhite = hasStrongMaterial(1); enemyBlack = hasStrongMaterial(0);

        if (Weighting[Set][W_Castled] == 0) return 0;

        // keep kings back if we still have a lot of material
        if (GameStage != 2) {
            // Opening takes the full weight and middlegame takes half. Endgame (stage 2) skips
            // this, so the king may advance.
            reflection = (GameStage == 0) ? 1 : 2;
            score -= (getWhiteRow(kingPos)-1)*Weighting[Set][W_KeepKingBack]/reflection;
            score += (getBlackRow(enemyKingPos)-1)*Weighting[Set][W_KeepKingBack]/reflection;
        }

        // white castled
        if (enemyWhite >= 3) {
            if (WhiteCastled > 0) score += Weighting[Set][W_Castled];
            if (WCCS) score += Weighting[Set][W_Castled]/4;
            if (WCCL) score += Weighting[Set][W_Castled]/5;
        }

        // black castled
        if (enemyBlack >= 3) {
            if (BlackCastled > 0) score -= Weighting[Set][W_Castled];
            if (BCCS) score -= Weighting[Set][W_Castled]/4;
            if (BCCL) score -= Weighting[Set][W_Castled]/5;
        }

        if ((WhiteCastled == 1) || WCCS) {
            // The divisor is 1 once castled on this side, 2 while castling is still allowed, and 5
            // when the opponent's material level is below 3. Integer division makes small bonuses
            // vanish, so 6/5 gives 1.
            reflection = (enemyWhite < 3) ? 5 : (WhiteCastled == 1) ? 1 :
                         WCCS ? 2 : 20;
            // Bits for white pawns on the squares in front of the short-side king: 21=1, 22=2,
            // 23=4, 31=8, 32=16, 33=32. For example, pawns on 21, 22 and 23 give 7, and pawns on
            // 21, 23 and 32 give 21.
            switch (((Board[21] == 1) ? 1 : 0) + ((Board[22] == 1) ? 2 : 0) + ((Board[23] == 1) ? 4 : 0) +
                    ((Board[31] == 1) ? 8 : 0) + ((Board[32] == 1) ? 16 : 0) + ((Board[33] == 1) ? 32 : 0)) {
                case 56: case 34: case 48: case 49:
                     score += 6 / reflection;
                     break;
                case 35: score += 12 / reflection;
                     break;
                case  7: score += 30 / reflection;
                     break;
                case 20: score += 10 / reflection;
                     break;
                case 28: score += 20 / reflection;
                     break;
                case 21:
                     // This shape is worth 20 instead of 30 when Black has a bishop, 22 holds no
                     // white bishop, and Black does not have exactly one bishop that stands on a
                     // dark square.
                     if ((BlackPieceCnt[4] != 0) && (Board[22] != 4) && !((BlackPieceCnt[4] == 1) && !isLightSquare(findPiece(-4)))) {
                         score += 20 / reflection;
                         break;
                     }
                     score += 30 / reflection;
                     break;
                case  6: score += 10 / reflection;
                     break;
                case 10: score += 15 / reflection;
                     break;
                case 14: score += 31 / reflection;
                     break;
                case  3: score += 12 / reflection;
                     break;
                default: score -= 10 / reflection;
            }
        }

        if ((BlackCastled == 1) || BCCS) {
            reflection = (enemyBlack < 3) ? 5 : (BlackCastled == 1) ? 1 : BCCS ? 2 : 20;
            // This mirrors the white check for black pawns on rows 7 and 6. Every score has the
            // opposite sign, because positive means better for White.
            switch (((Board[71] == -1) ? 1 : 0) + ((Board[72] == -1) ? 2 : 0) + ((Board[73] == -1) ? 4 : 0) +
                    ((Board[61] == -1) ? 8 : 0) + ((Board[62] == -1) ? 16 : 0) + ((Board[63] == -1) ? 32 : 0)) {
                case 56: case 34: case 48: case 49: 
                     score -= 6 / reflection;
                     break;
                case 35: score -= 12 / reflection;
                     break;
                case  7: score -= 30 / reflection;
                     break;
                case 20: score -= 10 / reflection;
                     break;
                case 28: score -= 20 / reflection;
                     break;
                case 21:
                     if ((WhitePieceCnt[4] != 0) && (Board[72] != -4) && !((WhitePieceCnt[4] == 1) && isLightSquare(findPiece(4)))) {
                         score -= 20 / reflection;
                         break;
                     }
                     score -= 30 / reflection;
                     break;
                case  6: score -= 10 / reflection;
                     break;
                case 10: score -= 15 / reflection;
                     break;
                case 14: score -= 31 / reflection;
                     break;
                case  3: score -= 12 / reflection; 
                     break;
                default: score += 10 / reflection;
            }
        }

        if ((WhiteCastled == 2) || WCCL) {
            reflection = (enemyWhite < 3) ? 5 : (WhiteCastled == 2) ? 1 :
                         WCCL ? 2 : 10;
            // Bits for the long-side shield: 25=1, 26=2, 27=4, 28=8, 38=16. Case 23 is 25, 26, 27
            // and 38.
            switch (((Board[25] == 1) ? 1 : 0) + ((Board[26] == 1) ? 2 : 0) + ((Board[27] == 1) ? 4 : 0) + 
                    ((Board[28] == 1) ? 8 : 0) + ((Board[38] == 1) ? 16 : 0)) {
                case 23: score += 30 / reflection; 
                     break;
                case 15: score += 20 / reflection;
                     break;
                case  7: score += 10 / reflection;
                     break;
                case  6: score += 8 / reflection;
                     break;
                default: score += -10 / reflection;
            }
        }

        if ((BlackCastled == 2) || BCCL) {
            reflection = (enemyBlack < 3) ? 5 : (BlackCastled == 2) ? 1 : BCCL ? 2 : 10;
            switch (((Board[75] == -1) ? 1 : 0) + ((Board[76] == -1) ? 2 : 0) + ((Board[77] == -1) ? 4 : 0) + 
                    ((Board[78] == -1) ? 8 : 0) + ((Board[68] == -1) ? 16 : 0)) {
                case 23: score -= 30 / reflection;
                     break;
                case 15: score -= 20 / reflection;
                     break;
                case  7: score -= 10 / reflection;
                     break;
                case  6: score -= 8 / reflection;
                     break;
                default: score += 10 / reflection;
            }
        }

        // While uncastled and still allowed to castle, a knight or bishop left on its home square
        // costs points.
        if (WhiteCastled == 0) {
            if ((Board[12] == 3) && WCCS) score -= 10;
            if ((Board[13] == 4) && WCCS) score -= 10;
            if ((Board[17] == 3) && WCCL) score -= 8;
            if ((Board[16] == 4) && WCCL) score -= 8;
        }
        if (BlackCastled == 0) {
            if ((Board[82] == -3) && BCCS) score += 10;
            if ((Board[83] == -4) && BCCS) score += 10;
            if ((Board[87] == -3) && BCCL) score += 8;
            if ((Board[86] == -4) && BCCL) score += 8;
        }

        return score;
    }

    /**
     * Side 0 is White. The levels are: 4 = queen and two rooks; 3 = queen plus any rook or minor
     * piece; 2 = a queen or two rooks; 1 = more than one rook or minor piece; 0 = less.
     */
    private int hasStrongMaterial(int side) {
        if (side == 0) {
            if ((WhitePieceCnt[5] > 0) && (WhitePieceCnt[2] >= 2))
                return 4;
            if ((WhitePieceCnt[5] > 0) && (WhitePieceCnt[2] + WhitePieceCnt[3] + WhitePieceCnt[4] > 0))
                return 3;
            if ((WhitePieceCnt[5] > 0) || (WhitePieceCnt[2] >= 2))
                return 2;
            if (WhitePieceCnt[2] + WhitePieceCnt[3] + WhitePieceCnt[4] > 1)
                return 1;
        } else {
            if ((BlackPieceCnt[5] > 0) && (BlackPieceCnt[2] >= 2))
                return 4;
            if ((BlackPieceCnt[5] > 0) && (BlackPieceCnt[2] + BlackPieceCnt[3] + BlackPieceCnt[4] > 0))
                return 3;
            if ((BlackPieceCnt[5] > 0) || (BlackPieceCnt[2] >= 2))
                return 2;
            if (BlackPieceCnt[2] + BlackPieceCnt[3] + BlackPieceCnt[4] > 1)
                return 1;
        }
        return 0;
    }

    private int scoreMaterial() {
        int i, material;
        material = 0;
        for (i=11;i<=88;i++) {
            // Both kings score 1000 each and cancel while both are on the board.
            if (whitePiece(i)) material += PieceValues[Board[i]];
            if (blackPiece(i)) material -= PieceValues[Math.abs(Board[i])];
        }
        return material;
    }

    private int convertMaterial2Score(int W, int B) {
        int score, tmp, FivePts;
        score = tmp = 0;

        int Margin = 3;
        FivePts = 4;

        if ((W-B) == 0) return 0;

        // A lead is worth nothing when the leading side cannot mate.
        if (((W-B) > 0) && insufficientMaterial(0)) return 0;
        if (((W-B) < 0) && insufficientMaterial(1)) return 0;

        if (((W-B >= -Margin) && (W-B <= Margin)) ||
            (Weighting[Set][W_PawnGrab] == 0) ||
            ((W-B < 0) && (WhitePieceCnt[5] == 0)) ||
            ((W-B > 0) && (BlackPieceCnt[5] == 0))) {
            score = (W-B)*Weighting[Set][W_PieceMult];
        } else {
            if (W-B > Margin) tmp = W-B - Margin;
            else tmp = Math.abs(W-B + Margin);
            // Material beyond a 3-point lead counts only a quarter. With PieceMult 100 and W-B =
            // 7: 3*100 + 4*100/4 = 400, not 700.
            score = (W-B > Margin ? 1 : -1) * (Margin*Weighting[Set][W_PieceMult] + (tmp*Weighting[Set][W_PieceMult]/FivePts));
        }

        return score;
    }

    private int distanceBetween(int posA, int posB, boolean knightOrthogonal) {
        int dx, dy;
        // Board squares are row*10 + column, with rows and columns 1..8.
        dx = Math.abs(posA % 10 - posB % 10);
        dy = Math.abs(posA/10 - posB/10);
        // Squares two apart on a line count as 0, and a knight jump counts as 1. For example, 11
        // to 13 gives 0, and 11 to 32 gives 1.
        if (knightOrthogonal) {
            if (dx == 0 && dy == 2)    return 0;
            if (dx == 2 && dy == 0)    return 0;
            if (dx == 1 && dy == 2)    return 1;
            if (dx == 2 && dy == 1)    return 1;
        }
        // Otherwise this returns the king-move distance.
        return ((dx > dy) ? dx : dy);
    }

    private int findPiece(int what) {
        int i, tmp;
        tmp = 0;
        // Returns the cached square if the piece is still there. PieceAbsPos is indexed by code+6,
        // covering -6..6.
        if (Board[PieceAbsPos[what + 6]] == what)
            return PieceAbsPos[what + 6];
        else
            PieceAbsPos[what + 6] = 0;

        if ((what == 6) || (what == -6)) {
            for (int d : PieceDir[6]) {
                tmp = PieceAbsPos[what + 6]+d;
                if (onBoard(tmp) && (Board[tmp] == what)) {
                    PieceAbsPos[what + 6] = tmp;
                    return tmp;
                }
            }
        }

        for (i=11;i<=88;i++) {
            if (Board[i] == what) {
                PieceAbsPos[what + 6] = i;
                return i;
            }
        }

        // A missing king yields 11, so callers always get a board square. Any other missing piece
        // yields 0.
        if ((what == 6) || (what == -6))
            return 11;
        else
            return 0;
    }

    /**
     * Searches forward from after+1 and then wraps to the start. The square after itself is never
     * tested, so 0 means no other piece of that code.
     */
    private int findPiece(int what, int after) {
        for (int i=after+1;i<=88;i++) {
            if (Board[i] == what) return i;
        }
        for (int i=11;i<after;i++) {
            if (Board[i] == what) {
                PieceAbsPos[what + 6] = i;
                return i;
            }
        } 
        return 0;
    }

    private boolean attackedBy(int i, int color) {
        int j;

        // Rook, knight and bishop rays also detect a king one step away and a queen on any line.
        for (int t=2;t<5;t++) {
            for (int d : PieceDir[t]) {
                j = i+d;
                if (onBoard(j)) {
                    if (!slidingPiece(t)) {
                        if (Board[j] == t*(color == 1 ? -1 : 1)) return true;
                    } else {
                        while (onBoard(j) && (Board[j] == 0))
                            j += d;
                        if (onBoard(j)) {
                            if ((j == i+d) && (Board[j] == (color == 1 ? -6 : 6))) return true;
                            if (Board[j] == t*(color == 1 ? -1 : 1)) return true;
                            if (Board[j] == (color == 1 ? -5 : 5)) return true;
                        }
                    }
                }
            }
        }

        // White pawns capture toward higher rows, so a white pawn attacks i from i-9 or i-11.
        if (color == 0) {
            if ((onBoard(i-9) && (Board[i-9] == 1)) ||
                (onBoard(i-11) && (Board[i-11] == 1)))
                return true;
        } else {
            if ((onBoard(i+9) && (Board[i+9] == -1)) ||
                (onBoard(i+11) && (Board[i+11] == -1)))
                return true;
        }
        return false;
    }

    /**
     * Keeps the largest bonus in PiecePos and the most negative penalty in PiecePosMin, so a
     * weaker later value never overwrites. Pawns never receive values on rows 1 and 8.
     */
    private void addPiecePos(int where, int who, int score) {
        if ((Weighting[Set][W_SetPiecePos] == 0) ||
            !onBoard(where) || 
            (score == 0) ||
            (((who == 1) || (who == -1)) && ((where/10 == 1) || (where/10 == 8))) ||
            ((who > 0) && (WhitePieceCnt[who] == 0)) ||
            ((who < 0) && (BlackPieceCnt[-who] == 0)) ||
            ((score > 0) && (score <= PiecePos[who + 6][where])) ||
            ((score < 0) && (score >= PiecePosMin[who + 6][where])))
        return;

        if (score > 0)
            PiecePos[who + 6][where] = score;
        else
            PiecePosMin[who + 6][where] = score;
    }

    private void setApproachPos(int where, int who, int score, boolean finalPc, int distance) {
        int i;
        int tmp;
        int who_ = Math.abs(who);

        // who == 7 / -7 marks an attack point for white / black
        if ((Weighting[Set][W_SetApproach] == 0) ||
            !onBoard(where) || 
            (distance <= 0 && who_ != 7 && !slidingPiece(who_)) ||
            (score == 0) ||
            ((who != 7) && (who > 0) && (WhitePieceCnt[who] == 0)) ||
            ((who != -7) && (who < 0) && (BlackPieceCnt[-who] == 0)))
        return;

        if (finalPc && ((who == 3) || (who == 6) || (who == -3) || (who == -6)))
            finalPc = false;
        // 7 and -7 record an attack point. Index 0 of each AttackPoints row holds the count, and
        // entries start at 1.
        if (who == 7) {
            AttackPoints[0][0]++;
            AttackPoints[0][AttackPoints[0][0]] = where;
            setApproachPos(where, 4, score, true, 0);
            setApproachPos(where, 2, score, true, 0);
            setApproachPos(where, 5, score, true, 0);
            setApproachPos(where, 3, score, false, distance);
            return;
        }
        if (who == -7) {
            AttackPoints[1][0]++;
            AttackPoints[1][AttackPoints[1][0]] = where;
            setApproachPos(where, -4, score, true, 0);
            setApproachPos(where, -2, score, true, 0);
            setApproachPos(where, -5, score, true, 0);
            setApproachPos(where, -3, score, false, distance);
            return;
        }

        addPiecePos(where, who, score);
   
        if (slidingPiece(who_)) {
            for (int d : PieceDir[who_]) {
                tmp = score;
                i = where+d;
                // Each ray runs until it meets a piece with the same code. Passing one's own piece
                // keeps 3/4 of the score for later squares, while an enemy piece halves it from
                // that square on.
                while (onBoard(i) && (Board[i] != who)) {
                    if (freeSquare(i)) addPiecePos(i, who, tmp);
                    else {
                        if (((who > 0) && whitePiece(i)) ||
                            ((who < 0) && blackPiece(i))) {
                            addPiecePos(i, who, tmp);
                            tmp = (tmp*3)/4;
                        } else {
                            tmp = tmp/2;
                            addPiecePos(i, who, tmp);
                        }
                    }
                    i += d;
                }
            }
        } else {
            for (int d : PieceDir[who_]) {
                i = where+d;
                // A step is only taken onto squares the opponent does not attack.
                // AttackedSquares[0] holds White's attacks and [1] holds Black's.
                if (onBoard(i) && 
                   ((who <= 0) || (AttackedSquares[1][i] <= 0)) &&
                   ((who >= 0) || (AttackedSquares[0][i] <= 0))) {
                    addPiecePos(i, who, score/2);
                    // Each further step halves the score and uses up one unit of distance.
                    setApproachPos(i, who, score/2, finalPc, distance-1);
                }
            }
        }
    }

    private void clearPiecePos() {
        int i, j;
        for (i = 0;i < PiecePos.length;i++) {
            for (j=11;j<=88;j++) {
                PiecePos[i][j] = 0;
                PiecePosMin[i][j] = 0;
            }
        }
        // In the endgame, PiecePos[12] (white king) and PiecePos[0] (black king) start from half
        // the endgame king table, negated for Black.
        if (GameStage == 2) {
            for (i=11;i<=88;i++) {
                PiecePos[12][i] = EndGameKingPos[i]/2;
                PiecePos[0][i] = -EndGameKingPos[i]/2;
            }
        }
    }

    /**
     * Tells whether another piece of the same code and color could also have reached the last
     * move's destination. Pawns and kings are excluded.
     */
    private boolean canTwoOfSamePieceGoHere() {
        if (MoveNumber < 1) return false;

        int fromPos = From[MoveNumber - 1];
        int toPos = To[MoveNumber - 1];
        byte p = Board[toPos];
        int i = 0;
        int cnt = 0;
        if (!onBoard(toPos) || (Board[toPos] == 0) || (Board[toPos] == 1) || (Board[toPos] == -1) ||
                (Board[toPos] == 6) || (Board[toPos] == -6)) return false;
        for (int d : PieceDir[Math.abs(p)]) {
            i = toPos+d;
            if (onBoard(i) && (Board[i] == p))
                cnt++;
            else {
                // no same piece on the adjacent square: for sliding pieces keep going
                // over empty squares, stopping at the square the piece came from
                while (slidingPiece(p) && onBoard(i) && (Board[i] == 0) && (i != fromPos)) {
                    i += d;
                    if (onBoard(i) && (Board[i] == p)) {
                        cnt++;
                        break;
                    }
                }
            }
        }
        return (cnt > 0);
    }

    /**
     * Bit 1 mirrors the column, bit 2 mirrors the row, and bit 4 swaps row and column. For
     * example, 12 with how=1 gives 17, and with how=4 gives 21.
     */
    private int reflectPos(int pos, int how) {
        int r, c, tmp;
        tmp = 0;
        
        c = pos%10;
        r = pos/10;
        if (how % 2 > 0) c = 9-c;
        if ((how % 4)/2 > 0) r = 9-r;
        if (how >= 4) {
            tmp = c; c = r; r = tmp;
        }

        return r*10+c;
    }

    private void showTimes(Graphics g, int x, int y, int blackOffset) {
        String txt;
        if ((TimeIdx != 0) && ((DisplayMode == 0) || (DisplayMode == 6) || (DisplayMode == 3))) {
            txt = "";
            if ((TimeNumMovesIdx > 0)) {
                // Moves left to the time control, in full moves. For example, with 40 per control
                // and CopyMoveNumber 50: 40 - 25 = 15.
                txt = "" +
                (TimeNumMovesChoices[TimeNumMovesIdx] - (((CopyMoveNumber / 2) % TimeNumMovesChoices[TimeNumMovesIdx])))
                + " moves";
                g.setFont(Tr12_Font);
                g.setColor(Color.black);
                g.drawString(txt, x+(NormalBoard ? 72 : 40), y+20);
            }
            g.setFont(Di18_Font);
            // Only the side to move is shown with the time elapsed since TimeStart added.
            if (SideToMoveForDisplay == 0) {
                g.setColor(Color.black);
                g.drawString(showTime(1, 0), x+blackOffset, y);
                g.setColor(Color.white);
                g.drawString(showTime(0, (int) (System.currentTimeMillis() - TimeStart)), x, y);
            } else {
                g.setColor(Color.black);
                g.drawString(showTime(1, (int) (System.currentTimeMillis() - TimeStart)), x+blackOffset, y);
                g.setColor(Color.white);
                g.drawString(showTime(0, 0), x, y);
            }
        }
    }

    private void drawHighlights(Graphics g, Color color, int x, int y) {
        g.setColor(color);
        for (int i=1;i<4;i++){
            // This draws three nested rectangles inset by 1..3 pixels, forming a 3-pixel frame
            // inside the square.
            g.drawRect(x*SqSize+i+BoardOffset, y*SqSize+i+BoardOffset, SqSize-(2*i+1), SqSize-(2*i+1));
        }
    }

    public void showBigBoard(Graphics g) {
        int col, row, sq, sqi, piece, highlight;
        int sleft;
        int xb = BoardOffset, yb = BoardOffset;

        sleft = SqSize;
        // DisplayMode is reset on every board draw, so the DisplayMode != 6 check when drawing
        // pieces taken always passes on this path.
        DisplayMode = 0;

        // Draw board -----------------------------------------------------------
        for (row = 0; row < 8; row++) {
            for (col = 0; col < 8; col++) {
                if (row % 2 == col % 2) {
                    g.drawImage(LightSquareImages[BoardType], col * SqSize + xb, row * SqSize + yb, col * SqSize + xb + sleft, row * SqSize + yb + sleft, 0, 0, 60, 60, this);
                } else {
                    g.drawImage(DarkSquareImages[BoardType], col * SqSize + xb, row * SqSize + yb, col * SqSize + xb + sleft, row * SqSize + yb + sleft, 0, 0, 60, 60, this);
                }
                // Screen rows and columns 0..7 map into 11..88 of the 10x10 array, so border rows
                // and columns 0 and 9 are never drawn.
                sq = (row + 1) * 10 + (col + 1);
                if (!WhiteOnTop) {
                    // With white at the bottom the board is turned half round, so screen square
                    // (0,0) maps to sq 11 and then to sqi 88, and (7,7) maps to 11.
                    sqi = 99 - sq;
                } else {
                    sqi = sq;
                }

                highlight = isHighlightSquare(sqi);
                if ((HighlightMode > 0) && (highlight == 2)) {
                    drawHighlights(g, HighlightColour[HighlightMode], col, row);
                } else if ((HighlightOther > 0) && (highlight == 1)) {
                    drawHighlights(g, HighlightColour[HighlightOther], col, row);
                }

                // Both 0 and 99 count as no piece, so only those squares can show coordinate text.
                if ((BoardDisplay[sqi] != 0) && (BoardDisplay[sqi] != 99)) {
                    piece = BoardDisplay[sqi];
                    // A queening pawn blinks
                    if (!isQueening(sqi) || (LoopCnt % 2 != 0)) {
                        // The pieces on both ends of the current move are skipped here so they are
                        // not drawn twice while showSlidingPiece draws the moving piece.
                        if ((GameMode == SLIDING) && (sqi == MovedFrom || sqi == MovedTo)) {
                            // The moving piece is drawn by showSlidingPiece
                        } else {
                            // Piece codes are signed and shifted by 6 to index the images; black
                            // pieces use 6 - n (code -n) and white n + 6, the same scheme used
                            // when drawing pieces taken.
                            g.drawImage(ImgPieces[PieceType][piece + 6], col * SqSize + xb, row * SqSize + yb, col * SqSize + xb + sleft, row * SqSize + yb + sleft, 0, 0, 60, 60, this);
                        }
                    }
                } else if (ShowCoord > 0) {
                    g.setFont(Tr12_Font);
                    g.setColor(Color.black);
                    g.drawString("" + ((ShowCoord == 1) ? getCoord(sqi) : "" + sqi), col * SqSize + xb + 29, row * SqSize + yb + 40);
                }
            }
        }
        showBoardGrid(g, xb);

        // The moving piece is read from its destination square, and the slide length grows with
        // the distance between the squares times 3.
        showSlidingPiece(g, Board[MovedTo], MovedFrom, MovedTo, distanceBetween(MovedFrom, MovedTo, false) * 3);

        g.drawImage(ImgExpandIn, 558, 242 + 36, this);
        showPiecesTaken(g);

        showDisplayMsg(g);
        int x, y, xHalf;

        x = 575;
        y = ControlsOffsetY - 26;
        g.drawImage(ImgTitle, x, y, x + 200, y + 41, 0, 0, 254, 41, this);

        // Show times and cursor pieces ---------------------------------------------
        x = 620;
        y = (390 + 50);
        xHalf = 80;
        showTimes(g, x, y, xHalf);

        // The side-to-move marker is drawn just right of the bottom board row, using image 5 or 7,
        // that is codes -1 and +1 in the same offset scheme.
        g.drawImage((SideToMoveForDisplay == 1) ? ImgPieces[PieceType][5] : ImgPieces[PieceType][7], 8 * SqSize + xb, 7 * SqSize + yb, 8 * SqSize + xb + sleft, 7 * SqSize + yb + sleft, 0, 0, 60, 60, this);
    }

    // Draw pieces taken -----------------------------------------------------------
    private boolean shouldShowPiecesTaken() {
        // Index 0 of each copy holds that side's total; with both at 16 nothing has been taken
        // yet, so nothing is drawn.
        return ShowTaken == 1 && DisplayMode != 6 && Variation <= 0 && TestMode != 2 && !(PieceCntWhiteCopy[0] == 16 && PieceCntBlackCopy[0] == 16);
    }

    private void showPiecesTaken(Graphics g) {
        int sleft = 30;

        // step between pieces
        int dx = 30;
        int dy = 0;

        int xtaken;
        int xtakenw;
        int ytaken = 502;
        int ytakenw = 530;

        int whiteCnt = PieceCntWhiteCopy[0];
        int blackCnt = PieceCntBlackCopy[0];
        // Index 6 is not listed, so pieces of that type are never shown as taken; the order here
        // fixes the order they are drawn in.
        int[] pieceOrder = { 5, 2, 4, 3, 1 };

        int j, taken;

        g.setFont(Tr16_Font);
        // The font and colour are set even when the method returns early below.
        g.setColor(TxtCol);

        if (!shouldShowPiecesTaken()) {
            return;
        }

        // Landscape or portrait calc -----------------------------------------------
        if (NormalBoard) {
            // Pieces taken in rows below the board
            if (whiteCnt > blackCnt) {
                // Both rows start at the same x, found from the side with more pieces taken, so
                // the longer row is centred on x = 250. With blackCnt 12, 4 pieces of 30 px start
                // at 250 - 4 * 15 = 190 and end at 310.
                xtaken = 250 - ((16 - blackCnt) * (sleft / 2));
                xtakenw = xtaken;
            } else {
                xtaken = 250 - ((16 - whiteCnt) * (sleft / 2));
                xtakenw = xtaken;
            }
        } else {
            // Pieces taken in columns beside the board
            xtaken = 610;
            // White's column sits 60 px right of black's, leaving room for one wrapped black
            // column at 640.
            xtakenw = xtaken + 60;
            dx = 0;
            dy = 30;

            if (whiteCnt > blackCnt) {
                taken = 16 - blackCnt;
                // The start is capped at 8 pieces so a column never starts above 280 - 8 * 15 =
                // 160, the same y a wrapped column restarts at.
                if (taken > 8) {
                    taken = 8;
                }
                ytaken = 280 - (taken * (sleft / 2));
                ytakenw = ytaken;
            } else {
                taken = 16 - whiteCnt;
                if (taken > 8) {
                    taken = 8;
                }
                ytaken = 280 - (taken * (sleft / 2));
                ytakenw = ytaken;
            }
        }

        for (int i : pieceOrder) {
            Integer ii = i;

            // Black pieces taken -----------------------------------------------
            taken = PieceCntInit[ii] - PieceCntBlackCopy[ii];
            for (j = 0; j < taken; j++) {
                g.drawImage(ImgPieces[PieceType][6 - ii], xtaken, ytaken, xtaken + sleft, ytaken + sleft, 0, 0, 60, 60, this);
                xtaken = xtaken + dx;
                ytaken = ytaken + dy;
                // wrap into the next column
                if (!NormalBoard && dy > 0 && ytaken > 380) {
                    ytaken = 160;
                    xtaken = xtaken + 30;
                }
            }

            // White pieces taken -----------------------------------------------
            taken = PieceCntInit[ii] - PieceCntWhiteCopy[ii];
            for (j = 0; j < taken; j++) {
                g.drawImage(ImgPieces[PieceType][ii + 6], xtakenw, ytakenw, xtakenw + sleft, ytakenw + sleft, 0, 0, 60, 60, this);
                xtakenw = xtakenw + dx;
                ytakenw = ytakenw + dy;
                // wrap into the next column
                if (!NormalBoard && dy > 0 && ytakenw > 380) {
                    ytakenw = 160;
                    xtakenw = xtakenw + 30;
                }
            }
        }
    }

    // Draw options ---------------------------------------------------
    private void showPlayOptions(Graphics g) {
        int x, y, xb;
        Color dark_gray = ColDarkGray;
        Color lighter_gray = new Color(241, 255, 237);

        g.setColor(dark_gray);
        g.setFont(Im28_Font);

        xb = ControlsOffsetX + 72;
        x = xb;
        y = ControlsOffsetY + 170;

        // Play, back and next options
        if (((PlayMode == 2) && (GameMode != HUMAN_TO_MOVE)) || (PlayMode == 3) || (PlayMode == 5)) {
            // In these play states a single Stop button replaces Back, Forward, Play and New Game.
            g.drawImage(LightSquareImages[BoardType], x, y, x + 140, y + 40, 0, 0, 60, 60, this);
            g.drawRect(x, y, 140, 40);
            g.drawString("Stop", x + 40, y + 30);
            y = y + SqSize;
        } else {
            // Back button
            g.drawImage(LightSquareImages[BoardType], x, y, x + 65, y + 40, 0, 0, 60, 60, this);
            g.setColor(dark_gray);
            g.drawRect(x, y, 65, 40);
            // Back is greyed out at the first move and Forward once no later moves are stored.
            g.setColor((MoveNumber > 0) ? dark_gray : lighter_gray);
            g.drawString("<<", x + 15, y + 30);
            x = x + 75;

            // Forward button
            g.drawImage(LightSquareImages[BoardType], x, y, x + 65, y + 40, 0, 0, 60, 60, this);
            g.setColor(dark_gray);
            g.drawRect(x, y, 65, 40);
            g.setColor((EndMoveNumber > MoveNumber) ? dark_gray : lighter_gray);
            g.drawString(">>", x + 18, y + 30);
            x = xb;
            y = y + SqSize;

            // Play button
            g.drawImage(LightSquareImages[BoardType], x, y, x + 140, y + 40, 0, 0, 60, 60, this);
            g.setColor(dark_gray);
            g.drawRect(x, y, 140, 40);
            // The MoveNumber > 0 test keeps Check from being read at index -1; a value of 2 or
            // more for the last move greys out Play.
            g.setColor(((MoveNumber > 0) && (Check[MoveNumber - 1] >= 2)) ? lighter_gray : dark_gray);
            g.drawString("Play", x + 40, y + 30);
            y = y + SqSize;

            // New game button
            g.drawImage(LightSquareImages[BoardType], x, y, x + 140, y + 40, 0, 0, 60, 60, this);
            g.setColor(dark_gray);
            g.drawRect(x, y, 140, 40);
            g.setColor(dark_gray);
            g.drawString("New Game", x + 4, y + 30);
            y = y + SqSize;
        }

        g.setColor(lighter_gray);
        g.setFont(Tr12_Font);
    }

    // Setup options ---------------------------------------------------
    private void showSetupOptions(Graphics g) {
        int x, y, sleft;
        String msg;

        x = ControlsOffsetX + 87;
        y = ControlsOffsetY + 220;
        sleft = 30;

        // Row 1 <--------------------------
        drawSetupPiece(g, 1, x, y);
        drawSetupPiece(g, 3, x + 40, y);
        drawSetupPiece(g, 4, x + 80, y);
        // Row 2 <--------------------------
        y = y + 40;
        drawSetupPiece(g, 2, x, y);
        drawSetupPiece(g, 5, x + 40, y);
        drawSetupPiece(g, 6, x + 80, y);

        // Row 3 <--------------------------
        y = y + 40;
        // This tile uses only the top-left 30x30 part of the square image instead of scaling the
        // whole 60x60 image.
        g.drawImage(LightSquareImages[BoardType], x, y, x + sleft, y + sleft, 0, 0, sleft, sleft, this);
        g.setColor(Color.black);
        g.setFont(Tr12_Font);
        g.drawRect(x, y, sleft, sleft);
        g.drawString("Clear", x + 3, y + 20);

        drawSetupPiece(g, 0, x + 40, y);
        g.drawImage(LightSquareImages[BoardType], x + 80, y, x + 80 + sleft, y + sleft, 0, 0, sleft, sleft, this);
        g.setFont(Tr12_Font);
        g.setColor(Color.black);

        msg = (SetUpColour == 0) ? "Black" : "White";
        g.drawString(msg, x + 80 + 2, y + 20);
        g.drawRect(x + 80, y, sleft, sleft);

        // Castle options
        y = y + 80;
        g.setFont(Tr16_Font);
        // The two pairs of castling labels have the same text, and only the text colour, white or
        // black, tells the two sides apart.
        g.setColor(Color.white);
        g.drawString("Can castle short", x - 15, y);
        g.drawImage(WCCS ? ImgTick : ImgCross, x + 100, y - 20, this);
        y = y + 30;
        g.drawString("Can castle long", x - 15, y);
        g.drawImage(WCCL ? ImgTick : ImgCross, x + 100, y - 20, this);
        y = y + 30;
        g.setColor(Color.black);
        g.drawString("Can castle short", x - 15, y);
        g.drawImage(BCCS ? ImgTick : ImgCross, x + 100, y - 20, this);
        y = y + 30;
        g.drawString("Can castle long", x - 15, y);
        g.drawImage(BCCL ? ImgTick : ImgCross, x + 100, y - 20, this);

        g.setColor(BoardTextCol);
    }

    // Option options ---------------------------------------------------
    private void showOptionOptions(Graphics g) {

        int x, y;
        String msg;

        x = ControlsOffsetX + 162;
        y = ControlsOffsetY + 140;

        // Player icons
        g.drawImage((PlayMode == 1) ? ImgMan : ImgComp, x, y, this);
        g.drawImage((PlayMode == 2) ? ImgComp : ImgMan, x + 40, y, this);
        g.setFont(Tr16_Font);
        g.setColor(Color.black);
        // The "vs" text moves 2 px when PlayMode is not 1.
        g.drawString("vs", x + 25 + ((PlayMode != 1) ? 2 : 0), y + 25);
        g.drawString("Players", 555, y + 25);

        // Show what
        y = y + 50;
        g.drawString("Show", 555, y + 25);
        msg = ShowTakenNames[ShowTaken];
        g.drawString(msg, x + 8, y + 25);

        // Move pieces
        y = y + 40;
        g.drawString("Slide pieces", 555, y + 25);
        msg = SlideModeNames[SlideMode];
        g.drawString(msg, x + 8, y + 25);

        // Brain level
        y = y + 70;
        g.drawString("Level", 555, y + 25);
        g.drawImage(ImgBrain, x, y, this);
        g.setColor(Color.black);
        g.setFont(Tr20_Font);
        // Level is shown counted from 1, padded to width 2, so Level 5 shows as " 6".
        msg = String.format("%2d", (Level + 1));
        g.drawString(msg, x + 45, y + 30);
        y = y + 40;

        // Variations button
        x = ControlsOffsetX + 65;
        y = ControlsOffsetY + 400;
        g.drawImage(DarkSquareImages[BoardType], x, y, x + 155, y + 30, 0, 0, 60, 60, this);
        g.setColor(Color.black);
        g.drawRect(x, y, 155, 30);
        g.setColor(ColDarkGray);
        g.setFont(Tr20_Font);
        g.drawString("Chess Variations", x + 6, y + 21);

        g.setFont(Tr14_Font);
    }

    // Variation options ---------------------------------------------------
    private void showVariationOptions(Graphics g) {
        int x, y;
        int idx = 0;
        String[] parts;
        int deltay = 20;

        x = ControlsOffsetX + 80;
        y = ControlsOffsetY + 150;

        g.setFont(Tr20_Font);
        g.setColor(TxtCol);
        g.drawString("Chess variations:", x - 60, y + 20);

        for (String v : Variations) {
            // The title is the first '|' separated field
            parts = v.split("\\|", -1);
            g.setColor((idx == Variation) ? Color.white : TxtCol);
            y = y + deltay;
            g.drawString(parts[0], x, y);
            idx++;
        }
        g.setFont(Tr14_Font);
    }

    // Timer options -------------------------------------------------------
    private void showTimerOptions(Graphics g) {
        int x, y;
        int xb, yb;

        xb = ControlsOffsetX + 67;
        x = xb;
        yb = ControlsOffsetY + 180;
        y = yb;

        g.setColor(Color.black);
        g.setFont(Tr14_Font);

        // Clock icon
        g.drawImage(ImgClock, x, yb, this);

        // The second and third clock icons are drawn only when some time control is set; index 0
        // means none.
        if (TimeIdx > 0) {
            g.drawImage(ImgClock, x + 20, yb + 40, this);
            g.drawImage(ImgClock, x + 20, yb + 80, this);
        }
        x = x + 50;
        y = y + 20;
        if (TimeIdx == 0) {
            g.drawString("No time controls", x, y);
        } else {
            // Integer division rounds down to whole minutes, so 300 shows as 5 and 5400 as 90.
            g.drawString("" + (TimeControls[TimeIdx] / 60) + " mins", x, y);
            x = x + 20;
            y = y + 40;
            if (TimeNumMovesIdx == 0) {
                g.drawString("for complete game", x, y);
            } else {
                g.drawString("to play " + TimeNumMovesChoices[TimeNumMovesIdx] + " moves", x, y);
            }
            y = y + 40;
            // TimeInc is an index into TimeIncrements, not a number of seconds.
            g.drawString("adding " + TimeIncrements[TimeInc] + " sec per move", x, y);
            // Cancel button
            y = y + 40;

            g.setColor(ColDarkGray);
            g.setFont(Tr16_Font);
            xb = ControlsOffsetX + 107;
            g.drawImage(LightSquareImages[BoardType], xb, y, xb + 70, y + 20, 0, 0, 60, 60, this);
            g.drawRect(xb, y, 70, 20);
            g.drawString("Cancel", xb + 12, y + 15);
        }
    }

    // Coach options -----------------------------------------------------
    private void showCoachOptions(Graphics g) {
        int x, y, yindent;

        x = ControlsOffsetX + 87;
        yindent = 20;
        y = HelpModeNamesY;
        g.setFont(Tr14_Font);
        g.setColor(Color.black);
        g.drawString("Coach shows :", x - 40, y);
        for (int i = 0; i < HelpModeNames.length; i++) {
            g.setColor(i == HelpMode ? Color.white : Color.black);
            g.drawString(HelpModeNames[i], x + 50, y);
            y += yindent;
        }

        y = HelpButtonNamesY;
        g.setColor(Color.black);
        for (int i = 0; i < HelpButtonNames.length; i++) {
            // Only the first three buttons outside testing
            if (!Testing && i >= 3) {
                continue;
            }
            g.drawImage(LightSquareImages[BoardType], x, y, x + 95, y + 30, 0, 0, 60, 60, this);
            g.drawRect(x, y, 95, 30);
            g.drawString(HelpButtonNames[i], x + HelpButtonOffset[i], y + 20);
            y = y + 40;
            // In testing, buttons 6 to 9 go in a second column 100 px to the right, starting again
            // at the top.
            if ((i == 5) && Testing) {
                x += 100;
                y = HelpButtonNamesY;
            }
        }

        x = ControlsOffsetX + 87;
        y = 260;
        g.setColor(Color.black);
        g.drawString("Colour", x - 40, y);
        x = x - 33;
        y += 5;
        g.drawImage(LightSquareImages[BoardType], x, y, x + 30, y + 30, 0, 0, 30, 30, this);
        g.drawRect(x, y, 30, 30);
        if (HighlightOther > 0) {
            g.setColor(HighlightColour[HighlightOther]);
            g.drawRect(x + 2, y + 2, 26, 26);
        }
    }

  private void showAppearanceOptions (Graphics G) {

  // board / pieces / background / coordinates / grid / flip / highlighting
    int x = 665;
    int y = 190;

    G.setFont (Tr14_Font);
    G.setColor (Color.black);
    G.drawString ("Board", x - 80, y + 20);
    // Previews show the option a click would select next, wrapping with the modulo: BackgroundType
    // 5 of 6 shows image 0.
    G.drawImage (DarkSquareImages [(BoardType + 1) % DarkSquareImages.length], x, y, x + 30, y + 30, 0, 0, 30, 30, this);
    G.drawRect (x, y, 30, 30);
    y += 40;

    G.drawString ("Pieces", x - 80, y + 20);
    G.drawImage (LightSquareImages [BoardType], x, y, x + 30, y + 30, 0, 0, 30, 30, this);
    // Column 0 is piece code -6. The 60x60 image is squeezed into the 28x28 box inside the frame.
    G.drawImage (ImgPieces [(PieceType + 1) % ImgPieces.length][0], x + 2, y + 2, x + 30, y + 30, 0, 0, 60, 60, this);
    G.drawRect (x, y, 30, 30);
    y += 40;

    G.drawString ("Background", x - 80, y + 20);
    G.drawImage (BackgroundImages [(BackgroundType + 1) % BackgroundImages.length], x, y, x + 30, y + 30, 0, 0, 30, 30, this);
    G.drawRect (x, y, 30, 30);
    y += 40;

    G.drawString ("Coordinates", x - 80, y + 20);
    G.drawImage (LightSquareImages [BoardType], x, y, x + 30, y + 30, 0, 0, 30, 30, this);
    G.drawRect (x, y, 30, 30);
    int xxx = x;
    int yyy = y;
    G.setFont (Tr12_Font);
    G.drawString ("e4", xxx + 10, yyy += 20);
    G.setFont (Tr14_Font);
    y += 40;

    G.drawString ("Grid", x - 80, y + 20);
    G.drawRect (x, y, 30, 30);

    for (int i1 = 1; i1 < 3; i1++) {
      G.fillRect (x, y + i1 * 10, 30, 1);
      G.fillRect (x + i1 * 10, y, 1, 30);
    }
    y += 40;

    G.setColor (Color.black);
    G.drawString ("Flip", x - 80, y + 20);
    G.setColor (Color.white);
    G.fillRect (x, y, 30, 30);
    G.setColor (Color.black);
    if (! WhiteOnTop)
      G.fillRect (x, y, 30, 15);
    else
      G.fillRect (x, y + 15, 30, 15);
    G.setColor (Color.black);
    G.drawRect (x, y, 30, 30);
    y += 40;

    G.drawString ("Highlighting", x - 80, y + 20);
    G.drawImage (LightSquareImages [BoardType], x, y, x + 30, y + 30, 0, 0, 30, 30, this);
    G.drawRect (x, y, 30, 30);

    // Mode 0 means no highlight, so colour index 0 is never used here.
    if (HighlightMode > 0) {
      G.setColor (HighlightColour [HighlightMode]);
      G.drawRect (x + 2, y + 2, 26, 26);
    }
  }

// pawn position
  private void showPawnPosition (int i, int x, int y, Graphics G) {

    int FontY = 14;
    int xx = 0;
    int yy = y;
    int dd = 0;
    String TText[] = new String [10];

    if (GameMode != HUMAN_TO_MOVE)
      return;

    // Hanging means one side's attack count on the square is zero while the other's is positive.
    if ((whitePiece (i) && AttackedSquares [0][i] == 0 && AttackedSquares [1][i] > 0) ||
        (blackPiece (i) && AttackedSquares [1][i] == 0 && AttackedSquares [0][i] > 0))
      TText [dd++] = "en prise";

    if (ShowCoord == 2 && (Board [i] == -1 || Board [i] == 1)) {
      xx = (Board [i] == -1 ? findPiece (-6) : findPiece (6));
      TText [dd++] = "" + scoreQueeningChances (i, xx, false);
    }
    else if (dd > 0);
    else if (Board [i] == 1 || Board [i] == -1) {
      if (isRearDoublePawn (i))
        TText [dd++] = "doubled";
      else if (isPassedPawn (i)) {
        if (isProtectedPawn (i, false))
          TText [dd++] = "protected";
        TText [dd++] = "passed";
        if (isPassedPair (i)) {
          TText [dd++] = "pair";
        }
      }
      else if (isHalfOpenFile (i) && ! isSupportedPawn (i))
        TText [dd++] = "weak";

      if (isIsolated (i))
        TText [dd++] = "isolated";
      else if (! isSupportedPawn (i) &&
               ((Board [i] == 1 && (Board [i + 19] == -1 || Board [i + 21] == -1)) ||
                (Board [i] == -1 && (Board [i - 19] == 1 || Board [i - 21] == 1))))
        TText [dd++] = "backward";

      if (dd > 0)
        TText [dd++] = "pawn";
    }
    // square in front of an unsupported pawn that the opponent's heavy pieces could use
    else if (Board [i - 10] == 1 && ! whitePiece (i) && i < 50 && ! isSupportedPawn (i - 10) && BlackPieceCnt [3] + BlackPieceCnt [4] > 0 ||
             Board [i + 10] == -1 && ! blackPiece (i) && i > 50 && ! isSupportedPawn (i + 10) && WhitePieceCnt [3] + WhitePieceCnt [4] > 0)
      TText [dd++] = "hole";

    if (dd == 0)
      return;

    G.setFont (Tr14_Font);
    G.setColor (HighlightColour [HighlightOther]);

    // Lines are centred on the square, 5 px per missing line. With dd 2 the first baseline is
    // y+24, then y+38. Each label is shifted 2 px per character under 8, so "passed" starts at
    // x+4.
    yy = y + (4 - dd) * 5;
    for (int j = 0; j < dd; j++)
      G.drawString (TText [j], x + (8 - TText [j].length ()) * 2, yy += FontY);
  }

  private void showBoardGrid (Graphics G, int BdOff) {

    int BdSize = 8;
    int GridWidth = 2;

    // Mode 1 draws the border only, modes above 1 add inner lines, and mode 3 widens the border to
    // 6 px.
    if (GridMode == 3)
      GridWidth = 6;

    if (GridMode > 0) {
      G.setColor (ColDarkGray);
// border
      G.fillRect (BdOff - GridWidth + 1, BdOff - GridWidth + 1, BdSize * SqSize + (GridWidth * 2) - 4, GridWidth);
      G.fillRect (BdOff - GridWidth + 1, BdSize * SqSize + BdOff - 2, BdSize * SqSize + (GridWidth * 2) - 4, GridWidth);
      G.fillRect (BdOff - GridWidth + 1, BdOff - GridWidth + 1, GridWidth, BdSize * SqSize + (GridWidth * 2) - 4);
      G.fillRect (BdSize * SqSize + BdOff - 2, BdOff - GridWidth + 1, GridWidth, BdSize * SqSize + (GridWidth * 2) - 4);
// inside
      if (GridMode > 1) {
        G.setColor (ColDarkGray);
        for (int k = 1; k < 8; k++) {
          // The 2 px lines start 1 px before each square edge to straddle it. With SqSize 60 and
          // offset 10 the first line covers y 69–70.
          G.fillRect (BdOff, BdOff + SqSize * k - 1, BdSize * SqSize, 2);
          G.fillRect (BdOff + SqSize * k - 1, BdOff, 2, BdSize * SqSize);
        }
      }
    }
  }

  private void showSlidingPiece (Graphics G, int StartPiece, int StartLoc, int TargetLoc, int Increments) {

    if (GameMode != SLIDING)
      return;

    // Codes outside -6..6 would index past the 15-column ImgPieces row, so the slide is skipped
    // and play goes straight to mode 8.
    if (SlideMode == 0 || StartPiece < -6 || StartPiece > 6) {
      GameMode = END_SLIDE;
      return;
    }
    // Mirroring through 99 flips both rank and file, so 21 becomes 78.
    if (WhiteOnTop) {
      StartLoc = 99 - StartLoc;
      TargetLoc = 99 - TargetLoc;
    }
    // Indices are rank*10+file, with file 1 on the right. With SqSize 60 and BoardOffset 10,
    // square 21 maps to x = 60*7+10 = 430 and y = 60*6+10 = 370.
    int StartX = SqSize * (8 - StartLoc % 10) + BoardOffset;
    int StartY = SqSize * (8 - StartLoc / 10) + BoardOffset;
    int TargetX = SqSize * (8 - TargetLoc % 10) + BoardOffset;
    int TargetY = SqSize * (8 - TargetLoc / 10) + BoardOffset;

    int TargetPiece = 0;
    if (MoveNumber > 0 && Taken [MoveNumber - 1] != 0)
      TargetPiece = Taken [MoveNumber - 1];

    if (LoopCnt <= Increments && Increments >= 0) {
      if (MoveNumber > 0 && TargetPiece != 0)
        drawPiece (G, TargetPiece, TargetX, TargetY, NormalBoard);

      // The captured piece is drawn on the target square first, so the moving piece is painted
      // over it until it arrives. Mid-slide, LoopCnt 5 of 10 Increments puts MidX halfway between
      // StartX and TargetX.
      int MidX = StartX + (TargetX - StartX) * LoopCnt / Increments;
      int MidY = StartY + (TargetY - StartY) * LoopCnt / Increments;
      drawPiece (G, StartPiece, MidX, MidY, NormalBoard);
    }
    if (LoopCnt >= Increments)
      GameMode = END_SLIDE;
  }

  private void drawPiece (Graphics G, int P, int x, int y, boolean NoSqColour) {

    // Column 6+P maps piece codes -6..6 onto 0..12, with an empty square at 6. The scaled branch
    // shrinks the 60x60 source to SqSize.
    if (NoSqColour)
      G.drawImage (ImgPieces [PieceType][6 + P], x, y, this);
    else
      G.drawImage (ImgPieces [PieceType][6 + P], x, y, x + SqSize, y + SqSize, 0, 0, 60, 60, this);
  }

  private void drawTitle (Graphics G, int xpos, int ypos) {

    G.drawImage (ImgTitle, xpos, ypos, this);

    // The version string is drawn only in display mode 6.
    if (DisplayMode == 6) {
      G.setColor (Color.white);
      G.setFont (Tr12_Font);
      G.drawString (Version, xpos + 245, ypos + 35);
    }
  }

	/*****************************************************************************
	 *
	 *	User interface
	 *
	 ******************************************************************************/
	public void paint(Graphics g) {

		long NowT = System.currentTimeMillis();
		int NowX = 0;
		int X = 0;
		int Y = 0;

		int Offset = BoardOffset;
		int Dist = 0;
		int TxtOffset = 0;
		String StrA = "";
		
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
							if (GameMode != SLIDING || (NowX != MovedFrom && NowX != MovedTo)) {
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

		if (GameMode == THINKING && TestMode == 0 && TimeIdx == 0) {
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

    /**************************************************/
    /*** DRAWING AND MANIPULATING THE CHESSBOARD ***/
    /**************************************************/

    private String putOnMove (int Pos,int d)
    { 
        String Text = "";
        if (!onBoard(Pos))
        {
            showError(6,"init_d="+d+" p="+Pos);
            return Text;
        }
        int Piece = Math.abs(Board[Pos]);
        
        // d holds the target square times 100 plus an index into the move direction table
        int Pos2 = d/100;
        int dIdx = d % 100;
        int pDir;
        if (Piece > 0 && Piece < PieceDir.length && dIdx < PieceDir[Piece].length) 
            pDir = PieceDir[Piece][dIdx];
        else
        {
            println("pom piece="+Piece+" d="+dIdx+" p="+Pos);
            showError(5,"piece="+Piece+" d="+dIdx+" p="+Pos);
            return Text;
        }
        Special[MoveNumber] = 0;
        PieceMoved[MoveNumber] = Board[Pos];
        Check[MoveNumber] = 0;
        VariationPlayed[MoveNumber] = 0;
        // Saved before any flag changes so takeOffMove can put the castling rights back exactly as
        // they were.
        CastleState[MoveNumber] = getCastleState();
        if (pDir>=100) // Codes over 99 mean a special move
        {
            switch (pDir)
            {
                case 101: // 0-0
                    Taken[MoveNumber] = 0; Dir[MoveNumber]=d;
                    if (whiteToMove())
                    {
                        WhiteCastled = 1;
                        WCCS = false;
                        WCCL = false;
                    }
                    else
                    {
                        BlackCastled = 1;
                        BCCS = false;
                        BCCL = false; 
                    }
                    // whiteToMove() is asked before MoveNumber++, so it still refers to the side
                    // making this move.
                    if (whiteToMove())
                    {
                        // King goes from 14 to 12 and the rook from 11 to 13; takeOffMove's case
                        // 101 undoes exactly these four squares.
                        Board[12] = Board[14];
                        Board[13] = Board[11];
                        Board[14] = 0;
                        Board[11] = 0;
                        From[MoveNumber] = 14; To[MoveNumber] = 12;                
                      MoveNumber++;
                      return "Ke1-g1";
                    }
                    else
                    {
                        Board[82] = Board[84];
                        Board[83] = Board[81];
                        Board[84] = 0;
                        Board[81] = 0;
                        From[MoveNumber] = 84; To[MoveNumber] = 82;                
                      MoveNumber++;
                      return "Ke8-g8";
                    }
                    
                case 102: // 0-0-0
                    Taken[MoveNumber] = 0; Dir[MoveNumber]=d;
                    if (whiteToMove())
                    {
                        WhiteCastled = 1;
                        WCCS = false;
                        WCCL = false;
                    }
                    else
                    {
                        BlackCastled = 1;
                        BCCS = false;
                        BCCL = false; 
                    }
                    if (whiteToMove())
                    {
                        // Writes fixed king and rook values instead of copying them, so this only
                        // holds with the pieces on their start squares 14 and 18.
                        Board[16] = 6;
                        Board[15] = 2;
                        Board[14] = 0;
                        Board[18] = 0;
                        Taken[MoveNumber] = 0;
                        From[MoveNumber] = 14; 
                        To[MoveNumber] = 16;
                        Dir[MoveNumber] = d;
                        MoveNumber++;
                        // Overwrites the 1 set above, so 2 marks the queen side.
                        WhiteCastled = 2;
                        WCCS = false;
                        WCCL = false;
                        return "Ke1-c1";
                    }
                    else
                    {
                        Board[86] = -6;
                        Board[85] = -2;
                        Board[84] = 0;
                        Board[88] = 0;
                        Taken[MoveNumber] = 0;
                        From[MoveNumber] = 84; To[MoveNumber] = 86;
                        Dir[MoveNumber] = d;
                        MoveNumber++;
                        BlackCastled = 2;
                        BCCS = false;
                        BCCL = false;
                        return "Ke8-c8";
                    }
                    
                case 103: // Pawn single step
                    Pos2 = Pos + (blackToMove() ? -10 : 10);
                    break;
                    
                case 104: // Pawn double step
                    Pos2 = Pos + (blackToMove() ? -20 : 20);
                    break;
                    
                case 105: // Pawn capture to one side
                    Pos2 = Pos + (blackToMove() ? -11 : 9);
                    break;
                    
                case 106: // Pawn capture to the other side
                    Pos2 = Pos + (blackToMove() ? -9 : 11);
                    break;
                    
                case 107: // En passant capture
                    // The pawn being captured is the one the previous move landed on, so this
                    // needs MoveNumber >= 1. The mover lands one rank past it.
                    int Pos3 = To[MoveNumber-1];
                    Pos2 = (whiteToMove() ? Pos3+10 : Pos3-10);
                    Taken[MoveNumber] = Board[Pos3];
                    From[MoveNumber]  = Pos;   
                    To[MoveNumber]    = Pos2;
                    // Stored with the real target so takeOffMove can read the index back with %
                    // 100.
                    Dir[MoveNumber]   = 100*Pos2 + dIdx;
                    Board[Pos2]       = Board[Pos];
                    Board[Pos3]       = 0;
                    Board[Pos]        = 0;
                    MoveNumber++;
                    postMoveVariation();
                    return "P"+getCoord(Pos)+"-"+getCoord(Pos2);
            }
            // Only single steps and captures can reach the last rank; a double step never can. The
            // pawn turns into a queen in place before it is moved, and Special=17 tells
            // takeOffMove to turn it back into a pawn.
            if ((pDir == 103 || pDir == 105 || pDir == 106) && !VarNoPromo) // Check if promotion has taken place
            {
                if (blackToMove() && Pos2 <= 18) 
                { 
                    Board[Pos] = -5; 
                    Special[MoveNumber] = 17; 
                }
                else if (whiteToMove() && Pos2 >= 81) 
                { 
                    Board[Pos] = 5; 
                    Special[MoveNumber] = 17; 
                }
            }
        }
        // A king move clears both of its side's rights. A rook leaving 11 or 18 (81 or 88) clears
        // only the right that uses that rook.
        if (Board[Pos] == 6 && (WCCS || WCCL)) // Reset castling flags if a king moves - or a rook 
        {
            WCCS = false;
            WCCL = false;
        }

        else if (Board[Pos] == -6 && (BCCS || BCCL))
        {
            BCCS = false;
            BCCL = false;
        }
        else if (Board[Pos] == 2 && Pos == 11 && WCCS)
            WCCS = false;
        else if (Board[Pos] == 2 && Pos == 18 && WCCL)
            WCCL = false;
        else if (Board[Pos] == -2 && Pos == 81 && BCCS)
            BCCS = false;
        else if (Board[Pos] == -2 && Pos == 88 && BCCL)
            BCCL = false;
        
        From[MoveNumber] = Pos;   
        To[MoveNumber]   = Pos2;
        // Read before Board[Pos2] is overwritten. A nonzero value gives an "x" in the move text
        // and is put back on undo.
        Taken[MoveNumber]=Board[Pos2];
        Dir[MoveNumber]=d;
        Board[Pos2]=Board[Pos]; 
        Board[Pos]=0;

        Text = ""+PieceCodes[Piece]+getCoord(Pos)+(Taken[MoveNumber] == 0 ? "-" :"x" )+getCoord(Pos2);
        MoveNumber++;
        
        postMoveVariation();
        return Text;
    }

    private void takeOffMove ()
    {
        if (MoveNumber <= 0) return;
        MoveNumber--;          
        readCastleState();
        // Moves with From 1 or 3 change no squares here; only the variation hook runs.
        if (From[MoveNumber] == 1 || From[MoveNumber] == 3)
        {
            postTakeOffVariation();
            return;
        }
        postTakeOffVariation();
        int mfrom = From[MoveNumber];
        int mto = To[MoveNumber];
        byte piece = Board[mto];
        if (Check[MoveNumber] == 1) Check[MoveNumber] = 0; 
        // An empty target square falls back to the recorded mover, so the direction lookup still
        // has a piece.
        if (piece == 0)
            piece = PieceMoved[MoveNumber];
        int Piece=Math.abs(piece);
        int d = Dir[MoveNumber]%100;
        int pDir = 0;
        if (Piece > 0 && Piece < PieceDir.length && d < PieceDir[Piece].length)
            pDir = PieceDir[Piece][d];
        else
            showError(2,"odd piece="+piece+" to="+mto+" mv="+MoveNumber);
        
        // Moves the piece back and puts back any captured piece. The special cases below then
        // correct the squares this does not cover.
        Board[mfrom]=Board[mto];
        Board[mto]=Taken[MoveNumber];                        
        switch (pDir)
        {
            case 101: // Undo castling K-side
                if (piece == 6)
                {
                   Board[14] = 6; Board[11] = 2; Board[12] = 0; Board[13] = 0; break;} 
                else 
                {
                   Board[84] = -6; Board[81] = -2; Board[82] = 0; Board[83] = 0; break;}               

            case 102: // Undo castling Q-side
                if (piece == 6)
                {
                   Board[14] = 6; Board[18] = 2; Board[16] = 0; Board[15] = 0; break;}
                else 
                {
                   Board[84] = -6; Board[88] = -2; Board[86] = 0; Board[85] = 0; break;}               

            case 107: // Undo capture en passant
                int path = To[MoveNumber-1];                   
                // Board[mto] received Taken, which is the captured pawn, but that pawn belongs on
                // the previous move's target square.
                Board[mto] = 0;
                if (piece==1)
                {
                    Board[mfrom] = 1; Board[path] = -1;
                }
                else
                {
                    Board[mfrom] = -1; Board[path] = 1;
                }
                break;
        }
        // Runs after the piece has been moved back, so the queen now sitting on From becomes a
        // pawn of the same colour again.
        if (Special[MoveNumber] >= 17) // Undo promotion
            Board[From[MoveNumber]] = (byte)(Board[From[MoveNumber]] < 0 ? -1 : 1 );
   } // private void takeOffMove          

    private String putOnBestMove()
    {
        // Replays the best move stored for the current ply. If putOnMove rejects it, MoveNumber
        // does not advance.
        int Pos = BsfFrom[MoveNumber];
        int d = BsfDir[MoveNumber];
        String Text = "";
        if (onBoard(Pos))
        {
            Text = putOnMove(Pos,d);
            if (MoveNumber > 0)
            {
                MoveStr[MoveNumber-1]=prettyFormat(Text);
            }
            BoardChanged = true;
        }
        return Text;
    }
    
    private void storeBestScore(int score)
    {
        BsfFrom[MoveNumber] = From[MoveNumber];
        BsfTo[MoveNumber] = To[MoveNumber];
        BsfDir[MoveNumber] = Dir[MoveNumber];
        BsfTaken[MoveNumber] = Taken[MoveNumber];
        BsfStr[MoveNumber] = MoveStr[MoveNumber];
        BsfScore[MoveNumber] = score;
        // Slots 2 and 3 hold the best move's squares. They are only written while HighlightIdx is
        // below 5.
        if ((PlayMode==2 || HelpMode==6) && HighlightIdx < 5)
        {
            HighlightSquares[2]  = From[MoveNumber];
            HighlightSquares[3]  = To[MoveNumber];
            HighlightIdx = 4;
        }
    }
    
    private int getFirstMoveScore(String MoveName)
    {
        for (int x=0;x<FirstIdx;x++)
            if (FirstMoveStr[x].equals(MoveName))
                return FirstMoveScr[x];
        // -9999 means the move is not among the first FirstIdx root moves.
        return -9999;
    }
    
    private void storeScore(int Mix, int level,int score,String mv)
    {
        // Only root-level scores are kept, and only for a move already listed. The first match
        // wins and unknown moves are dropped.
        if (level != 0) return;
        for (int x=0;x<FirstIdx;x++)
            if (FirstMoveStr[x].equals(mv)) 
            {
                FirstMoveScr[x] = score;
                break;
            }
    }

    // Search with the full score window
    private int findNextMove(int level, double d, String mv, Graphics g, int Mix)
    {
        // ±2,000,000 is taken as the widest score range the search uses.
        return findNextMove(level, d, mv, g, Mix, -2000000, 2000000);
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// MOVE GENERATION //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    private int findNextMove (int depth, double specialEndLevel, String moveMatches, Graphics g, int moveType, int alpha, int beta) {

        int  moveScore, origScore, from, to, moveFrom, moveTo, moveScoreBest, curPc, legalMovesScoresAdded;
        String moveStr;
        String moveStrPretty = "";
        curPc = 0;

        int whiteToPlay = 0;
        int ts = 0;
        moveFrom = 0;
        moveTo = 0;
        // This starts below any real score, so the first searched move always replaces it.
        moveScoreBest = MinScore * 2;	// MinScore -1000000
        from = 0;
        legalMovesScoresAdded = 0;

        moveScore = 0;
        to = 0;
        origScore = 0;

        double endLevel = specialEndLevel;
        moveStr = "";

        // Init global arrays
        if (depth == 0) {
            MaxDepth = 0;
            MoveMatches = "";
            MoveInBook = false;
        }

        // Both this ply's slot and the next one are cleared, so a string left by a deeper line is
        // not shown. MoveNumber + 1 must stay below 500.
        MoveStr [MoveNumber] = "";
        MoveStr [MoveNumber + 1] = "";

        // Update timers every so often
        if (NumMovesSearched > NextCheckTime) {
            TimeTaken = (int) (System.currentTimeMillis() - TimeStart);
            if (TimeTaken == 0)
                TimeTaken = 1;		// avoid dividing by zero below
            Nps = (Nodes * 1000) / TimeTaken;

            NextCheckTime = NumMovesSearched + 4000;

            paint(g);
        }

        // Finished ?
        if (finishedVariation(false)) {
            // A finished variation scores like a mate, moved by depth. With white to move at depth
            // 3 that is -999997.
            moveScoreBest = MinScore;
            if (whiteToMove())
                moveScoreBest += depth;
            else
                moveScoreBest -= depth;

            // Variation 8 negates every score it returns.
            if (Variation == 8)
                moveScoreBest = -moveScoreBest;

            return moveScoreBest;
        }

        // Init
        if  (depth <= LevelMaxDepth[Level] && (depth <= endLevel || Weighting[Set][W_UseMvvLva] != 0) && (depth <= endLevel || Weighting[Set][W_UseExtensions] != 0)
            && (depth < (int) endLevel || (int) endLevel >= 2)) {

            BsfFrom [MoveNumber] = 0;
            BsfTo [MoveNumber] = 0;
            BsfDir [MoveNumber] = 0;
            BsfTaken [MoveNumber] = 0;
            BsfStr [MoveNumber] = "";

            MoveStr [MoveNumber] = "";
            BsfScore [MoveNumber] = 2 * MinScore;

            if (endLevel > 1.0) {
                PvMoves [MoveNumber] = "";
                PvMoves [MoveNumber + 1] = "";
            }

            // Do analysis
            if (depth == Weighting[Set][W_AnalysisDepth])
                analyseBoard();

            // If we are deep then reduce the move set
            if (depth >= endLevel) {
                moveType = 3;
            } else if (depth >= 1) {
                moveType = 2;
            }

            if (depth > MaxDepth)
                MaxDepth = depth;

            whiteToPlay = prepMoves(moveType, depth, (int) endLevel, false);

            // START LOOP - a move is encoded as from * 10000 + to
            while (whiteToPlay > 0 && GameMode != STOPPED && !TimeLimitExceeded) {
                // This undoes any reduction a null move made on the previous pass of the loop.
                endLevel = specialEndLevel;
                curPc = 1;

                // stand pat
                if (whiteToPlay == 1) {
                    moveStr = "pat";
                    From [MoveNumber] = 1;
                    To [MoveNumber] = 1;
                    MoveNumber++;
                } else

                    // no moves: checkmate or stalemate
                    if (whiteToPlay == 2 && Weighting[Set][W_CheckForMate] > 0 && VarNoChkmt == false) {
                        if (isKingInCheck(SideToMove)) {
                            moveScoreBest = MinScore;
                            if (whiteToMove())
                                moveScoreBest += depth;
                            else
                                moveScoreBest -= depth;
                        } else
                            moveScoreBest = 0;
                        return moveScoreBest;
                    }
                    // null move
                    else if (whiteToPlay == 3) {
                        moveStr = "nullmove";
                        From [MoveNumber] = 3;
                        To [MoveNumber] = 3;
                        MoveNumber++;
                        // The null move searches one ply shallower. endLevel is reset from
                        // specialEndLevel at the top of every pass, so the cut affects only this
                        // branch.
                        endLevel = endLevel - 1;
                    } else {
                        // get move
                        from = whiteToPlay / 10000;
                        // For example, 350045 splits into from 35 and to 45. The values 1, 2 and 3
                        // are handled above as stand pat, no moves and null move, and a value of 0
                        // or less ends the loop.
                        to = whiteToPlay % 10000;

                        // Put move on before evaluation
                        curPc = Board [from];
                        if (curPc != 0)
                            moveStr = putOnMove(from, to);

                        NumMovesSearched++;
                    }

                // Store move
                if (MoveNumber > 0) {
                    // Root moves are stored pretty-formatted and deeper ones raw.
                    if (depth > 0)
                        MoveStr[MoveNumber -1] = moveStr;
                    else
                        MoveStr[MoveNumber -1] = prettyFormat (moveStr);
                }

                int m;
                // An empty from-square means no piece to move, so the code logs it and skips
                // ahead.
                if (curPc == 0) {
                    println ("e97 move=" + whiteToPlay + " act=" + moveType + " lev=" + depth);
                    whiteToPlay = nextMove(moveType, depth, whiteToPlay);
                }

                // Evaluate move
                else if (!isKingInCheck(SideToMove) && !illegalInVariation()) {

                    String s = "";
                    // Looking for a move matching the given string
                    if (moveMatches.length() > 0) {
                        if (moveMatchesStr(moveMatches)) {
                            moveFrom = from;
                            moveTo = to;
                            legalMovesScoresAdded++;
                        }
                        // In matching mode, moves are only counted and taken straight back.
                        // Nothing is searched or scored.
                        takeOffMove();

                    } else {
                        swapSides();

                        legalMovesScoresAdded++;
                        if (depth == 0)
                            ts = (int) System.currentTimeMillis();

                        // Once time is up, the remaining moves get -500000 without searching, so
                        // the loop drains quickly.
                        if (TimeLimitExceeded)
                            moveScore = MinScore / 2;

                        else if (whiteToPlay == 1) {
                            moveScore = scoreBoard(false);		// pat

                            if (Variation == 8)
                                moveScore = - moveScore;

                        } else {
                            // Hashtable
                            moveScore = NOT_FOUND;
                            // This is the number of plies still to search below the child. For
                            // example, endLevel 6 at depth 2 leaves 3.
                            int depthLeftFromThisPos = (int)(endLevel - (depth + 1));
                            if (Weighting[Set][W_UseHash] > 0 && GameStage != 0 && depthLeftFromThisPos >= Weighting[Set][W_UseHash] && getHashPos(depthLeftFromThisPos) != NOT_FOUND) {
                                moveScore = getHashPos(depthLeftFromThisPos);
                            } else {
                                moveScore = findNextMove(depth + 1, endLevel, "", g, moveType, alpha, beta);
                                if (Weighting[Set][W_UseHash] > 0 && GameStage != 0 && depthLeftFromThisPos >= Weighting[Set][W_UseHash]) {
                                    storeHashPos(depthLeftFromThisPos, moveScore);
                                }
                            }
                        }

                        // Print timings
                        if (depth == 0) {
                            if (TestMode == 5 && specialEndLevel >= 2)
                            {
                                String timingStr = "   " + moveStr;
                                for (int idx = 0; idx < FirstIdx; idx++)
                                    if (FirstMoveStr[idx].equals(moveStr)) {
                                        int firstScr = FirstMoveScr[idx];
                                        timingStr += " (" + firstScr + ")";
                                        break;
                                    }
                                addComment (true, -9999, timingStr + " = " + moveScore+ " in " + ((int) System.currentTimeMillis() - ts) + "ms max dep " + MaxDepth);
                            }

                            moveStrPretty = prettyFormat(moveStr);

                            // Score the move - randomise book moves
                            if (inBook(false)) {
                                int errorThresh = 10;

                                // Book noise shrinks as the game goes on: halved score plus
                                // rnd(400) before move 5, rnd(80) before move 12, then rnd(40).
                                // Its sign follows the side to move, which at this point is
                                // swapped.
                                if (MoveNumber < 5)
                                    moveScore = moveScore / 2 + rnd(400) * (whiteToMove() ? -1 : 1);
                                else if (MoveNumber < 12)
                                    moveScore = moveScore + rnd(80) * (whiteToMove() ? -1 : 1);
                                else
                                    moveScore = moveScore + rnd(40) * (whiteToMove() ? -1 : 1);

                                if (TestMode == 9 && depth == 0)
                                    addComment(true, -9999, moveStrPretty + " score " + (moveScore - errorThresh) + " in book so " + moveScore);

                                MoveInBook = true;
                            } else {
                                //not in book
                                if (TestMode == 9 && depth == 0)
                                    addComment(true, -9999, moveStrPretty + " score " + moveScore);
                            }

                            // Store move score
                            for (m = 0; m < 500; m++) {
                                // Null slots are skipped, so a new row can only go into a slot
                                // holding "". initSearch fills every slot with "" for this reason.
                                if (MoveDepthScores[m] != null) {
                                    if (MoveDepthScores[m].startsWith(moveStrPretty)) {
                                        // Each root move has one row. Every deepening pass appends
                                        // that move's score in an 8-wide column.
                                        MoveDepthScores[m] += String.format("%8d", moveScore);
                                        break;
                                    } else if (MoveDepthScores[m].equals("")) {
                                        MoveDepthScores[m] = String.format("%-7s%8d", moveStrPretty, moveScore);
                                        break;
                                    }
                                }
                            }

                            // save root scores for mvvlva sorting next time
                            if (Weighting[Set][W_UseAlphaBeta] != 0 && Weighting[Set][W_UseMvvLva] != 0) {
                                if (moveStr.length() > 0) {
                                    // This stops at the move's existing slot or at the first empty
                                    // one, so each root move is listed once.
                                    for (m = 0; m < 500 && FirstMoveStr[m] != null && FirstMoveStr[m].length() > 0 && FirstMoveStr[m].equals(moveStr) == false; m++);
                                    if (m < 500 && (FirstMoveStr[m] == null || FirstMoveStr[m].length() == 0))
                                        FirstMoveStr[m] = moveStr;
                                    // Root scores used for ordering the next pass are saved only
                                    // when moveType is not 2.
                                    if (moveType != 2) {
                                        for (m = 0; m < FirstIdx; m++)
                                            if (FirstMoveStr[m].equals(moveStr)) {
                                                FirstMoveScr[m] = moveScore;
                                                break;
                                            }
                                    }
                                }
                            }
                        }

                        swapSides();
                        takeOffMove();

                        // Search tree output
                        if (TestMode == 6) {
                            s = String.format("%2d) %8d%8d :", depth, alpha, beta);
                            for (m = StartMoveNumber; m <= MoveNumber; m++)
                                s += (" " + prettyFormat(MoveStr[m]) + ",");
                            moveStrPretty = s + " => " + moveScore;
                        }

                        // Force search ending when the second move is clearly worse
                        if (depth == 0 && Weighting[Set][W_OneGoodMove] > 0 && specialEndLevel >= Weighting[Set][W_OneGoodMove] && legalMovesScoresAdded == 2 &&
                            (whiteToMove() && moveScore + Weighting[Set][W_PieceMult] * 2 <= moveScoreBest || blackToMove() && moveScore - Weighting[Set][W_PieceMult] * 2 >= moveScoreBest)) {
                            TimeLimitExceeded = true;
                            addComment (TestMode == 5, -9999, "   stop search here");
                        }

                        // Add randomness
                        if (depth == 0) moveScore = moveScore + rnd(LevelRnd[Level]);

                        // Alpha
                        if (moveMatches.length() <= 0) {

                            // WTB
                            if (whiteToMove()) {
                                if (moveScore > moveScoreBest)
                                    moveScoreBest = moveScore;

                                if (moveScore > alpha) {
                                    alpha = moveScore;
                                    PvMoves[MoveNumber] = moveStr;
                                    // The principal variation is this move followed by the child's
                                    // variation stored one slot further on.
                                    if (PvMoves[MoveNumber + 1] != null)
                                        PvMoves[MoveNumber] = PvMoves [MoveNumber] + " " + PvMoves[MoveNumber + 1];
                                    if (TestMode == 6)
                                        moveStrPretty = moveStrPretty + " set alpha" + (depth == 0 ? (" (" + MoveStr[MoveNumber] + ")") : "");

                                    if (depth == 0)
                                        storeBestScore(moveScore);

                                } else if (TestMode == 6)
                                    moveStrPretty = moveStrPretty + " not as good as " + alpha;
                            }

                            // BTW
                            else {
                                if (moveScore < moveScoreBest)
                                    moveScoreBest = moveScore;

                                if (moveScore < beta) {
                                    beta = moveScore;
                                    PvMoves [MoveNumber] = moveStr + " " + PvMoves[MoveNumber + 1];
                                    if (TestMode == 6)
                                        moveStrPretty = moveStrPretty + " set beta" + (depth == 0 ? (" (" + MoveStr[MoveNumber] + ")") : "");

                                    if (depth == 0)
                                        storeBestScore(moveScore);

                                } else if (TestMode == 6)
                                    moveStrPretty = moveStrPretty + " not as good as " + beta;
                            }
                        }

                        // chop if alphabeta prune
                        if (beta < alpha  && Weighting[Set][W_UseAlphaBeta] > 0 && depth > 1) {
                            if (TestMode == 6) {
                                println (moveStrPretty + " CUT");
                                if (depth == 0)
                                    println ("----------");
                            }
                            return moveScore;
                        } else if (TestMode == 6) {
                            println (moveStrPretty);
                            if (depth == 0)
                                println ("----------");

                            if (NumMovesSearched >= StopSearchCnt && StopSearchCnt > 0 && !TimeLimitExceeded) {
                                TimeLimitExceeded = true;
                                println ("STOPPED SEARCH HERE");
                            }
                        }

                        // apply a hard node limit for PlayMode 3
                        if (PlayMode == 3 && NumMovesSearched >= 3000 && !TimeLimitExceeded)
                            TimeLimitExceeded = true;

                        // check time at bottom
                        if (TimeTaken > TimeAllowed && !TimeLimitExceeded && UseTimeOuts && depth > 2) {

                            // count root moves explored
                            for (int fi = 0; fi < FirstIdx; fi++) {
                                if (FirstMoveExplored[fi])
                                    ts++;
                            }

                            // With a shallow target, or a 4-ply target with fewer than 4 root
                            // moves explored at Level 5 or above, running over time only shows a
                            // message and the search carries on.
                            if (PlayMode != 3 && (specialEndLevel <= 3 || specialEndLevel == 4 && ts < 4 && Level >= 5)) {
                                DisplayMsg = "Your PC is a bit slow !";

                            } else {
                                if (TestMode == 4)
                                    println("Time! nms=" + NumMovesSearched);

                                TimeLimitExceeded = true;
                            }
                        }
                    }

                    whiteToPlay = nextMove(moveType, depth, whiteToPlay);
                } else {
                    takeOffMove();
                    whiteToPlay = nextMove(moveType, depth, whiteToPlay);
                }
            }

            if (GameMode == STOPPED) {
                NumInitialOptions = 1;
                return 0;
            }


            // Search stopped by time
            else if (TimeLimitExceeded && moveMatches.length() == 0) {
                NumMovesLastLookedAt = legalMovesScoresAdded;
                // A timed-out search returns 500000 (half of -MinScore). NumMovesLastLookedAt
                // keeps how many moves this node completed.
                return -MinScore / 2;
            } else {
                if (depth == 0) {
                    NumInitialOptions = legalMovesScoresAdded;

                    // check for inserted move
                    if (moveMatches.length() > 0) {
                        String humanPiece = "";
                        // The typed move is played only if exactly one legal move matches it. More
                        // than one match or none is reported back to the player.
                        if (legalMovesScoresAdded == 1) {
                            GameMode = SLIDING;	// put on move
                            humanPiece = putOnMove(moveFrom, moveTo);
                            LoopCnt = 0;
                            MoveStr[MoveNumber -1] = prettyFormat (humanPiece);
                            swapSides();
                            if (isKingInCheck(SideToMove))
                                Check [MoveNumber - 1] = 1;
                            finished(true);
                            HumanMove = "";
                            copyBoardToDisplay();
                            return 1;
                        } else if (legalMovesScoresAdded > 1)
                            badHumanMove ("" + legalMovesScoresAdded + " pieces can move there!");
                        else
                            if (isKingInCheck(SideToMove)) {
                                badHumanMove ("You're in check!");
                            } else
                                badHumanMove ("You cannot move there" + (Testing ? " (" + legalMovesScoresAdded + ")" : ""));

                        return 0;
                    }
                }

                // Return no move and a score
                if (legalMovesScoresAdded == 0) {
                    boolean inCheck = isKingInCheck(SideToMove);
                    // stand pat score during quiescence
                    if (moveType == 3 && (whiteToPlay != -99)) {
                        origScore = scoreBoard(false);
                        moveScoreBest = origScore;
                        if (Variation == 8)
                            moveScoreBest = - moveScoreBest;
                        return moveScoreBest;
                    }
                    // checkmate
                    else if (inCheck) {
                        if (whiteToMove())
                            ++NumWhiteCheckMates;
                        else
                            ++NumBlackCheckMates;
                        // Mate is MinScore pushed toward zero by depth. A mate found deeper
                        // therefore scores slightly less extreme than one found nearer the root.
                        moveScoreBest = MinScore;
                        if (whiteToMove())
                            moveScoreBest += depth;
                        else
                            moveScoreBest -= depth;
                        return moveScoreBest;
                    }
                    // stalemate
                    else
                        return 0;
                }

                // Repeated positions score as a draw or half the best score
                else if	(depth == 1) {
                    // At depth 1, a position seen twice or more scores as a draw, and one seen
                    // once scores half of the best score.
                    int nthTime = countPosRepetition();
                    if (nthTime >= 2)
                        return 0;
                    else if (nthTime == 1)
                        return moveScoreBest / 2;
                }



                return moveScoreBest;
            }
        } else {
            // Return static score

            origScore = scoreBoard(false);
            if (Variation == 8)
                origScore = - origScore;
            return origScore;
        }
    }

    private void storeHashPos(int depth, int moveScoreBest) {
        int i = 0;

        // Keep the stored result only if it came from a deeper search
        if (! (TimeLimitExceeded || depth < 2)) {
            String s = buildFen(0);

            Integer val = (Integer) HashPos.get(s);
            if (val != null) {

                i = Math.floorMod(val.intValue(), 100);

                if (i >= depth)
                    return;
                else
                    HashPos.remove(s);
            }

            // A score and a depth share one Integer as score * 100 + depth. For example, score 35
            // searched 4 plies deep is stored as 3504, and floorMod/floorDiv by 100 give back 4
            // and 35; score -35 is stored as -3496 and gives back 4 and -35. The depth therefore
            // has to stay below 100.
            HashPos.put(s, moveScoreBest * 100 + depth);
        }
    }


    private int getHashPos(int depth) {
        int hashPos = NOT_FOUND;
        if (! (TimeLimitExceeded || depth < 2)) {
            String s = buildFen(0);

            if (HashPos.containsKey(s)) {
                hashPos = (Integer) HashPos.get(s);

                // An entry is used only if it was searched at least as deep as now required. A
                // shallower entry reports NOT_FOUND, so the caller searches again.
                if (Math.floorMod(hashPos, 100) >= depth) {
                    HashMatches++;
                    return Math.floorDiv(hashPos, 100);
                }
                else
                    return NOT_FOUND;
            }
        }

        return hashPos;
    }


    private void initBoardCounts() {
        analyseBoard();

        // Generate moves for both sides
        prepMoves(2, 0, 1, false);
        // Moves are generated for both sides. The two swaps leave the side to move as it was.
        swapSides();
        prepMoves(2, 0, 1, false);
        swapSides();

        scoreBoard(false);
    }

    private void initSearch() {
        TimeStart = System.currentTimeMillis();
        TimeTaken = 0;
        NumInitialOptions = 0;
        NumMovesSearched = 0;
        TimeLimitExceeded = false;
        Nodes = 0;
        StartMoveNumber =  MoveNumber;
        MaxDepth = 0;
        HashMatches = 0;

        // The do loop increments Depth before searching, so the first pass searches to depth 2.
        Depth = 1;
        MaxDepthOverall = 0;

        GameMode = THINKING;
        CompSide = SideToMove;

        NumWhiteCheckMates = 0;
        NumBlackCheckMates = 0;
        NextCheckTime = 0;

        // This is a placeholder that decideTimeAllowed replaces in playCompMove.
        TimeAllowed = 10 * 60 * 1000;
        FirstIdx = 0;
        FinishMsg = "";
        Score = 0;

        // The cache is emptied once it holds over 200000 positions, which bounds memory between
        // moves.
        if (HashPos.size() > 200000)
            HashPos.clear();

        analyseBoard();

        for (int m = 0; m < 500; m++)
            MoveDepthScores[m] = "";
    }

    private String playCompMove (Graphics g, boolean keepTimeAllowed, String heading) {
        String candMove = "";
        int moveScore = 0;
        int m;
        int timeAllowed = TimeAllowed;

        initSearch();
        // The engine (winBoard) sets its own time with st and level before it asks for a move.
        if (keepTimeAllowed) TimeAllowed = timeAllowed;

        // Walk through search levels until end conditions in while
        ComputerTurn [MoveNumber] = true;
        clearComments(heading);
        if (!StartTimer)
            StartTimer = true;

        // set TimeAllowed
        decideTimeAllowed(keepTimeAllowed);
        addComment (TestMode == 5, -9999,"Move " + MoveNumber + " for " + SideNames[SideToMove] + " time " + TimeAllowed + "ms ");

        do {
            Score = moveScore;

            // remember root move scores from last time through
            for (m = 0; m < FirstIdx; m++) {
                FirstMoveExplored[m] = false;
                FirstMoveScrOld[m] = FirstMoveScr[m];
            }

            Depth++;
            BsfScore [MoveNumber] = 2 * MinScore;

            if (TestMode == 6)
                println ("PCM search at depth=" + Depth + " Time=" + TimeTaken + "ms FirstIdx=" + FirstIdx + " nodes=" + NumMovesSearched + ":");

            // The first pass has no saved root scores (FirstIdx 0), so it uses move type 0. Later
            // passes use type 1.
            moveScore = findNextMove (0, Depth, "", g, (FirstIdx == 0 ? 0 : 1));
            if (MaxDepth > MaxDepthOverall)
                MaxDepthOverall = MaxDepth;


            // break out as soon as only one move
            if (NumInitialOptions == 1)
                break;

            if (TestMode == 5 && TimeTaken < 500)
                clearComments("");
            if (TestMode == 6) {
                showDepthScores(true);
            }
        } while (!TimeLimitExceeded && !MoveInBook && !isEndGameScore(moveScore) && GameMode != STOPPED && Depth < LevelMaxDepth[Level]);

        if (GameMode == STOPPED || GameMode == UNDOING) {
            GameMode = HUMAN_TO_MOVE;
            return "";
        }

        TimeTaken = (int) (System.currentTimeMillis() - TimeStart);
        if (TimeTaken == 0)
            TimeTaken = 1;		// avoid dividing by zero below
        Nps = (Nodes * 1000) / TimeTaken;
        if (TimeTaken < 200) waitSomeTime (300);
        TimeTaken = TimeTaken / 1000;

        TimeLimitExceeded = false;

        // Put the best move on the board
        GameMode = SLIDING;	// put on best move
        candMove = putOnBestMove();
        inBook(true);

        EndMoveNumber = MoveNumber;
        BoardChanged = true;

        if (MoveNumber > 0) {
            ActualMoveStr [MoveNumber - 1] = candMove;
            if (isKingInCheck(SideToMove))
                Check [MoveNumber - 1] = 1;

            getHighlightSquares();

            swapSides();
            // The position is recorded after the swap, so it carries the side now to move.
            PositionsPlayed[MoveNumber - 1] = buildFen(1);
        }

        updateTimers(OtherSide);    // the sides are swapped: the computer's clock is OtherSide's
        chooseDisplayMsg();

        System.gc();
        showStats();

        GameHistory = getGameHistory(true, -1);

        return candMove;
    }

    private void showStats() {
        if (Testing && HelpMode == 4) {
            CommentsIdx = 0;
            addComment (true, -9999,"Stats:");
            addComment (true, -9999,"Current move : " + MoveNumber);
            addComment (true, -9999,"Searched : " + chess.Nodes + " nodes");
            addComment (true, -9999,"Depth : " + Depth + " (max " + MaxDepthOverall + ")");
            addComment (true, -9999,"Nps : " + Nps);
            addComment (true, -9999,"Dynamic score : " + chess.Score);
            addComment (true, -9999,"Opening : " + OpeningName);

            analyseBoard();
            scoreBoard(true);
        }
    }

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
						if (GameStage == 2 && ((Board[movingPiece] == 6) || (Board[movingPiece] == -6))) {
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
			int bestMove = -1;
			// Each call takes the best candidate not yet marked done, so repeated calls yield
			// moves best first.
			for (int k = 1; k <= SeeMoves[level][0]; k++) {
				if (SeeDone[level][k]) {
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
		if(GameMode == CHECKMATE || GameMode == FINISHED) { return false; }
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
		// bishop, and 3 a king with two knights.
		if (GameStage != 2 || !(side == 0 && NumWhitePieces <= 3) 
				&& !(side == 1 && NumBlackPieces <= 3)) {
			return false;
		}
		// index 3 = knight, 4 = bishop
		if(side == 0 &&
				(NumWhitePieces == 1
						|| NumWhitePieces == 2 && (WhitePieceCnt[3] == 1 || WhitePieceCnt[4] == 1)
						|| NumWhitePieces == 3 && WhitePieceCnt[3] == 2)) {
			return true;
		}
		if(side == 1 &&
				(NumBlackPieces == 1
						|| NumBlackPieces == 2 && (BlackPieceCnt[3] == 1 || BlackPieceCnt[4] == 1)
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

		if(GameMode == THINKING) {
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
				GameMode = FINISHED;
			}
			return true;
		} else if(insufficientMaterial(0) && insufficientMaterial(1)) {
			OldFinishedState = true;
			if (bCheckMoves==true) {
				FinishMsg = "Neither side can win";
				GameMode = FINISHED;
			}
			return true;
		} else if(countPosRepetition() >= 2) {
			OldFinishedState = true;
			if (bCheckMoves==true) {
				FinishMsg = "Draw by repetition";
				GameMode = FINISHED;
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
				GameMode = CHECKMATE;
			}
		} else {
			Check[MoveNumber-1] = 3;
			if (bCheckMoves == true) {
				FinishMsg = "Stalemate !";
				GameMode = FINISHED;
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
		return p/10;
	}

	private int getBlackRow(int p) {
		if(onBoard(p) == false) showError(8, "p="+p);
		return 9 - p/10;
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
		return ("" + (char) ('i' - p % 10) + Integer.toString(p / 10));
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

	/**
	 * The square code carries two digits; it is light when both digits have the same parity, e.g.
	 * 11 and 12 give true and false.
	 */
	private boolean isLightSquare(int sq) {
		int m2=(sq % 10) ;
		int m1=(sq / 10) % 2;
		return( m1==m2%2 );
	}

	private void drawSetupPiece(Graphics g, int pc, int x, int y) {
		g.drawImage(LightSquareImages[BoardType], x, y, x+30, y+30, 0, 0, 30, 30,this); //Setup squares
		int k=0;
		if(pc!=0) {
			// k must stay within 0..14 for ImgPieces; SetUpColour picks whether pc counts up or
			// down from 6.
			k=(SetUpColour==0) ? 6+pc : 6-pc; 
			g.drawImage(ImgPieces[PieceType][k], x+2, y+4, x+30, y+30, 0, 0, 60, 60,this); //Pieces
		}
		g.setColor(Color.black);
		g.drawRect(x,y,30,30); 
	} 

	private void startSelfPlay() {
		Chess.startGame();
		DisplayMode=0;
		GameMode=COMP_TO_MOVE;
		PlayMode=2;
	}

	private boolean inBook(boolean flg) {
		String game,bookGame;
		int bestIdx,idx;
		game=bookGame="";
		bestIdx=-1;
		if(MoveNumber!=0 && Variation<=0) { 
			if( MoveNumber<=38 && StillInBook && Weighting[Set][W_OpeningBook]!=0 && (PlayMode!=3 || MoveNumber<=10)) {
				if( VariationStart.length()<=0 ) {
					game=getGameHistory(false, -1); 
					// The first opening whose text starts with the current history wins, so the
					// order of Openings decides the name shown.
					for(idx=0;idx<Openings.length; idx++) {
						if(Openings[idx]!=null) {
							bookGame=Openings[idx];
							if(bookGame.startsWith(game)) {
								bestIdx=idx;
								break;
							}
						}
					}
					if(bestIdx>=0) {
						// Only a call with flg set changes OpeningName or turns StillInBook off;
						// with flg false this is a pure lookup.
						if(flg) {
							if(bookGame.equals(game))
								OpeningName=OpeningNames[bestIdx];
							else OpeningName=OpeningNames[bestIdx]+" to move "+MoveNumber;
						}
						return(true);
					}
					else if(flg) StillInBook=false;
				}
			}
		}
		else 
			OpeningName="";
		return(false);
	}

	private void testOpenings(Graphics g) {

		int i,maxMoves,tot,totBad,totScore,leaving,found,j,totDuplicates;

		tot=totBad=totScore=leaving=totDuplicates=0;
		// These assignments happen even when Testing is off and the method returns at once.
		PlaySound=false;
		String [] mvStr=new String[2000];
		i=j=maxMoves=0;
		MoveNumber=1;

		//Remove Testing to test openings
		if (!Testing)
			return;
		for(String oname: Openings) {
			// tot counts empty slots too, so OpeningNames[tot-1] stays aligned with the slot of
			// oname.
			tot++;
			startGame();
			if((oname!=null && oname.length()!=0)) {
			if(!replayMoves(oname,false)) {
				println(""+tot+") "+DisplayMsg+" "+OpeningNames[tot-1]);
				continue;
			}
			initSearch();
			findNextMove(0,2.0,"",g, 0);
			i=findNextMove(0,6.0,"",g, 1);
			// The search leaves TimeLimitExceeded set, which would stop the next replay finding its
			// moves.
			TimeLimitExceeded=false;
				GameMode=HUMAN_TO_MOVE;
				// Openings whose deeper search lands outside plus or minus 80 are listed as
				// unbalanced.
				if(i >=-80 && i <=80) 
					print(".");
				else {
					println("");
					println("Opening "+tot+") scores "+i+" "+OpeningNames[tot-1]);
					leaving--;
					totScore++;
				}
				DisplayMsg="Opening "+tot;
				copyBoardToDisplay();
				paint(g);	
				waitSomeTime(50);

			}
		}
		println("Num openings : "+tot);
		println("Num inc bad play : "+totBad);
		println("Num bad scores : "+totScore);
		println("Leaving : "+leaving);
		DisplayMsg="Creating openings";
		paint(g);	

		i=0;
		for(String line: mvStr) {
			if(line!=null && line.length()!=0) {
				found=0;
				j=0;
				for(String moves: mvStr) {
					if(moves!=null && moves.length()!=0) {
						if(moves.startsWith(line) && i!=j) {
							found=1;
							break;
						}	
					}
					j++;
				}	
				if(found==0)
					println(line);
				else
					totDuplicates++;
			} //if(line!=null ...
			i++;
		} //for
		println("Max num moves "+maxMoves);
		println("Duplicates "+totDuplicates);

		
		startGame();
		DisplayMsg="Finished";
		copyBoardToDisplay();
		paint(g);
	
	}

	private void geneticTune(String flgStr) {

		int change,score,whiteWins,blackWins,testing,mutation;
		change=score=whiteWins=blackWins=testing=mutation=0;
		
		int idx=-1;
		int k=0;
		int num=20;
		String startPoint="xxxxx";
		int start=0;
		Level=5;
		ShowTaken=2;

		if (!Testing) return ;
		// Candidate values are baseline*m/4, e.g. a baseline of 20 gives 0, 5, 10, -20, 40, 80.
		int [] mutations= {0,1,2,-4,8,16};
		HelpMode=0;
		if (!Testing) return ;
		if(flgStr.contains("start")) {
			String prevWord="";
			String []words=flgStr.split(" ");
			for(String word: words) {
				if(prevWord.equals("start")) {
					startPoint=word;
					idx=0;
					for(idx=0;idx<WeightingIdx; idx++) {
						if(WeightingNames[idx].equals(startPoint)) {
							// Stepping back one lets the increment at the top of the main loop
							// land on the named weighting.
							if(!flgStr.contains("stay"))
								idx--;
							break;
						}
					}
					break;
				}
				prevWord=word;
			}
		}

		Calendar currentDate=Calendar.getInstance();
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy MMM dd HH:mm");
		String dateNow=formatter.format(currentDate.getTime());
		writeGameHistory(false,"Genetic tune "+dateNow);
		println(flgStr);
		// Set 1 starts as a copy of set 0, so only the weighting under test differs.
		for(int x=0; x<WeightingIdx; x++) 
			Weighting[1][x]=Weighting[0][x];
		
		while(PlayMode==3) {
			
			if(idx<0 || !flgStr.contains("stay"))
				idx=(idx+1) % (WeightingIdx);
			if(flgStr.contains("loop") && idx>=start)
				idx=0;
			int lastVal=-99;
			for(mutation=k=0; mutation<mutations.length; mutation++) {
				if(!WeightingNames[idx].endsWith(" flg") && flgStr.contains("vary")) { 
					Weighting[1][idx]=( Weighting[0][idx] * mutations[mutation] ) / 4;
					// Candidates equal to the baseline or to the previous candidate are not
					// played.
					if(Weighting[1][idx]==Weighting[0][idx] || Weighting[1][idx]==lastVal) continue; //too similar
					lastVal=Weighting[1][idx];
				}
				else {
					// Names ending in " flg" are switches, toggled between 0 and 1 instead of
					// scaled.
					Weighting[1][idx]=(Weighting[0][idx]>0) ? 0 : 1;
				}
				Calendar now=Calendar.getInstance();
				SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
				String timeNow=timeFormat.format(now.getTime());
				score=whiteWins=blackWins=change=0;
				if( !flgStr.contains("min") && !flgStr.contains("detail") ) {
					println("-----");
					print("Trying "+idx+") "+WeightingNames[idx]+" as "+Weighting[1][idx]+" at "+timeNow);
				}
			
				for(k=0; k<num; k++) {
					startGame();
					if(flgStr.contains("detail")) {
						println("");
						println("Game "+(k+1));
					}
					if( !flgStr.contains("min") && !flgStr.contains("detail") && (k==0 || k==num/2) ) {
						println("");
						print("b="+Weighting[(k<(num/2)) ? 1 : 0][idx]+" w="+Weighting[(k<(num/2)) ? 0 : 1][idx]+" : ");
					}
					int depth=1;
					
					do {
						// In the first half of the games the candidate set plays black, in the
						// second half white.
						Set=(k<(num/2)) ? SideToMove : OtherSide;
						TimeStart=System.currentTimeMillis();
						TimeLimitExceeded=false;
						String mvDescr=playCompMove(g, false,"");
						if(flgStr.contains("detail")) {
							if(SideToMove==1)
								print(""+depth+") "+prettyFormat(mvDescr)+
									" (score="+BsfScore[MoveNumber-1]+
									" Nodes="+Nodes+"), ");
							else {
								println(prettyFormat(mvDescr)+
									" (score="+BsfScore[MoveNumber-1]+
									" Nodes="+Nodes+")");
								depth++;
							}
						}
						GameMode=HUMAN_TO_MOVE;
						swapSides();
						change=scoreMaterial();
						getHighlightSquares();
						
						// Sides are swapped back only while the game goes on, so the side to move
						// is correct for the next search.
						if(!finished(true))
							swapSides();
						
						copyBoardToDisplay();
						Score=BsfScore[MoveNumber-1];
						GeneticMsg="Searched "+Nodes/1000+"k nodes depth "+Depth+" ("+MaxDepthOverall+") Nps "+Nps+" score "+Score;
						GeneticMsg2=WeightingNames[idx]+" "+Weighting[0][idx]+" to "+Weighting[1][idx]+"="+
							score+" after "+k+" games ("+blackWins+" black & "+whiteWins+" white)";
						if(PlayMode!=3)
							return;
						waitSomeTime(20);
						// Ends the game on mate, stalemate or stop modes, repeated check, move
						// 120, or too little progress for the material balance.
						if(GameMode==CHECKMATE || GameMode==FINISHED || MoveNumber>0 &&
							Check[MoveNumber-1]>=2 || MoveNumber>=120 || GameMode==STOPPED ||
							!((change>-2 && change<2) || gameProgressing(8)) ||
							!((change>-8 && change<8) || gameProgressing(6)) ||
							!gameProgressing(26) ) break;
	 
					} while(true);

					if(flgStr.contains("show"))
						println(getGameHistory(false, -1));
					if(GameMode==CHECKMATE && SideToMove==0 || change<=-2 && !insufficientMaterial(1)) {
						blackWins++;
						testing=2;
						if( !flgStr.contains("min") && !flgStr.contains("detail"))
							print("B ");
						// score rises by one whenever the candidate side wins, whichever colour it
						// had.
						score+=(k<(num/2)) ? 1 : -1;
					}
					else if(GameMode==CHECKMATE && SideToMove==1 || change>=2 && !insufficientMaterial(0)) {
						whiteWins++;
						testing=0;
						if( !flgStr.contains("min") && !flgStr.contains("detail"))
							print("W ");
						score+=(k<(num/2)) ? -1 : 1;
					}
					else {
						testing=1;
						if( !flgStr.contains("min") && !flgStr.contains("detail"))
							print("- ");
					}
					if(flgStr.contains("detail")) {
						println("");
						println((testing==1) ? "draw" : ((testing==2) ? "black win" : "white win"));
						println("");
					}
					writeGameHistory(true,"Game "+(k+1)+") "+WeightingNames[idx]+" b="+Weighting[(k<(num/2)) ? 1 : 0][idx]+" w="+Weighting[(k<(num/2)) ? 0 : 1][idx]);
					writeGameHistory(true,getGameHistory(false, -1)+" ("+((testing==1) ? "draw" : ((testing==2) ? "black win" : "white win"))+")");
				} //for(k=0; k<num; k++) { //games with this variation
				
				if( !flgStr.contains("min") )
					println("");
				else
					print(""+score+" ");
				String summary="::"+idx+") "+WeightingNames[idx]+"="+Weighting[1][idx]+" scored "+score+" out of "+num;
				if(Weighting[1][idx]==0 && score>=0)
					summary+=" useless";
				else if(score>=(num/5))
					summary+=" much better";
				else if(score>2)
					summary+=" better";
				
				// With the default 20 games a candidate needs a net score of 4 to be adopted.
				if(score>=(num/5) && flgStr.contains("alter")) {
					Weighting[0][idx]=Weighting[1][idx];
					print(" changed"); 
					summary+=" changed";
				}
				else {
					// A rejected candidate is undone by restoring the whole of set 1 from set 0.
					for(int x=0; x<WeightingIdx; x++) 
						Weighting[1][x]=Weighting[0][x];
				}
				if(blackWins>=(whiteWins+4))
					summary+=" & bias to black "+blackWins+"/"+whiteWins;
				else if(whiteWins>=(blackWins+4))
					summary+=" & bias to white "+whiteWins+"/"+blackWins;
				println(summary);
				writeGameHistory(true,summary);

				if(!WeightingNames[idx].endsWith(" flg") && flgStr.contains("vary"))
					continue;
				break;
			} // different mutations of one weighting

		}
		
		GeneticMsg="";
	}
	
	
	private void writeGameHistory(boolean app, String txt) {
		if (!Testing) return ;
		try {
			// A false append flag truncates the file, so each tuning run starts a fresh log.
			FileWriter fw=new FileWriter("genetic_games.txt",app);
			fw.write(txt+"\n");
			fw.close();
		 }
		 catch(IOException ex){
			   System.err.println("IOException: " +
			                      ex.getMessage());
		 }
	}

	private void storePerftData() {
		int oldLevel=0;
		int uab,mvvLva,book,extn,rnd,level,maxLevel,k,m,score;
		String nodesTxt,txt;
		String [] moveType={"min","ab ","mvv","kil","ext"};
		
		if (!Testing) return ;
		txt="Level Nodes   Sec  Nps   Score  d  Move";
		oldLevel=Level;
		uab=Weighting[Set][W_UseAlphaBeta];
		book=Weighting[Set][W_OpeningBook];
		mvvLva=Weighting[Set][W_UseMvvLva];
		extn=Weighting[Set][W_UseExtensions];
		rnd=Weighting[Set][W_Rnd];
		maxLevel=5;        
		if (!Testing) return ;
		Weighting[Set][W_OpeningBook]=0;
		UseTimeOuts=false;
		Weighting[Set][W_Rnd]=0;
		clearComments("");
		TimeAllowed=120*1000;
		GameMode=THINKING;
		PlayMode=5;
		k=moveType.length;
		Level=7;
		addComment(true, -9999, txt);
		
		// With five move types and maxLevel 5, m runs 5..29: level is m/5 (1..5) and m%5 picks the
		// type.
		for(m=k; m<k+k*maxLevel; m++) {
			
			TimeStart=System.currentTimeMillis();
			TimeLimitExceeded=false;
			Nodes=0;
			MaxDepth=0;
			
			Weighting[Set][W_UseAlphaBeta]=(m%k>=1) ? 1 : 0;
			Weighting[Set][W_UseMvvLva]=(m%k>=2) ? 1 : 0;
			Weighting[Set][W_UseExtensions]=(m%k>=4) ? 1 : 0;
			level=m/k;
			// Deep levels are skipped without alpha-beta or MVV-LVA.
			if(level>=4 && Weighting[Set][W_UseAlphaBeta]==0 || level>=5 && Weighting[Set][W_UseMvvLva]==0)
				continue;
			score=findNextMove(0,level,"",g, 2);
			if(GameMode==STOPPED) {
				// Leaves the loop, and the saved weightings, Level and modes are restored below.
				addComment(true, -9999, "Stopped!");
				break;
			}
			putOnBestMove();
			takeOffMove();
			if(TimeTaken>0)
				Nps=Nodes/TimeTaken;
			else Nps=0;
		
			if(Nodes<1000)
				nodesTxt=""+Nodes;
			else 
				nodesTxt=""+Nodes/1000+"k";
			
			txt=String.format("%1d %3s%6s %5.1f %4.1fk%7d %2d %5s", 
				level, moveType[m%k], nodesTxt, TimeTaken/1000.0, ((TimeTaken>0) ? (double) Nodes/TimeTaken : 0), score, MaxDepth+1,
				showExpectedPlay(MoveNumber) );
			addComment(true, -9999, txt);
			TimeTaken=0;
			LoopCnt=0;
		}

		if(GameMode!=STOPPED)
			addComment(true, -9999, "Finished");
		Weighting[Set][W_UseAlphaBeta]=uab;
		Weighting[Set][W_OpeningBook]=book;
		Weighting[Set][W_UseMvvLva]=mvvLva; 
		Weighting[Set][W_UseExtensions]=extn; 
		UseTimeOuts=true;
		Level=oldLevel;
		Weighting[Set][W_Rnd]=rnd;
		GameMode=HUMAN_TO_MOVE;
		NewGameMode=HUMAN_TO_MOVE;
		PlayMode=0;
	
	}

	private void winBoard() {

		int k,totTim,forced,old;
		String cmd,word,line;
		word="";
		line="";
		totTim=k=0;
		forced=0;
		cmd="";
		
		startGame();

		String name=SideNames[1];
		String[] mnemonics={"xboard","post","random","hard","easy","computer","black","white","time","otim"};
		double start=System.currentTimeMillis();
		double totTime=0;
		old=0;
		
		if(ConnectICS) {
			winCmd("","Guest");
			winCmd("","Guest");
			winCmd("","Set 1 You're playing FunChess by Jane Doe");
			winCmd("","Set 2 It's a Java chess engine running on my old PC");
			winCmd("","Set 3 The Operator is SampleOperator");
			winCmd("","Set 4 and any feedback is very welcome :)");
			winCmd("","seek 5 0");

		}
		while(true) {
			
			if(GameMode==EXIT)
				break;
			try {
				word = readWord();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The end of standard input ends the loop as quit does.
			if(word==null)
				word="quit";
			k=0;
			for(String mnemonic: mnemonics) {
				if(word.equals(mnemonic))
					k=1;
		 	}
			// Known but unused commands are logged and the rest of their line is discarded.
			if(k!=0) { //word==one of mnemonics
				try {
					line = readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
				log(name,"<"+word+line+" : ignored");
						continue;
			}
			else if(word.equals("quit")) {
				GameMode=EXIT;
				return;
			}

			else if(word.equals("protover")) {
				try {
					line = readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
				winCmd(name,"feature done=1");
			}
			else if(word.equals("force")) {
				forced=1;
			}
			else if(word.equals("result")) {
				log(name,"FunChess playing "+name+" : \n"+getGameHistory(true,-1));
				try {
					line = readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
				log(name,"   "+word+line);
				continue;
			}
			else if(word.equals("new") || word.equals("resign") || word.equals("abort")) {
				try {
				line = readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
				totTim=0;
				forced=0;
				startGame();
				continue;
			}

			else if(word.equals("st")) {
				TimeAllowed=readNum();
				TimeAllowed=TimeAllowed*1000;
				// st gives seconds per move; a fifth is held back, at most 400 ms, e.g. st 1 gives
				// 800 ms and st 10 gives 9600 ms.
				int timeLost=TimeAllowed/5;
				if(timeLost>400) timeLost=400;
				TimeAllowed=TimeAllowed-timeLost;
			}

			else if(word.equals("level")) {
				old=readNum();
				String[] base=scanner.next().split(":");
				int min=Integer.parseInt(base[0]);
				int sec=readNum();
				log(name,"<"+word+" "+old+" "+min+" "+sec+" : done");
				// level gives moves per control, minutes and increment; 10 s is kept in reserve,
				// e.g. 5 minutes gives 290000 ms; a base of 5:30 adds its 30 seconds.
				totTim=60000*min+(base.length>1 ? 1000*Integer.parseInt(base[1]) : 0)-10000;
			}

			else if(word.equals("go")) {
				forced=0;
				k=1;
			}

			else {
				// A five-character move has its last character dropped, e.g. e7e8q becomes e7e8.
				if(word.length()==5)
					word=word.substring(0,4);
				k=findNextMove(0,1.0,word,g, 2);
				// Any result other than 1 means the move was not accepted.
				if(k!=1) {
					log(name,"<"+word+" : ???");
					continue;
				}
			}
			
			if(k==1) {
				// In force mode moves are applied but no reply is played until go.
				if(forced!=0) 
					continue;
				
				finished(false);
				
				if(GameMode!=CHECKMATE) { 
					log(name,"<"+word+" : done");
					if(totTim==0) {
						if(TimeAllowed==0)
							TimeAllowed=5000;
						}
					else if(old==0) {
						// With no moves-per-control count, a fortieth of the remaining time is
						// used per move, at least 1000 ms.
						TimeAllowed=(int) (totTim-totTime)/40;
						if(TimeAllowed<1000)
							TimeAllowed=1000;
					}
					else {
						// The time used is reset at the start of each block of old full moves.
						if(MoveNumber/2%old==0)
							totTime=0;
						TimeAllowed=(totTim)/old;
					}

					name=SideNames[SideToMove];
					start=System.currentTimeMillis();
					String mvDescr=playCompMove(null,true,"");
					// The move description holds the from-square at 1..2 and the to-square at
					// 4..5.
					cmd=mvDescr.substring(1,3)+mvDescr.substring(4,6);
					winCmd(name,"move "+cmd);
					totTime+=(System.currentTimeMillis()-start);
					log(name,"  "+(1+MoveNumber/2)+"  Time "+TimeAllowed+"ms score="+BsfScore[MoveNumber-1]);
				}
			}
		}
		paint(g);
	
	}
	
	private String readLine() throws IOException {
		return scanner.nextLine();
	}
	
	private String readWord() throws IOException {
		return scanner.hasNext()?scanner.next():null;
	}
	
	/**
	 * Returns -1 only when reading fails; a word that is not a number throws
	 * NumberFormatException.
	 */
	private int readNum() {
		try {
		return Integer.parseInt(readWord());
		} catch (IOException e) {
		e.printStackTrace();
	}
		return -1;
	}
    
    public void run() {
    	// ----- First do the initial setup (or 'engine' init)
    	int looptimeout=100;

        if (JustEngine) winBoard();

        // Loop until GameMode becomes 3
        while (GameMode != EXIT) {
            LoopCnt += 1;
          
            // In self play the computer is forced to move unless analysing (4), animating (11) or
            // in mode 8.
            if (PlayMode == 2) if (GameMode != COMP_TO_MOVE) if (GameMode != THINKING) if (GameMode != SLIDING) if (GameMode != END_SLIDE) if (LoopCnt > 0) {
                GameMode = COMP_TO_MOVE;  DisplayMode = 0;
            }
              
            if (PlayMode != 3)  // If we are playing, as opposed to just hanging about
            	if (GameMode != SLIDING) { // If we aren't waiting for animation to finish
                	if (everythingReady()) {
                        if (GameMode == END_SLIDE) {
                            BoardChanged = true;
                            finished(true);   //  Check for end of game
                            if (PlayMode != 6) {
                                 if (PlayMode == 2) { // If self play then have to start next game although might have to wait a second or two
                                	// The LoopCnt > 40 test gives a pause of several loop passes
                                	// before the next self-play game.
                                	if (GameMode == CHECKMATE || GameMode == FINISHED || MoveNumber > 300) if (LoopCnt > 40) startSelfPlay(); 
                                 } else if (GameMode == CHECKMATE) { // Game over
                                	 DisplayType = 2;
                                     if (NewGameMode == HUMAN_TO_MOVE)  SoundEffect.LOSE .play();
                                     else SoundEffect.WIN.play();
                                     NewGameMode = GameMode;
                                 } else if (GameMode == FINISHED) {   // A player ran out of time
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

                        } else if (MoveNumber == 0 && LoopCnt > 600 && GameMode == HUMAN_TO_MOVE && PlayMode != 3 && DisplayMode != 6 && TestMode==0 && VariationStart.length() == 0) {
                            // Nothing has happened for a while at the start, so start self play
                            startSelfPlay();

                        // Computer to move: play its move, or start self play after a while if the game is over
                        // Executed only when GameMode = COMP_TO_MOVE, LoopCnt >0 and Everything Ready and no queening has happened    
                        } else if (GameMode != FINISHED)  if (GameMode != CHECKMATE)  if (isQueening(-1) == false)
                        		if (GameMode == COMP_TO_MOVE) if (LoopCnt > 0) if (DisplayMode != 6) {
                                    if (finished(true) || MoveNumber>300) {
                                       if (LoopCnt>40) startSelfPlay(); // Abandon game if moves exceed 300
                                    } else {
                                        playCompMove(g,false,"");
                                        // After playing, the board animates (11). Self play then
                                        // hands the move back to the computer; otherwise it goes
                                        // back to the human.
                                        GameMode = SLIDING; NewGameMode = PlayMode == 2 ? COMP_TO_MOVE : HUMAN_TO_MOVE;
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
            if (GameMode == HUMAN_TO_MOVE) looptimeout = rnd(1000);
            
            paint(g);
            // Wait some time before changing again
            if (GameMode == HUMAN_TO_MOVE && LoopCnt > 500) looptimeout = 1000;
            else if (!everythingReady() || PlayMode == 3) looptimeout = 1000; // Take it easier when waiting
            else if (SlideMode != 0 && GameMode == SLIDING) {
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
    if (GameMode != HUMAN_TO_MOVE) return;
    if (HelpMode == 1) if (GameMode == HUMAN_TO_MOVE) {    //  Help hints
            FirstIdx = 0;
            findNextMove(0,1.0,"",null,0);
            MovedFrom = 0;
    }
  }

    /**
     * In PlayMode 3 every wait is 50 ms, whatever was requested. Interruptions are ignored.
     */
    private void waitSomeTime(int ms) { try { Thread.sleep(PlayMode ==3 ?50:ms); } catch (InterruptedException e) { } }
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
                TimeAllowed = ((SideToMove==0 ? WhiteTime:BlackTime) - 5) / movesleft;  
            } else { // Use full allowance over whole game
                 // Spreads the remaining clock over about 20 moves, keeping a 20 second reserve.
                 // With 300 s left: (300-20)/20 = 14 s, clamped to the range 2..30 s.
                 TimeAllowed = ((SideToMove==0 ? WhiteTime:BlackTime) - 20) / 20;       
                if (TimeAllowed <= 0) TimeAllowed = 2; else if (TimeAllowed > 30) TimeAllowed = 30;
                if (TimeAllowed > LevelTimeAllowed[Level] / 1000 + 3) TimeAllowed =  LevelTimeAllowed[Level] / 1000 + 3;
            }
            // Both clock branches work in seconds up to here, the level cap included (the level's
            // milliseconds divided by 1000). The values below are already in milliseconds.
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
            if (psm==0) { WhiteTime -= TimeTaken / 1000; WhiteTime += TimeIncrements[TimeInc];
                          if (WhiteTime > TimeControls[TimeIdx]) WhiteTime = TimeControls[TimeIdx]; if (WhiteTime < 0) WhiteTime = 0;
                          // Once enough moves have been played in this period, give a fresh lot of time
                          if (TimeNumMovesIdx > 0) if ((MoveNumber + 1) / 2 % TimeNumMovesChoices[TimeNumMovesIdx] == 0) WhiteTime = TimeControls[TimeIdx];
            } else        { BlackTime -= TimeTaken / 1000; BlackTime += TimeIncrements[TimeInc];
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
    
    private String showTime(int pm,int timetowait) { String s=""; int i = 0;
        if (pm == 0) i = WhiteTime; else i = BlackTime;
        if (GameMode != FINISHED)  if (GameMode != CHECKMATE)  if (StartTimer) if (BlackTime != 0) if (WhiteTime != 0) {
            i -= timetowait / 1000; }
        // A clock that would show below zero is pinned at 0, stops the timer and hands the game
        // loop its end-of-game check (END_SLIDE), which ends the game as out of time.
        if (i < 0) {
            if (pm ==0) WhiteTime = 0; else BlackTime = 0; i=0;
            StartTimer = false; GameMode = END_SLIDE;
        }
        // Formats seconds as MM:SS one digit at a time; 754 s gives "12:34". The largest time
        // control, 5400 s, gives "90:00".
        s += ""+(i/600);  s += ""+ (i / 60 % 10) + ":";
        s += ""+ (i / 10 % 6);  s += ""+ (i % 10);
        return s;
    }

    private void scoreAllMoves() {
      if (TestMode!=4) return;    // Score all Moves
  
      GameMode = THINKING; 
      int bst=-1;
      float scorediff=0;
      String comment1="",bestcomment="";
      // Randomness is switched off so the scores are repeatable. It is restored after the searches,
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
      if (bst < 0) { addComment(true,-9999,"No moves could be found"); GameMode = HUMAN_TO_MOVE; return; }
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
        GameMode = HUMAN_TO_MOVE;
    }

    private void checkHumanMove() {
    	if (HelpMode != 5) return; // No coach option - so forget it
    	if (MoveNumber == 0) return;
    	if (PlayMode != 0) return;	
    	if (NewGameMode != COMP_TO_MOVE) return;
    	int bestIdx=-1;
    	
    	String issueMove = MoveStr[MoveNumber-1];
    	// Key of the human's move, built the same way as the FirstMove entries it is compared with
    	// below. For example, from 12 with Dir 20 gives 120020.
    	int issueFromTo = From[MoveNumber-1] * 10000 + Dir[MoveNumber-1];
    	
    	GameMode=THINKING; NewGameMode=COMP_TO_MOVE;
    	// The move is taken back and sides swapped so the search scores the alternatives the human
    	// had. The last findNextMove call below replays the move afterwards.
    	takeOffMove(); // Take off the latest move just played, to see what the computer thinks about it
    	swapSides(); // now we're taken off move we have to swap sides also!
    	
    	int humanScore=0;
    	initSearch();
        TimeAllowed = 20000;
        analyseBoard();
        
       findNextMove(0,2.0,"",g,0); 
       findNextMove(0,4.0,"",g,1);
            
        for (int ii=0; ii < FirstIdx; ii++) {
        	if (FirstMove[ii] == issueFromTo) humanScore = FirstMoveScr[ii];
            if (bestIdx < 0) bestIdx = ii;
            else if (whiteToMove() ? FirstMoveScr[ii] > FirstMoveScr[bestIdx] : FirstMoveScr[ii] < FirstMoveScr[bestIdx])  bestIdx = ii;
        }
        if (bestIdx >= 0) {
            // The human's move is flagged when it scores more than one W_PieceMult below the best.
            // NewGameMode 0 then leaves the game waiting on the human instead of the computer
            // replying.
            if (Math.abs(FirstMoveScr[bestIdx] - humanScore) > Weighting[Set][W_PieceMult] * 1) {   // Roughly 1 pawn of difference
                addComment(true, -9999,prettyFormat(FirstMoveStr[bestIdx]) + " looks much better");
                NewGameMode = HUMAN_TO_MOVE;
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
            if (GameMode == THINKING) return;
            s2 = HumanMove;
            // MoveFromScreen is set only for the duration of this search call.
            MoveFromScreen = true;
            ff = findNextMove(0,1.0,HumanMove,g,2);    // Move from screen   
            MoveFromScreen = false;
            if (ff > 0) {
            	// A positive result means the move was played and MoveNumber advanced, so the move
            	// just made is at MoveNumber-1.
            	ComputerTurn[MoveNumber-1] = false;
            	GameMode = SLIDING; 
             
            	getHighlightSquares();
            	ActualMoveStr[MoveNumber-1] = s2;
            	EndMoveNumber = MoveNumber; LoopCnt=0; BoardChanged = true; 

                if (MoveNumber > 0) PositionsPlayed[MoveNumber - 1] = buildFen(1);
                inBook(true);
                
                updateTimers(OtherSide);  chooseDisplayMsg();     
               
                copyBoardToDisplay();
                // In PlayMode 1 the computer does not reply.
                if (PlayMode==1) {}else { NewGameMode = COMP_TO_MOVE; }             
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

    public static void readOpenings() {    String linebits[] = null; int index=0; String s;
        try {
            InputStream inputStream  = chess.class.getResourceAsStream("openings.txt");
            if (inputStream == null) throw new FileNotFoundException("openings.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        while ((s = reader.readLine()) != null) { linebits = s.split(":"); Openings[index]  = linebits[0]; OpeningNames[index] = linebits[1]; index++; 
            if (index >= Openings.length) break;
        }
        reader.close();
       } catch (IOException e) { e.printStackTrace(); }
        // Set even after an IOException, so everythingReady is not held up by a missing book.
        LoadedOpeningBook = true;
    }

//-----------------------------------------------------------------------------------------------------------------------------------------------
   private void analyseGame(int Level) {
      int MajorAdvantage = 0, i, j = 0, Move = MoveNumber;
      int BetterThreshold = 50;
      String MajorAdvantageStr = "";
      boolean IdeaFound, MajorAdvantageScored = false;
      int PassedPawnScored = 0;
      double analyseStart = System.currentTimeMillis();
      int GameEnd = EndMoveNumber;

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
      for( ; (i == 0 || inBook(true)) && i < Move; i++) findNextMove(0, 1, AnalyseMoveStr[i], g, 2);
      addComment(true, -9999, "Playing " + OpeningName);

      // Undo that out-of-book move and step i back to it, so it is the first move judged.
      swapSides(); takeOffMove(); i--; IdeaFound = true; paint(g);
      while( i < Move && IdeaFound ) {
         IdeaFound = false; initSearch();
         findNextMove(0, 2, "", g, 0);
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
         // none is tracked yet. Level material or a lead of the other side clears the pending
         // report and the tracked lead.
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
         } else { MajorAdvantageStr = ""; MajorAdvantage = 0; }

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
      i = (int)(System.currentTimeMillis()-analyseStart)/1000;
      // Elapsed seconds are shown as m:ss, so 125 seconds prints "2:05".
      addComment(true, -9999, "Finished " + (MoveNumber/2+1) + " moves in "+i/60+":"+String.format("%02d", i%60));
      // The game is replayed as it was before the analysis, with its own move texts.
      startGame(); TimeLimitExceeded = false;
      for( i = 0; i < Move; i++ ) findNextMove(0, 1, AnalyseMoveStr[i], g, 2);
      EndMoveNumber = GameEnd; GameMode = HUMAN_TO_MOVE;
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
      initBoardCounts(); chooseDisplayMsg(); analyseBoard(); scoreBoard(true); GameMode = HUMAN_TO_MOVE;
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
      if( S.matches("set [^ ]+ -?[0-9]+"    ) && Testing ) {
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
         S.matches("^[A-Za-z][0-9][0-9].*"     ) ) { String pat = "(?i).*"+Pattern.quote(S).replace(" ", "\\E.*\\Q")+".*";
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
      S = S.replaceAll("1/2-1/2"," ").replaceAll("\\b[0-9]+[.)]"," ").replaceAll("[.]","").replaceAll("id [^;]+;","").replaceAll("bm [^;]+;","").replaceAll(";", " ");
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
                        GameMode = NewGameMode = HUMAN_TO_MOVE; FinishMsg = "";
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
                        if( Started == 0 && FenLoaded == 0 ) {
                           // The first move must appear in OpeningMoves, optionally prefixed by P
                           // or N in either case, and startGame() then resets the board. Moves after
                           // a FEN go on from the FEN's position instead.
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
		if (GameMode == THINKING) return; // auto play in progress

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
					GameMode = HUMAN_TO_MOVE;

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

		if (GameMode != HUMAN_TO_MOVE) return;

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

		if (GameMode == HUMAN_TO_MOVE) playHumanMove(s, true);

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
		if (GameMode == THINKING)
		{
			TimeIdx = 0;
			TimeInc = 0;
			TimeNumMovesIdx = 0;
			PlayMode = 0;
			// GameMode 12 tells the auto-play threads to stop; the waits give them time to notice.
			GameMode = UNDOING; // stop auto-play threads
			TimeLimitExceeded = true;
			waitSomeTime(200); // let threads stop
			if (whiteToMove() && MoveNumber > 0 && whitePiece(To[MoveNumber-1]) ||
				blackToMove() && MoveNumber > 0 && blackPiece(To[MoveNumber-1])   ) swapSides(); // swap back
			GameMode = STOPPED;
			waitSomeTime(200); // let threads stop
		}
	}
	
	private void undoMove()
	{
		// Returns while a takeback or stop is already under way.
		if (GameMode == UNDOING) return;
		if (MoveNumber <= 0) return;
		BoardChanged = true;
		
		stopAutoPlay();
		if (MoveNumber > 0)
		{
			GameMode = UNDOING;
			Chess.takeOffMove();
			Chess.swapSides();
			copyBoardToDisplay();
			getHighlightSquares();
			SoundEffect.REMOVE.play();
			AlteredGame = true;
		}
		GameMode = HUMAN_TO_MOVE;
		getHumanMoves();
		DisplayType = 0;
		DisplayMsg = "";
		if (MoveNumber > 0) PvMoves[MoveNumber-1] = "";
		if (GameMode == HUMAN_TO_MOVE) inBook(true);
		NumInitialOptions = 1;
		setHighlightSquares();
	}

    @Override
    public void mousePressed(MouseEvent event) {
        // Pixel to board file and rank, with 60 px squares after a 10 px margin. For example, x
        // pixel 130 gives (130-10)/60+1 = 3.
        int x = (event.getX()-BoardOffset)/SqSize + 1;
        int y = (event.getY()-BoardOffset)/SqSize + 1;
        int sq=0;
        if (Testing) {System.out.println("x="+x+" y="+y);}
        if (!everythingReady()) {return;}
        if (x < 9) {
            // This is a 10x10 mailbox index, so rank 1 file 1 is 11. Without WhiteOnTop the board
            // is mirrored: 99-11 = 88. Clicks right of the board (x >= 9) leave sq at 0.
            sq = 10*y + x;
            if (!WhiteOnTop) {sq = 99 - sq;}
        }
        // Any click restarts LoopCnt, except while stepping through a game with >>.
        if (GameMode != SLIDING) {LoopCnt = 0;}
        // In position test mode a board click only shows that square's contents. A click off the
        // board leaves the mode. IgnoreMouseRelease stops the release from acting as a drop.
        if (TestMode == 2){ // Position test mode
            if (onBoard(sq)) {
                PositionMode = Board[sq];}
            else {TestMode = 0;}
            IgnoreMouseRelease = true;
            paint(g);
            return;
        }
        StartedClicking = true;
        TestMode = 0;
        if (DisplayType == ANALYSE) DisplayType = NORMAL;
        // When comments are shown, the first click clears them. A click outside the board is used
        // up by this and does nothing else.
        if (CommentsIdx > 0) {
            // clear comments
            clearComments("");
            if (Testing && HelpMode == 4) {HelpMode = 0;}
            if (x > 8 || y > 8) {
                IgnoreMouseRelease = true;
                return;
            }
        }
        if (DisplayType == 1 || DisplayType == 2) {
            // remove display string when 1st clicked
            DisplayType = 0;
            DisplayMsg = "";}
        if (!NormalBoard) {
            // non-standard board: only moves are handled
            if (GameMode == HUMAN_TO_MOVE && onBoard(sq)) {
                playHumanMove(sq, false);
            }
            return;
        }
        // Check for clicking on one of the main buttons at bottom
        if (mouseInArea(event, 590, 535, 50,15) && DisplayMode != 5 ) {
            if (DisplayMode == 6) {
                StartProgram = System.currentTimeMillis();
                DisplayMode = 0;
                Testing = !Testing;
                return;
            }
            var jtp = new JTextArea(getGameHistory(true,-2));
            var sp = new JScrollPane(jtp);
            jtp.setLineWrap(true);
            jtp.setWrapStyleWord(true);
            jtp.setFont (new Font ("courier", Font.PLAIN, 12));
            sp.setPreferredSize(new Dimension(30, 100));
            String input = JOptionPane.showInputDialog(null, sp, "Fun Chess ", JOptionPane.ERROR_MESSAGE);
            replayMoves(input, true);
            copyBoardToDisplay();
            paint(g);
            return;
        }
        // In DisplayMode 6 this clears the saved settings and game and reloads settings. Otherwise
        // it edits the position as FEN text, which is replayed.
        if (mouseInArea(event, 660, 535, 50,15) && DisplayMode != 5 ) {
            if (DisplayMode == 6) {
                prefs.put("settings", "");
                prefs.put("game", "");
                System.out.println("clear");
                getSettings();
                return;
            }
            var jtp = new JTextArea(buildFen(2));
            var sp = new JScrollPane(jtp);
            jtp.setLineWrap(true);
            jtp.setWrapStyleWord(true);
            jtp.setFont (new Font ("courier", Font.PLAIN, 12));
            sp.setPreferredSize(new Dimension(30, 100));
            String input = JOptionPane.showInputDialog(null, sp, "Fun Chess ", JOptionPane.ERROR_MESSAGE);
            replayMoves(input, true);
            copyBoardToDisplay();
            paint(g);
            return;
        }
        // Any other click leaves DisplayMode 6 without further action.
        if (DisplayMode == 6) {
            DisplayMode = 0;
            IgnoreMouseRelease = true;
            return;
        }
        if (isQueening(sq)) {
            // Clicking the promotion square cycles the promoted piece
            switch (Special[MoveNumber-1]){
                case 17 -> {Special[MoveNumber-1] = 18;Board[sq] = (byte)(blackToMove()?3:-3);}
                case 18 -> {Special[MoveNumber-1] = 19;Board[sq] = (byte)(blackToMove()?4:-4);}
                case 19 -> {Special[MoveNumber-1] = 20;Board[sq] = (byte)(blackToMove()?2:-2);}
                case 20 -> {Special[MoveNumber-1] = 17;Board[sq] = (byte)(blackToMove()?5:-5);}
            }
            copyBoardToDisplay();
            paint(g);
            return;
        }
        if (DisplayMode == 0) {
            // Check for clicking on one of the main buttons
            int x0 = 570;
            int y0 = 200;
            // The stop area is 140 px wide and so covers both the << and >> buttons below. While
            // auto-play modes 2, 3 or 5 run, a click there always stops play and never steps.
            if ((PlayMode==2||PlayMode==5||PlayMode==3) && mouseInArea(event,x0,y0,140,40)) {
                PlayMode = 0;
                stopAutoPlay();
                GameMode = HUMAN_TO_MOVE;
                DisplayMsg = "Stopped!";
                finished(false);
                copyBoardToDisplay();
                chooseDisplayMsg();
                paint(g);
                return;
            }
            // Button: <<
            if (MoveNumber > 0 && mouseInArea(event,x0,y0,65,40)) {
                String undone = MoveStr[MoveNumber-1];
                undoMove();
                setActualMoveStr();
                // The coach's search in undoMove may have written its own move in that slot, so >>
                // is given back the move taken back.
                ActualMoveStr[MoveNumber] = undone;
                chooseDisplayMsg();
                paint(g);
                return;
            }
            // Button: >>
            if (MoveNumber < EndMoveNumber && mouseInArea(event,x0+75,y0,65,40) ) {
                if (MoveNumber < EndMoveNumber) {
                    findNextMove(0, 1, ActualMoveStr[MoveNumber], g, 0);
                    // GameMode 11 keeps LoopCnt from being reset on the next click. With no return
                    // here, it also keeps the check at the end from treating this click as a board
                    // move.
                    GameMode = SLIDING;
                    MovedFrom = From[MoveNumber-1];
                    MovedTo = To[MoveNumber-1];
                    setHighlightSquares();
                    chooseDisplayMsg();
                }
            }
            // Button: resign
            else if (mouseInArea(event,x0,y0+60,140,40)) {
                // Resigning after a move has been played marks the game as altered. In auto-play
                // (GameMode 4) it ends play as a time-out instead.
                if (MoveNumber > 0) {AlteredGame = true;}
                if (GameMode == THINKING) {TimeLimitExceeded = true;}
                else {GameMode = COMP_TO_MOVE;}
                paint(g);
                return;
            }
            // Button: new game
            else if (mouseInArea(event,x0,y0+120,140,40)){
                // The current move is undone before a fresh game starts.
                undoMove();
                Chess.startGame();
                LoopCnt = 0;
                GameMode = HUMAN_TO_MOVE;
                AlteredGame = false;
                getHumanMoves();
                copyBoardToDisplay();
                chooseDisplayMsg();
                paint(g);
                return;
            }
            // Sound toggle button
            else if (mouseInArea(event,ControlsOffsetX+245,ControlsOffsetY+420,30,30)) {
                PlaySound = !PlaySound;
                DisplayMsg = "Sound " + (PlaySound ? "on" : "off");
                paint(g);
                return;
            }
            // Click on the variant name to switch it to none
            else if (mouseInArea(event,ControlsOffsetX+65,ControlsOffsetY+400,155,30) && Variation > 0) {
                Variation = 0;
                variationSettings(Variation, false);
            }
        }
        // Board options display mode
        else if (DisplayMode == 1) {
            int y0 = 585;
            int top = 190;
            if (mouseInArea(event,y0, top, 200, 30)) {
                // BoardType stays below 6 (DarkSquareImages.length), so it always indexes the
                // 6-entry highlight default tables.
                BoardType = (BoardType +1) % DarkSquareImages.length;
                // Changing the board resets both highlight colours to that board's defaults.
                HighlightMode = HighlightDefaults[BoardType];
                HighlightOther = HighlightDefaultOther[BoardType];
                paint(g);
                return;
            }
            if (mouseInArea(event,y0, top +40, 200, 30)) {
                PieceType = (PieceType + 1) % ImgPieces.length;
                paint(g);
                return;
            }
            if (mouseInArea(event,y0, top +80, 200, 30)) {
                BackgroundType = (BackgroundType + 1) % BackgroundImages.length;
                paint(g);
                return;
            }
            if (mouseInArea(event,y0, top + 120, 200, 30)) {
                ShowCoord = (ShowCoord + 1) % 3;
                paint(g);
                return;
            }
            if (mouseInArea(event,y0, top + 160, 200, 30)) {
                GridMode = (GridMode + 1) % 4;
                paint(g);
                return;
            }
            if (mouseInArea(event,y0, top + 200, 200, 30)) {
                WhiteOnTop = !WhiteOnTop;
                paint(g);
                return;
            }
            if (mouseInArea(event,y0, top + 240, 200, 30)) {
                HighlightMode = (HighlightMode + 1) % HighlightModeNames.length;
                DisplayMsg = (HighlightMode == 0 ? "No highlighting" :
                        "Highlight moves in " + HighlightModeNames[HighlightMode]);
                paint(g);
                return;
            }
        }
        // Choose variant
        else if (DisplayMode == 7) {
            int x0 = ControlsOffsetX+80;
            int y0 = ControlsOffsetY+150;
            for (int v = 0; v < Variations.length; v++) {
                if (mouseInArea(event,x0, y0+v*20, 200, 20) && GameMode != THINKING) {
                    // GameMode is 4 only while startGame runs and goes back to 0 afterwards. The
                    // GameMode != THINKING guard keeps one click from starting more than one variant.
                    GameMode = THINKING;
                    Variation = v;
                    startGame();
                    GameMode = HUMAN_TO_MOVE;
                    break;
                }
            }
            if (mouseInArea(event,ControlsOffsetX+65,ControlsOffsetY+400,155,30) && Variation > 0) {
                Variation = 0;
                variationSettings(Variation, false);
            }
        }
        else if (DisplayMode == 2) {
            int x0 = ControlsOffsetX + 162;
            int y0 = ControlsOffsetY + 140;
            // 1: play mode
            if (mouseInArea(event,555, 170, 215, 30)) {
                int pln = (PlayMode + 1) % 3;
                // Leaving auto-play first stops it before PlayMode changes.
                if (GameMode == THINKING) {
                    stopAutoPlay();
                }
                PlayMode = pln;
                if (PlayMode == 2) {LoopCnt = -20;}
                DisplayMsg = PlayModeNames[PlayMode];
                return;
            }
            // 2: display taken pieces
            if (mouseInArea(event,555, 224, 215, 30)) {
                ShowTaken = (ShowTaken + 1) % 4;
                chooseDisplayMsg();
                return;
            }
            // 3: slide mode
            if (mouseInArea(event,555, 270, 215, 30)) {
                SlideMode = (SlideMode + 1) % SlideModeNames.length;
                DisplayMsg = "";
                return;
            }
            if (mouseInArea(event,x0, y0 + 160, 60, 20)) {
                // If a time control is set, this click only clears it. Otherwise Level wraps 9 ->
                // 0, and level 0 allows 500 ms. Levels are shown 1-based.
                if (TimeIdx > 0) {TimeIdx = 0;}
                else {
                    Level = (Level + 1) % LevelMaxDepth.length;
                }
                DisplayMsg = "thinking time " + millisecToTime(LevelTimeAllowed[Level]);
                // A change made mid-game marks the game as altered. Before the first move it is
                // reported as a new-game setting instead.
                if (MoveNumber > 0) {AlteredGame = true;}
                else {Suggestion = "New game at level " + (Level + 1);}
                return;
            }
            if (mouseInArea(event,x0, y0 + 180, 60, 30)) {
                // Level wraps down 0 -> 9. A click with a time control set only clears it.
                if (TimeIdx > 0) {TimeIdx = 0;}
                else if (Level == 0) {Level = LevelMaxDepth.length-1;}
                else {Level--;}
                DisplayMsg = "thinking time " + millisecToTime(LevelTimeAllowed[Level]);
                if (MoveNumber > 0) {AlteredGame = true;}
                else {Suggestion = "New game at level " + (Level + 1);}
                return;
            }
            if (mouseInArea(event,ControlsOffsetX+65,ControlsOffsetY+400,155,30)){
                DisplayMode = 7; //Choose variant
            }
        }
        else if (GameMode == HUMAN_TO_MOVE || GameMode == CHECKMATE || GameMode == FINISHED) {
            // Time and setup changes are only accepted in game modes 0, 5 and 6.
            if (DisplayMode == 3) {
                // Time settings
                if (mouseInArea(event,565, 210, 200, 30)){
                    // Cycles through all 8 time controls. Choosing one ends any time-out state and
                    // returns to GameMode 0. BlackTime is in seconds, so 300 shows "5 mins".
                    TimeIdx = (TimeIdx + 1) % TimeControls.length;
                    TimeLimitExceeded = false;
                    GameMode = HUMAN_TO_MOVE;
                    resetTimers();
                    finished(false);
                    if (TimeIdx > 0) {
                        resetTimers();
                        DisplayMsg = "" + BlackTime/60 + " mins each";
                    }
                    else {DisplayMsg = "No time limit";}
                    return;
                }
                if (mouseInArea(event,565, 250, 200, 30) && TimeIdx > 0) {
                    TimeNumMovesIdx = (TimeNumMovesIdx + 1)
                            % TimeNumMovesChoices.length;
                    return;
                }
                if (mouseInArea(event,565, 290, 200, 30) && TimeIdx > 0) {
                    // TimeInc indexes the 7-entry TimeIncrements table on its own, so it runs 0,
                    // 2, ..., 60 secs regardless of TimeIdx.
                    TimeInc = (TimeInc + 1) % TimeIncrements.length;
                    DisplayMsg = "add " + TimeIncrements[TimeInc] +" secs per move";
                    return;
                }
                if (mouseInArea(event,605, 350, 70, 20) && TimeIdx > 0) {
                    TimeIdx = 0;
                    TimeInc = 0;
                    TimeNumMovesIdx = 0;
                    DisplayMsg = "Cancelled time settings";
                    DisplayMode = 0;
                    return;
                }
            }
            else if (DisplayMode == 4) {  // Setup board
                int x0 = 585;
                int y0 = 250;
                if (mouseInArea(event,x0, y0, 30, 30)) {
                    SetUpPiece = 1;}
                else if (mouseInArea(event,x0 + 40, y0, 30, 30)) {
                    SetUpPiece = 3;}                          // bishop
                else if (mouseInArea(event,x0 + 80, y0, 30, 30)) {
                    SetUpPiece = 4;}                          // rook
                else if (mouseInArea(event,x0, y0 + 40, 30, 30)) {
                    SetUpPiece = 2;}                          // knight
                else if (mouseInArea(event,x0 + 40, y0 + 40, 30, 30)) {
                    SetUpPiece = 5;}                          // queen
                else if (mouseInArea(event,x0 + 80, y0 + 40, 30, 30)) {
                    SetUpPiece = 6;}
                else if (mouseInArea(event,x0, y0 + 80, 30, 30)) {
                    clearBoard();}
                else if (mouseInArea(event,x0 + 40, y0 + 80, 30, 30)) {
                    SetUpPiece = 0;}                          // delete
                else if (mouseInArea(event,x0 + 80, y0 + 80, 30, 30)) {
                    SetUpColour = (SetUpColour == 0 ? 1 : 0);}       // colour
                else if (mouseInArea(event,496, 430, 60, 60)) {   // x,y,w,h
                    swapSides();}                             // flip
                else if (mouseInArea(event,x0, y0 + 140, 130, 30)) {
                    WCCS = !WCCS;}
                else if (mouseInArea(event,x0, y0 + 170, 130, 30)) {
                    WCCL = !WCCL;}
                else if (mouseInArea(event,x0, y0 + 200, 130, 30)) {
                    BCCS = !BCCS;}
                else if (mouseInArea(event,x0, y0 + 230, 130, 30)) {
                    BCCL = !BCCL;}
                else if (onBoard(sq)){    // pick up piece
                    MovedFrom = sq;
                }
                copyBoardToDisplay();
                paint(g);
                return;
            }
            else if (DisplayMode == 5) {
                // Help menu on right is clicked
                final int x0 = 585;
                final int y0 = HelpModeNamesY;
                for (int h = 0; h < HelpModeNames.length; h++) {
                    // Rows are 20 px apart but 30 px tall, so they overlap and the lowest h wins.
                    // With HelpModeNamesY 175, row h spans y 155+20h to 185+20h, so a click at
                    // y=180 hits rows 0 and 1 and selects 0.
                    if (mouseInArea(event,x0, y0 - 20 + (20*h), 200, 30)) {
                        HelpMode = h;
                        getHumanMoves();
                        paint(g);
                        // Helping "nothing" also drops the highlighted move squares.
                        if (HelpMode == 0) {
                            MovedFrom = 0;
                            MovedTo = 0;
                        }
                        setHighlightSquares();
                        chooseDisplayMsg();
                        return;
                    }
                }
                if (mouseInArea(event,552, 265, 200, 30)) {
                    // Skips 0, so the coaching highlight always runs over colours 1..5.
                    HighlightOther = (HighlightOther + 1) % HighlightModeNames.length;
                    if (HighlightOther == 0) {HighlightOther++;}
                    DisplayMsg = (HighlightOther == 0 ? "No highlighting" :
                            "coaching highlight in " + HighlightModeNames[HighlightOther]);
                    paint(g);
                    return;
                }
                final int by = HelpButtonNamesY;
                if (mouseInArea(event,x0, by, 95, 30)) {
                    clearComments("");
                    if (MoveNumber <= 0) {
                        addComment(true, -9999, "Play not started");
                    } else {
                        addComment(true, -9999, showExpectedPlay(MoveNumber-1));
                    }
                    paint(g);
                    return;
                }
                if (mouseInArea(event,x0, by+40, 95, 30)) {
                    int savedWeight = Weighting[Set][W_Rnd];
                    Weighting[Set][W_Rnd] = 0;
                    clearComments("");
                    initSearch();
                    TestMode = 4;
                    scoreAllMoves();
                    Weighting[Set][W_Rnd] = savedWeight;
                    paint(g);
                    return;
                }
                if (mouseInArea(event,x0, by+80, 95, 30)) {
                    clearComments("");
                    analyseBoard();
                    scoreBoard(true);
                    paint(g);
                    return;
                }
                if (mouseInArea(event,x0, by+120, 95, 30) && Testing){
                    analyseGame(4);
                    paint(g);
                    return;
                }
                if (mouseInArea(event,x0, by+160, 95, 30) && Testing) {
                    showDepthScores(false);
                    paint(g);
                    return;
                }
                if (mouseInArea(event,x0, by+200, 95, 30) && Testing) {
                    initBoardCounts();
                    TestMode = 2;
                    PositionMode = 0;
                    BoardType = 0;
                    replayMoves("position", false);
                    paint(g);
                    return;
                }
                // Outside Testing, other clicks in the help panel only repaint.
                if (!Testing) {
                    paint(g);
                }
                else {

                    if (mouseInArea(event,x0+100, by, 95, 30)) {
                        reverseBoardPerspective();
                        paint(g);
                        return;
                    }
                    if (mouseInArea(event,x0+100, by+40, 95, 30)) {
                        clearComments(SideNames[SideToMove] + " opening moves:");
                        initSearch();
                        TestMode = 9;
                        findNextMove(0, 2, "", g, 0);
                        initSearch();
                        GameMode = HUMAN_TO_MOVE;
                        paint(g);
                        return;
                    }
                    if (mouseInArea(event,x0+100, by+80, 95, 30)) {
                        // Replays a fixed opening, then times one computer move under TestMode 6.
                        // Test mode is cleared afterwards.
                        replayMoves("1. Nf3 Nf6 2. Nc3 e6 3. e3 Bb4 4. Bc4 Nc6 5. O-O Bxc3 6. dxc3 O-O", false);
                        TimeStart = System.currentTimeMillis();
                        TimeLimitExceeded = false;
                        PlayMode = 3;
                        TestMode = 6;
                        playCompMove(g, false, "");
                        TestMode = 0;
                        decideTimeAllowed(false);
                        paint(g);
                        return;
                    }
                    if (mouseInArea(event,x0+100, by+120, 95, 30)) {
                        // prepMoves returns the first move and nextMove the next one, and 0 ends
                        // the list. Each move's score is found by matching it in
                        // FirstMove[0..FirstIdx-1]. The counter advances even if there is no match.
                        int eachmove = prepMoves(0, 0, 0, false);
                        int move = 1;
                        clearComments("");
                        addComment(true, -9999, "Mvv move scores:");
                        while (eachmove > 0) { // loop through possible moves
                            for (int m = 0; m < FirstIdx; m++) {
                                if (FirstMove[m] == eachmove) {
                                    addComment(true, -9999,move + ") " +
                                          prettyFormat(FirstMoveStr[m]) +
                                          " = " + FirstMoveScr[m]);
                                    break;
                                }
                            }
                            eachmove = nextMove(1, 0, eachmove);
                            move++;
                        }
                    }
                }
            }
        }
        // Only GameMode 0 turns a board click into a human move.
        if (GameMode == HUMAN_TO_MOVE) {
            if (onBoard(sq)) {
                // Human to make a move
                playHumanMove(sq, false);
            }
        }
    }

    private void showDepthScores(boolean toConsole) {
        if (toConsole) {
            println("Move         " +
                       "1)      2)      3)      4)");
        }
        else {
            addComment(true, -9999,"Move         " +
                       "1)      2)      3)      4)");
        }
        // Prints entries up to and including the first empty string, which ends the list, and
        // stops before a null one (no search yet). 500 matches the array size.
        for (int m=0;m<500;m++){
            if (MoveDepthScores[m] == null) {break;}
            if(toConsole){println(MoveDepthScores[m]);}
            else {addComment(true, -9999,MoveDepthScores[m]);}
            if (MoveDepthScores[m].equals("")){break;}
        }
        if (!toConsole) {addComment(true, -9999, "Moves in MVV/LVA order");}
    }

    public static boolean playSound() {
        // Stays silent in PlayMode 2 ("Let me finish the game").
        return PlaySound && PlayMode != 2;
    }

    /**
     * Console output appears only when Testing is on.
     */
    private void print(String txt) {
        if (Testing) {System.out.print(txt);}
    }

    private void println(String txt) {
        if (Testing) {System.out.println(txt);}
    }

}  // End of class chess
