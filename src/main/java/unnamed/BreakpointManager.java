/*
 * Turns values held by a script engine into trees of Value objects for display. readVariable
 * evaluates the requested name through scriptHost's primary or secondary engine, checks lastError,
 * then dispatches on the engine's type code. ScriptArray objects go to readJArray, variant arrays
 * to readVariantArray (which for several dimensions recurses through readElement and maps each
 * generated element name back to a flat slot with computeFlatIndex and parseIndices), and plain
 * Java objects go to readFields and readField. readTyped formats single array elements and reads
 * the userDefined flag left by the most recent readVariable call. Separately, values holds a set
 * of Integer row indices edited by toggleValue, removeIndex, clearValues and setValues.
 */
package unnamed;

import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import remotevalue.Value;

import script.dT.basicData;

import util.vect.HalcVector;

public class BreakpointManager implements basicData
{

  /**
   * Row indices stored as Integer objects; stays null until toggleValue or setValues creates or
   * adopts a vector.
   */
  public HalcVector values = null;

  /**
   * readVariable clears this before evaluating and treats any non-null value after getValue as a
   * failure message.
   */
  public String lastError;

  public AspPageParser scriptHost;

  /**
   * dimLevel is the dimension readVariantArray starts from for multi-dimensional arrays and is
   * only ever 0 here; rowIndex and colIndex start at -1 and change only through their setters;
   * trueType is set by readVariable.
   */
  public int dimLevel = 0, rowIndex = -1, colIndex = -1, trueType;

  /**
   * userDefined is set by readVariable and also read by readTyped, so Empty array elements follow
   * the flag of the last variable read; useAlternate selects secondaryEngine over primaryEngine.
   */
  public boolean userDefined, useAlternate = false;

  /**
   * Loaded through classForName on first use and then reused by every later type check.
   */
  public static Class jObjClass, jArrClass, jVBarrClass;

  public void setLevel(int level)
  {
  }

  // Checks whether a class is, extends or implements the given class or interface
  public static boolean isSubclassOf(Class obtainedClass, Class belongsto)
  {
    // Identity is tested before the null check, so two null arguments give true.
    if(obtainedClass==belongsto)
      return true;
    else if(obtainedClass==null||belongsto==null)
      return false;
    Class p;
    // Walks the superclass chain, checking each class itself and, only when the target is an
    // interface, each interface it declares.
    for(p=obtainedClass;p!=null;p=p.getSuperclass())
    {
      if(p==belongsto)
        return true;
      if(belongsto.isInterface())
      {
        Class[] r=p.getInterfaces();
        for(int i=0;i<r.length;i++)
        {
          // Recursion reaches super-interfaces: for ArrayList against Collection, the walk checks
          // ArrayList's interface List, whose own interface list contains Collection.
          if(isSubclassOf(r[i],belongsto))
            return true;
        }
      }
    }
    return false;
  }

  public void removeIndex(int index)
  {
    // The index is wrapped in an Integer, the same form toggleValue stores.
    if(values!=null)
      values.removeElement(new Integer(index));
  }

  /**
   * Lowercases only ASCII A to Z through toLowerChar, so "Int" becomes "int" and other characters
   * are kept.
   */
  private String toLowerString(String str)
  {
    int i = str.length();
    char[] chars = new char[i];
    str.getChars(0, i, chars, 0);
    for(i--;i>=0;i--)
      chars[i] = toLowerChar(chars[i]);
    return new String(chars);
  }

  public Value readVariable(String originalName)
  {
    String expr, name = originalName;
    halctype result = null;
    if(scriptHost!=null)
    {
      // Wraps the name in an assignment to a fixed variable, so "x(1)" is evaluated as that
      // variable = x(1).
      expr = new StringBuffer().append("a1b2c3d4=").append(originalName)
        .toString();
      // Reset before each evaluation so a message from an earlier read is not taken as this read's
      // failure.
      lastError = null;
      userDefined = false;
      try
      {
        // Evaluate it as an expression
        if(useAlternate)
          result = scriptHost.secondaryEngine.getValue(expr);
        else
          result = scriptHost.primaryEngine.getValue(expr);
        // Engine failures arrive through lastError rather than as an exception.
        if(lastError!=null)
        {
          // These messages trigger one retry with a "set " prefix, because object references
          // need Set to be assigned. Any other error is returned at once as an "error" value.
          if(lastError.equals("Object doesn't support this property or method")||
            lastError.equals("Missing Default Property.")||
            lastError.equals("Vbscript Interpretation Error"))
          {

            // Retry as an object assignment
            expr = new StringBuffer().append("set ").append(expr).toString();
            // The retry's result is used as is; lastError is not checked again afterwards.
            if(useAlternate)
              result = scriptHost.secondaryEngine.getValue(expr);
            else
              result = scriptHost.primaryEngine.getValue(expr);
          }
          else
          {
            Value val = new Value();
            val.type = "error";
            val.name = name;
            val.value = lastError;
            return val;
          }
        }
        if(result!=null)
        {
          // A raw type above 64 marks a user-defined value; the switch below works on the code
          // from pubopt.getTrueType instead.
          if(result.type>64)
            userDefined = true;
          trueType = pubopt.getTrueType(result.type);
          switch(trueType)
          {
            // Empty: shown as an empty user-defined value when flagged, otherwise reported as an
            // undefined variable.
            case 1:
              Value val = new Value();
              val.name = name;
              if(userDefined)
              {
                val.type = "User-defined Type";
                val.value = "Empty";
              }
              else
              {
                val.type = "error";
                val.value = new StringBuffer().append("Variable is undefined:'")
                  .append(name).append("'").toString();
              }
              return val;
            // The label depends on the text: "12" gives Long and "12.5" gives Double, and a raw
            // type from 32 to 63 overrides either with Object.
            case 7:
              val = new Value();
              val.value = pubopt.toString(result);
              if(val.value.indexOf(".")==-1)
                val.type = "Long";
              else
                val.type = "Double";
              if(result.type>=32&&result.type<64)
                val.type = "Object";
              val.name = name;
              return val;
            case 13:
              val = new Value();
              val.type = "User-defined Type";
              val.name = name;
              val.value = "null";
              return val;
            // Shown as an Object with a blank value and not expanded.
            case 15:
              val = new Value();
              val.type = "Object";
              val.name = name;
              val.value = " ";
              return val;
            // ScriptArray objects go to readJArray and JsArray objects are unwrapped to their
            // halcarr; anything else is cast straight to halcarr, and a failed cast ends in the
            // catch below.
            case 16:
            case 17:
              // The ScriptArray and JsArray classes are loaded on first use and cached in the static
              // fields.
              if(isSubclassOf(result.obj.getClass(),jArrClass!=null?jArrClass
                    :(jArrClass = classForName("unnamed.ScriptArray"))))
                return readJArray(result,name);
              else if(isSubclassOf(result.obj.getClass(),jVBarrClass!=null?jVBarrClass
                    :(jVBarrClass = classForName("unnamed.JsArray"))))
              {
                halcarr n = ((JsArray)result.obj).getData();
                return readVariantArray(n.array,name,n.dim,n.sub,n);
              }
              else
                return readVariantArray(((halcarr)result.obj).array,
                    name,((halcarr)result.obj).dim,((halcarr)result.obj).sub,(halcarr)result.obj);
            // ScriptObject instances get a blank value, while any other Java object is expanded
            // field by field through readFields.
            case 32:
              val = new Value();
              val.type = "Object";
              val.name = name;
              if(isSubclassOf(result.obj.getClass(),jObjClass!=null?jObjClass
                    :(jObjClass = classForName("unnamed.ScriptObject"))))
              {
                val.value = " ";
                return val;
              }
              else
              {
                val.isObject = true;
                val.ValueVect = readFields(name,result.obj);
                return val;
              }
            default:
              String resultStr = " ";
              // Dates get # marks only for user-defined values, and strings (12) get double
              // quotes.
              if(trueType==9&&userDefined)
                resultStr = new StringBuffer().append("#").append(pubopt.toString(result)).append("#").toString();
              else if(trueType==12)
                resultStr = new StringBuffer().append("\"").append(pubopt.toString(result)).append("\"")
                  .toString();
              else
                resultStr = pubopt.toString(result);
              // Normalizes negative zero, so "-0" is shown as "0".
              if(resultStr!=null&&resultStr.equals("-0"))
                resultStr = "0";
              // A raw type from 32 to 60 is shown as an Object that carries the formatted text.
              if(result.type>=32&&result.type<61){
                Value vvv=new Value();
                vvv.type="Object";
                vvv.name=name;
                vvv.value=resultStr;
                return vvv;
              }
              return new Value(name,resultStr,trueType);
          }
        }
      }
      catch (Exception exr)
      {
        // Any exception becomes an error value, which reuses lastError when the engine supplied
        // one.
        exr.printStackTrace();
        Value errorValue = new Value();
        errorValue.type = "error";
        errorValue.name = name;
        if(lastError!=null)
          errorValue.value = lastError;
        else
          errorValue.value = new StringBuffer().append("Variable is undefined:'").append(name)
            .append("'").toString();
        return errorValue;
      }
    }
    // Without a scriptHost nothing is evaluated, and an Empty value with type 0 is returned.
    return new Value(name,"Empty",0);
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error that readVariable's catch
   * (Exception) does not stop.
   */
  public static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex1)
    {
      throw new NoClassDefFoundError(ex1.getMessage());
    }
  }

  public void clearValues()
  {
    if(values!=null)
      values.removeAllElements();
  }

  /**
   * Type 16 reads every array element, from the last index down to 0. A failed toString
   * falls through to "Empty".
   */
  public Value readValue(String key, halctype value)
  {
    // A null value falls through to the Empty result at the end; type 32 gets the same object
    // handling as readVariable.
    if(value!=null)
    {
      byte type = pubopt.getTrueType(value.type);
      if(type==32)
      {
        Value val = new Value();
        val.type = "Object";
        val.name = key;
        if(isSubclassOf(value.obj.getClass(),jObjClass!=null?jObjClass
              :(jObjClass = classForName("unnamed.ScriptObject"))))
        {
          val.value = " ";
          return val;
        }
        else
        {
          val.isObject = true;
          val.ValueVect = readFields(key,value.obj);
          return val;
        }
      }
      else if(type==16)
      {
        Value arrV = new Value();
        HalcVector vect = new HalcVector();
        arrV.type = "Array";
        arrV.isArray = true;
        arrV.isObject = true;
        arrV.name = key;
        arrV.arrayVal = vect;
        halctype[] v = ((halcarr)value.obj).array;
        // Each element is named key[i] and read recursively, so nested arrays produce nested Array
        // values.
        for(int i=v.length-1;i>=0;i--)
          vect.addElement(readValue(new StringBuffer().append(key).append("[").append(i).append("]")
              .toString(),v[i]));
        return arrV;
      }
      else
      {
        try
        {
          String resultStr = pubopt.toString(value);
          return new Value(key,resultStr,type);
        }
        catch (Exception vr)
        {
        }
      }
    }
    return new Value(key,"Empty",0);
  }

  /**
   * Walks Java arrays by reflection, recursing once per dimension; a non-array value must be a
   * halctype and is formatted with typeName.
   */
  public Value readArrayElement(String name, Object rValue, int indZ)
  {
    Value val = null;
    try
    {
      HalcVector vector = new HalcVector();
      Class clazz = rValue.getClass();
      if(clazz.isArray())
      {
        for(int i=Array.getLength(rValue)-1;i>=0;i--)
        {
          Object element = Array.get(rValue,i);
          new HalcVector();
          String elemName = new StringBuffer().append(name).append("[").append(i).append("]")
            .toString();
          // Every pass builds a new Value around the same vector, and the last one built is
          // returned; a zero-length array leaves val null, so null is returned.
          val = new Value();
          val.name = name;
          val.isArray = true;
          val.isObject = true;
          val.type = "Array";
          val.arrayVal = vector;
          vector.addElement(readArrayElement(elemName,element,i));
        }
        return val;
      }
      else
      {
        // A value that is not a halctype throws ClassCastException, which is swallowed and gives a
        // null result.
        byte type = ((halctype)rValue).type;
        val = new Value();
        val.name = name;
        val.type = typeName(type);
        val.value = pubopt.toString((halctype)rValue);
      }
    }
    catch (Exception ex)
    {
    }
    return (val);
  }

  /**
   * Codes that are not listed, such as 0, 15 or 17, fall to the default label.
   */
  public String typeName(int typeID)
  {
    switch(typeID)
    {
      case 1:
        return "Empty";
      case 2:
        return "Boolean";
      case 3:
        return "Byte";
      case 4:
        return "Integer";
      case 5:
        return "Long";
      case 6:
        return "Single";
      case 7:
        return "Currency";
      case 8:
        return "Double";
      case 9:
        return "Date";
      case 10:
        return "Fixed String";
      case 11:
        return "Nothing";
      case 12:
        return "String";
      case 13:
        return "Null";
      case 14:
        return "Error";
      case 16:
        return "Array";
      case 32:
        return "Object";
      case 64:
        return "Variant";
      default:
        return "User_defined Type";
    }
  }

  /**
   * Reads ScriptArray elements from size()-1 down to 0 and skips null slots entirely, so the list
   * can be shorter than the array and only element names carry positions.
   */
  public Value readJArray(halctype array, String key)
  {
    try
    {
      Value arrayValue = new Value();
      halctype[] elements =((ScriptArray)array.obj).getElements();
      int i=((ScriptArray)array.obj).size()-1;
      HalcVector list=new HalcVector();
      Value element;
      // The container is labelled "Object", not "Array", although isArray is set.
      arrayValue.type="Object";
      arrayValue.isArray=true;
      arrayValue.isObject=true;
      arrayValue.name=key;
      arrayValue.arrayVal=list;
      for(;i>=0;i--){
        String elementName=new StringBuffer().append(key).append("[").append(i).append("]").toString();
        if(elements[i]!=null){
          byte type=pubopt.getTrueType(elements[i].type);
          switch(type)
          {
            case 16:
              element = readJArray(elements[i],elementName);
              break;
            // Unlike readTyped, an Empty element here is always reported as undefined, whatever
            // userDefined holds.
            case 1:
              element = new Value();
              element.type = "error";
              element.name = elementName;
              element.value = new StringBuffer().append("Variable is undefined:'").append(elementName)
                  .append("'").toString();
              break;
            case 13:
              element = new Value();
              element.type = "User-defined Type";
              element.name = elementName;
              element.value = "null";
              break;
            case 15:
              element = new Value();
              element.type = "Object";
              element.name = elementName;
              element.value = " ";
              break;
            case 32:
              element = new Value();
              element.type = "Object";
              element.name = elementName;
              // ScriptObject elements get a blank value, while other objects are expanded by
              // reflection.
              if(isSubclassOf(elements[i].obj.getClass(),jObjClass!=null
                    ?jObjClass:(jObjClass = classForName("unnamed.ScriptObject"))))
                element.value = " ";
              else
              {
                element.isObject = true;
                element.ValueVect = readFields(elementName,elements[i].obj);
              }
              break;
            case 17:
              halcarr data=((JsArray)elements[i].obj).getData();
              element=readVariantArray(data.array,elementName,data.dim,data.sub,data);
              break;
            default:
              String resultstr=" ";
              if(type==12)
                resultstr=new StringBuffer().append("\"")
                    .append(pubopt.toString(elements[i])).append("\"").toString();
              else
                resultstr=pubopt.toString(elements[i]);
              // Same 32 to 60 raw-type rule as readVariable's default case.
              if(elements[i].type>=32 && elements[i].type<61)
              {
                element = new Value();
                element.type = "Object";
                element.name = elementName;
                element.value = resultstr;
              }
              else
              {
                element=new Value(elementName,resultstr,type);
              }
              break;
          }
          list.addElement(element);
        }
      }
      return arrayValue;
    }
    catch(Exception x){}
    return null;
  }

  public void toggleValue(int rowIndex)
  {
    // The vector is created on the first toggle; the index is then added if absent and removed if
    // present.
    if(values==null)
      values = new HalcVector();
    if(values.contains(new Integer(rowIndex)))
      values.removeElement(new Integer(rowIndex));
    else
      values.addElement(new Integer(rowIndex));
  }

  /**
   * Returns null whenever a field cannot be read, and readFields then leaves that field out.
   */
  public Value readField(Field field, Object rValue)
  {
    Value val = null;
    try
    {
      String fieldName;
      Class type;
      type = field.getType();
      fieldName = field.getName();
      if(type.isArray())
      {
        Object rVal = field.get(rValue);
        // Null array fields are omitted; others keep the raw array object in the Value.
        if(rVal==null)
          return null;
        val = new Value(fieldName,rVal,80);
      }
      else if(!isBuiltinType(type.getName()))
      {
        val = new Value();
        val.type = "Object";
        val.value = "  ";
        val.name = fieldName;
      }
      else
      {
        // Private fields fail the reflective read inside formatFieldValue, which returns null, so
        // no Value is made for them.
        String resultStr = formatFieldValue(field,rValue,type);
        if(resultStr!=null)
        {
          val = new Value();
          val.name = fieldName;
          val.type = toVbTypeName(type.getName());
          val.value = resultStr;
        }
      }
      return val;
    }
    catch (Exception x)
    {
      return null;
    }
  }

  /**
   * subs holds upper bounds, so a dimension with sub 2 has indices 0 to 2.
   */
  public Value readVariantArray(halctype[] array, String name, int dim, int[] subs, halcarr variantArray)
  {
    int length;
    Value element;
    length = array.length-1;
    Value arrayValue = new Value();
    HalcVector list = new HalcVector();
    arrayValue.type = "Array of variant";
    arrayValue.isArray = true;
    arrayValue.isObject = true;
    arrayValue.name = name;
    arrayValue.arrayVal = list;
    // Several dimensions are listed in ascending index order through readElement, with names like
    // name[0][1], starting one level below dimLevel.
    if(dim>1)
    {
      for(int i=0,upperBound=subs[dimLevel];i<=upperBound;i++)
      {
        String elementName = new StringBuffer().append(name).append("[").append(i)
            .append("]").toString();
        list.addElement(readElement(dim,subs,array,elementName,dimLevel+1,variantArray));
      }
      return arrayValue;
    }
    // A single dimension is listed from the last index down; a null slot becomes a Value that
    // carries only its name.
    for(int i=length;i>=0;i--)
    {
      String elementName = new StringBuffer().append(name).append("[").append(i)
          .append("]").toString();
      if(array[i]==null)
      {
        element = new Value();
        element.name = elementName;
      }
      else
      {
        byte type = pubopt.getTrueType(array[i].type);
        element = readTyped(array[i],type,elementName);
      }
      list.addElement(element);
    }
    return arrayValue;
  }

  public int getArrayDimensions(Object array)
  {
    int count = 0;
    // Counts nesting levels, so int[][] gives 2 and a non-array gives 0.
    for(Class c = array.getClass();c.isArray();c = c.getComponentType())
      count++;
    return count;
  }

  public String getBaseComponentName(Object array)
  {
    Class c;
    // Strips every array level, so int[][] gives "int" and String[] gives "java.lang.String".
    for(c = array.getClass();c.isArray();c = c.getComponentType())
      ;
    return c.getName();
  }

  public String formatArrayElement(Object array, String typeName, int index)
  {
    int i;
    // Drops the package and lowercases, then uses the typed Array getter for primitives.
    if((i=typeName.lastIndexOf("."))!=-1)
      typeName = typeName.substring(i+1);
    typeName = toLowerString(typeName);
    if(typeName.equals("boolean"))
      return String.valueOf(Array.getBoolean(array,index));
    if(typeName.equals("byte"))
      return String.valueOf(Array.getByte(array,index));
    if(typeName.equals("char"))
      return String.valueOf(Array.getChar(array,index));
    if(typeName.equals("double"))
      return String.valueOf(Array.getDouble(array,index));
    if(typeName.equals("float"))
      return String.valueOf(Array.getFloat(array,index));
    if(typeName.equals("int"))
      return String.valueOf(Array.getInt(array,index));
    if(typeName.equals("long"))
      return String.valueOf(Array.getLong(array,index));
    if(typeName.equals("short"))
      return String.valueOf(Array.getShort(array,index));
    // Any other element is converted with toString, so a null element throws NullPointerException,
    // which is not caught here.
    return Array.get(array,index).toString();
  }

  public HalcVector getValues()
  {
    return (values);
  }

  public int getRowIndex()
  {
    return rowIndex;
  }

  public String formatFieldValue(Field field, Object rValue, Class type)
  {
    int i;
    String typeName = type.getName();
    if((i=typeName.lastIndexOf("."))!=-1)
      typeName = typeName.substring(i+1);
    typeName = toLowerString(typeName);
    try
    {
      if(typeName.equals("boolean"))
        return String.valueOf(field.getBoolean(rValue));
      if(typeName.equals("byte"))
        return String.valueOf(field.getByte(rValue));
      if(typeName.equals("char"))
        return String.valueOf(field.getChar(rValue));
      if(typeName.equals("double"))
        return String.valueOf(field.getDouble(rValue));
      if(typeName.equals("float"))
        return String.valueOf(field.getFloat(rValue));
      if(typeName.equals("int"))
        return String.valueOf(field.getInt(rValue));
      if(typeName.equals("long"))
        return String.valueOf(field.getLong(rValue));
      if(typeName.equals("short"))
        return String.valueOf(field.getShort(rValue));
      Object fieldValue = field.get(rValue);
      if(fieldValue!=null)
        return fieldValue.toString();
      // A null object field is shown as the quoted text "Unknown".
      return "\"Unknown\"";
    }
    catch (Exception x)
    {
    }
    // Reached only after an exception, such as an inaccessible field, and readField then drops the
    // field.
    return null;
  }

  /**
   * Maps Java primitive names to script type names, so int becomes Long and short becomes Integer;
   * other classes keep their simple name as written, as in "java.lang.String" giving "String".
   */
  public String toVbTypeName(String className)
  {
    int i;
    if((i=className.lastIndexOf("."))!=-1)
      className = className.substring(i+1);
    String vbName = className;
    String lowerName = toLowerString(className);
    if(lowerName.equals("int"))
      vbName = "Long";
    else if(lowerName.equals("short"))
      vbName = "Integer";
    else if(lowerName.equals("float"))
      vbName = "Single";
    else if(lowerName.equals("double"))
      vbName = "Double";
    else if(lowerName.equals("boolean"))
      vbName = "Boolean";
    return vbName;
  }

  /**
   * Flattens indices in row-major order, with each dimension sized sub+1. For subs [1,2] and name
   * "a[1][2]", the indices are [1,2] and pos = 1*(2+1)+2 = 5.
   */
  public int computeFlatIndex(String name, halcarr array)
  {
    int dim;
    int[] indices;
    int i = 0;
    int pos = 0;
    dim = array.dim;
    int subs[] = array.sub;
    indices = parseIndices(name,new int[dim]);
    pos = indices[0];
    for(i=1,dim--;i<=dim;i++)
      pos = pos*(subs[i]+1)+indices[i];
    return pos;
  }

  public int getColIndex()
  {
    return colIndex;
  }

  public HalcVector readFields(String key, Object rValue)
  {
    HalcVector vect;
    int length;
    Value v;
    vect = new HalcVector();
    // Only fields declared by the runtime class itself are read, not inherited ones, from last to
    // first.
    Class clazz = rValue.getClass();
    if(!isBuiltinType(clazz.getName()))
    {
      Field[] fields = clazz.getFields();
      fields = clazz.getDeclaredFields();
      length = fields.length-1;
      for(int i=length;i>=0;i--)
      {
        v = readField(fields[i],rValue);
        if(v!=null)
          vect.addElement(v);
      }
    }
    else
    {
      v = new Value();
      v.type = toVbTypeName(clazz.getName());
      v.value = rValue.toString();
      v.name = key;
      vect.addElement(v);
    }
    return vect;
  }

  /**
   * Recurses one level per dimension. Inner levels build Array values with children 0 to
   * bases[level], and the last level finds the slot by parsing the name it was given.
   */
  public Value readElement(int dim, int bases[], halctype[] array, String name, int level, halcarr variantArray)
  {
    Value vval;
    halctype rValue;
    int upB;
    byte type;

    try
    {
      if(level<dim)
      {
        vval = new Value();
        HalcVector vect = new HalcVector();
        vval.type = "Array";
        vval.isArray = true;
        vval.isObject = true;
        vval.name = name;
        vval.arrayVal = vect;
        upB = bases[level];
        for(int i=0;i<=upB;i++)
        {
          String elementName = new StringBuffer().append(name).append("[").append(i).append("]")
              .toString();
          vect.addElement(readElement(dim,bases,array,elementName,level+1,variantArray));
        }
      }
      else
      {
        // The name passed down carries every index, so computeFlatIndex can recover the slot from
        // it alone.
        int pos = computeFlatIndex(name,variantArray);
        rValue = array[pos];
        if(rValue!=null)
        {
          type = pubopt.getTrueType(rValue.type);
          return readTyped(rValue,type,name);
        }
        // A null slot gives a Value that carries only its name.
        vval = new Value();
        vval.name = name;
      }
    }
    catch (Exception ex1)
    {
      // Any failure, such as a computed index outside the array, gives an Empty value.
      vval = new Value(name,"Empty",0);
    }
    return vval;
  }

  /**
   * Compares the lowercased simple name with script type names and Java primitive and wrapper
   * names, so "java.lang.StringBuffer", "java.lang.Integer" and any class named Date count as
   * built-in.
   */
  public boolean isBuiltinType(String Class)
  {
    int i;
    if((i=Class.lastIndexOf("."))!=-1)
      Class = Class.substring(i+1);
    Class = toLowerString(Class);
    return (Class.equals("empty")||Class.equals("boolean")||
        Class.equals("byte")||Class.equals("integer")||
        Class.equals("long")||Class.equals("single")||
        Class.equals("currency")||Class.equals("double")||
        Class.equals("date")||Class.equals("string")||
        Class.equals("nothing")||Class.equals("int")||
        Class.equals("short")||Class.equals("float")||
        Class.equals("stringbuffer")||Class.equals("character")||
        Class.equals("char"));
  }

  private char toLowerChar(char ch)
  {
    if(ch>='A'&&ch<='Z')
      ch = (char)('a'+(ch-'A'));
    return ch;
  }

  /**
   * Reads bracketed numbers from the end of the string backwards into the last slots first. With
   * two slots, "a[1][2]" gives [1,2] and "x[3][1][2]" also gives [1,2]. Slots that are not reached
   * keep their old values.
   */
  public int[] parseIndices(String str, int indices[])
  {
    int i;
    try
    {
      int start, end;
      start = str.lastIndexOf("[");
      end = str.lastIndexOf("]");
      i = indices.length;
      while(start!=-1&&i>0)
      {
        i--;
        indices[i] = Integer.valueOf(str.substring(start+1,end)).intValue();
        start = str.lastIndexOf("[",start-1);
        end = str.lastIndexOf("]",end-1);
      }
    }
    catch (Exception ex)
    {
    }
    return indices;
  }

  public void setValues(HalcVector vars)
  {
    // When empty, the caller's vector itself becomes values and is shared from then on; otherwise
    // its elements are appended from last to first.
    if(values==null||values.size()==0)
      values = vars;
    else
    {
      for(int i=vars.size()-1;i>=0;i--)
        values.addElement(vars.elementAt(i));
    }
  }

  public void setLastError(String errStr)
  {
    lastError = errStr;
  }

  public void setScriptHost(AspPageParser aScriptHost)
  {
    scriptHost = aScriptHost;
  }

  public void setRowIndex(int rowIndex)
  {
    this.rowIndex = rowIndex;
  }

  public void setColIndex(int colIndex)
  {
    this.colIndex = colIndex;
  }

  /**
   * Formats one variant element, much as readVariable does, with these differences: types 16 and
   * 17 are cast straight to halcarr, and dates always get # marks.
   */
  public Value readTyped(halctype rValue, int type, String name)
  {
    String resultStr;
    Value val = null;
    switch(type)
    {
      case 1:
        val = new Value();
        val.name = name;
        // This depends on the userDefined flag left by the last readVariable call.
        if(userDefined)
        {
          val.type = "User-defined Type";
          val.value = "Empty";
        }
        else
        {
          val.type = "error";
          val.value = new StringBuffer().append("Variable is undefined:'")
            .append(name).append("'").toString();
        }
        return val;
      case 13:
        val = new Value();
        val.type = "User-defined Type";
        val.name = name;
        val.value = "null";
        return val;
      case 15:
        val = new Value();
        val.type = "Object";
        val.name = name;
        val.value = " ";
        return val;
      case 16:
      case 17:
        return readVariantArray(( (halcarr)rValue.obj).array,name,
                                ( (halcarr)rValue.obj).dim,
                                ( (halcarr)rValue.obj).sub,(halcarr)rValue.obj);
      case 32:
        val = new Value();
        val.type = "Object";
        val.name = name;
        if(isSubclassOf(rValue.obj.getClass(),
                        jObjClass!=null?jObjClass
                                      :(jObjClass = classForName(
          "unnamed.ScriptObject"))))
        {
          val.value = " ";
          return val;
        }
        else
        {
          val.isObject = true;
          val.ValueVect = readFields(name,rValue.obj);
          return val;
        }
      default:
        try
        {
          resultStr = " ";
          if(type==8)
          {
            resultStr = pubopt.toString(rValue);
            // Show whole doubles without the trailing ".0"
            if(resultStr.endsWith(".0"))
            {
              resultStr = resultStr.substring(0,resultStr.length()-2);
              if(resultStr!=null&&resultStr.equals("-0"))
                resultStr = "0";
            }
          }
          else if(type==9)
            resultStr = new StringBuffer().append("#").append(
              pubopt.toString(rValue)).append("#").toString();
          else if(type==12)
            resultStr = new StringBuffer().append("\"").append(
              pubopt.toString(rValue)).append("\"").toString();
          else
            resultStr = pubopt.toString(rValue);
          if(resultStr.equals("-0"))
            resultStr = "0";
          val = new Value(name,resultStr,type);
        }
        catch (Exception ex)
        {
        }
        // An exception in formatting leaves val null, so null is returned.
        return val;
    }
  }
}
