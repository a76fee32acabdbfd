/*
 * Caches ScriptHost values by key together with a version, holding at most capacity entries. get
 * and acquire return a value only when the stored version matches, and they drop the entry on a
 * mismatch. acquire also sets a lease flag, so the first caller gets an unshared lease and later
 * callers get shared ones until release clears it.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Cache that evicts the entry with the lowest hit rate since it was added; on a tie, the newer entry is evicted.
 */

public class FrequencyCache {

    public int capacity;

    public ConstantTable map;

    public FrequencyCache(int capacity) {
        map = new ConstantTable(capacity);
        this.capacity = capacity;
    }

    synchronized public void put(String key, long version, ScriptHost value) {
        // A put for a key already present still evicts when full, then replaces that key's entry
        // with a fresh one whose hits restart at 1.
        if (map.size() >= capacity)
            evictLeastUsed();
        map.put(key, new CacheEntry(key, value, version));
    }

    /**
     * Not synchronized; put calls it while holding the cache lock. An empty map removes nothing.
     */
    public void evictLeastUsed() {
        Enumeration e = map.elements();
        CacheEntry lowest = null;
        double lowestScore = 0;
        long now = System.currentTimeMillis();

        if (!e.hasMoreElements())
            return;

        lowest = (CacheEntry) e.nextElement();
        // The score is hits per millisecond since creation: 10 hits over 5000 ms scores 0.002 and
        // loses to 3 hits over 1000 ms at 0.003. A zero interval gives Infinity, not an exception.
        lowestScore = lowest.hits / (double) (now - lowest.lastAccess);

        while (e.hasMoreElements()) {
            CacheEntry temp = (CacheEntry) e.nextElement();
            double score = temp.hits / (double) (now - temp.lastAccess);
            if (score < lowestScore) {
                lowest = temp;
                lowestScore = score;
            }
            else if (score == lowestScore && temp.lastAccess > lowest.lastAccess) {
                lowest = temp;
            }
        }
        map.remove(lowest.key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    synchronized public CacheLease acquire(String key, long version) {
        CacheEntry entry = (CacheEntry) map.get(key);

        if (entry != null) {
            if (entry.version == version) {
                entry.hits++;

                if (entry.leased)
                    return new CacheLease(entry.value, true);
                else {
                    entry.leased = true;
                    return new CacheLease(entry.value, false);
                }
            }
            else {
                // A stale version removes the entry and returns null, so the caller must put the
                // new version.
                map.remove(key);
            }
        }
        return null;
    }

    synchronized public ScriptHost get(String key, long version) {
        CacheEntry entry = (CacheEntry) map.get(key);

        if (entry != null) {
            if (entry.version == version) {
                entry.hits++;
                return entry.value;

            }
            else {
                map.remove(key);
            }
        }
        return null;
    }

    synchronized public void release(String key) {
        CacheEntry entry = (CacheEntry) map.get(key);

        // A key that is no longer present, for example one evicted while leased, makes this a
        // no-op through the caught NullPointerException.
        try {
            entry.leased = false;
        }
        catch (NullPointerException npe) {

        }
    }
}
