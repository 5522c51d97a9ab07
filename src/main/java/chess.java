import java.awt.Panel;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Scanner;
import java.util.prefs.Preferences;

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
    * Promotion choices as lowercase letters, ordered from knight up to queen.
    */
   String[] QueeningTypes = {"n", "b", "r", "q"};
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
     0, -28, -12, -8, -8, -8, -8, -12, -30, 0,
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

   static String CheckNames[] = {"", "+", "#", "0-0"};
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
   static final int STALEMATE = 6;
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
    "Dunsany|Black must remove all white pawns while black must checkmate the white king. White cannot promote." +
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
   static Random RndNumbers = new Random((int)TimeStart % 100000);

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
}  // End of class chess
