/*
 * Canvas that shows multi-line text in a 12-point Dialog font unless a font is given. Each
 * constructor expands tabs to four spaces and splits at newlines; the width form also wraps lines
 * at spaces. Every form sizes the canvas to the widest line, by the line count times the font
 * height. my_metrics, set in the constructor, is reused by the wrapping helpers and refreshed in
 * computeSize. paint draws the lines from my_lines top to bottom.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

public class WrappedTextCanvas extends Canvas
{
	public Vector my_lines= null;

	public FontMetrics my_metrics= null;

	//#########################################
	//# Constructor
	//#########################################
	public WrappedTextCanvas(String text)
	{
		// Null text returns before any font or size is set, leaving my_lines null.
		if(text==null)
			return;
		setFont(new Font("Dialog", Font.PLAIN, 12));
		my_metrics=getFontMetrics(getFont());	// use the METRICS!!!!
		my_lines= splitLines(replaceText(text,"\t","    "));
		setSize(computeSize());

        }

	public WrappedTextCanvas(String text,int preferredWidth)
	{
		if(text==null)
			return;
		setFont(new Font("Dialog", Font.PLAIN, 12));
		my_metrics=getFontMetrics(getFont());	// use the METRICS!!!!
		my_lines= splitLines(replaceText(text,"\t","    "));
		my_lines= wrapLines(my_lines, preferredWidth);
		setSize(computeSize());
	}

	public WrappedTextCanvas(String text,Font font)
	{
		if(text==null)
			return;
		Font useFont=font;
		if(font==null)
			useFont=new Font("Dialog", Font.PLAIN, 12);
		setFont(useFont);
		my_metrics=getFontMetrics(useFont);	// use the METRICS!!!!
		my_lines= splitLines(replaceText(text,"\t","    "));
		setSize(computeSize());
	}

	/**
	 * Blank lines and empty tails are dropped here, while the unwrapped constructors keep blank
	 * lines as empty rows.
	 */
	public Vector wrapLines(Vector lines, int width)
	{
		Vector	  wrapped_lines= new Vector();
		int		  line_nr=0;
		int 	  my_nr_of_lines=lines.size();
		String	  curr_line;
		String	  broken_string[];

		for(line_nr=0; line_nr<my_nr_of_lines; line_nr++)
		{
			curr_line=(String)lines.elementAt(line_nr);
			// Repeatedly cuts off the head that fits and continues with the tail; a word wider
			// than width with no space stays as one overflowing line, since splitAtWidth then
			// returns an empty tail.
			while(my_metrics.stringWidth(curr_line)>width)
			{
				broken_string=splitAtWidth(curr_line, width);
				wrapped_lines.addElement(broken_string[0]);
				curr_line=broken_string[1];
			}
			if(curr_line.length()!=0)
				wrapped_lines.addElement(curr_line);
		}
		return wrapped_lines;
	}

	/**
	 * Example: for "aa bb cc", where only "aa bb" fits, this returns {"aa bb", "cc"}; words move
	 * from the end into the tail until the head fits or has no space left, and the tail's leading
	 * spaces are stripped.
	 */
	public String[] splitAtWidth(String line, int width)
	{
		String str="";
		int	   k=0;
	    int    space_pos=0;
	
	    while(my_metrics.stringWidth(line)>width)
		{
	    	space_pos=line.lastIndexOf(" ");
	        if(space_pos==-1)
					break;
	        str= line.substring(space_pos)+str;
	        line=line.substring(0, space_pos);
		}
	    k=0;

	    int len=str.length();
	    for(k=0; (k<len)&&(str.charAt(k)==' '); k++);
	    if(k!=0)
	    	str=str.substring(k);
	
	    return new String[] {line, str};
	}

	public Dimension computeSize()
	{
		int		i=0;
		int		lw=0;
		int		max_w=0;
		int		s=0;
		String	str;

		if(my_lines==null)
		{
			return new Dimension(0, 0);
		}

		my_metrics=getFontMetrics(getFont());	//  use my own metrics object.
		if(my_metrics==null)
		{
			System.out.println("can not get font metrics");
			return new Dimension(0,0);
		}

		max_w=0;
		s=my_lines.size();
		for(i=0; i<s; i++)
		{
			str=(String)my_lines.elementAt(i);
			lw=my_metrics.stringWidth(str);
			if(lw>max_w)
				max_w=lw;
		}

		// Height is the line count times the font height, the same step paint uses between lines.
		return new Dimension(max_w, s*my_metrics.getHeight());
	}

	//#########################################
	//# Painting
	//#########################################
	public void paint(Graphics g)
	{
		Dimension sz =getSize();

		g.setColor(getBackground());
		g.fillRect(0,0,sz.width,sz.height);

		g.setFont(getFont());
		g.setColor(getForeground());

		if(my_metrics==null)
			my_metrics=getFontMetrics(getFont());
		int line_height=my_metrics.getHeight();

		// The first baseline sits at the ascent so the top line is not clipped.
		int mcent=my_metrics.getAscent();
		int s=my_lines.size();

		for(int o=0; o<s; o++)
		{
			// when painting, print out the strings one-by-one.
			g.drawString((String)my_lines.elementAt(o), 0, mcent);
			mcent+=line_height;
		}
	}

	/**
	 * Skips the default clear before painting; paint fills the background itself.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Replaces non-overlapping matches left to right, so "a\tb" becomes "a    b".
	 */
	public String replaceText(String s, String old_text, String new_text)
	{
		// no need to replace, so just return the original String.
		if(new_text.compareTo(old_text)==0)
			return s;

		String  result="";
		int     sp=0;
		int     p=0;
		int     length=s.length();
		int     old_length=old_text.length();

		while(sp<length)
		{
			p=s.indexOf(old_text, sp);
			if(p==-1)
				break;
			result=result+s.substring(sp,p)+new_text;
			sp=p+old_length;
		}
		if(sp<length)
			result=result+s.substring(sp);
		return result;
	}


	public Vector splitLines(String text)
	{
		return splitBy(text,"\n");
	}

	/**
	 * Keeps empty pieces: "x\n" gives ["x", ""], so a trailing newline adds a blank row when the
	 * lines are not wrapped.
	 */
	public Vector splitBy(String text, String delim)
	{
		Vector	store= new Vector();
		int     p=0, sp=0;
		int     length=delim.length();

		while((p=text.indexOf(delim, sp))!=-1)
		{
			store.addElement(text.substring(sp, p));
			sp=p+length;
		}
		store.addElement(text.substring(sp));
		return store;
	}
}
