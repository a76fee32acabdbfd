/*
 * Wraps an ADOErrors collection as a script-visible Errors object, forwarding Count, Append,
 * Clear, Item and Refresh to it and wrapping each returned item in an ERROR. Scripts reach it by
 * name through getProp, setProp and invokeM, which match names case-insensitively. Every
 * ADOException is sent through raise, so callers only ever see halcexcep. Items are looked up by
 * string key or by integer index, chosen from the argument's true type. newEnum builds an
 * enumerator by index from zero to Count minus one.
 */
package VALROREX;

import MiriRix.ADOErrors;
import MiriRix.ADOException;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;
import unnamed.ValueEnumerator;

public class ERRORS implements halcwrap,halccollection{
	public ADOErrors adoErrors;
	/**
	 * Starts at zero and addRef adds the given amount to it. hasRef reports true for any nonzero
	 * count, negative ones included.
	 */
	public  int refCount = 0; public boolean hasRef() { return refCount== 0?false:true; }
  /**
   * Its order fixes the case numbers in invokeM: 0 Append, 1 Clear, 2 Item, 3 Refresh. Reordering
   * it changes which method a name runs.
   */
  public String[] methods={"Append", "Clear", "Item", "Refresh"};
	public String getTypeName(){ return "Errors"; }
	public Object getObject() { return this; }
	public boolean hasDefProp() { return false; }
	public halctype getDeftProp(){ return null; }
	public void addRef(int dir) { refCount +=dir; }
	public void destroy() { adoErrors.destroy(); }

  public void Clear() {
    adoErrors.Clear();
  }
  /**
   * Always raises, so the collection can only be built around an existing ADOErrors.
   */
  public ERRORS () throws halcexcep
  { 
    raise(new ADOException(177,"object.buildin.server"));
  }
  public ERRORS(ADOErrors adoErrors) {
    this.adoErrors = adoErrors;
  }

  public ERROR Item(int index) throws ADOException{
    return new ERROR(adoErrors.Item(index));
  }

  public ERROR Item(String index) {
    return new ERROR(adoErrors.Item(index));
  }

  public void Refresh()  throws ADOException{
    adoErrors.Refresh();
  }
  public void append(ERROR error) throws ADOException {
    adoErrors.append(error.adoError);
  }

  public int getCount()  throws ADOException{
    return adoErrors.getCount();
  }

  /**
   * Returns the wrapped ERROR for the key or index. raise always throws, so the final return null
   * is never reached.
   */
  public halctype getItem(halctype index) throws halcexcep 
  {
    try {
    // type 12 is a string key, anything else is a numeric index
    if(pubopt.getTrueType(index.type)== 12 )  
        return DateConverter.wrapObject(Item(pubopt.toString(index))); 
    else 
        return DateConverter.wrapObject(Item(pubopt.toInt(index)));      
     }
     catch(ADOException e){ raise(e); }
     return null;
  }

/**
 * Count is read-only: every assignment, including one made through setProp, fails with ADO error
 * 3219.
 */
public void setCount( int value)  throws ADOException {
    throw new  ADOException(3219,"VALROREX.ERRORS");
  }

  /**
   * Count comes back as a typed value of type 5. Refresh and Clear are also accepted as property
   * reads: they run their action and yield null. Any other name raises.
   */
  public halctype getProp(String method) throws halcexcep{
    try {
    if(method.equalsIgnoreCase("Count")) 
        return DateConverter.makeTypedValue(this.getCount(), (byte) 5);
    else if(method.equalsIgnoreCase("Refresh")) this.Refresh();
    else if(method.equalsIgnoreCase("Clear")) this.Clear();    
    else raise(new ADOException(-2146827850,"VALROREX.Errors."+method));
    }
    catch(ADOException e){ raise(e); }
    return null;    }  
  
  
	public String[] getMethodNames(){ return new String[]{"Append", "Clear", "Item", "Refresh"};  }	
	public String[] getPropNames(){ return new String[]{"Count"}; } 
  public void setProp(String method,halctype value ) throws halcexcep{
 try {             
     if(method.equalsIgnoreCase("Count")) 
        setCount(pubopt.toInt(value));
      else  raise(new ADOException(-2146827850,"VALROREX.Errors."+method));
  }  
  catch(ADOException e){ raise(e); }    }
  
   /**
    * Only Item with exactly two arguments does anything: the first selects the error by key or
    * index, and the second becomes its description. Item with any other argument count returns
    * silently, and any other name raises.
    */
   public void setProp(String method,halctype[] var) throws halcexcep{
  try {
    if(method.equalsIgnoreCase("Item")) 
    {
      if(var.length ==2){
        if(pubopt.getTrueType(var[0].type)== 12 ) 
          this.Item(pubopt.toString(var[0])).setDescription(pubopt.toString( var[1]));
        else   this.Item(pubopt.toInt(var[0])).setDescription(pubopt.toString( var[1]));
      }
    }
    else  raise(new ADOException(-2146827850,"VALROREX.Errors."+method));
  }
  catch(ADOException e){ raise(e); }  
  }
   /**
    * Every multi-argument call raises, naming the method in the error source.
    */
   public halctype invokeM(String methodname,halctype[] var) throws halcexcep{
      raise(new ADOException(-2146827850,"VALROREX.Errors."+methodname));
      return null;
    }
    public halctype invokeM(String name,halctype var) throws halcexcep{    
      try {
       // argType stays -1 when no argument is passed. The matched index selects the case below,
       // and Append takes the ERROR held in var.obj.
       int methodindex=-1;
       byte argType=-1;
       if(var!=null){
        argType=pubopt.getTrueType(var.type);
       }
       for(int i=0;i<methods.length;i++) if(name.equalsIgnoreCase(methods[i])) { methodindex=i;break;}
       switch(methodindex)
      {
      case 0: this.append( (ERROR) var.obj); return null;
      case 1: this.Clear(); return null;
      case 2: 
       if(argType== 12 )   
                return DateConverter.wrapObject(Item(pubopt.toString(var))); 
            else 
                return DateConverter.wrapObject(Item(pubopt.toInt(var)));   
      case 3: this.Refresh();return null;
      default:  raise(new ADOException(-2146827850,"VALROREX.Errors."+name));
                return null;
       }
      }
      catch(ADOException e){ raise(e); }
      return  null;
  }
  public ValueEnumerator newEnum() throws halcexcep
  { 
    try {
        ValueEnumerator eles=new ValueEnumerator();
        // getCount is called again on every pass, so the loop bound follows the collection's
        // current size. Indices run from 0 to count minus one.
        for(int i=0;i<this.getCount();i++) {
            eles.add(DateConverter.wrapObject(Item(i)));
        }
     return eles;
    }   
  catch(ADOException e){ raise(e); } 
  return null;  }
  
  /**
   * Setting an item by index is not supported and always raises error 3219.
   */
  public void setItem( halctype value1, halctype value2) throws halcexcep{
    raise(new ADOException(3219,"VALROREX.ERRORS"));
  }
  
   // rethrows an ADO error as a halc exception
   private void raise(ADOException e)   throws halcexcep 
  {
    // Carries the code, source and message over, so the script sees the same error details.
    halcexcep he=new halcexcep(e.getErrorCode(),e.getSource(),null);
    he.setMessage(e.getMessage());
    throw he;
  }
  /**
   * Empty; hasDefProp reports false, so there is no default property to set.
   */
  public void setDeftProp( halctype values) {
  
  }
}
