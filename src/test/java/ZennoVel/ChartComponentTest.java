package ZennoVel;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import object.buildin.server;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ZennoVel.Chart as a page reaches it through Server.CreateObject; it needs a display.
 */
public class ChartComponentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	/** Draws one chart of the given series type and saves it as PNG and JPEG. */
	private void drawAndSave(int seriesType, String name) throws Exception {
		halcwrap chart = (halcwrap) new server().CreateObject("ZennoVel.Chart", null);
		chart.setProp("Width", num(400));
		chart.setProp("Height", num(250));
		chart.invokeM("ChartTitleAdd", str("Sales " + name));
		chart.invokeM("AddSeries", num(seriesType));
		chart.invokeM("AddValue", new halctype[] { num(30), str("Jan"), num(0xFF0000) });
		chart.invokeM("AddValue", new halctype[] { num(55), str("Feb"), num(0x00FF00) });
		chart.invokeM("AddValue", new halctype[] { num(20), str("Mar"), num(0x0000FF) });

		for (int format : new int[] { 3, 1 }) {
			File file = new File(tmp.getRoot(), name + (format == 3 ? ".png" : ".jpg"));
			chart.setProp("ImageFormat", num(format));
			chart.setProp("FileName", str(file.getPath()));
			assertEquals(1, (int) chart.getProp("SaveChart").d);
			BufferedImage img = ImageIO.read(file);
			assertEquals(400, img.getWidth());
			assertEquals(250, img.getHeight());
			Set<Integer> colours = new HashSet<>();
			for (int x = 0; x < 400; x += 4)
				for (int y = 0; y < 250; y += 4)
					colours.add(img.getRGB(x, y));
			assertTrue(name + " draws more than a blank panel", colours.size() > 5);
		}
	}

	/** A span of ten million or more is printed in exponent form; its axis must still be drawn. */
	@Test(timeout = 60000)
	public void drawsAnAxisOfValuesInTheMillions() throws Exception {
		halcwrap chart = (halcwrap) new server().CreateObject("ZennoVel.Chart", null);
		chart.invokeM("AddSeries", num(1));
		chart.invokeM("AddValue", new halctype[] { num(30000000), str("Jan"), num(0xFF0000) });
		chart.invokeM("AddValue", new halctype[] { num(50000000), str("Feb"), num(0x00FF00) });
		File file = new File(tmp.getRoot(), "millions.png");
		chart.setProp("ImageFormat", num(3));
		chart.setProp("FileName", str(file.getPath()));
		assertEquals(1, (int) chart.getProp("SaveChart").d);
		assertTrue(file.length() > 0);
	}

	/** A horizontal bar axis spanning below one, zero, or just under ten or a hundred still gets a step. */
	@Test(timeout = 60000)
	public void drawsAHorizontalBarAxisOfAnySpan() throws Exception {
		// each case is a top value and the axis font size (11 is the default)
		for (double[] c : new double[][] { { 0.5, 11 }, { 9.5, 11 }, { 99.5, 11 }, { 0, 11 }, { 80, 30 } }) {
			halcwrap chart = (halcwrap) new server().CreateObject("ZennoVel.Chart", null);
			chart.invokeM("AddSeries", num(2));
			chart.invokeM("AddValue", new halctype[] { num(c[0]), str("Jan"), num(0xFF0000) });
			((halcwrap) chart.getProp("AxisHorizFont").obj).setProp("Size", num(c[1]));
			File file = new File(tmp.getRoot(), "hbar" + c[0] + ".png");
			chart.setProp("ImageFormat", num(3));
			chart.setProp("FileName", str(file.getPath()));
			assertEquals(1, (int) chart.getProp("SaveChart").d);
			assertTrue(file.length() > 0);
		}
	}

	/** The extension of the format replaces the file name's own, not the folder's. */
	@Test
	public void savesIntoAFolderWhoseNameHasADot() throws Exception {
		halcwrap chart = (halcwrap) new server().CreateObject("ZennoVel.Chart", null);
		File dir = tmp.newFolder("charts.d");
		chart.setProp("ImageFormat", num(3));
		chart.setProp("FileName", str(new File(dir, "sales").getPath()));
		assertEquals(1, (int) chart.getProp("SaveChart").d);
		assertTrue(new File(dir, "sales.png").length() > 0);
	}

	@Test
	public void drawsBarLineAndPieChartsAsPngAndJpeg() throws Exception {
		drawAndSave(1, "bar");
		drawAndSave(5, "line");
		drawAndSave(3, "pie");
	}
}
