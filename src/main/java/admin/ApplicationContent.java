/*
 * Holds one application's settings and defines when two such settings are the same. equals
 * compares the flags, timeouts and sizes, and compares the compiler fields only when CompilerMode
 * is 1. It then compares the strings through CommonMethodClass.TwoStringEquals and finally the
 * security manager. hashCode mixes only primitive fields that equals also compares, under the same
 * CompilerMode condition, so equal objects always hash alike. Map takes no part in either method.
 */
package admin;

import halc.com.security.PermissionManager;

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

    /**
     * Declared final so subclasses cannot change the equality rule that hashCode is built to
     * match.
     */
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
        // Outside mode 1 the compiler fields are ignored: two objects with CompilerMode 0 and
        // different CompilerPath still compare equal.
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

        // securitymanager may be null on either object; two null managers are equal.
        if(securitymanager==null ? apcontent.securitymanager!=null : !securitymanager.equals(apcontent.securitymanager))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Each step multiplies by 31 and adds a field. Long fields are folded by XOR-ing their
        // upper and lower 32 bits. Strings and the security manager are left out, which keeps
        // equal objects equal in hash but lets unequal ones collide.
        int h=CompilerMode;
        h=31*h+(SessionState?1:0);
        h=31*h+(int)(SessionTimeOut^(SessionTimeOut>>>32));
        h=31*h+(int)(MaxSession^(MaxSession>>>32));
        h=31*h+(EnabledBuffer?1:0);
        h=31*h+(EnabledParent?1:0);
        h=31*h+(int)(ScriptTimeOut^(ScriptTimeOut>>>32));
        h=31*h+(int)(PoolSize^(PoolSize>>>32));
        h=31*h+(EnabledDebug?1:0);
        h=31*h+(LogInFile?1:0);
        if(CompilerMode==1)
        {
            h=31*h+CompilerUpdateMode;
            h=31*h+CompilerDirection;
        }
        return h;
    }
}
