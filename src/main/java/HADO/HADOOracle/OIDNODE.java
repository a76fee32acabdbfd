/*
 * Serializable doubly linked node holding one Oid object; the constructor leaves Prev and Next
 * null, and STATUS starts at 8.
 */
package HADO.HADOOracle;

import java.io.Serializable;

//read-value data node structure

public class OIDNODE implements Serializable{
    public OIDNODE Prev = null;

    public OIDNODE Next = null;

    public Object Oid = null;

    public int STATUS = 8;   //默认是未更改的记录

    public OIDNODE(Object currentOid){
        this.Prev = null;
        this.Next = null;
        this.Oid = currentOid;
    }
}
