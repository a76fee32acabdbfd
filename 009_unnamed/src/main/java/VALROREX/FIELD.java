/*
 * Wraps an ADOField as a script-visible Field object and converts between the field's values and
 * halc values. resolveTrueType maps the ADO type number to a halc type held in trueType; it runs
 * on construction, after setType and again at the start of setDeftProp. That shared state decides
 * how setDeftProp coerces incoming values, how setValue validates them, and how toHalValue and
 * getProp shape what is read back. Scripts reach members by name through getProp, setProp and
 * invokeM, whose cases follow the order of propertyNames and methodNames. Each ADOException is
 * rethrown as halcexcep by throwError.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOField;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;
import unnamed.ScriptSecurityManager;

public class FIELD implements halcwrap{
	public ADOField adoField;
	/** The recordset's permission manager; a "$file:" value takes its read check. */
	public ScriptSecurityManager permissionManager;
	public  boolean hasDefProp() { return true; }
	/**
	 * Always true, while addRef and destroy do nothing, so no reference count is kept for fields.
	 */
	public  boolean hasRef() { return true; }
	/**
	 * The default property is Value, read through toHalValue.
	 */
	public  halctype getDeftProp() throws halcexcep {
 try {
     return this.toHalValue();
  } catch(ADOException e) { this.throwError(e); }
  return null;   }  
	/**
	 * Picks a conversion from the argument's true type and the field's. Type 13 or 1 clears the
	 * field. A numeric argument type going into a field of trueType 9, or a type 9 argument going
	 * into a numeric field, is stored as a Double. Everything else is stored as text.
	 */
	public  void setDeftProp( halctype value ) throws halcexcep {
     // Stays 0 for a null value, which matches none of the special cases and so falls through to
     // the text branch.
     byte argType=0;
    if(value!=null) argType= pubopt.getTrueType(value.type);
    // Re-resolves first, so trueType matches the field's current ADO type before it is compared.
    this.resolveTrueType();
    boolean isAccessDateType = (this.trueType==9);
    try{
    if(argType== 13 || argType== 1 )
    {
      this.setValue(null);
    }
    else if (isAccessDateType&&(argType== 2 ||argType==3
        ||argType==4 ||argType==5    ||argType==6
        ||argType==8 ||argType==7
    ))
    {
      setValue(new Double(pubopt.toDouble(value))); 
    }
    else if (argType==9 && 
      (this.trueType==2 ||this.trueType==3
      ||this.trueType==4 ||this.trueType==5  ||this.trueType==6
       ||this.trueType==8||this.trueType==7
    ))
      {
        setValue(new Double(pubopt.toDouble(value))); 
      }
    else 
    {
      String v=pubopt.toString( value);
      // A non-string argument whose text is true or false is stored as "-1" or "0". A string
      // argument keeps its text as given.
      if((argType!= 12) && v.equalsIgnoreCase("false")) v="0";
      else if((argType!= 12) && v.equalsIgnoreCase("true")) v="-1";
      setValue(v);
    }
    }
    catch(ADOException e) { this.throwError(e); }
        
  } 
	/**
	 * Lists two names, but invokeM matches against methodNames, which also holds Properties.
	 */
	public  String[] getMethodNames() {
    return new String[] {"AppendChunk","GetChunk"};
  }
  public String[] getPropNames() {
    return new String[] {"ActualSize","Attributes","DefinedSize","Name","NumericScale","OriginalValue","Precision","Type","UnderlyingValue","Value"};
  }
	public  String getTypeName() { return "Field"; }
	public  Object getObject() { return this; }
	public  void addRef(int dir) { }
	public  void destroy() {  }
  /**
   * Its order fixes invokeM's cases: 0 AppendChunk, 1 GetChunk, 2 Properties.
   */
  public String[] methodNames={"AppendChunk","GetChunk","Properties"};
  /**
   * Its order fixes the case numbers in both setProp and getProp; for example, index 9 is Value
   * and 10 is Properties. Keep both switches in step when editing it.
   */
  public String[] propertyNames={"ActualSize","Attributes","DefinedSize","Name","NumericScale","OriginalValue","Precision","Type","UnderlyingValue","Value","Properties"};
  
  /**
   * Stays 0 only until the constructor's first resolveTrueType call.
   */
  public byte trueType=0;
  
  public FIELD(ADOField adoField) {
    this.adoField = adoField;
    this.resolveTrueType();
  }
  /**
   * Supplies the manager that setValue passes to checkFileValue. With the one-argument constructor
   * it stays null and no check runs.
   */
  public FIELD(ADOField adoField, ScriptSecurityManager permissionManager) {
    this(adoField);
    this.permissionManager = permissionManager;
  }
  /**
   * A value "$file:<path>" makes a binary or long field read the file at path, so that path
   * takes the application's read check, as the other objects' file paths do.
   */
  static void checkFileValue(ScriptSecurityManager permissionManager, Object value) {
    // A null value becomes empty text. For example, the value "img $file: data/a.bin " hands
    // checkRead "data/a.bin", the text after the marker with surrounding spaces trimmed. A null
    // manager skips the check.
    String text = value == null ? "" : value.toString();
    if (permissionManager != null && text.indexOf("$file:") != -1)
      permissionManager.checkRead(text.substring(text.indexOf("$file:") + 6).trim());
  }
    /**
     * Always raises, so a field can only be built around an existing ADOField.
     */
    public FIELD () throws halcexcep {
     throwError(new ADOException(177,"object.buildin.server"));
    }
  
  public void AppendChunk(Object chunk) throws ADOException{
    adoField.AppendChunk( chunk);
  }

  public Object getOriginalValue() throws ADOException{
    return adoField.getOriginalValue();
  }

  public int getPrecision() throws ADOException{
    return adoField.getPrecision();
  }

  /**
   * Lookup by index uses getProperties(FIELD), which fills in the database, field, schema and
   * table names. Lookup by name uses the plain getProperties().
   */
  public PROPERTY Properties(int index) throws ADOException ,halcexcep{
    return this.getProperties(this).Item(index);
  }
  
  public PROPERTY Properties(String index) throws ADOException ,halcexcep{
    return this.getProperties().Item(index);
  }
  
  public String getdbName() throws ADOException{
    return adoField.getdbName();
 
  }


  public void setNumericScale( int numericScale) throws ADOException{
    adoField.setNumericScale(numericScale);
  }

  public void setType( int type) throws ADOException { 
    adoField.setType(type);
    this.resolveTrueType();
  }

  public void setName(String name) throws ADOException{
    adoField.setName(name);
  }
  
  public boolean getAutoIncrement()  throws ADOException{
    return adoField.getAutoIncrement();
  }

  public Object getValue()  throws ADOException{ 
      return adoField.getValue();
  }
   

  public int getAttributes()  throws ADOException{
    return adoField.getAttributes();
  }

  /**
   * Any exception from the underlying field yields 1. resolveTrueType does not list 1, so it maps
   * to trueType 7.
   */
  public int getType() 
  {  try{    return adoField.getType();  } 
      catch(Exception e){ return 1;  }  }

  public String getSchemaName()  throws ADOException{
    return adoField.getSchemaName();
  }

  // checks that the value can be converted to the field's type before storing it
  public void setValue(Object value) throws ADOException{
   // Validation runs only for non-null values. trueType 4 and 5 round the number and check that it
   // fits an int or a long, 6 checks that it parses as a float, and 7 and 8 that it parses as a
   // double. For example, "2.6" in trueType 4 is stored as "3", while "abc" or "3000000000" there
   // fails with ADO error 13.
   if (value !=null)
   try{
      switch(this.trueType)
      {
      case 4:
        // Only cases 4 and 5 replace the value with its rounded text; the other cases just test
        // that it parses.
        value=(new Long( Math.round(Double.valueOf(value.toString()).doubleValue()))).toString();
        Integer.parseInt(value.toString());
        break;
       case 5:
        value=(new Long(Math.round(Double.valueOf(value.toString()).doubleValue()))).toString();
        java.lang.Long.parseLong(value.toString());
        break;
       case 6:
        java.lang.Float.valueOf(value.toString()).floatValue();
        break; 
       case 7:
       case 8:
        java.lang.Double.valueOf(value.toString()).doubleValue();
        break;
      default:
        break;
      }
    }
    catch (java.lang.NumberFormatException nue)
    {
      nue.printStackTrace();
      throw new ADOException(13,null);
    }
  
      // Runs after the numeric rewrite and before the store, so if checkRead throws, the field is
      // never written.
      checkFileValue(permissionManager, value);
      adoField.setValue(value);
  }

  public void setPrecision( int precision) throws ADOException{
    adoField.setPrecision(precision);
  }

  public void setUnderlyingValue( String underlyingValue) throws ADOException{
    // UnderlyingValue cannot be set. This setter, like the OriginalValue, ActualSize and
    // Properties setters, always throws, so setProp on those names always raises.
    throw new ADOException(3251,"VALROREX.FIELD");
  }

  public void setOriginalValue( String originalValue) throws ADOException{
    throw new ADOException(3218,"VALROREX.FIELD");
  }
   
  public int getDefinedSize()  throws ADOException{
    return adoField.getDefinedSize();
  }

  public void setDefinedSize( int definedSize) throws ADOException{
    adoField.setDefinedSize(definedSize);
  }
  
  public String getName()  throws ADOException{
    return adoField.getName();
  }

  public void setAttributes( int attributes) throws ADOException{
    adoField.setAttributes(attributes);
  }
 
  public boolean getUniqueIndex()  throws ADOException{
    return adoField.getUniqueIndex();
  }

  public PROPERTIES getProperties()  throws ADOException ,halcexcep{
    return new PROPERTIES (this);
  }
 

  public PROPERTIES getProperties(FIELD field)  throws ADOException ,halcexcep{
    // Only the first four of the twenty slots are filled; the rest are passed to PROPERTIES as
    // null.
    String[] text=new String[20];
    text[0]=this.getdbName();
    text[1]=this.getName();
    text[2]=this.getSchemaName();
    text[3]=this.getTableName();
    return  new PROPERTIES(this,true,text);
  }

  public int getActualSize() throws ADOException{
    return adoField.getActualSize();
  }

  public void setActualSize( int actualSize) throws ADOException {
    throw new ADOException(3219,"VALROREX.FIELD");
  }

  public Object GetChunk( int length) throws ADOException{
    return adoField.GetChunk(length);
  }

  public int getNumericScale()   throws ADOException{
    return adoField.getNumericScale();
  }
  
  public String getTableName()  throws ADOException{
    return adoField.getTableName();
  }
  public void setProperties( PROPERTIES properties)  throws ADOException {
    throw new ADOException(3219,"VALROREX.FIELD");
  }
  public Object getUnderlyingValue()  throws ADOException{
    return adoField.getUnderlyingValue();
  }
  
  
   // maps the ADO field type to the halc value type
   private void resolveTrueType()
  {
   // Groups of ADO type numbers share one trueType. For example, type 3 gives 5, so setValue
   // checks such values with Long.parseLong. Any unlisted number, including the 1 returned when
   // getType fails, gives 7.
   int _type=getType();
   switch (_type)
    {
    case -10:
    case -9:
    case -8:
    case 8:
    case 129:
    case 130:
    case  200:
    case  201:
    case  202:
    case  203:
      trueType=12; 
       break;
    case 2:
    case 16:
    case 17:
    case  18:
    case 19:
    case 20:
    case  21:
      trueType=4; 
      break;    
    case 3:
      trueType=5; 
      break; 
    case 4:
      trueType=6;
      break; 
    case 5:
      trueType=7; 
      break; 
    case 6:
      trueType=8; 
      break; 
    case 7:
    case 133:
    case 134:
    case 135:
      trueType=9; 
      break; 
    case  11:
      trueType=2; 
      break; 
  case 128:
  case  204:
  case  205:
    trueType=17; 
    break;
    default:
     trueType=7;
      break; 
     }
      // trace has an empty body, so this call has no visible effect.
      trace("Field ...gettype()"+"====type is ="+_type+"\ttrueType=="+trueType);
  }

 private  void trace(String str)
  { 
  }
  /**
   * A null read gives type 13. Fields of trueType 12 return text. The numeric trueTypes return a
   * double, falling back to type 13 if the text does not parse. trueType 9 cuts the text at its
   * last dot and converts the rest with ConvertDate.date2long. Any other trueType hands back the
   * raw object. The result's type is then set to trueType.
   */
  private halctype toHalValue() throws ADOException
  {
    Object rs=this.getValue();
    halctype ds = new halctype();
    ds.type= 1;
    if (rs==null) 
    { 
      ds.type= 13 ; return ds; }
    trace("\tgethalValue=="+trueType);
    if(trueType== 12 )
    {
      ds.s=rs.toString(); 
    }
    else if(trueType== 4 ||trueType==5  ||trueType==8 
      ||trueType==6 ||trueType==7||trueType==2
       )
      {  try{ ds.d=Double.valueOf(rs.toString());  }catch(Exception e){ds.type= 13 ; return ds;} }
    else if(trueType==9 )
    {
      String dateval;
      dateval=null;
      if(rs!=null)
      {
        dateval=rs.toString();
         // For example, text ending in ".0" loses that suffix before conversion.
         int posdot=dateval.lastIndexOf('.');
        if(posdot!=-1) dateval=dateval.substring(0,posdot);
      }
      ds.d=ConvertDate.date2long(dateval);
    }
    else      {          ds.obj = rs;   }
   ds.type= trueType ;
    return ds;
  }
  
  public halctype invokeM(String methodname,halctype[] var) throws halcexcep{
      throwError(new ADOException(-2146827850,"VALROREX.Field."+methodname));
      return null;
    }
    public halctype invokeM(String name,halctype var) throws halcexcep{    
      try {
       int methodindex=-1;
       byte argType=0;
       // argType stays 0 for a null argument.
       if(var!=null)  argType=pubopt.getTrueType(var.type);
        for(int i=0;i<methodNames.length;i++) if(name.equalsIgnoreCase(methodNames[i])) { methodindex=i;break;}
       switch(methodindex)
      {
      case 0: //append the chunk
         // A type 16 argument is appended as a byte array; anything else is appended as its text.
         if(argType==16 ) this.AppendChunk(pubopt.toByteArray(var));
         else   this.AppendChunk(pubopt.toString(var));  
          return null;
      case 1: //getchunk
          // For ADO type 201 the chunk comes back as a string, or as a type-1 value when it is
          // null. For any other type the raw chunk is returned wrapped as type 17.
          if(this.getType() == 201)
          {
            Object chunk=this.GetChunk(pubopt.toInt(var));
            if(chunk==null) 
            {
              halctype ds=new halctype();
              ds.type=1;
              return ds;
            }
            return DateConverter.makeString(chunk.toString());
          }
          else
          {
            halctype ds=new halctype();
            ds.type= 17 ;
            ds.obj=this.GetChunk(pubopt.toInt(var));
            return ds;
          }
          
      case 2: //Properties(index or name)
            {
      if(argType== 12 )   
                return DateConverter.wrapObject(Properties(pubopt.toString(var))); 
            else 
                return DateConverter.wrapObject(Properties(pubopt.toInt(var)));   
            }
      default:  throwError(new ADOException(-2146827850,"VALROREX.Field."+name));
                return null;
       }
      }
      catch(ADOException e){ throwError(e); }
      return  null;
  }
  
  // rethrows an ADO error as a halc exception
  private void throwError(ADOException e)   throws halcexcep 
  {
    halcexcep he=new halcexcep(e.getErrorCode(),e.getSource(),null);
    he.setMessage(e.getMessage());
    throw he;
  }
  
  public void setProp(String name,halctype value) throws halcexcep{
   try {
       int methodindex=-1;
       // Names match propertyNames case-insensitively, so the case number is the name's index in
       // that array.
       for(int i=0;i<propertyNames.length;i++) if(name.equalsIgnoreCase(propertyNames[i])) { methodindex=i;break;}
       switch(methodindex)
      {
        case 0:
          this.setActualSize(pubopt.toInt(value)); break;
        case 1:
          this.setAttributes(pubopt.toInt(value) );  break;
        case 2:
          this.setDefinedSize(pubopt.toInt(value));  break;
        case 3:
          this.setName(pubopt.toString(value));  break;
        case 4:
          this.setNumericScale(pubopt.toInt(value));  break;
        case 5:
          this.setOriginalValue(pubopt.toString(value));  break;
        case 6:
          this.setPrecision(pubopt.toInt(value)); break;
        case 7:
            this.setType(pubopt.toInt(value));  break;
        case 8:
          this.setUnderlyingValue(pubopt.toString(value));  break;
         case 9:
            // Value goes through setDeftProp, so it gets the same coercion as a default-property
            // assignment.
            this.setDeftProp(value);  break;
         case 10:
            this.setProperties((PROPERTIES)value.obj);  break;
        default: 
         throwError(new ADOException(-2146827850,"VALROREX.Field."+name));
      }
     }
     catch(ADOException e){ throwError(e); }      
  }
  /**
   * Indexed property assignment is not supported for fields; every name raises.
   */
  public void setProp(String name,halctype[] var) throws halcexcep{
    throwError(new ADOException(-2146827850,"VALROREX.Field."+name));
  }
  public halctype getProp(String name) throws halcexcep {
    try { 
   {
    int proindex=-1;
    for(int i=0;i<this.propertyNames.length;i++) 
    { if(name.equalsIgnoreCase(propertyNames[i])) { proindex=i;break;}}
    halctype ds;
    switch(proindex)
    {
     case 0: 
      return DateConverter.makeTypedValue(this.getActualSize(),  (byte) 5);
    case 1: 
      return DateConverter.makeTypedValue(this.getAttributes(),  (byte) 5);
    case 2: 
       return DateConverter.makeTypedValue(this.getDefinedSize(),  (byte) 5);
    case 3: 
      return DateConverter.makeString(this.getName());
    case 4: 
       return DateConverter.makeTypedValue(this.getNumericScale(),  (byte) 5);
    // This differs from toHalValue in three ways. A null original value yields type 1. Only
    // trueType 12, 7 and 2 are converted. Every other type, 9 included, returns the raw object
    // tagged with trueType.
    case 5: 
       ds = new halctype();  
      Object originalVal=this.getOriginalValue();
      ds.type=1; //default value
      if (originalVal==null) return ds;
      
      if(trueType== 12 )
      {
        ds.s=originalVal.toString();
      }
      else if(trueType==7 ||trueType==2) 
      {
        ds.d=Double.valueOf(originalVal.toString()); 
      }
      
      else  ds.obj = originalVal;
      ds.type= trueType;
      return ds;
    case 6: 
            return DateConverter.makeTypedValue(this.getPrecision(),  (byte) 5);
    case 7: 
            return DateConverter.makeTypedValue(this.getType(),  (byte) 5);
    // Shapes the underlying value in the same way as OriginalValue.
    case 8: 
       ds = new halctype();
      Object underlyingval=this.getUnderlyingValue();
      ds.type=1;//default value;
      if (underlyingval==null) return ds ;
      
      if(trueType== 12 )
      {
        ds.s=underlyingval.toString();
      }
      else if(trueType==7 ||trueType==2) 
      {
        ds.d=Double.valueOf(underlyingval.toString());
      }
      else  ds.obj =underlyingval;
      ds.type=trueType;
      return ds;
    // Value reuses toHalValue, the same path the default property takes.
    case 9:
      return toHalValue();
    case 10:
      return DateConverter.wrapObject(this.getProperties());
    default :    throwError(new ADOException(-2146827850,"VALROREX.Field."+name));
                 return null;
    }
    }
    
   }
   catch(ADOException e){ throwError(e); }
    return null;
  }
   
}
