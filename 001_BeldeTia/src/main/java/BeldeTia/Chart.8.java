package BeldeTia;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;

public class Chart extends Window implements HalcWrap,IASPCom
{
	private Color gridColor = Color.black, vertFontColor = Color.black;
	private Vector seriesColorVec = new Vector();

	private NextType[] first = new NextType[9]; // head of the series list of each chart type

	private int current = -1; // current series pointer
	// original series type
	private int[] chartTypeArr = new int[0];

	private boolean isBar = false, isCandle = false;
	private Vector seriesLeg = new Vector();

	private boolean yIsShowing = true;
	private Vector data = new Vector();
	private int Angle = 0, AxisGridColor = 0;
	private boolean AxisGridLines = true;
	private ChartFont AxisHorizFont = new ChartFont("TimesRoman", Font.PLAIN, 11),
		AxisLabelFontBottom = new ChartFont("TimesRoman", Font.PLAIN, 11),
		AxisLabelFontLeft = new ChartFont("TimesRoman", Font.PLAIN, 11),
		AxisVertFont = new ChartFont("TimesRoman", Font.PLAIN, 11),
		ChartTitleFont = new ChartFont("TimesRoman", Font.PLAIN, 11),
		HintsFont = new ChartFont("TimesRoman", Font.PLAIN, 11),
		LegendFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	private int AxisHorizFontColor = 0, AxisLabelFontColor = 0, AxisVertFontColor = 0, 
		ChartTitleFontColor = 0xFF0000, HintsBGColor = 0x00FFFF, HintsFontColor = 0;
	private int BarLayout = 1, BarStyle = 0;
	private boolean BevelInner = false, BevelOuter = true;
	private int BevelWidth = 1, BorderWidth = 10;
	private double BottomAxisIncrement = 1.0;
	private int BottomWallColor = 0xFFFFFF, ChartBGColor = 0xC0C0C0, ColorDepth = 6;
	private String ConvertPath = "", ConvertParams = "";
	private int currentSeries = 0;
	private String error = "", Expires = "", FileName = "";
	private boolean Frame = true;
	private int GradientDirection = 1, GradientEndColor = 0x00FFFF, GradientStartColor = 0xFFFFFF;
	private boolean GradientVisible = false;
	private int Height = 300;
	private boolean HintsTransparent = false, HintsVisible = false;
	private int HLabelStyle = 0;
	private double HorizAxisMax = 0.0, HorizAxisMin = 0.0;
	private int ImageFormat = 1, JPEGQuality = 1;
	private double LeftAxisIncrement = 1.0;
	private int LeftWallColor = 0x00FFFF, LegendFontColor = 0;
	private boolean LegendVisible = true;
	private int LegendPosition = 1, LegendStyle = 0;
//Private Variable
	private double ymin;
	private int baseX;
	private int baseY;
	private int baseW;
	private int baseH;
	private double averYNum; // pixels per unit of the vertical axis
	private FontMetrics fm;
	private int axisWidth; // offset between the front and the back plane of the axes
	private int topX;


	/**
	 * Draws ticks, labels and grid lines for the values in y. Ticks and labels follow the given
	 * order of y, while the minor ticks use a sorted copy so each gap lies between neighboring
	 * values. strLabel must be at least as long as y.
	 */
	private void drawVLabel2(Graphics graphics, double[] y, String[] strLabel)
	{
/* Use y[] to draw the vertical axis label and the left auxiliary line */
	// y2[] is ordering by the ascending order, according to y[]
		double[] y2 = new double[y.length];
		// The values are copied before sorting so the caller's y array and its pairing with
		// strLabel stay unchanged.
		for(int i = 0; i < y.length; i++) {
			y2[i] = y[i];
		}
		for(int i = 0; i < y2.length; i++) {
			for(int j = 0; j < y2.length - i - 1; j++) {
				if(y2[j] > y2[j+1]) {
					double tmp = y2[j];
					y2[j] = y2[j+1];
					y2[j+1] = tmp;
				}
			}
		}
		// Initialize the FontMetrics
		this.fm = getFontMetrics(AxisVertFont.getFont());
		int fontHeight = fm.getHeight();

		int baseY0 = toHZeroH();
		int baseX2,baseY2,baseX3;
		int auxiliaryWidth;
		for(int i = 0; i < y.length; i++) {
			// draw the tick of the vertical axis
			baseY2 = baseY - baseY0 - (int)((y[i] - ymin) * averYNum);
			baseX2 = baseX;
			graphics.setColor(Color.black);
			graphics.drawLine(baseX2, baseY2, baseX2 - 3, baseY2);

			//draw the left auxiliaryLine
			baseY2 = baseY - baseY0 - (int)((y2[i] - ymin) * averYNum);
			baseX3 = baseX;
			if(yIsShowing && i < y.length - 1) {
				// A quarter of the pixel gap to the next sorted value, rounded. Three minor ticks
				// go at 1/4, 2/4 and 3/4 of that gap, and none are drawn after the largest value.
				auxiliaryWidth = (int)Math.abs((y2[i + 1] - y2[i]) * averYNum / 4 + 0.5);
				for(int k = 1; k < 4; k++) {
					// Skips a minor tick that would be more than baseH above its major tick.
					if(baseY2 - auxiliaryWidth * k >= (baseY2 - baseH))	{
						graphics.drawLine(baseX3, baseY2 - auxiliaryWidth * k, baseX3 - 2, baseY2 - auxiliaryWidth * k);
					}
				}
			}

			// draw vertical label
			int labelWidth = fm.stringWidth(strLabel[i]);
			graphics.setColor(this.vertFontColor);
			graphics.drawString(strLabel[i], baseX - labelWidth - 3, baseY - baseY0 - (int)((y[i] - ymin) * averYNum) + fontHeight / 2);
			if(AxisVertFont.getUnderline()) {
				graphics.drawLine(baseX - labelWidth - 3, baseY - baseY0 - (int)((y[i] - ymin) * averYNum) + fontHeight / 2 + 2, baseX - 3, baseY- baseY0 - (int)((y[i] - ymin) * averYNum) + fontHeight / 2 + 2);
			}
			if(AxisVertFont.getStrikethrough()) {
				graphics.drawLine(baseX - labelWidth - 3, baseY - baseY0 - (int)((y[i] - ymin) * averYNum) + fontHeight / 4, baseX - 3, baseY - baseY0 - (int)((y[i] - ymin) * averYNum) + fontHeight / 4);
			}

			// draw the horizontal grid line
			int topX2 = baseX + axisWidth;
			int topY2 = baseY - baseY0 - (int)((y[i] - ymin) * averYNum) - axisWidth;
			if(AxisGridLines) {
				graphics.setColor(this.gridColor);
				graphics.drawLine(baseX2, baseY - baseY0 - (int)((y[i] - ymin) * averYNum), topX2, topY2);
				while(topX2 < topX + axisWidth + baseW - 3) {
					graphics.drawLine(topX2, topY2, topX2 + 3, topY2);
					topX2 += 6;
				}
				graphics.drawLine(topX + axisWidth + baseW, topY2, topX + axisWidth + baseW - 3, topY2);
			}
		}
	}

	/**
	 * Call makeChart to draw the Chart and then return the Chart Image
	 */
	public Image getAWTImage()
	{
		setLocation(-500, -500);
		show();
		Image bi = createImage(getSize().width, getSize().height);
		setVisible(false);

		Graphics offGraphics;
		offGraphics = bi.getGraphics();
		if(offGraphics != null) {
			makeChart(offGraphics);
		}
		// Rotation is applied after makeChart, so the whole drawn chart is rotated as one image.
		if(this.Angle != 0) {
			bi = imageFilter(bi, this.Angle);
		}
		dispose();
		return bi;
	}

	public final String getAlias()
	{
		return "iASP_Chart 1.000";	
	}

	public int getAngle()
	{
		return this.Angle;	
	}

	public int getAxisGridColor()
	{
		return this.AxisGridColor;
	}

	public boolean getAxisGridLines()
	{
		return this.AxisGridLines;
	}

	public ChartFont getAxisHorizFont()
	{
		return this.AxisHorizFont;
	}

	public int getAxisHorizFontColor()
	{
		return this.AxisHorizFontColor;
	}

	public ChartFont getAxisLabelFontBottom()
	{
		return this.AxisLabelFontBottom;
	}

	public int getAxisLabelFontColor()
	{
		return this.AxisLabelFontColor;
	}

	public ChartFont getAxisLabelFontLeft()
	{
		return this.AxisLabelFontLeft;
	}

	public ChartFont getAxisVertFont()
	{
		return this.AxisVertFont;
	}

	public int getAxisVertFontColor()
	{
		return this.AxisVertFontColor;
	}

	public int getBarLayout()
	{
		return this.BarLayout;
	}

	public int getBarStyle()
	{
		return this.BarStyle;
	}

	/**
	 * calculate the width of every bar
	 * the default bar width is half of the width between the two adjacent points
	 * 
	 * @return int
	 */
	private int getBarWidth()
	{
		if(this.chartTypeArr[0] == 6 && !isBar) {
			return 7;
		} else if(this.chartTypeArr[0] == 7 && !isBar) {
			return 4;
		}

		NextType tmp = first[1];
		if(tmp == null) return 0;
		int max = -32767;
		while(tmp != null) {
			int index = tmp.datapos;
			int num = ((SaveData)data.elementAt(index)).num;
			max = (max < num) ? num : max;
			tmp = tmp.next;
		}
		if(max == 0)
			return 0;
		else
			return (int)((double)(baseW / (max * 2)) - 0.5);
	}

	public boolean getBevelInner()
	{
		return this.BevelInner;
	}

	public boolean getBevelOuter()
	{
		return this.BevelOuter;
	}

	public int getBevelWidth()
	{
		return this.BevelWidth;
	}

	public int getBorderWidth()
	{
		return this.BorderWidth;
	}

	public double getBottomAxisIncrement()
	{
		return this.BottomAxisIncrement;
	}

	public int getBottomWallColor()
	{
		return this.BottomWallColor;
	}

	/**
	 * Converts the chart image to encoded bytes with Jimi: format 1 gives JPEG and format 3 gives
	 * PNG. Any other format, or an encoding failure, returns whatever was written, which may be an
	 * empty array.
	 */
	public byte[] getByteImage(Image image) throws HalcExcep
	{
		ByteArrayOutputStream fos =
				new ByteArrayOutputStream();
		// Checks for the Jimi class first so a missing library becomes HalcExcep 80 rather than a
		// class loading error at the putImage call.
		try {		
			Class.forName("com.sun.jimi.core.Jimi");
		} catch (ClassNotFoundException e) {
			try {
				fos.close();
			} catch (IOException e2) {}
			throw new HalcExcep(80, "BeldeTia.Chart",
					"lanvador.CompErrRes");
		}
		try {		
			if(getImageFormat() == 1){
				Jimi.putImage ("image/jpeg", image, fos);
			}
			else if(getImageFormat() == 3){
                Jimi.putImage("image/png",image,fos);
            }
		} catch (Exception e) {
			try {
				fos.close();
			} catch (IOException e2) {}
		}

		byte[] b = fos.toByteArray();
		try {
			fos.close();
		} catch (IOException e1) {}

		return b;
	
	}

	public int getChartBGColor()
	{
		return this.ChartBGColor;
	}

	/** 
	 * getChartColor
	 * transfer a int Color to a Color object
	 * 
	 * @param int Color
	 * @return Color
	 */
	private Color getChartColor(int fgColor)
	{
		int temFColor;
		int red, green, blue;
		temFColor = fgColor;
		red = temFColor & 0x0000FF;
		green = (temFColor >> 8) & 0x0000FF;
		blue = (temFColor >> 16) & 0x0000FF;
		return new Color(red, green, blue);
	}

	public ChartFont getChartTitleFont()
	{
		return this.ChartTitleFont;
	}

	public int getChartTitleFontColor()
	{
		return this.ChartTitleFontColor;
	}

	public int getColorDepth()
	{
		return this.ColorDepth;
	}

	/**
	 * getCombImage returns an image filled with a gradient between the two colors.
	 * 
	 *  @param start color
	 *  @param end color
	 *  @param direction style
	 *  @param the image's width
	 *  @param the image's height
	 *  @return Image
	 */
	private Image getCombImage(Color startColor, Color endColor, int direction, int width, int height)
	{
		int[] pix = new int[width * height];
		// program[0..2] hold red, green and blue, program[3] the alpha value
		int[] program = new int[4];
		int index = 0;
		
		for(int row = 0; row < height; row++) {
			for(int col = 0; col < width; col++) {
				program[2] = 0;
				program[1] = 0;
				program[0] = 0;
				program[3] = 255;				
									
				switch(direction)
				{
				case 0:
					apply(program, startColor, endColor, row, height);
					break;
				case 1:
					// Directions 1 and 3 pass the distance from the far edge, which reverses the
					// gradient of directions 0 and 2.
					apply(program, startColor, endColor, height-row, height);
					break;
				case 2:
					apply(program, startColor, endColor, col, width);
					break;
				case 3:
					apply(program, startColor, endColor, width-col, width);
					break;
				}

				pix[index++] = (program[3] << 24)
				| (program[0] << 16)
				| (program[1] << 8)
				| program[2];
			}
		}

		return createImage(
						new MemoryImageSource(width, height, ColorModel.getRGBdefault(), 
						pix, 0, width));
	}

	public String getConvertParams()
	{
		return this.ConvertParams;
	}

	public String getConvertPath()
	{
		return this.ConvertPath;
	}

	public int getCurrentSeries()
	{
		return this.currentSeries;
	}

	public HalcType getDeftProp() throws HalcExcep
	{
		return null;
	}

	/**
	 * getEachBarNum returns the number of points of each bar series
	 *
	 *  @return int[]
	 */
	private int[] getEachBarNum()
	{
		NextType tmp = first[1];
		if(tmp == null) return null;
		int i = 0;
		while(tmp != null) {
			i++;
			tmp = tmp.next;
		}
		int[] barNum = new int[i];
		for(tmp = first[1], i = 0; tmp != null && i < barNum.length; i++, tmp = tmp.next) {
			int index = tmp.datapos;
			barNum[i] = ((SaveData)data.elementAt(index)).num;
		}

		return barNum;
	}

	/** 
	 * getEachBarWidth is used to store the size of the each barwidth of different barNum 
	 * 
	 * @return int[]
	 */
	private int[] getEachBarWidth()
	{
		int[] barNum = getEachBarNum();
		if(barNum == null) return null;

		int[] barWidth = new int[barNum.length];

		int maxNum = barNum[0];
		int minNum = barNum[0];
		int previousBarNum = barNum[0];
		int maxBarWidth = getBarWidth();
		int minBarWidth = maxBarWidth;
		int previousBarWidth = maxBarWidth;

		// The first series always equals both maxNum and minNum, so it keeps the base width from
		// getBarWidth.
		for(int j=0; j < barNum.length; j++) {
			// has the maximun barNum
			if(barNum[j] >= maxNum) {
				// the biggest one
				if(barNum[j] > maxNum) {
					barWidth[j] = minBarWidth * 4 / 5;
				} else if(barNum[j] == maxNum) {
					// if equal to max.barNum,then set the width as min.width
					barWidth[j] = minBarWidth;
				}
			} else if(barNum[j] <= minNum) {
				// the least one
				if(barNum[j] < minNum) {
					barWidth[j] = maxBarWidth * 5 / 4;
				// if equal to min.BarNum, then set the width as min.width
				} else if(barNum[j] == minNum) {
					barWidth[j] = minBarWidth;
				}
			} else {
				// bigger than the previous one
				if(barNum[j] > previousBarNum) {
					barWidth[j] = previousBarWidth * 4 / 5;
				// if equal to the previous one then the same width
				} else if(barNum[j] == previousBarNum) {
					barWidth[j] = previousBarWidth;
				// smaller than the previous one	
				} else if(barNum[j] < previousBarNum) {
					barWidth[j] = previousBarWidth * 5 / 4;
				}
			}
			// fix	the barNum and barWidth
			if(barNum[j] > maxNum) {
				maxNum = barNum[j];
			}
			if(barNum[j] < minNum) {
				minNum = barNum[j];
			}
			if(barWidth[j] > maxBarWidth) {
				maxBarWidth = barWidth[j];
			}
			if(barWidth[j] < minBarWidth) {
				minBarWidth = barWidth[j];
			}
			// for the next loop
			previousBarNum	= barNum[j];
			previousBarWidth = barWidth[j]; 
		}

		return barWidth;
	}

	/**
	 * getEachColor returns the fill colors of a series
	 * 
	 * @param int i, the index of the series
	 * @return Color[]
	 */
	private Color[] getEachColor(int i)
	{
		return ((SaveData)data.elementAt(i)).fillColor;
	}

	/**
	 * getEachHBarNum returns the number of points of each horizontal bar series
	 * 
	 * @return int[]
	 */
	private int[] getEachHBarNum()
	{
		NextType tmp = first[2];
		int i = 0;
		while(tmp != null) {
			i++;
			tmp = tmp.next;
		}
		int[] barNum = new int[i];
		for(tmp = first[2], i = 0; tmp != null && i < barNum.length; i++, tmp = tmp.next) {
			int index = tmp.datapos;
			barNum[i] = ((SaveData)data.elementAt(index)).num;
		}
		return barNum;
	}

	/**
	 * getEachHBarWidth
	 *  
	 * @return int[]
	 */
	private int[] getEachHBarWidth()
	{
		int[] barNum = getEachHBarNum();
		if(barNum.length == 0) return null;
		int[] barWidth = new int[barNum.length];

		int maxNum = barNum[0];
		int	minNum = barNum[0];
		int previousBarNum = barNum[0];
		int maxBarWidth = getHBarWidth();
		int minBarWidth = maxBarWidth;
		int previousBarWidth = maxBarWidth;
		
		for(int j=0; j < barNum.length; j++) {
			// has the maximun barNum
			if(barNum[j] >= maxNum) {
				// the biggest one
				if(barNum[j] > maxNum) {
					barWidth[j] = minBarWidth * 4 / 5;
				} else if(barNum[j] == maxNum) {
					// if equal to max.barNum,then set the width as min.width
					barWidth[j] = minBarWidth;
				}
			} else if(barNum[j] <= minNum) {
				// the least one
				if(barNum[j] < minNum) {
					barWidth[j] = maxBarWidth * 5 / 4;
					// if equal to min.BarNum,then set the width as min.width
				} else if(barNum[j] == minNum) {
					barWidth[j] = minBarWidth;
				}
			} else {
				// bigger than the previous one
				if(barNum[j] > previousBarNum) {
					barWidth[j] = previousBarWidth * 4 / 5;
				// equal to the previous one then the same width
				} else if(barNum[j] == previousBarNum) {
					barWidth[j] = previousBarWidth;
				// smaller than the previous one	
				} else	if(barNum[j] < previousBarNum) {
					barWidth[j] = previousBarWidth * 5/4;
				}
			}
			// fix	the barNum and barWidth
			if(barNum[j] > maxNum) {
				maxNum = barNum[j];
			}
			if(barNum[j] < minNum) {
				minNum = barNum[j];
			}
			if(barWidth[j]>maxBarWidth) {
				maxBarWidth = barWidth[j];
			}
			if(barWidth[j]<minBarWidth) {
				minBarWidth = barWidth[j];
			}
			// for the next loop
			previousBarNum = barNum[j];
			previousBarWidth = barWidth[j]; 
		}
		return barWidth;
	}

	public String getError()
	{
		return this.error;
	}

	public String getExpires()
	{
		return this.Expires;
	}

	public String getFileName()
	{
		return this.FileName;
	}

	public boolean getFrame()
	{
		return this.Frame;
	}

	public int getGradientDirection()
	{
		return this.GradientDirection;
	}

	public int getGradientEndColor()
	{
		return this.GradientEndColor;
	}

	public int getGradientStartColor()
	{
		return this.GradientStartColor;
	}

	public boolean getGradientVisible()
	{
		return this.GradientVisible;
	}

	/**
	 * getHBarWidth is used to calculate the width of every horizontal bar
	 * the default bar width is half of the height between the two adjacent points
	 * 
	 * @return int
	 */
	private int getHBarWidth()
	{
		NextType tmp = first[2];
		if(tmp == null) return 0;
		int max = -32767;
		while(tmp != null) {
			int index = tmp.datapos;
			int num = ((SaveData)data.elementAt(index)).num;
			max = (max < num) ? num : max;
			tmp = tmp.next;
		}
		if(max == 0) {
			return 0;
		} else {
			return baseH / (2 * max);
		}
	}

	public int getHLabelStyle()
	{
		return this.HLabelStyle;
	}

	public int getHeight()
	{
		return this.Height;
	}

	public int getHintsBGColor()
	{
		return this.HintsBGColor;
	}

	public ChartFont getHintsFont()
	{
		return this.HintsFont;
	}

	public int getHintsFontColor()
	{
		return this.HintsFontColor;
	}

	public boolean getHintsTransparent()
	{
		return this.HintsTransparent;
	}

	public boolean getHintsVisible()
	{
		return this.HintsVisible;
	}

	public double getHorizAxisMax()
	{
		return this.HorizAxisMax;
	}

	public double getHorizAxisMin()
	{
		return this.HorizAxisMin;
	}

	/**
	 * getImage returns the byte[] of chart.
	 */
	public byte[] getImage() throws HalcExcep
	{
		return getByteImage(getAWTImage());
	}

	public int getImageFormat() {
		return this.ImageFormat;
	}

	public int getJPEGQuality() {
		return this.JPEGQuality;
	}

	/**
	 * getLabel
	 * 
	 * @param int i
	 * @return String[]
	 */
	private String[] getLabel(int i) {
		return ((SaveData)data.elementAt(i)).strLabel;
	}

	public double getLeftAxisIncrement() {
		return this.LeftAxisIncrement;
	}

	public int getLeftWallColor() {
		return this.LeftWallColor;
	}

	/**
	 *  getLegendColor() returns the legend colors according to LegendStyle
	 *  	with several series: the series color, or else the last fill color of the series
	 *  	with one series: the fill colors of the first series, red for candle charts
	 *  
	 *  @return Color[]
	 */
	private Color[] getLegendColor()
	{
		switch(LegendStyle) {
			case 0:
			case 1:
			case 3:
				// The && binds before the ||, so styles 1 and 3 always take this branch, even with
				// a single series. Only style 0 needs current > 0.
				if(current > 0 && (LegendStyle == 0) || (LegendStyle == 1) || (LegendStyle == 3)) {
					Vector tmpVec = new Vector();
					for(int i = 0; i <= current; i++) {
						Color c = Color.red;

						// Series of chart type 7 always use red. Any other series uses its last
						// fill color, unless it has an explicit series color.
						c = (this.chartTypeArr[i] == 7)?
							(Color.red):(getEachColor(i)[getEachColor(i).length-1]);

						String str = ((String) seriesLeg.elementAt(i));
						Color oc = ((Color)seriesColorVec.elementAt(i));
						if(str != "" && oc != null) {
							tmpVec.addElement(oc);
						} else if(str != "") {
							tmpVec.addElement(c);
						}
					}

					if(tmpVec.isEmpty()) {
						LegendVisible = false;
						return null;
					}
					Color[] colorArray = new Color[tmpVec.size()];
					for(int j = 0; j < colorArray.length; j++) {
						colorArray[j] = (Color)tmpVec.elementAt(j);
					}
					return colorArray;
				} else if(current == 0) {

					if(this.isCandle) {
						int colorNum = ((SaveData)data.elementAt(0)).num;
						Color[] colorArray = new Color[colorNum];
						for(int k = 0; k < colorArray.length; k++) {
							colorArray[k] = Color.red;
						}
						return colorArray;
					} else {
						return getEachColor(0);
					}
				}
			case 2:
				if(current >= 0) {
					if(chartTypeArr[0] == 7) {
						int colorNum = ((SaveData)data.elementAt(0)).num;
						Color[] colorArray = new Color[colorNum];
						for(int k = 0; k < colorArray.length; k++) {
							colorArray[k] = Color.red;
						}
						return colorArray;
					} else {
						return getEachColor(0);
					}
				}
				break;
		}
		return null;
	}
	public ChartFont getLegendFont()
	{
		return this.LegendFont;
	}

	public int getLegendFontColor()
	{
		return this.LegendFontColor;
	}

	public int getLegendPosition()
	{
		return this.LegendPosition;
	}

	/**
	 *  getLegendString() returns the legend texts according to LegendStyle
	 *  	with several series: the non-empty series legends
	 *  	with one series: the legend texts of the points of the first series
	 *  	style 3: the legend text of the last point of each series
	 *  
	 *  @return String[]
	 */
	private String[] getLegendString()
	{
		if(current < 0) {
			// if the current<0 then is not initialized
			LegendVisible = false;
			return null;
		}
		switch(LegendStyle) {
			case 0: 
			case 1:
				// The && binds before the ||, so style 1 always takes this branch. Style 0 takes
				// it only with more than one series.
				if(current > 0 && (LegendStyle == 0) || (LegendStyle == 1)) {
					Vector setLabRef = new Vector();
					int size = seriesLeg.size();

					for(int i = 0; i < size; i++) {
						String str = ((String) seriesLeg.elementAt(i));
						if(str != "") {
							setLabRef.addElement(str);
						}
					}
					if(setLabRef.isEmpty()) {
						LegendVisible = false;
						return null;
					}
					String[] strArray = new String[setLabRef.size()];
					for(int j = 0; j < strArray.length; j++) {
						strArray[j] = (String) setLabRef.elementAt(j);
					}
					return strArray;
				} else if(current == 0) {
					if(((String)seriesLeg.elementAt(0)) == "") {
						LegendVisible = false;
						return null;
					}

					// Candle series have no labels, so a single space stands in for each point's
					// label text.
					if(isCandle) {
						double[] aveVal = getOpenValue(0);
						String[] str = new String[aveVal.length];
						for(int i = 0; i < aveVal.length; i++)
							str[i] = " ";
						return getLegendText(aveVal, str);
					} else {
						return getLegendText(getYValue(0), getLabel(0));
					}
				}
			// Style 0 or 1 with current below 0 cannot reach this case, because of the earlier
			// return.
			case 2:
				if(((String)seriesLeg.elementAt(0)) == "") {
					LegendVisible = false;
					return null;
				}

				if(current >= 0) {
					if(chartTypeArr[0] == 7) {
						double[] aveVal = getOpenValue(0);
						String[] str = new String[aveVal.length];
						for(int i = 0; i < aveVal.length; i++)
							str[i] = " ";
						return getLegendText(aveVal, str);
					} else {
						return getLegendText(getYValue(0), getLabel(0));
					}
				}
			break;
			case 3:
				break;
			default:
				return null;
		}
		// Style 3 uses the last point of each series. allStr is indexed by series, which keeps it
		// aligned with seriesLeg in the filter below.
		double[] dVal = new double[current + 1];
		String[] sLab = new String[current + 1];
		for(int i = 0; i <= current; i++) {
			if(chartTypeArr[i] == 7) {
				double[] tmpVal = getOpenValue(i);
				dVal[i] = tmpVal[tmpVal.length - 1];
				sLab[i] = " ";
			} else {
				double[] tmpVal = getYValue(i);
				String[] tmpStr = getLabel(i);
				dVal[i] = tmpVal[tmpVal.length - 1];
				sLab[i] = tmpStr[tmpStr.length - 1];
			}
		}
		String[] allStr = getLegendText(dVal, sLab);
		
		Vector VecStr = new Vector();
		for(int i = 0; i < seriesLeg.size(); i++) {
			if(((String) seriesLeg.elementAt(i)) != "") {
				VecStr.addElement(allStr[i]);
			}
		}
		if(VecStr.isEmpty()) {
			LegendVisible = false;
			return null;
		}
		String[] strArray = new String[VecStr.size()];
		for(int j = 0; j < strArray.length; j++) {
			strArray[j] = (String)VecStr.elementAt(j);
		}
		return strArray;
	}

	public int getLegendStyle()
	{
		return this.LegendStyle;
	}
}
