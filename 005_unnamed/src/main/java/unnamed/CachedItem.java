package unnamed;

/**
 * Holds a parsed page together with the file time it was parsed from, for comparing against later
 * changes.
 */
public class CachedItem { 
    public String path; 
    public AspPageParser parser; 
    public long lastModified; 
    public long useCount; 
    public long loadedAt; 
    public boolean stale; 
  
    public CachedItem(String path, AspPageParser parser, long lastModified) { 
      this.path = path; 
      
      this.parser = parser; 
      this.lastModified = lastModified; 
      // Starts at 1 because creating the item counts as its first use.
      this.useCount = 1; 
      this.loadedAt = System.currentTimeMillis(); 
    } 
}
