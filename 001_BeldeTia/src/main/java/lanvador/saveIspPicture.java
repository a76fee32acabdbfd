/*
 * Saves an AWT image to a file with the Jimi library. A numeric code first forces the extension, 1
 * to .jpg, 2 to .bmp, 3 to .png and 5 to .gif, while other codes keep the path as given; the final
 * extension, compared case-insensitively, then picks the encoder. A .gif path or any other
 * extension yields a file created and closed with nothing written. A missing Jimi class raises
 * HalcExcep 80, encoder failures are printed, and any other exception is swallowed.
 */
package lanvador;

import com.sun.jimi.core.Jimi;

import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import runtime.exception.HalcExcep;

public class saveIspPicture
{
	public static Frame frame = new Frame();

	public static void saveIspPicture(Image ispImg, String strPath,
			int ref_iBatchProcImgEnum) throws HalcExcep
	{
		try
		{

			if (ref_iBatchProcImgEnum == 1)
			{
				if (!strPath.toLowerCase().endsWith(".jpg"))
				{
					// Everything from the first '.' of the file name is replaced, so "a.b.png" with
					// code 1 becomes "a.jpg".
					if (extIndex(strPath) != -1)
						strPath = strPath
								.substring(0, extIndex(strPath))
								+ ".jpg";
					else
						strPath = strPath + ".jpg";
				}
			}
			else if (ref_iBatchProcImgEnum == 2)
			{
				if (!strPath.toLowerCase().endsWith(".bmp"))
				{
					if (extIndex(strPath) != -1)
						strPath = strPath
								.substring(0, extIndex(strPath))
								+ ".bmp";
					else
						strPath = strPath + ".bmp";
				}
			}
			else if (ref_iBatchProcImgEnum == 3)
			{
				if (!strPath.toLowerCase().endsWith(".png"))
				{
					if (extIndex(strPath) != -1)
						strPath = strPath
								.substring(0, extIndex(strPath))
								+ ".png";
					else
						strPath = strPath + ".png";
				}
			}
			else if (ref_iBatchProcImgEnum == 5)
			{
				if (!strPath.toLowerCase().endsWith(".gif"))
				{
					if (extIndex(strPath) != -1)
						strPath = strPath
								.substring(0, extIndex(strPath))
								+ ".gif";
					else
						strPath = strPath + ".gif";
				}
			}
			// The file is opened, and so created or truncated, before the Jimi check, so a missing
			// library still leaves an empty file.
			FileOutputStream out = new FileOutputStream(strPath);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			try
			{
				Class.forName("com.sun.jimi.core.Jimi");
			}
			catch (ClassNotFoundException e)
			{
				bos.close();
				out.close();
				throw new HalcExcep(80,
						"lanvador.saveIspPicture", "lanvador.CompErrRes");
			}

			if (strPath.toLowerCase().endsWith(".bmp"))
			{
				try
				{
					Jimi.putImage("image/bmp", ispImg, bos);
				}
				catch (Exception e)
				{
					try
					{
						bos.close();
						out.close();
					}
					catch (IOException ei)
					{
					}
					System.out.println("Image write failed Error: " + e);
				}
			}
			else if (strPath.toLowerCase().endsWith(".jpg"))
			{
				try
				{
					Jimi.putImage("image/jpeg", ispImg, bos);
				}
				catch (Exception e)
				{
					try
					{
						bos.close();
						out.close();
					}
					catch (IOException ei)
					{
					}
					System.out.println("Image write failed Error: " + e);
				}
			}
			else if (strPath.toLowerCase().endsWith(".png"))
			{
				try
				{
					Jimi.putImage("image/png", ispImg, bos);
				}
				catch (Exception e)
				{
					try
					{
						bos.close();
						out.close();
					}
					catch (IOException ei)
					{
					}
					System.out.println("Image write failed Error: " + e);
				}
			}
			else if (strPath.toLowerCase().endsWith(".gif"))
			{
				// GIF image data is not written here
			}

			bos.close();
			out.close();
		}
		catch (HalcExcep he)
		{
			throw he;
		}
		catch (Exception ei)
		{
		}
	}

	/**
	 * Finds the first '.' in the last path component, so dots in directory names are ignored:
	 * "out.v2/pic" has none and with code 3 becomes "out.v2/pic.png".
	 */
	private static int extIndex(String path)
	{
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.indexOf('.', sep + 1);
	}

}
