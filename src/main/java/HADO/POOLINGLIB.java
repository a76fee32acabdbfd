/*
 * Keeps a ring of ConnectionNode objects behind an "init" sentinel; addEntry links a node right
 * after head, and takeEntry unlinks the first node with the given label. count includes the
 * sentinel.
 */
package HADO;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import unnamed.ConnectionNode;

public class POOLINGLIB implements Observer
{
	public int count;
	public ConnectionNode head=null;

	public POOLINGLIB()
	{
		count =1;
		head = new ConnectionNode();                      
		 head.label ="init";
		 head.next  =head;
	}
	public ConnectionNode takeEntry(String lbl)
	{
		int i=0;
		// head advances while searching, so each search leaves the ring starting at a different
		// node.
		for(i=0;i<count;i++)
		{
			ConnectionNode pres =head.next;
			if(pres.label.equals(lbl))
			{
				head.next=pres.next;
				count--;
				return pres;   
			}
			else{
				head=head.next;
			}
		}
		return null;
	}
	public void addEntry(String lbl,ConnectionNode node)
	{
		 count++;
		 node.label=lbl;
		 ConnectionNode pres =head.next;
		 head.next=node;
		 node.next=pres;
	}
	public void update(Observable o, Object arg)
	{
		new Date().getTime() ;
		
	}
}
