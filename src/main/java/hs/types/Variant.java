package hs.types;

import halcyon.rjax.ActiveX;
import halcyon.rjax.RJAX;
import halcyon.rjax.RJAXData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Class supporting the OLE Variant type.
 */
public class Variant implements Serializable
{
  static final long serialVersionUID=3018118477209721996L;

  public final static short VT_EMPTY=0;
  public final static short VT_NULL=1;
  public final static short VT_I2=2;
  public final static short VT_I4=3;
  public final static short VT_R4=4;
  public final static short VT_R8=5;
  public final static short VT_CY=6;
  public final static short VT_DATE=7;
  public final static short VT_BSTR=8;
  public final static short VT_DISPATCH=9;
  public final static short VT_ERROR=10;
  public final static short VT_BOOL=11;
  public final static short VT_VARIANT=12;
  public final static short VT_UNKNOWN=13;
  public final static short VT_OBJ = 14;
  public final static short VT_UI1=17;
  // This is special, it is a 'void *' in C.
  public final static short VT_VOID=24;

  public final static short VT_ARRAY=8192;

  public final static short VT_BYREF=16384;

  public final static short VT_PTR=26;

  // The type of the Variant.
  public short dataType;
  // the data
  Object data;

  /**
   * Construct a Variant of type VT_EMPTY.
   */
  public Variant()
  {
    dataType=VT_EMPTY;
  }

  public Variant(RJAXData data)
  {
    this.data=data;
    dataType=VT_DISPATCH;
  }

  public Variant(ActiveX activeX, boolean isByref)
  {
    if (!isByref)
      dataType=VT_DISPATCH;
    else
      dataType=VT_DISPATCH|VT_BYREF;
    data=activeX.convertToPacket();
  }

  public Variant(byte value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_UI1;
      data=new Byte(value);
    }
    else
    {
      dataType=VT_UI1|VT_BYREF;
      data=new Byte(value);
    }
  }
  
  public Variant(short value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_I2;
      data=new Short(value);
    }
    else
    {
      dataType=VT_I2|VT_BYREF;
      data=new Short(value);
    }
  }

  public Variant(int value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_I4;
      data=new Integer(value);
    }
    else
    {
      dataType=VT_I4|VT_BYREF;
      data=new Integer(value);
    }
  }

  public Variant(float value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_R4;
      data=new Float(value);
    }
    else
    {
      dataType=VT_R4|VT_BYREF;
      data=new Float(value);
    }
  }

  public Variant(double value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_R8;
      data=new Double(value);
    }
    else
    {
      dataType=VT_R8|VT_BYREF;
      data=new Double(value);
    }
  }

  public Variant(HsDate value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_DATE;
      data=value;
    }
    else
    {
      dataType=VT_DATE|VT_BYREF;
      data=value;
    }

  }

  public Variant(String value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_BSTR;
      data=value;
    }
    else
    {
      dataType=VT_BSTR|VT_BYREF;
      data=value;
    }

  }

  public Variant(OleArray oleArray)
  {
    dataType=(short)(VT_ARRAY|oleArray.dataType);
    data=oleArray;
  }

  public Variant(HsCurrency currency, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_CY;
    }
    else
    {
      dataType=VT_CY|VT_BYREF;
    }
    data=currency;
  }

  public static Variant newOleArray(OleArray oleArray)
  {
    return new Variant(oleArray);
  }

  public Variant(boolean value, boolean isByref)
  {
    if (!isByref)
    {
      dataType=VT_BOOL;
      data=new Boolean(value);
    }
    else
    {
      dataType=VT_BOOL|VT_BYREF;
      data=new Boolean(value);
    }
  }

  public Variant(Variant value)
  {
    dataType=VT_VARIANT|VT_BYREF;
    data=value;
  }

  /**
   * Special factory method to create Variants 
   * for dealing with pointers to DispatchPtr.
   */
  public static Variant newDispatch(int p, boolean isByref)
  {
    Variant v = new Variant();
    if (!isByref)
    {
      v.dataType=VT_DISPATCH;
      v.setData(new Integer(p));
    }
    else
    {
      v.dataType=VT_DISPATCH|VT_BYREF;
      v.setData(new Integer(p));
    }
    return v;
  }

  /**
   * Special factory method to create Variants 
   * for dealing with pointers to UnknownPtr.
   */
  public static Variant newUnknown(int p, boolean isByref)
  {
    Variant v=new Variant();
    if (!isByref)
    {
      v.dataType=VT_UNKNOWN;
      v.setData(new Integer(p));
    }
    else
    {
      v.dataType=VT_UNKNOWN|VT_BYREF;
      v.setData(new Integer(p));
    }
    return v;

  }

  /**
   * Set a byte value; an empty Variant becomes VT_UI1.
   * @param v A byte value.
   */
  public void setByte(byte v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_UI1;
    data= new Byte(v);
  }

  /**
   * Set a short value; an empty Variant becomes VT_I2.
   * @param v A short value.
   */
  public void setShort(short v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_I2;
    data= new Short(v);
  }

  /**
   * Set an int value; an empty Variant becomes VT_I4.
   * @param v An int value.
   */
  public void setInt(int v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_I4;
    data= new Integer(v);
  }

  /**
   * Set a float value; an empty Variant becomes VT_R4.
   * @param v A float value.
   */
  public void setFloat(float v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_R4;
    data= new Float(v);
  }

  /**
   * Set a double value; an empty Variant becomes VT_R8.
   * @param v A double value.
   */
  public void setDouble(double v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_R8;
    data= new Double(v);
  }

  /**
   * Set a date value; an empty Variant becomes VT_DATE.
   * @param v A date value.
   */
  public void setDate(HsDate v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_DATE;
    data=v;
  }

  /**
   * Set a string value; an empty Variant becomes VT_BSTR.
   * @param v A string.
   */
  public void setString(String v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_BSTR;
    data=v;
  }

  /**
   * Set a boolean value; an empty Variant becomes VT_BOOL.
   * @param v A boolean.
   */
  public void setBoolean(boolean v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_BOOL;
    data=new Boolean(v);
  }

  /**
   * Set a Variant value; an empty Variant becomes VT_VARIANT.
   * @param v A Variant.
   */
  public void setVariant(Variant v)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_VARIANT;
    data = v;
  }

  /**
   * Set the raw data without changing the type.
   */
  public void setObject(Object obj)
  {
    data = obj;
  }

  /**
   * Special method for dealing with pointers to Dispatch
   * @param disp the ActiveX object
   */
  public void setActiveX(ActiveX disp)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_DISPATCH;

    data = disp.convertToPacket ();
  }

  public void setByte(byte v, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_UI1;
      else
        dataType=VT_UI1|VT_BYREF;

    data=new Byte(v);
  }

  public void setShort(short v, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_I2;
      else
        dataType=VT_I2|VT_BYREF;

    data=new Short(v);
  }

  public void setInt(int v, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_I4;
      else
        dataType=VT_I4|VT_BYREF;

    data=new Integer(v);
  }

  public void setFloat(float v, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_R4;
      else
        dataType=VT_R4|VT_BYREF;

    data=new Float(v);
  }

  public void setDouble(double v, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_R8;
      else
        dataType=VT_R8|VT_BYREF;
    data=new Double(v);
  }

  public void setDate(HsDate d, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_DATE;
      else
        dataType=VT_DATE|VT_BYREF;

    data=d;
  }

  public void setString(String s, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_BSTR;
      else
        dataType=VT_BSTR|VT_BYREF;

    data=s;
  }

  public void setBoolean(boolean b, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_BOOL;
      else
        dataType=VT_BOOL|VT_BYREF;
    data=new Boolean(b);
  }

  public void setVariant(Variant v, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_VARIANT;
      else
        dataType=VT_VARIANT|VT_BYREF;
    data=v;
  }

  public void setActiveX(ActiveX axref, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_DISPATCH;
      else
        dataType=(VT_DISPATCH|VT_BYREF);
    data = axref.convertToPacket();
  }

  public void setCurrency (HsCurrency c, boolean isByref)
  {
    if (dataType==VT_EMPTY)
      if (!isByref)
        dataType=VT_CY;
      else
        dataType=(VT_CY|VT_BYREF);
    data = c;
  }

  public void setCurrency (HsCurrency c)
  {
    if (dataType==VT_EMPTY)
      dataType=VT_CY;
    data = c;
  }

  /**
   * Get the variant type.
   * @return The type value of the Variant.
   */
  public short getType()
  {
    return dataType;
  }

  /**
   * Check if the Variant has a numeric value.
   * @return true if it has a numeric value, else false.
   */
  boolean isNumber()
  {
    return (dataType==VT_I2||dataType==VT_I4||dataType==VT_R4||dataType==VT_R8||dataType==VT_UI1||dataType==(VT_I2|VT_BYREF)||dataType==(VT_I4|VT_BYREF)||dataType==(VT_R4|VT_BYREF)||dataType==(VT_R8|VT_BYREF)||dataType==(VT_UI1|VT_BYREF));
  }

  /**
   * Get the value as a byte.
   * @return a byte value that represents the Variant's value.
   */
  public byte bVal() throws TypeMismatchException
  {
    if (!isNumber())
      throw new TypeMismatchException("not a number value");

    try {
      return ((Number)data).byteValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Get the value as a short.
   * @return a short value that represents the Variant's value.
   */
  public short iVal() throws TypeMismatchException
  {
    if (!isNumber())
      throw new TypeMismatchException("not a number value");

    try {
      return ((Number)data).shortValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Get the value as a int.
   * @return an integer value that represents the Variant's value.
   */
  public int lVal() throws TypeMismatchException
  {
    if (!isNumber())
      throw new TypeMismatchException("not a number value");

    try
    {
      return ((Number)data).intValue();
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Get the value as a float.
   * @return a float value that represents the Variant's value.
   */
  public float fltVal() throws TypeMismatchException
  {
    if (!isNumber())
      throw new TypeMismatchException("not a number value");

    try
    {
      return ((Number)data).floatValue();
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Get the value as a double.
   * @return a double value that represents the Variant's value.
   */
  public double dblVal() throws TypeMismatchException
  {
    if (!isNumber())
      throw new TypeMismatchException("not a number value");

    try {
      return ((Number)data).doubleValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Get the value as a boolean.
   * @return a boolean value that represents the Variant's value.
   */
  public boolean bool() throws TypeMismatchException
  {
    if (dataType!=VT_BOOL&&dataType!=(VT_BOOL|VT_BYREF))
      throw new TypeMismatchException("not a boolean value");
    try
    {
      return ((Boolean)data).booleanValue();
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a boolean value");
    }
  }

  /**
   * Get the value as a Date.
   * @return a Date value that represents the Variant's date.
   */
  public HsDate date() throws TypeMismatchException
  {
    if (dataType!=VT_DATE&&dataType!=(VT_DATE|VT_BYREF))
      throw new TypeMismatchException("not a Date value");

    try {
      return (HsDate)data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a Date value");
    }
  }

  /**
   * Get the value as a string.
   * @return a String value that represents the Variant's value.
   */
  public String strVal() throws TypeMismatchException
  {
    if (dataType!=VT_BSTR&&dataType!=(VT_BSTR|VT_BYREF))
      throw new TypeMismatchException("not a String value");

    try
    {
      return (String)data;
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a String value");
    }
  }

  /**
   * Get the value as a IUnknown *
   * @return a int value that represents the Variant's value.
   */
  public int punkVal() throws TypeMismatchException
  {
    if (dataType != VT_UNKNOWN && dataType != (VT_UNKNOWN | VT_BYREF))
      throw new TypeMismatchException("not a IUnknown pointer");
    try
    {
      return ((Number)data).intValue();
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a IUnknown pointer");
    }
  }

  /**
   * Get the value as a IDispatch *
   * @return a int value that represents the Variant's value.
   */
  public int pdispVal() throws TypeMismatchException 
  {
    if (dataType != VT_DISPATCH && dataType != (VT_DISPATCH | VT_BYREF))
      throw new TypeMismatchException("not a IDispatch pointer");
    try
    {
      return ((Number)data).intValue();
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a IDispatch pointer");
    }
  }

  /**
   * Get the value as a OleArray.
   * @return a OleArray value that represents the Variant's value.
   */
  public OleArray parray() throws TypeMismatchException
  {
    if (((dataType)&VT_ARRAY)==VT_ARRAY) {
      short oleArrayType = (short)(dataType&0x00FF);
      if (oleArrayType == VT_EMPTY || oleArrayType == VT_NULL)
          throw new TypeMismatchException("type "+
                                          oleArrayType+" is not valid for OleArray");
    }

    try
    {
      return (OleArray)data;
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a OleArray");
    }

  }

  /**
   * Get the value as a Variant
   * @return a Variant
   */
  public Variant varVal() throws TypeMismatchException
  {
    if (dataType != VT_VARIANT && dataType != (VT_VARIANT | VT_BYREF))
      throw new TypeMismatchException("not a Variant value");
    try {
      return (Variant)data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a Variant value");
    }
  }

  public HsCurrency currency() throws TypeMismatchException
  {
    if (dataType != VT_CY && dataType != (VT_CY | VT_BYREF))
      throw new TypeMismatchException("not a Currency value");
    try {
      return (HsCurrency)data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a Currency value");
    }
  }

  /**
   * Get the raw data.
   */
  public Object getData()
  {
    return data;
  }

  public void setData(Object obj)
  {
    data = obj;
  }

  public void send (ObjectOutput outstream)
  throws IOException
  {
    outstream.writeShort (dataType);

    switch (dataType) {
      case VT_EMPTY :
        break;
      case VT_I2:
      case(VT_I2|VT_BYREF) :
        outstream.writeShort (((Short)data).shortValue());
        break;
      case VT_I4:
      case(VT_I4|VT_BYREF) :
      case(VT_PTR|VT_BYREF) :
      case VT_PTR :
        outstream.writeInt ((Integer)data);
        break;
      case VT_R4:
      case(VT_R4|VT_BYREF) :
        outstream.writeFloat ((Float)data);
        break;
      case VT_R8:
      case(VT_R8|VT_BYREF) :
        outstream.writeDouble ((Double)data);
        break;
      case VT_CY:
      case(VT_CY|VT_BYREF) :
        ((HsCurrency)data).send(outstream);
        break;
      case VT_DATE:
      case(VT_DATE|VT_BYREF) :
        ((HsDate)data).send(outstream);
        break;
      case VT_BSTR:
      case(VT_BSTR|VT_BYREF) :
        if (data == null)
          outstream.writeInt (-1);
        else {
          byte[] bytes = ((String)data).getBytes("UTF8");
          outstream.writeInt(bytes.length);
          outstream.write (bytes);
        }
        break;
      case VT_DISPATCH :
      case(VT_DISPATCH|VT_BYREF) :
        RJAXData rjaxd = (RJAXData)data;
        outstream.writeUTF (rjaxd.getRoot());
        outstream.writeUTF (rjaxd.getObjectName());
        outstream.writeInt (rjaxd.getObjectID());
        outstream.writeBoolean (rjaxd.isGlobalObject());
        outstream.writeBoolean (rjaxd.isChildOfGlobalObj());
        outstream.writeBoolean (rjaxd.isLocalObject());
        outstream.writeBoolean (rjaxd.isChildOfLocalObj());
        break;
      case VT_BOOL:
      case (VT_BOOL|VT_BYREF) :
        outstream.writeBoolean (((Boolean)data).booleanValue());
        break;
      case VT_VARIANT:
      case(VT_VARIANT|VT_BYREF) :
        Variant v = (Variant)data;
        v.send (outstream);
        break;
      case VT_UI1 :
      case (VT_UI1|VT_BYREF) :
        outstream.writeByte (((Byte)data).byteValue());
        break;
      default:
        if ((dataType & VT_ARRAY) == VT_ARRAY)
          outstream.writeObject (data);
        break;
    }
  }

  public void receive (ObjectInput instream)
  throws IOException, ClassNotFoundException
  {
    dataType = instream.readShort();
    switch (dataType) {
      case VT_EMPTY:
        break;
      case VT_I2 :
      case (VT_I2|VT_BYREF) :
        data = new Short (instream.readShort ());
        break;
      case VT_I4 :
      case VT_PTR :
      case (VT_I4|VT_BYREF) :
      case (VT_PTR|VT_BYREF) :
        data = new Integer (instream.readInt ());
        break;
      case VT_R4 :
      case (VT_R4|VT_BYREF) :
        data = new Float (instream.readFloat());
        break;
      case VT_R8 :
      case (VT_R8|VT_BYREF) :
        data = new Double (instream.readDouble ());
        break;
      case VT_CY :
      case (VT_CY|VT_BYREF) :
        HsCurrency curr=new HsCurrency();
        curr.receive(instream);
        data = curr;
        break;
      case VT_DATE:
      case (VT_DATE|VT_BYREF) :
        HsDate bldt = new HsDate();
        bldt.receive(instream);
        data = bldt;
        break;
      case VT_BSTR:
      case (VT_BSTR|VT_BYREF) :
        // a negative length marks a null string
        int bstrSize = instream.readInt();
        if (bstrSize >= 0) {
          byte[] bytes = new byte[bstrSize];
          instream.readFully (bytes);
          data = new String (bytes, "UTF8");
        }
        else
          data = null;
        break;
      case VT_DISPATCH :
      case (VT_DISPATCH|VT_BYREF) :
        RJAXData rjaxd = new RJAXData();
        rjaxd.setRoot (instream.readUTF());
        rjaxd.setObjectName (instream.readUTF());
        rjaxd.setObjectID (instream.readInt());
        rjaxd.setAsGlobalObject (instream.readBoolean());
        rjaxd.setAsChildOfGlobalObj (instream.readBoolean());
        rjaxd.setAsLocalObject (instream.readBoolean());
        rjaxd.setAsChildOfLocalObj (instream.readBoolean());
        data = rjaxd;
        break;
      case VT_BOOL:
      case (VT_BOOL|VT_BYREF) :
        data = new Boolean (instream.readBoolean());
        break;
      case VT_VARIANT :
      case (VT_VARIANT|VT_BYREF) :
        Variant v = new Variant();
        v.receive (instream);
        data = v;
        break;
      case VT_UI1 :
      case (VT_UI1|VT_BYREF) :
        data = new Byte (instream.readByte());
        break;
      default:
        if ((dataType &VT_ARRAY)==VT_ARRAY)
        {
          data = instream.readObject();
        }
        break;
    }
  }

  public void makeActiveX (RJAX rjax)
  {
    if (dataType == VT_EMPTY)
      return;
    if (dataType == VT_DISPATCH || dataType == (VT_DISPATCH | VT_BYREF)) {
      RJAXData rjaxd = (RJAXData)data;
      data = new ActiveX (rjax,
                          rjaxd.getRoot(),
                          rjaxd.getObjectName(),
                          rjaxd.getObjectID(),
                          rjaxd.isGlobalObject(),
                          rjaxd.isChildOfGlobalObj(),
                          rjaxd.isLocalObject(),
                          rjaxd.isChildOfLocalObj());
    }
  }

  /**
   * Get the value as a ActiveX object.
   * @return an ActiveX value that represents the Variant's value.
   */
  public ActiveX activeX() throws TypeMismatchException
  {
    if (dataType == VT_EMPTY)
      return null;
    if (dataType != VT_DISPATCH && dataType != (VT_DISPATCH | VT_BYREF))
      throw new TypeMismatchException("not a ActiveX value");
    try {
      return (ActiveX)data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a ActiveX value");
    }
  }

  // Factory method for pointer Variants.
  public static Variant newPointer (int p, boolean isByref) {
    Variant v = new Variant();
    if (!isByref)
      v.setType (VT_PTR);
    else
      v.setType ((short)(VT_PTR|VT_BYREF));

    v.setData (new Integer (p));
    return v;
  }

  public void setType (short type) {
    this.dataType = type;
  }

  /**
   * Get the value as a ptr.
   * @return an int value that represents the Variant's value.
   */
  public int pVal() throws TypeMismatchException
  {
    if (dataType != VT_PTR && dataType != (VT_PTR | VT_BYREF))
      throw new TypeMismatchException("not a pointer value");
    try
    {
      return ((Integer)data).intValue();
    }
    catch (Exception e)
    {
      throw new TypeMismatchException("not a pointer value");
    }
  }

}
