package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;

import HADO.find;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

 /**
  *
  * The class maintains temporary methods and instances which will be
  * used by Generic_Recordset.
  */
 public class Tools
 {

     //This prop is used to signify that this object contain a procedure call
     public boolean procedureCall = false;
     //This prop is used to signify that this object contain only table name
     public boolean isTableOnly = false;
     //This prop is used to signify the sql contain multiple select command
     public boolean multipleSelects = false;
     //Total number of bytes read by readBytes
     public int blobLength = 0;

     /**
      * This field is used to find an value that exists in the Recordset.
      */
     public find finder = null;

     public Generic_Recordset recordset = null;

     /** This method based on CompareLibValue in the find class, page record is to be compared to the Node.*/
     private boolean compareNodes(OIDNODE no1, OIDNODE no2, int[] type, int[] f, boolean[] isDesc) throws ADOException
     {
         // The same node always compares as true, which stops the partition scans at the pivot
         // itself.
         if (no1 == no2)
         {
             log(".....eque .....");
             return true;
         }

         //Secondly use the same method as the filter
         if (finder == null) finder = new find();
         return finder.CompareLibValue((Vector)no1.Oid, (Vector)no2.Oid, type, f, isDesc);
     }

     /**
      * DeleteNode marks a node as filtered out and returns the next node
      *
      */
     private OIDNODE deleteNode(CURSORLIB thisCursorLib, OIDNODE node)
     {
         log("DeleteNode..." + node + "\t" + "node.Prev=" + node.Prev + "\t" + "node.Next==" + node.Next);
         OIDNODE nextNode = null;
         // The node stays linked and is only marked, so restoreFiltered can later bring it back by
         // walking Next.
         node.beFiltered = true;
         // A node with neither neighbour yields null; otherwise Next is returned even if it is
         // null.
         if (node.Prev == null && node.Next == null)
             nextNode = null;
         else
             nextNode = node.Next;

         //RecordCount - 1
         recordset.RecordCount--;
         return nextNode;
     }


     /**
      * The method will apply filter to the rowset. The filter criteria is just standard SQL WHERE clause.
      */
     public void applyFilter(Generic_Recordset rs, String criteria) throws ADOException
     {
         this.recordset = rs;

         //if filter is empty string,restore all rows which are marked as filtered,and don't set any filter
         if (criteria.trim().equals(""))
         {
             CURSORLIB thiscursor = rs.CursorLib;
             restoreFiltered(thiscursor.BOFOidNode.Next);
             return ;
         }
         //otherwise set filter
         CURSORLIB thisCursorLib = rs.CursorLib;
         OIDNODE nextNode = thisCursorLib.BOFOidNode.Next;
         filterNodes(rs, nextNode, criteria, true, true);
     }


     /**
      * This method will skip a certain number of records from the current record and then
      * look for a record matching the filter, in the direction given by the start parameter
      */
     public void skipRecords(Generic_Recordset rs, String filter, int skiprecords, int start) throws ADOException
     {
         this.recordset = rs;
         if (this.recordset.cursorType == 2) //dynamic
         {
             long currentRowid = this.recordset.CursorLib.rowid;
             // A negative current rowid ends at eof, and a negative target after skipping at bof,
             // without searching.
             if (currentRowid < 0)
             {
                 this.recordset.eof = true;
                 return ;
             }
             long wantRowId = currentRowid + skiprecords;
             if (wantRowId < 0)
             {
                 this.recordset.bof = true;
                 return ;
             }
             dynamicFind(start, wantRowId, filter);
             return ;
         }

         CURSORLIB thisCursorLib = rs.CursorLib;
         // Error 3001 is raised for a missing cursor or an empty list.
         if (thisCursorLib == null || thisCursorLib.BOFOidNode.Next == null) throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

         OIDNODE node = thisCursorLib.CurrentOidNode;
         int skip = Math.abs(skiprecords);
         log("\tskip==" + skip + "\tskiprecords==" + skiprecords);
         // Post-decrement leaves skip at -1 after a full walk, so keySetFind always receives a
         // nonzero pos and fetches first. Stepping off the end of the list sets eof, and off the
         // start bof.
         while (skip-- > 0 && node != null)
             if (skiprecords > 0)node = node.Next;
             else node = node.Prev;
         if (node == null)
         {
             if (skiprecords > 0) this.recordset.eof = true;
             else this.recordset.bof = true;
             return ;
         }

         if (this.recordset.cursorType == 1 && thisCursorLib.Is_Key_cursorlib)
         {
             this.recordset.CursorLib.CurrentOidNode = node;
             keySetFind(start, filter, skip);
         }
         else
         {
             // Passing start == -1 searches backwards via Prev; any other value searches forwards
             // via Next.
             filterNodes(rs, node, filter, false, start != -1);
             if (rs.bof || rs.eof) return ;

             rs.loadCurrentRecord();

         }

     }

     /**
      * This method will add where clause to this sql if necessary
      */
     public String addWhereClause(String criteria, String sql)
     {
         //if criteria is empty string,return the original sql
         if (criteria.trim().equals("")) return sql;

         //extract "where "
         String whereCL = sql;
         String lowercase = sql.toLowerCase();
         String remain = null;

         String noOrderStr = null;
         // Only the first " order " with surrounding spaces splits the query, and the criteria
         // goes before it. For example, "SELECT * FROM t ORDER BY a" with "x=1" becomes "SELECT *
         // FROM t WHERE x=1 ORDER BY a".
         int pos = lowercase.indexOf(" order ");
         if (pos != -1)
         {
             noOrderStr = whereCL.substring(0, pos);
             remain = whereCL.substring(pos);
         }
         else noOrderStr = whereCL;

         //if query has not "where "
         if (noOrderStr.toLowerCase().indexOf(" where ") == -1)
             whereCL = noOrderStr + " WHERE " + criteria;

         else
         {
             int wherePos = noOrderStr.toLowerCase().indexOf(" where ") + 7;
             whereCL = noOrderStr.substring(0, wherePos) + "(" + noOrderStr.substring(wherePos) + ") AND (" + criteria + ")";
         }
         if (remain != null) whereCL = whereCL + remain;

         return whereCL;
     }

     // Fetches keyset cursor records until one satisfies the criteria
     private void keySetFind(int start, String criteria, int pos) throws ADOException
     {
         log("\t KeySetFind........begin.==." + criteria);
         if (finder == null) finder = new find();
         find.link parseTree = finder.binary_tree(criteria);

         finder.midtrav_FindIndex(recordset, parseTree); //find index for filtering.

         int n = 0;
         // Fetching continues until DMFetch returns 100. Direction follows start, as in
         // dynamicFind.
         if (pos != 0) n = recordset.DMFetch(10, null);

         while (n != 100)
         {
             //Test if this line satisfy criteria
             Vector recorder = new Vector();
             int numfields = recordset.fields.Field.length;
             for (int i = 0; i < numfields; i++)
                 recorder.addElement(recordset.fields.Field[i].value);

             if (finder.midtrav(recorder, parseTree, recordset) == 0)
                 return;

             if (start == -1)
                 n = recordset.DMFetch(14, null);
             else n = recordset.DMFetch(13, null);
         }

         // No match in the fetched rows sets bof when searching backwards, otherwise eof.
         if (start == -1)
             recordset.bof = true;
         else recordset.eof = true;

     }

     /**
      * This method will actually sort this recordset
      */
     private void quickSort(int start, int end,
                            int[] type, int[] f, boolean[] isDesc, int count) throws ADOException
     {
         int i = start, j = end;
         try
         {
             if (start < end)
             {
                 // Positions are counted by moveCursor over the list from the first node, so each
                 // access walks from the start.
                 OIDNODE middle = moveCursor((start + end) / 2);
                 log("Middle point value==" + ((Vector)middle.Oid).elementAt(0).toString());
                 while (i <= j)
                 {
                     OIDNODE leftNode = moveCursor(i);
                     // Each side advances until compareNodes accepts it against the pivot. The
                     // bounds i < end and j > start keep the walk inside the range.
                     while (!compareNodes(leftNode, middle, type, f, isDesc) && i < end)
                     {
                         i++;
                         leftNode = moveCursor(i);
                     }
                     log("**************" + i);
                     OIDNODE rightNode = moveCursor(j);
                     while (!compareNodes(middle, rightNode, type, f, isDesc) && j > start)
                     {
                         j--;
                         rightNode = moveCursor(j);
                     }
                     if (i <= j)
                     {
                         swapNodes(leftNode, rightNode);
                         i++;
                         j--;
                     }
                 }
                 quickSort(start, j, type, f, isDesc, count);
                 quickSort(i, end, type, f, isDesc, count);
             }
         }
         catch (Exception e)
         {
             e.printStackTrace();
             throw e;
         }
     }

     /**
      * This method will be invoked by Generic_Recordset to do sort
      * Make a list of column indices that correspond to the sort criteria,
      * and are direction to sort each column by.
      */
     public void sort(Generic_Recordset rs, String criteria) throws ADOException
     {
         this.recordset = rs;
         Vector addvector = splitFields(criteria);
         int numberFields = addvector.size();
         int[] addField = new int[numberFields];
         boolean[] isDesc = new boolean[numberFields];

         for (int i = 0; i < numberFields; ++i)
         {
             String sortField = (String)addvector.elementAt(i);
             String realField = sortField;
             log("\t..........Sort Field....." + sortField);
             //extract field and order
             String fullstr = sortField;
             if (fullstr.indexOf(" ") != -1)
             {
                 sortField = fullstr.substring(0, fullstr.indexOf(" "));
                 String order = fullstr.substring(fullstr.indexOf(" ") + 1);

                 //determine if sort direction
                 if (order.equalsIgnoreCase("desc"))
                     isDesc[i] = true;
                 else if (!order.equalsIgnoreCase("asc"))
                     throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
             }

             //determine field index
             addField[i] = rs.fields.FindName(sortField);//-1 : can't find the specifies field sort!

             if (addField[i] == -1) throw new ADOException(8, "The specifies field can't be sort");

             int fType = this.recordset.fields.Field[addField[i]].type;

             // These field types are rejected with error 3117.
             if (fType == 201 ||
                     fType == 128 ||
                     fType == 205 ||
                     fType == 204)
                 throw new ADOException (3117, "Can't sort on Memo or OLE Object.");
         }

         sortCursor(this.recordset.CursorLib, addField, isDesc, numberFields);
     }

     private void sortCursor(CURSORLIB cursor, int[] fields, boolean[] isDesc, int count) throws ADOException
     {
         // Sorting covers positions 0 to RecordCount - 1, and the current node is then reset to
         // the first node that is not filtered.
         int c = (int)recordset.RecordCount;
         log("\t...........Count......" + count);
         int type[] = new int[count];
         for (int i = 0; i < count; ++i)
         {
             int pos = fields[i];
             type[i] = recordset.fields.Field[pos].type;
         }
         quickSort(0, c - 1, type, fields, isDesc, count);
         recordset.CursorLib.CurrentOidNode = recordset.FilteMove(cursor.BOFOidNode.Next, false);
     }

     /**
      * This method will transform TableName to SQL Select Statement
      */
     public String toSelectSql(String str) throws ADOException
     {
         int pos = str.indexOf(" ");
         // Text without a space is taken as a bare table name and flags isTableOnly.
         if (pos == -1)
         {
             this.isTableOnly = true;
             return "SELECT * FROM " + str;
         }
         else
             if (str.charAt(0) == '"' && str.charAt(str.length() - 1) == '"')
                 return "SELECT * FROM " + str;

         String temp = str;
         int len = temp.length();
         if (temp.substring(0, pos).trim().equalsIgnoreCase("select"))
         {
             return str;
         }
         else
             if (str.charAt(0) == '{' && str.charAt(len - 1) == '}')
             {
                 String p = str.substring(1, len - 1).trim();
                 log("\t\tp==" + p);
                 // For example, "{call p}" sets procedureCall and is returned unchanged.
                 if (p.regionMatches(true, 0, "call", 0, 4))
                 {
                     this.procedureCall = true;
                     return str;
                 }
                 else return null;
             }
         return str;
     }

     /**
      * Returns true if sql has more than one modification statement,
      * or a modification statement together with a select
      */
     public boolean hasModification(String sql)
     {
         // Parentheses and semicolons become spaces, so tokens like "(select" or "delete;" are
         // still counted.
         String checkStr = sql.toLowerCase().replace('(', ' ').replace(')', ' ').replace(';', ' ');
         int schCount, updCount, insCount, delCount, totalCount;
         schCount = updCount = insCount = delCount = 0;
         StringTokenizer st = new StringTokenizer(checkStr, " ");
         while (st.hasMoreTokens())
         {
             String one = st.nextToken();
             if (one.equals("select"))
                 schCount++;
             else
                 if (one.equals("update"))
                     updCount++;
                 else
                     if (one.equals("insert"))
                         insCount++;
                     else if (one.equals("delete"))
                         delCount++;
         }
         totalCount = updCount + insCount + delCount;
         // Two or more modifications, or any modification mixed with a select, count as true. For
         // example, "select ...; delete ..." gives true. Two or more selects alone only set
         // multipleSelects.
         if (totalCount > 1 || (totalCount > 0 && schCount > 0))
         {
             return true;
         }
         if (schCount > 1)
             multipleSelects = true;
         return false;
     }

     /** Restore all the records which are removed by filter. */
     private void restoreFiltered(OIDNODE filterout_node)
     {
         OIDNODE fwnode = filterout_node;

         while (fwnode != null)
         {
             if (fwnode.beFiltered)
             {
                 // Each restored row adds one back to RecordCount.
                 this.recordset.RecordCount++;
                 fwnode.beFiltered = false;
             }
             fwnode = fwnode.Next;
         }
     }

     /**
      * This method will set to a position given the starting point,the direction and the row ID
      *
      */
     private void dynamicFind(int start, long wantRowId, String criteria) throws ADOException
     {
         log("\tdynFind........begin.==." + criteria);

         if (finder == null) finder = new find();
         find.link parseTree = finder.binary_tree(criteria);

         finder.midtrav_FindIndex(recordset, parseTree); //find index for filtering.
         int n = 0;
         // If the cursor already sits on wantRowId, no fetch is made and the current row is tested
         // first.
         if (recordset.CursorLib.rowid != wantRowId)
         {
             log("\t\tDyFind....gDy.CursorLib.rowid==." + recordset.CursorLib.rowid + "\t" + wantRowId);
             recordset.CursorLib.rowid = wantRowId;
             n = recordset.DynDMFetch(10);
         }

         while (n != 100)
         {
             Vector recorder;

             //Test if this line satisfy criteria
             if (recordset.CursorLib.Is_Key_cursorlib)
             {
                 recorder = new Vector();

                 int numfields = recordset.fields.Field.length;
                 for (int i = 0; i < numfields; i++)
                     recorder.addElement(recordset.fields.Field[i].value);
             }
             else
             {
                 recorder = recordset.rows;
             }

             if (finder.midtrav(recorder, parseTree, recordset) == 0)
                 return;

             if (start == -1)
                 n = recordset.DynDMFetch(14);
             else n = recordset.DynDMFetch(13);
         }

         if (start == -1)
             recordset.bof = true;
         else recordset.eof = true;

     }

     /*
      * Marks non-matching nodes as filtered (isFilter), or moves from filterNode
      * in the given direction to the first node matching the criteria.
      */
     private void filterNodes(Generic_Recordset rs, OIDNODE filterNode, String criteria, boolean isFilter,
                              boolean direction) throws ADOException
     {
         log("find ... " + criteria);

         CURSORLIB thisCursorLib = rs.CursorLib;

         if (thisCursorLib == null || thisCursorLib.BOFOidNode.Next == null)
             return ;

         if (finder == null) finder = new find();
         find.link parseTree = finder.binary_tree(criteria);
         finder.midtrav_FindIndex(rs, parseTree); //find index for filtering.

         OIDNODE nextNode = filterNode;
         while (nextNode != null)
         {
             log("\tSet Filter .....");
             // Before testing, a previously filtered node is unmarked and counted back. Reapplying
             // a filter therefore starts from the full set, and RecordCount gains one per unmark
             // and loses one per deleteNode.
             if (isFilter && nextNode.beFiltered)
             {
                 this.recordset.RecordCount++;
                 nextNode.beFiltered = false;
             }

             // midtrav returns 0 when the row satisfies the criteria.
             if (finder.midtrav((Vector)nextNode.Oid, parseTree, rs) != 0)
             {
                 if (isFilter) //if not statisfies criteria,mark as filtered
                 {
                     log("\tFind the node and delete .. " + nextNode);
                     nextNode = deleteNode(thisCursorLib, nextNode);
                     log("\tFind the node and delete end  .. " + nextNode);
                 }
                 else //move to next record
                     if (direction)
                         nextNode = nextNode.Next;
                     else nextNode = nextNode.Prev;

                 continue;
             }
             else
                 if (isFilter)
                     nextNode = nextNode.Next;
                 else break;
         }

         //if isFilter is set,must set CurrentOidNode to the first record that is not filtered
         OIDNODE firstShown = isFilter ? rs.FilteMove(thisCursorLib.BOFOidNode.Next, false) : null;
         if (firstShown != null)
             thisCursorLib.CurrentOidNode = firstShown;

         // In find mode CurrentOidNode becomes the first match. If the walk runs off the list, it
         // becomes null and eof or bof is set according to direction.
         if (isFilter == false)
         {
             if (direction && nextNode == null)
                 rs.eof = true;
             if (!direction && nextNode == null)
                 rs.bof = true;
             thisCursorLib.CurrentOidNode = nextNode;
         }
     }

     /**
      * return the number of parameters in criteria
      */
     public int countParameters(String sql)
     {
         int count = 0;
         int length = sql.length();
         boolean inString = false;
         boolean hasMark = false;
         for (int i = 0; i < length; i++)
         {
             switch (sql.charAt(i))
             {
                 case '\'':
                     inString = !inString;
                     break;
                 // A '?' counts only outside single quotes. A doubled quote toggles twice and
                 // leaves the state unchanged. For example, "a = ? AND b = '?'" gives 1.
                 case '?':
                     hasMark = true;
                     break;
                 default:
                     break;
             }
             if (!inString && hasMark)
             {
                 count++;
             }
             hasMark = false;
         } //for
         return count;
     }

     /**
      * To read bytes from a ResultSet given its type and position
      */
     public synchronized byte[] readBytes(ResultSet resultSet, int fieldType, int position)
     {
         try
         {
             java.io.InputStream inStream = null;

             // Position is zero-based here, while JDBC columns start at 1, hence position + 1. A
             // failure in getAsciiStream is swallowed and leaves inStream null, so the method
             // returns null.
             if (fieldType == 128 || fieldType == 204 || fieldType == 205)
                 inStream = resultSet.getBinaryStream(position + 1);
             else
                 try
                 {
                     inStream = resultSet.getAsciiStream(position + 1); //maybe null
                 }
                 catch (Exception ex)
                 {

                 }
             if (inStream == null)return null;

             try
             {
             Vector vvv = new Vector();
             int len = 0;
             int size = 1024;
             blobLength = 0;
             byte[] buf = new byte[size];

             blobLength = 0;
             while ( (len = inStream.read(buf)) != -1)
             {
                 blobLength += len; //add up
                 byte[] real = new byte[len];
                 System.arraycopy(buf, 0, real, 0, len);
                 vvv.addElement(real); //save array
                 buf = new byte[size]; //new one
             }

             // An empty stream gives null, not a zero-length array.
             if (blobLength == 0) return null;

             byte[] result = new byte[blobLength];
             // The copy puts each chunk at the count of bytes copied before it, so chunks of any
             // length line up.
             int count = vvv.size();
             int offset = 0;
             for (int i = 0; i < count; i++)
             {
                 byte[] each = (byte[])vvv.elementAt(i);
                 System.arraycopy(each, 0, result, offset, each.length);
                 offset += each.length;
             }

             return result;
             }
             finally
             {
                 inStream.close();
             }

         }
         catch (java.io.IOException ex)
         {
             return null;
         }
         catch (SQLException ex)
         {
             return null;
         }
     }

     /**
      * Returns a vector,each slot is a field name for sort
      */
     private Vector splitFields(String str)
     {
         StringBuffer buffer = new StringBuffer(str.trim());
         // A trailing comma is added so the last field is emitted too. Every comma splits, since
         // inString is never set. For example, "name desc, id" gives "name desc" and "id". The
         // criteria must hold at least one non-blank character, or charAt(-1) throws.
         if (buffer.charAt(buffer.length() - 1) != ',') buffer.append(',');
         String source = buffer.toString();
         Vector buf = new Vector();

         int length = source.length();

         boolean inString = false;
         boolean hasComma = false;
         int fromIndex = 0;
         for (int i = 0; i < length; i++)
         {
             switch (source.charAt(i))
             {
                 case ',':
                     hasComma = true;
                     break;
                 default:
                     break;
             }
             if (!inString && hasComma)
             {
                 String token = source.substring(fromIndex, i).trim();
                 buf.addElement(token);
                 // skip this ','
                 fromIndex = i + 1;
             }
             hasComma = false;
         }
         return buf;

     }

     /**
      * This method will set field size according to the field type
      */
     public int setFieldSize(ADOField field)
     {
         int size = 0;

         Generic_Field fld = (Generic_Field)field;
         switch (fld.type)
         {
             case 2:
             case 16:
                 fld.actualSize = 2;
                 break;

             case 3:
             case 4:
                 fld.actualSize = 4;
                 break;

             case 5:
             case 6:
             case 20:
             case 131:
                 fld.actualSize = 8;
                 break;

             case 7:
             case 134:
             case 135:
                 fld.actualSize = 16;
                 break;
             case 11:
                 fld.actualSize = 1;
                 break;
             case 128:
             case 201:
             case 204:
             case 205:
                 // These types get -1.
                 fld.actualSize = -1;
                 break;
         }
         // Always returns 0; the result is stored in fld.actualSize. Types not listed leave
         // actualSize unchanged.
         return size;
     }

     /**
      * This method will move to a certain position and return the OIDNODE
      */
     public OIDNODE moveCursor(int pos) throws ADOException
     {
         OIDNODE curNode = recordset.CursorLib.BOFOidNode.Next;
         OIDNODE retNode = recordset.FilteMove(curNode, false);
         int count = 0;
         // Returns null when pos lies beyond the last node reached. For example, pos 0 gives the
         // first node FilteMove returns.
         while (retNode != null && count != pos)
         {
             curNode = retNode.Next;
             retNode = recordset.FilteMove(curNode, false);
             count++;
         }
         return retNode;
     }

     // Debug output is disabled
     private void log(String str) { }

     // Swap two oid nodes
     private OIDNODE swapNodes(OIDNODE left, OIDNODE right)
     {
         if (left == right)
         {
             return left;
         }
         // The nodes are not relinked. A new OIDNODE carrying each Oid and filter flag takes the
         // other's place, so references still held to left or right no longer sit in the list.
         OIDNODE oldLeft = new OIDNODE(left.Oid);
         oldLeft.beFiltered = left.beFiltered;
         oldLeft.Prev = right.Prev;
         right.Prev.Next = oldLeft;
         if (right.Next != null)
         {
             oldLeft.Next = right.Next;
             right.Next.Prev = oldLeft;
         }
         else
         { // reset carefully
             this.recordset.CursorLib.EOFOidNode.Prev = oldLeft;
         }

         OIDNODE oldRight = right;
         right = new OIDNODE(oldRight.Oid);
         right.beFiltered = oldRight.beFiltered;
         left.Next.Prev = right;
         right.Next = left.Next;
         if (left.Prev != null)
         {
             right.Prev = left.Prev;
             left.Prev.Next = right;
         }
         else
         { // reset carefully
             this.recordset.CursorLib.BOFOidNode.Next = right;
         }


         return right;
     }


 }
