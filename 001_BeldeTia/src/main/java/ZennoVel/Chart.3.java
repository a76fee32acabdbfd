package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.FilteredImageSource;

public class Chart extends Window implements halcwrap, IASPCom {


	/**
	 * Math.pow(10,324.0) overflows a double to Infinity, so this starts as negative infinity and
	 * any real data maximum will be larger.
	 */
	private double yaxisMax=(-4.9)*Math.pow(10,324.0);
	/**
	 * This starts near the largest finite double, so any ordinary data minimum will be smaller.
	 */
	private double yaxisMin=1.79*Math.pow(10,308.0);
	private Color labelColor=Color.black;
	private boolean isYIncrement=false;


	private ChartFont AxisLabelFontLeft=new ChartFont("TimesRoman",Font.PLAIN,11);
	private ChartFont AxisVertFont=new ChartFont("TimesRoman",Font.PLAIN,11);

	private double HorizAxisMin=0.0;

	private double LeftAxisIncrement=1.0;


	private double ymax,ymin;
	private double VertAxisMax=0,VertAxisMin=0;
	private boolean isVMax=false;
	private boolean isVMin=false;
	private boolean isBar=false;
	private double YIncrement;

	private FontMetrics fm;

	// Picks the vertical axis step from the value span, its count of integer digits and the axis font size
	private double calcYIncrement(double span,int num)
	{
		double inc=-1;
		if(num==1||num==2)
		{
			if(span>=0.0 && span<=15.0)
			{
				if(AxisVertFont.getSize()<=12)
				{
					if(isYIncrement)
						inc=LeftAxisIncrement;
					else
						inc=1.0;
				}
				else if(AxisVertFont.getSize()>=13 && AxisVertFont.getSize()<23)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<1.8)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=2.0;
				}
				else if(AxisVertFont.getSize()>=23 && AxisVertFont.getSize()<63)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=5.0;
				}
				else if(AxisVertFont.getSize()>=63)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=10.0;
						else if(LeftAxisIncrement>=5.0 && LeftAxisIncrement<6.0)
						{
							inc=2.0*LeftAxisIncrement;
						}
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
			}
			else if(span>15.0 &&span<35.0)
			{
				if(AxisVertFont.getSize()<=11)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<2.0)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=2.0;
				}
				else if(AxisVertFont.getSize()>11 && AxisVertFont.getSize()<27)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<=4.5)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=5.0;
				}
				else if(AxisVertFont.getSize()>=27 && AxisVertFont.getSize()<=63)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<10.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
				else if(AxisVertFont.getSize()>=63)
					inc=35.0;
			}
			else if(span>=35.0 && span<=80.0)
			{
				if(AxisVertFont.getSize()<15)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<4.9)
							inc=5.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=5.0;
				}
				else if(AxisVertFont.getSize()>=15 && AxisVertFont.getSize()<26)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=10.0;
						else if(LeftAxisIncrement<10.0 && LeftAxisIncrement>=5.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
				else if(AxisVertFont.getSize()>=26 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<=10.0)
							inc=50.0;
						else if(LeftAxisIncrement>10.0 && LeftAxisIncrement<=20.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<30.0)
							inc=50.0;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
			}
			else if (span>80.0&&span<100.0)
			{
				if(AxisVertFont.getSize()<20)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0)
							inc=10.0;
						else if(LeftAxisIncrement>=5.0 && LeftAxisIncrement<10.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0;
				}
				else if(AxisVertFont.getSize()>=20 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0)
							inc=50.0;
						else if(LeftAxisIncrement>=15.0 && LeftAxisIncrement<20.0)
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0 && LeftAxisIncrement<30.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<10.0)
							inc=50.0;
						else if(LeftAxisIncrement>10.0&&LeftAxisIncrement<20.0)
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0&&LeftAxisIncrement<40.0)
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0;
				}
			}
		}
		else if(num>=3)
		{
			// For three or more digits, every threshold and step is scaled by 10^(num-3). For
			// example, with num=3, span=150 and a font below 12 with no user increment, the span
			// falls in the 100..180 band and the step is 10.
			if(span>=Math.pow(10,num-1) && span<1.8*Math.pow(10,num-1))
			{
				if(AxisVertFont.getSize()<12)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<5.0*Math.pow(10,num-3))
							inc=10.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=5.0*Math.pow(10,num-3) &&LeftAxisIncrement<10.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=10.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=12 && AxisVertFont.getSize()<23)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<Math.pow(10,num-2))
							inc=50.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement<15.0*Math.pow(10,num-3) &&LeftAxisIncrement>10.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3) &&LeftAxisIncrement<30.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=23 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=50.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=15.0*Math.pow(10,num-3) &&LeftAxisIncrement<20.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3) && LeftAxisIncrement<40.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<20.0*Math.pow(10,num-3))
							inc=100.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3)&&LeftAxisIncrement<40.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=40.0*Math.pow(10,num-3)&&LeftAxisIncrement<70.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=100.0*Math.pow(10,num-3);
				}
			}
			else if(span>=1.8*Math.pow(10,num-1) && span<8.0*Math.pow(10,num-1))
			{
				if(AxisVertFont.getSize()<=12)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=50.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=15.0*Math.pow(10,num-3) &&LeftAxisIncrement<25.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=25.0*Math.pow(10,num-3) && LeftAxisIncrement<50.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=50.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=12 && AxisVertFont.getSize()<23)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=100.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement<20.0*Math.pow(10,num-3) &&LeftAxisIncrement>=15.0*Math.pow(10,num-3))
							inc=8.0*LeftAxisIncrement;
						else if(LeftAxisIncrement<50.0*Math.pow(10,num-3) &&LeftAxisIncrement>=20.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=50.0*Math.pow(10,num-3) &&LeftAxisIncrement<100.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=100.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=23 && AxisVertFont.getSize()<45)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<100.0*Math.pow(10,num-3))
							inc=200.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=100.0*Math.pow(10,num-3)&&LeftAxisIncrement<200.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=200.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=45)
				{
					// In this font band, a user increment below 500*10^(num-3) leaves inc at -1.
					if(isYIncrement)
					{
						if(LeftAxisIncrement>=500.0*Math.pow(10,num-3))
							inc=LeftAxisIncrement;
					}
					else
						inc=500.0*Math.pow(10,num-3);
				}
			}
			else if(span>=8.0*Math.pow(10,num-1) && span<Math.pow(10,num))
			{
				if(AxisVertFont.getSize()<20)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<15.0*Math.pow(10,num-3))
							inc=100.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=15.0*Math.pow(10,num-3) &&LeftAxisIncrement<25.0*Math.pow(10,num-3))
							inc=8.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=25.0*Math.pow(10,num-3) && LeftAxisIncrement<50.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=50.0*Math.pow(10,num-3)&&LeftAxisIncrement<100.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=100.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=20 && AxisVertFont.getSize()<= 35)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<20.0*Math.pow(10,num-3))
							inc=200.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=20.0*Math.pow(10,num-3) &&LeftAxisIncrement<40.0*Math.pow(10,num-3))
							inc=8.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=40.0*Math.pow(10,num-3) && LeftAxisIncrement<80.0*Math.pow(10,num-3))
							inc=4.0*LeftAxisIncrement;
						else if(LeftAxisIncrement>=80.0*Math.pow(10,num-3) && LeftAxisIncrement<160.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=200.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=35 && AxisVertFont.getSize()<50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<150.0*Math.pow(10,num-3))
							inc=500.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=150.0*Math.pow(10,num-3)&&LeftAxisIncrement<230.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=500.0*Math.pow(10,num-3);
				}
				else if(AxisVertFont.getSize()>=50)
				{
					if(isYIncrement)
					{
						if(LeftAxisIncrement<230.0*Math.pow(10,num-3))
							inc=500.0*Math.pow(10,num-3);
						else if(LeftAxisIncrement>=230.0*Math.pow(10,num-3)&&LeftAxisIncrement<400.0*Math.pow(10,num-3))
							inc=2.0*LeftAxisIncrement;
						else
							inc=LeftAxisIncrement;
					}
					else
						inc=500.0*Math.pow(10,num-3);
				}
			}
		}
		return inc;
	}

	/**
	 * Sets ymin/ymax and the step (YIncrement) from the optional user limits
	 * VertAxisMax/VertAxisMin. When neither limit is given, it uses yaxisMax/yaxisMin.
	 */
	private void calcYMaxMin()
	{
		double span;
		// If only a negative maximum is given, the axis spans exactly one step below it.
		if(isVMax && !isVMin && VertAxisMax<0.0)
		{
			if(isYIncrement&&LeftAxisIncrement>0.0)
			{
				YIncrement=LeftAxisIncrement;
			}
			else
				YIncrement=1.0;
			// Java's % keeps the dividend's sign, so this rounds toward zero. For example, with
			// VertAxisMax=-7.5 and a step of 2, -7.5%2 is -1.5, so ymax becomes -6 and ymin
			// becomes -8.
			ymax=VertAxisMax-(VertAxisMax%YIncrement);
			ymin=ymax-YIncrement;
			this.yaxisMax=VertAxisMax;
			this.yaxisMin=VertAxisMax-YIncrement;
		}
		else if(isVMax && !isVMin && VertAxisMax>=0.0)
		{
			ymin=0.0;
			// If only a non-negative maximum is given, the axis starts at zero.
			span=VertAxisMax;
			// This counts the integer digits of the span from its decimal text. For example, 42.0
			// gives "42.0", which is cut to "42", so num is 2. A negative span keeps its '-' sign
			// in the count.
			String sRound=new Double(span).toString();
			String s=new String();
			int pos=sRound.indexOf('.',0);
			if(pos!=-1)
				s=sRound.substring(0,pos);
			YIncrement=calcYIncrement(span,s.length());
			ymax=VertAxisMax;
			yaxisMax=VertAxisMax;
			yaxisMin=0.0;
		}
		else if(isVMax && isVMin && VertAxisMax<VertAxisMin)
		{
			if(isYIncrement&&LeftAxisIncrement>0.0)
			{
				YIncrement=LeftAxisIncrement;
			}
			else
				YIncrement=1.0;
			ymin=VertAxisMin-(VertAxisMin%YIncrement);
			ymax=ymin+YIncrement;
			yaxisMax=VertAxisMin+YIncrement;
			yaxisMin=VertAxisMin;
		}
		else if(isVMin && !isVMax)
		{
			// If only a minimum is given and the horizontal minimum is not negative, the axis
			// spans one step up from the minimum. Otherwise it runs from the minimum up to zero.
			if(HorizAxisMin>=0.0)
			{
				if(isYIncrement)
				{
					// On this path, LeftAxisIncrement is used whenever isYIncrement is set, even
					// if it is zero or negative.
					YIncrement=LeftAxisIncrement;
				}
				else
					YIncrement=1.0;
				ymin=VertAxisMin-(VertAxisMin%YIncrement);
				ymax=ymin+YIncrement;
				yaxisMax=VertAxisMin+YIncrement;
				yaxisMin=VertAxisMin;
			}
			else
			{
				ymax=0.0;
				span=ymax-VertAxisMin;
				String sRound=new Double(span).toString();
				String s=new String();
				int pos=sRound.indexOf('.',0);
				if(pos!=-1)
					s=sRound.substring(0,pos);
				YIncrement=calcYIncrement(span,s.length());
				ymin=VertAxisMin-(VertAxisMin%YIncrement);
				yaxisMin=VertAxisMin;
				yaxisMax=0.0;
			}
		}
		else if(isVMax && isVMin && VertAxisMax>=VertAxisMin)
		{
			span=VertAxisMax-VertAxisMin;
			String sRound=new Double(span).toString();
			String s=new String();
			int pos=sRound.indexOf('.',0);
			if(pos!=-1)
				s=sRound.substring(0,pos);
			YIncrement=calcYIncrement(span,s.length());
			ymin=VertAxisMin-(VertAxisMin%YIncrement);
			ymax=VertAxisMax;
			yaxisMax=VertAxisMax;
			yaxisMin=VertAxisMin;
		}
		else if(!isVMax && !isVMin)
		{
			// When the chart is a bar chart and all data is positive, the axis is pulled down to
			// start at zero.
			if(yaxisMax>0.0 && yaxisMin>0.0 && isBar)
				yaxisMin=0.0;
			// When all data is negative, the axis is pulled up to end at zero.
			if(yaxisMax<0.0 && yaxisMin<0.0)
				yaxisMax=0.0;
			span=yaxisMax-yaxisMin;
			String sRound=new Double(span).toString();
			String s=new String();
			int pos=sRound.indexOf('.',0);
			if(pos!=-1)
				s=sRound.substring(0,pos);
			YIncrement=calcYIncrement(span,s.length());
			// Both ends are rounded toward zero to a multiple of the step.
			ymin=yaxisMin-(yaxisMin%YIncrement);
			ymax=yaxisMax-(yaxisMax%YIncrement);
		}
	}

	/**
	 * Draws the text with the left axis label font, turns it 90 degrees, and recolours it with
	 * labelColor. It returns null when the buffer gives no Graphics.
	 */
	private Image createTextImage(String content, int width, int height)
	{
		Image lab5;
		// Component.createImage(width,height) returns null until the window is displayable, so the
		// window is shown briefly to create its peer and then hidden again.
		show();
		lab5=createImage(width,height);
		setVisible(false);
		Graphics gr=lab5.getGraphics();
		if(gr!=null)
		{
			gr.setFont(this.AxisLabelFontLeft.getFont());
			// The metrics are stored in fm, so they change every time a label image is built.
			fm = getFontMetrics(this.AxisLabelFontLeft.getFont());
			gr.setColor(labelColor);
			gr.drawString(content,0,fm.getAscent());

			boolean isFontUnderLine=this.AxisLabelFontLeft.getUnderline();
			if(isFontUnderLine)
				gr.drawLine(0,fm.getAscent(),width-4,fm.getAscent());
			boolean isFontStrikethrough=this.AxisLabelFontLeft.getStrikethrough();
			if(isFontStrikethrough)
				gr.drawLine(0,fm.getHeight()/2,width-4,fm.getHeight()/2);
			Image rotatedImage=this.imageFilter(lab5,90);
			Image colorlab=this.createImage(new FilteredImageSource(rotatedImage.getSource(),
					new BrightFilter(labelColor)));
			// Only the unrotated buffer is released here. The returned image is built from the
			// rotated source.
			lab5.flush();
			return colorlab;
		}
		return null;
	}

	public void destroy()
	{
		if(getParent()!=null)
		{
			Object parent = null;
		}
	}
}
