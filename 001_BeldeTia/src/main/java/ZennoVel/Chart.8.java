package ZennoVel;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Chart renders off-screen into an image. Series are chained per chart kind in first[], current is
 * the index of the last added series, and data, seriesLeg, seriesColorVec and chartTypeArr are
 * indexed by that same series number.
 */
public class Chart   extends Window implements halcwrap, IASPCom
{
    private Color gridColor = Color.black;
    private Color vertFontColor = Color.black;
    private Vector seriesColorVec = new Vector();
    private NextType[] first = new NextType[9];
    private int current = -1;
    private int[] chartTypeArr = new int[0];
    private boolean isBar = false;
    private boolean isCandle = false;
    private Vector seriesLeg = new Vector();
    private boolean yIsShowing = true;
    private Vector data = new Vector();
    private int Angle = 0;
    private int AxisGridColor = 0;
    private boolean AxisGridLines = true;
    private ChartFont AxisHorizFont = new ChartFont("TimesRoman", 0, 11);
    private ChartFont AxisLabelFontBottom = new ChartFont("TimesRoman", 0, 11);
    private ChartFont AxisLabelFontLeft = new ChartFont("TimesRoman", 0, 11);
    private ChartFont AxisVertFont = new ChartFont("TimesRoman", 0, 11);
    private ChartFont ChartTitleFont = new ChartFont("TimesRoman", 0, 11);
    private ChartFont HintsFont = new ChartFont("TimesRoman", 0, 11);
    private ChartFont LegendFont = new ChartFont("TimesRoman", 0, 11);
    private int AxisHorizFontColor = 0;
    private int AxisLabelFontColor = 0;
    private int AxisVertFontColor = 0;
    private int ChartTitleFontColor = 16711680;
    private int HintsBGColor = 65535;
    private int HintsFontColor = 0;
    private int BarLayout = 1;
    private int BarStyle = 0;
    private boolean BevelInner = false;
    private boolean BevelOuter = true;
    private int BevelWidth = 1;
    private int BorderWidth = 10;
    private double BottomAxisIncrement = 1.0;
    private int BottomWallColor = 16777215;
    private int ChartBGColor = 12632256;
    private int ColorDepth = 6;
    private String ConvertPath = "";
    private String ConvertParams = "";
    private int currentSeries = 0;
    private String error = "";
    private String Expires = "";
    private String FileName = "";
    private boolean Frame = true;
    private int GradientDirection = 1;
    private int GradientEndColor = 65535;
    private int GradientStartColor = 16777215;
    private boolean GradientVisible = false;
    private int Height = 300;
    private boolean HintsTransparent = false;
    private boolean HintsVisible = false;
    private int HLabelStyle = 0;
    private double HorizAxisMax = 0.0;
    private double HorizAxisMin = 0.0;
    private int ImageFormat = 1;
    private int JPEGQuality = 1;
    private double LeftAxisIncrement = 1.0;
    private int LeftWallColor = 65535;
    private int LegendFontColor = 0;
    private boolean LegendVisible = true;
    private int LegendPosition = 1;
    private int LegendStyle = 0;
    private FontMetrics fm;
    private int axisWidth;
    private int topX;
    private int baseX;
    private int baseY;
    private int baseW;
    private int baseH;
    private double ymin;
    private double averYNum;

    private void drawVLabel2(Graphics graphics, double[] values, String[] labels)
    {
        // sorted copy of the values, used for the minor tick marks
        double[] sorted = new double[values.length];
        for(int i = 0; i < values.length; i++)
            sorted[i] = values[i];
        for(int i = 0; i < sorted.length; i++)
        {
            for(int j = 0; j < sorted.length - i - 1; j++)
            {
                if(sorted[j] > sorted[j + 1])
                {
                    double tmp = sorted[j];
                    sorted[j] = sorted[j + 1];
                    sorted[j + 1] = tmp;
                }
            }
        }
        fm = this.getFontMetrics(AxisVertFont.getFont());
        int fontHeight = fm.getHeight();
        int zeroOffset = toHZeroH();
        for(int i = 0; i < values.length; i++)
        {
            // Screen y grows downwards, so larger values sit higher. With baseY 250, zeroOffset 0,
            // ymin 0 and averYNum 2, a value of 10 is drawn at y 230.
            int y = baseY - zeroOffset - (int)((values[i] - ymin) * averYNum);
            int x = baseX;
            graphics.setColor(Color.black);
            graphics.drawLine(x, y, x - 3, y);
            int sortedY = baseY - zeroOffset - (int)((sorted[i] - ymin) * averYNum);
            // The last value has no next neighbour, so it gets no minor ticks.
            if(yIsShowing && i < values.length - 1)
            {
                // A quarter of the pixel gap to the next sorted value, rounded. For values 0 and
                // 10 at averYNum 2 the gap is 20 pixels, so step is 5 and minor ticks fall 5, 10
                // and 15 pixels above.
                int step = (int)Math.abs((sorted[i + 1] - sorted[i]) * averYNum / 4.0 + 0.5);
                for(int k = 1; k < 4; k++)
                {
                    int tickY = sortedY - step * k;
                    // Minor ticks higher than the top of the plot area (baseH above sortedY) are
                    // not drawn.
                    if(tickY >= sortedY - baseH)
                        graphics.drawLine(x, tickY, x - 2, tickY);
                }
            }
            int stringWidth = fm.stringWidth(labels[i]);
            graphics.setColor(vertFontColor);
            // The label is right-aligned 3 pixels left of the axis and centred on the tick by half
            // the font height.
            graphics.drawString(labels[i], x - stringWidth - 3, y + fontHeight / 2);
            if(AxisVertFont.getUnderline())
                graphics.drawLine(x - stringWidth - 3, y + fontHeight / 2 + 2, x - 3, y + fontHeight / 2 + 2);
            if(AxisVertFont.getStrikethrough())
                graphics.drawLine(x - stringWidth - 3, y + fontHeight / 4, x - 3, y + fontHeight / 4);
            // The grid line first runs diagonally by axisWidth to the back wall, giving the 3-D
            // look, then continues dashed.
            int gridX = x + axisWidth;
            int gridY = y - axisWidth;
            if(AxisGridLines)
            {
                graphics.setColor(gridColor);
                graphics.drawLine(x, y, gridX, gridY);
                // dashed grid line across the back wall
                for(; gridX < topX + axisWidth + baseW - 3; gridX += 6)
                    graphics.drawLine(gridX, gridY, gridX + 3, gridY);
                graphics.drawLine(topX + axisWidth + baseW, gridY, topX + axisWidth + baseW - 3, gridY);
            }
        }
    }

    public Image getAWTImage(){
        
       Image image;
       
       // show the window off-screen so that an image can be created
       this.setLocation(-500, -500);
       this.show();
       image = this.createImage(this.getSize().width,this.getSize().height);
       this.setVisible(false);
       Graphics gc = image.getGraphics();
       // makeChart runs only when the image gives a Graphics. A null Graphics leaves the image
       // undrawn.
       if (gc != null)  makeChart(gc); 
       // Rotation is applied after drawing and replaces the image.
       if (Angle != 0)  image = imageFilter(image,Angle); 
       // The window is disposed each call, so every image needs its own show and dispose cycle.
       this.dispose();
       return image;
       
 	}
    
   public final String getAlias()
    {
        return "iASP_Chart 1.000";
    }
   
   public int getAngle()
    {
        return Angle;
    }

   public int getAxisGridColor()
    {
        return AxisGridColor;
    }

   public boolean getAxisGridLines()
    {
        return AxisGridLines;
    }

   public ChartFont getAxisHorizFont()
    {
        return AxisHorizFont;
    }

   public int getAxisHorizFontColor()
    {
        return AxisHorizFontColor;
    }

   public ChartFont getAxisLabelFontBottom()
    {
        return AxisLabelFontBottom;
    }

   public int getAxisLabelFontColor()
    {
        return AxisLabelFontColor;
    }

   public ChartFont getAxisLabelFontLeft()
    {
        return AxisLabelFontLeft;
    }

   public ChartFont getAxisVertFont()
    {
        return AxisVertFont;
    }

   public int getAxisVertFontColor()
    {
        return AxisVertFontColor;
    }

   public int getBarLayout()
    {
        return BarLayout;
    }

   public int getBarStyle()
    {
        return BarStyle;
    }

    private int getBarWidth()
    {
        int type = chartTypeArr[0];
        // Chart types 6 and 7 use fixed widths unless a bar series is also present.
        if(type == 6 && !isBar) return 7;
        if(type == 7 && !isBar) return 4;
        NextType nnt = first[1];
        if(nnt == null) return 0;
        // Starts below any real point count so the first series always sets the maximum.
        int maxNum = -32767;

        for(; nnt != null; nnt = nnt.next)
        {
            int dp = nnt.datapos;
            SaveData cd = (SaveData)data.elementAt(dp);
            int num = cd.num;
            if(maxNum < num) maxNum = num;
        }

        // With no points, width 0 avoids dividing by zero.
        if(maxNum == 0) return 0;
        else return (int)(baseW / (maxNum * 2) - 0.5);
    }

   public boolean getBevelInner()
    {
        return BevelInner;
    }

   public boolean getBevelOuter()
    {
        return BevelOuter;
    }

   public int getBevelWidth()
    {
        return BevelWidth;
    }

   public int getBorderWidth()
    {
        return BorderWidth;
    }

   public double getBottomAxisIncrement()
    {
        return BottomAxisIncrement;
    }

   public int getBottomWallColor()
    {
        return BottomWallColor;
    }

    public byte[] getByteImage(Image image) throws halcexcep
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            // The JPEG/PNG encoder is checked for first, so a missing library raises error 80
            // instead of a class-loading failure.
            Class.forName("com.sun.jimi.core.Jimi");
        }
        catch(ClassNotFoundException e)
        {
            try
            {
                stream.close();
            }
            catch(IOException e1)
            {
            }
            throw new halcexcep(80, "ZennoVel.Chart", "halc.com.util.CompErrRes");
        }
        try
        {
            // Only formats 1 (JPEG) and 3 (PNG) are written. Any other value returns an empty
            // array.
            if (getImageFormat() == 1)
            {
                Jimi.putImage("image/jpeg", image, stream);
            } else
            if (getImageFormat() == 3)
            {
                Jimi.putImage("image/png", image, stream);
            }
        }
        catch(Exception e)
        {
            try
            {
                stream.close();
            }
            catch(IOException e1)
            {
            }
        }
        byte bytes[] = stream.toByteArray();
        try
        {
            stream.close();
        }
        catch(IOException e)
        {
        }
        return bytes;
    }

   public int getChartBGColor()
    {
        return ChartBGColor;
    }

    private Color getChartColor(int i)
    {
        // Colour ints are stored low byte red, then green, then blue, so 16711680 (0xFF0000) gives
        // blue, not red, and 65535 gives yellow.
        return new Color(i & 0xff, i >> 8 & 0xff, i >> 16 & 0xff);
    }

   public ChartFont getChartTitleFont()
    {
        return ChartTitleFont;
    }

   public int getChartTitleFontColor()
    {
        return ChartTitleFontColor;
    }

   public int getColorDepth()
    {
        return ColorDepth;
    }

    private Image getCombImage(Color startColor, Color endColor, int direction, int width, int height)
    {
        int pixels[] = new int[width * height];
        int rgba[] = new int[4];
        for(int row = 0; row < height; row++)
        {
            for(int col = 0; col < width; col++)
            {
                // Each pixel starts opaque black. apply then fills the channels by position.
                rgba[0] = rgba[1] = rgba[2] = 0;
                rgba[3] = 255;
                switch(direction)
                {
                case 0:
                    apply(rgba, startColor, endColor, row, height);
                    break;

                case 1:
                    // Directions 1 and 3 pass the distance from the far edge, which reverses the
                    // gradient relative to 0 and 2. Any other direction leaves every pixel opaque
                    // black.
                    apply(rgba, startColor, endColor, height - row, height);
                    break;

                case 2:
                    apply(rgba, startColor, endColor, col, width);
                    break;

                case 3:
                    apply(rgba, startColor, endColor, width - col, width);
                    break;
                }
                // Packed as ARGB to match ColorModel.getRGBdefault. rgba[0..2] are red, green and
                // blue.
                pixels[row * width + col] = rgba[3] << 24 | rgba[0] << 16 | rgba[1] << 8 | rgba[2];
            }
            }
        MemoryImageSource memoryimagesource = new MemoryImageSource(width, height, ColorModel.getRGBdefault(), pixels, 0, width);
        Image image = this.createImage(memoryimagesource);
        memoryimagesource = null;
        return image;
        }

    public String getConvertParams()
    {
        return ConvertParams;
    }

    public String getConvertPath()
    {
        return ConvertPath;
    }

    public int getCurrentSeries()
    {
        return currentSeries;
        }

    public halctype getDeftProp()
        throws halcexcep
    {
        return null;
        }

    private int[] getEachBarNum()
    {
        NextType nnt = first[1];
        // Returns null when no series is chained in first[1].
        if(nnt == null) return null;
        int count = 0;
        for(; nnt != null; nnt = nnt.next)
            count++;

        int nums[] = new int[count];
        nnt = first[1];
        // The second pass reads each series' point count in chain order, so index n lines up with
        // getEachBarWidth's index n.
        for(count = 0; nnt != null && count < nums.length; count++)
        {
            int dp = nnt.datapos;
            SaveData cd = (SaveData)data.elementAt(dp);
            nums[count] = cd.num;
            nnt = nnt.next;
        }

        return nums;
    }

    // series with more points than the ones before them get narrower bars
    private int[] getEachBarWidth()
    {
        int nums[] = getEachBarNum();
        if(nums == null) return null;
        int widths[] = new int[nums.length];
        int maxNum = nums[0];
        int minNum = nums[0];
        int prevNum = nums[0];
        int barWidth = getBarWidth();
        int maxWidth = barWidth;
        int minWidth = barWidth;
        int prevWidth = barWidth;
        for(int n = 0; n < nums.length; n++)
        {
            if(nums[n] >= maxNum)
            {
                if(nums[n] > maxNum)
                    widths[n] = minWidth * 4 / 5;
                else
                if(nums[n] == maxNum)
                    widths[n] = minWidth;
            } else
            if(nums[n] <= minNum)
            {
                if(nums[n] < minNum)
                    widths[n] = maxWidth * 5 / 4;
                else
                if(nums[n] == minNum)
                    widths[n] = minWidth;
            } else
            if(nums[n] > prevNum)
                widths[n] = prevWidth * 4 / 5;
            else
            if(nums[n] == prevNum)
                widths[n] = prevWidth;
            else
            if(nums[n] < prevNum)
                widths[n] = prevWidth * 5 / 4;
            if(nums[n] > maxNum)
                maxNum = nums[n];
            if(nums[n] < minNum)
                minNum = nums[n];
            if(widths[n] > maxWidth)
                maxWidth = widths[n];
            if(widths[n] < minWidth)
                minWidth = widths[n];
            prevNum = nums[n];
            prevWidth = widths[n];
        }

        return widths;
    }

    private Color[] getEachColor(int i)
    {
        SaveData cd = (SaveData)data.elementAt(i);
        return cd.fillColor;
    }

    private int[] getEachHBarNum()
    {
        NextType nnt = first[2];
        int count = 0;
        for(; nnt != null; nnt = nnt.next)
            count++;

        int nums[] = new int[count];
        nnt = first[2];
        for(count = 0; nnt != null && count < nums.length; count++)
        {
            int dp = nnt.datapos;
            SaveData cd = (SaveData)data.elementAt(dp);
            nums[count] = cd.num;
            nnt = nnt.next;
        }

        return nums;
    }

    // series with more points than the ones before them get narrower bars
    private int[] getEachHBarWidth()
    {
        int nums[] = getEachHBarNum();
        // getEachHBarNum never returns null, so an empty chain is detected by length instead.
        if(nums.length == 0) return null;
        int widths[] = new int[nums.length];
        int maxNum = nums[0];
        int minNum = nums[0];
        int prevNum = nums[0];
        int hBarWidth = getHBarWidth();
        int maxWidth = hBarWidth;
        int minWidth = hBarWidth;
        int prevWidth = hBarWidth;
        for(int n = 0; n < nums.length; n++)
        {
            if(nums[n] >= maxNum)
            {
                if(nums[n] > maxNum)
                    widths[n] = minWidth * 4 / 5;
                else
                if(nums[n] == maxNum)
                    widths[n] = minWidth;
            } else
            if(nums[n] <= minNum)
            {
                if(nums[n] < minNum)
                    widths[n] = maxWidth * 5 / 4;
                else
                if(nums[n] == minNum)
                    widths[n] = minWidth;
            } else
            if(nums[n] > prevNum)
                widths[n] = prevWidth * 4 / 5;
            else
            if(nums[n] == prevNum)
                widths[n] = prevWidth;
            else
            if(nums[n] < prevNum)
                widths[n] = prevWidth * 5 / 4;
            if(nums[n] > maxNum)
                maxNum = nums[n];
            if(nums[n] < minNum)
                minNum = nums[n];
            if(widths[n] > maxWidth)
                maxWidth = widths[n];
            if(widths[n] < minWidth)
                minWidth = widths[n];
            prevNum = nums[n];
            prevWidth = widths[n];
        }

        return widths;
    }

   public String getError()
    {
        return error;
        }

   public String getExpires()
    {
        return Expires;
    }

   public String getFileName()
    {
        return FileName;
    }

   public boolean getFrame()
    {
        return Frame;
    }

   public int getGradientDirection()
    {
        return GradientDirection;
    }

   public int getGradientEndColor()
    {
        return GradientEndColor;
    }

   public int getGradientStartColor()
    {
        return GradientStartColor;
    }

   public boolean getGradientVisible()
    {
        return GradientVisible;
        }

    private int getHBarWidth()
    {
        NextType nnt = first[2];
        if(nnt == null) return 0;
        // Starts below any real point count so the first series always sets the maximum.
        int maxNum = -32767;

        for(; nnt != null; nnt = nnt.next)
        {
            int dp = nnt.datapos;
            SaveData cd = (SaveData)data.elementAt(dp);
            int num = cd.num;
            if(maxNum < num) maxNum = num;
        }

        // With no points, height 0 avoids dividing by zero.
        if(maxNum == 0) return 0;
        else return baseH / (maxNum * 2);
    }

   public int getHLabelStyle()
    {
        return HLabelStyle;
    }

   public int getHeight()
    {
        return Height;
    }

   public int getHintsBGColor()
    {
        return HintsBGColor;
        }

   public ChartFont getHintsFont()
    {
        return HintsFont;
    }

   public int getHintsFontColor()
    {
        return HintsFontColor;
        }

   public boolean getHintsTransparent()
    {
        return HintsTransparent;
    }

   public boolean getHintsVisible()
    {
        return HintsVisible;
    }

   public double getHorizAxisMax()
    {
        return HorizAxisMax;
    }

   public double getHorizAxisMin()
    {
        return HorizAxisMin;
        }

    public byte[] getImage()
        throws halcexcep
    {
       return getByteImage(this.getAWTImage());
    }

   public int getImageFormat()
    {
        return ImageFormat;
        }

   public int getJPEGQuality()
    {
        return JPEGQuality;
     }

   private String[] getLabel(int i)
    {
        SaveData cd = (SaveData)data.elementAt(i);
        return cd.strLabel;
        }

   public double getLeftAxisIncrement()
    {
        return LeftAxisIncrement;
    }

   public int getLeftWallColor()
    {
        return LeftWallColor;
    }

    private Color[] getLegendColor()
    {
        switch(LegendStyle)
        {
        case 0:
        case 1:
        case 3:
            // Because && binds first, this branch is taken for style 1 or 3 always, and for style
            // 0 only when there are several series.
            if(current > 0 && LegendStyle == 0 || LegendStyle == 1 || LegendStyle == 3)
            {
                Vector vector = new Vector();
                for(int j = 0; j <= current; j++)
                {
                    Color fallback;
                    // Type 7 series have no per-point fill colours, so red is the fallback.
                    if(chartTypeArr[j] == 7)
                    {
                        fallback = Color.red;
                    } else
                    {
                        Color eachColor[] = getEachColor(j);
                        fallback = eachColor[eachColor.length - 1];
                    }
                    String legend = (String)seriesLeg.elementAt(j);
                    Color seriesColor = (Color)seriesColorVec.elementAt(j);
                    // Legend strings are compared by reference to the "" literal. Only series
                    // whose legend is not that literal get an entry, using the chosen series
                    // colour or else the last fill colour.
                    if(legend != "" && seriesColor != null)
                        vector.addElement(seriesColor);
                    else
                    if(legend != "")
                        vector.addElement(fallback);
                }

            if(vector.isEmpty())
            {
                // Having no legend entries also turns the legend off as a side effect.
                LegendVisible = false;
                return null;
            } else
            {
                int size = vector.size();
                Color colors[] = new Color[size];
                for(int l = 0; l < size; l++)
                    colors[l] = (Color)vector.elementAt(l);

                return colors;
            }
            }
            // Only style 0 with a single series reaches here. It gives one colour per point, red
            // for each point of a candle chart.
            if(current == 0)
            {
                if(isCandle)
                {
                    SaveData cd = (SaveData)data.elementAt(0);
                    int num = cd.num;
                    Color colors[] = new Color[num];
                    for(int k = 0; k < num; k++)
                        colors[k] = Color.red;

                    return colors;
                } else {
                    return getEachColor(0);
                }
            }
        // fall through

        case 2:
            // Style 2 colours the points of the first series only.
            if(current >= 0)
            {
                if(chartTypeArr[0] == 7)
                {
                    SaveData cd = (SaveData)data.elementAt(0);
                    int num = cd.num;
                    Color colors[] = new Color[num];
                    for(int k = 0; k < num; k++)
                        colors[k] = Color.red;

                    return colors;
                }
                return getEachColor(0);
            }
            break;
        }
        return null;
     }

   public ChartFont getLegendFont()
    {
        return LegendFont;
        }

   public int getLegendFontColor()
    {
        return LegendFontColor;
     }

   public int getLegendPosition()
    {
        return LegendPosition;
    }

    private String[] getLegendString()
    {
        // With no series the legend is hidden and nothing is returned.
        if(current < 0)
        {
            LegendVisible = false;
            return null;
        }
        switch(LegendStyle)
        {
        case 0:
        case 1:
            // Same grouping as in getLegendColor: style 1 always, style 0 only with several
            // series. Series with an empty legend are skipped, so the result can be shorter than
            // the series count.
            if(current > 0 && LegendStyle == 0 || LegendStyle == 1)
            {
                Vector vector = new Vector();
                int size = seriesLeg.size();
                for(int k = 0; k < size; k++)
                {
                    String legend = (String)seriesLeg.elementAt(k);
                    if(legend != "")
                        vector.addElement(legend);
                }

                if(vector.isEmpty())
                {
                    LegendVisible = false;
                    return null;
                }
                int count = vector.size();
                String texts[] = new String[count];
                for(int m = 0; m < count; m++)
                    texts[m] = (String)vector.elementAt(m);

                return texts;
            }
            if(current == 0)
            {
                // A single series with an empty legend hides the whole legend.
                if((String)seriesLeg.elementAt(0) == "")
                {
                    LegendVisible = false;
                    return null;
                }
                if(isCandle)
                {
                    // Candle points have no labels, so a single space is passed for each one.
                    double openValue[] = getOpenValue(0);
                    String labels[] = new String[openValue.length];
                    for(int m = 0; m < openValue.length; m++)
                        labels[m] = " ";

                    return getLegendText(openValue, labels);
                } else {
                    return getLegendText(getYValue(0), getLabel(0));
                }
            }
        // fall through

        case 2:
            // Style 2 is keyed on the first series' legend alone.
            if((String)seriesLeg.elementAt(0) == "")
            {
                LegendVisible = false;
                return null;
            }
            // current is never negative here, because of the check at the top, so style 2 always
            // returns in this block.
            if(current >= 0)
            {
                if(chartTypeArr[0] == 7)
                {
                    double openValue[] = getOpenValue(0);
                    String labels[] = new String[openValue.length];
                    for(int m = 0; m < openValue.length; m++)
                        labels[m] = " ";

                    return getLegendText(openValue, labels);
                }
                return getLegendText(getYValue(0), getLabel(0));
            }
            // fall through

        case 3:
            // one entry per series, taken from its last point
            double lastValues[] = new double[current + 1];
            String lastLabels[] = new String[current + 1];
            // Each series must have at least one point, or the last-element read fails.
            for(int n = 0; n <= current; n++)
                if(chartTypeArr[n] == 7)
                {
                    double openValue[] = getOpenValue(n);
                    lastValues[n] = openValue[openValue.length - 1];
                    lastLabels[n] = " ";
                } else
                {
                    double yValue[] = getYValue(n);
                    String label[] = getLabel(n);
                    lastValues[n] = yValue[yValue.length - 1];
                    lastLabels[n] = label[label.length - 1];
                }

            String legendText[] = getLegendText(lastValues, lastLabels);
            Vector vector1 = new Vector();
            for(int n = 0; n < seriesLeg.size(); n++)
            {
                // The index into legendText assumes seriesLeg has no more entries than there are
                // series (current + 1).
                if((String)seriesLeg.elementAt(n) != "")
                    vector1.addElement(legendText[n]);
            }
            if(vector1.isEmpty())
            {
                LegendVisible = false;
                return null;
            }
            int size = vector1.size();
            String result[] = new String[size];
            for(int n = 0; n < size; n++)
                result[n] = (String)vector1.elementAt(n);
            return result;
        }
        return null;
    }

   public int getLegendStyle()
    {
        return LegendStyle;
    }
}
