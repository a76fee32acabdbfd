/*
 * Defines the byte error codes that RJAXData carries and that RJAX compares against and raises.
 * The codes are plain constants with no behaviour. RJAX.checkError treats every code other than
 * SUCCESS as a failure and fires an error event, while getObject and doBatchCall pass a code into
 * ActiveXException. Because the type is byte, any added code must stay at or below 127.
 */
package halcyon.rjax;

public class Err
{
	/**
	 * OBJECT_NOT_CREATED holds 0, so a zero code does not mean success; callers must compare
	 * against SUCCESS instead.
	 */
	public static final byte OBJECT_NOT_CREATED=0;
	public static final byte ERROR_IN_CREATING_OBJECT=1;
	public static final byte METHOD_NOT_FOUND=2;
	public static final byte METHOD_EXECUTION_ERROR=3;
	public static final byte SERVICE_NOT_FOUND=4;
	public static final byte ERROR_GETTING_PROPERTY=5;
	public static final byte ERROR_SETTING_PROPERTY=6;
	public static final byte ERROR_IN_PARAMETER=7;
	public static final byte ERROR_SETTING_FIELD=8;
	
	public static final byte CLASS_INSTANTIATION_EXCEPTION=9;
	public static final byte CLASS_ILLEGAL_ACCESS_EXCEPTION=10;
	/**
	 * RJAX.constructAdapter sets this when the adapter class named by CommunicationAdapter cannot
	 * be loaded.
	 */
	public static final byte CLASS_NOT_FOUND_EXCEPTION=11;
	/**
	 * The single success code: RJAX.checkError, getObject and doBatchCall each test equality with
	 * this value, so every other code counts as a failure.
	 */
	public static final byte SUCCESS=12;
	public static final byte INVALID_PARAM = 13;
	public static final byte SERVER_NOT_SET = 14;
	public static final byte REGISTRY_CONTACT_FAILED = 15;
	public static final byte MALFORMED_URL_EXCEPTION = 16;
	public static final byte HOST_NOT_FOUND = 17;
	public static final byte ADAPTER_NOT_FOUND = 18;
	public static final byte INVALID_ADAPTER = 19;
	public static final byte NOT_BOUND_EXCEPTION = 20;
	public static final byte REMOTE_EXCEPTION = 21;
	/**
	 * RJAX.constructAdapter sets this for any other exception while instantiating or casting the
	 * adapter, not only for a failed cast.
	 */
	public static final byte CLASS_CASTING_EXCEPTION = 22;
	public static final byte REGISTRY_READING_ERROR = 23;
	public static final byte QUOTA_EXCEEDED=24;
	public static final byte OBJECT_NOT_FOUND=25;
	public static final byte DIR_NOT_FOUND=26;
	public static final byte COMMUNICATION_ERROR=27;
	public static final byte PARAM_NOT_SUPPORTED=28;
	public static final byte OBJECT_PARAM_NOT_FOUND=29;
	public static final byte UNKNOWN_VALUE_IN_PARAM=30;
	public static final byte NULL_ACTIVEX_INFO=31;
	public static final byte FILE_ALREADY_EXISTS=32;
	public static final byte ERROR_IN_CREATING_FILE=33;
	
	public static final byte INVALID_PWD=34;
	public static final byte INVALID_UID=35;
	public static final byte SERVER_ERROR=36;
	public static final byte UNEXPECTED_REQUEST=37;
	public static final byte SERVER_ALREADY_STARTED=38;
	public static final byte BIND_EXCEPTION=39;
	/**
	 * RJAX.getObject and doBatchCall raise this for a null or empty object name or method array.
	 */
	public static final byte NULL_VALUE=40;
	public static final byte RIGHTS_NOT_AVAILABLE=41;
	public static final byte INVALID_LICENSE=42;
	
	/**
	 * The DISP_E_ group starts here; no constant in this class has the value 54, so the sequence
	 * jumps from 53 to 55.
	 */
	public static final byte DISP_E_UNKNOWNINTERFACE=43;
	public static final byte DISP_E_MEMBERNOTFOUND=44;
	public static final byte DISP_E_PARAMNOTFOUND=45;
	public static final byte DISP_E_TYPEMISMATCH=46;
	public static final byte DISP_E_UNKNOWNNAME=47;
	public static final byte DISP_E_NONAMEDARGS=48;
	public static final byte DISP_E_BADVARTYPE=49;
	public static final byte DISP_E_EXCEPTION=50;
	public static final byte DISP_E_OVERFLOW=51;
	public static final byte DISP_E_BADINDEX=52;
	public static final byte DISP_E_UNKNOWNLCID=53;
	public static final byte DISP_E_ARRAYISLOCKED=55;
	public static final byte DISP_E_BADPARAMCOUNT=56;
	public static final byte DISP_E_PARAMNOTOPTIONAL=57;
	public static final byte DISP_E_BADCALLEE=58;
	public static final byte DISP_E_NOTACOLLECTION=59;
	public static final byte UNKNOWN_ERROR=60;
	
		/**
		 * The CO_E_ group and the codes after it continue the numbering from 61 up to 82, the
		 * highest value defined here.
		 */
		public static final byte   CO_E_NOTINITIALIZED=61;  
		public static final byte   CO_E_ALREADYINITIALIZED=62; 
		public static final byte   CO_E_CANTDETERMINECLASS=63; 
		public static final byte   CO_E_CLASSSTRING=64;        
		public static final byte   CO_E_IIDSTRING=65;          
		public static final byte   CO_E_APPNOTFOUND=66;        
		public static final byte   CO_E_APPSINGLEUSE=67;       
		public static final byte   CO_E_ERRORINAPP=68;         
		public static final byte   CO_E_DLLNOTFOUND=69;        
		public static final byte   CO_E_ERRORINDLL=70;         
		public static final byte   CO_E_WRONGOSFORAPP=71;      
		public static final byte   CO_E_OBJNOTREG=72;          
		public static final byte   CO_E_OBJISREG=73;           
		public static final byte   CO_E_OBJNOTCONNECTED=74;    
		public static final byte   CO_E_APPDIDNTREG=75;        
		public static final byte   CO_E_RELEASED=76;           
		public static final byte   TRANSACTION_ABORTED=77;	
		public static final byte   CONTEXT_E_ABORTED=78;
		public static final byte   E_OUTOFMEMORY=79;
		public static final byte   REGDB_E_CLASSNOTREG=80;
		public static final byte   E_INVALIDARG=81;
		public static final byte   E_FAIL=82;
		
}
