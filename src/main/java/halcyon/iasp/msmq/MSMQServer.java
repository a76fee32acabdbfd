/*
 * Maps a name to a vendor-specific bean wrapped in a BeanObjectWrapper. The text after the last
 * dot in the name is joined with the vendor from the msmqEnable property to form a class name,
 * which is loaded by reflection and instantiated. Properties load on the first lookup into a
 * static object shared by all instances. getProperty reads that object directly, so a lookup must
 * run first.
 */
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

    public halcwrap lookupWrapper(final String name)
        throws halcexcep
    {
        String vendor = null;
        if(properties == null)
            loadProperties();
        vendor = properties.getProperty("msmqEnable");
        if(vendor == null)
            vendor = "Weblogic";
        String shortName = name;
        int i = shortName.lastIndexOf('.');
        if(i != -1)
            shortName = shortName.substring(i + 1);
        // e.g. halcyon.iasp.msmq.<vendor lowercase>.<Vendor><short class name>
        String className = "halcyon.iasp.msmq." + vendor.toLowerCase() + "." + vendor + shortName;
        // With vendor Weblogic and name x.Queue, the class is
        // halcyon.iasp.msmq.weblogic.WeblogicQueue; a null result means the class could not be
        // loaded or instantiated.
        Object bean = instantiate(className);
        if(bean == null)
            throw new halcexcep(1051, "Server.CreateObject", "halc.resource.iaspcorbaerr");
        else
            return new BeanObjectWrapper(bean);
    }

    /**
     * Returns null when loading or construction fails; exceptions are printed and other throwables
     * are ignored.
     */
    public Object instantiate(final String className)
    {
        Object instance = null;
        try
        {
            try
            {
                Class cls = Class.forName(className);
                if(cls != null)
                    instance = cls.newInstance();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        catch(Throwable throwable) { }
        return instance;
    }

    public static String getProperty(final String key)
    {
        return properties.getProperty(key);
    }

    private void loadProperties()
    {
        String homePath = String.valueOf(SysInfo.getHomePath());
        String fileName = homePath + File.separator + "properties" + File.separator + "msmq.properties";
        Properties loaded = new Properties();
        loadPropertiesFile(fileName, loaded);
        // Assigned even when nothing was read, so a missing file leaves an empty, non-null set
        // that later lookups do not reload.
        properties = loaded;
    }

    private void loadPropertiesFile(final String fileName, final Properties target)
    {
        File file = new File(fileName);
        // A missing or unreadable file leaves the target unchanged.
        if(!file.exists() || !file.canRead())
            return;
        try
        {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            target.load(in);
            in.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Null until the first lookupWrapper call.
     */
    public static Properties properties;
}
