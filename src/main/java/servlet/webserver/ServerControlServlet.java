/*
 * Reads one serialized integer command from the request body and answers with one serialized
 * Boolean, or with nothing if the command can't be read. The body passes through a filter that
 * admits only Integer and Number, a switch picks the action, and the restart and shutdown commands
 * return what the matching HttpServer call reports.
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

    public ServerControlServlet() {
    }

    /** 
     * Handles a serialized control command and answers with a Boolean result.
     **/
    public void service(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
        int ch = -1; 
        
        ServletInputStream in13 = req.getInputStream();
        ServletOutputStream out13 = response.getOutputStream();
        // Building this stream reads the serialization header from the request and waits until it
        // arrives. resolveClass rejects every class except Integer and its superclass Number, so
        // any other object fails inside readObject.
        ObjectInputStream in = new ObjectInputStream(in13) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals("java.lang.Integer") && !name.equals("java.lang.Number")) {
                    throw new InvalidClassException(name, "unexpected type");
                }
                return super.resolveClass(desc);
            }
        };
        // Creating this stream writes its header to the response at once, before the command has
        // been read.
        ObjectOutputStream out = new ObjectOutputStream(out13);
        Object ret = null;

        try {
            ret =  in.readObject();
        } catch (Exception e) {
            // An unreadable body closes both streams without writing a Boolean, so the client
            // receives only the stream header.
            out.close(); in.close(); return;
        }
        boolean rc=false;
        if(ret != null) {
            if(ret instanceof Integer){ch = ((Integer)ret).intValue();}
            else { ch = Integer.parseInt((String)ret); }

            // Command 1 and any unlisted value leave rc false and get false back, while -3 and -4
            // return the server call's result.
            switch(ch) {
                case 1: break;
                case -2: out.writeObject( new Boolean(true) );
                         out.close(); in.close(); System.exit(0);
                         break;
                case -3: rc = HttpServer.restartServer(); break;
                case -4: rc = HttpServer.shutdown(); break;
                // rc has not been set on this path, so -1 always answers false before the JVM
                // exits.
                case -1: out.writeObject( (rc) ? new Boolean(true) : new Boolean(false));
                         out.close(); in.close(); System.exit(0);
                default:
            }
        out.writeObject( (rc) ? new Boolean(true) : new Boolean(false) );
        }

        out.close(); in.close();
    }
}
