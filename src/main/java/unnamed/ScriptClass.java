/*
 * Holds one instance of a script-defined class: its fields, its property procedures and its plain
 * methods, and lets the engine read, write and call them by name. registerSymbol sorts each symbol
 * into one of three tables by its kind code. The get, set, let and invoke methods search those
 * tables in a fixed order, and fall back to fields where a procedure is missing. Each procedure
 * call pushes the engine's activeObject on callStack, makes this object active, runs
 * engine.invokeProcedure and then pops the previous object back. Reference counting through addRef
 * leads to destroy, which runs a class_terminate procedure at most once.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * A class definition and data store
 * implementation.
 *
 */
public class ScriptClass implements halcwrap, Cloneable
{
    // ~ Static fields/initializers -------------------------------------------
    public static final int KIND_GET = 3;
    /**
     * Together with KIND_GET these are the only values memberKind returns besides 0;
     * findMemberOfKind compares against them to pick the get, let or set procedure of a property.
     */
    public static final int KIND_LET = 7;
    public static final int KIND_SET = 15;

    // ~ Instance fields ------------------------------------------------------
    public String typeName = null; // Derived from Class statement
    /**
     * Engine whose activeObject is swapped around every call into this object and whose
     * errorReporter receives registration errors.
     */
    public VbScriptEngine engine = null; // Engine
    /**
     * Adjusted by addRef; only a result of exactly zero destroys the object.
     */
    public int refCount = 0;
    /**
     * Global symbols whose kind falls outside 501 to 1999, keyed by symbol name; classInitialize
     * and classTerminate look up their procedures here.
     */
    public Hashtable methods;
    /**
     * Property procedures (global kinds 501 to 1999) in registration order; findMemberOfKind tells
     * entries of the same name apart by member kind, so a list is used rather than a map keyed by
     * name.
     */
    public Vector members;
    /**
     * Non-global symbols wrapped in ClassField, keyed by symbol name.
     */
    public Hashtable properties;
    /**
     * Set by destroy so the terminate procedure runs at most once.
     */
    public boolean destroyed;
    /**
     * Both caches are filled on first use by getPropNames and getMethodNames and are never
     * cleared, so names registered afterwards are not listed.
     */
    public String[] propNameCache = null;
    public String[] methodNameCache = null;
    /**
     * Set by registerSymbol only for a get-kind member that carries the default marker.
     */
    public String defaultPropName = null;
    /**
     * Saves the engine's previous activeObject for the duration of each call made into this
     * object.
     */
    public Stack callStack = new Stack();

    // ~ Constructors ---------------------------------------------------------
    public ScriptClass(String name, VbScriptEngine parent)
    {
        // All three tables start empty and are filled later through registerSymbol.
        typeName = name;
        engine = parent;
        methods = new Hashtable();
        members = new Vector();
        properties = new Hashtable();
    }

    // ~ Methods --------------------------------------------------------------
    public void addRef(int val)
    {
        // val may be negative to release a reference. For example, refCount 1 followed by
        // addRef(-1) gives 0 and runs destroy. addRef(0) on a fresh object also reaches 0 and
        // destroys it.
        refCount += val;

        if (refCount == 0)
        {
            destroy();
        }
    }

    /**
     * Non-global symbols become fields, global ones with kind 501 to 1999 become property
     * procedures, and anything else becomes a method. For kind 765, memberKind gives KIND_GET and
     * 765 - 500 = 265 carries the default marker, so defaultPropName is set. Kind 1265 also
     * carries the marker but yields KIND_LET, so it is reported as an error. The symbol is
     * returned as passed in.
     */
    public Symbol registerSymbol(Symbol sym, int kind, boolean isGlobal)
    {
        if (!isGlobal)
            properties.put(sym.name, new ClassField(sym, kind));
        else if ((kind > 500) && (kind < 2000))
        {
            members.addElement(sym);

            if (isDefaultMarker(kind))
            {
                // A second default marker is reported and the first name is kept.
                if (defaultPropName != null)
                {
                    engine.errorReporter.reportError(
                        "Can't have multiple default property/method in a Class");

                } else
                {
                    if (memberKind(kind) != KIND_GET)
                    {
                        engine.errorReporter.reportError(
                            "'Default' specification can only be on Properyty Set");
                    } else
                        defaultPropName = sym.name;
                }
            }
        } else
            methods.put(sym.name, sym);

        return sym;
    }

    /**
     * Writes through a set-kind property procedure when one exists, otherwise into a writable
     * field with VariantConverter.assignObject. A missing name, a read-only field or a procedure
     * failing isValidKind all raise halcexcep 438.
     */
    public void setMember(String name, halctype obj)
        throws halcexcep
    {
        Symbol sym = (Symbol) findMemberOfKind(name, KIND_SET);
        halctype[] args ={ obj };

        if (sym == null)
        {
            ClassField cf = (ClassField) findInTable(name, properties);

            if (cf == null)
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else if (!cf.isWritable())
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else
                cf.setValue(obj);
        } else if (!isValidKind(sym.scope.version))
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else
        {
            // Make a call
            callStack.push(engine.activeObject);
            // activeObject is switched to this for the call and restored from callStack
            // afterwards, so nested calls into other objects come back to the right active object.
            engine.activeObject = this;
            engine.invokeProcedure(sym, args);
            engine.activeObject = (ScriptClass) callStack.pop();
        }
    }

    /**
     * Indexed form of setMember: the value is appended after the index arguments, so aobj {i, j}
     * and obj v become {i, j, v}. This combined array is what both the set procedure and
     * ClassField.setArgs receive.
     */
    public void setMemberArgs(String name, halctype[] aobj, halctype obj)
        throws halcexcep
    {
        Symbol sym = (Symbol) findMemberOfKind(name, KIND_SET);

        int i, nSize;
        // aobj must not be null; an empty array yields a one-element array holding just obj.
        nSize = aobj.length;

        halctype[] aobjNew = new halctype[(nSize + 1)];

        for (i = 0; i < nSize; i++)
        {
            aobjNew[i] = aobj[i];
        }

        aobjNew[aobjNew.length - 1] = obj;

        if (sym == null)
        {
            ClassField cf = (ClassField) findInTable(name, properties);

            if (cf == null)
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else if (!cf.isWritable())
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else
                cf.setArgs(aobjNew);
        } else if (!isValidKind(sym.scope.version))
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else
        {
            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            engine.invokeProcedure(sym, aobjNew);
            engine.activeObject = (ScriptClass) callStack.pop();
        }
    }

    /**
     * Runs a procedure named class_initialize, matched case-insensitively in methods, if the class
     * defines one. It is passed a single null argument, and any Exception it throws is swallowed.
     */
    public void classInitialize()
    {
        Symbol sym = (Symbol) findInTable("class_initialize", methods);

        try
        {
            if (sym != null)
            {
                halctype[] aobj ={ null };

                // Make a call
                callStack.push(engine.activeObject);
                engine.activeObject = this;
                engine.invokeProcedure(sym, aobj);
                engine.activeObject = (ScriptClass) callStack.pop();
            }
        } catch (Exception e)
        {
            /* ignore */
        }
    }

    /**
     * Exact lookup with the lower-cased name, fields first and then methods; property procedures
     * in members are not searched. Unlike findInTable, a key stored with upper-case letters will
     * not match.
     */
    public Symbol findMember(String name)
    {
        Symbol retVal = null;
        String methodName = name.toLowerCase();
        ClassField cf = (ClassField) properties.get(methodName);

        if (cf != null)
        {
            retVal = cf.getMember();
        } else
        {
            retVal = (Symbol) methods.get(methodName);
        }

        return retVal;
    }

    /**
     * A visible symbol from the current scope wins over class members. If none is visible, a class
     * member is preferred, and only when that is missing is the non-visible scope symbol returned,
     * which may be null.
     */
    public Symbol lookupMember(String name)
    {
        Symbol retVal;
        // Requires engine.currentFrame and its currentNode to be set.
        Symbol stack = engine.currentFrame.currentNode.scope.options.lookup(name);

        if ((stack != null) && stack.visible)
            retVal = stack;
        else
        {
            retVal = findMember(name);

            if (retVal == null)
                retVal = stack;
        }

        return retVal;
    }

    /**
     * Mirrors classInitialize for class_terminate. Because an Exception from the procedure is
     * ignored, destroy still goes on to mark the object destroyed.
     */
    public void classTerminate()
    {
        // Make a call to any Class_Terminate Sub
        Symbol sym = (Symbol) findInTable("class_terminate", methods);

        try
        {
            if (sym != null)
            {
                halctype[] aobj ={ null };

                // Make a call
                callStack.push(engine.activeObject);
                engine.activeObject = this;
                engine.invokeProcedure(sym, aobj);
                engine.activeObject = (ScriptClass) callStack.pop();
            }
        } catch (Exception e)
        {
            /* ignore */
        }
    }

    /**
     * Builds a separate instance of the same class. Every method, property procedure and field is
     * cloned, the reference count starts at zero and both name caches stay null. Field values are
     * not carried over, because ClassField.clone gives each field a fresh value.
     */
    public Object clone()
    {
        ScriptClass retVal = new ScriptClass(this.typeName, this.engine);
        retVal.refCount = 0;
        retVal.defaultPropName = this.defaultPropName;

        if (methods != null)
        {
            retVal.methods = new Hashtable();

            Symbol sym = null;
            Enumeration elements = methods.elements();

            while (elements.hasMoreElements())
            {
                sym = (Symbol) elements.nextElement();
                retVal.methods.put(sym.name, sym.clone());
            }
        }

        if (members != null)
        {
            retVal.members = new Vector();

            Symbol sym = null;

            for (int i = 0; i < members.size(); i++)
            {
                sym = (Symbol) members.elementAt(i);
                retVal.members.addElement(sym.clone());
            }
        }

        if (properties != null)
        {
            retVal.properties = new Hashtable();

            ClassField cf = null;
            Enumeration keys = properties.keys();
            String key;

            while (keys.hasMoreElements())
            {
                key = (String) keys.nextElement();
                cf = (ClassField) properties.get(key);
                retVal.properties.put(key, cf.clone());
            }
        }

        return retVal;
    }

    /**
     * A second call returns at once. refCount is zeroed before the terminate procedure runs, and
     * destroyed is set only after it.
     */
    public void destroy()
    {
        if (destroyed)
            return;

        refCount = 0;

        // Make a call
        classTerminate();

        destroyed = true;
        return;
    }

    /**
     * Reads the default property by calling its member procedure with no arguments. The loop looks
     * for the member named defaultPropName whose kind carries the default marker. With no default
     * declared, or with an empty member list, halcexcep 3 is raised.
     */
    public halctype getDeftProp()
        throws halcexcep
    {
        halctype retVal = null;

        if (hasDefProp())
        {
            Symbol sym = null;
            for (int i = 0; i < members.size(); i++)
            {
                sym = (Symbol) members.elementAt(i);

                if (sym.name.equalsIgnoreCase(defaultPropName))
                {
                    if (isDefaultMarker(sym.scope.version))
                    {
                        break;
                    }
                }
            }

            if (sym == null)
            {
                throw new halcexcep(3, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            }

            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            retVal = engine.invokeProcedure(sym, new halctype[] {});
            engine.activeObject = (ScriptClass) callStack.pop();
        }
        else
        {
            throw new halcexcep(3, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
        }

        return retVal;
    }

    /**
     * Same lookup as getDeftProp, but forwards aobj as the call arguments and returns the
     * procedure's result.
     */
    public halctype invokeDefaultProp(halctype[] aobj)
        throws halcexcep
    {
        halctype retVal = null;

        if (hasDefProp())
        {
            Symbol sym = null;
            for (int i = 0; i < members.size(); i++)
            {
                sym = (Symbol) members.elementAt(i);

                if (sym.name.equalsIgnoreCase(defaultPropName))
                {
                    if (isDefaultMarker(sym.scope.version))
                    {
                        break;
                    }
                }
            }

            if (sym == null)
            {
                throw new halcexcep(3, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            }

            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            retVal = engine.invokeProcedure(sym, aobj);
            engine.activeObject = (ScriptClass) callStack.pop();
        }
        else
        {
            throw new halcexcep(3, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
        }

        return retVal;
    }

    /**
     * Built once from the methods keys in Hashtable enumeration order, which is unspecified. The
     * same array object is returned on every later call, so a caller that changes it changes the
     * cache.
     */
    public String[] getMethodNames()
    {
        if (methodNameCache != null)
        {
            return methodNameCache;
        }

        methodNameCache = new String[methods.size()];
        Enumeration keys = methods.keys();
        int i = 0;

        while (keys.hasMoreElements())
        {
            methodNameCache[i] = (String) keys.nextElement();

            i++;
        }

        return methodNameCache;
    }

    public Object getObject()
    {
        return this;
    }

    /**
     * Lookup order is a get-kind property procedure, then a method of that name, then a field.
     * Procedures are invoked with a null argument array, and a missing name raises halcexcep 438.
     */
    public halctype getProp(String name)
        throws halcexcep
    {
        halctype retVal = null;
        Symbol sym = (Symbol) findMemberOfKind(name, KIND_GET);

        if (sym == null)
        {
            sym = (Symbol) findInTable(name, methods);
        }

        if (sym == null)
        {
            ClassField cf = (ClassField) findInTable(name, properties);

            if (cf == null)
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else if (!cf.isWritable())
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else
                retVal = cf.getValue();
        } else
        {
            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            retVal = engine.invokeProcedure(sym, null);
            engine.activeObject = (ScriptClass) callStack.pop();
        }

        return retVal;
    }

    /**
     * Same lazy caching as getMethodNames, over the field names.
     */
    public String[] getPropNames()
    {
        if (propNameCache != null)
        {
            return propNameCache;
        }

        propNameCache = new String[properties.size()];
        Enumeration keys = properties.keys();
        int i = 0;

        while (keys.hasMoreElements())
        {
            propNameCache[i] = (String) keys.nextElement();

            i++;
        }

        return propNameCache;
    }

    /**
     * Maps a kind code to a member kind by range: above 1500 (including above 2000) gives
     * KIND_SET, 1001 to 1500 gives KIND_LET, 501 to 1000 gives KIND_GET, and anything else gives
     * 0. For example, 1265 gives KIND_LET.
     */
    public int memberKind(int kind)
    {
        int retVal = 0;

        if (kind > 1500)
            retVal = KIND_SET;
        else if (kind > 1000)
            retVal = KIND_LET;
        else if (kind > 500)
            retVal = KIND_GET;

        return retVal;
    }

    public String getTypeName()
    {
        return this.typeName;
    }

    public boolean hasDefProp()
    {
        return (defaultPropName != null);
    }

    /**
     * False once addRef has brought the count to zero or destroy has run.
     */
    public boolean hasRef()
    {
        return (refCount != 0);
    }

    /**
     * Wraps the single argument in a one-element array and otherwise follows the array overload.
     */
    public halctype invokeM(String name, halctype aobj)
        throws halcexcep
    {
        halctype retVal = null;

        // This is the method call
        Symbol sym = (Symbol) findInTable(name, methods);

        if (sym == null)
        {
            sym = (Symbol) findInTable(name, members);
        }

        halctype[] aobjEx ={ aobj };

        if (sym == null)
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else if (!isValidKind(sym.scope.version))
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else
        {
            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            retVal = engine.invokeProcedure(sym, aobjEx);
            engine.activeObject = (ScriptClass) callStack.pop();
        }

        return retVal;
    }

    /**
     * Calls a member by case-insensitive name, searching methods before the property procedures in
     * members. The symbol's scope.version must pass isValidKind, or halcexcep 438 is raised. The
     * procedure's return value is passed back.
     */
    public halctype invokeM(String name, halctype[] aobj)
        throws halcexcep
    {
        halctype retVal = null;

        // This is the method call
        Symbol sym = (Symbol) findInTable(name, methods);

        if (sym == null)
        {
            sym = (Symbol) findInTable(name, members);
        }

        if (sym == null)
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else if (!isValidKind(sym.scope.version))
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else
        {
            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            retVal = engine.invokeProcedure(sym, aobj);
            engine.activeObject = (ScriptClass) callStack.pop();
        }

        return retVal;
    }

    /**
     * Strips one range offset (1500, 1000 or 500) and tests the remainder against 265. For
     * example, 1765 - 1500 = 265 is a marker, while 265 itself is not, because with no offset kind
     * stays 0.
     */
    private boolean isDefaultMarker(int symkind)
    {
        boolean retVal = false;
        int kind = 0;

        if (symkind > 1500)
        {
            kind = symkind - 1500;
        }
        else if (symkind > 1000)
        {
            kind = symkind - 1000;
        }
        else if (symkind > 500)
        {
            kind = symkind - 500;
        }

        if (kind == 265)
        {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Returns the first entry in members whose name matches case-insensitively and whose
     * memberKind equals kind, or null if none does.
     */
    private Object findMemberOfKind(String name, int kind)
    {
        Symbol retVal = null;
        Symbol sym = null;

        for (int i = 0; i < members.size(); i++)
        {
            sym = (Symbol) members.elementAt(i);

            if (sym.name.equalsIgnoreCase(name))
            {
                if (memberKind(sym.scope.version) == kind)
                {
                    retVal = sym;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Case-insensitive linear lookup in either a Hashtable, by scanning its keys, or a Vector of
     * Symbols, by scanning their names. The container type is chosen by trying the Hashtable cast
     * and falling back on ClassCastException. It returns the first match or null, and errors
     * during the Vector scan are swallowed.
     */
    private Object findInTable(String name, Object object)
    {
        Object retVal = null;
        Hashtable table;

        try
        {
            table = (Hashtable) object;

            String optName = null;
            Enumeration keys = table.keys();

            while (keys.hasMoreElements())
            {
                optName = (String) keys.nextElement();

                if (optName.equalsIgnoreCase(name))
                {
                    retVal = table.get(optName);

                    break;
                }
            }
        }
        catch (ClassCastException ce)
        {
            try
            {
                Vector vec = (Vector) object;
                Symbol sym = null;

                for (int i = 0; i < vec.size(); i++)
                {
                    sym = (Symbol) vec.elementAt(i);

                    if (sym.name.equalsIgnoreCase(name))
                    {
                        retVal = sym;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                /* ignore */
            }
        }

        return retVal;
    }

    /**
     * Like isDefaultMarker, but it also strips a 2000 offset or no offset at all, and it accepts
     * 307 as well as 265. For example, 2307 becomes 307 and passes, while 820 becomes 320 and
     * fails.
     */
    public boolean isValidKind(int symkind)
    {
        boolean retVal = false;
        int kind = 0;

        if (symkind > 2000)
        {
            kind = symkind - 2000;
        }
        else if (symkind > 1500)
            kind = symkind - 1500;
        else if (symkind > 1000)
            kind = symkind - 1000;
        else if (symkind > 500)
            kind = symkind - 500;
        else
            kind = symkind;

        if ((kind == 307) || (kind == 265))
            retVal = true;

        return retVal;
    }

    /**
     * Write counterpart of getDeftProp: finds the default-marked member the same way and calls it
     * with obj as its only argument. With no default declared, halcexcep 3 is raised.
     */
    public void setDeftProp(halctype obj)
            throws halcexcep
    {
        if (hasDefProp())
        {
            Symbol sym = null;
            for (int i = 0; i < members.size(); i++)
            {
                sym = (Symbol) members.elementAt(i);

                if (sym.name.equalsIgnoreCase(defaultPropName))
                {
                    if (isDefaultMarker(sym.scope.version))
                    {
                        break;
                    }
                }
            }

            if (sym == null)
            {
                throw new halcexcep(3, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            }

            halctype[] aobj ={ obj };

            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            engine.invokeProcedure(sym, aobj);
            engine.activeObject = (ScriptClass) callStack.pop();
        }
        else
        {
            throw new halcexcep(3, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
        }

        return;
    }

    /**
     * Writes through a let-kind procedure if one exists, otherwise into a writable field. The
     * field receives a clone of obj through VariantConverter.assign, whereas setMember uses
     * assignObject. obj must be non-null for the field path.
     */
    public void setProp(String name, halctype obj)
        throws halcexcep
    {
        halctype[] aobj ={ obj };
        Symbol sym = (Symbol) findMemberOfKind(name, KIND_LET);

        if (sym == null)
        {
            ClassField cf = (ClassField) findInTable(name, properties);

            if (cf == null)
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else if (!cf.isWritable())
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else
                cf.assignValue((halctype)(obj.clone()));
        } else if (!isValidKind(sym.scope.version))
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else
        {
            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            engine.invokeProcedure(sym, aobj);
            engine.activeObject = (ScriptClass) callStack.pop();
        }
    }


    /**
     * The array form also accepts a method of that name as the target. For a field, a single
     * element is assigned directly. Two or more elements are split into index values followed by
     * the value, as in ClassField.assignArgs.
     */
    public void setProp(String name, halctype[] aobj)
        throws halcexcep
    {
        Symbol sym = (Symbol) findMemberOfKind(name, KIND_LET);
        
        if (sym == null)
        {
            sym = (Symbol) findInTable(name, methods);
        }        
    
        if (sym == null)
        {
            ClassField cf = (ClassField) findInTable(name, properties);

            if (cf == null)
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else if (!cf.isWritable())
                throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
            else 
            {
                if (aobj.length == 1) 
                {
                    cf.assignValue(aobj[0]);
                }    
                else    
                cf.assignArgs(aobj);
            }
        } else if (!isValidKind(sym.scope.version))
            throw new halcexcep(438, "Class Object",
                "halc.resource.ibsRuntmErrRes");
        else
        {
            // Make a call
            callStack.push(engine.activeObject);
            engine.activeObject = this;
            engine.invokeProcedure(sym, aobj);           
            engine.activeObject = (ScriptClass) callStack.pop();
        }
    }

    /**
     * Wraps a field's Symbol with a writable flag; the value lives in member.value, which every
     * accessor reads or updates in place.
     */
    class ClassField implements Cloneable
    {
        // ~ Instance fields --------------------------------------------------
        public final ScriptClass owner = ScriptClass.this;
        public Symbol member;
        public boolean writable;

        public ClassField()
        {
        }

        public ClassField(Symbol symbol, int kind)
        {
            member = symbol;
            // Only kind 53 makes the field non-writable.
            writable = (kind != 53);
        }

        /**
         * Copies the symbol but gives the copy a new halctype of type 64, so cloned instances
         * neither share nor inherit field values. The copy is created through owner, the enclosing
         * instance of the original.
         */
        public Object clone()
        {
            ScriptClass.ClassField cf = owner.new ClassField();
            cf.member = (Symbol) member.clone();
            cf.member.value = new halctype();
            cf.member.value.type = 64;
            cf.writable = writable;

            return cf;
        }

        public boolean isWritable()
        {
            return writable;
        }

        public Symbol getMember()
        {
            return member;
        }

        public halctype getValue()
        {
            return member.value;
        }

        /**
         * Uses VariantConverter.assign, while setValue uses assignObject.
         */
        public void assignValue(halctype obj)
            throws halcexcep
        {
            VariantConverter.assign(member.value, obj);
        }

        /**
         * All entries except the last are index values, and the last is the value. For example,
         * {2, 5, v} gives indices {2, 5}, which are passed to VariantConverter.getElementByValues
         * on member.value before v is assigned to member.value.
         */
        public void assignArgs(halctype[] aobj)
            throws halcexcep
        {
            halctype[] indices = null;

            if (aobj != null)
            {
                indices = new halctype[aobj.length - 1];

                for (int i = 0; i < (aobj.length - 1); i++)
                {
                    indices[i] = aobj[i];
                }
            }

            VariantConverter.getElementByValues(member.value, indices);
            VariantConverter.assign(member.value, aobj[aobj.length - 1]);
        }

        public void setWritable(boolean flag)
        {
            writable = flag;
        }

        public void setValue(halctype obj)
            throws halcexcep
        {
            VariantConverter.assignObject(member.value, obj);
        }

        /**
         * Same split as assignArgs, finishing with assignObject instead of assign.
         */
        public void setArgs(halctype[] aobj)
            throws halcexcep
        {
            halctype[] indices = null;

            if (aobj != null)
            {
                indices = new halctype[aobj.length - 1];

                for (int i = 0; i < (aobj.length - 1); i++)
                {
                    indices[i] = aobj[i];
                }
            }

            VariantConverter.getElementByValues(member.value, indices);
            VariantConverter.assignObject(member.value,
                aobj[aobj.length - 1]);
        }
    }
}
