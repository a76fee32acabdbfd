package BeldeTia;

import halc.com.IASPCom;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;

public class Chart extends java.awt.Window implements HalcWrap, IASPCom {

    private boolean isBarHintsVis=false;

    /**
     * Index of the last series added, -1 when there is none.
     */
    private int current = -1;

    private int[] chartTypeArr = new int[0];

    private int[] hintsArr = new int[0];

    private Vector data = new Vector();

    private boolean isDefault;
	private String[] chartPro;
	private String[] chartMethods;
    /**
     * HintsFont Property's default value(Font).
     */
    private ChartFont HintsFont = new ChartFont("TimesRoman", Font.PLAIN, 11);

    /**
     * LegendFont Property's default value(Font).
     */
    private ChartFont LegendFont = new ChartFont("TimesRoman", Font.PLAIN, 11);

    /**
     * CurrentSeries Property to be Read/write.
     */
	private int currentSeries = 0;

    /**
     * Error property returns an empty string indicating not in Error, else
     * returns the error.
     */
    private String error = "";

    /**
     * VLabelStyle property specifies the position for vertical axis labels.
	 * Default value is 0.
     */
    private int VLabelStyle = 0;

	/**
     * LegendVisible property determines whether the chart legend is shown.
	 * Default value is true.
     */
	private boolean LegendVisible = true;

	/**
     * LegendStyle property controls style of legend.
	 * Default value is 0.
     */
	private int LegendStyle = 0;

	/**
     * LegendTextStyle property controls style of legend text, such as 
	 * legend only, value with legend, or percentage with legend.
	 * Default value is 1 (Value + Legend).
     */
	private int LegendTextStyle = 1;

	/**
     * LineWidth property controls width of the line in pixels.
	 * Default value is 1.
     */
	private int LineWidth = 1;

	/**
     * PanelColor property controls the projection panel color.
	 * Default value is 0x00C0C0C0 (Grey).
     */
	private int PanelColor = 0x00C0C0C0;

	/**
     * ProgressiveJPEGEncoding property determines whether to apply progressive
	 * encoding to the chart image data.
	 * Default value is false.
     */
	private boolean ProgressiveJPEGEncoding = false;

    /**
     * RegisteredTo property returns the owner of this component.
     */
	private String RegisteredTo = "";

	/**
     * SeriesColor property sets the color of the given series.
	 * Default value is 0.
     */
	private int SeriesColor = 0;

	/**
     * SeriesInLegend property indicates whether to include the
	 * legend for the given series.
	 * Default value is true.
     */
	private boolean SeriesInLegend = true;

	/**
     * SeriesTitle property returns the legend text for the series.
     */
	private String SeriesTitle = "";

	/**
     * Stairs property indicates whether to plot the chart as a stairs chart.
	 * Default value is false.
     */
	private boolean Stairs = false;

	/**
     * VertAxisMax property indicates the maximum value shown on the vertical 
	 * axis.
	 * Default value is 0.0.
     */
	private double VertAxisMax = 0.0;

	/**
     * VertAxisMin property indicates the minimum value shown on the vertical 
	 * axis.
	 * Default value is 0.0.
     */
	private double VertAxisMin = 0.0;

	/**
     * View3D property indicates whether to show the chart in 3D or flat. 
	 * Default value is true.
     */
	private boolean View3D = true;

	/**
     * Width property controls the desired width of the image produced on the
	 * server.
	 * Default value is 500.
     */
	private int Width = 500;

    private FontMetrics fm;

    private static String plainText(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return Double.toString(v);
        }
        String s = java.math.BigDecimal.valueOf(v).toPlainString();
        return s.indexOf('.') == -1 ? s + ".0" : s;
    }

    /**
     * Returns a string array of all legend
     * values specified by the LegendTextStyle.
     * @param values double[] the value determined by the index data[index]
     * @param imgLeg String[] the legend strings
     * @return String[]
     */
    private String[] getLegendText(double[] values, String[] imgLeg) {
        String legText[];
        switch (this.LegendTextStyle) {
            case 0:
                legText = imgLeg;
                break;
            case 1:
                // Style 1 puts the value before the label. A whole value loses its ".0" ("5.0"
                // gives "5"), longer fractions are cut to three digits ("3.14159" gives "3.141"),
                // and shorter ones stay as they are ("1.5").
                String Text2 = "", s2 = "";
                legText = new String[imgLeg.length];
                for (int j = 0; j < imgLeg.length; j++) {
                    Text2 = plainText(values[j]);
                    int index = Text2.indexOf('.', 0);
                    s2 = " ";
                    // This branch also needs the index != -1 test, because "NaN" and "Infinity"
                    // contain no point.
                    if (index != -1 && Text2.length() == index + 2 && Text2.charAt(index + 1) == '0') //no zero
                    {
                        Text2 = Text2.substring(0, index);
                    } else if ((index + 4) <= Text2.length()) {
                        Text2 = Text2.substring(0, index + 4);
                    } else {
                        Text2 = Text2.substring(0, Text2.length());
                    }

                    s2 = Text2 + s2 + imgLeg[j];
                    legText[j] = s2;
                }
                break;
            // Style 2 uses the same number formatting as style 1, but puts the label first and the
            // value after it.
            case 2:
                String Text3 = "", s3 = "";
                legText = new String[imgLeg.length];
                for (int j = 0; j < imgLeg.length; j++) {
                    Text3 = plainText(values[j]);
                    int index = Text3.indexOf('.', 0);
                    s3 = " ";
                    if (index != -1 && Text3.length() == index + 2 && Text3.charAt(index + 1) == '0') {
                        Text3 = Text3.substring(0, index); //no zero
                    } else if ((index + 4) <= Text3.length()) {
                        Text3 = Text3.substring(0, index + 4);
                    } else {
                        Text3 = Text3.substring(0, Text3.length());
                    }

                    s3 = imgLeg[j] + s3 + Text3;
                    legText[j] = s3;
                }
                break;
            // Style 3 shows each value as a percentage of the sum of all values, cut to three
            // fraction digits. For example, 1 of a total of 3 gives "33.333%label". A zero total
            // gives "NaN" or "Infinity" text instead of a number.
            case 3:
                String Text4 = "", s4 = "";
                double total4 = 0.0;
                // The total is summed over values.length, while the output is sized by
                // imgLeg.length, so values needs at least as many entries as imgLeg.
                for (int j = 0; j < values.length; j++) {
                    total4 += values[j];
                }
                legText = new String[imgLeg.length];
                for (int j = 0; j < imgLeg.length; j++) {
                    double persent = values[j] / total4;
                    Text4 = (new Double(persent * 100)).toString();
                    int index = Text4.indexOf('.', 0);
                    s4 = " ";
                    if ((index + 4) <= Text4.length()) {
                        Text4 = Text4.substring(0, index + 4);
                    } else {
                        Text4 = Text4.substring(0, Text4.length());
                    }
                    s4 = Text4 + '%' + imgLeg[j];
                    legText[j] = s4;
                }
                break;
            // Style 4 computes the same percentage as style 3, but writes the label first, then
            // the number and '%', with no space between them.
            case 4:
                String Text5 = "", s5 = "";
                double total5 = 0.0;
                for (int j = 0; j < values.length; j++) {
                    total5 += values[j];
                }
                legText = new String[imgLeg.length];
                for (int j = 0; j < imgLeg.length; j++) {
                    double persent = values[j] / total5;
                    Text5 = (new Double(persent * 100)).toString();
                    int index = Text5.indexOf('.', 0);
                    s5 = " ";
                    if ((index + 4) <= Text5.length()) {
                        Text5 = Text5.substring(0, index + 4);
                    } else {
                        Text5 = Text5.substring(0, Text5.length());
                    }
                    s5 = imgLeg[j] + Text5 + '%';
                    legText[j] = s5;
                }
                break;
            // Style 5 ignores both parameters. Unless LegendStyle is 3, it lists the x values of
            // series 0.
            case 5:
                String Text6 = "", s6 = "";
                int len6 = 0;
                if (this.LegendStyle != 3) {
                    double[] x6 = getXValue(0);
                    len6 = x6.length;
                    legText = new String[len6];
                    for (int k = 0; k < len6; k++) {
                        String Text6A = (new Double(x6[k])).toString();
                        Text6 = Text6A;
                        int index = Text6A.indexOf('.', 0); 
                        // Both checks below compare lengths against the original text, so the ".0"
                        // rule wins when both apply. For example, "7.0" gives "7", and "2.71828"
                        // gives "2.718".
                        if (index != -1 && Text6A.length() > index + 4) {
                            Text6 = Text6A.substring(0, index + 4);
                        }
                        if (index != -1 && Text6A.length() == index + 2 && Text6A.charAt(index + 1) == '0') //no zero
                        {
                            Text6 = Text6A.substring(0, index);
                        }
                        legText[k] = Text6;
                    }
                } else { // PIE
                    len6 = current + 1; //change legText len
                    legText = new String[len6];
                    for (int k = 0; k < len6; k++) { // PIE
                        double[] xB6 = getXValue(k);
                        String Xq6 = (new Double(xB6[xB6.length - 1])).toString();
                        Text6 = Xq6;
                        int index = Xq6.indexOf('.', 0);
                        if (index != -1 && Xq6.length() > index + 4) {
                            Text6 = Xq6.substring(0, index + 4);
                        }
                        if (index != -1 && Xq6.length() == index + 2 && Xq6.charAt(index + 1) == '0') {
                            Text6 = Xq6.substring(0, index);  //no zero
                        }
                        legText[k] = Text6;
                    }
                }
                break;
            default:
                legText = null;
        }
        return legText;
    }

	public int getLegendTextStyle() {
		return LegendTextStyle;
	}

	public boolean getLegendVisible() {
		return LegendVisible;
	}

    /**
     * getLegendWidth.
     * @return int width of the charts legend. By the max(len)+ 12 + (half of Height of font).
     */
	private int getLegendWidth() {
		if (isDefault) {
			return 0;
		}

		int len = 0, w = 0;
        // fm is shared with the hint measurements and is overwritten here with the legend font
        // metrics, so it holds the last font measured.
        fm = this.getFontMetrics(LegendFont.getFont());

        if (LegendVisible) {
            String[] strLegend = getLegendString();
            if (strLegend == null) {
                return 0;
            }
            int half = (int) (fm.getHeight() * 0.5);
            for (int i = 0; i < strLegend.length; i++) {
                w = fm.stringWidth(strLegend[i]);
                if (w + 12 + half > len) {
                    len = w + 12 + half;
                }
            }
        }
        return len;
    }

	public int getLineWidth()
	{
		return LineWidth;
	}

	public String[] getMethodNames() {
		return (chartMethods);
	}

    public Dimension getMinimumSize() {
        return new Dimension(2, 2);
    }

	public Object getObject() {
		return this;
	}

    /**
     * Return the open value array of String.
     * @param idx int The value of series index.
     * @return String[]
     */
    private String[] getOpenString(int idx) {
        double[] open2 = getOpenValue(idx);
        String TT = "", str = null;
        String[] strOpen = new String[open2.length];
        for (int i = 0; i < strOpen.length; i++) {
            TT = (new Double(open2[i])).toString();
            int index = TT.indexOf('.', 0);
            str = "";
            if (index + 3 < TT.length()) {
                str = TT.substring(0, index + 3);
            } else {
                str = TT.substring(0, TT.length());
            }
            strOpen[i] = str;
        }
        return strOpen;
    }

    /**
     * Return the Open value array of data.
     * @param index int The value of series index.
     * @return double[]
     */
    private double[] getOpenValue(int index) {
        SaveData strSave=(SaveData)data.elementAt(index);
        double[] open = new double[strSave.num];
        for (int j = 0; j < strSave.num; j++) {
            open[j] = strSave.getRow(j)[1];
        }
        return open;
    }

    /**
     * Returns the color intended as the chart panel projection surface.
     *
     * @return int
     */
	public int getPanelColor() {
		return PanelColor;
	}

	public Dimension getPreferredSize() {
		return (this.getSize());
	}

	public boolean getProgressiveJPEGEncoding() {
		return ProgressiveJPEGEncoding;
	}

    /**
     * Matches the name against chartPro without regard to case. An unknown name leaves ctr at -1
     * and returns null.
     */
    public HalcType getProp(String name) throws HalcExcep {
		int ctr = -1;
		for (int i=0; i < (chartPro.length); i++) {
			if (name.equalsIgnoreCase(chartPro[i])) {
				ctr = i;
				break;
			}
		}
				
		HalcType tmpType = null;

		// type codes: 1 boolean, 3 number, 7 double, 9 string, 14 bytes, 32 object
		switch(ctr) {
					case 0:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getAngle();
							break;

					case 1:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getAxisGridColor();
							break;

					case 2:
							tmpType = new HalcType();
							tmpType.type = 1;
							tmpType.l = (boolean)this.getAxisGridLines()?-1:0;
							break;

					case 3:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getAxisHorizFontColor();
							break;

					case 4:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getAxisLabelFontColor();
							break;

					case 5:
							tmpType = new HalcType();
							tmpType.type = 32;
							tmpType.obj = this.getAxisHorizFont();
							break;

					case 6:
							tmpType = new HalcType();
							tmpType.type = 32;
							tmpType.obj = this.getAxisLabelFontBottom();
							break;

					case 7:
							tmpType = new HalcType();
							tmpType.type = 32;
							tmpType.obj = this.getAxisLabelFontLeft();
							break;

					case 8:
							tmpType = new HalcType();
							tmpType.type = 32;
							tmpType.obj = this.getAxisVertFont();
							break;

					case 9:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getBorderWidth();
							break;

					case 10:
							tmpType = new HalcType();
							tmpType.type = 7;
							tmpType.d = this.getBottomAxisIncrement();
							
							break;

					case 11:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getChartBGColor();
							break;

					case 12:
							tmpType = new HalcType();
							tmpType.type = 32;
							tmpType.obj = this.getChartTitleFont();
							break;

					case 13:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getChartTitleFontColor();
							break;

					case 14:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getColorDepth();
							break;

					case 15:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = this.getConvertPath();
							break;

					case 16:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = this.getConvertParams();
							break;

					case 17:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getCurrentSeries();
							break;

					case 18:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = this.getError();
							break;

					case 19:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = this.getExpires();
							break;

					case 20:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = ((Chart)this).getFileName();
							break;

					case 21:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (boolean)this.getFrame()?-1:0;
							break;

					case 22:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getHeight();
							break;

					case 23:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getHintsBGColor();
							break;

					case 24:
							tmpType = new HalcType();
							tmpType.type = 32;
							tmpType.obj = this.getHintsFont();
							break;

					case 25:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getHintsFontColor();
							break;

					case 26:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) ((boolean)this.getHintsVisible()?1:0);
							break;

					case 27:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getHLabelStyle();
							break;

					case 28:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getVLabelStyle();
							break;

					case 29:
							tmpType = new HalcType();
							tmpType.type = 7;
							tmpType.d = this.getHorizAxisMax();
							break;

					case 30:
							tmpType = new HalcType();
							tmpType.type = 7;
							tmpType.d = this.getHorizAxisMin();
							break;

					// Reading this property renders the chart image and encodes it to bytes on
					// every call.
					case 31:
							tmpType = new HalcType();
							byte[] imgBytes = null;
							imgBytes = this.getByteImage(this.getAWTImage());
							tmpType.type = 14;
							tmpType.obj = (byte[])imgBytes;
							break;

					case 32:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getImageFormat();
							break;

					case 33:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getJPEGQuality();
							break;

					case 34:
							tmpType = new HalcType();
							tmpType.type = 7;
							tmpType.d = this.getLeftAxisIncrement();
							break;

					case 35:
							tmpType = new HalcType();
							tmpType.type = 32;
							tmpType.obj = this.getLegendFont();
							break;

					case 36:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getLegendFontColor();
							break;

					case 37:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getLegendPosition();
							break;

					case 38:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) ((boolean)this.getLegendVisible()?1:0);
							break;

					case 39:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getLineWidth();
							break;

					case 40:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getPanelColor();
							break;

					case 41:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) ((boolean)this.getProgressiveJPEGEncoding()?1:0);
							break;

					case 42:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = this.getRegisteredTo();
							break;

					case 43:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) ((boolean)this.getSeriesInLegend()?1:0);
							break;

					case 44:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = this.getSeriesTitle();
							break;

					case 45:
							tmpType = new HalcType();
							tmpType.type = 9;
							tmpType.obj = this.getVersion();
							break;

					case 46:
							tmpType = new HalcType();
							tmpType.type = 7;
							tmpType.d = this.getVertAxisMax();
							break;

					case 47:
							tmpType = new HalcType();
							tmpType.type = 7;
							tmpType.d = this.getVertAxisMin();
							break;

					case 48:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) ((boolean)this.getView3D()?1:0);
							break;

					case 49:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getWidth();
							break;

					case 50:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getBarLayout();
							break;

					case 51:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getBarStyle();
							break;

					case 52:
							tmpType = new HalcType();
							tmpType.type = 1;
							tmpType.l = (boolean)this.getBevelInner()?-1:0;
							break;

					case 53:
							tmpType = new HalcType();
							tmpType.type = 1;
							tmpType.l = (boolean)this.getBevelInner()?-1:0;
							break;

					case 54:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getBevelWidth();
							break;

					case 55:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getBottomWallColor();
							break;

					case 56:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getGradientDirection();
							break;

					case 57:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getGradientEndColor();
							break;

					case 58:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getGradientStartColor();
							break;

					case 59:
							tmpType = new HalcType();
							tmpType.type = 1;
							tmpType.l = (boolean)this.getGradientVisible()?-1:0;
							break;

					case 60:
							tmpType = new HalcType();
							tmpType.type = 1;
							tmpType.l = (boolean)this.getHintsTransparent()?-1:0;
							break;

					case 61:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getLeftWallColor();
							break;

					case 62:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getLegendStyle();
							break;

					case 63:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getLegendTextStyle();
							break;

					case 64:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = this.getSeriesColor();
							break;

					case 65:
							tmpType = new HalcType();
							tmpType.type = 1;
							tmpType.l = (boolean)this.getStairs()?-1:0;
							break;

					// Reading this entry performs the save and reports whether it succeeded.
					case 66:
							tmpType = new HalcType();
							tmpType.type = 1;
							tmpType.l = (boolean)this.SaveChart()?-1:0;
							break;

					// These two entries perform an action and return null as their value.
					case 67:
							this.ChartTitleClear();
							break;

					case 68:
							this.Clear();
							break;

					case 69:
							tmpType = new HalcType();
							tmpType.type = 3;
							tmpType.l = (int) this.getAxisVertFontColor();
							break;

				}
			return (tmpType);
	}

	public String[] getPropNames() {
		return chartPro;
	}

	/**
     * Returns the RegisteredTo property.
     *
     * @return String
     */
	public String getRegisteredTo() {
		return RegisteredTo;
	}

	public int getSeriesColor()
	{
		return SeriesColor;
	}


	public boolean getSeriesInLegend()
	{
		return SeriesInLegend;
	}

	/**
     * Returns the series title for the given series specified by 
	 * CurrentSeries. 
     *
     * @return String
     */
	public String getSeriesTitle() {
		return SeriesTitle;
	}

	/**
     * Returns whether to plot the chart as a stairs chart. 
     *
     * @return boolean
     */
	public boolean getStairs() {
		return Stairs;
	}

    /**
     * Retuns the name of the component as used in scripting languages.
     *
     * @return Returns the name of the component as used in scripting languages. 
     */
	public String getTypeName() {
		return "IASPChart";
	}

	public int getVLabelStyle() {
        // axis label
		return VLabelStyle;
	}

    /**
     * Returns the compatible version of the chart component.
     *
     * @return java.lang.String
     */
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


    private int getXHintsMax() {
        // chartTypeArr and hintsArr must hold at least current + 1 entries, or the loop goes past
        // their ends.
        int[] ySpace = new int[current + 1];
        fm = this.getFontMetrics(HintsFont.getFont());
		for (int k = 0; k <= current; k++) {
            int CenT = (int) chartTypeArr[k];
            int HinT = (int) hintsArr[k];
            String[] xLeg = getLabel(k);
            if (CenT == 2) { // chart type 2: hints take the widest label
                if (HinT == 1) {
                    int len = 0, size = 0;
                    for (int k1 = 0; k1 < xLeg.length; k1++) {
                        size = fm.stringWidth(xLeg[k1]);
                        if (len < size) {
                            len = size;
                        }
                    }
                    ySpace[k] = 20 + len;
                } else {
                    ySpace[k] = 0;
                }
            } else {
                ySpace[k] = 0;
            }
        }
        //find max x
        int max = 0;
        for (int k = 0; k <= current; k++) { //all data
            if (ySpace[k] > max) {
                max = ySpace[k];
            }
        }
		return max;
	}

    /**
     * Return the X value array.
     *
     * @param index int The value of series index.
     * @return double[]
     */
    private double[] getXValue(int index) {
        double[] x = ((SaveData) data.elementAt(index)).getRow(0);
        return x;
    }


    private int getYHintsMax() {
        int[] iSpace = new int[current + 1];
        fm = this.getFontMetrics(HintsFont.getFont());
		for (int k = 0; k <= current; k++) {
            int CenT = (int) chartTypeArr[k];
            int HinT = (int) hintsArr[k];
            if (CenT == 1 && HinT == 1) { // BAR
                iSpace[k] = 20 + fm.getHeight() + 5;
                // This sets the flag as a side effect and never clears it here, so it stays true
                // once any bar series with hints has been measured.
                isBarHintsVis = true;
            } else if (CenT > 3 && CenT < 9 && HinT == 1) { // chart types 4 to 8
                iSpace[k] = fm.getHeight() + 5;
            } else {
                iSpace[k] = 0;
            }
        }
        //find max y
		int max = 0;
        for (int k = 0; k <= current; k++) { //all data
            if (iSpace[k] > max) {
                max = iSpace[k];
            }
        }
		return max;
	}
}
