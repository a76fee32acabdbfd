package SelmeRo;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import object.buildin.server;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SelmeRo.Image as a page reaches it through Server.CreateObject; it needs a display.
 */
public class ImageComponentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	static halctype[] nums(double... d) {
		halctype[] a = new halctype[d.length];
		for (int i = 0; i < d.length; i++) a[i] = num(d[i]);
		return a;
	}

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	private static halcwrap newImage() throws Exception {
		return (halcwrap) new server().CreateObject("SelmeRo.Image", null);
	}

	@Test
	public void drawsShapesAndTextAndSavesPng() throws Exception {
		halcwrap img = newImage();
		img.setProp("MaxX", num(200));
		img.setProp("MaxY", num(100));
		img.setProp("BackgroundColor", num(0xFFFFFF));
		img.setProp("PenColor", num(0x000000));
		img.invokeM("Rectangle", nums(10, 10, 60, 60));
		img.invokeM("Ellipse", nums(70, 10, 120, 60));
		img.invokeM("Pie", nums(130, 10, 190, 70, 190, 40, 160, 10));
		img.invokeM("TextOut", new halctype[] { str("Hello"), num(10), num(75), num(0) });
		File png = new File(tmp.getRoot(), "shapes.png");
		img.setProp("ImageFormat", num(3));
		img.setProp("FileName", str(png.getPath()));
		assertEquals(1, (int) img.getProp("SaveImage").d);

		BufferedImage out = ImageIO.read(png);
		assertEquals(200, out.getWidth());
		assertEquals(100, out.getHeight());
		assertEquals(Color.black.getRGB(), out.getRGB(10, 30));
		assertEquals(Color.white.getRGB(), out.getRGB(35, 35));
		assertEquals(Color.black.getRGB(), out.getRGB(95, 10));
	}

	@Test
	public void loadsCropsFlipsResizesRotatesAndSaves() throws Exception {
		BufferedImage src = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = src.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 40, 40);
		g.setColor(Color.blue);
		g.fillRect(40, 0, 40, 40);
		g.dispose();
		File bmp = new File(tmp.getRoot(), "source.bmp");
		ImageIO.write(src, "bmp", bmp);

		halcwrap img = newImage();
		assertEquals(1, (int) img.invokeM("LoadImage", str(bmp.getPath())).d);
		img.invokeM("FlipImage", num(1));
		img.invokeM("CropImage", nums(0, 0, 40, 40));
		img.invokeM("Resize", nums(30, 20));
		img.invokeM("RotateImage", num(90));
		File out = new File(tmp.getRoot(), "result.png");
		img.setProp("ImageFormat", num(3));
		img.setProp("FileName", str(out.getPath()));
		assertEquals(1, (int) img.getProp("SaveImage").d);

		BufferedImage res = ImageIO.read(out);
		assertEquals(20, res.getWidth());
		assertEquals(30, res.getHeight());
		assertEquals(Color.blue.getRGB(), res.getRGB(10, 15));
	}

	@Test
	public void writesAnAnimatedGif() throws Exception {
		halcwrap img = newImage();
		img.invokeM("StartAnimation", num(1));
		img.invokeM("CropImage", nums(0, 0, 50, 30));
		img.setProp("BackgroundColor", num(0x0000FF));
		img.invokeM("Rectangle", nums(0, 0, 50, 30));
		img.invokeM("AddAnimationControl", nums(20, 0, 0));
		img.setProp("BackgroundColor", num(0x00FF00));
		img.invokeM("Rectangle", nums(0, 0, 50, 30));
		img.invokeM("AddAnimationControl", nums(20, 0, 0));
		File gif = new File(tmp.getRoot(), "anim.gif");
		img.setProp("FileName", str(gif.getPath()));
		assertEquals(1, (int) img.getProp("SaveAnimation").d);

		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			reader.setInput(in);
			assertEquals(2, reader.getNumImages(true));
			BufferedImage first = reader.read(0);
			assertEquals(50, first.getWidth());
			assertEquals(30, first.getHeight());
			assertNotEquals(first.getRGB(25, 15), reader.read(1).getRGB(25, 15));
		}
	}

	/** LineTo goes on from the last line's end; a bottom-up gradient tops out at its end colour. */
	@Test
	public void drawsFromThePenPositionOverAGradientAndSavesAGif() throws Exception {
		halcwrap img = newImage();
		img.invokeM("CropImage", nums(0, 0, 60, 40));
		img.invokeM("GradientOneWay", nums(0x000000, 0xFFFFFF, 1));
		img.setProp("PenColor", num(0x0000FF));
		img.invokeM("LineTo", nums(50, 5));
		img.invokeM("LineTo", nums(50, 35));
		File gif = new File(tmp.getRoot(), "lines.gif");
		img.setProp("ImageFormat", num(5));
		img.setProp("FileName", str(gif.getPath()));
		assertEquals(1, (int) img.getProp("SaveImage").d);

		byte[] bytes = java.nio.file.Files.readAllBytes(gif.toPath());
		assertEquals(0x3B, bytes[bytes.length - 1]);
		BufferedImage out = ImageIO.read(gif);
		assertEquals(Color.red.getRGB(), out.getRGB(50, 20));
		assertEquals(Color.white.getRGB(), out.getRGB(55, 0));
	}

	@Test
	public void addingAnAnimationFrameBeforeStartRaisesTheComponentError() throws Exception {
		try {
			newImage().getProp("AddImageToAnimation");
			fail();
		} catch (halcexcep e) {
			assertEquals(81, e.errorNumber);
			assertEquals("the Property is read-only!", e.getDescription());
		}
	}

	/** Saves the image as PNG under the given name and reads it back. */
	private BufferedImage savePng(halcwrap img, String name) throws Exception {
		File png = new File(tmp.getRoot(), name);
		img.setProp("ImageFormat", num(3));
		img.setProp("FileName", str(png.getPath()));
		assertEquals(1, (int) img.getProp("SaveImage").d);
		return ImageIO.read(png);
	}

	/** AddImage draws at its X and Y; AddImageTransparent clears only the pixels of its colour. */
	@Test
	public void addsPicturesAtTheirPositionWithTheirColourMadeTransparent() throws Exception {
		BufferedImage src = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = src.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 10, 10);
		g.setColor(Color.white);
		g.fillRect(10, 0, 10, 10);
		g.dispose();
		File bmp = new File(tmp.getRoot(), "picture.bmp");
		ImageIO.write(src, "bmp", bmp);

		halcwrap img = newImage();
		img.setProp("BackgroundColor", num(0xFF0000));
		img.setProp("MaxX", num(60));
		img.setProp("MaxY", num(40));
		img.invokeM("AddImageTransparent", new halctype[] { str(bmp.getPath()), num(0), num(0), num(0xFFFFFF) });
		img.invokeM("AddImage", new halctype[] { str(bmp.getPath()), num(30), num(20) });

		BufferedImage out = savePng(img, "pictures.png");
		assertEquals(Color.red.getRGB(), out.getRGB(5, 5));
		assertEquals(Color.blue.getRGB(), out.getRGB(15, 5));
		assertEquals(Color.red.getRGB(), out.getRGB(35, 25));
		assertEquals(Color.white.getRGB(), out.getRGB(45, 25));
		assertEquals(Color.blue.getRGB(), out.getRGB(25, 15));
	}

	/** DarkenImage takes half the degree off each channel and stops at black. */
	@Test
	public void darkeningStopsAtBlack() throws Exception {
		halcwrap img = newImage();
		img.setProp("BackgroundColor", num(0x202020));
		img.setProp("MaxX", num(60));
		img.setProp("MaxY", num(40));
		img.setProp("BackgroundColor", num(0xC8C8C8));
		img.invokeM("Rectangle", nums(20, 0, 40, 20));
		img.invokeM("DarkenImage", num(100));

		BufferedImage out = savePng(img, "dark.png");
		assertEquals(Color.black.getRGB(), out.getRGB(5, 30));
		assertEquals(new Color(150, 150, 150).getRGB(), out.getRGB(30, 10));
	}
}
