/*
 * Holds one cached ScriptHost with the version it was stored under, a hit count starting at 1, a
 * time set once at creation, and whether it is leased.
 */
package unnamed;

public class CacheEntry {
    public String key;

    public ScriptHost value;

    public long version;

    public long hits;

    public long lastAccess;

    public boolean leased;

    public CacheEntry(String key, ScriptHost value, long version) {
        this.key = key;
        this.value = value;
        this.version = version;
        hits = 1;
        lastAccess = System.currentTimeMillis();
    }
}
