/*
 * Canvas that shows multi-line text. A constructor replaces each tab with four spaces, splits the
 * text at newlines into m_lines, can word-wrap those lines to a pixel width, and then sizes the
 * canvas to the widest line and the total line height. The metrics field measures widths for both
 * wrapping and painting. A null text leaves m_lines null, so the canvas sizes to zero and paints
 * only its background.
 */
package admin;

import util.vect.HalcVector;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class   FormatTextCanvas  extends Canvas
{
        HalcVector m_lines = null;
        FontMetrics metrics = null;

          public FormatTextCanvas(String text)
          {
	        if(text == null)
		   {
		       return;
		   }

	        Font font = new Font("Dialog", Font.PLAIN, 12);
		   setFont(font);

	        metrics = getFontMetrics(font);

               text = replace(text, "\t", "    ");

	        m_lines = toLines(text);

               setSize(getFittedSize());
         }

         /**
          * A null font falls back to 12-point plain Dialog, the same font the one-argument
          * constructor uses.
          */
         public FormatTextCanvas(String text, Font font)
         {
	        if(text == null)
		    {
		       return;
		    }

               if(font == null)
	           {
                   font = new Font("Dialog", Font.PLAIN, 12);
		     }
               setFont(font);

               metrics = getFontMetrics(font);

               text = replace(text, "\t", "    ");

               m_lines = toLines(text);

               setSize(getFittedSize());
          }

          public FormatTextCanvas(String text, int max_width)
          {
	        if(text == null)
		    {
		        return;
		    }

	        Font font = new Font("Dialog", Font.PLAIN, 12);
		    setFont(font);

	        metrics = getFontMetrics(font);

               text = replace(text, "\t", "    ");

	        m_lines = toLines(text);
               // Wrapping relies on metrics being set just above, because widths are measured in
               // pixels with it.
               m_lines = formatText(m_lines, max_width);

               setSize(getFittedSize());
          }


          /**
           * Each line wider than max_width is cut again and again by getALine, which keeps the
           * part that fits and carries the rest forward. Lines that end up empty, including blank
           * lines in the text, are not kept.
           */
          HalcVector formatText(HalcVector old_lines, int max_width)
          {
               HalcVector new_lines = new HalcVector();

               int old_line_count = old_lines.size();
	        for(int i = 0; i < old_line_count; i++)
               {
                   String line = (String)old_lines.elementAt(i);

                   while(metrics.stringWidth(line) > max_width)
                   {
                      String[] results = getALine(line, max_width);

                      new_lines.addElement(results[0]);
                      line = results[1];
                   }

                   if( line.length()!= 0)
                   {
                      new_lines.addElement(line);
                   }
               }

               return new_lines;
          }

          String[] getALine(String line, int max_width)
          {
	        String remaining = line;
	        String new_line = "";

                // Words are peeled off the end at the last space until the rest fits. A remainder
                // with no space is returned whole even if it is still too wide, and formatText
                // then keeps it on its own line.
                while(metrics.stringWidth(remaining) > max_width)
		    {
                    int index = remaining.lastIndexOf(" ");

                    if(index == -1)
                    {
                       break;
                    }

                    else
			     {
                        // Example: for 'ab cd ef' where only 'ab' fits, remaining becomes 'ab' and
                        // new_line becomes ' cd ef', which is trimmed to 'cd ef' below.
                        new_line = remaining.substring(index) + new_line;

                        remaining = remaining.substring(0, index);
                     }
                 }

                 // Remove spaces from the begin of new_line
                 int line_length = new_line.length();
                 int space_count = 0;

		     for(int i = 0; i < line_length; i++)
			  {
                    if(new_line.charAt(i) != ' ')
                    {
                        break;
                    }
                    space_count++;
                 }
                 if(space_count != 0)
			  {
                     new_line = new_line.substring(space_count);
                 }

                 String[] results = new String[2];
                 results[0] = remaining;
                 results[1] = new_line;

                 return results;
           }

	Dimension getFittedSize()
	{
	    if(m_lines == null)
		{
		    return new Dimension(0, 0);
		}

	    // Metrics are read again so the size follows any font set after construction.
	    metrics = getFontMetrics(getFont());

            if(metrics == null)
            {
               return new Dimension(0, 0);
            }

	    int max_line_width = 0;
	    int line_count = m_lines.size();
	    for(int i = 0 ; i < line_count ; i++)
	    {
		int line_width = metrics.stringWidth((String)m_lines.elementAt(i));

		if(line_width > max_line_width)
		{
		    max_line_width = line_width;
		}
	    }

	    // Example: three lines, the widest 120 pixels, with a font height of 15, give a size of
	    // 120 by 45.
	    return new Dimension(max_line_width, line_count * metrics.getHeight());
	}

	public void paint(Graphics g)
	{
	    Dimension size = getSize();

	    g.setColor(getBackground());
	    g.fillRect(0, 0, size.width, size.height);

	    g.setFont(getFont());
	    g.setColor(getForeground());

	    if(metrics == null)
	    {
	        metrics = getFontMetrics(getFont());
	    }
	    // y is the line height and leading is the baseline; leading starts at the ascent so the
	    // first line sits at the top.
	    int y = metrics.getHeight();
	    int leading = metrics.getAscent();

	    if(m_lines == null)
	    {
	        return;
	    }
	    int line_count = m_lines.size();
	    for(int i = 0 ; i < line_count ; i++)
	    {
		g.drawString((String)m_lines.elementAt(i), 0, leading);

		leading += y;
	    }
	}

        String replace(String from,String old,String newValue)
        {
	     // When the replacement equals the searched text, the input is returned unchanged.
	     // Otherwise each occurrence is replaced from left to right, so a, tab, b becomes a, four
	     // spaces, b.
	     if(newValue.compareTo(old)==0) return from;

	     String text="";
	     int i=0,j,k;
	     int sum=0;
	     int count=0;

	     k=from.length();
	     sum=old.length();

	     while(i<k)
	     {
	            j=from.indexOf(old,i);
		     if(j==-1) break;

		     text+=from.substring(i,j)+newValue;
		     i=j+sum;
	     }

	     // Appends the tail after the last match, or the whole input when nothing matched.
	     if(i<k) text+=from.substring(i);

	     return text;
        }

          HalcVector toLines(String original)
          {
               return toLines(original, "\n");
          }

          /**
           * Splits at every separator, and a trailing separator yields a final empty line: a,
           * newline, b, newline gives a, b and an empty string.
           */
          HalcVector toLines(String original, String seperator)
          {
               HalcVector lines = new HalcVector();

	        int start_from = 0;
	        int offset = 0;
               int length = seperator.length();
               int index = -1;

               while((index = original.indexOf(seperator, start_from)) != -1)
	        {
		   lines.addElement(original.substring(start_from, index));

                   start_from = index + length;
               }

               lines.addElement(original.substring(start_from));

               return lines;
          }


          /**
           * Skips the background clear of Component.update; paint fills the background itself.
           */
          public void update(Graphics g)
	{
                paint(g);
         }
}
