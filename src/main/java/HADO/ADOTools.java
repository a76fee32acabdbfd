/*
 * Converts date and time text between a 12-hour, slash-style form and the year-month-day form Java
 * and JDBC use, and holds the string scanners the recordset layer relies on. SQL text is scanned
 * for its FROM table list, aggregate calls, '?' placeholders, statement splits and called
 * procedure name, and connection strings are searched for driver, URL, user and password values.
 * Type codes are mapped among ADO, JDBC and the Data holder's internal codes, and the intel*
 * methods reverse byte order so that big-endian DataOutput writes little-endian values. pubSave
 * uses these to write a recordset's columns and rows to a file or URL, either as a binary layout
 * or as XML, walking rows by bookmark. vbTojava1 is the main date parser; it hands serial numbers
 * to formatDateTime, dotted dates to normalizeDate and month names to monthNameToNumber. The only
 * shared state is the static dbType, read when a JDBC code has no mapping, and the instance field
 * dsn, which getURL sets.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;
import MiriRix.Data;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import java.nio.charset.Charset;

public class ADOTools
{
	/**
	 * Set by getURL when the connection string names a DSN, a data source, a bare key value or
	 * nothing but text before ';'. The url= forms leave it untouched.
	 */
	public String dsn = null;
	/**
	 * Static, so one setting applies to every instance. In the shown code it is read only by
	 * convertJDBCtoADOType, where the value 5 changes the code returned for unmapped JDBC types.
	 */
	public static int dbType=0;  //数据库类型,默认为ODBC(即0).
	public static String UserName;
	
	//将VB格式的时间(如 2:48:57 PM)转化为24小时制格式(即14:48:57).
	public static String ConverVBTimetoJava(String sdtTm)
	{
		// Text without a space, or with fewer than two colons, comes back unchanged. "2:48:57 PM"
		// gives "14:48:57", and AM lowers hours from 12 up, so "12:05:00 AM" gives "0:05:00". A
		// non-numeric hour makes Integer.valueOf throw NumberFormatException.
		int index=sdtTm.indexOf(' ');
		// Input with no space, such as "14:48:57", is taken to be in 24-hour form already.
		if (index==-1) 
			return sdtTm;
		// The time is the text before the first space and the AM/PM marker is everything after it,
		// trimmed.
		String sTime=sdtTm.substring(0,index).trim();
		String sof=sdtTm.substring(index+1).trim();
		
		//decompose times into parts
		String shour=sTime;
		String smin=sTime;
		String ssec=sTime;
		int index1,index2;
		index1=sTime.indexOf(":");
		if (index1!=-1)
		{
			shour=sTime.substring(0,index1);
			index2=sTime.indexOf(":",index1+1);
			if (index2!=-1)
			{
				smin=sTime.substring(index1+1,index2);
				// This search starts at the second colon itself, so it finds that same colon, and
				// the seconds become all the text after it.
				index2=sTime.indexOf(":",index2);
				if (index2!=-1)
				{
					ssec=sTime.substring(index2+1);
				}
				else
				{
					return sdtTm;
				}
			}
			else
			{
				return sdtTm;
			}
		}
		else
		{
			return sdtTm;
		}
		
		//format time string
		if (sof.equalsIgnoreCase("pm") || sof.equalsIgnoreCase("p"))
		{
			// PM adds 12 only to hours below 12, so "12:30:00 PM" keeps hour 12.
			int ihour=Integer.valueOf(shour);
			if (ihour<12) 
				ihour+=12;
			shour=String.valueOf(ihour);
		}
		else if (sof.equalsIgnoreCase("am") || sof.equalsIgnoreCase("a"))
		{
			int ihour=Integer.valueOf(shour);
			if (ihour>=12)
				ihour-=12;
			shour=String.valueOf(ihour);
		}
		// Any other marker, such as "XM", leaves the hour as written but still rebuilds the text.
		// Minutes and seconds are copied as text and never range-checked.
		StringBuffer sbTime=new StringBuffer(String.valueOf(shour)).append(":").append(smin).append(":").append(ssec);
		return sbTime.toString();
	}
	
	//将英文月份名(全称或缩写)转化为月份数字,无法识别时返回小写的原串
	private static String monthNameToNumber(String monthName)
	{
		// A match needs the input to contain the three-letter abbreviation and also to be part of
		// the full name. So "Jan", "janu" and "sept" give "1", "1" and "9", while "january2"
		// matches nothing. May has the same text in both arrays, so "may" gives "5". Callers check
		// whether the first character of the result is a digit to tell a match from the
		// lower-cased echo.
		String[] months = {"january","february","march","april","may","june","july","august","september","october","november","december"},
				months1 = {"jan","feb","mar","apr","may","jun","jul","aug","sep","oct","nov","dec"};
		monthName = monthName.toLowerCase();
		int i=0;
		for (i=0;i<months1.length;i++)
			if (monthName.indexOf(months1[i]) != -1 && months[i].indexOf(monthName) != -1)
				return Integer.toString(i+1);
		return monthName;
	}
	
	//取得SQL语句FROM子句中的表名(以","分隔)放入sbtbname,返回表的个数;只有一个表时返回-10
	public static int Distin_Numoftbs(String s,StringBuffer sbtbname)
	{
		// The query is upper-cased for keyword searches, but table names are cut from the trimmed
		// original at the same offsets, so their case is kept.
		int from_pos=-1;
		int end_pos=-1;
		int i=0,j=0,ii=0;
		int fromcomma=0;
		int num=0;
		
		// An empty query gives 0. A query without " FROM " also gives 0, so callers must tell 0
		// apart from -10 and from a real count.
		if (s.equals("")) 
			return 0;
		s=s.trim();
		String us=s.toUpperCase();
		//查找查询条件的起始位置
		end_pos=us.indexOf(" WHERE ");
		// The keywords are tried in the order WHERE, GROUP, HAVING, ORDER, and the first one
		// present wins even if a later keyword sits earlier in the text.
		if (end_pos==-1)
		{
			end_pos=us.indexOf(" GROUP ");
			if (end_pos==-1)
			{
				end_pos=us.indexOf(" HAVING ");
				if (end_pos==-1)
					end_pos=us.indexOf(" ORDER ");
			}
		}
		//没有查询条件时
		if (end_pos==-1)
			end_pos=(us.length()-1);
		
		// Keeps text up to and including the space before the clause keyword, so the table list
		// may end with that space.
		us=us.substring(0,end_pos+1);
		int end_pos1=end_pos;
		// FROM must have a space on each side; a FROM at the very start or after a line break is
		// not seen.
		from_pos=us.indexOf(" FROM ");
		if(from_pos==-1) 
			return 0;
		
		// Steps over the six characters of " FROM ", then over any extra spaces, so from_pos lands
		// on the first table name.
		from_pos+=5+1;
		while(us.charAt(from_pos)==' ')
			from_pos++;
		
		// Any comma between the table list and the clause end means several tables. Internally -20
		// marks that case, and -10 (single table) is also what the caller receives.
		if (us.indexOf(",",from_pos)!=-1)
			fromcomma=-20;
		else
			fromcomma=-10;
		
		if(fromcomma==-20)
		{
			num=1;
			// The same trimmed string is reused, and upper-casing keeps the length for plain ASCII
			// SQL, so offsets found in us apply here.
			s=s.substring(from_pos,end_pos1+1);
			j=0;
			i=s.indexOf(",");
			// Each comma closes one name. Spaces before the comma are stepped back over, and
			// spaces after it are skipped to start the next name. Example: "SELECT * FROM a , b
			// WHERE x=1" leaves s = "a , b ", appends "a,", then the trimmed tail "b", so sbtbname
			// is "a,b" and 2 is returned.
			while(i!=-1)
			{
				ii=i+1;
				i--;
				while(s.charAt(i)==' ') 
					i--;
				i++;
				sbtbname.append(s.substring(j,i)).append(",");
				while(s.charAt(ii)==' ') 
					ii++;
				i=s.indexOf(",",ii);
				j=ii;
				num+=1;
			}
			sbtbname.append(s.substring(j).trim());
			return num;
		}
		// The single-table text is appended untrimmed, so "FROM t WHERE" yields "t " with its
		// trailing space.
		sbtbname.append(s.substring(from_pos,end_pos1+1));
		return fromcomma;
	}
	
	//将Java格式的日期时间(如 1998-05-16 14:48:57)转化为VB格式(如 05/16/98 2:48:57 PM)
	public static String StampTovb(String s)
	{
		// null and "" come back unchanged.
		if((s==null)||(s.equals(""))) 	return s;
		String ssTime;
		String hh="00",mm="00",ss="00";
		String ampm="AM";
		int h=0,m=0,sec=0;
		StringBuffer sbDateTime=new StringBuffer();
		StringBuffer sb;
		
		ssTime=s.trim();
		int st=0;
		int d=0,t=0;
		// No '-' means the input is a time only. It is then read as hour, minute and second
		// separated by colons.
		d=ssTime.indexOf('-',st);
		if (d==-1)
		{
			t=ssTime.indexOf(':',st);
			String sbtm=ssTime.substring(st,t);
			Integer tm=new Integer(sbtm); 			
			h=tm.intValue();
			// Hours above 12 lose 12; hours from 12 on are marked PM. Hours 0 to 11 are printed as
			// given with AM.
			if (h>=12)
			{
				if (h>12)
					h-=12;
				ampm="PM";
			}
			// The hour is rebuilt from its number, so "08" becomes "8", but minutes and seconds
			// keep their original text.
			hh=String.valueOf(h);
			st=t+1;
			t=ssTime.indexOf(':',st);
			mm=ssTime.substring(st,t);
			tm=new Integer(mm);
			m=tm.intValue();
			st=t+1;
			// Any fraction after '.' is dropped: "14:05:09.5" gives "2:05:09 PM".
			t=ssTime.indexOf('.',st);
			if (t==-1)
				t=ssTime.length();
			ss=ssTime.substring(st,t);
			tm=new Integer(ss);
			sec=tm.intValue();
			sb=sbDateTime.append(hh).append(':').append(mm).append(':').append(ss).append(' ').append(ampm);
		}
		else
		{
			// In the date branch, year, month and day are split at the two dashes, and an optional
			// time follows the first space.
			String sy=ssTime.substring(st,d);
			Integer tm=new Integer(sy);
			int iy=tm.intValue();
			// Only years 1930 to 1999 are shortened to two digits: 1998 becomes "98", but 2005
			// stays "2005".
			if(iy>=1930 && iy<2000)
			{
				sy= String.valueOf(iy-1900);
			}
			st=d+1;
			d=ssTime.indexOf('-',st);
			// Month and day are copied as text, so "05" stays "05" in the output.
			String smon=ssTime.substring(st,d);
			st=d+1;
			t=ssTime.indexOf(' ',st);
			String sday;
			if (t==-1)
			{
				sday=ssTime.substring(st);
			}
			else
			{
				sday=ssTime.substring(st,t);
				st=t+1;
				t=ssTime.indexOf(':',st);
				hh=ssTime.substring(st,t);
				tm= new Integer(hh);
				h=tm.intValue();
				if (h>=12)
				{
					if (h>12)
						h-=12;
					ampm="PM";
				}
				hh=String.valueOf(h);
				st=t+1;
				t=ssTime.indexOf(':',st);
				mm=ssTime.substring(st,t);
				tm= new Integer(mm);
				m=tm.intValue();
				st=t+1;
				t=ssTime.indexOf('.',st);
				if(t==-1)
					t=ssTime.length();
				ss=ssTime.substring(st,t);
				tm= new Integer(ss);
				sec=tm.intValue();
			}
			// The output order is month/day/year. Example: "1998-05-16 14:48:57" gives "05/16/98
			// 2:48:57 PM".
			sb=sbDateTime.append(smon).append('/').append(sday).append('/').append(sy);
			// The time is added only when some part of it is non-zero, so "1998-05-16 00:00:00"
			// gives just "05/16/98".
			if(h!=0 || sec!=0 || m!=0)
				sb=sb.append(' ').append(hh).append(':').append(mm).append(':').append(ss).append(' ').append(ampm);
		}
		
		return sb.toString();
	}
	
	
	//判断select列表中是否含有聚合函数
	public static boolean VerifyFUNC(String s)
	{
		int s_pos,f_pos;
		int i;
		
		// Both markers are matched in lower case only, so an upper-case "SELECT ... FROM" returns
		// false.
		s_pos=s.indexOf("select ");
		
		f_pos=s.indexOf(" from ");
		
		// The first " from " anywhere is taken as the end of the select list, and it must come
		// after "select ".
		if((s_pos==-1) || (f_pos==-1) || (f_pos<s_pos)) 
			return false;

		String ss=null;
		i=s_pos+6+1;
		
		if(i<s.length()) 
			ss=s.substring(i,f_pos).trim();
		
		// Double-quoted spans are removed with their quotes, so a quoted alias such as "sum(x)" is
		// not counted. An unmatched quote stops the removal and leaves the rest as it is.
		i=ss.indexOf('"');
		
		while(i!=-1)
		{
			int k=i;
			i=ss.indexOf('"',k+1);
			if(i==-1) break;
			ss=new StringBuffer(String.valueOf(ss.substring(0,k))).append(ss.substring(1+i)).toString();
			i=ss.indexOf('"');
		}
		// Single-quoted literals are removed in the same way, so 'max(' inside a string literal
		// does not count.
		i=ss.indexOf("'");
		while(i!=-1){
			int k=i;
			i=ss.indexOf("'",k+1);
			if(i==-1) break;
			ss=new StringBuffer(String.valueOf(ss.substring(0,k))).append(ss.substring(1+i)).toString();
			i=ss.indexOf("'");
		}
		if(ss.equals("")) 
			return false;
		// A name counts only as a whole word followed by an opening parenthesis, so a column
		// named "country" or "admin" does not.
		String[] funcs={"avg","count","min","sum","max"};
		// The test trims spaces after the name, so "max (price)" counts. "mysum(x)" does not,
		// because a letter comes before the name. The names are matched in lower case only, so
		// "SUM(x)" is not found.
		for(int n=0;n<funcs.length;n++)
			for(i=ss.indexOf(funcs[n]);i!=-1;i=ss.indexOf(funcs[n],i+1))
				if((i==0||!(Character.isLetterOrDigit(ss.charAt(i-1))||ss.charAt(i-1)=='_'))
						&&ss.substring(i+funcs[n].length()).trim().startsWith("("))
					return true;
		
		return false;
	}
	
	/**
	 * Removes one '$', from the start if present and otherwise from the end, and only when the
	 * trimmed text has at least two characters. So "$5$" gives "5$", and "$" alone is returned
	 * unchanged.
	 */
	public static String check_data(String s) throws ADOException
	{
		int i=0;
		s=s.trim();
		i=s.length();
		if(i<2) 
			return s;
		else
		{
			if(s.charAt(0)=='$') s=s.substring(1);
			else if (s.charAt(i-1)=='$') s=s.substring(0,i-1);
		}
		return s;
	}
	
	//数据类型转换
	public static int convertADOTypeToJDBC(int ADOtype)
	{
		// Codes not listed below map to Types.OTHER.
		int JDBCtype=Types.OTHER;
		// The mapping loses detail: wide and narrow strings share CHAR and VARCHAR, and 14 maps to
		// FLOAT. So converting 14 here and back through convertJDBCtoADOType gives 5, not 14.
		switch(ADOtype)
		{
		case 0:    //adEmpty
			JDBCtype=Types.NULL;break;
		case 2:    //adSmallInt
			JDBCtype=Types.SMALLINT;break;
		case 3:    //adInteger
			JDBCtype=Types.INTEGER;break;
		case 4:    //adSingle
			JDBCtype=Types.FLOAT;break;
		case 5:    //adDouble
			JDBCtype=Types.DOUBLE;break;
		case 6:    //adCurrency
			JDBCtype=Types.DECIMAL;break;
		case 7:    //adDate
			JDBCtype=Types.DATE;break;
		case 8:    //adBSTR
			JDBCtype=Types.VARCHAR;break;
		case 9:    //adIDispatch
			JDBCtype=Types.INTEGER;break;
		case 11:   //adBoolean
			JDBCtype=Types.BIT;break;
		case 13:   //adIUnknown
			JDBCtype=Types.INTEGER;break;
		case 14:   //adDecimal
			JDBCtype=Types.FLOAT;break;
		case 16:   //adTinyInt
			JDBCtype=Types.TINYINT;break;
		case 17:   //adUnsignedTinyInt
			JDBCtype=Types.TINYINT;break;
		case 18:   //adUnsignedSmallInt
			JDBCtype=Types.SMALLINT;break;
		case 19:   //adUnsignedInt
			JDBCtype=Types.INTEGER;break;
		case 20:   //adBigInt
			JDBCtype=Types.BIGINT;break;
		case 21:   //adUnsignedBigInt
			JDBCtype=Types.BIGINT;break;
		case 128:  //adBinary
			JDBCtype=Types.BINARY;break;
		case 129:  //adChar
			JDBCtype=Types.CHAR;break;
		case 130:  //adWChar
			JDBCtype=Types.CHAR;break;
		case 131:  //adNumeric
			JDBCtype=Types.NUMERIC;break;
		case 133:  //adDBDate
			JDBCtype=Types.DATE;break;
		case 134:  //adDBTime
			JDBCtype=Types.TIME;break;
		case 135:  //adDBTimeStamp
			JDBCtype=Types.TIMESTAMP;break;
		case 200:  //adVarChar
			JDBCtype=Types.VARCHAR;break;
		case 201:  //adLongVarChar
			JDBCtype=Types.LONGVARCHAR;break;
		case 202:  //adVarWChar
			JDBCtype=Types.VARCHAR;break;
		case 203:  //adLongVarWChar
			JDBCtype=Types.LONGVARCHAR;break;
		case 204:  //adVarBinary
			JDBCtype=Types.VARBINARY;break;
		case 205:  //adLongVarBinary
			JDBCtype=Types.LONGVARBINARY;break;
		default:
			break;
		}
		return JDBCtype;
	}
	/**
	 * size matters only for DECIMAL. The result feeds the same code space that toInternalType,
	 * getTypeName and pubSave switch on.
	 */
	public static int convertJDBCtoADOType(int type,int size)
	{
		int adotype;
		switch (type)
		{
		// These three raw JDBC values map to the wide-character ADO codes.
		case -10:
			adotype=203;break; //adLongVarWChar
		case -9:
			adotype=202;break; //adVarWChar
		case -8:
			adotype=130;break; //adWChar
		case Types.BIT:
			adotype=11;break; //adBoolean
		case Types.TINYINT:
			adotype=16;break; //adTinyInt
		case Types.BIGINT:
			adotype=20;break; //adBigInt
		case Types.LONGVARBINARY:
			adotype=205;break; //adLongVarBinary
		case Types.VARBINARY:
			adotype=204;break; //adVarBinary
		case Types.BINARY:
			adotype=128;break; //adBinary
		case Types.LONGVARCHAR:
			adotype=201;break; //adLongVarChar
		case Types.NULL:
			adotype=0;break; //adEmpty
		case Types.CHAR:
			adotype=129;break; //adChar
		case Types.NUMERIC:
			adotype=131;break; //adNumeric
		case Types.DECIMAL:
			// A DECIMAL of size 4 becomes 6 (currency); any other size becomes 131 (numeric).
			if (size==4)
				adotype=6; //adCurrency
			else
				adotype=131; //adNumeric
			break;
		case Types.INTEGER:
			adotype=3;break; //adInteger
		case Types.SMALLINT:
			adotype=2;break; //adSmallInt
		// FLOAT and DOUBLE both become 5, and only REAL becomes 4.
		case Types.FLOAT:
			adotype=5;break; //adDouble
		case Types.REAL:
			adotype=4;break; //adSingle
		case Types.DOUBLE:
			adotype=5;break; //adDouble
		// The raw value 11 is given the same ADO code as TIMESTAMP.
		case 11:
			adotype=135;break; //adDBTimeStamp
		case Types.VARCHAR:
			adotype=200;break; //adVarChar
		case Types.DATE:
			adotype=7;break; //adDate
		case Types.TIME:
			adotype=134;break; //adDBTime
		case Types.TIMESTAMP:
			adotype=135;break; //adDBTimeStamp
		// The fallback depends on the static dbType. With 5 it is 204 (varbinary); otherwise it is
		// -10, which convertADOTypeToJDBC turns into Types.OTHER and toInternalType treats as a
		// string type.
		default:
			if (dbType==5) adotype=204; //adVarBinary
			else  adotype=-10;
			break;
		}
		return adotype;
     }

	//删除ss中第一次出现的ty
	public String cut(String ss,String ty)
	{
		int i=0;
		i=ss.indexOf(ty);
		if(i==-1) return ss;
		return new StringBuffer(String.valueOf(ss.substring(0,i))).append(ss.substring(i+ty.length())).toString();
	}
//--------------------------------------------------------------------------
	//将毫秒数按本地区域设置格式化为日期或时间字符串
	private static String formatDateTime(double dadate) throws ADOException
	{

		int nformat=0;  //0:常规日期时间 1:长日期 2:短日期 3:长时间 4:短时间
		String sformstr="";
		String smessage="";

		Locale localand;
		Date vbDate;
		
		int nyear4=0;

		if(nformat<-0.5)
		    throw(new ADOException( 5, "Invalid procedure call or argument: 'formatdatetime' ")); 
		if(nformat<0 && nformat>=-0.5)
			nformat=0;

		// The default locale drives every pattern below, so the output text, and what vbTojava can
		// read back from it, depends on the JVM's locale.
		localand=Locale.getDefault();
		String sbflocal = Charset.defaultCharset().name();

		Calendar    nowTime = Calendar.getInstance( localand );
		// Only the zone's standard offset is taken; daylight saving is not included.
		long timeZone = nowTime.get(Calendar.ZONE_OFFSET);  
		//转化为天数
		double dbgerdate=dadate/24.0/60.0/60.0/1000.0;
		double dvbdate=dbgerdate+25569.0;
	
        // A fractional second of one half or more (judged with sign) adds a whole second, and the
        // later long cast drops the fraction. So 1500.7 ms becomes 2500 ms and shows as second 2.
        if( (dadate<0) && (Math.abs((dadate/1000.0)-(long)(dadate/1000.0))<0.5) &&(Math.abs((dadate/1000.0)-(long)(dadate/1000.0))!=0.0)) 
			dadate+=1000.00; 
		else if (( dadate >= 0 ) && (Math.abs((dadate/1000.0)-(long)(dadate/1000.0))>=0.5) &&(Math.abs((dadate/1000.0)-(long)(dadate/1000.0))!=0.0))
			dadate+=1000.00; 
		if (dvbdate>0)
		{
			if (dvbdate>=1)
			{
				// Subtracting the zone offset makes the local-zone formatter print the UTC
				// wall-clock value. In a +8h zone, 0 ms is stored as -8h and shown as 00:00.
				vbDate=new Date( ((long)dadate)-timeZone);
				// A serial with no fraction is a pure date, so the short date format is chosen.
				if((dbgerdate-(long)dbgerdate)==0) 
				{	
					//约2030年及以后、1930年以前的日期使用四位年份
					if(dadate>=1.8934272E12 || dadate<-1.2623328E12)  nyear4=1;
					nformat=2;
				}
			}
			else
			{
				vbDate = new Date(((long)dadate)-timeZone);
				nformat=3;
			}
		}
		else
		{
			// For negative serials the whole part gives the day and the fraction counts forward
			// from that day's midnight. dbgersecond holds that positive fraction: dbgerdate
			// -25569.25 gives 0.25.
			double dbgersecond=(long)dbgerdate-dbgerdate;
			if (dbgerdate>(0-25569.0)&&dbgerdate<(0-25568.0))
				dbgerdate=dbgersecond-25570.0;
			// The moment is rebuilt as whole days plus the fraction less one day. Serial -1.25
			// thereby becomes 0.75 day before serial 0, which is 06:00 on the day before it, not
			// 18:00 two days earlier. The 1000 ms branches repeat the half-second rounding for the
			// rebuilt value.
			if (dbgersecond!=0)
			{
				if(dadate<0&&(Math.abs((dadate/1000.0)-(long)(dadate/1000.0))>0.5 &&(Math.abs((dadate/1000.0)-(long)(dadate/1000.0))!=0.0)))
					vbDate=new Date( (long)(dbgerdate+1.0)*24L*60L*60L*1000L+(long)(dbgersecond*24.0*60.0*60.0*1000.0-24.0*60.0*60.0*1000 -(timeZone))+1000L);
				else if((dadate>=0)&&(Math.abs((dadate/1000.0)-(long)(dadate/1000.0))>=0.5)&&((Math.abs((dadate/1000.0)-(long)(dadate/1000.0))!=0.0)))
					vbDate=new Date( (long)(dbgerdate+1.0)*24L*60L*60L*1000L+(long)(dbgersecond*24.0*60.0*60.0*1000.0-24.0*60.0*60.0*1000 -(timeZone))+1000L);
				else
					vbDate=new Date( (long)(dbgerdate+1.0)*24L*60L*60L*1000L+(long)(dbgersecond*24.0*60.0*60.0*1000.0-24.0*60.0*60.0*1000 -(timeZone)));
			}
			else
			{
				// A whole negative serial needs no time shuffling, only the zone shift.
				vbDate=new Date((long)(dadate-timeZone));
			}
			// Whole serials at -1 and below are pure dates. Serials between -1 and 0 are
			// time-only, and fractional serials at -1 and below keep the general format.
			if (dvbdate<=-1)
			{
				if((dbgerdate-(long)dbgerdate)==0) 
				{	
					if(dadate>=1.8934272E12 || dadate<-1.2623328E12)  nyear4=1;
					nformat=2;
				}
			}
			else nformat=3;
		}
		// millis is used only for the four-digit-year test in the general format.
		double millis=vbDate.getTime();

		switch(nformat)
		{
		case 0://adGeneralDate  Returns a date in the General date format specified in your computer's regional settings.
			{
			DateFormat g_mm = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM,localand);
			smessage = ((SimpleDateFormat)g_mm).toPattern();
			// Dates outside the two-digit window get "yy" inserted before the first 'y', turning a
			// pattern such as "M/d/yy" into "M/d/yyyy".
			if(millis>=1.8934272E12 || millis<-1.2623328E12)
			{
				int k=smessage.indexOf('y');
				StringBuffer sbk=new StringBuffer(smessage);
				if(k!=-1)  
					sbk.insert(k,"yy");
				smessage=sbk.toString();
			}
			((SimpleDateFormat)g_mm).applyPattern(smessage);
			smessage = g_mm.format(vbDate);
			break;
			}
		case 1://adFormatLongDate 	Returns a date in the long date format specified in your computer's regional settings.
			{
			DateFormat mm = DateFormat.getDateInstance(DateFormat.FULL,localand);
		    smessage = ((SimpleDateFormat)mm).toPattern();
		    // Doubling the first 'd' makes single-digit days print with two digits.
		    int j=smessage.indexOf('d');
		    StringBuffer sbdd=new StringBuffer(smessage);
		    if(j!=-1) 
			{
				sbdd.insert(j,"d");
				smessage=sbdd.toString();
			}
		    ((SimpleDateFormat)mm).applyPattern(smessage);
			smessage = mm.format(vbDate);
		    break;
			}
		case 2://adShortDate 	Returns a date in the short date format specified in your computer's regional settings.
			{
			DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT,localand);
			// nyear4 was set above only for whole-day values outside the window, and it widens the
			// year the same way the general format does.
			if(nyear4==1)
			{
				String spattern = ((SimpleDateFormat)f).toPattern();
				int j1=spattern.indexOf('y');
				StringBuffer sbj=new StringBuffer(spattern);
				if (j1!=(-1))   
					sbj.insert(j1,"yy");
				((SimpleDateFormat)f).applyPattern(sbj.toString());
			}
			smessage = f.format(vbDate);
			//最后一个/后面的字符为0则删除
			int j1=smessage.lastIndexOf("/");
			if(j1!=(-1) && smessage.charAt(j1+1)=='0') 
				smessage=new StringBuffer(String.valueOf(smessage.substring(0,j1+1))).append(smessage.substring(j1+2,smessage.length())).toString();
			break;
			}
		case 3://adLongTime 	Returns a time in the long time format specified in your computer's regional settings.
			smessage = DateFormat.getTimeInstance(DateFormat.MEDIUM,localand).format(vbDate);
			break;
		case 4://adShortTime 	Returns a time using the 24-hour format.
			{
			DateFormat m1 = DateFormat.getTimeInstance(DateFormat.SHORT,localand);
			String spattern = ((SimpleDateFormat)m1).toPattern();
			// The 12-hour short time pattern becomes 24-hour: the first 'h' is doubled, every 'a'
			// becomes a space, and 'h' becomes 'H'. So "h:mm a" becomes "HH:mm ".
			int j=spattern.indexOf('h');
			StringBuffer sbj1=new StringBuffer(spattern);
			if(j!=-1)  sbj1.insert(j,"h");
			spattern=sbj1.toString().replace('a',' ').replace('h','H');
			((SimpleDateFormat)m1).applyPattern(spattern);
			smessage = m1.format(vbDate);
			break;
			}
		default:break;
	    }
       //按本地默认编码转换
       try{
       		// The text is encoded and decoded with the same default charset; if that throws, the
       		// formatted text is used as it is.
       		sformstr= new String(smessage.getBytes(sbflocal));
       }
       catch (Exception sss)
       {
           sformstr= smessage;
       }
       return  sformstr;
  }
//--------------------------------------------------------------------------	

	//处理以"."分隔的日期(如 日.月 或 日.月.年),返回"年-月-日"格式
	public static String normalizeDate(String s) throws ADOException
	{
		String rtv=null;
		int syear=0,smonth=0,sday=0;
		int saved=0,firstDot=-1;
		int secondDot;  	
		int ii;
		
		// With no dot, firstDot is -1 and substring throws, which the catch below turns into error
		// 13.
		firstDot=s.indexOf(".");
		
		try
		{
			sday=Integer.parseInt(s.substring(0,firstDot).trim());
			secondDot=s.indexOf(".",firstDot+1);
		}
		catch(Exception e)
		{
			throw new ADOException(13); //Type mismatch
		}
		// Two parts: the year is the current calendar year in the default locale.
		if(secondDot==-1)
		{
			try
			{
				syear=Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
				smonth=Integer.parseInt(s.substring(firstDot+1).trim());
			}
			catch(Exception e)
			{
				throw new ADOException(13); //Type mismatch	
			}
			// When the first number is larger than the month allows, it is taken as a two-digit
			// year and the day becomes 1. Values 0 to 29 become 20xx and 30 to 99 become 19xx, so
			// "35.3" gives 1935-3-1 while "15.3" gives this year's 15 March.
			if(smonth<13)
			{
			 	if(smonth==2) 
				{
					if((syear%4==0 || syear%100==0) && sday>29)
					{
						syear=sday;
						if(syear<100 && syear>=30) 
							syear+=1900;
						else if(syear<30 && syear>=0)
							syear+=2000;
						sday=1;
					}
					else if(sday>28)
					{
						syear=sday;
						if(syear<100 && syear>=30) 
							syear+=1900;
						else if(syear<30 && syear>=0)
							syear+=2000;
						sday=1;
					}
				}
				else if (smonth==4 || smonth==6 ||smonth==9 || smonth==11)
				{
					if  (sday>30)
					{
						syear=sday;
						if(syear<100 && syear>=30) 
							syear+=1900;
						else if(syear<30 && syear>=0)
							syear+=2000;	
						sday=1;
					}
				}
				else if (sday>31) 
				{
					syear=sday;
					if(syear<100 && syear>=30) 
						syear+=1900;
					else if(syear<30 && syear>=0)
						syear+=2000;
					sday=1;
				}
			}
			else
			{
				// A second number above 12 makes the numbers trade places, so "3.15" gives this
				// year-3-15. A first number above 13 is rejected, so "14.15" fails.
				if(sday>13) 
					throw new ADOException(13); //Type mismatch
				ii=sday;
				sday=smonth;
				smonth=ii;

				if(smonth==2) 
				{
					if((syear%4==0 || syear%100==0) && sday>29)
						throw new ADOException(13);
					if(sday>28) 
						throw new ADOException(13);
				}
				else if (smonth==4 || smonth==6 ||smonth==9 || smonth==11)
				{
					if  (sday>30) 
						throw new ADOException(13);
				}
				else if (sday>31) 
					throw new ADOException(13);
			}
			return new StringBuffer(String.valueOf(String.valueOf(syear))).append("-").append(String.valueOf(smonth)).append("-").append(String.valueOf(sday)).toString();
		}
		
		// Three parts: a trailing dot, as in "1.2.", is rejected before the year is parsed.
		try
		{
			smonth=Integer.parseInt(s.substring(firstDot+1,secondDot).trim());
			if (secondDot==(s.length()-1))
			{
				throw new ADOException(13); //Type mismatch
			}
			syear=Integer.parseInt(s.substring(secondDot+1).trim());
		}
		catch(Exception e)
		{
			throw new ADOException(13);
		}
		
		// The year is expanded from two digits first. If the day is too big for the month, day and
		// year trade places: "98.5.12" gives 1998-5-12.
		if (smonth < 13)
		{
			saved=syear;
			if (syear < 100 && syear>=30) 
				syear+=1900;
			else if (syear < 30 && syear>=0)
				syear+=2000;
			if(smonth==2) 
			{
				if((syear%4==0 || syear%100==0) && sday>29)
				{
					syear=sday;
					if(syear<100 && syear>=30) 
						syear+=1900;
					else if(syear<30 && syear>=0)
						syear+=2000;
					sday=saved;
					if((syear%4==0 || syear%100==0) && sday>29)
						throw new ADOException(13);
					if(sday>28) 
						throw new ADOException(13);
				}
				else if(sday>28)
				{
					syear=sday;
					if(syear<100 && syear>=30) 
						syear+=1900;
					else if(syear<30 && syear>=0)
						syear+=2000;
					sday=saved;
					if((syear%4==0 || syear%100==0) && sday>29)
						throw new ADOException(13);
					if(sday>28) 
						throw new ADOException(13);
				}
			}
			else if (smonth==4 || smonth==6 ||smonth==9 || smonth==11)
			{
				if  (sday>30)
				{
					syear=sday;
					if(syear<100 && syear>=30) 
						syear+=1900;
					else if(syear<30 && syear>=0)
						syear+=2000;
					sday=saved;
					if(sday> 30) 
						throw new ADOException(13);			
				}
			}
			else if (sday>31)
			{
				syear=sday;
				if(syear<100 && syear>=30) 
					syear+=1900;
				else if(syear<30 && syear>=0)
					syear+=2000;
				sday=saved;
				if(sday> 31) 
					throw new ADOException(13);
			}
			return new StringBuffer(String.valueOf(String.valueOf(syear))).append("-").append(String.valueOf(smonth)).append("-").append(String.valueOf(sday)).toString();
		}
		// A middle number above 12 makes it the day and the first the month: "5.16.98" gives
		// 1998-5-16. If the new month is still above 12, as in "13.14.98", the method throws.
		saved=smonth;
		smonth=sday;
		sday=saved;
		if (syear<100 && syear>=30) 
			syear+=1900;
		else if (syear<30 && syear>=0)
			syear+=2000;
		if (smonth>12) 
			throw new ADOException(13);
		if (smonth==2)
		{
			if((syear%4==0 || syear%100==0) && sday>29) 
				throw new ADOException(13); //Type mismatch
			if(sday>28)
				throw new ADOException(13);
		}
		else if ((smonth ==4 || smonth==6 || smonth == 9 || smonth ==11) && sday>30)
			throw new ADOException(13); //Type mismatch
		rtv=new StringBuffer(String.valueOf(String.valueOf(syear))).append("-").append(String.valueOf(smonth)).append("-").append(String.valueOf(sday)).toString();
		return rtv;
	}
	//去掉分隔符;={}前后多余的空格,并以;结尾
	public String filterBlank(String ss){
		int i,ii,iii;
		char ch;
		StringBuffer sb;
		ss=ss.trim();
		ii=ss.length();
		sb=new StringBuffer();
		sb.append(ss.charAt(0));
		boolean ischar=true;
		for(i=1;i<ii;i++)
		{
			ch=ss.charAt(i);
			switch(ch)
			{
		    	case ';':
		     	case '=':
		     	case '}':
		     	case '{':
					iii=0;
					while(sb.charAt(sb.length()-iii-1)==' ')  
						iii++;
					sb.setLength(sb.length()-iii);
					sb.append(ch);
					ischar=false;
					break;
		     	default:
					if(ch!=' ' || ischar==true)
					{
		    			sb.append(ch);
		    			ischar=true;		
					}
			}
		}
		
		iii=0;
		while(sb.charAt(sb.length()-iii-1)==';') iii++;
		sb.setLength(sb.length()-iii);
		sb.append(';');
		ss=sb.toString(); 
		return ss;
	}
	/**
	 * Counts nesting levels through component types: int[][] gives 2 and a non-array gives 0.
	 */
	public int getArrayDims(Object arg)
	{
		int rc=0;
		for(Class cl=arg.getClass();cl.isArray();cl=cl.getComponentType()) rc++;
		return rc;
	}
	/**
	 * Array.getLength throws IllegalArgumentException when a is not an array.
	 */
	public int getArrayLen(Object a){
		int ll=0;
		ll=Array.getLength(a);
		return ll;
	}
	/**
	 * With isSub false, a String is returned as its text. Integer, Byte, Long, Float and Double go
	 * through double and float to an int, truncating toward zero (3.9 gives 3), and anything else
	 * gives -1. With isSub true, element ii is fetched and converted the same way, so a nested
	 * array element gives -1.
	 */
	public static Object getArrayValue(Object args,int ii,boolean isSub)
	{
		String rc=args.getClass().getName();
		if(!isSub)
		{
			if(rc.equals("java.lang.String")) 
				return args.toString();
			else if (rc.equals("java.lang.Integer") || rc.equals("java.lang.Byte")
				|| rc.equals("java.lang.Long") ||rc.equals("java.lang.Float") 
				|| rc.equals("java.lang.Double"))
				return new Integer((int)Double.valueOf(args.toString()).floatValue());
		}
		else 
		{
			Object ll=Array.get(args,ii);
			return getArrayValue(ll,0,false);
		}
		return new Integer(-1);
	}
	public String getDriverName(String text,String searchText)
	{
		// Returned when the text has no "driver=" key.
		String rst="sun.jdbc.odbc.JdbcOdbcDriver";
		int i=0,ii=0;
		// The key is searched in searchText but the value is cut from text, so both must be the same
		// text at the same offsets, e.g. one a lower-cased copy of the other. The value must end
		// with ';'.
		i=searchText.indexOf("driver=");
		if(i==-1) 
			return rst;
		ii=searchText.indexOf(";",i);
		rst=text.substring(i+7,ii);
		return rst;
	}
	/**
	 * Reads the dt:type names that getTypeName writes. The match is case-sensitive, so "long"
	 * gives 0 while "Long" gives 20. Several codes share "i2" in getTypeName, so 6, 16 and 131
	 * come back as 2.
	 */
	public int getFieldType(String ss)
	{
		int adotp=0;
		if(ss.equals("bin.hex")) 
			return 205; //adLongVarBinary
		else if(ss.equals("string")) 
			return 200; //adVarChar
		else if(ss.equals("boolean")) 
			return 11; //adBoolean
		else if(ss.equals("int")) 
			return 3; //adInteger
		else if(ss.equals("float")) 
			return 4; //adSingle
		else if(ss.equals("Long")) 
			return 20; //adBigInt
		else if(ss.equals("Double")) 
			return 5; //adDouble
		else if(ss.equals("i2")) 
			return 2; //adSmallInt
		else if(ss.equals("dateTime")) 
			return 135; //adDBTimeStamp
		return adotp;
	}
	/**
	 * The value is stored as given, not converted; only the type tag is set.
	 */
	public Object getFieldValue(int adotp,Object arg) throws ADOException
	{
		Data dta =new Data();
		dta.type=(byte)toInternalType(adotp);
		dta.val=arg;
		return dta;
	}
	//计算引号外的参数占位符?的个数
	public static int getNum_Quest(String s)
	{
		int num=0;
		int len=0,i=0;
		int quote=0;
		boolean flag=false;
		char ch;
		len=s.length();
		for(i=0;i<len;i++)
		{
			ch=s.charAt(i);
			switch(ch)
			{
				case '?':flag=true;break;
				case '\'':quote=(quote==0)?1:0;break;
			}
			if(quote==0&&flag==true)
			num++;
			flag=false;
		}
		return num;
	}
	/**
	 * "pwd=" is tried before "password=", and the value runs to the next ';' found in searchText.
	 * As with getDriverName, text and searchText must share offsets, and a ';' must follow the
	 * value; a string from filterBlank always ends in ';'.
	 */
	public String getPWD(String text,String searchText)
	{
		String tt="pwd=";
		int keyPos=0,end=0;
		keyPos=searchText.indexOf("pwd=");
		if(keyPos==-1)
		{
			keyPos=searchText.indexOf("password=");
			if(keyPos==-1) 
				return "";
			tt="password=";
		}
		end=searchText.indexOf(';',keyPos);
		return text.substring(keyPos+tt.length(),end);
	}
	//从表名中取得schema名和table名
	//表名可能的形式:table,"table",schema.table,"schema".table,schema."table","schema"."table"
	public void getSchema_Table(String name,StringBuffer schema,StringBuffer table)
	{
		int dot=0;
		String schemaName="",tableName="";
		dot=name.indexOf('.');
		if(dot!=-1)
		{
			schemaName=name.substring(0,dot).trim();
			tableName=name.substring(dot+1).trim();
			if(schemaName.indexOf('"')!=-1) 
				schemaName=schemaName.substring(1,
				schemaName.length()-1);
			if (tableName.indexOf('"')!=-1) 
				tableName=tableName.substring(1,tableName.length()-1);
		}
		else
		{
			schemaName="";
			tableName=name;
			if(tableName.indexOf('"')!=-1) 
				tableName=tableName.substring(1,tableName.length()-1);
		}
		schema.append(schemaName.trim());
		table.append(tableName.trim());
	}
	/**
	 * Codes not listed, such as 8, 129 and 130, return null.
	 */
	public String getTypeName(ADOField fd) throws ADOException
	{
		int adotp=0;
		String ss=null;
		adotp=fd.getType();
		switch(adotp)
		{
			case 2:   //adSmallInt
			case 6:   //adCurrency
			case 16:  //adTinyInt
			case 131: //adNumeric
				ss="i2";break;
			case 3:   //adInteger
				ss="int";break;
			case 4:   //adSingle
				ss="float";break;
			case 5:   //adDouble
				ss="Double";break;
			case 7:   //adDate
			case 134: //adDBTime
			case 135: //adDBTimeStamp
				ss="dateTime";break;
			case 11:  //adBoolean
				ss="boolean";break;
			case 20:  //adBigInt
				ss="Long";break;
			case 128: //adBinary
			case 204: //adVarBinary
			case 205: //adLongVarBinary
				ss="bin.hex";break;
			case 200: //adVarChar
			case 201: //adLongVarChar
				ss="string";break;
			default:
				break;
		}
		return ss;
	}
	/**
	 * "uid=" is tried before "user=". Offsets and the ';' terminator follow the same rules as
	 * getPWD, and "" is returned when neither key is present.
	 */
	public String getUID(String text,String searchText)
	{
		String cp="uid=";
		int keyPos=0,end=0;
		keyPos=searchText.indexOf(cp);
		if(keyPos==-1)
		{
			cp="user=";
			keyPos=searchText.indexOf(cp);
			if(keyPos==-1) 
				return "";
		}
		end=searchText.indexOf(';',keyPos);
		return text.substring(keyPos+cp.length(),end);
	}
	//从连接串中取得JDBC URL
	public String getURL(String text,String searchText)
	{
		int i=0,ii=0,pos=1;
		String cp="jdbc:odbc:";
		i=searchText.indexOf("url={");
		if(i==-1)
		{
			i=searchText.indexOf("url=");
			if(i==-1) 
			{
				i=searchText.indexOf("dsn=");
				if (i==-1)
				{
					i=searchText.indexOf("data source=");
					if(i==-1) 
					{	
						// With no known key, the value after the first '=' is used as the DSN.
						// With no '=' at all, the text before the first ';' is used, so "payroll;"
						// gives "jdbc:odbc:payroll".
						i=searchText.indexOf("=");
						if(i==-1)
						{
							dsn=text.substring(0,text.indexOf(";"));
							return new StringBuffer(String.valueOf(cp)).append(dsn).toString();
						}
						else
						{
							dsn=text.substring(i+1,text.indexOf(";",i));
							return new StringBuffer(String.valueOf(cp)).append(dsn).toString();
						}
					}
					else 
					{
						pos=4;i+=12;
					}
				}
				else
				{
					pos=3;i+=4;
				}	
			}
			else
			{	
				pos=2;i+=4;
			}
		}
		else
		{
			pos=1;i+=5;
		}

		switch(pos)
		{
			case 1: return text.substring(i,searchText.indexOf('}',i));
			case 2: return text.substring(i,searchText.indexOf(';',i));
			// A data source value is handled like a DSN value.
			case 4: ;
			case 3:
				ii=searchText.indexOf(';',i);
				dsn=text.substring(i,ii);
				return new StringBuffer(String.valueOf(cp)).append(text.substring(i,ii)).toString();
		}
		return null;
	}
	
	//将ADO类型转化为Data内部使用的类型
	private int toInternalType(int adoType){
		int dataType;
		switch(adoType){
		case -10:
		case -9:
		case -8:
		case 8:    //adBSTR
		case 129:  //adChar
		case 130:  //adWChar
		case 200:  //adVarChar
		case 201:  //adLongVarChar
		case 202:  //adVarWChar
		case 203:  //adLongVarWChar
			dataType=12;break;
		case 2:    //adSmallInt
		case 16:   //adTinyInt
		case 17:   //adUnsignedTinyInt
		case 18:   //adUnsignedSmallInt
		case 19:   //adUnsignedInt
		case 20:   //adBigInt
		case 21:   //adUnsignedBigInt
			dataType=4;break;
		case 3:    //adInteger
			dataType=5;break;
		case 4:    //adSingle
			dataType=6;break;
		case 5:    //adDouble
			dataType=7;break;
		case 6:    //adCurrency
			dataType=8;break;
		case 7:    //adDate
		case 133:  //adDBDate
		case 134:  //adDBTime
		case 135:  //adDBTimeStamp
			dataType=9;break;
		case 11:   //adBoolean
			dataType=2;break;
		case 128:  //adBinary
		case 204:  //adVarBinary
		case 205:  //adLongVarBinary
			dataType=17;break;
		default:
			dataType=7;break;
		}
		return dataType;
	}
	//将整型转换为Intel(小端)字节序
	public static int intelInt(int value){
        int k1 = (value&0xff) << 24;
        int k2 = (value&0xff00)<<8;
        int k3 = (value&0xff0000)>>8;
        int k4 = ((value>>24)&0xff);
		return (k1+k2+k3+k4);
		}
	//将长整型的高低两个整型分别转换为Intel(小端)字节序,并交换高低位置
	public static long intelLong(long value){
      long k1 = (value&0xff) << 24;
      long k2 = (value&0xff00)<<8;
      long k3 = (value&0xff0000)>>8;
      long k4 = ((value>>24)&0xff);
      long k11,k22,k33,k44;
      value=value>>32;
      k11 = (value&0xff) << 24;
      k22 = (value&0xff00)<<8;
      k33 = (value&0xff0000)>>8;
      k44 = ((value>>24)&0xff);
      long k=(k1+k2+k3+k4);
      k=(k<<32)+(k11+k22+k33+k44);
      return k;
      }
	//将短整型转换为Intel(小端)字节序
	public static int intelShort(int value){
        int k1 = (value&0xff00) >> 8;
        int k2 = (value&0xff)<<8;
		return (k1+k2);
		}
	//检查是否为数组类型
	public boolean isArray(Object arg)
	{
		Class cc=arg.getClass();
		return cc.isArray();
	}
	
	/**
	 * Only ASCII '0' to '9' count, unlike Character.isDigit, which also accepts other Unicode
	 * digits.
	 */
	private static boolean isDigitChar(char ch)
	{
		if (ch>'9'||ch<'0') return false;
		else return true;
	}

	//按;拆分SQL语句(忽略引号内的;)
	public Vector makeSQLSet(String s){
		int i=0,ii=0,start=0;
		boolean quote=false,flag=false;
        
        StringBuffer sb=new StringBuffer(s.trim());
        // Adding a final ';' makes sure the last statement is emitted by the same loop.
        if(sb.charAt(sb.length()-1)!=';')
        	sb.append(';');
		s=sb.toString();
		Vector rtVector=new Vector();
        
		ii=s.length();
		for(i=0;i<ii;i++){
			switch(s.charAt(i)){
			case ';':
				flag=true;break;
			case '\'':
				quote=(quote==false);break;
			}
			if(quote==false&&flag==true){
				rtVector.addElement(s.substring(start,i).trim());
				start=i+1;
				}
			flag=false;
			}
		return rtVector;
	}
	//取得存储过程调用语句中的过程名
	public static String procname(String s) throws ADOException
	{
				int i=0,ii=0;
                        
				s=s.trim();
				if ((s==null) || s=="")
				{
			 		return null;
				}
				i=s.indexOf('{');
				if (i!=-1)
				{
					ii=s.indexOf('}');
					if (ii==-1)
					{
						throw new ADOException(37000, null);
					}
					s=s.substring(i+1,ii);
				}
				// "call" is matched in lower case, at its first occurrence; text without it
				// returns null.
				i=s.indexOf("call");
				if (i==-1)
				{
					return null;
				}
				s=s.substring(i+4).trim();
				// The name runs to the first '(' or, if there is none, to the end.
				i=s.indexOf('(');
				if (i==-1)
				{
					i=s.length();
				}
				return s.substring(0,i).trim();
 	}
	/**
	   将记录集保存到文件或URL; mode为1时保存为XML格式,否则保存为ADTG二进制格式
	*/
	public void pubSave(String filename,int mode,ADORecordset recordset) throws ADOException
	{
		// Backslashes become the platform separator before anything else, so Windows-style paths
		// work on other systems.
		char sp=System.getProperty("file.separator").charAt(0);
		filename=(filename.trim()).replace('\\',sp);
		if(filename.equals(""))
			throw new ADOException(1, "VALROREX.RECORDSET.Open");
		boolean http=false,isurl=false;
		String lowername=filename.toLowerCase();
		// A fifth character of ':' marks a four-letter URL scheme such as http: or file:, and
		// sends the name to the URL branch. A drive path like "C:\x" has its colon earlier and
		// stays a file.
		if(lowername.length()>4 &&lowername.charAt(4)==':'){
			isurl=true;
			if(lowername.substring(0,4).equals("http"))
				http=true;
		}
		DataOutputStream dos=null;
		RandomAccessFile randomfile=null;
		ADOFields fields=recordset.getFields();

		if(isurl==false){
		// A bare name without a separator is placed in the working directory (user.dir).
		if(lowername.indexOf("/")==-1&&lowername.indexOf(File.separator)==-1){
			filename= new StringBuffer(String.valueOf(System.getProperty("user.dir"))).append(File.separator).append(filename).toString();
			}
			
		File file=new File(filename);

		if(file.isDirectory()) 
			throw new ADOException(75,"Path or File access error");
		// An existing file is replaced only when the recordset has no active connection; otherwise
		// error 1 is raised.
		if(file.exists()&&file.isFile()) 
		{
			if(file.isFile() && recordset.ActiveConnection()==null){
				file.delete(); file=new File(filename);
			}
			else
				throw new ADOException(1, "File already exites");
		}
		try{
			randomfile=new RandomAccessFile(file,"rw");
			if(mode!=1)
			{
				// Fixed header values, written as given. The binary layout depends on these exact
				// bytes and their order.
				randomfile.writeLong(74120583347961856L);
				randomfile.writeInt(137472);
				randomfile.writeInt(-1231883713);
				randomfile.writeInt(78827281);
				randomfile.writeInt(-1927085910);
				randomfile.writeLong(27019776714866688L);
				randomfile.writeLong((long)205056);
				randomfile.writeLong(-3265844246511628527L);
				randomfile.writeLong(-5700711973172346865L);
				randomfile.writeShort((short)0);
				randomfile.writeByte((byte)0);
				if(fields==null) return;
				// The field count is written twice, as little-endian shorts.
				randomfile.writeShort((short)intelShort(fields.getCount()));
				randomfile.writeShort((short)intelShort(fields.getCount()));
				randomfile.writeShort((short)0);
				randomfile.writeShort((short)0);
				randomfile.writeShort((short)0);
				randomfile.writeInt(-1);
				randomfile.writeLong(1168121161951617717L);
				randomfile.writeInt(-923575090);
				randomfile.writeInt(296609024);
				randomfile.writeInt(-1442823049);
				randomfile.writeLong(4396076731727872002L);
				randomfile.writeLong(72057070051917826L);
				randomfile.writeInt(16777153);
				randomfile.writeInt(1015985899);
				randomfile.writeInt(1842352525);
				randomfile.writeInt(-167728640);
				randomfile.writeInt(1610504192);
				
				randomfile.writeByte((byte)0);
			
				int len=0,length=0,i=0,ii=0;
				int type=0;
				String ss;
				len=fields.getCount();
				// Each column descriptor starts with a marker chosen by type: one for char and
				// varchar, one for timestamp, one for everything else. Next come the 1-based
				// ordinal and the name written twice as length-prefixed 16-bit little-endian
				// characters, then the type code and defined size, a fixed block, and, for char
				// and varchar only, the defined size again as a little-endian int.
				for(i=0;i<len;i++)
				{
					type=fields.Item(i).getType();
					randomfile.writeByte((byte)6);
					if (type==129 ||type==200)
					{
						randomfile.writeByte((byte)61);
						randomfile.writeShort((short)240);
						randomfile.writeShort((short)424);
					}
					else if(type==135)
					{
						randomfile.writeByte((byte)61);
						randomfile.writeShort((short)240);
						randomfile.writeShort((short)8608);
					}
					else
					{
						randomfile.writeByte((byte)49);
						randomfile.writeShort((short)240);
						randomfile.writeShort((short)416);
					}
					randomfile.writeShort((short)intelShort(i+1));
					length=fields.Item(i).getName().length();
					ss=fields.Item(i).getName();
					randomfile.writeShort((short)intelShort(length));
					for(ii=0;ii<length;ii++)
						randomfile.writeShort((short)intelShort(ss.charAt(ii)));
	
					randomfile.writeShort((short)0);
					randomfile.writeShort((short)intelShort(i+1));
					randomfile.writeShort((short)intelShort(length));
					for(ii=0;ii<length;ii++)
						randomfile.writeShort((short)intelShort(ss.charAt(ii)));
					randomfile.writeShort((short)intelShort(fields.Item(i).getType()));
					randomfile.writeShort((short)intelShort(fields.Item(i).getDefinedSize()));
					randomfile.writeShort((short)0);
					randomfile.writeInt(167772160);
					randomfile.writeInt(0);
					randomfile.writeInt(268435456);
					randomfile.writeInt(-65536);
					randomfile.writeInt(50331648);
					
					if(type==200 ||type==129)
						randomfile.writeInt(intelInt(fields.Item(i).getDefinedSize()));
					randomfile.writeShort((short)65535);
				}

				// With no records, the end marker 15 is written and the file is closed at once.
				length=(int)((recordset.getRecordCount())); 
				if (length==0)
				{	
					randomfile.writeByte((byte)15);
					randomfile.close();
					return;
				}				
				// The current bookmark is kept only when the cursor sits on a row, and it is
				// restored after the rows are written.
				long bmk=-1;
				if (!recordset.getEof() && !recordset.getBof())
					bmk=recordset.getBookmark();
				if (length > 0)
					recordset.setBookmark(1L);
				Object value=null;
				for(int l=1;l<=length;l++)
				{
					for(i=0;i<len;i++)
					{
						ADOField field=fields.Item(i);
						// Value() is cast to String for the numeric cases below, so numbers must
						// arrive as text. Unparseable text throws NumberFormatException, which is
						// not caught here.
						value=field.Value();
						switch (field.getType())
						{
							case 2:   //adSmallInt
								if (value!=null)
									randomfile.writeShort(intelShort(Integer.parseInt((String)value)));
								else
									randomfile.writeShort(0);
								break;
							case 3:   //adInteger
								if (value!=null)    
									randomfile.writeInt(intelInt(Integer.parseInt((String)value)));
                                else randomfile.writeInt(0);
								break;
							case 4:   //adSingle
							case 5:   //adDouble
							case 6:   //adCurrency
							case 131: //adNumeric
								if (value!=null)   
								{
									// The double's bit pattern is written as the low word then the
									// high word, each byte-reversed, giving 8 little-endian bytes.
									// Single and currency values are also written as 8-byte
									// doubles.
									long bits=Double.doubleToLongBits(Double.valueOf((String)value).doubleValue());
									randomfile.writeInt(intelInt((int)bits));
									randomfile.writeInt(intelInt((int)(bits>>32)));
								 }
								else randomfile.writeLong(0);
								break;
							case 8:   //adBSTR
							case 129: //adChar
							case 200: //adVarChar
								if (value!=null)   
								{
									// One length byte, then the low byte of each character.
									// writeByte keeps only the low 8 bits of the length, so a
									// 300-character value records 44.
									randomfile.writeByte(((String)value).length());
									randomfile.writeBytes((String)value); 
								}
                                else 
                                	randomfile.writeByte(0);
								break;
							case 11:  //adBoolean
								// Only the text "0" writes 0; null and every other value write
								// 255.
								if (value!=null && ((String)value).trim().equals("0"))
									randomfile.writeByte((byte)0); 	
								else randomfile.writeByte((byte)255);
								break;
							case 16:  //adTinyInt
								if (value!=null)    
									randomfile.writeByte(Byte.parseByte((String)value)); 
								else randomfile.writeByte((byte)0);
								break;
							case 20:  //adBigInt
								if (value!=null)    
								{
									long number=Long.parseLong((String)value);
									randomfile.writeInt(intelInt((int)number));
									randomfile.writeInt(intelInt((int)(number>>32)));
								}
                                else randomfile.writeLong(0);
								break;
							case 128: //adBinary
							case 204: //adVarBinary
							case 205: //adLongVarBinary
								{
								// Binary data uses getActualSize as the content length, not the
								// defined size, and the byte array must hold at least that many
								// bytes.
								Object bvalue=field.getValue();
								if (bvalue != null)
								{
									int dataLength=field.getActualSize();    //不是字段长度，而是内容长度   
									byte[] lpByte = (byte[])bvalue;
									randomfile.writeInt(intelInt(dataLength));
									for (int j1=0;j1<dataLength;j1++)
										randomfile.writeByte(lpByte[j1]);
								}       
								else 
									randomfile.writeInt(0);
								break;
								}
							case 135: //adDBTimeStamp
								// "yyyy-mm-dd hh:mm:ss[.f]" becomes six little-endian shorts
								// (year, month, day, hour, minute, second) and two zero shorts, 16
								// bytes in all, the same size as the null case. The value must
								// include a time part, and any fraction is dropped: "1998-05-16
								// 14:48:57.3" writes 1998, 5, 16, 14, 48, 57.
								if (value!=null && !value.toString().equals(""))   
								{
									String ssTime=value.toString().trim();
									int st=0,pos=0;
									pos=ssTime.indexOf('-',st);
									randomfile.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf('-',st);
									randomfile.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf(' ',st);
									randomfile.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf(':',st);
									randomfile.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf(':',st);
									randomfile.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf('.',st);
									if(pos==-1)
										pos=ssTime.length();
									randomfile.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									randomfile.writeShort((short)0);
									randomfile.writeShort((short)0);
								}       
								else 
								{	
									randomfile.writeLong(0);
									randomfile.writeLong(0);
								}
								break;
							case 201: //adLongVarChar
								{
								Object bvalue =field.getValue();
								if (bvalue != null)
								{
									// Long text gets a 4-byte little-endian length, then the low
									// byte of each character.
									int dataLength=((String)bvalue).length(); 
									randomfile.writeInt(intelInt(dataLength));
									randomfile.writeBytes((String)bvalue);
								}
								else 
									randomfile.writeInt(0);
								break;
								}
							// Any type not handled above, such as 7 or 130, stops the save with an
							// ADOException.
							default: 
								ADOException adofi=new ADOException(0,null);
								adofi.setMessage("Don't support the type of field in Save or Open a file .");
								throw adofi;
						}//switch
					}//for
					if(l<recordset.getRecordCount())
					{
						recordset.setBookmark(l+1);
					}
				}//for
				// The byte 15 closes the row data.
				randomfile.writeByte((byte)15);//Indicates end of ADTG file
				if(bmk!=-1)
					recordset.setBookmark(bmk);
			} //if(mode!=1)
			else
			{
				// XML mode writes a schema section with one AttributeType per field, then one
				// z:row element per record.
				randomfile.writeBytes("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'\n");
				randomfile.writeBytes("\txmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'\n");
				randomfile.writeBytes("\txmlns:rs='urn:schemas-microsoft-com:rowset'\n");
				randomfile.writeBytes("\txmlns:z='#RowsetSchema'>\n");
				randomfile.writeBytes("<s:Schema id='RowsetSchema'>\n");
				randomfile.writeBytes("\t<s:ElementType name='row' content='eltOnly' rs:updatable='true'>\n");
				int i=0,len,n;
				ADOField field=null;
				String ss=null,sflag;
				len=fields.getCount();
				for(int ii=0;ii<len;ii++)
				{
					field=fields.Item(ii);
					randomfile.writeBytes("\t\t<s:AttributeType name='");
					ss=field.getName();
					// A name containing a space is written as "c" plus its zero-based index in the
					// name attribute, while rs:name and rs:basecolumn keep the real name. The data
					// rows below use the same substitute.
					if(ss.indexOf(" ")!=-1) 
						randomfile.writeBytes((new StringBuffer("c").append(ii).append("'")).toString());
					else
						randomfile.writeBytes(new StringBuffer(String.valueOf(ss)).append("'").toString());
					n=field.getAttributes();
					if(n%32%2==0) 
						sflag="true";
					else
						sflag="false";
					randomfile.writeBytes(new StringBuffer(" rs:name='").append(ss).append("' rs:number='").append(ii+1).append("' rs:nullable='").append(sflag).append("'").toString());
					if(n%4%2==0)
						sflag="true";
					else
						sflag="false";
					randomfile.writeBytes(new StringBuffer(" rs:write='").append(sflag).append("' rs:basecolumn='").append(ss).append("'>\n").toString());
					if(n%16%2==0) 
						randomfile.writeBytes(new StringBuffer("\t\t \t<s:datatype dt:type='").append(getTypeName(field)).append("' dt:maxLength='").append(field.getActualSize()).append("' rs:precision='").append(field.getPrecision()).append("' rs:fixedlength='true'/>\n").toString());
					else
						randomfile.writeBytes(new StringBuffer("\t\t \t<s:datatype dt:type='").append(getTypeName(field)).append("' dt:maxLength='").append(field.getActualSize()).append("' rs:precision='").append(field.getPrecision()).append("' rs:fixedlength='false'/>\n").toString());
					randomfile.writeBytes("\t\t</s:AttributeType>\n");
				}
				randomfile.writeBytes("\t\t<s:extends type='rs:rowbase'/>\n");
				randomfile.writeBytes("\t</s:ElementType>\n");
				randomfile.writeBytes("</s:Schema>\n");
				randomfile.writeBytes("<rs:data>\n");
		
				if (recordset.getRecordCount()==0)
				{	
					randomfile.writeByte((byte)15);
					randomfile.close();
					return;
				}				
				long bmk=-1;
				if (!recordset.getEof() && !recordset.getBof()) 
					bmk=recordset.getBookmark();
				// Rows are walked with MoveNext from bookmark 1 until Eof, rather than by bookmark
				// number as in binary mode.
				recordset.setBookmark(1L);
				while (!recordset.getEof())
                {
					randomfile.writeBytes("\t<z:row");
				    for(i=0;i<len;i++)
				    {
						ss=fields.Item(i).getName();
						if(ss.indexOf(" ")!=-1) 
							ss=new StringBuffer("c").append(i).toString();
						Object args=fields.Item(i).getValue();
						// Null values are left out of the row. Others are written as their
						// toString text.
						if(args!=null) 
							randomfile.writeBytes(new StringBuffer(" ").append(ss).append("='").append(args).append("'").toString());
				    }
					randomfile.writeBytes("/>\n");
					recordset.MoveNext();
				}
				randomfile.writeBytes("</rs:data>\n");
				randomfile.writeBytes("</xml>\n");

				if(bmk!=-1)
					recordset.setBookmark(bmk);
			}
			randomfile.close();
		}
		catch(IOException e){
			e.printStackTrace();
			try{randomfile.close();}catch(Exception e1){}
			throw new ADOException(3,"File can't open!" ); 
			}
		}	
		else{
			// The URL branch writes the same binary or XML content to the connection's output
			// stream through a DataOutputStream.
			try{
				URLConnection urlconn=(new URL(filename)).openConnection();
				urlconn.setDoOutput(true);
				OutputStream os=urlconn.getOutputStream();
				dos=new DataOutputStream(os); 
				if(mode!=1)
				{
				dos.writeLong(74120583347961856L);
				dos.writeInt(137472);
				dos.writeInt(-1231883713);
				dos.writeInt(78827281);
				dos.writeInt(-1927085910);
				dos.writeLong(27019776714866688L);
				dos.writeLong((long)205056);
				dos.writeLong(-3265844246511628527L);
				dos.writeLong(-5700711973172346865L);
				dos.writeShort((short)0);
				dos.writeByte((byte)0);
				if(fields==null) return;
				dos.writeShort((short)intelShort(fields.getCount()));
				dos.writeShort((short)intelShort(fields.getCount()));
				dos.writeShort((short)0);
				dos.writeShort((short)0);
				dos.writeShort((short)0);
				dos.writeInt(-1);
				dos.writeLong(1168121161951617717L);
				dos.writeInt(-923575090);
				dos.writeInt(296609024);
				dos.writeInt(-1442823049);
				dos.writeLong(4396076731727872002L);
				dos.writeLong(72057070051917826L);
				dos.writeInt(16777153);
				dos.writeInt(1015985899);
				dos.writeInt(1842352525);
				dos.writeInt(-167728640);
				dos.writeInt(1610504192);
				
				dos.writeByte((byte)0);
			
				int len=0,length=0,i=0,ii=0;
				int type=0;
				String ss;
				len=fields.getCount();
				for(i=0;i<len;i++)
				{
					type=fields.Item(i).getType();
					dos.writeByte((byte)6);
					if (type==129 || type==200)
					{
						dos.writeByte((byte)61);
						dos.writeShort((short)240);
						dos.writeShort((short)424);
					}
					else if(type==135)
					{
						dos.writeByte((byte)61);
						dos.writeShort((short)240);
						dos.writeShort((short)8608);
					}
					else
					{
						dos.writeByte((byte)49);
						dos.writeShort((short)240);
						dos.writeShort((short)416);
					}
					dos.writeShort((short)intelShort(i+1));
					length=fields.Item(i).getName().length();
					ss=fields.Item(i).getName();
					dos.writeShort((short)intelShort(length));
					for(ii=0;ii<length;ii++)
						dos.writeShort((short)intelShort(ss.charAt(ii)));
					dos.writeShort((short)0);
					dos.writeShort((short)intelShort(i+1));
					dos.writeShort((short)intelShort(length));
					for(ii=0;ii<length;ii++)
						dos.writeShort((short)intelShort(ss.charAt(ii)));
					dos.writeShort((short)intelShort(fields.Item(i).getType()));
					dos.writeShort((short)intelShort(fields.Item(i).getDefinedSize()));
					dos.writeShort((short)0);
					dos.writeInt(167772160);
					dos.writeInt(0);
					dos.writeInt(268435456);
					dos.writeInt(-65536);
					dos.writeInt(50331648);
					if(type==200 || type==129)
						dos.writeInt(intelInt(fields.Item(i).getDefinedSize()));
					dos.writeShort((short)65535);
				}
				
				if (recordset.getRecordCount()==0)
				{	dos.writeByte((byte)15);//Indicates end of ADTG file
					dos.close();
					return;
				}				
				long bmk=-1;
				// Here the bookmark is kept whenever the cursor is not at Eof, without the Bof
				// check the file branch uses.
				if (!recordset.getEof()) 
					bmk=recordset.getBookmark();
				recordset.setBookmark(1L);
				Object value=null;
				for(int l=1;l<=recordset.getRecordCount();l++)
				{
					for(i=0;i<len;i++)
					{
						ADOField field=fields.Item(i);
						value=field.Value();
						switch (field.getType())
						{
							case 2:   //adSmallInt
								if (value!=null)
									dos.writeShort(intelShort(Integer.parseInt((String)value)));
								else
									dos.writeShort(0);
								break;
							case 3:   //adInteger
								if (value!=null)    
									dos.writeInt(intelInt(Integer.parseInt((String)value))); 
                                else dos.writeInt(0);
								break;
							case 4:   //adSingle
							case 5:   //adDouble
							case 6:   //adCurrency
							case 131: //adNumeric
								if (value!=null)    
								{
									long bits=Double.doubleToLongBits(Double.valueOf((String)value).doubleValue());
									dos.writeInt(intelInt((int)bits));
									dos.writeInt(intelInt((int)(bits>>32)));
								 }
								 else dos.writeLong(0);
								break;
							case 8:   //adBSTR
							case 129: //adChar
							case 200: //adVarChar
								if (value!=null)
								{
									dos.writeByte(((String)value).length());  
									dos.writeBytes((String)value);
								}
                                else dos.writeByte(0);
								break;
							case 11:  //adBoolean
								if (value!=null && ((String)value).trim().equals("0"))
									dos.writeByte(0); 
								else dos.writeByte(255);
								break;
							case 16:  //adTinyInt
								if (value!=null)    
									dos.writeByte(Byte.parseByte((String)value));
								else dos.writeByte(0);
								break;
							case 20:  //adBigInt
								if (value!=null)    
								{
									long number=Long.parseLong((String)value);
									dos.writeInt(intelInt((int)number));
									dos.writeInt(intelInt((int)(number>>32)));
								}
                                else dos.writeLong(0);
								break;
							case 128: //adBinary
							case 204: //adVarBinary
							case 205: //adLongVarBinary
								{
								Object bvalue=field.getValue();
								if (bvalue != null)
								{
									int dataLength=field.getActualSize(); //不是字段长度，而是内容长度
									byte[] lpByte = (byte[])bvalue;
									dos.writeInt(intelInt(dataLength));
									for (int j1=0;j1<dataLength;j1++)
										dos.writeByte(lpByte[j1]); 
								}       
								else dos.writeInt(0);
								break;
								}
							case 135: //adDBTimeStamp
								if (value!=null && !value.toString().equals(""))   
								{
									String ssTime=value.toString().trim();
									int st=0,pos=0;
									pos=ssTime.indexOf('-',st);
									dos.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf('-',st);
									dos.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf(' ',st);
									dos.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf(':',st);
									dos.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf(':',st);
									dos.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									st=pos+1;
									pos=ssTime.indexOf('.',st);
									if(pos==-1)
										pos=ssTime.length();
									dos.writeShort((short)intelShort(Integer.parseInt(ssTime.substring(st,pos))));
									dos.writeShort((short)0);
									dos.writeShort((short)0);
								}
								else 
								{	
									dos.writeLong(0);
									dos.writeLong(0);
								}
								break;
							case 201: //adLongVarChar
								{
								Object bvalue=field.getValue();
								if (bvalue != null)
								{
									int dataLength=((String)bvalue).length(); 
									dos.writeInt(intelInt(dataLength));
									dos.writeBytes((String)bvalue);
								}
								else 
									dos.writeInt(0);
								break;
								}
							default: 
								ADOException adofi=new ADOException(0,null);
								adofi.setMessage("Don't support the type of field in Save or Open a file .");
								throw adofi;
						}//switch
					}//for
					if(l<recordset.getRecordCount())
					{
						recordset.setBookmark(l+1);
					}
				}//for
				dos.writeByte((byte)15);//Indicates end of ADTG file
				if(bmk!=-1)
					recordset.setBookmark(bmk);
			}
			else
			{
				dos.writeBytes("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'\n");
				dos.writeBytes("\txmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'\n");
				dos.writeBytes("\txmlns:rs='urn:schemas-microsoft-com:rowset'\n");
				dos.writeBytes("\txmlns:z='#RowsetSchema'>\n");
				dos.writeBytes("<s:Schema id='RowsetSchema'>\n");
				dos.writeBytes("\t<s:ElementType name='row' content='eltOnly' rs:updatable='true'>\n");
				int i=0,len,n;
				ADOField field=null;
				String ss=null,sflag;
				len=fields.getCount();
				for(int ii=0;ii<len;ii++)
				{
					field=fields.Item(ii);
					dos.writeBytes("\t\t<s:AttributeType name='");
					ss=field.getName();
					if(ss.indexOf(" ")!=-1) 
						dos.writeBytes((new StringBuffer("c").append(ii).append("'")).toString());
					else
						dos.writeBytes(new StringBuffer(String.valueOf(ss)).append("'").toString());
					n=field.getAttributes();
					if(n%32%2==0) 
						sflag="false";
					else
						sflag="true";
					dos.writeBytes(new StringBuffer(" rs:name='").append(ss).append("' rs:number='").append(ii+1).append("' rs:nullable='").append(sflag).append("'").toString());
					if(n%4%2==0)
						sflag="false";
					else
						sflag="true";
					dos.writeBytes(new StringBuffer(" rs:write='").append(sflag).append("' rs:basecolumn='").append(ss).append("'>\n").toString());
					if(n%16%2==0) 
						dos.writeBytes(new StringBuffer("\t\t \t<s:datatype dt:type='").append(getTypeName(field)).append("' dt:maxLength='").append(field.getActualSize()).append("' rs:precision='").append(field.getPrecision()).append("' rs:fixedlength='false'/>\n").toString());
					else
						dos.writeBytes(new StringBuffer("\t\t \t<s:datatype dt:type='").append(getTypeName(field)).append("' dt:maxLength='").append(field.getActualSize()).append("' rs:precision='").append(field.getPrecision()).append("' rs:fixedlength='true'/>\n").toString());
					dos.writeBytes("\t\t</s:AttributeType>\n");
				}
				dos.writeBytes("\t\t<s:extends type='rs:rowbase'/>\n");
				dos.writeBytes("\t</s:ElementType>\n");
				dos.writeBytes("</s:Schema>\n");
				dos.writeBytes("<rs:data>\n");
		
				if (recordset.getRecordCount()==0)
				{	
					dos.writeByte((byte)15);
					dos.close();
					return;
				}
				long bmk=-1;
				if (!recordset.getEof()) bmk=recordset.getBookmark();
				recordset.setBookmark(1L);
				while (!recordset.getEof())
				{
					dos.writeBytes("\t<z:row");
				    for(i=0;i<len;i++)
				    {
						ss=fields.Item(i).getName();
						Object args=fields.Item(i).getValue();
						if(args!=null) {
							dos.writeBytes(new StringBuffer(" ").append(ss).append("='").append(args).append("'").toString());
						}
					}
					dos.writeBytes("/>\n");
					recordset.MoveNext();
				}
				dos.writeBytes("</rs:data>\n");
				dos.writeBytes("</xml>\n");

				if(bmk!=-1)
					recordset.setBookmark(bmk);
			}
			dos.close();
		}catch(IOException e){
				try{dos.close();}catch(Exception e1){}
				e.printStackTrace();
				throw new ADOException(3,"File can't open!" ); 
		}
	  }
	}
	/**
	 * Always asks for the full "year-month-day hour:minute:second" form.
	 */
	public static String vbTojava(Object arg) throws ADOException
	{
		return vbTojava1(arg,true);		
	}
	//将VB格式的日期(时间)转化为Java格式(年-月-日 时:分:秒)
	public static String vbTojava1(Object caldate,boolean isdatetime)throws ADOException
	{
		if (caldate==null) 
			return null;
		if (caldate.toString().equals("")) 
			return "";
		String ss1=caldate.toString();
		
		String yy=null,mo=null,dd=null;
		String hh="00",mm="00",ss="00";
		
		int ii=0;
		StringBuffer sb=new StringBuffer();
		String ssTime=ss1.trim();
		boolean ssStampM=true;   //是否含有时间部分
		// Surrounding '#' delimiters are removed: "#5/16/98#" is read as "5/16/98".
		if (ssTime.charAt(0)=='#' && ssTime.charAt(ssTime.length()-1)=='#')
			ssTime=ssTime.substring(1,ssTime.length()-1);
		String part3=null;
		
		Calendar cal_Date=Calendar.getInstance(Locale.getDefault());
		// Up to three parts are split at '/'. Text after the first space following the last part
		// is kept in ssTime for the time parsing further down; ssStampM is cleared when there is
		// none.
		ii=ssTime.indexOf("/",0);
		if (ii!=-1)
		{
			String part1=ssTime.substring(0,ii).trim();
			String rest=ssTime.substring(ii+1);
			String part2;
			ii=rest.indexOf('/');
			if (ii!=-1)
			{
				part2=rest.substring(0,ii).trim();
				String rest1=rest.substring(ii+1).trim();
				ii=rest1.indexOf(' ');
				if (ii!=-1)
				{
					part3=rest1.substring(0,ii).trim();
					ssTime=rest1.substring(ii);
				}
				else
				{
					part3=rest1;
					ssStampM=false;
				}
			}
			else
			{
				ii=rest.indexOf(' ');
				if (ii!=-1)
				{
					part2=rest.substring(0,ii);
					ssTime=rest.substring(ii);
				}
				else
				{
					part2=rest;
					ssStampM=false;
				}
			}
			
			// Which parts begin with a digit tells where a month name sits. With two parts, a name
			// in the second place is swapped to the first.
			boolean digit1=Character.isDigit(part1.charAt(0));
			boolean digit2=Character.isDigit(part2.charAt(0));
			if (part3==null)
			{
				if (!digit1 && !digit2)
					throw new ADOException(13);
				if (!digit2)
				{
					String ttt=part1;
					part1=part2;
					part2=ttt;
					digit1=digit2;
				}
				int imonth,iday,iyear;
				// A day too big for the month is taken as a two-digit year with day 1, using the
				// current year for the leap test: "Apr/31" gives 1931-4-1.
				if (!digit1)
				{
					//字母表示的月份
					mo=monthNameToNumber(part1);
					if (!Character.isDigit(mo.charAt(0)))
						throw new ADOException(13);
					try
					{
						imonth=Integer.parseInt(mo);
						iday=Integer.parseInt(part2);
						iyear=cal_Date.get(Calendar.YEAR);
					}
					catch (Exception e)
					{
						throw new ADOException(13);
					}

					if (imonth ==2)
					{
						if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
						{
							if(iday>29)
							{
								iyear=iday;
								if(iyear<100 && iyear>=30) 
									iyear+=1900;
								else if(iyear<30 && iyear>=0)
									iyear+=2000;
								iday=1;								
							}
						}
						else if(iday>28)
						{
							iyear=iday;
							if(iyear<100 && iyear>=30) 
								iyear+=1900;
							else if(iyear<30 && iyear>=0)
								iyear+=2000;
							iday=1;
						}
					}
					else if (imonth ==4 || imonth ==6 ||imonth ==9 || imonth ==11)
					{
						if  (iday>30)
						{
							iyear=iday;
							if(iyear<100 && iyear>=30) 
								iyear+=1900;
							else if(iyear<30 && iyear>=0)
								iyear+=2000;
							iday=1;
						}
					}
					else if (iday>31)
					{
						iyear=iday;
						if(iyear<100 && iyear>=30) 
							iyear+=1900;
						else if(iyear<30 && iyear>=0)
							iyear+=2000;
						iday=1;
					}
					dd=Integer.toString(iday);
					yy=Integer.toString(iyear);
				}
				else
				{
					imonth=Integer.parseInt(part1);
					iday=Integer.parseInt(part2);
					iyear=cal_Date.get(Calendar.YEAR);
					//第一部分大于12时作为年份处理
					if (imonth>12)
					{
						if (iday>12) 
							throw new ADOException(13); //Type mismatch
						mo=Integer.toString(iday); 
						dd="1";
						iyear=imonth;
						if(iyear<100 && iyear>=30) 
							iyear+=1900;
						else if(iyear<30 && iyear>=0)
							iyear+=2000;
						yy=Integer.toString(iyear); 
					}
					else  
					{
						mo=Integer.toString(imonth);
						if (imonth== 2)
						{
							if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
							{
								if(iday>29)
								{
									iyear=iday;
									if(iyear<100 && iyear>=30) 
										iyear+=1900;
									else if(iyear<30 && iyear>=0)
										iyear+=2000;
									iday=1;								
								}
							}
							else if(iday>28)
							{
								iyear=iday;
								if(iyear<100 && iyear>=30) 
									iyear+=1900;
								else if(iyear<30 && iyear>=0)
									iyear+=2000;
								iday=1;
							}
						}
						else if (imonth ==4 || imonth ==6 ||imonth ==9 || imonth ==11)
						{
							if  (iday>30)
							{
								iyear=iday;
								if(iyear<100 && iyear>=30) 
									iyear+=1900;
								else if(iyear<30 && iyear>=0)
									iyear+=2000;
								iday=1;
							}
						}
						else if (iday>31)
						{
							iyear=iday;
							if(iyear<100 && iyear>=30) 
								iyear+=1900;
							else if(iyear<30 && iyear>=0)
								iyear+=2000;
							iday=1;
						}
						dd=Integer.toString(iday);
						yy=Integer.toString(iyear);
					}
				}
			}
			else 
			{
				// With three parts, at most one may be a month name; two non-numeric parts raise
				// error 13.
				boolean digit3=Character.isDigit(part3.charAt(0));
				if (!digit1 && !digit2 || !digit1 && !digit3 || !digit2 && !digit3)
					throw new ADOException(13);
				if (!digit2)
				{
					String ttt=part1;
					part1=part2;
					part2=ttt;
					digit1=false;
				}
				else if (!digit3)
				{
					String ttt=part1;
					part1=part3;
					part3=ttt;
					digit1=false;
				}
				// The second part is the day and the third the year, expanded as elsewhere: 0 to
				// 29 become 20xx and 30 to 99 become 19xx.
				int iday=Integer.parseInt(part2);
				int iyear=Integer.parseInt(part3);
				if(iyear<100 && iyear>=30) 
					iyear+=1900;
				else if(iyear<30 && iyear>=0)
					iyear+=2000;
				int imonth;
				if (!digit1)
				{
					//字母表示的月份
					mo=monthNameToNumber(part1);
					imonth=Integer.parseInt(mo);
					if (!Character.isDigit(mo.charAt(0)))
						throw new ADOException(13);
					// If the day does not fit the month, day and year trade places and the new day
					// is checked: "May/98/12" gives 1998-5-12.
					if (imonth ==2)
					{
						if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
						{
							if(iday>29)
							{
								iyear=iday;
								iday=Integer.parseInt(part3);
								if(iyear<100 && iyear>=30) 
									iyear+=1900;
								else if(iyear<30 && iyear>=0)
									iyear+=2000;
								if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
								{
									if(iday> 29) 
										throw new ADOException(13); //Type mismatch	
								}
								else if(iday> 28) 
									throw new ADOException(13); //Type mismatch	
							}
						}
						else if(iday>28)
						{
							iyear=iday;
							iday=Integer.parseInt(part3);
							if(iyear<100 && iyear>=30) 
								iyear+=1900;
							else if(iyear<30 && iyear>=0)
								iyear+=2000;
							if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
							{
								if(iday> 29) 
									throw new ADOException(13); //Type mismatch	
							}
							else if(iday> 28) 
								throw new ADOException(13); //Type mismatch	
						}
					}
					else if (imonth ==4 || imonth ==6 ||imonth ==9 || imonth ==11)
					{
						if  (iday>30)
						{
							iyear=iday;
							iday=Integer.parseInt(part3);
							if(iyear<100 && iyear>=30) 
								iyear+=1900;
							else if(iyear<30 && iyear>=0)
								iyear+=2000;		
							if(iday> 30) 
								throw new ADOException(13); //Type mismatch						
						}
					}
					else if (iday>31)
					{
						iyear=iday;
						iday=Integer.parseInt(part3);
						if(iyear<100 && iyear>=30) 
							iyear+=1900;
						else if(iyear<30 && iyear>=0)
							iyear+=2000;
						if(iday> 31) 
							throw new ADOException(13); //Type mismatch
					}
					dd=Integer.toString(iday);
					yy=Integer.toString(iyear);
				}
				else
				{
					// With a numeric first part, a valid month only has its day checked against
					// that month's length.
					imonth=Integer.parseInt(part1);
					if (imonth ==2)
					{
						if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
						{
							if(iday> 29) 
								throw new ADOException(13); //Type mismatch	
						}
						else if(iday> 28) 
							throw new ADOException(13); //Type mismatch	
					}
					else if (imonth ==4 || imonth ==6 ||imonth ==9 || imonth ==11)
					{
						if  (iday>30)
							throw new ADOException(13); //Type mismatch
					}
					else if (imonth ==1 || imonth ==3 ||imonth ==5 || imonth ==7 ||imonth ==8 || imonth ==10 ||imonth ==12)
					{
						if  (iday>31)
							throw new ADOException(13); //Type mismatch
					}
					else 
					{
						//月份无效时交换月和日
						if (iday>12)
							throw new ADOException(13);
						// A first number that is not a month trades places with the day. The year
						// swap above may then apply too: "16/5/98" gives 1998-5-16.
						int itemp=imonth;
						imonth=iday;
						iday=itemp;

						if (imonth ==2)
						{
							if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
							{
								if(iday>29)
								{
									iyear=iday;
									iday=Integer.parseInt(part3);
									if(iyear<100 && iyear>=30) 
										iyear+=1900;
									else if(iyear<30 && iyear>=0)
										iyear+=2000;
									if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
									{
										if(iday> 29) 
											throw new ADOException(13); //Type mismatch	
									}
									else if(iday> 28) 
										throw new ADOException(13); //Type mismatch	
								}
							}
							else if(iday>28)
							{
								iyear=iday;
								iday=Integer.parseInt(part3);
								if(iyear<100 && iyear>=30) 
									iyear+=1900;
								else if(iyear<30 && iyear>=0)
									iyear+=2000;
								if((iyear%4==0 && iyear%100!=0)||iyear%400==0)
								{
									if(iday> 29) 
										throw new ADOException(13); //Type mismatch	
								}
								else if(iday> 28) 
									throw new ADOException(13); //Type mismatch		
							}
						}
						else if (imonth ==4 || imonth ==6 ||imonth ==9 || imonth ==11)
						{
							if  (iday>30)
							{
								iyear=iday;
								iday=Integer.parseInt(part3);
								if(iyear<100 && iyear>=30) 
									iyear+=1900;
								else if(iyear<30 && iyear>=0)
									iyear+=2000;		
								if(iday> 30) 
									throw new ADOException(13); //Type mismatch						
							}
						}
						else if ((imonth ==1 || imonth ==3 ||imonth ==5 || imonth ==7 ||imonth ==8 || imonth ==10 ||imonth ==12) && iday>31)
						{
							iyear=iday;
							iday=Integer.parseInt(part3);
							if(iyear<100 && iyear>=30) 
								iyear+=1900;
							else if(iyear<30 && iyear>=0)
								iyear+=2000;
							if(iday> 31) 
								throw new ADOException(13); //Type mismatch
						}
					}
					yy=Integer.toString(iyear);
					mo=Integer.toString(imonth);
					dd=Integer.toString(iday);
				}
			}
		}
		else
		{
			// "1998-05-16" becomes "1998/05/16". 1998 is not a month, so month and day trade
			// places, and then day and year do, giving "1998-5-16 00:00:00".
			if ((ssTime.indexOf('-',0)!=-1) && (caldate.getClass().getName().equals("java.lang.Double")==false))
			{
				return vbTojava1(ssTime.replace('-','/'), isdatetime);
			}
			// A Double is taken as a day serial, turned into milliseconds with (x - 25569) *
			// 8.64E07, formatted as locale text, and parsed again. Because it goes through
			// vbTojava, this path always returns date and time whatever isdatetime says.
			if(caldate.getClass().getName().equals("java.lang.Double")==true)
			{
				return vbTojava(formatDateTime((Double.valueOf(ss1).doubleValue()-25569.0)*8.64E07)); 
			}
			// "May 8, 1991" first yields dd "May" and mo "8". The failed parse of dd then swaps
			// them, giving 1991-5-8. "8 May, 1991" is read directly.
			if(ssTime.indexOf(',',0)!=-1)
			{//如 May 8, 1991
				ii=ssTime.indexOf(",");
				String sdate=ssTime.substring(0,ii).trim();
				String syear=ssTime.substring(ii+1).trim();
				ii=sdate.indexOf(' ');
				if(ii!=-1)
				{
					dd=sdate.substring(0,ii);
					mo=monthNameToNumber(sdate.substring(ii).trim());
				}
				else 
					mo=monthNameToNumber(sdate);
				ii=syear.indexOf(' ');
				if(ii!=-1)
				{
					yy=syear.substring(0,ii).trim();
					ssTime=syear.substring(ii).trim();	
				}
				else
				{
					ssStampM=false;
					yy=syear;
				}
					
				// With no day given, as in "May, 1991", the day is 1.
				if(dd==null) 
				{
					dd="1";
					if(Integer.parseInt(mo)>12) 
						throw new ADOException(13); //Type mismatch	
				}
				else
				{
					try
					{
						ii=Integer.parseInt(dd);
					}
					catch (Exception e)
					{
						String stemp=dd;
						dd=mo;
						mo=monthNameToNumber(stemp);
					}
				}
			}
			else if (ssTime.indexOf(':',0)!=-1)
			{
				// A time with no date is placed on day serial 0, written here as 1899-12-30.
				yy="1899";
				mo="12";
				dd="30";
			}
			else if(ssTime.indexOf('.',0)!=-1)
			{
				// Dotted dates return normalizeDate's date-only text, even when isdatetime is set.
				return normalizeDate(ssTime);
			}
		} 

		//判断无效参数
		if (mo.equals("0") || dd.equals("0"))
			throw new ADOException(13);	//Type mismatch

		// Time parsing runs only when text followed the date; otherwise hh, mm and ss stay "00".
		if (ssStampM)
		{
			//处理时间,先转为":"分隔符.
			boolean pmContain=false;
			// Dots become colons, so "14.30" is read as 14:30.
			if (ssTime.indexOf(".")!=-1)
				ssTime=ssTime.replace('.',':');
			//判断格式(am还是pm)
			if(ssTime.toLowerCase().indexOf("pm")!=-1 || ssTime.toLowerCase().indexOf("p")!=-1)
				pmContain=true;
	
			if(ssTime!=null) 
			{
				// The hour is the one or two digits just before the first colon; a time without a
				// colon raises error -2147352571.
				ii=ssTime.indexOf(":",0);
				if(ii==-1) 
					throw new ADOException(-2147352571);
				//格式化小时
				if (ii-2>=0 && isDigitChar(ssTime.charAt(ii-2)))
					hh=ssTime.substring(ii-2,ii).trim();
				else
					hh=ssTime.substring(ii-1,ii).trim();

				// The PM test above matches any 'p' in the time text. A PM hour below 12 gains 12,
				// and hours above 23 are rejected after that.
				if(pmContain) 
				{
					int ihour=Integer.valueOf(hh);
					if(ihour<12)	
						ihour+=12;
					hh=String.valueOf(ihour);
				}
				if (Integer.parseInt(hh) > 23) 
					throw new ADOException(-2147352571); 
				int st=ii+1;
				ii=ssTime.indexOf(":",st);
				// With only one colon, the minutes run to the next space and the seconds stay
				// "00": "9:05 AM" gives 09? no, hour "9", minutes "05", seconds "00".
				if(ii==-1) 
				{
					//只有小时和分钟
					String srest=ssTime.substring(st,ssTime.length()).trim();
					int sp=srest.indexOf(" ",0);
					if(sp==-1)
						mm=srest;
					else
						mm=srest.substring(0,sp);
					if (Integer.parseInt(mm) > 59) 
						throw new ADOException(-2147352571); 
				}
				else 
				{
					//格式化分钟和秒钟
					mm=ssTime.substring(st,ii);
					st=ii+1;
					ii=ssTime.indexOf(" ",st);
					if(ii==-1)
						ss=ssTime.substring(st,ssTime.length()).trim();
					else
						ss=ssTime.substring(st,ii);	
					if (Integer.parseInt(mm) > 59) 
						throw new ADOException(-2147352571); 
					if (Integer.parseInt(ss) > 59) 
						throw new ADOException(-2147352571); 
				}
			}
		}
		// When isdatetime is false the time part is parsed and checked but not output.
		if (isdatetime)
		{
			sb=sb.append(yy).append('-').append(mo).append('-').append(dd).append(' ').append(hh).append(':').append(mm).append(':').append(ss);
		}
		else
		{
			sb=sb.append(yy).append('-').append(mo).append('-').append(dd);
		}
		return sb.toString();
	}
}
