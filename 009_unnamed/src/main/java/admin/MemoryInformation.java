/*
 * Fixed-capacity table of Application_Info entries keyed by their an field, matched with or
 * without case according to caseSensitive. An add replaces an entry with the same name, else fills
 * the first empty slot, else the slot with the oldest access time. ReturnApplication refreshes
 * that time, so entries that are rarely read are replaced first.
 */
package admin;

/**
 * 存储某个结构的信息。
 */
public class MemoryInformation
{
    public Application_Info[]	applications;
    public long[]				lastAccessTimes;

    //use for find name
    public boolean				caseSensitive;
    public int					size;

    public MemoryInformation(long newsize, boolean sensitive) 
    {
        int i;
        
        // The long is narrowed to int before the sign test: a count whose int value is negative,
        // or one such as 4294967296 that narrows to 0, gives zero slots, and every add is then
        // ignored.
        if ((int)newsize<0) {
            i=0;
        }
        else {
            i=(int)newsize;
        }
        applications = new Application_Info[i];
        lastAccessTimes = new long[i];
        caseSensitive = sensitive;
        size = i;
        for (int j = 0; j < i; j++)
        {
            applications[j] = null;
            lastAccessTimes[j] = 0;
        }
    }

    public final synchronized void AddorChangeValue(Application_Info aa) 
    {
        int i;

        if (aa == null) {
            return;
        }
        // An entry whose name is null or empty never matches, so each such add takes a new or
        // evicted slot.
        i = findIndexByName(aa.an);
        if (i == -1)
        {
            i = findSlotIndex();
            if (i == -1) return;
            applications[i] = aa;
            lastAccessTimes[i] = System.currentTimeMillis();
        }
        else
        {
            applications[i] = aa;
            lastAccessTimes[i] = System.currentTimeMillis();
        }
    }
    public final synchronized void DeleteValue(String aname)
    {
        int i;
        
        if (aname==null) return;
        if (aname.equals("")) return;
        i=findIndexByName(aname);
        if (i==-1) return;
        applications[i]=null;
        lastAccessTimes[i]=0;
    }
    
	private final synchronized int findIndexByName(String aname) 
	{
		String f1;
		
		if (aname == null) return -1;
		if (aname.equals("")) return -1;
		
		for (int j = 0; j < size; j++)
		{
		    if (applications[j] == null) continue;
			f1 = applications[j].an;
			if (caseSensitive)
			{
				if (aname.equals(f1)) return j;
			}
			else
			{
				if (aname.equalsIgnoreCase(f1)) return j;
			}
		}
		return -1;
	}
    public final synchronized Application_Info ReturnApplication(String aname)
    {
        int i;
        
        if (aname==null) return null;
        if (aname.equals("")) return null;
        i=findIndexByName(aname);
        if (i==-1) return null;
        lastAccessTimes[i]=System.currentTimeMillis();
        return applications[i];
    }

	private final synchronized int findSlotIndex() 
	{
	    int i,j;
	    long maxtime;
	            
	    //not have a empty slot
		if (size <= 0) return -1;
		
		//first find a null value
		for (i = 0; i < size; i++)
		{
			if (applications[i] == null) return i;
		}

		//have not null value then find a small LastAccess value
        maxtime = lastAccessTimes[0];
        j = 0;
		// Ties keep the lowest index: access times 50, 20, 20 pick slot 1.
		for (i = 1; i < size; i++)
		{
			if (lastAccessTimes[i] < maxtime)
			{
				maxtime = lastAccessTimes[i];
                j = i;
			}
		}
		return j;
	}
}
