/*
 * Derives a chart's vertical scale and draws axis label text into an off-screen image. calcYMaxMin
 * picks one of six cases from the isVMax and isVMin flags and turns the given or current bounds
 * into a range. It counts the range's integer digits from its decimal string and asks
 * calcYIncrement for a step that depends on that range, the vertical font size and, when
 * isYIncrement is set, LeftAxisIncrement. Results are not returned but left in the shared fields
 * YIncrement, ymin, ymax, yaxisMin and yaxisMax. createTextImage briefly shows the window to get
 * an off-screen image, draws text with AxisLabelFontLeft and labelColor, then returns a filtered
 * copy.
 */
package BeldeTia;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.FilteredImageSource;
import java.math.BigDecimal;
import runtime.halccom.HalcWrap;

/**
 * Extends an AWT Window, which is what lets createTextImage call createImage and getFontMetrics on
 * itself.
 */
public class Chart extends Window  implements IASPCom, HalcWrap
{
	/**
	 * Math.pow(10, 324) overflows double to positive infinity, so this starts at negative
	 * infinity; the automatic case of calcYMaxMin reads it as input and the other cases overwrite
	 * it.
	 */
	private double yaxisMax = -4.9*Math.pow(10, 324);
	/**
	 * Starts just below Double.MAX_VALUE, the opposite extreme from yaxisMax.
	 */
	private double yaxisMin = 1.79*Math.pow(10, 308);
	private Color 				labelColor = Color.black;
	/**
	 * When set, calcYIncrement and calcYMaxMin consider LeftAxisIncrement instead of only their
	 * built-in steps.
	 */
	private boolean 			isYIncrement = false;
	/**
	 * isVMax and isVMin say whether VertAxisMax and VertAxisMin were given; together they choose
	 * the branch of calcYMaxMin.
	 */
	private boolean 			isVMax = false;
	private boolean 			isVMin = false;
	/**
	 * In the automatic case, true pulls an all-positive axis down to start at zero.
	 */
	private boolean 			isBar = false;
	private ChartFont 			AxisLabelFontLeft = new ChartFont("TimesRoman",Font.PLAIN, 11);
	/**
	 * Only its size is read here: it picks the font tier inside each range band of calcYIncrement.
	 */
	private ChartFont 			AxisVertFont = new ChartFont("TimesRoman",Font.PLAIN, 11);
	private double 				HorizAxisMin = 0;
	/**
	 * Read only while isYIncrement is set; calcYIncrement may keep it, replace it by a fixed step
	 * or multiply it by 2, 4 or 8.
	 */
	private double 				LeftAxisIncrement = 1;
	private double 				VertAxisMax = 0;
	private double 				VertAxisMin = 0;
	/**
	 * Rewritten by createTextImage each time it draws, from AxisLabelFontLeft.
	 */
	private FontMetrics 		fm;
	/**
	 * ymin and ymax are the bounds snapped to YIncrement, while yaxisMin and yaxisMax hold the
	 * unsnapped extents.
	 */
	private double 				ymax;
	private double 				ymin;
	/**
	 * Step between vertical labels, set by every branch of calcYMaxMin.
	 */
	private double 				YIncrement;
	
	/**
	 * Chooses a step by first matching the range to a band and then the vertical font size to a
	 * tier inside it, so larger fonts get coarser steps. digitsOfVrange is the length of the text
	 * before the decimal point, a minus sign included. Without isYIncrement each tier returns a
	 * fixed step; with it, a small user increment is replaced or multiplied up and a large one is
	 * kept.
	 */
	private double calcYIncrement(double vrange, int digitsOfVrange) { 
				// compute Y Increment, depending on the range and the font size
				double yIncrement = -1;
				
				
				// Bands here cover 0 to just under 100. For example vrange 50 with font size 11
				// and no user increment lands in the 35..80 band, size below 15, giving 5.
				if(digitsOfVrange == 1 || digitsOfVrange == 2) {// one/two digit before decimal point
				
					// Tiers in this band cover every integer size: up to 12, 13 to 22, 23 to 62,
					// 63 and up.
					if( vrange >= 0 && vrange <= 15) {
					
						if(AxisVertFont.getSize() <= 12) {
							if(isYIncrement) 
								yIncrement = LeftAxisIncrement;
							else
								yIncrement = 1;
						}
						else if(AxisVertFont.getSize() >= 13 && AxisVertFont.getSize() < 23) {
							// A user increment under 1.8 is replaced by 5, e.g. 1.5 gives 5, while
							// 2 is kept as is.
							if(isYIncrement) {			
								if(LeftAxisIncrement < 1.8)
									yIncrement = 5;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
								yIncrement = 2;
						}
						else if(AxisVertFont.getSize() >= 23 && AxisVertFont.getSize() < 63) {
							if(isYIncrement) {			
								if(LeftAxisIncrement < 5)
									yIncrement = 5;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
								yIncrement = 5;
						}
						else if(AxisVertFont.getSize() >= 63) {
							if(isYIncrement) {			
								// A user increment from 5 up to 6 is doubled, e.g. 5.5 becomes 11.
								if(LeftAxisIncrement < 5)
									yIncrement = 10;
								else if(LeftAxisIncrement >=5 && LeftAxisIncrement < 6)
									yIncrement = LeftAxisIncrement*2;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
								yIncrement = 10;
						}
						
					}
					
					else if(vrange > 15 && vrange < 35) {
					
						if(AxisVertFont.getSize() <= 11) {
							if(isYIncrement) {			
								if(LeftAxisIncrement < 2) 
									yIncrement = 5;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
								yIncrement = 2;
						}
						else if(AxisVertFont.getSize() > 11 && AxisVertFont.getSize() < 27) {
							if(isYIncrement) {
								// A user increment up to and including 4.5 becomes 5; 4.6 is kept.
								if(LeftAxisIncrement <= 4.5)
									yIncrement = 5;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
								yIncrement = 5;
						}
						else if(AxisVertFont.getSize() >= 27 && AxisVertFont.getSize() <= 63) {
							if(isYIncrement) {		
								if(LeftAxisIncrement < 10)
									yIncrement = LeftAxisIncrement*2;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
								yIncrement = 10;
						}
						else if(AxisVertFont.getSize() >= 63) {
						
							// Size 63 already matched the tier above, so only sizes over 63 get
							// here, and the user increment is not consulted.
							yIncrement = 35;
						
						}
					
						
					}
					else if(vrange >= 35 && vrange <= 80) {
						
						if(AxisVertFont.getSize() < 15) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 4.9)
									yIncrement = 5;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
							yIncrement = 5;
						}
						else if(AxisVertFont.getSize() >= 15 && AxisVertFont.getSize() < 26) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 5)
									yIncrement = 10;
								else if(LeftAxisIncrement < 10 && LeftAxisIncrement >= 5)
									yIncrement = LeftAxisIncrement*2;
								else
									yIncrement = LeftAxisIncrement;
							}
							else 
							yIncrement = 10;
						}
						else if(AxisVertFont.getSize() >= 26 && AxisVertFont.getSize() < 50) {
							if(isYIncrement) {
								if(LeftAxisIncrement <= 10)
									yIncrement = 50;
								else if(LeftAxisIncrement > 10 && LeftAxisIncrement <= 20)
									yIncrement = LeftAxisIncrement*2;
								else
									yIncrement = LeftAxisIncrement;
							}
							else 
								yIncrement = 50;
						}
						else if(AxisVertFont.getSize() >= 50) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 30)
									yIncrement = 50;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
							yIncrement = 50;
						}
							
					}
					
					else if(vrange > 80 && vrange < 100) {
					
						if(AxisVertFont.getSize() < 20) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 5)
									yIncrement = 10;
								else if(LeftAxisIncrement >= 5 && LeftAxisIncrement < 10)
									yIncrement = LeftAxisIncrement*2;
								else
									yIncrement = LeftAxisIncrement;
							}
							else
							yIncrement = 10;
						}
						else if(AxisVertFont.getSize() >= 20 && AxisVertFont.getSize() < 50) {
							if(isYIncrement) {
								// E.g. a user increment of 17 is multiplied by 4 to give 68, while
								// 25 is doubled to 50.
								if(LeftAxisIncrement < 15)
									yIncrement = 50;
								else if(LeftAxisIncrement >= 15 && LeftAxisIncrement < 20)
									yIncrement = LeftAxisIncrement*4;
								else if(LeftAxisIncrement >= 20 && LeftAxisIncrement < 30)
									yIncrement = LeftAxisIncrement*2;
								else
									yIncrement = LeftAxisIncrement;
							}
							else 
							yIncrement = 50;
						}
						else if(AxisVertFont.getSize() >= 50) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 10)
									yIncrement = 50;
								else
								if(LeftAxisIncrement > 10 && LeftAxisIncrement < 20) {
									yIncrement = LeftAxisIncrement*4;
								}
								else if(LeftAxisIncrement >= 20 && LeftAxisIncrement < 40) {
									yIncrement = LeftAxisIncrement*2;
								}
								else
									yIncrement = LeftAxisIncrement;
							}
							else
							yIncrement = 50;
						}
							
					}
				
				}
				
				else if(digitsOfVrange >= 3) { // three or more digits before decimal point
				
					// Every threshold below scales with 10^(digits-3): a range of 450 has 3 digits
					// so the factor is 1, and 4500 has 4 digits so it is 10. The bands split
					// [10^(digits-1), 10^digits) at 1.8 and 8 times 10^(digits-1); ymaxMax is the
					// upper limit.
					double ymaxMax = Math.pow(10,digitsOfVrange);
					// E.g. vrange 150 (3 digits) falls in [100, 180); with size 11 and no user
					// increment the step is 10.
					if( vrange >= Math.pow(10,(digitsOfVrange-1)) && vrange < 1.8*Math.pow(10,(digitsOfVrange-1))) {
						
						if(AxisVertFont.getSize() < 12) { 
								if(isYIncrement) {
									if(LeftAxisIncrement < 5*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 10*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement >= 5*Math.pow(10,(digitsOfVrange-3)) && LeftAxisIncrement < 10*Math.pow(10,(digitsOfVrange-3)) )
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else	
									yIncrement = 10*Math.pow(10,(digitsOfVrange-3));	
								}
						else if(AxisVertFont.getSize() >= 12 && AxisVertFont.getSize() < 23) {
								if(isYIncrement) {
									if(LeftAxisIncrement < Math.pow(10,(digitsOfVrange-2)))
										yIncrement = 50*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement < 15*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement > 10*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*4;
									else if(LeftAxisIncrement >= 20*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 30*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else
									yIncrement = 50*Math.pow(10,(digitsOfVrange-3));	
							}
						else if(AxisVertFont.getSize() >= 23 && AxisVertFont.getSize() < 50) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 15*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 50*Math.pow(10,(digitsOfVrange-3));
								else if(LeftAxisIncrement >= 15*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 20*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*4;
								else if(LeftAxisIncrement >= 20*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 40*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
								else
										yIncrement = LeftAxisIncrement;	
								}
								else
								yIncrement = 50*Math.pow(10,(digitsOfVrange-3));	
							}
						else if(AxisVertFont.getSize() >= 50) {
								if(isYIncrement) {
									if(LeftAxisIncrement < 20*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 100*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement >= 20*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 40*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*4;
									else if(LeftAxisIncrement >= 40*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 70*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else
									yIncrement = 100*Math.pow(10,(digitsOfVrange-3));
								}
					}
					
					else if (vrange >= 1.8*Math.pow(10,(digitsOfVrange-1)) && vrange < 8*Math.pow(10,(digitsOfVrange-1))) {
						
						// Example: vrange 450 lies in [180, 800); with size 11 and no user
						// increment the step is 50, and for 4500 it is 500. Size 12 matches this
						// tier, not the next one, which also starts at 12.
						if(AxisVertFont.getSize() <= 12) { 
								if(isYIncrement) {
									if(LeftAxisIncrement < 15*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 50*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement >= 15*Math.pow(10,(digitsOfVrange-3)) && LeftAxisIncrement < 25*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*4;
									else if(LeftAxisIncrement >= 25*Math.pow(10,(digitsOfVrange-3)) && LeftAxisIncrement < 50*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else	
									yIncrement = 50*Math.pow(10,(digitsOfVrange-3));		
									
							}
						else if(AxisVertFont.getSize() >= 12 && AxisVertFont.getSize() < 23) {
								if(isYIncrement) {
									if(LeftAxisIncrement < 15*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 100*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement < 20*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement >= 15*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*8;
									else if(LeftAxisIncrement < 50*Math.pow(10,(digitsOfVrange-3)) && LeftAxisIncrement >= 20*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*4;
									else if(LeftAxisIncrement >= 50*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 100*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else
									yIncrement = 100*Math.pow(10,(digitsOfVrange-3));	
							}
						else if(AxisVertFont.getSize() >= 23 && AxisVertFont.getSize() < 45) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 100*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 200*Math.pow(10,(digitsOfVrange-3));
								else if(LeftAxisIncrement >= 100*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 200*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
								else
										yIncrement = LeftAxisIncrement;	
								}
								else
								yIncrement = 200*Math.pow(10,(digitsOfVrange-3));	
							}
						else if(AxisVertFont.getSize() >= 45) {
								if(isYIncrement) {
									// With a user increment below 500*10^(digits-3), the fixed
									// step of this branch is used.
									if(LeftAxisIncrement >= 500*Math.pow(10,(digitsOfVrange-3)))
									yIncrement = LeftAxisIncrement;
									else
									yIncrement = 500*Math.pow(10,(digitsOfVrange-3));
									}
									else
									yIncrement = 500*Math.pow(10,(digitsOfVrange-3));
							}
						
					}
					
					else if(vrange >= 8*Math.pow(10,(digitsOfVrange-1)) && vrange < ymaxMax) {
						
						// Size 35 matches the tier ending at 35 inclusive, so the following tier
						// only takes 36 to 49.
						if(AxisVertFont.getSize() < 20) {
								if(isYIncrement) {
									if(LeftAxisIncrement < 15*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 100*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement >= 15*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 25*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*8;
									else if(LeftAxisIncrement >= 25*Math.pow(10,(digitsOfVrange-3)) && LeftAxisIncrement < 50*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*4;
									else if(LeftAxisIncrement >= 50*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 100*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else	
									yIncrement = 100*Math.pow(10,(digitsOfVrange-3));		
							}
						else if(AxisVertFont.getSize() >= 20 && AxisVertFont.getSize() <= 35) {
							if(isYIncrement) {
								if(LeftAxisIncrement < 20*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 200*Math.pow(10,(digitsOfVrange-3));
								else if(LeftAxisIncrement >= 20*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 40*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*8;
								else if(LeftAxisIncrement >= 40*Math.pow(10,(digitsOfVrange-3)) && LeftAxisIncrement < 80*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*4;
								else if(LeftAxisIncrement >= 80*Math.pow(10,(digitsOfVrange-3))  && LeftAxisIncrement < 160*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
								else
										yIncrement = LeftAxisIncrement;	
								}
								else	
								yIncrement = 200*Math.pow(10,(digitsOfVrange-3));		
							}
						else if(AxisVertFont.getSize() >= 35 && AxisVertFont.getSize() < 50) {
								if(isYIncrement) {
									if(LeftAxisIncrement < 150*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 500*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement >= 150*Math.pow(10,(digitsOfVrange-3) ) && LeftAxisIncrement < 230*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else	
									yIncrement = 500*Math.pow(10,(digitsOfVrange-3));	
								}
						else if(AxisVertFont.getSize() >= 50) {
								if(isYIncrement) {
									if(LeftAxisIncrement < 230*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = 500*Math.pow(10,(digitsOfVrange-3));
									else if(LeftAxisIncrement >= 230*Math.pow(10,(digitsOfVrange-3) ) && LeftAxisIncrement < 400*Math.pow(10,(digitsOfVrange-3)))
										yIncrement = LeftAxisIncrement*2;
									else
										yIncrement = LeftAxisIncrement;	
									}
									else	
									yIncrement = 500*Math.pow(10,(digitsOfVrange-3));	
								}	
						
					
					}
				
				}
		// Stays -1 when no band matches, for instance when digitsOfVrange is 0 or vrange is
		// negative, since every band requires a non-negative range.
		return yIncrement;
		
	}

	/**
	 * Fills YIncrement, ymin, ymax, yaxisMin and yaxisMax from the flags and the given bounds.
	 * Cases whose step is the user increment or 1 span exactly one step; cases that call
	 * calcYIncrement first derive the range and its digit count. It must run after the flags,
	 * bounds, increment and font are set, since it reads them all.
	 */
	private void calcYMaxMin() {
				// compute Y Max and Min
			double range;
			// Only a negative maximum: the axis is one step wide and ends at VertAxisMax.
			if(isVMax && !isVMin && VertAxisMax < 0) {
				if ((isYIncrement == true) && (LeftAxisIncrement > 0))
					YIncrement = LeftAxisIncrement;
				else
					 YIncrement = 1;
				// Java's % keeps the sign of the dividend, so a negative value moves toward zero:
				// VertAxisMax -7.5 with step 2 gives -7.5 - (-1.5) = -6, ymin -8, and an axis from
				// -9.5 to -7.5.
				ymax = VertAxisMax - VertAxisMax % YIncrement;
				ymin = ymax - YIncrement;
				yaxisMax = VertAxisMax;
				yaxisMin = VertAxisMax - YIncrement;
			}
			else if (isVMax && !isVMin && VertAxisMax >= 0) {
				// Only a non-negative maximum: the axis runs from 0 to VertAxisMax, so the range
				// is the maximum itself.
				ymin = 0;
				range = VertAxisMax;
				// Digits are counted from Double.toString, e.g. 250.0 gives "250" and 3 digits,
				// which selects the 180..800 band and, with size 11 and no user increment, a step
				// of 50.
				String st = new Double(range).toString();
				int pt = st.indexOf('.', 0); // point pos in string
				String s = "";
				if (pt != -1)
					s = st.substring(0, pt);    // get the integer portion
				// The count stays 0 when the string has no point, as with infinity or NaN, and
				// calcYIncrement then returns -1.
				int digitsOfVrange = s.length();
				YIncrement = calcYIncrement(range, digitsOfVrange);
				ymax = VertAxisMax;
				yaxisMax = VertAxisMax;
				yaxisMin = 0;
			}

			else if (isVMax && isVMin && VertAxisMax < VertAxisMin) {
				if ((isYIncrement) && (LeftAxisIncrement > 0))
					YIncrement = LeftAxisIncrement;
				else
					YIncrement = 1;
				ymin = VertAxisMin - VertAxisMin % YIncrement;
				ymax = ymin + YIncrement;
				yaxisMax = VertAxisMin + YIncrement;
				yaxisMin = VertAxisMin;
			}
			else if(isVMin && !isVMax) {
				// Only a minimum is given. When VertAxisMin is not negative, the axis spans one
				// increment starting from that minimum.
				if(VertAxisMin >= 0) {
					// As in the branches above, LeftAxisIncrement is used only when it is
					// positive.
					if( (isYIncrement == true) && (LeftAxisIncrement > 0) )
						YIncrement = LeftAxisIncrement;
					else
						YIncrement = 1;
					ymin = VertAxisMin - VertAxisMin % YIncrement;
					ymax = ymin + YIncrement;
					yaxisMax = VertAxisMin + YIncrement;
					yaxisMin = VertAxisMin;
				}
				else{
					// With a negative VertAxisMin, the axis runs from the given minimum up to
					// zero.
					ymax = 0;
					// ymax must be set to 0 first because the range is measured from it. E.g.
					// VertAxisMin -37 gives range 37, step 5 at size 11, and ymin -37 - (-2) =
					// -35.
					range = ymax - VertAxisMin;
					String st = new Double(range).toString();
					int pt = st.indexOf('.', 0); // point pos in string
					String s = "";
					if (pt != -1)
						s = st.substring(0, pt);    // get the integer portion
					int digitsOfVrange = s.length();
					YIncrement = calcYIncrement(range, digitsOfVrange);
					ymin = VertAxisMin - VertAxisMin % YIncrement;
					yaxisMin = VertAxisMin;
					yaxisMax = 0;
				}
			}
			else if (isVMax && isVMin && VertAxisMax >= VertAxisMin) {
				// Both bounds, in order: the axis keeps them as given, and only ymin is snapped
				// toward zero to a multiple of the step.
				range = VertAxisMax - VertAxisMin;
				String st = new Double(range).toString();
				int pt = st.indexOf('.', 0); // point pos in string
				String s = "";
				if (pt != -1)
					s = st.substring(0, pt);    // get the integer portion
				int digitsOfVrange = s.length();
				YIncrement = calcYIncrement(range, digitsOfVrange);
				ymin = VertAxisMin - VertAxisMin % YIncrement;
				ymax = VertAxisMax;
				yaxisMax = VertAxisMax;
				yaxisMin = VertAxisMin;
			}

			else if(!isVMax && !isVMin) {
				// Automatic case: yaxisMin and yaxisMax come in as the current extents. A bar
				// chart with all-positive values starts at zero, and all-negative values end at
				// zero.
				if(yaxisMax > 0 && yaxisMin> 0  && isBar)
					yaxisMin = 0;
				if(yaxisMax < 0 && yaxisMin < 0)
					yaxisMax = 0;

				range = yaxisMax - yaxisMin;
				String st = new Double(range).toString();
				// From 1e7 up Double.toString uses exponent form such as "1.2345678E7", whose text
				// before the point would count as one digit, so the plain decimal form from
				// BigDecimal is used. The appended point gives indexOf a match when that form has
				// no fraction, and infinity is excluded because BigDecimal rejects it.
				if (Math.abs(range) >= 1e7 && !Double.isInfinite(range))
					st = new BigDecimal(range).toPlainString() + ".";
				int pt = st.indexOf('.', 0); // point pos in string
				String s = "";
				if (pt != -1)
					s = st.substring(0, pt);    // get the integer portion
				int digitsOfVrange = s.length();
				YIncrement = calcYIncrement(range, digitsOfVrange);

				// Both snapped bounds move toward zero to a multiple of YIncrement, e.g. extents 3
				// and 47 without isBar give range 44, step 5 at size 11, ymin 0 and ymax 45.
				ymin = yaxisMin - yaxisMin%YIncrement; 
				ymax = yaxisMax - yaxisMax%YIncrement;

			}
		}
	/**
	 * Draws text into a width-by-height off-screen image and returns a filtered copy, or null when
	 * the image gives no Graphics. It calls show() first because Component.createImage returns
	 * null while the component is not displayable, and hides the window right after. It also
	 * leaves fm set for AxisLabelFontLeft.
	 */
	private Image createTextImage(String text, int width, int height) {
				// Creates a text image.
				
				show();
				
				Image image = (Chart.this).createImage(width, height);
				(Chart.this).setVisible(false);
				
				Graphics graphics = image.getGraphics();
				
				if (graphics != null) {
					graphics.setFont(AxisLabelFontLeft.getFont());
					fm = getFontMetrics (AxisLabelFontLeft.getFont());
					graphics.setColor(labelColor);
					// The baseline sits at the font's ascent so the tallest glyphs start at the
					// top edge.
					graphics.drawString(text, 0, fm.getAscent());
					if(AxisLabelFontLeft.getUnderline())
						graphics.drawLine(0, fm.getAscent(), width - 4, fm.getAscent());
					if (AxisLabelFontLeft.getStrikethrough())
						graphics.drawLine(0,fm.getHeight()/2, width-4, fm.getHeight()/2);
						// Without braces only the strikethrough line above depends on
						// getStrikethrough; these lines run for every drawn image. The image and
						// 90 go to imageFilter, and its result is passed through a BrightFilter
						// built from labelColor.
						int angle = 90;
						Image bi = image;

						Image ni = imageFilter(bi, angle);
						Image bi2 = (Chart.this).createImage(new FilteredImageSource(ni.getSource(), new BrightFilter(labelColor)));
						// The original image is flushed and the filtered one is returned in its
						// place.
						image.flush();
						image = bi2;
						return image;
				}
				return(null);
		}

	public void destroy() {
			if( getParent() != null) {
				Object released = null;
			}
		}

}
