package halcyon.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/** NWAuthentication checks a login against the directory and lists its users. */
public class NWAuthenticationTest
{
	@After
	public void clear()
	{
		System.clearProperty("nwdir.file");
	}

	@Test
	public void loginAndUsers() throws Exception
	{
		File dir = File.createTempFile("nwdir", ".txt");
		dir.deleteOnExit();
		Files.write(dir.toPath(), ("# test directory\n"
			+ "TREE\\Acme = Organization\n"
			+ "TREE\\Acme\\alice = User,secret\n"
			+ "TREE\\Acme\\Sales = Organizational Unit\n"
			+ "TREE\\Acme\\Sales\\bob = User,pw\n").getBytes());
		System.setProperty("nwdir.file", dir.getPath());
		NWAuthentication nwa = new NWAuthentication();
		assertTrue(nwa.init("TREE", "Acme"));
		assertFalse(nwa.login("alice", "wrong"));
		assertFalse(nwa.login("bob", "pw"));
		assertTrue(nwa.login("ALICE", "secret"));
		assertEquals(2, nwa.getNames().length);
		Hashtable users = new Hashtable();
		assertTrue(nwa.getUsers(users));
		assertEquals("User", users.get("alice"));
		assertEquals("Organizational Unit", users.get("Sales"));
	}
}
