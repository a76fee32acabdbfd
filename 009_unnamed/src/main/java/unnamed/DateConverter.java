/*
 * Static helpers that work on halctype value cells, reading and rewriting their fields d, s, obj
 * and a byte type code in place, and on the halcwrap and halccollection objects those cells hold.
 * getBaseType reduces a type code to its base kind by clearing the 64 flag or, for codes 33 to 63,
 * the 32 bit; most conversion, assignment, property and array helpers dispatch on that base kind.
 * Property and method access first matches the name case-insensitively against the wrapper's own
 * names, then calls getProp, setProp or invokeM. Two parsers share one tokenizer for free-form
 * date and time text. parseDateSerial throws halcexcep 13 on bad input and returns a day serial
 * plus a day fraction; parseDateTimeMillis prints errors, keeps going and returns Unix
 * milliseconds, or 0 when anything throws.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Calendar;

import script.dT.basicData;

/**
 * The class keeps no state of its own: every member is static, and all effects land in the
 * halctype cells and wrapper objects passed in.
 */
public class DateConverter implements basicData
{
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000. It is used with DAYS_TO_UNIX_EPOCH to move
     * between day serials and Unix milliseconds.
     */
    public static final int MILLIS_PER_DAY = 86400000;
    /**
     * The day serial that dateSerialFromYMD and makeDateValue give for 1 January 1970. That is 70
     * × 365 days, plus 17 leap days from 1904 to 1968, plus the day-of-year term of 2, which makes
     * 25569.
     */
    public static final int DAYS_TO_UNIX_EPOCH = 25569;
    
    /**
     * Turns the cell into a number of kind vbtype and clears its string and object fields. A 64
     * flag already on the cell survives, so a cell of type 76 written with vbtype 5 becomes 69.
     */
    public static void setNumber(halctype lhs, double val, byte vbtype)
    {
        lhs.d = val;
        lhs.s = null;
        lhs.obj = null;
        lhs.type = ((lhs.type&0xFFFFFFFF) >= 64) ? (byte)(vbtype|64) : vbtype;
    }

    /**
     * Copies rhs into lhs by value. A cell of raw type 11 is rejected with 91. A plain object
     * (base 32) is replaced by its default property, or 438 is thrown if it has none. A raw type
     * 33 to 63 is replaced by the result of its toString method. copyConverted then copies
     * whatever value remains, using that value's base kind.
     */
    public static void assign(halctype lhs, halctype rhs) throws halcexcep
    {
        halctype var = rhs;
        byte vbtype = getBaseType(rhs);
        byte lvbtype = getBaseType(lhs);
        if(rhs.type == (byte)(11)){
            throw new halcexcep(91, null, null);
        }
        else if(vbtype == 32 ) {
            var = ((halcwrap)rhs.obj).getDeftProp();
            if (var == null) throw new halcexcep(438, null, null);
            vbtype = getBaseType(var);
        }
        else if (rhs.type > (byte)(32) && rhs.type < (byte)(64))
        {
            var = ((halcwrap)rhs.obj).invokeM("toString", (halctype)null);
            vbtype = getBaseType(var);
        }
        copyConverted(lhs, var, vbtype);
    }

    /**
     * Makes the cell a string (type 12) and clears the number and object fields. As in setNumber,
     * a cell that already carries the 64 flag keeps it and becomes 76.
     */
    public static void setString(halctype m, String str)
    {
        m.s = str;
        m.d = 0;
        m.obj = null;
        m.type = (byte)(((m.type&0xFFFFFFFF) >= 64) ? (64|12) : (12));
    }

    /**
     * A null rhs leaves the array untouched. Otherwise the element found through elementAtIndices
     * receives a full assign, so the default-property and toString conversions also apply to array
     * stores.
     */
    public static void assignElement(halctype lhs, int[] indecies, halctype rhs) throws halcexcep
    {
        if (rhs == null) return;
        else
        {
            halctype inv;
            inv = (elementAtIndices(lhs, indecies));
            assign(inv, rhs);
        }
    }

    /**
     * The index cells are turned into ints by elementAtValues before the number is written into
     * the element it returns.
     */
    public static void setNumberAt(halctype lhs, halctype[] indecies, double val, byte vbtype) throws halcexcep
    {    
        halctype inv;
        inv = (elementAtValues(lhs, indecies));
        setNumber(inv, val, vbtype);
    }

    /**
     * Same null-rhs rule as assignElement, but the indices are given as cells and converted by
     * elementAtValues.
     */
    public static void assignAt(halctype lhs,halctype[] indecies,halctype rhs) throws halcexcep
    {
        if (rhs == null) return;
        else 
        {
            halctype inv;
            inv = (elementAtValues(lhs, indecies));
            assign(inv, rhs);
        }
    }

    public static void setStringAt(halctype lhs,halctype[] indecies,String str) throws halcexcep
    {
        halctype inv;
        inv = (elementAtValues(lhs, indecies));
        setString(inv, str);
    }

    /**
     * Requires an object-like cell and throws 91 otherwise. The name is first replaced by the
     * wrapper's own spelling. Raw types 33 to 63 then have the member invoked with a null
     * argument; every other object kind has it read with getProp. The result comes back without
     * the 64 flag being added.
     */
    public static halctype getProperty(halctype lhs, String name) throws halcexcep
    {
        if (!(isObjectLike(lhs))) throw new halcexcep(91, null, null);
        else 
        {
            halctype rhs = null;
            halctype v2 = null;
            String name1;
            name1 = resolveMethodName(lhs, name);
            if (lhs.type > (byte)(32) && lhs.type < (byte)(64)) v2 = ((halcwrap)lhs.obj).invokeM(name1, (halctype)rhs);
            else v2 = ((halcwrap)lhs.obj).getProp(name1);
            return v2;
        }
    }

    /**
     * Rounds half to even: 2.5 gives 2, 3.5 gives 4, 2.6 gives 3 and -2.5 gives -2. This works
     * because the fraction is tested on the absolute value and the sign is restored afterwards.
     * Magnitudes beyond the int range saturate in the first cast.
     */
    public static int roundHalfEven(double num)
    {
        int val = (int)(Math.abs(num));
        double delta = Math.abs(num)-val;
        if (delta > 0.5 || (delta == 0.5 && val%2 != 0)) val++;
        val = (int) (num > 0 ? val: -val);
        return val;
    }
    /**
     * Makes lhs refer to rhs's object with reference counting. The old wrapper is released, the
     * new one is retained, and only then is the old one destroyed if hasRef reports no references.
     * Because the retain comes before that check, a cell that already holds the same wrapper gets
     * its count back before the check runs. An rhs of base type 11 stores a null object.
     */
    public static void setReference(halctype lhs, halctype rhs) throws halcexcep
    {
        if (!(isObjectLike(rhs))) throw new halcexcep(91, null, null);
        byte vbtype = getBaseType(rhs);
        halcwrap tmpwrap = null;
        if ((halcwrap) lhs.obj != null)
        {
            tmpwrap = (halcwrap) lhs.obj;
            ((halcwrap) lhs.obj).addRef(-1);
        }
        lhs.obj = (vbtype == 11) ? null: rhs.obj;
        // Raw types 33 to 63 are copied whole. Any other kind gives lhs the base kind, keeping
        // lhs's own 64 flag, and raw type 100 is then copied through as is.
        if (rhs.type > (byte)(32) && rhs.type < (byte)(64)) lhs.type = rhs.type;
        else lhs.type = (byte)(((lhs.type&0xFFFFFFFF) >= 64) ? (vbtype|64) : (vbtype));
        if (rhs.type == (byte)(100)) lhs.type = (100);
        if ((halcwrap) lhs.obj != null)((halcwrap) lhs.obj).addRef(1);
        if (tmpwrap != null)
        {
            if ((tmpwrap!=null) && !(tmpwrap).hasRef()) {
                tmpwrap.destroy();
                tmpwrap=null;
            }
        }
    }
    /**
     * Copies the payload for base kind vbtype. Kind 17 shares the object and always ends as type
     * 81. Strings copy the reference. Arrays are shared when rhs's raw type is above 32 and cloned
     * otherwise. Kinds up to 9 copy the number. Fields not handled for the kind keep whatever lhs
     * held.
     */
    private static void copyConverted(halctype lhs, halctype rhs, byte vbtype) throws halcexcep
    {
        switch (vbtype)
        {
        case 17:
            lhs.obj = rhs.obj;
            lhs.type = 64 + 17;
            return;

        case 12:
            lhs.s = rhs.s;
            break;

        case 16:
            lhs.obj = (rhs.type > 32) ? rhs.obj : ((halcarr)rhs.obj).clone();
            break;

        default:
            if (vbtype <= 9) lhs.d = rhs.d;
            break;
        }
        // A plain rhs (raw type under 32) gives lhs its base kind plus the 64 flag, so 12 becomes
        // 76. A flagged or object-range rhs passes its raw type straight through.
        lhs.type = (rhs.type < 32) ? (byte)(vbtype | 64) : rhs.type;
    }

    /**
     * Parses free-form date and/or time text into a day serial whose integer part counts days as
     * dateSerialFromYMD does and whose fraction is the time of day; for example, 10:30 PM gives
     * 22.5 / 24 = 0.9375. Numbers and month words go to dateObj, hour, minute and second go to
     * timeObj, and AM or PM is held in timeZone. After the checks, each list holds at most three
     * values. Any rejected shape throws halcexcep 13.
     */
    public static double parseDateSerial(String str) throws Exception
    {
        ObjectList dateObj = (new ObjectList());
        ObjectList timeObj = (new ObjectList());
        str = str + "#"; //Adding an end token to detect end of clean up string.
        int len = str.length();
        int i1 = 0;
        String timeZone = "";
        String temp;
        int chari;
        char a;
        // Skips leading blanks. When the first non-blank character starts a token, i1 steps back
        // so that str.charAt(i1) is a again, which the token branches below rely on.
        for (a = charAtIndex(str, i1++); isBlank(a); a = charAtIndex(str, i1++)) {}
        boolean timeFlag = false;
        char pa = ' ';
        char ppa = ' ';
        boolean numberEndFound = false;
        if (isLetter(a) || isDigit(a)) i1--;

        // Each pass consumes one number, one word or one separator. The digit and word branches
        // leave i1 on the character that ended the token. The separator branch leaves i1 on the
        // next token's first character when that is a letter or digit. The loop stops at the '#'
        // end token.
        while (a != '#' && i1 <= len)
        {
            if (a >= '0' && a <= '9')
            {
                // numberEndFound records that a token was just read; the separator branch below
                // refuses a separator that does not follow one.
                numberEndFound = true;
                chari = i1;
                while (a >= '0' && a <= '9')
                {
                    a = charAtIndex(str, i1++);
                }
                /*check for separator or end of string*/
                if (!(isSeparator(a) || a == '#' || isLetter(a)))
                {
                    // Reached for a character such as '.', so 10.5 is rejected.
                    throw new halcexcep(13, null, null);
                }
                // i1 is one past the character that stopped the digit loop, so i1 - 1 leaves that
                // character out.
                temp = str.substring(chari, i1 - 1);
                boolean blank = false;

                /*determine if we are pointing to an alpha numeric or a colon*/
                while (isBlank(a))
                {
                    blank = true;
                    a = charAtIndex(str, i1++);
                }
                // Steps back so that i1 again points at a, the first character after the number
                // and any blanks.
                i1--;

                // Both of the first two branches append to the date list. Taken together, a number
                // is a date part unless a colon follows it or an earlier number in the same run
                // already went to the time list (timeFlag).
                if (!timeFlag && ((a >= '0' && a <= '9') || isLetter(a) || (isSeparator(a) && a != ':')) && (blank || a == '#') && (dateObj.size() <= 3) && (timeObj.size() < 1))
                {
                    dateObj.add(temp.trim());
                }
                else if (a != ':' && !timeFlag)
                {
                    dateObj.add(temp.trim());
                }
                else
                {
                    // A time number needs pa to be blank, so a punctuation separator recorded
                    // since the last blank rules it out; 1/10:30 throws here on 10.
                    if (pa != ':' && pa != ' ')
                    {
                        throw new halcexcep(13, null, null);
                    }
                    // A fourth time-like number, as in 1:2:3:4, is treated as a date part.
                    if (timeObj.size() == 3)
                    {
                        dateObj.add(temp.trim());
                    }
                    else
                    {
                        timeObj.add(temp.trim());
                    }
                    timeFlag = true;
                }

                // A blank followed by a digit, or any following letter, starts a new group: the
                // last punctuation separator moves to ppa and pa is reset to blank.
                if ((blank && a >= '0' && a <= '9') || isLetter(a))
                {
                    ppa = pa;
                    pa = ' ';
                }
                continue;
            }
            if (isLetter(a))
            {
                /*we point to an alpha character*/
                numberEndFound = true;
                // chari marks where the word starts. As with numbers, the loop leaves i1 one past
                // the character that ends the word.
                chari = i1;
                while (isLetter(a))
                {
                    a = charAtIndex(str, i1++);
                }
                boolean blank = false;
                if (!isSeparator(a) && a != '#')
                {
                    // A word must be followed by a separator or the end token, so a digit straight
                    // after letters, as in Jan5, throws.
                    throw new halcexcep(13, null, null);
                }
                while (isBlank(a))
                {
                    a = charAtIndex(str, i1++);
                    blank = true;
                }
                if (blank && a >= '0' && a <= '9')
                {
                    ppa = pa;
                    pa = ' ';
                }
                i1--;
                // After the step back, i1 points past the word and its trailing blanks, so trim
                // removes those blanks from the substring.
                temp = str.substring(chari, i1).trim();
                /*
                 * Now determine if we point to a time zone, am/pm, or some form of
                 * alpha month
                 */
                if (!((temp.equalsIgnoreCase("AM")) || (temp.equalsIgnoreCase("PM"))))
                {
                    if (a == ':')
                    {
                        // A word followed by a colon throws, because a time part cannot begin with
                        // a word.
                        throw new halcexcep(13, null, null);
                    }
                    // Once a time run has begun, a word after four date values is refused.
                    if (timeFlag && (dateObj.size() > 3))
                    {
                        throw new halcexcep(13, null, null);
                    }
                    /*weekday and time zone words are skipped*/
                    temp = temp.trim();
                    // Both checks match any piece of three or more letters of the listed names, so
                    // Mon, Wed and Thurs are dropped. A two-letter word other than AM or PM, such
                    // as st in 1st, makes isWeekdayName throw 13.
                    if (!(isWeekdayName(temp) || isTimeZoneName(temp)))
                    {
                        dateObj.add(temp);
                    }
                    continue;
                }
                // Only AM or PM gets here; the word is kept in timeZone for timeFraction.
                timeZone = temp;
                continue;
            }
            // After a time value, only a colon or whitespace may separate tokens, so 10:30/5
            // throws on the slash.
            if (timeObj.size() > 0 && (a != ':' && a != '\n' && a != '\t' && a != '\r' && a != ' '))
            {
                throw new halcexcep(13, null, null);
            }
            if (!isSeparator(a))
            {
                throw new halcexcep(13, null, null);
            }
            // A separator must directly follow a number or word. A second punctuation mark in a
            // row, as in 1,,2, arrives here with numberEndFound false and throws.
            if (!numberEndFound || (!isSeparator(a) && a != '#'))
            {
                throw new halcexcep(13, null, null);
            }
            /*see if theres a new token*/
            if (a != ' ' && a != ':')
            {
                // A punctuation separator after three date values, as in 1/2/3/4, throws. Any
                // punctuation mark also ends a time run by clearing timeFlag.
                if ((dateObj.size() > 2) && !timeFlag)
                {
                    throw new halcexcep(13, null, null);
                }
                timeFlag = false;
                ppa = pa;
                pa = a;
            }
            // i1 still points at the separator, so this read returns it again; the following read,
            // taken because it is a separator, moves on to the character after it.
            a = charAtIndex(str, i1++);
            if (numberEndFound && isSeparator(a))
            {
                a = charAtIndex(str, i1++);
            }
            /*Move the token pointer until we hit alphas or digits*/
            while (isBlank(a))
            {
                a = charAtIndex(str, i1++);
            }
            // Letters and digits are left unread for the token branches; anything else stays in a
            // for the next pass.
            if (isLetter(a) || isDigit(a))
            {
                i1--;
            }
            numberEndFound = false;
        }

        /*a trailing number before AM/PM is the hour*/
        if (dateObj.size() > 2 && timeZone != "" && timeObj.size() < 1)
        {
            // For 1/2/2020 5 PM the list holds 1, 2, 2020 and 5 with ppa blank, so 5 becomes the
            // hour. A punctuation mark left in ppa at this point throws instead.
            if (ppa != ' ')   
            {
            	throw new halcexcep(13, null, null);
            }
            timeObj.add(dateObj.get(dateObj.size() - 1));
            dateObj.removeAt(dateObj.size() - 1);
        }
        int dateVals = dateObj.size();
        int timeVals = timeObj.size();

        // A lone time value is accepted only with AM or PM, as in the moved hour above. a, the
        // character that ended the loop, must be the end token, a blank, a digit or a letter.
        if ((timeVals == 1 && (timeZone == "")) || (a != ' ' && !isDigit(a) && !isLetter(a) && a != '#'))
        {
            throw new halcexcep(13, null, null);
        }

        double l = 0.0;
        double rval = 0.0;
        // Accepted shapes are two or three date values, or at least one time value, with at most
        // three of each; AM or PM also needs a time value. A single date value alone, such as
        // 2020, throws.
        if ((dateVals < 2 && timeVals < 1) || dateVals > 3 || (timeVals < 1 && timeZone != "") || timeVals > 3)
        {
            throw new halcexcep(13, null, null);
        }
        
        if (dateVals == 2)
        {
            boolean monthLabel = false;
            int m;
            // Digit strings sort below "A" and words sort above it, so this test tells a month
            // word from a number.
            if (((String) dateObj.get(0)).compareTo("A") > 0)
            {
                monthLabel = true;
                m = monthNumber((String) dateObj.get(0));
                if (m < 0)
                {
                    throw new halcexcep(13, null, null);
                }
            }
            else
            {
            	// A digit run too long for int makes Integer.valueOf throw NumberFormatException,
            	// which leaves this method as that exception rather than as halcexcep.
            	m = Integer.valueOf((String) dateObj.get(0));
            }

            int n;
            if (((String) dateObj.get(1)).compareTo("A") > 0)
            {
                // Two month words are rejected. When the word comes second, the first value
                // becomes the day, as in 5 Jan.
                if (monthLabel)
                {
                    throw new halcexcep(13, null, null);
                }
                monthLabel = true;
                n = m;
                m = monthNumber((String) dateObj.get(1));
                if (m < 0)
                {
                    throw new halcexcep(13, null, null);
                }
            }
            else
            {
            	n = Integer.valueOf((String) dateObj.get(1));
            }

            int t = m;
            // With two numbers, the first is the month unless it exceeds 12. So 25/12 takes month
            // 12 and swaps the values, making the day 25, while 3/4 stays month 3, day 4; 13/14
            // throws.
            if (!monthLabel)
            {
                int month = (t > 12) ? n : t;
                if (month > 12)
                {
                    throw new halcexcep(13, null, null);
                }
                if (month == n)
                {
                    n = m;
                }
                m = month;
            }
            
            int zVal;
            // Picks the year for two values. A zero month or day gives day 1 of year 0, which
            // becomes 2000. A second value too large to be a day in that month becomes the year:
            // Dec 2020 is 1 December 2020, and Feb 29 reads as 1 February 2029. Otherwise the
            // current year from Calendar is used.
            if (m == 0)
            {
                if ((n == 0) || (n > 12))
                {
                    throw new halcexcep(13, null, null);
                }
                zVal = 0;
                m = n;
                n = 1;
            }
            else if (n == 0)
            {
                if ((m == 0) || (m > 12))
                {
                    throw new halcexcep(13, null, null);
                }
                zVal = 0;
                n = 1;
            }
            else if (clampDay(m, n, 1) == 1 && n != 1)
            {
                /*the second number is too big for a day, so it is the year*/
                zVal = n;
                n = 1;
            }
            else
            {
                zVal = Calendar.getInstance().get(Calendar.YEAR);
            }
            l = dateSerialFromYMD(m, n, zVal);
        }
        else if (dateVals == 3)
        {
            boolean monthLabel = false;
            /*Should equate to mmddyy or mm/dd/yy*/
            int m;
            if (((String) dateObj.get(0)).compareTo("A") > 0)
            {
                m = monthNumber((String) dateObj.get(0));
                if (m < 0)
                {
                    throw new halcexcep(13, null, null);
                }
                monthLabel = true;
            }
            else
            {
                m = Integer.valueOf((String) dateObj.get(0));
            }
            int n;
            if (((String) dateObj.get(1)).compareTo("A") > 0)
            {
                if (monthLabel)
                {
                    throw new halcexcep(13, null, null);
                }
                monthLabel = true;
                n = m;
                m = monthNumber((String) dateObj.get(1));
                if (m < 0)
                {
                    throw new halcexcep(13, null, null);
                }
            }
            else
            {
                n = Integer.valueOf((String) dateObj.get(1));
                // In the three-value form, a second value of zero throws when it is a number.
                if (n == 0)
                {
                    throw new halcexcep(13, null, null);
                }
            }
            int z;
            if (((String) dateObj.get(2)).compareTo("A") > 0)
            {
                if (monthLabel)
                {
                    throw new halcexcep(13, null, null);
                }
                int t = m;
                m = monthNumber((String) dateObj.get(2));
                if (m < 0)
                {
                    throw new halcexcep(13, null, null);
                }
                monthLabel = true;
                /*swap the year and day arguments*/
                if (t > 31)
                {
                    z = t;
                }
                else
                {
                    z = n;
                    n = t;
                }
            }
            else
            {
                z = Integer.valueOf((String) dateObj.get(2));
            }
            int t = m;
            // As with two values, a first number above 12 trades places with the second, so
            // 25/12/2020 is 25 December 2020.
            if (!monthLabel)
            {
                int month = (t > 12) ? n : t;
                if (month > 12)
                {
                    throw new halcexcep(13, null, null);
                }
                if (month == n)
                {
                    n = m;
                }
                else if (month == z)
                {
                    z = m;
                }
                m = month;
            }
            // A zero month trades places with the year, so 0/15/7 becomes 15 July 2000; if the
            // year is also zero, it throws.
            if (m == 0)
            {
                if (z == 0)
                {
                    throw new halcexcep(13, null, null);
                }
                int swap = z;
                z = m;
                m = swap;
            }
             
            // clampDay returns the day when it fits the month and otherwise the year, which must
            // then fit as a day. So 1/2020/15 becomes 15 January 2020.
            if (clampDay(m, n, z) == n)
            {
                l = dateSerialFromYMD(m, n, z);
            }
            else
            {
                l = dateSerialFromYMD(m, z, n);
            }
        }

        // 12 AM is midnight and 12 PM noon. 6:30 PM gives (18 + 30/60) / 24 = 0.7708.
        if (timeVals == 1)
        {
            rval = timeFraction(Integer.valueOf((String) timeObj.get(0)).intValue(), 0.0, 0.0, timeZone);
        }
        else if (timeVals == 2)
        {
            rval = timeFraction(Integer.valueOf((String) timeObj.get(0)).intValue(), Integer.valueOf((String) timeObj.get(1)).intValue(), 0.0, timeZone);
        }
        else if (timeVals == 3)
        {
            rval = timeFraction(Integer.valueOf((String) timeObj.get(0)).intValue(), Integer.valueOf((String) timeObj.get(1)).intValue(), Integer.valueOf((String) timeObj.get(2)).intValue(), timeZone);
        }
        // Date and time are joined with addSigned, so a negative serial has its fraction
        // subtracted. A time alone returns just the fraction, and a date alone just the serial.
        if (dateVals > 1 && timeVals > 0) return addSigned(l,rval);
        else if (timeVals > 0) return rval;
        else return l;
    }
    
    /**
     * Uses the same tokenizer and date rules as parseDateSerial, but errors are printed and
     * parsing continues. The date is built by makeDateValue as serial days × 86400000 and the time
     * by makeTimeValue in milliseconds; DAYS_TO_UNIX_EPOCH days are then removed to give Unix
     * milliseconds. Any exception inside prints a message and yields 0, the same value that
     * 1/1/1970 produces.
     */
    public static long parseDateTimeMillis(String str)
    {
    	try{
        str = str + "#"; /*Adding an end token to detect end of clean up string.*/
        new AccessNode();
        int i1 = 0;
        ObjectList dateObj = (new ObjectList());
        ObjectList timeObj = (new ObjectList());
        int len = str.length();
        String timeZone = "";
        String temp;
        int chari;
        char a;
        for (a = charAtIndex(str, i1++); isBlank(a); a = charAtIndex(str, i1++)) {}
        boolean timeFlag = false;
        char pa = ' ';
        char ppa = ' ';
        boolean numberEndFound = false;
        // Unlike parseDateSerial, i1 always steps back here, so it points at a on entry even when
        // the first character is a separator.
        i1--;
        while (a != '#' && i1 < len)
        {  
           if (isDigit(a))
            {
                numberEndFound = true;
                chari = i1;
                while (isDigit(a))
                {
                    a = charAtIndex(str, i1++);
                }
                if (!(isSeparator(a) || a == '#' || isLetter(a)))
                {
                    System.out.println("Syntex error");
                }                    
                temp = str.substring(chari, i1 - 1);
                boolean blank = false;
                /*determine if we are pointing to an alpha numeric or a colon*/
                while (isBlank(a))
                {
                    blank = true;
                    a = charAtIndex(str, i1++);
                }
                i1--;

                if (!timeFlag && (isDigit(a) || isLetter(a) || (isSeparator(a) && a != ':')) && (blank || a == '#') && (dateObj.size() <= 3) && (timeObj.size() < 1))
                {
                    dateObj.add(temp.trim());
                }
                else if (a != ':' && !timeFlag)
                {
                    dateObj.add(temp.trim());
                }
                else
                {
                    if (pa != ':' && pa != ' ')
                    {
                        System.out.println("Syntex error");
                    }
                    // There is no cap of three here: every time-like number joins the time list,
                    // and a fourth one is not moved to the date list.
                    timeObj.add(temp.trim());
                    timeFlag = true;
                }
                if ((blank && isDigit(a)) || isLetter(a))
                {
                    ppa = pa;
                    pa = ' ';
                }
                continue;
            }
            if (isLetter(a))
            {
                /*we point to an alpha character*/
                numberEndFound = true;
                chari = i1;
                while (isLetter(a))
                {
                    a = charAtIndex(str, i1++);
                }

                temp = str.substring(chari, i1 - 1).trim();
                boolean blank = false;
                if (!isSeparator(a) && a != '#')
                {
                    System.out.println("Syntex error");
                }
                while (isBlank(a))
                {
                    a = charAtIndex(str, i1++);
                    blank = true;
                }
                if (blank && isDigit(a))
                {
                    ppa = pa;
                    pa = ' ';
                }
                i1--;
                /*
                 * Now determine if we point to a time zone, am/pm, or some form of
                 * alpha month
                 */
                if (!((temp.equalsIgnoreCase("AM")) || (temp.equalsIgnoreCase("PM"))))
                {
                    if (a == ':')
                    {
                        System.out.println("Syntex error");
                        continue;
                    }
                    if (timeFlag && dateObj.size() > 3)
                    {
                        System.out.println("Syntex error");
                        continue;
                    }
                    // Every word other than AM or PM joins the date list; weekday and zone names
                    // are not filtered out, so they are handled like any other date part.
                    dateObj.add( temp.trim() );
                    continue;
                }
                timeZone = temp;
                continue;
            }
            if (timeObj.size() > 0 && (a != ':' && !isNewline(a) && a != '\t' && a != '\r' && a != ' '))
            {
            	System.out.println("Syntex error");
            	break;
            }
            if (!isSeparator(a))
            {
                System.out.println("Syntex error");
                break;
            }
            if (!numberEndFound || (!isSeparator(a) && a != '#'))
            {
                System.out.println("Syntex error");
                break;
            }
            /*see if theres a new token*/
            if (a != ' ' && a != ':')
            {
                if ((dateObj.size() > 2) && !timeFlag)
                {
                    System.out.println("Syntex error");
                }
                timeFlag = false;
                ppa = pa;
                pa = a;
            }
            a = charAtIndex(str, i1++);
            if (numberEndFound && isSeparator(a))
            {
                a = charAtIndex(str, i1++);
            }
            /*Move the token pointer until we hit alphas or digits*/
            while (isBlank(a))
            {
                a = charAtIndex(str, i1++);
            }
            if (isLetter(a) || isDigit(a))
            {
                i1--;
            }
            numberEndFound = false;
        }

        /*a trailing number before AM/PM is the hour*/
        if (dateObj.size() > 2 && timeZone != "" && timeObj.size() < 1)
        {
            if (ppa != ' ')   
            {
            	System.out.println("Syntax error");
            }
            timeObj.add(dateObj.get(dateObj.size() - 1));
            dateObj.removeAt(dateObj.size() - 1);
        }
        int dateVals = dateObj.size();
        int timeVals = timeObj.size();

        if (timeVals == 1 && (timeZone == ""))
        {
        	System.out.println("Syntax error");
        }

        if (a == '#')
        {
            i1++;
        }
        else
        {
        	System.out.println("Syntax error");
        }

        AccessNode dN = null;
        AccessNode tN = null;
        // Only prints; the message appears when there are fewer than two date values and fewer
        // than two time values, too many of either, or AM/PM without a time.
        if ((dateVals < 2 && timeVals < 2) || dateVals > 3 || (timeVals < 1 && timeZone != "") || timeVals > 3)
        {
        	System.out.println("Syntax error");
        }
       
        if (dateVals == 2)
        {
            boolean monthLabel = false;
            int m;
            if (((String) dateObj.get(0)).compareTo("A") > 0)
            {
                monthLabel = true;
                m = monthNumber((String) dateObj.get(0));
            }
            else
            {
            	m = Integer.valueOf((String) dateObj.get(0));
            }
            int n;
            if (((String) dateObj.get(1)).compareTo("A") > 0)
            {
                if (monthLabel)
                {
                	System.out.println("Syntax error");
                }
                monthLabel = true;
                n = m;
                m = monthNumber((String) dateObj.get(1));
            }
            else
            {
            	n = Integer.valueOf((String) dateObj.get(1));
            }

            int t = m;
            if (!monthLabel)
            {
                int month = (t > 12) ? n : t;
                if (month > 12)
                {
                    System.out.println("Syntax error");
                }
                else if (month == n)
                {
                    n = m;
                }
                m = month;
            }
            
            int zVal;
            if (m == 0)
            {
                if ((n == 0) || (n > 12))
                {
                	System.out.println("Syntax error");
                }
                zVal = 0;
                m = n;
                n = 1;
            }
            else if (n == 0)
            {
                if ((m == 0) || (m > 12))
                {
                    System.out.println("Syntax error");
                }
                zVal = 0;
                n = 1;
            }
            else if (clampDay(m, n, 1) == 1 && n != 1)
            {
                /*the second number is too big for a day, so it is the year*/
                zVal = n;
                n = 1;
            }
            else
            {
                zVal = Calendar.getInstance().get(Calendar.YEAR);
            }
            // This parser adds two placement rules. A valid month whose second value exceeds 31 or
            // the month's length takes that value as the year, with day 1. A first value of 13 to
            // 31 with a second of 1 to 12 is read as day, then month.
            if (m >= 1 && m <= 12 && (n > 31 || isDayOutOfRange(m, n, zVal)))
            {
                dN = makeDateValue(m, 1.0, n);
            }
            else if (m >= 13 && m <= 31 && (n >= 1 && n <= 12))
            {
                dN = makeDateValue(n, m, zVal);
            }
            else
            {
                dN = makeDateValue(m, n, zVal);
            }
        }
        else if (dateVals == 3)
        {
            boolean monthLabel = false;
            /*Should equate to mmddyy or mm/dd/yy*/
            int m;
            if (((String) dateObj.get(0)).compareTo("A") > 0)
            {
                m = monthNumber((String) dateObj.get(0));
                monthLabel = true;
            }
            else
            {
                m = Integer.valueOf((String) dateObj.get(0));
            }
            int n;
            if (((String) dateObj.get(1)).compareTo("A") > 0)
            {
                if (monthLabel)
                {
                	System.out.println("Syntax error");
                }
                monthLabel = true;
                n = m;
                m = monthNumber((String) dateObj.get(1));
            }
            else
            {
                n = Integer.valueOf((String) dateObj.get(1));
                if (n == 0)
                {
                	System.out.println("Syntax error");
                }
            }
            int z;
            if (((String) dateObj.get(2)).compareTo("A") > 0)
            {
                if (monthLabel)
                {
                	System.out.println("Syntax error");
                }
                int t = m;
                m = monthNumber((String) dateObj.get(2));
                monthLabel = true;
                /*swap the year and day arguments*/
                if (t > 31)
                {
                    z = t;
                }
                else
                {
                    z = n;
                    n = t;
                }
            }
            else
            {
                z = Integer.valueOf((String) dateObj.get(2));
            }
            int t = m;
            if (!monthLabel)
            {
                int month = (t > 12) ? n : t;
                if (month > 12)
                {
                	System.out.println("Syntax error");
                }
                else if (month == n)
                {
                    n = m;
                }
                else if (month == z)
                {
                    z = m;
                }
                m = month;
            }
            if (m == 0)
            {
                if (z == 0)
                {
                	System.out.println("Syntax error");
                }
                else
                {
                    int swap = z;
                    z = m;
                    m = swap;
                }
            }

            if (clampDay(m, n, z) == n)
            {
                dN = makeDateValue(m, n, z);
            }
            else
            {
                dN = makeDateValue(m, z, n);
            }
        }

        if (timeVals == 1)
        {
            if (((String) timeObj.get(0)).compareTo("A") > 0)
            {
            	System.out.println("Syntax error");
            }
            tN = makeTimeValue(Integer.valueOf((String) timeObj.get(0)).intValue(), 0.0, 0.0, timeZone);
        }
        else if (timeVals == 2)
        {
            if (((String) timeObj.get(0)).compareTo("A") > 0 || ((String) timeObj.get(1)).compareTo("A") > 0)
            {
            	System.out.println("Syntax error");
            }
            tN = makeTimeValue(Integer.valueOf((String) timeObj.get(0)).intValue(), Integer.valueOf((String) timeObj.get(1)).intValue(), 0.0, timeZone);
        }
        else if (timeVals == 3)
        {
            if (((String) timeObj.get(0)).compareTo("A") > 0 || ((String) timeObj.get(1)).compareTo("A") > 0 || ((String) timeObj.get(2)).compareTo("A") > 0)
            {
                // non-numeric time parts are not reported here
            }
            tN = makeTimeValue(Integer.valueOf((String) timeObj.get(0)).intValue(), Integer.valueOf((String) timeObj.get(1)).intValue(), Integer.valueOf((String) timeObj.get(2)).intValue(), timeZone);
        }
        AccessNode accNode;
        // addDateValues applies the sign rule of addSigned to the millisecond values.
        if (dateVals > 1 && timeVals > 0) accNode = addDateValues( dN,tN);
        else if (timeVals > 0) accNode = tN;
        else accNode = dN;
        // The cast makes DAYS_TO_UNIX_EPOCH × MILLIS_PER_DAY a long product, 2209161600000, which
        // would overflow int. Because 1/1/1970 gives 25569 days, its result is 0.
        return (long) (accNode.value.d - (long) DAYS_TO_UNIX_EPOCH * MILLIS_PER_DAY);
    	}
    	catch(Exception ie){
    		System.out.println("Syntax error");
    		return 0;
    	}
    }

    /**
     * The day-of-year term is the sum of the lengths of the months before month, plus day + 1. For
     * 1 March 2020 it sums 31 + 29 and adds 2, giving 62. The extra 1 is what makes 1 January 1970
     * come out as 25569.
     */
    private static double dayOfYearSerial(int year, int month, int day, int dayOfMonth) throws halcexcep
    {
        int[] normlist = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    	int[] leaplist = {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        double serialDays = 0;
        int tempMonth = 0;
        int[] list = (isLeapYear(year)) ? leaplist: normlist;
        // A dayOfMonth longer than the month throws 13, for example 31 April or 29 February 2021.
        if ((dayOfMonth > list[(month)]))
        {
            throw new halcexcep(13, null, null);
        }
        for (tempMonth = 0; tempMonth < month; tempMonth++)
        {
            serialDays += (double) list[tempMonth];
        }
        serialDays += (day + 1);
        return serialDays;
    }
    
    /**
     * Performs the same computation as dayOfYearSerial, but an over-long day only prints a message
     * and is still counted, so 31 April lands on the same serial as 1 May.
     */
    private static double dayOfYearSerialLenient(int year, int month, int day, int dayOfMonth) 
    {
        int[] normlist = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    	int[] leaplist = {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        double serialDays = 0;
        int tempMonth = 0;
        int[] list = (isLeapYear(year)) ? leaplist: normlist;
        if ((dayOfMonth > list[(month)]))
        {
        	System.out.println("Syntax error");
        }
        for (tempMonth = 0; tempMonth < month; tempMonth++)
        {
            serialDays += (double) list[tempMonth];
        }
        serialDays += (day + 1);
        return serialDays;
    }

    /**
     * Matches a piece of three or more letters, ignoring case, inside the month names and returns
     * the first hit as 1 to 12, or -1 if none. So jun gives 6, sept gives 9 and uary gives 1.
     * Fewer than three letters throws 13.
     */
    public static int monthNumber(String month) throws halcexcep
    {
    	month = month.toLowerCase().trim();
        if (month.length() < 3)
        {
            /*
             * Bad argument for date function.
             */
            throw new halcexcep(13, null, null);
        }
        String[] months = {"january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december"};
        for (int i = 0; i < 12; i++)
        {
            if (months[i].indexOf(month) != -1)
            {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * True only when the word is cdt or cst, since no other piece of three or more letters fits
     * those names. Input shorter than three letters throws 13.
     */
    public static boolean isTimeZoneName(String str) throws halcexcep
    {
        str = str.toLowerCase().trim();
        if (str.length() < 3)
        {
            throw new halcexcep(13, null, null);
        }
        String[] zones = {"cdt", "cst"};
        for (int i2 = 0; i2 < 2; i2++)
        {
            if (zones[i2].indexOf(str) != -1)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same substring rule over the weekday names, so mon, wed, thurs and day all count;
     * input shorter than three letters throws 13.
     */
    public static boolean isWeekdayName(String str) throws halcexcep
    {
        str = str.toLowerCase().trim();
        if (str.length() < 3)
        {
            throw new halcexcep(13, null, null);
        }
        String[] days = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
        for (int i3 = 0; i3 < 7; i3++)
        {
            if (days[i3].indexOf(str) != -1)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * A string is true only when it equals true ignoring case, so "1" and "yes" are false. Every
     * other kind is true when its numeric value is non-zero.
     */
    public static boolean toBoolean( halctype arg ) throws halcexcep {
    	boolean retVal = false;
    	byte vbType = getBaseType( arg );

    	if( vbType == (byte) 12 ) {
    		retVal = arg.s.equalsIgnoreCase( "true" );
    	} else {
    		retVal = (toDoubleOfType( arg, vbType ) != 0.0);
    	}

    	return retVal;
    }

    /**
     * A boolean (2) maps to 0 or 255. Base types up to 5 are truncated and others are rounded half
     * to even. The narrowing to short then wraps values outside -32768 to 32767.
     */
    public static short toShort( halctype arg ) throws halcexcep {
    	short retVal = 0;
    	byte vbType = getBaseType( arg );

    	if( vbType == (byte) 2 ) {
    		retVal = (arg.d == 0.0) ? (short)0 : (short)255;
    	} else {
    		double dval = toDoubleOfType( arg, vbType );

    		if( vbType <= (byte) 5 ) {
    			retVal = (short) dval;
    		} else {
    			retVal = (short) roundHalfEven(dval);
    		}
    	}
    	return retVal;
    }

    public static double toDouble( halctype arg ) throws halcexcep {
    	byte vbType = getBaseType( arg );
    	double retVal = toDoubleOfType( arg, vbType );

    	return retVal;
    }

    /**
     * Gives the numeric value for base kind vbType. Kind 11 throws 91 and 13 gives 0. Arrays (16,
     * 17) and 14 throw 13. An object uses its default property recursively, throwing 438 if it has
     * none. A string must pass isNumeric and is then read by parseNumber. A boolean gives 0 or -1,
     * and any other kind returns d.
     */
    private static double toDoubleOfType( halctype arg, byte vbType ) throws halcexcep {
    	double retVal = 0;
    	switch( vbType  ) {
    	case 11:
    		throw new halcexcep(91, null, null);

    	case 13:
    		retVal = 0.0;
    		break;

    	case 16:
    	case 17:
    	case 14:
    		throw new halcexcep(13, null, null);

    	case 32:
    	{
    		halcwrap xo = (halcwrap)arg.obj;
    		halctype deftProp = xo.getDeftProp();

    		if( deftProp == null ) {
    			throw new halcexcep(438, null, null);
    		} else {
    			retVal = toDoubleOfType( deftProp, getBaseType( deftProp ) );
    		}
    		break;
    	}

    	case 12: 
    	{
    		String sval = arg.s;
    		if( isNumeric(sval) ) {
    			retVal = parseNumber( sval );
    		} else {
    			throw new halcexcep(13, null, null);
    		}
    		break;
    	}

    	case 2:
           	retVal = (arg.d == 0) ? 0 : -1;
			break;
    	default:
    		retVal = arg.d;
    	}
    	return retVal;
    }

    /**
     * Converts month, day and year to a day serial number counted from 1900.
     */
    public static double dateSerialFromYMD(double m, double n, double z) throws halcexcep
    {
        int yr = 0;
        int mo = 0;
        int dy = 0;
        double retVal = 0;
        // A month over 12 or a year over 9999 throws 13. Years 0 to 29 become 2000 to 2029 and 30
        // to 99 become 1930 to 1999; an all-zero date gives serial 0.
        if ((m > 12) || (z > 9999) )
        {
            throw new halcexcep(13, null, null);
        }
        yr = (int) z;
        yr = (yr > 9999) ? (yr % 10000): yr;
        mo = (int) m;
        mo = (mo > 12) ? (mo % 12): mo;
        dy = (int) n;
        dy = (dy > 31) ? (dy % 31): dy;
        if (yr == 0 && mo == 0 && dy == 0)
        {
            retVal = 0;
        }
        else
        {
            if (yr >= 0 && yr < 30)
            {
                yr = yr + 2000;
            }
            else if (((yr >= 30) && (yr < 100)))
            {
                yr = yr + 1900;
            }
            // Counts days from 1900, adds the leap days in between, then adds the day-of-year
            // term. 1 January 2020 gives 120 × 365 + 29 + 2 = 43831. For years before 1900, the
            // leap days counted back to the year are subtracted instead.
            double temp = (yr - 1900) * 365;
            if (yr >= 1900)
            {
                temp += countLeapYears(yr);
            }
            else
            {
                temp -= countLeapYears(yr);
            }
            // n is passed as given, before any wrapping, so dayOfYearSerial checks the day exactly
            // as the caller supplied it.
            temp += dayOfYearSerial(yr, mo, dy, (int) n);
            retVal = temp;

        }

        return retVal;
    }
    
    /**
     * The date kind (9) already holds milliseconds; other kinds are treated as day counts and
     * scaled up. A value within one day either side is a bare time and has 2209161600000 ms, the
     * same 25569-day offset that parseDateTimeMillis removes, subtracted before formatting. If the
     * formatter throws halcexcep, the result stays null.
     */
    public static String toDateString( halctype arg ) throws halcexcep {
    	byte vbType = getBaseType( arg );
    	double dval = (vbType == (byte) 9) ? arg.d: arg.d * 86400000.;
    	String retVal = null;

    	try {
            if( dval < 86400000 && dval > -86400000 ) {
                retVal = DateFormatter.format(0,dval-2209161600000.);
            } else {
            	retVal = DateFormatter.format(0,dval);
            }
    	} catch( halcexcep cre ) {}
        return retVal;
    }

    /**
     * Lenient counterpart of dateSerialFromYMD: it prints instead of throwing and returns a node
     * whose cell holds the serial in milliseconds with type 9. So 1 January 1970 gives 25569 ×
     * 86400000.
     */
    public static AccessNode makeDateValue(double m, double n, double z)
    {
        if ((m > 12) || (z > 9999))
        {
            System.out.println("Syntax error");
        }
        int yr = (int) z;
        int mo = (int) m;
        int dy = (int) n;
        yr = (yr > 9999) ? (yr % 10000): yr;
        mo = (mo > 12) ? (mo % 12): mo;
        dy = (dy > 31) ? (dy % 31): dy;
        double days;
        if (yr == 0 && mo == 0 && dy == 0)
        {
            days = 0;
        }
        else
        {
            if (yr >= 0 && yr < 30)
            {
                yr = yr + 2000;
            }
            else if (yr >= 30 && yr < 100)
            {
                yr = yr + 1900;
            }
            double temp = (yr - 1900) * 365;
            if (yr >= 1900)
            {
                temp += countLeapYears(yr);
            }
            else
            {
                temp -= countLeapYears(yr);
            }
            days = temp + dayOfYearSerialLenient(yr, mo, dy, (int) n);
        }
        halctype leftvar = new halctype();
        leftvar.d = days * 86400000.;
        leftvar.type = (byte)9;
        AccessNode aNode = new AccessNode();
        aNode.value = leftvar;
        return aNode;
    }

    /**
     * For a negative date serial the time fraction is subtracted, so -1 with 0.25 gives -1.25,
     * while 2 with 0.25 gives 2.25.
     */
    public static double addSigned(double date, double time)
    {
        return date >= 0.0 ? date + time : date - time;
    }

    /**
     * Millisecond version of addSigned that returns a new type 9 cell; the two input nodes are
     * only read.
     */
    public static AccessNode addDateValues(AccessNode dateNode, AccessNode timeNode)
    {
        double sum = dateNode.value.d < 0.0 ? dateNode.value.d - timeNode.value.d : dateNode.value.d + timeNode.value.d;
        halctype leftvar = new halctype();
        leftvar.d = sum;
        leftvar.type = (byte)9;
        AccessNode aNode = new AccessNode();
        aNode.value = leftvar;
        return aNode;
    }

    /**
     * Throws 91 for a cell without an object and 438 when the wrapper has no default property. The
     * 64 flag is set on the returned cell in place.
     */
    public static halctype getDefaultProperty(halctype arg) throws ClassCastException, halcexcep
    {
        if (arg.obj == null) throw new halcexcep(91, null, null);
        halcwrap xo = (halcwrap) arg.obj;
        halctype deftProp = xo.getDeftProp();
        if (deftProp == null) throw new halcexcep(438, null, null);
        if (deftProp.type < (byte)64) deftProp.type |= (byte)64;
        return deftProp;
    }

    public static double toNumber( halctype arg ) throws halcexcep {
        return toDoubleOfType( arg, getBaseType( arg ) );
    }

    /**
     * Only arrays (base 16 or 17) can be indexed; anything else throws 13. The 64 flag is set
     * directly on the cell that ArrayOps returns.
     */
    public static halctype elementAt(halctype lhs, int index) throws halcexcep
    {
        if (getBaseType(lhs) != 16 && getBaseType(lhs) != 17) throw new halcexcep(13, null, null);
        halctype element = ArrayOps.elementAt((halcarr) lhs.obj, index);
        if (element.type < (byte)64) element.type |= (byte)64;
        return element;
    }

    /**
     * Multi-index form of elementAt, with the same type check and flagging.
     */
    public static halctype elementAtIndices(halctype lhs, int[] indices) throws halcexcep
    {
        if (getBaseType(lhs) != 16 && getBaseType(lhs) != 17) throw new halcexcep(13, null, null);
        halctype element = ArrayOps.elementAtIndices((halcarr) lhs.obj, indices);
        if (element.type < (byte)64) element.type |= (byte)64;
        return element;
    }

    /**
     * Converts each index cell with toInt, rejecting kinds 13 and 11. An index holding 2.5 of a
     * base kind above 5 therefore selects 2, while a base kind up to 5 is truncated.
     */
    public static halctype elementAtValues(halctype lhs, halctype[] indices) throws halcexcep
    {
        int count = indices.length;
        int[] positions = new int[count];
        for (int i = 0; i < count; i++)
        {
            byte vbType = getBaseType(indices[i]);
            if (vbType == 13 || vbType == 11) throw new halcexcep(13, null, null);
            positions[i] = toInt(indices[i]);
        }
        return elementAtIndices(lhs, positions);
    }

    public static short toShortNumber( halctype arg ) throws halcexcep {
        byte vbType = getBaseType( arg );
        double dval = toDoubleOfType( arg, vbType );
        return vbType <= 5 ? (short) (int) dval : (short) roundHalfEven(dval);
    }

    /**
     * Base kinds up to 5 truncate and others round half to even, so 7.5 in a kind above 5 gives 8.
     */
    public static int toInt( halctype arg ) throws halcexcep {
        byte vbType = getBaseType( arg );
        double dval = toDoubleOfType( arg, vbType );
        return vbType <= 5 ? (int) dval : roundHalfEven(dval);
    }

    /**
     * Non-arrays throw 13; for an array the length comes from ArrayOps.
     */
    public static int arrayLength( halctype arg ) throws halcexcep {
        if (getBaseType(arg) != 16 && getBaseType(arg) != 17) throw new halcexcep(13, null, null);
        return ArrayOps.length((halcarr) arg.obj);
    }

    public static halctype makeTypedValue(double value, byte vbType) {
    	halctype retVal =  new halctype();
    	retVal.d = value;
    	retVal.type = vbType;
    	return retVal;
    }
    
    /**
     * Builds an unflagged type 32 cell. The cast throws ClassCastException when javaObject is
     * neither a halcwrap nor null.
     */
    public static halctype wrapObject( Object javaObject ) {
    	halctype retVal = new halctype();
    	retVal.obj = (halcwrap)javaObject;
    	retVal.type= (byte) 32;
    	return retVal;
    }
    
    public static halctype makeString( String str ) {
    	halctype retVal = new halctype();
    	retVal.s = str;
    	retVal.type = (byte) 12;
    	return retVal;
    }
    
    /**
     * A null dims still yields a type 16 cell, but with no array object attached.
     */
    public static halctype makeArray( int[] dims ) {
    	halctype retVal = new halctype();
    	if( dims != null ) {
    		retVal.obj = ArrayOps.createArray( dims );
    	}
    	retVal.type =(byte) 16;
    	return retVal;
    }
 
    /**
     * For years after 1900 it counts leap years from 1900 up to year - 1. For years at or before
     * 1900 it counts from 1900 down to year inclusive. So 2020 gives 29 (1904 to 2016), and 1900
     * gives 0.
     */
    private static int countLeapYears( int year ) {
    	int retVal = 0;
    	if( year > 1900 ) {
    		for( int yr=1900; yr < year; yr++ ) {
    			if( isLeapYear( yr ) ) retVal++;
    		}
    	} else {
    		for( int yr=1900; yr >= year; yr-- ) {
    			if( isLeapYear( yr ) ) retVal++;
    		}
    	}
    	return retVal;
    }

    /**
     * The separators are space, tab, CR, '-', ':', '/' and comma; a newline is not one.
     */
    public static boolean isSeparator(char a){
    	if (a=='-'||a==':'||a=='/'||a==','||a==' '||a=='\t'||a=='\r') return true;
    	else return false;
    }
    
    /**
     * Matches ASCII letters plus '$' and '&'. So the date tokenizer reads those two as word
     * characters, and isNumeric handles them in its letter branch.
     */
    private static boolean isLetter(char a){
    	return ((a >= 'a' && a <= 'z') ||(a >= 'A' && a <= 'Z')||a=='$'||a=='&');
    }
    
    private static boolean isDigit(char a){
    	return (  a <= '9' && a >= '0' );
    }
    
    /**
     * Accepts the numeric text parseNumber can read: an optional leading or trailing $, a
     * parenthesised negative like (12), a decimal with at most one point and one D or E exponent,
     * and &H hex or &O octal. Characters are checked from right to left, and some rules look at
     * the untrimmed s. For example, 1.5E3 and &H1F pass, while &O18 and 1E fail.
     */
    public static boolean isNumeric( String s ) {
		boolean gotPeriod = false;
		boolean exponential = false;
		boolean dollar = false;
		boolean octal = false;
        boolean hex = false;
		char ch;
		int len;

		String str = s.trim();
		len = str.length();
		if( len == 0 ) {
			return false;
		}
		int dPos = str.indexOf( "$" );
		if( dPos == 0 ) {
			str = str.substring(1).trim();
		}
		if( dPos == (len-1) ) {
			str = str.substring( 0, (len-1)).trim();
		}

		len = str.length();
		char firstChar = str.charAt(0);
		char lastChar = str.charAt(len-1);
		if( firstChar == '(' && lastChar == ')' ) {
			String inner = str.substring( 1, len-1 ).trim();
			if( inner.charAt(0) == '$' ) {
				str = "-"+inner.substring( 1 ).trim();
			} else {
				str = "-"+inner;
			}
			len = str.length();
		}

		for( int i=(len-1); i>=0; i-- ) {
			ch = str.charAt(i);

			if( isLetter( ch ) ) {
				if( !isHexDigitOrMarker( ch ) ) {
					return false;
				}
				switch( ch ) {
					case '$' : {
						// A '$' at index 1 is accepted only after a leading minus, as in -$5. A
						// '$' elsewhere inside the text, or a second '$', fails.
						if( i == 1 ) {
							return str.charAt(0) == '-';
						}
						if( (i > 0 && i < (len-1)) || dollar ) {
							return false;
						}
						dollar = true;
						break;
					}

					case '&' : {
						if( i == 0 && !dollar ) {
							dollar = true;
							break;
						}
						return false;
					}

					case 'D':
					case 'E':
					case 'd':
					case 'e': {
						// An exponent letter is allowed once and not at either end, unless the
						// text contains h or H, in which case D and E count as hex digits.
						if( s.indexOf( 'h' ) == -1 && s.indexOf( 'H' ) == -1 ) {
							if( i != 0 && i != (len-1) && !exponential ) {
								exponential = true;
								break;
							}
							return false;
						}
						break;
					}

					case 'H':
					case 'h': {
						// The H and O markers must sit at index 1, right after '&'.
						if( i == 1 && !hex ) {
							hex = true;
							break;
						}
						return false;
					}

					case 'O':
					case 'o': {
						if( i == 1 && !octal ) {
							octal = true;
							break;
						}
						return false;
					}

					default: {
						// other hex digits are only allowed in hex numbers
						if( s.indexOf( 'h' ) == -1 && s.indexOf( 'H' ) == -1 ) {
							return false;
						}
						break;
					}
				}
			} else if( ch == '.' ) {
				if( gotPeriod ) {
					return false;
				}
				gotPeriod = true;
			} else if( isDigit(ch) ) {
				// octal numbers take no 8 or 9
				if( (s.indexOf( 'o' ) != -1 || s.indexOf( 'O' ) != -1) && ch >= '8' ) {
					return false;
				}
			} else {
				// A sign is allowed only at the start or right after an exponent letter or a hex
				// marker letter.
				if( ch != '-' && ch != '+' ) {
					return false;
				}
				if( i != 0 ) {
					char prev = str.charAt(i-1);
					if( prev != 'e'
							&& prev != 'E'
							&& prev != 'h'
							&& prev != 'H'
							&& prev != 'd'
							&& prev != 'D' ) {
						return false;
					}
				}
			}
		}
		return true;
	}
    
    /**
     * An object-like cell has base kind 32 or 11, raw type 33 to 63, or base kind 15; the property
     * and method helpers accept only these.
     */
    private static boolean isObjectLike(halctype arg) {
    	byte vbType = getBaseType( arg );
    	return (( vbType== 32 )||( vbType == 11 )||(( arg.type > (byte)(32)) && (arg.type < (byte)(64) ))||( vbType == 15 ));
    }
    
    /**
     * Matches hex digits a to f in either case, plus the markers &, $, O and H.
     */
    private static boolean isHexDigitOrMarker(char a) {
    	return ((a >= 'a' && a <= 'f' ) ||( a >= 'A' && a <= 'F' )||( a == '&' ) ||( a == '$' )||( a == 'O' )||( a == 'o' )||( a == 'H' ) ||( a== 'h' )) ;           
    } 
    private static boolean isFlagged(halctype arg) {
    	return ( arg.type >= (byte)(64) ); 
    }
    
    /**
     * Matches space, tab and CR only, so a newline is not treated as blank.
     */
    public static boolean isBlank(char a) {
    	return (a == ' ' || a == '\t'||a=='\r');
    }
    /**
     * Applies the Gregorian rule, so 2000 is a leap year and 1900 is not.
     */
    private static boolean isLeapYear(int year) {
    	return ((( year % 4 == 0 ) && (( year % 100 ) != 0 ))|| (year % 400 == 0 ));
    }
    
    /**
     * True when day s is longer than month m in year z. A month outside 0 to 12 makes the array
     * index throw.
     */
    private static boolean isDayOutOfRange(double m, double s, double z){
    	    int mon=(int)m;
    		int sec=(int)s;
    		int year=(int)z;
    		int[] normlist = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    		int[] leaplist = {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    		int[] loyear = (isLeapYear(year)) ? leaplist : normlist;
            return(sec > loyear[mon]);
    }
    public static boolean isNewline(char a) {
    	return (a == '\n' || a == '\r'||a == '\n'||a=='\r'||a == '\r');
    }

    /**
     * A null object throws 451. An array is copied element by element into a ValueEnumerator, each
     * element flagged through elementAt. Any other object is cast to halccollection and asked for
     * its own enumerator.
     */
    public static ValueEnumerator enumerate(halctype arg ) throws halcexcep {
    	Object obj = arg.obj;

    	if( obj == null ) {
    		throw new halcexcep( 451, null, null );
    	}
    	if( getBaseType( arg ) == 16 ) {
    		byte vType = getBaseType( arg );
    		if( !((vType == (byte)16  ) || (vType == (byte)17) )) {
    			throw new halcexcep(13, null, null);
    		}
    		ValueEnumerator ve = new ValueEnumerator();
    		int size = ArrayOps.length((halcarr)obj);

    		for( int i=0; i<size; i++ ) {
    			ve.add( elementAt( arg, i ) );
    		}
    		return ve;
    	}
    	return ((halccollection)obj).newEnum();
    }
    
    /**
     * Calls a member for its side effect and discards any result. With no args the property is
     * read, and if it comes back with type 15 the member is then invoked with the null args. A
     * single argument uses the single-value invokeM; more use the array form.
     */
    public static void invokeOrGet(halctype lhs, String name, halctype[] args) throws halcexcep{
       	halctype rhs = null;
    	if (!(isObjectLike(lhs))) throw new halcexcep(91, null, null);
        String name1;
        name1= resolveMethodName( lhs, name);
    	if( args == null ) {
    		rhs = ((halcwrap)lhs.obj).getProp( name1 );
			if( rhs != null ) {
				if( rhs.type == 0xf ) {
					((halcwrap)lhs.obj).invokeM( name1, (args) );
	    		}
			}
    	} else {    		
    		if( args.length == 1 ) {
    			((halcwrap)lhs.obj).invokeM( name1, args[0] );
    		} else {
    			((halcwrap)lhs.obj).invokeM( name1, args );
    		}
    	}
    }

    
    /**
     * Non-objects throw 424. The wrapper receives a clone of rhs with the 64 flag set; the
     * caller's rhs cell itself is left as it is.
     */
    public static void setProperty(halctype lhs,String name,halctype rhs) throws halcexcep{
    	if (!(isObjectLike(lhs))) throw new halcexcep(424, null, null);
    	
    	halctype var = (halctype) rhs.clone();
    	var.type= (var.type >= (byte)(64))? var.type: (byte)(var.type|64);
    	((halcwrap)lhs.obj).setProp( (String)name,(halctype)var );
    	
    }

    /**
     * With a name, the indices plus a further clone of rhs as the last element go to setProp.
     * Without a name, the first index and the flagged clone go to the collection's setItem.
     */
    public static void setIndexedProperty(halctype lhs,String name,halctype[] indexes,halctype rhs) throws halcexcep{
    	if (!(isObjectLike(lhs))) throw new halcexcep(424, null, null);
    	halctype var = (halctype) rhs.clone();
    	var.type= (var.type >= (byte)(64))? var.type: (byte)(var.type|64);
    	if( name != null ) { // indexed property array assignment
    		int count = indexes.length + 1;
    		halctype[] newIndexes = new halctype[count];
    		for( int i=0; i<indexes.length; i++ ) newIndexes[i] = indexes[i];
    		newIndexes[count-1] = ((halctype) rhs.clone() );

    		((halcwrap)lhs.obj).setProp( name, newIndexes );
    	} else { // indexed array assignment
    		try {
    			((halccollection)lhs.obj).setItem( indexes[0], var );
    		} catch( ClassCastException cce ) {
    			// swallowing ClassCastException that represents variable not properly declared or set
    		}
    	}   	
    }
    	
    /**
     * For raw types 33 to 63, 18 to 31 or 15, swaps the name for the wrapper's own spelling of the
     * first case-insensitive match. Other kinds, or a name with no match, keep the name as given.
     */
    private static String resolveMethodName( halctype lhs, String method ) {
		byte vbType = lhs.type;
		String retVal = method;
    	if( (( vbType > (byte)(32) ) && (  vbType < (byte)(64) )) ||(( vbType > (byte)(17) ) && ( vbType < (byte)(32) ))|| ( vbType==(byte)(15) ) ) {
			String[] methodNames = ((halcwrap)lhs.obj).getMethodNames();
			int i2;
			int count = methodNames.length;

			for( i2=0; i2<count; i2++ ) {
				if( methodNames[i2].equalsIgnoreCase( method ) ) {
					retVal = methodNames[i2];
					break;
				}
			}
		}
		return retVal;
	}
    
    /**
     * Reads a property by its resolved name and returns the wrapper's cell with the 64 flag set in
     * place; non-objects throw 424.
     */
    public static halctype getPropertyRef( halctype lhs,String name ) throws halcexcep
    {
    	halctype rhs = null;
    	if ( !(isObjectLike(lhs)) ) throw new halcexcep(424, null, null);
    	name = resolvePropName(lhs,name);
    	rhs = ((halcwrap)lhs.obj).getProp(name);
    	if (rhs.type < (byte)64 ) rhs.type |= (byte)64;
    	return rhs;
    }
    
    /**
     * Without parameters the member is read as a property. Otherwise it is invoked with the single
     * value or the array. The result is flagged with 64 before it is returned.
     */
    public static halctype invokeMember(halctype lhs,String name, halctype[] param ) throws halcexcep
    {    	
    	halctype rhs = null;
    	if (!(isObjectLike(lhs))) throw new halcexcep(91, null, null);
    	String name2;
    	name2 =resolveMethodName( lhs, name);
    	if( param == null ) {
    		rhs = ((halcwrap)lhs.obj).getProp(name2);
    	} else {
			if( param.length == 1 ) {
				rhs = ((halcwrap)lhs.obj).invokeM( name2, param[0]);
			} else {
				rhs = ((halcwrap)lhs.obj).invokeM( name2, param);
			}
		}
    	if (rhs.type < (byte)64 ) rhs.type |= (byte)64;
    	return rhs;
    }
    /**
     * Non-arrays, and raw types 32 to 64, are indexed as collections using only the first index; a
     * value that is not a halccollection surfaces as halcexcep 13. Arrays go through
     * elementAtValues, and the element's type is rewritten to its base kind plus 64.
     */
    public static halctype getIndexed(halctype lhs , halctype[] indices ) throws halcexcep
    { 
        if ( (getBaseType( lhs) != (byte)(16) && getBaseType( lhs) != (byte)(17)) || ((lhs.type<=(byte)(64))&&(lhs.type>= (byte)(32)))) {
            try
            {		
                halctype mb = ((halccollection) (lhs.obj)).getItem( indices[0] );   		
                if( mb.type < (byte)64 ) mb.type |= (byte)64;
                return mb;	
            }catch(ClassCastException ce)
            {
                throw new halcexcep(13, null, null);
            }
		}
        halctype mb=elementAtValues(lhs, indices);
        byte vbType2 = getBaseType( mb );
        mb.type=(byte)(vbType2|64);
        return mb;
    }
    
    /**
     * Property-name counterpart of resolveMethodName, matching against getPropNames instead of
     * method names.
     */
    private static String resolvePropName( halctype lhs,String name) {
		byte vbType=lhs.type;
		String retVal = name;

    	if( (( vbType > (byte)32 ) && ( vbType < (byte)64 ))||(( vbType > (byte)17 ) && ( vbType < (byte)32 ))|| ( vbType==(byte)15   )) {
			String[] propNames = (String[])((halcwrap)lhs.obj).getPropNames();
			int i2;
			int count = propNames.length;

			for( i2=0; i2<count; i2++ ) {
				if( propNames[i2].equalsIgnoreCase( name ) ) {
					retVal = propNames[i2];
					break;
				}
			}
		}
    	return retVal;
    }
    
    /**
     * Converts a day serial to Unix milliseconds, so 25569 gives 0 and 25570 gives 86400000.
     */
    private static double excelSerialToMillis(double dateSerial) {
    	return (( dateSerial - DAYS_TO_UNIX_EPOCH ) * MILLIS_PER_DAY);
    }
    
    /**
     * Narrows the numeric value to float, keeping only about seven significant digits.
     */
    public static float toFloat( halctype arg ) throws halcexcep {
        byte vbType = getBaseType( arg );
    	double dval = toDoubleOfType( arg, vbType );
        return (float) dval;
    }
    
    /**
     * Object-range raw types go to pubopt.toString; everything else is handled by base kind.
     * Booleans give True or False, and integer kinds give their truncated digits. Kinds 6, 7 and 8
     * use pubopt formatting, with a -NaN marker in s turned into the fixed text shown. Dates go to
     * VariantDateConverter, and a null string becomes empty. Kind 11 throws 91, and arrays and 14
     * throw 13. Objects recurse on their default property, and unknown kinds give "".
     */
    public static String toStringValue( halctype lhs) throws halcexcep
    {
        if ( ((lhs.type > (byte)(32)) && (lhs.type < (byte)(64))) || ((lhs.type > (byte)(17)) && (lhs.type < (byte)(32))) || (lhs.type == (byte)(15)) ) 
        	return pubopt.toString(lhs);
        byte vbType=getBaseType( lhs);
    	switch( vbType  ) {
        case 2:
            return (lhs.d == 0) ? "False" : "True";
        case 3:
            return String.valueOf((short)(int)lhs.d);
        case 4:
            return String.valueOf((int)lhs.d);
        case 5:
            return String.valueOf((long)lhs.d);
        case 6:
            return pubopt.sng2str((float)lhs.d);
        case 7:
        case 8:
            if( lhs.s != null && (lhs.s.equals( "-NaN"))) {
                return "-1.#QNAN";
            }
            return pubopt.dbl2str(lhs.d);
        case 9:
            return VariantDateConverter.format(lhs.d);
        case 11:
            throw new halcexcep(91, null, null);
        case 12:
        {
            String str = lhs.s;
            return str == null ? "" : str;
        }
        case 14://Error
        case 16://Array
        case 17:
            throw new halcexcep(13, null, null);
        case 15://empty
            return lhs.obj.toString();
        case 32://Object
        {
            halctype deftProp = ((halcwrap)lhs.obj).getDeftProp();
            if( deftProp == null ) {
                throw new halcexcep(438, null, null);
            }
            return toStringValue(deftProp);
        }
        default:
            return "";
    	}
    }
    
    /**
     * Reads the forms isNumeric accepts. "-$" becomes "-", an outer $ is dropped and (x) means -x.
     * A D or d exponent becomes E or e, except in &H text. &O and &H are read in base 8 or 16 by
     * Long.parseLong, and the rest goes to Double.valueOf. So (12) gives -12, 1.5D2 gives 150,
     * &O17 gives 15 and &H1D gives 29.
     */
    public static double parseNumber(String str){
    	str =str.trim();
    	if ((str.indexOf("-")==0)&&(str.indexOf("$")==1)) str="-"+str.substring(2);
        
    	int d = str.indexOf("$");
    	int len = str.length();
    	if (d==0) str=str.substring(1);
    	if (d==(len-1)) str=str.substring(0,len-1);

		/*Note that negative numbers can have formatted as (23) which is taken to be -23*/
    	str=str.trim();
    	len = str.length();
        char firstChar = str.charAt( 0 );
        char lastChar = str.charAt( len-1 );
        String dN;
        String source;

		if( firstChar == '(' && lastChar == ')' ) {
			String inner = str.substring( 1, len-1 ).trim();
			if( inner.charAt( 0 ) == '$' ) {
				dN = "-"+inner.substring(1).trim();
			} else {
				dN = "-"+inner;
			}
			source = dN;
		} else {
			dN = str;
			source = str;
		}

        int dPos;
		boolean hexForm = dN.startsWith( "&h" ) || dN.startsWith( "&H" );
		if( dN.indexOf( 'D' ) != -1 && !hexForm ) {
			// double precision exponent
			dN=dN.replace( 'D', 'E' );
		} else if( dN.indexOf( 'd' ) != -1 && !hexForm ) {
			dN=dN.replace( 'd', 'e' );
		} else if( ( dPos = dN.indexOf( '$' ) ) != -1 ) {
			if( dPos == 0 ) {
				dN = dN.substring(1,source.length());
			} else {
				dN = dN.substring(0,source.length()-1);
			}
		} else if( dN.startsWith( "&o" ) || dN.startsWith( "&O" ) ) {
			return Long.parseLong( dN.substring(2,source.length()), 8 );
		} else if( dN.startsWith( "&h" ) || dN.startsWith( "&H" ) ) {
			return Long.parseLong( dN.substring(2,source.length()), 16 );
		}

		return Double.valueOf( dN).doubleValue();
    }
    
    /**
     * Ranges are checked on the raw hour, before PM adds 12, so 12 PM gives 12 / 24 = 0.5.
     */
    public static double timeFraction(double hour,double minute, double second, String dayFract) throws halcexcep {
    	double rval = 0.0;      
        /*Bad argument for date/time function*/
        if (hour >= 24 || minute >= 60 || second >= 60){
            throw new halcexcep(13, null, null);
        }
        // An hour already 12 or more is left alone under PM, so 15 with PM still gives 15 / 24.
        if (dayFract.equalsIgnoreCase("PM") && hour < 12)
        {
            hour = hour + 12;
        }
        else if (dayFract.equalsIgnoreCase("AM") && hour == 12)
        {
            hour = 0;
        }
        /*fraction of a day*/
        rval = hour + minute / 60 + second / 3600;
        rval = (double) (rval / 24);
        return rval;
    }
     /**
      * Millisecond counterpart of timeFraction. Each part is truncated to int and combined as ((h
      * × 60 + m) × 60 + s) × 1000, so 6:30 PM gives 66,600,000. Out-of-range parts are only
      * reported and are still used.
      */
     public static AccessNode makeTimeValue(double hour, double minute, double second, String dayFract){
        double rval = 0.0;
        /*Bad argument for date/time function*/
        if (hour >= 24 || minute >= 60 || second >= 60){
        	System.out.println("Syntax error");
        }
        if (dayFract.equalsIgnoreCase("PM") && hour < 12)
        {
            hour = hour + 12;
        }
        else if (dayFract.equalsIgnoreCase("AM") && hour == 12)
        {
            hour = 0;
        }
        /*time of day in milliseconds*/
        rval = (((int) (hour) * 60L + (int) (minute)) * 60L + (int) (second)) * 1000L;
        halctype leftvar = new halctype();
        leftvar.d = rval;
        leftvar.type = (byte)9;
        AccessNode aNode = new AccessNode();
        aNode.value = leftvar;
        return aNode;
    }

    /**
     * Strips flag bits from a type code. Code 100 maps to 32. Codes above 64 lose bit 64, so 76
     * gives 12 and 81 gives 17. Codes 33 to 63 lose bit 32, so 44 gives 12 and 48 gives 16. All
     * other codes, including 64, come back unchanged.
     */
    public static byte getBaseType(halctype lhs) {
    	byte vbType = lhs.type;
    	if( vbType == (byte)(100) ) {
    		vbType = (byte)(32);
    	} else {
    		if( lhs.type > (byte)(64) ) {
    			vbType = (byte)(lhs.type&0xBF);
    		} else if(( lhs.type > (byte)(32) ) && ( lhs.type != (byte)(64) )) {
    			vbType = (byte)(lhs.type&0xDF);
    		} else {
    			vbType = lhs.type;
    		}
    	}
    	return vbType;
    }

    /**
     * Indexing past the end makes String.charAt throw StringIndexOutOfBoundsException; the '#' the
     * parsers append usually stops scanning first.
     */
    public static char charAtIndex(String str, int ind){
    	return str.charAt(ind);
    }

     /**
      * Decides whether sec or year is the day. sec is returned when it fits month mon in year.
      * Otherwise year is returned if it fits that month, with the leap rule taken from sec as the
      * year. A zero or too-large year throws 13. For example, clampDay(1, 2020, 15) returns 15.
      */
     public static int clampDay(int mon,int sec, int year) throws halcexcep{
    	/* Within a month limits*/
    	int[] normlist = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int[] leaplist = {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int[] loyear = (isLeapYear(year)) ? leaplist : normlist;
        if (sec > loyear[mon]){ 
        	loyear = (isLeapYear(sec)) ? leaplist : normlist;
        	if (year > loyear[mon] ||year==0 ) throw new halcexcep(13, null, null);
        	return year;
        }
        return sec;
    }
}
