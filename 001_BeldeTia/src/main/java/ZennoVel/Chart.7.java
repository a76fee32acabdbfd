package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;

/**
 * Chart window that draws legends, pie hints, point markers, line and stair series and the
 * vertical axis labels; layout fields (baseX, baseY, baseW, baseH, topX, axisWidth) must be set
 * before any draw method runs.
 */
public class Chart extends Window implements halcwrap, IASPCom {
	// Colors
	private Color gridColor = Color.black;
	private Color vertFontColor = Color.black;
	private Color hintBGColor = Color.yellow;
	private Color hintFontColor = Color.black;
	private Color legFontColor = Color.black;

	/**
	 * One entry per series, indexed by currentPos; a value of 1 turns hints on for that series.
	 * The array starts empty, so any hint check throws until it is filled.
	 */
	private int[] hintsArr = new int[0];

	private boolean yIsShowing = true;

	// Axis - Поля осей.
	private boolean AxisGridLines = true;
	private ChartFont AxisVertFont = new ChartFont("TimesRoman", Font.PLAIN, 11);

	// Hints - Поля подсказок.
	private ChartFont HintsFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	private boolean HintsTransparent = false;

	// Legend - Поля легенды.
	private ChartFont LegendFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
	/**
	 * 0 and 1 draw the legend as a column, 2 and 3 as a single row; any other value draws nothing.
	 */
	private int LegendPosition = 1;
	private boolean View3D = true;

	private FontMetrics fm;

	private int axisWidth;

	private int topX;
	private int baseX;
	private int baseY;

	private int baseW;
	private int baseH;

	private int currentPos;

	// y
	private double ymin;

	private double YIncrement;

	private double averYNum;

	private int currentY;

	/**
	 * Draws a framed legend with a one-pixel-offset black shadow at origin, one colored box and
	 * title per series; colors must be at least as long as titles.
	 */
	private void drawLegend(Graphics g, Point origin, String[] titles,
			Color[] colors) {
		// Draw a legend
		int x = origin.x; // угол леганды (левый верхний)
		int y = origin.y;
		int wy;
		int hy;
		int mwx;
		int k;
		int maxHy = 100, maxWy = 20;
		g.setFont(LegendFont.getFont());
		fm = getFontMetrics(LegendFont.getFont());

		switch (LegendPosition) {

		case 0:
		case 1:
			// легенда столбцом

			mwx = -32767; // максимальная ширина надписи.
			// Widest title width; the result is computed but not used in the drawing below.
			for (k = 0; k < titles.length; k++)
				if (mwx < fm.stringWidth(titles[k]))
					mwx = fm.stringWidth(titles[k]);

			hy = fm.getHeight();
			// Box height is 90% of ascent minus leading, e.g. ascent 11 and leading 1 give 9.
			int boxH = (fm.getAscent() - fm.getLeading()) * 9 / 10; // высота «словца».
			wy = hy / 2; // ширина «словца».
			maxWy = getLegendWidth();

			maxHy = hy * titles.length + 4;
			// Frame height is clipped to whole rows that fit in baseH plus the 4-pixel top margin,
			// e.g. baseH 100 and row height 13 give 91 + 4 = 95.
			if (maxHy > baseH) {
				maxHy = baseH - baseH % hy + 4;

			}
			// Рисуем рамку легенды с тенью
			g.setColor(Color.white);
			g.fillRect(x, y, maxWy, maxHy);
			g.setColor(Color.black);
			g.drawRect(x, y, maxWy, maxHy);
			g.fillRect(x + 2, y + maxHy, maxWy, 3);
			g.fillRect(x + maxWy, y + 2, 2, maxHy);

			y += 4; // углы «словцов» (левые верхние)
			x += 5;

			int yBackUp = y;

			for (k = 0; k < titles.length; k++) {

				// Rows are placed from the saved top, not from the previous row, because y is
				// shifted to the baseline while drawing each title.
				y = yBackUp + hy * k + fm.getLeading();

				// строки, не влезающие по высоте, пропускаются
				if (y + hy <= yBackUp + baseH) {

					// Рисуем «словцо» цвета i-го графика
					g.setColor(colors[k]);
					g.fillRect(x, y, wy, boxH);
					g.setColor(Color.black);
					g.drawRect(x, y, wy, boxH);

					// Пишем надпись
					x = x + wy + 5;
					y = y + boxH;

					g.setColor(legFontColor);

					g.drawString(titles[k], x, y);
					if (LegendFont.getUnderline()) {
						g.drawLine(x, y, x + fm.stringWidth(titles[k]) - 3, y);// Подчерк
																				// шрифта
																				// легенды
					}
					if (LegendFont.getStrikethrough()) {
						g.drawLine(x, y - fm.getHeight() / 4, x
								+ fm.stringWidth(titles[k]) - 3, y - fm.getHeight()
								/ 4);// Зачерк шрифта легенды
					}

					// Restores x so every row starts at the same left edge.
					x = x - wy - 5;
				}
			}

			break;

		case 2:
		case 3:
			// легенда строкой
			wy = fm.getHeight();
			hy = wy / 2;
			mwx = 5;
			// Accumulates box, gaps and title per entry; an entry that overflows baseW is taken
			// back out, so later shorter titles can still be counted.
			for (k = 0; k < titles.length; k++) {
				mwx += hy + 10 + fm.stringWidth(titles[k]);
				if (mwx > baseW)
					mwx = mwx - hy - 10 - fm.stringWidth(titles[k]);
			}

			// Centers the row frame inside baseW.
			x = x + (baseW - mwx) / 2;

			// Рисуем рамку легенды с тенью
			g.setColor(Color.white);
			g.fillRect(x, y, mwx, fm.getHeight() + 2);
			g.setColor(Color.black);
			g.drawRect(x, y, mwx, fm.getHeight() + 2);
			g.fillRect(x + 2, y + fm.getHeight() + 2, mwx, 2);
			g.fillRect(x + mwx, y + 2, 2, fm.getHeight() + 2);

			x = origin.x + (baseW - mwx) / 2 + 5; // углы «словцов» (левые верхние)
			y = y + 3 + fm.getLeading();
			wy = fm.getHeight() / 2; // ширина «словца».
			hy = (fm.getAscent() - fm.getLeading()) * 9 / 10; // высота «словца».

			// k is reused here as the shared text baseline for the whole row.
			k = y + hy; // базовая линия надписей

			mwx = 0; // сдвиг до следующего «словца»

			for (int i = 0; i < titles.length; i++) {

				x += mwx;

				// Entries that would pass the right edge of the plot are skipped, and the offset
				// to the next entry is kept from the last one drawn.
				if (x + wy + 5 + fm.stringWidth(titles[i]) <= baseX + baseW) {

					// Рисуем «словцо» цвета i-го графика
					g.setColor(colors[i]);
					g.fillRect(x, y, wy, hy);
					g.setColor(Color.black);
					g.drawRect(x, y, wy, hy);

					x = x + wy + 5; // угол надписи легенды.
					// Пишем надпись
					g.setColor(legFontColor);
					g.drawString(titles[i], x, k);
					if (LegendFont.getUnderline())
						g.drawLine(x, k, x + fm.stringWidth(titles[i]), k);// Подчерк
																			// шрифта
																			// легенды
					if (LegendFont.getStrikethrough()) {
						g.drawLine(x, k - fm.getHeight() / 4, x
								+ fm.stringWidth(titles[i]), k - fm.getHeight() / 4);// Зачерк
																						// шрифта
																						// легенды
					}

					x = x - wy - 5;

					mwx = wy + 10 + fm.stringWidth(titles[i]);
				}

				if (x > baseX + baseW) {
					break;
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Draws a boxed label next to a pie slice when hints are on for the current series. ml is an
	 * angle in degrees picking the quadrant; the edge point lies on an ellipse with half-axes
	 * xAxis and yAxis, with x as the horizontal offset from center (xc, yc).
	 */
	private void drawPieHints(Graphics g, int x, int ml, String s, int xc,
			int yc, int xAxis, int yAxis) {

		if (hintsArr[currentPos] == 1) {
			g.setFont(HintsFont.getFont());
			fm = getFontMetrics(HintsFont.getFont());

			int rv, rn; // координаты текущей вершины
			int rvh, rvw; // отступы от текущей вершины
			int len2;
			int hei2;
			int len;
			int hei;

			len = fm.stringWidth(s);
			hei = fm.getHeight();

			len2 = len + 4;
			hei2 = hei + 2;
			// вычисление координат текущей вершины
			if ((ml >= 0) && (ml <= 90)) {
				// вычисление координат текущей вершины
				rv = xc + x; // горизонтальная
				// Ellipse height at offset x: yAxis * sqrt(1 - x²/xAxis²). For xAxis 100, yAxis
				// 50, x 60 this gives 40. If |x| exceeds xAxis the root is NaN and the cast yields
				// 0.
				rn = yc
						- (int) Math.sqrt((Math.pow(xAxis * yAxis, 2.0) - Math
								.pow(yAxis * x, 2.0)) / Math.pow(xAxis, 2.0)); // вертикальная

				// отступы координат подсказки
				rvh = rv;
				rvw = rn;

				if ((ml >= 0) && (ml <= 60)) {
					rvh += 15;
					rvw -= 7 + hei;
				} else {
					rvh -= 2;
					rvw -= 19 + hei;
				}

				// рисуем линию от вершины до подсказки
				g.setColor(Color.black);
				// Leader line from just off the edge point to the lower edge of the label box.
				g.drawLine(rv - 3, rn + 3, rvh, rvw + hei2);

				// рисуем подсказку
				if (!HintsTransparent) {
					g.setColor(hintBGColor);
					g.fillRect(rvh, rvw, len2, hei2);
				}
				g.setColor(Color.black);
				g.drawRect(rvh, rvw, len2, hei2);
				g.setColor(hintFontColor);
				// Вычисление координат подсказки через отступы координат
				int rvh2 = rvh;
				int rvw2 = rvw;
				rvw2 += hei;
				if ((ml >= 0) && (ml <= 60)) {
					rvw2 -= 2;
					rvh2 += 2;
				} else {
					rvw2 -= 2;
					rvh2 += 2;
				}
				g.drawString(s, rvh2, rvw2);
				if (HintsFont.getUnderline()) {
					g.drawLine(rvh2, rvw2 + 1, rvh2 + len, rvw2 + 1);// Подчерк
																		// шрифта
																		// легенды
				}
				if (HintsFont.getStrikethrough()) {
					g.drawLine(rvh2, rvw2 - fm.getHeight() / 4, rvh2 + len,
							rvw2 - fm.getHeight() / 4);// Зачерк шрифта легенды
				}
			} else {
				if ((ml > 90) && (ml <= 180)) {
					rv = xc + x; // горизонтальная
					rn = yc
							- (int) Math
									.sqrt((Math.pow(xAxis * yAxis, 2.0) - Math
											.pow(yAxis * x, 2.0))
											/ Math.pow(xAxis, 2.0)); // вертикальная
					// отступы координат подсказки
					rvh = rv;
					rvw = rn;

					if ((ml > 90) && (ml <= 120)) {
						rvh += 2;
						rvw -= 19 + hei;
					} else {
						rvh -= 15;
						rvw -= 7 + hei;
					}
					g.setColor(Color.black);
					g.drawLine(rv + 3, rn + 3, rvh + 2, rvw + hei2);

					if (!HintsTransparent) {
						g.setColor(hintBGColor);
						// On the left side the box is shifted left by the text width so it ends
						// near the leader line.
						g.fillRect(rvh - len, rvw, len2, hei2);
					}
					g.setColor(Color.black);
					g.drawRect(rvh - len, rvw, len2, hei2);
					g.setColor(hintFontColor);
					int rvh2 = rvh - len;
					int rvw2 = rvw;
					rvw2 += hei;
					if ((ml > 90) && (ml <= 120)) {
						rvh2 += 2;
						rvw2 -= 2;
					} else {
						rvh2 += 2;
						rvw2 -= 2;
					}
					g.drawString(s, rvh2, rvw2);
					if (HintsFont.getUnderline()) {
						g.drawLine(rvh2, rvw2 + 1, rvh2 + len, rvw2 + 1);// Подчерк
																			// шрифта
																			// легенды
					}
					if (HintsFont.getStrikethrough()) {
						g.drawLine(rvh2, rvw2 - fm.getHeight() / 4, rvh2 + len,
								rvw2 - fm.getHeight() / 4);// Зачерк шрифта
															// легенды
					}

				} else {
					if ((ml > 180) && (ml <= 270)) {
						rv = xc + x; // горизонтальная
						// Lower half: the offset is added, because screen y grows downward.
						rn = yc
								+ (int) Math.sqrt((Math
										.pow(xAxis * yAxis, 2.0) - Math.pow(
										yAxis * x, 2.0))
										/ Math.pow(xAxis, 2.0)); // вертикальная
						// отступы координат подсказки
						if ((ml > 180) && (ml <= 240)) {
							rvh = rv - 17 - len;
							// In 3D the label moves lower to clear the pie's side wall.
							if (View3D) {
								rvw = rn + 37;
							} else {
								rvw = rn + 7;
							}
						} else {
							rvh = rv - len;
							if (View3D) {
								rvw = rn + 42;
							} else {
								rvw = rn + 7;
							}
						}
						g.setColor(Color.black);
						g.drawLine(rv + 3, rn - 3, rvh + len + 4, rvw);
						if (!HintsTransparent) {
							g.setColor(hintBGColor);
							g.fillRect(rvh, rvw, len2, hei2);
						}
						g.setColor(Color.black);
						g.drawRect(rvh, rvw, len2, hei2);
						g.setColor(hintFontColor);
						int rvh2 = rvh;
						int rvw2 = rvw;
						rvw2 += hei;
						if ((ml > 180) && (ml <= 240)) {
							rvw2 -= 2;
							rvh2 += 4;
						} else {
							rvw2 -= 2;
							rvh2 += 2;
						}
						g.drawString(s, rvh2, rvw2);
						if (HintsFont.getUnderline()) {
							g.drawLine(rvh2, rvw2, rvh2 + len, rvw2);// Подчерк
																		// шрифта
																		// легенды
						}
						if (HintsFont.getStrikethrough()) {
							g.drawLine(rvh2, rvw2 - fm.getHeight() / 4,
									rvh2 + len, rvw2 - fm.getHeight() / 4);// Зачерк
																			// шрифта
																			// легенды
						}

					} else {
						if ((ml > 270) && (ml <= 360)) {
							rv = xc + x; // горизонтальная
							rn = yc
									+ (int) Math.sqrt((Math.pow(xAxis * yAxis,
											2.0) - Math.pow(yAxis * x, 2.0))
											/ Math.pow(xAxis, 2.0)); // вертикальная
							// отступы координат подсказки
							int rvh2, rvw2;

							if ((ml > 270) && (ml <= 300)) {
								rvh = rv - 2;
								rvh2 = rv;

								if (View3D) {
									rvw = rn + 42;
									rvw2 = rn + 40;
								} else {
									rvw = rn + 7;
									rvw2 = rn + 5;
								}

							} else {
								rvh = rv + 15;
								rvh2 = rv + 17;
								if (View3D) {
									rvw = rn + 37;
									rvw2 = rn + 35 + hei;
								} else {
									rvw = rn + 7;
									rvw2 = rn + 5;
								}

							}

							g.setColor(Color.black);
							g.drawLine(rv - 3, rn - 3, rvh, rvw);

							if (View3D) {
								// In 3D the box is drawn at 37 below the edge point no matter
								// which branch set rvw.
								rvw = rn - 3 + 40;
							}

							if (!HintsTransparent) {
								g.setColor(hintBGColor);
								g
										.fillRect(rvh, rvw, len2,
												hei2);
							}
							g.setColor(Color.black);
							g.drawRect(rvh, rvw, len2,
									hei2);
							g.setColor(hintFontColor);

							g.drawString(s, rvh + 2, rvw + hei - 2);// Значение
																	// подсказки
																	// с учётом
																	// дыры
																	// между
																	// рамкой и
																	// буквами

							if (HintsFont.getUnderline()) {
								g.drawLine(rvh2, rvw2 + 1, rvh2 + len, rvw2 + 1);// Подчерк
																					// шрифта
																					// легенды
							}
							if (HintsFont.getStrikethrough()) {
								g.drawLine(rvh2, rvw2 - fm.getHeight() / 4,
										rvh2 + len, rvw2 - fm.getHeight() / 4);// Зачерк
																				// шрифта
																				// легенды
							}

						}
					}
				}
			}

		}
	}

	/**
	 * Draws a 7x7 marker whose bottom center sits at (x, y); in 3D a darker top face and right
	 * side are added, 7 wide and 5 deep.
	 */
	private void drawPoint(Graphics g, int x, int y, Color cur) {

		int x1, y1;
		int array1x[], array1y[], array2x[], array2y[];
		x1 = x - 3; // коорд. левого верхнего угла квадратика
		y1 = y - 7;

		g.setColor(cur); // рисуем сам квадратик
		g.fillRect(x1, y1, 7, 7);
		g.setColor(Color.black);
		g.drawRect(x1, y1, 7, 7);

		if (View3D) {
			array1x = new int[] { x1, x1 + 7, x1 + 14, x1 + 7, x1 }; // рисуем
																		// 3D
																		// рамку
			array1y = new int[] { y1, y1 - 5, y1 - 5, y1, y1 };
			g.setColor(cur.darker());
			g.fillPolygon(array1x, array1y, array1x.length);
			g.setColor(Color.black);
			g.drawPolygon(array1x, array1y, array1x.length);

			array2x = new int[] { x1 + 7, x1 + 14, x1 + 14, x1 + 7, x1 + 7 };
			array2y = new int[] { y1, y1 - 5, y1 + 2, y1 + 7, y1 };
			g.setColor(cur.darker());
			g.fillPolygon(array2x, array2y, array2x.length);
			g.setColor(Color.black);
			g.drawPolygon(array2x, array2y, array2x.length);
		}
	}

	/**
	 * Joins consecutive points with cur, then labels every point if hints are on; x and y must be
	 * the same length, as must the labels from getLabel.
	 */
	private void drawQuickLine(Graphics g, int[] x, int[] y, Color cur) {

		for (int i = 0; i < x.length - 1; i++) {
			g.setColor(cur); // рисуем линии
			g.drawLine(x[i], y[i], x[i + 1], y[i + 1]);

		}

		String[] strHints = getLabel(currentPos);

		if (hintsArr[currentPos] == 1) {
			for (int i = 0; i < y.length; i++) {
				drawItHints(g, x[i], y[i], strHints[i]);
			}
		}
		return;
	}

	/**
	 * Fills a bar from each point to the next down to currentY in curs[i + 1], so curs needs at
	 * least one more entry than x has segments; in 3D each bar gains a top face and right side 5
	 * pixels deep.
	 */
	private void drawStairsArea(Graphics g, int[] x, int[] y, Color[] curs) {

		int array1[], array2[];
		if (!View3D) {
			for (int i = 0; i < x.length - 1; i++) {
				array1 = new int[] { x[i], x[i + 1], x[i + 1], x[i], x[i] };
				array2 = new int[] { y[i], y[i], currentY, currentY, y[i] };

				g.setColor(curs[i + 1]);
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

			}
		} else {
			if (View3D) {
				for (int i = 0; i < x.length - 1; i++) {
					// рисуем фигуру
					array1 = new int[] { x[i], x[i + 1], x[i + 1], x[i], x[i] };
					array2 = new int[] { y[i], y[i], currentY, currentY, y[i] };
					g.setColor(curs[i + 1]);
					g.fillPolygon(array1, array2, array1.length);
					g.setColor(Color.black);
					g.drawPolygon(array1, array2, array1.length);

					array1 = new int[] { x[i], x[i] + 5, x[i + 1] + 5, x[i + 1],
							x[i] };
					array2 = new int[] { y[i], y[i] - 5, y[i] - 5, y[i], y[i] };
					g.setColor(curs[i + 1].darker());
					g.fillPolygon(array1, array2, array1.length);
					g.setColor(Color.black);
					g.drawPolygon(array1, array2, array1.length);

					array1 = new int[] { x[i + 1], x[i + 1] + 5, x[i + 1] + 5,
							x[i + 1], x[i + 1] };
					array2 = new int[] { y[i], y[i] - 5, currentY - 5,
							currentY, y[i] };
					g.setColor(curs[i + 1].darker());
					g.fillPolygon(array1, array2, array1.length);
					g.setColor(Color.black);
					g.drawPolygon(array1, array2, array1.length);

				}

				// рисуем полигон последнего столбика

				array1 = new int[] { x[x.length - 1], x[x.length - 1] + 5,
						x[x.length - 1] + 5, x[x.length - 1], x[x.length - 1] };
				array2 = new int[] { y[x.length - 1], y[x.length - 1] - 5,
						currentY - 5, currentY, y[x.length - 1] };
				g.setColor(curs[x.length - 1].darker());
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

			}
		}

		String[] strHints = getLabel(currentPos);

		if (hintsArr[currentPos] == 1) {

			for (int i = 0; i < y.length; i++) {
				drawItHints(g, x[i], y[i], strHints[i]);
			}

		}

		return;
	}

	/**
	 * Draws a step outline, first across then down or up to the next value; the 3D faces use the
	 * same colors as the lines.
	 */
	private void drawStairsLine(Graphics g, int[] x, int[] y, Color[] curs) {
		int array1[], array2[];
		for (int i = 0; i < x.length - 1; i++) {

			g.setColor(curs[i + 1]);
			g.drawLine(x[i], y[i], x[i + 1], y[i]); // горизонталь
			g.drawLine(x[i + 1], y[i], x[i + 1], y[i + 1]); // вертикаль

		}
		if (View3D) {
			for (int i = 0; i < x.length - 1; i++) {
				array1 = new int[] { x[i], x[i] + 5, x[i + 1] + 5, x[i + 1],
						x[i] };
				array2 = new int[] { y[i], y[i] - 5, y[i] - 5, y[i], y[i] };
				g.setColor(curs[i + 1]);
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

				array1 = new int[] { x[i + 1], x[i + 1], x[i + 1] + 5,
						x[i + 1] + 5, x[i + 1] };
				array2 = new int[] { y[i], y[i + 1], y[i + 1] - 5, y[i] - 5,
						y[i] };
				g.setColor(curs[i + 1]);
				g.fillPolygon(array1, array2, array1.length);
				g.setColor(Color.black);
				g.drawPolygon(array1, array2, array1.length);

			}
		}

		String[] strHints = getLabel(currentPos);

		if (hintsArr[currentPos] == 1) {
			for (int i = 0; i < y.length; i++) {
				drawItHints(g, x[i], y[i], strHints[i]);
			}
		}

		return;
	}

	/**
	 * Draws tick marks, numeric labels and optional dashed grid lines on the vertical axis, one
	 * major tick every YIncrement * averYNum pixels from the zero line up to baseH.
	 */
	private void drawVLabel1(Graphics g) {
		int tmp, tmp1;
		int horn;
		int v;
		int l1, l2, h1;

		int sLab; // место последней метки (для борьбы с нашлёпками).

		String sCLab; // текущий Лейбл в виде String.

			int zeroH = toHZeroH();
			// sLab starts below the axis so the first label is always drawn.
			sLab = tmp1 = baseY + 10;
			g.setFont(AxisVertFont.getFont());
			
			for (int i = 0; zeroH + i * YIncrement * averYNum <= baseH; i++) {
				horn = baseX;
				v = baseY - zeroH - (int) (i * YIncrement * averYNum);
				g.setColor(Color.black);
				g.drawLine(horn, v, horn - 3, v);

				if (yIsShowing && i * YIncrement * averYNum < baseH) {
					// Three minor ticks split each major step into quarters, e.g. a 40-pixel step
					// gives ticks every 10 pixels; ticks above the plot top stop the loop.
					tmp = (int) (YIncrement * averYNum / 4 + 0.5);
					for (int j = 1; j < 4; j++) {
						if (v - tmp * j < baseY - baseH)
							break;
						g.drawLine(horn, v - tmp * j, horn - 2, v - tmp * j);
					}

				}

				Double curLabel = new Double(ymin + i * YIncrement);
				sCLab = curLabel.toString();
				tmp = sCLab.indexOf('.', 0);// tmp = -1, если точки нет

			  
				// Labels keep at most three digits after the point, e.g. 2.34567 becomes 2.345 by
				// truncation, not rounding.
				if ((tmp != -1) && (sCLab.length() > tmp + 4)) {
					sCLab = sCLab.substring(0, tmp + 4);
				}
				// A trailing ".0" is cut, so 5.0 shows as 5.
				if ((tmp != -1) && (sCLab.length() == tmp + 2)
						&& (sCLab.charAt(tmp + 1) == '0')) {
					sCLab = sCLab.substring(0, tmp);
				}

				fm = getFontMetrics(AxisVertFont.getFont());
				l2 = fm.stringWidth(sCLab);
				h1 = fm.getHeight();

				g.setColor(vertFontColor);
				l1 = horn - 3 - (l2);

				tmp1 = v + h1 / 2;
				// A label is drawn only if its baseline is above the previous one drawn, so labels
				// never overlap when steps are smaller than the font height.
				if (sLab > tmp1) {
					g.drawString(sCLab, l1, tmp1);
					sLab = tmp1;
				}

				// Dashes
				if (AxisVertFont.getUnderline())
					g.drawLine(l1, tmp1 + 2, horn - 3, tmp1 + 2);
				if (AxisVertFont.getStrikethrough())
					g.drawLine(l1, tmp1 - fm.getHeight() / 4, horn - 3, tmp1
							- fm.getHeight() / 4);

				// Grid lines
				int horn2 = horn + axisWidth;
				tmp = v - axisWidth;
				if (AxisGridLines) {
					g.setColor(gridColor);
					// The grid runs diagonally into the back wall by axisWidth, then as 3-pixel
					// dashes every 6 pixels across the plot width.
					g.drawLine(horn, v, horn2, tmp);
					while (horn2 < topX + baseW + axisWidth - 3) {
						g.drawLine(horn2, tmp, horn2 + 3, tmp);
						horn2 = horn2 + 6;
					}

					g.drawLine(topX + axisWidth + baseW, tmp, topX + axisWidth
							+ baseW - 3, tmp);
				}

			}// for (int i=0; ... )

	}

}
