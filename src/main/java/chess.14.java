import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseListener;
import java.util.Hashtable;

public class chess extends Panel implements Runnable, MouseListener {

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// SETUP //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    static boolean Testing = false;
    static boolean UseTimeOuts = true;


    /////////////////////////////////////////////////////////////////
    ///////////////////////// GLOBAL DATA  //////////////////////////
    // ///////////////////////////////////////////////////////////////

    static String GameHistory = "";
    static String OpeningName = "";
    static boolean BoardChanged = false;
    static String MoveMatches = "";

    // Board squares and values
    static byte Board[] = new byte[100];

    static int SideToMove = 0;
    static String SideNames[] = {"White", "Black"};

    // Current dynamic score for SideToMove
    static int Score = 0;

    // Position cache keyed by FEN, value is score * 100 + search depth
    static int HashMatches = 0;
    Hashtable HashPos = new Hashtable();

    // Timing
    static boolean StartTimer = false;
    /**
     * This is the per-move time budget. It is compared against TimeTaken, which is in milliseconds
     * during the search.
     */
    static int TimeAllowed = 5000;		// milliseconds
    static int NumMovesLastLookedAt = 0;
    static int GameStage = 0;
    static boolean MoveInBook = false;

    /**
     * Per-move arrays are indexed by MoveNumber, so a game is limited to 500 half-moves, fewer
     * where MoveNumber + 1 is also written.
     */
    static String PositionsPlayed [] = new String [500];
    static int [] From = new int [500];
    static int [] To = new int [500];
    static String [] MoveStr = new String [500];
    static String [] ActualMoveStr = new String [500];
    static int [] Check = new int [500];
    static boolean [] ComputerTurn = new boolean [500];

    static String [] PvMoves = new String [500];
    static int [] BsfFrom = new int [500];
    static int [] BsfTo = new int [500];
    static int [] BsfDir  = new int [500];
    static int [] BsfScore = new int [500];
    static int [] BsfTaken = new int [500];
    static String [] BsfStr  = new String [500];

    static String [] FirstMoveStr = new String [500];
    static int [] FirstMoveScr = new int [500];
    static int [] FirstMoveScrOld = new int [500];
    static boolean [] FirstMoveExplored = new boolean [500];
    static int FirstIdx = 0;

    static String MoveDepthScores [] = new String [500];

    static int GameMode = 0;
    static int CompSide = 1;

    static int MinScore = -1000000;

    static int MoveNumber = 0;
    static int StartMoveNumber = 0;
    static int EndMoveNumber = 0;

    static int NumWhiteCheckMates = 0;
    static int NumBlackCheckMates = 0;

    static int Variation = 0;
    static boolean VarNoChkmt = false;

    static int HelpMode = 0;

    /**
     * This is ten times MinScore, so -10,000,000. It is far below the mate scores near MinScore,
     * so it cannot be mistaken for a real score.
     */
    static final int NOT_FOUND = MinScore * 10;

    // Test mode...
    // 5 - Comments
    // 6 - search tree

    static int TestMode = 0;
    static int NumInitialOptions = 0;
    static int NumMovesSearched = 0;

    // Variables used when developing search TestMode 6
    static int StopSearchCnt = 0;

    static int NextCheckTime = 0;
    static int Nodes = 0;
    static int Nps = 0;
    static int MaxDepth = 0;
    static int MaxDepthOverall = 0;
    static int Depth = 2;

    static int TimeTaken = 0;
    static boolean TimeLimitExceeded = false;
    static double TimeStart = System.currentTimeMillis();

    static String HumanMove = "";
    static int LoopCnt = 0;

    static String DisplayMsg = "";
    static String FinishMsg = "";

    static int PlayMode = 0;
    static int CommentsIdx = 0;

    static int Level = 5;
    /**
     * Both tables have 10 entries and are indexed by Level 0 to 9. For example, Level 5 gives
     * rnd(5) root noise and a depth cap of 12.
     */
    static int [] LevelRnd = {50,30,10,10,10,5,5,5,5,4};

    static int [] LevelMaxDepth = {1,2,4,5,6,12,14,14,14,18};

    static int W_UseHash = 99;
    static int W_PieceMult = 99;
    static int W_UseMvvLva = 99;
    static int W_UseExtensions = 99;
    static int W_UseAlphaBeta = 99;
    static int W_OneGoodMove = 99;
    static int W_AnalysisDepth = 99;
    static int W_CheckForMate = 99;

    static int Set = 0;
    static int [][] Weighting = new int [2][80];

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
            while (whiteToPlay > 0 && GameMode != 9 && !TimeLimitExceeded) {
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
                                moveScore = (int) getHashPos(depthLeftFromThisPos);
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

            if (GameMode == 9) {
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
                            GameMode = 11;	// put on move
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

                i = val.intValue() % 100;

                if (i >= depth)
                    return;
                else
                    HashPos.remove(s);
            }

            // A score and a depth share one Integer as score * 100 + depth. For example, score 35
            // searched 4 plies deep is stored as 3504; 3504 % 100 gives back 4 and 3504 / 100
            // gives back 35. The depth therefore has to stay below 100.
            HashPos.put(s, new Integer(moveScoreBest * 100 + depth));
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
                if (hashPos % 100 >= depth) {
                    HashMatches++;
                    return hashPos / 100;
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

        GameMode = 4;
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

    private String playCompMove (Graphics g, boolean testSearlChange, String searlChange) {
        String candMove = "";
        int moveScore = 0;
        int m;

        initSearch();

        // Walk through search levels until end conditions in while
        ComputerTurn [MoveNumber] = true;
        clearComments(searlChange);
        if (!StartTimer)
            StartTimer = true;

        // set TimeAllowed
        decideTimeAllowed(testSearlChange);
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
        } while (!TimeLimitExceeded && !MoveInBook && !isEndGameScore(moveScore) && GameMode != 9 && Depth < LevelMaxDepth[Level]);

        if (GameMode == 9 || GameMode == 12) {
            GameMode = 0;
            return "";
        }

        TimeTaken = (int) (System.currentTimeMillis() - TimeStart);
        if (TimeTaken == 0)
            TimeTaken = 1;		// avoid dividing by zero below
        Nps = (Nodes * 1000) / TimeTaken;
        TimeTaken = TimeTaken / 1000;
        if (TimeTaken < 200) waitSomeTime (300);

        TimeLimitExceeded = false;

        // Put the best move on the board
        GameMode = 11;	// put on best move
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

        updateTimers(SideToMove);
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

}
