/*
 * Holds a feature name and version pair plus the encoded constants the license code decodes with
 * bytesToString. The static initializer splits PROPERTIES into thirteen pieces that Checker uses
 * to build file paths and bundle keys. fillComs reads the license file through
 * getRegisteredComponents and checks each entry with a new Checker. It caches the entries that
 * pass as a sorted array in coms. check(String) then looks a component up in coms and returns
 * either null or the MSG message.
 */
package hs.com.license;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import util.hcstr.hcstring;

public class Feature
{
    public String name;
    public String version;
    /**
     * Sorted "name version" keys of the entries that checked out. It stays null until fillComs
     * completes, and getLicensedComponents returns it as is.
     */
    public static String[] coms;
    /**
     * Thirteen consecutive pieces of the decoded PROPERTIES string, filled once by the static
     * initializer.
     */
    public static String[] properties;
    /**
     * Must decode to at least 81 characters, because the static initializer takes substrings up to
     * index 81.
     */
    public final static byte[] PROPERTIES = { 
        (byte)46,(byte)112,(byte)114,(byte)111,(byte)112,(byte)101,(byte)114
            ,(byte)116,(byte)105,(byte)101,(byte)115,(byte)115,(byte)101,(byte)
            114,(byte)118,(byte)101,(byte)114,(byte)105,(byte)97,(byte)115,(byte)
            112,(byte)99,(byte)111,(byte)109,(byte)108,(byte)105,(byte)99,(byte)
            101,(byte)110,(byte)115,(byte)101,(byte)112,(byte)111,(byte)114,(byte)
            116,(byte)64,(byte)108,(byte)111,(byte)103,(byte)115,(byte)70,(byte)
            69,(byte)65,(byte)84,(byte)85,(byte)82,(byte)69,(byte)73,(byte)
            78,(byte)67,(byte)82,(byte)69,(byte)77,(byte)69,(byte)78,(byte)
            84,(byte)105,(byte)65,(byte)83,(byte)80,(byte)95,(byte)68,(byte)
            101,(byte)109,(byte)111,(byte)32,(byte)49,(byte)46,(byte)48,(byte)
            48,(byte)48,(byte)109,(byte)105,(byte)110,(byte)111,(byte)114,(byte)
            112,(byte)97,(byte)116,(byte)99,(byte)104
    };
    /**
     * Template whose "%" marks are replaced by a component or feature name. Checker.filter appends
     * the error text after it.
     */
    public final static byte[] MSG = { 
        (byte)60,(byte)104,(byte)114,(byte)62,(byte)60,(byte)102,(byte)111,(byte)
            110,(byte)116,(byte)32,(byte)115,(byte)105,(byte)122,(byte)101,(byte)61,
            (byte)43,(byte)50,(byte)62,(byte)67,(byte)111,(byte)117,(byte)108,
            (byte)100,(byte)32,(byte)110,(byte)111,(byte)116,(byte)32,(byte)118,
            (byte)101,(byte)114,(byte)105,(byte)102,(byte)121,(byte)32,(byte)108,
            (byte)105,(byte)99,(byte)101,(byte)110,(byte)115,(byte)101,(byte)32,
            (byte)102,(byte)111,(byte)114,(byte)32,(byte)121,(byte)111,(byte)117,
            (byte)114,(byte)32,(byte)99,(byte)111,(byte)112,(byte)121,(byte)32,
            (byte)111,(byte)102,(byte)32,(byte)37,(byte)46,(byte)60,(byte)98,
            (byte)114,(byte)62,(byte)73,(byte)102,(byte)32,(byte)121,(byte)111,
            (byte)117,(byte)32,(byte)115,(byte)116,(byte)105,(byte)108,(byte)108,
            (byte)32,(byte)100,(byte)105,(byte)100,(byte)32,(byte)110,(byte)111,
            (byte)116,(byte)32,(byte)104,(byte)97,(byte)118,(byte)101,(byte)32,
            (byte)97,(byte)110,(byte)121,(byte)32,(byte)108,(byte)105,(byte)99,
            (byte)101,(byte)110,(byte)115,(byte)101,(byte)32,(byte)102,(byte)111,
            (byte)114,(byte)32,(byte)121,(byte)111,(byte)117,(byte)114,(byte)32,
            (byte)99,(byte)111,(byte)112,(byte)121,(byte)32,(byte)111,(byte)102,
            (byte)32,(byte)37,(byte)44,(byte)32,(byte)112,(byte)108,(byte)101,
            (byte)97,(byte)115,(byte)101,(byte)32,(byte)99,(byte)111,(byte)110,
            (byte)116,(byte)97,(byte)99,(byte)116,(byte)32,(byte)72,(byte)97,
            (byte)108,(byte)99,(byte)121,(byte)111,(byte)110,(byte)32,(byte)83,
            (byte)111,(byte)102,(byte)116,(byte)119,(byte)97,(byte)114,(byte)101,
            (byte)32,(byte)115,(byte)97,(byte)108,(byte)101,(byte)115,(byte)32,
            (byte)116,(byte)111,(byte)32,(byte)103,(byte)101,(byte)116,(byte)32,
            (byte)111,(byte)110,(byte)101,(byte)46,(byte)32,(byte)32,(byte)79,
            (byte)116,(byte)104,(byte)101,(byte)114,(byte)119,(byte)105,(byte)115,
            (byte)101,(byte)32,(byte)112,(byte)108,(byte)101,(byte)97,(byte)115,
            (byte)101,(byte)32,(byte)99,(byte)111,(byte)110,(byte)116,(byte)97,
            (byte)99,(byte)116,(byte)32,(byte)72,(byte)97,(byte)108,(byte)99,
            (byte)121,(byte)111,(byte)110,(byte)32,(byte)83,(byte)111,(byte)102,
            (byte)116,(byte)119,(byte)97,(byte)114,(byte)101,(byte)32,(byte)115,
            (byte)117,(byte)112,(byte)112,(byte)111,(byte)114,(byte)116,(byte)32,
            (byte)116,(byte)111,(byte)32,(byte)103,(byte)101,(byte)116,(byte)32,
            (byte)104,(byte)101,(byte)108,(byte)112,(byte)46,(byte)60,(byte)47,
            (byte)102,(byte)111,(byte)110,(byte)116,(byte)62,(byte)60,(byte)104,
            (byte)114,(byte)62,(byte)60,(byte)112,(byte)114,(byte)101,(byte)62,
            (byte)76,(byte)105,(byte)99,(byte)101,(byte)110,(byte)115,(byte)101,
            (byte)32,(byte)101,(byte)114,(byte)114,(byte)111,(byte)114,(byte)58,
            (byte)32
    };
    /**
     * Template used by CountManager.checkin, with "%" replaced by the manager's name.
     */
    public final static byte[] COUNT_MSG = { 
        (byte)60,(byte)104,(byte)114,(byte)62,(byte)60,(byte)102,(byte)111,(byte)
            110,(byte)116,(byte)32,(byte)115,(byte)105,(byte)122,(byte)101,(byte)61,
            (byte)43,(byte)50,(byte)62,(byte)77,(byte)97,(byte)120,(byte)105,
            (byte)109,(byte)117,(byte)109,(byte)32,(byte)110,(byte)117,(byte)109,
            (byte)98,(byte)101,(byte)114,(byte)32,(byte)111,(byte)102,(byte)32,
            (byte)99,(byte)111,(byte)110,(byte)99,(byte)117,(byte)114,(byte)114,
            (byte)101,(byte)110,(byte)116,(byte)32,(byte)114,(byte)101,(byte)113,
            (byte)117,(byte)101,(byte)115,(byte)116,(byte)115,(byte)32,(byte)101,
            (byte)120,(byte)99,(byte)101,(byte)101,(byte)100,(byte)101,(byte)100,
            (byte)46,(byte)60,(byte)98,(byte)114,(byte)62,(byte)80,(byte)108,
            (byte)101,(byte)97,(byte)115,(byte)101,(byte)32,(byte)111,(byte)98,
            (byte)116,(byte)97,(byte)105,(byte)110,(byte)32,(byte)97,(byte)32,
            (byte)108,(byte)105,(byte)99,(byte)101,(byte)110,(byte)115,(byte)101,
            (byte)32,(byte)102,(byte)111,(byte)114,(byte)32,(byte)37,(byte)32,
            (byte)116,(byte)111,(byte)32,(byte)103,(byte)101,(byte)116,(byte)32,
            (byte)105,(byte)116,(byte)32,(byte)102,(byte)117,(byte)108,(byte)108,
            (byte)121,(byte)32,(byte)102,(byte)117,(byte)110,(byte)99,(byte)116,
            (byte)105,(byte)111,(byte)110,(byte)97,(byte)108,(byte)60,(byte)47,
            (byte)102,(byte)111,(byte)110,(byte)116,(byte)62,(byte)60,(byte)104,
            (byte)114,(byte)62
    };
    /**
     * Main feature name, checked first by Checker.check. Followed by "_" it is also the prefix add
     * requires on feature names.
     */
    public final static byte[] F_IASP = { 
        (byte)105,(byte)65,(byte)83,(byte)80
    };
    public final static byte[] VENDOR = { 
        (byte)104,(byte)97,(byte)108,(byte)99,(byte)121,(byte)111,(byte)110
    };
    /**
     * Base names for the fallback keys in Checker.getFreeVersionKey, with F_RAQ3 and F_LINUX
     * below.
     */
    public final static byte[] F_NAME_OEM = { 
        (byte)105,(byte)65,(byte)83,(byte)80,(byte)78,(byte)119,(byte)79
            ,(byte)69,(byte)77
    };
    public final static byte[] F_RAQ3 = { 
        (byte)105,(byte)65,(byte)83,(byte)80,(byte)95,(byte)82,(byte)65
            ,(byte)81,(byte)51
    };
    public final static byte[] F_LINUX = { 
        (byte)105,(byte)65,(byte)83,(byte)80,(byte)95,(byte)76,(byte)105
            ,(byte)110,(byte)117,(byte)120
    };
    /**
     * Indexed 0 to 10 by getFreeVersionKey, where index 10 is the byte placed right after the base
     * name.
     */
    public final static byte[] F_NUMBER = { 
        (byte)48,(byte)49,(byte)50,(byte)51,(byte)52,(byte)53,(byte)54,
            (byte)55,(byte)56,(byte)57,(byte)95
    };
    /**
     * Request cap given to CountManager when every license check fails.
     */
    public final static int MAX_COUNT = 2;

    /**
     * Passed with the decoded VENDOR to the LicenseSession constructor in Checker, in the order
     * S1, S2, K1 to K4.
     */
    public final static int S1 = 112219556;
    public final static int S2 = -1154242584;
    public final static int K1 = 621002611;
    public final static int K2 = -293320622;
    public final static int K3 = -1504217139;
    public final static int K4 = -1048945524;

    // Splits the encoded table into the pieces used to build paths and keys.
    static
    {
        // The index pairs are contiguous from 0 to 81 and give piece lengths of 1, 10, 6, 7, 7, 4,
        // 1, 4, 7, 9, 15, 5 and 5. Changing one boundary shifts every piece after it.
        String string = (Feature.bytesToString(PROPERTIES));
        properties = new String[13];
        properties[0] = string.substring(0, 1);
        properties[1] = string.substring(1, 11);
        properties[2] = string.substring(11, 17);
        properties[3] = string.substring(17, 24);
        properties[4] = string.substring(24, 31);
        properties[5] = string.substring(31, 35);
        properties[6] = string.substring(35, 36);
        properties[7] = string.substring(36, 40);
        properties[8] = string.substring(40, 47);
        properties[9] = string.substring(47, 56);
        properties[10] = string.substring(56, 71);
        properties[11] = string.substring(71, 76);
        properties[12] = string.substring(76, 81);
    }

    public Feature()
    {
    }

    public Feature(String name, String version)
    {
        this.name = name;
        this.version = version;
    }

    /**
     * Parses one license line into tokens split on whitespace. The second token is the feature
     * name, the third the vendor and the fourth the version.
     */
    public static void add(Hashtable hashtable, String string)
    {
        try
        {
            StringTokenizer stringtokenizer = new StringTokenizer(string);
            // The first token is read only to skip it.
            stringtokenizer.nextToken();
            String featureName = (stringtokenizer.nextToken());
            String vendor = (stringtokenizer.nextToken());
            // Lines for another vendor, or whose feature name lacks the main name + "_" prefix,
            // are dropped without error.
            if(!vendor.equals(Feature.bytesToString(VENDOR)))
                return;
            if(!featureName.startsWith(new StringBuffer().append
                                     (Feature.bytesToString(F_IASP))
                                     .append("_").toString()))
                return;
            String featureVersion = (stringtokenizer.nextToken());
            // The key "name version" keeps different versions of one feature apart, and a repeated
            // line just overwrites the same entry. A line with too few tokens throws
            // NoSuchElementException, which is swallowed, so the line is skipped.
            hashtable.put(new StringBuffer().append(featureName).append(" ").append
                          (featureVersion).toString(), featureVersion);
        }
        catch(Exception exception) {}
    }

    /**
     * Decodes as UTF-8 ("UTF8" is a standard alias). An unsupported charset gives null.
     */
    public static String bytesToString(byte[] bytes)
    {
        try
        {
            return new String(bytes, "UTF8");
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    public static CountManager check()
    {
        return (new Checker().check());
    }

    /**
     * Returns null when the component, or failing that the fallback entry properties[10], is in
     * coms. Otherwise it returns MSG with "%" replaced by the component name.
     */
    public static String check(String string)
    {
        fillComs();
        int i = -1;
        try
        {
            // A -1 result is treated as not found, and any exception leaves i at -1.
            i = hcstring.findstring(coms, string);
        }
        catch(Exception exception) {}
        if(i == -1)
        {
            try
            {
                i = hcstring.findstring(coms, properties[10]);
            }
            catch(Exception exception) {}
            if(i == -1)
                return unnamed.StringUtil.replace(Feature.bytesToString(MSG), 
                                "%", string);
        }
        return null;
    }

    /**
     * Builds coms once, and later calls return at once. If the registered table is null, keys()
     * throws, the error is swallowed and coms stays null, so the next call tries again.
     */
    public static void fillComs()
    {
        try
        {
            if(coms != null)
                return;
            Enumeration enumeration = getRegisteredComponents().keys();
            Vector vector = new Vector();
            Feature feature = new Feature();
            while(enumeration.hasMoreElements())
            {
                try
                {
                    String string = (String)enumeration.nextElement();
                    StringTokenizer stringtokenizer = new StringTokenizer(string);
                    // Splits the stored "name version" key back into its two parts and reuses one
                    // Feature for every entry.
                    feature.set(stringtokenizer.nextToken(), stringtokenizer.nextToken());
                    String error;
                    // Each entry gets a new Checker, and so a new session. A failing entry is
                    // logged with its error and left out of coms.
                    if((error = (new Checker().check(feature))) == null)
                        vector.addElement(string);
                    else
                        Checker.log(new StringBuffer().append
                                    ("[").append(new Date()).append("] ").append
                                    (error).append(": ").append(string).toString());
                }
                catch(Exception exception) {}
            }
            coms = new String[vector.size()];
            vector.copyInto(coms);
            // Sorts the range 0 to length-1, so an empty list passes an end index of -1.
            unnamed.StringUtil.sort(coms, 0, coms.length - 1);
        }
        catch(Exception exception) {}
    }

    public static String[] getLicensedComponents()
    {
        return coms;
    }

    public static Hashtable getRegisteredComponents()
    {
        return getRegisteredComponents(Checker.licPath);
    }

    /**
     * Keeps non-empty trimmed lines that start with piece 8 or piece 9 and passes each to add.
     */
    public static Hashtable getRegisteredComponents(String licPath)
    {
        BufferedReader bufferedreader = null;
        Hashtable hashtable = null;
        try
        {
            bufferedreader = new BufferedReader(new FileReader(licPath));
            hashtable = new Hashtable();
            String string = null;
            while((string = bufferedreader.readLine()) != null)
            {
                string = string.trim();
                if(string.length() > 0)
                {
                    if(string.startsWith(properties[8])
                            || string.startsWith(properties[9]))
                        add(hashtable, string);
                }
            }
        }
        catch(FileNotFoundException filenotfoundexception) {}
        catch(IOException ioexception) {}
        finally
        {
            try
            {
                // When the file can't be opened, bufferedreader is null and the
                // NullPointerException from close is swallowed.
                bufferedreader.close();
            }
            catch(Exception exception) {}
        }
        // A missing file and a file with no accepted entries both give null, never an empty table,
        // so callers must check for null.
        if((hashtable == null) || (hashtable.size() <= 0))
            return null;
        return hashtable;
    }

    /**
     * Lets fillComs reuse one Feature instead of creating one for each entry.
     */
    public void set(String name, String version)
    {
        this.name = name;
        this.version = version;
    }
}
