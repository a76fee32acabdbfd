/*
 * Reply object sent back by ManagerServlet; succ 2 marks a failure, with its text in CommMessage.
 */
package admin;

import java.io.Serializable;

public class MessageReceiveClass implements Serializable
{
	public static final long serialVersionUID = 8L;
	public int succ = 0 ;
	public String CommMessage = null ;
	public long [] IA = null ;
	public String [] SA = null ;
	public boolean [] BA = null ;
	public String [][] S2A = null ;
	public Base_Info info = null ;
}
