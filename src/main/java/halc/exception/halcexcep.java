/*
 * Implements a script error object that is also a Java exception. The three-argument constructor
 * marks the error raised and loads an errResource by class name through a static cache shared by
 * all instances. getMessage later fills an empty description from that resource by error number.
 * Most getters report values only while raised is true. Scripts reach the error through getProp,
 * setProp and invokeM, which match names case-insensitively, and each Raise overload throws a new
 * instance.
 */
package halc.exception;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.resource.errResource;

import util.hash.HalcHashtable;

public class halcexcep extends Exception implements halcwrap {

	/**
	 * Sum of all addRef amounts; hasRef reports true only while it is zero.
	 */
	public int refCount = 0;
	public int errorNumber;
	public String description;
	public int helpContext;
	public String helpFile;
	public String source;
	public String resourceName;
	/**
	 * Static, so loaded resources are shared by every instance; Clear on any instance replaces it
	 * for all.
	 */
	public static HalcHashtable resourceCache = new HalcHashtable();
	public errResource resource;
	public String dynamicMessage;
	/**
	 * While false, the number, help, source and description getters report 0 or an empty string.
	 */
	public boolean raised;

	public halcexcep() {
		description = "";
		helpFile = "";
		source = "Microsoft VBScript runtime error";
		resourceName = "";
		dynamicMessage = "";
		raised = false;
	}

	/**
	 * Marks the error raised with the given description and no resource; getMessage loads the
	 * default resource only if that description is empty.
	 */
	public halcexcep(int errNumber, String description) {
		this.description = description;
		helpFile = "";
		source = "Instant ASP Security error";
		resourceName = "";
		dynamicMessage = "";
		errorNumber = errNumber;
		raised = true;
	}

	/**
	 * Overrides the defaults just set: a null source or resourceName becomes an empty string, and
	 * loadResource replaces an empty resourceName with its default name.
	 */
	public halcexcep(int errNumber, String source, String resourceName) {
		description = "";
		helpFile = "";
		this.source = "Microsoft VBScript runtime error";
		this.resourceName = "";
		dynamicMessage = "";
		raised = false;
		errorNumber = errNumber;
		this.source = source != null ? source : "";
		this.resourceName = resourceName != null ? resourceName : "";
		raised = true;
		loadResource();
	}

	/**
	 * Resets the error fields but leaves raised and refCount as they are, so Number then reads 0;
	 * the shared resource cache is discarded for all instances.
	 */
	public void Clear() {
		errorNumber = 0;
		description = "";
		helpContext = 0;
		helpFile = "";
		source = "Microsoft VBScript runtime error";
		resourceName = "";
		dynamicMessage = "";
		resourceCache = new HalcHashtable();
	}

	/**
	 * Throws a new error built from the arguments and leaves this instance unchanged, as the other
	 * Raise overloads also do.
	 */
	public void Raise() throws halcexcep {
		throw new halcexcep(450, null, null);
	}

	public void Raise(int number) throws halcexcep {
		throw new halcexcep(number, null, null);
	}

	public void Raise(int number, String source) throws halcexcep {
		throw new halcexcep(number, source, null);
	}

	/**
	 * The description is set after construction, so getMessage returns it rather than looking up
	 * resource text, unless it is empty.
	 */
	public void Raise(int number, String source, String description) throws halcexcep {
		halcexcep err = new halcexcep(number, source, null);
		err.setDescription(description);
		throw err;
	}

	public void Raise(int number, String source, String description, String helpFile) throws halcexcep {
		halcexcep err = new halcexcep(number, source, null);
		err.setDescription(description);
		err.setHelpFile(helpFile);
		throw err;
	}

	public void Raise(int number, String source, String description, String helpFile, int helpContext)
			throws halcexcep {
		halcexcep err = new halcexcep(number, source, null);
		err.setDescription(description);
		err.setHelpFile(helpFile);
		err.setHelpContext(helpContext);
		throw err;
	}

	public void addRef(int refCount) {
		this.refCount = this.refCount + refCount;
	}

	public void destroy() {
	}

	/**
	 * Looks the resource up in the shared cache by class name and instantiates it by reflection on
	 * a miss; loading errors are swallowed, leaving resource as it was, and that value is cached.
	 */
	private void loadResource() {
		if (resourceName.equals("")) {
			resourceName = "halc.resource.ibsRuntmErrRes";
		}
		Object cached = resourceCache.get(resourceName);
		if (cached == null) {
			try {
				resource = (errResource) Class.forName(resourceName).newInstance();
			} catch (Exception ex1) {
			}
			resourceCache.put(resourceName, resource);
		} else {
			resource = (errResource) cached;
		}
	}

	public halctype getDeftProp() throws halcexcep {
		halctype result = new halctype();
		result.type = 5;
		result.d = raised == true ? errorNumber : 0;
		return result;
	}

	public String getDescription() {
		return getMessage();
	}

	public int getHelpContext() {
		if (!raised) {
			return 0;
		} else {
			return helpContext;
		}
	}

	public String getHelpFile() {
		if (!raised) {
			return "";
		} else {
			return helpFile;
		}
	}

	/**
	 * Fills an empty description once from the resource by error number and keeps it; a dynamic
	 * message is appended in quotes, so description Bad with dynamic message x gives Bad: 'x'.
	 */
	public String getMessage() {
		if (!raised) {
			return "";
		}
		if (description.equals("")) {
			if (resource == null) {
				loadResource();
			}
			description = resource.getDescription(errorNumber);
		}
		if (dynamicMessage.equals("")) {
			return description;
		} else {
			return new StringBuffer(String.valueOf(description)).append(": '").append(dynamicMessage).append("'")
					.toString();
		}
	}

	public String[] getMethodNames() {
		return (new String[] { "Raise", "Clear" });
	}

	public int getNumber() {
		if (!raised) {
			return 0;
		} else {
			return errorNumber;
		}
	}

	public Object getObject() {
		return this;
	}

	/**
	 * String properties come back as type 12 and numbers as type 5; Raise throws, Clear resets the
	 * error and returns an empty halctype, and unknown names raise 438.
	 */
	public halctype getProp(String propName) throws halcexcep {
		halctype result = new halctype();
		if (propName.equalsIgnoreCase("Description")) {
			result.s = getDescription();
			result.type = 12;
		} else if (propName.equalsIgnoreCase("HelpContext")) {
			result.d = getHelpContext();
			result.type = 5;
		} else if (propName.equalsIgnoreCase("HelpFile")) {
			result.s = getHelpFile();
			result.type = 12;
		} else if (propName.equalsIgnoreCase("Number")) {
			result.d = getNumber();
			result.type = 5;
		} else if (propName.equalsIgnoreCase("Source")) {
			result.s = getSource();
			result.type = 12;
		} else if (propName.equalsIgnoreCase("Raise")) {
			Raise();
		} else if (propName.equalsIgnoreCase("Clear")) {
			Clear();
		} else {
			throw new halcexcep(438, null, null);
		}
		return result;
	}

	public String[] getPropNames() {
		return (new String[] { "Description", "HelpContext", "HelpFile", "Number", "Source" });
	}

	public String getSource() {
		if (!raised) {
			return "";
		} else {
			// Reports the source field, or this fixed text when the source is empty.
			return source.equals("") ? "Microsoft VBScript runtime error" : source;
		}
	}

	public String getTypeName() {
		return "Object";
	}

	public boolean hasDefProp() {
		return true;
	}

	public boolean hasRef() {
		return refCount == 0;
	}

	public halctype invokeM(String MethodName, halctype pvargPostVar) throws halcexcep {
		if (!MethodName.equalsIgnoreCase("Raise")) {
			throw new halcexcep(438, null, null);
		} else {
			Raise((int) pubopt.toDouble(pvargPostVar));
			return null;
		}
	}

	/**
	 * Argument counts of two to five map to the Raise overload of that arity, converting the first
	 * and any fifth argument to int; any other count matches no case, and null is returned without
	 * throwing.
	 */
	public halctype invokeM(String MethodName, halctype post[]) throws halcexcep {
		if (!MethodName.equalsIgnoreCase("Raise")) {
			throw new halcexcep(438, null, null);
		}
		switch (post.length) {
		case 5:
			Raise((int) pubopt.toDouble(post[0]), pubopt.toString(post[1]), pubopt.toString(post[2]),
					pubopt.toString(post[3]), (int) pubopt.toDouble(post[4]));
			break;

		case 4:
			Raise((int) pubopt.toDouble(post[0]), pubopt.toString(post[1]), pubopt.toString(post[2]),
					pubopt.toString(post[3]));
			break;

		case 3:
			Raise((int) pubopt.toDouble(post[0]), pubopt.toString(post[1]), pubopt.toString(post[2]));
			break;

		case 2:
			Raise((int) pubopt.toDouble(post[0]), pubopt.toString(post[1]));
			break;
		}
		return null;
	}

	public void setDeftProp(halctype pvar) throws halcexcep {
	}

	public void setDescription(String value) {
		description = value;
	}

	public void setDynamicMessage(String value) {
		dynamicMessage = value;
	}

	public void setHelpContext(int value) {
		helpContext = value;
	}

	public void setHelpFile(String value) {
		helpFile = value;
	}

	public void setMessage(String value) {
		description = value;
	}

	public void setNumber(int value) {
		errorNumber = value;
	}

	/**
	 * Sets the named field and then marks the error raised, so the getters report it; an unknown
	 * name throws 438 before raised changes.
	 */
	public void setProp(String propName, halctype pvar) throws halcexcep {
		if (propName.equalsIgnoreCase("Description")) {
			description = pubopt.toString(pvar);
		} else if (propName.equalsIgnoreCase("HelpContext")) {
			helpContext = (int) pubopt.toDouble(pvar);
		} else if (propName.equalsIgnoreCase("HelpFile")) {
			helpFile = pubopt.toString(pvar);
		} else if (propName.equalsIgnoreCase("Number")) {
			setNumber((int) pubopt.toDouble(pvar));
		} else if (propName.equalsIgnoreCase("Source")) {
			source = pubopt.toString(pvar);
		} else {
			throw new halcexcep(438, null, null);
		}
		raised = true;
	}

	public void setProp(String propName, halctype parray[]) throws halcexcep {
	}

	public void setSource(String value) {
		source = value;
	}
}
