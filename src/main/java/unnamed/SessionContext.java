/*
 * Holds the state tied to one application: the application object, an optional listener, a
 * ResultCache, a settings table and an item vector, each set and read through plain accessors.
 * destroy stops the listener if present and destroys the application, then clears both references.
 */
package unnamed;

import object.buildin.application;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

public class SessionContext
{
	public application app;
	public SessionManager2 listener;
	public ResultCache resultCache;
	public HalcHashtable settings;
	public HalcVector items;

	public SessionContext(application application)
	{
		app = null;
		listener = null;
		items = null;
		app = application;
	}

	public void setListener(SessionManager2 sessionmanager2)
	{
		listener = sessionmanager2;
	}

	public void destroy()
	{
		// A null listener is skipped, so a context without one can still be destroyed.
		if(listener != null)
			listener.stop();
		listener = null;
		app.destroy();
		app = null;
	}

	public application getApplication()
	{
		return app;
	}

	public ResultCache getResultCache()
	{
		return resultCache;
	}

	public SessionManager2 getListener()
	{
		return listener;
	}

	public HalcVector getItems()
	{
		return items;
	}

	public HalcHashtable getSettings()
	{
		return settings;
	}

	public void setResultCache(ResultCache cache)
	{
		resultCache = cache;
	}

	public void setItems(HalcVector newVect)
	{
		items = newVect;
	}

	public void setSettings(HalcHashtable newSettings)
	{
		settings = newSettings;
	}
}
