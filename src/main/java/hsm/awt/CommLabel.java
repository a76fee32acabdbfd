/*
 * Draws one line of text in a Panel of its own, with the size taken from font metrics plus
 * padding. The text is left-aligned, centred or right-aligned for alignment 0, 1 or 2, with hp and
 * vp as the padding. The metrics are read once in the constructor.
 */
package hsm.awt;

import admin.ConsoleConstant;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Toolkit;

public class CommLabel extends Panel implements ConsoleConstant {
	
	public CommLabel(String sValue) {
		this(sValue,0);
	}
		
	public CommLabel(String sValue,int sAlignment) {
		// Uses padding of 1 pixel on every side.
		this(sValue,sAlignment,1,1,DialogFont,DialogBackGround,DialogFontColor);
	}

	public CommLabel(String sValue,int s_hp,int s_vp) {
		this(sValue,1,s_hp,s_vp,DialogFont,DialogBackGround,DialogFontColor);
	}

	public CommLabel(String sValue0,int sAlignment,int s_hp,int s_vp,Font s_f,Color background,Color foreground) {
		if (sValue0 != null) 
			value = new String(sValue0);
		// An alignment outside 0 to 2 is ignored, so the default 0 (left) stays. A null value
		// leaves the text as "".
		if (sAlignment >= 0 && sAlignment <= 2)
			alignment = sAlignment;

		hp = s_hp;
		vp = s_vp;
		f = s_f;
		setFont(s_f);
		setBackground(background);
		setForeground(foreground);
		// fm is built from the constructor font, so a later setFont does not change how sizes are
		// measured.
		fm = Toolkit.getDefaultToolkit().getFontMetrics(s_f);
		fontheight = fm.getHeight();
		fontascent = fm.getAscent();
	}

	/**
	 * 返回最小的适当大小
	 * @return java.awt.Dimension
	 */
	public Dimension getMinimumSize() {
		// For a text width of 50 with hp 1, w is 52. For a font height of 15 with vp 1, h is 17.
		int w = fm.stringWidth(value) + 2 * hp;
		int h = fontheight + 2 * vp;

		return new Dimension(w,h);
	}

	/**
	 * 返回最佳的适当大小
	 * @return java.awt.Dimension
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/**
	 * 取得内容
	 * @return java.lang.String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 画自己
	 * @param g java.awt.Graphics
	 */
	public void paint(Graphics g) {
		//	清除自己的背景色

		Dimension SizeXY = getSize();
		int x,y,xstart;

		x = SizeXY.width;
		y = SizeXY.height;
		g.setColor(getBackground());
		g.fillRect(0,0,x,y);
		//	画值

		Color fc = getForeground();
		int starty,fw;

		if (alignment == 0) {
			xstart = hp;
		} else if (alignment == 1) {
			// Centring uses the whole width and ignores hp.
			xstart = (x - fm.stringWidth(value)) / 2;
		} else {
			fw = fm.stringWidth(value);
			// For a width of 100 with hp 1 and a text width of 50, the text starts at x 48.
			xstart = x - hp - fw - 1;
		}
		// The baseline centres the font height vertically. For a height of 17, font height 15 and
		// ascent 12, starty is 1 + 12 = 13.
		starty = (y - fontheight) / 2 + fontascent;
		g.setColor(fc);
		g.drawString(value,xstart,starty);
	}

	/**
	 * 设置内容
	 * @param sValue0 java.lang.String
	 */
	public void setValue(String sValue0) {
		if (sValue0 == null) 
			sValue0 = "";
		//	如果不相同的话重写内容

		if (!sValue0.equals(value)) 
			value = new String(sValue0);
		//	如果能取得画笔的话直接画自己

		Graphics g = this.getGraphics();

		if (g != null) {
			paint(g);
			g.dispose();
		} else { 
			//	重画

			this.repaint();
		}
	}

	/**
	 * 直接跳过清理背景的操作，因为paint开始就清理了背景
	 * @param g java.awt.Graphics
	 */
	public void update(Graphics g) {
		// paint already fills the background, so calling it directly avoids the default clear and
		// its flicker.
		paint(g);
	}
	private String value = "";
	private int alignment;
	private int hp;
	private int vp;
	private Font f;
	private FontMetrics fm;
	private int fontheight;
	private int fontascent;
}
