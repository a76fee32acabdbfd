/*
 * Wraps a procedure Symbol as an object value for the halcwrap interface. Only the default
 * property does anything: getDeftProp runs the procedure through context.invokeProcedure and
 * returns its result. Every named property read or write and every method call throws halcexcep
 * 438, except setProp with an argument array, which throws 450; setDeftProp throws 65535. It
 * reports no property or method names, no default property through hasDefProp, no references and a
 * null type name, and addRef and destroy do nothing.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class ObjectRef implements halcwrap, basicData {
    public Symbol function = null;
    public VbScriptEngine context;

    public void addRef(int incr) {
    }

    public void destroy() {
    }

    public halctype getDeftProp() throws halcexcep {
        // null is passed as the argument list, so the procedure runs without parameters.
        return context.invokeProcedure(this.function, null);
    }

    public String[] getMethodNames() {
        return new String[0];
    }

    public Object getObject() {
        return this;
    }

    public halctype getProp(String sPropName) throws halcexcep {
        throw new halcexcep(438, "getref Object",
                "halc.resource.ObjRuntmErrRes");
    }

    public String[] getPropNames() {
        return new String[0];
    }

    public String getTypeName() {
        return null;
    }

    public halctype invokeM(String sMethodName, halctype op_arg1)
        throws halcexcep {
        throw new halcexcep(438, "getref Object",
                "halc.resource.ObjRuntmErrRes");
    }

    public halctype invokeM(String sMethodName, halctype[] aop_arg)
        throws halcexcep {
        throw new halcexcep(438, "getref Object",
                "halc.resource.ObjRuntmErrRes");
    }

    public boolean hasDefProp() {
        return false;
    }

    public boolean hasRef() {
        return false;
    }

    public void setDeftProp(halctype op_prop) throws halcexcep {
        throw new halcexcep(65535, "getref object",
                "halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String sPropName, halctype op_Prop) throws halcexcep {
        throw new halcexcep(438, "getref Object",
                "halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String sPropName, halctype[] aop_prop)
        throws halcexcep {
        throw new halcexcep(450, "getref Object",
                "halc.resource.ObjRuntmErrRes");
    }

    public ObjectRef(VbScriptEngine arg_context, Symbol arg_fun) {
        context = arg_context;
        function = arg_fun;
    }
}
