package HADO.NoConnectADO;

import MiriRix.ADOException;

import HADO.find;

import java.util.Vector;

import unnamed.KeyedCursorState;

public class Sort_Filter_Find {
	public Recordset recordset=null;
	public find finder=null;

	/**
	 * The same node counts as in order, so a partition scan that reaches the pivot itself always
	 * stops there.
	 */
	private boolean compareNodes(OIDNODE m, OIDNODE n,int[] dataType,int[] _dataType,boolean[] sortType) throws ADOException {
		if(m==n) return(true);
		if(finder==null) finder=new find();
		return(finder.CompareLibValue((Vector)m.Oid,(Vector)n.Oid,dataType,_dataType,sortType));
	}
	// Marks the node as filtered out and returns the node to continue from
	private OIDNODE hideNode(KeyedCursorState cursor, OIDNODE oidNode){
		OIDNODE next=null;
		oidNode.beFiltered=true;
		if(!((oidNode.Prev==null)&&(oidNode.Next==null)))
			next=oidNode.Next;
		recordset.RecordCount--;
		return(next);
	}
	public void filter(Recordset recordset,String expr) throws ADOException {
		this.recordset=recordset;
		// A blank or "0" expression clears the filter by unflagging every row from the first one
		// on.
		if( (expr.trim().equals(""))||(expr.trim().equals("0")) )
			restoreFiltered(recordset.CursorLib.BOFOidNode.Next);
		else
			searchFrom(recordset,recordset.CursorLib.BOFOidNode.Next,expr,true,true);
	}
	/*
	 *  Moves startIndex rows away from the current node, then searches from there
	 *  forward (or backward when moveCount is -1) for a row matching expr.
	 *  Sets eof/bof when no such row is found.
	 */
	public void findRelative(Recordset recordset,String expr,int startIndex,int moveCount) throws ADOException {
		this.recordset=recordset;
		OIDNODE oidNode=null;
		KeyedCursorState cursor;
		boolean increase=true;
		cursor=recordset.CursorLib;
		if(cursor==null) throw new ADOException(3001,"VALROREX.RECORDSET");
		if(cursor.BOFOidNode.Next==null) throw new ADOException(3001,"VALROREX.RECORDSET");
		oidNode=cursor.CurrentOidNode;
		// A positive startIndex steps forward and a negative one steps back. The walk stops early
		// if it runs off either end of the list.
		for(int i=Math.abs(startIndex);i-->0;){
			if(oidNode==null)
				break;
			else if(startIndex>0)
				oidNode=oidNode.Next;
			else
				oidNode=oidNode.Prev;
		}
		if(oidNode==null){
			// Running off the end of the list sets eof, and off the start bof.
			if(startIndex>0) this.recordset.eof=true;
			else this.recordset.bof=true;
			return;
		}
		// Only -1 searches backward. Any other moveCount searches forward.
		increase=(moveCount==-1)?false:true;
		searchFrom(recordset,oidNode,expr,false,increase);
		if((recordset.bof)||(recordset.eof)) return;
		recordset.loadCurrentRow();
	}
	public String addCriteria(String expr,String sqlString){
		String oldStr=sqlString,newStr=expr,tempStr=null,criteria=null,orderBy=null;
		tempStr=sqlString.toLowerCase();

		// The match needs a space on both sides of "order". For example, "select * from t order by
		// a" with expr "x=1" gives "select * from t WHERE x=1 order by a".
		int i=tempStr.indexOf(" order ");
		if(i!=-1){
			criteria=oldStr.substring(0,i);
			orderBy=oldStr.substring(i);
		}
		else
			criteria=oldStr;
		if(criteria.toLowerCase().indexOf(" where ")==-1)
			criteria=criteria+" WHERE "+newStr;
		else
			criteria=criteria+" AND "+newStr;
		if(orderBy!=null)
			criteria=criteria+orderBy;
		return(criteria);
	}

	private int fieldIndex(Fields field,String variable) throws ADOException{
		int index=-1;
		variable = variable.trim();
		int sum=field.Field.length;
		int it;
		// A qualifier is dropped before matching, so "t.name" is looked up as "name". The method
		// returns -1 when no field matches, case-insensitively.
		for(it=variable.indexOf('.');it!=-1;it=variable.indexOf('.')){
			variable=variable.substring(it+1);
		}
		for(int i=0;i<sum;i++) {
			if( (field.Field[i].name.equalsIgnoreCase(variable)) ) { index=i; break; }
		}
		return(index);
	}

	/*
	 * Sorting Algorithm is Quick Sort.
	 *
	 */
	private void quickSort(int l,int r,int[] dataType,int[] _dataType,boolean[] sortType,int sortTypeLength){
		int i=l,j=r;
		OIDNODE mid,tempMid,tempKey;
		try{
			if(r>l){
				// Rows are reached by position, and every moveCursor call walks from the head of
				// the list.
				mid=moveCursor((l+r)/2);
				debugLog("Middle point value=="+((Vector)mid.Oid).elementAt(0));
				while(i<=j){
					// The nodes are fetched again on each pass because swapNodes puts new nodes in
					// place of the ones it is given. mid keeps the pivot's Oid even after it
					// leaves the list.
					tempKey=moveCursor(i);
					while(!compareNodes(tempKey,mid,dataType,_dataType,sortType) && i<r){
						tempKey=tempKey.Next;
						i++;
					}
					tempMid=moveCursor(j);
					while(!compareNodes(mid,tempMid,dataType,_dataType,sortType) && j>l){
						tempMid=tempMid.Prev;
						j--;
					}
					if (i<=j) {
						swapNodes(tempKey,tempMid);
						i++;
						j--;
					}
				}
				quickSort(l,j,dataType,_dataType,sortType,sortTypeLength);
				quickSort(i,r,dataType,_dataType,sortType,sortTypeLength);
			}
		}
		catch(Exception e){
			// Exceptions are printed and swallowed, so a failing comparison leaves the list partly
			// sorted.
			e.printStackTrace();
		}
	}
	public void sort(Recordset recordset,String sortField) throws ADOException {
		this.recordset=recordset;
		Vector sortVec=splitList(sortField);
		int[] fieldIndex;
		boolean[] sortType;

		fieldIndex = new int[sortVec.size()];
		sortType   = new boolean[sortVec.size()];

		for(int i=0;i<sortVec.size();i++){
			String oldStr=(String)sortVec.elementAt(i),fieldName=oldStr,orderBy="asc";
			// entry holds a field name followed by asc or desc
			if(oldStr.indexOf(" ")!=-1){
				fieldName=oldStr.substring(0,oldStr.indexOf(" "));
				orderBy=oldStr.substring(oldStr.indexOf(" ")+1);
				if(orderBy.equalsIgnoreCase("desc")) sortType[i]=true;
				else if(orderBy.equalsIgnoreCase("asc")) sortType[i]=false;
				else throw new ADOException(3001,"VALROREX.RECORDSET.Sort");
			}
			// otherwise the entry holds only a field name and sorts ascending
			fieldIndex[i]= fieldIndex(recordset.fields,fieldName);

			// if not valid field index,throw Exception;
			if(fieldIndex[i]==-1) throw new ADOException(8,"VALROREX.RECORDSET.Sort");

			// long text and binary field types can't be sorted
			int sum=this.recordset.fields.Field[fieldIndex[i]].type;
			if(sum==201|| sum==128||sum==205||sum==204)
			throw new ADOException(3117,"VALROREX.RECORDSET.Sort");
		}	
		// sortType true means descending for that key.
		initSortCursor(this.recordset.CursorLib,fieldIndex,sortType,fieldIndex.length);
	}
	private void initSortCursor(KeyedCursorState cursor,int[] fieldIndex,boolean[] sortType,int sortTypeLength) throws ADOException {
			// Every node, hidden or not, is a sort position. The current row is set to the first
			// node once the sort is done.
			int sum=0;
			int it=sortTypeLength;
			OIDNODE dummy=cursor.BOFOidNode.Next;

			for(OIDNODE p=dummy;p!=null;p=p.Next) sum++;
			int[] sortDataType=new int[it];
			for(int i=0;i<it;i++){
				int j=fieldIndex[i];
				sortDataType[i]=recordset.fields.Field[j].type;
			}
			quickSort(0,sum-1,sortDataType,fieldIndex,sortType,sortTypeLength);
			recordset.CursorLib.CurrentOidNode=cursor.BOFOidNode.Next;
	}
	private void restoreFiltered(OIDNODE oidNode){
		for(OIDNODE ptr=oidNode;ptr!=null;ptr=ptr.Next){
			if(ptr.beFiltered){
				recordset.RecordCount++;
				ptr.beFiltered =false;
			}
		}
	}
	private void searchFrom(Recordset recordset,OIDNODE oidNode,String expr,boolean doImmediate,boolean increase) throws ADOException {
		OIDNODE ptr=oidNode,retNode=null;
		KeyedCursorState cursor=recordset.CursorLib;
		int rc;

		if(cursor==null) return;
		if(cursor.BOFOidNode.Next==null) return;
		if(finder==null) finder=new find();
		// parse expr into a tree and resolve the field indexes it refers to
		find.link head=finder.binary_tree(expr);
		finder.midtrav_FindIndex(recordset,head);
		while(ptr!=null){
			// In filter mode each row is unhidden and counted again before it is retested, so
			// RecordCount stays right when a new filter replaces an old one.
			if ( (doImmediate)&&(ptr.beFiltered) ){
				this.recordset.RecordCount++; 
				ptr.beFiltered = false;
			}
			rc=finder.midtrav((Vector)ptr.Oid,head,recordset);
			// expr doesn't match the current row's values, or a search reached a hidden row
			if((rc!=0)||(ptr.beFiltered)){
				// for filter, hide the node
				if(doImmediate){
					retNode=hideNode(cursor,ptr);
					ptr=retNode;
				}
				// for run-time search, keep moving
				else{
					if(increase)
						ptr=ptr.Next;
					else
						ptr=ptr.Prev;
				}
			}
			// expr matches the current row's values
			// for filter,continue
			else if(doImmediate)
				ptr=ptr.Next;
			// run-time search stops at the matching row
			else{
				break;
			}
		}
		if(doImmediate){
			if(cursor.BOFOidNode.Next!=null)
				cursor.CurrentOidNode=cursor.BOFOidNode.Next;
		}
		else{
			// A search that finds nothing sets eof or bof for its direction and leaves the current
			// node null.
			if( (increase)&&(ptr==null) ) recordset.eof=true;
			if( (!increase)&&(ptr==null) ) recordset.bof=true;
			cursor.CurrentOidNode=ptr;
		}
	}
	private Vector splitList(String str){
		StringBuffer sb = new StringBuffer(str.trim());
		String  t=null;
		Vector  vec=new Vector();
		// A trailing comma is added so the last entry is saved like the others. For example, "a
		// desc, b" gives "a desc" and "b". The trimmed string must not be empty.
		if(sb.charAt(sb.length()-1)!=',') sb.append(',');
		t=sb.toString();
		char c;
		boolean endPoint=false,inString=false;
		int length=t.length(),strBegin=0;
		for(int i=0;i<length;i++){
			c=t.charAt(i);
			switch(c){
				case ','  : {
					endPoint=true;
					break;
				}
				default:
					break;
			}
			// endPoint,that is, save
			if(!inString&&endPoint){
				vec.addElement(t.substring(strBegin,i).trim());
				strBegin=i+1;
			} 
			endPoint=false;
		}
		return(vec);
	}

	public OIDNODE moveCursor(int times) throws ADOException {
		int i=0;
		OIDNODE temp=this.recordset.CursorLib.BOFOidNode.Next;
		while(temp!=null && (i!=times)){
			temp=temp.Next;
			i++;
		}
		return(temp);
	}
	// debug output hook, does nothing
	private void debugLog(String in){
	}

	private  OIDNODE swapNodes(OIDNODE m, OIDNODE n) {
		if (m==n) return(m);
		// Fresh nodes holding the two Oids are spliced into each other's places, and the nodes
		// passed in are left unlinked. The EOF and BOF sentinels are updated when a position is at
		// an end.
		OIDNODE temp=new OIDNODE(m.Oid);
		temp.beFiltered=m.beFiltered;
		temp.Prev=n.Prev;
		n.Prev.Next=temp;
		if (n.Next!=null) {
			temp.Next=n.Next;
			n.Next.Prev=temp;
		}
		else
			recordset.CursorLib.EOFOidNode.Prev=temp;
		temp=new OIDNODE(n.Oid);
		temp.beFiltered=n.beFiltered;
		m.Next.Prev=temp;
		temp.Next=m.Next;
		if (m.Prev!=null) {
			temp.Prev=m.Prev;
			m.Prev.Next=temp;
		}
		else
			recordset.CursorLib.BOFOidNode.Next=temp;
		// The node returned now sits at m's old position.
		return(temp);
	}
}
