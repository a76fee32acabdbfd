/*
 * Holds a named, flagged record chained through next to its spec.
 */
package unnamed;

public class AccessEntry {

    public AccessEntry next;
    public String name;
    public int flags;
    public int prefixLength;
    public AccessSpec spec;

    public void clear() {
    }
}
