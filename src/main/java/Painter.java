/*
 * Collects one frame's drawing as commands and draws them later in layer order. Each draw call
 * queues an int[] record holding its layer and command type, inserted in order by layer; paint
 * replays the records onto a Graphics and then empties the list. As a result, something drawn
 * earlier in code can still appear on top. Images are loaded on first use from "/<id>.png" and
 * cached by number.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//绘图：一帧的绘制命令按层次排序后统一画出
public final class Painter
{
	static final byte OP_REGION=0,OP_TEXT=1,OP_RECT=2,OP_ROUND_RECT=3;
	
	/**
	 * Image cache indexed by id, so ids must stay below 100.
	 */
	static Image[] images=new Image[100];
	
	//每条命令为 {int[] 参数, String 文本}，参数[0]为层次，[1]为命令类型
	static Vector ops=new Vector();
	
	public static Image getImage(int id)
	{
		if(images[id]==null)
		{
			try
			{
				images[id]=Image.createImage("/"+id+".png");
			}catch(Exception e)
			{
				// A missing image stops the game with an unchecked exception rather than being
				// skipped.
				throw new RuntimeException("图片 "+id+" 无法读取");
			}
		}
		return images[id];
	}
	
	//层次相同的按调用顺序
	static void add(int[] v,String text)
	{
		int i=ops.size();
		while(i>0 && ((int[])((Object[])ops.elementAt(i-1))[0])[0]>v[0]) i--;
		ops.insertElementAt(new Object[]{v,text},i);
	}
	
	public static void drawImage(int id,int x,int y,int anchor,byte transform,int layer)
	{
		Image img=getImage(id);
		drawRegion(id,x,y,0,0,img.getWidth(),img.getHeight(),anchor,transform,layer);
	}
	
	public static void drawRegion(int id,int x,int y,int sx,int sy,int w,int h,int anchor,byte transform,int layer)
	{
		// Record layout: [0] layer, [1] type, [2] image id, font or stroke style, [3]/[4] x,y,
		// [5]/[6] source x,y or arc sizes, [7]/[8] w,h, [9] anchor, [10] transform or fill flag,
		// [11] colour. Region records stop at [10]; paint leaves them before it reads a colour.
		add(new int[]{layer,OP_REGION,id,x,y,sx,sy,w,h,anchor,transform},null);
	}
	
	public static void drawFrame(int id,int x,int y,short[] rs,int anchor,byte transform,int layer)
	{
		drawRegion(id,x,y,rs[0],rs[1],rs[2],rs[3],anchor,transform,layer);
	}
	
	public static void drawByteFrame(int id,int x,int y,byte[] rs,int anchor,byte transform,int layer)
	{
		drawRegion(id,x,y,rs[0],rs[1],rs[2],rs[3],anchor,transform,layer);
	}
	
	public static void drawText(byte font,String text,int x,int y,int anchor,int color,int layer)
	{
		add(new int[]{layer,OP_TEXT,font,x,y,0,0,0,0,anchor,0,color},text);
	}
	
	//style为线型：0实线，1虚线
	public static void drawRect(byte style,int x,int y,int w,int h,boolean fill,int anchor,int color,int layer)
	{
		add(new int[]{layer,OP_RECT,style,x,y,0,0,w,h,anchor,fill?1:0,color},null);
	}
	
	public static void drawRoundRect(byte style,int x,int y,int w,int h,int arcW,int arcH,boolean fill,int anchor,int color,int layer)
	{
		add(new int[]{layer,OP_ROUND_RECT,style,x,y,arcW,arcH,w,h,anchor,fill?1:0,color},null);
	}
	
	public static boolean hitTest(int px,int py,int x,int y,int w,int h)
	{
		// Half-open rectangle: the right and bottom edges are outside.
		return px>=x && px<x+w && py>=y && py<y+h;
	}
	
	//按层次画出本帧的命令并清空
	public static void paint(Graphics g)
	{
		for(int i=0;i<ops.size();i++)
		{
			Object[] op=(Object[])ops.elementAt(i);
			int[] v=(int[])op[0];
			int x=v[3],y=v[4],w=v[7],h=v[8],a=v[9];
			if(v[1]!=OP_TEXT)
			{
				// Images and shapes with zero or negative size are skipped; text stores w and h as
				// 0 and is exempt.
				if(w<=0 || h<=0) continue;
				if(v[1]==OP_REGION)
				{
					g.drawRegion(getImage(v[2]),v[5],v[6],w,h,v[10],x,y,a);
					continue;
				}
				// fillRect and drawRect take no anchor, so the anchor is turned into a top-left
				// corner here. For example, HCENTER at x=120 with w=220 starts at x=10.
				if((a&Graphics.HCENTER)!=0) x-=w/2;
				else if((a&Graphics.RIGHT)!=0) x-=w;
				if((a&Graphics.VCENTER)!=0) y-=h/2;
				else if((a&Graphics.BOTTOM)!=0) y-=h;
			}
			g.setColor(v[11]);
			g.setStrokeStyle(v[1]==OP_TEXT?Graphics.SOLID:v[2]);
			switch(v[1])
			{
				case OP_TEXT:
					g.setFont(CardGameCanvas.smallFont);
					g.drawString((String)op[1],x,y,a);
					break;
				case OP_RECT:
					if(v[10]==1) g.fillRect(x,y,w,h);
					else g.drawRect(x,y,w,h);
					break;
				case OP_ROUND_RECT:
					if(v[10]==1) g.fillRoundRect(x,y,w,h,v[5],v[6]);
					else g.drawRoundRect(x,y,w,h,v[5],v[6]);
					break;
			}
		}
		// Emptied so that the next frame starts with no commands.
		ops.removeAllElements();
	}
}
