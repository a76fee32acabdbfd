/*
 * Converts halctype values between script type codes. getBaseType first folds a raw type code down
 * to a base code. toBoolean, toNumber and toText then switch on that base code and return a new
 * value of type 2, 7 or 12. fromObject maps Java Integer, Long and String objects to number and
 * string values and wraps any other object. Object-like values are converted by asking the wrapper
 * for its default property and converting that result recursively.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;

import script.dT.basicData;

public class TypeConverter implements basicData {
	
	
	public TypeConverter() {
	}
	
	/**
	 * Codes above 64 keep their low six bits (70 gives 6), and codes from 33 to 64 keep their low
	 * five bits (34 gives 2, 39 gives 7). Codes 18 to 31 collapse to 15. The value 32 itself, and
	 * codes up to 17, are returned unchanged.
	 */
	public static byte getBaseType(halctype from) {
		byte fromType = from.type;
		if (fromType>64) return (byte)(fromType&63);
	  else {if(fromType>32) return (byte)(fromType&31);
		else {if((fromType==16))
	return fromType;
	 else if ((fromType>17) && (fromType<32)) return 15;
	 else return fromType;
	}
	}
}

	private static halctype makeNumber(double from, byte target) {
		halctype to = new halctype();
		to.d=from;
		to.type=target;
		return to;	
	}
	
	
  private static halctype wrapObject(Object from) {
		 halctype to=new halctype();
		 to.obj=(halcwrap)from;
		 to.type=32;
		 return to;
	}
	
	private static halctype makeString(String from) {
		halctype to=new halctype();
		to.s=from; 
		to.type=12;
		return to;
	}


	
  public static halctype toBoolean(halctype from) {
		halctype to=new halctype();

			switch (getBaseType(from)) {

			case 1:
			case 13:   to.d=(0d);
			break;

			case 2:   to=from;
			break;

			case 3:
			case 4:
			case 5:
			case 7:
			// Zero and NaN become false, and every other number becomes true; String.valueOf of
			// NaN is the text "NaN".
			to.d=((from.d==0)||String.valueOf(from.d).compareTo("NaN")==0)?0d:1d;
			break;

			case 12:
			double bol;
			if (from.s.compareTo("")==0) bol=(0d);
			else bol=(1d);
			to.d=bol;
			break;

			case 32:  to.d=(1d);
			break;

			default:
			break;
	}
			to.type=2;
			return to;
	}

	
	/**
	 * The match uses exact class names. Integer becomes type 4 and Long becomes type 5, both
	 * stored as double, and String becomes type 12. Any other object is cast to halcwrap and
	 * becomes type 32, so an object of another class throws ClassCastException there.
	 */
	public static halctype fromObject(Object from) {
		// Происходит пресбразование стандартных классов.
		
		String bolname=from.getClass().getName();

    if(bolname.compareTo("java.lang.Integer")==0) 
	      return  makeNumber((double)((Integer)from).intValue(),
			                  (byte)4);
	    
	    if(bolname.compareTo("java.lang.Long")==0) 
	      return  makeNumber((double)((Long)from).longValue(),
			                  (byte)5);
	  
	    if(bolname.compareTo("java.lang.String")==0)  
			  return makeString(((String)from).toString());

	  else return wrapObject(from);

	}
	

	
  /**
   * Undefined (1) gives NaN and 13 gives 0. Strings go through Double.valueOf, so "1e3" gives
   * 1000, the empty string gives 0 and unparsable text gives NaN.
   */
  public static halctype toNumber(halctype from) {
		halctype to = new halctype();
		double bol = Double.NaN;
		
			switch (getBaseType(from)) {
		case 1: to.d=bol; break;
		case 2:  to.d=from.d;   break;
		case 3:
		case 4:
		case 5:
		case 7:     to.d=from.d; break;
		case 12:
    if (from.s.equals(""))   to.d=0D;
    else {
	    try {
	      bol=Double.valueOf(from.s);
	      to.d=bol;
	    }
	    catch(NumberFormatException excep) {to.d=Double.NaN;}
			}
		break;
		case 13:   to.d=0;   break;
		case 15:
		case 32:
		// d is set to NaN before the call, so if getDeftProp throws or returns null, the exception
		// is caught and the result stays NaN.
		to.d=Double.NaN;
		try {
		  to=toNumber(((halcwrap)from.obj).getDeftProp());
		}
			catch(Exception excep) {excep.printStackTrace();}                              
			break;
    case 16: 
    // An array whose string form is empty gives 0, a one-element array gives that element's
    // number, and any other array gives NaN.
    if (from.obj.toString().equals(""))  {bol=0d; to.d=bol; }
    else 
    	if (((ScriptArray)from.obj).length==1)
    	   {bol=toNumber(((ScriptArray)from.obj).elements[0]).d; to.d=bol; }		
    	else to.d=Double.NaN;
    break;
    default: break;
		}
		to.type=7;
		return to;
	}


/**
  Converts a value to its string form.*/

  public static halctype toText(halctype from) {

halctype to=new halctype();

	switch (getBaseType(from))   {

	case 1:   to.s="undefined"; break;
	case 2:  to.s=(from.d==0 ? "false" : "true");  break;
	case 3:
	case 4:
	case 5:
	case 8:
	  // These codes are printed as whole numbers, and any fraction is cut off by the long cast.
	  to.s=String.valueOf((long)from.d);
	    break;
	case 7:
	  if (Double.isNaN(from.d)) to.s="NaN";
    else to.s= ((from.d==(long)from.d)?String.valueOf((long)from.d):String.valueOf(from.d));
	   break;
	case 9:
	case 15: to.s=from.obj.toString();   break;
	case 12:	to=(halctype)from.clone(); break;
	case 13:  to.s="null"; break;
		case 16:
		if (from.obj==null)  to.s="";
		else to.s=from.obj.toString();
    break;
	case 32:  
		try {
		  // If getDeftProp throws here, the result keeps its fresh state with type 12 and no text
		  // assigned.
		  to=toText(((halcwrap)from.obj).getDeftProp());
		}
			catch(Exception excep) {excep.printStackTrace();}                          
			break;    

		default:  break;
	}
	
	to.type=12;
	return to;
}



}
