package MiriRix;

/**
 * Handed to HConnection by the object that owns it; check returns a message when the
 * named recordset engine may not be used, or null.
 */
public interface Check {
	public String check(String alias);
}
