package hsm.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;

/**
 * A panel drawn as a raised button frame 5 pixels thick. The frame sits inside the outer margins
 * outhp/outvp, and the inner padding inthp/intvp separates the frame from the text or child
 * components.
 */
public class CommLabelButton extends Panel {

	/**
	 * @param s_value0 java.lang.String
	 * @param s_alignment int
	 * @param s_outhp int
	 * @param s_outvp int
	 * @param s_inthp int
	 * @param s_intvp int
	 * @param s_f java.awt.Font
	 * @param background java.awt.Color
	 * @param foreground java.awt.Color
	 */
	public CommLabelButton(
	                       String s_value0,
	                       int s_alignment,
	                       int s_outhp,
	                       int s_outvp,
	                       int s_inthp,
	                       int s_intvp,
	                       Font s_f,
	                       Color background,
	                       Color foreground) {
		this(s_value0,s_alignment,s_outhp,s_outvp,s_inthp,s_intvp,s_f,background,foreground,false);
	}

	/**
	 * @param s_value0 java.lang.String
	 * @param s_alignment int
	 * @param s_outhp int
	 * @param s_outvp int
	 * @param s_inthp int
	 * @param s_intvp int
	 * @param s_f java.awt.Font
	 * @param background java.awt.Color
	 * @param foreground java.awt.Color
	 * @param s_containbutton boolean
	 */
	public CommLabelButton(
	                       String s_value0,
	                       int s_alignment,
	                       int s_outhp,
	                       int s_outvp,
	                       int s_inthp,
	                       int s_intvp,
	                       Font s_f,
	                       Color background,
	                       Color foreground,
	                       boolean s_containbutton) {
		if (s_value0 != null)
			value = new String(s_value0);
		if (s_alignment >= 0 && s_alignment <= 2)
			alignment = s_alignment;

		outhp = s_outhp;
		outvp = s_outvp;
		inthp = s_inthp;
		intvp = s_intvp;
		f = s_f;
		setFont(s_f);
		setBackground(background);
		setForeground(foreground);
		fm = Toolkit.getDefaultToolkit().getFontMetrics(s_f);
		fontheight = fm.getHeight();
		fontascent = fm.getAscent();
		//	是否包含内部组件

		containbutton = s_containbutton;
	}

	/**
	 * @param s_value0 java.lang.String
	 * @param s_outhp int
	 * @param s_outvp int
	 * @param s_inthp int
	 * @param s_intvp int
	 * @param s_f java.awt.Font
	 */
	public CommLabelButton(String s_value0, int s_outhp, int s_outvp, int s_inthp, int s_intvp, Font s_f) {
		this(s_value0, 1, s_outhp, s_outvp, s_inthp, s_intvp, s_f, Color.lightGray, Color.black, false);
	}

	/**
	 * @param s_value0 java.lang.String
	 * @param s_f java.awt.Font
	 */
	public CommLabelButton(String s_value0,Font s_f) {
		this(s_value0,1,0,0,3,3,s_f,Color.lightGray,Color.black,false);
	}

	/** 
	 * @return java.awt.Dimension
	 */
	public Dimension getMinimumSize() {
		// Without children, the size comes from the text. With containbutton, the size comes from
		// the panel's own layout of its children, which adds the same border through getInsets.
		if (containbutton)
			return new Dimension(super.getMinimumSize());
		// Example: text 50 wide, outhp 0, inthp 3 gives w = 50 + 2*(0+5+3) = 66.
		int w = fm.stringWidth(value) + 2 * (outhp + 5 + inthp);
		int h = fontheight + 2 * (outvp + 5 + intvp);
		return new Dimension(w, h);
	}

	/**
	 * @return java.awt.Dimension
	 */
	public Dimension getPreferredSize() {
		if (!containbutton) 
			return getMinimumSize();
		return new Dimension(super.getPreferredSize());
	}

	/**
	 * @return java.awt.Insets
	 */
	public Insets getInsets() {
		int hp = outhp + 5 + inthp;
		int vp = outvp + 5 + intvp;
		return new Insets(vp, hp, vp, hp);
	}

	/**
	 * @param g java.awt.Graphics
	 */
	public void paint(Graphics g) {
		//	清除自己的背景色

		Dimension SizeXY = getSize();
		int xstart,ystart,xend0,yend0,x,y,starty,fw;

		x = SizeXY.width;
		y = SizeXY.height;

		// The whole area is cleared to lightGray, not to the background colour, so the margin
		// outside the frame always looks like the dialog surface.
		g.setColor(Color.lightGray);
		g.fillRect(0,0,x,y);
		//	画按钮的立体边框

		xstart = outhp;
		ystart = outvp;
		xend0 = x - 1 - outhp;
		yend0 = y - 1 - outvp;

		Color c_v_lightgray = new Color(240,240,240);

		// The top and left edges are light and the bottom and right edges gray, which makes the
		// frame look raised. Rings 2 and 3 are plain lightGray, and ring 4 reverses the shading to
		// form an inset edge.
		g.setColor(c_v_lightgray);
		g.drawLine(xstart,ystart,xstart,yend0);
		g.drawLine(xstart,ystart,xend0,ystart);

		g.drawLine(xstart + 1,ystart + 1,xstart + 1,yend0 - 1);
		g.drawLine(xstart + 1,ystart + 1,xend0 - 1,ystart + 1);

		g.setColor(Color.gray);
		g.drawLine(xend0,yend0,xstart,yend0);
		g.drawLine(xend0,yend0,xend0,ystart);

		g.drawLine(xend0 - 1,yend0 - 1,xstart + 1,yend0 - 1);
		g.drawLine(xend0 - 1,yend0 - 1,xend0 - 1,ystart + 1);

		g.setColor(Color.lightGray);
		g.drawLine(xstart + 2,ystart + 2,xstart + 2,yend0 - 2);
		g.drawLine(xstart + 2,ystart + 2,xend0 - 2,ystart + 2);

		g.drawLine(xend0 - 2,yend0 - 2,xstart + 2,yend0 - 2);
		g.drawLine(xend0 - 2,yend0 - 2,xend0 - 2,ystart + 2);

		g.drawLine(xstart + 3,ystart + 3,xstart + 3,yend0 - 3);
		g.drawLine(xstart + 3,ystart + 3,xend0 - 3,ystart + 3);

		g.drawLine(xend0 - 3,yend0 - 3,xstart + 3,yend0 - 3);
		g.drawLine(xend0 - 3,yend0 - 3,xend0 - 3,ystart + 3);

		g.setColor(c_v_lightgray);

		g.drawLine(xend0 - 4,yend0 - 4,xstart + 4,yend0 - 4);
		g.drawLine(xend0 - 4,yend0 - 4,xend0 - 4,ystart + 4);

		g.setColor(Color.gray);
		g.drawLine(xstart + 4,ystart + 4,xstart + 4,yend0 - 4);
		g.drawLine(xstart + 4,ystart + 4,xend0 - 4,ystart + 4);
		//	填充按钮四边线内底色

		g.setColor(getBackground());
		// Fills the area inside the 5-pixel frame. The width and height count the margins on both
		// sides, so, for example, x = 66 with outhp 0 gives 56.
		g.fillRect(xstart + 5,ystart + 5,x - 2 * (outhp + 5),y - 2 * (outvp + 5));

		// An empty value draws only the frame, which lets the containbutton form hold child
		// components without any text.
		if (value != null && !value.equals("")) {
			//	画值

			Color fc = getForeground();

			starty = (y - fontheight) / 2 + fontascent;
			if (alignment == 0) {
				// Left-aligned text starts after the margin, the frame and the padding, for
				// example 0+5+3 = 8.
				xstart = outhp + 5 + inthp;
			} else if (alignment == 1) {
				xstart = (x - fm.stringWidth(value)) / 2;
			} else {
				fw = fm.stringWidth(value);
				xstart = x - outhp - 5 - inthp - fw - 1;
			}
			g.setColor(fc);
			g.drawString(value,xstart,starty);
		}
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
		// Unlike CommLabel.setValue, this always goes through an asynchronous repaint.
		this.repaint();
	}

	/**
	 * 直接跳过清理背景的操作，因为paint开始就清理了背景
	 * @param g java.awt.Graphics
	 */
	public void update(Graphics g) {
		//	自己画自己

		paint(g);
	}
	private String value = "";
	private int alignment = 0;
	private int outhp;
	private int outvp;
	private int inthp;
	private int intvp;
	private Font f;
	private int fontheight;
	private int fontascent;
	private FontMetrics fm;
	private boolean containbutton = false;
}
