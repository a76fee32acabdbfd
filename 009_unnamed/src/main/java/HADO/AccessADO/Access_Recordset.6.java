package HADO.AccessADO;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameters;
import HADO.HProperties;
import HADO.HProperty;
import HADO.convtoqbe;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Access_Recordset implements ADORecordset{

    public long bookmark=-1;
    public long absolutePosition=-1;
    /**
     * if it has been to the end?
     */
    public boolean eof2=false;
    /**
     * if it has been to the beginning?
     */
    public boolean bof2=false;
    public long cursorPosition=0;
    public long cacheSize=1;
    public long cursorLocation=2;
    public long cursorType=0;
    public String filter="";
    public String sort="";
    public String source="";
    public long State=0;
    public long absolutePage=0;
    public long pageCount=-1;
    public long pageSize=10;
    public long cmdType=-1;

    public CallableStatement callableStatement=null;
    public String tableName=null;

    public ResultSet resultSet=null;
    public PreparedStatement preparedStatement=null;
    public Statement statement=null;

    public HConnection connection=null;
    public HCommand command=null;
    public HProperties properties=null;
    public Access_Fields fields=null;
    public int cursorKind;
    public int SchemaId=-1;
    public boolean allColumnsInFields=true;

    public int bookmarkIndex=-1;
    public convtoqbe qbeConverter = new convtoqbe();
    public ADOTools tools = new ADOTools();
    public boolean autoSync=false;
    public String lastSql=null;
    public CURSORLIB CursorLib=null;
    public long RecordCount=0;
    public String baseTable=null;

    public Object GetString(int part, int maxrow, String ColumnDelimiter)
                    throws ADOException{
      // Only part value 2 is accepted; any other value throws before a row is read.
      if (part!=2)
        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      // A maxrow of -1 means no limit, because the row counter starts at 1 and never equals -1; 0
      // and anything below -1 are rejected.
      if (maxrow==0||maxrow<-1)
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      // An absent or empty column delimiter becomes a tab. This overload always separates rows
      // with a newline and writes nulls as an empty string.
      if (ColumnDelimiter==null||ColumnDelimiter.equals(""))
        ColumnDelimiter="\t";
      return collectRows(2,maxrow,ColumnDelimiter,"\n","");
    }
    public Object GetString(int part,int maxrow,String ColumnDelimiter,
                    String RowDelimiter) throws ADOException{
      if (part!=2)
        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      if (maxrow==0||maxrow<-1)
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      if (ColumnDelimiter==null||ColumnDelimiter.equals(""))
        ColumnDelimiter="\t";
      if (RowDelimiter==null||RowDelimiter.equals(""))
        RowDelimiter="\n";
      return collectRows(2,maxrow,ColumnDelimiter,RowDelimiter,"");
    }
    public Object GetString(int part,int maxrow,String ColumnDelimiter,
                    String RowDelimiter,String NullExpr)
                    throws ADOException{
      if (part!=2)
        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      if (maxrow==0||maxrow<-1)
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      if (ColumnDelimiter==null||ColumnDelimiter.equals(""))
        ColumnDelimiter="\t";
      if (RowDelimiter==null||RowDelimiter.equals(""))
        RowDelimiter="\n";
      // Null and empty are treated alike, so the null marker defaults to an empty string.
      if (NullExpr==null||NullExpr.equals(""))
        NullExpr="";
      return collectRows(2,maxrow,ColumnDelimiter,RowDelimiter,NullExpr);
    }
    /**
     * Moves the cursor by offset rows; moving backwards on a
     * forward-only cursor throws.
     * @param offset number of rows, can be <,=,> than zero;
     * @throws ADOException.
     */
    public void Move(int offset) throws ADOException{
        // saveSingle runs before any check, so it happens even when the move is then rejected.
        saveSingle();
        long newRows=0;
        // A forward-only cursor (type 0) may not move backwards unless this is a schema recordset.
        if(cursorType==0&&offset<0&&SchemaId==-1)
            throw new ADOException(-2147217884,"The rowset does not support fetching backwards.");
        // The target is counted from CursorLib.rowid for cursor type 2 and from absolutePosition
        // otherwise; for example, position 3 with offset -5 gives -2.
        long delta=(long)offset;
        if(cursorType==2)
            newRows=CursorLib.rowid+delta;
        else{
            newRows=absolutePosition+delta;
        }
        // A target of zero leaves the cursor where it is.
        if(newRows==0) return;
        if(cursorType==2){
            // A negative target only sets bof2; the position itself is not changed.
            if(newRows<0){
                bof2=true;
                return;
            }else{
                CursorLib.rowid=newRows;
                seekRow(10);
            }
        }else{
            if(newRows<0){
                bof2=true;
                return;
            }
            else
                setAbsolutePosition2(newRows);
        }
    }
    /**
     * Moves numrows rows counted from Start
     * (0 current record, 1 first record, 2 last record).
     * @throws ADOException.
     */
    public void Move(int numrows,int Start) throws ADOException{
        if(Start==1){
            MoveFirst();
        }
        else if(Start==2)
            MoveLast();
        else if(Start==0){
            //nothing;
        }
        else
            throw new ADOException(3159);
        // The offset is applied from the record chosen by Start.
        Move(numrows);
    }
    /**
     * Same as Move(int,int), with Start given as a number in text.
     * @throws ADOException.
     */
    public void Move(int numrows,String Start) throws ADOException{
       int begin=0;
       try{
         // Start text that is not an integer raises the same error as an unknown Start value.
         begin=Integer.parseInt(Start);
       }catch(Exception e){
        throw new ADOException(3159);
       }
       Move(numrows, begin);
    }
    public void MoveFirst() throws ADOException{
        // MoveFirst is allowed on a forward-only cursor, while MoveLast and MovePrevious are not
        // unless SchemaId is set.
        checkNotClosedOrSchema();
        moveRelative(12);
    }
    public void MoveLast() throws ADOException{
        checkNotClosedOrSchema();
        if(cursorType==0&&SchemaId==-1)
            throw new ADOException(-2147217884,"The rowset does not support fetching backwards.");
        moveRelative(15);
    }
    public void MoveNext() throws ADOException{
        checkNotClosedOrSchema();
        moveRelative(13);
    }
    public void MovePrevious() throws ADOException{
        checkNotClosedOrSchema();
        // This is the same rule as in MoveLast, but it is reported with error 3219 instead of the
        // fetch-backwards error.
        if(cursorType==0&&SchemaId==-1)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        moveRelative(14);
    }
    public ADORecordset NextRecordSet() throws ADOException{
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    public ADORecordset NextRecordSet(int RecordsAffected) throws ADOException{
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    public void Open() throws ADOException{
    }
    public void Open(String Source) throws ADOException{
        checkNotOpen();
        if(Source!=null&&!Source.equals("")){
            // A special source is opened without running SQL, and it fixes the cursor location,
            // cursor type and page values set below.
            if(!openSpecialSource(Source)){
                source=Source;
                executeCommand();
            }else{
                cursorLocation=3;
                cursorType=3;
                absolutePage=8;
            }
            // The connection's count is raised only after a successful open; a failure in
            // executeCommand skips it.
            if(connection!=null)
                connection.rsCount++;
            return;
        }
        throw new ADOException(-2147217908,"No command has been set for the command object.");
    }
    public void Open(String Source,ADOConnection ActiveConnection) throws ADOException{
    }
    public void Open(String Source,ADOConnection ActiveConnection,long CursorType) throws ADOException{
    }
    public void Open(String Source,ADOConnection ActiveConnection,long CursorType,long LockType) throws ADOException{
    }
    public void Open(String Source,ADOConnection ActiveConnection,long CursorType,long LockType,long Options) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection,long CursorType) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection,long CursorType,long LockType) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection,long CursorType,long LockType,long Options) throws ADOException{
    }
    public ADOProperty Properties(int index) throws ADOException{
        if(properties==null)
            properties=new HProperties();
        // Property values are refreshed from this recordset only while it is open (State 1). An
        // index out of range throws from Vector.elementAt.
        if(State==1)
            properties.Assgn(this);
        return (HProperty)properties.vProp.elementAt(index);
    }
    public ADOProperty Properties(String name) throws ADOException{
        if(properties==null)
            properties=new HProperties();
        if(State==1)
            properties.Assgn(this);
        int size=properties.vProp.size();
        int i;
        for(i=0;i<size;i++){
            HProperty property=(HProperty)properties.vProp.elementAt(i);
            // Names match case-insensitively, and the first match wins.
            if(property.name.equalsIgnoreCase(name))
                return property;
        }
        if(i==size)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        return null;
    }
    public void Requery() throws ADOException{
        checkOpen();
        // The connection string is read before Close, so that a new connection can be opened with
        // it.
        String connStr=connection.ConnectionString;
        Close();
        connection=new HConnection();
        connection.Open(connStr);
        // The requery reopens baseTable, which already carries any sort and filter text built in
        // executeCommand.
        Open(baseTable);
    }
    public void Resync() throws ADOException{
        Resync(1);
    }
    public void Resync(int AffectRecords) throws ADOException{
        saveSingle();
        checkOpen();
        // A recordset opened from a special source (cursor location 3) cannot be resynced.
        if(cursorLocation==3)
            throw new ADOException(-2147467273,"-Insufficient base table information for updating or refreshing.");
        if(cursorType!=1)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        // The current position is taken before the cursor is rebuilt, so it can be restored
        // afterwards.
        long position=positionOf(CursorLib.CurrentOidNode);
        String name=CursorLib.name;
        // AffectRecords 1 and 4 both reload by CursorLib.name and 2 reloads lastSql; any other
        // value throws.
        if(AffectRecords==1){
            CursorLib=null;
            CursorLib=openCursor(name,null);
            updatePageState();
            if(CursorLib==null)
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            // The page count is rounded up and never below 1. For example, 25 records with page
            // size 10 give 3 pages, and 0 records give 1. pageSize must not be zero here, or the
            // division throws.
            if(RecordCount%pageSize>0)
                pageCount=RecordCount/pageSize+1;
            else
                pageCount=RecordCount/pageSize;
            if(pageCount==0)
                pageCount=1;
            setAbsolutePosition2(position);
        }else if(AffectRecords==2){
            // With autoSync off or no lastSql, mode 2 returns without changing anything.
            if(!autoSync)
                return;
            if(lastSql==null||lastSql.equals(""))
                return;
            CursorLib=null;
            CursorLib=openCursor(lastSql,null);
            updatePageState();
            if(CursorLib==null)
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            if(RecordCount%pageSize>0)
                pageCount=RecordCount/pageSize+1;
            else
                pageCount=RecordCount/pageSize;
            if(pageCount==0)
                pageCount=1;
            setAbsolutePosition2(position);
        }else{
            if(AffectRecords!=4)
                throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            CursorLib=null;
            CursorLib=openCursor(name,null);
            updatePageState();
            if(CursorLib==null)
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            if(RecordCount%pageSize>0)
                pageCount=RecordCount/pageSize+1;
            else
                pageCount=RecordCount/pageSize;
            if(pageCount==0)
                pageCount=1;
            setAbsolutePosition2(position);
        }
    }

   private Object collectRows(int part,int maxrow,String ColumnDelimiter,
                    String RowDelimiter,String NullExpr)
                    throws ADOException{
    // A current record is required. Rows are written from the current one up to the end or up to
    // maxrow.
    if(fields==null||eof2||bof2){
     throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record."
        );
    }
    String value="";
    int count=0;
    Object tempobj=null;
    String tempStr=null;
    int numfie=fields.Count;
    // eof2 is always false at this point, so the loop writes at least the current row.
    int jx=(eof2)?100:0;
    int numst=fields.Count;
    while(jx!=100){
     for(int i=0;i<numst;i++){
         tempobj=fields.Field[i].v;
         tempStr=(tempobj==null||tempobj instanceof String)?(String)tempobj:null;
         // Every column but the last is followed by the column delimiter, and every row, the last
         // included, by the row delimiter. With the defaults, string columns a and b give
         // "a\tb\n".
         if(i!=numst-1){
           if(tempStr!=null)
              value+=tempStr+ColumnDelimiter;
           else
              value+=NullExpr+ColumnDelimiter;
         }
         else{
            if(tempStr!=null)
               value+=tempStr;
            else
               value+=NullExpr;
          }
     }
    count++;
    value+=RowDelimiter;
    // A fetch result of 100 means there is no further row; eof2 is then set and the loop ends.
    if(cursorType==2)
        jx=seekRow(13);
    else{
         jx=move(13,null);
    }
    if(jx==100)
        eof2=true;
    // Stopping at maxrow leaves the cursor on the row after the last one written.
    if(count==maxrow)
        return value;
    }
    return value;
   }
    public void Save() throws ADOException{
    }
    public void Save(int persistformat) throws ADOException{
    }
    public void Save(String tablefile) throws ADOException{
        // A file name alone saves with persist format 0.
        Save(tablefile,0);
     }
    public void Save(String tablename,int persistformat)
                    throws ADOException{
     saveSingle();
     tools.pubSave(tablename,persistformat,this);
    }
    /**
     * Sorts the cached rows by the field at pos, ascending
     * unless NotNumberField is true.
     */
    public void SortCursorLib(int pos,boolean NotNumberField)
                 throws ADOException{
        // This is a bidirectional bubble sort over the linked rows. The forward pass carries the
        // largest value towards the end, the backward pass carries the smallest towards the front,
        // and start and last close in by one each round.
        int start=-1,last=(int)RecordCount,i=0,k=0;
        OIDNODE CurNode=null;
        CurNode=(OIDNODE)CursorLib.BOFOidNode.Next;
        CursorLib.CurrentOidNode=CurNode;
        String curURS=null,nextURS=null;
        int Length=0;
        char curChar=' ',nextChar=' ';
        long curLong=0,nextLong=0;
        double curDou=0,nextDou=0;
        // The type code of the sort field picks the comparison; codes not listed below leave the
        // rows in their current order.
        int tyma=fields.Field[pos].u;
        Vector v1=null,v2=null;
        while (start<last){
            start+=1;
            last-=1;
            moveCursor_to_BookMark(start+1);
            CurNode=(OIDNODE)CursorLib.CurrentOidNode;
            i=start;
            while(i<last){
                v1=(Vector)CurNode.Oid;
                v2=(Vector)CurNode.Next.Oid;
                switch(tyma){
                    case 2:
                    case 3:
                    case 16:
                    case 20:
                        // Values are compared after parsing their text, so a null or non-numeric
                        // value throws. NotNumberField true reverses every comparison, giving
                        // descending order.
                        if((curLong=Long.parseLong(v1.elementAt(pos).toString()))>
                           (nextLong=Long.parseLong(v2.elementAt(pos).toString()))&&
                           !NotNumberField||
                           (curLong<nextLong)&&NotNumberField)
                            CurNode=(OIDNODE)exchangeOid(CurNode);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 131:
                        if((curDou=Double.valueOf(v1.elementAt(pos).toString()).doubleValue())>
                           (nextDou=Double.valueOf(v2.elementAt(pos).toString()).doubleValue())&&
                           !NotNumberField||
                           (curDou<nextDou)&&NotNumberField)
                            CurNode=(OIDNODE)exchangeOid(CurNode);
                        break;
                    case 8:
                    case 129://this field contains maybe unicodes;
                    case 200:
                        curURS=v1.elementAt(pos).toString();
                        nextURS=v2.elementAt(pos).toString();
                        // Equal strings are never swapped. Letter pairs compare by upper case, and
                        // any pair with a non-letter compares by raw char value; the first
                        // differing position decides.
                        if(!curURS.equals(nextURS)){
                            Length=(curURS.length()<nextURS.length())?
                                curURS.length():
                                nextURS.length();
                            for(k=0;k<Length;k++){
                                curChar=curURS.charAt(k);
                                nextChar=nextURS.charAt(k);
                                if(!Character.isLetter(curChar)||
                                   !Character.isLetter(nextChar)){
                                    if((curChar>nextChar)&&!NotNumberField||
                                       (curChar<nextChar)&&NotNumberField){
                                        CurNode=(OIDNODE)exchangeOid(CurNode);
                                        break;
                                    }else if((curChar<nextChar)&&!NotNumberField||
                                             (curChar>nextChar)&&NotNumberField){
                                        break;
                                    }
                                }
                                else{
                                    if((Character.toUpperCase(curChar)>
                                        Character.toUpperCase(nextChar))&&!NotNumberField||
                                       (Character.toUpperCase(curChar)<
                                        Character.toUpperCase(nextChar))&&NotNumberField){
                                        CurNode=(OIDNODE)exchangeOid(CurNode);
                                        break;
                                    }else if((Character.toUpperCase(curChar)<
                                              Character.toUpperCase(nextChar))&&!NotNumberField||
                                             (Character.toUpperCase(curChar)>
                                              Character.toUpperCase(nextChar))&&NotNumberField){
                                        break;
                                    }
                                }
                            }
                            // If the shorter string matches the start of the other ignoring case,
                            // the shorter one sorts first in ascending order. For example, "ab"
                            // goes before "abc", while "ab" and "AB" stay where they are.
                            if ((k==Length)&&(curURS.substring(0,Length).
                                    equalsIgnoreCase(nextURS.substring(0,Length)))){
                                if((curURS.length()<nextURS.length())&&!NotNumberField||
                                   (curURS.length()>nextURS.length())&&NotNumberField)
                                    CurNode=(OIDNODE)exchangeOid(CurNode);
                            }
                        }
                        break;
                    default:
                        break;
                }
                i+=1;
                CurNode=(OIDNODE)CurNode.Next;
            }
            moveCursor_to_BookMark(i+1);
            // When the forward pass reaches the last row, the end marker is relinked to the node
            // that is now last.
            if(i==RecordCount-1){
                CursorLib.EOFOidNode.Prev=CurNode;
            }
            CursorLib.CurrentOidNode=CurNode;
            CurNode=CursorLib.CurrentOidNode.Prev;
            i=last;
            // The backward pass runs from last-1 down to start, comparing each node with its
            // successor.
            while(--i>=start){
                v1=(Vector)CurNode.Oid;
                v2=(Vector)CurNode.Next.Oid;
                switch(tyma){
                    case 2:
                    case 3:
                    case 16:
                    case 20:
                        if((curLong=Long.parseLong(v1.elementAt(pos).toString()))>
                           (nextLong=Long.parseLong(v2.elementAt(pos).toString()))&&
                           !NotNumberField||
                           (curLong<nextLong)&&NotNumberField)
                            CurNode=(OIDNODE)exchangeOid(CurNode);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 131:
                        if((curDou=Double.valueOf(v1.elementAt(pos).toString()).doubleValue())>
                           (nextDou=Double.valueOf(v2.elementAt(pos).toString()).doubleValue())&&
                           !NotNumberField||
                           (curDou<nextDou)&&NotNumberField)
                            CurNode=(OIDNODE)exchangeOid(CurNode);
                        break;
                    case 8:
                    case 129://this field contains maybe unicodes;
                    case 200:
                        curURS=v1.elementAt(pos).toString();
                        nextURS=v2.elementAt(pos).toString();
                        if(!curURS.equals(nextURS)){
                            Length=(curURS.length()<nextURS.length())?
                                curURS.length():
                                nextURS.length();
                            for(k=0;k<Length;k++){
                                curChar=curURS.charAt(k);
                                nextChar=nextURS.charAt(k);
                                if(!Character.isLetter(curChar)||
                                   !Character.isLetter(nextChar)){
                                    if((curChar>nextChar)&&!NotNumberField||
                                       (curChar<nextChar)&&NotNumberField){
                                        CurNode=(OIDNODE)exchangeOid(CurNode);
                                        break;
                                    }else if((curChar<nextChar)&&!NotNumberField||
                                             (curChar>nextChar)&&NotNumberField){
                                        break;
                                    }
                                }
                                else{
                                    if((Character.toUpperCase(curChar)>
                                        Character.toUpperCase(nextChar))&&!NotNumberField||
                                       (Character.toUpperCase(curChar)<
                                        Character.toUpperCase(nextChar))&&NotNumberField){
                                        CurNode=(OIDNODE)exchangeOid(CurNode);
                                        break;
                                    }else if((Character.toUpperCase(curChar)<
                                              Character.toUpperCase(nextChar))&&!NotNumberField||
                                             (Character.toUpperCase(curChar)>
                                              Character.toUpperCase(nextChar))&&NotNumberField){
                                        break;
                                    }
                                }
                            }
                            if ((k==Length)&&(curURS.substring(0,Length).
                                    equalsIgnoreCase(nextURS.substring(0,Length)))){
                                if((curURS.length()<nextURS.length())&&!NotNumberField||
                                   (curURS.length()>nextURS.length())&&NotNumberField)
                                    CurNode=(OIDNODE)exchangeOid(CurNode);
                            }
                        }
                        break;
                    default:
                        break;
                }
                CurNode=(OIDNODE)CurNode.Prev;
            }
            moveCursor_to_BookMark(i+2);
            // When the backward pass runs past the first row, the beginning marker is set to the
            // node reached.
            if(i==-1)
                CursorLib.BOFOidNode=CurNode;
            CursorLib.CurrentOidNode=CurNode;
        }
        // The cursor ends on the first record.
        moveCursor_to_BookMark(1);
    }
    public synchronized void executeCommand() throws ADOException{
        // A new execution drops the bookmark index and record count left from any earlier one.
        bookmarkIndex=-1;
        StringBuffer sbuffer=new StringBuffer();
        RecordCount=0;
        String useSql=null;
        String sqlString=source.trim();
        switch((int)cmdType){
            case -1:
            case 1:
            case 8:
            case 16:
                // Text commands go through the QBE converter; an empty result is used as it is,
                // without normalizing.
                sqlString=qbeConverter.Compatible(this,sqlString);
                if(sqlString.equals("")){
                    useSql=sqlString;
                    break;
                }
                useSql=normalizeSql(sqlString);
                break;
            case 2:
            case 4:
                // A table name is turned into a full-table query, and the recordset switches to
                // text command type 1, so source now holds the SQL.
                useSql="SELECT * FROM "+sqlString;
                source=useSql;
                cmdType=1;
                break;
            default:
                break;
        }
        // Other command types run source unchanged.
        if(useSql==null) useSql=source;
        // The table name found in the query is written into sbuffer.
        cursorKind=ADOTools.Distin_Numoftbs(useSql,sbuffer);
        tableName=sbuffer.toString();
        int i2=0;
        baseTable=useSql;
        // Sort is applied before filter.
        if(!sort.equals(""))
            baseTable=applySort();
        if(!filter.equals(""))
            baseTable=applyFilter();
        try {
            boolean GetRight=false;
            if(command!=null){
                // Placeholders are counted in source, not in baseTable. With none, a plain
                // statement runs; otherwise a prepared statement runs with the command's
                // parameters bound.
                command.Num_Quest=ADOTools.getNum_Quest(source);
                if(command.Num_Quest==0){
                    statement=connection.connection.createStatement();
                    GetRight=statement.execute(baseTable);
                }
                else{
                    command.Parameters=command.getParameters();
                    preparedStatement=connection.connection.prepareStatement(baseTable);
                    Tools.bindParameters(preparedStatement,(HParameters)command.Parameters);
                    GetRight=preparedStatement.execute();
                }
            }else{
                statement=connection.connection.createStatement();
                GetRight=statement.execute(baseTable);
            }
            // A statement that yields no result set, such as an update, leaves empty fields and
            // returns before the cursor is opened, so State is not set to 1.
            if(!GetRight){
                fields=new Access_Fields();
                return;
            }
            if(preparedStatement!=null)
                resultSet=preparedStatement.getResultSet();
            else
                resultSet=statement.getResultSet();
            loadFieldsFromMetaData(resultSet.getMetaData());
        }catch(SQLException e){
            throwSqlError(e);
        }
        allColumnsInFields=true;
        // The cursor is opened before the statements are closed below.
        CursorLib=openCursor(baseTable,resultSet);
        if(CursorLib==null)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        updatePageState();
        State=1;
        try{
            // Under JDBC, closing a statement also closes its result set, so resultSet cannot be
            // read after this block; errors while closing are ignored.
            if(statement!=null){statement.close();statement=null;}
            if(preparedStatement!=null){preparedStatement.close();preparedStatement=null;}
        }catch(SQLException e){}
    }
}
