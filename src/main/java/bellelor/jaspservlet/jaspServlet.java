/*
 * Serves ASP script requests. service checks a request counter in, refuses direct requests for
 * Global.asa and looks up the application settings for the script. Under the servlet's lock, it
 * runs runAsa for any application root that apps reports as missing, then hands the request to
 * runAsp. runAsa builds the shared application object and a SessionContext holding the session
 * manager, result cache and type libraries, runs Global.asa and fires Application_OnStart. Both
 * runAsp overloads fetch that context by root path, take a parsed page from the ResultCache or
 * parse the file, bind the built-in objects, run the page and return the parser to the cache.
 */
package bellelor.jaspservlet;

import admin.App;
import admin.ApplicationContent;
import admin.ApplicationInterface;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import object.buildin.Listener;
import object.buildin.appEventListener;
import object.buildin.application;
import object.buildin.objectcontext;
import object.buildin.objectcontextlistener;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

import servlet.http.HttpServletConfig;
import servlet.http.util.SysInfo;

import unnamed.PageContextImpl;
import unnamed.ReflectiveTarget;
import unnamed.AspPageParser;
import unnamed.ApplicationCache;
import unnamed.SessionContext;
import unnamed.ResultCache;
import unnamed.CacheResult;
import unnamed.SessionManager2;

import util.Misc;
import util.hash.HalcHashtable;

/**
 * Servlet that runs ASP scripts and the Global.asa of their application.
 */
public class jaspServlet extends HttpServlet
{
	/**
	 * Maps each application's root path to the SessionContext built by runAsa. service tests it
	 * with isMissing, runAsp reads it with get, and runAsa removes the entry again when Global.asa
	 * fails or aborts.
	 */
	public ApplicationCache apps = null;
	/**
	 * Static, so once init sees an HttpServletConfig the flag holds for every instance of this
	 * class. When true, container sessions are cast straight to the session type; when false, each
	 * application gets a SessionManager2 that creates and tracks session objects.
	 */
	public static boolean ourServletIF = false;
    
	/**
	 * Because the cache is created here, apps is set even when super.init throws, since init
	 * swallows that exception.
	 */
	public jaspServlet()
	{
            apps = new ApplicationCache();
	}

	/**
	 * apps is left null, so no request may be served after destroy: service would reach isMissing
	 * on null.
	 */
	public void destroy()
    {
        apps.clear();
        apps = null;
    }

	/**
	 * This class overrides service with the same signature, so the container's dispatch reaches
	 * that method directly. These handlers only run when something calls them by name, and they
	 * forward to the same service.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
	{
        service(req, res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
	{
        service(req, res);
	}

	public void doPut(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
	{
        service(req, res);
	}

	/**
	 * Exceptions from super.init are swallowed and leave ourServletIF false. The flag becomes true
	 * only when the container passes an HttpServletConfig, the case in which runAsa and runAsp
	 * cast the container's sessions to the session type.
	 */
	public void init(ServletConfig config)
	{
		try
		{
			super.init(config);
			if (config instanceof HttpServletConfig)
			{
				ourServletIF = true;
			}
		}
		catch (Exception ex)
		{
		}
	}

    /**
     * Builds the application context for applcont.RealPath and runs its Global.asa, if one exists.
     * Returns false when the Global.asa page aborted or failed.
     */
    public boolean runAsa(HttpServletRequest req, HttpServletResponse res, ApplicationContent applcont)
    {
        // One application object per root path. It is kept in the SessionContext and shared by
        // every later page of that application.
        application applobj = new application();
		App app = null; app = new App();
		
		try
		{
			// With load balancing on, the application's state is backed by a table opened from the
			// balancing database settings. A failed open or any exception leaves applobj without a
			// connection, and setup continues regardless.
			if (ApplicationInterface.IsLoadBalace())
			{
				try
				{
					boolean success = app.open_Table(ApplicationInterface.GetLoadBalaceDatabaseInformation());
					if (success)
					{
						applobj.setConn(app);
					}
				}
				catch (Exception ac)
				{
				}
			}
		}
		catch (Exception ex)
		{
		}

        // runAsp later fetches this context by root path, so the session manager, cache, type
        // libraries and items it needs are all attached to it in this method.
        SessionContext sessionContext = new SessionContext(applobj);

        // The context is registered before Global.asa is parsed so runAsp can find it. If the
        // script fails or aborts, the entry is removed again and false is returned.
        apps.put(sessionContext, applcont.RealPath);

        SessionManager2 sessionManager = null;
		// A SessionManager2 is created only when container sessions can't be used directly. Its
		// timeout and session limit come from the application settings, with MaxSession narrowed
		// to int.
		if (!ourServletIF)
        {
            sessionManager = new SessionManager2();

            sessionManager.setSessionTimeout(applcont.SessionTimeOut);
            sessionManager.setMaxSessions((int)applcont.MaxSession);

            sessionContext.setListener(sessionManager);
        }

        ResultCache resultCache = null;
        // A PoolSize of 0 gives a default cache of 10 parsed pages. Any other value is cast to
        // int, so for example 25 gives ResultCache(25).
        if (applcont.PoolSize == 0L)
            resultCache = new ResultCache(10);
        else
            resultCache = new ResultCache((int)applcont.PoolSize);

        sessionContext.setResultCache(resultCache);

        File root = new File(applcont.RealPath);
        // Global.asa is tried first and global.asa second, so either spelling is found on a
        // case-sensitive file system. With neither file present nothing is parsed, and the method
        // returns true with the context already registered.
        File globalasaFile = new File(root, "Global.asa");

        if (!globalasaFile.exists())
            globalasaFile = new File(root, "global.asa");

        AspPageParser parser = null;
        if (globalasaFile.exists())
        {
            // An empty Global.asa counts as success. No built-in objects are built and
            // Application_OnStart does not run.
            if (globalasaFile.length() == 0)
                return true;

            String pageFileName = globalasaFile.getAbsolutePath();
            // Global.asa runs in its own page context with Application, Request, Response and
            // Server bound. Session is bound only after parsing, once the session object is known.
            PageContextImpl pageCtx = new PageContextImpl();
			pageCtx.setObject("Application", applobj);
            request requestobj = new request(req, res);
			pageCtx.setObject("Request", requestobj);
            response responseobj = new response(req, res);
			responseobj.setLogContent(ApplicationInterface.getScriptLogContent());
			pageCtx.setObject("Response", responseobj);
            server serverobj = new server(req, res);
			serverobj.setPermissionManager(applcont.securitymanager);
			serverobj.setBuiltInObj(requestobj, responseobj, applcont, this);
			pageCtx.setObject("Server", serverobj);
            pageCtx.setPageIndex(0);
            applobj.setServer((server)pageCtx.lookupObject("Server"));
            parser = new AspPageParser(pageFileName, pageCtx, applcont.DefaultLanguage);
            pageCtx.setCompiler(parser);
            // getSession(true) creates a container session when there is none, so the request that
            // starts the application also starts a session.
            HttpSession session = req.getSession(true);
            session sessionobj = null;
            // Parsing collects the session-scope objects declared in Global.asa. They go into the
            // context's items when container sessions are used, or to the session manager
            // otherwise; runAsp hands the items to each new container session.
            parser.parse();
            if (ourServletIF)
                sessionContext.setItems(parser.sessionObjects);
            else
                sessionManager.setStaticObjs(parser.sessionObjects);
            if(session != null)
            {
                if (ourServletIF)
                {
                    sessionobj = (session)session;
                    sessionobj.setServer((server)pageCtx.lookupObject("Server"));
                    pageCtx.setObject("Session", sessionobj);
                }
                else
                {
                    // The manager returns the session object tied to this container session. On
                    // first sight it creates one and gives it the Server object.
                    sessionobj = sessionManager.getSession(session);

                    if (sessionobj == null)
                    {
                        sessionobj = sessionManager.createSession(session, req);
                        sessionobj.setServer((server)pageCtx.lookupObject("Server"));
                    }

                    responseobj.setSession(sessionobj);
                    pageCtx.setObject("Session", sessionobj);
                }
            }
            // The type libraries found in Global.asa are stored on the context, and runAsp passes
            // them to each page parser through setTypeLibTable.
            sessionContext.setSettings(parser.getTypeLibs());
            // The engines are finished before the request run. Any exception from
            // runEnginesForRequest is handled below as a failed Global.asa.
            parser.finishEngines();

            try
            {
                parser.runEnginesForRequest();
            }
            catch (Exception ex)
            {
                try
                {
                    // A script error in Global.asa sends a 500 and is not kept, like an abort, so
                    // Application_OnStart does not run and the next request tries it again.
                    res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
                catch (Exception ed)
                {
                }
                apps.remove(applcont.RealPath);
                return false;
            }

            // The Listener combines the primary and secondary engines, each cast to
            // appEventListener. It is attached to the application, the session manager (when one
            // exists) and this request's session, and runAsp adds it to each new container session
            // through applobj.getEventListener.
            Listener listenerobj = null;
            listenerobj=new Listener();
            listenerobj.addInterp((appEventListener)parser.primaryEngine);
            listenerobj.addSubInterp((appEventListener)parser.secondaryEngine);
			applobj.addEventListener(listenerobj);
            if (!ourServletIF)
                 sessionManager.setEventListener(listenerobj);
			sessionobj.addEventListener(listenerobj);
			if (ApplicationInterface.IsLoadBalace())
			{
				// The application key is the first segment of the path info. For example,
				// /shop/cart.asp gives /shop, while a path with no second slash is used whole.
				String appPath = req.getPathInfo();
				int dash = appPath.indexOf("/", 1);
				if (dash != -1)
					appPath = appPath.substring(0, dash);

				// shared marker so only one balanced node fires Application_OnStart
				String key = "@<!!!>" + appPath;
				// The marker is written only after Application_OnStart returns. Without load
				// balancing, the event fires on each runAsa call that gets this far.
				if (app.isNew(key))
				{
					listenerobj.Application_OnStart();
					app.addVal(key, "");
				}
			}
			else
				listenerobj.Application_OnStart();

            // An abort during Global.asa or Application_OnStart removes the context just as a
            // script error does, but sends no 500.
            if (pageCtx.isAborted())
            {
                apps.remove(applcont.RealPath);
                return false;
            }
        }

        return true;
    }

	/**
	 * Runs the script named by the request, using the context that runAsa registered for
	 * applcont.RealPath. service calls this only after that registration has succeeded under its
	 * lock.
	 */
	public void runAsp(HttpServletRequest req, HttpServletResponse res, ApplicationContent applcont)
	{
		SessionContext sessionContext;
        String scriptFile;
        session sessionobj = null;
        // Set once the session is locked and cleared before the final try, whose own paths unlock
        // the session. The outermost catch unlocks only while this is still true.
        boolean locked = false;
        try
        {
            // The context supplies the shared application object, session manager, type libraries
            // and page cache that runAsa set up.
            sessionContext = apps.get(applcont.RealPath);
            application applobj = sessionContext.getApplication();
			SessionManager2 sessionManager = null;
            if (!ourServletIF)
                sessionManager = sessionContext.getListener();
            HalcHashtable types = sessionContext.getSettings();
            ResultCache resultCache = sessionContext.getResultCache();

            // A context without a cache gets a fresh one for this call only. It is not stored
            // back, so a page put into it is not seen by later requests.
            if (resultCache == null)
                resultCache = new ResultCache((int)applcont.PoolSize);

            AspPageParser parser = null;

            // The script path is resolved from the request, and a missing name or file gives the
            // 404 page. On a case-insensitive system the path is lowercased so one cache key
            // covers every spelling, for example /App/Page.asp and /app/page.asp.
            scriptFile = Misc.getRealScriptName(req);
            if (scriptFile == null || !(new File(scriptFile).exists()))
            {
                sendError(res, 404);
                return;
            }
            else if(!SysInfo.isCaseSensitive())
                scriptFile = scriptFile.toLowerCase();
            File pageFile = new File(scriptFile);
            long lastModified = pageFile.lastModified();

            // The claim is keyed by script path and the file's modification time. A null result,
            // or one that reports isValid, leads to a fresh parse below.
            CacheResult cacheResult = resultCache.claim(scriptFile, lastModified);

            boolean createNewPool = false;
            request requestobj = null;
            response responseobj = null;
            server serverobj = null;
            PageContextImpl pageCtx = new PageContextImpl();
            // Any exception while fetching or locking the session is swallowed, and locked then
            // stays false.
            HttpSession session = req.getSession(true);

            if(session != null)
            {
                try
                {
                    if (ourServletIF)
                    {
                        sessionobj = (session)session;
                        // Only a brand-new container session gets the application's listener and
                        // Global.asa's static objects; existing sessions keep what they already
                        // have.
                        if (session.isNew())
                        {
                            sessionobj.addEventListener(applobj.getEventListener());
                            sessionobj.setStaticObjs(sessionContext.getItems());
                        }
                        pageCtx.setObject("Session", sessionobj);
                    }
                    else
                    {
                        sessionobj = sessionManager.getSession(session);

                        if (sessionobj == null)
                            sessionobj = sessionManager.createSession(session, req);

                        pageCtx.setObject("Session", sessionobj);
                    }
                    // The lock is held through the page run until one of the unlock calls below.
                    sessionobj.lock();
                    locked = true;
                }
                catch (Exception ex)
                {
                }
            }

		boolean isValid;
            // A cached parser is used here unless an include changed since it was cached (isValid
            // reports such a change). A reused result is cloned with fresh built-in objects for
            // this request. Otherwise the claimed instance itself is run again and its existing
            // objects are rebound to this session and permission manager.
            if (cacheResult != null && !cacheResult.isValid())
            {
                parser = cacheResult.getResult();
                // When the parser is not enabled, isValid is false and Session is unbound before
                // endResponse.
                isValid = parser.isEnabled();

                if (cacheResult.isReused())
                {
                    try
                    {
						pageCtx.setObject("Application", applobj);
						requestobj = new request(req, res);
						pageCtx.setObject("Request", requestobj);
						responseobj = new response(req, res);
						responseobj.setLogContent(ApplicationInterface.getScriptLogContent());
						pageCtx.setObject("Response", responseobj);
						serverobj = new server(req, res);
						serverobj.setPermissionManager(applcont.securitymanager);
						sessionobj.setServer(serverobj);
						serverobj.setBuiltInObj(requestobj, responseobj, applcont, this);
						pageCtx.setObject("Server", serverobj);
                        pageCtx.setPageIndex(0);
						applobj.setServer(serverobj);

                        // The clone runs with this request's fresh Request, Response and page
                        // context, so the cached parser itself is not bound to this request.
                        parser = parser.cloneForRequest(requestobj, responseobj, pageCtx);
						pageCtx.setCompiler(parser);
                        parser.setTypeLibTable(types);
                    }
                    catch (Exception ecp)
					{
					}
                }
                else
                {
                    // A claimed instance re-runs with this request and response. Its own context
                    // is then taken over, so the steps after it work on the objects it already
                    // holds, rebound to this session.
                    parser.executeRequest(req, res);
                    pageCtx = (PageContextImpl)parser.getContext();
                    requestobj = (request)pageCtx.lookupObject("Request");
                    responseobj = (response)pageCtx.lookupObject("Response");
					responseobj.setSession(sessionobj);
                    serverobj = (server)pageCtx.lookupObject("Server");
					serverobj.setPermissionManager(applcont.securitymanager);
					sessionobj.setServer(serverobj);
                    serverobj.setBuiltInObj(requestobj, responseobj, applcont, this);
                    pageCtx.setObject("Session", sessionobj);
                }
            }
            else
            {
                pageCtx.setObject("Application", applobj);
                requestobj = new request(req, res);
                pageCtx.setObject("Request", requestobj);
                responseobj = new response(req, res);
				responseobj.setLogContent(ApplicationInterface.getScriptLogContent());
				responseobj.setSession(sessionobj);
                pageCtx.setObject("Response", responseobj);
                serverobj = new server(req, res);
				serverobj.setPermissionManager(applcont.securitymanager);
				sessionobj.setServer(serverobj);
                serverobj.setBuiltInObj(requestobj, responseobj, applcont, this);
                pageCtx.setObject("Server", serverobj);
                pageCtx.setPageIndex(0);
                applobj.setServer(serverobj);
                // A fresh parser parses the file and finishes its engines. createNewPool marks it
                // to be put into the cache after a completed run.
                parser = new AspPageParser(scriptFile, pageCtx, applcont.DefaultLanguage);
                parser.setTypeLibTable(types);
                pageCtx.setCompiler(parser);
                parser.parse();
                parser.finishEngines();

                isValid = parser.isEnabled();
                pageCtx.flushHtmls();

                createNewPool = true;

            }
            // ObjectContext.SetComplete/SetAbort run the page's OnTransactionCommit/OnTransactionAbort.
            objectcontext contextobj = new objectcontext();
            // Each engine is added only when present, so a page with only a primary engine
            // registers one listener.
            if (parser.primaryEngine != null)
                contextobj.addobjectcontextlistener((objectcontextlistener)parser.primaryEngine);
            if (parser.secondaryEngine != null)
                contextobj.addobjectcontextlistener((objectcontextlistener)parser.secondaryEngine);
            pageCtx.setObject("ObjectContext", new ReflectiveTarget(contextobj));
            try
            {
                // For a new session, the session's host context is rebound to this request's
                // objects before Session_OnStart runs. The servlet lock serialises those rebinds
                // across requests. Errors are swallowed so the page still finishes.
                if (session.isNew())
                {
                    synchronized (this)
                    {
                        PageContextImpl pageCtxs = (PageContextImpl)sessionobj.getHost();
                        if (pageCtxs != null)
                        {
                            pageCtxs.setObject("Request", requestobj);
                            pageCtxs.setObject("Response", responseobj);
                            pageCtxs.setObject("Session", sessionobj);
                            pageCtxs.setObject("Server", serverobj);
							sessionobj.setServer(serverobj);
                            sessionobj.Session_OnStart();
                        }
                    }
                }
            }
            catch (Exception exp)
            {
            }
            locked = false;
            try
            {
                // A page whose parser is not enabled ends its response without a Session object
                // bound.
                if (!isValid)
                {
                    pageCtx.setObject("Session", (Object)null);
                }
                parser.endResponse();
                // After a completed run, a freshly parsed page is finished, stamped and put into
                // the cache, while a claimed instance is finished, stamped and released. A reused
                // clone needs neither. An aborted run drops a claimed entry and caches nothing
                // new.
                if (!pageCtx.isAborted())
                {
                    if (createNewPool)
                    {
                        parser.finish();
                        parser.setLastChecked(new Date());
						resultCache.put(scriptFile, lastModified, parser);
                    }
                    else if (!cacheResult.isReused())
                    {
                        parser.finish();
                        parser.setLastChecked(new Date());
                        resultCache.release(scriptFile);
                    }
                }
                else
                {
                    if (!createNewPool)
                        resultCache.remove(scriptFile);
                }
                sessionobj.unlock();

            }
            catch (Exception e)
            {
                // Any failure while ending the response drops a claimed entry, unlocks the session
                // and sends a 500.
                if (!createNewPool)
                    resultCache.remove(scriptFile);
                sessionobj.unlock();
                try
                {
                    res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
                catch (Exception ex)
                {
                }
            }
        }
        catch (Throwable e)
        {
            // Failures before the final try land here. The session is unlocked only if it was
            // locked, and a 500 is sent.
            if (locked)
                sessionobj.unlock();
            try
            {
                res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            catch (Exception ex)
            {
            }
        }
	}

    /**
     * Runs the given file path rather than the one from the request. Unlike the other overload, it
     * uses any entry that claim returns without an isValid check, locks no session, sets no
     * permission manager or last-checked time, and ignores failures silently except for the 404.
     */
    public void runAsp(HttpServletRequest req, HttpServletResponse res, ApplicationContent applcont, String file)
    {
        SessionContext sessionContext;
        String scriptFile;

        try
        {
            scriptFile = file;
            sessionContext = apps.get(applcont.RealPath);
            application applobj = sessionContext.getApplication();
            SessionManager2 sessionManager = null;
            if (!ourServletIF)
                sessionManager = sessionContext.getListener();
            HalcHashtable types = sessionContext.getSettings();
            ResultCache resultCache = sessionContext.getResultCache();

            if (resultCache == null)
                resultCache = new ResultCache((int)applcont.PoolSize);

            AspPageParser parser = null;

            // A null path or a missing file gives the 404 page before anything is claimed from the
            // cache.
            if (scriptFile == null || !(new File(scriptFile).exists()))
            {
                sendError(res, 404);
                return;
            }
            else if(!SysInfo.isCaseSensitive())
                scriptFile = scriptFile.toLowerCase();
            File pageFile = new File(scriptFile);
            long lastModified = pageFile.lastModified();

            CacheResult cacheResult = resultCache.claim(scriptFile, lastModified);

            session sessionobj = null;

            request requestobj = null;
            response responseobj = null;
            server serverobj = null;
            PageContextImpl pageCtx = new PageContextImpl();
            HttpSession session = req.getSession(true);

            if(session != null)
            {
                try
                {
                    if (ourServletIF)
                    {
                        sessionobj = (session)session;
                        if (session.isNew())
                        {
                            sessionobj.addEventListener(applobj.getEventListener());
                            sessionobj.setStaticObjs(sessionContext.getItems());
                        }
                        pageCtx.setObject("Session", sessionobj);
                    }
                    else
                    {
                        sessionobj = sessionManager.getSession(session);

                        if (sessionobj == null)
                            sessionobj = sessionManager.createSession(session, req);

                        pageCtx.setObject("Session", sessionobj);
                    }
                }
                catch (Exception ex)
                {
                }
            }
            // With nothing claimed, the page is parsed fresh and put into the cache after a
            // completed run.
            if (cacheResult == null)
            {
                pageCtx.setObject("Application", applobj);
                requestobj = new request(req, res);
                pageCtx.setObject("Request", requestobj);
                responseobj = new response(req, res);
                responseobj.setLogContent(ApplicationInterface.getScriptLogContent());
                responseobj.setSession(sessionobj);
                pageCtx.setObject("Response", responseobj);
                serverobj = new server(req, res);
                serverobj.setBuiltInObj(requestobj, responseobj, applcont, this);
                pageCtx.setObject("Server", serverobj);
                pageCtx.setPageIndex(0);
                applobj.setServer(serverobj);
                parser = new AspPageParser(scriptFile, pageCtx, applcont.DefaultLanguage);
                parser.setTypeLibTable(types);
                pageCtx.setCompiler(parser);
                parser.parse();
                parser.finishEngines();

                pageCtx.flushHtmls();
            }
            else
            {
                parser = cacheResult.getResult();
                if (cacheResult.isReused())
                {
                    try
                    {
                        pageCtx.setObject("Application", applobj);
                        requestobj = new request(req, res);
                        pageCtx.setObject("Request", requestobj);
                        responseobj = new response(req, res);
                        responseobj.setLogContent(ApplicationInterface.getScriptLogContent());
                        responseobj.setSession(sessionobj);
                        pageCtx.setObject("Response", responseobj);
                        serverobj = new server(req, res);
                        serverobj.setBuiltInObj(requestobj, responseobj, applcont, this);
                        pageCtx.setObject("Server", serverobj);
                        pageCtx.setPageIndex(0);
                        applobj.setServer(serverobj);

                        parser = parser.cloneForRequest(requestobj, responseobj, pageCtx);
                        pageCtx.setCompiler(parser);
                        parser.setTypeLibTable(types);

                    }
                    catch (Exception ecp)
                    {
                    }
                }
                else
                {
                    parser.executeRequest(req, res);
                    pageCtx = (PageContextImpl)parser.getContext();
                    requestobj = (request)pageCtx.lookupObject("Request");
                    responseobj = (response)pageCtx.lookupObject("Response");
                    responseobj.setSession(sessionobj);
                    serverobj = (server)pageCtx.lookupObject("Server");
                    serverobj.setBuiltInObj(requestobj, responseobj, applcont, this);
                    pageCtx.setObject("Session", sessionobj);
                }
            }
            // As in the other overload, a new session's host context is rebound to this request's
            // objects under the servlet lock before Session_OnStart runs.
            try
            {
                if (session.isNew())
                {
                    synchronized (this)
                    {
                        PageContextImpl pageCtxs = (PageContextImpl)sessionobj.getHost();
                        if (pageCtxs != null)
                        {
                            pageCtxs.setObject("Request", requestobj);
                            pageCtxs.setObject("Response", responseobj);
                            pageCtxs.setObject("Session", sessionobj);
                            pageCtxs.setObject("Server", serverobj);
                            sessionobj.Session_OnStart();
                        }
                    }
                }
            }
            catch (Exception exp)
            {
            }
            try
            {
                parser.endResponse();
                // Only a completed run is cached or released. An aborted run of a claimed entry
                // is removed by key.
                if (!pageCtx.isAborted())
                {
                    if (cacheResult == null)
                    {
                        parser.finish();
                        resultCache.put(scriptFile, lastModified, parser);
                    }
                    else if (!cacheResult.isReused())
                    {
                        parser.finish();
                        resultCache.release(scriptFile);
                    }
                }
                else
                {
                    if (cacheResult != null)
                        resultCache.remove(scriptFile);
                }

            }
            catch (Exception e)
            {
                // A failure while ending the response drops a claimed entry. No error is sent to
                // the client.
                if (cacheResult != null)
                    resultCache.remove(scriptFile);
            }
        }
        catch (Exception e)
        {
        }

    }

    /**
	 * sendError(), send error to a client based on the specified error
	 * code
	 * @param res HttpServletResponse object.
	 * @param error_code int value, see HttpServletResponse class.
	 */
	public void sendError(HttpServletResponse res, int error_code)
	{
		// The text is the same for any error_code; every caller in this class passes 404.
		String information = "";
		information += "<p>Instant ASP cannot find the file or script you asked for. Please check the URL to ensure that the path is correct.</p>";
		information += "<p>Please contact the server's administrator if this problem persists.</p>";
		information += "</body></html>";

        try
        {
            res.sendError(error_code, information);
        }
        catch (Exception ex)
        {
        }
    }

	/**
	 * Each path after a successful checkin reaches a checkout, either before an early return or at
	 * the end after the catch. A false checkin returns without running anything and without
	 * checking out.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
	{
		res.setContentType("text/html");
		if (!AspPageParser.countManager.checkin(res))
			return;
		try
		{
			String requestedScript, virtualRoot;
            requestedScript = Misc.getRealScriptName(req);
            virtualRoot = Misc.getVirtualRoot(req);
			String rScript = requestedScript;
			// No file behind the request: the same 404 that runAsp sends
			if (rScript == null)
			{
				sendError(res, 404);
				AspPageParser.countManager.checkout();
				return;
			}

			// Only the last path segment is compared, ignoring case, so both /app/GLOBAL.ASA and
			// /app/sub/global.asa are refused. The refusal page is written with a normal status,
			// not an error code.
			int dash = rScript.lastIndexOf("/");
            rScript = rScript.substring(dash + 1, rScript.length()); //from last '/' to the end
			if (rScript.equalsIgnoreCase("global.asa"))
			{
				PrintWriter out = res.getWriter();
				out.print("<html><body><h1> Requests for GLOBAL.ASA Not Allowed </h1></body></html>");
				AspPageParser.countManager.checkout();
				return;
			}
            ApplicationContent applcont = null;
            try
            {
                applcont = ApplicationInterface.getApplicationContent(requestedScript, false);
            }
            catch (SecurityException sex)
            {
            }
			// Without a configured real path, the virtual root serves as the application key in
			// apps.
			if (applcont.RealPath == null)
			{
				applcont.RealPath = virtualRoot;
			}
			// Checking and running Global.asa under the servlet's lock lets only one request build
			// a given application's context; others wait, then find it registered. The page itself
			// runs in runAsp outside the lock.
			synchronized (this)
			{
				if (apps.isMissing(applcont.RealPath))
				{
					// A false result means Global.asa aborted or failed and its context was removed,
					// so this request stops after balancing its checkin. The next request will try
					// Global.asa again.
					if (!runAsa(req, res, applcont))
					{
						AspPageParser.countManager.checkout();
						return;
					}
				}
			}
			runAsp(req, res, applcont);
		}
        catch (Throwable t)
        {
        	try{res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);}catch(Exception e){}
        }
		// Also reached after the catch, so a request that failed with a 500 is still checked out.
		AspPageParser.countManager.checkout();
		return;
	}

}
