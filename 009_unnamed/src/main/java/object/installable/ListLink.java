package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.Serializable;

import object.buildin.server;

import unnamed.CaseInsensitiveStrings;
import unnamed.ObjectList;
import unnamed.PermissionAware;
import unnamed.RequestPaths;
import unnamed.ScriptSecurityManager;

/**
 * Script object that steps through an ordered list of URLs and descriptions read from a list file.
 * Scripts reach its methods by name through invokeM.
 */
public class ListLink implements Serializable, halcwrap, PermissionAware {

	public server server=null;
	
	public ListFile listFile;
	public ObjectList currentList;
	public ObjectList urlList;
	public ObjectList descriptionList;
	public String currentPath;
	public String listName;
	public int listCount;
	
	/**
	 * Must stay sorted case-insensitively because invokeM binary-searches it, and each position is
	 * the case number used there. getNthURL and getNthDescription are not listed; they go through
	 * the array overload of invokeM.
	 */
	public String methodNames[]={"getListcount", "getListIndex", "getNextDescription", 
							"getNextURL", "getPreviousDescription", "getPreviousURL"};
	
	public ScriptSecurityManager m_mgr=null;
	public String defaultProp= "";
	public int refCount=0;
	
	public ListLink(server server) {
		this.server=server; 
		// Taken once here; each navigation method refreshes it so it matches the request being
		// served.
		currentPath = RequestPaths.getRealScriptPath(server.getRequest());
		urlList=null;
		descriptionList=null;
		currentList=null;
	}

	/**
	 * Reloads only when the resolved name differs, ignoring case, from the last one loaded. Repeat
	 * calls for the same file reuse the cached lists and listCount.
	 */
	private void loadList(String listFileName) throws halcexcep {
		
		// Create the File manager and load the contents into the array
		listFileName = resolvePath(listFileName);

		// listName starts null and equalsIgnoreCase(null) is false, so the first call always
		// loads.
		if(!listFileName.equalsIgnoreCase(listName)) {
			listName=listFileName;
			listFile = new ListFile(listName);
			urlList=listFile.getURLlist();
			descriptionList=listFile.getDeslist();
			listCount=urlList.size();
		}
	}
	
	public void addRef(int n) {
		refCount = refCount + n;
	}

	
	public void destroy() {
	}

	
	public halctype getDeftProp() throws halcexcep {
		halctype t=new halctype();
		t.s=defaultProp;
		t.type=12;
		return t;
	}

// CUSTOM METHODS

	public int getListCount(String listFileName) throws halcexcep {
		loadList(listFileName);
		return listCount;
	}
	
	/**
	 * Returns the 1-based position of the current script in the list, or 0 when it is absent.
	 */
	public int getListIndex(String listFileName) throws halcexcep {
		int index;
		
		// Update the URI reference
		currentPath = RequestPaths.getRealScriptPath(server.getRequest());

		// Create the File manager and load the contents into the array
		loadList(listFileName);

		// First things first, setup the location strings
		this.currentList = (ObjectList) urlList.clone();
		for (index = 0; index < this.listCount; index++) {
			String aString = (String) urlList.get(index);
			// An entry without a slash is taken as relative to the script's directory. With
			// currentPath "/docs/b.asp", "c.asp" becomes "/docs/c.asp". Unlike the other
			// navigation methods, this is skipped when currentPath itself has no slash.
			if ((aString.indexOf("/") == -1) && (currentPath.indexOf("/") != -1)) {
				aString = currentPath.substring(0, (currentPath.lastIndexOf("/") + 1)) + aString;
				currentList.set(aString, index);
			}
		}
		
		// Find the href string in the list
		index = this.currentList.indexOf(this.currentPath);

		// Process the string match
		if (index == -1) {
			return 0;
		}

		// We found it! Return selected member
		return index + 1;
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	/**
	 * Description of the entry after the current script. No wrap: if the script is last or not in
	 * the list, the last description is returned.
	 */
	public String getNextDescription(String listFileName) throws halcexcep {
		int index;
		String rval;
		
		// Update the URI reference
		currentPath = RequestPaths.getRealScriptPath(server.getRequest());

		// Create the File manager and load the contents into the array
		loadList(listFileName);

		// First things first, setup the location strings
		this.currentList = (ObjectList) urlList.clone();
		for (index = 0; index < this.listCount; index++) {
			String aString = (String) urlList.get(index);
			if (aString.indexOf("/") == -1) {
				aString = currentPath.substring(0, (currentPath.lastIndexOf("/") + 1)) + aString;
				currentList.set(aString, index);
			}
		}
		
		// Find the href string in the list
		index=currentList.indexOf(currentPath);

		// Process the string match
		if ((index == -1) || (index == (urlList.size() - 1))) {
			rval=(String) descriptionList.last();
		} else {
			rval=(String) descriptionList.get(index+1);
		}

		// We found it! Return selected member
		return rval;
	}


	/**
	 * Same lookup as getNextDescription, but it returns the raw entry from urlList, so relative
	 * entries come back relative.
	 */
	public String getNextURL(String listFileName) throws halcexcep {
		int index;
		String rval;
		
		// Update the URI reference
		currentPath = RequestPaths.getRealScriptPath(server.getRequest());

		// Create the File manager and load the contents into the array
		loadList(listFileName);

		// First things first, setup the location strings
		this.currentList = (ObjectList) urlList.clone();
		for (index = 0; index < this.listCount; index++) {
			String aString = (String) urlList.get(index);
			if (aString.indexOf("/") == -1) {
				aString = currentPath.substring(0, (currentPath.lastIndexOf("/") + 1)) + aString;
				currentList.set(aString, index);
			}
		}
		
		// Find the href string in the list
		index=currentList.indexOf(currentPath);

		// Process the string match
		if ((index == -1) || (index == (urlList.size() - 1))) {
			rval=(String) urlList.last();
		} else {
			rval=(String) urlList.get(index+1);
		}

		// We found it! Return selected member
		return rval;
	}

	/**
	 * itemNumber is 1-based; an out-of-range number falls back to the first item.
	 */
	public String getNthDescription(String listFileName, int itemNumber) throws halcexcep {
		String rval=null;
		
		// Create the File manager and load the contents into the array
		loadList(listFileName);
		
		// Obtain this junk
		if ((itemNumber < 1) || (itemNumber > urlList.size())) {
			itemNumber = 1;   // Remember! Not using zero index
		}
		
		// Let's return the correct member
		try {
			if ((itemNumber >= 1) || (itemNumber <= urlList.size())) {
				rval= (String) descriptionList.get(itemNumber-1);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return rval;
	}

	
	public String getNthURL(String listFileName, int itemNumber) throws halcexcep {
		String rval=null;
		
		// Create the File manager and load the contents into the array
		loadList(listFileName);
		
		// Obtain this junk
		if ((itemNumber < 1) || (itemNumber > urlList.size())) {
			itemNumber = 1;   // Remember! Not using zero index
		}
		
		// Let's return the correct member
		try {
			if ((itemNumber >= 1) || (itemNumber <= urlList.size())) {
				rval= (String) urlList.get(itemNumber-1);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return rval;
	}

	public Object getObject() {
		return this;
	}


	/**
	 * Description before the current script. The first entry returns itself, and a script not in
	 * the list gets the last description.
	 */
	public String getPreviousDescription(String listFileName) throws halcexcep {
		int index;
		String rval;
		
		// Update the URI reference
		currentPath = RequestPaths.getRealScriptPath(server.getRequest());

		// Create the File manager and load the contents into the array
		loadList(listFileName);

		// First things first, setup the location strings
		this.currentList = (ObjectList) urlList.clone();
		for (index = 0; index < this.listCount; index++) {
			String aString = (String) urlList.get(index);
			if (aString.indexOf("/") == -1) {
				aString = currentPath.substring(0, (currentPath.lastIndexOf("/") + 1)) + aString;
				currentList.set(aString,index);
			}
		}

		// Find the href string in the list
		index = currentList.indexOf(currentPath);
		
		// Process the string match
		if (index == -1) {
			rval= (String) descriptionList.last();
		} else if (index == 0) {
			rval= (String) descriptionList.first();
		} else {
			rval= (String) descriptionList.get(index-1);
		}

		// We found it! Return selected member
		return rval;
	}

	/**
	 * Same rules as getPreviousDescription, returning the raw URL entry.
	 */
	public String getPreviousURL(String listFileName) throws halcexcep {
		int index;
		String rval;
		
		// Update the URI reference
		currentPath = RequestPaths.getRealScriptPath(server.getRequest());
		
		// Create the File manager and load the contents into the array
		loadList(listFileName);

		// First things first, setup the location strings
		this.currentList = (ObjectList) urlList.clone();
		for (index = 0; index < this.listCount; index++) {
			String aString = (String) urlList.get(index);
			if (aString.indexOf("/") == -1) {
				aString = currentPath.substring(0, (currentPath.lastIndexOf("/") + 1)) + aString;
				currentList.set(aString,index);
			}
		}
		
		// Find the href string in the list
		Object object=null;
		index = currentList.indexOf(currentPath);
		
		// Process the string match
		if (index == -1) {
			rval= (String) urlList.last();
		} else if (index == 0) {
			rval= (String) urlList.first();
		} else {
			rval= (String) urlList.get(index-1);
		}

		// We found it! Return selected member
		return rval;
	}

	public halctype getProp(String arg0) throws halcexcep {
		// NO PROPERTIES!
		throw new halcexcep(438,  "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public String[] getPropNames() {
		return null;
	}

	/**
	 * Scripts see this type name, not the class name.
	 */
	public String getTypeName() {
		return "NextLink";
	}

	public boolean hasDefProp() {
		return true;
	}

	/**
	 * True for any non-zero count; addRef accepts negative adjustments.
	 */
	public boolean hasRef() {
		if(refCount==0)
			return false;
		return true;
	}

	/**
	 * Every method here takes the list file name as its only argument. The catch also covers the
	 * 438 thrown for an unknown name, so callers see 450 for any failure.
	 */
	public halctype invokeM(String arg0, halctype arg1) throws halcexcep {
		try {
			halctype t=new halctype();
			int m=CaseInsensitiveStrings.binarySearch(methodNames,arg0);
			if(m==-1)
				throw new halcexcep(438,  "Runtime error", "halc.resource.ObjRuntmErrRes");
	
			switch(m) {
			case 0:
				// Type 5 carries the number in d; type 12 carries the string in s.
				t.type=5;
				t.d=getListCount(pubopt.toString(arg1));
				break;
			case 1:
				t.type=5;
				t.d=getListIndex(pubopt.toString(arg1));
				break;
			case 2:
				t.type=12;
				t.s=getNextDescription(pubopt.toString(arg1));
				break;
			case 3:
				t.type=12;
				t.s=getNextURL(pubopt.toString(arg1));
				break;
			case 4:
				t.type=12;
				t.s=getPreviousDescription(pubopt.toString(arg1));
				break;
			case 5:
				t.type=12;
				t.s=getPreviousURL(pubopt.toString(arg1));
				break;
			}
			return t;
		}catch(Exception e) {
			throw new halcexcep(450,  "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * arg1[0] is the list file name and arg1[1] is the 1-based item number.
	 */
	public halctype invokeM(String arg0, halctype[] arg1) throws halcexcep {
		try {
			halctype t=new halctype();
			if(arg0.equalsIgnoreCase("getNthURL")) {
				t.type=12;
				t.s=getNthURL(pubopt.toString(arg1[0]), pubopt.toInt(arg1[1]));
			}
			else if(arg0.equalsIgnoreCase("getNthDescription")) {
				t.type=12;
				t.s=getNthDescription(pubopt.toString(arg1[0]), pubopt.toInt(arg1[1]));
			}
			else
				throw new halcexcep(438,  "Runtime error", "halc.resource.ObjRuntmErrRes");
			return t;
		}catch(Exception e) {
			throw new halcexcep(450,  "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * A path containing a colon, such as a drive-letter path, is used as given. Any other path is
	 * mapped through server.MapPath. The value is trimmed both before and after mapping.
	 */
	private String resolvePath(String path) {
		// Utility to resolve path (could be physical or virtual)
		String filepath;

		filepath = path.trim();
		try {
			if (filepath.indexOf(":") != -1) {
				//NA
			} else {
				filepath= server.MapPath(filepath);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return filepath.trim();
	}

	public void setDeftProp(halctype defaultProp) throws halcexcep {
		this.defaultProp=pubopt.toString(defaultProp);
		
	}

	public void setPermissionManager(ScriptSecurityManager arg0) {
		this.m_mgr=arg0;
	}

	public void setProp(String arg0, halctype arg1) throws halcexcep {
		throw new halcexcep(438,  "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public void setProp(String arg0, halctype[] arg1) throws halcexcep {
		// NO PROPERTIES!
		throw new halcexcep(438,  "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

}
