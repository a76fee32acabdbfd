/*
 * Serializable holder for a request: a numeric method, a methodName, a key, the long, String and
 * boolean arrays IA, SA and BA, and a Base_Info, with all fields starting as zero or null.
 */
package admin;

import java.io.Serializable;

public class MessageSendClass implements Serializable 
{
		private static final long serialVersionUID = 8L;
		public  int     method=0;
       public  String  methodName=null;
       public  String  key=null;
       public  long[]    IA=null;
       public  String[]  SA=null;
       public  boolean[] BA=null;
       public  Base_Info info=null;
     
       public MessageSendClass()
       {
    	      method=0;
    	      methodName=null;
    	      key=null;
    	      IA=null;
    	      SA=null;
    	      BA=null;
    	      info=null;
       }
}
