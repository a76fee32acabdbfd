package halcyon.iasp.msmq;

import halc.com.halcwrap;
import halc.exception.halcexcep;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import servlet.http.util.SysInfo;

import unnamed.BeanObjectWrapper;
import unnamed.WrapperLookup;

public class MSMQServer implements WrapperLookup
{

    public MSMQServer()
    {
    }

    public halcwrap lookupWrapper(final String s)
        throws halcexcep
    {
        String s1 = null;
        // Loaded once into the shared static field; a missing file still counts as loaded.
        if(properties == null)
            loadProperties();
        s1 = properties.getProperty("msmqEnable");
        if(s1 == null)
            s1 = "Weblogic";
        String s3 = s;
        // Keep only the text after the last dot, so "a.b.Queue" becomes "Queue"; a name without
        // dots is used whole.
        int i = s3.lastIndexOf('.');
        if(i != -1)
            s3 = s3.substring(i + 1);
        // e.g. halcyon.iasp.msmq.<vendor lowercase>.<Vendor><short class name>
        String s2 = "halcyon.iasp.msmq." + s1.toLowerCase() + "." + s1 + s3;
        Object obj = instantiate(s2);
        // instantiate returns null for every failure, so any load or construction error surfaces
        // here as error 1051.
        if(obj == null)
            throw new halcexcep(1051, "Server.CreateObject", "halc.resource.iaspcorbaerr");
        else
            return new BeanObjectWrapper(obj);
    }

    /**
     * Needs a public no-argument constructor; exceptions are printed and other throwables dropped,
     * both yielding null.
     */
    public Object instantiate(final String s)
    {
        Object obj = null;
        try
        {
            try
            {
                Class class1 = Class.forName(s);
                if(class1 != null)
                    obj = class1.newInstance();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        catch(Throwable throwable) { }
        return obj;
    }

    /**
     * Returns nothing useful until createObject has run once.
     */
    public static String getProperty(final String s)
    {
        return properties.getProperty(s);
    }

    private void loadProperties()
    {
        String s = String.valueOf(SysInfo.getHomePath());
        String s1 = s + File.separator + "properties" + File.separator + "msmq.properties";
        Properties properties2 = new Properties();
        loadPropertiesFile(s1, properties2);
        properties = properties2;
    }

    private void loadPropertiesFile(final String s, final Properties properties1)
    {
        File file = new File(s);
        // A missing or unreadable file leaves the properties empty, so msmqEnable falls back to
        // Weblogic.
        if(!file.exists() || !file.canRead())
            return;
        try
        {
            BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(file));
            properties1.load(bufferedinputstream);
            bufferedinputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public static Properties properties;
}
