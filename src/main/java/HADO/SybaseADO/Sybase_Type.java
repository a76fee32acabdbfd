/*
 * Converts date and time text between a VB-style form (month/day/year with AM/PM) and the
 * yyyy-mm-dd hh:mm:ss form used by JDBC timestamps, and maps numeric type codes to and from
 * java.sql.Types. ConverVBTimetoJava and vbTojava parse VB-style input, and vbTojava calls
 * toMonthNumber to recognise month names. StampTovb goes the other way, and completeDateTime fills
 * in a missing date or time. setFieldSize and isLobType share one group of four codes treated as
 * variable-length. The class keeps no fields, so instances from getInstance carry no state.
 */
package HADO.SybaseADO;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class Sybase_Type
{
    /**
     * Turns a 12-hour time with an AM/PM suffix into 24-hour h:m:s, e.g. "3:05:07 PM" gives
     * "15:05:07" and "12:00:00 AM" gives "0:00:00". Input without a space, or without two colons
     * before the space, is returned unchanged. An unknown suffix keeps the hour as written and
     * drops the suffix.
     */
    public String ConverVBTimetoJava(String time)
    {
        String sTime = null;
        String str = null;

        int separ = -1;

        // Only the first space splits the time from the suffix, so everything after it, trimmed,
        // is compared with the AM/PM markers.
        separ = time.indexOf(' ');

        if( separ == -1 ){
            return time;
        }

        sTime = time.substring(0, separ);
        str = time.substring(separ+1);

        sTime = sTime.trim();
        str = str.trim();

        String h = null;
        String m = null;
        String s = null;
        separ = -1;
        int ipos = 0;

        separ = sTime.indexOf(":");
        if( separ == -1 )
            return time;
        else{
            h = sTime.substring(ipos, separ);
            ipos = separ + 1;
            separ = sTime.indexOf(":", ipos);
            if( separ == -1 )
                return time;
            else
                m = sTime.substring(ipos, separ);

            ipos = separ + 1;
            separ = sTime.indexOf(":", separ);
            if( separ == -1 )
                return time;
            else{
                // Seconds are all the text after the second colon, so a fraction such as "07.5"
                // passes through as is.
                s = sTime.substring(ipos);
            }
        }

        // PM adds 12 only below 12, so "12:30:00 PM" keeps hour 12; AM subtracts 12 from any hour
        // of 12 or more.
        if( str.equalsIgnoreCase("pm") || str.equalsIgnoreCase("p") ){
            int i = Integer.valueOf(h).intValue();
            if( i < 12 )
                i += 12;

            h = String.valueOf(i);
        }
        else if( str.equalsIgnoreCase("am") || str.equalsIgnoreCase("a") ){
            int i = Integer.valueOf(h).intValue();
            if( i >= 12 )
                i -= 12;

            h = String.valueOf(i);
        }

        // The hour is written without padding, while minutes and seconds are written exactly as
        // parsed.
        StringBuffer sb = new StringBuffer();
        sb.append(h).append(":").append(m).append(":").append(s);

        h = sb.toString();

        return h;
    }

    /**
     * Returns the 1-based month number as text when the input contains a three-letter abbreviation
     * and is itself part of the full name, so "Sept" and "sep" both give "9". Anything else comes
     * back lowercased, and vbTojava relies on this to detect that no name matched.
     */
    public String toMonthNumber(String month) {
        String[] aMonths = {"january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december"};
        String[] aNMonths = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep","oct", "nov", "dec"};

        month = month.toLowerCase();

        for(int i=0; i<aNMonths.length; i++) {
            // Both tests are needed. The first rejects strings shorter than an abbreviation, and
            // the second rejects extra letters, e.g. "marsh" contains "mar" but is not part of
            // "march".
            if( month.indexOf(aNMonths[i])!=-1 && aMonths[i].indexOf(month)!=-1 ) {
                month = Integer.toString(i+1);
                return month;
            }
        }

        return month;
    }

    /**
     * Formats a yyyy-mm-dd hh:mm:ss[.fff] timestamp as month/day/year with a 12-hour time, e.g.
     * "1985-12-31 14:05:09.000" gives "12/31/85 2:05:09 PM". A midnight time is dropped, so
     * "1920-07-02 00:00:00.000" gives "07/02/1920".
     */
    public static String StampTovb(String value)
    {
        // input e.g. "1920-07-02 00:00:00.000"
        if( value == null || value.equals("") )
            return value;

        int start = 0, end;
        int hour, min, sec;
        String sHour, sMin, sSec;
        String year, month, day;
        String am = "AM";
        hour   =  0;
        min    =  0;
        sec    =  0;
        sHour  =  "00";
        sMin   =  "00";
        sSec   =  "00";

        //ex. yyyy-mm-dd hh:mm:ss
        StringBuffer sb = new StringBuffer();

        value = value.trim();

        end = value.indexOf('-', start);
        year  =  value.substring(start, end);
        int tmp = new Integer(year).intValue();

        // Only years 1930 to 1999 shrink to two digits; 1920 or 2005 stay four digits.
        if( tmp >= 1930 && tmp < 2000 )
            year = String.valueOf(tmp-1900);

        start = end+1;
        end = value.indexOf('-', start);
        month = value.substring(start, end);

        start = end+1;
        end = value.indexOf(' ', start);
        day = value.substring(start, end);

        start = end+1;
        end = value.indexOf(':', start);
        sHour = value.substring(start, end);
        hour  = new Integer(sHour).intValue();
        // Only hours 13 to 23 are shifted down by 12 and marked PM; hours 0 through 12 keep their
        // number and the AM label.
        if( hour > 12 ){
            hour -= 12;
            am = "PM";
        }
        sHour = String.valueOf(hour);
        start = end+1;
        end = value.indexOf(':', start);
        sMin = value.substring(start, end);
        min  = new Integer(sMin).intValue();
        start = end+1;
        // The fractional part is optional; without a dot, the seconds run to the end of the
        // string.
        end = value.indexOf('.', start);
        if( end == -1 )
            end = value.length();

        sSec = value.substring(start, end);
        sec  = new Integer(sSec).intValue();


        // "mm/dd/yyyy hh:mm:ss AM|PM", time left out when it is all zero
        sb.append(month).append('/').append(day).append('/').append(year);
        // Minutes and seconds are appended as their original two-digit text, and the ints serve
        // only for this all-zero test.
        if( hour != 0 || sec != 0 || min != 0 )
            sb.append(' ').append(sHour).append(':').append(sMin).append(':').append(sSec).append(' ').append(am);

        value = sb.toString();

        return value;
    }

    /**
     * Maps a numeric column type code to its java.sql.Types constant. Several codes share a JDBC
     * type (four codes give TIMESTAMP), and any code not listed gives Types.OTHER.
     */
    public static int toJdbcType(int sybasetype)
    {
        int jdbcType = Types.OTHER;

        switch (sybasetype) {
            case 0:
                jdbcType = Types.NULL;
                break;
            case 2:
                jdbcType = Types.SMALLINT;
                break;
            case 3:
                jdbcType = Types.INTEGER;
                break;
            case 4:
                jdbcType = Types.FLOAT;
                break;
            case 5:
                jdbcType = Types.DOUBLE;
                break;
            case 6:
                jdbcType = Types.DECIMAL;
                break;
            case 7:
            case 133:
            case 134:
            case 135:
                jdbcType = Types.TIMESTAMP;
                break;
            case 8:
                jdbcType = Types.VARCHAR;
                break;
            case 9:
                jdbcType = Types.INTEGER;
                break;
            case 11:
                jdbcType = Types.BIT;
                break;
            case 13:
                jdbcType = Types.INTEGER;
                break;
            case 14:
                jdbcType = Types.FLOAT;
                break;
            case 16:
                jdbcType = Types.TINYINT;
                break;
            case 17:
                jdbcType = Types.TINYINT;
                break;
            case 18:
                jdbcType = Types.SMALLINT;
                break;
            case 19:
                jdbcType = Types.INTEGER;
                break;
            case 20:
                jdbcType = Types.BIGINT;
                break;
            case 21:
                jdbcType = Types.BIGINT;
                break;
            case 128:
                jdbcType = Types.BINARY;
                break;
            case 129:
                jdbcType = Types.CHAR;
                break;
            case 130:
                jdbcType = Types.CHAR;
                break;
            case 131:
                jdbcType = Types.NUMERIC;
                break;
            case 200:
                jdbcType = Types.VARCHAR;
                break;
            case 201:
                jdbcType = Types.LONGVARCHAR;
                break;
            case 202:
                jdbcType = Types.VARCHAR;
                break;
            case 203:
                jdbcType = Types.LONGVARCHAR;
                break;
            case 204:
                jdbcType = Types.VARBINARY;
                break;
            case 205:
                jdbcType = Types.LONGVARBINARY;
                break;
        }
        return jdbcType;
    }

    /**
     * Maps a java.sql.Types value back to a type code, mostly the reverse of toJdbcType. FLOAT and
     * DOUBLE both give 5, so FLOAT comes back from toJdbcType as DOUBLE. An unlisted JDBC type
     * gives -10.
     */
    public static int toSybaseType(int dbType, int size) {
        int varType = -10;     //undefined type

        switch (dbType) {
            case -7   : //JDBC bit
                varType = 11;
                break;
            case -6   : //JDBC tiny int
                varType = 16;
                break;
            case -5   : //JDBC BigInt
                varType = 20;
                break;
            case -4   : //JDBC Long Varbinary
                varType = 205;
                break;
            case -3   : //JDBC Varbinary
                varType = 204;
                break;
            case -2   : //JDBC binary
                varType = 128;
                break;
            case -1   : //JDBC Long Varchar
                varType = 201;
                break;
            case 0    : //null
                varType = 0;
                break;
            case 1    : //JDBC char
                varType = 129;
                break;
            case 2    : //JDBC numeric
                varType = 131;
                break;
            case 3    : //JDBC decimal
                // DECIMAL with size 4 maps to code 6, which toJdbcType turns back into DECIMAL.
                // Any other size maps to 131, which comes back as NUMERIC.
                if (size == 4)
                varType = 6;
                else
                varType = 131;
                break;
            case 4    : //JDBC integer
                varType = 3;
                break;
            case 5    : //JDBC smallInt
                varType = 2;
                break;
            case 6    : //JDBC float
                varType = 5;
                break;
            case 7    : //JDBC real
                varType = 4;
                break;
            case 8    : //JDBC double
                varType = 5;
                break;
            case 12   : //JDBC Varchar
                varType = 200;
                break;
            case 93   : //JDBC Timestamp
                varType = 135;
                break;
        }
        return varType;
    }

    /**
     * Returns a fresh object on each call; since the class has no fields, any instance behaves the
     * same.
     */
    public static Sybase_Type getInstance()
    {
         return new Sybase_Type();
    }

    /**
     * Normalises slashes to dashes and adds whichever half of a timestamp is missing, e.g.
     * "3/4/2020" becomes "3-4-2020 12:00:00.00". Date field order is left as given.
     */
    public static String completeDateTime(String sValue)
    {
        sValue = sValue.trim();
        sValue = sValue.replace('/','-');

        if(sValue.indexOf("-") == -1)    // no date
        {
            // A value with no dash, even one with no colon either, lands here. Timestamp.toString
            // begins with yyyy-mm-dd in the default time zone, so the text up to its first space
            // is today's date.
            long lTm = new Date().getTime();
            String szD = (new Timestamp(lTm)).toString();
            szD = szD.substring(0,szD.indexOf(" "));
            sValue = szD+ " " + sValue;
        }
        else if(sValue.indexOf(":") == -1)  // no-time
        {
             sValue += " "+"12:00:00.00";
        }

        return sValue;
    }
    
    /**
     * Sets actualSize from the field's type code. Numeric and date codes get fixed sizes of 1, 2,
     * 4, 8 or 16, and the four codes isLobType accepts get -1. Any other code leaves actualSize
     * unchanged, so an earlier value stays.
     */
    public static void setFieldSize(Sybase_Field fField) {
        
        switch (fField.type) {
        case 2: 
        case 16: 
            fField.actualSize = 2;
            break;
        case 3: 
        case 4: 
            fField.actualSize = 4;
            break;
        case 5: 
        case 6: 
        case 20: 
        case 131: 
            fField.actualSize = 8;
            break;
        case 7: 
        case 134: 
        case 135: 
            fField.actualSize = 16;
            break;
        case 11: 
            fField.actualSize = 1;
            break;
        case 128: 
        case 201: 
        case 204: 
        case 205: 
            fField.actualSize = -1;
            break;
        default:
        }
    }
    
    /**
     * Returns true for exactly the codes that setFieldSize sizes as -1; toJdbcType maps them to
     * BINARY, LONGVARCHAR, VARBINARY and LONGVARBINARY.
     */
    public static boolean isLobType(int type) {
    	if(type == 201 || type == 204 || type == 205 ||
    	   type == 128)
    	    return true;
        return false;
    }

    /**
     * Parses a VB date, optionally wrapped in #, with / or - separators and an optional time, into
     * year-month-day hour:min:sec without added padding. For example, "#3/4/20 7:30 PM#" gives
     * "2020-3-4 19:30:00", and missing time parts stay "00". Input with no separator, or with only
     * one separator in the date, is returned unchanged.
     */
    public String vbTojava(String value) {
        String year = null;
        String month = null;
        String day = null;
        String hour = "00";
        String min = "00";
        String sec = "00";

        boolean text = false;  // indicative month by name?

        StringBuffer sb = new StringBuffer();
        int separ = -1;

        if(value == null || value.equals("") )
            return value;

        // unparsable input is handed back unchanged
        String input = value;

        value = value.trim();

        //if vb value was prefix & surffix with #
        if(value.charAt(0)=='#' && value.charAt(value.length()-1) == '#')
            value = value.substring(1,value.length()-1);
        int ipos = 0;
        separ = ipos;

        // A slash anywhere picks the slash branch, even if dashes also appear.
        separ = value.indexOf("/", ipos);

        if(separ != -1){

            // toMonthNumber returns its input lowercased when no name matches. A changed result
            // (compared ignoring case) therefore means the first field was a month name, and the
            // day is then taken as written.
            month = toMonthNumber(value.substring(ipos, separ));
            if( ! month.equalsIgnoreCase(value.substring(ipos, separ)) )
                text = true;

            ipos = separ + 1;
            separ = value.indexOf("/", ipos);
            if( separ == -1 )
                return input;

            // When the first field is numeric, a month name in the second field swaps the two,
            // e.g. "15/Mar/2020" gives month "3" and day "15".
            if (!text) {
                day = toMonthNumber(value.substring(ipos, separ));
                if( ! day.equalsIgnoreCase(value.substring(ipos, separ)) ) {
                    String tmp = day;
                    day = month;
                    month = tmp;
                }
            }
            else {
                day = value.substring(ipos, separ);
            }

            ipos = separ + 1;
            // The year runs to the first space after it, or to the end when there is no time part.
            separ = value.indexOf(" ", ipos);
            if( separ == -1 )
                separ = value.length();

            year = value.substring(ipos, separ);

            // A first field over 12 is read as a year and the three fields rotate, e.g.
            // "2020/03/15" gives month "03", day "15" and year "2020". The month must be digits or
            // a recognised name, because it is parsed as an Integer here.
            if (new Integer(month).intValue() > 12)
            {
                // first field is the year: YY MM DD -> MM DD YY

                String tmp = month;

                month = day;

                day = year;

                year = tmp;
            }

            // Years 30 to 99 get "19" in front and those below 30 get "20", so "85" gives "1985"
            // and "05" gives "2005". Years of 100 and above stay as written.
            if( new Integer(year).intValue() < 100 && new Integer(year).intValue()>= 30 )
                            year = (new StringBuffer("19")).append(year).toString();
                    else if(new Integer(year).intValue() < 30 )
                            year = (new StringBuffer("20")).append(year).toString();
        }
        else{

             // Without a slash or a dash, the value is not treated as a date.
             if( value.indexOf('-', ipos) == -1 )
                return input;

            // From here the steps mirror the slash branch with '-' as separator. This includes the
            // swap for a month name in the second field, the year-first rotation and the two-digit
            // year rule.
            separ = value.indexOf("-", ipos);

             month = toMonthNumber(value.substring(ipos, separ));
             if( ! month.equalsIgnoreCase(value.substring(ipos, separ)) )
                text = true;

            ipos = separ + 1;

            separ = value.indexOf("-", ipos);
             if( separ == -1 )
                 return input;

             if (!text){

                day = toMonthNumber(value.substring(ipos, separ));

                if( ! day.equalsIgnoreCase(value.substring(ipos, separ)) ) {

                     String tmp = day;
                     day = month;
                     month = tmp;
                 }
            }
             else {
                 day = value.substring(ipos,separ);
             }

            ipos = separ + 1;
            separ = value.indexOf(" ", ipos);
            if( separ == -1 )
                separ = value.length();

            year = value.substring(ipos, separ);

            if (new Integer(month).intValue() > 12)
            {
                // first field is the year: YY MM DD -> MM DD YY

                String tmp = month;

                month = day;

               day = year;

                year = tmp;
             }

               if( new Integer(year).intValue() < 100 && new Integer(year).intValue()>= 30 )
                            year = (new StringBuffer("19")).append(year).toString();
                    else if(new Integer(year).intValue() < 30 )
                            year = (new StringBuffer("20")).append(year).toString();
        }

        // separ sits at the space after the year or at the end. Equal positions mean there is no
        // time part, so hour, min and sec stay "00".
        ipos = separ;
        int end = value.length();

        if( end != ipos ) {

            value = value.substring(ipos, end).trim();


            if( value != null ){

                ipos = 0;
                separ = value.indexOf(":", ipos);
                // A lone number after the date is the hour, e.g. "3/4/20 7" gives "2020-3-4
                // 7:00:00".
                if( separ == -1 ){

                    hour = value.substring(ipos, value.length());

                }
                else{
                    hour = value.substring(ipos, separ);

                    ipos = separ + 1;
                    separ = value.indexOf(":", ipos);
                    if( separ == -1 ){

                        // With one colon, the text after it holds the minutes and possibly an
                        // AM/PM marker after a space, and seconds stay "00".
                        min = value.substring(ipos, value.length()).trim();

                        ipos = 0;
                        separ = min.indexOf(" ",ipos);
                        if( separ != -1 ){
                            String pa = min.substring(separ+1,min.length()).trim();

                            min = min.substring(ipos,separ);

                            // PM adds 12 to hours below 12, and AM turns hour 12 into 0.
                            if( pa.equalsIgnoreCase("pm") || pa.equalsIgnoreCase("p") ){
                                int i = Integer.valueOf(hour).intValue();
                                if( i < 12 )
                                    i += 12;

                                hour = String.valueOf(i);
                            }
                            else if( ( pa.equalsIgnoreCase("am") || pa.equalsIgnoreCase("a") ) && Integer.valueOf(hour).intValue() == 12 )
                                hour = "0";
                        }
                    }
                    else{
                        // With two colons, the seconds end at the next space, and whatever follows
                        // is the AM/PM marker, handled as in the one-colon case.
                        min = value.substring(ipos, separ);

                        ipos = separ + 1;
                        separ = value.indexOf(" ", ipos);
                        if( separ == -1 ){
                            sec = value.substring(ipos, value.length()).trim();
                        }
                        else{
                            sec = value.substring(ipos, separ);
                            ipos = separ + 1;
                            end = value.length();
                            if( end != ipos ) {
                                String pa = value.substring(ipos, end).trim();
                                if( pa.equalsIgnoreCase("pm") || pa.equalsIgnoreCase("p") ){
                                    int i = Integer.valueOf(hour).intValue();
                                    if( i < 12 )
                                        i += 12;

                                    hour = String.valueOf(i);
                                }
                                else if( ( pa.equalsIgnoreCase("am") || pa.equalsIgnoreCase("a") ) && Integer.valueOf(hour).intValue() == 12 )
                                    hour = "0";
                            }
                        }
                    }
                }
            }
        }

        // Each part is written as parsed, so "03/04/2020" gives "2020-03-04 00:00:00", while a
        // month name yields an unpadded number.
        sb.append(year).append('-').append(month).append('-').append(day).append(' ').append(hour).append(':').append(min).append(':').append(sec);

        return sb.toString();
    }

}
