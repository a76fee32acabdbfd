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

import unnamed.AppConfig;
import unnamed.AspPage;
import unnamed.RequestPaths;
import unnamed.CaseInsensitiveStrings;
import unnamed.ThreadGate;
import unnamed.VariableReader;
import unnamed.ApplicationPool;
import unnamed.ApplicationHolder;
import unnamed.FrequencyCache;
import unnamed.CacheLease;
import unnamed.SessionManager;
import unnamed.AspContext;
import unnamed.ServletConfigImpl;
import unnamed.DebugServer;

public class jaspDServlet extends HttpServlet {
    public ApplicationPool apps = null;
    public ThreadGate jmonitor;
    public DebugServer servAccept = null;
    public VariableReader debug;
    public String wwwroot;
    public boolean isVirtual = false;
    public String scriptname;
    public boolean ourServletIF = false;

    public jaspDServlet() {
        try {
            if (getServletConfig() instanceof ServletConfigImpl)
                ourServletIF = true;

            servAccept = new DebugServer(1313);
            jmonitor = new ThreadGate();
            servAccept.setDebugger(jmonitor);
        } catch (Exception ex) {
        }
        apps = new ApplicationPool();
    }

    public void destroy() {
        apps.disposeAll();
        apps = null;
    }

    public void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        service(httpServletRequest, httpServletResponse);
    }

    public void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        service(httpServletRequest, httpServletResponse);
    }

    public void doPut(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        service(httpServletRequest, httpServletResponse);
    }

    public boolean runAsa(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ApplicationContent applicationContent) {
      application myapp = new application();
      ApplicationHolder apptable = new ApplicationHolder(myapp);
      apps.add(apptable, applicationContent.RealPath);
      SessionManager sessionManager = null;
      if (!ourServletIF) {
        sessionManager = new SessionManager();
        sessionManager.setTimeout(applicationContent.SessionTimeOut);
        sessionManager.setMaxSessions((int) applicationContent.MaxSession);
        apptable.setSessionManager(sessionManager);
      }

      FrequencyCache cache;
      if (applicationContent.PoolSize == 0) {
        cache = new FrequencyCache(10);
      }
      else {
        cache = new FrequencyCache((int) (applicationContent.PoolSize));
      }
      apptable.setCache(cache);
      File dir = new File(applicationContent.RealPath);
      File glb = new File(dir, "Global.asa");
      AspContext context = null;
      if (glb.exists()) {
        if (glb.length() == 0) {
            return true;
        }
        AspPage page;
        String realpath = glb.getAbsolutePath();
        context = new AspContext();
        context.putObject("Application", myapp);
        request request = new request(httpServletRequest, httpServletResponse);
        context.putObject("Request", request);
        response response = new response(httpServletRequest, httpServletResponse);
        response.setLogContent(ApplicationInterface.getScriptLogContent());
        context.putObject("Response", response);
        server server = new server(httpServletRequest, httpServletResponse);
        server.setPermissionManager(applicationContent.securitymanager);
        server.setBuiltInObj(request, response, applicationContent, this);
        context.putObject("Server", server);
        context.setScopeDepth(0);
        myapp.setServer((server) context.getObject("Server"));
        page = new AspPage(realpath, context, applicationContent.DefaultLanguage);
        context.setEngines(page);
        HttpSession httpSession = httpServletRequest.getSession(true);
        session sessionObject = null;
        page.parse();
        if(ourServletIF)
          apptable.setStaticObjects(page.includeBlocks);
        else
          sessionManager.setStaticObjects(page.includeBlocks);
        if (httpSession != null) {
          if (ourServletIF) {
            sessionObject = (session)httpSession;
            sessionObject.setServer((server) context.getObject("Server"));
            context.putObject("Session", sessionObject);
          }
          else {
            sessionObject = sessionManager.findSession(httpSession);
            if (sessionObject == null) {
              sessionObject = sessionManager.createSession(httpSession, httpServletRequest);
              sessionObject.setServer((server) context.getObject("Server"));
            }
            context.putObject("Session", sessionObject);
          }
        }
        apptable.setStaticObjects(page.getReturnedMap());
        page.finish();

        try {
          page.runPage();
        }
        catch (Exception ex2) {
        }

        Listener manager = new Listener();
        manager.addInterp((appEventListener) page.currentEngine);
        manager.addSubInterp((appEventListener) page.secondEngine);

        myapp.addEventListener(manager);
        if(!ourServletIF)
          sessionManager.setListener(manager);
        sessionObject.addEventListener(manager);
        manager.Application_OnStart();

        if(context.isEnded()){
          apps.remove(applicationContent.RealPath);
          return false;
        }
      }
      return true;
    }
    public void runAsp(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ApplicationContent applicationContent) {
      try {
        AspPage page = null;
        ApplicationHolder apptable = apps.get(applicationContent.RealPath);
        application myapp = apptable.getApplication();
        SessionManager sessionManager = null;
        if (!ourServletIF)
          sessionManager = apptable.getSessionManager();

        AppConfig table = apptable.getTable();
        FrequencyCache cache = apptable.getCache();
        if (cache == null) {
          cache = new FrequencyCache((int) applicationContent.PoolSize);
        }

        String full_name = RequestPaths.getRealScriptPath(httpServletRequest);
        if (full_name == null || !(new File(full_name).exists())) {
          sendError(httpServletResponse, HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        if (!SysInfo.isSupported())
          full_name = full_name.toLowerCase();
        long date = new File(full_name).lastModified();
        CacheLease lease = cache.acquire(full_name, date);
        boolean fresh = false;
        request request = null;
        response response = null;
        server server = null;
        boolean async = false;
        AspContext context = new AspContext();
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
        if (httpSession != null) {
          try {
            if (ourServletIF) {
              sessionObject = (session)httpSession;
              if (httpSession.isNew()) {
                sessionObject.addEventListener(myapp.getEventListener());
                sessionObject.setStaticObjs(apptable.getStaticObjects());
              }
              context.putObject("Session", sessionObject);
            }
            else {
              sessionObject = sessionManager.findSession(httpSession);
              if (sessionObject == null) {
                sessionObject = sessionManager.createSession(httpSession,
                    httpServletRequest);
              }
              response.setSession(sessionObject);
              context.putObject("Session", sessionObject);
            }
            {
              sessionObject.lock();
            }
          }
          catch (Exception ex3) {
          }
        }

        if (lease == null) {
          try {
            context.putObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.putObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.putObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setPermissionManager(applicationContent.securitymanager);
            server.setBuiltInObj(request, response, applicationContent, this);
            context.putObject("Server", server);
            context.setScopeDepth(0);
            myapp.setServer(server);

            page = new AspPage(full_name, context, applicationContent.DefaultLanguage);
            page.setAsyncMode(true);
            page.setSessionMap(table);
            context.setEngines(page);

            page.parse();
            page.finish();
            context.flushHtmls();

            fresh = true;
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }

        }
        else {
          page = lease.getValue();
          if (lease.isShared()) {
            try {
            context.putObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.putObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.putObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setPermissionManager(applicationContent.securitymanager);
            server.setBuiltInObj(request, response, applicationContent, this);
            context.putObject("Server", server);
            context.setScopeDepth(0);
            myapp.setServer(server);
            page = page.cloneForChild(request, response, context);
            context.setEngines(page);
            page.setSessionMap(table);
          } catch (Exception ex4) {
          }
          }
          else {
            page.bindServlet(httpServletRequest, httpServletResponse);
            context = (AspContext) page.getContext();
            request = (request) context.getObject("Request");
            response = (response) context.getObject("Response");
            response.setSession(sessionObject);
            server = (server) context.getObject("Server");
            server.setPermissionManager(applicationContent.securitymanager);

          }
        }
        try{
        if (httpSession.isNew()) {
          synchronized(this){

          AspContext eventL = (AspContext)sessionObject.getHost();

            if(eventL != null){
                  eventL.putObject("Request", request);
                  eventL.putObject("Response", response);
                  eventL.putObject("Session", sessionObject);
                  eventL.putObject("Server", server);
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

          page.endPage();
          sessionObject.unlock();
          if (!context.isEnded()) {
            if (fresh) {
              page.flushResponse();
              cache.put(full_name, date, page);
            }
            else if (!lease.isShared()) {
              cache.release(full_name);
            }
          }
          else if (!fresh){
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
        catch(Exception ex9){
          ex9.printStackTrace();
        }
      }
      catch (Exception ex8) {
        ex8.printStackTrace();
      }

    }

    public void runAsp(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ApplicationContent applicationContent, String full_name) {
      try {
        AspPage page = null;
        ApplicationHolder apptable = apps.get(applicationContent.RealPath);
        application myapp = apptable.getApplication();
        SessionManager sessionManager = apptable.getSessionManager();

        AppConfig table = apptable.getTable();
        FrequencyCache cache = apptable.getCache();
        if (cache == null) {
          cache = new FrequencyCache((int) applicationContent.PoolSize);
        }

        if (full_name == null || !(new File(full_name).exists())) {
          sendError(httpServletResponse, HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        if (!SysInfo.isSupported())
          full_name = full_name.toLowerCase();
        long date = new File(full_name).lastModified();
        CacheLease lease = cache.acquire(full_name, date);
        boolean fresh = false;
        request request = null;
        response response = null;
        server server = null;
        boolean async = false;
        AspContext context = new AspContext();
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
        if (httpSession != null) {
          try {
            sessionObject = sessionManager.findSession(httpSession);
            if (sessionObject == null) {
              sessionObject = sessionManager.createSession(httpSession,
                  httpServletRequest);
              sessionObject.setServer(server);
            }
            context.putObject("Session", sessionObject);
          }
          catch (Exception ex3) {
          }
        }

        if (lease == null) {
          try {
            context.putObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.putObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.putObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setBuiltInObj(request, response, applicationContent, this);

            context.putObject("Server", server);
            context.setScopeDepth(0);
            myapp.setServer(server);

            page = new AspPage(full_name, context, applicationContent.DefaultLanguage);
            page.setAsyncMode(true);
            page.setSessionMap(table);
            context.setEngines(page);

            page.parse();
            page.finish();
            context.flushHtmls();

            fresh = true;
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }

        }
        else {
          page = lease.getValue();
          if (lease.isShared()) {
            try {
            context.putObject("Application", myapp);
            request = new request(httpServletRequest, httpServletResponse);
            context.putObject("Request", request);
            response = new response(httpServletRequest, httpServletResponse);
            response.setLogContent(ApplicationInterface.getScriptLogContent());
            response.setSession(sessionObject);
            context.putObject("Response", response);
            server = new server(httpServletRequest, httpServletResponse);
            server.setBuiltInObj(request, response, applicationContent, this);

            context.putObject("Server", server);
            context.setScopeDepth(0);
            myapp.setServer(server);
            page = page.cloneForChild(request, response, context);
            context.setEngines(page);
            page.setSessionMap(table);
          } catch (Exception ex4) {
          }
          }
          else {
            page.bindServlet(httpServletRequest, httpServletResponse);
            context = (AspContext) page.getContext();
            request = (request) context.getObject("Request");
            response = (response) context.getObject("Response");
            response.setSession(sessionObject);
            server = (server) context.getObject("Server");
          }
        }
        try{
        if (httpSession.isNew()) {
          synchronized(this){

          AspContext eventL = (AspContext)sessionObject.getHost();

            if(eventL != null){
                  eventL.putObject("Request", request);
                  eventL.putObject("Response", response);
                  eventL.putObject("Session", sessionObject);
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

          page.endPage();
          if (!context.isEnded()) {
            if (fresh) {
              page.flushResponse();
              cache.put(full_name, date, page);
            }
            else if (!lease.isShared()) {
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
        catch(Exception ex9){
          ex9.printStackTrace();
        }
      }
      catch (Exception ex8) {
        ex8.printStackTrace();
      }

    }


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


    public void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {

      wwwroot = null;
      scriptname = RequestPaths.getScriptName(httpServletRequest);
      String nname = RequestPaths.getRealScriptPath(httpServletRequest);
      if (nname.substring(nname.lastIndexOf(("/")) + 1, nname.length()).equalsIgnoreCase("global.asa")) {
        httpServletResponse.getWriter().print("<html><body><h1> HTTP/1.1 Requests for GLOBAL.ASA Not Allowed </h1></body></html>");
        return;
      }
      try {
        String rroot = nname.replace('\\', '/');
        scriptname = scriptname.replace('\\', '/');
        int pos = -1;
        pos = CaseInsensitiveStrings.toLowerCase(rroot).indexOf(CaseInsensitiveStrings.toLowerCase(scriptname));
        if (pos == -1) {
          int secondSlashPos = scriptname.indexOf('/', 1);
          if (secondSlashPos == -1) {
            String temp = httpServletRequest.getRealPath("/");
            wwwroot = temp.substring(temp.length() - 1);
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
      if (httpServletRequest.getParameterValues("load") != null) {
        servAccept.start();
        if (servAccept.rootDir == null)
          servAccept.rootDir = wwwroot;
        return;
      }
      httpServletResponse.setContentType("text/html");
      if (!AspPage.parserTables.enter(httpServletResponse)) {
        return;
      }
      try{
      String full_name = RequestPaths.getRealScriptPath(httpServletRequest);
      String dir = RequestPaths.getScriptDirectory(httpServletRequest);
      ApplicationContent ac = ApplicationInterface.getApplicationContent(full_name, false);
      if (ac.RealPath == null)
        ac.RealPath = dir;
      // Global.asa is run when the application is first seen
      synchronized(this){
        if (apps.isMissing(ac.RealPath)) {
          if(!runAsa(httpServletRequest, httpServletResponse, ac)) {
            AspPage.parserTables.leave();
            return;
          }
        }
      }
      runAsp(httpServletRequest, httpServletResponse, ac);
      }
      catch(Throwable ex){
      }
      AspPage.parserTables.leave();

    }

}
