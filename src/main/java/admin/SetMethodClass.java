/*
 * Applies the "set" requests of an admin client. doSet reads the method name from a
 * MessageSendClass, runs one private handler and returns the MessageReceiveClass that handler
 * filled. Twelve handlers load a properties file through GetMethodClass, put the sent values under
 * fixed keys and save it back; a failed save always sets succ to 1 with a CommMessage. The other
 * twelve delegate to OperationMethodClass, ApplicationUtil, LogMethodClass, CacheMethodClass or
 * ProxyMethodClass. Arguments travel by position in the SA, IA and BA arrays, so each handler
 * relies on the client filling every index it reads.
 */
package admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.vect.HalcVector;

/**
 * Holds only static handlers. The only state kept here is servletKeySuffixes, which the add and
 * delete servlet handlers both read.
 */
public class SetMethodClass
{
    /**
     * Suffixes of the four keys a servlet can own in the servlet properties, each stored as
     * servlet.<name>.<suffix>. For a servlet named foo, removal deletes servlet.foo.code,
     * servlet.foo.initArgs, servlet.foo.descriptor and servlet.foo.description.
     */
    public static String[] servletKeySuffixes = { "code", "initArgs",
            "descriptor", "description" };

    /**
     * Whether HOME's properties file of that name exists: a missing file is started empty, while
     * one that exists but can't be read is not saved over.
     */
    static boolean propertiesFileExists(String fileName)
    {
        // Builds <home>/properties/<fileName> with the local separator. For example,
        // server.properties is looked up as <home>/properties/server.properties.
        return new File(ResourceMessage.getHomePath() + File.separator
                + "properties" + File.separator + fileName).exists();
    }

    /**
     * After a failed read of that properties file: refuses the call on mrc, and says so, when the
     * file exists, so that it is not saved over.
     */
    private static boolean refusesUnreadable(String fileName, IOException e,
            MessageReceiveClass mrc)
    {
        // An absent file is enough to explain the failed read. The method returns false and leaves
        // mrc untouched, so the caller carries on with an empty Properties.
        if (!propertiesFileExists(fileName))
            return false;
        // The file exists but could not be read. The method sets code 1 with resource message 10
        // followed by the exception text, and the true result makes the caller return before it
        // saves anything.
        mrc.succ = 1;
        mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage
                .getResourceMessage(10))).append(e.getMessage()).toString();
        return true;
    }

    /**
     * Registers a servlet whose name is in SA[0] and whose class name is in SA[1]. If BA[0] is
     * true, the method only checks the name: it sets succ 1 with message 30 when the name is free
     * and 31 when it is taken, and never saves. If BA[0] is false, a taken name gives message 32.
     * Otherwise the code key is saved, the class is instantiated through its no-argument
     * constructor, and succ is 0 only if that instantiation works.
     */
    private static void addOneServlet(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc, ManagerServlet managerServlet)
            throws ServletException, IOException
    {
        Properties props = null;
        try
        {
            // A failed load ends the call with succ 1 and message 10. Here no empty file is
            // started, unlike the refusesUnreadable path used by the server and database handlers.
            props = GetMethodClass.LoadServletProperties();
        }
        catch (IOException e)
        {
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            return;
        }
        String servletName = msc.SA[0];
        String servletValue = msc.SA[1];
        boolean conditionBool = msc.BA[0];
        // Only the code key decides whether a servlet exists. For the name "foo" that key is
        // servlet.foo.code.
        String keyCode = new StringBuffer("servlet.")
                .append(servletName).append(".code").toString();
        String valueCode = props.getProperty(keyCode);
        // In check mode nothing is written, and both outcomes set succ to 1; they differ only in
        // which resource message follows the name.
        if (conditionBool == true)
        {
            if (valueCode == null)
            {
                mrc.succ = 1;
                mrc.CommMessage = new StringBuffer(String.valueOf(servletName))
                        .append(ResourceMessage.getResourceMessage(30))
                        .toString();
            }
            else
            //conditionBool==true && valueCode!=null
            {
                mrc.succ = 1;
                mrc.CommMessage = new StringBuffer(String.valueOf(servletName)).append(
                        ResourceMessage.getResourceMessage(31)).toString();
            }
        }
        else
        //conditionBool==false
        {
            if (valueCode != null)
            {
                mrc.succ = 1;
                mrc.CommMessage = new StringBuffer(String.valueOf(servletName))
                        .append(ResourceMessage.getResourceMessage(32))
                        .toString();
            }
            else
            {
                // The key is saved before the class is tried. If the class then fails, the
                // rollback below has to remove the entry and save a second time.
                props.put(keyCode, servletValue);
                try
                {
                    GetMethodClass.SaveServletProperties(props);
                }
                catch (IOException e)
                {
                    mrc.succ = 1;
                    mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage
                            .getResourceMessage(33)))
                            .append(e.getMessage()).toString();
                    return;
                }
                Servlet servlet = null;
                try
                {
                    Class clsObject = null;
                    // Any Throwable ends up as a null servlet. That covers a missing class, a
                    // failing static initializer, no accessible no-argument constructor, or a
                    // class that is not a Servlet (the cast throws ClassCastException).
                    clsObject = Class.forName(servletValue);
                    // The instance is used only to test the class and is then dropped; this method
                    // does not hand it to managerServlet.
                    servlet = (Servlet) clsObject.newInstance();
                }
                catch (Throwable e)
                {
                    servlet = null;
                }
                if (servlet == null)
                {
                    // the class could not be instantiated, so the entry is rolled back
                    String[] suffixes = servletKeySuffixes;
                    int n = suffixes.length;
                    String keyStart = "servlet.";
                    String keyPrefix = new StringBuffer(String.valueOf(keyStart))
                            .append(servletName).toString();
                    // Removes all four suffixed keys, not only the code key just written, so any
                    // description or initArgs already under this name go too. Removing a key that
                    // is absent changes nothing.
                    for (int i = 0; i < n; i++)
                    {
                        String keySuffix = suffixes[i];
                        String key = new StringBuffer(String
                                .valueOf(keyPrefix)).append(".").append(
                                keySuffix).toString();
                        props.remove(key);
                    }
                    try
                    {
                        // If this rollback save fails, the code key stays in the file. The client
                        // then gets message 33 with the IO error instead of the instantiation
                        // message.
                        GetMethodClass.SaveServletProperties(props);
                    }
                    catch (IOException e)
                    {
                        mrc.succ = 1;
                        mrc.CommMessage = new StringBuffer(String.valueOf(
                                ResourceMessage.getResourceMessage(33)))
                                .append(e.getMessage()).toString();
                        return;
                    }
                    // Rollback saved: succ is 1 and the message is resource message 61, then the
                    // name, then a closing quote; for example, message 61 + "foo" + "'".
                    mrc.succ = 1;
                    mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(61))).append(
                            servletName).append("'").toString();
                }
                else
                {
                    // The entry is saved and the class was instantiated.
                    mrc.succ = 0;
                }
            }
        }
    }

    /**
     * Adds an application node named SA[0] at path SA[1] through ApplicationUtil and turns the
     * result code into a reply. Codes 0 to 6 pass through unchanged, 7 and 8 both become 7, and
     * any other code leaves mrc as constructed, with no message.
     */
    private static void addOneNode(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        String nodeName = msc.SA[0];
        String pathName = msc.SA[1];
        OperationResult result = ApplicationUtil
                .AddOneApplicationByNameAndPathName(nodeName, pathName);
        if (result.succ == 0)
        {
            // On success the reply's SA is replaced by a new two-element array holding
            // result.filename[0] and [1], so the result must carry at least two names.
            mrc.succ = 0;
            mrc.SA = new String[2];
            mrc.SA[0] = result.filename[0];
            mrc.SA[1] = result.filename[1];
        }
        else if (result.succ == 1)
        {
            // Code 1 carries only resource message 2, with no node or path in it.
            mrc.succ = 1;
            mrc.CommMessage = ResourceMessage.getResourceMessage(2);
        }
        else if (result.succ == 2)
        {
            mrc.succ = 2;
            // The path is quoted on the left only. For example, path /x gives "'/x" followed by
            // message 37.
            mrc.CommMessage = new StringBuffer("'").append(pathName).append(ResourceMessage.getResourceMessage(37)).toString();
        }
        else if (result.succ == 3)
        {
            mrc.succ = 3;
            // Message 7, the result's own text, then message 4.
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(7))).append(result.CommMessage).append(ResourceMessage.getResourceMessage(4)).toString();
        }
        else if (result.succ == 4)
        {
            mrc.succ = 4;
            // A leading quote, the result text, then message 1.
            mrc.CommMessage = new StringBuffer("'").append(result.CommMessage).append(ResourceMessage.getResourceMessage(1)).toString();
        }
        else if (result.succ == 5)
        {
            mrc.succ = 5;
            // Code 5 names the requested node between messages 3 and 38, while code 6 below puts
            // the result text there instead.
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(3))).append(nodeName).append(ResourceMessage.getResourceMessage(38)).toString();
        }
        else if (result.succ == 6)
        {
            mrc.succ = 6;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(3))).append(result.CommMessage).append(ResourceMessage.getResourceMessage(39)).toString();
        }
        else if (result.succ == 7 || result.succ == 8)
        {
            // Codes 7 and 8 reach the client as the same code 7, distinguished only by the result
            // text after message 40.
            mrc.succ = 7;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(40))).append(result.CommMessage).toString();
        }
    }

    /**
     * Deletes the node named SA[0]. Code 1 reports the name between messages 3 and 41. Codes 2 and
     * 3 merge into 2, with message 42 followed by the result text. Every other code, 0 included,
     * is answered as plain success without a message.
     */
    private static void deleteOneNode(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass ref) throws ServletException, IOException
    {
        String nodeName = msc.SA[0];
        OperationResult result = ApplicationUtil
                .DeleteOneNodeByName(nodeName);
        if (result.succ == 0)
        {
            ref.succ = 0;
        }
        else if (result.succ == 1)
        {
            ref.succ = 1;
            ref.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(3)))
                    .append(nodeName).append(ResourceMessage
                            .getResourceMessage(41)).toString();
        }
        else if (result.succ == 2 || result.succ == 3)
        {
            ref.succ = 2;
            ref.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(42)))
                    .append(result.CommMessage).toString();
        }
        else
        {
            ref.succ = 0;
        }
    }

    /**
     * Passes IA[1], narrowed to int, and the whole SA array as node names to doSetInheritProperty.
     * The result code is copied as it is. CommMessage is built even on success, as message 44
     * followed by result.CommMessage, which shows as the text "null" when the result has none.
     */
    private static void setInheritProperty(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        // The cast keeps only the low 32 bits; for example, 4294967297L becomes 1.
        int inheritFlag = (int) msc.IA[1];
        String nodeName[] = msc.SA;
        OperationResult result = ApplicationUtil.doSetInheritProperty(
                inheritFlag, nodeName);
        mrc.succ = result.succ;
        mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(44)))
                .append(result.CommMessage).toString();
    }

    /**
     * Changes properties of the node named by msc.key, passing IA[0] and msc.info to
     * ApplicationUtil. msc.info is cast to Application_Info, so any other type throws
     * ClassCastException. Code 0 returns the new values in mrc.info, code 1 returns which property
     * indexes touched which applications, and the remaining codes become messages.
     */
    private static void setNodeProperties(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        String nodeName = msc.key;
        OperationResult result = ApplicationUtil.SetOneNodeProperties(
                nodeName, msc.IA[0],
                (Application_Info) (msc.info));
        int succ = result.succ;
        if (succ == 0)
        {
            mrc.succ = succ;
            mrc.info = result.setpropertynewvalue;
        }
        else if (succ == 1)
        {
            mrc.succ = 1;
            // Parallel arrays: entry i of the name array lists the applications for property index
            // i, so the name array must be at least as long as the index array.
            int[] oldIA = result.changepropertyindex;
            String[][] oldS2A = result.changepropertyappname;
            // A first pass counts the indexes that have a non-empty application list, so the reply
            // arrays can be sized exactly. For example, indexes {3,5,9} with lists {["a"], null,
            // ["b","c"]} give a count of 2.
            int count = 0;
            int len = oldIA.length;
            for (int i = 0; i < len; i++)
            {
                String appNames[] = oldS2A[i];
                if (appNames != null && appNames.length != 0)
                    ++count;
            }
            if (count != 0)
            {
                mrc.IA = new long[count];
                mrc.S2A = new String[count][];
                count = 0;
                // A second pass copies the kept pairs in order, reusing count as the write
                // position. The example above yields IA {3,9} and S2A {["a"],["b","c"]}, with each
                // int index widened to long.
                for (int i = 0; i < len; i++)
                {
                    String appNames[] = oldS2A[i];
                    if (appNames == null || appNames.length == 0)
                        continue;
                    mrc.IA[count] = oldIA[i];
                    mrc.S2A[count] = appNames;
                    count++;
                }
            }
            else
            {
                // No changed property affected any application, so code 1 is turned into plain
                // success with no arrays.
                mrc.IA = null;
                mrc.S2A = null;
                mrc.succ = 0;
            }
        }
        else if (succ == 3)
        {
            mrc.succ = 3;
            mrc.CommMessage = ResourceMessage.getResourceMessage(2);
        }
        else if (succ == 4)
        {
            mrc.succ = 4;
            // Codes 4 and 5 use fixed English text around the result text rather than resource
            // messages.
            mrc.CommMessage = new StringBuffer("App mappings file '").append(result.CommMessage)
                    .append("' doesn't exist !").toString();
        }
        else if (succ == 5)
        {
            mrc.succ = 5;
            mrc.CommMessage = new StringBuffer("App mappings file '").append(result.CommMessage)
                    .append("' isn't a directory !").toString();
        }
        else if (succ == 8)
        {
            mrc.succ = 8;
            // Same message pattern as code 1 of deleteOneNode: message 3, the node name, message
            // 41.
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(3)))
                    .append(nodeName).append(ResourceMessage
                            .getResourceMessage(41)).toString();
        }
        else if (succ == 100)
        {
            // Code 100 is the only code that gets a suffix, message 75, after the result text.
            mrc.succ = succ;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(43)))
                    .append(result.CommMessage).append(ResourceMessage
                            .getResourceMessage(75)).toString();
        }
        else
        {
            // Every code not handled above, such as 2, 6 or 7, passes through with message 43 and
            // the result text.
            mrc.succ = succ;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(43)))
                    .append(result.CommMessage).toString();
        }
    }

    /**
     * Removes the servlet named SA[0] by deleting its four keys and saving. A name without a code
     * key, or one of the ten fixed names below, is refused with succ 1 and nothing is written.
     */
    private static void deleteOneServlet(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc, ManagerServlet managerServlet)
            throws ServletException, IOException
    {
        Properties props = null;
        try
        {
            // Unlike the other servlet handlers, a failed load here reports the literal "Server
            // Error:" line followed by the exception text.
            props = GetMethodClass.LoadServletProperties();
        }
        catch (IOException e)
        {
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer("Server Error:\n").append(e.getMessage())
                    .toString();
            return;
        }
        // The name is used as given; the fixed-name test below is an exact, case-sensitive match.
        String servletName = msc.SA[0];
        String keyCode = new StringBuffer("servlet.")
                .append(servletName).append(".code").toString();
        String valueCode = props.getProperty(keyCode);
        if (valueCode == null)
        {
            // An unknown name gets fixed English text asking the user to refresh the list, not a
            // resource message.
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(servletName))
                    .append(" isn't existing !\nPlease Press 'Refresh' Button to update your 'All Servlets' List")
                    .toString();
        }
        else if (servletName.equals("ManagerServlet")
                || servletName.equals("jaspServlet")
                || servletName.equals("DistributivejaspServlet")
                || servletName.equals("iaspJservlet")
                || servletName.equals("simple")
                || servletName.equals("ServerControlServlet")
                || servletName.equals("InvokeServlet")
                || servletName.equals("IspServlet")
                || servletName.equals("DispatcherServlet")
                || servletName.equals("DefaultServlet"))
        {
            // One of the ten fixed names: the reply is message 36, the name, then message 35.
            // setOneServletProperty tests the same ten names.
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(36)))
                    .append(servletName).append(ResourceMessage
                            .getResourceMessage(35)).toString();
        }
        else
        {
            String[] suffixes = servletKeySuffixes;
            int n = suffixes.length;
            String keyStart = "servlet.";
            String keyPrefix = new StringBuffer(String.valueOf(keyStart))
                    .append(servletName).toString();
            // Builds and removes servlet.<name>.<suffix> for each of the four suffixes. Keys that
            // are missing are skipped quietly.
            for (int i = 0; i < n; i++)
            {
                String keySuffix = suffixes[i];
                String key = new StringBuffer(String.valueOf(keyPrefix))
                        .append(".").append(keySuffix).toString();
                props.remove(key);
            }
            try
            {
                GetMethodClass.SaveServletProperties(props);
            }
            catch (IOException e)
            {
                mrc.succ = 1;
                mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(33))).append(
                        e.getMessage()).toString();
                return;
            }
            // Keys removed and file saved.
            mrc.succ = 0;
        }
    }

    /**
     * Entry point for set requests. It matches msc.methodName exactly and case-sensitively, and
     * returns a new MessageReceiveClass. A null or unknown name returns that object untouched.
     * IOException and ServletException thrown by a handler propagate to the caller.
     */
    public static MessageReceiveClass doSet(MessageSendClass msc,
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse,
            ManagerServlet managerServlet) throws ServletException, IOException
    {
        MessageReceiveClass mrc = new MessageReceiveClass();
        if (msc.methodName != null)
        {
            // Each branch is tested with equals in turn; the first match runs and the rest are
            // skipped.
            String methodName = new String(msc.methodName);
            if (methodName.equals("setmanagerport"))
                setManagerPort(httpservletrequest, httpservletresponse,
                        msc, mrc);
            else if (methodName.equals("setproxyport"))
                setProxyPort(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("setsession"))
                setSession(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("setpoolset"))
                setPoolSet(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("sethandler"))
                setHandler(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("setcompileengineset"))
                setCompileEngineSet(msc, mrc);
            else if (methodName.equals("setstartstopstate"))
                setStartStopState(httpservletrequest, httpservletresponse,
                        msc, mrc);
            else if (methodName.equals("addoneservlet"))
                addOneServlet(httpservletrequest, httpservletresponse, msc,
                        mrc, managerServlet);
            else if (methodName.equals("deleteoneservlet"))
                deleteOneServlet(httpservletrequest, httpservletresponse,
                        msc, mrc, managerServlet);
            else if (methodName.equals("setoneservletproperty"))
                setOneServletProperty(httpservletrequest,
                        httpservletresponse, msc, mrc);
            else if (methodName.equals("setpasswordandusername"))
                setPasswordAndUsername(httpservletrequest,
                        httpservletresponse, msc, mrc);
            else if (methodName.equals("setiplist"))
                setIpList(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("app_addonenode"))
            {
                addOneNode(httpservletrequest, httpservletresponse, msc,
                        mrc);
                // Runs after the handler whatever succ it set, so the proxy control call is made
                // even when the node change failed. Only an exception from the handler skips it.
                ProxyMethodClass.controlProxyServer(-100);
            }
            else if (methodName.equals("app_deleteonenode"))
            {
                deleteOneNode(httpservletrequest, httpservletresponse, msc,
                        mrc);
                ProxyMethodClass.controlProxyServer(-100);
            }
            else if (methodName.equals("app_setnodeproperties"))
            {
                setNodeProperties(httpservletrequest, httpservletresponse,
                        msc, mrc);
                ProxyMethodClass.controlProxyServer(-100);
            }
            else if (methodName.equals("app_setinheritproperty"))
            {
                setInheritProperty(httpservletrequest, httpservletresponse,
                        msc, mrc);
                ProxyMethodClass.controlProxyServer(-100);
            }
            else if (methodName.equals("setnewlogoptions"))
                setNewLogOptions(httpservletrequest, httpservletresponse,
                        msc, mrc);
            else if (methodName.equals("setclasspath"))
                setClassPath(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("setheapsize"))
                setHeapSize(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("setdatabasepool"))
                setDatabasePool(httpservletrequest, httpservletresponse,
                        msc, mrc);
            else if (methodName.equals("setlicensefile"))
                setLicenseFile(httpservletrequest, httpservletresponse, msc,
                        mrc);
            else if (methodName.equals("setdataconnector"))
                setDataConnector(httpservletrequest, httpservletresponse,
                        msc, mrc);
            else if (methodName.equals("setloadbala"))
            {
                // Like the node requests, load balancing and database drivers also trigger
                // controlProxyServer(-100) once the handler returns.
                setLoadBalance(httpservletrequest, httpservletresponse, msc,
                        mrc);
                ProxyMethodClass.controlProxyServer(-100);
            }
            else if (methodName.equals("setdatabasedrivers"))
            {
                setDatabaseDrivers(httpservletrequest, httpservletresponse,
                        msc, mrc);
                ProxyMethodClass.controlProxyServer(-100);
            }
        }
        return mrc;
    }

    /**
     * Saves msc.key as the class path through SaveClassPath. The OS type is 0 when os.name starts
     * with "Win" in any case and 1 otherwise; for example, "Winabc" gives 0, "Abc" gives 1, and
     * "Wi" gives 1 because it is shorter than three characters.
     */
    private static void setClassPath(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        int currentOSType = 0;
        String osname = System.getProperty("os.name");
        currentOSType = osname.length() >= 3 ? osname.substring(0, 3)
                .equalsIgnoreCase("Win") ? 0 : 1 : 1;
        String homePath = ResourceMessage.getHomePath();
        String classPath = msc.key;
        boolean saved = true;
        String errorMsg = null;
        try
        {
            OperationMethodClass.SaveClassPath(currentOSType, homePath,
                    classPath);
        }
        catch (Exception ex)
        {
            // Any Exception is caught, runtime ones included. A null message becomes "", so the
            // client gets empty text rather than null.
            saved = false;
            errorMsg = ex.getMessage();
            if (errorMsg == null)
                errorMsg = "";
        }
        if (saved == true)
            mrc.succ = 0;
        else
        {
            mrc.succ = 1;
            mrc.CommMessage = errorMsg;
        }
    }

    /**
     * Hands the whole SA array to SetAllDatabaseDrivers. Only IOException becomes succ 1; other
     * exceptions propagate out of doSet.
     */
    private static void setDatabaseDrivers(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        try
        {
            CacheMethodClass.SetAllDatabaseDrivers(msc.SA);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Stores BA[0], IA[0] and IA[1] in the database properties as IsPooling, PoolingSize and
     * DelayTime, as text; for example, true, 10 and 3000 become "true", "10" and "3000".
     */
    private static void setDatabasePool(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        boolean ispooling = msc.BA[0];
        long poolingsize = msc.IA[0];
        long delaytime = msc.IA[1];
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadDatabaseProperties();
        }
        catch (IOException e)
        {
            // A missing file is not an error here: props stays null and is replaced by an empty
            // set below, so the saved file holds only what is put afterwards.
            if (refusesUnreadable("dbserver.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        // The array is filled in reverse index order; the order has no effect, because each slot
        // goes to its own key.
        String[] values = new String[3];
        values[2] = String.valueOf(delaytime);
        values[1] = String.valueOf(poolingsize);
        values[0] = String.valueOf(ispooling);
        String keyIsPooling = "IsPooling";
        String keyPoolingSize = "PoolingSize";
        String keyDelayTime = "DelayTime";
        props.put(keyIsPooling, values[0]);
        props.put(keyPoolingSize, values[1]);
        props.put(keyDelayTime, values[2]);
        try
        {
            // Save failures use message 10, the same message as a refused read.
            GetMethodClass.SaveDatabaseProperties(props);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Stores seven connector flags, BA[0] to BA[6], as "true" or "false" under seven *Connector
     * keys in the database properties. BA needs at least seven entries.
     */
    private static void setDataConnector(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        boolean informix = msc.BA[0];
        boolean msaccess = msc.BA[1];
        boolean oracle = msc.BA[2];
        boolean mysql = msc.BA[3];
        boolean sqlserver = msc.BA[4];
        boolean sybase = msc.BA[5];
        boolean cloudscape = msc.BA[6];
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadDatabaseProperties();
        }
        catch (IOException e)
        {
            if (refusesUnreadable("dbserver.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        // The values array is indexed differently from BA: BA[0] lands in values[5] and BA[5] in
        // values[0]. Each flag still reaches the key named after its own variable, and BA[2],
        // BA[3] and BA[6] keep their positions.
        String[] values = new String[7];
        values[6] = String.valueOf(cloudscape);
        values[5] = String.valueOf(informix);
        values[4] = String.valueOf(msaccess);
        values[3] = String.valueOf(mysql);
        values[2] = String.valueOf(oracle);
        values[1] = String.valueOf(sqlserver);
        values[0] = String.valueOf(sybase);
        String keyInformix = "InformixConnector";
        String keyMsAccess = "MSAccessConnector";
        String keyOracle = "OracleConnector";
        String keyMySql = "MySqlConnector";
        String keySqlServer = "SQLServerConnector";
        String keySybase = "SybaseConnector";
        String keyCloudscape = "CloudscapeConnector";
        props.put(keyCloudscape, values[6]);
        props.put(keyInformix, values[5]);
        props.put(keyMsAccess, values[4]);
        props.put(keyMySql, values[3]);
        props.put(keyOracle, values[2]);
        props.put(keySqlServer, values[1]);
        props.put(keySybase, values[0]);
        try
        {
            GetMethodClass.SaveDatabaseProperties(props);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Saves the engine settings sent as getcompileengineset returns them and maps the ASP
     * extensions to the servlet of the chosen mode.
     */
    private static void setCompileEngineSet(MessageSendClass msc,
            MessageReceiveClass mrc)
    {
        // IA[0] selects the mode. Mode 0 maps the extensions to jaspServlet and any other value to
        // IspServlet, and only mode 1 checks the path. For example, mode 2 picks IspServlet and
        // saves SA[0] unchecked.
        long mode = msc.IA[0];
        String pathName = msc.SA[0];
        try
        {
            if (mode == 1)
                pathName = CommonMethodClass.DirMustExists(pathName);
            Properties props = null;
            try
            {
                props = GetMethodClass.LoadServerProperties();
            }
            catch (IOException e)
            {
                // Only a missing server.properties is tolerated. An existing file that can't be
                // read is rethrown to the outer catch, so it is not saved over.
                if (propertiesFileExists("server.properties"))
                    throw e;
            }
            if (props == null)
                props = new Properties();
            // IA[1] and IA[2] are stored as decimal text beside the path, so IA needs three
            // entries.
            props.put("asp.engine.precompiler.update", String.valueOf(msc.IA[1]));
            // A null path is stored as empty text, because Properties does not accept null values.
            props.put("asp.engine.precompiler.pathname", pathName == null ? "" : pathName);
            props.put("asp.engine.precompiler.settings", String.valueOf(msc.IA[2]));
            Properties rules = CacheMethodClass.getRulesProperties();
            String servlet = (mode == 0) ? "jaspServlet" : "IspServlet";
            // The three extension patterns all point to the same servlet; any other rules are kept
            // as they are.
            rules.put("*.asp", servlet);
            rules.put("*.ASP", servlet);
            rules.put("*.iasp", servlet);
            // Server properties are saved before the rules. A failed server save therefore leaves
            // the rules unsaved, while a failed rules save follows a server save that has already
            // happened.
            GetMethodClass.SaveServerProperties(props);
            CacheMethodClass.setRulesProperties(rules);
        }
        catch (IOException e)
        {
            mrc.succ = 1;
            mrc.CommMessage = e.getMessage();
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Writes handler limits to server.properties in one of two key sets. IA[0] equal to 1 writes
     * maxhandlers, backlog, minhandlers and buffersize from IA[1] to IA[4]. Any other value writes
     * only server.max.handlers and server.backlog, from IA[1] and IA[2]. The keys of the set not
     * chosen are left as they were.
     */
    private static void setHandler(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        int newversion = 1;
        // newversion is the inverse of IA[0]: 1 gives 0, which picks the four-key branch below.
        if (msc.IA[0] == 1)
            newversion = 0;
        long maxhandler = msc.IA[1];
        long backlog = msc.IA[2];
        long minhandler = msc.IA[3];
        long buffersize = msc.IA[4];
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadServerProperties();
        }
        catch (IOException e)
        {
            if (refusesUnreadable("server.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        if (newversion != 0)
        {
            // s_ar[1] holds the maximum and s_ar[0] the backlog, the reverse of the order in the
            // other branch.
            String[] s_ar = new String[2];
            s_ar[1] = String.valueOf(maxhandler);
            s_ar[0] = String.valueOf(backlog);
            String keyMaxHandlers = "server.max.handlers";
            String keyBacklog = "server.backlog";
            props.put(keyMaxHandlers, s_ar[1]);
            props.put(keyBacklog, s_ar[0]);
        }
        else
        {
            String[] s_ar = new String[4];
            s_ar[3] = String.valueOf(buffersize);
            s_ar[2] = String.valueOf(minhandler);
            s_ar[1] = String.valueOf(backlog);
            s_ar[0] = String.valueOf(maxhandler);
            String keyMaxhandler = "maxhandlers";
            String keyBacklog = "backlog";
            String keyMinhandler = "minhandlers";
            String keyBuffersize = "buffersize";
            props.put(keyMaxhandler, s_ar[0]);
            props.put(keyBacklog, s_ar[1]);
            props.put(keyMinhandler, s_ar[2]);
            props.put(keyBuffersize, s_ar[3]);
        }
        try
        {
            GetMethodClass.SaveServerProperties(props);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Uses the same OS test as setClassPath and passes SA[0] and SA[1] to SaveHeapsize as given.
     * Any Exception from it becomes succ 1 with its message, or "" when that message is null.
     */
    private static void setHeapSize(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        int currentOSType = 0;
        String heapsize = msc.SA[0];
        String stacksize = msc.SA[1];
        String osname = System.getProperty("os.name");
        currentOSType = osname.length() >= 3 ? osname.substring(0, 3)
                .equalsIgnoreCase("Win") ? 0 : 1 : 1;
        String homePath = ResourceMessage.getHomePath();
        boolean saved = true;
        String errorMsg = null;
        try
        {
            OperationMethodClass
                    .SaveHeapsize(currentOSType, homePath, heapsize,
                            stacksize);
        }
        catch (Exception ex)
        {
            saved = false;
            errorMsg = ex.getMessage();
            if (errorMsg == null)
                errorMsg = "";
        }
        if (saved == true)
            mrc.succ = 0;
        else
        {
            mrc.succ = 1;
            mrc.CommMessage = errorMsg;
        }
    }

    /**
     * IA[0] equal to 0 clears the list by passing null together with the filter type IA[1]. Any
     * other value first parses SA[0] into addresses. Any Exception from setIPList becomes succ 1
     * with its message.
     */
    private static void setIpList(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        long mode = msc.IA[0];
        long filtertype = msc.IA[1];
        String ipText = msc.SA[0];
        if (mode == 0)
        {
            try
            {
                OperationMethodClass.setIPList(null, filtertype);
            }
            catch (Exception e)
            {
                mrc.succ = 1;
                mrc.CommMessage = e.getMessage();
                return;
            }
            mrc.succ = 0;
        }
        else
        {
            HalcVector iplist = null;
            // The list separators are ';', CR, LF and tab; the address separators are '.', CR, LF
            // and tab. Both sets are passed to StringToIPVector together with the sent text.
            String listSeparators = ";\r\n\t";
            String addressSeparators = ".\r\n\t";
            iplist = OperationMethodClass.StringToIPVector(ipText, listSeparators,
                    addressSeparators);
            try
            {
                OperationMethodClass.setIPList(iplist, filtertype);
            }
            catch (Exception e)
            {
                mrc.succ = 1;
                mrc.CommMessage = e.getMessage();
                return;
            }
            mrc.succ = 0;
        }
    }

    /**
     * Writes the license text sent in msc.key to <home>/properties/license, unless it matches the
     * current file according to StringArraySame. A changed license is written only after the
     * existing numbered backups have been shifted up by one.
     */
    private static void setLicenseFile(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        AdminToken at = new AdminToken((String) msc.key);
        // AdminToken yields the string array that is compared with the current file and, if
        // different, joined into the new one.
        String[] copystringarray_For_Compare = at.getString();
        int len = 0;
        int lenrealtoken = 0;
        int numberoflines = 0;
        String rn = ResourceMessage.getHomePath();
        rn = new StringBuffer(String.valueOf(rn)).append(File.separator)
                .append("properties").append(File.separator)
                .append("license").toString();
        File licfile = new File(rn);
        HalcVector OldTokenVector = null;
        try
        {
            OldTokenVector = OperationMethodClass.getFileContent(licfile);
        }
        catch (Exception filee1)
        {
            // A missing or unreadable file is treated as having no entries, and the comparison
            // goes ahead against an empty array.
            OldTokenVector = new HalcVector(1);
        }
        lenrealtoken = OldTokenVector.size();
        String[] copystringarray = new String[lenrealtoken];
        for (len = 0; len < lenrealtoken; ++len)
            copystringarray[len] = (String) OldTokenVector
                    .elementAt(len);
        if (CommonMethodClass.StringArraySame(copystringarray_For_Compare,
                copystringarray))
            mrc.succ = 0;
        else
        {
            // keep older license files as license.1, license.2, ...
            boolean ok = false;
            // Finds the first unused backup number. For example, with license.1 and license.2
            // present, num ends at 3.
            int num = 1;
            String tempStr;
            while (ok == false)
            {
                tempStr = new StringBuffer(String.valueOf(rn)).append(".")
                        .append(num).toString();
                File rnfile1 = new File(tempStr);
                if (!rnfile1.exists())
                    ok = true;
                else
                    ++num;
            }
            try
            {
                // Renames from the top down, so no backup is overwritten before it has moved. With
                // num 3, license.2 becomes license.3, license.1 becomes license.2, and then
                // license itself becomes license.1.
                for (int i = num; i >= 2; --i)
                {
                    tempStr = new StringBuffer(String.valueOf(rn)).append(".")
                            .append(i - 1).toString();
                    File rnfile1 = new File(tempStr);
                    tempStr = new StringBuffer(String.valueOf(rn)).append(".")
                            .append(i).toString();
                    File rnfile2 = new File(tempStr);
                    rnfile1.renameTo(rnfile2);
                }
                tempStr = new StringBuffer(String.valueOf(rn)).append(".")
                        .append(1).toString();
                File rnfile1 = new File(tempStr);
                licfile.renameTo(rnfile1);
            }
            catch (Throwable filee2)
            {
                // If a rename throws, the current file is deleted, so the write below starts from
                // nothing.
                licfile.delete();
            }
            FileOutputStream fos = null;
            try
            {
                // Entries are joined with the platform line separator, with none after the last,
                // and encoded in the default charset. The buffer is presized at 150 characters per
                // entry.
                numberoflines = copystringarray_For_Compare.length;
                String linesep = System.getProperty("line.separator");
                StringBuffer sb_all = new StringBuffer(150 * numberoflines);
                for (len = 0; len < numberoflines; ++len)
                {
                    sb_all.append(copystringarray_For_Compare[len]);
                    if (len != numberoflines - 1)
                        sb_all.append(linesep);
                }
                String temp = sb_all.toString();
                byte[] b = temp.getBytes();
                // A failure to open or write is reported with succ 1 and the IO message. The
                // stream is closed if it was opened, and an error from that close is ignored.
                fos = CommonMethodClass.getFileOutputStreamAndCanWrite(licfile);
                fos.write(b);
                fos.flush();
                fos.close();
            }
            catch (IOException ex)
            {
                try
                {
                    if (fos != null)
                        fos.close();
                }
                catch (IOException e)
                {
                }
                mrc.succ = 1;
                mrc.CommMessage = ex.getMessage();
                return;
            }
            mrc.succ = 0;
        }
    }

    /**
     * Turns clustering on or off in server.properties. With BA[0] true, SA[0] to SA[3] are the
     * driver, URL, user and password; unless the driver is "<None>", create_Database_Table must
     * succeed with them before anything is saved. With BA[0] false, only ClusterEnable "false" is
     * written and the Database* keys stay as they were.
     */
    private static void setLoadBalance(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        String rn = ResourceMessage.getHomePath();
        rn = new StringBuffer(String.valueOf(rn)).append(File.separator)
                .append("properties").append(File.separator)
                .append("server.properties").toString();
        File propfile = new File(rn);
        try
        {
            // An IOException from this check stops the call with message 33, before any table work
            // or load.
            CommonMethodClass.FileExistAndCanWrite(propfile);
        }
        catch (IOException ex)
        {
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(33))).append(ex
                    .getMessage()).toString();
            return;
        }
        boolean ok = false;
        int i = msc.SA.length;
        String[] str_buf = new String[4];
        // SA must hold at least four entries even when clustering is being turned off, since all
        // four are copied here first.
        for (int i1 = 0; i1 < 4; i1++)
        {
            str_buf[i1] = msc.SA[i1];
        }
        ok = msc.BA[0];
        if (ok == true)
        {
            // Compared with the exact text "<None>"; with that driver the table step is skipped,
            // but the four values are still saved below.
            if (!msc.SA[0].equals("<None>"))
            {
                boolean create = true;
                try
                {
                    App app = new App();
                    // Any Throwable counts as a false result, and both failures get the same fixed
                    // English message.
                    create = app.create_Database_Table(str_buf);
                }
                catch (Throwable e)
                {
                    create = false;
                }
                if (create == false)
                {
                    mrc.succ = 1;
                    mrc.CommMessage = "Please make sure the propreties of JDBC is right.";
                    return;
                }
            }
        }
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadServerProperties();
        }
        catch (IOException e)
        {
            // From here on the handler follows the shared load pattern: a missing file starts
            // empty, and an unreadable one is refused.
            if (refusesUnreadable("server.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        if (ok == true)
        {
            String ke = "ClusterEnable";
            String ke1 = "DatabaseDriver";
            String ke2 = "DatabaseURL";
            String ke3 = "DatabaseUSER";
            String ke4 = "DatabasePASS";
            // The flag is stored as the text "true" next to the four connection values, which are
            // put exactly as sent.
            props.put(ke, "true");
            props.put(ke1, msc.SA[0]);
            props.put(ke2, msc.SA[1]);
            props.put(ke3, msc.SA[2]);
            props.put(ke4, msc.SA[3]);
        }
        else
        {
            String ke = "ClusterEnable";
            props.put(ke, "false");
        }
        try
        {
            GetMethodClass.SaveServerProperties(props);
        }
        catch (IOException ex)
        {
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(33))).append(ex
                    .getMessage()).toString();
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Writes IA[0], narrowed to int, as server.port. There is no range check, so 70000 is stored
     * as "70000" and 4294967376L as "80".
     */
    private static void setManagerPort(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        int managerport = (int) msc.IA[0];
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadServerProperties();
        }
        catch (IOException e)
        {
            if (refusesUnreadable("server.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        String portValue = String.valueOf(managerport);
        String key = "server.port";
        props.put(key, portValue);
        try
        {
            GetMethodClass.SaveServerProperties(props);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Passes SA[0..2], BA[0..2], IA[0..2] and three optional values to ChangeNewLogOptions. IA[3],
     * IA[4] and IA[5] are flags; when a flag is nonzero, its value comes from IA[6], IA[7] or
     * IA[8]. IA therefore needs six entries, and up to nine when a flag is set.
     */
    private static void setNewLogOptions(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        String[] s_str = new String[3];
        boolean[] b_arr = new boolean[3];
        long[] l_arr = new long[9];
        s_str[2] = msc.SA[2];
        s_str[1] = msc.SA[1];
        s_str[0] = msc.SA[0];
        b_arr[2] = msc.BA[2];
        b_arr[1] = msc.BA[1];
        b_arr[0] = msc.BA[0];
        long valueRotateTime = msc.IA[3];
        long valueRotateSize = msc.IA[4];
        long valueArchiverTime = msc.IA[5];
        // a zero flag means the matching value is not sent
        if (valueRotateTime == 0)
            valueRotateTime = 0;
        else
            valueRotateTime = msc.IA[6];
        // For example, IA[4]=1 with IA[7]=1024 sends a rotate size of 1024, while IA[4]=0 sends 0
        // whatever IA[7] holds.
        if (valueRotateSize == 0)
            valueRotateSize = 0;
        else
            valueRotateSize = msc.IA[7];
        if (valueArchiverTime == 0)
            valueArchiverTime = 0;
        else
            valueArchiverTime = msc.IA[8];
        // Only slots 0 to 2 and 6 to 8 of l_arr reach the call, in that order.
        l_arr[8] = valueArchiverTime;
        l_arr[7] = valueRotateSize;
        l_arr[6] = valueRotateTime;
        l_arr[2] = msc.IA[2];
        l_arr[1] = msc.IA[1];
        l_arr[0] = msc.IA[0];
        try
        {
            LogMethodClass.ChangeNewLogOptions(s_str[0], s_str[1], s_str[2],
                    b_arr[0], b_arr[1], b_arr[2], l_arr[0], l_arr[1],
                    l_arr[2], l_arr[6], l_arr[7], l_arr[8]);
        }
        catch (IOException e)
        {
            // Any IOException from the log change becomes succ 1 with message 10; other exceptions
            // propagate.
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Rewrites the code, description and initArgs keys of an existing servlet from SA[1], SA[2]
     * and SA[3]. An unknown name gets succ 2 and no message. The ten fixed names get succ 1 with
     * message 34; deleteOneServlet uses message 36 for the same refusal.
     */
    private static void setOneServletProperty(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadServletProperties();
        }
        catch (IOException e)
        {
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10)))
                    .append(e.getMessage()).toString();
            return;
        }
        String servletName = msc.SA[0];
        String servletKey = msc.SA[1];
        String servletDescription = msc.SA[2];
        // A null description or init args is stored as empty text, because Properties does not
        // accept null values.
        if (servletDescription == null)
            servletDescription = "";
        String servletInitArgs = msc.SA[3];
        if (servletInitArgs == null)
            servletInitArgs = "";
        String keyCode = new StringBuffer("servlet.")
                .append(servletName).append(".code").toString();
        String valueCode = props.getProperty(keyCode);
        if (valueCode == null)
        {
            mrc.succ = 2;
            return;
        }
        String currservletName = servletName;
        if (currservletName.equals("ManagerServlet")
                || currservletName.equals("jaspServlet")
                || currservletName.equals("DistributivejaspServlet")
                || currservletName.equals("iaspJservlet")
                || currservletName.equals("simple")
                || currservletName.equals("ServerControlServlet")
                || currservletName.equals("InvokeServlet")
                || currservletName.equals("IspServlet")
                || currservletName.equals("DispatcherServlet")
                || currservletName.equals("DefaultServlet"))
        {
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(34)))
                    .append(servletName).append(ResourceMessage
                            .getResourceMessage(35)).toString();
            return;
        }
        // put overwrites each key; the descriptor key is not touched here.
        props.put(keyCode, servletKey);
        String descriptionKey = new StringBuffer("servlet.")
                .append(servletName).append(".description").toString();
        props.put(descriptionKey, servletDescription);
        String initArgsKey = new StringBuffer("servlet.")
                .append(servletName).append(".initArgs").toString();
        props.put(initArgsKey, servletInitArgs);
        try
        {
            GetMethodClass.SaveServletProperties(props);
        }
        catch (IOException e)
        {
            mrc.succ = 1;
            mrc.CommMessage = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(33)))
                    .append(e.getMessage()).toString();
            return;
        }
        mrc.succ = 0;
    }

    private static void setPasswordAndUsername(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        // IA[0] is narrowed to int and passed with SA[0] and SA[1]. Any Exception becomes succ 1,
        // and its message, which may be null, is passed straight through as CommMessage.
        int usernamenumber = (int) msc.IA[0];
        String oldusername = msc.SA[0];
        String newpassword = msc.SA[1];
        try
        {
            OperationMethodClass.ChangeUserNameAndPassWord(oldusername,
                    newpassword, usernamenumber);
        }
        catch (Exception e)
        {
            mrc.succ = 1;
            mrc.CommMessage = e.getMessage();
            return;
        }
        mrc.succ = 0;
    }

    /**
     * Stores IA[0], IA[1] and IA[2] as InitPoolSize, MaxPoolSize and Timeout in server.properties,
     * each as decimal text.
     */
    private static void setPoolSet(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        long initpoolsize = msc.IA[0];
        long maxpoolsize = msc.IA[1];
        long timeout = msc.IA[2];
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadServerProperties();
        }
        catch (IOException e)
        {
            if (refusesUnreadable("server.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        String initPoolSizeValue = String.valueOf(initpoolsize);
        String keyInitPoolSize = "InitPoolSize";
        String maxPoolSizeValue = String.valueOf(maxpoolsize);
        String keyMaxPoolSize = "MaxPoolSize";
        String timeoutValue = String.valueOf(timeout);
        String keyTimeout = "Timeout";
        props.put(keyInitPoolSize, initPoolSizeValue);
        props.put(keyMaxPoolSize, maxPoolSizeValue);
        props.put(keyTimeout, timeoutValue);
        try
        {
            GetMethodClass.SaveServerProperties(props);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    private static void setProxyPort(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        // Same narrowing as setManagerPort; the value is stored under ProxyPort.
        int proxyvalue = (int) msc.IA[0];
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadServerProperties();
        }
        catch (IOException e)
        {
            if (refusesUnreadable("server.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        String portValue = String.valueOf(proxyvalue);
        String key = "ProxyPort";
        props.put(key, portValue);
        try
        {
            GetMethodClass.SaveServerProperties(props);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    private static void setSession(HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        // Stores IA[0] as session.timeout, IA[1] as session.maxnumber, BA[0] as sessiontracking
        // and BA[1] as urlrewriting. The numbers are stored as decimal text and the flags as
        // "true" or "false".
        long maxtime = msc.IA[0];
        long maxsession = msc.IA[1];
        boolean isTracking = msc.BA[0];
        boolean isRewriting = msc.BA[1];
        Properties props = null;
        try
        {
            props = GetMethodClass.LoadServerProperties();
        }
        catch (IOException e)
        {
            if (refusesUnreadable("server.properties", e, mrc))
                return;
        }
        if (props == null)
            props = new Properties();
        // The array is filled high index first; s_ar[0] belongs to rewriting and s_ar[1] to
        // tracking, the reverse of the BA order.
        String[] s_ar = new String[4];
        s_ar[3] = String.valueOf(maxtime);
        s_ar[2] = String.valueOf(maxsession);
        s_ar[1] = String.valueOf(isTracking);
        s_ar[0] = String.valueOf(isRewriting);
        String keyTracking = "sessiontracking";
        String keyRewriting = "urlrewriting";
        String keyMaxSession = "session.maxnumber";
        String keyMaxTime = "session.timeout";
        props.put(keyTracking, s_ar[1]);
        props.put(keyRewriting, s_ar[0]);
        props.put(keyMaxSession, s_ar[2]);
        props.put(keyMaxTime, s_ar[3]);
        try
        {
            GetMethodClass.SaveServerProperties(props);
        }
        catch (IOException e)
        {
            String message = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e
                    .getMessage()).toString();
            mrc.succ = 1;
            mrc.CommMessage = message;
            return;
        }
        mrc.succ = 0;
    }

    private static void setStartStopState(
            HttpServletRequest httpservletrequest,
            HttpServletResponse httpservletresponse, MessageSendClass msc,
            MessageReceiveClass mrc) throws ServletException, IOException
    {
        // SA[0] equal to "0" restarts, "1" starts, and any other text stops the service. Each call
        // returns an int state used below.
        String oldState = msc.SA[0];
        int currState = -1;
        if (oldState.equalsIgnoreCase("0"))
            currState = ProxyMethodClass.RestartService();
        else if (oldState.equalsIgnoreCase("1"))
            currState = ProxyMethodClass.StartService();
        else
            currState = ProxyMethodClass.StopService();
        long newState;
        // Reply IA[0] is 0 only when the state is 0 and 1 for any other state; for example, a
        // state of 2 gives 1.
        if (currState == 0)
            newState = 0;
        else
            newState = 1;
        mrc.IA = new long[2];
        mrc.IA[0] = newState;
        // Only state 2 sets IA[1] to 1 and copies the pending ServiceErrorString into the reply.
        // succ is always 0, so the client reads the outcome from IA.
        if (currState != 2)
            mrc.IA[1] = 0;
        else
        {
            mrc.IA[1] = 1;
            mrc.CommMessage = ProxyMethodClass.ServiceErrorString;
            // Reset to empty once it has been copied into the reply.
            ProxyMethodClass.ServiceErrorString = "";
        }
        mrc.succ = 0;
    }
}
