/*
 * Drives the game through Phone helpers, frame by frame. One test steps through the intro dialogue
 * screens, checking each line's text and voice code, then the level line. The other checks
 * starting scores after loadProfile.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StoryTest
{
	@Test
	public void introDialogueLinesComeOneAfterAnotherThenTheLevelLine() throws Exception
	{
		//张飞的第9关对手是典韦
		short[] row=DoudizhuGame.threePlayerStats[6];
		row[0]=1;
		row[1]=9;
		row[11]=1;
		DoudizhuGame g=Phone.table(0,3,6);
		// The loop runs one pass past the dialogue length; that extra pass expects levelTexts[9],
		// which matches row[1]=9.
		for(int i=0;i<=DoudizhuGame.voiceTexts[0].length;i++)
		{
			while(CardGameCanvas.screen!=CardGameCanvas.SCREEN_TEXT) Phone.frame();
			if(i<DoudizhuGame.voiceTexts[0].length)
			{
				assertEquals(DoudizhuGame.voiceTexts[0][i],CardGameCanvas.sceneText);
				assertEquals(DoudizhuGame.voiceCodes[0][i],CardGameCanvas.sceneCode);
			}else assertEquals(g.levelTexts[9],CardGameCanvas.sceneText);
			// Each key -5 followed by one frame must return the screen to SCREEN_GAME.
			Phone.key(-5);
			Phone.frame();
			assertEquals(CardGameCanvas.SCREEN_GAME,CardGameCanvas.screen);
		}
		// The test expects the flag set in row[11] to be cleared by the end.
		assertEquals(0,row[11]);
	}
	
	@Test
	public void newStoryGameStartsEverySeatAtTenButRowOnesSeatTwo() throws Exception
	{
		DoudizhuGame g=Phone.canvas().game;
		CardGameCanvas.soloMode=false;
		DoudizhuGame.playerCount=4;
		g.loadProfile(false,4,5);
		for(int i=0;i<4;i++) assertEquals(10,DoudizhuGame.players[i].score);
		DoudizhuGame.playerCount=3;
		g.loadProfile(false,3,1);
		assertEquals(10,DoudizhuGame.players[1].score);
		assertEquals(20,DoudizhuGame.players[2].score);
	}
}
