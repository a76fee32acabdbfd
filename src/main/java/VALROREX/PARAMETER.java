/*
 * Exposes one ADO parameter to a script host: each typed accessor delegates to the wrapped
 * ADOParameter. getProp, setProp and invokeM map case-insensitive names to those accessors by
 * their index in propNames or methodNames. Reading Value goes through getValueAsHalctype, whose
 * result type code comes from FIELD.gettype of the parameter's ADO type. Writing Value goes
 * through setDeftProp, which coerces the argument, and then setValue, which checks numeric text
 * before storing. raise rethrows each ADOException as halcexcep, and refCount decides what hasRef
 * reports.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOParameter;

import HADO.HParameter;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Calendar;
import java.util.Date;

import unnamed.VariantConverter;

public class PARAMETER implements halcwrap, SecureAddon{

	/**
	 * Every accessor delegates to this object; the no-argument constructor fills it with a new
	 * HParameter.
	 */
	public ADOParameter parameter=null;
	/**
	 * Changed only by addRef; hasRef reports false only while it is exactly 0.
	 */
	public int refCount=0;
	public PARAMETER(ADOParameter p){
		parameter=p;
	}
	public PARAMETER(){
		parameter=new HParameter();
	}
	public void AppendChunk(String chunk) throws ADOException{
		parameter.AppendChunk(chunk);
	}
	public long getAttributes() throws ADOException{
		return parameter.getAttributes();
	}
	public PROPERTY Properties(int i)
	   			 throws ADOException,halcexcep{
			// Each call builds a fresh PROPERTIES through getProperties and then selects by
			// position, or by name in the String overload.
			return getProperties().Item(i);
	}
	public PROPERTY Properties(String i)
	   			 throws ADOException,halcexcep{
			return getProperties().Item(i);
	}
	public int getDirection() throws ADOException{
		return parameter.getDirection();
	}
	public String getName() throws ADOException{
		return parameter.getName();
	}
	public int getNumericScale() throws ADOException{
		return parameter.getNumericScale();
	}
	public int	getPrecision() throws ADOException{
		return parameter.getPrecision();
	}
	public PROPERTIES getProperties()
						throws ADOException,halcexcep{
		return new PROPERTIES(this,true,null);
	}
	public long getSize() throws ADOException{
		return parameter.getSize();
	}
	public int getType() throws ADOException{
		return parameter.getType();
	}
	public Object getValue() throws ADOException{
		return parameter.getValue();
	}
	public void setAttributes(long pAttributes)
							throws ADOException{
			parameter.setAttributes(pAttributes);
	}
	public void setDirection(int pDirection)
							throws ADOException{
			parameter.setDirection(pDirection);
	}
	public void setName(String name)
							throws ADOException{
			parameter.setName(name);
	}
	public void setNumericScale(int pNumericScale)
							throws ADOException{
			parameter.setNumericScale(pNumericScale);
	}
	public void setPrecision(int pPrecision)
							throws ADOException{
			parameter.setPrecision(pPrecision);
	}
	public void setProperties(PROPERTIES pProp)
							throws ADOException{
			// Always raises code 5, so the property set cannot be replaced.
			throw new ADOException(5,null);
			//invalid argument
	}
	public void setSize(long size)
							throws ADOException{
			parameter.setSize(size);
	}
	public void setType(int pType)
							throws ADOException{
			parameter.setType(pType);
	}
	public void setValue(Object pObj)
							throws ADOException{
		// The ADO type is mapped through FIELD.gettype to a code that picks which numeric check
		// below runs.
		byte fieldtype=FIELD.gettype(getType());
		// Null and the empty string skip every check and pass to the ADO parameter unchanged.
		if (pObj!=null && !pObj.equals(""))
		try{
		switch(fieldtype){
			case 4:
				// Codes 4 and 5 round to the nearest whole number and store the digits as a
				// string, so "2.6" becomes "3"; for code 4, a rounded value outside the int range
				// fails parseInt.
				pObj=new Long(Math.round(Double.valueOf(pObj.toString()).doubleValue())).toString();
				int num=Integer.parseInt(pObj.toString());
			break;
			case 5:
				pObj=new Long(Math.round(Double.valueOf(pObj.toString()).doubleValue())).toString();
				long lnum=Long.parseLong(pObj.toString());
			break;
			case 6:
				// Codes 6 to 8 only check that the text parses; the object itself is passed on
				// unchanged.
				float fnum=Float.valueOf(pObj.toString()).floatValue();
			break;
			case 7:
			case 8:
				double dbnum=Double.valueOf(pObj.toString()).doubleValue();
			break;
		}
		}catch(NumberFormatException e){
			e.printStackTrace();
			// Any parse failure is reported as ADO error 13, and the value is not set.
			throw new ADOException(13,null);
		}
		parameter.setValue(pObj);
	}


	private void raise(ADOException ex) throws halcexcep{
		halcexcep e=new halcexcep(ex.getErrorCode(),ex.getSource(),null);
		e.setMessage(ex.getMessage());
		throw e;
	}
	public void addRef(int count){
		refCount+=count;
	}
	public boolean hasRef(){
		if (refCount==0) return false;
		return true;
	}
	public void destroy(){
		parameter.destroy();
	}
	/**
	 * The indexes are the switch cases in invokeM: 0 AppendChunk, 1 properties.
	 */
	public String[] methodNames={//メンバにしないとスピードが・・・
		"appendchunk","properties"
	};
/**
 *	メソッドアクセス
 *	@param	arg-引数
 */
public halctype invokeM(String methodName,halctype arg) throws halcexcep{
	try{
		int numMethod=-1;
		byte type=0;
		if (arg!=null) type=pubopt.getTrueType(arg.type);
		for(int i=0;i<methodNames.length;i++){
			if (methodName.equalsIgnoreCase(methodNames[i])){
				numMethod=i;
				break;
			}
		}
		switch(numMethod){
			case 0://AppendChunk
				AppendChunk(pubopt.toString(arg));
			return null;
			case 1:
				// An argument of true type 12 selects the property by name, and anything else
				// selects it by position.
				if (type==12) return VariantConverter.fromObject(Properties(pubopt.toString(arg)));
				return VariantConverter.fromObject(Properties(pubopt.toInt(arg)));
		}
		raise(new ADOException(-2146827850,"VALROREX.Parameter."+methodName));
	}catch(ADOException e){
		raise(e);
	}
	return null;
}
/**
 *	メソッドアクセス
 *	@param	args
 */
public halctype invokeM(String methodName,halctype[] arg) throws halcexcep{
	// No method takes an argument array, so every name raises -2146827850.
	raise(new ADOException(-2146827850,"VALROREX.Parameter."+methodName));
	//halcexcepじゃないとね。
	return null;
}

/**
 * Order drives the switch in getProp and setProp, from index 0 attributes to index 8 properties.
 */
public String[] propNames={//メンバにしないとスピードが・・・
	"attributes","direction","name","numericscale",
	"precision","size","type","value","properties"
};
/**
 *	getプロパティアクセス
 *	@param	propname
 */
public halctype getProp(String propName) throws halcexcep{
	try{
		int num=-1;
		// The pre-increment starts the scan at index 0 and the loop stops after index 8, so an
		// unknown name falls through to the error after the loop.
		do{
			if (propNames[++num].equalsIgnoreCase(propName)){
				switch(num){
					case 0://Attributes
						return VariantConverter.fromNumber(getAttributes(),(byte)5);
					case 1://Direction
						return VariantConverter.fromNumber(getDirection(),(byte)4);
					case 2://Name
						return VariantConverter.fromString(getName());
					case 3://NumericScale
						return VariantConverter.fromNumber(getNumericScale(),(byte)4);
					case 4://Precision
						return VariantConverter.fromNumber(getPrecision(),(byte)4);
					case 5://Size
						return VariantConverter.fromNumber(getSize(),(byte)5);
					case 6://Type
						return VariantConverter.fromNumber(getType(),(byte)5);
					case 7://Value
						// Value and the default property share getValueAsHalctype, so both read
						// the same result.
						return getValueAsHalctype();
					case 8://Properties
						return VariantConverter.fromObject(getProperties());
					default:
						raise(new ADOException(-2146827850,"VALROREX.Parameter."+propName));
				}
			}
		}while(num<propNames.length-1);
		raise(new ADOException(-2146827850,"VALROREX.Parameter."+propName));
	}catch(ADOException e){
		raise(e);
	}
	return null;
}
public String[] getPropNames(){
	return new String[]{
		"Attributes","Direction","Name","NumericScale","Precision","Size","Type",
		"Value"
	};
}
/**
 *	setプロパティアクセス
 *	@param	arg
 */
public void setProp(String propName,halctype arg) throws halcexcep{
	try{
		int num=-1;
		do{
			if (propNames[++num].equalsIgnoreCase(propName)){
				switch(num){
					case 0://Attributes
						setAttributes(pubopt.toLong(arg));
					return;
					case 1://Direction
						setDirection(pubopt.toInt(arg));
					return;
					case 2://Name
						setName(pubopt.toString(arg));
					return;
					case 3://NumericScale
						setNumericScale(pubopt.toInt(arg));
					return;
					case 4://Precision
						setPrecision(pubopt.toInt(arg));
					return;
					case 5://Size
						// Size is read as an int and widened to long for the ADO call.
						setSize(pubopt.toInt(arg));
					return;
					case 6://Type
						setType(pubopt.toInt(arg));
					return;
					case 7://Value
						// Assigning Value goes through setDeftProp, so it gets the same coercion
						// as a default-property assignment.
						setDeftProp(arg);
					return;
					case 8://Properties
						// Always ends in the error 5 from setProperties, after the argument's
						// object is cast.
						setProperties((PROPERTIES)arg.obj);
					return;
					default:
						raise(new ADOException(-2146827850,"VALROREX.Parameter."+propName));
					return;
				}
			}
		}while(num<propNames.length-1);
		raise(new ADOException(-2146827850,"VALROREX.Parameter."+propName));
	}catch(ADOException e){
		raise(e);
	}
}
/**
 *	setプロパティアクセス
 *	@param	args
 */
public void setProp(String propName,halctype[] args) throws halcexcep{
	// Indexed property assignment is refused for every name.
	raise(new ADOException(-2146827850,"VALROREX.Parameter."+propName));
}
/**
 *	getobject
 */
public Object getObject(){
	return this;
}
public String getTypeName(){
	return "Parameter";
}
/**
 *	デフォルトプロパティ/メソッドアクセス
 *	@return		halctype										
 */
public halctype getDeftProp() throws halcexcep {
	return getValueAsHalctype();
}
/**
 *	デフォルトプロパティ/メソッドアクセス
 *	@param	arg-引数。ない時はnull。
 */
public void setDeftProp(halctype arg) throws halcexcep{
	byte type=0;
	if (arg!=null) type=pubopt.getTrueType(arg.type);

	try{
		byte fieldType=FIELD.gettype(getType());
		boolean fieldIsDate=(fieldType==9);
		// Variant types 13 and 1 clear the value by passing null.
		if (type==13 || type==1){
			setValue(null);
		}else if (fieldIsDate && (
					type==2 ||
					type==3 ||
					type==4 ||
					type==5 ||
					type==6 ||
					type==8 ||
					type==7
					)
		){
			// For a field of code 9, argument types 2 to 8 are stored as a Double of their numeric
			// value instead of as text.
			setValue(new Double(pubopt.toDouble(arg)));
		}else if (type==9 &&(
					fieldType==2 ||
					fieldType==3 ||
					fieldType==4 ||
					fieldType==5 ||
					fieldType==6 ||
					fieldType==8 ||
					fieldType==7
				)
		){
			// This is the mirror case: an argument of type 9 going into a field of code 2 to 8 is
			// stored as its Double value.
			setValue(new Double(pubopt.toDouble(arg)));
		}else{
			String s=pubopt.toString(arg);
			// Arguments not of type 12 have boolean text turned into numbers, "true" to "-1" and
			// "false" to "0", before setValue checks it against the field type; type-12 text is
			// kept as it is.
			if (type!=12){
				if (s.equalsIgnoreCase("false"))
					s="0";
				else if(s.equalsIgnoreCase("true"))
					s="-1";
			}
			setValue(s);
		}
	}catch(ADOException e){
		raise(e);
	}
}
/**
 *	デフォルトプロパティ/メソッドアクセス
 *	@return　boolean
 */
public boolean hasDefProp(){return true;}
/**
 *	halctypeに変換した値を取得
 */
private halctype getValueAsHalctype() throws halcexcep{
	try{
		Object value=getValue();
		halctype h=new halctype();
		h.type=1;
		// A null value returns type 13 with no payload.
		if (value==null){
			h.type=13;
			return h;
		}
		byte to=FIELD.gettype(getType());
		if (to==12){
			h.s=value.toString();
		}else if (to==4 ||
				  to==5 ||
				  to==8 ||
				  to==6 ||
				  to==7 ||
				  to==2
		){
			try{
				// Numeric codes are parsed from the value's text, and text that does not parse
				// yields type 13 instead of an error.
				h.d=(Double.valueOf(value.toString())).doubleValue();
			}catch(Exception e){
				h.type=13;
				return h;
			}
		}else if (to==9){
			//TimeZoneを考慮して、時間から値に取得。
			synchronized(FIELD.calendar){
				FIELD.calendar.setTime((Date)value);
				// The zone offset plus the DST offset in milliseconds is added to the epoch time,
				// which gives local wall-clock milliseconds; with a +9 hour zone and no DST,
				// 32400000 is added.
				int tz=FIELD.calendar.get(Calendar.ZONE_OFFSET)+FIELD.calendar.get(Calendar.DST_OFFSET);
				h.d=((Date)value).getTime()+tz;
			}
		}
		else h.obj=value;
		// Every non-null result that parses carries the mapped field code, not the Java class of
		// the value.
		h.type=to;
		return h;
	}catch(ADOException e){
		raise(e);
	}
	return null;
}
public String[] getMethodNames(){
	// Only AppendChunk is listed, though invokeM also answers to properties.
	return new String[]{
		"AppendChunk"
	};
}
/**
 *	PermissionManagerを設定する
 *
 *	@param	PermissionManager
 *					This Object manages permission of members
 */
public void setPermissionManager(PermissionManager manager){
}
}
