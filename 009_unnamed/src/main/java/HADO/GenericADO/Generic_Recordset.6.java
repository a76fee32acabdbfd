package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADOProperties;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameters;
import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset,synchro {

    public Vector rows=null;
    public long bookmark=-1;
    public long position=-1;


    public HConnection connection = null;
    public boolean eof = false;
    public boolean bof = false;

    public long cacheSize = 1;
    public long cursorLocation = 2;
    public long cursorType = 0;
    public long lockType = 1;
    public long editMode = 0;

    public String sort = null;
    public String source = "";
    public long State = 0;
    public long options = 0;

    public int maxRecords2 = 0;
    public long pageSize = 10;

    //current table name, copied into every field built from the metadata
    public String tableName = null;

    public ResultSet resultSet = null;

    public Statement statement = null;

    //Recordset structure
    public Generic_Fields fields = null;

    public int commandType=-1;

    public HCommand command = null;

    public boolean updatable = true;

    public boolean dynamicFlag = false;

    public boolean addNewPending = false;

    public Tools tools = new Tools();

    public boolean isSpecialDb = false;

    public int dataFormat = 8;

    public CURSORLIB CursorLib = null;

    public long RecordCount = 0;

    public long getPageSize()
                throws ADOException{
        return pageSize;
    }

    public ADOProperties getProperties()
                throws ADOException{
        return null;
    }

    public long getRecordCount()
                throws ADOException{
        // The count is reported as -1 for cursor location 2 with cursor type 0, and for cursor
        // type 2.
        if((this.cursorLocation == 2 && this.cursorType == 0)
            || this.cursorType == 2)
                return -1;
        return this.RecordCount;
    }

    public class fdSet{
        public Object Val = null ;
        public int Type ;
        public String Name = null ;
        public int SQLType ;
        public int StreamLen = 0 ;
        public int index = 0 ;
    }

    private Object fetchRows(int numRows, int start, int[] columns)
                throws ADOException{
        if(numRows < -1)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        // -1 asks for every record; any other negative count was rejected above.
        if(numRows == -1)
            numRows = (int) this.RecordCount;
        //start: 0 = current record, 1 = first record, 2 = last record
        if( start != 0
                    && start != 1
                    && start != 2
                    )
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        if (start == 1)
            this.MoveFirst();
        else if (start == 2)
            this.MoveLast();

        if (this.fields == null || this.eof || this.bof)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

        int currentRecordNum=0,curs=0;
        // Cursor type 2 is handled by the overload without a start argument, and only from the
        // current record.
        if(cursorType == 2){
            if(start != 0)
                throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
            else{

                return fetchRows(numRows,columns);
            }
        }

        currentRecordNum = get_bookmark(CursorLib.CurrentOidNode);
        // Counts records from the current one to the last, inclusive; with RecordCount 10 and the
        // current record at 4 this gives 7, and numRows is clipped to it.
        int tempCount = (int)this.RecordCount - currentRecordNum + 1;

        int fetchedRecordNum = 0;
        if(tempCount <= numRows)
            numRows = tempCount;
        int originalColNum = 0;
        boolean special = false;
        //a single -1 means all columns
        if(columns.length == 1 && columns[0] == -1){
            special = true;
            originalColNum = fields.count;
        }
        else{
            originalColNum = columns.length;
        }

        Object[][] returnObj = null ;

        ADOTools aToolex = new ADOTools();
        // The result is column-major: the first index is the column and the second the row, so a
        // call for 3 rows of 2 columns gives a 2 by 3 array.
        returnObj = new Object[originalColNum][numRows];
        try{
            while(fetchedRecordNum < numRows){
                int i=0;

                if(special){
                    for( i=0 ; i < originalColNum ; i++) {
                        Object originalObj = new Object();
                        originalObj = fields.Item(i).getValue();
                        int tmpStream = fields.Item(i).getType();
                        returnObj[i][fetchedRecordNum] = aToolex.getFieldValue(tmpStream,originalObj);
                    }
                }
                else{
                    for( i=0 ; i < originalColNum ; i++) {
                        Object originalObj = new Object();
                        int tmpStream = fields.Item(columns[i]).getType();
                        originalObj = fields.Item(columns[i]).getValue();
                        returnObj[i][fetchedRecordNum] = aToolex.getFieldValue(tmpStream,originalObj);
                    }
                }
                // The cursor is advanced once per copied row, so it moves by the number of rows
                // returned.
                this.MoveNext();
                fetchedRecordNum++;
            }
        }catch (ArrayIndexOutOfBoundsException ae){
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }

        return returnObj;
    }

    public ResultSet getRs(){return this.resultSet;}

    /**
     * Without parameters a plain Statement runs the SQL; with parameters a PreparedStatement is
     * used and the parameters are bound on every call.
     */
    private ResultSet executeQuery2(String sql)
                throws SQLException,ADOException{

        ResultSet rs = null;

        // execute reports whether a result set was produced; when it is false, null is returned.
        boolean returnRS=false;
        if(command == null || command.Num_Quest == 0){
            if(this.statement==null)
                this.statement = connection.connection.createStatement();
            try{
                // For isSpecialDb, executeQuery is tried first and execute is the fallback when it
                // fails.
                if (isSpecialDb)
                    try{
                        rs = statement.executeQuery(sql);
                    }catch(SQLException e){
                        returnRS=statement.execute(sql);
                    }
                else
                    returnRS=statement.execute(sql);
            }catch(SQLException se){
                throw se;
            }
            if(returnRS)
                rs = statement.getResultSet();
        }
        else{
            // An existing statement is reused, so sql only shapes the prepared statement when it
            // is first created.
            if( this.statement == null )
                this.statement = connection.connection.prepareStatement(sql);

            bindParameters((PreparedStatement)statement,(HParameters)command.Parameters);
            if (isSpecialDb)
                try{
                    rs = ((PreparedStatement)statement).executeQuery();
                }   catch(Exception e){
                    returnRS = ((PreparedStatement)statement).execute();
                }
            else returnRS = ((PreparedStatement)statement).execute();
            if(returnRS)
                rs = ((PreparedStatement)statement).getResultSet();
        }

        return rs;
    }

    public String getSort()
                throws ADOException{
        return this.sort;
    }

    public String getSource()
                throws ADOException{
        return this.source;
    }

    public long getState()
                throws ADOException{
        return this.State;
    }

    public long getStatus()
                throws ADOException{
        // Outside lock type 4 only edit mode 4 gives a nonzero status.
        if(lockType != 4){
            if(editMode == 4)
                return 262144;
            else
                return 0;
        }
        if(editMode == 0){

            if(updatable == false)
                return 8;

            return 8;
        }else if(editMode == 1)
            return 2;
        else if(editMode == 2)
            return 1;
        else if(editMode == 4)
            return 4;
        // Edit modes not listed above return the options value.
        return options;
    }

    /**
     * Returns the 1-based ordinal of onode, counting nodes reached through FilteMove from the
     * first node after the BOF sentinel; the third node visited gives 3. Oids are compared by
     * identity, not equals.
     */
    public int get_bookmark(OIDNODE onode){
        OIDNODE temp = FilteMove(CursorLib.BOFOidNode.Next,false);
        int i=1;
        Object o = onode.Oid;
        while (temp.Oid!=o) {
            if(temp.Next !=null){
                temp = FilteMove(temp.Next,false);
                i++;
            }
        }
        return i;
    }

    public String getfdSet(Object fdset){
        // Returns null for null input or an fdSet with a null value; anything else gives its
        // toString.
        if(fdset == null)
            return null;
        if(fdset instanceof fdSet){
            Object obj = null;
            obj = ((fdSet)fdset).Val;
            if(obj == null) return null;
        return obj.toString();
        }
        return fdset.toString();
    }

    public Object getrows()
                throws ADOException{
        return this.GetRows((int)this.RecordCount);
    }

    public Object getrows(int nRows)
                throws ADOException{
        return this.GetRows(nRows,0);
    }

    public Object getrows(int nRows, int start)
                throws ADOException{
        int[] columns=new int[1];
        //-1 means fetch all columns
        columns[0] = -1;
        return fetchRows(nRows,start,columns);
    }

    /**
     * cols may be a column name, an array of names or ordinals, or any other object parsed as an
     * ordinal.
     */
    public Object getrows(int nRows, int start, Object cols)
                throws ADOException{

        if(this.fields == null)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        int[] columns=null;
        if(cols.getClass().getName().equals("java.lang.String")){
            columns=new int[1];
            String colName = cols.toString();
            int iCol = fields.FindName(colName);
            if(iCol == -1)
                throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            if(iCol >= fields.getCount())
                throw new ADOException(429381,"Can't found special col from fields");
            columns[0] = iCol;
        }
        else if (cols.getClass().isArray()) {

            int arrayLen = Array.getLength(cols);
            columns=new int[arrayLen];
            Object element = null;
            for (int j = 0; j < arrayLen; j++) {
                element = Array.get(cols, j);
                if(element == null)
                    throw new ADOException(429381,"Can't found special col from fields");
                if(element.getClass().getName().equals("java.lang.String"))
                    columns[j] = fields.FindName(element.toString());
                else
                    columns[j] = ((int)(Double.valueOf(element.toString())).floatValue());

                // -1 is rejected whether it came from an unknown name or a numeric -1.
                if(columns[j] == -1)
                    throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                if(columns[j] >= fields.getCount())
                    throw new ADOException(429381,"Can't found special col from fields");
            }
        }else{
            try{
                String colName = cols.toString();
                columns=new int[1];
                double d = Double.valueOf(colName).floatValue();
                columns[0] = (int)d;
            }catch(Exception e){
                throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if(columns[0] >= fields.getCount())
                throw new ADOException(429381,"Can't found special col from fields");
        }
        return fetchRows(nRows,start,columns);
    }

    public Object getrows(int nRows, String bookmark)
                throws ADOException{
        moveCursor_to_BookMark(Long.parseLong(bookmark));
            return GetRows(nRows);
    }

    public Object getrows(int nRows, String bookmark, Object cols)
                throws ADOException{
        moveCursor_to_BookMark(Long.parseLong(bookmark));
        return GetRows(nRows,0,cols);
    }

    public Object getstring(int stringFormat, int numRows, String coldelim, String rowdelim, String nullexpr)
                throws ADOException {
        //only the clip-string format (2) is supported
        if(stringFormat != 2)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        // -1 is accepted; 0 and values below -1 are rejected.
        if (numRows == 0 || numRows < -1)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

        // Empty or null delimiters fall back to tab between columns and newline between rows.
        if (coldelim == null || coldelim.equals(""))
                    coldelim = "\t";
        if (rowdelim == null || rowdelim.equals(""))
                    rowdelim = "\n";
        if (nullexpr == null || nullexpr.equals(""))
                    nullexpr = "";

        return formatRows(2,numRows,coldelim,rowdelim,nullexpr);
    }

    /**
     * True only for data format 3 with a connection set.
     */
    private boolean hasClientConnection(){
        if (this.dataFormat==3
            && this.connection!=null)
                return true;
        return false;
    }

    //builds a Generic_Field in one place
    private Generic_Field createField(String fieldName,int fieldType,int definedSize,int precision){
        Generic_Field field = new Generic_Field();
        field.name = fieldName;
        field.type = fieldType;
        field.definedSize = definedSize;
        field.precision = precision;
        field.parentfds = fields;
        return field;
    }

    //initialize fields with fieldCount
    private void initFields(long fieldCount){
        fields = new Generic_Fields(this);
        fields.count = (int)fieldCount;
        fields.parentdy = this;
    }

    //byte-order swaps between big-endian and little-endian values
    public static int intelInt(int i)
        {return ((i&0xFF)<<24)+((i&0xFF00)<<8)+((i&0xFF0000)>>8)+((i>>24)&0xFF);}
    /**
     * Swaps each 32-bit half and exchanges the halves; 0x0102030405060708 becomes
     * 0x0807060504030201.
     */
    public static long intelLong(long i)
        {long low = ((i&0xFFL)<<24)+((i&0xFF00L)<<8)+((i&0xFF0000L)>>8)+((i>>24)&0xFFL);
         long high = i>>32;
         return (low<<32)+
                 (((high&0xFFL)<<24)+((high&0xFF00L)<<8)+((high&0xFF0000L)>>8)+((high>>24)&0xFFL));}
    /**
     * Swaps the low two bytes and drops higher bits; 0x1234 becomes 0x3412.
     */
    public static int intelShort(int i)
        {return ( ((i>>8)&0xFF)+((i<<8)&0xFF00) );}

    //dm: 12 = first, 13 = next, 14 = previous, 15 = last
    private void moveCursor(int dm) throws ADOException{
        // The edit mode is sampled before pending changes are applied, so the check below sees the
        // state from before the move.
        boolean needRemoveNewRecord=false;
        if(this.editMode==4)
            needRemoveNewRecord=true;
        applyPending();
        // With lock type 4, a next move while edit mode is 4 only clears the edit state and
        // returns without moving the cursor.
        if(this.lockType==4
           && dm==13 && needRemoveNewRecord)
        {
                this.editMode=0;
                this.addNewPending=false;
                return;
        }

        int result = 0;
        boolean checkFirst = false;

        if(dm==13) {
            if(this.eof)
                throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }else if(dm==14){
            if(this.bof)
                throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        if(this.cursorType == 2) {
            result = this.DynDMFetch(dm);
        }else{
            result = this.DMFetch(dm,null);
        }
        // 100 means the end was reached in the direction of travel; only a next move sets eof,
        // while first, last and previous set bof.
        if(result==100){
            if(dm==13)
                this.eof=true;
            else
                this.bof=true;
        }
        else if(result==-1){
            this.eof=true;
            this.bof=true;
        }
        else{
            this.eof=false;
            this.bof=false;
            this.editMode=0;
        }

        // Edit state is cleared after every move, whatever the fetch result.
        this.editMode=0;
        this.addNewPending=false;
    }

    /**
     * Moves to the 1-based record at value; below 1 sets bof, and running past the last node sets
     * eof, both without changing position or the current node.
     */
    private void moveToPosition(long value) throws ADOException {
        int i;

        if (this.editMode == 4) {
      this.removeCurrentNode(20);
      this.editMode = 0;
    }

        OIDNODE oidnode = this.CursorLib.BOFOidNode.Next;

        // An empty list leaves the cursor and its flags untouched.
        if (oidnode == null)
                    return;

        oidnode = FilteMove(oidnode,false);

        if ( (int) value < 1) {
      bof = true;
      return;
        }

        for (i = 1; i < (int) value; i++) {

            if (oidnode.Next == null) {
        this.eof=true;
                return;
            }
            oidnode = FilteMove(oidnode.Next,false);
        }

        this.position = (int) value;
        this.CursorLib.CurrentOidNode = oidnode;
        this.bof = false;
        this.eof = false;
        this.loadCurrentRecord();
    }

    /**
     * Bookmarks are 1-based ordinals from 1 to RecordCount; bookmark 3 walks 2 steps from the
     * first node.
     */
    public void moveCursor_to_BookMark(long pBookMark) throws ADOException {
        long crn = this.RecordCount;
        if (pBookMark < 1 || pBookMark > crn)
                    throw new ADOException(3159,"Invalid BookMark.");
        int nMoveStep;
        OIDNODE BeginOidNode = this.CursorLib.BOFOidNode.Next;
        nMoveStep = (int) pBookMark - 1;
        // With edit mode 3 the current node is removed before walking, so the walk counts the list
        // without it.
        if (this.editMode == 3)
                    this.removeCurrentNode(20);
        BeginOidNode = FilteMove(BeginOidNode,false);
        for (int i = 0; i < nMoveStep; i++) {
            if (BeginOidNode.Next != null){
                BeginOidNode = FilteMove(BeginOidNode.Next,false);
            }
            else
                throw new ADOException(3159,"Invalid BookMark.");
        }
        this.position = pBookMark;
        this.CursorLib.CurrentOidNode = BeginOidNode;
        this.bof = false;
        this.eof = false;
        this.loadCurrentRecord();
    }
    public void movefirst()
                throws ADOException{
        moveCursor(12);
    }

    public void movelast()
                throws ADOException{
        // A forward-only cursor with command type -1 cannot move backward.
        if (this.cursorType==0
           && this.commandType==-1)
                    throw new ADOException(-2147217884,"The rowset does not support fetching backwards.");
        moveCursor(15);
    }

    public void movenext()
                throws ADOException{
        if(this.eof)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        moveCursor(13);
    }

    public void moveprevious()
                throws ADOException{
        // Same forward-only rule as movelast.
        if (this.cursorType == 0
           && this.commandType==-1)
         throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        if (this.bof)
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        moveCursor(14);
    }

    /**
     * BOF and EOF are sentinel nodes with null Oids; a BOF node with no Next means no records.
     */
    private void initCursor(CURSORLIB cursorLib){
            cursorLib.BOFOidNode=new OIDNODE(null);
            cursorLib.EOFOidNode=new OIDNODE(null);
            cursorLib.BOFOidNode.Next=null;
    }

    //builds the fields collection from the result set metadata
    private void buildFields(ResultSetMetaData metaData)
                throws ADOException{
        try{
            int columnCount = metaData.getColumnCount();
            // Only the columns before the first name that cannot be read are kept.
            if(dynamicFlag){
                //count only the columns whose names can be read
                int readable = 0;
                try{
                    for(int col = 0; col < columnCount; col++){
                        metaData.getColumnName(col + 1);
                        readable++;
                    }
                }catch(Exception e){}
                columnCount = readable;
            }
            initFields((long)columnCount);
            fields.Field = new Generic_Field[columnCount];
            for(int i = 0; i < columnCount; i++){
                fields.Field[i] = new Generic_Field();
                // JDBC metadata columns are 1-based, so field i reads column i + 1.
                fields.Field[i].name = metaData.getColumnName(i + 1);
                int columnType = metaData.getColumnType(i + 1);
                fields.Field[i].sqlType = columnType;
                // Data format 5 skips the catalog and schema lookups.
                if(dataFormat != 5){
                    fields.Field[i].catalogName = connection.connection.getCatalog();
                    fields.Field[i].schemaName = metaData.getSchemaName(i + 1);
                }
                fields.Field[i].tableName = tableName;
                int scale = metaData.getScale(i + 1);
                int adoType = ADOTools.convertJDBCtoADOType(columnType, scale);
                //scale is kept only for decimal (14) and numeric (131) types
                if(adoType != 14 && adoType != 131)
                    fields.Field[i].numericScale = 255;
                else
                    fields.Field[i].numericScale = scale;
                fields.Field[i].autoIncrement = metaData.isAutoIncrement(i + 1);
                fields.Field[i].type = adoType;
                fields.Field[i].definedSize = metaData.getColumnDisplaySize(i + 1);
                fields.Field[i].precision = metaData.getPrecision(i + 1);
                // 1 is ResultSetMetaData.columnNullable.
                if(metaData.isNullable(i + 1) == 1){
                    fields.Field[i].attributes += 32;
                    fields.Field[i].attributes += 64;
                }
                if(metaData.isWritable(i + 1))
                    fields.Field[i].attributes += 4;
                else
                    fields.Field[i].attributes += 8;
                // Types 129 and 200 take their actual size from the display size; every other type
                // goes through Tools.setActualSize.
                if(adoType != 129 && adoType != 200)
                    tools.setActualSize(fields.Field[i]);
                else
                    fields.Field[i].actualSize = metaData.getColumnDisplaySize(i + 1);
                if(adoType != 205 && adoType != 128 && adoType != 204)
                    fields.Field[i].attributes += 16;
                else
                    fields.Field[i].attributes += 128;
                fields.Field[i].parentfds = fields;
                fields.Field[i].index = i;
            }
        }catch(SQLException e){
            e.printStackTrace();
            handleSQLException(e);
        }
        Object obj = null;
    }

    public ADORecordset nextrecordset(int ra)
                throws ADOException{
        // Pending changes are applied before the argument check, so they are applied even when ra
        // is rejected.
        applyPending();
        if(ra<0)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        return this.NextRecordSet();
    }

    public void open(String cp)
                throws ADOException{
        //an empty source is only allowed while no connection is set
        if( ( cp==null || cp.trim().equals("") ) && connection!=null )
            throw new ADOException(-2147212908,"No command was set for the command object.");

        // If openFromPath returns false, cp is run as a query instead.
        boolean b = this.openFromPath(cp);
        if(b==false){

            // Without a connection, a recordset with no fields cannot be opened.
            if( ( connection==null ) && ( fields==null || (fields != null && fields.count==0) ) )
                throw new ADOException(3709,"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
            // Cursor location 3 forces cursor type 3.
            if(this.cursorLocation==3)
                this.cursorType = 3 ;
            this.source=cp;
            this.executeQuery3();
            // The count only rises once executeQuery3 returns without throwing.
            this.connection.rsCount++;
        }
    }

}
