/*
 * Wraps a chart in an AWT Window so a script runtime can drive it through method names. The two
 * invokeM overloads look the name up in chartMethods with HcString.findstring, convert each
 * HalcType argument with PublicOpt, and call the matching chart operation. getYLabelWidth measures
 * the widest vertical-axis label with fm, chosen by VLabelStyle, the first chart type, isCandle
 * and current. Series values live in the data Vector as SaveData, read back through getYValue.
 * imageFilter rotates an image into a new pixel buffer, filling uncovered pixels with light gray.
 */
package BeldeTia;

import halc.com.IASPCom;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

import runtime.datatype.HalcArray;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;
import runtime.util.PublicOpt;

import util.HcString;

public class Chart extends Window implements HalcWrap, IASPCom {
	/**
	 * Starts at -1, which matches neither candle branch in getYLabelWidth, so a candle chart keeps
	 * the minimum label width until current becomes 0 or more.
	 */
	private int current = -1;
	/**
	 * Starts empty, yet getYLabelWidth reads element 0 whenever isAddSeries is set and the style
	 * is 0 or 2, so it must hold at least one type by then or the read throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int chartTypeArr[] = new int[0];
// to store options specific to chart type
        private boolean isCandle = false;
// check if the graph is candle graph
	private boolean isPie = false;
	
	private Vector data = new Vector();
	
// contain the data from the Y arrays
// useful for getting data after they are no 
// longer in the  X and Y arrays. Each element
// in the vector is a SaveData
	
	private ChartFont AxisVertFont = new ChartFont("TimesRoman", 0, 11);
	/**
	 * Style 1 gives a label width of 0, 0 and 2 measure automatically, 3 and 4 measure label
	 * strings, and any other value keeps the minimum of 2.
	 */
	private int VLabelStyle = 0;

	/**
	 * Reassigned from AxisVertFont on each width calculation, so it always matches the current
	 * vertical-axis font.
	 */
	private FontMetrics fm;
	private boolean isAddSeries;
	/**
	 * Together with ymin, sets the widest numeric label in automatic style.
	 */
	private double ymax;
	private double ymin;
	private String[] chartMethods;

	/**
	 * Returns the pixel width of the widest vertical label, at least 2, or 0 when no series was
	 * added, the chart is a pie, or labels are hidden by style 1.
	 */
	private int getYLabelWidth() {
  		if((!isAddSeries) || (isPie) || (VLabelStyle==1)) return 0;
  		int maxtextwidth=2;
                fm = getFontMetrics(AxisVertFont.getFont());
		if ((VLabelStyle==0)||(VLabelStyle==2)) {
                        //auto mode
                        if(chartTypeArr[0]==2&&VLabelStyle==0) {
				// Chart type 2 in style 0 measures the label strings of series 0 rather than the
				// numeric range.
				String tmpArray[] = getLabel(0);
				fm = getFontMetrics(AxisVertFont.getFont());				
				for (int i=0;i<tmpArray.length;i++) {
					int tmpwidth = fm.stringWidth(tmpArray[i]);
					if(tmpwidth>maxtextwidth) maxtextwidth = tmpwidth;
				}
			} else {
				// Example: ymax 12.34567 gives "12.34567", the dot at index 2, and 2+4 is 6, under
				// the length of 8, so "12.345" is measured.
				String tmpMax = new Double(ymax).toString();
				String tmpMin = new Double(ymin).toString();
				int firstDot = tmpMax.indexOf('.', 0);
				String stringYMax="";
				String stringYMin="";
				// With 100.0 the text "100.0" has its dot at 3, and 7 is not under 5, so the whole
				// string is kept.
				if (firstDot+4<tmpMax.length()) {
					stringYMax = tmpMax.substring(0, firstDot+4); //keep at most three decimals
                                }
				else {
                                        stringYMax = tmpMax.substring(0, tmpMax.length());
                                }
				firstDot = tmpMin.indexOf('.', 0);
				// This test passes only when the string has at least firstDot+4 characters, so the
				// cut at firstDot+4 stays in range and keeps three decimals, like the ymax cut.
				if (firstDot+3<tmpMin.length()) {
					stringYMin = tmpMin.substring(0, firstDot+4);                                    
                                }
				else {
                                        stringYMin = tmpMin.substring(0, tmpMin.length());
                                }
				int widthofymax = fm.stringWidth(stringYMax);
				int widthofymin = fm.stringWidth(stringYMin);
				if(widthofymax>maxtextwidth) maxtextwidth = widthofymax;
				if(widthofymin>maxtextwidth) maxtextwidth = widthofymin;
			}
                }
                else if ((VLabelStyle==3)||(VLabelStyle==4)) {
                        //user define mode
                        
                        if(!isCandle) {
                                String tmpArray[] = getLabel(0);
                                for (int i=0;i<tmpArray.length;i++) {
                                        int tmpwidth = fm.stringWidth(tmpArray[i]);
                                        if(tmpwidth>maxtextwidth) maxtextwidth = tmpwidth;
                                }				
                        }
                        else if((isCandle)&&(current==0)) {
                                // With style 4 on the first candle series nothing is measured and
                                // the minimum width stays.
                                if(VLabelStyle!=4) {
                                        String tmpArray[] = getOpenString(0);
                                        for (int i=0;i<tmpArray.length;i++) {
                                                int tmpwidth = fm.stringWidth(tmpArray[i]);
                                                if(tmpwidth>maxtextwidth) maxtextwidth = tmpwidth;
                                        }				
                                
                                }
                        }
                        else if((isCandle)&&(current>0)) {
                                // Chart type 7 measures open strings, and any other type measures
                                // label strings.
                                if(chartTypeArr[0]==7) {
                                        String tmpArray[] = getOpenString(0);
                                        for (int i=0;i<tmpArray.length;i++) {
                                                int tmpwidth = fm.stringWidth(tmpArray[i]);
                                                if(tmpwidth>maxtextwidth) maxtextwidth = tmpwidth;
                                        }				
                                
                                }
                                else{
                                        String tmpArray[] = getLabel(0);
                                        for (int i=0;i<tmpArray.length;i++) {
                                                int tmpwidth = fm.stringWidth(tmpArray[i]);
                                                if(tmpwidth>maxtextwidth) maxtextwidth = tmpwidth;
                                        }
                                }
                        }
                }else {
                        //any other style keeps the minimum width
                }

		
		
		return maxtextwidth;

	}
	/**
	 * Turns row 1 of a stored series into Double.toString text, one string per value.
	 */
	private String[] getYString(int i) {
		double tmp[] = getYValue(i);
		String rt[] = new String[tmp.length];
		for(int k=0;k<tmp.length;k++) {
			rt[k] = new Double(tmp[k]).toString();
		}
		return rt;
	}
        
	private double[] getYValue(int i) {
		// The index must be below data.size(), and each element must be a SaveData, or the cast
		// throws.
		SaveData saveData = (SaveData) data.elementAt(i);
		return saveData.getRow(1);
	}
        
	public boolean hasDefProp() {
		return false;
	}

// a bunch of HalcWrap events

	int ref;
	/**
	 * Any nonzero ref counts as a reference.
	 */
	public boolean hasRef() {
		if (ref==0)
			return false;
		else 
			return true;
	}

  /**
   * Rotates src by degrees around its corner into a new image sized to the rotated bounding box.
   */
  private Image imageFilter(Image src, int degrees) {

	// 360 => 0 degrees
		degrees %= 360;

	// lt 0 degrees => gt 0 degrees
		if (degrees < 0)
		degrees = 360 + degrees;

		// The image must already be loaded, since these return -1 while the size is unknown.
		int w = src.getWidth(this);
		int h = src.getHeight(this);

		int[] pixels = new int[w * h];

		ImageProducer ip = src.getSource();
		PixelGrabber pg = new PixelGrabber(ip, 0, 0, w, h, pixels, 0, w);

		// An interruption is only logged, so the buffer may still hold zeros, which read as
		// transparent black.
		try { pg.grabPixels(); }
		catch ( InterruptedException e )
		{System.err.println("interrupted waiting for pixels");}

		double radians = degrees * (Math.PI / 180); // degrees to radians
		int w2=0; int h2=0;
		// Example: w=100 and h=50 at 90 degrees gives w2=50 and h2=100, while at 0 degrees they
		// stay 100 and 50.
		if( degrees<=90 ){
			w2 =(int)(w*Math.cos(radians)   + h*Math.sin(radians));
			h2 =(int)(h*Math.cos(radians)   + w*Math.sin(radians));
		}
		else if( degrees<=180 ){
			w2 =(int)(h*Math.cos(radians-Math.PI/2)+ w*Math.sin(radians-Math.PI/2));
			h2 =(int)(w*Math.cos(radians-Math.PI/2)+ h*Math.sin(radians-Math.PI/2));
		}
		else if( degrees<=270 ){
			w2 =(int)(h*Math.sin(radians-Math.PI)+ w*Math.cos(radians-Math.PI));
			h2 =(int)(w*Math.sin(radians-Math.PI)+ h*Math.cos(radians-Math.PI));
		}
		else if( degrees<=360 ){
			w2 =(int)(h*Math.cos(radians-3*Math.PI/2)+ w*Math.sin(radians-3*Math.PI/2));
			h2 =(int)(w*Math.cos(radians-3*Math.PI/2)+ h*Math.sin(radians-3*Math.PI/2));
		}

		int[] pixels2 = new int[w2 * h2];

		int x2,y2;
		int ind=0;
		// light gray background, opaque
		int bkcolor = 0xFFC0C0C0;
		// Maps backwards: each destination pixel finds its source pixel, so every output pixel is
		// set, and ind follows row-major order, y*w2+x.
		for(int y=0; y<h2; y++){
			for(int x=0; x<w2; x++){
				x2=0;y2=0;
				if( degrees<=90 ){
					x2 = (int) (x*Math.cos(radians) - (y-w*Math.sin(radians))*Math.sin(radians));
					y2 = (int) (x*Math.sin(radians) + (y-w*Math.sin(radians))*Math.cos(radians));
				}
				else if( degrees<=180 ){
					x2 = (int) ((x-w*Math.sin(radians-Math.PI/2))*Math.cos(radians) - (y-w*Math.cos(radians-Math.PI/2)-h*Math.sin(radians-Math.PI/2))*Math.sin(radians));
					y2 = (int) ((x-w*Math.sin(radians-Math.PI/2))*Math.sin(radians) + (y-w*Math.cos(radians-Math.PI/2)-h*Math.sin(radians-Math.PI/2))*Math.cos(radians));
				}
				else if( degrees<=270 ){
					x2 = (int) ((x-w*Math.cos(radians-Math.PI)-h*Math.sin(radians-Math.PI))*Math.cos(radians) - (y-h*Math.cos(radians-Math.PI))*Math.sin(radians));
					y2 = (int) ((x-w*Math.cos(radians-Math.PI)-h*Math.sin(radians-Math.PI))*Math.sin(radians) + (y-h*Math.cos(radians-Math.PI))*Math.cos(radians));
				}
				else if( degrees<=360 ){
					x2 = (int) ((x-h*Math.cos(radians-3*Math.PI/2))*Math.cos(radians) - y*Math.sin(radians));
					y2 = (int) ((x-h*Math.cos(radians-3*Math.PI/2))*Math.sin(radians) + y*Math.cos(radians));
				}

				// Source points outside the original bounds get the background color.
				if((x2>=0)&&(y2>=0)&&(x2<w)&&(y2<h)){
					// Guards the flat index so that it never lies past the grabbed data.
					if((y2*w+x2)>=w*h) pixels2[ind++]=bkcolor;
					else pixels2[ind++] = pixels[y2*w+x2];
				}
				else pixels2[ind++]=bkcolor;

			}
		}

		// Builds the result as default RGB with a scan line of w2.
		Image img = createImage (new MemoryImageSource (w2, h2, ColorModel.getRGBdefault(), pixels2, 0, w2));

		return img;
	}

  /**
   * Single-argument dispatch: an unmatched name, or a case without a result, returns null.
   */
  public HalcType invokeM(String s, HalcType htNumChartType) throws HalcExcep {

		HalcType ht = new HalcType();
		switch (HcString.findstring(chartMethods, s)) {

			case 2: // AddSeries
				int numChartType = PublicOpt.toInt(htNumChartType);
				// Any failure in AddSeries is passed on to the caller.
				try{
					AddSeries( numChartType);
				}catch(Exception  cdex){
					// Wrapping lets checked exceptions reach the caller unchecked.
					throw new RuntimeException(cdex);
				}
				break;


			case 7: // ChartTitleAdd
				ChartTitleAdd(PublicOpt.toString(htNumChartType));
				break;


			case 5: // AddXYArray
				// Expects an array of rows, each an array holding x, y, a label string and an
				// integer.
				HalcType[] xyarray = ((HalcArray) htNumChartType.obj).array;
				JChartArray[] xyarray3 = new JChartArray[0];
		
				for(int p = 0; p < xyarray.length; p++){
					HalcType[] tempholder = ((HalcArray) xyarray[p].obj).array;
					
					// The array grows by one slot per row, copying the rows already kept.
					JChartArray[] temparray3 = new JChartArray[xyarray3.length+1];
	
					//copy old array to temparray
					System.arraycopy(xyarray3, 0, temparray3, 0, xyarray3.length);
	
					//add new Field to the temparray
					try{
						// If a row fails to convert, it is left out, so AddXYArray receives only
						// converted rows.
						temparray3[xyarray3.length] = new JChartArray(	PublicOpt.toDouble(tempholder[0]),
																										PublicOpt.toDouble(tempholder[1]),
																										PublicOpt.toString(tempholder[2]),
																										PublicOpt.toInt(tempholder[3]));
						xyarray3 = temparray3;
					}catch(Exception irghh){
					}
				}


				AddXYArray(xyarray3);

				break;


			case 10: // ConvertImage
				boolean showquality = PublicOpt.toInt(htNumChartType) == 1;
				boolean converted = ConvertImage( showquality );
				ht.type = 1;
				// Booleans return as type 1 with -1 for true and 0 for false.
				ht.l = (converted)?-1:0;
				return ht;


			case 11: // LoadBackdrop
				boolean isloadimage = LoadBackdrop( PublicOpt.toString(htNumChartType) );

				//convert return (as boolean to HalcType (with long)
				ht.type = 1;
				ht.l = (isloadimage)?-1:0;
				return ht;
		}

		return null;
	}
        
        
  /**
   * Array dispatch reads parameters by fixed position, so a shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  public HalcType invokeM(String s, HalcType  ht_ary_params[]) throws HalcExcep {
		switch (HcString.findstring(chartMethods, s)) {
			case 0: // AddAxisLabel
				AddAxisLabel( PublicOpt.toInt( ht_ary_params[0] ), PublicOpt.toString( ht_ary_params[1] ));
				break;
				
			case 1: // AddCandle
				AddCandle(	PublicOpt.toString  ( ht_ary_params[0] ),
							PublicOpt.toDouble( ht_ary_params[1] ),
							PublicOpt.toDouble( ht_ary_params[2] ),
							PublicOpt.toDouble( ht_ary_params[3] ),
							PublicOpt.toDouble( ht_ary_params[4] )
								);
				break;

			case 4: // AddXY
				AddXY(	PublicOpt.toDouble( ht_ary_params[0] ),
							PublicOpt.toDouble( ht_ary_params[1] ),
							PublicOpt.toString  ( ht_ary_params[2] ),
							PublicOpt.toInt     ( ht_ary_params[3] )
								);
				break;

			case 3: // AddValue
				AddValue( 	PublicOpt.toDouble( ht_ary_params[0] ),
							PublicOpt.toString  ( ht_ary_params[1] ),
							PublicOpt.toInt     ( ht_ary_params[2] )
						);
				break;

			case 6: // AddY
				AddY( 	PublicOpt.toDouble( ht_ary_params[0] ),
							PublicOpt.toString  ( ht_ary_params[1] ),
							PublicOpt.toInt     ( ht_ary_params[2] )
						);
				break;
				
			case 13: // ShowMinorTicks
				// Any nonzero value turns the ticks on.
				boolean status_x = PublicOpt.toInt( ht_ary_params[0] ) != 0;
				boolean status_y = PublicOpt.toInt( ht_ary_params[1] ) != 0;
				ShowMinorTicks( status_x, status_y );
				break;
				
		}
		return null;
  }
  /**
   * Both invokeMeth overloads ignore their arguments and return null.
   */
  public HalcType invokeMeth(String functionName, HalcType htParam) throws HalcExcep { return null; }
  public HalcType invokeMeth(String functionName, HalcType[] paramArray) throws HalcExcep { return null; }
}
