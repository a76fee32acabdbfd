/*
 * Defines the integer and long codes the command, parameter and error classes compare against:
 * data types, parameter directions and attributes, modes, states, cursor and lock options, schema
 * kinds, record and field flags, and fetch and status codes. Values repeat across groups
 * (isNormal, adModeRead, adParamInput and adCmdText are all 1), so a code only has meaning next to
 * the property it came from. Some groups are bit flags meant to be ORed together, others are plain
 * enumerations where ORing two members gives nothing valid.
 */
package HADO;

/**
 * Static final fields only; HCommand reaches them unqualified through a static import.
 */
public final class ADOConst {
	public final static int isNormal     = 0x01;
    public final static int isStoreProduce = 0x02;
	public final static int isSchema     = 0x03;
	public final static int isExecute    = 0x04; 
	
	/**
	 * Type codes are not contiguous: adTinyInt is 16 while adSmallInt is 2. A range test such as 2
	 * to 21 would therefore also take in adBoolean (11) and adVariant (12), so test each code by
	 * name.
	 */
	public final static int adOther  =-10;
	public final static int adEmpty=0;
	public final static int adTinyInt=16;
	public final static int adSmallInt=2;
	public final static int adInteger=3;
	public final static int adBigInt=20;
	public final static int adUnsignedTinyInt=17;
	public final static int adUnsignedSmallInt=18;
	public final static int adUnsignedInt=19;
	public final static int adUnsignedBigInt=21;
	public final static int adSingle=4;
	public final static int adDouble=5;
	public final static int adCurrency=6;
	public final static int adDecimal=14;
	public final static int adNumeric=131;
	public final static int adBoolean=11;
	public final static int adError=10;
	public final static int adUserDefined=132;
	public final static int adVariant=12;
	public final static int adIDispatch=9;
	public final static int adIUnknown=13;
	public final static int adGUID=72;
	public final static int adDate=7;
	public final static int adDBDate=133;
	public final static int adDBTime=134;
	public final static int adDBTimeStamp=135;
	public final static int adBSTR=8;
	public final static int adChar=129;
	public final static int adVarChar=200;
	public final static int adLongVarChar=201;
	public final static int adWChar=130;
	public final static int adVarWChar=202;
	public final static int adLongVarWChar=203;
	public final static int adBinary=128;
	public final static int adVarBinary=204;
	public final static int adLongVarBinary=205;
	public final static int adChapter=136;
	/**
	 * Long bit flags 1, 2 and 4; any OR of them lies in 1 to 7, the exact range
	 * HParameter.setAttributes accepts.
	 */
	public final static long adParamSigned=0x0000000000000001L;
	public final static long adParamNullable=0x0000000000000002L;
	public final static long adParamLong=0x0000000000000004L;
	/**
	 * Read 1 | Write 2 gives ReadWrite 3, and ShareDenyRead 4 | ShareDenyWrite 8 gives
	 * ShareExclusive 12, so these compose as bits.
	 */
	public final static int adModeUnknown=0;
	public final static int adModeRead=1;
	public final static int adModeWrite=2;
	public final static int adModeReadWrite=3;
	public final static int adModeShareDenyRead=4;
	public final static int adModeShareDenyWrite=8;
	public final static int adModeShareExclusive=12;
	public final static int adModeShareDenyNone=16;
	/**
	 * adAsyncExecute and adAsyncConnect share 0x10, so a flag test cannot tell them apart. The
	 * state bits 2, 4 and 8 combine with adStateOpen below.
	 */
	public final static int adAsyncExecute=0x00000010;
	public final static int adAsyncConnect=0x00000010;
	public final static int adStateConnecting=0x00000002;
	public final static int adStateExecuting=0x00000004;
	public final static int adStateFetching=0x00000008;
	/**
	 * Input 1 | Output 2 equals InputOutput 3. HCommand.CreateParameter takes 1 through 4, which
	 * leaves out only adParamUnknown (0).
	 */
	public final static int adParamInput=0x0001;
	public final static int adParamInputOutput=0x0003;
	public final static int adParamOutput=0x0002;
	public final static int adParamReturnValue=0x0004;
	public final static int adParamUnknown=0x0000;
	/**
	 * These are multi-bit values, and adAddNew, adDelete and adUpdate all contain 0x01000000. Test
	 * with (x & adAddNew) == adAddNew, because a plain nonzero AND would also pass for adUpdate
	 * alone.
	 */
	public final static int adAddNew=0x01000400;
	public final static int adApproxPosition=0x00004000;
	public final static int adBookmark=0x00002000;
	public final static int adDelete=0x01000800;
	public final static int adHoldRecords=0x00000100;
	public final static int adMovePrevious=0x00000200;
	public final static int adResync=0x00020000;
	public final static int adUpdate=0x01008000;
	public final static int adUpdateBatch=0x00010000;
	
	/**
	 * Schema kinds are arbitrary numbers, not in name order (adSchemaTables 20, adSchemaColumns
	 * 4), with -1 for the provider-specific case.
	 */
	public final static int adSchemaTables=20;
	public final static int adSchemaColumns=4;
	public final static int adSchemaProviderTypes=22;
	public final static int adSchemaIndexes=12;
	public final static int adSchemaAsserts=0;
	public final static int adSchemaCatalogs=1;
	public final static int adSchemaCharacterSets=2;
	public final static int adSchemaCheckConstraints=5;
	public final static int adSchemaCollations=3;
	public final static int adSchemaColumnPrivileges=13;
	public final static int adSchemaConstraintColumnUsage=6;
	public final static int adSchemaConstraintTableUsage=7;
	public final static int adSchemaForeignKeys=27;
	public final static int adSchemaKeyColumnUsage=8;
	public final static int adSchemaPrimaryKeys=28;
	public final static int adSchemaProcedureColumns=29;
	public final static int adSchemaProcedureParameters=26;
	public final static int adSchemaProcedures=16;
	public final static int adSchemaProviderSpecific=-1;
	public final static int adSchemaSchemata=17;
	public final static int adSchemaSQLLanguages=18;
	public final static int adSchemaStatistics=19;
	public final static int adSchemaTableConstraints=10;
	public final static int adSchemaTablePrivileges=14;
	public final static int adSchemaTranslations=21;
	public final static int adSchemaUsagePrivileges=15;
	public final static int adSchemaViewColumnUsage=24;
	public final static int adSchemaViewTableUsage=25;
	public final static int adSchemaViews=23;
	//RecordEnum
	public final static int adAffectCurrent=0x0001;
	public final static int adAffectGroup=0x0002;
    public final static int adAffectAll=0x0004;
	/**
	 * Record status flags are mostly single bits, but adRecIntegrityViolation (0x0830) and
	 * adRecPermissionDenied (0xFFFF) each set several. So (status & adRecInvalid) != 0 is also
	 * true for either of them: 0x0830 & 0x0010 = 0x0010.
	 */
	public final static int adRecOK=0x0000;
	public final static int adRecNew=0x0001;		
	public final static int adRecModified=0x0002;		
	public final static int adRecDeleted=0x0004;		
	public final static int adRecUnmodified=0x0008;		
	public final static int adRecInvalid=0x0010;		
	public final static int adRecMultipleChanges=0x0040;		
	public final static int adRecPendingChanges=0x0080;		
	public final static int adRecCanceled=0x0100;		
	public final static int adRecCantRelease=0x0400;		
	public final static int adRecConcurrencyViolation=0x0800;		
	public final static int adRecIntegrityViolation=0x0830;		
	public final static int adRecMaxChangesExceeded=0x2000;		
	public final static int adRecObjectOpen=0x4000;		
	public final static int adRecOutOfMemory=0x8000;		
	public final static int adRecPermissionDenied=0xFFFF;		
    public final static int adRecSchemaViolation=0x20000;		
    public final static int adRecDBDeleted=0x40000;		
    public final static int adBookmarkCurrent=0;
	public final static int adBookmarkFirst=1;
	public final static int adBookmarkLast=2;
	/**
	 * Lock types 1 to 4 form an enumeration, not flags.
	 */
	public final static int adLockReadOnly=1;
	public final static int adLockPessimistic=2;
	public final static int adLockOptimistic=3;
	public final static int adLockBatchOptimistic=4;
	/**
	 * Edit modes are separate bits, so an add and a delete in progress can be tested
	 * independently.
	 */
	public final static int adEditNone=0x0000;
	public final static int adEditInProgress=0x0001;
	public final static int adEditAdd=0x0002;
	public final static int adEditDelete=0x0004;
	public final static int adPropNotSupported=0x0000;
	public final static int adPropRequired=0x0001;
	public final static int adPropOptional=0x0002;
	public final static int adPropRead=0x0200;
	public final static int adPropWrite=0x0400;
	/**
	 * Cursor types 0 to 3 are an enumeration, with adOpenForwardOnly as the zero value.
	 */
	public final static int adOpenForwardOnly=0;
	public final static int adOpenKeyset=1;
	public final static int adOpenDynamic=2;
	public final static int adOpenStatic=3;
	public final static int adPosUnknown=-1;
	public final static int adPosBOF=-2;
	public final static int adPosEOF=-3;
	/**
	 * Single bits 1, 2, 4 and 8. HCommand.setCommandType accepts exactly these four, and
	 * adCmdUnknown is a new command's starting type.
	 */
	public final static int adCmdText=0x0001;
	public final static int adCmdTable=0x0002;
	public final static int adCmdStoredProc=0x0004;
	public final static int adCmdUnknown=0x0008;

	/**
	 * HCommand treats any connection state other than adStateClosed (0) as usable, so a state of 5
	 * (open and executing) passes just as 1 does.
	 */
	public final static int adStateClosed=0x00000000;
	public final static int adStateOpen=0x00000001;

	public final static int adXactCommitRetaining=0x00020000;
	public final static int adXactAbortRetaining=0x00040000;

	/**
	 * Field attribute bits are distinct powers of two from 0x0002 up, so they can be ORed together
	 * and tested one at a time.
	 */
	public final static int adFldMayDefer=0x0002;
	public final static int adFldUpdatable=0x0004;
	public final static int adFldUnknownUpdatable=0x0008;
	public final static int adFldFixed=0x0010;
	public final static int adFldIsNullable=0x0020;
	public final static int adFldMayBeNull=0x0040;
	public final static int adFldLong=0x0080;
	public final static int adFldRowID=0x0100;
	public final static int adFldRowVersion=0x0200;
	public final static int adFldCacheDeferred=0x1000;
	
	public final static int adUseClient=3;
	public final static int adUseServer=2;
	
    /**
     * Database kinds numbered 1 to 8.
     */
    public final static int ACCESS       = 1;
	public final static int ORACLE       = 2;
	public final static int SQLSERVER    = 3;
    public final static int INFORMIX     = 4;
    public final static int SYBASE       = 5;
    public final static int CLOUDSCAPE   = 6;
	public final static int MYSQL        = 7;
	public final static int ELSEDB       = 8;
	
	public final static int USE_IN_MCLOSE=100;
	public final static int USE_IN_DEREF=200;
	

	/**
	 * Fetch directions 0x0C to 0x0F are consecutive, and the DM_SET_CURSOR codes continue at 0x14
	 * to 0x17, so the two sets do not overlap. SQL_SUCCESS 0, SQL_ERROR -1 and SQL_NO_DATA_FOUND
	 * 100 are result codes.
	 */
	public final static int SQL_DELETE        = 0x03;
    public final static int SQL_FETCH_FIRST   = 0x0C;
    public final static int SQL_FETCH_NEXT    = 0x0D;
    public final static int SQL_FETCH_PRIOR   = 0x0E; 
    public final static int SQL_FETCH_LAST    = 0x0F;
	public final static int SQL_FETCH_OID     = 0x0A;
    public final static int SQL_ERROR         = -1;
    public final static int SQL_SUCCESS       = 0;
    public final static int SQL_NO_DATA_FOUND = 100;
	public final static int SQL_NO_OID_FOUND  = 300;

	public final static int DM_SET_CURSOR_FIRST     = 0x14;
    public final static int DM_SET_CURSOR_NEXT      = 0x15;
    public final static int DM_SET_CURSOR_PREV      = 0x16; 
    public final static int DM_SET_CURSOR_LAST      = 0x17;
	/**
	 * DM_ONLYONE_TABLE (-10) has the same value as adOther.
	 */
	public final static int DM_ONLYONE_TABLE        = -10;
	public final static int DM_MOREONE_TABLE        = -20;
	
	public final static int RECORD_IS_DELETED       = 3167;
	public final static int NO_A_VALID_BOOKMARK     = 3159;
	
	/**
	 * Event status codes start at 1, so 0 is not a valid status.
	 */
	public final static int adStatusOK = 1;	
	public final static int adStatusErrorsOccurred = 2;	
	public final static int adStatusCantDeny = 3;	
	public final static int adStatusCancel = 4;	
	public final static int adStatusUnwantedEvent = 5;	
	
	public final static int adSearchBackward	=-1;
	public final static int adSearchForward		=1;
	
	/**
	 * adCompareEqual is 1, not 0, so these results cannot be read as the sign of a comparison.
	 */
	public final static int adCompareLessThan		=0;
	public final static int adCompareEqual			=1;
	public final static int adCompareGreaterThan	=2;	
	public final static int adCompareNotEqual		=3;
	public final static int adCompareNotComparable	=4;
	
}
