package admin;

/** Fixed-capacity cache of Application_Info entries keyed by application
	name. When the cache is full, the entry with the oldest access time
	is replaced. */
public class MemoryInformation
{	
		// The cached applications
	public Application_Info [] applications ;
	
		// Last access time of each slot
	public long [] accessTimes ;
	
		// Should tests on application names be case-sensitive
	public boolean caseSensitive ;
	
		// The number of slots in the cache
	public int capacity ;
	
		// Index of the most recently added or changed slot, -2 if none
	public int lastIndex = -2 ;
	
	/** Construct a cache with the specified capacity and a flag
		that controls case-sensitivity of the application names.*/
	public MemoryInformation(long cap,boolean cse)
	{
		int size = (int) cap ;
		if(size < 0) size = 0 ;
		applications = new Application_Info [size] ;
		accessTimes = new long[size] ;
		caseSensitive = cse ;
		capacity = size ;
		
		for(int i = 0 ; i < size ; i++)
		{
			applications[i] = null ;
			accessTimes[i] = 0 ;
		}
		
		lastIndex = -2 ;
	}
	
	/** add/change Application_Info to cache. */
	public final synchronized void AddorChangeValue(Application_Info app)
	{
		if(app == null) return ;
		
		int n = findIndex(app.an) ;
		if(n == -1)
		{
			n = findSlot() ;
			if(n != -1)
			{
				applications[n] = app ;			
				accessTimes[n] = System.currentTimeMillis() ;
				lastIndex = n ;
			}
			else
			{
				lastIndex = -2 ;
			}
		}
		else
		{
			applications[n] = app ;
			accessTimes[n] = System.currentTimeMillis() ;
			lastIndex = n ;
		}
	}
	
	/** Remove the value with the specified key from the cache. */
	public final synchronized void DeleteValue(String applicationname)
	{
		if(applicationname == null) return ;
		if(applicationname.equals("")) return ;
		
		int n = findIndex(applicationname) ;
		if(n != -1)
		{
			applications[n] = null ;
			accessTimes[n] = 0 ;
		}
		lastIndex = -2 ;
	}
	
	/** Locate and return the index between 0 and capacity of the element
		in the cache that matches the provided key, or -1 if no key matches. */
	private final synchronized int findIndex(String key)
	{
		if(key == null) return -1 ;
		if(key.equals("")) return -1 ;
		
		for(int n = 0 ; n < capacity ; n++)
		{
			if(applications[n] != null)
			{
				String tempn = applications[n].an ;
				if(caseSensitive)
				{
					if(key.equals(tempn)) return n ;
				}
				else
				{
					if(key.equalsIgnoreCase(tempn)) return n ;
				}
			}
		}
		return -1 ;
	}
	
	/** Return the Application_Info with the specified applicationname from the cache. */
	public final synchronized Application_Info ReturnApplication(String applicationname)
	{
		if(applicationname == null) return null ;
		if(applicationname.equals("")) return null ;
		
		int n ;
		boolean last = false ;
		if(lastIndex >= 0 && lastIndex < capacity)
		{
			if(applications[lastIndex] != null)
			{
				String tempn = applications[lastIndex].an ;
				if(caseSensitive)
				{
					if(applicationname.equals(tempn)) last = true ;
				}
				else
				{
					if(applicationname.equalsIgnoreCase(tempn)) last = true ;
				}
			}
		}
		if(last)
		{
			n = lastIndex ;
		}
		else
		{
			n = findIndex(applicationname) ;
		}
		if(n != -1)
		{
			accessTimes[n] = System.currentTimeMillis() ;
			return applications[n] ;
		}
		return null ;
	}
	
	/** Locate and return the index of the first available slot
		in the cache, or the one with the longest not-access time. */
	private final synchronized int findSlot()
	{
		if(capacity <= 0) return -1 ;
		int n = 0 ;
		for(n = 0 ; n < capacity ; n++)
		{
			if(applications[n] == null) return n ;
		}
		long longestaccess = accessTimes[0] ;
		int index = 0 ;
		for(n = 1 ; n < capacity ; n++)
		{
			if(accessTimes[n] < longestaccess)
			{
				longestaccess = accessTimes[n] ;
				index = n ;
			}
		}
		return index ;
	}
}
