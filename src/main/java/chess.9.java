import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener {

    // options
    static boolean Testing = false;

    // Piece counts, dynamic
    static int[] PieceCntInit = { 0, 8, 2, 2, 2, 1, 1 };
    static int[] PieceCntWhiteCopy = new int[7];
    static int[] PieceCntBlackCopy = new int[7];

    static int SlideMode = 1;
    static String[] SlideModeNames = { "Not at all", "Quickly", "Slowly" };

    static int ShowTaken = 1;
    static String[] ShowTakenNames = { "Nothing", "Pieces taken", "Pawn count", "Full commentary" };

    // Standard Board is :
    //    0  1  2  3  4  5  6  7  8  9
    //   10 11 12 13 14 15 16 17 18 19
    //   20 21 22 23 24 25 26 27 28 29
    //   30 31 32 33 34 35 36 37 38 39
    //   40 41 42 43 44 45 46 47 48 49
    //   50 51 52 53 54 55 56 57 58 59
    //   60 61 62 63 64 65 66 67 68 69
    //   70 71 72 73 74 75 76 77 78 79
    //   80 81 82 83 84 85 86 87 88 89
    //   90 91 92 93 94 95 96 97 98 99
    static byte[] Board = new byte[100];

    static int TimeIdx = 0;
    /**
     * These are seconds, indexed by TimeIdx; entry 0 means no time control.
     */
    static int[] TimeControls = { 0, 300, 600, 900, 1200, 1800, 3600, 5400 };   // seconds
    static int[] TimeIncrements = { 0, 2, 5, 10, 20, 30, 60 };
    static int TimeInc = 0;
    static int TimeNumMovesIdx = 0;
    static int[] TimeNumMovesChoices = { 0, 10, 20, 30, 40, 50, 60 };
    static int SetUpColour = 0; // 0 = Black, 1 = White
    static boolean NormalBoard = true;
    static int[] BoardDisplay = new int[100];
    static int SideToMoveForDisplay = 0;

    static int[] Check = new int[500];

    static int GameMode = 0;

    static int DisplayMode = 0;
    static int MoveNumber = 0;
    static int EndMoveNumber = 0;
    static int Variation = 0;

    static String[] HelpButtonNames = { "Expected play", "Score moves", "Evaluate", "Analyse game", "Level scores", "Positioning", "Reverse", "Opening score", "test", "Mvv score" };
    static int HelpButtonNamesY = 322;
    /**
     * There is one text x offset per entry of HelpButtonNames, so both arrays must stay the same
     * length.
     */
    static int[] HelpButtonOffset = { 6, 9, 20, 4, 9, 11, 18, 3, 30, 11 };
    static String[] HelpModeNames = { "- nothing", "- all legal moves", "- best piece to move", "- best move", "- pieces in danger", "- only if bad move", "- computer's thoughts", "- comments" };
    static int HelpModeNamesY = 175;

    static int HelpMode = 0;
    static int TestMode = 0;
    static int ShowCoord = 0;  // 0 = no text, 1 = coordinate ids, otherwise numbers
    static boolean WCCS = true;
    static boolean WCCL = true;
    static boolean BCCS = true;
    static boolean BCCL = true;

    static int MovedFrom = 0;
    static int MovedTo = 0;

    static int LoopCnt = 0;

    static int PlayMode = 0;

    static int Level = 5;

    // Drawing and user interface stuff
    Font Im28_Font = new Font("Impact", Font.BOLD, 28);
    Font Tr14_Font = new Font("TimesRoman", Font.BOLD, 14);
    Font Tr16_Font = new Font("TimesRoman", Font.BOLD, 16);
    Font Tr20_Font = new Font("TimesRoman", Font.BOLD, 20);
    Font Tr12_Font = new Font("TimesRoman", Font.PLAIN, 12);

    static Color ColDarkGray = new Color(51, 51, 51);
    static Color BoardTextCol = new Color(102, 102, 102);
    static Color TxtCol = Color.black;

    static int BoardOffset = 10;
    static int SqSize = 60;
    static int ControlsOffsetX = 498;
    static int ControlsOffsetY = 30;
    static Image ImgTitle;
    static Image ImgClock;
    static Image ImgBrain;
    static Image ImgTick;
    static Image ImgCross;
    static Image ImgComp;
    static Image ImgMan;
    static Image ImgExpandIn;

    static int PieceType = 0;
    static Image[][] ImgPieces = new Image[5][15];
    static boolean WhiteOnTop = false;

    static Image[] DarkSquareImages = new Image[5];
    static Image[] LightSquareImages = new Image[5];
    static int BoardType = 2;

    // Highlighting -----------------------------------------------------
    static int HighlightMode = chess.HighlightDefaults[chess.BoardType];
    static int HighlightOther = chess.HighlightDefaultOther[chess.BoardType];
    /**
     * This array is indexed by HighlightMode and HighlightOther; the value 0 turns highlighting
     * off, so entry 0 is never used for drawing.
     */
    static Color[] HighlightColour = { Color.black, Color.black, Color.white, Color.yellow, Color.red, Color.green };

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
                        if ((GameMode == 11) && (sqi == MovedFrom || sqi == MovedTo)) {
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
        if (((PlayMode == 2) && (GameMode != 0)) || (PlayMode == 3) || (PlayMode == 5)) {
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
        if (HighlightMode > 0) {
            g.setColor(HighlightColour[HighlightOther]);
            g.drawRect(x + 2, y + 2, 26, 26);
        }
    }
}
