package halcyon.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import halcyon.rjax.RJAXHTTPServer;
import halcyon.rjax.RJAXRMIServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

/** Proc lists this machine's processes over the Direct, RMI and HTTP adapters. */
public class ProcTest
{
	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	static void listsThisProcess(int port, String adapter)
	{
		Proc p = new Proc("127.0.0.1", port, "uid", "pwd", adapter);
		try {
			int[] ids = p.GetProcessIDs();
			String[] names = p.GetProcessNames();
			assertTrue(adapter, Arrays.stream(ids).anyMatch(id -> id == ProcessHandle.current().pid()));
			assertEquals(adapter, ids.length, names.length);
			assertEquals(adapter, ids.length, p.GetProcessMemorySize().length);
		} finally {
			p.release();
		}
	}

	@Test
	public void direct() throws Exception
	{
		listsThisProcess(0, "halcyon.rjax.comm.DirectAdapter");
	}

	@Test
	public void rmi() throws Exception
	{
		int port = freePort();
		RJAXRMIServer host = RJAXRMIServer.start(port);
		try {
			listsThisProcess(port, "halcyon.rjax.comm.RMIClientAdapter");
		} finally {
			host.stop();
		}
	}

	@Test
	public void http() throws Exception
	{
		int port = freePort();
		RJAXHTTPServer host = RJAXHTTPServer.start(port);
		try {
			listsThisProcess(port, "halcyon.rjax.comm.HTTPClientAdapter");
		} finally {
			host.stop();
		}
	}
}
