/*
 * Sends a stop request to a running server process, in one of two ways chosen in main.
 * loadProperties first overwrites the shared static host and port fields from a properties file
 * under the home path, so it must run before either send. With the argument "AdminServer",
 * sendAdminCommand posts the serialized string "-1" to a control servlet over HTTP. Otherwise,
 * main opens a plain socket to the proxy port and writes the int -1. Failures are reported on
 * standard output, not thrown.
 */
package servlet.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import servlet.http.util.SysInfo;

/**
 * HttpServerControl is a utility class to control iASP server's activities.
 */
public class HttpServerControl {
    public static int proxyPort = 9098;
    public static int serverPort = 9095;
    public static String proxyHost = "127.0.0.1";

    /**
     * cmd travels as one serialized Java object; port selects the listener, while the host always
     * comes from proxyHost.
     */
    public static void sendAdminCommand (String cmd, int port) {
        try {
            URL url = new URL ("http://" + proxyHost + ":" + port + "/servlet/ServerControlServlet");
            URLConnection con = url.openConnection ();
            con.setUseCaches (false);

            con.setDoInput (true);
            // Enabling output makes the HTTP connection send a request body, which carries the
            // serialized command.
            con.setDoOutput (true);

            OutputStream os = con.getOutputStream ();
            ObjectOutputStream oos = new ObjectOutputStream (os);
            oos.writeObject (cmd);

            // Asking for the input stream sends the request and waits for the reply; the reply
            // object is read and dropped, and any error while reading it is ignored, so the
            // success message below still prints.
            InputStream is = con.getInputStream ();
            try {
                ObjectInputStream ois = new ObjectInputStream (is);
                ois.readObject ();
                ois.close ();
            } catch (Exception e1) {}

            oos.close ();
            System.out.println ("iASP admin stopped");
        } catch (Exception e) {
            System.out.println ("Could not stop iASP admin: " + e.getMessage ());
        }
    }

    public static void loadProperties(String fileName) throws IOException {
        String propFilePath = SysInfo.getHomePath () + File.separator + "properties" + File.separator + fileName;

        File propFile = new File (propFilePath);
        // A missing file is not an error: the current static values stay as they are.
        if (!propFile.exists ()) return;

        InputStream is = new BufferedInputStream (new FileInputStream (propFile), 1024);
        Properties props = new Properties ();
        props.load (is);
        is.close ();

        /** get iasp related system properties */
        String pstr = props.getProperty ("ProxyPort");
        if (pstr != null) {
            // A non-numeric value throws NumberFormatException out of this method, after any
            // earlier field has already been changed.
            proxyPort = Integer.parseInt (pstr);
        }
        pstr = props.getProperty ("server.port");
        if (pstr != null) {
            serverPort = Integer.parseInt (pstr);
        }
        pstr = props.getProperty ("ProxyHost", "127.0.0.1");
        proxyHost = pstr;
    }

    public static void main (String[] args) {
        int code = -1;

        if (args != null && args.length > 0) {
            if (args[0].equalsIgnoreCase ("AdminServer")) {
                try {
                    loadProperties ("server.properties");
                } catch (Exception e) {
                    // Even when loading fails, the command below is still sent, using whatever
                    // serverPort currently holds (9095 by default).
                    System.out.println ("Could not stop iASP admin: " + e.getMessage ());
                }
                sendAdminCommand ("-1", serverPort);
                return;
            }
        }

        Socket stopSocket = null;
        DataOutputStream dos = null;
        try {
            loadProperties ("server.properties");
            stopSocket = new Socket (proxyHost, proxyPort);
            // The writeInt below only fills the 1024-byte buffer; the four bytes reach the socket
            // when dos.close() in the finally block flushes them.
            dos = new DataOutputStream (new BufferedOutputStream (stopSocket.getOutputStream(), 1024));
            dos.writeInt (code);
            System.out.println ("iASP server stopped");
        } catch (Exception e) {
            System.out.println ("Could not stop iASP server: " + e.getMessage ());
        } finally {
            try {
                dos.close ();
                stopSocket.close ();
            } catch (Exception e) {}
        }
    }
}
