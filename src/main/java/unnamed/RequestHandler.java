package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

import javax.servlet.Servlet;

import servlet.http.AspServletRequest;
import servlet.http.AspServletResponse;
import servlet.webserver.WebHttpServer;

/**
 * Serves the connections of the admin web server, one at a time: a request mapped to a servlet
 * runs that servlet, any other request gets the file under the document directory. An idle
 * handler waits in the server's handler list for its next client.
 */
public class RequestHandler implements Runnable
{
	public WebHttpServer server;
	public Socket client = null;
	public AspServletRequest request = new AspServletRequest();
	public AspServletResponse response = new AspServletResponse();

	public RequestHandler(WebHttpServer server)
	{
		this.server = server;
	}

	public synchronized void assignClient(Socket socket)
	{
		client = socket;
		notify();
	}

	private synchronized Socket waitForClient()
	{
		while (client == null) {
			try {
				wait();
			} catch (InterruptedException e) { }
		}
		Socket socket = client;
		client = null;
		return socket;
	}

	public String getServerName()
	{
		return server.hostName;
	}

	public int getServerPort()
	{
		return server.port;
	}

	public String translatePath(String path)
	{
		return server.getRealPath(path);
	}

	public void run()
	{
		while (true) {
			Socket socket = waitForClient();
			try {
				socket.setSoTimeout(server.timeout);
				handle(socket);
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				try { socket.close(); } catch (IOException e) { }
			}
			synchronized (server.handlers) {
				if (server.handlers.size() >= server.maxHandlers) return;
				server.handlers.addElement(this);
			}
		}
	}

	public void handle(Socket socket) throws Exception
	{
		HttpRequestHandler connection = new HttpRequestHandler();
		if (connection.handleRequest(socket, this)) {
			Servlet servlet = server.getServlet(connection.getServletName());
			if (servlet == null) {
				connection.sendError(404, "Not Found");
				connection.addHeaders(new NameValueTable());
			} else {
				runServlet(connection, servlet);
			}
		} else {
			connection.output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 4096));
			sendFile(connection);
		}
		connection.finish();
	}

	public void runServlet(HttpResponse connect, Servlet servlet) throws Exception
	{
		response.reset(connect);
		request.reset(connect);
		request.setSessionContext(server.getServletManager());
		request.setResponse(response);
		response.setRequest(request);
		// One request a connection: the client must not wait for another answer on it.
		response.setHeader("Connection", "close");
		servlet.service(request, response);
		response.finish();
		request.setResponse(null);
		response.setRequest(null);
	}

	/** Sends the document-directory file that the request URI names. */
	private void sendFile(HttpRequestHandler connection) throws IOException
	{
		String uri = connection.requestLine.getPath().toString();
		File file = uri.indexOf("..") == -1 ? new File(translatePath(uri)) : null;
		if (file != null && file.isDirectory())
			file = new File(file, "index.html");
		NameValueTable headers = new NameValueTable();
		headers.add("Connection", "close");
		if (file == null || !file.isFile()) {
			connection.sendError(404, "Not Found");
			connection.addHeaders(headers);
			return;
		}
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int pos = 0;
			while (pos < data.length) {
				int n = in.read(data, pos, data.length - pos);
				if (n == -1) break;
				pos += n;
			}
		} finally {
			in.close();
		}
		headers.add("Content-Type", contentType(file.getName()));
		headers.add("Content-Length", String.valueOf(data.length));
		connection.sendError(200, "OK");
		connection.addHeaders(headers);
		if (!connection.requestLine.getMethod().matchesExact("HEAD"))
			connection.writeRange(data, 0L, data.length);
	}

	private static String contentType(String name)
	{
		String lower = name.toLowerCase();
		if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html";
		if (lower.endsWith(".gif")) return "image/gif";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
		if (lower.endsWith(".class")) return "application/java-vm";
		if (lower.endsWith(".jar")) return "application/java-archive";
		if (lower.endsWith(".txt")) return "text/plain";
		return "application/octet-stream";
	}
}
