package unnamed;

import object.buildin.application;

/**
 * Groups one application's state: the application object, session manager, script cache, constant
 * table and static objects.
 */
public class ApplicationHolder {

    public application application = null;

    public SessionManager sessionManager = null;

    public FrequencyCache cache;

    public ConstantTable table;

    public NameList staticObjects = null;

    public ApplicationHolder(application application) {
        this.application = application;
    }
    /**
     *
     * @param sessionManagers SessionManager
     */
    public void setSessionManager(SessionManager sessionManagers) {
        this.sessionManager = sessionManagers;
    }

    /**
     * Stops the session manager and destroys the application.
     */
    public void destroy() {
        // Sessions are stopped before the application is destroyed.
        if (sessionManager != null) {
            sessionManager.stop();
        }

        // free reference
        sessionManager = null;
        // A second destroy call throws NullPointerException, because application is already null.
        application.destroy();
        application = null;
    }

    /**
     *
     * @return application Application
     */
    public application getApplication() {
        return application;
    }

    /** @return FrequencyCache */
    public FrequencyCache getCache() {
        return cache;
    }

    /** @return SessionManager */
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     *
     * @return NameList Static NameList
     */
    public NameList getStaticObjects() {
        return staticObjects;
    }

    public ConstantTable getTable() {
        return table;
    }

    /**
     *
     * @param cache FrequencyCache
     */
    public void setCache(FrequencyCache cache) {
        this.cache = cache;
    }

    /**
     *
     * @param staticObjects NameList Static objectList
     */
    public void setStaticObjects(NameList staticObjects) {
        this.staticObjects = staticObjects;
    }

    /**
     *
     * @param table ConstantTable
     */
    public void setTable(ConstantTable table) {
        this.table = table;
    }
}
