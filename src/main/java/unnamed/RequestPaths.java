package unnamed;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

// ** This class has these public methods defined:
// **
// ** getRealScriptPath(HttpServletRequest) - try to get the real path to
// **    file that holds the current script, first by
// **    request.getRealPath(getScriptName(request)),
// **    then by request.getPathTranslated, and if that file
// **    doesn't exist, by request.getRealPath(request.getRequestURI()).
// **    This will return null if the path can't be determined.
// **
// ** getScriptName(HttpServletRequest) - the name of the current script.
// **
// ** getScriptDirectory(HttpServletRequest) - try to get the real path
// **    of the first directory of the script name, and otherwise
// **    call getRealScriptPath and crop the filename part.
// **
public class RequestPaths {
    public RequestPaths() {
    }

    // Try to get the real path to file that holds the current script
    public static String getRealScriptPath(HttpServletRequest request) {
	String scriptPath = null;
        String scriptName;

        if (request == null)
            return null;

	scriptName = getScriptName(request);
	if (scriptName != null) {
            int location = scriptName.lastIndexOf("/");
            // A slash at 0, or no slash, means a top-level script. Otherwise the directory is resolved and the
            // name appended, e.g. "/app/page.asp" gives getRealPath("/app") + "/page.asp".
            if (location > 0) { // if it isn't at the top level
                String scriptDir = request.getRealPath(scriptName.substring(0,location));
                if (scriptDir != null) 
                    scriptPath = (scriptDir + scriptName.substring(location));
            } else 
                scriptPath = request.getRealPath(scriptName);
            // Paths resolving outside the web root are dropped so the fallbacks below run instead.
            if (!isInsideWebRoot(request, scriptPath))
                scriptPath = null;
        }

	// The request.getRealPath() doesn't work in some 
	// servlet engines when multiple war files are involved.
	// So if the scriptPath is null, try pathTranslated.
	if (scriptPath == null) {
	    scriptPath = request.getPathTranslated();
	}
	    
	  // Check to see if this file exists,
	  // and if not, try RequestURI.
       if (scriptPath != null) {
  	    File f = new File(scriptPath);
	    // A missing file is replaced by the real path of the URI, even when that lookup returns
	    // null.
	    if (!f.exists()) {
				String uri = request.getRequestURI();
				if (uri != null) {
					scriptPath = request.getRealPath(uri);
        } 
      }
    }

        return scriptPath;
    }

    // Get the name of the current script, or null if it is unknown
    public static String getScriptName(HttpServletRequest request) {

        if (request == null)
            return null;

        // Lookup order is the SCRIPT_NAME header, then path info, then the request URI.
        String scriptName = request.getHeader("SCRIPT_NAME");
		if (scriptName == null)
        scriptName = request.getPathInfo();		

	  	// If pathInfo is null because no path information
	  	// is provided, request.getRequestURI is used instead.
	  	// ***
	    // NOTE: Expects that the servlet engine strips the jsessionid
	    // from the url. If not, the scriptname will include the 
	    // jsessionid
	    // ***
	if (scriptName == null) 
		scriptName = request.getRequestURI();

        return scriptName;
    }
    
    // Get the name of the directory holding the current script, or null if it is unknown
    public static String getScriptDirectory(HttpServletRequest request) {
        String scriptDir = null;
	String scriptName;

	scriptName = getScriptName(request);
	if (scriptName != null) {
		// Takes the first path segment: "/app/sub/page.asp" gives "/app"; with no second slash it
		// is "/".
		int location = scriptName.indexOf('/', 1);
		String rootDir;
		if (location == -1)
			rootDir = "/";
		else
			rootDir = scriptName.substring(0,location);
        scriptDir = request.getRealPath(rootDir);
        if (!isInsideWebRoot(request, scriptDir))
            scriptDir = null;
    }
        
    if (scriptDir == null) {
        String scriptPath = getRealScriptPath(request);
        if (scriptPath != null) {
            // Tries the platform separator first, then "/", to crop the file name.
            int location = scriptPath.lastIndexOf(File.separator);
            if (location == -1)
                location = scriptPath.lastIndexOf("/");
            if (location != -1)
                scriptDir = scriptPath.substring(0,location);
        }
    }
    
    return scriptDir;
}

    // Whether a resolved path lies within the real path of the web root
    private static boolean isInsideWebRoot(HttpServletRequest request, String path) {
        // A null path or unknown root counts as inside; a canonicalization failure counts as
        // outside.
        if (path == null)
            return true;
        String root = request.getRealPath("/");
        if (root == null)
            return true;
        try {
            String base = new File(root).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base))
                return true;
            // The trailing separator stops "/web" from accepting "/webother".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
