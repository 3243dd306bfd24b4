/*
 * Runs one three- or four-seat Doudizhu table on a MIDP canvas: dealing, bidding for the landlord
 * seat, play with pattern checks and multipliers, settlement, props, chat effects, and saving
 * per-profile stats to a record store. updateGame is the per-tick driver. It applies the pending
 * state in nextState, slides the side panels, and lets the seat holding the turn call
 * Player.autoBid or Player.autoPlay after ten idle ticks. render draws the frame for the current
 * state and also advances the frame-based animations: the deal, the multiplier flash, toasts,
 * bubbles and effects. Keys arrive through onKeyPressed and taps through handleTap and
 * handleMenuTap. Most game state is static and shared with Player and CardGameCanvas. Card ids are
 * 0-53: rank id/4 for 0-51, with 52 and 53 as jokers; four-seat tables hold two copies of each id.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class DoudizhuGame
{
	//变量
	CardGameCanvas canvas;
	/**
	 * One shared generator for the shuffle and for the random first-bidder number.
	 */
	static Random random=new Random();
	/**
	 * Indexed by seat. Seat 0 is the one whose keys, taps, props and skill menu this class
	 * handles; seats 1 and up get update and drawOverlay every tick or frame.
	 */
	static Player[] players;
	/**
	 * One row per profile (ki or profileIndex). Column 1 is the level, columns 2-7 the six prop
	 * counts, columns 8-10 each seat's score and column 11 the intro flag; the four-seat table
	 * adds a fourth score at 11 and moves the flag to 12.
	 */
	static short[][] threePlayerStats=new short[10][12];
	static short[][] fourPlayerStats=new short[10][13];
	/**
	 * Solo-mode rows per profile: settleRound writes seat 0's score to column 1, landlord wins and
	 * losses to 2 and 3, and wins and losses in any other role to 4 and 5.
	 */
	static short[][] threePlayerRoundStats=new short[10][6];
	static short[][] fourPlayerRoundStats=new short[10][6];
	
	/**
	 * propCounts holds how many of each prop the loaded profile owns and is mirrored into stats
	 * columns 2-7; propUsed counts uses in the current game and is zeroed by newGame.
	 */
	static short[] propCounts=new short[6];
	static short[] propUsed=new short[6];
	//道具价格 [playerCount-3][道具]
	static byte[][] propPrices={{2,2,2,12,5,5},{2,2,2,15,5,5}};
	/**
	 * 1 while the level's opening text still has to be shown; loaded from column 11 or 12 and set
	 * to 0 once updateGame shows the text.
	 */
	static byte introPending;
	
	/**
	 * Either 3 or 4; tables such as propPrices and Player.seatSides are indexed by playerCount-3.
	 */
	static byte playerCount;
	
	/**
	 * STATE_START is 7, so a new game starts outside the 0-6 play states; the deal enters
	 * STATE_DEAL (0) only when the START steps finish.
	 */
	public static final byte STATE_START=7,STATE_DEAL=0,STATE_BID=1,STATE_PLAY=2,
	STATE_SCORE=3,STATE_SKILL=4,STATE_CHAT=5,STATE_VIEW_SCORES=6;
	/**
	 * Code requests changes by setting nextState through setNextState; updateGame copies it into
	 * state at the start of the next tick and remembers the old value in previousState.
	 */
	static byte state,nextState,previousState;
	
	//======== 叫分阶段 ========
	static byte actedCount;
	/**
	 * Index into levelTexts for the line shown at step 1 of STATE_START.
	 */
	static byte currentLevel;
	//最高叫分
	static byte highestBid;
	//底分和显示分数
	static short baseScore,displayScore;
	//最高叫分座位
	static byte highestBidder;
	
	//卡牌点数值 (0-12=3到2, 13=小王, 14=大王)
	public static final byte RANK_3=0,RANK_4=1,RANK_5=2,RANK_6=3,
	RANK_7=4,RANK_8=5,RANK_9=6,RANK_10=7,RANK_J=8,
	RANK_Q=9,RANK_K=10,RANK_A=11,RANK_2=12,RANK_SMALL_JOKER=13,RANK_BIG_JOKER=14;
	/**
	 * Position inside the current voice dialogue; playVoiceLine advances it and wraps it to 0
	 * after the last line.
	 */
	byte charIndex=0;
	/**
	 * Rows are dialogues, each a list of lines spoken in turn; voiceCodes has the same shape and
	 * supplies the second argument passed with each line to startTextScene.
	 */
	static String[][] voiceTexts;
	static byte[][] voiceCodes;
	/**
	 * 54 ids for three seats, 108 for four. dealCards hands out all but the last 3 or 8, and
	 * dealToSeat gives that tail to the landlord.
	 */
	static byte[] deck;
	/**
	 * Entries 0-3 are indexed by seat side and entry 4 is the central pile; y is counted up from
	 * the bottom, so callers draw at 320-y.
	 */
	public static short[][] iconPositions=
	{{109,50},{77,80},{109,103},{141,80},{109,80}};
	int animationStep=0;
	/**
	 * Only startSeat%playerCount is used, as the first bidder; prop 1 sets it to 0 so seat 0 bids
	 * first.
	 */
	int startSeat;
	/**
	 * Panel origins indexed by seat side, as given by Player.seatSides.
	 */
	static short[][] seatPositions=
	{{49,154},{0,33},{108,0},{229,29}};
	/**
	 * Each row is {x, y, bid value}; loadBidButtons rebuilds it from highestBid, so only bids
	 * above the current high are offered.
	 */
	short[][] bidButtons;
	
	/**
	 * Shared cursor whose meaning depends on state: the highlighted bid button while bidding, the
	 * target-seat row in STATE_SKILL, and the step counter in STATE_START. setNextState resets it
	 * to 0.
	 */
	static byte menuIndex=0;
	/**
	 * Set by the select key while bidding; playSelectedCard consumes it and places the highlighted
	 * bid.
	 */
	static boolean playRequested;
	
	/**
	 * Tells the next screen whether the score screen was left with the exit key (true) or the
	 * continue key (false).
	 */
	boolean quitToMenu;
	/**
	 * Gates drawBubble in render.
	 */
	public boolean hasMessage=true;
	
	/**
	 * Pass-marker positions indexed by seat side, with y counted up from the bottom.
	 */
	static short[][] passIconPositions;
	
	//对话框按钮 [x, y, width, height]
	public short[][] dialogButtons = {
			{95, 159, 41, 21},
			{145, 159, 41, 21},
		};

	/**
	 * Source rectangles for the fanned card backs on side 2, indexed by the 0-8 result of
	 * cardFanFrame.
	 */
	static short[][] cardRects;

	/**
	 * Source rectangles for the side-1 and side-3 card backs; frame 0 is used on side 1 and frame
	 * 1 on side 3.
	 */
	static short[][] tagRects;
	
	//自动排序标识
	boolean autoSort=true;
	
	/**
	 * Seat whose turn it is; advanceTurn moves it to the next index and wraps to 0.
	 */
	byte turnSeat;
	
	/**
	 * The play that must be beaten; null means the seat on turn leads freely, and the pass button
	 * does nothing then.
	 */
	byte[] lastPlayedCards;
	/**
	 * Seat that made the standing play. When the turn comes back to it with nobody finished,
	 * updateGame calls clearPendingPlay; -1 means none.
	 */
	byte pendingSeat;
	
	/**
	 * flashing and flashFrame drive the nine-frame animation that drawFlash shows after the
	 * multiplier changes.
	 */
	static boolean flashing;
	static byte flashFrame;
	static byte[][] countdownRects;
	
	/**
	 * Ticks since the last action; at 10 updateGame ends bidding or lets the seat on turn act, and
	 * input from seat 0 resets it.
	 */
	int idleTicks=0;
	
	//是否在叫分阶段完成之后
	boolean biddingDone;
	
	/**
	 * Indexed by currentLevel and shown once per level at step 1 of STATE_START.
	 */
	String[] levelTexts = {"董卓：想死啊，竟然敢反我！！","关羽：别以为我喝多了，其实我很清醒！",
			"吕布：打不打？不打闪远点！！","貂蝉：别乱看，没看过美女啊！","赵云：其实我要是女的话一样风情万种！",
			"夏侯敦：别欺负我一只眼睛看不见！","张飞：别以为你张的帅我就怕你！","刘备：想赢我？看来你是不想在我这混了！",
			"张辽：不错，让我看看你的实力吧~","典韦.魂：看到我别吓的尿裤子啊！"
		};
	
	/**
	 * Chat text state: the full string, its length, and the frame count that closes the chat view.
	 */
	String chatText;
	int textLength;
	int scrollTicks;
	
	/**
	 * Card id drawn under the chat text; a negative value draws no card.
	 */
	int chatCard;
	
	/**
	 * Effect chosen by playEffect; effectFrame indexes its per-frame tables and effectActive stops
	 * drawing after the last frame.
	 */
	int chatEffect;
	boolean effectActive;
	byte effectFrame;

	/**
	 * Source rectangles for drawEffectFrameA; each effectRects table B-G below serves the draw
	 * method with the same letter.
	 */
	static short[][] effectRectsA;

	static short[][] effectRectsB;

	static short[][] effectRectsC;

	static short[][] effectRectsD;

	static short[][] effectRectsE;

	static short[][] effectRectsF;

	static short[][] effectRectsG;
	
	//消息提示信息
	public int toastTicks=0;
	/**
	 * The toast is drawn while toastVisible is true; toastTicks counts its eleven frames.
	 */
	public boolean toastVisible;
	String toastText;
	
	static final byte PHASE_ROUND_END=5;
	static final byte PHASE_BIDDING=2;
	
	/**
	 * Speech bubble over an AI seat: text, length, frames left, pixel size, line height, seat side
	 * and top-left position. All are computed once in showBubble.
	 */
	static String bubbleText;
	static int bubbleLength;
	static int bubbleTicks;
	static int bubbleWidth,bubbleHeight;
	static int lineHeight,bubbleSide;
	static int bubbleX,bubbleY;
	
	/**
	 * Scratch string for the line being drawn in chat and bubble text.
	 */
	static String lineText;
	
	/**
	 * Tail shapes for the bubble, indexed by seat side minus 1.
	 */
	static byte[][] badgeRects;
	
	/**
	 * Per-seat character data from canvas.buildLineup; kept so restoreScores can rebuild the same
	 * players.
	 */
	byte[] lineup;
	/**
	 * Sized 4 so it holds scores for either table size.
	 */
	static int[] savedScores;
	
	/**
	 * Opened and closed inside each save and load call.
	 */
	RecordStore recordStore;
	
	/**
	 * Default save data; resetRecord writes the same defaults back for a single profile.
	 */
	static
	{
		//初始存档数据
		threePlayerStats[0][0]=1;
		fourPlayerStats[0][0]=1;
		threePlayerRoundStats[0][0]=1;
		fourPlayerRoundStats[0][0]=1;
		threePlayerStats[1][1]=1;
		fourPlayerStats[1][1]=1;
		// Every profile starts with 10 points per seat, except seat 2 of row 1 with 20, and with
		// the intro still to be shown.
		for (int i=0;i<threePlayerStats.length;i++)
			{
				//分数
				threePlayerStats[i][8]=10;
				threePlayerStats[i][9]=10;
				threePlayerStats[i][10]=(short)(i==1?20:10);
				//开场对话标记
				threePlayerStats[i][11]=1;
			}
		for (int i=0;i<fourPlayerStats.length;i++)
			{
				fourPlayerStats[i][8]=10;
				fourPlayerStats[i][9]=10;
				fourPlayerStats[i][10]=(short)(i==1?20:10);
				fourPlayerStats[i][11]=10;
				fourPlayerStats[i][12]=1;
			}
		//三人桌
		for (int i=0;i<threePlayerRoundStats.length;i++)
			{
				threePlayerRoundStats[i][0]=1;
			}
		//四人桌
		for (int i=0;i<fourPlayerRoundStats.length;i++)
			{
				fourPlayerRoundStats[i][0]=1;
			}
		//开场对话标记
		introPending=1;
		//玩家数量
		playerCount=4;

		// All three state fields start at STATE_START, so the first updateGame has no pending
		// change to apply.
		state=STATE_START;
		nextState=STATE_START;
		previousState=STATE_START;
		
		//最高叫分
		highestBid=0;
		//底分和显示分数
		baseScore=1;
		displayScore=baseScore;
		
		// Each row has the same length as the matching voiceTexts row, because playVoiceLine reads
		// both with one index.
		voiceCodes=new byte[][]
			{
				{9,6,9,6,9},{4,6,4},{2,5,2,5},{8,4,8},{2,8},{1,9},{8,6},{6,3}
			};
		voiceTexts=new String[][]
			{
				{"典韦：黑脸的，敢跟我比力气吗？","张飞：俺老张怕过谁？放马过来！","典韦：好！今天就在牌桌上见真章！","张飞：输了可别哭鼻子！","典韦：哼，看谁先哭！"},
				{"赵云：三将军，今日切磋一下牌技如何？","张飞：子龙兄弟，俺可不会手下留情！","赵云：正合我意！"},
				{"吕布：独眼龙，还敢来送死？","夏侯敦：三姓家奴，休得猖狂！","吕布：今天就让你两只眼都看不见！","夏侯敦：少废话，出牌吧！"},
				{"张辽：久闻赵子龙大名，今日一见！","赵云：张将军，请赐教！","张辽：好，那就不客气了！"},
				{"吕布：文远，你也敢跟我作对？","张辽：各为其主，得罪了！"},
				{"关羽：来将何人？报上名来！","典韦：典韦在此，红脸的接招！"},
				{"张辽：张翼德，今天牌桌上分胜负！","张飞：俺的嗓门就能吓跑你！"},
				{"张飞：哟，美人也来打牌？","貂蝉：三将军，小女子可不好欺负哦~"}
			};
		passIconPositions=new short[][]
				{
					{116,45},{68,82},{116,123},{164,82}
				};
		cardRects=new short[][]
				{
						{ 0,0,18,14 },
			    { 18,0,17,14 },
			    { 35,0,16,14 },
			    { 51,0,15,14 },
			    { 66,0,14,14 },
			    { 80,0,15,14 },
			    { 95,0,16,14 },
			    { 111,0,17,14 },
			    { 128,0,18,14 }
				};
		tagRects=new short[][]
				{
						{0,0,32,16},
				    {32,0,32,16}
				};
		//炸弹倍数特效
		flashing=false;
		flashFrame=0;
		// The three frames drawFlash shows at flashFrame 6, 7 and 8.
		countdownRects=new byte[][]
				{
						{0,0,12,11},{12,0,25,19},{0,19,24,19}
					};
		effectRectsA=new short[][]
				{
						{ 0,0,41,38 },
				    { 0,39,41,43 },
				    { 1,87,26,27 },
				    { 49,83,22,23 },
				    { 23,112,23,22 },
				    { 31,84,15,16 },
				    { 1,117,19,17 },
				    { 51,110,16,15 },
				    { 44,7,37,36 },
				    { 70,39,35,34 },
				    { 73,104,28,29 },
				    { 81,3,23,26 },
				    { 44,50,23,23 },
				    { 75,78,23,16 }
				};
		effectRectsB=new short[][]
				{
						{ 0,0,52,55 },
				    { 52,0,52,55 },
				    { 0,55,52,54 },
				    { 52,55,52,54 }
				};
		effectRectsC=new short[][]
				{
						{ 0,0,40,40 },
				    { 54,27,36,36 },
				    { 41,0,24,24 },
				    { 66,2,24,24 },
				    { 82,18,8,8 },
				    { 0,41,22,22 },
				    { 23,41,16,16 },
				    { 40,41,8,8 }
				};
		effectRectsD=new short[][]
				{
						{ 0,0,68,56 },		
						{ 68,0,60,56 },
						{ 18,56,99,36 }
				};
		effectRectsE=new short[][]
				{
						{0,0,80,83},
				    {81,0,121,97},
				   	{0,98,158,152},
				    {162,105,73,143},
				    {202,0,35,101}
				};
		effectRectsF=new short[][]
				{
						{ 0,0,14,14 },
				    { 14,0,18,28 },
				    { 32,0,42,56 },
				    { 74,0,71,75 },
				    { 0,56,71,78 },
				    { 74,75,71,63 }
				};
		effectRectsG=new short[][]
				{
						{0,0,119,51},
				    {119,0,28,35}
				};
		badgeRects=new byte[][]
				{
						{0,0,5,5},{5,0,7,5},{12,0,5,5}
				};
		// Four slots fit either table size; restoreScores fills only players.length of them.
		savedScores=new int[4];
		
	}
	
	/**
	 * Takes the canvas singleton, so CardGameCanvas must be created before this class.
	 */
	public DoudizhuGame()
	{canvas=CardGameCanvas.instance;}
	
	//根据两名角色的组合播放开场对话
	public boolean playIntro()
	{
		// Returns true while a dialogue still has lines to show; updateGame calls this once per
		// tick at step 0 of STATE_START and moves on when it returns false. Solo mode, or an intro
		// already shown, skips it.
		if(CardGameCanvas.soloMode) return false;
		if(introPending==0) return false;
		
		// Pairs are looked up by the character ids of seat 0 and seat 2, and the table is
		// symmetric: for example 2 against 5 and 5 against 2 both play dialogue 2.
		switch(players[0].characterId)
		{
			case 0: return false;
			case 1:
			{
				switch(players[2].characterId)
				{
					case 9: return playVoiceLine(5);
					default: return false;
				}
			}
			case 2:
			{
				switch(players[2].characterId)
				{
					case 5: return playVoiceLine(2);
					case 8: return playVoiceLine(4);
					default: return false;
				}
			}
			case 3:
			{
				switch(players[2].characterId)
				{
					case 6: return playVoiceLine(7);
					default: return false;
				}
			}
			case 4:
			{
				switch(players[2].characterId)
				{
					case 6: return playVoiceLine(1);
					case 8: return playVoiceLine(3);
					default: return false;
				}
			}
			case 5:
			{
				switch(players[2].characterId)
				{
					case 2: return playVoiceLine(2);
					default: return false;
				}
			}
			case 6:
			{
				switch(players[2].characterId)
				{
					case 3: return playVoiceLine(7);
					case 4: return playVoiceLine(1);
					case 8: return playVoiceLine(6);
					case 9: return playVoiceLine(0);
					default: return false;
				}
			}
			case 7:
			{
				return false;
			}
			case 8:
			{
				switch(players[2].characterId)
				{
					case 2: return playVoiceLine(4);
					case 4: return playVoiceLine(3);
					case 6: return playVoiceLine(6);
					default: return false;
				}
			}
			case 9:
			{
				switch(players[2].characterId)
				{
					case 1: return playVoiceLine(5);
					case 6: return playVoiceLine(0);
					default: return false;
				}
			}
			default: return false;
		}
	}
	
	public boolean playVoiceLine(int line)
	{
		CardGameCanvas.startTextScene(voiceTexts[line][charIndex], voiceCodes[line][charIndex]);
		if(++charIndex==voiceTexts[line].length)
		{
			charIndex=0;
			return false;
		}
		return true;
	}
	
	//清空玩家的存档数据
	public void resetRecord(boolean init,int pc,int ki)
	{
		// With init only the solo round stats are cleared, from column 1 onward, leaving column 0
		// alone. Otherwise the level and prop columns 1-7 and the seat scores go back to the
		// static-initializer defaults, and the intro-flag column is kept.
		if(init)
		{
			if(pc==3)
			{
				for(int i=1;i<threePlayerRoundStats[ki].length;i++) threePlayerRoundStats[ki][i]=0;
			}else
			{
				for(int i=1;i<fourPlayerRoundStats[ki].length;i++) fourPlayerRoundStats[ki][i]=0;
			}
			return;
		}
		if(pc==3)
		{
			for(int i=1;i<8;i++)
			{
				if(ki==1 && i==1) threePlayerStats[ki][i]=1;
				else threePlayerStats[ki][i]=0;
			}
			//[8]起为各座位的分数
			threePlayerStats[ki][8]=10;
			threePlayerStats[ki][9]=10;
			if(ki==1) threePlayerStats[ki][10]=20;
			else threePlayerStats[ki][10]=10;
		}else
		{
			for(int i=1;i<8;i++)
			{
				if(ki==1 && i==1) fourPlayerStats[ki][i]=1;
				else fourPlayerStats[ki][i]=0;
			}
			fourPlayerStats[ki][8]=10;
			fourPlayerStats[ki][9]=10;
			if(ki==1) fourPlayerStats[ki][10]=20;
			else fourPlayerStats[ki][10]=10;
			fourPlayerStats[ki][11]=10;
		}
	}
	
	//创建玩家
	public void createPlayers(byte[] infos)
	{
		// infos is indexed by seat and must hold at least playerCount entries; Player.playerCount
		// is kept in step with this class.
		players=new Player[playerCount];
		for(int i=0;i<players.length;i++)
		{
			players[i]=new Player(this,i,infos[i]);
		}
		Player.playerCount=playerCount;
	}
	
	//初始化游戏数据，开始新的一场
	public void newGame()
	{
		// Resets everything for one deal while keeping each player's score and the owned prop
		// counts, so it serves both a fresh game and a redeal after everyone passes.
		System.gc();
		charIndex=0;
		biddingDone=false;
		bubbleTicks=0;
		// Cleared per deal; its 15 slots match the ranks RANK_3 through RANK_BIG_JOKER.
		Player.playedRanks=new byte[15];
		initDeck();
		baseScore=1;
		displayScore=baseScore;
		lastPlayedCards=null;
		// No standing play at the start: the first player after bidding leads freely.
		setPendingSeat(-1);
		//初始化玩家数据
		for(int i=0;i<players.length;i++)
		{
			players[i].reset();
			players[i].showPlay=false;
			players[i].passed=false;
			players[i].playedCount=0;//出牌数量
			players[i].turnsPlayed=0;
			players[i].scoreDelta=0;//输赢分数
			players[i].dealtCount=0;//发牌进度
			players[i].role=-1;//顺序
			players[i].slideOffset=3;
			// Targets slide 1 and panel 1; updateGame applies them once each panel reaches an end
			// position.
			setPlayerState(i,1,1);
			players[i].chargeRate=1;
            players[i].energy=0;
		}
		for(int i=0;i<propUsed.length;i++)
		{
			propUsed[i]=0;
		}
		// Set directly rather than through setNextState, so the START steps (intro, level text,
		// props, deal) begin on the next tick with menuIndex 0.
		state=STATE_START;
		nextState=STATE_START;
		menuIndex=0;
		animationStep=0;
		toastVisible=false;
		toastTicks=0;
	}
	
	public void initDeck()
	{
		// Four seats use two 54-card decks.
		deck=new byte[playerCount==3?54:108];
		for(int i=0;i<players.length;i++)
		{
			// 33 slots fit the largest hand, 25 cards plus 8 bottom cards; column 0 is the card id
			// and column 1 is the selected flag.
			players[i].hand=new byte[33][2];
			players[i].handSize=0;
		}
		shuffleDeck();
	}
	
	public void shuffleDeck()
	{
		// i%54 gives each id once in a 54-card deck and twice in the 108-card deck.
		for(int i=0;i<deck.length;i++){deck[i]=(byte)(i%54);}
		for(int i=0;i<deck.length;i++)
		{
			// >>>1 clears the sign bit, so the remainder is never negative.
			int target=(random.nextInt()>>>1)%54;
			byte value=deck[i];
			deck[i]=deck[target];
			deck[target]=value;
		}
		// Any value works, since startRound uses only startSeat%playerCount; for example 41%3
		// makes seat 2 the first bidder.
		if(playerCount==3) startSeat=(random.nextInt()>>>1)%30+10;
		else startSeat=(random.nextInt()>>>1)%50+25;
	}
	
	public void dealCards()
	{
	    // Number of bottom cards held back: 3 for three seats, 8 for four.
	    int c=playerCount==3?3:8;
		// Card i goes round-robin to seat i%playerCount at slot i/playerCount. With three seats,
		// 51 cards give 17 each and deck[51..53] stay behind; with four, 100 cards give 25 each
		// and deck[100..107] stay behind.
		for(int i=0;i<(deck.length-c);i++)
		{
			players[i%playerCount].hand[i/playerCount][0]=deck[i];
			players[i%playerCount].handSize++;
		}
	}
	
	/**
	 * render calls this once per frame in STATE_DEAL with times 51 or 100, one card per frame.
	 * After the last card, onKeyPressed(0) runs the STATE_DEAL branch, which lays out and sorts
	 * the hands and starts bidding.
	 */
	public void animateDeal(int times)
	{
		// The central pile shrinks as cards go out: with times 51 and animationStep 0 it draws
		// (51-0)/20 = 2 stacked icons, and at least 1 near the end.
		for(int i=0;i<Math.max(1,(times-animationStep)/20);i++)
		{
			drawIcon(iconPositions[4][0],320-iconPositions[4][1]-(i*2),20);
		}
		
		// A flying card icon is drawn at the receiving seat's side, and that seat's visible count
		// grows by one.
		drawIcon(iconPositions[Player.seatSides[playerCount-3][animationStep%playerCount]][0],
				320-iconPositions[Player.seatSides[playerCount-3][animationStep%playerCount]][1],10);
		players[animationStep%playerCount].dealtCount++;
		players[animationStep%playerCount].layoutHand(players[animationStep%playerCount].dealtCount);
		
		// animationStep counts cards dealt; once it reaches times, onKeyPressed(0) in STATE_DEAL
		// lays out the hands and starts bidding.
		if(++animationStep>=times) onKeyPressed(0);
	}
	
	public void startRound()
	{
		// The first bidder also starts as highestBidder, so if nobody bids above 0 that seat keeps
		// the title until tryStartPlay redeals.
		highestBid=0;
		highestBidder=(byte)(startSeat%playerCount);
		turnSeat=highestBidder;
		this.actedCount=0;
		
		this.setNextState(STATE_BID);
		
		// highestBid is 0 here, so all four buttons (pass, 1, 2, 3) are offered.
		loadBidButtons();
		
		// Panel target 0 makes drawPlayers show each AI seat's bid instead of its card count.
		for(int i=0;i<players.length;i++)
			this.setPlayerState(i,0,0);
	}
	
	public boolean tryStartPlay()
	{
		// Bidding ends when every seat has bid once or when someone bids 3, the highest bid. The
		// method returns true in both cases so updateGame stops for this tick.
		if(actedCount==playerCount || highestBid==3)
		{
			// Nobody bid: the whole game is redealt from STATE_START.
			if(highestBid==0) newGame();
			else
			{
				highestBid=(byte)Math.max(1,highestBid);
				// Roles count from the landlord, who gets role 0, and the landlord takes the
				// bottom cards and leads the first trick.
				this.assignSeatOrder(highestBidder);
				this.dealToSeat(highestBidder);
				players[highestBidder].layoutHand(players[highestBidder].handSize);
				
				
				turnSeat=highestBidder;
				
				for(int i=0;i<players.length;i++)
				{
					players[i].showPlay=false;
					// Panel target 1 brings the card counts back on the AI panels.
					setPlayerState(i,0,1);
				}
				
				biddingDone=true;
				setNextState(STATE_PLAY);
			}
			return true;
		}
		return false;
	}
	
	public void placeBid(int seat,int bid)
	{
		// Only a strictly higher bid takes the lead, so on equal bids the earlier seat stays
		// highest; every bid is still stored and counted as an action.
		if(bid>highestBid)
		{
			highestBidder=(byte)seat;
			highestBid=(byte)bid;
		}
		
		players[seat].bid=bid;
		players[seat].showPlay=true;
		actedCount++;
		
		// advanceTurn does nothing once bidding has ended, so the last bidder keeps turnSeat until
		// tryStartPlay sets it.
		advanceTurn();
		setPlayerState(seat,1,0);
		
		// Seat 0's buttons are rebuilt when its turn arrives so they offer only bids above the
		// current high.
		if(turnSeat==0) loadBidButtons();
		
		if(seat!=0)
		{
			// Indexed by the bid 0-3, so bids are expected to stay in that range.
			String[] v={"不叫","1分","2分","3分！"};
			
			showBubble(v[bid],players[seat]);
		}
	}
	
	public void loadBidButtons()
	{
		// The choices are pass plus each bid above highestBid. At 3 bidding has ended, so the old
		// array is kept and render draws no buttons.
		switch(highestBid)
		{
			case 0:
			{
				bidButtons=new short[][]{
						{48,230,0},
						{86,230,1},
						{124,230,2},
						{160,230,3}
				};
			}
			break;
			case 1:
			{
				bidButtons=new short[][]{
						{67,230,0},
						{105,230,2},
						{143,230,3}
				};
			}
			break;
			case 2:
			{
				bidButtons=new short[][]{
						{86,230,0},
						{124,230,3}
				};
			}
			break;
			case 3:
			{
			}
			break;
		}
	}
	
	public void assignSeatOrder(int first)
	{
		// Role is the distance from first in seat order; for example first=1 with three seats
		// gives seat 1 role 0, seat 2 role 1 and seat 0 role 2.
		for(int i=0;i<playerCount;i++)
			players[(first+i)%playerCount].role=(byte)i;
		// At a three-seat table the last seat's role becomes 3 instead of 2, so role 2 appears
		// only with four seats.
		if(playerCount==3) players[(first+2)%playerCount].role=3;
	}
	
	public void handleTap(int x,int y)
	{
		// Every button under the tap places a bid for seat 0; the button rectangles are 41×21.
		for(int i=0;i<bidButtons.length;i++)
		{
			if(Painter.hitTest(x,y,bidButtons[i][0],bidButtons[i][1],41,21))
			{
				placeBid(0,bidButtons[i][2]);
				idleTicks=0;
			}
		}
	}
	
	public void drawPlayers(boolean isSetup)
	{
		for(int i=0;i<players.length;i++)
		{
			// x and y come from the seat's side, so drawing depends on side rather than on seat
			// index.
			int x=seatPositions[Player.seatSides[playerCount-3][i]][0];
			int y=seatPositions[Player.seatSides[playerCount-3][i]][1];
			
			// The landlord marker switches to its second frame (source x 18) on one frame in every
			// twenty.
			if(players[i].role==0)
			{
				Painter.drawRegion(50,players[i].markerX-9,players[i].markerY,
						18*(GameMIDlet.frameCount%20==0?1:0),0,18,17,36,(byte)0,30);
			}
			
			// Seat 0 has no side panel; the others are shifted by slideOffset in steps of 8 or 6
			// pixels depending on side.
			if(i!=0)
			{
				switch(Player.seatSides[playerCount-3][i])
				{
					case 1://左
					x+=(-8)*players[i].slideOffset;
					break;
					case 2://上
					y+=(-6)*players[i].slideOffset;
					break;
					case 3://右
					x+=(-12)+8*players[i].slideOffset;
					break;
				}
				Painter.drawImage(64,x,y,20,(byte)0,100);
				// Panel 0 shows the seat's bid; otherwise it shows the card count, using
				// dealtCount while the deal animation runs.
				if(players[i].panel == 0)
				{
					drawHintBox(x,y+4,players[i].bid,100);
				}else
				{
					drawNumberText((byte)63,isSetup?players[i].dealtCount:players[i].handSize,x + 4,y + 4,1,100,20);
				}
				// slideOffset moves one step per frame toward 3 when slide is 0 and toward 0
				// otherwise, and is clamped to 0-3.
				players[i].slideOffset +=players[i].slide==0?1:-1;
				players[i].slideOffset=Math.min(3,players[i].slideOffset);
				players[i].slideOffset=Math.max(0,players[i].slideOffset);
			}
		}
	}
	
	//设置指定玩家的面板状态
	public void setPlayerState(int seat,int event,int autoPass)
	{
		// Only targets are set here. updateGame copies targetPanel into panel when slideOffset is
		// 3 and targetSlide into slide when slideOffset is 0 or 3, so changes take effect at an
		// end of the slide.
		players[seat].targetSlide=event;
		players[seat].targetPanel=autoPass;
	}
	
	public void drawHintBox(int x,int y,int count,int phase)
	{
		// The source x of 23×count picks the frame for that number.
		Painter.drawRegion(8,x,y,23*count,0,23,9,20,(byte)0,phase);
	}
	
	public void drawActionButtons()
	{
		for(int i=0;i<bidButtons.length;i++)
		{
			// The third column of each button, its bid value, decides both the label and whether
			// it is highlighted.
			drawHintCard(bidButtons[i][0],bidButtons[i][1],(int)bidButtons[i][2],40);
		}
	}
	
	//按键
	public void onKeyPressed(int key)
	{
		// Input is handled per state. In STATE_DEAL any call, including the one animateDeal makes
		// after the last card, finishes the deal.
		switch(state)
		{
			case STATE_DEAL:
			{
				for(int i=0;i<players.length;i++)
				{
					players[i].layoutHand(players[i].handSize);
					sortHand(players[i]);
				}
				startRound();
			}
			break;
			case STATE_BID:
				// Seat 0 can only move the bid cursor or select while it holds the turn and
				// bidding is still open.
				if(this.turnSeat==0 && actedCount!=playerCount && highestBid!=3)
				{
					switch(key)
					{
						case -3:
						// 52 and 54 are the MIDP number keys 4 and 6; menuIndex is clamped to the
						// current button count.
						case 52:
							menuIndex=(byte)Math.max(menuIndex-1,0);
							break;
						case -4:
						case 54:
							menuIndex=(byte)Math.min(menuIndex+1,bidButtons.length-1);
							break;
						case -5:
						case -6:
						case 53:
							// Selecting only raises playRequested; playSelectedCard turns it into
							// a bid.
							playRequested=true;
							break;
					}
					idleTicks=0;
				}
			break;
			case STATE_PLAY:
				// In play, keys go to players[0] only on its turn and while nobody has emptied a
				// hand.
				if(this.turnSeat==0 && this.findFinishedSeat()==-1)
				{
					players[0].keyPressed(key);
					idleTicks=0;
				}
			break;
			case STATE_SCORE:
				switch(key)
				{
					case -7:
						CardGameCanvas.setState(CardGameCanvas.SCREEN_NEXT);
						quitToMenu=true;
						break;
					case -5:
					case -6:
					case 53:
						// Outside solo mode both keys leave the table. In solo mode the players
						// are rebuilt with their scores and a new game starts at once.
						if(!CardGameCanvas.soloMode)
						{
							CardGameCanvas.setState(CardGameCanvas.SCREEN_NEXT);
							quitToMenu=false;
						}else
						{
							restoreScores();
							newGame();
						}
						break;
				}
				break;
			case STATE_SKILL:
				switch(key)
				{
				// 42 is the MIDP star key.
				case 42:
				case -7:
					setNextState(STATE_PLAY);
					break;
				case -5:
				case -6:
				case 53:
					// menuIndex+1 maps the highlighted row to seats 1 and up, since the cursor
					// stays between 0 and players.length-2; the skill uses up all of seat 0's
					// energy.
					players[0].castSkill(players[0].characterId,menuIndex+1);
					players[0].energy=0;
					break;
					case -2:
					case 56:
						menuIndex=(byte)Math.min(menuIndex+1,players.length-2);
						break;
					case -1:
					case 50:
						menuIndex=(byte)Math.max(menuIndex-1,0);

						break;
				}
				
				break;
			case STATE_CHAT:
				switch(key)
				{
				case -7:
				case -6:
				case -5:
				case 53:
					setNextState(STATE_PLAY);
					break;
				}
				break;
			case STATE_VIEW_SCORES:
				switch(key)
				{
				case -7:
					//返回
					setNextState(STATE_PLAY);
					break;
				}
				break;
		}
	}
	
	public void playSelectedCard(int seat)
	{
		switch(state)
		{
			case STATE_BID:
			{
				if(playRequested)
				{
					// Always bids for seat 0, using the highlighted button's bid value.
					placeBid(0,bidButtons[menuIndex][2]);
					idleTicks=0;
					playRequested=false;
				}
			}
			break;
		}
	}
	
	public void drawMenu()
	{
		int x=80;
		int y=135;
		// One row for each seat other than 0, 25 pixels apart; the highlighted row moves 10 pixels
		// left.
		for(int i=0;i<players.length-1;i++)
		{
			Painter.drawImage(83,x-(menuIndex==i?10:0),y+25*i,20,(byte)0,100);
			Painter.drawText((byte)4,Player.names[players[i+1].profileIndex],x-(menuIndex==i?10:0)+40,y+25*i+4,17,0xffffff,100);
		}
		
		Painter.drawText((byte)4,"使用",2,318,36,0,1);
		Painter.drawText((byte)4,"返回",238,318,40,0,1);
	}
	
	public void render(Graphics g)
	{
		// Overlays are drawn before the per-state content; the layer argument passed to Painter
		// decides stacking.
		drawHud();
		drawFlash(218,16);
		if(hasMessage)drawBubble();
		
		if(effectActive) drawEffects();
		if(toastVisible) drawToast(0,160);
		
		for(int i=1;i<players.length;i++) players[i].drawOverlay();
		
		switch(state)
		{
			case STATE_DEAL:
				drawPlayers(true);
				drawHands(true);
				// The deal advances one card per rendered frame, so the frame rate sets its speed.
				animateDeal(this.playerCount==3?51:100);
			break;
			case STATE_BID:
				drawPlayers(false);
				if(this.nextState!=STATE_DEAL)
					drawPlayedCardsHidden();
				drawIcon(iconPositions[4][0],320-iconPositions[4][1], 20);
				// Bid buttons appear only on seat 0's turn, with no state change pending and
				// bidding still open.
				if(turnSeat==0 && this.nextState==STATE_BID)
					if(highestBid!=3 && this.actedCount!=playerCount)
						drawActionButtons();
			break;
			case STATE_PLAY:
				drawPlayers(false);
				drawHands(false);
				drawPlayedCards();
				canvas.drawMenuButtons(g);
				break;
			case STATE_SCORE:
				drawPlayers(false);
				drawHands(false);
				drawPlayedCards();
				drawResults(32,80);
				break;
			case STATE_SKILL:
				drawPlayers(false);
				drawHands(false);
				drawPlayedCards();
				drawMenu();
			break;
			case STATE_CHAT:
				drawPlayers(false);
				drawHands(false);
				drawPlayedCards();
				drawChatText();
			break;
			case STATE_VIEW_SCORES:
				drawPlayers(false);
				drawHands(false);
				drawPlayedCards();
				drawResults(32,80);
			break;
			case STATE_START:
				drawIcon(iconPositions[4][0],320-iconPositions[4][1],20);
			break;
		}
	}
	
	//叫分阶段只画手牌
	private void drawPlayedCardsHidden()
	{
		drawHands(false);
	}
	
	//斗地主界面
	public void drawHud()
	{
		// styleIndex and tableStyleIndex pick from three backgrounds and three table images.
		Painter.drawImage( (new short[]{2,3,4})[CardGameCanvas.styleIndex],0,0,20,(byte)0,0);
		Painter.drawImage((new short[]{17,18,19})[CardGameCanvas.tableStyleIndex],0,320,36,(byte)0,0);	
		Painter.drawRegion(44,2,0,27*players[0].characterId,0,27,33,20,(byte)0,100);
		
		Painter.drawRegion(66,0,0,0,7,67,33,20,(byte)0,100);
		
		// The energy bar is 32 pixels at energy 4; for example energy 2 draws 2×32/4 = 16 pixels.
		Painter.drawRegion(66,32,2,0,0,players[0].energy*32/4,7,20,(byte)0,100);
		Painter.drawImage(86,192,0,20,(byte)0,100);
		//叫分和倍数
		drawNumberText( (byte)63,highestBid, 220, 3, 0, 100, 20);
		// displayScore can lag baseScore until drawFlash finishes, so the new multiplier shows
		// after its animation.
		drawNumberText( (byte)63,displayScore, 220, 16, 0, 100, 20);
		
		//显示底牌
		if(this.playerCount==3)
		{
			Painter.drawImage(42,88,0,20,(byte)0,100);
			for(int i=0;i<3;i++)
			{
				if(biddingDone) drawCard(89+21*i,1,deck[51+i],100, 20);
				else Painter.drawRegion(13,89+21*i,1,40,0,20,28,20,(byte)0,100);
			}
		}
	}
	
	public static byte rankOf(int i)
	{
		// Ids 0-51 come four per rank, so id 17 gives rank 4 (RANK_7); the two jokers get ranks 13
		// and 14.
		switch(i)
		{
		case 52:return RANK_SMALL_JOKER;
		case 53:return RANK_BIG_JOKER;
		default:return (byte)(i/4);
		}
	}
	
	public void drawHands(boolean isSetup)
	{
		for(int i=0;i<players.length;i++)
		{
			byte count=isSetup?players[i].dealtCount:players[i].handSize;
			byte shown=count;
			// Other seats draw at most 25 backs for seat 2 and 20 for the rest.
			if(i!=0) shown=(byte)Math.min(i==2?25:20,count);
			for(int j=0;j<shown;j++)
			{
				if(i==0)
				{
					//自己的手牌，选中的牌上移
					int cardX,cardY,layer;
					// Seat 0's hand wraps to a second row from card 20, anchored at handX2 and
					// handY2 and drawn one layer lower; a selected card (column 1 = 1) rises 5
					// pixels.
					if(j>=20)
					{
						cardX=players[i].handX2+players[i].handStepX*(j-20);
						cardY=players[i].handY2+players[i].handStepY*(j-20)-players[i].hand[j][1]*5;
						layer=9+(i==0?5:0);
					}else
					{
						cardX=players[i].handX+players[i].handStepX*j;
						cardY=players[i].handY+players[i].handStepY*j-players[i].hand[j][1]*5;
						layer=10+(i==0?5:0);
					}
					drawCard(cardX,cardY,players[i].hand[j][0],layer,36);
					if(j==players[i].cursor)
					{
						// frameCount%4/2 switches between 0 and 1 every two frames, so the cursor
						// marker bobs by one pixel.
						Painter.drawImage(79,cardX-1,cardY-28-(GameMIDlet.frameCount%4/2==0?1:2),36,(byte)0,layer);
					}
				}else
				{
					//其他玩家的牌背
					byte frame=0;
					// Left and right sides use one fixed back; the top side fans its backs by
					// position.
					switch(Player.seatSides[playerCount-3][i])
					{
						case 1:frame=0;break;
						case 2:frame=cardFanFrame(j,shown);break;
						case 3:frame=1;break;
					}
					drawCardBack(players[i].handX+players[i].handStepX*j,players[i].handY+players[i].handStepY*j,
							Player.seatSides[playerCount-3][i],frame,10);
				}
			}
		}
	}
	
	public byte cardFanFrame(int x,int ts)
	{
		// Position relative to the middle card, grouped in threes. For 17 cards, card 0 gives -8
		// and frame 1, and card 8 gives 0 and frame 4. Counts up to 25 keep the value within ±12,
		// so the result indexes cardRects; outside that range the result is -1.
		x=(x-(ts/2));
		if(x>=-12 && x<=-10) return 0;
		if(x>=-9 && x<=-7) return 1;
		if(x>=-6 && x<=-4) return 2;
		if(x>=-3 && x<=-1) return 3;
		if(x==0) return 4;
		if(x>=1 && x<=3) return 5;
		if(x>=4 && x<=6) return 6;
		if(x>=7 && x<=9) return 7;
		if(x>=10 && x<=12) return 8;
		return -1;
	}
	
	public void drawPlayedCards()
	{
		// Values indexed by seat side and passed as the draw layer of played cards.
		byte[] cy={(byte)(46),(byte)(42),(byte)(40),(byte)(44)};
		for(int i=0;i<players.length;i++)
		{
			if(players[i].showPlay)
			{
				byte w=cy[Player.seatSides[playerCount-3][i]];
				// A shown play with no cards is a pass and draws the pass marker.
				if(players[i].playedCount != 0)//出牌数量不为零
				{
				  int cardX,cardY,cardW;
				  for(int j=0;j<players[i].playedCount;j++)
				  {
				   // Played cards wrap after 17 to a second row anchored at playX2 and playY2, one
				   // layer higher.
				   if(j<17){
						cardX=players[i].playX+(players[i].playStepX)*j;
						cardY=players[i].playY+(players[i].playStepY)*j;
						cardW=w;
					}else{
						cardX=players[i].playX2+(players[i].playStepX)*(j-17);
						cardY=players[i].playY2+(players[i].playStepY)*(j-17);
						cardW=w+1;
					}
					drawCard(cardX,cardY,players[i].playedCards[j],cardW,36);
				  }
				}else
				{
				  Painter.drawImage(65,passIconPositions[Player.seatSides[playerCount-3][i]][0],320-passIconPositions[Player.seatSides[playerCount-3][i]][1],36,(byte)0,w);
				}
			}
		}
	}
	
	public void drawHintCard(int x,int y,int pX,int bt)
	{
		// cardX is the bid value of the highlighted button; the button whose value matches it
		// shows the pressed frame while a bid is pending and gets the marker image.
		short cardX=bidButtons[menuIndex][2];
		Painter.drawRegion(7,x,y,30*(playRequested && cardX==pX?1:0),0,30,19,20,(byte)0,bt);
		drawHintBox(x+5,y+4,pX,bt);
		if(cardX==pX) Painter.drawImage(16,x,y+10,20,(byte)0,bt);
	}
	
	public void handleMenuTap(int x,int y)
	{
		for(int i=0;i<dialogButtons.length;i++)
		{
			if(Painter.hitTest(x, y, dialogButtons[i][0], dialogButtons[i][1], dialogButtons[i][2], dialogButtons[i][3]))
			{
			switch (i)
			{
				// Pass works only when there is a play to beat: selection is cleared, an empty
				// play is shown as a pass, and the turn moves on.
				case 0:
					if(lastPlayedCards!=null)
					{
						players[0].showPlay=true;
						players[0].playedCount=0;
						clearCardCounts(players[0]);
						advanceTurn();
					}
					break;
				case 1:
					players[0].playSelected();break;
				}
			idleTicks=0;
			}
		}
	}
	
	//画其他玩家的牌背
	public void drawCardBack(int x,int y,int side,int frame,int layer)
	{
		//图像编号
		int imageId=0;
		short[] rect=null;
		// Sides 1 and 3 use image 11 with tagRects, side 2 uses image 10 with cardRects. frame
		// selects the rect.
		switch(side)
		{
			case 1:
			case 3:
				imageId=11;
				rect=tagRects[frame];
				break;
			case 2:
				imageId=10;
				rect=cardRects[frame];
				break;
		}
		
		Painter.drawFrame(imageId,x,y, rect, 36, (byte)0,layer);
	}
	
	public void drawIcon(int x,int y, int layer)
	{
		Painter.drawImage(12,x,y,36,(byte)0,layer);
	}
	
	public void drawCard(int x,int y,int id,int layer,int anchor)
	{
		switch(id)
		{
			case 52://王
			case 53:
			Painter.drawRegion(13,x,y,(53-id)*20,0,20,28,anchor,(byte)0,layer);
			break;
			default:
			Painter.drawRegion(9,x,y,(id/4)*20,(id%4)*28,20,28,anchor,(byte)0,layer);
			break;
		}
	}
	
	//取消所有选中的牌
	public void clearCardCounts(Player p)
	{
		// Clears column 1, the selected flag, of every held card.
		for(int i=0;i<p.handSize;i++)p.hand[i][1]=0;
	}
	
	//把底牌发给地主
	public void dealToSeat(int seat)
	{
	    // cr is each hand's size after the deal, so cr×playerCount is where the bottom cards
	    // start: 17×3 = 51 or 25×4 = 100. They are appended from slot cr, giving 20 or 33 cards.
	    int c=playerCount==3?3:8;
	    int cr=playerCount==3?17:25;
		for(int i=0;i<c;i++)
		{
			players[seat].hand[cr+i][0]=deck[(cr*playerCount)+i];
			players[seat].handSize++;
		}
		sortHand(players[seat]);
	}
	
	public void sortHand(Player p)
	{
		// Sorting moves card ids without their selected flags, so the flags are cleared afterwards
		// to keep them from landing on other cards.
		if(autoSort) insertionSortHand(p);
		else sortByGroup(p);
		clearCardCounts(p);
	}
	
	public void insertionSortHand(Player p)
	{
		// Sorts ids in descending order, which is also descending rank because rank grows with
		// id/4; for example 5, 40, 53 becomes 53, 40, 5.
		for(int i=1;i<p.handSize;i++)
		{
			if(p.hand[i][0]>p.hand[i-1][0])
			{
				byte value=p.hand[i][0];
				int sub=i-1;
				do{p.hand[sub+1][0]=p.hand[sub][0];}while(--sub>=0 && value>p.hand[sub][0]);
				p.hand[sub+1][0]=value;
			}
		}
	}
	public void sortByGroup(Player p)
	{
		// Row rank holds {rank, count}; absent ranks stay {0,0} and sort to the end.
		byte[][] rankCounts=new byte[15][2];
		
		for(int i=0;i<p.handSize;i++)
		{
			byte rank=rankOf(p.hand[i][0]);
			rankCounts[rank][0]=rank;
			rankCounts[rank][1]++;
		}
		
		for(int i=1;i<rankCounts.length;i++)
		{
			// Insertion sort by count descending and then rank descending, so the most repeated
			// ranks come first.
			if(rankCounts[i][1]>rankCounts[i-1][1] ||
					((rankCounts[i][1]==rankCounts[i-1][1] && rankCounts[i][0]>rankCounts[i-1][0])))
			{
				byte[] value=rankCounts[i];
				int sub=i-1;
				do{rankCounts[sub+1]=rankCounts[sub];}
				while(--sub>=0 && (value[1]>rankCounts[sub][1] || (value[1]==rankCounts[sub][1] && value[0]>rankCounts[sub][0])));
				rankCounts[sub+1]=value;
			}
		}
		
		// The hand is rebuilt rank group by rank group into a fresh 33-slot array, so every
		// selected flag starts at 0. Example: 3,3,3,K,5,5 becomes 3,3,3,5,5,K.
		byte[][] cards=new byte[33][2];
		byte index=0;
		for(int i=0;i<rankCounts.length;i++)
		{
			if(rankCounts[i][1]>0)
			for(int j=0;j<p.handSize;j++)
			{
				if(rankOf(p.hand[j][0])==rankCounts[i][0])
					{
					cards[index][0]=p.hand[j][0];
					index++;
					}
			}
		}
		p.hand=cards;
	}
	
	
	//按同点数张数分组排序
	public static byte[] sortCardsByRank(byte[] ids,int cs)
	{
		// Same grouping as sortByGroup, applied to the first cs ids of a plain array.
		byte[][] rankCounts=new byte[15][2];
		for(int i=0;i<cs;i++)
		{
			byte rank=rankOf(ids[i]);
			rankCounts[rank][0]=rank;
			rankCounts[rank][1]++;
		}
		
		for(int i=1;i<rankCounts.length;i++)
		{
			if(rankCounts[i][1]>rankCounts[i-1][1] ||
					((rankCounts[i][1]==rankCounts[i-1][1] && rankCounts[i][0]>rankCounts[i-1][0])))
			{
				byte[] value=rankCounts[i];
				int sub=i-1;
				do{rankCounts[sub+1]=rankCounts[sub];}
				while(--sub>=0 && (value[1]>rankCounts[sub][1] || (value[1]==rankCounts[sub][1] && value[0]>rankCounts[sub][0])));
				rankCounts[sub+1]=value;
			}
		}
		
		// The result always has 33 slots; slots from cs on are left at 0, which is also a valid
		// id, so callers must use only cs entries.
		byte[] cards=new byte[33];
		byte index=0;
		for(int i=0;i<rankCounts.length;i++)
		{
			if(rankCounts[i][1]>0)
			for(int j=0;j<cs;j++)
			{
				if(rankOf(ids[j])==rankCounts[i][0])
					{
					cards[index]=ids[j];
					index++;
					}
			}
		}
		return cards;
	}
	
	public byte sumCounts(byte[] cnts)
	{
		// Total card count; a byte is enough for the 33 cards a hand can hold at most.
		byte sum=0;
		for(int i=0;i<cnts.length;i++)
		{
			sum+=cnts[i];
		}
		return sum;
	}
	
	public byte[] detectPattern(byte[] counts)
	{
		// counts is per rank, as built by countCards. The result starts with a pattern code: 0
		// none, 1 rocket, 2 bomb, 3 single, 4 pair, 5 pair run, 6 triple, 7 triple with pair, 8
		// triple run, 9 triple run with pairs, 10 triple with one, 11 triple run with singles, 12
		// straight, 13 four with two singles, 14 four with two pairs. Then come the main rank and,
		// for some codes, a length.
		byte cs=sumCounts(counts);
		if(cs==0) return new byte[]{0};
		
		switch(cs)
		{
			case 1://单张
			return this.detectSingle(counts);
			
			case 2://对子/王炸(3人桌)
			{
				if(playerCount==3)
				{
					byte[] detectRocket=this.detectRocket(counts);
					// At three seats the two jokers together form a rocket, which outranks reading
					// them as a pair.
					if(detectRocket[0]==1) return detectRocket;
				}
				return this.detectPair(counts);
			}
			case 3://三张
			return this.detectTriple(counts);
		}
		
		//王炸(4人桌)
		if(cs==4 && playerCount==4)
		{
			// At four seats a rocket needs all four jokers.
			byte[] detectRocket=this.detectRocket(counts);
			if(detectRocket[0]==1) return detectRocket;
		}
		
		//炸弹
		if(cs>=4)
		{				
			byte[] result=detectFourOfAKind(counts);
			// A bomb must use every card, so four 7s give {2,4,4}. With two decks a bomb can hold
			// up to eight cards of one rank.
			if(result[0]==2 && result[2]==cs) return result;
		}
		
		//三带一对
		if(cs==5)
		{
			byte[] detectTripleWithPair=this.detectTripleWithPair(counts);
			if(detectTripleWithPair[0]==7) return detectTripleWithPair;
		}
		
        //双顺 连队
		if(cs>=6 && cs%2==0)
		{
			byte[] detectPairStraight=this.detectPairStraight(counts);
			// The run length times 2 must equal the card total, so 334455 gives {5,2,3} with the
			// highest rank as index, and extra cards fail.
			if(detectPairStraight[0]==5 && detectPairStraight[2]*2==cs) return detectPairStraight;
		}
		
		//三顺
		if(cs>=6 && cs%3==0)
		{
			byte[] detectTripleRun=this.detectTripleRun(counts);
			if(detectTripleRun[0]==8 && detectTripleRun[2]*3==cs) return detectTripleRun;
		}
		
		//三顺带对子
		if(cs >= 10 && cs%5==0)
		{
			byte[] detectTripleRunWithPairs=this.detectTripleRunWithPairs(counts);
			// Each triple in the run brings one pair, five cards per link.
			if(detectTripleRunWithPairs[0]==9 && detectTripleRunWithPairs[2]*5==cs) return detectTripleRunWithPairs;
		}
		
		//只在3人桌使用
		if(playerCount==3)
		{
		//三带单
		if(cs==4)
		{
			byte[] detectTripleWithOne=this.detectTripleWithOne(counts);
			if(detectTripleWithOne[0]==10) return detectTripleWithOne;
		}
		
		//三顺带单
		if(cs>=8 && cs%4==0)
		{
			byte[] detectTripleRunWithSingles=this.detectTripleRunWithSingles(counts);
			if(detectTripleRunWithSingles[0]==11 && detectTripleRunWithSingles[2]*4==cs) return detectTripleRunWithSingles;
		}
		
		//顺子
		if(cs>=5)
		{
			byte[] detectStraight=this.detectStraight(counts);
			// The run of single ranks must cover every card; for example 3-7 gives {12,4,5}.
			if(detectStraight[0]==12 && detectStraight[2]==cs) return detectStraight;
		}
		
		
		//四带两张单牌
		if(cs==6)
		{
			byte[] detectQuadWithSingles=this.detectQuadWithSingles(counts);
			if(detectQuadWithSingles[0]==13) return detectQuadWithSingles;
		}
		
		//四张带两对
		if(cs==8)
		{
			byte[] detectQuadWithPairs=this.detectQuadWithPairs(counts);
			if(detectQuadWithPairs[0]==14) return detectQuadWithPairs;
		}
		}
		

		
		return new byte[]{0};
	}
	
	public byte[] countCards(byte[] ids,byte cs)
	{
		byte[] cards=new byte[15];
		for(int i=0;i<cs;i++)
		{
			// Same mapping as rankOf, applied to the first cs ids.
			switch(ids[i])
			{
				case 52:
					cards[RANK_SMALL_JOKER]++;
					break;
				case 53:
					cards[RANK_BIG_JOKER]++;
					break;
				default:
					cards[ids[i]/4]++;
					break;
			}
		}
		return cards;
	}
	
	public byte[] detectSingle(byte[] counts)
	{
		// Returns the first rank held once; when none is held once, the rank reported is 0.
		int index=0;
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==1)
			{
				index=i;
				break;
			}
		}
		return new byte[]{3,(byte)index};
	}
	
	public byte[] detectPair(byte[] counts)
	{
		// The first rank held exactly twice wins; {0,0} means none.
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==2)
				return new byte[]{4,(byte)i};
		}
		return new byte[]{0,0};
	}
	
	public byte[] detectTriple(byte[] counts)
	{
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==3)
				return new byte[]{6,(byte)i};
		}
		return new byte[]{0,0};
	}
	
	public byte[] detectFourOfAKind(byte[] counts)
	{
		for(int i=0;i<counts.length;i++)
		{
			// The first rank with four or more cards wins, and the count goes in slot 2 for the
			// size checks in detectPattern and updateMultiplier.
			if(counts[i]>=4)
				return new byte[]{2,(byte)i,counts[i]};
		}
		return new byte[]{0,0,0};
	}
	
	public byte[] detectQuadWithSingles(byte[] counts)
	{
		byte index=-1;
		byte c=0;
		// Only ranks 3 through 2 can be the four; when several qualify, the highest is reported.
		for(int i=0;i<13;i++)
		{
			if(counts[i]==4) index=(byte)i;
		}
		if(index < 0) return new byte[]{0,0};
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==1) c++;
		}
		// Exactly two ranks held once; two kickers of the same rank count 2 and fail. Example:
		// 7777+3+K gives {13,4}.
		if(c!=2) return new byte[]{0,0};
		return new byte[]{13,index};
	}
	
	public byte[] detectQuadWithPairs(byte[] counts)
	{
		byte index=-1;
		byte c=0;
		for(int i=0;i<13;i++)
		{
			if(counts[i]==4) index=(byte)i;
		}
		if(index < 0) return new byte[]{0,0};
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==2) c++;
		}
		// Exactly two ranks held twice; detectPattern calls this only with eight cards.
		if(c!=2) return new byte[]{0,0};
		return new byte[]{14,index};
	}
	
	public byte[] detectRocket(byte[] counts)
	{
		// Three seats need one of each joker; four seats need both copies of both.
		if(this.playerCount==3)
		{
			if(counts[RANK_SMALL_JOKER]==1 && counts[RANK_BIG_JOKER]==1) return new byte[]{1};
		}else
		{
			if(counts[RANK_SMALL_JOKER]==2 && counts[RANK_BIG_JOKER]==2) return new byte[]{1};
		}
		return new byte[]{0};
	}
	
	public byte[] detectPairStraight(byte[] counts)
	{
		byte index=0;
		byte consecutiveLen=0;
		// Scans ranks 3 through A only, so 2s and jokers never join a run. Shorter runs are
		// dropped, the first run of 3 or more stops the scan, and index ends on its highest rank.
		for(int i=0;i<12;i++)
		{
			if(counts[i]==2)
			{
				index=(byte)i;
				consecutiveLen++;
			}else
			{
				if(consecutiveLen>=3) break;
				else if(consecutiveLen>0) consecutiveLen=0;
			}
		}
		// Only the pattern code is checked here; detectPattern also checks the length against the
		// card total.
		if(consecutiveLen>=3) return new byte[]{5,index,consecutiveLen};
		return new byte[]{0,index,consecutiveLen};
	}
	
	public byte[] detectStraight(byte[] counts)
	{
		byte index=0;
		byte consecutiveLen=0;
		// Same scan for single cards, needing at least 5 in a row; a run ending on A ends with the
		// loop.
		for(int i=0;i<12;i++)
		{
			if(counts[i]==1)
			{
				index=(byte)i;
				consecutiveLen++;
			}else
			{
				if(consecutiveLen>=5) break;
				else if(consecutiveLen>0) consecutiveLen=0;
			}
		}
		if(consecutiveLen>=5) return new byte[]{12,index,consecutiveLen};
		return new byte[]{0,index,consecutiveLen};
	}
	
	public byte[] detectTripleRun(byte[] counts)
	{
		byte index=0;
		byte consecutiveLen=0;
		// Same scan for triples, needing at least 2 in a row.
		for(int i=0;i<12;i++)
		{
			if(counts[i]==3)
			{
				index=(byte)i;
				consecutiveLen++;
			}else
			{
				if(consecutiveLen>=2) break;
				else if(consecutiveLen>0) consecutiveLen=0;
			}
		}
		if(consecutiveLen>=2) return new byte[]{8,index,consecutiveLen};
		return new byte[]{0,index,consecutiveLen};
	}
	
	public byte[] detectTripleWithOne(byte[] counts)
	{
		byte index=-1;
		byte kicker=-1;
		// The triple is the highest rank 3-2 held three times; any rank held once is accepted as
		// the kicker, since detectPattern checks the total of 4.
		for(int i=0;i<13;i++)
		{
			if(counts[i]==3) index=(byte)i;
		}
		if(index < 0) return new byte[]{0,0};
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==1) kicker=(byte)i;
		}
		if(kicker < 0) return new byte[]{0,0};
		return new byte[]{10,index};
	}
	
	public byte[] detectTripleWithPair(byte[] counts)
	{
		byte index=-1;
		byte kicker=-1;
		// Same as detectTripleWithOne, but the kicker must be a rank held twice; the total of 5
		// comes from detectPattern.
		for(int i=0;i<13;i++)
		{
			if(counts[i]==3) index=(byte)i;
		}
		if(index < 0) return new byte[]{0,0};
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==2) kicker=(byte)i;
		}
		if(kicker < 0) return new byte[]{0,0};
		return new byte[]{7,index};
	}
	
	public byte[] detectTripleRunWithPairs(byte[] counts)
	{
		byte index=0;
		byte consecutiveLen=0;
		byte pairs=0;
		// The scan stops at the first rank that breaks the first triple run, so only that run is
		// measured, and it needs at least two triples.
		for(int i=0;i<12;i++)
		{
			if(counts[i]==3)
			{
				index=(byte)i;
				consecutiveLen++;
			}else
			{
				if(consecutiveLen>1) break;
				else if(consecutiveLen>0) break;
			}
		}
		if(consecutiveLen==0 || consecutiveLen==1) return new byte[]{0,0,0};
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==2) pairs++;
		}
		// The number of ranks held twice must equal the run length. Example: 333444 with 55 and 66
		// gives {9,1,2}.
		if(pairs!=consecutiveLen) return new byte[]{0,0,0};
		return new byte[]{9,index,consecutiveLen};
	}
	
	public byte[] detectTripleRunWithSingles(byte[] counts)
	{
		byte index=0;
		byte consecutiveLen=0;
		byte singles=0;
		for(int i=0;i<12;i++)
		{
			if(counts[i]==3)
			{
				index=(byte)i;
				consecutiveLen++;
			}else
			{
				if(consecutiveLen>1) break;
				else if(consecutiveLen>0) break;
			}
		}
		// Same rule as detectTripleRunWithPairs, with one single rank per triple.
		if(consecutiveLen==0 || consecutiveLen==1) return new byte[]{0,0,0};
		for(int i=0;i<counts.length;i++)
		{
			if(counts[i]==1) singles++;
		}
		if(singles!=consecutiveLen) return new byte[]{0,0,0};
		return new byte[]{11,index,consecutiveLen};
	}
	
	public void setPendingSeat(int seat)
	{
		this.pendingSeat=(byte)seat;
	}
	
	public void advanceTurn()
	{
		switch(state)
		{
			case STATE_BID:
				// Does nothing once bidding or play has ended, so turnSeat stays on the last seat
				// to act.
				if(this.actedCount==playerCount || this.highestBid==3) return;
				break;
			case STATE_PLAY:
				if(findFinishedSeat()!=-1) return;
				break;
		}
		
		if(++turnSeat>=playerCount) turnSeat=0;
		
		// The seat taking the turn loses its old play display, cursor position and selection
		// before it acts.
		players[turnSeat].showPlay=false;
		players[turnSeat].cursor=0;
		
		players[turnSeat].showPlay=false;
		players[turnSeat].hasSelection=false;
	}
	
	public void clearPendingPlay()
	{
		// Runs when the turn gets back to the seat that made the standing play, so every other
		// seat passed: the table clears and that seat leads freely.
		lastPlayedCards=null;
		setPendingSeat(-1);
		for(int i=0;i<players.length;i++) players[i].showPlay=players[i].passed=false;
	}
	
	public boolean isSpring()
	{
		// True when the landlord's hand is empty and no other seat has played a turn.
		for(int i=0;i<players.length;i++)
		{
			if(players[i].role==0)
			{
				if(players[i].handSize!=0) return false;
			}else
			{
				if(players[i].turnsPlayed>0) return false;
			}
		}
		return true;
	}
	
	public boolean isAntiSpring()
	{
		// True when the landlord still holds cards after playing only one turn while some other
		// seat has emptied its hand.
		byte index=Player.findLandlord();
		if(players[index].handSize>0 && players[index].turnsPlayed==1)
		{
			for(int i=1;i<playerCount;i++)
			{
				if(players[(index+i)%playerCount].handSize==0) return true;
			}
		}
		return false;
	}
	
	public void updateMultiplier(byte[] detectedPattern)
	{
		short before=baseScore;
		// Three seats double on any bomb. Four seats double on 6- or 7-card bombs, triple on 8,
		// and leave 4- and 5-card bombs alone.
		if(detectedPattern[0]==2)//炸弹
		{
			if(playerCount==3) baseScore*=2;
			else
				switch(detectedPattern[2])
				{
					case 6:case 7:baseScore*=2;break;
					case 8:baseScore*=3;break;
				}
		}
		else if(detectedPattern[0]==1)baseScore*=playerCount-1;
		// The flash only runs when the value changed; its end copies the new value into
		// displayScore.
		if(before!=baseScore)startFlash();
	}
	
	public void startFlash()
	{
		flashing=true;flashFrame=0;
	}
	
	public void drawFlash(int x,int y)
	{
		if(flashing)
		{
			// Only frames 6-8 draw, each with its own offset; frames 0-5 are a delay.
			if(flashFrame>5 && flashFrame<9)
			{
				byte[] ox=new byte[]{0,-5,-4};
				byte[] oy=new byte[]{0,-4,-5};
				Painter.drawByteFrame(28,x+ox[flashFrame-6],y+oy[flashFrame-6],countdownRects[flashFrame-6],20,(byte)0,101);
			}
			// After nine rendered frames the flash stops and the HUD multiplier catches up.
			if(++flashFrame==9)
			{
				flashing=false;flashFrame=0;displayScore=baseScore;
			}
		}
	}
	
	public void doubleScoreIfEligible()
	{
		// The two checks are independent, and each one that holds doubles the base.
		if(isSpring())
		{
			baseScore*=2;
			displayScore=baseScore;
		}
		if(isAntiSpring())
		{
			baseScore*=2;
			displayScore=baseScore;
		}
	}
	
	/**
	 * winner is the seat that emptied its hand. The landlord wins or loses baseScore*highestBid
	 * against each other seat, so the deltas sum to zero. With baseScore 2, bid 3 and three
	 * players, the landlord gets +12 and each other seat -6.
	 */
	public void settleRound(int winner)
	{
		byte landlord=Player.findLandlord();
		if(winner==landlord)
		{
			// The winner is always the landlord or the other side as a whole: each non-landlord
			// seat moves by baseScore×highestBid, and the landlord moves by that amount times
			// playerCount-1.
			players[landlord].scoreDelta=baseScore*highestBid*(playerCount-1);
			players[landlord].score+=players[landlord].scoreDelta;
			for(int i=1;i<playerCount;i++)
			{
				players[(landlord+i)%playerCount].scoreDelta=-baseScore*highestBid;
				players[(landlord+i)%playerCount].score+=players[(landlord+i)%playerCount].scoreDelta;
			}
		}else
		{
			players[landlord].scoreDelta=-baseScore*highestBid*(playerCount-1);
			players[landlord].score+=players[landlord].scoreDelta;
			for(int i=1;i<playerCount;i++)
			{
				players[(landlord+i)%playerCount].scoreDelta=baseScore*highestBid;
				players[(landlord+i)%playerCount].score+=players[(landlord+i)%playerCount].scoreDelta;
			}
		}
		
		
		// Solo mode records only seat 0 in the round stats and skips the profile scores.
		if(CardGameCanvas.soloMode)
		{
			if(playerCount==3)
			{
				threePlayerRoundStats[players[0].profileIndex][1]=(short)players[0].score;
				if(players[0].role==0)
				{
					// scoreDelta is never 0 here because baseScore and highestBid are both at
					// least 1, so each round counts as a win or a loss.
					if(players[0].scoreDelta>0) threePlayerRoundStats[players[0].profileIndex][2]++;
					else threePlayerRoundStats[players[0].profileIndex][3]++;
				}else
				{
					if(players[0].scoreDelta>0) threePlayerRoundStats[players[0].profileIndex][4]++;
					else threePlayerRoundStats[players[0].profileIndex][5]++;
				}
			}else
			{
				fourPlayerRoundStats[players[0].profileIndex][1]=(short)players[0].score;
				if(players[0].role==0)
				{
					if(players[0].scoreDelta>0) fourPlayerRoundStats[players[0].profileIndex][2]++;
					else fourPlayerRoundStats[players[0].profileIndex][3]++;
				}else
				{
					if(players[0].scoreDelta>0) fourPlayerRoundStats[players[0].profileIndex][4]++;
					else fourPlayerRoundStats[players[0].profileIndex][5]++;
				}
			}
			return;
		}
		
		// Otherwise every seat's score is written to columns 8 and up of the profile row.
		if(playerCount==3)
		{
			for(int i=0;i<players.length;i++)threePlayerStats[players[0].profileIndex][i+8]=(short)players[i].score;
			return;
		}
		
		for(int i=0;i<players.length;i++)fourPlayerStats[players[0].profileIndex][i+8]=(short)players[i].score;
	}
	
	public boolean allOthersReady()
	{
		for(int i=0;i<players.length;i++)
		{
			if(i==0) continue;
			// True when every AI panel has reached slideOffset 3.
			if(players[i].slideOffset!=3) return false;
		}
		return true;
	}
	
	public void updateGame()
	{
		// Pending changes apply here, so a setNextState call takes effect on the next tick.
		if(state != nextState)
			{
				previousState=state;
				state=nextState;
			}
		
		for(int i=1;i<players.length;i++)
		{
			//面板收起或展开到位后才切换
			if(players[i].slideOffset==3) players[i].panel=players[i].targetPanel;
			if(players[i].slideOffset==3 || players[i].slideOffset==0) players[i].slide=players[i].targetSlide;
		}
		
		switch(state)
		{
			case STATE_BID:
				// After 10 idle ticks bidding may end; otherwise the seat on turn, seat 0
				// included, bids automatically, and seat 0's key presses reset the count.
				if(idleTicks>=10)
				{
					if(tryStartPlay()) return;
					idleTicks=0;
					players[turnSeat].autoBid();
				}else idleTicks++;
				break;
			case STATE_PLAY:
			{
				// When all AI panels sit at offset 3, their targets go back to 1,1.
				if(allOthersReady())
				{
					for(int i=1;i<players.length;i++) this.setPlayerState(i,1,1);
				}
				
				byte finishedSeat=findFinishedSeat();
				if(finishedSeat==-1 && turnSeat==pendingSeat) clearPendingPlay();
				
				if(idleTicks>=10)
				{
					// A seat with an empty hand ends the round after the idle delay: spring checks
					// first, then settlement, then the score screen.
					if(finishedSeat!=-1)
					{
						doubleScoreIfEligible();
						settleRound(finishedSeat);
						setNextState(STATE_SCORE);
						return;
					}
					idleTicks=0;
					players[turnSeat].autoPlay();
				}else idleTicks++;
			}
			break;
			case STATE_START:
			// menuIndex counts the steps: 0 runs the opening dialogue until playIntro returns
			// false, 1 shows the level text once, 2 opens the prop screen when props 1, 3 or 4
			// (the pre-deal ones) are owned, and 3 deals.
			switch(menuIndex)
			{
				case 0://角色对话
				if (!playIntro()) this.menuIndex++;
				break;
				case 1:
				if(!CardGameCanvas.soloMode && introPending==1)
				{
					CardGameCanvas.startTextScene(levelTexts[this.currentLevel],players[2].characterId);
					introPending=0;
					// The cleared flag is written into the stats row given by seat 0's
					// characterId.
					if(this.playerCount==3) threePlayerStats[players[0].characterId][11]=introPending;
					else fourPlayerStats[players[0].characterId][12]=introPending;
				}
				this.menuIndex++;
				break;
				case 2:
				if(!CardGameCanvas.soloMode && (propCounts[1]>0 || propCounts[3]>0 || propCounts[4]>0)) 
					{CardGameCanvas.setState(CardGameCanvas.SCREEN_PROPS);}
				this.menuIndex++;
				break;
				case 3://发牌
				dealCards();
				// Step 3 keeps running until the state change applies, but setNextState already
				// returned menuIndex to 0.
				setNextState(STATE_DEAL);
				break;
			}
			break;
		}
		
		// AI seats update after the state logic; the early returns above skip this for that tick.
		for(int i=1;i<players.length;i++)
		{
			players[i].update();
		}
	}

	public void drawResults(int x,int y)
	{
		Painter.drawImage(78,x,y,20,(byte)0,200);
		for(int i=0;i<players.length;i++)
		{
			int color=0;//基色
			// Seat 0's name is drawn in blue (0x0000FF), and seat 2's in red outside solo mode.
			if(i==0)color=255;
			else if(i==2 && !CardGameCanvas.soloMode) color=0xff0000;
			
			Painter.drawText((byte)4,Player.names[players[i].profileIndex],
					x+4,
					y+48+21*i,20,color,200);
			
			drawNumberText( (byte)63,players[i].scoreDelta, x+105,y+50+21*i, 1, 200, 24);
			drawNumberText( (byte)63,players[i].score, x+165,y+50+21*i, 1, 200, 24);
			
		}
		if(state==STATE_SCORE) Painter.drawText((byte)4,"继续",2,318,36,0,200);
		Painter.drawText((byte)4,"退出",238,318,40,0,200);
	}
	
	public byte findFinishedSeat()
	{
		// Returns the lowest seat with an empty hand, or -1 when every seat still holds cards.
		for(int i=0;i<players.length;i++)
			if(players[i].handSize == 0) return (byte)i;
		return -1;
	}
	public void setNextState(byte ns)
	{
		nextState=ns;
		// Every state starts its menu cursor at 0.
		menuIndex=0;
	}
	
	//用数字图片画整数，图片中第11格为负号
	public static void drawNumberText(byte imageId,int value,int x,int y, int spacing, int alpha, int anchor)
	{
		boolean isPlus=true;
		if(value<0)
		{
			isPlus=false;
			value=Math.abs(value);
		}
		int c=0;
		int[] digits=new int[10];
		// Digits are stored least significant first; ten slots cover any int. Zero still yields
		// one digit.
		do{digits[c]=value%10;value/=10;c++;}while(value>0);
		
		// The image has 11 equal cells, 0-9 plus a minus sign.
		int cW=Painter.getImage(imageId).getWidth()/11;//图片总宽度/数量
		int cH=Painter.getImage(imageId).getHeight();
		
		switch (anchor) {
		// Right alignment draws from the last digit leftward and puts the minus last, leftmost.
		// Left alignment puts the minus one cell before x. Any other anchor draws nothing.
		case 24://右对齐
			// Anchor 24 is TOP|RIGHT in Graphics; -25 draws 5 at x, 2 one cell left, and the minus
			// one cell further left.
			for(int j=0;j<=c-1;j++)
			{
				Painter.drawRegion(imageId,x,y, digits[j]*cW, 0, cW, cH,anchor , (byte)0 , alpha);
				x -= (spacing + cW);
			}
			if(isPlus==false)
			{
				Painter.drawRegion(imageId,x,y, 10*cW, 0, cW, cH,anchor , (byte)0 , alpha);
			}
		break;
		case 20://左对齐
			// Anchor 20 is TOP|LEFT: the minus goes one cell before x and digits run rightward
			// from the most significant.
			if(isPlus==false)
			{
				Painter.drawRegion(imageId,x-cW,y, 10*cW, 0, cW, cH,anchor , (byte)0 , alpha);
			}
			for(int j=c-1;j>=0;j--)
			{
				Painter.drawRegion(imageId,x,y, digits[j]*cW, 0, cW, cH,anchor , (byte)0 , alpha);				
				x += (spacing + cW);
			}
		break;
		}
	}
	
	//文本相关
	public void showChat(String szText,int card,int effect)
	{
		// The card is drawn under the text, and a negative value draws none.
		this.chatText=szText;
		this.textLength=szText.length();
		scrollTicks=0;
		this.chatCard=card;
		
		//播放特效
		playEffect(effect);
		setNextState(STATE_CHAT);
	}
	
	public void playEffect(int effectID)
	{
		// -1 plays neither sound nor animation; effects 5 and 6 have their own sounds and all the
		// others share one.
		if(effectID==-1) return;
		effectActive=true;
		effectFrame=0;
		chatEffect=effectID;
		switch(this.chatEffect)
		{
		case 5:SoundPlayer.play(1);break;
		case 6:SoundPlayer.play(0);break;
		default:SoundPlayer.play(4);break;
		}
	}
	
	public void drawChatText()
	{
		int x=40;
		int y=132;
		Painter.drawImage(84,x,y, 20, (byte)0 , 100);
		
		//文本显示逻辑
		int maxW=7;//每行字数
		
		// Splits the text into lines of 7 characters, 29 pixels apart; 15 characters give lines of
		// 7, 7 and 1. An empty string still draws one empty line.
		int cursor=0,index=0,nd;
		do
		{
			nd=Math.min(cursor+maxW,textLength);
			lineText=chatText.substring(cursor,nd);
			Painter.drawText((byte)4,lineText, x+8, y+index*29+29, 36, 0xFFFFFF, 100);
			cursor=nd;
			index++;
		}
		while(nd<textLength);
		
		if(this.chatCard>=0)
		{
			drawCard(x+60, y+58, chatCard, 100, 36);
		}
		
		// Returns to STATE_PLAY after 31 frames.
		if(++scrollTicks>30)
		{
			scrollTicks=0;
			setNextState(STATE_PLAY);
		}
	}
	
	//特效动画
	public void drawEffects()
	{
		byte[] eP=null;
		// Each case lists a rectangle index and an offset for each frame; effectFrame moves
		// forward once per rendered frame, and the effect ends after the last entry.
		switch(chatEffect)
		{
		case 0:{
			eP=new byte[]{0,1,2,3};
			byte[] ox=new byte[]{0,0,-23,-40};
			byte[] oy=new byte[]{0,0,22,52};
			drawEffectFrameA(eP[effectFrame],100+ox[effectFrame],180+oy[effectFrame],200);
		}
		break;
		case 1:
			eP=new byte[]{0,1,2,3};
			drawEffectFrameB(eP[effectFrame],94,186,200);
		break;
		case 2:
		{
			eP=new byte[]{0,1,2};
			byte[] ox=new byte[]{0,-4,3};
			byte[] oy=new byte[]{0,13,4};
			drawEffectFrameC(eP[effectFrame],87+ox[effectFrame],200+oy[effectFrame],200);
		}
		break;
		case 3:{
			eP=new byte[]{0,1,0,1,0};
			byte[] ox=new byte[]{0,0,16,48,96};
			byte[] oy=new byte[]{0,0,0,0,0};
			drawEffectFrameD(eP[effectFrame],0+ox[effectFrame],205+oy[effectFrame],200);
		}
		break;
		case 4:{
			eP=new byte[]{0,1,2,3};
			byte[] ox=new byte[]{0,-24,-44,-16};
			byte[] oy=new byte[]{0,3,36,40};
			drawEffectFrameE(eP[effectFrame],83+ox[effectFrame],197+oy[effectFrame],200);
		}
		break;
		case 5:{
			eP=new byte[]{0,1,2,3,4,5};
			byte[] ox=new byte[]{0,-3,-15,-29,-29,-26};
			byte[] oy=new byte[]{0,2,15,25,31,18};
			drawEffectFrameF(eP[effectFrame],113+ox[effectFrame],167+oy[effectFrame],200);
		}
		break;
		case 6:{
			eP=new byte[]{0,1,0,1,0};
			byte[] ox=new byte[]{0,6,35,80,127};
			byte[] oy=new byte[]{0,-3,-6,-17,-28};
			drawEffectFrameG(eP[effectFrame],0+ox[effectFrame],205+oy[effectFrame],200);
		}
		break;
		}
		if(++effectFrame>=eP.length)
		{
			effectFrame=0;effectActive=false;
		}
	}
	
	//每5个字节一组：图块序号, x偏移, y偏移, 未用, 变换
	public void drawEffectFrameA(int frame,int x,int y,int alpha)
	{
		byte[] da=null;
		switch(frame)
		{
		case 0:da=new byte[]{0,0,0,0,0};break;
		case 1:da=new byte[]{1,0,0,0,0};break;
		case 2:da=new byte[]{2,2,-49,59,0,		5,43,-64,29,0,3,65,-42,0,0,		4,29,0,35,0,		6,0,-15,68,0,	7,66,-12,5,0};break;
		case 3:da=new byte[]{8,0,-89,85,0,		10,94,-87,0,0,	9,46,0,41,0,		11,54,-107,45,0,	12,6,-38,93,0,	13,94,-40,5,0};break;
		}
		// Each 5-byte group draws one rectangle with anchor 36 (BOTTOM|LEFT), shifted by its
		// offset and using its transform byte.
		for(int i=0;i<da.length;i+=5)
		{
			Painter.drawFrame(21,x+ da[i+1], y+ da[i+2], effectRectsA[da[i]], 36, da[i+4],alpha);
		}
	}
	
	public void drawEffectFrameB(int frame,int x,int y,int alpha)
	{
		// One whole rectangle per frame, at a fixed position.
		Painter.drawFrame(22,x,y,effectRectsB[frame],36,(byte)0,alpha);
	}
	
	public void drawEffectFrameC(int frame,int x,int y,int alpha)
	{
		byte[] da=null;
		switch(frame)
		{
		case 0:da=new byte[]{1,0,-36,38,0,		1,36,-36,2,1,		1,0,0,38,2,		1,36,0,2,3,		5,26,-67,26,1,		5,4,-67,48,0,		5,4,-45,48,2,	5,26,-45,26,3,		6,42,-51,16,0,		6,58,-51,0,1,		6,42,-35,16,2,	6,58,-35,0,3};break;
		case 1:da=new byte[]{0,0,-40,46,0,		0,40,-40,6,1,		0,0,0,46,2,		0,40,0,6,3,		2,38,-65,24,0,		2,62,-65,0,1,		2,38,-41,24,2,	2,62,-41,0,3,		3,30,-81,32,1,		3,6,-81,56,0,		3,30,-57,32,3,	3,6,-57,56,2,		7,38,-33,40,0,		7,46,-33,32,1,	7,38,-25,40,2,		7,46,-25,32,3};break;
		case 2:da=new byte[]{7,0,-40,72,0,		7,8,-40,64,1,		7,0,-32,72,2,		7,8,-32,64,3,		2,16,-24,40,0,		2,40,-24,16,1,		2,16,0,40,2,	2,40,0,16,3,		4,23,-13,49,1,		4,15,-5,57,2,		4,15,-13,57,0,	4,23,-5,49,3,		3,56,-32,0,3,		3,56,-56,0,1,		3,32,-56,24,0,	3,32,-32,24,2};break;
		}
		for(int i=0;i<da.length;i+=5)
		{
			Painter.drawFrame(23,x+ da[i+1], y+ da[i+2], effectRectsC[da[i]],36,da[i+4],alpha);
		}
	}
	
	public void drawEffectFrameD(int frame,int x,int y,int alpha)
	{
		byte[] da=null;
		switch(frame)
		{
		case 0:da=new byte[]{0,83,0,0,0,	2,0,0,52,0,		1,50,-36,41,0};break;
		case 1:da=new byte[]{0,0,0,74,0,		2,32,0,11,0,		1,82,-36,0,0};break;
		}
		for(int i=0;i<da.length;i+=5)
		{
			Painter.drawFrame(24,x+ da[i+1], y+ da[i+2], effectRectsD[da[i]],36,da[i+4],alpha);
		}
	}
	
	public void drawEffectFrameE(int frame,int x,int y,int alpha)
	{
		byte[] da=null;
		switch(frame)
		{
		case 0:da=new byte[]{0,0,0,0,0};break;
		case 1:da=new byte[]{1,0,0,0,0};break;
		case 2:da=new byte[]{2,0,0,0,0};break;
		case 3:da=new byte[]{3,0,0,35,0,		4,73,-8,0,0};break;
		}
		for(int i=0;i<da.length;i+=5)
		{
			Painter.drawFrame(25,x+ da[i+1], y+ da[i+2], effectRectsE[da[i]],36,da[i+4],alpha);
		}
	}
	
	public void drawEffectFrameF(int frame,int x,int y,int alpha)
	{
		Painter.drawFrame(5,x,y,effectRectsF[frame],36,(byte)0,alpha);
	}
	
	public void drawEffectFrameG(int frame,int x,int y,int alpha)
	{
		byte[] da=null;
		switch(frame)
		{
		case 0:da=new byte[]{0,0,0,0,0};break;
		case 1:da=new byte[]{0,5,0,0,0,		1,0,-5,96,0};break;
		}
		for(int i=0;i<da.length;i+=5)
		{
			Painter.drawFrame(60,x+ da[i+1], y+ da[i+2], effectRectsG[da[i]],36,da[i+4],alpha);
		}
	}
	
	public void showToast(String szText)
	{
		toastTicks=0;
		toastVisible=true;
		toastText=szText;
	}
	
	public void drawToast(int x,int y)
	{
		// Height ramps 0-2 over ticks 0-2, stays at 3 through tick 7, then shrinks 2, 1, 0;
		// multiplied by 7 that gives 0 to 21 pixels. Text appears only at full height.
		int t=toastTicks<3?toastTicks:toastTicks<8?3:10-toastTicks;
		
		t=t*7;
		
		Painter.drawRect((byte)1, x, y-t/2, 240, t, true,  20, 0x8B471C  , 150);
		Painter.drawRect((byte)1, x-1, y-t/2, 241, t-1, false,  20, 0xF89800  , 150);
		
		if(toastTicks>=3 && toastTicks<8) Painter.drawText((byte)4, toastText, 120, y-8, 17, 0xFFFFFF, 150);
		// Eleven frames in total, then it hides.
		if(++toastTicks>=11)
		{
			toastVisible=false;toastTicks=0;
		}
		
	}
	
	static void showBubble(String szText,Player p)
	{
		// Seat 0 never gets a bubble; it shows for 10 frames.
		if(p.seat==0) return;
		bubbleText=szText;
		bubbleLength=szText.length();
		bubbleTicks=10;
		lineHeight=CardGameCanvas.smallFont.getHeight()+1;
		bubbleWidth=Math.min(bubbleLength,5)*CardGameCanvas.smallFont.charWidth('字')+4;
		bubbleHeight=(bubbleLength+5-1)/5*lineHeight+2;
		bubbleSide=Player.seatSides[playerCount-3][p.seat];
		switch(bubbleSide)
		{
		case 1:bubbleX=40;bubbleY=205;break;
		case 2:bubbleX=120-bubbleWidth/2;bubbleY=150;break;
		case 3:bubbleX=195-bubbleWidth;bubbleY=205;break;
		}
	}
	
	public void drawBubble()
	{
		//聊天界面时不显示气泡
		if(state == STATE_CHAT || nextState == STATE_CHAT) return;
		if(bubbleTicks>0)
		{
			bubbleTicks--;
			drawBubbleFrame(bubbleX,bubbleY,bubbleWidth,bubbleHeight,bubbleSide);
			
			int cursor=0,index=0,nd;
			do
			{
				nd=Math.min(cursor+5,bubbleLength);
				lineText=bubbleText.substring(cursor,nd);
				Painter.drawText((byte)4,lineText,bubbleX+2,bubbleY+index*lineHeight+2,20,0xFFFFFF,100);
				cursor=nd;
				index++;
			}
			while(nd<bubbleLength);
		}
	}
	
	public void drawBubbleFrame(int x,int y,int w,int h,int side)
	{
		Painter.drawRoundRect((byte)0, x, y, w, h, 10, 10, true, 20, 0xB1690C , 100);
		Painter.drawRoundRect((byte)0, x, y, w, h, 10, 10, false, 20, 0xFFF36B , 100);
		
		int x0,y0;
		x0=y0=0;
		// The tail sits left, on top or right to point at the speaking seat's side.
		switch(side)
		{
		case 1:x0=-4;y0=5;break;
		case 2:x0=w/2-4;y0=-4;break;
		case 3:x0=w;y0=5;break;
		}
		Painter.drawByteFrame(29,x+x0,y+y0,badgeRects[side-1],20,(byte)0,100);
	}
	
	//购买道具
	public void buyProp(int i)
	{
		// The price depends on table size; a purchase needs enough score and fewer than 9 of that
		// prop.
		byte[] px=propPrices[playerCount-3];
		
		if(players[0].score>=px[i])
		{
			if(propCounts[i]<9)
			{
				players[0].score-=px[i];
				propCounts[i]++;
				if(this.playerCount==3)
				{
					// The new count and seat 0's reduced score go straight into the profile row so
					// a save keeps them.
					threePlayerStats[players[0].profileIndex][2+i]=propCounts[i];
					threePlayerStats[players[0].profileIndex][8]=(short)players[0].score;
				}else
				{
					fourPlayerStats[players[0].profileIndex][2+i]=propCounts[i];
					fourPlayerStats[players[0].profileIndex][8]=(short)players[0].score;
				}
			}else showToast("已经很多了");
		}else showToast("积分不足");
	}
	
	public void consumeProp(int i)
	{
		// Each use counts toward the per-game limit and is written back to the profile row.
		propUsed[i]++;
		propCounts[i]--;
		if(playerCount==3) threePlayerStats[players[0].profileIndex][2+i]=propCounts[i];
		else fourPlayerStats[players[0].profileIndex][2+i]=propCounts[i];
	}
	
	public void useProp(int i)
	{
		if(propCounts[i]>0)
		{
			switch(i)
			{
				// Props 0, 2 and 5 work only during play; 1, 3 and 4 only before the deal.
				case 0:
				if(state==STATE_PLAY)
				{
					if(propUsed[i]==0)
					{
						players[0].chargeRate=2;
						consumeProp(i);
						showToast("集气加速");
					}else showToast("已使用");
				}else showToast("只能在游戏中使用");
				break;
				case 1:
				if(state==STATE_START)
				{
					if(propUsed[i]==0)
					{
						// startSeat 0 makes startSeat%playerCount 0, so seat 0 bids first.
						startSeat=0;
						consumeProp(i);
						showToast("抢先叫分");
					}else showToast("已使用");
				}else showToast("只能在发牌前使用");
				break;
				case 2:
				if(state==STATE_PLAY)
				{
					if(propUsed[i]==0)
					{
						CardGameCanvas.setState(CardGameCanvas.SCREEN_LEAVE);
						consumeProp(i);
						showToast("离开牌桌");
					}
				}else showToast("只能在游戏中使用");
				break;
				case 3:
				if(state==STATE_START)
				{
					if(propUsed[i]==0)
					{
						swapKingsIntoDeck();
						consumeProp(i);
						showToast("得到双王牌");
					}else showToast("已使用");
				}else showToast("只能在发牌前使用");
				break;
				case 4:
				if(state==STATE_START)
				{
					// The doubling prop is the one allowed up to five times per game.
					if(propUsed[i]<5)
					{
						baseScore*=2;
						displayScore=baseScore;
						consumeProp(i);
						showToast("得分翻倍");
					}else showToast("翻倍不得超过5次");
				}else showToast("只能在发牌前使用");
				break;
				case 5:
				if(state==STATE_PLAY)
				{
					if(propUsed[i]==0)
					{
						for(int j=1;j<players.length;j++)
						{
							players[j].skillEnabled=false;
						}
						consumeProp(i);
						showToast("所有电脑禁用技能");
					}else showToast("已使用");
				}else showToast("只能在游戏中使用");
				break;
			}
		}else showToast("数量不足");
	}
	
	//把王牌换到座位0会拿到的位置
	public void swapKingsIntoDeck()
	{
		// Joker positions in the deck; two at three seats, four at four seats.
		byte index=0;
		byte[] indices=new byte[playerCount==3?2:4];
		for(int i=0;i<deck.length;i++)
		{
			if(deck[i]==52 || deck[i]==53)
			{
				indices[index]=(byte)i;
				index++;
				continue;
			}
		}
		// Jokers go to positions 0, playerCount, 2×playerCount and so on, which dealCards gives to
		// seat 0; at three seats that means deck[0] and deck[3]. It must run before dealCards.
		byte target=0;
		for(int i=0;i<indices.length;i++)
		{
			byte temp=deck[target];
			deck[target]=deck[indices[i]];
			deck[indices[i]]=temp;
			// A later joker that stood at target now stands where this one was.
			for(int j=i+1;j<indices.length;j++) if(indices[j]==target) indices[j]=indices[i];
			target+=playerCount;
		}
	}

	public void loadProfile(boolean init,int pc,int ki)
    {
	short[] data;
    // With init, the round-stats row is used, and its column 1 is seat 0's score. Otherwise the
    // main row gives the level (column 1), the intro flag (11 or 12), prop counts (2 to 7) and
    // each seat's score (8 on). lineup is kept for restoreScores.
    if(!init)
    {
    if(pc==3)
      data=threePlayerStats[ki];
    else
      data=fourPlayerStats[ki];
    // The init path leaves level, intro flag and prop counts as they were.
    currentLevel=(byte)data[1];
    introPending=(byte)data[pc==3?11:12];
    for(int i=0;i<6;i++)
    {
      propCounts[i]=data[2+i];
    }
    }else
      {
      if(pc==3)
        data=threePlayerRoundStats[ki];
      else
        data=fourPlayerRoundStats[ki];
      }
    // Players are rebuilt from the lineup for profile ki before their scores are loaded.
    lineup=canvas.buildLineup(ki);
    createPlayers(lineup);
    if(!init)
    {
      for(int i=0;i<players.length;i++)
      {
        players[i].score=data[i+8];
      }
    }else
    {
      players[0].score=data[1];
    }
    }
	public void restoreScores()
    {
    // Rebuilds the players from lineup while keeping each seat's score.
    for(int i=0;i<players.length;i++)
    {
      // createPlayers replaces every Player, so scores are copied out first.
      savedScores[i]=players[i].score;
    }
    createPlayers(lineup);
    for(int i=0;i<players.length;i++)
    {
      players[i].score=savedScores[i];
    }
    }

	private void deleteRecords()
  {
    // Each step's exception is printed and ignored, so a store that is closed or missing does not
    // stop the save.
    try
    {
      recordStore.closeRecordStore();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      RecordStore.deleteRecordStore("DDZ");
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void openRecords()
  {
    try
    {
      // true creates the store when it does not exist.
      recordStore = RecordStore.openRecordStore("DDZ", true);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void saveGame()
  {
    // Deleting and recreating the store leaves one record, the first added, whose id is 1 in a new
    // MIDP record store; loadGame reads that id.
    deleteRecords();
    openRecords();
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      // Four tables in row-major order as shorts, then one byte: (120+130+60+60)×2+1 = 741 bytes.
      // loadGame must read in the same order.
      for (int i = 0; i < threePlayerStats.length; i++) {
        for (int j = 0; j < threePlayerStats[i].length; j++) {
          dos.writeShort(threePlayerStats[i][j]);
        }
      }
      for (int i = 0; i < fourPlayerStats.length; i++) {
        for (int j = 0; j < fourPlayerStats[i].length; j++) {
          dos.writeShort(fourPlayerStats[i][j]);
        }
      }
      for (int i = 0; i < threePlayerRoundStats.length; i++) {
        for (int j = 0; j < threePlayerRoundStats[i].length; j++) {
          dos.writeShort(threePlayerRoundStats[i][j]);
        }
      }
      for (int i = 0; i < fourPlayerRoundStats.length; i++) {
        for (int j = 0; j < fourPlayerRoundStats[i].length; j++) {
          dos.writeShort(fourPlayerRoundStats[i][j]);
        }
      }
      dos.writeByte(CardGameCanvas.introPlayed);

      byte[] b = bos.toByteArray();
      bos.close();
      dos.close();
      this.recordStore.addRecord(b, 0, b.length);
      this.recordStore.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean loadGame()
  {
    openRecords();
    try
    {
      // Reads record 1 in saveGame's order. Any failure, such as a missing store or record,
      // returns false, and tables read before the failure keep their new values.
      byte[] buf = recordStore.getRecord(1);
      ByteArrayInputStream bis = new ByteArrayInputStream(buf);
      DataInputStream dis = new DataInputStream(bis);

      for (int i = 0; i < threePlayerStats.length; i++) {
        for (int j = 0; j < threePlayerStats[i].length; j++) {
          threePlayerStats[i][j] = dis.readShort();
        }
      }
      for (int i = 0; i < fourPlayerStats.length; i++) {
        for (int j = 0; j < fourPlayerStats[i].length; j++) {
          fourPlayerStats[i][j] = dis.readShort();
        }
      }
      for (int i = 0; i < threePlayerRoundStats.length; i++) {
        for (int j = 0; j < threePlayerRoundStats[i].length; j++) {
          threePlayerRoundStats[i][j] = dis.readShort();
        }
      }
      for (int i = 0; i < fourPlayerRoundStats.length; i++) {
        for (int j = 0; j < fourPlayerRoundStats[i].length; j++) {
          fourPlayerRoundStats[i][j] = dis.readShort();
        }
      }
      CardGameCanvas.introPlayed=dis.readByte();
      bis.close();
      dis.close();
      recordStore.closeRecordStore();
      return true;
    } catch (Exception e) {
      try
      {
        recordStore.closeRecordStore();
      }catch(Exception r){}
      e.printStackTrace();
    }
    return false;
  }
}
