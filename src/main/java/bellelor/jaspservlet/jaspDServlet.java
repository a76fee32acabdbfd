/*
 * Serves ASP-style script requests. `service` first works out the web root from the script path
 * and rejects direct requests for Global.asa. Under a lock on the servlet, it runs an
 * application's Global.asa the first time that application's real path is seen, then calls
 * `runAsp`. `runAsp` takes a page from the per-application `ResultCache`, either parsing it fresh,
 * cloning a cached one or re-running a cached one. It binds Request, Response, Server, Session and
 * Application into a `SourceState` and ends the response. The shared `DebugServer` and `Debugger`
 * are wired into each context while the debug server is busy, and breakpoint positions are reset
 * after every page.
 */
package bellelor.jaspservlet;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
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

import servlet.http.HttpServletConfig;

import unnamed.AspPageParser;
import unnamed.BreakpointManager;
import unnamed.CaseInsensitiveStrings;
import unnamed.Debugger;
import unnamed.ApplicationCache;
import unnamed.SessionContext;
import unnamed.ResultCache;
import unnamed.CacheResult;
import unnamed.SessionManager2;
import unnamed.SourceState;
import unnamed.DebugServer;

import util.Misc;
import util.hash.HalcHashtable;

public class jaspDServlet extends HttpServlet {
    /**
     * Per-application state keyed by the application's real path. `runAsa` fills it, both `runAsp`
     * overloads read it, and `destroy` clears it.
     */
    public ApplicationCache apps = null;
    /**
     * Shared with `servAccept`. `runAsp` calls `clearAndWait` on it before a page runs while
     * debugging, and `notifyWaiters` after every page.
     */
    public Debugger jmonitor;
    /**
     * Debug server listening on the port from system property `jasp.debug.port`, or 1313 if that
     * is unset. Its `busy` flag decides whether a page context gets breakpoints and a listener.
     */
    public DebugServer servAccept = null;
    /**
     * Taken again from `servAccept.breakpointManager` on every `runAsp` call; one field is shared
     * by all requests to this servlet instance.
     */
    public BreakpointManager debug;
    /**
     * Recomputed at the start of every `service` call. It is copied into `context.rootDir` and, on
     * a "load" request, into the debug server's `rootDir`.
     */
    public String wwwroot;
    /**
     * Set to true when the script name is not found inside its real path; nothing in this class
     * sets it back to false.
     */
    public boolean isVirtual = false;
    public String scriptname;
    /**
     * True when the container's config is an `HttpServletConfig`. Container sessions are then cast
     * straight to `session` and static objects are kept in the `SessionContext`; otherwise a
     * `SessionManager2` wraps each `HttpSession`.
     */
    public boolean ourServletIF = false;

    /**
     * The debug server is created before the application cache. Any failure building `DebugServer`
     * or `Debugger` is rethrown unchecked, so the servlet instance cannot be constructed.
     */
    public jaspDServlet() {
        try {
            servAccept = new DebugServer(Integer.getInteger("jasp.debug.port", 1313).intValue());
            jmonitor = new Debugger();
            servAccept.setDebugger(jmonitor);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        apps = new ApplicationCache();
    }

    public void init() throws ServletException {
        if (getServletConfig() instanceof HttpServletConfig)
            ourServletIF = true;
    }

    /**
     * After this, `apps` is null, so a later `service` call fails inside its try block and answers
     * 500.
     */
    public void destroy() {
        apps.clear();
        apps = null;
    }

    /**
     * Because `service(HttpServletRequest, HttpServletResponse)` is overridden, the container's
     * dispatch goes straight to it for every HTTP method. These `do*` methods only forward when
     * called explicitly.
     */
    public void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        service(httpServletRequest, httpServletResponse);
    }

    public void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        service(httpServletRequest, httpServletResponse);
    }

    public void doPut(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        service(httpServletRequest, httpServletResponse);
    }

    /**
     * Registers the application under `RealPath` before running Global.asa, so `runAsp` can find
     * it. Returns true when there is no Global.asa, when the file is empty, or when it ran without
     * aborting. Returns false after unregistering when the engines throw or the context aborts, so
     * the next request retries.
     */
    public boolean runAsa(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ApplicationContent applicationContent) {
      application myapp = new application();
      SessionContext apptable = new SessionContext(myapp);
      apps.put(apptable, applicationContent.RealPath);
      SessionManager2 sessionManager = null;
      // In non-container session mode the `SessionManager2` is stored as the `apptable` listener;
      // `runAsp` fetches it back through `getListener`.
      if (!ourServletIF) {
        sessionManager = new SessionManager2();
        sessionManager.setSessionTimeout(applicationContent.SessionTimeOut);
        sessionManager.setMaxSessions((int) applicationContent.MaxSession);
        apptable.setListener(sessionManager);
      }

      ResultCache cache;
      // A pool size of 0 gives a cache of 10 entries, and 25 gives 25. The size is cast to `int`
      // before use.
      if (applicationContent.PoolSize == 0) {
        cache = new ResultCache(10);
      }
      else {
        cache = new ResultCache((int) (applicationContent.PoolSize));
      }
      apptable.setResultCache(cache);
      File dir = new File(applicationContent.RealPath);
      File globalAsa = new File(dir, "Global.asa");
      SourceState context = null;
      if (globalAsa.exists()) {
        // A zero-length Global.asa counts as success without parsing, so no application event
        // listener is built or registered.
        if (globalAsa.length() == 0) {
            return true;
        }
        AspPageParser page;
        String realpath = globalAsa.getAbsolutePath();
        context = new SourceState();
        context.debugState = servAccept;
        // The built-in objects are bound by name before parsing. The application's `Server` is
        // read back from the context, so both refer to the same instance.
        context.setObject("Application", myapp);
        request request = new request(httpServletRequest, httpServletResponse);
        context.setObject("Request", request);
        response response = new response(httpServletRequest, httpServletResponse);
        response.setLogContent(ApplicationInterface.getScriptLogContent());
        context.setObject("Response", response);
        server server = new server(httpServletRequest, httpServletResponse);
        server.setPermissionManager(applicationContent.securitymanager);
        server.setBuiltInObj(request, response, applicationContent, this);
        context.setObject("Server", server);
        context.setPageIndex(0);
        myapp.setServer((server) context.lookupObject("Server"));
        page = new AspPageParser(realpath, context, applicationContent.DefaultLanguage);
        context.setCompiler(page);
        // `getSession(true)` creates a session on this first request if none exists. In container
        // mode the session is cast to `session`, which succeeds only when the container's sessions
        // are of that type.
        HttpSession httpSession = httpServletRequest.getSession(true);
        session sessionObject = null;
        // Parsing must come first, because `page.sessionObjects`, which is then handed to the
        // apptable or the session manager, is produced by `parse`.
        page.parse();
        if(ourServletIF)
          apptable.setItems(page.sessionObjects);
        else
          sessionManager.setStaticObjs(page.sessionObjects);
        if (httpSession != null) {
          if (ourServletIF) {
            sessionObject = (session)httpSession;
            sessionObject.setServer((server) context.lookupObject("Server"));
            context.setObject("Session", sessionObject);
          }
          else {
            sessionObject = sessionManager.getSession(httpSession);
            if (sessionObject == null) {
              sessionObject = sessionManager.createSession(httpSession, httpServletRequest);
              sessionObject.setServer((server) context.lookupObject("Server"));
            }
            context.setObject("Session", sessionObject);
          }
        }
        // The page's type libraries become the application settings that `runAsp` later passes to
        // every page through `setTypeLibTable`.
        apptable.setSettings(page.getTypeLibs());
        page.finishEngines();

        // If the engines fail on this run, the client gets a 500, the application is unregistered
        // and false stops `service` from running the page.
        try {
          page.runEnginesForRequest();
        }
        catch (Exception ex) {
          ex.printStackTrace();
          try { httpServletResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); } catch (Exception ed) { }
          apps.remove(applicationContent.RealPath);
          return false;
        }

        // One `Listener` combines the primary and secondary script engines. It is registered on
        // the application, the session manager (in non-container mode) and the current session
        // before `Application_OnStart` fires.
        Listener manager = new Listener();
        manager.addInterp((appEventListener) page.primaryEngine);
        manager.addSubInterp((appEventListener) page.secondaryEngine);

        myapp.addEventListener(manager);
        if(!ourServletIF)
          sessionManager.setEventListener(manager);
        sessionObject.addEventListener(manager);
        manager.Application_OnStart();

        // A Global.asa that aborted during `Application_OnStart` leaves no registration behind, so
        // it runs again on the next request.
        if(context.isAborted()){
          apps.remove(applicationContent.RealPath);
          return false;
        }
      }
      return true;
    }
    /**
     * Runs one script request for an application that `runAsa` registered. `claim` decides the
     * path: a null lease parses the page fresh and caches it on success, a reused lease clones the
     * cached page with new objects, and any other lease re-runs the cached page in its own
     * context. The session stays locked until the `finally` block.
     */
    public void runAsp(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ApplicationContent applicationContent) {
      try {
        AspPageParser page = null;
        SessionContext apptable = apps.get(applicationContent.RealPath);
        application myapp = apptable.getApplication();
        SessionManager2 sessionManager = null;
        if (!ourServletIF)
          sessionManager = apptable.getListener();

        HalcHashtable table = apptable.getSettings();
        ResultCache cache = apptable.getResultCache();
        // Without a stored cache, a cache sized from `PoolSize` is built for this call only.
        // Nothing here stores it back in the `apptable`.
        if (cache == null) {
          cache = new ResultCache((int) applicationContent.PoolSize);
        }

        String full_name = Misc.getRealScriptName(httpServletRequest);
        // A null name or a file that does not exist gets the fixed 404 page.
        if (full_name == null || !(new File(full_name).exists())) {
          sendError(httpServletResponse, HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        // Lowercasing after the existence check makes "A.asp" and "a.asp" share one cache key on
        // case-insensitive file systems. The modification time goes with the key to `claim` and
        // `put`.
        if (!SysInfo.isCaseSensitive())
          full_name = full_name.toLowerCase();
        long date = new File(full_name).lastModified();
        CacheResult lease = cache.claim(full_name, date);
        boolean fresh = false;
        request request = null;
        response response = null;
        server server = null;
        boolean async = false;
        SourceState context = new SourceState();
        String absoluteURI = httpServletRequest.getHeader("SCRIPT_NAME");
        String port = httpServletRequest.getHeader("SERVER_PORT");
        String hostname = httpServletRequest.getHeader("SERVER_NAME");
        String baseURL = "HTTP://" + hostname + ":" + port;
        absoluteURI = baseURL + absoluteURI;
        context.rootDir = wwwroot;
        context.pageUrl = new StringBuffer(baseURL).append("/ride/").toString();
        context.pageName = absoluteURI;
        context.debugState = servAccept;
        context.setFilePath(full_name);
        debug = servAccept.breakpointManager;
        // While a debug session is busy, this context becomes the debug server's current source
        // and gets the breakpoints and listener. Then the shared debugger's `clearAndWait` is
        // called.
        if (servAccept.busy) {
          servAccept.currentSource = context;
          context.breakpoints = debug;
          context.listener = jmonitor;
          jmonitor.clearAndWait();
        }
        HttpSession httpSession = httpServletRequest.getSession(true);
        session sessionObject = null;
        if (httpSession != null) {
          try {
            if (ourServletIF) {
              sessionObject = (session)httpSession;
              // Only a brand-new container session gets the application's event listener and
              // static objects, so each is attached once per session.
              if (httpSession.isNew()) {
                sessionObject.addEventListener(myapp.getEventListener());
                sessionObject.setStaticObjs(apptable.getItems());
              }
              context.setObject("Session", sessionObject);
            }
            else {
              sessionObject = sessionManager.getSession(httpSession);
              if (sessionObject == null) {
                sessionObject = sessionManager.createSession(httpSession,
                    httpServletRequest);
              }
              context.setObject("Session", sessionObject);
            }
            {
              // Locks the session for the whole request; the `finally` block below unlocks it. Any
              // exception while setting up the session is swallowed, which can leave
              // `sessionObject` null.
              sessionObject.lock();
            }
          }
          catch (Exception ex) {
          }
        }

        // Cache miss: a new parser runs in async mode with the application type libraries. `fresh`
        // is set only if parsing, engine setup and flushing all succeed.
        if (lease == null) {
          try {
            context.setObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.setObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.setObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setPermissionManager(applicationContent.securitymanager);
            server.setBuiltInObj(request, response, applicationContent, this);
            context.setObject("Server", server);
            context.setPageIndex(0);
            myapp.setServer(server);

            page = new AspPageParser(full_name, context, applicationContent.DefaultLanguage);
            page.setAsyncMode(true);
            page.setTypeLibTable(table);
            context.setCompiler(page);

            page.parse();
            page.finishEngines();
            context.flushHtmls();

            fresh = true;
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }

        }
        else {
          // The cached page is cloned for this request with new Request, Response and Server
          // objects bound into the new context.
          page = lease.getResult();
          if (lease.isReused()) {
            try {
            context.setObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.setObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.setObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setPermissionManager(applicationContent.securitymanager);
            server.setBuiltInObj(request, response, applicationContent, this);
            context.setObject("Server", server);
            context.setPageIndex(0);
            myapp.setServer(server);
            page = page.cloneForRequest(request, response, context);
            context.setCompiler(page);
            page.setTypeLibTable(table);
          } catch (Exception ex) {
          }
          }
          else {
            // The cached page runs with its own stored context, which replaces the one built
            // above. The debugger wiring is applied again to that context.
            page.executeRequest(httpServletRequest, httpServletResponse);
            context = (SourceState) page.getContext();
            if (servAccept.busy) {
              servAccept.currentSource = context;
              context.breakpoints = debug;
              context.listener = jmonitor;
            }
            request = (request) context.lookupObject("Request");
            response = (response) context.lookupObject("Response");
            response.setSession(sessionObject);
            server = (server) context.lookupObject("Server");
            server.setPermissionManager(applicationContent.securitymanager);

          }
        }
        try{
        // `Session_OnStart` fires only on a new session's first request, after the session host
        // context is rebound to this request's objects. The servlet-wide lock serializes that
        // rebinding.
        if (httpSession.isNew()) {
          synchronized(this){

          SourceState eventL = (SourceState)sessionObject.getHost();

            if(eventL != null){
                  eventL.setObject("Request", request);
                  eventL.setObject("Response", response);
                  eventL.setObject("Session", sessionObject);
                  eventL.setObject("Server", server);
            sessionObject.Session_OnStart();
          }
          }
        }
        }
        catch(Exception ex){
          ex.printStackTrace();
        }

        try{

          debug.scriptHost = page;

          // Cache bookkeeping after the response: a fresh page that did not abort is finished and
          // stored, and a cached, non-reused lease is released. An aborted page that was not fresh
          // is removed, and an aborted fresh page is simply not stored.
          page.endResponse();
          if (!context.isAborted()) {
            if (fresh) {
              page.finish();
              cache.put(full_name, date, page);
            }
            else if (!lease.isReused()) {
              cache.release(full_name);
            }
          }
          else if (!fresh){
            cache.remove(full_name);
          }
           // Debug position markers are cleared so that the next page starts with no row, column
           // or line from this one.
           if(servAccept.requestType != 8)
           servAccept.currentLine = -1;
           jmonitor.notifyWaiters();
           if (debug != null) {
             debug.clearValues();
             debug.rowIndex = -1;
             debug.colIndex = -1;
           }

        }
        catch(Exception ex){
          ex.printStackTrace();
        }
        finally {
          // Unlocks whatever session was locked above, even when ending the response threw.
          if (sessionObject != null)
            sessionObject.unlock();
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }

    /**
     * Like the other overload, but the caller supplies the script path. It always uses the
     * `SessionManager2` from the `apptable` whatever the session mode, never sets a permission
     * manager on `Server`, and does not lock the session.
     */
    public void runAsp(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ApplicationContent applicationContent, String full_name) {
      try {
        AspPageParser page = null;
        SessionContext apptable = apps.get(applicationContent.RealPath);
        application myapp = apptable.getApplication();
        SessionManager2 sessionManager = apptable.getListener();

        HalcHashtable table = apptable.getSettings();
        ResultCache cache = apptable.getResultCache();
        if (cache == null) {
          cache = new ResultCache((int) applicationContent.PoolSize);
        }

        if (full_name == null || !(new File(full_name).exists())) {
          sendError(httpServletResponse, HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        if (!SysInfo.isCaseSensitive())
          full_name = full_name.toLowerCase();
        long date = new File(full_name).lastModified();
        CacheResult lease = cache.claim(full_name, date);
        boolean fresh = false;
        request request = null;
        response response = null;
        server server = null;
        boolean async = false;
        SourceState context = new SourceState();
        String absoluteURI = httpServletRequest.getHeader("SCRIPT_NAME");
        String port = httpServletRequest.getHeader("SERVER_PORT");
        String hostname = httpServletRequest.getHeader("SERVER_NAME");
        String baseURL = "HTTP://" + hostname + ":" + port;
        absoluteURI = baseURL + absoluteURI;
        context.rootDir = wwwroot;
        context.pageUrl = new StringBuffer(baseURL).append("/ride/").toString();
        context.pageName = absoluteURI;
        context.debugState = servAccept;
        context.setFilePath(full_name);
        debug = servAccept.breakpointManager;
        if (servAccept.busy) {
          servAccept.currentSource = context;
          context.breakpoints = debug;
          context.listener = jmonitor;
          jmonitor.clearAndWait();
        }
        HttpSession httpSession = httpServletRequest.getSession(true);
        session sessionObject = null;
        // Records whether the session manager created the session here, so that its `Server` can
        // be set once page objects exist.
        boolean newSession = false;
        if (httpSession != null) {
          try {
            sessionObject = sessionManager.getSession(httpSession);
            if (sessionObject == null) {
              sessionObject = sessionManager.createSession(httpSession,
                  httpServletRequest);
              newSession = true;
            }
            context.setObject("Session", sessionObject);
          }
          catch (Exception ex) {
          }
        }

        if (lease == null) {
          try {
            context.setObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.setObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.setObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setBuiltInObj(request, response, applicationContent, this);

            context.setObject("Server", server);
            context.setPageIndex(0);
            myapp.setServer(server);

            page = new AspPageParser(full_name, context, applicationContent.DefaultLanguage);
            page.setAsyncMode(true);
            page.setTypeLibTable(table);
            context.setCompiler(page);

            page.parse();
            page.finishEngines();
            context.flushHtmls();

            fresh = true;
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }

        }
        else {
          page = lease.getResult();
          if (lease.isReused()) {
            try {
            context.setObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.setObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.setObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setBuiltInObj(request, response, applicationContent, this);

            context.setObject("Server", server);
            context.setPageIndex(0);
            myapp.setServer(server);
            page = page.cloneForRequest(request, response, context);
            context.setCompiler(page);
            page.setTypeLibTable(table);
          } catch (Exception ex) {
          }
          }
          else {
            page.executeRequest(httpServletRequest, httpServletResponse);
            context = (SourceState) page.getContext();
            request = (request) context.lookupObject("Request");
            response = (response) context.lookupObject("Response");
            response.setSession(sessionObject);
            server = (server) context.lookupObject("Server");
          }
        }
        // A `Server` exists only after the lease branch above, so a new session gets it here
        // rather than when it is created.
        if (newSession)
          sessionObject.setServer(server);
        try{
        // Same new-session `Session_OnStart` step as the other overload, except that `Server` is
        // not rebound on the host context.
        if (httpSession.isNew()) {
          synchronized(this){

          SourceState eventL = (SourceState)sessionObject.getHost();

            if(eventL != null){
                  eventL.setObject("Request", request);
                  eventL.setObject("Response", response);
                  eventL.setObject("Session", sessionObject);
            sessionObject.Session_OnStart();
          }
          }
        }
        }
        catch(Exception ex){
          ex.printStackTrace();
        }
        try{

          debug.scriptHost = page;

          page.endResponse();
          // The same cache bookkeeping as the other overload: store a fresh page, release a
          // non-reused lease, or remove an aborted cached page.
          if (!context.isAborted()) {
            if (fresh) {
              page.finish();
              cache.put(full_name, date, page);
            }
            else if (!lease.isReused()) {
              cache.release(full_name);
            }
          }
          else if (!fresh) {
            cache.remove(full_name);
          }
           if(servAccept.requestType != 8)
           servAccept.currentLine = -1;
           jmonitor.notifyWaiters();
           if (debug != null) {
             debug.clearValues();
             debug.rowIndex = -1;
             debug.colIndex = -1;
           }

        }
        catch(Exception ex){
          ex.printStackTrace();
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }


    /**
     * Sends the given status with a fixed HTML message. Failures such as an already committed
     * response are ignored.
     */
    public void sendError(HttpServletResponse response, int code) {
      String html = "<p>Instant ASP cannot find the file or script you asked for. Please check the URL to ensure that the path is correct.</p>";
      html += "<p>Please contact the server's administrator if this problem persists.</p>";
      html += "</body></html>";
      try {
        response.sendError(code, html);
      }
      catch (Exception ex) {
      }

    }


    /**
     * Entry point for every HTTP method. It derives `wwwroot`, handles debug "load" requests, then
     * gates the request through the page counter while Global.asa and the page run.
     */
    public void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {

      wwwroot = null;
      scriptname = Misc.getScriptName(httpServletRequest);
      String nname = Misc.getRealScriptName(httpServletRequest);
      // Compares the text after the last "/" with "global.asa", ignoring case; for example
      // "/app/Global.ASA" is refused. The refusal text is written without changing the status.
      if (nname.substring(nname.lastIndexOf(("/")) + 1, nname.length()).equalsIgnoreCase("global.asa")) {
        httpServletResponse.getWriter().print("<html><body><h1> HTTP/1.1 Requests for GLOBAL.ASA Not Allowed </h1></body></html>");
        return;
      }
      try {
        String rroot = nname.replace('\\', '/');
        scriptname = scriptname.replace('\\', '/');
        int pos = -1;
        // Finds the script name inside the real path, ignoring case. For example, with rroot
        // "C:/site/app/a.asp" and scriptname "/app/a.asp", pos is 7 and `wwwroot` is "C:/site".
        pos = CaseInsensitiveStrings.toLowerCase(rroot).indexOf(CaseInsensitiveStrings.toLowerCase(scriptname));
        // This is a virtual directory. With scriptname "/virt/a.asp" and rroot "D:/data/a.asp",
        // "/a.asp" is found at 7, giving "D:/data". A name with a single slash instead uses the
        // real path of "/" minus its last character.
        if (pos == -1) {
          int secondSlashPos = scriptname.indexOf('/', 1);
          if (secondSlashPos == -1) {
            String temp = httpServletRequest.getRealPath("/");
            wwwroot = temp.substring(0, temp.length() - 1);
          }
          else {
            pos = rroot.indexOf(scriptname.substring(secondSlashPos));
            if (pos != -1)
              wwwroot = rroot.substring(0, pos);
          }
          isVirtual = true;
        }
        else {
          wwwroot = rroot.substring(0, pos);
        }
      }
      catch (Exception ex) {
      }

      servAccept.isVirtual = isVirtual;
      // A "load" parameter starts the debug server and sets its root the first time, and runs no
      // page.
      if (httpServletRequest.getParameterValues("load") != null) {
        servAccept.start();
        if (servAccept.rootDir == null)
          servAccept.rootDir = wwwroot;
        return;
      }
      httpServletResponse.setContentType("text/html");
      // When `checkin` refuses, the request ends here. After a successful `checkin`, every path
      // below reaches `checkout` exactly once, including the Global.asa failure and the 500 path.
      if (!AspPageParser.countManager.checkin(httpServletResponse)) {
        return;
      }
      try{
      String full_name = Misc.getRealScriptName(httpServletRequest);
      String dir = Misc.getVirtualRoot(httpServletRequest);
      // An application with no real path of its own falls back to the request's virtual root.
      ApplicationContent ac = ApplicationInterface.getApplicationContent(full_name, false);
      if (ac.RealPath == null)
        ac.RealPath = dir;
      // Global.asa is run when the application is first seen
      synchronized(this){
        // The check and `runAsa` run under one lock, and `runAsa` registers the path before
        // running. Concurrent first requests therefore run Global.asa only once.
        if (apps.isMissing(ac.RealPath)) {
          if(!runAsa(httpServletRequest, httpServletResponse, ac)) {
            AspPageParser.countManager.checkout();
            return;
          }
        }
      }
      runAsp(httpServletRequest, httpServletResponse, ac);
      }
      catch(Throwable ex){
        // Any error, including one from `runAsa` or `runAsp`, becomes a 500; `checkout` still
        // follows.
        try { httpServletResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); } catch (Exception ed) { }
      }
      AspPageParser.countManager.checkout();

    }

}
