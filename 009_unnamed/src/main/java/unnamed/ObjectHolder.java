/*
 * Holds a single ObjectReference in a public field and has no behaviour of its own.
 */
package unnamed;

public class ObjectHolder
{
    public ObjectReference reference;
}
