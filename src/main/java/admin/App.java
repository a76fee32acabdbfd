/*
 * Stores named Java objects as serialized bytes in one database table, with one row per name: name
 * holds the upper-cased key, name1 the original spelling, val the bytes and valIndex the insertion
 * order. open_Table must run first. It opens the connection, reads the database product to choose
 * column types and databaseKind, and then either reuses the table or creates it. Each public call
 * goes to a private JDBC helper. For the Microsoft SQL Server kind, calls go through the
 * synchronized dispatchOperation instead. Positional calls count rows from 1 in valIndex order,
 * and names starting with "@<!!!>/" are hidden from count, list and clear.
 */
package admin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

public class App{
  
  public App(){
    // One buffer is created here and reused by every serialization on this instance; write paths
    // reset it after use so the next object starts from an empty buffer.
    bytesOut=new ByteArrayOutputStream();
  }
  
    /**
    插入新值
    @param name 指定变量名
    @param value 指定此变量的值
    @return 返回是否加入成功
    */
  public boolean addVal(String name,Object value){
    // Only the SQL Server kind is funnelled through the synchronized dispatcher, which returns a
    // boxed Boolean that is unboxed here.
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      return ((Boolean)dispatchOperation(name,value,OPERATION_INSERTVALUE,0)).booleanValue();
    }else{
      return insertValue(name,value);
    }
  }

  private boolean insertValue(String name,Object value)
  {
    if(connection!=null){
      PreparedStatement p=null;
      try{
      // The four markers follow the column order name, name1, val, valIndex that
      // buildCreateStatements declares; an existing table reused by open_Table is not checked
      // against this order.
      p=connection.prepareStatement(new StringBuffer("insert into ").
      append(tableName).append(" values(?,?,?,?)").toString());
      // The key is stored upper-cased and every lookup upper-cases its argument, so "Foo" and
      // "FOO" address the same row.
      p.setString(1,name.toUpperCase());
      // name1 keeps the caller's spelling; only listNames reads this column.
      p.setString(2,name);
      if(value==null){
        // A null value becomes SQL NULL, which getValueByName later returns as null.
        p.setNull(3,Types.BINARY);
      }else{
        byte[] vals=null;
        try{
        // Each new ObjectOutputStream writes its stream header into bytesOut, so the buffer must
        // be empty here or the stored bytes would not deserialize.
        objectOut=new ObjectOutputStream(bytesOut);
        objectOut.writeObject(value);
        vals=bytesOut.toByteArray();
        }catch(Exception errornote){
          // If serialization fails, nothing is stored and the call reports failure.
          vals=null;
          bytesOut.reset();
          try{p.close();}catch(Exception ecz){}
          return false;
        }
          // Oracle receives the bytes directly; all other kinds get them as a stream of known
          // length.
          if(databaseKind==DATABASE_ORACLE)
          {
            p.setBytes(3,vals);
          }
          else{
            p.setBinaryStream(3,new ByteArrayInputStream(vals),vals.length);
          }
      }
      // valIndex comes from an in-memory counter; open_Table starts it after the highest valIndex
      // already stored in an existing table.
      p.setInt(4,rowCounter++);
      p.execute();
      int countRecord=p.getUpdateCount();
      p.close();p=null;
      bytesOut.reset();
      // A zero update count is reported as failure even though no exception occurred.
      if(countRecord==0)return false;
      return true;
      }catch(Exception ec){
        if(p!=null){
          try{
          p.close();p=null;
          }catch(Exception ecz){
          }
        }
        // the insert failed (e.g. the name already exists), so update the row with the serialized bytes instead
        try{
          // bytesOut still holds the serialized value here, because the reset above is skipped
          // when the insert throws; setValueByName recognises bytesOut itself and writes
          // those bytes as they are.
          return setValueByName(name,bytesOut);
        }catch(Exception ecv){
          return false;
        }
      }
    }
    return false;
  }
  
  private Connection openConnection(Object[] obj,boolean localCreateTable) throws Exception{
    // The driver is loaded by class name and asked to connect directly. args[0] is the driver
    // class, args[1] the URL, args[2] the user, args[3] the password and args[4] the table name.
    Driver driverLocalVar=(Driver)Class.forName((String)obj[0]).newInstance();
    String urlLocalVar=(String)obj[1];
    Properties propLocalVar=new Properties();
    // With two entries, user and password are sent as empty strings. With three entries, only the
    // user is sent. With four or more entries, both are sent.
    if(obj.length==2){
      propLocalVar.put("user","");
      propLocalVar.put("password","");
    }else if(obj.length==3){
      propLocalVar.put("user",(String)obj[2]);
    }else if(obj.length>3){
      propLocalVar.put("user",(String)obj[2]);
      propLocalVar.put("password",(String)obj[3]);
    }
    Connection connectLocalVar=driverLocalVar.connect(urlLocalVar,propLocalVar);
    if(localCreateTable){
      String nameLocalVar="App";
      // The table name is taken only when exactly five entries are given; otherwise "App" is used.
      if(obj.length==5)nameLocalVar=(String)obj[4];
      // Besides building the DDL, this call sets databaseKind, so the kind is known only after a
      // connection opened with localCreateTable true.
      tableSql=buildCreateStatements(connectLocalVar.getMetaData(),nameLocalVar);
    }
    return connectLocalVar;
  }
  
  public boolean close_Table(){
    try{
      // Dropping the table deletes every stored value, hidden rows included. The connection is
      // closed afterwards even when the drop fails. A null connection raises an exception, which
      // is reported as false.
      boolean VF=dropTable();
      connection.close();
      return VF;
    }catch(Exception ENC){
      return false;
    }
  }

  private boolean tableExists(String name) throws Exception{
    if(connection!=null){
      PreparedStatement p=null;
      try{
          // Existence is probed by running a select, so any failure (a missing table or any other
          // SQL error) is read as "does not exist".
          p=connection.prepareStatement(new StringBuffer("select * from ").
          append(name).toString());
          p.execute();
          p.close();p=null;
          return true;
      }catch(Exception ec){
          if(p!=null){
            try{p.close();p=null;}catch(Exception newErrorVar){}
          }
          return false;
      }
    }
    return false;
  }
  
  private boolean connect(Object[] obj,boolean insideTable) throws Exception{
    Connection c=null;
    try{
      c=openConnection(obj,insideTable);
      // With insideTable false, the connection only proves that the arguments work; it is closed
      // at once and the connection field is left untouched.
      if(!insideTable){
        c.close();c=null;
        return true;
      }
      connection=c;
      return true;
    }catch(Exception ec){
      // A connection that opened but failed later is closed before the exception is passed on, so
      // nothing leaks on failure.
      if(c!=null){
        try{
          c.close();c=null;
        }catch(Exception newError){
        }
      }
      throw ec;
    }
  }
  
  
  /*
    打开数据库连接后立即关闭
  */
  public boolean create_Database_Table(Object[] args) throws Exception{
      // Only tests that a connection can be opened with args; no table is created and neither
      // databaseKind nor connection changes.
      return connect(args,false);
  }
  
  public boolean delVal(int index) throws Exception{
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      // The SQL Server path ends up in deleteByIndex as well, just under the dispatcher's lock.
      return ((Boolean)dispatchOperation(null,null,OPERATION_DELETEVALUEBYINDEX,index)).booleanValue();
    }else{
      return deleteByIndex(index);
    }
  }
  
  /** 删除指定变量。
    @param name 指定变量名
    @return 成功返回真，失败返回假
    */
  public boolean delVal(String name) throws Exception{
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      return ((Boolean)dispatchOperation(name,null,OPERATION_DELETEVALUE,0)).booleanValue();
    }else{
      return deleteByName(name);
    }
  }
  
  private boolean deleteByIndex(int atIndex) throws Exception
  {
    if(connection!=null){
      Statement s=null;
      try{
          s=connection.createStatement();
          // Rows are walked in valIndex order, counting from 1. For example, with rows of valIndex
          // 0, 1 and 5, index 3 selects the row with valIndex 5. Index 0, negative or too large
          // never matches and yields false.
          ResultSet r=s.executeQuery(new StringBuffer("select name from ").
          append(tableName).append(" order by valIndex").toString());
          int i=1;
          while(r.next()){
            if(i==atIndex){
              String nameLocalVar=r.getString(1);
              try{
                s.close();s=null;
              }catch(Exception ENC){}
              // Rows whose key starts with "@<!!!>" cannot be deleted by position.
              if(nameLocalVar.startsWith("@<!!!>"))return false;
              // Deletion goes back through the public delVal(String); on SQL Server this re-enters
              // the synchronized dispatcher, which Java's reentrant monitors allow.
              return delVal(nameLocalVar);
            }
            i++;
          }
          s.close();s=null;
          return false;
      }catch(Exception ec){
          if(s!=null){
              try{s.close();s=null;}catch(Exception EC){}
          }
          return false;
      }
    }
    return false;
  }
  
  private boolean deleteByName(String name) throws Exception{
    if(connection!=null){
      PreparedStatement p=null;
      try{
          p=connection.prepareStatement(new StringBuffer("delete from ").
          append(tableName).append(" where name=?").toString());
          // The key is upper-cased to match how insertValue stored it. No matching row gives an
          // update count of 0, which is returned as false.
          p.setString(1,name.toUpperCase());
          p.execute();
          int countRecord=p.getUpdateCount();
          p.close();p=null;
          if(countRecord==0)return false;
          else return true;
      }catch(Exception ec){
          if(p!=null){
            try{p.close();p=null;}catch(Exception newErrorVar){}
          }
          return false;
      }
    }
    return false;
  }
  
  private boolean dropTable() throws Exception{
    if(connection!=null){
      PreparedStatement p=null;
      try{
          p=connection.prepareStatement(new StringBuffer("drop table ").
          append(tableName).toString());
          p.execute();
          p.close();p=null;
          return true;
      }catch(Exception ec){
          if(p!=null){
            try{p.close();p=null;}catch(Exception newErrorVar){}
          }
          return false;
      }
    }
    return false;
  }
  
  public boolean empty_Table(){
      try{
          return clearEntries();
      }catch(Exception END){
          return false;
      }
  }
  
  private boolean clearEntries() throws Exception{
    if(connection!=null){
      PreparedStatement p=null;
      try{
        // Hidden "@<!!!>/" rows survive the clear. rowCounter is not reset, so new rows continue
        // after the old valIndex values.
        p=connection.prepareStatement(new StringBuffer("delete from ").
          append(tableName).append(" where name not like '@<!!!>/%'").toString());
        p.execute();
        p.close();p=null;
        return true;
      }catch(Exception ec){
        if(p!=null){
          try{p.close();p=null;}catch(Exception EC){}
        }
        return false;
      }
    }
    return false;
  }
  
  /** 得到变量的数量。
    @return 返回变量数
    */
  public long getCount(){
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      return ((Long)dispatchOperation(null,null,OPERATION_COUNTVALUE,0)).longValue();
    }else{
      return countEntries();
    }
  }
  
  private long countEntries(){
    if(connection!=null){
      Statement s=null;
      try{
          s=connection.createStatement();
          ResultSet r=s.executeQuery(new StringBuffer("select count(*) from ").
          append(tableName).append(" where name not like '@<!!!>/%'").toString());
          long n=0;
          if(r.next())n=r.getLong(1);
          r.close();s.close();s=null;
          return n;
      }catch(Exception ec){
          if(s!=null){
              try{s.close();s=null;}catch(Exception EC){}
          }
          return 0;
      }
    }
    return 0;
  }
  
  /** 通过序号得到变量的值。
    @param index 指定变量的索引
    @return 返回相应项目的值
    */
  public Object getItem(int index) throws Exception{
      if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
        return dispatchOperation(null,null,OPERATION_GETVALUEBYINDEX,index);
      }else{
        return getValueByIndex(index);
      }
  }
  
  /** 通过变量名得到变量的值。
    @param name 指定变量名
    @return 返回此变量的值
    */
  public Object getItem(String name) throws Exception{
        return searchVal(name);
  }
  
  private Object getValueByIndex(int index) throws Exception{
    // Positions start at 1; negative indexes are rejected before any query.
    if(index<0)return null;
    if(connection!=null){
      PreparedStatement p=null;
      try{
          p=connection.prepareStatement(new StringBuffer("select val from  ").
          append(tableName).append(" order by valIndex").toString());
          boolean flag=p.execute();
          if(flag)
          {
              ResultSet r=p.getResultSet();
              byte[] vals=null;
              int i=1;
              // Hidden rows are not skipped here, so positions can differ from those in getVector
              // when hidden rows exist.
              while(r.next()){
                if(i==index){
                  vals=r.getBytes(1);break;
                }
                i++;
              }
              r.close();p.close();p=null;
              // When no row matched, vals is still null and constructing the stream throws
              // NullPointerException; the catch below turns that into a null result.
              bytesIn=new ByteArrayInputStream(vals);
              return new ObjectInputStream(bytesIn).readObject();
          }
          else
          {
              p.close();p=null;
              return null;
          }
      }catch(Exception ec){
          if(bytesIn!=null) bytesIn.reset();
          if(p!=null){
            try{p.close();p=null;}catch(Exception newErrorVar){}
          }
          return null;
      }
    }
    return null;
  }
  
  /** 通过序号得到变量的名称。
    @param index 指定变量的索引
    @return 返回相应项目的名称
    */
  public String getItemKey(int index){
    // Like getItem(int), positions count hidden rows too.
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      return (String)dispatchOperation(null,null,OPERATION_GETKEYBYINDEX,index);
    }else{
      return getKeyByIndex(index);
    }
  }
  
  private String getKeyByIndex(int index){
    if(connection!=null){
      Statement s=null;
      try{
          s=connection.createStatement();
          // The name column holds the upper-cased key, so the key returned differs in case from
          // the spelling getVector lists.
          ResultSet r=s.executeQuery(new StringBuffer("select name from ").
          append(tableName).append(" order by valIndex").toString());
          int i=1;
          while(r.next()){
            if(i==index){
              String nameLocalVar=r.getString(1);
              try{
                s.close();s=null;
              }catch(Exception ENC){}
              return nameLocalVar;
            }
            i++;
          }
          s.close();s=null;
          return null;
      }catch(Exception ec){
          if(s!=null){
              try{s.close();s=null;}catch(Exception EC){}
          }
          return null;
      }
    }
    return null;
  }
  
  /** 得到所有变量名的列表。
    @return 返回名称列表
    */
  public Vector getVector()
  {
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      return (Vector)dispatchOperation(null,null,OPERATION_LISTNAME,0);
    }else{
      return listNames();
    }
  }
  
  private Vector listNames()
  {
    if(connection!=null){
      Vector vl=new Vector();
      Statement s=null;
      try{
          s=connection.createStatement();
          // name1 is read so callers see the original spelling. The hidden prefix contains no
          // letters, so it matches the same way in either column.
          ResultSet r=s.executeQuery(new StringBuffer("select name1 from ").
          append(tableName).append(" order by valIndex").toString());
          while(r.next()){
            String vr=r.getString(1);
            if(!vr.startsWith("@<!!!>/"))vl.addElement(vr);
          }
          // An empty table gives an empty Vector; a missing connection or a SQL error gives null.
          r.close();s.close();
          return vl;
      }catch(Exception ec){
          if(s!=null){
              try{s.close();s=null;}catch(Exception EC){}
          }
          return null;
      }
    }
    return null;
  }
  
  /** 判断一个变量名是否存在。
    @param name 指定变量名
    @return 真表示此变量名没有存在，而假刚好相反
    */
  public boolean isNew(String name)
  {
    // Returns true when the name is absent. A null or empty name, a missing connection or a SQL
    // error also return true, and errors are printed. This method does not use the dispatcher.
    if(connection!=null){
      PreparedStatement p=null;
        try{
          p=connection.prepareStatement(new StringBuffer("select name from ").
          append(tableName).append(" where name=?").toString());
          if(name!=null&&!name.equals("")){
            p.setString(1,name.toUpperCase());
            ResultSet r=p.executeQuery();
            if(r.next()){
                p.close();p=null;
            return false;
            }
          }
          p.close();p=null;
        }catch(Exception END){
            END.printStackTrace();
        }
    }
    return true;
  }
  
  /**
   * Holds the create-table statement and the create-index statement (null when not needed);
   * openConnection fills it only when called from open_Table.
   */
  public String tableSql[]=null;
  
  private String[] buildCreateStatements(DatabaseMetaData d,String tableName) throws Exception{
    // The upper-cased product name is matched by substring in this order. "MICROSOFT SQL SERVER"
    // is tested before the plain "SQL SERVER" of the Sybase branch, so only that product gets the
    // SQL Server kind and its dispatcher.
    String productName=d.getDatabaseProductName().toUpperCase();
    String stringExtend=d.getDriverName(),tableBasicSql="create table "+tableName,indexSql=null;
    String basicString;
  if(productName.indexOf("ORACLE")!=-1){
      basicString=tableBasicSql+"(name varchar2(255),name1 varchar2(255),val  LONG RAW,valIndex number(10)) ";
    indexSql="create unique index ";
    databaseKind=DATABASE_ORACLE;
  }else if(productName.indexOf("INFORMIX")!=-1){
      basicString=tableBasicSql+"(name varchar(255),name1 varchar(255),val byte,valIndex int) ";
      indexSql="create unique index ";
    databaseKind=DATABASE_INFORMIX;
  }else if(productName.indexOf("ACCESS")!=-1){
      basicString=tableBasicSql+"(name text(255),name1 text(255),val longbinary,valIndex integer) ";
      indexSql="create unique index ";
    databaseKind=DATABASE_MICROSOFTACCESS;
  }else if(productName.indexOf("MICROSOFT SQL SERVER")!=-1){
      basicString=tableBasicSql+"(name varchar(255),name1 varchar(255),val image,valIndex int) ";
      indexSql="create unique index ";
    databaseKind=DATABASE_MICROSOFTSQLSERVER;
  }else if(productName.indexOf("MYSQL")!=-1){
      // MySQL declares the unique key inside the table definition, so indexSql stays null and
      // open_Table runs no second statement.
      basicString=tableBasicSql+"(name varchar(255) not null,name1 varchar(255) not null,val longblob ,"+
      "valIndex int, unique app_id(name) ) ";
    databaseKind=DATABASE_MYSQL;
  }else if((productName.indexOf("SYBASE SQL SERVER")!=-1)||(productName.indexOf("ADAPTIVE SERVER ANYWHERE")!=-1)||
      (productName.indexOf("SQL SERVER")!=-1)||(productName.indexOf("SYBASE SQL ANYWHERE")!=-1)){
     basicString=tableBasicSql+ "(name varchar(255),name1 varchar(255),val image ,valIndex int)";
      indexSql="create unique index ";
    databaseKind=DATABASE_SYBASE;
  }else{
    String mk=d.getIdentifierQuoteString();
    if(mk!=null&&!mk.equals("")){
      // The driver name is compared exactly, without upper-casing, against three fixed names; only
      // those get the BTREE index form.
      if(stringExtend.equals("CLOUDSCAPE JBMS LOCAL JDBC DRIVER")||stringExtend.equals("CLOUDSCAPE JBMS EMBEDDED JDBC DRIVER")||stringExtend.equals("CLOUDSCAPE EMBEDDED JDBC DRIVER")){
      basicString =tableBasicSql+ "(name varchar(255),name1 varchar(255),val LONG BIT VARYING,valIndex int)";
      indexSql = "CREATE UNIQUE  BTREE INDEX ";
      databaseKind=DATABASE_CLOUDSCAPE;
      }else{
      basicString =tableBasicSql+ "(name varchar(255),name1 varchar(255),val byte,valIndex integer)";
      indexSql = "create unique index ";
      databaseKind = DATABASE_STANDARD;
      }
    }else{
      basicString=tableBasicSql+"(name varchar(255),name1 varchar(255),val byte,valIndex integer)";
      indexSql="create unique index ";
      databaseKind=DATABASE_STANDARD;
    }
  }
    if(indexSql!=null){
      // For table "App", this gives "create unique index  App_id on App(name)", with a double
      // space from the concatenation.
      indexSql=indexSql+" "+tableName+"_id on "+tableName+"(name)";
    }
    return new String[]{basicString,indexSql};
  }
  
  /** 创建数据变量表并连接数据库
    @param args 连接数据库基本参数
    @return 如果连接成功返回真，否则返回假
    */
  public boolean open_Table(Object[] args) throws Exception{
    try{
      Object[] dbaseva=null;
      // With fewer than five arguments, the given ones are copied and the default table name is
      // "App". connect is passed the original args, so openConnection
      // applies the same "App" default.
      if(args.length==5)dbaseva=args;
      else{
        dbaseva=new Object[5];
        System.arraycopy(args,0,dbaseva,0,Math.min(args.length,4));dbaseva[4]="App";
      }
        tableName=(String)dbaseva[4];
      // The original args are passed on, so openConnection picks the same table name
      // independently. The connection, tableSql and databaseKind are all set here.
      connect(args,true);
        if(connection==null)return false;
      // An existing table keeps its rows, and numbering resumes after its highest valIndex: a
      // maximum of 7 makes rowCounter 8. An empty table yields SQL NULL, which getInt reads as 0,
      // so numbering starts at 1.
      if(tableExists(tableName)){
        Statement m=connection.createStatement();
        try{
          ResultSet mr=m.executeQuery("select max(valIndex) from "+tableName);
          if(mr.next())rowCounter=mr.getInt(1)+1;
        }finally{
          m.close();
        }
        return true;
      }
      Statement s=connection.createStatement();
      // Creation runs only when the probe failed; the index statement follows so that the table
      // exists before it is indexed.
      s.execute(tableSql[0]);
      long cre=s.getUpdateCount();
      if(tableSql[1]!=null){
        s.execute(tableSql[1]);
      }
      s.close();
      return true;
    }catch(Exception ec){
        // Any failure closes the connection and clears the field, so later calls see no connection
        // and return false, null or 0.
        if(connection!=null){
            try{
                connection.close();connection=null;
            }catch(Exception k){
            }
        }
      throw ec;
    }
  }
  
  /**
   * Synchronized on the instance, so SQL Server calls from several threads run one at a time and
   * do not interleave their use of the shared bytesOut. Checked exceptions become null or false
   * here; an unknown type code returns null.
   */
  private synchronized Object dispatchOperation(String name,Object value,int type,int index){
    if(type==OPERATION_INSERTVALUE){
      return new Boolean(insertValue(name,value));
    }else if(type==OPERATION_SETVALUEBYINDEX){
      return new Boolean(setValueByIndex(index,value));
    }else if(type==OPERATION_GETVALUEBYNAME){
      try{
        return getValueByName(name);
      }catch(Exception e){
        return null;
      }
    }else if(type==OPERATION_GETVALUEBYINDEX){
      try{
        return getValueByIndex(index);
      }catch(Exception e){
        return null;
      }
    }else if(type==OPERATION_GETKEYBYINDEX){
      return getKeyByIndex(index);
    }else if(type==OPERATION_DELETEVALUE){
      try{
        return new Boolean(deleteByName(name));
      }catch(Exception e){
        return new Boolean(false);
      }
    }else if(type==OPERATION_DELETEVALUEBYINDEX){
      try{
        return new Boolean(deleteByIndex(index));
      }catch(Exception e){
        return new Boolean(false);
      }
    }else if(type==OPERATION_COUNTVALUE){
      return new Long(countEntries());
    }else if(type==OPERATION_LISTNAME){
      return listNames();
    }
    return null;
  }
  
  /** 通过变量名得到变量的值。
    @param name 指定变量名
    @return 返回此变量的值
    */
  public Object searchVal(String name) throws Exception
  {
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      return dispatchOperation(name,null,OPERATION_GETVALUEBYNAME,0);
    }else{
      // The result is null for a missing name, a stored null or any failure alike.
      return getValueByName(name);
    }
  }
  
  private Object getValueByName(String name) throws Exception{
      if(connection!=null){
        PreparedStatement p=null;
        try{
            p=connection.prepareStatement(new StringBuffer("select val from  ").
            append(tableName).append(" where name = ?").toString());
          // Only the first matching row is read; the upper-cased key must match what insertValue
          // stored.
          p.setString(1,name.toUpperCase());
            boolean flag=p.execute();
            if(flag)
            {
                ResultSet r=p.getResultSet();
                byte[] vals=null;
                while(r.next())
                {
                    vals=r.getBytes(1);
                    break;
                }
                r.close();
                p.close();p=null;
                if(vals==null)return null;
                bytesIn=new ByteArrayInputStream(vals);
                // Deserialization uses standard Java serialization, so the class of the stored
                // object must be loadable here.
                Object value=new ObjectInputStream(bytesIn).readObject();
                bytesIn.reset();
                return value;
            }
            else
            {
                p.close();p=null;
                return null;
            }
        }catch(Exception ecs){
        ecs.printStackTrace();
            if(bytesIn!=null)
            bytesIn.reset();
            if(p!=null){
                try{p.close();p=null;}catch(Exception ECC){}
            }
            return null;
        }
    }
    return null;
  }
  
  /** 通过序号设定变量的值。
    @param index 指定变量的索引
    @param value 指定新值
    @return 返回是否设定成功
    */
  public boolean setItem(int index,Object value){
    if(databaseKind==DATABASE_MICROSOFTSQLSERVER){
      // An empty name is passed because the index branch of the dispatcher ignores it.
      return ((Boolean)dispatchOperation("",value,OPERATION_SETVALUEBYINDEX,index)).booleanValue();
    }else{
      return setValueByIndex(index,value);
    }
  }
  
  private boolean setValueByIndex(int index,Object value){
    if(connection!=null){
      Statement s=null;
      try{
          s=connection.createStatement();
          ResultSet r=s.executeQuery(new StringBuffer("select name from ").
          append(tableName).append(" order by valIndex").toString());
          int i=1;
          while(r.next()){
            if(i==index){
              String nameLocalVar=r.getString(1);
              try{
                s.close();s=null;
              }catch(Exception ENC){}
              // The position is mapped to its stored key and the update is done by name; hidden
              // rows count toward the position.
              return setValueByName(nameLocalVar,value);
            }
            i++;
          }
          s.close();s=null;
          return false;
      }catch(Exception ec){
          if(s!=null){
              try{s.close();s=null;}catch(Exception EC){}
          }
          return false;
      }
    }
    return false;
  }
  
  private boolean setValueByName(String name,Object value) throws Exception{
    if(connection!=null){
        PreparedStatement p=null;
        try{
            p=connection.prepareStatement(new StringBuffer("update ").
            append(tableName).append(" set val=? where name=?").toString());
            if(value==null){
                p.setNull(1,Types.BINARY);
            }else{
                byte[] vals=null;
                boolean out=false;
                if(value!=null){
                  // The shared bytesOut as value means the bytes are already serialized in
                  // bytesOut, so they are written without serializing again.
                  if(value==bytesOut){
                    out=true;vals=bytesOut.toByteArray();
                  }
                }
                if(!out){
                try{
                // A fresh ObjectOutputStream is created, relying on bytesOut being empty, as the
                // reset paths here and in insertValue ensure.
                objectOut=new ObjectOutputStream(bytesOut);
                objectOut.writeObject(value);
                vals=bytesOut.toByteArray();
                }catch(Exception errornote){vals=null;throw errornote;}
                }
                if(databaseKind==DATABASE_ORACLE){
                    if(out)
                        p.setBytes(1,vals);
                    else
                        p.setBytes(1,vals);
                }else{
                  ByteArrayInputStream bin= new ByteArrayInputStream(vals);
                  p.setBinaryStream(1,bin,vals.length);
                }
            }
            p.setString(2,name.toUpperCase());
            p.execute();
            int countRecord=p.getUpdateCount();
            p.close();p=null;
            // Resetting the buffer after every update keeps the next serialization from appending
            // to these bytes.
            bytesOut.reset();
            if(countRecord==0)
            {
                return false;
            }
            else
            {
            return true;
            }
        }catch(Exception ec){
            bytesOut.reset();
            if(p!=null){
                try{p.close();p=null;}catch(Exception EC){}
            }
            return false;
        }
    }
    return false;
  }
  
  /**
   * Database kind codes set by buildCreateStatements; databaseKind stays 0 until open_Table has
   * connected.
   */
  private static final int DATABASE_ORACLE=1;
  private static final int DATABASE_INFORMIX=2;
  private static final int DATABASE_MICROSOFTACCESS=3;
  private static final int DATABASE_MICROSOFTSQLSERVER=4;
  private static final int DATABASE_MYSQL=5;
  private static final int DATABASE_SYBASE=6;
  private static final int DATABASE_CLOUDSCAPE=7;
  private static final int DATABASE_STANDARD=8;
  
  /**
   * Operation codes understood by dispatchOperation.
   */
  private static final int OPERATION_INSERTVALUE=0;
  private static final int OPERATION_SETVALUEBYINDEX=1;
  private static final int OPERATION_GETVALUEBYNAME=2;
  private static final int OPERATION_GETVALUEBYINDEX=3;
  private static final int OPERATION_GETKEYBYINDEX=4;
  private static final int OPERATION_DELETEVALUE=5;
  private static final int OPERATION_DELETEVALUEBYINDEX=6;
  private static final int OPERATION_COUNTVALUE=7;
  private static final int OPERATION_LISTNAME=8;
  
  /**
   * These fields are public, so outside code can replace the connection, table name or buffers
   * that every method relies on.
   */
  public Connection connection=null;
  public String tableName=null;
  public ByteArrayOutputStream bytesOut=null;
  public ObjectOutputStream objectOut=null;
  public ByteArrayInputStream bytesIn=null;
  public int databaseKind=0;
  /**
   * Next valIndex to assign. It only grows during a session and is reseeded by open_Table from the
   * table's maximum.
   */
  public int rowCounter=0;
}
