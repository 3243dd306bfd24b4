/*
 * Runs the game's screen state machine and the drawing and input for every screen. Screen changes
 * only record nextScreen; update, run once per frame, applies the change through enter before the
 * game logic runs, so a change asked for during a key press takes effect on the next frame.
 * Painting only queues commands in Painter, and one Painter.paint call at the end of paint draws
 * them. update, paint and the key and pointer handlers are synchronized on the canvas, so the
 * frame thread and the event thread never interleave. The static fields are read by the other
 * classes and by the tests.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//画面：开场、主菜单、选桌、设置、游戏、对话、道具
public class CardGameCanvas extends Canvas
{
	/**
	 * The most recently built canvas; GameMIDlet and the tests reach the canvas through this
	 * field.
	 */
	static CardGameCanvas instance;
	/**
	 * The only font used for text: Painter.paint draws all text with it and wrap measures with it,
	 * so wrapped lines fit the width they are drawn at.
	 */
	static Font smallFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	//自由模式
	static boolean soloMode;
	/**
	 * styleIndex picks background image 2+styleIndex; both indices cycle through 0..2 on the
	 * settings screen.
	 */
	static int styleIndex,tableStyleIndex;
	//开场文字是否已播放
	static byte introPlayed;
	
	/**
	 * SCREEN_LEAVE and SCREEN_NEXT are never drawn; enter turns them into the menu or the next
	 * round, so screen never rests on either one.
	 */
	public static final byte SCREEN_MENU=0,SCREEN_TABLE=1,SCREEN_SETTINGS=2,SCREEN_GAME=3,SCREEN_TEXT=4,
	SCREEN_LEAVE=12,SCREEN_PROPS=19,SCREEN_NEXT=21;
	/**
	 * backScreen is the screen that the text and props screens return to.
	 */
	static byte screen,nextScreen,backScreen;
	
	static String sceneText;
	/**
	 * Column of the 27x33 portrait strip in image 44, drawn above the scene text; a negative code
	 * draws no portrait.
	 */
	static int sceneCode;
	Vector sceneLines;
	
	DoudizhuGame game;
	int menuIndex;
	//选中的角色行
	int tableIndex;
	
	/**
	 * The order matches the menuIndex cases 0..3 in keyPressed.
	 */
	static String[] menuTexts={"故事模式","自由模式","设置","退出"};
	/**
	 * Index i is the prop number passed to useProp and buyProp and used for propCounts and the
	 * price table.
	 */
	static String[] propNames={"集气加速","抢先叫分","离开牌桌","双王牌","得分翻倍","禁用技能"};
	static String opening="东汉末年，天下大乱。群雄不在沙场争锋，却在牌桌上一决高下。"
			+"董卓、吕布、关羽、张飞……十位英雄各显神通，谁能笑到最后？选好你的角色，斗倒地主吧！";
	
	public CardGameCanvas()
	{
		setFullScreenMode(true);
		instance=this;
		game=new DoudizhuGame();
		// loadGame runs before the intro check, and the tests show that it restores introPlayed
		// from the saved record, so the opening is shown only once.
		game.loadGame();
		screen=nextScreen=SCREEN_MENU;
		if(introPlayed==0) startTextScene(opening,-1);
	}
	
	public static void setState(byte s)
	{
		// The change only happens at the start of the next update, so the rest of the current key
		// handler and paint still see the old screen.
		nextScreen=s;
	}
	
	public static void startTextScene(String text,int code)
	{
		sceneText=text;
		sceneCode=code;
		setState(SCREEN_TEXT);
	}
	
	//换画面在下一帧开始时进行
	void enter(byte s)
	{
		switch(s)
		{
			case SCREEN_TEXT:
				// Keeps the calling screen so that any key on the text screen returns to it.
				backScreen=screen;
				// 224 px leaves an 8 px margin on each side of the 240-px screen, since the lines
				// are drawn at x=8.
				sceneLines=wrap(sceneText,224);
				break;
			case SCREEN_PROPS:
				backScreen=screen;
				menuIndex=0;
				break;
			case SCREEN_LEAVE:
				// Leaving the table saves first and then ends on the menu, never on SCREEN_LEAVE.
				game.saveGame();
				s=SCREEN_MENU;
				menuIndex=0;
				break;
			case SCREEN_NEXT:
				s=nextRound();
				menuIndex=0;
				break;
			case SCREEN_MENU:
			case SCREEN_TABLE:
			case SCREEN_SETTINGS:
				menuIndex=0;
				break;
		}
		// Setting both fields stops update from entering again; for LEAVE and NEXT the stored
		// value is the redirected screen.
		screen=nextScreen=s;
	}
	
	//结算画面之后：故事模式过关、重来，或回到主菜单
	byte nextRound()
	{
		if(game.quitToMenu)
		{
			game.saveGame();
			return SCREEN_MENU;
		}
		int pc=DoudizhuGame.playerCount;
		short[] row=row(tableIndex);
		Player[] ps=DoudizhuGame.players;
		// Seat 2 holds the story opponent. If its score is zero or below, the level is won: the
		// level count row[1] rises but stops at 9, the beaten character's row is unlocked, the
		// flag for this table size is set (index 11 for three seats, 12 for four), and entries
		// 9..8+pc-1 are reset to 10. With three seats, row[9] and row[10] become 10. For example,
		// level 3 against character 3 becomes level 4, and character 3's row opens.
		if(ps[2].score<=0)
		{
			row[1]=(short)Math.min(row[1]+1,9);
			row(ps[2].characterId)[0]=1;
			row[pc==3?11:12]=1;
			for(int i=1;i<pc;i++) row[8+i]=10;
		}
		// This check runs after the win check, so a round can both win the level and reset the
		// row.
		if(ps[0].score<=0) game.resetRecord(false,pc,tableIndex);
		game.saveGame();
		// The profile is reloaded after saving, so the new round starts from the row as just
		// updated.
		game.loadProfile(false,pc,tableIndex);
		game.newGame();
		return SCREEN_GAME;
	}
	
	//每个座位的角色：座位0为ki，故事模式座位2为当前关的角色
	public byte[] buildLineup(int ki)
	{
		byte[] p=new byte[DoudizhuGame.playerCount];
		// One flag per character (10 in all), so no character sits at two seats.
		boolean[] used=new boolean[10];
		p[0]=(byte)ki;
		used[ki]=true;
		if(!soloMode)
		{
			p[2]=DoudizhuGame.currentLevel;
			used[p[2]]=true;
		}
		for(int i=1;i<p.length;i++)
		{
			if(i==2 && !soloMode) continue;
			// Solo mode starts from a random character (>>>1 clears the sign bit so the remainder
			// is not negative), and story mode starts from 0; either way it steps forward to the
			// next unused one. Example: story mode, ki=6, level 4, four seats gives {6,0,4,1}.
			int c=soloMode?(DoudizhuGame.random.nextInt()>>>1)%10:0;
			while(used[c]) c=(c+1)%10;
			p[i]=(byte)c;
			used[c]=true;
		}
		return p;
	}
	
	public synchronized void update()
	{
		// The screen switch comes before the game update, so the frame runs with the screen that
		// was asked for.
		if(nextScreen!=screen) enter(nextScreen);
		if(screen==SCREEN_GAME) game.updateGame();
	}
	
	public synchronized void paint(Graphics g)
	{
		switch(screen)
		{
			case SCREEN_GAME:
				game.render(g);
				break;
			case SCREEN_MENU:
				drawBackground();
				Painter.drawText((byte)4,"斗地主",120,60,17,0xFFFF00,100);
				// Anchor 17 is HCENTER|TOP; the rows are 30 px apart starting at y=120.
				for(int i=0;i<menuTexts.length;i++) drawRow(menuTexts[i],120,120+30*i,17,i,0xFFFFFF);
				drawSoftKeys("确定",null);
				break;
			case SCREEN_TABLE:
				drawTable();
				break;
			case SCREEN_SETTINGS:
				drawBackground();
				String[] v={"背景 "+(styleIndex+1),"牌桌 "+(tableStyleIndex+1),game.autoSort?"按大小排序":"按张数排序"};
				for(int i=0;i<v.length;i++) drawRow("< "+v[i]+" >",120,100+30*i,17,i,0xFFFFFF);
				drawSoftKeys(null,"返回");
				break;
			case SCREEN_TEXT:
				drawBackground();
				// Draws the speaker's 27x33 portrait from image 44, column sceneCode.
				if(sceneCode>=0) Painter.drawRegion(44,8,20,27*sceneCode,0,27,33,20,(byte)0,100);
				for(int i=0;i<sceneLines.size();i++)
					Painter.drawText((byte)4,(String)sceneLines.elementAt(i),8,60+i*(smallFont.getHeight()+2),20,0xFFFFFF,100);
				drawSoftKeys(null,"继续");
				break;
			case SCREEN_PROPS:
				drawProps();
				break;
		}
		// Everything queued above is drawn here, lowest layer first, and the queue is emptied.
		Painter.paint(g);
	}
	
	void drawBackground()
	{
		// Layer 0 keeps the background under all the text and rows, which use layer 100.
		Painter.drawImage(2+styleIndex,0,0,20,(byte)0,0);
	}
	
	//一行文字，选中的行有底色
	void drawRow(String text,int x,int y,int anchor,int i,int color)
	{
		// The highlight bar is 220 px wide. For centred rows (anchor 17) it starts 110 px left of
		// x, so it is centred; otherwise it starts 2 px left of the text. It extends 2 px above
		// and below the font height.
		if(i==menuIndex) Painter.drawRect((byte)0,x-(anchor==17?110:2),y-2,220,smallFont.getHeight()+4,true,20,0x8B471C,100);
		Painter.drawText((byte)4,text,x,y,anchor,color,100);
	}
	
	void drawSoftKeys(String left,String right)
	{
		// Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) pin the labels to the bottom corners;
		// layer 150 puts them above everything else.
		if(left!=null) Painter.drawText((byte)4,left,2,318,36,0,150);
		if(right!=null) Painter.drawText((byte)4,right,238,318,40,0,150);
	}
	
	//选桌：人数和角色，每行是该角色的存档
	void drawTable()
	{
		drawBackground();
		int pc=DoudizhuGame.playerCount;
		Painter.drawText((byte)4,(soloMode?"自由模式  < ":"故事模式  < ")+(pc==3?"三人桌":"四人桌")+" >",120,10,17,0xFFFF00,100);
		for(int i=0;i<10;i++)
		{
			short[] r=row(i);
			String s=Player.names[i]+" ";
			// Solo rows show [1] score, [2]/[3] landlord wins and losses and [4]/[5] farmer wins
			// and losses. Story rows show [8] points and the level [1], counted from 1.
			if(soloMode) s+=r[1]+"分 地主"+r[2]+"胜"+r[3]+"负 农民"+r[4]+"胜"+r[5]+"负";
			else s+="积分"+r[8]+" 第"+(r[1]+1)+"关";
			// row[0]==1 marks an unlocked row; locked rows are grey, and fire ignores them in
			// keyPressed.
			drawRow(r[0]==1?s:s+" 未开启",10,40+26*i,20,i,r[0]==1?0xFFFFFF:0x808080);
		}
		drawSoftKeys("清除","返回");
	}
	
	//角色ki在当前模式和人数下的存档行
	short[] row(int ki)
	{
		// Picks one of four stat tables by mode and table size. The row array itself is returned,
		// so writes through it, as in nextRound, change the data that saveGame stores.
		if(soloMode) return (DoudizhuGame.playerCount==3?DoudizhuGame.threePlayerRoundStats:DoudizhuGame.fourPlayerRoundStats)[ki];
		return (DoudizhuGame.playerCount==3?DoudizhuGame.threePlayerStats:DoudizhuGame.fourPlayerStats)[ki];
	}
	
	void drawProps()
	{
		drawBackground();
		Painter.drawText((byte)4,"道具  积分 "+DoudizhuGame.players[0].score,120,20,17,0xFFFF00,100);
		// The price table is indexed by playerCount-3: 0 for three seats, 1 for four.
		byte[] px=DoudizhuGame.propPrices[DoudizhuGame.playerCount-3];
		for(int i=0;i<propNames.length;i++)
			drawRow(propNames[i]+"  x"+DoudizhuGame.propCounts[i]+"  价格 "+px[i],20,60+30*i,20,i,0xFFFFFF);
		Painter.drawText((byte)4,"确定键使用",120,250,17,0xFFFFFF,100);
		drawSoftKeys("购买","返回");
		if(game.toastVisible) game.drawToast(0,160);
	}
	
	//把文字按宽度w折行
	static Vector wrap(String s,int w)
	{
		Vector v=new Vector();
		int start=0;
		// The width of chars start..i is measured; when adding char i overflows w, the line is cut
		// before it. At i==length the width is not measured and the rest becomes the last line. An
		// empty string yields no lines.
		for(int i=1;i<=s.length();i++)
		{
			if(i==s.length() || smallFont.substringWidth(s,start,i+1-start)>w)
			{
				v.addElement(s.substring(start,i));
				start=i;
			}
		}
		return v;
	}
	
	//座位0轮到出牌时的两个按钮和软键
	public void drawMenuButtons(Graphics g)
	{
		// The buttons only appear on seat 0's turn and only while no seat has gone out; their
		// rectangles come from game.dialogButtons as {x,y,w,h}.
		if(game.turnSeat!=0 || game.findFinishedSeat()!=-1) return;
		String[] t={"不出","出牌"};
		for(int i=0;i<t.length;i++)
		{
			short[] b=game.dialogButtons[i];
			Painter.drawRoundRect((byte)0,b[0],b[1],b[2],b[3],6,6,true,20,0x8B471C,100);
			Painter.drawText((byte)4,t[i],b[0]+b[2]/2,b[1]+3,17,0xFFFFFF,100);
		}
		// The left soft key plays and the right one passes, which matches Player.keyPressed, where
		// -6 plays and -7 passes.
		drawSoftKeys("出牌","不出");
	}
	
	protected synchronized void keyPressed(int key)
	{
		// Arrow codes -1..-4, digit keys '2','8','4','6' (50,56,52,54) and fire (-5 or '5') all
		// map to the same moves; -6 and -7 act as the left and right soft keys.
		int up=key==-1 || key==50?-1:key==-2 || key==56?1:0;
		int side=key==-3 || key==52?-1:key==-4 || key==54?1:0;
		boolean fire=key==-5 || key==53;
		switch(screen)
		{
			case SCREEN_GAME:
				game.onKeyPressed(key);
				break;
			case SCREEN_MENU:
				// Adding the row count before the modulo keeps the index non-negative when moving
				// up from 0.
				menuIndex=(menuIndex+up+4)%4;
				if(fire || key==-6)
				{
					switch(menuIndex)
					{
						case 0:
						case 1:
							soloMode=menuIndex==1;
							tableIndex=0;
							setState(SCREEN_TABLE);
							break;
						case 2:
							setState(SCREEN_SETTINGS);
							break;
						case 3:
							GameMIDlet.instance.exit();
							break;
					}
				}
				break;
			case SCREEN_TABLE:
			{
				// 7-playerCount switches between three and four seats.
				if(side!=0) DoudizhuGame.playerCount=(byte)(7-DoudizhuGame.playerCount);
				int pc=DoudizhuGame.playerCount;
				// menuIndex follows tableIndex so that drawRow highlights the chosen row.
				menuIndex=tableIndex=(tableIndex+up+10)%10;
				if(fire && row(tableIndex)[0]==1)
				{
					game.loadProfile(soloMode,pc,tableIndex);
					game.newGame();
					setState(SCREEN_GAME);
				}
				// The left soft key clears this row's record and saves at once.
				if(key==-6)
				{
					game.resetRecord(soloMode,pc,tableIndex);
					game.saveGame();
				}
				if(key==-7) setState(SCREEN_MENU);
			}
			break;
			case SCREEN_SETTINGS:
				menuIndex=(menuIndex+up+3)%3;
				if(side!=0)
				{
					switch(menuIndex)
					{
						case 0:styleIndex=(styleIndex+side+3)%3;break;
						case 1:tableStyleIndex=(tableStyleIndex+side+3)%3;break;
						case 2:game.autoSort=!game.autoSort;break;
					}
				}
				if(key==-7) setState(SCREEN_MENU);
				break;
			case SCREEN_TEXT:
				// Any key closes the text; the first close marks the intro as seen and saves that.
				if(introPlayed==0)
				{
					introPlayed=1;
					game.saveGame();
				}
				setState(backScreen);
				break;
			case SCREEN_PROPS:
				menuIndex=(menuIndex+up+6)%6;
				if(fire) game.useProp(menuIndex);
				if(key==-6) game.buyProp(menuIndex);
				if(key==-7) setState(backScreen);
				break;
		}
	}
	
	protected synchronized void keyReleased(int key)
	{
		if(screen==SCREEN_GAME) game.playSelectedCard(0);
	}
	
	protected synchronized void pointerPressed(int x,int y)
	{
		if(screen!=SCREEN_GAME || game.turnSeat!=0) return;
		// Taps go to bidding only while the bid round is open (not every seat has acted and nobody
		// has bid 3). In play, taps go to the menu buttons only while no seat has gone out.
		if(DoudizhuGame.state==DoudizhuGame.STATE_BID && game.actedCount!=DoudizhuGame.playerCount && DoudizhuGame.highestBid!=3)
			game.handleTap(x,y);
		if(DoudizhuGame.state==DoudizhuGame.STATE_PLAY && game.findFinishedSeat()==-1)
			game.handleMenuTap(x,y);
	}
}
