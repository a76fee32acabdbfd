package admin;

import halc.com.security.PermissionManager;

/**
 * Settings of one application. Instances are compared field by field in equals.
 */
public class ApplicationContent
{
    public boolean LogInFile;
    public long SessionTimeOut;
    public String RealPath;
    public String DefaultLanguage;
    public String ApplicationName;
    public boolean EnabledBuffer;
    public long MaxSession;
    public long PoolSize;
    public String[][] Map;
    public long ScriptTimeOut;
    public PermissionManager securitymanager;
    public boolean EnabledDebug;
    public boolean EnabledParent;
    public boolean SessionState;
    public int CompilerMode;
    public int CompilerUpdateMode;
    public int CompilerDirection;
    public String CompilerPath;

    public final boolean equals(Object obj)
    {
        if(obj==null)
        {
            return false;
        }
        if(!(obj instanceof ApplicationContent))
        {
            return false;
        }
        ApplicationContent apcontent=(ApplicationContent)obj;
        if(SessionState!=apcontent.SessionState)
        {
            return false;
        }
        if(SessionTimeOut!=apcontent.SessionTimeOut)
        {
            return false;
        }
        if(MaxSession!=apcontent.MaxSession)
        {
            return false;
        }
        if(EnabledBuffer!=apcontent.EnabledBuffer)
        {
            return false;
        }
        if(EnabledParent!=apcontent.EnabledParent)
        {
            return false;
        }
        if(ScriptTimeOut!=apcontent.ScriptTimeOut)
        {
            return false;
        }
        if(PoolSize!=apcontent.PoolSize)
        {
            return false;
        }
        if(EnabledDebug!=apcontent.EnabledDebug)
        {
            return false;
        }
        if(LogInFile!=apcontent.LogInFile)
        {
            return false;
        }

        if(CompilerMode!=apcontent.CompilerMode)
        {
            return false;
        }
        // The compiler update mode, direction and path are compared only when CompilerMode is 1.
        if(CompilerMode==1)
        {
            if(CompilerUpdateMode!=apcontent.CompilerUpdateMode)
            {
                return false;
            }
            if(CompilerDirection!=apcontent.CompilerDirection)
            {
                return false;
            }

            if(!CommonMethodClass.TwoStringEquals(CompilerPath,apcontent.CompilerPath))
            {
                return false;
            }
        }
        if(!CommonMethodClass.TwoStringEquals(DefaultLanguage,apcontent.DefaultLanguage))
        {
            return false;
        }
        if(!CommonMethodClass.TwoStringEquals(ApplicationName,apcontent.ApplicationName))
        {
            return false;
        }
        if(!CommonMethodClass.TwoStringEquals(RealPath,apcontent.RealPath))
        {
            return false;
        }

        // securitymanager must not be null on this object, or this call throws
        // NullPointerException.
        if(!securitymanager.equals(apcontent.securitymanager))
        {
            return false;
        }

        return true;
    }
}
