package MelraLio;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;

import halc.com.halcwrap;
import halc.datatype.halctype;

import object.buildin.server;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * MelraLio.Execute as a page reaches it through Server.CreateObject.
 */
public class ExecComponentTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	@Test
	public void runsACommandAndReturnsItsOutput() throws Exception {
		halcwrap exec = (halcwrap) new server().CreateObject("MelraLio.Execute", null);
		exec.setProp("Application", str("echo"));
		exec.setProp("Parameters", str("hello page"));
		assertEquals("hello page\n", exec.invokeM("ExecuteDosApp", (halctype) null).s);
	}

	@Test
	public void runsTheCommandAfterTheCmdSwitch() throws Exception {
		halcwrap exec = (halcwrap) new server().CreateObject("MelraLio.Execute", null);
		exec.setProp("Application", str("cmd"));
		exec.setProp("Parameters", str("/c echo hello page"));
		assertEquals("hello page\n", exec.invokeM("ExecuteDosApp", (halctype) null).s);
	}

	@Test
	public void waitsForTheCommandOrReturnsTheTimeoutCode() throws Exception {
		halcwrap exec = (halcwrap) new server().CreateObject("MelraLio.Execute", null);
		exec.setProp("Application", str("sleep"));
		exec.setProp("Parameters", str("0.1"));
		exec.setProp("TimeOut", num(5000));
		assertEquals("0", exec.invokeM("ExecuteWinAppAndWait", (halctype) null).s);

		exec.setProp("Parameters", str("5"));
		exec.setProp("TimeOut", num(300));
		long start = System.currentTimeMillis();
		assertEquals("258", exec.getProp("ExecuteWinAppAndWait").s);
		assertEquals(true, System.currentTimeMillis() - start < 4000);
	}

	@Test
	public void startsAProgramAndLeavesItRunning() throws Exception {
		File dir = Files.createTempDirectory("winapp").toFile(), out = new File(dir, "out.txt");
		File script = new File(dir, "write.sh");
		Files.write(script.toPath(), ("sleep 0.2; echo ran > " + out + "\n").getBytes());
		halcwrap exec = (halcwrap) new server().CreateObject("MelraLio.Execute", null);
		exec.setProp("Application", str("sh"));
		exec.setProp("Parameters", str(script.getPath()));
		assertEquals("ok", exec.getProp("ExecuteWinApp").s);
		for (int i = 0; i < 100 && out.length() == 0; i++) Thread.sleep(50);
		assertEquals("ran\n", new String(Files.readAllBytes(out.toPath())));
	}

	@Test(timeout = 20000)
	public void readsAndWaitsForACommandWithLargeOutput() throws Exception {
		File script = File.createTempFile("loud", ".sh");
		Files.write(script.toPath(), "yes err | head -c 200000 >&2; yes out | head -c 200000; echo done\n".getBytes());
		halcwrap exec = (halcwrap) new server().CreateObject("MelraLio.Execute", null);
		exec.setProp("Application", str("sh"));
		exec.setProp("Parameters", str(script.getPath()));
		exec.setProp("TimeOut", num(8000));
		assertEquals("0", exec.invokeM("ExecuteWinAppAndWait", (halctype) null).s);
		String out = exec.invokeM("ExecuteDosApp", (halctype) null).s;
		assertEquals(400005, out.length());
		assertEquals("out\ndone\nerr\n", out.substring(199996, 200009));
	}
}
