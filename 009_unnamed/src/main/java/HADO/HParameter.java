/*
 * Holds one command parameter's direction, type, size, scale, precision, attributes and value, and
 * checks or converts values as the setters store them. setValue and setType both run
 * validateValue, so a String kept under a numeric or boolean Type has passed the Double parse
 * check. Double input is turned into text, and AppendChunk builds a String value piece by piece.
 * The fields are public, so code that writes them directly bypasses these checks.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOParameter;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

public class HParameter implements ADOParameter
{	
	
	//fields
	public int Direction=adParamInput;
	public String name=null;
	public int Type=adEmpty;		
	public int JdbcType=0;
	public Object Value=null;
	public long attributes=0;
	public int numericScale=0;
	public int precision=0;
	public long size=0;
	public HProperties properties=null;
	//Constructors and Destructor
	public HParameter()
	{//all fields have initial value;
	}

	//methods

	public void AppendChunk(String Val) throws ADOException
	{
		Object o=null;
		// A null chunk is refused with code 94 before any state changes.
		if (Val==null) throw new ADOException(94,null);
		// The first chunk is stored as is; later ones are appended to the text of the current
		// value, so "ab" then "cd" gives "abcd", and an Integer 12 followed by "x" gives "12x".
		if (Value==null) Value=Val;
		else Value=new StringBuffer(String.valueOf(Value)).append(Val).toString();
	}
	
	/**
	 * Checks only when Type is one of the listed numeric or boolean codes; every other type
	 * accepts anything. value must be non-null, since getClass is called on it.
	 */
	public void validateValue(Object value) throws ADOException  
	{
		if (Type==adTinyInt||
		Type==adSmallInt||Type==adInteger||
		Type==adBigInt||Type==adUnsignedTinyInt||
		Type==adUnsignedSmallInt||
		Type==adUnsignedInt||Type==adUnsignedBigInt||
		Type==adSingle||Type==adDouble||Type==adCurrency||Type==adDecimal
		||Type==adNumeric||Type==adBoolean	)   
		{
		   if (value.getClass().isArray())throw new ADOException((int)0x80020005,"VALROREX.FIELD.setValue");
		   // Every failure inside the try ends as code 13: a non-String value failing the cast,
		   // blank text, or text Double cannot parse such as "12a". The blank-text exception is
		   // caught and rethrown as 13 as well. Boolean types follow the same rule, so "1" passes
		   // and "true" does not.
		   try 
		   {
			  String s=(String)value;
			  if (s.trim().equals("")) throw new ADOException(13,null);
			  Double d=new Double(s);
		   } 
		   catch (Exception err) 
		   {
			   throw new ADOException(13,null);
		   }
		}
	}
	
	
	
	

	
	public ADOProperty Properties(int index) throws ADOException
	{
		return null;
	}

	
	public ADOProperty Properties(String sItem) throws ADOException
	{
		return null;
	}
	
	
	//my methods
	public void destroy()
	{
		properties=null;
	}
	
	public long getAttributes() throws ADOException
	{
		return attributes;
	}	
 	
	
	public int getDirection() throws ADOException
	{
		return Direction;
	}	
	
	
	public String getName() throws ADOException
	{
		return name;
	}	
	
	
	public int getNumericScale() throws ADOException
	{
		return numericScale;
	}	
	
	
	public int getPrecision() throws ADOException	
	{
		return precision;
	}

	
	public ADOProperties getProperties() throws ADOException
	{
		return null;
	}
	
	
	public long getSize() throws ADOException	
	{
		return size;
	}

	
	public int getType() throws ADOException	
	{
		return Type;
	}

	
	public Object getValue() throws ADOException	
	{
		// Value is returned as stored: normally a String or null, otherwise the object given to setValue.
		return Value;
	}
	
	public void info()
	{
	}
	
	public void setAttributes(long attributes) throws ADOException	
	{
		// Accepts 1 through 7, the nonzero combinations of bits 1, 2 and 4; 0 or 8 raises code
		// 3001 and leaves attributes unchanged.
		if (attributes > 0L && attributes < 8L)
		this.attributes=attributes; 
		else throw new ADOException(3001,"VALROREX.PARAMETER");
	}
	
	
	
	public void setDirection(int direction) throws ADOException	
	{
		// Direction 0 is accepted along with the four named directions.
		if( direction!=adParamInput&&
		direction!=adParamInputOutput&&
		direction!=adParamOutput&&
		direction!=adParamReturnValue&&direction!=0)
		throw new ADOException(3001,"VALROREX.PARAMETER");
		this.Direction=direction;
	}

	
	public void setName(String name) throws ADOException	
	{
		this.name=name; 
	}

	
	public void setNumericScale(int numericScale) throws ADOException	
	{
		this.numericScale=numericScale; 
	}
	
	
	public void setPrecision(int precision) throws ADOException	
	{
		this.precision=precision; 
	}

	
	public void setProperties(ADOProperties properties) throws ADOException
	{
		throw new ADOException(5,null);
	}
	
	
	public void setSize(long size) throws ADOException
	{
		this.size=size;
	}
	
	
	
	public void setType(int Type) throws ADOException
	{
		// Type is assigned before the current value is rechecked, so if the check throws, the new
		// Type stays with the old value.
		this.Type=Type;
		if(Value!=null) validateValue(Value);
	}
	

	public void setValue(Object value) throws ADOException	
	{
		// Only String input is validated; a timestamp-typed string is passed through
		// ADOTools.vbTojava before being stored.
		if (value instanceof String)
		{
			validateValue(value);
			if (Type==adDBTimeStamp)
				this.Value=ADOTools.vbTojava((String)value);
			else this.Value=value;
		}
		else if (value instanceof Double)
		{	
			// Double input skips validateValue and is stored as text. For the five listed types
			// 3.9 becomes "3.9"; for any other type intValue truncates it to "3", and values past
			// int range clamp, so 1e10 becomes "2147483647".
			if (Type==adDouble||Type==adNumeric||Type==adDecimal||Type==adSingle||Type==adCurrency)
				this.Value=((Double)value).toString();
			else	
			this.Value=new Integer(((Double)value).intValue()).toString();
		}
		else Value=value;
		}
}
