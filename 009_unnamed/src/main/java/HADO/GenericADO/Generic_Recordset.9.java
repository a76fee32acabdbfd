package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.HError;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset, synchro
{
    public Vector rows=null;
    public long bookmark=-1L;
    public HConnection connection=null;
    public boolean eof=false;
    public boolean bof=false;
    public long editMode=0L;
    public long State=0L;
    public int maxRecords2=0;
    public long pageCount2=-1L;
    public long pageSize=10L;
    public int editState;
    public Generic_Fields fields=null;
    public int commandType=-1;
    public boolean updatable=true;
    public boolean fetching=false;
    public int dataFormat=8;
    public CURSORLIB CursorLib=null;
    public long RecordCount=0L;

    /**
     * Builds a read-only recordset from the connection's DatabaseMetaData. The commandType chooses
     * which metadata call runs, and args supplies its restriction values.
     */
    public void startSchem(String[] args, int commandType) throws ADOException {
        this.commandType=commandType;
        DatabaseMetaData dbma=connection.dbma;
        fetching=true;
        if(dbma == null)
            throw new ADOException(4239,"Open Schema fail.");
        CursorLib=new CURSORLIB();
        // restriction arguments for the three- and four-argument metadata calls
        String[] temp_args_2=new String[3];
        String[] temp_args_4=new String[4];
        Vector tableTypes=new Vector();
        if(args!=null)
        {
            int ArgLen=args.length;
            if(ArgLen>1){
                if(this.commandType==4||this.commandType==20||this.commandType==13||this.commandType==29)
                {
                    if(ArgLen<4){
                        // With fewer than four arguments, the caller's array itself is used, so
                        // the trimming and quoting below write into it.
                        temp_args_4=args;
                    }else if(ArgLen==4){
                        temp_args_4=args;
                        // the fourth argument of a table query is a comma separated list of table types
                        if(this.commandType==20&&temp_args_4[3]!=null)
                        {
                            String tempS=temp_args_4[3];
                            // The list is split on commas and the parts are not trimmed, so
                            // "TABLE,VIEW" gives TABLE and VIEW, while "TABLE, VIEW" gives "
                            // VIEW". A value with no comma gives one entry.
                            int posT=tempS.indexOf(",");
                            if(posT!=-1)
                            {
                                tableTypes.addElement(tempS.substring(0,posT));
                                tempS=tempS.substring(posT+1);
                                posT=tempS.indexOf(",");
                                while(posT!=-1)
                                {
                                    tableTypes.addElement(tempS.substring(0,posT));
                                    tempS=tempS.substring(posT+1);
                                    posT=tempS.indexOf(",");
                                }
                            }
                            tableTypes.addElement(tempS);
                        }
                    }else if((ArgLen==5||ArgLen==6)&&this.commandType==13){
                        temp_args_4[0]=args[0];
                        temp_args_4[1]=args[1];
                        temp_args_4[2]=args[2];
                        temp_args_4[3]=args[3];
                    }else{
                        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                }else if(this.commandType==28 ||this.commandType==14 ||this.commandType==27 ||this.commandType==12){
                    // Three or fewer arguments are used as they are. Longer lists are accepted
                    // only in the forms below.
                    if(ArgLen<=3)
                        temp_args_2=args;
                    else if((ArgLen==4||ArgLen==5)&&(this.commandType==27 ||this.commandType==14))
                    {
                        temp_args_2[0]=args[0];
                        temp_args_2[1]=args[1];
                        temp_args_2[2]=args[2];
                    } else if(this.commandType==12&&ArgLen==5)
                    {
                        temp_args_2[0]=args[0];
                        temp_args_2[1]=args[1];
                        if(args[4]!=null)
                        {
                            args[4]=args[4].trim();
                            if(args[4].indexOf(" ")!=-1&&dataFormat ==2)
                                args[4]="\""+args[4]+"\"";
                        }
                        temp_args_2[2]=args[4];
                    } else if(ArgLen==6&&this.commandType==27 )
                    {
                        temp_args_2[0]=args[0];
                        temp_args_2[1]=args[1];
                        temp_args_2[2]=args[2];
                    }else throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
            }else if(this.commandType==4||this.commandType==20||this.commandType==13||this.commandType==29)
                temp_args_4[0]=args[0];
            else if(this.commandType==28 ||this.commandType==14 ||this.commandType==27 ||this.commandType==12)
                temp_args_2[0]=args[0];
        }
        try{
            ResultSet rs=null;
            switch(this.commandType)
            {
                case 1:
                    rs=dbma.getCatalogs();
                    break;
                case 4:
                    // With dataFormat 2, a missing schema defaults to ADOTools.UserName, and a
                    // table name with a space is wrapped in double quotes.
                    if(dataFormat ==2)
                    {
                        if(temp_args_4[1] ==null&&ADOTools.UserName !=null)
                            temp_args_4[1]=ADOTools.UserName;
                        if(temp_args_4[2]!=null)
                        {
                            temp_args_4[2]=temp_args_4[2].trim();
                            if(temp_args_4[2].indexOf(" ")!=-1)
                                temp_args_4[2]="\""+temp_args_4[2]+"\"";
                        }
                    }
                    rs=dbma.getColumns(temp_args_4[0],temp_args_4[1],
                      temp_args_4[2],temp_args_4[3]);
                    break;
                case 12:
                    // In JDBC an empty schema matches only objects without a schema, whereas null
                    // leaves the schema unrestricted.
                    if(temp_args_2[1]!=null&&temp_args_2[1].equals("")) temp_args_2[1]=null;
                    // unique=false returns all indexes, not just unique ones. approximate=false
                    // asks for exact statistics.
                    rs=dbma.getIndexInfo(temp_args_2[0],temp_args_2[1],temp_args_2[2],false,false);
                    break;
                case 13:
                    if(dataFormat ==2 &&temp_args_4[2]!=null)
                    {
                        temp_args_4[2]=temp_args_4[2].trim();
                        if(temp_args_4[2].indexOf(" ")!=-1)
                            temp_args_4[2]="\""+temp_args_4[2]+"\"";
                    }
                    rs=dbma.getColumnPrivileges(temp_args_4[0],temp_args_4[1],temp_args_4[2],temp_args_4[3]);
                    break;
                case 14:
                    rs=dbma.getTablePrivileges(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 16:
                    rs=dbma.getProcedures(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 17:
                    rs=dbma.getSchemas();
                    break;
                case 20:
                    if(dataFormat ==2&&temp_args_4[1] ==null&&ADOTools.UserName !=null)
                        temp_args_4[1]=ADOTools.UserName;
                    // A null type list asks for tables of every type.
                    if(temp_args_4[3]==null)
                        rs=dbma.getTables(temp_args_4[0],temp_args_4[1],temp_args_4[2],null);
                    else{
                        String[] tableTypesArray=new String[tableTypes.size()];
                        tableTypes.copyInto(tableTypesArray);
                        rs=dbma.getTables(temp_args_4[0],temp_args_4[1],temp_args_4[2],tableTypesArray);
                    }
                    break;
                case 22:
                    rs=dbma.getTypeInfo();
                    break;
                case 27:
                    rs=dbma.getExportedKeys(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 28:
                    rs=dbma.getPrimaryKeys(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 29:
                    rs=dbma.getProcedureColumns(temp_args_4[0],temp_args_4[1],
                      temp_args_4[2],temp_args_4[3]);
                    break;
                default:throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
            }
            ResultSetMetaData md=rs.getMetaData();
            // Field metadata must be loaded first, because fillCursor relies on fields.count.
            loadFieldMetadata(md);
            fillCursor(CursorLib,rs,fields.count,true);
            rs.close();
        }catch(SQLException sE){throwSqlError(sE);}
        // The page count is rounded up, so 25 records with pageSize 10 give 3 pages and 20 records
        // give 2.
        if(RecordCount%pageSize>0)
            pageCount2=RecordCount/pageSize+1;
        else
            pageCount2=RecordCount/pageSize;
        // An empty result still reports one page.
        if(pageCount2==0)
            pageCount2=1;
        if(DMFetch(12,null)==100)
        {
            bof=true;
            eof=true;
        }
        // Schema recordsets are read-only, so the update methods then throw 3251.
        updatable=false;
        State=1L;
    }
    /**
     * Resources are closed first and any failure there is ignored, so the SQLException reported is
     * the original one. The error is also appended to the connection's error collection before it
     * is rethrown.
     */
    private void throwSqlError(SQLException sE) throws ADOException {
        try{closeResources(null);}catch(Exception nothing){}
        sE.printStackTrace();
        HConnection.GetErrors().append(new HError(sE,"VALROREX.RecordSet"));
        throw new ADOException(sE);
    }
    /**
     * Needs an updatable recordset and editState -10. It also needs a current record, unless
     * editMode is 2, in which case EOF and BOF are not checked.
     */
    public void update() throws ADOException
    {
        if(!updatable)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(editMode !=2L&&(eof ||bof))
            throw new ADOException(3021,
              "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        if(editState != -10)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        flushPendingEdits();
    }
    /**
     * Unlike update(), this rejects editMode 2 outright, before checking EOF or BOF.
     */
    public void update(Object Fields,Object Values) throws ADOException
    {
        if(!updatable)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(editMode ==2L)
            throw new ADOException(-2147217893,"Provider cannot determine identity for newly inserted rows.");
        else if(eof ||bof)
            throw new ADOException(3021,
              "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        if(editState != -10)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        setFieldValues(Fields,Values);
    }
    public void updatebatch(long AffectRecord) throws ADOException
    {
        // Only 1, 2 and 4 are accepted. Any other value throws 3001 before UpdateBatch runs.
        if(AffectRecord!=1L&&AffectRecord!=2L
          &&AffectRecord!=4L)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        UpdateBatch();
    }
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
        public int index=0;
    }
}
