//一个座位：手牌、出牌、叫分，电脑座位的叫分、出牌和技能
public final class Player
{
	static String[] names={"董卓","关羽","吕布","貂蝉","赵云","夏侯敦","张飞","刘备","张辽","典韦"};
	//各座位的方位 [playerCount-3][座位]：0下，1左，2上，3右；三人桌没有上方
	static byte[][] seatSides={{0,3,1},{0,3,2,1}};
	static byte playerCount;
	//本局每个点数已出的张数
	static byte[] playedRanks=new byte[15];
	//电脑头像的位置，按方位
	static short[][] portraitPositions={{0,0},{0,52},{134,0},{213,50}};
	//技能台词和特效，按角色
	static String[] skillTexts={"这牌归我了！","青龙偃月斩！","人中吕布！","借牌一用哦~","七进七出！",
			"拔矢啖睛！","燕人张翼德！","仁德服人！","威震逍遥津！","古之恶来！"};
	static byte[] skillEffects={3,0,6,1,4,2,5,1,3,5};
	//牌型的组成 {每个点数的张数, 是否连续, 带牌的张数}，按detectPattern的牌型编号
	static byte[][] shapes={{0,0,0},{0,0,0},{0,0,0},{1,0,0},{2,0,0},{2,1,0},{3,0,0},{3,0,2},
			{3,1,0},{3,1,2},{3,0,1},{3,1,1},{1,1,0},{4,0,1},{4,0,2}};
	
	DoudizhuGame game;
	int seat,characterId,profileIndex;
	int score,scoreDelta;
	byte role;
	int bid;
	//[张][0牌号,1是否选中]
	byte[][] hand=new byte[33][2];
	byte handSize,dealtCount;
	int cursor;
	boolean hasSelection;
	byte[] playedCards;
	int playedCount,turnsPlayed;
	boolean showPlay,passed;
	//集气 0-4
	int energy,chargeRate;
	boolean skillEnabled;
	int slide,targetSlide,panel,targetPanel,slideOffset;
	//地主标记
	int markerX,markerY;
	int handX,handY,handX2,handY2,handStepX,handStepY;
	int playX,playY,playX2,playY2,playStepX,playStepY;
	
	public Player(DoudizhuGame game,int seat,byte info)
	{
		this.game=game;
		this.seat=seat;
		// Both the character and the profile row start as the same index.
		characterId=profileIndex=info;
	}
	
	public static byte findLandlord()
	{
		for(int i=0;i<DoudizhuGame.players.length;i++)
			if(DoudizhuGame.players[i].role==0) return (byte)i;
		return -1;
	}
	
	public void reset()
	{
		bid=0;
		cursor=0;
		hasSelection=false;
		// A fresh buffer each round and skills allowed again.
		playedCards=new byte[33];
		skillEnabled=true;
	}
	
	//n张牌居中排开时第一张的x
	static int centerX(int n,int step)
	{
		// Treats a row of n cards as (n-1)*step+20 px wide and centres it on the 240-px screen.
		// For example, n=17 and step=11 give (240-176-20)/2=22.
		return (240-(n-1)*step-20)/2;
	}
	
	public void layoutHand(int n)
	{
		int side=seatSides[playerCount-3][seat];
		//下方和上方的出牌居中，17张一行
		int p1=Math.min(playedCount,17);
		// Bottom and top plays (even sides) spread 11 px apart, side plays 8 px.
		playStepX=side%2==0?11:8;
		playStepY=0;
		playX=centerX(p1,11);
		playX2=centerX(playedCount-p1,11);
		switch(side)
		{
			case 0:
			{
				//20张一行，其余在第二行
				int r1=Math.min(n,20);
				handStepX=11;handStepY=0;
				handX=centerX(r1,11);handY=318;
				handX2=centerX(n-r1,11);handY2=300;
				playY=262;playY2=276;
				markerX=79;markerY=18;
			}
			break;
			case 1:
				handX=handX2=0;handY=handY2=104;handStepX=0;handStepY=5;
				playX=playX2=36;playY=150;playY2=162;
				markerX=34;markerY=51;
			break;
			case 2:
				handStepX=5;handStepY=0;
				// The top hand is centred as if it held at most 25 cards.
				handX=handX2=(240-(Math.min(n,25)-1)*5-16)/2;handY=handY2=48;
				playY=100;playY2=112;
				markerX=170;markerY=18;
			break;
			case 3:
				handX=handX2=208;handY=handY2=104;handStepX=0;handStepY=5;
				// Right-hand plays are laid out to the left, so the last card of each row sits at
				// x=184.
				playX=184-8*(p1-1);playY=150;
				playX2=184-8*(playedCount-p1-1);playY2=162;
				markerX=206;markerY=47;
			break;
		}
	}
	
	//座位0自己出牌时的按键
	public void keyPressed(int key)
	{
		switch(key)
		{
			case -3:
			case 52:
				cursor=Math.max(cursor-1,0);
				break;
			case -4:
			case 54:
				cursor=Math.min(cursor+1,handSize-1);
				break;
			case -5:
			case 53:
				// Flips the selection flag between 0 and 1 on the card under the cursor.
				hand[cursor][1]=(byte)(1-hand[cursor][1]);
				hasSelection=selectedCards().length>0;
				break;
			case -6:
				playSelected();
				break;
			case -7:
				//要压的牌在桌上才能不出
				if(game.lastPlayedCards!=null) pass();
				break;
			// 42 is '*' (skill), 48 is '0' (props, story mode only) and 57 is '9' (score view).
			case 42:
				if(energy>=4) game.setNextState(DoudizhuGame.STATE_SKILL);
				else game.showToast("集气未满，不能用技能");
				break;
			case 48:
				if(!CardGameCanvas.soloMode) CardGameCanvas.setState(CardGameCanvas.SCREEN_PROPS);
				break;
			case 57:
				game.setNextState(DoudizhuGame.STATE_VIEW_SCORES);
				break;
		}
	}
	
	public void pass()
	{
		showPlay=true;
		playedCount=0;
		passed=true;
		game.clearCardCounts(this);
		game.advanceTurn();
	}
	
	byte[] selectedCards()
	{
		int n=0;
		// Summing the flags counts the selected cards because each flag is 0 or 1; the result
		// keeps hand order.
		for(int i=0;i<handSize;i++) n+=hand[i][1];
		byte[] cs=new byte[n];
		n=0;
		for(int i=0;i<handSize;i++) if(hand[i][1]==1) cs[n++]=hand[i][0];
		return cs;
	}
	
	/**
	 * 0 when the play may go out, 1 for no pattern, 2 when it does not beat lastPlayedCards. A
	 * rocket beats all; a bomb beats any other type and a bomb of fewer cards or of the same count
	 * at a lower rank; anything else needs the same type and count at a higher rank.
	 */
	int check(byte[] pt,int n)
	{
		if(pt[0]==0) return 1;
		byte[] lc=game.lastPlayedCards;
		if(lc==null) return 0;
		byte[] lp=game.detectPattern(game.countCards(lc,(byte)lc.length));
		// A rocket on the table cannot be beaten, so any play is refused.
		if(lp[0]==1) return 2;
		if(pt[0]==1) return 0;
		// Example: four 2s on the table, five 3s played: 5>4, so the play goes out. Longer bombs
		// can occur with four seats.
		if(pt[0]==2) return lp[0]!=2 || n>lc.length || (n==lc.length && pt[1]>lp[1])?0:2;
		return pt[0]==lp[0] && n==lc.length && pt[1]>lp[1]?0:2;
	}
	
	public void playSelected()
	{
		byte[] cs=selectedCards();
		int n=cs.length;
		byte[] pt=game.detectPattern(game.countCards(cs,(byte)n));
		switch(check(pt,n))
		{
			case 1:game.showToast("牌型不对");return;
			case 2:game.showToast("管不上");return;
		}
		// A rank-sorted copy is kept for display, while lastPlayedCards gets the selection in hand
		// order.
		playedCards=DoudizhuGame.sortCardsByRank(cs,n);
		playedCount=n;
		//收拢剩下的牌
		int k=0;
		// Moves the unselected cards to the front in order, then zeroes the freed tail.
		for(int i=0;i<handSize;i++)
		{
			if(hand[i][1]==0)
			{
				hand[k][0]=hand[i][0];
				hand[k++][1]=0;
			}
		}
		for(int i=k;i<handSize;i++) hand[i][0]=hand[i][1]=0;
		handSize=(byte)k;
		hasSelection=false;
		turnsPlayed++;
		for(int i=0;i<n;i++) playedRanks[DoudizhuGame.rankOf(cs[i])]++;
		// The play to beat and the pending seat are set before advanceTurn, so the next seat sees
		// this play.
		game.lastPlayedCards=cs;
		game.setPendingSeat(seat);
		game.updateMultiplier(pt);
		energy=Math.min(4,energy+chargeRate);
		showPlay=true;
		layoutHand(handSize);
		game.advanceTurn();
	}
	
	//每个点数的张数
	byte[] counts()
	{
		byte[] c=new byte[15];
		for(int i=0;i<handSize;i++) c[DoudizhuGame.rankOf(hand[i][0])]++;
		return c;
	}
	
	public void autoBid()
	{
		if(seat==0) return;
		byte[] c=counts();
		//王、2和炸弹的强度，四人桌两副牌要多扣一些
		int s=3*c[DoudizhuGame.RANK_BIG_JOKER]+2*c[DoudizhuGame.RANK_SMALL_JOKER]+2*c[DoudizhuGame.RANK_2]-(playerCount==4?6:0);
		for(int i=0;i<13;i++) if(c[i]>=4) s+=4;
		int b=s>=10?3:s>=7?2:s>=4?1:0;
		// Bids only above the current highest; otherwise it places 0.
		game.placeBid(seat,b>DoudizhuGame.highestBid?b:0);
	}
	
	public void autoPlay()
	{
		if(seat==0) return;
		byte[] c=counts();
		if(game.lastPlayedCards==null)
		{
			//首出：最小点数的全部牌
			int r=0;
			while(c[r]==0) r++;
			int[] need=new int[15];
			need[r]=c[r];
			tryPlay(need);
			return;
		}
		byte[] lc=game.lastPlayedCards;
		byte[] lp=game.detectPattern(game.countCards(lc,(byte)lc.length));
		// For an ordinary type (not a rocket or bomb), it tries the same shape at each higher top
		// rank, lowest first. Chains keep the table's length from lp[2]; everything else has
		// length 1.
		if(lp[0]>2)
		{
			byte[] sh=shapes[lp[0]];
			for(int r=lp[1]+1;r<15;r++)
				if(tryPlay(build(c,sh,r,sh[1]==1?lp[2]:1))) return;
		}
		//炸弹由小到大，最后王炸
		for(int k=4;k<=8;k++)
		{
			for(int r=0;r<13;r++)
			{
				if(c[r]<k) continue;
				int[] need=new int[15];
				need[r]=k;
				if(tryPlay(need)) return;
			}
		}
		int[] need=new int[15];
		// The rocket needs playerCount-2 of each joker: one each with three seats, two each with
		// four.
		need[DoudizhuGame.RANK_SMALL_JOKER]=need[DoudizhuGame.RANK_BIG_JOKER]=playerCount-2;
		if(tryPlay(need)) return;
		pass();
	}
	
	//按牌型组成凑出最高点数为r、连续len个点数的牌，带牌取最小的点数
	int[] build(byte[] c,byte[] sh,int r,int len)
	{
		int[] need=new int[15];
		// Each rank from r-len+1 up to r needs sh[0] cards; one short rank, or a rank below 0,
		// gives null.
		for(int i=r-len+1;i<=r;i++)
		{
			if(i<0 || c[i]<sh[0]) return null;
			need[i]=sh[0];
		}
		// Kicker count: none for plain shapes, one per link for chains, two for four of a kind,
		// one otherwise.
		int kn=sh[2]==0?0:sh[1]==1?len:sh[0]==4?2:1;
		// Kickers take the lowest unused ranks that hold at least sh[2] cards. Example: facing
		// three 2s plus a 3, a hand of 6,6,6,5,4(rank 1),Q gives three 6s plus the rank-1 card.
		for(int i=0;i<15 && kn>0;i++)
		{
			if(need[i]==0 && c[i]>=sh[2])
			{
				need[i]=sh[2];
				kn--;
			}
		}
		return kn>0?null:need;
	}
	
	//选中need要的牌，能出就出
	boolean tryPlay(int[] need)
	{
		if(need==null) return false;
		int want=0;
		for(int i=0;i<need.length;i++) want+=need[i];
		game.clearCardCounts(this);
		for(int i=0;i<handSize;i++)
		{
			int r=DoudizhuGame.rankOf(hand[i][0]);
			if(need[r]>0)
			{
				// Marks the first cards of each needed rank in hand order, using up the counts in
				// need as it goes.
				need[r]--;
				hand[i][1]=1;
			}
		}
		byte[] cs=selectedCards();
		// If the hand lacked cards, fewer than want are marked, and the attempt is undone below.
		if(cs.length==want && check(game.detectPattern(game.countCards(cs,(byte)want)),want)==0)
		{
			playSelected();
			return true;
		}
		game.clearCardCounts(this);
		return false;
	}
	
	//技能：拿走目标最大的一张牌（不拿最后一张）
	public void castSkill(int characterId,int target)
	{
		Player t=DoudizhuGame.players[target];
		int card=-1;
		if(t.handSize>1)
		{
			int k=0;
			// Picks the largest card number in the target's hand.
			for(int i=1;i<t.handSize;i++) if(t.hand[i][0]>t.hand[k][0]) k=i;
			card=t.hand[k][0];
			// The last card moves into the freed slot before the hand shrinks, then both hands are
			// re-sorted.
			t.hand[k][0]=t.hand[--t.handSize][0];
			hand[handSize++][0]=(byte)card;
			game.sortHand(t);
			game.sortHand(this);
			t.cursor=Math.min(t.cursor,t.handSize-1);
			t.layoutHand(t.handSize);
			layoutHand(handSize);
		}
		// card stays -1 when the target has one card or none, so the line is still shown but no
		// card is taken.
		game.showChat(skillTexts[characterId],card,skillEffects[characterId]);
	}
	
	//电脑：轮到自己、集满气时对另一方放技能
	public void update()
	{
		if(seat==0 || !skillEnabled || energy<4) return;
		if(DoudizhuGame.state!=DoudizhuGame.STATE_PLAY || DoudizhuGame.nextState!=DoudizhuGame.STATE_PLAY) return;
		if(game.turnSeat!=seat || game.findFinishedSeat()!=-1) return;
		int target=-1;
		for(int i=0;i<playerCount;i++)
		{
			Player p=DoudizhuGame.players[i];
			// Targets the seat on the other side (landlord versus farmers) with the most cards; on
			// a tie the first seat found keeps the target.
			if((p.role==0)!=(role==0) && (target<0 || p.handSize>DoudizhuGame.players[target].handSize)) target=i;
		}
		castSkill(characterId,target);
		energy=0;
	}
	
	public void drawOverlay()
	{
		short[] p=portraitPositions[seatSides[playerCount-3][seat]];
		// The portrait is the 27x33 cell of image 44 at column characterId, placed by the seat's
		// screen side.
		Painter.drawRegion(44,p[0],p[1],27*characterId,0,27,33,20,(byte)0,100);
	}
}
