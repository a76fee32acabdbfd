/*
 * Keeps values in insertion order with 1-based positional access and case-insensitive key lookup.
 * entries holds ItemNode objects, index maps each lower-cased key to its 0-based position in
 * entries, and count is the size reported to callers. put replaces the value in place for a known
 * key and appends otherwise. setAt writes by position and keeps that position's key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ItemMap {
    public Vector entries = null;

    public Hashtable index = null;

    public int count = 0;

    /**
     * Constructor
     */
    public ItemMap() {
        entries = new Vector();
        index = new Hashtable();
    }

    public Object getByKey(Object pKey) throws Exception {
        int indexNo = -1;

        // pKey must be a String; lower-casing makes Foo and foo the same key.
        String sKey = ((String) pKey).toLowerCase();

        if (index.containsKey(sKey)) {
            indexNo = ((Integer) index.get(sKey)).intValue();
            return ((ItemNode) entries.elementAt(indexNo)).value;
        }
        return null;
    }

    public Object getByIndex(int pIndex) throws Exception {
        int maxIndex = entries.size();
        // Positions are 1-based: getByIndex(1) returns the first entry.
        if ((pIndex < 1) || (pIndex > maxIndex) || entries.isEmpty()) {
            throw new Exception("Array out of index");
        }
        Object obj = null;
        obj = ((ItemNode) entries.elementAt(pIndex - 1)).value;
        return obj;
    }

    public Object getKeyAt(int pIndex) {
        int maxIndex = entries.size();
        if ((pIndex < 1) || (pIndex > maxIndex) || entries.isEmpty()) {
            // An out-of-range position returns an empty string instead of throwing.
            return new String("");
        }
        return ((ItemNode) entries.elementAt(pIndex - 1)).key;
    }

    public void put(Object pKey, Object pValue) throws Exception {
        int indexNo = -1;

        String sKey = ((String) pKey).toLowerCase();

        if (entries.isEmpty()) { // The vector object never has an item
            ItemNode anNode = new ItemNode(1, pKey, pValue);
            entries.addElement(anNode);
            index.put(sKey, new Integer(count));
            count++;
            return;
        }
        else {
            int maxIndex = entries.size();

            if (index.containsKey(sKey)) {
                indexNo = ((Integer) index.get(sKey)).intValue();
            }

            Object obj = null;
            ItemNode node = null;

            // indexNo stays -1 for an unknown key, so the value is appended. put("A",1),
            // put("b",2), put("a",3) leaves two entries, with a mapped to 0 and holding 3.
            if ((indexNo >= maxIndex) || (indexNo < 0)) {
                ItemNode anNode = new ItemNode(maxIndex + 1, pKey, pValue);
                entries.addElement(anNode);
                index.put(sKey, new Integer(count));
                count++;
                return;
            }
            else {
                obj = getByKey(sKey);
                // The replacement node takes the key spelling passed in this call.
                ItemNode anNode = new ItemNode(indexNo + 1, pKey, pValue);
                entries.setElementAt(anNode, indexNo);
                return;
            }
        }
    }

    public void setAt(int pIndex, Object pValue) throws Exception {

        int maxIndex = entries.size();

        if (pIndex < 1) {
            return;
        }
        else if (pIndex > maxIndex) {
            // Only pIndex equal to size+1 appends; a larger index makes insertElementAt throw. The
            // new node has key "" and no index entry, so getByKey cannot find it.
            ItemNode anNode = new ItemNode(pIndex, pValue);
            entries.insertElementAt(anNode, pIndex - 1);
            count++;
            return;
        }
        else {
            String oldKey = (String) getKeyAt(pIndex);
            ItemNode anNode = new ItemNode(pIndex, oldKey, pValue);
            entries.setElementAt(anNode, pIndex - 1);
        }

    }

    /**
     * Returns count, which put and setAt increment as they append.
     */
    public int size() {
        return (count);
    }
}
