/*
 * HTTP session that keeps its attributes in a Hashtable and notifies HttpSessionBindingListener
 * values when they are bound or unbound. Each constructor registers the session with a
 * SessionManager, which returns the id, and writes that id into the given cookie. The second
 * constructor also takes an application name and a timeout from an ApplicationContent. invalidate
 * notifies listeners, removes the session from its manager and marks it invalid.
 */
package unnamed;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class ServletSession extends object.buildin.session implements javax.servlet.http.HttpSession, servlet.http.ExtraSession
{
	public boolean cookiesEnabled;
	public boolean cookieChecked;
	public String id;
	public Hashtable values;
	/**
	 * Creation and last-access times, in milliseconds from System.currentTimeMillis.
	 */
	public long creationTime2;
	public long lastAccessedTime;
	public boolean fresh;
	public boolean destroyed;
	/**
	 * Zero until setMaxInactiveInterval is called.
	 */
	public int maxInactiveInterval;
	public SessionManager context;
	public Cookie cookie;
	public boolean valid;
	public String appName="Application1";

	/**
	*   Session的超时字段
	*/
	public long timeout2;

	public ServletSession(SessionManager context, Cookie cookie)
	{
		super();
		// values is set before addSession hands this session to the manager, and the id that
		// addSession returns is then copied into the cookie.
		this.values = new Hashtable();
		this.creationTime2	= System.currentTimeMillis();
		this.lastAccessedTime = this.creationTime2;
		this.context = context;
		this.cookieChecked = false;
		this.cookie = cookie;
		this.id = context.addSession(this);
		cookie.setValue(id);
		this.fresh = true;
		this.valid = true;
	}
	
	public ServletSession(SessionManager context, Cookie cookie, admin.ApplicationContent AC)
	{
		super();
		
		this.values = new Hashtable();
		this.creationTime2	= System.currentTimeMillis();
		this.lastAccessedTime = this.creationTime2;
		this.context = context;
		this.cookieChecked = false;
		this.cookie = cookie;
		this.id = context.addSession(this);
		cookie.setValue(id);
		this.fresh = true;
		this.valid = true;
		if (AC!=null)
		{
			// Without an ApplicationContent, the name stays "Application1" and timeout2 stays
			// zero.
			this.timeout2=AC.SessionTimeOut;
			this.appName=AC.ApplicationName;
		}
		// Passes this session's own values to the inherited session, then applies the
		// application's timeout; without AC the inherited timeout is kept.
		setSessionValue(this);
		if (AC!=null) super.setTimeout(this.timeout2);
	}
	
	/**
	 * Sends valueBound to every listener value already in the table and changes nothing else.
	 */
	public synchronized void bindAll()
	{
		Enumeration keys = this.values.keys();
		while(keys.hasMoreElements())
		{
			String name = (String) keys.nextElement();
			Object value = getValue(name);
			if (value instanceof javax.servlet.http.HttpSessionBindingListener)
			{
				((HttpSessionBindingListener)value).valueBound(
					new HttpSessionBindingEvent(this, name));
			}
		}
	}
	
	public String getAppName()
	{
		return this.appName;
	}
	public Cookie getCookie()
	{
		return this.cookie;
	}
	public long getCreationTime()
	{
		return (this.creationTime2);
	}
	public String getId()
	{
		return (this.id);
	}
	public long getLastAccessedTime()
	{
		return (this.lastAccessedTime);
	}
	public int getMaxInactiveInterval()
	{
		return (this.maxInactiveInterval);
	}
	public javax.servlet.http.HttpSessionContext getSessionContext()
	{
		return (this.context);
	}
	public Object getValue(String name)
	{
		return (this.values.get(name));
	}
	public String[] getValueNames()
	{
		// The array is sized from the current count, and the names come in Hashtable order.
		String[] names = new String[this.values.size()];
		int i = 0;
		Enumeration keys = this.values.keys();
		while(keys.hasMoreElements())
			names[i++] = (String) keys.nextElement();
		return (names);
	}
	public void invalidate()
	{
		// A second call returns at once, so listeners are notified only once. unbindAll sends the
		// events but leaves the values in the table.
		if (!this.valid) return;
		unbindAll();
		this.context.removeSession(this.id);
		this.valid = false;
	}
	public boolean isCookieChecked()
	{
		return (this.cookieChecked);
	}
	public boolean isNew()
	{
		return (this.fresh);
	}
	public boolean isUsingCookies()
	{
		// Both answers are fixed: cookies are always reported as in use, and URL rewriting never
		// is.
		return (true);
	}
	public boolean isRewritten()
	{
		return (false);
	}
	
	public boolean isValid()
	{
		return this.valid;
	}
	public void putValue(String name, Object value)
	{
		// Removing first means a replaced value gets valueUnbound before the new one gets
		// valueBound. Storing the same object again unbinds and then rebinds it, and a null value
		// only removes the old one.
		removeValue(name); // to do the corresponding calls.
		if (value == null) return;
		this.values.put(name, value);
		if (value instanceof javax.servlet.http.HttpSessionBindingListener)
		{
			((HttpSessionBindingListener) value).valueBound(
				new HttpSessionBindingEvent(this, name));
		}
	}
	
	/**
	 * Drops every value that does not implement Serializable through removeValue, so any listeners
	 * among them get valueUnbound.
	 */
	public synchronized void removeNonSerializables()
	{
		Enumeration keys = this.values.keys();
		while(keys.hasMoreElements())
		{
			String name = (String) keys.nextElement();
			Object value = this.values.get(name);
			if (!(value instanceof Serializable))
				removeValue(name);
		}
	}
	
	public Object getAttribute(String name)
	{
		return getValue(name);
	}
	public java.util.Enumeration getAttributeNames()
	{
		return this.values.keys();
	}
	public void setAttribute(String name, Object value)
	{
		putValue(name, value);
	}
	public void removeAttribute(String name)
	{
		removeValue(name);
	}

	public void removeValue(String name)
	{
		Object value = this.values.get(name);
		if(value!=null) this.values.remove(name);
		// An absent name sends no event, since instanceof is false for null.
		if (value instanceof javax.servlet.http.HttpSessionBindingListener)
		{
			((HttpSessionBindingListener) value).valueUnbound(
				new HttpSessionBindingEvent(this, name));
		}
	}
	
	public void setContext(SessionManager ctx)
	{
		this.context = ctx;
	}
	
	/**
	 * Records that cookie support has been tested, along with the result.
	 */
	public void setCookieSupported(boolean supported)
	{
		this.cookieChecked = true;
		this.cookiesEnabled = supported;
	}
	
	public void setLastAccessedTime()
	{
		this.lastAccessedTime = System.currentTimeMillis();
	}
	
	public void setMaxInactiveInterval(int interval)
	{
		this.maxInactiveInterval = interval;
	}
	
	public void setNew(boolean fresh)
	{
		this.fresh = fresh;
	}

	public synchronized void unbindAll()
	{
		Enumeration keys = this.values.keys();
		while(keys.hasMoreElements())
		{
			String name = (String) keys.nextElement();
			Object value = getValue(name);
			if (value instanceof HttpSessionBindingListener)
			{
				((HttpSessionBindingListener)value).valueUnbound(
					new HttpSessionBindingEvent(this, name));
			}
		}
	}

	public void setSessionPara(SessionManager ctx, Cookie cookie, admin.ApplicationContent AC)	{}
	
}
