/*
 * Holds the metadata and current value of one column of a MySQL-backed recordset. Nearly every
 * accessor first checks the owning recordset through fields.recordset, so fields must be assigned
 * before use; a null fields raises NullPointerException. Values enter through setValue, which
 * validates and converts by type code, or through AppendChunk, which builds a byte array piece by
 * piece. Values leave through getValue, getOriginalValue or GetChunk, which convert the stored
 * form back by type. chunkStarted and chunkOffset carry state between successive chunk calls, and
 * metadata setters are refused while the recordset state is 1.
 */
package HADO.ADOMysql;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;
import HADO.HProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MysqlField implements ADOField {

    /**
     * Length of the current value. It is a byte count for values stored as byte arrays and a
     * character count after validateValue runs on character types. AppendChunk, setValue and
     * validateValue update it, and GetChunk uses it as the end bound.
     */
    public int actualSize=0;
    public int attributes=0;
    public int definedSize=0;
    public String name="";
    public String dbName=null;
    public String schemaName=null;
    public String tableName=null;

    public int numericScale=0;
    public Object originalValue=null;
    public int precision=0;
    public int type=-1;
    public Object underlyingValue=null;
    public Object value=null;
    public HProperties properties=null;
    /**
     * Owning collection. Most methods dereference fields.recordset, so this must be set before
     * calling them.
     */
    public MysqlFields fields=null;
    /**
     * Once true, AppendChunk appends to value instead of replacing it. setValue also sets it, so
     * an AppendChunk after setValue extends the set bytes. Nothing in this class sets it back to
     * false.
     */
    public boolean chunkStarted=false;
    /**
     * Offset where the one-argument GetChunk resumes; each GetChunk call moves it to the end of
     * the slice it returned.
     */
    public int chunkOffset=0;

    /**
     * Only entries 4 and 5 are read here. Both must be true for a null value to be accepted.
     */
    public boolean flags[]=new boolean[10];

    public boolean autoIncrement=false;
    public boolean uniqueIndex=false;



    public MysqlField(){
        properties=new HProperties();
    }
    /**
     * Data must be a String, converted with the platform default charset, or a byte[]; any other
     * type fails the cast below. The first accepted chunk replaces value with a copy, and later
     * chunks are concatenated onto it.
     */
    public void AppendChunk(Object data) throws ADOException {
        if(fields.recordset==null) throw new ADOException(3420,"VALROREX.FIELD");
        if(type!=201&&type!=205)
            throw new ADOException(3219,"VALROREX.FIELD");
        if(fields.recordset.lockType==1L)
            throw new ADOException(3251,"VALROREX.FIELD");
        if(fields.recordset.status==4L)
            throw new ADOException(-2147217885,"VALROREX.FIELD");
        if(fields.recordset.atEof||fields.recordset.atBof)
            throw new ADOException(3021,"VALROREX.FIELD");

        // After the first chunk a null is silently ignored. Before it, a null clears the value
        // only when flags 4 and 5 are both set.
        if(chunkStarted) {
            if(data==null) return;
        } else {
            if(data==null) {
                if(flags[4]&&flags[5]) {
                    value=null;
                    return;
                } else throw new ADOException(-2147217887,"VALROREX.FIELD");
            }
        }

        byte byteValue[]=null;
        if(data instanceof String) {
            byteValue=data.toString().getBytes();
        } else {
            byteValue=(byte[])data;
        }

        // Example: value holds 3 bytes and the chunk has 2, so newValue has 5 bytes, with the old
        // bytes at 0..2 and the new at 3..4, and actualSize becomes 5.
        int byteSize=byteValue.length;
        byte []temp={};
        int oldSize;
        if(value==null) oldSize=0;
        else {
            temp=(byte[])value;
            oldSize=temp.length;
        }
        byte []newValue=null;

        if(chunkStarted) {
            if(data==null) return;
            // append the new chunk after the bytes collected so far
            newValue=new byte[oldSize+byteSize];
            System.arraycopy(temp,0,newValue,0,oldSize);
            System.arraycopy(byteValue,0,newValue,oldSize,byteSize);
        } else {
            if(data==null) {
                if(!flags[4]||!flags[5])
                    throw new ADOException(-2147217887,"VALROREX.FIELD");
                else {
                    newValue=null;
                }
            }
            else {
                newValue=new byte[byteSize];
                System.arraycopy(byteValue,0,newValue,0,byteSize);
            }
            // Marked after the first chunk so the next call takes the append branch.
            chunkStarted=true;
        }
        value=newValue;
        actualSize=(newValue==null)?0:newValue.length;
    }


    /**
     * Type codes in the first group must be non-blank text that parses as a Double, or 2147352571
     * is thrown as a negative code. Type codes in the second group must fit definedSize by
     * character count. Example: definedSize 5 and "abcdef" set actualSize to 6, then throw 3163.
     * actualSize is left at 6 even though the call throws. Other types pass unchecked, and the
     * result is always data.toString().
     */
    private String validateValue(Object data) throws ADOException {
        String fieldValue=data.toString();
        if(type==16||type==2||type==3
                ||type==20||type==17||type==18
                ||type==19||type==21||type==4
                ||type==5||type==6||type==14
                ||type==131||type==11
                ) {
            try{
                if(fieldValue.trim().equals(""))
                    throw new ADOException(-2147352571,"VALROREX.FIELD");
                // only checks that the value is numeric
                new Double(fieldValue);
            } catch(Exception e) {
                throw new ADOException(-2147352571,"VALROREX.FIELD");
            }
        } else if(type==129||type==200||type==130
                ||type==202) {
        	actualSize=fieldValue.length();
        	if(definedSize<actualSize)
        		throw new ADOException(3163,"VALROREX.FIELD");
        }
    	return fieldValue;
    }

    public Object GetChunk(int size)throws ADOException
    {   return GetChunk(chunkOffset,size);}
    /**
     * Returns up to size bytes starting at offset and advances chunkOffset past them. For type 201
     * the bytes are decoded as a String with the default charset; otherwise a byte[] is returned.
     * Example: actualSize 10, offset 4, size 8 clamps size to 6, copies bytes 4..9 and sets
     * chunkOffset to 10. The next GetChunk(size) then has offset equal to actualSize, so size
     * clamps to 0 and an empty result comes back.
     */
    public Object GetChunk(int offset,int size) throws ADOException{
        if(fields.recordset==null) throw new ADOException(3420,"VALROREX.FIELD");
        if(type!=201&&type!=205)
            throw new ADOException(3219,"VALROREX.FIELD");
        if(fields.recordset.status==4L)
            throw new ADOException(-2147217885,"VALROREX.FIELD");
        if(fields.recordset.atEof||fields.recordset.atBof)
            throw new ADOException(3021,"VALROREX.FIELD");
        // With no value, or an offset past the end, type 201 yields "" and other types yield null.
        if(value==null){
            if(type==201) return "";
            else return null;}
        if(offset>actualSize) {
            if(type==201) return "";
            else return null;
        }
        if(size>(actualSize-offset)) size=actualSize-offset;
        byte tempValue[]=(byte [])value;
        byte []result=new byte[size];
        System.arraycopy(tempValue,offset,result,0,size);
        chunkOffset=offset+size;
        if(type==201) return new String(result);
        else return result;
    }

    public ADOProperty Properties(int index) throws ADOException {
        return null;
    }

    public ADOProperty Properties(String name) throws ADOException {
        return null;
    }

    public Object Value() throws ADOException {
        return value;
    }

    public void reset(int optype) {
    }

    public void destroy() {
    }

    /**
     * Returns -1 when the recordset status is 4. For types 201, 205, 128 and 204 it returns the
     * stored byte count. For the character types it returns the length of the value's string form,
     * or 0 when null. Every other type reports definedSize instead of a measured length.
     */
    public int getActualSize() throws ADOException {
        if(fields.recordset==null||fields.recordset.state==0L)
            throw new ADOException(3420,"VALROREX.FIELD");

        if(fields.recordset.atEof || fields.recordset.atBof)
            throw new ADOException(3021,"VALROREX.FIELD");

        if(fields.recordset.status==4L)
            return -1;

        if(type==201
                ||type==205
                || type==128
                || type==204){
            return actualSize;
        }
        if(type==129
                ||type==200
                || type==130
                || type==202){

            if (value==null)
                return 0;
            else
                return value.toString().length();
        } else {
            return definedSize;
        }
    }
    public int getAttributes() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        return attributes;
    }
    public boolean getAutoIncrement() throws ADOException {
        return autoIncrement;
    }
    public int getDefinedSize() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        return definedSize;
    }
    public String getName() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        return name;
    }
    public int getNumericScale() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        return numericScale;
    }
    /**
     * Builds its result from value, not from originalValue, formatted by type. For type 11, a null
     * value or a trimmed "0" gives "0" and anything else gives "1", so value must be a String
     * there. Other null values give "". Type 201 is decoded from bytes, and the three date types
     * go through MysqlTools.formatDateTime.
     */
    public Object getOriginalValue() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.lockType==1L)
            throw new ADOException(3251,"VALROREX.FIELD");
        if(fields.recordset.status==4L)
            throw new ADOException(-2147217885,"VALROREX.FIELD");
        if(fields.recordset.atEof||fields.recordset.atBof)
            throw new ADOException(3021,"VALROREX.FIELD");
        if(type==11) {
            if(value==null) return "0";
			if(((String)value).trim().equals("0")) return "0";
			return "1";
        }
		if(value==null) 
			return "";
		if(type==201)
			return new String((byte[])value);
        else if(type==135||type==133||type==134)
         return MysqlTools.formatDateTime(value);

        else
		    return value;
    }
    public int getPrecision() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        return precision;
    }
    public ADOProperties getProperties() throws ADOException {
        return null;
    }

    /**
     * Returns the literal string "Null" when no schema name is set; getTableName does the same for
     * tables.
     */
    public String getSchemaName() throws ADOException {
       if((schemaName!=null)&&(!schemaName.equals("")))
           return schemaName;
       else
           return "Null";
   }
    public String getTableName() throws ADOException {
        if((tableName !=null)&&(!tableName.equals("")))
           return tableName;
       else
           return "Null";
   }
   
    public int getType() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        return type;
    }
    public Object getUnderlyingValue() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        throw new ADOException(3251,"VALROREX.FIELD");
    }
    public boolean getUniqueIndex() throws ADOException {
        return uniqueIndex;
    }
    /**
     * Unlike getOriginalValue, this has no lockType check. A null type-201 value comes back as
     * null rather than "". Date types are converted with ADOTools.StampTovb from their string
     * form.
     */
    public Object getValue() throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.status==4L)
            throw new ADOException(-2147217885,"VALROREX.FIELD");
        if(fields.recordset.atEof||fields.recordset.atBof)
            throw new ADOException(3021,"VALROREX.FIELD");
        if(type==11) {
            if(value==null) return "0";
			if(((String)value).trim().equals("0")) return "0";
			return "1";
        }
        else if(type == 201) {
        	// actualSize 0 covers both a null value and an empty byte array, so neither reaches
        	// the String constructor.
        	if(actualSize==0) return null;
			return new String((byte[])value);
        } 
        else if(type == 135 || type==133||
                type==134 ) {
            
            if(value!=null) 
                return ADOTools.StampTovb(value.toString());
            else
                return null;
		}
       else
		    return value;
    }

    public String getdbName() throws ADOException{
        if((dbName!="")&&(dbName!=null)) {
          return dbName;
        }
        else {
          return "Null";
        }
    }
    /**
     * Read-only property: after the recordset check it always throws 41001. setName and
     * setOriginalValue follow the same pattern.
     */
    public void setActualSize(int size) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        throw new ADOException(41001,"VALROREX.FIELD");
    }

    /**
     * Metadata setters like this one refuse changes while the recordset state is 1 and otherwise
     * store the value without validation.
     */
    public void setAttributes(int attribe) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.state==1L)
            throw new ADOException(3705,"VALROREX.FIELD");
        attributes=attribe;
    }
    public void setDefinedSize(int size) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.state==1L)
            throw new ADOException(3705,"VALROREX.FIELD");
        definedSize=size;
    }
    public void setName(String fieldName) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        throw new ADOException(41001,"VALROREX.FIELD");
    }
    public void setNumericScale(int scale) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.state==1L)
            throw new ADOException(3705,"VALROREX.FIELD");
        numericScale=scale;
    }

    public void setOriginalValue(Object originalValue) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        throw new ADOException(41001,"VALROREX.FIELD");
    }

    public void setPrecision(int precision) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.state==1L)
            throw new ADOException(3705,"VALROREX.FIELD");
        this.precision=precision;
    }
    public void setProperties(ADOProperties properties) throws ADOException {
    }

    public void setType(int type) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.state==1L)
            throw new ADOException(3705,"VALROREX.FIELD");
        this.type=type;
    }

    public void setUnderlyingValue(Object underlyingValue) throws ADOException {
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        throw new ADOException(3251,"VALROREX.FIELD");
    }

    /**
     * Order matters here. The recordset guards come first, then null handling, then validateValue
     * for every non-null value, then storage by type. Types 204, 128, 201 and 205 take a byte[], a
     * "$file:" path, or, for 201 only, a string's bytes. Types 7, 133, 134 and 135 are parsed into
     * a timestamp. Any other array is rejected, and other values are stored as given.
     */
    public void setValue(Object data) throws ADOException{
        if(fields.recordset==null)
            throw new ADOException(3420,"VALROREX.FIELD");
        if(fields.recordset.lockType==1L)
            throw new ADOException(3251,"VALROREX.FIELD");
        if(fields.recordset.status==4L)
            throw new ADOException(-2147217885,"VALROREX.FIELD");
        if(fields.recordset.atEof||fields.recordset.atBof)
            throw new ADOException(3021,"VALROREX.FIELD");
        // Set before validation, so a later AppendChunk appends even if this call throws.
        chunkStarted=true;

        if(data==null) {
            if(flags[4]&&flags[5]) {
                value=data;
                actualSize=0;
                return;
            } else throw new ADOException(-2147217887,"VALROREX.FIELD");
        }
        String fieldValue=validateValue(data);

        if (type==204 || type==128 ||
            type==201 || type==205) {
			// "[B" is the JVM class name of byte[]. For types 204 and 128 the array may not exceed
			// definedSize.
			if(data.getClass().getName().equals("[B")){
                byte temp[]=(byte[])data;
                actualSize=temp.length;
                if((type==204 || type==128)&&(actualSize>definedSize))
                    throw new ADOException(3163,"VALROREX.FIELD");
                value=temp;
            }
            else if(fieldValue.length()>6&&fieldValue.substring(0,6).equals("$file:")){
                // the value names a file whose contents are loaded
                try{
                    // Example: "$file: data.bin" yields the name "data.bin" after the prefix is
                    // cut and the rest trimmed.
                    String fileName=fieldValue.substring(6).trim();
                    File ft= new File(fileName);
                    if(!ft.exists() || ft.isDirectory()) {
                        throw new ADOException(4068,"VALROREX.FIELD");
                    }
                    actualSize=(int)ft.length();
                    // Files for types 204 and 128 are capped at a fixed 255 bytes, independent of
                    // definedSize.
                    if((type==204 || type==128) && actualSize > 255) {
                        throw new ADOException(3163,"VALROREX.FIELD");
                    }
                    FileInputStream changefile=new FileInputStream(ft);
                    try {
                        byte temp[]=new byte[actualSize];
                        int read=0;
                        // A single read may return fewer bytes than asked, so this loops until the
                        // buffer is full or the stream ends. If it ends early, the unread tail
                        // stays zero.
                        while(read<actualSize) {
                            int n=changefile.read(temp,read,actualSize-read);
                            if(n<0) break;
                            read+=n;
                        }
                        value=temp;
                    } finally {
                        changefile.close();
                    }
                } catch(IOException e) {
                    // Failures while opening, reading or closing the file all surface as 4069.
                    throw new ADOException(4069,"VALROREX.FIELD");
                }
            }
            else
			if(type==201) {
                byte temp[]=fieldValue.getBytes();
			    actualSize=temp.length;
                value=temp;
            }
            else
                throw new ADOException(-2147352571,"VALROREX.FIELD");
        }

		else if(type==7 || type==133 
				|| type==134 || type==135) {
            
            value=MysqlTools.parseTimestamp(data.toString());
        }
		else if(data.getClass().isArray())
                throw new ADOException(-2147352571,"VALROREX.FIELD");
		else
            value=data;
	
		// The first successful change moves the recordset from editMode 0 to 1; a recordset
		// already in another mode is left as is.
		if(fields.recordset.editMode==0L)
            fields.recordset.editMode=1L;
    }
}
