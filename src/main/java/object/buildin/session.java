/*
 * Backs a script-visible session object with a servlet HttpSession: it holds a Contents collection
 * and a StaticObjects collection, answers property and method calls by case-insensitive name, and
 * checks LCID and code page values against sorted lookup tables. Abandon only raises a flag; the
 * actual teardown happens when setEndPage(true) runs, or through timeOut and valueUnbound when the
 * container ends the session. Teardown goes through destroy, which lowers reference counts on
 * stored items and destroys any item whose count reaches zero. StaticObjects entries begin as
 * strings and are turned into objects through the server on first access. lock and unlock
 * serialize callers on this object's monitor.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import unnamed.PageContext;

import util.enum_.halcenum;
import util.hash.HalcHashtable;
import util.vect.HalcVector;

public class session implements halcwrap, halccollection, HttpSessionBindingListener{

	public collection contents = new collection();
	public collection staticObjects = new collection();

	public server server = null;
	public boolean endPage = false;
	public String sessionId;
	public int lcid = 2048;
	/**
	 * Milliseconds. getProp reports this value divided by 60000, so the default 1200000 reads as
	 * 20.
	 */
	public long timeout = 1200000;
	public long creationTime = 0;
	public int codePage= 1252;
	public HttpSession httpSession;
	public boolean supported = false;
	
	public static String[] propNames={"CodePage","Contents", "LCID","SessionID","StaticObjects","TimeOut"};
	public static String[] methodNames={"Abandon"};
	public boolean abandoned = false;
	public appEventListener eventListener;
	/**
	 * Shared registry of live sessions keyed by HttpSession id. valueUnbound removes this session
	 * from it.
	 */
	public HalcHashtable sessions;
	public boolean timedOut = false;
	public HalcVector staticObjs;
	/**
	 * Set once every StaticObjects entry is a halctype, which lets later lookups skip the
	 * lazy-creation path.
	 */
	public boolean staticObjectsReady = false;
	
	/**
	 * setLCID binary-searches this table, so it must stay in ascending order. The default lcid of
	 * 2048 is not listed here, so setLCID(2048) throws even though setEndPage restores that value.
	 */
	public int lcidTable[] = {1026,1027,1028,1029,1030,1031,1032,1033,1034,1035,
			  1036,1037,1038,1039,1040,1041,1042,1043,1044,1045,
			  1046,1048,1049,1050,1051,1052,1053,1054,1055,1058,
			  1060,1061,1062,1063,1071,2052,2055,2057,2058,2060,
			  2064,2066,2067,2068,2070,3073,3079,3081,3082,3084,
			  3098,4105,4106,4108,5129,5130,6153,6154,7177,7178,
			  8202,9226,10250,11274,12298,13322,14346,15370,16394,17418,
			  18442,19466,20490};

/**
 * Parallel to codePageNames: both arrays hold 67 entries, and the entry at each index maps a code
 * page number to a Java charset name. findCodePageIndex requires this array to be in ascending
 * order.
 */
public static int[] codePageTable = { 37, 437, 500, 737, 775, 850, 852, 860, 861,
			862, 863, 864, 865, 866, 869, 870, 874, 875, 932, 936,
			949, 950, 1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257,
			1258, 10000, 10004, 10005, 10006, 10007, 10010, 10017, 10021, 10079,
			10081, 10082, 20127, 20273, 20277, 20278, 20280, 20284, 20285, 20297,
			20420, 20424, 20838, 20871, 20932, 20936, 21025, 28591, 28592, 28593,
			28594, 28595, 28596, 28597, 28598, 28599, 65001 };
public static String[] codePageNames = {  "Cp037", "Cp437", "Cp500", "Cp737", "Cp775", "Cp850", "Cp852", 
			      "Cp860", "Cp861", "Cp862", "Cp863", "Cp864", "Cp865", "Cp866", "Cp869", "Cp870", 
			      "Cp874", "Cp875", "SJIS", "GBK", "Cp949", "Cp950", "Cp1250", "Cp1251", 
			      "Cp1252", "Cp1253", "Cp1254", "Cp1255", "Cp1256", "Cp1257", "Cp1258", 
			      "MacRoman", "MacArabic", "MacHebrew", "MacGreek", "MacCyrillic", 
			      "MacRomania", "MacUkraine", "MacThai", "MacIceland", "MacTurkish", 
			      "MacCroatian", "ASCII", "Cp273", "Cp277", "Cp278", "Cp280", 
			      "Cp284", "Cp285",	"Cp297", "Cp420",
			      "Cp424", "Cp838", "Cp871", 
			      "ISO2022JP", "ISO2022CN_GB", "Cp1025",
			      "ISO8859_1", "ISO8859_2",
			      "ISO8859_3", "ISO8859_4", "ISO8859_5", "ISO8859_6", 
			      "ISO8859_7", "ISO8859_8", "ISO8859_9",
			      "UTF8"
			    };

    /**
     * Charset name matching codePage. setCodePage keeps the two fields in step.
     */
    public String iaspCodePage="Cp1252";
    public boolean destroyStatic = true;
    /**
     * Changed by addRef and read by hasRef. destroy passes -1 to addRef on each stored wrapper it
     * releases.
     */
    public int refCount=0;//reference count
    
    public session(){
    	
    }
    
	/**
	 * Marks the session as supported and takes its id from the container session.
	 */
	public session(HttpSession httpSession){
		this.httpSession = httpSession;
		sessionId = httpSession.getId();
	    supported = true;
	}
	/**
	 * Only flags the session. setEndPage(true) performs the teardown at the end of the page, and
	 * endPage is cleared here so that setting it does not happen early.
	 */
	public void Abandon() throws halcexcep {
		abandoned = true;
		endPage = false;
	}
 	
    public boolean IsSupport() {
	    return supported;
	}
       
    
	public void Session_OnStart() {
		if(eventListener != null)
			eventListener.Session_OnStart();
	}
	
	public void addEventListener(appEventListener listener) {
		eventListener = listener;
	}
	
	public void addRef(int count){
		refCount += count;
	}

	/**
	 * A plain flag guarded by this object's monitor in lock and unlock. It is not a reentrant
	 * lock: calling lock twice from the same thread blocks until some other thread calls unlock.
	 */
	public transient boolean locked=false;
	
	/**
	 * After this call, destroy skips both collections, because it null-checks each one.
	 */
	public void close(){
	  contents = null;
	  staticObjects = null;
	}

	/**
	 * Calls the Session_OnEnd listener first, while the collections are still filled, and then
	 * releases the items. The collections are 1-based. Only halctype items with true type 32 are
	 * released: each loses one reference and is destroyed when hasRef becomes false. When
	 * destroyStatic is false, static objects keep both their references and their entries.
	 */
	public void destroy(){
		Object items = null;
		if(eventListener != null)
			 eventListener.Session_OnEnd();
		
		if(staticObjects != null && destroyStatic){
			
			for(int i = 1; i<=staticObjects.getCount0() ;i++){
				try{
					items = staticObjects.getItem(i);		
				}catch( halcexcep he){	}
				
				if( !( items instanceof halctype ) ) continue;
				if(pubopt.getTrueType(((halctype)items).type) == 32){
					((halcwrap)((halctype)items).obj).addRef(-1);
					if(!((halcwrap)((halctype)items).obj).hasRef())
						((halcwrap)((halctype)items).obj).destroy();
				} 	
			}
		}
		if(contents != null){
				for(int i=1 ; i <= contents.getCount0() ; i++){
				try{						
					items = contents.getItem(i);
				}catch( halcexcep he){	}				
				if( !( items instanceof halctype ) ) continue;
				  if(pubopt.getTrueType(((halctype)items).type) == 32){
					((halcwrap)((halctype)items).obj).addRef(-1);
					if(!((halcwrap)((halctype)items).obj).hasRef())
						((halcwrap)((halctype)items).obj).destroy();
				}
			}		
		} 
		if(contents != null) contents.RemoveAll();
		if(staticObjects != null && destroyStatic ) staticObjects.RemoveAll();

	}

	public void finalize() throws Throwable {	
		contents.RemoveAll();
		staticObjects.RemoveAll();
	}
	
	/**
	 * Returns the index into codePageTable, or -1. For example, with 1252 the probes land at mid
	 * 33 (10005), then 16 (874), then 24, which matches, so the result is 24 and codePageNames[24]
	 * is "Cp1252".
	 */
	private int findCodePageIndex(int codepage) { //binary search
		int l = codePageTable.length, ht = l - 1, lw = 0, mid = 0;
		boolean found = false;

		while (ht >= lw) {
			mid = (ht + lw) / 2;

			if (codepage == codePageTable[mid]) {
				found = true;
				break;
			} else if (codepage < codePageTable[mid]) {
				ht = mid - 1;
			} else {
				lw = mid + 1;
			}
		}

		if (found) {
			return mid;
		} else {
			return (-1);
		}
	}
		


	public int getCodePage() {
		return codePage;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public halctype getDeftProp() throws halcexcep {
		throw new halcexcep(65535, "Runtime error",
				"halc.resource.ObjRuntmErrRes");
	}

	/**
	 * Expects the registered listener to be a Listener. Without a listener it returns null.
	 */
	public PageContext getHost() {
      if (eventListener == null) 
          return null; 
      return ((Listener)eventListener).getInterp().getContext();
    }

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public String getID() {
		return sessionId;
	}


	public String getIaspCodePage() {
		return iaspCodePage;
	}

	/**
	 * Keys are uppercased here, the same way setItem builds them, so lookups ignore case. Contents
	 * is searched before StaticObjects. A miss, or any exception, produces a new halctype of type
	 * 1 instead of null.
	 */
	public halctype getItem(halctype pro) throws halcexcep {
		try{
		halctype key = new halctype();
		key.s = pubopt.toString(pro).toUpperCase();
		key.type = 12;
		halctype ret = null;
		
		if ((ret = contents.getItem(key)) != null)
			return ret;
		
		if ((ret = staticObjects.getItem(key)) != null)
			return ret; 
		}catch(Exception  e){}
		
		halctype empty = new halctype();
		empty.type = 1;
		empty.s = "";
		return empty;
	}

	public halctype getItemCount() throws halcexcep {
		return contents.getItemCount();
	}

	public int getLCID() {
		return lcid;
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	public Object getObject() {
		return this;
	}
	
	/**
	 * Returns the entry directly once every entry is ready. Otherwise it needs a server: a String
	 * entry is passed to server.CreateObject, the result replaces the entry, and all entries are
	 * rescanned to update staticObjectsReady. With no server, or on any exception, it returns
	 * null.
	 */
	public halctype getObject(String name){		
		try{
		if (staticObjectsReady)
			return (halctype)staticObjects.getItem(name);
		if (server != null) {
			
			halctype created = null;
			Object entry = staticObjects.getItem(name);
			if (entry == null)
				return null;
			if (entry instanceof String) {
				created = new halctype();
				created.obj = server.CreateObject((String)entry,null);
				created.type = 32;
				staticObjects.setItem(name, created);
				for (int i = 0;  i < staticObjects.getCount0(); i++) {
					if(!(staticObjects.getItem(i + 1) instanceof halctype) )  {
						staticObjectsReady = false;
						break;
					}
					staticObjectsReady = true;
				}
				return created;
			} else
				return (halctype)entry;
		} 
		}catch(Exception e){}
		
		return null;
	}
	
	public halctype getProp(String name) throws halcexcep {
		halctype var = new halctype();
		if (name.equalsIgnoreCase("LCID")) {
			var.type = 5;
			var.d = getLCID();
		} else if (name.equalsIgnoreCase("Timeout")) {
			var.type = 5;
			var.d = getTimeout()/60000;
		} else if (name.equalsIgnoreCase("SessionID")) {
			var.type = 12;
			// Returns the hash code of the id as a string, not the id itself.
			var.s = String.valueOf(getSessionID().hashCode());
		} else if(name.equalsIgnoreCase("CodePage")) {
			var.type = 5;
			var.d = getCodePage();
		} else if(name.equalsIgnoreCase("Abandon")) {
			Abandon();
			var.type = 1;
			
		} else if(name.equalsIgnoreCase("contents")) {
			var.type = 32;
			var.obj = contents;
		
		}else if(name.equalsIgnoreCase("staticobjects")) {
			var.type = 32;
			halctype val = null;
			// Converts every remaining String entry in a single pass, then marks all entries as
			// ready.
			if (server != null && !staticObjectsReady) {
				
				for (int i = 1; i <= staticObjects.getCount0(); i++) {
					Object entry = staticObjects.getItem(i);
					if (entry instanceof String) {
						halctype created = new halctype();
						created.obj = server.CreateObject((String)entry,null);
						created.type = 32;
						staticObjects.setItem(i, created);
					}
				}
				staticObjectsReady = true;
				var.obj = staticObjects;
				
			} else 
				var.obj = staticObjects;
			
		} else 
			throw new halcexcep(450, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		return var;
	}

	public String[] getPropNames() {
		return propNames;
	}

	public String getSessionID() {
		return sessionId;
	}

	public long getTimeout() {
		return timeout;
	}

	public String getTypeName() {
		return "ISessionObject";
	}
	
	private String reinterpretWithCodePage(String orgStr) throws halcexcep {
		/* First get bytes, then return a String made from this byte array
		   but with codepage set to iaspCodePage  */
		String newStr = null;
		
		try {
			newStr = new String(orgStr.getBytes(), iaspCodePage);
		}
		catch (UnsupportedEncodingException e) {
			throw new halcexcep(65525, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
		
		if (newStr==null || newStr.length()==0) {
			return orgStr;
		}
		else return newStr;
	}
	
	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef(){
		if(refCount == 0) return false;
		else return true;
	}

	/**
	 * For "staticobjects", an argument of true type 12 or 2 looks up by name and anything else
	 * looks up by 1-based index. A missing entry yields type 1, and an absent server yields null.
	 * For "contents", a null argument returns the whole collection.
	 */
	public halctype invokeM(String name, halctype arg) throws halcexcep {
		halctype var = new halctype();
		if (name.equalsIgnoreCase("staticobjects")) {
			if (staticObjectsReady) {
				if (pubopt.getTrueType(arg.type) == 12 || pubopt.getTrueType(arg.type) == 2)
					return (halctype)staticObjects.getItem(pubopt.toString(arg));
				else
					return (halctype)staticObjects.getItem(pubopt.toInt(arg));
			}
		 if (server != null) {
			
			halctype created = null;
			Object entry;
			if (pubopt.getTrueType(arg.type) == 12 || pubopt.getTrueType(arg.type) == 2)
				entry = staticObjects.getItem(pubopt.toString(arg));
			else
				entry = staticObjects.getItem(pubopt.toInt(arg));
			if (entry == null) {
				var.type = 1;
				return var;
			}
			if (entry instanceof String) {

				created = new halctype();
				created.obj = server.CreateObject((String)entry,null);
				created.type = 32;
				if (pubopt.getTrueType(arg.type) == 12 || pubopt.getTrueType(arg.type) == 2)
					staticObjects.setItem(pubopt.toString(arg), created);
				else
					staticObjects.setItem(pubopt.toInt(arg), created);
				// The flag ends up true only if every entry, checked from 1 to the count, is a
				// halctype.
				for (int i = 0;  i < staticObjects.getCount0(); i++) {
					if(staticObjects.getItem(i + 1) instanceof halctype) staticObjectsReady = true;
					else {
						staticObjectsReady = false;
						break;
					}
				}
				return created;
			} else
				return (halctype)entry;
		
		} else return null;
		}else if(name.equalsIgnoreCase("contents")) {
			if (arg==null) {
				var.type = 32;
				var.obj = contents;
				return var;
			} else {
				return contents.getItem(arg);
			}
			
		} else if(name.equalsIgnoreCase("Abandon")) { 
			Abandon();
			var.type = 1;
			return var;
			
		} else if (name.equalsIgnoreCase("value")) {

			return contents.getItem(arg);
			
		} else
			throw new halcexcep(450, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
	}

	public halctype invokeM(String name, halctype[] arg) throws halcexcep {
		throw new halcexcep(450, "Runtime error",
				"halc.resource.ObjRuntmErrRes");
	}

	/**
	 * Blocks while another caller holds the lock, waiting for unlock's notify. The flag is checked
	 * again after every wake-up before it is taken.
	 */
	public void lock(){
		synchronized( this){
			while( locked ){
				try {
					this.wait();
				}catch ( InterruptedException ex ){};
			}
			locked = true;
		}
	}
	
	/**
	 * Enumerates only Contents and leaves out StaticObjects.
	 */
	public halcenum newEnum() throws halcexcep {
		return contents.newEnum();
	}

	/**
	 * Accepts only code pages listed in codePageTable; for example, 65001 maps to "UTF8". Any
	 * other value throws 65525 and leaves both fields unchanged.
	 */
	public void setCodePage(int codepage) throws halcexcep {
		int index = findCodePageIndex(codepage) ;
		if ( index != -1) {
			this.codePage = codepage;
			iaspCodePage = codePageNames[index];
	
		} else {
			throw new halcexcep(65525, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		}
			
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}


	public void setDeftProp(halctype pro) throws halcexcep { 
		throw new halcexcep(65535, "Runtime error",
				"halc.resource.ObjRuntmErrRes");
	}

	/**
	 * Every true value resets lcid to 2048. If the session was abandoned, the flags are cleared
	 * first so the teardown runs only once. destroy then runs with destroyStatic false, which
	 * keeps static objects. timedOut is set before invalidate, so if this object is bound in the
	 * session, the valueUnbound call that invalidate triggers returns without tearing down again.
	 * Any Throwable is rethrown as error 450.
	 */
	public void setEndPage(boolean b) throws  Exception {
		endPage = b;
		if (endPage) lcid=2048;
		if (endPage) {
			if (abandoned) {
				try {
					if (endPage) {
						abandoned = false; 
						endPage = false;
						destroyStatic = false;
						destroy();
						destroyStatic = true;
						try {
							if (httpSession != null) {
								timedOut = true;
								httpSession.invalidate();
							 	httpSession = null;
							}
						} catch (Exception e) {
							System.out.println("Error on abandon method");
						}
					}
				} catch ( Throwable e) {
					throw new halcexcep(450, "Runtime error",
							"halc.resource.ObjRuntmErrRes");
				}
			}
		}
	}
	
	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}
	
	/**
	 * When the key has true type 32, the value is stored under that object's default property,
	 * found recursively. Otherwise the key is uppercased into a string key in Contents, matching
	 * getItem.
	 */
	public void setItem(halctype pro, halctype val) throws halcexcep {
		int dispId = pubopt.getTrueType(pro.type);
	
		refuseIntrinsic(val);
		
		if (dispId == 32) {
			halctype h = ((halcwrap)pro.obj).getDeftProp();
			if (h != null)
				setItem(h, val);
			else
				throw new halcexcep(438, null, null);
				// Can't find default property
		} else {
			halctype var = new halctype();
			var.type = 12;
			var.s = pubopt.toString(pro).toUpperCase();
			contents.setItem(var, val);
		}
		
	}

	/**
	 * Inline binary search over lcidTable. A value that is not listed throws 65526 and leaves lcid
	 * unchanged.
	 */
	public void setLCID(int lcid) throws halcexcep {
		int l=lcidTable.length;
		int ht=l-1;
		int lw=0,mid=0;
		boolean found = false;
		while ( ht>=lw ){ 
			mid = (ht+lw)/2; 
			if (lcid == lcidTable[mid]) {
				found =true;
				break;
			} else if(lcid<lcidTable[mid])
				ht = mid-1;
			else lw = mid+1;
		}
		if (found) this.lcid = lcid;
		else{
			throw new halcexcep(65526, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
	}

	public void setProp(String name, halctype val) throws halcexcep {
		if (name.equalsIgnoreCase("LCID")) {
			setLCID(pubopt.toInt(val));
		} else if (name.equalsIgnoreCase("Timeout")) {
			// Script values are in minutes. For example, 30 becomes 1800000 ms, and the long
			// literal keeps the multiplication in long arithmetic.
			setTimeout(pubopt.toInt(val)*60000L);
			
		} else if (name.equalsIgnoreCase("SessionID")) {
			throw new halcexcep(438, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		} else if (name.equalsIgnoreCase("CodePage")) {
			setCodePage(pubopt.toInt(val));

		} else
			throw new halcexcep(450, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
	}
	
	/**
	 * val[0] is the key and val[1] is the value, so the array needs at least two elements. Here
	 * the key is stored as given, without the uppercasing that setItem applies.
	 */
	public void setProp(String name, halctype val[]) throws halcexcep {
		if (name.equalsIgnoreCase("contents")) {	
			refuseIntrinsic(val[1]);
			contents.setItem(val[0], val[1]);
			
		} else if (name.equalsIgnoreCase("staticobjects")) {
			refuseIntrinsic(val[1]);
			staticObjects.setItem(val[0],val[1]);
			
		} else if (name.equalsIgnoreCase("value")) {
			refuseIntrinsic(val[1]);
			contents.setItem(val[0], val[1]);
		} else
			throw new halcexcep(450, "Runtime error",
					"halc.resource.ObjRuntmErrRes");      		
	}

	/** The built-in objects can't be stored in the session; error 65527 refuses them. */
	private static void refuseIntrinsic(halctype value) throws halcexcep {
		Object obj = value.obj;
		if (obj instanceof application || obj instanceof session
				|| obj instanceof request || obj instanceof response
				|| obj instanceof server) {
			throw new halcexcep(65527, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		}
	}

	public void setServer(server s) {
		server = s;
	}

	public void setSessionID(String id) {
		sessionId = id;
	}
	
	public void setSessionValue(HttpSession session) {
		httpSession = session;
		sessionId = httpSession.getId();
        supported = true;
	
	}
	
	public void setSessions(HalcHashtable sessions_ht) {
		sessions = sessions_ht;
	}

	/**
	 * Stores each StaticObject's getprog() value under its getId() as a raw entry. The lazy
	 * lookups later replace String entries with created objects. An exception prints a stack trace
	 * and stops the loop.
	 */
	public void setStaticObjs(HalcVector staticObjs) {
		this.staticObjs = staticObjs;
		
		try {	
			if (staticObjs == null) return;
			halctype v=new halctype();
			for (int i =0; i< this.staticObjs.size() ; i++) {
				staticObjects.setItem(((StaticObject)this.staticObjs.elementAt(i)).getId(), ((StaticObject)this.staticObjs.elementAt(i)).getprog());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTimeout(long l) {
		timeout = l;
	}
	
	/**
	 * On an unsupported iaspCodePage it throws 65525. An empty result falls back to the input
	 * string.
	 */
	private String reinterpretFromCodePage(String orgStr) throws halcexcep {
		/* Encode the string with iaspCodePage, then return a String made
		   from these bytes with the default codepage  */
		String newStr = null;
		
		try {
			newStr = new String(orgStr.getBytes(iaspCodePage));
		}
		catch (UnsupportedEncodingException e) {
			throw new halcexcep(65525, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
		
		if (newStr==null || newStr.length()==0) {
			return orgStr;
		}
		else return newStr;
	}
	
	/**
	 * Releases everything, static objects included, because destroyStatic is true outside
	 * setEndPage. It then invalidates the container session, setting timedOut first so that
	 * valueUnbound does not repeat the teardown. Exceptions from invalidate are ignored.
	 */
	public void timeOut() {
		destroy();
		try {
			if (httpSession != null) {
				timedOut = true;
				httpSession.invalidate();
				httpSession = null;
			}
		} catch (Exception e) {
   	    }
	}

	/**
	 * Wakes only one waiter. That waiter checks the flag again in lock before taking it.
	 */
	synchronized public void unlock(){
		locked = false;
		notify();
	}
	
	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 * Runs when the container unbinds this object without a prior timeOut. It removes the session
	 * from the registry and clears httpSession so that timeOut skips invalidating a session that
	 * is already ending.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) { 
		if (!timedOut) {
			HttpSession s = event.getSession();
			sessions.remove(s.getId());
			httpSession = null;
			timeOut();
		}
	}
	
}
