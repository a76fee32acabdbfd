/*
 * Implements a script Math object: numeric constants stored as hidden properties, math functions
 * dispatched by their index in allMethodNames, and property lookup that falls through several
 * tables. getProp searches props2, then the table taken from the constructor's scope, then the
 * object and function prototypes. Those prototypes come from setLinks, which must have run before
 * a lookup reaches them. Listed functions convert their arguments to doubles and return a new
 * halctype, numeric ones as type 7, or type 5 for a rounded result below 1e20. Other names are
 * fetched with getProp and, if of type 15, called through the invoker given to setInvoker.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public class JMath
  extends JsFunction
{
  public JScriptFunction scope2;
  public SymbolMap props2;
  public JsFunction objectProto;
  public JsFunction functionProto;
  public ScriptContext invoker;
  
  /**
   * Must stay in ascending String.compareTo order for binarySearch. Each name's index is its case
   * number in both invokeM switches, for example round is 15 and valueOf is 20, so inserting a
   * name shifts every later case.
   */
  public static String[] allMethodNames = { "abs", "acos", "asin", "atan", "atan2", "ceil", "ceil2", "cos", "exp", "floor", "log", "max", "min", "pow", "random", "round", "sin", "sqrt", "tan", "toString", "valueOf" };
  /**
   * Also sorted for binarySearch; every name here is in allMethodNames as well.
   */
  public static String[] twoArgMethodNames = { "atan2", "max", "min", "pow" };
  
  /**
   * Returned by getMethodNames; unlike allMethodNames it lacks toString and valueOf.
   */
  public String[] methodNames = { "abs", "acos", "asin", "atan", "atan2", "ceil", "ceil2", "cos", "exp", "floor", "log", "max", "min", "pow", "random", "round", "sin", "sqrt", "tan" };
  

  public String[] constantNames = { "E", "LN2", "LN10", "LOG2E", "LOG10E", "PI", "SQRT1_2", "SQRT2" };
  
  public String[] getMethodNames()
  {
    return methodNames;
  }
  
  public JMath(JsFunction scope)
  {
    props2 = new SymbolMap("a s p");
    

    // toString and valueOf go into props2 as type 15 entries that carry their source text in obj,
    // so getProp finds them before any other table.
    halctype toStringm = new halctype();
    toStringm.type = 15;
    toStringm.obj = "function toString() { [native code] } ";
    props2.put("toString", toStringm);
    
    halctype valueOfm = new halctype();
    valueOfm.type = 15;
    valueOfm.obj = "function valueOf() { [native code] } ";
    props2.put("valueOf", valueOfm);
    
    // getProp and lookupProp read scope2, but setProp writes only props2.
    scope2 = scope.getPropTable();
    

    halctype e = new halctype();
    e.type = 7;
    e.d = Math.E;
    // Each constant is a type 7 number added through defineHidden, which marks its entry inactive.
    defineHidden("E", e);
    

    halctype ln2 = new halctype();
    ln2.type = 7;
    ln2.d = 0.6931471805599453D;
    defineHidden("LN2", ln2);
    

    halctype ln10 = new halctype();
    ln10.type = 7;
    ln10.d = 2.302585092994046D;
    defineHidden("LN10", ln10);
    

    halctype log2e = new halctype();
    log2e.type = 7;
    log2e.d = 1.4426950408889634D;
    defineHidden("LOG2E", log2e);
    

    halctype log10e = new halctype();
    log10e.type = 7;
    log10e.d = 0.4342944819032518D;
    defineHidden("LOG10E", log10e);
    

    halctype pi = new halctype();
    pi.type = 7;
    pi.d = Math.PI;
    defineHidden("PI", pi);
    

    halctype sqrt1_2 = new halctype();
    sqrt1_2.type = 7;
    sqrt1_2.d = 0.7071067811865476D;
    defineHidden("SQRT1_2", sqrt1_2);
    

    halctype sqrt2 = new halctype();
    sqrt2.type = 7;
    sqrt2.d = 1.4142135623730951D;
    defineHidden("SQRT2", sqrt2);
  }
  






  private double absValue(double x)
  {
    return Math.abs(x);
  }
  
  private double arcCos(double x) {
    return Math.acos(x);
  }
  
  private double arcSin(double x) {
    return Math.asin(x);
  }
  
  private double arcTan(double x) {
    return Math.atan(x);
  }
  
  private double arcTan2(double x, double y) {
    return Math.atan2(x, y);
  }
  
  private double ceil(double x) {
    return Math.ceil(x);
  }
  
  private double notANumber(double x) {
    return Double.NaN;
  }
  
  private double cos(double x) {
    return Math.cos(x);
  }
  


  public halctype deleteProp(halctype key)
  {
    String name = key.s;
    
    // The result is a type 2 value: 1.0 when props2 held the name and 0.0 otherwise. Only props2
    // is touched, not scope2 or the prototypes.
    halctype removed = new halctype();
    removed.type = 2;
    removed.d = (props2.remove(name) ? 1.0D : 0.0D);
    
    return removed;
  }
  
  private double exp(double x) {
    return Math.exp(x);
  }
  
  private double floor(double x) {
    return Math.floor(x);
  }
  
  /**
   * Returns the index of key in a, or -1, and a must be sorted by String.compareTo, which puts
   * uppercase before lowercase. Searching allMethodNames for floor checks log, atan2, cos and exp,
   * then finds floor at 9.
   */
  public int binarySearch(String[] a, String key)
  {
    int low = 0;
    int high = a.length - 1;
    
    int mid = (low + high) / 2;
    while (low <= high) {
      int cmp = key.compareTo(a[mid]);
      
      if (cmp > 0) {
        low = mid + 1;
      } else if (cmp < 0) {
        high = mid - 1;
      } else {
        return mid;
      }
      mid = (low + high) / 2;
    }
    return -1;
  }
  


  public halctype getProp(String name)
    throws halcexcep
  {
    halctype nt = new halctype();
    // Entries in props2 win over every other table, including the constants stored there.
    halctype v = props2.get(name);
    if (v == null) {
      v = scope2.getProp(name);
    }
    if (v == null) {
      v = objectProto.lookupProp(name);
    }
    if (v == null) {
      v = functionProto.lookupProp(name);
    }
    // An unresolved constructor becomes a type 32 value wrapping objectProto.
    if ((name.equals("constructor")) && (v == null)) {
      v = new halctype();
      v.type = 32;
      v.obj = objectProto;
    }
    

    if (v == null) {
      // random is reached only when no table defines it, and then yields a fresh number instead of
      // a callable.
      if (name.equals("random")) {
        halctype c = new halctype();
        c.type = 7;
        c.d = random();
        return c;
      }
    }
    
    // a method read as a property is evaluated with NaN arguments
    if (v == null) {
      double rv = Double.NaN;
      
      // Example: reading abs as a property calls invokeM with a type 7 NaN and gets NaN back.
      // Reading round gives 0 of type 5, because Math.round turns NaN into 0.
      int index = binarySearch(allMethodNames, name);
      if (index != -1) {
        v = new halctype();
        v.type = 7;
        v.d = rv;
        v = invokeM(name, v);
      } else {
        index = binarySearch(twoArgMethodNames, name);
        if (index != -1)
        {
          halctype[] ta = new halctype[2];
          for (int i = 1; i >= 0; i--) {
            ta[i] = new halctype();
            ta[i].d = rv;
          }
          v = invokeM(name, ta);
        }
      }
    }
    if (v == null) {
      // Anything still unresolved comes back as a type 1 value rather than null.
      v = new halctype();
      v.type = 1;
    }
    return v;
  }
  
  public String[] getPropNames()
  {
    return constantNames;
  }
  
  public halctype lookupProp(String name)
    throws halcexcep
  {
    // Unlike getProp, this skips props2 and objectProto and can return null.
    halctype v = scope2.getProp(name);
    if (v == null) {
      v = functionProto.lookupProp(name);
    }
    return v;
  }
  
  /**
   * Folds extended type codes. Above 32 only the low five bits are kept, so 44 becomes 12 and 40
   * becomes 8. Code 16 is kept, 18 to 31 all become 15, and any other code, including 17 and 32,
   * passes through.
   */
  public static byte typeOf(halctype v)
  {
    byte t = v.type;
    
    if (t > 32) {
      return (byte)(t & 0x1F);
    }
    if (t == 16) {
      return t;
    }
    if ((t > 17) && (t < 32)) {
      return 15;
    }
    
    return t;
  }
  
  public boolean hasDefProp() {
    return false;
  }
  
  public halctype invokeM(String mName, halctype x) throws halcexcep
  {
    if ((x != null) && (x.type == 0)) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    int i = -1;
    
    halctype r = new halctype();
    
    // random and delete are handled before the table lookup; delete removes the props2 entry named
    // by x.s.
    if (mName.equals("random")) {
      r.d = random();
      r.type = 7;
      
      return r;
    }
    
    if (mName.equals("delete")) {
      return deleteProp(x);
    }
    i = binarySearch(allMethodNames, mName);
    // With a null x the argument stays -1, so abs with no argument gives 1.
    double arg = -1.0D;
    if (i != -1) {
      r = new halctype();
      r.type = 7;
      if (x != null) {
        // A string argument, including a type 44 value that typeOf folds to 12, is parsed with
        // Double.valueOf. Text that is not a number ends the call with NaN.
        if (typeOf(x) == 12) {
          try {
            arg = Double.valueOf(x.s).doubleValue();
          }
          catch (NumberFormatException e) {
            r.d = Double.NaN;
            return r;
          }
        } else {
          arg = x.d;
        }
      }
      switch (i) {
      case 0: 
        r.d = absValue(arg);
        break;
      case 1: 
        r.d = arcCos(arg);
        break;
      case 2: 
        r.d = arcSin(arg);
        break;
      case 3: 
        r.d = arcTan(arg);
        break;
      // With no second argument, atan2, max, min and pow give NaN.
      case 4: 
      case 11: 
      case 12: 
      case 13: 
        r.d = Double.NaN;
        break;
      case 5: 
        r.d = ceil(arg);
        break;
      case 6: 
        // ceil2 sets NaN only for a type 1 argument; otherwise d keeps whatever the new halctype
        // started with.
        if ((x != null) && (x.type == 1)) {
          r.d = notANumber(arg);
        }
        break;
      case 7: 
        r.d = cos(arg);
        break;
      case 8: 
        r.d = exp(arg);
        break;
      case 9: 
        r.d = floor(arg);
        break;
      case 10: 
        r.d = log(arg);
        break;
      case 14: 
        r.d = random();
        break;
      case 15: 
        r.d = round(arg);
        // Results below 1e20 are marked type 5; larger ones stay type 7.
        if (r.d < 1.0E20D) {
          r.type = 5;
        }
        break;
      case 16: 
        r.d = sin(arg);
        break;
      case 17: 
        r.d = sqrt(arg);
        break;
      case 18: 
        r.d = tan(arg);
        break;
      case 19: 
        r.s = toString();
        r.type = 12;
        break;
      case 20: 
        // valueOf returns at once, with type 44 and the same text as toString.
        r.type = 44;
        r.s = ((String)toStringObject());
        return r;
      }
      
    }
    
    // A name not in the list is retried through the array form with x and a NaN second argument,
    // and that form looks the name up as a property.
    if (i == -1) {
      halctype[] args = new halctype[2];
      args[0] = x;
      args[1] = new halctype();
      args[1].d = Double.NaN;
      return invokeM(mName, args);
    }
    
    if (r == null) {
      halctype func = getProp(mName);
      int ftype = func.type;
      if (ftype == 15) {
        halctype[] args = null;
        if (x != null) {
          args = new halctype[1];
          args[0] = x;
        }
        halctype thisValue = new halctype();
        thisValue.obj = this;
        thisValue.type = 32;
        r = invoker.invokeCallable(func, args, thisValue);
      }
    }
    

    if (r == null) {
      throw new halcexcep(6001, "ijscript.object.JMath", "halc.resource.ijsRunErrRes");
    }
    return r;
  }
  
  public halctype invokeM(String mName, halctype[] a)
    throws halcexcep
  {
    halctype r = new halctype();
    double arg = -1.0D;
    int i = binarySearch(allMethodNames, mName);
    if (i != -1) {
      // Both a[0] and a[1] are read for every listed name, so the array needs at least two entries
      // even for one-argument functions like abs.
      double x = TypeConverter.toNumber(a[0]).d;
      double y = TypeConverter.toNumber(a[1]).d;
      r.type = 7;
      
      switch (i) {
      case 0: 
        r.d = absValue(x);
        break;
      case 1: 
        r.d = arcCos(x);
        break;
      case 2: 
        r.d = arcSin(x);
        break;
      case 3: 
        r.d = arcTan(x);
        break;
      case 4: 
        r.d = arcTan2(x, y);
        break;
      
      case 5: 
        r.d = ceil(x);
        break;
      case 6: 
        r.d = notANumber(x);
        break;
      case 7: 
        r.d = cos(x);
        break;
      case 8: 
        r.d = exp(x);
        break;
      case 9: 
        r.d = floor(x);
        break;
      
      case 10: 
        r.d = log(x);
        break;
      
      case 11: 
        r.d = max(x, y);
        break;
      case 12: 
        r.d = min(x, y);
        break;
      case 13: 
        r.d = pow(x, y);
        break;
      
      case 14: 
        r.d = random();
        break;
      
      case 15: 
        r.d = round(x);
        if (r.d < 1.0E20D) {
          r.type = 5;
        }
        break;
      case 16: 
        r.d = sin(x);
        break;
      case 17: 
        r.d = sqrt(x);
        break;
      case 18: 
        r.d = tan(x);
        break;
      case 19: 
        r.s = toString();
        r.type = 12;
        break;
      case 20: 
        r.type = 44;
        r.s = ((String)toStringObject());
        break;
      }
      
      return r;
    }
    
    // Any other name is fetched as a property and, if its type is 15, called through the invoker
    // with this object as the receiver.
    halctype func = getProp(mName);
    int ftype = func.type;
    if (ftype == 15) {
      halctype[] args = null;
      if (a != null) {
        // The callee receives a new array holding the same arguments in the same order.
        int len = a.length;
        args = new halctype[len];
        for (int k = 0; k < len; k++) {
          args[k] = a[k];
        }
      }
      halctype thisValue = new halctype();
      thisValue.obj = this;
      thisValue.type = 32;
      r = invoker.invokeCallable(func, args, thisValue);
    }
    

    if (r == null) {
      throw new halcexcep(6001, "ijscript.object.JMath", "halc.resource.ijsRunErrRes");
    }
    return r;
  }
  
  private double log(double x) {
    return Math.log(x);
  }
  
  private double max(double x, double y) {
    return Math.max(x, y);
  }
  
  private double min(double x, double y) {
    return Math.min(x, y);
  }
  
  private double pow(double x, double y) {
    return Math.pow(x, y);
  }
  
  private double random() {
    return Math.random();
  }
  
  // a value whose exponent exceeds its mantissa digits is returned unrounded
  private double round(double x) {
    // Double.toString uses E notation for magnitudes of 1e7 and above or below 1e-3. k is the
    // exponent minus the number of fraction digits in the mantissa. For 1.2345E10 there are four
    // fraction digits, so k is 6 and the already whole x is returned as is. 1.23456789E8 gives k 0
    // and goes to Math.round, and 1.5E-5 gives a negative k and rounds to 0.
    String s = String.valueOf(x).toLowerCase();
    int ep = s.indexOf('e');
    String s2 = null;
    int i = -1;
    if (ep != -1) {
      s2 = s.substring(0, ep);
      s = s.substring(ep + 1);
      i = Double.valueOf(s).intValue();
      int k = i - (s2.length() - 2);
      if (k > 0) {
        return x;
      }
    }
    return Math.round(x);
  }
  
  private double sin(double x) {
    return Math.sin(x);
  }
  
  private double sqrt(double x) {
    return Math.sqrt(x);
  }
  
  private double tan(double x) {
    return Math.tan(x);
  }
  
  public void setLinks(JsFunction objectProtoObj, JsFunction fprotoObj)
  {
    objectProto = objectProtoObj;
    functionProto = fprotoObj;
  }
  
  public void setInvoker(ScriptContext pInvoker) {
    invoker = pInvoker;
  }
  
  public void setProp(String name, halctype v) throws halcexcep
  {
    props2.put(name, v);
  }
  
  public void setProp(String name, halctype[] args) throws halcexcep {}
  
  /**
   * When props2 is still null, the first hidden entry becomes the map itself. In either case the
   * entry is then marked inactive, which setProp does not do.
   */
  public void defineHidden(String sym, halctype v)
  {
    SymbolMap sm = null;
    if (props2 == null) {
      props2 = new SymbolMap(sym);
      props2.value = v;
      sm = props2;
    }
    else {
      sm = props2.put(sym, v);
    }
    sm.active = false;
  }
  
  /**
   * Also supplies the text for the toString and valueOf cases in invokeM.
   */
  public String toString() {
    return "[object Object]";
  }
  
  public Object toStringObject() {
    return toString();
  }
}
