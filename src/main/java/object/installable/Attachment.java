/*
 * Represents one message attachment, exposing its name, content fields and source through the
 * halcwrap property and method calls. The source may be a String, an InputStream or a Message
 * built from a MimeMultipart, and the reported type is derived from it on each read. ReadFromFile
 * fills the source from disk and WriteToFile dumps a String or stream source back out, while
 * Delete hands the attachment to its parent. getProp and setProp map a lowercased name to its
 * index in propNames, so case numbers must follow that array's order.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.mail.internet.MimeMultipart;

import util.hcstr.hcstring;

public class
Attachment
implements halcwrap{
	
	/** OBJECT PROPERTIES **/
	public String application;
	public int classId;
	public String contentBase;
	public String contentId;
	public String contentLocation;
	public String name;
	public Attachments parent;
	public Session session;
	/**
	 * Starts as an empty String; setsource accepts only String, MimeMultipart and InputStream
	 * values.
	 */
	public Object source;
	/**
	 * Overwritten by gettype on every read, so a value set through settype does not survive the
	 * next read.
	 */
	public int type;
	
	/** TYPES **/
	public static final int typeFile = 0x01;
	public static final int typeMessage = 0x04;
	
	/** CONTENT TYPES **/
	public static final int CdoMime = 0x00;
	public static final int CdoText = 0x01;
	
	public String[] propNames = {
	
		"application",
		"class",
		"contentbase",
		"contentid",
		"contentlocation",
		"delete",
		"name",
		"parent",
		"session",
		"source",
		"type"
	};
	
	/** MISC OBJECT **/
	public int refCount;
	
	public Attachment(Attachments parent_arg){
	
		refCount = 0;
		
		// parent_arg must be non-null: its session is shared here, and defaultName reads its
		// parent message.
		session = parent_arg.getsession();
		parent = parent_arg;
		application = "Collaboration Data Objects for NTS version 1.2";
		classId = 5;
		type = typeFile;
		name = defaultName(parent_arg);
		contentBase = "";
		contentId = "";
		contentLocation = "";
		source = "";
		
	}
	
	/*
	 *	Method 'Delete'
	 */
	public void Delete(){
		
		// Removal is left to the parent's delete, which receives this object.
		parent.delete(this);
		
	}
	
	/*
	 * Method 'ReadFromFile'
	 */
	public void ReadFromFile(String file) throws halcexcep{
		
		try{
			
			// Any failure, such as a missing file, is swallowed and leaves source unchanged.
			RandomAccessFile raFile = new RandomAccessFile(file, "r");
			String text = "";
			raFile.seek(0);
			StringBuffer buffer = new StringBuffer();
			int ch;
			while( (ch = raFile.read()) != -1){
		
				// Each byte read becomes one char of value 0 to 255, so the file is taken byte for
				// byte rather than decoded in a charset.
				buffer.append((char)ch);
			}
			
			// convert buffer to string
			source =  buffer.toString();
			// close
			raFile.close();
			
		}catch(Exception e){ }
		
	}
	
	/*
	 * Method 'WriteToFile'
	 */
	public void WriteToFile(String filepath){
		
		// choose between object type
		try{
		
			RandomAccessFile file = new RandomAccessFile(filepath, "rw");
			// Truncating first means a shorter source never leaves old bytes at the end of an
			// existing file; a Message source matches neither branch below, so the file ends up
			// empty.
			file.setLength(0);
			// dump string source
			if(source instanceof String){
				// writeBytes keeps only the low eight bits of each char, matching the
				// byte-per-char form ReadFromFile produces.
				file.writeBytes((String)source);
			}
			
			// The stream is read until read returns -1 and is neither reset nor closed here.
			if(source instanceof InputStream){
				InputStream stream = (InputStream)source;
				int ch;
				while((ch = stream.read()) != -1){
					file.writeByte(ch);
				}
			}
			
			file.close();
		}catch(IOException e){ }
		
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
		
		halctype result = new halctype();
		
		result.type = 12;
		result.s = name;
		
		return result;
		
	}
	
	public String[]
	getMethodNames(){
		
		return new String[]{
			"Delete",
			"ReadFromFile",
			"WriteToFile"
		};
		
	}
	
	private String
	defaultName(Attachments parent_arg){
		
		try{
			
			// The subject becomes the default name only when the grandparent message's format
			// equals CdoMime; any other format or any exception gives an empty name.
			if(parent_arg.getparent().getmessageformat() == CdoMime)
				return parent_arg.getparent().getsubject();
			
			else return "";
			
		}catch(Exception ex){ }
		
		return "";
		
	}
	
	public Object
	getObject(){
	
		return this;
	
	}
	
	public halctype
	getProp(String propname) throws halcexcep{
	
		halctype result = new halctype();
		
		propname = hcstring.tolowcase(propname);
		int propIndex = hcstring.findstring(propNames, propname);
		
		switch(propIndex){
		
			case 0: // application
				result.type = 12;
				result.s = getapplication();
				return result;
				
			case 1: // class
				result.type = 4;
				result.d = getclass();
				return result;
			
			case 2: // contentbase
				result.type = 12;
				result.s = getcontentbase();
				return result;
			
			case 3: // contentid
				result.type = 12;
				result.s = getcontentid();
				return result;
			
			case 4: // contentloc
				result.type = 12;
				result.s = getcontentlocation();
				return result;
			
			// Reading the delete property runs Delete and returns null instead of a value.
			case 5: // delete
				Delete();
				return null;
			
			case 6: // name
				result.type = 12;
				result.s = getname();
				return result;
			
			case 7: // parent
				result.type = 32;
				result.obj = getparent();
				return result;
			
			case 8: // session
				result.type = 32;
				result.obj = getsession();
				return result;
			
			// A String source is returned in s with type 12; a stream or Message goes in obj with
			// type 32.
			case 9: // source
				Object value = getsource();
				
				if(value instanceof String){
					
					// we are dealing with a string
					result.type = 12;
					result.s = (String)value;
					
				}else{
					
					// store object instead
					result.type = 32;
					result.obj = value;
					
				}
				
				return result;
				
			case 10: // type
				result.type = 4;
				result.d = gettype();
				return result;
					
			default:
				throw new halcexcep(0x1b6, "Attachment Object", "halc.resource.ObjRuntmErrRes");
			
			
		}
		
		
	}
	
	public String[]
	getPropNames(){
	
		// Display list for callers; it omits delete, which propNames keeps so getProp still
		// accepts it.
		return new String[] {
	
			"Application",
			"Class",
			"ContentBase",
			"ContentID",
			"ContentLocation",
			"Name",
			"Parent",
			"Session",
			"Source",
			"Type"
			
		};
	
	}
	
	public String
	getTypeName(){
	
		return "Attachment";
	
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
		return classId;
	}
	
	/*
	 *	Property getter for 'contentbase'.
	 */
	public String getcontentbase(){
		return contentBase;
	}
	
	/*
	 *	Property getter for 'contentid'.
	 */
	public String getcontentid(){
		return contentId;
	}
	
	/*
	 *	Property getter for 'contentlocation'.
	 */
	public String getcontentlocation(){
		return contentLocation;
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
	public Attachments getparent(){
		return parent;
	}
	
	/*
	 *	Property getter for 'session'.
	 */
	public Session getsession(){
		return session;
	}
	
	/*
	 *	Property getter for 'source'.
	 */
	public Object getsource(){
		return source;
	}
	
	/*
	 *	Property getter for 'type'.
	 */
	public int gettype(){
		
		// Example: after setsource with a MimeMultipart, source is a Message and this returns
		// typeMessage (4); a String or stream source returns typeFile (1).
		if(source instanceof Message)
			type = typeMessage;
		else
			type = typeFile;
		return type;
	}
	
	public boolean
	hasDefProp(){
	
		return true;
	
	}
	
	public boolean
	hasRef(){
	
		return refCount > 0;
	
	}
	
	public halctype
	invokeM(String methodname, halctype param) throws halcexcep{
		
		halctype result = new halctype();
		
		// ReadFromFile(string)
		if(methodname.equalsIgnoreCase("ReadFromFile")){
			
			ReadFromFile(pubopt.toString(param));
			
			// Each of the three methods returns a result with only type set to 1 and no value.
			result.type = 1;
			
			return result;
		}
		
		// WriteToFile(string)
		if(methodname.equalsIgnoreCase("WriteToFile")){
			
			WriteToFile(pubopt.toString(param));
			
			result.type = 1;
			
			return result;
			
		}
		
		// Delete()
		if(methodname.equalsIgnoreCase("Delete")){
			
			Delete();
			
			result.type = 1;
			
			return result;
			
		}
		
		throw new halcexcep(0x1b6, "Attachment Object", "halc.resource.ObjRuntmErrRes");
	
	}
	
	public halctype
	invokeM(String methodname, halctype[] params) throws halcexcep{
	
		throw new halcexcep(0x1b6, "Attachment Object", "halc.resource.ObjRuntmErrRes");
	
	}
	
	public void
	setDeftProp(halctype defprop) throws halcexcep{
	
		// set name
		name = pubopt.toString(defprop);
	
	}
	
	public void
	setProp(String propname, halctype param) throws halcexcep{
	
		propname = hcstring.tolowcase(propname);
		int propIndex = hcstring.findstring(propNames, propname);
		
		// Only name, source and type can be set; the read-only listed properties and unknown names
		// throw, while a value of the wrong type is ignored without error.
		switch(propIndex){
			
			case 6: // name
				if(param.type == 12)
					setname(pubopt.toString(param));
				break;
				
			case 9: // source
				
				// Only a string value is accepted here, so a stream or multipart source cannot be
				// assigned through setProp.
				if(param.type == 12) setsource(pubopt.toString(param));
				byte t = param.type;
				
				break;
				
			case 10: // type
				if(param.type == 4)
					settype(pubopt.toInt(param));
				break;
				
			default:
				throw new halcexcep(0x1b6, "Attachment Object", "halc.resource.ObjRuntmErrRes");
			
		}
		
	}
	
	public void
	setProp(String propname, halctype[] params) throws halcexcep{
	
		throw new halcexcep(0x1b6, "Attachment Object", "halc.resource.ObjRuntmErrRes");
	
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
	public void setclass(int classId_arg){
		// read only
	}
	
	/*
	 *	Property setter for 'contentbase'.
	 */
	public void setcontentbase(String contentBase_arg){
		contentBase = contentBase_arg;
	}
	
	/*
	 *	Property setter for 'contentid'.
	 */
	public void setcontentid(String contentId_arg){
		contentId = contentId_arg;
	}
	
	/*
	 *	Property setter for 'contentlocation'.
	 */
	public void setcontentlocation(String contentLocation_arg){
		contentLocation = contentLocation_arg;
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
	public void setparent(){
		// read only
	}
	
	/*
	 *	Property setter for 'session'.
	 */
	public void setsession(){
		// read only
	}
	
	/*
	 *	Property setter for 'source'.
	 */
	public void setsource(Object source_arg){
	
		// Any other argument type, including null, leaves source unchanged.
		if(source_arg instanceof String){ // STRING
			source = source_arg;
		}else if(source_arg instanceof MimeMultipart){ // DISPATCH
			try{
				// The multipart is wrapped in a new Message with this attachment's session; if
				// that constructor throws, source keeps its old value.
				source = new Message(session, (MimeMultipart)source_arg);
			}catch(Exception e){ }
		}else if(source_arg instanceof InputStream){ // STREAM
			source = source_arg;
		}
		
	}
	
	/*
	 *	Property setter for 'type'.
	 */
	public void settype(int type_arg){
		type = type_arg;
	}

}
