/*
 * Static helpers for a recordset layer over JDBC. One group binds field values to
 * PreparedStatement parameters by numeric field type code, reads ResultSet rows into SQLSvrField
 * objects, and converts between field type codes and java.sql.Types codes. A second group handles
 * filter and find criteria: parseCriteria splits one comparison into column, operator and value;
 * matchField tests a field against that comparison in memory; buildWhereClause rewrites a whole
 * criteria string as SQL WHERE text; applyFind and findRows mark cached RowNode rows as hidden or
 * visible. Operators travel between these methods as int codes: 0 =, 1 <=, 2 >=, 3 <>, 4 <, 5 >, 6
 * LIKE. parseTimestamp turns many loose date spellings into a Timestamp for the criteria code. No
 * static state is kept; each method works only on its parameters, apart from the current year read
 * in parseTimestamp.
 */
package HADO.ADOSQLSvr;

import MiriRix.ADOException;
import MiriRix.Data;

import HADO.find;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.GregorianCalendar;
import java.util.Vector;

import unnamed.DataBlock;
import unnamed.RowBuffer;
import unnamed.RowNode;

public class SQLSvrTools {
   public final int valueZero = 0;
   public final int valueOne = 1;
   public final int valueTwo = 2;
   public final int valueThree = 3;
   public final int valueFour = 4;
   public final int valueFive = 5;
   public final int valueSix = 6;
   public final int valueSeven = 7;
   public final int valueEight = 8;
   public final int valueNine = 9;
   public final int valueTen = 10;

   // Drops trailing semicolons, collapses runs of spaces and pads parentheses,
   // leaving quoted text untouched.
   public static String normalizeSql(String sql) {
      char ch;
      String strTemp, strGet;
      StringBuffer buff;
      int i, end, tokenStart;
      i = 0;
      tokenStart = 0;
      buff = new StringBuffer();

      // Only semicolons at the very end are dropped, so "x; " keeps its semicolon. Everything
      // after this is scanned only within [0, end).
      for (end = sql.length(); end > 0 && sql.charAt(end - 1) == ';'; end--);

      strTemp = sql.substring(0, end);

      // Each pass takes one token, advances i past it and appends its normalized form. For example
      // "count(x);" becomes "count ( x ) ".
      while (i < end) {
         ch = strTemp.charAt(i);

         // A quoted literal is copied verbatim, quotes included. The closing quote must exist
         // before end, or charAt throws StringIndexOutOfBoundsException. A doubled quote inside a
         // literal ends one token and starts the next, so the text still passes through unchanged.
         if (ch == '\'') {
            tokenStart = i;
            i++;
            // The character after the opening quote is read before the loop, so an empty literal
            // '' stops at once and is copied as two quotes.
            ch = strTemp.charAt(i);

            while (ch != '\'') {
               i++;
               ch = strTemp.charAt(i);
            }

            i++;
            strGet = strTemp.substring(tokenStart, i);
         }
         else if (ch == '"') {
            tokenStart = i;
            i++;
            ch = strTemp.charAt(i);

            while (ch != '"') {
               i++;
               ch = strTemp.charAt(i);
            }

            i++;
            strGet = strTemp.substring(tokenStart, i);
         }
         else if (ch == ' ') {
            tokenStart = i;
            i++;
            boolean inSpaces = true;

            while (inSpaces && i < end) {
               if (strTemp.charAt(i) != ' ') {
                  inSpaces = false;
               }
               else {
                  i++;
               }
            }

            strGet = " ";
         }
         else if (ch == '(') {
            strGet = " ( ";
            i++;
         }
         else if (ch == ')') {
            strGet = " ) ";
            i++;
         }
         else {
            tokenStart = i;
            boolean inWord = true;
            i++;

            while (inWord && i < end) {
               ch = strTemp.charAt(i);

               if (ch != ' ' && ch != '\'' && ch != '"' && ch != '(' && ch != ')') {
                  i++;
               }
               else {
                  inWord = false;
               }
            }

            strGet = strTemp.substring(tokenStart, i);
         }

         // Every branch above sets strGet, so each token adds exactly one piece to the result.
         buff.append(strGet);
      }

      return buff.toString();
   }

   /**
    * Binds objBValue to parameter intPIndex according to the field type code intPType. Numeric
    * types go through toString and stripDollar before parsing, so "$12" binds as 12. Unparsable
    * text throws the parser's unchecked NumberFormatException, which is not wrapped. A null value
    * goes to setNull with the SQL type code written in its branch. The default branch is the
    * exception: it hands the null straight to setObject.
    */
   public static void setParameter(PreparedStatement pStatement, int intPType, int intPIndex,
      Object objBValue)
      throws SQLException {
      switch (intPType) {
           case 2: 
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 5);
              }
              else {
                 // Short.valueOf accepts only -32768 to 32767; anything outside that range throws
                 // NumberFormatException.
                 pStatement.setShort(intPIndex, Short.valueOf(stripDollar(objBValue.toString())).shortValue());
              }
              break;
           case 3: 
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 4);
              }
              else {
                 pStatement.setInt(intPIndex, Integer.valueOf(stripDollar(objBValue.toString())).intValue());
              }
              break;
           case 4: //4
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 6);
              }
              else {
                 pStatement.setFloat(intPIndex, Float.valueOf(stripDollar(objBValue.
                    toString())).floatValue());
              }
              break;
           // Codes 5, 6 and 14 all bind through setDouble after the dollar sign is stripped.
           case 5:
           case 6: //5, 6
           case 14: //14
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 8);
              }
              else {
                 pStatement.setDouble(intPIndex, Double.valueOf(stripDollar(objBValue.
                    toString())).doubleValue());
              }
              break;
           case 7: //7
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 11);
              }
              else {
                 // Date.valueOf accepts only yyyy-[m]m-[d]d text, so the value's toString must
                 // have that shape; a java.sql.Date does.
                 pStatement.setDate(intPIndex, Date.valueOf(objBValue.toString()));
              }
              break;
           case 11: //11
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, -7);
              }
              else {
                 boolean flag;

                 // Only text that trims to "0" binds false. "-1", "1" or any other text binds
                 // true.
                 if (stripDollar(objBValue.toString()).trim().equals("0")) {
                    flag = false;
                 }
                 else {
                    flag = true;
                 }

                 pStatement.setBoolean(intPIndex, flag);
              }
              break;
           case 16: //16
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, -6);
              }
              else {
                 // Byte.parseByte accepts only -128 to 127.
                 pStatement.setByte(intPIndex, Byte.parseByte(stripDollar(objBValue.
                    toString())));
              }
              break;
           case 20: //20
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, -5);
              }
              else {
                 pStatement.setLong(intPIndex, Long.valueOf(stripDollar(objBValue.toString())).longValue());
              }
              break;
           // These three codes expect a byte[] value, and the cast throws ClassCastException for
           // anything else. When the value is null, each of the three gets its own setNull code.
           case 72: //72
           case 128: //128
           case 204: //204
              if (objBValue == null) {
                 if (intPType == 128) {
                    pStatement.setNull(intPIndex, -2);
                 }
                 else if (intPType == 204) {
                    pStatement.setNull(intPIndex, -3);
                 }
                 else {
                    pStatement.setNull(intPIndex, -11);
                 }
              }
              else {
                 pStatement.setBytes(intPIndex, (byte[])objBValue);
              }
              break;
           // Character types bind their value's toString text, so a non-string object is sent in
           // its string form.
           case 129: //129
           case 130: //130
           case 200: //200
           case 202: //202
              if (objBValue == null) {
                 switch (intPType) {
                      case 129: 
                         pStatement.setNull(intPIndex, 1);
                         break;
                      case 130: 
                         pStatement.setNull(intPIndex, -8);
                         break;
                      case 200: 
                         pStatement.setNull(intPIndex, 12);
                         break;
                      case 202: 
                         pStatement.setNull(intPIndex, -9);
                         break;
                 }
              }
              else {
                 pStatement.setObject(intPIndex, objBValue.toString());
              }
              break;
           // Decimal text goes to BigDecimal after stripDollar. BigDecimal's parser throws
           // NumberFormatException on grouping commas or other stray characters.
           case 131: {
              String strSql;

              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 8);
              }
              else {
                 strSql = stripDollar(objBValue.toString());
                 pStatement.setBigDecimal(intPIndex, new BigDecimal(strSql));
              }
           }
           break;
           case 134: //134
              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 11);
              }
              else {
                 // Time.valueOf needs hh:mm:ss text, which a java.sql.Time value's toString
                 // provides.
                 pStatement.setTime(intPIndex, Time.valueOf(objBValue.toString()));
              }
              break;
           case 135: {
              String strSql;

              if (objBValue == null) {
                 pStatement.setNull(intPIndex, 11);
              }
              else {
                 strSql = objBValue.toString();

                 // Timestamp text is sent as a string. When the first dash sits at index 2, the
                 // year has two digits and "19" is put in front, so "99-12-25 10:00:00" becomes
                 // "1999-12-25 10:00:00".
                 if (strSql.indexOf("-") == 2) {
                    strSql = new StringBuffer("19").append(strSql).toString();
                 }

                 pStatement.setObject(intPIndex, strSql);
              }
           }
           break;
           case 201: { //201
              InputStream inStream;
              byte[] chgBa;

              if (objBValue == null) {
                 pStatement.setNull(intPIndex, -1);
              }
              else {
                 chgBa = (byte[])objBValue;

                 // An empty array is sent as an empty string instead of a zero-length stream.
                 if (chgBa.length < 1) {
                    pStatement.setObject(intPIndex, "");
                 }
                 else {
                    inStream = new ByteArrayInputStream(chgBa);
                    // The stream length passed is the array's byte count, so the driver reads
                    // exactly the buffered bytes.
                    pStatement.setAsciiStream(intPIndex, inStream, chgBa.length);
                 }
              }
           }
           break;
           case 203: { //203
              InputStream inStream;
              byte[] unicodeStrm;

              if (objBValue == null) {
                 pStatement.setNull(intPIndex, -10);
              }
              else {
                 unicodeStrm = (byte[])objBValue;
                 inStream = new ByteArrayInputStream(unicodeStrm);
                 // The byte array is passed as a Unicode stream whose length is the array length
                 // in bytes.
                 pStatement.setUnicodeStream(intPIndex, inStream, unicodeStrm.length);
              }
           }
           break;
           case 205: { //205
              InputStream inStream;
              byte[] chgBa;

              if (objBValue == null) {
                 pStatement.setNull(intPIndex, -4);
              }
              else {
                 chgBa = (byte[])objBValue;
                 inStream = new ByteArrayInputStream(chgBa);
                 // Binary data is streamed from an in-memory copy whose length is the array
                 // length.
                 pStatement.setBinaryStream(intPIndex, inStream, chgBa.length);
              }
           }
           break;
           default:
              // Every unlisted type code, null included, goes straight to setObject unconverted.
              pStatement.setObject(intPIndex, objBValue);
              break;
      }
   }

   /**
    * Tests one field against one comparison in memory. strBcompOp holds the operator code as
    * decimal text and strBstrCriteria holds the value text, in the form parseCriteria produces.
    * mode uses the same numbers as parseCriteria's value kinds (1 quoted, 2 #...#, 3 $, 8 octal,
    * 16 hex). Failures are ADOException: 3001 for an operator the branch cannot apply, -2147352571
    * for a value that cannot be converted.
    */
   public static boolean matchField(SQLSvrField fldField, StringBuffer strBcompOp,
      StringBuffer strBstrCriteria, int mode)
      throws ADOException {
      double dblBfldVal, dblCritVal;
      String fldStr, strCrit;
      int intCritLen, intStar, intUnderscore, intOp;
      Timestamp dateTime1;
      boolean matched = false;
      // A non-numeric operator string throws NumberFormatException here, before any other check.
      intOp = Integer.parseInt(strBcompOp.toString());
      strCrit = strBstrCriteria.toString();

      // LIKE (6) is refused outright in mode 0, before the field value is looked at.
      if (mode == 0 && intOp == 6) {
         throw new ADOException(3001, "VALROREX.RECORDSET");
      }
      else if (fldField.value == null) {
         if (mode == 0) {
            if (intOp == 0 || intOp == 1 || intOp == 2) {
               matched = true;
            }
            else {
               matched = false;
            }
         }
         else {
            matched = false;
         }
      }
      else if (fldField.type == 129 || fldField.type == 200 || fldField.type ==
         130 || fldField.type == 202 || fldField.type == 201 || fldField.type ==
         203 || fldField.type == 128 || fldField.type == 204 || fldField.type ==
         205 || fldField.type == 72) {
         // The byte-array codes are decoded with the platform default charset through new
         // String(byte[]). Codes 129 and 130 are trimmed, so trailing spaces do not affect the
         // comparison.
         if (fldField.type == 201 || fldField.type == 203 || fldField.type ==
            128 || fldField.type == 204 || fldField.type == 205 ||
            fldField.type == 72) {
            fldStr = new String((byte[])fldField.value);
         }
         else if (fldField.type == 129 || fldField.type == 130) {
            fldStr = fldField.value.toString().trim();
         }
         else {
            fldStr = fldField.value.toString();
         }

         // Equality ignores case, but ordering uses case-sensitive compareTo. <= and >= also
         // accept a case-insensitive equal. So "abc" <= "ABC" is true while "abc" < "ABC" is
         // false, because 'a' sorts after 'A'.
         switch (intOp) {
              case 0:
                 matched = fldStr.equalsIgnoreCase(strCrit);
                 break;
              case 1:

                 if ((fldStr.compareTo(strCrit) < 0) ||
                    fldStr.equalsIgnoreCase(strCrit)) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 2:

                 if ((fldStr.compareTo(strCrit) > 0) ||
                    fldStr.equalsIgnoreCase(strCrit)) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 3:

                 if (fldStr.equalsIgnoreCase(strCrit)) {
                    matched = false;
                 }
                 else {
                    matched = true;
                 }

                 break;
              case 4:

                 if (fldStr.compareTo(strCrit) < 0) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 5:

                 if (fldStr.compareTo(strCrit) > 0) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 6:

                 // LIKE allows a single '*' or '_', and only as the last character; one anywhere
                 // else makes the match false. After that trailing wildcard is dropped, the test
                 // is plain containment. "Sm*" matches both "Smith" and "ASmith", and a criterion
                 // without a wildcard also matches anywhere inside the field.
                 intCritLen = strCrit.length();
                 intStar = strCrit.indexOf("*");

                 if (intStar != -1 && intStar != intCritLen - 1) {
                    return false;
                 }

                 intUnderscore = strCrit.indexOf("_");

                 if (intUnderscore != -1 && intUnderscore != intCritLen - 1) {
                    return false;
                 }

                 if (intStar != -1 || intUnderscore != -1) {
                    strCrit = strCrit.substring(0, intCritLen - 1);
                 }

                 if (fldStr.indexOf(strCrit) != -1) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              default:
                 throw new ADOException(3001, "VALROREX.RECORDSET");
         }
      }
      else if (fldField.type == 7 || fldField.type == 134 || fldField.type ==
         135) {
         // Date fields refuse the octal, hex and $ kinds (modes 8, 16 and 3). The criterion is
         // parsed by parseTimestamp, so any spelling that method accepts can be compared. The
         // comparison uses java.util.Date equals, before and after on the stored value.
         if (mode == 8 || mode == 3 || mode == 16) {
            throw new ADOException(3001, "VALROREX.RECORDSET");
         }
         else {
            dateTime1 = parseTimestamp(strCrit);
            // The stored value is cast to java.util.Date; readRow stores a Timestamp for these
            // codes, which satisfies the cast.
            java.util.Date dfldDate = (java.util.Date)fldField.value;

            switch (intOp) {
                 case 0:

                    if (dfldDate.equals(dateTime1)) {
                       matched = true;
                    }
                    else {
                       matched = false;
                    }

                    break;
                 case 1:

                    if (dfldDate.before(dateTime1) || dfldDate.equals(dateTime1)) {
                       matched = true;
                    }
                    else {
                       matched = false;
                    }

                    break;
                 case 2:

                    if (dfldDate.after(dateTime1) || dfldDate.equals(dateTime1)) {
                       matched = true;
                    }
                    else {
                       matched = false;
                    }

                    break;
                 case 3:

                    if (dfldDate.equals(dateTime1)) {
                       matched = false;
                    }
                    else {
                       matched = true;
                    }

                    break;
                 case 4:

                    if (dfldDate.before(dateTime1)) {
                       matched = true;
                    }
                    else {
                       matched = false;
                    }

                    break;
                 case 5:

                    if (dfldDate.after(dateTime1)) {
                       matched = true;
                    }
                    else {
                       matched = false;
                    }

                    break;
                 case 6:

                    // For dates, LIKE is only an equality test. The checks below reject '_'
                    // anywhere and a trailing '*' with -2147352571 rather than widening the match.
                    intCritLen = strCrit.length();
                    intStar = strCrit.indexOf("*");

                    if (intStar != -1 && intStar != intCritLen - 1) {
                       matched = false;

                       break;
                    }

                    intUnderscore = strCrit.indexOf("_");

                    if (intUnderscore != -1 && intUnderscore != intCritLen - 1) {
                       throw new ADOException(-2147352571, "VALROREX.RECORDSET");
                    }

                    if (intStar != -1 || intUnderscore != -1) {
                       throw new ADOException(-2147352571, "VALROREX.RECORDSET");
                    }

                    if (dfldDate.equals(dateTime1)) {
                       matched = true;
                    }
                    else {
                       matched = false;
                    }

                    break;
                 default:
                    throw new ADOException(3001, "VALROREX.RECORDSET");
            }
         }

         // The date branch returns here directly. The shared return at the end serves the other
         // branches.
         return matched;
      }
      else {
         dblBfldVal = 0.0D;
         dblCritVal = 0.0D;

         // A quoted or #-delimited numeric criterion that starts with '&' is reread: "&O17" as
         // octal 17 (value 15), "&H1F" as hex 1F (value 31). Any other character after '&' leaves
         // the text unstripped, so parseOctal rejects it.
         if ((mode == 1 || mode == 2) && strCrit.charAt(0) == '&') {

            char chgCh = strCrit.charAt(1);
            mode = 8;

            if (chgCh == 'o' || chgCh == 'O') {
               strCrit = strCrit.substring(2);
            }
            else if (chgCh == 'H' || chgCh == 'h') {
               mode = 16;
               strCrit = strCrit.substring(2);
            }
         }

         try {
            // The field value is parsed as a double from its toString form, which readRow leaves
            // as driver text. A non-numeric value gives -2147352571.
            dblBfldVal = new Double(fldField.value.toString()).doubleValue();
         }
         catch (Exception e) {
            throw new ADOException(-2147352571, "VALROREX.RECORDSET");
         }

         // Octal and hex criteria are converted to int first and then widened to double, so "&H10"
         // compares as 16.0.
         if (mode == 8) {
            dblCritVal = parseOctal(strCrit);
         }
         else if (mode == 16) {
            dblCritVal = parseHex(strCrit);
         }
         else {
            try {
               dblCritVal = new Double(strCrit).doubleValue();
            }
            catch (Exception e) {
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }
         }

         // For type 11, any nonzero criterion becomes 1. So "-1" and "1" both compare equal to a
         // field whose value parses to 1.
         if (fldField.type == 11) {
            if (dblCritVal == 0.0D) {
               dblCritVal = 0.0D;
            }
            else {
               dblCritVal = 1.0D;
            }
         }

         // The comparisons work on the double values, so a field "1.0" equals criterion "1".
         switch (intOp) {
              case 0:

                 if (dblBfldVal == dblCritVal) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 1:

                 if (dblBfldVal <= dblCritVal) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 2:

                 if (dblBfldVal >= dblCritVal) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 3:

                 if (dblBfldVal != dblCritVal) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 4:

                 if (dblBfldVal < dblCritVal) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              case 5:

                 if (dblBfldVal > dblCritVal) {
                    matched = true;
                 }
                 else {
                    matched = false;
                 }

                 break;
              // LIKE has no numeric meaning and raises -2147352571.
              case 6:
                 throw new ADOException(-2147352571, "VALROREX.RECORDSET");
              default:
                 throw new ADOException(3001, "VALROREX.RECORDSET");
         }
      }

      return matched;
   }

   /**
    * Returns 1 to 12 for an upper-case name that starts with the three-letter form and is a prefix
    * of the full name. "SEPT" gives 9 and "DECEMBER" gives 12, while "MAYBE" or "SE" raises
    * -2147352571. The tables are upper case, so callers upper-case the text first.
    */
   private static int parseMonth(String s) throws ADOException {
      String monthNames[] = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
      String shortNames[] = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

      for (int i = 0; i < 12; i++) {
         if (s.indexOf(shortNames[i]) == 0 && monthNames[i].indexOf(s) == 0) {
            return i + 1;
         }
      }

      throw new ADOException(-2147352571, "VALROREX.RECORDSET");
   }

   /**
    * Hides a row from the filtered view. It sets deleted, lowers recordCount by one and returns
    * the next node so the caller's walk continues; a node with no neighbours yields null.
    */
   private static RowNode skipRow(SQLSvrRecordset rdtRs, RowNode rnCurrent) {
      RowNode rnTemp = null;
      rnCurrent.deleted = true;

      if (rnCurrent.previous == null && rnCurrent.next == null) {
         rnTemp = null;
      }
      else {
         rnTemp = rnCurrent.next;
      }

      rdtRs.recordCount--;

      return rnTemp;
   }

   /**
    * Builds display text by re-reading the value's toString rather than using calendar fields.
    * Years 1931 to 1999 shrink to two digits, and hours become 12-hour with AM/PM. A Date
    * 1985-07-04 gives "7/4/85", a Time 14:05:09 gives "2:05:09 PM", and a Timestamp 2005-01-02
    * 00:30:00.0 gives "1/2/2005 00:30:00 AM".
    */
   public static String formatDisplayDate(Object objBin) {
      int intVal, n1, n2, n3, n4;
      String strDateTime, strMonth, strDate, strTime, strMinSec;
      StringBuffer bufOut;
      n1 = 0;
      n2 = 0;
      n3 = 0;
      n4 = 0;
      strDateTime = objBin.toString();
      bufOut = new StringBuffer();
      strTime = " AM";

      if (objBin instanceof Date) {

         // Date.toString is yyyy-mm-dd, so the first dash ends the year and the rest is
         // month-dash-day. Integer.valueOf drops leading zeros, so "07" prints as 7.
         int intDash = strDateTime.indexOf("-");
         strDate = strDateTime.substring(0, intDash);
         intVal = Integer.valueOf(strDate);

         // Only 1931 to 1999 shrink; 1930 and 2000 onward keep all four digits.
         if (intVal > 1930 && intVal < 2000) {
            intVal = intVal - 1900;
         }

         strDate = strDateTime.substring(intDash + 1);
         intDash = strDate.indexOf("-");
         n1 = Integer.valueOf(strDate.substring(0, intDash));
         n2 = Integer.valueOf(strDate.substring(intDash + 1));
         bufOut.append(n1).append("/").append(n2).append("/").append(intVal);

      }
      else if (objBin instanceof Time) {
         int colon1 = strDateTime.indexOf(":");
         strMonth = strDateTime.substring(0, colon1);
         n1 = Integer.valueOf(strMonth);

         // Hour 12 stays 12 but becomes PM; hours 13 to 23 lose 12.
         if (n1 >= 12) {
            n1 = n1 > 12 ? n1 - 12 : n1;
            strTime = " PM";
         }

         // Hour 0 is written as "00", not as 12.
         if (n1 == 0) {
            bufOut.append("00");
         }
         else {
            bufOut.append(n1);
         }

         bufOut.append(strDateTime.substring(colon1)).append(strTime);
      }
      else {
         // Any other value is read in the Timestamp.toString layout, yyyy-mm-dd hh:mm:ss[.f]. Text
         // missing the space or colon there makes substring throw.
         int dash1 = strDateTime.indexOf("-");
         strDate = strDateTime.substring(0, dash1);
         n1 = Integer.valueOf(strDate);

         if (n1 > 1930 && n1 < 2000) {
            n1 = n1 - 1900;
         }

         strDate = strDateTime.substring(dash1 + 1);
         dash1 = strDate.indexOf("-");
         n2 = Integer.valueOf(strDate.substring(0, dash1));
         strDate = strDate.substring(dash1 + 1);
         int space1 = strDate.indexOf(" ");
         n3 = Integer.valueOf(strDate.substring(0, space1));
         bufOut.append(n2).append("/").append(n3).append("/")
            .append(n1).append(" ");
         strDate = strDate.substring(space1 + 1);
         int colon1 = strDate.indexOf(":");
         n4 = Integer.valueOf(strDate.substring(0, colon1));

         if (n4 >= 12) {
            n4 = n4 > 12 ? n4 - 12 : n4;
            strTime = " PM";
         }

         if (n4 == 0) {
            bufOut.append("00");
         }
         else {
            bufOut.append(n4);
         }

         // Fractional seconds are dropped, so ":05:09.0" keeps only ":05:09".
         if (strDate.indexOf(".") != -1) { //get minutes and seconds
            strMinSec = strDate.substring(colon1,
               strDate.indexOf("."));
         }
         else {
            strMinSec = strDate.substring(colon1);
         }

         bufOut.append(strMinSec).append(strTime);
      }

      return bufOut.toString();
   }

   /**
    * Applies a filter to the cached rows, starting at the node after the head sentinel. Blank or
    * all-space criteria make every row visible again. Otherwise findRows, in reset mode, hides
    * each row that fails and sets the cache's current row to the first node.
    */
   public static void applyFind(SQLSvrRecordset rst, String strCriteria)
      throws ADOException {
      RowNode rn;

      if (strCriteria.trim().equals("")) {
         rn = rst.rowCache.head.next;
         clearDeletedFlags(rst, rn);
      }
      else {
         rn = rst.rowCache.head.next;
         findRows(rst, rn, strCriteria, true, true);
      }
   }

   /**
    * Copies the ResultSet's current row into fields, pairing fields.items[i] with column i + 1, so
    * the field list must follow the result set's column order. Stream codes 205, 201 and 203 are
    * read out completely into byte arrays, so the field holds the bytes rather than a stream tied
    * to the ResultSet. originalValue is set to the value just read, and appending is cleared for
    * every field.
    */
   public static void readRow(ResultSet rs, SQLSvrFields fields)
      throws SQLException {
      int len;
      SQLSvrField field;
      len = fields.count;

      for (int i = 0; i < len; i++) {
         field = fields.items[i];
         field.appending = false;

         if (field.type == 205) {
            InputStream inStream = rs.getBinaryStream(i + 1);

            if (inStream != null) {
               field.value = readStreamBytes(inStream);
               field.actualSize = ((byte[])field.value).length;

               // An empty stream is stored as null, with actualSize 0.
               if (field.actualSize == 0) {
                  field.value = null;
               }
            }
            else {
               field.value = null;
               field.actualSize = 0;
            }

            // chunkPosition is set back to 0 for each newly read value.
            field.chunkPosition = 0;
         }
         else if (field.type == 201) { //201
            InputStream inStream = rs.getAsciiStream(i + 1);

            if (inStream != null) {
               field.value = readStreamBytes(inStream);
               field.actualSize = ((byte[])field.value).length;

               if (field.actualSize == 0) {
                  field.value = null;
               }
            }
            else {
               field.value = null;
               field.actualSize = 0;
            }

            field.chunkPosition = 0;
         }
         else if (field.type == 203) { //203
            InputStream inStream = rs.getUnicodeStream(i + 1);

            if (inStream != null) {
               field.value = readStreamBytes(inStream);
               field.actualSize = ((byte[])field.value).length;

               if (field.actualSize == 0) {
                  field.value = null;
               }
            }
            else {
               field.value = null;
               field.actualSize = 0;
            }

            field.chunkPosition = 0;
         }
         else if (field.type == 204 || field.type == 128 || field.type == 72) { //204
            try {
               field.value = rs.getBytes(i + 1);

               if (field.value != null) {
                  field.actualSize = ((byte[])field.value).length;
               }
               else {
                  field.actualSize = 0;
               }
            }
            catch (NegativeArraySizeException na) {
               // If the driver throws NegativeArraySizeException while reading the bytes,
               // actualSize becomes 0.
               field.actualSize = 0;
            }
         }
         else if (field.type == 7 || field.type == 133 || field.type == 134 ||
            field.type == 135) { //7
            // All four date-like codes are read as Timestamp, so matchField sees a Timestamp for
            // dates, times and date-times alike.
            field.value = rs.getTimestamp(i + 1);
         }
         else {
            // Every other code, numbers included, is kept as the driver's string form; matchField
            // and setParameter parse it back through toString.
            field.value = rs.getString(i + 1);
         }

         field.originalValue = field.value;
      }
   }

   /**
    * Turns loose date or time text into a Timestamp in three tries. First Timestamp.valueOf for
    * JDBC escape text; then a number, read as a day count; otherwise a hand parser that rebuilds
    * the text as yyyy-m-d h:m:s and passes it to Timestamp.valueOf. Every rejection ends as
    * ADOException -2147352571. "1999-12-25" gives 1999-12-25 00:00:00.0, "DEC-25-99 3:05 PM" gives
    * 1999-12-25 15:05:00.0, and "2.5" gives 1900-01-01 12:00:00.0.
    */
   public static Timestamp parseTimestamp(String date)
      throws ADOException {
      if (date == null || date.equals("")) {
         throw new ADOException(-2147352571, "VALROREX.RECORDSET");
      }

      String strChgDate = date.trim();

      try {
         // Text already in escape form, such as "1999-12-25 10:30:00", returns here. A date
         // without a time does not, and goes on to the parsers below.
         return Timestamp.valueOf(strChgDate);
      }
      catch (Exception e) {
         // not in JDBC escape format, parsed below
      }

      int intPos1 = 0;
      StringBuffer buff = new StringBuffer();
      String strTemp1, strTemp2, strCpy;
      Double dblDate = null;

      try {
         // Any text that parses as a double, including a bare year such as "1999", is treated as a
         // day count in the numeric branch. intPos1 becomes 1 only for text that is not a number.
         dblDate = new Double(strChgDate);
      }
      catch (NumberFormatException a) {
         intPos1 = 1;
      }

      if (intPos1 != 0) {
         int intAmPm = -1; //0 = AM, 1 = PM, -1 = not given
         strCpy = strChgDate.toUpperCase();
         strTemp1 = null;
         strTemp2 = null;
         int dateLen = strCpy.length();
         // AM or PM must end the text; if its first occurrence is anywhere else, -2147352571 is
         // raised. intAmPm records which one was seen so the hour can be converted later.
         intPos1 = strCpy.indexOf("AM");

         if (intPos1 != -1) { //AM
            if (intPos1 != dateLen - 2) {
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }

            intAmPm = 0; //AM
            strCpy = strCpy.substring(0, dateLen - 2);
         }
         else {
            intPos1 = strCpy.indexOf("PM");

            if (intPos1 != -1) { //PM
               if (intPos1 != dateLen - 2) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }

               intAmPm = 1; //PM
               strCpy = strCpy.substring(0, dateLen - 2);
            }
         }

         if (intAmPm != -1) {
            strCpy = strCpy.substring(0, dateLen - 2).trim();
         }

         int intSdateLen = -1;
         // The first colon decides the layout. At index 1 or 2 the whole text is a time; at index
         // 0, 3 or 4 it is rejected. Further right, the date ends at the last space before the
         // colon, so "DEC-25-99 3:05" splits into "DEC-25-99" and "3:05". If there is no such
         // space, the whole text is the time. Text with no colon is a date only.
         intPos1 = strCpy.indexOf(":");

         if (intPos1 != -1) {
            if (intPos1 == 0) {
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }
            else if (intPos1 <= 2) { //time only, with or without "AM/PM"
               strTemp2 = strCpy;
            }
            else if (intPos1 < 5 || intPos1 == dateLen - 1) { //no end digit in time.
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }
            else {
               intSdateLen = strCpy.substring(0, intPos1).trim().
                  lastIndexOf(" ");

               if (intSdateLen == -1) {
                  strTemp2 = strCpy;
               }
               else {
                  strTemp1 = strCpy.substring(0, intSdateLen).trim();
                  strTemp2 = strCpy.substring(intSdateLen + 1).trim();
               }
            }
         }
         else {
            strTemp1 = strCpy;
         }

         int intMin = 0;
         int intSec = 0;

         if (strTemp1 != null) {
            int delimPos = 0;
            int dashOrCommaPos = 0;
            int slashPos = 0;
            intSdateLen = 0;
            int intThirdLen = 0;
            StringBuffer strBcopy = new StringBuffer();

            // Spaces around '/', '-' and ',' are removed first, so "DEC - 25 - 99" splits the same
            // way as "DEC-25-99".
            while ( (intPos1 = strTemp1.indexOf("/")) != -1) {
               strBcopy.append(strTemp1.substring(0, intPos1).trim() +
                  "/");
               strTemp1 = strTemp1.substring(intPos1 + 1).trim();
            }

            strBcopy.append(strTemp1);
            strTemp1 = strBcopy.toString();
            strBcopy = new StringBuffer();

            while ( (intPos1 = strTemp1.indexOf("-")) != -1) {
               strBcopy.append(strTemp1.substring(0, intPos1).trim() +
                  "-");
               strTemp1 = strTemp1.substring(intPos1 + 1).trim();
            }

            strBcopy.append(strTemp1);
            strTemp1 = strBcopy.toString();
            strBcopy = new StringBuffer();
            while ( (intPos1 = strTemp1.indexOf(",")) != -1) {
               strBcopy.append(strTemp1.substring(0, intPos1).trim() +
                  ",");
               strTemp1 = strTemp1.substring(intPos1 + 1).trim();
            }

            strBcopy.append(strTemp1);
            strTemp1 = strBcopy.toString();

            // With AM/PM but no colon, the last space-separated token is the hour. "DEC-25-99 3
            // PM" becomes date "DEC-25-99" and time "3:0". No space at all, or a slash, dash or
            // comma after that space, is rejected, and the hour must be 0 to 23.
            if (intAmPm != -1 && strTemp2 == null) { //hour given without minutes
               int lastSpace = strTemp1.lastIndexOf(" ");
               int lastSlash = strTemp1.lastIndexOf("/");
               int lastDash = strTemp1.lastIndexOf("-");
               int lastComma = strTemp1.lastIndexOf(",");
               if (lastSpace == -1) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }

               if (Math.max(lastSpace, lastSlash) > lastSpace) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }
               if (Math.max(lastSpace, lastDash) > lastSpace) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }
               if (Math.max(lastSpace, lastComma) > lastSpace) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }
               String strHour = strTemp1.substring(lastSpace + 1).trim();
               strTemp1 = strTemp1.substring(0, lastSpace);
               int intHour;

               try {
                  intHour = Integer.parseInt(strHour);
               }
               catch (NumberFormatException n) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }

               if (intHour < 0 || intHour > 23) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }
               if (intHour == 0) {
                  intHour = 12;
               }
               else if (intHour > 12) {
                  intHour = intHour - 12;
               }

               strTemp2 = strHour + ":0";
            }

            // Tokens are cut while the combined delimiter position is positive. Space and slash
            // positions are merged with min, falling back to max when one is -1, and dash and
            // comma positions likewise. The two results are then combined with min, replaced by
            // the dash-or-comma position when that min is -1. "25-12-1999" yields 25, 12 and 1999.
            strTemp1 = strTemp1.toUpperCase();
            Vector vDatBits = new Vector();
            slashPos = strTemp1.indexOf("/");
            intSdateLen = strTemp1.indexOf("-");
            intThirdLen = strTemp1.indexOf(",");
            int spacePos = strTemp1.indexOf(" ");
            delimPos = Math.min(spacePos, slashPos);
            if (delimPos == -1) {
               delimPos = Math.max(spacePos, slashPos);
            }
            dashOrCommaPos = Math.min(intSdateLen, intThirdLen);
            if (dashOrCommaPos == -1) {
               dashOrCommaPos = Math.max(intSdateLen, intThirdLen);
            }
            delimPos = Math.min(delimPos, dashOrCommaPos);
            if (delimPos == -1) {
               delimPos = Math.max(delimPos, dashOrCommaPos);
            }
            while (delimPos > 0) { //loop to get value between delimters
               vDatBits.addElement(strTemp1.substring(0, delimPos).trim());
               strTemp1 = strTemp1.substring(delimPos +
                  1).trim();
               spacePos = strTemp1.indexOf(" ");
               slashPos = strTemp1.indexOf("/");
               intSdateLen = strTemp1.indexOf("-");
               intThirdLen = strTemp1.indexOf(",");
               delimPos = Math.min(spacePos, slashPos);
               if (delimPos == -1) {
                  delimPos = Math.max(spacePos, slashPos);
               }
               dashOrCommaPos = Math.min(intSdateLen, intThirdLen);
               if (dashOrCommaPos == -1) {
                  dashOrCommaPos = Math.max(intSdateLen, intThirdLen);
               }
               delimPos = Math.min(delimPos, dashOrCommaPos);
               if (delimPos == -1) {
                  delimPos = Math.max(delimPos, dashOrCommaPos);
               }
            }

            // A delimiter at position 0 would give an empty token and is rejected.
            if (delimPos == 0) {
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }

            vDatBits.addElement(strTemp1);
            intThirdLen = vDatBits.size();

            // Only two tokens (month and day, with the current year) or three tokens are accepted.
            if (intThirdLen < 2 || intThirdLen > 3) {
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }

            // intDate records which token was a month name. At most one token may be one, and not
            // the third; parseMonth turns it into 1 to 12.
            int intDate = -1; //position of a month given by name
            int intTime1[] = new int[intThirdLen];
            for (int i = 0; i < intThirdLen; i++) {
               String strTemp = vDatBits.elementAt(i).toString();

               try {
                  intTime1[i] = Integer.parseInt(strTemp);
               }
               catch (NumberFormatException k) {
                  if (intDate == -1 && i != 2) {
                     intDate = i;
                     intTime1[i] = parseMonth(strTemp);
                  }
                  else {
                     throw new ADOException(-2147352571, "VALROREX.RECORDSET");
                  }
               }
            }

            // With two tokens the year is the calendar's current year (field 1 is Calendar.YEAR).
            // Numbers read as month-day unless the first exceeds 12, so "12-25" and "25-12" both
            // give month 12, day 25; both above 12 is rejected. Days are checked against 31 or 30,
            // and February allows 29 when the current year divides by 4.
            if (intThirdLen == 2) { //no year given
               if (intTime1[0] < 1 || intTime1[1] < 1) {
                  throw new ADOException(-2147352571,
                     "VALROREX.RECORDSET");
               }
               else {
                  GregorianCalendar objValData = new GregorianCalendar();
                  // intPos1 now holds the current year, which the February checks below reuse.
                  intPos1 = objValData.get(1);
                  buff.append(intPos1);

                  if (intDate == -1) {
                     if (intTime1[0] > 12) { // format: xx-yy
                        if (intTime1[1] > 12) { // trap for "xx-yy" where both > 12
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                        else if (intTime1[1] == 2) {
                           if (intPos1 % 4 == 0) {
                              if (intTime1[0] > 29) { //day = xx
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }
                           }
                           else if (intTime1[0] > 28) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[1] == 1 || intTime1[1] == 3 || intTime1[1] == 5 || intTime1[1] == 7 ||
                           intTime1[1] == 8 || intTime1[1] == 10 || intTime1[1] == 12) {
                           if (intTime1[0] > 31) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else {
                           if (intTime1[0] > 30) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }

                        buff.append("-").append(intTime1[1]).append("-").
                           append(intTime1[0]);
                     }
                     else { // format: yy-xx
                        if (intTime1[0] == 2) { //month = yy
                           if (intPos1 % 4 == 0) {
                              if (intTime1[1] > 29) { //day = xx
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }
                           }
                           else if (intTime1[1] > 28) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[0] == 1 || intTime1[0] == 3 || intTime1[0] == 5 || intTime1[0] == 7 ||
                           intTime1[0] == 8 || intTime1[0] == 10 || intTime1[0] == 12) {
                           if (intTime1[1] > 31) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else {
                           if (intTime1[1] > 30) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }

                        buff.append("-").append(intTime1[0]).append("-").
                           append(intTime1[1]);
                     }
                  }
                  else if (intDate == 0) { // month - mm-xx
                     if (intTime1[0] == 2) { //format: mm-xx
                        if (intPos1 % 4 == 0) {
                           if (intTime1[1] > 29) { //day = xx
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[1] > 28) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else if (intTime1[0] == 1 || intTime1[0] == 3 || intTime1[0] == 5 || intTime1[0] == 7 ||
                        intTime1[0] == 8 || intTime1[0] == 10 || intTime1[0] == 12) {
                        if (intTime1[1] > 31) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else {
                        if (intTime1[1] > 30) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }

                     buff.append("-").append(intTime1[0]).append("-").
                        append(intTime1[1]);
                  }
                  else if (intDate == 1) {
                     if (intTime1[1] == 2) { //format: xx-mm
                        if (intPos1 % 4 == 0) {
                           if (intTime1[0] > 29) { //day = xx
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[0] > 28) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else if (intTime1[1] == 1 || intTime1[1] == 3 || intTime1[1] == 5 || intTime1[1] == 7 ||
                        intTime1[1] == 8 || intTime1[1] == 10 || intTime1[1] == 12) {
                        if (intTime1[0] > 31) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else {
                        if (intTime1[0] > 30) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }

                     buff.append("-").append(intTime1[1]).append("-").
                        append(intTime1[0]);
                  }
               }
            }
            else {
               // Three tokens: negative numbers are rejected before any layout is chosen.
               if (intTime1[0] < 0 || intTime1[1] < 0 || intTime1[2] < 0) {

                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }

               if (intDate == -1) {
                  // When the third number cannot be a day (0 or over 31), it is the year, and
                  // values under 100 move into the 1900s. The other two read as month-day unless
                  // only the first exceeds 12. So "12-25-99" and "25-12-99" both give 1999-12-25.
                  if (intTime1[2] == 0 || intTime1[2] > 31) { //format: xx-yy-99
                     if (intTime1[0] == 0 || intTime1[1] == 0 ||
                        intTime1[2] > 9999) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                     else if (intTime1[2] < 100) {
                        intTime1[2] = 1900 + intTime1[2];
                     }

                     buff.append(intTime1[2]);

                     if (intTime1[1] > 12) { // format: xx-yy-99
                        if (intTime1[0] > 12) { // trap for "xx-yy-99" where both > 12
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                        else if (intTime1[0] == 2) {
                           if (intTime1[2] % 4 == 0) {
                              if (intTime1[1] > 29) {
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }
                           }
                           else if (intTime1[1] > 28) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[0] == 1 || intTime1[0] == 3 || intTime1[0] == 5 || intTime1[0] == 7 ||
                           intTime1[0] == 8 || intTime1[0] == 10 ||
                           intTime1[0] == 12) {
                           if (intTime1[1] > 31) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else {
                           if (intTime1[1] > 30) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }

                        buff.append("-").append(intTime1[0]).append("-").
                           append(intTime1[1]);
                     }
                     else if (intTime1[0] <= 12) {
                        buff.append("-").append(intTime1[0]).append(
                           "-").append(intTime1[1]);
                     }
                     else {
                        if (intTime1[1] == 2) {
                           if (intTime1[2] % 4 == 0) {
                              if (intTime1[0] > 29) {
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }
                           }
                           else if (intTime1[0] > 28) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[1] == 1 || intTime1[1] == 3 || intTime1[1] == 5 || intTime1[1] == 7 ||
                           intTime1[1] == 8 || intTime1[1] == 10 || intTime1[1] == 12) {
                           if (intTime1[0] > 31) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else {
                           if (intTime1[0] > 30) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }

                        buff.append("-").append(intTime1[1]).append("-").
                           append(intTime1[0]);
                     }
                  }
                  else if (intTime1[0] != 0 && intTime1[0] <= 31) { //two-digit year last
                     if (intTime1[0] > 12) {
                        if (intTime1[1] == 0 || intTime1[1] > 12) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }

                        if (intTime1[1] == 2) {
                           if (intTime1[0] > 29) {
                              if (intTime1[2] > 28) {
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }

                              buff.append(1900 + intTime1[0]).append("-").append(intTime1[
                                 1]).append("-").append(intTime1[2]);
                           }
                           else {
                              if (intTime1[0] == 29 && (intTime1[2] + 1900) % 4 != 0) {
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }

                              buff.append(1900 + intTime1[2]).append("-").append(intTime1[
                                 1]).append("-").append(intTime1[0]);
                           }
                        }
                        else if (intTime1[1] == 1 || intTime1[1] == 3 || intTime1[1] == 5 || intTime1[1] == 7 ||
                           intTime1[1] == 8 || intTime1[1] == 10 || intTime1[1] == 12) {
                           buff.append(1900 + intTime1[2]).append("-").append(intTime1[
                              1]).append("-").append(intTime1[0]);
                        }
                        else {
                           if (intTime1[0] == 31) {
                              buff.append(1900 + intTime1[0]).append("-").append(intTime1[
                                 1]).append("-").append(intTime1[2]);
                           }
                           else {
                              buff.append(1900 + intTime1[2]).append("-").append(intTime1[
                                 1]).append("-").append(intTime1[0]);
                           }
                        }
                     }
                     else {
                        if (intTime1[1] < 1 || intTime1[1] > 31) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }

                        if (intTime1[1] > 12) {
                           if (intTime1[0] == 2) {
                              if (intTime1[2] % 4 == 0) {
                                 if (intTime1[1] > 29) {
                                    throw new ADOException(-2147352571,
                                       "VALROREX.RECORDSET");
                                 }
                              }
                              else if (intTime1[1] > 28) {
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }
                           }
                           else if (intTime1[0] == 1 || intTime1[0] == 3 || intTime1[0] == 5 || intTime1[0] == 7 ||
                              intTime1[0] == 8 || intTime1[0] == 10 || intTime1[0] == 12) {
                              if (intTime1[1] > 31) {
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }
                           }
                           else {
                              if (intTime1[1] > 30) {
                                 throw new ADOException(-2147352571,
                                    "VALROREX.RECORDSET");
                              }
                           }
                        }

                        buff.append(1900 + intTime1[2]).append("-").append(intTime1[
                           0]).append("-").append(intTime1[1]);
                     }
                  }
                  else { //format: 9999-mm-dd
                     // Otherwise the first number (0 or over 31) is the year, as in "1999-12-25".
                     // The month must be 1 to 12, and the day must fit that month.
                     if (intTime1[1] == 0 || intTime1[1] > 12 || intTime1[0] > 9999) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                     else if (intTime1[0] < 100) {
                        intTime1[0] = 1900 + intTime1[0];
                     }

                     if (intTime1[1] == 2) {
                        if (intTime1[0] % 4 == 0) {
                           if (intTime1[2] > 29) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[2] > 28) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else if (intTime1[1] == 1 || intTime1[1] == 3 || intTime1[1] == 5 || intTime1[1] == 7 ||
                        intTime1[1] == 8 || intTime1[1] == 10 || intTime1[1] == 12) {
                        if (intTime1[2] > 31) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else {
                        if (intTime1[2] > 30) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }

                     buff.append(intTime1[0]).append("-").append(intTime1[1]).
                        append("-").append(intTime1[2]);
                  }
               }
               else if (intDate == 0) { //month - mm-xx-yy
                  // Month name first: month-day-year, so "DEC-25-99" gives 1999-12-25.
                  if (intTime1[2] > 9999 || intTime1[1] < 1) {
                     throw new ADOException(-2147352571,
                        "VALROREX.RECORDSET");
                  }
                  else if (intTime1[2] < 100) {
                     intTime1[2] = 1900 + intTime1[2];
                  }

                  if (intTime1[0] == 2) {
                     if (intTime1[2] % 4 == 0) {
                        if (intTime1[1] > 29) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else if (intTime1[1] > 28) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                  }
                  else if (intTime1[0] == 1 || intTime1[0] == 3 || intTime1[0] == 5 || intTime1[0] == 7 ||
                     intTime1[0] == 8 || intTime1[0] == 10 || intTime1[0] == 12) {
                     if (intTime1[1] > 31) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                  }
                  else {
                     if (intTime1[1] > 30) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                  }

                  buff.append(intTime1[2]).append("-").append(intTime1[0]).
                     append("-").append(intTime1[1]);
               }
               else if (intDate == 1) { //format: xx-mm-yy
                  // Month name second: a first number over 31 is the year, as in "1999-DEC-25".
                  // Otherwise it is the day and the third number is the year, as in "25-DEC-99".
                  // Both give 1999-12-25.
                  if (intTime1[0] > 31) {
                     if (intTime1[0] > 9999 || intTime1[2] < 1) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                     else if (intTime1[0] < 100) {
                        intTime1[0] = 1900 + intTime1[0];
                     }

                     if (intTime1[1] == 2) {
                        if (intTime1[0] % 4 == 0) {
                           if (intTime1[2] > 29) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[2] > 28) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else if (intTime1[1] == 1 || intTime1[1] == 3 || intTime1[1] == 5 || intTime1[1] == 7 ||
                        intTime1[1] == 8 || intTime1[1] == 10 || intTime1[1] == 12) {
                        if (intTime1[2] > 31) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else {
                        if (intTime1[2] > 30) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }

                     buff.append(intTime1[0]).append("-").append(intTime1[1]).
                        append("-").append(intTime1[2]);
                  }
                  else {
                     if (intTime1[2] > 9999 || intTime1[0] < 1) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                     else if (intTime1[2] < 100) {
                        intTime1[2] = 1900 + intTime1[2];
                     }

                     if (intTime1[1] == 2) {
                        if (intTime1[2] % 4 == 0) {
                           if (intTime1[0] > 29) {
                              throw new ADOException(-2147352571,
                                 "VALROREX.RECORDSET");
                           }
                        }
                        else if (intTime1[0] > 28) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else if (intTime1[1] == 1 || intTime1[1] == 3 || intTime1[1] == 5 || intTime1[1] == 7 ||
                        intTime1[1] == 8 || intTime1[1] == 10 || intTime1[1] == 12) {
                        if (intTime1[0] > 31) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                     else {
                        if (intTime1[0] > 30) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }

                     buff.append(intTime1[2]).append("-").append(intTime1[1]).
                        append("-").append(intTime1[0]);
                  }
               }
            }
         }
         else { // only time value given - add nominal date
            // This is the day the numeric branch counts from, so "3:05 PM" becomes 1899-12-30
            // 15:05:00.0.
            buff.append("1899-12-30");
         }

         if (strTemp2 != null) {
            int intTemp;
            intPos1 = strTemp2.indexOf(":");
            strTemp1 = strTemp2.substring(0, intPos1).trim();
            strCpy = "";

            try {
               intTemp = Integer.parseInt(strTemp1);
            }
            catch (NumberFormatException e) {
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }

            // Hours pass through a 12-hour form: 0 with PM becomes 12, 12 with AM becomes 0, and
            // 13 to 23 lose 12 and imply PM. The writing step restores 24-hour form, so "12:30 AM"
            // gives 00:30 and "15:00" gives 15:00.
            if (intTemp < 0 || intTemp > 23) {
               throw new ADOException(-2147352571, "VALROREX.RECORDSET");
            }
            else if (intTemp == 0 && intAmPm == 1) {
               intTemp = 12;
            }
            else if (intTemp == 12 && intAmPm == 0) {
               intTemp = 0;
            }
            else if (intTemp > 12) {
               intTemp = intTemp - 12;

               if (intAmPm == -1) {
                  intAmPm = 1;
               }
            }

            // Minutes are required, and seconds are optional after a second colon. A trailing
            // colon with nothing after it is rejected, and both parts must be 0 to 59.
            strTemp1 = strTemp2.substring(intPos1 + 1).trim(); //get mins & secs
            intPos1 = strTemp1.indexOf(":");

            if (intPos1 != -1) {
               if (intPos1 == strTemp1.length() - 1) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }

               strCpy = strTemp1.substring(0, intPos1).trim();

               try {
                  intMin = Integer.parseInt(strCpy);
               }
               catch (NumberFormatException e) {
                  throw new ADOException(-2147352571,
                     "VALROREX.RECORDSET");
               }

               if (intMin < 0 || intMin > 59) {
                  throw new ADOException(-2147352571,
                     "VALROREX.RECORDSET");
               }

               strCpy = strTemp1.substring(intPos1 + 1); //get seconds string
               strTemp1 = null;
            }
            else {
               try {
                  intMin = Integer.parseInt(strTemp1);
               }
               catch (NumberFormatException e) {
                  throw new ADOException(-2147352571,
                     "VALROREX.RECORDSET");
               }

               if (intMin < 0 || intMin > 59) {
                  throw new ADOException(-2147352571,
                     "VALROREX.RECORDSET");
               }

               strCpy = null;
            }

            if (strCpy != null) {
               try {
                  intSec = Integer.parseInt(strCpy);
               }
               catch (NumberFormatException e) {
                  throw new ADOException(-2147352571,
                     "VALROREX.RECORDSET");
               }

               if (intSec < 0 || intSec > 59) {
                  throw new ADOException(-2147352571,
                     "VALROREX.RECORDSET");
               }
            }

            // An all-zero time without PM is written as midnight. Otherwise parts are appended
            // unpadded, such as " 15:5:0", which Timestamp.valueOf still accepts.
            if (intTemp == 0 && intMin == 0 && intSec == 0 && intAmPm != 1) {
               buff.append(" 00:00:00.0"); //midnight
            }
            else {
               buff.append(" ");

               if (intAmPm == 1) {
                  buff.append(intTemp == 12 ? intTemp : intTemp + 12);
               }
               else {
                  buff.append(intTemp);
               }

               // add mins & secs
               buff.append(":").append(intMin).append(":").
                  append(intSec);
            }
         }
         else {
            buff.append(" 00:00:00.0"); //midnight
         }
      }
      else { //numeric timestamp: days since 1899-12-30, fraction is time of day
         // The table gives February 29 days. The loops below subtract only 28 unless intYear % 4
         // is 3.
         int[] daysInMonth = new int[] { 31, 29, 31, 30, 31, 30,
            31, 31, 30, 31, 30, 31};
         int intMonth = 1;
         int intDay, intHour, intMin, intSec;
         double fTemp = dblDate.doubleValue();
         // The day count is split into whole 365-day years and a remainder, corrected by intYear /
         // 4 leap days. For 2.5: intDays is 1, intYear 0, intRest 1, so intDay is 1, and the month
         // loop stops in January, giving 1900-1-1.
         int intDays = dblDate.intValue() - 1;
         int intYear = intDays / 365;
         int intRest = intDays % 365;
         int intLeap = intYear / 4;
         double floatTemp;

         if (intDays >= 0) {
            if (intRest > intLeap) {
               intDay = intRest - intLeap;
            }
            else {
               intYear = intYear - 1;
               intDay = intRest + (365 - intYear / 4);
            }

            int intYearMod = intYear % 4;

            // The loop subtracts month lengths while intDay is at least the month's length,
            // advancing intMonth. A remaining day of 0 is replaced below by the last day of the
            // month reached.
            for (int i = 0; i < daysInMonth.length; i++) {
               if (intDay >= daysInMonth[i]) {
                  intMonth++;

                  if (intYearMod == 3 || i != 1) {
                     intDay = intDay - daysInMonth[i];
                  }
                  else {
                     intDay = intDay - 28;
                  }
               }
               else {
                  if (intYearMod != 3 && i == 1 && intDay == 28) {
                     intDay = intDay - 28;
                  }
                  else {
                     break;
                  }
               }
            }

            if (intMonth == 0) {
               intMonth = 12;
            }

            if (intDay == 0) {
               if (intMonth == 1 || intMonth == 3 || intMonth == 5 ||
                  intMonth == 7 || intMonth == 8 || intMonth == 10 ||
                  intMonth == 12) {
                  intDay = 31;
               }
               else if (intMonth == 2) { //Feb
                  if (intYearMod == 3) {
                     intDay = 29;
                  }
                  else {
                     intDay = 28;
                  }
               }
               else {
                  intDay = 30;
               }
            }

            buff.append(1900 + intYear);

            // The fraction after the whole number is the time of day. 0.5 of a day gives 12 hours,
            // 0 minutes and 0 seconds; each part is truncated, not rounded.
            fTemp = (fTemp - (intDays + 1)) * 24; //hours
            intHour = (int)fTemp;
            fTemp = (fTemp - intHour) * 60; //minutes
            intMin = (int)fTemp;
            fTemp = (fTemp - intMin) * 60; //seconds
            intSec = (int)fTemp;
         }
         else { //past date
            // Values whose whole part is 0 or less count back from December using absolute values,
            // and the year written is 1899 + intYear.
            int intAbsRest = Math.abs(intRest);
            int intAbsLeap = Math.abs(intLeap);
            int intLeft;

            if (intAbsRest > intAbsLeap) {
               intLeft = intAbsRest - intAbsLeap;
            }
            else {
               intYear = intYear + 1;
               intLeft = intAbsRest + (365 - Math.abs(intYear / 4));
            }

            int intYearMod = Math.abs(intYear % 4);
            intMonth = 12;

            for (int i = daysInMonth.length - 1; i > 0; i--) {
               if (intLeft >= daysInMonth[i]) {
                  intMonth--;

                  if (intYearMod == 3 || i != 1) {
                     intLeft = intLeft - daysInMonth[i];
                  }
                  else {
                     intLeft = intLeft - 28;
                  }
               }
               else {
                  if (intYearMod != 3 && i == 1 && intLeft == 28) {
                     intLeft = intLeft - 28;
                  }
                  else {
                     break;
                  }

               }
            }

            if (intMonth == 1 || intMonth == 3 || intMonth == 5 ||
               intMonth == 7 || intMonth == 8 || intMonth == 10 ||
               intMonth == 12) {
               intDay = 31 - intLeft;
            }
            else if (intMonth == 2) { //Feb
               if (intYearMod == 3) {
                  intDay = 29 - intLeft;
               }
               else {
                  intDay = 28 - intLeft;
               }

            }
            else {
               intDay = 30 - intLeft;
            }

            buff.append(1899 + intYear);
            // The time fraction is negative here, so each part is taken as an absolute value.
            fTemp = (fTemp - (intDays + 1)) * 24; //hours
            int intPart = (int)fTemp;
            floatTemp = fTemp - intPart;
            intHour = Math.abs(intPart);

            fTemp = floatTemp * 60; //minutes
            intPart = (int)fTemp;
            floatTemp = fTemp - intPart;
            intMin = Math.abs(intPart);

            fTemp = floatTemp * 60; //seconds
            intPart = (int)fTemp;
            intSec = Math.abs(intPart);
         }

         buff.append("-").append(intMonth).append("-").append(intDay);

         if (intHour == 0 && intMin == 0 && intSec == 0) {
            buff.append(" 00:00:00.0");
         }
         else {
            buff.append(" ").append(intHour).append(":").
               append(intMin).append(":").append(intSec).append(".0");
         }
      }

      try {
         // A rebuilt string that Timestamp.valueOf still refuses ends in -2147352571, like every
         // other parse failure.
         return Timestamp.valueOf(buff.toString());
      }
      catch (Exception e) {
         // reported below
      }

      throw new ADOException(-2147352571, "VALROREX.RECORDSET");
   }

   /**
    * Binds fields for a statement whose placeholders follow the field order. autoIncrement fields
    * are skipped, and a null-valued field is bound only when its flags[4] is set. Parameter
    * indices run from 1 without gaps, so the statement must list exactly the fields this test
    * selects, in the same order.
    */
   public static void bindFields(PreparedStatement pStatement, SQLSvrFields fields)
      throws SQLException {
      SQLSvrField objArrayVal;
      int intIndex = 0;
      int intCols = fields.count;

      for (int i = 0; i < intCols; i++) {
         objArrayVal = fields.items[i];

         if (!objArrayVal.autoIncrement && (objArrayVal.flags[4] || objArrayVal.value != null)) {
            intIndex++;
            setParameter(pStatement, objArrayVal.type, intIndex, objArrayVal.value);
         }
      }
   }

   /**
    * Binds only fields whose appending flag is set and that are not autoIncrement, numbering
    * parameters from 1 in field order. readRow clears appending, so right after a read nothing is
    * bound until a caller sets the flag again.
    */
   public static void bindChangedFields(PreparedStatement pStatement,
      SQLSvrFields fields)
      throws SQLException {
      SQLSvrField fldField;
      int intIndex = 0; //cnt for param index
      int len = fields.count;

      for (int i = 0; i < len; i++) {
         fldField = fields.items[i];

         if (fldField.appending && !fldField.autoIncrement) {
            intIndex++;
            setParameter(pStatement, fldField.type,
               intIndex, fldField.value);
         }
      }
   }

   /**
    * Binds the cached current row's values, skipping nulls and the stream codes 201, 203 and 205.
    * Indices start after intPParamOffset, so with offset 3 the first bound value goes to parameter
    * 4. The loop is driven by columnTypes.length, so the values vector must have at least that
    * many entries.
    */
   public static void bindRowParams(PreparedStatement pStatement, RowBuffer rw,
      int intPParamOffset) throws SQLException {
      Vector vcValue;
      int i, intCnt, intLen;
      vcValue = rw.current.values;
      intCnt = 0; //cnt for param index
      intLen = rw.columnTypes.length;

      for (i = 0; i < intLen; i++) {
         if (vcValue.elementAt(i) == null || rw.columnTypes[i] == 201 ||
            rw.columnTypes[i] == 203 || rw.columnTypes[i] == 205) {
            continue;
         }
         else {
            intCnt++;
            setParameter(pStatement, rw.columnTypes[i], intCnt + intPParamOffset,
               vcValue.elementAt(i));
         }
      }
   }

   /**
    * Makes every row from rn to the end of the list visible again, adding one to recordCount for
    * each row restored. This undoes skipRow's count changes.
    */
   private static void clearDeletedFlags(SQLSvrRecordset rs, RowNode rn) {
      RowNode rnCur;
      rnCur = rn;

      while (rnCur != null) {
         if (rnCur.deleted) {
            rs.recordCount++;
            rnCur.deleted = false;
         }

         rnCur = rnCur.next;
      }
   }

   /**
    * Walks the cache from rn, testing each row with the find helper; a zero result from midtrav
    * counts as a match. With blnResetRdt it filters: each row is made visible, then hidden through
    * skipRow if it fails. Without it, it searches forward or backward (isFwd) and stops on the
    * first match.
    */
   private static void findRows(SQLSvrRecordset rs, RowNode rn,
      String strCriteria, boolean blnResetRdt, boolean isFwd)
      throws ADOException {
      RowBuffer rw;
      RowNode rnCur;
      find.link lnChain;
      int intValue;
      find f1;
      rw = rs.rowCache;

      // A missing cache, or one with nothing after its head, is left unchanged.
      if (rw == null || rw.head.next == null) {
         return;
      }

      f1 = new find();
      // binary_tree builds lnChain from the criteria text once. midtrav_FindIndex then receives
      // the recordset and that chain before any row is tested.
      lnChain = f1.binary_tree(strCriteria);
      f1.midtrav_FindIndex(rs, lnChain);
      rnCur = rn;

      while (rnCur != null) {
         // The tail node is never tested; reaching it ends the walk in both modes.
         if (rnCur == rs.rowCache.tail) {
            break;
         }

         // Making the row visible first adds one to recordCount. A row that fails again loses it
         // in skipRow, so the count stays balanced.
         if (blnResetRdt && rnCur.deleted) {
            rs.recordCount++;
            rnCur.deleted = false;
         }

         intValue = f1.midtrav(rnCur.values, lnChain, rs);

         if (intValue != 0) {
            if (blnResetRdt) {
               rnCur = skipRow(rs, rnCur);
            }
            else if (isFwd) {
               rnCur = rnCur.next;
            }
            else {
               rnCur = rnCur.previous;
            }
         }
         else {
            if (blnResetRdt) {
               rnCur = rnCur.next;
            }
            else {
               break;
            }
         }
      }

      // After filtering, the current row is reset to the first node.
      if (blnResetRdt && rw.head.next != null) {
         rw.current = rw.head.next;
      }

      if (!blnResetRdt) {
         // In search mode, running off the list to null sets eof when moving forward and bof when
         // moving backward. current becomes wherever the walk stopped: the match, the tail, or
         // null.
         if (isFwd && rnCur == null) {
            rs.eof = true;
         }

         if (!isFwd && rnCur == null) {
            rs.bof = true;
         }

         rw.current = rnCur;
      }
   }

   // Maps a java.sql.Types code to an ADO data type.
   public static int toAdoType(int intPType, int intScale) {
      // Codes not listed stay -1. Code 3 depends on scale: scale 4 gives 6, and any other scale
      // gives 14. Codes 6 and 8 both give 5, so toJdbcType(5) returns 8.
      int intType = -1;

      switch (intPType) {
           case -11:
              intType = 72;
              break;
           case -10:
              intType = 203;
              break;
           case -9:
              intType = 202;
              break;
           case -8:
              intType = 130;
              break;
           case -7:
              intType = 11;
              break;
           case -6:
              intType = 16;
              break;
           case -5:
              intType = 20;
              break;
           case -4:
              intType = 205;
              break;
           case -3:
              intType = 204;
              break;
           case -2:
              intType = 128;
              break;
           case -1:
              intType = 201;
              break;
           case 0:
              intType = 0;
              break;
           case 1:
              intType = 129;
              break;
           case 2:
              intType = 131;
              break;
           case 3:
              if (intScale == 4) {
                 intType = 6;
              }
              else {
                 intType = 14;
              }
              break;
           case 4:
              intType = 3;
              break;
           case 5:
              intType = 2;
              break;
           case 6:
              intType = 5;
              break;
           case 7:
              intType = 4;
              break;
           case 8:
              intType = 5;
              break;
           case 12:
              intType = 200;
              break;
           case 91:
              intType = 7;
              break;
           case 92:
              intType = 134;
              break;
           case 93:
              intType = 135;
              break;
      }

      return intType;
   }

   /**
    * Reads the whole stream into one array. Each read of up to 1024 bytes is copied into its own
    * DataBlock, because baIn is reused by the next read. A second pass joins the blocks in order
    * into an array sized to the summed count. The stream is closed on success and on IOException,
    * and the failure is rethrown as SQLException with the IOException's message.
    */
   public static byte[] readStreamBytes(InputStream is) throws SQLException {
      byte[] baBout;
      DataBlock bcChunk;
      Vector vcChunk;
      int intBytesGot = 1024;
      byte[] baIn = new byte[intBytesGot];
      int intSize = 0;
      int intOffSet = 0;
      vcChunk = new Vector();

      try {
         while ( (intBytesGot = is.read(baIn)) != -1) {
            bcChunk = new DataBlock();
            bcChunk.data = new byte[intBytesGot];
            System.arraycopy(baIn, 0, bcChunk.data, 0, intBytesGot);
            bcChunk.length = intBytesGot;
            vcChunk.addElement(bcChunk);
            intSize = intSize + intBytesGot;
         }

         is.close();
         // An empty stream gives a zero-length array, which readRow then stores as null.
         baBout = new byte[intSize];

         for (int i = 0; i < vcChunk.size(); i++) {
            bcChunk = (DataBlock)vcChunk.elementAt(i);
            System.arraycopy(bcChunk.data, 0, baBout, intOffSet,
               bcChunk.length);
            intOffSet = intOffSet + bcChunk.length;
         }

         return baBout;
      }
      catch (IOException e) {
         try {
            is.close();
         }
         catch (IOException e1) {
            ;
         }

         throw new SQLException(e.getMessage());
      }
   }

   // Wraps a value of the given ADO type in a Data holding its variant type code.
   public static Object toAdoData(int intPType, Object objValue)
      throws ADOException {
      // Unlisted codes fall to 17, the same as the byte-array group, so no code fails. objValue is
      // stored in the Data object as given, without conversion.
      int jdbcRet;

      switch (intPType) {
           case 2:
           case 16:
           case 17:
           case 18:
              jdbcRet = 4;
              break;
           case 3:
           case 19:
           case 20:
           case 21:
              jdbcRet = 5;
              break;
           case 4:
              jdbcRet = 6;
              break;
           case 5:
           case 14:
              jdbcRet = 7;
              break;
           case 6:
              jdbcRet = 8;
              break;
           case 7:
           case 133:
           case 134:
           case 135:
              jdbcRet = 9; //date
              break;
           case 8:
           case 129:
           case 130:
           case 200:
           case 201:
           case 202:
           case 203:
              jdbcRet = 12; //bstr
              break;
           case 11:
              jdbcRet = 2;
              break;
           case 72:
           case 128:
           case 204:
           case 205:
              jdbcRet = 17; //ByteArray
              break;
           default:
              jdbcRet = 17;
              break;
      }

      Data dtObj = new Data();
      dtObj.type = (byte) jdbcRet;
      dtObj.val = objValue;

      return dtObj;
   }

   // Maps an ADO data type to a java.sql.Types code.
   public static int toJdbcType(int intPType) {
      // Codes without a case return 1111. Several field codes share one JDBC code (6 and 14 both
      // give 3), so toAdoType cannot always reverse the mapping: toAdoType(3, 4) gives 6 but
      // toAdoType(3, 2) gives 14.
      int intType = 1111;

      switch (intPType) {
           case 0:
              intType = 0;
              break;
           case 2:
              intType = 5;
              break;
           case 3:
              intType = 4;
              break;
           case 4:
              intType = 7;
              break;
           case 5:
              intType = 8;
              break;
           case 6:
           case 14:
              intType = 3;
              break;
           case 7:
              intType = 91;
              break;
           case 11:
              intType = -7;
              break;
           case 16:
              intType = -6;
              break;
           case 20:
              intType = -5;
              break;
           case 72:
              intType = -11;
              break;
           case 128:
              intType = -2;
              break;
           case 129:
              intType = 1;
              break;
           case 130:
              intType = -8;
              break;
           case 131:
              intType = 2;
              break;
           case 134:
              intType = 92;
              break;
           case 135:
              intType = 93;
              break;
           case 200:
              intType = 12;
              break;
           case 201:
              intType = -1;
              break;
           case 202:
              intType = -9;
              break;
           case 203:
              intType = -10;
              break;
           case 204:
              intType = -3;
              break;
           case 205:
              intType = -4;
              break;
      }

      return intType;
   }

   /**
    * Splits one list entry (no commas) into name pieces and an optional alias. Each non-empty call
    * adds exactly one element to vAliases (the alias or null). vColumns gets one element per
    * dot-separated part, and qualifiers keep a trailing dot. "dbo.orders.qty q" adds "dbo.",
    * "orders." and "qty" to vColumns and "q" to vAliases, so the two vectors do not line up one to
    * one.
    */
   public static void splitColumnList(String colName, Vector vColumns,
      Vector vAliases) {
      String strCpy;
      char ch;
      strCpy = null;

      if (colName.length() < 1) {
         return;
      }

      ch = colName.charAt(0);

      // A name that opens with '"' or '[' ends at the first '"', or failing that at the first ']'.
      // Text after the closing mark is the alias, so "[Unit Price] up" gives name "Unit Price" and
      // alias "up".
      if (ch == '"' || ch == '[') {
         strCpy = colName.substring(1);

         int intBrace = -1;

         if ( (intBrace = strCpy.indexOf("\"")) == -1) {
            intBrace = strCpy.indexOf("]");
         }

         String strBtop = strCpy.substring(intBrace).trim();

         if (strBtop.length() > 1) { //check for alias name
            vAliases.addElement(strCpy.substring(intBrace + 1).trim());
         }
         else {
            vAliases.addElement(null);
         }

         colName = strCpy.substring(0, intBrace);
      }
      else {
         // An unquoted name ends at its first space, and the trimmed rest is the alias.
         int intSpace = -1;

         if ( (intSpace = colName.indexOf(" ")) != -1) {
            if (colName.substring(intSpace).trim().length() > 0) {
               vAliases.addElement(colName.substring(intSpace).trim());
            }
            else {
               vAliases.addElement(null);
            }

            colName = colName.substring(0, intSpace);
         }
         else {
            vAliases.addElement(null);
         }
      }
      int intDotIndex = -1;

      // Each piece before a dot is trimmed of spaces and semicolons and stored with its dot. A
      // piece that is empty because the text starts with a dot is dropped.
      while ( (intDotIndex = colName.indexOf(".")) != -1) {
         String strTemp = colName.substring(0, intDotIndex);
         colName = colName.substring(intDotIndex + 1);

         if (intDotIndex <= 0) { //start with dot
            ;
         }
         else {
            int k = 0;
            char chgCh = strTemp.charAt(k);

            while (chgCh == ' ' || chgCh == ';') {
               k++;
               chgCh = strTemp.charAt(k);
            }

            String strGet = strTemp.substring(k);
            int intPos = strGet.length() - 1;
            chgCh = strGet.charAt(intPos);

            while (chgCh == ' ' || chgCh == ';') {
               intPos--;
               chgCh = strGet.charAt(intPos);
            }

            String strFixed = strGet.substring(0,
               intPos + 1);
            vColumns.addElement(new StringBuffer(String.valueOf(strFixed)).
               append(".").toString());
         }
      }

      int n = 0;
      // The final piece is trimmed of spaces and semicolons the same way and stored without a dot.
      strCpy = colName; //final "piece"
      char chv = strCpy.charAt(n);

      while (chv == ' ' || chv == ';') {
         n++;
         chv = strCpy.charAt(n);
      }

      String strVal = strCpy.substring(n);
      int intHold = strVal.length() - 1;
      chv = strVal.charAt(intHold);

      while (chv == ' ' || chv == ';') {
         intHold--;
         chv = strVal.charAt(intHold);
      }

      strVal = strVal.substring(0, intHold + 1);
      vColumns.addElement(strVal); //last bit
   }

   /**
    * Collects field values in items order, one entry per slot of the items array rather than per
    * fields.count. The vector holds references to the value objects themselves.
    */
   public static Vector fieldValues(SQLSvrFields f) throws ADOException {
      int len;
      Vector vcRow = new Vector();
      len = f.items.length;

      for (int i = 0; i < len; i++) {
         vcRow.addElement(f.items[i].value);
      }

      return vcRow;
   }

   /**
    * Only ASCII A-Z and a-z count. A non-ASCII letter in a criterion falls through to the parsers'
    * final else and raises 3001.
    */
   private static boolean isLetter(char ch) {
      if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
         return true;
      }

      return false;
   }

   /**
    * Converts hex text to an int with Integer.parseInt radix 16, so "1F" gives 31. Empty text, a
    * bad digit or a value beyond int range raises -2147352571.
    */
   private static int parseHex(String strValue) throws ADOException {
      int out;

      try {
         out = Integer.parseInt(strValue, 16);
      }
      catch (Exception e) {
         throw new ADOException(-2147352571, "VALROREX.RECORDSET");
      }

      return out;
   }

   /**
    * Octal through Integer.parseInt radix 8: "17" gives 15, and "8" is rejected with -2147352571.
    */
   private static int parseOctal(String strValue) throws ADOException {
      int octNum;

      try {
         octNum = Integer.parseInt(strValue, 8);
      }
      catch (Exception e) {
         throw new ADOException(-2147352571, "VALROREX.RECORDSET");
      }

      return octNum;
   }

   /**
    * ASCII 0-9 only. A value token must start with one of these to take the unquoted-number path
    * in the parsers.
    */
   private static boolean isDigit(char ch) {
      if (ch >= '0' && ch <= '9') {
         return true;
      }

      return false;
   }

   // Doubles single quotes so the value stays inside its SQL string literal.
   private static String escapeQuotes(String str) {
      return str.replace("'", "''");
   }

   /**
    * Rewrites filter criteria as SQL WHERE text. Names are checked against f, and each value is
    * formatted by that field's type code. Every '*' becomes '%' first. Per comparison, intCompOnly
    * is set by a field name, blnExpectedOper by an operator and blnExpectedValue by a value; all
    * three reset once the value completes it. With Qty of type 3 and Name of type 200, "Qty >=
    * &H10 and Name like 'Sm*'" gives "Qty >= 16 and Name like 'Sm%'".
    */
   public static String buildWhereClause(String strRawCriteria,
      SQLSvrFields f)
      throws ADOException {
      char ch, chgCh;
      int i, j, intOper, intFldType, intIndex;
      boolean blnExpectedAND, blnExpectedOper, blnExpectedValue;
      String strCol, holdCol, strHold;
      blnExpectedAND = false;
      blnExpectedOper = false;
      blnExpectedValue = false;
      intOper = -1;
      intFldType = -1;

      int intCompOnly = 0;
      int len = strRawCriteria.length();

      int iLen = f.count;
      int intBraceCount = 0;
      StringBuffer buff = new StringBuffer();

      // The loop indexes s using the length of the original string; replace keeps the length, so
      // the two agree.
      String s = strRawCriteria.replace('*', '%');
      for (i = 0; i < len; ) {
         ch = s.charAt(i);

         if (ch == '(') {
            // An opening parenthesis is refused after a field name that has no operator yet.
            if (intCompOnly != 0 && blnExpectedOper == false &&
               blnExpectedValue == false) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }

            intBraceCount++;
            i++;
            buff.append(ch);
         }
         else if (ch == ')') {
            if (intCompOnly != 0 && blnExpectedOper == true &&
                blnExpectedValue == false) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }

            // A closing parenthesis right after AND or OR, with no comparison since, is refused.
            if (intOper == 10 || intOper == 9) {
               if (intCompOnly == 0) {
                  throw new ADOException(3001, "VALROREX.RECORDSET");
               }
            }

            intBraceCount--;

            // Depth below zero at any point, or not zero at the end, raises 3001.
            if (intBraceCount < 0) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }

            i++;
            buff.append(ch);
         }
         else if (isLetter(ch)) {
            j = i;

            while (true) {
               // A name may continue with letters, digits and '_' after its first letter.
               if (isLetter(ch) || isDigit(ch) || ch == '_') {
                  i++;

                  if (i != len) {
                     ch = s.charAt(i);

                     continue;
                  }
               }

               strCol = s.substring(j, i);

               // OR and AND are allowed only between complete comparisons and not right after '('.
               // After an OR, blnExpectedAND stays set, so any later AND raises 3001. The keyword
               // itself is copied through below.
               if (strCol.equalsIgnoreCase("or")) {
                  if (intCompOnly != 0 || blnExpectedOper == true ||
                     blnExpectedValue == true) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  holdCol = s.substring(0, j).trim();

                  if (holdCol.charAt(holdCol.length() - 1) == '(') {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  if (intBraceCount < 0) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  intOper = 10;
                  blnExpectedAND = true;
               }
               else if (strCol.equalsIgnoreCase("and")) {
                  if ((intCompOnly != 0 || blnExpectedOper == true ||
                     blnExpectedValue == true) ||
                     blnExpectedAND == true) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  holdCol = s.substring(0, j).trim();

                  if (holdCol.charAt(holdCol.length() - 1) == '(') {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  if (intBraceCount < 0) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  intOper = 9;
               }
               else if (strCol.equalsIgnoreCase("like")) {
                  // LIKE must follow a field name, before any other operator; it sets operator 6.
                  if (intCompOnly == 0 || blnExpectedOper == true ||
                     blnExpectedValue == true) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  intOper = 6;
                  blnExpectedOper = true;
               }
               else if (intCompOnly == 0) {
                  int intFieldMatch = 0;

                  for (int k = 0; k < iLen; k++) {
                     if (strCol.equalsIgnoreCase(f.items[k].name)) {
                        intFieldMatch = 1;
                        intFldType = f.items[k].type;

                        break;
                     }
                  }

                  if (intFieldMatch == 0) {
                     throw new ADOException(3265, "VALROREX.RECORDSET");
                  }

                  holdCol = s.substring(0, j);
                  int intPar = holdCol.length() - 1;
                  int intGrtrThan = 0;
                  int intLessThan = 0;

                  if (intPar >= 0 && intPar < holdCol.length()) {
                     char chGet = holdCol.charAt(intPar);

                     while (chGet == ' ' || chGet == '(') {
                        if (chGet == '(') {
                           intGrtrThan++;
                        }

                        intPar--;

                        if (intPar < 0) {
                           break;
                        }
                        chGet = holdCol.charAt(intPar);
                     }
                  }

                  if (i < len) {
                     holdCol = s.substring(i);
                     int intJ = 0;

                     if (intJ < holdCol.length()) {
                        char charHold = holdCol.charAt(intJ);
                        while (charHold == ' ' || charHold == ')') {
                           if (charHold == ')') {
                              intGrtrThan++;
                           }

                           intJ++;

                           if (intJ == holdCol.length()) {
                              break;
                           }

                           charHold = holdCol.charAt(intJ);
                        }
                     }
                  }

                  if (intGrtrThan < intLessThan) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  intCompOnly = 1;
               }
               else if (blnExpectedOper == false ||
                  blnExpectedValue == true ||
                  strCol.equalsIgnoreCase("null") == false) {
                  throw new ADOException(3001, "VALROREX.RECORDSET");
               }
               else {
                  blnExpectedValue = true;
               }

               break;
            }

            // For "= null", the last '=' already copied is cut and " is null " is put in its
            // place. With <=, >=, <>, < or > the word is copied as written, and LIKE NULL raises
            // 3001.
            if (blnExpectedValue == true) { //comparison with null
               if (intOper == 0) { //convert "=" to "is null"
                  strHold = buff.toString();
                  intIndex = strHold.lastIndexOf("=");
                  buff = new StringBuffer(strHold.substring(0, intIndex));
                  buff.append(" is null ");
               }
               else if (intOper > 0 && intOper < 6) {
                  buff.append(strCol);
               }
               else {
                  throw new ADOException(3001, "VALROREX.RECORDSET");
               }
            }
            else {
               buff.append(strCol);
            }
         }
         else if (ch == ' ') {
            // Space runs are copied unchanged, so the output keeps the input's spacing.
            j = i;

            while (true) {
               if (ch == ' ') {
                  i++;

                  if (i != len) {
                     ch = s.charAt(i);

                     continue;
                  }
               }

               break;
            }

            strCol = s.substring(j, i);
            buff.append(strCol);
         }
         else if (ch == '=') { //relational operators
            // Operators are copied through. They need a field name that has no operator yet, and
            // they set intOper to the shared code.
            if (intCompOnly == 0 || blnExpectedOper == true ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               intOper = 0; //eq

               i++;
               blnExpectedOper = true;
               buff.append(ch);
            }
         }
         else if (ch == '<') {
            if (intCompOnly == 0 || blnExpectedOper == true ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               buff.append(ch);
               i++;
               // One character of lookahead tells <= and <> apart from a plain <.
               ch = s.charAt(i);

               if (ch == '=') {
                  buff.append(ch);
                  i++;
                  intOper = 1; //lteq
               }
               else if (ch == '>') {
                  buff.append(ch);
                  i++;
                  intOper = 3; //neq
               }
               else {
                  intOper = 4; //lt
               }

               blnExpectedOper = true;
            }
         }
         else if (ch == '>') {
            if (intCompOnly == 0 || blnExpectedOper == true ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               buff.append(ch);
               i++;
               ch = s.charAt(i);

               if (ch == '=') {
                  buff.append(ch);
                  i++;
                  intOper = 2; // grteq
               }
               else {
                  intOper = 5; //gt
               }

               blnExpectedOper = true;
            }
         }
         else if (isDigit(ch)) {
            // An unquoted number is always written inside single quotes. The token runs to the
            // next space or ')'.
            if (intCompOnly == 0 || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               j = i;

               buff.append('\''); //open number value with "'"

               while (ch != ' ' && ch != ')') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               strCol = s.substring(j, i);

               // For the numeric codes the token must parse as a double. With LIKE, a single
               // trailing '%' or '_' after a number is allowed, so "12*" is written as '12%'.
               if (intFldType == 16 || intFldType == 2 || intFldType == 3 ||
                  intFldType == 20 || intFldType == 17 || intFldType == 18 ||
                  intFldType == 19 || intFldType == 21 || intFldType == 4 ||
                  intFldType == 5 || intFldType == 6 || intFldType == 14 ||
                  intFldType == 131 || intFldType == 11) {
                  try {
                     new Double(strCol).doubleValue();
                     buff.append(strCol);
                  }
                  catch (NumberFormatException e) {
                     if (intOper != 6) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                     int intJStart = strCol.length();
                     chgCh = strCol.charAt(intJStart - 1);

                     if (chgCh != '%' && chgCh != '_') {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                     else {
                        try {
                           new Double(strCol.substring(0,
                              intJStart -
                              1)).doubleValue();
                           buff.append(strCol);
                        }
                        catch (NumberFormatException n) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                  }
               }
               else if (intFldType == 7 || intFldType == 133 ||
                  intFldType == 134 || intFldType == 135) {
                  // For date codes, LIKE with a trailing wildcard drops the wildcard. Without one,
                  // the output is cut at the last " like " and " = '" is appended, putting back
                  // the opening quote removed with it. The value is checked with parseTimestamp
                  // but written as typed.
                  if (intOper == 6) {
                     chgCh = strCol.charAt(strCol.length() - 1);

                     if (chgCh == '%' || chgCh == '_') {
                        strCol = strCol.substring(0, strCol.length() - 1);
                     }
                     else { //null the "like" to place time of day in crit str
                        strHold = buff.toString();
                        intIndex = strHold.lastIndexOf(" like ");
                        buff = new StringBuffer(strHold.substring(0,
                           intIndex)); //rebuild as "..."
                        buff.append(" = '");
                     }
                  }

                  parseTimestamp(strCol); //validates the date value
                  buff.append(escapeQuotes(strCol));
               }
               else {
                  buff.append(escapeQuotes(strCol));
               }

               buff.append('\''); //close expression with "'"
               blnExpectedValue = true;
            }
         }
         else if (ch == '$') {
            // A '$' value for a numeric code must parse as a double and is written unquoted with
            // its '$'. The string codes 129, 200, 130, 202, 201 and 203 get a quoted '$12.50',
            // other codes get a quoted value without '$', and date codes raise -2147352571.
            if (intCompOnly == 0 || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);
               j = i;

               while (ch != ' ' && ch != ')') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               strCol = s.substring(j, i);

               if (intFldType != 7 && intFldType != 133 && intFldType != 134 &&
                  intFldType != 135) {
                  if (intFldType == 16 || intFldType == 2 || intFldType == 3 ||
                     intFldType == 20 || intFldType == 17 || intFldType == 18 ||
                     intFldType == 19 || intFldType == 21 || intFldType == 4 ||
                     intFldType == 5 || intFldType == 6 || intFldType == 14 ||
                     intFldType == 131 || intFldType == 11) {
                     try {
                        new Double(strCol).doubleValue();
                        buff.append(new StringBuffer("$").
                           append(strCol).toString());
                     }
                     catch (NumberFormatException e) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                  }
                  else if (intFldType == 129 || intFldType == 200 ||
                     intFldType == 130 || intFldType == 202 ||
                     intFldType == 201 || intFldType == 203) {
                     buff.append("'$").append(escapeQuotes(strCol)).append("'");
                  }
                  else {
                     buff.append('\'').append(escapeQuotes(strCol)).append('\'');
                  }
               }
               else {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }

               blnExpectedValue = true;
            }
         }
         else if (ch == '&') { //octal or hexadecimal numeric
            // An '&' value for a numeric code: "&H1F" is written as 31, and "&O17" or "&17" as 15.
            // Date codes raise -2147352571, and other codes are quoted as text.
            if (intCompOnly == 0 || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);
               j = i;

               while (ch != ' ' && ch != ')') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               strCol = s.substring(j, i);

               if (intFldType == 7 || intFldType == 133 || intFldType == 134 ||
                  intFldType == 135) {
                  throw new ADOException(-2147352571, "VALROREX.RECORDSET");
               }
               else if (intFldType == 16 || intFldType == 2 ||
                  intFldType == 3 || intFldType == 20 || intFldType == 17 ||
                  intFldType == 18 || intFldType == 19 || intFldType == 21 ||
                  intFldType == 4 || intFldType == 5 || intFldType == 6 ||
                  intFldType == 14 || intFldType == 131 || intFldType == 11) {
                  ch = strCol.charAt(0);

                  if (ch == 'o' || ch == 'O') {
                     buff.append(parseOctal(strCol.substring(1)));
                  }
                  else if (ch == 'H' || ch == 'h') {
                     buff.append(parseHex(strCol.substring(1)));
                  }
                  else {
                     buff.append(parseOctal(strCol));
                  }
               }
               else {
                  buff.append('\'').append(escapeQuotes(strCol)).append('\'');
               }

               blnExpectedValue = true;
            }
         }
         else if (ch == '\'') { //string value or timestamp in single quotes
            // A quoted value runs to the next quote, or to the end if there is none. Date codes
            // are reparsed and written as convert( datetime, '<Timestamp.toString>'), with the
            // same LIKE handling as above. For numeric codes, a '&' without O or H is dropped and
            // the rest parsed as a double. Other codes are re-quoted with quotes doubled.
            if (intCompOnly == 0 || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);
               j = i;

               while (ch != '\'') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               strCol = s.substring(j, i); //start after first quote

               if (i < len) {
                  i++;
               }

               if (intFldType == 7 || intFldType == 133 || intFldType == 134 ||
                  intFldType == 135) {
                  if (intOper == 6) { //LIKE
                     chgCh = strCol.charAt(strCol.length() - 1);

                     if (chgCh == '%' || chgCh == '_') {
                        strCol = strCol.substring(0, strCol.length() - 1);
                     }
                     else { //null the "like" to place time of day in crit str
                        strHold = buff.toString();
                        intIndex = strHold.lastIndexOf(" like ");
                        buff = new StringBuffer(strHold.substring(0,
                           intIndex)); //rebuild as "..."
                        buff.append(" = ");
                     }
                  }

                  Timestamp tsTemp2 = parseTimestamp(strCol); //get time value
                  strCol = tsTemp2.toString();

                  buff.append(" convert( datetime, '").
                     append(strCol).append("')");
               }
               else if (intFldType == 16 || intFldType == 2 ||
                  intFldType == 3 || intFldType == 20 || intFldType == 17 ||
                  intFldType == 18 || intFldType == 19 || intFldType == 21 ||
                  intFldType == 4 || intFldType == 5 || intFldType == 6 ||
                  intFldType == 14 || intFldType == 131 || intFldType == 11) {
                  if (strCol.charAt(0) == '&') {
                     strCol = strCol.substring(1);
                     ch = strCol.charAt(0);

                     if (ch == 'o' || ch == 'O') {
                        buff.append(parseOctal(strCol.substring(1)));
                     }
                     else if (ch == 'H' || ch == 'h') {
                        buff.append(parseHex(strCol.substring(1)));
                     }
                     else {
                        try {
                           double dblVal2 = new Double(strCol).
                              doubleValue();
                           buff.append(strCol);
                        }
                        catch (NumberFormatException e) {
                           throw new ADOException(-2147352571,
                              "VALROREX.RECORDSET");
                        }
                     }
                  }
                  else {
                     try {
                        double dbl3 = new Double(strCol).doubleValue();
                        buff.append(strCol);
                     }
                     catch (NumberFormatException e) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                  }
               }
               else {
                  buff.append('\'').append(escapeQuotes(strCol)).append('\'');
               }

               blnExpectedValue = true;
            }
         }
         else if (ch == '#') { //date value in num signs
            // A '#'-delimited value mirrors the quoted form for dates and numbers, except that a
            // bare '&' prefix means octal here.
            if (intCompOnly == 0 || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);
               j = i;

               while (ch != '#') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               strCol = s.substring(j, i); //start after first num sign

               if (i < len) {
                  i++;
               }

               if (intFldType == 7 || intFldType == 133 || intFldType == 134 ||
                  intFldType == 135) {
                  if (intOper == 6) { //LIKE
                     chgCh = strCol.charAt(strCol.length() - 1);

                     if (chgCh == '%' || chgCh == '_') {
                        strCol = strCol.substring(0, strCol.length() - 1);
                     }
                     else { //null the "like" to place time of day in crit str
                        strHold = buff.toString();
                        intIndex = strHold.lastIndexOf(" like ");
                        buff = new StringBuffer(strHold.substring(0,
                           intIndex)); //rebuild as "..."
                        buff.append(" = ");
                     }
                  }

                  Timestamp tsTemp2 = parseTimestamp(strCol);
                  strCol = tsTemp2.toString();
                  buff.append(" convert( datetime, '").
                     append(strCol).append("')");
               }
               else if (intFldType == 16 || intFldType == 2 ||
                  intFldType == 3 || intFldType == 20 || intFldType == 17 ||
                  intFldType == 18 || intFldType == 19 || intFldType == 21 ||
                  intFldType == 4 || intFldType == 5 || intFldType == 6 ||
                  intFldType == 14 || intFldType == 131 || intFldType == 11) {
                  if (strCol.charAt(0) == '&') {
                     strCol = strCol.substring(1);
                     ch = strCol.charAt(0);

                     if (ch == 'o' || ch == 'O') {
                        buff.append(parseOctal(strCol.substring(1)));
                     }
                     else if (ch == 'H' || ch == 'h') {
                        buff.append(parseHex(strCol.substring(1)));
                     }
                     else {
                        buff.append(parseOctal(strCol));
                     }
                  }
                  else {
                     try {
                        double dblVal = new Double(strCol).doubleValue();
                        buff.append(strCol); //could be decimal value
                     }
                     catch (NumberFormatException e) {
                        throw new ADOException(-2147352571,
                           "VALROREX.RECORDSET");
                     }
                  }
               }
               else {
                  buff.append('\'').append(escapeQuotes(strCol)).append('\'');
               }

               blnExpectedValue = true;
            }
         }
         else {
            // Any other starting character, such as punctuation or a non-ASCII letter, raises
            // 3001.
            throw new ADOException(3001, "VALROREX.RECORDSET");
         }

         // A completed comparison clears the state, so the next keyword, name or parenthesis
         // starts fresh.
         if (intCompOnly != 0 && blnExpectedOper == true &&
            blnExpectedValue == true) { //clear for next criterion
            intCompOnly = 0;
            blnExpectedOper = false;
            blnExpectedValue = false;
         }
      }

      if (intBraceCount != 0) {
         throw new ADOException(3001, "VALROREX.RECORDSET");
      }

      return buff.toString();
   }

   /**
    * Parses exactly one "column op value" comparison into three buffers: the column name, the
    * operator code as decimal text, and the value text. The value loses its quotes, '#' signs,
    * '$', or '&'/'&O'/'&H' prefix. AND and OR are refused, and parentheses are only counted.
    * Returns the value kind, or -1 for NULL. "Price >= $12.50" appends Price, 2 and 12.50 and
    * returns 3.
    */
   public static int parseCriteria(String strCrit, StringBuffer strBcolumn,
      StringBuffer strBop, StringBuffer strBstrCriteria)
      throws ADOException {
      char ch;
      int i, j, intOper, intOut;
      boolean blnExpectedOper, blnExpectedValue, blnExpectedFirstValue;
      intOper = -1;
      intOut = -1;
      blnExpectedOper = false;
      blnExpectedValue = false;
      blnExpectedFirstValue = false;
      String s = strCrit;
      int len = s.length();

      int intBraceCount = 0;
      int intColCnt = 0;

      for (i = 0; i < len; ) {
         ch = s.charAt(i);

         if (ch == '(') {
            if (blnExpectedFirstValue == true && blnExpectedOper == false &&
               blnExpectedValue == false) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }

            intBraceCount++;
            i++;
         }
         else if (ch == ')') {
            if (blnExpectedFirstValue == true && blnExpectedOper == true &&
                blnExpectedValue == false) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }

            intBraceCount--;

            if (intBraceCount < 0) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }

            i++;
         }
         else if (isLetter(ch) && blnExpectedValue == false) {
            j = i;

            while (true) {
               if (isLetter(ch) || isDigit(ch) || ch == '_') {
                  i++;

                  if (i != len) {
                     ch = s.charAt(i);

                     continue;
                  }
               }

               String strCol = s.substring(j, i);

               if (strCol.equalsIgnoreCase("or") || strCol.equalsIgnoreCase("and")) {
                  throw new ADOException(3001, "VALROREX.RECORDSET");
               }
               else if (strCol.equalsIgnoreCase("like")) {
                  if (blnExpectedFirstValue == false || blnExpectedOper == true ||
                     blnExpectedValue == true) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  intOper = 6;
                  blnExpectedOper = true;
               }
               else if (intColCnt == 0) {
                  intColCnt++;
                  blnExpectedFirstValue = true;
                  strBcolumn.append(strCol);
               }
               else if (blnExpectedOper == true && blnExpectedValue == false) {
                  if (strCol.equalsIgnoreCase("null") == false) {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }

                  if (intOper > -1 && intOper < 6) {
                     strBstrCriteria.append("null");
                     blnExpectedValue = true;
                  }
                  else {
                     throw new ADOException(3001, "VALROREX.RECORDSET");
                  }
               }
               else {
                  throw new ADOException(3001, "VALROREX.RECORDSET");
               }

               break;
            }
         }
         else if (ch == ' ') {
            // Spaces are skipped and never copied into any buffer.
            while (ch == ' ') {
               i++;

               if (i == len) {
                  break;
               }
               else {
                  ch = s.charAt(i);
               }
            }
         }
         else if (ch == '=') {
            if (blnExpectedFirstValue == false || blnExpectedOper == true ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               intOper = 0; //eq

               i++;
               blnExpectedOper = true;
            }
         }
         else if (ch == '<') {
            if (blnExpectedFirstValue == false || blnExpectedOper == true ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);

               if (ch == '=') {
                  i++;
                  intOper = 1; //lteq
               }
               else if (ch == '>') {
                  i++;
                  intOper = 3; //neq
               }
               else {
                  intOper = 4; //lt
               }

               blnExpectedOper = true;
            }
         }
         else if (ch == '>') {
            if (blnExpectedFirstValue == false || blnExpectedOper == true ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);

               if (ch == '=') {
                  i++;
                  intOper = 2; // grteq
               }
               else {
                  intOper = 5; //gt
               }

               blnExpectedOper = true;
            }
         }
         else if (isDigit(ch)) {
            if (blnExpectedFirstValue == false || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               // A value starting with a digit runs to the next space or ')' and is kept exactly
               // as typed.
               j = i;

               while (ch != ' ' && ch != ')') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               String strCol = s.substring(j, i);

               intOut = 10;
               strBstrCriteria.append(strCol);
               blnExpectedValue = true;
            }
         }
         else if (ch == '$' && blnExpectedValue == false) {
            if (blnExpectedFirstValue == false || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);
               j = i;

               while (ch != ' ' && ch != ')') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               String strCol = s.substring(j, i);

               intOut = 3;
               strBstrCriteria.append(strCol);
               blnExpectedValue = true;
            }
         }
         else if (ch == '&' && blnExpectedValue == false) {
            if (blnExpectedFirstValue == false || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               // After '&', an optional O or H selects octal (8) or hex (16); with neither, the
               // kind stays octal. The letter is skipped, so "&H1F" appends "1F".
               i++;
               ch = s.charAt(i);
               intOut = 8;

               if (ch == 'o' || ch == 'O' || ch == 'H' || ch == 'h') {
                  if (ch == 'H' || ch == 'h') {
                     intOut = 16;
                  }

                  i++;
                  ch = s.charAt(i);
               }

               j = i;

               while (ch != ' ' && ch != ')') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               String strCol = s.substring(j, i);
               strBstrCriteria.append(strCol);
               blnExpectedValue = true;
            }
         }
         else if (ch == '\'') {
            if (blnExpectedFirstValue == false || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               // A quote with no closing partner takes the rest of the string as the value.
               i++;
               ch = s.charAt(i);
               j = i;

               while (ch != '\'') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               String strCol = s.substring(j, i);

               if (i < len) {
                  i++;
               }

               intOut = 1;

               strBstrCriteria.append(strCol);
               blnExpectedValue = true;
            }
         }
         else if (ch == '#') {
            if (blnExpectedFirstValue == false || blnExpectedOper == false ||
               blnExpectedValue == true) {
               throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            else {
               i++;
               ch = s.charAt(i);
               j = i;

               while (ch != '#') {
                  i++;

                  if (i == len) {
                     break;
                  }

                  ch = s.charAt(i);
               }

               String strCol = s.substring(j, i);

               if (i < len) {
                  i++;
               }

               intOut = 2;
               strBstrCriteria.append(strCol);
               blnExpectedValue = true;
            }
         }
         else {
            throw new ADOException(3001, "VALROREX.RECORDSET");
         }
      }

      // The input must end with a column, an operator and a value, with balanced parentheses, or
      // 3001 is raised. Text after the value is already refused above, because no word, operator
      // or new value may start once the value is set.
      if (blnExpectedFirstValue == false || blnExpectedOper == false ||
         blnExpectedValue == false || intBraceCount != 0) {
         throw new ADOException(3001, "VALROREX.RECORDSET");
      }

      // strBop gets the operator code as decimal text, which matchField reads back with
      // Integer.parseInt.
      strBop.append(intOper);

      return intOut; //kind of value: 1 quoted, 2 #date#, 3 $, 8 octal, 10 number, 16 hex
   }

   /**
    * The vectors are filled from the FROM list, not the select list. The text after " FROM ", up
    * to a clause keyword, is split at commas, and each entry goes to splitColumnList. The return
    * value reports whether the part before FROM contains " AVG", " COUNT", " MIN", " SUM" or "
    * MAX" in upper case with a leading space. Text without " FROM " makes substring throw.
    */
   public static boolean parseSelect(String strSelect, Vector vColumns,
      Vector vAliases) {
      boolean blnHasAggregate;
      int intDot;
      strSelect = strSelect.trim();
      // Keywords are searched in an upper-case copy, while pieces are cut from the original text
      // at the same indices, so names keep their case.
      String s = strSelect.toUpperCase();
      int intFrom = s.indexOf(" FROM ");
      String strCop = s.substring(0, intFrom);
      blnHasAggregate = false;

      if (strCop.indexOf(" AVG") != -1 || strCop.indexOf(" COUNT") != -1 ||
         strCop.indexOf(" MIN") != -1 || strCop.indexOf(" SUM") != -1 ||
         strCop.indexOf(" MAX") != -1) {
         blnHasAggregate = true;
      }
      else {
         blnHasAggregate = false;
      }

      strCop = s.substring(intFrom + 6);
      s = strSelect.substring(intFrom + 6);
      intDot = -1;

      // The FROM list is cut at the first keyword found in this fixed order, not at the earliest
      // one in the text; with both JOIN and WHERE present the cut is at JOIN. "SELECT a FROM
      // dbo.Orders o, Items WHERE x = 1" leaves "dbo.Orders o, Items". That gives columns "dbo.",
      // "Orders" and "Items", and aliases "o" and null.
      if ( (intFrom = strCop.indexOf(" WITH ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" INNER ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" FULL OUTER ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" LEFT OUTER ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" RIGHT OUTER ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" CROSS JOIN ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" JOIN ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" WHERE ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" GROUP BY ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" HAVING ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" ORDER BY ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" COMPUTE ")) != -1) {
         s = s.substring(0, intFrom);
      }
      else if ( (intFrom = strCop.indexOf(" FOR BROWSE")) != -1) {
         s = s.substring(0, intFrom);
      }

      strCop = null;
      // Each comma-separated entry is passed to splitColumnList separately, trimmed; the text
      // after the last comma is handled after the loop.
      while ( (intDot = s.indexOf(",")) != -1) {
         strCop = s.substring(0, intDot);
         s = s.substring(intDot + 1);
         splitColumnList(strCop.trim(), vColumns, vAliases);
      }

      splitColumnList(s.trim(), vColumns, vAliases); //last bit

      return blnHasAggregate;
   }

   /**
    * Removes one '$' from the trimmed text: the leading one if present, otherwise a trailing one.
    * " $12.50 " gives "12.50" and "12$" gives "12". Text shorter than two characters, such as "$",
    * comes back trimmed and otherwise unchanged.
    */
   public static String stripDollar(String strWithDollar) {
      String strTemp = strWithDollar.trim();
      int intLen = strTemp.length();

      if (intLen < 2) {
         return strTemp;
      }

      if (strTemp.charAt(0) == '$') {
         strTemp = strTemp.substring(1);
      }
      else if (strTemp.charAt(intLen - 1) == '$') {
         strTemp = strTemp.substring(0, intLen - 1);
      }

      return strTemp;
   }

}
