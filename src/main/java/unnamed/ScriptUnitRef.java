/*
 * Mutable holder for one CodeUnit, which can be replaced in place.
 */
package unnamed;

public class ScriptUnitRef {
public CodeUnit unit;

}
