/*
 * An AWT canvas that draws a progress bar either as one filled strip or as a row of squares.
 * setPosition clamps the value into Min..Max and scales it to numOfBars out of totalNumOfBars,
 * which setBounds derives from the width, so both styles fill by whole bars. update paints the
 * frame and the bar into an off-screen image through paint, then copies that image to the screen,
 * so each position change redraws at once.
 */
package hc.ins;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/** A progress bar drawn either as a solid bar or as separate squares. */

public class Progress extends Canvas implements Serializable{
   /**
    * Public range and step; setPosition keeps Position within Min..Max, and Max must differ from
    * Min for the scaling.
    */
   public int Max = 100;
   public int Min = 0;
   public int Position = 0;
   public int Step = 10;

   /**
    * Pixel layout: the bar frame sits xOffset and yOffset in from the top left and is barHigh
    * tall; each square is barWidth wide with delta pixels between squares.
    */
   private  int xOffset=20,yOffset=20;
   private  int barHigh=30,barWidth=15;
   private int textHigh=30,delta=2;

   /**
    * numOfBars is how many of the totalNumOfBars slots the current position fills.
    */
   private int numOfBars=0,totalNumOfBars=10;
   public static final int SOLIDBAR=1;
   public static final int SQUARE=2;
   static Font defaultfont = new Font("Dialog", Font.PLAIN, 12);
   private FontMetrics fontMetrics;
   /**
    * Off-screen buffer, sized to the canvas in setBounds or on the first update.
    */
   private transient Image offscreen;
   public int Style=SOLIDBAR;

   public Color m_colProg = Color.red;
   public Color m_colBG = Color.white;
   public Color m_colBorder = SystemColor.control;
   public Color m_colInset = SystemColor.controlLtHighlight;
   public Color m_colLine = Color.black;
   public Color m_colBars=Color.blue;


   /**
    * Text below the bar in solid style; square style overwrites it.
    */
   String Message="Please wait!";

   private PropertyChangeSupport changes = new PropertyChangeSupport (this);

   public Progress () {
     this(0, 100, 10);
   }
   public Progress (int start, int end, int stepsize) {
      Max   = end;
      Min   = start;
      Step  = stepsize;
      setBackground(SystemColor.control);
   }

   public void addPropertyChangeListener(PropertyChangeListener listener) {
      changes.addPropertyChangeListener  (listener);
   }

   public Color getColor () {
      return m_colProg;
   }

   public int getMaximum () {
      return Max;
   }

   public int getMinimum () {
      return Min;
   }

   public Dimension getMinimumSize() {
      return new Dimension(120, 80);
   }

   public int getPosition () {
      return Position;
   }

   /**
    * Uses the current size once it is set, otherwise the 120 by 80 minimum.
    */
   public Dimension getPreferredSize() {
      Dimension d = getSize();
      if(d.width > 0 && d.height > 0) {
         return d;
      } else {
         return getMinimumSize();
      }
   }

   public int getStep () {
      return Step;
   }
   public int getStyle(){
      return Style;
   }

   /**
    * Draws the etched outer border and the sunken frame of the bar, with dark lines on its top and
    * left and light ones on its bottom and right, then the contents in the chosen style.
    */
   public void paint (Graphics stddraw) {

      Dimension d = getSize ();

      stddraw.setColor(getBackground());
      stddraw.fillRect (0, 0, d.width, d.height);
      stddraw.setFont(getFont());
      stddraw.setColor(SystemColor.controlShadow);
      stddraw.drawRect(0,0,d.width-1-2,d.height-1-2);
      stddraw.setColor(m_colInset);
      stddraw.drawRect(1,1,d.width-1-2,d.height-1-2);
      stddraw.setColor(m_colBorder);
      stddraw.draw3DRect(xOffset,yOffset,d.width-xOffset*2-1,barHigh,false);
      stddraw.setColor(SystemColor.controlShadow);
      stddraw.draw3DRect(xOffset+1,yOffset+1,d.width-xOffset*2-1-2,barHigh-2,false);
      stddraw.setColor(SystemColor.controlDkShadow);
      stddraw.drawLine(xOffset+1+1,yOffset+1,-xOffset+d.width-3,yOffset+1);
      stddraw.drawLine(xOffset+1,yOffset+2,xOffset+1,yOffset+barHigh-2);
      stddraw.setColor(SystemColor.controlLtHighlight);
      stddraw.drawLine(xOffset+1,yOffset+barHigh,-xOffset+d.width-1,yOffset+barHigh);
      stddraw.drawLine(-xOffset+d.width-1,yOffset,-xOffset+d.width-1,yOffset+barHigh);

//show the message
      if (Style==SQUARE)  updateSquare(stddraw);
      else updateSolidbar(stddraw);
   }
    public void removePropertyChangeListener (PropertyChangeListener listener) {
      changes.removePropertyChangeListener  (listener);
    }

    /**
     * Fits as many squares as the width allows after the offsets and 5 spare pixels; width 310
     * gives (310 - 40 - 5) / 17 = 15. The off-screen image is remade at the new size and the
     * position is set again so numOfBars matches the new total.
     */
    public void setBounds(int x, int y, int width, int height){
        super.setBounds(x, y, width, height);

        totalNumOfBars=(width-2*xOffset-5)/(barWidth+delta);
        if ((width > 0) && (height > 0)) {
         offscreen = createImage(width, height);
        }
        setPosition(Position);

    }
    public void setColor (Color newvalue) {
      m_colProg = newvalue;
      m_colBars=newvalue;
    }

    public void setMaximum (int newmax) {
      Max = newmax;
    }

    public void setMessage (String msg) {
       Message = msg;
    }

    public void setMinimum (int newmin) {
      Min = newmin;
    }

    /**
     * Integer scaling: with Min 0, Max 100, 15 bars and newvalue 40, numOfBars is 15 * 40 / 100 =
     * 6.
     */
    public void setPosition (int newvalue) {

      if (newvalue < Min){
         Position = Min;
         numOfBars=0;}
      else if (newvalue > Max){
         Position = Max;
         numOfBars=totalNumOfBars;}
      else {
         Position = newvalue;
         numOfBars=totalNumOfBars*(newvalue-Min) /(Max-Min);}
      update();
    }

    public void setStep (int newstep) {
      Step = newstep;
    }

    public void setStyle(int style){
      Style=style;
    }
    public void step () {
      setPosition (Position + Step);
    }
    /**
     * Takes no Graphics, so it is a separate method from Component.update(Graphics). It fills the
     * off-screen image with the background, paints into it and copies it to the screen in one
     * drawImage to avoid flicker; before the canvas is displayable createImage or getGraphics
     * yield null, the resulting exception is swallowed and nothing is drawn.
     */
    public void update(){
        Dimension d=getSize();

        try {
            if (offscreen == null) {
                if ((d.width > 0) && (d.height > 0)) {
                    offscreen = createImage(d.width, d.height);
                }
            }
            Graphics g = offscreen.getGraphics(); // off-screen
            Graphics screen = getGraphics();
            g.clipRect(0, 0, d.width, d.height);
            g.setFont(getFont());
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
            g.setColor(screen.getColor());
            paint(g); // draws on off-screen image
            screen.clipRect(0, 0, d.width, d.height);
            screen.drawImage(offscreen, 0, 0, this);
            g.dispose();
            screen.dispose();
    }
   catch (Exception e) {
   }
    }


   /**
    * The fill covers numOfBars / totalNumOfBars of the inner width, so for width 310 and 6 of 15
    * bars it is 264 * 6 / 15 = 105 pixels. The percentage comes from Position instead and starts
    * near the middle; characters whose left edge lies within the fill are drawn in m_colBG and the
    * rest in the foreground colour, so the text stays readable as the fill passes it.
    */
   public void updateSolidbar(Graphics stddraw){

      Dimension d = getSize();

      Font font = getFont();
      if (font != null)  fontMetrics = getFontMetrics(font);
      else fontMetrics = getFontMetrics(defaultfont);
      int fontheight= fontMetrics.getHeight();

      stddraw.setColor(getBackground());
      stddraw.fillRect(xOffset+2+2,yOffset+2+2,d.width-xOffset*2-2-4,barHigh-3-4);
      stddraw.setColor(m_colProg);

      int filledWidth=(d.width-xOffset*2-6)*numOfBars/totalNumOfBars;
       stddraw.fillRect(xOffset+2+2,yOffset+2+2,filledWidth,barHigh-3-4);

      stddraw.setColor(getForeground());
      stddraw.drawString(Message,xOffset,fontheight+yOffset+barHigh+5);

      String text = new StringBuffer().append((Position-Min)*100/(Max-Min)).append("%").toString();
      int index = 0,textWidth=0;

      // count the characters of the percentage text that lie over the filled part
      while (index < text.length() && xOffset+2+2+filledWidth >=
               fontMetrics.stringWidth(text.substring(0,index))+(d.width-2-3-1)/2 ){

         index++;
      }

      if (index >0){
         stddraw.setColor(m_colBG);
         stddraw.drawString(text.substring(0,index),(d.width-2-3-1)/2 ,yOffset+barHigh/2+fontheight/2);
      }
      if (index < text.length()){
        int filledTextWidth= fontMetrics.stringWidth(text.substring(0,index));

         stddraw.setColor(getForeground());
         stddraw.drawString(text.substring(index),(d.width-2-3-1)/2 +filledTextWidth,yOffset+barHigh/2+fontheight/2);
      }

   }
   /**
    * Replaces Message with the percentage of filled squares and draws numOfBars squares; when all
    * are filled, one more strip covers the space left at the right end. For width 310 with 15
    * squares that strip is 310 - 40 - 4 - 255 - 3 = 8 pixels wide.
    */
   public void updateSquare(Graphics stddraw){
        Dimension d = getSize();
        Font font = getFont();
        if (font != null) fontMetrics = getFontMetrics(font);
        else  fontMetrics = getFontMetrics(defaultfont);
        int fontheight= fontMetrics.getHeight();

        stddraw.setColor(getBackground());
        stddraw.fillRect(xOffset,yOffset+barHigh+3,d.width-xOffset*2,fontheight);
        stddraw.fillRect(xOffset+2+2,yOffset+2+2,d.width-xOffset*2-2-4,barHigh-3-4);
        stddraw.setColor(getForeground());

        Message=(new StringBuffer("Has done ").append(numOfBars*100/totalNumOfBars)).
                              append("%.").toString();
        stddraw.drawString(Message,xOffset,fontheight+yOffset+barHigh+5);
        stddraw.setColor(m_colBars);

        int bar=0;
        for (bar=0;bar < numOfBars;bar++){
           stddraw.fillRect(xOffset+2+2+(delta+barWidth)*bar,yOffset+2+2,barWidth,barHigh-3-4);
        }
        if (numOfBars == totalNumOfBars){
          int lastBarWidth=d.width-xOffset*2-4-(delta+barWidth)*bar-3;

          stddraw.fillRect(xOffset+2+2+(delta+barWidth)*bar,yOffset+2+2,lastBarWidth,barHigh-3-4);
        }

   }



}
