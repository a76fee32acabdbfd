package admin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Starts the console outside a browser: the AdminApplet in a Frame, with the page of the admin
 * server as its document base. Usage: AdminConsole [page URL], by default
 * http://127.0.0.1:9095/, the folder the Help pages are found under.
 */
public class AdminConsole implements AppletStub, AppletContext
{
	private final URL documentBase;
	private final Applet applet;
	private final Hashtable streams = new Hashtable();

	public AdminConsole(URL documentBase, Applet applet)
	{
		this.documentBase = documentBase;
		this.applet = applet;
	}

	public static AdminApplet start(String page)
		throws Exception
	{
		AdminApplet applet = new AdminApplet();
		applet.setStub(new AdminConsole(new URL(page), applet));
		Frame frame = new Frame("Admin");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { e.getWindow().dispose(); }
		});
		frame.add(applet);
		frame.setSize(800, 600);
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
		return applet;
	}

	public static void main(String[] args)
		throws Exception
	{
		start(args.length > 0 ? args[0] : "http://127.0.0.1:9095/");
	}

	/* AppletStub */
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return documentBase; }
	public URL getCodeBase() { return documentBase; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	/* AppletContext */
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets()
	{
		Vector v = new Vector();
		v.addElement(applet);
		return v.elements();
	}
	public void showDocument(URL url) { System.out.println("document: " + url); }
	public void showDocument(URL url, String target) { showDocument(url); }
	public void showStatus(String status) { System.out.println(status); }
	public void setStream(String key, InputStream stream) { if (stream == null) streams.remove(key); else streams.put(key, stream); }
	public InputStream getStream(String key) { return (InputStream) streams.get(key); }
	public Iterator getStreamKeys() { return streams.keySet().iterator(); }
}
