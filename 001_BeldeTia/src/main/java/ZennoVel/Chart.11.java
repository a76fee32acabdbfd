package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.util.Vector;

public class Chart extends Window implements halcwrap, IASPCom
{
	private ChartFont AxisHorizFont = new ChartFont("TimesRoman", 0, 11);
	private ChartFont AxisLabelFontBottom = new ChartFont("TimesRoman", 0, 11);
	private ChartFont AxisLabelFontLeft = new ChartFont("TimesRoman", 0, 11);
	private ChartFont AxisVertFont = new ChartFont("TimesRoman", 0, 11);
	private ChartFont ChartTitleFont = new ChartFont("TimesRoman", 0, 11);
	private ChartFont LegendFont = new ChartFont("TimesRoman", 0, 11);
	/**
	 * The result is not finite, because the power overflows double range, so the max starts below
	 * every real value and the first compared value replaces it.
	 */
	private double xaxisMax = -4.9 * Math.pow(10, 324D);
	/**
	 * About the largest finite double, so the min starts above every real value and the first
	 * compared value replaces it.
	 */
	private double xaxisMin = 1.79 * Math.pow(10, 308D);
	private double yaxisMax = -4.9 * Math.pow(10, 324D);
	private double yaxisMin = 1.79 * Math.pow(10, 308D);
	private boolean isBarHintsVis = false;
	private Color labelColor = Color.black;
	private Color titleColor = Color.blue;
	private Color pColor = Color.lightGray;
	private boolean isXaxis = false;
	private boolean isYaxis = false;
	private String xaxisLabel = "";
	private String yaxisLabel = "";
	private int typeNum[] = new int[9];
	private int current = -1;
	private int chartTypeArr[] = new int[0];
	private boolean isBar = false;
	private boolean isHBar = false;
	private boolean isCandle = false;
	private boolean isPie = false;
	private int hintsArr[] = new int[0];
	private int stairsArr[] = new int[0];
	private Vector headTitleVec = new Vector();
	private boolean isTitleAdd = false;
	private Image loadImg = null;
	private Vector data = new Vector();
	private int BarLayout = 1;
	private boolean BevelInner = false;
	private boolean BevelOuter = true;
	private int BevelWidth = 1;
	private int BorderWidth = 10;
	private double BottomAxisIncrement = 1.0;
	private int GradientDirection = 1;
	private int GradientEndColor = 65535;
	private int GradientStartColor = 16777215;
	private boolean GradientVisible = false;
	private int Height = 300;
	private int HLabelStyle = 0;
	private int VLabelStyle = 0;
	private double LeftAxisIncrement = 1.0;
	private boolean LegendVisible = true;
	private int LegendPosition = 1;
	private boolean View3D = true;
	private int Width = 500;
	private FontMetrics fm;
	private int axisWidth;
	private int topX;
	private int topY;
	private int baseX;
	private int baseY;
	private int baseW;
	private int baseH;
	private int legendX;
	private int legendY;
	private boolean isDefault;
	private int totalNum;
	private double xmax;
	private double xmin;
	private double XIncrement;
	private double ymax;
	private double ymin;
	private double YIncrement;
    private double averXNum;
    private double averYNum;	
    private int currentX;
    private int currentY;
    private int currentPos;
    private int zeroX;
    private int zeroY;
    private int hzeroX;
    private int hzeroY;
    private int barWidth0;
	private int hbarWidth0;

/**
 * Paints the whole chart into g in a fixed order: frame, gradient, background image, axes, titles,
 * axis captions, labels, series, legend. Later steps paint over earlier ones, so reordering
 * changes what stays visible.
 */
private synchronized void makeChart(Graphics g)
{
    Dimension d = getSize();
	int Width = d.width;
	int Height = d.height;
    boolean isBev = false;
    int x1 = 0,y1 = 0,w1 = Width,h1 = Height;
    // A bevel takes BevelWidth per layer and side. With both layers and BevelWidth 2, the inner
    // area starts at 4,4 and is 8 pixels narrower and shorter than the window.
    if(BevelInner && BevelOuter)
    {
    	isBev = true;
    	x1 = 2*BevelWidth;
    	y1 = 2*BevelWidth;
    	w1 = Width-2*x1;
    	h1 = Height-2*y1;
    }
    else if(!BevelInner && BevelOuter)
    {
    	isBev = true;
    	x1 = BevelWidth;
    	y1 = BevelWidth;
    	w1 = Width-2*x1;
    	h1 = Height-2*y1;
    }
    else if(BevelInner && !BevelOuter)
    {
    	isBev = true;
    	x1 = 2*BevelWidth;
    	y1 = 2*BevelWidth;
    	w1 = Width-2*x1;
    	h1 = Height-2*y1;
    }
    if (isBev)
    {
        g.setColor(Color.white);
        g.fillRect(0, 0, Width, Height);
        g.setColor(pColor);
        g.fillRect(x1, y1, w1, h1);
    	// Shades the right edge and then the bottom edge of the frame gray, which leaves the top
    	// and left white so the frame looks raised.
    	int x[] = {
    		Width, Width, Width-x1, Width-x1, Width
    	};
    	int y[] = {
    		0, Height, Height-y1, y1, 0
    	};
    	g.setColor(Color.gray);
    	g.fillPolygon(x, y, x.length);
    	int m[] = {
    		x1, Width-x1, Width, 0, x1
    	};
    	int n[] = {
    		Height-y1, Height-y1, Height, Height, Height-y1
    	};
    	g.fillPolygon(m, n, m.length);
    }
    else
    {
        g.setColor(pColor);
        g.fillRect(0, 0, Width, Height);
    }
	if (GradientVisible)
	{
		// The gradient is sized to the inner area (w1,h1) even without a bevel, where it is then
		// stretched to the full window.
		Image imgget = getCombImage(getChartColor(GradientStartColor),getChartColor(GradientEndColor),GradientDirection,w1,h1);
        // Waits for the image so drawImage paints it now rather than leaving a blank area.
        waitForImage(imgget);
        if (isBev) g.drawImage(imgget, x1, y1, w1, h1, this);
        else g.drawImage(imgget, 0, 0, Width, Height, this);
	}
	if(loadImg!=null)
	{
        waitForImage(loadImg);
        if (isBev) g.drawImage(loadImg, x1, y1, w1, h1, this);
        else g.drawImage(loadImg, 0, 0, Width, Height, this);
	}
    // In 3D each series is offset 5 pixels from the next, so axisWidth reserves room for that
    // depth. With 3 series it is 5*(3-1)+5 = 15.
    if (View3D)
    {
        totalNum = 0;
        if (!isDefault)
        {
            // Indices 4 to 8 are the non-bar series kinds, and each one takes its own depth slot.
            for (int i = 4; i <= 8; i++) totalNum += typeNum[i];
            // With BarLayout 0 every bar series gets its own slot. Layouts 1 and 2 share one slot
            // for all bar series, and the same rule applies to horizontal bars.
            if (BarLayout == 0 && isBar) totalNum += typeNum[1];
            else if (BarLayout == 1 && isBar) totalNum++;
            else if (BarLayout == 2 && isBar) totalNum++;
            if (BarLayout == 0 && isHBar) totalNum += typeNum[2];
            else if (BarLayout == 1 && isHBar) totalNum++;
            else if (BarLayout == 2 && isHBar) totalNum++;
        }
        else
        {
            // The default chart always counts as one series.
            totalNum = 1;
        }             
        axisWidth = 5*(totalNum-1)+5;
    }
    else
    {
        axisWidth = 0;
    }
    // The data extents must be computed before xmin, xmax, ymin and ymax are copied and the label
    // widths and layout below use them.
    calcXAxisMaxMin();
    calcYAxisMaxMin();
    xmax = xaxisMax;
    xmin = xaxisMin;
    XIncrement = BottomAxisIncrement;
    ymax = yaxisMax;
    ymin = yaxisMin;
    YIncrement = LeftAxisIncrement;
    calcXMaxMin();
    calcYMaxMin();
    // Sets the plot area (baseX, baseY, baseW, baseH), its top-left corner (topX, topY) and the
    // legend origin. Values 0 to 3 put the legend left, right, top or bottom. Value 4 leaves all
    // of these unchanged from the previous paint.
    switch (LegendPosition)
    {
        case 0:
            {  
                int m = getLegendWidth();
                int n = getYLabelWidth();
                fm = getFontMetrics(ChartTitleFont.getFont());
                int TitleHeight = 0;
                // Each title line takes one font height, plus 5 pixels of gap under the titles.
                if (isTitleAdd) TitleHeight = fm.getHeight()*headTitleVec.size()+5;
                fm = getFontMetrics(AxisLabelFontLeft.getFont());
                int AxisLabelFontLeftHeight = 0;
                if (isYaxis && !isPie)AxisLabelFontLeftHeight = fm.getHeight();
                topX = BorderWidth+m+AxisLabelFontLeftHeight+n;
                topY = BorderWidth+TitleHeight+axisWidth;
                if (isTitleAdd)
                {
                    legendX = BorderWidth;
                    legendY = BorderWidth+(TitleHeight-5)/2;
                }
                else{
                    legendX = BorderWidth;
                    legendY = topY+10;
                }
                fm = getFontMetrics(AxisHorizFont.getFont());
                int AxisHorizFontHeight = 0;
                // A pie with HLabelStyle 1 has no horizontal labels, so it reserves no height for
                // them.
                if (isPie && HLabelStyle == 1);
                else {
                    AxisHorizFontHeight = fm.getHeight();
                }
                fm = getFontMetrics(AxisLabelFontBottom.getFont());
                int AxisLabelFontBottomHeight = 0;
                if (isXaxis && !isPie) AxisLabelFontBottomHeight = fm.getHeight();
                baseX = topX;
                baseY = Height-BorderWidth-AxisHorizFontHeight-AxisLabelFontBottomHeight;
                // axisWidth is taken off the right side because 3D series shift right by up to
                // that amount.
                baseW = Width-BorderWidth-axisWidth-baseX;
                baseH = baseY-topY;
                break;
            }
        case 1:
            {  
                int m = getLegendWidth();
                int n = getYLabelWidth();
                fm = getFontMetrics(ChartTitleFont.getFont());
                int TitleHeight = 0;
                if (isTitleAdd) TitleHeight = fm.getHeight()*headTitleVec.size()+5;
                fm = getFontMetrics(AxisLabelFontLeft.getFont());
                int AxisLabelFontLeftHeight = 0;
                if (isYaxis && !isPie) AxisLabelFontLeftHeight = fm.getHeight();
                topX = BorderWidth+AxisLabelFontLeftHeight+n;
                topY = BorderWidth+TitleHeight+axisWidth;
                fm = getFontMetrics(AxisHorizFont.getFont());
                int AxisHorizFontHeight = 0;
                if (isPie && HLabelStyle == 1);
                else {
                    AxisHorizFontHeight = fm.getHeight();
                }
                fm = getFontMetrics(AxisLabelFontBottom.getFont());
                int AxisLabelFontBottomHeight = 0;
                if (isXaxis && !isPie) AxisLabelFontBottomHeight = fm.getHeight();
                baseX = topX;
                baseY = Height-BorderWidth-AxisHorizFontHeight-AxisLabelFontBottomHeight;                
                // When the legend is visible, 10 pixels are kept between the plot and the legend.
                // The legend width m is reserved even when the legend is hidden.
                if (LegendVisible) baseW = Width-BorderWidth-m-axisWidth-baseX-10;
                else 
                {
                    baseW = Width-BorderWidth-m-axisWidth-baseX;
                }
                baseH = baseY-topY;
                // The legend starts 10 pixels right of the plot's 3D depth.
                legendX = topX+baseW+axisWidth+10;
                if (isTitleAdd) legendY = BorderWidth+(TitleHeight-5)/2;
                else{
                    legendY = topY+10;
                }
                break;
            }
        case 2:
            {  
                int n = getYLabelWidth();
                fm = getFontMetrics(ChartTitleFont.getFont());
                int TitleHeight = 0;
                if (isTitleAdd) TitleHeight = fm.getHeight()*headTitleVec.size()+5;
                int legendHeight = 0;
                if (LegendVisible)
                {
                     fm = getFontMetrics(LegendFont.getFont());
                     legendHeight = fm.getHeight()+10;
                }
                fm = getFontMetrics(AxisLabelFontLeft.getFont());
                int AxisLabelFontLeftHeight = 0;
                if (isYaxis && !isPie) AxisLabelFontLeftHeight = fm.getHeight();
                topX = BorderWidth+AxisLabelFontLeftHeight+n;
                // With the legend at the top, its height is placed between the title and the plot.
                topY = BorderWidth+TitleHeight+legendHeight+axisWidth;
                legendX = topX;
                legendY = BorderWidth+TitleHeight;
                fm = getFontMetrics(AxisHorizFont.getFont());
                int AxisHorizFontHeight = 0;
                if (isPie && HLabelStyle == 1);
                else {
                    AxisHorizFontHeight = fm.getHeight();
                }
                fm = getFontMetrics(AxisLabelFontBottom.getFont());
                int AxisLabelFontBottomHeight = 0;
                if (isXaxis && !isPie) AxisLabelFontBottomHeight = fm.getHeight();
                baseX = topX;
                baseY = Height-BorderWidth-AxisHorizFontHeight-AxisLabelFontBottomHeight;
                baseW = Width-baseX-BorderWidth-axisWidth;
                baseH = baseY-topY;
                break;
            }
        case 3:
            {                
                int n = getYLabelWidth();
                fm = getFontMetrics(ChartTitleFont.getFont());
                int TitleHeight = 0;
                if (isTitleAdd) TitleHeight = fm.getHeight()*headTitleVec.size()+5;
                int legendHeight = 0;
                if (LegendVisible)
                {
                     fm = getFontMetrics(LegendFont.getFont());
                     legendHeight = fm.getHeight()+7;
                }
                fm = getFontMetrics(AxisLabelFontLeft.getFont());
                int AxisLabelFontLeftHeight = 0;
                if (isYaxis && !isPie) AxisLabelFontLeftHeight = fm.getHeight();
                topX = BorderWidth+AxisLabelFontLeftHeight+n;
                topY = BorderWidth+TitleHeight+axisWidth;
                fm = getFontMetrics(AxisHorizFont.getFont());
                int AxisHorizFontHeight = 0;
                if (isPie && HLabelStyle == 1);
                else {
                    AxisHorizFontHeight = fm.getHeight();
                }
                fm = getFontMetrics(AxisLabelFontBottom.getFont());
                int AxisLabelFontBottomHeight = 0;
                if (isXaxis && !isPie) AxisLabelFontBottomHeight = fm.getHeight();
                baseX = topX;
                baseY = Height-BorderWidth-AxisHorizFontHeight-AxisLabelFontBottomHeight-legendHeight;
                baseW = Width-baseX-BorderWidth-axisWidth;
                baseH = baseY-topY;
                fm = getFontMetrics(LegendFont.getFont());
                // With the legend at the bottom, it sits 2 pixels above the border, under the axis
                // labels.
                legendY = Height-BorderWidth-fm.getHeight()-2;
                legendX = topX;
                break;
            }
        case 4: break;
    }
    if (!isPie) drawAxis(g);
    if (isTitleAdd)
    {
        g.setFont(ChartTitleFont.getFont());
        fm = getFontMetrics(ChartTitleFont.getFont());
        int num = headTitleVec.size();
        int heights = fm.getHeight();
        for (int i = 0;i<num;i++)
        {
          String s = (String)headTitleVec.elementAt(i);
          int j = fm.stringWidth(s);
          // Each title line is centred over the plot width, not over the whole window.
          int px = topX+(int)((baseW-j)*0.5);
          int py = BorderWidth + heights*i + fm.getAscent();
          g.setColor(titleColor);
          g.drawString(s, px, py);
          if (ChartTitleFont.getUnderline()) g.drawLine(px, py+1, px + j, py+1);
          if (ChartTitleFont.getStrikethrough())
          {
              int k = fm.getHeight()/4;
              g.drawLine(px, py-k, px + j, py-k);
          }
        }
    }
    if (isXaxis && !isPie)
    {
        int k = 0;
        if (LegendPosition == 3 && LegendVisible)
        {
             fm = getFontMetrics(LegendFont.getFont());
             k = fm.getHeight()+5;
        }
        g.setFont(AxisLabelFontBottom.getFont());
        fm = getFontMetrics(AxisLabelFontBottom.getFont());
        int j = fm.stringWidth(xaxisLabel);
        int m = fm.getHeight();
        int px = baseX+(int)((baseW-j)*0.5);
        // this.Height is the field, not the local window height, so the bottom caption is placed
        // from the configured height.
        int py = this.Height-BorderWidth-k-fm.getDescent();
        g.setColor(labelColor);
        g.drawString(xaxisLabel, px, py);
        if (AxisLabelFontBottom.getUnderline()) g.drawLine(px, py + 2, px + j, py + 2);
        if (AxisLabelFontBottom.getStrikethrough()) g.drawLine(px, py - m / 4, px + j, py - m / 4);
    }
    if (isYaxis && !isPie)
    {
        g.setFont(AxisLabelFontLeft.getFont());
        fm = getFontMetrics(AxisLabelFontLeft.getFont());
        int j = fm.stringWidth(yaxisLabel);
        int m = fm.getHeight();
        // The left caption is drawn from a prepared image sized width j by height m, and is
        // centred vertically on that width.
        Image g1 = createTextImage(yaxisLabel, j, m);
        int px;
        int py;
        if (LegendPosition == 0 && LegendVisible)
            px = BorderWidth+getLegendWidth();
        else
            px = BorderWidth;
        py = topY+(int)((baseH-j)*0.5);
        if (g1!=null) g.drawImage(g1, px, py, this);
    }
    // The default chart stops after the frame, axes and captions, and draws no series or legend.
    if (isDefault) return;
    // calculate drawing paras && draw     
    // 刻度起始值        
    int Mx = Math.max(getBarWidth(),getXHintsMax());
    // averXNum is pixels per x unit. When the axis starts at or above zero, space for bar width
    // and hints is kept out of the scale, and an xmin that is not on the increment moves up one
    // step.
    if (xaxisMin>=0)
    {
        averXNum = (baseW-2*getBarWidth()-getXHintsMax())/(xaxisMax-xaxisMin);
        if (xaxisMin%XIncrement!=0) xmin+=XIncrement;
    }
    else
        if (xaxisMin<0)
        {
            averXNum = (baseW-2*Mx)/(xaxisMax-xaxisMin);
            // When the axis starts below zero, the minimum is moved left by Mx pixels worth of
            // units and then aligned to the increment, so that bars and hints at the edge fit.
            xmin = xaxisMin-(int)(Mx/averXNum)-(xaxisMin-(int)(Mx/averXNum))%XIncrement;
        }        
    if(true)
    {
        g.setFont(AxisHorizFont.getFont());
        fm = getFontMetrics(AxisHorizFont.getFont());
        // Pies always use label case 5, which no case handles, so no horizontal labels are drawn
        // for them.
        int m = isPie?5:HLabelStyle; 
        switch(m)
        {
            case 0:
                // The label style depends on the first series: candle series take their own
                // labels, and type 2 (horizontal bar) takes labels from drawHLabel2.
                if (isCandle && current==0)
                    drawCandleHLabel(g);
                else
                    if (chartTypeArr[0]==2)
                        drawHLabel2(g);
                    else
                        if (chartTypeArr[0]==7)
                            drawCandleHLabel(g);
                        else
                            drawHLabel3(g,getXValue(0),getLabel(0));
                break;
            case 2:
                if (isCandle && current==0)
                    drawCandleHLabel(g);
                else
                    drawHLabel2(g);
                break;
            case 3:
                if (isCandle && current==0)
                    drawCandleHLabel2(g, getOpenString(0));
                else
                    if (chartTypeArr[0]==2)
                        drawHLabel3(g,getYValue(0),getLabel(0));
                    else                            
                        drawHLabel3(g,getXValue(0),getLabel(0));
                break;
            case 4:
                if (isCandle && current==0)
                    break;
                else
                    drawHLabel3(g,getXValue(0),getLabel(0));
                break;
        }
    }  

    int My = Math.max(getHBarWidth(),getYHintsMax());
    if (yaxisMin>=0)
    {
        averYNum = (baseH-2*getHBarWidth()-getYHintsMax())/(yaxisMax-yaxisMin);
        if (yaxisMin%YIncrement!=0) ymin+=YIncrement;
    }
    else
    {
        averYNum = (baseH-2*My)/(yaxisMax-yaxisMin);
        // The y minimum is widened for negative ranges only when bar hints are visible, unlike the
        // x axis, which always widens.
        if (isBarHintsVis) ymin = yaxisMin-(int)(My/averYNum)-(yaxisMin-(int)(My/averYNum))%YIncrement;
    }
    if(true)
    {
        g.setFont(AxisVertFont.getFont());
        int m = isPie?5:VLabelStyle; 
        switch(m)
        {
            case 0:  
            case 2:  
                 if (chartTypeArr[0]==2 && m == 0)
                     drawVLabel2(g,getXValue(0),getLabel(0));
                 else
                     drawVLabel1(g);
                 break;
            case 3: 
            case 4:
                if (isCandle && current==0)
                {
                    if (VLabelStyle!=4) drawVLabel2(g,getOpenValue(0), getOpenString(0));
                }
                else
                    if (isCandle && current>0)
                    {
                        if (chartTypeArr[0]==7)
                        {
                            if (VLabelStyle!=4) drawVLabel2(g,getOpenValue(0), getOpenString(0));
                        }
                        else 
                            if (chartTypeArr[0]==2)
                                drawVLabel2(g,getXValue(0),getLabel(0));
                            else
                                drawVLabel2(g,getYValue(0),getLabel(0));
                    }
                    else
                        if (!isCandle)
                        {
                            if (chartTypeArr[0]==2)
                                drawVLabel2(g,getXValue(0),getLabel(0));
                            else
                                drawVLabel2(g,getYValue(0),getLabel(0));
                        }
                break;               
        } 
    }  
    int succ = 0;
    int hsucc =0;
    int bar = 0;
    int bars = 0;
    int count = -1;
    int[] j = getEachBarWidth();
    int count1 = -1;
    int [] h = getEachHBarWidth();
    int k = toVZeroW();
    // Draws every series up to current in order, so later series paint over earlier ones.
    for (int i = 0;i<=current;i++)
    {
         int m = chartTypeArr[i];
         SaveData sd = (SaveData)data.elementAt(i);
         // With BarLayout 0 each bar series draws on its own with its own width. Otherwise only
         // the first non-empty bar series draws, as the group, and later ones become 9, which no
         // case handles, so they are skipped.
         if (m == 1 && BarLayout==0 && sd.num!=0){ bars = i; count++; barWidth0 = j[count]; }
         else if (m == 1 && succ==0 && sd.num!=0) {succ=1;bars = i;}
         else if (m == 1 && succ!=0 && sd.num!=0) {m=9;}
         
         if (m == 2 && BarLayout==0 && sd.num!=0){ bar = i; count1++; hbarWidth0 = h[count1];}
         else if (m == 2 && hsucc==0 && sd.num!=0){ hsucc = 1; bar = i; }
         else if (m == 2 && hsucc!=0 && sd.num!=0) m=9;
         // Empty series are skipped the same way.
         if (sd.num == 0) m=9;             
         if (View3D)
         {
             // Series i is shifted 5*(totalNum-i-1) pixels up and right, so the first series sits
             // deepest. With totalNum 3, series 0 moves 10 pixels.
             currentX=baseX+5*(totalNum-i-1)+k;
             currentY = baseY-5*(totalNum-i-1)-toHZeroH();
             // The zero lines follow the depth of the series last recorded as the bar (bars) or
             // horizontal bar (bar) group, not the current series.
             zeroX = baseX + (int)((0 - xmin) * averXNum) + 5*(totalNum-bars-1)+k;
             zeroY = baseY- (int)((0 - ymin) * averYNum) - 5*(totalNum-bars-1)-toHZeroH();
             hzeroX = baseX + (int)((0 - xmin) * averXNum) + 5*(totalNum-bar-1)+k;
             hzeroY = baseY- (int)((0 - ymin) * averYNum) - 5*(totalNum-bar-1)-toHZeroH();
         }
         else
         {
        	 currentX=baseX+k;
             currentY = baseY-toHZeroH();
             zeroX = baseX + (int)((0 - xmin) * averXNum) + k;
             zeroY = baseY- (int)((0 - ymin) * averYNum) - toHZeroH();
             hzeroX = baseX + (int)((0 - xmin) * averXNum) + k;
             hzeroY = baseY- (int)((0 - ymin) * averYNum) - toHZeroH();
         }             
         currentPos = i;            
         Graphics g1 = g.create();
         // Each series is clipped to the plot height including its 3D depth.
         g1.clipRect(0,topY-axisWidth+1,this.Width,baseH+axisWidth-1);
         switch(m)
         {
            case 1: 
                drawBarLayout(g1,currentPos);         
                break;
            case 2: 
                drawHBarLayout(g1,currentPos);         
                break;
            case 3: 
                double[] value = getYValue(currentPos);
                String[] label =getLabel(currentPos);
                drawChartPie(g1,value,getEachColor(currentPos),label);   
                break;
            case 4: 
                double[] xValue = sd.getRow(0);
                double[] yValue = sd.getRow(1);
                int px2[] = new int[sd.num];
                int py2[] = new int[sd.num];
                Color[] color2 = sd.fillColor;
                for (int i2 = 0;i2<sd.num;i2++)
                {
                    px2[i2] = currentX+(int)((xValue[i2]-xmin)*averXNum);
                    py2[i2] = currentY-(int)((yValue[i2]-ymin)*averYNum);
                }
                boolean stairs2 = (stairsArr[currentPos] > 0);
                if (stairs2) drawStairsArea(g1, px2, py2, color2);
                else drawArea(g1, px2, py2, color2);
                break;
            case 5:  
                double[] xValue1 = sd.getRow(0);
                double[] yValue1 = sd.getRow(1);
                int px3[] = new int[sd.num];
                int py3[] = new int[sd.num];
                Color[] color3 = sd.fillColor;    
                for (int j3 = 0;j3<sd.num;j3++)
                {
                    px3[j3] = currentX+(int)((xValue1[j3]-xmin)*averXNum);
                    py3[j3] = currentY-(int)((yValue1[j3]-ymin)*averYNum);
                }
                boolean stairs3 = (stairsArr[currentPos] > 0);
                if (stairs3) drawStairsLine(g1, px3, py3, color3);
                else drawChartLine(g1, px3, py3, color3);
                break;
            case 6: 
                double[] xValue2 = sd.getRow(0);
                double[] yValue2 = sd.getRow(1);
                Color[] color4 = sd.fillColor;    
                String[] label2 =getLabel(currentPos);
                int px4;
                int py4;
                for (int k4 = 0;k4<sd.num;k4++)
                {
                   px4 = currentX+(int)((xValue2[k4]-xmin)*averXNum);
                   py4 = currentY-(int)((yValue2[k4]-ymin)*averYNum);
                   // Keeps points at least 14 pixels below the top of the plot so their marks and
                   // hints stay inside the clip.
                   if (py4-14<topY-axisWidth) py4 = topY-axisWidth+14;
                   drawPoint(g1,px4, py4, color4[k4]);
                   if (hintsArr[currentPos] == 1) drawItHints(g1,px4+3,py4,label2[k4]);
                }
                break;
            case 7: 
                String[] strings = getOpenString(currentPos);
                int px5;
                int py5;
                int hx5;
                int lx5;
                int cx5;
                for (int k5 = 0;k5<sd.num;k5++)
                {
                    double[] row = sd.getRow(k5);
                    // Candles are placed by index: candle k5 sits at xaxisMin+k5. Columns 1 to 4
                    // of each row are open, high, low and close.
                    px5 = currentX + (int)((xaxisMin+k5 - xmin) * averXNum);
                    py5 = currentY - (int)((row[1] - ymin) * averYNum);
                    hx5 = currentY - (int)((row[2] - ymin) * averYNum);
                    lx5 = currentY - (int)((row[3] - ymin) * averYNum);
                    cx5 = currentY - (int)((row[4] - ymin) * averYNum);
                    drawCandle(g1,px5 , py5, hx5, lx5, cx5);
                    if (hintsArr[currentPos] == 1) drawItHints(g1,px5, py5, strings[k5]);
                }
                break;        
            case 8: 
                double[] xValue6 = sd.getRow(0);
                double[] yValue6 = sd.getRow(1);
                int px6[] = new int[sd.num];
                int py6[] = new int[sd.num];
                Color[] color6 = sd.fillColor;
                for (int k6 = 0;k6<sd.num;k6++)
                {
                    px6[k6] = currentX+(int)((xValue6[k6]-xmin)*averXNum);
                    py6[k6] = currentY-(int)((yValue6[k6]-ymin)*averYNum);
                }
                // A quick line uses one color, that of the last point, so sd.num must be at least
                // 1. Empty series are already skipped above.
                drawQuickLine(g1,px6, py6, color6[sd.num-1]);
         }
    }
    Graphics g1 = g.create();
    // The legend uses a fresh, unclipped Graphics so that it can be drawn outside the plot area.
    g1.clipRect(0,0,Width,Height);
    if(LegendVisible)
    {
       String[] str = getLegendString();
       Color[] cor  = getLegendColor();
            drawLegend(g1,new Point(legendX,legendY),str,cor);
    }
}

}
