package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Calendar;

import script.dT.basicData;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 * Conversion, assignment and member access helpers for halctype values.
 */
public class VariantConverter implements basicData
{

	public static final int millisPerDay = 1000*60*60*24;
	public static final int dateEpochOffset = 25569;

	// Assign a double directly to a halctype.
	public static void assignNumber(halctype to, double from, byte type)
	{
		to.d = from;
		to.s = null;
		to.obj = null;
		// The 0x40 flag already on the target is kept; a target below 64 receives the bare type
		// byte.
		to.type =  hasObjectFlag(to) ? (byte) (type | 0x40) : type;
	}
	/**
	 * Assign one halctype to another.
	 * 
	 * The source halctype is always retrieved by value.  If the source
	 * holds an object, its default property is assigned instead; a COM
	 * object is converted through its "toString" method.
	 *
	 * @param hTarget  Target halctype.
	 * @param hSource  Source halctype.
	 *
	 * @throws halcexcep if the source is a null reference.
	 */

	public static void assign(halctype hTarget, halctype hSource) throws halcexcep
	{
		halctype hTemp=hSource;
		byte bSourceVT=getBaseType(hSource);
		getBaseType(hTarget);

		// The raw type is tested, so a flagged 11 (75) does not throw here and is copied by
		// copyValue instead.
		if (hSource.type == 11)
			throw new halcexcep(91, null, null);

		// For types 32 and 18 the default property is copied, not the object; types 33 to 63 go
		// through toString instead.
		if (bSourceVT==32 || bSourceVT==18)
		{
			hTemp=((halcwrap)hSource.obj).getDeftProp();
			if (hTemp==null) throw new halcexcep(438, null, null);
			
			bSourceVT=getBaseType(hTemp);
		} else if ((hSource.type > 32)&&(hSource.type < 64)){
			hTemp=((halcwrap)hSource.obj).invokeM("toString",(halctype)null);
			bSourceVT=getBaseType(hTemp);
		}

		// The base type passed in is the one of the resolved value, which can differ from the
		// source's own type.
		copyValue(hTarget, hTemp, bSourceVT);
	}

	// Assign a String directly to a halctype.
	public static void assignString(halctype to, String str)
	{
		to.s = str;
		to.d = 0D;
		to.obj = null;
		// 76 is 12 with the 0x40 flag, so a flagged target stays flagged after receiving a string.
		to.type = hasObjectFlag(to) ? (byte) 76 : (byte) 12;

	}
	// Update a halctype contained in an array at the indices provided.
	// This works for multi-dimensional as well as vector arrays.
	public static void assignAtIndices(halctype hTarget, int indices[], halctype hSource) throws halcexcep
	{
		// a NULL in a multi-dimensional array is empty.
		if (hSource == null)
			return;

		halctype eltObj=VariantConverter.getElementByIndices(hTarget, indices);
		assign(eltObj, hSource);
	}

	// Update a halctype contained in an array at the values provided.
	// This works for multi-dimensional as well as vector arrays.
	public static void assignAtValuesNumber(halctype hTarget, halctype[] hValues, double number, byte vttype) throws halcexcep
	{
		halctype eltObj=VariantConverter.getElementByValues(hTarget, hValues);
		assignNumber(eltObj, number, vttype);
	}

	// Update a halctype contained in an array at the values provided.
	// This works for multi-dimensional as well as vector arrays.
	public static void assignAtValues(halctype hTarget, halctype[] hValues, halctype hSource) throws halcexcep
	{
		// a NULL in a multi-dimensional array is empty.
		if (hSource == null)
			return;

		halctype eltObj=VariantConverter.getElementByValues(hTarget, hValues);
		assign(eltObj, hSource);
	}

	// Update a halctype contained in an array at the values provided.
	// This works for multi-dimensional as well as vector arrays.
	public static void assignAtValuesString(halctype hTarget, halctype[] hValues, String str) throws halcexcep
	{
		halctype eltObj=VariantConverter.getElementByValues(hTarget, hValues);
		assignString(eltObj, str);
	}

	// Gets a named member from an object; COM objects are invoked,
	// other objects are read as a property.
	public static halctype getNamedMember(halctype hValue, String name) throws halcexcep
	{
		if (!VariantConverter.isObjectLike(hValue))
			throw new halcexcep(91, null, null);

		name=findMethodName(hValue, name);
		halctype hNoArgs = null;
		if((hValue.type > 32)&&(hValue.type < 64))
			return ((halcwrap)hValue.obj).invokeM(name,hNoArgs);
		else
			return ((halcwrap)hValue.obj).getProp(name);
	}

	// Round to the nearest integer, halves to the even neighbour.
	public static int roundHalfEven(double d)
	{
		// Zero takes sign -1, which still returns 0. Example: 2.5 gives 2, 3.5 gives 4, -2.5 gives
		// -2.
		int sign = (d > 0) ? 1 : -1;
		d = Math.abs(d);
		int i = (int)d;
		double diff = d - i;
		if ((diff > .5)||((diff == .5)&&(i%2 != 0)))
			++i;
		return sign*i;
	}


	/**
	 * Type 11 on the source clears the target's object; the target's type byte follows the
	 * source's type, keeping the target's 0x40 flag when the source has no subtype.
	 */
	public static void assignObject(halctype target, halctype source)
		throws halcexcep
	{
		// Object has special assignment semantics. References are counted
		// and objects are destroyed when the last reference is removed.

		if (isObjectLike(source) == false)
			throw new halcexcep(91, null, null);

		byte sourceType = getBaseType(source);

		// Release the reference held by the target

		halcwrap oldWrapper = null;
		if (target.obj != null)
		{
			oldWrapper = (halcwrap) target.obj;
			// The old reference is counted down first but destroyed only after the new one is
			// counted up, so assigning an object to itself never destroys it.
			oldWrapper.addRef(-1);
		}

		target.obj = (sourceType == 11) ? null : source.obj;

		// copy the type into the receiving halctype
		if ((source.type > 32)&&(source.type < 64))
			target.type = source.type;
		else
			target.type = hasObjectFlag(target) ? (byte) (sourceType | 0x40) : sourceType;

		// Type 100 is kept as is even though getBaseType reports it as 32.
		if (source.type == 100)
			target.type = 100;

		if (target.obj != null)
			((halcwrap) target.obj).addRef(1);

		if (oldWrapper != null)
		{
			// The old object is destroyed only once no reference remains.
			if (oldWrapper.hasRef() == false)
				oldWrapper.destroy();
		}

	}


	private static void copyValue(halctype hTarget, halctype  hSource,byte bSourceVT) throws halcexcep
	{
		switch (bSourceVT)
		{ 

		case 12:
			hTarget.s = hSource.s;

			// Carry over the marker value a string may hold in d
			if (hSource.d== .67728266)
				hTarget.d= .67728266;

			break;

		case 16:
			// A flagged or subtyped array shares the same array object; an unflagged one gets its
			// own clone.
			if (hSource.type > 32)
				hTarget.obj=hSource.obj;
			else
				hTarget.obj=((halcarr)hSource.obj).clone();
			break;

		// Type 17 shares the array and forces the target to 81 (17 with 0x40), then returns before
		// the common type handling below.
		case 17:
			hTarget.obj = hSource.obj;
			hTarget.type= 81;
			return;

		default:
			// only the numeric types carry their value in d
			if (bSourceVT > 9 && bSourceVT != 64)
				break;
			hTarget.d= hSource.d;
			break;
		}

		// A plain source makes the target flagged with the base type; a flagged or subtyped source
		// is copied whole, and any object it holds gets another reference.
		if (hSource.type < 32)
		{
			hTarget.type=(byte)(bSourceVT | 0x40);
		}else {
			hTarget.type= hSource.type;
			hTarget.d= hSource.d;

			if (hSource.obj != null)
			{
				hTarget.obj = hSource.obj;
				((halcwrap)hTarget.obj).addRef(1);
			}

			hTarget.s = hSource.s;
		}
	}


	public static double parseDate(String s) throws Exception
	{
		HalcVector dParts = new HalcVector();
		HalcVector tParts = new HalcVector();
		char ch;

		// A trailing '#' marks the end so the scanner can read one character past the last real
		// one without running off the string.
		s=new StringBuffer(s+'#').toString();

		StringBuffer sb = null;
		int mPos = 0;
		int lng = s.length();
		ch = s.charAt(mPos++);

		// skip leading whitespace
		while (isWhitespace(ch) == true)
			ch = s.charAt(mPos++);

		char lastdateSep = ' ';
		char firstdateSep = ' ';
		boolean fTimePart = false;
		boolean fExceptionIfLetter = false;

		// After skipping whitespace the position steps back so the loop's first check sees the
		// first letter or digit.
		if (isAsciiLetter(ch) || isDigit(ch))
			--mPos;

		while (ch != '#' && mPos<=lng)
		{
			if (ch >= '0' && ch <= '9')
			{
				// Numeric character section
				fExceptionIfLetter = true;
				int mStartPos = mPos;

				while ((ch >= '0' && ch <= '9'))
					ch = s.charAt(mPos++);

				// A run of digits must be followed by a delimiter, a letter, or the end marker.
				if ((isDateDelimiter(ch) == false && ch != '#')&&(!(isAsciiLetter(ch))))
					throw new halcexcep(13, null, null);

				String str2 = s.substring(mStartPos, mPos - 1);
				boolean fSpaceHasOccurred = false;
				while (isWhitespace(ch) == true)
				{
					fSpaceHasOccurred = true;
					ch = s.charAt(mPos++);
				}

				// Always regress to point to the delimiter to process
				--mPos;

				// A number followed by a space and more data, or by the end, counts as a date part
				// while no time part has started; a number before ':' starts or continues the
				// time.
				if (!fTimePart && ((ch >= '0' && ch <= '9') || isAsciiLetter(ch) || (isDateDelimiter(ch) && ch != ':'))
						&& (fSpaceHasOccurred == true || ch == '#') && dParts.size() <= 3 && tParts.size() < 1)
				{
					dParts.addElement(str2.trim());
				}
				else if (ch != ':' && !fTimePart)
				{
					dParts.addElement(str2.trim());
				}
				else
				{
					// A time part
					if (lastdateSep != ':' && lastdateSep != ' ')
						throw new halcexcep(13, null, null);

					// A fourth number in a time goes to the date parts.
					if (tParts.size()==3)
						dParts.addElement(str2.trim());
					else
						tParts.addElement(str2.trim());
					fTimePart = true;
				}

				if (fSpaceHasOccurred && (ch >= '0' && ch <= '9') || isAsciiLetter(ch))
				{
					firstdateSep=lastdateSep;
					lastdateSep = ' ';
				}

			}
			else if (isAsciiLetter(ch))
			{
				// Alphabetic character section
				fExceptionIfLetter = true;
				int mStartPos = mPos;

				while (isAsciiLetter(ch) == true)
					ch = s.charAt(mPos++);

				if (isDateDelimiter(ch) == false && ch != '#')
					throw new halcexcep(13, null, null);

				boolean fSpaceHasOccurred=false;
				while (isWhitespace(ch) == true)
				{
					fSpaceHasOccurred = true;
					ch = s.charAt(mPos++);
				}
				if (fSpaceHasOccurred && ch >= '0' && ch <= '9')
				{
					firstdateSep=lastdateSep;
					lastdateSep = ' ';
				}

				// Always regress to point to the character to process
				mPos--;

				String str2 = s.substring(mStartPos, mPos).trim();

				// AM or PM is kept apart and applied when the time is built; day and timezone
				// names are dropped.
				if (str2.equalsIgnoreCase("AM") || str2.equalsIgnoreCase("PM"))
					sb =  new StringBuffer(str2);
				else
				{
					if (ch == ':')
						throw new halcexcep(13, null, null);
					if (fTimePart && dParts.size()>3)
						throw new halcexcep(13, null, null);
					str2=str2.trim();
					// day and timezone names are skipped
					if (!isDayName(str2) && !isTimeZoneName(str2))
						dParts.addElement(str2);
				}
			}
			else
			{
				// Only delimiters may follow a date or time part
				if (tParts.size()>0 && ch != ':' && ch != '\n' && ch != '\t' && ch != '\r' && ch != ' ')
					throw new halcexcep(13, null, null);

				if (!isDateDelimiter(ch))
					throw new halcexcep(13, null, null);

				// A delimiter must follow a date or time part; two delimiters in a row after a
				// whitespace skip throw.
				if (!fExceptionIfLetter || !isDateDelimiter(ch) && ch != '#')
					throw new halcexcep(13, null, null);

				if (ch != ' ' && ch != ':')
				{
					if (dParts.size()>2 && !fTimePart)
						throw new halcexcep(13, null, null);
					fTimePart=false;
					// Just record the last two delimiters
					firstdateSep=lastdateSep;
					lastdateSep = ch;
				}

				ch = s.charAt(mPos++);

				// A doubled delimiter is skipped
				if (fExceptionIfLetter && isDateDelimiter(ch))
					ch = s.charAt(mPos++);
				while (isWhitespace(ch) == true)
					ch = s.charAt(mPos++);

				if (isAsciiLetter(ch) || isDigit(ch))
					mPos--;

				fExceptionIfLetter=false;
			}

		}

		// With AM/PM and no time part, the last date part is the hour
		if (dParts.size()>2 && sb != null && tParts.size()<1)
		{
			if (firstdateSep != ' ')
				throw new halcexcep(13, null, null);
			tParts.addElement(dParts.elementAt(dParts.size()-1));
			dParts.removeElementAt(dParts.size()-1);
		}

		int iParts = dParts.size();
		int tParts2 = tParts.size();

		// A single time number needs AM or PM, so "10:" alone throws; the loop must also end on
		// whitespace, a letter, a digit or the end marker.
		if (tParts2==1 && sb==null || ch!=' ' && (!isDigit(ch)) && (!isAsciiLetter(ch)) && ch!='#')
			throw new halcexcep(13, null, null);

		boolean ft3;
		int Value1 = 0;
		int Value2 = 0;
		int Value3 = 0;

		double hDate = 0;
		double tTime = 0D;

		// Accepted are two or three date parts, or a time alone; AM or PM without a time part
		// throws.
		if ((iParts<2 && tParts2<1)||iParts>3||tParts2<1 && sb!= null || tParts2>3)
			throw new halcexcep(13, null, null);

		if (iParts == 2)
		{
			ft3=false;
			// A part sorting after "A" is taken as a month name; digits sort before "A".
			if (((String)dParts.elementAt(0)).compareTo("A")>0)
			{
				ft3=true;
				Value1=parseMonth(((String)dParts.elementAt(0)));
				if (Value1<0) throw new halcexcep(13, null, null);
			} else		
				Value1=Integer.valueOf((String)dParts.elementAt(0)).intValue();
			if (((String)dParts.elementAt(1)).compareTo("A")>0)
			{
				if (ft3) throw new halcexcep(13, null, null);
				ft3=true;
				Value2=Value1;
				Value1=parseMonth(((String)dParts.elementAt(1)));
				if (Value1<0) throw new halcexcep(13, null, null);
			} else		
				Value2=Integer.valueOf(((String)dParts.elementAt(1))).intValue();

			// if both were digits determine which is month and day number
			if (!ft3)
			{
				// With two numbers the one not above 12 is taken as the month. Example: "25/3"
				// gives month 3, day 25.
				if (Value1>12)
					Value3=Value2;
				else
					Value3=Value1;
				if (Value3>12)
					throw new halcexcep(13, null, null);
				if (Value3==Value2) 
					Value2=Value1;
				Value1=Value3;
			}

			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			// A zero month or day means the other number is the month, day 1 and year 0.
			if (Value1==0)
			{
				if (Value2==0 || Value2>12)
					throw new halcexcep(13, null, null);
				Value3=0;
				Value1=Value2;
				Value2=1;
			}else
			if (Value2==0)
			{
				if (Value1==0 || Value1>12)
					throw new halcexcep(13, null, null);
				Value2=1;
				Value3=0;
			}else
			// The day is checked in year 4 (a leap year) when the current year is a leap year,
			// else in year 1, so February 29 stays a day in a leap year.
			if (clampDay(Value1,Value2,isLeapYear(thisYear)?4:1)!=Value2)
			{ // the second number is no valid day of the month, take it as the year
				Value3=Value2;
				Value2=1;
			} else	Value3 = thisYear;
			hDate=makeDate(Value1, Value2, Value3);
		} else if (iParts == 3)
		{
			ft3=false;
			if (((String)dParts.elementAt(0)).compareTo("A")>0)
			{
				Value1=parseMonth(((String)dParts.elementAt(0)));
				if (Value1<0) throw new halcexcep(13, null, null);
				ft3=true;
			} else		
				Value1=Integer.valueOf((String)dParts.elementAt(0)).intValue();
			if (((String)dParts.elementAt(1)).compareTo("A")>0)
			{
				if (ft3) throw new halcexcep(13, null, null);
				ft3=true;
				Value2=Value1;
				Value1=parseMonth(((String)dParts.elementAt(1)));
				if (Value1<0) throw new halcexcep(13, null, null);
			} else		
			{
				Value2=Integer.valueOf(((String)dParts.elementAt(1))).intValue();
				if (Value2==0) throw new halcexcep(13, null, null);
			}
			if (((String)dParts.elementAt(2)).compareTo("A")>0)
			{
				if (ft3) throw new halcexcep(13, null, null);
				int Value4=Value1;
				Value1=parseMonth(((String)dParts.elementAt(2)));
				if (Value1<0) throw new halcexcep(13, null, null);
				ft3=true;
				// With a month name last, a leading number above 31 is the year; otherwise the
				// first two numbers are day and year.
				if (Value4>31)
					Value3=Value4;
				else
				{
					Value3=Value2;
					Value2=Value4;
				}
			} else		
				Value3=Integer.valueOf((String)dParts.elementAt(2)).intValue();

			// if all were digits determine which is month and day number
			if (!ft3)
			{
				// With three numbers the first one not above 12 among the first two is the month;
				// the one it replaced takes the first number's place.
				int Value4=(Value1>12) ? Value2 : Value1;
				if (Value4>12)
					throw new halcexcep(13, null, null);
				if (Value4==Value2)
					Value2=Value1;
				else if (Value4==Value3)
					Value3=Value1;
				Value1=Value4;
			}
			if (Value1==0)
			{
				if (Value3==0)
					throw new halcexcep(13, null, null);
				int Value4=Value3;
				Value3=Value1;
				Value1=Value4;
			}

			// If the day does not fit the month, the year and day are swapped.
			if (clampDay(Value1,Value2,Value3)==Value2)
				hDate=makeDate(Value1, Value2, Value3);
			else
				hDate=makeDate(Value1, Value3, Value2);	

		}

		if (tParts2==1)
			tTime=makeTime(
				Integer.valueOf((String)tParts.elementAt(0)).intValue(),0d,0d,(sb==null)?"AM":sb.toString());
		else if (tParts2==2)
			tTime=makeTime(
				Integer.valueOf((String)tParts.elementAt(0)).intValue(),Integer.valueOf((String)tParts.elementAt(1)).intValue(),
				0d,(sb==null)?"":sb.toString());
		else if (tParts2==3)
			tTime=makeTime(
				Integer.valueOf((String)tParts.elementAt(0)).intValue(),Integer.valueOf((String)tParts.elementAt(1)).intValue(),
				Integer.valueOf((String)tParts.elementAt(2)).intValue(),(sb==null)?"":sb.toString());

		// Date and time are combined with addSigned so a negative date moves further from zero.
		if (iParts>1 && tParts2>0 )
			return addSigned(hDate, tTime);
		else
			if (tParts2>0 )
				return tTime;
			else
				return hDate;
	}



	// Return the day count up to the given day of the month, counting the day itself plus one.

	private static double dayOfYear(int YY, int MM, int RR, int SS) throws halcexcep
	{
		// Index 0 is unused so the month number can be used directly.

		int[] cYearOffset={0,31,28,31,30,31,30,31,31,30,31,30,31};
		int[] cYearOffsetLY={0,31,29,31,30,31,30,31,31,30,31,30,31};	

		double result=0;

		int rrr=0;

		int[] DIYM=(isLeapYear(YY)) ? cYearOffsetLY : cYearOffset;
		// Check for out of bounds day values

		if (SS>DIYM[MM]) throw new halcexcep(13, null, null);

		// Entry 0 is zero, so the sum covers the months before MM. Example: for 1 March in a leap
		// year, 31 + 29 + 1 + 1 gives 62.
		for (rrr=0;rrr<MM;rrr++)
			result+=DIYM[rrr];
		result+=RR+1;

		return	result;
	}

	/**
	 * Gets the month number (1-12) for a month name or a part of it,
	 * or -1 if no month matches.
	 *
	 * @param strQuery the month name string
	 *
	 * @throws halcexcep if the string is shorter than three characters.
	 */
	public static int parseMonth(String strQuery) throws halcexcep
	{
		strQuery=strQuery.toLowerCase().trim();
		if (strQuery.length()<3) throw new halcexcep(13, null, null);

		String[] cMonthName={
			"january",
			"february",
			"march",
			"april",
			"may",
			"june",
			"july",
			"august",
			"september",
			"october",
			"november",
			"december"
		};

		for(int j=0; j<12;j++)
				if (cMonthName[j].indexOf(strQuery) != -1)
					return (j+1);

		return -1;
	}
	/**
	 * Return true if the string is a timezone name
	 *
	 * @param strQuery the timezone name string
	 *
	 * @throws halcexcep if the string is shorter than three characters.
	 */
	public static boolean isTimeZoneName(String strQuery) throws halcexcep
	{
		strQuery=strQuery.toLowerCase().trim();
		if (strQuery.length()<3) throw new halcexcep(13, null, null);

		String[] cTimezoneName={
				"cdt",
				"cst"
					};
		for(int j=0; j<2;j++)
				if (cTimezoneName[j].indexOf(strQuery) != -1)
					return true;

		return false;
	}
	/**
	 * Return true if the string is a day name
	 *
	 * @param strQuery the day name string
	 *
	 * @throws halcexcep if the string is shorter than three characters.
	 */
	public static boolean isDayName(String strQuery) throws halcexcep
	{
		strQuery=strQuery.toLowerCase().trim();
		if (strQuery.length()<3) throw new halcexcep(13, null, null);

		String[] cDayName={
				"sunday",
				"monday",
				"tuesday",
				"wednesday",
				"thursday",
				"friday",
				"saturday"
					};
		for(int j=0; j<7;j++)
				if (cDayName[j].indexOf(strQuery) != -1)
					return true;

		return false;
	}


	/**
	 * Get a halctype as a boolean.
	 * 
	 * A String returns true only if its value is "True" (case is ignored).
	 * All other values are converted to a number; non-zero is true.
	 * 
	 * @param hHalctype  Source halctype.
	 *
	 * @throws halcexcep  if the value cannot be converted.
	 */
	public static boolean toBoolean(halctype hHalctype) throws halcexcep 
	{
		byte btHalcTyp = getBaseType(hHalctype);

		if (btHalcTyp == 12)
			return hHalctype.s.equalsIgnoreCase("true");

		return toDoubleOfType(hHalctype, btHalcTyp) != 0D;
	}

	
	/**
	 * Get a halctype as a short.
	 * 
	 * Booleans become 0 or 255; integer types are truncated, other
	 * types are rounded half to even.
	 *
	 * @param hHalctype  Source halctype.
	 *
	 * @throws halcexcep  if the value cannot be converted.
	 */
	public static short toShort(halctype hHalctype) throws halcexcep 
	{
		byte btHalcTyp = getBaseType(hHalctype);
		double d;
	
		if (btHalcTyp==2)
		{
			return (short)((hHalctype.d==0D) ?0D :255D);
		}

		d=toDoubleOfType(hHalctype, btHalcTyp);		
		
		// Base types up to 5 are truncated toward zero; higher ones round half to even, so 2.5 as
		// a double gives 2.
		if (btHalcTyp > 5)
			return (short) roundHalfEven(d);
		else
			return (short) d;
	}

	/**
	 * Get a halctype as a double
	 *
	 * @param hHalctype  Source halctype.
	 *
	 * @throws halcexcep  if the value cannot be converted.
	 */
	public static double toDouble(halctype hHalctype) throws halcexcep 
	{
		byte btHalcTyp = getBaseType(hHalctype);

		return toDoubleOfType(hHalctype, btHalcTyp);
	}
	private static double toDoubleOfType(halctype hHalctype,byte btHalcTyp) throws halcexcep
	{
		double d;
	
		switch (btHalcTyp)
		{
		case 2:
			// A non-zero boolean converts to -1, not 1.
			return hHalctype.d==0D ? 0D : -1D;

		case 11:
			throw new halcexcep(91, null, null);

		case 12:
			String sc=hHalctype.s;		
			if (isNumericString(sc))
			{
				d =  parseNumber(sc);
				return d;
			}
			throw new halcexcep(13, null, null);

		// Type 13 always converts to 0.
		case 13:
			return 0D;

		case 14:
		case 16:
		case 17:
			throw new halcexcep(13, null, null);

		case 32:
			hHalctype=((halcwrap)hHalctype.obj).getDeftProp();
			// An object without a default property throws 438; a default property that is itself
			// an object is resolved again.
			if (hHalctype==null) throw new halcexcep(438, null, null);
			return toDoubleOfType(hHalctype, getBaseType(hHalctype));

		default:
			return hHalctype.d;
		}
	}

	/**
	 * Gets a calendar date as a double given a month, day and year
	 *
	 * @param Dbl_M the month number
	 * @param Dbl_D the day number
	 * @param Dbl_Y the year
	 *
	 * @throws halcexcep if the month or year or the day is out of range.
	 */
	public static double makeDate(double Dbl_M, double Dbl_D, double Dbl_Y) throws halcexcep
	{
		// Month is checked before the later modulo, so months above 12 are never wrapped; only day
		// values above 31 are reduced modulo 31.
		if(Dbl_M > 12 || Dbl_Y > 9999) throw new halcexcep(13, null, null);

		int Y =(int) Dbl_Y;
		int M =(int) Dbl_M;
		int R =(int) Dbl_D;
		double SS = 0;

		if(Y > 9999)
			Y %= 10000;
		if(M > 12)
			M %= 12;
		if(R > 31)
			R %= 31;

		if(Y == 0 && M == 0 && R == 0){
			SS=0;
		}else {
			// two digit years: 0-29 are 20xx, 30-99 are 19xx
			if(Y >= 0 &&  Y < 30)
				Y += 2000;
			else if(Y >= 30 && Y < 100)
				Y += 1900;
			// The value counts days from 1900. Example: 1 January 1900 gives 0 + 0 + 2 = 2; 1
			// January 1901 gives 365 + 1 (1900 is not leap) + 2 = 368.
			SS=(Y - 1900) * 365;
			if(Y >= 1900)
				SS+=countLeapYears(Y);
			else
				SS-= countLeapYears(Y);
			// The original day value, before modulo, is checked against the month's length.
			SS+=dayOfYear(Y, M, R, (int) Dbl_D);
		}
		return SS;

	}

	public static String dateToString(halctype hHalctype) throws halcexcep
	{
		double d=0D;
		byte btHalcTyp = getBaseType(hHalctype);
			
		if (btHalcTyp==9)
			d=hHalctype.d;
		else
			d= hHalctype.d*8.64E7d;
		String str=null;
		try {
			// Values under one day in milliseconds are times only and are shifted by a fixed
			// offset before formatting; a formatter exception leaves the result null.
			if (d<8.64E7d && d>-8.64E7d	)
			{
				// time only
				str=VbDateFormatter.formatDateTime(0,d-2.2091616E12d);
			} else
				str=VbDateFormatter.formatDateTime(0, d);
		}catch(halcexcep e){
			;
		}

		return str;
	}

	/** 
	 * A utility function used to consistently add and subtract
	 * date and time values which may be negative
	 */
	public static double addSigned(double dNum1, double dNum2)
	{
		// For a negative date the time is subtracted, so the fraction of the day always points
		// away from zero.
		if (dNum1>=0.0D)
			return dNum1+dNum2;
		else
			return dNum1-dNum2;
	}

	public static halctype getDefaultValue(halctype hSource) throws ClassCastException, halcexcep
	{
		halcwrap c=null;
		halctype hval=null;
		
		if (hSource.obj == null)
			throw new halcexcep(91, null, null);

		try {
			c=((halcwrap) hSource.obj);
		}
		catch(ClassCastException e)
		{
			throw e;				
		}
		
		try {
			hval= c.getDeftProp();
			if (hval==null) throw new halcexcep(438, null, null);
			// The result is marked with 0x40 unless it already is.
			if (hval.type < 64)
				hval.type |= 0x40;
								
			return hval;
		}catch(halcexcep e)
		{
			throw e;
		}
	}

	public static double toNumber(halctype hHalctype) throws halcexcep
	{
		return toDoubleOfType(hHalctype, getBaseType(hHalctype));
	}

	/**
	 * Gets an array element as a reference at the index provided.
	 * 
	 * @param hArray an array reference.
	 *
	 * @throws halcexcep if hArray is not an array or the index is out of range.
	 */
	public static halctype getElement(halctype hArray, int iIndex) throws halcexcep
	{
		if (getBaseType(hArray)!= 16
			&& getBaseType(hArray)!= 17
			)
			throw new halcexcep(13, null, null);

		halctype hElt=HalcArrayUtil.getElement((halcarr)hArray.obj,iIndex);
	
		if(hElt.type < 64)
		{
			hElt.type|=0x40;
		}
		return hElt;	

	}

	/**
	 * Gets an array element as a reference at the indices provided.
	 * 
	 * @param hArray an array reference.
	 *
	 * @throws halcexcep if hArray is not an array or the indices are out of range.
	 */
	public static halctype getElementByIndices(halctype hArray, int[] lngIndices) throws halcexcep
	{
		if (getBaseType(hArray)!= 16
			&& getBaseType(hArray)!= 17
			)
			throw new halcexcep(13, null, null);

		halctype hElt=HalcArrayUtil.getElementAt((halcarr)hArray.obj,lngIndices);

		if(hElt.type < 64)
		{
			hElt.type|=0x40;
		}
		return hElt;	

	}
	/**
	 * Gets an array element as a reference at the indices provided.
	 * Values will be converted to integer indices and then array 
	 * will be searched.
	 * 
	 * @param hArray an array reference.
	 *
	 * @throws halcexcep if hArray is not an array or the indices are out of range.
	 */

	public static halctype getElementByValues(halctype hArray, halctype[] hValues) throws halcexcep
	{
		int i;
		int n = hValues.length;
		int a[] = new int[n];
		byte bTyp;
		
		for(i = 0; i < n; i++)
		{
			bTyp = getBaseType(hValues[i]);
			// Types 13 and 11 cannot be indices; other values are rounded like toInt.
			if((bTyp == 13) || (bTyp == 11))
				throw new halcexcep(13, null, null);
			a[i] = toInt(hValues[i]);
		}
		return getElementByIndices(hArray, a);
	}

	public static short toShortRounded(halctype hHalctype) throws halcexcep
	{
		byte btHalcTyp = getBaseType(hHalctype);
		double d = toDoubleOfType(hHalctype, btHalcTyp);		
		if (btHalcTyp > 5)
			return (short) roundHalfEven(d);
		else
			return (short) d;
	}

	/**
	 * Gets an integer value given a halctype value; integer types are
	 * truncated, other types are rounded half to even.
	 *
	 * @param hHalctype the halctype value
	 *
	 * @throws halcexcep if the halctype value is not capable of being converted to integer.
	 */
	public static int toInt (halctype hHalctype) throws halcexcep
	{
		byte btHalcTyp = getBaseType(hHalctype);
		double d = toDoubleOfType(hHalctype, btHalcTyp);
		if (btHalcTyp > 5)
			return roundHalfEven(d);
		else
			return (int) d; 
	}
	
	public static int getArrayLength(halctype hArray) throws halcexcep
	{
		if (getBaseType(hArray)!=16 && getBaseType(hArray)!=17)
			throw new halcexcep(13, null, null);

		return HalcArrayUtil.elementCount((halcarr)hArray.obj);
	}

	// Returns the method name with the object's own spelling, matched ignoring case.
	private static String findMethodName(halctype hl, String mName)
	{
		byte bVT;
		int i, n;
		
		bVT = hl.type;
		// Only types 15, 18 to 31 and 33 to 63 are searched; for others, or with no match, the
		// name is returned as given.
		if(((bVT > 32)&&(bVT < 64))||((bVT > 17)&&(bVT < 32))
				||(bVT==15))
		{
			String[] methods = ((halcwrap)hl.obj).getMethodNames();
			n = methods.length;
			for(i = 0; i < n; i++)
			{
				if(methods[i].equalsIgnoreCase(mName))
					return methods[i];
			}
			return mName;
		} else
			return mName;
	}

	public static halctype getProperty(halctype hl, String propName) throws halcexcep
	{
		if (!isObjectLike(hl))
			throw new halcexcep(424, null, null);

		if (hl.obj == null)
			throw new halcexcep(91, null, null);
		propName=findPropertyName(hl, propName);
		halctype hlp=((halcwrap)hl.obj).getProp(propName);

		if (hlp.type<64)
			hlp.type |= 0x40;

		return hlp;
	}


	/**
	 * Invokes a named method of an object.
	 * 
	 * Without arguments the member is read as a property.
	 *
	 * @param hl  the object.
	 * @param mName  name of the method to call.
	 * @param hArgs  the arguments, or null.
	 *
	 * @return result of the invocation.
	 * @throws halcexcep  if hl is not an object or the invocation fails.
	 */
	
	public static halctype invokeMember(halctype hl, String mName, halctype[] hArgs) throws halcexcep
	{
		byte bVT;
		
		if (!isObjectLike(hl))
			throw new halcexcep(91, null, null);

		halctype o=null;

		mName=findMethodName(hl, mName);

		if (hArgs==null)
		{
			o=((halcwrap)hl.obj).getProp(mName);
		} else
		if (hArgs.length==1)
		{
			o=((halcwrap)hl.obj).invokeM(mName,hArgs[0]);
		} else {
			o=((halcwrap)hl.obj).invokeM(mName,hArgs);
		}

		bVT=o.type;
		
		if(bVT < 64)
		{
			o.type|=0x40;
		}

		return o;
	}

	public static halctype getItem2(halctype hArray,halctype[] index) throws halcexcep
	{
		byte bVT=getBaseType(hArray);

		// Values that are not arrays, or whose raw type is 32 to 64, are treated as a collection
		// or class instance; type 18 returns its default property and ignores the index.
		if (((bVT != 16)&&(bVT != 17)) 
				||(hArray.type <= 64 && hArray.type >= 32))
		{
			halctype h=null;

			try
			{
				if (bVT==18)
					return ((ScriptClass)hArray.obj).getDeftProp();

				h=((halccollection)hArray.obj).getItem(index[0]);
				if (h.type < 64)
					h.type|=0x40;
				return h;
			}catch(ClassCastException e)
			{
				// A value that is neither a collection nor a class instance throws 13.
				throw new halcexcep(13, null, null);
			}
		}
		halctype hl2=getElementByValues(hArray,index);
		hl2.type=(byte )(getBaseType(hl2)|0x40);
		return hl2;
	}

	// Returns the property name with the object's own spelling, matched ignoring case.
	private static String findPropertyName(halctype hl, String propName)
	{
		byte bVT;
		int i, n;
		
		bVT = hl.type;
		if(((bVT > 32)&&(bVT < 64))||((bVT > 17)&&(bVT < 32))
				||(bVT==15))
		{
			String[] methods = ((halcwrap)hl.obj).getPropNames();
			n = methods.length;
			for(i = 0; i < n; i++)
			{
				if(methods[i].equalsIgnoreCase(propName))
					return methods[i];
			}
			return propName;
		} else
			return propName;
	}

	/**
	 * Get a halctype as a Float
	 *
	 * @param hHalctype  Source halctype.
	 *
	 * @throws halcexcep  if the value cannot be converted.
	 */
	public static float toFloat(halctype hHalctype) throws halcexcep
	{
		byte btHalcTyp = getBaseType(hHalctype);
		
		return (float) toDoubleOfType(hHalctype, btHalcTyp);
	}

	/**
	 * Get a halctype as a String
	 *
	 * @param hHalctype  Source halctype.
	 *
	 * @return string containing the halctype converted to a String.
	 * @throws halcexcep  if the halctype is a null reference or an object
	 * without default property.
	 */
	public static String toStringValue(halctype hHalctype) throws halcexcep 
	{
		String str2;
		
		// Subtyped objects and type 15 are converted by pubopt; type 18 falls through to its
		// default property.
		if (((hHalctype.type >32)&&(hHalctype.type <64))
			||
			((hHalctype.type > 17)&&(hHalctype.type < 32)&&(hHalctype.type != 18))
				|| hHalctype.type==15)
		{
			return pubopt.toString(hHalctype);
		}

		switch (getBaseType(hHalctype))
		{
	
		case 2:
			return (hHalctype.d==0D)?"False":"True";

		case 3:
			return String.valueOf((short) hHalctype.d);

		case 4:
			return String.valueOf((int) hHalctype.d);
		
		case 5:
			return String.valueOf((long) hHalctype.d);
			
		case 6:
			return pubopt.sng2str((float) hHalctype.d);

		case 7:
		case 8:
			// a "-NaN" marker is shown as "-1.#QNAN"
			if (hHalctype.s != null && hHalctype.s.equals("-NaN"))
				return "-1.#QNAN";
			return pubopt.dbl2str(hHalctype.d);

		case 9:
			return DateValueConverter.formatDateValue(hHalctype.d);

		case 11:
			throw new halcexcep(91, null, null);

		case 12:
			// A null string converts to an empty string.
			if (hHalctype.s == null)
				str2="";
			else		str2=hHalctype.s;
			return str2;

		case 14:
		case 16:
		case 17:
			return pubopt.toString(hHalctype);

		case 15:
			return hHalctype.obj.toString();

		case 18:
		case 32:
			hHalctype=((halcwrap)hHalctype.obj).getDeftProp();
			if (hHalctype==null) throw new halcexcep(438, null, null);
			return toStringValue(hHalctype);

		default:
			return "";
		}
	}

	public static double parseNumber(String s) throws halcexcep
	{
		String oNumber;
		int mPos, lenS;
		char ch = 0;
		
		oNumber = s.trim().toLowerCase();

		// Remove thousands separators
		mPos=oNumber.indexOf(',');

		// Commas are dropped anywhere in the number; octal and hex numbers with a comma throw.
		while (mPos != -1)
		{
			if (oNumber.startsWith("&o")||oNumber.startsWith("&h"))
				throw new halcexcep(13, null, null);
			
			oNumber=new StringBuffer(oNumber.substring(0, mPos) + oNumber.substring(mPos + 1, oNumber.length())).toString();
			mPos=oNumber.indexOf(',');
		}

		double dResult = 0;

		mPos=oNumber.indexOf("-");
		// "-$5" becomes "-5" before the currency sign is stripped.
		if (mPos==0 && oNumber.indexOf("$")==1)
			oNumber="-" + oNumber.substring(2);

		// Strip out Dollar symbols
		mPos=oNumber.indexOf("$");
		lenS = oNumber.length();
		if (mPos==0)
			oNumber=oNumber.substring(1);
		if (mPos==lenS-1)
			oNumber=oNumber.substring(0, lenS-1);

		String oNumber3 = oNumber.trim();
		lenS = oNumber3.length();
		
		// An empty or all-space string throws StringIndexOutOfBoundsException here, not halcexcep.
		ch = oNumber3.charAt(0);
		char ch2 = oNumber3.charAt(lenS - 1);

		// Enclosing parentheses mean a negative number

		if (ch=='(' && ch2==')')
		{
			String oNumber4 = oNumber3.substring(1, lenS - 1).trim();
			if (oNumber4.charAt(0)=='$')
				oNumber = "-" + oNumber4.substring(1).trim();
			else
				oNumber = "-" + oNumber4;
			oNumber3 = oNumber;
		}
		else
			oNumber = oNumber3;

		dResult=0D;
		String digits;
		int markAt=0;
		if ((markAt=oNumber.indexOf('d'))!=-1 && !oNumber.startsWith("&h"))
		{	// convert 'd' to 'e' so it works in Java
			// Example: "1.5d3" becomes "1.5e3" and parses to 1500.
			oNumber=oNumber.replace('d','e');
		}else {
			if ((markAt=oNumber.indexOf('$'))!=-1)
			{
				if (markAt==0)
					oNumber=oNumber.substring(1,oNumber3.length());
				else
					oNumber=oNumber.substring(0,oNumber3.length()-1);
			}else {
				if (oNumber.startsWith("&o"))
				{
					digits=oNumber.substring(2,oNumber3.length());
					try {
						// The prefix "&o" or "&h" is removed and the rest is read in base 8 or 16;
						// a value beyond a long throws 13.
						dResult=Long.parseLong(digits,8);
					}catch(NumberFormatException e)
					{
						throw new halcexcep(13, null, null);
					}
					return dResult;
				}else {
					if (oNumber.startsWith("&h"))
					{
						digits=oNumber.substring(2,oNumber3.length());
						try {
							dResult=Long.parseLong(digits,16);
						}catch(NumberFormatException e)
						{
							throw new halcexcep(13, null, null);
						}
						return dResult;
					}
				}
			}
		}

		try {
			return Double.valueOf(oNumber).doubleValue();
		}catch(NumberFormatException e)
		{
			throw new halcexcep(13, null, null);	
		}
	}

	// Time of day as a fraction of a day.
	public static double makeTime(double H, double M, double S, String strAM_PM) throws halcexcep
	{
		// Hours are checked before the PM shift, so values up to 23 pass; "12 PM" stays 12 and "12
		// AM" becomes 0. Example: 6:30 PM gives (18 + 0.5) / 24 = 0.7708.
		if ((H>= 24) || (M >= 60) || (S>= 60))
			throw new halcexcep(13, null, null);
		if (strAM_PM.equalsIgnoreCase("AM") && H == 12)
			H = 0;
		if (strAM_PM.equalsIgnoreCase("PM") && H < 12)
			H += 12;
		return (H + (M / 60D) + (S / 3600D)) / 24D;
	}

	/**
	 * Return the type of the argument value without the by-reference
	 * and subtype bits.  Type 100 is returned as 32.
	 * 
	 * @param hT  the halctype.
	 */
	public static byte getBaseType(halctype hT)
	{
		// Type 100 maps to 32 so callers treat it as a plain object; above 64 the low six bits are
		// kept, between 33 and 63 the low five, so 76 gives 12 and 44 gives 12.
		byte bTyp = hT.type;
		
		if(bTyp == 100)
			bTyp = 32;
		else if (bTyp > 64)
			bTyp &= 0x3f;
		else if (bTyp > 32 && bTyp != 64)
			bTyp &= 0x1F;
		
		return bTyp; 
	}

	/**
	 * Returns the day R if it is valid for month M of year Y; otherwise
	 * returns Y when Y can be taken as the day instead.
	 *
	 * @param M the month, R the day, Y the year.
	 *
	 * @throws halcexcep if neither value is a valid day.
	 */

	public static int clampDay(int M, int R, int Y) throws halcexcep
	{
		// Index 0 is unused so the month number can be used directly.

		int[] cYearOffset={0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int[] cYearOffsetLY={0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

		// The day is checked against the month length of year Y; if it does not fit, Y is tried as
		// the day, using the leap rule of R as the year.
		if (R>((isLeapYear(Y))?cYearOffsetLY:cYearOffset)[M])
		{
			// Y of 0 is never taken as a day.
			if (Y>(isLeapYear(R)?cYearOffsetLY:cYearOffset)[M] || Y==0)
				throw new halcexcep(13, null, null);
			return Y;
		} else
		return R;
	}
	public static halctype fromNumber(double number, byte type)
	{
		halctype hLeftHalctype = new halctype();
		hLeftHalctype.d = number;
		hLeftHalctype.type =  type;
		return hLeftHalctype;
	}
	public static halctype fromObject(Object object)
	{
		halctype hLeftHalctype = new halctype();
		hLeftHalctype.obj= (halcwrap) object;
		hLeftHalctype.type =  32;
		return hLeftHalctype;
	}
	public static halctype fromString(String str)
	{
		halctype hLeftHalctype = new halctype();
		hLeftHalctype.s = str;
		hLeftHalctype.type = 12;
		return hLeftHalctype;
	}
	public static halctype fromIntArray(int[] iLeftArray)
	{
		halctype hl=new halctype();
		if (iLeftArray != null)
		{
			hl.obj =HalcArrayUtil.createArray(iLeftArray);
		}
		hl.type = 16;
		return hl;
	}
	// Number of leap years between 1900 and the given year.
	private static int countLeapYears(int year) 
	{
		int y = 0;
		int leapCount = 0;

		// For years after 1900 the loop counts from 1900 up to the year before year; for 1900 or
		// earlier it counts from 1900 down to year inclusive.
		if (year > 1900)
		{
			for(y = 1900; y< year;y++)
			{
				if (isLeapYear(y))
					leapCount++;
			}
		}
		else
		{
			for(y = 1900; y>= year;y--)
			{
				if (isLeapYear(y))
					leapCount++;
			}

		}
		return leapCount;
	}

	public static boolean isDateDelimiter(char ch)
	{
		return (ch == '-' || ch == ':' || ch == '/' || ch == ',' || isWhitespace(ch)); 
	}

	private static boolean isNameChar(char ch)
	{
		return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '$'	|| ch =='&');
	}

	private static boolean isDigit(char ch)
	{
		return (ch <= '9' && ch >= '0');
	}
	
	public static boolean isNumericString(String text)
	{
		int mPos = 0;
		boolean fDotReceived = false;
		boolean ExpReceived = false;
		boolean DollarReceived = false;
		boolean OReceived = false;
		boolean HReceived = false;

		String sourceStr = text.trim().toLowerCase();
		int lenStr = sourceStr.length();
		if (lenStr == 0)
			return false;

		int commaPos=sourceStr.indexOf(',');
		int EPos=sourceStr.indexOf('e');
		// A leading comma, or a comma after 'e', makes the string non-numeric before commas are
		// removed.
		if (commaPos==0) // leading commas are illegal
			return false;

		// If there is a comma after an 'e' it is illegal.
		if (EPos!= -1)
			if (sourceStr.indexOf(',', EPos)!=-1)
				return false;

		while (commaPos != -1)
		{
			sourceStr=new StringBuffer(sourceStr.substring(0, commaPos) + sourceStr.substring(commaPos+1, sourceStr.length())).toString();
			commaPos=sourceStr.indexOf(',');
		}

		// A leading or trailing currency symbol is removed
		int dollarPos=sourceStr.indexOf("$");

		if (dollarPos==0) 
			sourceStr=sourceStr.substring(1).trim();
		// The trailing check uses the length before commas were removed, so "1,000$" keeps its
		// dollar sign.
		if (dollarPos==lenStr-1)
			sourceStr=sourceStr.substring(0,lenStr-1).trim();
		lenStr = sourceStr.length();
		if (lenStr == 0)
			return false;

		// Look for enclosing parentheses

		if (sourceStr.charAt(0)=='(' && sourceStr.charAt(lenStr-1)==')')
		{
			String sourceStr4 = sourceStr.substring(1, lenStr - 1).trim();
			if (sourceStr4.charAt(0)=='$')
				sourceStr = "-" + sourceStr4.substring(1).trim();
			else
				sourceStr = "-" + sourceStr4;

			lenStr=sourceStr.length();
		}

		// Scan backwards for invalid characters
		char oChar;

		// The scan runs from the end, so the flags record what lies to the right of the current
		// character.
		for (mPos = lenStr-1; mPos>-1; mPos--)
		{
			oChar = sourceStr.charAt(mPos);

			if (isNameChar(oChar))
			{
				if (isNumberChar(oChar)==false)
					return false;

				switch (oChar)
				{
				case '$':
					// "-$5" is accepted at once when the dollar sign is second and a minus leads;
					// characters before it are not checked.
					if (mPos==1)
					{	if (sourceStr.charAt(0)!='-')
							return false;
						return true;
					}
					else
						if (mPos>0 && mPos<lenStr-1 || DollarReceived==true)
							return false;
					DollarReceived=true;
					break;

				case '&':
					if (mPos!=0 || DollarReceived==true)
						return false;
					DollarReceived=true;
					break;

				case 'd': 
				case 'D': 
				case 'e': 
				case 'E': 					
					// in a hex number these are digits
					if (text.indexOf('h')==-1 && text.indexOf('H')==-1)
					{
						if (mPos==0 || mPos==lenStr-1 || ExpReceived==true)
							return false;
						ExpReceived=true;
					}
					break;

				case 'h':
				case 'H':
					if (mPos!=1 || HReceived==true)
						return false;
					else
						HReceived=true;
					break; 

				case 'o':
				case 'O':
					if (mPos!=1 || OReceived==true)
						return false;
					else
						OReceived=true;
					break;

				default:
					// other letters are only valid in a hex number
					if (text.indexOf('h')!=-1 || text.indexOf('H')!=-1)
						break;
					else
						return false;
				}
			}
			else if (oChar=='.')
			{
				if (fDotReceived==true)
					return false;
				fDotReceived=true;					
			}
			else if (isDigit(oChar))
			{
				// octal numbers have no 8 or 9
				if (text.indexOf('o')!=-1 || text.indexOf('O')!=-1)
					if (oChar>='8')
						return false;
			}
			else if ((oChar=='-') || (oChar=='+'))
			{
				// A sign must lead or follow an exponent or hex marker
				if (mPos!=0)
					if (sourceStr.charAt(mPos-1)!= 'e' && sourceStr.charAt(mPos-1)!= 'E' && sourceStr.charAt(mPos-1)!= 'h' && sourceStr.charAt(mPos-1)!= 'H')
						if (sourceStr.charAt(mPos-1)!= 'd' && sourceStr.charAt(mPos-1)!= 'D')
							return false;
			} else
			{
				return false;
			} 

		}
		
		return true;
	}
	
	
	/**
	 * Return a boolean indicating whether the value is an object or
	 * a null reference.
	 * 
	 * @param hValue  Source halctype.
	 *
	 */
	
	public static boolean isObjectLike(halctype hValue)
	{
		byte bTyp = getBaseType(hValue);
		
		// Type 11 counts as object-like, so a null reference passes this check and callers reject
		// it later.
		return ((bTyp == 32 ||
				bTyp == 18 ||
				bTyp  == 11)||
			((hValue.type > 32)&&(hValue.type < 64))||
			(bTyp == 15));
	}
	

	private static boolean isNumberChar(char ch)
	{
		return ((ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F') || ch == '&' || ch =='$' || ch =='O' || ch=='o' || ch=='H' ||ch=='h');
	}

	
	private static boolean hasObjectFlag(halctype h)
	{
		return h.type >=64;
	}


	public static boolean isWhitespace(char chk)
	{
		return (chk == ' ' || chk == '\t' || chk == '\r');
	}
	
	private static boolean isLeapYear(int i)
	{
		return i % 4 == 0 && i % 100 != 0 || i % 400 == 0;
	}

	public static boolean isAsciiLetter(char ch)
	{
		return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
	}
	
	public static halcenum toEnum(halctype hHalctype)throws halcexcep
	{
		Object o=hHalctype.obj;
		if (o==null) throw new halcexcep(451, null, null);
		
		// Arrays are enumerated element by element; any other object must be a collection.
		if(getBaseType(hHalctype) == 16)
		{
			return _array2Enum(hHalctype);
		}
		return ((halccollection)o).newEnum();
	}
	
	private static halcenum _array2Enum(halctype hlValue)throws halcexcep
	{
		int n = getArrayLength(hlValue);
		halcenum e = new halcenum();
		for(int i=0; i < n; i++)
		{
			e.add(getElement(hlValue, i));
		}
		return e;
	}	

	/**
	 * Calls a member method of an object, discarding the result.
	 * 
	 * Without arguments the method is only invoked on a class instance
	 * or if the member is of type 15.
	 *
	 * @param hl  the object.
	 * @param mName  name of the method to call.
	 * @param hArgs  the arguments, or null.
	 *
	 * @throws halcexcep  if hl is not an object or the call fails.
	 */
		
	public static void callMember(halctype hl, String mName, halctype[] hArgs) throws halcexcep
	{
		if (!isObjectLike(hl))
			throw new halcexcep(91, null, null);

		mName=findMethodName(hl, mName);

		if (hArgs==null)
		{
			// Without arguments a class instance method is always invoked; on other objects it is
			// invoked only when the member reads as type 15.
			if (getBaseType(hl)==18)
			{
				((halcwrap)hl.obj).invokeM(mName,(halctype)null);
				return;
			}
			halctype hlp = ((halcwrap)hl.obj).getProp(mName);
			if (hlp!=null && hlp.type==15)
				((halcwrap)hl.obj).invokeM(mName, hArgs);
		} else
		if (hArgs.length==1)
		{
			((halcwrap)hl.obj).invokeM(mName,hArgs[0]);
		} else {
			((halcwrap)hl.obj).invokeM(mName,hArgs);
		}
	}

	/**
	 * Sets a property of an object to a copy of the value provided.
	 *
	 * @param hl  the object.
	 * @param propName  name of the property to set.
	 * @param hNewValue  the new value.
	 *
	 * @throws halcexcep  if hl is not an object.
	 */

	public static void setProperty(halctype hl, String propName, halctype hNewValue) throws halcexcep
	{
		if (!isObjectLike(hl))
			throw new halcexcep(424, null, null);

		// The object receives a clone, so later changes to the argument do not reach the property.
		halctype hxh =(halctype) hNewValue.clone();

		((halcwrap)hl.obj).setProp(propName, hxh);
	}
    
	/**
	 * Sets an indexed property of an object, or an item of a collection
	 * if no property name is given.
	 *
	 * @param hl  the object.
	 * @param mPropName  name of the property, or null.
	 * @param hlW  the indices.
	 * @param hlValue  the new value.
	 */
	public static void setMemberElement(halctype hl, String mPropName, halctype hlW[],halctype hlValue) throws halcexcep{

		if (!isObjectLike(hl))
			throw new halcexcep(424, null, null);
    	
		halctype hxh =(halctype) hlValue.clone();
		hxh.type = (hxh.type >= 64)? hxh.type : (byte) (hxh.type | 0x40);
		if (mPropName != null)
		{
			// the indices are followed by the new value
			int i, n;

			// The named property receives the indices followed by a fresh clone of the value, not
			// the flagged clone made above.
			n=hlW.length + 1;
			halctype[] hlVars  = new halctype[n];
				
			for (i=0; i<hlW.length; i++)
			{
				hlVars[i]=hlW[i];
			}
			hlVars[n - 1] = (halctype) hlValue.clone();
			((halcwrap)hl.obj).setProp(mPropName, hlVars);
			return;
		}

		// Objects that are not collections are left unchanged without an error.
		try
		{
			((halccollection)hl.obj).setItem(hlW[0],hxh);
		}
		catch(ClassCastException e)
		{
		}
	}
}
