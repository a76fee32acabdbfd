/*
 * Implements the script Math object. Numeric constants are stored as non-deletable own properties,
 * and each math function is reached by name through invokeM, which finds the name by binary search
 * in the sorted functionNames array and switches on its index. Calls with one argument fill any
 * second operand with NaN, calls with an array convert both operands through TypeConverter, and
 * names that are not built in fall back to a script function found by getProp and run through the
 * interpreter. setScope must run before property lookups, and setInterpreter before a non-built-in
 * call, because those paths dereference the fields they set.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public class MathObject extends FunctionObject {

  /**
   * Own properties of this object; it starts with entries for toString and valueOf whose values
   * hold source text, and then receives the constants.
   */
  public PropertyTree properties2;
  public FunctionPrototype prototype;
  public FunctionObject constructorType;
  public FunctionObject objectType;
  public ScriptEvaluator interpreter;

  /**
   * Must stay in sorted order for indexOfName, and each position is the case number in both
   * invokeM switches, so moving an entry re-routes calls.
   */
  public static String functionNames[] = {
                          "abs",
                          "acos",
                          "asin",
                          "atan",
                          "atan2",
                          "ceil",
                          "ceil2",
                          "cos",
                          "exp",
                          "floor",
                          "log",
                          "max",
                          "min",
                          "pow",
                          "random",
                          "round",
                          "sin",
                          "sqrt",
                          "tan",
                          "toString",
                          "valueOf"
                          };
  /**
   * Every entry also appears in functionNames.
   */
  public static String twoArgNames[] = {
                          "atan2",
                          "max",
                          "min",
                          "pow"
                          };
  /**
   * Returned by getMethodNames; unlike functionNames it omits toString and valueOf.
   */
  public String methodNames[] = {
                          "abs",
                          "acos",
                          "asin",
                          "atan",
                          "atan2",
                          "ceil",
                          "ceil2",
                          "cos",
                          "exp",
                          "floor",
                          "log",
                          "max",
                          "min",
                          "pow",
                          "random",
                          "round",
                          "sin",
                          "sqrt",
                          "tan"
                          };

  /**
   * Returned by getPropNames as the visible property list; it is not read from properties2, so
   * properties added later do not appear.
   */
  public String constantNames[] = {
                     "E",
                     "LN2",
                     "LN10",
                     "LOG2E",
                     "LOG10E",
                     "PI",
                     "SQRT1_2",
                     "SQRT2"
                    };


  public MathObject(FunctionObject objectType) {
    properties2 = new PropertyTree("a s p");

    halctype item = new halctype();
    item.type = 15;
    item.obj = "function toString() { [native code] } ";
    properties2.put("toString", item);
    item = new halctype();
    item.type = 15;
    item.obj = "function valueOf() { [native code] } ";
    properties2.put("valueOf", item);

    // The constructor argument, not the objectType field, supplies the prototype; the field stays
    // unset until setScope.
    prototype = objectType.getPrototype();

    //Constant properties:
    halctype defaultProp;

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = Math.E;
    // setOwnProp marks each constant's node non-deletable, so a later delete of E or PI reports 0
    // and keeps the value.
    setOwnProp("E", defaultProp);

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = 0.69314718055994529;
    setOwnProp("LN2", defaultProp);

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = 2.302585092994046;
    setOwnProp("LN10", defaultProp);

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = 1.4426950408889634;
    setOwnProp("LOG2E", defaultProp);

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = 0.4342944819032518;
    setOwnProp("LOG10E", defaultProp);

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = Math.PI;
    setOwnProp("PI", defaultProp);

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = 0.7071067811865476;
    setOwnProp("SQRT1_2", defaultProp);

    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = 1.4142135623730951;
    setOwnProp("SQRT2", defaultProp);

  }

  //Math function implementations used by invokeM
  private double  abs(double a) {
    return Math.abs(a);
  }  

  private double acos(double a) {
    return Math.acos(a);
  } 

  private double asin(double a) {
    return Math.asin(a);
  } 

  private double atan(double a) {
    return Math.atan(a);
  } 

  private double atan2(double a, double b) {
    return Math.atan2(a, b);
  }

  private double ceil(double a) {
    return Math.ceil(a);
  }

  private double ceil2(double a) {
    return Double.NaN;
  }

  private double cos(double a) {
    return Math.cos(a);
  }

  public halctype deleteProp(halctype var) {
    String name = var.s;
    halctype result = new halctype();
    result.type = 2;
    // Gives 1 only when the name exists and is deletable; the constants and a missing name both
    // give 0.
    result.d = (properties2.remove(name) == true ? 1 : 0);
    return result;
  }

  private double  exp(double a) {
    return Math.exp(a);
  }

  private double floor(double a) {
    return Math.floor(a);
  }

  /**
   * Example with functionNames and pow: b=0, e=20, m=10 (log); pow is greater, so b=11, m=15
   * (round); pow is smaller, so e=14, m=12 (min); greater, so b=13, m=13, a match giving 13, the
   * pow case. Returns -1 once b passes e.
   */
  public int indexOfName(String names[], String target) {
    //binary search for the index of this name in the sorted list:names
    int b = 0;
    int e = names.length - 1;
    int m = (b + e) / 2;
    int temp = -1;
    while(b <= e) {
      if(target.compareTo(names[m]) > 0) {
        b = m + 1;
        m = (b + e) / 2 ;
      }
      else
        if(target.compareTo(names[m])<0) {
          e = m - 1;
          m = (e + b) / 2;
        }
        else {
          temp = m;
          break;
        }
    }

    return temp;
  }

  public String[] getMethodNames() {
    return methodNames;
  }

  public halctype getProp(String name)throws halcexcep {
    halctype item = new halctype();
    item = properties2.getValue(name);
    // Lookup order is own properties, then the prototype taken at construction, then the
    // constructor and object scopes, and last a synthetic constructor entry pointing at
    // constructorType.
    if(item == null) item = prototype.getProp(name);
    //Get property from the scope
      if(item == null) item = constructorType.lookupProp(name);
      if(item == null) item = objectType.lookupProp(name);
      if(name.equals("constructor")&&(item==null)) { //deal with "constructor" property
        item = new halctype();
        item.type = 32;
        item.obj = constructorType;
      }

    //handle the "random" property
    if(item==null)
      if(name.equals("random")) {
        // Reading random as a property yields a fresh random number on each read rather than a
        // function.
        halctype tmp = new halctype();
        tmp.type  = 7;
        tmp.d = random();
        return tmp;
      }
    //a method name used as a property is invoked with NaN arguments
    if(item==null) {
      // A built-in name read as a property is evaluated at once, with an argument whose number is
      // NaN, and that result is returned instead of a function.
      if(indexOfName(functionNames, name) != -1) {
        halctype var = new halctype();
        var.d = Double.NaN;
        return invokeM(name, var);
      }
      else {
        if(indexOfName(twoArgNames, name) != -1) {
          halctype var[] = new halctype[2];
          for(int i = var.length-1; i>=0;i--){
            var[i] = new halctype();
            var[i].d = Double.NaN;
          }
          return invokeM(name, var);
        }
      }
    }

    // When nothing is found, an item with type 1 is returned instead of null, so callers in this
    // class can read its type without a null check.
    if(item==null) {
      item = new halctype();
      item.type = 1;
    }
    
    return item;
  }

  public String[] getPropNames() {
    return constantNames;
  }

  /**
   * Skips own properties and the constructor scope: only the prototype and then the object scope
   * are searched.
   */
  public halctype lookupProp(String name) throws halcexcep {
    //Look up the property name in the prototype
    halctype item = prototype.getProp(name);
    if(item == null) {
      //Look up the property in the object type
      item = objectType.lookupProp(name);
    }

    return item;
  }

  /**
   * Folds type codes: above 32 keeps the low five bits (39 becomes 7, 44 becomes 12), 18 to 31
   * become 15, and all others, 16 included, are returned unchanged.
   */
  public static byte toTypeCode(halctype var){
    byte type = var.type;
    if(type>32)
      return (byte)(type&31);
    else
      if(type==16)
        return type;
      else if(type>17&&type<32)
        return 15;
      else
        return type;
  }

  public boolean hasDefProp() {
    return false;
  }

  public halctype invokeM(String name, halctype var) throws halcexcep {
    halctype result = new halctype();

    // random and delete are handled before the name search; delete goes to deleteProp with var
    // naming the property.
    if(name.equals("random")) {
      result.d = random();
      result.type = 7; 
      return result;
    }
    else if(name.equals("delete")) //delete method
      return deleteProp(var);

    int j = indexOfName(functionNames, name);
    if(j != -1) {
      result = new halctype();
      result.type = 7;
      
      // x stays -1 when var is null; a string argument is parsed, so the text 2.5 gives 2.5, while
      // unparsable text returns NaN at once without reaching the switch.
      double x = -1; //used when no argument is given
      if(var!=null) {  //deal with the type of var
        if(toTypeCode(var)==12) {
          try {
            x = Double.valueOf(var.s).doubleValue(); 
          }
          catch(NumberFormatException e) {
            result.d = Double.NaN;
			return result;
          }
        }
		else x = var.d;
      }//end if(var!=null)
      switch(j){
      case 0: result.d = abs(x); break;

      case 1: result.d = acos(x); break;

      case 2: result.d = asin(x); break;

      case 3: result.d = atan(x); break;

      // With one argument the second operand is NaN, so atan2, max, min and pow here all produce
      // NaN through the Math library.
      case 4: result.d = atan2(x, Double.NaN); break;

      case 5: result.d = ceil(x); break;

      // The number is set only when var is null or has type 1, and ceil2 then gives NaN.
      case 6: if(var == null || var.type ==1) {
                result.d = ceil2(x);
              }
        break;

      case 7: result.d = cos(x); break;

      case 8: result.d = exp(x); break;

      case 9: result.d = floor(x); break;

      case 10: result.d = log(x); break;

      case 11: result.d = max(x, Double.NaN); break;

      case 12: result.d = min(x, Double.NaN); break;

      case 13: result.d = pow(x, Double.NaN); break;

      case 14: result.d = random(); break;

      // round keeps very large values unchanged; results below 1e20 are retagged with type 5,
      // while larger ones keep 7.
      case 15: result.d = round(x); //result is integer if necessary
        if(result.d < 1e20)
          result.type = 5;
        break;

      case 16: result.d = sin(x); break;

      case 17: result.d = sqrt(x); break;

      case 18: result.d = tan(x); break;
      case 19: result.s = toString();
		result.type = 12;
		break;
		
      // valueOf returns straight away with type 44, carrying the same text as toString.
      case 20: result.type = 44;
               result.s = (String)asString();
               return result;
       }//end switch
    }
     // A name outside functionNames is retried through the array overload, with var first and a
     // NaN second argument.
     if(j==-1) {
      // Not a single-argument function: retry with a NaN second argument
      halctype args[] = new halctype[2];
      halctype nanArg = new halctype();
      nanArg.d = Double.NaN;
      args[0] = var;
      args[1] = nanArg;
      return invokeM(name, args);
	 }

     if(result == null) {
			 halctype result2 = getProp(name);
			 
      if(result2.type==15) {
         halctype arg[] ;
         if(var != null) {
				arg=new halctype[1];
                arg[0] = var;
         }
         else
            arg = null;
         halctype ownerobj =new halctype();
         ownerobj.obj = this;
         ownerobj.type = 32;        

         result = interpreter.callFunction(result2, arg, ownerobj);        
      }
	 }	  	  
          
    if(result == null) {//if cannot find the function
      throw new halcexcep(6001,
                          "ijscript.object.JMath",
                          "halc.resource.ijsRunErrRes");
    }
    return result;
  }

  /**
   * For a built-in name, var must hold at least two elements, since both are converted with
   * TypeConverter.toNumber before the switch even for one-operand functions.
   */
  public halctype invokeM(String name, halctype var[]) throws halcexcep {

    halctype result = new halctype();
    int j;
    double a = -1;
    j = indexOfName(functionNames, name);
    if(j != -1) { 
      a = TypeConverter.toNumber(var[0]).d;
      double b = TypeConverter.toNumber(var[1]).d;

      result.type = 7;
      switch(j) {
      case 0: result.d = abs(a); break;

      case 1: result.d = acos(a); break;

      case 2: result.d = asin(a); break;

      case 3: result.d = atan(a); break;

      case 4: result.d = atan2(a, b); break;

      case 5: result.d = ceil(a); break;

      case 6: result.d = ceil2(a); break;

      case 7: result.d = cos(a); break;

      case 8: result.d = exp(a); break;

      case 9: result.d = floor(a); break;

      case 10: result.d = log(a); break;

      case 11: result.d = max(a, b); break;

      case 12: result.d = min(a, b); break;

      case 13: result.d = pow(a, b); break;

      case 14: result.d = random(); break;

      case 15: result.d = round(a); //Integer if necessary
               if(result.d < 1e20)
                 result.type = 5;
               break;

      case 16: result.d = sin(a); break;

      case 17: result.d = sqrt(a); break;

      case 18: result.d = tan(a); break;
      case 19: result.s = toString();
		result.type = 12;
		break;
      case 20: result.type = 44;
               result.s = (String)asString();
               break;
      }//end switch

      return result;
    } //end if(j != -1)

		// For other names, a property of type 15 is run as a script function, with a new array
		// holding the same argument references and this object as owner; anything else ends in
		// error 6001.
		halctype result2 = getProp(name);
		result = null;
      if(result2.type==15) {
         halctype arg[] = null;
         if(var!=null)
         {
			arg = new halctype[var.length];
            for(int i = 0;i<var.length;i++)
            {
				
	           arg[i] = var[i];
            }
         }			
         halctype ownerobj =new halctype();
         ownerobj.obj = this;
         ownerobj.type = 32;
		   result = interpreter.callFunction(result2, arg, ownerobj);
	   }
    		
		
    if(result == null) {//not found
      throw new halcexcep(6001,
                          "ijscript.object.JMath",
                          "halc.resource.ijsRunErrRes");
    }

    return result;

  }

  private double log(double a) {
    return Math.log(a);
  }

  private double max(double a, double b) {
    return Math.max(a, b);
  }

  private double min(double a, double b) {
    return Math.min(a, b);
  }

  private double pow(double a, double b) {
    return Math.pow(a, b);
  }

  private double random() {

    return Math.random();
  }

  /**
   * Works from the decimal text. With no exponent, Math.round is used; with one, a value whose
   * exponent exceeds the mantissa's digits after the point is already whole and is returned as is.
   * Example: 1.5E21 has mantissa 1.5 and 21 > 1, so it stays unchanged; 12345678.5 prints as
   * 1.23456785E7, 7 > 8 fails, so it rounds to 12345679.
   */
  private double round(double a) {
    String s = String.valueOf(a).toLowerCase();
    int exp_pos = s.indexOf('e');
    if(exp_pos == -1) { //no exponent
      return Math.round(a);
    }
    String mantissa = s.substring(0,exp_pos);
    int exp = Double.valueOf(s.substring(exp_pos+1)).intValue();
    // too large to have a fractional part
    if(exp > mantissa.length()-2)
      return a;
    else 
      return Math.round(a); 	
  }
  private double sin(double a) {
    return Math.sin(a);
  }

  private double sqrt(double a) {
    return Math.sqrt(a);
  }

  private double tan(double a) {
    return Math.tan(a);
  }

  /**
   * Called from GlobalScope.registerType with the Function and Object entries; getProp and
   * lookupProp need both.
   */
  public void setScope(FunctionObject constructor, FunctionObject objectType) {

    this.constructorType = constructor;
    this.objectType = objectType;
  }

  public void setInterpreter(ScriptEvaluator interpreter) {
    this.interpreter = interpreter;
  }

  public void setProp(String name, halctype var) throws halcexcep {
    properties2.put(name, var);
  }

  public void setProp(String name, halctype var[]) throws halcexcep {
  }

  /**
   * Marks the stored node non-deletable; if properties2 is still null, a new tree is started with
   * this name as its root.
   */
  public void setOwnProp(String name, halctype var) {
    PropertyTree last = null;	
	if(properties2 == null) {
      properties2 = new PropertyTree(name) ;	
      properties2.value = var;	
      last = properties2;	
    }
    else
      last = properties2.put(name, var);
    last.deletable = false;
  }

  public String toString() {	  
    return "[object Object]";
  }

  public Object asString() {	 
    return toString();
  }
}
