package halc.com;

/**
 * A component of the server's own: its alias is the feature name the licence is checked under.
 */
public interface IASPCom {
	public String getAlias();
}
