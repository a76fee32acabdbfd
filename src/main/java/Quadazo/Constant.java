package Quadazo;

public class Constant
{
/**
*	IASP_Grid Constants
*
*/
  protected static final int NO_ERROR			= 0;
  /**
   * Error codes start at 1; 0 is kept for NO_ERROR.
   */
  protected static final int ERROR_IN_CONNECT	= 1;
  protected static final int ERROR_IN_DISCONNECT= 2;
  protected static final int ERROR_IN_DISPLAY	= 3;
  protected static final int ERROR_IN_BUILDFORM = 4;
  /**
   * Mutable and shared by every user of the class; it starts at NO_ERROR.
   */
  protected static int ERROR = 0;

  /**
   * Column type codes start at 4; numbers below 4 are not assigned in this class.
   */
  final static byte HIDDEN = 4; //COLUMN TYPE
  final static byte CHECKBOX =5; //COLUMN TYPE
  final static byte TEXTAREAWITHNOROWCOL =6; //COLUMN TYPE
  final static byte TEXTAREA =7; //COLUMN TYPE
  final static byte ATTACHFOREIGNTABLE =8; //COLUMN TYPE
  final static byte ARRAYVALUE =9; //COLUMN TYPE
  final static byte READONLY =10; //COLUMN TYPE
  final static byte DATABASEACCESS_DENIED = 11; //COLUMN TYPE

}
