package admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import servlet.webserver.AdminServerTest;

/** AppTuner adds, lists and deletes an application in the settings offline. */
public class AppTunerTest
{
	static String run(String... args)
	{
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			AppTuner.main(args);
		} finally {
			System.setErr(old);
		}
		return out.toString();
	}

	@Test
	public void addListDelete() throws Exception
	{
		AdminServerTest.stopServer(AdminServerTest.startServer());
		File dir = new File(ResourceMessage.getHomePath(), "tunedapp");
		dir.mkdirs();
		run("-addapp", "appname=tunedapp", "path=" + dir.getPath());
		assertTrue(run("-listallappname").contains("tunedapp"));
		run("-deleteapp", "appname=tunedapp");
		assertFalse(run("-listallappname").contains("tunedapp"));
	}
}
