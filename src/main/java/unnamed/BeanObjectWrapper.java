/*
 * Wraps an arbitrary Java object so a script runtime can read and write its properties, call its
 * methods and ask for its type name through the halcwrap, basicData and halccollection interfaces.
 * The constructor introspects the target's class once with java.beans.Introspector and caches its
 * property descriptors, method descriptors, default property index and its public static final
 * fields. getProp and setProp look names up case-insensitively and convert between halctype values
 * and Java values by declared type: primitives, strings, arrays, and nested objects wrapped in new
 * wrappers. invokeM picks a method through a MatchMethod matcher and, when reflection denies
 * access, retries through the interfaces the target's class implements directly. Exceptions thrown
 * inside the target's code become halcexcep carrying that exception's message.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import script.dT.basicData;

import util.MatchMethod;
import util.enum_.halcenum;
import util.vect.HalcVector;

public class BeanObjectWrapper implements halcwrap, basicData, halccollection {
    /**
     * The wrapped object; every reflective read, write and call is made on it, and getObject hands
     * it back unchanged.
     */
    public Object target;
 
    /**
     * The three descriptor arrays are filled only by the constructor and keep their initial null
     * when introspection throws before reaching them.
     */
    public MethodDescriptor[] methodDescriptors = null;
    public PropertyDescriptor[] propertyDescriptors = null;
    public Field[]	fieldDescriptors = null;
    /**
     * Holds -1 when the bean has no default property; getDeftProp, setDeftProp and hasDefProp all
     * branch on that value.
     */
    public int defaultPropIndex = -1;
    /**
     * Shared by every call on this wrapper; the array overload of invokeM replaces its candidate
     * methods with setMethods before each findMethod, so its state reflects only the latest call.
     */
    public MatchMethod methodMatcher = new MatchMethod();

    /**
     * Parallel to comTypeNames: entry i here maps to entry i there, so both arrays must keep the
     * same length (19) and order. For example "Halcyon.XMLDOMElement" at index 7 maps to
     * "IXMLDOMNode", and "Halcyon.XMLDOMNodeList" at index 13 maps to "IXMLDOMNodeList".
     */
    public static String halcyonClassNames[] = {
	"Halcyon.DOMDocument",
	"Halcyon.XMLDOMAttribute",
	"Halcyon.XMLDOMCDATASection",
	"Halcyon.XMLDOMCharacterData",
	"Halcyon.XMLDOMComment",
	"Halcyon.XMLDOMDocumentFragment",
	"Halcyon.XMLDOMDocumentType",
	"Halcyon.XMLDOMElement",
	"Halcyon.XMLDOMEntity",
	"Halcyon.XMLDOMEntityReference",
	"Halcyon.XMLDOMImplementation",
	"Halcyon.XMLDOMNamedNodeMap",
	"Halcyon.XMLDOMNode",
	"Halcyon.XMLDOMNodeList",
	"Halcyon.XMLDOMNotation",
	"Halcyon.XMLDOMParseError",
	"Halcyon.XMLDOMProcessingInstruction",
	"Halcyon.XMLDOMText",
	"Halcyon.XTLRuntime",
	};

    public static String comTypeNames[] = {
	"DOMDocument",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXMLDOMNamedNodeMap",
	"IXMLDOMNode",
	"IXMLDOMNodeList",
	"IXMLDOMNode",
	"IXMLDOMParseError",
	"IXMLDOMNode",
	"IXMLDOMNode",
	"IXTLRuntime",
	};

    /**
     * Both caches start null and are filled by class$ the first time getProp or setProp compares a
     * type against String or Object.
     */
    public static Class stringClassCache;
    public static Class objectClassCache;
    
    /**
     * The object must be non-null, since its class is read at once; an introspection failure is
     * caught and leaves the descriptor fields as they were.
     */
    public BeanObjectWrapper(Object object) {
	target = object;
	Class cobj = object.getClass();
	try {
	    BeanInfo bi = Introspector.getBeanInfo(cobj);
	    if (bi != null) {
		propertyDescriptors = bi.getPropertyDescriptors();
		defaultPropIndex = bi.getDefaultPropertyIndex();
		methodDescriptors = bi.getMethodDescriptors();
	    }
	    // getFields returns only public fields; keeping just those that are both static and final
	    // means getProp's field fallback reaches constants but never instance fields.
	    Field[] fd = cobj.getFields();
	    HalcVector vc_field = new HalcVector();
	    int j;
	    for (j = 0; j < fd.length; j++) {
	    	int mod = fd[j].getModifiers();
	    	if (Modifier.isFinal(mod) && Modifier.isStatic(mod)) {
	    		vc_field.addElement(fd[j]);
	    	}
	    }
	    // The matching fields are first collected in a HalcVector because their count is unknown
	    // until the scan ends, then copied into an array of exactly that size.
	    int len_fd = vc_field.size();
	    fieldDescriptors = new Field[len_fd];
	    for (j = 0; j < len_fd; j++) {
	    	fieldDescriptors[j] = (Field) vc_field.elementAt(j);
	    }
	} catch(Exception e) {
	}
    }

    /**
     * Has an empty body, and hasRef always answers false.
     */
    public void addRef(int Offs) {
    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
     * original message.
     */
    public static Class class$(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    public void destroy() {
    }

    /**
     * Linear, case-insensitive search; the first match wins and -1 means no match, so "MAXSIZE"
     * finds a constant named "maxSize".
     */
    private int findFieldIndex(String prop) {
        int i, index = -1;
        int len = fieldDescriptors.length;
        for (i = 0; i < len; i++) {
        	if ((fieldDescriptors[i].getName()).equalsIgnoreCase(prop)) {
        		index = i;
        		break;
        	}
        }
        return index;
    }

    /**
     * Same case-insensitive first-match search as findFieldIndex, but over the bean property
     * descriptors.
     */
    private int findPropertyIndex(String prop) {
        int i, index = -1;
        int len = propertyDescriptors.length;
        for (i = 0; i < len; i++) {
            if ((propertyDescriptors[i].getName()).equalsIgnoreCase(prop)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Without a default property, the value is the target's toString result as a type 12 string.
     * Otherwise the default property is read by name through getProp.
     */
    public halctype getDeftProp() throws halcexcep {
	if (defaultPropIndex == -1) {
            Class[] prmType = new Class[0];
            Class cobj = target.getClass();
            Method method = null;
		try {
			// getDeclaredMethod looks only at the target's own class, so an inherited toString is
			// not found and the else branch throws 65535.
			method = cobj.getDeclaredMethod("toString",prmType);
		} catch(Exception e) {
			e.printStackTrace();
		}
            if (method != null) {
                halctype rv = new halctype();
                rv.type = 12;
                try {
                    rv.s = method.invoke(target, new Object[0]).toString();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return rv;
            } else
                throw new halcexcep(65535, "User object", "halc.resource.ObjRuntmErrRes");
	}
	return getProp(propertyDescriptors[defaultPropIndex].getName());
    }

    /**
     * Delegates to the single-argument invokeM; a null item takes its no-argument path and calls a
     * no-argument getItem.
     */
    public halctype getItem(halctype item) throws halcexcep {
        return invokeM("getItem", item);
    }

    /**
     * Names come from every cached method descriptor and are passed to StringUtil.sort before
     * being returned.
     */
    public String[] getMethodNames() {
        String[] names;
        int len = methodDescriptors.length;
        names = new String[len];
        for (int i = 0; i < len; i++) {
            names[i] = methodDescriptors[i].getName();
        }
        StringUtil.sort(names);
        return names;
    }

    public Object getObject() {
        return target;
    }

    /**
     * Looks a name up in this order: bean property, then public static final field, then a public
     * no-argument method of that name. Each match is converted to a halctype by its declared type.
     */
    public halctype getProp(String propertyName) throws halcexcep {
        halctype rv = new halctype();
	int index = findPropertyIndex(propertyName);
	int findex = -1;
	// The field search runs only when no property matched, so a property hides a constant with the
	// same name.
	if (index == -1) {
		findex = findFieldIndex(propertyName);
	}
	if (index == -1 && findex == -1) {
		// Start as get method name
		int i;
		// Methods with the right name but any parameters are skipped; the first no-argument match
		// is invoked and its converted result returned.
		for (i = 0; i < methodDescriptors.length; i++) {
			Method mh = methodDescriptors[i].getMethod();
			if (!(mh.getName()).equalsIgnoreCase(propertyName)) continue;
			Class[] pTypes = mh.getParameterTypes();
            		int nparam = pTypes.length;
            		if (nparam != 0) continue;
		        Object r = null;
            		try {
				try {
               				r = mh.invoke(target, new Object[0]);
                			// A null result carries no runtime class, so CreateHalctype gets the
                			// method's declared return type instead of the value.
                			if (r == null)	{
						Class retTyp = mh.getReturnType();
						methodMatcher.CreateHalctype(rv, retTyp);
					}
					else	{
                                        	methodMatcher.CreateHalctype(rv, r);
					}
				} catch(IllegalAccessException iae) {
        				// IllegalAccessException is raised here when reflection cannot call the
        				// method through the class it was found on; the same-named no-argument
        				// method is then looked for on each interface the class implements
        				// directly.
        				Class [] interfaces = target.getClass().getInterfaces();
        				for (i = 0; i < interfaces.length; i++) {
             					Method[] ifm = interfaces[i].getMethods();
                				int j;
                				for (j = 0; j < ifm.length; j++) {
                      					Method mth = ifm[j];
                    					if ((mth.getName()).equalsIgnoreCase(propertyName)) {
                    						Class[] pTypsn = mth.getParameterTypes();
                     						int nparam_s = pTypsn.length;
                     						if (nparam_s != 0) continue;
                     						try {
                             						r = mth.invoke(target, new Object[0]);
				                                	if (r == null)	{
                                             		  			Class retTyp_s = mth.getReturnType();
                                              					methodMatcher.CreateHalctype(rv, retTyp_s);
                                 		 			}
									else	{
                                        		 			methodMatcher.CreateHalctype(rv, r);
                                     					}
                       				 		} catch(Exception e) {
                       					 	}
							}
						}
					}
					return rv;
				}
           		} catch(InvocationTargetException ine) {
                			// An exception thrown by the called method itself is unwrapped and
                			// reported as 80004005 with that exception's message.
                			Throwable e = ine.getTargetException();
                			String detailMsg;
                			detailMsg = e.getMessage();
                			throw new halcexcep(80004005, detailMsg);
           		} catch(Exception e) {
            		}
			return rv;
		}
		// Reached only when no no-argument method carries the name either.
		throw new halcexcep(438,"User Object","halc.resource.ObjRuntmErrRes");
	}
	Object r = null;
	Method md = null;
	Field fd = null;
	Class retTyp;
	// A property is read through its read method, a constant directly through its Field, and
	// retTyp holds the declared type that selects the conversion below.
	if (index != -1) {
		md = propertyDescriptors[index].getReadMethod();
		retTyp = propertyDescriptors[index].getPropertyType();
	}
	else {
		fd = fieldDescriptors[findex];
		retTyp = fd.getType();
	}
        try {
            // Each primitive branch sets a type code and a numeric rv.d; an int property returning
            // 42 gives type 5 with d 42, and a boolean gives -1 for true and 0 for false.
            if (retTyp.equals(byte.class)) {  /* 3 */
		rv.type = 3;
		rv.d = index != -1 ? ((Byte) md.invoke(target, new Object[0])).byteValue() : fd.getByte(target);
            } else if (retTyp.equals(char.class)) {  /* 4 */
		rv.type = 4;
		rv.d = index != -1 ? ((Character) md.invoke(target, new Object[0])).charValue() : fd.getChar(target);
            } else if (retTyp.equals(short.class)) {	/* 4 */
		rv.type = 4;
		rv.d = index != -1 ? ((Short) md.invoke(target, new Object[0])).shortValue() : fd.getShort(target);
            } else if (retTyp.equals(int.class)) { /* 5 */
		rv.type = 5;
		rv.d = index != -1 ? ((Integer) md.invoke(target, new Object[0])).intValue(): fd.getInt(target);
            } else if (retTyp.equals(long.class)) {  /* 5 */
		rv.type = 5;
		rv.d = index != -1 ? ((Long) md.invoke(target, new Object[0])).doubleValue() : fd.getLong(target);
            } else if (retTyp.equals(float.class)) { /* 6 */
		rv.type = 6;
		rv.d = index != -1 ? ((Float) md.invoke(target, new Object[0])).floatValue(): fd.getFloat(target);
            } else if (retTyp.equals(double.class)) { /* 7 */
		rv.type = 7;
		rv.d = index != -1 ? ((Double) md.invoke(target, new Object[0])).doubleValue(): fd.getDouble(target);
            } else if (retTyp.equals(boolean.class)) {  /* 2 */
		rv.type = 2;
		if (index != -1)
		    rv.d = ((Boolean) md.invoke(target, new Object[0])).booleanValue() ? -1 : 0;
		else
		    rv.d = fd.getBoolean(target) ? -1: 0;
	    } else if (retTyp.equals(stringClassCache != null ? stringClassCache : (stringClassCache = class$("java.lang.String")))) {  /* 12 */
		rv.type = 12;
		rv.s = index != -1 ? (String) md.invoke(target, new Object[0]): (String) fd.get(target);
	    } else {
		// Any other reference type starts as type 32 and is refined to an array or a nested
		// wrapper when the value is non-null.
		rv.type = 32;
		r = index != -1 ? md.invoke(target, new Object[0]): fd.get(target);
		if (r != null) {
                    // Array class names start with "[", for example "[I" for int[], which is how
                    // arrays are told apart here.
                    if (retTyp.getName().startsWith("[")) {
			rv.type = 16;
 			int j;
			// The runtime class name is looked up in MatchMethod.carr, whose position indexes the
			// parallel MatchMethod.vctype element code; names not listed get 32.
			int ncarr = MatchMethod.carr.length;
			int tvctype = 0;
			String csClass = r.getClass().getName();
			for (j = 0; j < ncarr; j++)
				if (csClass.equals(MatchMethod.carr[j])) break;
			if (j < ncarr) {
				tvctype = MatchMethod.vctype[j];
			}
			else	{
				tvctype = 32;
			}
			// A byte array longer than 200 is returned as type 17 with the array itself in rv.obj:
			// 201 bytes take this path, while 200 bytes go through generalHalcarr.
			if (tvctype == 3) {
				byte []bv = (byte[]) r;
				int lenbv = bv.length;
				// large byte arrays are passed through as a raw byte array
				if (lenbv > 200)	{
					rv.type = 17;
					rv.obj = bv;
					return rv;
				}	
			}
			// All other arrays are converted by generalHalcarr using the element code found above.
			Object nr = methodMatcher.generalHalcarr(r,tvctype);
			rv.obj = nr;
		    } else {
			// Each read of a non-array object builds a new wrapper, which introspects that
			// object's class again.
			rv.obj = new BeanObjectWrapper(r);
                    }	
		}
		else	{
			// md is null when the value came from a public field, so the field's declared type is
			// used there.
			Class retType = index != -1 ? md.getReturnType() : retTyp;
			methodMatcher.CreateHalctype(rv,retType);
		}
	    }
        } catch(InvocationTargetException ine) {
                Throwable e = ine.getTargetException();
                String detailMsg;
                detailMsg = e.getMessage();
                throw new halcexcep(80004005, detailMsg);
        } catch(Exception e) {
            throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
        }
       return rv;        	
    }

    /**
     * Lists every bean property name, passed to StringUtil.sort before return.
     */
    public String[] getPropNames() {
        String[] names;
        int len = propertyDescriptors.length;
        names = new String[len];
        for (int i = 0; i < len; i++) {
            names[i] = propertyDescriptors[i].getName();
        }
        StringUtil.sort(names);
        return names;
    }

    public String getTypeName() {
        return mapClassName(target.getClass().getName());
    }

    /**
     * Exact, case-sensitive lookup in halcyonClassNames; a name not listed, such as
     * "java.util.Date", is returned unchanged.
     */
    public String mapClassName(String className) {
	int index = -1;
	for (int i = 0; i < halcyonClassNames.length; i++)
	   if (className.equals(halcyonClassNames[i])) index = i;
	if (index != -1) {
	    return comTypeNames[index];
	}
	else	{
	    return className;
	}
    }

    public boolean hasDefProp() {
        if (defaultPropIndex == -1) return false;
        return true;
    }

    public boolean hasRef() {
        return false;
    }

    // to look for No-arg method
    public halctype invokeM(String method_name, halctype arg_item) throws halcexcep {
        Object r;
        if (arg_item == null) {
        	halctype rv = new halctype();
        	int i;
        	for (i = 0; i < methodDescriptors.length; i++) {
        		Method mh = methodDescriptors[i].getMethod();
        		if (!(mh.getName()).equalsIgnoreCase(method_name)) continue;
			Class[] pTypes = mh.getParameterTypes();
            		int nparam = pTypes.length;
            		if (nparam != 0) continue;
            		try {
				try {
               				// As in getProp, the first same-named method with no parameters is
               				// invoked, and a null result is typed from the declared return type.
               				r = mh.invoke(target, new Object[0]);
                			if (r == null) {
						Class retTyp = mh.getReturnType();
						methodMatcher.CreateHalctype(rv, retTyp);
					}
					else	{
                                        	methodMatcher.CreateHalctype(rv, r);
					}
				} catch(IllegalAccessException iae) {
        				// When access is denied, the directly implemented interfaces are searched
        				// for a same-named no-argument method, which is invoked on the target
        				// instead.
        				Class [] interfaces = target.getClass().getInterfaces();
        				for (i = 0; i < interfaces.length; i++) {
             					Method[] ifm = interfaces[i].getMethods();
                				int j;
                				for (j = 0; j < ifm.length; j++) {
                      					Method mth = ifm[j];
                    					if ((mth.getName()).equalsIgnoreCase(method_name)) {
                    						Class[] pTypsn = mth.getParameterTypes();
                     						int nparam_s = pTypsn.length;
                     						if (nparam_s != 0) continue;
                     						try {
                             						r = mth.invoke(target, new Object[0]);
				                                	if (r == null) {
                                             		  			Class retTyp_s = mth.getReturnType();
                                              					methodMatcher.CreateHalctype(rv, retTyp_s);
                                 		 			}
									else	{
                                        		 			methodMatcher.CreateHalctype(rv, r);
                                     					}
                       				 		} catch(Exception e) {
                       					 	}
							}
						}
					}
					return rv;
				} catch(InvocationTargetException ine) {
                				Throwable e = ine.getTargetException();
                				String detailMsg;
                				detailMsg = e.getMessage();
                				throw new halcexcep(80004005, detailMsg);
				}
           		} catch(halcexcep he) {
           			throw he;
           		} catch(Exception e) {
            		}
			return rv;
		}
            	// Thrown when no bean method with that name takes zero parameters.
            	throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
        }
        halctype items[] = new halctype[1];
        items[0] = arg_item;
        return (invokeM(method_name, items));
    }

    /**
     * Builds the candidate list from the bean methods with that name. When there are none, it
     * searches all public methods of the class, either for the name itself or, when the name is a
     * property, for that property's read method name. It then lets the matcher choose the overload
     * that fits the arguments.
     */
    public halctype invokeM(String method_name, halctype arg_item[]) throws halcexcep {
        halctype rv = new halctype();
        Method[] mi_lg = new Method[methodDescriptors.length];
        int i;
	for (i = 0; i < methodDescriptors.length; i++) {
		mi_lg[i] = methodDescriptors[i].getMethod();
	}
	HalcVector mi_m = methodMatcher.findmeth(mi_lg,method_name);
	int lgmi = mi_m.size();
	int index = -1, mi_lg_s = 0;
	if (lgmi == 0) {
        	// getMethods returns the public methods of the class, including inherited ones, and is
        	// used only when the bean descriptors give no candidate.
        	Method[] mi_lg_s_tangle = target.getClass().getMethods();
        	index = findPropertyIndex(method_name);
        	if (index == -1) {
         	   mi_m = methodMatcher.findmeth(mi_lg_s_tangle,method_name);
        	   mi_lg_s = mi_m.size();
        	   // No method of that name anywhere gives 438.
        	   if (mi_lg_s == 0) throw new halcexcep(438,"User Object","halc.resource.ObjRuntmErrRes");
		}
		else	{
		   // Calling a property name, for example "Count" for a property whose read method is
		   // getCount, searches for "getCount"; no match gives 450.
		   Method mr = propertyDescriptors[index].getReadMethod();
		   mi_m = methodMatcher.findmeth(mi_lg_s_tangle,mr.getName());
        	   mi_lg_s = mi_m.size();
        	   if (mi_lg_s == 0) throw new halcexcep(450,"User Object","halc.resource.ObjRuntmErrRes");
		}
		mi_lg = new Method[mi_lg_s];
		for (i = 0; i < mi_lg_s; i++) {
			mi_lg[i] = (Method) mi_m.elementAt(i);
		}
	}
	else	{
		mi_lg = new Method[lgmi];
		for (i = 0; i < lgmi; i++) {
			mi_lg[i] = (Method) mi_m.elementAt(i);
		}
	}
	// setMethods must run before findMethod, since findMethod chooses among the methods set here.
	methodMatcher.setMethods(mi_lg);
        Method mi_c;
        // One converted slot per script argument; findMethod writes the Java values into it.
        Object nArt[] = new Object[arg_item.length];
        Object r = null;
        // findMethod fills nArt with the converted arguments. No method that takes them gives
        // null, which counts as a wrong argument count or type and becomes 450.
        mi_c = methodMatcher.findMethod(arg_item,nArt);	
        if (mi_c == null) throw new halcexcep(450,"User Object","halc.resource.ObjRuntmErrRes");
        try {
            try {
            	r = mi_c.invoke(target, nArt);
            } catch(IllegalAccessException iae) {
                // A fresh matcher is used so the shared one keeps this call's candidates;
                // interfaces are tried in the order getInterfaces returns them, and the first with
                // a match is used.
                MatchMethod mth_m = new MatchMethod();
        	Class [] interfaces = target.getClass().getInterfaces();
        	for (i = 0; i < interfaces.length; i++) {
                	mth_m.setMethods(interfaces[i].getMethods());
                   	mi_c = mth_m.findMethod(arg_item,nArt);	
			if (mi_c != null) break;
		}
                try {
            		r = mi_c.invoke(target, nArt);
            	} catch(InvocationTargetException ine) {
                		Throwable e = ine.getTargetException();
                		String detailMsg;
                		detailMsg = e.getMessage();
                		throw new halcexcep(80004005, detailMsg);
            	} catch(Exception e) {
            	}
            } catch(InvocationTargetException ine) {
                Throwable e = ine.getTargetException();
                String detailMsg;
                detailMsg = e.getMessage();
                throw new halcexcep(80004005, detailMsg);
            }
            // A null result is typed from the chosen method's declared return type, as in the
            // no-argument path.
            if (r == null) {
		Class retTyc = mi_c.getReturnType();
		methodMatcher.CreateHalctype(rv,retTyc);	
	    }
	    else	{
            	methodMatcher.CreateHalctype(rv,r);
	    }
        } catch(Exception a_r) {
            // A halcexcep, such as the 80004005 thrown above, passes through unchanged; anything
            // else fails the cast and is reported as 438.
            halcexcep a_r_h = null;
            try {
                a_r_h = (halcexcep) a_r;
            } catch(Exception ae) {
                a_r_h = new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
            }
            throw a_r_h;
        }
        return rv;
    }

    /**
     * Calls a no-argument _NewEnum declared on the target's own class and puts its result in the
     * collection as one type 32 entry. A missing method, a failed call or a null result gives an
     * empty collection.
     */
    public halcenum newEnum() throws halcexcep {
	Method gi = null;
	Object r = null;
	halcenum resu = new halcenum();
	try {
		gi = target.getClass().getDeclaredMethod("_NewEnum",new Class[0]);
		if (gi != null) {
			r = gi.invoke(target, new Object[0]);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	if (r != null) {
		halctype hr = new halctype();
		hr.type = 32;
		hr.obj = r;
		resu.add(hr);
	}
	return resu;
    }


    /**
     * Unlike getDeftProp there is no toString fallback: without a default property this throws
     * 65535, otherwise it writes through setProp.
     */
    public void setDeftProp(halctype pValue) throws halcexcep {
        if (defaultPropIndex == -1) throw new halcexcep(65535, "User object", "halc.resource.ObjRuntmErrRes");
        setProp(propertyDescriptors[defaultPropIndex].getName(), pValue);
    }

    /**
     * Sends both values to the array overload of invokeM, so a setItem overload taking two
     * arguments is chosen by findMethod.
     */
    public void setItem(halctype item, halctype pValue) throws halcexcep {
        // The item and pValue arguments are passed to setItem in that order.
        invokeM("setItem",new halctype[] {item, pValue});
    }
    
    /**
     * Finds the property case-insensitively, converts pValue to the property's declared type and
     * calls its write method. An unknown name or a read-only property gives 438.
     */
    public void setProp(String propertyName, halctype pValue) throws halcexcep {
        Object[] arg;
	int index = findPropertyIndex(propertyName);
        if (index == -1) throw new halcexcep(438,"User Object","halc.resource.ObjRuntmErrRes");
        // A read-only property has a null write method and raises 438.
        Method md = propertyDescriptors[index].getWriteMethod();
        if (md == null) throw new halcexcep(438,"User Object","halc.resource.ObjRuntmErrRes");
        arg = new Object[1];
        Class argType = propertyDescriptors[index].getPropertyType();
        // Narrow types are produced by Java casts from the int conversion, so 300 written to a
        // byte property arrives as 44 and to a char property as the character with code 300.
        if (argType.equals(byte.class)) {	//3
            arg[0] = new Byte((byte) pubopt.toInt(pValue));
        } else if (argType.equals(char.class)) {	//4
            arg[0] = new Character((char) pubopt.toInt(pValue));
        } else if (argType.equals(short.class)) {	//4;
            arg[0] = new Short((short) pubopt.toInt(pValue));
        } else if (argType.equals(int.class)) {	//5
            arg[0] = new Integer(pubopt.toInt(pValue));
        } else if (argType.equals(long.class)) {	//5
            arg[0] = new Long(pubopt.toLong(pValue));
        } else if (argType.equals(float.class)) {	//6
            arg[0] = new Float((float)pubopt.toDouble(pValue));
        } else if (argType.equals(double.class)) {	//7
            arg[0] = new Double(pubopt.toDouble(pValue));
        } else if (argType.equals(boolean.class)) {	//2
            // Any nonzero value becomes true.
            arg[0] = new Boolean(pubopt.toDouble(pValue) != 0);
        } else if (argType.equals(stringClassCache != null ? stringClassCache : (stringClassCache = class$("java.lang.String")))) {	//12
            arg[0] = pubopt.toString(pValue);
        } else if (argType.equals(objectClassCache != null ? objectClassCache : (objectClassCache = class$("java.lang.Object")))) {	//32
            // An Object-typed property takes its boxing from the value's own type code: 11, 13 and
            // 14 give null, 9 and 12 pass the string field, and 16 builds an array through
            // processArr. Any other code is unwrapped as a halcwrap.
            switch (pubopt.getTrueType(pValue.type)) {
                case 2:
                    arg[0] = new Boolean(pubopt.toDouble(pValue) != 0);
                    break;
                case 3:
                    arg[0] = new Byte((byte) pubopt.toInt(pValue));
                    break;
                case 4:
                    arg[0] = new Short((short) pubopt.toInt(pValue));
                    break;
                case 5:
                    arg[0] = new Integer(pubopt.toInt(pValue));
                    break;
                case 6:
                    arg[0] = new Float((float) pubopt.toDouble(pValue));
                    break;
                case 7:
                case 8:
                    arg[0] = new Double(pubopt.toDouble(pValue));
                    break;
                case 9:
                case 12:
                    arg[0] = pValue.s;
                    break;
                case 11:
                case 13:
                case 14:
                    arg[0] = null;
                    break;
                case 16:
                    arg[0] = methodMatcher.processArr(argType,pValue);
                    break;
                default:
                    arg[0] = ((halcwrap) pValue.obj).getObject();
                    break;
            }
        } else if (pubopt.getTrueType(pValue.type) == 16) {
            arg[0] = methodMatcher.processArr(argType,pValue);
        } else
            arg[0] = ((halcwrap) pValue.obj).getObject();
        try {
            // Exceptions thrown by the write method are reported as 80004005 with their message.
            md.invoke(target, arg);
        } catch(InvocationTargetException ine) {
                Throwable e = ine.getTargetException();
                String detailMsg;
                detailMsg = e.getMessage();
                throw new halcexcep(80004005, detailMsg);
        } catch(Exception e) {
        }
    }

    /**
     * Resolves the write method's name and passes every value to the array overload of invokeM, so
     * overloads with that name are matched against all the values rather than only the one found
     * here.
     */
    public void setProp(String propName, halctype pValue[]) throws halcexcep {
        int index;
	index = findPropertyIndex(propName);
        if (index == -1) throw new halcexcep(438,"User Object","halc.resource.ObjRuntmErrRes");
	Method stmth = propertyDescriptors[index].getWriteMethod();
	if (stmth == null) throw new halcexcep(438,"User Object","halc.resource.ObjRuntmErrRes");
	String smh_name = stmth.getName();
	invokeM(smh_name,pValue);
    }

}
