package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.util.Vector;

public class Chart extends Window implements halcwrap, IASPCom
{
    private Color		gridColor = Color.black;
    private Color		horizColor = Color.black;
    private Color		labelColor = Color.black;
    private Color		vertFontColor = Color.black;
    private Color		bottomWColor = Color.white;
    private Color		chBgColor = Color.lightGray;
    private Color		titleColor = Color.blue;
    private Color		hintBGColor = Color.yellow;
    private Color		hintFontColor = Color.black;
    private Color		leftWColor = Color.yellow;
    private Color		legFontColor = Color.black;
    private Color		pColor = Color.lightGray;
    private Vector		seriesColorVec = new Vector();
    private Vector		seriesLeg = new Vector(); // for showing series titles
    
    /**
     * Indexed by series number minus one; the array starts empty, so it must be resized before any
     * per-series setter runs.
     */
    private int			hintsArr[] = new int[0];// 1 - if hints are visible for the series
    private int			stairsArr[] = new int[0];
    private int			barStyleArr[] = new int[0];
    private int			Angle = 0;
    private int			AxisGridColor = 0;
    private boolean		AxisGridLines = true;
    private ChartFont	AxisHorizFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont	AxisLabelFontBottom = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont	AxisLabelFontLeft = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont	AxisVertFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont	ChartTitleFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont	HintsFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont	LegendFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private int			AxisHorizFontColor = 0;
    private int			AxisLabelFontColor = 0;
    private int			AxisVertFontColor = 0;
    private int			ChartTitleFontColor = 0xFF0000;
    private int			HintsBGColor = 0x00FFFF;
    private int			HintsFontColor = 0;
    private int			BarLayout = 1;
    private int			BarStyle = 0;
    private boolean		BevelInner = false;
    private boolean		BevelOuter = true;
    private int			BevelWidth = 1;
    private int			BorderWidth = 10;
    private double		BottomAxisIncrement = 1;
    private int			BottomWallColor = 0xFFFFFF;
    private int			ChartBGColor = 0xC0C0C0;
    private int			ColorDepth = 6;
    private String		ConvertPath = "";
    private String		ConvertParams = "";    
    private int			currentSeries = 0;
    private int			current = -1;
    private String		error = "";
    private String		FileName = "";
    private boolean		Frame = true;
    private int			GradientDirection = 1;
    private int			GradientEndColor = 0x00FFFF;
    private int			GradientStartColor = 0xFFFFFF;
    private boolean		GradientVisible = false;
    private int			Height = 300;
    private boolean		HintsTransparent = false;
    private boolean		HintsVisible = false;
    private int			HLabelStyle = 0;
    private int			VLabelStyle = 0;
    private double		HorizAxisMax = 0;
    private double		HorizAxisMin = 0;
    private int			ImageFormat = 1;
    private int			JPEGQuality = 1;
    private double		LeftAxisIncrement = 1;
    private int			LeftWallColor = 0x00FFFF;
    private int			LegendFontColor = 0;
    private boolean		LegendVisible = true;
    private int			LegendPosition = 1;
    private int			LegendStyle = 0;
    private int			LegendTextStyle = 1;
    private int			LineWidth = 1;
    private int			PanelColor = 0xC0C0C0;
    private boolean		ProgressiveJPEGEncoding = false;
    private String		RegisteredTo = "";
    private int			SeriesColor = 0;
    private boolean		SeriesInLegend = true;
    private String		SeriesTitle = "";
    private boolean		Stairs = false;
    private double		VertAxisMax = 0;
    private double		VertAxisMin = 0;
    private boolean		View3D = true;
    private int			Width = 500;
    /**
     * Starts near Double.MAX_VALUE (1.79e308), so the first real data value is always lower and
     * becomes the minimum.
     */
    private double		xaxisMin = 1.79*(Math.pow(10,308));
	private double		yaxisMin = 1.79*(Math.pow(10,308));
	private double		xmin, ymin;
    private double		averXNum, averYNum;
    private boolean		isBarHintsVis = false;
    private boolean		isXIncrement = false;
    private boolean		isYIncrement = false;	
    private boolean		isChartBgColor = false;
    private boolean		isHMax = false;
    private boolean		isHMin = false;
    private boolean		isVMax = false;
    private boolean		isVMin = false;
   
    private String[]    chartPro;
    public void setAngle(int value) { Angle = value; }
  
	/**
	 * Each colour setter keeps the integer value and also caches the matching Color from
	 * getChartColor, so the two must be updated together.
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
	 * Out-of-range input resets BarLayout to 1, its default, rather than clamping to the nearest
	 * bound.
	 */
	public void setBarLayout(int value) {
                if(value < 0 || value > 2)
                    BarLayout = 1 ;
                else
                    BarLayout = value;
            }
       
	/**
	 * An out-of-range style resets BarStyle to 0 without touching the per-series array. A valid
	 * style is also stored for the current series, so currentSeries must already be at least 1 and
	 * within barStyleArr, or the array index throws.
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
	 * The flag marks the increment as caller-supplied, as distinct from the initial value of 1.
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
	 * isChartBgColor records that the background was set explicitly, not left at its light gray
	 * default.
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
	 * Colour depth is honoured only for image format 2, so setImageFormat must be called first;
	 * other formats keep the current depth. Out-of-range values become 1.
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
	 * A value is rejected only when it is both below 1 and above current + 1. Since current is at
	 * least -1, that never happens, so every value is accepted, including 0 and negative numbers.
	 */
	public void setCurrentSeries(int value){
                if(value < 1 && value > current + 1){
                        return;
                }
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
	 * Out-of-range directions become 0, although the field's default is 1.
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
	 * Resizes the window at once using the current Width, so setting height and width in either
	 * order ends at the same size.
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
	 * Hints are recorded per series, so nothing happens until a series has been selected. Setting
	 * false does not clear a 1 already stored in hintsArr for that series.
	 */
	public void setHintsVisible(boolean value) {
                if(currentSeries <= 0)
                    return;
                HintsVisible = value;
                if (HintsVisible)
                    hintsArr[currentSeries - 1] = 1;
            }
        
	/**
	 * Each axis limit has an isXxx flag because 0 is both the default and a valid limit; the flag
	 * tells them apart.
	 */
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
	 * Accepted formats are 1, 2, 3 and 5. Format 4 and anything out of range fall back to 1.
	 */
	public void setImageFormat(int value){
                if(value < 1 || value > 5 || value == 4)
                    ImageFormat = 1;
                else
                    ImageFormat = value;
            }
        
	/**
	 * Values outside 0 to 100 are dropped, and a valid value is kept only when the format is 3, so
	 * the image format must be set beforehand.
	 */
	public void setJPEGQuality(int value) {
                if (value < 0 || value > 100)
                    return;
                if(ImageFormat == 3)
                    JPEGQuality = value;                
            }
        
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
	 * Out-of-range positions fall back to 1, the default, instead of being clamped.
	 */
	public void setLegendPosition(int value){
                if(value < 0 || value > 3)
                    LegendPosition = 1;
                else
                    LegendPosition = value;
            }
       
	public void setLegendStyle(int value){
                if(value < 0 || value > 3)
                    LegendStyle = 0;
                else
                    LegendStyle = value;
            }
        
	/**
	 * While LegendStyle is 1 the text style is frozen, so the call order relative to
	 * setLegendStyle matters.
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
	 * Looks up the property name case-insensitively in chartPro and dispatches on its index; an
	 * unknown name leaves i at -1, which matches no case, so the call does nothing.
	 */
	public void setProp(String prop, halctype value) throws halcexcep    {
            int i = -1;
            for( int j =0;j < chartPro.length;j++ ){ if( prop .equalsIgnoreCase(chartPro[j] ) ) { i = j; break; } }
               
             switch (i) {              
                case 0 : setAngle(pubopt.toInt(value)); break;
                case 1 : setAxisGridColor(pubopt.toInt(value)); break ;
                // Boolean properties arrive as integers: zero means false, any other number means
                // true.
                case 2 : setAxisGridLines((pubopt.toInt(value) == 0 ) ? false : true) ; break ;
                case 3 : setAxisHorizFontColor(pubopt.toInt(value)) ; break ;
                case 4 : setAxisLabelFontColor(pubopt.toInt(value)); break ;
                // Font properties expect value.obj to be a halcwrap whose wrapped object is a
                // ChartFont; any other type fails with a ClassCastException here.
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
                // The supplied value is discarded and the exception from setImage is swallowed, so
                // setting this property through setProp never fails.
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
                // Index 69 is handled while 66 to 68 are not, so a name at those positions in
                // chartPro is accepted and silently ignored.
                case 69 : setAxisVertFontColor(pubopt.toInt(value)); break;                 
                }
        }

    public void setProp(String prop, halctype[] values) throws halcexcep {}        
        
	public void setRegisteredTo(String value){ RegisteredTo = value; }
        
	/**
	 * Ignored while current is negative, which it is from construction. The colour replaces the
	 * existing element, so seriesColorVec must already hold an entry at currentSeries - 1.
	 */
	public void setSeriesColor(int value){
                if(current < 0)
                    return;
                SeriesColor = value;
                seriesColorVec.setElementAt(getChartColor(value), currentSeries - 1);  
            }
       
	/**
	 * Hiding a series from the legend blanks its title in seriesLeg. setSeriesTitle then refuses
	 * to overwrite that entry, so a hidden series stays hidden.
	 */
	public void setSeriesInLegend(boolean value){
                if(current < 0)
                    return;
                SeriesInLegend = value;
                if(!value) 
                    seriesLeg.setElementAt("",  currentSeries - 1);
            }
      
	public void setSeriesTitle(String value){
                if(current < 0)
                    return;
                // This compares references, not contents: only the same "" literal stored by
                // setSeriesInLegend counts as hidden, while an empty string built elsewhere would
                // still be overwritten.
                if ( (String)seriesLeg.elementAt(currentSeries - 1 ) != "") {
                    SeriesTitle = value; 	
                    seriesLeg.setElementAt(value, currentSeries - 1);
                }
            }
	
        /**
         * Like hints, stairs can be switched on per series but a later false leaves stairsArr
         * unchanged; current must be at least 0 and currentSeries at least 1 for the index to be
         * valid.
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
     * Gives the pixel offset of the zero line along the left axis. Example: ymin 0, yaxisMin -10
     * and averYNum 5 give a bar width plus 50 when hints are off.
     */
    private int toHZeroH() {		
        int yHintMaxWidth = Math.max(getHBarWidth(), getYHintsMax());
        // When the minimum is negative and bar hints are shown, the lower limit is extended by the
        // widest hint or bar in data units, so the hints fit below the axis.
        if(yaxisMin >= 0 || yaxisMin < 0 && !isBarHintsVis) {		
                return getHBarWidth() + (int)((ymin - yaxisMin)*averYNum);
        } else if(yaxisMin < 0 && isBarHintsVis) {			
                return (int)((ymin - (yaxisMin - yHintMaxWidth/averYNum))*averYNum);
        } 
        return 0;
    }
    
    /**
     * Gives the pixel offset of the zero line along the bottom axis. A negative minimum makes room
     * for the wider of the bar width and the widest hint.
     */
    private int toVZeroW() {		
        int xHintMaxW = Math.max(getBarWidth(), getXHintsMax());
        if(xaxisMin >= 0)
            return getBarWidth() + (int)((xmin - xaxisMin)*averXNum);
        else 
            return (int)((xmin - (xaxisMin - xHintMaxW/averXNum))*averXNum);
    }

    /**
     * Blocks until the image is fully loaded. An interrupt is only printed, so the image may still
     * be incomplete when this returns.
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
