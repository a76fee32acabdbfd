/*
 * Wraps a type-16 array value as an object that script code can query and change through named
 * calls. The constructor keeps value.clone() and takes the halcarr in its obj field as data, which
 * every bound, item, dimension and copy method then reads or writes. The invokeM overloads match
 * built-in names such as dimensions, lbound, ubound, getItem and toArray (setItem only in the
 * array form) and send any other name through getProp to invoker.invokeCallable with this object
 * as a type-32 receiver. Property lookups try the own props map, then a constructor special case,
 * then scope.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class JsArray extends ScriptObject implements halccollection
{
	public boolean hasDefProp()
	{
		return false;
	}
	
	public SymbolMap props;
	public ScriptGlobals context = null;
	public JsFunction scope;
	public halctype value = new halctype();
	public halcarr data;
	
	public JsArray(ScriptGlobals controller, halctype value, ScriptContext invoker)
	throws halcexcep 
	{
		// only array values (type 16) can be wrapped
		if (value.type != 16 ) {
			throw new halcexcep(
				5013, 
				"ijscript.object.JVBarr",
				"halc.resource.ijsRunErrRes"
			);
		}
		
		// scope is the array prototype taken from the globals; getProp and newEnum fall back to it
		// for names not found in props.
		this.scope = controller.vbArrayObject;
		this.props = new SymbolMap("a s p");
		this.value = (halctype)value.clone();
	
		// data is the halcarr held by the cloned value; getItem, setItem and the bound methods all
		// work on it.
		data = (halcarr)this.value.obj;
		this.context = controller;
		this.invoker = invoker;
		halctype item;
		item = new halctype();
		// Seed the own properties with toString and valueOf entries of type 15 whose obj is source
		// text; newEnum leaves out the first two keys of props when listing names.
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
		// Lookup order is own props, then a case-insensitive constructor name that yields scope as
		// a type-15 value, then scope.lookupProp; a miss on all three returns a fresh type-1
		// value, so this method never returns null.
		halctype  prop = props.get(propName);
		if( prop == null &&  propName.equalsIgnoreCase("constructor") ){
			prop = new halctype();
			prop.type = 15;
			prop.obj = scope;
		}
		if (prop == null){
			prop = scope.lookupProp(propName);
		}
		if (prop == null){
			prop = new halctype();
			prop.type = 1;
		}
		return prop;
	}

	public static byte normalizeType( halctype arg )
	{
		// Collapses a type code to the base used by toNumber's switch: above 32 the low five bits
		// are kept, so 36 gives 4 and 39 gives 7; 16 passes through; 18 to 31 become 15; anything
		// else, including 17 and 32, is returned unchanged.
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

	public halcarr getData() {
		return data;
	}
		
	public halctype invokeM(String methodName, halctype arg) throws halcexcep
	{
		halctype retValue = null;

		// Names are compared exactly and case-sensitively; lbound and ubound without an argument
		// fall back to the first dimension.
		if (methodName.compareTo("dimensions") == 0)
		{
			retValue = getDimensions();
		}
		else if (methodName.compareTo("lbound") == 0)
		{
			if (arg == null)
			{
				retValue = getLowerBound();
			}
			else
			{
				retValue = getLowerBound(arg);
			}
		}
		else if (methodName.compareTo("ubound") == 0)
		{
			if (arg == null)
			{
				retValue = getUpperBound();
			}
			else
			{
				retValue = getUpperBound(arg);
			}
		}
		else if (methodName.compareTo("getItem") == 0)
		{
			// getItem needs a subscript, so a null arg raises error 449 before any lookup.
			if (arg == null)
			{
				throw new halcexcep(
					449, 
					"ijscript.object.JVBarr",
					"halc.resource.ijsRunErrRes"
				);
				
			}
			retValue = getItem(arg);
		}
		else if (methodName.compareTo("toArray") == 0)
		{
			retValue = copyToArray();
		}
		else if (methodName.compareTo("toString") == 0)
		{
			retValue = new halctype();
			retValue.s = toString();
			retValue.type = 12;
		}
		else
		{
			// Any other name must resolve to a type-15 property or error 438 is thrown; the single
			// argument is wrapped in a one-element array for the call.
			halctype prop = getProp(methodName);

			if (prop.type != 15)
			{
				throw new halcexcep(
					438, 
					"ijscript.object.JVBarr",
					"halc.resource.ijsRunErrRes"
				);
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

//	permit multiple params
	public halctype invokeM(String methodName, halctype[] args) throws halcexcep
	{
		halctype retValue = null;

		if (methodName.compareTo("dimensions") == 0)
		{
			retValue = getDimensions();
		}
		else if (methodName.compareTo("getItem") == 0)
		{
			// Here getItem takes one subscript per dimension, even for a one-dimensional array.
			retValue = getItemByIndices(args);
		}
		else if (methodName.compareTo("lbound") == 0)
		{
			// This form reads args[0] for lbound and ubound, so args must hold at least one
			// element.
			retValue = getLowerBound(args[0]);
		}
		else if (methodName.compareTo("ubound") == 0)
		{
			retValue = getUpperBound(args[0]);
		}
		else if (methodName.compareTo("toArray") == 0)
		{
			retValue = copyToArray();
		}
		
		else if (methodName.compareTo("setItem") == 0){
		  // With exactly two arguments the first is the index and the second the value, and
		  // setItem may grow the array; with any other count the last argument is the value and
		  // all before it are subscripts, which must match the dimension count.
		  if(args.length != 2)
		  {
			halctype[] indices = new halctype[args.length-1];
		
			for(int o=0; o < indices.length; o++)
			{
			  indices[o] = args[o];
			}
			setItemByIndices(args[args.length-1],indices);
		  }
		  else setItem(args[0], args[1]);
		}
		else
		{
			halctype prop = getProp(methodName);

			if (prop.type != 15)
			{
				throw new halcexcep(
					438, 
					"ijscript.object.JVBarr",
					"halc.resource.ijsRunErrRes"
				);
			}

			halctype[] argv = null;
			if (args != null)
			{
				int size = args.length;
				argv = new halctype[size];
				for (int i=0; i<size; i++)
				{
					argv[i] = args[i];
				}
			}
			halctype thisValue = new halctype ();
			thisValue.obj = this;
			thisValue.type = 32;
			retValue = invoker.invokeCallable(prop,argv,thisValue);
		}
		return retValue;
	}

	/**
	 * Method getLowerBound returns the lowest value of the JArr
	 * @return halctype
	 * @throws halcexcep
	 */
	
	public halctype getLowerBound() throws halcexcep
	{
		halctype ub = new halctype();
		int index = 0;
		// Without data the result is type 1; otherwise the lower bound is always 0, and an empty
		// data.sub raises error 9.
		if( data == null )
		{
		  ub.type = 1;
		}
		else if ( ( index > (data.array.length)) || data.sub.length == 0)
		{
		  throw new halcexcep(
			9, 
			"ijscript.object.JVBarr",
			"halc.resource.ijsRunErrRes"
		  );
		}
		else 
		{
		  ub.type = 4;
		  ub.d = 0;
		}
		return ub;
	}

	public halctype getLowerBound(halctype arg) throws halcexcep
	{
		halctype ub = new halctype();
		// Uses the private toNumber below; a NaN result, for example from an unparsable string, is
		// error 9.
		double indx =  toNumber(arg).d;
		if (Double.isNaN(indx)) {
			throw new halcexcep(
				9, 
				"ijscript.object.JVBarr",
				"halc.resource.ijsRunErrRes"
			);
		}
		int index = (int)indx;
		if( data == null )
		{
		  ub.type = 1;
		}
		else if ( ( index < 0 ) ||  ( index > (data.sub.length)) || data.sub.length == 0)
		{
		  throw new halcexcep(
			9, 
			"ijscript.object.JVBarr",
			"halc.resource.ijsRunErrRes"
		  );
		}
		else 
		{
		  ub.type = 4;
		  ub.d = 0;
		}
		return ub;
	}

	/**
	 * Method getUpperBound
	 * @return halctype
	 * @throws halcexcep
	 */
	public halctype getUpperBound() throws halcexcep
	{
		halctype ub = new halctype();
		int index = 0;
		if(data == null) {
			ub.type = 1;
		}
		else if(data.sub.length == 0)
		{
		    throw new halcexcep(
			    9, 
			    "ijscript.object.JVBarr",
			    "halc.resource.ijsRunErrRes"
		    );
		}
		else 
		{
		    ub.type = 4;
		    // data.sub entries hold the largest valid index of each dimension, not a count, as the
		    // range checks in getItem show.
		    ub.d = (double)data.sub[index];
		}
		return ub;
	}

	/**
	 * Method getUpperBound
	 * @param arg
	 * @return halctype
	 * @throws halcexcep
	 */
	public halctype getUpperBound(halctype arg) throws halcexcep
	{
	  halctype ub = new halctype();
	  
	  // A null arg behaves like getUpperBound(): the first dimension's bound, or type 1 without
	  // data.
	  if (arg == null){
		if(data == null){
		  ub.type = 1;
		}
		else{
		  ub.type = 4;
		  ub.d = (double)data.sub[0];
		}
		
		return ub;
	  }

	  if(data == null)
	  {
		ub.type = 1;
	  }
	  else 
	  { 
		double indx =  TypeConverter.toNumber(arg).d;
		if (Double.isNaN(indx)) {
			throw new halcexcep(
				9, 
				"ijscript.object.JVBarr",
				"halc.resource.ijsRunErrRes"
			);
		}
		int index = (int)indx;
		
		// Dimension numbers are 1-based here: with sub = {4, 2}, ubound(2) returns data.sub[1] =
		// 2, while 0 or 3 raise error 9.
		if(index < 1 || index> data.sub.length)
		{
		  throw new halcexcep(
			  9, 
			  "ijscript.object.JVBarr",
			  "halc.resource.ijsRunErrRes"
		  );
		}
		else
		{
		  ub.d = (double)data.sub[index-1];
		}
	  }

	  if (ub != null)
	  {
		ub.type = 4;
	  }
	  return ub;
	}

	/**
	 * Returns the dimensions of the array
	 * @return the number of dimensions
	 */
	public halctype getDimensions()
	{
		halctype dims = new halctype();
		dims.type = 4 ;
		// Reads data.dim directly, so data must be set.
		dims.d = (double)data.dim;
		return dims;
	}

	/**
	 * Returns the value stored in subscript <code>arg</code>
	 * @param arg the subscript to return the value
	 * @return halctype the value stored in subscript index
	 * @throws halcexcep if index is outside bounds
	 */
	public halctype getItem(halctype arg) throws halcexcep
	{
		halctype item = null;
		// Only one-dimensional arrays are accepted; multi-dimensional access goes through
		// getItemByIndices.
		if(data.dim > 1) {
			throw new halcexcep(
				9, 
				"ijscript.object.JVBarr",
				"halc.resource.ijsRunErrRes"
			);
		}
		
		double indx =  TypeConverter.toNumber(arg).d;
		// A non-numeric subscript is read as 0, whereas setItem raises error 9 for NaN.
		if (Double.isNaN(indx)) {
			indx = 0;
		}
		int index = (int)indx;

		// Valid indices run from 0 to data.sub[0] inclusive: with sub[0] = 2, indices 0, 1 and 2
		// are read and 3 raises error 9. The stored element itself is returned, so the caller and
		// the array share it.
		if( index > data.sub[0] || index < 0) {
			throw new halcexcep(
				9, 
				"ijscript.object.JVBarr",
				"halc.resource.ijsRunErrRes"
			);
		}	
		item = new halctype();
		item = data.array[index];
		
		return item;
	}

	/**
	 * Returns the value stored in subscript described by the array <code>arg</code>
	 * @param arg the subscripts to return the value
	 * @return halctype the value stored in subscript index
	 * @throws halcexcep if index is outside bounds
	 */
	public halctype getItemByIndices(halctype[] arg) throws halcexcep
	{
		halctype item = null;
		int size = arg.length;

		// The number of subscripts must equal the number of dimensions; each is then converted,
		// with NaN becoming 0, and checked against 0..sub[i].
		if(size != data.sub.length)
		{
		  throw new halcexcep(
			9, 
			"ijscript.object.JVBarr",
			"halc.resource.ijsRunErrRes"
		  );
		}

		double indx;
		int[] indices = new int[size];
		
		for (int i = 0; i < size; i++) 
		{
			indx =  TypeConverter.toNumber(arg[i]).d;
			if (Double.isNaN(indx)) 
			{
				indices[i] = 0;
			}
			else
			{
				indices[i] = (int)indx;
			}
			if(indices[i]> data.sub[i] || indices[i] < 0)
			{
				throw new halcexcep(
				   9, 
				   "ijscript.object.JVBarr",
				   "halc.resource.ijsRunErrRes"
				);
			}
		} 

		item = new halctype();
		item = HalcArrayUtil.getElementAt (data, indices);
		return item;
	}

	/**
	 * Method setItem sets the value stored in subscript index
	 * @param index the subscript to place the value
	 * @param value the value to be placed
	 * @throws halcexcep if index is not a number
	 */
	public void setItem(halctype index, halctype value) throws halcexcep
	{
		// oldDim is the flat storage length, not a bound.
		int oldDim = data.array.length;
	
		double indx =  TypeConverter.toNumber(index).d;
		if (Double.isNaN(indx)) 
		{
			throw new halcexcep(
			  9, 
			  "ijscript.object.JVBarr",
			  "halc.resource.ijsRunErrRes"
			);
		}
		// Negative indices and values at or above Integer.MAX_VALUE are rejected before the int
		// cast, so ind+1 below cannot overflow.
		if (indx < 0 || indx >= Integer.MAX_VALUE)
		{
			throw new halcexcep(
			  9, 
			  "ijscript.object.JVBarr",
			  "halc.resource.ijsRunErrRes"
			);
		}
		int ind = (int)indx;
		// Writing past the end grows storage to ind+1 slots, copying the old elements and leaving
		// the new gap slots null; a one-dimensional array also gets ind as its bound. Example:
		// length 3, setItem(5, v) gives length 6, sub[0] = 5, and slots 3 and 4 null.
		if (ind >= oldDim)
		{
			// resize the array here
			halctype oldItems[] = new halctype[oldDim];
			System.arraycopy( data.array, 0, oldItems, 0, oldDim );
			data.array = new halctype[ind+1];
			System.arraycopy( oldItems, 0, data.array, 0, oldDim );
			if (data.dim == 1) data.sub[0] = ind;
		}
		data.array[ind]=(halctype)value.clone(); 
	}
	
	/**
	 * Sets the element identified by the array <code>arg</code> with the 
	 * value parameter.
	 * @param value to be copied to the indexed element
	 * @param arg identifies the element
	 * @throws halcexcep if the subscripts do not match the dimensions or are not numbers
	 */
	public void setItemByIndices(halctype value, halctype[] arg) throws halcexcep
	{
	        int size = arg.length;

		// Unlike setItem this never grows the array: subscripts must match the dimension count, be
		// numeric and lie in 0..sub[i], or error 9 is raised.
		if(size != data.sub.length)
		{
		  throw new halcexcep(
			9, 
			"ijscript.object.JVBarr",
			"halc.resource.ijsRunErrRes"
		  );
		}
		
		int[] indices = new int[size];
		
		double indx = Double.NaN;
		for (int i = 0; i < size; i++) 
		{
			indx =  TypeConverter.toNumber(arg[i]).d;
			if (Double.isNaN(indx)) {
		    	throw new halcexcep(
				    9, 
				    "ijscript.object.JVBarr",
				    "halc.resource.ijsRunErrRes"
	    		);
			}
			indices[i] = (int)indx;
			if(indices[i] > data.sub[i] || indices[i] < 0)
			{
				throw new halcexcep(
				   9, 
				   "ijscript.object.JVBarr",
				   "halc.resource.ijsRunErrRes"
				);
			}
		} 


		// Flatten the subscripts with the first one varying fastest, each dimension i spanning
		// sub[i]+1 slots. Example: sub = {2, 3}, indices {1, 2}: the loop leaves sum 1 and level
		// size 3, so reqIndex = 1 + 2*3 = 7 in storage of 3*4 = 12 slots.
		int length = indices.length;
		int reqIndexAndLevels = 0;
		int i = 0;
		int currentLevelSize = 1;

		while (i < length-1)
		{
			reqIndexAndLevels += (indices[i] * currentLevelSize);
			currentLevelSize *= data.sub[i] + 1;
			i++;
		}

		int reqIndex = reqIndexAndLevels + (indices[length-1] * currentLevelSize);

		// Guards against storage shorter than the bounds imply.
		if (reqIndex < 0 || reqIndex >= data.array.length)
		{
			throw new halcexcep(
			   9, 
			   "ijscript.object.JVBarr",
			   "halc.resource.ijsRunErrRes"
			);
		}
		// The value object is stored as given, while setItem stores value.clone().
		data.array[reqIndex] = value;
	}

    public halctype copyToArray()
    {
	    halctype retValue = new halctype();
	    int size = (data.array != null) ? data.array.length : 0;
	    halctype[] items = new halctype[size];
	    // retValue is passed to the ScriptArray constructor together with the context and
	    // data.array, then returned.
	    new ScriptArray(context, data.array, retValue);
	    return retValue;
    
    }
	
	public void setProp(String name, halctype value)
	 throws halcexcep 
	{
	  // Without a props map, a new SymbolMap is created from the name and given the value directly
	  // instead of through put.
	  if (this.props == null)
	  {
		this.props = new SymbolMap(name);
		this.props.value = value;
	  }
	  else 
	  {
		this.props.put(name,value);
	  }
	}

	public halcenum newEnum()	throws halcexcep
	{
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
	      
		// Own names start at position 2, so the first two keys from props.getKeys are left out of
		// the enumeration.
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
	
	private halctype toNumber(halctype value) {
		byte type = normalizeType(value);
		halctype ret = new halctype();
		// Maps a value to a number in ret.d by its normalized type: 1 and 13 give NaN, 2 gives 1
		// when d is non-zero, strings are parsed with Double.valueOf so "12" gives 12 while "" or
		// "abc" give NaN, 15 and 32 recurse on the wrapped object's default property with NaN if
		// that throws, and 16 converts the single element of a one-element ScriptArray.
		switch (type) {
			case 1:
			case 13:{
				ret.d = Double.NaN;
				break;
			}
			case 2:{
				if (value.d == 0) {
					ret.d = Double.NaN;
				} else {
					ret.d = (double)1;
				}
				break;
			}
			case 3:
			case 4:
			case 5:
			case 7:{
				if (value.d == 0) {
					ret.d = Double.NaN;
				} else {
					ret.d = value.d;
				}
				break;
			}
			case 12:{
				// if the string is empty convert to NaN.
				if (value.s.equals("")){
					ret.d = Double.NaN;
					break;
				}
				// parse the value string.
				double nvalue;
				try {
					nvalue = Double.valueOf(value.s).doubleValue();
				} catch (NumberFormatException e) {
					// cannot parse the number - assign NaN.
					nvalue = Double.NaN;
				}
				ret.d = nvalue;
				break;
			}
			case 15:
			case 32: {
				try {
					ret = toNumber(((halcwrap)value.obj).getDeftProp());
				} catch (Exception e) {
                    e.printStackTrace();
                    ret.d = Double.NaN;
                }
				break;
			}
			case 16:{
				if (value.obj.toString().equals(""))
					ret.d = Double.NaN;
				else if (((ScriptArray)(value.obj)).length == 1)
					ret.d = toNumber(((ScriptArray)(value.obj)).elements[0]).d;
				else
				   ret.d = Double.NaN;
				break;
			}
			
		}
		// Whatever branch ran, the result is tagged type 7.
		ret.type = 7;
		return ret;
	}

	/**
	 * Method getMethodNames
	 * @return the method names
	 */
	public String getMethodNames()[]
	{
		return methodNames7;
	}

	/**
	 * Method getPropNames
	 * @return the property names
	 */
	public String getPropNames()[]
	{
		return propNames6;
	}
	
	public String methodNames7[] = { 
		"dimensions",
		"getItem",
		"lbound",
		"toArray",
		"ubound"
	};
	public String propNames6[] = { 
		"toString",
		"valueOf"
	};
	
	public ScriptContext invoker;      // reference to ScriptContext object to
						// facilitate calling of methods

	/**
	 * Returns a string representation of the object, which is always empty.
	 * @return String representation of the object.
	 */
	public String toString(){
      	return "";
	}
}
