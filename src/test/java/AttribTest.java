import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** attrib splits a text file into its four sections. */
public class AttribTest
{
	@Test
	public void splitsSections() throws Exception
	{
		File f = File.createTempFile("attrib", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), "preamble\n:BASIC\nname x\n:Land\nfarm\nwood\n:geography\nhill\n".getBytes());
		attrib a = new attrib();
		assertEquals("name x\n\r", a.initialize(f.getPath()));
		assertEquals("farm\n\rwood\n\r", a.getLandData());
		assertEquals("hill\n\r", a.getGeographyData());
		assertEquals("", a.getEnvironmentData());
	}
}
