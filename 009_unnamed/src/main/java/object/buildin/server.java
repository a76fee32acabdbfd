/*
 * Implements a scriptable server object for ASP-style pages. Script calls arrive through invokeM,
 * getProp and setProp, and are dispatched to CreateObject, HTMLEncode, MapPath, URLEncode, Execute
 * and Transfer. CreateObject turns a prog id into a wrapped Java component, trying in turn a
 * message-queue resolver, a jar loader, two fixed prog-id tables, plain reflection and an EJB
 * fallback, and hands each new component the built-in objects and permission manager this instance
 * holds. MapPath turns page-relative, root-relative and parent paths into file-system paths using
 * the current request, and Execute depends on it to run another page. The request and response
 * come from a constructor or reinit, and setBuiltInObj must be called before Execute can run
 * anything.
 */
package object.buildin;

import admin.ApplicationContent;

import halc.com.EJBinterface;
import halc.com.IASPCom;
import halc.com.IASPContext;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bellelor.jaspservlet.jaspDServlet;
import bellelor.jaspservlet.jaspServlet;

import script.dT.basicData;

import unnamed.AspPage;
import unnamed.BeanObjectWrapper;
import unnamed.CaseInsensitiveStrings;
import unnamed.LicenseChecker;
import unnamed.PermissionAware;
import unnamed.ReflectObjectWrapper;
import unnamed.ReflectionBridge;
import unnamed.RequestPaths;
import unnamed.ScriptSecurityManager;
import unnamed.WrapperResolver;

public class server
    implements halcwrap, basicData, PermissionAware
{
    /**
     * Exposed as the ScriptTimeout property. It starts at 90, and setProp keeps it at 90 or more;
     * the shown code only stores and reports it.
     */
    public int scriptTimeout;
    public HttpServletRequest request;
    public HttpServletResponse response;
    /**
     * Maps by position to implClassNames. CreateObject searches it with a case-insensitive binary
     * search, so the entries must stay sorted, and both arrays must keep the same order and
     * length.
     */
    public static String progIds[] = {
        "CDONTS.NewMail", "CDONTS.Session", "MSWC.Counters", "MSWC.MyInfo", "MSWC.Status", "Scripting.Dictionary", "Scripting.FileSystemObject",
        "VALROREX.COMMAND", "VALROREX.CONNECTION", "VALROREX.ERROR", "VALROREX.ERRORS", "VALROREX.FIELD", "VALROREX.FIELDS", "VALROREX.PARAMETER", "VALROREX.PARAMETERS", "VALROREX.PROPERTIES", "VALROREX.PROPERTY", 
        "VALROREX.RECORDSET"
    };
    /**
     * Class loaded for the prog id at the same index in progIds. Entries that repeat the prog id
     * are loaded under that exact name, and every class here is created with its no-argument
     * constructor, ignoring any script arguments.
     */
    public static String implClassNames[] = {
        "object.installable.NewMail", "object.installable.Session", "object.installable.Counters", "object.installable.myinfo", "object.installable.Status", "object.installable.JDictionary", "object.installable.JFileSystemObject",
        "VALROREX.COMMAND", "VALROREX.CONNECTION", "VALROREX.ERROR", "VALROREX.ERRORS", "VALROREX.FIELD", "VALROREX.FIELDS", "VALROREX.PARAMETER", "VALROREX.PARAMETERS", "VALROREX.PROPERTIES", "VALROREX.PROPERTY", 
        "VALROREX.RECORDSET"
    };
    /**
     * Searched only after a miss in progIds; maps by position to mswcClassNames, whose classes are
     * built through a public constructor that takes this server.
     */
    public static String mswcProgIds[] = {
        "MSWC.AdRotator", "MSWC.BrowserType", "MSWC.ContentRotator", "MSWC.NextLink", "MSWC.PageCounter", "MSWC.Tools"
    };
    /**
     * If one of these classes cannot be loaded, CreateObject falls through to the generic path and
     * tries the unmapped prog id as a class name.
     */
    public static String mswcClassNames[] = {
        "object.installable.AdRotator", "object.installable.browsertype", "object.installable.ConRotator", "object.installable.ListLink", "object.installable.PageCounter", "object.installable.Tools"
    };
    /**
     * Chooses a public constructor that matches the script arguments and fills the converted
     * argument array; its constructor set is replaced on each generic CreateObject call.
     */
    public ReflectionBridge ctorResolver;
    /**
     * Permission manager; while null, the read and class-access checks in CreateObject are
     * skipped. It is passed on to each created wrapper that is PermissionAware.
     */
    public ScriptSecurityManager m_mgr;
    /**
     * builtInObj and responseObj are handed to components that CreateObject builds; appContent and
     * aspServlet must both be set before Execute runs a page.
     */
    public Object builtInObj;
    public Object responseObj;
    public Object appContent;
    public Object aspServlet;
    /**
     * Cached Class of this type, filled on first use through class$ and used to look up the MSWC
     * wrapper constructors.
     */
    public static Class serverClass;

    /**
     * request and response stay null until reinit sets them.
     */
    public server()
    {
        scriptTimeout = 90;
        ctorResolver = new ReflectionBridge();
        m_mgr = null;
        builtInObj = null;
        responseObj = null;
        appContent = null;
        aspServlet = null;
    }

    public server(HttpServletRequest request, HttpServletResponse response)
    {
        scriptTimeout = 90;
        ctorResolver = new ReflectionBridge();
        m_mgr = null;
        builtInObj = null;
        responseObj = null;
        appContent = null;
        aspServlet = null;
        this.request = request;
        this.response = response;
    }

    /**
     * No reference count is kept: this does nothing, and hasRef returns false.
     */
    public void addRef(int refCount)
    {
    }

    /**
     * Resolves a prog id in a fixed order: an msmq.msmq prefix, a .jar suffix, the progIds table,
     * the MSWC table, then a class name with an EJB fallback; the first match decides. On the
     * generic path, null args means the no-argument constructor, while an empty array still goes
     * through constructor matching.
     */
    public Object CreateObject(String progId, halctype args[])
        throws halcexcep
    {
        Object instance = null;
        Class wrapperClass = null;
        Object javaWrapper = null;
        Class implClass = null;
        int argCount = 0;
        if (args != null)
            argCount = args.length;
        // The prefix test ignores case. The queue resolver is loaded by name at call time; any
        // failure to load, create or resolve it prints the stack trace and becomes error 65531.
        if (progId.toLowerCase().startsWith("msmq.msmq"))
            try
            {
                WrapperResolver wres = (WrapperResolver)Class.forName("halcyon.iasp.msmq.MSMQServer").newInstance();
                return wres.resolve(progId);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
            }
        if (progId.toLowerCase().endsWith(".jar"))
        {
            // A value with no colon is mapped through MapPath as a web path; one containing a
            // colon, such as a Windows drive path, is used as given.
            if (progId.indexOf(":") == -1)
                progId = MapPath(progId);
            try
            {
                // Reading the jar and loading Java classes both need permission. A refusal becomes
                // error 65526 carrying the security message, while a NullPointerException from the
                // checks is ignored.
                if (m_mgr != null)
                {
                    m_mgr.checkRead(progId);
                    m_mgr.checkJavaClassAccess();
                }
            }
            catch (NullPointerException exNull) { }
            catch (SecurityException se)
            {
                throw new halcexcep(65526, se.getMessage());
            }
            // With arguments, the first one names the class inside the jar and the rest go to its
            // constructor. With no arguments, the jar itself is wrapped.
            JarInfo jar = JarLoader.loadJar(progId);
            // Example: args ("pkg.Tool", 5) creates pkg.Tool inside the jar with the single
            // remaining argument 5 and wraps it as a bean; args ("pkg.Tool") creates it without
            // arguments.
            if (args != null && argCount > 0)
                if (argCount > 1)
                {
                    halctype _args[] = new halctype[argCount - 1];
                    System.arraycopy(args, 1, _args, 0, argCount - 1);
                    return new BeanObjectWrapper(jar.getInstance(pubopt.toString(args[0]), _args));
                } else
                {
                    return new BeanObjectWrapper(jar.getInstance(pubopt.toString(args[0])));
                }
            else
                return new ReflectObjectWrapper(jar);
        }
        int idx;
        // A result of -1 means not found. On a hit, the mapped class must load, or the call fails
        // with 65531; no other lookup is tried.
        idx = CaseInsensitiveStrings.binarySearch(progIds, progId);
        if (idx != -1)
        {
            progId = implClassNames[idx];
            try
            {
                implClass = Class.forName(progId);
            }
            catch (ClassNotFoundException ce)
            {
                instance = null;
                throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
            }
        } else
        {
            // If the wrapper class is missing, wrapperClass stays null, so the generic branch
            // below tries progId itself as a class name.
            idx = CaseInsensitiveStrings.binarySearch(mswcProgIds, progId);
            if (idx != -1)
            {
                String wrapperClassName = mswcClassNames[idx];
                try
                {
                    wrapperClass = Class.forName(wrapperClassName);
                }
                catch (ClassNotFoundException ce)
                {
                    wrapperClass = null;
                }
            }
        }
        if (implClass != null)
        {
            try
            {
                // Table classes are created without arguments, so args is not used here.
                javaWrapper = implClass.newInstance();
            }
            catch (Exception e)
            {
                throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
            }
        } else
        if (wrapperClass != null)
        {
            try
            {
                // The wrapper needs a public constructor with exactly one parameter of this server
                // type, and this instance is passed to it. A missing constructor or a failing one
                // becomes error 65531.
                Class args2[] = {
                    serverClass == null ? (serverClass = class$("object.buildin.server")) : serverClass
                };
                Object initArgs[] = {
                    this
                };
                Constructor ctor = wrapperClass.getConstructor(args2);
                javaWrapper = ctor.newInstance(initArgs);
            }
            catch (Exception e)
            {
                throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
            }
        } else
        {
            // needscl stays true unless the instance turns out to be an IASPCom; only then is the
            // class-access check skipped.
            boolean needscl = true;
            String implName = null;
            try
            {
                implClass = Class.forName(progId);
            }
            catch (Exception e)
            {
                // A progId that cannot be loaded as a class goes to the EJB bridge, itself loaded
                // by name, as a CORBA object name; any failure there is error 65531.
                try
                {
                    EJBinterface ejbintr = (EJBinterface)Class.forName("halcyon.iasp.ejb.EJBObject").newInstance();
                    return ejbintr.CreateCorbaObject(progId);
                }
                catch (Throwable t)
                {
                    throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
                }
            }
            try
            {
                // With args present, even as an empty array, the resolver picks among all public
                // constructors. With null args the no-argument constructor is used, so a class
                // that has only a String constructor fails here with 65531.
                if (args != null)
                {
                    Object initArgs[] = new Object[argCount];
                    Constructor ctor = null;
                    ctorResolver.setConstructors(implClass.getConstructors());
                    ctor = ctorResolver.findConstructor(args, initArgs);
                    instance = ctor.newInstance(initArgs);
                } else
                {
                    instance = implClass.newInstance();
                }
            }
            catch (Exception e)
            {
                throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
            }
            try
            {
                // The cast throws for any instance that is not an IASPCom, which skips the license
                // step and leaves needscl true. For an IASPCom, a negative parser-table state
                // checks the license by alias; a non-null message is written to the response, and
                // CreateObject returns null instead of the object.
                IASPCom itest = (IASPCom)instance;
                if (AspPage.parserTables.getState() < 0)
                {
                    String licenseError = LicenseChecker.formatMessage(itest.getAlias());
                    if (licenseError != null)
                    {
                        try
                        {
                            ((response)responseObj).Write(licenseError);
                        }
                        catch (Exception ex) { }
                        return null;
                    }
                }
                needscl = false;
            }
            catch (Exception er) { }
            // Components that implement IASPContext receive the built-in object, the response
            // object and this server; for any other component the cast fails and the failure is
            // ignored.
            try
            {
                ((IASPContext)instance).setBuiltInObj(builtInObj, responseObj, this);
            }
            catch (Exception er) { }
            try
            {
                // Only components that are not IASPCom, or whose license step threw, need Java
                // class access; a refusal is error 65526.
                if (needscl && m_mgr != null)
                    m_mgr.checkJavaClassAccess();
            }
            catch (NullPointerException exNull) { }
            catch (SecurityException se)
            {
                throw new halcexcep(65526, se.getMessage());
            }
            try
            {
                // A component that already implements halcwrap is returned unwrapped. Otherwise, a
                // loadable class named progId plus BeanInfo selects the bean wrapper, and every
                // other class gets the reflection wrapper.
                javaWrapper = (halcwrap)instance;
            }
            catch (ClassCastException cce)
            {
                try
                {
                    Class.forName(progId + "BeanInfo");
                    javaWrapper = new BeanObjectWrapper(instance);
                }
                catch (Exception ee)
                {
                    javaWrapper = new ReflectObjectWrapper(instance);
                }
            }
        }
        try
        {
            // Only PermissionAware wrappers receive the manager; for any other the cast fails and
            // the failure is ignored.
            if (m_mgr != null)
                ((PermissionAware)javaWrapper).setPermissionManager(m_mgr);
        }
        catch (Exception ex) { }
        return javaWrapper;
    }

    public void destroy()
    {
    }

    /**
     * Maps the path, then runs that page with the current request and response through the servlet
     * given to setBuiltInObj. Nothing runs unless the servlet and the application content are both
     * set. The servlet is first treated as a jaspServlet; any exception from that attempt,
     * including a failed cast, leads to a retry as a jaspDServlet, where only a ClassCastException
     * is swallowed.
     */
    public void Execute(String path)
        throws halcexcep
    {
        String realpath = null;
        realpath = MapPath(path);
        if (aspServlet != null)
            if (appContent != null)
                if (realpath != null)
                    try
                    {
                        ((jaspServlet)aspServlet).runAsp(request, response, (ApplicationContent)appContent, realpath);
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            ((jaspDServlet)aspServlet).runAsp(request, response, (ApplicationContent)appContent, realpath);
                        }
                        catch (ClassCastException tp) { }
                    }
    }

    /**
     * There is no default property, which matches hasDefProp, so reading it always fails with
     * 65535.
     */
    public halctype getDeftProp()
        throws halcexcep
    {
        throw new halcexcep(65535, "MyInfo object", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * The list holds four names; invokeM also dispatches Execute and Transfer.
     */
    public String[] getMethodNames()
    {
        String mnames[] = {
            "CreateObject", "HTMLEncode", "MapPath", "URLEncode"
        };
        return mnames;
    }

    public Object getObject()
    {
        return this;
    }

    /**
     * Only ScriptTimeout is readable, matched without regard to case and returned in the numeric
     * field d; any other name is error 438.
     */
    public halctype getProp(String name)
        throws halcexcep
    {
        halctype h = new halctype();
        if (name.equalsIgnoreCase("ScriptTimeout"))
        {
            h.type = 4;
            h.d = scriptTimeout;
            return h;
        } else
        {
            throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    public String[] getPropNames()
    {
        String pnames[] = {
            "ScriptTimeout"
        };
        return pnames;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public String getTypeName()
    {
        return "IServer";
    }

    /**
     * Encodes <, >, " and & as entities. An existing entity is therefore encoded again, so "&lt;"
     * becomes "&amp;lt;". Null or empty input gives "".
     */
    public String HTMLEncode(String str)
    {
        StringBuffer encoded = new StringBuffer();
        String newstr = str;
        int ctr = 0;
        if (newstr != null && newstr.length() != 0)
        {
            for (int z = 0; z < newstr.length(); z++)
            {
                if (newstr.charAt(z) == '<')
                {
                    // ctr always equals the buffer length, so every insert at ctr acts as an
                    // append. Each step adds the length of what it inserted (4, 4, 6, 5 or 1).
                    // Example: "a<b" gives "a&lt;b" with ctr ending at 6.
                    encoded.insert(ctr, "&lt;");
                    ctr += 4;
                    continue;
                }
                if (newstr.charAt(z) == '>')
                {
                    encoded.insert(ctr, "&gt;");
                    ctr += 4;
                    continue;
                }
                if (newstr.charAt(z) == '"')
                {
                    encoded.insert(ctr, "&quot;");
                    ctr += 6;
                    continue;
                }
                // & is checked last among the special characters. Each input character is handled
                // once, so entity text inserted earlier is never scanned again.
                if (newstr.charAt(z) == '&')
                {
                    encoded.insert(ctr, "&amp;");
                    ctr += 5;
                } else
                {
                    encoded.append(newstr.charAt(z));
                    ctr++;
                }
            }

            return encoded.toString();
        } else
        {
            return "";
        }
    }

    public boolean hasDefProp()
    {
        return false;
    }

    public boolean hasRef()
    {
        return false;
    }

    /**
     * The single argument is converted to a string first, so CreateObject gets null args here and,
     * on the generic path, uses the no-argument constructor. Execute and Transfer return a result
     * with only its type set, and unknown names are error 438.
     */
    public halctype invokeM(String methodName, halctype arg)
        throws halcexcep
    {
        String s = pubopt.toString(arg);
        halctype h = new halctype();
        if (methodName.equalsIgnoreCase("CreateObject"))
        {
            h.type = 32;
            h.obj = CreateObject(s, null);
        } else
        if (methodName.equalsIgnoreCase("HTMLEncode"))
        {
            h.type = 12;
            h.s = HTMLEncode(s);
        } else
        if (methodName.equalsIgnoreCase("MapPath"))
        {
            h.type = 12;
            h.s = MapPath(s);
        } else
        if (methodName.equalsIgnoreCase("URLEncode"))
        {
            h.type = 12;
            h.s = URLEncode(s);
        } else
        if (methodName.equalsIgnoreCase("Execute"))
        {
            h.type = 1;
            Execute(s);
        } else
        if (methodName.equalsIgnoreCase("Transfer"))
        {
            h.type = 1;
            Transfer(s);
        } else
        {
            throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
        return h;
    }

    /**
     * Only CreateObject is supported here: args[0] is the prog id, and the rest become constructor
     * arguments. Example: ("X", a, b) calls CreateObject("X", [a, b]), while ("X") passes an empty
     * array rather than null. args must hold at least one element.
     */
    public halctype invokeM(String methodName, halctype args[])
        throws halcexcep
    {
        halctype h = new halctype();
        if (methodName.equalsIgnoreCase("CreateObject"))
        {
            int argCount = args.length;
            halctype _args[] = new halctype[argCount - 1];
            String progId = pubopt.toString(args[0]);
            System.arraycopy(args, 1, _args, 0, argCount - 1);
            h.type = 32;
            h.obj = CreateObject(progId, _args);
            return h;
        } else
        {
            throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    /**
     * Rebinds this instance to a new request and response so it can be reused; builtInObj and the
     * other context fields keep their values.
     */
    public void reinit(HttpServletRequest request, HttpServletResponse response)
    {
        this.request = request;
        this.response = response;
    }

    /**
     * Arguments are, in order, the built-in object, the response object, the application content
     * and the servlet. This must come before Execute, which casts content to ApplicationContent
     * and servlet to a jasp servlet type.
     */
    public void setBuiltInObj(Object builtIn, Object responseOb, Object content, Object servlet)
    {
        builtInObj = builtIn;
        responseObj = responseOb;
        appContent = content;
        aspServlet = servlet;
    }

    /**
     * Assigning a default property always fails with 65535.
     */
    public void setDeftProp(halctype h)
        throws halcexcep
    {
        throw new halcexcep(65535, "Server object", "halc.resource.ObjRuntmErrRes");
    }

    public void setPermissionManager(ScriptSecurityManager mgr)
    {
        m_mgr = mgr;
    }

    public void setProp(String name, halctype v)
        throws halcexcep
    {
        // Values below 90 are raised to 90: 30 becomes 90, while 120 stays 120.
        if (name.equalsIgnoreCase("ScriptTimeout"))
        {
            int tmp = pubopt.toInt(v);
            scriptTimeout = tmp >= 90 ? tmp : 90;
        } else
        {
            throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    public void setProp(String name, halctype h[])
        throws halcexcep
    {
        // Indexed property assignment is not supported, so this always raises error 450.
        throw new halcexcep(450, "Server Object", "halc.resource.ObjRuntmErrRes");
    }

    public void setRequest(Object ob)
    {
        // Replaces builtInObj, the value handed to created components; the request field is left
        // unchanged.
        builtInObj = ob;
    }

    public String MapPath(String path)
        throws halcexcep
    {
        // When a script file path is known, paths resolve against the script's folder; otherwise a
        // document root is derived from the request. On NetWare, backslashes in the result become
        // forward slashes; elsewhere, separators become the platform's own. Any failure, including
        // a null path, a missing parent folder or a failed root lookup, becomes error 450.
        try
        {
            String pathstr = null;
            boolean netware = false;
            String os = System.getProperty("os.name");
            if (os.startsWith("NetWare"))
                netware = true;
            pathstr = RequestPaths.getRealScriptPath(request);
            // A leading ./ is removed before either mode runs, so ./img/a.gif resolves the same as
            // img/a.gif.
            if (path.startsWith("./"))
                path = path.substring(2);
            if (pathstr == null)
            {
                // no script path: resolve against the document root derived from the translated request path
                String localPath = path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                String uriPath = request.getRequestURI().substring(request.getServletPath().length());
                String translated = request.getPathTranslated().replace(File.separatorChar, '/');
                int uriIdx = translated.lastIndexOf(uriPath);
                String docRoot;
                if (uriIdx != -1)
                    docRoot = translated.substring(0, uriIdx);
                else
                    docRoot = translated;
                if (docRoot.endsWith(File.separator))
                    docRoot = docRoot.substring(0, docRoot.length() - 1);
                // With docRoot /var/www and uriPath /dir/page.asp: / gives /var/www, /x.asp gives
                // /var/www/x.asp, and img/a.gif gives /var/www/dir/img/a.gif.
                if (path.equals("/") || path.equals("\\"))
                {
                    pathstr = docRoot;
                } else
                if (path.startsWith("/"))
                {
                    pathstr = docRoot + localPath;
                } else
                if (path.equals(".") || path.equals("./"))
                {
                    pathstr = docRoot + uriPath.substring(0, uriPath.lastIndexOf("/"));
                } else
                if (path.startsWith("./"))
                {
                    pathstr = docRoot + uriPath.substring(0, uriPath.lastIndexOf("/") + 1) + localPath.substring(2);
                } else
                if (path.equals("..") || path.equals("../"))
                {
                    // .. climbs one folder above the page's folder: /dir/page.asp gives uriDir
                    // /dir and then /var/www, and ../x.asp keeps the text after .. to give
                    // /var/www/x.asp. A uriPath with too few slashes throws, which the caller sees
                    // as error 450.
                    if (uriPath.lastIndexOf("/") == -1)
                        throw new Exception();
                    String uriDir = uriPath.substring(0, uriPath.lastIndexOf("/"));
                    if (uriDir.lastIndexOf("/") == -1)
                        throw new Exception();
                    pathstr = docRoot + uriDir.substring(0, uriDir.lastIndexOf("/"));
                } else
                if (localPath.startsWith("../"))
                {
                    if (uriPath.lastIndexOf("/") == -1)
                        throw new Exception();
                    String uriDir = uriPath.substring(0, uriPath.lastIndexOf("/"));
                    if (uriDir.lastIndexOf("/") == -1)
                        throw new Exception();
                    pathstr = docRoot + uriDir.substring(0, uriDir.lastIndexOf("/")) + localPath.substring(2);
                } else
                {
                    pathstr = docRoot + uriPath.substring(0, uriPath.lastIndexOf("/") + 1) + localPath;
                }
                if (netware)
                    return pathstr.replace('\\', '/');
                else
                    return pathstr.replace('/', File.separatorChar);
            }
            if (pathstr != null)
            {
                // Script-path mode with the script at /a/b/page.asp: . gives /a/b.
                if (path.equals("."))
                {
                    pathstr = pathstr.replace('\\', '/');
                    if (pathstr.lastIndexOf("/") != -1)
                        pathstr = pathstr.substring(0, pathstr.lastIndexOf("/"));
                    pathstr = pathstr.replace('/', File.separatorChar);
                    pathstr = pathstr.replace('\\', File.separatorChar);
                    if (netware)
                        return pathstr.replace('\\', '/');
                    else
                        return pathstr;
                }
                // .. strips two segments, so /a/b/page.asp gives /a; a script path with too few
                // slashes throws and becomes error 450.
                if (path.equals(".."))
                {
                    pathstr = pathstr.replace('\\', '/');
                    if (pathstr.lastIndexOf("/") != -1)
                        pathstr = pathstr.substring(0, pathstr.lastIndexOf("/"));
                    if (pathstr.lastIndexOf("/") != -1)
                        pathstr = pathstr.substring(0, pathstr.lastIndexOf("/"));
                    else
                        throw new Exception();
                    pathstr = pathstr.replace('/', File.separatorChar);
                    pathstr = pathstr.replace('\\', File.separatorChar);
                    if (netware)
                        return pathstr.replace('\\', '/');
                    else
                        return pathstr;
                } else
                {
                    String relpath = path.replace('\\', '/');
                    if (relpath.startsWith("/"))
                    {
                        // Root-relative paths go to the container's getRealPath first. For /, a
                        // trailing separator is trimmed so that the root comes back without one.
                        String realPath = request.getRealPath(relpath);
                        if (realPath == null)
                        {
                            // take the first prefix of the script directory under which the requested folder exists
                            String scriptPath = pathstr.replace('\\', '/');
                            int idx = 0;
                            int nidx = 0;
                            String pathtemp = scriptPath.substring(0, scriptPath.lastIndexOf("/") + 1);
                            String reldir = relpath.substring(0, relpath.lastIndexOf("/"));
                            // Example: script /a/b/c/page.asp and /img/x.gif try /img, /a/img,
                            // /a/b/img and /a/b/c/img in turn; if /a/img is a directory, the
                            // result is /a/img/x.gif. With no match, idx ends at -1, so substring
                            // throws and the caller gets error 450.
                            for (String tempPath = null; (idx = pathtemp.indexOf("/", nidx)) != -1;)
                            {
                                nidx = idx + 1;
                                tempPath = pathtemp.substring(0, idx) + reldir;
                                File ftemp = new File(tempPath);
                                if (ftemp.exists())
                                    if (ftemp.isDirectory())
                                        break;
                            }

                            return scriptPath.substring(0, idx) + relpath;
                        }
                        if (relpath.equals("/"))
                            if (realPath.endsWith("/") || realPath.endsWith("\\"))
                                realPath = realPath.substring(0, realPath.length() - 1);
                        realPath = realPath.replace('/', File.separatorChar);
                        realPath = realPath.replace('\\', File.separatorChar);
                        if (netware)
                            return realPath.replace('\\', '/');
                        else
                            return realPath;
                    }
                    if (relpath.startsWith("../"))
                    {
                        // With the script at /a/b/page.asp, ../x.asp gives /a/x.asp and ../ gives
                        // /a.
                        pathstr = pathstr.replace('\\', '/');
                        if (pathstr.lastIndexOf("/") != -1)
                            pathstr = pathstr.substring(0, pathstr.lastIndexOf("/"));
                        if (pathstr.lastIndexOf("/") != -1)
                            pathstr = pathstr.substring(0, pathstr.lastIndexOf("/"));
                        else
                            throw new Exception();
                        if (relpath.equals("../"))
                            pathstr = pathstr + relpath.substring(3);
                        else
                            pathstr = pathstr + relpath.substring(2);
                        pathstr = pathstr.replace('/', File.separatorChar);
                        pathstr = pathstr.replace('\\', File.separatorChar);
                        if (netware)
                            return pathstr.replace('\\', '/');
                        else
                            return pathstr;
                    } else
                    {
                        // Plain relative names are appended to the script's folder, so x.asp gives
                        // /a/b/x.asp.
                        pathstr = pathstr.replace('\\', '/');
                        String tmpPathStr = pathstr.substring(0, pathstr.lastIndexOf("/") + 1);
                        pathstr = tmpPathStr + relpath;
                        pathstr = pathstr.replace('/', File.separatorChar);
                        pathstr = pathstr.replace('\\', File.separatorChar);
                        if (netware)
                            return pathstr.replace('\\', '/');
                        else
                            return pathstr;
                    }
                }
            }
        }
        catch (Throwable t)
        {
            throw new halcexcep(450, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
        return null;
    }

    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError; used to
     * fill serverClass on first need.
     */
    public static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Runs the target page through Execute on this thread, then tries to destroy the current
     * thread. A NoSuchMethodError from that attempt is ignored, and any Exception from mapping,
     * running or destroying is discarded, so failures never reach the script.
     */
    public void Transfer(String path)
        throws halcexcep
    {
        try
        {
            Thread t = Thread.currentThread();
            Execute(path);
            try
            {
                t.destroy();
            }
            catch (NoSuchMethodError er) { }
        }
        catch (Exception ex) { }
    }

    /**
     * Form-encodes with the platform default charset, so a space becomes + and most punctuation
     * becomes %XX. It then also escapes -, _ and ., which URLEncoder leaves unchanged. Example:
     * a-b c becomes a-b+c and then a%2Db+c.
     */
    public String URLEncode(String path)
    {
        String encoded = URLEncoder.encode(path);
        String temp = "";
        String special[] = {
            "-", "_", "."
        };
        String subst[] = {
            "%2D", "%5F", "%2E"
        };
        int ctr0 = 0;
        // Each pass handles one special character: it copies the text between matches into temp
        // with the substitute in place of each match, then appends the tail. The substitutes hold
        // only %, digits and letters, so a later pass never matches text an earlier pass inserted.
        for (int i = 0; i < special.length; i++)
        {
            int ctr1 = 0;
            for (; (ctr1 = encoded.indexOf(special[i], ctr0)) != -1; ctr0 = ctr1 + 1)
                temp = temp + encoded.substring(ctr0, ctr1) + subst[i];

            if (ctr0 <= encoded.length())
                temp = temp + encoded.substring(ctr0, encoded.length());
            encoded = temp;
            temp = "";
            ctr0 = 0;
        }

        return encoded;
    }

}
