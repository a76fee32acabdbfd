/*
 * Wraps the sender of a parent Message as an address entry with fixed application, class and type
 * values. The constructor reads the first From address of the parent's MimeMessage once; later
 * property reads return these stored fields. getProp and setProp turn a lowercased property name
 * into an index in propNames, so their case numbers must stay in step with that array's order.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import util.hcstr.hcstring;

public class
AddressEntry
implements halcwrap{
	
	/** OBJECT INFO **/
	public String address;
	public String application;
	public int objectClass;
	public String name;
	/**
	 * The Message whose sender was read; it must be non-null because the constructor calls
	 * GetHandle on it.
	 */
	public Message parent;
	public Session session;
	public String type;
	
	public String[] propNames = {
		"address",
		"application",
		"class",
		"name",
		"parent",
		"session",
		"type"
	};
	
	/** MISC YET REQUIRED VARIABLES **/
	public int refCount;
	
	public AddressEntry(Session session_arg, Message parent_arg){
	
		refCount = 0;
		
		session = session_arg;
		parent = parent_arg;
		application = "Collaboration Data Objects for NTS version 1.2";
		objectClass = 8;
		
		MimeMessage mess = parent_arg.GetHandle();
		
		Address[] from = new Address[1];
		InternetAddress inter = null;
		
		try{
			
			  // A message with no From header, or an address InternetAddress cannot parse, lands
			  // in the empty catch and leaves inter null.
			  from[0] = mess.getFrom()[0];
			  
			  inter = new InternetAddress(from[0].toString());
			  
		}catch(Exception ex){ }
		
		// With a display name and a mailbox, address is the mailbox and name the display name;
		// without a display name both hold the mailbox; with no usable sender both are empty.
		address = (inter != null) ? inter.getAddress() : "";
		
		// fall back to the address when no personal name is given
		name = (inter != null) ? inter.getPersonal() : null;
		if(name == null) name = address;
		
		type = "SMTP";
	}
	
	public void
	addRef(int ref){
		
		refCount += ref;
		
	}
	
	public void
	destroy(){
	
	}
	
	public halctype
	getDeftProp()
	throws halcexcep{
	
		// return name
		halctype result = new halctype();
		
		// getDeftProp returns name, so the default property yields the display name or, failing
		// that, the mailbox.
		result.type = 12;
		result.s = name;
		
		return result;
	
	}
	
	public String[]
	getMethodNames(){
	
		// no methods
		return null;
	
	}
	
	
	public Object
	getObject(){
	
		return this;
	
	}
	
	public halctype
	getProp(String prop_name)
	throws halcexcep{
	
		// Matching is case-insensitive because the name is lowercased before lookup against the
		// lowercase propNames entries.
		prop_name = hcstring.tolowcase(prop_name);
		int propIndex = hcstring.findstring(propNames, prop_name);
		
		halctype result = new halctype();
		
		switch(propIndex){
		
			case 0: // address
				result.type = 12;
				result.s = getaddress();
				return result;
			
			
			case 1: // application
				result.type = 12;
				result.s = getapplication();
				return result;
			
			case 2: // class
				result.type = 4;
				result.d = getclass();
				return result;
			
			case 3: // name
				result.type = 12;
				result.s = getname();
				return result;
				
			case 4: // parent
				// parent and session come back in the object field, unlike the string and number
				// properties above.
				result.type = 32;
				result.obj = getparent();
				return result;
			
			case 5: // session
				result.type = 32;
				result.obj = getsession();
				return result;
			
			case 6: // type
				result.type = 12;
				result.s = gettype();
				return result;
				
			default:
				break;
				
		}
		
		// Reached for any name not found in propNames.
		throw new halcexcep(0x1b6, "AddressEntry Object", "halc.resource.ObjRuntmErrRes");
	
	}
	
	public String[]
	getPropNames(){
	
		return propNames;
	
	}
	
	public String
	getTypeName(){
	
		return "AddressEntry";
	
	}
	
	/*
	 *	Property getter for 'address'.
	 */
	public String getaddress(){
		return address;
	}
	
	/*
	 *	Property getter for 'application'.
	 */
	public String getapplication(){
		return application;
	}
	
	/*
	 *	Property getter for 'class'.
	 */
	public int getclass(){
		return objectClass;
	}
	
	/*
	 *	Property getter for 'name'.
	 */
	public String getname(){
		return name;
	}
	
	/*
	 *	Property getter for 'parent'.
	 */
	public Message getparent(){
		return parent;
	}
	
	/*
	 *	Property getter for 'session'.
	 */
	public Session getsession(){
		return session;
	}
	
	/*
	 *	Property getter for 'type'.
	 */
	public String gettype(){
		return type;
	}
	
	public boolean
	hasDefProp(){
	
		// True because getDeftProp and setDeftProp both work on name.
		return true;
	
	}
	
	public boolean
	hasRef(){
	
		// True only while the total passed to addRef is above zero.
		if(refCount > 0) return true;
		else return false;
	
	}
	
	public halctype
	invokeM(String mth_name, halctype param)
	throws halcexcep{
	
		throw new halcexcep(0x1b6, "AddressEntry Object", "halc.resource.ObjRuntmErrRes");
	
	}
	
	public halctype
	invokeM(String mth_name, halctype[] params)
	throws halcexcep{
	
		throw new halcexcep(0x1b6, "AddressEntry Object", "halc.resource.ObjRuntmErrRes");
	
	}
	
	public void
	setDeftProp(halctype defprop)
	throws halcexcep{
	
		// set name
		name = pubopt.toString(defprop);
	
	}
	
	public void
	setProp(String prop_name, halctype param)
	throws halcexcep{
	
		prop_name = hcstring.tolowcase(prop_name);
		int propIndex = hcstring.findstring(propNames, prop_name);
		
		// Only address, name and type reach a setter, and settype ignores its argument, so type
		// stays SMTP; every other name, known or not, is ignored here without an error.
		switch(propIndex){
		
			case 0: // address
				setaddress(pubopt.toString(param));
				break;
			
			case 3: // name
				setname(pubopt.toString(param));
				break;
			
			case 6: // type
				settype(pubopt.toString(param));
				break;
			
			default:
				break;
				
		}
	
	}
	
	public void
	setProp(String mth_name, halctype[] params)
	throws halcexcep{
	
		throw new halcexcep(0x1b6, "AddressEntry Object", "halc.resource.ObjRuntmErrRes");
	
	}
	
	/*
	 *	Property setter for 'address'.
	 */
	public void setaddress(String address_arg){
		address = address_arg;
	}
	
	/*
	 *	Property setter for 'application'.
	 */
	public void setapplication(String application_arg){
		// read only
	}
	
	/*
	 *	Property setter for 'class'.
	 */
	public void setclass(int objectClass_arg){
		// read only
	}
	
	/*
	 *	Property setter for 'name'.
	 */
	public void setname(String name_arg){
		name = name_arg;
	}
	
	/*
	 *	Property setter for 'parent'.
	 */
	public void setparent(Message parent_arg){
		// read only
	}
	
	/*
	 *	Property setter for 'session'.
	 */
	public void setsession(Session session_arg){
		// read only
	}
	
	/*
	 *	Property setter for 'type'.
	 */
	public void settype(String type_arg){
		// read only
	}

}
