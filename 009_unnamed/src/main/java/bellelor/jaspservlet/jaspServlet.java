package bellelor.jaspservlet;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import object.buildin.Listener;
import object.buildin.appEventListener;
import object.buildin.application;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

import servlet.http.util.SysInfo;

import unnamed.ApplicationHolder;
import unnamed.ApplicationPool;
import unnamed.AppConfig;
import unnamed.AspPage;
import unnamed.CacheLease;
import unnamed.FrequencyCache;
import unnamed.RequestPaths;
import unnamed.ScriptContextImpl;
import unnamed.ServletConfigImpl;
import unnamed.SessionManager;

/**
 * Instant ASP Servlet Engine Interface Object
 *
 * This is the basic Instant ASP servlet. It's a servlet so you can run
 * Instant ASP with a servlet engine.
 *
 * The init() method of this servlet allows it to detect if it's running within the
 * Instant ASP servlet engine or not. This enables the servlet to take advantage
 * of additional features supported by the Instant ASP engine.
 */

public class jaspServlet extends HttpServlet
{
	// Application Pool
	public ApplicationPool apps;

	// Instant ASP servlet engine support? Set by the init() method
	public boolean ourServletIF;

/**
 * Constructor.
 */
public jaspServlet()
{
	super();
	apps = new ApplicationPool();
}
/**
 * Called by the servlet engine when the servlet is shutting down
 */
public void destroy()
{
	// Get rid of application pool
	apps.disposeAll();
	apps = null;
}
/**
 * GET request; redirect to service()
 *
 * @param req servlet request
 * @param resp servlet response
 * @exception javax.servlet.ServletException servlet exception
 * @exception java.io.IOException IO exception
 * @see javax.servlet.ServletResponse
 * @see jaspServlet
 */
public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
{
	// Just redirect
	service( req, resp );
}
/**
 * POST request, redirect to service()
 *
 * @param req servlet request
 * @param resp servlet response
 * @exception javax.servlet.ServletException servlet exception
 * @exception java.io.IOException IO exception
 * @see javax.servlet.ServletResponse
 * @see jaspServlet
 */
public void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
{
	service( req, resp );
}
/**
 * PUT request, redirect to service()
 *
 * @param req servlet request
 * @param resp servlet response
 * @exception javax.servlet.ServletException servlet exception
 * @exception java.io.IOException IO exception
 * @see javax.servlet.ServletResponse
 * @see jaspServlet
 */
public void doPut( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
{
	service( req, resp );
}
/**
 * Called by the servlet engine to initialize the servlet
 *
 * @param config servlet configuration
 * @see jaspServlet
 * @see javax.servlet.ServletConfig
 */
public void init( ServletConfig config)
{
	try {
		super.init( config );

		// Let's see if we are running our servlet engine
		if( config instanceof ServletConfigImpl )
			ourServletIF = true;
	}catch ( Exception e )
	{
		e.printStackTrace();
	}
}
/**
 * First call application initialization
 *
 * @param req Servlet request
 * @param resp Servlet response
 * @param acontent Application Content
 * @see jaspServlet
 * @see admin.ApplicationContent
 * @see object.buildin.request
 * @see object.buildin.server
 * @see object.buildin.response
 * @see object.buildin.session
 * @return false if the application script ended, true otherwise
 */
public boolean runAsa( HttpServletRequest req, HttpServletResponse resp, ApplicationContent acontent )
{
	// Create a new Application object
	object.buildin.application o_app = new object.buildin.application();
	ApplicationHolder h_app = new ApplicationHolder( o_app );
	apps.add( h_app, acontent.RealPath );

	SessionManager sMgr = null;

	// If not using our servlet engine, build new SessionManager
	if( ourServletIF == false )
	{
		sMgr = new SessionManager();
		sMgr.setTimeout( acontent.SessionTimeOut );
		sMgr.setMaxSessions( (int) acontent.MaxSession );
		h_app.setSessionManager( sMgr );
	}

	// Create the page cache; default size is 10
	FrequencyCache cache = null;
	if( acontent.PoolSize == 0 )
		cache = new FrequencyCache( 10 );
	else
		cache = new FrequencyCache( (int) acontent.PoolSize );

	h_app.setCache( cache );

	// Check for Global.asa
	File ft = new File( acontent.RealPath );
	File fasa = new File( ft, "Global.asa" );
	String path = null;
	AspPage page = null;
	ScriptContextImpl context = null;

	if( fasa.exists() )
	{
		// Check for empty file
		if( fasa.length() == 0 )
			return true;

		// Parse Global.asa
		path = fasa.getAbsolutePath();

		// Get a script context
		context = new ScriptContextImpl();

		// Place objects in the context
		context.putObject( "Application", o_app );

		request o_req = new request( req, resp );
		context.putObject( "Request", o_req );

		response o_res = new response( req, resp );
		o_res.setLogContent( ApplicationInterface.getScriptLogContent() );
		context.putObject( "Response", o_res );

		server o_srv = new server( req, resp );

		// Give server object a reference to the security manager
		o_srv.setPermissionManager( acontent.securitymanager );
		o_srv.setBuiltInObj( o_req, o_res, acontent, this );
		context.putObject( "Server", o_srv );
		context.setScopeDepth( 0 );

		// get a reference to this app's server object
		o_app.setServer( (server) context.getObject("Server") );

		// Create an asp page
		page = new AspPage( path, context, acontent.DefaultLanguage );

		// Tell context who the interpreter is so it can release it later
		context.setInterpreter( page );

		// Did the client provide us with a valid Session ID, yet?
		HttpSession bs = req.getSession( true );
		session oSession = null;

		// Parse it..
		page.parse();

		// Set the static objects, if there are any
		if( ourServletIF )
			h_app.setStaticObjects( page.includeBlocks );
		else
			sMgr.setStaticObjects( page.includeBlocks );

		if( bs != null )
		{
			// We have a session already
			if( ourServletIF )
			{
				oSession = (session) bs;
				oSession.setServer( (server) context.getObject("Server") );
				context.putObject( "Session", oSession );
			}
			else
			{
				oSession = sMgr.findSession( bs );
				if( oSession == null )
				{
					// Client asked for Session ID but had not one.
					oSession = sMgr.createSession( bs, req );
					oSession.setServer( (server) context.getObject("Server") );
				}

				// Tell response object about session, so cookies can be set
				o_res.setSession( oSession );
				context.putObject( "Session", oSession );
			}
		}

		// Store the page's returned table in the application
		h_app.setTable( page.getReturnedMap() );
		page.finish();

		// Execute the code
		try {
			page.runPage();
		}catch( Exception sce )
		{
			sce.printStackTrace();
			try { resp.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR ); }catch( Exception se ) {}
			apps.remove( acontent.RealPath );
			return false;
		}

		// Create EventListener and attach main interpreters and let
		// them know about it
		Listener ael = new Listener();
		ael.addInterp( (appEventListener) page.currentEngine );
		ael.addSubInterp( (appEventListener) page.secondEngine );
		o_app.addEventListener( ael );

		// Let session manager know about the listener
		if( !ourServletIF )
			sMgr.setListener( ael );

		oSession.addEventListener( ael );

		// Run the startup events
		ael.Application_OnStart();

		// If the script ended, remove the application and exit...
		if( context.isEnded() )
		{
			apps.remove( acontent.RealPath );
			return false;
		}
	}

	return true;
}
/**
 * Execute requested ASP script
 *
 * @param req Servlet request
 * @param resp Servlet response
 * @param acontent Application Content
 * @see jaspServlet
 * @see admin.ApplicationContent
 * @see unnamed.ApplicationPool
 * @see unnamed.AppConfig
 * @see unnamed.FrequencyCache
 * @see unnamed.SessionManager
 * @see unnamed.ScriptContextImpl
 * @see unnamed.AspPage
 * @see object.buildin.request
 * @see object.buildin.response
 * @see object.buildin.server
 * @see object.buildin.application
 * @see object.buildin.session
 */
public void runAsp( HttpServletRequest req, HttpServletResponse resp, ApplicationContent acontent )
{
	session lockedSession = null;
	try {
		// Get the application
		ApplicationHolder h_app = apps.get( acontent.RealPath );
		application o_app = h_app.getApplication();
		SessionManager sMgr = null;

		if( ourServletIF == false )
			sMgr = h_app.getSessionManager();

		AppConfig map = h_app.getTable();

		// Use the application's cache, or create one
		FrequencyCache cache = h_app.getCache();
		if( cache == null )
			cache = new FrequencyCache( (int) acontent.PoolSize );

		// Make sure the requested ASP file exists
		String pfile = RequestPaths.getRealScriptPath( req );

		if( pfile == null || !(new File(pfile)).exists() )
		{
			sendError( resp, 404 );
			return;
		}

		// Lower-case the path where the system requires it
		if( !SysInfo.isSupported() )
			pfile = pfile.toLowerCase();

		// Get the last modified time and see if we have it in our pool
		long plm = (new File(pfile)).lastModified();
		CacheLease pi = cache.acquire( pfile, plm );

		AspPage page = null;
		boolean fromCache = false;
		ScriptContextImpl context = null;
		request o_req = null;
		response o_res = null;
		server o_srv = null;

		// Get a script context
		context = new ScriptContextImpl();

		session oSession = null;
		// Did the client provide us with a valid Session ID, yet?
		HttpSession bs = req.getSession( true );
		try {
			if( bs != null )
			{
				// We have a session already
				if( ourServletIF )
				{
					oSession = (session) bs;
					if( bs.isNew() )
					{
						oSession.addEventListener( o_app.getEventListener() );
						oSession.setStaticObjs( h_app.getStaticObjects() );
					}

					context.putObject( "Session", oSession );
				}
				else
				{
					oSession = sMgr.findSession( bs );
					if( oSession == null )
					{
						// Client asked for Session ID but had not one.
						oSession = sMgr.createSession( bs, req );
					}

					context.putObject( "Session", oSession );
				}

				// See if someone else is using the session right now, and if so,
				// make this thread wait until session is free.
				oSession.lock();
				lockedSession = oSession;
			}
		}catch( Exception sse ) { }

		// Make sure we've got an interpreter for the page
		if( pi != null && !pi.isValid() )
		{
			fromCache = true;
			page = pi.getValue();

			if( pi.isShared() )
			{
				// Looks like we're sharing a page between threads
				try {
					// place objects in the context
					context.putObject( "Application", o_app );

					o_req = new request( req, resp );
					context.putObject( "Request", o_req );

					o_res = new response( req, resp );
					o_res.setLogContent( ApplicationInterface.getScriptLogContent() );

					context.putObject( "Response", o_res );

					o_srv = new server( req, resp );

					// Give the server a reference to the permission manager
					o_srv.setPermissionManager( acontent.securitymanager );
					try {
						oSession.setServer( o_srv );
					}catch( Exception sse ) { }

					o_srv.setBuiltInObj( o_req, o_res, acontent, this );
					context.putObject( "Server", o_srv );
					context.setScopeDepth( 0 );

					// get a reference to this app's server object
					o_app.setServer( o_srv );

					// Clean interpreter and set object references, etc.
					page = page.cloneForChild( o_req, o_res, context );

					// Tell context who the interpreter is so it can release it later...
					context.setInterpreter( page );
					page.setSessionMap( map );
				}catch( Exception oe ) { }
			}
			else
			{
				// Switch objects for response, server, etc.
				page.bindServlet( req, resp );

				// place objects in the context
				context = (ScriptContextImpl) page.getContext();
				o_req = (request) context.getObject( "Request" );
				o_res = (response) context.getObject( "Response" );
				o_res.setSession( oSession );
				o_srv = (server) context.getObject( "Server" );

				// Give the server a reference to the permission manager
				o_srv.setPermissionManager( acontent.securitymanager );
				try {
					oSession.setServer( o_srv );
				}catch( Exception e ) {}
				o_srv.setBuiltInObj( o_req, o_res, acontent, this );
				context.putObject( "Session", oSession );
			}
		}
		else
		{
			// place objects in the context
			context.putObject( "Application", o_app );

			o_req = new request( req, resp );
			context.putObject( "Request", o_req );

			o_res = new response( req, resp );
			o_res.setLogContent( ApplicationInterface.getScriptLogContent() );
			o_res.setSession( oSession );

			context.putObject( "Response", o_res );

			o_srv = new server( req, resp );
			o_srv.setPermissionManager( acontent.securitymanager );
			try {
				oSession.setServer( o_srv );
			}catch( Exception e ) {}

			o_srv.setBuiltInObj( o_req, o_res, acontent, this );
			context.putObject( "Server", o_srv );
			context.setScopeDepth( 0 );

			// get a reference to this app's server object
			o_app.setServer( o_srv );

			// Instantiate the page
			page = new AspPage( pfile, context, acontent.DefaultLanguage );

			// Set the session information, if any
			page.setSessionMap( map );

			// Tell context who the interpreter is so it can release it later...
			context.setInterpreter( page );

			// Parse the page
			page.parse();
			page.finish();
			context.flushHtml();
		}

		try {
			if( bs.isNew() )
			{
				// new session, run session_onstart event
				synchronized( this )
				{
					ScriptContextImpl hostContext = (ScriptContextImpl) oSession.getHost();
					if( hostContext != null )
					{
						hostContext.putObject( "Request", o_req );
						hostContext.putObject( "Response", o_res );
						hostContext.putObject( "Session", oSession );
						hostContext.putObject( "Server", o_srv );
						oSession.setServer( o_srv );
						oSession.Session_OnStart();
					}
				}
			}
		}catch( Exception sce ) { }

		try {
			// Run end page to clean up and flush response
			page.endPage();

			// If the script ended, don't add this to pool
			if( !context.isEnded() )
			{
				if( !fromCache )
				{
					// Flush leftover output and pool the new page
					page.flushResponse();
					page.setLastModified( new Date() );
					cache.put( pfile, plm, page );
				}
				else
				{
					if( !pi.isShared() )
						cache.release( pfile );
				}
			}
			else
			{
				if( fromCache )
					cache.remove( pfile );
			}

			oSession.unlock();
		}catch( Exception se )
		{
			if( fromCache )
				cache.remove( pfile );
			oSession.unlock();
		}
	}catch( Exception pe )
	{
		pe.printStackTrace();
		if( lockedSession != null )
			lockedSession.unlock();
		try {
			resp.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
		}catch( Exception se ) {}
	}
}
/**
 * Execute ASP scripts within custom applications
 *
 * @param req Servlet request
 * @param resp Servlet response
 * @param acontent Application Content
 * @param appRoot Path of the script to run
 * @see jaspServlet
 * @see admin.ApplicationContent
 * @see unnamed.ApplicationPool
 * @see unnamed.AppConfig
 * @see unnamed.FrequencyCache
 * @see unnamed.SessionManager
 * @see unnamed.ScriptContextImpl
 * @see unnamed.AspPage
 * @see object.buildin.request
 * @see object.buildin.response
 * @see object.buildin.server
 * @see object.buildin.application
 * @see object.buildin.session
 */
public void runAsp( HttpServletRequest req, HttpServletResponse resp, ApplicationContent acontent, String appRoot )
{
	try {
		// Get the application
		ApplicationHolder h_app = apps.get( acontent.RealPath );
		application o_app = h_app.getApplication();
		SessionManager sMgr = null;

		if( ourServletIF == false )
			sMgr = h_app.getSessionManager();

		AppConfig map = h_app.getTable();

		// Use the application's cache, or create one
		FrequencyCache cache = h_app.getCache();
		if( cache == null )
			cache = new FrequencyCache( (int) acontent.PoolSize );

		// Make sure the requested ASP file exists
		String pfile = appRoot;
		if( pfile == null || !(new File(pfile)).exists() )
		{
			sendError( resp, 404 );
			return;
		}

		// Lower-case the path where the system requires it
		if( !SysInfo.isSupported() )
			pfile = pfile.toLowerCase();

		// Get the last modified time and see if we have it in our pool
		long plm = (new File(pfile)).lastModified();
		CacheLease pi = cache.acquire( pfile, plm );

		AspPage page = null;
		boolean fromCache = false;
		ScriptContextImpl context = null;
		request o_req = null;
		response o_res = null;
		server o_srv = null;

		// Get a script context
		context = new ScriptContextImpl();

		session oSession = null;
		// Did the client provide us with a valid Session ID, yet?
		HttpSession bs = req.getSession( true );
		try {
			if( bs != null )
			{
				// We have a session already
				if( ourServletIF )
				{
					oSession = (session) bs;
					if( bs.isNew() )
					{
						oSession.addEventListener( o_app.getEventListener() );
						oSession.setStaticObjs( h_app.getStaticObjects() );
					}
					context.putObject( "Session", oSession );
				}
				else
				{
					oSession = sMgr.findSession( bs );
					if( oSession == null )
					{
						// Client asked for Session ID but had not one.
						oSession = sMgr.createSession( bs, req );
					}

					context.putObject( "Session", oSession );
				}
			}
		}catch( Exception sse ) { }

		// Make sure we've got an interpreter for the page
		if( pi == null )
		{
			// place objects in the context
			context.putObject( "Application", o_app );

			o_req = new request( req, resp );
			context.putObject( "Request", o_req );

			o_res = new response( req, resp );
			o_res.setLogContent( ApplicationInterface.getScriptLogContent() );
			o_res.setSession( oSession );

			context.putObject( "Response", o_res );

			o_srv = new server( req, resp );
			o_srv.setBuiltInObj( o_req, o_res, acontent, this );
			context.putObject( "Server", o_srv );
			context.setScopeDepth( 0 );

			// get a reference to this app's server object
			o_app.setServer( o_srv );

			// Instantiate the page
			page = new AspPage( pfile, context, acontent.DefaultLanguage );

			// Set the session information, if any
			page.setSessionMap( map );

			// Tell context who the interpreter is so it can release it later...
			context.setInterpreter( page );

			// Parse the page
			page.parse();
			page.finish();

			context.flushHtml();
		}
		else
		{
			fromCache = true;
			page = pi.getValue();

			if( pi.isShared() )
			{
				// Looks like we're sharing a page between threads
				try {
					// place objects in the context
					context.putObject( "Application", o_app );

					o_req = new request( req, resp );
					context.putObject( "Request", o_req );

					o_res = new response( req, resp );
					o_res.setLogContent( ApplicationInterface.getScriptLogContent() );
					o_res.setSession( oSession );

					context.putObject( "Response", o_res );

					o_srv = new server( req, resp );
					o_srv.setBuiltInObj( o_req, o_res, acontent, this );
					context.putObject( "Server", o_srv );
					context.setScopeDepth( 0 );

					// get a reference to this app's server object
					o_app.setServer( o_srv );

					// Clean interpreter and set object references, etc.
					page = page.cloneForChild( o_req, o_res, context );

					// Tell context who the interpreter is so it can release it later...
					context.setInterpreter( page );
					page.setSessionMap( map );
				}catch( Exception e ) { }
			}
			else
			{
				// Switch objects for response, server, etc.
				page.bindServlet( req, resp );

				// place objects in the context
				context = (ScriptContextImpl) page.getContext();
				o_req = (request) context.getObject( "Request" );
				o_res = (response) context.getObject( "Response" );
				o_res.setSession( oSession );

				o_srv = (server) context.getObject( "Server" );
				o_srv.setBuiltInObj( o_req, o_res, acontent, this );
				context.putObject( "Session", oSession );
			}
		}

		try {
			if( bs.isNew() )
			{
				// new session, run session_onstart event
				synchronized( this )
				{
					ScriptContextImpl hostContext = (ScriptContextImpl) oSession.getHost();
					if( hostContext != null )
					{
						hostContext.putObject( "Request", o_req );
						hostContext.putObject( "Response", o_res );
						hostContext.putObject( "Session", oSession );
						hostContext.putObject( "Server", o_srv );
						oSession.Session_OnStart();
					}
				}
			}
		}catch( Exception sce ) { }

		try {
			// Run end page to clean up and flush response
			page.endPage();

			// If the script ended, don't add this to pool
			if( !context.isEnded() )
			{
				if( !fromCache )
				{
					// Flush leftover output and pool the new page
					page.flushResponse();

					cache.put( pfile, plm, page );
				}
				else
				{
					if( !pi.isShared() )
						cache.release( pfile );
				}
			}
			else
			{
				if( fromCache )
					cache.remove( pfile );
			}
		}catch( Exception se )
		{
			if( fromCache )
				cache.remove( pfile );
		}
	}catch( Exception pe ) { }
}
/**
 * Send an HTTP given error code to the caller
 *
 * @param resp Servlet response
 * @param code Error code
 * @see jaspServlet
 * @see javax.servlet.http.HttpServletResponse
 */
public void sendError( HttpServletResponse resp, int code )
{
	String data = "<p>Instant ASP cannot find the file or script you asked for. Please check the URL to ensure that the path is correct.</p>";
	data = data + "<p>Please contact the server's administrator if this problem persists.</p>";
	data = data + "</body></html>";

	try {
		resp.sendError( code, data );
	}catch( Exception se ) {}
}
/**
 * Handle a request
 *
 * @param req servlet request
 * @param resp servlet response
 * @exception javax.servlet.ServletException servlet exception
 * @exception java.io.IOException IO exception
 * @see jaspServlet
 * @see unnamed.RequestPaths
 * @see javax.servlet.http.HttpServletResponse
 * @see admin.ApplicationContent
 * @see object.buildin.application
 * @see object.buildin.session
 * @see unnamed.AppConfig
 */
public void service( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
{
	// Set content type...
	resp.setContentType( "text/html" );

	// Check access to a parser table
	if( AspPage.parserTables.checkAccess( resp ) == false )
		return;

	try
	{
		// Get the script path and its directory
		String pfile = RequestPaths.getRealScriptPath( req );
		String appRoot = RequestPaths.getScriptDirectory( req );

		// Make sure Global.asa isn't being asked for
		try {
			String nfile = pfile.substring( pfile.lastIndexOf("/")+1 );
			if( nfile.equalsIgnoreCase("global.asa") )
			{
				PrintWriter out = resp.getWriter();
				out.print( "<html><body><h1> Requests for GLOBAL.ASA Not Allowed </h1></body></html>" );

				// Release parser table
				AspPage.parserTables.release();
				return;
			}
		}catch( Exception oe )
		{
		}

		// Get the application the client is running while at the same
		// time apply client restrictions...
		ApplicationContent acontent = null;

		try {
			acontent = ApplicationInterface.getApplicationContent( pfile, false );
		}catch( SecurityException se )
		{
			PrintWriter out = resp.getWriter();
			out.print( se.getMessage() );
		}

		// If no real path is known, use the script directory
		if( acontent.RealPath == null )
			acontent.RealPath = appRoot;

		synchronized( this )
		{
			// If the application is not yet in the pool, run its
			// Global.asa startup events
			if( apps.isMissing( acontent.RealPath ) )
			{
				if( runAsa( req, resp, acontent ) == false )
				{
					AspPage.parserTables.release();
					return;
				}
			}
		}

		 runAsp( req, resp, acontent );
	}catch( Throwable e )
	{
	}

	// release parser table. exit...
	AspPage.parserTables.release();
}
}
