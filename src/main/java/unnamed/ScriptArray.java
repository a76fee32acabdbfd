/*
 * Implements a script array object whose items sit in the `elements` array, with `length` as the
 * logical size, beside named values kept in `names`/`values` and a `props` table. The constructors
 * build the items from one argument or an argument list, fill `props` and take `scope` from the
 * globals. `getItem`, `setItem`, `getProp` and `setProp` read and write items and properties. The
 * two `invokeM` overloads send a method name either to the built-in operations (concat, join,
 * slice, sort, reverse and the rest) or, through `invoker2`, to a script function found as a
 * property, called with this array as the controlling object.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 每个ScriptArray对象是一个脚本Array内置对象的实例。
 其内部的成员是一个halctype对象的数组
 这个向量的第一个用处就是用来处理javascript的数组的
*/
public class ScriptArray extends ScriptObject implements halccollection {
	/**
	 * Logical item count. It can be smaller than `elements.length`, because `setProp("length")`
	 * shrinks only this field; `toString`, `join`, `reverse` and sorting stop at this count.
	 */
	public int length = 0;

	// 存放元素的数组
	public halctype[] elements;

	// 命名属性的值
	public halctype[] values;

	// Names of properties.
	public String[] names;

	// Table of properties.
	public SymbolMap props;

	// The Array constructor object taken from the globals.
	public JsFunction scope;

	/**
	 * Rebuilt from scratch on every call to `getPropNames`, which returns it.
	 */
	public String[] propNamesCache;
	/**
	 * Context used to call script functions, both for custom methods and for sort compare
	 * functions. Only the constructors that take a `ScriptContext` set it; derived arrays copy it
	 * from their source.
	 */
	public ScriptContext invoker2;


	/**
	 * Empty array with `elements` null and no `props` or `scope`. `concat`, `copy` and `slice`
	 * fill those fields in themselves after calling this.
	 */
	public ScriptArray() {
		super();
		length = 0;
		elements = null;
		values = null;
	}

	/**
	 这个构造函数通过根据arg的类型而生成不同的元素数组
	 也就是说，这个构造函数会进行类型检查
	 @param arg - 或者为一个正整数，这个时候数组是一个稀疏数组，或者是非数组，这时候成为数组的值
	*/
	public ScriptArray(ScriptGlobals globals, halctype arg) {
		super();
		if (arg != null) {
			// The arg's type code, normalised by `typeOf`, picks the initial items. Any code
			// without a case leaves `elements` null and `length` 0.
			switch (typeOf(arg)) {
			    case 1:
			    case 13:{
						length = 1;
						elements = new halctype[1];
						elements[0] = new halctype();
						elements[0].type = 12;
						elements[0].s = "";
						break;
				}		    
			    case 2:
			    case 4:
			    case 5:
			    case 6:
			    case 7:{
						// 如果传入的是一个非负数则是稀疏数组
						if (Double.isNaN(arg.d)) {
							// A NaN numeric argument yields one empty-string item rather than a
							// sized array.
							length = 1;
							elements = new halctype[1];
							elements[0] = new halctype();
							elements[0].type = 12;
							elements[0].s = "";
							break;
						}
						else if (arg.d == 0.0 ) {
							// Zero gives an empty array: `length` keeps its default of 0 and
							// `elements` stays null.
							elements = null;
							break;
						}
						else {
							// Any other number becomes the length with all slots null; for
							// example, d = 3.7 gives length 3 and three null slots, which
							// `getItem` later reads as undefined.
							length = (int)arg.d;
							// 创造一个稀疏数组，这个数组为空
							elements = new halctype[(int)arg.d];
							break;
						}
				}
			    
			    case 9:
			    case 15:
			    case 32:{
						length = 1;
						elements = new halctype[1];
						elements[0] = new halctype();
						if (arg.obj != null) {
							elements[0].s = arg.obj.toString();
						}
						else {
							elements[0].s = "";
						}
						elements[0].type = 12;
						break;
				}		    
			    case 16:{
						//由Array引用构造的会是另外一个数组
						if (arg.s != null && arg.s.compareTo("Array")==0) {
							// When the arg's `s` is "Array", the single item is the string form of
							// `arg.obj`; any other type-16 arg is cloned as the sole item.
							length = 1;
							elements = new halctype[1];
							elements[0] = new halctype();
							elements[0].s = arg.obj.toString();
							elements[0].type = 12;
						}
						else{
							length = 1;
							elements = new halctype[1];
							elements[0] = (halctype)arg.clone();
						} 
						break;
				}		    
			    case 12:{
						length = 1;
						elements = new halctype[1];
						elements[0] = (halctype)arg.clone();
						break;
				}
			    default:{
					}		    
			}
		}
		else {
			// 空数组
			length = 0;
			elements = null;
		}

		// 产生新数组
		if (arg != null) {
			// The caller's `arg` is overwritten in place to refer to the new array with type 48,
			// so the argument also serves as the result holder.
			arg.obj = this;
			arg.type = 48;
		}
		// `getProp`, `getPropNames` and the enumerations all fall back to this constructor object
		// for inherited properties.
		scope = globals.arrayObject;
		// Set up props table.
		props = new SymbolMap("a s p");
		// Seeds `props` with `toString` and `valueOf` entries of type 15 whose `obj` holds a
		// function text string.
		halctype tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function toString() { [native code] } ";
		props.put("toString", tmp);
		tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function valueOf() { [native code] } ";
		props.put("valueOf", tmp);
	}


	/**
	 * Same dispatch as the single-argument constructor, but the new array is reported through
	 * `result` instead of `arg`, and the invoker is kept for later script calls.
	 */
	public ScriptArray(ScriptGlobals globals, halctype arg, halctype result, ScriptContext invoker) {
		super();
		if (arg != null) {
			switch (typeOf(arg)) {
			    case 1:
			    case 13:{
						length = 1;
						elements = new halctype[1];
						elements[0] = new halctype();
						elements[0].type = 12;
						elements[0].s = "";
						break;
				}
			    case 2:{
						length = 1;
						elements = new halctype[1];
						elements[0] = new halctype();
						elements[0].type = 2;
						// A type-2 argument becomes one type-2 item whose value is normalised to
						// 1.0 for any nonzero input and 0.0 otherwise.
						if (arg.d != 0.0) {
							elements[0].d = 1.0;
						}
						else {
							elements[0].d = 0.0;
						}
						break;
				}
			    case 4:
			    case 5:
			    case 6:
			    case 7:{
						// 如果传入的是一个非负数则是稀疏数组
						if (Double.isNaN(arg.d)) {
							length = 1;
							elements = new halctype[1];
							elements[0] = new halctype();
							elements[0].type = 12;
							elements[0].s = "";
							break;
						}
						else if (arg.d == 0.0 ) {
							elements = null;
							break;
						}
						else {
							length = (int)arg.d;
							// 创造一个稀疏数组，这个数组为空
							elements = new halctype[(int)arg.d];
							break;
						}
				}
			    
			    case 9:
			    case 15:
			    case 32:{
						length = 1;
						elements = new halctype[1];
						elements[0] = new halctype();
						if (arg.obj != null) {
							elements[0].s = arg.obj.toString();
						}
						else {
							elements[0].s = "";
						}
						elements[0].type = 12;
						break;
				}
			    case 12:{
						length = 1;
						elements = new halctype[1];
						elements[0] = (halctype)arg.clone();
						break;
				}
			    case 16:
			        {
						if (arg.s != null && arg.s.compareTo("Array")==0) {
							length = 1;
							elements = new halctype[1];
							elements[0] = new halctype();
							elements[0].s = arg.obj.toString();
							elements[0].type = 12;
						}
						else{
							// 其他的数组引用本身成为唯一的元素
							length = 1;
							elements = new halctype[1];
							// Here the argument object itself becomes the item, with no clone, so
							// later changes to it show through this array.
							elements[0] = arg;
						} 
						break;
				}		    
			    default:{
					}		    
			}
		}
		else {
			// 空数组
			length = 0;
			elements = null;
		}

		// 产生新数组
		result.obj = this;
		result.type = 48;
		scope = globals.arrayObject;
		// Set up props table.
		props = new SymbolMap("a s p");
		invoker2 = invoker;
		halctype tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function toString() { [native code] } ";
		props.put("toString", tmp);
		tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function valueOf() { [native code] } ";
		props.put("valueOf", tmp);
	}

	/**
	 * Builds the array from an argument list, e.g. `new Array(a, b)` becomes two cloned items.
	 */
	public ScriptArray(ScriptGlobals globals, halctype[] args, halctype result) {
		super();
		result.obj = this;
		result.type = 48;
		scope = globals.arrayObject;
		length = args.length;
		// Set up props table.
		props = new SymbolMap("a s p");
		halctype tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function toString() { [native code] } ";
		props.put("toString", tmp);
		tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function valueOf() { [native code] } ";
		// A single null argument gives an empty array.
		if (length == 1 && args[0] == null) {
			length = 0;
			elements = null;
			return;
		}
		else if (length == 1 && args[0].type == 4) {
			// A single type-4 argument is taken as a length: d = 4.0 gives four null slots and
			// length 4.
			length = (int)args[0].d;
			elements = new halctype[length];
			return;
		}
		else{
			// Otherwise each argument is cloned into its slot, and null arguments stay null slots.
			elements = new halctype[length];
			for(int i =0; i < length; i++) {
				if (args[i] == null) {
					elements[i] = null;
				}
				else{
					elements[i] = (halctype)args[i].clone();
				}
			}
		}
	}


	/**
	 * Variant taking the invoker. Besides type 4, a lone argument of type 5 or 7 is also read as a
	 * length, and null arguments become explicit undefined items.
	 */
	public ScriptArray(ScriptGlobals globals, halctype[] args, halctype result, ScriptContext invoker) {
		super();
		result.obj = this;
		scope = globals.arrayObject;
		// Set up props table.
		props = new SymbolMap("a s p");
		halctype tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function toString() { [native code] } ";
		props.put("toString", tmp);
		tmp = new halctype();
		tmp.type = 15;
		tmp.obj = "function valueOf() { [native code] } ";
		props.put("valueOf", tmp);
		// A null argument list gives an empty array; the invoker is still stored before returning.
		if (args == null) {
			elements = null;
			length = 0;
			invoker2 = invoker;
			return;
		}		
		length = args.length;
		if (length == 1 && (args[0].type == 4 || 
							args[0].type == 5 || 
							args[0].type == 7 )) {
			length = (int)args[0].d;
			elements = new halctype[length];
			invoker2 = invoker;
			return;
		}
		else{
			elements = new halctype[length];
			for(int i =0; i < length; i++) {
				if (args[i] != null) {
					elements[i] = (halctype)args[i].clone();
				}
				else {
					// Null arguments are stored as fresh type-1 items with `s` "undefined", so
					// this constructor never leaves a null slot from the list.
					elements[i] = new halctype();
					elements[i].s = "undefined";
					elements[i].type = 1;
				}
			}
		}
		invoker2 = invoker;
	}

	/**
	 * Concatenates a single value. It returns a type-48 holder whose `obj` is a new array, except
	 * in the two early-return cases, where it is this array itself.
	 */
	public halctype concatValue(halctype val) {
		halctype result = new halctype();
		result.type = 48;
		ScriptArray ary = new ScriptArray();
		ary.scope = this.scope;
		ary.props = new SymbolMap("a s p");
		ary.invoker2 = invoker2;
		// A null value returns this array rather than a copy.
		if (val == null) {
			result.obj = this;
			return result;
		}
		byte valType = typeOf(val);
		// An array argument with null `elements` also returns this array unchanged.
		if (valType == 16 && ((ScriptArray)val.obj).elements == null) {
			result.obj= this;
			return result;
		}

		// `elementsLocal` is either the argument array's backing store (its full capacity, not its
		// `length`) or a one-item array holding the value.
		halctype[] elementsLocal = elementsOf(val);
		int localLength = elementsLocal.length;
		// 新元素的长度是 原来的长度 + 新元素新增加的长度
		ary.length = length + localLength;
		halctype[] all = new halctype[ary.length];
		// eventually put my elements in the new array
		if (length != 0) {
			// `arraycopy` copies references, so the new array shares item objects with both
			// sources.
			System.arraycopy(this.elements, 0, all, 0, length);
		}
		// 将该元素的复制。
		System.arraycopy(elementsLocal, 0, all, length, localLength);
		ary.elements = all;
		result.obj= ary;
		return result;
	}
	
	/**
	 连接数组的函数，连接多个类型
	 @param vals - The values to concatinate to this array.
	 @return A new array made up of this array's and vals' elements.
	 */
	public halctype concat(halctype[] vals) {
		// Unlike `concatValue`, the holder gets type 16 here.
		halctype result = new halctype();
		result.type = 16;
		ScriptArray ary = new ScriptArray();
		ary.scope = this.scope;
		ary.props = new SymbolMap("a s p");
		ary.invoker2 = invoker2;
		int valsLength = vals.length;
		// 先计算出会有的长度
		ary.length = length;
		// First pass sizes the result: an array argument adds its `length` and anything else, null
		// included, adds one. For example, this=[1,2] with vals=([3,4], 5) gives length 5.
		for(int j = 0; j < valsLength; j++) {
			if (vals[j] != null && typeOf(vals[j]) == 16) {
				ary.length += ((ScriptArray)vals[j].obj).length;
			}
			else ary.length++;
		}
		// 本地分配一块数组
		halctype[] all = new halctype[ary.length];
		// eventually put my elements in the new array
		if (length != 0) {
			System.arraycopy(this.elements, 0, all, 0, length);
		}
		int valType = -1;
		halctype[] subVals = null;
		// 把所有元素复制到新数组中
		for(int rt = length, j = 0; j < valsLength; j++) {
			// A null value keeps its counted slot as a null item and moves the write position past
			// it.
			if (vals[j] == null) {
				rt++;
				continue;
			}
			valType = typeOf(vals[j]);
			// Array arguments with null `elements` are skipped here; their counted length is the
			// one `length` field.
			if ( vals[j] != null && (valType != 16 || ((ScriptArray)vals[j].obj).elements != null)) {
				subVals = elementsOf(vals[j]);				
				int subValsLength = subVals.length;
				System.arraycopy(subVals, 0, all, rt, subValsLength);
				rt += subValsLength;
			}			
		}
		ary.elements = all;
		result.obj= ary;
		return result;
	}


	/**
	 删除这个元素
	 @param key 元素的索引
	 */
	public halctype deleteItem(halctype key) {
		// Builds the property key from the double's text, so key 2 gives "2.0".
		String tmp = new Double(key.d).toString();
		halctype result = new halctype();
		result.type = 1;
		halctype result2 = new halctype();
		result2.type = 2;
		result2.d = 1.0;
		// An in-range slot is replaced by a fresh undefined (type 1) item, which keeps the length;
		// an index at or past the capacity changes nothing.
		if (elements != null && (int)key.d < elements.length) {
			elements[(int)key.d] = result;
			props.remove(tmp);
		}
		// Always returns a type-2 value of 1.0, whether or not anything was removed.
		return result2;
	}


	/**
	 得到存放元素的数组
	 @return 这个向量类用来存放值的元素
	 */
	public halctype[] getElements() {
		// Returns the live backing array, not a copy. It may be null or longer than `length`.
		return elements;
	}

	/**
	 得到数组的默认属性，由于这个值没有默认值，所以返回的值就是undefined
	 @return 数组的默认值
	 */
	public halctype getDeftProp()
		throws halcexcep {
		// Each call builds a new type-12 value with `s` "undefined".
		halctype result = new halctype();
		result.type = 12;
		result.s = "undefined";
		return result;
	}

	/**
	 得到给定键的元素；字符串键查找命名的值，数字键查找元素，空的元素会被填为undefined
	 @param key要取得的元素
	 @return 在指定索引给定元素
	 */
	public halctype getItem(halctype key)
		throws halcexcep  {
		halctype indx = null;
		byte type = typeOf(key);
		// Type-12 and type-1 keys search the `names`/`values` pair by exact string compare; a name
		// not found yields a type-1 value.
		if (type == 12 || type == 1) {
			if (names != null) {
				for(int i=0; i < names.length; i++) {
					if (key.s.compareTo(names[i]) == 0) {
						return values[i];
					}
				}
			}
			halctype result = new halctype();
			result.type = 1;
			return result;
		}
		else {
			int i = -1;
			halctype tmp = TypeConverter.toNumber(key);
			double dval = tmp.d;
			// Any other key is converted with `TypeConverter.toNumber`, and a NaN result raises
			// error 9.
			if (Double.isNaN(dval)) {
				throw new halcexcep(9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
			}
			i = (int)dval;
			// Indices are truncated to int, so 1.9 reads slot 1.
			if (i < length && i >= 0) {
				indx = elements[i];
				// An empty slot in range is filled with a new undefined item, which is stored
				// back, so repeated reads return the same object.
				if (indx == null) {
					indx = new halctype();
					indx.type = 1;
					elements[i] = indx;
					return indx;
				}
				else {
					return indx;
				}
			}
			else {
				// Indices outside 0..length-1 get a fresh undefined value that is not stored.
				halctype result = new halctype();
				result.type = 1;
				result.s = "undefined";
				return result;
			}
		}		
	}

	/**
	 得到数组中元素的长度
	 @return 数组中元素的数量
	 */
	public halctype getLength()
		throws halcexcep {
		// The length is reported as a type-4 number.
		halctype result = new halctype();
		result.type = 4;
		result.d = length;
		return result;
	}

	/**
	 得到数组元素的容量
	 @return elements数组的实际长度
	 */
	public int elementCapacity() {
		// Reports the capacity of the backing array, which can exceed `length`; `elements` must
		// not be null here.
		return elements.length;
	}

	/**
	 * Kept in sorted order, and `invokeM` switches on the index `binarySearch` returns, so adding
	 * a name shifts every case number after it.
	 */
	public static String[] methodNames2 = {"concat",
	                                    "getItem",
	                                    "join",
	                                    "reverse",
	                                    "setItem",
	                                    "slice",
	                                    "sort",
	                                    "toString",
	                                    "valueOf"
	};

	/**
	获得一个可以调用的方法名
	@return 可以调用的方法名
	*/
	public String[] getMethodNames() {
		return methodNames2;
	}

	/**
	 得到给定属性的值
	 @param prop - 属性
	 @return 属性对象
	 */
	public halctype getProp(String prop)
		throws halcexcep {
		// Lookup order: local `props`, then the computed `length`, then `scope`, then a synthetic
		// constructor, then a function text for a built-in method name, and finally undefined.
		halctype result = null;
		if (props != null)
			result = props.get(prop);
		// `length` always reflects the field, even when `props` holds a "length" entry.
		if (prop.equals("length")) {
			halctype len = new halctype();
			len.type = 4;
			len.d = length;
			return len;
		}
		// Inherited properties come from the constructor object when no local entry exists.
		if (result == null)
			result = scope.lookupProp(prop);
		if (result==null && prop.equalsIgnoreCase("constructor")) {
			result = new halctype();
			result.type = 32;
			result.obj = scope;
		}
		if (result == null) {
			int i = -1;
			// A built-in method name gets a type-15 value whose `obj` is a freshly built function
			// text.
			i = binarySearch(methodNames2, prop);
			if (i != -1) {
				result = new halctype();
				result.type = 15;
				result.obj = new StringBuffer("function ").append(prop).append("(){ [native code] } ").toString();
			}
		}
		if (result == null) {
			result = new halctype();
			result.s = "undefined";
			result.type = 1;
			return result;
		}
		else {
			return result;
		}
	}

	/**
	 得到数组属性名字
	 @return 属性名字
	 */
	public String[] getPropNames() {
		// Names inherited from `scope` come first, followed by the local `props` keys. The `names`
		// used by `setItem` are not included.
		HalcVector tmpVector = (props != null) ? props.getKeys() : null;
		String[] propNames  = scope.getPropNames();
		int propLen = propNames.length;
		int vecLen = (tmpVector != null) ? tmpVector.size() : 0;
		propNamesCache = new String[propLen + vecLen];
		System.arraycopy(propNames, 0, propNamesCache, 0, propLen);

		for(int i = 0; i < vecLen; i++) {
			propNamesCache[i+propLen] = tmpVector.elementAt(i).toString();
		}
		return propNamesCache;
	}

	/**
	 * Normalises type codes: codes above 32 keep their low five bits (48 & 31 = 16), 16 stays 16,
	 * codes 18 through 31 map to 15, and all others, 32 included, pass through unchanged.
	 */
	public static byte typeOf(halctype val)
		{
			if (val.type > 32) {
				return (byte)(val.type & 31);
			}
			else if (val.type == 16){
				return val.type;
			}
			else if (val.type > 17 && val.type < 32){
				return 15;
			}
			else {
				return val.type;
			}
		}
	/**
	 返回向量中元素的数目
	 @return 数组中元素的数目
	 */
	public int size() {
		// Returns the logical length, not the capacity.
		return length;
	}

	// Returns an array that contains val, or val.obj's elements if it is an array.
	private halctype[] elementsOf(halctype val) {
		// For a type-16 value this returns the other array's `elements` itself, which may be null;
		// `concatValue` and `concat` check for that before using it.
		halctype[] ary = null;
		if (typeOf(val) == 16) {
			ary = ((ScriptArray)val.obj).elements;
		}
		else{
			ary = new halctype[1];
			ary[0] = val;
		}
		return ary;
	}
	/**
	 判断数组是否有默认值
	 @return true - 有默认值
	 */
	public boolean hasDefProp() {
		return false;
	}

	/**
	 调用一个类的方法
	 @param name - 方法的名字
	 @param arg - 参数
	 */	
	public halctype invokeM (String name, halctype arg)
		throws halcexcep  {
		halctype value = null;

		// "delete" is checked first because it is not in `methodNames2`.
		if (name.equals("delete") == true) {
			return deleteItem(arg);
		}
		
		// Case numbers are indices into `methodNames2`. Index 4 (setItem) and unknown names get no
		// case here, so `value` stays null and control moves to the custom-property path.
		switch (binarySearch(methodNames2, name)) {
		    case 0: 
			{
				value = concatValue(arg);
				break;
			}		    
		    case 1: 
			{
				value = getItem(arg);
				break;
			}		    
		    case 2: 
			{
				// Without a separator, join gives the same text as `toString`.
				if (arg == null) {
					value =  new halctype();
					value.type = 12;
					value.s = toString();
				}
				else {
					value = join(arg);
				}
				break;
			}		    
		    case 3: 
			{
				value = reverse();
				break;
			}		    
		    case 5: 
			{
				// `slice` with no argument returns a full copy; with one it slices to the end.
				if (arg == null) {
					value = copy();
				}
				else {
					value = sliceFrom(arg);
				}
				break;
			}		    
		    case 6: 
			{
				// With no argument the array is sorted by string form; otherwise `sortCall` checks
				// the argument type.
				if (arg == null) {
					value = sort();
				}
				else {
					value = sortCall(arg);
				}
				break;
			}		    
		    case 7: 
			{
				value = new halctype();
				value.type = 12;
				value.s = toString();
				break;
			}		    
		    case 8: 
			{
				value = new halctype();
				// `valueOf` returns the comma-joined text under type 44.
				value.type = 44;
				value.s = toString();
				break;
			}		    
		}
		// When no built-in applied, a type-15 property is called through `invoker2`, with the
		// single argument wrapped in a one-item array.
		if (value == null) {
			// A custom function property is invoked with this array as the controlling object.
			halctype fun = getProp(name);
			if (fun.type == 15) {
				if (value == null) {
					halctype[] params = null;
					if (arg != null) {
						params = new halctype[1];
						params[0] = arg;
					}
					// Set controlling object to 'this'.
					halctype tmp = new halctype();
					tmp.obj = this;
					tmp.type = 16;
					value = invoker2.invokeCallable(fun,params,tmp);
				}
			} 
		}
		return value;
	}

	/**
	 调用一个类的方法
	 @param name - 方法的名字
	 @param elements - 参数
	 */
	public halctype invokeM (String name, halctype[] elements)
		throws halcexcep  {
		halctype value = null;
		// With no arguments only toString, valueOf, sort and reverse are handled; other names fall
		// to the property path.
		if (elements == null) {
			value = null;
			if (name.equals(new String("toString")) == true) {
				value = new halctype();
				value.type = 12;
				value.s = toString();
			}
			else if (name.equals(new String("valueOf")) == true) {
				value = new halctype();
				value.type = 44;
				value.s = toString();
			}
			else if (name.equals(new String("sort")) == true){
				halctype arg = new halctype();
				arg.type = 32;
				value = sort();
			}
			else if (name.equals(new String("reverse")) == true){
				halctype arg = new halctype();
				arg.type = 32;
				value = reverse();
			}
		}
		else if (name.equals(new String("slice")) == true){
			// `slice` reads the first two arguments, so it expects at least two.
			value = slice(elements[0],elements[1]);
		}
		else if (name.equals(new String("setItem")) == true){
			setItem(elements[0],elements[1]);
		}
		else if (name.compareTo("concat") == 0){
			value = concat(elements);
		}
		// As in the single-argument overload, a function-typed property is called with this array
		// as the controlling object.
		if (value == null) {
			// A custom function property is invoked with this array as the controlling object.
			halctype fun = getProp(name);
			if (fun.type == 15) {
				if (value == null) {
					halctype[] params = null;
					// The whole argument array is passed on as the parameter list.
					if (elements != null) {
						params = new halctype[1];
						params = elements;
					}
					halctype tmp = new halctype();
					// Set controlling object to 'this'.
					tmp.obj = this;
					tmp.type = 16;
					value = invoker2.invokeCallable(fun,params,tmp);
				}
			} 
		}
		return value;
	}

	/**
	 用分隔符连接数组的元素
	 @param index - 分隔符
	 @return 用分隔符分隔的字符串
	 */
	public halctype join(halctype index) {
		halctype separator = null;
		StringBuffer result;
		String tmp;

		// The separator is the text form of the argument, via `TypeConverter.toText`.
		tmp = TypeConverter.toText(index).s;
		separator = new halctype();
		separator.s = tmp;
		// 如果长度为0和长度为1的时候效果是相同的
		if (length == 0 || length == 1) {
			halctype returnValue = new halctype();
			returnValue.type = 12;
			returnValue.s = toString();
			return returnValue;
		}
		result  = new StringBuffer();
		for(int m = 0; m < length; m++) {
			if (elements[m] != null) {	
				switch (typeOf(elements[m])) {
				    // Types 4, 5 and 6 are printed truncated to a long, so 2.9 prints as "2".
				    case 4:
				    case 5:
				    case 6:{
							long tmp2 = (long) elements[m].d;
							result.append( tmp2 );
							break;
					}
				    case 1:
				    case 13:{
							result.append("");
							break;
					}
				    case 12:{
							result.append(elements[m].s);
							break;
					}
				    case 2:{
							if (elements[m].d == 0) {
								result.append("false");
							}
							else{
								result.append("true");
							}
							break;
					}
				    // Type 7 prints whole values without a fraction and keeps the fraction
				    // otherwise: 3.0 gives "3", 2.5 gives "2.5".
				    case 7:{
							long tmp2 = (long)elements[m].d;
							if (tmp2 == elements[m].d) {
								result.append(tmp2);
							}
							else{
								result.append(elements[m].d);
							}
							break;
					}
				    case 9:
				    case 15:
				    case 16:					
				    case 32:{
							if (elements[m].obj != null) {
								result.append(elements[m].obj.toString());
							}
							else {
								result.append("");
							}
							break;
					}
				    default:
					}
				// A separator follows every item except the last, null slots included, so [1,
				// null, 3] with "-" gives "1--3".
				if (m != (length-1)) {
					result.append(separator.s);
				}
			}
			else {
				result.append("");
				if (m != (length-1)) {
					result.append(separator.s);
				}
			}
		};

		halctype returnValue = new halctype();
		returnValue.type = 12;
		returnValue.s = result.toString();
		return returnValue;	
	}

	/**
	 返回数组元素的键值
	 @实例化一个枚举以便枚举所有的元素键值
	 @return 枚举
	 */
	public halcenum newEnum()
		throws halcexcep {
		// Key order: the constructor's property keys in reverse, then each slot index, then local
		// `props` keys, then `names`.
		halcenum result = new halcenum();
		// 首先放的是属性
		HalcVector propertyKeys = scope.getPropTable().getKeys();
		halctype entry = null;
		// 逆向放置变量
		for(int j = propertyKeys.size()-1; j >= 0; j--) {
			entry = new halctype();
			entry.type = 12;
			entry.s = (String)propertyKeys.elementAt(j);
			result.add(entry);
		}
		//  放置元素
		if (elements != null) {
			int m = elements.length;
			// Indices run to the capacity of `elements`, not to `length`.
			for(int n=0; n < m; n++) {
				entry = new halctype();
				entry.type = 4;
				entry.d = n;
				result.add(entry);
			}
			HalcVector keys = (props != null) ? props.getKeys() : null;
			int q = (keys != null) ? keys.size() : 0;
			// Starts at the third key, passing over the first two in `props`. These keys are
			// listed only when `elements` is not null.
			for(int r=2; r < q; r++) {
				entry = new halctype();
				entry.type = 12;
				entry.s = (String)keys.elementAt(r);
				result.add(entry);
			}
		}
		// Named values set through `setItem` come last, in the order they were added.
		if ( values != null) {
			int m = values.length;
			for(int n=0; n < m; n++) {
				entry = new halctype();
				entry.type = 12;
				entry.s = names[n];
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 用来枚举本地和原型原素
	 @实例化一个枚举以便枚举所有的元素值
	 @return 枚举
	 */
	public halcenum enumerateValues()
		throws halcexcep {
		// Same order as `newEnum`, but values are yielded instead of keys.
		halcenum result = new halcenum();
		// 首先放的是属性
		HalcVector propertyValues = scope.getPropTable().getValues();
		// 逆向放置变量
		for(int j = propertyValues.size()-1; j >= 0; j--) {
			result.add((halctype)propertyValues.elementAt(j));
		}
		//  放置元素
		if (elements != null) {
			int m = elements.length;
			for(int n=0; n < m; n++) {
				// Items are cloned; null slots yield fresh undefined values.
				if (elements[n] != null) {
					result.add((halctype)elements[n].clone());
				}
				else {
					halctype undef = new halctype();
					undef.type = 1;
					result.add(undef);
				}
			}
			HalcVector keys = (props != null) ? props.getValues() : null;
			int q = (keys != null) ? keys.size() : 0;
			// As in `newEnum`, the first two `props` values are passed over.
			for(int r=2; r < q; r++) {
				result.add((halctype)keys.elementAt(r));
			}
			return result;
		}
		return result;
	}

	public halctype reverse() {
		// Reverses in place by swapping mirrored pairs. `count` is the number of swaps: length 5
		// gives 2, leaving the middle item put. Returns this array under type 48.
		halctype result = new halctype();
		halctype temp = null;
		// 需要扭转的计数
		int count = (length-length%2)/2;

		// 得到现在数组的长度是奇数还是偶数，如果是奇数就去除中间的一个
		for(int q = 0; q < count; q++) {
			temp = elements[q];
			elements[q] = elements[length-1-q];
			elements[length-1-q] = temp;
		}
		// 扭转其实是其本身，所以返回的值也是其本身
		result.type = 48;
		// The holder refers to this array, not a copy.
		result.obj = this;
		return result;
	}

	/**代码没有实现功能**/
	public void setDeftProp(halctype val)
		throws halcexcep {
		return;
	}

	/**
	 设置数组的元素，字符串键设置命名的值，数字键设置元素，必要时数组会变长
	 @param key 是这个元素值的键值 cannot be UNDEFINED
	 @param val - 被赋予这个元素的值 
	 */
	public void setItem(halctype key, halctype val)
		throws halcexcep {
		// Named keys go to the `names`/`values` pair and numeric keys go to `elements`; the stored
		// value is always a clone of `val`.
		byte keyType = typeOf(key);
		halctype[] tempHalcType = null;
		String[] sym = null;
		// A key whose normalised type is 0 is refused with error 5009.
		if (keyType == 0) {
			throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
		}
		else if (keyType == 12 || keyType == 1) {
			// 是字符串的话,得到字符串的键值
			if (values != null) {
				// 如果有值，检查没有存在这个键值的话就创建这个键值，否则就覆盖
				boolean hasKey = false;
				// Scans every name; when the key matches, its value is replaced by a clone.
				int capacity = names.length;
				for ( int i=0; i < capacity; i++) {
					if (names[i].compareTo(key.s) == 0) {
						values[i] = (halctype)val.clone();
						hasKey = true;
					}
				}
				// A new name grows both arrays by one and appends at the end, keeping `names[i]`
				// paired with `values[i]`.
				if (hasKey == false) {

					tempHalcType = values;
					sym = names;
					values = new halctype[capacity+1];
					names = new String[capacity+1];
					System.arraycopy(tempHalcType,0, values, 0, capacity);
					System.arraycopy(sym,0, names, 0, capacity);
					values[capacity] = (halctype)val.clone();
					names[capacity] = key.s;
				}
			}
			else {
				// 初始化symbol字符串列表
				names = new String[1];
				// Only this first named key is also written into `props`; later names go only to
				// `names`/`values`.
				values = new halctype[1];
				names[0] = key.s;
				values[0] = (halctype)val.clone();
				// A missing `props` table is created with this key as its first symbol.
				if (props == null) {
					props = new SymbolMap(key.s);
					props.value = (halctype)val.clone();
				}
				else {
					props.put(key.s, (halctype)val.clone());
				}
			}
			return;
		}
		else {	
		    	// 是数字
			int i = -1;
			// A NaN numeric key raises error 9; other values are truncated to int.
			double dval = TypeConverter.toNumber(key).d;
			if (Double.isNaN(dval)) {
				// 不是一个数字
				throw new halcexcep(9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
			}
			i= (int)dval;
			try {
				// Writing at or past `length` grows the store to exactly i+1. For example, length
				// 3 and index 5 give six slots, with 3 and 4 null, and length 6.
				if (i >= length) {
					if (this.elements != null) {
						tempHalcType = this.elements;
						this.elements = new halctype[i+1];
						// 现在拷贝所有的
						System.arraycopy(tempHalcType, 0, this.elements, 0, length);
						this.elements[i] = (halctype) val.clone();
						length = (i+1);
					}
					else  {
						elements = new halctype[i+1];
						elements[i] = (halctype) val.clone();
						length = (i+1);
					}
				}
				else {
					// An index below `length` overwrites the slot in place.
					this.elements[i] = (halctype) val.clone();
				}			
			}
			catch(Exception dummy) {
				// Exceptions raised while storing the item are printed here and not passed to the
				// caller.
				dummy.printStackTrace();
			}
		}
	}

	/**
	 设置数组中某一个属性的值，如果本地方法是同名的话，本地方法会被调用到
	 */
	public void setProp(String name, halctype val)
		throws halcexcep {
		// Assigning "length" changes the logical size directly; any other name is stored in
		// `props`.
		if (name.compareTo("length") == 0) {
			int newLength = (int)val.d;
			// Growing allocates a larger store and copies the current items, leaving the new slots
			// null.
			if (newLength > length) {
				halctype[] grown = new halctype[newLength];
				if (elements != null) {
					System.arraycopy(elements, 0, grown, 0, length);
				}
				elements = grown;
			}
			// Shrinking only lowers `length`, so items beyond it stay in `elements` and show up
			// again if the length grows.
			length = newLength;
		}
		else {	
			// Unlike `setItem`, `put` here receives `val` itself, not a clone.
			if (props == null) {
				props = new SymbolMap(name);
				props.value = (halctype)val.clone();
			}
			else{
				props.put(name, val);
			}			
		}	
	}

	/**
	 函数类未实现函数
	 @param vals -  这些值是用来修改或者是用户自定义函数
	 */
	public void setProp(String name, halctype[] vals)
		throws halcexcep {
	}

	/**
	 复制数组到一个新的数组中
	 @return 原来数组的拷贝
	 */
	public halctype copy() {
		// Shallow copy: the new array has its own backing store but shares the item objects.
		halctype result1 = new halctype();
		ScriptArray result2 = new ScriptArray();
		result1.type = 48;
		result1.obj = result2;
		result2.scope = scope;
		result2.invoker2 = invoker2;
		result2.elements = new halctype[length];
		if (length != 0) {
			System.arraycopy(elements, 0, result2.elements, 0, length);
		}
		result2.length = length;
		return result1;
	}

	/**
	 返回从给定索引到结尾的元素
	 @param first - 第一个数项
	 */
	public halctype sliceFrom(halctype first) {
		// Sets the end to the current `length` and delegates to `slice`.
		halctype second;
		second = new halctype();
		second.type = 4;
		second.d = length;
		return slice(first,  second);
	}

	/**
	 返回每一个元素最为一个数组来表示
	 @param first 
	 @param last - 不能被JUNDEFINED
	 */
	public halctype slice(halctype first, halctype last) {
		// Both bounds are converted to numbers and truncated to int. The result is always a new
		// array, even when empty.
		int firstIndex = -1, lastIndex = -1;
		firstIndex = (int)(TypeConverter.toNumber(first).d);
		lastIndex = (int)(TypeConverter.toNumber(last).d);
		halctype sliced = new halctype();
		ScriptArray slice = new ScriptArray();
		sliced.type = 48;
		sliced.obj = slice;
		slice.scope = this.scope;
		slice.invoker2 = invoker2;
		// Negative bounds count from the end: with length 5, -2 becomes 3, and -7 (magnitude at
		// least the length) becomes 0.
		if (firstIndex < 0) {
			if (Math.abs(firstIndex) >= length ) {
				firstIndex = 0;
			}
			else {
				firstIndex = length + firstIndex;
			}
		}
		if (lastIndex < 0) {
			if (Math.abs(lastIndex) >= length ) {
				lastIndex = 0;
			}
			else {
				lastIndex = length + lastIndex;
			}
		}
		// The end is capped at `length`, so slice(1, 99) on length 5 ends at 5.
		if (lastIndex > length) {
			lastIndex  = length;
		}		
		// An end of 0, or a start past the length, returns the new array with null `elements` and
		// length 0.
		if (lastIndex == 0 || firstIndex > length) {
			// Returns the new empty array;
			return sliced;
		}
		else if ( lastIndex <= firstIndex) {
			// An empty or inverted range (end at or before start) also gives an empty array.
			slice.elements = null;
			slice.length = 0;
		}
		else {
			// Copies the half-open range start..end-1; slice(1, -1) on five items copies indices 1
			// through 3.
			slice.elements = new halctype[lastIndex - firstIndex];
			System.arraycopy(elements, firstIndex, slice.elements, 0, lastIndex - firstIndex);
			slice.length = lastIndex - firstIndex;
		}
		return sliced;
	}

	/**
	 按元素的字符串形式排序这个数组

	 @return 指向这个数组的值
	 */
	public halctype sort() {
		
		// 将所有的元素转换成字符串，这样才好算出数字顺序
		for (int i=0; i <length;i++) {
			// Before sorting, a text form is written into each item's `s` field, so the items
			// themselves are changed; null slots are left null.
			if (elements[i] == null) {
				continue;
			}
			// Type-2 items become "false" when their value truncates to 0 and "true" otherwise.
			if (elements[i].type == 2) {
				if ((int)elements[i].d == 0) {
					elements[i].s = "false"; 
				}
				else {
					elements[i].s = "true"; 
				}
			}
			else if (typeOf(elements[i]) == 16){
				elements[i].s = ((ScriptArray)elements[i].obj).toString();
			}
			else if (typeOf(elements[i]) == 32){
				elements[i].s = elements[i].obj.toString();
			}
			else if (typeOf(elements[i]) == 13){
				elements[i].s = "null";
			}
			else if (typeOf(elements[i]) != 12){
				// Remaining non-string items use `String.valueOf` of the double, so 3 becomes
				// "3.0" while 0 becomes "0". The comparison is textual, so "10.0" sorts before
				// "9.0".
				if ( elements[i].d == 0 ) {
					elements[i].s = "0"; 
				}
				else {
					elements[i].s = String.valueOf(elements[i].d); 
				}
			}
		}
		// Null slots end up last.
		selectionSort(null, null);
		
		halctype returnVal = new halctype();
		// Returns this array under type 16.
		returnVal.type = 16;
		returnVal.obj = this;
		return returnVal;
		
	}

	// Selection sort, a null element going last. With fun null the strings that sort() has set
	// are compared; else fun, called on self with (elements[m], elements[j]), moves j ahead of m
	// by a result above 0.
	private void selectionSort(halctype fun, halctype self) {
		// 这里仅仅是基本的算法，不是最高效的算法
		for (int i=0; i < (length-1); i++) {
			// Each pass picks the smallest remaining non-null item for slot i; a null at m is
			// always replaced by the next non-null j.
			int m = i;
			// Without fun j starts at i, as sort() always did; a compare function is not called
			// on an element and itself.
			for(int j = (fun == null ? i : i+1); j < length; j++) {
				if (elements[j] == null) {
					continue;
				}
				// With a compare function, a result above 0 means `elements[m]` is greater than
				// `elements[j]`. Each call goes through `invoker2` with `self` as the controlling
				// object.
				if (elements[m] == null || (fun == null ? elements[m].s.compareTo(elements[j].s) > 0
						: TypeConverter.toNumber(invoker2.invokeCallable(fun, new halctype[] {elements[m], elements[j]}, self)).d > 0)) {
					m = j;
				}
			}
			// The chosen item is swapped into slot i, leaving earlier slots fixed.
			halctype temp = elements[i];
			elements[i] = elements[m];
			elements[m] = temp;
		}
	}

	/**
	 排序这个数组；参数必须是函数文本或者null，否则抛出异常
	 @return 指向这个数组的值
	 */
	public halctype sortCall(halctype fun) 
		throws halcexcep {
		// The comparator's type decides the path: a text with '(' and a null sort by string form,
		// a function object runs the compare sort, and anything else raises error 1396.
		byte type = typeOf(fun);
		halctype args = new halctype();
		switch (type) {
		    case 12:
		        {
				// A text without '(' raises error 1396. A text with '(' continues into the next
				// block and is sorted by string form, not called.
				if (fun.s.indexOf('(') == -1) {
					throw new halcexcep(1396, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
				}
			}					
		        {
				// Re-points the holder from `sort` at this array under type 16.
				args = sort();
				args.type = 16;
				args.obj = this;
				break;
			}		    
		    case 15:	{
				// 用比较函数进行选择排序
				halctype self = new halctype();
				// The controlling object passed to each compare call is this array.
				self.obj = this;
				self.type = 16;
				selectionSort(fun, self);
				args.type = 16;
				args.obj = this;
				break;
			}
		    case 13:	{
				// A type-13 argument sorts the same way as `sort()` with no argument.
				args = sort();
				break;
			}
		    default:{
					// Every other type is refused.
					throw new halcexcep(1396, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
				}			    
		}
		return args;
	}

	/**
	 返回用逗号分隔的元素字符串
	 @return A string rendering of this ScriptArray.
	 */
	public String toString() {
		// Joins the first `length` items with commas using the same formatting as `join`: null
		// slots, types 1 and 13 give empty text, so [1, null, "a"] gives "1,,a". Object items use
		// their own `toString`, so nested arrays are flattened into the text.
		String result = new String();

		if ( length == 0 ) {
			return result;
		}
		StringBuffer store = new StringBuffer();
		int outLength = length;
		for(int k = 0; k < outLength; k++) {
			if (elements[k] != null) {	
				switch (typeOf(elements[k])) {
				    case 4:
				    case 5:
				    case 6:{
							long tmp = (long) elements[k].d;
							store.append( tmp );
							break;
					}
				    case 1:
				    case 13:{
							store.append("");
							break;
					}
				    case 12:{
							store.append(elements[k].s);
							break;
					}
				    case 2:{
							if (elements[k].d == 0) {
								store.append("false");
							}
							else{
								store.append("true");
							}
							break;
					}
				    case 7:{
							long tmp2 = (long)elements[k].d;
							if (tmp2 == elements[k].d) {
								store.append(tmp2);
							}
							else{
								store.append(elements[k].d);
							}
							break;
					}
				    case 9:
				    case 15:
				    case 16:			
				    case 32:{
							if (elements[k].obj != null) {
								store.append(elements[k].obj.toString());
							}
							else {
								store.append("");
							}
							break;
					}
				    default:
					}
				// No comma follows the last item.
				if (k != (outLength-1)) {
					store.append(',');
				}
			}
			else {
				store.append("");
				if (k != (outLength-1)) {
					store.append(',');
				}
			}
		};
		return store.toString();
	}

	/**
	 将javascript对象转换为基本值
	 @return 元素的字符串表示
	 */
	public Object toPrimitive() {
		// The primitive form is the comma-joined text from `toString`.
		return  toString();
	}
}
