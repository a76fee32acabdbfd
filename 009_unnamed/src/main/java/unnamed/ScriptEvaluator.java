/*
 * Declares the call, name-resolution and evaluation entry points that built-in objects such as
 * JArr use to reach the running script engine.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public interface ScriptEvaluator{
	public abstract halctype invoke(halctype fnExpr,boolean thisFlag,boolean invokeFlag,halctype thatObject)throws halcexcep;
	public abstract halctype callFunction(halctype functionObj,halctype[] args,halctype thatObject);
	public abstract halctype resolveName(String name,halctype[] args,boolean isMethod);
	public abstract halctype evaluate(halctype expr);
}
