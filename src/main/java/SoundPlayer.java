/*
 * Plays sound "/<id>.wav", one at a time: the previous player is closed first, and any failure
 * leaves no player held.
 */
import javax.microedition.media.Manager;

//音效
public final class SoundPlayer
{
	static javax.microedition.media.Player current;
	
	public static void play(int id)
	{
		try
		{
			if(current!=null) current.close();
			current=Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/"+id+".wav"),"audio/x-wav");
			current.start();
		}catch(Exception e)
		{
			//没有声音设备时不播放
			current=null;
		}
	}
}
