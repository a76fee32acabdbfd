package unnamed;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import object.buildin.appEventListener;
import object.buildin.session;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

/**
 * Starts its own sweep thread in the constructor, which sleeps checkIntervalMs then expires idle
 * sessions until running is false.
 */
public class SessionManager2 implements Runnable {
	public Thread thread;
	
	// Map of sessions
	public HalcHashtable sessions; 
	
	// How often to check for invalid sessions
	public int checkIntervalMs = 60000; 
	
	// Default is 20 minutes
	public long sessionTimeout = 20 * 60 * 1000; 
	public volatile boolean running = true; 
	
	public int maxSessions = 50;
	public appEventListener eventListener;
	public HalcVector staticObjs;
	
	public SessionManager2() {
		// The table's initial size comes from maxSessions as it stands at construction; a later
		// setMaxSessions changes only the limit checked in createSession.
		sessions = new HalcHashtable(maxSessions);
		thread = new Thread(this);
		thread.start();
	}
	
	public synchronized void setEventListener(appEventListener listener) {
		this.eventListener = listener;
	}
	
	public synchronized void setStaticObjs(HalcVector staticObjs) {
		this.staticObjs = staticObjs;
	}
	
	public synchronized session createSession(HttpSession jSession, HttpServletRequest request) {
		session globalSess = new session(jSession);
		globalSess.setSessions(sessions);
		globalSess.addEventListener(eventListener);
		try {
			globalSess.setTimeout(sessionTimeout);
		} catch (Exception e) {

		} // Allow any exceptions to leave session untouched

		// If the session limit is reached, remove one
		if (sessions.size() >= maxSessions)
			evictOldestSession();
		
		// Store session for cleanup later
		sessions.put(jSession.getId(), globalSess);
		// The stored creation time is overwritten with the last access time in getSession, so
		// expiry measures idle time rather than age.
		globalSess.setCreationTime(jSession.getCreationTime());
		globalSess.setStaticObjs(staticObjs);
		return globalSess;
	}

	public synchronized void stop() {
		running = false;
		thread.interrupt();
		session s = null;
		// Removes entries while enumerating them.
		for (Enumeration e = sessions.keys(); e.hasMoreElements();) {
			s = (session) sessions.remove((String) e.nextElement());
			// A session that ended on its own meanwhile has already left the table.
			if (s != null)
				s.timeOut();
		}
	}
	
	public synchronized session getSession(HttpSession jSession) {
		session globalSess = (session) (sessions.get(jSession.getId()));
		if (globalSess == null)
			return null;
		// Refreshes the time used by expireSessions; a session fetched within every timeout window
		// is never expired.
		globalSess.setCreationTime(jSession.getLastAccessedTime());
		return (globalSess);
	}

	private synchronized void expireSessions() {
		session globalSess = null;
		long millis = 0l;
		for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
			globalSess = (session) e.nextElement();
			millis = globalSess.getCreationTime();
			// If this session hasn't been updated within its timeout, kill it
			if ((System.currentTimeMillis() - millis) > globalSess.getTimeout()) {
				sessions.remove(globalSess.getID());
				globalSess.timeOut();
			}
		}
	}

	// Loop to clear out old sessions until stopped
	public void run() {
		try {
			while (running) {
				// A session can outlive its timeout by up to one check interval.
				Thread.sleep(this.checkIntervalMs);
				this.expireSessions();
			}
		} catch (InterruptedException e) {
			// stop interrupts the sleep
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void setMaxSessions(int maxSessions) {
		this.maxSessions = maxSessions;
	}

	public synchronized void setSessionTimeout(long timeout){
		this.sessionTimeout = timeout;
	}
	public synchronized void setRunning(boolean running) {
		this.running = running;
	}

	// Remove the session with the oldest stored time
	private synchronized void evictOldestSession() {
		session oldestGlobalSess = null;
		
		for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
			session globalSess = (session) e.nextElement();
			// Keep the session with the earliest stored time.
			if (oldestGlobalSess == null || globalSess.getCreationTime() < oldestGlobalSess.getCreationTime())
				oldestGlobalSess = globalSess;
		}
		if (oldestGlobalSess != null) {
			sessions.remove(oldestGlobalSess.getID());
			oldestGlobalSess.timeOut();
		}
	}
}
