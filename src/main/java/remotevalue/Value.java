/*
 * Builds a tree of display entries for a named value. A plain value keeps its text, while an
 * object or array passed to the object constructor is walked by reflection. getObject splits the
 * work three ways: arrays recurse through dealArray once per element, other non-base objects go
 * through dealObject once per declared field, and base values become one leaf. Each level collects
 * its children in HalcVector lists. Type names are turned into script-style labels by getVbsType
 * and getWacthType, and base values are read as strings. Children are appended from the last index
 * or field down to the first.
 */
package remotevalue;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import util.vect.HalcVector;

public class Value implements Serializable {

	   public String name=null;
	   public String value;
	   public int inttype=0;
	   public String type="User_defined Type";
	   public boolean isObject=false;     
	   public boolean isArray=false;
	   public Object object=null;                   
	   /**
	    * Child entries of an object entry; the object constructor stores here whatever list
	    * getObject returns, arrays included.
	    */
	   public HalcVector ValueVect=null;
	   /**
	    * Element list filled by dealArray on the array entry it returns; getObject() returns it
	    * when isArray is set.
	    */
	   public HalcVector arrayVal=null;
	   public HalcVector Fields=null;

	   public   Value(){
		value="Empty";
		name=null;
		inttype=0;
		type="User_defined Type";
		object=null;
	   }
  
	   /**
	    * Sets isObject and type before walking oO, and getObject may then overwrite type and set
	    * isArray. Code 80 makes getWacthType return "User_defined" and makes getObject take the
	    * array branch.
	    */
	   public Value(String valueName ,Object oO,int typeCode){
		isObject=true;
	     this.inttype=typeCode;
	     name=valueName;
	     object=oO;
	     type=getWacthType(inttype);
	     ValueVect=getObject(valueName,oO);
	   }
  
	   public Value(String valueName,String valueText,int typeCode) {       
		this.inttype=typeCode;                         //new object without non object
	     value=valueText;
	     name=valueName;
	     type=getWacthType(inttype);
	   }
  
	   /**
	    * Lowercases ASCII A to Z only, through getlower; other characters pass through, so the
	    * type comparisons below ignore case just for ASCII names.
	    */
	   private String ToLowCase(String str) {
	   	int len=str.length();
	   	char[]bufcs=new char[len];
	   	str.getChars(0,len, bufcs, 0);
	           for(int i=len-1;i>=0;i--)
	              bufcs[i]=getlower(bufcs[i]);
	   	return new String(bufcs);
	   }
	
	/**
	 * Returns one entry for an array element. A null element gives an empty Value carrying only
	 * the name. A nested array yields the entry built on the last loop pass (index 0), whose
	 * arrayVal holds every element in descending index order. A zero-length array leaves vv null,
	 * so null is returned. pos is not read.
	 */
	public Value dealArray(String name,Object obj,int pos){
		Value vv=null;
		HalcVector vvv=new HalcVector();
		if (obj==null) {
			vv=new Value();
			vv.name=name;
			return vv;
		}
		if (obj.getClass().isArray()) {		//如果是数组的话，继续判断，因为数组中的对象有可能是基本类型数组
									 	//如果传进来的数组为3维数组，则i为0的时候得到的就是2维数组next为1维数组
									    //last为表中的元素
			 for (int i = Array.getLength(obj)-1; i>=0; i--) {
				  Object next = Array.get(obj, i);                  //判断不是数组的若不是基本类型那就是对象
				  HalcVector fieldVect=new HalcVector();
				  vv=new Value();
				  String elementName=name+"["+i+"]";
				  vv.name=name;
				  vv.isArray=true;
				  vv.isObject=true;
				  vv.type="Array";
				  vv.arrayVal=vvv;
				  // Recursion goes one level per dimension, and names read like a[2][1] because
				  // name already carries the outer index.
				  vvv.addElement(dealArray(elementName,next,i));
			 }
		}
		else if (!isBaseType(obj.getClass().getName())){    //如果是不是数组和基本类型则一定时对象
			HalcVector v=new HalcVector();
			vv=new Value();
			vv.name=name;
			vv.type="Object";
			vv.isObject=true;
			vv.ValueVect=v;
			Object oO=obj;
			// Each declared field, private ones included, becomes a child through dealObject,
			// which may add null entries here.
			Field[] fld=obj.getClass().getDeclaredFields();
			for (int i = fld.length-1; i>=0; i--) {
				Value just=dealObject(fld[i], oO);
				 v.addElement(just);
			}
		}else{
			// For a base-type element the value is read from obj itself; the type comes from the
			// innermost component of this instance's own object.
			String componentName=getArrayType(object);
			vv=new Value();
			vv.name=name;
			// Example: an int[] holds Integer elements, so componentName is "int", type becomes
			// "Long" and value is the element text, such as "5".
			vv.type=getVbsType(componentName);    //转换为vbs类型
			vv.value=obj.toString();
		}
		return vv;
	}
	
	//判断类型是不是基本类型
	public boolean isBaseType(String typename){
		// Example: "java.lang.Integer" becomes "integer" and matches, and "java.util.Date" becomes
		// "date" and matches too, so a class counts as base whenever its short name is in the
		// list, whatever its package.
		int index=typename.lastIndexOf(".");    //可能给出的总是类名，而不是包名＋类型的名称
			if(index!=-1){				  //若类名的结果不是短名
				typename=typename.substring(index+1);
		}
		typename=ToLowCase(typename);
		if(typename.equals("empty")||
				typename.equals("boolean")||
				typename.equals("byte")||
				typename.equals("integer")||
				typename.equals("long")||
				typename.equals("single")||
				typename.equals("currency")||
				typename.equals("double")||
				typename.equals("date")||
				typename.equals("string")||
				typename.equals("nothing")||
				typename.equals("int")||
				typename.equals("short")||
				typename.equals("float")||
				typename.equals("stringbuffer")||
				typename.equals("char")||
				typename.equals("character"))
			return true;
		return false;
	}
	
	/**
	 * Builds the child entry for field f of obj. Array fields go through the object constructor
	 * with code 80, other non-base fields recurse on the field's declared type, and base fields
	 * are read as text. Any exception while reading, such as IllegalAccessException from
	 * Field.get, returns null, so callers can drop the field.
	 */
	public Value dealObject(Field f,Object obj){
		Object oO=null;
		Value vv=null;
		HalcVector v=new HalcVector();
		try{
			Class type=f.getType();
			String name=f.getName();
			if(type.isArray()){
				oO=f.get(obj);
				vv=new Value(name,oO,80);
			}else if(!isBaseType(type.getName())){
				vv=new Value();
				vv.name=name;
				vv.type="Object";
				vv.isObject=true;
				vv.ValueVect=v;
				oO=f.get(obj);
				// Fields are taken from the declared type rather than from oO's runtime class, and
				// each one is read against oO.
				Field[] fld=type.getDeclaredFields();
				Value just=null;
				for (int i = fld.length-1; i>=0; i--){
					just=dealObject(fld[i], oO);
					if(just!=null)
						v.addElement(just);
				}
			}else{
				try{
				vv=new Value();
				vv.name=name;
				vv.type=getVbsType(type.getName());   //转换成vbs类型
				vv.value=getFieldValue(f,obj,type);
				}catch(Exception e){
					return null;
				}
			}
		}catch(Exception e){
			return null;
		 }
		return vv;
	}

	/**
	 * Counts nesting levels: int[][] gives 2, and a non-array gives 0.
	 */
	public int getArrayDims(Object sampleArray){
		int dims=0;
		Class clas=sampleArray.getClass();
		while (clas.isArray()) {
	     dims ++;
		 clas = clas.getComponentType();
		}
	    return dims;
	}

	//数组的类型得到数组最里层的类型就是数组的类型
	public String getArrayType(Object largeArray){                //得到object的baseType
		Class clas = largeArray.getClass();
		 while (clas.isArray()) {
       		clas = clas.getComponentType();
		 }
		 return clas.getName();
	}
	
	// 取得数组数组值
	public String getArrayValue(Object obj,String componentType,int i){
		String temp=null;
		int index=0;
		index=componentType.lastIndexOf(".");
		if(index!=-1)
			componentType=componentType.substring(index+1);
		componentType=ToLowCase(componentType);
		if (componentType.equals("boolean")){
			boolean b = Array.getBoolean(obj, i);
			temp=String.valueOf(b);
		}else if(componentType.equals("byte")){
			byte b = Array.getByte(obj, i);
			temp=String.valueOf(b);
		}else if(componentType.equals("char")){
			char c= Array.getChar(obj, i);
			temp=String.valueOf(c);
		}else if(componentType.equals("double")){
			double d = Array.getDouble(obj, i);
			temp=String.valueOf(d);
		}else if(componentType.equals("float")){
			float f = Array.getFloat(obj, i);
			temp=String.valueOf(f);
		}else if(componentType.equals("int")){
			int ii = Array.getInt(obj, i);
			temp=String.valueOf(ii);
		}else if(componentType.equals("long")){
			long l = Array.getLong(obj, i);
			temp=String.valueOf(l);
		}else if(componentType.equals("short")){
			short s = Array.getShort(obj, i);
			temp=String.valueOf(s);
		}
		else temp=Array.get(obj,i).toString();
		return temp;
	}
	
	//得到对象中某个域的值
	public String getFieldValue(Field f, Object obj,Class type){
		String typename=type.getName();
		int index=0;
		index=typename.lastIndexOf(".");
		if(index!=-1)
			typename=typename.substring(index+1);
		typename=ToLowCase(typename);
		try{
			if (typename.equals("boolean")){
				boolean b = f.getBoolean(obj);
				return String.valueOf(b);
			}
			else if(typename.equals("byte")){
				byte b = f.getByte(obj);
				return String.valueOf(b);
			}else if(typename.equals("char")){
				char c= f.getChar(obj);
				return String.valueOf(c);
			}else if(typename.equals("double")){
				double d = f.getDouble(obj);
				return String.valueOf(d);
			}else if(typename.equals("float")){
				float ff = f.getFloat(obj);
				return String.valueOf(ff);
			}else if(typename.equals("int")){
				int ii = f.getInt(obj);
				return String.valueOf(ii);
			}else if(typename.equals("long")){
				long l = f.getLong(obj);
				return String.valueOf(l);
			}else if(typename.equals("short")){
				short s = f.getShort(obj);
				return String.valueOf(s);
			}
			else{
				Object o=f.get(obj);
				if(o!=null) return o.toString();
		   }
		}catch(Exception e){}
		return "\""+"Unknown"+"\"";
	}
	
	public  String getName(){
		return name;
	}

	public HalcVector getObject(){
		if(isArray) return arrayVal;
		return ValueVect;
	}
	
	/**
	 * Fills the children list for the object constructor and returns it. On an array it also sets
	 * isArray and replaces type with the innermost component class name. Elements are visited from
	 * the last index down, so for int[]{5,6} named x the list holds x[1] and then x[0].
	 */
	public HalcVector getObject(String name,Object oO){
		HalcVector objList=new HalcVector();
	 Class clas = oO.getClass();
	 //原始类型的数组的type还是name
		 if (clas.isArray() || inttype==80) {		//如果是数组的话，继续判断，因为数组中的对象有可能是基本类型数组
			 //0.判断数组的维数,1.先判断是不是基本类型 2.如果是non基本类型,在判断是不是对象，如果二者都不是，出现不能识别的情况 3.如果基本类型则作为基本类型处理
		 isArray=true;
		 int dims=getArrayDims(oO);
		 type=getArrayType(oO);
			 for (int i = Array.getLength(oO)-1; i>=0;i--) {
				  Object next = Array.get(oO, i);                  //判断不是数组的若不是基本类型那就是对象
				  String elementName=name+"["+i+"]";
				  objList.addElement(dealArray(elementName,next,i));
		     }	 
			 return objList;
		 }else if(!isBaseType(clas.getName())){    //如果是不是数组和基本类型则一定时对象
				 int length=clas.getFields().length;
				 Field[] fld=clas.getDeclaredFields();
				for (int i = fld.length-1; i>=0; i--) {
					Value just=dealObject(fld[i], oO);
					objList.addElement(just);
				}
			 return objList;
		 }else{
			 // A base value becomes a single child whose type is the full class name, for example
			 // "java.lang.String", not the script label.
			 Value last=new Value();
			 last.type=clas.getName();
			 last.value=oO.toString();
			 last.name=name;
			 objList.addElement(last);
			 return objList;
		 }		 
   }
	    
		public String getType(){
			return type;
		}
		
		public String getValue(){
			return value;
		}
			
		//vbs的类型为long，integer
		public String getVbsType(String typename){
			int index=0;
			index=typename.lastIndexOf(".");
			if(index!=-1)  // 若没找到返回的是-1
				typename=typename.substring(index+1);
			String temp=typename;
			typename=ToLowCase(typename);
			if(typename.equals("int"))
				temp="Long";
			else if(typename.equals("short"))
				temp="Integer";
			else if(typename.equals("float"))
				temp="Single";
			else if(typename.equals("double"))
				temp="Double";
			else if(typename.equals("boolean"))
				temp="Boolean";
			return temp;
		}
		   
	   /**
	    * Turns a numeric type code into a label; any code not listed, including 80, gives
	    * "User_defined".
	    */
	   public String getWacthType(int type){
	     switch(type){
	     case 16:return "Array";
		 case 2:return "Boolean";
		 case 13:return "Null";
	     case 3:return "Byte";
	     case 7:return "Currency";
	     case 9:return "Date";
	     case 8:return "Double";
	     case 14:return "Error";
	     case 10:return "Fixed String";
	     case 4:return "Integer";
	     case 5:return "Long";
	     case 1:return "Empty";
	     case 11:return "Nothing";
	     case 32:return "Object";
	     case 6:return "Single";
	     case 12:return "String";
	     case 64:return "Variant";
	     default :return "User_defined";
	     }
	   }
	
	  //if upper to lower
	  private  char getlower(char c) {
	  	if(c>='A'&&c<='Z')
		  return (char)('a'+c-'A');
	  	return c;
	    }
}
