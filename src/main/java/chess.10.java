import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener {

  static String Version = "21.0";

  static int[] WhitePieceCnt = {0, 0, 0, 0, 0, 0, 0};
  static int[] BlackPieceCnt = {0, 0, 0, 0, 0, 0, 0};

  static int SlideMode = 1;

  static byte[] Board = new byte[100];
  static boolean NormalBoard = true;
  static int[][] AttackedSquares = new int[3][100];
  static byte[] Taken = new byte[500];

  static int GameMode = 0;
  static int DisplayMode = 0;
  static int MoveNumber = 0;
  static int ShowCoord = 0;
  static int LoopCnt = 0;

  // drawing aids
  Font Tr14_Font = new Font ("TimesRoman", Font.BOLD, 14);
  Font Tr12_Font = new Font ("TimesRoman", Font.PLAIN, 12);

  static Color ColDarkGray = new Color (0x33, 0x33, 0x33);

  static int BoardOffset = 10;

  static int SqSize = 60;

  static Image ImgTitle;

// pieces
  static int PieceType = 0;
  static Image[][] ImgPieces = new Image[5][15];

// board
  static boolean WhiteOnTop = false;

  static int GridMode = 3;
  static Image[] DarkSquareImages = new Image[5];
  static Image[] LightSquareImages = new Image[5];
  static int BoardType = 2;

// background
  static Image [] BackgroundImages = new Image[6];
  static int BackgroundType = 1;

// highlight to the side
  static int HighlightMode = chess.HighlightDefaults[chess.BoardType];
  static int HighlightOther = chess.HighlightDefaultOther[chess.BoardType];
  static Color[] HighlightColour = new Color [] {Color.black, Color.black, Color.white, Color.yellow, Color.red, Color.green};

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

    if (GameMode != 0)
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
          return;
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

    if (GameMode != 11)
      return;

    // Codes outside -6..6 would index past the 15-column ImgPieces row, so the slide is skipped
    // and play goes straight to mode 8.
    if (SlideMode == 0 || StartPiece < -6 || StartPiece > 6) {
      GameMode = 8;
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
      GameMode = 8;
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
}
