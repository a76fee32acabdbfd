/*
 * Renders charts into an off-screen AWT image and exposes them through a name-based property and
 * method interface; the chart kinds are vertical bars, horizontal bars, pies, filled areas, lines,
 * square points, candles and single-color polylines. Callers start each series with AddSeries and
 * then add points with AddValue, AddY, AddXY, AddXYArray or AddCandle. Each series is stored as a
 * SaveData in the data vector, alongside per-series arrays for type, hints, steps and bar style
 * and per-type linked lists of series positions. makeChart computes the axis ranges and
 * increments, lays out the plot, labels and legend from the current size and fonts, and then draws
 * each series with its type's routine. SaveChart and getAWTImage show the window off-screen to get
 * an image, render into it, optionally rotate it, and then save it to a file or encode it.
 * getProp, setProp and invokeM map case-insensitive names onto the getters, setters and actions,
 * so chartPro's order must match their switch cases.
 */
package ZennoVel;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.com.util.saveIspPicture;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.util.Vector;
import java.awt.image.FilteredImageSource;
import java.awt.Point;
import halc.datatype.halctype;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.awt.Dimension;
import halc.datatype.halcarr;
import halc.datatype.pubopt;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.awt.MediaTracker;

/**
 * The window is shown only off-screen and only briefly, because createImage needs a displayable
 * component; SaveChart, getAWTImage and createTextImage do this around each image they create.
 */
public class Chart extends Window implements halcwrap , IASPCom {

    /**
     * getAlias returns the same text as a literal and does not read this field.
     */
    private static final String alias = "iASP_Chart 1.000";
    
    /**
     * Set by drawBarLayout just before each drawBar call: true for a negative value. Bar style 5
     * reads it to point its arrow down instead of up.
     */
    private boolean isDown = false;
    private boolean isLineWidth = true;

    /**
     * Starting values for the range search. The maximum starts at negative infinity, because
     * 10^324 exceeds the double range and Math.pow returns infinity, and the minimum starts at
     * 1.79e308, so the first data value replaces each. The range methods compare against whatever
     * these fields already hold, so a search can only widen a range left by an earlier render.
     */
    private double xaxisMax = -4.9 * Math.pow(10.0, 324.0);
    private double xaxisMin = 1.79 * Math.pow(10.0, 308.0);
    private double yaxisMax = -4.9 * Math.pow(10.0, 324.0);
    private double yaxisMin = 1.79 * Math.pow(10.0, 308.0);

	/**
	 * Set by getYHintsMax when a vertical bar series shows hints; toHZeroH and makeChart then
	 * leave extra room below a negative vertical range. No method in this class sets it back to
	 * false, Clear included.
	 */
	private boolean isBarHintsVis = false;

    /**
     * Drawing colors used by the paint code, each kept in step with its packed int property by the
     * matching setter through getChartColor. Every default matches its int default; for example
     * HintsBGColor 0x0000FFFF decodes to red 255, green 255, blue 0, which is the yellow below.
     */
    private Color gridColor = Color.black;
    private Color horizColor = Color.black;
	private Color labelColor = Color.black;
    private Color vertFontColor = Color.black;

    /**
     * Set by setBottomAxisIncrement. calcXIncrement and calcXMaxMin consult BottomAxisIncrement
     * only while this is true.
     */
    private boolean isXIncrement = false;
    private Color bottomWColor = Color.white;

    /**
     * Stays false until setChartBGColor is called, so by default drawAxis leaves the back wall
     * unfilled and the panel, gradient or backdrop shows through.
     */
    private boolean isChartBgColor = false;
    private Color chBgColor = Color.lightGray;

    private Color titleColor = Color.blue;
    private Color hintBGColor = Color.yellow;
    private Color hintFontColor = Color.black;

    /**
     * Set by setHorizAxisMax, setHorizAxisMin, setVertAxisMax and setVertAxisMin. calcXMaxMin and
     * calcYMaxMin choose their branch from the combination; once set, nothing in this class clears
     * them.
     */
    private boolean isHMax = false;
    private boolean isHMin = false;
    /**
     * Set by setLeftAxisIncrement; calcYIncrement and calcYMaxMin consult LeftAxisIncrement only
     * while it is true.
     */
    private boolean isYIncrement = false;
    private Color leftWColor = Color.yellow;

    private Color legFontColor = Color.black;
    private Color pColor = Color.lightGray;
    private boolean isSerColor = false;
    /**
     * One entry per series, null until setSeriesColor stores a color for the current series.
     * getLegendColor prefers this color over the series' own point color.
     */
    private Vector seriesColorVec = new Vector();

    private boolean isVMax = false;
    private boolean isVMin = false;

    /**
     * Set by AddAxisLabel. While true, the layout reserves a line of the axis-title font and
     * makeChart draws the title, except for pies.
     */
    private boolean isXaxis = false;
    private boolean isYaxis = false;
    private String xaxisLabel = "";
    private String yaxisLabel = "";

    /**
     * Indexed by series type 1 to 8; index 0 is unused. typeNum counts series of each type. first
     * and last are the head and tail of a linked list of NextType nodes, whose datapos is the
     * series' position in data. The bar routines walk first[1] and first[2] to find every vertical
     * or horizontal bar series.
     */
    private int []typeNum = new int[9];
    private NextType []first = new NextType[9];
    private NextType []last = new NextType[9];

    /**
     * Type of the most recently added series, or -1 when there is none.
     */
    private int ChartType = -1; //chart类型
    /**
     * Zero-based index of the last added series, -1 when there is none. data, seriesLeg,
     * seriesColorVec, chartTypeArr and the per-series int arrays each hold current + 1 entries.
     */
    private int current = -1; //记录现在是第几type
    /**
     * Type of each series in insertion order, parallel to data; makeChart dispatches the drawing
     * on it.
     */
    private int []chartTypeArr = new int[0]; //各个type变化类型
    /**
     * Each flag is set when a series of its type is added (1 vertical bar, 2 horizontal bar, 7
     * candle, 3 pie) and is cleared only by Clear. The range, layout and label code branch on
     * them.
     */
    private boolean isBar = false;
    private boolean isHBar = false;
    private boolean isCandle = false;
    private boolean isPie = false;
    /**
     * Starts true, so point-adding calls made before a valid AddSeries are ignored. An AddSeries
     * with a type outside 1 to 8 sets it again, so points are dropped until the next valid
     * AddSeries.
     */
    private boolean isAddFailed = true;
    /**
     * Entries start as "Series n", where n is the zero-based index; the "" literal marks a series
     * left out of the legend.
     */
    private Vector seriesLeg = new Vector(); //记录AddSeries的标题，全部在legend上显示

    /**
     * Per-series switches parallel to data. hintsArr marks series whose value hints are drawn,
     * stairsArr marks series drawn as steps, and barStyleArr holds the drawBar shape. Each entry
     * starts at 0 and is written through currentSeries by the matching setter.
     */
    private int []hintsArr = new int[0];
    private int []stairsArr = new int[0]; 
    private int []barStyleArr = new int[0];
    
    /**
     * Title lines added by ChartTitleAdd. makeChart reserves one title-font line per entry and
     * centres each over the plot.
     */
    private Vector headTitleVec = new Vector();
    private boolean isTitleAdd = false;

    private int clearNum = 0;

    /**
     * Backdrop set by LoadBackdrop. When non-null, makeChart stretches it over the panel area,
     * after the gradient and before the frame.
     */
    private Image loadImg = null;

    /**
     * Minor tick switches set by ShowMinorTicks: the first is read by the horizontal label
     * routines and the second by the vertical ones.
     */
    private boolean xIsShowing = true;
    private boolean yIsShowing = true;

    /**
     * Index of the series that last received a point. While it differs from current, the next
     * point starts a fresh SaveData for the current series and replaces the placeholder that
     * AddSeries stored.
     */
    private int oldCurrent = -1;
    /**
     * One SaveData per series. In ordinary series, row 0 holds the x values and row 1 the y
     * values, one column per point. In candle series each row is one candle holding its index,
     * open, high, low and close.
     */
    private Vector data = new Vector();
    /**
     * Column where the next point of the current series goes. AddSeries resets it to 0, so AddY
     * and AddValue use it as the default x position: 0, 1, 2 and so on.
     */
    private int colNum = -1;

    /**
     * Rotation in degrees, applied by imageFilter to the finished image when non-zero.
     */
    private int Angle = 0;
    /**
     * Colors packed as 0x00BBGGRR ints, the layout getChartColor decodes; the Color fields above
     * are what the drawing code actually uses.
     */
    private int AxisGridColor = 0;
    private boolean AxisGridLines = true;
    /**
     * Fonts default to 11-point plain TimesRoman. Their sizes also steer the step choice in
     * calcXIncrement and calcYIncrement, where larger fonts get coarser steps.
     */
    private ChartFont AxisHorizFont = new ChartFont("TimesRoman",Font.PLAIN,11);
    private ChartFont AxisLabelFontBottom = new ChartFont("TimesRoman",Font.PLAIN,11);
    private ChartFont AxisLabelFontLeft = new ChartFont("TimesRoman",Font.PLAIN,11);
    private ChartFont AxisVertFont = new ChartFont("TimesRoman",Font.PLAIN,11);
    private ChartFont ChartTitleFont = new ChartFont("TimesRoman",Font.PLAIN,11);
    private ChartFont HintsFont = new ChartFont("TimesRoman",Font.PLAIN,11);
    private ChartFont LegendFont = new ChartFont("TimesRoman",Font.PLAIN,11);
    private int AxisHorizFontColor = 0;
    private int AxisLabelFontColor = 0;
    private int AxisVertFontColor = 0;
    private int ChartTitleFontColor = 0x00FF0000;
    private int HintsBGColor = 0x0000FFFF;
    private int HintsFontColor = 0;
    /**
     * 0 draws each bar series on its own depth layer, 1 places bar series side by side, and 2
     * stacks them; setBarLayout maps other values to 1.
     */
    private int BarLayout = 1;
    /**
     * The last style set. Drawing reads the per-series barStyleArr, but the hint placement in the
     * bar layouts tests this field.
     */
    private int BarStyle = 0;
    /**
     * makeChart insets the panel by 2 * BevelWidth when BevelInner is set and by BevelWidth when
     * only BevelOuter is set; with neither, no bevel border is drawn.
     */
    private boolean BevelInner = false;
    private boolean BevelOuter = true;
    private int  BevelWidth = 1;
    /**
     * Margin in pixels between the window edge and the title, legend, axis labels and plot.
     */
    private int  BorderWidth = 10;
    /**
     * Label step requested by the caller for the horizontal axis. makeChart seeds XIncrement from
     * it, and calcXMaxMin then replaces XIncrement.
     */
    private double  BottomAxisIncrement = 1;
    private int BottomWallColor = 0x00FFFFFF;
    private int ChartBGColor = 0x00C0C0C0;
    /**
     * Accepted only while ImageFormat is 2; see setColorDepth.
     */
    private int ColorDepth = 6;
    private String ConvertPath = "";
    private String ConvertParams = "";
    /**
     * One-based index of the series the per-series setters act on. AddSeries points it at the new
     * series; 0 means there is none.
     */
    private int currentSeries = 0;
    private String error = "";
    private String Expires = "";
    private String FileName = "";
    private boolean Frame = true;
    /**
     * 0 and 1 run the gradient along the rows and 2 and 3 along the columns; see getCombImage.
     */
    private int GradientDirection = 1;
    private int GradientEndColor = 0x0000FFFF;
    private int GradientStartColor = 0x00FFFFFF;
    private boolean GradientVisible = false;
    /**
     * Requested window height; setHeight resizes the window to match. makeChart measures getSize()
     * rather than reading this field.
     */
    private int Height = 300;
    private boolean HintsTransparent = false;
    private boolean HintsVisible = false;
    private int HLabelStyle = 0;
    private int VLabelStyle = 0;
    private double HorizAxisMax = 0;
    private double HorizAxisMin = 0;
    /**
     * getByteImage encodes 1 as JPEG and 3 as PNG; setImageFormat accepts 1, 2, 3 and 5.
     */
    private int ImageFormat = 1; 
    private int JPEGQuality = 1;
    private double LeftAxisIncrement = 1;
    private int LeftWallColor = 0x0000FFFF;
    private int LegendFontColor = 0;
    private boolean LegendVisible = true;
    private int LegendPosition = 1;
    private int LegendStyle = 0;
    private int LegendTextStyle = 1;
    private int LineWidth = 1;
    private int PanelColor = 0x00C0C0C0;
    private boolean ProgressiveJPEGEncoding = false;
    private String RegisteredTo = "";
    private int SeriesColor = 0;
    private boolean SeriesInLegend = true;
    private String SeriesTitle = "";

    private boolean Stairs = false;

    private String Version = "";
    private double VertAxisMax = 0;
    private double VertAxisMin = 0;
    private boolean View3D = true;
    private int Width = 500;


    /**
     * Placeholder contents handed to SaveData when a series is created, before it has points. The
     * first value is negative infinity, because -4.9 * 10^324 overflows. candleData has five
     * columns to match a candle row.
     */
    private double [][]rawData ={{-4.9 * Math.pow(10.0, 324.0)},{0}};
    private double [][]candleData ={{-4.9 * Math.pow(10.0, 324.0),0,0,0,0}};

    private double max_double = Double.MAX_VALUE;
    private double min_double = Double.MIN_VALUE;

    /**
     * Shared FontMetrics scratch field. Most drawing routines reassign it, so it only holds the
     * right font immediately after the assignment before each use.
     */
    private FontMetrics fm = null;

    /**
     * Depth of the 3D walls in pixels. makeChart sets it to 5 per depth layer, or to 0 without
     * View3D.
     */
    private int axisWidth = 5;
    /**
     * Plot geometry set by makeChart: topX/topY is the top-left corner of the front plot
     * rectangle, baseX/baseY its bottom-left corner, and baseW/baseH its size. With View3D the
     * back wall sits axisWidth pixels up and to the right.
     */
    private int topX = 0;
    private int topY = 0;
    private int baseX = 0;
    private int baseY = 0;
    private int baseW = 0;
    private int baseH = 0;
    /**
     * Top-left corner of the legend frame, placed by makeChart according to LegendPosition.
     */
    private int legendX = 0;
    private int legendY = 0;
    private int legendW = 0;
    private int legendH = 0;

    /**
     * True until the first point is added, and again after Clear. A default chart draws only the
     * frame, the zero marks, the titles and the axis titles.
     */
    private boolean isDefault = true;
    /**
     * True once any series exists; together with isDefault it makes drawAxis draw the zero marks.
     */
    private boolean isAddSeries = false;

    /**
     * Number of 3D depth layers, computed in makeChart; series and bar zero positions are shifted
     * 5 pixels per layer.
     */
    private int totalNum = 0;
    /**
     * xmin/xmax and ymin/ymax form the label range aligned to the increments, while xaxisMin and
     * its siblings hold the data or user range. averXNum and averYNum convert units to pixels on
     * each axis.
     */
    private double xmax;
    private double xmin;
    private double XIncrement;
    private double ymax;
    private double ymin;
    private double YIncrement;
    private double averXNum; //平均X轴宽
    private double averYNum; //平均Y轴高
    /**
     * Origin of the series being drawn, shifted by its depth layer; areas fill down to currentY.
     */
    private int currentX = 0;
    private int currentY = 0;

    /**
     * Index in data of the series being drawn. The drawing helpers use it to read that series'
     * hints flag, labels and bar style.
     */
    private int currentPos = -1;

    /**
     * Pixel position of the value 0 for vertical bars (zeroX/zeroY) and for horizontal bars
     * (hzeroX/hzeroY), each shifted by the depth layer of its bar series.
     */
    private int zeroX;
    private int zeroY;
    private int hzeroX;
    private int hzeroY;

    /**
     * Bar width and thickness for BarLayout 0, set by makeChart from getEachBarWidth and
     * getEachHBarWidth before each bar series is drawn.
     */
    private int barWidth0 = 0;
    private int hbarWidth0 = 0;

    /**
     * Property names in the order of the getProp and setProp switch cases. The index of the
     * case-insensitive match is the case number: "angle" matches 0 and "AxisVertFontColor" matches
     * 69. Inserting or reordering a name shifts every later case.
     */
    private String []chartPro ={"Angle",
"AxisGridColor","AxisGridLines","AxisHorizFontColor","AxisLabelFontColor","AxisHorizFont",
"AxisLabelFontBottom","AxisLabelFontLeft","AxisVertFont","BorderWidth","BottomAxisIncrement",
"ChartBGColor","ChartTitleFont","ChartTitleFontColor","ColorDepth","ConvertPath",
"ConvertParams","CurrentSeries","Error","Expires","FileName",
"Frame","Height","HintsBGColor","HintsFont","HintsFontColor",
"HintsVisible","HLabelStyle","VLabelStyle","HorizAxisMax","HorizAxisMin",
"Image","ImageFormat","JPEGQuality","LeftAxisIncrement","LegendFont",
"LegendFontColor","LegendPosition","LegendVisible","LineWidth","PanelColor",
"ProgressiveJPEGEncoding","RegisteredTo","SeriesInLegend","SeriesTitle","Version",
"VertAxisMax","VertAxisMin", "View3D","Width",
"BarLayout","BarStyle", "BevelInner","BevelOuter","BevelWidth",
"BottomWallColor","GradientDirection","GradientEndColor","GradientStartColor","GradientVisible",
"HintsTransparent","LeftWallColor","LegendStyle","LegendTextStyle","SeriesColor",
"Stairs","SaveChart","ChartTitleClear","Clear","AxisVertFontColor"};

    /**
     * Method names returned by getMethodNames; invokeM dispatches on the same names.
     */
    private String []chartMethods ={"AddAxisLabel","AddCandle","AddSeries","AddValue","AddXY",
                "AddXYArray","AddY","ChartTitleAdd","ChartTitleClear","Clear",
                "ConvertImage","LoadBackdrop","SaveChart","ShowMinorTicks"};

    /**
     * Reference count changed by addRef and tested by hasRef.
     */
    int ref;

    /**
     * The window is owned by saveIspPicture.frame and sized to the default 500 by 300 pixels.
     */
    public Chart(){

	super(saveIspPicture.frame);
        ((Component)this).setSize(Width,Height);
    }

    /**
     * Axis 1 sets the vertical axis title and axis 2 the horizontal one; any other value is
     * ignored. Once set, the title is drawn and its space is reserved on every later render.
     */
    public void AddAxisLabel(int axis,String value){
    	if(axis==1){
    		isYaxis = true;
    		yaxisLabel = value;
    	}else if(axis==2){
    		isXaxis = true;
    		xaxisLabel = value;
    	}
    }

    /**
     * Appends one candle to the current series, which must be of type 7. Calls made before a valid
     * AddSeries, or on a series of another type, are ignored. The row stores colNum as the
     * candle's index, followed by the four prices in the order that getOpenValue and makeChart
     * read them.
     */
    public void AddCandle(String strLabel,double opening,double priceHigh,double priceLow,double closing){
    	if(isAddFailed) return;
    	if(chartTypeArr[current]!=7) return;
	// A label with a space followed by more text is cut just after the first space: "Jan 01" gives
	// indexOf 3, and since 6 > 4 it becomes "Jan ".
	int i = strLabel.indexOf(" ");
	if( i!=-1 && strLabel.length()>(i+1) ){
		strLabel = strLabel.substring(0,i+1);
	}
    	isDefault = false; 
    	// Continuing the same series extends its SaveData. Otherwise a fresh SaveData replaces the
    	// one AddSeries stored at index current, so the placeholder contents are not kept.
    	if(current==oldCurrent){   	
    		SaveData temp = (SaveData)data.elementAt(current);
    			
    		String []strLab = new String[temp.strLabel.length+1];
			System.arraycopy(temp.strLabel,0,strLab,0,temp.strLabel.length);
			strLab[temp.strLabel.length] = strLabel;
			temp.strLabel = strLab; 

    		temp.num += 1;
    		temp.setDataItem(colNum,0,colNum);
				temp.setDataItem(colNum,1,opening);
    			temp.setDataItem(colNum,2,priceHigh);
    			temp.setDataItem(colNum,3,priceLow);
    			temp.setDataItem(colNum,4,closing);
			colNum += 1;		
    	}else{
    		SaveData temp = new SaveData();
    		
    		String []strLab = new String[temp.strLabel.length+1];
			System.arraycopy(temp.strLabel,0,strLab,0,temp.strLabel.length);
			strLab[temp.strLabel.length] = strLabel;
			temp.strLabel = strLab; 
			
    		temp.num += 1;
    		temp.setDataItem(colNum,0,colNum);
				temp.setDataItem(colNum,1,opening);
    			temp.setDataItem(colNum,2,priceHigh);
    			temp.setDataItem(colNum,3,priceLow);
    			temp.setDataItem(colNum,4,closing);
    		data.setElementAt(temp,current);
			colNum += 1;			
    	}
    	// Remembering the series lets the next call append to it instead of starting over.
    	oldCurrent = current;
    }

    /**
     * Shared by AddValue, AddY, AddXY and AddXYArray: appends one point, with its label and fill
     * color, to the current series. The label and color arrays are each copied into an array one
     * element longer, so n points cost on the order of n squared element copies.
     */
    private void AddChartValue(double x,double y,String label,int colorIndex){
    	if(current == oldCurrent){
			SaveData temp = (SaveData)data.elementAt(current);
			
			String []strLab = new String[temp.strLabel.length+1];
			System.arraycopy(temp.strLabel,0,strLab,0,temp.strLabel.length);
			strLab[temp.strLabel.length] = label;
			temp.strLabel = strLab;

			Color []col = new Color[temp.fillColor.length+1];
			System.arraycopy(temp.fillColor,0,col,0,temp.fillColor.length);
			// colorIndex is a packed 0x00BBGGRR color rather than a palette index; getChartColor
			// decodes it.
			col[temp.fillColor.length] = getChartColor(colorIndex);
			temp.fillColor = col;
			temp.num += 1;
			// Row 0 takes the x value and row 1 the y value, both in column colNum.
			temp.setDataItem(0,colNum,x);
			temp.setDataItem(1,colNum,y);
			colNum += 1;			
		}else{
			// This is the first point since AddSeries, or since another series last received
			// points. The placeholder SaveData is replaced by a new one, so its empty label and
			// white color do not become points.
			SaveData temp = new SaveData();

			String []strLab = new String[temp.strLabel.length+1];
			System.arraycopy(temp.strLabel,0,strLab,0,temp.strLabel.length);
			strLab[temp.strLabel.length] = label;
			temp.strLabel = strLab;
		
			Color []col = new Color[temp.fillColor.length+1];
			System.arraycopy(temp.fillColor,0,col,0,temp.fillColor.length);
			col[temp.fillColor.length] = getChartColor(colorIndex);
			temp.fillColor = col;

			temp.num += 1;
			temp.setDataItem(0,colNum,x);
			temp.setDataItem(1,colNum,y);
		
			data.setElementAt(temp,current);
			colNum += 1;
		}
		oldCurrent = current;
    }

    /**
     * Starts a new series of the given type (1 to 8) and makes it current. Any other type only
     * sets isAddFailed and returns, leaving every other field as it was. Each per-series array and
     * vector grows by one, so index current is valid in all of them.
     */
    public void AddSeries(int type){
    	if(!(type>=1&&type<=8)){
    		isAddFailed = true;
    		return;
    	}
    	isAddFailed = false;
    	
    	current += 1;
		currentSeries = current+1; //指向加入类型的地址

    	// Candle series get the five-column placeholder and other types the two-row one; both get
    	// an empty label and a white color appended.
    	if( type != 7 ){
			SaveData temp = new SaveData(rawData);

			String []strLab = new String[temp.strLabel.length+1];
			System.arraycopy(temp.strLabel,0,strLab,0,temp.strLabel.length);
			strLab[temp.strLabel.length] = "";
			temp.strLabel = strLab;
			
			Color []col = new Color[temp.fillColor.length+1];
			System.arraycopy(temp.fillColor,0,col,0,temp.fillColor.length);
			col[temp.fillColor.length] = Color.white;
			temp.fillColor = col;
			
			data.addElement(temp);
		}else{
			SaveData temp = new SaveData(candleData);

			String []strLab = new String[temp.strLabel.length+1];
			System.arraycopy(temp.strLabel,0,strLab,0,temp.strLabel.length);
			strLab[temp.strLabel.length] = "";
			temp.strLabel = strLab;
			
			Color []col = new Color[temp.fillColor.length+1];
			System.arraycopy(temp.fillColor,0,col,0,temp.fillColor.length);
			col[temp.fillColor.length] = Color.white;
			temp.fillColor = col;
			
			data.addElement(temp);
		}

		// The default legend title uses the zero-based index, so the first series is "Series 0".
		String str = new StringBuffer("Series ").append(current).toString();
		seriesLeg.addElement(str);
		// null means no color was chosen, and getLegendColor then falls back to the series' own
		// colors.
		seriesColorVec.addElement(null);

		int []newHintsArr = new int[hintsArr.length+1];
		System.arraycopy(hintsArr,0,newHintsArr,0,hintsArr.length);
		newHintsArr[hintsArr.length] = 0;
		hintsArr = newHintsArr;

		int []newStairsArr = new int[stairsArr.length+1];
		System.arraycopy(stairsArr,0,newStairsArr,0,stairsArr.length);
		newStairsArr[stairsArr.length] = 0;
		stairsArr = newStairsArr;

		int []newBarStyleArr = new int[barStyleArr.length+1];
		System.arraycopy(barStyleArr,0,newBarStyleArr,0,barStyleArr.length);
		newBarStyleArr[barStyleArr.length] = 0;
		barStyleArr = newBarStyleArr;
		
		// typeNum feeds the 3D depth count in makeChart.
		typeNum[type] += 1;
		
		ChartType = type;
		
		isAddSeries = true;
		
		if(type==1) isBar = true;
		if(type==2) isHBar = true;
		if(type==7) isCandle = true;
		if(type==3) isPie = true;
				
		// Appends to this type's linked list, keeping series of one type in insertion order. The
		// side-by-side and stacked bar layouts take their positions from this order.
		if(first[type]==null){
			first[type] = new NextType(current);
			last[type] = first[type];
		}else{
			NextType cu = new NextType(current);
			last[type].next = cu;
			last[type] = cu;
		}
		
		int []newChartTypeArr = new int[chartTypeArr.length+1];
		System.arraycopy(chartTypeArr,0,newChartTypeArr,0,chartTypeArr.length);
		newChartTypeArr[chartTypeArr.length] = type;
		chartTypeArr = newChartTypeArr;
	
		// Each new series starts its default x positions at 0.
		colNum = 0;
		return;
    }

    /**
     * Adds y with the next column position as its x, so successive calls get x = 0, 1, 2 and so
     * on. The call is ignored on a candle series or before a valid AddSeries.
     */
    public void AddValue(double yValue,String strLabel,int colorIndex){
    	if(isAddFailed) return;
    	if(chartTypeArr[current]==7) return;
    	isDefault = false;
    	AddChartValue(colNum,yValue,strLabel,colorIndex);
    }

    /**
     * Adds a point with an explicit x value. Labels and colors are stored in the same order as the
     * points, and the label is what hints and category labels show.
     */
    public void AddXY(double xValue,double yValue,String strXLabel,int colorIndex){
    	if(isAddFailed) return;
    	if(chartTypeArr[current]==7) return;
    	isDefault = false;
    	AddChartValue(xValue,yValue,strXLabel,colorIndex);
    }
  
    /**
     * Adds each element through AddXY; a null array adds nothing, while a null element throws
     * NullPointerException.
     */
    public void AddXYArray(JChartArray []values){
    	if(isAddFailed) return;
    	if(chartTypeArr[current]==7) return;
    	isDefault = false;
    	int i,len = 0;
		if(values!=null) len = values.length;
		for(i=0;i<len;i++)
			AddXY(values[i].dblXValue,values[i].dblYValue,values[i].strXLabel,values[i].intColor);
    }

    /**
     * Each row must hold a Double, a Double, a String and an Integer, in that order; other types
     * throw ClassCastException from the casts.
     */
    public void AddXYArray(Object [][]values){
    		if(isAddFailed) return;
	    	if(chartTypeArr[current]==7) return;
	    	isDefault = false;
	    	int i,len = 0;
	    	if(values!=null) len = values.length;
		for(i=0;i<len;i++)
			AddXY(((Double)values[i][0]).doubleValue(),((Double)values[i][1]).doubleValue(),((String)values[i][2]).toString(),((Integer)values[i][3]).intValue());
    }

    /**
     * Same as AddValue: x is the column position.
     */
    public void AddY(double yValue,String strLabel,int colorIndex){
    	if(isAddFailed) return;
	    if(chartTypeArr[current]==7) return;
    	isDefault = false;
    	AddChartValue(colNum,yValue,strLabel,colorIndex);
    }

    /**
     * Each call adds one title line. makeChart stacks the lines at the top and shrinks the plot by
     * their height.
     */
    public void ChartTitleAdd(String strLabel){
    	headTitleVec.addElement(strLabel);
    	isTitleAdd = true;
    }
    
    public void ChartTitleClear(){
    	headTitleVec.removeAllElements();
    	isTitleAdd = false;
    }
    
    /**
     * Removes all series and titles and restores the property defaults, so a cleared chart draws
     * as the default empty chart. Axis titles from AddAxisLabel, manual axis limit flags,
     * increment flags, series colors and the backdrop are left as they are.
     */
    public void Clear(){

		isDefault = true;
	    clearNum += 1;
	    current = -1;
	    oldCurrent = -1;
	    currentSeries = 0;
	    data.removeAllElements();
	    seriesLeg.removeAllElements();
	    hintsArr = new int[0];
    		stairsArr = new int[0]; 
    		barStyleArr = new int[0];
		chartTypeArr = new int[0];
		
		isTitleAdd = false;
		headTitleVec.removeAllElements();
		// Index 0 of typeNum, first and last is never used, so both loops start at 1.
		for(int i=1;i<9;i++) typeNum[i] = 0;
		ChartType = -1;
		
		isAddSeries = false;
		isBar = false;
		isHBar = false;
		isCandle = false;
		isPie = false;
		
		for(int i=1;i<9;i++){
			first[i] = null;
			last[i] = null;
		}
	
		colNum = 0;

	// Property defaults, restored field by field.
	Angle = 0;
	AxisGridColor = 0;
	AxisGridLines = true;
	AxisHorizFont = new ChartFont("TimesRoman",Font.PLAIN,11);
	AxisLabelFontBottom = new ChartFont("TimesRoman",Font.PLAIN,11);
	AxisLabelFontLeft = new ChartFont("TimesRoman",Font.PLAIN,11);
	AxisVertFont = new ChartFont("TimesRoman",Font.PLAIN,11);
	ChartTitleFont = new ChartFont("TimesRoman",Font.PLAIN,11);
	HintsFont = new ChartFont("TimesRoman",Font.PLAIN,11);
	LegendFont = new ChartFont("TimesRoman",Font.PLAIN,11);
	AxisHorizFontColor = 0;
	AxisLabelFontColor = 0;
	AxisVertFontColor = 0;
	ChartTitleFontColor = 0x00FF0000;
	HintsBGColor = 0x0000FFFF;
	HintsFontColor = 0;
	BarLayout = 1;
	BarStyle = 0;
	BevelInner = false;
	BevelOuter = true;
	BevelWidth = 2;
	BorderWidth = 10;
	BottomAxisIncrement = 1;
	BottomWallColor = 0x00FFFFFF;
	ChartBGColor = 0x00C0C0C0;
	ColorDepth = 6;
	ConvertPath = "";
	ConvertParams = "";
	currentSeries = 0;
	error = "";
	Expires = "";
	FileName = "";
	Frame = true;
	GradientDirection = 1;
	GradientEndColor = 0x0000FFFF;
	GradientStartColor = 0x00FFFFFF;
	GradientVisible = false;
	Height = 300;
	HintsTransparent = false;
	HintsVisible = false;
	HLabelStyle = 0;
	VLabelStyle = 0;
	HorizAxisMax = 0;
	HorizAxisMin = 0;
	ImageFormat = 1;
	JPEGQuality = 1;
	LeftAxisIncrement = 1;
	LeftWallColor = 0x0000FFFF;
	LegendFontColor = 0;
	LegendVisible = true;
	LegendPosition = 1;
	LegendStyle = 0;
	LegendTextStyle = 1;
	LineWidth = 1;
	PanelColor = 0x00C0C0C0;
	ProgressiveJPEGEncoding = false;
	RegisteredTo = "";
	SeriesColor = 0;
	SeriesInLegend = true;
	SeriesTitle = "";
	Stairs = false;
	Version = "";
	VertAxisMax = 0;
	VertAxisMin = 0;
	View3D = true;
	Width = 500;
	
	// The Color fields are reset alongside the ints, so drawing matches the restored int colors.
	gridColor = Color.black;
    horizColor = Color.black;
	vertFontColor = Color.black;
	labelColor = Color.black;
	bottomWColor = Color.white;
	chBgColor = Color.lightGray;
	titleColor = Color.blue;
	hintBGColor = Color.yellow;
	hintFontColor = Color.black;
	legFontColor = Color.black;
	pColor = Color.lightGray;
	leftWColor = Color.yellow;
    }

    public boolean ConvertImage(boolean isReturn){
    	
    	return true;
	}

    	
    /**
     * Loads a .bmp, .jpg or .gif file through Jimi as the chart backdrop; the extension is matched
     * case-insensitively. Throws halcexcep code 80 when the Jimi class cannot be loaded. A name of
     * four characters or fewer returns false at once, and exceptions from the load are swallowed.
     * The result only reports whether loadImg is non-null afterwards.
     */
    public boolean LoadBackdrop(String fileName) throws halcexcep{
    	try{
    		// Class.forName checks for the optional Jimi library before any Jimi call is made.
    		Class.forName("com.sun.jimi.core.Jimi");
    	}catch(ClassNotFoundException e){
            throw new halcexcep(80,"ZennoVel.Chart","halc.com.util.CompErrRes");
		}
    	
    	// A name needs more than the four characters of its extension.
    	if (fileName.length() <= 4) return false;
    	String sub = fileName.substring(fileName.length() - 4).toLowerCase();
    	if (sub.equals(".bmp")||sub.equals(".jpg") ||sub.equals(".gif") ){
    		try{
    			loadImg = Jimi.getImage(fileName);
    		}catch( Exception e ){
    		}
    	}

    	if( loadImg==null ) return false;
    	return true;
    }

    /**
     * Renders the chart into an image and writes it through saveIspPicture.saveImage, using
     * FileName and ImageFormat. The window is moved off-screen and shown because AWT createImage
     * returns null for a component that is not displayable; it is hidden again right after.
     * Returns false when no image or graphics could be obtained.
     */
    public boolean SaveChart() throws halcexcep{
    	( (Component)this ).setLocation(-500, -500);

    	((Window)this).show();

    	java.awt.Image tempImg =  ((Component)this).createImage(( (Component)this).getSize().width,( (Component)this).getSize().height);
    	( (Component)this ).setVisible(false);
    	if( tempImg==null ) return false;
    	Graphics gra = tempImg.getGraphics();
    	if( gra != null )
		{
			makeChart(gra);
			// Rotation runs on the finished pixels after drawing. imageFilter returns a new image
			// sized to the rotated bounding box.
			if( Angle != 0 ) tempImg = imageFilter(tempImg,Angle);
			// The image may come from a MemoryImageSource, so the tracker wait makes sure its
			// pixels are produced before they are saved.
			waitForImage(tempImg);
			saveIspPicture.saveImage(tempImg,FileName,ImageFormat);
			((Window)this).dispose();
			return true;
		}else{
			((Window)this).dispose();
    		return false;
		}
   }
    /**
     * The x flag controls the quarter-step ticks on the horizontal axis and the y flag those on
     * the vertical axis; both default to true.
     */
    public void ShowMinorTicks(boolean drawXTicks,boolean drawYTicks){
    	xIsShowing = drawXTicks;
    	yIsShowing = drawYTicks;
    }
    
    /**
     * Adds value to the reference count; hasRef reports whether the count is non-zero.
     */
    public void addRef( int value ){ ref += value; }  

/**
 * Linear blend for gradient step i out of num: each channel runs from c1 at i = 0 to c2 at i = num
 * - 1, using integer division. Example: red from 0 to 255 with num 5 at i = 2 gives 255 * 2 / 4 =
 * 127. num must be at least 2, as the step divides by num - 1.
 */
private void apply(int []rgb,Color c1,Color c2,int i,int num){
		rgb[0] = c1.getRed() + ( c2.getRed()-c1.getRed() )*i / (num-1);
		rgb[1] = c1.getGreen() + ( c2.getGreen()-c1.getGreen() )*i / (num-1);
		rgb[2] = c1.getBlue() + ( c2.getBlue()-c1.getBlue() )*i / (num-1);
	}
    /**
     * This method calculates the horizontal axis range from the data
     */
    private void calcXAxisMaxMin() {
        // A chart without points gets the range 0 to 0.
        if (isDefault) {
            xaxisMax = 0;
            xaxisMin = 0;
        } else {
            // Running extremes. They are not reset between series, so each series' scan folds into
            // the overall extremes.
            double tmpmax = -4.9 * Math.pow(10, 324);
            double tmpmin = +1.79 * Math.pow(10, 308);

            //calc the min and max every time
            for (int i = 0; i <= current; i++) {
                //skip data sets without points
                SaveData seriesData = (SaveData) data.elementAt(i);
                if (seriesData.num == 0) {
                    continue;
                }
                // Horizontal bars (2), pies (3) and candles (7) are left out of this pass.
                // Horizontal bars are handled below because their values lie along this axis, pies
                // have no axis, and candles take their range from their count.
                int chartType = chartTypeArr[i];
                //chart types 2, 3 and 7 are not taken into account here
                if (chartType == 7 || chartType == 3 || chartType == 2) {
                } else {
                    // Row 0 holds the x values of ordinary series.
                    double value[] = seriesData.getRow(0);
                    for (int j = 0; j < seriesData.num; j++) {
                        if (tmpmax < value[j]) {
                            tmpmax = value[j];
                        }
                        if (tmpmin > value[j]) {
                            tmpmin = value[j];
                        }
                    }
                    if (xaxisMax < tmpmax) {
                        xaxisMax = tmpmax;
                    }
                    if (xaxisMin > tmpmin) {
                        xaxisMin = tmpmin;
                    }
                }
            }

            // initialization
            if (isHBar) {
                // Horizontal bars draw their values (row 1) along the x axis, so those values
                // widen the x range.
                tmpmax = -4.9 * Math.pow(10, 324);
                tmpmin = +1.79 * Math.pow(10, 308);
                // sums holds one running sum per point position across all sets in first[2]; a set
                // longer than the earlier ones appends new positions.
                Vector sums = new Vector();

                // Stacked layout: positions are summed across series in list order. Only a
                // non-negative value on a non-negative sum is added; a pair with a negative side
                // updates the extremes directly and stores 0 as the new sum. Example: series [3,
                // -2] then [4, -5] leave the sums [7, 0] and an extreme of -5, so the range is -5
                // to 7.
                if (BarLayout == 2) {
                    NextType set = first[2];
                    while (set != null) {
                        //get object elment data according to the index value
                        int dataPos = set.datapos;
                        SaveData seriesData = (SaveData) data.elementAt(dataPos);
                        if (seriesData.num == 0) {
                            set = set.next;
                            continue;
                        }
                        double value[] = seriesData.getRow(1);
                        for (int j = 0; j < seriesData.num; j++) {
                            double pointValue = value[j];
                            if (j < sums.size()) {
                                //Get cumulative values of points
                                double sum = ((Double) sums.elementAt(j))
                                        .doubleValue();
                                double newSum = 0;
                                //positive + positive
                                if (pointValue >= 0 && sum >= 0) {
                                    newSum = pointValue + sum;
                                }
                                //if negative and negative values are small
                                // value to take the maximum minimum
                                else if (pointValue < 0 && sum < 0) {
                                    if (pointValue <= sum) {
                                        if (tmpmin > pointValue)
                                            tmpmin = pointValue;
                                    } else {
                                        if (tmpmin > pointValue)
                                            tmpmin = sum;
                                    }
                                }
                                //put is positive and, if negative maximum
                                // minimum
                                else if (pointValue >= 0 && sum < 0) {
                                    if (tmpmax < pointValue)
                                        tmpmax = pointValue;
                                    if (tmpmin > sum)
                                        tmpmin = sum;
                                } else if (pointValue < 0 && sum >= 0) {
                                    if (tmpmax < sum)
                                        tmpmax = sum;
                                    if (tmpmin > pointValue)
                                        tmpmin = pointValue;
                                }
                                //reset the new value
                                sums.setElementAt(new Double(newSum), j);
                            } else {
                                // add to pointer
                                sums.addElement(new Double(pointValue));
                            }
                        }
                        // consider the elements after cumulative
                        set = set.next;
                    }
                    //All categories elements mean the largest forward then the
                    // corresponding stacking
                    for (int j = 0; j < sums.size(); j++) {
                        double pointValue = ((Double) sums.elementAt(j))
                                .doubleValue();
                        if (tmpmax < pointValue)
                            tmpmax = pointValue;
                        if (tmpmin > pointValue)
                            tmpmin = pointValue;
                    }
                    if (xaxisMax < tmpmax) {
                        xaxisMax = tmpmax;
                    }
                    if (xaxisMin > tmpmin) {
                        xaxisMin = tmpmin;
                    }
                } else {
                    // Other layouts use the plain extremes of every horizontal bar value.
                    NextType ot = first[2];
                    while (ot != null) {
                        //get object elment data according to the index value
                        int dataPos = ot.datapos;
                        SaveData seriesData = (SaveData) data.elementAt(dataPos);
                        if (seriesData.num == 0) {
                            ot = ot.next;
                            continue;
                        }
                        double tmpvalue[] = seriesData.getRow(1);
                        for (int j = 0; j < seriesData.num; j++) {
                            if (tmpmax < tmpvalue[j]) {
                                tmpmax = tmpvalue[j];
                            }
                            if (tmpmin > tmpvalue[j]) {
                                tmpmin = tmpvalue[j];
                            }
                        }
                        if (xaxisMax < tmpmax) {
                            xaxisMax = tmpmax;
                        }
                        if (xaxisMin > tmpmin) {
                            xaxisMin = tmpmin;
                        }
                        ot = ot.next;
                    }
                }
            }
            // Candles sit at positions 0, 1, 2 and so on. A lone candle series spans 0 to its
            // candle count, so 12 candles give 0 to 12; with other series present only the maximum
            // is raised, to count + xaxisMin.
            if (isCandle) {
                NextType ot = first[7];
                // current 0 means the candle series is the only series.
                if (current == 0) {
                    while (ot != null) {
                        int dataPos = ot.datapos;
                        SaveData seriesData = (SaveData) data.elementAt(dataPos);
                        xaxisMin = 0;
                        xaxisMax = seriesData.num;
                        ot = ot.next;
                    }
                } else {
                    while (ot != null) {
                        int dataPos = ot.datapos;
                        SaveData seriesData = (SaveData) data.elementAt(dataPos);
                        if (xaxisMax < seriesData.num + xaxisMin) {
                            xaxisMax = seriesData.num + xaxisMin;
                        }
                        ot = ot.next;
                    }
                }
            }
        }
    }

    /**
     * Calculates the horizontal axis increment from the axis span
     * <code>Element1</code> and its number of integer digits
     * <code>Element2</code>; returns -1 when no rule applies
     */
    private double calcXIncrement(double Element1, int Element2) {
        // Stays -1 when no rule matches, for example for a negative span, whose minus sign is
        // counted as a digit: "-5.0" gives Element2 2, and -5 matches no range.
        double dValue = -1.0d;
        // One integer digit: spans from 0 up to 6 take the first rule, spans above 6 and below 10
        // the second.
        if (Element2 == 1) {
            // Example: span 5 with the default 11-point font and no user step gives 1; at font 20
            // it gives 2.
            if ((Element1 >= 0) && (Element1 <= 6)) {
                if (AxisHorizFont.getSize() <= 15) {
                    if (isXIncrement)
                        dValue = BottomAxisIncrement;
                    else
                        dValue = 1;
                } else if ((AxisHorizFont.getSize() <= 26)
                        && (AxisHorizFont.getSize() > 15)) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 2)
                            dValue = 2;
                        else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 2;
                } else if ((AxisHorizFont.getSize() <= 57)
                        && (AxisHorizFont.getSize() > 26)) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 2)
                            dValue = 5;
                        else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 5;
                } else
                    dValue = 10;

            } else if ((Element1 > 6) && (Element1 < 10)) {
                // Example: span 8 at font 11 gives 2 by default, while a user step below 2 is
                // raised to 5.
                if (AxisHorizFont.getSize() <= 15) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 2)
                            dValue = 5;
                        else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 2;
                } else if ((AxisHorizFont.getSize() >= 16)
                        && (AxisHorizFont.getSize() <= 48)) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5)
                            dValue = 5;
                        else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 5;
                } else
                    dValue = 10;
            }
        }

        //span with two integer digits
        else if (Element2 == 2) {
            // values within the range 10 - 12
            if ((Element1 >= 10) && (Element1 <= 12)) {
                //when the font is not larger than 13
                //and the increment less than 1.9,
                //then it will adjust to 5 ,otherwise it will be the
                //value of BottomAxisIncrement
                if (AxisHorizFont.getSize() <= 13) {
                    if (isXIncrement)
                        if (BottomAxisIncrement < 1.9)
                            dValue = 5;
                        else
                            dValue = BottomAxisIncrement;
                    else
                        dValue = 2;
                } else if ((AxisHorizFont.getSize() <= 30)
                        && (AxisHorizFont.getSize() > 13)) {
                    //when the Font size larger than 13 and
                    //not larger than 30,and the size of BottomIncrement
                    //less than 4.4,then the value will be adjusted to 5

                    if (isXIncrement) {
                        if (BottomAxisIncrement < 4.4)
                            dValue = 5;
                        else
                            dValue = BottomAxisIncrement;
                    } else {
                        dValue = 5;
                    }
                } else if (AxisHorizFont.getSize() > 30) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5)
                            dValue = 10;
                        else
                            dValue = BottomAxisIncrement;
                    } else {
                        dValue = 10;
                    }
                }
            }
            //Numbers in the range of 13 to 30
            else if ((Element1 > 12) && (Element1 <= 30)) {
                //when the font smaller than 12,and the size of the
                //BottomAxisIncrement smaller than 5 ,then it will adjust
                //to 5 ,otherwise the size will be the value of the
                //BottomAxisIncrement
                if (AxisHorizFont.getSize() < 12) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5)
                            dValue = 5;
                        else
                            dValue = BottomAxisIncrement;
                    } else {
                        dValue = 5;
                    }
                }
                //when the font is at least 12 and smaller
                //than 23,and the size of the BottomAxisIncrement
                //smaller than 5 ,then it will adjust
                //to 10 ,otherwise the size will be the value of the
                //BottomAxisIncrement
                else if ((AxisHorizFont.getSize() >= 12)
                        && (AxisHorizFont.getSize() < 23)) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5)
                            dValue = 10;
                        //if the BottomAxisIncrement is large than 5 and
                        //smaller than 10, then it will be doubled
                        else if ((BottomAxisIncrement > 5)
                                && (BottomAxisIncrement < 10))
                            dValue = 2 * BottomAxisIncrement;
                        else
                            dValue = BottomAxisIncrement;
                    } else {
                        dValue = 10;
                    }
                }

                else if (AxisHorizFont.getSize() >= 23) {
                    dValue = 30;
                }
            }
            //Numbers in the range greater than 30 and less than 65
            else if ((Element1 > 30) && (Element1 <= 65)) {
                //when the font not larger than 12,and the size of the
                //BottomAxisIncrement smaller than 5 ,then it will adjust
                //to 10 ,otherwise the size will be the value of the
                //BottomAxisIncrement
                if (AxisHorizFont.getSize() <= 12) {
                    // Example: span 45 at font 11 gives 10 without a user step; a user step of 7
                    // is doubled to 14.
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5)
                            dValue = 10;
                        else if ((BottomAxisIncrement >= 5)
                                && (BottomAxisIncrement < 10))
                            dValue = 2 * BottomAxisIncrement;
                        else
                            dValue = BottomAxisIncrement;
                    } else {
                        dValue = 10;
                    }
                }
                //if the font is at least 13 and smaller than 23 then
                //the default increment is 50
                else if ((AxisHorizFont.getSize() >= 13)
                        && (AxisHorizFont.getSize() < 23)) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 10) {
                            //the size will be ajusted to be the new value
                            // 10*5
                            dValue = 50;
                        } else if ((BottomAxisIncrement > 10)
                                && (BottomAxisIncrement < 20)) {
                            //the size will be doubled
                            dValue = 2 * BottomAxisIncrement;
                        } else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 50;
                }
                else if (AxisHorizFont.getSize() >= 23) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 10) {
                            //the size will be ajusted to be the new value 10*5
                            dValue = 50;
                        }
                        //the size will be multiplied by 4
                        else if ((BottomAxisIncrement > 10)
                                && (BottomAxisIncrement < 20)) {
                            dValue = 4 * BottomAxisIncrement;
                        }
                        //the size will be doubled
                        else if ((BottomAxisIncrement >= 20)
                                && (BottomAxisIncrement < 30)) {
                            dValue = 2 * BottomAxisIncrement;
                        } else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 50;
                }
            }
            //Numbers above 65 and below 100
            else if ((Element1 > 65) && (Element1 < 100)) {
                //if the font is not larger than 23,The default increment
                //would be 50; a larger font takes 50 whatever step was set
                if (AxisHorizFont.getSize() <= 23) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 10) {
                            dValue = 50;
                        }
                        else if ((BottomAxisIncrement < 20)
                                && (BottomAxisIncrement > 10)) {
                            dValue = BottomAxisIncrement * 4;
                        }
                        else if ((BottomAxisIncrement < 40)
                                && (BottomAxisIncrement >= 20)) {
                            dValue = 2 * BottomAxisIncrement;
                        } else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 50;
                } else
                    dValue = 50;

            }
        } else if (Element2 >= 3) {

            // Three or more digits: the step is the leading power of ten while the span is below
            // six of them, and twice that otherwise. Span 250 has 3 digits and 100 <= 250 < 600,
            // so the step is 100; span 700 gives 200. Neither the font nor the user step is
            // consulted in this branch.
            if ((Element1 >= Math.pow(10, Element2 - 1))
                    && (Element1 < 6 * Math.pow(10, Element2 - 1))) {
                dValue = Math.pow(10, Element2 - 1);
            }

            else
                dValue = 2 * Math.pow(10, Element2 - 1);

        }

        return dValue;
    }

    /**
     * Calculate the true value of the chart's horizontal axis range increment
     * depends on the conditions set
     */
    private void calcXMaxMin() {
        // Only a maximum is set. If it lies below the data minimum, the axis becomes one step
        // ending at the maximum; otherwise it runs from the data minimum up to the maximum.
        if (isHMax && !isHMin) {
            // xmin still holds xaxisMin here, because makeChart copies it just before this call,
            // so this test and the next compare against the same data minimum.
            if (HorizAxisMax < xmin) {
                if (isXIncrement && (BottomAxisIncrement > 0)) {
                    XIncrement = BottomAxisIncrement;
                } else {
                    XIncrement = 1;
                }
                xaxisMax = HorizAxisMax;
                xaxisMin = HorizAxisMax - XIncrement;
                // Java's remainder keeps the sign of the dividend, so a negative maximum rounds
                // toward zero: -7 with step 5 gives -7 - (-2) = -5.
                xmax = HorizAxisMax - HorizAxisMax % XIncrement;
                xmin = xmax - XIncrement;
            } else if ((HorizAxisMax) >= xaxisMin) {
                double dValue = HorizAxisMax - xmin;
                // The digit count is taken from the text before the decimal point, e.g. 45.0
                // prints as "45" giving 2; 1.0E7 prints as "10000000" giving 8.
                String valueText = plainText(dValue);
                StringBuffer valueBuffer = new StringBuffer(valueText);
                int pointIndex = valueBuffer.indexOf(".", 0);
                String integerPart = "";
                if (pointIndex != -1) {
                    integerPart = valueBuffer.substring(0, pointIndex);
                }
                XIncrement = calcXIncrement(dValue, integerPart.length());
                xaxisMax = HorizAxisMax;
                // Aligns the first label to a step multiple, rounding toward zero: xaxisMin 7 with
                // step 5 gives 7 - 2 = 5, and -7 gives -5.
                xmin = xaxisMin - xaxisMin % XIncrement;
                xmax = HorizAxisMax;
            }
        } else if (isHMax && isHMin) {
            // Both limits are set but crossed: the axis becomes one step upward from the minimum.
            if (HorizAxisMax < HorizAxisMin) {
                if (isXIncrement && (BottomAxisIncrement > 0))
                    XIncrement = BottomAxisIncrement;
                else
                    XIncrement = 1;
                xaxisMin = HorizAxisMin;
                xaxisMax = HorizAxisMin + XIncrement;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
                xmax = xmin + XIncrement;
            } else if (HorizAxisMax >= HorizAxisMin) {
                double dValue = HorizAxisMax - HorizAxisMin;
                String valueText = plainText(dValue);
                StringBuffer valueBuffer = new StringBuffer(valueText);
                int pointIndex = valueBuffer.indexOf(".", 0);
                String integerPart = "";
                if (pointIndex != -1) {
                    integerPart = valueBuffer.substring(0, pointIndex);
                }
                XIncrement = calcXIncrement(dValue, integerPart.length());
                xaxisMin = HorizAxisMin;
                xaxisMax = HorizAxisMax;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
                xmax = HorizAxisMax;
            }
        } else if ((isHMin) && (!isHMax)) {
            // A manual non-negative minimum alone yields a one-step axis. As in the other
            // branches, BottomAxisIncrement is used only when it is positive.
            if (HorizAxisMin >= 0) {
                if (isXIncrement && (BottomAxisIncrement > 0))
                    XIncrement = BottomAxisIncrement;
                else
                    XIncrement = 1;
                xaxisMin = HorizAxisMin;
                xaxisMax = HorizAxisMin + XIncrement;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
                xmax = xmin + XIncrement;
            } else {
                xmax = 0;
                double dValue1 = xmax - HorizAxisMin;
                String valueText = plainText(dValue1);
                StringBuffer valueBuffer = new StringBuffer(valueText);
                int pointIndex = valueBuffer.indexOf(".", 0);
                String integerPart = "";
                if (pointIndex != -1) {
                    integerPart = valueBuffer.substring(0, pointIndex);
                }
                XIncrement = calcXIncrement(dValue1, integerPart.length());
                xaxisMax = 0;
                xaxisMin = HorizAxisMin;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
            }
        } else if (!isHMax && !isHMin) {
            // Automatic range: an all-positive horizontal bar range is pulled down to 0, and an
            // all-negative range of any kind ends at 0. Example: horizontal bars valued 3 to 9
            // span 0 to 9; span 9 has one digit, so font 11 picks a step of 2.
            if ((xaxisMax > 0) && (xaxisMin > 0)) {
                if (isHBar) {
                    xaxisMin = 0;
                }
            }
            if ((xaxisMax < 0) && (xaxisMin < 0))
            {
                xaxisMax = 0;
            }
            double dValue = xaxisMax - xaxisMin;
            String valueText = plainText(dValue);
            StringBuffer valueBuffer = new StringBuffer(valueText);
            int pointIndex = valueBuffer.indexOf(".", 0);
            String integerPart = "";
            if (pointIndex != -1) {
                integerPart = valueBuffer.substring(0, pointIndex);
            }
            XIncrement = calcXIncrement(dValue, integerPart.length());
            xmin = xaxisMin - xaxisMin % XIncrement;
            xmax = xaxisMax;
        }
    }

    /**
     * This method calculates the vertical axis range from the data
     */
    private void calcYAxisMaxMin() {
        // A chart without points gets the range 0 to 0.
        if (isDefault) {
            yaxisMax = 0;
            yaxisMin = 0;
        } else {
            double tmpmax = -4.9 * Math.pow(10, 324);
            double tmpmin = +1.79 * Math.pow(10, 308);

            //calc the min and max every time
            for (int i = 0; i <= current; i++) {
                //skip data sets without points
                SaveData seriesData = (SaveData) data.elementAt(i);
                if (seriesData.num == 0) {
                    continue;
                }
                int chartType = chartTypeArr[i];
                // Pies (3), vertical bars (1) and horizontal bars (2) are skipped in this general
                // pass; both bar types are handled below.
                if (chartType == 3 || chartType == 1 || chartType == 2) {
                } else {
                    if (chartType != 7) {
                        // Row 1 holds the y values.
                        double value[] = seriesData.getRow(1);
                        for (int j = 0; j < seriesData.num; j++) {
                            if (tmpmax < value[j]) {
                                tmpmax = value[j];
                            }
                            if (tmpmin > value[j]) {
                                tmpmin = value[j];
                            }
                        }
                        if (yaxisMax < tmpmax) {
                            yaxisMax = tmpmax;
                        }
                        if (yaxisMin > tmpmin) {
                            yaxisMin = tmpmin;
                        }
                    } else { //for K-Charts
                        // Each candle row is one candle with its index in column 0, so the scan
                        // starts at column 1 to cover open, high, low and close.
                        if (chartType == 7) {
                            for (int j = 0; j < seriesData.num; j++) {
                                double value[] = seriesData.getRow(j);
                                for (int k = 1; k < value.length; k++) {
                                    if (tmpmax < value[k]) {
                                        tmpmax = value[k];
                                    }
                                    if (tmpmin > value[k]) {
                                        tmpmin = value[k];
                                    }
                                }
                                if (yaxisMax < tmpmax) {
                                    yaxisMax = tmpmax;
                                }
                                if (yaxisMin > tmpmin) {
                                    yaxisMin = tmpmin;
                                }
                            }
                        }
                    }
                }
            }

            // re-initialization
            if (isBar) {
                // Vertical bars widen the y range with their values. In layout 2 they follow the
                // same stacking rules as the horizontal bar pass in calcXAxisMaxMin.
                tmpmax = -4.9 * Math.pow(10, 324);
                tmpmin = +1.79 * Math.pow(10, 308);
                Vector sums = new Vector();

                if (BarLayout == 2) {
                    NextType set = first[1];
                    while (set != null) {
                        //get object elment data according to the index value
                        int dataPos = set.datapos;
                        SaveData seriesData = (SaveData) data.elementAt(dataPos);
                        if (seriesData.num == 0) {
                            set = set.next;
                            continue;
                        }
                        double value[] = seriesData.getRow(1);
                        for (int j = 0; j < seriesData.num; j++) {
                            double pointValue = value[j];
                            if (j < sums.size()) { //Get cumulative values of
                                // points
                                double sum = ((Double) sums
                                        .elementAt(j)).doubleValue();
                                double newSum = 0;
                                if (pointValue >= 0 && sum >= 0)
                                    newSum = pointValue + sum;//positive
                                    // +
                                    // positive
                                else if (pointValue < 0 && sum < 0)//if
                                    // negative
                                    // and
                                    // negative
                                {
                                    //values are small value to take the
                                    // maximum minimum
                                    if (pointValue <= sum) {
                                        if (tmpmin > pointValue)
                                            tmpmin = pointValue;
                                    } else {
                                        if (tmpmin > pointValue)
                                            tmpmin = sum;
                                    }
                                } else if (pointValue >= 0 && sum < 0)//put
                                    // is
                                    // positive
                                    // and,
                                    // if
                                    // negative
                                    // maximum
                                    // minimum
                                {
                                    if (tmpmax < pointValue)
                                        tmpmax = pointValue;
                                    if (tmpmin > sum)
                                        tmpmin = sum;
                                } else if (pointValue < 0 && sum >= 0) {
                                    if (tmpmax < sum)
                                        tmpmax = sum;
                                    if (tmpmin > pointValue)
                                        tmpmin = pointValue;
                                }
                                //reset the new value
                                sums.setElementAt(new Double(newSum), j);

                            } else {// add to pointer
                                sums.addElement(new Double(pointValue));
                            }
                        } // consider the elements after cumulative
                        set = set.next;
                    }
                    //All categories elements mean the largest forward then the
                    // corresponding stacking
                    for (int j = 0; j < sums.size(); j++) {
                        double pointValue = ((Double) sums.elementAt(j))
                                .doubleValue();
                        if (tmpmax < pointValue)
                            tmpmax = pointValue;
                        if (tmpmin > pointValue)
                            tmpmin = pointValue;
                    }
                    if (yaxisMax < tmpmax) {
                        yaxisMax = tmpmax;
                    }
                    if (yaxisMin > tmpmin) {
                        yaxisMin = tmpmin;
                    }
                } else {
                    NextType ot = first[1];
                    while (ot != null) {
                        //get object elment data according to the index value
                        int dataPos = ot.datapos;
                        SaveData seriesData = (SaveData) data.elementAt(dataPos);
                        if (seriesData.num == 0) {
                            ot = ot.next;
                            continue;
                        }
                        double tmpvalue[] = seriesData.getRow(1);
                        for (int j = 0; j < seriesData.num; j++) {
                            if (tmpmax < tmpvalue[j]) {
                                tmpmax = tmpvalue[j];
                            }
                            if (tmpmin > tmpvalue[j]) {
                                tmpmin = tmpvalue[j];
                            }
                        }
                        if (yaxisMax < tmpmax) {
                            yaxisMax = tmpmax;
                        }
                        if (yaxisMin > tmpmin) {
                            yaxisMin = tmpmin;
                        }
                        ot = ot.next;
                    }
                }
            }
            // Horizontal bars are placed by their x values (row 0), which run along the vertical
            // axis here.
            if (isHBar) {
                tmpmax = -4.9 * Math.pow(10, 324);
                tmpmin = +1.79 * Math.pow(10, 308);
                NextType ot = first[2];
                while (ot != null) {
                    //get object elment data according to the index value
                    int dataPos = ot.datapos;
                    SaveData seriesData = (SaveData) data.elementAt(dataPos);
                    if (seriesData.num == 0) {
                        ot = ot.next;
                        continue;
                    }
                    double tmpvalue[] = getXValue(dataPos);
                    for (int j = 0; j < tmpvalue.length; j++) {
                        if (tmpvalue[j] > tmpmax)
                            tmpmax = tmpvalue[j];
                        if (tmpvalue[j] < tmpmin)
                            tmpmin = tmpvalue[j];
                    }
                    ot = ot.next;
                }
                if (yaxisMax < tmpmax) {
                    yaxisMax = tmpmax;
                }
                if (yaxisMin > tmpmin) {
                    yaxisMin = tmpmin;
                }
            }
        }
    }

	// Picks the vertical axis step from the value span, its count of integer digits and the axis font size
	private double calcYIncrement(double span,int num)
	{
		// Stays -1 when no band matches, as for a negative span, whose minus sign is counted as a
		// digit.
		double inc=-1;
		if(num==1||num==2)
		{
			// Example: span 12 at the default 11-point font gives 1 without a user step; at font
			// 15 it gives 2, and a user step below 1.8 is raised to 5.
			if(span>=0.0 && span<=15.0)
			{
				if(AxisVertFont.getSize()<=12)
				{
					if(isYIncrement)
						inc=LeftAxisIncrement;
					else
						inc=1.0;
				}
				else if(AxisVertFont.getSize()>=13 && AxisVertFont.getSize()<23)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<1.8)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=2.0;
				}
				else if(AxisVertFont.getSize()>=23 && AxisVertFont.getSize()<63)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=5.0;
				}
				else if(AxisVertFont.getSize()>=63)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=10.0;
						else if(LeftAxisIncrement>=5.0 && LeftAxisIncrement<6.0)
						{
							inc=2.0*LeftAxisIncrement;
						}
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
			}
			else if(span>15.0 &&span<35.0)
			{
				if(AxisVertFont.getSize()<=11)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<2.0)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=2.0;
				}
				else if(AxisVertFont.getSize()>11 && AxisVertFont.getSize()<27)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<=4.5)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=5.0;
				}
				else if(AxisVertFont.getSize()>=27 && AxisVertFont.getSize()<=63)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<10.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
				else if(AxisVertFont.getSize()>=63)
					inc=35.0;
			}
			else if(span>=35.0 && span<=80.0)
			{
				// Example: span 50 at font 11 gives 5, and a user step of 6 is kept as it is.
				if(AxisVertFont.getSize()<15)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<4.9)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=5.0;
				}
				else if(AxisVertFont.getSize()>=15 && AxisVertFont.getSize()<26)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=10.0;
						else if(LeftAxisIncrement<10.0 && LeftAxisIncrement>=5.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
				else if(AxisVertFont.getSize()>=26 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<=10.0)
							inc=50.0;
						else if(LeftAxisIncrement>10.0 && LeftAxisIncrement<=20.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<30.0)
							inc=50.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
			}
			else if (span>80.0&&span<100.0)
			{
				if(AxisVertFont.getSize()<20)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=10.0;
						else if(LeftAxisIncrement>=5.0 && LeftAxisIncrement<10.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
				else if(AxisVertFont.getSize()>=20 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0)
							inc=50.0;
						else if(LeftAxisIncrement>=15.0 && LeftAxisIncrement<20.0)
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0 && LeftAxisIncrement<30.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<10.0)
							inc=50.0;
						else if(LeftAxisIncrement>10.0&&LeftAxisIncrement<20.0)
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0&&LeftAxisIncrement<40.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
			}
		}
		else if(num>=3)
		{
			// With three or more digits the steps scale with 10^(num-3). Example: span 120 (num 3)
			// at font 11 gives 10 * 1 = 10 without a user step.
			if(span>=Math.pow(10,num-1) && span<1.8*Math.pow(10,num-1))
			{
				if(AxisVertFont.getSize()<12)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0*Math.pow(10,num-3))
							inc=10.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=5.0*Math.pow(10,num-3) &&LeftAxisIncrement<10.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=12 && AxisVertFont.getSize()<23)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<Math.pow(10,num-2))
							inc=50.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement<15.0*Math.pow(10,num-3) &&LeftAxisIncrement>10.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3) &&LeftAxisIncrement<30.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=23 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=50.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=15.0*Math.pow(10,num-3) &&LeftAxisIncrement<20.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3) && LeftAxisIncrement<40.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<20.0*Math.pow(10,num-3))
							inc=100.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3)&&LeftAxisIncrement<40.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=40.0*Math.pow(10,num-3)&&LeftAxisIncrement<70.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=100.0*Math.pow(10,num-3);
				}
			}
			else if(span>=1.8*Math.pow(10,num-1) && span<8.0*Math.pow(10,num-1))
			{
				// Example: span 250 (num 3) at font 11 gives 50 without a user step.
				if(AxisVertFont.getSize()<=12)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=50.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=15.0*Math.pow(10,num-3) &&LeftAxisIncrement<25.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=25.0*Math.pow(10,num-3) && LeftAxisIncrement<50.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=12 && AxisVertFont.getSize()<23)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=100.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement<20.0*Math.pow(10,num-3) &&LeftAxisIncrement>=15.0*Math.pow(10,num-3))
							inc=8.0*LeftAxisIncrement;
						else if(LeftAxisIncrement<50.0*Math.pow(10,num-3) &&LeftAxisIncrement>=20.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=50.0*Math.pow(10,num-3) &&LeftAxisIncrement<100.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=100.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=23 && AxisVertFont.getSize()<45)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<100.0*Math.pow(10,num-3))
							inc=200.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=100.0*Math.pow(10,num-3)&&LeftAxisIncrement<200.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=200.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=45)
				{
					// In this font band, a user increment below 500*10^(num-3) gives the fixed step.
					if(isYIncrement)
					{
						if(LeftAxisIncrement>=500.0*Math.pow(10,num-3))
							inc=LeftAxisIncrement;
						else
							inc=500.0*Math.pow(10,num-3);
					}
					else
						inc=500.0*Math.pow(10,num-3);
				}
			}
			else if(span>=8.0*Math.pow(10,num-1) && span<Math.pow(10,num))
			{
				// Example: span 900 (num 3) at font 11 gives 100 without a user step.
				if(AxisVertFont.getSize()<20)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=100.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=15.0*Math.pow(10,num-3) &&LeftAxisIncrement<25.0*Math.pow(10,num-3))
							inc=8.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=25.0*Math.pow(10,num-3) && LeftAxisIncrement<50.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=50.0*Math.pow(10,num-3)&&LeftAxisIncrement<100.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=100.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=20 && AxisVertFont.getSize()<= 35)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<20.0*Math.pow(10,num-3))
							inc=200.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3) &&LeftAxisIncrement<40.0*Math.pow(10,num-3))
							inc=8.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=40.0*Math.pow(10,num-3) && LeftAxisIncrement<80.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=80.0*Math.pow(10,num-3) && LeftAxisIncrement<160.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=200.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=35 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<150.0*Math.pow(10,num-3))
							inc=500.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=150.0*Math.pow(10,num-3)&&LeftAxisIncrement<230.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=500.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<230.0*Math.pow(10,num-3))
							inc=500.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=230.0*Math.pow(10,num-3)&&LeftAxisIncrement<400.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=500.0*Math.pow(10,num-3);
				}
			}
		}
		return inc;
	}

	/**
	 * Turns the raw range into the label range (ymin, ymax), the step YIncrement and the axis
	 * range (yaxisMin, yaxisMax) according to which manual limits are set. The branches are tested
	 * in order, so the crossed-limits case wins over the minimum-only case.
	 */
	private void calcYMaxMin()
	{
		double span;
		// Only a negative maximum: the axis is one step ending at it. Example: VertAxisMax -7 with
		// step 1 gives ymax -7, since the remainder is -0.0, and ymin -8.
		if(isVMax && !isVMin && VertAxisMax<0.0)
		{
			if(isYIncrement&&LeftAxisIncrement>0.0)
			{
				YIncrement=LeftAxisIncrement;
			}
			else
				YIncrement=1.0;
			ymax=VertAxisMax-(VertAxisMax%YIncrement);
			ymin=ymax-YIncrement;
			this.yaxisMax=VertAxisMax;
			this.yaxisMin=VertAxisMax-YIncrement;
		}
		else if(isVMax && !isVMin && VertAxisMax>=0.0)
		{
			// Only a non-negative maximum: the axis starts at 0 and runs up to it.
			ymin=0.0;
			span=VertAxisMax;
			String valueText=plainText(span);
			String integerPart=new String();
			int pointIndex=valueText.indexOf('.',0);
			if(pointIndex!=-1)
				integerPart=valueText.substring(0,pointIndex);
			YIncrement=calcYIncrement(span,integerPart.length());
			ymax=VertAxisMax;
			yaxisMax=VertAxisMax;
			yaxisMin=0.0;
		}
		else if(isVMax && isVMin && VertAxisMax<VertAxisMin)
		{
			if(isYIncrement&&LeftAxisIncrement>0.0)
			{
				YIncrement=LeftAxisIncrement;
			}
			else
				YIncrement=1.0;
			// Crossed limits: one step upward from the minimum.
			ymin=VertAxisMin-(VertAxisMin%YIncrement);
			ymax=ymin+YIncrement;
			yaxisMax=VertAxisMin+YIncrement;
			yaxisMin=VertAxisMin;
		}
		else if(isVMin && !isVMax)
		{
			// If only a minimum is given and it is not negative, the axis spans one step up
			// from the minimum. Otherwise it runs from the minimum up to zero.
			if(VertAxisMin>=0.0)
			{
				if(isYIncrement&&LeftAxisIncrement>0.0)
				{
					YIncrement=LeftAxisIncrement;
				}
				else
					YIncrement=1.0;
				ymin=VertAxisMin-(VertAxisMin%YIncrement);
				ymax=ymin+YIncrement;
				yaxisMax=VertAxisMin+YIncrement;
				yaxisMin=VertAxisMin;
			}
			else
			{
				ymax=0.0;
				span=ymax-VertAxisMin;
				String valueText=plainText(span);
				String integerPart=new String();
				int pointIndex=valueText.indexOf('.',0);
				if(pointIndex!=-1)
					integerPart=valueText.substring(0,pointIndex);
				YIncrement=calcYIncrement(span,integerPart.length());
				ymin=VertAxisMin-(VertAxisMin%YIncrement);
				yaxisMin=VertAxisMin;
				yaxisMax=0.0;
			}
		}
		else if(isVMax && isVMin && VertAxisMax>=VertAxisMin)
		{
			span=VertAxisMax-VertAxisMin;
			String valueText=plainText(span);
			String integerPart=new String();
			int pointIndex=valueText.indexOf('.',0);
			if(pointIndex!=-1)
				integerPart=valueText.substring(0,pointIndex);
			YIncrement=calcYIncrement(span,integerPart.length());
			ymin=VertAxisMin-(VertAxisMin%YIncrement);
			ymax=VertAxisMax;
			yaxisMax=VertAxisMax;
			yaxisMin=VertAxisMin;
		}
		else if(!isVMax && !isVMin)
		{
			// Automatic range: an all-positive vertical bar range starts at 0, and an all-negative
			// range ends at 0. Example for a line series from 3 to 47: span 44 picks step 5 at
			// font 11, ymin is 3 - 3 = 0 and ymax is 47 - 2 = 45.
			if(yaxisMax>0.0 && yaxisMin>0.0 && isBar)
				yaxisMin=0.0;
			if(yaxisMax<0.0 && yaxisMin<0.0)
				yaxisMax=0.0;
			span=yaxisMax-yaxisMin;
			String valueText=plainText(span);
			String integerPart=new String();
			int pointIndex=valueText.indexOf('.',0);
			if(pointIndex!=-1)
				integerPart=valueText.substring(0,pointIndex);
			YIncrement=calcYIncrement(span,integerPart.length());
			ymin=yaxisMin-(yaxisMin%YIncrement);
			ymax=yaxisMax-(yaxisMax%YIncrement);
		}
	}

	/**
	 * Draws text into an off-screen image with the left axis-label font, rotates it 90 degrees
	 * with imageFilter, and passes the result through a BrightFilter built from labelColor;
	 * makeChart uses this for the vertical axis title. Returns null when the image has no
	 * graphics.
	 */
	private Image createTextImage(String content, int width, int height)
	{
		Image lab5;
		// The window is shown only long enough for createImage to return an image.
		show();
		lab5=createImage(width,height);
		setVisible(false);
		Graphics gr=lab5.getGraphics();
		if(gr!=null)
		{
			gr.setFont(this.AxisLabelFontLeft.getFont());
			fm = getFontMetrics(this.AxisLabelFontLeft.getFont());
			gr.setColor(labelColor);
			// The baseline is set at the ascent, so the text starts at the image's top edge.
			gr.drawString(content,0,fm.getAscent());

			boolean isFontUnderLine=this.AxisLabelFontLeft.getUnderline();
			if(isFontUnderLine)
				gr.drawLine(0,fm.getAscent(),width-4,fm.getAscent());
			boolean isFontStrikethrough=this.AxisLabelFontLeft.getStrikethrough();
			if(isFontStrikethrough)
				gr.drawLine(0,fm.getHeight()/2,width-4,fm.getHeight()/2);
			Image rotatedImage=this.imageFilter(lab5,90);
			Image colorlab=this.createImage(new FilteredImageSource(rotatedImage.getSource(),
					new BrightFilter(labelColor)));
			// The unrotated image's resources are released; only the filtered copy is returned.
			lab5.flush();
			return colorlab;
		}
		return null;
	}

	public void destroy()
	{
		if(getParent()!=null)
		{
			Object parent = null;
		}
	}

    /**
     * Fills each segment between consecutive points down to currentY, the series' baseline.
     * Segment p uses color[p + 1], the color of its right-hand point. With View3D each segment
     * also gets a top face 5 pixels deep, unless it falls more steeply than the slope test allows,
     * and the right end gets a side face.
     */
    private void drawArea(Graphics g, int[] xCo, int[] yCo, Color[] color) {
        for (int p = 0; p < yCo.length - 1; p++) {
            int[] xCoord = new int[]{
                        xCo[p],
                        xCo[p + 1],
                        xCo[p + 1],
                        xCo[p],
                        xCo[p]
                    };
            int[] yCoord = new int[]{
                        yCo[p],
                        yCo[p + 1],
                        currentY,
                        currentY,
                        yCo[p]
                    };
            g.setColor(color[p + 1]);
            g.fillPolygon(xCoord, yCoord, xCoord.length);
            g.setColor(Color.black);
            g.drawPolygon(xCoord, yCoord, xCoord.length);
            // The slope test divides in floating point, so a rising step gets a top face only when
            // its rise is at most half its horizontal step.
            if ((yCo[p] <= yCo[p + 1] && View3D) || (yCo[p] > yCo[p + 1] && (double) (yCo[p] - yCo[p + 1]) / (xCo[p + 1] - xCo[p]) <= 0.5 && View3D)) {
                xCoord = new int[]{
                            xCo[p],
                            xCo[p] + 5,
                            xCo[p + 1] + 5,
                            xCo[p + 1],
                            xCo[p]
                        };
                yCoord = new int[]{
                            yCo[p],
                            yCo[p] - 5,
                            yCo[p + 1] - 5,
                            yCo[p + 1],
                            yCo[p]
                        };
                g.setColor(color[p + 1]);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
            }
            if (View3D) {
                // The end face runs from the last point down to the baseline, 5 pixels deep, in
                // the last point's color.
                xCoord = new int[]{
                            xCo[yCo.length - 1],
                            xCo[yCo.length - 1] + 5,
                            xCo[yCo.length - 1] + 5,
                            xCo[yCo.length - 1],
                            xCo[yCo.length - 1]
                        };
                yCoord = new int[]{
                            yCo[yCo.length - 1],
                            yCo[yCo.length - 1] - 4,
                            currentY - 5,
                            currentY,
                            yCo[yCo.length - 1]
                        };
                g.setColor(color[yCo.length - 1]);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
            }
        }
        // Hints show the labels of the series being drawn, one per point.
        String[] label = getLabel(currentPos);
        if (hintsArr[currentPos] == 1) {
            for (int p = 0; p < yCo.length; p++) {
                drawItHints(g, xCo[p], yCo[p], label[p]);
            }
        }
    }

    /**
     * Draws the plot frame. With View3D this is a back wall shifted axisWidth up and to the right,
     * plus left and bottom walls joining it to the front rectangle; without View3D it is a double
     * rectangle. A chart with series but no points also gets 0 marks at the middle of each axis.
     */
    private void drawAxis(Graphics g) {
        //  top wall
        if (View3D) {
            if (isChartBgColor) {
                g.setColor(chBgColor);
                // The back wall is filled only after setChartBGColor has been called.
                g.fillRect(topX + axisWidth, (topY - axisWidth), baseW, baseH);
            }
            g.setColor(Color.black);
            g.drawRect(topX + axisWidth, (topY - axisWidth), baseW, baseH);
            //left wall
            int[] xCoord = new int[]{
                        topX + axisWidth,
                        topX + axisWidth,
                        baseX,
                        topX,
                        topX + axisWidth
                    };
            int[] yCoord = new int[]{
                        topY - axisWidth,
                        baseY - axisWidth,
                        baseY,
                        topY,
                        topY - axisWidth
                    };
            g.setColor(leftWColor);
            g.fillPolygon(xCoord, yCoord, xCoord.length);
            g.setColor(Color.black);
            g.drawPolygon(xCoord, yCoord, xCoord.length);
            //Bottom wall
            xCoord = new int[]{
                        topX + axisWidth,
                        topX + axisWidth + baseW,
                        baseX + baseW,
                        baseX,
                        topX + axisWidth
                    };
            yCoord = new int[]{
                        baseY - axisWidth,
                        baseY - axisWidth,
                        baseY,
                        baseY,
                        baseY - axisWidth
                    };
            g.setColor(bottomWColor);
            g.fillPolygon(xCoord, yCoord, xCoord.length);
            g.setColor(Color.black);
            g.drawPolygon(xCoord, yCoord, xCoord.length);
        } else {
            if (isChartBgColor) {
                g.setColor(chBgColor);
                g.fillRect(topX, topY, baseW, baseH);
            }
            g.setColor(Color.black);
            g.drawRect(topX, topY, baseW, baseH);
            g.drawRect(topX + 1, topY + 1, baseW - 2, baseH - 2);
        }
        if (isAddSeries && isDefault) {
            // zero marks on both axes for the default chart
            g.setColor(Color.black);
            // Zero marks at the horizontal middle below the plot and at the vertical middle to its
            // left.
            g.drawLine((baseX + baseW / 2), (baseY), (baseX + baseW / 2), (baseY + 3));
            g.setFont(AxisHorizFont.getFont());
            fm = this.getFontMetrics(AxisHorizFont.getFont());
            String s = new Integer(0).toString();
            int w = fm.stringWidth(s);
            g.setColor(horizColor);
            g.drawString("0", baseX + baseW / 2 - w / 2, baseY + fm.getHeight() + 3);
            g.setColor(Color.black);
            g.drawLine(topX, topY + baseH / 2, topX - 3, topY + baseH / 2);
            g.setFont(AxisVertFont.getFont());
            fm = this.getFontMetrics(AxisVertFont.getFont());
            s = new Integer(0).toString();
            w = fm.stringWidth(s);
            g.setColor(vertFontColor);
            g.drawString(s, topX - w - 3, topY + baseH / 2 + fm.getHeight() / 4);
        }
    }

    /**
     * Draws one vertical bar of width w and height h standing on y, so it spans y - h to y, in the
     * shape barStyleArr holds for the current series. Negative bars arrive with y = zeroY + h, so
     * they hang below zero. Shapes: 0 box, 1 upward triangle, 2 downward triangle, 3 box with
     * bevel lines, 4 oval, 5 arrow, 6 gradient box; any other value draws nothing.
     */
    private void drawBar(Graphics g, int x, int y, int w, int h, Color color) {
        int[] xCoord,  yCoord;
        int X,  Y,  W,  H;
        switch (barStyleArr[currentPos]) {
            case 0:
                X = x;
                Y = y - h;
                W = w;
                H = h;
                g.setColor(color);
                g.fillRect(X, Y, W, H);
                g.setColor(Color.black);
                g.drawRect(X, Y, W, H);
                // The 3D top and right faces are 5 pixels deep and drawn in a darker shade of the
                // bar color.
                if (View3D) {
                    xCoord = new int[]{
                                X,
                                X + 5,
                                X + W + 5,
                                X + W,
                                X
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                Y - 5,
                                Y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                    xCoord = new int[]{
                                X + W,
                                X + W + 5,
                                X + W + 5,
                                x + W,
                                X + W
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                y - 5,
                                y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 1:
                // The apex sits at the top centre; the 3D face joins the apex to a point 5 pixels
                // up and right of the right base corner.
                X = x + w / 2;
                Y = y - h;
                W = w;
                xCoord = new int[]{
                            x,
                            X,
                            x + W,
                            x
                        };
                yCoord = new int[]{
                            y,
                            Y,
                            y,
                            y
                        };
                g.setColor(color);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
                if (View3D) {
                    xCoord = new int[]{
                                X,
                                x + W + 5,
                                x + W,
                                X
                            };
                    yCoord = new int[]{
                                Y,
                                y - 5,
                                y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 2:
                // The apex sits at the bottom centre and the base along the top edge.
                W = w;
                H = h;
                X = x + W / 2;
                Y = y;
                xCoord = new int[]{
                            x,
                            x + W,
                            X,
                            x
                        };
                yCoord = new int[]{
                            y - H,
                            y - H,
                            Y,
                            y - H
                        };
                g.setColor(color);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
                if (View3D) {
                    xCoord = new int[]{
                                x,
                                x + 5,
                                x + W + 5,
                                x + W,
                                x
                            };
                    yCoord = new int[]{
                                y - H,
                                y - H - 5,
                                y - H - 5,
                                y - H,
                                y - H
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                    xCoord = new int[]{
                                x + W,
                                x + W + 5,
                                X,
                                x + W
                            };
                    yCoord = new int[]{
                                y - H,
                                y - H - 5,
                                Y,
                                y - H
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 3:
                int i;
                X = x;
                Y = y - h;
                W = w;
                H = h;
                g.setColor(color);
                g.fillRect(X, Y, W, H);
                g.setColor(Color.black);
                g.drawRect(X, Y, W, H);
                if (View3D) {
                    // Two short lines along the top edge and small corner diagonals give a
                    // bevelled look without extra faces.
                    for (i = 0; i < 2; i++) {
                        g.drawLine(X + i + 4, Y - i, X + W - i - 4, Y - i);
                    }
                    g.drawLine(x + 2,
                            y, x, y - 2);
                    g.drawLine(x + W, y - 2,
                            x + W - 2, y);
                    g.drawLine(X, Y - 1, X + 2, Y);
                    g.drawLine(X + W, Y - 1, X + W - 2, Y);
                }
                break;
            case 4:
                X = x;
                Y = y - h;
                W = w;
                H = h;
                g.setColor(color);
                g.fillOval(X, Y, W, H);
                g.setColor(Color.black);
                g.drawOval(X, Y, W, H);
                break;
            case 5:
                // Arrow with a shaft three quarters of the height, pointing up unless
                // drawBarLayout set isDown for a negative value. Example, w 20 and h 40 pointing
                // up: the head runs from y - 40 to y - 30 across the full width, and the shaft
                // from x + 5 to x + 15.
                if (!isDown) {
                    xCoord = new int[]{
                                x,
                                x + w / 2,
                                x + w,
                                x + w * 3 / 4,
                                x + w * 3 / 4,
                                x + w / 4,
                                x + w / 4,
                                x
                            };
                    yCoord = new int[]{
                                y - h * 3 / 4,
                                y - h,
                                y - h * 3 / 4,
                                y - h * 3 / 4,
                                y,
                                y,
                                y - h * 3 / 4,
                                y - h * 3 / 4
                            };
                    g.setColor(color);
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                } else {
                    xCoord = new int[]{
                                x,
                                x + w / 2,
                                x + w,
                                x + w * 3 / 4,
                                x + w * 3 / 4,
                                x + w / 4,
                                x + w / 4,
                                x
                            };
                    yCoord = new int[]{
                                y - h / 4,
                                y,
                                y - h / 4,
                                y - h / 4,
                                y - h,
                                y - h,
                                y - h / 4,
                                y - h / 4
                            };
                    g.setColor(color);
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 6:
                X = x;
                Y = y - h;
                W = w;
                H = h;
                // Gradient from white to the bar color down the rows, scaled into the bar. The
                // tracker wait makes sure the memory image is ready before drawImage.
                Image combImage = getCombImage(Color.white, color, 0, w, h);
                waitForImage(combImage);
                g.drawImage(combImage, X, Y, W, H, (Component) this);
                g.setColor(Color.black);
                g.drawRect(X, Y, W, H);
                if (View3D) {
                    xCoord = new int[]{
                                X,
                                X + 5,
                                X + W + 5,
                                X + W,
                                X
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                Y - 5,
                                Y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                    xCoord = new int[]{
                                X + W,
                                X + W + 5,
                                X + W + 5,
                                x + W,
                                X + W
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                y - 5,
                                y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
        } // switch


    }

    /**
     * Hint above a non-negative vertical bar: a white 20-pixel leader goes up from (x, y), and a
     * box sized to the text plus padding sits on top of it. The box is filled only when
     * HintsTransparent is false.
     */
    private void drawBarHints(Graphics g, int x, int y, String s) {
        g.setColor(Color.white);
        g.drawLine(x, y, x, y - 20);
        g.setFont(HintsFont.getFont());
        fm = this.getFontMetrics(HintsFont.getFont());
        //first count the size of the rectangle
        int w = fm.stringWidth(s);
        int h = fm.getHeight();
        int X = x - w / 2 - 2;
        int Y = y - h - 22;
        if (!HintsTransparent) {
            g.setColor(hintBGColor);
            g.fillRect(X, Y, w + 8, h + 2);
        }
        g.setColor(Color.black);
        g.drawRect(X, Y, w + 8, h + 2);
        g.setColor(hintFontColor);
        // The baseline is 24 pixels above the anchor, inside the box whose top is h + 22 pixels
        // above it.
        g.drawString(s, X + 4, y - 24);
        if (HintsFont.getUnderline()) {
            g.drawLine(X + 4, y - 24, X + 4 + w, y - 24);
        }
        if (HintsFont.getStrikethrough()) {
            g.drawLine(X + 4, y - 24 - fm.getAscent() / 3, X + w, y - 24 - fm.getAscent() / 3);
        }
    }

  /**
   * Draws vertical bars according to BarLayout, centred on their x value at zeroX + x * averXNum.
   * Layout 0 draws only series num, at width barWidth0. Layouts 1 and 2 draw every series in
   * first[1], which is why makeChart calls this once for the first non-empty bar series and skips
   * the rest.
   */
  private void drawBarLayout(Graphics g, int num) {

        double[] xvalue;
        double[] yvalue;
        Color[] tempColor;
        String[] templabel;
        double nextx1;
        int x,y,w,h;
        int num0;
        // The side-by-side layout splits this total width among the series.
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
               // Centred on the x value by shifting left half the bar width.
               x = zeroX+ (int)(averXNum*nextx1) - (int)(barWidth0*0.5);
               y = zeroY;
               // The height uses the value's magnitude; a negative value moves the bar's base to
               // zeroY + h, so the bar hangs below zero.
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
                 // Styles 0, 2 and 6 have a 3D top face, so their hint anchor is lifted 3 pixels
                 // and moved 3 to the right to clear it.
                 if (View3D && (BarStyle==0||BarStyle==2||BarStyle==6)) {
                   if (yvalue[j]>=0) {
                     drawBarHints(g,x+(int)(w*0.5 +3),y-h-3,templabel[j]);
                   } else {
                     drawItBarHints(g,x+(int)(w*0.5 ),y-3,templabel[j]);
                   }
                 } else {
                   if (yvalue[j]>=0) {
                     drawBarHints(g,x+(int) (w*0.5),y-h,templabel[j]);
                   } else {
                     drawItBarHints(g,x+(int) (w*0.5),y,templabel[j]);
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
             // Each series gets an equal share of the width; empty series are counted too.
             w = barWidth / countNum;
             int fnum = 0;
             mynext = first[1];
             while(mynext!=null) {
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
                  // Places series fnum (counted from 1) next to each other around the x value.
                  // Example with 2 series, total width 20 and w 10: series 1 is shifted by 10 * (1
                  // - 1 + 1) = 10 and spans x - 10 to x, and series 2 is shifted by 0 and spans x
                  // to x + 10.
                  x = zeroX+ (int)(averXNum*nextx1) - (int)( w*(0.5*countNum-fnum+1)) ;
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
                             drawBarHints(g,x+(int)(w*0.5 +3),y-h-3,templabel[j]);
                           } else {
                             drawItBarHints(g,x+(int)(w*0.5 ),y-3,templabel[j]);
                           }
                         } else {
                           if (yvalue[j]>=0) {
                             drawBarHints(g,x+(int) (w*0.5),y-h,templabel[j]);
                           } else {
                             drawItBarHints(g,x+(int) (w*0.5),y,templabel[j]);
                           }
                         }
                       }
                }

                mynext = mynext.next;
             }
            break;
          // Stacked layout, drawn in two passes. The first pass draws only negative bars; the
          // second draws only non-negative bars and all hints, so positive bars are painted after
          // negative ones.
          case 2:
            // stacked
               mynext = first[1];

               countNum = 0;
               while(mynext!=null) {
                 countNum +=1;
                 mynext = mynext.next;
               }

              int[] eachBarNum = getEachBarNum();
              int totalNum = 0;
              Vector preDatavector = new Vector();
              mynext = first[1];
              fnum = -1;
              totalNum +=eachBarNum[0];
              int wtotal =0;
              wtotal = barWidth;
              // Per-series widths from getEachBarWidth, indexed by each series' place in first[1].
              int[] eachw = getEachBarWidth();
              while(mynext!=null) {
                num0 = mynext.datapos;
                currentPos = mynext.datapos;
                xvalue = getXValue(num0);
                yvalue = getYValue(num0);
                tempColor = getEachColor(num0);
                fnum += 1;
                w  = eachw[fnum];
                // Collects the top edge (y - h) of each bar, so the next series can stack on it.
                Vector movedataVector  = new Vector();


               // An empty series resets the stack, so the series after it starts again from zero.
               if (((SaveData) data.elementAt(currentPos)).num==0){
                 preDatavector = movedataVector;
                 mynext = mynext.next;
                 totalNum -= eachBarNum[fnum];
                 continue;
               }

               for (int j=0;j<xvalue.length;j++) {
                    nextx1 = xvalue[j];
                    x = zeroX+ (int)(averXNum*nextx1) - (int)( w*0.5) ;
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
                         // A non-negative value stacks on the previous series' top at the same
                         // position, and positions past the previous series' end start from zeroY.
                         // Negative values always hang from zero and do not stack. Example, 10
                         // then 5 with averYNum 2: the first bar spans zeroY - 20 to zeroY and the
                         // second zeroY - 30 to zeroY - 20.
                         y = ((Integer) preDatavector.elementAt(j)).intValue();
                       }

                       isDown = false;
                     } else {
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
             totalNum -= eachBarNum[fnum];
          }

          // second draw top

          Vector movedataVector  = new Vector();
          // The second pass starts again from an empty stack and recomputes the same positions.
          preDatavector = movedataVector;
          mynext = first[1];
          fnum = -1;
          wtotal = barWidth;
          totalNum +=eachBarNum[0];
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
              totalNum -= eachBarNum[fnum];
              continue;
            }

            for (int j=0;j<xvalue.length;j++) {
               nextx1 = xvalue[j];
               x = zeroX+ (int)(averXNum*nextx1) - (int)( w*0.5) ;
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

              if (yvalue[j]>=0) {
                 drawBar(g,x,y,w,h,tempColor[j]);
              }

              // 画标志文字
              if (hintsArr[currentPos]==1) {
                if (View3D && (BarStyle==0||BarStyle==2||BarStyle==6)) {
                  if (yvalue[j]>=0) {
                    drawBarHints(g,x+(int)(w*0.5 +3),y-h-3,templabel[j]);
                  } else {
                    drawItBarHints(g,x+(int)(w*0.5 ),y-3,templabel[j]);
                  }
                } else {
                  if (yvalue[j]>=0) {
                    drawBarHints(g,x+(int) (w*0.5),y-h,templabel[j]);
                  } else {
                    drawItBarHints(g,x+(int) (w*0.5),y,templabel[j]);
                  }
                }
              }

            }
            preDatavector = movedataVector;
            mynext = mynext.next;
            totalNum -= eachBarNum[fnum];
          }
          break;
    }
  }

  // 画蜡烛
  private void drawCandle(Graphics g, int x, int openY, int highY, int lowY, int closeY) {
     // The wick runs from highY to lowY. The body spans openY to closeY.
     g.setColor(Color.black);
     // The wick runs the full high-to-low height; the body is drawn over it.
     g.drawLine(x,highY,x,lowY);
     // Screen y grows downward, so openY <= closeY means the opening price is at or above the
     // close. Such candles get a red body and rising ones a white body; bodies are 4 pixels wide,
     // centred on x.
     if (openY<=closeY) {
       int dx = x-2;
       int dy = openY;
       int dw = 4;
       int dh = 1;
       // When openY equals closeY, the body keeps a height of 1 so the candle still shows.
       if (openY<closeY) dh = Math.abs(closeY-openY);
       g.setColor(Color.red);
       g.fillRect(dx,dy,dw,dh);
       g.setColor(Color.black);
       g.drawRect(dx,dy,dw,dh);
     } else {
       int dx = x-2;
       int dy = closeY;
       int dw = 4;
       int dh = Math.abs(openY-closeY);
       g.setColor(Color.white);
       g.fillRect(dx,dy,dw,dh);
       g.setColor(Color.black);
       g.drawRect(dx,dy,dw,dh);
     }
  }

// 绘制 Horizontal 的数据标签
  private void drawCandleHLabel(Graphics g) {
          // Labels the horizontal axis from series 0's labels, one label every skip candles, each
          // centred on its candle after the toVZeroW offset. tempx0 holds the right edge of the
          // last drawn label plus 3 pixels, so a label centred at or before it is skipped.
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
          // Labels are taken every XIncrement entries, at least every one.
          int skip = Math.max(1, (int)XIncrement);
          for (int j=0;j*skip*averXNum<baseW;j=j+1) {
            if (j*skip>=xLabel.length) break;
            xtemp = j*skip;
            k = baseX+virmyWidth + (int)(xtemp*averXNum);
            y = baseY;
            if (tempx0<k) {
              g.setColor(Color.black);
              g.drawLine(k,y,k,y+3);
              tempstr = xLabel[j*skip];
              fm = getFontMetrics(AxisHorizFont.getFont());
              tempw = fm.stringWidth(tempstr);
              temph = fm.getHeight();
              g.setColor(horizColor);
              g.drawString(tempstr,k-(int)(tempw*0.5),y+temph+3);
              tempx0 = k+(int) (tempw*0.5 + 3);

               if (xIsShowing && (((j+1)*XIncrement*averXNum+averXNum<baseW))) {
                // Quarter-step minor ticks, scaled by the number of label slots since the last
                // drawn label (j - prenum).
                int midx = (int) ( (j-prenum)*XIncrement*averXNum/4 +0.5);
                  for (int jj=1;jj<4;jj++) {
                    int m1 = k+midx*jj;
                    int m2 = y;
                    if (m1>baseX+baseW) break;
                    g.drawLine(m1,m2,m1,m2+2);
                  }
               }

              if (AxisHorizFont.getUnderline()) {
                g.setColor(horizColor);
                g.drawLine(k-(int)(tempw*0.5),y+temph+3,k+(int)(tempw*0.5),y+temph+3);
              }
              if (AxisHorizFont.getStrikethrough()) {
                g.setColor(horizColor);
                g.drawLine(k-(int)(tempw*0.5),y+temph+3-temph/4,k+tempw/2,y+temph+3-temph/4);
              }

              int x1 = k+axisWidth;
              int y1 = y-axisWidth;

              // Grid line: a short diagonal to the back wall, then 3-pixel dashes every 6 pixels
              // up to the wall's top, and a closing dash there.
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
          // Labels every candle of series 0 with the given strings, centred at (j - xmin) *
          // averXNum from the zero offset. A label is skipped unless its left edge lies more than
          // 3 pixels past the previous label's right edge.
          int tempx0 = -1;
          int prenum = -1;
          int y;
          int temph, tempw;
          int k;
          int k4;

       int virmyWidth = toVZeroW();

          SaveData data1 = (SaveData) data.elementAt (0);
          for (int j=0;j<data1.num;j++) {
            Double index = new Double(j);
            fm = getFontMetrics(AxisHorizFont.getFont());
            tempw = fm.stringWidth(xLabel[j]);
            temph = fm.getHeight();
            k = baseX+virmyWidth + (int)((index.doubleValue()-xmin)*averXNum)-(int)(tempw*0.5);
            y = baseY+temph+5;
            k4 = k+tempw;
            if (tempx0<k-3) {
              g.setColor(Color.black);
              g.drawLine(k+(int)(tempw*0.5),baseY,k+(int)(tempw*0.5),baseY+3);
              g.setColor(horizColor);
              g.drawString(xLabel[j],k,y);
              tempx0 = k4;

               // No minor ticks after the last candle.
               if (xIsShowing && j<data1.num-1) {
                 int midx = (int) ( (j-prenum)*averXNum/4 +0.5);

                 for (int jj=1;jj<4;jj++) {
                  int m1 = k+(int)(tempw*0.5)+midx*jj;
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

              int x1 = k+axisWidth+(int)(tempw*0.5);
              int y1 = baseY-axisWidth;

              if (AxisGridLines) {
                g.setColor(gridColor);
                 g.drawLine(k+(int)(tempw*0.5),baseY,x1,y1);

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
   * Fills part of an elliptical pie by sweeping x offsets from startx to endx around the centre
   * (cx, cy), filling a one-pixel-wide triangle from the centre to each pair of edge points. isTop
   * picks the upper half, and false the lower half. With View3D, edge points at or below the
   * centre also get a side wall v pixels deep.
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

    for (int j = xstart; j<=xend;j++) {
      int tempx1 = j;
      int tempy1  = 0;
        if (isTop) {
        // Ellipse height at offset x: sqrt((a*b)^2 - (b*x)^2) / a. Example with a 100, b 50, x 60:
        // sqrt(25,000,000 - 9,000,000) / 100 = 40. When x exceeds a, the root is NaN and the int
        // cast gives 0.
        tempy1 = (int) Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx1,2))/Math.pow(rodx,2))  ;
      } else
        tempy1 = -(int)Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx1,2))/Math.pow(rodx,2));

      int tx1 = cxt+tempx1;
      int ty1 = cyt-tempy1;


      int tempx2 = j+1;
      int tempy2 = 0;
      if (isTop) {
        tempy2 = (int)Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx2,2))/Math.pow(rodx,2))  ;
      } else
        tempy2 = -(int)Math.sqrt((Math.pow(rodx*rody,2) - Math.pow(rody*tempx2,2))/Math.pow(rodx,2));
      int tx2 = cxt+tempx2;
      int ty2 = cyt-tempy2;

      if (View3D) {
        // Only edge points level with or below the centre show a wall, which is the front of the
        // 3D pie.
        if (ty1>=cyt||ty2>=cyt) {
          int[] wallX = {tx1,tx2,tx2,tx1,tx1};
          int[] wallY = {ty1,ty2,ty2+v,ty1+v,ty1};
          g.setColor(tempColor);
          g.fillPolygon(wallX,wallY,wallX.length);
          g.setColor(Color.black);
          g.drawLine(tx1,ty1+v,tx2,ty2+v);
          g.drawLine(tx1,ty1+v+1,tx2,ty2+v+1);
          // The slice's two ends get vertical edge lines down the wall.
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
        // At the end offset a black radius closes the slice edge, and the thin filled triangle
        // thickens it.
        g.setColor(Color.black);

        g.drawLine(cx,cy,tx1,ty1);
        int[] x00 = {cx,tx1-1,tx1+1,cx};
        int[] y00 = {cy,ty1-1,ty1+1,cy};

        g.fillPolygon(x00, y00,x00.length);
      }
   }
 }


  /**
   * Draws a polyline through the pixel points; with View3D each segment becomes a ribbon 5 pixels
   * deep. Segment i uses mutiColor[i + 1], the color of its right-hand point.
   */
  private void drawChartLine(Graphics g, int[] xValue, int[] yValue, Color[] mutiColor) {
        int depth = 5;

        if (View3D) {
          for (int i=0;i<xValue.length-1;i++) {
            int[] x = new int[5];
            int[] y = new int[5];
            x[0] = xValue[i];
            x[1] = xValue[i] + depth;
            x[2] = xValue[i+1] + depth;
            x[3] = xValue[i+1];
            x[4] = xValue[i];

            y[0] = yValue[i];
            y[1] = yValue[i] - depth;
            y[2] = yValue[i+1] - depth;
            y[3] = yValue[i+1];
            y[4] = yValue[i];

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

/**
 * Draws one pie series, in which slice i covers values[i] / total of 360 degrees,
 * counter-clockwise from the right edge. Angles map to x offsets linearly, with xnum = radius / 90
 * pixels per degree, so 0 lands on the right edge, 90 at the centre and 180 at the left edge.
 * Angles above 180 use 360 - angle on the lower half.
 */
private void drawChartPie(Graphics g, double[] values, Color[] colors, String[] templables) {

    // Room for hints: the widest label on each side and a line of text above and below, or none
    // when this series' hints are off.
    fm = getFontMetrics(HintsFont.getFont());
    int maxLength =0;
    for (int i=0;i<templables.length;i++){
      int templen = fm.stringWidth(templables[i]);
      if (maxLength<templen)maxLength = templen;
    }

    int[] angle = new int[values.length];
    int startangle = 0;
    int endangle;
    double totalValue=0;

    for (int i=0;i<values.length;i++){
      // The full values are summed, as the slice angles below use the full values too.
      totalValue +=values[i];
    }

    int textHeight = fm.getHeight()+10;
    if (hintsArr[currentPos]==0) {
      maxLength = 0;
      textHeight = 0;
    }

    int asum = 0;
    if (View3D) {
      // 35 pixels are kept below the ellipse for the 3D side wall, which drawChartArc makes 30
      // pixels deep.
      asum  = 35;
    }

    int x0 = topX+maxLength+10;
    int y0 = topY+textHeight+10;
    int w = baseW-2*(maxLength+5);
    int h = baseH-2*(textHeight+5)-asum;

    int cx0 = x0+(int)(w*0.5);
    int cy0 = y0+(int)(h*0.5);
    int radion_width = (int)(w*0.5);
    int radion_height = (int)(h*0.5);

    double xnum = (double) (radion_width)/90;

    for(int i=0;i<values.length;i++) {
        int wnum = 0;
        int hnum = 0;
        // Angles are rounded to whole degrees, and the last slice is forced to end at 360 so
        // rounding cannot leave a gap. Example, values 1, 1, 1: 120 degrees each, ending at 120,
        // 240 and 360.
        angle[i] = (int)(values[i]*360/totalValue+0.5);
        endangle = startangle + angle[i];
        if (i == values.length-1) endangle = 360;

        int halfangle = (int)(startangle +angle[i]*0.5);

        // The slice lies entirely in the upper half.
        if (startangle<=180&&endangle<=180) {
          int tempx1 = radion_width-(int)(xnum*endangle);
          int tempx2 = radion_width-(int)(xnum*startangle);
          wnum = (int)((tempx1+tempx2)*0.5);
          drawChartArc(g,tempx1, tempx2,radion_width,radion_height,cx0,cy0,colors[i],true);
        } else
        if (startangle<=180&&endangle<=360 && endangle >180){
          int tempx1 = -radion_width;
          int tempx2 = radion_width-(int)(xnum*startangle);
          drawChartArc(g,tempx1, tempx2,radion_width,radion_height,cx0,cy0,colors[i],true);
          int tempx3 = -radion_width;
          int tempx4 = radion_width-(int)(xnum*(360-endangle));
          wnum = -radion_width + (int)((tempx2+tempx4)*0.5);
          wnum = (int)(wnum*0.5);
          drawChartArc(g,tempx3, tempx4,radion_width,radion_height,cx0,cy0,colors[i],false);
        } else
        if (startangle>180&&endangle<=360 && endangle >180){
          int tempx1 = radion_width-(int)(xnum*(360-startangle));
          int tempx2 = radion_width-(int)(xnum*(360-endangle));

          wnum = (int)((tempx1+tempx2)*0.5);
          drawChartArc(g,tempx1, tempx2,radion_width,radion_height,cx0,cy0,colors[i],false);
        }
        startangle = endangle;

        // draw hints
       drawPieHints(g,wnum,halfangle,templables[i],cx0,cy0,radion_width, radion_height);
     } // over for

    // The outline is drawn twice, one pixel apart, for a thicker edge.
    g.setColor(Color.black);
    g.drawOval(x0,y0,w,h);
    g.drawOval(x0+1,y0+1,w-2,h-2);
  }

    /**
     * Draws one horizontal bar from (xpos, ypos), barX long and barwidth thick. With View3D,
     * darker top and right faces 5 pixels deep are added. Negative bars arrive with xpos already
     * moved left by their length.
     */
    private void drawHBar( Graphics g, int xpos, int ypos, int bar, int barwidth, Color color ) {
        // bar drawing
        int xPos = xpos,
            yPos = ypos,
            barX = bar,
            barW = barwidth;
    
        g.setColor( color );
        g.fillRect( xPos, yPos, barX, barW );
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, barX, barW );
    
        if ( View3D ) {
      
            // Top 
            int[] x = { xPos, xPos+5, xPos+5+barX, xPos+barX, xPos };
            int[] y = { yPos, yPos-5, yPos-5,      yPos,      yPos };
            g.setColor( color.darker() );
            g.fillPolygon( x, y, x.length );
            g.setColor( Color.black );
            g.drawPolygon( x, y, x.length );
      
            // Side 
            int[] vx = { xPos+barX, xPos+5+barX, xPos+5+barX, xPos+barX, xPos+barX };
            int[] vy = { yPos,      yPos-5,      yPos-5+barW, yPos+barW, yPos       };
            g.setColor( color.darker() );
            g.fillPolygon( vx, vy, vx.length );
            g.setColor( Color.black );
            g.drawPolygon( vx, vy, vx.length );
      
        }

    }

    /**
     * Hint to the right of a non-negative horizontal bar: a white 20-pixel leader, then a box
     * vertically centred on the anchor.
     */
    private void drawHBarHints( Graphics g, int xpos, int ypos, String hintsStr ) {
 
        int xPos = xpos, yPos = ypos;
 
        int slen, hsize;
 
        // draw a line to yPos
        g.setColor( Color.white );
        g.drawLine( xPos, yPos, xPos+20, yPos );
 
        // set font
        g.setFont( HintsFont.getFont() );
        fm = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr );
        hsize = fm.getHeight();
        xPos += 20;
        yPos -= (int)(hsize * .5);

        // draw a rectangle
        if ( HintsTransparent == false ) {
            g.setColor( hintBGColor );
            g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
        }
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );
 
        // draw hint text
        g.setColor( hintFontColor );
        g.drawString( hintsStr, xPos+4, ypos+(int)(hsize*.5)-2 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2, xPos+2+slen,   ypos+(int)(hsize*.5)-2 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2-fm.getAscent()/3, 
                                    xPos+slen,   ypos+(int)(hsize*.5)-2-fm.getAscent()/3 );
    
    }

    /**
     * Horizontal counterpart of drawBarLayout. The bar length comes from the y values (row 1) and
     * the position on the vertical axis from the x values (row 0), so xPos holds row 1 and yPos
     * holds row 0. Layout 0 draws series pos only, while layouts 1 and 2 draw every series in
     * first[2].
     */
    private void drawHBarLayout( Graphics g, int pos ){
    
        int[]      eachHBarNum;
        int[]      eachHBarWidth;
    
        double[]   xPos;
        double[]   yPos;
        Color[]    cr;
        String[]   hintsStr;  

        int barW = getHBarWidth();
    
        switch ( BarLayout ) {
            case 0: // Deep
                xPos     = getYValue(pos);
                yPos   	 = getXValue(pos);
                cr       = getEachColor(pos);
                hintsStr = getLabel(pos);
                for (int j = 0; j < xPos.length; j++) {
                    int barH   = (int)(Math.abs(xPos[j]) * averXNum);
                    int barW0  = hbarWidth0;
                    // Centred vertically on the category position, which rises as the x value
                    // grows.
                    int y = hzeroY - (int)(yPos[j] * averYNum) - (int)(barW0 * .5);
                    int x = 0;
                    if (xPos[j] >= 0) { x = hzeroX;        }
                    else              { x = hzeroX - barH; }
                    drawHBar(g, x, y, barH, barW0, cr[j]);
                    if (hintsArr[pos] == 1) {
                        if (View3D && (BarStyle == 0 || BarStyle == 2 || BarStyle == 6)) {
                            if (xPos[j] >= 0) { drawHBarHints(g, x+barH+3, y+(int)(barW0*.5-3), hintsStr[j]);      }
                            else              { drawItHBarHints(g, x,      y+(int)(barW0*.5),   hintsStr[j]);      }
                        } else {
                            if (xPos[j] >= 0) { drawHBarHints(g, x+barH, y+(int)(barW0*.5), hintsStr[j]); } 
                            else              { drawItHBarHints(g, x,      y+(int)(barW0*.5), hintsStr[j]); }
                        }
                    }
                }
                break;
            case 1: { // Cluster 
                int tnum = 0;
                NextType e = first[2]; // dataPos
                while ( e != null ) {
                    tnum++;
                    e = e.next;
                }
                // Each series gets an equal share of the total thickness.
                int barWidth = barW/tnum;
 
                int j = 0;
                e = first[2];
                while ( e != null ) {
                    j++;
                    int select = e.datapos;
                    currentPos = e.datapos;
                    if (((SaveData)data.elementAt(currentPos)).num != 0) { 
    
                        xPos   	 = getYValue(select);
                        yPos   	 = getXValue(select);
                        cr       = getEachColor(select);
                        hintsStr = getLabel(select);
    
                        for (int k = 0; k < xPos.length; k++) { 
    
                            //draw a bar
                            int hy;
                            // Offsets series j (counted from 1) by (tnum / 2 - j) bar widths from
                            // the centre. Example with 2 series of width 10: series 1 starts at
                            // the centre and lies below it, and series 2 starts 10 pixels above it
                            // and ends at the centre.
                            hy = hzeroY - (int)(yPos[k] * averYNum) + (int)((tnum*.5-j)*barWidth);
                            int barH   = (int)(Math.abs(xPos[k]) * averXNum);
                            int barW0  = barWidth;
                            int x=0;
                            if (xPos[k] >= 0) { x = hzeroX;        }
                            else              { x = hzeroX - barH; }
                       
                            drawHBar( g, x, hy, barH, barW0, cr[k] );
                 
                            //draw hints
                            if (hintsArr[currentPos] == 1) {
                                if (View3D && (BarStyle == 0 || BarStyle == 2 || BarStyle == 6)) {
                                    if (xPos[k] >= 0) { drawHBarHints(g, x+barH+3, hy+(int)(barW0*.5-3), hintsStr[k]);      }
                                    else              { drawItHBarHints(g, x,      hy+(int)(barW0*.5),   hintsStr[k]);      }
                                } else {
                                    if (xPos[k] >= 0) { drawHBarHints(g, x+barH, hy+(int)(barW0*.5), hintsStr[k]); } 
                                    else              { drawItHBarHints(g, x,      hy+(int)(barW0*.5), hintsStr[k]); }
                                }
                            }
   
                        } // for (int k = 0; k < xPos.length; k++) { 
    
                    } // end if (((SaveData)data.elementAt(currentPos)).num != 0)
                    e = e.next;
                } // end while ( e != null )
           
                break;
            }
            // Stacked, in two passes like drawBarLayout: negative bars first, then non-negative
            // bars with all hints. exV holds each position's right end (hx + barH) from the
            // previous series, so the next non-negative bar starts there.
            case 2: { // Stack 
 
                int t_num = 0;
                NextType e = first[2]; // dataPos
                while ( e != null ) {
                    t_num++;
                    e = e.next;
                }
 
                int fstNum = 0;

                eachHBarNum   = getEachHBarNum();
                Vector   exV  = new Vector();
                e      = first[2];
                barW   = barW;
                int count = -1;
                fstNum    = eachHBarNum[0];
    
                eachHBarWidth = getEachHBarWidth();
    
                while ( e != null ) {
                    int select = e.datapos;
                    currentPos = e.datapos;
                    xPos       = getYValue(select);
                    yPos       = getXValue(select);
                    cr         = getEachColor(select);
                    count++;
                    int barWidth = eachHBarWidth[count];
                    Vector exVTmp = new Vector();
                    if (((SaveData)data.elementAt(currentPos)).num != 0) {
                        for (int j = 0; j < xPos.length; j++) {
      
                            int hy;
                            hy = hzeroY - (int)(yPos[j] * averYNum) - (int)(barWidth * .5);
                            int barH   = (int)(Math.abs(xPos[j]) * averXNum);
                            int barW0  = barWidth;

                            int hx = hzeroX;
                            if (count == 0) { 
                                if (xPos[j] >= 0) {  hx = hzeroX; }
                                else              {  hx = hzeroX - barH; }
                            } else if (count > 0) {
                                if (xPos[j] >= 0) {  
                                    if (j >= exV.size()) { hx = hzeroX; }
                                    else                 { hx = ((Integer)exV.elementAt(j)).intValue(); }
                                }
                                else { hx = hzeroX - barH; }
                            }          
                            // Every position records its end, including negatives, so the next
                            // series stacks on hzeroX - barH + barH = hzeroX after a negative bar.
                            exVTmp.addElement(new Integer(hx+barH));

                            if (xPos[j] < 0) {
                                drawHBar( g, hx, hy, barH, barW0, cr[j] );
                            }  

                        }
                    }
                    e = e.next;
                    exV = exVTmp;
                    fstNum = eachHBarNum[count];
                }
 
                count = -1;
                exV  = new Vector();
                e    = first[2];
                currentPos = pos;
                fstNum   = eachHBarNum[0];
                while ( e != null ) {
                    int select = e.datapos;
                    currentPos = e.datapos;
    
                    xPos = getYValue(select);
                    yPos = getXValue(select);
                    cr   = getEachColor(select);
    
                    hintsStr = getLabel(select);
    
                    count++;
                    int barWidth = eachHBarWidth[count];
                    Vector exVTmp = new Vector();
                    if (((SaveData)data.elementAt(currentPos)).num != 0) {
                        for (int j = 0; j < xPos.length; j++) {
  
                            int hy;
                            hy = hzeroY - (int)(yPos[j] * averYNum) - (int)(barWidth * .5);
                            int barH   = (int)(Math.abs(xPos[j]) * averXNum);
                            int barW0  = barWidth;
  
                            int hx = hzeroX;
                            if (count == 0) { 
                                if (xPos[j] >= 0) {  hx = hzeroX; }
                                else              {  hx = hzeroX - barH; }
                            } else if (count > 0) {
                                if (xPos[j] >= 0) {  
                                    if (j >= exV.size()) { hx = hzeroX; }
                                    else                 { hx = ((Integer)exV.elementAt(j)).intValue(); }
                                }
                                else { hx = hzeroX - barH; }
                            }          
                            exVTmp.addElement(new Integer(hx+barH));

                            if (xPos[j] >= 0) {
                                drawHBar(g, hx, hy, barH, barW0, cr[j]);      
                            }

                            if (hintsArr[currentPos] == 1) {
                                if (View3D && (BarStyle == 0 || BarStyle == 2 || BarStyle == 6)) {
                                    if (xPos[j] >= 0) {
                                        drawHBarHints(g, hx+barH+3, hy+(int)(barW0*.5-3), hintsStr[j]);      
                                    } else { drawItHBarHints(g, hx, hy+(int)(barW0*.5), hintsStr[j]);      }
                                } else {
                                    if (xPos[j] >= 0) {
                                        drawHBarHints(g, hx+barH, hy+(int)(barW0*.5), hintsStr[j]); 
                                    } else { drawItHBarHints(g, hx, hy+(int)(barW0*.5), hintsStr[j]); }
                                }
                            }
  
                        } // for (int j = 0; j < xPos.length; j++) {
                    }
                    e = e.next;
                    exV = exVTmp;
                    fstNum = eachHBarNum[count];
                }
    
                break;
            }
            default:
                break;
        } // end switch ( BarLayout ) {
 
    }

    /**
     * Numeric horizontal labels: one every XIncrement from xmin, starting at the toVZeroW offset,
     * for as long as the position stays inside baseW.
     */
    private void drawHLabel2( Graphics g ){
    
        int zeroW = toVZeroW();

        int num, tmpw = -1;
        String str, vStr;
        double value;
    
        num = 0;
        while (true) {
            int px = baseX + zeroW + (int) ( num * XIncrement * averXNum );
            int py = baseY;
 
            if ( zeroW + num * XIncrement * averXNum >= baseW ) break;
      
            g.setColor( Color.black );
            g.drawLine( px, py, px, py+3 );
 
            // Minor ticks divide one step into quarters and are drawn only when the whole next
            // step still fits inside baseW. Example: 40 pixels per step gives tickStep 10 and ticks at
            // +10, +20 and +30.
            if ( (xIsShowing == true )&&
                 (((num+1) * XIncrement * averXNum) <= baseW)) {
                int tickStep = (int)( (XIncrement * averXNum) / 4 + .5 );
                for ( int j = 1; j < 4; j++ ) {
                    int pxx = px + tickStep * j,
                        pyy = py;
                    if (pxx > baseX+baseW ) break;
                    g.drawLine(pxx, pyy, pxx, pyy+2 );
                }
            }
      
            // Values are cut to three decimals and a lone ".0" is dropped: 0.33333 gives "0.333",
            // 3.0 gives "3", and 2.5 stays "2.5".
            value = xmin + num * XIncrement;
            vStr  = plainText(value);
       
            String v = vStr;
            int index = vStr.indexOf( '.', 0 );
          
            if ( (index != -1) && ( vStr.length() > index+4 ) ) {
                    v = vStr.substring( 0, index+4 );
            }
          
            if ( (index != -1) && ( vStr.length() == index+2 ) ) {
                if ( vStr.charAt( index+1 ) == '0' ) {
                    v = vStr.substring( 0, index );
                }
            }

            fm  = getFontMetrics( AxisHorizFont.getFont() );
            int slen  = fm.stringWidth( v );
            int hsize = fm.getHeight();
      
            g.setColor( horizColor );
            // A label is skipped when it would start before the right end of the previous label
            // drawn.
            if ( tmpw < px ) {
                g.drawString( v, px-2, py+hsize+3);
                tmpw  = px + slen; 
            
                if ( AxisHorizFont.getUnderline() == true ){
                    g.setColor( horizColor );
                    g.drawLine( px-2, py+hsize+3, px-2+slen, py+hsize+3 );
                }
      
                if ( AxisHorizFont.getStrikethrough() == true ){
                    g.setColor( horizColor );
                    g.drawLine( px-2, py+hsize+3-(hsize/4), 
                                        px-2+slen, py+hsize+3-(hsize/4) );
                }
            }
 
            // Grid line: a diagonal to the back wall, then 3-pixel dashes every 6 pixels up to its
            // top.
            int px2 = px + axisWidth;
            int py2 = py - axisWidth;
      
            if ( AxisGridLines == true ) {
                g.setColor( gridColor );
                g.drawLine(px, py, px2, py2); 
                for (; py2 > topY-axisWidth+3; py2 -= 6) {
                    g.drawLine(px2, py2, px2, py2-3);
                }
                g.drawLine(px2, topY-axisWidth, px2, topY-axisWidth+3);
            }
      
            num++;
        }
 
    }

    /**
     * Draws one label per data point at its x value, using the strings in axl. Each label is
     * centred on its value and skipped when it would overlap the last one drawn.
     */
    private void drawHLabel3( Graphics g, double[] xl, String[] axl ){
    
        double[] sorted = new double[xl.length];
        for (int i = 0; i < xl.length; i++) {
            sorted[i] = xl[i];
        }
        // Bubble sort of a copy, so xl keeps the order that matches the axl labels. sorted is used
        // only to place the minor ticks.
        for ( int j=0; j < sorted.length; j++ ) {  
            for ( int k=0; k < sorted.length-j-1; k++ ) {
                if ( sorted[k]>sorted[k+1] ) { double tmp = sorted[k];
                                       sorted[k] = sorted[k+1]; 
                                       sorted[k+1] = tmp; } } }
       
        double value;
        int px, py, py2, slen, lstP = -1, lPP = -1;
       
        int lpp = 0;
        int zeroW = toVZeroW();
      
        for ( int j = 0; j < xl.length; j++ ) {
       
            value = xl[j];
            fm        = getFontMetrics( AxisHorizFont.getFont() );
            slen      = fm.stringWidth( axl[j] );
            int hsize = fm.getHeight();
    
            px = baseX + zeroW + (int)( (value-xmin)*averXNum )-(int)(slen*.5);
            py = baseY + fm.getAscent() + 4;
                  
            // Accepts a label that starts more than 3 pixels past the previous label's right end,
            // or one that ends more than 3 pixels before its left end, which covers values given
            // in descending order.
            if ( (lstP < px-3)||(px+slen+3 < lPP) ){
    
                //axis
                g.setColor( Color.black );
                g.drawLine(px+slen/2, baseY, px+slen/2, baseY+3);
                py2 = baseY;
                // Minor ticks run leftwards from sorted[j] toward sorted[lpp], the sorted value at
                // the last drawn label, in quarters of the distance between them.
                int tx  = baseX + zeroW + (int)( (sorted[j]-xmin)
                                                 *averXNum + .5 );
                if ( xIsShowing == true ) {
                    double d = sorted[j];
                    double d2 = sorted[lpp];
                    int tickStep = (int)
                        Math.abs( (d2-d) * averXNum / 4 + .5 );
                    for ( int l = 1; l < 4; l++ ) {
                        int pxx = tx-tickStep*l, pyy = py2;
                        g.drawLine(pxx, pyy, pxx, pyy+2 );
                    }
                }
                lpp = j;  
           
                //draw the label 
                g.setColor( horizColor );
                g.drawString( axl[j],px, py);
                lstP = px + slen;
                lPP  = px - 3;  
       
                if ( AxisHorizFont.getUnderline() == true ) 
                    g.drawLine(px, py+1, px+slen, py+1 );
       
                if ( AxisHorizFont.getStrikethrough() == true ) 
                    g.drawLine( px, py-hsize/5-1, 
                                px+slen, py-hsize/5-1 );
 
                //axis grid
                int px2 = px + axisWidth + slen/2;
                int py3 = baseY-axisWidth;
                if ( AxisGridLines == true ) {
                    g.setColor( gridColor );
                    g.drawLine( px+slen/2, baseY, px2, py3 ); 
                    for (; py3 > topY-axisWidth+3; py3 -= 6) {
                        g.drawLine(px2, py3, px2, py3-3);
                    }
                    g.drawLine(px2, topY-axisWidth, px2, topY-axisWidth+3);
                }
            } //if ( (lstP < px-3)||(px+slen+3 < lPP) )
      
        } // for ( int j = 0; j < xl.length; j++ )
  
    }

    // Item Bar Hints
    private void drawItBarHints( Graphics g, int xpos, int ypos, String hintsStr2 ) {
        // Hint below a negative vertical bar: the leader runs 20 pixels down, and the box hangs
        // from its end, centred on x.
        int xPos   = xpos, yPos = ypos;
        int slen, hsize;

        // draw a line to yPos
        g.setColor( Color.white );
        g.drawLine( xPos, yPos, xPos, yPos+20 );

        // set font
        g.setFont( HintsFont.getFont() );
        fm = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr2 );
        hsize = fm.getHeight();
        xPos  = xPos - (int)(slen*.5)-2;
        yPos += 20;

        // draw a rectangle
        if ( HintsTransparent == false ) {
        	g.setColor( hintBGColor );
        	g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
        }
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );

        // draw hint text
        g.setColor( hintFontColor );
        g.drawString( hintsStr2, xPos+4, yPos+hsize-3 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, yPos+hsize-3, 
                        xPos+slen,   yPos+hsize-3 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, yPos+hsize-3-fm.getAscent()/3, 
                        xPos+slen,   yPos+hsize-3-fm.getAscent()/3 );

    }

    // Item Horizontal Bar Hints
    private void drawItHBarHints( Graphics g, int xpos, int ypos, String hintsStr ) {
 
        // Hint to the left of a negative horizontal bar, mirroring drawHBarHints.
        int xPos = xpos, yPos = ypos;
        int slen, hsize;

        // draw a line to yPos
        g.setColor( Color.white );
        g.drawLine( xPos, yPos, xPos-20, yPos );
      
        g.setFont( HintsFont.getFont() );
        fm    = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr );
        hsize = fm.getHeight();
        // The box is placed to the left of the 20-pixel leftward leader line; it is 8 pixels
        // wider than the text, so its right edge meets the line end.
        xPos  = xPos - 20 - slen - 8;
        yPos  = yPos - (int)(hsize*.5);

        // draw a rectangle
        if ( HintsTransparent == false ) {
            g.setColor( hintBGColor );
            g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
        }
        
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );

        // draw hint text
        g.setColor( hintFontColor );
        g.drawString( hintsStr, xPos+4, ypos+(int)(hsize*.5)-2 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2, 
                        xPos+2+slen,   ypos+(int)(hsize*.5)-2 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2-fm.getAscent()/3, 
                        xPos+slen,   ypos+(int)(hsize*.5)-2-fm.getAscent()/3 );
      
    }  

    // Item Hints
    private void drawItHints( Graphics g, int xpos, int ypos, String hintsStr ) {
        // The box is centred horizontally above the point, and its bottom edge lies level with the
        // anchor. It is used for areas, lines, points, candles and polylines.
        int xPos  = xpos, yPos = ypos;
        int slen, hsize;

        // set font
        g.setFont( HintsFont.getFont() );
        fm    = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr );
        hsize = fm.getHeight();
        xPos  = xPos - (int)(slen*.5)-2;
        yPos  = yPos-hsize-2;

        // draw a rectangle
      	if ( HintsTransparent == false ) {
      		g.setColor( hintBGColor );
      		g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
      	}
        
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );

        // draw hint text
        g.setColor( hintFontColor );
        g.drawString( hintsStr, xPos+4, ypos-2 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, ypos-2, 
                        xPos+2+slen,   ypos-2 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, ypos-2-fm.getAscent()/3, 
                        xPos+slen,   ypos-2-fm.getAscent()/3 );
   
    }

	/**
	 * Draws the legend frame with a shadow, plus a color swatch and title for each entry.
	 * Positions 0 and 1 stack the entries in a column whose width comes from getLegendWidth;
	 * positions 2 and 3 put them in one centred row. Entries that do not fit the plot height
	 * (column) or plot width (row) are left out.
	 */
	private void drawLegend(Graphics g, Point origin, String[] titles,
			Color[] colors) {
		// Draw a legend
		int x = origin.x; // угол леганды (левый верхний)
		int y = origin.y;
		int wy;
		int hy;
		int mwx;
		int k;
		int maxHy = 100, maxWy = 20;
		g.setFont(LegendFont.getFont());
		fm = getFontMetrics(LegendFont.getFont());

		switch (LegendPosition) {

		case 0:
		case 1:
			// легенда столбцом

			mwx = -32767; // максимальная ширина надписи.
			for (k = 0; k < titles.length; k++)
				if (mwx < fm.stringWidth(titles[k]))
					mwx = fm.stringWidth(titles[k]);

			hy = fm.getHeight();
			// Swatch height is 90% of the ascent less the leading, and swatch width is half the
			// line height.
			int boxH = (fm.getAscent() - fm.getLeading()) * 9 / 10; // высота «словца».
			wy = hy / 2; // ширина «словца».
			maxWy = getLegendWidth();

			maxHy = hy * titles.length + 4;
			if (maxHy > baseH) {
				// The height is capped to whole lines: with a line height of 15 and baseH 200, 30
				// titles would need 454 pixels and are cut to 200 - 5 + 4 = 199.
				maxHy = baseH - baseH % hy + 4;

			}
			// Рисуем рамку легенды с тенью
			g.setColor(Color.white);
			g.fillRect(x, y, maxWy, maxHy);
			g.setColor(Color.black);
			g.drawRect(x, y, maxWy, maxHy);
			g.fillRect(x + 2, y + maxHy, maxWy, 3);
			g.fillRect(x + maxWy, y + 2, 2, maxHy);

			y += 4; // углы «словцов» (левые верхние)
			x += 5;

			int yBackUp = y;

			for (k = 0; k < titles.length; k++) {

				// Each row is positioned from the saved top, so the x and y changes made for one
				// entry do not carry over to the next.
				y = yBackUp + hy * k + fm.getLeading();

				// строки, не влезающие по высоте, пропускаются
				if (y + hy <= yBackUp + baseH) {

					// Рисуем «словцо» цвета i-го графика
					g.setColor(colors[k]);
					g.fillRect(x, y, wy, boxH);
					g.setColor(Color.black);
					g.drawRect(x, y, wy, boxH);

					// Пишем надпись
					x = x + wy + 5;
					y = y + boxH;

					g.setColor(legFontColor);

					g.drawString(titles[k], x, y);
					if (LegendFont.getUnderline()) {
						g.drawLine(x, y, x + fm.stringWidth(titles[k]) - 3, y);// Подчерк
																				// шрифта
																				// легенды
					}
					if (LegendFont.getStrikethrough()) {
						g.drawLine(x, y - fm.getHeight() / 4, x
								+ fm.stringWidth(titles[k]) - 3, y - fm.getHeight()
								/ 4);// Зачерк шрифта легенды
					}

					x = x - wy - 5;
				}
			}

			break;

		case 2:
		case 3:
			// легенда строкой
			wy = fm.getHeight();
			hy = wy / 2;
			mwx = 5;
			for (k = 0; k < titles.length; k++) {
				// The row width adds each entry's swatch, gaps and text. An entry that would push
				// it past baseW is subtracted again, so the frame counts only the entries that
				// fit.
				mwx += hy + 10 + fm.stringWidth(titles[k]);
				if (mwx > baseW)
					mwx = mwx - hy - 10 - fm.stringWidth(titles[k]);
			}

			// Centres the row frame on the plot width.
			x = x + (baseW - mwx) / 2;

			// Рисуем рамку легенды с тенью
			g.setColor(Color.white);
			g.fillRect(x, y, mwx, fm.getHeight() + 2);
			g.setColor(Color.black);
			g.drawRect(x, y, mwx, fm.getHeight() + 2);
			g.fillRect(x + 2, y + fm.getHeight() + 2, mwx, 2);
			g.fillRect(x + mwx, y + 2, 2, fm.getHeight() + 2);

			x = origin.x + (baseW - mwx) / 2 + 5; // углы «словцов» (левые верхние)
			y = y + 3 + fm.getLeading();
			wy = fm.getHeight() / 2; // ширина «словца».
			hy = (fm.getAscent() - fm.getLeading()) * 9 / 10; // высота «словца».

			k = y + hy; // базовая линия надписей

			mwx = 0; // сдвиг до следующего «словца»

			for (int i = 0; i < titles.length; i++) {

				x += mwx;

				// Entries are drawn only while their right end stays within the plot's right edge.
				if (x + wy + 5 + fm.stringWidth(titles[i]) <= baseX + baseW) {

					// Рисуем «словцо» цвета i-го графика
					g.setColor(colors[i]);
					g.fillRect(x, y, wy, hy);
					g.setColor(Color.black);
					g.drawRect(x, y, wy, hy);

					x = x + wy + 5; // угол надписи легенды.
					// Пишем надпись
					g.setColor(legFontColor);
					g.drawString(titles[i], x, k);
					if (LegendFont.getUnderline())
						g.drawLine(x, k, x + fm.stringWidth(titles[i]), k);// Подчерк
																			// шрифта
																			// легенды
					if (LegendFont.getStrikethrough()) {
						g.drawLine(x, k - fm.getHeight() / 4, x
								+ fm.stringWidth(titles[i]), k - fm.getHeight() / 4);// Зачерк
																						// шрифта
																						// легенды
					}

					x = x - wy - 5;

					mwx = wy + 10 + fm.stringWidth(titles[i]);
				}

				if (x > baseX + baseW) {
					break;
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Places the hint for one slice next to its edge. x is the slice's mid x offset from
	 * drawChartPie and ml its mid angle. The edge point uses the same ellipse formula as
	 * drawChartArc, above the centre for 0 to 180 degrees and below it for 180 to 360. Each
	 * quadrant shifts the box by its own offsets, and with View3D the lower half pushes it further
	 * down to clear the side wall.
	 */
	private void drawPieHints(Graphics g, int x, int ml, String s, int xc,
			int yc, int xAxis, int yAxis) {

		if (hintsArr[currentPos] == 1) {
			g.setFont(HintsFont.getFont());
			fm = getFontMetrics(HintsFont.getFont());

			int rv, rn; // координаты текущей вершины
			int rvh, rvw; // отступы от текущей вершины
			int len2;
			int hei2;
			int len;
			int hei;

			len = fm.stringWidth(s);
			hei = fm.getHeight();

			len2 = len + 4;
			hei2 = hei + 2;
			// вычисление координат текущей вершины
			if ((ml >= 0) && (ml <= 90)) {
				// вычисление координат текущей вершины
				rv = xc + x; // горизонтальная
				// The edge point lies above the centre, so its height is subtracted.
				rn = yc
						- (int) Math.sqrt((Math.pow(xAxis * yAxis, 2.0) - Math
								.pow(yAxis * x, 2.0)) / Math.pow(xAxis, 2.0)); // вертикальная

				// отступы координат подсказки
				rvh = rv;
				rvw = rn;

				// Within 60 degrees of the right edge the box sits to the right of the edge point;
				// nearer the top it sits above it.
				if ((ml >= 0) && (ml <= 60)) {
					rvh += 15;
					rvw -= 7 + hei;
				} else {
					rvh -= 2;
					rvw -= 19 + hei;
				}

				// рисуем линию от вершины до подсказки
				g.setColor(Color.black);
				g.drawLine(rv - 3, rn + 3, rvh, rvw + hei2);

				// рисуем подсказку
				if (!HintsTransparent) {
					g.setColor(hintBGColor);
					g.fillRect(rvh, rvw, len2, hei2);
				}
				g.setColor(Color.black);
				g.drawRect(rvh, rvw, len2, hei2);
				g.setColor(hintFontColor);
				// Вычисление координат подсказки через отступы координат
				int rvh2 = rvh;
				int rvw2 = rvw;
				rvw2 += hei;
				if ((ml >= 0) && (ml <= 60)) {
					rvw2 -= 2;
					rvh2 += 2;
				} else {
					rvw2 -= 2;
					rvh2 += 2;
				}
				g.drawString(s, rvh2, rvw2);
				if (HintsFont.getUnderline()) {
					g.drawLine(rvh2, rvw2 + 1, rvh2 + len, rvw2 + 1);// Подчерк
																		// шрифта
																		// легенды
				}
				if (HintsFont.getStrikethrough()) {
					g.drawLine(rvh2, rvw2 - fm.getHeight() / 4, rvh2 + len,
							rvw2 - fm.getHeight() / 4);// Зачерк шрифта легенды
				}
			} else {
				if ((ml > 90) && (ml <= 180)) {
					rv = xc + x; // горизонтальная
					rn = yc
							- (int) Math
									.sqrt((Math.pow(xAxis * yAxis, 2.0) - Math
											.pow(yAxis * x, 2.0))
											/ Math.pow(xAxis, 2.0)); // вертикальная
					// отступы координат подсказки
					rvh = rv;
					rvw = rn;

					// Mirrors the first quadrant: near the top the box sits above the edge point,
					// and nearer the left edge it extends leftwards.
					if ((ml > 90) && (ml <= 120)) {
						rvh += 2;
						rvw -= 19 + hei;
					} else {
						rvh -= 15;
						rvw -= 7 + hei;
					}
					g.setColor(Color.black);
					g.drawLine(rv + 3, rn + 3, rvh + 2, rvw + hei2);

					if (!HintsTransparent) {
						g.setColor(hintBGColor);
						g.fillRect(rvh - len, rvw, len2, hei2);
					}
					g.setColor(Color.black);
					g.drawRect(rvh - len, rvw, len2, hei2);
					g.setColor(hintFontColor);
					int rvh2 = rvh - len;
					int rvw2 = rvw;
					rvw2 += hei;
					if ((ml > 90) && (ml <= 120)) {
						rvh2 += 2;
						rvw2 -= 2;
					} else {
						rvh2 += 2;
						rvw2 -= 2;
					}
					g.drawString(s, rvh2, rvw2);
					if (HintsFont.getUnderline()) {
						g.drawLine(rvh2, rvw2 + 1, rvh2 + len, rvw2 + 1);// Подчерк
																			// шрифта
																			// легенды
					}
					if (HintsFont.getStrikethrough()) {
						g.drawLine(rvh2, rvw2 - fm.getHeight() / 4, rvh2 + len,
								rvw2 - fm.getHeight() / 4);// Зачерк шрифта
															// легенды
					}

				} else {
					if ((ml > 180) && (ml <= 270)) {
						rv = xc + x; // горизонтальная
						rn = yc
								+ (int) Math.sqrt((Math
										.pow(xAxis * yAxis, 2.0) - Math.pow(
										yAxis * x, 2.0))
										/ Math.pow(xAxis, 2.0)); // вертикальная
						// отступы координат подсказки
						if ((ml > 180) && (ml <= 240)) {
							// With View3D the lower-half box is moved 37 or 42 pixels down instead
							// of 7, below the 30-pixel side wall.
							rvh = rv - 17 - len;
							if (View3D) {
								rvw = rn + 37;
							} else {
								rvw = rn + 7;
							}
						} else {
							rvh = rv - len;
							if (View3D) {
								rvw = rn + 42;
							} else {
								rvw = rn + 7;
							}
						}
						g.setColor(Color.black);
						g.drawLine(rv + 3, rn - 3, rvh + len + 4, rvw);
						if (!HintsTransparent) {
							g.setColor(hintBGColor);
							g.fillRect(rvh, rvw, len2, hei2);
						}
						g.setColor(Color.black);
						g.drawRect(rvh, rvw, len2, hei2);
						g.setColor(hintFontColor);
						int rvh2 = rvh;
						int rvw2 = rvw;
						rvw2 += hei;
						if ((ml > 180) && (ml <= 240)) {
							rvw2 -= 2;
							rvh2 += 4;
						} else {
							rvw2 -= 2;
							rvh2 += 2;
						}
						g.drawString(s, rvh2, rvw2);
						if (HintsFont.getUnderline()) {
							g.drawLine(rvh2, rvw2, rvh2 + len, rvw2);// Подчерк
																		// шрифта
																		// легенды
						}
						if (HintsFont.getStrikethrough()) {
							g.drawLine(rvh2, rvw2 - fm.getHeight() / 4,
									rvh2 + len, rvw2 - fm.getHeight() / 4);// Зачерк
																			// шрифта
																			// легенды
						}

					} else {
						if ((ml > 270) && (ml <= 360)) {
							rv = xc + x; // горизонтальная
							rn = yc
									+ (int) Math.sqrt((Math.pow(xAxis * yAxis,
											2.0) - Math.pow(yAxis * x, 2.0))
											/ Math.pow(xAxis, 2.0)); // вертикальная
							// отступы координат подсказки
							int rvh2, rvw2;

							if ((ml > 270) && (ml <= 300)) {
								rvh = rv - 2;
								rvh2 = rv;

								if (View3D) {
									rvw = rn + 42;
									rvw2 = rn + 40;
								} else {
									rvw = rn + 7;
									rvw2 = rn + 5;
								}

							} else {
								rvh = rv + 15;
								rvh2 = rv + 17;
								if (View3D) {
									rvw = rn + 37;
									rvw2 = rn + 35 + hei;
								} else {
									rvw = rn + 7;
									rvw2 = rn + 5;
								}

							}

							g.setColor(Color.black);
							g.drawLine(rv - 3, rn - 3, rvh, rvw);

							// With View3D the box top is reset to rn + 37 in this quadrant,
							// whichever sub-range set rvw above.
							if (View3D) {
								rvw = rn - 3 + 40;
							}

							if (!HintsTransparent) {
								g.setColor(hintBGColor);
								g
										.fillRect(rvh, rvw, len2,
												hei2);
							}
							g.setColor(Color.black);
							g.drawRect(rvh, rvw, len2,
									hei2);
							g.setColor(hintFontColor);

							g.drawString(s, rvh + 2, rvw + hei - 2);// Значение
																	// подсказки
																	// с учётом
																	// дыры
																	// между
																	// рамкой и
																	// буквами

							if (HintsFont.getUnderline()) {
								g.drawLine(rvh2, rvw2 + 1, rvh2 + len, rvw2 + 1);// Подчерк
																					// шрифта
																					// легенды
							}
							if (HintsFont.getStrikethrough()) {
								g.drawLine(rvh2, rvw2 - fm.getHeight() / 4,
										rvh2 + len, rvw2 - fm.getHeight() / 4);// Зачерк
																				// шрифта
																				// легенды
							}

						}
					}
				}
			}

		}
	}

	/**
	 * Draws a 7-pixel square whose bottom sits on y, spanning x - 3 to x + 4. With View3D, darker
	 * top and right faces 5 pixels deep are added. makeChart lowers any point whose top would rise
	 * above the back wall.
	 */
	private void drawPoint(Graphics g, int x, int y, Color cur) {

		int x1, y1;
		int array1x[], array1y[], array2x[], array2y[];
		x1 = x - 3; // коорд. левого верхнего угла квадратика
		y1 = y - 7;

		g.setColor(cur); // рисуем сам квадратик
		g.fillRect(x1, y1, 7, 7);
		g.setColor(Color.black);
		g.drawRect(x1, y1, 7, 7);

		if (View3D) {
			array1x = new int[] { x1, x1 + 7, x1 + 14, x1 + 7, x1 }; // рисуем
																		// 3D
																		// рамку
			array1y = new int[] { y1, y1 - 5, y1 - 5, y1, y1 };
			g.setColor(cur.darker());
			g.fillPolygon(array1x, array1y, array1x.length);
			g.setColor(Color.black);
			g.drawPolygon(array1x, array1y, array1x.length);

			array2x = new int[] { x1 + 7, x1 + 14, x1 + 14, x1 + 7, x1 + 7 };
			array2y = new int[] { y1, y1 - 5, y1 + 2, y1 + 7, y1 };
			g.setColor(cur.darker());
			g.fillPolygon(array2x, array2y, array2x.length);
			g.setColor(Color.black);
			g.drawPolygon(array2x, array2y, array2x.length);
		}
	}

	/**
	 * Draws a single-color polyline with no 3D depth; makeChart passes the color of the series'
	 * last point. Hints are drawn at every point when the series has them on.
	 */
	private void drawQuickLine(Graphics g, int[] x, int[] y, Color cur) {

		for (int i = 0; i < x.length - 1; i++) {
			g.setColor(cur); // рисуем линии
			g.drawLine(x[i], y[i], x[i + 1], y[i + 1]);

		}

		String[] strHints = getLabel(currentPos);

		if (hintsArr[currentPos] == 1) {
			for (int i = 0; i < y.length; i++) {
				drawItHints(g, x[i], y[i], strHints[i]);
			}
		}
		return;
	}

	/**
	 * Step-shaped area: each point's level is held until the next point's x and filled down to
	 * currentY, with segment i using curs[i + 1]. With View3D each step also gets darker top and
	 * right faces 5 pixels deep, and the last point a closing side face.
	 */
	private void drawStairsArea(Graphics g, int[] x, int[] y, Color[] curs) {

		int array1[], array2[];
		if (!View3D) {
			for (int i = 0; i < x.length - 1; i++) {
				array1 = new int[] { x[i], x[i + 1], x[i + 1], x[i], x[i] };
				array2 = new int[] { y[i], y[i], currentY, currentY, y[i] };

				g.setColor(curs[i + 1]);
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

			}
		} else {
			if (View3D) {
				for (int i = 0; i < x.length - 1; i++) {
					// рисуем фигуру
					array1 = new int[] { x[i], x[i + 1], x[i + 1], x[i], x[i] };
					array2 = new int[] { y[i], y[i], currentY, currentY, y[i] };
					g.setColor(curs[i + 1]);
					g.fillPolygon(array1, array2, array1.length);
					g.setColor(Color.black);
					g.drawPolygon(array1, array2, array1.length);

					array1 = new int[] { x[i], x[i] + 5, x[i + 1] + 5, x[i + 1],
							x[i] };
					array2 = new int[] { y[i], y[i] - 5, y[i] - 5, y[i], y[i] };
					g.setColor(curs[i + 1].darker());
					g.fillPolygon(array1, array2, array1.length);
					g.setColor(Color.black);
					g.drawPolygon(array1, array2, array1.length);

					array1 = new int[] { x[i + 1], x[i + 1] + 5, x[i + 1] + 5,
							x[i + 1], x[i + 1] };
					array2 = new int[] { y[i], y[i] - 5, currentY - 5,
							currentY, y[i] };
					g.setColor(curs[i + 1].darker());
					g.fillPolygon(array1, array2, array1.length);
					g.setColor(Color.black);
					g.drawPolygon(array1, array2, array1.length);

				}

				// рисуем полигон последнего столбика

				array1 = new int[] { x[x.length - 1], x[x.length - 1] + 5,
						x[x.length - 1] + 5, x[x.length - 1], x[x.length - 1] };
				array2 = new int[] { y[x.length - 1], y[x.length - 1] - 5,
						currentY - 5, currentY, y[x.length - 1] };
				g.setColor(curs[x.length - 1].darker());
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

			}
		}

		String[] strHints = getLabel(currentPos);

		if (hintsArr[currentPos] == 1) {

			for (int i = 0; i < y.length; i++) {
				drawItHints(g, x[i], y[i], strHints[i]);
			}

		}

		return;
	}

	/**
	 * Step line: horizontal at each point's level to the next x, then vertical to the next level.
	 * With View3D both parts get faces 5 pixels deep.
	 */
	private void drawStairsLine(Graphics g, int[] x, int[] y, Color[] curs) {
		int array1[], array2[];
		for (int i = 0; i < x.length - 1; i++) {

			g.setColor(curs[i + 1]);
			g.drawLine(x[i], y[i], x[i + 1], y[i]); // горизонталь
			g.drawLine(x[i + 1], y[i], x[i + 1], y[i + 1]); // вертикаль

		}
		if (View3D) {
			for (int i = 0; i < x.length - 1; i++) {
				array1 = new int[] { x[i], x[i] + 5, x[i + 1] + 5, x[i + 1],
						x[i] };
				array2 = new int[] { y[i], y[i] - 5, y[i] - 5, y[i], y[i] };
				g.setColor(curs[i + 1]);
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

				array1 = new int[] { x[i + 1], x[i + 1], x[i + 1] + 5,
						x[i + 1] + 5, x[i + 1] };
				array2 = new int[] { y[i], y[i + 1], y[i + 1] - 5, y[i] - 5,
						y[i] };
				g.setColor(curs[i + 1]);
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

			}
		}

		String[] strHints = getLabel(currentPos);

		if (hintsArr[currentPos] == 1) {
			for (int i = 0; i < y.length; i++) {
				drawItHints(g, x[i], y[i], strHints[i]);
			}
		}

		return;
	}

	/**
	 * Numeric vertical labels: one every YIncrement from ymin, placed upward from the toHZeroH
	 * offset for as long as they stay inside baseH. Values are formatted like the horizontal
	 * labels, cut to three decimals with a lone ".0" dropped.
	 */
	private void drawVLabel1(Graphics g) {
		int tmp, labelY;
		int horn;
		int v;
		int labelX, labelWidth, textHeight;

		int sLab; // место последней метки (для борьбы с нашлёпками).

		String sCLab; // текущий Лейбл в виде String.

			int zeroH = toHZeroH();
			sLab = labelY = baseY + 10;
			g.setFont(AxisVertFont.getFont());
			
			// Each step moves up YIncrement * averYNum pixels, so averYNum must already be set for
			// this render.
			for (int i = 0; zeroH + i * YIncrement * averYNum <= baseH; i++) {
				horn = baseX;
				v = baseY - zeroH - (int) (i * YIncrement * averYNum);
				g.setColor(Color.black);
				g.drawLine(horn, v, horn - 3, v);

				if (yIsShowing && i * YIncrement * averYNum < baseH) {
					// Minor ticks at quarter steps; a tick that would rise above the plot top ends
					// that row of ticks.
					tmp = (int) (YIncrement * averYNum / 4 + 0.5);
					for (int j = 1; j < 4; j++) {
						if (v - tmp * j < baseY - baseH)
							break;
						g.drawLine(horn, v - tmp * j, horn - 2, v - tmp * j);
					}

				}

				sCLab = plainText(ymin + i * YIncrement);
				tmp = sCLab.indexOf('.', 0);// tmp = -1, если точки нет

			  
				if ((tmp != -1) && (sCLab.length() > tmp + 4)) {
					sCLab = sCLab.substring(0, tmp + 4);
				}
				if ((tmp != -1) && (sCLab.length() == tmp + 2)
						&& (sCLab.charAt(tmp + 1) == '0')) {
					sCLab = sCLab.substring(0, tmp);
				}

				fm = getFontMetrics(AxisVertFont.getFont());
				labelWidth = fm.stringWidth(sCLab);
				textHeight = fm.getHeight();

				g.setColor(vertFontColor);
				labelX = horn - 3 - (labelWidth);

				labelY = v + textHeight / 2;
				// A label is drawn only if its baseline is at least a text height above the
				// previous one drawn, so labels never overlap when steps are smaller than the font
				// height.
				if (sLab > labelY) {
					g.drawString(sCLab, labelX, labelY);
					sLab = labelY - textHeight + 1;

					// Dashes
					if (AxisVertFont.getUnderline())
						g.drawLine(labelX, labelY + 2, horn - 3, labelY + 2);
					if (AxisVertFont.getStrikethrough())
						g.drawLine(labelX, labelY - fm.getHeight() / 4, horn - 3, labelY
								- fm.getHeight() / 4);
				}

				// Grid lines
				int horn2 = horn + axisWidth;
				tmp = v - axisWidth;
				// Grid line: a diagonal to the back wall, then 3-pixel dashes every 6 pixels
				// across it, and a closing dash at its right edge.
				if (AxisGridLines) {
					g.setColor(gridColor);
					g.drawLine(horn, v, horn2, tmp);
					while (horn2 < topX + baseW + axisWidth - 3) {
						g.drawLine(horn2, tmp, horn2 + 3, tmp);
						horn2 = horn2 + 6;
					}

					g.drawLine(topX + axisWidth + baseW, tmp, topX + axisWidth
							+ baseW - 3, tmp);
				}

			}// for (int i=0; ... )

	}

    /**
     * Draws one vertical label per value at its y position, using the given strings. Unlike
     * drawVLabel1, it does not skip overlapping labels.
     */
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
            // Pixel y for a value: baseY, minus the zero offset, minus the value's distance above
            // ymin in pixels.
            int y = baseY - zeroOffset - (int)((values[i] - ymin) * averYNum);
            int x = baseX;
            graphics.setColor(Color.black);
            graphics.drawLine(x, y, x - 3, y);
            int sortedY = baseY - zeroOffset - (int)((sorted[i] - ymin) * averYNum);
            if(yIsShowing && i < values.length - 1)
            {
                // Minor ticks between consecutive sorted values, in quarters of their pixel
                // distance; ticks more than baseH above are dropped.
                int step = (int)Math.abs((sorted[i + 1] - sorted[i]) * averYNum / 4.0 + 0.5);
                for(int k = 1; k < 4; k++)
                {
                    int tickY = sortedY - step * k;
                    if(tickY >= sortedY - baseH)
                        graphics.drawLine(x, tickY, x - 2, tickY);
                }
            }
            int stringWidth = fm.stringWidth(labels[i]);
            graphics.setColor(vertFontColor);
            graphics.drawString(labels[i], x - stringWidth - 3, y + fontHeight / 2);
            if(AxisVertFont.getUnderline())
                graphics.drawLine(x - stringWidth - 3, y + fontHeight / 2 + 2, x - 3, y + fontHeight / 2 + 2);
            if(AxisVertFont.getStrikethrough())
                graphics.drawLine(x - stringWidth - 3, y + fontHeight / 4, x - 3, y + fontHeight / 4);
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

    /**
     * Renders the chart into a new image the same way SaveChart does and rotates it when Angle is
     * set. It returns the image without waiting for or saving it, and disposes the window
     * afterwards.
     */
    public Image getAWTImage(){
        
       Image image;
       
       // show the window off-screen so that an image can be created
       this.setLocation(-500, -500);
       this.show();
       image = this.createImage(this.getSize().width,this.getSize().height);
       this.setVisible(false);
       Graphics gc = image.getGraphics();
       if (gc != null)  makeChart(gc); 
       if (Angle != 0)  image = imageFilter(image,Angle); 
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

    /**
     * Space per point for vertical bars: half the plot width divided by the largest point count
     * among bar series, minus half a pixel, truncated. Example: baseW 400 and 10 points give 400 /
     * 20 = 20 by integer division, then 19. Without bar series, a first series of points (6) gets
     * 7 and of candles (7) gets 4, matching the square and body widths; otherwise the result is 0.
     * A series must exist, since chartTypeArr[0] is read.
     */
    private int getBarWidth()
    {
        int type = chartTypeArr[0];
        if(type == 6 && !isBar) return 7;
        if(type == 7 && !isBar) return 4;
        NextType nnt = first[1];
        if(nnt == null) return 0;
        int maxNum = -32767;

        for(; nnt != null; nnt = nnt.next)
        {
            int dataPos = nnt.datapos;
            SaveData seriesData = (SaveData)data.elementAt(dataPos);
            int num = seriesData.num;
            if(maxNum < num) maxNum = num;
        }

        // No points means no bar width, which also avoids dividing by zero.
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

    /**
     * Encodes the image through Jimi: ImageFormat 1 as JPEG and 3 as PNG; any other format writes
     * nothing and returns an empty array. Throws halcexcep code 80 when Jimi is missing. An
     * encoding exception is swallowed and the bytes written so far are returned; closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works after the close in the
     * catch.
     */
    public byte[] getByteImage(Image image) throws halcexcep
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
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

    /**
     * Decodes a packed 0x00BBGGRR int: the low byte is red, the next green and the third blue.
     * Example: 0x00FF0000 gives (0, 0, 255), blue, the default title color.
     */
    private Color getChartColor(int i)
    {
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

    /**
     * Builds a width by height gradient from startColor to endColor: direction 0 runs down the
     * rows, 1 reverses the row order, 2 runs across the columns and 3 reverses them. Any other
     * direction leaves every pixel opaque black. Bar style 6 and the panel gradient both use this.
     */
    private Image getCombImage(Color startColor, Color endColor, int direction, int width, int height)
    {
        int pixels[] = new int[width * height];
        int rgba[] = new int[4];
        for(int row = 0; row < height; row++)
        {
            for(int col = 0; col < width; col++)
            {
                rgba[0] = rgba[1] = rgba[2] = 0;
                rgba[3] = 255;
                switch(direction)
                {
                case 0:
                    apply(rgba, startColor, endColor, row, height);
                    break;

                case 1:
                    apply(rgba, startColor, endColor, height - row, height);
                    break;

                case 2:
                    apply(rgba, startColor, endColor, col, width);
                    break;

                case 3:
                    apply(rgba, startColor, endColor, width - col, width);
                    break;
                }
                // Packed as opaque ARGB, the layout of the default RGB color model.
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

    /**
     * Point counts of the vertical bar series in first[1] order, or null when there are none.
     */
    private int[] getEachBarNum()
    {
        NextType nnt = first[1];
        if(nnt == null) return null;
        int count = 0;
        for(; nnt != null; nnt = nnt.next)
            count++;

        int nums[] = new int[count];
        nnt = first[1];
        for(count = 0; nnt != null && count < nums.length; count++)
        {
            int dataPos = nnt.datapos;
            SaveData seriesData = (SaveData)data.elementAt(dataPos);
            nums[count] = seriesData.num;
            nnt = nnt.next;
        }

        return nums;
    }

    // series with more points than the ones before them get narrower bars
    private int[] getEachBarWidth()
    {
        // Example: counts 5, 10, 3 with a getBarWidth of 20. The first keeps 20; the second has
        // more points than any before it and gets 20 * 4 / 5 = 16; the third has fewer than any
        // before it and gets the largest width so far times 5/4, which is 25. Counts between the
        // extremes scale from the previous series' width.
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
            // The extremes are updated after each width is chosen, so each series is compared only
            // with those before it.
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
        SaveData seriesData = (SaveData)data.elementAt(i);
        return seriesData.fillColor;
    }

    /**
     * Unlike getEachBarNum, this returns an empty array rather than null when there are no
     * horizontal bar series; getEachHBarWidth turns that into null.
     */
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
            int dataPos = nnt.datapos;
            SaveData seriesData = (SaveData)data.elementAt(dataPos);
            nums[count] = seriesData.num;
            nnt = nnt.next;
        }

        return nums;
    }

    // series with more points than the ones before them get narrower bars
    private int[] getEachHBarWidth()
    {
        int nums[] = getEachHBarNum();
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

    /**
     * Thickness per point for horizontal bars: baseH / (2 * largest point count) by integer
     * division, or 0 without horizontal bar series or points.
     */
    private int getHBarWidth()
    {
        NextType nnt = first[2];
        if(nnt == null) return 0;
        int maxNum = -32767;

        for(; nnt != null; nnt = nnt.next)
        {
            int dataPos = nnt.datapos;
            SaveData seriesData = (SaveData)data.elementAt(dataPos);
            int num = seriesData.num;
            if(maxNum < num) maxNum = num;
        }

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

    /**
     * Renders and encodes the chart in one step; see getAWTImage and getByteImage.
     */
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
        SaveData seriesData = (SaveData)data.elementAt(i);
        return seriesData.strLabel;
        }

   public double getLeftAxisIncrement()
    {
        return LeftAxisIncrement;
    }

   public int getLeftWallColor()
    {
        return LeftWallColor;
    }

    /**
     * Colors that match getLegendString entry for entry. Legend style 1 or 3, or style 0 with more
     * than one series, gives one color per series whose title is not blank: the color set by
     * setSeriesColor if there is one, otherwise the series' last point color, or red for candles.
     * Style 0 with one series, and style 2, give the point colors of series 0, all red for
     * candles. An empty result hides the legend.
     */
    private Color[] getLegendColor()
    {
        switch(LegendStyle)
        {
        case 0:
        case 1:
        case 3:
            // && binds tighter than ||, so styles 1 and 3 take this branch for any number of
            // series.
            if(current > 0 && LegendStyle == 0 || LegendStyle == 1 || LegendStyle == 3)
            {
                Vector vector = new Vector();
                for(int j = 0; j <= current; j++)
                {
                    Color fallback;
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
                    // Blank titles are detected by reference comparison with the "" literal, which
                    // is the same literal setSeriesInLegend stores.
                    if(legend != "" && seriesColor != null)
                        vector.addElement(seriesColor);
                    else
                    if(legend != "")
                        vector.addElement(fallback);
                }

            if(vector.isEmpty())
            {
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
            // Style 0 with a single series lists that series' points instead of the series.
            if(current == 0)
            {
                if(isCandle)
                {
                    SaveData seriesData = (SaveData)data.elementAt(0);
                    int num = seriesData.num;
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
            if(current >= 0)
            {
                if(chartTypeArr[0] == 7)
                {
                    SaveData seriesData = (SaveData)data.elementAt(0);
                    int num = seriesData.num;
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

    /**
     * Legend entries, in the same order as getLegendColor. Returns null and sets LegendVisible to
     * false when there is no series or nothing to show. The flag stays false until
     * setLegendVisible or Clear, so later renders draw no legend.
     */
    private String[] getLegendString()
    {
        if(current < 0)
        {
            LegendVisible = false;
            return null;
        }
        switch(LegendStyle)
        {
        case 0:
        case 1:
            // Per-series titles, with blank ones left out.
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
                if((String)seriesLeg.elementAt(0) == "")
                {
                    LegendVisible = false;
                    return null;
                }
                // A lone candle series lists its open prices with blank labels.
                if(isCandle)
                {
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
            if((String)seriesLeg.elementAt(0) == "")
            {
                LegendVisible = false;
                return null;
            }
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

            // Every series is formatted first and then filtered by title, so legendText and
            // seriesLeg share indexes.
            String legendText[] = getLegendText(lastValues, lastLabels);
            Vector vector1 = new Vector();
            for(int n = 0; n < seriesLeg.size(); n++)
            {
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
   
  
    /**
     * 
     * This method builds the text for the legend depending on
     * LegendTextStyle and LegendStyle
     * 
     * 
    */ 
    private String[] getLegendText(double[] values, String[] date){
        // Formats values and labels according to LegendTextStyle. Values lose a lone ".0" and are
        // cut to three decimals: 7.0 gives "7" and 12.3456 gives "12.345". Example for style 3
        // with values 1 and 3 and labels "A" and "B": the total is 4 and the texts are "25.0%A"
        // and "75.0%B"; style 4 gives "A25.0%" and "B75.0%".
        switch(LegendTextStyle){
            case 0: // series only
               return date;
	    
            case 1: // value, then series
                String[] valueSeries = new String[date.length];
				for(int i=0; i<date.length; i++){
					String valueText = plainText(values[i]);
					int dot;
					if((dot = valueText.indexOf('.',0)) != -1 && valueText.length() == dot+2 && valueText.charAt(dot+1) == '0'){
						valueText = valueText.substring(0,dot);
                    }
                    else if(dot+4 <= valueText.length()){
						valueText = valueText.substring(0,dot+4);
                    }
                    else	
                        valueText = valueText.substring(0,valueText.length());
												
                    valueSeries[i] = ""+valueText + " " + date[i];
				   
                }
    		  return valueSeries;
            case 2: // series, then value

                String[] seriesValue = new String[date.length];
				for(int i=0; i<date.length; i++){
					String valueText = plainText(values[i]);
					int dot;

					if((dot = valueText.indexOf('.',0)) != -1 && valueText.length() == dot+2 && valueText.charAt(dot+1) == '0'){
						valueText = valueText.substring(0,dot);
                    }
                    else if(dot+4 <= valueText.length()){
						valueText = valueText.substring(0,dot+4);
                    }
                    else	
                     	valueText = valueText.substring(0,valueText.length());
					
					seriesValue[i] = date[i] + " "+ valueText;
				
                }
				return seriesValue;
            
            case 3: // percent, then series
            {double d=0.0;
                for(int i=0; i<values.length; i++){
                    d+=values[i];
                }
                String[] legendText = new String[date.length];
				for(int i=0; i<date.length; i++){
                   double ratio = values[i]/d;
					String percentText = plainText(ratio*100);
					
					int dot = percentText.indexOf('.',0);
                    if(dot+4 <= percentText.length())
						percentText = percentText.substring(0,dot+4);
                    else	
                    	percentText = percentText.substring(0,percentText.length());
                    	
                    legendText[i] = percentText + '%' + date[i];
				}
             return legendText;
            }
           case 4: // series, then percent
            {
                double d=0.0;
                for(int i=0; i<values.length; i++){
                    d+=values[i];
                }
               String[] legendText = new String[date.length];
				for(int i=0; i<date.length; i++){
                        double ratio = values[i]/d;
  						String percentText = plainText(ratio*100);
						int dot = percentText.indexOf('.',0);
						if(dot+4 <= percentText.length())
						 	legendText[i] = date[i] + percentText.substring(0,dot+4)+'%';
						else	
							legendText[i] = date[i] + percentText.substring(0,percentText.length())+'%';
                    
                }
			return legendText;
            
            }
           // Style 5 shows x values: those of every point in series 0, or of each series' last
           // point when LegendStyle is 3.
           case 5: // x values
                if(LegendStyle != 3){
                    double[] xValues = getXValue(0);
                    String[] legendText = new String[xValues.length];
    				for(int i=0; i<xValues.length; i++){
    					String valueText= plainText(xValues[i]);
    					int dot = valueText.indexOf('.',0);
						String shown;
       					if(dot != -1 && valueText.length() > dot+4)
   							shown = valueText.substring(0,dot+4);
  						else	
       						shown = valueText;
        
                        if(dot != -1 && valueText.length() == dot+2 && valueText.charAt(dot+1) == '0')
							shown = valueText.substring(0,dot);
      					legendText[i] = shown;
   					}
                    return legendText;
                }
                else   {
                    String[] legendText = new String[current + 1];
                    for(int i=0; i<=current; i++){
                        double[] xValues = getXValue(i);
    					String valueText= plainText(xValues[xValues.length-1]);
    					int dot = valueText.indexOf('.',0);
						String shown;
       					if(dot != -1 && valueText.length() > dot+4)
   							shown = valueText.substring(0,dot+4);
  						else	
       						shown = valueText;
        
                        if(dot != -1 && valueText.length() == dot+2 && valueText.charAt(dot+1) == '0')
							shown = valueText.substring(0,dot);
      					legendText[i] = shown;
                    }
                    return legendText;
                
                }
        }
       
        return null;
    }
    
    /**
     * 
     * This method returns the current LegendTextStyle of the Chart.
     * The default LegendTextStyle is 1
     * 
     * 
     * @return an int that is the current legend text style
     * 
     * @see #getLegendStyle()
     * 
     * 
    */
     public int getLegendTextStyle(){
        return LegendTextStyle;
    }
    
    /**
     * 
     * This method returns a boolean that is TRUE if the legend is currently visible
     * The default LegendVisible is true
     * 
     * 
     * @return a boolean that is true if the legend is visible
     * 
     * 
    */
    public boolean getLegendVisible(){
        return LegendVisible;
    }
    
    /**
     * Width of the column legend: the widest entry text plus 12 pixels plus half the font height,
     * which covers the swatch and gaps drawLegend uses. Example: text 60 wide with font height 14
     * gives 60 + 12 + 7 = 79. A default chart or a hidden legend gives 0, and calling this can
     * hide the legend through getLegendString.
     */
    private int getLegendWidth(){
		if(isDefault == true)
			return 0;

		int x    = 0;
		fm = getFontMetrics(LegendFont.getFont());


		if(LegendVisible){
			String[] LegendText;
			LegendText = getLegendString();
			if(LegendText == null)
				return 0;

			int fontHeight = (int)(fm.getHeight()*0.5);

			for (int i = 0; i < LegendText.length; i++){
				int newx = fm.stringWidth(LegendText[i]);
				if (newx+12+fontHeight > x){
					x = newx + 12 + fontHeight;
				}
			}
		}
		else{
			return 0;
		}
		return x;
	}

    /**
     * 
     * This method retuns the width of the line in pixels.
     * The default line width is 1
     * 
     * 
     * @return an int to define the number of pixels that represents the width of the line
     * 
    */
    public int getLineWidth(){
        return LineWidth;
    }
    
    /**
	 * This method returns a string list containing each method supported by this component.
     *
	 * @return A string list containing each method supported by this component.
     */
	public String[] getMethodNames()
	{
		return chartMethods;
	}

    /**
     * This method returns the minimum size of the Chart.
     */
    public Dimension getMinimumSize() {
        // Reports a 2 by 2 minimum so layout managers do not collapse the window entirely.
        return new Dimension(2, 2);
    }
    
    /**
     * This method retrieves a reference to the object behind our component interface.
	 *
	 * @return a reference to the object behind this component's interface.
     */
    public Object getObject(){
        return this;
    }
    
    /**
     * Open prices as text cut to two decimals: 12.345 gives "12.34", while 12.5 and 12.0 stay as
     * they are.
     */
    private String[] getOpenString(int index){
        double[] open = getOpenValue(index);
		String[] OpenString = new String[open.length];
		for(int i=0; i<open.length; i++){
			String valueText = plainText(open[i]);
			int dot;
			if((dot = valueText.indexOf('.',0)) + 3 < valueText.length())
				valueText = valueText.substring(0,dot+3);
			else
					valueText = valueText.substring(0,valueText.length());
			
            OpenString[i] = valueText;
		}
		return OpenString;
	}
    
    /**
     * Column 1 of each candle row, the opening price.
     */
    private double[] getOpenValue(int index){
        SaveData sd = (SaveData)data.elementAt(index);
        double[] val = new double[sd.num];
		for(int i=0; i<sd.num; i++){
			val[i] = sd.getRow(i)[1];
        }
		return val;
	}
    
 
    
    /**
     * This method returns a value that represents a Panel color.
     * The default color is 0xC0C0C0.
     *
     * @return an int which represents a color
     *
     */
     public int getPanelColor(){
        return PanelColor;
    }
    
    /**
     * Reports the current window size, which setWidth and setHeight keep in step with the Width
     * and Height fields.
     */
    public Dimension getPreferredSize() {
        return getSize();
    }
    
    /**
     * This method returns a value which will be true if the JPEG is progressive.
     * The default ProgressiveJPEGEncoding is false.
     *
     * @return a boolean which tells use if the JPEG will be progressive 
     *
     */
     public boolean getProgressiveJPEGEncoding(){
        return ProgressiveJPEGEncoding;
     }
    
    /**
     * This method retrieves a property of the chart by name.
     *
     * @param prop A <code>String</code> that specifies the name of the property to get.
     *
     * @return A <code>halctype</code> object that holds the value of the property,
     * or null if the name is unknown or names an action.
     *
     * @exception halcexcep Default exception that indicates an error has occurred.
     */
    public halctype getProp(String prop) throws halcexcep{
        // Looks the name up case-insensitively in chartPro and wraps the value in a halctype. Type
        // 4 carries ints and most booleans as 1 or 0, type 2 the other booleans, 7 doubles, 12
        // strings, 32 fonts and 17 the encoded image. Some names run actions: Image renders and
        // encodes, SaveChart renders and writes the file, and ChartTitleClear and Clear act and
        // return null. Unknown names return null.
        int match = -1;
        
        for(int i=0;i<chartPro.length;i ++){
            if(prop.equalsIgnoreCase(chartPro[i])){
                match = i;
                break;
            }
        }
        
        switch(match){       /* getProp */
            case 0: /* Angle */ {
                int val = 0;
                val = getAngle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 1: /*AxisGridColor*/ {
                int val = 0;
                val = getAxisGridColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 2: /*AxisGridLines*/ {
                boolean val= false;
                val = getAxisGridLines();
                halctype ret = new halctype();
                ret.type = 2;
                // This boolean is reported under type 2, while Frame, HintsVisible and several
                // others use type 4; both carry 1 or 0.
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 3: /*AxisHorizFontColor*/ {
                int val = 0;
                val = getAxisHorizFontColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (val);
                return ret;
            }
            case 4: /*AxisLabelFontColor*/ {
                int val = 0;
                val = getAxisLabelFontColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (val);
                return ret;
            }
          case 5: /*AxisHorizFont*/ {
                ChartFont val = null;
                val = getAxisHorizFont();
                halctype ret = new halctype();
                ret.type = 32;
                ret.obj = val;
                return ret;
            }
            case 6: /*AxisLabelFontBottom*/ {
                ChartFont val = null;
                val = getAxisLabelFontBottom();
                halctype ret = new halctype();
                ret.type = 32;
                ret.obj = val;
                return ret;
            }
            case 7: /*AxisLabelFontLeft*/ {
                ChartFont val = null;
                val = getAxisLabelFontLeft();
                halctype ret = new halctype();
                ret.type = 32;
                ret.obj = val;
                return ret;
            }
            case 8: /*AxisVertFont*/ {
                ChartFont val = null;
                val = getAxisVertFont();
                halctype ret = new halctype();
                ret.type = 32;
                ret.obj = val;
                return ret;
            }
            case 9: /*BorderWidth*/ {
                int val = 0;
                val = getBorderWidth();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 10: /*BottomAxisIncrement*/ {
               double val = 0;
                val = getBottomAxisIncrement();
                halctype ret = new halctype();
                ret.type = 7;
                ret.d =val;
                return ret;
            }
            case 11: /*ChartBGColor*/ {
                int val= 0;
                val = getChartBGColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 12: /*ChartTitleFont*/ {
                ChartFont val = null;
                val = getChartTitleFont();
                halctype ret = new halctype();
                ret.type = 32;
                ret.obj = val;
                return ret;
            }
            case 13: /*ChartTitleFontColor*/ {
                int val = 0;
                val = getChartTitleFontColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 14: /*ColorDepth*/ {
                int val = 0;
                val = getColorDepth();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 15: /*ConvertPath*/ {
                String val = "";
                val = getConvertPath();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val;
                return ret;
            }
            case 16: /*ConvertParams*/ {
                String val = "";
                val = getConvertParams();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val;
                return ret;
            }
            case 17: /*CurrentSeries*/ {
                int val= 0;
                val = getCurrentSeries();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 18: /*Error*/ {
                String val= " ";
                val = getError();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val;
                return ret;
            }
            case 19: /*Expires*/ {
                String val= " ";
                val = getExpires();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val;
                return ret;
            }
            case 20: /*FileName*/ {
                String val=" ";
                val = getFileName();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val;
                return ret;
            }
            case 21: /*Frame*/ {
                boolean val= false;
                val = getFrame();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 22: /*Height*/ {
                int val= 0;
                val=getHeight();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 23: /*HintsBGColor*/ {
                int val= 0;
                val=getHintsBGColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 24: /*HintsFont*/ {
                ChartFont val=null;
                val=getHintsFont();
                halctype ret = new halctype();
                ret.type = 32;
                ret.obj = val;
                return ret;
            }
            case 25: /*HintsFontColor*/ {
                int val= 0;
                val=getHintsFontColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 26: /*HintsVisible*/ {
                boolean val= false;
                val=getHintsVisible();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 27: /*HLabelStyle*/ {
                int val= 0;
                val=getHLabelStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 28: /*VLabelStyle*/ {
                int val= 0;
                val=getVLabelStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 29: /*HorizAxisMax*/ {
                double val= 0;
                val=getHorizAxisMax();
                halctype ret = new halctype();
                ret.type = 7;
                ret.d = val;
                return ret;
            }
            case 30: /*HorizAxisMin*/ {
                double val= 0;
                val=getHorizAxisMin();
                halctype ret = new halctype();
                ret.type = 7;
                ret.d = val;
                return ret;
            }
            case 31: /*Image*/ {
				byte[] val;
				// Reading Image renders the whole chart and encodes it, so it costs as much as
				// SaveChart without the file write.
				val = getByteImage(getAWTImage());
				halctype ret = new halctype();
				ret.type = 17;
				ret.obj = val;
                return ret;
            }
            case 32: /*ImageFormat*/ {
                int val= 0;
                val=getImageFormat();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 33: /*JPEGQuality*/ {
                int val= 0;
                val=getJPEGQuality();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 34: /*LeftAxisIncrement*/ {
                double val= 0;
                val=getLeftAxisIncrement();
                halctype ret = new halctype();
                ret.type = 7;
                ret.d = val;
                return ret;
            }
            case 35: /*LegendFont*/ {
                ChartFont val=null;
                val=getLegendFont();
                halctype ret = new halctype();
                ret.type = 32;
                ret.obj = val;
                return ret;
            }
            case 36: /*LegendFontColor*/ {
                int val= 0;
                val=getLegendFontColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 37: /*LegendPosition*/ {
                int val= 0;
                val=getLegendPosition();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 38: /*LegendVisible*/ {
                boolean val= false;
                val=getLegendVisible();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 39: /*LineWidth*/ {
                int val= 0;
                val=getLineWidth();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 40: /*PanelColor*/ {
                int val= 0;
                val=getPanelColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 41: /*ProgressiveJPEGEncoding*/ {
                boolean val= false;
                val=getProgressiveJPEGEncoding();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 42: /*RegisteredTo*/ {
                String val= "";
                val=getRegisteredTo();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val ;
                return ret;
            }
            case 43: /*SeriesInLegend*/ {
                boolean val= false;
				val=getSeriesInLegend();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 44: /*SeriesTitle*/ {
                String val= " ";
				val=getSeriesTitle();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val;
                return ret;
            }
            case 45: /*Version*/ {
               String val= "";
				val=getVersion();
                halctype ret = new halctype();
                ret.type = 12;
                ret.s = val;
                return ret;
            }
            case 46: /*VertAxisMax*/ {
                double val= 0;
				val=getVertAxisMax();
                halctype ret = new halctype();
                ret.type = 7;
                ret.d = val;
                return ret;
            }
            case 47: /*VertAxisMin*/ {
                double val= 0;
				val=getVertAxisMin();
                halctype ret = new halctype();
                ret.type = 7;
                ret.d = val;
                return ret;
            }
            case 48: /*View3D*/ {
                boolean val= false;
				val=getView3D();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 49: /*Width*/ {
                int val= 0;
				val=getWidth();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 50: /*BarLayout*/ {
                 int val= 0;
	            val=getBarLayout();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 51: /*BarStyle*/ {
                 int val= 0;
	            val=getBarStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 52: /*BevelInner*/ {
                 boolean val= false;
	            val=getBevelInner();
                halctype ret = new halctype();
                ret.type = 2;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 53: /*BevelOuter*/ {
                 boolean val= false;
	            val=getBevelOuter();
                halctype ret = new halctype();
                ret.type = 2;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 54: /*BevelWidth*/ {
                 int val= 0;
	            val=getBevelWidth();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 55: /*BottomWallColor*/ {
                 int val= 0;
	            val=getBottomWallColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 56: /*GradientDirection*/ {
                 int val= 0;
	            val=getGradientDirection();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 57: /*GradientEndColor*/ {
                 int val= 0;
	            val=getGradientEndColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 58: /*GradientStartColor*/ {
                 int val= 0;
	            val=getGradientStartColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 59: /*GradientVisible*/ {
                 boolean val= false;
	            val=getGradientVisible();
                halctype ret = new halctype();
                ret.type = 2;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 60: /*HintsTransparent*/ {
                 boolean val= false;
	            val=getHintsTransparent();
                halctype ret = new halctype();
                ret.type = 2;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 61: /*LeftWallColor*/ {
                 int val= 0;
	            val=getLeftWallColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 62: /*LegendStyle*/ {
                 int val= 0;
	            val=getLegendStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 63: /*LegendTextStyle*/ {
                 int val= 0;
	            val=getLegendTextStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 64: /*SeriesColor*/ {
                 int val= 0;
	            val=getSeriesColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = val;
                return ret;
            }
            case 65: /*Stairs*/ {
                 boolean val= false;
	            val=getStairs();
                halctype ret = new halctype();
                ret.type = 2;
                ret.d = val ? 1 : 0;
                return ret;
            }
            case 66:{/*SaveChart*/
                boolean val = false;
                // Reading SaveChart writes the image file as a side effect and reports whether it
                // succeeded.
                val = SaveChart();
                halctype ret = new halctype();
                ret.type = 2;
                ret.d = val ? 1:0;
                return ret;
            }
            case 67:{
                ChartTitleClear();
                // Clearing returns null, like an unknown name.
                break;
            }
            case 68: {
                Clear();
                break;
            }
            case 69:{
				int axisvertfontcolor;
				axisvertfontcolor=getAxisVertFontColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = axisvertfontcolor;
                return ret;
            }
            
        } /*end getProp*/
        return null;
    }
	public String[] getPropNames() { return chartPro;}

	public String getRegisteredTo() {
		return RegisteredTo;	
	}
	public int getSeriesColor() {
		return SeriesColor;	
	}
	public boolean getSeriesInLegend() {
		return SeriesInLegend;	
	}
	public String getSeriesTitle() {
		return SeriesTitle;	
	}
	public boolean getStairs() {
		return Stairs;	
	}
	public String getTypeName() {
		return "IASPChart";
	}

	public int getVLabelStyle() {
		return VLabelStyle;	
	}
	public String getVersion() {
		return "2.5";
	}
	public double getVertAxisMax() {
		return VertAxisMax;	
	}
	public double getVertAxisMin() {
		return VertAxisMin;	
	}
	public boolean getView3D() {
		return View3D;	
	}
	public int getWidth() {
		return Width;	
	}
	/**
	 * Extra width beside horizontal bars for hints: the widest label of any horizontal bar series
	 * with hints on, plus the 20-pixel leader, or 0 if there is none. Example: a longest label of
	 * 40 pixels gives 60.
	 */
	private int getXHintsMax() {
		int i, j, chartType, hint, stringWidth, maxWidth=0;
		int[] xHintsArr=new int[this.current+1];
		String labels[];

		fm=this.getFontMetrics(this.HintsFont.getFont());
		for(i=0; i<=this.current; i++) {
			chartType = this.chartTypeArr[i];
			hint = this.hintsArr[i];
			labels=this.getLabel(i);
			if((chartType==2) && (hint==1)) {
				maxWidth=0;
				for(j=0; j<labels.length; j++) {
					stringWidth=fm.stringWidth(labels[j]);
					if(maxWidth < stringWidth)
						maxWidth=stringWidth;
				}
				xHintsArr[i] = maxWidth + 20;
			} else {
				xHintsArr[i] = 0;
			}
		}

		maxWidth=0;
		for(i=0; i<=this.current; i++) {
			if(xHintsArr[i] > maxWidth)
			maxWidth=xHintsArr[i];
		}
		return (maxWidth);
	}
	/**
	 * Row 0, the x values, of series i.
	 */
	private double[] getXValue(int i) {
		SaveData sd = (SaveData)this.data.elementAt(i);
		return (sd.getRow(0));
	}
	/**
	 * Extra height for hints: 20 + line height + 5 for a vertical bar series with hints (leader
	 * plus box), or line height + 5 for types 4 to 8. Finding a bar series with hints also sets
	 * isBarHintsVis.
	 */
	private int getYHintsMax() {
		int i, chartType, hint, hintHeight, maxHeight=0;
		int[] yHintsArr=new int[this.current+1];

		fm=this.getFontMetrics(this.HintsFont.getFont());

		for(i=0; i<=this.current; i++) {
			chartType = this.chartTypeArr[i];
			hint = this.hintsArr[i];
			if((chartType==1) && (hint==1)) {
				hintHeight=this.fm.getHeight();
				yHintsArr[i] = 20 + hintHeight + 5;
				isBarHintsVis=true;
			} else if((chartType>3) && (chartType<9)&& (hint==1)) {
				hintHeight=this.fm.getHeight();
				yHintsArr[i] = hintHeight + 5;
			} else {
				yHintsArr[i] = 0;
			}
		}

		maxHeight=0;
		for(i=0; i<=this.current; i++) {
			if(yHintsArr[i] > maxHeight)
			maxHeight=yHintsArr[i];
		}

		return (maxHeight);
	}
	/**
	 * Width reserved left of the plot for vertical labels. VLabelStyle 1 reserves nothing,
	 * matching makeChart drawing no vertical labels for it. Styles 0 and 2 measure the ymax and
	 * ymin texts, or series 0's labels when the first series is a horizontal bar and the style is
	 * 0. Styles 3 and 4 measure series 0's labels or, for candles, its open-price texts. Pies and
	 * charts without series reserve 0; other cases reserve at least 2 pixels.
	 */
	private int getYLabelWidth() {
		int j, ymaxDotPos, yminDotPos;
		int stringWidth, maxWidth = 2, ymaxLbl_wid, yminLbl_wid;
		String ymaxStr,yminStr, ymaxLbl, yminLbl;
		String[] xLabel, monthStr;

		if(isAddSeries && !isPie) {
			if((VLabelStyle==1))
				return 0;

			fm=this.getFontMetrics(AxisVertFont.getFont());
			if((VLabelStyle==0)||(VLabelStyle==2)) {
				if(((this.chartTypeArr[0]== 2)) && (VLabelStyle==0)) {
				String label[]=this.getLabel(0);
					fm=this.getFontMetrics(this.AxisVertFont.getFont());
					for(j=0; j<label.length; j++) {
						stringWidth = fm.stringWidth(label[j]);
						if(stringWidth > maxWidth)
							maxWidth = stringWidth;
					}
				} else {
					// ymax and ymin are read, so calcYMaxMin must run first, as it does in
					// makeChart.
					ymaxStr=plainText(ymax);
					yminStr=plainText(ymin);
					ymaxDotPos=ymaxStr.indexOf((int)('.'), 0);
					if((ymaxDotPos+4)<ymaxStr.length())
						ymaxLbl=ymaxStr.substring(0, ymaxDotPos+4);
					else
						ymaxLbl=ymaxStr.substring(0, ymaxStr.length());
					yminDotPos=yminStr.indexOf((int)('.'), 0);
					if((yminDotPos+3)<yminStr.length())
						yminLbl=yminStr.substring(0, yminDotPos+4);
					else
						yminLbl=yminStr.substring(0, yminStr.length());
					ymaxLbl_wid=fm.stringWidth(ymaxLbl);
					yminLbl_wid=fm.stringWidth(yminLbl);
					if(ymaxLbl_wid > maxWidth)
						maxWidth=ymaxLbl_wid;
					if(yminLbl_wid > maxWidth)
						maxWidth=yminLbl_wid;
				}
			} else if((VLabelStyle==3) || (VLabelStyle==4)) {
				if(!isCandle) {
					xLabel=this.getLabel(0);
					for(j=0; j<xLabel.length; j++) {
						stringWidth = fm.stringWidth(xLabel[j]);
						if(stringWidth > maxWidth)
							maxWidth = stringWidth;
					}
				} else {
					if(this.current > 0) {
							if(this.chartTypeArr[0]== 7) {
								monthStr=this.getOpenString(0);
								for(j=0; j<monthStr.length; j++) {
									stringWidth = fm.stringWidth(monthStr[j]);
									if(stringWidth > maxWidth)
										maxWidth = stringWidth;
								}
								return (maxWidth);
							}
							xLabel=this.getLabel(0);
							for(j=0; j<xLabel.length; j++) {
									stringWidth = fm.stringWidth(xLabel[j]);
									if(stringWidth > maxWidth)
										maxWidth = stringWidth;
							}
					} else if((this.current == 0) && (VLabelStyle!=4)) {
						monthStr=this.getOpenString(0);
						for(j=0; j<monthStr.length; j++) {
									stringWidth = fm.stringWidth(monthStr[j]);
									if(stringWidth > maxWidth)
										maxWidth = stringWidth;
						}
					}
				}
			}
			return (maxWidth);
		}
		else
			return 0;
	 }
	/**
	 * The number as decimal text without an exponent, with at least one digit after the point:
	 * 3.0E7 gives "30000000.0" and 2.5E-5 gives "0.000025".
	 */
	private static String plainText(double v) {
		if (Double.isNaN(v) || Double.isInfinite(v))
			return Double.toString(v);
		// BigDecimal.valueOf goes through Double.toString, so 0.1 prints as "0.1" rather than its
		// full binary expansion.
		String s = java.math.BigDecimal.valueOf(v).toPlainString();
		return s.indexOf('.') == -1 ? s + ".0" : s;
	}
	/**
	 * Double.toString may use exponent form, such as 1.0E7, unlike plainText.
	 */
	private String[] getYString(int i) {
		double[] d = this.getYValue(i);
		String[] ys = new String[d.length];
		for(int j=0; j<d.length; j++) {
			ys[j] = new Double(d[j]).toString();
		}
		return (ys);
	}
	private double[] getYValue(int i) {
		SaveData sd = (SaveData)this.data.elementAt(i);
		return (sd.getRow(1));
	}
	public boolean hasDefProp() { return false; }
	public boolean hasRef() { return ref != 0; }
	/**
	 * Rotates an image by angle degrees, normalized into 0 to 359. The output is the rotated
	 * bounding box truncated to whole pixels: 90 degrees on a 500 by 300 image gives 300 by 500.
	 * Each output pixel is mapped back to a source pixel with the inverse rotation for its
	 * quadrant, and points outside the source get opaque light gray.
	 */
	private Image imageFilter(Image source, int angle) {
	  // get the image as an array of pixels
		Image sourceImage = source;
		int imageWidth, imageHeight, rotAngle;
		double dw, dh, dangle, angle_rad;

		imageWidth = sourceImage.getWidth(this);
		imageHeight = sourceImage.getHeight(this);
		int[] inputPixels = new int[imageWidth * imageHeight];
		ImageProducer  sourceProducer = sourceImage.getSource();
		PixelGrabber grabber = new PixelGrabber(sourceProducer, 0, 0, imageWidth,
											  imageHeight, inputPixels, 0, imageWidth);
		try {
			// If interrupted, a message is printed and the rotation carries on with the pixels
			// grabbed so far; any unfilled entries stay 0.
			grabber.grabPixels();
		} catch (InterruptedException e2) {
			System.err.println("interrupted waiting for pixels");
		}
		rotAngle=angle % 360;
		// Negative angles wrap around, so -90 becomes 270.
		if(rotAngle < 0)
			rotAngle=360 + rotAngle;
		dw=imageWidth;
		dh=imageHeight;
		dangle=rotAngle;
		angle_rad = Math.PI/180 * dangle;
		int outputWidth=0;
		int outputHeight=0;
		// Each quadrant computes the bounding box from the angle past its quadrant start, so both
		// sizes stay non-negative.
		if(dangle <= 90) {
			outputWidth = (int) ((dw)*Math.cos(angle_rad) + (dh)*Math.sin(angle_rad));
			outputHeight = (int) ((dh)*Math.cos(angle_rad) + (dw)*Math.sin(angle_rad));
		} else if (dangle <= 180) {
			outputWidth = (int) ((dh)*Math.cos(angle_rad - Math.PI/2) + (dw)*Math.sin(angle_rad - Math.PI/2));
			outputHeight = (int) ((dw)*Math.cos(angle_rad - Math.PI/2) + (dh)*Math.sin(angle_rad - Math.PI/2));
		} else if (dangle <= 270) {
			outputWidth = (int) ((dh)*Math.sin(angle_rad - Math.PI) + (dw)*Math.cos(angle_rad - Math.PI));
			outputHeight = (int) ((dw)*Math.sin(angle_rad - Math.PI) + (dh)*Math.cos(angle_rad - Math.PI));
		} else if (dangle <= 360) {
			outputWidth = (int) ((dh)*Math.cos(angle_rad - 3*Math.PI/2) + (dw)*Math.sin(angle_rad - 3*Math.PI/2));
			outputHeight = (int) ((dw)*Math.cos(angle_rad - 3*Math.PI/2) + (dh)*Math.sin(angle_rad - 3*Math.PI/2));
		}
		int[] outputPixels = new int[ outputWidth*outputHeight ];
		// map each destination pixel back to its source pixel; outside pixels get the fill color,
		// opaque light gray
		int c=0, color=0xFFC0C0C0;
		int outpWidth=outputWidth;
		int outpHeight=outputHeight;
		int srcx=0, srcy=0;
   		for(int y=0; y< outpHeight; y++) {
		   for(int x=0;x< outpWidth; x++) {
			 if(dangle <= 90) {
				 srcx = (int) (x*Math.cos(angle_rad) - (y-dw*Math.sin(angle_rad))*Math.sin(angle_rad));
				 srcy = (int) (x*Math.sin(angle_rad) + (y-dw*Math.sin(angle_rad))*Math.cos(angle_rad));
			 } else if(dangle <= 180) {
				 srcx = (int) ((x-dw*Math.sin(angle_rad-Math.PI/2))*Math.cos(angle_rad) - (y-dw*Math.cos(angle_rad-Math.PI/2) - dh*Math.sin(angle_rad-Math.PI/2))*Math.sin(angle_rad));
				 srcy = (int) ((x-dw*Math.sin(angle_rad-Math.PI/2))*Math.sin(angle_rad) + (y-dw*Math.cos(angle_rad-Math.PI/2) - dh*Math.sin(angle_rad-Math.PI/2))*Math.cos(angle_rad));
			 } else if(dangle <= 270){
				 srcx = (int) ((x-dw*Math.cos(angle_rad-Math.PI)- dh*Math.sin(angle_rad-Math.PI))*Math.cos(angle_rad) - (y-dh*Math.cos(angle_rad-Math.PI))*Math.sin(angle_rad));
				 srcy = (int) ((x-dw*Math.cos(angle_rad-Math.PI)- dh*Math.sin(angle_rad-Math.PI))*Math.sin(angle_rad) + (y-dh*Math.cos(angle_rad-Math.PI))*Math.cos(angle_rad));
			 } else if(dangle <= 360){
				 srcx = (int) (((x-dh*Math.cos(angle_rad-3*Math.PI/2)))*Math.cos(angle_rad) - (y)*Math.sin(angle_rad));
				 srcy = (int) (((x-dh*Math.cos(angle_rad-3*Math.PI/2)))*Math.sin(angle_rad) + (y)*Math.cos(angle_rad));
			 }
			// Source points outside the image, srcx == imageWidth and srcy == imageHeight
			// included, get the fill color.
			if((srcx < 0) || (srcy < 0) || (srcx >= imageWidth) || (srcy >= imageHeight))
				outputPixels[c++] = color;
			else {
				if((srcy * imageWidth + srcx) >= (imageWidth * imageHeight))
					outputPixels[c++] = color;
				else outputPixels[c++] = inputPixels[srcy * imageWidth + srcx];
			}
		}
      }
	  Image outputImage = createImage(new MemoryImageSource
										 (outputWidth,outputHeight
										 ,ColorModel.getRGBdefault()
										 ,outputPixels
										 ,0
										 ,outputWidth));

	  return outputImage;
	}
	/**
	 * Runs single-argument methods by name: AddSeries (its errors are swallowed), ChartTitleAdd,
	 * ConvertImage (argument 1 means true), LoadBackdrop and AddXYArray. ConvertImage and
	 * LoadBackdrop return their result as a type 2 halctype holding 1 or 0; every other name,
	 * unknown ones included, returns null.
	 */
	public halctype invokeM(String func,halctype ht) throws halcexcep {
		if(func.equalsIgnoreCase("AddSeries")) {
			int i = pubopt.toInt(ht);
			try {
				this.AddSeries(i);
			} catch (Exception ex) {}
		} else if(func.equalsIgnoreCase("ChartTitleAdd")) {
			String title = pubopt.toString(ht);
			this.ChartTitleAdd(title);
		} else if(func.equalsIgnoreCase("ConvertImage")) {
			int i = pubopt.toInt(ht);
			boolean returnImage;
			if(i == 1) {
				returnImage = true;
			} else {
				returnImage = false;
			}
			boolean converted = this.ConvertImage(returnImage);
			ht = new halctype();
			ht.type = 2;
			ht.d = (converted)? 1:0;
			return ht;
		} else if(func.equalsIgnoreCase("LoadBackdrop")) {
			String fileName = pubopt.toString(ht);
			boolean loaded = this.LoadBackdrop(fileName);
			ht = new halctype();
			ht.type = 2;
			ht.d = (loaded)? 1:0;
			return ht;
		} else if(func.equalsIgnoreCase("AddXYArray")) {
			// Expects an array of 4-element arrays in the order x, y, label, int. The array grows
			// by one entry per element that converts; the others are left out.
			halctype[] ht2 = ((halcarr)ht.obj).array;
			JChartArray jcArray[] = new JChartArray[0];
			for(int i=0; i<ht2.length; i++) {
				  halctype[] jcArrays = ((halcarr)ht2[i].obj).array;
				  // grow array
				  JChartArray temp[] = new JChartArray[jcArray.length + 1];
				  System.arraycopy(jcArray,0,temp,0,jcArray.length);

				  try {
					  temp[jcArray.length]=new JChartArray(pubopt.toDouble(jcArrays[0]),
						  pubopt.toDouble(jcArrays[1]),
						  pubopt.toString(jcArrays[2]),
						  pubopt.toInt(jcArrays[3]));
					  jcArray=temp;
				  } catch(Exception ex) {}
			}
			this.AddXYArray(jcArray);
		}
		return null;
    }
	/**
	 * Runs multi-argument methods by name, reading the arguments by position: AddAxisLabel(axis,
	 * text), AddCandle(label, open, high, low, close), AddValue and AddY(y, label, color),
	 * AddXY(x, y, label, color), and ShowMinorTicks(x flag, y flag), where any non-zero value
	 * means true. Always returns null.
	 */
	public halctype invokeM(String func,halctype[] arg) throws halcexcep {
		if(func.equalsIgnoreCase("AddAxisLabel")) {
			int axis = pubopt.toInt(arg[0]);
			String label = pubopt.toString(arg[1]);
			this.AddAxisLabel(axis, label);
		} else if(func.equalsIgnoreCase("AddCandle")) {
			String xValue = pubopt.toString(arg[0]);
			double yValue1 = pubopt.toDouble(arg[1]);
			double yValue2 = pubopt.toDouble(arg[2]);
			double yValue3 = pubopt.toDouble(arg[3]);
			double yValue4 = pubopt.toDouble(arg[4]);
			this.AddCandle(xValue, yValue1, yValue2, yValue3, yValue4);
		} else if(func.equalsIgnoreCase("AddValue")) {
			double yValue = pubopt.toDouble(arg[0]);
			String legend = pubopt.toString(arg[1]);
			int colorIndex = pubopt.toInt(arg[2]);
			this.AddValue(yValue, legend, colorIndex);
		} else if(func.equalsIgnoreCase("AddXY")) {
			double xValue = pubopt.toDouble(arg[0]);
			double yValue = pubopt.toDouble(arg[1]);
			String label = pubopt.toString(arg[2]);
			int colorIndex = pubopt.toInt(arg[3]);
			this.AddXY(xValue, yValue, label, colorIndex);
		} else if(func.equalsIgnoreCase("AddY")) {
			double yValue = pubopt.toDouble(arg[0]);
			String label = pubopt.toString(arg[1]);
			int colorIndex = pubopt.toInt(arg[2]);
			this.AddY(yValue, label, colorIndex);
		} else if(func.equalsIgnoreCase("ShowMinorTicks")) {
			int i = pubopt.toInt(arg[0]);
			boolean drawXTicks;
			if(i == 0) {
				drawXTicks = false;
			} else {
				drawXTicks = true;
			}
			i = pubopt.toInt(arg[1]);
			boolean drawYTicks;
			if(i == 0) {
				drawYTicks = false;
			} else {
				drawYTicks = true;
			}
			this.ShowMinorTicks(drawXTicks, drawYTicks);
		}
		return null;
    }

/**
 * Draws the whole chart onto g at the window's current size. The axis ranges and increments are
 * computed before the layout, because getYLabelWidth measures ymax and ymin; the layout fields are
 * set before any frame, label or series is drawn; and averXNum and averYNum are set before the
 * series loop and the zero offsets that use them. The method is synchronized, so two renders of
 * one Chart do not run over these shared fields at once.
 */
private synchronized void makeChart(Graphics g)
{
    Dimension d = getSize();
	// These locals shadow the Width and Height fields for the rest of the method; the horizontal
	// axis title reads this.Height explicitly.
	int Width = d.width;
	int Height = d.height;
    boolean isBev = false;
    int x1 = 0,y1 = 0,w1 = Width,h1 = Height;
    // Bevel insets: 2 * BevelWidth whenever the inner bevel is on, and BevelWidth when only the
    // outer one is.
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
        // White under the whole window shows as the highlight edge, while the gray polygons shade
        // the right and bottom edges.
        g.fillRect(0, 0, Width, Height);
        g.setColor(pColor);
        g.fillRect(x1, y1, w1, h1);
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
		// The gradient is built at the inset size; without a bevel it is stretched over the whole
		// window.
		Image imgget = getCombImage(getChartColor(GradientStartColor),getChartColor(GradientEndColor),GradientDirection,w1,h1);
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
    if (View3D)
    {
        // Depth layers: one per area, line, point, candle or polyline series, one per bar series
        // in layout 0, and a single layer for all bars in layouts 1 and 2, with horizontal bars
        // counted the same way. axisWidth is 5 pixels per layer: two line series plus side-by-side
        // bars make 3 layers and 15 pixels.
        totalNum = 0;
        if (!isDefault)
        {
            for (int i = 4; i <= 8; i++) totalNum += typeNum[i];
            if (BarLayout == 0 && isBar) totalNum += typeNum[1];
            else if (BarLayout == 1 && isBar) totalNum++;
            else if (BarLayout == 2 && isBar) totalNum++;
            if (BarLayout == 0 && isHBar) totalNum += typeNum[2];
            else if (BarLayout == 1 && isHBar) totalNum++;
            else if (BarLayout == 2 && isHBar) totalNum++;
        }
        else
        {
            totalNum = 1;
        }             
        axisWidth = 5*(totalNum-1)+5;
    }
    else
    {
        axisWidth = 0;
    }
    calcXAxisMaxMin();
    calcYAxisMaxMin();
    // Seeds the label range and increments from the raw range and the user increments; calcXMaxMin
    // and calcYMaxMin then overwrite them.
    xmax = xaxisMax;
    xmin = xaxisMin;
    XIncrement = BottomAxisIncrement;
    ymax = yaxisMax;
    ymin = yaxisMin;
    YIncrement = LeftAxisIncrement;
    calcXMaxMin();
    calcYMaxMin();
    // Layout by LegendPosition: 0 puts the legend at the left, 1 at the right, 2 above the plot
    // and 3 below it. Each case reserves space for the title lines, axis titles and labels, then
    // sets topX/topY, baseX/baseY, baseW/baseH and the legend origin.
    switch (LegendPosition)
    {
        case 0:
            {  
                int legendWidth = getLegendWidth();
                int yLabelWidth = getYLabelWidth();
                fm = getFontMetrics(ChartTitleFont.getFont());
                int TitleHeight = 0;
                if (isTitleAdd) TitleHeight = fm.getHeight()*headTitleVec.size()+5;
                fm = getFontMetrics(AxisLabelFontLeft.getFont());
                int AxisLabelFontLeftHeight = 0;
                if (isYaxis && !isPie)AxisLabelFontLeftHeight = fm.getHeight();
                // The plot starts after the left legend, the rotated axis title line and the label
                // width.
                topX = BorderWidth+legendWidth+AxisLabelFontLeftHeight+yLabelWidth;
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
                // Pies with HLabelStyle 1 reserve no line for horizontal labels.
                if (isPie && HLabelStyle == 1);
                else {
                    AxisHorizFontHeight = fm.getHeight();
                }
                fm = getFontMetrics(AxisLabelFontBottom.getFont());
                int AxisLabelFontBottomHeight = 0;
                if (isXaxis && !isPie) AxisLabelFontBottomHeight = fm.getHeight();
                baseX = topX;
                baseY = Height-BorderWidth-AxisHorizFontHeight-AxisLabelFontBottomHeight;
                baseW = Width-BorderWidth-axisWidth-baseX;
                baseH = baseY-topY;
                break;
            }
        case 1:
            {  
                int legendWidth = getLegendWidth();
                int yLabelWidth = getYLabelWidth();
                fm = getFontMetrics(ChartTitleFont.getFont());
                int TitleHeight = 0;
                if (isTitleAdd) TitleHeight = fm.getHeight()*headTitleVec.size()+5;
                fm = getFontMetrics(AxisLabelFontLeft.getFont());
                int AxisLabelFontLeftHeight = 0;
                if (isYaxis && !isPie) AxisLabelFontLeftHeight = fm.getHeight();
                topX = BorderWidth+AxisLabelFontLeftHeight+yLabelWidth;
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
                // The legend width is reserved even when the legend is hidden.
                if (LegendVisible) baseW = Width-BorderWidth-legendWidth-axisWidth-baseX-10;
                else 
                {
                    baseW = Width-BorderWidth-legendWidth-axisWidth-baseX;
                }
                baseH = baseY-topY;
                // The legend starts 10 pixels right of the back wall's right edge.
                legendX = topX+baseW+axisWidth+10;
                if (isTitleAdd) legendY = BorderWidth+(TitleHeight-5)/2;
                else{
                    legendY = topY+10;
                }
                break;
            }
        case 2:
            {  
                int yLabelWidth = getYLabelWidth();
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
                topX = BorderWidth+AxisLabelFontLeftHeight+yLabelWidth;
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
                int yLabelWidth = getYLabelWidth();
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
                topX = BorderWidth+AxisLabelFontLeftHeight+yLabelWidth;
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
                legendY = Height-BorderWidth-fm.getHeight()-2;
                legendX = topX;
                break;
            }
        case 4: break;
    }
    // Pies draw no frame.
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
          // Each title line is centred over the plot width, one line height below the previous
          // one.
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
        // The vertical axis title is drawn as a rotated image, centred on the plot height using
        // its text width.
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
    // A default chart ends here, with only the frame, titles and axis titles drawn.
    if (isDefault) return;
    // calculate drawing paras && draw     
    // 刻度起始值        
    int xMargin = Math.max(getBarWidth(),getXHintsMax());
    if (xaxisMin>=0)
    {
        // Pixels per unit: the plot width, less half a bar at each end and the hint room, divided
        // by the data span. Example: baseW 400, bar width 19, no hints, range 0 to 10 gives (400 -
        // 38) / 10 = 36.2. If xaxisMin is not a step multiple, xmin moves up one step so the first
        // label falls inside the data: 7 with step 5 first gave 5 and now gives 10.
        averXNum = (baseW-2*getBarWidth()-getXHintsMax())/(xaxisMax-xaxisMin);
        if (xaxisMin%XIncrement!=0) xmin+=XIncrement;
    }
    else
        if (xaxisMin<0)
        {
            // With a negative minimum the margin on each side is the larger of the bar width and
            // the hint room.
            averXNum = (baseW-2*xMargin)/(xaxisMax-xaxisMin);
            // When the axis starts below zero, the minimum is moved left by xMargin pixels worth of
            // units and then aligned to the increment, so that bars and hints at the edge fit.
            xmin = xaxisMin-(int)(xMargin/averXNum)-(xaxisMin-(int)(xMargin/averXNum))%XIncrement;
        }        
    if(true)
    {
        g.setFont(AxisHorizFont.getFont());
        fm = getFontMetrics(AxisHorizFont.getFont());
        // Pies use 5, which matches no case, so they get no horizontal labels; HLabelStyle 1 draws
        // none either.
        int m = isPie?5:HLabelStyle; 
        switch(m)
        {
            case 0:
                // Style 0 picks the labels by the first series: candles get candle labels,
                // horizontal bars get numeric labels because their values run horizontally, and
                // others get a label at each point of series 0.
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

    int yMargin = Math.max(getHBarWidth(),getYHintsMax());
    if (yaxisMin>=0)
    {
        // Same scaling for the vertical axis, with the horizontal bar thickness and the vertical
        // hint room as margins.
        averYNum = (baseH-2*getHBarWidth()-getYHintsMax())/(yaxisMax-yaxisMin);
        if (yaxisMin%YIncrement!=0) ymin+=YIncrement;
    }
    else
    {
        averYNum = (baseH-2*yMargin)/(yaxisMax-yaxisMin);
        // With bar hints visible on a negative range, ymin is pushed down by the hint room and
        // realigned to the step.
        if (isBarHintsVis) ymin = yaxisMin-(int)(yMargin/averYNum)-(yaxisMin-(int)(yMargin/averYNum))%YIncrement;
    }
    if(true)
    {
        g.setFont(AxisVertFont.getFont());
        // VLabelStyle 1 and pies get no vertical labels.
        int m = isPie?5:VLabelStyle; 
        switch(m)
        {
            case 0:  
            case 2:  
                 // A first horizontal bar series with style 0 labels its categories at their x
                 // values; otherwise the labels are numeric.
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
    // Per-series widths for layout 0, consumed in list order through count and count1 as bar
    // series are met below.
    int[] j = getEachBarWidth();
    int count1 = -1;
    int [] h = getEachHBarWidth();
    int k = toVZeroW();
    for (int i = 0;i<=current;i++)
    {
         int m = chartTypeArr[i];
         SaveData sd = (SaveData)data.elementAt(i);
         // Type 9 matches no case and draws nothing. It is used for empty series and for every bar
         // series after the first when BarLayout is 1 or 2, since the layout routines then draw
         // all of them at once. bars and bar remember the bar series whose depth layer sets
         // zeroX/zeroY and hzeroX/hzeroY.
         if (m == 1 && BarLayout==0 && sd.num!=0){ bars = i; count++; barWidth0 = j[count]; }
         else if (m == 1 && succ==0 && sd.num!=0) {succ=1;bars = i;}
         else if (m == 1 && succ!=0 && sd.num!=0) {m=9;}
         
         if (m == 2 && BarLayout==0 && sd.num!=0){ bar = i; count1++; hbarWidth0 = h[count1];}
         else if (m == 2 && hsucc==0 && sd.num!=0){ hsucc = 1; bar = i; }
         else if (m == 2 && hsucc!=0 && sd.num!=0) m=9;
         if (sd.num == 0) m=9;             
         if (View3D)
         {
             // Each series is shifted 5 pixels up and right per layer, with the first series
             // deepest: with 3 layers, series 0 moves 10 pixels and series 2 none.
             currentX=baseX+5*(totalNum-i-1)+k;
             currentY = baseY-5*(totalNum-i-1)-toHZeroH();
             // Pixel position of the value 0, offset by the depth of the remembered bar series.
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
         // Series drawing is clipped to the plot's vertical extent, back wall included, across the
         // full width.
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
                // Type 4 draws a filled area, or steps when Stairs was set for this series.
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
                   // Lowers any point whose top would come within 14 pixels of the back wall's top
                   // edge.
                   if (py4-14<topY-axisWidth) py4 = topY-axisWidth+14;
                   drawPoint(g1,px4, py4, color4[k4]);
                   if (hintsArr[currentPos] == 1) drawItHints(g1,px4+3,py4,label2[k4]);
                }
                break;
            case 7: 
                String[] strings = getOpenString(currentPos);
                int px5;
                int py5;
                int highY;
                int lowY;
                int closeY;
                for (int k5 = 0;k5<sd.num;k5++)
                {
                    double[] row = sd.getRow(k5);
                    // Candle k5 sits at xaxisMin + k5 on the x scale, matching the range
                    // calcXAxisMaxMin set.
                    px5 = currentX + (int)((xaxisMin+k5 - xmin) * averXNum);
                    py5 = currentY - (int)((row[1] - ymin) * averYNum);
                    highY = currentY - (int)((row[2] - ymin) * averYNum);
                    lowY = currentY - (int)((row[3] - ymin) * averYNum);
                    closeY = currentY - (int)((row[4] - ymin) * averYNum);
                    drawCandle(g1,px5 , py5, highY, lowY, closeY);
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
                // Type 8 uses a single color, that of the series' last point.
                drawQuickLine(g1,px6, py6, color6[sd.num-1]);
         }
         g1.dispose();
    }
    Graphics g1 = g.create();
    // The legend is drawn last, clipped to the whole window, so it lies over the plot.
    g1.clipRect(0,0,Width,Height);
    if(LegendVisible)
    {
       String[] labels = getLegendString();
       Color[] colors  = getLegendColor();
            drawLegend(g1,new Point(legendX,legendY),labels,colors);
    }
    g1.dispose();
}
    /**
     * Stored only; the rotation is applied when an image is produced, not while drawing.
     */
    public void setAngle(int value) { Angle = value; }
  
	/**
	 * Keeps the int property and the drawing Color in step; the other color setters follow the
	 * same pattern.
	 */
	public void setAxisGridColor(int value) {
                AxisGridColor = value;
                gridColor = getChartColor(AxisGridColor);
            }
    
	public void setAxisGridLines(boolean value) { AxisGridLines = value; }
      
	public void setAxisHorizFont(ChartFont value) { AxisHorizFont = value; }
    
	public void setAxisHorizFontColor(int value) {
                AxisHorizFontColor = value;
                horizColor = getChartColor(AxisHorizFontColor);
            }
    
	public void setAxisLabelFontBottom(ChartFont value) {
                AxisLabelFontBottom = value;
            }
    
	public void setAxisLabelFontColor(int value) {
                AxisLabelFontColor = value;
                labelColor = getChartColor(AxisLabelFontColor);
            }
    
	public void setAxisLabelFontLeft(ChartFont value) {
                AxisLabelFontLeft = value;
            }
    
	public void setAxisVertFont(ChartFont value) {
                AxisVertFont = value;
            }
    
	public void setAxisVertFontColor(int value) {
                AxisVertFontColor = value;
                vertFontColor = getChartColor(AxisVertFontColor);
            }
  
	/**
	 * Values outside 0 to 2 fall back to 1, side by side.
	 */
	public void setBarLayout(int value) {
                if(value < 0 || value > 2)
                    BarLayout = 1 ;
                else
                    BarLayout = value;
            }
       
	/**
	 * Stores the shape both in BarStyle and for the series chosen by currentSeries, so a series
	 * must exist: with currentSeries 0 the index -1 throws ArrayIndexOutOfBoundsException.
	 * Out-of-range values reset only BarStyle, to 0.
	 */
	public void setBarStyle(int value){
                if(value < 0 || value > 6)
                    BarStyle = 0;
                else {
                    BarStyle = value;
                    barStyleArr[currentSeries - 1] = value;
                }
            }
        
	public void setBevelInner(boolean value){
                BevelInner = value;		
            }
       
	public void setBevelOuter(boolean value){
                BevelOuter = value;		
            }
        
	public void setBevelWidth(int value){
                BevelWidth = value;
            }
      
	public void setBorderWidth(int value){
                BorderWidth = value;
            }
       
	/**
	 * Setting any value, 0 included, makes the increment rules consult it; calcXMaxMin uses it
	 * directly only when it is positive.
	 */
	public void setBottomAxisIncrement(double value){
                isXIncrement = true;
                BottomAxisIncrement = value;
            }
        
	public void setBottomWallColor(int value){
                BottomWallColor = value;
                bottomWColor = getChartColor(BottomWallColor);;
            }
       
	/**
	 * Also turns on the back-wall fill in drawAxis.
	 */
	public void setChartBGColor(int value){
                isChartBgColor = true;
                ChartBGColor = value;
                chBgColor = getChartColor(ChartBGColor);
            }
      
	public void setChartTitleFont(ChartFont value) {
                ChartTitleFont = value; }
      
	public void setChartTitleFontColor(int value) {
                ChartTitleFontColor = value;
                titleColor = getChartColor(ChartTitleFontColor);
            }
       
	/**
	 * Ignored unless ImageFormat is 2; out-of-range values become 1.
	 */
	public void setColorDepth(int value){		
                if(ImageFormat != 2) {
                    return;		
                }
                else if (value < 1 || value > 7)
                    ColorDepth = 1;
                else 
                    ColorDepth = value;                
            }
       
	public void setConvertParams(String value) { ConvertParams = value; }
        
	public void setConvertPath(String value) { ConvertPath = value; }
       
	/**
	 * A value below 1 or above current + 1, the number of series, is ignored.
	 */
	public void setCurrentSeries(int value){
                if(value < 1 || value > current + 1){
                        return;
                }
                // Later per-series setters act on this series.
                currentSeries = value;
            }
        
	public void setDeftProp(halctype value) throws halcexcep {
                                                         
            }
       
	public void setError(String value) { error = value; }
       
	public void setExpires(String value) {
            }
        
	public void setFileName(String value) { FileName = value; }
        
	public void setFrame(boolean value) { Frame = value; }
        
	/**
	 * Values outside 0 to 3 become 0.
	 */
	public void setGradientDirection(int value) {
                if(value < 0 || value > 3)
                    GradientDirection = 0;
                else
                    GradientDirection = value;
            }
       
	public void setGradientEndColor(int value) { GradientEndColor = value; }
        
	public void setGradientStartColor(int value) { GradientStartColor = value; }
      
	public void setGradientVisible(boolean value) { GradientVisible = value; }
       
	public void setHLabelStyle(int value) { HLabelStyle = value; }
       
	/**
	 * Resizes the window, which makeChart measures through getSize.
	 */
	public void setHeight(int value){ 
                Height = value;
                this.setSize(Width, Height);
            }
      
	public void setHintsBGColor(int value) {
                HintsBGColor = value;
                hintBGColor = getChartColor(HintsBGColor);
            }
      
	public void setHintsFont(ChartFont value) {
                HintsFont = value; }
       
	public void setHintsFontColor(int value) {
                HintsFontColor = value;
                hintFontColor = getChartColor(HintsFontColor);
            }
      
	public void setHintsTransparent(boolean value){
                HintsTransparent = value;
            }
      
	/**
	 * Only true writes the per-series flag, for the series chosen by currentSeries; nothing
	 * happens before the first series.
	 */
	public void setHintsVisible(boolean value) {
                if(currentSeries <= 0)
                    return;
                HintsVisible = value;
                if (HintsVisible)
                    hintsArr[currentSeries - 1] = 1;
            }
        
	public void setHorizAxisMax(double value) {
                isHMax = true;
                HorizAxisMax = value;
            }
       
	public void setHorizAxisMin(double value) {
                isHMin = true;
                HorizAxisMin = value;
            }
        
	public void setImage(byte[] value)  throws halcexcep {
                // setting the image directly is not supported
                throw new halcexcep(81,"ZennoVel.Chart","halc.com.util.CompErrRes");
            }
        
	/**
	 * 1, 2, 3 and 5 are kept; 4 and out-of-range values become 1.
	 */
	public void setImageFormat(int value){
                if(value < 1 || value > 5 || value == 4)
                    ImageFormat = 1;
                else
                    ImageFormat = value;
            }
        
	/**
	 * Values outside 0 to 100 are ignored, and a valid value is stored only while ImageFormat is
	 * 3.
	 */
	public void setJPEGQuality(int value) {
                if (value < 0 || value > 100)
                    return;
                if(ImageFormat == 3)
                    JPEGQuality = value;                
            }
        
	/**
	 * Setting any value makes the vertical increment rules consult it; calcYMaxMin uses it
	 * directly only when it is positive.
	 */
	public void setLeftAxisIncrement(double value){
                isYIncrement = true;
                LeftAxisIncrement = value;
            }
       
	public void setLeftWallColor(int value){
                LeftWallColor = value;
                leftWColor = getChartColor(LeftWallColor);
            }
       
	public void setLegendFont(ChartFont value)
            {	LegendFont = value;
            }
        
	public void setLegendFontColor(int value){
                LegendFontColor = value;
                legFontColor = getChartColor(LegendFontColor);
            }
      
	/**
	 * Values outside 0 to 3 become 1, the right side.
	 */
	public void setLegendPosition(int value){
                if(value < 0 || value > 3)
                    LegendPosition = 1;
                else
                    LegendPosition = value;
            }
       
	/**
	 * Values outside 0 to 3 become 0.
	 */
	public void setLegendStyle(int value){
                if(value < 0 || value > 3)
                    LegendStyle = 0;
                else
                    LegendStyle = value;
            }
        
	/**
	 * Ignored while LegendStyle is 1; values outside 0 to 5 become 1.
	 */
	public void setLegendTextStyle(int value){
                if(LegendStyle == 1)		
                    return;
                if(value < 0 || value > 5)
                    LegendTextStyle = 1;
                else
                    LegendTextStyle = value;			               
            }
      
	public void setLegendVisible(boolean value){ LegendVisible = value; }
       
	public void setLineWidth(int value){ LineWidth = value; }
      
	public void setPanelColor(int value) {
                PanelColor = value; 
                pColor = getChartColor(PanelColor);
            }
      
	public void setProgressiveJPEGEncoding(boolean value){
                ProgressiveJPEGEncoding = value; }
      
	/**
	 * Sets a property by case-insensitive name through its chartPro index, converting the halctype
	 * with pubopt. Image always fails inside setImage and that error is swallowed; SaveChart,
	 * ChartTitleClear, Clear and unknown names do nothing.
	 */
	public void setProp(String prop, halctype value) throws halcexcep    {
            int i = -1;
            for( int j =0;j < chartPro.length;j++ ){ if( prop .equalsIgnoreCase(chartPro[j] ) ) { i = j; break; } }
               
             switch (i) {              
                case 0 : setAngle(pubopt.toInt(value)); break;
                case 1 : setAxisGridColor(pubopt.toInt(value)); break ;
                // Any non-zero int means true, for this and every other boolean property here.
                case 2 : setAxisGridLines((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
                case 3 : setAxisHorizFontColor(pubopt.toInt(value)) ; break ;
                case 4 : setAxisLabelFontColor(pubopt.toInt(value)); break ;
                // The value's obj must be a halcwrap whose getObject returns a ChartFont; anything
                // else throws ClassCastException.
                case 5 : setAxisHorizFont((ChartFont)((halcwrap)value.obj).getObject()); break;
                case 6 : setAxisLabelFontBottom((ChartFont)((halcwrap)value.obj).getObject()); break ;
                case 7 : setAxisLabelFontLeft((ChartFont)((halcwrap)value.obj).getObject()); break ;
                case 8 : setAxisVertFont((ChartFont)((halcwrap)value.obj).getObject()); break ;
                case 9 : setBorderWidth(pubopt.toInt(value)); break ;
                case 10 : setBottomAxisIncrement(pubopt.toDouble(value)); break ;
                case 11 : setChartBGColor(pubopt.toInt(value)) ; break;
                case 12 : setChartTitleFont((ChartFont)((halcwrap)value.obj).getObject()); break;
                case 13 : setChartTitleFontColor(pubopt.toInt(value)) ; break;
                case 14 : setColorDepth(pubopt.toInt(value)); break;
                case 15 : setConvertPath(pubopt.toString(value)) ; break;
                case 16 : setConvertParams(pubopt.toString(value)) ; break;				 
                case 17 : setCurrentSeries(pubopt.toInt(value)) ; break;
                case 18 : setError(pubopt.toString(value)) ; break ;
                case 19 : setExpires(pubopt.toString(value)) ; break ;
                case 20 : setFileName(pubopt.toString(value)) ; break ;
                case 21 : setFrame((pubopt.toInt(value) == 0 ) ? false : true) ; break;
                case 22 : setHeight(pubopt.toInt(value)); break ;
                case 23 : setHintsBGColor(pubopt.toInt(value)) ; break;					   
                case 24 : setHintsFont((ChartFont)((halcwrap)value.obj).getObject()) ; break ;
                case 25 : setHintsFontColor(pubopt.toInt(value)) ; break ;
                case 26 : setHintsVisible((pubopt.toInt(value) == 0 ) ? false : true) ; break;
                case 27 : setHLabelStyle(pubopt.toInt(value)) ;break;
                case 28 : setVLabelStyle(pubopt.toInt(value)) ;break;
                case 29 : setHorizAxisMax(pubopt.toDouble(value)) ; break;
                case 30 : setHorizAxisMin(pubopt.toDouble(value)) ; break;
                case 31 : try{ setImage(null); } catch (Exception e) {}; break;
                case 32 : setImageFormat(pubopt.toInt(value)) ; break;
                case 33 : setJPEGQuality(pubopt.toInt(value)); break;
                case 34 : setLeftAxisIncrement(pubopt.toDouble(value)) ;break;
                case 35 : setLegendFont((ChartFont)((halcwrap)value.obj).getObject()); break ;
                case 36 : setLegendFontColor(pubopt.toInt(value)); break;
                case 37 : setLegendPosition(pubopt.toInt(value)); break;
                case 38 : setLegendVisible((pubopt.toInt(value) == 0 ) ? false : true); break ;
                case 39 : setLineWidth(pubopt.toInt(value)); break;
                case 40 : setPanelColor(pubopt.toInt(value)); break ;
                case 41 : setProgressiveJPEGEncoding((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
                case 42 : setRegisteredTo(pubopt.toString(value)) ; break ;
                case 43 : setSeriesInLegend((pubopt.toInt(value) == 0 ) ? false : true); break ;
                case 44 : setSeriesTitle(pubopt.toString(value)); break ;
                case 45 : setVersion(pubopt.toString(value)) ; break ;
                case 46 : setVertAxisMax(pubopt.toDouble(value)) ; break ;
                case 47 : setVertAxisMin(pubopt.toDouble(value)) ; break ;
                case 48 : setView3D((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
                case 49 : setWidth(pubopt.toInt(value)) ; break ;
                case 50 : setBarLayout(pubopt.toInt(value)) ; break ;
                case 51 : setBarStyle(pubopt.toInt(value)) ; break ;				
                case 52 : setBevelInner((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
                case 53 : setBevelOuter((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
                case 54 : setBevelWidth(pubopt.toInt(value)) ; break ;
                case 55 : setBottomWallColor(pubopt.toInt(value)) ; break ;
                case 56 : setGradientDirection(pubopt.toInt(value)) ; break ;
                case 57 : setGradientEndColor(pubopt.toInt(value)) ; break ;
                case 58 : setGradientStartColor(pubopt.toInt(value)) ; break ;
                case 59 : setGradientVisible((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
				case 60 : setHintsTransparent((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
                case 61 : setLeftWallColor(pubopt.toInt(value)) ; break ;
                case 62 : setLegendStyle(pubopt.toInt(value)); break ;
                case 63 : setLegendTextStyle(pubopt.toInt(value)); break ;
                case 64 : setSeriesColor(pubopt.toInt(value)); break ;
                case 65 : setStairs((pubopt.toInt(value) == 0 ) ? false : true) ; break;
                // Index 69 comes after the three action names that setProp skips.
                case 69 : setAxisVertFontColor(pubopt.toInt(value)); break;                 
                }
        }

    public void setProp(String prop, halctype[] values) throws halcexcep {}        
        
	public void setRegisteredTo(String value){ RegisteredTo = value; }
        
	/**
	 * Sets the legend color of the series chosen by currentSeries; ignored before the first
	 * series.
	 */
	public void setSeriesColor(int value){
                if(current < 0)
                    return;
                SeriesColor = value;
                seriesColorVec.setElementAt(getChartColor(value), currentSeries - 1);  
            }
       
	/**
	 * Passing false blanks the series' title, which removes it from the legend; passing true does
	 * not bring a blanked title back.
	 */
	public void setSeriesInLegend(boolean value){
                if(current < 0)
                    return;
                SeriesInLegend = value;
                if(!value) 
                    seriesLeg.setElementAt("",  currentSeries - 1);
            }
      
	/**
	 * A blanked title is not replaced, so a series removed from the legend stays out of it.
	 */
	public void setSeriesTitle(String value){
                if(current < 0)
                    return;
                if ( (String)seriesLeg.elementAt(currentSeries - 1 ) != "") {
                    SeriesTitle = value; 	
                    seriesLeg.setElementAt(value, currentSeries - 1);
                }
            }
	
        /**
         * Only true writes the per-series flag, which makes that series draw as steps.
         */
        public void setStairs(boolean value) {
                if(current < 0)
                    return;
                Stairs = value;		
                if(Stairs)
                        stairsArr[currentSeries - 1] = 1; 
            }
       
        public void setVLabelStyle(int value) { VLabelStyle = value; }
        
	public void setVersion(String value) {
	} 
    
	/**
	 * Turns on the manual maximum for every later render.
	 */
	public void setVertAxisMax(double value) {
                isVMax = true;
                VertAxisMax = value;
            }
      
	public void setVertAxisMin(double value) {
                isVMin = true;
                VertAxisMin = value;
            }
    
	public void setView3D(boolean value) { View3D = value; }
   
	public void setWidth(int value){ 	
                Width = value;
                this.setSize(Width, Height);
            }

        
    /**
     * Pixels from baseY up to where ymin is drawn: the horizontal bar thickness plus the gap
     * between ymin and the data minimum. Example: no horizontal bars, ymin 10, yaxisMin 7,
     * averYNum 5 gives 0 + 15 = 15. With bar hints on a negative range, the hint room below the
     * minimum is counted instead.
     */
    private int toHZeroH() {		
        int yHintMaxWidth = Math.max(getHBarWidth(), getYHintsMax());
        if(yaxisMin >= 0 || yaxisMin < 0 && !isBarHintsVis) {		
                return getHBarWidth() + (int)((ymin - yaxisMin)*averYNum);
        } else if(yaxisMin < 0 && isBarHintsVis) {			
                return (int)((ymin - (yaxisMin - yHintMaxWidth/averYNum))*averYNum);
        } 
        return 0;
    }
    
    /**
     * Pixels from baseX to where xmin is drawn. For a non-negative range this is the bar width
     * plus the gap between xmin and the data minimum; for a negative range the bar or hint margin
     * is converted to units and included in the gap.
     */
    private int toVZeroW() {		
        int xHintMaxW = Math.max(getBarWidth(), getXHintsMax());
        if(xaxisMin >= 0)
            return getBarWidth() + (int)((xmin - xaxisMin)*averXNum);
        else 
            return (int)((xmin - (xaxisMin - xHintMaxW/averXNum))*averXNum);
    }

    /**
     * Blocks until the image is fully produced, so drawImage and saving see complete pixels. An
     * interruption prints a stack trace and returns early.
     */
    private void waitForImage(Image image) {
        MediaTracker tracker = new MediaTracker(this);
        try {
            tracker.addImage(image, 0); 
            tracker.waitForAll();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }
}
