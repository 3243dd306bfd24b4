/*
 * Test driver for the game. canvas boots the emulator once and caches the canvas. frame runs one
 * update and one paint into a 240x320 off-screen image. key sends a press and then a release. The
 * other helpers open a table from the menu, bid seat 0 into landlord, wait for computer turns, and
 * put fixed cards into a hand.
 */
import javax.microedition.lcdui.Image;

//测试用：在MicroEmulator的无界面模式中启动GameMIDlet，停下它的帧循环，由测试逐帧驱动
public class Phone
{
	static Image screen;
	//帧循环停下时的画面
	static byte firstScreen;
	
	static CardGameCanvas canvas() throws Exception
	{
		if(screen==null)
		{
			System.setProperty("java.awt.headless","true");
			// The system class loader makes the MIDlet share its classes, and so its static
			// fields, with the tests.
			org.microemu.app.Headless.main(new String[]{"--device","org/microemu/device/large/device.xml","--appclassloader","system","GameMIDlet"});
			while(GameMIDlet.frameCount<3) Thread.sleep(10);
			// Stops the frame loop; the 300 ms wait lets a frame in progress and its sleep finish
			// before the tests take over.
			GameMIDlet.instance.destroyApp(true);
			Thread.sleep(300);
			firstScreen=CardGameCanvas.screen;
			screen=Image.createImage(240,320);
		}
		return CardGameCanvas.instance;
	}
	
	static void frame() throws Exception
	{
		canvas().update();
		canvas().paint(screen.getGraphics());
	}
	
	static void key(int k) throws Exception
	{
		canvas().keyPressed(k);
		canvas().keyReleased(k);
	}
	
	static int pixel(int x,int y)
	{
		int[] p=new int[1];
		screen.getRGB(p,0,1,x,y,1,1);
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return p[0]&0xFFFFFF;
	}
	
	//从主菜单选模式（0故事，1自由）、人数和角色行，开一桌
	static DoudizhuGame table(int mode,int pc,int ki) throws Exception
	{
		canvas().enter(CardGameCanvas.SCREEN_MENU);
		for(int i=0;i<mode;i++) key(-2);
		key(-5);
		frame();
		// One side key switches between three and four seats, and only when needed.
		if(DoudizhuGame.playerCount!=pc) key(-4);
		for(int i=0;i<ki;i++) key(-2);
		key(-5);
		frame();
		return canvas().game;
	}
	
	//开一桌，座位0先叫3分当地主，直到轮到座位0出牌
	static DoudizhuGame landlord(int mode,int pc,int ki) throws Exception
	{
		DoudizhuGame g=table(mode,pc,ki);
		// Seat 0 bids first, so the bid it places is the opening one.
		g.startSeat=0;
		while(DoudizhuGame.state!=DoudizhuGame.STATE_PLAY)
		{
			// Text and props screens that appear during setup are closed with the right soft key.
			if(CardGameCanvas.screen!=CardGameCanvas.SCREEN_GAME) key(-7);
			else if(DoudizhuGame.state==DoudizhuGame.STATE_BID && g.turnSeat==0 && g.actedCount==0)
			{
				key(-4);key(-4);key(-4);key(-5);
			}
			frame();
		}
		return g;
	}
	
	//等电脑行动，直到轮到seat或换了状态
	static void waitTurn(DoudizhuGame g,int seat) throws Exception
	{
		byte st=DoudizhuGame.state;
		// At most 40 frames, so a seat that never gets the turn cannot hang the test.
		for(int i=0;i<40 && g.turnSeat!=seat && DoudizhuGame.state==st;i++) frame();
	}
	
	//点数r（0为3，12为2）的牌，花色s
	static int card(int r,int s)
	{
		// Four suits per rank, so card(r,s) is r*4+s.
		return r*4+s;
	}
	
	static void hand(Player p,int... ids)
	{
		p.hand=new byte[33][2];
		for(int i=0;i<ids.length;i++) p.hand[i][0]=(byte)ids[i];
		p.handSize=(byte)ids.length;
		p.layoutHand(ids.length);
	}
	
	//座位0选中手牌中的这些位置
	static void select(int... idx) throws Exception
	{
		for(int i=0;i<idx.length;i++)
		{
			DoudizhuGame.players[0].cursor=idx[i];
			key(-5);
		}
	}
}
