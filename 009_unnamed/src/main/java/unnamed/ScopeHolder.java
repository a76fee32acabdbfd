/*
 * Holds one public Token reference, script, and has no methods.
 */
package unnamed;

public class ScopeHolder{
 	public Token script;
}
