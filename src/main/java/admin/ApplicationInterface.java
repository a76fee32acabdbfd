/*
 * Static, synchronized entry points that let callers clear cached application data, query
 * load-balancing settings, and build ApplicationContent, ApplicationSettingsContent and LogContent
 * objects from server-side information held by ApplicationUtil, CacheMethodClass, GetMethodClass
 * and LogMethodClass.
 */
package admin;

import java.io.IOException;
import java.util.Properties;

public class ApplicationInterface
{
    public static synchronized boolean ApplicationPropertiesChanged()
    {
        // Clears the application cache and then the method cache; the result is always true.
        ApplicationUtil.ClearAllValue();
        CacheMethodClass.ClearAllValue();
        return true;
    }

    public static String[] GetLoadBalaceDatabaseInformation()
    {
        return CacheMethodClass.GetDatabaseInfomation(null,false).subdirname;
    }

    public static boolean IsLoadBalace()
    {
        // The cache reports load balancing as an int, and only the value 1 counts as enabled.
        return CacheMethodClass.IsLoadBalace()==1;
    }

    public static final synchronized ApplicationContent getApplicationContent(String name,boolean needsecuritymanager)throws SecurityException
    {
        // Null and empty names both yield null without any lookup.
        if(name==null)
        {
            return null;
        }

        if(name.equals(""))
        {
            return null;
        }

        ApplicationContent apcon=ApplicationUtil.getApplicationContentByFilePathName(name,needsecuritymanager);

        if(apcon!=null)
        {
            return apcon;
        }

        // When no application matches the name, the root application's settings are returned
        // instead, with RealPath cleared and the name set to "Root".
        RootApplication_Info maxinfo=ApplicationUtil.ServerManagerGetApplication_Info();

        apcon=ApplicationUtil.ApplicationContentToApplication_Info(maxinfo);

        apcon.RealPath=null;

        apcon.ApplicationName="Root";

        return apcon;
    }

    public static final synchronized ApplicationSettingsContent getApplicationSettingsContent()
    {
        RootApplication_Info info=ApplicationUtil.ServerManagerGetApplication_Info();

        ApplicationSettingsContent content=new ApplicationSettingsContent();

        content.MaxApplicationNumber=info.maa;

        return content;
    }

    public static final synchronized LogContent getScriptLogContent()
    {
        Properties p=null;

        try
        {
            // If loading the server properties fails, p stays null and is still passed to each
            // LogMethodClass getter below.
            p=GetMethodClass.LoadServerProperties();
        }
        catch(IOException errornote)
        {
            ;
        }

        LogContent content=new LogContent();

        content.EnableLog=LogMethodClass.getScriptEnableLog(p);

        content.LogFileName=LogMethodClass.getScriptFileName(p);

        content.LogTo=LogMethodClass.getScriptLogTo(p);

        // The stored size is scaled by 1024 in long arithmetic, so a setting of 512 becomes
        // 524288.
        content.FileSize=LogMethodClass.getScriptFileSize(p)*1024L;

        return content;
    }
}
