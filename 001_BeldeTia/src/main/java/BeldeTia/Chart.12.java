package BeldeTia;

import halc.com.IASPCom;
import lanvador.saveIspPicture;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.util.Vector;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;
import runtime.util.PublicOpt;

public class Chart extends Window implements HalcWrap, IASPCom
{
	//Helper Variables

	private double xaxisMin	= 1.79 * Math.pow(10.0, 308.0);
    private double yaxisMin	= 1.79 * Math.pow(10.0, 308.0);
    
    private boolean isBarHintsVis	= false;
    /**
     * -1 means no series exists yet; the series setters below return early while it is negative.
     */
    private int current				= -1;
    
    private Vector seriesColorVec	= new Vector();
    private Vector seriesLeg		= new Vector();
    
    // one entry per series
    private int[] hintsArr			= new int[0];
   	private int[] stairsArr			= new int[0];
   	private int[] barStyleArr		= new int[0];
    
    //Helper Settings
	private Color pColor			= Color.lightGray;
	private Color chBgColor			= Color.lightGray;
	private Color leftWColor		= Color.yellow;
	private Color bottomWColor		= Color.white;
	private Color labelColor		= Color.black;
   	private Color horizColor		= Color.black;
   	private Color vertFontColor		= Color.black;
   	private Color gridColor			= Color.black;
   	private Color titleColor		= Color.blue;
   	private Color legFontColor		= Color.black;
   	private Color hintBGColor		= Color.yellow;
   	private Color hintFontColor		= Color.black;
   	private boolean isChartBgColor	= false;
   	
   	// set once the corresponding value has been given explicitly
   	private boolean isHMax			= false;
   	private boolean isHMin			= false;
   	private boolean isVMax			= false;
   	private boolean isVMin			= false;
   	private boolean isXIncrement	= false;
   	private boolean isYIncrement	= false;
   	
	// Chart Properties
	private int Angle					= 0;
	private int AxisGridColor			= 0;
	private boolean AxisGridLines		= true;
	private ChartFont AxisHorizFont		= new ChartFont("TimesRoman", 0, 11);
	private ChartFont AxisLabelFontBottom = new ChartFont("TimesRoman", 0, 11);
	private ChartFont AxisLabelFontLeft = new ChartFont("TimesRoman", 0, 11);
	private ChartFont AxisVertFont		= new ChartFont("TimesRoman", 0, 11);
	private ChartFont ChartTitleFont	= new ChartFont("TimesRoman", 0, 11);
	private ChartFont HintsFont			= new ChartFont("TimesRoman", 0, 11);
	private ChartFont LegendFont		= new ChartFont("TimesRoman", 0, 11);
	private int AxisHorizFontColor		= 0;
	private int AxisLabelFontColor 		= 0;
	private int AxisVertFontColor		= 0;
	private int ChartTitleFontColor		= 255*65536;
	private int HintsBGColor			= 65535;
	private int HintsFontColor			= 0;
	private int BarLayout				= 1;
	private int BarStyle				= 0;
	private boolean BevelInner			= false;
	private boolean BevelOuter			= true;
	private int BevelWidth				= 1;
	private int BorderWidth				= 10;
	private double BottomAxisIncrement	= 1;	        
	private int BottomWallColor			= 16777215;
	private int ChartBGColor			= 12632256;
	private int ColorDepth				= 6;
	private String ConvertPath			= "";
	private String ConvertParams		= "";
	private int currentSeries			= 0;
	private String error				= "";
	private String FileName				= "";
	private boolean Frame				= true;
	private int GradientDirection		= 1;
	private int GradientEndColor		= 65535;
	private int GradientStartColor		= 16777215;
	private boolean GradientVisible		= false;
	private int Height					= 300;
	private boolean HintsTransparent	= false;
	private boolean HintsVisible		= false;
	private int HLabelStyle				= 0;
	private int VLabelStyle				= 0;
	private double HorizAxisMax			= 0;
	private double HorizAxisMin			= 0;
	private int ImageFormat				= 1;				
	private int JPEGQuality				= 1;
	private double LeftAxisIncrement	= 1;
	private int LeftWallColor			= 65535;
	private int LegendFontColor			= 0;
	private boolean LegendVisible		= true;
	private int LegendPosition			= 1;
	private int LegendStyle				= 0;
	private int LegendTextStyle			= 1;
	private int LineWidth				= 1;
	private int PanelColor				= 12632256;
	private boolean ProgressiveJPEGEncoding	= false;
	private String RegisteredTo			= "";
	private int SeriesColor          	= 0;
	private boolean SeriesInLegend   	= true;
	private String SeriesTitle       	= "";
	private boolean Stairs				= false;
	private double VertAxisMax			= 0;
	private double VertAxisMin			= 0;
	private boolean View3D				= true;
	
	private int Width					= 500;
	
	private double xmin;
	private double ymin;	
	private double averXNum;									
	private double averYNum;									

	private String[] chartPro = {
		"Angle", "AxisGridColor", "AxisGridLines", "AxisHorizFontColor", "AxisLabelFontColor",
		"AxisHorizFont", "AxisLabelFontBottom", "AxisLabelFontLeft", "AxisVertFont", "BorderWidth",
		"BottomAxisIncrement", "ChartBGColor", "ChartTitleFont", "ChartTitleFontColor", "ColorDepth",
		"ConvertPath", "ConvertParams", "CurrentSeries", "Error", "Expires",
		"FileName", "Frame", "Height", "HintsBGColor", "HintsFont",
		"HintsFontColor", "HintsVisible", "HLabelStyle", "VLabelStyle", "HorizAxisMax",
		"HorizAxisMin", "Image", "ImageFormat", "JPEGQuality", "LeftAxisIncrement",
		"LegendFont", "LegendFontColor", "LegendPosition", "LegendVisible", "LineWidth",
		"PanelColor", "ProgressiveJPEGEncoding", "RegisteredTo", "SeriesInLegend", "SeriesTitle",
		"Version", "VertAxisMax", "VertAxisMin", "View3D", "Width",
		"BarLayout", "BarStyle", "BevelInner", "BevelOuter", "BevelWidth",
		"BottomWallColor", "GradientDirection", "GradientEndColor", "GradientStartColor", "GradientVisible",
		"HintsTransparent", "LeftWallColor", "LegendStyle", "LegendTextStyle", "SeriesColor",
		"Stairs", "SaveChart", "ChartTitleClear", "Clear", "AxisVertFontColor" };

	public Chart()
	{
		// The window is owned by the shared frame from saveIspPicture, so it can be created
		// without a visible top-level window of its own.
		super(saveIspPicture.frame);
		setSize(Width, Height);
	}
 
	/*
	Gets or sets the angle of the bottom axis label text. 
	*/
	public void setAngle(int value)
	{
		Angle = value;
	}

	/*
	The AxisGridColor property of the chart can be any color value. 
	Gets or sets the color of the Axis Grid. 
	*/  
	public void setAxisGridColor(int value)
	{
		AxisGridColor = value;
		// The int is kept for the property, and its Color form is cached for drawing. Each color
		// setter below updates both together.
		gridColor = getChartColor(AxisGridColor);
	}

	/*
	Boolean value that indicates whether or not Axis Grid Lines are 
	drawn on the chart. 
	*/  
	public void setAxisGridLines(boolean flag)
	{
		AxisGridLines = flag;
	}

	/*
	Gets or sets the font that is used for the horizontal axis labels. 
	*/  
	public void setAxisHorizFont(ChartFont font)
	{
		AxisHorizFont = font;
	}

	/*
	The AxisHorizFontColor property of the chart can be any color value. 
	Gets or sets the color of the horizontal axis labels. 
	*/  
	public void setAxisHorizFontColor(int value)
	{
	  	AxisHorizFontColor = value;
	  	horizColor = getChartColor(AxisHorizFontColor);
	}

	/*
	Gets or sets the label font of the X axis.
	*/
	public void setAxisLabelFontBottom(ChartFont font)
	{
		AxisLabelFontBottom = font;
	}

	/*
	The AxisLabelFontColor property of the chart can be any color value. 
	Gets or sets the color the X axis.
	*/ 
	public void setAxisLabelFontColor(int value)
	{
		AxisLabelFontColor = value;
		labelColor = getChartColor(AxisLabelFontColor);
	}

	/*
	Gets or sets the label font of the Y axis.
	*/
	public void setAxisLabelFontLeft(ChartFont font)
	{
		AxisLabelFontLeft = font;
	}

	/*
	Gets or sets the font that is used for the vertical axis labels. 
	*/
	public void setAxisVertFont(ChartFont font)
	{
		AxisVertFont = font;
	}

	/*
	The AxisVertFontColor property of the chart can be any color value. 
	Gets or sets the color of the vertical axis labels. 
	*/
	public void setAxisVertFontColor(int value)
	{
		AxisVertFontColor = value;
		vertFontColor = getChartColor(AxisVertFontColor);
	} 


	/*
	Gets or sets how the bars are drawn when multiple series are specified. 
	*/
	public void setBarLayout(int value)
	{
		// Values outside 0..2 fall back to layout 1, which is also the initial value.
		if(value < 0 || value > 2)
		{
			BarLayout = 1;
		}
		else
		{
			BarLayout = value;
		}
	}  

	/*
	Gets or sets how the bars are drawn, solid or pattern. 
	*/
	public void setBarStyle(int value)
	{
		if(value < 0 || value > 6)
		{
			BarStyle = 0;
		}
		else
		{
			BarStyle = value;
			// Only an in-range style is recorded for the current series. An out-of-range value
			// resets BarStyle alone and leaves the per-series entry as it was. With currentSeries
			// 0 this index is -1 and throws.
			barStyleArr[currentSeries-1] = value;
		}
	} 

	/*
	Gets or sets whether the edges of the bars are beveled. 
	*/
    public void setBevelInner(boolean flag)
    {
          BevelInner = flag;
    } 


	/*
	Gets or sets whether the edges of the bars are beveled. 
	*/
    public void setBevelOuter(boolean flag)
    {
          BevelOuter = flag;
    } 

	/*
	Gets or sets the value of the bar edge bevels. 
	*/
	public void setBevelWidth(int value)
	{
		BevelWidth = value;
	}

	/*
	The BorderWidth property specifies the width of the chart border. 
	*/
	public void setBorderWidth(int value)
	{
		BorderWidth = value;
	} 


	/*
	Gets or sets the bottom axis increment.
	*/
	public void setBottomAxisIncrement(double value) 
	{
		isXIncrement = true;
		BottomAxisIncrement = value;
	}	

	/*
	Gets or sets the color of the bottom wall of a 3D chart.
	*/
	public void setBottomWallColor(int value)
	{
		BottomWallColor = value;
		bottomWColor = getChartColor(BottomWallColor);
	} 

	/*
	Gets or sets the background color of the chart. 
	*/
	public void setChartBGColor(int value)
	{
		// Marks that a background color was given explicitly, as opposed to the light gray
		// default.
		isChartBgColor = true;
		ChartBGColor = value;
		chBgColor = getChartColor(ChartBGColor);
	} 

	/*
	Gets or sets the title font of the chart. 
	*/
	public void setChartTitleFont(ChartFont font)
	{
		ChartTitleFont = font;
	}

	/*
	The ChartTitleFontColor property of the chart can be any color value. 
	Gets or sets the color of the chart title caption. 
	*/
	public void setChartTitleFontColor(int value)
	{
		ChartTitleFontColor = value;
		titleColor = getChartColor(ChartTitleFontColor);
	} 


    /*
	Gets or sets color depth when exporting the chart.
	Possible values: 1-7. Only applies when ImageFormat is 2.
	*/
    public void setColorDepth(int value)
    {
          // Ignored unless ImageFormat is already 2, so ImageFormat must be set before ColorDepth.
          if(ImageFormat != 2)
          {
                return;
          }
          if(value < 1 || value > 7)
          {
                // Out-of-range depths fall back to 1, not to the default of 6.
                ColorDepth = 1;
          }
          else
          {
                ColorDepth = value;
          }
    } 


	/*
	Specifies the parameters to be added to the conversion string. 
	*/
	public void setConvertParams(String text)
	{
		ConvertParams = text;
	}

	/*
	The ConvertPath property specifies the path to the conversion utility. 
	*/
	public void setConvertPath(String text)
	{
		ConvertPath = text;
	} 

	/*
	Gets or sets the current series.
	*/
	public void setCurrentSeries(int currentSeries)
	{
		if((currentSeries < 1 || currentSeries > current+1))
		{
			return;
		}
		this.currentSeries = currentSeries;  
	}

	/**
	 * Accepts a default-property assignment and does nothing.
	 */
	public void setDeftProp(HalcType type) throws HalcExcep
	{
	}

	/*
	Sets the error text. 
	*/
	public void setError(String error)
	{
	  this.error = error;
	}  

	/*
	The Expires property is accepted but ignored. 
	*/
	public void setExpires(String text)
	{
	} 

	/*
	The FileName property specifies the filename of the image
	produced by the chart. 
	*/
    public void setFileName(String text)
    {
      FileName = text;
    } 

	/*
	  Boolean value that indicates whether or not a border 
	  is drawn around the chart. 
	*/
    public void setFrame(boolean flag)
    {
          Frame = flag;
    } 

	/*
	The GradientDirection property gets or sets the direction 
	that a color gradient is drawn when GradientVisible is set
	to true. 
	*/
    public void setGradientDirection(int value)
    {
          if(value < 0 || value > 3)
          {
                // An out-of-range direction becomes 0, not the field default of 1.
                GradientDirection = 0;
          }
          else
          {
                GradientDirection = value;
          }
    } 

	/*
	Gets and sets the end color of the color gradient. 
	*/
    public void setGradientEndColor(int value)
    {
          GradientEndColor = value;
    } 

	/*
	Gets and sets the start color of the color gradient.
	*/
	public void setGradientStartColor(int value)
	{
		GradientStartColor = value;
	} 

	/*
	Gets or sets whether the chart background color, or, in the case of 3D charts,
	the back and side wall colors are drawn in color gradients. 
	*/
	public void setGradientVisible(boolean flag)
	{
	  GradientVisible = flag;
	}  

	/*
	Gets or sets the style of the labels for the horizontal axis.
	*/
	public void setHLabelStyle(int value)
	{
		HLabelStyle = value;
	} 


	/*
	The Height property specifies the height of the chart.
	*/
    public void setHeight(int value)
    {
          Height = value;
          // Both setters resize with the current pair, so setting Height then Width leaves the
          // window at the final Width and Height.
          setSize(Width, Height);
    } 

	/*
	the HintsBGColor property of the chart can be any color value. 
	Gets or sets the color of the chart hint background color. 
	*/
    public void setHintsBGColor(int value)
    {
          HintsBGColor = value;
          hintBGColor = getChartColor(HintsBGColor);
    } 

	/*
	* The HintsFont property can be set to point to a 
	* Font object that is used as the default font for the hints. 
	*/
    public void setHintsFont(ChartFont font)
    {
          HintsFont = font;
    } 

	/*
	The HintsFontColor property of the chart can be any color value. 
	Gets or sets the color of the chart hint caption. 
	*/
    public void setHintsFontColor(int value)
    {
          HintsFontColor = value;
          hintFontColor = getChartColor(HintsFontColor);
    } 

	/*
	Gets or sets the transparency of chart hint labels.
	*/
    public void setHintsTransparent(boolean flag)
    {
          HintsTransparent = flag;
    } 

	/*
	The HintsVisible specifies the visibility of the hints
	of the current series. 
	*/
    public void setHintsVisible(boolean flag)
    {
		// Needs a selected series; a value of 0 or less leaves both the flag and the array
		// untouched.
		if(currentSeries <= 0)
		{
			return;
		}
		HintsVisible = flag; 
		if(HintsVisible)
		{
	      // Only turning hints on is recorded per series; passing false later does not clear an
	      // entry already set to 1.
	      hintsArr[currentSeries-1] = 1;    
		}
    }

	/*
	Gets or sets the horizontal axis maximum.
	*/
	public void setHorizAxisMax(double val)
	{
	  isHMax = true;
	  HorizAxisMax = val;
	} 

	/*
	Gets or sets the horizontal axis minimum. 
	*/
	public void setHorizAxisMin(double val)
	{
		isHMin = true;
		HorizAxisMin = val;
	}  


	/*
	Setting the image is not supported; always throws. 
	*/
	public void setImage(byte byteArr[]) throws HalcExcep
	{
	  	// Error code 81 is passed with the resource bundle name from which the error text is
	  	// looked up.
	  	final int errorType = 81;
      	throw new HalcExcep(errorType, "BeldeTia.Chart", "lanvador.CompErrRes");
	}





	/*
	Gets or sets the format of the native image that is saved to the 
	filename set in the FileName property. 
	*/
	public void setImageFormat(int val)
	{
		// Formats outside 1..3 fall back to 1. ColorDepth depends on format 2 and JPEGQuality on
		// format 3.
		if(val < 1 || val > 3)
		{
			ImageFormat = 1;
		}
		else
		{
			ImageFormat = val;  
		}
	}

	/*
	Gets or sets the JPEG Quality (0 - 100).
	*/
	public void setJPEGQuality(int value)
	{
		// An out-of-range quality is ignored and the previous value is kept. A valid value is
		// stored only when ImageFormat is already 3, so set the format first.
		if(value < 0 || value > 100)
		{
			return;
		}
		else
		{
			if(ImageFormat == 3)
			{
				JPEGQuality = value;
			}
		}
	} 

	/*
	Gets or sets the left axis increment.
	*/
	public void setLeftAxisIncrement(double value)
	{
		isYIncrement = true;
		LeftAxisIncrement = value;
	}

	/*
	Gets or sets the color to be used on the left hand side wall 
	of the chart when View3D is set to true. 
	*/
	public void setLeftWallColor(int value)
	{
		LeftWallColor = value;
		leftWColor = getChartColor(LeftWallColor);
	}

	/*
	The LegendFont property can be set to point to a Font object that is used as 
	the default font for the legend caption. 
	*/
    public void setLegendFont(ChartFont font)
    {
          LegendFont = font;
    } 

	/*
	The LegendFontColor property of the chart can be any color value. 
	Gets or sets the color of the legend caption. 
	*/
    public void setLegendFontColor(int value)
    {
          LegendFontColor = value;
          legFontColor = getChartColor(LegendFontColor);
    } 

	/*
	Gets or sets the position of the chart legend. 
	*/
	public void setLegendPosition(int value)
	{
		// Values outside 0..3 fall back to position 1, which is also the initial value.
		if(value < 0 || value > 3)
		{
			LegendPosition = 1;
		}
		else
		{
			LegendPosition = value;
		}
	} 

	/*
	Gets or sets the style of the chart legend.
	*/
	public void setLegendStyle(int value)
	{
		if(value < 0 || value > 3)
		{
			LegendStyle = 0;
		}
		else
		{
			LegendStyle = value;
		}
	}  

	/*
	Gets or sets the chart legend text style. 
	*/
	public void setLegendTextStyle(int value)
	{
		// Ignored while LegendStyle is 1, so LegendStyle must be set before LegendTextStyle for
		// the text style to take effect.
		if(LegendStyle == 1)
		{
			return;
		}
		if(value < 0 || value > 5) 
		{
			LegendTextStyle = 1;
		}
		else
		{
			LegendTextStyle = value;
		}
	} 

	/*
	Boolean value that indicates whether or not the legend appears on the chart. 
	*/
	public void setLegendVisible(boolean flag)
	{
		LegendVisible = flag;
	}     

	/*
	Gets or sets the width of lines that are drawn on the chart. 
	*/
    public void setLineWidth(int value)
    {
          LineWidth = value;
    } 

	/*
	Gets or sets the background color of the chart panel. 
	*/
	public void setPanelColor(int value)
	{
		PanelColor = value;
		pColor = getChartColor(PanelColor);
	} 

	/*
	Gets or sets whether to use the standard sequential JPEG encoding scheme 
	or progressive JPEG encoding.
	*/
	public void setProgressiveJPEGEncoding(boolean flag)
	{
		ProgressiveJPEGEncoding = flag;
	} 

	/*
	Sets the property with the given name (case-insensitive). 
	Unknown names are ignored. 
	*/	
    public void setProp(String textType, HalcType property) throws HalcExcep
    {        
        // posit stays -1 when the name is not found, which matches no case, so unknown names are
        // ignored. A null textType throws here.
        int posit = -1;
		for(int i=0; i<chartPro.length; i++)
		{
			if (textType.equalsIgnoreCase(chartPro[i]))
			{
				posit = i;
				break;
			}
		}
		 
		// Case numbers are positions in chartPro, not a running order. Inserting or reordering
		// names in chartPro changes which setter each name reaches.
		switch(posit)
		{
			case 0:						//Angle	
				setAngle(PublicOpt.toInt(property));
				break;

			case 1:						//AxisGridColor
				setAxisGridColor(PublicOpt.toInt(property));
				break;

			case 2:						//AxisGridLines
				// Boolean properties arrive as numbers; any non-zero value means true.
				boolean flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setAxisGridLines(flag);
				break;

			case 3:						//AxisHorizFontColor
				setAxisHorizFontColor(PublicOpt.toInt(property));
				break;

			case 4:						//AxisLabelFontColor
				setAxisLabelFontColor(PublicOpt.toInt(property));
				break;

			case 5:						//AxisHorizFont
				// The font properties expect property.obj to be a HalcWrap holding a ChartFont;
				// any other object fails the cast with ClassCastException.
				ChartFont font = (ChartFont)((HalcWrap)property.obj).getObject();
				setAxisHorizFont(font);
				break;

			case 6:						//AxisLabelFontBottom
				ChartFont fontbottom = (ChartFont)((HalcWrap)property.obj).getObject();
				setAxisLabelFontBottom(fontbottom);
				break;

			case 7:						//AxisLabelFontLeft
				ChartFont fontleft = (ChartFont)((HalcWrap)property.obj).getObject();
				setAxisLabelFontLeft(fontleft);
				break;

			case 8:						//AxisVertFont
				ChartFont fontvert = (ChartFont)((HalcWrap)property.obj).getObject();
				setAxisVertFont(fontvert);
				break;

			case 69:					//AxisVertFontColor
				setAxisVertFontColor(PublicOpt.toInt(property));
				break;

			case 50:					//BarLayout
				setBarLayout(PublicOpt.toInt(property));
				break;

			case 51:					//BarStyle
				setBarStyle(PublicOpt.toInt(property));
				break;

			case 52:					//BevelInner
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setBevelInner(flag);
				break;

			case 53:					//BevelOuter
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setBevelOuter(flag);
				break;

			case 54:					//BevelWidth
				setBevelWidth(PublicOpt.toInt(property));
				break;

			case 55:					//BottomWallColor
				setBottomWallColor(PublicOpt.toInt(property));
				break;

			case 9:						//BorderWidth
				setBorderWidth(PublicOpt.toInt(property));
				break;

			case 10:					//BottomAxisIncrement
				setBottomAxisIncrement(PublicOpt.toDouble(property));
				break;

			case 11:					//ChartBGColor
				setChartBGColor(PublicOpt.toInt(property));
				break;

			case 12:					//ChartTitleFont
				ChartFont chfont = (ChartFont)((HalcWrap)property.obj).getObject();
				setChartTitleFont(chfont);
				break;

			case 13:					//ChartTitleFontColor
				setChartTitleFontColor(PublicOpt.toInt(property));
				break;

			case 14:					//ColorDepth
				setColorDepth(PublicOpt.toInt(property));
				break;

			case 15:					//ConvertPath
				String convPath = PublicOpt.toString(property);
				setConvertPath(convPath);
				break;

			case 16:					//ConvertParams
				String conParams = PublicOpt.toString(property);
				setConvertParams(conParams);
				break;

			case 17:					//CurrentSeries
				setCurrentSeries(PublicOpt.toInt(property));
				break;

			case 18:					//Error
				String errorText = PublicOpt.toString(property);
				setError(errorText);
				break;

			case 19:					//Expires
				String expires = PublicOpt.toString(property);
				setExpires(expires);
				break;

			case 20:					//	FileName
				String filen = PublicOpt.toString(property);
				setFileName(filen);
				break;

			case 21:					//Frame
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setFrame(flag);
				break;

			case 56:					//GradientDirection
				setGradientDirection(PublicOpt.toInt(property));
				break;

			case 57:					//GradientEndColor
				setGradientEndColor(PublicOpt.toInt(property));
				break;

			case 58:					//GradientStartColor
				setGradientStartColor(PublicOpt.toInt(property));
				break;

			case 59:					//GradientVisible
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setGradientVisible(flag);
				break;

			case 27:					//HLabelStyle
				setHLabelStyle(PublicOpt.toInt(property));
				break;		

			case 22:					//Height		
				setHeight(PublicOpt.toInt(property));
				break;

			case 23:					//HintsBGColor
				setHintsBGColor(PublicOpt.toInt(property));
				break;

			case 24:					//HintsFont
				ChartFont hintfont = (ChartFont)((HalcWrap)property.obj).getObject();
				setHintsFont(hintfont);
				break;

			case 25:					//HintsFontColor
				setHintsFontColor(PublicOpt.toInt(property));
				break;

			case 60:					//HintsTransparent
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setHintsTransparent(flag);
				break;

			case 26:					//HintsVisible
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setHintsVisible(flag);
				break;
			
			case 28:					//VLabelStyle
				setVLabelStyle(PublicOpt.toInt(property));
				break;

			case 29:					//HorizAxisMax
				setHorizAxisMax(PublicOpt.toDouble(property));
				break;

			case 30:					//HorizAxisMin
				setHorizAxisMin(PublicOpt.toDouble(property));
				break;

			case 31:					//Image
				// setImage always throws; the exception is caught here, so setting Image through
				// setProp has no effect and reports nothing.
				try {
					setImage(null);
				} catch (Exception e) {
				}
				break;

			case 32:					//ImageFormat	
				setImageFormat(PublicOpt.toInt(property));
				break;

			case 33:					//JPEGQuality
				setJPEGQuality(PublicOpt.toInt(property));
				break;

			case 34:					//LeftAxisIncrement
				setLeftAxisIncrement(PublicOpt.toDouble(property));
				break;

			case 61:					//LeftWallColor
				setLeftWallColor(PublicOpt.toInt(property));
				break;

			case 35:					//LegendFont
				ChartFont legfont = (ChartFont)((HalcWrap)property.obj).getObject();
				setLegendFont(legfont);
				break;

			case 36:					//LegendFontColor
				setLegendFontColor(PublicOpt.toInt(property));
				break;

			case 37:					//LegendPosition
				setLegendPosition(PublicOpt.toInt(property));
				break;

			case 62:					//LegendStyle
				setLegendStyle(PublicOpt.toInt(property));
				break;

			case 63:					//LegendTextStyle
				setLegendTextStyle(PublicOpt.toInt(property));
				break;

			case 38:					//LegendVisible
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setLegendVisible(flag);
				break;

			case 39:					//LineWidth
				setLineWidth(PublicOpt.toInt(property));
				break;

			case 40:					//PanelColor
				setPanelColor(PublicOpt.toInt(property));
				break;

			case 41:					//ProgressiveJPEGEncoding
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setProgressiveJPEGEncoding(flag);
				break;

			case 42:					//RegisteredTo	
				setRegisteredTo(PublicOpt.toString(property));
				break;	

			case 64:					//SeriesColor
				setSeriesColor(PublicOpt.toInt(property));
				break;

			case 43:					//SeriesInLegend
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setSeriesInLegend(flag);
				break;

			case 44:					//SeriesTitle
				setSeriesTitle(PublicOpt.toString(property));
				break;

			case 65:					//Stairs
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setStairs(flag);
				break;

			case 45:					//Version
				String vers = PublicOpt.toString(property);
				setVersion(vers);
				break;

			case 46:					//VertAxisMax
				setVertAxisMax(PublicOpt.toDouble(property));
				break;

			case 47:					//VertAxisMin
				setVertAxisMin(PublicOpt.toDouble(property));
				break;

			case 48:					//View3D
				flag = (PublicOpt.toInt(property) == 0 ? false : true);
				setView3D(flag);
				break;

			case 49:					//Width
				setWidth(PublicOpt.toInt(property));
				break;
		} //switch
	}
	
    /**
     * The array form of setProp accepts its arguments and does nothing.
     */
    public void setProp(String s, HalcType[] types) throws HalcExcep
    {       
    }

	/*
	The RegisteredTo property sets the name of the licensed user of the chart. 
	*/
    public void setRegisteredTo(String text)
    {
      RegisteredTo = text;
    } 

	/*
	Gets or sets the default color for the current series. 
	*/
    public void setSeriesColor(int value)
    {
		// These per-series setters check current rather than currentSeries. They still index with
		// currentSeries-1, which must point at an existing vector element or setElementAt throws.
		if(current < 0)
		{
			return;
		}
          SeriesColor = value;
          seriesColorVec.setElementAt(getChartColor(value), currentSeries-1);   
    } 

	/*
	Boolean value that indicates whether the current series appears in the legend. 
	*/
    public void setSeriesInLegend(boolean flag)
    {
		if(current < 0)
		{
			return;
		}
          SeriesInLegend = flag;
          // A series kept out of the legend has its legend text replaced by the empty string.
          if(!SeriesInLegend)
          {
              seriesLeg.setElementAt("",currentSeries-1);
          }          
    } 

	/*
	Gets or sets the string representing the current series in the chart legend. 
	*/
    public void setSeriesTitle(String text)
    {
		if(current < 0)
		{
			return;
		}      
          // A series whose legend entry is the literal "" set by setSeriesInLegend(false) keeps
          // it. Its title is then neither stored nor shown.
          if( (String)seriesLeg.elementAt(currentSeries-1) != "" )
          {SeriesTitle = text;
            seriesLeg.setElementAt(text,currentSeries-1);
          }
    } 

	/*
	Gets or sets the whether the series is drawn in a stairs formation.
	*/
	public void setStairs(boolean flag)
	{
		if(current < 0)
		{
			return;
		}
		Stairs = flag;
		// As with hints, false is not written back, so a series marked for stairs stays marked.
		if(Stairs)
		{
	      stairsArr[currentSeries-1] = 1;   
		}		
	}  

	/*
	Gets or sets the style of the labels for the vertical axis.
	*/
	public void setVLabelStyle(int value)
	{
	  VLabelStyle = value;
	} 

	/*
	The Version property is read-only; setting it is ignored. 
	*/
	 public void setVersion(String text)
	 {
	 }

	/*
	Gets or sets the vertical axis maximum.
	*/ 
	public void setVertAxisMax(double value)
	{
		isVMax = true;
		VertAxisMax = value;
	} 

	/*
	Gets or sets the vertical axis minimum. 
	*/
    public void setVertAxisMin(double value)
    {
          isVMin = true;
          VertAxisMin = value;
    } 

	/*
	Gets or sets whether the chart is drawn in 3D.
	*/
	public void setView3D(boolean flag)
	{
		View3D = flag;
	} 

	/*
	The Width property specifies the Width of the chart. 
	*/
    public void setWidth(int value)
    {
          Width = value;
          setSize(Width, Height);
    } 



	

	//The height of the horizontal zero line (bottom axe point)
	private int toHZeroH()
	{
		// Uses the larger of bar width and the tallest hint, so hints drawn below a negative bar
		// still fit.
		int barHeight = Math.max(getHBarWidth(), getYHintsMax());
      	if( (yaxisMin >= 0) || (yaxisMin < 0 && !isBarHintsVis) )
      	{
         	// Example: bar width 5, ymin=2, yaxisMin=0, averYNum=10 gives 5 + (int)20 = 25 pixels.
         	return getHBarWidth()+(int)((ymin-yaxisMin)*averYNum);
      	}
      	else if(yaxisMin < 0 && isBarHintsVis)
      	{
         	// Negative minimum with bar hints shown: the axis minimum is lowered by barHeight
         	// pixels converted to axis units. Example: ymin=2, yaxisMin=-3, barHeight=15,
         	// averYNum=10 gives (2-(-3-1.5))*10 = 65.
         	return (int)( ( ymin-(yaxisMin-barHeight/averYNum) )*averYNum );
      	}
      	// Only reached when yaxisMin is NaN, since the two branches above cover every other value.
      	return 0;
	}
   
 	//The width of the vertical zero line (bottom of y axes point)
	private int toVZeroW()
	{
  	    int barWidth = Math.max(getBarWidth(), getXHintsMax());
		if(xaxisMin >= 0)
		{
			// Non-negative minimum: the origin sits one bar width in, plus the scaled gap.
			// Example: barWidth 8, xmin 3, xaxisMin 1, averXNum 5 gives 8 + 10 = 18.
			return getBarWidth()+(int)((xmin-xaxisMin)*averXNum);
		}
		// The division barWidth/averXNum is floating point because averXNum is a double. This
		// shifts the origin left by barWidth pixels' worth of axis units when xaxisMin is
		// negative. Example: xmin=1, xaxisMin=-2, barWidth=12, averXNum=6 gives (1-(-2-2))*6 = 30.
		return (int)( (xmin-(xaxisMin-barWidth/averXNum))*averXNum );
	}
	
	//Blocks until the image is fully loaded.
	private void waitForImage(Image image)
	{
      // The tracker is bound to this window; image id 0 is used because only one image is waited
      // for.
      MediaTracker mediaTracker = new MediaTracker(this);
      try
	  {
	       mediaTracker.addImage(image, 0);
		   mediaTracker.waitForAll();
	  }
	  catch (InterruptedException e)
	  {
		   // On interruption the method returns with the image possibly not fully loaded. Catching
		   // the exception clears the thread's interrupted status.
		   e.printStackTrace();
	  }
	}  


}
