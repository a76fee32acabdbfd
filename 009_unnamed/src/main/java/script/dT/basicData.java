/*
 * Byte codes for script value kinds: undefined, scalars, dates, strings, nothing, null, error,
 * function, object and arrays, plus V_VAR, V_VARBIT and V_OBJBIT.
 */
package script.dT;

public interface basicData{
  
//datatype
  byte V_UNDEFINE=0;
  byte V_NONINIT=1;
  byte V_BOL=2;
  byte V_BYT=3;
  byte V_INT=4;
  byte V_LNG=5;
  byte V_SGL=6;
  byte V_CUR=8;
  byte V_DBL=7;
  byte V_DATE=9;
  byte V_STR=12;

  byte V_NOTHING=11;
  byte V_NULL=13;
  byte V_ERR=14;
  byte V_FUNC=15;

  byte V_OBJ=32;
  byte V_ARR=16;
  byte V_BYTARR=17;
  
  byte V_VAR=64;
  byte V_VARBIT=63;
  byte V_OBJBIT=31;

  
}
