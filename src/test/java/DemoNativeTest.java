import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Year;

import org.junit.Test;

/** DemoNative loads the library built from 002's DemoNative.c and reads the time from it. */
public class DemoNativeTest
{
	public static void main(String[] args)
	{
		DemoNative demo = new DemoNative();
		demo.loadlib("DemoNative");
		System.out.println(demo.nativeTime());
	}

	@Test
	public void nativeTime() throws Exception
	{
		File dir = Files.createTempDirectory("demonative").toFile();
		String jdk = System.getProperty("java.home");
		Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + jdk + "/include", "-I" + jdk + "/include/linux",
			"-o", new File(dir, "libDemoNative.so").getPath(), "src/main/c/DemoNative.c").inheritIO().start();
		assertEquals(0, gcc.waitFor());
		Process run = new ProcessBuilder(jdk + "/bin/java", "-Djava.library.path=" + dir, "-cp", System.getProperty("java.class.path"), "DemoNativeTest")
			.redirectErrorStream(true).start();
		String out = new String(run.getInputStream().readAllBytes());
		assertEquals(out, 0, run.waitFor());
		assertTrue(out, out.trim().endsWith(" " + Year.now()));
	}
}
