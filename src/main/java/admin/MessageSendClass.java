package admin;

import java.io.Serializable;

public class MessageSendClass implements Serializable
{
	public static final long serialVersionUID = 8L;
	
	public int method = 0 ;	            // 0 for doGet,1 for doSet, other values get an empty reply
	public String methodName = null ;
	public String key = null ;
	public long [] IA = null ;
	public String [] SA = null ;
	public boolean [] BA = null ;
	
	public Base_Info info = null ;
}
