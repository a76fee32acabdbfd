package object.installable;

public class ConInfo {
	/**
	 * weight of the content. if 0, the content won't appear in the page.
	 */
	public int weight = 1;
	public String content = "";

	  public ConInfo() {};
}
