/*
 * Wraps a primitive value as a script number object. The constructor keeps the passed halctype
 * itself as primitive, derives originalValue from its base type, adds the 0x20 flag to the type of
 * base types 2 to 7, and sets value.obj to this object, so the caller's value and the wrapper
 * refer to each other. toString, valueOf and toRadixString read primitive.d, while getValue and
 * toLong read originalValue. Both invokeM overloads handle built-in names first and pass other
 * names through getProp to invoker.invokeCallable with this object as a type-32 receiver.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Date;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class NumberObject extends ScriptObject implements halccollection {

	public SymbolMap props;  // map containing dynamically added
							// properties of the object
	public JsFunction scope;
	public halctype primitive;


	public boolean hasDefProp() {
		return false;
	}

	public void setProp(String propName, halctype[] value) throws halcexcep { }
	public halctype getItem(halctype index) throws halcexcep
	{
		return null;
	}
	public void setItem(halctype key, halctype value) throws halcexcep {}
	public void setDeftProp(halctype newValue) throws halcexcep {}
	/**
	 * The default property is the type-12 text from toString, so 5.0 yields "5".
	 */
	public halctype getDeftProp() throws halcexcep
	{
		halctype  prop = new halctype();
		prop.type = 12;
		prop.s = this.toString();
		return prop;
	}
	
	// constructor
	public NumberObject(ScriptGlobals controller, halctype value, ScriptContext invoker)
	{
		
		this.invoker = invoker;
		this.primitive = value;
		byte originalType = TypeConverter.getBaseType(value);
		
		switch (originalType) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// Base types 3 to 7 keep d and gain the 0x20 flag: base 4 becomes 0x20 | 4 = 36,
				// which normalizeType maps back to 4.
				this.originalValue = value.d;
				value.type = (byte)(0x20 | originalType);
				break;
			case 13:
				// Type 13 gives 0 without changing the value's type.
				this.originalValue = 0.0d;
				break;
			case 2:
				this.originalValue = value.d;
				// Type 2 is retagged 39, which normalizeType reads as 7.
				value.type = 39;
				break;
			case 12:
				// Strings give 0 when empty, the parsed number when Double.valueOf accepts them
				// ("3.5" gives 3.5), and NaN otherwise; value.d is set to match, but the type is
				// left as is.
				if (value.s.equals("")) {
					value.d = originalValue = 0.0d;
					break;
				}
				try {
					originalValue = Double.valueOf(value.s).doubleValue();
					value.d = originalValue;
				} catch (NumberFormatException e) {
					originalValue = Double.NaN;
					value.d = Double.NaN;
				}
				break;
			case 32:
				// Only a java.util.Date is converted, to its millisecond time; any other object
				// leaves originalValue at its field default of 0.
				Object obj = value.obj;
				if (obj instanceof Date) {
					try {
						originalValue = ((Date)obj).getTime();
					} catch (Exception e) {
                        e.printStackTrace();
                    }
				}
				break;
			default:
				// Unlisted base types give NaN for both originalValue and primitive.d.
				originalValue = Double.NaN;
				this.primitive.d = Double.NaN;
				break;
		}
		// From here on the value passed in refers back to this wrapper through obj.
		value.obj = this;
		this.scope = controller.numberObject;
		this.props = new SymbolMap("a s p");
		halctype item;
		item = new halctype();
		item.type = 15;
		item.obj = "function toString() { [native code] } ";
		props.put("toString",item);
		item = new halctype();
		item.type = 15;
		item.obj = "function valueOf() { [native code] } ";
		props.put("valueOf",item);
		
	}

	public halctype getProp(String propName) throws halcexcep
	{
		// Lookup order is own props, then scope, then a case-insensitive constructor name that
		// yields scope as a type-32 value, and finally a type-1 value with s = "undefined".
		halctype  prop = props.get(propName);
		if (prop == null)
		{
			prop = scope.lookupProp(propName);
		}
		if( prop == null &&  propName.equalsIgnoreCase("constructor") ){
			prop = new halctype();
			prop.type = 32;
			prop.obj = scope;
		}
		if (prop == null) {
			prop = new halctype();
			prop.s = "undefined";
			prop.type = 1;
		}
		return prop;
	}
	

	
	public static byte normalizeType( halctype arg )
	{
		byte type = arg.type;
		
		// flagged types carry their base type in the low five bits
		if(type > 32 ) {
			return (byte)(type & 0x1f);
		}
		else if(type == 16 ) {
			return type;
		}
		else if(type > 17 && type < 32 ) {
			return 15;
		}
		else {
			return type; 
		}
	}
	
	public halctype deleteProp(halctype arg){
		String propName = arg.s;
		halctype type = new halctype();
		type.type = 2;
		// Returns a type-2 result with d = 1 when props.remove reports a removal and 0 otherwise.
		type.d = (props.remove(propName)?1:0);
		return type;
	}

	public halctype invokeM(String methodName, halctype arg) throws halcexcep
	{
		halctype retValue = null;
		if (methodName.equals("delete"))
		{
			return deleteProp(arg);
		}
		else if (methodName.equals("toString"))
		{
			retValue = new halctype();
			retValue.type = 12;
			// With an argument, toString formats the number in that radix through toRadixString.
			if (arg == null) {
				retValue.s = toString();
			} else {
				retValue.s = toRadixString(arg);
			}
			return retValue;
			
		}
		else if (methodName.equals("valueOf"))
		{
			retValue = new halctype();
			retValue.type = 7;
			retValue.d = primitive.d;
			return retValue;			
		}
		else {

		
		if ( retValue == null)
		{
			halctype prop = getProp(methodName);
			// A name that is not a type-15 property returns null here rather than raising an
			// error.
			if (prop.type != 15)
			{
				
				return retValue;
			}
		
			halctype[] argv = null;
			if (arg != null)
			{
				argv = new halctype[1];
				argv[0] = arg;
			}
			halctype thisValue = new halctype ();
			thisValue.obj = this;
			thisValue.type = 32;
			retValue = invoker.invokeCallable(prop,argv,thisValue);
		}
		return retValue;
		}
	}
	
	public halctype invokeM(String methodName, halctype [] arg) throws halcexcep
	{
		halctype retValue = new halctype();
		// Built-in toString and valueOf apply only when no arguments are given; with arguments,
		// even toString(16), the name goes through property lookup.
		if (arg == null) {
			if ((methodName.equals("toString")))
			{
				retValue.type = 12;
				retValue.s = toString();
				return retValue;
			}
			if ((methodName.equals("valueOf")))
			{
				retValue.type = 7;
				retValue.d = primitive.d;
				return retValue;
			}
		}
		halctype prop = getProp(methodName);
		// A non-callable name returns the empty halctype created above.
		if (prop.type == 15) {
			halctype[] argv = null;
			if (arg != null)
			{
				int size = arg.length;
				argv = new halctype[size];
				for (int i=0; i<size; i++)
				{
					argv[i] = arg[i];
				}
			}
			halctype thisValue = new halctype ();
			thisValue.obj = this;
			thisValue.type = 32;
			retValue = invoker.invokeCallable(prop, argv, thisValue);
		}
		return retValue;
	}
	
	public void setProp(String name, halctype value) throws halcexcep{
		if (props == null)
	  	{
			props = new SymbolMap(name);
			props.value = value;
	  	}
	  	else 
	  	{
			props.put(name,value);
	  	}
	}

	public double getValue(){
		return originalValue;
	}
	public long toLong(){
		return (long) originalValue;
	}
	public halcenum newEnum() throws halcexcep{
		halcenum e = new halcenum();
		HalcVector propVec = scope.getPropTable().getKeys();
		halctype name = null;
		int length;
	
		// inherited property names, last first
		length = propVec.size() ;
		for(int i=length-1;i>=0;i--)
		{
	  		name = new halctype();
	  		name.type = 12;
	  		name.s = (String)propVec.elementAt(i);
			e.add(name);
		}
	      
		propVec = props.getKeys();
		length = propVec.size();
		for(int i = 2;i<length;i++)
		{
	  		name = new halctype();
	  		name.type = 12;
	  		name.s = (String)propVec.elementAt(i);
			e.add(name);
		}
		
		return e;
	}
	
	/**
	 * Numeric value derived once in the constructor; getValue and toLong read it instead of
	 * primitive.d.
	 */
	public double originalValue=0.0d;
	public String toString(){
		double value = primitive.d;
		if (primitive.type == 2)
		{
			if (value == 1)
			{
				return "true";
			}
			else
			{
				return "false";
			}
		}
		// Whole values print without a fraction: 5.0 gives "5" and 2.5 gives "2.5", while 3e9,
		// which does not survive the int cast, prints as "3.0E9".
		if (value == (int)value) return String.valueOf((int)value);
		else return String.valueOf(value);
	}

	public String toRadixString(halctype arg) throws halcexcep {
		double value = primitive.d;
		// The radix comes from arg: strings are parsed and truncated with intValue, numbers are
		// truncated, NaN or 0 raise error 6002, and unlisted types leave i at -1 so the range
		// check below fails.
		byte type = normalizeType(arg);
		String retValue = null;
		int i=-1;
		switch (type)
		{
			case 1:
			case 2:
			case 13:
			case 15:
			case 16:
			case 32:
				throw new halcexcep(
				   6002, 
				   "ijscript.object.JNum",
				   "halc.resource.ijsRunErrRes"
				);
			case 12:
				try {
					i = Double.valueOf(arg.s).intValue();
				} catch (NumberFormatException e) {
					throw new halcexcep(
					   6002, 
					   "ijscript.object.JNum",
					   "halc.resource.ijsRunErrRes"
					);
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				if (Double.isNaN(arg.d) || arg.d == 0) {
					throw new halcexcep(
					   6002, 
					   "ijscript.object.JNum",
					   "halc.resource.ijsRunErrRes"
					);
				}
				i = (int)arg.d;
				break;
		}
		// The radix must lie in 2..36 and the number must not be NaN; the value is truncated to
		// long, so 255 in radix 16 gives "ff" and 10.7 in radix 2 gives "1010".
		if (i > 1 && i <=36 && !Double.isNaN(value)) {
			retValue = String.valueOf((long)value);
			return Long.toString((long)value,i);
		}
		else {
			throw new halcexcep(
			   6002, 
			   "ijscript.object.JNum",
			   "halc.resource.ijsRunErrRes"
			);
		}
	}
	
	public Object toPrimitive(){
		return this;
	}

	public String methodNames7[] = { 
		"toString",
		"valueOf"
	};
	public String[] propNames7;
	public ScriptContext invoker;       // reference to ScriptContext object to
						// facilitate calling of methods

	public String[] getMethodNames() {
		return methodNames7;
	}

	public String[] getPropNames() {
		// Rebuilt on each call: the scope's names fill the front of propNames7 and the own keys
		// follow, converted with toString.
		HalcVector keys = props.getKeys();
		String[] scopeKeys = scope.getPropNames();
		int scopeKeyLength = scopeKeys.length;
		int size = keys.size();
		this.propNames7 = new String[size+scopeKeyLength];
		System.arraycopy( scopeKeys, 0, propNames7, 0, scopeKeyLength );
		for (int i = 0; i < size; i++){
			propNames7[i+scopeKeyLength] = keys.elementAt(i).toString();	
		}
		return propNames7;
	}

}
