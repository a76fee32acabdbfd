/*
 * Describes the Chart bean to JavaBeans introspection by resolving a fixed list of fourteen public
 * methods and sixty-seven read/write properties through reflection each time a descriptor getter
 * is called. The Chart class is loaded once during static initialization and kept in beanClass.
 * The String and Object[][] classes are loaded lazily on first use and cached in static fields
 * that both descriptor methods share. Each getter either returns a complete array or throws an
 * Error, so a tool never receives a partial description. The order of the property array matters,
 * because getDefaultPropertyIndex refers to a position in it.
 */
package BeldeTia;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Bean metadata for BeldeTia.Chart, built from explicit method and property names instead of
 * introspection. Every name listed here must exist on Chart as a public member with the exact
 * parameter types given. Otherwise the lookups fail and an Error is thrown.
 */
public class ChartBeanInfo extends SimpleBeanInfo {

  /**
   * Resolved once when the class is initialized. Static initializers run in source order, so
   * chartClass is still null at this point and loadClass is always called. The assignment inside
   * the expression also fills chartClass, which has no initializer of its own and so keeps that
   * value. If Chart cannot be found, the NoClassDefFoundError from loadClass makes class
   * initialization fail and ChartBeanInfo cannot be used.
   */
  private static final Class	beanClass	= ((ChartBeanInfo.chartClass != null) ? ChartBeanInfo.chartClass
  		: (chartClass = loadClass ("BeldeTia.Chart")));
  /**
   * Holds the Chart class; it is set as a side effect of the beanClass initializer above, not by
   * its own declaration.
   */
  static Class chartClass; // Bean Class
  /**
   * Holds java.lang.String. It is loaded by the first method lookup that needs it, and later
   * lookups reuse the stored value.
   */
  static Class stringClass; // String Class
  /**
   * Loaded by the binary name "[[Ljava.lang.Object;" because Class.forName expects the descriptor
   * form for array types, not the source spelling Object[][].
   */
  static Class objectArrayClass; // Object[][] Class

  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
   * method can be used inside field initializers and conditional expressions without a throws
   * clause. Only the message of the original exception is kept, not the exception itself as a
   * cause.
   */
  static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Index 0 points at the first entry of the array built in getPropertyDescriptors, which is
   * Angle. Moving Angle or reordering that array changes the default property.
   */
  public int getDefaultPropertyIndex() {
    return 0;
  }

  /**
   * Looks up each method by name and exact parameter list with Class.getMethod, which finds only
   * public methods, inherited ones included. Each method is wrapped in a descriptor with no extra
   * display information. A new array is built on every call.
   */
  public MethodDescriptor[] getMethodDescriptors() {
      try {
        // AddAxisLabel(int SeriesIndex, String srtLabel)
        Class[] AddAxisLabel_Params={ int.class, stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String"))};
        // A mismatch in the name or in any one parameter type makes getMethod throw
        // NoSuchMethodException, which the catch at the end turns into an Error. For example, a
        // Chart method AddAxisLabel(long, String) would not satisfy this (int, String) lookup.
        Method AddAxisLabel = beanClass.getMethod ("AddAxisLabel", AddAxisLabel_Params);

        // AddCandle(String strLabel, double, double, double, double)
        Class[] AddCandle_Params={ stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String")), double.class, double.class, double.class, double.class };
        Method AddCandle = beanClass.getMethod ("AddCandle", AddCandle_Params);

        // AddSeries(int color)
        Class[] AddSeries_Params={ int.class};
        Method AddSeries = beanClass.getMethod ("AddSeries", AddSeries_Params);

        // AddValue(double Value, String strLabel, int intColor)
        Class[] AddValue_Params={ double.class, stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String")), int.class};
        Method AddValue = beanClass.getMethod ("AddValue", AddValue_Params);

        // AddXY(double X, double Y, String strLabel, int color)
        Class[] AddXY_Params={ double.class, double.class, stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String")), int.class};
        Method AddXY = beanClass.getMethod ("AddXY", AddXY_Params);

        // AddXYArray(Object[][] array)
        Class[] AddXYArray_Params={ objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass ("[[Ljava.lang.Object;"))};
        // The parameter must be exactly Object[][]; a Chart method taking Object[] or double[][]
        // would not be matched here.
        Method AddXYArray = beanClass.getMethod ("AddXYArray", AddXYArray_Params);

        // AddY(double Value, String strLabel, int intColor)
        Class[] AddY_Params={ double.class, stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String")), int.class};
        Method AddY = beanClass.getMethod ("AddY", AddY_Params);

        // ChartTitleAdd(String strValue)
        Class[] ChartTitleAdd_Params={ stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String"))};
        Method ChartTitleAdd = beanClass.getMethod ("ChartTitleAdd", ChartTitleAdd_Params);

        // ChartTitleClear()
        Class[] ChartTitleClear_Params={};
        // An empty parameter array selects only the no-argument overload; any other overloads of
        // the same name are ignored.
        Method ChartTitleClear = beanClass.getMethod ("ChartTitleClear", ChartTitleClear_Params);

        // Clear()
        Class[] Clear_Params={};
        Method Clear = beanClass.getMethod ("Clear", Clear_Params);

        // ConvertImage(boolean)
        Class[] ConvertImage_Params={ boolean.class};
        Method ConvertImage = beanClass.getMethod ("ConvertImage", ConvertImage_Params);

        // LoadBackdrop(String strValue)
        Class[] LoadBackdrop_Params={ stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String"))};
        Method LoadBackdrop = beanClass.getMethod ("LoadBackdrop", LoadBackdrop_Params);

        // SaveChart()
        Class[] SaveChart_Params={};
        Method SaveChart = beanClass.getMethod ("SaveChart", SaveChart_Params);

        // ShowMinorTicks(boolean booBeginZero, boolean booEndZero)
        Class[] ShowMinorTicks_Params={ boolean.class, boolean.class};
        Method ShowMinorTicks = beanClass.getMethod ("ShowMinorTicks", ShowMinorTicks_Params);


        // The descriptors follow the same order as the lookups above; nothing else in this class
        // depends on that order.
        return new MethodDescriptor [] {
          new MethodDescriptor(AddAxisLabel),
          new MethodDescriptor(AddCandle),
          new MethodDescriptor(AddSeries),
          new MethodDescriptor(AddValue),
          new MethodDescriptor(AddXY),
          new MethodDescriptor(AddXYArray),
          new MethodDescriptor(AddY),
          new MethodDescriptor(ChartTitleAdd),
          new MethodDescriptor(ChartTitleClear),
          new MethodDescriptor(Clear),
          new MethodDescriptor(ConvertImage),
          new MethodDescriptor(LoadBackdrop),
          new MethodDescriptor(SaveChart),
          new MethodDescriptor(ShowMinorTicks)

        };
      } catch( Exception e) {
		// Catching Exception also covers a SecurityException from getMethod. The Error message
		// appends the underlying exception's text, which for NoSuchMethodException names the
		// signature that was not found.
		throw new Error ("Missing method: " + e);}
  }

  /**
   * Builds one read/write descriptor per property. Each one requires both a getter and a setter
   * with the given names on Chart. The descriptor constructor looks for a no-argument getter and a
   * one-argument setter of the matching type, and it raises IntrospectionException if either is
   * missing.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
      try {

        // The property name is passed explicitly, so it does not have to match the lower-camel
        // name that introspection would derive from getAngle.
        PropertyDescriptor Angle = new PropertyDescriptor ("Angle", beanClass, "getAngle", "setAngle");
        PropertyDescriptor BarLayout = new PropertyDescriptor ("BarLayout", beanClass, "getBarLayout", "setBarLayout");
        PropertyDescriptor AxisGridColor = new PropertyDescriptor ("AxisGridColor", beanClass, "getAxisGridColor", "setAxisGridColor");
        PropertyDescriptor AxisGridLines = new PropertyDescriptor ("AxisGridLines", beanClass, "getAxisGridLines", "setAxisGridLines");
        PropertyDescriptor AxisHorizFontColor = new PropertyDescriptor ("AxisHorizFontColor", beanClass, "getAxisHorizFontColor", "setAxisHorizFontColor");
        PropertyDescriptor AxisLabelFontColor = new PropertyDescriptor ("AxisLabelFontColor", beanClass, "getAxisLabelFontColor", "setAxisLabelFontColor");
        PropertyDescriptor AxisHorizFont = new PropertyDescriptor ("AxisHorizFont", beanClass, "getAxisHorizFont", "setAxisHorizFont");
        PropertyDescriptor AxisLabelFontBottom = new PropertyDescriptor ("AxisLabelFontBottom", beanClass, "getAxisLabelFontBottom", "setAxisLabelFontBottom");
        PropertyDescriptor AxisLabelFontLeft = new PropertyDescriptor ("AxisLabelFontLeft", beanClass, "getAxisLabelFontLeft", "setAxisLabelFontLeft");
        PropertyDescriptor AxisVertFont = new PropertyDescriptor ("AxisVertFont", beanClass, "getAxisVertFont", "setAxisVertFont");
        PropertyDescriptor BorderWidth = new PropertyDescriptor ("BorderWidth", beanClass, "getBorderWidth", "setBorderWidth");
        PropertyDescriptor BottomAxisIncrement = new PropertyDescriptor ("BottomAxisIncrement", beanClass, "getBottomAxisIncrement", "setBottomAxisIncrement");
        PropertyDescriptor ChartBGColor = new PropertyDescriptor ("ChartBGColor", beanClass, "getChartBGColor", "setChartBGColor");
        PropertyDescriptor ChartTitleFont = new PropertyDescriptor ("ChartTitleFont", beanClass, "getChartTitleFont", "setChartTitleFont");
        PropertyDescriptor ChartTitleFontColor = new PropertyDescriptor ("ChartTitleFontColor", beanClass, "getChartTitleFontColor", "setChartTitleFontColor");
        PropertyDescriptor ColorDepth = new PropertyDescriptor ("ColorDepth", beanClass, "getColorDepth", "setColorDepth");
        PropertyDescriptor ConvertPath = new PropertyDescriptor ("ConvertPath", beanClass, "getConvertPath", "setConvertPath");
        PropertyDescriptor ConvertParams = new PropertyDescriptor ("ConvertParams", beanClass, "getConvertParams", "setConvertParams");
        PropertyDescriptor CurrentSeries = new PropertyDescriptor ("CurrentSeries", beanClass, "getCurrentSeries", "setCurrentSeries");
        PropertyDescriptor Error = new PropertyDescriptor ("Error", beanClass, "getError", "setError");
        PropertyDescriptor Expires = new PropertyDescriptor ("Expires", beanClass, "getExpires", "setExpires");
        PropertyDescriptor FileName = new PropertyDescriptor ("FileName", beanClass, "getFileName", "setFileName");
        PropertyDescriptor Frame = new PropertyDescriptor ("Frame", beanClass, "getFrame", "setFrame");
        PropertyDescriptor Height = new PropertyDescriptor ("Height", beanClass, "getHeight", "setHeight");
        PropertyDescriptor HintsBGColor = new PropertyDescriptor ("HintsBGColor", beanClass, "getHintsBGColor", "setHintsBGColor");
        PropertyDescriptor HintsFont = new PropertyDescriptor ("HintsFont", beanClass, "getHintsFont", "setHintsFont");
        PropertyDescriptor HintsFontColor = new PropertyDescriptor ("HintsFontColor", beanClass, "getHintsFontColor", "setHintsFontColor");
        PropertyDescriptor HintsVisible = new PropertyDescriptor ("HintsVisible", beanClass, "getHintsVisible", "setHintsVisible");
        PropertyDescriptor HLabelStyle = new PropertyDescriptor ("HLabelStyle", beanClass, "getHLabelStyle", "setHLabelStyle");
        PropertyDescriptor VLabelStyle = new PropertyDescriptor ("VLabelStyle", beanClass, "getVLabelStyle", "setVLabelStyle");
        PropertyDescriptor HorizAxisMax = new PropertyDescriptor ("HorizAxisMax", beanClass, "getHorizAxisMax", "setHorizAxisMax");
        PropertyDescriptor HorizAxisMin = new PropertyDescriptor ("HorizAxisMin", beanClass, "getHorizAxisMin", "setHorizAxisMin");
        PropertyDescriptor Image = new PropertyDescriptor ("Image", beanClass, "getImage", "setImage");
        PropertyDescriptor ImageFormat = new PropertyDescriptor ("ImageFormat", beanClass, "getImageFormat", "setImageFormat");
        PropertyDescriptor JPEGQuality = new PropertyDescriptor ("JPEGQuality", beanClass, "getJPEGQuality", "setJPEGQuality");
        PropertyDescriptor LeftAxisIncrement = new PropertyDescriptor ("LeftAxisIncrement", beanClass, "getLeftAxisIncrement", "setLeftAxisIncrement");
        PropertyDescriptor LegendFont = new PropertyDescriptor ("LegendFont", beanClass, "getLegendFont", "setLegendFont");
        PropertyDescriptor LegendFontColor = new PropertyDescriptor ("LegendFontColor", beanClass, "getLegendFontColor", "setLegendFontColor");
        PropertyDescriptor LegendPosition = new PropertyDescriptor ("LegendPosition", beanClass, "getLegendPosition", "setLegendPosition");
        PropertyDescriptor LegendVisible = new PropertyDescriptor ("LegendVisible", beanClass, "getLegendVisible", "setLegendVisible");
        PropertyDescriptor LineWidth = new PropertyDescriptor ("LineWidth", beanClass, "getLineWidth", "setLineWidth");
        PropertyDescriptor PanelColor = new PropertyDescriptor ("PanelColor", beanClass, "getPanelColor", "setPanelColor");
        PropertyDescriptor ProgressiveJPEGEncoding = new PropertyDescriptor ("ProgressiveJPEGEncoding", beanClass, "getProgressiveJPEGEncoding", "setProgressiveJPEGEncoding");
        PropertyDescriptor RegisteredTo = new PropertyDescriptor ("RegisteredTo", beanClass, "getRegisteredTo", "setRegisteredTo");
        PropertyDescriptor SeriesInLegend = new PropertyDescriptor ("SeriesInLegend", beanClass, "getSeriesInLegend", "setSeriesInLegend");
        PropertyDescriptor SeriesTitle = new PropertyDescriptor ("SeriesTitle", beanClass, "getSeriesTitle", "setSeriesTitle");
        PropertyDescriptor Version = new PropertyDescriptor ("Version", beanClass, "getVersion", "setVersion");
        PropertyDescriptor VertAxisMax = new PropertyDescriptor ("VertAxisMax", beanClass, "getVertAxisMax", "setVertAxisMax");
        PropertyDescriptor VertAxisMin = new PropertyDescriptor ("VertAxisMin", beanClass, "getVertAxisMin", "setVertAxisMin");
        PropertyDescriptor View3D = new PropertyDescriptor ("View3D", beanClass, "getView3D", "setView3D");
        PropertyDescriptor Width = new PropertyDescriptor ("Width", beanClass, "getWidth", "setWidth");

        // These entries are appended after Width in the returned array. Index 0 stays on Angle as
        // long as Angle remains first in the list.
        PropertyDescriptor BarStyle = new PropertyDescriptor ("BarStyle", beanClass, "getBarStyle", "setBarStyle");
        PropertyDescriptor BevelInner = new PropertyDescriptor ("BevelInner", beanClass, "getBevelInner", "setBevelInner");
        PropertyDescriptor BevelOuter = new PropertyDescriptor ("BevelOuter", beanClass, "getBevelOuter", "setBevelOuter");
        PropertyDescriptor BevelWidth = new PropertyDescriptor ("BevelWidth", beanClass, "getBevelWidth", "setBevelWidth");
        PropertyDescriptor BottomWallColor = new PropertyDescriptor ("BottomWallColor", beanClass, "getBottomWallColor", "setBottomWallColor");
        PropertyDescriptor GradientDirection = new PropertyDescriptor ("GradientDirection", beanClass, "getGradientDirection", "setGradientDirection");
        PropertyDescriptor GradientEndColor = new PropertyDescriptor ("GradientEndColor", beanClass, "getGradientEndColor", "setGradientEndColor");
        PropertyDescriptor GradientStartColor = new PropertyDescriptor ("GradientStartColor", beanClass, "getGradientStartColor", "setGradientStartColor");
        PropertyDescriptor GradientVisible = new PropertyDescriptor ("GradientVisible", beanClass, "getGradientVisible", "setGradientVisible");
        PropertyDescriptor HintsTransparent = new PropertyDescriptor ("HintsTransparent", beanClass, "getHintsTransparent", "setHintsTransparent");
        PropertyDescriptor LeftWallColor = new PropertyDescriptor ("LeftWallColor", beanClass, "getLeftWallColor", "setLeftWallColor");
        PropertyDescriptor LegendStyle = new PropertyDescriptor ("LegendStyle", beanClass, "getLegendStyle", "setLegendStyle");
        PropertyDescriptor LegendTextStyle = new PropertyDescriptor ("LegendTextStyle", beanClass, "getLegendTextStyle", "setLegendTextStyle");
        PropertyDescriptor SeriesColor = new PropertyDescriptor ("SeriesColor", beanClass, "getSeriesColor", "setSeriesColor");
        PropertyDescriptor AxisVertFontColor = new PropertyDescriptor ("AxisVertFontColor", beanClass, "getAxisVertFontColor", "setAxisVertFontColor");
        PropertyDescriptor Stairs = new PropertyDescriptor ("Stairs", beanClass, "getStairs", "setStairs");


        // Each descriptor declared above must also be listed here. A descriptor that is created
        // but left out is still checked against Chart, yet it is never exposed to tools.
        return new PropertyDescriptor [] {
        	Angle,BarLayout,AxisGridColor,AxisGridLines,AxisHorizFontColor,AxisLabelFontColor,AxisHorizFont,
        	AxisLabelFontBottom,AxisLabelFontLeft,AxisVertFont,BorderWidth,BottomAxisIncrement,
        	ChartBGColor,ChartTitleFont,ChartTitleFontColor,ColorDepth,ConvertPath,ConvertParams,
        	CurrentSeries,Error,Expires,FileName,Frame,Height,HintsBGColor,HintsFont,HintsFontColor,
        	HintsVisible,HLabelStyle,VLabelStyle,HorizAxisMax,HorizAxisMin,Image,ImageFormat,JPEGQuality,
        	LeftAxisIncrement,LegendFont,LegendFontColor,LegendPosition,LegendVisible,LineWidth,PanelColor,
        	ProgressiveJPEGEncoding,RegisteredTo,SeriesInLegend,SeriesTitle,Version,VertAxisMax,VertAxisMin,
        	View3D,Width,BarStyle,BevelInner,BevelOuter,BevelWidth,BottomWallColor,GradientDirection,
        	GradientEndColor,GradientStartColor,GradientVisible,HintsTransparent,LeftWallColor,LegendStyle,
        	LegendTextStyle,SeriesColor,AxisVertFontColor,Stairs

        };
      } catch(IntrospectionException e) {
		// Only IntrospectionException is caught here and rethrown as an Error carrying the
		// exception's text; other runtime exceptions pass through unchanged.
		throw new Error (e.toString ());}
  }

}
