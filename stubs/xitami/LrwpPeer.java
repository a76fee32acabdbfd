/*
 * Stand-in for the Xitami web server (which cannot be had here): a plain HTTP/1.0 listener on
 * loopback with an LRWP 2.0 port. Peers (unnamed.TcpWebServerConnection, the connectors of
 * "HttpServer --with-xitami") subscribe with DELIM "2.0" DELIM name DELIM extra DELIM and get
 * "OK" DELIM; an HTTP request whose path ends in the name (".asp") or starts with "/name" is
 * handed to an idle peer as [9 digits][KEY=value\0 ...][9 digits][request data], and the peer's
 * [9 digits][reply] goes back to the browser. Other paths are served from the document root.
 * No access keys: subscriptions are accepted as with allow-all=1.
 */
package xitami;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LrwpPeer
{
	public static final int DELIMITER = 0xff;

	public ServerSocket http;
	public ServerSocket lrwp;
	public File documentRoot;
	/** name -> Vector of idle subscribed sockets */
	public Hashtable peers = new Hashtable();

	public LrwpPeer(String host, int httpPort, int lrwpPort, File documentRoot) throws IOException
	{
		InetAddress addr = InetAddress.getByName(host);
		this.http = new ServerSocket(httpPort, 50, addr);
		this.lrwp = new ServerSocket(lrwpPort, 50, addr);
		this.documentRoot = documentRoot;
	}

	/** Arguments: host httpPort lrwpPort documentRoot */
	public static void main(String[] args) throws Exception
	{
		LrwpPeer p = new LrwpPeer(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), new File(args[3]));
		System.out.println("LRWP peer: http " + args[0] + ":" + args[1] + ", lrwp port " + args[2]);
		p.start();
		while (!p.http.isClosed()) Thread.sleep(1000);
	}

	public void start()
	{
		Thread a = new Thread(new Runnable() { public void run() { acceptPeers(); } }, "lrwp");
		Thread b = new Thread(new Runnable() { public void run() { acceptBrowsers(); } }, "lrwp http");
		a.setDaemon(true);
		b.setDaemon(true);
		a.start();
		b.start();
	}

	public void stop() throws IOException
	{
		http.close();
		lrwp.close();
		synchronized (peers)
		{
			for (Enumeration e = peers.elements(); e.hasMoreElements(); )
				for (Enumeration s = ((Vector) e.nextElement()).elements(); s.hasMoreElements(); )
					((Socket) s.nextElement()).close();
		}
	}

	void acceptPeers()
	{
		while (!lrwp.isClosed())
		{
			try
			{
				Socket s = lrwp.accept();
				InputStream in = s.getInputStream();
				// DELIM version DELIM name DELIM extra DELIM
				Vector fields = new Vector();
				ByteArrayOutputStream field = new ByteArrayOutputStream();
				int delims = 0, c;
				while (delims < 4 && (c = in.read()) != -1)
				{
					if (c == DELIMITER)
					{
						if (delims > 0) fields.addElement(field.toString("ISO-8859-1"));
						field.reset();
						delims++;
					}
					else field.write(c);
				}
				if (delims < 4) { s.close(); continue; }
				OutputStream out = s.getOutputStream();
				out.write(new byte[] { 'O', 'K', (byte) DELIMITER });
				out.flush();
				release((String) fields.elementAt(1), s);
			}
			catch (IOException e) { }
		}
	}

	void release(String name, Socket s)
	{
		synchronized (peers)
		{
			Vector v = (Vector) peers.get(name);
			if (v == null) peers.put(name, v = new Vector());
			v.addElement(s);
			peers.notifyAll();
		}
	}

	/** The registered name that serves the path, or null. */
	String nameFor(String path)
	{
		synchronized (peers)
		{
			for (Enumeration e = peers.keys(); e.hasMoreElements(); )
			{
				String name = (String) e.nextElement();
				if (name.startsWith(".") ? path.toLowerCase().endsWith(name.toLowerCase())
					: path.startsWith("/" + name))
					return name;
			}
		}
		return null;
	}

	/** Waits up to ten seconds for an idle peer of that name. */
	Socket take(String name) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		synchronized (peers)
		{
			while (true)
			{
				Vector v = (Vector) peers.get(name);
				if (v != null && v.size() > 0)
				{
					Socket s = (Socket) v.elementAt(0);
					v.removeElementAt(0);
					return s;
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) return null;
				peers.wait(left);
			}
		}
	}

	void acceptBrowsers()
	{
		while (!http.isClosed())
		{
			try
			{
				final Socket client = http.accept();
				new Thread(new Runnable() { public void run() { serve(client); } }).start();
			}
			catch (IOException e) { }
		}
	}

	void serve(Socket client)
	{
		try
		{
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = new BufferedOutputStream(client.getOutputStream());
			String requestLine = readLine(in);
			if (requestLine == null) { client.close(); return; }
			String[] parts = requestLine.split(" ");
			Hashtable headers = new Hashtable();
			String line;
			while ((line = readLine(in)) != null && line.length() > 0)
			{
				int colon = line.indexOf(':');
				if (colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			String target = parts.length > 1 ? parts[1] : "/";
			String path = target, query = "";
			int q = target.indexOf('?');
			if (q != -1) { path = target.substring(0, q); query = target.substring(q + 1); }
			byte[] body = new byte[0];
			if (headers.get("content-length") != null)
			{
				body = new byte[Integer.parseInt((String) headers.get("content-length"))];
				new DataInputStream(in).readFully(body);
			}
			String name = nameFor(path);
			if (name == null)
				sendFile(out, path);
			else
				forward(out, name, parts[0], path, query, parts.length > 2 ? parts[2] : "HTTP/1.0", headers, body, client);
			out.flush();
			client.close();
		}
		catch (Exception e)
		{
			try { client.close(); } catch (IOException ignore) { }
		}
	}

	void sendFile(OutputStream out, String path) throws IOException
	{
		File f = new File(documentRoot, path.replace('/', File.separatorChar));
		if (path.indexOf("..") != -1 || !f.isFile())
		{
			out.write("HTTP/1.0 404 Not Found\r\nContent-Type: text/html\r\n\r\n<h1>404 Not Found</h1>".getBytes("ISO-8859-1"));
			return;
		}
		out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + f.length() + "\r\n\r\n").getBytes("ISO-8859-1"));
		InputStream fin = new FileInputStream(f);
		try
		{
			byte[] buf = new byte[4096];
			int n;
			while ((n = fin.read(buf)) > 0) out.write(buf, 0, n);
		}
		finally { fin.close(); }
	}

	void forward(OutputStream out, String name, String method, String path, String query, String protocol,
		Hashtable headers, byte[] body, Socket client) throws Exception
	{
		Hashtable env = new Hashtable();
		env.put("REQUEST_METHOD", method);
		env.put("SCRIPT_NAME", path);
		env.put("PATH_INFO", path);
		env.put("URL", path);
		env.put("QUERY_STRING", query);
		env.put("SERVER_PROTOCOL", protocol);
		env.put("SERVER_NAME", http.getInetAddress().getHostAddress());
		env.put("SERVER_PORT", String.valueOf(http.getLocalPort()));
		env.put("SERVER_SOFTWARE", "lrwp peer");
		env.put("GATEWAY_INTERFACE", "CGI/1.1");
		env.put("REMOTE_ADDR", client.getInetAddress().getHostAddress());
		env.put("REMOTE_HOST", client.getInetAddress().getHostAddress());
		env.put("DOCUMENT_ROOT", documentRoot.getAbsolutePath());
		env.put("PATH_TRANSLATED", new File(documentRoot, path).getAbsolutePath());
		env.put("CONTENT_LENGTH", String.valueOf(body.length));
		if (headers.get("content-type") != null) env.put("CONTENT_TYPE", headers.get("content-type"));
		for (Enumeration e = headers.keys(); e.hasMoreElements(); )
		{
			String h = (String) e.nextElement();
			env.put("HTTP_" + h.toUpperCase().replace('-', '_'), headers.get(h));
		}
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		for (Enumeration e = env.keys(); e.hasMoreElements(); )
		{
			String k = (String) e.nextElement();
			block.write((k + "=" + env.get(k)).getBytes("ISO-8859-1"));
			block.write(0);
		}

		Socket peer = take(name);
		if (peer == null)
		{
			out.write("HTTP/1.0 503 Service Unavailable\r\nContent-Type: text/html\r\n\r\n<h1>503 no LRWP peer</h1>".getBytes("ISO-8859-1"));
			return;
		}
		OutputStream po = peer.getOutputStream();
		DataInputStream pi = new DataInputStream(peer.getInputStream());
		byte[] env9 = block.toByteArray();
		po.write(length(env9.length));
		po.write(env9);
		po.write(length(body.length));
		po.write(body);
		po.flush();
		byte[] len = new byte[9];
		byte[] reply;
		try
		{
			pi.readFully(len);
			reply = new byte[Integer.parseInt(new String(len, "ISO-8859-1"))];
			pi.readFully(reply);
		}
		catch (IOException e)
		{
			peer.close();
			out.write("HTTP/1.0 502 Bad Gateway\r\nContent-Type: text/html\r\n\r\n<h1>502 LRWP peer closed</h1>".getBytes("ISO-8859-1"));
			return;
		}
		release(name, peer);
		if (!new String(reply, 0, Math.min(5, reply.length), "ISO-8859-1").equals("HTTP/"))
			out.write("HTTP/1.0 200 OK\r\n".getBytes("ISO-8859-1"));
		out.write(reply);
	}

	static byte[] length(int n) throws IOException
	{
		String s = "000000000" + n;
		return s.substring(s.length() - 9).getBytes("ISO-8859-1");
	}

	static String readLine(InputStream in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = in.read()) != -1)
		{
			if (c == '\n') return sb.toString();
			if (c != '\r') sb.append((char) c);
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
