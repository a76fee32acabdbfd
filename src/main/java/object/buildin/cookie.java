/*
 * Adapts a servlet Cookie for dynamic callers that pass halctype values by property and method
 * name. The cookie holds either a single value or a collection of key/value pairs. Keys and values
 * go into items in URL-encoded form, with '.' also escaped, and are decoded when read back, while
 * cookieValue holds the plain single value. Setting any item clears cookieValue, and setting the
 * value replaces items with an empty collection, so the two forms displace each other. getItem,
 * setItem and invokeM replace a wrapped object argument by its default property before
 * dispatching.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.net.URLEncoder;

import javax.servlet.http.Cookie;

import script.dT.basicData;

import unnamed.VbDateFunctions;

import util.cookie.CookieShare;
import util.enum_.halcenum;
import util.hcstr.hcstring;

public class cookie extends Cookie implements halcwrap,basicData,halccollection,CookieShare{
	/**
	 * Values are stored encoded, and keys are encoded too when set by key; positions run from 1 to
	 * getCount0(), as the loops here use.
	 */
	public collection items = new collection();
	/**
	 * Plain, unencoded value returned by getValue, while the servlet Cookie's own value holds the
	 * encoded form when set through setValue or the two-argument constructor.
	 */
	public String cookieValue;
	/**
	 * Order matters: getProp and setProp switch on the index found here, from 0 for Count to 6 for
	 * Value.
	 */
	public String[]propNames = new String[]{"Count","Domain","Expires","HasKeys","Path","Secure","Value"};
	public cookie(String name,String value){
		// The servlet Cookie gets the encoded name and value, while cookieValue keeps the value as
		// given; a null name or value becomes an empty string through encode.
		super(encode(name),encode(value));
		cookieValue = value;
	}
	public cookie(String name,String value,boolean decode){
		// Takes a name and value already in encoded form, passing them unchanged to the servlet
		// Cookie and keeping the decoded value for getValue.
		super(name,value);
		cookieValue = decode(value);
	}
	public boolean HasKeys(){
		if(items==null||items.getCount0()==0)return false;
		else return true;
	}
	/**
	 * Joins pairs as key=value with '&': keys are used as stored, and each value is decoded and
	 * then re-encoded, so a stored 'x+y' comes out as 'x+y' again.
	 */
	public String KeyAndValueGroup(){
		String group = "";
		String key = "";
		String separator = "";
		if(items!=null) {
		    Object obj = null;
			for (int i = 1; i <= items.getCount0(); ++i) {
				key = (String)items.getItemkey(i);
				group = group+separator+key+"="+encode(encodeGetItem(key));
				separator = "&";
			}
		}
		return group;
	}
	public void addRef(int count) {
	}

	// Decodes '+' as a space and "%XX" hex escapes; malformed escapes are kept as they are
	private String decode(String str){
        // Each %XX escape yields one char with that hex code, so '%41+b' gives 'A b'; a '%' with
        // fewer than two chars after it is copied as is.
        int len = str.length();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if (ch == '+') {
                buf.append(' ');
            }
            else if (ch == '%') {
                if (i + 2 < len) {
                    char ch1 = str.charAt(i+1);
                    char ch2 = str.charAt(i+2);
                    // On a non-hex digit only the '%' is copied, and the next two chars are then
                    // handled on their own, so '%zz' stays '%zz'.
                    if ("0123456789abcdefABCDEF".indexOf(ch1) == -1 || "0123456789abcdefABCDEF".indexOf(ch2) == -1) {
                        buf.append(ch);
                    }
                    else {
                        buf.append((char)(16*hexValue(ch1)+hexValue(ch2)));
                        i += 2;
                    }
                }
                else {
                    buf.append(ch);
                }
            }
            else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }
	public void destroy() {
	}
	/**
	 * URLEncoder turns a space into '+' and leaves '.' as it is, so '.' is replaced afterwards:
	 * 'a.b c' becomes 'a%2Eb+c'.
	 */
	public static String encode(String arg){
        if (arg == null) return "";
        arg = URLEncoder.encode(arg);
        return replace( arg,".","%2E" );
    }
	public String encodeGetItem(String key){
		try{
			// Looks the key up exactly as given, without encoding it; a failing lookup or cast
			// gives null.
			return decode((String)items.getItem(key));
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Stores key and item as given, without encoding, and swallows any failure, which leaves
	 * cookieValue unchanged.
	 */
	public void encodeSetItem(String key,String item){
		try{
			items.setItem(key,item);
			cookieValue = "";
		}catch(Exception e){}
	}
	public Object getDefault() {
		if(HasKeys())
			return items;
		else
			return getValue();
	}
	/**
	 * With pairs present, appends each key, '=', its decoded value and '&', then trims the last
	 * '&', so a=1 and b='x+y' give 'a=1&b=x y'; otherwise returns the plain value.
	 */
	public halctype getDeftProp() throws halcexcep{
		halctype result = new halctype();
		result.type = 12;
		String key;
	    if(HasKeys()){
	    	StringBuffer buf = new StringBuffer();
	        halcenum keys = items.newEnum();
	        Object obj = null;
	        while(keys.hasMoreElement()){
	        	key = keys.getItem().s;
	        	buf.append(key);
	        	buf.append("=");
	        	buf.append(decode((String)items.getItem(key)));
	        	buf.append("&");
	        	keys.moveNext();
	        }
	        result.s = buf.toString();
	        if(result.s.endsWith("&"))
	        	result.s = result.s.substring(0,result.s.length()-1);
	    }else result.s = getValue();
	    return result;
	}
	public int getExpires(){
		// Expires is kept as the servlet max age, in whatever unit the caller passed to
		// setExpires.
		return super.getMaxAge();
	}
	public String getItem(int i){
		try{
			// Reads by position; any failure, such as a bad position, gives null rather than an
			// exception.
			return decode((String)items.getItem(i));
		}catch(Exception e){
			return null;
		}
	}
	public halctype getItem(halctype i) throws halcexcep {
		halctype result = new halctype();
		result.type = 12;
		byte trueType = pubopt.getTrueType(i.type);
		// A wrapped object is replaced by its default property and looked up again; type codes
		// other than 12 are read by position through pubopt.toInt, and code 12 by key.
		if(trueType==32){
			i = ((halcwrap)i.obj).getDeftProp();
			if(i==null) throw new halcexcep(438,null,null);
			result = getItem(i);
		}else{
			if(trueType!=12) result.s = getItem(pubopt.toInt(i));
			else result.s = getItem(pubopt.toString(i));
		}
		// A missing item is reported with type code 1 and a null string.
		if(result.s == null)result.type=1;
		return result;
	}
	public String getItem(String key){
		try{
			// The key is encoded first because setItem(String, String) stores keys encoded, so
			// getItem("a b") finds the key stored as 'a+b'.
			return decode((String)items.getItem(encode(key)));
		}catch(Exception e){
			return null;
		}
	}
	public int getItemCount(){
		return items.getCount0();
	}
	public String getItemKey(int i){
		return decode((String)items.getItemkey(i));
	}
	public String[] getMethodNames() {
		return new String[]{
				"HasKeys"
		};
	}
	public String getName(){
		return decode(super.getName());
	}
	public Object getObject() {
		return this;
	}
	public halctype getProp(String propname) throws halcexcep{
		// findstring gives -1 for an unknown name, which is thrown as error 438; the boolean
		// properties come back as -1 for true and 0 for false.
		int i = hcstring.findstring(propNames,propname);
		halctype result = new halctype();
		if(i!=-1)
			switch(i){
				case 0:{
				       result.type = 4;
				       result.d = items.getCount0();
				   }break;
				case 1:{
				       result.type = 12;
				       result.s = super.getDomain();;
				   }break;
				case 2:{
				       result.type = 9;
				       result.d = getExpires();
				   }break;
				case 3:{
				       result.type = 2;
				       result.d = HasKeys()?-1:0;
				   }break;
				case 4:{
				       result.type = 12;
				       result.s = super.getPath();
				   }break;
				case 5:{
				       result.type = 2;
				       result.d = super.getSecure()?-1:0;
				   }break;
				case 6:{
				       result.type = 12;
				       result.s = getValue();
				   }break;
			}
		else throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
		return result;
	}
	public String[] getPropNames() {
		return new String[]{
				"Domain",
				"Expires",
				"Path",
				"Secure",
				"Value"
		};
	}
	public String getTypeName() {
		return "Cookie";
	}
	public String getValue(){
		return cookieValue;
	}
	public boolean hasDefProp() {
		return true;
	}
	public boolean hasRef() {
		return false;
	}
	private int hexValue(char ch) {
        if (ch >= '0' && ch <= '9') return ch - '0';
        if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
        if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
        return 0;
    }
	/**
	 * Only getItem is handled; it unwraps and dispatches like getItem(halctype) but leaves the
	 * type code at 12 even when the item is missing.
	 */
	public halctype invokeM(String methodName, halctype i) throws halcexcep {
		halctype result = new halctype();
		if(methodName.equalsIgnoreCase("getItem")){
			result.type = 12;
			byte trueType = pubopt.getTrueType(i.type);
			if(trueType==32){
				i = ((halcwrap)i.obj).getDeftProp();
				if(i==null) throw new halcexcep(438,null,null);
				result = invokeM(methodName,i);
			}else{
				if(trueType!=12) result.s = getItem(pubopt.toInt(i));
				else result.s = getItem(pubopt.toString(i));
			}
			return result;
		}
		throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
	}
	public halctype invokeM(String methodName, halctype[] param) throws
		halcexcep {
		halctype result = new halctype();
		// param[0] is read before the method name is checked, so the array needs at least one
		// element even for names that end in error 438; setItem also needs param[1].
		byte trueType = pubopt.getTrueType(param[0].type);
		if(methodName.equalsIgnoreCase("setItem")){
			if(trueType==32){
				param[0] = ((halcwrap)param[0].obj).getDeftProp();
				if(param[0]==null) throw new halcexcep(438,null,null);
				result = invokeM(methodName,param);
			}else{
				if(trueType!=12)
		   			setItem(pubopt.toInt(param[0]),pubopt.toString(param[1]));
				else setItem(pubopt.toString(param[0]),pubopt.toString(param[1]));
			}
			return result;
		}
		throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
	}
	public halcenum newEnum() throws halcexcep{
		halcenum res = new halcenum();
		int len = items.getCount0();
		for(int i=1;i<=len;++i){
			halctype result = new halctype();
			result.type = 12;
			result.s = decode((String)items.getItemkey(i));
			res.add(result);
		}
		return res;
	}
	/**
	 * Replaces every occurrence left to right without rescanning inserted text: replace("a.b.",
	 * ".", "%2E") appends 'a%2E', then 'b%2E', stops once start reaches the end, and returns
	 * 'a%2Eb%2E'.
	 */
	public static String replace(String text,String repl,String with) {
        StringBuffer buf = new StringBuffer();
        int start = 0;
        int end = 0;
        int begin = text.indexOf(repl,start);
        int repllen = repl.length();
        int endpoint = text.length() ;
        while ((begin!=-1)) {
            //read while exist item
            buf.append( text.substring(start,begin) );//add non-item
            buf.append( with );//add substitute str
            start = begin + repllen;
            if ( start >=  endpoint ) {
                break;
            }
            begin = text.indexOf(repl,start);
        }
        if (start<endpoint) {
            buf.append(  text.substring( start ) );
        }
        return buf.toString();
    }
	/**
	 * A collection becomes the new items and leaves cookieValue as it was; any other value must be
	 * a String, which replaces cookieValue and leaves no pairs.
	 */
	public void setDefault(Object value) {
		if(value instanceof collection)
			items = (collection)value;
		else{
			items = new collection();
			cookieValue = (String)value;
		}
	}
	public void setDeftProp(halctype prop) throws halcexcep {
	}
	public void setExpires(int time){
		super.setMaxAge(time);
	}
	public void setItem(int i,String val) throws halcexcep{
		// Writes by position and encodes only the value; cookieValue is cleared, but the servlet
		// Cookie's own value is left as it was.
		items.setItem(i,encode(val));
		cookieValue = "";
	}
	public void setItem(halctype i,halctype val) throws halcexcep{
		byte trueType = pubopt.getTrueType(i.type);
		if(trueType==32){
			i = ((halcwrap)i.obj).getDeftProp();
			if(i==null) throw new halcexcep(438,null,null);
			setItem(i,val);
		}else{
			if(trueType!=12)
			    setItem(pubopt.toInt(i),pubopt.toString(val));
			else setItem(pubopt.toString(i),pubopt.toString(val));
		}
	}
	public void setItem(String key,String item){
		try{
			// Any failure from the collection is swallowed and leaves cookieValue unchanged.
			items.setItem(encode(key),encode(item));
			cookieValue = "";
		}catch(Exception e){}
	}
	public void setProp(String PropertyName, halctype PropertyValue) throws
		halcexcep {
		// Only Domain, Expires, Path, Secure and Value change anything; Count and HasKeys are
		// found but match no case. Secure becomes true for any nonzero number.
		int i = hcstring.findstring(propNames,PropertyName);
		if(i!=-1)
			switch(i){
				case 1:{
				       super.setDomain(pubopt.toString(PropertyValue));
				   }break;
				case 2:{
				       setExpires(pubopt.toInt(VbDateFunctions.toDate(PropertyValue)));
				   }break;
				case 4:{
				       super.setPath(pubopt.toString(PropertyValue));
				   }break;
				case 5:{
				       super.setSecure(pubopt.toDouble(PropertyValue)==0?false:true);
				   }break;
				case 6:{
				       setValue(pubopt.toString(PropertyValue));
				   }break;
			}
		else throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
	}
	public void setProp(String PropertyName, halctype[] params) throws
		halcexcep {
	}
	/**
	 * Keeps both forms in step, plain in cookieValue and encoded in the servlet Cookie, and drops
	 * all pairs so HasKeys becomes false.
	 */
	public void setValue(String Value){
		cookieValue = Value;
		super.setValue(encode(Value));
		items = new collection();
	}
}
