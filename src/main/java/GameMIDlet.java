/*
 * Hosts the canvas as a MIDlet. startApp builds the canvas once, shows it and starts a single
 * frame thread. The thread runs update, repaint and serviceRepaints in turn, then sleeps out the
 * rest of a 100 ms frame. It stops once destroyApp clears running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
	//帧计数
	static int frameCount;
	static GameMIDlet instance;
	/**
	 * volatile, so the frame thread sees destroyApp's write and leaves its loop.
	 */
	volatile boolean running;
	
	protected void startApp()
	{
		instance=this;
		if(CardGameCanvas.instance==null) new CardGameCanvas();
		Display.getDisplay(this).setCurrent(CardGameCanvas.instance);
		// Guards against starting a second frame thread when startApp runs again after a pause.
		if(!running)
		{
			running=true;
			new Thread(this).start();
		}
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp(boolean unconditional)
	{
		running=false;
	}
	
	//退出程序
	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
	
	//每秒约10帧
	public void run()
	{
		CardGameCanvas c=CardGameCanvas.instance;
		while(running)
		{
			long t=System.currentTimeMillis();
			frameCount++;
			c.update();
			c.repaint();
			c.serviceRepaints();
			// If the frame took 100 ms or more, d is not positive and the next frame starts at
			// once.
			long d=100-(System.currentTimeMillis()-t);
			try
			{
				if(d>0) Thread.sleep(d);
			}catch(InterruptedException e)
			{
			}
		}
	}
}
