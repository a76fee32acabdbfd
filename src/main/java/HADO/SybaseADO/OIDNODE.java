/*
 * Serializable, cloneable link of a doubly linked list carrying an Oid object and an integer
 * nodeId that starts at -1; clones share the Oid.
 */
package HADO.SybaseADO;

import java.io.Serializable;

public class OIDNODE implements Serializable,Cloneable {
  public  OIDNODE Prev=null;
  public  OIDNODE Next=null;
  public  Object  Oid=null;
  
  public int nodeId=-1;
  public Object clone() throws CloneNotSupportedException{
    
	  OIDNODE o = (OIDNODE) super.clone();
	//这里的一个知识点，因为Oid是个引用类型对象。
    //所以克隆时其实只是拷贝了引用，未对对象进行克隆。
	   o.Oid = this.Oid;
	   o.nodeId=nodeId;
	   return o;
	  } 
 
}
