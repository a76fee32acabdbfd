/*
 * Describes the chart bean to the JavaBeans introspector. It loads ZennoVel.Chart by name, and on
 * request builds method and property descriptors by looking up public methods on that class.
 * getMethodDescriptors resolves parameter types through loadClass, caching the String and
 * Object[][] classes in static fields, then finds each method by exact name and signature.
 * getPropertyDescriptors pairs each property name with explicitly named get and set methods. Both
 * methods rebuild their arrays on every call and turn a failed lookup into an Error, so a renamed
 * or retyped Chart method fails at introspection time instead of being silently dropped.
 */
package ZennoVel;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class ChartBeanInfo extends SimpleBeanInfo
{
	/**
	 * Index 0 refers to the first entry of the array returned by getPropertyDescriptors, which is
	 * Angle; reordering that array changes which property is the default.
	 */
	public int getDefaultPropertyIndex(){return 0;}

	/**
	 * The chart class is resolved once, through the shared cache field, when this class
	 * initialises; if ZennoVel.Chart cannot be found, loading fails with NoClassDefFoundError.
	 */
	private static final Class beanClass =
		( ChartBeanInfo.chartClass!=null ) ? ChartBeanInfo.chartClass : (ChartBeanInfo.chartClass=loadClass("ZennoVel.Chart"));

	/**
	 * Each call builds a new array. Every signature must match a public Chart method exactly, with
	 * primitives given through the TYPE constants, because getMethod does no widening or boxing. A
	 * mismatch raises NoSuchMethodException, which the catch rethrows as an Error whose message
	 * names the missing method.
	 */
	public MethodDescriptor[] getMethodDescriptors()
	{
		// Only Exception subclasses are wrapped here; a NoClassDefFoundError from loadClass is
		// already an Error and passes through unchanged.
		try {
			// The first use loads String and stores it in stringClass; the arrays that follow in
			// this block then see a non-null field and reuse it, so String is looked up once and
			// not again.
			Class[] parameterTypes0 = {Integer.TYPE, stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String"))};
			Class[] parameterTypes1 = {stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String")),Double.TYPE,Double.TYPE,Double.TYPE,Double.TYPE};
			Class[] parameterTypes2 = {Integer.TYPE};
			Class[] parameterTypes3 = {Double.TYPE, stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String")),Integer.TYPE};
			Class[] parameterTypes4 = {Double.TYPE,Double.TYPE, stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String")),Integer.TYPE};
			// "[[Ljava.lang.Object;" is the JVM binary name that Class.forName resolves to
			// Object[][], the only parameter type AddXYArray is looked up with.
			Class[] parameterTypes5 = { (objectArrayClass!=null) ? objectArrayClass : (objectArrayClass=loadClass("[[Ljava.lang.Object;")) };
			Class[] parameterTypes6 = {stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String"))};
			// An empty array matches only no-argument methods; it serves ChartTitleClear, Clear
			// and SaveChart.
			Class[] parameterTypes7 = {};
			Class[] parameterTypes8 = {Boolean.TYPE};
			Class[] parameterTypes9 = {Boolean.TYPE,Boolean.TYPE};

			Method m0 = beanClass.getMethod("AddAxisLabel", parameterTypes0);
			Method m1 = beanClass.getMethod("AddCandle", parameterTypes1);
			Method m2 = beanClass.getMethod("AddSeries", parameterTypes2);
			Method m3 = beanClass.getMethod("AddValue", parameterTypes3);
			Method m4 = beanClass.getMethod("AddXY", parameterTypes4);
			Method m5 = beanClass.getMethod("AddXYArray", parameterTypes5);
			// AddY reuses parameterTypes3 from AddValue, so Chart must declare it as (double,
			// String, int) in that order.
			Method m6 = beanClass.getMethod("AddY", parameterTypes3);
			Method m7 = beanClass.getMethod("ChartTitleAdd", parameterTypes6);
			Method m8 = beanClass.getMethod("ChartTitleClear", parameterTypes7);
			Method m9 = beanClass.getMethod("Clear", parameterTypes7);
			Method m10 = beanClass.getMethod("ConvertImage", parameterTypes8);
			Method m11 = beanClass.getMethod("LoadBackdrop", parameterTypes6);
			Method m12 = beanClass.getMethod("SaveChart", parameterTypes7);
			Method m13 = beanClass.getMethod("ShowMinorTicks", parameterTypes9);

			// Slots 0 to 13 follow m0 to m13 one for one; adding a method means growing this array
			// and filling the new slot, or the last entry stays null.
			MethodDescriptor[] md  = new MethodDescriptor[14];
			md[ 0] = new MethodDescriptor(m0);
			md[ 1] = new MethodDescriptor(m1);
			md[ 2] = new MethodDescriptor(m2);
			md[ 3] = new MethodDescriptor(m3);
			md[ 4] = new MethodDescriptor(m4);
			md[ 5] = new MethodDescriptor(m5);
			md[ 6] = new MethodDescriptor(m6);
			md[ 7] = new MethodDescriptor(m7);
			md[ 8] = new MethodDescriptor(m8);
			md[ 9] = new MethodDescriptor(m9);
			md[10] = new MethodDescriptor(m10);
			md[11] = new MethodDescriptor(m11);
			md[12] = new MethodDescriptor(m12);
			md[13] = new MethodDescriptor(m13);

			return md;
		} catch (Exception e) { throw new Error("Missing method: " + e); }
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * same message, so the call can sit inside field initialisers and conditional expressions that
	 * cannot declare checked exceptions.
	 */
	static Class loadClass(String s)
	{ try { return Class.forName(s); } catch (ClassNotFoundException e)
	  { throw new NoClassDefFoundError(e.getMessage()); } }

	/**
	 * Must stay without an initialiser: static fields initialise in textual order, and the
	 * beanClass initialiser above stores the loaded Chart class here first, so an explicit "=
	 * null" would run afterwards and erase that cached value.
	 */
	static Class chartClass;
	/**
	 * Lazy cache filled on first use in getMethodDescriptors; null until then.
	 */
	static Class stringClass;
	static Class objectArrayClass;

	/**
	 * Each descriptor names its getter and setter explicitly. PropertyDescriptor throws
	 * IntrospectionException if either method is absent on Chart or their types disagree, and the
	 * catch rethrows that as an Error, so one bad property aborts the whole list.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try {
			// Angle is created first and also sits first in the returned array, which is what
			// makes it the default property.
			PropertyDescriptor _Angle = new PropertyDescriptor("Angle", beanClass, "getAngle", "setAngle" );
			PropertyDescriptor _BarLayout = new PropertyDescriptor("BarLayout", beanClass, "getBarLayout", "setBarLayout" );
			PropertyDescriptor _AxisGridColor = new PropertyDescriptor("AxisGridColor", beanClass, "getAxisGridColor", "setAxisGridColor"); 
			PropertyDescriptor _AxisGridLines = new PropertyDescriptor("AxisGridLines", beanClass, "getAxisGridLines", "setAxisGridLines"); 
			PropertyDescriptor _AxisHorizFontColor = new PropertyDescriptor("AxisHorizFontColor", beanClass, "getAxisHorizFontColor", "setAxisHorizFontColor"); 
			PropertyDescriptor _AxisLabelFontColor = new PropertyDescriptor("AxisLabelFontColor", beanClass, "getAxisLabelFontColor", "setAxisLabelFontColor"); 
			PropertyDescriptor _AxisHorizFont = new PropertyDescriptor("AxisHorizFont", beanClass, "getAxisHorizFont", "setAxisHorizFont" );
			PropertyDescriptor _AxisLabelFontBottom = new PropertyDescriptor("AxisLabelFontBottom", beanClass, "getAxisLabelFontBottom", "setAxisLabelFontBottom" );
			PropertyDescriptor _AxisLabelFontLeft = new PropertyDescriptor("AxisLabelFontLeft", beanClass, "getAxisLabelFontLeft", "setAxisLabelFontLeft" );
			PropertyDescriptor _AxisVertFont = new PropertyDescriptor("AxisVertFont", beanClass, "getAxisVertFont", "setAxisVertFont" );
			PropertyDescriptor _BorderWidth = new PropertyDescriptor("BorderWidth", beanClass, "getBorderWidth", "setBorderWidth" );
			PropertyDescriptor _BottomAxisIncrement = new PropertyDescriptor("BottomAxisIncrement", beanClass, "getBottomAxisIncrement", "setBottomAxisIncrement" );
			PropertyDescriptor _ChartTitleFontColor = new PropertyDescriptor("ChartTitleFontColor", beanClass, "getChartTitleFontColor", "setChartTitleFontColor"); 
			PropertyDescriptor _ChartBGColor = new PropertyDescriptor("ChartBGColor", beanClass, "getChartBGColor", "setChartBGColor"); 
			PropertyDescriptor _ChartTitleFont = new PropertyDescriptor("ChartTitleFont", beanClass, "getChartTitleFont", "setChartTitleFont" );
			PropertyDescriptor _ColorDepth = new PropertyDescriptor("ColorDepth", beanClass, "getColorDepth", "setColorDepth" );
			PropertyDescriptor _ConvertPath = new PropertyDescriptor("ConvertPath", beanClass, "getConvertPath", "setConvertPath" );
			PropertyDescriptor _ConvertParams = new PropertyDescriptor("ConvertParams", beanClass, "getConvertParams", "setConvertParams" );
			PropertyDescriptor _CurrentSeries = new PropertyDescriptor("CurrentSeries", beanClass, "getCurrentSeries", "setCurrentSeries" );
			// "Error" here is only a Chart property name; it is unrelated to the java.lang.Error
			// thrown by the catch below.
			PropertyDescriptor _Error = new PropertyDescriptor("Error", beanClass, "getError", "setError" );
			PropertyDescriptor _Expires = new PropertyDescriptor("Expires", beanClass, "getExpires", "setExpires" );
			PropertyDescriptor _FileName = new PropertyDescriptor("FileName", beanClass, "getFileName", "setFileName" );
			PropertyDescriptor _Frame = new PropertyDescriptor("Frame", beanClass, "getFrame", "setFrame" );
			PropertyDescriptor _Height = new PropertyDescriptor("Height", beanClass, "getHeight", "setHeight" );
			PropertyDescriptor _HintsBGColor = new PropertyDescriptor("HintsBGColor", beanClass, "getHintsBGColor", "setHintsBGColor"); 
			PropertyDescriptor _HintsFont = new PropertyDescriptor("HintsFont", beanClass, "getHintsFont", "setHintsFont" );
			PropertyDescriptor _HintsFontColor = new PropertyDescriptor("HintsFontColor", beanClass, "getHintsFontColor", "setHintsFontColor"); 
			PropertyDescriptor _HintsVisible = new PropertyDescriptor("HintsVisible", beanClass, "getHintsVisible", "setHintsVisible" );
			PropertyDescriptor _HLabelStyle = new PropertyDescriptor("HLabelStyle", beanClass, "getHLabelStyle", "setHLabelStyle" );
			PropertyDescriptor _VLabelStyle = new PropertyDescriptor("VLabelStyle", beanClass, "getVLabelStyle", "setVLabelStyle" );
			PropertyDescriptor _HorizAxisMax = new PropertyDescriptor("HorizAxisMax", beanClass, "getHorizAxisMax", "setHorizAxisMax" );
			PropertyDescriptor _HorizAxisMin = new PropertyDescriptor("HorizAxisMin", beanClass, "getHorizAxisMin", "setHorizAxisMin" );
			PropertyDescriptor _Image = new PropertyDescriptor("Image", beanClass, "getImage", "setImage" );
			PropertyDescriptor _ImageFormat = new PropertyDescriptor("ImageFormat", beanClass, "getImageFormat", "setImageFormat" );
			PropertyDescriptor _JPEGQuality = new PropertyDescriptor("JPEGQuality", beanClass, "getJPEGQuality", "setJPEGQuality" );
			PropertyDescriptor _LeftAxisIncrement = new PropertyDescriptor("LeftAxisIncrement", beanClass, "getLeftAxisIncrement", "setLeftAxisIncrement" );
			PropertyDescriptor _LegendFont = new PropertyDescriptor("LegendFont", beanClass, "getLegendFont", "setLegendFont" );
			PropertyDescriptor _LegendFontColor = new PropertyDescriptor("LegendFontColor", beanClass, "getLegendFontColor", "setLegendFontColor"); 
			PropertyDescriptor _LegendPosition = new PropertyDescriptor("LegendPosition", beanClass, "getLegendPosition", "setLegendPosition" );
			PropertyDescriptor _LegendVisible = new PropertyDescriptor("LegendVisible", beanClass, "getLegendVisible", "setLegendVisible" );
			PropertyDescriptor _LineWidth = new PropertyDescriptor("LineWidth", beanClass, "getLineWidth", "setLineWidth" );
			PropertyDescriptor _PanelColor = new PropertyDescriptor("PanelColor", beanClass, "getPanelColor", "setPanelColor"); 
			PropertyDescriptor _ProgressiveJPEGEncoding = new PropertyDescriptor("ProgressiveJPEGEncoding", beanClass, "getProgressiveJPEGEncoding", "setProgressiveJPEGEncoding" );
			PropertyDescriptor _RegisteredTo = new PropertyDescriptor("RegisteredTo", beanClass, "getRegisteredTo", "setRegisteredTo" );
			PropertyDescriptor _SeriesInLegend = new PropertyDescriptor("SeriesInLegend", beanClass, "getSeriesInLegend", "setSeriesInLegend" );
			PropertyDescriptor _SeriesTitle = new PropertyDescriptor("SeriesTitle", beanClass, "getSeriesTitle", "setSeriesTitle" );
			PropertyDescriptor _Version = new PropertyDescriptor("Version", beanClass, "getVersion", "setVersion" );
			PropertyDescriptor _VertAxisMax = new PropertyDescriptor("VertAxisMax", beanClass, "getVertAxisMax", "setVertAxisMax" );
			PropertyDescriptor _VertAxisMin = new PropertyDescriptor("VertAxisMin", beanClass, "getVertAxisMin", "setVertAxisMin" );
			PropertyDescriptor _View3D = new PropertyDescriptor("View3D", beanClass, "getView3D", "setView3D" );
			PropertyDescriptor _Width = new PropertyDescriptor("Width", beanClass, "getWidth", "setWidth" );
			PropertyDescriptor _BarStyle = new PropertyDescriptor("BarStyle", beanClass, "getBarStyle", "setBarStyle" );
			PropertyDescriptor _BevelInner = new PropertyDescriptor("BevelInner", beanClass, "getBevelInner", "setBevelInner" );
			PropertyDescriptor _BevelOuter = new PropertyDescriptor("BevelOuter", beanClass, "getBevelOuter", "setBevelOuter" );
			PropertyDescriptor _BevelWidth = new PropertyDescriptor("BevelWidth", beanClass, "getBevelWidth", "setBevelWidth" );
			PropertyDescriptor _BottomWallColor = new PropertyDescriptor("BottomWallColor", beanClass, "getBottomWallColor", "setBottomWallColor"); 
			PropertyDescriptor _GradientDirection = new PropertyDescriptor("GradientDirection", beanClass, "getGradientDirection", "setGradientDirection" );
			PropertyDescriptor _GradientEndColor = new PropertyDescriptor("GradientEndColor", beanClass, "getGradientEndColor", "setGradientEndColor"); 
			PropertyDescriptor _GradientStartColor = new PropertyDescriptor("GradientStartColor", beanClass, "getGradientStartColor", "setGradientStartColor"); 
			PropertyDescriptor _GradientVisible = new PropertyDescriptor("GradientVisible", beanClass, "getGradientVisible", "setGradientVisible" );
			PropertyDescriptor _HintsTransparent = new PropertyDescriptor("HintsTransparent", beanClass, "getHintsTransparent", "setHintsTransparent" );
			PropertyDescriptor _LeftWallColor = new PropertyDescriptor("LeftWallColor", beanClass, "getLeftWallColor", "setLeftWallColor"); 
			PropertyDescriptor _LegendStyle = new PropertyDescriptor("LegendStyle", beanClass, "getLegendStyle", "setLegendStyle" );
			PropertyDescriptor _LegendTextStyle = new PropertyDescriptor("LegendTextStyle", beanClass, "getLegendTextStyle", "setLegendTextStyle" );
			PropertyDescriptor _SeriesColor = new PropertyDescriptor("SeriesColor", beanClass, "getSeriesColor", "setSeriesColor"); 
			PropertyDescriptor _AxisVertFontColor = new PropertyDescriptor("AxisVertFontColor", beanClass, "getAxisVertFontColor", "setAxisVertFontColor"); 
			PropertyDescriptor _Stairs = new PropertyDescriptor("Stairs", beanClass, "getStairs", "setStairs" );

			// Holds every descriptor built above, though not in creation order: ChartBGColor comes
			// before ChartTitleFont and ChartTitleFontColor here. Index positions in this array,
			// not creation order, decide the default property.
			PropertyDescriptor[] pds = new PropertyDescriptor[] {
				_Angle,_BarLayout,_AxisGridColor,_AxisGridLines,_AxisHorizFontColor,_AxisLabelFontColor,_AxisHorizFont,_AxisLabelFontBottom
				,_AxisLabelFontLeft,_AxisVertFont,_BorderWidth,_BottomAxisIncrement,_ChartBGColor,_ChartTitleFont,_ChartTitleFontColor
				,_ColorDepth,_ConvertPath,_ConvertParams,_CurrentSeries,_Error,_Expires,_FileName,_Frame,_Height,_HintsBGColor,_HintsFont
				,_HintsFontColor,_HintsVisible,_HLabelStyle,_VLabelStyle,_HorizAxisMax,_HorizAxisMin,_Image,_ImageFormat,_JPEGQuality
				,_LeftAxisIncrement,_LegendFont,_LegendFontColor,_LegendPosition,_LegendVisible,_LineWidth,_PanelColor
				,_ProgressiveJPEGEncoding,_RegisteredTo,_SeriesInLegend,_SeriesTitle,_Version,_VertAxisMax,_VertAxisMin
				,_View3D,_Width,_BarStyle,_BevelInner,_BevelOuter,_BevelWidth,_BottomWallColor,_GradientDirection,_GradientEndColor
				,_GradientStartColor,_GradientVisible,_HintsTransparent,_LeftWallColor,_LegendStyle,_LegendTextStyle,_SeriesColor
				,_AxisVertFontColor,_Stairs
			};

			return pds;
		} catch (IntrospectionException e) { throw new Error(e.toString()); }
	}
}
