package util.regExp;

/**
 * One match found by match.matchStr: its text and where it starts and ends in the argument.
 */
public class vElement {
	public int firstid;
	public int lastid;
	public String val;
}
