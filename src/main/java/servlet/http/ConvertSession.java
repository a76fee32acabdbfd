/*
 * Keeps one client's session: a Hashtable of named objects, its creation and last-access times,
 * and the cookie that carries its id. Either the two-argument constructor or setSessionPara sets
 * it up, registering it with the SessionManager, which returns the id written into the cookie.
 * Storing, replacing and removing values all pass through putValue and removeValue, so values
 * implementing HttpSessionBindingListener get valueBound and valueUnbound; bindAll and unbindAll
 * send those events for every entry at once. After invalidate clears isValid, the accessors that
 * check it throw IllegalStateException.
 */
package servlet.http;

import admin.ApplicationContent;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

import object.buildin.session;

import unnamed.SessionManager;

/**
 * An implementation of an HttpSession.  It is a hashtable
 * of objects that are private to this session and persist
 * across requests.
 *
 */
public class ConvertSession extends session implements HttpSession , ExtraSession
{
	/**
	 * Assigned by SessionManager.addSession during setup and copied into the cookie value;
	 * invalidate uses it to remove the session from the manager.
	 */
	public String sessionID;
	public long creationTime, lastAccessedTime;
	/**
	 * setSessionPara replaces it with a new empty table. Hashtable rejects null values, which is
	 * why putValue returns before storing a null.
	 */
	public Hashtable sessionObjects;
        public SessionManager sc;
	public boolean cookieSupportDetermined;
	public boolean usingCookies;
	public boolean usingURL; //completely not implemented
	public Cookie cookie;
	public boolean isNew;
	public boolean isValid;
	/**
	 * Only stored and returned by the interval accessors; it stays 0 until set.
	 */
	public int maxinterval;
	/**
	 * Kept unless setSessionPara receives a non-null ApplicationContent.
	 */
	public String appName="Application1";
	/**
	 * Copied from ApplicationContent.SessionTimeOut in setSessionPara and passed to the inherited
	 * setTimeout.
	 */
	public long timeout;

	/**
	 * Leaves isValid false and sessionObjects null, so guarded accessors throw until
	 * setSessionPara runs.
	 */
	public ConvertSession () {}

	/**
	 * The cookie must be non-null because the new id is written into it. isValid becomes true only
	 * after the manager has registered the session.
	 */
	public ConvertSession (SessionManager sc, Cookie cookie)
	{
		this.sessionObjects = new Hashtable();
		this.creationTime = System.currentTimeMillis();
		this.lastAccessedTime = this.creationTime;
                this.sc           = sc;

		this.cookieSupportDetermined = false;
		this.cookie                  = cookie;

		//add session to session context
		this.sessionID= sc.addSession(this);

		//insert sessionID into cookie
		cookie.setValue(this.sessionID);

		this.isNew   = true;
		this.isValid = true;
	}

        //does an HttpSessionBindingEvent for each object in this session
	public synchronized void bindAll ()
	{
		// Reads each value through getValue, so on an invalidated session this throws once there
		// is at least one entry. An empty table sends no events.
		Enumeration keys = this.sessionObjects.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			Object  val   = this.getValue(key);
			if (val instanceof HttpSessionBindingListener)
				((HttpSessionBindingListener)val).valueBound(
					new HttpSessionBindingEvent(this, key));
		}
	}

	public String getAppName ()
	{
	    return appName;
	}
	public Cookie getCookie ()
	{
		return this.cookie;
	}

	public long getCreationTime ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");
		return this.creationTime;
	}

	public String getId ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		return this.sessionID;
	}

	public long getLastAccessedTime ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		return this.lastAccessedTime;
	}

	public int getMaxInactiveInterval () {
		return this.maxinterval;
	}

	public HttpSessionContext getSessionContext ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		// Returned as an HttpSessionContext, so the SessionManager given at setup also serves as
		// the servlet session context.
		return this.sc;
	}

	public Object getValue (String name)
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		return this.sessionObjects.get(name);
	}

	public String[] getValueNames ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		// Sized from the table's current count and filled in Hashtable enumeration order, which is
		// unspecified.
		String[] names = new String[this.sessionObjects.size()];
		int i = 0;
		Enumeration keys = this.sessionObjects.keys();
		while (keys.hasMoreElements())
			names[i++] = (String) keys.nextElement();

		return names;
	}

	public void invalidate ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		// unbindAll must run first, because its getValue calls would throw once isValid is false.
		// It only notifies listeners and leaves the entries in the table.
		unbindAll();
		this.sc.removeSession(this.sessionID);
		this.isValid = false;
	}

	public boolean isCookieSupportDetermined ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		return this.cookieSupportDetermined;
	}

	public boolean isNew ()
	{
		return this.isNew;
	}

	public boolean isUsingCookies ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		// Always return true!
		return true;
	}

	public boolean isUsingUrlRewriting ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		// Always return false!
		return false;
	}

	public boolean isValid ()
	{
		return this.isValid;
	}

	public void putValue (String name, Object value)
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		// Removing first sends valueUnbound to any earlier listener under this name before the new
		// value is bound. For example, putValue("cart", null) acts as a plain removal.
		removeValue(name);
		if (value == null) return;
		this.sessionObjects.put(name, value);
		if (value instanceof HttpSessionBindingListener)
			((HttpSessionBindingListener)value).valueBound(
				new HttpSessionBindingEvent(this, name));
	}

	public synchronized void removeNonSerializables ()
	{
		Enumeration keys = this.sessionObjects.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			// Each non-Serializable value goes through removeValue, so a listener among them gets
			// valueUnbound.
			if (!(this.sessionObjects.get(key) instanceof Serializable))
				removeValue(key);
		}
	}

	public Object getAttribute (String name)
	{
		return getValue(name);
	}

	public Enumeration getAttributeNames ()
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");
		// This is the table's own key enumeration, not a snapshot of the names.
		return this.sessionObjects.keys();
	}

	public void setAttribute (String name, Object value)
	{
		putValue(name, value);
	}

	public void removeAttribute (String name)
	{
		removeValue(name);
	}

	public void removeValue (String name)
	{
		if (!this.isValid)
			throw new IllegalStateException(
				"Attempt to access an invalidated session");

		// An absent name yields null, and instanceof is false for null, so nothing is removed or
		// notified.
		Object value = this.sessionObjects.get(name);
		if (value != null)
			this.sessionObjects.remove(name);
		if (value instanceof HttpSessionBindingListener)
			((HttpSessionBindingListener)value).valueUnbound(
				new HttpSessionBindingEvent(this, name));
	}

	public void setContext (SessionManager sc)
	{
		this.sc = sc;
	}

	public void setCookieSupported (boolean support)
	{
		// Records that cookie support has been probed, with the answer kept in usingCookies.
		this.cookieSupportDetermined = true;
		this.usingCookies = support;
	}

	public void setLastAccessedTime (){
	    this.lastAccessedTime = System.currentTimeMillis(); 
	}

	public void setMaxInactiveInterval (int interval) {
		this.maxinterval = interval;
	}

	public void setNew (boolean isNew)
	{
		this.isNew = isNew;
	}


	public void setSessionPara (SessionManager sc, Cookie cookie, ApplicationContent ac)
	{
	    // Sets this object up as a fresh session: a new empty table, new timestamps and a new id
	    // from the manager. Values held before are dropped without unbind events.
	    this.sessionObjects = new Hashtable();
	    this.creationTime = System.currentTimeMillis();
	    this.lastAccessedTime = this.creationTime;
	    this.sc		  = sc;

	    this.cookieSupportDetermined = false;
	    this.cookie                  = cookie;

	    //add session to session context
	    this.sessionID= sc.addSession(this);

	    //insert sessionID into cookie
	    cookie.setValue(this.sessionID);

	    this.isNew   = true;
	    this.isValid = true;

	    // configure the application name and timeout
	    if (ac!=null){
		this.timeout = ac.SessionTimeOut;
		this.appName = ac.ApplicationName;
	    }
	    this.setSessionValue(this);
	    if (ac!=null) super.setTimeout(this.timeout);
	}

        //does an HttpSessionBindingEvent unbind of every object in this session
	public synchronized void unbindAll ()
	{
		Enumeration keys = this.sessionObjects.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			// Like bindAll, this only notifies listeners. invalidate relies on it running while
			// isValid is still true.
			Object  val   = this.getValue(key);
			if (val instanceof HttpSessionBindingListener)
				((HttpSessionBindingListener)val).valueUnbound(
					new HttpSessionBindingEvent(this, key));
		}
	}
}
