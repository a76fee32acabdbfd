/*
 * Exposes a fixed set of server-status properties to a scripting runtime through the halcwrap
 * interface, but reports no real values. The constructor records once whether the JVM runs on a
 * Mac, and each getter and getProp branch on that flag: off a Mac they give the string
 * "unavailable", on a Mac they return null. Property names come from a static table, the method
 * list is empty, and callers track use through a reference count that hasRef reads.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.exception.halcexcep;

public class Status implements halcwrap,  halc.com.security.SecureAddon{
	
	/**
	 * Shared by all instances and returned directly from getPropNames, so its twenty entries,
	 * filled in the static block, are the whole property list callers see.
	 */
	public static 		String[] propNames = new String[20];
	/**
	 * Empty, so getMethodNames reports no callable methods, matching invokeM returning null.
	 */
	public static      String[] methodNames = new   String[0];
	/**
	 * Set only in the constructor; it decides whether every getter answers "unavailable" or null.
	 */
	public  boolean 	isMac = false;
	/**
	 * Adjusted only by addRef and read only by hasRef.
	 */
	public  int		refCount = 0;
	public PermissionManager m_mgr = null;	

	static {
		
		propNames[0]="ActiveHTTPSessions"; 
		propNames[1]="AvailableThreads";
		propNames[2]="BusyConnections";
		propNames[3]="CurrentThreads";
		propNames[4]="FreeLowMem";
		propNames[5]="FreeMem";
		propNames[6]="HighHTTPSessions";
		propNames[7]="Ktransferred";
		propNames[8]="PopularPages";
		propNames[9]="RecentVisitors";
		propNames[10]="RefusedConnections";
		propNames[11]="RequestsSinceStart";
		propNames[12]="RequestsToday";
		propNames[13]="ServerVersion";
		propNames[14]="StartDate";
		propNames[15]="StartTime";
		propNames[16]="TimedoutConnections";
		propNames[17]="TotalRequests";
		propNames[18]="VisitorsSinceStart";
		propNames[19]="VisitorsToday";
		
	}
		

	/**
	 * Checks the os.name prefix, so a name such as "Mac OS X" sets the flag and any other name
	 * leaves it false.
	 */
	public Status(){
		if (System.getProperty("os.name").startsWith("Mac"))
			this.isMac=true;
	}


    // Status methods

	public String getActiveHTTPSessions(){
		// The same pattern repeats in every getter below: the result depends only on the platform
		// flag, never on server state.
		if (isMac==false) 
			return "unavailable";
		else return null;
	}

	public String getAvailableThreads(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getBusyConnections(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getCurrentThreads(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getFreeLowMem(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getFreeMem(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getHighHTTPSessions(){
		if (isMac==false) 
			return "unavailable";
		else return null;
	}

	public String getKtransferred(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getPopularPages(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getRecentVisitors(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getRefusedConnections(){
		if (isMac==false) 
			return "unavailable";
		else return null;
	}

	public String getRequestsSinceStart(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getRequestsToday(){
		if (isMac==false) 
			return "unavailable";
		else return null;
	}

	public String getServerVersion(){
		if (isMac==false) 
			return "unavailable";
		else return null;
	}

	public String getStartDate(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getStartTime(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getTimedoutConnections(){
		if (isMac==false)
			return "unavailable";
		else return null;
	}

	public String getVisitorsSinceStart(){
		if (isMac==false) 
			return "unavailable";
		else return null;		
	}

	public String getVisitorsToday(){
		if (isMac==false) 
			return "unavailable";
		else return null;
	}

    // halcwrap methods

	public void addRef(int i){

		// Callers pass positive or negative deltas; for example addRef(1) twice then addRef(-2)
		// brings the count back to 0.
		this.refCount += i;
	}

    public void destroy(){}

    /**
     * hasDefProp returns false, so reading a default property always fails with this error.
     */
    public halctype getDeftProp() throws halcexcep{ throw new halcexcep(450, "Runtime error",
						   "halc.resource.ObjRuntmErrRes"); }

    public String[] getMethodNames(){ return methodNames; }

    public Object getObject(){ return this; }
	
	/**
	 * The property name is ignored; any name, known or not, gets the same answer.
	 */
	public halctype getProp(String property) throws halcexcep{
		
		try{
		if (isMac==false){
			halctype ht = new halctype();
			// The returned value carries its text in s, with type set to 12.
			ht.type =12;
			ht.s = "unavailable";
			return ht;
			}
		else return null;	
		}catch(Exception e){
			// Any exception while building the value is reported as the same runtime error that
			// getDeftProp raises.
			throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");		
		}
	}

    public String[] getPropNames(){

		return propNames;
	}

    public String getTypeName(){

		return "Status";
	}

    public boolean hasDefProp(){

		return false;
	}

    /**
     * Any nonzero count, including a negative one, counts as still referenced.
     */
    public boolean hasRef(){
		
		if (refCount==0) 
			return false;
		else
			 return true;
	}

    /**
     * Both invokeM overloads return null for every name, since no methods are declared.
     */
    public halctype invokeM(String methName, halctype param) throws halcexcep{

		return null;
	}

	public halctype invokeM(String methName, halctype[] params) throws halcexcep{

		return null;
	}

    /**
     * Writing a default property always fails, with a different code from the read path.
     */
    public void setDeftProp(halctype h) throws halcexcep{ throw new halcexcep(65535, "Status Object",
						   "halc.resource.ObjRuntmErrRes"); }

    public void setPermissionManager(PermissionManager mgr){

    	this.m_mgr = mgr;
    }

    /**
     * Both setProp overloads silently discard the value, leaving the properties read-only in
     * effect.
     */
    public void setProp(String property, halctype prop) throws halcexcep{}

    public void setProp(String property, halctype[] prop) throws halcexcep{}
}
