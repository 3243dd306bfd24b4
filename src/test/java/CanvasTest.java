/*
 * Tests the canvas flows by stepping frames and keys through Phone: seating, story-level progress
 * and row resets after a round, buying and using props, the double-joker deal, leaving the table,
 * and locked and cleared rows. Each test sets the static game state it needs and then drives the
 * same key and update path a player would use.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CanvasTest
{
	@Test
	public void buildLineupGivesSeatZeroItsRowAndSeatTwoTheLevelInStory() throws Exception
	{
		// Both mode checks use four seats and level 4.
		CardGameCanvas c=Phone.canvas();
		DoudizhuGame.playerCount=4;
		DoudizhuGame.currentLevel=4;
		CardGameCanvas.soloMode=false;
		byte[] p=c.buildLineup(6);
		assertEquals(6,p[0]);
		assertEquals(4,p[2]);
		CardGameCanvas.soloMode=true;
		byte[] q=c.buildLineup(6);
		assertEquals(6,q[0]);
		// Neither the story lineup nor the random solo lineup may seat one character twice.
		for(byte[] s:new byte[][]{p,q})
			for(int i=0;i<4;i++)
				for(int j=i+1;j<4;j++) assertNotEquals(s[i],s[j]);
	}
	
	//故事模式三人桌第0行打到第3关，座位0出完手牌结束这一局
	DoudizhuGame finishStoryRound(int seatZeroScore,int seatTwoScore) throws Exception
	{
		short[] row=DoudizhuGame.threePlayerStats[0];
		// Puts row 0 at level 3 with the three-seat flag set, so seat 2 should be character 3.
		row[1]=3;
		row[11]=1;
		DoudizhuGame g=Phone.landlord(0,3,0);
		Player[] ps=DoudizhuGame.players;
		assertEquals(3,ps[2].characterId);
		ps[0].score=seatZeroScore;
		ps[2].score=seatTwoScore;
		// A single card in seat 0's hand means one play ends the round.
		Phone.hand(ps[0],Phone.card(0,0));
		Phone.select(0);
		Phone.key(-6);
		// -1 is never a seat, so this runs frames until the game state changes (up to 40).
		Phone.waitTurn(g,-1);
		// Closes the settlement; the next frame applies the canvas transition.
		Phone.key(-5);
		Phone.frame();
		return g;
	}
	
	@Test
	public void beatingSeatTwoWinsTheLevel() throws Exception
	{
		// Seat 2 starts with only 5 points, so losing the round should bring it to zero or below.
		finishStoryRound(10,5);
		short[] row=DoudizhuGame.threePlayerStats[0];
		assertEquals(4,row[1]);
		assertEquals(1,DoudizhuGame.threePlayerStats[3][0]);
		assertEquals(10,row[9]);
		assertEquals(10,row[10]);
		assertEquals(CardGameCanvas.SCREEN_GAME,CardGameCanvas.screen);
		assertEquals(DoudizhuGame.STATE_START,DoudizhuGame.state);
		// The next level seats the following character at seat 2.
		assertEquals(4,DoudizhuGame.players[2].characterId);
		assertEquals(10,DoudizhuGame.players[1].score);
		//新的一关要再显示开场台词
		Phone.frame();
		Phone.frame();
		assertEquals(CardGameCanvas.SCREEN_TEXT,CardGameCanvas.screen);
	}
	
	@Test
	public void losingEveryPointStartsTheRowOver() throws Exception
	{
		// Seat 0 starts at -20, so even a won round leaves it at zero or below, while seat 2 keeps
		// points: only the reset applies.
		finishStoryRound(-20,30);
		short[] row=DoudizhuGame.threePlayerStats[0];
		assertEquals(0,row[1]);
		assertEquals(10,row[8]);
		assertEquals(10,DoudizhuGame.players[0].score);
		assertEquals(0,DoudizhuGame.players[2].characterId);
	}
	
	@Test
	public void propsAreBoughtUsedAndRefusedWhenPointsAreShort() throws Exception
	{
		DoudizhuGame g=Phone.landlord(0,3,0);
		Player p=DoudizhuGame.players[0];
		short[] row=DoudizhuGame.threePlayerStats[0];
		p.score=3;
		DoudizhuGame.propCounts[0]=0;
		// '0' opens the props screen during a story table.
		Phone.key('0');
		Phone.frame();
		assertEquals(CardGameCanvas.SCREEN_PROPS,CardGameCanvas.screen);
		// Three downs reach prop 3; with 3 points its price is refused and no points are taken.
		Phone.key(-2);Phone.key(-2);Phone.key(-2);
		Phone.key(-6);
		assertEquals("积分不足",g.toastText);
		assertEquals(3,p.score);
		Phone.key(-1);Phone.key(-1);Phone.key(-1);
		Phone.key(-6);
		// Prop 0 costs 2, so 3 points become 1; the story row mirrors the prop 0 count at [2] and
		// the points at [8].
		assertEquals(1,DoudizhuGame.propCounts[0]);
		assertEquals(1,p.score);
		assertEquals(1,row[2]);
		assertEquals(1,row[8]);
		Phone.key(-5);
		// Using prop 0 raises the seat's charge rate to 2 and takes one from the count.
		assertEquals(2,p.chargeRate);
		assertEquals(0,row[2]);
		Phone.key(-7);
		Phone.frame();
		assertEquals(CardGameCanvas.SCREEN_GAME,CardGameCanvas.screen);
	}
	
	@Test
	public void doubleJokerPropDealsAllFourJokersToSeatZero() throws Exception
	{
		// Gives the four-seat row one of prop 3 (double jokers) through its slot at [5].
		DoudizhuGame.fourPlayerStats[0][5]=1;
		DoudizhuGame g=Phone.table(0,4,0);
		// The story table opens the props screen on its own before the deal; text screens are
		// closed on the way.
		while(CardGameCanvas.screen!=CardGameCanvas.SCREEN_PROPS)
		{
			if(CardGameCanvas.screen==CardGameCanvas.SCREEN_TEXT) Phone.key(-7);
			Phone.frame();
		}
		//四张王在1、3、4、20：4是座位0该拿的位置，那里的王不能被换走
		byte[] d=DoudizhuGame.deck;
		for(int i=0;i<d.length;i++) d[i]=(byte)(i%54);
		int[] at={1,3,4,20};
		for(int i=0;i<4;i++)
		{
			// Each joker swaps with the card at its target slot. Trace: i=0 and i=1 use slots 52
			// and 53, i=2 and i=3 use 106 and 107; the joker numbers placed are 52,53,52,53.
			d[(i<2?52:104)+i]=d[at[i]];
			d[at[i]]=(byte)(52+i%2);
		}
		Phone.key(-2);Phone.key(-2);Phone.key(-2);
		Phone.key(-5);
		assertEquals("得到双王牌",g.toastText);
		Phone.key(-7);
		while(DoudizhuGame.state!=DoudizhuGame.STATE_BID) Phone.frame();
		Player p=DoudizhuGame.players[0];
		int n=0;
		for(int i=0;i<p.handSize;i++) if(p.hand[i][0]>=52) n++;
		assertEquals(4,n);
	}
	
	@Test
	public void leavingTheTableSavesAndGoesBackToTheMenu() throws Exception
	{
		DoudizhuGame g=Phone.landlord(0,3,0);
		DoudizhuGame.propCounts[2]=1;
		Phone.key('0');
		Phone.frame();
		// Two downs reach prop 2, the leave-table prop.
		Phone.key(-2);Phone.key(-2);
		Phone.key(-5);
		Phone.frame();
		assertEquals(CardGameCanvas.SCREEN_MENU,CardGameCanvas.screen);
		// Changing the row in memory and reloading shows that leaving had already saved the
		// record.
		DoudizhuGame.threePlayerStats[0][4]=7;
		g.loadGame();
		assertEquals(0,DoudizhuGame.threePlayerStats[0][4]);
	}
	
	@Test
	public void lockedRowCannotBeChosenAndAClearedRowIsSaved() throws Exception
	{
		DoudizhuGame g=Phone.canvas().game;
		short[] row=DoudizhuGame.threePlayerStats[7];
		row[0]=0;
		row[8]=3;
		Phone.table(0,3,7);
		// Fire on a locked row leaves the table screen in place.
		assertEquals(CardGameCanvas.SCREEN_TABLE,CardGameCanvas.screen);
		Phone.key(-6);
		assertEquals(10,row[8]);
		row[8]=4;
		// Reloading brings back the cleared value 10, so the clear was saved.
		g.loadGame();
		assertEquals(10,row[8]);
	}
}
