package halcyon.iasp.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * Server.CreateObject("ejb.<label>:<name>"): the JNDI lookup configured in HOME's ejb.properties
 * and the reflection wrapper a page calls.
 */
public class EJBObjectTest {
	/** The bean bound in the in-memory JNDI namespace. */
	public static class Account {
		public String owner = "Ada";

		public int deposit(int a, int b) {
			return a + b;
		}
	}

	static halctype num(int n) {
		halctype h = new halctype();
		h.type = 5;
		h.d = n;
		return h;
	}

	static void bind(String name, Object obj) throws Exception {
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
		env.put("org.osjava.sj.jndi.shared", "true");
		new InitialContext(env).rebind(name, obj);
	}

	@Test
	public void looksUpByLabelAndCallsMethodAndField() throws Exception {
		SysInfo.homePath = new File("home").getAbsolutePath();
		bind("Account", new Account());

		halcwrap account = new EJBObject().CreateCorbaObject("ejb.local:Account");
		assertEquals(5, (int) account.invokeM("Deposit", new halctype[] { num(2), num(3) }).d);
		assertEquals("Ada", account.getProp("Owner").s);
	}

	@Test
	public void nameNotBoundGivesCorbaError() throws Exception {
		SysInfo.homePath = new File("home").getAbsolutePath();
		try {
			new EJBObject().CreateCorbaObject("ejb.local:NoSuchBean");
			fail();
		} catch (halcexcep e) {
			assertEquals(1051, e.errorNumber);
		}
	}
}
