/*
 * Draws bar, candlestick and pie charts onto an AWT Graphics from series kept in the data vector,
 * using pixel layout fields (zeroX, zeroY, averXNum, averYNum, baseX, baseW, topY, axisWidth) that
 * must already hold the current layout. drawBarLayout picks one of three bar arrangements from
 * BarLayout, walks the series list that starts at first[1], and sends each rectangle to drawBar
 * and each label to the hint painters. drawChartPie turns values into degree spans and hands each
 * slice to drawChartArc, which fills it column by column along an ellipse. currentPos must name
 * the series being drawn before drawChartLine runs, because that method reads its labels and hint
 * flag.
 */
package BeldeTia;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.util.Vector;
import runtime.halccom.HalcWrap;

public class Chart extends Window implements HalcWrap,IASPCom
{

	/**
	 * Set for each bar as it is drawn: true when the value is negative and the bar hangs below
	 * zeroY.
	 */
	private boolean isDown=false;
	private Color gridColor=Color.black;
	private Color horizColor=Color.black;
	/**
	 * Heads of linked series lists; only first[1] is walked here.
	 */
	private NextType[] first=new NextType[9];
	/**
	 * Indexed by a series' position in data; a value of 1 turns on value hints for that series. It
	 * starts with length zero, so it must cover every series before any drawing runs.
	 */
	private int[] hintsArr=new int[0];
	private boolean xIsShowing=true;
	
	private Vector data=new Vector();
	private boolean AxisGridLines=true;

	private ChartFont AxisHorizFont=new ChartFont("TimesRoman",Font.PLAIN,11);
	private ChartFont HintsFont   =new ChartFont("TimesRoman",Font.PLAIN,11);
	/**
	 * Selects the switch case in drawBarLayout: 0 one bar per point, 1 series side by side, 2
	 * series stacked.
	 */
	private int BarLayout=1;
	private int BarStyle=0;
	private boolean View3D=true;
	
	private FontMetrics fm;
	private int axisWidth;
	private int topX;
	private int topY;
	private int baseX;
	private int baseY;
	private int baseW;
	private int baseH;
	private double xmin;
	/**
	 * Step between x-axis labels in drawCandleHLabel, where it is truncated to an int of at least
	 * 1.
	 */
	private double XIncrement;
	/**
	 * Pixels per data unit on x; averYNum is the same for y.
	 */
	private double averXNum;
	private double averYNum;
	private int currentPos; //Vector.elementAt
	/**
	 * Pixel position of the value zero; bars grow from zeroY and are placed relative to zeroX.
	 */
	private int zeroX;
	private int zeroY;
	private int barWidth0;

	private void drawBarLayout(Graphics gc,int pos){
		int barWidth=getBarWidth();
		int num,z0,z1,h,j;
		double[] xValue;
		double[] yValue;
		Color[] myColor;
		String[] label;
		switch(BarLayout){
		case 0:
			xValue=getXValue(pos);
			yValue=getYValue(pos);
			label=getLabel(pos);
			myColor=getEachColor(pos);
			for(j=0;j<xValue.length;j++){
				// Centres the bar on its x value. Example: zeroX=40, x=2, averXNum=30,
				// barWidth0=10 gives 40+60-5=95.
				z0=zeroX+(int)(xValue[j]*averXNum)-(int)(barWidth0*0.5);
				z1=zeroY;
				h=(int)(Math.abs(yValue[j])*averYNum);
				// z1 is the lower screen edge: zeroY for positive values and zeroY+h for negative
				// ones, so z1-h is the upper edge in both cases, which the hint positions use.
				if(yValue[j]>=0) {z1=zeroY; isDown=false;}
				else{z1=zeroY+h; isDown=true;}
				num=barWidth0;
				drawBar(gc,z0,z1,num,h,myColor[j]);
				
				if(hintsArr[currentPos]==1){
					// For styles 0, 2 and 6 in 3D, labels on positive bars move 3 pixels right and
					// up.
					if(View3D&&(BarStyle==0||BarStyle==2||BarStyle==6)){
						if(yValue[j]>=0){drawBarHints(gc,z0+(int)(num*0.5+3),z1-h-3,label[j]);}
						else{drawItBarHints(gc,z0+(int)(num*0.5),z1-3,label[j]);}
					}else{
						if(yValue[j]>=0){drawBarHints(gc,z0+(int)(num*0.5),z1-h,label[j]);}
						else{drawItBarHints(gc,z0+(int)(num*0.5),z1,label[j]);}
					}
				}
			}
			break;
		case 1:
			num=0;
			// Counts every series, including empty ones, so barWidth is split into equal slots.
			for(NextType tmp=first[1];tmp!=null;tmp=tmp.next){num++;}
			int barW=barWidth/num;
			int count=0;
			for(NextType t=first[1];t!=null;t=t.next){
				count++;
				pos=t.datapos;
				currentPos=t.datapos;
				SaveData dt=(SaveData)data.elementAt(currentPos);
				// An empty series is skipped, but count has already advanced, so its slot stays
				// blank.
				if(dt.num==0){continue;}

				xValue=getXValue(pos);
				yValue=getYValue(pos);
				myColor=getEachColor(pos);
				label=getLabel(pos);
				for(j=0;j<xValue.length;j++){
					// Moves each series into its own slot. With num=3 and barW=10, count 1, 2 and
					// 3 give offsets 15, 5 and -5, so the three bars sit side by side around the x
					// position.
					z0=zeroX+(int)(xValue[j]*averXNum)-(int)((num*0.5-count+1)*barW);
					z1=zeroY;
					h=(int)(Math.abs(yValue[j])*averYNum);
					if(yValue[j]>=0){z1=zeroY; isDown=false;}
					else{z1=zeroY+h;isDown=true;}
					drawBar(gc,z0,z1,barW,h,myColor[j]);
					
					if(hintsArr[currentPos]==1){
						if(View3D&&(BarStyle==0||BarStyle==2||BarStyle==6)){
							if(yValue[j]>=0){drawBarHints(gc,z0+(int)(barW*0.5+3),z1-h-3,label[j]);}
							else{drawItBarHints(gc,z0+(int)(barW*0.5),z1-3,label[j]);}
						}else{
							if(yValue[j]>=0){drawBarHints(gc,z0+(int)(barW*0.5),z1-h,label[j]);}
							else{drawItBarHints(gc,z0+(int)(barW*0.5),z1,label[j]);}
						}
					}
				}
			}
			break;
		case 2:
			num=0;
			for(NextType t=first[1];t!=null;t=t.next){num++;}
			int[] eachBarNum=getEachBarNum();
			int preBarNum=barWidth;
			int totalNum=eachBarNum[0];
			Vector all=new Vector();
			Vector pre=new Vector();
			int n=-1;
			// Stacking: all collects the top edge (z1-h) of each point in the current series, and
			// the loop update copies it into pre so the next series' positive bars start there. A
			// skipped empty series leaves all empty, so the next series starts again from zeroY.
			int[] eachBarWidth=getEachBarWidth();
			// first pass: parts below zero
			for(NextType t=first[1];t!=null;pre=all,t=t.next,preBarNum=eachBarNum[n]){
				pos=t.datapos;
				currentPos=t.datapos;
				xValue=getXValue(pos);
				yValue=getYValue(pos);
				myColor=getEachColor(pos);
				n++;
				barW=eachBarWidth[n];
				all=new Vector();
				SaveData dt=(SaveData)data.elementAt(currentPos);
				if(dt.num==0){continue;}
				for(int k=0;k<xValue.length;k++){
					z0=zeroX+(int)(xValue[k]*averXNum)-(int)(barW/2);
					z1=zeroY;
					h=(int)(Math.abs(yValue[k])*averYNum);
					if(n==0){
						if(yValue[k]>=0){z1=zeroY; isDown=false;}
						else{z1=zeroY+h;isDown=true;}
					}else if(n>0){
						if(yValue[k]>=0){
							if(k>=pre.size()){z1=zeroY;}
							else{z1=((Integer)pre.elementAt(k)).intValue();}
							isDown=false;
						}else{z1=zeroY+h;isDown=true;}
					}
					all.addElement(new Integer(z1-h));
					if(yValue[k]<0){drawBar(gc,z0,z1,barW,h,myColor[k]);}
				}
			}
			// Resets the stacking state so the second pass rebuilds the same edges. This pass
			// paints the positive parts and all hints after every negative part is already drawn.
			all=new Vector();
			pre=new Vector();
			totalNum=eachBarNum[0];
			n=-1;
			preBarNum=barWidth;
			// second pass: parts above zero, then the hints
			for(NextType t=first[1];t!=null;pre=all,t=t.next,preBarNum=eachBarNum[n]){
				pos=t.datapos;
				currentPos=t.datapos;
				xValue=getXValue(pos);
				yValue=getYValue(pos);
				myColor=getEachColor(pos);
				label=getLabel(pos);
				n++;
				barW=eachBarWidth[n];
				all=new Vector();
				SaveData dt=(SaveData)data.elementAt(currentPos);
				if(dt.num==0){continue;}
				for(int k=0;k<xValue.length;k++){
					z0=zeroX+(int)(xValue[k]*averXNum)-(int)(barW/2);
					z1=zeroY;
					h=(int)(Math.abs(yValue[k])*averYNum);
					if(n==0){
						if(yValue[k]>=0){z1=zeroY; isDown=false;}
						else{z1=zeroY+h;isDown=true;}
					}else if(n>0){
						if(yValue[k]>=0){
							if(k>=pre.size()){z1=zeroY;}
							else{z1=((Integer)pre.elementAt(k)).intValue();}
							isDown=false;
						}else{z1=zeroY+h;isDown=true;}
					}
					all.addElement(new Integer(z1-h));
					if(yValue[k]>=0){drawBar(gc,z0,z1,barW,h,myColor[k]);}
					
					if(hintsArr[currentPos]==1){
						if(View3D&&(BarStyle==0||BarStyle==2||BarStyle==6)){
							if(yValue[k]>=0){drawBarHints(gc,z0+(int)(barW*0.5+3),z1-h-3,label[k]);}
							else{drawItBarHints(gc,z0+(int)(barW*0.5),z1-3,label[k]);}
						}else{
							if(yValue[k]>=0){drawBarHints(gc,z0+(int)(barW*0.5),z1-h,label[k]);}
							else{drawItBarHints(gc,z0+(int)(barW*0.5),z1,label[k]);}
						}
					}
				}
			}
		}
	}
	//------------------------------------------------------------------------------
	private void drawCandle(Graphics gc,int x,int y1,int y2,int y3,int y4){
		// Draws the line from y2 to y3 at x first, then a 4-pixel-wide body between y1 and y4 over
		// it. The body is red when y1<=y4, with a height of at least 1 when they are equal, and
		// white otherwise.
		gc.setColor(Color.black);
		gc.drawLine(x,y2,x,y3);
		if(y1<=y4){
			int x1,y11,w,h;
			x1=x-2;y11=y1;w=4;h=1;if(y1<y4){h=Math.abs(y4-y1);}
			gc.setColor(Color.red);
			gc.fillRect(x1,y11,w,h);
			gc.setColor(Color.black);
			gc.drawRect(x1,y11,w,h);
		}else{
			int x1,y11,w,h;

			x1=x-2;y11=y4;w=4;h=Math.abs(y1-y4);
			gc.setColor(Color.white);gc.fillRect(x1,y11,w,h);gc.setColor(Color.black);gc.drawRect(x1,y11,w,h);
		}
	}
	//-------------------------------------------------------------------------------
	private void drawCandleHLabel(Graphics gc){
		int pre=-1;
		int preLevel=-1;
		// Local zeroX hides the field and holds the offset from toVZeroW. Labels come from series
		// 0.
		int zeroX=toVZeroW();
		int temp=baseX+zeroX;
		String[] s=getLabel(0);
		// Example: XIncrement 2.7 gives skip 2, so labels 0, 2, 4 and so on are drawn until the
		// pixel offset passes baseW or the labels run out.
		int skip=(int)XIncrement;
		if(skip<1){skip=1;}
		for(int k=0;k*skip*averXNum<baseW;k++){
			if(k*skip>=s.length){break;}
			String label=s[k*skip];
			int px=temp+(int)(k*skip*averXNum);
			int py=baseY;
			// pre holds the previous label's right edge plus 3 pixels; a label starting at or
			// before it is skipped to avoid overlap.
			if(pre>=px){continue;}
			gc.setColor(Color.black);
			gc.drawLine(px,py,px,py+3);
			fm=Chart.this.getFontMetrics(AxisHorizFont.getFont());
			int l=fm.stringWidth(label);
			int h=fm.getHeight();
			gc.setColor(horizColor);
			gc.drawString(label,px-(int)(l*0.5),py+h+3);
			pre=px+(int)(l*0.5+3);

			if(xIsShowing&&(k+1)*XIncrement*averXNum+averXNum<baseW){
				// Three minor ticks split the gap since the last drawn label into quarters,
				// rounded to whole pixels.
				int n=(int)((k-preLevel)*XIncrement*averXNum/4+0.5);
				for(int kk=1;kk<4;kk++){
					int x=px+n*kk;
					int y=py;
					if(x>baseX+baseW){break;}
					gc.drawLine(x,y,x,y+2);
				}
			}
			if(AxisHorizFont.getUnderline()){
				gc.setColor(horizColor);
				gc.drawLine(px-(int)(l*0.5),py+h+3,px+(int)(l*0.5),py+h+3);
			}
			if(AxisHorizFont.getStrikethrough()){
				gc.setColor(horizColor);
				gc.drawLine(px-(int)(l*0.5),py+h+3-h/4,px+l/2,py+h+3-h/4);
			}
			//---------------------
			int x1=px+axisWidth;
			int y1=py-axisWidth;
			if(AxisGridLines){
				gc.setColor(gridColor);gc.drawLine(px,py,x1,y1);
				while(y1>topY-axisWidth+3){
					gc.drawLine(x1,y1,x1,y1-3);
					y1-=6;
				}
				gc.drawLine(x1,topY-axisWidth,x1,topY-axisWidth+3);
			}
			preLevel=k;
		}
	}
	//-----------------------------------------------------------------
	private void drawCandleHLabel2(Graphics gc,String[] label){
		int pre=-1;
		int preLevel=-1;
		int zeroX=toVZeroW();
		SaveData dt=(SaveData)data.elementAt(0);
		// One label per point of series 0, centred on (k-xmin)*averXNum. px is the label's left
		// edge, so ticks and grid lines use px+l/2.
		for(int k=0;k<dt.num;k++){
			Double x=new Double(k);
			fm=Chart.this.getFontMetrics(AxisHorizFont.getFont());
			int l=fm.stringWidth(label[k]);
			int h=fm.getHeight();
			int px=baseX+zeroX+(int)((x-xmin)*averXNum)-(int)(l/2);
			int py=baseY+h+5;
			// Skips a label that starts within 3 pixels of the previous label's right edge.
			if(pre>=px-3){continue;}else{pre=px+l;}
			gc.setColor(Color.black);
			gc.drawLine(px+(int)(l/2),baseY,px+(int)(l/2),baseY+3);
			gc.setColor(horizColor);
			gc.drawString(label[k],px,py);
			if(xIsShowing&&k<dt.num-1){
				int n=(int)((k-preLevel)*averXNum/4+0.5);
				for(int kk=1;kk<4;kk++){
					int xx=px+(int)(l/2)+n*kk;
					int y=baseY;
					gc.setColor(Color.black);
					gc.drawLine(xx,y,xx,y+2);
				}
			}
			if(AxisHorizFont.getUnderline()){
				gc.drawLine(px,py+1,px+l,py+1);
			}
			if(AxisHorizFont.getStrikethrough()){
				gc.drawLine(px,py-h/4-1,px+l,py-h/4-1);
			}
			//---------------------
			int x1=px+axisWidth+(int)(l/2);
			int y1=baseY-axisWidth;
			if(AxisGridLines){
				gc.setColor(gridColor);gc.drawLine(px+(int)(l/2),baseY,x1,y1);
				while(y1>topY-axisWidth+3){
					gc.drawLine(x1,y1,x1,y1-3);
					y1-=6;
				}
				gc.drawLine(x1,topY-axisWidth,x1,topY-axisWidth+3);
			}
			preLevel=k;
		}
	}
	//--------------------------------------------------------------------------
	private void drawChartArc(Graphics gc,int st,int end,int a,int b,int ox,int oy,Color color,boolean top){
		int x1,x2,y1,y2;
		for(x1=st;x1<=end;x1++){
			y1=0;
			// Height of the ellipse with semi-axes a and b at column x1, that is b*sqrt(1-x1²/a²).
			// Example: a=100, b=50, x1=60 gives sqrt(16000000/10000)=40. Past |x|=a the argument
			// is negative, Math.sqrt returns NaN and the cast gives 0.
			if(top){y1=(int)Math.sqrt((Math.pow(a*b,2)-Math.pow(b*x1,2))/Math.pow(a,2));}
			else{y1=-1*(int)Math.sqrt((Math.pow(a*b,2)-Math.pow(b*x1,2))/Math.pow(a,2));}
			int x=ox+x1;
			int y=oy-y1;
			x2=x1+1;
			y2=0;
			if(top){y2=(int)Math.sqrt((Math.pow(a*b,2)-Math.pow(b*x2,2))/Math.pow(a,2));}
			else{y2=-1*(int)Math.sqrt((Math.pow(a*b,2)-Math.pow(b*x2,2))/Math.pow(a,2));}
			int x_next=ox+x2;
			int y_next=oy-y2;
			int[] x3,y3;

			// side wall of the 3D pie below the centre line
			if(View3D&&(y>=oy||y_next>=oy)){
				x3=new int[]{x,x_next,x_next,x,x};
				y3=new int[]{y,y_next,y_next+30,y+30,y};
				gc.setColor(color);
				gc.fillPolygon(x3,y3,x3.length);
				gc.setColor(Color.black);
				gc.drawLine(x,y+30,x_next,y_next+30);
				gc.drawLine(x,y+31,x_next,y_next+31);
				if(x1==st||x1==end){
					gc.setColor(Color.black);
					gc.drawLine(x,y,x,y+30);
					gc.drawLine(x_next,y_next,x_next,y_next+30);
				}
			}
			gc.setColor(color);
			// Each column adds a thin triangle from the centre, so the run from st to end fills
			// the wedge.
			x3=new int[]{ox,x,x_next,ox};
			y3=new int[]{oy,y,y_next,oy};

			gc.fillPolygon(x3,y3,x3.length);

			// The last column draws the wedge's radial edge in black, thickened by one pixel.
			if(x1==end){
				gc.setColor(Color.black);
				gc.drawLine(ox,oy,x,y);
				int[] r_x=new int[]{ox,x-1,x+1,ox};
				int[] r_y=new int[]{oy,y-1,y+1,oy};
				gc.fillPolygon(r_x,r_y,r_x.length);
			}
		}
	}
	//--------------------------------------------------------------------------
	private void drawChartLine(Graphics gc,int[] x,int[] y,Color[] myColor){
		// In 3D each segment becomes a parallelogram shifted 5 pixels right and up. Each segment
		// takes the colour of its end point.
		if(View3D){
			for(int i=0;i<x.length-1;i++){
				int[] x1=new int[]{x[i],x[i]+5,x[i+1]+5,x[i+1],x[i]};
				int[] y1=new int[]{y[i],y[i]-5,y[i+1]-5,y[i+1],y[i]};
				gc.setColor(myColor[i+1]);
				gc.fillPolygon(x1,y1,x1.length);
				gc.setColor(Color.black);
				gc.drawPolygon(x1,y1,x1.length);
			}
		}else{
			for(int j=0;j<x.length-1;j++){
				gc.setColor(myColor[j+1]);
				gc.drawLine(x[j],y[j],x[j+1],y[j+1]);
			}
		}
		
		String[] label=getLabel(currentPos);
		if(hintsArr[currentPos]==1){
			for(int k=0;k<y.length;k++){
				drawItHints(gc,x[k],y[k],label[k]);
			}
		}
	}
	//-----------------------------------------------------------------
	private void drawChartPie(Graphics gc,double[] y,Color[] colors,String[] label){
		fm=Chart.this.getFontMetrics(HintsFont.getFont());
		int w=0;
		for(int k=0;k<label.length;k++){
			int w2=fm.stringWidth(label[k]);
			if(w<w2){w=w2;}
		}
		int[] v=new int[y.length];
		int alpha=0;
		int x,y1,a,b;
		double SumY=0;
		// The full values are summed, as the slice angles below use the full values too.
		for(int i=0;i<y.length;i++){SumY+=y[i];}
		// Margins leave room for labels: w on the sides and one text line plus 10 above and below.
		// Both are zero when hints are off for currentPos.
		int r=fm.getHeight()+10;
		if(hintsArr[currentPos]==0){w=0;r=0;}
		a=topX+w+10;
		y1=topY+r+10;
		b=baseW-2*(w+5);
		int c=baseH-2*(r+5);
		// 35 pixels are taken off the height to fit the 30-pixel side wall drawn by drawChartArc.
		if(View3D){c=c-35;}
		int pieX=a;
		int pieW=b;
		int ox=a+(int)(b*0.5);
		int oy=y1+(int)(c*0.5);
		a=(int)(b*0.5);
		b=(int)(c*0.5);
		// Angles map linearly onto x at a/90 pixels per degree: 0° is x=a, 90° is 0 and 180° is -a
		// on the upper half. The lower half runs back from -a to a for 180° to 360°.
		double k=a/90.0;
		for(int i=0;i<y.length;i++){
			x=0;
			// Degrees are rounded per slice, and the last slice is forced to end at 360 so
			// rounding leaves no gap. Example: three equal values give 120° each.
			v[i]=(int)(y[i]*360.0/SumY+0.5);
			int alpha2=alpha+v[i];
			if(i==y.length-1){alpha2=360;}
			int alpha0=(int)(alpha+v[i]*0.5);

			if(alpha<=180&&alpha2<=180){
				int st=a-(int)(k*alpha2);
				int x2=a-(int)(k*alpha);
				x=(int)((st+x2)*0.5);
				drawChartArc(gc,st,x2,a,b,ox,oy,colors[i],true);
			}else if(alpha<=180&&alpha2<=360&&alpha2>180){
				int st=-1*a;
				int end=a-(int)(k*alpha);
				drawChartArc(gc,st,end,a,b,ox,oy,colors[i],true);

				st=-1*a;
				int x2=a-(int)(k*(360-alpha2));
				x=(int)((st+(int)((end+x2)*0.5))*0.5);
				drawChartArc(gc,st,x2,a,b,ox,oy,colors[i],false);
			}else if(alpha>180&&alpha2<=360&&alpha2>180){
				int st=a-(int)(k*(360-alpha));
				int end=a-(int)(k*(360-alpha2));
				x=(int)((st+end)*0.5);
				drawChartArc(gc,st,end,a,b,ox,oy,colors[i],false);
			}
			alpha=alpha2;
			// alpha0 is the slice's middle angle. x is the horizontal midpoint computed in the
			// branch above and stays 0 when no branch matched.
			drawPieHints(gc,x,alpha0,label[i],ox,oy,a,b);
		}
		// Two nested ovals outline the pie's top face.
		gc.setColor(Color.black);
		gc.drawOval(pieX,y1,pieW,c);
		gc.drawOval(pieX+1,y1+1,pieW-2,c-2);
	}


}
