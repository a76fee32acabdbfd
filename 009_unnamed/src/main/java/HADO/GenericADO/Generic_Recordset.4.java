package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.para;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameters;
import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset,synchro {
    public Vector rowVector = null;
    public long position = -1;
    // ADO Recordset state properties
    public long cacheSize = 1;
    public long cursorLocation = 2;        // adUseServer
    public long cursorType = 0;            // adOpenForwardOnly
    public long lockType = 1;              // adLockReadOnly
    public long editMode = 0;
    public String filter = null;
    public String sort = null;
    public long State = 0;              // 0=Closed
    public long pageCount2 = -1;
    public long pageSize = 10;
    public int editState;
    // Field collection container
    public Generic_Fields fields = null;
    public HCommand command = null;
    public boolean cursorOpen = false;
    public String cursorName = null;
    public boolean updatable = true;
    public boolean fetching = false;
    public boolean sortPending = false;
    public boolean filterEnabled = false;
    public RandomAccessFile dataFile = null;
    public boolean addNewPending = false;
    public Tools tools = new Tools();
    public int dataFormat = 8;
    public Vector operationStack = null;
    public CURSORLIB CursorLib = null;
    public long RecordCount = 0;

    public class CURFDS{
        public Vector vfd=null;
        public int Operation;
        public OIDNODE oldOid=null;
    }
    public class fdSet{
        public Object Val=null;
        public int Type;
        public String Name=null;
        public int SQLType;
        public int StreamLen=0;
        public int index = 0;
    }
    public void Update(Object Fields,Object Values) throws ADOException{
            // With a client connection the call is routed through synchroExecute as operation 7
            // with both arguments packed into a para. Otherwise update runs directly.
            if(hasClientConnection()==true){
                para para1 =new para();
                para1.o1=Fields;
                para1.o2=Values;
                connection.synchroExecute(this,7,para1);
            }
            else
                update(Fields,Values);
    }
    public void UpdateBatch() throws ADOException{
        try{
            applyPending();
            int i=0,size=0;
            // Batch updates require editState -10, the same precondition as addnew.
            if( editState != -10) {
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            }
            if( operationStack==null) return;
            size = operationStack.size();

            for( i=0; i<size; i++) {
                CURFDS fds = (CURFDS )operationStack.elementAt(i);
                int op = fds.Operation;
                // Operation 1 makes its saved node the cursor's current node before its field
                // state is applied.
                if( op ==  1) {
                    CursorLib.CurrentOidNode = fds.oldOid;
                }
                if( getFieldState(fds,true) != 0) {
                     // Operation 4 entries are relinked into the node list, except on dynamic
                     // cursors (cursorType 2).
                     if(op == 4 && cursorType != 2) {
                        insertOidNode( fds.oldOid );
                      }
                }
            }
            // The pending stack is cleared only after every entry has been processed.
            if( operationStack != null) {
                operationStack.removeAllElements();
                operationStack = null;
            }
            addNewPending = false;
            editMode = 0;
        }catch(Exception e3){e3.printStackTrace();
    }
}
    public void UpdateBatch(long para) throws ADOException{
        if(hasClientConnection()==true){
            para para1 =new para();
            para1.l1=para;
            connection.synchroExecute(this,12,para1);
        }
        else
            updatebatch(para);
    }
    
    private String decorateSql(String sql, boolean applyOrder, boolean applyCriteria)    {
        // Sort and filter are one-shot: each flag is cleared when applied, so the next decorateSql
        // call leaves the SQL unchanged. With sort "name", "select * from t" becomes "select *
        // from t ORDER BY name". SQL already containing "order" gets ", name" appended instead.
        if(sortPending == true && applyOrder ) {
            sortPending = false;
            String aw = "order";
            if(sql.toLowerCase().indexOf(aw) == -1)
                sql=sql+" ORDER BY "+sort;
            else
                sql=sql+" ,"+sort;
        }
        if(filterEnabled== true && applyCriteria==true){
            filterEnabled = false;
            sql=tools.addWhereClause(filter, sql);
        }
        return sql;
    }
    
    public boolean bof = false;         // Beginning of File flag
    public boolean eof = false;         // End of File flag
    public HConnection connection = null;    // HADO Connection reference
    /** 准备 AddNew */
    public void addnew() throws ADOException{
        applyPending();
        if(this.updatable==false)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(editState != -10) {
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        }

        // Every field's newValue and status are reset so no value from an earlier edit carries
        // into the new row.
        for(int i=0; i< fields.count;i++) {
            fields.Field[i].newValue = null;
            fields.Field[i].status = 0;
        }
        // editMode 2 marks an add in progress. Clearing bof and eof keeps the new row current.
        editMode=2;
        this.eof = false;
        this.bof = false;

        addNewPending = true;
    }

    /** AddNew(FieldList, Values) */
    public void addnew(Object fields,Object values) throws ADOException{
        AddNew();
        setFieldValues(fields, values);
    }

    public String cachedQuery = null;

    private void bindValue( java.sql.PreparedStatement pstmt, int type, String val, fdSet fSet,int index ) throws ADOException
    {
         long i;
         java.sql.Date dateVal;
         double d;

         try{
            // With no stream, a null val falls back to fSet.Val. A null Val becomes "", which
            // binds SQL NULL for most types but an empty string for the string types, whose null
            // test is val == null only.
            if( val == null && fSet != null && fSet.StreamLen == 0) {
                if(fSet.Val == null)
                    val = "";
                else 
                    val =   fSet.Val.toString();
            }

        switch (type)
        {
        case 2:     // adSmallInt
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.SMALLINT);
            else {
                val = ADOTools.check_data(val);
                i = Short.parseShort(val);
                pstmt.setShort( index,(short)i);
            }
            break;

        case 3:     // adInteger
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.INTEGER);
            else {
                val = ADOTools.check_data(val);
                pstmt.setInt(index,Integer.parseInt(val));
            }
            break;

        case 4:     // adSingle
        case 5:     // adDouble
        case 6:     // adCurrency
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.DOUBLE);
            else {
                val = ADOTools.check_data(val);
                d = Double.valueOf(val);
                pstmt.setDouble(index,d);
            }
            break;

        case 7:     // adDate
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.DATE);
            else {
                dateVal = java.sql.Date.valueOf(val);
                pstmt.setDate(index,dateVal);
            }
            break;

        case 8:     // adBSTR
        case 129:   // adChar
        case 200:   // adVarChar
            if(val == null)
            {
                 if(type == 129)
                    pstmt.setNull(index,java.sql.Types.CHAR);
                 else
                    pstmt.setNull(index,java.sql.Types.VARCHAR);
                }
            else
            {
                try
                {
                        pstmt.setString(index,val);
                }catch(java.sql.SQLException e){
                    pstmt.setObject(index, val);
                }
           }  
            break;

        case 11:    // adBoolean
           if(val == null || val.equals(""))
               pstmt.setNull(index,java.sql.Types.BIT);
            else
            {
                boolean boolVal =true;
                val = ADOTools.check_data(val);
                if(val.equals("")) {
                    pstmt.setNull(index,java.sql.Types.BIT);
                    break;
                }
                try{
                    // Any nonzero integer text is true. Non-numeric text must be "true" or "false"
                    // in any case, otherwise error 13. The value is bound as the string "1" or
                    // "0".
                    if(new Integer(val).intValue()!=0)
                        boolVal= true;
                    else
                        boolVal=false;
                }catch(Exception eex)
                {
                    if(val.equalsIgnoreCase("false"))
                        boolVal=false;
                    else if(val.equalsIgnoreCase("true"))
                        boolVal=true;
                    else
                         throw new ADOException(13, null);
                }
                pstmt.setObject(index,(boolVal==true)?"1":"0");
            }
            break;

        case 16:    // adTinyInt
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.TINYINT);
            else {
                val = ADOTools.check_data(val);
                d = Double.valueOf(val);
                // Accepted range is -1.0 through 255.5, and the cast truncates toward zero:
                // "255.4" binds 255, "-0.9" binds 0, "-1" binds -1.
                if(d > 255.5 || d < -1.0)
                    throw new ADOException(3421,"Data type conversion error.");
                pstmt.setShort(index,(short)(int)d);
            }
            break;

        case 20:    // adBigInt
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.BIGINT);
            else {
                val = ADOTools.check_data(val);
                i = Long.parseLong(val);
                pstmt.setLong(index,i);
            }
            break;

        case 128:   // adBinary
        case 201:   // adLongVarChar
        case 204:   // adVarBinary
        case 205:   // adLongVarBinary
            // Without an fdSet the value is always bound as NULL, even when val has text.
            if(fSet == null)
            {
                if(val != null && !val.equals("")) {
                }
                pstmt.setNull(index,java.sql.Types.BINARY);
            }
            else {
               if(fSet.Val != null){
                    // fSet.Val must be a byte[]. StreamLen gives the stream length.
                    ByteArrayInputStream in = new ByteArrayInputStream((byte[])fSet.Val);
                    int length = fSet.StreamLen;
                    // 201 (adLongVarChar) is bound as an ASCII stream, the binary types as a
                    // binary stream.
                    if(type == 128 || type==205 || type==204)
                        pstmt.setBinaryStream(index,in,length);
                    else
                        pstmt.setAsciiStream(index,in,length);
               }else
                    pstmt.setNull(index,java.sql.Types.BINARY);
            }

        break;

        case 131:   // adNumeric
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.NUMERIC);
            else{
                val = ADOTools.check_data(val);
                // dataFormat 2 passes the numeric text through unchanged. Any other format
                // requires text that BigDecimal can parse.
                if(this.dataFormat == 2)
                    pstmt.setObject(index, val);
                else
                    pstmt.setBigDecimal(index,new java.math.BigDecimal(val));
            }
            break;

        case 134:   // adDBTime
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.TIME);
            else
                pstmt.setTime(index, java.sql.Time.valueOf(ADOTools.ConverVBTimetoJava(val)));
            break;

        case 135:   // adDBTimeStamp
            if(val == null || val.equals("")) {
                    // If the driver rejects a TIMESTAMP null, a TIME null is tried. The original
                    // exception is reported if that fails too.
                    try{
                        pstmt.setNull(index,java.sql.Types.TIMESTAMP);
                     }catch(java.sql.SQLException e){
                        try{
                            pstmt.setNull(index,java.sql.Types.TIME);
                        }catch(Exception er){
                            throwSqlError(e);
                        }
                    }
            }
            else{
                // Formats are tried in order: full timestamp, then date only, then a VB-style time
                // string.
                try{
                    pstmt.setTimestamp(index, java.sql.Timestamp.valueOf(val));
                }catch(Exception eee2){
                    try {
                         pstmt.setDate(index, java.sql.Date.valueOf(val));
                     }catch(Exception eee){
                        pstmt.setTime(index, java.sql.Time.valueOf(ADOTools.ConverVBTimetoJava(val)));
                   }
                }
            }

            break;

        default:pstmt.setObject(index, val);
            break;
        }
    }catch(java.sql.SQLException eex){eex.printStackTrace();throwSqlError(eex);}
}

    public int keyIndexOffset =0;

    private void bindKeys(java.sql.PreparedStatement ps, int offset, Object key, String oraSql) throws ADOException{
         int t=0,keySize =0, paramCount=0;
         String val=null;
        
        paramCount =  countPlaceholders(oraSql);
        keySize = CursorLib.keyType.length;
        
        Vector vec = (Vector)key;
        keyIndexOffset =1;

        // Key values are bound at parameter positions offset+1 onward. A key whose search value is
        // null leaves its placeholder unbound.
        for(t=0; t < paramCount && t<keySize; t++){
                int keyType =CursorLib.keyType[t];

                if((val=getSearchValue(t,vec)) != null) {
                    bindValue(ps,keyType, val, null, t + 1 + offset);
                }
        }
        
        // When placeholders outnumber keys, the remaining placeholders are filled from the
        // command's parameters, starting after the key count.
        if( keySize !=  paramCount){// remaining placeholders come from the command's parameters
            bindParametersFrom(ps, (HParameters)command.Parameters, keySize);
        }
    }

    private void insertOidNode( OIDNODE pOidNode) {
        OIDNODE curNode =null;
        // A node with no neighbours becomes the only element between the BOF and EOF sentinels,
        // replacing whatever they linked to.
        if( pOidNode.Prev == null && pOidNode.Next == null) {
            CursorLib.BOFOidNode.Next =  pOidNode;
            CursorLib.EOFOidNode.Prev  =  pOidNode;
        }
        else if(pOidNode.Prev  != null && pOidNode.Next  != null) {
            // With both links present, the node is linked back in directly after its recorded Prev
            // node.
            curNode = pOidNode.Prev ;
            pOidNode.Next  = curNode.Next ;
            curNode.Next .Prev =  pOidNode;
            curNode.Next =  pOidNode;
        }
        else if(pOidNode.Prev  != null && pOidNode.Next  == null) {
            if(pOidNode.Prev  == null && pOidNode.Next  != null) return;
            //insert at the end of the list
            if( this.CursorLib.EOFOidNode.Prev == null) {
                this.CursorLib.BOFOidNode.Next=pOidNode;
                this.CursorLib.EOFOidNode.Prev=pOidNode;
            }
            else{
                curNode =  this.CursorLib.EOFOidNode.Prev;
                curNode.Next   = pOidNode;
                pOidNode.Prev  = curNode;
                this.CursorLib.EOFOidNode.Prev = pOidNode;
            }
        }
        else {
            //insert at the head of the list
            if( this.CursorLib.BOFOidNode.Next == null) {
                this.CursorLib.BOFOidNode.Next = pOidNode;
                this.CursorLib.EOFOidNode.Prev = pOidNode;
            }
            else{
                // Prepending at the head, before the node BOF currently points to.
                curNode =  this.CursorLib.BOFOidNode.Next;
                this.CursorLib.BOFOidNode.Next = pOidNode;
                pOidNode.Next  = curNode;
                curNode.Prev  = pOidNode;
            }
        }

        eof = false;
        bof = false;
    }
    // Drops the earlier pending operation on the same record as the last one
    private void compactPendingOps() {
        int i = 0, size = 0;
        int index = 0;
        int lastOp = 0;
        CURFDS last = null;
        CURFDS dd = null;

        if(operationStack == null || operationStack.size() == 0) return;
        size = operationStack.size();
        // Only the newest entry is compared. The first earlier entry for the same record index
        // that is not operation 2 is removed, and no others.
        last = (CURFDS )operationStack.lastElement();
        index = last.oldOid.index;
        lastOp = last.Operation;

        for( i=0; i<size-1; i++) {
            dd = (CURFDS )operationStack.elementAt(i);
            if(dd.Operation == 2 || index != dd.oldOid.index) continue;
            // When the newest entry is operation 4, it takes over the earlier entry's oldOid so
            // the original node is the one reinserted.
            if( lastOp == 4) {
                last.oldOid = dd.oldOid;
                operationStack.setElementAt(last, size-1);
            }
            operationStack.removeElementAt(i);
            break;
        }
    }
 

    //Modify and Insert
    private void upsertField(Vector fieldDefs, fdSet fld) {
        boolean new_field=true;
        int i=0,size=fieldDefs.size();

        if(size==0){
            fieldDefs.addElement(fld);
            return;
        }

        for(i = 0; i < size; i++)
        {
            Object vb = fieldDefs.elementAt(i);
            fdSet fs = (fdSet) vb;
            // A field with the same index replaces the earlier entry in its original position.
            // Otherwise it is appended.
            if(fs.index== fld.index)
            {
                fieldDefs.setElementAt(fld,i);
                new_field = false;
                break;
            }
        }
        if(new_field == true) {
            fieldDefs.addElement(fld);
        }
    }
    // Recomputes the page count and moves to the first record
    private void refreshPaging() throws ADOException{
        // Page count is a ceiling division: 25 records with pageSize 10 give 3 pages, 20 give 2.
        // pageSize must be nonzero or the modulo throws.
        int ret=0;
        if(this.RecordCount % this.pageSize > 0)
            pageCount2 = this.RecordCount / this.pageSize + 1;
        else
            pageCount2 = this.RecordCount / this.pageSize;

        // An empty recordset still reports one page.
        if( pageCount2 == 0)
            pageCount2 = 1;

        if(cursorType == 2)
            ret= DynDMFetch(12);
        else
            ret= DMFetch(12,null);
        // A fetch result of 100 or -1 is treated as no row, so both bof and eof are set.
        if(ret == 100 || ret == -1)
        {
            bof = true;
            eof = true;
        }
        else
        {
            bof = false;
            eof = false;
        }

        // Read-only lock type (1) turns off updates after every refresh.
        if(this.lockType == 1)
            this.updatable = false;
    }
    public void close() throws ADOException{
    // Closing twice is a no-op, so the connection's recordset count is decremented only once per
    // open.
    if(State == 0) {
        return;
   }
    this.cursorOpen = false;
    this.fetching = false;
    if(connection !=null){
        connection.rsCount -= 1;
        connection.RecordsetClose();
   }
    try{
        closeResources((java.sql.ResultSet)null);
        CursorLib=null;
        cursorName = null;
        if(fields!=null) fields.parentdy=null;//set parent Recordset object to null;
     }catch(java.sql.SQLException eex){ throwSqlError(eex); }
    
     // Errors while closing the data file are swallowed so State still returns to 0 (Closed).
     try{
         if(dataFile!=null){
            dataFile.close();
            dataFile=null;
        }
     }catch(Exception ee){}
    State = 0;
    }

}
