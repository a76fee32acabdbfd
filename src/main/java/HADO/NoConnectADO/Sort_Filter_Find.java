/*
 * Provides sort, filter and find over the OIDNODEs in the doubly linked list of a recordset's
 * CursorLib, starting at BOFOidNode.Next. Filtering leaves nodes linked: it sets beFiltered and
 * lowers RecordCount, and restoring clears the flag and raises the count again. Finding skips from
 * the current node, then tests nodes with the same expression tree as filtering. It leaves
 * CurrentOidNode on the first hit or sets EOF or bOF. Sorting maps column names to field indexes
 * and quicksorts by list position, finding each position by a walk from the first node.
 */
package HADO.NoConnectADO;

import MiriRix.ADOException;

import HADO.find;

import java.util.Vector;

import unnamed.CursorLib;

public class Sort_Filter_Find
{
  /**
   * Set by filter, moveAndFind and sort, and read by deleteNode, restoreFiltered, moveCursor and
   * swapNodes, so it must be set before those run.
   */
  public Recordset recordset =null;
  public find finder =null;
  

  /**
   * Identical nodes count as true with no call; otherwise find.CompareLibValue compares the two
   * Oid vectors using the key types, field indexes and directions.
   */
  private boolean compareNodes(OIDNODE node1,OIDNODE node2,int[] keytype,int[] Indexes, boolean desc[])throws ADOException{
    if (node1==node2){
       debug(".....eque .....");
       return true;
    }
    if (finder == null)
      finder = new find();
    return(finder.CompareLibValue((Vector)node1.Oid, (Vector)node2.Oid, keytype, Indexes, desc));
        
  }
   /**
    * Hides the node instead of unlinking it and drops the count by one; the walk resumes at the
    * returned node, which is node.Next.
    */
   private OIDNODE deleteNode(CursorLib oidlib,OIDNODE node){//dlt node;
        
    debug("DeleteNode..."+node+"\tnode.Prev="+node.Prev+"\tnode.Next=="+node.Next);
       
    node.beFiltered=true;
    OIDNODE retNode=null;
    if (node.Prev==null && node.Next==null)
        retNode=null;
    else 
        retNode=node.Next;
    
    recordset.RecordCount--;
    return retNode;
 
    
 }
 // InlibFalign: filter the whole list; otherwise find the first matching node starting at bookmark
 private void FilterNodes(Recordset prs,OIDNODE bookmark,String path,boolean InlibFalign,boolean forward)throws ADOException{
         CursorLib oidlib;
         OIDNODE currNode = bookmark;
         oidlib = prs.CursorLib;
         if(oidlib == null  || oidlib.BOFOidNode.Next == null)
                return;
        
      if (finder == null)
      finder = new find(); 
      // The path text is parsed into an expression tree, and midtrav_FindIndex runs on it with prs
      // before any node is tested.
      find.link Root = finder.binary_tree(path);
      finder.midtrav_FindIndex(prs, Root);     
            while (currNode!=null){//move...
                // In filter mode each hidden node is shown again before its test, so a new filter
                // replaces the old one instead of narrowing it; the count rises here and falls
                // again in deleteNode if the node fails once more.
                if (InlibFalign && currNode.beFiltered){
                   currNode.beFiltered=false;
                   recordset.RecordCount++;
                }
                // A nonzero result hides the node when filtering and skips it when finding; zero
                // keeps it when filtering and ends the search there. A search passes hidden nodes.
                if ((finder.midtrav((Vector)currNode.Oid,Root,prs)!=0) || currNode.beFiltered){
                    if (InlibFalign){
                        debug("\tFind the node and delete .. "+currNode);
                        OIDNODE tmp=deleteNode(oidlib, currNode) ;
                        currNode=tmp;
                        debug("\tFind the node and delete end  .. "+currNode);
                    }else{
                        if (forward)currNode=currNode.Next; else currNode=currNode.Prev;                           
                    }
                }else{
                    if (InlibFalign==false){
                        break;
                    }else {
                       currNode=currNode.Next;
                    }
                }
                
            }
            
         // After filtering, current is the first listed node even if that node is hidden.
         if (InlibFalign){
             if(oidlib.BOFOidNode.Next != null) {
                oidlib.CurrentOidNode = oidlib.BOFOidNode.Next ;}
         }else{
             // A search that runs off either end leaves current null and sets EOF when going
             // forward or bOF when going back.
             if (forward && currNode==null)
                prs.EOF=true;
             
             if (forward==false && currNode==null)
                prs.bOF=true;   
            oidlib.CurrentOidNode = currNode ;
         } 
         
      
      
    return;
}
 /**
  * Adds the filter with WHERE or AND before any trailing " order " clause. For example, "select *
  * from t where a=1 order by b" with "c=2" gives "select * from t where (a=1) AND (c=2) order by b".
  * The keywords are found only with a space on each side.
  */
 public String addWhereClause(String filter,String sqltxt)
{
     String strretsql=sqltxt, sqltxt_lower;
     String orderby=null;
     String strwhere=null;
     int tmpIndex=-1;
     sqltxt_lower =  sqltxt.toLowerCase() ;
     
     // The lowered copy makes the keyword match ignore case, while the cut is made in the original
     // text.
     if ((tmpIndex=sqltxt_lower.indexOf(" order ")) !=-1){
         strwhere = strretsql.substring(0, tmpIndex);
         orderby =strretsql.substring(tmpIndex);
     }else {
         strwhere = strretsql;
     }
      
      
      int w = strwhere.toLowerCase().indexOf(" where ");
      // Without a where clause, "select * from t" with "c=2" becomes "select * from t WHERE c=2".
      if (w==-1) 
            strwhere += (" WHERE "+filter);
      else {
            // 7 is the length of " where ", so w lands just after it; the parentheses keep an OR
            // in the old condition from binding to the new filter.
            w += 7;
            strwhere = strwhere.substring(0, w) + "(" + strwhere.substring(w) + ") AND (" + filter + ")";
      }
      
      if ( orderby !=null )
           strwhere+=orderby;
         
   
    return(strwhere);
}
   public void filter(Recordset prs,String filtertxt) throws ADOException
    {      
        this.recordset = prs;
        // filtertxt must not be null, and prs.CursorLib must be set, because its first node is
        // read here before FilterNodes checks the cursor.
        if ("".equals(filtertxt.trim())  ){
          // restore
           restoreFiltered(prs.CursorLib.BOFOidNode.Next);
        }else{
        //do filter
           FilterNodes(prs, prs.CursorLib.BOFOidNode.Next, filtertxt, true, true);
        }
        
        
    }  
    /**
     * Clears each beFiltered flag from First to the end and adds one to RecordCount for each,
     * which undoes the decrements made by deleteNode.
     */
    private void restoreFiltered(OIDNODE First){
      OIDNODE currNode = First;       
      
      //恢复记录集
      while (currNode!=null){
          if (currNode.beFiltered){
             recordset.RecordCount++;
            currNode.beFiltered=false; 
          }
          currNode = currNode.Next;
      }
        
      return ; 
    }
  
  /**
   * Steps the absolute value of skip nodes, then searches backward when strdirection is -1 and
   * forward otherwise; the row is loaded only if neither EOF nor bOF is set afterwards.
   */
  public void moveAndFind(Recordset prs, String filterVal, int skip,int strdirection) throws ADOException   
    {      
        this.recordset = prs;
        
        CursorLib oidlib = null;

        oidlib = prs.CursorLib;
        // Error 3001 covers both a missing cursor and an empty list.
        if(oidlib == null  || oidlib.BOFOidNode.Next == null)
        	throw new ADOException(3001, "VALROREX.RECORDSET") ;
        
        //skiprecords
        OIDNODE startNode=oidlib.CurrentOidNode; 
        int  skiprecords= skip;
        int  skip_bak=skiprecords;
        // Positive skip steps through Next and negative skip through Prev, so skip -2 moves back
        // two nodes; skip 0 starts at the current node.
        skiprecords=(skiprecords<0?-1*skiprecords:skiprecords);
        debug("\tskip=="+skiprecords+"\tskiprecords=="+skip);
        while (skiprecords--> 0 ){
                   if (startNode==null) {
                       break;
                     }
                  if (skip_bak>0)
                      startNode=startNode.Next;
                    else
                      startNode=startNode.Prev;    
                 }
        // Skipping off the end of the list sets EOF, and off the start BOF.
        if (startNode == null) {
            // With skip 0 and no current node, bOF is set, because skip_bak is not positive.
            if (skip_bak > 0) recordset.EOF = true;
            else recordset.bOF = true;
            return;
        }  
         FilterNodes(prs,startNode,filterVal,false,(strdirection !=-1 ));
         
         if ( (!recordset.bOF)  && (!recordset.EOF ))
             recordset.loadCurrentRow();  
      return; 
    } 
    
  /**
   * Drops everything up to the last dot, so "s.t.a" looks up "a"; names match ignoring case, the
   * first match wins, and -1 means no match.
   */
  private int findFieldIndex(Fields fields, String colName)
            throws ADOException
    {
    	int i, fLen;
        
    	colName = colName.trim();
    	fLen = fields.Field.length;
    	for (i = colName.indexOf('.'); i != -1; i = colName.indexOf('.'))
    	{
    		colName = colName.substring(i+1);
    	}

    	for (i = 0; i < fLen; i++)
    		if ((fields.Field[i].name.equalsIgnoreCase(colName)))
    			return i;
        
    	return -1;
    }
   
  /**
   * Hoare-style partition over positions first..last; each moveCursor call walks from the first
   * node, so every position access walks the list.
   */
  private void quickSort(int first,int last ,int[] KeyTypes ,int[] Indexes,boolean[] desc,int idxCnt)
    {
        int low,high;
    	OIDNODE pivot;
    	// Any exception, including an ADOException from a comparison, is printed and ends only
    	// this call; the calls above it continue.
    	try
    	{
        if(first < last)
          {
        	  low  = first;
        	  high = last;
        	  // Holding the node object keeps its Oid usable as the key even after swaps put
        	  // copies in its place.
        	  pivot = moveCursor((first+last)/2);
        	  debug ("Middle point value=="+((Vector)pivot.Oid).elementAt(0));
		      while (low <= high)
		      {
		        while (!compareNodes(moveCursor(low),pivot,KeyTypes,Indexes,desc) && low < last )
		           {low++ ; }
		        debug("**************"+low);
		        while(!compareNodes(pivot,moveCursor(high),KeyTypes,Indexes,desc)   && high > first )
		           high--;
		        if(low <= high)
		        {
		           swapNodes(moveCursor(low),moveCursor(high));
		           low++ ;
		           high-- ;
		        }
                  
                }
               quickSort( first,high,KeyTypes,Indexes,desc,idxCnt);
  	           quickSort(low,last,KeyTypes,Indexes,desc,idxCnt);
          }
    	 }catch (Exception e)
    	{e.printStackTrace();	}  	    	
   }
   
  /**
   * Each comma item is a column name, optionally followed by ASC or DESC; an unknown column raises
   * error 8, another suffix 3001, and four listed field types 3117.
   */
  public void sort(Recordset prs, String strvSQL) throws ADOException {
        int i;
        this.recordset = prs;
        String fN;
        Vector sortby = parseSortList(strvSQL);
        int idxCnt = sortby.size(),nSortFIdx[] = new int[idxCnt];
        boolean desc[]=new boolean[idxCnt];
        
        // need to get fields index
        for (i = 0; i < idxCnt;i ++ ) {
            fN =(String)sortby.elementAt(i);
           
           //处理列名后可能带有的排序方向，如 A DESC,B ASC
           String str= fN;
           // Only the first space splits, so "a  desc" with two spaces leaves " desc" and is
           // refused.
           if (str.indexOf(" ") !=-1 ){
             fN = str.substring(0, str.indexOf(" ") );
             String d = str.substring( str.indexOf(" ")+1);
             if (d.equalsIgnoreCase("desc")){
               desc[i] =true; 
             }else if (d.equalsIgnoreCase("asc")) {
               desc[i] =false; 
             }else {
               throw new ADOException(3001,"VALROREX.RECORDSET.Sort");
             }
           }else{
             desc[i] =false; 
           }
           
           
            nSortFIdx[i] = findFieldIndex(prs.fields,fN);
            if (nSortFIdx[i] == -1) {
                throw new ADOException(8,"VALROREX.RECORDSET.Sort");
            }
            int ftype = recordset.fields.Field[nSortFIdx[i]].type;
            if (ftype == 201 || ftype == 128 || ftype == 205 || ftype == 204 ) {
               throw new ADOException(3117,"VALROREX.RECORDSET.Sort");
            }
        }
    
        
        sortCursor(recordset.CursorLib, nSortFIdx ,desc, idxCnt);
        
        

    }
 

 /**
  * Sorts every position from the first node, hidden or not, then moves current to the first
  * node.
  */
 private void sortCursor(CursorLib oidlib, int[] indexes ,boolean desc[],int idxcnt) throws ADOException
  {
 
	int i;
        OIDNODE startNode;
        int nCount=0;
        int[] keytype=null;
        
        startNode =  oidlib.BOFOidNode.Next ;
        // Hidden nodes are counted too; for an empty list nCount is 0 and quickSort(0, -1) does
        // nothing.
        for (OIDNODE p = startNode; p != null; p = p.Next) nCount++;
	   
	   debug("\t..........."+"Count......"+idxcnt+"\tlimit="+nCount);
         keytype=new int[idxcnt];
         for (i=0;i<idxcnt;i++)
             keytype[i]=recordset.fields.Field[indexes[i]].type;
                
         quickSort(0,nCount-1,keytype,indexes,desc,idxcnt);
         // Swaps put new node objects in the list, so current is reset instead of kept.
         recordset.CursorLib.CurrentOidNode=oidlib.BOFOidNode.Next;
  }
            
 // debug output is disabled
 private void debug(String str){
     }
            
 /**
  * Returns the node at a zero-based offset from the first, so offset 2 gives the third; an offset
  * at or past the length, or a negative one, returns null.
  */
 public OIDNODE moveCursor(int offset) throws ADOException
    {
         OIDNODE   startNode = recordset.CursorLib.BOFOidNode.Next;
         int count = 0 ;
        
            while((startNode != null) && (count != offset)) {
               startNode = startNode.Next;
               count ++;
            }
         
	return       startNode;  
    }
  
   
 /**
  * Moves no nodes: new OIDNODEs carrying each other's Oid and filter flag are linked into the two
  * positions.
  * Returns the node now at node1's place, or node1 when both are the same.
  */
 private OIDNODE swapNodes(OIDNODE node1,OIDNODE node2)
    {
         OIDNODE     newNode ;
         OIDNODE tobeNode;
         OIDNODE retNode=null;
         if (node1==node2){
         
         retNode=node1;
         
         }else{
         // node2's place gets a copy of node1
         tobeNode =node2; 
         newNode = new OIDNODE(node1.Oid) ;
         newNode.beFiltered = node1.beFiltered;
         newNode.Prev = tobeNode.Prev ;  
         tobeNode.Prev.Next = newNode ;
         if (tobeNode.Next != null)
         {
                        newNode.Next = tobeNode.Next ;
                        tobeNode.Next.Prev = newNode ;
         }
            else
            {
                        // node2 was last, so the cursor's EOFOidNode.Prev is pointed at the copy.
                        this.recordset.CursorLib.EOFOidNode.Prev = newNode ;
            }
         // node1's place gets a copy of node2
         
         tobeNode = node1;
         // node2's place is rewired first; when node1 sits directly before it, node1.Next already
         // names the new copy, so this step links the two copies together.
         retNode = new OIDNODE(node2.Oid);
         retNode.beFiltered = node2.beFiltered;
         tobeNode.Next.Prev = retNode;
         retNode.Next = tobeNode.Next ;
         if (tobeNode.Prev != null)
        {
               retNode.Prev = tobeNode.Prev ;
               tobeNode.Prev.Next = retNode ;
        }
            else
            {
               this.recordset.CursorLib.BOFOidNode.Next = retNode ;
            }
         
         }
         
         return retNode;
                         
        
      }
  

  /**
   * A comma is appended when missing so the last item is emitted, and every comma ends an item, so
   * "a DESC, b" gives "a DESC" and "b"; blank input fails at charAt(-1).
   */
  private java.util.Vector parseSortList(String sortBy)
    {
  	java.util.Vector vRet = new java.util.Vector();

  	StringBuffer sbtmp = new StringBuffer(sortBy.trim());
  	if (sbtmp.charAt(sbtmp.length()-1) != ',')
    {
  		sbtmp.append(',');
    }

  	sortBy = sbtmp.toString();
  	int i, len = sortBy.length();
  	int stPos = 0;
  	boolean inValue = false;
  	boolean inIgnore = false; 

  	for (i = 0; i < len; i++)
    {
  		switch (sortBy.charAt(i))
      {
    		case (','): if (!inValue) inIgnore = true; break;
      }

  		if (!inValue && inIgnore)
      {
  			vRet.addElement(sortBy.substring(stPos, i).trim());
  			stPos = i+1;
      }

  		inIgnore = false;
    }

  	return vRet;
    }

}
