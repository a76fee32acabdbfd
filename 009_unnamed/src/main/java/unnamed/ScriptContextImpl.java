package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import object.buildin.application;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

/**
 * Holds the named objects in objects, the name each created object was made from in objectNames,
 * and the buffered HTML in htmls.
 */
public class ScriptContextImpl implements ScriptContext {

    public AppConfig objects = new AppConfig();
    public AppConfig objectNames = new AppConfig();
    /**
     * Starts with 16 slots and grows by 8 when full: 16, 24, 32.
     */
    public String[] htmls = new String[16];
    public int htmlCount = 0;
    public ScriptHost interpreter;
    public int scopeDepth;
    public boolean ended = false;
    public boolean strictMode = false;
    public boolean caseSensitive = true;

    /**
     * Does nothing in this implementation.
     *
     * @param msg the message text
     */
    @Override
    public void logMessage(final String msg) {

    }

    /**
     * Returns whether script execution has ended.
     *
     * @return <code>true</code> if execution has ended
     */
    @Override
    public boolean isEnded() {
        return ended;
    }

    public void growHtmls() {
        String[] g = new String[htmls.length + 8];
        System.arraycopy(htmls, 0, g, 0, htmls.length);
        htmls = g;
    }

    /**
     * Always reports no errors in this implementation.
     *
     * @return <code>false</code>
     */
    @Override
    public boolean hasErrors() {
        return false;
    }

    /**
     * Registers a Java object in the script context under the given name.
     *
     * @param name the object name as referenced in script
     * @param obj  the Java object to register
     */
    public void putObject(final String name, final Object obj) {
        objects.put(name, obj);
    }

    /**
     * Buffers HTML text for later output to the HTTP response.
     *
     * @param html the HTML content to buffer
     * @return the buffer index (0-based) for this entry
     */
    @Override
    public int addHtml(final String html) {
        // Grows before the write, so htmlCount never exceeds htmls.length.
        if (htmls.length == htmlCount) {
            growHtmls();
        }
        htmls[htmlCount++] = html;
        return htmlCount - 1;
    }

    /**
     * Creates a new object instance via Server.CreateObject.
     * The created object is registered by variable name and its name is recorded.
     *
     * @param varname the variable name to assign the object to in script
     * @param name    the name of the object to create
     */
    @Override
    public void createObject(final String varname, final String name) {
        try {
            // The object is registered only if CreateObject returns. A failure is printed and
            // leaves varname unbound in both maps.
            final Object obj = ((server) (objects.get("Server"))).CreateObject(name, null);
            objects.put(varname, obj);
            objectNames.put(varname, name);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls the function on the second engine when frameId matches the current
     * engine's depth, otherwise on the current engine; the depth is restored afterwards.
     */
    @Override
    public halctype callFunction(final int frameId, final String name, final halctype[] params, final boolean byref) throws halcexcep {
        // The depth is saved before any change, and the early null returns leave it untouched.
        final int depth = this.scopeDepth;
        halctype callHctp = null;
        try {
        if (interpreter.currentEngine.getDepth() == frameId) {
            if (interpreter.secondEngine == null) {
                return null;
            }
            this.scopeDepth = interpreter.secondEngine.getDepth();
            callHctp = interpreter.secondEngine.callFunction(name, params, byref);
        } else {
            // In strict mode, a call while the current engine is at depth 0 returns null without
            // calling.
            if (strictMode) {
                if (interpreter.currentEngine.getDepth() == 0) {
                    return null;
                }
            }
            this.scopeDepth = interpreter.currentEngine.getDepth();
            callHctp = interpreter.currentEngine.callFunction(name, params, byref);
        }
        } finally {
            this.scopeDepth = depth;
        }
        return callHctp;
    }

    /**
     * Removes the Request object and frees unused Response resources.
     */
    public void releaseRequest() {
        // getObject may resolve Response from Application or Session when it is not in objects.
        objects.remove("Request");
        ((response) (getObject("Response"))).freeUnused();
    }

    /**
     * Looks up an object by name, searching the context first, then
     * the Application and Session scopes.
     *
     * @param key the object or variable name to look up
     * @return the object, or <code>null</code> if not found
     */
    @Override
    public Object getObject(String key) {
        Object ret;
        // The first key equal to the name ignoring case replaces it. Among several such keys, the
        // enumeration order decides which one wins.
        if (!caseSensitive) {
            for (Enumeration enumObj = objects.keys(); enumObj.hasMoreElements();) {
                String val = (String) enumObj.nextElement();
                if (val.equalsIgnoreCase(key)) {
                    key = val;
                    break;
                }
            }
        }
        ret = objects.get(key);
        if (ret == null) {
            application application_ = (application) (objects.get("Application"));
            // Any exception here, including a missing Application object or name, leaves ret null.
            try {
                ret = application_.getObject(key).obj;
            } catch (Exception ex) {
            }
        }
        if (ret == null) {
            session session_ = (session) (objects.get("Session"));
            // Session is optional, so it is checked for null before the lookup.
            if (session_ != null) {
                try {
                    ret = session_.getObject(key).obj;
                } catch (Exception ex) {
                }
            }
        }
        return ret;
    }

    /**
     * Looks up an object by name in the interpreter.
     * Checks the returned map first, then the session map.
     *
     * @param key the property key
     * @return the property value, or <code>null</code> if not found
     */
    @Override
    public Object findBuiltin(final String key) {
        // returnedMap wins, and a null value there falls through to sessionMap.
        Object val = interpreter.returnedMap.get(key);
        if (val == null) {
            val = interpreter.sessionMap.get(key);
        }
        return val;
    }

    /**
     * Returns the mapping of object names to their class names.
     *
     * @return the object name to class name mapping
     */
    @Override
    public AppConfig getObjectNames() {
        return objectNames;
    }

    /**
     * Returns whether variable names are case-sensitive.
     *
     * @return <code>true</code> if case-sensitive name matching is enabled
     */
    @Override
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Does nothing in this implementation.
     */
    @Override
    public void logWarning(final String msg) {

    }

    @Override
    public void abort(final String msg) {
        try {
            // ended is set first, so isEnded reports true even when closing the lexer or a
            // Response call throws.
            ended = true;
            this.interpreter.closeLexer();
            ((response) (objects.get("Response"))).WriteLog(msg);
            ((response) (objects.get("Response"))).End();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing in this implementation.
     *
     * @param line the source line number being executed
     */
    @Override
    public void setCodeLine(final int line) {

    }

    /**
     * Sets whether strict mode is enabled.
     *
     * @param strictMode <code>true</code> to enable strict mode
     */
    @Override
    public void setStrictMode(final boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * Sets whether variable names are case-sensitive.
     *
     * @param caseSensitive <code>true</code> to enable case-sensitive matching
     */
    @Override
    public void setCaseSensitive(final boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Sets the nesting depth for function calls.
     *
     * @param scopeDepth the nesting depth level
     */
    @Override
    public void setScopeDepth(final int scopeDepth) {
        this.scopeDepth = scopeDepth;
    }

    /**
     * Sets whether script execution has ended.
     *
     * @param isEnd <code>true</code> to mark execution as ended
     */
    @Override
    public void setEnded(final boolean isEnd) {
        this.ended = isEnd;
    }

    /**
     * Sets the interpreter that this context serves.
     *
     * @param interpreter the parent interpreter instance
     */
    public void setInterpreter(final ScriptHost interpreter) {
        this.interpreter = interpreter;
    }

    /**
     * Response receives the array itself, so slots from htmlCount on hold null.
     */
    public void flushHtml() {
        // 将htmls传递到Response
        ((response) (objects.get("Response"))).setHtmls(htmls);
    }

    /**
     * Does nothing in this implementation.
     *
     * @param msg the notice text
     */
    @Override
    public void logNotice(final String msg) {

    }

    /**
     * Does nothing in this implementation.
     */
    @Override
    public void clearHtml() {

    }

    /**
     * Creates an object for each entry of the given configuration.
     *
     * @param objs the object name to class name mapping
     */
    @Override
    public void putAllObjects(final AppConfig objs) {
        Object name;
        // Each entry goes through createObject, so a failing entry is printed and skipped without
        // stopping the rest.
        for (final Enumeration itr = objs.keys(); itr.hasMoreElements(); ) {
            name = itr.nextElement();
            createObject((String) name, (String) (objs.get(name)));
        }
    }

    /**
     * Does nothing in this implementation.
     *
     * @param row     line number
     * @param col     column number
     * @param fileId  file identifier
     * @param snippet source snippet at this position
     */
    @Override
    public void reportPosition(final int row, final int col, final String fileId, final String snippet) {

    }

    /**
     * Initializes the Request and Response objects for the current HTTP request.
     *
     * @param request  the HTTP servlet request
     * @param response the HTTP servlet response
     */
    public void initRequest(HttpServletRequest request, HttpServletResponse response) {
        server svr;
        request req;
        // 创建request对象
        req = new request(request, response);
        // Request is registered before Server is updated, so setRequest receives this same
        // instance.
        putObject("Request", req);
        // 重新初始化response
        ((response) (getObject("Response"))).reinit(request, response);
        // 更新server
        svr = (server) getObject("Server");
        svr.reinit(request, response);
        svr.setRequest(req);
        // 深度重置
        setScopeDepth(0);
    }
}
