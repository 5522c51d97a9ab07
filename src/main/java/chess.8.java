import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener {
    static int[] PieceValues = { 0, 1, 5, 3, 3, 9, 1000 };
    static int[][] PieceDir = {
        { 0 }, { 103, 104, 105, 106, 107 },
        { 10, -1, 1, -10 }, { 12, 19, 21, 8, -8, -21, -19, -12 },
        { -9, -11, 9, 11 }, { -9, -11, 9, 11, 10, -1, 1, -10 }, 
        { -9, -11, 9, 11, 10, -1, 1, -10, 101, 102 }
    };
    static int[] PieceAbsPos = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    static int[] WhitePieceCnt = { 0, 0, 0, 0, 0, 0, 0 };
    static int[] BlackPieceCnt = { 0, 0, 0, 0, 0, 0, 0 };
    static byte[] Board = new byte[100];

    static int TimeIdx = 0;
    static int TimeNumMovesIdx = 0;
    static int[]TimeNumMovesChoices = { 0, 10, 20, 30, 40, 50, 60 };
    static int GameStage = 0;
    static boolean NormalBoard = true;
    static int SideToMoveForDisplay = 0;
    static int[][] AttackedSquares = new int[3][100];
    static int[][] AttackPoints = new int[2][80];
    static int[] From = new int[500];
    static int[] To = new int[500];
    static int DisplayMode = 0;
    static int MoveNumber = 0;
    static int CopyMoveNumber = 0;
    static int BlackCastled = 0;
    static int WhiteCastled = 0;
    static boolean WCCS = true;
    static boolean WCCL = true;
    static boolean BCCS = true;
    static boolean BCCL = true;
    static double TimeStart = System.currentTimeMillis();
    static int[][] PiecePos = new int[12 + 1][99 + 1];
    static int[][] PiecePosMin = new int[12 + 1][99 + 1];
    static int W_Castled = 99;
    static int W_PawnGrab = 99;
    static int W_KeepKingBack = 99;
    static int W_SetApproach = 99;
    static int W_SetPiecePos = 99;
    static int W_PieceMult = 99;
    static int Set = 0;
    static int[][] Weighting = new int[2][80];
    Font Tr12_Font = new Font("TimesRoman", Font.PLAIN, 12);
    Font Di18_Font = new Font("Dialog", Font.BOLD, 18);
    static int BoardOffset = 10;
    static int SqSize = 60;

    private int scoreKingSafety(boolean canQuickReturn) {
        int score, kingPos, enemyKingPos, dist, enemyWhite, enemyBlack, reflection;
        boolean located;
        score = 0;
        located = true;
        kingPos = findPiece(6); enemyKingPos = findPiece(-6);
        dist = 0;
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
                     if ((WhitePieceCnt[4] != 0) && (Board[72] != -4) && !((WhitePieceCnt[4] == 1) && !isLightSquare(findPiece(4)))) {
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
        int j, orig;
        orig = 0;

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
            (distance <= 0) ||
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

    private void showTimes(Graphics beffscr, int x, int y, int blackOffset) {
        String txt;
        if ((TimeIdx != 0) && ((DisplayMode == 0) || (DisplayMode == 6) || (DisplayMode == 3))) {
            txt = "";
            if ((TimeNumMovesIdx > 0)) {
                // Moves left to the time control, in full moves. For example, with 40 per control
                // and CopyMoveNumber 50: 40 - 25 = 15.
                txt = "" +
                (TimeNumMovesChoices[TimeNumMovesIdx] - (((CopyMoveNumber / 2) % TimeNumMovesChoices[TimeNumMovesIdx])))
                + " moves";
                beffscr.setFont(Tr12_Font);
                beffscr.setColor(Color.black);
                beffscr.drawString(txt, x+(NormalBoard ? 72 : 40), y+20);
            }
            beffscr.setFont(Di18_Font);
            // Only the side to move is shown with the time elapsed since TimeStart added.
            if (SideToMoveForDisplay == 0) {
                beffscr.setColor(Color.black);
                beffscr.drawString(showTime(1, 0), x+blackOffset, y);
                beffscr.setColor(Color.white);
                beffscr.drawString(showTime(0, (int) (System.currentTimeMillis() - TimeStart)), x, y);
            } else {
                beffscr.setColor(Color.black);
                beffscr.drawString(showTime(1, (int) (System.currentTimeMillis() - TimeStart)), x+blackOffset, y);
                beffscr.setColor(Color.white);
                beffscr.drawString(showTime(0, 0), x, y);
            }
        }
    }

    private void drawHighlights(Graphics beffscr, Color color, int x, int y) {
        beffscr.setColor(color);
        for (int i=1;i<4;i++){
            // This draws three nested rectangles inset by 1..3 pixels, forming a 3-pixel frame
            // inside the square.
            beffscr.drawRect(x*SqSize+i+BoardOffset, y*SqSize+i+BoardOffset, SqSize-(2*i+1), SqSize-(2*i+1));
        }
    }

}
