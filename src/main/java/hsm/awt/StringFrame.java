/*
 * Draws a titled group frame. A grey and a white rectangle, offset by one pixel, form an etched
 * border whose top edge runs through the middle of the title. The border is then blanked behind
 * the title before the text is drawn.
 */
package hsm.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

public class StringFrame extends Panel {
  private String str;

  public StringFrame(String str,Font font) {
    this.str=str;
    this.setFont(font);
  }

  public void paint(Graphics g) {
    Color bgroundColor = Color.lightGray;
    Color foreColor = Color.black;

    Rectangle r=this.getBounds();
    int  width=r.width,height=r.height;
    g.setColor(bgroundColor);
    g.fillRect(0, 0, width - 1, height - 1);
    FontMetrics fm = g.getFontMetrics();
    if (fm == null)
      return;

    int strWidth = fm.stringWidth(str);
    int strAscent = fm.getMaxAscent();
    int strDescent = fm.getMaxDescent();
    // The top edge sits half the text height down; for example, ascent 12 and descent 3 give
    // (12+3)/2 = 7.
    int halfHeight = (strAscent+strDescent)/2;

    //グループ枠を表示
    int RWidth=10; //文字ー枠　＋α

    g.setColor(Color.gray);
    g.drawRect(0,halfHeight,width-2,height-halfHeight-2);
    g.setColor(Color.white);
    g.drawRect(1,halfHeight+1,width-2,height-halfHeight-2);
    //文字背景の解除

    g.setColor(bgroundColor);
    // Two lines cover both top edges, the grey one at halfHeight and the white one just below it,
    // from x 7 to 11 plus the text width, so the gap is wider than the title.
    g.drawLine(7,halfHeight,RWidth+1+strWidth,halfHeight);
    g.drawLine(7,halfHeight+1,RWidth+1+strWidth,halfHeight+1);
    g.fillRect(10, 0, strWidth,strAscent+strDescent);

    g.setColor(foreColor);
    g.drawString(str,10,strAscent);
  }

  /**
   * Calling paint directly skips the default clear, since paint fills the background itself.
   */
  public void update(Graphics g) { paint(g); }
}
