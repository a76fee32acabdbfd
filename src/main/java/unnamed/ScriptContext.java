/*
 * Call interface the script engine implements: run an inline block, call a function value or name,
 * invoke a callable with a receiver, or invoke a named symbol.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public interface ScriptContext
{
  halctype executeBlock(halctype data);

  halctype callFunction(halctype data, boolean bObject, boolean bLocal, halctype subObject)
    throws halcexcep;

  halctype invokeCallable(halctype data, halctype[] arguments, halctype invocant);

  halctype invokeNamed(String functionName, halctype[] arguments, boolean bLocal);
}
