/*
 * Serializable cursor state: first, last and current OIDNODE entries, bookmark, end-of-data text,
 * pending records, deleted flag, filter text and row position.
 */
package HADO.HADOOracle;

import java.io.Serializable;
import java.util.Vector;

public class CURSORLIB implements Serializable{
    public OIDNODE firstNode = null;
    public OIDNODE lastNode=null;
    public OIDNODE currentNode=null;
    public String bookmark=null;
    public String endOfData=null;
    public Vector pendingRecords=null;
    public boolean deleted=false;
    public String filterText=null;
    public long recordPosition=0;
}
