package unnamed;

import HADO.NoConnectADO.OIDNODE;

import java.util.Vector;

/**
 * Holds the cursor position as BOF, EOF and current nodes, plus the key layout; keyType and
 * keyIndex are parallel arrays.
 */
public class CursorLib {
        public OIDNODE BOFOidNode = null;
        public OIDNODE EOFOidNode = null;
        public OIDNODE CurrentOidNode = null;
        public String name = null;
        public Vector  IndexNames=null;
        public String SQLA = null;
        public boolean Is_Key_cursorlib = false;
        public String DynSQL = null;
        public long rowid = 0;
        public int[] keyType = null;
        public int[] keyIndex = null;  

    
}
