package halcyon.rjax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hs.types.Variant;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The rjax client jobs against the stand-in bridge host, on loopback. */
public class RJAXJobsTest
{
	RJAXRMIServer rmiHost;
	RJAXHTTPServer httpHost;

	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	RJAX client(String transport) throws Exception
	{
		RJAX rjax = new RJAX();
		int port = 0;
		if (transport.equals("RMI")) {
			rmiHost = RJAXRMIServer.start(port = freePort());
		} else if (transport.equals("HTTP")) {
			httpHost = RJAXHTTPServer.start(port = freePort());
		}
		rjax.setCommunicationAdapter("halcyon.rjax.comm." + transport + (transport.equals("Direct") ? "Adapter" : "ClientAdapter"));
		assertTrue(rjax.connect("127.0.0.1", port, "uid", "pwd"));
		return rjax;
	}

	@After
	public void stopHosts()
	{
		if (rmiHost != null) rmiHost.stop();
		if (httpHost != null) httpHost.stop();
	}

	@Test
	public void connectAndDisconnect() throws Exception
	{
		RJAX rjax = client("HTTP");
		assertTrue(rjax.getObjectList().length > 0);
		rjax.disconnect();
		assertEquals(Err.SUCCESS, rjax.getRJAXData().getErr());
		rjax.getObjectList();
		assertEquals(Err.UNEXPECTED_REQUEST, rjax.getRJAXData().getErr());
	}

	@Test
	public void createCallGetPut() throws Exception
	{
		RJAX rjax = client("RMI");
		ActiveX person = rjax.getObject("HSDemo.DemoCreateObject");
		person.setProperty("Name", new Variant("Ann", false));
		person.setProperty("Age", new Variant(41, false));
		assertEquals("Ann", person.getProperty("Name").strVal());
		assertEquals(41, person.getProperty("age").lVal());
		String message = person.invokeMethod("repeatmessage", new Variant[] { new Variant(2, false) }).strVal();
		assertEquals("Ann, , 41, , 0.0\nAnn, , 41, , 0.0\n", message);
		person.destroyObject();
		rjax.disconnect();
	}

	@Test
	public void callOnDestroyedObjectGivesErrorCode() throws Exception
	{
		RJAX rjax = client("Direct");
		ActiveX person = rjax.getObject("HSDemo.DemoCreateObject");
		assertTrue(person.isValid());
		person.destroyObject();
		assertFalse(person.isValid());
		try {
			person.invokeMethod("repeatmessage", new Variant[] { new Variant(1, false) });
			fail("call on a destroyed object");
		} catch (ActiveXException e) {
			assertEquals(Err.OBJECT_NOT_FOUND, e.getError());
		}
	}

	@Test
	public void receiveEvent() throws Exception
	{
		RJAX rjax = client("RMI");
		ActiveX button = rjax.getObject("HSDemo.Button");
		Vector names = new Vector();
		AXEventListener listener = e -> names.addElement(e.eventName);
		button.addAXEventListener(listener);
		button.invokeMethod("doClick", null);
		assertTrue(names.toString(), names.contains("actionPerformed"));
		button.removeAXEventListener(listener);
		names.clear();
		button.invokeMethod("doClick", null);
		assertTrue(names.toString(), names.isEmpty());
		button.destroyObject();
		rjax.disconnect();
	}

	@Test
	public void listObjects() throws Exception
	{
		assertTrue(Arrays.asList(client("Direct").getObjectList()).contains("HSDemo.Process"));
	}

	@Test
	public void describeInterface() throws Exception
	{
		ActiveXInterface face = client("HTTP").getObjectInterface("HSDemo.Button");
		boolean getText = false, setText = false, doClick = false;
		for (int i = 0; i < face.properties.length; i++) {
			getText |= face.properties[i].name.equals("Text") && face.properties[i].flag == 25 && face.properties[i].ret == Variant.VT_BSTR;
			setText |= face.properties[i].name.equals("Text") && face.properties[i].flag == 26 && face.properties[i].param[0] == Variant.VT_BSTR;
		}
		for (int i = 0; i < face.method.length; i++)
			doClick |= face.method[i].name.equals("doClick") && face.method[i].param == null;
		assertTrue(getText && setText && doClick);
	}

	@Test
	public void unregisteredObjectHasAnEmptyInterface() throws Exception
	{
		RJAX rjax = client("HTTP");
		ActiveXInterface face = rjax.getObjectInterface("HSDemo.NoSuchObject");
		assertEquals(0, face.properties.length + face.method.length);
		assertEquals(Err.REGDB_E_CLASSNOTREG, rjax.getRJAXData().getErr());
	}

	@Test
	public void callsAfterAnAdapterChangeGoThroughTheNewAdapter() throws Exception
	{
		RJAX rjax = client("Direct");
		ActiveX person = rjax.getObject("HSDemo.DemoCreateObject");
		// a new direct adapter has a host of its own, which holds none of the old objects
		rjax.setCommunicationAdapter("halcyon.rjax.comm.DirectAdapter");
		assertFalse(person.isValid());
		rjax.setCommunicationAdapter("halcyon.rjax.comm.DirectAdapter");
		try {
			rjax.destroy(new ActiveX[] { person });
			fail("destroy on the new adapter's host");
		} catch (ActiveXException e) {
		}
	}

	@Test
	public void batchCallAndBatchDestroy() throws Exception
	{
		RJAX rjax = client("RMI");
		ActiveX person = rjax.getObject("HSDemo.DemoCreateObject");
		person.setProperty("name", new Variant("Bo", false));
		Variant[] results = rjax.doBatchCall(new ActiveXMethod[] {
			new ActiveXMethod(person, "name", null, ActiveXMethod.GET, true),
			new ActiveXMethod(person, "salary", new Variant[] { new Variant(12.5, false) }, ActiveXMethod.PUT, false),
			new ActiveXMethod(person, "getsalary", null, ActiveXMethod.FUNC, true) });
		assertEquals("Bo", results[0].strVal());
		assertEquals(12.5, results[2].dblVal(), 0);
		rjax.destroy(new ActiveX[] { person });
		assertFalse(person.isValid());
	}

	@Test
	public void transactionCommitAndAbort() throws Exception
	{
		RJAX rjax = client("HTTP");
		TransactionContextEx committed = new TransactionContextEx(rjax);
		ActiveX kept = committed.createInstance("HSDemo.DemoCreateObject");
		kept.setProperty("name", new Variant("Cy", false));
		committed.setComplete();
		assertEquals("Cy", kept.getProperty("name").strVal());

		TransactionContextEx aborted = new TransactionContextEx(rjax);
		ActiveX dropped = aborted.createInstance("HSDemo.DemoCreateObject");
		aborted.setAbort();
		try {
			dropped.getProperty("name");
			fail("object of an aborted transaction");
		} catch (ActiveXException e) {
			assertEquals(Err.CONTEXT_E_ABORTED, e.getError());
		}
	}

	@Test
	public void dllCall() throws Exception
	{
		RJAX rjax = client("HTTP");
		Variant max = rjax.CallApiMethod("java.lang.Math", "max", new Variant[] { new Variant(3, false), new Variant(9, false) }, Variant.VT_I4);
		assertEquals(9, max.lVal());
		rjax.CallApiMethod("no.such.Library", "max", new Variant[0], Variant.VT_I4);
		assertEquals(Err.CO_E_DLLNOTFOUND, rjax.getRJAXData().getErr());
	}
}
