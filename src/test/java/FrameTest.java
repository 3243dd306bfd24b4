/*
 * Checks the MIDlet wiring and the frame thread that drives it, that the opening text is shown
 * once and the seen flag is kept in the "DDZ" record store, and that overlays sit in the right
 * layers, by reading pixel colours from Phone's off-screen image.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class FrameTest
{
	@Test
	public void midletShowsTheCanvasAndItsLoopDrivesIt() throws Exception
	{
		Phone.canvas();
		assertTrue(Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof CardGameCanvas);
		//循环已让画面进入开场文字
		assertTrue(GameMIDlet.frameCount>=3);
		assertEquals(CardGameCanvas.SCREEN_TEXT,Phone.firstScreen);
		int f=GameMIDlet.frameCount;
		// 250 ms spans more than two 100 ms frame periods, so an unchanged count shows that the
		// loop has stopped.
		Thread.sleep(250);
		assertEquals(f,GameMIDlet.frameCount);
	}
	
	@Test
	public void openingIsShownOnceAndRememberedInTheRecord() throws Exception
	{
		Phone.canvas();
		// Removing the record store drops any saved intro flag, so the fresh canvas must show the
		// opening.
		try{RecordStore.deleteRecordStore("DDZ");}catch(Exception e){}
		CardGameCanvas.introPlayed=0;
		new CardGameCanvas();
		Phone.frame();
		assertEquals(CardGameCanvas.SCREEN_TEXT,CardGameCanvas.screen);
		assertEquals(CardGameCanvas.opening,CardGameCanvas.sceneText);
		Phone.key(-5);
		Phone.frame();
		assertEquals(CardGameCanvas.SCREEN_MENU,CardGameCanvas.screen);
		CardGameCanvas.introPlayed=0;
		new CardGameCanvas();
		Phone.frame();
		assertEquals(1,CardGameCanvas.introPlayed);
		assertEquals(CardGameCanvas.SCREEN_MENU,CardGameCanvas.screen);
	}
	
	@Test
	public void toastLiesOverTheCardsAndTheScorePanelOverTheTable() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		g.showToast("测试");
		for(int i=0;i<5;i++) Phone.frame();
		//右边座位的牌背上是提示条，座位0的手牌在底部
		assertEquals(0x8B471C,Phone.pixel(220,160));
		assertEquals(0xFFFFFF,Phone.pixel(120,310));
		g.setNextState(DoudizhuGame.STATE_SCORE);
		Phone.frame();
		assertEquals(0x5A3A1A,Phone.pixel(120,200));
	}
}
