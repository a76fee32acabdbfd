package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

public class Chart extends Window implements halcwrap, IASPCom {

	private boolean isBarHintsVis = false;
	private int current = -1;
	private int[] chartTypeArr = new int[0];
	private boolean isCandle = false;
	private boolean isPie = false;
	private int[] hintsArr = new int[0];
	private Vector data = new Vector();
	private	ChartFont AxisVertFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	private	ChartFont HintsFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	private	int VLabelStyle = 0;
	private	String RegisteredTo = "";
	private	int SeriesColor=0;
	private	boolean SeriesInLegend=true;
	private	String SeriesTitle="";
	private	boolean Stairs=false;
	private	double VertAxisMax=0;
	private	double VertAxisMin=0;
	private	boolean View3D=true;
	private	int Width=500;
	private FontMetrics fm;
	private boolean isAddSeries;
	private double ymax, ymin;
	private String[] chartPro;

	int ref;
	public String[] getPropNames() { return chartPro;}

	public String getRegisteredTo() {
		return RegisteredTo;	
	}
	public int getSeriesColor() {
		return SeriesColor;	
	}
	public boolean getSeriesInLegend() {
		return SeriesInLegend;	
	}
	public String getSeriesTitle() {
		return SeriesTitle;	
	}
	public boolean getStairs() {
		return Stairs;	
	}
	public String getTypeName() {
		return "IASPChart";
	}

	public int getVLabelStyle() {
		return VLabelStyle;	
	}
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
	/**
	 * Returns the widest extra horizontal space needed by any series that has type 2 with hints
	 * on: its widest label plus 20 px. Returns 0 when no series qualifies or current is -1.
	 */
	private int getXHintsMax() {
		int i, j, chartType, hint, stringWidth, maxWidth=0;
		// Sized to current+1 because series indexes run from 0 to current inclusive; chartTypeArr
		// and hintsArr must hold at least that many entries.
		int[] xHintsArr=new int[this.current+1];
		String labels[];

		fm=this.getFontMetrics(this.HintsFont.getFont());
		for(i=0; i<=this.current; i++) {
			chartType = this.chartTypeArr[i];
			hint = this.hintsArr[i];
			labels=this.getLabel(i);
			if((chartType==2) && (hint==1)) {
				maxWidth=0;
				for(j=0; j<labels.length; j++) {
					stringWidth=fm.stringWidth(labels[j]);
					if(maxWidth < stringWidth)
						maxWidth=stringWidth;
				}
				xHintsArr[i] = maxWidth + 20;
			} else {
				xHintsArr[i] = 0;
			}
		}

		maxWidth=0;
		for(i=0; i<=this.current; i++) {
			if(xHintsArr[i] > maxWidth)
			maxWidth=xHintsArr[i];
		}
		return (maxWidth);
	}
	private double[] getXValue(int i) {
		SaveData sd = (SaveData)this.data.elementAt(i);
		return (sd.getRow(0));
	}
	/**
	 * Returns the tallest extra vertical space needed for hints: font height + 25 for type 1, and
	 * font height + 5 for types 4 to 8. As a side effect it sets isBarHintsVis once a type 1
	 * series shows hints, and never clears it.
	 */
	private int getYHintsMax() {
		int i, chartType, hint, hintHeight, maxHeight=0;
		int[] yHintsArr=new int[this.current+1];

		fm=this.getFontMetrics(this.HintsFont.getFont());

		for(i=0; i<=this.current; i++) {
			chartType = this.chartTypeArr[i];
			hint = this.hintsArr[i];
			if((chartType==1) && (hint==1)) {
				hintHeight=this.fm.getHeight();
				yHintsArr[i] = 20 + hintHeight + 5;
				isBarHintsVis=true;
			} else if((chartType>3) && (chartType<9)&& (hint==1)) {
				hintHeight=this.fm.getHeight();
				yHintsArr[i] = hintHeight + 5;
			} else {
				yHintsArr[i] = 0;
			}
		}

		maxHeight=0;
		for(i=0; i<=this.current; i++) {
			if(yHintsArr[i] > maxHeight)
			maxHeight=yHintsArr[i];
		}

		return (maxHeight);
	}
	/**
	 * Width reserved for vertical-axis labels, with a floor of 2 px. Returns 0 when no series has
	 * been added, for pie charts, or when VLabelStyle is 1. Styles 0 and 2 measure labels or
	 * ymax/ymin; styles 3 and 4 measure x labels or candle open strings.
	 */
	private int getYLabelWidth() {
		int j, ymaxDotPos, yminDotPos;
		int stringWidth, maxWidth = 2, ymaxLbl_wid, yminLbl_wid;
		String ymaxStr,yminStr, ymaxLbl, yminLbl;
		String[] xLabel, monthStr;

		if(isAddSeries && !isPie) {
			if((VLabelStyle==1))
				return 0;

			fm=this.getFontMetrics(AxisVertFont.getFont());
			if((VLabelStyle==0)||(VLabelStyle==2)) {
				if(((this.chartTypeArr[0]== 2)) && (VLabelStyle==0)) {
				String label[]=this.getLabel(0);
					fm=this.getFontMetrics(this.AxisVertFont.getFont());
					for(j=0; j<label.length; j++) {
						stringWidth = fm.stringWidth(label[j]);
						if(stringWidth > maxWidth)
							maxWidth = stringWidth;
					}
				} else {
					// ymax and ymin are cut to three digits after the decimal point before
					// measuring, so 12.34567 is measured as "12.345".
					ymaxStr=new Double(ymax).toString();
					yminStr=new Double(ymin).toString();
					ymaxDotPos=ymaxStr.indexOf((int)('.'), 0);
					if((ymaxDotPos+4)<ymaxStr.length())
						ymaxLbl=ymaxStr.substring(0, ymaxDotPos+4);
					else
						ymaxLbl=ymaxStr.substring(0, ymaxStr.length());
					yminDotPos=yminStr.indexOf((int)('.'), 0);
					// This test uses +3 while the cut uses +4. A string with exactly three
					// fractional digits takes the cut branch, whose end index equals the length,
					// so the result is the same.
					if((yminDotPos+3)<yminStr.length())
						yminLbl=yminStr.substring(0, yminDotPos+4);
					else
						yminLbl=yminStr.substring(0, yminStr.length());
					ymaxLbl_wid=fm.stringWidth(ymaxLbl);
					yminLbl_wid=fm.stringWidth(yminLbl);
					if(ymaxLbl_wid > maxWidth)
						maxWidth=ymaxLbl_wid;
					if(yminLbl_wid > maxWidth)
						maxWidth=yminLbl_wid;
				}
			} else if((VLabelStyle==3) || (VLabelStyle==4)) {
				if(!isCandle) {
					xLabel=this.getLabel(0);
					for(j=0; j<xLabel.length; j++) {
						stringWidth = fm.stringWidth(xLabel[j]);
						if(stringWidth > maxWidth)
							maxWidth = stringWidth;
					}
				} else {
					// With more than one series, type 7 in series 0 measures its open strings and
					// returns at once; the other types measure series 0 labels.
					if(this.current > 0) {
							if(this.chartTypeArr[0]== 7) {
								monthStr=this.getOpenString(0);
								for(j=0; j<monthStr.length; j++) {
									stringWidth = fm.stringWidth(monthStr[j]);
									if(stringWidth > maxWidth)
										maxWidth = stringWidth;
								}
								return (maxWidth);
							}
							xLabel=this.getLabel(0);
							for(j=0; j<xLabel.length; j++) {
									stringWidth = fm.stringWidth(xLabel[j]);
									if(stringWidth > maxWidth)
										maxWidth = stringWidth;
							}
					} else if((this.current == 0) && (VLabelStyle!=4)) {
						monthStr=this.getOpenString(0);
						for(j=0; j<monthStr.length; j++) {
									stringWidth = fm.stringWidth(monthStr[j]);
									if(stringWidth > maxWidth)
										maxWidth = stringWidth;
						}
					}
				}
			}
			return (maxWidth);
		}
		else
			return 0;
	 }
	private String[] getYString(int i) {
		double[] d = this.getYValue(i);
		String[] ys = new String[d.length];
		for(int j=0; j<d.length; j++) {
			ys[j] = new Double(d[j]).toString();
		}
		return (ys);
	}
	private double[] getYValue(int i) {
		SaveData sd = (SaveData)this.data.elementAt(i);
		return (sd.getRow(1));
	}
	public boolean hasDefProp() { return false; }
	/**
	 * ref is nonzero once this wrapper holds a reference.
	 */
	public boolean hasRef() { return ref != 0; }
	/**
	 * Rotates source by angle degrees about its top-left and returns a new image; pixels that map
	 * outside the source get the fill color. Blocks until the pixels are grabbed; if interrupted,
	 * the input array may be left partly zero.
	 */
	private Image imageFilter(Image source, int angle) {
	  // get the image as an array of pixels
		Image sourceImage = source;
		int imageWidth, imageHeight, rotAngle;
		double dw, dh, dangle, angle_rad;

		imageWidth = sourceImage.getWidth(this);
		imageHeight = sourceImage.getHeight(this);
		int[] inputPixels = new int[imageWidth * imageHeight];
		ImageProducer  sourceProducer = sourceImage.getSource();
		PixelGrabber grabber = new PixelGrabber(sourceProducer, 0, 0, imageWidth,
											  imageHeight, inputPixels, 0, imageWidth);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e2) {
			System.err.println("interrupted waiting for pixels");
		}
		// Normalises the angle into 0..359, so -90 becomes 270. The quadrant branches below test
		// against this value.
		rotAngle=angle % 360;
		if(rotAngle < 0)
			rotAngle=360 + rotAngle;
		dw=(double)imageWidth;
		dh=(double)imageHeight;
		dangle=(double)rotAngle;
		angle_rad = Math.PI/180 * dangle;
		int outputWidth=0;
		int outputHeight=0;
		// Bounding box of the rotated rectangle: for a 100x50 image at 90 degrees, width = 100*0 +
		// 50*1 = 50 and height = 50*0 + 100*1 = 100. Casting to int truncates, so sizes can come
		// out one pixel short.
		if(dangle <= 90) {
			outputWidth = (int) ((dw)*Math.cos(angle_rad) + (dh)*Math.sin(angle_rad));
			outputHeight = (int) ((dh)*Math.cos(angle_rad) + (dw)*Math.sin(angle_rad));
		} else if (dangle <= 180) {
			outputWidth = (int) ((dh)*Math.cos(angle_rad - Math.PI/2) + (dw)*Math.sin(angle_rad - Math.PI/2));
			outputHeight = (int) ((dw)*Math.cos(angle_rad - Math.PI/2) + (dh)*Math.sin(angle_rad - Math.PI/2));
		} else if (dangle <= 270) {
			outputWidth = (int) ((dh)*Math.sin(angle_rad - Math.PI) + (dw)*Math.cos(angle_rad - Math.PI));
			outputHeight = (int) ((dw)*Math.sin(angle_rad - Math.PI) + (dh)*Math.cos(angle_rad - Math.PI));
		} else if (dangle <= 360) {
			outputWidth = (int) ((dh)*Math.cos(angle_rad - 3*Math.PI/2) + (dw)*Math.sin(angle_rad - 3*Math.PI/2));
			outputHeight = (int) ((dw)*Math.cos(angle_rad - 3*Math.PI/2) + (dh)*Math.sin(angle_rad - 3*Math.PI/2));
		}
		int[] outputPixels = new int[ outputWidth*outputHeight ];
		// map each destination pixel back to its source pixel; outside pixels get the fill color
		int c=0, color=0xc0c0c0;
		int outpWidth=outputWidth;
		int outpHeight=outputHeight;
		int srcx=0, srcy=0;
   		for(int y=0; y< outpHeight; y++) {
		   for(int x=0;x< outpWidth; x++) {
			 // Each quadrant first shifts the destination point so the rotated image sits at the
			 // origin, then rotates it back by angle_rad to find the source coordinate.
			 if(dangle <= 90) {
				 srcx = (int) (x*Math.cos(angle_rad) - (y-dw*Math.sin(angle_rad))*Math.sin(angle_rad));
				 srcy = (int) (x*Math.sin(angle_rad) + (y-dw*Math.sin(angle_rad))*Math.cos(angle_rad));
			 } else if(dangle <= 180) {
				 srcx = (int) ((x-dw*Math.sin(angle_rad-Math.PI/2))*Math.cos(angle_rad) - (y-dw*Math.cos(angle_rad-Math.PI/2) - dh*Math.sin(angle_rad-Math.PI/2))*Math.sin(angle_rad));
				 srcy = (int) ((x-dw*Math.sin(angle_rad-Math.PI/2))*Math.sin(angle_rad) + (y-dw*Math.cos(angle_rad-Math.PI/2) - dh*Math.sin(angle_rad-Math.PI/2))*Math.cos(angle_rad));
			 } else if(dangle <= 270){
				 srcx = (int) ((x-dw*Math.cos(angle_rad-Math.PI)- dh*Math.sin(angle_rad-Math.PI))*Math.cos(angle_rad) - (y-dh*Math.cos(angle_rad-Math.PI))*Math.sin(angle_rad));
				 srcy = (int) ((x-dw*Math.cos(angle_rad-Math.PI)- dh*Math.sin(angle_rad-Math.PI))*Math.sin(angle_rad) + (y-dh*Math.cos(angle_rad-Math.PI))*Math.cos(angle_rad));
			 } else if(dangle <= 360){
				 srcx = (int) (((x-dh*Math.cos(angle_rad-3*Math.PI/2)))*Math.cos(angle_rad) - (y)*Math.sin(angle_rad));
				 srcy = (int) (((x-dh*Math.cos(angle_rad-3*Math.PI/2)))*Math.sin(angle_rad) + (y)*Math.cos(angle_rad));
			 }
			// The bounds test allows srcx == imageWidth and srcy == imageHeight. The flat-index
			// test below catches an index past the end of the array, but srcx == imageWidth on an
			// inner row reads the first pixel of the next row.
			if((srcx < 0) || (srcy < 0) || (srcx > imageWidth) || (srcy > imageHeight))
				outputPixels[c++] = color;
			else {
				if((srcy * imageWidth + srcx) >= (imageWidth * imageHeight))
					outputPixels[c++] = color;
				else outputPixels[c++] = inputPixels[srcy * imageWidth + srcx];
			}
		}
      }
	  Image outputImage = createImage(new MemoryImageSource
										 (outputWidth,outputHeight
										 ,ColorModel.getRGBdefault()
										 ,outputPixels
										 ,0
										 ,outputWidth));

	  return outputImage;
	}
	/**
	 * Dispatch for single-argument calls; the name is matched case-insensitively. ConvertImage and
	 * LoadBackdrop return their boolean result as type 2 with d set to 1 or 0; every other name
	 * returns null, including unknown names.
	 */
	public halctype invokeM(String func,halctype ht) throws halcexcep {
		if(func.equalsIgnoreCase("AddSeries")) {
			int i = pubopt.toInt(ht);
			try {
				// Any exception from AddSeries is swallowed, so a failed add gives no sign to the
				// caller.
				this.AddSeries(i);
			} catch (Exception ex) {}
		} else if(func.equalsIgnoreCase("ChartTitleAdd")) {
			String s = pubopt.toString(ht);
			this.ChartTitleAdd(s);
		} else if(func.equalsIgnoreCase("ConvertImage")) {
			int i = pubopt.toInt(ht);
			boolean image;
			if(i == 1) {
				image = true;
			} else {
				image = false;
			}
			boolean image2 = this.ConvertImage(image);
			ht = new halctype();
			ht.type = 2;
			ht.d = (image2)? 1:0;
			return ht;
		} else if(func.equalsIgnoreCase("LoadBackdrop")) {
			String s = pubopt.toString(ht);
			boolean b = this.LoadBackdrop(s);
			ht = new halctype();
			ht.type = 2;
			ht.d = (b)? 1:0;
			return ht;
		} else if(func.equalsIgnoreCase("AddXYArray")) {
			// Expects an array of 4-element arrays in the order x, y, label, int. The array grows
			// by one entry per element.
			halctype[] ht2 = ((halcarr)ht.obj).array;
			JChartArray jcArray[] = new JChartArray[0];
			for(int i=0; i<ht2.length; i++) {
				  halctype[] jcArrays = ((halcarr)ht2[i].obj).array;
				  // grow array
				  JChartArray temp[] = new JChartArray[jcArray.length + 1];
				  System.arraycopy(jcArray,0,temp,0,jcArray.length);
				  jcArray=temp;

				  try {
					  jcArray[i]=new JChartArray(pubopt.toDouble(jcArrays[0]),
						  pubopt.toDouble(jcArrays[1]),
						  pubopt.toString(jcArrays[2]),
						  pubopt.toInt(jcArrays[3]));
				  } catch(Exception ex) {}
			}
			this.AddXYArray(jcArray);
		}
		return null;
    }
	/**
	 * Dispatch for multi-argument calls by name. The arg array must hold as many entries as the
	 * chosen method reads, or indexing fails. Always returns null.
	 */
	public halctype invokeM(String func,halctype[] arg) throws halcexcep {
		if(func.equalsIgnoreCase("AddAxisLabel")) {
			int i = pubopt.toInt(arg[0]);
			String s = pubopt.toString(arg[1]);
			this.AddAxisLabel(i, s);
		} else if(func.equalsIgnoreCase("AddCandle")) {
			String xValue = pubopt.toString(arg[0]);
			double yValue1 = pubopt.toDouble(arg[1]);
			double yValue2 = pubopt.toDouble(arg[2]);
			double yValue3 = pubopt.toDouble(arg[3]);
			double yValue4 = pubopt.toDouble(arg[4]);
			this.AddCandle(xValue, yValue1, yValue2, yValue3, yValue4);
		} else if(func.equalsIgnoreCase("AddValue")) {
			double yValue = pubopt.toDouble(arg[0]);
			String legend = pubopt.toString(arg[1]);
			int i = pubopt.toInt(arg[2]);
			this.AddValue(yValue, legend, i);
		} else if(func.equalsIgnoreCase("AddXY")) {
			double xValue = pubopt.toDouble(arg[0]);
			double yValue = pubopt.toDouble(arg[1]);
			String s = pubopt.toString(arg[2]);
			int i = pubopt.toInt(arg[3]);
			this.AddXY(xValue, yValue, s, i);
		} else if(func.equalsIgnoreCase("AddY")) {
			double yValue = pubopt.toDouble(arg[0]);
			String s = pubopt.toString(arg[1]);
			int i = pubopt.toInt(arg[2]);
			this.AddY(yValue, s, i);
		} else if(func.equalsIgnoreCase("ShowMinorTicks")) {
			// For ShowMinorTicks, any nonzero value counts as true.
			int i = pubopt.toInt(arg[0]);
			boolean b1;
			if(i == 0) {
				b1 = false;
			} else {
				b1 = true;
			}
			i = pubopt.toInt(arg[1]);
			boolean b2;
			if(i == 0) {
				b2 = false;
			} else {
				b2 = true;
			}
			this.ShowMinorTicks(b1, b2);
		}
		return null;
    }
}
