/*
 * Maps a servlet request to the script path it names and to the file behind that path.
 * getScriptName takes the SCRIPT_NAME header unless its '..' segments climb above the start, then
 * falls back to path info and then to the request URI. getRealScriptName resolves that name to a
 * real path with several fallbacks, and getVirtualRoot derives a directory from either result.
 */
package util;

import Dispatcher.DispatcherServlet;

import java.io.File;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class Misc{
    
    /**
     * Resolves the script to a real file path: first through getRealPath, then the translated
     * path, then, if that file does not exist, the include or servlet path through the
     * dispatcher's servlet context, and last the request URI. Separators are changed to the
     * platform's at the end.
     */
    public static String getRealScriptName( HttpServletRequest request ){
        
        if ( request == null) return null;
        String aName;

        String realName = null;
	
        aName = getScriptName( request );
        
	
        if ( aName != null ){
	    int last = aName.lastIndexOf("/");
	    // Resolves only the directory and appends the last segment, e.g. /app/page.x resolves /app
	    // and then adds /page.x; a name whose only slash is at position 0 is resolved whole.
	    if (last > 0) {
		String path = ( ( ServletRequest )request ).getRealPath( aName.substring(0, last));
		if (path != null)
		    realName = path + aName.substring(last);
		else
		    realName=null;
	    } else {
		realName=((ServletRequest)request).getRealPath(aName);
	    }	 
	}
        
        if (realName == null) realName=request.getPathTranslated();
        
        // Runs only when a path was found but no file exists there; include attributes take
        // priority over the request's own servlet path and path info.
        if (realName!=null && !new File(realName).exists()) {
            String servletPath=(String)(( ServletRequest )request).getAttribute("javax.servlet.include.servlet_path");
            String pathInfo=(String)(( ServletRequest )request).getAttribute("javax.servlet.include.path_info");
            if (servletPath==null) {
                servletPath=request.getServletPath();
                pathInfo=request.getPathInfo();
            }
            if (pathInfo!=null)
                servletPath+=pathInfo;
            String webSourcedRealName=DispatcherServlet.storeconfig==null ? null : DispatcherServlet.storeconfig.getServletContext().getRealPath(servletPath);
            if (webSourcedRealName!=null)
                realName=webSourcedRealName;
            // realName is still non-null here, because it is only replaced by a non-null value.
            if (!(new File(realName).exists())) {
                String requestURI=request.getRequestURI();
                if (requestURI!=null)
                    realName=((ServletRequest)request).getRealPath(requestURI);
            }
        }

        if (realName != null) {
            if( File.separatorChar == '/' ){
                realName = realName.replace( '\\', '/' );
            }else if(  File.separatorChar == '\\' ){
                realName = realName.replace( '/', '\\' );
            }else{
                // For any other separator, slashes become backslashes first, and then every
                // backslash becomes the platform separator.
                realName = realName.replace(  '/', '\\' );
                realName = realName.replace(  '\\', File.separatorChar );
            }
        }
            
        return realName;
    }
            
    
    public static String getScriptName( HttpServletRequest request ){
        if ( request == null) return null;
        String aName = request.getHeader( "SCRIPT_NAME" );                               
        if ( aName != null && escapesRoot( aName ) ) aName = null;
        if ( aName == null ) aName = request.getPathInfo(); 
        if ( aName == null ) aName = request.getRequestURI();       
        return aName;
    }                                    

    /**
     * Splits on either kind of slash and tracks depth: names count up, '..' counts down, and '.'
     * and empty parts are skipped. For example, a/../../b goes 1, 0, -1 and returns true, while
     * a/b/../c never drops below zero.
     */
    private static boolean escapesRoot( String name ){
        int depth = 0;
        for ( String part : name.split( "[/\\\\]" ) ) {
            if ( part.equals( ".." ) ) {
                if ( --depth < 0 ) return true;
            } else if ( part.length() > 0 && !part.equals( "." ) ) {
                depth++;
            }
        }
        return false;
    }
    
    /**
     * Takes the first segment of the script name, e.g. /app/x gives /app, while a name with no
     * second slash gives /, and resolves it. If that yields null, it uses the directory of the
     * real script path instead, cut at the last platform separator or slash.
     */
    public static String getVirtualRoot( HttpServletRequest request ){
        String aPath = null;
        String aRoot = null;

        String aName = getScriptName(request);
        
        if ( aName != null ) {

            int  index = aName.indexOf('/', 1);
            
            if ( index == -1 ) 
                aRoot = "/";
            else
                aRoot = aName.substring( 0, index );
            aPath = ( ( ServletRequest )request ).getRealPath( aRoot );            
                                      
        }
        
        if ( aPath == null ) {
            aPath = getRealScriptName( request );
            if ( aPath != null ) {
                int  index = aPath.lastIndexOf(File.separator);
                if (index == -1)
                    index = aPath.lastIndexOf("/");
                
                if ( index != -1 ) aPath = aPath.substring( 0, index );
            }     
        }
                
        return ( aPath );
    }
}
