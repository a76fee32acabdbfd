/*
 * Keeps application holders by path up to maxSize, with order listing the paths from oldest to
 * newest insertion. When the pool is full, add evicts the path at the front of order and destroys
 * its holder. get does not reorder, so eviction follows insertion order, not use.
 */
package unnamed;

import admin.ApplicationInterface;

import java.util.Enumeration;
import java.util.Vector;

public class ApplicationPool {
    public int maxSize;
    public ConstantTable applications=new ConstantTable(initialSize);
    public Vector order=new Vector(initialSize);

    final private static int initialSize=20;

    public ApplicationPool() {
        // The limit is read once from the application settings here; only setMaxSize changes it
        // afterwards.
        maxSize = (int) ApplicationInterface.getApplicationSettingsContent().MaxApplicationNumber;
    }

    synchronized public void add(ApplicationHolder app,String path) {
        // Eviction happens before insertion. Re-adding an existing path replaces the holder,
        // destroys the old one and moves the path to the end of order.
        ApplicationHolder old=(ApplicationHolder)applications.remove(path);
        if (old!=null) {
            if (old!=app)
                old.destroy();
            order.removeElement(path);
        }
        // Evicting before the put keeps at most maxSize entries: with maxSize 2 holding a and b,
        // adding c evicts a.
        if (order.size()>=maxSize)
            evictOldest();
        applications.put(path,app);
        order.addElement(path);
    }

    synchronized public void disposeAll() {
        String k=null;
        for (Enumeration e=applications.elements();e.hasMoreElements();)
            ((ApplicationHolder)e.nextElement()).destroy();
    }

    synchronized public ApplicationHolder get(String path) {
        return (ApplicationHolder) applications.get(path);
    }

    synchronized public boolean isMissing(String path) {
        return (applications.get(path)==null)?true:false;
    }

    synchronized public void remove(String path) {
        ((ApplicationHolder)applications.remove(path)).destroy();
        order.removeElement(path);
    }

    /**
     * Not synchronized itself; it relies on the caller holding the pool lock, as add does, and
     * needs order to be non-empty.
     */
    public void evictOldest() {
        String path=(String)order.firstElement();
        ApplicationHolder app=(ApplicationHolder)applications.remove(path);
        app.destroy( );
        order.removeElementAt(0);
    }

    synchronized public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

}
