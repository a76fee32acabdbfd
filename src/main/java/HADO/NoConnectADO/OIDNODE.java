package HADO.NoConnectADO;

/** This is a node to be used in a doubly linked list. */
public class OIDNODE {
    public OIDNODE Prev = null;  //The previous node
    public OIDNODE Next = null;   //The next node
    public Object Oid = null;  //A reference to the stored Oid data

    public boolean beFiltered = false;

    /**  Creates a new node with reference to
     * <code>oid</code> as its data element.
     */
    public OIDNODE(Object oid) {
        Prev = null;
        Next = null;
        Oid = oid;
    }    
}
