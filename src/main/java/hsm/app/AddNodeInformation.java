/*
 * Plain holder of a node's type, caption, content and file entries, defaulting to -1, empty text
 * and null.
 */
package hsm.app;

import admin.Base_Info;
import admin.Common_File_Info;

public class AddNodeInformation {

      public int _Node_Type = -1;
      public String _Node_Caption = "";
      public Base_Info _Node_Content = null;
      public Common_File_Info _File_Node[] = null;

}
