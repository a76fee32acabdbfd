package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

/**
 * The NetWare configuration wizard (needs a display: Xvfb), off NetWare: with the server and
 * volume typed and its three files found, Finish adds the class path to java.cfg, maps .asp to
 * the dispatcher in urlmap.properties and names the servlet gateway in obj.conf, keeping the
 * file as it was in Conf_bk beside its config folder.
 */
public class ConnectorInstallerTest
{
	@Test
	public void finishWritesTheThreeFiles() throws Exception
	{
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("netware").toFile();
		final File cfg = new File(dir, "java.cfg"), map = new File(dir, "urlmap.properties"), obj = new File(dir, "https\\config\\obj.conf");
		Files.write(cfg.toPath(), "CLASSPATH=$CLASSPATH;SYS:\\java\\lib\\x.jar\n".getBytes());
		Files.write(map.toPath(), new byte[0]);
		String conf = "<Object name=\"default\">\nNameTrans fn=\"document-root\" root=\"/www\"\n</Object>\n";
		Files.write(obj.toPath(), conf.getBytes());
		final File asp = new File(dir, "iasp");
		asp.mkdirs();

		final ConnectorInstaller wizard = new ConnectorInstaller();
		try
		{
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					wizard.cfgPath = cfg.getPath();
					wizard.propPath = map.getPath();
					wizard.objConfPath = obj.getPath();
					wizard.aspDir = asp.getPath() + File.separator;
					wizard.aspFileName = "index.html";
					ActionEvent next = new ActionEvent(wizard.nextButton, ActionEvent.ACTION_PERFORMED, "");
					wizard.actionPerformed(next);
					wizard.pathField.setText("SRV\\VOL");
					wizard.actionPerformed(next);
					wizard.actionPerformed(next);
				}
			});
			assertEquals(6, wizard.step);
		}
		finally
		{
			wizard.dispose();
		}
		String java = new String(Files.readAllBytes(cfg.toPath()));
		assertTrue(java, java.indexOf("CLASSPATH=$CLASSPATH;" + asp.getPath() + File.separator + "lib\\iasplib.jar") != -1);
		assertTrue(java, java.indexOf("SERVLETCLASSPATH=$SERVLETCLASSPATH;$CLASSPATH") != -1);
		assertTrue(new String(Files.readAllBytes(map.toPath())).indexOf("*.asp=Dispatcher.DispatcherServlet") != -1);
		assertTrue(new String(Files.readAllBytes(obj.toPath())).startsWith(
			"<Object name=\"default\">\nNameTrans fn=\"assign-name\" name=\"Novell Servlet Gateway\" from=\"/*.asp\"\n"));
		assertEquals(conf, new String(Files.readAllBytes(new File(dir, "https\\Conf_bk\\OBJ.CONF").toPath())));
	}
}
