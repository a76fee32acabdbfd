/*
 * Tracks session objects by servlet session id, capped at maxSessions, and sweeps them on a
 * background thread started in the constructor. Each session's stored time serves as its last
 * access: createSession sets it from the servlet session's creation time, and findSession
 * refreshes it from the last accessed time. Every cleanupInterval ms the thread times out sessions
 * whose stored time is older than their timeout. createSession evicts the earliest session when
 * full, and stop removes and times out all of them.
 */
package unnamed;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import object.buildin.appEventListener;
import object.buildin.session;

/**
 * Session Manage
 */

public class SessionManager implements Runnable {
    public Thread thread;

    public ConstantTable sessions;

    public int cleanupInterval = 60000;

    public long timeout = 1200000;

    public volatile boolean running = true;

    public int maxSessions = 50;

    public appEventListener listener;

    public NameList staticObjects;

    public SessionManager() {
        // Sized from the default maxSessions, because setMaxSessions can only run after
        // construction.
        sessions = new ConstantTable(maxSessions);
        // The sweep starts before any setter runs, but it first sleeps cleanupInterval ms.
        thread = new Thread(this);
        thread.start();
    }

    synchronized public void setListener(appEventListener nl) {
        listener = nl;
    }

    synchronized public void setStaticObjects(NameList so) {
        staticObjects = so;
    }

    /**
     *
     * @param hs javax.servlet.http.HttpSession
     * @param request javax.servlet.http.HttpServletRequest HttpServletRequest
     * @return session Create session
     */
    synchronized public session createSession(HttpSession hs, HttpServletRequest request) {
        session ses = new session(hs);
        ses.setSessions(sessions);
        ses.addEventListener(listener);
        try {
            // An exception from setTimeout is ignored, and the session is still created.
            ses.setTimeout(timeout);
        }
        catch (Exception e) {
        }

        // Eviction happens even when hs's id is already present; put then replaces that entry.
        if (sessions.size() >= maxSessions)
            evictOldest();
        sessions.put(hs.getId(), ses);
        ses.setCreationTime(hs.getCreationTime());
        ses.setStaticObjs(staticObjects);
        return ses;
    }

    /**
     * Synchronized with the cleanup sweep. The thread notices running = false only after its current sleep, up to
     * cleanupInterval. Every session is removed and timed out.
     */
    synchronized public void stop() {
        running = false;
        Object o = null;
        for (Enumeration e = sessions.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            session ses = (session) sessions.remove(key);

            if (ses != null)
                ses.timeOut();
        }
    }

    /**
     *
     * @param hs javax.servlet.http.HttpSession
     * @return session Find Session
     */
    synchronized public session findSession(HttpSession hs) {
        session ses = (session) sessions.get(hs.getId());

        if (ses == null)
            return null;
        ses.setCreationTime(hs.getLastAccessedTime());
        return ses;
    }

    synchronized private void expireSessions() {
        Object o = null;
        for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
            session ses = (session) e.nextElement();
            long lastAccess = ses.getCreationTime();

            // With timeout 1,200,000 ms, a session last touched 1,300,000 ms ago is removed and
            // timed out, while one touched 1,100,000 ms ago stays.
            if (System.currentTimeMillis() - lastAccess > ses.getTimeout()) {
                sessions.remove(ses.getID());
                ses.timeOut();
            }
        }
    }

    public void run() {
        try {
            while (running) {
                Thread.sleep(cleanupInterval);
                expireSessions();
            }
        }
        catch (Exception e) {
            // Any exception, including an interrupt during sleep, ends the loop for good, and no
            // later sweep runs.
            e.printStackTrace();
        }
    }

    synchronized public void setMaxSessions(int maxSessions) {
        this.maxSessions = maxSessions;
    }

    synchronized public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    synchronized public void setRunning(boolean b) {
        running = b;
    }

    /**
     * Takes the session with the earliest time, the first enumerated among equals. An empty table
     * removes nothing.
     */
    synchronized private void evictOldest() {
        long oldest = System.currentTimeMillis();
        session oldestSession = null;

        for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
            session ses = (session) e.nextElement();
            // The null check takes the first session even when its time is later than now.
            if (oldestSession == null || ses.getCreationTime() < oldest) {
                oldest = ses.getCreationTime();
                oldestSession = ses;
            }
        }

        if (oldestSession != null) {
            sessions.remove(oldestSession.getID());

            oldestSession.timeOut();
        }
    }
}
