/*
 * Declares byte constants used as type tags for script values; as interface fields they are
 * implicitly public, static and final. Tag values are not in declaration order, and no tag here
 * uses 0x0A.
 */
package script.dT;

public interface basicData
{
	static final byte V_UNDEFINE=0x00;
	static final byte V_NONINIT=0x01; 
	static final byte V_BOL=0x02; 
	static final byte V_BYT=0x03; 
	static final byte V_INT=0x04; 
	static final byte V_LNG=0x05; 
	static final byte V_SGL=0x06;
	static final byte V_CUR=0x08;
	static final byte V_DBL=0x07;
	static final byte V_DATE=0x09;
	static final byte V_STR=0x0C;
	static final byte V_NOTHING=0x0B;
	static final byte V_NULL=0x0D;
	static final byte V_ERR=0x0E;
	static final byte V_FUNC=0x0F;
	static final byte V_OBJ=0x20;
	static final byte V_ARR=0x10;
	static final byte V_BYTARR=0x11;
	static final byte V_CLASSOBJ=0x12;
	static final byte V_VAR=0x40;
	static final byte V_VARBIT=0x3f; 
	static final byte V_OBJBIT=0x1f;  
}
