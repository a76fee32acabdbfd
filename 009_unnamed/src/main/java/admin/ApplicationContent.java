package admin;

import unnamed.ScriptSecurityManager;

//应用程序信息
public class ApplicationContent
{
    //应用程序名
    public String				ApplicationName;
    //真实路径
    public String				RealPath;
    //是否启用session
    public boolean				SessionState;
    //session超时
    public long					SessionTimeOut;
    //最大的session数量
    public long					MaxSession;
	//是否启用缓存
	public boolean				EnabledBuffer;
	//是否支持父路径
	public boolean			    EnabledParent;
    //默认的脚本语言
    public String				DefaultLanguage;
    //脚本超时
    public long					ScriptTimeOut;
	//池大小
    public long					PoolSize;
	//是否启用调试
	public boolean			    EnabledDebug;
	//日志是否记录到文件
	public boolean 				LogInFile;
	//脚本访问权限管理器
	public ScriptSecurityManager				securitymanager;
    //Map语言表
    public String				Map[][];
}
