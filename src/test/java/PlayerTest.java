/*
 * Tests seat behaviour on live tables built through Phone: bidding, checks on seat 0's plays,
 * passing, how a computer follows, leads or bombs, the beating rules at three and four seats,
 * skill casting, and settlement. Hands are replaced with fixed cards, and frames are stepped until
 * the turn or the state moves, so each choice is checked against a known hand.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerTest
{
	static int card(int r,int s)
	{
		return Phone.card(r,s);
	}
	
	static boolean holds(Player p,int id)
	{
		for(int i=0;i<p.handSize;i++) if(p.hand[i][0]==id) return true;
		return false;
	}
	
	@Test
	public void seatZeroBidsThreeAndTakesTheBottomCards() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		Player p=DoudizhuGame.players[0];
		assertEquals(0,p.role);
		assertEquals(0,Player.findLandlord());
		assertEquals(20,p.handSize);
		assertEquals(17,DoudizhuGame.players[1].handSize);
		// With three seats the landlord gets the bottom cards at deck 51..53, giving 20 cards
		// against 17.
		for(int i=51;i<54;i++) assertTrue(holds(p,DoudizhuGame.deck[i]));
		assertEquals(0,g.turnSeat);
	}
	
	@Test
	public void tappingABidButtonPlacesThatBid() throws Exception
	{
		DoudizhuGame g=Phone.table(1,3,0);
		g.startSeat=0;
		while(DoudizhuGame.state!=DoudizhuGame.STATE_BID) Phone.frame();
		// A tap 21 px below the button hits nothing; a tap at y=230 places a bid of 2 and passes
		// the turn to seat 1.
		Phone.canvas().pointerPressed(130,230+21);
		assertEquals(0,DoudizhuGame.highestBid);
		Phone.canvas().pointerPressed(130,230);
		assertEquals(2,DoudizhuGame.highestBid);
		assertEquals(1,g.turnSeat);
	}
	
	@Test
	public void computerBidsFromItsHandAndOnlyAboveTheHighestBid() throws Exception
	{
		Phone.table(1,3,0);
		Player[] ps=DoudizhuGame.players;
		DoudizhuGame.highestBid=0;
		//一张王和两张2：想叫2分
		Phone.hand(ps[1],53,card(12,0),card(12,1),card(0,0));
		ps[1].autoBid();
		assertEquals(2,ps[1].bid);
		// The same strength bids 0 because a bid must top the current 2.
		Phone.hand(ps[2],53,card(12,2),card(12,3),card(1,0));
		ps[2].autoBid();
		assertEquals(0,ps[2].bid);
		// Two jokers 3+2, two 2s 4 and a bomb 4 make 13, which bids 3.
		Phone.hand(ps[2],52,53,card(12,2),card(12,3),card(5,0),card(5,1),card(5,2),card(5,3));
		ps[2].autoBid();
		assertEquals(3,DoudizhuGame.highestBid);
		assertEquals(2,DoudizhuGame.highestBidder);
		Phone.hand(ps[1],card(0,0),card(3,1),card(7,2));
		DoudizhuGame.highestBid=0;
		ps[1].autoBid();
		assertEquals(0,ps[1].bid);
	}
	
	@Test
	public void seatZeroPlaysOnlyAPatternThatBeatsTheTable() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		Player p=DoudizhuGame.players[0];
		Phone.hand(p,card(2,0),card(2,1),card(1,0),card(0,0));
		// Positions 2 and 3 hold a rank-1 and a rank-0 card, which form no pattern.
		Phone.select(2,3);
		Phone.key(-6);
		assertEquals("牌型不对",g.toastText);
		assertEquals(4,p.handSize);
		g.clearCardCounts(p);
		g.lastPlayedCards=new byte[]{(byte)card(7,0),(byte)card(7,1)};
		g.setPendingSeat(2);
		// A pair of rank 2 cannot beat a pair of rank 7, so the hand and the turn stay put.
		Phone.select(0,1);
		Phone.key(-6);
		assertEquals("管不上",g.toastText);
		assertEquals(4,p.handSize);
		assertEquals(0,g.turnSeat);
		g.lastPlayedCards=new byte[]{(byte)card(1,1),(byte)card(1,2)};
		//点“出牌”按钮
		Phone.canvas().pointerPressed(150,165);
		assertEquals(2,p.handSize);
		assertEquals(2,p.playedCount);
		assertEquals(2,Player.playedRanks[2]);
		assertEquals(1,p.energy);
		assertEquals(0,g.pendingSeat);
		assertEquals(1,g.turnSeat);
		assertEquals(2,g.lastPlayedCards.length);
	}
	
	@Test
	public void passingNeedsAPlayToBeat() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		// With no play on the table the pass is refused and the turn stays with seat 0.
		Phone.key(-7);
		assertEquals(0,g.turnSeat);
		g.lastPlayedCards=new byte[]{(byte)card(1,1)};
		Phone.key(-7);
		assertEquals(1,g.turnSeat);
		assertTrue(DoudizhuGame.players[0].showPlay);
		assertEquals(0,DoudizhuGame.players[0].playedCount);
	}
	
	@Test
	public void computerFollowsWithItsLowestBeatingCardsOrPassesAndTheTableClears() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		Player[] ps=DoudizhuGame.players;
		Phone.hand(ps[0],card(2,0),card(11,0));
		Phone.hand(ps[1],card(10,0),card(4,0),card(4,1),card(0,0));
		Phone.hand(ps[2],card(1,1),card(0,1));
		Phone.select(0);
		Phone.key(-6);
		// Seat 1 follows the rank-2 single with rank 4, its lowest beating rank, skipping the
		// rank-0 card.
		Phone.waitTurn(g,2);
		assertEquals(1,ps[1].playedCount);
		assertEquals(4,DoudizhuGame.rankOf(ps[1].playedCards[0]));
		Phone.waitTurn(g,0);
		// Seat 2 holds only ranks 1 and 0, so it passes.
		assertTrue(ps[2].passed);
		assertEquals(0,ps[2].playedCount);
		// After seat 0 passes too, the table clears and seat 1 leads its lowest rank.
		Phone.key(-7);
		Phone.frame();
		assertNull(g.lastPlayedCards);
		//首出最小点数的牌
		Phone.waitTurn(g,2);
		assertEquals(0,DoudizhuGame.rankOf(ps[1].playedCards[0]));
	}
	
	@Test
	public void computerAddsItsLowestKickersElseBombsElseUsesTheRocket() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		Player[] ps=DoudizhuGame.players;
		Phone.hand(ps[0],card(2,0),card(2,1),card(2,2),card(0,0),card(11,0));
		Phone.hand(ps[1],card(10,0),card(6,0),card(6,1),card(6,2),card(5,0),card(1,0));
		Phone.hand(ps[2],card(3,0),card(3,1),card(3,2),card(3,3),card(0,1));
		Phone.select(0,1,2,3);
		Phone.key(-6);
		Phone.waitTurn(g,2);
		byte[] pc=ps[1].playedCards;
		assertEquals(4,ps[1].playedCount);
		// Against three 2s plus a single, seat 1 adds its lowest single, rank 1, to three 6s.
		assertEquals(6,DoudizhuGame.rankOf(pc[0]));
		assertEquals(1,DoudizhuGame.rankOf(pc[3]));
		Phone.waitTurn(g,0);
		assertEquals(4,ps[2].playedCount);
		// Seat 2 cannot match the shape and plays its rank-3 bomb, which doubles the base score to
		// 2.
		assertEquals(2,DoudizhuGame.baseScore);
		Phone.hand(ps[1],52,53,card(0,2));
		Phone.key(-7);
		Phone.waitTurn(g,2);
		assertEquals(2,ps[1].playedCount);
		// The rocket doubles the base score again, to 4.
		assertEquals(4,DoudizhuGame.baseScore);
	}
	
	boolean beats(DoudizhuGame g,int[] last,int[] play)
	{
		g.lastPlayedCards=new byte[last.length];
		for(int i=0;i<last.length;i++) g.lastPlayedCards[i]=(byte)last[i];
		byte[] cs=new byte[play.length];
		for(int i=0;i<play.length;i++) cs[i]=(byte)play[i];
		// Fills lastPlayedCards directly and runs seat 0's check on the play; 0 means the play
		// beats it.
		return DoudizhuGame.players[0].check(g.detectPattern(g.countCards(cs,(byte)cs.length)),cs.length)==0;
	}
	
	@Test
	public void beatingRulesAtThreeSeats() throws Exception
	{
		DoudizhuGame g=Phone.table(1,3,0);
		int[] rocket={52,53},twos={card(12,0),card(12,1),card(12,2),card(12,3)},
			threes={card(0,0),card(0,1),card(0,2),card(0,3)},aces={card(11,0),card(11,1)};
		assertTrue(beats(g,twos,rocket));
		assertFalse(beats(g,rocket,twos));
		assertTrue(beats(g,aces,threes));
		// A plain pair cannot beat a bomb of four 3s.
		assertFalse(beats(g,threes,new int[]{card(12,0),card(12,1)}));
		assertTrue(beats(g,threes,twos));
		assertFalse(beats(g,twos,threes));
		int[] low={card(0,0),card(1,0),card(2,0),card(3,0),card(4,0)};
		assertTrue(beats(g,low,new int[]{card(1,1),card(2,1),card(3,1),card(4,1),card(5,1)}));
		// A chain of six does not beat a chain of five, since the count must match.
		assertFalse(beats(g,low,new int[]{card(1,1),card(2,1),card(3,1),card(4,1),card(5,1),card(6,1)}));
		assertFalse(beats(g,new int[]{card(11,0)},new int[]{card(11,1)}));
		// Three with a single and three with a pair are different types.
		assertFalse(beats(g,new int[]{card(5,0),card(5,1),card(5,2),card(0,0)},
				new int[]{card(6,0),card(6,1),card(6,2),card(1,0),card(1,1)}));
	}
	
	@Test
	public void biggerBombsAndTheFourJokerRocketAtFourSeats() throws Exception
	{
		DoudizhuGame g=Phone.table(1,4,0);
		int[] fourTwos={card(12,0),card(12,1),card(12,2),card(12,3)};
		// Two decks allow the same card number twice, which makes a five-card bomb.
		int[] fiveThrees={card(0,0),card(0,1),card(0,2),card(0,3),card(0,0)};
		assertTrue(beats(g,fourTwos,fiveThrees));
		assertFalse(beats(g,fiveThrees,fourTwos));
		// With four seats, two jokers do not beat a bomb.
		assertFalse(beats(g,fourTwos,new int[]{52,53}));
		// Four jokers beat an eight-card bomb of rank 1.
		assertTrue(beats(g,new int[]{4,5,6,7,4,5,6,7},new int[]{52,53,52,53}));
	}
	
	@Test
	public void skillTakesTheTargetsHighestCardButNeverItsLast() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		Player[] ps=DoudizhuGame.players;
		Phone.hand(ps[1],card(0,0),53,card(5,0));
		// With energy 3 the '*' key only shows a message.
		ps[0].energy=3;
		Phone.key(42);
		Phone.frame();
		assertEquals(DoudizhuGame.STATE_PLAY,DoudizhuGame.state);
		ps[0].energy=4;
		Phone.key(42);
		Phone.frame();
		assertEquals(DoudizhuGame.STATE_SKILL,DoudizhuGame.state);
		Phone.key(-5);
		Phone.frame();
		assertEquals(DoudizhuGame.STATE_CHAT,DoudizhuGame.state);
		// Fire casts on seat 1, whose largest card is taken, so its hand drops from 3 to 2 and
		// seat 0's grows to 21.
		assertEquals(2,ps[1].handSize);
		assertFalse(holds(ps[1],53));
		assertTrue(holds(ps[0],53));
		assertEquals(21,ps[0].handSize);
		assertEquals(0,ps[0].energy);
		assertEquals(Player.skillTexts[0],g.chatText);
		assertEquals(53,g.chatCard);
		Phone.hand(ps[2],card(3,0));
		// A target holding one card keeps it, and no card is reported.
		ps[0].castSkill(0,2);
		assertEquals(1,ps[2].handSize);
		assertEquals(-1,g.chatCard);
	}
	
	@Test
	public void chargedComputerCastsOnTheOtherSideUnlessSkillsAreOff() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		Player[] ps=DoudizhuGame.players;
		Phone.hand(ps[0],card(0,0),card(1,0),53);
		Phone.select(0);
		Phone.key(-6);
		ps[1].energy=4;
		// With skills off, a fully charged seat 1 takes nothing.
		ps[1].skillEnabled=false;
		Phone.frame();
		assertEquals(2,ps[0].handSize);
		ps[1].skillEnabled=true;
		Phone.frame();
		// Once skills are on, seat 1 casts on the landlord, seat 0, the only seat on the other
		// side.
		assertEquals(1,ps[0].handSize);
		assertFalse(holds(ps[0],53));
		assertEquals(0,ps[1].energy);
		assertEquals(Player.skillTexts[ps[1].characterId],g.chatText);
	}
	
	@Test
	public void roundEndsWithASettlementAndSoloGoesOnWithTheScores() throws Exception
	{
		DoudizhuGame g=Phone.landlord(1,3,0);
		Player[] ps=DoudizhuGame.players;
		short[] row=DoudizhuGame.threePlayerRoundStats[0];
		int wins=row[2];
		Phone.hand(ps[0],card(0,0));
		Phone.select(0);
		Phone.key(-6);
		Phone.waitTurn(g,-1);
		// One card ends the round at once, and the settlement follows.
		assertEquals(DoudizhuGame.STATE_SCORE,DoudizhuGame.state);
		//叫3分，无人出牌（春天）翻倍
		assertEquals(12,ps[0].scoreDelta);
		assertEquals(-6,ps[1].scoreDelta);
		assertEquals(ps[0].score,row[1]);
		assertEquals(wins+1,row[2]);
		int[] scores={ps[0].score,ps[1].score,ps[2].score};
		// Closing the settlement in solo mode starts the next round with every score kept.
		Phone.key(-5);
		Phone.frame();
		assertEquals(DoudizhuGame.STATE_START,DoudizhuGame.state);
		for(int i=0;i<3;i++) assertEquals(scores[i],DoudizhuGame.players[i].score);
	}
}
