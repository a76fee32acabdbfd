/*
 * Stand-in for the native web server module (the Apache/Netscape plug-in that cannot be had
 * here). A plain HTTP/1.0 listener on loopback: it serves files under its document root itself
 * and hands /servlet/ URLs and the extensions of rules.properties to the page server through
 * the ProxyPort protocol (a non-negative int, the length and the "NAME: value\r\n" CGI
 * variables; then it answers the server's callbacks 3 variable, 4 real path, 5 POST data and
 * collects 6 status, 7 headers, 8 body until 9 finished).
 */
package webmodule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
import java.util.Properties;

import servlet.http.util.SysInfo;

public class WebServerModule implements Runnable
{
	public ServerSocket listener;
	public String proxyHost;
	public int proxyPort;
	public File documentRoot;
	public Properties rules = new Properties();
	Thread thread;

	public WebServerModule(String host, int port, String proxyHost, int proxyPort, File documentRoot)
		throws IOException
	{
		this.listener = new ServerSocket(port, 50, InetAddress.getByName(host));
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.documentRoot = documentRoot;
	}

	/** Reads HOME/properties/name; a missing file gives empty properties. */
	public static Properties load(String name) throws IOException
	{
		Properties p = new Properties();
		File f = new File(SysInfo.getHomePath() + File.separator + "properties" + File.separator + name);
		if (f.exists())
		{
			InputStream in = new FileInputStream(f);
			try { p.load(in); } finally { in.close(); }
		}
		return p;
	}

	/** Builds the module from webmodule.properties, server.properties and rules.properties. */
	public static WebServerModule fromSettings() throws IOException
	{
		Properties own = load("webmodule.properties");
		Properties server = load("server.properties");
		String root = own.getProperty("DocumentRoot", "www");
		File docRoot = new File(root);
		if (!docRoot.isAbsolute())
			docRoot = new File(SysInfo.getHomePath(), root);
		WebServerModule m = new WebServerModule(own.getProperty("Host", "127.0.0.1"),
			Integer.parseInt(own.getProperty("Port", "8098")),
			server.getProperty("ProxyHost", "127.0.0.1"),
			Integer.parseInt(server.getProperty("ProxyPort", "9098")), docRoot);
		m.rules = load("rules.properties");
		return m;
	}

	public static void main(String[] args) throws IOException
	{
		WebServerModule m = fromSettings();
		System.out.println("web server module on " + m.listener.getInetAddress().getHostAddress()
			+ ":" + m.listener.getLocalPort() + ", page server at " + m.proxyHost + ":" + m.proxyPort);
		m.run();
	}

	public void start()
	{
		thread = new Thread(this, "web server module");
		thread.setDaemon(true);
		thread.start();
	}

	/** Closes the listener and waits for the accepting thread, which frees the port as it leaves. */
	public void stop() throws IOException
	{
		listener.close();
		try { if (thread != null) thread.join(10000); } catch (InterruptedException e) { }
	}

	public void run()
	{
		while (!listener.isClosed())
		{
			try
			{
				final Socket client = listener.accept();
				new Thread(new Runnable() {
					public void run() { serve(client); }
				}).start();
			}
			catch (IOException e) { }
		}
	}

	/** True when the page server handles the path: /servlet/ or an extension rule. */
	public boolean forwarded(String path)
	{
		if (path.toLowerCase().indexOf("/servlet/") != -1) return true;
		int dot = path.lastIndexOf('.');
		if (dot == -1 || dot < path.lastIndexOf('/')) return false;
		String ext = "*" + path.substring(dot);
		for (Enumeration e = rules.propertyNames(); e.hasMoreElements(); )
			if (ext.equalsIgnoreCase((String) e.nextElement())) return true;
		return false;
	}

	public File realFile(String virtualPath)
	{
		return new File(documentRoot, virtualPath.replace('/', File.separatorChar));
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
			String len = (String) headers.get("content-length");
			if (len != null)
			{
				body = new byte[Integer.parseInt(len)];
				new DataInputStream(in).readFully(body);
			}
			if (forwarded(path))
				forward(out, parts[0], path, query, parts.length > 2 ? parts[2] : "HTTP/1.0", headers, body, client);
			else
				sendFile(out, path);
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
		File f = realFile(path);
		if (f.isDirectory()) f = new File(f, "index.html");
		if (path.indexOf("..") != -1 || !f.isFile())
		{
			out.write(("HTTP/1.0 404 Not Found\r\nContent-Type: text/html\r\n\r\n<h1>404 Not Found</h1>").getBytes("ISO-8859-1"));
			return;
		}
		String name = f.getName().toLowerCase();
		String type = name.endsWith(".html") || name.endsWith(".htm") ? "text/html"
			: name.endsWith(".gif") ? "image/gif" : name.endsWith(".jpg") ? "image/jpeg"
			: name.endsWith(".css") ? "text/css" : "text/plain";
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + f.length()
			+ "\r\n\r\n").getBytes("ISO-8859-1"));
		InputStream fin = new FileInputStream(f);
		try
		{
			byte[] buf = new byte[4096];
			int n;
			while ((n = fin.read(buf)) > 0) out.write(buf, 0, n);
		}
		finally { fin.close(); }
	}

	/** Passes one request to the page server and writes its answer as an HTTP response. */
	void forward(OutputStream out, String method, String path, String query, String protocol,
		Hashtable headers, byte[] body, Socket client) throws IOException
	{
		Hashtable vars = new Hashtable();
		vars.put("REQUEST_METHOD", method);
		vars.put("URL", path);
		vars.put("SCRIPT_NAME", path);
		vars.put("QUERY_STRING", query);
		vars.put("SERVER_PROTOCOL", protocol);
		vars.put("SERVER_NAME", listener.getInetAddress().getHostAddress());
		vars.put("SERVER_PORT", String.valueOf(listener.getLocalPort()));
		vars.put("SERVER_SOFTWARE", "webmodule");
		vars.put("GATEWAY_INTERFACE", "CGI/1.1");
		vars.put("REMOTE_ADDR", client.getInetAddress().getHostAddress());
		vars.put("REMOTE_HOST", client.getInetAddress().getHostAddress());
		vars.put("DOCUMENT_ROOT", documentRoot.getAbsolutePath());
		vars.put("REAL_PATH", realFile(path).getAbsolutePath());
		vars.put("PATH_TRANSLATED", realFile(path).getAbsolutePath());
		if (headers.get("content-type") != null) vars.put("CONTENT_TYPE", headers.get("content-type"));
		vars.put("CONTENT_LENGTH", String.valueOf(body.length));
		for (Enumeration e = headers.keys(); e.hasMoreElements(); )
		{
			String h = (String) e.nextElement();
			vars.put("HTTP_" + h.toUpperCase().replace('-', '_'), headers.get(h));
		}
		StringBuffer block = new StringBuffer();
		for (Enumeration e = vars.keys(); e.hasMoreElements(); )
		{
			String k = (String) e.nextElement();
			block.append(k).append(": ").append(vars.get(k)).append("\r\n");
		}

		Socket server;
		try
		{
			server = new Socket(proxyHost, proxyPort);
		}
		catch (IOException e)
		{
			out.write("HTTP/1.0 502 Bad Gateway\r\nContent-Type: text/html\r\n\r\n<h1>502 page server not running</h1>".getBytes("ISO-8859-1"));
			return;
		}
		try
		{
			DataOutputStream so = new DataOutputStream(new BufferedOutputStream(server.getOutputStream()));
			DataInputStream si = new DataInputStream(new BufferedInputStream(server.getInputStream()));
			byte[] blockBytes = block.toString().getBytes("ISO-8859-1");
			so.writeInt(0);
			so.writeInt(blockBytes.length);
			so.write(blockBytes);
			so.flush();

			String status = "200 OK";
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			boolean done = false;
			while (!done)
			{
				int op;
				try { op = si.readInt(); }
				catch (java.io.EOFException e)
				{
					// the server closed the connection without finishing: no servlet answered
					out.write("HTTP/1.0 500 Internal Server Error\r\nContent-Type: text/html\r\n\r\n<h1>500 no servlet answered</h1>".getBytes("ISO-8859-1"));
					return;
				}
				switch (op)
				{
					case 3:
					{
						String name = new String(readBytes(si, si.readInt()), "ISO-8859-1");
						Object v = vars.get(name);
						writeBytes(so, v == null ? new byte[0] : ((String) v).getBytes("ISO-8859-1"));
						break;
					}
					case 4:
					{
						String vpath = new String(readBytes(si, si.readInt()), "ISO-8859-1");
						writeBytes(so, realFile(vpath).getAbsolutePath().getBytes("ISO-8859-1"));
						break;
					}
					case 5:
						writeBytes(so, body);
						break;
					case 6:
					{
						int code = si.readInt();
						status = code + " " + new String(readBytes(si, si.readInt()), "ISO-8859-1");
						break;
					}
					case 7:
						head.write(readBytes(si, si.readInt()));
						break;
					case 8:
						content.write(readBytes(si, si.readInt()));
						break;
					case 9:
						done = true;
						break;
					default:
						throw new IOException("unknown callback " + op);
				}
			}
			out.write(("HTTP/1.0 " + status + "\r\n").getBytes("ISO-8859-1"));
			byte[] h = head.toByteArray();
			if (h.length == 0) h = "\r\n".getBytes("ISO-8859-1");
			out.write(h);
			content.writeTo(out);
		}
		finally
		{
			server.close();
		}
	}

	static void writeBytes(DataOutputStream so, byte[] b) throws IOException
	{
		so.writeInt(b.length);
		so.write(b);
		so.flush();
	}

	static byte[] readBytes(DataInputStream si, int len) throws IOException
	{
		byte[] b = new byte[len];
		si.readFully(b);
		return b;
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
