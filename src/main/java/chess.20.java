import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * AWT panel that both draws and takes mouse input. State is static and shared through the single
 * Chess instance.
 */
public class chess extends Panel implements Runnable, MouseListener {

    static chess Chess = new chess();

    private static Preferences prefs; // save settings and game

    // Settings and play modes
    static boolean Testing = false;
    static String Suggestion = "";
    static boolean IgnoreMouseRelease = false; // used to cancel drag/drop processing
    static int SlideMode = 1;
    static String[] SlideModeNames = {"Not at all", "Quickly", "Slowly"};
    static int ShowTaken = 1;

    // Chess board
    static byte[] Board = new byte[100];
    static int SideToMove = 0;
    static String[] SideNames = {"White", "Black"};

    // Chess clock
    static int BlackTime = 5*60; // thinking time, start black with 5 mins
    static int TimeIdx = 0;    // default, no time limits
    /**
     * Values are seconds, so 5*60 = 300 is 5 minutes. Index 0 means no clock.
     */
    static int[] TimeControls = {0, 5*60, 10*60, 15*60, 20*60, 30*60, 60*60, 90*60}; // 0 = none
    static int[] TimeIncrements = {0, 2,   5,    10,   20,    30,    60}; // secs per move
    static int TimeInc = 0;
    static int TimeNumMovesIdx = 0;
    static int[] TimeNumMovesChoices = {0, 10, 20, 30, 40, 50, 60}; // num of moves to get

    // Board position setup
    static int SetUpPiece = 1;
    static int SetUpColour = 0;

    // Record of game and variations
    static boolean AlteredGame = false;
    static boolean PlaySound = true;
    static boolean NormalBoard = true;
    static boolean StartedClicking = false;
    /**
     * Game record arrays cap a game at 500 stored moves.
     */
    static int[] From        = new int[500];
    static int[] To          = new int[500];
    static String[] ActualMoveStr = new String[500];
    static int[] Special     = new int[500];
    static int[] FirstMove = new int[500]; // used by the move score listing
    static String[] FirstMoveStr = new String[500];
    static int[] FirstMoveScr = new int[500];
    static int FirstIdx = 0;
    static String[] MoveDepthScores = new String[500];

    // Game mode and settings
    static int GameMode = 0;
    static int DisplayMode = 0;
            // 0: main buttons, 1: board settings, 2: game settings,
            // 3: time settings, 4: setup, 5: help offers, 7: variants
    static int MoveNumber = 0;
    static int EndMoveNumber = 0;
    static int Variation = 0;

    // Help
    static int HelpButtonNamesY = 322;
    static String[] HelpModeNames = {"- nothing", "- all legal moves", "- best piece to move",
        "- best move", "- pieces in danger", "- only if bad move","- computer's thoughts", "- comments"};
    static int HelpModeNamesY = 175;
    static int HelpMode = 0;
    static int TestMode = 0;
    static int PositionMode = 0;

    // Board settings
    static int ShowCoord = 0;

    static boolean WCCS = true;
    static boolean WCCL = true;
    static boolean BCCS = true;
    static boolean BCCL = true;
    static double TimeStart = System.currentTimeMillis();
    static double StartProgram = System.currentTimeMillis();
    static boolean TimeLimitExceeded = false;
    static int MovedFrom = 0;
    static int MovedTo = 0;
    static int LoopCnt = 0;
    static int DisplayType = 0;
    static String DisplayMsg = "";
    static int PlayMode = 0;
    String[] PlayModeNames = {"You vs me", "Just a board", "Let me finish the game"};
    static int CommentsIdx = 0;
    static int Level = 5;
    /**
     * The two tables run parallel and are indexed by Level 0..9. Times are in milliseconds.
     */
    static int[] LevelMaxDepth = {1, 2, 4, 5, 6, 12, 14, 14, 14, 18};
    static int[] LevelTimeAllowed = {500, 1000, 1000, 1000, 3000, 5000, 10000, 20000, 30000, 60000};
    static int W_Rnd = 99;
    static int Set = 0;
    static int[][] Weighting = new int[2][80];
    static Graphics g;
    static int BoardOffset = 10;
    static int SqSize = 60;
    static int ControlsOffsetX = 498;
    static int ControlsOffsetY = 30;
    static int PieceType = 0;
    /**
     * PieceType cycles over these 5 image sets.
     */
    static Image[][] ImgPieces = new Image[5][15];
    static boolean WhiteOnTop = false;
    static int GridMode = 3;
    static Image[] DarkSquareImages = new Image[5];
    static int BoardType = 2;
    static int[] HighlightDefaults = {4, 4, 3, 3, 2, 2};
    static int[] HighlightDefaultOther = {3, 3, 4, 5, 3, 3};
    static Image[] BackgroundImages = new Image[6];
    static int BackgroundType = 1;
    /**
     * Starts with BoardType 2, giving highlight 3 (yellow) and coaching highlight 4 (red).
     */
    static int HighlightMode = HighlightDefaults[BoardType];
    static int HighlightOther = HighlightDefaultOther[BoardType];
    static final String[] HighlightModeNames = {"", "black", "white", "yellow", "red", "green"};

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
        if (GameMode != 11) {LoopCnt = 0;}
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
        DisplayType = 0;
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
            if (GameMode == 0 && onBoard(sq)) {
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
                GameMode = 0;
                DisplayMsg = "Stopped!";
                finished(false);
                copyBoardToDisplay();
                chooseDisplayMsg();
                paint(g);
                return;
            }
            // Button: <<
            if (MoveNumber > 0 && mouseInArea(event,x0,y0,65,40)) {
                undoMove();
                setActualMoveStr();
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
                    GameMode = 11;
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
                if (GameMode == 4) {TimeLimitExceeded = true;}
                else {GameMode = 1;}
                paint(g);
                return;
            }
            // Button: new game
            else if (mouseInArea(event,x0,y0+120,140,40)){
                // The current move is undone before a fresh game starts.
                undoMove();
                Chess.startGame();
                LoopCnt = 0;
                GameMode = 0;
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
            int x0 = 665;
            int y0 = 585;
            int top = 190;
            if (mouseInArea(event,y0, top, 200, 30)) {
                // BoardType stays below 5 (DarkSquareImages.length), so it always indexes the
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
                if (mouseInArea(event,x0, y0+v*20, 200, 20) && GameMode != 4) {
                    // GameMode is 4 only while startGame runs and goes back to 0 afterwards. The
                    // GameMode != 4 guard keeps one click from starting more than one variant.
                    GameMode = 4;
                    Variation = v;
                    startGame();
                    GameMode = 0;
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
                if (GameMode == 4) {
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
        else if (GameMode == 0 || GameMode == 5 || GameMode == 6) {
            // Time and setup changes are only accepted in game modes 0, 5 and 6.
            if (DisplayMode == 3) {
                // Time settings
                if (mouseInArea(event,565, 210, 200, 30)){
                    // Cycles through all 8 time controls. Choosing one ends any time-out state and
                    // returns to GameMode 0. BlackTime is in seconds, so 300 shows "5 mins".
                    TimeIdx = (TimeIdx + 1) % TimeControls.length;
                    TimeLimitExceeded = false;
                    GameMode = 0;
                    resetTimers();
                    finished(false);
                    if (TimeIdx > 0) {
                        resetTimers();
                        DisplayMsg = "" + (int)(BlackTime/60) + " mins each";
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
                if (mouseInArea(event,600, 350, 70, 20) && TimeIdx > 0) {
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
                    String s = "Expected :";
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
                        GameMode = 0;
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
                        // FirstMove[1..FirstIdx]. The counter advances even if there is no match.
                        int eachmove = prepMoves(0, 0, 0, false);
                        int move = 1;
                        clearComments("");
                        addComment(true, -9999, "Mvv move scores:");
                        while (eachmove > 0) { // loop through possible moves
                            for (int m = 1; m <= FirstIdx; m++) {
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
        if (GameMode == 0) {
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
        // Prints entries up to and including the first empty string, which ends the list. 500
        // matches the array size.
        for (int m=0;m<500;m++){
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
}
