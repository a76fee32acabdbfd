/*
 * Draws an array of strings on a canvas, one per row, as a multi-line label. The constructors
 * store alignment, padding, line spacing, font and colours, and measure the font once. draw places
 * each line by alignment, starting at the vp offset or, when type is set, centring the whole block
 * vertically. getMinimumSize and getPreferredSize report the measured text plus padding, and
 * set_Value swaps in new lines and repaints at once.
 */
package hsm.awt;

import admin.ConsoleConstant;
import admin.Util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class CommMulLineLabel extends Canvas implements ConsoleConstant
{
	/**
	 * Stays 0 (left) when a constructor gets a value outside 0 to 2, because the field is only
	 * assigned for valid input; for example, alignment 5 draws left-aligned.
	 */
	private int alignment;
	private int hp;
	private int vp;
	private int linespace;
	private Font f;
	/**
	 * Measured once from the constructor's font, and both draw and getMinimumSize use it for line
	 * widths and heights.
	 */
	private FontMetrics fm;
	private int fontheight;
	private int fontascent;
	private String[] drawValue;
	//有些时候可以作为标签,有些时候只是画字符
	private boolean type=false;
	private transient Image offscreen=null;
	
	public CommMulLineLabel(String value)
	{
		this(value,1);
	}
	
	public CommMulLineLabel(String value, int alignment)
	{
		this(value,alignment,1,1,1,
				ConsoleConstant.DialogFont,
				ConsoleConstant.DialogBackGround,
				ConsoleConstant.DialogFontColor);
	}

	public CommMulLineLabel(String value,int hp, int vp, int linespace)
	{
		this(value,1,hp,vp,linespace,
				ConsoleConstant.DialogFont,
				ConsoleConstant.DialogBackGround,
				ConsoleConstant.DialogFontColor);
	}
	
	public CommMulLineLabel(String value, int alignment, int hp, int vp,
			int linespace,
			Font f, Color bgColor, Color fgColor)
	{
		//对齐方式: 0 左, 1 中, 2 右
		if(alignment>=0&&alignment<=2)
			this.alignment=alignment;
		this.hp=hp;
		this.vp=vp;
		this.f=f;
		this.linespace=linespace;
		setFont(f);
		setBackground(bgColor);
		setForeground(fgColor);
		fm=Toolkit.getDefaultToolkit().getFontMetrics(f);
		fontheight=fm.getHeight();
		fontascent=fm.getAscent();	
		drawValue=Util.ConversionString(value);
	}
	
	public CommMulLineLabel(boolean type,String value,int alignment,int hp,int vp,
			int linespace,
			Font f, Color bgColor, Color fgColor)
	{
		this(Util.ConversionString(value),alignment,hp,vp,linespace,f,bgColor,fgColor);
		// Sets type, so draw centres the block of lines vertically instead of starting at vp.
		this.type=true;
	}
	
	public CommMulLineLabel(String[] value, int alignment, int hp, int vp,
			int linespace,
			Font f, Color bgColor, Color fgColor)
	{
		if(alignment>=0&&alignment<=2)
			this.alignment=alignment;
		this.hp=hp;
		this.vp=vp;
		this.f=f;
		this.linespace=linespace;
		setFont(f);
		setBackground(bgColor);
		setForeground(fgColor);
		fm=Toolkit.getDefaultToolkit().getFontMetrics(f);
		fontheight=fm.getHeight();
		fontascent=fm.getAscent();	
		if(value==null)
			this.drawValue=new String[0];
		else
			this.drawValue=value;
	}
	
	public void draw(Graphics g)
	{
		Dimension dim=getSize();
		int width=dim.width;
		int height=dim.height;
		g.setColor(getBackground());
		g.fillRect(0,0,width,height);
		g.setColor(getForeground());
		String eachline;
		int i;
		int length=drawValue.length;
		int x_loc=0;
		int y_loc=0;
	    // Top of a vertically centred block: height 100, a measured text height of 40 and three
	    // lines with linespace 2 give (100 - 44) / 2 = 28.
	    int truestart=
	    	  (height-(Util.getNeedDimension(this.fm,drawValue).height+
	    			  (drawValue.length-1)*linespace))/2;
		for(i=0;i<length;i++)
		{
			eachline=drawValue[i];
			// Blank or null lines draw nothing but keep their row, because y is computed from the
			// index i.
			if(eachline==null||eachline.equals(""))
				continue;				
			if(alignment==0)
				x_loc=hp;
			else
				if(alignment==1)
					x_loc=(width-fm.stringWidth(eachline))/2;
				else
				{
					int linewidth=fm.stringWidth(eachline);
					// The right edge sits hp plus one pixel in from the border: width 200, hp 5
					// and a 50-pixel line give x = 144.
					x_loc=width-hp-linewidth-1;
				}
			if(!type)
				y_loc=vp+i*(linespace+fontheight)+fontascent;
			else
				//作为标签用
				y_loc=truestart+i*(linespace+fontheight)+fontascent;				
			g.drawString(eachline,x_loc,y_loc);
		}
	}
	
	public Dimension getMinimumSize()
	{
		Dimension dim=Util.getNeedDimension(this.fm,drawValue);
		int wmin=dim.width;
		int hmin=dim.height;
		// Width is padded by hp and height by vp, matching how draw uses them for x and y.
		wmin=wmin+2*hp;
		hmin=hmin+2*vp+(drawValue.length-1)*linespace;
		return new Dimension(wmin,hmin);
	}
	
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
	
	public void paint(Graphics g)
	{
		this.draw(g);
	}
	
	public void set_Value(String aValue)
	{
		drawValue=Util.ConversionString(aValue);
		// Paints at once when the component has a graphics context, then disposes the context it
		// obtained; otherwise it falls back to a scheduled repaint.
		Graphics g=getGraphics();
		if(g!=null)
		{
			paint(g);
			g.dispose();
		}
		else
			repaint();
	}
	
	public void update(Graphics g)
	{
		paint(g);
	}
}
