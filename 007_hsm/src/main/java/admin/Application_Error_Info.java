/*
 * Serializable application record that adds an error report string to the fields inherited from
 * Application_Info.
 */
package admin;

import java.io.Serializable;

public class Application_Error_Info extends Application_Info implements Serializable {
	private static final long serialVersionUID = 8L;
		// contain error report string
		public String es_String;
		public Application_Error_Info() {
		}
}
