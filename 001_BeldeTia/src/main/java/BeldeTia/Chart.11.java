/*
 * Renders a composite chart onto an AWT window. makeChart paints the frame, the optional gradient
 * and picture background, and the layout rectangles worked out from font metrics. It then draws
 * the axis, titles and captions, walks the registered series and passes each one to a drawing
 * helper chosen by its type code. Layout results go into instance fields (topX, baseX, baseW,
 * averXNum, zeroX and the like) before the label and series helpers are called, so those fields
 * hold the current frame's values when the helpers run. Series data sits in the data vector, which
 * is indexed the same way as chartTypeArr, hintsArr and stairsArr, from 0 through current.
 */
package BeldeTia;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.util.Vector;
import runtime.halccom.HalcWrap;

/**
* Chart class<br>
* does the drawing of the chart graphics
*/
public class Chart extends Window implements HalcWrap, IASPCom {

	/* xaxis variables (axis min and max) */
	private double xaxisMin = 1.79 * Math.pow( 10.0, 308.0 );
	/**
	 * Math.pow(10.0, 324.0) overflows to infinity, so the max starts at negative infinity while
	 * xaxisMin above starts near the largest double; any finite value is below that min and above
	 * this max.
	 */
	private double xaxisMax = -4.9 * Math.pow( 10.0, 324.0 );

	/* yaxis variables (axis min and max) */
	private double yaxisMin = 1.79 * Math.pow( 10.0, 308.0 );
	/**
	 * Same starting extremes as the x axis pair.
	 */
	private double yaxisMax = -4.9 * Math.pow( 10.0, 324.0 );

	private boolean isBarHintsVis = false; // for bar have hints?

	/* Chart Features */
	private Color labelColor = Color.black; // 坐标轴描述文字颜色

	private Color titleColor = Color.blue; // 图表标题颜色

	private Color pColor = Color.lightGray; // 图表的客户区颜色

	private boolean isXaxis = false; // is the x axis visible?

	private boolean isYaxis = false; // is the y axis visible?

	private String xaxisLabel = ""; // 为X轴设定描述文字

	private String yaxisLabel = ""; // 为Y轴设定描述文字

	// 统计每类图表各自出现的次数，用以动态分配占位置时数据
	private int typeNum[] = new int[ 9 ];
	/**
	 * The paint loop runs from 0 through current inclusive, so -1 draws no series; current == 0
	 * also marks a lone first series in the candle label checks.
	 */
	private int current = -1;// 当前要画到的图表序号

	/**
	 * makeChart reads these codes as 1 Bar, 2 HBar, 3 Pie, 4 Area, 5 Line, 6 Point, 7 Candle, 8
	 * QuickLine; entry 0 also decides which axis labels are drawn, and typeNum above is indexed by
	 * the same codes.
	 */
	private int chartTypeArr[] = new int[ 0 ]; // 每张图表的类型集合

	// 以下是为了分组显示Bar和/或HBar的布局管理标志
	private boolean isBar = false; // Bar图
	private boolean isHBar = false; // 水平Bar图
	private boolean isCandle = false; // 烛状图
	private boolean isPie = false; // 饼图

	/**
	 * Per series; makeChart draws point and candle hints only where the entry equals 1.
	 */
	private int hintsArr[] = new int[ 0 ]; // 指定每个图形是否有HINT特效
	
	/**
	 * Per series; any positive entry switches Area and Line series to the stair-step drawing.
	 */
	private int stairsArr[] = new int[ 0 ]; // 指定每个图形是否有STAIRS特效

	/**
	 * Each element becomes one centred title line; the element count times the title font height,
	 * plus 5, gives the title band height.
	 */
	private Vector headTitleVec = new Vector(); // 存取图标的头标题集合
	/**
	 * Gates both the title band in the layout and the title drawing.
	 */
	private boolean isTitleAdd = false;

	/**
	 * When set, drawn stretched over the client area after the gradient and before the axis.
	 */
	private Image loadImg = null;

	/**
	 * One SaveData per series, cast back at the same index used for chartTypeArr.
	 */
	private Vector data = new Vector();

	// Fonts
	private ChartFont AxisHorizFont = new ChartFont( "TimesRoman", 0, 11 ); // X轴项目显示字体

	private ChartFont AxisLabelFontBottom = new ChartFont( "TimesRoman", 0, 11 ); // X轴描述信息字体

	private ChartFont AxisLabelFontLeft = new ChartFont( "TimesRoman", 0, 11 ); // Y轴描述信息字体

	private ChartFont AxisVertFont = new ChartFont( "TimesRoman", 0, 11 ); // Y轴项目显示字体

	private ChartFont ChartTitleFont = new ChartFont( "TimesRoman", 0, 11 ); // 图表标题字体

	private ChartFont LegendFont = new ChartFont( "TimesRoman", 0, 11 ); // 图例字体

	/**
	 * In makeChart, 0 gives every non-empty bar series its own depth slot and a width from
	 * getEachBarWidth, while 1 or 2 reserve one shared slot; any value other than 0 dispatches
	 * only the first non-empty bar series.
	 */
	private int BarLayout = 1;// Bar图类型：0nocombine;1combine;2TopToBottom

	// following variables represent the default chart prarameters
	private boolean BevelInner = false; // 图表内边框是否为斜框

	private boolean BevelOuter = true; // 图表外边框是否为斜框

	/**
	 * The bevel strip is this wide with only an outer bevel, and twice this whenever the inner
	 * bevel is on.
	 */
	private int BevelWidth = 1; // 图表边框的斜框线宽度

	private int BorderWidth = 10; // 图表矩形边框宽度

	private double BottomAxisIncrement = 1.0; // bottomAxis（X）坐标中的项目刻度增量

	private int GradientDirection = 1; // 渐变方向

	private int GradientEndColor = 65535; // 图表背景填充的渐变色终止色

	private int GradientStartColor = 16777215; // 图表背景填充的渐变色始终色

	private boolean GradientVisible = false; // 图表背景是否为渐变色填充

	private int Height = 300; // 图表的高度

	/**
	 * makeChart has X label branches for styles 0, 2, 3 and 4; any other value, including 1, draws
	 * no X labels.
	 */
	private int HLabelStyle = 0;

	/**
	 * Styles 0 and 2 share the vertical label branch, as do 3 and 4; other values draw no Y
	 * labels.
	 */
	private int VLabelStyle = 0;

	private double LeftAxisIncrement = 1.0; // leftAxis（Y）坐标中的项目刻度增量

	private boolean LegendVisible = true; // 是否显示图例

	private int LegendPosition = 1; // 图例显示位置：0LEFT；1RIGHT;2TOP;3BOTTOM

	private boolean View3D = true; // 是否以3D显示图表

	private int Width = 500; // chart的宽度

	private FontMetrics fm;

	/**
	 * 3D depth in pixels, 5 per depth slot (5 * totalNum), or 0 when View3D is off; the plot moves
	 * down and narrows by it.
	 */
	private int axisWidth;

	/**
	 * topX/topY are the plot area's top-left corner, set per legend position in makeChart.
	 */
	private int topX;

	private int topY;

	/**
	 * baseX/baseY are the plot's bottom-left corner, and baseW/baseH are its size.
	 */
	private int baseX;

	private int baseY;

	private int baseW;

	private int baseH;

	private int legendX;

	private int legendY;

	/**
	 * When true, makeChart counts a single depth slot and returns after the frame, axis, titles
	 * and captions.
	 */
	private boolean isDefault;

	/**
	 * Number of 3D depth slots used to offset the series.
	 */
	private int totalNum;

	private double xmax;

	private double xmin;

	private double XIncrement;

	private double ymax;

	private double ymin;

	private double YIncrement;

	/**
	 * Pixels per data unit on each axis; an offset from xmin or ymin times this gives a pixel
	 * distance.
	 */
	private double averXNum;

	private double averYNum;

	/**
	 * Pixel origin of the series being drawn, already shifted by its 3D depth.
	 */
	private int currentX;

	private int currentY;

	/**
	 * Index of the series being drawn, set just before dispatch.
	 */
	private int currentPos;

	/**
	 * Pixel position of data value 0 for the current bar group; hzeroX/hzeroY below do the same
	 * for horizontal bars.
	 */
	private int zeroX;

	private int zeroY;

	private int hzeroX;

	private int hzeroY;

	/**
	 * Width of the current bar series, updated per series only when BarLayout is 0; hbarWidth0 is
	 * the horizontal-bar counterpart.
	 */
	private int barWidth0;

	private int hbarWidth0;

	/**
	 * Paints one frame in a fixed order: frame and bevel, gradient, loaded image, depth and axis
	 * extents, layout rectangles, axis, titles, captions, then (unless isDefault) scales, tick
	 * labels, every series and the legend. Because it is synchronized, two calls on the same chart
	 * cannot run this body at once while it writes the shared layout fields.
	 */
	private synchronized void makeChart( Graphics g ) {
		// init the Chart frame
		Dimension size = getSize();
		int winWidth = size.width;
		int winHeight = size.height;
		// Inner alone or inner plus outer give 2 * BevelWidth, outer alone gives BevelWidth, and
		// neither gives 0 with no bevel.
		int bevelBW = 0; //是否有斜框及斜框宽度
		boolean isBevel = false; //是否有斜框
		if ( BevelInner && BevelOuter ) {
			isBevel = true;
			bevelBW = 2 * BevelWidth;
		} else if ( !BevelInner && BevelOuter ) {
			isBevel = true;
			bevelBW = BevelWidth;
		} else if ( BevelInner && !BevelOuter ) {
			isBevel = true;
			bevelBW = 2 * BevelWidth;
		}
		// The client area is inset by the strip on every side; for example, a 500x300 window with
		// a 1 px strip gives 498x298 at (1,1).
		int offsetlx = bevelBW; //客户区左上X坐标
		int offsetly = bevelBW; //客户区左上Y坐标
		int offsetw = winWidth - 2 * bevelBW; //客户区宽度
		int offseth = winHeight - 2 * bevelBW; //客户区高度

		// White fills the whole window first, so the top and left strips stay white while the
		// right and bottom strips are then covered by gray polygons.
		if ( isBevel ) //要画斜框时先绘制窗口颜色
		{
			g.setColor( Color.white );
			g
					.fillRect( 0, 0, winWidth, winHeight );
			// 绘制客户区
			g.setColor(pColor);
			g.fillRect( offsetlx, offsetly, offsetw, offseth );
			// 绘制右立体特效边框
			int xArr[] = new int[ 5 ];
			// Five points tracing the right strip from the top-right corner down to the
			// bottom-right and back along the inner edge.
			int yArr[] = new int[ 5 ];
			xArr[ 0 ] = winWidth;
			xArr[ 1 ] = winWidth;
			xArr[ 2 ] = winWidth - bevelBW;
			xArr[ 3 ] = winWidth - bevelBW;
			xArr[ 4 ] = winWidth;
			yArr[ 0 ] = 0;
			yArr[ 1 ] = winHeight;
			yArr[ 2 ] = winHeight - bevelBW;
			yArr[ 3 ] = bevelBW;
			yArr[ 4 ] = 0;
			g.setColor(Color.gray );
			g
					.fillPolygon( xArr, yArr, xArr.length );
			// 绘制底立体特效边框
			xArr = new int[ 5 ];
			yArr = new int[ 5 ];
			xArr[ 0 ] = bevelBW;
			xArr[ 1 ] = winWidth - bevelBW;
			xArr[ 2 ] = winWidth;
			xArr[ 4 ] = bevelBW;
			yArr[ 0 ] = winHeight - bevelBW;
			yArr[ 1 ] = winHeight - bevelBW;
			yArr[ 2 ] = winHeight;
			yArr[ 3 ] = winHeight;
			yArr[ 4 ] = winHeight - bevelBW;
			g.fillPolygon( xArr, yArr, xArr.length );
		} else {
			g.setColor(pColor);
			g.fillRect( 0, 0, winWidth, winHeight );

		}
		// 生成渐变色背景图
		if ( GradientVisible ) {
			// The gradient image is sized to the client area when bevelled, otherwise to the whole
			// window, and it is painted over the plain fill.
			Image img;
			if ( isBevel ) {
				img = getCombImage( this.getChartColor( GradientStartColor ),
						this.getChartColor( GradientEndColor ), GradientDirection,
						offsetw, offseth );
			} else {
				img = getCombImage( this.getChartColor( GradientStartColor ),
						this.getChartColor( GradientEndColor ), GradientDirection,
						winWidth, winHeight );
			}
			waitForImage( img );
			if ( isBevel ) {
				g.drawImage( img, offsetlx, offsetly, offsetw, offseth, this );
			} else {
				g.drawImage( img, 0, 0, winWidth, winHeight, this );
			}
		}
		// 加载图片
		if ( loadImg != null ) {
			waitForImage( loadImg );
			if ( isBevel ) {
				g.drawImage( loadImg, offsetlx, offsetly, offsetw, offseth, this );
			} else {
				g.drawImage( loadImg, 0, 0, winWidth, winHeight, this );
			}
		}
		// 开始计算panel之中的各项坐标（不包括current图形之中的计算）
		if ( View3D ) {
			// Depth slots: Area, Line, Point, Candle and QuickLine series (codes 4 to 8) take one
			// each, bar and horizontal-bar series take one each under BarLayout 0 or one shared
			// slot under 1 or 2, and pies take none.
			totalNum = 0;
			if ( !isDefault ) {
				for ( int i = 4; i <= 8; i++ ) {
					totalNum += typeNum[ i ];
				}
				if ( BarLayout == 0 && isBar )
					totalNum += typeNum[ 1 ];
				else if ( ( BarLayout == 1 && isBar ) || ( BarLayout == 2 && isBar ) )
					totalNum++;
				if ( BarLayout == 0 && isHBar )
					totalNum += typeNum[ 2 ];
				else if ( ( BarLayout == 1 && isHBar )
						|| ( BarLayout == 2 && isHBar ) )
					totalNum++;
			} else {
				totalNum = 1;
			}
			// For example, two line series plus combined bars give totalNum 3 and axisWidth 15.
			axisWidth = ( totalNum - 1 ) * 5 + 5;
		} else {
			axisWidth = 0;
		}
		// xmax,xmin,ymax,ymin in effect here
		calcXAxisMaxMin();
		// The helpers fill the axis extents, which are copied into xmin/xmax/ymin/ymax before
		// calcXMaxMin and calcYMaxMin run on the copies.
		calcYAxisMaxMin();
		xmax = xaxisMax;
		xmin = xaxisMin;
		XIncrement = BottomAxisIncrement;
		ymax = yaxisMax;
		ymin = yaxisMin;
		YIncrement = LeftAxisIncrement;
		calcXMaxMin();
		calcYMaxMin();
		// 计算图表各边极值框坐标
		switch ( LegendPosition ) {
			// Each case reserves space from the window edges inward: border, title band and depth
			// at the top, the Y caption and tick width at the left, and tick label and caption
			// heights at the bottom.
			case 0: { //图例置于图表左侧
				int legendWidth = this.getLegendWidth();
				int yLabelWidth = this.getYLabelWidth();
				fm = this.getFontMetrics( ChartTitleFont.getFont() );
				int titleHeight = 0;
				if ( isTitleAdd ) {
					titleHeight = fm.getHeight() * headTitleVec.size() + 5;
				}
				fm = this.getFontMetrics( AxisLabelFontLeft.getFont() );
				int axisTitleHeight = 0;
				if ( isYaxis && !isPie ) { //是饼图时不画纵坐标
					axisTitleHeight = fm.getHeight();
				}
				// With the legend at the far left, its width pushes the plot right.
				topX = BorderWidth + legendWidth + axisTitleHeight + yLabelWidth;
				topY = BorderWidth + titleHeight + axisWidth;
				// With titles, the legend is centred in the title band with its 5 px padding
				// removed; without them, it starts 10 px below the plot top.
				if ( isTitleAdd ) {
					legendX = BorderWidth;
					legendY = BorderWidth + ( titleHeight - 5 ) / 2;
				} else {
					legendX = BorderWidth;
					legendY = topY + 10;
				}
				fm = this.getFontMetrics( AxisHorizFont.getFont() );
				int hLabelStyleHeight = 0;
				// Tick label height is reserved unless the chart is a pie with HLabelStyle 1.
				if ( !isPie || HLabelStyle != 1 ) {
					hLabelStyleHeight = fm.getHeight();
				}
				fm = this.getFontMetrics( AxisLabelFontBottom.getFont() );
				int xTitleHeight = 0;
				if ( isXaxis && !isPie ) { //是饼图时不画横坐标
					xTitleHeight = fm.getHeight();
				}
				baseX = topX;
				baseY = winHeight - BorderWidth - hLabelStyleHeight - xTitleHeight;
				baseW = winWidth - BorderWidth - axisWidth - baseX;
				baseH = baseY - topY;
				break;
			}
			case 1: { //图例置于图表右侧
				int legendWidth = this.getLegendWidth();
				int yLabelWidth = this.getYLabelWidth();
				fm = this.getFontMetrics( ChartTitleFont.getFont() );
				int titleHeight = 0;
				if ( isTitleAdd ) {
					titleHeight = fm.getHeight() * headTitleVec.size() + 5;
				}
				fm = this.getFontMetrics( AxisLabelFontLeft.getFont() );
				int axisTitleHeight = 0;
				if ( isYaxis && !isPie ) { //是饼图时不画纵坐标
					axisTitleHeight = fm.getHeight();
				}
				topX = BorderWidth + axisTitleHeight + yLabelWidth;
				topY = BorderWidth + titleHeight + axisWidth;
				fm = this.getFontMetrics( AxisHorizFont.getFont() );
				int hLabelStyleHeight = 0;
				if ( !isPie || HLabelStyle != 1 ) {
					hLabelStyleHeight = fm.getHeight();
				}
				fm = this.getFontMetrics( AxisLabelFontBottom.getFont() );
				int xTitleHeight = 0;
				if ( isXaxis && !isPie ) { //是饼图时不画横坐标
					xTitleHeight = fm.getHeight();
				}
				baseX = topX;
				baseY = winHeight - BorderWidth - hLabelStyleHeight - xTitleHeight;
				// A visible legend adds a 10 px gap; for example, width 500, border 10, legend 80,
				// depth 5 and baseX 50 give baseW 345 and legendX 50 + 345 + 5 + 10 = 410, so the
				// legend ends at the right border.
				if ( LegendVisible ) {
					baseW = winWidth - BorderWidth - legendWidth - axisWidth - baseX - 10;
				} else {
					baseW = winWidth - BorderWidth - legendWidth - axisWidth - baseX;
				}
				baseH = baseY - topY;
				legendX = topX + baseW + axisWidth + 10;
				if ( isTitleAdd ) {
					legendY = BorderWidth + ( titleHeight - 5 ) / 2;
				} else {
					legendY = topY + 10;
				}
				break;
			}
			case 2: { //图例置于图表上方
				int yLabelWidth = this.getYLabelWidth();
				fm = this.getFontMetrics( ChartTitleFont.getFont() );
				int titleHeight = 0;
				if ( isTitleAdd ) {
					titleHeight = fm.getHeight() * headTitleVec.size() + 5;
				}
				int legendHeight = 0;
				if ( LegendVisible ) {
					fm = this.getFontMetrics( LegendFont.getFont() );
					legendHeight = fm.getHeight() + 10;
				}
				fm = this.getFontMetrics( AxisLabelFontLeft.getFont() );
				int axisTitleHeight = 0;
				if ( isYaxis && !isPie ) { //是饼图时不画纵坐标
					axisTitleHeight = fm.getHeight();
				}
				topX = BorderWidth + axisTitleHeight + yLabelWidth;
				// A top legend band of legend font height plus 10 sits between the titles and the
				// plot, and the legend starts at the plot's left edge.
				topY = BorderWidth + titleHeight + legendHeight + axisWidth;
				legendX = topX;
				legendY = BorderWidth + titleHeight;
				fm = this.getFontMetrics( AxisHorizFont.getFont() );
				int hLabelStyleHeight = 0;
				if ( !isPie || HLabelStyle != 1 ) {
					hLabelStyleHeight = fm.getHeight();
				}
				fm = this.getFontMetrics( AxisLabelFontBottom.getFont() );
				int xTitleHeight = 0;
				if ( isXaxis && !isPie ) { //是饼图时不画横坐标
					xTitleHeight = fm.getHeight();
				}
				baseX = topX;
				baseY = winHeight - BorderWidth - hLabelStyleHeight - xTitleHeight;
				baseW = winWidth - baseX - BorderWidth - axisWidth;
				baseH = baseY - topY;
				break;
			}
			case 3: { //图例置于图表下方
				int yLabelWidth = this.getYLabelWidth();
				fm = this.getFontMetrics( ChartTitleFont.getFont() );
				int titleHeight = 0;
				if ( isTitleAdd ) {
					titleHeight = fm.getHeight() * headTitleVec.size() + 5;
				}
				int legendHeight = 0;
				if ( LegendVisible ) {
					fm = this.getFontMetrics( LegendFont.getFont() );
					legendHeight = fm.getHeight() + 7;
				}
				fm = this.getFontMetrics( AxisLabelFontLeft.getFont() );
				int axisTitleHeight = 0;
				if ( isYaxis && !isPie ) { //是饼图时不画纵坐标
					axisTitleHeight = fm.getHeight();
				}
				topX = BorderWidth + axisTitleHeight + yLabelWidth;
				topY = BorderWidth + titleHeight + axisWidth;
				fm = this.getFontMetrics( AxisHorizFont.getFont() );
				int hLabelStyleHeight = 0;
				if ( !isPie || HLabelStyle != 1 ) {
					hLabelStyleHeight = fm.getHeight();
				}
				fm = this.getFontMetrics( AxisLabelFontBottom.getFont() );
				int xTitleHeight = 0;
				if ( isXaxis && !isPie ) { //是饼图时不画横坐标
					xTitleHeight = fm.getHeight();
				}
				baseX = topX;
				// A bottom legend's height (font height + 7) is taken from the plot bottom, and
				// legendY puts the legend 2 px above the bottom border.
				baseY = winHeight - BorderWidth - hLabelStyleHeight - xTitleHeight - legendHeight;
				baseW = winWidth - baseX - BorderWidth - axisWidth;
				baseH = baseY - topY;
				fm = this.getFontMetrics( LegendFont.getFont() );
				legendY = winHeight - BorderWidth - fm.getHeight() - 2;
				legendX = topX;
				break;
			}
			// Any other LegendPosition leaves the layout fields as the previous paint set them.
			default:
				break;
		}
		// 开始用JAVA类画坐标系统
		if ( !isPie ) //是饼图时不画坐标
			drawAxis( g );
		// 画主标题到图上
		if ( isTitleAdd ) {
			// Titles are centred over the plot width rather than the window; each baseline sits
			// one font height below the previous one, starting at the border plus the ascent.
			g.setFont(ChartTitleFont.getFont() );
			fm = this.getFontMetrics( ChartTitleFont.getFont() );
			int vSize = headTitleVec.size();
			int spaceHeight = fm.getHeight();
			for ( int i = 0; i < vSize; i++ ) {
				String text = ( String ) headTitleVec.elementAt( i );
				int swidth = fm.stringWidth( text );
				int scx = topX + ( int ) ( ( baseW - swidth ) * 0.5 );
				int scy = BorderWidth + spaceHeight * i + fm.getAscent();
				g.setColor(titleColor);
				g.drawString( text, scx, scy );
				// The underline goes 1 px below the baseline, and the strike-through a quarter of
				// the line height above it.
				if ( ChartTitleFont.getUnderline() ) {
					g.drawLine( scx, scy + 1, scx + swidth, scy + 1 );
				}
				if ( ChartTitleFont.getStrikethrough() ) {
					int starY = fm.getHeight() / 4;
					g.drawLine( scx, scy - starY, scx + swidth, scy - starY );
				}
			}
		}
		// 画X坐标描述文字到图上
		if ( isXaxis && !isPie ) {
			// sHeight lifts the X caption above a bottom legend; other legend positions leave it
			// on the bottom border.
			int sHeight = 0;
			if ( LegendPosition == 3 ) {
				if ( LegendVisible ) {
					fm = this.getFontMetrics( LegendFont.getFont() );
					sHeight = fm.getHeight() + 5;
				}
			}
			g.setFont( AxisLabelFontBottom.getFont() );
			fm = this.getFontMetrics( AxisLabelFontBottom.getFont() );
			int swidth = fm.stringWidth( xaxisLabel );
			int sHeight2 = fm.getHeight();
			int scx = baseX + ( int ) ( ( baseW - swidth ) * 0.5 );
			// Uses the window height measured above.
			int scy = winHeight - BorderWidth - sHeight - fm.getDescent();
			g.setColor( labelColor );
			g.drawString( xaxisLabel, scx, scy );
			if ( AxisLabelFontBottom.getUnderline() ) {
				g.drawLine( scx, scy + 2, scx + swidth, scy + 2 );
			}
			if ( AxisLabelFontBottom.getStrikethrough() ) {
				g.drawLine( scx, scy - sHeight2 / 4, scx + swidth, scy - sHeight2
						/ 4 );
			}
		}
		// 画Y坐标描述文字到图上
		if ( isYaxis && !isPie ) {
			// The Y caption is drawn through an image from createTextImage, sized to the text's
			// width and height.
			g.setFont(
					AxisLabelFontLeft.getFont()
					);
			fm = this.getFontMetrics( AxisLabelFontLeft.getFont() );
			int swidth = fm.stringWidth( yaxisLabel );
			int sHeight = fm.getHeight();
			Image img = createTextImage( yaxisLabel, swidth, sHeight );
			int scx;
			// A visible left legend fills the strip next to the border, so the caption starts
			// after it.
			if ( LegendPosition == 0 && LegendVisible ) {
				scx = BorderWidth + this.getLegendWidth();
			} else {
				scx = BorderWidth;
			}
			// Vertical centring treats the text width as the caption's vertical extent.
			int scy = topY + ( int ) ( ( baseH - swidth ) * 0.5 );
			if ( img != null ) {
				g.drawImage( img, scx, scy, this );
			}
		}
		// Default charts stop here, with no scales, tick labels, series or legend.
		if(isDefault){
			return;
		}	
		// The wider of the bar width and the X hint size, kept clear at both ends when the axis
		// starts below zero.
		int leftMargin = Math.max( this.getBarWidth(), this.getXHintsMax() );
		// 开始显示DATA所包含的X轴所有项目
		if ( xaxisMin >= 0 ) {
			// For a non-negative start, pixels per unit come from the plot width minus two bar
			// widths and one hint width; for example, baseW 345, bar 10, hint 25 and range 0 to 10
			// give 30 px per unit.
			averXNum = ( baseW - 2 * this.getBarWidth() - this.getXHintsMax() )
					/ ( xaxisMax - xaxisMin );
			// A start that is not a multiple of the increment moves xmin up by one increment.
			if ( xaxisMin % XIncrement != 0.0 ) {
				xmin += XIncrement;
			}
		} else if ( xaxisMin < 0 ) {
			// For a negative start there are margins on both sides, and xmin becomes xaxisMin
			// minus the margin in whole units, minus that value's remainder modulo XIncrement;
			// Java's remainder keeps the dividend's sign, so xaxisMin -3, XIncrement 2 and a
			// sub-unit margin give -3 - (-1) = -2.
			averXNum = ( baseW - 2 * leftMargin ) / ( xaxisMax - xaxisMin );
			xmin = xaxisMin - ( int ) ( leftMargin / averXNum )
					- ( xaxisMin - ( int ) ( leftMargin / averXNum ) ) % XIncrement;
		}
		g.setFont(
				AxisHorizFont.getFont()
				);
		fm = this.getFontMetrics( AxisHorizFont.getFont() );
		// Pies force case 5, which matches no branch, so no X labels are drawn.
		int xlabelCase = HLabelStyle;
		if ( isPie ) {
			// 饼图不画X轴项目
			xlabelCase = 5;
		}
		switch ( xlabelCase ) { //确定X轴显示模式
			case 0:
				// A lone candle first series uses candle labels; otherwise the type of chart 0
				// decides, and the branches that read chartTypeArr[0] need at least one registered
				// series.
				if ( isCandle && current == 0 ) {
					this.drawCandleHLabel( g );
				} else {
					if ( chartTypeArr[ 0 ] == 2 ) {
						this.drawHLabel2( g );
					} else if ( chartTypeArr[ 0 ] == 7 ) {
						this.drawCandleHLabel( g );
					} else {
						this.drawHLabel3( g, this.getXValue( 0 ),
								this.getLabel( 0 ) );
					}
				}
				break;
			case 2:
				if ( isCandle && current == 0 ) {
					this.drawCandleHLabel( g );
				} else {
					this.drawHLabel2( g );
				}
				break;
			// Style 3 labels from chart 0: the candle open strings, the y values when chart 0 is a
			// horizontal bar, or the x values otherwise.
			case 3:
				if ( isCandle && current == 0 ) {
					this.drawCandleHLabel2( g, this.getOpenString( 0 ) );
				} else {
					if ( chartTypeArr[ 0 ] == 2 ) {
						this.drawHLabel3( g, this.getYValue( 0 ), this.getLabel( 0 ) );
					} else {
						this.drawHLabel3( g, this.getXValue( 0 ), this.getLabel( 0 ) );
					}
				}
				break;
			// Style 4 draws nothing for a lone candle first series.
			case 4:
				if ( isCandle && current == 0 ) {
					;
				} else {
					this.drawHLabel3( g, this.getXValue( 0 ), this.getLabel( 0 ) );
				}
				break;
			default:
				break;
		}
		// The vertical counterpart of leftMargin, taken from the horizontal bar width and the Y
		// hint size.
		int topMargin = Math.max( this.getHBarWidth(), this.getYHintsMax() );
		// 开始显示DATA所包含的Y轴所有项目
		if ( yaxisMin >= 0 ) {
			// The same scaling as X, taken from the plot height.
			averYNum = ( baseH - 2 * this.getHBarWidth() - this.getYHintsMax() )
					/ ( yaxisMax - yaxisMin );
			if ( yaxisMin % YIncrement != 0.0 ) {
				ymin += YIncrement;
			}
		} else {
			averYNum = ( baseH - 2 * topMargin ) / ( yaxisMax - yaxisMin );
			// For a negative start, ymin is realigned only when bar hints are visible; otherwise
			// it keeps its value from the earlier steps.
			if ( isBarHintsVis ) {
				ymin = yaxisMin - ( int ) ( topMargin / averYNum )
						- ( yaxisMin - ( int ) ( topMargin / averYNum ) ) % YIncrement;
			}
		}
		g.setFont(
				AxisVertFont.getFont()
				);
		// Pies again force a case with no branch.
		int ylabelCase = VLabelStyle;
		if ( isPie ) {
			// 饼图不画Y轴项目
			ylabelCase = 5;
		}
		switch ( ylabelCase ) { //确定Y轴显示模式
			case 0:
			case 2:
				// Only style 0 with a horizontal-bar chart 0 uses drawVLabel2 with its x values;
				// every other style 0 or 2 chart uses drawVLabel1.
				if ( chartTypeArr[ 0 ] == 2 && ylabelCase == 0 ) {
					this.drawVLabel2( g, this.getXValue( 0 ), this.getLabel( 0 ) );
				} else
					this.drawVLabel1( g );
				break;
			case 3:
			case 4:
				// Style 4 skips the candle open labels; for a candle later in the list, chart 0's
				// type picks open values (candle), x values (horizontal bar) or y values.
				if ( isCandle && current == 0 ) {
					if ( VLabelStyle != 4 )
						this.drawVLabel2( g, this.getOpenValue( 0 ), this.getOpenString( 0 ) );
				} else if ( isCandle && current > 0 ) {
					if ( chartTypeArr[ 0 ] == 7 ) {
						if ( VLabelStyle != 4 )
							this.drawVLabel2( g, this.getOpenValue( 0 ), this.getOpenString( 0 ) );
					} else if ( chartTypeArr[ 0 ] == 2 ) {
						this.drawVLabel2( g, this.getXValue( 0 ), this.getLabel( 0 ) );
					} else {
						this.drawVLabel2( g, this.getYValue( 0 ), this.getLabel( 0 ) );
					}
				} else if ( !isCandle ) {
					if ( chartTypeArr[ 0 ] == 2 ) {
						this.drawVLabel2( g, this.getXValue( 0 ), this.getLabel( 0 ) );
					} else {
						this.drawVLabel2( g, this.getYValue( 0 ), this.getLabel( 0 ) );
					}
				}
				break;
			default:
				break;
		}
		// 正式从VECTOR中取数画图 
		int tempBar = 0;
		// tempBar/tempHBar record that a shared bar group has been dispatched;
		// currentBar/currentHBar record which series gives the depth of the bar zero point.
		int tempHBar = 0;
		int currentBar = 0;
		int currentHBar = 0;
		// The counters start at -1 and are incremented before use, so the first separate bar
		// series reads eachBarWidth[0]; the arrays need an entry for each non-empty bar series
		// under BarLayout 0.
		int sepBarWidth = -1;
		int eachBarWidth[] = this.getEachBarWidth();
		int hSepBarWidth = -1;
		int hEachBarWidth[] = this.getEachHBarWidth();
		int toZeroW = this.toVZeroW();
		for ( int i = 0; i <= current; i++ ) {
			int type = chartTypeArr[i];
			SaveData sData = ( SaveData ) data.elementAt( i );
			// 合并显示时只绘制第一个Bar/HBar，其余跳过
			if ( type == 1 && BarLayout == 0
					&& sData.num != 0 ) {
				currentBar = i;
				sepBarWidth++;
				barWidth0 = eachBarWidth[sepBarWidth];
			} else if ( type == 1 && tempBar == 0 && sData.num != 0 ) {
				tempBar = 1;
				currentBar = i;
			} else if ( type == 1 && tempBar != 0 && sData.num != 0 ) {
				type = -1;
			}
			if ( type == 2 && BarLayout == 0
					&& sData.num != 0 ) {
				currentHBar = i;
				hSepBarWidth++;
				hbarWidth0 = hEachBarWidth[hSepBarWidth];
			} else if ( type == 2 && tempHBar == 0 && sData.num != 0 ) {
				tempHBar = 1;
				currentHBar = i;
			} else if ( type == 2 && tempHBar != 0 && sData.num != 0 ) {
				type = -1;
			}
			// Empty series are skipped, but their index i still counts in the depth offset below.
			if ( sData.num == 0 ) {
				type = -1;
			}
			// 计算当前图形及零点的坐标
			if ( View3D ) {
				// Series i sits (totalNum - i - 1) slots back, shifted 5 px right and up per slot;
				// with totalNum 3, series 0 shifts 10 px and series 2 not at all.
				currentX = baseX + ( totalNum - i - 1 ) * 5 + toZeroW;
				currentY = baseY - ( totalNum - i - 1 ) * 5 - this.toHZeroH();
				// Pixel of data value 0 is baseX plus (0 - xmin) * averXNum plus the bar group's
				// depth and toZeroW; for example, xmin -2 at 30 px per unit puts it 60 px right of
				// baseX before those offsets.
				zeroX = baseX + ( int ) ( ( 0.0 - xmin ) * averXNum )
						+ ( totalNum - currentBar - 1 ) * 5 + toZeroW;
				zeroY = baseY - ( int ) ( ( 0.0 - ymin ) * averYNum )
						- ( totalNum - currentBar - 1 ) * 5 - this.toHZeroH();
				hzeroX = baseX + ( int ) ( ( 0.0 - xmin ) * averXNum )
						+ ( totalNum - currentHBar - 1 ) * 5 + toZeroW;
				hzeroY = baseY - ( int ) ( ( 0.0 - ymin ) * averYNum )
						- ( totalNum - currentHBar - 1 ) * 5 - this.toHZeroH();
			} else {
				// Without 3D, every series shares the same origin.
				currentX = baseX + toZeroW;
				currentY = baseY - this.toHZeroH();
				zeroX = baseX + ( int ) ( ( 0.0 - xmin ) * averXNum ) + toZeroW;
				zeroY = baseY - ( int ) ( ( 0.0 - ymin ) * averYNum )
						- this.toHZeroH();
				hzeroX = baseX + ( int ) ( ( 0.0 - xmin ) * averXNum ) + toZeroW;
				hzeroY = baseY - ( int ) ( ( 0.0 - ymin ) * averYNum )
						- this.toHZeroH();
			}
			currentPos = i;
			// Each series gets its own Graphics copy, disposed afterwards, so its clip and colour
			// changes do not reach the next series or the legend.
			Graphics g1 = g.create();
			// The clip runs vertically from just below the title band down to baseY and spans the
			// whole window width, so series cannot paint over the titles or the bottom labels.
			g1.clipRect( 0, topY - axisWidth + 1, winWidth, baseH + axisWidth - 1 );
			switch ( type ) { //开始根据不同的类型从DATA中取值绘图
				case 1: // Bar
					this .drawBarLayout( g1, currentPos );
					break;
				case 2: // HBar
					this .drawHBarLayout( g1, currentPos );
					break;
				case 3: // Pie
					double yArr[] = this .getYValue( currentPos );
					String label[] = this .getLabel( currentPos );
					Color chartColor[] = this .getEachColor( currentPos );
					this .drawChartPie( g1, yArr, chartColor, label );
					break;
				case 4: // Area
					// Row 0 holds x values and row 1 y values, mapped to currentX + (x - xmin) *
					// averXNum and currentY - (y - ymin) * averYNum so larger y is higher on
					// screen; for example, x 3 with xmin 0 at 30 px per unit lands 90 px right.
					double xArr4[] = sData.getRow(0);
					double yArr4[] = sData.getRow(1);
					int xArrInt2[] = new int[sData.num];
					int yArrInt2[] = new int[sData.num];
					Color fillColor3[] = sData.fillColor;
					for ( int m2 = 0; m2 < sData.num; m2++ ) {
						xArrInt2[m2] = currentX + ( int ) ( ( xArr4[m2] - xmin ) * averXNum );
						yArrInt2[m2] = currentY - ( int ) ( ( yArr4[m2] - ymin ) * averYNum );
					}
					if(stairsArr[currentPos] > 0){
						drawStairsArea( g1, xArrInt2, yArrInt2, fillColor3);
					}else{
						this .drawArea( g1, xArrInt2, yArrInt2, fillColor3 );
					}
					break;
				case 5: // Line
					double xArr2[] = sData.getRow(0);
					double yArr2[] = sData.getRow(1);
					int xArrInt[] = new int[sData.num];
					int yArrInt[] = new int[sData.num];
					Color fillColor[] = sData.fillColor;
					for ( int m = 0; m < sData.num; m++ ) {
						xArrInt[m] = currentX + ( int ) ( ( xArr2[m] - xmin ) * averXNum );
						yArrInt[m] = currentY - ( int ) ( ( yArr2[m] - ymin ) * averYNum );
					}
					if(stairsArr[currentPos] > 0){
						drawStairsLine( g1, xArrInt, yArrInt, fillColor);
					}else{
						this .drawChartLine( g1, xArrInt, yArrInt, fillColor);
					}
					break;
				case 6: // Point
					double xArr3[] = sData.getRow(0);
					double yArr3[] = sData.getRow(1);
					Color fillColor2[] = sData.fillColor;
					String point[] = this .getLabel( currentPos );
					for ( int k = 0; k < sData.num; k++ ) {
						int px = currentX + ( int ) ( ( xArr3[k] - xmin ) * averXNum );
						int py = currentY - ( int ) ( ( yArr3[k] - ymin ) * averYNum );
						// Points are kept at least 14 px below the top of the clipped band (topY -
						// axisWidth).
						if ( ( py - 14 ) < ( topY - axisWidth ) )
							py = topY - axisWidth + 14;
						this .drawPoint( g1, px, py, fillColor2[k] );
						if ( this .hintsArr[ currentPos ] == 1 ) {
							drawItHints( g1, px + 3, py, point[k] );
						}
					}
					break;
				case 7: // Candle
					String openStr[] = this .getOpenString( currentPos );
					for ( int j = 0; j < sData.num; j++ ) {
						double step[] = sData.getRow( j );
						// Candle j is placed at x = xaxisMin + j, one unit apart, and columns 1 to
						// 4 of its row give oy, hy, ly and cy.
						int ox = currentX + ( int ) ( ( xaxisMin + j - xmin ) * averXNum );
						int oy = currentY - ( int ) ( ( step[ 1 ] - ymin ) * averYNum );
						int hy = currentY - ( int ) ( ( step[ 2 ] - ymin ) * averYNum );
						int ly = currentY - ( int ) ( ( step[ 3 ] - ymin ) * averYNum );
						int cy = currentY - ( int ) ( ( step[ 4 ] - ymin ) * averYNum );
						this .drawCandle( g1, ox, oy, hy, ly, cy );
						if ( this .hintsArr[ currentPos ] == 1 ) {
							drawItHints( g1, ox, oy, openStr[j] );
						}
					}
					break;
				case 8: // QuickLine
					double xArr5[] = sData.getRow(0);
					double yArr5[] = sData.getRow(1);
					int xArrInt3[] = new int[sData.num];
					int yArrInt3[] = new int[sData.num];
					Color fillColor4[] = sData.fillColor;
					for ( int m3 = 0; m3 < sData.num; m3++ ) {
						xArrInt3[m3] = currentX + ( int ) ( ( xArr5[m3] - xmin ) * averXNum );
						yArrInt3[m3] = currentY - ( int ) ( ( yArr5[m3] - ymin ) * averYNum );
					}
					// QuickLine draws with the last point's colour only.
					this .drawQuickLine( g1, xArrInt3, yArrInt3, fillColor4[sData.num - 1] );
					break;
				default:
					;
			}
			g1.dispose();
		}
		// The legend uses a fresh copy clipped to the whole window, so it can sit outside the plot
		// band.
		Graphics g2 = g.create();
		g2.clipRect( 0, 0, winWidth, winHeight );
		if ( LegendVisible ) {
			String legendStr[] = this .getLegendString();
			Color color[] = this .getLegendColor();
			this .drawLegend( g2, new Point( legendX, legendY ), legendStr, color );
		}
		g2.dispose();
	}
}
