/*
 * Computes axis extents and tick layout for a chart from a list of data series. calcXAxisMaxMin
 * and calcYAxisMaxMin scan each series in data up to index current, chosen by its entry in
 * chartTypeArr. Bar, horizontal-bar and candle series are found by walking the linked lists headed
 * in first, and they widen the extents further, with stacking when BarLayout is 2. calcXMaxMin
 * then reads the xaxisMin and xaxisMax fields those scans leave, applies any explicit
 * HorizAxisMax/HorizAxisMin, and sets xmin, xmax and XIncrement. calcXIncrement chooses that step
 * from the range, its count of integer digits, the axis font size and any user step.
 */
package BeldeTia;

import halc.com.IASPCom;
import java.awt.Window;
import java.util.Locale;
import java.util.Vector;
import runtime.halccom.HalcWrap;

public class Chart extends Window implements HalcWrap, IASPCom {

    /**
     * Math.pow(10, 324) overflows a double to positive infinity, so this product is negative
     * infinity and any finite value is larger; the same start value recurs below as the running
     * maximum.
     */
    private double xaxisMax = -4.9 * Math.pow(10, 324);
    /**
     * This start value for a minimum is 1.79e308, just under Double.MAX_VALUE, so ordinary data
     * values are smaller than it.
     */
    private double xaxisMin = 1.79 * Math.pow(10, 308);
    private double yaxisMax = -4.9 * Math.pow(10, 324);
    private double yaxisMin = 1.79 * Math.pow(10, 308);
    /**
     * When true, BottomAxisIncrement is taken as the requested x step, though calcXIncrement may
     * raise or scale it.
     */
    private boolean isXIncrement = false;
    /**
     * isHMax and isHMin together choose which branch of calcXMaxMin uses HorizAxisMax and
     * HorizAxisMin.
     */
    private boolean isHMax = false;
    private boolean isHMin = false;

    /**
     * Heads of per-type linked lists whose nodes carry a datapos index into data; slots 1, 2 and 7
     * are walked here for the isBar, isHBar and isCandle passes.
     */
    private NextType first[] = new NextType[9];
    /**
     * Highest series index in use; at -1 the series loops run zero times, and chartTypeArr must
     * hold at least current + 1 entries.
     */
    private int current = -1;
    /**
     * Type code of each series, indexed like data; codes 1, 2, 3 and 7 are tested in the extent
     * scans.
     */
    private int chartTypeArr[] = new int[0];
    private boolean isBar = false;
    private boolean isHBar = false;

    private boolean isCandle = false;

    /**
     * SaveData series; num is the point count, and getRow supplies the value rows read by the
     * scans.
     */
    private Vector data = new Vector();
    private ChartFont AxisHorizFont = new ChartFont("TimesRoman", 0, 11);
    /**
     * A value of 2 makes the bar passes accumulate per-index totals across series instead of
     * taking plain extremes.
     */
    private int BarLayout = 1;
    private double BottomAxisIncrement = 1.0;
    private double HorizAxisMax = 0.000000000000;
    private double HorizAxisMin = 0.000000000000;

    /**
     * Widens xaxisMax and xaxisMin to cover the x data, or sets both to zero when isDefault is
     * set.
     */
    private void calcXAxisMaxMin() {
        if (isDefault) {
            xaxisMax = 0.000000000000;
            xaxisMin = 0.000000000000;
            return;
        }
        // These locals are not reset between series, so they carry the running extremes of all
        // series scanned so far.
        double max = -4.9 * Math.pow(10, 324);
        double min = 1.79 * Math.pow(10, 308);
        for (int i = 0; i <= current; i++) {

            SaveData saveData = (SaveData) data.elementAt(i);
            if (saveData.num == 0) {
                continue;
            }
            // Types 7, 3 and 2 are left out of this row-0 scan; types 2 and 7 are handled by the
            // horizontal-bar and candle passes below.
            int cht = chartTypeArr[i];
            if (cht == 7 || cht == 3 || cht == 2) {
                continue;
            }
            // Row 0 is read as the x value of each point; only its first num entries are used.
            double[] tmp = saveData.getRow(0);
            for (int j = 0; j < saveData.num; j++) {
                if (max < tmp[j]) {
                    max = tmp[j];
                }

                if (min > tmp[j]) {
                    min = tmp[j];
                }

            }

            // xaxisMax is only ever raised and xaxisMin only lowered here, so whatever they held
            // before the call also bounds the result.
            if (xaxisMax < max) {
                xaxisMax = max;
            }

            if (xaxisMin > min) {
                xaxisMin = min;
            }

        }

        // For horizontal bars, row 1 is scanned into the x extent rather than the y extent.
        if (isHBar) {
            max = -4.9 * Math.pow(10, 324);
            min = 1.79 * Math.pow(10, 308);

            // stackHBar holds one running total per point index, seeded by the first non-empty
            // series in the list.
            Vector stackHBar = new Vector();
            if (BarLayout == 2) {

                NextType tmpBar = first[2];
                while (tmpBar != null) {
                    int pos = tmpBar.datapos;
                    SaveData saveData = (SaveData) data.elementAt(pos);
                    if (saveData.num == 0) {
                        tmpBar = tmpBar.next;
                        continue;
                    }
                    double[] tmpD = saveData.getRow(1);
                    for (int i = 0; i < saveData.num; i++) {
                        double tmpD2 = tmpD[i];
                        // Example: series [3, -2] then [4, -5]: slot 0 becomes 3+4=7; at slot 1
                        // both are negative, so min becomes -5 and the slot is reset to 0.
                        if (i < stackHBar.size()) {
                            double tmpD3 = ((Double) stackHBar.elementAt(i)).doubleValue();
                            // tmpD4 is replaced only when both values are non-negative; for
                            // negative or mixed signs the slot is stored as 0, and the values go
                            // straight into min and max.
                            double tmpD4 = new Double(0).doubleValue();
                            if (tmpD2 >= 0.0 && tmpD3 >= 0.0) {
                                tmpD4 = tmpD2 + tmpD3;
                            } else if (tmpD2 < 0.0 && tmpD3 < 0.0) {
                                if (tmpD2 <= tmpD3 && min > tmpD2) {
                                    min = tmpD2;
                                } else if (tmpD2 > tmpD3 && min > tmpD3) {
                                    min = tmpD3;
                                }
                            } else if (tmpD2 >= 0.0 && tmpD3 < 0.0) {
                                if (max < tmpD2) {
                                    max = tmpD2;
                                }
                                if (min > tmpD3) {
                                    min = tmpD3;
                                }
                            } else if (tmpD2 < 0.0 && tmpD3 >= 0.0) {
                                if (max < tmpD3) {
                                    max = tmpD3;
                                }
                                if (min > tmpD2) {
                                    min = tmpD2;
                                }
                            }
                            // The double is autoboxed to Double, matching the casts used when
                            // reading the slot back.
                            stackHBar.setElementAt(tmpD4, i);
                        } else {
                            // A slot past the current stack length is seeded with this series' own
                            // value.
                            stackHBar.addElement(tmpD2);
                        }
                    }

                    tmpBar = tmpBar.next;
                }
                // Final pass over the totals: the example above yields max 7 and min -5.
                for (int c2 = 0; c2 < stackHBar.size(); c2++) {
                    double tmpD2 = ((Double) stackHBar.elementAt(c2)).doubleValue();
                    if (max < tmpD2) {
                        max = tmpD2;
                    }
                    if (min > tmpD2) {
                        min = tmpD2;
                    }
                }

                if (xaxisMax < max) {
                    xaxisMax = max;
                }

                if (xaxisMin > min) {
                    xaxisMin = min;
                }

            } else {
                // Without stacking, each horizontal-bar series' row 1 only widens the plain
                // extremes.
                NextType tmpBar = first[2];
                while (tmpBar != null) {
                    int pos = tmpBar.datapos;
                    SaveData saveData = (SaveData) data.elementAt(pos);
                    if (saveData.num == 0) {
                        tmpBar = tmpBar.next;
                        continue;
                    }
                    double[] tmpD = saveData.getRow(1);
                    for (int c2 = 0; c2 < saveData.num; c2++) {
                        double tmpD2 = tmpD[c2];

                        if (max < tmpD2) {
                            max = tmpD2;
                        }

                        if (min > tmpD2) {
                            min = tmpD2;
                        }

                    }

                    if (xaxisMax < max) {
                        xaxisMax = max;
                    }

                    if (xaxisMin > min) {
                        xaxisMin = min;
                    }

                    tmpBar = tmpBar.next;
                }
            }

        }

        // A candle series spreads along x by point count, so its x extent comes from num rather
        // than from any row.
        if (isCandle) {
            NextType tmpCandle = first[7];
            // With a single series, the x axis becomes 0 to num; if the candle list held more
            // nodes, the last one visited would decide. Example: num 20 gives 0 to 20.
            if (current == 0) {
                while (tmpCandle != null) {
                    int pos = tmpCandle.datapos;
                    SaveData saveData = (SaveData) data.elementAt(pos);
                    xaxisMin = 0.000000000000;
                    xaxisMax = saveData.num;
                    tmpCandle = tmpCandle.next;
                }
                return;
            }
            while (tmpCandle != null) {
                int pos = tmpCandle.datapos;
                SaveData saveData = (SaveData) data.elementAt(pos);
                // With more series, xaxisMax is raised so the axis spans at least num slots from
                // the current minimum. Example: xaxisMin 2, num 30 gives xaxisMax at least 32.
                if (xaxisMax < xaxisMin + saveData.num) {
                    xaxisMax = xaxisMin + saveData.num;
                }

                tmpCandle = tmpCandle.next;
            }
            return;

        }

    } ////////////////////xaxismaxmin end

    /**
     * When true, both extent scans set their axis to 0..0 and return at once.
     */
    private boolean isDefault;
    /**
     * xmin and xmax bound the ticked x range set by calcXMaxMin, and may differ from xaxisMin and
     * xaxisMax.
     */
    private double xmax;
    private double xmin;
    /**
     * Tick step chosen by calcXMaxMin, either directly or through calcXIncrement.
     */
    private double XIncrement;

    /**
     * Picks the x tick step from the range, its integer digit count, the axis font size and, when
     * isXIncrement is set, BottomAxisIncrement as a request.
     */
    private double calcXIncrement(double xAxisRange, int digit) {
        // -1.0 is returned whenever no branch matches, as for digit 0. A one-digit range from 0 up
        // to 6 takes the first band, and one above 6 and below 10 the second.
        double tmp = -1.0;
        if (digit == 1) {
            if (xAxisRange >= 0.0 && xAxisRange <= 6.0) {
                // Larger fonts get coarser steps. Example: font 20 with no user step gives 2.0; a
                // user step of 3 gives 3.
                if (AxisHorizFont.getSize() <= 15) {
                    if (isXIncrement) {
                        tmp = BottomAxisIncrement;
                    } else {
                        tmp = 1.0;
                    }
                } else if (AxisHorizFont.getSize() <= 26 && AxisHorizFont.getSize() > 15) {

                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 2.0) {
                            tmp = 2.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 2.0;
                    }
                } else if (AxisHorizFont.getSize() <= 57 && AxisHorizFont.getSize() > 26) {

                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 2.0) {
                            tmp = 5.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 5.0;
                    }
                } else {
                    // Fonts above 57 get 10.0 whatever step was set.
                    tmp = 10.0;
                }
            } else if (xAxisRange > 6.0 && xAxisRange < 10.0) {
                // A font of 15 or less gets 2.0, or the user step, raised to 5.0 when below 2.0.
                if (AxisHorizFont.getSize() <= 15) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 2.0) {
                            tmp = 5.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 2.0;
                    }
                } else if (AxisHorizFont.getSize() >= 16 && AxisHorizFont.getSize() <= 48) {
                    // For fonts 16 to 48 with a range above 6 and below 10, the step is at least 5.
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5.0) {
                            tmp = 5.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 5.0;
                    }
                } else {
                    // Fonts above 48 get 10.0 whatever step was set.
                    tmp = 10.0;
                }
            } /////end range
        } else if (digit == 2) {

            // Two-digit ranges fall into bands 10–12, over 12 up to 30, over 30 up to 65, and over
            // 65 below 100; a range of exactly 100 counts three digits.
            if (xAxisRange >= 10.0 && xAxisRange <= 12.0) {
                if (AxisHorizFont.getSize() <= 13) {
                    if (isXIncrement) {
                        // Example: font 12 with user step 1.5 gives 5.0; with 2.5 it gives 2.5.
                        if (BottomAxisIncrement < 1.9) {
                            tmp = 5.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 2.0;
                    }
                } else if ((AxisHorizFont.getSize() <= 30) && (AxisHorizFont.getSize() > 13)) {

                    if (isXIncrement) {
                        if (BottomAxisIncrement < 4.4) {
                            tmp = 5.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 5.0;
                    }
                } else if (AxisHorizFont.getSize() > 30) {

                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5.0) {
                            tmp = 10.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 10.0;
                    }
                }

            } else if (xAxisRange > 12.0 && xAxisRange <= 30.0) {

                if (AxisHorizFont.getSize() < 12) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5.0) {
                            tmp = 5.0;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 5.0;
                    }
                } else if ((AxisHorizFont.getSize() >= 12) && (AxisHorizFont.getSize() < 23)) {

                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5.0) {
                            tmp = 10.0;
                        } else if ((BottomAxisIncrement > 5.0) && (BottomAxisIncrement < 10.0)) {
                            // Example: font 15 with user step 7 gives 14; a user step of exactly
                            // 5.0 matches neither test and stays 5.0.
                            tmp = BottomAxisIncrement * 2;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 10.0;
                    }

                } else if (AxisHorizFont.getSize() >= 23) {
                    // Fonts of 23 or more get 30.0 regardless of the user step.
                    tmp = 30.0;
                }
            } else if (xAxisRange > 30.0 && xAxisRange <= 65.0) {
                if (AxisHorizFont.getSize() <= 12) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement < 5.0) {
                            tmp = 10.0;
                        } else if ((BottomAxisIncrement >= 5) && (BottomAxisIncrement < 10.0)) {
                            // Example: font 10 with user step 6 gives 12; user step 4 gives 10.
                            tmp = BottomAxisIncrement * 2;
                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 10.0;
                    }
                } else if (AxisHorizFont.getSize() >= 13 && AxisHorizFont.getSize() < 23) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 10.0) {
                            tmp = 50.0;
                        } else if ((BottomAxisIncrement > 10.0 && BottomAxisIncrement < 20.0)) {
                            // Example: user step 15 gives 30; 25 is kept as 25.
                            tmp = BottomAxisIncrement * 2;

                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 50.0;
                    }
                } else if (AxisHorizFont.getSize() >= 23) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 10.0) {
                            tmp = 50.0;
                        } else if ((BottomAxisIncrement > 10.0 && BottomAxisIncrement < 20.0)) {
                            // Example: user step 15 gives 60; 25 gives 50; 35 is kept.
                            tmp = BottomAxisIncrement * 4;

                        } else if ((BottomAxisIncrement >= 20.0 && BottomAxisIncrement < 30.0)) {
                            tmp = BottomAxisIncrement * 2;

                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 50.0;
                    }
                }

            } else if (xAxisRange > 65.0 && xAxisRange < 100.0) {

                // For a range above 65 and below 100, a font above 23 takes 50.0 whatever step was
                // set.
                if (AxisHorizFont.getSize() <= 23) {
                    if (isXIncrement) {
                        if (BottomAxisIncrement <= 10.0) {
                            tmp = 50.0;
                        } else if ((BottomAxisIncrement < 20.0 && BottomAxisIncrement > 10.0)) {
                            // Example: user step 12 gives 48; 30 gives 60; 45 is kept.
                            tmp = 4 * BottomAxisIncrement;

                        } else if ((BottomAxisIncrement < 40.0 && BottomAxisIncrement >= 20.0)) {
                            tmp = 2 * BottomAxisIncrement;

                        } else {
                            tmp = BottomAxisIncrement;
                        }
                    } else {
                        tmp = 50.0;
                    }
                } else {
                    tmp = 50.0;
                }
            }
        }
        // three or more integer digits: step is a power of ten, doubled for wider ranges
        else if (digit >= 3) {
            // Example: range 250 has 3 digits and 100 ≤ 250 < 600, so the step is 100; range 750
            // gives 200.
            if ((xAxisRange >= Math.pow(10, digit - 1)) && (xAxisRange < 6 * Math.pow(10, digit - 1))) {
                tmp = Math.pow(10, digit - 1);
            } else {
                tmp = 2 * Math.pow(10, digit - 1);
            }
        }
        return tmp;
    } //end calcxincrement

    /**
     * Sets xaxisMin, xaxisMax, xmin, xmax and XIncrement from the data extent in xaxisMin/xaxisMax
     * and any explicit bounds.
     */
    private void calcXMaxMin() {
        // Only an explicit max, lying below all the data: the axis shrinks to one step ending at
        // that max.
        if (isHMax == true && isHMin == false && HorizAxisMax < xaxisMin) {
            if (isXIncrement && BottomAxisIncrement > 0.0) {
                XIncrement = BottomAxisIncrement;
            } else {
                XIncrement = 1.0;
            }
            xaxisMax = HorizAxisMax;
            xaxisMin = HorizAxisMax - XIncrement;
            // Java's % keeps the dividend's sign, so this rounds toward zero. Example: max 7.5,
            // step 2 gives xmax 6.0 and xmin 4.0; max -7.5 gives xmax -6.0.
            xmax = HorizAxisMax - HorizAxisMax % XIncrement;
            xmin = xmax - XIncrement;

        } else if (isHMax == true && isHMin == true && HorizAxisMax < HorizAxisMin) {
            if (isXIncrement && BottomAxisIncrement > 0.0) {
                XIncrement = BottomAxisIncrement;
            } else {
                XIncrement = 1.0;
            }
            xaxisMin = HorizAxisMin;
            xaxisMax = HorizAxisMin + XIncrement;
            xmin = HorizAxisMin - HorizAxisMin % XIncrement;
            xmax = xmin + XIncrement;
        } else if (isHMin == true && isHMax == false) {
            if (HorizAxisMin >= 0.0) {
                if (isXIncrement) {
                    XIncrement = BottomAxisIncrement;
                } else {
                    XIncrement = 1.0;
                }
                xaxisMin = HorizAxisMin;
                xaxisMax = HorizAxisMin + XIncrement;
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;
                xmax = xmin + XIncrement;

            } else {
                // A negative min makes the axis run from that min up to 0.
                xmax = 0.000000000000;
                double range = xmax - HorizAxisMin;
                // The integer digits are counted from Double.toString. Example: min -35.0 gives
                // range 35.0, text "35.0", part "35", 2 digits.
                String S_range = (new Double(range)).toString();
                String double_part = "";
                int i;
                i = S_range.indexOf('.', 0);
                if (i != -1) {
                    double_part = S_range.substring(0, i);
                }
                XIncrement = calcXIncrement(range, double_part.length());
                xaxisMax = 0.000000000000;
                xaxisMin = HorizAxisMin;
                // Rounded toward zero: min -35 with step 10 gives -35 % 10 = -5, so xmin is -30.
                xmin = HorizAxisMin - HorizAxisMin % XIncrement;

            }

        } else if (isHMax == true && isHMin == false && HorizAxisMax >= xaxisMin) {

            // The range runs from the data minimum to the explicit max.
            double xAxisRange = HorizAxisMax - xaxisMin;
            String S_range = (new Double(xAxisRange)).toString();
            String double_part = "";
            int i;
            i = S_range.indexOf('.', 0);
            if (i != -1) {
                double_part = S_range.substring(0, i);
            }
            XIncrement = calcXIncrement(xAxisRange, double_part.length());
            xaxisMax = HorizAxisMax;
            // xmin comes from the data minimum rounded by the step. Example: xaxisMin 3.5, step 2
            // gives 2.0.
            xmin = xaxisMin - xaxisMin % XIncrement;
            xmax = HorizAxisMax;
        } else if (isHMax == true && isHMin == true && HorizAxisMax >= HorizAxisMin) {
            // Both bounds set and ordered: the axis spans exactly them, and only xmin is snapped
            // to the step.
            double xAxisRange = HorizAxisMax - HorizAxisMin;
            String S_range = (new Double(xAxisRange)).toString();
            String double_part = "";
            int i;
            i = S_range.indexOf('.', 0);
            if (i != -1) {
                double_part = S_range.substring(0, i);
            }
            XIncrement = calcXIncrement(xAxisRange, double_part.length());
            xaxisMin = HorizAxisMin;
            xaxisMax = HorizAxisMax;
            xmin = HorizAxisMin - HorizAxisMin % XIncrement;
            xmax = HorizAxisMax;

        } else if (isHMax == false && isHMin == false) {
            // With no explicit bounds, horizontal bars whose data is all positive start the axis
            // at zero.
            if (xaxisMax > 0 && xaxisMin > 0 && isHBar) {
                xaxisMin = 0.0;
            }
            // An all-negative extent gets its max raised to zero for every chart type.
            if (xaxisMax < 0 && xaxisMin < 0) {

                xaxisMax = 0.0;
            }
            double xAxisRange = xaxisMax - xaxisMin;
            // Locale.ROOT makes the separator a '.', and %f writes fixed notation. Example: range
            // 42.5 gives "42.500000", so 2 digits.
            String S_range = String.format(Locale.ROOT, "%f", xAxisRange);
            String double_part = "";
            int i;
            i = S_range.indexOf('.', 0);
            if (i != -1) {
                double_part = S_range.substring(0, i);
            }
            XIncrement = calcXIncrement(xAxisRange, double_part.length());

            // Example: xaxisMin 7, step 5 gives xmin 5, while xmax keeps the data maximum.
            xmin = xaxisMin - xaxisMin % XIncrement;
            xmax = xaxisMax;
        }

    } ///// END CALCULATING xmax xmin increment;

    /**
     * Widens yaxisMax and yaxisMin over the y data, or sets both to zero when isDefault is set.
     */
    private void calcYAxisMaxMin() {
        if (isDefault) {
            yaxisMax = 0.000000000000;
            yaxisMin = 0.000000000000;
            return;
        }
        // The same running extremes as the x scan: they start at negative infinity and 1.79e308
        // and are never reset per series.
        double max = -4.9 * Math.pow(10, 324);
        double min = 1.79 * Math.pow(10, 308);

        for (int i = 0; i <= current; i++) {
            SaveData saveData = (SaveData) data.elementAt(i);
            if (saveData.num == 0) {
                continue;
            }
            int cht = chartTypeArr[i];
            // Types 3, 1 and 2 are skipped; bar types 1 and 2 are added by the passes after this
            // loop.
            if (cht == 3 || cht == 1 || cht == 2) {
                continue;
            }
            // A type 7 series is read one row per point, c from 0 to num-1.
            if (cht == 7) {
                for (int c = 0; c < saveData.num; c++) {
                    double[] tmpD3 = saveData.getRow(c);
                    // Element 0 of each row is skipped; every later element widens the y extent.
                    for (int c2 = 1; c2 < tmpD3.length; c2++) {
                        double tmpD4 = tmpD3[c2];

                        if (max < tmpD4) {
                            max = tmpD4;
                        }

                        if (min > tmpD4) {
                            min = tmpD4;
                        }
                    }
                    if (yaxisMax < max) {
                        yaxisMax = max;
                    }

                    if (yaxisMin > min) {
                        yaxisMin = min;
                    }

                }////end for c

            } else {
                // Other types keep their y values in row 1, one per point.
                double[] tmp = saveData.getRow(1);
                for (int j = 0; j < saveData.num; j++) {
                    double tmpDj = tmp[j];
                    if (max < tmpDj) {
                        max = tmpDj;
                    }
                    if (min > tmpDj) {
                        min = tmpDj;
                    }
                }

                if (yaxisMax < max) {
                    yaxisMax = max;
                }

                if (yaxisMin > min) {
                    yaxisMin = min;
                }

            }

        }

        // Vertical bars (list first[1]) widen the y extent from row 1, in the same way the
        // horizontal-bar pass widens x.
        if (isBar) {
            max = -4.9 * Math.pow(10, 324);
            min = 1.79 * Math.pow(10, 308);

            Vector stackBar = new Vector();
            // The stacking rules match the horizontal case: sums only where both values are
            // non-negative, and other sign pairs go straight into the extremes.
            if (BarLayout == 2) {

                NextType tmpBar = first[1];
                while (tmpBar != null) {
                    int pos = tmpBar.datapos;
                    SaveData saveData = (SaveData) data.elementAt(pos);
                    if (saveData.num == 0) {
                        tmpBar = tmpBar.next;
                        continue;
                    }
                    double[] tmpD = saveData.getRow(1);
                    for (int c2 = 0; c2 < saveData.num; c2++) {
                        double tmpD2 = tmpD[c2];
                        if (c2 < stackBar.size()) {
                            double tmpD3 = ((Double) stackBar.elementAt(c2)).doubleValue();
                            double tmpD4 = new Double(0).doubleValue();
                            if (tmpD2 >= 0.0 && tmpD3 >= 0.0) {
                                tmpD4 = tmpD2 + tmpD3;
                            } else if (tmpD2 < 0.0 && tmpD3 < 0.0) {
                                if (tmpD2 <= tmpD3 && min > tmpD2) {
                                    min = tmpD2;
                                } else if (tmpD2 > tmpD3 && min > tmpD3) {
                                    min = tmpD3;
                                }

                            } else if (tmpD2 >= 0.0 && tmpD3 < 0.0) {
                                if (max < tmpD2) {
                                    max = tmpD2;
                                }
                                if (min > tmpD3) {
                                    min = tmpD3;
                                }

                            } else if (tmpD2 < 0.0 && tmpD3 >= 0.0) {
                                if (max < tmpD3) {
                                    max = tmpD3;
                                }
                                if (min > tmpD2) {
                                    min = tmpD2;
                                }
                            }
                            stackBar.setElementAt(tmpD4, c2);
                        } else {
                            stackBar.addElement(tmpD2);
                        }
                    }

                    tmpBar = tmpBar.next;
                }
                for (int c2 = 0; c2 < stackBar.size(); c2++) {
                    double tmpD2 = ((Double) stackBar.elementAt(c2)).doubleValue();
                    if (max < tmpD2) {
                        max = tmpD2;
                    }
                    if (min > tmpD2) {
                        min = tmpD2;
                    }
                }

                if (yaxisMax < max) {
                    yaxisMax = max;
                }

                if (yaxisMin > min) {
                    yaxisMin = min;
                }

            } else {
                // Without stacking, each bar series widens the plain extremes, folded into the
                // fields after each series.
                NextType tmpBar = first[1];

                while (tmpBar != null) {

                    int pos = tmpBar.datapos;

                    SaveData saveData = (SaveData) data.elementAt(pos);

                    if (saveData.num == 0) {
                        tmpBar = tmpBar.next;
                        continue;
                    }
                    double[] tmpD = saveData.getRow(1);
                    for (int c2 = 0; c2 < saveData.num; c2++) {
                        double tmpD2 = tmpD[c2];
                        if (max < tmpD2) {
                            max = tmpD2;
                        }

                        if (min > tmpD2) {
                            min = tmpD2;
                        }
                    }

                    if (yaxisMax < max) {
                        yaxisMax = max;
                    }

                    if (yaxisMin > min) {
                        yaxisMin = min;
                    }

                    tmpBar = tmpBar.next;
                }
            }
        }//////////////////////////end bar

        // Horizontal bars take their y extent from getXValue, mirroring the way their row 1 went
        // into x.
        if (isHBar) {
            max = -4.9 * Math.pow(10, 324);
            min = 1.79 * Math.pow(10, 308);

            NextType tmpBar = first[2];

            while (tmpBar != null) {
                int pos = tmpBar.datapos;
                SaveData saveData = (SaveData) data.elementAt(pos);
                if (saveData.num == 0) {
                    tmpBar = tmpBar.next;
                    continue;
                }
                // The whole returned array is scanned by its length, not by num.
                double[] tmpD = getXValue(pos);
                for (int c = 0; c < tmpD.length; c++) {
                    if (tmpD[c] > max) {
                        max = tmpD[c];
                    }

                    if (tmpD[c] < min) {
                        min = tmpD[c];
                    }
                }

                tmpBar = tmpBar.next;
            } ////end while
            // Here the extremes are folded into the fields only once, after the whole list has
            // been walked.
            if (yaxisMax < max) {
                yaxisMax = max;
            }

            if (yaxisMin > min) {
                yaxisMin = min;
            }

        }

    }

}
