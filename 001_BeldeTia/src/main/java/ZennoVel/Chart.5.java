package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.util.Vector;

public class Chart extends Window implements halcwrap, IASPCom{

  private boolean isDown = false;

  private Color gridColor = Color.black;
  private Color horizColor = Color.black;

  private NextType[] first = new NextType[9];
  private int[] hintsArr = new int[0];
  private boolean xIsShowing = true;
  private Vector data = new Vector();


  private boolean AxisGridLines =true;

  private ChartFont AxisHorizFont = new ChartFont("TimesRoman", 0, 11);
  private ChartFont HintsFont = new ChartFont("TimesRoman", 0, 11);
  private int BarLayout=1;
  private int BarStyle=0;
  private boolean View3D=true;

  private FontMetrics fm;
  private int axisWidth;
  private int topX, topY;
  private int baseX, baseY, baseW, baseH;
  private double xmin;
  private double XIncrement;
  private double averXNum, averYNum;
  private int currentPos;
  private int zeroX, zeroY;
  private int barWidth0;

  /**
   * Draws one data series (layout 0) or every series chained from first[1] (layouts 1 and 2) as
   * bars. For each bar, y is its bottom edge and y-h its top edge. A positive bar rises from
   * zeroY. A negative bar gets y = zeroY+h, so its top edge sits on zeroY. isDown records the
   * direction before each drawBar call.
   */
  private void drawBarLayout(Graphics g, int num) {

        double[] xvalue;
        double[] yvalue;
        Color[] tempColor;
        String[] templabel;
        double nextx1;
        int x,y,w,h;
        int num0;
        int barWidth = getBarWidth();

        switch (BarLayout) {
          case 0:
            // normal
            xvalue = getXValue(num);
            yvalue = getYValue(num);
            templabel = getLabel(num);
            tempColor = getEachColor(num);
            for (int j=0;j<xvalue.length;j++) {
               nextx1 = xvalue[j];
               // Centres the bar on its x position. Example: zeroX=40, averXNum=10, x value 3,
               // barWidth0=20 gives 40+30-10 = 60.
               x = zeroX+ (int)(averXNum*nextx1) - (int)((double) barWidth0*0.5);
               y = zeroY;
               h = (int)(Math.abs(yvalue[j])*averYNum);
               if (yvalue[j]>=0) {
                 y = zeroY;
                 isDown = false;
               } else {
                 y = zeroY+h;
                 isDown = true;
               }

               w = barWidth0;
               drawBar(g,x,y,w,h, tempColor[j]);
               // 画标志文字
               if (hintsArr[currentPos]==1)  {
                 // In 3D mode, styles 0, 2 and 6 move the label 3 px right and 3 px up so it
                 // clears the drawn depth.
                 if (View3D && (BarStyle==0||BarStyle==2||BarStyle==6)) {
                   if (yvalue[j]>=0) {
                     drawBarHints(g,x+(int)((double)w*0.5 +3),y-h-3,templabel[j]);
                   } else {
                     drawItBarHints(g,x+(int)((double)w*0.5 ),y-3,templabel[j]);
                   }
                 } else {
                   if (yvalue[j]>=0) {
                     drawBarHints(g,x+(int) ((double)w*0.5),y-h,templabel[j]);
                   } else {
                     drawItBarHints(g,x+(int) ((double)w*0.5),y,templabel[j]);
                   }
                 }
               }
             }

            break;
          case 1:
            // side by side
             NextType mynext = first[1];
             int countNum = 0;

             while(mynext!=null) {
               countNum +=1;
               mynext = mynext.next;
             }
             // Each series gets an equal share of the bar width. Integer division drops the
             // remainder.
             w = barWidth / countNum;
             int fnum = 0;
             mynext = first[1];
             while(mynext!=null) {
               // fnum is 1-based and is counted before the empty-series check, so a skipped series
               // leaves a gap in the group.
               fnum+=1;
               num0 = mynext.datapos;
               currentPos = mynext.datapos;
               if (((SaveData) data.elementAt(currentPos)).num==0){
                  mynext = mynext.next;
                  continue;
               }
               xvalue = getXValue(num0);
               yvalue = getYValue(num0);
               tempColor = getEachColor(num0);
               templabel = getLabel(num0);

               for (int j=0;j<xvalue.length;j++) {
                  nextx1 = xvalue[j];
                  // Places series number fnum inside the group. Example: countNum=3 and w=20 shift
                  // the bars left by 30, 10 and -10 px. The series then step right by one w each.
                  x = zeroX+ (int)(averXNum*nextx1) - (int)( (double) w*(0.5*countNum-fnum+1)) ;
                  y = zeroY;
                  h = (int)(Math.abs(yvalue[j])*averYNum);
                  if (yvalue[j]>=0) {
                    y = zeroY;
                    isDown = false;
                  } else {
                    y = zeroY+h;
                    isDown = true;
                  }

                  drawBar(g,x,y,w,h, tempColor[j]);

                  // 画标志文字
                       if (hintsArr[currentPos]==1)  {
                         if (View3D && (BarStyle==0||BarStyle==2||BarStyle==6)) {
                           if (yvalue[j]>=0) {
                             drawBarHints(g,x+(int)((double)w*0.5 +3),y-h-3,templabel[j]);
                           } else {
                             drawItBarHints(g,x+(int)((double)w*0.5 ),y-3,templabel[j]);
                           }
                         } else {
                           if (yvalue[j]>=0) {
                             drawBarHints(g,x+(int) ((double)w*0.5),y-h,templabel[j]);
                           } else {
                             drawItBarHints(g,x+(int) ((double)w*0.5),y,templabel[j]);
                           }
                         }
                       }
                }

                mynext = mynext.next;
             }
            break;
          case 2:
            // stacked
               mynext = first[1];

               countNum = 0;
               while(mynext!=null) {
                 countNum +=1;
                 mynext = mynext.next;
               }

              // eachw must have one entry per series in the chain. It is indexed by the 0-based
              // fnum.
              int[] num0rr = getEachBarNum();
              int totalNum = 0;
              Vector preDatavector = new Vector();
              mynext = first[1];
              fnum = -1;
              totalNum +=num0rr[0];
              int wtotal =0;
              wtotal = barWidth;
              int[] eachw = getEachBarWidth();
              while(mynext!=null) {
                num0 = mynext.datapos;
                currentPos = mynext.datapos;
                xvalue = getXValue(num0);
                yvalue = getYValue(num0);
                tempColor = getEachColor(num0);
                fnum += 1;
                w  = eachw[fnum];
                Vector movedataVector  = new Vector();


               if (((SaveData) data.elementAt(currentPos)).num==0){
                 // An empty series hands an empty vector on, so the next series starts again from
                 // zeroY.
                 preDatavector = movedataVector;
                 mynext = mynext.next;
                 totalNum -= num0rr[fnum];
                 continue;
               }

               for (int j=0;j<xvalue.length;j++) {
                    nextx1 = xvalue[j];
                    x = zeroX+ (int)(averXNum*nextx1) - (int)( (double)w*0.5) ;
                    y = zeroY;
                    h = (int)(Math.abs(yvalue[j])*averYNum);
                    if (fnum==0){
                      if (yvalue[j]>=0) {
                        y = zeroY;
                        isDown = false;
                      } else {
                        y = zeroY+h;
                        isDown = true;
                      }
                    } else if (fnum>0) {
                       if (yvalue[j]>=0) {
                       // A point with no counterpart in the previous series starts from zeroY.
                       if (j>=preDatavector.size()) {
                         y = zeroY;
                       } else {
                         y = ((Integer) preDatavector.elementAt(j)).intValue();
                       }

                       isDown = false;
                     } else {
                       // Negative values do not stack. Every negative bar hangs from zeroY.
                       y = zeroY+h;
                       isDown = true;
                     }
                   }
                   movedataVector.addElement(new Integer(y-h));

                   if (yvalue[j]<0) {
                      drawBar(g,x,y,w,h,tempColor[j]);
                   }
               }
             preDatavector = movedataVector;
             mynext = mynext.next;
             totalNum -= num0rr[fnum];
          }

          // second draw top

          Vector movedataVector  = new Vector();
          // Resets the stacking state so the second pass rebuilds the same top edges as the first.
          preDatavector = movedataVector;
          mynext = first[1];
          fnum = -1;
          wtotal = barWidth;
          totalNum +=num0rr[0];
          while(mynext!=null) {
            num0 = mynext.datapos;
            currentPos = mynext.datapos;
            xvalue = getXValue(num0);
            yvalue = getYValue(num0);
            tempColor = getEachColor(num0);
            templabel = getLabel(num0);
            fnum += 1;
            w  = eachw[fnum];

            movedataVector  = new Vector();

            if (((SaveData) data.elementAt(currentPos)).num==0){
              preDatavector = movedataVector;
              mynext = mynext.next;
              totalNum -= num0rr[fnum];
              continue;
            }

            for (int j=0;j<xvalue.length;j++) {
               nextx1 = xvalue[j];
               x = zeroX+ (int)(averXNum*nextx1) - (int)( ((double)w)*0.5) ;
               y = zeroY;
               h = (int)(Math.abs(yvalue[j])*averYNum);
               if (fnum==0){
                 if (yvalue[j]>=0) {
                   y = zeroY;
                   isDown = false;
                 } else {
                   y = zeroY+h;
                   isDown = true;
                 }
               } else if (fnum>0) {
                  if (yvalue[j]>=0) {
                  if (j>=preDatavector.size()) {
                    y = zeroY;
                  } else {
                    y = ((Integer) preDatavector.elementAt(j)).intValue();
                  }

                  isDown = false;
                } else {
                  y = zeroY+h;
                  isDown = true;
                }
              }

              movedataVector.addElement(new Integer(y-h));

              // Only non-negative bars are painted here. Negative ones were painted in the first
              // pass.
              if (yvalue[j]>=0) {
                 drawBar(g,x,y,w,h,tempColor[j]);
              }

              // 画标志文字
              if (hintsArr[currentPos]==1) {
                if (View3D && (BarStyle==0||BarStyle==2||BarStyle==6)) {
                  if (yvalue[j]>=0) {
                    drawBarHints(g,x+(int)((double)w*0.5 +3),y-h-3,templabel[j]);
                  } else {
                    drawItBarHints(g,x+(int)((double)w*0.5 ),y-3,templabel[j]);
                  }
                } else {
                  if (yvalue[j]>=0) {
                    drawBarHints(g,x+(int) ((double)w*0.5),y-h,templabel[j]);
                  } else {
                    drawItBarHints(g,x+(int) ((double)w*0.5),y,templabel[j]);
                  }
                }
              }

            }
            preDatavector = movedataVector;
            mynext = mynext.next;
            totalNum -= num0rr[fnum];
          }
          break;
    }
  }

  // 画蜡烛
  private void drawCandle(Graphics g, int x, int y1, int y2, int y3, int y4) {
     // The wick runs from y2 to y3. The body spans y1 to y4.
     g.setColor(Color.black);
     g.drawLine(x,y2,x,y3);
     if (y1<=y4) {
       int dx = x-2;
       int dy = y1;
       int dw = 4;
       int dh = 1;
       // When y1 equals y4, the body keeps a height of 1 so the candle still shows.
       if (y1<y4) dh = Math.abs(y4-y1);
       g.setColor(Color.red);
       g.fillRect(dx,dy,dw,dh);
       g.setColor(Color.black);
       g.drawRect(dx,dy,dw,dh);
     } else {
       int dx = x-2;
       int dy = y4;
       int dw = 4;
       int dh = Math.abs(y1-y4);
       g.setColor(Color.white);
       g.fillRect(dx,dy,dw,dh);
       g.setColor(Color.black);
       g.drawRect(dx,dy,dw,dh);
     }
  }

// 绘制 Horizontal 的数据标签
  private void drawCandleHLabel(Graphics g) {
          // tempx0 is the right edge of the last drawn label plus 3 px. A label that would start
          // at or before it is skipped to avoid overlap.
          int tempx0 = -1;
          int prenum = -1;
          double xtemp;
          int y;
          int temph, tempw;
          String tempstr;
          int k;
       int virmyWidth = toVZeroW();
          String[] xLabel = getLabel(0);

          // 以 XIncrement 分段绘制
          for (int j=0;j*(int)XIncrement*averXNum<baseW;j=j+1) {
            if (j*(int)XIncrement>=xLabel.length) break;
            xtemp = j*(int)XIncrement;
            k = baseX+virmyWidth + (int)(xtemp*averXNum);
            y = baseY;
            if (tempx0<k) {
              g.setColor(Color.black);
              g.drawLine(k,y,k,y+3);
              tempstr = xLabel[j*(int)XIncrement];
              fm = getFontMetrics(AxisHorizFont.getFont());
              tempw = fm.stringWidth(tempstr);
              temph = fm.getHeight();
              g.setColor(horizColor);
              g.drawString(tempstr,k-(int)((double)tempw*0.5),y+temph+3);
              tempx0 = k+(int) ((double)tempw*0.5 + 3);

               // Minor ticks are drawn only when one more step still fits inside baseW.
               if (xIsShowing && (((double)(j+1)*XIncrement*averXNum+(double)averXNum<(double)baseW))) {
                // Splits the distance since the last drawn label into quarters. The three ticks
                // land at 1/4, 2/4 and 3/4.
                int midx = (int) ( (double)(j-prenum)*XIncrement*averXNum/4 +0.5);
                  for (int jj=1;jj<4;jj++) {
                    int m1 = k+midx*jj;
                    int m2 = y;
                    if (m1>baseX+baseW) break;
                    g.drawLine(m1,m2,m1,m2+2);
                  }
               }

              if (AxisHorizFont.getUnderline()) {
                g.setColor(horizColor);
                g.drawLine(k-(int)((double)tempw*0.5),y+temph+3,k+(int)((double)tempw*0.5),y+temph+3);
              }
              if (AxisHorizFont.getStrikethrough()) {
                g.setColor(horizColor);
                g.drawLine(k-(int)((double)tempw*0.5),y+temph+3-temph/4,k+tempw/2,y+temph+3-temph/4);
              }

              // The grid line first runs diagonally by axisWidth into the depth. It then goes up
              // as 3 px dashes every 6 px until it nears topY-axisWidth.
              int x1 = k+axisWidth;
              int y1 = y-axisWidth;

              if (AxisGridLines) {
                g.setColor(gridColor);
                 g.drawLine(k,y,x1,y1);
                 while (y1>topY-axisWidth+3) {
                   g.drawLine(x1,y1,x1,y1-3);
                   y1 = y1 -6;
                 }

                 g.drawLine(x1,topY-axisWidth,x1,topY-axisWidth+3);
               }
              prenum = j;
            }
          }
  }

  // 逐个数据点绘制横轴数据标签
  private void drawCandleHLabel2(Graphics g, String[] xLabel) {
          int tempx0 = -1;
          int prenum = -1;
          int y;
          int temph, tempw;
          int k;
          int k4;

       int virmyWidth = toVZeroW();

          SaveData data1 = (SaveData) data.elementAt (0);
          for (int j=0;j<data1.num;j++) {
            Double xxx = new Double(j);
            fm = getFontMetrics(AxisHorizFont.getFont());
            tempw = fm.stringWidth(xLabel[j]);
            temph = fm.getHeight();
            // k is the left edge of the label, centred on index j shifted by xmin. The tick and
            // grid use k+tempw/2.
            k = baseX+virmyWidth + (int)((xxx.doubleValue()-xmin)*averXNum)-(int)((double)tempw*0.5);
            y = baseY+temph+5;
            k4 = k+tempw;
            if (tempx0<k-3) {
              g.setColor(Color.black);
              g.drawLine(k+(int)((double)tempw*0.5),baseY,k+(int)((double)tempw*0.5),baseY+3);
              g.setColor(horizColor);
              g.drawString(xLabel[j],k,y);
              tempx0 = k4;

               // The last point gets no minor ticks.
               if (xIsShowing && j<data1.num-1) {
                 int midx = (int) ( (double)(j-prenum)*averXNum/4 +0.5);

                 for (int jj=1;jj<4;jj++) {
                  int m1 = k+(int)((double)tempw*0.5)+midx*jj;
                  int m2 = baseY;
                   g.setColor(Color.black);
                   g.drawLine(m1,m2,m1,m2+2);
                 }
               }

              if (AxisHorizFont.getUnderline()) {
                g.drawLine(k,y+1,k+tempw,y+1);
              }
              if (AxisHorizFont.getStrikethrough()) {
                g.drawLine(k,y-temph/4-1,k+tempw,y-temph/4-1);
              }

              int x1 = k+axisWidth+(int)((double)tempw*0.5);
              int y1 = baseY-axisWidth;

              if (AxisGridLines) {
                g.setColor(gridColor);
                 g.drawLine(k+(int)((double)tempw*0.5),baseY,x1,y1);

                 while (y1>topY-axisWidth+3) {
                   g.drawLine(x1,y1,x1,y1-3);
                   y1 = y1-6;
                 }

                 g.drawLine(x1,topY-axisWidth,x1,topY-axisWidth+3);
               }
              prenum = j;
            }
          }
  }

  /**
   * startx and endx are x offsets from the centre (cx, cy), in the range -radion_width to
   * radion_width. isTop chooses the upper or the lower half of the ellipse.
   */
  private void drawChartArc(Graphics g, int startx, int endx, int radion_width, int radion_height, int cx, int cy, Color tempColor, boolean isTop) {

    int xstart = startx;
    int xend = endx;
    int rodx = radion_width;
    int rody = radion_height;
    int cxt = cx;
    int cyt = cy;
    // 3D 侧面厚度
    int v=30;

    // Each 1 px step fills a thin triangle from the centre to the arc.
    for (int j = xstart; j<=xend;j++) {
      int tempx1 = j;
      int tempy1  = 0;
        if (isTop) {
        // This is the ellipse height sqrt((rx*ry)^2 - (ry*x)^2)/rx. Example: rx=100, ry=50, x=60
        // gives sqrt((25e6-9e6)/1e4) = 40.
        tempy1 = (int) Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx1,2))/Math.pow(rodx,2))  ;
      } else
        tempy1 = -(int)Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx1,2))/Math.pow(rodx,2));

      int tx1 = cxt+tempx1;
      int ty1 = cyt-tempy1;


      // At x = rx+1 the value under the root is negative. Math.sqrt then returns NaN, which casts
      // to 0.
      int tempx2 = j+1;
      int tempy2 = 0;
      if (isTop) {
        tempy2 = (int)Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx2,2))/Math.pow(rodx,2))  ;
      } else
        tempy2 = -(int)Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx2,2))/Math.pow(rodx,2));
      int tx2 = cxt+tempx2;
      int ty2 = cyt-tempy2;

      if (View3D) {
        // Only points on or below the centre line get the 30 px side wall, because only the front
        // face is visible.
        if (ty1>=cyt||ty2>=cyt) {
          int[] cux = {tx1,tx2,tx2,tx1,tx1};
          int[] cuy = {ty1,ty2,ty2+v,ty1+v,ty1};
          g.setColor(tempColor);
          g.fillPolygon(cux,cuy,cux.length);
          g.setColor(Color.black);
          g.drawLine(tx1,ty1+v,tx2,ty2+v);
          g.drawLine(tx1,ty1+v+1,tx2,ty2+v+1);
          // Vertical edge lines mark the two ends of the slice's wall.
          if (tempx1==xstart||tempx1==xend){
            g.setColor(Color.black);
            g.drawLine(tx1,ty1,tx1,ty1+v);
            g.drawLine(tx2,ty2,tx2,ty2+v);
          }
        }
      }

      g.setColor(tempColor);
      int[] x0 = {cx,tx1,tx2,cx};
      int[] y0 = {cy,ty1,ty2,cy};

      g.fillPolygon(x0, y0,x0.length);

      // draw merge
      if (tempx1==xend){
        g.setColor(Color.black);

        g.drawLine(cx,cy,tx1,ty1);
        int[] x00 = {cx,tx1-1,tx1+1,cx};
        int[] y00 = {cy,ty1-1,ty1+1,cy};

        g.fillPolygon(x00, y00,x00.length);
      }
   }
 }


  private void drawChartLine(Graphics g, int[] xValue, int[] yValue, Color[] mutiColor) {
        // In 3D mode, each segment becomes a ribbon offset 5 px right and 5 px up.
        int asium = 5;

        if (View3D) {
          for (int i=0;i<xValue.length-1;i++) {
            int[] x = new int[5];
            int[] y = new int[5];
            x[0] = xValue[i];
            x[1] = xValue[i] + asium;
            x[2] = xValue[i+1] + asium;
            x[3] = xValue[i+1];
            x[4] = xValue[i];

            y[0] = yValue[i];
            y[1] = yValue[i] - asium;
            y[2] = yValue[i+1] - asium;
            y[3] = yValue[i+1];
            y[4] = yValue[i];

            // A segment takes the colour of its end point, so mutiColor needs at least as many
            // entries as xValue.
            g.setColor(mutiColor[i+1]);
            g.fillPolygon(x,y,x.length);
            g.setColor(Color.black);
            g.drawPolygon(x,y,x.length);
          }
          } else {
            for (int i=0;i<xValue.length-1;i++) {
              g.setColor(mutiColor[i+1]);
              g.drawLine(xValue[i],yValue[i],xValue[i+1],yValue[i+1]);
            }
          }

          // 画数字标志
           String[] xcLabel = getLabel(currentPos);
            if (hintsArr[currentPos]==1)  {
              for (int j=0;j<yValue.length;j++) {
                drawItHints(g,xValue[j],yValue[j],xcLabel[j]);
             }
           }
  }

private void drawChartPie(Graphics g, double[] values, Color[] colors, String[] templables) {

    fm = getFontMetrics(HintsFont.getFont());
    int maxLength =0;
    // Reserves the widest label width on each side of the pie when hints are on.
    for (int i=0;i<templables.length;i++){
      int templen = fm.stringWidth(templables[i]);
      if (maxLength<templen)maxLength = templen;
    }

    int[] angle = new int[values.length];
    int startangle = 0;
    int endangle;
    int totalValue=0;

    for (int i=0;i<values.length;i++){
      // Values are cut to int before summing. A total of zero leaves the angles undefined.
      totalValue +=(int)values[i];
    }

    int textHeight = fm.getHeight()+10;
    if (hintsArr[currentPos]==0) {
      maxLength = 0;
      textHeight = 0;
    }

    int asum = 0;
    if (View3D) {
      // The 3D pie gives up 35 px of height for its side wall.
      asum  = 35;
    }

    int x0 = topX+maxLength+10;
    int y0 = topY+textHeight+10;
    int w = baseW-2*(maxLength+5);
    int h = baseH-2*(textHeight+5)-asum;

    int cx0 = x0+(int)((double)w*0.5);
    int cy0 = y0+(int)((double)h*0.5);
    int radion_width = (int)((double)w*0.5);
    int radion_height = (int)((double)h*0.5);

    // Pixels per degree along x. Angles map to x linearly, not by cosine. Example:
    // radion_width=180 gives 2 px per degree, so 45 degrees maps to x=90. 0 maps to +radius and
    // 180 maps to -radius.
    double xnum = (double) (radion_width)/90;

    for(int i=0;i<values.length;i++) {
        int wnum = 0;
        int hnum = 0;
        // Each angle is rounded to a whole degree.
        angle[i] = (int)(values[i]*360/totalValue+0.5);
        endangle = startangle + angle[i];
        // The last slice is forced to end at 360, which absorbs the rounding error.
        if (i == values.length-1) endangle = 360;

        int halfangle = (int)((double)startangle +(double)angle[i]*0.5);

        if (startangle<=180&&endangle<=180) {
          int tempx1 = radion_width-(int)(xnum*endangle);
          int tempx2 = radion_width-(int)(xnum*startangle);
          wnum = (int)((double)(tempx1+tempx2)*0.5);
          drawChartArc(g,tempx1, tempx2,radion_width,radion_height,cx0,cy0,colors[i],true);
        } else
        if (startangle<=180&&endangle<=360 && endangle >180){
          int tempx1 = -radion_width;
          int tempx2 = radion_width-(int)(xnum*startangle);
          drawChartArc(g,tempx1, tempx2,radion_width,radion_height,cx0,cy0,colors[i],true);
          int tempx3 = -radion_width;
          int tempx4 = radion_width-(int)(xnum*(360-endangle));
          wnum = -radion_width + (int)((double)(tempx2+tempx4)*0.5);
          wnum = (int)((double)wnum*0.5);
          drawChartArc(g,tempx3, tempx4,radion_width,radion_height,cx0,cy0,colors[i],false);
        } else
        if (startangle>180&&endangle<=360 && endangle >180){
          int tempx1 = radion_width-(int)(xnum*(360-startangle));
          int tempx2 = radion_width-(int)(xnum*(360-endangle));

          wnum = (int)((double)(tempx1+tempx2)*0.5);
          drawChartArc(g,tempx1, tempx2,radion_width,radion_height,cx0,cy0,colors[i],false);
        }
        startangle = endangle;

        // draw hints
       drawPieHints(g,wnum,halfangle,templables[i],cx0,cy0,radion_width, radion_height);
     } // over for

    // The double outline covers the edges of the polygon strips.
    g.setColor(Color.black);
    g.drawOval(x0,y0,w,h);
    g.drawOval(x0+1,y0+1,w-2,h-2);
  }

}
