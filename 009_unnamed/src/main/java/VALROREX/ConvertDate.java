/*
 * Parses a free-form date or time string into a long millisecond value. date2long splits the text
 * into date tokens, time tokens and an optional AM/PM marker. It then reorders the numbers and
 * month names into month, day and year, builds a date value with getDate1 and a time value with
 * getTime1, and adds them through getDateTime when both are present. getDate1 counts days from
 * 1900 using countLeapYears and dayOfYear, then scales by MILLSPERDAY. The returned value is that
 * serial minus BETWEENDAYS whole days, and any exception during parsing makes date2long return 0.
 */
package VALROREX;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Calendar;

import unnamed.ObjectList;
import unnamed.AccessNode;

public class ConvertDate {

    /**
     * Milliseconds in one day; getDate1 scales its day count by it, and date2long scales
     * BETWEENDAYS by it.
     */
    public static final int MILLSPERDAY = 86400000 ;
    /**
     * Number of whole days taken off the serial in date2long before it is returned.
     */
    public static final int BETWEENDAYS = 25569     ;
    /**
     * Type tag written into every halctype that getDate1, getTime1 and getDateTime build.
     */
    public static final int V_DATE  =  9;
    
    public ConvertDate () {
    }

    /**
     * Example: "05/31/1995" yields tokens 05, 31 and 1995; getDate1 gives 34850 days, and minus
     * 25569 that is 9281 days, returned as 801878400000.
     */
    public static long date2long (String date) {
        try {
            // '#' marks the end of input, and every scanning loop stops on it; a '#' inside the
            // text also ends the scan early.
            String sDate = date+"#";
            AccessNode sNode = new AccessNode();
            char Ch;
            int iPos = 0, iStart;
            int iYear, iMonth, iDayOfYear;
            boolean bTime = false;
            long lResult;
            AccessNode dateNode = null, timeNode = null;
            int  itmp, iDayCount, iTimeCount;

            ObjectList DateStr = new ObjectList();
            ObjectList TimeStr = new ObjectList();
            String PMT = "";
            char chPre = ' ';
            int length = sDate.length();
            //skip leading whitespaces
            Ch = charAtIndex(sDate, iPos++);
            while (isBlank(Ch))
                Ch = charAtIndex(sDate, iPos++);
            boolean bC = false;
            char chPUN = ' ';
            // After the pre-read, iPos is one past Ch; stepping back makes iPos index Ch itself,
            // which the token branches rely on when they set iStart.
            iPos--;
            while (Ch != '#' && iPos < length) {
                if (isDigit(Ch)) {
                    bC = true;
                    iStart = iPos;
                    while (isDigit(Ch))
                        Ch = charAtIndex(sDate, iPos++);
                    if (!(isDelimiter(Ch) || Ch == '#' || isLetter(Ch))) {
                        System.out.println("Syntex error");
                    }
                    // The digit loop has already advanced iPos one past the terminating character,
                    // hence the end index iPos - 1.
                    String sToken = sDate.substring(iStart, iPos - 1);
                    boolean bBlank = false;
                    while (isBlank(Ch)) {
                        Ch = charAtIndex(sDate, iPos++);
                        bBlank = true;
                    }
                    iPos--;
                    // A number goes to the date list before any time token when blanks then a
                    // digit, letter, non-colon delimiter or the end follow it, with at most three
                    // date tokens so far. Any number not followed by ':' also goes there before a
                    // time token. Otherwise, such as "3" in "3:15", it goes to the time list and
                    // bTime is set.
                    if (!bTime && ((isDigit(Ch) || isLetter(Ch) || (isDelimiter(Ch) && Ch != ':')) &&
                        (bBlank || Ch == '#') && DateStr.size() <= 3 && TimeStr.size() < 1)) {
                        DateStr.add(sToken.trim());
                    } else if (Ch != ':' && !bTime ) {
                        DateStr.add(sToken.trim());
                    } else {
                        if ( chPUN != ':' && chPUN != ' '){
                            System.out.println("Syntex error");
                        }
                        TimeStr.add(sToken.trim());
                        bTime = true;
                    }
                    // chPre keeps the previous punctuation, so the AM/PM check after the loop can
                    // see whether a date separator came before the last number.
                    if (bBlank && isDigit(Ch) || isLetter(Ch)) {
                        chPre = chPUN;
                        chPUN =  ' ';
                    }
                } else if (isLetter(Ch)) {
                    bC = true;
                    iStart = iPos;
                    while (isLetter(Ch))
                        Ch = charAtIndex(sDate, iPos++);


                    String sToken = sDate.substring(iStart, iPos - 1).trim();
                    boolean bBlank = false;
                    if (!(isDelimiter(Ch) || Ch == '#')) {
                        System.out.println("Syntex error");
                    }
                    while (isBlank(Ch)) {
                        Ch = charAtIndex(sDate, iPos++);
                        bBlank = true;
                    }
                    if (!bBlank || !isDigit(Ch)) {
                       //do nothing
                    } else {
                        chPre = chPUN;
                        chPUN =  ' ';
                    }
                    iPos--;
                    // AM/PM is kept aside in PMT rather than stored as a token; other words, such
                    // as month names, are added to the date list.
                    if (sToken.equalsIgnoreCase("AM") ||
                        sToken.equalsIgnoreCase("PM")) {
                        PMT = sToken;
                    } else if (Ch == ':')
                    {
                            System.out.println("Syntex error");
                    } else if (bTime && DateStr.size() > 3) {
                        System.out.println("Syntex error");
                    } else {
                          DateStr.add(sToken.trim()) ;
                    }
                } else if (!islinereturn(Ch) && Ch != '\t' && Ch != '\r' &&
                           TimeStr.size() > 0 && Ch != ' ' && Ch != ':') {
                    System.out.println("Syntex error"); break;
                } else if (isDelimiter(Ch)) {
                    if (bC && (isDelimiter(Ch) || Ch == '#')) {
                        if (Ch != ' ' && Ch != ':') {
                                if (DateStr.size() > 2 && !bTime) {
                                System.out.println("Syntex error");
                            }
                            // A '-', '/' or ',' after a token clears bTime, so numbers that follow
                            // can go to the date list again.
                            bTime = false;
                            chPre = chPUN;
                            chPUN = Ch;
                        }
                        // Re-reads the delimiter at iPos, and the next read steps past it.
                        // Following blanks are skipped, and iPos is rewound only when a token
                        // starts there, so that token's branch begins at its first character.
                        Ch = charAtIndex(sDate, iPos++);
                        if (bC && isDelimiter(Ch)) {
                            Ch = charAtIndex(sDate, iPos++);
                        }
                        while (isBlank(Ch))
                            Ch = charAtIndex(sDate, iPos++);
                        if (!isLetter(Ch) && !isDigit(Ch)) {
                            //do nothing
                        } else {
                            iPos--;
                        }
                        bC = false;
                    } else {
                        System.out.println("Syntex error");break;
                    }
                } else {
                    System.out.println("Syntex error"); break;
                }
            }
            // Handles input like "05/31/1995 3 PM". The trailing 3 lands in the date list as a
            // fourth token and is moved to the time list as the hour.
            if (DateStr.size() > 2 && PMT != "" && TimeStr.size() < 1) {
                if (chPre != ' '){
                    System.out.println("Syntax error");
                }
                TimeStr.add(DateStr.get(DateStr.size() - 1));
                DateStr.remove((DateStr.size() - 1));
            }
            iDayCount = DateStr.size();
            iTimeCount = TimeStr.size();
            if (iTimeCount == 1 && PMT == ""){
                    System.out.println("Syntax error");
            }

            if (Ch == '#') {
                iPos++;
            } else {
                System.out.println("Syntax error");
            }
            // Prints a message for token counts outside these shapes: two or three date tokens
            // (fewer only with at least two time tokens), at most three time tokens, and no AM/PM
            // without a time token.
            if (iDayCount < 2 && iTimeCount < 2 ||
                iDayCount > 3 ||
                iTimeCount < 1 && PMT != "" ||
                iTimeCount > 3){
                    System.out.println("Syntax error");
            }
            int iDay1 = 0;
            if (iDayCount == 2) {
                boolean bIsMonthStringFound = false;
                // Tokens that start with a digit sort below "A", so a positive result marks a
                // word, which is read as a month name.
                if (((String)DateStr.get(0)).compareTo("A") > 0) {
                    bIsMonthStringFound = true;
                    iMonth = monthNumber((String) DateStr.get(0));
                } else {
                    iMonth = Integer.valueOf((String) DateStr.get(0)).intValue();
                }
                if (((String)DateStr.get(1)).compareTo("A") > 0) {
                    if (bIsMonthStringFound) {
                        System.out.println("Syntax error");
                    }
                    bIsMonthStringFound = true;
                    iDay1 = iMonth;
                    iMonth = monthNumber((String) DateStr.get(1));
                } else {
                    iDay1 = Integer.valueOf((String) DateStr.get(1)).intValue();
                }
                if (!bIsMonthStringFound) {
                    // With two numbers, the one not above 12 becomes the month. For "31-05",
                    // iMonth 31 and iDay1 5 are swapped to month 5, day 31.
                    itmp = iMonth > 12 ? iDay1 : iMonth;
                    if (itmp > 12) {
                        System.out.println("Syntax error");
                    } else if (itmp == iDay1) {
                        iDay1 = iMonth;
                    }
                    iMonth = itmp;
                }
                // A zero month makes the other number the month, with day 1 and year 0; getDate1
                // later turns year 0 into 2000.
                if (iMonth == 0) {
                    if (iDay1 == 0 || iDay1 > 12) {
                        System.out.println("Syntax error");
                    }
                    iYear = 0;
                    iMonth = iDay1;
                    iDay1 = 1;
                } else if (iDay1 == 0) {
                    if (iMonth == 0 || iMonth > 12) {
                        System.out.println("Syntax error");
                    }
                    iYear = 0;
                    iDay1 = 1;
                } else if (!isDayOutOfRange(iMonth, iDay1, Calendar.getInstance().get(Calendar.YEAR)) || iDay1 == 1){
                    iYear = Calendar.getInstance().get(Calendar.YEAR);
                } else {
                    iYear = iDay1;
                    iDay1 = 1;
                }
                if (iMonth >=1 && iMonth <= 12 && (iDay1 > 31  ||  isDayOutOfRange(iMonth, iDay1, iYear))){	/*  05-31-1995: a day above 31 is a year */
                    dateNode = getDate1(iMonth, 1, iDay1);
                } else if (iMonth >=13 && iMonth <= 31 && iDay1 >=1 && iDay1 <= 12){     /*  31-05-1995 */
                    dateNode = getDate1(iDay1, iMonth, iYear);
                } else {
                    dateNode = getDate1(iMonth, iDay1, iYear);
                }
            } else if (iDayCount == 3) {
                // In the three-token case, iDay1 ends up as the month, itmp as the day and iYear
                // as the year, though the names do not match those roles.
                boolean bIsMonthStringFound = false;
                if (((String)DateStr.get(0)).compareTo("A") > 0) {
                    iDay1 = monthNumber((String) DateStr.get(0));
                    bIsMonthStringFound = true;
                } else {
                    iDay1 = Integer.valueOf((String) DateStr.get(0)).intValue();
                }
                if (((String)DateStr.get(1)).compareTo("A") > 0) {
                    if (bIsMonthStringFound) {
                        System.out.println("Syntax error");
                    }
                    bIsMonthStringFound = true;
                    itmp = iDay1;
                    iDay1 = monthNumber((String) DateStr.get(1));
                } else {
                    itmp = Integer.valueOf((String) DateStr.get(1)).intValue();
                    if (itmp == 0){
                        System.out.println("Syntax error");
                    }
                }
                if (((String) DateStr.get(2)).compareTo("A") > 0) {
                    if (bIsMonthStringFound) {
                        System.out.println("Syntax error");
                    }
                    // A month name in third place: if the first number is above 31 it is the year
                    // ("1995 31 May"); otherwise it is the day and the second number is the year
                    // ("31 1995 May").
                    iDayOfYear = iDay1;
                    iDay1 = monthNumber((String) DateStr.get(2));
                    bIsMonthStringFound = true;
                    if (iDayOfYear > 31) {
                        iYear = iDayOfYear;
                    } else {
                        iYear = itmp;
                        itmp = iDayOfYear;
                    }
                } else {
                    iYear = Integer.valueOf((String) DateStr.get(2)).intValue();
                }
               iDayOfYear = iDay1;
                // For all-numeric input, the first number is the month if it is 12 or less;
                // otherwise the second is. For "31/05/1995", the month is 5 and itmp takes 31 as
                // the day.
                if (!bIsMonthStringFound) {
                    if (iDayOfYear > 12) {
                        iMonth = itmp;
                    } else {
                        iMonth = iDayOfYear;
                    }
                    if (iMonth > 12) {
                        System.out.println("Syntax error");
                    } else {
                        if (iMonth == itmp) {
                            itmp = iDay1;
                        } else if (iMonth == iYear) {
                            iYear = iDay1;
                        }
                    }
                    iDay1 = iMonth;
                }
                // A zero month takes the year value as the month and resets the year to 0.
                if (iDay1 == 0) {
                    if (iYear == 0) {
                        System.out.println("Syntax error");
                    } else {
                        iDay1 = iYear;
                        iYear = 0;
                    }
                }
                // checkedDay returns itmp when it is a valid day, so day and year stay in place.
                // Otherwise day and year are swapped. For "05/1995/31", checkedDay(5, 1995, 31)
                // returns 31, giving getDate1(5, 31, 1995).
                if (checkedDay(iDay1, itmp, iYear) == itmp) {
                    dateNode = getDate1(iDay1, itmp, iYear);
                }
                else{
                    dateNode = getDate1(iDay1, iYear, itmp);
                }
            }

            // One time token is an hour, two are hour and minute, and three are hour, minute and
            // second; Integer.valueOf throws on a word, and the catch then returns 0.
            if (iTimeCount == 1) {
                    if (((String) TimeStr.get(0)).compareTo("A") > 0) {
                        System.out.println("Syntax error");
                    }
                    itmp = Integer.valueOf((String) TimeStr.get(0)).intValue();
                    timeNode = getTime1(itmp, 0, 0, PMT);
            } else if (iTimeCount == 2) {
                if (((String)TimeStr.get(0)).compareTo("A") > 0 ||
                    ((String)TimeStr.get(1)).compareTo("A") > 0) {
                    System.out.println("Syntax error");
                }

                timeNode = getTime1(Integer.valueOf((String)TimeStr.get(0)).intValue(),
                                    Integer.valueOf((String)TimeStr.get(1)).intValue(),
                                    (double) 0, PMT);
            } else if (iTimeCount == 3) {
                boolean bC1 = false;
                if (((String)TimeStr.get(0)).compareTo("A") > 0 ||
                    ((String)TimeStr.get(1)).compareTo("A") > 0 ||
                    ((String)TimeStr.get(2)).compareTo("A") > 0)
                    bC1 = true;
                int ih = 0;
                int im = 0;
                int is = 0;
                        ih = Integer.valueOf((String)TimeStr.get(0)).intValue();
                        im = Integer.valueOf((String)TimeStr.get(1)).intValue();
                        is = Integer.valueOf((String)TimeStr.get(2)).intValue();
                timeNode = getTime1(ih, im,is,
                                   PMT);
            }
            // With fewer than two date tokens and no time token, dateNode stays null, so reading
            // sNode.value throws and the catch returns 0.
            if (iDayCount > 1 && iTimeCount > 0) {
                sNode = getDateTime(dateNode, timeNode);
            } else {
                if (iTimeCount > 0) {
                    sNode = timeNode;
                } else {
                    sNode = dateNode;
               }
            }

            // A time-only input carries no day count, so the result is the time in milliseconds
            // minus BETWEENDAYS days.
            lResult = (long) (sNode.value.d -
                              (double)BETWEENDAYS *
                              (double) MILLSPERDAY);
            return lResult;
        } catch (Exception e) {
            System.out.println("Syntax error");
            return 0L;
        }
    }

    /**
     * Days before iMonth (index 0 pads the table) plus iDay + 1. March 1, 1995 gives 31 + 28 + 1 +
     * 1 = 61. iDay3 is the day before getDate1 wraps it, checked against the month length.
     */
    private static double dayOfYear(int iYear, int iMonth, int iDay, int iDay3) {
        double ret = 0;
        int[] nMonth = new int[] {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] lMonth = new int[] {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] monptr;

        if (isLeapYear(iYear))
            monptr = lMonth;
        else
            monptr = nMonth;
        if (iDay3 > monptr[iMonth]) {
            System.out.println("Syntax error");
        }
        for (int i = 0; i < iMonth; i++)
            ret += monptr[i];
        ret += iDay + 1;

        return ret;
    }

    /**
     * Returns the 1-based number of the first full month name that contains the text: "sep" gives
     * 9 and "jun" gives 6. It throws for fewer than three characters and returns -1 when nothing
     * matches.
     */
    public static int monthNumber(String str) throws halcexcep{
        str = str.toLowerCase().trim();
        if (str.length() < 3)
            throw new halcexcep(13, null, null);
        int i = 0;
        String[] FullMonth = {
            "january", "february", "march", "april", "may", "june", "july",
            "august", "september", "october", "november", "december"
        };
        for (; i < 12; i++)
            if (FullMonth[i].indexOf(str) != -1)
                return i + 1;

        return -1;
    }

    public static AccessNode getDate1(double month, double day, double year){
         if (month > 12 || year > 9999)
            System.out.println("Syntax error");

        double doubleDay;
        int iDay = (int) day;
        int iMonth = (int) month;
        int iYear = (int) year;
        doubleDay = 0.0D;

        // Out-of-range parts are wrapped rather than rejected: years modulo 10000, months modulo
        // 12 and days modulo 31.
        if (iYear > 9999)
            iYear = iYear % 10000;
        if (iMonth > 12)
            iMonth = iMonth % 12;
        if (iDay > 31)
            iDay = iDay % 31;

        // When all three parts are zero the serial is 0; otherwise two-digit years 0 to 29 map to
        // the 2000s and 30 to 99 to the 1900s.
        if (iYear == 0 && iMonth == 0 && iDay == 0)
            doubleDay = 0;
        else {
            if (iYear >= 0 && iYear < 30)
                iYear += 2000;
            else if (iYear >= 30 && iYear < 100)
                iYear += 1900;

            // Days since 1900: for 1995 this is 95 * 365 = 34675 plus 23 leap days, before
            // dayOfYear is added.
            double d = (iYear - 1900 )* 365;
            if (iYear >= 1900)
                d += countLeapYears(iYear);
            else
                d -= countLeapYears(iYear);
            doubleDay = d + dayOfYear(iYear, iMonth, iDay,(int)day);
        }
        doubleDay *= (double)MILLSPERDAY;
        halctype ht = new halctype();
        ht.d = doubleDay;
        ht.type = V_DATE;
        AccessNode sNode = new AccessNode();
        sNode.value = ht;
        return sNode;
    }

    /**
     * Adds the millisecond values of a date and a time; both nodes must be non-null.
     */
    public static AccessNode getDateTime(AccessNode dateNode,
                                          AccessNode timeNode) {
        double ldDateTimeSerial = dateNode.value.d + timeNode.value.d;
        halctype ht = new halctype();
        ht.d = ldDateTimeSerial;
        ht.type = V_DATE;
        AccessNode sNode = new AccessNode();
        sNode.value = ht;
        return sNode;
    }

    /**
     * Milliseconds since midnight. 3:15 PM gives hour 15, so (15 * 60 + 15) * 60 * 1000 =
     * 54900000.
     */
    public static AccessNode getTime1(double hour, double minute,double second,
                                       String pmt) {
        if (hour >= 24 || minute >= 60 || second >= 60)
            System.out.println("Syntax error");
        // PM adds 12 to any hour but 12, so 3 PM is 15; 12 AM is hour 0.
        if (pmt.equalsIgnoreCase("PM") && hour != 12)
            hour += 12;
        else if (pmt.equalsIgnoreCase("AM") && hour == 12)
            hour = 0;
        long h = (int)hour*60L+(int)minute;
        h = 60*h +(int)second;
        h *=1000L;
        halctype ht = new halctype();
        ht.d = h;
        ht.type = V_DATE;
        AccessNode sNode = new AccessNode();
        sNode.value = ht;
        return sNode;
    }

    public static char charAtIndex (String str, int iPos) {
        return str.charAt(iPos);
    }

    /**
     * Returns iDay when it fits iMonth in iYear. Otherwise it treats iYear as the day, checked
     * against iMonth in year iDay, and returns it, throwing if it is too large or zero.
     */
    public static int checkedDay(int iMonth, int iDay, int iYear) throws halcexcep {
        int[] nMonth = new int[] {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] lMonth = new int[] {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] monptr = nMonth;
        if (isLeapYear(iYear)) {
            monptr = lMonth;
        }
        if (iDay > monptr[iMonth]) {
            // day and year swapped: check the year value as a day within the year given by the day value
            if (iYear > (isLeapYear(iDay) ? lMonth : nMonth)[iMonth] || iYear == 0){
                throw new halcexcep(13, null, null);
            } else
                return iYear;
        }
        return iDay;
    }

    /**
     * After 1900, counts leap years from 1900 up to but not including iYear; otherwise counts from
     * 1900 down to iYear inclusive. For 1995 it returns 23.
     */
    private static int countLeapYears(int iYear) {
        int iCount = 0;
        int iYr = 0;
        if (iYear > 1900) {
            iYr = 1900;
            while (iYr < iYear) {
                if (isLeapYear(iYr))
                    iCount++;
                iYr++;
            }
        } else {
            iYr = 1900;
            while (iYr >= iYear) {
                if (isLeapYear(iYr))
                    iCount++;
                iYr--;
            }
        }
        return iCount;
    }

    public static boolean isDelimiter (char ch) {
        // Any blank also counts as a delimiter, so whitespace separates tokens.
        return (ch == '-' || ch == ':' || ch == '/' || ch == ',' || isBlank(ch));
    }

    private static boolean isLetter (char ch) {
        // '$' and '&' are treated as letters, so they can start or extend a word token.
        return (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '$' ||
                ch == '&');
    }

    private static boolean isDigit (char ch) {
        return (ch <= '9' && ch >= '0');
    }

    public static boolean isBlank(char ch) {
        // A newline is not a blank, so it ends a token without being skipped.
        return (ch == ' ' || ch == '\t' || ch == '\r');
    }

    private static boolean isLeapYear (int iYr) {
        return (iYr % 4 == 0 && iYr % 100 != 0 || iYr % 400 == 0);
    }
    /**
     * True when the day exceeds the month length for that year; month must be 0 to 12, or the
     * table index throws.
     */
    private static boolean isDayOutOfRange(double month, double day, double year) {
        int iMonth = (int) month;
        int iDay = (int) day;
        int iYear = (int) year;

        int[] nMonth = new int[] {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] lMonth = new int[] {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] monptr = nMonth;
        if (isLeapYear(iYear)) {
            monptr = lMonth;
        }
        if (iDay > monptr[iMonth]) {
            return true;
        }else
            return false;
    }

    public static boolean islinereturn(char ch){
        return (ch == '\n' || ch == '\r' || ch == '\r'||ch == '\r'|| ch == '\n');
    }
}
