import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseListener;

public class chess extends Panel implements Runnable,MouseListener 
{   
    static char [] PieceCodes = {'-','P','R','N','B','Q','K'};
    static int[][] PieceDir =
    {
        {0},
        {103,104,105,106,107}, // Pawn
        {10,-1,1,-10}, // Rook
        {12,19,21,8,-8,-21,-19,-12}, // Knight
        {-9, -11, 9, 11}, // Bishop
        {-9, -11, 9, 11, 10, -1, 1, -10}, // Queen
        {-9, -11, 9, 11, 10, -1, 1, -10,101,102}, // King - some special codes for castles
    };
    
    static boolean BoardChanged = false;
    static byte[] Board = new byte[100];        // The board
    static int[] From = new int[500];           // The move list. If a move is taken back the
    static int[] To = new int[500];             // move will stay here and MoveNumber will be 
    static byte[] Taken = new byte[500];        // moved back
    static int[] Dir = new int[500];
    static String [] MoveStr = new String[500];
    static int[] Special = new int[500];
    static int[] CastleState = new int[500];
    static int[] Check = new int[500];
    static byte[] PieceMoved = new byte[500];
    static int[] VariationPlayed = new int[500];
    static int[] BsfFrom = new int[500];           // The best-scoring move for each level
    static int[] BsfTo = new int[500];
    static int[] BsfDir = new int[500];
    static int[] BsfScore = new int[500];
    static int[] BsfTaken = new int[500];
    static String [] BsfStr = new String[500];
    static String [] FirstMoveStr = new String[500];
    static int[] FirstMoveScr = new int[500];
    static int FirstIdx = 0;

    static int MoveNumber = 0;
    static boolean VarNoPromo = false;
    static int HelpMode = 0;
    static int BlackCastled = 0;
    static int WhiteCastled = 0;
    static boolean WCCS = true,WCCL = true,BCCS = true,BCCL = true; // Castling flags
    static int PlayMode = 0;
    static int[] HighlightSquares = new int[50];
    static int HighlightIdx = 0;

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

} //chess
