/*
 * Wraps an interpreter symbol as a script object whose only working operation is reading the
 * default property. That read asks the interpreter to invoke the symbol's sub with no arguments.
 * Named property reads, method calls and single-value property writes throw halcexcep 438, array
 * property writes throw 450, and setDeftProp throws 65535. The name lists are empty, getTypeName
 * gives null, hasDefProp and hasRef report false, and addRef and destroy do nothing.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class SymbolReference implements halcwrap, basicData {
	
    public Interpreter context;
    public Variable symbol;

    public SymbolReference(Interpreter c,Variable v)
    {
      context = c ; symbol= v;
    }

    public void addRef(int arg) {}

    /**
     * Each read runs the sub again and returns whatever invokeSub yields for this symbol with a
     * null argument list.
     */
    public halctype getDeftProp() throws halcexcep
    {
    	return context.invokeSub(symbol,null);    	
    }

    public String[] getMethodNames() {return new String[0];}

    /**
     * Returns the wrapper itself, not the wrapped Variable.
     */
    public Object getObject() {return this;}

    public halctype getProp(String propName) throws halcexcep
    {throw new halcexcep(438,"getref Object",
    "halc.resource.ObjRuntmErrRes");}

    public String[] getPropNames() {return new String[0]; }

    public String getTypeName() {return null; }

    public boolean hasDefProp() {return false;}

    public boolean hasRef() {return false;}

    public halctype invokeM(String methodName, halctype arg) throws halcexcep {
      throw new halcexcep(438, "getref Object","halc.resource.ObjRuntmErrRes");
    }

    public halctype invokeM(String methodName, halctype[] args) throws halcexcep {
    	throw new halcexcep(438, "getref Object","halc.resource.ObjRuntmErrRes");
    }

    public void setDeftProp(halctype value) throws halcexcep
    {throw new halcexcep(65535,"getref object","halc.resource.ObjRuntmErrRes");}

    public void setProp(String propName, halctype value) throws halcexcep {
      throw new halcexcep(438, "getref Object","halc.resource.ObjRuntmErrRes");

    }

    public void setProp(String propName, halctype[] value) throws halcexcep {
      throw new halcexcep(450, "getref Object","halc.resource.ObjRuntmErrRes");

    }

    public void destroy()
    {}

}
