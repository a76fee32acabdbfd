/*
 * Draws chart pieces onto an AWT Graphics: a legend box, labelled hints beside pie slices, point
 * markers, polylines, stair-step areas and lines, and the vertical axis with its ticks, value
 * labels and dashed gridlines. The drawing methods share their geometry through fields rather than
 * parameters. The plot rectangle (baseX, baseY, baseW, baseH), the axis scale (ymin, YIncrement,
 * averYNum), currentY and currentPos must all be set before a draw call. Each method reassigns fm
 * from the font it is about to use, so fm only holds until the next call. View3D adds offset,
 * darker faces to most shapes.
 */
package BeldeTia;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.math.BigDecimal;
import runtime.halccom.HalcWrap;

public class Chart extends Window implements HalcWrap, IASPCom
{

	private Color gridColor = Color.black;
	private Color vertFontColor = Color.black;
	private Color hintBGColor = Color.yellow;
	private Color hintFontColor = Color.black;
	private Color legFontColor = Color.black;
	/**
	 * Starts empty, so any method that reads hintsArr[currentPos] throws
	 * ArrayIndexOutOfBoundsException until this is replaced by an array longer than currentPos; a
	 * value of 1 turns hints on for that series.
	 */
	private int []hintsArr = new int[0];
	private boolean yIsShowing = true;
	private boolean AxisGridLines = true;
	private ChartFont AxisVertFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	private ChartFont HintsFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	private ChartFont LegendFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	private boolean HintsTransparent = false;
	/**
	 * Values 0 and 1 draw a stacked legend with one entry per row, and 2 and 3 draw a single
	 * centred row; any other value makes drawLegend draw nothing.
	 */
	private int LegendPosition = 1;
	private boolean View3D = true;

	private FontMetrics fm;
	private int axisWidth;
	private int topX;
	private int baseX, baseY;
	private int baseW, baseH;
	/**
	 * The value at axis row i is ymin + i * YIncrement, and its pixel offset is i * YIncrement *
	 * averYNum, so averYNum is pixels per value unit; for example, ymin 0, YIncrement 10 and
	 * averYNum 3 give labels 0, 10, 20 every 30 px.
	 */
	private double ymin;
	private double YIncrement;
	private double averYNum;
	/**
	 * Baseline y down to which drawStairsArea fills each step.
	 */
	private int currentY;
	/**
	 * Index of the series being drawn, used for both hintsArr and getLabel.
	 */
	private int currentPos;
	
	/**
	 * color is read at the same indices as legend, so it must be at least as long as legend.
	 */
	private void drawLegend(Graphics g, Point p, String []legend, java.awt.Color []color)
	{
		int x = p.x;
		int y = p.y;
		int row;
		int maxWidth;
		int Interval = -1;
		int boxY = -1;
		int boxH = 20;
		int boxW = 100;		
		
		g.setFont(LegendFont.getFont());
		fm = getFontMetrics(LegendFont.getFont());

		switch (LegendPosition)
		{
			// one entry per row
			case 0:
			case 1:
				//get the longest string
				maxWidth = -32767;
				for (int i = 0; i < legend.length; i++)
				{
					int len = fm.stringWidth(legend[i]);
					if(maxWidth < len)
					{
						maxWidth = len;
					}
				}

				// rectW is the row height, and Interval is the swatch height, 90% of ascent minus
				// leading; ascent 11 and leading 1 give 10 * 9 / 10 = 9.
				int rectW = fm.getHeight();	
				Interval = (fm.getAscent() - fm.getLeading()) * 9 / 10;
				int interNum = rectW/2;
				boxW = getLegendWidth();
				// One row per entry plus 4 px padding; if that is taller than the plot, it is cut
				// to whole rows, e.g. rectW 14 and baseH 100 give 100 - 2 + 4 = 102.
				boxH = rectW*legend.length+4;
				if (boxH > baseH)
					boxH = baseH - baseH % rectW + 4;

				g.setColor(Color.white);
				g.fillRect(x, y, boxW, boxH);
				g.setColor(Color.black);
				g.drawRect(x, y, boxW, boxH);			
				// These two black strips, offset by 2 px, form a drop shadow along the bottom and
				// right edges.
				g.fillRect(x + 2, y + boxH, boxW, 3);
				g.fillRect(x + boxW, y + 2, 2, boxH);
				
				int sy = y + 4;
				int sx = x + 5;
				int tempy = sy;
								
				for (int i = 0; i < legend.length; i++)
				{
					int rowY = tempy + rectW * i + fm.getLeading();			
					// Rows whose bottom would pass baseH below the first row are skipped, which
					// matches the trimmed box.
					if(rowY + rectW > tempy + baseH)continue;
					
					g.setColor(color[i]);
					g.fillRect(sx, rowY, interNum, Interval);

					g.setColor(Color.black);
					g.drawRect(sx, rowY, interNum, Interval);

					// The text x is measured from the box's left edge x, not from sx.
					int textX = x + interNum + 10;
					int textY = rowY + Interval;

					g.setColor(legFontColor);
					g.drawString(legend[i], textX, textY);
					if (LegendFont.getUnderline())
						g.drawLine(textX, textY, textX + fm.stringWidth(legend[i]) - 3, textY);
					if (LegendFont.getStrikethrough())
						g.drawLine(textX, textY - fm.getHeight() / 4, textX + fm.stringWidth(legend[i]) - 3, textY - fm.getHeight() / 4);
				}
				break;
			// all entries in one row
			case 2:				
			case 3:
				// row stays 1, so legend[row * i] is simply legend[i].
				row = 1;
				maxWidth = 5;				
				interNum = fm.getHeight()/2;
				
				// Each entry adds swatch width, a 5 px gap, 5 px spacing and its text width to a 5
				// px margin; an entry that would push the total past baseW is taken back out, so a
				// shorter later entry can still fit (running 180, entry 30, baseW 200 → back to
				// 180).
				for (int i = 0; i < legend.length; i++)
				{
					maxWidth += interNum + 5+5 + fm.stringWidth(legend[row * i]);
					if(maxWidth > baseW )
						maxWidth -= (interNum + 5+5 +fm.stringWidth(legend[row * i]));
				}

				boxY = y;
				// Centres the box horizontally within baseW, starting from x.
				int boxX = x+(baseW-maxWidth)/2;
				
				g.setColor(Color.white);
				g.fillRect(boxX, boxY, maxWidth, fm.getHeight()+2);
				g.setColor(Color.black);
				g.drawRect(boxX, boxY, maxWidth, fm.getHeight()+2);					
				g.fillRect(boxX + 2, y + fm.getHeight()+2, maxWidth, 2);
				g.fillRect(boxX+maxWidth, boxY + 2, 2, fm.getHeight()+2);

				sx = x+(baseW-maxWidth)/2+5;
				sy = y + 3 + fm.getLeading();
				int boxHeight = (fm.getAscent() - fm.getLeading()) * 9 / 10;
				int labelY = sy + boxHeight;
				int step = 0;
				
				for (int i = 0; i < legend.length; i++)
				{
					// step holds the width of the last entry actually drawn, so skipped entries do
					// not move sx.
					sx += step;

					// An entry is drawn only if its swatch and text end at or before the plot's
					// right edge baseX + baseW.
					if( sx+interNum + 5 + fm.stringWidth(legend[row * i]) <= baseX+baseW)
					{
						g.setColor(color[i]);
						g.fillRect(sx, sy, interNum, boxHeight);

						g.setColor(Color.black);
						g.drawRect(sx, sy, interNum, boxHeight);

						int labelX = sx + interNum + 5;

						g.setColor(legFontColor);
						g.drawString(legend[row * i], labelX, labelY);
						if (LegendFont.getUnderline())
							g.drawLine(labelX, labelY, labelX + fm.stringWidth(legend[i]), labelY);
						if (LegendFont.getStrikethrough())
							g.drawLine(labelX, labelY - fm.getHeight() / 4, labelX + fm.stringWidth(legend[i]), labelY - fm.getHeight() / 4);
					
						step = interNum + 5+5 + fm.stringWidth(legend[row * i]);
					}

					if (sx > baseX + baseW)
						break;
				}
				break;
		}
	}
	
	/**
	 * Draws the label only when hintsArr[currentPos] is 1. startAngle in degrees selects one of
	 * four quadrant branches; values outside 0 to 360 draw nothing. The anchor is the point on the
	 * ellipse with centre (valueX, valueY) and semi-axes a and b, at horizontal offset xWidth.
	 */
	private void drawPieHints(Graphics g, int xWidth, int startAngle, String name, int valueX, int valueY, int a, int b)
	{
		if (hintsArr[currentPos] == 1)
		{
			g.setFont(HintsFont.getFont());
			fm = getFontMetrics(HintsFont.getFont());
			int nameWidth = fm.stringWidth(name);
			int valueHeight = fm.getHeight();

			double sxn = 0;
			int sx, sy, px = 0, py = 0;
			
			if (startAngle >= 0 && startAngle <= 90)
			{				
				int x = valueX + xWidth;
				// vertical distance from the ellipse centre at this x
				sxn = (Math.pow(a * b, 2.0) - Math.pow(b * xWidth, 2.0)) / Math.pow(a, 2.0);
				sxn = Math.sqrt(sxn);
				// Upper quadrants subtract the offset because screen y grows downward; the lower
				// quadrants add it instead.
				int y = valueY - (int)sxn;
				sx=px = x;
				sy=py = y;
				// Slices up to 60° put the box up and to the right, and steeper slices put it
				// nearly straight above; px and py are the text baseline.
				if (startAngle >= 0 && startAngle <= 60)
				{
					x += 15;
					y -= 7 + valueHeight;
					px += 17;
					py -= 9;
				}
				else
				{
					x -= 2;
					y -= 19 + valueHeight;
					px += 0;
					py -= 21;
				}
				
				g.setColor(Color.black);
				// The leader line runs from just inside the slice edge to the box's lower-left
				// corner.
				g.drawLine(sx-3, sy+3, x, y+valueHeight+2);

			
				if (!HintsTransparent)
				{
					g.setColor(hintBGColor);
					g.fillRect(x, y, nameWidth + 4, valueHeight + 2);
				}
				g.setColor(Color.black);
				g.drawRect(x, y, nameWidth + 4, valueHeight + 2);

				g.setColor(hintFontColor);
				g.drawString(name, px, py);
				if (HintsFont.getUnderline())
					g.drawLine(px, py+1, px + nameWidth, py+1);
				if (HintsFont.getStrikethrough())
					g.drawLine(px, py - fm.getHeight() / 4, px + nameWidth, py - fm.getHeight() / 4);
			}
			else if (startAngle > 90 && startAngle <= 180)
			{				
				int x = valueX + xWidth;
				sxn = (Math.pow(a * b, 2.0) - Math.pow(b * xWidth, 2.0)) / Math.pow(a, 2.0);
				sxn = Math.sqrt(sxn);
				int y = valueY - (int)sxn;
				sx=px = x;
				sy=py = y;				
				if (startAngle > 90 && startAngle <= 120)
				{
					// The box is moved left by nameWidth so that it sits to the left of the
					// anchor, with the leader ending at its lower-right corner.
					x += 2 - nameWidth;
					y -= 19 + valueHeight;
					px += 4 - nameWidth;
					py -= 21;
				}
				else
				{
					x -= 15 + nameWidth;
					y -= 7 + valueHeight;
					px -= 13 + nameWidth;
					py -= 9;
				}

				g.setColor(Color.black);
				g.drawLine(sx+3, sy+3, x+nameWidth+2, y+valueHeight+2);
				
				if (!HintsTransparent)
				{
					g.setColor(hintBGColor);
					g.fillRect(x, y, nameWidth + 4, valueHeight + 2);
				}
				g.setColor(Color.black);
				g.drawRect(x, y, nameWidth + 4, valueHeight + 2);

				g.setColor(hintFontColor);
				g.drawString(name, px, py);
				if (HintsFont.getUnderline())
					g.drawLine(px, py+1, px + nameWidth, py+1);
				if (HintsFont.getStrikethrough())
					g.drawLine(px, py - fm.getHeight() / 4, px + nameWidth, py - fm.getHeight() / 4);
			}
			else if (startAngle > 180 && startAngle <= 270)
			{		
				double sxn1 = (Math.pow(a * b, 2.0) - Math.pow(b * xWidth, 2.0)) / Math.pow(a, 2.0);
				sxn1 = Math.sqrt(sxn1);
				int x = valueX + xWidth;
				int y = valueY + (int)sxn1;
				int x2, y2;
				sx = x + 3;				
				sy = y - 3;
				// In the lower half, x2 is the box's left edge, y2 is the text's x position, and
				// py is the box top, set 30 or 35 px lower when View3D is on.
				if (startAngle > 180 && startAngle <= 240)
				{
					x2 = x - 17 - nameWidth;
					y2 = x - 13 - nameWidth;
					if (View3D)
					{
						py = y + 37;
					}
					else
					{
						py = y + 7;
					}
				}
				else
				{
					x2 = x - nameWidth;
					y2 = x + 2 - nameWidth;
					if (View3D)
					{
						py = y + 42;
					}
					else
					{
						py = y + 7;
					}
				}					

				g.setColor(Color.black);
				g.drawLine(sx, sy, x2+nameWidth+4, py);
				
				if (!HintsTransparent)
				{
					g.setColor(hintBGColor);
					g.fillRect(x2, py, nameWidth + 4, valueHeight + 2);
				}
				g.setColor(Color.black);
				g.drawRect(x2, py, nameWidth + 4, valueHeight + 2);

				g.setColor(hintFontColor);
				g.drawString(name, y2, py+valueHeight-2);
				if (HintsFont.getUnderline())
					g.drawLine(y2, py+valueHeight-2, y2 + nameWidth, py+valueHeight-2);
				if (HintsFont.getStrikethrough())
					g.drawLine(y2, py+valueHeight-2 - fm.getHeight() / 4, y2 + nameWidth, py+valueHeight-2 - fm.getHeight() / 4);
			}
			else if (startAngle > 270 && startAngle <= 360)
			{
				double sxn1 = (Math.pow(a * b, 2.0) - Math.pow(b * xWidth, 2.0)) / Math.pow(a, 2.0);
				sxn1 = Math.sqrt(sxn1);
				int x = valueX + xWidth;
				int y = valueY + (int)sxn1;
				int x2, y2;

				sx = x - 3;
				sy = y - 3;

				if (startAngle > 270 && startAngle <= 300)
				{
					x2 = x - 2;
					y2 = x;
					if (View3D)
					{
						py = y + 42;
						px = y + 35 + valueHeight;
					}	
					else
					{
						py = y + 7;
						px = y + 5 + valueHeight;
					}
				}
				else
				{
					x2 = x + 15;
					y2 = x + 17;
					if (View3D)
					{
						py = y + 37;
						px = y + 35 + valueHeight;
					}
					else
					{
						py = y + 7;
						px = y + 5 + valueHeight;
					}
				}
					

				g.setColor(Color.black);
				g.drawLine(sx, sy, x2, py);
				
				// With View3D, the box top is reset to 40 px below the leader's start, which
				// overrides the py chosen above.
				py = View3D?sy+40:py;
					
				if (!HintsTransparent)
				{
					g.setColor(hintBGColor);
					g.fillRect(x2, py, nameWidth + 4, valueHeight + 2);
				}
				g.setColor(Color.black);
				g.drawRect(x2, py, nameWidth + 4, valueHeight + 2);

				g.setColor(hintFontColor);
				g.drawString(name, x2 + 2, py+valueHeight-2);
				if (HintsFont.getUnderline())
					g.drawLine(y2, px+1, y2 + nameWidth, px+1);
				if (HintsFont.getStrikethrough())
					g.drawLine(y2, px - fm.getHeight() / 4, y2 + nameWidth, px - fm.getHeight() / 4);
			}
		}	
	}
	
	/**
	 * The 7×7 square spans x−3 to x+4 and y−7 to y, so it sits on the given point. View3D adds a
	 * darker top face and right face, each slanting 7 px right and 5 px up.
	 */
	private void drawPoint(Graphics g, int x, int y, java.awt.Color col)
	{
		int sx = x - 3;
		int sy = y - 7;

		g.setColor(col);
		g.fillRect(sx, sy, 7, 7);

		g.setColor(Color.black);
		g.drawRect(sx, sy, 7, 7);

		if (View3D)
		{
			int[] iax = {sx, sx + 7, sx + 14, sx + 7, sx},
			iay = {sy, sy - 5, sy - 5, sy, sy};
			g.setColor(col.darker());
			g.fillPolygon(iax, iay, iax.length);
			g.setColor(Color.black);
			g.drawPolygon(iax, iay, iax.length);
			int[] iax1 = {sx + 7, sx + 14, sx + 14, sx + 7, sx + 7},
			iay1 = {sy, sy - 5, sy + 2, sy + 7, sy};
			g.setColor(col.darker());
			g.fillPolygon(iax1, iay1, iax1.length);
			g.setColor(Color.black);
			g.drawPolygon(iax1, iay1, iax1.length);
		}
	}
	
	/**
	 * Joins consecutive points, so ix and iy must be the same length; with fewer than two points,
	 * no segment is drawn. When hints are on, getLabel(currentPos) must supply one name per point.
	 */
	private void drawQuickLine(Graphics g, int[] ix, int[] iy, java.awt.Color color)
	{
		int i;
		for (i = 0; i < ix.length - 1; i += 1)
		{
			g.setColor(color);
			g.drawLine(ix[i], iy[i], ix[i+1], iy[i+1]);			
		}
		
		String []name = getLabel(currentPos);
		
		if(hintsArr[currentPos] == 1)
		{
			for(i=0;i<iy.length;i++)
				drawItHints(g, ix[i], iy[i], name[i]);
		}		
	}
	
	/**
	 * Step i spans ix[i] to ix[i+1] at height iy[i] and is filled down to currentY with
	 * color[i+1]. Colours are read from index 1 upward, so color needs ix.length entries.
	 */
	private void drawStairsArea(Graphics g, int[] ix, int[] iy, java.awt.Color[] color)
	{
		int i;
		if (View3D == false)
		{
			for (i = 0; i < ix.length - 1; i += 1)
			{
				int[] ia1 = {ix[i], ix[i + 1], ix[i + 1], ix[i], ix[i]};
				int[] ia2 = {iy[i], iy[i], currentY, currentY, iy[i]};
				g.setColor(color[i + 1]);
				g.fillPolygon(ia1, ia2, ia1.length);
				g.setColor(Color.black);
				g.drawPolygon(ia1, ia2, ia1.length);
			}
		}
		else if (View3D)
		{
			for (i = 0; i < ix.length - 1; i += 1)
			{
				int[] ia1 = {ix[i], ix[i + 1], ix[i + 1], ix[i], ix[i]};
				int[] ia2 = {iy[i], iy[i], currentY, currentY, iy[i]};
				g.setColor(color[i + 1]);
				g.fillPolygon(ia1, ia2, ia1.length);
				g.setColor(Color.black);
				g.drawPolygon(ia1, ia2, ia1.length);

				//上
				int[] ia3 = {ix[i], ix[i] + 5, ix[i + 1] + 5, ix[i + 1], ix[i]};
				int[] ia4 = {iy[i], iy[i] - 5, iy[i] - 5, iy[i], iy[i]};
				g.setColor(color[i + 1].darker());
				g.fillPolygon(ia3, ia4, ia3.length);
				g.setColor(Color.black);
				g.drawPolygon(ia3, ia4, ia3.length);
				//右
				int[] ia5 = {ix[i + 1], ix[i + 1] + 5, ix[i + 1] + 5, ix[i + 1], ix[i + 1]};
				int[] ia6 = {iy[i], iy[i]-5, currentY-5,currentY , iy[i]};
				g.setColor(color[i + 1].darker());
				g.fillPolygon(ia5, ia6, ia5.length);
				g.setColor(Color.black);
				g.drawPolygon(ia5, ia6, ia5.length);
			}
			//右
			int i1 = ix.length - 1;
			int[] ia5 = {ix[i1], ix[i1] + 5, ix[i1] + 5, ix[i1], ix[i1]};
			int[] ia6 = {iy[i1], iy[i1]-5, currentY-5,currentY , iy[i1]};
			g.setColor(color[i1].darker());
			g.fillPolygon(ia5, ia6, ia5.length);
			g.setColor(Color.black);
			g.drawPolygon(ia5, ia6, ia5.length);
		}

		String []name = getLabel(currentPos);
		
		if (hintsArr[currentPos] == 1)
		{
			for (i = 0; i < iy.length; i++)
				drawItHints(g, ix[i], iy[i], name[i]);
		}
	}

	/**
	 * Each step is drawn as a horizontal run at iy[i] from ix[i] to ix[i+1], then a vertical riser
	 * to iy[i+1]. View3D adds a 5 px top face and riser face in the step's colour.
	 */
	private void drawStairsLine(Graphics g, int[] ix, int[] iy, java.awt.Color[] color)
	{
		int i;
		for (i = 0; i < ix.length - 1; i += 1)
		{	
			g.setColor(color[i + 1]);
			g.drawLine(ix[i], iy[i], ix[i+1], iy[i]);
			g.drawLine(ix[i+1], iy[i], ix[i+1], iy[i+1]);
		}
		
		if (View3D)
		{
			for (i = 0; i < ix.length - 1; i += 1)
			{
				//上
				int[] ia3 = {ix[i], ix[i] + 5, ix[i + 1] + 5, ix[i + 1], ix[i]};
				int[] ia4 = {iy[i], iy[i] - 5, iy[i] - 5, iy[i], iy[i]};		
				g.setColor(color[i+1]);
				g.fillPolygon(ia3, ia4, ia3.length);
				g.setColor(Color.black);
				g.drawPolygon(ia3, ia4, ia3.length);
				//右
				int[] ia5 = {ix[i + 1], ix[i + 1], ix[i + 1] + 5, ix[i + 1] + 5, ix[i + 1]};
				int[] ia6 = {iy[i], iy[i+1], iy[i+1]-5,iy[i]-5 , iy[i]};
				g.setColor(color[i+1]);
				g.fillPolygon(ia5, ia6, ia5.length);
				g.setColor(Color.black);
				g.drawPolygon(ia5, ia6, ia5.length);
			}
		}

		String []name = getLabel(currentPos);
		
		if (hintsArr[currentPos] == 1)
		{
			for (i = 0; i < iy.length; i++)
				drawItHints(g, ix[i], iy[i], name[i]);
		}
	}
	
	
	
	private void drawVLabel1(Graphics g)
	{
		// zeroH is how far above baseY the first label sits. The loop keeps adding rows while the
		// row offset stays within baseH.
		int zeroH = toHZeroH();
		int brokeX1 = baseY+10;


		g.setFont(AxisVertFont.getFont());
		
		int i = 0;
		for (; zeroH + i * YIncrement * averYNum <= baseH; i += 1)
		{			
			int sx = baseX;
			int sy1 = baseY - zeroH - (int) (i * YIncrement * averYNum);
			
			g.setColor(Color.black);
			g.drawLine(sx, sy1, sx - 3, sy1);
			
			if	(yIsShowing && i * YIncrement * averYNum < baseH)
			{		
				// Splits one row into quarters, rounded, and draws three minor ticks that stop
				// above the plot top; a 30 px row gives 8, so ticks fall at 8, 16 and 24 px.
				int divideD = (int)(YIncrement * averYNum/4.0+0.5);
				int boundD = 4;
				for (int g0 = 1; g0 < boundD; g0 += 1)
				{
					int sx1a = sx;
					int sy1aa = sy1-divideD*g0;

					if(sy1aa < baseY-baseH)break;
					
					g.drawLine(sx1a,sy1aa , sx1a - 2, sy1aa);
				}
			}
			
			double ddd = ymin + i * YIncrement;
			String ynum = new Double(ddd).toString();
			// Double.toString switches to E notation below 10⁻³ or from 10⁷ up, so such values are
			// rewritten as plain digits.
			if (ynum.indexOf('E') != -1)
				ynum = new BigDecimal(ynum).toPlainString();
			String ynum1 = ynum;
			int dotPoint = ynum.indexOf('.', 0);
			if (dotPoint != -1)
			{				
				// Truncates to at most three decimals without rounding, e.g. "12.34567" becomes
				// "12.345".
				if(ynum.length() > dotPoint+1+3)
					ynum1 = ynum.substring(0, dotPoint + 1 + 3);
			}
			// Drops a lone trailing ".0", so "20.0" becomes "20".
			if(dotPoint!= -1 && ynum.length()== dotPoint+1+1)
			{
				if(ynum.charAt(dotPoint+1) == '0')
					ynum1 = ynum.substring(0,dotPoint);
			}
			
			fm = getFontMetrics(AxisVertFont.getFont());
			int txtw = fm.stringWidth(ynum1);

			int txth = fm.getHeight();

			g.setColor(vertFontColor);

			// The label is right-aligned 3 px left of the tick and vertically centred on it.
			int valx = sx - 3 - txtw;
			int valy = sy1 + txth/2;
			// Starting 10 px below the base, a label is drawn only if it sits at least a text
			// height above the previous one, so labels that would overlap are skipped.
			if(brokeX1 > valy)
			{
				g.drawString(ynum1, valx, valy);	
				brokeX1 = valy - txth + 1;
				
				if (AxisVertFont.getUnderline())
					g.drawLine(valx, valy + 2, sx - 3, valy + 2);
				if (AxisVertFont.getStrikethrough())
					g.drawLine(valx, valy - txth / 4, sx - 3, valy - txth / 4);
			}

			// The gridline first runs diagonally up and right by axisWidth for the depth, then
			// continues as 3 px dashes every 6 px to the back wall, and ends with a 3 px tick at
			// topX + axisWidth + baseW.
			int sx2 = sx + axisWidth;
			int sy2 = sy1 - axisWidth;
			if (AxisGridLines)
			{
				g.setColor(gridColor);
				g.drawLine(sx, sy1, sx2, sy2);
				
				int bound = topX + baseW+axisWidth-3;
					
				while (sx2 < bound)
				{
					g.drawLine(sx2, sy2, sx2 + 3, sy2);
					sx2 += 6;
				}

				g.drawLine(topX+axisWidth+baseW, sy2, topX+axisWidth+baseW - 3, sy2);
				
			}
		}
	}
	
}
