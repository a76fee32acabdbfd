/*
 * Keeps one SessionContext per application key in a hashtable, and records the keys in a Vector in
 * insertion order so the oldest can be dropped first. A put at the limit first evicts the oldest
 * entry and destroys its context. clear and remove also destroy the contexts they drop. Every
 * public method except evictOldest is synchronized on the cache.
 */
package unnamed;

import admin.ApplicationInterface;

import java.util.Enumeration;
import java.util.Vector;

import util.hash.HalcHashtable;

public class ApplicationCache
{
	public HalcHashtable cache;
	public Vector keys;
	public int maxSize;

	public ApplicationCache()
	{
		// The limit is read from the application settings only here; setMaxSize changes it later,
		// and the new value is applied on the next put.
		maxSize = (int)ApplicationInterface.getApplicationSettingsContent().MaxApplicationNumber;
		cache = new HalcHashtable(20);
		keys = new Vector(20);
	}

	public synchronized void put(SessionContext session, String applicationKey)
	{
		// With maxSize 2 and keys [a, b], putting c evicts a first, which leaves [b, c].
		if(keys.size() >= maxSize)
			evictOldest();
		cache.put(applicationKey, session);
		keys.addElement(applicationKey);
	}

	public synchronized void clear()
	{
		SessionContext s;
		Enumeration eSessionContext = cache.elements();
		s = null;

		// destroy runs after each element is fetched.
		for(; eSessionContext.hasMoreElements(); s.destroy())
		{
			s = (SessionContext)eSessionContext.nextElement();
		}
		for(int i = 0; i < keys.size(); i++)
			cache.remove((String)keys.elementAt(i));
		keys.removeAllElements();
	}

	public synchronized SessionContext get(String applicationKey)
	{
		SessionContext item = (SessionContext)cache.get(applicationKey);
		return item;
	}

	public synchronized boolean isMissing(String applicationKey)
	{
		if(cache.get(applicationKey) == null)
			return true;
		else
			return false;
	}

	public synchronized void remove(String applicationKey)
	{
		SessionContext session = null;
		session = (SessionContext)cache.remove(applicationKey);
		session.destroy();
		keys.removeElement(applicationKey);
	}

	public void evictOldest()
	{
		String firstKey = (String)keys.firstElement();
		SessionContext c = (SessionContext)cache.remove(firstKey);
		c.destroy();
		keys.removeElementAt(0);
	}

	public synchronized void setMaxSize(int newSize)
	{
		maxSize = newSize;
	}
}
