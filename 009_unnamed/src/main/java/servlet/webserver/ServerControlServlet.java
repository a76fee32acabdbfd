/*
 * Handles one control request per call: it reads a single serialized object from the request body,
 * turns it into an integer command and answers with a serialized Boolean. Command -3 starts the
 * HttpServer and -4 stops it, returning the server's result; -2 and -1 answer and then end the
 * JVM; any other code answers false.
 */
package servlet.webserver;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import servlet.http.HttpServer;

public class ServerControlServlet extends HttpServlet {

    public void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        ServletInputStream is = ((ServletRequest) request).getInputStream();
        ServletOutputStream os = ((ServletResponse) response).getOutputStream();

        ObjectInputStream ois = new ObjectInputStream(is) {
            protected Class<?> resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                // Deserializing an Integer also resolves its superclass Number, so both names must
                // be allowed; any other class fails the read.
                if (!name.equals("java.lang.Integer") && !name.equals("java.lang.Number")) {
                    throw new InvalidClassException(name, "unexpected class");
                }
                return super.resolveClass(desc);
            }
        };
        // The constructor writes the stream header at once, so even the failure path sends a
        // header before closing.
        ObjectOutputStream oos = new ObjectOutputStream(os);

        Object command = null;
        try {
            command = ois.readObject();
        }
        catch (Exception ex) {
            // Any read failure, including a rejected class, ends the request with no Boolean
            // written.
            oos.close();
            ois.close();
            return;
        }

        boolean result = false;

        if (command != null) {
            int c = ((command instanceof Integer) ? ((Integer)command).intValue() : Integer.parseInt((String)command));
            if (c == -2) {
                oos.writeObject(new Boolean(true));
                // Closing the streams flushes the reply before System.exit stops the JVM.
                oos.close();
                ois.close();
                System.exit(0);
            }
            else if (c == -3) {
                result = HttpServer.startServer();
            }
            else if (c == -4) {
                result = HttpServer.stopServer();
            }
            else if (c == -1) {
                // result is still false at this point, so -1 always answers false.
                oos.writeObject(new Boolean(result));
                oos.close();
                ois.close();
                System.exit(0);
            }
            oos.writeObject(new Boolean(result));
        }
        oos.close();
        ois.close();
    }
}
