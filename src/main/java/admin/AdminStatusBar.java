/*
 * Single-line status canvas: a bevelled box with a fixed "Status:" label on the left and the
 * current message to its right, drawn in colors from ConsoleConstant. Text given to
 * setStatusString is drawn at once when the component has a Graphics, otherwise a repaint is
 * queued.
 */
package admin;

import hsm.awt.ServerManagerResource;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public class AdminStatusBar extends Canvas implements ConsoleConstant {
	private String value = ServerManagerResource.getContainString("ready");
	private int fontheight;
	private int fontascent;
	private FontMetrics fm;
	private int statuslength;
	
	private static final String statusString = "Status:";
	
	/**
	 * Font metrics are taken once here, so the label width and text height stay fixed even if the
	 * font changes later.
	 */
	public AdminStatusBar() {
		setFont(StatusBarFont);
		fm = Toolkit.getDefaultToolkit().getFontMetrics(StatusBarFont);
		statuslength = fm.stringWidth(statusString);
		fontheight = fm.getHeight();
		fontascent = fm.getAscent();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		// Wide enough only for the label plus margins; the surrounding layout stretches it
		// horizontally to show the message.
		return new Dimension(statuslength+6 ,fontheight + 4);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int width = d.width;
		int height = d.height;
			
		//first , draw "status :"
		g.setColor(StatusBarBackColor);
		g.fillRect(0,0,statuslength+4,height);
		int x1 = 0;
		int y1 = 0;
		// Right edge of the bevel; e.g. a 40-pixel label gives a box over x 0..43 and message text
		// starting at x 46.
		int x2 = statuslength+3;
		int y2 = height -1;
		g.setColor(Color.lightGray);
		g.drawLine(x1,y1,x2,y1);//top
		g.drawLine(x1,y1,x1,y2);//left
		g.drawLine(x2,y2,x1,y2);//buttom
		g.drawLine(x2,y2,x2,y1);//right
		g.setColor(Color.gray);
		g.drawLine(x1+1,y1+1,x2-1,y1+1);//top
		g.drawLine(x1+1,y1+1,x1+1,y2-1);//left
		g.setColor(Color.white);
		g.drawLine(x2-1,y2-1,x2-1,y1+1);//right
		g.drawLine(x2-1,y2-1,x1+1,y2-1);//buttom		
		g.setColor(StatusBarForeColor);
		g.drawString(statusString,2,2+fontascent);
		
		//second , draw status
		g.setColor(CommStatusBarBackColor);
		g.fillRect(statuslength+4,0,width,height);
		
		if (value == null || value.equals("")){
			//error string , do nothing
		} else  {
			g.setColor(CommStatusBarForeColor);
			g.drawString(value,statuslength+6,2+fontascent);
		}
	}
	
	public void setStatusString(String set) {
		// Null or empty input falls back to the localized ready text, so the bar is never left
		// blank this way.
		if (set == null || set.equals("")) {
			value = ServerManagerResource.getContainString("ready");
		} else {
			value = new String(set);
		}
		Graphics g = this.getGraphics();
		if (g != null) {
			paint(g);
			g.dispose();
		} else {
			repaint();
		}
	}
	
	/**
	 * Skips the default background clear; paint fills the whole area itself.
	 */
	public void update(Graphics g) {
		paint(g);
	}
}
