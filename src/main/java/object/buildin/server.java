/*
 * Implements the script-visible server object: it turns script names into component instances
 * (CreateObject), maps virtual paths to file paths (MapPath), HTML- and URL-encodes text, runs
 * other pages (Execute, Transfer) and exposes a ScriptTimeout property. Script calls come in
 * through invokeM, getProp and setProp, which pick the target by a case-insensitive name. The
 * servlet request and response come from the constructor or reinit, and MapPath reads them. The
 * built-in request, response, application and servlet come from setBuiltInObj. CreateObject passes
 * these on to created components, and Execute does nothing without them, so both setups must
 * happen before those calls.
 */
package object.buildin;

import VALROREX.ServerInterface;

import admin.ApplicationContent;

import halc.com.EJBinterface;
import halc.com.IASPCom;
import halc.com.IASPContext;
import halc.com.RequestInterface;
import halc.com.ResponseInterface;
import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import hs.com.license.Feature;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bellelor.jaspservlet.jaspServlet;

import script.dT.basicData;

import unnamed.AspPageParser;
import unnamed.BeanObjectWrapper;
import unnamed.ReflectiveTarget;
import unnamed.WrapperLookup;

import util.MatchMethod;
import util.Misc;
import util.hcstr.hcstring;

/**
 * Holds two pairs of request and response: the servlet pair, used for path mapping and page
 * execution, and the built-in pair, which is handed to created components. reinit swaps the
 * servlet pair without touching the built-ins.
 */
public class server implements halcwrap, basicData, SecureAddon {

  /**
   * setProp raises any value below 90 to 90. getProp reports the value in ht.d.
   */
  public int scriptTimeout = 90;

  /**
   * MapPath reads the script name, request URI, translated path and real paths from this request,
   * and Execute passes it to runAsp.
   */
  public HttpServletRequest servletRequest;
  public HttpServletResponse servletResponse;

  /**
   * The arrays adoProgIds, installableProgIds and rjaxAdoProgIds are parallel and must keep the
   * same order and length. A match at index i in adoProgIds is replaced by entry i of one of the
   * other two. adoProgIds is searched by hcstring.findstring, a binary search, so it stays in
   * case-insensitive ascending order. The last 11 entries, from index 7 on, are the VALROREX
   * names, which CreateObject checks with "i >= 7".
   */
  public static String[] adoProgIds = { "CDONTS.NewMail", "CDONTS.Session",
    "MSWC.Counters", "MSWC.MyInfo", "MSWC.Status", "Scripting.Dictionary",
    "Scripting.FileSystemObject", "VALROREX.COMMAND", "VALROREX.CONNECTION",
    "VALROREX.ERROR", "VALROREX.ERRORS", "VALROREX.FIELD", "VALROREX.FIELDS",
    "VALROREX.PARAMETER", "VALROREX.PARAMETERS", "VALROREX.PROPERTIES",
    "VALROREX.PROPERTY", "VALROREX.RECORDSET"};

  /**
   * Entry i replaces adoProgIds[i] when IsRjaxADO is false. The VALROREX entries map to
   * themselves, so Class.forName is tried on the table name as written.
   */
  public static String[] installableProgIds = { "object.installable.NewMail",
    "object.installable.Session", "object.installable.Counters",
    "object.installable.myinfo", "object.installable.Status",
    "object.installable.JDictionary", "object.installable.JFileSystemObject",
    "VALROREX.COMMAND", "VALROREX.CONNECTION", "VALROREX.ERROR", "VALROREX.ERRORS",
    "VALROREX.FIELD", "VALROREX.FIELDS", "VALROREX.PARAMETER", "VALROREX.PARAMETERS",
    "VALROREX.PROPERTIES", "VALROREX.PROPERTY", "VALROREX.RECORDSET"};

  /**
   * Used instead of installableProgIds when IsRjaxADO is true. Only the entries from index 7 on
   * differ between the two tables.
   */
  public static String[] rjaxAdoProgIds = { "object.installable.NewMail",
    "object.installable.Session", "object.installable.Counters",
    "object.installable.myinfo", "object.installable.Status",
    "object.installable.JDictionary", "object.installable.JFileSystemObject",
    "rjaxVALROREX.Command", "rjaxVALROREX.Connection", "rjaxVALROREX.Error",
    "rjaxVALROREX.Errors", "rjaxVALROREX.Field", "rjaxVALROREX.Fields",
    "rjaxVALROREX.Parameter", "rjaxVALROREX.Parameters", "rjaxVALROREX.Properties",
    "rjaxVALROREX.Property", "rjaxVALROREX.Recordset"};

  /**
   * Parallel to installableClassNames: a match at index i here selects class i there. It is also
   * searched with findstring, so the same ordering rule as adoProgIds applies.
   */
  public static String[] mswcProgIds = { "MSWC.AdRotator",
    "MSWC.BrowserType", "MSWC.ContentRotator", "MSWC.NextLink",
    "MSWC.PageCounter", "MSWC.Tools"};

  /**
   * Each class is built through a public constructor that takes exactly one server. If a class is
   * missing, mswcClass stays null and the original name falls through to the generic lookup.
   */
  public static String[] installableClassNames = {
    "object.installable.AdRotator", "object.installable.browsertype",
    "object.installable.ConRotator", "object.installable.ListLink",
    "object.installable.PageCounter", "object.installable.Tools"};

  /**
   * On each CreateObject call that passes parms, this is reloaded with the target class's
   * constructors and then asked to choose one and fill the argument array.
   */
  public MatchMethod matchMethod = new MatchMethod();

  /**
   * When null, CreateObject skips every permission check. When set, it is also given to each
   * returned object that implements SecureAddon.
   */
  public PermissionManager m_mgr = null;

  /**
   * The built-ins are stored untyped and cast only where they are used. Each of those casts sits
   * inside a try, so a wrong type is swallowed rather than reported.
   */
  public Object builtInRequest = null;
  public Object builtInResponse = null;
  public Object applicationContent = null; // type of ApplicationContent
  public Object aspServlet = null; // type of jaspServlet

  /**
   * Cache of this class's Class object, filled by classForName on the first constructor lookup for
   * a table-listed component.
   */
  public static Class serverClass;

  /**
   * Loads ServerInterface properties only while connInfo is null. An IOException is ignored, so
   * construction still succeeds, and a later construction checks connInfo again.
   */
  public server() {
    if (ServerInterface.connInfo == null) {
      try {
        ServerInterface.loadProps();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Same property loading as the no-argument constructor, then stores the servlet pair that
   * MapPath and Execute rely on.
   */
  public server(HttpServletRequest servletRequest,
      HttpServletResponse servletResponse) {
    if (ServerInterface.connInfo == null) {
      try {
        ServerInterface.loadProps();
      } catch (IOException e) {
      }
    }
    this.servletRequest = servletRequest;
    this.servletResponse = servletResponse;
  }

  /**
   * Resolves a script-supplied name to an object. The checks run in this order: MSMQ prefix,
   * ".jar" file, VALROREX table, MSWC table, then any class on this class loader, with an EJB/CORBA
   * lookup as the last fallback. For a jar, parms[0] names the class to create and the remaining
   * parms are its constructor arguments. A null parms is handled differently from an empty array.
   */
  public Object CreateObject(String addInName, halctype[] parms) throws halcexcep {

    // len stays 0 for a null parms as well as for an empty one, which is why later branches test
    // parms != null separately.
    int len = 0;
    Class mswcClass = null;
    Class adoClass = null;
    if (parms != null) {
      len = parms.length;
    }

	// The prefix test ignores case. Any failure, including a missing class, prints the stack trace
	// and becomes error 65531.
	if(addInName.toLowerCase().startsWith("msmq.msmq")){
	  try {
			return ((WrapperLookup) Class.forName("halcyon.iasp.msmq.MSMQServer")
					.newInstance()).lookupWrapper(addInName);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
		}
	  }
	  
    // The suffix test ignores case, so "Lib.JAR" also takes this branch.
    if (addInName.toLowerCase().endsWith(".jar")) {
      // A name without a colon is treated as a virtual path and mapped. A name with a drive colon,
      // such as C:/lib/a.jar, is used as is.
      if (addInName.indexOf(":") == -1) {
        /**
         * convert the virtual path to physic path
         */

        addInName = MapPath(addInName);
      }
      // A NullPointerException from the checks is ignored, while a SecurityException becomes error
      // 65526 carrying its message.
      try {
        try {
          if (m_mgr != null) {
            m_mgr.checkRead(addInName);
            m_mgr.checkJavaClassAccess();
          }
        } catch (NullPointerException e) {
        }
      } catch (SecurityException e) {
        throw new halcexcep(65526, e.getMessage());
      }

      /**
       * Will use JarLoader to load a jar class add on
       */
      JarInfo jarinfo = JarLoader.loadJar(addInName);

      // Example: parms {"com.x.Foo", 5, "a"} gives len 3, class name "com.x.Foo" and constructor
      // arguments {5, "a"}. A single element builds through getInstance with the name alone, and
      // an empty array raises 65531.
      if (parms != null) {
        Object obj = null;
        if (len > 1) {
          halctype[] subparm = new halctype[len - 1];
          System.arraycopy(parms, 1, subparm, 0, len - 1);
          obj = new BeanObjectWrapper(jarinfo.getInstance(pubopt.toString(parms[0]),
              subparm));
        } else {
          if (len == 0) {
            throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
          }
          obj = new BeanObjectWrapper(jarinfo.getInstance(pubopt.toString(parms[0])));
        }
        return obj;
      } else {
        return new ReflectiveTarget(jarinfo);
      }
    }
    // findstring returns -1 for a name that is not in the table. The index found is reused both
    // for the replacement name and for the i >= 7 test below.
    int i = hcstring.findstring(adoProgIds, addInName);
    if (i != -1) {
      if (ServerInterface.IsRjaxADO) {
        addInName = rjaxAdoProgIds[i];
      } else {
        addInName = installableProgIds[i];
      }
      try {
        // A listed name whose class is missing fails at once with 65531. It does not fall back to
        // the generic lookup.
        adoClass = Class.forName(addInName);
      } catch (ClassNotFoundException e) {
        adoClass = null;
        throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
      }
    } else {
      i = hcstring.findstring(mswcProgIds, addInName);
      if (i != -1) {
        try {
          mswcClass = Class.forName(
              installableClassNames[i]);
        } catch (ClassNotFoundException e) {
          // Leaves mswcClass null, so control reaches the generic branch with addInName unchanged.
          mswcClass = null;
        }
      }
    }
    Object obj = null;

    // parms are never passed to these classes: each one is built with its no-argument constructor.
    if (adoClass != null) {
      try {
        obj = adoClass.newInstance();
        // Only the VALROREX entries (indexes 7 to 17) get the built-in objects. They are bean-wrapped
        // only when a matching "BeanInfo" class exists. If the lookup or the casts fail, the
        // object is returned unwrapped.
        if (ServerInterface.IsRjaxADO && i >= 7) {
          try {
            Class.forName(addInName + "BeanInfo");
            ((IASPContext) obj).setBuiltInObj(
                (RequestInterface) builtInRequest,
                (ResponseInterface) builtInResponse, this);
            // Wrapping comes after setBuiltInObj, so the inner object already has its built-ins.
            // If setBuiltInObj throws, the wrap is skipped and the bare object is returned.
            obj = new BeanObjectWrapper(obj);
          } catch (Exception e) {
          }
        }
      } catch (Exception e) {
        throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
      }
    } else if (mswcClass != null) {

      try {
        // getConstructor needs an exact public match for a single server parameter. Any reflective
        // failure becomes 65531.
        Class[] parmtypes = new Class[1];
        if (serverClass != null) {
          parmtypes[0] = serverClass;
        } else {
          parmtypes[0] = (serverClass = classForName("object.buildin.server"));
        }

        Object[] parmobjs = new Object[1];
        parmobjs[0] = this;

        Constructor cst = mswcClass.getConstructor(
            parmtypes);
        obj = cst.newInstance(parmobjs);
      } catch (Exception e) {
        throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
      }

    } else {
      // isJar only decides whether the Java class access check runs. It is recomputed after the
      // class loads.
      boolean isJar = true;
      // Two fixed script names are rewritten to other class names before the lookup. The rewritten
      // name is also the one used for the BeanInfo probe later.
      if (addInName.equalsIgnoreCase("Quadazo.Upload.1")) {
        addInName = "Quadazo.Upload";
      }
      if (addInName.equalsIgnoreCase("Microsoft.XMLDOM")) {
        addInName = "Halcyon.DOMDocument";
      }

      JarInfo jarinfo = null;
      Class c = null;
      try {
        // The class is loaded without running its static initializer, using this class's loader.
        // On failure the name goes to the EJB object, and that result is returned directly,
        // without setBuiltInObj, wrapping or a permission manager.
        c = Class.forName(addInName, false, server.class.getClassLoader());
      } catch (Exception e) {
        try {
          EJBinterface ejbInterface = (EJBinterface) Class.forName("halcyon.iasp.ejb.EJBObject")
              .newInstance();
          return ejbInterface.CreateCorbaObject(addInName);
        } catch (Throwable ce) {
          throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
      }
      // isJar is true when the class does not implement IASPCom, so only those classes face
      // checkJavaClassAccess.
      isJar = !IASPCom.class.isAssignableFrom(c);

      /**
       * Yes, we only check the Java API access if it's java addin
       */
      try {
        try {
          if (isJar) {
            if (m_mgr != null) {
              m_mgr.checkJavaClassAccess();
            }
          }
        } catch (NullPointerException e) {
        }
      } catch (SecurityException e) {
        throw new halcexcep(65526, e.getMessage());
      }
      if (parms != null) {

        // An empty parms array also takes this path, with len 0. findConstructor fills objAr with
        // the converted arguments for the constructor it picks, and any exception along the way
        // becomes 65531.
        Object[] objAr = new Object[len];
        try {
          matchMethod.setConstructors(c.getConstructors());

          Constructor cons = matchMethod.findConstructor(parms,
              objAr);

          obj = cons.newInstance(objAr);
        } catch (Exception e) {
          throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
      } else {
        try {
          // Reached only when parms is null. It needs an accessible no-argument constructor.
          obj = c.newInstance();
        } catch (Exception e) {
          throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
        }
      }
      try {
        // Plain classes fail this cast and land in the empty catch. For IASPCom objects, when
        // getCount() is below 0, a non-null message from Feature.check is written to the built-in
        // response and CreateObject returns null.
        IASPCom ascom = (IASPCom) obj;
        if(AspPageParser.countManager.getCount() < 0){
          String errmsg = Feature.check(ascom.getAlias());
          if (errmsg != null) {
            try {
              ((response) builtInResponse).Write(errmsg);
            } catch (Exception e) {
            }
            return null;
          }
        }
        isJar = false;
      } catch (Exception e) {
      }

      // This is tried on every generic object. Objects that do not implement IASPContext throw
      // here, and the error is ignored.
      try {
        ((IASPContext) obj).setBuiltInObj(
            (RequestInterface) builtInRequest,
            (ResponseInterface) builtInResponse, this);
      } catch (Exception e) {
      }

      try {
        // An object that already implements halcwrap passes unchanged. Any other object gets a
        // BeanObjectWrapper when a class named addInName plus "BeanInfo" exists, and a
        // ReflectiveTarget when it does not.
        obj = (halcwrap) obj;
      } catch (ClassCastException e) {
        try {
          Class.forName(addInName + "BeanInfo");
          obj = new BeanObjectWrapper(obj);
        } catch (Exception e2) {
          obj = new ReflectiveTarget(obj);
        }
      }
    }
    try{
      // An object that does not implement SecureAddon fails the cast, and it is returned without a
      // manager.
      if(this.m_mgr != null){
        ((SecureAddon)obj).setPermissionManager(this.m_mgr);
      }
    }catch(Exception e){}
    return obj;
  }

  public void Execute(String filename) throws halcexcep {
    // A MapPath failure propagates as halcexcep. The page runs only when both built-ins are set,
    // with the current servlet pair, and any exception from runAsp is discarded.
    String mappath = MapPath(filename);
    if (aspServlet != null && applicationContent != null && mappath != null) {
      try {
        ((jaspServlet) aspServlet).runAsp(servletRequest,
            servletResponse,
            (ApplicationContent) applicationContent,
            mappath);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Escapes <, >, " and &, and copies every other character unchanged. A null or empty input
   * returns "". Because retpos always equals the buffer length, each insert behaves as an append.
   * Example: a<"b" becomes a&lt;&quot;b&quot;.
   */
  public String HTMLEncode(String str) {
    StringBuffer retstr = new StringBuffer();
    int retpos = 0;
    if (str == null || str.length() == 0) {
      return "";
    }
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == '<') {
        retstr.insert(retpos, "&lt;");
        retpos = retpos + 4;
      } else if (str.charAt(i) == '>') {
        retstr.insert(retpos, "&gt;");
        retpos = retpos + 4;
      } else if (str.charAt(i) == '"') {
        retstr.insert(retpos, "&quot;");
        retpos = retpos + 6;
      } else if (str.charAt(i) == '&') {
        retstr.insert(retpos, "&amp;");
        retpos = retpos + 5;
      } else {
        retstr.append(str.charAt(i));
        retpos = retpos + 1;

      }
    }
    return retstr.toString();
  }

  /**
   * Two strategies are used. If Misc.getRealScriptName gives a script path, the result is resolved
   * against that script. Otherwise the document root is derived from the translated path minus the
   * request URI. Every failure, including a null path or a ".." with no parent, becomes error 450.
   */
  public String MapPath(String path) throws halcexcep {
    try {
      // Backslashes are turned into '/' first, so \img\a.gif is handled exactly like /img/a.gif.
      path = path.trim();
      path = path.replace('\\', '/');
      // NetWare expects '/' as the path separator
      boolean isNetWare = System.getProperty("os.name").startsWith("NetWare");
      String scriptName = Misc.getRealScriptName(servletRequest);
      if (scriptName != null) {
        scriptName = scriptName.replace(File.separatorChar, '/');
      }

      // The leading ./ is removed once here, so ./a.asp resolves the same way as a.asp.
      if (path.startsWith("./") == true) {
        path = path.substring(2);
      }
      // Example: request URI /x/dir/page.asp with servlet path /x gives requri /dir/page.asp. A
      // translated path of C:/www/dir/page.asp then gives docRoot C:/www, and /img/a.gif maps to
      // C:/www/img/a.gif with platform separators.
      if (scriptName == null) {
        String vpath = path;
        String requri = null;

        int pos = 0;
        String docRoot = "";
        path = path.replace('/', File.separatorChar);

        requri = servletRequest.getRequestURI().substring(servletRequest.getServletPath().
            length());
        docRoot = servletRequest.getPathTranslated().
            replace(File.separatorChar, '/');
        pos = docRoot.lastIndexOf(requri);
        if (pos != -1) {
          docRoot = docRoot.substring(0, pos);
        }

        if (docRoot.endsWith(File.separator)) {
          docRoot = docRoot.substring(0, docRoot.length() - 1);
        }

        // A bare root maps to the document root itself.
        if (vpath.equals("/") || vpath.equals("\\")) {
          if (isNetWare) {
            return docRoot.replace('\\', '/');
          }
          return docRoot.replace('/', File.separatorChar);
        } else if (vpath.startsWith("/") == true) {
          if (isNetWare) {
            return (docRoot + path).replace('\\', '/');
          }
          return (docRoot + path).replace('/', File.separatorChar);
        } else if (vpath.equals(".") || vpath.equals("./")) {
          pos = requri.lastIndexOf("/");
          if (isNetWare) {
            return (docRoot + requri.substring(0, pos)).replace('\\', '/');
          }
          return (docRoot + requri.substring(0, pos)).replace('/', File.separatorChar);
        } else if (vpath.startsWith("./") == true) {
          pos = requri.lastIndexOf("/");
          if (isNetWare) {
            return (docRoot + requri.substring(0, pos + 1) + path.substring(2)).replace(
                '\\', '/');
          }
          return (docRoot + requri.substring(0, pos + 1) + path.substring(2)).replace(
              '/', File.separatorChar);
        } else if (vpath.equals("..") || vpath.equals("../") == true) {
          // ".." drops the file name and then one directory from requri, so /dir/page.asp becomes
          // the empty string and the result is docRoot. Without a second slash the method throws,
          // which becomes 450.
          pos = requri.lastIndexOf("/");
          if (pos != -1) {
            requri = requri.substring(0, pos);
            pos = requri.lastIndexOf("/");
            if (pos != -1) {
              requri = requri.substring(0, pos);
              if (isNetWare) {
                return (docRoot + requri).replace('\\', '/');
              }
              return (docRoot + requri).replace('/', File.separatorChar);
            } else {
              throw (new Exception());
            }
          } else {
            throw (new Exception());
          }
        } else if (path.startsWith("../") == true) {
          pos = requri.lastIndexOf("/");
          if (pos != -1) {
            requri = requri.substring(0, pos);
            pos = requri.lastIndexOf("/");
            if (pos != -1) {
              requri = requri.substring(0, pos);
              if (isNetWare) {
                return (docRoot + requri + path.substring(2)).replace('\\', '/');
              }
              return (docRoot + requri + path.substring(2)).replace('/',
                  File.separatorChar);
            } else {
              throw (new Exception());
            }
          } else {
            throw (new Exception());
          }
        } else {
          // A plain relative name is appended to the directory of the current request URI, slash
          // included.
          pos = requri.lastIndexOf("/");
          if (isNetWare) {
            return (docRoot + requri.substring(0, pos + 1) + path).replace('\\', '/');
          }
          return (docRoot + requri.substring(0, pos + 1) + path).replace('/',
              File.separatorChar);
        }
      } else {
        // A drive letter is upper-cased when the colon sits at index 1, so c:/www/a.asp becomes
        // C:/www/a.asp.
        if (scriptName.indexOf(":") == 1) {
          String root = (scriptName.substring(0, 1)).toUpperCase();
          scriptName = root + (scriptName.substring(1));
        }

        String filename = null;
        if (path.equals(".")) {
          int pos = scriptName.lastIndexOf("/");
          if (pos != -1) {
            scriptName = scriptName.substring(0, pos);
          }
          filename = scriptName.replace('/', File.separatorChar);
          if (isNetWare) {
            return filename.replace('\\', '/');
          }
          return filename;
        } else if (path.equals("..")) {
          // The first cut removes the script's file name and the second moves one directory up.
          // With no slash left, the method throws.
          int pos = scriptName.lastIndexOf("/");
          if (pos != -1) {
            scriptName = scriptName.substring(0, pos);
          }
          pos = scriptName.lastIndexOf("/");
          if (pos != -1) {
            filename = scriptName.substring(0, pos);
            filename = filename.replace('/', File.separatorChar);
            if (isNetWare) {
              return filename.replace('\\', '/');
            }
            return filename;
          } else {
            throw (new Exception());
          }
        } else if (path.startsWith("/")) {
          //此部分处理绝对路径, 如果你不知道Servlet root
          filename = ((ServletRequest) servletRequest).getRealPath(path);
          // Example: script /srv/www/app/page.asp and path /img/a.gif try /img, then /srv/img,
          // then /srv/www/img. The first directory that exists fixes the prefix, giving
          // /srv/www/img/a.gif, which is returned without separator conversion. If none exists,
          // tmppos ends at -1 and the substring throws, which becomes 450.
          if (filename == null) {
            int endPos = scriptName.lastIndexOf("/");
            int lastDirPos = path.lastIndexOf("/");
            String scriptDir = scriptName.substring(0, endPos + 1);
            String pathDir = path.substring(0, lastDirPos);
            File file;
            int pos = 0;
            int tmppos = 0;

            while ( (tmppos = scriptDir.indexOf("/", pos)) != -1) {
              pos = tmppos + 1;
              file = new File(scriptDir.substring(0, tmppos) + pathDir);
              if (file.exists() && file.isDirectory()) {
                break;
              }
            }
            filename = scriptName.substring(0, tmppos) + path;
            return filename;
          } else {
            // The root path has its trailing separator removed.
            if (path.equals("/")) {
              if (filename.endsWith("/") || filename.endsWith("\\")) {
                filename = filename.substring(0, filename.length() - 1);
              }
              filename = filename.replace('/', File.separatorChar).replace(
                  '\\', File.separatorChar);
              if (isNetWare) {
                return filename.replace('\\', '/');
              }
              return filename;
            } else if (path.startsWith("/"))
            {
              filename = filename.replace('/', File.separatorChar).replace(
                  '\\', File.separatorChar);
              if (isNetWare) {
                return filename.replace('\\', '/');
              }
              return filename;
            }
          }
        } else if (path.startsWith("../")) {
          // Example: script /srv/www/app/page.asp with ../img/a.gif gives /srv/www plus
          // /img/a.gif. An exact ../ appends nothing.
          filename = scriptName.replace('\\', '/');
          int pos = filename.lastIndexOf("/");
          if (pos != -1) {
            filename = filename.substring(0, pos);
          }
          pos = filename.lastIndexOf("/");
          if (pos != -1) {
            filename = filename.substring(0, pos);
          } else {
            throw (new Exception());
          }
          if (path.equals("../")) {
            filename += path.substring(3);
          } else {
            filename += path.substring(2);
          }
          filename = filename.replace('/', File.separatorChar);
          if (isNetWare) {
            return filename.replace('\\', '/');
          }
          return filename;
        } else {
          // Example: a.gif next to /srv/www/app/page.asp becomes /srv/www/app/a.gif.
          filename = scriptName.substring(0, (scriptName.lastIndexOf("/") + 1)) +
              path;
          filename = filename.replace('/', File.separatorChar);
          if (isNetWare) {
            return filename.replace('\\', '/');
          }
          return filename;
        }
      }
    } catch (Throwable e) {
      // Catching Throwable means runtime errors such as StringIndexOutOfBoundsException also come
      // out as 450.
      throw new halcexcep(450, "Server Object", "halc.resource.ObjRuntmErrRes");
    }
    return null;
  }

  public void Transfer(String filename) throws halcexcep {
    try {
      // End runs only when Execute returns normally, and that includes the case where Execute
      // silently skipped the page. Anything caught below is dropped.
      Execute(filename);
      ( (response) builtInResponse).End();
    } catch (Exception e) {
    }
  }

  public String URLEncode(String query_string) {
    // The single-argument encode uses the platform default charset and turns spaces into '+'. The
    // passes below then percent-encode the three characters it leaves alone.
    String encoded = URLEncoder.encode(query_string);
    String[] replaceKeyword = {
      "-",
      "_",
      "."};
    String[] replacedKeyword = {
      "%2D",
      "%5F",
      "%2E"};

    int start;
    int pos;
    String replaced = "";
    // Each pass rebuilds the whole string for one character. The inserted %xx text contains none
    // of the three characters, so later passes never re-match it. Example: a-b.c becomes a%2Db.c
    // and then a%2Db%2Ec.
    for (int k = 0; k < replaceKeyword.length; k++) {
      start = 0;
      pos = encoded.indexOf(replaceKeyword[k], start);
      while (pos != -1) {
        replaced += encoded.substring(start, pos) + replacedKeyword[k];
        start = pos + 1;
        pos = encoded.indexOf(replaceKeyword[k], start);
      }
      if (start <= encoded.length()) {
        replaced += encoded.substring(start, encoded.length());
      }
      encoded = replaced;
      replaced = "";
    }

    return encoded;
  }

  public void addRef(int address) {
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
   * need no try.
   */
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void destroy() {
    /*
     * do nothing, just for reserverd
     */
  }

  /**
   * Always throws, to match hasDefProp returning false.
   */
  public halctype getDeftProp() throws halcexcep {
    throw new halcexcep(65535, "MyInfo object", "halc.resource.ObjRuntmErrRes");
  }

  public String[] getMethodNames() {
    // invokeM also accepts Execute and Transfer, which are not listed here.
    String[] ret = {"CreateObject", "HTMLEncode", "MapPath", "URLEncode"};
    return ret;
  }

  public Object getObject() {
    return this;
  }

  public halctype getProp(String name) throws halcexcep {
    halctype ht = new halctype();
    // Only ScriptTimeout is readable, matched without regard to case. Any other name raises 438.
    if (name.equalsIgnoreCase("ScriptTimeout") == true) {
      ht.type = 4;
      ht.d = scriptTimeout;
    } else {
      throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
    }
    return ht;
  }

  public String[] getPropNames() {
    String[] ret = {"ScriptTimeout"};
    return ret;
  }

  public HttpServletRequest getRequest() {
    return this.servletRequest;
  }

  public HttpServletResponse getResponse() {
    return this.servletResponse;
  }

  public String getTypeName() {
    return "IServer";
  }

  /**
   * Returns the built-in request object, while getRequest returns the servlet request.
   */
  public Object getrequest() {
    return builtInRequest;
  }

  public boolean hasDefProp() {
    return false;
  }

  public boolean hasRef() {
    return false;
  }

  public halctype invokeM(String methodname, halctype parm) throws halcexcep {
    // The argument is converted to a string before dispatch, whatever the method. CreateObject is
    // called with null parms, so a jar name yields a ReflectiveTarget and a generic class uses its
    // no-argument constructor.
    String str = pubopt.toString(parm);
    halctype ht = new halctype();
    if (methodname.equalsIgnoreCase("CreateObject") == true) {
      ht.type = 32;
      ht.obj = CreateObject(str, null);
    } else if (methodname.equalsIgnoreCase("HTMLEncode") == true) {
      ht.type = 12;
      ht.s = HTMLEncode(str);
    } else if (methodname.equalsIgnoreCase("MapPath") == true) {
      ht.type = 12;
      ht.s = MapPath(str);
    } else if (methodname.equalsIgnoreCase("URLEncode") == true) {
      ht.type = 12;
      ht.s = URLEncode(str);
    } else if (methodname.equalsIgnoreCase("Execute") == true) {
      ht.type = 1;
      Execute(str);
    } else if (methodname.equalsIgnoreCase("Transfer") == true) {
      ht.type = 1;
      Transfer(str);
    } else {
      throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
    }
    return ht;
  }

  public halctype invokeM(String methodname, halctype par[]) throws halcexcep {
    halctype ht = new halctype();
    if (methodname.equalsIgnoreCase("CreateObject") == true) {
      // par[0] is the object name and the remaining elements are constructor arguments. A single
      // element passes an empty array, not null. An empty par makes new halctype[-1] throw
      // NegativeArraySizeException.
      int len = par.length;
      halctype subpar[] = new halctype[len - 1];
      String str = pubopt.toString(par[0]);
      System.arraycopy(par, 1, subpar, 0, len - 1);
      ht.type = 32;
      ht.obj = CreateObject(str, subpar);
    } else {
      throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
    }
    return ht;
  }

  public void reinit(HttpServletRequest servletRequest,
      HttpServletResponse servletResponse) {
    // Only the servlet pair changes. The built-ins and the permission manager are kept.
    this.servletRequest = servletRequest;
    this.servletResponse = servletResponse;
  }

  public void setBuiltInObj(Object request, Object response,
      Object applicationContent, Object servlet) {
    // Must be called before CreateObject can hand the built-ins to components, and before Execute
    // will run a page.
    this.builtInRequest = request;
    this.builtInResponse = response;
    this.applicationContent = applicationContent;
    this.aspServlet = servlet;
  }

  public void setDeftProp(halctype parm) throws halcexcep {
    throw new halcexcep(65535, "Server object", "halc.resource.ObjRuntmErrRes");
  }

  public void setPermissionManager(PermissionManager m_mgr) {
    this.m_mgr = m_mgr;
  }

  public void setProp(String name, halctype val) throws halcexcep {
    if (name.equalsIgnoreCase("ScriptTimeout") == true) {
      int scriptTm = pubopt.toInt(val);
      // Example: 30 becomes 90 and 120 stays 120.
      scriptTimeout = (scriptTm < 90 ? 90 : scriptTm);
    } else {
      throw new halcexcep(438, "Server Object", "halc.resource.ObjRuntmErrRes");
    }
  }

  public void setProp(String name, halctype[] parms) throws halcexcep {
    // The array form always raises 450, whatever the name.
    throw new halcexcep(450, "Server Object", "halc.resource.ObjRuntmErrRes");
  }

  public void setRequest(Object servletRequest) {
    // Replaces builtInRequest only. servletRequest, which MapPath uses, stays unchanged.
    this.builtInRequest = servletRequest;
  }

}
