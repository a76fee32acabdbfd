/*
 * Stand-in for the HTTP front of the bridge host (see RJAXServer): takes the packets
 * HTTPClientAdapter POSTs (an int count, then each RJAXData), answers them in the session named
 * by the "RJAX" header ("connect" opens one and the reply header names it) and writes the
 * answers back. A request for an unknown session is answered as a disconnect. HTTP carries no
 * events. Listens on loopback only.
 */
package halcyon.rjax;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

public class RJAXHTTPServer implements HttpHandler
{
	HttpServer server;
	Hashtable sessions = new Hashtable();

	public static RJAXHTTPServer start(int port) throws IOException
	{
		RJAXHTTPServer front = new RJAXHTTPServer();
		front.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		front.server.createContext("/", front);
		front.server.start();
		return front;
	}

	public void stop()
	{
		server.stop(0);
		for (Enumeration e = sessions.elements(); e.hasMoreElements();)
			((RJAXServer) e.nextElement()).release(null);
		sessions.clear();
	}

	public void handle(HttpExchange x) throws IOException
	{
		String id = x.getRequestHeaders().getFirst("RJAX");
		RJAXData[] dat;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(x.getRequestBody()));
			dat = new RJAXData[in.readInt()];
			for (int i = 0; i < dat.length; i++)
			{
				dat[i] = new RJAXData();
				dat[i].setIsServer(true);
				dat[i].receive(in);
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
		RJAXServer host = "connect".equals(id) ? new RJAXServer() : id == null ? null : (RJAXServer) sessions.get(id);
		if (host == null)
		{
			for (int i = 0; i < dat.length; i++)
			{
				dat[i] = new RJAXData();
				dat[i].setIsServer(true);
				dat[i].setServiceType(Constants.CLOSE_SESSION);
				dat[i].setErr(Err.UNEXPECTED_REQUEST);
			}
		}
		else
		{
			host.service(dat);
			if ("connect".equals(id) && dat[0].getErr() == Err.SUCCESS)
			{
				id = UUID.randomUUID().toString();
				sessions.put(id, host);
				x.getResponseHeaders().set("RJAX", id);
			}
			for (int i = 0; i < dat.length; i++)
				if (dat[i].getServiceType() == Constants.CLOSE_SESSION) sessions.remove(id);
		}
		x.getResponseHeaders().set("Content-Type", "application/octet-stream");
		x.sendResponseHeaders(200, 0);
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(x.getResponseBody()));
		for (int i = 0; i < dat.length; i++)
			dat[i].send(out);
		out.close();
	}
}
