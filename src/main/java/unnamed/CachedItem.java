/*
 * Cache entry for a parsed page stored under its path, with the page's last-modified stamp, a hit
 * count and its creation time.
 */
package unnamed;

public class CachedItem { 
    public String key; 
    public AspPageParser page; 
    public long stamp; 
    public long hits; 
    public long created; 
    public boolean inUse; 
  
    public CachedItem(String path, AspPageParser parser, long lastModified) { 
      this.key = path; 
      
      this.page = parser; 
      this.stamp = lastModified; 
      // The access that creates the entry counts as its first hit, so hits starts at 1.
      this.hits = 1; 
      this.created = System.currentTimeMillis(); 
    } 
}
