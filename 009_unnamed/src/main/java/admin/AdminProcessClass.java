/*
 * Serves an administration request whose body is one Java-serialized MessageSendClass and answers
 * with one serialized MessageReceiveClass. FirstProcess reads the body through a stream whose
 * class resolution is limited by isAcceptedClassName. It checks the object's type and hands it to
 * dispatchMessage, which picks the get or set handler by the method field. Any failure while
 * reading or dispatching becomes a reply with succ set to 2 and the error text in CommMessage, so
 * the client still gets a well-formed answer. Only a failure to serialize the reply is thrown to
 * the servlet container.
 */
package admin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdminProcessClass {

    /**
     * Runs in three phases: decode the body into msc, produce mrc from the handler or from an
     * error, then encode mrc and write it. The fail flag stops dispatch from running when decoding
     * failed, and mrc is non-null on every path that reaches encoding.
     */
    static public void FirstProcess(HttpServletRequest request, HttpServletResponse response, ManagerServlet servlet) throws ServletException, IOException {
        MessageSendClass msc;
        MessageReceiveClass mrc;
        ObjectInputStream ois;
        ServletInputStream li;
        ObjectOutputStream oos;
        ByteArrayOutputStream bais;
        int len1;
        OutputStream os;
        boolean fail;
        String errmessage;

        msc = null;
        mrc = null;
        fail = false;
        try {
            errmessage = null;

            //first get inputstream
            try {
                li = request.getInputStream();
            }
            catch (java.lang.Exception e) {
                // Each inner step rethrows as an IOException with a prefixed message, so the one
                // outer catch builds the error reply.
                throw new java.io.IOException("Can't get inputstream");
            }

            //second get ObjectInputStream
            try {
                // The stream header is read here, so an empty or non-serialized body fails at this
                // point with StreamCorruptedException or another IOException such as EOFException.
                ois = createMessageInputStream(li);
            }
            catch (java.io.StreamCorruptedException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("StreamCorruptedException occur");
                }
                errmessage = "StreamCorruptedException occur, " + errmessage;
                throw new java.io.IOException(errmessage);
            }
            catch (java.io.IOException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("IOException occur");
                }
                errmessage = "IOException occur, " + errmessage;
                throw new java.io.IOException(errmessage);
            }

            //third get message
            Object obj;
            try {
                // Only the first object of the body is read; a class outside the accepted packages
                // makes resolveClass throw InvalidClassException, which is reported by the catch
                // below.
                obj = ois.readObject();
                ois.close();
            }
            catch (java.lang.ClassNotFoundException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("java.lang.ClassNotFoundException occur");
                }
                errmessage = "java.lang.ClassNotFoundException occur, " + errmessage;
                throw new java.io.IOException(errmessage);
            }
            catch (java.io.InvalidClassException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("InvalidClassException occur");
                }
                errmessage = "InvalidClassException occur, " + errmessage;
                throw new java.io.IOException(errmessage);
            }
            catch (java.io.StreamCorruptedException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("StreamCorruptedException occur");
                }
                errmessage = "StreamCorruptedException occur, " + errmessage;
                throw new java.io.IOException(errmessage);
            }
            catch (java.io.OptionalDataException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("OptionalDataException occur");
                }
                errmessage = "OptionalDataException occur, " + errmessage;
                throw new java.io.IOException(errmessage);
            }
            catch (java.io.IOException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("IOException occur");
                }
                errmessage = "IOException occur, " + errmessage;
                throw new java.io.IOException(errmessage);
            }
            // A null object also fails this instanceof test, so a body that serializes null is
            // rejected too.
            if (!(obj instanceof MessageSendClass)) {
                throw new java.io.IOException("message isn't MessageSendClass");
            }
            msc = (MessageSendClass) obj;
        }
        catch (java.io.IOException e) {
            errmessage = e.getMessage();
            System.out.println("AdminProcessClass Error 1 : " + errmessage);
            System.err.println("AdminProcessClass Error 1 : " + errmessage);
            // succ 2 marks a failed exchange; the text is the prefixed message built above, for
            // example "IOException occur, " followed by the cause's message.
            mrc = new MessageReceiveClass();
            mrc.succ = 2;
            mrc.CommMessage = errmessage;
            fail = true;
        }

        if (!fail) {
            try {
                // Handler failures of any kind, Errors included, are caught and sent back as the
                // Throwable's toString.
                mrc = dispatchMessage(msc, request, response, servlet);
            }
            catch (Throwable t) {
                t.printStackTrace();
                mrc = new MessageReceiveClass();
                mrc.succ = 2;
                mrc.CommMessage = t.toString();
            }
        }

        byte[] buf = null;
        try {
            // The whole reply is serialized into memory first, so its exact length is known before
            // setContentLength is called.
            bais = new java.io.ByteArrayOutputStream(4096);
            try {
                oos = new ObjectOutputStream(bais);
            }
            catch (java.io.IOException e) {
                throw new java.io.IOException("Internal Error,Can't create ObjectOutputStream");
            }
            try {
                oos.writeObject((Object) mrc);
            }
            catch (java.io.InvalidClassException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("Internal Error,Invalid class exception in  ServletClient.sendMessage");
                }
                errmessage = "Internal Error," + errmessage;
                throw new java.io.IOException(errmessage);
            }
            catch (java.io.NotSerializableException e) {
                throw new java.io.IOException("Internal Error,message can't serializable");
            }
            catch (java.io.IOException e) {
                errmessage = e.getMessage();
                if (errmessage == null) {
                    throw new java.io.IOException("Internal Error,IOException in ServletClient.sendMessage");
                }
                errmessage = "Internal Error," + errmessage;
                throw new java.io.IOException(errmessage);
            }
            buf = bais.toByteArray();
        }
        catch (java.io.IOException e) {
            System.out.println("AdminProcessClass Error 2 : " + e.getMessage());
            System.err.println("AdminProcessClass Error 2 : " + e.getMessage());
            // Only here does the method throw, before anything is written to the response.
            throw e;
        }

        // buf is non-null here because every failure above rethrows.
        len1 = buf.length;
        ((ServletResponse) response).setContentType("application/octet-stream");
        ((ServletResponse) response).setContentLength(len1);
        os = ((ServletResponse) response).getOutputStream();
        os.write(buf);
        os.flush();
        os.close();
    }

    /**
	 * Creates an ObjectInputStream that only resolves classes of the
	 * message packages and of java.lang and java.util.
	 */
    private static ObjectInputStream createMessageInputStream(InputStream in) throws IOException {
        // Anonymous subclass that changes only resolveClass: each ordinary class descriptor read
        // from the stream is checked by name before the default resolution runs.
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isAcceptedClassName(desc.getName())) {
                    throw new java.io.InvalidClassException(desc.getName(), "class not accepted in message");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Matches by package prefix after unwrapping array descriptors. For "[[Ljava.lang.String;"
     * both brackets go, then the L and the semicolon, leaving "java.lang.String", which is
     * accepted. "[I" reduces to a one-letter primitive code and is accepted at once.
     */
    private static boolean isAcceptedClassName(String name) {
        String n = name;
        boolean array = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        if (array) {
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        // Prefix matching also accepts subpackages such as java.util.concurrent.
        return n.startsWith("admin.") || n.startsWith("unnamed.")
            || n.startsWith("java.lang.") || n.startsWith("java.util.");
    }

    /**
	 * Dispatches the message to the get or set handler by its method.
	 * Never returns null.
	 */
    private static MessageReceiveClass dispatchMessage(MessageSendClass msc, HttpServletRequest request, HttpServletResponse response, ManagerServlet servlet) throws ServletException, IOException {
        MessageReceiveClass mrc = null;

        // A method value other than 0 or 1 leaves mrc null, which yields a default
        // MessageReceiveClass below.
        if (msc.method == 0) {
            mrc = GetMethodClass.doGet(msc, request, response, servlet);
        }
        else if (msc.method == 1) {
            mrc = SetMethodClass.doSet(msc, request, response, servlet);
        }

        if (mrc == null) {
            mrc = new MessageReceiveClass();
        }
        return mrc;
    }

}
