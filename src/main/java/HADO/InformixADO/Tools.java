/*
 * Binds ADO-typed parameter values onto JDBC prepared and callable statements, and handles
 * client-side navigation over an Informix recordset whose rows are held as a doubly linked list of
 * nodes after a BOF node: locating, filtering and sorting them. locateFirst, locateRelative,
 * sortBy and scanFrom store the recordset in a shared field that the private helpers, and the
 * public moveCursor, then read, so one of those entry points must run first. Find criteria are
 * parsed by find.binary_tree into a tree that midtrav tests against one row's values, where 0
 * means the row matches. Static helpers find fields by name, clear per-field state and assign
 * default field sizes by type code.
 */
package HADO.InformixADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import HADO.find;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import unnamed.DataBlock;

public class Tools 
{
	/**
	 * Created on first use by compareNodes, seekByKey, seekByRowid or scanFrom, then reused by
	 * later calls on this instance.
	 */
	public find treeFinder = null;
	/**
	 * Set by locateFirst, locateRelative, sortBy and scanFrom; moveCursor, swapNodes, excludeNode,
	 * unfilterNodes, prepareSort and both seek methods read it without a null check.
	 */
	public Informix_Recordset recordset     = null;
	
	// Binds the input parameters of a prepared statement
	public static void bindParameters(PreparedStatement stmtSP, HParameters params) throws ADOException
	{

        Object value = null;
        int count = 0;
        
        String sval = "";
        // Parameter i is bound at JDBC position i + 1, because JDBC positions start at 1.
        count = (int) params.Count;
        for (int i=0;i<count;i++)
        {
           HParameter p = (HParameter) params.Item(i);
           int pdir = p.getDirection();
           // This returns from the whole method, not just this loop pass, so binding stops at the
           // first parameter with direction 2 or 4 and any parameters after it are never visited.
           if (pdir == 2 || pdir == 4) //output type
                  return;
        
           // A null value stays null so that each case can choose setNull; most cases also treat
           // an empty string as null, but the character types do not.
           value = p.getValue();
           if (value != null)
              sval = value.toString(); 
           else
              sval = null;
           int ptype = p.getType();
           int pid = i + 1;
           try {
           switch(ptype)
           {
               case 2: //adSmallInt
               case 3: //adInteger
                    {
                       // The text goes through check_data, is parsed as a double and then rounded.
                       // For example "12.6" becomes 13. A null or empty value is bound as a
                       // SMALLINT null for both integer codes.
                       if (sval != null && !sval.equals(""))
                       {
                           sval = ADOTools.check_data(sval);
                           // For code 2, Math.round on a float gives an int that is then cast to
                           // short, so out-of-range values wrap: 40000 becomes -25536.
                           if (ptype == 3)
                              stmtSP.setInt(pid, (int) Math.round(Double.valueOf(sval).doubleValue()));
                           else
                              stmtSP.setShort(pid, (short) Math.round(Double.valueOf(sval).floatValue()));
                       }
                       else
                          stmtSP.setNull(pid, Types.SMALLINT);
                    }
                    break;             
               case 4: //adSingle
               case 5: //adDouble
               case 6: //adCurrency
                        // Double.valueOf throws NumberFormatException on non-numeric text. That
                        // exception is not a SQLException, so it leaves the method without passing
                        // through the error handling at the end of the loop.
                        if (sval != null && !sval.equals(""))
                        {
                       	   stmtSP.setDouble(pid, Double.valueOf(sval).doubleValue());
                        }
                        else
                           stmtSP.setNull(pid, Types.DOUBLE);
                        break;    
               case 7: //adDate
                 		if (sval != null && !sval.equals("")) 
                    	{
                    	  // Date.valueOf accepts only year-month-day text and throws
                    	  // IllegalArgumentException otherwise; that exception also bypasses the
                    	  // SQLException handler.
                    	  Date d = Date.valueOf(sval);
                    	  stmtSP.setDate(pid, d);                    	
                    	}
                    	else
                    	   stmtSP.setNull(pid, Types.DATE);
                    	break; 
               case 11: //adBoolean
                 	  if (sval != null && !sval.equals(""))
                        {
                           boolean bo;
                           // Only text that trims to "0" is false. Any other non-empty text is
                           // bound as true, including "false".
                           if (sval.trim().equals("0"))
                             bo = false;
                           else
                             bo = true;
                           stmtSP.setBoolean(pid, bo); 
                        }
                       else
                       	  stmtSP.setNull(pid, Types.BIT);
                        break; 
               case 16: //adTinyInt
                       {
                          if (sval != null && !sval.equals(""))
                          {
                               sval = ADOTools.check_data(sval);
                               double sv = Double.valueOf(sval);
                               // The accepted range is -1 through 255.5 inclusive, and anything
                               // outside it raises error 3421. The cast then truncates toward
                               // zero, so 255.4 binds as 255 and -0.9 binds as 0.
                               if (sv > 255.5 || sv < -1)
                                  throw new ADOException(3421,null);
                               stmtSP.setShort(pid,(short) sv);
                          }
                          else
                       	     stmtSP.setNull(pid, Types.TINYINT);
                       }
                       break;      
               case 20: //adBigInt
                       {
                          if (sval != null && !sval.equals(""))
                          {
                          	   sval = ADOTools.check_data(sval);
                               // Math.round on a double returns a long, so values beyond the int
                               // range are kept.
                               stmtSP.setLong(pid, Math.round(Double.valueOf(sval).doubleValue()));
                          }
                          else
                       	     stmtSP.setNull(pid, Types.BIGINT);
                       }
                       break; 
                case 128: //adBinary
                case 201: //adLongVarChar
                case 204: //adVarBinary
                case 205: //adLongVarBinary
                     {
                      	if (sval != null && !sval.equals("")) 
                      	{
                          // A value of the form "$file:" followed by a path means the file's
                          // contents are sent instead of the text itself. The path is everything
                          // after the six-character prefix, trimmed. A bare "$file:" of exactly
                          // six characters is not treated as a file reference; it goes to the
                          // in-memory path as literal text.
                          if (sval.length() > 6)
                          {
                          	String checkStr = sval.substring(0,6);
                          	String fname = sval.substring(6).trim();
                          	if (checkStr.equals("$file:")) //file object
                          	{
                          		File file = null;
                          			
							            try {
							                file = new File(fname);
							                
							                boolean ex = file.exists();
							                boolean dir = file.isDirectory();
							                // A missing path or a directory raises 4068. An
							                // IOException while opening the file is turned into
							                // 4069.
							                if (!ex || dir)
							                   throw new ADOException(4068,"VALROREX.COMMAND");
							            
							                // The open stream is handed to the statement and is
							                // not closed here when binding succeeds; it is closed
							                // only when the set call itself throws.
							                FileInputStream fis = new FileInputStream(file);
							                int flength = (int) file.length();
							                try {
							                // Code 201 is streamed as ASCII, while codes 128, 204
							                // and 205 are streamed as binary. The length passed is
							                // the file size cast to int.
							                if (ptype != 128 && ptype != 205 && ptype != 204)
                              				  stmtSP.setAsciiStream(pid, fis, flength);
                      						else
                       							 stmtSP.setBinaryStream(pid, fis, flength);
							                }
							                catch (SQLException sqle)
							                {
							                    fis.close();
							                    throw sqle;
							                }
							                // Leaves the switch once the file is bound, so the
							                // in-memory path below is skipped.
							                break;
							            } 
							            catch (IOException ioe) 
							            {
							                throw new ADOException(4069,"VALROREX.COMMAND"); 
							            }
                            }
                        }
                        // Otherwise the text itself is sent. Each char is cast to one byte, which
                        // keeps only its low 8 bits, so "AB" becomes the two bytes 65 and 66. The
                        // block is wrapped in a one-element Vector and handed to Hstream together
                        // with the total length.
                        DataBlock blob = new DataBlock(); // wraps the string bytes for the stream
				        Vector v = new Vector();
				        int length = 0;
					        if (!sval.equals(""))
					        {
					            blob.data = new byte[sval.length()];
					            blob.length = sval.length();
					            for (int j=0, s=sval.length(); j<s; j++)
					               blob.data[j] = (byte) sval.charAt(j);
					        }     
					        length = blob.length;
					        v.addElement(blob);
					        Hstream hs = new Hstream(v, length);
                            if (ptype != 128 && ptype != 205 && ptype != 204)
                                stmtSP.setAsciiStream(pid, hs, length);
                            else
                       	         stmtSP.setBinaryStream(pid, hs, length); 
				      }
				      else
				      	 stmtSP.setNull(pid, ADOTools.convertADOTypeToJDBC(ptype));
                      }
                      break;
                    case 129: //adChar
                    case 200: //adVarChar
                         {
                            // For character types only null becomes SQL NULL; an empty string is
                            // bound as an empty string.
                            if (sval != null ) 
                            	stmtSP.setString(pid, sval);
                            else
                            	stmtSP.setNull(pid, Types.CHAR);
                          }
                          break; 
                    case 131: //adNumeric
                         {
                            if (sval != null && !sval.equals("")) 
                            {
                            	// The numeric text is passed as a String through setObject, so the
                            	// driver performs the conversion.
                            	stmtSP.setObject(pid, sval);
                            }
                            else
                            	stmtSP.setNull(pid, Types.NUMERIC);
                          }
                          break; 
                 case 134: //adDBTime
                 		if (sval != null && !sval.equals("")) 
                    	{
                       	  // The value is first reshaped by ConverVBTimetoJava, because
                       	  // Time.valueOf accepts only hh:mm:ss text.
                       	  sval = ADOTools.ConverVBTimetoJava(sval);
                       	  stmtSP.setTime(pid, Time.valueOf(sval));
                    	}
                    	else
                    	   stmtSP.setNull(pid, Types.TIME);
                    	break; 
                 case 135: //adDBTimeStamp
                 	   if (sval != null && !sval.equals("")) 
                       {   
                       	   // Three forms are tried in order: a full timestamp, then a date only,
                       	   // then a time. A failure in either of the first two is swallowed and
                       	   // the next form is tried. A failure in the third form propagates.
                       	   try {
                       		  Timestamp t = Timestamp.valueOf(sval);
                       		  stmtSP.setTimestamp(pid, t);
                       		  // This break inside the try leaves the switch, so the later
                       		  // fallbacks never run once a bind succeeds.
                       		  break;
                       	   }
                       	   catch (Exception e)
                       	   {
                       	   }
                       	   try {
                       	   	   Date d = Date.valueOf(sval);
                       	   	   stmtSP.setDate(pid, d);
                       	   	   break;
                       	   }
                       	   catch (Exception e)
                       	   {
                       	   }
                       	   sval = ADOTools.ConverVBTimetoJava(sval);
                       	   java.sql.Time t = Time.valueOf(sval);      
                       	   stmtSP.setTime(pid, t);                    	
                        }
                        else
                    	   stmtSP.setNull(pid, Types.TIMESTAMP);
                 		break; 
                 default:
                   	try {
                   	  // Any other type code is bound as its string form through setObject. A
                   	  // failure is printed and rethrown to the handler below.
                   	  stmtSP.setObject(pid, sval);     
                    }
                    catch (SQLException e)
                    {
                   	   e.printStackTrace();
                   	   throw e;
                    }
                  }
                }
          catch (SQLException sqle)
          {
		      // The driver error is appended to the connection-wide error collection. It is then
		      // rethrown as an ADOException that carries the driver's error code and message.
		      HConnection.GetErrors().append(new HError(sqle, "VALROREX.COMMAND"));
		      ADOException ade1 = new ADOException(sqle.getErrorCode(), "VALROREX.COMMAND");
		      ade1.setMessage(sqle.getMessage());		      		        
		      throw ade1;
	     } 
       } 
    
	}
	// Binds the input parameters of a callable statement, skipping output parameters
	public static void bindCallableParameters(CallableStatement stmtSP, HParameters params) throws ADOException
	{

        Object value = null;
        int count = 0;
        
        String sval = "";
        // Unlike bindParameters, output parameters are skipped here rather than ending the loop.
        count = (int) params.Count; 
        int index = 0;
        for (int i=0;i<count;i++)
        {
           
           HParameter p = (HParameter) params.Item(i);
          
           
           int pdir = p.getDirection();
           if (pdir == 2 || pdir == 4) //output type
                 continue;
        
           // index counts input parameters only, so JDBC positions ignore output parameters. For
           // example, with parameters [in, out, in] the two inputs are bound at positions 1 and 2.
           index++;        
           value = p.getValue();
           if (value != null)
              sval = value.toString(); 
           else
              sval = null;
           int ptype = p.getType();
           int pid = index;
           try {
           switch(ptype)
           {
               case 2: //adSmallInt
               case 3: //adInteger
                    {
                       // The same rounding rule as the prepared-statement version applies: "7.5"
                       // binds as 8, and null or empty binds as a SMALLINT null.
                       if (sval != null && !sval.equals(""))
                       {
                           sval = ADOTools.check_data(sval);
                           if (ptype == 3)
                              stmtSP.setInt(pid, (int) Math.round(Double.valueOf(sval).doubleValue()));
                           else
                              stmtSP.setShort(pid, (short) Math.round(Double.valueOf(sval).floatValue()));
                       }
                       else
                          stmtSP.setNull(pid, Types.SMALLINT);
                    }
                    break;             
               case 4: //adSingle
               case 5: //adDouble
               case 6: //adCurrency
                        if (sval != null && !sval.equals(""))
                        {
                       	   stmtSP.setDouble(pid, Double.valueOf(sval).doubleValue());
                        }
                        else
                           stmtSP.setNull(pid, Types.DOUBLE);
                        break;    
               case 7: //adDate
                 		if (sval != null && !sval.equals("")) 
                    	{
                    	  Date d = Date.valueOf(sval);
                    	  stmtSP.setDate(pid, d);                    	
                    	}
                    	else
                    	   stmtSP.setNull(pid, Types.DATE);
                    	break; 
               case 11: //adBoolean
                 	  if (sval != null && !sval.equals(""))
                        {
                           boolean bo;
                           if (sval.trim().equals("0"))
                             bo = false;
                           else
                             bo = true;
                           stmtSP.setBoolean(pid, bo); 
                        }
                       else
                       	  stmtSP.setNull(pid, Types.BIT);
                        break; 
               case 16: //adTinyInt
                       {
                          if (sval != null && !sval.equals(""))
                          {
                               sval = ADOTools.check_data(sval);
                               double sv = Double.valueOf(sval);
                               // Values from -1 through 255.5 are accepted and truncated by the
                               // cast; anything else raises 3421 directly as an ADOException, not
                               // through the SQLException handler.
                               if (sv > 255.5 || sv < -1)
                                  throw new ADOException(3421,null);
                               stmtSP.setShort(pid,(short) sv);
                          }
                          else
                       	     stmtSP.setNull(pid, Types.TINYINT);
                       }
                       break;      
               case 20: //adBigInt
                       {
                          if (sval != null && !sval.equals(""))
                          {
                          	   sval = ADOTools.check_data(sval);
                               stmtSP.setLong(pid, Math.round(Double.valueOf(sval).doubleValue()));
                          }
                          else
                       	     stmtSP.setNull(pid, Types.BIGINT);
                       }
                       break; 
                case 128: //adBinary
                case 201: //adLongVarChar
                case 204: //adVarBinary
                case 205: //adLongVarBinary
                     {
                      	if (sval != null && !sval.equals("")) 
                      	{
                          // The "$file:" prefix selects file streaming here exactly as in
                          // bindParameters, using error 4068 for a missing path or directory and
                          // 4069 for an IOException.
                          if (sval.length() > 6)
                          {
                          	String checkStr = sval.substring(0,6);
                          	String fname = sval.substring(6).trim();
                          	if (checkStr.equals("$file:")) //file object
                          	{
                          		File file = null;
                          			
							            try {
							                file = new File(fname);
							                
							                boolean ex = file.exists();
							                boolean dir = file.isDirectory();
							                if (!ex || dir)
							                   throw new ADOException(4068,"VALROREX.COMMAND");
							            
							                FileInputStream fis = new FileInputStream(file);
							                int flength = (int) file.length();
							                try {
							                if (ptype != 128 && ptype != 205 && ptype != 204)
                              				  stmtSP.setAsciiStream(pid, fis, flength);
                      						else
                       							 stmtSP.setBinaryStream(pid, fis, flength);
							                }
							                catch (SQLException sqle)
							                {
							                    fis.close();
							                    throw sqle;
							                }
							                break;
							            } 
							            catch (IOException ioe) 
							            {
							                throw new ADOException(4069,"VALROREX.COMMAND"); 
							            }
                            }
                        }
                        // The text is sent as one byte per char, keeping only the low 8 bits, and
                        // wrapped in a single-element Vector for Hstream.
                        DataBlock blob = new DataBlock(); // wraps the string bytes for the stream
				        Vector v = new Vector();
				        int length = 0;
					        if (!sval.equals(""))
					        {
					            blob.data = new byte[sval.length()];
					            blob.length = sval.length();
					            for (int j=0, s=sval.length(); j<s; j++)
					               blob.data[j] = (byte) sval.charAt(j);
					        }     
					        length = blob.length;
					        v.addElement(blob);
					        Hstream hs = new Hstream(v, length);
                            if (ptype != 128 && ptype != 205 && ptype != 204)
                                stmtSP.setAsciiStream(pid, hs, length);
                            else
                       	         stmtSP.setBinaryStream(pid, hs, length); 
				      }
				      else
				      	 stmtSP.setNull(pid, ADOTools.convertADOTypeToJDBC(ptype));
                      }
                      break;
                    case 129: //adChar
                    case 200: //adVarChar
                         {
                            if (sval != null ) 
                            	stmtSP.setString(pid, sval);
                            else
                            	stmtSP.setNull(pid, Types.CHAR);
                          }
                          break; 
                    case 131: //adNumeric
                         {
                            if (sval != null && !sval.equals("")) 
                            {
                            	stmtSP.setObject(pid, sval);
                            }
                            else
                            	stmtSP.setNull(pid, Types.NUMERIC);
                          }
                          break; 
                 case 134: //adDBTime
                 		if (sval != null && !sval.equals("")) 
                    	{
                       	  sval = ADOTools.ConverVBTimetoJava(sval);
                       	  stmtSP.setTime(pid, Time.valueOf(sval));
                    	}
                    	else
                    	   stmtSP.setNull(pid, Types.TIME);
                    	break; 
                 case 135: //adDBTimeStamp
                 	   if (sval != null && !sval.equals("")) 
                       {   
                       	   // The timestamp, date and time fallbacks run in the same order as in
                       	   // bindParameters; only a failure of the final time parse escapes.
                       	   try {
                       		  Timestamp t = Timestamp.valueOf(sval);
                       		  stmtSP.setTimestamp(pid, t);
                       		  break;
                       	   }
                       	   catch (Exception e)
                       	   {
                       	   }
                       	   try {
                       	   	   Date d = Date.valueOf(sval);
                       	   	   stmtSP.setDate(pid, d);
                       	   	   break;
                       	   }
                       	   catch (Exception e)
                       	   {
                       	   }
                       	   sval = ADOTools.ConverVBTimetoJava(sval);
                       	   java.sql.Time t = Time.valueOf(sval);      
                       	   stmtSP.setTime(pid, t);                    	
                        }
                        else
                    	   stmtSP.setNull(pid, Types.TIMESTAMP);
                 		break; 
                 default:
                   	try {
                   	  stmtSP.setObject(pid, sval);     
                    }
                    catch (SQLException e)
                    {
                   	   e.printStackTrace();
                   	   throw e;
                    }
                  }
                }
          catch (SQLException sqle)
          {
			  // The stack trace is printed before the error is recorded and rethrown.
			  sqle.printStackTrace();
		      HConnection.GetErrors().append(new HError(sqle, "VALROREX.COMMAND"));
		      ADOException ade1 = new ADOException(sqle.getErrorCode(), "VALROREX.COMMAND");
		      ade1.setMessage(sqle.getMessage());		      		        
		      throw ade1;
	     } 
       } 
    
	}
	/***************************************************************************
	Purpose:       Releases the values held by the fields of a recordset
	Return:        none
	***************************************************************************/
	public static void releaseFieldValues(ADORecordset rs) throws ADOException
	{
	    int rcount = 0;
	    int fcount = 0;
	    // Every field must be an Informix_Field, or the cast below throws ClassCastException.
	    fcount = rs.getFields().getCount();
	    Informix_Field fld = null;
	    for (rcount=0; rcount < fcount; rcount++)
	    {
	       fld = (Informix_Field) rs.getFields().Item(rcount);
	       // chunksLoaded is cleared on every field, while the chunk and stream state is dropped
	       // only for fields that currently hold a value.
	       fld.chunksLoaded = false;
	      
	       if (fld.value != null)
	       {
	          int fType = fld.type;
	          // long character and binary types
	          if ( fType == 201 || fType == 128 ||
	             fType == 205 || fType == 204)
	          {
	             fld.chunks = null;      
				 fld.totalBytes = 0;
				 fld.fileStream = null;
				 fld.pendingChunks = null;
	          }
	          fld.value = null;
	       }
	    }
	}
	/**********************************************************************
	 Purpose:       Compares two nodes on the sort columns
	 ***********************************************************************/
	 private boolean compareNodes(OIDNODE node1, OIDNODE node2, int[] sortFieldTypes, int[] sortColIndexes, boolean[] DescFlags) throws ADOException
	 {
	    // The same node is reported as true at once. Otherwise the two nodes' Oid vectors of row
	    // values are compared on the sort columns by find.CompareLibValue. partitionSort stops
	    // scanning on a true result: it stops moving its left index when compareNodes(left, pivot)
	    // is true and its right index when compareNodes(pivot, right) is true.
	    if (node1 == node2)
	    {
	       traceMessage(".....eque .....");
	        return true;
	    }
	    Vector refValue = (Vector) node1.Oid;
	   
	    Vector libValue = (Vector) node2.Oid;
	    if (treeFinder == null)
	    	treeFinder = new find();
	    return treeFinder.CompareLibValue(refValue, libValue, sortFieldTypes, sortColIndexes, DescFlags);
	}
	
	 /*******************************************************************
	Purpose:       Marks a node as filtered and returns the node after it
	********************************************************************/
	 private OIDNODE excludeNode(CURSORLIB CursorLib, OIDNODE NodeToFilter)
	 {
	    OIDNODE mNode = NodeToFilter;

	    // The node stays linked into the list and is only flagged, so unfilterNodes or scanFrom
	    // can restore it later. The return value is the next node, or null when the node had
	    // neither neighbour. RecordCount drops by one for each node excluded.
	    mNode.beFiltered = true;
	    if (mNode.Prev == null && mNode.Next == null)
	        mNode = null;
	    else
	        mNode = mNode.Next;
	    recordset.RecordCount--;
	    return mNode;
	}

	  
	public void locateFirst(Informix_Recordset rec, String locateCriteria) throws ADOException
	{
	    recordset = rec;

	    // Blank criteria clear every filter flag from the first data node to the end, adding each
	    // restored node back to RecordCount. Any other criteria rescan with filtering switched on.
	    // A null criteria string throws NullPointerException here.
	    if (locateCriteria.trim().equals(""))
	    {
	        unfilterNodes(rec.CursorLib.BOFOidNode.Next);
	    }
	    else
	    {
	        scanFrom(rec, rec.CursorLib.BOFOidNode.Next, locateCriteria, true, true);
	    }   
	}

	 /******************************************************************************
	Purpose:       Find relative position
	******************************************************************************/          
	public void locateRelative(Informix_Recordset rs, String locateCriteria, int skip, int direction) throws ADOException
	{
	    recordset = rs;
	    long tRowid = 0;
	    // With cursor location 2 the move is made by rowid. A negative current rowid means there
	    // is no current row, so eof is set. The target rowid is the current one plus skip: rowid 3
	    // with skip -5 gives -2, which sets bof.
	    if (recordset.cursorLocation == 2)
	    {
	        tRowid = recordset.CursorLib.rowid; 
	        if (tRowid < 0)
	        {
	            recordset.eof = true;
	            return;
	        }
	        tRowid += skip;
	        if (tRowid < 0)
	        {
	            recordset.bof = true;
	            return;
	        }
	        seekByRowid(direction, tRowid, locateCriteria);
	        return;
	    }    

	    CURSORLIB tLib = rs.CursorLib;
	    // The client-side path needs a cursor library that holds at least one node after BOF, and
	    // raises 3001 otherwise.
	    if (tLib == null || tLib.BOFOidNode.Next == null)	    
	       throw new ADOException(3001,"VALROREX.RECORDSET");
	    
	    OIDNODE findNode = null;
	    findNode = tLib.CurrentOidNode; 
	    int tSkip = Math.abs(skip);
	    // Moves |skip| steps from the current node, along Next for a positive skip and along Prev
	    // for a negative one, so skip -2 takes two Prev steps. A skip of 0 stays on the current
	    // node.
	    while (tSkip-- > 0 && findNode != null)
	    {    
	        if (skip > 0)	        
	            findNode = findNode.Next;
	        else
	            findNode = findNode.Prev;	                
	    }        
	    if (findNode == null)
	    {
	        // Running off either end of the list sets eof or bof according to the sign of skip.
	        if (skip > 0) recordset.eof = true;
	        else recordset.bof = true;
	        return;
	    }

	    // Because of the post-decrement in the loop above, tSkip is always -1 whenever this line
	    // is reached, so seekByKey always makes its initial fetch.
	    if (recordset.cursorLocation == 1 && tLib.Is_Key_cursorlib)
	    {
	        recordset.CursorLib.CurrentOidNode = findNode;
	        seekByKey(direction, locateCriteria, tSkip);
	    }
	    else
	    {
	       // Scans from the reached node without filtering; a direction of -1 scans backward and
	       // any other value scans forward. The row is refreshed only when a match was found.
	       scanFrom(rs, findNode, locateCriteria, false, direction != -1);
	       if (rs.bof || rs.eof)
	           return;
	       rs.refreshRow();
	    }
	}  
	public static int  findFieldIndex(ADORecordset rs, String columnName) throws ADOException
	{
        int retIndex = -1;

        // A null recordset or field collection gives -1. A null columnName throws
        // NullPointerException at the trim.
        if (rs == null || rs.getFields() == null)
            return retIndex;

        int icount = 0;
        Informix_Field field = null;
        String fieldName = columnName.trim();
        icount = rs.getFields().getCount();
        // The first pass looks for a case-insensitive match on the whole trimmed name. When names
        // repeat, the lowest index wins.
        for(int index = 0; index < icount; index++)
        {
           field = (Informix_Field) rs.getFields().Item(index);
           if(field.name.equalsIgnoreCase(fieldName))
            {
                retIndex = index;
                break;
            } 
          }
        if (retIndex != -1) 
            return retIndex;
        //did not find first time
        
        //If the field was specified in tbl.col notation, strip off the table 
        int i;
        i = fieldName.indexOf('.');

        // Everything up to the last dot is removed, so "db.tab.col" becomes "col" before the
        // second pass.
        while (i != -1)
        {
            fieldName = fieldName.substring(i+1) ;
            i = fieldName.indexOf('.');
                    
        }
        for(int index = 0; index < icount; index++)
        {
            field = (Informix_Field) rs.getFields().Item(index);
            if(field.name.equalsIgnoreCase(fieldName))
            { 
                retIndex = index;
                break;
            }
          }    
        return retIndex; 
    }
//	**********************************************************************
//	Purpose:       Adds a filter expression to the WHERE clause of a command,
//	               keeping any ORDER BY part at the end
	public String addWhereClause(String sExpression, String SQLCmd)
	{
		// A blank expression returns the command unchanged.
		if (sExpression.trim().equals(""))
		    return SQLCmd;

		String ucSQLCmd = SQLCmd;
		ucSQLCmd = ucSQLCmd.toLowerCase();
  
		String sortPart = null;
		String whereClause = "";
    
		// The command is split at the first " order " found in a lowercase copy. The keywords are
		// matched only when there is a space on both sides.
		int x = ucSQLCmd.indexOf(" order ");

		if (x != -1)
		{
		    whereClause  = SQLCmd.substring(0, x);
		    sortPart = SQLCmd.substring(x);
		}
		else
		{
		    whereClause = SQLCmd;
		    sortPart = null ;
		}
   
		// For example, "SELECT * FROM t ORDER BY a" with "x=1" becomes "SELECT * FROM t WHERE x=1
		// ORDER BY a". If the head already contains " where ", the expression is joined with AND
		// instead.
		if (whereClause.toLowerCase().indexOf(" where ") == -1)
		   whereClause += " WHERE " + sExpression;
		else 
		   whereClause +=" AND " + sExpression;
        
		if (sortPart != null)
		   whereClause += sortPart;

		return whereClause;

	}
	/******************************************************************************
	Purpose:       Find relative position using key
	******************************************************************************/   
		private void seekByKey(int direction, String findCriteria, int numRecordsAway) throws ADOException
		{
		    if (treeFinder == null)
		    	treeFinder = new find();
		    // The criteria are parsed into a tree and prepared against the recordset's fields
		    // before any row is tested.
		    find.link BTree = treeFinder.binary_tree(findCriteria);
		    treeFinder.midtrav_FindIndex(recordset, BTree);
		    int status = 0;
		    // A nonzero distance first fetches with code 10. When it is 0, status stays 0, so the
		    // row already loaded is tested first.
		    if (numRecordsAway != 0)
		       status = recordset.moveAndFetch(10, null);
		   
		    // 100 means there are no more rows
		    while (status  != 100)
		    {  
		        Vector Rec = new Vector();
		       
		        int iColumnCount = recordset.fields.Field.length;
		        for (int col = 0; col < iColumnCount; col++)
		           Rec.addElement(recordset.fields.Field[col].value);
		         int chkFlag = treeFinder.midtrav(Rec, BTree, recordset);
		        // On a match the recordset is left positioned on that row.
		        if (chkFlag == 0)	    //...row matches
		            return;     
		        //check next one, if possible!    
		        if (direction == -1)
		            status = recordset.moveAndFetch(14, null);
		        else
		            status = recordset.moveAndFetch(13, null);
		    }	    
		    // If no row matched, bof is set for a backward search and eof otherwise.
		    if (direction == -1)
		        recordset.bof = true;
		    else
		        recordset.eof = true;
		}
	  /**
	   * Works like the recordset overload but takes the field collection directly, with no null
	   * check on it. It matches the whole trimmed name first, then the name after its last dot.
	   */
	  public static int  findFieldIndex(ADOFields fields, String columnName) throws ADOException
	   {
	       int retIndex = -1;
	       int icount = 0;
	       Informix_Field field = null;
	       String fieldName = columnName.trim();
	       icount = fields.getCount();
	       for(int index = 0; index < icount; index++)
	       {
	          field = (Informix_Field) fields.Item(index);
	          if(field.name.equalsIgnoreCase(fieldName))
	           {
	               retIndex = index;
	               break;
	           } 
	         }
	       if (retIndex != -1) 
	           return retIndex;
	       //did not find first time
	       
	       //If the field was specified in tbl.col notation, strip off the table 
	       int i;
	       i = fieldName.indexOf('.');

	       while (i != -1)
	       {
	           fieldName = fieldName.substring(i+1) ;
	           i = fieldName.indexOf('.');
	                   
	       }
	       for(int index = 0; index < icount; index++)
	       {
	           field = (Informix_Field) fields.Item(index);
	           if(field.name.equalsIgnoreCase(fieldName))
	           { 
	               retIndex = index;
	               break;
	           }
	         }    
	       return retIndex; 
	   }
// Sorting

	// Quick sort over the node list between the positions left and right
	private void partitionSort(int left, int right,   
		  int[] sortFieldTypes, int[] sortColIndexes, boolean[] DescFlags, int total) throws ADOException
	{
		// This is a quicksort over list positions rather than over an array. Each position is
		// turned into a node by moveCursor, which walks from the head of the list on every call.
		int i = left, j = right;
		OIDNODE pivot;
		try {
		if (left < right) 
		{
		    // The pivot is the node at the middle position: left 0 and right 9 give position 4.
		    // Only its Oid values are compared, so the pivot still works after a swap replaces the
		    // node at its position with a copy.
		    pivot = moveCursor((left + right) / 2);
		    	
		    // The message string is still built even though traceMessage does nothing, so the
		    // pivot's first value must be non-null.
		    traceMessage("Middle point value=="+((Vector) pivot.Oid).elementAt(0).toString());
		    	
		    while (i <= j) {  	 
		        // Both nodes are looked up by position again on each pass, because swapNodes
		        // unlinks the old nodes and puts new copies in their place.
		        OIDNODE leftNode = moveCursor(i);
		        while (!compareNodes(leftNode, pivot, sortFieldTypes, sortColIndexes, DescFlags) && i < right)
		        {
		            leftNode = leftNode.Next;
		            i++;
		        }
		        traceMessage("**************"+i);
		        
		        OIDNODE rightNode = moveCursor(j);
		        while (!compareNodes(pivot, rightNode, sortFieldTypes, sortColIndexes, DescFlags) && j > left)
		        {
		            rightNode = rightNode.Prev;
		            j--;
		        }
		    
		        // After a swap both indexes move inward, and the two sides [left, j] and [i,
		        // right] are then sorted recursively.
		        if (i <= j) 
		        { 
		            swapNodes(leftNode, rightNode);
		            i++;
		            j--;
		        }
		    }
		    partitionSort(left, j, sortFieldTypes, sortColIndexes, DescFlags, total);
		    partitionSort(i, right, sortFieldTypes, sortColIndexes, DescFlags, total);	
		}
		
		}
		catch (Exception e)
		{
			// The exception is printed and then rethrown unchanged.
			e.printStackTrace();
			throw e;
		}
	}
	 // Returns the node at the given position, or null past the end
	 public OIDNODE moveCursor(int position) throws ADOException
	    {
	    	 int sum = 0;
	    	 // Position 0 is the first node after BOFOidNode. Filtered nodes are counted like any
	    	 // other node. A position that is negative or not less than the node count returns
	    	 // null.
	    	 OIDNODE temp = recordset.CursorLib.BOFOidNode.Next;
	    	 while (temp != null)
	    	 {
	    		 if (sum == position)
	    		    	return temp;
	    		 temp = temp.Next;
	    		 sum++;
	    	 }
	        
	    	 return temp;
	       }
		
		// tracing is switched off
		private void traceMessage(String message)
		{
		}
	  /**
	   * Switched off: the body is empty, but callers still evaluate their message arguments.
	   */
	  public void sortBy(Informix_Recordset rec, String sortRequest) throws ADOException
      {
         recordset  = rec;
         // Each entry is "name" or "name asc|desc". For example, "a desc, b" sorts descending on a
         // and then ascending on b.
         Vector sortvec = splitSortColumns(sortRequest);
         int total = sortvec.size();
         int[] sortColIndexes = new int[total];
         boolean[] DescFlags = new boolean[total];
         for (int p = 0; p < total; p++)
         {
         
          	String Fields = (String) sortvec.elementAt(p);
          	String temp2 =  Fields;
          	String Fname = Fields;
          	// The text after the first space must be exactly asc or desc, ignoring case, or the
          	// method raises 3001. As a result "a  desc", with two spaces, is rejected.
          	if (Fname.indexOf(" ") != -1) //name followed by asc/desc
          	{
          		Fname = temp2.substring(0,temp2.indexOf(" "));
		        temp2 = temp2.substring(temp2.indexOf(" ")+1);
		        if (temp2.equalsIgnoreCase("desc"))
		              DescFlags[p] = true;
		    	else if (temp2.equalsIgnoreCase("asc"))
		              ;
		       	else
		      		throw new ADOException(3001, "VALROREX.RECORDSET.Sort");
	        }
	        sortColIndexes[p] = rec.fields.FindName(Fname);
	        // An unknown column name raises 8.
	        if (sortColIndexes[p] == -1)
	        	throw new ADOException(8, "VALROREX.RECORDSET.Sort");
	        // Despite its name, maxSize holds the column's type code. Long character and binary
	        // columns (201, 128, 205, 204) raise 3117.
	        int maxSize = recordset.fields.Field[sortColIndexes[p]].type;
	        // long character and binary columns cannot be sorted
	 	     if (maxSize == 201 || maxSize == 128 ||
	             maxSize == 205 || maxSize == 204)
	        	throw new ADOException(3117, "VALROREX.RECORDSET.Sort");
	    }
	    prepareSort(recordset.CursorLib, sortColIndexes, DescFlags, total);
     }

	      
  private void prepareSort(CURSORLIB CursorLib, int[]  sortColIndexes, boolean[] Order, int total) throws ADOException
  {
	  // Sorts positions 0 through RecordCount - 1 after moving the current node back to the first
	  // data node. With no records the right bound is -1 and nothing is sorted.
	  int totalCount = (int) recordset.RecordCount;
      OIDNODE beginning = CursorLib.BOFOidNode.Next;
      recordset.CursorLib.CurrentOidNode = beginning;
      int[] sortFieldTypes = new int[total];
      // The type code of each sort column is gathered here so the comparisons can use it without
      // looking it up again.
      for (int t = 0; t < total; t++)
      {
      	int sortCol = sortColIndexes[t]; 
      	sortFieldTypes[t] = recordset.fields.Field[sortCol].type;
      }
      partitionSort(0, totalCount-1, sortFieldTypes, sortColIndexes, Order, total);
  }
  
  
  // Exchanges two nodes by linking copies of them into each other's place
  private OIDNODE swapNodes(OIDNODE node1, OIDNODE node2)
  {
  	  // Two fresh nodes are built from the Oids: a copy of node1 goes where node2 was and a copy
  	  // of node2 goes where node1 was. The old nodes keep their stale links. When node2 is last,
  	  // EOFOidNode.Prev is updated; when node1 has no previous node, BOFOidNode.Next is updated.
  	  // The copy that now sits in node1's old place is returned.
  	  if (node1 == node2)
  	  	return node1;
  	  OIDNODE newNode1 = new OIDNODE(node1.Oid);
  	  newNode1.Prev = node2.Prev;
  	  node2.Prev.Next = newNode1;
  	  if (node2.Next != null)
  	  {
  	  	newNode1.Next = node2.Next;
  	  	node2.Next.Prev = newNode1;
  	  }
  	  else
  	  recordset.CursorLib.EOFOidNode.Prev = newNode1;
  	  OIDNODE newNode2 = new OIDNODE(node2.Oid);  
  	  node1.Next.Prev=newNode2;
  	  newNode2.Next = node1.Next;
	  if (node1.Prev != null)
	  {
	  	newNode2.Prev = node1.Prev;
	  	node1.Prev.Next = newNode2;
	  }	
	  else
	  recordset.CursorLib.BOFOidNode.Next = newNode2;
	  return newNode2;
  }
  
  /*****************************************************
	Purpose:       Unhide all filtered Nodes
	*****************************************************/
	private void unfilterNodes(OIDNODE node)
	{
	    OIDNODE mNode = node;

	    // Walks from the given node to the end of the list, clearing each filter flag and adding
	    // one to RecordCount for each node that was restored.
	    while (mNode != null)
	    {
	        if (mNode.beFiltered)
	        {
	            recordset.RecordCount++;
	            mNode.beFiltered = false;
	        }
	        mNode = mNode.Next;
	    }
	}
	/***************************************************************************
	Purpose:       Used to reset field flags before a read    
	Return:        none
	***************************************************************************/
	public static void resetFieldFlags(ADORecordset rs) throws ADOException
	{
	   int rcount = 0;
	   int fcount = 0;
	    fcount = rs.getFields().getCount();
	      // Clears the dirty flag on every field; each field must be an Informix_Field.
	      for (rcount=0; rcount < fcount; rcount++)
	           ((Informix_Field) rs.getFields().Item(rcount)).dirty = false;
	}
	/******************************************************************************
	Purpose:       Find relative position using rowid
	******************************************************************************/

	private void seekByRowid(int direction, long actualpos, String findCriteria) throws ADOException
	{
	    if (treeFinder == null)
	    	treeFinder = new find();
	    find.link BTree = treeFinder.binary_tree(findCriteria);
	    treeFinder.midtrav_FindIndex(recordset, BTree);
	    int status = 0;
	    long actpos = recordset.CursorLib.rowid;

	    // The cursor is moved with code 10 only when its rowid differs from the target. Otherwise
	    // status stays 0 and the current row is tested first.
	    if (actpos != actualpos)
	    {
	        recordset.CursorLib.rowid = actualpos;
	        status = recordset.moveCursorRow(10);
	    }
	    // 100 means there are no more rows
	    while (status  != 100)
	    {  
	        Vector Rec ;
	        // A key cursor library tests the current field values, while other cursor libraries
	        // test the recordset's cachedRows.
	        if (recordset.CursorLib.Is_Key_cursorlib)
	        {
	        	Rec = new Vector();
	            int iColumnCount = recordset.fields.Field.length ;
	            for (int col = 0; col < iColumnCount; col++){
	               Rec.addElement(recordset.fields.Field[col].value);
	            }
	        }
	        else
	            Rec = recordset.cachedRows;
	        
	        int chkFlag = treeFinder.midtrav(Rec, BTree, recordset);
	      
	        if (chkFlag == 0)	//...row matches
	            return;      
	       
	        // A row that does not match moves the cursor with code 14 for direction -1 and with
	        // code 13 otherwise. Status 100 ends the loop and sets bof or eof.
	        if (direction == -1)
	            status = recordset.moveCursorRow(14);
	        else
	            status = recordset.moveCursorRow(13);
	    }	    
	    if (direction == -1)
	        recordset.bof = true;
	    else
	        recordset.eof = true;
	}

	/**********************************************************************
	Purpose:       Scans the specified recordset for a matching row, beginning with
	              the given node. With isBackup set, rows that do not match are
	              filtered out; otherwise the first matching row becomes current.
	***********************************************************************/
	private void scanFrom(Informix_Recordset rs, OIDNODE startNode, String findCriteria,
	                      boolean isBackup, boolean isForward) throws ADOException
	{
    	
	    recordset = rs;
	    CURSORLIB RSLib = rs.CursorLib;
        
	    // Raises 3001 when there is no cursor library or it holds no node after BOF.
	    if (RSLib == null || RSLib.BOFOidNode.Next == null)	    
	    	throw new ADOException(3001,"VALROREX.RECORDSET");
	 	    
	    if (treeFinder == null)
	    	treeFinder = new find();
	    find.link BTree = treeFinder.binary_tree(findCriteria);
	    treeFinder.midtrav_FindIndex(recordset, BTree);
	    OIDNODE mNode = startNode;
	    while (mNode != null)
	    {
	        // In filtering mode every node visited is first unflagged and counted back into
	        // RecordCount, so a rescan starts from the full set. Outside filtering mode the filter
	        // flags are neither checked nor changed.
	        if (isBackup && mNode.beFiltered)
	        {
	            recordset.RecordCount++;
	            mNode.beFiltered = false;
	        }
	        int chkFlag = treeFinder.midtrav((Vector) mNode.Oid, BTree, recordset);
	        // A non-matching node is excluded in filtering mode, and excludeNode returns the next
	        // node. Otherwise the scan moves one step in the chosen direction.
	        if (chkFlag != 0)      //...row does not match
	        {
	            if (isBackup)
                {
	                mNode = excludeNode(RSLib, mNode);   //...Failed test, mark as removed
                }
	            else
	            {
	                if(isForward){
	                   mNode = mNode.Next; 
	                }
	                else{
	                   mNode = mNode.Prev;   
	                }
	            }
	           
	            continue;
	        }
	        // Outside filtering mode the first match stops the scan with mNode on it; in filtering
	        // mode matches are kept and the walk continues forward.
	        if (!isBackup)
	        {
	           break;
	        }  
                
	        mNode = mNode.Next;
	    }
     // After filtering, the current node is reset to the first node after BOF, even if that node
     // has just been flagged.
     if(isBackup && RSLib.BOFOidNode.Next != null)
               RSLib.CurrentOidNode = RSLib.BOFOidNode.Next;
	    
	    
     // Outside filtering mode the match becomes the current node. If no match was found, the
     // current node is set to null and eof or bof is set according to the direction.
     if (!isBackup){
	    	if (isForward && mNode == null)
	    	   recordset.eof = true; 
	    	if (!isForward && mNode == null)
	    	   recordset.bof = true; 
	    	recordset.CursorLib.CurrentOidNode = mNode;
	    }
	}
	/**********************************************************************
	Purpose:       Splits the supplied field list (which is supposed to list
	      out column names, comma separated)
	***********************************************************************/
	private Vector splitSortColumns(String sortNotation)
	{
	    StringBuffer fieldsStringBuffer = new StringBuffer(sortNotation.trim());
	    // A trailing comma is added when missing, so the last entry is emitted by the same comma
	    // rule as the others. An empty or blank input throws StringIndexOutOfBoundsException at
	    // charAt(-1).
	    if (fieldsStringBuffer.charAt(fieldsStringBuffer.length() - 1) != ',')
	       fieldsStringBuffer.append(',');
	    
	    String fieldsStr = fieldsStringBuffer.toString();

	    Vector returnVector = new Vector();
	    int nextFieldPos=0;       
	    int currentCommaPos=0;  
	    boolean foundComma=false;
	    for (int i=0; i<fieldsStr.length(); i++)
	    {
	        switch (fieldsStr.charAt(i))
	        {
	            case ',':
	                currentCommaPos = i;
	                foundComma = true;    
	                break;
	            default:
	                   break;
	        }

	        // The text between the previous comma and this one is trimmed and added. For example,
	        // "a desc, b," yields "a desc" and "b".
	        if (foundComma) //...we found a position
        	{ 
	            String thisField = fieldsStr.substring(nextFieldPos, currentCommaPos).trim();
	            returnVector.addElement(thisField);
	            nextFieldPos = currentCommaPos+1;                     
	        }	          
	        foundComma = false;    
	    }
	    return returnVector;
	}
	
	/********************************************************************
	 Purpose:       Sets a default field size for the specified type
	 *********************************************************************/
	public static int  setFieldSize(ADOField targetField)
	{
	    int rc = 0;
	    Informix_Field fld = (Informix_Field) targetField;
	    // Only actualSize is changed, and type codes not listed below leave it as it was. The
	    // method returns 0 for every input.
	    switch (fld.type)
	    {
	        case 2:     //adSmallInt
	        case 16:    //adTinyInt
                    fld.actualSize = 2;
                    break;
	        case 3:     //adInteger
	        case 4:     //adSingle
                    fld.actualSize = 4;
                    break;
	        case 5:     //adDouble
	        case 6:     //adCurrency
	        case 20:    //adBigInt
	        case 131:   //adNumeric
                    fld.actualSize = 8;
	                break;
	        case 7:     //adDate
	        case 134:   //adDBTime
	        case 135:   //adDBTimeStamp
	            fld.actualSize =  16;
	            break;
            case 11:    //adBoolean
	                fld.actualSize = 1;
                    break;
            case 128:   //adBinary
            case 201:   //adLongVarChar
            case 204:   //adVarBinary
            case 205:   //adLongVarBinary
	            // The long character and binary codes have no fixed size and are given -1.
	            fld.actualSize = -1;
	            break;
            default:
                    break;
        }	
	    return rc;
	}	
	
	
	}
