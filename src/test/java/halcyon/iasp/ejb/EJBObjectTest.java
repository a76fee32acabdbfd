package halcyon.iasp.ejb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import servlet.http.PageServer;

/**
 * Server.CreateObject("ejb.<label>:<name>") on a page: the JNDI lookup through the label shipped in
 * HOME's ejb.properties, the reflection wrapper the page calls, and the errors of a name not bound
 * and of a method the object lacks.
 */
public class EJBObjectTest {
	@Test
	public void pageReachesANameBoundInTheFilesLabel() throws Exception {
		PageServer pages = new PageServer("ejbhome", 22510, 22511);
		try {
			Files.copy(new File("home/properties/ejb.properties").toPath(),
					new File(pages.home, "properties/ejb.properties").toPath());
			new File(pages.home, "jndi").mkdirs();
			Files.write(new File(pages.home, "jndi/Shop.properties").toPath(), "Greeting=Hello\n".getBytes());
			pages.page("ejb.asp", "<% Set g = Server.CreateObject(\"ejb.files:Shop.Greeting\")\n"
					+ "Response.Write g.toUpperCase & \"|\" & g.concat(\" world\")\n"
					+ "On Error Resume Next\nSet n = Server.CreateObject(\"ejb.files:Shop.None\")\n"
					+ "Response.Write \"|\" & Err.Number\nErr.Clear\nx = g.noSuchMethod(1)\n"
					+ "Response.Write \"|\" & Err.Number %>");
			pages.start("");
			assertEquals("HELLO|Hello world|65531|438", pages.fetch("/ejb.asp"));
		} finally {
			pages.stop();
		}
	}
}
