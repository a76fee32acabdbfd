/*
 * Declares two connect overloads, the longer one taking an extra hint string, and a setter for an
 * ActiveX object.
 */
package halcyon.rjax.iasp;

import halcyon.rjax.ActiveX;

public interface IaspUtil {
	
	public boolean connect(String ipAddr, int port, String userID, String password, String database, String hint);

	public boolean connect(String ipAddr, int port, String userID, String password, String database);

	public void setActiveX(ActiveX act);
	
}
