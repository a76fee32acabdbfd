/*
 * Supplies fixed property-name tables and matching type-code tables, chosen by whether an object's
 * string form contains "connection", "record", "command" or "field". Each names array pairs by
 * index with one types array, and HProperties.Submit reads both through ObjproName and ObjProType
 * with the same arguments, so the two methods must choose the same kind. The refresh flag matters
 * only for connections, switching from the 13 connection properties to the 90 connection info
 * entries.
 */
package HADO;

public class Hobjpro {

 /**
  * Pairs with connectionPropertyTypes, both holding 13 entries; index 12, "OLE DB Services", is
  * the one HProperties.Submit sets to "Not support" when not refreshing.
  */
 public String[] connectionPropertyNames = {
  "Password","Persist Security Info","User ID","Data Source","Window Handle",
  "Location","Mode","Prompt","Connect Timeout","Extended Properties",
  "Locale Identifier","Initial Catalog","OLE DB Services"};

 /**
  * Pairs with connectionInfoTypes, both holding 90 entries; the 13 connection property names
  * reappear just before the last entry.
  */
 public String[] connectionInfoNames = {
  "Current Catalog","Active Sessions","Asynchable Commit","Catalog Location",
  "Catalog Term","Catalog Usage","Column Definition","NULL Concatenation Behavior",
  "Data Source Name","Read-Only Data Source","DBMS Name","DBMS Version","GROUP BY Support",
  "Heterogeneous Table Support","Identifier Case Sensitivity","Maximum Index Size",
  "Maximum Row Size","Maximum Row Size Includes BLOB","Maximum Tables in SELECT",
  "Multiple Storage Objects","Multi-Table Update","NULL Collation Order","OLE Object Support",
  "ORDER BY Columns in Select List","Prepare Abort Behavior","Prepare Commit Behavior",
  "Procedure Term","Provider Name","OLE DB Version","Provider Version","Quoted Identifier Sensitivity",
  "Schema Term","Schema Usage","SQL Support","Structured Storage","Subquery Support","Isolation Levels",
  "Isolation Retention","Table Term","User Name","Pass By Ref Accessors","Transaction DDL",
  "Asynchable Abort","Data Source Object Threading Model","Output Parameter Availability",
  "Persistent ID Type","Multiple Parameter Sets","Rowset Conversions on Command",
  "Multiple Results","Provider Friendly Name","Connection Status","Server Name","Open Rowset Support",
  "Accessible Procedures","Accessible Tables","Integrity Enhancement Facility","Outer Join Capabilities",
  "Stored Procedures","Driver Name","Driver Version","Driver ODBC Version","Like Escape Clause",
  "Special Characters","Max Columns in Group By","Max Columns in Index","Max Columns in Order By",
  "Max Columns in Select","Max Columns in Table","Numeric Functions","SQL Grammar Support","Outer Joins",
  "String Functions","System Functions","Time/Date Functions","File Usage","Active Statements",
  "Password","Persist Security Info","User ID","Data Source","Window Handle",	"Location","Mode",
  "Prompt","Connect Timeout","Extended Properties","Locale Identifier","Initial Catalog","OLE DB Services",
  "Autocommit Isolation Levels"};

 /**
  * Pairs with fieldPropertyTypes; both hold 20 entries.
  */
 public String[] fieldPropertyNames = {
   "BASECATALOGNAME","BASECOLUMNNAME","BASESCHEMANAME","BASETABLENAME","CLSID",
   "COLLATINGSEQUENCE","COMPUTEMODE","DATETIMEPRECISION","DEFAULTVALUE","DOMAINCATALOG",
   "DOMAINSCHEMA","DOMAINNAME","HASDEFAULT","ISAUTOINCREMENT","ISCASESENSITIVE","ISSEARCHABLE",
   "ISUNIQUE","OCTETLENGTH","KEYCOLUMN", "OPTIMIZE"};

 /**
  * Holds 77 names, the same number HProperties.Append stores as propCount for record and command
  * objects.
  */
 public String[] recordPropertyNames = {
  "Preserve on Abort","Blocking Storage Objects","Use Bookmarks","Skip Deleted Bookmarks",
  "Bookmark Type","Fetch Backwards","Hold Rows","Scroll Backwards","Column Privileges",
  "Command Time Out","Preserve on Commit","Delay Storage Object Updates","Immobile Rows",
  "Literal Bookmarks","Literal Row Identity","Maximum Open Rows","Maximum Pending Rows",
  "Maximum Rows","Notification Phases","Others' Inserts Visible","Others' Changes Visible",
  "Own Inserts Visible","Own Changes Visible","Quick Restart","Reentrant Events","Remove Deleted Rows",
  "Report Multiple Changes","Row Privileges","Row Threading Model","Objects Transacted","Updatability",
  "Strong Row Identity","IAccessor","IColumnsInfo","IColumnsRowset","IConnectionPointContainer",
  "IRowset","IRowsetChange","IRowsetIdentity","IRowsetInfo","IRowsetLocate","IRowsetResynch",
  "IRowsetScroll","IRowsetUpdate","ISupportErrorInfo","ISequentialStream","Column Set Notification",
  "Row Delete Notification","Row First Change Notification","Row Insert Notification","Row Resynchronization Notification",
  "Rowset Release Notification","Rowset Fetch Position Change Notification","Row Undo Change Notification",
  "Row Undo Delete Notification","Row Undo Insert Notification","Row Update Notification","Change Inserted Rows",
  "Return Pending Inserts","IConvertType","Notification Granularity","Access Order","Bookmark Information",
  "Unique Rows","Query Based Updates/Deletes/Inserts","Generate a Rowset that can be marshalled",
  "Position on the last row after insert","IRowsetChangeExtInfo","ODBC Cursor Type","ODBC Concurrency Type",
  "BLOB accessibility on Forward-Only cursor","Include SQL_FLOAT, SQL_DOUBLE, and SQL_REAL in QBU where clauses",
  "Force SQL Server Firehose Mode cursor","Force no parameter rebinding when executing a command",
  "Force no command preparation when executing a parameterized command",
  "Force no command reexecution when failure to satisfy all required properties","Bookmarkable"};

 /**
  * Refers to the same array object, so a change to an element through either field shows through
  * both.
  */
 public String[] recordPropertyNamesAlias =	recordPropertyNames;

 public int[] connectionPropertyTypes = {
   8, 11, 11, 8, 8, 2, 8, 2, 2, 2, 2, 8, 12};

 public int[] connectionInfoTypes = {
   8, 2, 11, 2, 8, 2, 2, 2, 8, 10, 8, 8, 2, 2, 2, 2, 2, 11, 2, 11, 11, 2, 2, 11, 2, 2, 8, 8, 8, 8, 2,
   8, 2, 2, 2, 2, 2, 2, 8, 8, 8, 2, 8, 2, 2, 2, 8, 8, 2, 8, 2, 8, 2, 8, 8, 8, 2, 11, 8, 8, 8, 8, 8, 2, 2, 2, 2,
   2, 2, 2, 2, 2, 2, 2, 2, 2, 8, 11, 8, 8, 2, 8, 2, 4, 2, 8, 2, 8, 2, 2};

 public int[] fieldPropertyTypes = {
   8, 8, 8, 8, 12, 2, 2, 4, 12, 8, 8, 8, 11, 11, 11, 4, 11, 4, 11, 11};

 public int[] recordPropertyTypes = {
   11, 11, 11, 2, 2, 11, 11, 11, 11, 2, 11, 11, 11, 11, 11, 2, 2, 2, 2, 11, 11, 11, 11, 11, 11, 11,
   11, 11, 2, 11, 2, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
   2, 11, 11, 11, 2, 2, 2, 11, 11, 11, 11, 11, 2, 2, 11, 11, 11, 11, 11, 11, 11};


/**
 * Tests the lower-cased, trimmed string form in a fixed order: "connection" is checked before
 * "record" or "command", and those before "field"; e.g. "RecordField" gets the record types. Any
 * other text returns null.
 */
public int[] ObjProType(Object o, boolean refresh ){
	 String io =  String.valueOf(o);
	 if(io.toLowerCase().trim().indexOf("connection")!=-1){
	 		if(!refresh) return this.connectionPropertyTypes;
	 		else return this.connectionInfoTypes;
	 }
	 if(io.toLowerCase().trim().indexOf("record")!=-1 || io.toLowerCase().trim().indexOf("command")!=-1)
	    return this.recordPropertyTypes;
	 if(io.toLowerCase().trim().indexOf("field")!=-1) return this.fieldPropertyTypes;
	 if(io.toLowerCase().trim().indexOf("record")!=-1) return this.recordPropertyTypes;
	 return null;
}

public String[] ObjProValue(Object o, boolean refresh ){
 return null;
}

/**
 * Uses the same word order and refresh rule as ObjProType, so for any o the names and types
 * returned belong together; no match returns null.
 */
public String[] ObjproName( Object o, boolean refresh ){
  String io =  String.valueOf(o);
  if(io.toLowerCase().trim().indexOf("connection")!=-1){
      if(refresh) return connectionInfoNames;
      else return this.connectionPropertyNames;
  }
  if(io.toLowerCase().trim().indexOf("record")!=-1 || io.toLowerCase().trim().indexOf("command")!=-1)
    return this.recordPropertyNames;
  if(io.toLowerCase().trim().indexOf("field")!=-1) return this.fieldPropertyNames;
  return null;
}


}
