/*
 * Holds integer codes as public static final fields of a final class with no methods. The codes
 * are grouped under the comments that follow: data types, connection modes, object states,
 * parameter directions, cursor options, schema kinds, record statuses, lock, cursor and command
 * types, field and parameter attributes, database kinds, fetch and status codes, and event, search
 * and compare values. Values repeat across groups, such as 16 for adTinyInt, adModeShareDenyNone
 * and both async options, so a bare number should only be compared against fields of its own
 * group. Each field is a compile-time constant, so javac copies its value into the classes that
 * use it, and a changed value reaches them only after they are recompiled.
 */
package HADO;

/**  ADO constants and extension constants. */
/**  DataTypeEnum. */
public final class ADOConst
{
    /**
     * The only negative data type code; the others run from 0 (adEmpty) to 205 with gaps.
     */
    public static final int adOther = -10;
    public static final int adEmpty = 0;
    public static final int adTinyInt = 16;
    public static final int adSmallInt = 2;
    public static final int adInteger = 3;
    public static final int adBigInt = 20;
    public static final int adUnsignedTinyInt = 17;
    public static final int adUnsignedSmallInt = 18;
    public static final int adUnsignedInt = 19;
    public static final int adUnsignedBigInt = 21;
    public static final int adSingle = 4;
    public static final int adDouble = 5;
    public static final int adCurrency = 6;
    public static final int adDecimal = 14;
    public static final int adNumeric = 131;
    public static final int adBoolean = 11;
    public static final int adError = 10;
    public static final int adUserDefined = 132;
    public static final int adVariant = 12;
    public static final int adIDispatch = 9;
    public static final int adIUnknown = 13;
    public static final int adGUID = 72;
    public static final int adDate = 7;
    public static final int adDBDate = 133;
    public static final int adDBTime = 134;
    public static final int adDBTimeStamp = 135;
    public static final int adBSTR = 8;
    public static final int adChar = 129;
    public static final int adVarChar = 200;
    public static final int adLongVarChar = 201;
    public static final int adWChar = 130;
    public static final int adVarWChar = 202;
    public static final int adLongVarWChar = 203;
    public static final int adBinary = 128;
    public static final int adVarBinary = 204;
    public static final int adLongVarBinary = 205;
    public static final int adChapter = 136;

    // ConnectModeEnum
    public static final int adModeUnknown = 0;
    /**
     * The read and write modes are bits: adModeReadWrite 3 is adModeRead 1 OR adModeWrite 2, so
     * (mode & adModeWrite) != 0 holds for both 2 and 3.
     */
    public static final int adModeRead = 1;
    public static final int adModeWrite = 2;
    public static final int adModeReadWrite = 3;
    public static final int adModeShareDenyRead = 4;
    public static final int adModeShareDenyWrite = 8;
    /**
     * adModeShareExclusive 12 equals adModeShareDenyRead 4 OR adModeShareDenyWrite 8, so both deny
     * bits are set by it; adModeShareDenyNone 16 is a separate bit.
     */
    public static final int adModeShareExclusive = 12;
    public static final int adModeShareDenyNone = 16;

    // Async options
    public static final int adAsyncExecute = 16;
    /**
     * Both async options share the value 16, so the number alone cannot tell them apart.
     */
    public static final int adAsyncConnect = 16;

    // ObjectStateEnum
    public static final int adStateConnecting = 2;
    /**
     * These states are powers of two and leave room to be ORed with adStateOpen 1 from the second
     * ObjectStateEnum block further down, e.g. 1 | 4 = 5 for open and executing; adStateClosed 0
     * carries no bit.
     */
    public static final int adStateExecuting = 4;
    public static final int adStateFetching = 8;

    // ParameterDirectionEnum
    public static final int adParamInput = 1;
    /**
     * adParamInputOutput 3 is adParamInput 1 OR adParamOutput 2; adParamReturnValue 4 is a bit of
     * its own.
     */
    public static final int adParamInputOutput = 3;
    public static final int adParamOutput = 2;
    public static final int adParamReturnValue = 4;
    public static final int adParamUnknown = 0;

    // CursorOptionEnum
    public static final int adAddNew = 1677824;
    /**
     * adApproxPosition, adBookmark, adHoldRecords, adMovePrevious, adUpdateBatch and adResync are
     * each a single bit, so several fit in one mask, e.g. adBookmark | adMovePrevious = 8704.
     */
    public static final int adApproxPosition = 16384;
    public static final int adBookmark = 8192;
    public static final int adDelete = 16779264;
    public static final int adHoldRecords = 256;
    public static final int adMovePrevious = 512;
    public static final int adResync = 131072;
    public static final int adUpdate = 16809984;
    public static final int adUpdateBatch = 65536;
    // SchemaEnum
    public static final int adSchemaTables = 20;
    /**
     * Schema codes are plain identifiers, not bits: 29 values from -1 to 29 with none repeated
     * inside the group, declared out of numeric order, and adSchemaProviderSpecific is the only
     * negative one.
     */
    public static final int adSchemaColumns = 4;
    public static final int adSchemaProviderTypes = 22;
    public static final int adSchemaIndexes = 12;
    public static final int adSchemaAsserts = 0;
    public static final int adSchemaCatalogs = 1;
    public static final int adSchemaCharacterSets = 2;
    public static final int adSchemaCheckConstraints = 5;
    public static final int adSchemaCollations = 3;

    public static final int adSchemaColumnPrivileges = 13;
    public static final int adSchemaConstraintColumnUsage = 6;
    public static final int adSchemaConstraintTableUsage = 7;
    public static final int adSchemaForeignKeys = 27;
    public static final int adSchemaKeyColumnUsage = 8;
    public static final int adSchemaPrimaryKeys = 28;
    public static final int adSchemaProcedureColumns = 29;
    public static final int adSchemaProcedureParameters = 26;
    public static final int adSchemaProcedures = 16;
    public static final int adSchemaProviderSpecific = -1;
    public static final int adSchemaSchemata = 17;
    public static final int adSchemaSQLLanguages = 18;
    public static final int adSchemaStatistics = 19;
    public static final int adSchemaTableConstraints = 10;
    public static final int adSchemaTablePrivileges = 14;
    public static final int adSchemaTranslations = 21;
    public static final int adSchemaUsagePrivileges = 15;
    public static final int adSchemaViewColumnUsage = 24;
    public static final int adSchemaViewTableUsage = 25;
    public static final int adSchemaViews = 23;

    // AffectEnum
    public static final int adAffectCurrent = 1;
    public static final int adAffectGroup = 2;
    public static final int adAffectAll = 3;
    public static final int adAffectAllChapters = 4;
    // RecordStatusEnum
    public static final int adRecOK = 0;
    /**
     * adRecNew, adRecModified and adRecDeleted are bits 1, 2 and 4, so a status of 3 reads as new
     * and modified together, while adRecOK 0 sets none.
     */
    public static final int adRecNew = 1;
    public static final int adRecModified = 2;
    public static final int adRecDeleted = 4;
    public static final int adRecUnmodified = 8;
    public static final int adRecInvalid = 16;
    public static final int adRecMultipleChanges = 64;
    public static final int adRecPendingChanges = 128;
    public static final int adRecCanceled = 256;
    public static final int adRecCantRelease = 1024;
    public static final int adRecConcurrencyViolation = 2048;
    public static final int adRecIntegrityViolation = 2096;
    public static final int adRecMaxChangesExceeded = 8192;
    public static final int adRecObjectOpen = 16384;
    public static final int adRecOutOfMemory = 32768;
    public static final int adRecPermissionDenied = 65535;
    public static final int adRecSchemaViolation = 131072;
    public static final int adRecDBDeleted = 262144;

    // BookmarkEnum
    public static final int adBookmarkCurrent = 0;
    public static final int adBookmarkFirst = 1;
    public static final int adBookmarkLast = 2;
    // LockTypeEnum
    public static final int adLockUnspecified = -1;
    /**
     * adLockUnspecified -1 lies outside the 1-to-4 range of the other lock kinds, so a range check
     * from 1 to 4 rejects it.
     */
    public static final int adLockReadOnly = 1;
    public static final int adLockPessimistic = 2;
    public static final int adLockOptimistic = 3;
    public static final int adLockBatchOptimistic = 4;
    // EditModeEnum
    public static final int adEditNone = 0;
    public static final int adEditInProgress = 1;
    public static final int adEditAdd = 2;
    public static final int adEditDelete = 4;
    // Property attributes
    public static final int adPropNotSupported = 0;
    public static final int adPropRequired = 1;
    public static final int adPropOptional = 2;
    /**
     * adPropRead 512 and adPropWrite 1024 are separate bits, so readable and writable together is
     * 1536; the support levels 0, 1 and 2 above them are plain values.
     */
    public static final int adPropRead = 512;
    public static final int adPropWrite = 1024;
    // Cursor Type
    public static final int adOpenForwardOnly = 0;
    public static final int adOpenKeyset = 1;
    public static final int adOpenDynamic = 2;
    public static final int adOpenStatic = 3;

    // PositionEnum
    public static final int adPosUnknown = -1;
    /**
     * The positions are negative, so they cannot collide with zero or positive values held in the
     * same variable.
     */
    public static final int adPosBOF = -2;
    public static final int adPosEOF = -3;

    // CommandTypeEnum
    public static final int adCmdText = 1;
    public static final int adCmdTable = 2;
    public static final int adCmdStoredProc = 4;
    public static final int adCmdUnknown = 8;

    // ObjectStateEnum
    public static final int adStateClosed = 0;
    public static final int adStateOpen = 1;
    // XactAttributeEnum
    public static final int adXactCommitRetaining = 131072;
    public static final int adXactAbortRetaining = 262144;
    // FieldAttributeEnum
    public static final int adFldMayDefer = 2;
    public static final int adFldUpdatable = 4;
    public static final int adFldUnknownUpdatable = 8;
    public static final int adFldFixed = 16;
    public static final int adFldIsNullable = 32;
    public static final int adFldMayBeNull = 64;
    public static final int adFldLong = 128;
    public static final int adFldRowID = 256;
    public static final int adFldRowVersion = 512;
    public static final int adFldCacheDeferred = 4096;
    // ParameterAttributesEnum
    public static final long adParamSigned = 16L;
    public static final long adParamNullable = 64L;
    public static final long adParamLong = 128L;
    // CursorLocationEnum
    public static final int adUseClient = 3;
    public static final int adUseServer = 2;
    /** Database types */
    public static final int ACCESS = 1;
    public static final int ORACLE = 2;
    public static final int SQLSERVER = 3;
    public static final int INFORMIX = 4;
    public static final int SYBASE = 5;
    public static final int CLOUDSCAPE = 6;
    public static final int MYSQL = 7;
    public static final int ELSEDB = 8;
    public static final int DB2 = 9;    
    /**
     * USE_IN_MCLOSE and USE_IN_DEREF lie outside the database range; USE_IN_MCLOSE has the same
     * value as SQL_NO_DATA_FOUND.
     */
    public static final int USE_IN_MCLOSE = 100;
    public static final int USE_IN_DEREF= 200;
    public static final int   SQL_DELETE        =3;
   public static final int   SQL_FETCH_FIRST   =12;
    public static final int   SQL_FETCH_NEXT    =13;
    public static final int   SQL_FETCH_PRIOR   =14;
    public static final int   SQL_FETCH_LAST    =15;
    public static final int   SQL_FETCH_OID=10;
    /**
     * SQL_SUCCESS is 0 and SQL_ERROR is -1, so among these status codes only the error is
     * negative, while SQL_NO_DATA_FOUND 100 and SQL_NO_OID_FOUND 300 are positive.
     */
    public static final int   SQL_ERROR = -1;
    public static final int   SQL_SUCCESS = 0;
    public static final int   SQL_NO_DATA_FOUND = 100;
    public static final int   SQL_NO_OID_FOUND = 300;
    /**
     * The cursor-setting codes follow the same first, next, prior, last order as the fetch codes
     * 12 to 15, each larger by 8.
     */
    public static final int   DM_SET_CURSOR_FIRST = 20;
    public static final int   DM_SET_CURSOR_NEXT = 21;
    public static final int   DM_SET_CURSOR_PREV = 22;
    public static final int   DM_SET_CURSOR_LAST  = 23;
    /**
     * DM_ONLYONE_TABLE -10 has the same value as adOther.
     */
    public static final int   DM_ONLYONE_TABLE = -10;
    public static final int   DM_MOREONE_TABLE = -20;
    public static final int   RECORD_IS_DELETED = 3167;
    public static final int   NO_A_VALID_BOOKMARK = 3159;
    /* Event status, search direction and compare constants. */
    public static final int   adStatusOK = 1;
    public static final int   adStatusErrorsOccurred = 2;
    public static final int   adStatusCantDeny = 3;
    public static final int   adStatusCancel = 4;
    public static final int   adStatusUnwantedEvent = 5;
    /**
     * The search directions are -1 and 1, equal in size with opposite signs.
     */
    public static final int   adSearchBackward =  -1;
    public static final int   adSearchForward =  1;
    /**
     * Compare results start at 0, so adCompareLessThan is the same number as adEmpty and
     * adModeUnknown.
     */
    public static final int   adCompareLessThan = 0;
    public static final int   adCompareEqual = 1;
    public static final int   adCompareGreaterThan = 2;
    public static final int   adCompareNotEqual = 3;
    public static final int   adCompareNotComparable = 4;
    /**
     * isNormal to isExecute are four distinct values from 1 to 4; they share numbers with the
     * command types, e.g. isNormal and adCmdText are both 1.
     */
    public static final int   isNormal=1;
    public static final int   isStoreProduce=2;
    public static final int   isSchema=3;
    public static final int   isExecute=4;
    public static final int   adClipString=2;
 }
