/*
 * Represents one command parameter: direction, type code, size, precision, scale and value.
 * setValue converts incoming values by type before storing them, checkValue enforces the parsing
 * and length rules, and getValue converts the stored value back, for example into a Timestamp for
 * date and time codes. setType rechecks an existing value against the new type, so the order of
 * setSize, setType and setValue matters: a string set while size is still 0 fails the length rule.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOParameter;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import java.sql.Timestamp;

public class HParameter implements ADOParameter {

	/**
	 * Starts at 1, the same default CreateParameter uses; HCommand skips parameters with direction
	 * 2 or 4 when it fills in input values.
	 */
	public int Direction = 1;
	public int Type = 0;
	
	public int JdbcType = 0 ;
	
	public Object Value = null;
	public long attributes = 0L;
	public int numericScale = 0;
	public int precision = 0;
	public long size = 0L;
	public HProperties properties = null;
	public String name = null;
	
	public HParameter(){
	}
	
	public void info(){
	}
	
	/**
	 * Null chunks are rejected with 94; otherwise the chunk is added to the text of the current
	 * value, so "ab" then "cd" gives "abcd". No type or size check runs here.
	 */
	public void AppendChunk(String Val) throws ADOException {
		byte [] bytes = null ;
		if( Val == null) throw new ADOException( 94, null );
		if( Value == null) {
			Value = Val ;
		}
		else {
			Value = new StringBuffer().append(Value).append(Val).toString();
		}
	}
	
	// numeric types must parse as a number; character and binary types must fit in size
	public void checkValue(Object value) throws ADOException {
		if( (Type == 16) ||
				(Type == 2) ||
				(Type == 3) ||
				(Type == 20) ||
				(Type == 17) ||
				(Type == 18) ||
				(Type == 19) ||
				(Type == 21) ||
				(Type == 4) ||
				(Type == 5) ||
				(Type == 6) ||
				(Type == 14) ||
				(Type == 131) ||
				(Type == 11) ) {
			// For numeric codes, arrays raise -2147352571. Any other non-String value fails the
			// String cast and ends as error 13, as do blank text and text Double cannot parse,
			// such as "12x".
			if(value.getClass().isArray())
				throw new ADOException(-2147352571,"VALROREX.FIELD.setValue");
			try {
				String str = (String) value;
				if(str.trim().equals(""))
					throw new ADOException(13,null);
				Double ftmp = new Double(str);
			} 
			catch(Exception e) {
				throw new ADOException(13,null);
			}
		}  
		else if((Type == 8)   ||
				(Type == 129) ||
				(Type == 200) ||
				(Type == 201) ||
				(Type == 130) ||
				(Type == 202) ||
				(Type == 203) ) {
			// Length is measured on the text form, so size 0 rejects any non-empty value, and size
			// 5 rejects "abcdef" with 3001.
			if(size < value.toString().length())
				throw new ADOException(3001);
		}
	}

	
	public ADOProperty Properties(int position) throws ADOException {
		return null;
	}
	public ADOProperty Properties(String string) throws ADOException {
		return null;
	}
	
	public void destroy(){
		properties = null;
	}
	public long getAttributes() throws ADOException {
		return attributes;
	}

	public int getDirection() throws ADOException {
		return Direction;
	}

	public String getName() throws ADOException {
		return name;
	}
	
	public int getNumericScale() throws ADOException {
		return numericScale;
	}

	public int getPrecision() throws ADOException {
		return precision;
	}

	public ADOProperties getProperties() throws ADOException {
		return null;
	}

	public long getSize() throws ADOException {
		return size;
	}

	public int getType() throws ADOException {
		return Type;
	}

	public Object getValue() throws ADOException {
		// Type 11 reads as "0" or "1": null, "0" and "false" give "0", and anything else gives "1".
		// A non-String Value is read through its text.
		if ( Type == 11 ) {
			if( Value == null) return "0" ;
			else if( Value.toString().trim().equals( "0" ) || Value.toString().trim().equalsIgnoreCase( "false" ) ) return "0" ;
			else return "1" ;
		}

		if( Value == null) return null ;

		// A type 201 value stored as bytes is decoded with the platform charset; any other Value
		// is returned as text.
		if ( Type == 201 ) {
			if ( Value instanceof byte[] ) return new String( (byte[])Value ) ;
			return Value.toString() ;
		}

		// Type 135 text must already match Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss[.f...]
		// form, while codes 133, 134 and 7 are first rewritten by ADOTools.vbTojava1. Text that
		// does not parse makes valueOf throw IllegalArgumentException rather than ADOException.
		if( Type == 135 ) {
			Timestamp ts= Timestamp.valueOf(Value.toString() );
			return ts ;
		} else if( ( Type == 133 ) ||
				( Type == 134 )  ||
				( Type == 7 ) ) {
			String str = ADOTools.vbTojava1(Value.toString(), true);
			Timestamp ts= Timestamp.valueOf( str );
			return ts ;
		}

		return Value;
	}
	
	/**
	 * Accepts only 0, 16, 64 and 128 and their sums 80, 144, 192 and 208; any other value raises
	 * 3001.
	 */
	public void setAttributes(long value) throws ADOException {
		if ( ( value == 0L ) || ( value == 16L ) || ( value == 64L ) || ( value == 128L ) ||
				( value == 80L ) || ( value == 144L ) || ( value == 192L ) || ( value == 208L ) ) {
			attributes = value;
		} else {
			throw new ADOException( 3001 , "VALROREX.PARAMETER" );
		}
	}

	/**
	 * Accepts 0 to 4, including 0, which CreateParameter refuses but HCommand uses for the
	 * parameter it builds from a lone value.
	 */
	public void setDirection(int value) throws ADOException {
		if ( ( value == 1 ) || ( value == 3 ) ||
				( value == 2 ) || ( value == 4 ) || ( value == 0 ) ) {
			Direction = value;
		} else {
			throw new ADOException( 3001 , "VALROREX.PARAMETER" );
		}
	}

	public void setName(String string) throws ADOException {
		this.name = string ;
	}

	/**
	 * Scale and precision share the range 0..255 and the same error number.
	 */
	public void setNumericScale(int value) throws ADOException {
		if ( ( value < 0 ) || ( value > 255 ) ) {
			throw new ADOException( -2146828282 );
		} else {
			numericScale = value;
		}
	}

	public void setPrecision(int value) throws ADOException {		
		if ( ( value < 0 ) || ( value > 255 ) ) {
			throw new ADOException( -2146828282 );
		} else {
			precision = value;
		}
	}

	public void setProperties(ADOProperties oRProperties) throws ADOException {
		throw new ADOException( 5 , null );
	}
	
	/**
	 * Not checked here; a new size takes effect only at the next checkValue.
	 */
	public void setSize(long value) throws ADOException {
		size = value;
	}

	/**
	 * The type is stored before the check, so a value that fails still leaves the new type in
	 * place.
	 */
	public void setType(int value) throws ADOException {
		Type = value ;
		if( Value != null ) {
			checkValue( Value ) ;
		}
	}

	public void setValue(Object newValue) throws ADOException {
		// Null is ignored, and the old value is kept.
		if( newValue == null){
			return;
		}

		// date and time types are converted to a timestamp string
		if( ( Type == 135 ) || ( Type == 133 ) ||
				( Type == 134 ) ||  ( Type == 7 )) {
			Value = ADOTools.vbTojava( newValue );
			return;
		} 
		// Text is checked against the current type before being stored, so a failing check leaves
		// the old value.
		if ( newValue instanceof String ) {
			checkValue(newValue);
			Value = newValue;
		}
		else if ( newValue instanceof Double ) {
			// For codes other than 6, 131, 14, 4 and 5, a Double is truncated toward zero and
			// stored as whole-number text, so 3.9 becomes "3"; those five codes keep "3.9".
			if ((Type != 6) && (Type != 131) && (Type != 14) && (Type != 4) && (Type != 5)) {
				Value = new Long( ((Double) newValue).longValue() ).toString();
			}
			else {
				Value = ((Double) newValue).toString();
			}
		}
		else {
			// Other objects are stored without any check.
			Value = newValue;
		}
	}
}
