import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.prefs.Preferences;

@SuppressWarnings("serial")
public class chess extends Panel implements Runnable, MouseListener {

	Thread t;
	static String Version = "21.0";  
	static String Name    = "Fun Chess";  


	static boolean Testing = false; 
	static boolean JustEngine = false; 

	static char[] PieceCodes = { '-', 'P', 'R', 'N', 'B', 'Q', 'K' } ;
	static String[] PieceShortCodes = { "k", "q", "b", "n", "r", "p", "+" ,"P", "R", "N", "B", "Q", "K" } ;
	String[] QueeningTypes = { "n", "b", "r", "q" } ;

	static boolean MoveFromScreen = false ;
	static String MoveMatches = "" ;

	static byte Board[] = new byte[100] ;
	static int SideToMove = 0;
	static String SideNames[]={  "White", "Black" };
	static int TimeIdx = 0 ;
	/**
	 * Seconds per side; index 0 means untimed.
	 */
	static int TimeControls[] = { 0, 300, 600, 900, 1200, 1800, 3600, 5400} ; 

	static boolean CreatedScreen = false;
	static int[][] AttackedSquares = new int[3][100] ;
	static int From[]     = new int[500] ;
	static int To[]       = new int[500] ;
	static byte Taken[]   = new byte[500];
	static int Dir[]      = new int[500] ;
	static String MoveStr[] = new String[500] ;
	static String ActualMoveStr[] = new String[500] ;
	static int Special[]    = new int[500] ; // promotion: 17 onwards gives the new piece type
	static int Check[]     = new int[500] ; // index into CheckNames: 0 none, 1 check, 2 mate
	static byte PieceMoved[] = new byte[500] ;  
	static String PvMoves[]  = new String[500] ; // Best Line
	static String CheckNames[] = { "", "+", "#", "0-0" } ;
	static int FirstMove  [] = new int[500] ; // from * 10000 + to * 100 + ..., count in FirstIdx
	static int FirstIdx = 0 ; 
	static int GameMode = 0;

	static int OtherSide = 1 ;
	static int CompSide  = 1 ;

	static int MoveNumber = 0 ;
	static int Variation = 0 ;
	static int HelpMode = 0 ;  
	static boolean TestModeStdout = false ;	

	static int BlackCastled = 0 ; static int WhiteCastled = 0 ;
	static boolean WCCS = true  ; static  boolean WCCL = true ;
	static boolean BCCS = true  ; static boolean BCCL = true ;

	static int MovedFrom = 0 ;
	static int MovedTo = 0 ;
	static Random RndNumbers = new Random((int) TimeStart % 100000);
	static int OldScore = 0 ;
	static int CommentsIdx = 0;

	static int Level = 5 ;

	static int W_P_MPP = 99 ;
	static int W_P_PPP = 99 ;
	static int W_P_OPP = 99 ;
	static int W_P_Blk = 99 ;
	static int W_P_Likely = 99 ;
	static int W_P_Free = 99 ;
	static int W_P_MajP = 99 ;
	static int W_P_Maj = 99 ;
	static int W_P_Majority = 99 ;
	static int W_Castled = 99 ;
	static int W_OpenFiles = 99 ;
	static int W_RooksOnOpenFiles = 99 ;
	static int W_QueeningChances = 99 ;
	static int W_AdvPawns = 99 ;
	static int W_NullMoves = 99 ;
	static int W_SimpleScoring = 99 ;
	static int W_Test = 99 ;
	static int W_AttackKandQ = 99 ;
	static int W_PawnGrab = 99 ;
	static int W_UseHash = 99 ;
	static int W_HolePos = 99 ;
	static int W_IsolatedPawn = 99 ;
	static int W_PawnIslands = 99 ;
	static int W_KeepKingBack = 99 ;
	static int W_SameSq = 99 ;
	static int W_OpposingBishops = 99 ;
	static int W_SetApproach = 99 ;
	static int W_SetPiecePos = 99 ;
	static int W_IsSupported = 99 ;
	static int W_IsIsolated = 99 ;
	static int W_IsDoubled = 99 ;
	static int W_IsPassed = 99 ;
	static int W_IsProtected = 99 ;
	static int W_PPP = 99 ;
	static int W_IsOpen = 99 ;
	static int W_IsHalfOpen = 99 ;
	static int W_AdvPP = 99 ;
	static int W_FreePP = 99 ;
	static int W_NearPP = 99 ;
	static int W_WeakPawns = 99 ;
	static int W_PieceMult = 99 ;
	static int W_Space = 99 ;
	static int W_TooAdvanced = 99 ;
	static int W_BlockedBishop = 99 ;
	static int W_ConnectedRooks = 99 ;
	static int W_PieceDefended = 99 ;
	static int W_Mobility = 99 ;
	static int W_KnightMobility = 99 ;
	static int W_DevAllPieces = 99 ;
	static int W_AttackBaseP = 99 ;
	static int W_BlockedPawn = 99 ;
	static int W_PawnChain = 99 ;
	static int W_TwoBishops = 99 ;
	static int W_Rnd = 99 ;
	static int W_Centre = 99 ;
	static int W_Colour = 99 ;
	static int W_DoubledPawns = 99 ;
	static int W_KingSpace = 99 ;
	static int W_OpeningBook = 99 ;
	static int W_UseMvvLva = 99 ;
	static int W_UseExtensions = 99 ;
	static int W_UseAlphaBeta = 99 ;
	static int W_OneGoodMove = 99 ;
	static int W_AnalysisDepth = 99 ;
	static int W_CheckForMate = 99 ;

	static int Set = 0 ; // which set of weightings to use - range 0..1
	static int[][] Weighting = new int[2][80] ;

	Image OffScreenImage = createImage(width, height);
	static Graphics g = null;
	static int width = 800, height = 610 ; 
	static int[] HighlightSquares = new int[50] ; static int HighlightIdx = 0 ;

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

		InitAllData mythread2 = new InitAllData() ; // thread number 2
		mythread2.start();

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

	private static Preferences prefs;

	private int rnd(int j) {
		// Returns 0..j-1, or always 0 when the random weighting is off. j must not be 0.
		if (Weighting[Set][W_Rnd] == 0 ) { return (0) ; }
		return ( Math.abs(RndNumbers.nextInt() % j) ); 
	}

	private void addHightlightSquare(int sq) {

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

		int temp0 = 0 ; int temp1 = 0 ; int temp2 = 0 ;
		int temp3 = 0 ; int temp4 = 0 ; int temp5 = 0 ; 
		int temp8 = 0 ; int j = 0 ;
		String moveXX = "" ;

		HighlightIdx = 0 ; 

		if (MovedFrom == 0) { MovedTo = 0 ; }
		addHightlightSquare(MovedFrom > 0 ? MovedFrom : 0 ) ; 
		// 1 rather than 0 when there is no target, because duplicates are rejected. Two 0s would
		// fill only slot 0, and the next square added would land in slot 1 and be drawn as part of
		// the last move.
		addHightlightSquare(MovedTo > 0 ? MovedTo : 1 ) ; 

		if (GameMode != 0 ) { return ; }

		if (HelpMode == 1) { // all player moves
			prepMoves(0,0,1,true) ; 
			// With no own piece selected, if every legal move starts from one square, that piece
			// is selected automatically.
			if (ourPiece(MovedFrom) == false) {
				temp8 = 1 ;
				// FirstMove packs from * 10000 + to * 100 + extra. For example, 12 to 32 is 123200
				// + extra, so / 10000 gives 12 and / 100 % 100 gives 32.
				temp3 = FirstMove[0] / 10000 ; // from square

				for (j = 1 ; j < FirstIdx ; j++) { 
					if ( FirstMove[j] / 10000 != temp3 ) { temp8++  ; break ; } 
				}
				if (temp8 == 1) { MovedFrom = temp3 ; } // only one peice can move
			}

			if ( ourPiece(MovedFrom) ) { // to's of this piece
				for (j = 0 ; j < FirstIdx ; j++) { 
					if ( FirstMove[j] / 10000 == MovedFrom ) { addHightlightSquare(  FirstMove[j] / 100 % 100 ) ; }
				}

			}
			else { 
				for (j = 0 ; j < FirstIdx ; j++) { 
					temp3 = FirstMove[j] / 10000 ; // from square
					if ( ourPiece(temp3) ) { addHightlightSquare(temp3) ; }
				}
			}
		} // end player moves
		else if (HelpMode == 2 || HelpMode == 3 ) { // best move only 

			// moveXX is still "" here, so the best line stored for the previous move is tried
			// first. It needs a trailing space and a second token.
			if (moveXX.matches("^.*[a-h][0-9].*[a-h][0-9].*") == false) {
				if (MoveNumber > 0  && PvMoves[MoveNumber - 1] != null   && PvMoves[MoveNumber -1].matches("^.*[a-h][0-9].*[a-h][0-9].* ") ) { 
					String[] parts = PvMoves[MoveNumber -1].split(" ") ; 
					if (parts.length >= 2) { moveXX = parts[1] ; }
				}
			}
			if (moveXX.matches("^.*[a-h][0-9].*[a-h][0-9].*") == false) {
				// The best move is put on only to read its string, then taken off so the board is
				// unchanged.
				findNextMove(0,3.0,"",g,0) ; moveXX = putOnBestMove() ; takeOffMove() ;
			}

			for (j = 11 ; j <= 88 ; j++) {
				// Matches an optional piece letter, this from square, an optional separator and a
				// two-character target.
				if ( moveXX.matches("^.?" + getCoord(j) + ".?..$" )  ) { addHightlightSquare(j) ; }
				if (HelpMode == 3 && moveXX.matches("^.?...?" + getCoord(j) + "$") ) { addHightlightSquare(j) ; }
			}

		}
		else if (HelpMode == 4) { // pieces attacked more often than defended
			// Attack counts are refreshed before comparing. A piece is flagged when the opponent
			// attacks it more often than our side defends it.
			initBoardCounts() ;
			for (j = 11 ; j <= 88 ; j++) { 
				if (ourPiece(j)  && AttackedSquares[SideToMove][j] < AttackedSquares[OtherSide][j]) { addHightlightSquare(j) ;  }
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

		if (style == 0 ) { return (  fen + (whiteToMove() ? "w" : "b") ) ;	 }
		fen += " " + (whiteToMove() ? "w" : "b") ;
		if (style != 2) { return (fen) ; }

		fen += " " + (WCCS ? "K" : "" ) + (WCCL ? "Q" : "" )  + ( BCCS ? "k" : "" ) + ( BCCL ? "q" : "" ) + ( (!WCCS && !WCCL && !BCCS && !BCCL) ? "-" : "" ) ;

		jj = 0 ;
		// Stays 0 when no pawn move or capture is in the history.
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
			// With the promotion bit set, a non-promotion gives "". Otherwise sp 17..20 picks n,
			// b, r or q.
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

		int j = 1 ;
		int cnt = 0 ;
		// Fewer than two moves give 0. The loop steps by two so it counts only one side's moves.
		if (MoveNumber < 2) { return (0) ; }
		if (     (col == 1            && PieceMoved[1] > 0)
				|| (col == 0            && PieceMoved[1] < 0) ) { j++ ; }

		for (; j <= MoveNumber ; j = j + 2) {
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
				str +=   " " + String.format(" %-8s",  getMoveStr(dp,j)   +  CheckNames[Check[j-1]] ) ; 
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

}
