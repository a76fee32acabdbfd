/*
 * Plain holder of content, a result code defaulting to -2, a message and two arrays.
 */
package hsm.app;

import admin.Base_Info;

public class AdditionContent {

      public Base_Info content = null;
      public int returnresult = -2;
      public String CommMessage = null;
	public String appname[][];
	public int propertyindex[];

}
