/*
 * Serializable holder for a reply: a success code succ, a text CommMessage, the long, String,
 * boolean and two-dimensional String arrays IA, SA, BA and S2A, and a Base_Info, with every field
 * starting as zero or null.
 */
package admin;

import java.io.Serializable;

public class MessageReceiveClass implements Serializable 
{
		private static final long serialVersionUID = 8L;
		public  int          succ=0;
       public  String       CommMessage=null;
       public  long[]       IA=null;
       public  String[]     SA=null;
       public  boolean[]    BA=null;
       public  String[][] S2A=null; 
       public  Base_Info    info=null;
      
       public MessageReceiveClass()
       {
    	      succ=0;
    	      CommMessage=null;
    	      IA=null;
    	      SA=null;
    	      BA=null;
    	      S2A=null;
    	       info=null;
       }
}
