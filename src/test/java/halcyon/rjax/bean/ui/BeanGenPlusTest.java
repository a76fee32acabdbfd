package halcyon.rjax.bean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

/** The bean generator writes a wrapper for a bridge object that compiles. */
public class BeanGenPlusTest
{
	@Test
	public void generatesCompilingBean() throws Exception
	{
		File out = Files.createTempDirectory("beangen").toFile();
		BeanGenPlus.main(new String[] { "127.0.0.1", "0", "uid", "pwd", "halcyon.rjax.comm.DirectAdapter",
			"HSDemo.DemoCreateObject", out.getPath(), "gen" });
		// ClassGenerator ends the output path with a backslash, as on Windows
		File dir = new File(out.getPath() + "\\");
		File bean = new File(dir, "HSDemo_DemoCreateObject.java");
		assertTrue(new File(dir, "HSDemo_DemoCreateObject.mf").isFile());
		assertTrue(new File(dir, "HSDemo_DemoCreateObject.bat").isFile());
		assertTrue(new String(Files.readAllBytes(bean.toPath())).contains("public String repeatmessage(int int0)"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
			"-cp", System.getProperty("java.class.path"), bean.getPath(), new File(dir, "HSDemo_DemoCreateObjectBeanInfo.java").getPath()));
	}
}
