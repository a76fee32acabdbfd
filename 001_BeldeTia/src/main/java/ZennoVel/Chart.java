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

public class Chart extends Window implements halcwrap , IASPCom {

    private static final String alias = "iASP_Chart 1.000";
    
    private boolean isDown = false;
    private boolean isLineWidth = true;

    /**
     * Math.pow(10.0, 324.0) overflows to Infinity, so both Max fields start at negative infinity
     * and any real value is larger. The Min fields start near Double.MAX_VALUE, so any ordinary
     * value is smaller.
     */
    private double xaxisMax = -4.9 * Math.pow(10.0, 324.0);
    private double xaxisMin = 1.79 * Math.pow(10.0, 308.0);
    private double yaxisMax = -4.9 * Math.pow(10.0, 324.0);
    private double yaxisMin = 1.79 * Math.pow(10.0, 308.0);

	private boolean isBarHintsVis = false;

    private Color gridColor = Color.black;
    private Color horizColor = Color.black;
	private Color labelColor = Color.black;
    private Color vertFontColor = Color.black;

    private boolean isXIncrement = false;
    private Color bottomWColor = Color.white;

    private boolean isChartBgColor = false;
    private Color chBgColor = Color.lightGray;

    private Color titleColor = Color.blue;
    private Color hintBGColor = Color.yellow;
    private Color hintFontColor = Color.black;

    private boolean isHMax = false;
    private boolean isHMin = false;
    private boolean isYIncrement = false;
    private Color leftWColor = Color.yellow;

    private Color legFontColor = Color.black;
    private Color pColor = Color.lightGray;
    private boolean isSerColor = false;
    private Vector seriesColorVec = new Vector();

    private boolean isVMax = false;
    private boolean isVMin = false;

    private boolean isXaxis = false;
    private boolean isYaxis = false;
    private String xaxisLabel = "";
    private String yaxisLabel = "";

    /**
     * These three arrays are indexed by series type 1..8, so slot 0 is never used. first/last
     * hold, for each type, a linked list of the series positions added with that type, in the
     * order they were added.
     */
    private int []typeNum = new int[9];
    private NextType []first = new NextType[9];
    private NextType []last = new NextType[9];

    private int ChartType = -1; //chart类型
    private int current = -1; //记录现在是第几type
    /**
     * This array has one entry per added series, in the same order as data, seriesLeg, hintsArr,
     * stairsArr and barStyleArr. The same index `current` addresses all of them.
     */
    private int []chartTypeArr = new int[0]; //各个type变化类型
    private boolean isBar = false;
    private boolean isHBar = false;
    private boolean isCandle = false;
    private boolean isPie = false;
    /**
     * Starts true, so AddValue, AddXY, AddY and AddCandle are ignored until AddSeries succeeds. A
     * type outside 1..8 sets it back to true.
     */
    private boolean isAddFailed = true;
    private Vector seriesLeg = new Vector(); //记录AddSeries的标题，全部在legend上显示

    private int []hintsArr = new int[0];
    private int []stairsArr = new int[0]; 
    private int []barStyleArr = new int[0];
    
    private Vector headTitleVec = new Vector();
    private boolean isTitleAdd = false;

    private int clearNum = 0;

    private Image loadImg = null;

    private boolean xIsShowing = true;
    private boolean yIsShowing = true;

    private int oldCurrent = -1;
    private Vector data = new Vector();
    private int colNum = -1;

    private int Angle = 0;
    private int AxisGridColor = 0;
    private boolean AxisGridLines = true;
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
    private int BarLayout = 1;
    private int BarStyle = 0;
    private boolean BevelInner = false;
    private boolean BevelOuter = true;
    private int  BevelWidth = 1;
    private int  BorderWidth = 10;
    private double  BottomAxisIncrement = 1;
    private int BottomWallColor = 0x00FFFFFF;
    private int ChartBGColor = 0x00C0C0C0;
    private int ColorDepth = 6;
    private String ConvertPath = "";
    private String ConvertParams = "";
    private int currentSeries = 0;
    private String error = "";
    private String Expires = "";
    private String FileName = "";
    private boolean Frame = true;
    private int GradientDirection = 1;
    private int GradientEndColor = 0x0000FFFF;
    private int GradientStartColor = 0x00FFFFFF;
    private boolean GradientVisible = false;
    private int Height = 300;
    private boolean HintsTransparent = false;
    private boolean HintsVisible = false;
    private int HLabelStyle = 0;
    private int VLabelStyle = 0;
    private double HorizAxisMax = 0;
    private double HorizAxisMin = 0;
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
     * This is the placeholder a non-candle series starts from: row 0 holds x, whose first entry is
     * negative infinity, and row 1 holds y.
     */
    private double [][]rawData ={{-4.9 * Math.pow(10.0, 324.0)},{0}};
    /**
     * This is the placeholder a candle series starts from: one row of five values, where the first
     * is negative infinity.
     */
    private double [][]candleData ={{-4.9 * Math.pow(10.0, 324.0),0,0,0,0}};

    private double max_double = Double.MAX_VALUE;
    private double min_double = Double.MIN_VALUE;

    private FontMetrics fm = null;

    private int axisWidth = 5;
    private int topX = 0;
    private int topY = 0;
    private int baseX = 0;
    private int baseY = 0;
    private int baseW = 0;
    private int baseH = 0;
    private int legendX = 0;
    private int legendY = 0;
    private int legendW = 0;
    private int legendH = 0;

    private boolean isDefault = true;
    private boolean isAddSeries = false;

    private int totalNum = 0;
    private double xmax;
    private double xmin;
    private double XIncrement;
    private double ymax;
    private double ymin;
    private double YIncrement;
    private double averXNum; //平均X轴宽
    private double averYNum; //平均Y轴高
    private int currentX = 0;
    private int currentY = 0;

    private int currentPos = -1;

    private int zeroX;
    private int zeroY;
    private int hzeroX;
    private int hzeroY;

    private int barWidth0 = 0;
    private int hbarWidth0 = 0;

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

    private String []chartMethods ={"AddAxisLabel","AddCandle","AddSeries","AddValue","AddXY",
                "AddXYArray","AddY","ChartTitleAdd","ChartTitleClear","Clear",
                "ConvertImage","LoadBackdrop","SaveChart","ShowMinorTicks"};

    int ref;

    public Chart(){

	// A Window needs an owner, so every chart is parented to the shared frame held by
	// saveIspPicture.
	super(saveIspPicture.frame);
        ((Component)this).setSize(Width,Height);
    }

    /**
     * Axis 1 sets the vertical (y) label and axis 2 sets the horizontal (x) label. Any other value
     * is ignored.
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
     * Only applies when the current series was added as type 7. Each candle is stored as one row:
     * index, open, high, low, close.
     */
    public void AddCandle(String strLabel,double opening,double priceHigh,double priceLow,double closing){
    	if(isAddFailed) return;
    	if(chartTypeArr[current]!=7) return;
	// A label is cut just after its first space when more text follows, e.g. "Jan 05" becomes "Jan
	// ". A label with no space, or ending in its only space, is kept whole.
	int i = strLabel.indexOf(" ");
	if( i!=-1 && strLabel.length()>(i+1) ){
		strLabel = strLabel.substring(0,i+1);
	}
    	isDefault = false; 
    	// When current equals oldCurrent, this series has already received data and the row is
    	// appended. Otherwise the placeholder from AddSeries is replaced by a fresh SaveData.
    	if(current==oldCurrent){   	
    		SaveData temp = (SaveData)data.elementAt(current);
    			
    		String []strLab = new String[temp.strLabel.length+1];
			System.arraycopy(temp.strLabel,0,strLab,0,temp.strLabel.length);
			strLab[temp.strLabel.length] = strLabel;
			temp.strLabel = strLab; 

    		temp.num += 1;
    		// colNum doubles as the row index and the stored x position, so candles sit at x = 0,
    		// 1, 2 in the order added.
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
    	oldCurrent = current;
    }

    /**
     * Appends one point to the current series. x goes in row 0 and y in row 1, at column colNum.
     * The label and fill color are appended in step, so strLabel, fillColor and the columns stay
     * the same length.
     */
    private void AddChartValue(double x,double y,String label,int colorIndex){
    	// The first value after AddSeries replaces that series' placeholder SaveData. Later values
    	// extend the same object.
    	if(current == oldCurrent){
			SaveData temp = (SaveData)data.elementAt(current);
			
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
			colNum += 1;			
		}else{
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
     * Valid types are 1..8. Type 7 (candle) gets the five-column layout and all other types get
     * the x/y layout. current moves to the new series, and currentSeries is its 1-based position.
     */
    public void AddSeries(int type){
    	if(!(type>=1&&type<=8)){
    		isAddFailed = true;
    		return;
    	}
    	isAddFailed = false;
    	
    	current += 1;
		currentSeries = current+1; //指向加入类型的地址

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

		// The default legend text uses the 0-based index, so the first series is "Series 0".
		String str = new StringBuffer("Series ").append(current).toString();
		seriesLeg.addElement(str);
		// A null entry means no explicit color has been chosen for this series. It keeps
		// seriesColorVec aligned with the other per-series lists.
		seriesColorVec.addElement(null);

		// The per-series settings arrays grow by one slot with a default of 0, so their indices
		// stay equal to the series index.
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
		
		typeNum[type] += 1;
		
		// ChartType always holds the type of the most recently added series. The
		// isBar/isHBar/isCandle/isPie flags only turn on here, and are reset by Clear.
		ChartType = type;
		
		isAddSeries = true;
		
		if(type==1) isBar = true;
		if(type==2) isHBar = true;
		if(type==7) isCandle = true;
		if(type==3) isPie = true;
				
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
	
		// Each new series starts its columns, and its implicit x positions, at 0.
		colNum = 0;
		return;
    }

    /**
     * Uses the running column count as x, so successive values land at x = 0, 1, 2.
     */
    public void AddValue(double yValue,String strLabel,int colorIndex){
    	if(isAddFailed) return;
    	if(chartTypeArr[current]==7) return;
    	isDefault = false;
    	AddChartValue(colNum,yValue,strLabel,colorIndex);
    }

    public void AddXY(double xValue,double yValue,String strXLabel,int colorIndex){
    	if(isAddFailed) return;
    	if(chartTypeArr[current]==7) return;
    	isDefault = false;
    	AddChartValue(xValue,yValue,strXLabel,colorIndex);
    }
  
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
     * Each row must be {Double x, Double y, String label, Integer color}. Any other element type
     * makes the cast throw ClassCastException.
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

    public void AddY(double yValue,String strLabel,int colorIndex){
    	if(isAddFailed) return;
	    if(chartTypeArr[current]==7) return;
    	isDefault = false;
    	AddChartValue(colNum,yValue,strLabel,colorIndex);
    }

    public void ChartTitleAdd(String strLabel){
    	headTitleVec.addElement(strLabel);
    	isTitleAdd = true;
    }
    
    public void ChartTitleClear(){
    	headTitleVec.removeAllElements();
    	isTitleAdd = false;
    }
    
    /**
     * Clear resets series data and every chart property to its default. clearNum counts how many
     * times this has happened.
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
		// The loops start at 1 because slot 0 of the type-indexed arrays is unused.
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
     * Fails with error code 80 when the Jimi library is not on the classpath, before the file name
     * is checked.
     */
    public boolean LoadBackdrop(String fileName) throws halcexcep{
    	try{
    		Class.forName("com.sun.jimi.core.Jimi");
    	}catch(ClassNotFoundException e){
            throw new halcexcep(80,"ZennoVel.Chart","halc.com.util.CompErrRes");
		}
    	
    	// The name must be longer than its four-character extension. Only .bmp, .jpg and .gif are
    	// accepted, compared case-insensitively.
    	if (fileName.length() <= 4) return false;
    	String sub = fileName.substring(fileName.length() - 4).toLowerCase();
    	if (sub.equals(".bmp")||sub.equals(".jpg") ||sub.equals(".gif") ){
    		// A load error is swallowed here, so the result is reported only through loadImg.
    		try{
    			loadImg = Jimi.getImage(fileName);
    		}catch( Exception e ){
    		}
    	}

    	if( loadImg==null ) return false;
    	return true;
    }

    /**
     * The window is moved off screen and shown so it becomes displayable, because AWT createImage
     * returns null for a component that is not displayable. It is hidden again right after the
     * image is created.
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
			// A rotation is applied only when Angle is non-zero. The wait ensures the rotated
			// image is complete before it is written.
			if( Angle != 0 ) tempImg = imageFilter(tempImg,Angle);
			waitForImage(tempImg);
			saveIspPicture.saveIspPicture(tempImg,FileName,ImageFormat);
			((Window)this).dispose();
			return true;
		}else{
			((Window)this).dispose();
    		return false;
		}
   }
    public void ShowMinorTicks(boolean drawXTicks,boolean drawYTicks){
    	xIsShowing = drawXTicks;
    	yIsShowing = drawYTicks;
    }
    
    public void addRef( int value ){ ref += value; }  

/**
 * Linearly interpolates step i of num between c1 and c2 using integer arithmetic. For example, red
 * 0 to 255 with num = 6 and i = 2 gives 0 + 255*2/5 = 102. num must be at least 2, because num = 1
 * divides by zero and throws ArithmeticException.
 */
private void apply(int []rgb,Color c1,Color c2,int i,int num){
		rgb[0] = c1.getRed() + ( c2.getRed()-c1.getRed() )*i / (num-1);
		rgb[1] = c1.getGreen() + ( c2.getGreen()-c1.getGreen() )*i / (num-1);
		rgb[2] = c1.getBlue() + ( c2.getBlue()-c1.getBlue() )*i / (num-1);
	}
}
