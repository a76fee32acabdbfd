/*
 * Pairs a key and a value with a 1-based position; the key defaults to an empty string and the
 * position to 1 when a constructor omits them.
 */
package unnamed;

public class ItemNode {
    public int index = 1;

    public Object value;

    public Object key = "";

    public ItemNode(Object pKey, Object pValue) {
        key = pKey;
        value = pValue;
    }

    public ItemNode(int pIndex, Object pValue) {
        index = pIndex;

        value = pValue;
    }

    public ItemNode(int pIndex, Object pKey, Object pValue) {
        index = pIndex;

        key = pKey;

        value = pValue;
    }

}
