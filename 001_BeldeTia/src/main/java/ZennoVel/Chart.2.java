package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;
import java.awt.Font;
import java.awt.Window;
import java.util.Vector;

/**
 * Window subclass that collects data sets and derives axis ranges and the horizontal increment
 * from them and from the manual settings below.
 */
public class Chart extends Window implements halcwrap, IASPCom {

    /**
     * <code>xaxisMax</code>horizontal range maximum value
     */
    private double xaxisMax = -4.9 * Math.pow(10, 324);
    /**
     * <code>xaxisMin</code>horizontal range minimum value
     */
    private double xaxisMin = 1.79 * Math.pow(10, 308);
    /**
     * <code>yaxisMax</code>vertical axis maximum value
     */
    private double yaxisMax = -4.9 * Math.pow(10, 324);
    /**
     * <code>yaxisMin</code>vertical axis minimum value
     */
    private double yaxisMin = 1.79 * Math.pow(10, 308);
    /**
     * <code>isXIncrement</code> whether the horizontal axis increment size
     * is set manually; default value is false
     */
    private boolean isXIncrement = false;
    /**
     * <code>isHMax</code>Set whether the maximum value of the horizontal axis
     * range is set manually; the default value is false, using the data as
     * its maximum value
     */
    private boolean isHMax = false;
    /**
     * <code>isHMin</code>Set whether the minimum value of the horizontal axis
     * range is set manually; default value is false
     */
    private boolean isHMin = false;
    /**
     * <code>first</code>Type NextType linked list storage array elements of
     * the starting object list
     */
    private NextType first[] = new NextType[9];
    /**
     * <code>current</code>recording current chart array total
     */
    private int current = -1;
    /**
     * <code>chartTypeArr</code>chart type of each data set
     */
    private int chartTypeArr[] = new int[0];
    /**
     * <code>isBar</code>set identification bar chart
     */
    private boolean isBar = false;
    private boolean isHBar = false;
    /**
     * <code>isCandle</code>set identification K charts
     */
    private boolean isCandle = false;
    /**
     * <code>data</code>Storage data metagroup Vector data
     */
    private Vector data = new Vector();

    /**
     * <code>AxisHorizFont</code>horizontal axis font
     * its size is used to choose the horizontal axis increment
     */
    private ChartFont AxisHorizFont = new ChartFont("TimesRoman", Font.PLAIN,
            11);
    /**
     * <code>BarLayout</code>A bar chart style is generally divided into two
     * kinds of juxtaposition and cumulative
     */
    private int BarLayout = 1;
    /**
     * <code>BottomAxisIncrement</code>Setting Horizontal Axis Increment;
     * only used when <code>isXIncrement</code> is true; default is 1
     */
    private double BottomAxisIncrement = 1;
    // <code> HorizAxisMax</code> Horizontal Axis Maximum
    private double HorizAxisMax = 0;
    // <code> HorizAxisMin</code> Horizontal Axis Minimum
    private double HorizAxisMin = 0;
    /**
     * <code>isDefault</code>when true the axis ranges are set to zero
     * instead of being calculated from the data
     */
    private boolean isDefault = false;
    /**
     * <code>xmin and xmax</code>true minimum value of the horizontal range of
     * the maximum value of the horizontal value of the drawing axes
     */
    private double xmin, xmax;
    /**
     * <code>XIncrement</code>the true value of the horizontal axis increment
     */
    private double XIncrement;
    /**
     * This method calculates the horizontal axis range from the data
     */
    private void calcXAxisMaxMin() {
        // With isDefault the data is not scanned at all, and the range collapses to 0..0.
        if (isDefault) {
            xaxisMax = 0;
            xaxisMin = 0;
        } else {
            // tmpmax and tmpmin are never reset inside the loop, so each data set widens the
            // running extremes of all earlier ones.
            double tmpmax = -4.9 * Math.pow(10, 324);
            double tmpmin = +1.79 * Math.pow(10, 308);

            //calc the min and max every time
            for (int i = 0; i <= current; i++) {
                //skip data sets without points
                SaveData tmpdata = (SaveData) data.elementAt(i);
                // An empty set is skipped so getRow is never asked for points it does not have.
                if (tmpdata.num == 0) {
                    continue;
                }
                int tmptype = (int) chartTypeArr[i];
                //chart types 2, 3 and 7 are not taken into account here
                if (tmptype == 7 || tmptype == 3 || tmptype == 2) {
                } else {
                    // Row 0 holds the horizontal values of the set; only the first num entries are
                    // read.
                    double value[] = tmpdata.getRow(0);
                    for (int j = 0; j < tmpdata.num; j++) {
                        if (tmpmax < value[j]) {
                            tmpmax = value[j];
                        }
                        if (tmpmin > value[j]) {
                            tmpmin = value[j];
                        }
                    }
                    // Results only ever widen xaxisMax and xaxisMin, so stale values from an
                    // earlier call are kept unless the fields are reset first.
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
                // The stacked pass starts fresh so that single-value extremes from the loop above
                // do not decide the stacked range.
                tmpmax = -4.9 * Math.pow(10, 324);
                tmpmin = +1.79 * Math.pow(10, 308);
                // otmp holds one running sum per point position across all sets in first[2]; a set
                // longer than the earlier ones appends new positions.
                Vector otmp = new Vector();

                // Stacked layout: values at the same point index are combined across sets before
                // the range is taken.
                if (BarLayout == 2) {
                    NextType ot = first[2];
                    while (ot != null) {
                        //get object elment data according to the index value
                        int iptr = ot.datapos;
                        SaveData tmpdata = (SaveData) data.elementAt(iptr);
                        if (tmpdata.num == 0) {
                            ot = ot.next;
                            continue;
                        }
                        // Row 1 holds the values that a horizontal bar extends along the
                        // horizontal axis.
                        double value[] = tmpdata.getRow(1);
                        for (int j = 0; j < tmpdata.num; j++) {
                            double posvalue = value[j];
                            // Positions already seen are combined; the first set to reach a
                            // position just seeds it.
                            if (j < otmp.size()) {
                                //Get cumulative values of points
                                double otmpvalue = ((Double) otmp.elementAt(j))
                                        .doubleValue();
                                double nposvalue = 0;
                                //positive + positive
                                if (posvalue >= 0 && otmpvalue >= 0) {
                                    nposvalue = posvalue + otmpvalue;
                                }
                                //if negative and negative values are small
                                // value to take the maximum minimum
                                else if (posvalue < 0 && otmpvalue < 0) {
                                    if (posvalue <= otmpvalue) {
                                        if (tmpmin > posvalue)
                                            tmpmin = posvalue;
                                    } else {
                                        if (tmpmin > posvalue)
                                            tmpmin = otmpvalue;
                                    }
                                }
                                //put is positive and, if negative maximum
                                // minimum
                                else if (posvalue >= 0 && otmpvalue < 0) {
                                    if (tmpmax < posvalue)
                                        tmpmax = posvalue;
                                    if (tmpmin > otmpvalue)
                                        tmpmin = otmpvalue;
                                } else if (posvalue < 0 && otmpvalue >= 0) {
                                    if (tmpmax < otmpvalue)
                                        tmpmax = otmpvalue;
                                    if (tmpmin > posvalue)
                                        tmpmin = posvalue;
                                }
                                //reset the new value
                                otmp.setElementAt(new Double(nposvalue), j);
                            } else {
                                // add to pointer
                                otmp.addElement(new Double(posvalue));
                            }
                        }
                        // consider the elements after cumulative
                        ot = ot.next;
                    }
                    //All categories elements mean the largest forward then the
                    // corresponding stacking
                    for (int j = 0; j < otmp.size(); j++) {
                        double posvalue = ((Double) otmp.elementAt(j))
                                .doubleValue();
                        if (tmpmax < posvalue)
                            tmpmax = posvalue;
                        if (tmpmin > posvalue)
                            tmpmin = posvalue;
                    }
                    if (xaxisMax < tmpmax) {
                        xaxisMax = tmpmax;
                    }
                    if (xaxisMin > tmpmin) {
                        xaxisMin = tmpmin;
                    }
                } else {
                    // Side-by-side layout: each value counts on its own, so the plain extremes of
                    // row 1 set the range.
                    NextType ot = first[2];
                    while (ot != null) {
                        //get object elment data according to the index value
                        int iptr = ot.datapos;
                        SaveData tmpdata = (SaveData) data.elementAt(iptr);
                        if (tmpdata.num == 0) {
                            ot = ot.next;
                            continue;
                        }
                        double tmpvalue[] = tmpdata.getRow(1);
                        for (int j = 0; j < tmpdata.num; j++) {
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
            // Candle sets span their point count on the horizontal axis rather than their stored
            // values.
            if (isCandle) {
                NextType ot = first[7];
                // With only one data set, the range is reset to run from 0 to the point count,
                // e.g. 20 candles give 0..20.
                if (current == 0) {
                    while (ot != null) {
                        int iptr = ot.datapos;
                        SaveData tmpdata = (SaveData) data.elementAt(iptr);
                        xaxisMin = 0;
                        // In a list of several candle sets, the last one read decides the range.
                        xaxisMax = (double) tmpdata.num;
                        ot = ot.next;
                    }
                } else {
                    while (ot != null) {
                        int iptr = ot.datapos;
                        SaveData tmpdata = (SaveData) data.elementAt(iptr);
                        // With other data present, the candle count is laid out starting at the
                        // current minimum, e.g. min 5 and 20 points give a maximum of 25.
                        if (xaxisMax < (double) tmpdata.num + xaxisMin) {
                            xaxisMax = (double) tmpdata.num + xaxisMin;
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
        double dValue = -1.0d;
        // One integer digit: spans outside 1..9, such as 0.5, match no rule and return -1.
        if (Element2 == 1) {
            if ((Element1 >= 1) && (Element1 <= 6)) {
                // Font size up to 15 accepts the manual step as is; with none set, it uses 1.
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
                    // A manual step of 2 or less is raised to 5 at this font size; larger steps
                    // are kept.
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 2)
                            dValue = 5;
                        else
                            dValue = BottomAxisIncrement;
                    } else
                        dValue = 5;
                } else
                    dValue = 10;

            } else if ((Element1 > 6) && (Element1 <= 9)) {
                if (AxisHorizFont.getSize() <= 15) {
                    if (isXIncrement) {
                        // A manual step below 2 becomes 5 here, even though the automatic value is
                        // 2.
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
                    // The dangling else binds to the inner if; the outer else, giving 2, applies
                    // only when isXIncrement is false.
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
                        // A step of exactly 5 falls through to the last branch and is kept as 5;
                        // only steps strictly between 5 and 10 are doubled.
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
                    // Large fonts force 30 whether or not a manual step is set.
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
                        // Steps of 10 or less are replaced by 50 so labels do not crowd a span of
                        // up to 65.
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
            //Numbers in the range 65 to 99
            else if ((Element1 > 65) && (Element1 <= 99)) {
                //if the font is not larger than 23,The default increment
                //would be 50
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
                }

            }
        } else if (Element2 >= 3) {

            // Three or more digits: a power of ten is used below six leading units, otherwise
            // twice that. Span 450 gives 100; span 750 gives 200.
            if ((Element1 >= Math.pow(10, Element2 - 1))
                    && (Element1 < 6 * Math.pow(10, Element2 - 1))) {
                dValue = Math.pow(10, Element2 - 1);
            }

            else
                dValue = 2 * Math.pow(10, Element2 - 1);

        }

        // -1 signals that no rule matched; callers use it directly as the step.
        return dValue;
    }

    /**
     * Calculate the true value of the chart's horizontal axis range increment
     * depends on the conditions set
     */
    private void calcXMaxMin() {
        if (isHMax && !isHMin) {
            // A manual maximum below the data start gives a one-step axis ending at that maximum.
            if (HorizAxisMax < xmin) {
                if (isXIncrement && (BottomAxisIncrement > 0)) {
                    XIncrement = BottomAxisIncrement;
                } else {
                    XIncrement = 1;
                }
                xaxisMax = HorizAxisMax;
                xaxisMin = HorizAxisMax - XIncrement;
                // The maximum snaps down to a step multiple, e.g. max 7.5 with step 2: 7.5 % 2 =
                // 1.5, so xmax is 6 and xmin is 4.
                xmax = HorizAxisMax - HorizAxisMax % XIncrement;
                xmin = xmax - XIncrement;
            } else if ((HorizAxisMax) >= xaxisMin) {
                double dValue = (double) (HorizAxisMax - xmin);
                // The digit count is taken from the text before the decimal point, e.g. 45.0
                // prints as "45" giving 2. Spans of 10^7 or more print in E notation such as
                // "1.0E7", so they count as 1 digit.
                String InValue = (new Double(dValue)).toString();
                StringBuffer InValue1 = new StringBuffer(InValue);
                int nInValue = InValue1.indexOf(".", 0);
                String s = "";
                if (nInValue != -1) {
                    s = InValue1.substring(0, nInValue);
                }
                XIncrement = calcXIncrement(dValue, s.length());
                xaxisMax = HorizAxisMax;
                // Java % keeps the sign of the dividend, so -13 % 5 is -3 and xmin becomes -10.
                // The start rounds toward zero onto a step multiple.
                xmin = xaxisMin - xaxisMin % XIncrement;
                xmax = HorizAxisMax;
            }
        } else if (isHMax && isHMin) {
            // Reversed manual bounds are replaced by a single step starting at HorizAxisMin.
            if (HorizAxisMax < HorizAxisMin) {
                if (isXIncrement && (BottomAxisIncrement > 0))
                    XIncrement = BottomAxisIncrement;
                else
                    XIncrement = 1;
                xaxisMin = HorizAxisMin;
                xaxisMax = HorizAxisMin + XIncrement;
                // HorizAxisMin 7 with step 2 gives xmin 6 and xmax 8.
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
                xmax = xmin + XIncrement;
            } else if (HorizAxisMax >= HorizAxisMin) {
                double dValue = (double) (HorizAxisMax - HorizAxisMin);
                String InValue = (new Double(dValue)).toString();
                StringBuffer InValue1 = new StringBuffer(InValue);
                int nInValue = InValue1.indexOf(".", 0);
                String s = "";
                if (nInValue != -1) {
                    s = InValue1.substring(0, nInValue);
                }
                XIncrement = calcXIncrement(dValue, s.length());
                xaxisMin = HorizAxisMin;
                xaxisMax = HorizAxisMax;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
                xmax = HorizAxisMax;
            }
        } else if ((isHMin) && (!isHMax)) {
            // A manual non-negative minimum alone yields a one-step axis. Unlike the other
            // branches, BottomAxisIncrement is used even when it is not positive.
            if (HorizAxisMin >= 0) {
                if (isXIncrement)
                    XIncrement = BottomAxisIncrement;
                else
                    XIncrement = 1;
                xaxisMin = HorizAxisMin;
                xaxisMax = HorizAxisMin + XIncrement;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
                xmax = xmin + XIncrement;
            } else {
                // With a negative manual minimum, the axis runs up to 0, and the span is measured
                // from 0.
                xmax = 0;
                double dValue1 = xmax - HorizAxisMin;
                String InValue = (new Double(dValue1)).toString();
                StringBuffer InValue1 = new StringBuffer(InValue);
                int nInValue = InValue1.indexOf(".", 0);
                String s = "";
                if (nInValue != -1) {
                    s = InValue1.substring(0, nInValue);
                }
                XIncrement = calcXIncrement(dValue1, s.length());
                xaxisMax = 0;
                xaxisMin = HorizAxisMin;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
            }
        } else if (!isHMax && !isHMin) {
            // Horizontal bars grow from zero, so an all-positive range is widened down to 0.
            if ((xaxisMax > 0) && (xaxisMin > 0)) {
                if (isHBar) {
                    xaxisMin = 0;
                }
            }
            // An all-negative range is widened up to 0 so the axis includes the origin.
            if ((xaxisMax < 0) && (xaxisMin < 0))
            {
                xaxisMax = 0;
            }
            double dValue = (double) (xaxisMax - xaxisMin);
            String InValue = (new Double(dValue)).toString();
            StringBuffer InValue1 = new StringBuffer(InValue);
            int nInValue = InValue1.indexOf(".", 0);
            String s = "";
            if (nInValue != -1) {
                s = InValue1.substring(0, nInValue);
            }
            XIncrement = calcXIncrement(dValue, s.length());
            // Example: range 13..45 gives span 32, 2 digits and step 10 for a small font; xmin
            // becomes 13 - 3 = 10 and xmax stays 45.
            xmin = xaxisMin - xaxisMin % XIncrement;
            xmax = xaxisMax;
        }
    }

    /**
     * This method calculates the vertical axis range from the data
     */
    private void calcYAxisMaxMin() {
        // Same rule as the horizontal pass: isDefault gives 0..0 without reading the data.
        if (isDefault) {
            yaxisMax = 0;
            yaxisMin = 0;
        } else {
            double tmpmax = -4.9 * Math.pow(10, 324);
            double tmpmin = +1.79 * Math.pow(10, 308);

            //calc the min and max every time
            for (int i = 0; i <= current; i++) {
                //skip data sets without points
                SaveData tmpdata = (SaveData) data.elementAt(i);
                if (tmpdata.num == 0) {
                    continue;
                }
                int tmptype = (int) chartTypeArr[i];
                // Types 1, 2 and 3 are handled by the bar passes below or skipped; other types use
                // row 1 as vertical values.
                if (tmptype == 3 || tmptype == 1 || tmptype == 2) {
                } else {
                    if (tmptype != 7) {
                        double value[] = tmpdata.getRow(1);
                        for (int j = 0; j < tmpdata.num; j++) {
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
                        if (tmptype == 7) {
                            for (int j = 0; j < tmpdata.num; j++) {
                                // Candle sets store one row per point; entries after index 0 are
                                // all treated as vertical values, so every price in the row bounds
                                // the axis.
                                double value[] = tmpdata.getRow(j);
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
                // Bar range is recomputed from first[1] alone, but only widens what the generic
                // pass already found.
                tmpmax = -4.9 * Math.pow(10, 324);
                tmpmin = +1.79 * Math.pow(10, 308);
                Vector otmp = new Vector();

                if (BarLayout == 2) {
                    NextType ot = first[1];
                    while (ot != null) {
                        //get object elment data according to the index value
                        int iptr = ot.datapos;
                        SaveData tmpdata = (SaveData) data.elementAt(iptr);
                        if (tmpdata.num == 0) {
                            ot = ot.next;
                            continue;
                        }
                        double value[] = tmpdata.getRow(1);
                        for (int j = 0; j < tmpdata.num; j++) {
                            double posvalue = value[j];
                            // Same per-position merging as the horizontal stacked pass, applied to
                            // vertical bars.
                            if (j < otmp.size()) { //Get cumulative values of
                                // points
                                double otmpvalue = ((Double) otmp
                                        .elementAt(j)).doubleValue();
                                double nposvalue = 0;
                                if (posvalue >= 0 && otmpvalue >= 0)
                                    nposvalue = posvalue + otmpvalue;//positive
                                    // +
                                    // positive
                                else if (posvalue < 0 && otmpvalue < 0)//if
                                    // negative
                                    // and
                                    // negative
                                {
                                    //values are small value to take the
                                    // maximum minimum
                                    if (posvalue <= otmpvalue) {
                                        if (tmpmin > posvalue)
                                            tmpmin = posvalue;
                                    } else {
                                        if (tmpmin > posvalue)
                                            tmpmin = otmpvalue;
                                    }
                                } else if (posvalue >= 0 && otmpvalue < 0)//put
                                    // is
                                    // positive
                                    // and,
                                    // if
                                    // negative
                                    // maximum
                                    // minimum
                                {
                                    if (tmpmax < posvalue)
                                        tmpmax = posvalue;
                                    if (tmpmin > otmpvalue)
                                        tmpmin = otmpvalue;
                                } else if (posvalue < 0 && otmpvalue >= 0) {
                                    if (tmpmax < otmpvalue)
                                        tmpmax = otmpvalue;
                                    if (tmpmin > posvalue)
                                        tmpmin = posvalue;
                                }
                                //reset the new value
                                otmp.setElementAt(new Double(nposvalue), j);

                            } else {// add to pointer
                                otmp.addElement(new Double(posvalue));
                            }
                        } // consider the elements after cumulative
                        ot = ot.next;
                    }
                    //All categories elements mean the largest forward then the
                    // corresponding stacking
                    for (int j = 0; j < otmp.size(); j++) {
                        double posvalue = ((Double) otmp.elementAt(j))
                                .doubleValue();
                        if (tmpmax < posvalue)
                            tmpmax = posvalue;
                        if (tmpmin > posvalue)
                            tmpmin = posvalue;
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
                        int iptr = ot.datapos;
                        SaveData tmpdata = (SaveData) data.elementAt(iptr);
                        if (tmpdata.num == 0) {
                            ot = ot.next;
                            continue;
                        }
                        double tmpvalue[] = tmpdata.getRow(1);
                        for (int j = 0; j < tmpdata.num; j++) {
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
            if (isHBar) {
                tmpmax = -4.9 * Math.pow(10, 324);
                tmpmin = +1.79 * Math.pow(10, 308);
                // Horizontal bars place their categories on the vertical axis, so their horizontal
                // values from getXValue bound this axis.
                NextType ot = first[2];
                while (ot != null) {
                    //get object elment data according to the index value
                    int iptr = ot.datapos;
                    SaveData tmpdata = (SaveData) data.elementAt(iptr);
                    if (tmpdata.num == 0) {
                        ot = ot.next;
                        continue;
                    }
                    // Every entry getXValue returns is scanned, not just the first num, so its
                    // length sets how many values count.
                    double tmpvalue[] = getXValue(iptr);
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

}
