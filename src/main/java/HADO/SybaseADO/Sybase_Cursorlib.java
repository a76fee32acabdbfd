/*
 * Keeps a doubly linked list of OIDNODEs bounded by head and tail nodes, with current marking a
 * position in it. move steps current from current, the first record or the last record, and it
 * flags Bof or Eof when it runs off the list. clone copies the node chain so the copy links
 * independently while sharing each Oid, and nodeId lookups walk from head.
 */
package HADO.SybaseADO;

import MiriRix.ADOException;

import java.io.Serializable;
import java.util.Vector;

public class Sybase_Cursorlib implements Serializable,Cloneable
{
  public OIDNODE head,tail,current;
  
  public int[] keyColumns,keyTypes;
  
  public Vector bookmarks = null;
  
  public boolean dirty = false;

  public long handle;
  public long position = 0;
  public long lastIndex=0;
  
  public Sybase_Cursorlib(long handle)
  {
    head=new OIDNODE();
    tail=new OIDNODE();
    current=new OIDNODE();
    this.handle=handle;
  }

  public void DeleteCurrentOidNode()//从节点中删除当前oid
  {
    // current must have both neighbours; the removed node keeps its own links, and current moves
    // to the node after it.
    current.Prev.Next = current.Next;
    current.Next.Prev = current.Prev;
    current = current.Next;
  }

  public void insertAfter(OIDNODE prev,OIDNODE cur,boolean NextPointEnable) //在 prev 节点之后插入一个节点
  {
    cur.Prev=prev;
    // With the flag set, prev.Next must be non-null and cur goes between the two; without it, only
    // prev and cur are linked.
    if(NextPointEnable) {
       cur.Next=prev.Next;
       prev.Next.Prev=cur;
    }
    prev.Next=cur;
  }
  
  public Object clone() throws CloneNotSupportedException{
	    
	  Sybase_Cursorlib cursorlib =(Sybase_Cursorlib) super.clone();

      cursorlib.keyTypes = this.keyTypes;
      cursorlib.keyColumns =this.keyColumns;

      cursorlib.bookmarks =this.bookmarks ;
      cursorlib.dirty =this.dirty ;

      cursorlib.handle =this.handle ;
      cursorlib.position = this.position;
	  
	  //深度复制链表
	  OIDNODE oidnode=null;
	  
	  // current is not reassigned, so in the copy it still refers to a node of the source list.
	  OIDNODE oidnode_new=(OIDNODE) this.head.clone();
	  cursorlib.head=oidnode_new;
	  OIDNODE  oidnode_next_new=null;  
	  oidnode=this.head.Next;
	  while (true){
		  if (oidnode == null || oidnode==this.tail )break;
		  
		  oidnode_next_new =(OIDNODE) oidnode.clone();
		  oidnode_next_new.Prev=oidnode_new;
		  oidnode_new.Next=oidnode_next_new;
		  oidnode_new=oidnode_next_new;
		  if ( oidnode.Next != null )
		         oidnode=oidnode.Next;
		   else
		          break;
	 }
	  
	  oidnode_new.Next=(OIDNODE) this.tail.clone();
	  cursorlib.tail =oidnode_new.Next;
	  cursorlib.tail.Prev=oidnode_new;
	  return cursorlib;
	  } 
  
  public OIDNODE findNodeById(int nodeId) { //用来在这个高速缓存中搜索指定id的节点
	OIDNODE tempNode=this.head;
	while( tempNode!=null){
		// head and tail are searched too, and head starts with nodeId -1, so asking for -1 returns
		// head unless its id was changed.
		if (tempNode.nodeId == nodeId)
			return tempNode;
		tempNode = tempNode.Next; 
	}
	return null; //没有找到
  }
  
  public int indexOfNode(int nodeId) { //用来在这个高速缓存中搜索指定id的节点的位置(在整个链表中的)
		OIDNODE tempNode=this.head;
		int rc=0;
		while( tempNode!=null){
			if (tempNode.nodeId == nodeId)
				return rc;
			tempNode = tempNode.Next;
			rc++; 
		}
		return -1; //没有找到
  }
  
  public long move(Sybase_Recordset pRec, long dwForwardRows, long dwOrigin) throws ADOException
  {
  	long dwRows = 0;

  	OIDNODE tmpNode = this.current;
  	switch ((int)dwOrigin)
    {

    	case 1: // 从第一条记录开始
                 tmpNode = this.head.Next;
                 break;

    	case 2: // 从最后一条记录开始
        	tmpNode = this.tail.Prev;
        	break;
    
     }
  	
  	if (dwForwardRows > 0){
           while (dwRows < dwForwardRows){
             	if (tmpNode == null){
            		pRec.atEof = true;
        		break;
            	}
             	// A step is counted before moving: with three records and tail.Next null, moving 5
             	// from the first passes the second, the third, tail and null, then sets atEof and
             	// returns 4.
             	dwRows++;
             	tmpNode = tmpNode.Next;
           }
        }else{
       	 while (dwRows < -dwForwardRows){
            	if (tmpNode == null){
            		pRec.atBof = true;
            		break;
            	}

            	dwRows++;
            	tmpNode = tmpNode.Prev;
            }
        }  
  	
  	this.current = tmpNode;

  	if (dwForwardRows < 0)  	dwRows = -dwRows;

  	return dwRows;
  }


  public void checkEnd()//查看当前节点是否有节点，用来判断是否到节点的尾部
  {
      OIDNODE  bak=this.current;
      // current is restored afterwards, so the walk changes nothing.
      while((this.current!=tail) && (this.current!=null))
      {
         this.current = this.current.Next;
      }  
      this.current=bak;
  }

}
