/*
 * Represents one column of the current row of an OraRecordSet and serves the ADO Field contract
 * over it, keeping the current data in value and the data as fetched in originalValue. Long and
 * binary types (201, 205, 204, 128) are read lazily: getValue, getActualSize and GetChunk call
 * loadValue on first access, and loadValue streams the column through readStream. Writes go
 * through setValue or AppendChunk. Both check the owning record set's lock, update and edit state,
 * move editMode from 0 to 1, store the new data and set changed. GetChunk hands out successive
 * slices of a long value, with chunkPosition carrying the offset from one call to the next. Most
 * metadata setters only throw.
 */
package HADO.HADOOracle;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;
import HADO.HProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.DataBlock;

public class OraField implements ADOField
{
/**
 * Owning field collection. Its recordSet supplies the open, eof/bof, lock and editMode state that
 * nearly every accessor checks. Without it, getValue throws 3265, setValue throws 91 and
 * getDefinedSize returns 0.
 */
public OraFields parentfds;
public int dataPacketSize;
public boolean changed=false;
//true once the data of a long or binary field has been loaded from the result set
public boolean loaded=false;
/**
 * Byte offset where GetChunk(int) starts reading. GetChunk(int,int) moves it past the bytes it
 * returned.
 */
public int chunkPosition=0;
public String fieldName="";
public String dbName=null;
public String schemaName=null;
public String tableName=null;
/**size of retrieved Data
*/
public int actualSize;
public int attributes=0x00000000;
/**size of  Data defined by the field
*/
public int definedSize=0;
public int numericScale=0;
/**original Value
*/
public Object originalValue=null;
public Object pendingValue=null;
public int precision=0;
/**
 * ADO type code of the column. It chooses the branch taken in validation, loading, reading and
 * writing.
 */
public int type;
/**value for a field
*/
public Object value=null;//for binary types it holds a byte[]

//zero-based column index in the result set
public int columnIndex=0;
/**Field Properties
*/
public HProperties properties = null;
public int state=0;
public boolean autoIncrement=false;
public boolean uniqueIndex=false;
/**
 * Builds a long value from pieces. The first call in an edit starts from empty, and later calls
 * append their bytes to the end of value.
 */
public void AppendChunk(Object data)throws ADOException
{
    byte[] newValue=null;
    // A missing record set is reported as 3420 before any of its state is read.
    OraRecordSet parent=parentfds.recordSet;
    if(parent==null)
        throw new ADOException(3420,"The object referenced by the application no longer points to a valid object.");
    if(parentfds.recordSet.lockType==1)
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");

    // Chunks are refused unless updatable is false and bindCount is exactly -10, the same gate
    // setValue applies.
    if(parentfds.recordSet.updatable||parentfds.recordSet.bindCount!=-10)
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");

    // Rejects null, and any argument whose text form is empty, such as an empty string or an empty
    // StringBuilder.
    if(data==null||data.toString().equals(""))
        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

    //only adLongVarChar (201) and adLongVarBinary (205) accept chunks
    if(type!=201&&type!=205)
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

    // With no edit in progress, or an edit just started, a current record is required. An empty
    // cursor (firstNode.Next null) raises 3021; otherwise the record set enters editMode 1.
    if(parentfds.recordSet.editMode==1||parentfds.recordSet.editMode==0)
    {

        if(parent.CursorLib.firstNode.Next==null||parent.editMode==4)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        else
            parentfds.recordSet.editMode=1;
    }

    //the first chunk of an edit replaces the old value
    if(parentfds.recordSet.editMode==1)
    {
        // changed stays true after the first chunk, so later chunks in the same edit skip this
        // reset and accumulate.
        if(!changed)
        {
            value=null;
            actualSize=0;
        }
    }
    byte temp[]=null;
    changed=true;

    // Strings become bytes in the platform default charset. Any other argument is cast to byte[],
    // so a different object type fails with a ClassCastException.
    if(data instanceof String)
        temp=data.toString().getBytes();
    else
        temp=(byte[])data;

    int addedLength=temp.length;
    int oldLength=0;
    if(value==null)
        oldLength=0;
    else
        oldLength=((byte[])value).length;
    // actualSize is taken to equal the current array length. Example: a 10-byte value plus a
    // 4-byte chunk gives actualSize 14, with the old bytes copied to 0..9 and the chunk to 10..13.
    actualSize+=addedLength;
    newValue=new byte[actualSize];
    if(value!=null)
        System.arraycopy((byte[])value,0,newValue,0,oldLength);
    System.arraycopy(temp,0,newValue,oldLength,addedLength);
    value=newValue;

}
/**
check value
 */
public int validateValue(Object val)throws ADOException
{
    //numeric and boolean types
    if(type==16||type==2||type==3||type==20||
            type==17||type==18||type==19||
            type==21||type==4||type==5||type==6||
            type==14||type==131||type==11)
    {
        // Arrays are never numeric, so they are rejected before any parsing.
        if(val.getClass().isArray())
            throw new ADOException(-2147352571,"Type mismatch.");
        // The catch below wraps every failure in this block, including the Type mismatch thrown
        // for blank text, so callers only ever see code 13 here.
        try
        {
            String v2="";
            if(val!=null)
                v2=val.toString();
            if(v2.trim().equals(""))
                throw new ADOException(-2147352571,"Type mismatch.");
            //parsing only verifies that the value is numeric
            new Double(v2);
        }


        catch(Exception e)
        {
            throw new ADOException(13,null);
        }
    }


    else if(type==200)
    {
        // Variable-length text is checked by character count. With definedSize 10, "hello world"
        // (11 chars) raises 3163 and "hello" passes.
        if(val.getClass().isArray())
            throw new ADOException(-2147352571,"Type mismatch.");
        String v2="";
        if(val!=null)
            v2=val.toString();
        if((v2!=null)&&(definedSize<v2.length()))
            throw new ADOException(3163,"Can not perform operation; data too long for field.");
    }
    return 0;

}
/**
 * Continues reading where the previous chunk ended. After a 100-byte read from position 0, the
 * next call starts at 100.
 */
public Object GetChunk(int Length)throws ADOException
{
    return GetChunk(chunkPosition,Length);
}
/**
 * Returns a String for type 201 and a byte[] for type 205. Other types raise 3219.
 */
public Object   GetChunk(int position,int length)throws ADOException
{
    byte[] temp=null;
    if(length<0)
        throw new ADOException (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

    if(parentfds.recordSet==null)
        throw new ADOException(3420,"The object referenced by the application no longer points to a valid object.");
    // Chunks can only be read while no edit is pending (editMode 0). Any other mode is refused
    // with a type mismatch.
    if(parentfds.recordSet.editMode!=0)
        throw new ADOException(-2147352571,"Type mismatch.");
    if(!(type==201||type==205))
        throw new ADOException (3219,"The operation requested by the application is not allowed in this context.");

    // With an empty record set or editMode 4 there is no row to read, so 3201 is thrown.
    if(parentfds.recordSet.editMode!=4&&parentfds.recordSet.RecordCount!=0)
    {
        int len=length;
        int beg=position;
        if(!loaded)
        {
            // getValue is called for its record-state checks and its lazy loading, and its return
            // value is ignored.
            getValue();
        }

        if(value==null)
        {
            if(type==201)
                return "";
            else
                return null;
        }
        // A position past the end yields the empty result. A position equal to actualSize passes
        // this test, gets len 0 and returns an empty chunk.
        if(position>actualSize)
        {

            if(type==201)
                return "";
            else
                return null;
        }
        // The length is clamped to the bytes that remain. With actualSize 100, position 90 and
        // length 50, len becomes 10 and chunkPosition becomes 100.
        if(len>(actualSize-beg))
            len=actualSize-beg;
        byte[] newValue=(byte[])value;
        byte[] ret=new byte[len];
        System.arraycopy(newValue,beg,ret,0,len);
        chunkPosition=position+len;
        // The text is decoded with the platform default charset, matching how setValue and
        // AppendChunk encode it.
        if(type==201)
            return new String(ret);
        else
            return ret;
    }
    else
        throw new ADOException(3201,"No Current Record.");
}
/**
Loads the data of a long or binary field from the result set.
 **/
public void loadValue()throws  ADOException
{
    try
    {
        if(parentfds.recordSet.resultSet!=null)
        {
            if(type==205)
            {
                InputStream is;
                is= parentfds.recordSet.resultSet.getBinaryStream(columnIndex+1);
                // A null stream (SQL NULL) returns before loaded is set, so the column is fetched
                // again on the next access.
                if(is==null)
                    return;
                readStream(is);
            } else if(type==204 || type==128  ){
                try{
                    // originalValue and value end up sharing the same array.
                    value = parentfds.recordSet.resultSet.getBytes(columnIndex+1);
                    originalValue = value;
                    if(value == null)
                        actualSize = 0;
                    else
                        actualSize = ((byte[])value).length;
                }catch(java.lang.NegativeArraySizeException e){
                    // If the driver fails with a negative array size, the size is zeroed and the
                    // field is still marked loaded.
                    actualSize = 0;
                }
            }
            else if(type==201)
            {
                InputStream is;
                is= parentfds.recordSet.resultSet.getAsciiStream(columnIndex+1);
                if(is==null)
                    return;
                readStream(is);
            }
        }
    }catch(SQLException e)
    {
        // On a driver error the trace is printed and the error is reported as a type mismatch.
        // loaded stays false, so a later access retries.
        e.printStackTrace();
        throw new ADOException(-2147352571,"Type mismatch.");
    }
    loaded=true;
}
/**
 * The property set is created on first use. Assgn(this) runs on every call to bind it to this
 * field before the lookup.
 */
public ADOProperty Properties(int Index)throws ADOException{
    if(properties == null)
        properties = new HProperties();
    properties.Assgn(this);
    return 	properties.Item(Index);
}
/**
 * Same lazy creation and binding as the index form, looked up by name instead.
 */
public ADOProperty  Properties(String Name)throws ADOException{
    if(properties == null)
        properties = new HProperties();	properties.Assgn(this);
    return properties.Item(Name);
}
/**
 * Drains the stream in 1024-byte reads, keeps a DataBlock per read, then joins them into one array
 * of actualSize bytes.
 */
public void readStream(InputStream is)throws ADOException
{
    DataBlock newSt = null;
    try
    {
        int revSize = 1024;

        byte[] rv = new byte[revSize];
        Vector al = new Vector();
        int rvLen = 0;
        int total = 0;

        // For example, a 2500-byte stream arrives as reads of 1024, 1024 and 452 bytes (or however
        // the stream splits them), and each read's length is added to actualSize.
        while((rvLen = is.read(rv))  != -1)
        {
            newSt = new DataBlock();
            newSt.data = new byte[rvLen];
            System.arraycopy(rv,0,newSt.data,0,rvLen);
            newSt.length = rvLen;
            al.addElement(newSt);
            actualSize+=rvLen;
        }
        is.close();
        if(actualSize==-1)
            actualSize = 0;

        // As in the getBytes path, value and originalValue refer to one array.
        value = new byte[actualSize];
        originalValue = value;
        int offset=0;
        for(int i=0;i<al.size();i++)
        {
            newSt = (DataBlock)al.elementAt(i);
            System.arraycopy(newSt.data,0,(byte[])value,offset,newSt.length);
            offset+=newSt.length;
        }
    }
    catch(IOException e)
    {
        // A read failure clears the data, closes the stream quietly and is reported as a type
        // mismatch.
        value=null;
        actualSize=0;
        try
        {
            is.close();
        }
        catch(IOException ex)
        {
        }
        throw new ADOException(-2147352571,"Type mismatch.");
    }
}
/**get Value

 *
 * @throws ADOException
 * @return Object
 */
public Object Value()throws ADOException
{
    return value;
}
public void destroy(){}
/**
 * Requires an open record set that is not at EOF or BOF.
 */
public int getActualSize()throws ADOException
{
    //check whether eof&&bof
    if(parentfds.recordSet.openState==0||parentfds.recordSet.eof||parentfds.recordSet.bof)
        throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    // For long and binary types the size is the loaded byte count. For types 200 and 129 it is the
    // character length of the current value, with null counted as 0.
    if(type==201||type==205||type==204||type==128)
    {
        if(!loaded)
        {
            loadValue();
        }
        return actualSize;
    }else
    if(type==200||type==129){
        if(value==null)
            return 0;
        else
            return value.toString().length();
    }else
        return actualSize;
}
public int getAttributes()throws ADOException
{
    return attributes;
}
public boolean getAutoIncrement()throws ADOException
{
    return autoIncrement;
}
/**
 * Types 3 and 20 report 4 and types 2 and 16 report 2, whatever definedSize holds.
 */
public int getDefinedSize()throws ADOException
{
    if(parentfds!=null)
    {
        if(type==3||type==20)
            return 4;
        else if(type==2||type==16)
            return 2;
        else
            return definedSize;
    }
    else	return 0;
}
/**Get Field Name;

 *
 * @throws ADOException
 * @return String
 */
public String getName()throws ADOException
{
    if(fieldName==null)
        return "";
    return fieldName;
}
public int getNumericScale()throws ADOException
{
    return numericScale;
}
/**get the Original Value

 *
 * @throws ADOException
 * @return Object
 */
public Object getOriginalValue()throws ADOException
{
    getValue();
    return originalValue;
}
public int getPrecision()throws ADOException
{
    return precision;
}
public ADOProperties getProperties()throws ADOException
{
    if(properties==null)
        properties=new HProperties();
    properties.Assgn(this);
    return properties;
}
/**Get Schema Name;

 *
 * @throws ADOException
 * @return String
 */
public String getSchemaName()throws ADOException
{
    // A null or empty schema is reported as the literal text "Null", not as a null reference.
    if(schemaName!=null&&!schemaName.equals(""))
        return schemaName;
    else
        return "Null";
}
/**get table name Fields from

 *
 * @throws ADOException
 * @return String
 */
public String getTableName()throws ADOException
{
    if(tableName!=null&&!tableName.equals(""))
        return tableName;
    else
        return "Null";
}
public int getType()throws ADOException
{
    return type;
}
/**get the underlying value

 *
 * @throws ADOException
 * @return Object
 */
public Object getUnderlyingValue()throws ADOException
{
    if(parentfds!=null&&parentfds.recordSet!=null)
    {
        if(parentfds.recordSet.openState==0)
            throw new ADOException(3704,"The operation requested by the Application is not allowed if the object is Closed.");
        if(parentfds.recordSet.eof||parentfds.recordSet.bof)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    return originalValue;
}
public boolean getUniqueIndex()throws ADOException{
    return uniqueIndex;
}
/**get Value

 *
 * @throws ADOException
 * @return Object
 */
public Object getValue()throws ADOException
{
    if(parentfds!=null&&parentfds.recordSet!=null)
    {
        if(parentfds.recordSet.openState==0)
            throw new ADOException(3704,"The operation requested by the Application is not allowed if the object is Closed.");
        if(parentfds.recordSet.editMode==4)
            throw new ADOException(4238,"Maybe current record has been deleted or Updated.");
        if(parentfds.recordSet.eof||parentfds.recordSet.bof)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    else
        throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

    //long and binary types are loaded on first access
    if(type==201||type==205||type==204||type==128)
    {
        if(!loaded)
        {
            loadValue();
        }

        // Type 201 is kept as bytes and decoded into a new String on every call.
        if(type==201)
        {
            if(value!=null)
                return new String((byte[])value);
            else
                return null;
        }
        else
            return value;

    }
    else if(type==135)
    {

        // Timestamps are kept in Java form and converted through ADOTools.StampTovb on every read.
        if(value!=null)
        {
            return ADOTools.StampTovb(value.toString());
        }else
            return null;

    }
    else if(type==11){
        // Booleans are normalized to text: null or "0" gives "0", and anything else, such as
        // "true" or "5", gives "1".
        if(value==null)
            return "0";
        if(value.toString().trim().equals("0"))
            return "0";
        else return "1";
    }else
        return value;
}
/**Get db Name;

 *
 * @throws ADOException
 * @return String
 */
public String getdbName()throws ADOException
{
    if(dbName!=null&&!dbName.equals(""))
        return dbName;
    else
        return "Null";
}
/**Unsupport

 *
 * @param Val int
 * @throws ADOException
 */
public void setActualSize(int Val)throws ADOException
{
    throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
}
/**set attributed :Unsupport

 *
 * @param Val int
 * @throws ADOException
 */
public void setAttributes(int Val)throws ADOException
{
    throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
}
/**set DefinedSize

 *
 * @param Val int
 * @throws ADOException
 */
public void setDefinedSize(int Val)throws ADOException
{
    // definedSize can only be changed while the field belongs to a collection.
    if(parentfds!=null)
    {
        definedSize=Val;
        return ;
    }
    else
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
}
/**Can not Write Field Name

 *
 * @param Val String
 * @throws ADOException
 */
public void setName(String Val)throws ADOException
{
    throw new ADOException(3291,"Can't assign to read_only property.");
}
/**exception:unsupport

 *
 * @param Val int
 * @throws ADOException
 */
public void setNumericScale(int Val)throws ADOException
{
    throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
}
/**exception

 *
 * @param Val Object
 * @throws ADOException
 */
public void setOriginalValue(Object Val)throws ADOException
{
    throw new ADOException(3218,"Invalid use of  property.");
}
/**exception

 *
 * @param Val int
 * @throws ADOException
 */
public void setPrecision(int Val)throws ADOException
{
    throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
}
/**set properties :Unsupport

 *
 * @param Val ADOProperties
 * @throws ADOException
 */
public void setProperties( ADOProperties Val)throws ADOException
{
    throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
}
/**set Field Type; read only when the field has no parent

 *
 * @param Val int
 * @throws ADOException
 */
public void setType(int Val)throws ADOException
{
    if(parentfds!=null)
    {
        type=Val;
        return ;
    }
    else
        throw new ADOException(3291,"Can't assign to read_only property.");
}
/**exception Unspport

 *
 * @param Val Object
 * @throws ADOException
 */
public void  setUnderlyingValue(Object Val)throws ADOException
{
    throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
}
/**Set Field value

 *
 * @param Val Object
 * @throws ADOException
 */
public void  setValue(Object Val)throws ADOException
{
    if(parentfds==null||parentfds.recordSet==null)
        throw new ADOException(91,null);

    if(parentfds.recordSet.openState==0)
        throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

    if(parentfds.recordSet.lockType==1)
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");

    if(parentfds.recordSet.updatable||parentfds.recordSet.bindCount!=-10)
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");

    // The EOF/BOF check applies only outside an edit, so a row being added or edited can be
    // written at any cursor position.
    if(parentfds.recordSet.editMode==0)
        if(parentfds.recordSet.eof||parentfds.recordSet.bof)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

    // Validation is skipped for null, which the later branches store as an empty value.
    if(Val!=null)
        validateValue(Val);

    // Assigning to a field implicitly begins an edit.
    if(parentfds.recordSet.editMode==0)
        parentfds.recordSet.editMode=1;
    String textValue="";
    if(type==201||type==128||type==205||type==204){
        if(Val!=null)
            textValue=Val.toString();
    }
    byte[] newValue=null;
    if(type==201||type==128||type==205||type==204)//long and binary types
    {
        if(Val==null){
            actualSize=0;
            value=null;
        }else{
            // A byte array is stored as given and its length becomes actualSize.
            if(Val.getClass().isArray()){
                newValue=(byte[])Val;
                actualSize=newValue.length;

                value=newValue;
            }
            else if(textValue.length()<=6){
                if(type!=201)
                    throw new ADOException(-2147352571,"Type mismatch.");
                else{
                    newValue=textValue.getBytes();
                    actualSize=newValue.length;
                    value=newValue;
                }
            }
            else
            {
                //"$file:<path>" loads the data from a file
                String flag=textValue.substring(0,6);
                // For "$file: data.bin" the flag is "$file:" and the trimmed name is "data.bin".
                String fileName=textValue.substring(6).trim();
                if(flag.equals("$file:"))
                {
                    try
                    {
                        File fileN=new File(fileName);
                        if(!fileN.exists()||fileN.isDirectory())
                            throw new ADOException(4068,"Can't find specify file by the directory");
                        FileInputStream iStream=new FileInputStream(fileN);
                        try
                        {
                            // The file length is cast to int, and readNBytes fills the buffer up
                            // to that size.
                            actualSize=(int)fileN.length();
                            newValue=new byte[actualSize];
                            iStream.readNBytes(newValue,0,actualSize);
                        }
                        finally
                        {
                            // The stream is closed even when the read fails.
                            iStream.close();
                        }
                        value=newValue;
                    }
                    catch(IOException e)
                    {
                        // An I/O failure while opening or reading the file is reported as 4069.
                        throw new ADOException(4069,"Read spacify file occur error.");
                    }
                }else// otherwise taken as a string
                {
                    if(type!=201)
                        throw new ADOException(-2147352571,"Type mismatch.");
                    else
                    {
                        newValue=textValue.getBytes();
                        actualSize=newValue.length;
                        value=newValue;
                    }
                }
            }
        }
    }
    else if(type==7||type==133||type==134||type==135)//date and time types
    {
        // Date and time inputs are converted to Java form by ADOTools.vbTojava; getValue converts
        // type 135 back.
        if(Val!=null)
            value=ADOTools.vbTojava(Val);
        else
            value=null;

    } else
    if(Val!=null&&Val.getClass().isArray())
        throw new ADOException(-2147352571,"Type mismatch.");

    else
        value=Val;
    // In editMode 2 every assignment counts as a change. Otherwise the text forms are compared:
    // original 5 with new "5" leaves changed as it was, and null against non-null sets it. Nothing
    // here sets changed back to false.
    if(parentfds.recordSet.editMode==2)
        changed=true;
    else if((originalValue!=null)&&(value!=null))
    {
        if(!originalValue.toString().equals(value.toString()))
            changed=true;
    }else if(originalValue==null&&value!=null)
        changed=true;
    else if(originalValue!=null&&value==null)
        changed=true;
}
}
