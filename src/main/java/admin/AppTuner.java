/*
 * Lists, adds, deletes and reconfigures applications and the root application through
 * ApplicationUtil, writing all console output to standard error. main normalises the arguments
 * with collectOptionArgs and hands them to one run method chosen by the command. Property changes
 * arrive as name=value text, either one '&'-joined argument or the lines of a file, and pass
 * through splitTokens, parseOptionVector, parseOverrides and mergeAppInfo before they are saved.
 * The listing commands render the stored settings with formatAppProperties or formatAppNames, to
 * the console or to a file. Each successful change, but no listing or failure, ends with
 * ProxyMethodClass.controlProxyServer(-100) and an Ok line.
 */
package admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import util.vect.HalcVector;

/**
 * Holds no fields and every method is static, so each run works only with its arguments and with
 * what ApplicationUtil returns. The slot numbers 0 to 23 used by parseOptionVector, parseOverrides
 * and mergeAppInfo must stay in the same order in all three methods.
 */
public class AppTuner
{
        /**
         * Handles -addapp. It expects the compacted arguments from collectOptionArgs, with
         * appname= at index 1 and path= at index 2, and registers the application through
         * ApplicationUtil.AddOneApplicationByNameAndPathName. A malformed argument prints the
         * usage text. Result codes 1 to 8 each print their own message and stop. Every other code,
         * including 0, is treated as success.
         */
        private static void runAddApp(String[] inParam)
        {
                String appname = getAppNameArg(inParam);
                if (appname == null)
                {
                        printUsage();
                        return;
                }
                // Index 2 holds path= only when no filename= argument was given, because
                // collectOptionArgs orders filename ahead of path. If a filename= argument is
                // present, the prefix check below sees it instead and usage is printed.
                if (inParam.length < 3)
                {
                        printUsage();
                        return;
                }
                String pathArg = inParam[2];
                if (pathArg == null)
                {
                        printUsage();
                        return;
                }
                String filepathname = null;
                pathArg = pathArg.trim();
                // The prefix test is case-insensitive, so PATH=/x is accepted. The value is cut
                // from the trimmed original, so its case is kept.
                if (!pathArg.toLowerCase().startsWith("path="))
                {
                        printUsage();
                        return;
                }
                int maxpos = pathArg.length();
                // A length under 6 means the argument is only the five-character prefix path= with
                // nothing after it.
                if (maxpos < 6)
                {
                        printUsage();
                        return;
                }
                // The value starts right after '='. Spaces after the '=' are kept because only the
                // whole argument was trimmed, and quotes around the value are not removed here.
                filepathname = pathArg.substring(5, maxpos);

                // CommMessage supplies the detail text for codes 3, 4, 6, 7 and 8. Code 2 quotes
                // the requested path and code 5 the requested application name instead. The rest
                // of each message comes from ResourceMessage entries.
                OperationResult result = ApplicationUtil.AddOneApplicationByNameAndPathName(appname, filepathname);
                String errormessage = null;
                if (result.succ == 1)
                {
                        errormessage = ResourceMessage.getResourceMessage(2);
                        System.err.println(errormessage);
                        return;
                }
                else if (result.succ == 2)
                {
                        errormessage = "'" + filepathname + ResourceMessage.getResourceMessage(37);
                        System.err.println(errormessage);
                        return;
                }
                else if (result.succ == 3)
                {
                        errormessage = ResourceMessage.getResourceMessage(7) + result.CommMessage + ResourceMessage.getResourceMessage(4);
                        System.err.println(errormessage);
                        return;
                }
                else if (result.succ == 4)
                {
                        errormessage = "'" + result.CommMessage + "'" + ResourceMessage.getResourceMessage(1);
                        System.err.println(errormessage);
                        return;
                }
                else if (result.succ == 5)
                {
                        errormessage = ResourceMessage.getResourceMessage(3) + appname + ResourceMessage.getResourceMessage(38);
                        System.err.println(errormessage);
                        return;
                }
                else if (result.succ == 6)
                {
                        errormessage = ResourceMessage.getResourceMessage(3) + result.CommMessage + ResourceMessage.getResourceMessage(39);
                        System.err.println(errormessage);
                        return;
                }
                else if (result.succ == 7 || result.succ == 8)
                {
                        errormessage = ResourceMessage.getResourceMessage(40) + result.CommMessage;
                        System.err.println(errormessage);
                        return;
                }

                // Reached only when no listed error code came back. The same call ends the success
                // path of runDeleteApp, applyAppProperties and applyRootProperties.
                ProxyMethodClass.controlProxyServer(-100);

                System.err.println("Ok");

        }
        /**
         * Puts arguments given in any order into a fixed layout: the command first, then appname=,
         * filename=, path= and one unrecognised argument. Absent kinds are dropped, so later items
         * shift left. Matching ignores case, but the original text is returned. Each kind has one
         * slot, so a repeated kind keeps only its last occurrence. Example: {"appname=Web",
         * "-SetAppPro", "EnableSession=true"} becomes {"-SetAppPro", "appname=Web",
         * "EnableSession=true"}.
         */
        private static String[] collectOptionArgs(String param_str[])
        {
                int maxlen = param_str.length;
                String new_str[] = new String[maxlen];
                String option_str[] = new String[5];

                for (int i = 0; i < maxlen; i++)
                {
                        // The lowercased copy is used only for comparison, so the returned
                        // arguments keep their case. That matters for application names, paths and
                        // property values.
                        new_str[i] = param_str[i].toLowerCase();
                }
                for (int i = 0; i < 5; i++)
                {
                        option_str[i] = null;
                }

                for (int i = 0; i < maxlen; i++)
                {
                        String lowerArg = new_str[i];
                        // All nine command switches share slot 0. If two commands are given, the
                        // last one wins and the earlier one is dropped without a message.
                        if (lowerArg.equals("-setrootpro"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-setapppro"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-deleteapp"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-addapp"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-listrootpro"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-listapppro"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-listallappname"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-setrootprofromfile"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.equals("-setappprofromfile"))
                        {
                                option_str[0] = param_str[i];
                        }
                        else if (lowerArg.startsWith("appname="))
                        {
                                option_str[1] = param_str[i];
                        }
                        else if (lowerArg.startsWith("filename="))
                        {
                                option_str[2] = param_str[i];
                        }
                        else if (lowerArg.startsWith("path="))
                        {
                                option_str[3] = param_str[i];
                        }
                        else
                        {
                                // Every unrecognised argument lands here, including the '&'-joined
                                // property list of -setrootpro and -setapppro. Only the last such
                                // argument survives.
                                option_str[4] = param_str[i];
                        }
                }

                // Two passes over the five slots. The first counts the filled ones to size the
                // result. The second copies them in slot order, so a given command always ends up
                // at index 0.
                int actuallen = 0;
                for (int i = 0; i < 5; i++)
                {
                        if (option_str[i] != null)
                        {
                                actuallen++;
                        }
                }
                String out_str[] = new String[actuallen];
                int ptr = 0;
                for (int i = 0; i < 5; i++)
                {
                        if (option_str[i] != null)
                        {
                                out_str[ptr] = option_str[i];
                                ptr++;
                        }
                }

                return out_str;
        }

        /**
         * Builds a new settings object rather than editing old_app. realpath and an are copied
         * from old_app. For each override slot, old_app's value is kept when the slot was not
         * supplied (its esh is false); otherwise the parsed value is taken, and a companion flag
         * ending in h, where the field has one, is set to false. Fields not named here are not
         * copied from old_app. When isroot is true, old_app must be a RootApplication_Info or the
         * casts throw ClassCastException.
         */
        private static Application_Info mergeAppInfo(Application_Info old_app, Application_Info[] new_app, boolean isroot)
        {
                Application_Info tmpinfo = null;
                if (isroot)
                {
                        tmpinfo = new RootApplication_Info();
                }
                else
                {
                        tmpinfo = new Application_Info();
                }

                tmpinfo.realpath      = old_app.realpath;
                tmpinfo.an          = old_app.an;

                // In the override array, esh is the "supplied" marker set by parseOptionVector,
                // not the session setting, and the parsed boolean sits in sth. Example:
                // EnableSession=true gives esh true and sth true, so es becomes 1.
                Application_Info new_one = new_app[0];
                if (new_one.esh == false)
                {
                        tmpinfo.es   = old_app.es;
                        tmpinfo.esh  = old_app.esh;
                }
                else
                {
                        if (new_one.sth)
                        {
                                tmpinfo.es = 1;
                        }
                        else
                        {
                                tmpinfo.es = 0;
                        }
                        tmpinfo.esh = false;
                }

                // Numeric slots carry their number in st, already range-checked by parseOverrides.
                // For example, SessionTimeOut=20 makes tmpinfo.st 20.
                new_one = new_app[1];
                if (new_one.esh == false)
                {
                        tmpinfo.st   = old_app.st;
                        tmpinfo.sth  = old_app.sth;
                }
                else
                {
                        tmpinfo.st = new_one.st;
                        tmpinfo.sth = false;
                }

                new_one = new_app[2];
                if (new_one.esh == false)
                {
                        tmpinfo.ms   = old_app.ms;
                        tmpinfo.msh  = old_app.msh;
                }
                else
                {
                        // MaximumSessions is read from the slot's st field, because parseOverrides
                        // stores every parsed number there whatever the target field.
                        tmpinfo.ms = new_one.st;
                        tmpinfo.msh = false;
                }

                new_one = new_app[3];
                if (new_one.esh == false)
                {
                        tmpinfo.eb   = old_app.eb;
                        tmpinfo.ebh  = old_app.ebh;
                }
                else
                {
                        // Like es, eb is kept as an integer, 1 for true and 0 for false.
                        // formatAppProperties prints any non-zero value back as true.
                        if (new_one.sth)
                        {
                                tmpinfo.eb = 1;
                        }
                        else
                        {
                                tmpinfo.eb = 0;
                        }
                        tmpinfo.ebh = false;
                }

                new_one = new_app[4];
                if (new_one.esh == false)
                {
                        tmpinfo.ep   = old_app.ep;
                        tmpinfo.eph  = old_app.eph;
                }
                else
                {
                        if (new_one.sth)
                        {
                                tmpinfo.ep = 1;
                        }
                        else
                        {
                                tmpinfo.ep = 0;
                        }
                        tmpinfo.eph = false;
                }

                new_one = new_app[5];
                if (new_one.esh == false)
                {
                        tmpinfo.la   = old_app.la;
                        tmpinfo.lah  = old_app.lah;
                }
                else
                {
                        // parseOverrides has already mapped DefaultAspLanguage to 0 (VBScript) or
                        // 1 (JavaScript or JScript), so the int cast cannot lose information.
                        tmpinfo.la = (int)(new_one.st);
                        tmpinfo.lah = false;
                }

                new_one = new_app[6];
                if (new_one.esh == false)
                {
                        tmpinfo.lat   = old_app.lat;
                        tmpinfo.lath  = old_app.lath;
                }
                else
                {
                        // ASPScriptTimeout arrives limited to between 1 and Integer.MAX_VALUE by
                        // parseOverrides.
                        tmpinfo.lat = new_one.st;
                        tmpinfo.lath = false;
                }

                new_one = new_app[7];
                if (new_one.esh == false)
                {
                        tmpinfo.po   = old_app.po;
                        tmpinfo.poh  = old_app.poh;
                }
                else
                {
                        // PoolingSize may be 0, unlike the timeouts, because its lower bound in
                        // parseOverrides is 0.
                        tmpinfo.po = new_one.st;
                        tmpinfo.poh = false;
                }

                new_one = new_app[8];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_filename   = old_app.sec_filename;
                }
                else
                {
                        // Text slots take realpath, which parseOverrides filled with the
                        // quote-stripped value. The raw text stays in enginepath.
                        tmpinfo.sec_filename = new_one.realpath;
                }

                new_one = new_app[9];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_un = old_app.sec_un;
                }
                else
                {
                        tmpinfo.sec_un = new_one.sth;
                }

                // Slot 10 is read only for the root, and parseOverrides skips it otherwise.
                // AllowsexecutiontoallScripts given for an ordinary application is therefore
                // ignored without a message.
                if (isroot)
                {
                        new_one = new_app[10];
                        if (new_one.esh == false)
                        {
                                ((RootApplication_Info)tmpinfo).root_exec = ((RootApplication_Info)old_app).root_exec;
                        }
                        else
                        {
                                ((RootApplication_Info)tmpinfo).root_exec = new_one.sth;
                        }
                }

                new_one = new_app[11];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_exe   = old_app.sec_exe;
                }
                else
                {
                        tmpinfo.sec_exe = new_one.sth;
                }

                new_one = new_app[12];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_link   = old_app.sec_link;
                }
                else
                {
                        tmpinfo.sec_link = new_one.sth;
                }

                new_one = new_app[13];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_fw   = old_app.sec_fw;
                }
                else
                {
                        tmpinfo.sec_fw = new_one.sth;
                }

                new_one = new_app[14];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_fw_dir   = old_app.sec_fw_dir;
                }
                else
                {
                        tmpinfo.sec_fw_dir = new_one.realpath;
                }

                new_one = new_app[15];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_fr   = old_app.sec_fr;
                }
                else
                {
                        tmpinfo.sec_fr = new_one.sth;
                }

                new_one = new_app[16];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_fr_dir   = old_app.sec_fr_dir;
                }
                else
                {
                        tmpinfo.sec_fr_dir = new_one.realpath;
                }

                new_one = new_app[17];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_net   = old_app.sec_net;
                }
                else
                {
                        tmpinfo.sec_net = new_one.sth;
                }

                new_one = new_app[18];
                if (new_one.esh == false)
                {
                        tmpinfo.sec_java   = old_app.sec_java;
                }
                else
                {
                        tmpinfo.sec_java = new_one.sth;
                }

                new_one = new_app[19];
                if (new_one.esh == false)
                {
                        tmpinfo.enginemode   = old_app.enginemode;
                        tmpinfo.enginemodeh  = old_app.enginemodeh;
                }
                else
                {
                        // EngineType, like PreCompilerUpdateSetting and
                        // PreCompilerDirectionSetting below, was converted to 0 or 1 by
                        // parseOverrides before this cast.
                        tmpinfo.enginemode = (int)(new_one.st);
                        tmpinfo.enginemodeh = false;
                }

                new_one = new_app[20];
                if (new_one.esh == false)
                {
                        tmpinfo.enginepath   = old_app.enginepath;
                        tmpinfo.enginepathh  = old_app.enginepathh;
                }
                else
                {
                        // For PreCompilerPath the raw value sits in new_one.enginepath, the field
                        // that carries raw text for every slot. The cleaned value used here is in
                        // realpath.
                        tmpinfo.enginepath = new_one.realpath;
                        tmpinfo.enginepathh = false;
                }

                new_one = new_app[21];
                if (new_one.esh == false)
                {
                        tmpinfo.engineupdate   = old_app.engineupdate;
                        tmpinfo.engineupdateh  = old_app.engineupdateh;
                }
                else
                {
                        tmpinfo.engineupdate = (int)(new_one.st);
                        tmpinfo.engineupdateh = false;
                }

                new_one = new_app[22];
                if (new_one.esh == false)
                {
                        tmpinfo.enginedir   = old_app.enginedir;
                        tmpinfo.enginedirh  = old_app.enginedirh;
                }
                else
                {
                        tmpinfo.enginedir = (int)(new_one.st);
                        tmpinfo.enginedirh = false;
                }

                // MaximumApplications, slot 23, is written only into a root object. It has been
                // checked to lie between 0 and Integer.MAX_VALUE.
                if (isroot)
                {
                        new_one = new_app[23];
                        if (new_one.esh == false)
                        {
                                ((RootApplication_Info)tmpinfo).maa   = ((RootApplication_Info)old_app).maa;
                                ((RootApplication_Info)tmpinfo).maah  = ((RootApplication_Info)old_app).maah;
                        }
                        else
                        {
                                ((RootApplication_Info)tmpinfo).maa = new_one.st;
                                ((RootApplication_Info)tmpinfo).maah = false;
                        }
                }

                // The result is a RootApplication_Info whenever isroot is true.
                // applyRootProperties relies on this when it casts the merged object for saving.
                return tmpinfo;
        }
        /**
         * Checks and converts, in place, the raw text that parseOptionVector stored in each
         * supplied slot's enginepath. Booleans go to sth, numbers and two-way choices to st, and
         * text to realpath. Slots not supplied are left untouched, and for an ordinary application
         * slots 10 and 23 are skipped even if supplied. The first invalid value stops processing
         * with an IOException naming the property, so the caller saves nothing.
         */
        private static Application_Info[] parseOverrides(Application_Info[] new_app, boolean isroot) throws IOException
        {
                // Display names in the same slot order as parseOptionVector's lowercase table.
                // They appear only in error messages, so both tables must change together when a
                // property is added.
                String[] strs = new String[24];
                strs[0] = "EnableSession";
                strs[1] = "SessionTimeOut";
                strs[2] = "MaximumSessions";
                strs[3] = "EnableBuffering";
                strs[4] = "EnableParentPaths";
                strs[5] = "DefaultAspLanguage";
                strs[6] = "ASPScriptTimeout";
                strs[7] = "PoolingSize";
                strs[8] = "SecurityFileName";
                strs[9] = "UnrestrictedAccess";
                strs[10] = "AllowsexecutiontoallScripts";
                strs[11] = "AllowSubProcess";
                strs[12] = "AllowDatabase";
                strs[13] = "AllowFileWrite";
                strs[14] = "AllowFileWriteFileNames";
                strs[15] = "AllowFileRead";
                strs[16] = "AllowFileReadFileNames";
                strs[17] = "AllowNetwork";
                strs[18] = "AllowJavaClass";
                strs[19] = "EngineType";
                strs[20] = "PreCompilerPath";
                strs[21] = "PreCompilerUpdateSetting";
                strs[22] = "PreCompilerDirectionSetting";
                strs[23] = "MaximumApplications";

                for (int i = 0; i < 24; i++)
                {
                        if (isroot == false)
                        {
                                if (i == 10 || i == 23)
                                {
                                        continue;
                                }
                        }
                        Application_Info tmpinfo = new_app[i];
                        if (tmpinfo.esh == false)
                        {
                                continue;
                        }
                        // parseOptionVector left the unconverted, already trimmed text in
                        // enginepath, and each branch below reads it from there.
                        String tmpobj_str = tmpinfo.enginepath;
                        long maxlongnumber = 0;
                        long minlongnumber = 0;
                        // Boolean properties accept only true or false, in any letter case, after
                        // trimming. An empty value, yes or 1 throws. Example: " TRUE " sets sth to
                        // true.
                        if (i == 0 || i == 3 || i == 4 || i == 9 || i == 10 || i == 11 || i == 12 || i == 13 || i == 15 || i == 17 || i == 18)
                        {
                                String tmp = tmpobj_str.trim().toLowerCase();
                                if (tmp.equals("false"))
                                {
                                        tmpinfo.sth = false;
                                }
                                else if (tmp.equals("true"))
                                {
                                        tmpinfo.sth = true;
                                }
                                else
                                {
                                        String errormessage = "Please enter a valid value for property '"+strs[i]+"' !";
                                        throw new IOException(errormessage);
                                }
                        }
                        else if (i == 8 || i == 14 || i == 16 || i == 20)
                        {
                                // A text value loses at most one leading double quote, then one
                                // leading single quote, and the same at the end. It is then
                                // trimmed again, so spaces just inside the quotes also go. For
                                // example, "C:/sec.txt" written with its double quotes becomes
                                // C:/sec.txt. An empty value is accepted.
                                String tmp = tmpobj_str.trim();
                                if (tmp.startsWith("\""))
                                {
                                        tmp = tmp.substring(1, tmp.length());
                                }
                                if (tmp.startsWith("'"))
                                {
                                        tmp = tmp.substring(1, tmp.length());
                                }
                                if (tmp.endsWith("\""))
                                {
                                        tmp = tmp.substring(0, tmp.length()-1);
                                }
                                if (tmp.endsWith("'"))
                                {
                                        tmp = tmp.substring(0, tmp.length()-1);
                                }
                                tmpinfo.realpath = tmp.trim();
                        }
                        else if (i == 1 || i == 2 || i == 6 || i == 7 || i == 23)
                        {
                                // Each numeric property has its own inclusive range:
                                // SessionTimeOut 1 to 4294967295, MaximumSessions 1 to
                                // Long.MAX_VALUE, ASPScriptTimeout 1 to Integer.MAX_VALUE,
                                // PoolingSize 0 to Long.MAX_VALUE and MaximumApplications 0 to
                                // Integer.MAX_VALUE.
                                if (i == 1)
                                {
                                        maxlongnumber = 4294967295L;
                                        minlongnumber =  1;
                                }
                                else if (i == 2)
                                {
                                        maxlongnumber = Long.MAX_VALUE;
                                        minlongnumber =  1;
                                }
                                else if (i == 6)
                                {
                                        maxlongnumber = Integer.MAX_VALUE;
                                        minlongnumber =  1;
                                }
                                else if (i == 7)
                                {
                                        maxlongnumber = Long.MAX_VALUE;
                                        minlongnumber =  0;
                                }
                                else if (i == 23)
                                {
                                        maxlongnumber = Integer.MAX_VALUE;
                                        minlongnumber =  0;
                                }
                                long tmpval = 0;
                                String tmp = tmpobj_str.trim();
                                // Long.parseLong rejects empty text, decimals and values beyond
                                // the long range. Any such failure becomes the same IOException as
                                // an out-of-range number, quoting the bounds.
                                try
                                {
                                        tmpval = Long.parseLong(tmp);
                                }
                                catch (Throwable e)
                                {
                                        String errormessage = "Please enter a valid value for property '"+strs[i]+"',";
                                        errormessage = errormessage + "The value for the '"+strs[i]+"' must be an integer between " + minlongnumber + " and " + maxlongnumber + " !";
                                        throw new IOException(errormessage);
                                }
                                // Example: SessionTimeOut=0 parses but is below its minimum of 1
                                // and is rejected, while PoolingSize=0 passes.
                                if (tmpval > maxlongnumber || tmpval < minlongnumber)
                                {
                                        String errormessage = "Please enter a valid value for property '"+strs[i]+"',";
                                        errormessage = errormessage + "The value for the '"+strs[i]+"' must be an integer between " + minlongnumber + " and " + maxlongnumber + " !";
                                        throw new IOException(errormessage);
                                }
                                tmpinfo.st = tmpval;
                        }
                        else if (i == 5)
                        {
                                // DefaultAspLanguage maps vbscript to 0 and both javascript and
                                // jscript to 1. formatAppProperties prints 1 back as JavaScript,
                                // which this branch accepts again.
                                String tmp = tmpobj_str.trim().toLowerCase();
                                if (tmp.equals("vbscript"))
                                {
                                        tmpinfo.st = 0;
                                }
                                else if (tmp.equals("javascript"))
                                {
                                        tmpinfo.st = 1;
                                }
                                else if (tmp.equals("jscript"))
                                {
                                        tmpinfo.st = 1;
                                }
                                else
                                {
                                        String errormessage = "Please enter a valid value for property '"+strs[i]+"',";
                                        errormessage = errormessage + "The value for the '"+strs[i]+"' must be VBScript or JavaScript(JScript) !";
                                        throw new IOException(errormessage);
                                }
                        }
                        else if (i == 19)
                        {
                                // EngineType, PreCompilerUpdateSetting and
                                // PreCompilerDirectionSetting are two-way choices. Each is coded 0
                                // for the first word and 1 for the second word named in its error
                                // message, compared in lowercase.
                                String tmp = tmpobj_str.trim().toLowerCase();
                                if (tmp.equals("interpreter"))
                                {
                                        tmpinfo.st = 0;
                                }
                                else if (tmp.equals("precompiler"))
                                {
                                        tmpinfo.st = 1;
                                }
                                else
                                {
                                        String errormessage = "Please enter a valid value for property '"+strs[i]+"',";
                                        errormessage = errormessage + "The value for the '"+strs[i]+"' must be Interpreter or PreCompiler !";
                                        throw new IOException(errormessage);
                                }
                        }
                        else if (i == 21)
                        {
                                String tmp = tmpobj_str.trim().toLowerCase();
                                if (tmp.equals("dynamic"))
                                {
                                        tmpinfo.st = 0;
                                }
                                else if (tmp.equals("static"))
                                {
                                        tmpinfo.st = 1;
                                }
                                else
                                {
                                        String errormessage = "Please enter a valid value for property '"+strs[i]+"',";
                                        errormessage = errormessage + "The value for the '"+strs[i]+"' must be Dynamic or Static !";
                                        throw new IOException(errormessage);
                                }
                        }
                        else if (i == 22)
                        {
                                // Because the text is lowercased first, the mixed-case spellings
                                // that formatAppProperties writes, ASPtoJava and ASPToJSP, are
                                // accepted when a listing is read back.
                                String tmp = tmpobj_str.trim().toLowerCase();
                                if (tmp.equals("asptojava"))
                                {
                                        tmpinfo.st = 0;
                                }
                                else if (tmp.equals("asptojsp"))
                                {
                                        tmpinfo.st = 1;
                                }
                                else
                                {
                                        String errormessage = "Please enter a valid value for property '"+strs[i]+"',";
                                        errormessage = errormessage + "The value for the '"+strs[i]+"' must be ASPtoJava or ASPToJSP !";
                                        throw new IOException(errormessage);
                                }
                        }
                }

                // The same array instance is returned, already converted in place.
                return new_app;
        }
        /**
         * Handles -deleteapp, with appname= at index 1. Result codes 1 to 3 from
         * ApplicationUtil.DeleteOneNodeByName print an error and stop. Any other code, including
         * 0, counts as success. Arguments after the name are not read.
         */
        private static void runDeleteApp(String[] inParam)
        {
                String appname = getAppNameArg(inParam);
                if (appname == null)
                {
                        printUsage();
                        return;
                }

                OperationResult result = ApplicationUtil.DeleteOneNodeByName(appname);

                String errormessage = null;
                // Code 1 is reported with the requested name between two ResourceMessage entries.
                // Codes 2 and 3 append CommMessage to a common prefix.
                if (result.succ == 1)
                {
                        errormessage = ResourceMessage.getResourceMessage(3) + appname + ResourceMessage.getResourceMessage(41);
                        System.err.println(errormessage);
                        return;
                }
                else if (result.succ == 2 || result.succ == 3)
                {
                        errormessage = ResourceMessage.getResourceMessage(42) + result.CommMessage;
                        System.err.println(errormessage);
                        return;
                }

                ProxyMethodClass.controlProxyServer(-100);

                System.err.println("Ok");

        }
        /**
         * Reads the appname= argument from index 1, where collectOptionArgs puts it when present,
         * and returns the trimmed text after the prefix. Returns null when the argument is
         * missing, lacks the case-insensitive prefix or has an empty value. Example: "appName=
         * Web1 " gives Web1. The name's case is kept because the lowercase copy is used only for
         * the prefix test.
         */
        private static String getAppNameArg(String inParam[])
        {
                if (inParam.length < 2)
                {
                        return null;
                }

                String appNameArg = inParam[1];
                if (appNameArg == null)
                {
                        return null;
                }

                appNameArg = appNameArg.trim();
                String tmp = appNameArg.toLowerCase();
                if (!tmp.startsWith("appname="))
                {
                        return null;
                }
                int maxpos = tmp.length();
                // Length 8 or less is the bare prefix appname= with no value after it.
                if (maxpos < 9)
                {
                        return null;
                }
                tmp = appNameArg.substring(8, maxpos);

                if (tmp == null)
                {
                        return null;
                }

                tmp = tmp.trim();
                if (tmp.equals(""))
                {
                        return null;
                }
                return tmp;
        }
        /**
         * Extracts the value of a filename= argument. Null input, blank text, a missing
         * case-insensitive prefix or only spaces after it give null, which every caller treats as
         * a usage error. Example: " FileName= out.txt " yields out.txt. Quotes around the value
         * are not removed.
         */
        private static String getFileNameArg(String oldStr)
        {
                if (oldStr == null)
                {
                        return null;
                }
                String fileNameArg = oldStr.trim();
                if (fileNameArg.equals(""))
                {
                        return null;
                }

                if (!fileNameArg.toLowerCase().startsWith("filename="))
                {
                        return null;
                }
                int maxpos = fileNameArg.length();
                if (maxpos < 10)
                {
                        return null;
                }

                String resultstr = fileNameArg.substring(9, maxpos).trim();
                if (resultstr.equals(""))
                {
                        return null;
                }
                return resultstr;
        }
        /**
         * Handles -listallappname. With no further argument, the list is printed between Begin and
         * End markers. With filename= at index 1, it is written to that file instead and Ok is
         * printed. The file is opened, and so created or truncated, before the list is fetched. A
         * file that cannot be opened or written is reported with the exception's class and
         * message.
         */
        private static void runListAllAppNames(String[] inParam)
        {
                boolean writefile = false;
                FileOutputStream outstream = null;
                String filename = null;
                // Any second argument must be filename=. An unrelated extra argument also lands at
                // index 1 and brings up the usage text.
                if (inParam.length > 1)
                {
                        filename = getFileNameArg(inParam[1]);
                        if (filename == null)
                        {
                                printUsage();
                                return;
                        }
                        try
                        {
                                outstream = new FileOutputStream(filename);
                                writefile = true;
                        }
                        catch (Throwable e)
                        {
                                System.err.println("Error                : File cannot open !");
                                System.err.println("FileName is          : " + filename);
                                System.err.println("Exception Class is   : " + e.getClass().getName());
                                System.err.println("Exception Message is : " + e.getMessage());
                                return;
                        }
                }
                String result_str = formatAppNames(ApplicationUtil.getApplicationMust_Info());
                if (!writefile)
                {
                        System.err.println("************ Begin ************");
                        System.err.println(result_str);
                        System.err.println("************ End   ************");
                        return;
                }
                else
                {
                        // getBytes uses the platform default charset, so how non-ASCII names
                        // appear in the file depends on the machine's encoding.
                        byte out_byte[] = result_str.getBytes();
                        try
                        {
                                outstream.write(out_byte);
                                outstream.flush();
                                outstream.close();
                        }
                        catch (Throwable e)
                        {
                                // The close in the failure path is best effort. Its own exception
                                // is swallowed, so the original write error is the one reported.
                                try
                                {
                                        outstream.close();
                                }
                                catch (Throwable ee)
                                {
                                }
                                out_byte = null;
                                System.err.println("Error                : File cannot write !");
                                System.err.println("FileName is          : " + filename);
                                System.err.println("Exception Class is   : " + e.getClass().getName());
                                System.err.println("Exception Message is : " + e.getMessage());
                                return;
                        }
                        out_byte = null;
                }

                // Ok is printed only after a successful file write. Console output returns earlier
                // without it.
                System.err.println("Ok");

        }
        /**
         * Handles -listapppro. The application is looked up first, so a missing name is reported
         * before any output file is created. Its settings are then printed or written in non-root
         * form, which includes a RealPath line and leaves out the two root-only properties. The
         * optional filename= is read from index 2.
         */
        private static void runListAppPro(String[] inParam)
        {
                String appname = getAppNameArg(inParam);
                if (appname == null)
                {
                        printUsage();
                        return;
                }

                Application_Info app_info = ApplicationUtil.getApplicationNodeInfoByNameAndTest(appname);
                // A null from getApplicationNodeInfoByNameAndTest is taken to mean the application
                // is not registered.
                if (app_info == null)
                {
                        String errormessage = "Application '" + appname + "' does not exist !";
                        System.err.println(errormessage);
                        return;
                }

                boolean writefile = false;
                FileOutputStream outstream = null;
                String filename = null;
                if (inParam.length > 2)
                {
                        filename = getFileNameArg(inParam[2]);
                        if (filename == null)
                        {
                                printUsage();
                                return;
                        }
                        try
                        {
                                outstream = new FileOutputStream(filename);
                                writefile = true;
                        }
                        catch (Throwable e)
                        {
                                System.err.println("Error                : File cannot open !");
                                System.err.println("FileName is          : " + filename);
                                System.err.println("Exception Class is   : " + e.getClass().getName());
                                System.err.println("Exception Message is : " + e.getMessage());
                                return;
                        }
                }
                String result_str = formatAppProperties(app_info, false);
                if (!writefile)
                {
                        System.err.println("************ Property Begin ************");
                        System.err.println(result_str);
                        System.err.println("************  Property End  ************");
                        return;
                }
                else
                {
                        byte out_byte[] = result_str.getBytes();
                        try
                        {
                                outstream.write(out_byte);
                                outstream.flush();
                                outstream.close();
                        }
                        catch (Throwable e)
                        {
                                try
                                {
                                        outstream.close();
                                }
                                catch (Throwable ee)
                                {
                                }
                                out_byte = null;
                                System.err.println("Error                : File cannot write !");
                                System.err.println("FileName is          : " + filename);
                                System.err.println("Exception Class is   : " + e.getClass().getName());
                                System.err.println("Exception Message is : " + e.getMessage());
                                return;
                        }
                        out_byte = null;
                }

                System.err.println("Ok");

        }
        /**
         * Handles -listrootpro. The root settings come from
         * ApplicationUtil.ServerManagerGetApplication_Info and are formatted with isroot true,
         * which adds AllowsexecutiontoallScripts and MaximumApplications and drops RealPath. The
         * optional filename= is at index 1.
         */
        private static void runListRootPro(String[] inParam)
        {
                boolean writefile = false;
                FileOutputStream outstream = null;
                String filename = null;
                if (inParam.length > 1)
                {
                        filename = getFileNameArg(inParam[1]);
                        if (filename == null)
                        {
                                printUsage();
                                return;
                        }
                        try
                        {
                                outstream = new FileOutputStream(filename);
                                writefile = true;
                        }
                        catch (Throwable e)
                        {
                                System.err.println("Error                : File cannot open !");
                                System.err.println("FileName is          : " + filename);
                                System.err.println("Exception Class is   : " + e.getClass().getName());
                                System.err.println("Exception Message is : " + e.getMessage());
                                return;
                        }
                }

                String result_str = formatAppProperties(ApplicationUtil.ServerManagerGetApplication_Info(), true);
                if (!writefile)
                {
                        System.err.println("************ Property Begin ************");
                        System.err.println(result_str);
                        System.err.println("************  Property End  ************");
                        return;
                }
                else
                {
                        byte out_byte[] = result_str.getBytes();
                        try
                        {
                                outstream.write(out_byte);
                                outstream.flush();
                                outstream.close();
                        }
                        catch (Throwable e)
                        {
                                try
                                {
                                        outstream.close();
                                }
                                catch (Throwable ee)
                                {
                                }
                                out_byte = null;
                                System.err.println("Error                : File cannot write !");
                                System.err.println("FileName is          : " + filename);
                                System.err.println("Exception Class is   : " + e.getClass().getName());
                                System.err.println("Exception Message is : " + e.getMessage());
                                return;
                        }
                        out_byte = null;
                }

                System.err.println("Ok");

        }
        /**
         * Renders the registered applications as a #Count header followed by one numbered block
         * per entry with Name and Path lines. A null array is treated as empty. For one entry the
         * text is "#Count:1", two blank lines, then "#1", "Name:Web1", "Path:/srv/web1" and a
         * blank line.
         */
        private static String formatAppNames(ApplicationMust_Info[] app_must)
        {
                int len = 0;
                if (app_must != null)
                {
                        len = app_must.length;
                }


                // About 80 characters per entry is only the starting capacity. StringBuffer grows
                // as needed for longer names or paths.
                StringBuffer buffer = new StringBuffer((len+1)*80);
                String count_str = "#Count:" + len + "\n\n\n";
                buffer.append(count_str);
                for (int i = 0; i < len; i++)
                {
                        buffer.append("#");

                        buffer.append(String.valueOf(i + 1));
                        buffer.append("\n");

                        buffer.append("Name:");
                        buffer.append(app_must[i].name);
                        buffer.append("\n");

                        buffer.append("Path:");
                        buffer.append(app_must[i].realpath);
                        buffer.append("\n");

                        buffer.append("\n");
                }

                return buffer.toString();
        }
        /**
         * Writes one Name=value line per property, using the names parseOptionVector recognises. A
         * saved listing can therefore be fed back through -setrootprofromfile or
         * -setappprofromfile. The RealPath line written for ordinary applications is not one of
         * those names and is skipped on input. Integer flags print false for 0 and true otherwise,
         * and text values are wrapped in double quotes that parseOverrides strips again.
         */
        private static String formatAppProperties(Application_Info app_info, boolean isroot)
        {
                StringBuffer buffer = new StringBuffer(1600);

                if (isroot == false)
                {
                        buffer.append("RealPath=");
                        buffer.append("\"" + app_info.realpath + "\"\n");
                }

                buffer.append("EnableSession=");
                if (app_info.es == 0)
                {
                        buffer.append("false\n");
                }
                else
                {
                        buffer.append("true\n");
                }

                buffer.append("SessionTimeOut=");
                buffer.append(app_info.st + "\n");

                buffer.append("MaximumSessions=");
                buffer.append(app_info.ms + "\n");

                buffer.append("EnableBuffering=");
                if (app_info.eb == 0)
                {
                        buffer.append("false\n");
                }
                else
                {
                        buffer.append("true\n");
                }

                buffer.append("EnableParentPaths=");
                if (app_info.ep == 0)
                {
                        buffer.append("false\n");
                }
                else
                {
                        buffer.append("true\n");
                }

                // Only 0 and 1 have names. Any other code prints Unknown, which parseOverrides
                // would reject if the listing were read back.
                buffer.append("DefaultAspLanguage=");
                if (app_info.la == 0)
                {
                        buffer.append("VBScript\n");
                }
                else if (app_info.la == 1)
                {
                        buffer.append("JavaScript\n");
                }
                else
                {
                        buffer.append("Unknown\n");
                }

                buffer.append("ASPScriptTimeout=");
                buffer.append(app_info.lat  + "\n");

                buffer.append("PoolingSize=");
                buffer.append(app_info.po + "\n");

                buffer.append("SecurityFileName=");
                buffer.append("\"" + app_info.sec_filename + "\"\n");

                buffer.append("UnrestrictedAccess=");
                // Boolean fields print through string concatenation as true or false, the two
                // words parseOverrides accepts.
                buffer.append(app_info.sec_un + "\n");

                // With isroot true, app_info must be a RootApplication_Info, or this cast and the
                // MaximumApplications cast below throw ClassCastException.
                if (isroot)
                {
                        buffer.append("AllowsexecutiontoallScripts=");
                        buffer.append(((RootApplication_Info)app_info).root_exec + "\n");
                }
                buffer.append("AllowSubProcess=");
                buffer.append(app_info.sec_exe + "\n");

                buffer.append("AllowDatabase=");
                buffer.append(app_info.sec_link + "\n");

                buffer.append("AllowFileWrite=");
                buffer.append(app_info.sec_fw + "\n");

                buffer.append("AllowFileWriteFileNames=");
                buffer.append("\"" + app_info.sec_fw_dir + "\"\n");

                buffer.append("AllowFileRead=");
                buffer.append(app_info.sec_fr + "\n");

                buffer.append("AllowFileReadFileNames=");
                buffer.append("\"" + app_info.sec_fr_dir + "\"\n");

                buffer.append("AllowNetwork=");
                buffer.append(app_info.sec_net + "\n");

                buffer.append("AllowJavaClass=");
                buffer.append(app_info.sec_java + "\n");

                buffer.append("EngineType=");
                // Any enginemode other than 0, like engineupdate and enginedir below, prints the
                // second choice. Only the 0 and 1 codes that parseOverrides produces therefore
                // read back unchanged.
                if (app_info.enginemode == 0)
                {
                        buffer.append("Interpreter\n");
                }
                else
                {
                        buffer.append("PreCompiler\n");
                }

                buffer.append("PreCompilerPath=");
                buffer.append("\"" + app_info.enginepath + "\"\n");

                buffer.append("PreCompilerUpdateSetting=");
                if (app_info.engineupdate == 0)
                {
                        buffer.append("Dynamic\n");
                }
                else
                {
                        buffer.append("Static\n");
                }

                buffer.append("PreCompilerDirectionSetting=");
                if (app_info.enginedir == 0)
                {
                        buffer.append("ASPtoJava\n");
                }
                else
                {
                        buffer.append("ASPToJSP\n");
                }

                if (isroot)
                {
                        buffer.append("MaximumApplications=");
                        buffer.append(((RootApplication_Info)app_info).maa + "\n");
                }

                return buffer.toString();
        }

        /**
         * Shared final step of -setapppro and -setappprofromfile. It parses and checks the
         * name=value entries, loads the application's current settings, merges the supplied values
         * over them and saves the result with ApplicationUtil.SaveOneApplicationProperties.
         * Checking runs before the existence check, so a bad value is reported even for an unknown
         * application. Nothing is saved unless every supplied value is valid.
         */
        private static void applyAppProperties(HalcVector inParam, String appname)
        {
                Application_Info[] pro_info = null;
                pro_info = parseOptionVector(inParam);
                inParam = null;
                try
                {
                        pro_info = parseOverrides(pro_info, false);
                }
                catch (IOException e)
                {
                        System.err.println(e.getMessage());
                        return;
                }

                Application_Info old_info = ApplicationUtil.getApplicationNodeInfoByNameAndTest(appname);
                if (old_info == null)
                {
                        String errormessage = "Application '" + appname + "' does not exist !";
                        System.err.println(errormessage);
                        return;
                }
                // The merge must follow parseOverrides, because it reads the converted sth, st and
                // realpath fields rather than the raw text.
                old_info = mergeAppInfo(old_info, pro_info, false);
                pro_info = null;
                OperationResult result =  ApplicationUtil.SaveOneApplicationProperties(old_info, appname);
                old_info = null;
                int err_result = result.succ;

                // Only result code 0 is success here. Codes 3, 4, 5, 8 and 100 have their own
                // messages, and any other non-zero code gets ResourceMessage 43 followed by
                // CommMessage.
                if (err_result != 0)
                {
                        String errormessage = "";
                        if (err_result == 3)
                        {
                                errormessage = ResourceMessage.getResourceMessage(2);
                        }
                        else if (err_result == 4)
                        {
                                errormessage = "App mappings file '" + result.CommMessage + "' doesn't exist !";
                        }
                        else if (err_result == 5)
                        {
                                errormessage = "App mappings file '" + result.CommMessage + "' isn't a directory !";
                        }
                        else if (err_result == 8)
                        {
                                errormessage = ResourceMessage.getResourceMessage(3) + appname + ResourceMessage.getResourceMessage(41);
                        }
                        else if (err_result == 100)
                        {
                                errormessage = ResourceMessage.getResourceMessage(43) + result.CommMessage + ResourceMessage.getResourceMessage(75);
                        }
                        else
                        {
                                errormessage = ResourceMessage.getResourceMessage(43) + result.CommMessage;
                        }
                        System.err.println(errormessage);
                        return;
                }
                else
                {
                        // As in the other change commands, the proxy control call runs only after
                        // the save returned code 0.
                        ProxyMethodClass.controlProxyServer(-100);
                        System.err.println("");
                        System.err.println("Ok");
                        return;
                }
        }
        /**
         * Root counterpart of applyAppProperties. It checks values with the root-only slots 10 and
         * 23 enabled, merges them over ApplicationUtil.ServerManagerGetApplication_Info and saves
         * through ServerManagerSaveRootProperties. There is no existence check, so the server
         * manager must return the current root settings. The merged object is a
         * RootApplication_Info because mergeAppInfo was called with isroot true.
         */
        private static void applyRootProperties(HalcVector inParam)
        {
                Application_Info[] pro_info = null;
                pro_info = parseOptionVector(inParam);
                inParam = null;
                try
                {
                        pro_info = parseOverrides(pro_info, true);
                }
                catch (IOException e)
                {
                        System.err.println(e.getMessage());
                        return;
                }

                Application_Info old_info = ApplicationUtil.ServerManagerGetApplication_Info();
                old_info = mergeAppInfo(old_info, pro_info, true);
                pro_info = null;
                OperationResult result =  ApplicationUtil.ServerManagerSaveRootProperties((RootApplication_Info)old_info);
                old_info = null;
                int err_result = result.succ;

                // Unlike the per-application save, result code 1 also counts as success here,
                // alongside 0. The other codes map to messages as in applyAppProperties, except
                // that there is no code 8 case.
                if (err_result != 0 && err_result != 1)
                {
                        String errormessage = "";
                        if (err_result == 3)
                        {
                                errormessage = ResourceMessage.getResourceMessage(2);
                        }
                        else if (err_result == 4)
                        {
                                errormessage = "App mappings file '" + result.CommMessage + "' doesn't exist !";
                        }
                        else if (err_result == 5)
                        {
                                errormessage = "App mappings file '" + result.CommMessage + "' isn't a directory !";
                        }
                        else if (err_result == 100)
                        {
                                errormessage = ResourceMessage.getResourceMessage(43) + result.CommMessage + ResourceMessage.getResourceMessage(75);
                        }
                        else
                        {
                                errormessage = ResourceMessage.getResourceMessage(43) + result.CommMessage;
                        }
                        System.err.println(errormessage);
                        return;
                }
                else
                {
                        if (err_result == 1)
                        {
                                int[] tmp_index = result.changepropertyindex;
                                String[][] tmp_arrArray = result.changepropertyappname;
                                int realarrlen = 0;
                                int arrlen = tmp_index.length;
                                for (int i = 0; i < arrlen; i++)
                                {
                                        String[] tmp_arr = tmp_arrArray[i];
                                        if (tmp_arr == null)
                                        {
                                                continue;
                                        }
                                        if (tmp_arr.length == 0)
                                        {
                                                continue;
                                        }
                                        realarrlen++;
                                }
                                if (realarrlen != 0)
                                {
                                        long new_tmp_index[] = new long[realarrlen];
                                        String[][] new_tmp_arrArray = new String[realarrlen][];
                                        int real_index = 0;
                                        for (int i = 0; i < arrlen; i++)
                                        {
                                                String[] tmp_arr = tmp_arrArray[i];
                                                if (tmp_arr == null)
                                                {
                                                        continue;
                                                }
                                                if (tmp_arr.length == 0)
                                                {
                                                        continue;
                                                }
                                                new_tmp_index[real_index] = tmp_index[i];
                                                new_tmp_arrArray[real_index] = tmp_arr;
                                                real_index++;
                                        }
                                        new_tmp_index = null;
                                        new_tmp_arrArray = null;
                                }
                                tmp_index = null;
                                tmp_arrArray = null;
                        }

                        ProxyMethodClass.controlProxyServer(-100);
                        System.err.println("");
                        System.err.println("Ok");
                        return;
                }
        }

        /**
         * Handles -setapppro. The '&'-joined property list is the argument at index 2 after
         * collectOptionArgs, so it must not begin with appname=, filename= or path=. Example:
         * appname=Web1 EnableSession=false&SessionTimeOut=30 changes two properties and keeps
         * every other stored value.
         */
        private static void runSetAppPro(String[] inParam)
        {
                String appname = getAppNameArg(inParam);
                if (appname == null)
                {
                        printUsage();
                        return;
                }

                if (inParam.length < 3)
                {
                        printUsage();
                        return;
                }

                String pairText = inParam[2];

                if (pairText == null)
                {
                        printUsage();
                        return;
                }
                pairText = pairText.trim();
                if (pairText.equals(""))
                {
                        printUsage();
                        return;
                }

                // Splitting on '&' means a value cannot itself contain '&'. Empty pieces from '&&'
                // are dropped by the tokenizer.
                HalcVector pairs = splitTokens(pairText, "&");

                pairText = null;

                applyAppProperties(pairs, appname);
                pairs = null;
                return;
        }
        /**
         * Handles -setappprofromfile. It reads the whole file named by filename= at index 2,
         * decodes it with the platform default charset and treats each non-empty line as a
         * name=value entry, so a file written by -listapppro can be edited and applied. The file
         * must exist, be a regular readable file and be smaller than Integer.MAX_VALUE bytes.
         */
        private static void runSetAppProFromFile(String[] inParam)
        {
                String appname = getAppNameArg(inParam);
                if (appname == null)
                {
                        printUsage();
                        return;
                }

                if (inParam.length < 3)
                {
                        printUsage();
                        return;
                }

                String filename = getFileNameArg(inParam[2]);
                if (filename == null)
                {
                        printUsage();
                        return;
                }
                File tmpfile = new File(filename);
                if (!tmpfile.exists())
                {
                        System.err.println("'" + filename + "' does not exist !");
                        return;
                }
                if (!tmpfile.isFile())
                {
                        System.err.println("'" + filename + "' is not a file !");
                        return;
                }
                if (!tmpfile.canRead())
                {
                        System.err.println("'" + filename + "' cannot read !");
                        return;
                }

                // The size limit keeps the length within one byte array, so the int cast below
                // cannot overflow.
                long filelen = tmpfile.length();
                if (filelen >= Integer.MAX_VALUE)
                {
                        System.err.println("The size of file '" + filename + "' is too big !");
                        return;
                }

                byte[] the_out_file = null;
                int the_file_len = (int)filelen;
                RandomAccessFile infile = null;
                try
                {
                        the_out_file = new byte[the_file_len];
                        infile = new RandomAccessFile(tmpfile, "r");
                        // readFully either fills the whole buffer or throws. A file that shrinks
                        // after its length was taken therefore ends in the read-error report
                        // rather than in partial input.
                        infile.readFully(the_out_file, 0, the_file_len);
                        infile.close();
                }
                catch (Throwable e)
                {
                        // Close is tried only if the file was opened. A failure to allocate a very
                        // large buffer also lands here, because Throwable is caught.
                        if (infile != null)
                        {
                                try
                                {
                                        infile.close();
                                }
                                catch (Throwable ee)
                                {
                                }
                        }
                        System.err.println("Error                : File cannot read !");
                        System.err.println("FileName is          : " + filename);
                        System.err.println("Exception Class is   : " + e.getClass().getName());
                        System.err.println("Exception Message is : " + e.getMessage());
                        return;
                }
                infile = null;

                String fileText = new String(the_out_file);
                the_out_file = null;

                fileText = fileText.trim();

                // StringTokenizer treats \r and \n as separate delimiter characters. Both Windows
                // and Unix line endings work and blank lines disappear, and lines starting with #
                // are later skipped by parseOptionVector.
                HalcVector pairs = splitTokens(fileText, "\r\n");

                fileText = null;

                applyAppProperties(pairs, appname);
                pairs = null;
                return;

        }
        /**
         * Handles -setrootpro. With no appname, the '&'-joined list is the argument at index 1,
         * and blank input prints usage before anything is parsed. Example: -setrootpro
         * MaximumApplications=10&PoolingSize=0.
         */
        private static void runSetRootPro(String[] inParam)
        {
                if (inParam.length < 2)
                {
                        printUsage();
                        return;
                }

                String pairText = inParam[1];

                if (pairText == null)
                {
                        printUsage();
                        return;
                }
                pairText = pairText.trim();
                if (pairText.equals(""))
                {
                        printUsage();
                        return;
                }

                HalcVector pairs = splitTokens(pairText, "&");

                pairText = null;

                applyRootProperties(pairs);
                pairs = null;
                return;
        }
        /**
         * Same file checks and line splitting as runSetAppProFromFile, but filename= is at index 1
         * and the entries go to applyRootProperties. The root-only AllowsexecutiontoallScripts and
         * MaximumApplications lines therefore take effect.
         */
        private static void runSetRootProFromFile(String[] inParam)
        {
                if (inParam.length < 2)
                {
                        printUsage();
                        return;
                }

                String filename = getFileNameArg(inParam[1]);
                if (filename == null)
                {
                        printUsage();
                        return;
                }
                File tmpfile = new File(filename);
                if (!tmpfile.exists())
                {
                        System.err.println("'" + filename + "' does not exist !");
                        return;
                }
                if (!tmpfile.isFile())
                {
                        System.err.println("'" + filename + "' is not a file !");
                        return;
                }
                if (!tmpfile.canRead())
                {
                        System.err.println("'" + filename + "' cannot read !");
                        return;
                }

                long filelen = tmpfile.length();
                if (filelen >= Integer.MAX_VALUE)
                {
                        System.err.println("The size of file '" + filename + "' is too big !");
                        return;
                }

                byte[] the_out_file = null;
                int the_file_len = (int)filelen;
                RandomAccessFile infile = null;
                try
                {
                        the_out_file = new byte[the_file_len];
                        infile = new RandomAccessFile(tmpfile, "r");
                        infile.readFully(the_out_file, 0, the_file_len);
                        infile.close();
                }
                catch (Throwable e)
                {
                        if (infile != null)
                        {
                                try
                                {
                                        infile.close();
                                }
                                catch (Throwable ee)
                                {
                                }
                        }
                        System.err.println("Error                : File cannot read !");
                        System.err.println("FileName is          : " + filename);
                        System.err.println("Exception Class is   : " + e.getClass().getName());
                        System.err.println("Exception Message is : " + e.getMessage());
                        return;
                }
                infile = null;

                String fileText = new String(the_out_file);
                the_out_file = null;

                fileText = fileText.trim();

                HalcVector pairs = splitTokens(fileText, "\r\n");

                fileText = null;

                applyRootProperties(pairs);
                pairs = null;
                return;
        }

        /**
         * Turns raw name=value strings into a 24-slot override array in the slot order of
         * parseOverrides and mergeAppInfo. A slot is marked supplied by setting its esh, and its
         * trimmed, still unconverted value is stored in enginepath. Names are matched
         * case-insensitively after trimming. Entries that are blank, start with # or have no '='
         * before some name text, and names not in the table, are skipped without a message. A
         * later entry for the same name replaces an earlier one.
         */
        private static Application_Info[] parseOptionVector(HalcVector inParam)
        {
                int len = 24;
                Application_Info[] pro_info = new Application_Info[len];
                for (int i = 0; i < len; i++)
                {
                        // Every slot gets a fresh Application_Info, so parseOverrides and
                        // mergeAppInfo can read any index without null checks. esh false means the
                        // property was not supplied.
                        pro_info[i] = new Application_Info();
                        pro_info[i].esh = false;
                }

                len = inParam.size();
                if (len < 1)
                {
                        return pro_info;
                }

                String[] strs = new String[24];

                strs[0] = "enablesession";
                strs[1] = "sessiontimeout";
                strs[2] = "maximumsessions";
                strs[3] = "enablebuffering";
                strs[4] = "enableparentpaths";
                strs[5] = "defaultasplanguage";
                strs[6] = "aspscripttimeout";
                strs[7] = "poolingsize";
                strs[8] = "securityfilename";
                strs[9] = "unrestrictedaccess";
                strs[10] = "allowsexecutiontoallscripts";
                strs[11] = "allowsubprocess";
                strs[12] = "allowdatabase";
                strs[13] = "allowfilewrite";
                strs[14] = "allowfilewritefilenames";
                strs[15] = "allowfileread";
                strs[16] = "allowfilereadfilenames";
                strs[17] = "allownetwork";
                strs[18] = "allowjavaclass";
                strs[19] = "enginetype";
                strs[20] = "precompilerpath";
                strs[21] = "precompilerupdatesetting";
                strs[22] = "precompilerdirectionsetting";
                strs[23] = "maximumapplications";

                for (int i = 0; i < len; i++)
                {
                        String entry = (String)inParam.elementAt(i);
                        if (entry == null)
                        {
                                continue;
                        }
                        entry = entry.trim();
                        if (entry.equals(""))
                        {
                                continue;
                        }
                        if (entry.startsWith("#"))
                        {
                                continue;
                        }
                        // The entry is split at the first '=', so a value may itself contain '='.
                        // Example: " SessionTimeOut = 30 " gives the name sessiontimeout and the
                        // value 30.
                        int pos = entry.indexOf('=');
                        if (pos < 0)
                        {
                                continue;
                        }
                        if (pos == 0)
                        {
                                continue;
                        }
                        int maxlen = entry.length();
                        String value = "";
                        // A trailing '=' gives an empty value, which parseOverrides rejects for
                        // every property that is not a text property.
                        if (pos == maxlen-1)
                        {
                                value = "";
                        }
                        else
                        {
                                value = entry.substring(pos+1, maxlen);
                        }
                        String name = entry.substring(0, pos);
                        name = name.trim();
                        name = name.toLowerCase();
                        if (name.equals(""))
                        {
                                continue;
                        }
                        String obj_str = value.trim();
                        int found_ptr = -1;
                        boolean find_this = false;
                        // Linear lookup in the 24-name table. The matching index becomes the slot
                        // number used by the later steps.
                        for (int j = 0; j < 24; j++)
                        {
                                String tmpstr = strs[j];
                                if (tmpstr.equals(name))
                                {
                                        find_this = true;
                                        found_ptr = j;
                                        break;
                                }
                        }

                        // the raw value is carried in enginepath until parseOverrides converts it
                        if (find_this)
                        {
                                pro_info[found_ptr].esh = true;
                                pro_info[found_ptr].enginepath = obj_str;
                        }
                }

                return pro_info;
        }
        /**
         * Prints the command summary to standard error. Option names are matched
         * case-insensitively, and because collectOptionArgs reorders the arguments they may appear
         * in any order.
         */
        private static void printUsage()
        {
                System.err.println("Usage: [options]");
                System.err.println("Options:");
                System.err.println("  -setrootpro           property1=value1&property2=value2&...property(n)=value(n)");
                System.err.println("  -setrootprofromfile   filename=\"filename\"");
                System.err.println("  -setapppro            appname=\"name\" property1=value1&property2=value2&...property(n)=value(n)");
                System.err.println("  -setappprofromfile    appname=\"name\" filename=\"filename\"");
                System.err.println("  -deleteapp            appname=\"name\"");
                System.err.println("  -addapp               appname=\"name\" path=\"path\"");
                System.err.println("  -listrootpro          [filename=\"filename\"]");
                System.err.println("  -listapppro           appname=\"name\"  [filename=\"filename\"]");
                System.err.println("  -listallappname       [filename=\"filename\"]");
                System.err.println("");
        }
        /**
         * Entry point. It normalises the arguments with collectOptionArgs, recognises the command
         * case-insensitively and passes control to exactly one handler, which prints its own
         * messages. A null args array, a missing command or an unknown command prints the usage
         * text.
         */
        public static void main(String args[])
        {
                if (args == null)
                {
                        printUsage();
                        return;
                }

                String[] option_args = collectOptionArgs(args);

                // Every argument fills some slot in collectOptionArgs, so an empty result happens
                // only for an empty args array.
                if (option_args.length < 1)
                {
                        printUsage();
                        return;
                }

                // option_args[0] is a command only if one was given. Otherwise it holds appname=
                // or another argument, no command matches and usage is printed below.
                String command = option_args[0];
                if (command == null)
                {
                        printUsage();
                        return;
                }

                int option_val = -1;
                command = command.trim();
                command = command.toLowerCase();

                if (command.equals("-setrootpro"))
                {
                        option_val = 0;
                }
                else if (command.equals("-setapppro"))
                {
                        option_val = 1;
                }
                else if (command.equals("-deleteapp"))
                {
                        option_val = 2;
                }
                else if (command.equals("-addapp"))
                {
                        option_val = 3;
                }
                else if (command.equals("-listrootpro"))
                {
                        option_val = 4;
                }
                else if (command.equals("-listapppro"))
                {
                        option_val = 5;
                }
                else if (command.equals("-listallappname"))
                {
                        option_val = 6;
                }
                else if (command.equals("-setrootprofromfile"))
                {
                        option_val = 7;
                }
                else if (command.equals("-setappprofromfile"))
                {
                        option_val = 8;
                }

                if (option_val == -1)
                {
                        printUsage();
                        return;
                }

                if (option_val == 0)
                {
                        runSetRootPro(option_args);
                        return;
                }

                if (option_val == 1)
                {
                        runSetAppPro(option_args);
                        return;
                }

                if (option_val == 2)
                {
                        runDeleteApp(option_args);
                        return;
                }

                if (option_val == 3)
                {
                        runAddApp(option_args);
                        return;
                }

                if (option_val == 4)
                {
                        runListRootPro(option_args);
                        return;
                }
                if (option_val == 5)
                {
                        runListAppPro(option_args);
                        return;
                }
                if (option_val == 6)
                {
                        runListAllAppNames(option_args);
                        return;
                }
                if (option_val == 7)
                {
                        runSetRootProFromFile(option_args);
                        return;
                }
                if (option_val == 8)
                {
                        runSetAppProFromFile(option_args);
                        return;
                }
                else
                {
                        System.exit(0);
                }
        }

        /**
         * Splits text on any of the characters in separater using StringTokenizer, which collapses
         * runs of delimiters and never returns empty tokens. The pieces are added in order to a
         * new HalcVector and are not trimmed here. Null or blank input returns a new HalcVector(1)
         * with nothing added. Example: "a=1&&b=2" with "&" gives a=1 and b=2.
         */
        private static HalcVector splitTokens(String inputstr, String separater)
        {
                if (inputstr == null)
                {
                        return new HalcVector(1);
                }
                inputstr = inputstr.trim();
                if (inputstr.equals(""))
                {
                        return new HalcVector(1);
                }
                int tmplen = 0;
                String tmp = null;
                StringTokenizer tokens = new StringTokenizer(inputstr, separater);
                // countTokens sizes the vector before the tokens are consumed. It is zero when the
                // text consists only of delimiter characters, such as "&&".
                tmplen = tokens.countTokens();
                if (tmplen < 1)
                {
                        return new HalcVector(1);
                }

                HalcVector vector = new HalcVector(tmplen);
                while(tokens.hasMoreTokens())
                {
                        tmp = tokens.nextToken();
                        vector.addElement(tmp);

                }
                tokens = null;
                return vector;
        }
}
