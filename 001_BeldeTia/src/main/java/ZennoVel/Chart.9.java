package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.util.Vector;

/**
* Class Chart is a chart component.
* <br>
* Its properties can be read by name through getProp and the names of
* the methods it supports are returned by getMethodNames.
*
**/
public class Chart extends Window implements halcwrap, IASPCom {
	/**
	 * Index of the last series added; -1 means no series yet, so loops bounded by it, such as the
	 * per-series legend, run zero times.
	 */
	private int             current = -1; //current series of the chart 
    private Vector data = new Vector();
    private ChartFont       LegendFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private int             currentSeries = 0;
    private String          error = "";
    private boolean         LegendVisible = true;  
    private int             LegendStyle  = 0;
    private int             LegendTextStyle = 1;
    private int             LineWidth = 1;
    /**
     * Equals 0xC0C0C0, the default given in the getPanelColor documentation.
     */
    private int             PanelColor = 12632256;
    private boolean         ProgressiveJPEGEncoding = false; 
    private FontMetrics fm;
    private boolean isDefault;
    private String[] chartPro;
    private String[] chartMethods;
   
  
    /**
     * 
     * This method builds the text for the legend depending on
     * LegendTextStyle and LegendStyle
     * 
     * 
    */ 
    private String[] getLegendText(double[] values, String[] date){
        // Any style outside 0 to 5 falls through to return null, which getLegendWidth treats as a
        // zero-width legend.
        switch(LegendTextStyle){
            case 0: // series only
               return date;
	    
            // Each value is shown with a trailing ".0" dropped and otherwise cut, not rounded, to
            // at most three decimals. For example 2.0 gives "2", 3.14159 gives "3.141" and 2.5
            // stays "2.5".
            case 1: // value, then series
                String[] valueSeries = new String[date.length];
				for(int i=0; i<date.length; i++){
					String valueText = new Double(values[i]).toString();
					int dot;
					// The dot is found inside the condition so that the else-if branch below can
					// reuse it.
					if((dot = valueText.indexOf('.',0)) != -1 && valueText.length() == dot+2 && valueText.charAt(dot+1) == '0'){
						valueText = valueText.substring(0,dot);
                    }
                    else if(dot+4 <= valueText.length()){
						valueText = valueText.substring(0,dot+4);
                    }
                    else	
                        valueText = valueText.substring(0,valueText.length());
												
                    // Value and series label are joined by one space, for example "3.141 North".
                    valueSeries[i] = ""+valueText + " " + date[i];
				   
                }
    		  return valueSeries;
            // Same number formatting as style 1, with the label first, for example "North 3.141".
            case 2: // series, then value

                String[] seriesValue = new String[date.length];
				for(int i=0; i<date.length; i++){
					String valueText = new Double(values[i]).toString();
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
            
            // Each share is a percentage of the total of all values. With values 1 and 3 the total
            // is 4, so the first share is 25.0 and its entry reads "25.0%North", with no space
            // between the percent sign and the label.
            case 3: // percent, then series
            {double d=0.0;
                // The total must be summed over every value before any share can be worked out, so
                // it takes a separate pass.
                for(int i=0; i<values.length; i++){
                    d+=values[i];
                }
                String[] legendText = new String[date.length];
				for(int i=0; i<date.length; i++){
                   double ratio = values[i]/d;
					String percentText = new Double(ratio*100).toString();
					
					int dot = percentText.indexOf('.',0);
                    // The percentage is cut, not rounded, to three decimals, for example 33.33333
                    // becomes "33.333".
                    if(dot+4 <= percentText.length())
						percentText = percentText.substring(0,dot+4);
                    else	
                    	percentText = percentText.substring(0,percentText.length());
                    	
                    legendText[i] = percentText + '%' + date[i];
				}
             return legendText;
            }
           // Same percentage as style 3, with the label first and the percent sign last, for
           // example "North25.0%".
           case 4: // series, then percent
            {
                double d=0.0;
                for(int i=0; i<values.length; i++){
                    d+=values[i];
                }
               String[] legendText = new String[date.length];
				for(int i=0; i<date.length; i++){
                        double ratio = values[i]/d;
  						String percentText = new Double(ratio*100).toString();
						int dot = percentText.indexOf('.',0);
						if(dot+4 <= percentText.length())
						 	legendText[i] = date[i] + percentText.substring(0,dot+4)+'%';
						else	
							legendText[i] = date[i] + percentText.substring(0,percentText.length())+'%';
                    
                }
			return legendText;
            
            }
           // X values get the same cut to three decimals as the other styles, and a trailing ".0"
           // is removed, so 4.0 gives "4" and 1.23456 gives "1.234".
           case 5: // x values
                // Unless LegendStyle is 3, each legend entry is one x value of series 0.
                if(LegendStyle != 3){
                    double[] xValues = getXValue(0);
                    String[] legendText = new String[xValues.length];
    				for(int i=0; i<xValues.length; i++){
    					String valueText= new Double(xValues[i]).toString();
    					int dot = valueText.indexOf('.',0);
						String shown;
       					if(dot != -1 && valueText.length() > dot+4)
   							shown = valueText.substring(0,dot+4);
  						else	
       						shown = valueText;
        
                        // This check runs after the cut, so a value such as 4.0 ends up as "4"
                        // whichever branch set shown.
                        if(dot != -1 && valueText.length() == dot+2 && valueText.charAt(dot+1) == '0')
							shown = valueText.substring(0,dot);
      					legendText[i] = shown;
   					}
                    return legendText;
                }
                else   {
                    // With LegendStyle 3 there is one entry for each series from 0 to current,
                    // each taken from the last x value of that series.
                    String[] legendText = new String[current + 1];
                    for(int i=0; i<=current; i++){
                        double[] xValues = getXValue(i);
    					// This needs every series to hold at least one x value, since the index
    					// xValues.length-1 is read directly.
    					String valueText= new Double(xValues[xValues.length-1]).toString();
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
    
    private int getLegendWidth(){
		// A default chart reserves no legend width, whatever the other legend settings are.
		if(isDefault == true)
			return 0;

		int x    = 0;
		// The metrics are stored in the fm field as well as used here, so other code that reads fm
		// sees the legend font.
		fm = getFontMetrics(LegendFont.getFont());


		if(LegendVisible){
			String[] LegendText;
			LegendText = getLegendString();
			if(LegendText == null)
				return 0;

			// The legend width is the widest entry plus 12 pixels plus half the font height. For a
			// 40 pixel entry and a 14 pixel font height that is 40 + 12 + 7 = 59.
			int fontHeight = (int)(fm.getHeight()*0.5);

			for (int i = 0; i < LegendText.length; i++){
				int newx = fm.stringWidth(LegendText[i]);
				if (newx+12+fontHeight > x){
					x = newx + 12 + fontHeight;
				}
			}
		}
		else{
			// A hidden legend takes no width.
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
        // The window may shrink to 2 by 2 pixels but no smaller.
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
     * Open values are cut, not rounded, to at most two decimals, so 1.23456 gives "1.23" and 1.2
     * stays "1.2".
     */
    private String[] getOpenString(int index){
        double[] open = getOpenValue(index);
		String[] OpenString = new String[open.length];
		for(int i=0; i<open.length; i++){
			String valueText = new Double(open[i]).toString();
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
     * The open value of each row is column 1 of that row; index must name a stored series, or
     * elementAt throws.
     */
    private double[] getOpenValue(int index){
        // Only the first sd.num rows are read.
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
    
    public Dimension getPreferredSize() {
        // The preferred size is simply the current size, so layout keeps whatever size the chart
        // already has.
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
        // The name match ignores case, and the first entry in chartPro that matches decides the
        // case. A name that matches none leaves -1, so the method returns null. prop must not be
        // null, because equalsIgnoreCase is called on it.
        int match = -1;
        
        for(int i=0;i<chartPro.length;i ++){
            if(prop.equalsIgnoreCase(chartPro[i])){
                match = i;
                break;
            }
        }
        
        // Each case number must stay in step with the position of its name in chartPro. Reordering
        // that array without renumbering these cases would return the wrong property.
        switch(match){       /* getProp */
            // Integer properties and several boolean ones use type 4 with the value stored in d.
            // Booleans are stored as 1 or 0.
            case 0: /* Angle */ {
                int val = 0;
                val = getAngle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            case 1: /*AxisGridColor*/ {
                int val = 0;
                val = getAxisGridColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            // Here the boolean is reported with type 2, not type 4. Callers see both forms,
            // depending on the property.
            case 2: /*AxisGridLines*/ {
                boolean val= false;
                val = getAxisGridLines();
                halctype ret = new halctype();
                ret.type = 2;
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
          // Font properties use type 32 and return the ChartFont object itself in obj, not a value
          // held in d.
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
                ret.d = (double)(val);
                return ret;
            }
            // Fractional values such as axis increments and limits use type 7, keeping the full
            // double in d.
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
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 14: /*ColorDepth*/ {
                int val = 0;
                val = getColorDepth();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            // String properties use type 12 and return their text in s.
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
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 23: /*HintsBGColor*/ {
                int val= 0;
                val=getHintsBGColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 28: /*VLabelStyle*/ {
                int val= 0;
                val=getVLabelStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
            // Each read of Image renders the chart again and encodes it, and returns the bytes in
            // obj with type 17.
            case 31: /*Image*/ {
				byte[] val;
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
                ret.d = (double)(val);
                return ret;
            }
            case 33: /*JPEGQuality*/ {
                int val= 0;
                val=getJPEGQuality();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 37: /*LegendPosition*/ {
                int val= 0;
                val=getLegendPosition();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 40: /*PanelColor*/ {
                int val= 0;
                val=getPanelColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 50: /*BarLayout*/ {
                 int val= 0;
	            val=getBarLayout();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            case 51: /*BarStyle*/ {
                 int val= 0;
	            val=getBarStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 55: /*BottomWallColor*/ {
                 int val= 0;
	            val=getBottomWallColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            case 56: /*GradientDirection*/ {
                 int val= 0;
	            val=getGradientDirection();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            case 57: /*GradientEndColor*/ {
                 int val= 0;
	            val=getGradientEndColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            case 58: /*GradientStartColor*/ {
                 int val= 0;
	            val=getGradientStartColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
                ret.d = (double)(val);
                return ret;
            }
            case 62: /*LegendStyle*/ {
                 int val= 0;
	            val=getLegendStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            case 63: /*LegendTextStyle*/ {
                 int val= 0;
	            val=getLegendTextStyle();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
                return ret;
            }
            case 64: /*SeriesColor*/ {
                 int val= 0;
	            val=getSeriesColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(val);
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
            // Reading this name saves the chart, as a side effect of the read. The result reports
            // success as 1 or 0 with type 2.
            case 66:{/*SaveChart*/
                boolean val = false;
                val = SaveChart();
                halctype ret = new halctype();
                ret.type = 2;
                ret.d = val ? 1:0;
                return ret;
            }
            // These two names carry out an action and then return null, like an unknown name, so
            // callers cannot tell the two apart by the result.
            case 67:{
                ChartTitleClear();
                break;
            }
            case 68: {
                Clear();
                break;
            }
            // This case has no name comment; it returns the vertical axis font colour as a type 4
            // integer.
            case 69:{
				int axisvertfontcolor;
				axisvertfontcolor=getAxisVertFontColor();
                halctype ret = new halctype();
                ret.type = 4;
                ret.d = (double)(axisvertfontcolor);
                return ret;
            }
            
        } /*end getProp*/
        // Reached for unknown names and for the action cases 67 and 68.
        return null;
    }
    
   
}
