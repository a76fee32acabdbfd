package object.buildin;

/**
 * One &lt;OBJECT RUNAT=Server&gt; declaration of global.asa: the id scripts know it by and the
 * progid or clsid it is created from (one of the two is null).
 */
public class StaticObject {
	public String id;
	public String progid;
	public String clsid;

	public StaticObject(String id, String progid, String clsid) {
		this.id = id;
		this.progid = progid;
		this.clsid = clsid;
	}

	public String getId() {
		return id;
	}

	/**
	 * The name Server.CreateObject takes: the progid, else the clsid.
	 */
	public String getprog() {
		return progid != null ? progid : clsid;
	}
}
