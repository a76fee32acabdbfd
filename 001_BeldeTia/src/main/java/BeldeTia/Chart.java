/*
 * Collects chart series through an API of Add calls and renders them to an image file from an AWT
 * window kept off screen. AddSeries opens a series: it grows every per-series array, links the
 * series index into a per-type list, and stores an initial SaveData in the data vector. The Add
 * methods then write points into the series numbered by current; AddCandle serves only type 7 and
 * the others refuse that type. No point is accepted until AddSeries has been given a type from 1
 * to 8. SaveChart draws through makeChart onto an off-screen image and passes it to
 * saveIspPicture, and Clear returns every series, title and property to its starting value.
 */
package BeldeTia;

import lanvador.saveIspPicture;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.util.Vector;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;

/**
 * ASP图表对象
 */

public class Chart extends Window implements HalcWrap, IASPCom {

    private static final String alias = "iASP_Chart 1.000";

    private boolean isDown = false; //--多维条形图
    private boolean isLineWidth = true;//--柱宽的使用与否
    //--X轴设置
    private double xaxisMax = -4.9 * (Math.pow(10, 324));
    private double xaxisMin = 1.79 * Math.pow(10, 308);

    private double yaxisMax = -4.9 * (Math.pow(10, 324));
    private double yaxisMin = 1.79 * Math.pow(10, 308);

    private boolean isBarHintsVis = false;

    //--面板属性
    private Color gridColor = Color.black; //网格
    private Color horizColor = Color.black; //水平刻度
    private Color labelColor = Color.black; //水平标注
    private Color vertFontColor = Color.black; //垂直刻度

    private boolean isXIncrement = false; //X轴
    //--底板
    private Color bottomWColor = Color.white; //底板颜色
    //--图表框
    private boolean isChartBgColor = false; //背景
    //--标题栏
    private Color chBgColor = Color.lightGray; //图表背景颜色
    private Color titleColor = Color.blue; //标题文字颜色
    //--提示框
    private Color hintBGColor = Color.yellow; //提示框背景
    private Color hintFontColor = Color.black; //提示框文字
    //--HintsValue有效性标志
    private boolean isHMax = false;
    private boolean isHMin = false;
    // 图表的基本设置
    private boolean isYIncrement = false; //Y轴
    private Color leftWColor = Color.yellow; //左侧板颜色
    private Color legFontColor = Color.black; //图例文字
    private Color pColor = Color.lightGray;  //面板颜色
    //--序列颜色有效性标识
    private boolean isSerColor = false;
    /**
     * Holds one entry per series, added as null by AddSeries until a colour is given.
     */
    private Vector seriesColorVec = new Vector();

    private boolean isVMax = false;
    private boolean isVMin = false;
    private boolean isXaxis = false;
    private boolean isYaxis = false;
    private String xaxisLabel = "";
    private String yaxisLabel = "";
    //--记录每种ChartType的序列数目
    private int[] typeNum = new int[9];
    /**
     * Head of a linked list, one per series type, of the indices of series added with that type,
     * in the order AddSeries saw them; slot 0 stays null because types run from 1 to 8.
     */
    private NextType[] first = new NextType[9];
    /**
     * Tail of the same list, kept so AddSeries can append without walking from the head.
     */
    private NextType[] last = new NextType[9];

    /**
     * Type passed to the latest successful AddSeries, or -1 after Clear.
     */
    private int ChartType = -1;
    /**
     * Zero-based index of the series that the Add methods write to; -1 before the first successful
     * AddSeries and again after Clear.
     */
    private int current = -1;
    /**
     * Type of each series by index, read by the Add methods to tell candle series (type 7) from
     * the others.
     */
    private int[] chartTypeArr = new int[0];
    private boolean isBar = false;
    private boolean isHBar = false;
    private boolean isCandle = false;
    private boolean isPie = false;
    /**
     * Starts true, so every Add call is ignored until AddSeries gets a type from 1 to 8; an
     * out-of-range type sets it again and also blocks adds to the series opened before.
     */
    private boolean isAddFailed = true; //标识符
    /**
     * Legend text per series, filled with a default name by AddSeries.
     */
    private Vector seriesLeg = new Vector();
    /**
     * hintsArr, stairsArr and barStyleArr each hold one entry per series, grown with a 0 by
     * AddSeries.
     */
    private int[] hintsArr = new int[0];
    private int[] stairsArr = new int[0];
    private int[] barStyleArr = new int[0];
    private Vector headTitleVec = new Vector();
    private boolean isTitleAdd = false;

    private int clearNum = 0;
    /**
     * Backdrop set by LoadBackdrop; null when none was loaded or loading failed.
     */
    private Image loadImg = null;

    /**
     * Minor-tick flags for the X and Y axes, set together by ShowMinorTicks.
     */
    private boolean xIsShowing= true;
    private boolean yIsShowing= true;

    /**
     * Index of the series that last received a point. When it differs from current, the next Add
     * replaces the initial SaveData stored by AddSeries instead of appending to it.
     */
    private int oldCurrent = -1;

    private Vector data = new Vector(); //--定义一个数据的容器，注意当调用Clear()时，此数据的容器必须要清除，以便开始重新填充数据
    /**
     * Position of the next point within the current series; reset to 0 by AddSeries and Clear, and
     * used as the X value by AddValue and AddY.
     */
    private int colNum = -1;

    //--属性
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
    private int VLabelStyle = 0;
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
    private int LegendTextStyle = 1;
    private int LineWidth = 1;
    private int PanelColor = 12632256;
    private boolean ProgressiveJPEGEncoding = false;
    private String RegisteredTo = "";
    private int SeriesColor = 0;
    private boolean SeriesInLegend = true;
    private String SeriesTitle = "";
    private boolean Stairs = false;
    private String Version = "";
    private double VertAxisMax = 0.0;
    private double VertAxisMin = 0.0;
    private boolean View3D = true;
    private int Width = 500;

    /**
     * Starting data for a non-candle series: two rows, the first holding negative infinity, since
     * the power overflows, and the second a single 0.
     */
    private double[][] rawData = {{-4.9 * Math.pow(10.0, 324)}, new double[1]};
    /**
     * Starting data for a candle series: one row of five values, negative infinity followed by
     * four zeros.
     */
    private double[][] candleData = {{-4.9 * Math.pow(10.0, 324), 0, 0, 0, 0}};

    private double max_double = Double.MAX_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, about 4.9e-324.
     */
    private double min_double = Double.MIN_VALUE;
    private FontMetrics fm = null;
    private int axisWidth = 5;
    private int topX = 0, topY = 0;
    private int baseX = 0, baseY = 0;
    private int baseW = 0, baseH = 0;
    private int legendX = 0, legendY = 0;
    private int legendW = 0, legendH = 0;
    /**
     * True until any point is added; Clear sets it back to true.
     */
    private boolean isDefault = true;
    private boolean isAddSeries = false;

    private int totalNum = 0;
    private double xmax, xmin, XIncrement;
    private double ymax, ymin, YIncrement;

    private double averXNum, averYNum;
    private int currentX, currentY, currentPos = -1;
    private int zeroX, zeroY, hzeroX, hzeroY;

    private int barWidth0 = 0;
    private int hbarWidth0 = 0;

    /**
     * Names of the chart properties; the list also holds SaveChart, ChartTitleClear and Clear,
     * which are methods in this class.
     */
    private String[] chartPro = {"Angle",
                                "AxisGridColor",
                                "AxisGridLines",
                                "AxisHorizFontColor",
                                "AxisLabelFontColor",
                                "AxisHorizFont",
                                "AxisLabelFontBottom",
                                "AxisLabelFontLeft",
                                "AxisVertFont",
                                "BorderWidth",
                                "BottomAxisIncrement",
                                "ChartBGColor",
                                "ChartTitleFont",
                                "ChartTitleFontColor",
                                "ColorDepth",
                                "ConvertPath",
                                "ConvertParams",
                                "CurrentSeries",
                                "Error",
                                "Expires",
                                "FileName",

                                "Frame",
                                "Height",
                                "HintsBGColor",
                                "HintsFont",
                                "HintsFontColor",
                                "HintsVisible",
                                "HLabelStyle",
                                "VLabelStyle",
                                "HorizAxisMax",
                                "HorizAxisMin",
                                "Image",
                                "ImageFormat",
                                "JPEGQuality",
                                "LeftAxisIncrement",
                                "LegendFont",
                                "LegendFontColor",
                                "LegendPosition",
                                "LegendVisible",
                                "LineWidth",
                                "PanelColor",
                                "ProgressiveJPEGEncoding",
                                "RegisteredTo",
                                "SeriesInLegend",
                                "SeriesTitle",
                                "Version",
                                "VertAxisMax",
                                "VertAxisMin",
                                "View3D",
                                "Width",
                                "BarLayout",
                                "BarStyle",
                                "BevelInner",
                                "BevelOuter",
                                "BevelWidth",
                                "BottomWallColor",
                                "GradientDirection",
                                "GradientEndColor",
                                "GradientStartColor",
                                "GradientVisible",
                                "HintsTransparent",
                                "LeftWallColor",
                                "LegendStyle",
                                "LegendTextStyle",
                                "SeriesColor",
                                "Stairs",
                                "SaveChart",
                                "ChartTitleClear",
                                "Clear",
        "AxisVertFontColor"};

    /**
     * Names matching the public chart methods, from AddAxisLabel to ShowMinorTicks.
     */
    private String[] chartMethods= { "AddAxisLabel",
                                     "AddCandle" ,
                                     "AddSeries" ,
                                     "AddValue" ,
                                     "AddXY",
                                     "AddXYArray" ,
                                     "AddY" ,
                                     "ChartTitleAdd",
                                     "ChartTitleClear",
                                     "Clear" ,
                                     "ConvertImage" ,
                                     "LoadBackdrop",
                                     "SaveChart" ,
                                     "ShowMinorTicks" };

    /**
     * Reference count changed by addRef.
     */
    int ref = 0;

  public Chart()
    {
        // java.awt.Window rejects a null owner with IllegalArgumentException, so the shared frame
        // held by saveIspPicture must exist before a Chart is built.
        super(saveIspPicture.frame);

        // SaveChart sizes its image from getSize(), so this starting 500 by 300 size is what it
        // uses unless the window is resized.
        setSize(Width, Height);
    }

///////////////////////////////////////////////////////////////
    //--方法

    /**
     * Allows you to add a axis label to either the bottom (X) axis or left (Y)
     * axis of the chart.
     *
     * @param axis int
     * @param axisLabel String
     */
    public void AddAxisLabel(int axis, String axisLabel)
    {
        // Axis 1 sets the left (Y) label and axis 2 the bottom (X) label; any other value changes
        // nothing.
        if (axis == 1)
        {
            isYaxis = true;
            this.yaxisLabel = axisLabel;
        }

        else if (axis == 2)
        {
            isXaxis = true;
            this.xaxisLabel = axisLabel;
        }
    }

    /**
     * Adds an item to the Current Series of the chart.  This method is to be
     * used for the Candle Chart only.
     *
     * @param label String
     * @param high double
     * @param low double
     * @param open double
     * @param close double
     */
    public void AddCandle(String label, double high, double low, double open,
                          double close)
    {
        // The two guards make this a no-op before a valid AddSeries and for non-candle series;
        // whenever isAddFailed is false, current is at least 0, so the array read is in range.
        if (isAddFailed)
        {
            return;
        }
        if (chartTypeArr[current] != 7)
        {
            return;
        }
        String xlabel = label;
        int len = 0;
        // Cuts the label at its first space when text follows, keeping the space: "Q1 high"
        // becomes "Q1 ". A label whose only space is its last character stays whole, and a null
        // label throws NullPointerException here.
        len = xlabel.indexOf(" ");
        if (len != -1)
        {
            if (xlabel.length() > len + 1)
            {
                xlabel = xlabel.substring(0, len + 1);
            }
        }
        isDefault = false;
        if (current == oldCurrent) //--比较序列的数据是否是添加到同一个序列
        {
            // Same series as the last add: grow the label array by one and write the point as row
            // colNum, with columns 0 to 4 holding the point index, high, low, open and close.
            SaveData candle = (SaveData) data.elementAt(current);
            //--Label
            String[] str = new String[candle.strLabel.length + 1];
            System.arraycopy(candle.strLabel, 0, str, 0,
                             candle.strLabel.length);
            str[candle.strLabel.length] = xlabel;
            candle.strLabel = str;
            candle.num++;
            candle.setDataItem(colNum, 0, (double) colNum);
            candle.setDataItem(colNum, 1, high);
            candle.setDataItem(colNum, 2, low);
            candle.setDataItem(colNum, 3, open);
            candle.setDataItem(colNum, 4, close);
            colNum++;
        }
        else
        {
            // First point for this series, so a fresh SaveData replaces the initial one AddSeries
            // stored, dropping the empty label that entry carried.
            SaveData candle = new SaveData();
            String[] str = new String[candle.strLabel.length + 1];
            System.arraycopy(candle.strLabel, 0, str, 0,
                             candle.strLabel.length);
            str[candle.strLabel.length] = xlabel;
            candle.strLabel = str;
            candle.num++;
            candle.setDataItem(colNum, 0, (double) colNum);
            candle.setDataItem(colNum, 1, high);
            candle.setDataItem(colNum, 2, low);
            candle.setDataItem(colNum, 3, open);
            candle.setDataItem(colNum, 4, close);
            data.setElementAt(candle, current);
            colNum++;
        }
        // Recording the series makes the next call for it append rather than replace.
        oldCurrent = current;
    }

    /**
     * Shared body of AddValue, AddY and AddXY. Unlike AddCandle it stores a point as column colNum
     * of row 0 (x) and row 1 (y), and keeps one fill colour per point from getChartColor. Example:
     * after AddSeries, AddValue(5, "a", 0) finds current 0 and oldCurrent -1, builds a new
     * SaveData with x 0 and y 5, stores it at index 0 and leaves colNum at 1; a second AddValue
     * then appends at column 1.
     */
    private void AddChartValue(double x, double y, String strLabel,
                               int intColor)
    {
        if (current == oldCurrent)
        {
            SaveData saveData = (SaveData) data.elementAt(current);
            //--Label
            String[] str = new String[saveData.strLabel.length + 1];
            System.arraycopy(saveData.strLabel, 0, str, 0,
                             saveData.strLabel.length);
            str[saveData.strLabel.length] = strLabel;
            saveData.strLabel = str;
            //--Color
            Color[] col = new Color[saveData.fillColor.length + 1];
            System.arraycopy(saveData.fillColor, 0, col, 0,
                             saveData.fillColor.length);
            Color pickColor = getChartColor(intColor);
            col[saveData.fillColor.length] = pickColor;
            saveData.fillColor = col;
            saveData.num++;
            saveData.setDataItem(0, colNum, x);
            saveData.setDataItem(1, colNum, y);
            colNum++;
        }
        else //--比较序列的数据是否是添加到同一个序列
        {
            // The initial SaveData from AddSeries is replaced by this new object, so the series
            // begins with this point's label and colour.
            SaveData saveData = new SaveData();
            //--Label
            String[] str = new String[saveData.strLabel.length + 1];
            System.arraycopy(saveData.strLabel, 0, str, 0,
                             saveData.strLabel.length);
            str[saveData.strLabel.length] = strLabel;
            saveData.strLabel = str;

            //--Color
            Color[] color = new Color[saveData.fillColor.length + 1];
            System.arraycopy(saveData.fillColor, 0, color, 0,
                             saveData.fillColor.length);
            Color pickColor = getChartColor(intColor);
            color[saveData.fillColor.length] = pickColor;
            saveData.fillColor = color;
            saveData.num++;
            saveData.setDataItem(0, colNum, x);
            saveData.setDataItem(1, colNum, y);
            data.setElementAt(saveData, current);
            colNum++;
        }
        oldCurrent = current;
    }

    /**
     * Use this method to add a new data series to the chart.
     *
     * @param chartType int
     */
    public void AddSeries(int chartType)
    {
        // Only types 1 to 8 are accepted; anything else sets isAddFailed and returns before
        // current moves, so a rejected call grows nothing but does block further adds.
        if (chartType >= 1 && chartType <= 8)
        {
            isAddFailed = false;
        }
        else
        {
            isAddFailed = true;
            return;
        }
        current++; //记录序列的个数
        // currentSeries is the one-based number of the series just added.
        currentSeries = current + 1;
        // Candle series (type 7) start from the five-column candleData and all others from the
        // two-row rawData; either way the new entry gets an empty label and a white fill.
        if (chartType != 7)
        {
            SaveData rawArr = new SaveData(rawData);
            String[] str = new String[rawArr.strLabel.length + 1];
            System.arraycopy(rawArr.strLabel, 0, str, 0,
                             rawArr.strLabel.length);
            str[rawArr.strLabel.length] = "";
            rawArr.strLabel = str;

            Color[] color0 = new Color[rawArr.fillColor.length + 1];
            System.arraycopy(rawArr.fillColor, 0, color0, 0,
                             rawArr.fillColor.length);
            color0[rawArr.fillColor.length] = Color.white;
            rawArr.fillColor = color0;
            data.addElement(rawArr);
        }
        else
        {
            SaveData rawArr = new SaveData(candleData);
            String[] str = new String[rawArr.strLabel.length + 1];
            System.arraycopy(rawArr.strLabel, 0, str, 0,
                             rawArr.strLabel.length);
            str[rawArr.strLabel.length] = "";
            rawArr.strLabel = str;

            Color[] color0 = new Color[rawArr.fillColor.length + 1];
            System.arraycopy(rawArr.fillColor, 0, color0, 0,
                             rawArr.fillColor.length);
            color0[rawArr.fillColor.length] = Color.white;
            rawArr.fillColor = color0;
            data.addElement(rawArr);
        }

        // Default legend names count from zero, so the first series is "Series 0".
        String s_default = "Series " + current;
        seriesLeg.addElement(s_default);
        seriesColorVec.addElement(null);
        //--hintsArr
        int[] iHints = new int[hintsArr.length + 1];
        System.arraycopy(hintsArr, 0, iHints, 0, hintsArr.length);
        iHints[hintsArr.length] = 0;
        hintsArr = iHints;
        //--stairs
        int[] iStairs = new int[stairsArr.length + 1];
        System.arraycopy(stairsArr, 0, iStairs, 0, stairsArr.length);
        iStairs[stairsArr.length] = 0;
        stairsArr = iStairs;
        //--barStyle
        int[] barstyle = new int[barStyleArr.length + 1];
        System.arraycopy(barStyleArr, 0, barstyle, 0, barStyleArr.length);
        barstyle[barStyleArr.length] = 0;
        barStyleArr = barstyle;

        // The per-type flags below only ever switch on here; Clear switches them off.
        typeNum[chartType] = typeNum[chartType] + 1; //标记指定类型的数目
        ChartType = chartType;

        isAddSeries = true;
        if (chartType == 1)
        {
            isBar = true;
        }
        if (chartType == 2)
        {
            isHBar = true;
        }
        if (chartType == 7)
        {
            isCandle = true;
        }
        if (chartType == 3)
        {
            isPie = true;
        }

        if (first[chartType] == null) //--标记指定类型的数的位置
        {
            first[chartType] = new NextType(current);
            last[chartType] = first[chartType];
        }
        else
        {
            // Appends the new series index at the tail, so each list keeps its series in the order
            // they were added.
            NextType next = new NextType(current);
            last[chartType].next = next;
            last[chartType] = next;
        }
        //--记录chartType的入队顺序，并存到chartTypeArr[]
        //--方法void AddValue(double dblYValue,String strLabel,int intColor)使用
        int[] tempNum = new int[chartTypeArr.length + 1];
        System.arraycopy(chartTypeArr, 0, tempNum, 0, chartTypeArr.length);
        tempNum[chartTypeArr.length] = chartType;
        chartTypeArr = tempNum; //chartTypeArr记录每个已添加序列的类型

        // Points of the new series start at position 0.
        colNum = 0;
    }

    /**
     * Allows you to add a value to the Current Series.  This method is not
     * used for the Candle chart.
     *
     * @param dblYValue double
     * @param strLabel String
     * @param intColor int
     */
    public void AddValue(double dblYValue, String strLabel, int intColor)
    {
        if (isAddFailed)
        {
            return;
        }

        // Candle series are skipped without error; the Y value is paired with colNum as X, so
        // successive calls give X values 0, 1, 2 and so on.
        if (chartTypeArr[current] != 7)
        {
            isDefault = false;
            AddChartValue(colNum, dblYValue, strLabel, intColor);
        }
    }

    /**
     * Allows you to add an X, Y value pair to the Current Series.  This method
     * is not used for the Candle chart.
     *
     * @param dblXValue double
     * @param dblYValue double
     * @param strXLabel String
     * @param intColor int
     */
    public void AddXY(double dblXValue, double dblYValue, String strXLabel,
                      int intColor)
    {
        if (isAddFailed)
        {
            return;
        }
        // The caller's X is stored as given, while colNum still advances and sets the column, so
        // points keep their insertion order.
        if (chartTypeArr[current] != 7)
        {
            isDefault = false;
            AddChartValue(dblXValue, dblYValue, strXLabel, intColor);
        }
    }

    /**
     * Allows you to add an array of X, Y values in one go to the Current
     * Series.  This is particularly useful if you already have your X, Y
     * coordinates in some predefined structure within your application.
     *
     * @param values JChartArray[]
     */
    public void AddXYArray(JChartArray[] values)
    {
        if (isAddFailed)
        {
            return;
        }
        if (chartTypeArr[current] != 7)
        {
            isDefault = false;
            int length = 0;
            // A null array adds nothing; a null element throws NullPointerException in the loop.
            if (values != null)
            {
                length = values.length;
            }
            // Each element goes through AddXY, which repeats the isAddFailed and candle checks.
            for (int i = 0; i < length; i++)
            {
                AddXY(values[i].dblXValue, values[i].dblYValue,
                      values[i].strXLabel, values[i].intColor);
            }
        }
    }

    /**
     * Allows you to add an array of X, Y values in one go to the Current
     * Series.  This is particularly useful if you already have your X, Y
     * coordinates in some predefined structure within your application.
     *
     * @param values Object[][]
     */
    public void AddXYArray(Object[][] values)
    {
        if (isAddFailed)
        {
            return;
        }
        if (chartTypeArr[current] != 7)
        {
            isDefault = false;
            // Each row must hold a Double X, a Double Y, a String label and an Integer colour in
            // that order; other types throw ClassCastException, and a null label or number throws
            // NullPointerException on toString or unboxing.
            int leng = 0;
            if (values != null)
            {
                leng = values.length;
            }
            for (int i = 0; i < leng; i++)
            {
                AddXY( (Double) values[i][0], (Double) values[i][1],
                      ((String) values[i][2]).toString(), (Integer) values[i][3]);
            }
        }
    }

    /**
     * This method is the same as AddValue().
     *
     * @param dblYValue double
     * @param strLabel String
     * @param intColor int
     */
    public void AddY(double dblYValue, String strLabel, int intColor)
    {
        if (isAddFailed)
        {
            return;
        }
        if (chartTypeArr[current] != 7)
        {
            isDefault = false;
            // Behaves like AddValue: the X value is the point's position in the series.
            AddChartValue(colNum, dblYValue, strLabel, intColor);
        }
    }

    /**
     * Use this method to repeatedly add titles to the top of the chart.
     *
     * @param strValue String
     */
    public void ChartTitleAdd(String strValue)
    {
        // Titles keep their insertion order; duplicates and null are stored as given.
        headTitleVec.addElement(strValue);
        isTitleAdd = true;
    }

    /**
     * Clears the title lines previously added using the ChartTitleAdd()
     * method.
     */
    public void ChartTitleClear()
    {
        headTitleVec.removeAllElements();
        isTitleAdd = false;
    }

    /**
     * Use this method to clear an existing chart and start again.  All series,
     * titles and properties are reset to their defaults.
     */
    public void Clear()
    {
        isDefault = true;
        // Counts calls to Clear over the life of the object.
        clearNum++;
        //--重设
        current = -1;
        oldCurrent = -1;
        // Setting isAddFailed makes every Add call a no-op until the next valid AddSeries.
        isAddFailed = true;
        currentSeries = 0;
        data.removeAllElements();
        seriesLeg.removeAllElements();
        hintsArr = new int[0];
        stairsArr = new int[0];
        barStyleArr = new int[0];
        chartTypeArr = new int[0];
        isTitleAdd = false;
        headTitleVec.removeAllElements();
        // The loops start at 1 because series types run from 1 to 8 and slot 0 is never filled.
        for (int i = 1; i < 9; i++) //--指定类型的元素位置标记
        {
            typeNum[i] = 0;
        }
        ChartType = -1;
        isAddSeries = false;
        isBar = false;
        isHBar = false;
        isCandle = false;
        isPie = false;
        for (int i = 1; i < 9; i++) //--标记指定类型的数的位置
        {
            first[i] = null;
            last[i] = null;
        }
        colNum = 0;
        //重置属性
        Angle=0;
        AxisGridColor=0;
        AxisGridLines=true;
        AxisHorizFont=new ChartFont("TimesRoman", 0, 11);
        AxisLabelFontBottom=new ChartFont("TimesRoman", 0, 11);
        AxisLabelFontLeft=new ChartFont("TimesRoman", 0, 11);
        AxisVertFont=new ChartFont("TimesRoman", 0, 11);
        ChartTitleFont=new ChartFont("TimesRoman", 0, 11);
        HintsFont=new ChartFont("TimesRoman", 0, 11);
        LegendFont=new ChartFont("TimesRoman", 0, 11);
        AxisHorizFontColor=0;
        AxisLabelFontColor=0;
        AxisVertFontColor=0;
        ChartTitleFontColor=16711680;
        HintsBGColor=65535;
        HintsFontColor=0;
        BarLayout=1;
        BarStyle=0;
        BevelInner=false;
        BevelOuter=true;
        BevelWidth=2;
        BorderWidth=10;
        BottomAxisIncrement=1;
        BottomWallColor=16777215;
        ChartBGColor=12632256;
        ColorDepth=6;
        ConvertPath="";
        ConvertParams="";
        currentSeries=0;
        error="";
        Expires="";
        FileName="";
        Frame=true;
        GradientDirection=1;
        GradientEndColor=65535;
        GradientStartColor=16777215;
        GradientVisible=false;
        Height=300;
        HintsTransparent=false;
        HintsVisible=false;
        HLabelStyle=0;
        VLabelStyle=0;
        HorizAxisMax=0;
        HorizAxisMin=0;
        ImageFormat=1;
        JPEGQuality=1;
        LeftAxisIncrement=1;
        LeftWallColor=65535;
        LegendFontColor=0;
        LegendVisible=true;
        LegendPosition=1;
        LegendStyle=0;
        LegendTextStyle=1;
        LineWidth=1;
        PanelColor=12632256;
        ProgressiveJPEGEncoding=false;
        RegisteredTo="";
        SeriesColor=0;
        SeriesInLegend=true;
        SeriesTitle="";
        Stairs=false;
        Version="";
        VertAxisMax=0;
        VertAxisMin=0;
        View3D=true;
        Width=500;

        gridColor = Color.black; //--左侧板之网格颜色
        horizColor = Color.black; //--水平刻度
        vertFontColor = Color.black; //--垂直刻度
        labelColor = Color.black; //--底板标注
        bottomWColor = Color.white; //--底板
        chBgColor = Color.lightGray; //--图表背景
        titleColor = Color.blue; //--标题文字
        hintBGColor = Color.yellow; //--提示框背景
        hintFontColor = Color.black; //--提示框文字
        legFontColor = Color.black; //--图例文字
        pColor = Color.lightGray; //--面板
        leftWColor = Color.yellow; //--左侧板
        // Asks the JVM to run garbage collection after the series data has been dropped.
        System.gc();
    }

    /**
     * Always returns true; no conversion is done.
     *
     * @param isRedraw boolean
     * @return boolean
     */
    public boolean ConvertImage(boolean isRedraw)
    {
        return true;
    }

    /**
     * Loads a background image from the given file.
     *
     * @param filename String
     * @return boolean
     */
    public boolean LoadBackdrop(String filename) throws HalcExcep
    {
        try
        {
            // Checks for the Jimi library first, so an absent library surfaces as a HalcExcep
            // rather than as a NoClassDefFoundError at the getImage call.
            Class.forName("com.sun.jimi.core.Jimi");
        }
        catch (ClassNotFoundException e)
        {
            throw new HalcExcep(80, "BeldeTia.Chart", "lanvador.CompErrRes");
        }
        loadImg = Jimi.getImage(filename);

        // On failure loadImg is left null, so an earlier backdrop is dropped too.
        if (loadImg == null)
        {
            return false;
        }
        return true;

    }


    /**
     * Use this method to save the generated image to the disk location
     * specified by the FileName property.
     *
     * @return boolean
     */
    public boolean SaveChart() throws HalcExcep
    {
        // Component.createImage returns null for a component that is not displayable, so the
        // window is shown briefly, placed off screen so it stays out of view, to obtain a native
        // peer.
        this.setLocation( -500, -500);
        this.show();
        Image image0 = createImage(this.getSize().width, this.getSize().height);
        // Hiding keeps the peer, so the image stays usable until dispose.
        setVisible(false);
        if (image0 == null)
        {
            return false;
        }

        Graphics g = image0.getGraphics();
        if (g == null)
        {
            this.dispose();
            return false;
        }
        // Draws the whole chart into the off-screen image.
        makeChart(g);
        if (Angle != 0)
        {
            // A non-zero Angle replaces the image with the one imageFilter returns for that angle.
            image0 = imageFilter(image0, Angle);
        }
        waitForImage(image0);

        // Writes the image to FileName in the format chosen by ImageFormat; dispose then releases
        // the window's native resources.
        saveIspPicture.saveIspPicture(image0, FileName, ImageFormat);
        this.dispose();
        return true;
    }

    /**
     * If you wish to show minor tick marks (smaller tick marks in between the
     * main ticks) on either or both axes, use this method.
     *
     * @param isXaxis boolean
     * @param isYaxis boolean
     */
    public void ShowMinorTicks(boolean isXaxis, boolean isYaxis)
    {
        // Each flag covers one axis on its own; both start true.
        xIsShowing=isXaxis;
        yIsShowing=isYaxis;
    }

    public void addRef(int i)
    {
        // Adds i to the reference count; a negative i lowers it.
        ref += i;
    }

    /**
     * Linear blend from c1 to c2 at step i of n, written as red, green and blue into matrix[0] to
     * matrix[2], so matrix needs at least three slots. Step 0 gives c1 and step n-1 gives c2.
     * Example: red 0 to 255 with n = 5 and i = 2 gives 0 + 255*2/4 = 127 after integer division.
     * Multiplying before dividing keeps the steps even; n = 1 divides by zero and throws
     * ArithmeticException.
     */
    private void apply(int[] matrix, Color c1, Color c2, int i,
                               int n)
    {
        matrix[0] = c1.getRed() + (c2.getRed() - c1.getRed()) * i / (n - 1);
        matrix[1] = c1.getGreen() + (c2.getGreen() - c1.getGreen()) * i /
                    (n - 1);
        matrix[2] = c1.getBlue() + (c2.getBlue() - c1.getBlue()) * i / (n - 1);
    }

}
