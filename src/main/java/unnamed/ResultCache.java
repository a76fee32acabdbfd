/*
 * Caches parsed pages by key, storing for each entry a timestamp stamp, a hit count and an in-use
 * flag. A lookup with a different stamp drops the entry and misses, so stale entries are removed
 * on their first lookup. claim marks an entry in use until release. put evicts the entry with the
 * lowest hit rate once the size limit is reached.
 */
package unnamed;

import java.util.Enumeration;

import util.hash.HalcHashtable;

public class ResultCache
{

	public HalcHashtable entries;
	public int cacheSize;

	public ResultCache(int size)
	{
		// size is both the table's initial capacity and the entry limit.
		entries = new HalcHashtable(size);
		cacheSize = size;
	}

	public synchronized void put(String key, long stamp, AspPageParser page)
	{
		if(entries.size() >= cacheSize)
			evictLeastUsed();
		entries.put(key, new CachedItem(key, page, stamp));
	}

	// Drops the entry with the fewest hits per millisecond of age; ties go to the newer entry
	public void evictLeastUsed()
	{
		Enumeration e = entries.elements();
		CachedItem candidate = null;
		long now = System.currentTimeMillis();

		if(!e.hasMoreElements())
			return;
		candidate = (CachedItem)e.nextElement();
		// For example, 4 hits over 2000 ms scores 0.002 and 1 hit over 100 ms scores 0.01, so the
		// first entry is the one removed.
		double minScore = (double)candidate.hits / (double)(now - candidate.created);
		while(e.hasMoreElements()) 
		{
			CachedItem item = (CachedItem)e.nextElement();
			double score = (double)item.hits / (double)(now - item.created);
			if(score < minScore)
			{
				candidate = item;
				minScore = score;
			} else
			if(score == minScore && item.created > candidate.created)
				candidate = item;
		}
		entries.remove(candidate.key);
	}

	public void remove(String key)
	{
		entries.remove(key);
	}

	public synchronized CacheResult claim(String key, long stamp)
	{
		CacheResult cr = null;

		CachedItem i = (CachedItem)entries.get(key);
		if(i != null)
		{
			if(i.stamp == stamp)
			{
				i.hits++;
				// A claim on an entry already in use still returns its page, with the flag true;
				// the first claim sets inUse and returns the flag false.
				if(i.inUse)
				{
					boolean wait = true;
					cr = new CacheResult(i.page, wait);
				}
				else
				{
					i.inUse = true;
					boolean wait = false;
					cr = new CacheResult(i.page, wait);
				}
			}
			else
			{
				// A stamp mismatch discards the stale entry, and null is returned.
				entries.remove(key);
			}
		}
	
		return cr;
	}

	public synchronized AspPageParser get(String key, long stamp)
	{
		AspPageParser result = null;
		CachedItem i = (CachedItem)entries.get(key);
		if(i != null)
		{
			if(i.stamp == stamp)
			{
				// get counts a hit but leaves inUse untouched.
				i.hits++;
				result = i.page;
			}
			else
			{
				entries.remove(key);
			}
		}

		return result;
	}

	public synchronized void release(String key)
	{
		CachedItem item = (CachedItem)entries.get(key);
		try
		{
			// Releasing a key that is no longer cached does nothing.
			item.inUse = false;
		}
		catch(NullPointerException npe)
		{
			return;
		}
	}
}
