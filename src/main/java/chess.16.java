import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

public class chess extends Panel implements Runnable,MouseListener{

	static chess Chess=new chess();
	static boolean Testing=false;
	static boolean ConnectICS=false;
	static boolean UseTimeOuts=true;
	static String OpeningName="";
	static String[] Openings=new String[1000];
	static String[] OpeningNames=new String[1000];
	static int ShowTaken=1;
	static int SideToMove=0;
	static String[]SideNames={"White","Black"};
	static int Score=0;
	static int TimeAllowed=5*1000;
	static int SetUpColour=0;
	private final Scanner scanner = new Scanner(new BufferedReader(new InputStreamReader(System.in)));
	static boolean PlaySound=true ;
	static boolean StillInBook=true;
	static int [] Check=new int[500];
	static int [] BsfScore=new int[500];
	static int GameMode=0;
	static int NewGameMode=0;
	static int DisplayMode=0;
	static int OtherSide=1;
	static int MoveNumber=0;
	static int Variation=0;
	static String VariationStart="";
	static int HelpMode=0;	
	static int Nodes=0; // Total Num of Nodes searched
	static int Nps=0;   // Nodes searched per second
	static int MaxDepth=0; // Depth searched
	static int MaxDepthOverall=0; // Max Depth searched in alphabeta
	static int Depth=2;
	static int TimeTaken=0;
	static double TimeStart=System.currentTimeMillis();
	static boolean TimeLimitExceeded=false;
	static int LoopCnt=0;
	static String DisplayMsg="";
	static String GeneticMsg="";
	static String GeneticMsg2="";
	static int PlayMode=0;
	static int Level=5;
	static int WeightingIdx=0;
	
	/**
	 * Column indices into Weighting; 99 lies past its 80 columns, so each must be given a real
	 * index before Weighting is read with it.
	 */
	static int W_Rnd=99;
	static int W_OpeningBook=99;
	static int W_UseMvvLva=99;
	static int W_UseExtensions=99;
	static int W_UseAlphaBeta=99;
	
	static int Set=0;
	/**
	 * Row 0 and row 1 are two separate weighting sets chosen through Set; columns are looked up by
	 * the W_ indices and named in WeightingNames.
	 */
	static int [][]Weighting= new int[2][80];
	static String[]WeightingNames= new String[80];
	static Graphics g;
	
	static int PieceType=0;
	static Image[][] ImgPieces=new Image[5][15];
	static Image[] LightSquareImages=new Image[5];
	static int BoardType=2;

	/**
	 * The square code carries two digits; it is light when both digits have the same parity, e.g.
	 * 11 and 12 give true and false.
	 */
	private boolean isLightSquare(int mvStr0) {
		int m2=(mvStr0 % 10) ;
		int m1=(mvStr0 / 10) % 2;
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
		GameMode=1;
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

		int i,mvStr0,tot,totBad,totScore,leaving,found,j,totDuplicates;

		tot=totBad=totScore=leaving=totDuplicates=0;
		// These assignments happen even when Testing is off and the method returns at once.
		PlaySound=false;
		String [] mvStr=new String[2000];
		i=j=mvStr0=0;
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
				GameMode=0;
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
		for(String moves2: mvStr) {
			if(moves2!=null && moves2.length()!=0) {
				found=0;
				j=0;
				for(String moves: mvStr) {
					if(moves!=null && moves.length()!=0) {
						if(moves.startsWith(moves2) && i!=j) {
							found=1;
							break;
						}	
					}
					j++;
				}	
				if(found==0)
					println(moves2);
				else
					totDuplicates++;
			} //if(moves2!=null ...
			i++;
		} //for
		println("Max num moves "+mvStr0);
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
				Calendar currentDate2=Calendar.getInstance();
				SimpleDateFormat formatter2=new SimpleDateFormat("HH:mm");
				String dateNow2=formatter2.format(currentDate2.getTime());
				score=whiteWins=blackWins=change=0;
				if( !flgStr.contains("min") && !flgStr.contains("detail") ) {
					println("-----");
					print("Trying "+idx+") "+WeightingNames[idx]+" as "+Weighting[1][idx]+" at "+dateNow2);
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
						Set=(int) ((k<(num/2)) ? SideToMove : OtherSide);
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
						GameMode=0;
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
						if(GameMode==5 || GameMode==6 || MoveNumber>0 &&
							Check[MoveNumber-1]>=2 || MoveNumber>=120 || GameMode==9 ||
							!((change>-2 && change<2) || gameProgressing(8)) ||
							!((change>-8 && change<8) || gameProgressing(6)) ||
							!gameProgressing(26) ) break;
	 
					} while(true);

					if(flgStr.contains("show"))
						println(getGameHistory(false, -1));
					if(GameMode==5 && SideToMove==0 || change<=-2 && !insufficientMaterial(1)) {
						blackWins++;
						testing=2;
						if( !flgStr.contains("min") && !flgStr.contains("detail"))
							print("B ");
						// score rises by one whenever the candidate side wins, whichever colour it
						// had.
						score+=(k<(num/2)) ? 1 : -1;
					}
					else if(GameMode==5 && SideToMove==1 || change>=2 && !insufficientMaterial(0)) {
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
				String change2="::"+idx+") "+WeightingNames[idx]+"="+Weighting[1][idx]+" scored "+score+" out of "+num;
				if(Weighting[1][idx]==0 && score>=0)
					change2+=" useless";
				else if(score>=(num/5))
					change2+=" much better";
				else if(score>2)
					change2+=" better";
				
				// With the default 20 games a candidate needs a net score of 4 to be adopted.
				if(score>=(num/5) && flgStr.contains("alter")) {
					Weighting[0][idx]=Weighting[1][idx];
					print(" changed"); 
					change2+=" changed";
				}
				else {
					// A rejected candidate is undone by restoring the whole of set 1 from set 0.
					for(int x=0; x<WeightingIdx; x++) 
						Weighting[1][x]=Weighting[0][x];
				}
				if(blackWins>=(whiteWins+4))
					change2+=" & bias to black "+blackWins+"/"+whiteWins;
				else if(whiteWins>=(blackWins+4))
					change2+=" & bias to white "+whiteWins+"/"+blackWins;
				println(change2);
				writeGameHistory(true,change2);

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
		int uab,mvvLva,book,extn,level,maxLevel,k,m,score;
		String nodesTxt,txt;
		String [] moveType={"min","ab ","mvv","kil","ext"};
		
		if (!Testing) return ;
		txt="Level Nodes   Sec  Nps   Score  d  Move";
		oldLevel=Level;
		uab=Weighting[Set][W_UseAlphaBeta];
		book=Weighting[Set][W_OpeningBook];
		mvvLva=Weighting[Set][W_UseMvvLva];
		extn=Weighting[Set][W_UseExtensions];
		maxLevel=5;        
		if (!Testing) return ;
		Weighting[Set][W_OpeningBook]=0;
		UseTimeOuts=false;
		Weighting[Set][W_Rnd]=0;
		clearComments("");
		TimeAllowed=120*1000;
		GameMode=4;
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
			level=(int) (m/k);
			// Deep levels are skipped without alpha-beta or MVV-LVA.
			if(level>=4 && Weighting[Set][W_UseAlphaBeta]==0 || level>=5 && Weighting[Set][W_UseMvvLva]==0)
				continue;
			score=findNextMove((int) 0,(double) (level),"",g, 2);
			if(GameMode==9) {
				// Returns here without restoring the saved weightings, Level or modes.
				addComment(true, -9999, "Stopped!");
				return;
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

		addComment(true, -9999, "Finished");
		Weighting[Set][W_UseAlphaBeta]=uab;
		Weighting[Set][W_OpeningBook]=book;
		Weighting[Set][W_UseMvvLva]=mvvLva; 
		Weighting[Set][W_UseExtensions]=extn; 
		UseTimeOuts=true;
		Level=oldLevel;
		// W_Rnd is set to 1 here, not to a saved value.
		Weighting[Set][W_Rnd]=1;
		GameMode=0;
		NewGameMode=0;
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
		if (!Testing) return ;
		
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
			
			if(GameMode==3)
				break;
			try {
				word = readWord();
			} catch (IOException e) {
				e.printStackTrace();
			}
			k=0;
			for(String word2: mnemonics) {
				if(word.equals(word2))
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
				GameMode=3;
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
				startGame();
				continue;
			}

			else if(word.equals("st")) {
				TimeAllowed=readNum();
				TimeAllowed=TimeAllowed*1000;
				// st gives seconds per move; a fifth is held back, at most 400 ms, e.g. st 1 gives
				// 800 ms and st 10 gives 9600 ms.
				int timeLost=(int)  TimeAllowed/5;
				if(timeLost>400) timeLost=400;
				TimeAllowed=TimeAllowed-timeLost;
			}

			else if(word.equals("level")) {
				old=readNum();
				int min=readNum();
				int sec=readNum();
				log(name,"<"+word+" "+old+" "+min+" "+sec+" : done");
				// level gives moves per control, minutes and increment; 10 s is kept in reserve,
				// e.g. 5 minutes gives 290000 ms.
				totTim=60000*min-10000;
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
				
				if(GameMode!=5) { 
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
						if((int)(MoveNumber/2)%old==0)
							totTime=0;
						TimeAllowed=(totTim)/old;
					}

					name=SideNames[SideToMove];
					String mvDescr=playCompMove(null,true,"");
					// The move description holds the from-square at 1..2 and the to-square at
					// 4..5.
					cmd=mvDescr.substring(1,3)+mvDescr.substring(4,6);
					winCmd(name,"move "+cmd);
					totTime+=(System.currentTimeMillis()-start);
					log(name,"  "+(1+(int)(MoveNumber/2))+"  Time "+TimeAllowed+"ms score="+BsfScore[MoveNumber-1]);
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
		
	
} //class
