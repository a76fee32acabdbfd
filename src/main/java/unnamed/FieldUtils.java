/*
 * Moves values between Sybase_Field objects and JDBC: one static method fills a field's value from
 * an input stream, another binds a value to a PreparedStatement parameter by choosing a setter
 * from a numeric type code, and a third resets the value and chunk state of every field in a
 * Sybase_Fields collection. The methods share no state and can be called in any order, and their
 * failures surface as ADOException with numeric codes.
 */
package unnamed;

import MiriRix.ADOException;

import HADO.ADOTools;
import HADO.SybaseADO.Sybase_Field;
import HADO.SybaseADO.Sybase_Fields;
import HADO.SybaseADO.Sybase_Type;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class FieldUtils
{

    public FieldUtils()
    {
    }

    /**
     * A null stream clears the field. The stream is read to its end, and actualSize is the
     * number of bytes read. IOException becomes ADOException 4068.
     */
    public static void readStreamIntoField(Sybase_Field sybase_field, InputStream inputstream)
        throws ADOException
    {
        if(inputstream == null)
        {
            sybase_field.value = null;
            return;
        }else{
	        try
	        {
	            // The whole stream is held in one array, and the close below runs only after the
	            // read has succeeded.
	            byte bytes[] = inputstream.readAllBytes();
	            sybase_field.value = bytes;
	            sybase_field.actualSize = bytes.length;
				inputstream.close();
	        }catch(IOException ioexception)
	        {
	            throw new ADOException(4068, "Can't find specify file by the directory");
	        }
        }
    }

    /**
     * index is the zero-based parameter position (JDBC takes index + 1), and type is the type code
     * that picks the setter and the SQL type used for nulls. Only SQLException is wrapped;
     * NumberFormatException or ClassCastException propagate unchanged.
     */
    public static void bindParameter(PreparedStatement preparedstatement, Object data, int index, int type)
        throws ADOException
    {
        byte bytes[] = null;
        try{

            // Null data, and data whose toString is empty, both bind SQL NULL with the SQL type
            // that Sybase_Type.toJdbcType maps from the type code. The toString of a byte[] is
            // never empty, so binary data is never turned into NULL here.
            if(data == null){
                preparedstatement.setNull(index + 1, Sybase_Type.toJdbcType(type));
                return;
            }else{ 
	        	String value = data.toString();
	            if(value.equals(""))
	            	preparedstatement.setNull(index + 1, Sybase_Type.toJdbcType(type));
	            else{
		            switch(type)
		            {
		            case 200:
		            	preparedstatement.setString(index + 1, value);
		                break;
		
		            case 129:
		                preparedstatement.setString(index + 1, value);
		                break;
		
		            case 128:
		            case 204:
		            case 205:
		                // These codes require data to be a byte[].
		                bytes = (byte[])data;
		                preparedstatement.setBinaryStream(index + 1,new ByteArrayInputStream(bytes), bytes.length);
		                break;
		
		            case 201:
		                bytes = (byte[])data;
		                preparedstatement.setAsciiStream(index + 1,new ByteArrayInputStream(bytes), bytes.length);
		                break;
		
		            default:
		                // Any code not listed passes the original object to setObject, not its
		                // string form.
		                preparedstatement.setObject(index + 1, data);
		                break;
		
		            case 135:
		            	// try a full timestamp, then a date, then a VB-style time
		            	try{
		            		// Timestamp.valueOf needs a date plus a time of day, and Date.valueOf
		            		// needs a date alone. Any exception moves on to the next parse, and an
		            		// exception from the last parse propagates.
		            		preparedstatement.setTimestamp(index + 1, Timestamp.valueOf(value));
		            	}catch(Exception ex1){
		            		try{
		            			preparedstatement.setDate(index + 1, Date.valueOf(value));
		            		}catch(Exception ex2){
		                		preparedstatement.setTime(index + 1, Time.valueOf(Sybase_Type.getInstance().ConverVBTimetoJava(value)));
		            		}
		            	}
		                break;
		
		            case 20:
		            	// Math.round rounds half up, so "2.5" binds 3 and "-2.5" binds -2.
		            	preparedstatement.setLong(index + 1, Math.round(Double.valueOf(value).doubleValue()));
		                break;
		
		            case 2:
						// The value is parsed as a float, rounded to an int and then narrowed to
						// short, so values beyond the short range wrap: "40000" binds -25536.
						preparedstatement.setShort(index + 1, (short)Math.round(Double.valueOf(value).floatValue()));
		                break;
		
		            case 16:
		                double d = Double.valueOf(value);
		                // Only -1 through 255.5 pass. The cast truncates toward zero, so "255.4"
		                // binds 255 and "-0.9" binds 0.
		                if(d > 255.5D || d < -1D)
		                    throw new ADOException(3421, "Data type conversion error.");
		                preparedstatement.setShort(index + 1, (short)(int)d);
		                break;
		
		            case 3:
		                // intValue truncates toward zero: "7.9" binds 7 and "-7.9" binds -7.
		                preparedstatement.setInt(index + 1, Double.valueOf(value).intValue());
		                break;
		
		            case 4:
		            case 5:
		            case 6:
		                preparedstatement.setDouble(index + 1, Double.valueOf(ADOTools.check_data(value)).doubleValue());
		                break;
		
		            case 131:
		            	preparedstatement.setBigDecimal(index + 1, new BigDecimal(value));
		                break;
		
		            case 11:
		            	// Only the text "0", after trimming, binds false; "false" or "no" bind
		            	// true.
		            	boolean docknown = (value.trim().equals("0"))?false:true;
		                preparedstatement.setBoolean(index + 1, docknown);
		            	break;
		            }
	            }
	        }
        }catch(SQLException sqlexception){
            // The driver's message is kept, while the code is always this fixed value.
            throw new ADOException(-2147467260, sqlexception.getMessage());
        }
    }

    /**
     * Walks the first size entries of vField and drops every value. Fields marked notChunkable
     * keep their chunkOffset and chunked flag, and every other field restarts chunked access at
     * offset 0.
     */
    public static void clearFieldValues(Sybase_Fields sybase_fields)
        throws ADOException
    {
             int count = sybase_fields.size;
             for(int i = 0; i < count; i++){
                Sybase_Field sybase_field = sybase_fields.vField[i];
                sybase_field.value = null;
                if(sybase_field.notChunkable){
                    continue;
                }else{
                    sybase_field.chunkOffset = 0;
                    sybase_field.chunked = false;
                    continue;
                }
             }
            
    }
}
