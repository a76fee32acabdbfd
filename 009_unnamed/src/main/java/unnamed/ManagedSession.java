/*
 * Implements a servlet HttpSession whose attributes live in a Hashtable and whose id is issued by
 * the ServerSettings manager and written into the session cookie. Most accessors throw
 * IllegalStateException after invalidate, which also asks the manager to drop the id. Attributes
 * that implement HttpSessionBindingListener are notified when putValue or removeValue binds or
 * unbinds them, and a() and i() send the same notice to every stored value at once.
 */
package unnamed;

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

public class ManagedSession extends session implements
	HttpSession
{
	public long       creationTime;
	public long       lastAccessedTime;
	/**
	 * Stored and returned only; nothing in this class expires the session by it.
	 */
	public int        maxInactiveInterval;
	public String     sessionId;
	public boolean    isNewSession;
	public Hashtable  values;
	public ServerSettings   manager;
	public Cookie     cookie;
	public boolean    cookieSet;
	public boolean    secure;
	public boolean    dirty;
	public boolean    valid;
	public String     applicationName="default";
	/**
	 * Taken from the application settings in the second constructor and passed to the superclass
	 * timeout; it stays zero when no settings are given.
	 */
	public long       sessionTimeout;

	
	public ManagedSession (ServerSettings manager, Cookie cookie)
	{
		this.values = new Hashtable();
		creationTime = System.currentTimeMillis();
		lastAccessedTime = creationTime;
		this.manager = manager;
		cookieSet = false;
		this.cookie = cookie;
		// createId runs before valid is true, so it must not call the checked accessors on this
		// session.
		this.sessionId = manager.createId(this);
		cookie.setValue (this.sessionId);
		this.isNewSession = true;
		valid = true;
	}
	
	public ManagedSession (ServerSettings manager, Cookie cookie,ApplicationContent ap)
	{
		this.values = new Hashtable();
		creationTime = System.currentTimeMillis();
		lastAccessedTime = creationTime;
		this.manager = manager;
		cookieSet = false;
		this.cookie = cookie;
		this.sessionId = manager.createId(this);
		cookie.setValue (this.sessionId);
		isNewSession = true;
		valid = true;
		// Without application settings, the name stays default and the timeout stays 0.
		if (ap!=null){
			sessionTimeout=ap.SessionTimeOut;
			applicationName=ap.ApplicationName;
		}	
		setSessionValue(this);
		super.setTimeout(sessionTimeout);	
	}

	// Notifies every stored listener value that it is bound to this session
	public synchronized void a ()
	{
		for(Enumeration e = values.keys(); e.hasMoreElements(); ) 
		{
			String key = (String) e.nextElement();
			// getValue throws once the session is invalid, so this notice needs a valid session.
			Object val = getValue(key);
			if (val instanceof HttpSessionBindingListener)
				((HttpSessionBindingListener)val).valueBound(new HttpSessionBindingEvent(this, key));
		}
	}

	// Returns the session cookie
	public Cookie b()
	{
		return cookie;
	}

	public long getCreationTime ()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (creationTime);
	}

	public String getId ()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (sessionId);
	}

	public long getLastAccessedTime ()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (lastAccessedTime);
	}

	public int getMaxInactiveInterval ()
	{
		return (maxInactiveInterval);
	}

	public HttpSessionContext getSessionContext ()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (manager);
	}

	public Object getValue (String name)
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (values.get(name));
	}

	public String[] getValueNames ()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		// The array length matches the table size at this moment; keys come in Hashtable order,
		// not sorted.
		String [] names = new String[values.size()];
		int i=0;
		for(Enumeration e = values.keys(); e.hasMoreElements(); ) names[i++] = (String)e.nextElement();
		return names;
	}

	public void invalidate ()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		// Stored values are not unbound here; i() does that separately. A second invalidate
		// throws.
		manager.removeSession(sessionId);
		valid = false;
	}

	// Returns whether the cookie has been set
	public boolean c()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (cookieSet);
	}

	public boolean isNew ()
	{
		return (isNewSession);
	}

	public boolean d ()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (true);
	}

	public boolean e()
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		return (false);
	}
	
	public boolean f()
	{
		return valid;
	}
	
	public void putValue (String name, Object value)
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		// Removing first gives the old value its unbound notice before the new one is bound, even
		// when both are the same object. A null name or value makes the Hashtable throw; for a
		// null value this happens after the old value has been removed.
		removeValue(name);
		values.put(name, value);
		if (value instanceof HttpSessionBindingListener)
			((HttpSessionBindingListener)value).valueBound(new HttpSessionBindingEvent(this, name));
	}

	// Removes every value that is not serializable
	public synchronized void g()
	{
		for(Enumeration e = values.keys(); e.hasMoreElements(); ) 
		{
			String key = (String) e.nextElement();
			Object val = values.get(key);
			// Each dropped value goes through removeValue, so any listeners among them get
			// valueUnbound.
			if (!(val instanceof Serializable))
				removeValue(key);
		}
	}

	
	public void removeValue (String name)
	{
		if (valid == false)
			throw new IllegalStateException("Attempt to access an invalidated session");

		// Just return if no value set
		Object o = values.get(name);
		// A missing name is a no-op and sends no notice.
		if (o != null)
			values.remove(name);
		else
			return;

		// If value is a HttpSessionBindingListener, notify it that it was unbound
		if (o instanceof HttpSessionBindingListener)
			((HttpSessionBindingListener)o).valueUnbound(new HttpSessionBindingEvent(this, name));
	}

	// modifier methods

	public void a(ServerSettings manager)
	{
		this.manager = manager;
	}

	public void a(boolean secure)
	{
		// Marks the cookie as sent; c() reports this flag later.
		this.cookieSet = true;
		this.secure = secure;
	}

	public void h ()
	{
		// Records an access; only this method moves lastAccessedTime.
		lastAccessedTime = System.currentTimeMillis();
	}

	public void setMaxInactiveInterval (int interval)
	{
		this.maxInactiveInterval = interval;
	}

	/**
	 * Sets the isNewSession field
	 * @param isNew boolean
	 */
	public void b(boolean isNew)
	{	
		 this.isNewSession = isNew;
	}

	/**
	 * Notifies every stored listener value that it is unbound
	 */
	public synchronized void i()
	{
		for(Enumeration e = values.keys(); e.hasMoreElements(); ) 
		{
			String key = (String) e.nextElement();
			Object val = getValue(key);
			if (val instanceof HttpSessionBindingListener)
				((HttpSessionBindingListener)val).valueUnbound(new HttpSessionBindingEvent(this, key));
		}
	}
}
