/*
 * Checked exception with only a message, thrown for type or rank mismatches.
 */
package hs.types;

public class TypeMismatchException extends Exception {
	
    public TypeMismatchException( String msg) {
	    super(msg);
	    return;
	}

}
