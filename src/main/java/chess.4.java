import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable, MouseListener {

    static int[] WhitePieceCnt = { 0, 0, 0, 0, 0, 0, 0 };
    static int[] BlackPieceCnt = { 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Board is a 10-wide grid: file = square % 10 (1 to 8 on the board), row = square / 10. The
     * pawn scans only visit rows 20 to 70. White pawns are 1 and black pawns are -1.
     */
    static byte[] Board = new byte[100];
    static int[] To = new int[500];
    static int[] Special = new int[500];
    static boolean[] ComputerTurn = new boolean[500];
    static int GameMode = 0;
    static int MoveNumber = 0;
    static int LoopCnt = 0;

    static int W_RooksOnOpenFiles = 99;
    static int W_IsSupported = 99;
    static int W_IsIsolated = 99;
    static int W_IsDoubled = 99;
    static int W_IsPassed = 99;
    static int W_IsProtected = 99;
    static int W_IsOpen = 99;
    static int W_IsHalfOpen = 99;
    static int W_ConnectedRooks = 99;

    static int Set = 0;
    static int[][] Weighting = new int[2][80];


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
        int unused = 0;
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
        int unused = 0;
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
        return GameMode == 1 &&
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
        int unused = 0;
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
        if (secondRook > firstRook) {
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
}
