package unnamed;

import util.hcstr.hcstring;

public class KeywordTable {
    /**
     * Must stay ordered for hcstring.compareTo, because findFunctionId binary-searches it.
     * FUNCTION_IDS is parallel: the id at index i belongs to the name at index i. Both arrays must
     * change together and keep the same length.
     */
    public static String[] FUNCTION_NAMES = {
            "abs", "array", "asc", "ascb", "ascw", "atn", "cbool", "cbyte",
            "ccur", "cdate", "cdbl", "chr", "chrb", "chrw", "cint", "clng",
            "cos", "createobject", "csng", "cstr", "date", "dateadd",
            "datediff", "datepart", "dateserial", "datevalue", "day", "exp",
            "filter", "fix", "formatcurrency", "formatdatetime", "formatnumber",
            "formatpercent", "getobject", "hex", "hour", "instr", "instrb",
            "instrrev", "int", "isarray", "isdate", "isempty", "isnull",
            "isnumeric", "isobject", "join", "lbound", "lcase", "left", "leftb",
            "len", "lenb", "loadpicture", "log", "ltrim", "mid", "midb",
            "minute", "month", "monthname", "now", "oct", "replace", "rgb",
            "right", "rightb", "rnd", "round", "rtrim", "scriptengine",
            "scriptenginebuildversion", "scriptenginemajorversion",
            "scriptengineminorversion", "second", "sgn", "sin", "space", "split",
            "sqr", "strcomp", "string", "strreverse", "tan", "time", "timer",
            "timeserial", "timevalue", "trim", "typename", "ubound", "ucase",
            "vartype", "weekday", "weekdayname", "year"
        };

    //function ids, in the order of FUNCTION_NAMES
    public static int[] FUNCTION_IDS = {
            1, 2, 3, 88, 89, 4, 5, 6, 7, 8, 9, 10, 91, 92, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 87, 23, 24, 25, 26, 27, 28, 29, 30, 31,
            32, 34, 94, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 99, 47,
            93, 48, 49, 50, 51, 96, 52, 53, 54, 56, 57, 58, 59, 60, 95, 61, 62,
            63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 76, 75, 77, 78, 90,
            79, 80, 81, 82, 83, 84, 85, 86, 55, 33
        };

    ///////////////////////////////////////////Static Methods: To find the vb function from the library/////////
    //***********************************************************
    //name:          binary Search in String array find function catlog
    //if found, return its function id , or , return -1
    //***************************************
    public static int findFunctionId(String str) {
        // Returns the id paired with str, or -1 when str is not a built-in function name.
        // CodeLoader passes lowercased identifiers.
        int lo = 0;
        int mid = 0;
        int hi = 0;

        //準備二分法搜尋
        hi = FUNCTION_IDS.length - 1;

        // The upper bound comes from FUNCTION_IDS while names are read from FUNCTION_NAMES, so
        // equal lengths are required.
        while (hi >= lo) {
            //累次取出中點值 
            mid = (hi + lo) / 2;

            //以二分法精神，不斷向中點判別逼近 
            int compare = hcstring.compareTo(str, FUNCTION_NAMES[mid]);

            if (compare == 0) {
                //if the name is same, this symbol exists
                return FUNCTION_IDS[mid];
            } else if (compare > 0) {
                //if the name's compare value is greater than zero,
                //symbol's name is later than base name
                lo = mid + 1;
            } else if (compare < 0) {
                //the same reason
                hi = mid - 1;
            }
        }

        return -1;
    }
}
