/*
 * Renders a database query as an HTML table whose rows each sit in their own form, and carries out
 * the add, edit, save, delete, sort and paging actions those forms post back. Display loads the
 * query into a row cache through jdbcSQL and builds per-column settings with columnsetting.
 * Generate_Table then writes headings, rows, an add row and paging buttons, first dispatching the
 * posted button through Button_Testing when the first field is auto-increment or uniquely indexed.
 * BuildForm instead loads a single record into the columns, and Add, Update and Delete find a
 * record by matching its first field after reopening the query. connect must run before either
 * entry point, and the setters, Cols and ColRange before them, since most fields are shared state
 * read during rendering; the inner range classes apply one setting to a span of configured
 * columns.
 */
package Quadazo;

import VALROREX.CONNECTION;
import VALROREX.FIELDS;
import VALROREX.RECORDSET;

import MiriRix.ADOException;

import halc.com.IASPCom;
import halc.com.IASPContext;
import halc.com.RequestInterface;
import halc.com.ResponseInterface;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

//A library to easily connect between databases and web pages.  The library provides the capability
//to easily view and modify records in a database by building and performing the actual connection
//and queries to the database.

public class AspGrid extends IASPContext implements IASPCom,SecureAddon
{
	/**
	 * Response and request wrappers taken from the context at the start of Display and BuildForm;
	 * every method that writes HTML or reads parameters relies on them being set first.
	 */
	protected ResponseInterface resp; 
	protected RequestInterface req;
	/**
	 * Count of rows held in data. jdbcSQL sets it to the full result size and currentpage to the
	 * number loaded for one page, and DisplayRecords uses it as its loop bound, so it must match
	 * data before rendering.
	 */
	protected int rows=0;
	/**
	 * Set by currentpage when the requested page starts past the last record; Generate_Table then
	 * still shows the paging row, and forward_backward offers only the back button.
	 */
	protected boolean currentpage_withnorecord=false;
	/**
	 * Size of the most recent full fetch in jdbcSQL; Generate_Table shows paging controls when it
	 * exceeds MaxRowsValue.
	 */
	protected int TotalRecords=0;
	protected int cols=0;
	protected HttpServletRequest httpser;
	/**
	 * Parameter names of the current request, walked once by Button_Testing; the enumeration is
	 * used up as it is read.
	 */
	protected Enumeration paramNames;
	protected Object button;
	/**
	 * Submitted values for columns 1 to cols-1, stored at index column-1 by Check_Fields and read
	 * by Add, Update and Empty_Fields; Check_Fields does not read column 0, the ID.
	 */
	protected Vector newElements=null;	
	protected boolean UseImageButton=true;
	/**
	 * Row being rendered by DisplayRecords; it is the same array held in data, so replacing its
	 * cells with display text also changes the cached row.
	 */
	protected Object values [];
	protected Object Colsvalue[];
	/**
	 * Index into data of the row shown as inputs, found by findrowid from the posted ID.
	 */
	protected int currentrow;

	public String SQL=null;
	public String ImagePath="";
	/**
	 * Grid number supplied by the page. Generate_Table copies it to numonpage for control names,
	 * after which Check_Fields and DisplayRecords rewrite values above 1 into a field-number
	 * offset of (n-1)*100, so 3 becomes 200.
	 */
	public int NumberOnPage=1;
	public String FormNameValue="";
	public String FileName="";
	public String ExtraFormItems="";
	public boolean ExtraForm=false;
	public boolean CanEdit=true;
	public boolean CanDelete=true;
	public boolean CanAppend=true;
	protected boolean LeftSide=false;
	protected boolean NotRightSide=false;
	protected boolean ShowHeader=true;
	/**
	 * Suffix on every control name (AspGridAdd1, forback1, ID1 and so on), so several grids can
	 * share one page and each reacts only to its own posts.
	 */
	public int numonpage=1;
	/**
	 * storeid holds the first-column value of the last row written and storePreviousid that of the
	 * first row on a page; forward_backward passes them to EOF and BOF to decide which paging
	 * buttons are needed.
	 */
	protected Object storeid=null;
	protected Object storePreviousid=null;
	/**
	 * Page size used when MaxRows is true; setMaxRows sets both together, and the value is shrunk
	 * to rows when fewer records are cached.
	 */
	public int MaxRowsValue=0;
	protected boolean MaxRows=false;
	/**
	 * Number of visible data columns, recomputed by AddButton so its blank cell spans the same
	 * width as the data cells.
	 */
	protected int colspanvalue;
	/**
	 * Largest integer ID seen by Add when the first field is not auto-increment; the new record
	 * gets this value plus one.
	 */
	protected int idmaxvalue=0;
	/**
	 * Each script string is written only when its matching flag is true, and the setter of that
	 * string is what turns the flag on; while a flag stays false its default string is not
	 * written.
	 */
	public String DeleteButtonOnClick= "this.form.submit();";
	protected boolean DeleteButtonOnClickValue=false;
	public String EditButtonOnClick= "this.form.submit();";
	protected boolean EditButtonOnClickValue=false;
	public String AddButtonOnClick= "this.form.submit();";
	protected boolean AddButtonOnClickValue=false;
	public String InsertButtonOnClick= "this.form.submit();";
	protected boolean InsertButtonOnClickValue=false;
	public String SaveButtonOnClick= "this.form.submit();";
	protected boolean SaveButtonOnClickValue=false;
	public String CancelButtonOnClick= "this.form.submit();";
	protected boolean CancelButtonOnClickValue=false;
	/**
	 * Set when the add button was posted; DisplayRecords then appends an input row, Generate_Table
	 * omits the add button, and forward_backward writes nothing.
	 */
	protected boolean AddNew=false;
	/**
	 * True after Add finds at least one non-empty submitted value; Add writes the record only in
	 * that case.
	 */
	private boolean AddRecord;
	/**
	 * Set by the edit action; DisplayRecords renders row currentrow as inputs, and button cells
	 * widen to two columns while it is true.
	 */
	protected boolean editthisrecord=false;
	/**
	 * Each flag is raised by the setter of the matching hook string and makes Button_Testing, Add,
	 * Update or Delete pass that statement to the connection.
	 */
	protected boolean SQLAfterINSERT=false;
	protected boolean SQLAfterUPDATE=false;
	protected boolean SQLAfterDELETE=false;
	protected boolean SQLBeforeINSERT=false;
	protected boolean SQLBeforeUPDATE=false;
	protected boolean SQLBeforeDELETE=false;
	/**
	 * EOF is raised by EOF() when the given ID is the last record and by currentpage when a page
	 * read reaches the end.
	 */
	private  boolean EOF=false;
	private  boolean BOF=false;
	/**
	 * Null until getforbackvalue has loaded a page in this request; DisplayRecords and
	 * set_forback_hiddenfield treat null as a first visit and use page 1.
	 */
	protected Object movenextvalue=null;
	public String SQLAfterInsert="";
	public String SQLAfterUpdate="";
	public String SQLAfterDelete="";
	public String SQLBeforeInsert="";
	public String SQLBeforeUpdate="";
	public String SQLBeforeDelete="";
	protected boolean buildform1=false;
	/**
	 * Row cache: each element is an Object[] of cols values in field order, filled by jdbcSQL,
	 * currentpage, AcsSort or DecsSort; fields holds the matching column names from jdbcSQL.
	 */
	protected Vector data;
	protected Vector fields;
	/**
	 * c is the connection opened by connect. RS is replaced by a fresh recordset in each jdbcSQL
	 * call and reopened by the other data methods, so those need jdbcSQL to have run first.
	 */
	CONNECTION c;
	RECORDSET RS=null;
	public boolean FormName=false;
	/**
	 * Kept from connect so columnsetting can hand the same login to each Column.
	 */
	public String Driver;
	public String DBName;
	public String userid;
	public String passwd;
	/**
	 * Raised by jdbcSQL from the first field's metadata and only ever set to true here. Either one
	 * lets Generate_Table dispatch posted buttons, and AutoIncrement also stops Add from assigning
	 * IDs itself.
	 */
	protected boolean AutoIncrement=false;
	protected boolean UniqueIndex=false;
	/**
	 * forbackvalue is the page number being shown, starting at 1; forbackvalue1 is its text form,
	 * written into the forback hidden field for the next post.
	 */
	protected int forbackvalue=0;
	protected String forbackvalue1="";
	/**
	 * Column index and direction of a sort picked by button in this request;
	 * setSorted_Column_Hiddenfield uses them when no sort parameter was posted.
	 */
	protected int colnumsort;
	protected boolean decssort=false;
	protected boolean acssort=false;
	/**
	 * Set by the forward or backward action so getforbackvalue adds or subtracts one from the
	 * posted page number.
	 */
	protected boolean forwardbutton=false;
	protected boolean backwardbutton=false;	

	/**
	 * Checked in connect; set it with setPermissionManager before connecting.
	 */
	private PermissionManager pMgr;
	/**
	 * Shared by every instance; each constructor replaces both it and System.out.
	 */
	private static PrintStream gridOut=null;
	
    /**
     * column maps a zero-based Integer index to its Column and keeps settings made through Cols
     * and ColRange before the data is read; columnsetting copies those entries into columnArray
     * under the same indexes.
     */
    TableProperty tableproperty= new TableProperty();
	Column columnArray[];
	Hashtable column=new Hashtable();
	ColnRange columnRange;
	
	/**
	 * Each new instance opens the log file named here, truncating it, and points System.out for
	 * the whole JVM at it. The class lock keeps two constructors from swapping the shared stream
	 * at once, and the earlier stream is closed only after System.out no longer refers to it. Any
	 * failure is only printed.
	 */
	public AspGrid()
	{  
    	try{
    		synchronized(AspGrid.class){
    		PrintStream previousOut=gridOut;
    		gridOut=new PrintStream(new FileOutputStream("iAspGrid_Error.txt"));
    		System.setOut(gridOut);
    		if(previousOut!=null)
    			previousOut.close();
    		}
    		System.out.println("In AspGrid Constructor");
    	}
    	catch(Exception e)
    	{
			System.out.println("Error");
    	}
	}
	
	/**
	 * Reopens SQL to get the name of field indexvalue and the recordset's source text, appends an
	 * ascending ORDER BY on that name, executes the result and refills data, cols and rows from
	 * it. For indexvalue 1, a source of "SELECT * FROM t" and a second field named name, the query
	 * run is "SELECT * FROM t ORDER BY name ".
	 */
	private void  AcsSort(int indexvalue) throws Exception 
	{
	Object colvalue[];
	
		   RS.setCursorType(1L);
		   RS.setLockType(1L);
		   RS.setActiveConnection(c);
		   RS.Open(SQL);
	
		   data = new Vector();
		   String colname=RS.Fields(indexvalue).getName();
		   String sortedSQL =RS.getSource();
			sortedSQL+=" ORDER BY "+colname+" ";
		   RS.Close();
		   RS=c.Execute(sortedSQL);
		   cols=RS.getFields().getCount();
		   

		   // On an empty result the first-record move is skipped and the copy loop runs zero
		   // times, leaving data empty and rows 0.
		   if(!RS.getEof())
	       RS.MoveFirst();    
            
    	   while(!RS.getEof())
    	   { 
    		colvalue = new Object[cols];
    		for(int i1=0;i1<cols;i1++)
			{
				colvalue[i1] =RS.Fields(i1).getValue();
			}
    		data.addElement(colvalue);
    		RS.MoveNext();
		}
	
		RS.Close();
		rows=data.size();
	} 

	/**
	 * Inserts one record built from newElements. RS must already exist, which jdbcSQL ensures;
	 * when it is null the method does nothing.
	 */
	private void Add() throws Exception 
	{
		if(RS!=null)
		{
			Object value;

			RS.setCursorType(3L);
			RS.setLockType(3L);
			RS.Open(SQL,c);
			if(!RS.getBof())
			RS.MoveFirst();

			// Scans every record for the largest integer in the first field: with IDs 3, 7 and 5,
			// idmaxvalue ends at 7 and the new record gets 8. A null ID sets idmaxvalue to 1 at
			// that point, and a non-integer ID makes new Integer throw, ending Add.
			if(!AutoIncrement)    //NOT AUTOINCREMENT
			{	   
    			while(!RS.getEof())
    			{			
                    value =new Object();
					value = RS.Fields(0).getValue();

					if(value==null)
						idmaxvalue=1;
					else
					{
						if( new Integer(value.toString()).intValue() > idmaxvalue )
						{ 
							idmaxvalue=new Integer(value.toString()).intValue();
						}
					}
					RS.MoveNext();
				}   
			}
			if(!RS.getEof())
				RS.MoveLast();

			Object parameter;
			FIELDS fie=RS.getFields();
			RS.AddNew();
			AddRecord=false;
			boolean IDA=false;
			// Column 0 is skipped by the loop. The ID is written on the first pass only, and only
			// when the database does not generate it; with a single column the loop does not run,
			// so nothing is written or saved.
			for(int l=1;l<cols;l++)
			{
				if( !IDA)
                if(!AutoIncrement)
                {
					IDA=true;
					parameter = new Integer(idmaxvalue + 1);
                    fie.Item(0).setValue(parameter);
                }
				// An empty submission takes the column's default value when one is set, otherwise
				// "0" for numeric field types and null for the rest, so numeric columns do not
				// receive an empty string.
				if(newElements.elementAt(l-1).toString().length()==0)
				{
					if(columnArray[l].defvalue)
						fie.Item(l).setValue(columnArray[l].getDefaultValue().toString());
					else
					{
						if(isNumeric(fie.Item(l).getType()) ) 
							fie.Item(l).setValue("0");
						else 
							fie.Item(l).setValue(null);
					}
						
				}
				else
				{
					AddRecord=true;
					fie.Item(l).setValue(newElements.elementAt(l-1)); 	
				} 
			} 
			// The record is written only if some column had input; the cache is then rebuilt, with
			// RS closed first in paging mode.
			if(AddRecord)
			{
				RS.Update();   
				if(MaxRows)
				{
					RS.Close();
		    		jdbcSQL(SQL);
				}
				else
					jdbcSQL(RS.getSource());  
			}
			// The after-insert hook runs whether or not a record was written, followed by another
			// cache rebuild.
			if (SQLAfterINSERT)
			{
				c.Execute(SQLAfterInsert); 
				jdbcSQL(SQLAfterInsert); 
			}
        }
        return;
	} 

	
	/**
	 * Writes the cells of the add row. Without CanAppend it writes only ExtraFormItems. The button
	 * posts AspGridAdd plus the grid number, as an image, a submit button, or a script button once
	 * setAddButtonOnClick has been used, and Button_Testing reacts to that name.
	 */
	private void AddButton() throws Exception
	{
		
		if(ExtraFormItems.length()!=0)
			resp.Write(ExtraFormItems);

		if(CanAppend)
		{
			// Example: 5 columns with 1 hidden gives colspan 4 for the blank cell, lining it up
			// with the visible data cells.
			colspanvalue=cols;
			for(int yy=0;yy<cols;yy++)
			{
				if(columnArray[yy].Hidden)
					colspanvalue--;
			}  
			// Width of the button cell when edit and delete are not both allowed: 2 while a row is
			// being edited, matching the Save and Cancel pair, otherwise 0.
			int z=0;
			if(editthisrecord)
				z=2;
			// Layout follows the same flags as the rows: with LeftSide the button is written both
			// before and after the blank cell, with only NotRightSide it comes first, and
			// otherwise it comes after.
			if(LeftSide)
			{	 
				if(UseImageButton)
				{
					//This buttom is at the header 
					if(CanEdit && CanDelete)
						resp.Write("<td colspan=2>" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd"+ numonpage + " >" +  "</td>");
					else
						resp.Write("<td colspan=" + z + " >" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd"+ numonpage + " >" +  "</td>");  
				}
				else
				{
					if(CanEdit && CanDelete)
					{
					if(AddButtonOnClickValue)
						resp.Write("<td colspan=2>"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");
					else
						resp.Write("<td colspan=2>"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");   
					}
					else
					{
					if(AddButtonOnClickValue)
						resp.Write("<td colspan=" + z + ">"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");       
					else
						resp.Write("<td colspan=" + z + ">"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");   
					}
				}


		 //This Buttom is at the End
				 if(CanEdit && CanDelete)
				 resp.Write("<td colspan=" + colspanvalue  + ">" + "&nbsp" + "</td>");    
				 else
				 resp.Write("<td colspan=" + colspanvalue  + ">" + "&nbsp" + "</td>");           

				 if(UseImageButton)
				 {
					if(CanEdit && CanDelete)    
						resp.Write("<td colspan=2>" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd" + numonpage + " >" +  "</td>");
					else
						resp.Write("<td colspan=" + z + ">" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd" + numonpage + " >" +  "</td>"); 
				}
				else 
				{  
					if(CanEdit && CanDelete)  
					{
						if(AddButtonOnClickValue)
							resp.Write("<td colspan=2>"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");
						else
							resp.Write("<td colspan=2>"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");    
					}
					else
					{
						if(AddButtonOnClickValue)
							resp.Write("<td colspan=" + z + ">"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");
						else
							resp.Write("<td colspan=" + z + ">"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");   
					}
				}
			}
			else if( !LeftSide && NotRightSide)
			{

		//This buttom is at the header 
				if(UseImageButton)
				{
					if(CanEdit && CanDelete)    
						resp.Write("<td colspan=2>" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd" + numonpage + " >" +  "</td>");
					else
						resp.Write("<td colspan=" + z + ">" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd" + numonpage + " >" +  "</td>");   
				}
				else
				{
					if(CanEdit && CanDelete)
					{
						if(AddButtonOnClickValue)
							resp.Write("<td colspan=2>"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");
						else
							resp.Write("<td colspan=2>"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");   
					}
					else
					{
						if(AddButtonOnClickValue)
							resp.Write("<td colspan=" + z + ">"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");
						else
							resp.Write("<td colspan=" + z + ">"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");   
					}
				}

		//This Buttom is at the End
				resp.Write("<td colspan=" + colspanvalue  + ">" + "&nbsp" + "</td>");        
			}
			else 
			{
				resp.Write("<td colspan=" + colspanvalue  + ">" + "&nbsp" + "</td>");   
				if(UseImageButton)
				{
					if(CanEdit && CanDelete)    
						resp.Write("<td colspan=2>" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd" + numonpage + " >" +  "</td>");
					else
						resp.Write("<td colspan=" + z + ">" +  "<input type=IMAGE SRC="+ ImagePath +"addnew.gif border=0  name=AspGridAdd" + numonpage + " >" +  "</td>");   
				}
				else
				{
					if(CanEdit && CanDelete)
					{
						if(AddButtonOnClickValue)
							resp.Write("<td colspan=2>"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");
						else
							resp.Write("<td colspan=2>"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");   
					}
					else
					{
						if(AddButtonOnClickValue)
							resp.Write("<td colspan=" + z + ">"+ "<input type=button value=AddNew  name=AspGridAdd" + numonpage + " onClick=\"" + AddButtonOnClick + "\">" + "</td>");
						else
							resp.Write("<td colspan=" + z + ">"+ "<input type=submit value=AddNew  name=AspGridAdd" + numonpage + " >" + "</td>");   
					}
				}
			}
		
		}
	}
	/**
	 * Reopens SQL and compares the first record's first field with id as text, ignoring case; true
	 * means the page already starts at the first record, so no back button is needed. The
	 * recordset is closed on both paths.
	 */
	private boolean BOF(Object id) throws Exception
	{
		RS.setCursorType(3L);
		RS.setLockType(3L);
		RS.Open(SQL); 
		if(!RS.getBof()) 
 		RS.MoveFirst();
		FIELDS fie=RS.getFields();

		Object parameter = fie.Item(0).getValue(); 
		String name  = parameter.toString();
		String idText = id.toString( );
		if(name.equalsIgnoreCase(idText))
		{
			RS.Close();
			return true;
		}
		else
		{
			RS.Close();
			return false;
		}
	}
	
	/**
	 * Form mode: loads SQL, which must yield at most one record, prepares columns with buildform
	 * set, handles any posted grid button, then gives each Column the record's value, or null for
	 * every column when there is no record. More than one record writes a message and ends the
	 * response. On failure the message reports a missing connection first, then a missing SQL,
	 * else the exception text.
	 */
	public int BuildForm()
	{ 
	Object colvalue1[];

	try{
		// Makes columnsetting call buildform(true) on every Column.
		buildform1=true;
		button = new Object();
		resp=getResponse(); 
		req=getRequest();    
		httpser=req.getRequest();
		paramNames=httpser.getParameterNames();
		jdbcSQL(SQL);
	
		if(data.size()>1)
			{
				try
				{
					resp.Write(" EXCEPTION : The recordset contains more than one record. Size of records specified in the sql statement is more than "+1);
					resp.End();
				}
				catch(Throwable e)
				{
					System.out.println("datasize>1" + e.getMessage() ); 
				}
			}
		else
		{
			columnsetting();
			Button_Testing();
			colvalue1=null;
			if(rows>0)
			{
				colvalue1= (Object[]) data.firstElement();
			}
			for(int i =0;i<cols;i++)
			{
				if(colvalue1!=null)
					columnArray[i].setDataInColumn(colvalue1[i]);
				else
					columnArray[i].setDataInColumn(null);
			}
		}
	}
	catch(Exception e) 
	{
	    System.out.println("ERROR IN BUILD FORM ERROR NO: " + Constant.ERROR );    
	    try
	    { 
	        if (c==null)
	            resp.Write("Exception : Connection not Open.");
	        else if( SQL == null)
	            resp.Write("You must specify SQL first.");
	        else
	            resp.Write(e.getMessage());
		    resp.End();
	    }
	     catch(Throwable e1)
		{
			    System.out.println("ERROR IN BUILDFORM " + e1.getMessage()); 
		}			 
     }	
	 // Returns the shared Constant.ERROR, which this method does not assign on any path.
	 return Constant.ERROR;
}

/**
 * Walks the posted parameter names and acts on those that name this grid's buttons. Image inputs
 * post name.x and name.y, which is why most names are matched in three forms; edit and delete
 * accept only the plain name and .x. Every button action returns at once, but a sort match only
 * ends the column scan, so the walk goes on to the next name.
 */
private void Button_Testing() throws Exception
{
	String parameter;
    String temp;
    if (paramNames.hasMoreElements()) 
	{
		while(paramNames.hasMoreElements())
        {
             button=paramNames.nextElement();
             if(button.toString().equalsIgnoreCase("AspGridAdd" + numonpage + ".y")||button.toString().equalsIgnoreCase("AspGridAdd" + numonpage + ".x") || button.toString().equalsIgnoreCase("AspGridAdd" + numonpage ))
             {
				// Puts every column into add mode and sets AddNew so DisplayRecords writes an
				// empty input row; in paging mode the posted page is reloaded.
				for(int i=0;i<cols;i++)
					columnArray[i].setAddThis(true); 
				AddNew=true;
				if(MaxRows)			   
				{
					getforbackvalue();
				}
				return;
             }
             else if(button.toString().equalsIgnoreCase("AspGridInsert" + numonpage + ".y") || button.toString().equalsIgnoreCase("AspGridInsert" + numonpage + ".x")||button.toString().equalsIgnoreCase("AspGridInsert" + numonpage  ))
             {
				// The before-insert hook runs first, and the cache is reloaded before the columns
				// are flagged and the input is read.
				if (SQLBeforeINSERT)
				{
					c.Execute(SQLBeforeInsert); 
					jdbcSQL(SQL); 
				}
				for(int i=0;i<cols;i++)
					columnArray[i].setInsertThis(true);
				Check_Fields();
				Add();
				if(MaxRows)
				getforbackvalue();
				return;
             }
             else if(button.toString().equalsIgnoreCase("AspGridCancel" + numonpage + ".y") || button.toString().equalsIgnoreCase("AspGridCancel" + numonpage + ".x") || button.toString().equalsIgnoreCase("AspGridCancel" + numonpage ))
             {
				if(MaxRows)
				getforbackvalue();
				return;
             }
             else if(button.toString().equalsIgnoreCase("AspGridSave" + numonpage + ".y") || button.toString().equalsIgnoreCase("AspGridSave" + numonpage + ".x") || button.toString().equalsIgnoreCase("AspGridSave" + numonpage))
             {
				if (SQLBeforeUPDATE)
				{
					c.Execute(SQLBeforeUpdate); 
					jdbcSQL(SQL); 
				}
				Check_Fields();
				// The record to update is identified by the hidden ID field that each row form
				// posts.
				Update((httpser).getParameter("ID" + numonpage));
				if(MaxRows)
				getforbackvalue();
				return;
			}
    		else if(button.toString().equalsIgnoreCase("forward" + numonpage + ".y") || button.toString().equalsIgnoreCase("forward" + numonpage + ".x") ||button.toString().equalsIgnoreCase("forward" + numonpage ))
    		{        
				forwardbutton=true;
				getforbackvalue();
				return;
			}
			else if(button.toString().equalsIgnoreCase("backward" + numonpage  + ".y") || button.toString().equalsIgnoreCase("backward" + numonpage + ".x")||button.toString().equalsIgnoreCase("backward" + numonpage ))
			{	
				backwardbutton=true;
				getforbackvalue();
				return;
			}
            else if (button.toString().equalsIgnoreCase("AspGridEdit" + numonpage) || button.toString().equalsIgnoreCase("AspGridEdit" + numonpage + ".x"))
			{
				if(MaxRows)	
				{
					getforbackvalue();
					currentrow=findrowid((httpser).getParameter("ID"+numonpage));
				}
				else
					currentrow=findrowid((httpser).getParameter("ID"+numonpage));
				editthisrecord=true;
				return;
			}
            else if (button.toString().equalsIgnoreCase("AspGridDelete"+numonpage) || button.toString().equalsIgnoreCase("AspGridDelete" + numonpage  + ".x"))
			{
				if (SQLBeforeDELETE)
				{
					c.Execute(SQLBeforeDelete); 
					jdbcSQL(SQL); 
				}
                // The page is reloaded only in paging mode and when the cache holds at least
                // MaxRowsValue rows after the delete.
                Delete((httpser).getParameter("ID"+numonpage));	
				if(MaxRows && (MaxRowsValue<=rows))
				{
					getforbackvalue();
				}
				return;
            } 
            else
            {
				// Sort buttons are named AspGridSortUp or AspGridSortDown, then the grid number,
				// then the column index; for grid 1 and column 3 that is AspGridSortUp13. In
				// paging mode the ORDER BY is appended to SQL itself before the page is reloaded,
				// while otherwise AcsSort or DecsSort re-sorts the whole cache.
				if(Column.sorting)
				{
                	for(int t=0;t<cols;t++)
					{
						temp=String.valueOf(t);
    					if(button.toString().equalsIgnoreCase("AspGridSortUp"+numonpage+temp +".x") || button.toString().equalsIgnoreCase("AspGridSortUp"+numonpage+temp ))
    					{
							colnumsort = t;
							acssort = true;
							if(MaxRows) 
							{
								parameter=fields.elementAt(t).toString();
								SQL+=" ORDER BY "+parameter+" ";
								getforbackvalue();
							}
							else
							AcsSort(t);
							break;
						}
						else
						if(button.toString().equalsIgnoreCase("AspGridSortDown"+ numonpage + temp  +".x") || button.toString().equalsIgnoreCase("AspGridSortDown"+numonpage+temp ))
						{
							colnumsort = t;
							decssort = true;
							if(MaxRows) 
							{
								parameter=fields.elementAt(t).toString();
								SQL+=" ORDER BY "+parameter+" DESC";
								getforbackvalue();
							}		
							else
							DecsSort(t);
							break;
						}
					}	
            	}		
            }
    	}
	}
}




    /**
     * Reads the posted inputs for columns 1 to cols-1 into a new newElements. Inputs are named
     * Field plus a number: the column index, or with NumberOnPage above 1 an offset plus the
     * index. NumberOnPage is first rewritten as (NumberOnPage-1)*100, so grid 3 reads column 4
     * from Field204.
     */
    private void Check_Fields() throws Exception 
	{
		String  parameter;
		int fieldNumber=0;
		Object   fieldValue;
        if(NumberOnPage>1)
        NumberOnPage=(NumberOnPage-1)*100; 
        newElements=new Vector();
		for (int i=1;i<cols;i++) 
		{ 
			fieldNumber=i;
			parameter="";
			if(NumberOnPage>1)
            fieldNumber=NumberOnPage+i;
			switch(columnArray[i].property)
			{
				// For property 5 only the text before the first comma is kept, and "0" is stored
				// when there is no comma: "1,0" yields "1", while "1" yields "0".
				case 5:
					int comma=0;
					parameter =(httpser).getParameter("Field" + String.valueOf(fieldNumber));	
					comma=parameter.toString().indexOf(",");
					if(comma!=-1)
					{
						parameter=parameter.substring(0,comma);
						newElements.addElement(parameter);
					}
					else
					{
						parameter="0";
						newElements.addElement(parameter);
					}
				break;	
				// For property 10 a configured default value replaces whatever was posted.
				case 10:
				if (columnArray[i].defvalue)
				{
					System.out.println("b4 newone");
					fieldValue=columnArray[i].getDefaultValue();
					System.out.println("after newone ="+fieldValue);
					newElements.addElement(fieldValue);
				}
				else
				{
					parameter =(httpser).getParameter("Field" + String.valueOf(fieldNumber));
					newElements.addElement(parameter);
				}
				break;
				// Other columns take the posted text, passed through NumberFormatInput when the
				// column has numeric formatting set.
				default:
					if(columnArray[i].NumState)
							{
								fieldValue=columnArray[i].NumberFormatInput((httpser).getParameter("Field" + String.valueOf(fieldNumber)));
							}
							else
							{
								fieldValue=   (httpser).getParameter("Field" + String.valueOf(fieldNumber));
							}
					newElements.addElement(fieldValue); 
				break;
			}
		}
	}


	/**
	 * Takes 1-based inclusive bounds and works on zero-based indexes, creating any missing Column
	 * entries so the returned range's setters, which look entries up without checking, find them.
	 * ColRange(2,4) covers entries 1 to 3.
	 */
	public ColnRange ColRange(int index1, int index2)throws Exception
	{
		index1=index1-1;
		index2=index2-1;
		for(int i=index1;i<=index2;i++)
		{			
			if (!column.containsKey(new Integer(i)))
				column.put(new Integer(i),new Column(numonpage,i));
		}
		columnRange= new ColnRange(index1,index2);
		return columnRange;
	}


	/**
	 * Takes a 1-based index and returns its Column, creating it if needed. When that Column's Form
	 * flag is set, the entry in columnArray is returned instead after CanSetColumn(true);
	 * columnArray exists only after columnsetting has run.
	 */
	public Column Cols(int index)throws Exception
	{
		Column col;
		if (!column.containsKey(new Integer(index-1)))
			column.put(new Integer(index-1),new Column(numonpage,index-1));
		col=(Column)column.get(new Integer(index-1));
		if(col.Form)
		{
			columnArray[index-1].CanSetColumn(true);
			return columnArray[index-1];
		}
		else
			return col;	
	}


	/**
	 * Same steps as AcsSort, with a descending ORDER BY.
	 */
	private void  DecsSort(int indexvalue) throws Exception 
	{
		Object colvalue[];

		   RS.setCursorType(1L);
		   RS.setLockType(1L);
		   RS.Open(SQL);
		   data = new Vector();
		   String colname=RS.Fields(indexvalue).getName();
		   String sortedSQL =RS.getSource();
			sortedSQL+=" ORDER BY "+colname+" DESC";
		   RS.Close();
		   RS=c.Execute(sortedSQL);
		   cols=RS.getFields().getCount();
		   if(!RS.getEof())       
           RS.MoveFirst();    
        
           while(!RS.getEof())
            {
				colvalue = new Object[cols];
				for(int i1=0;i1<cols;i1++)
				{
					colvalue[i1] =RS.Fields(i1).getValue();
				}
				data.addElement(colvalue);
				RS.MoveNext();
			}
	
		RS.Close();
		rows=data.size();
	} 
	
    /**
     * Scans from the first record for a first field whose text matches id, ignoring case, then
     * deletes that record and stops; with no match nothing is deleted. The cache is rebuilt
     * afterwards, once the after-delete hook has run when one is set.
     */
    private void  Delete(Object id) 	throws Exception
	{
		RS.setCursorType(3L);
		RS.setLockType(3L);
		RS.Open(SQL);
		if(!RS.getBof()) 
		RS.MoveFirst();   

		while(!RS.getEof())
		{
			FIELDS fie=RS.getFields();
			Object parameter = fie.Item(0).getValue();
			String name  = parameter.toString();
			String idText = id.toString( );          
			if (name.equalsIgnoreCase(idText))
			{
				RS.Delete();
				RS.Update();
				RS.MoveNext();
				RS.Close();
				break;
			}
			else
			RS.MoveNext();
		}
		if(SQLAfterDELETE)
		{
			c.Execute(SQLAfterDelete); 
			jdbcSQL(SQLAfterDelete); 
		}
		else
		{
			if(MaxRows)
			jdbcSQL(SQL);
			else
			jdbcSQL(RS.getSource());
		}
	} 


	/**
	 * Closes and drops the connection. An ADOException sets Constant.ERROR to 2; either way the
	 * shared code is returned.
	 */
	public int Disconnect()
	{
		try 
		{
			c.Close();
			c=null;   
		} 
		catch(ADOException e)
		{
			Constant.ERROR=2;
			System.out.println("ERROR NO: " + Constant.ERROR );   
			return Constant.ERROR;
		}
		return Constant.ERROR;
	}


	/**
	 * Main entry for table mode: fetches the request and its parameter names, loads SQL into the
	 * cache, prepares the columns, then writes the whole table. MaxRows with a negative page size
	 * is rejected through the same error path. A failure writes a message about a missing
	 * connection, a missing SQL or a negative page size, checked in that order, and returns error
	 * code 3.
	 */
	public int Display() 
	{
 		try 
		{
			button = new Object();
			resp=getResponse();
			req=getRequest();    
			httpser=req.getRequest();
			paramNames=httpser.getParameterNames();
			if(MaxRows && MaxRowsValue<0)
				throw new Exception("Error");
			jdbcSQL(SQL);
			columnsetting();
			Generate_Table();
		}
		catch(Exception e) 
		{    
			System.out.println("Error");
			System.out.println("display error =" + e);
			resp=getResponse();
			try
			{
				if (c==null)
					resp.Write("Exception: Connection Not Open");
				else if( SQL==null)
					resp.Write("You must specify SQL first.");
				else if  ( MaxRowsValue<0)
					resp.Write("The maximum row number must be greater than 0.");
				else  
					resp.Write("Error in Displaying data : " + e.getMessage());
			}
			catch(Exception e1)
			{
				System.out.println("Display Error " + e1.getMessage() ); 
			}
			Constant.ERROR=3;
			return Constant.ERROR;
		}
		return Constant.ERROR;
	}
	
	/**
	 * Writes one header cell per visible column inside its own form posting to FileName, so a sort
	 * button posts only the sort and, in paging mode, the current page. Sortable columns also post
	 * AspGridSort with the column name and show up and down buttons around the caption, or around
	 * the field name when no caption is set. checkColRowSpan pads the button columns on the same
	 * sides where the rows place their buttons.
	 */
	private void DisplayHeadings() throws Exception
	{
        String temp;
       	resp.Write("<form action="+ getFileName() +" ");
		if(FormName)
       	resp.Write(" name="+getFormName());
       	resp.Write(" >");
	  
	   if(MaxRows)
			set_forback_hiddenfield();
	  
       if(LeftSide)
       {
			checkColRowSpan();
       		for(int i=0;i<cols;i++)
       		{
           		temp=String.valueOf(i);
           		if(columnArray[i].Hidden)
           		continue;	
				checkHeaderProperty(i);
		 		if(columnArray[i].getCanSort())
           		{
					resp.Write("<input type=Hidden name=AspGridSort"+ numonpage + temp +" value="+fields.elementAt(i)+">"); 
		 			if( UseImageButton)
           			{ 
						if(columnArray[i].colcap)
								resp.Write("<input type=IMAGE SRC=" + ImagePath + "up.gif border=0  name=AspGridSortUp" + numonpage + temp + " >" + (columnArray[i].getCaption())+" <input type=IMAGE SRC=" + ImagePath + "down.gif border=0  name=AspGridSortDown"+numonpage+temp+" > </th>");
						else
								resp.Write("<input type=IMAGE SRC=" + ImagePath + "up.gif border=0  name=AspGridSortUp" + numonpage + temp + " >" + fields.elementAt(i)+" <input type=IMAGE SRC=" + ImagePath + "down.gif border=0  name=AspGridSortDown"+numonpage+temp+" > </th>");
           			}
           			else
           			{
				 		if(columnArray[i].colcap)
					    	resp.Write("<input type=submit value=Up name=AspGridSortUp" + numonpage + temp + " >" + (columnArray[i].getCaption())+" <input type=submit value=Down name=AspGridSortDown"+numonpage+temp+" > </th>");
				 		else
			          		resp.Write("<input type=submit value=Up name=AspGridSortUp" + numonpage + temp + " >" + fields.elementAt(i)+" <input type=submit value=Down name=AspGridSortDown"+numonpage+temp+" > </th>");
				 	}
           		}
				else
           		{
			   		if(columnArray[i].colcap)
				   		resp.Write((columnArray[i].getCaption())+ " </th>");
			   		else
			       		resp.Write(fields.elementAt(i)+ " </th>");
       			}
	   				resp.Write("</font>");
	   		}
			checkColRowSpan();
       }
       else if( !LeftSide && NotRightSide)
       {
			checkColRowSpan();
			for(int i=0;i<cols;i++)
           	{
               temp=String.valueOf(i);
		       	if(columnArray[i].Hidden)
			   	continue;        
				checkHeaderProperty(i);
		 		if(columnArray[i].getCanSort())
			   	{
		     	resp.Write("<input type=Hidden name=AspGridSort"+ numonpage + temp +" value="+fields.elementAt(i)+">"); 
		 		if( UseImageButton)
		   		{ 
					if(columnArray[i].colcap)
						resp.Write("<input type=IMAGE SRC=" + ImagePath + "up.gif border=0  name=AspGridSortUp" + numonpage + temp + " >" + (columnArray[i].getCaption())+" <input type=IMAGE SRC=" + ImagePath + "down.gif border=0  name=AspGridSortDown"+numonpage+temp+" > </th>");
					else
						resp.Write("<input type=IMAGE SRC=" + ImagePath + "up.gif border=0  name=AspGridSortUp" + numonpage + temp + " >" + fields.elementAt(i)+" <input type=IMAGE SRC=" + ImagePath + "down.gif border=0  name=AspGridSortDown"+numonpage+temp+" > </th>"); 
		   		}
		   		else
		   		{
				 	if(columnArray[i].colcap)
					 	resp.Write("<input type=submit value=Up name=AspGridSortUp" + numonpage + temp + " >" + (columnArray[i].getCaption())+" <input type=submit value=Down name=AspGridSortDown"+numonpage+temp+" > </th>");
				 	else
			     		resp.Write("<input type=submit value=Up name=AspGridSortUp" + numonpage + temp + " >" + fields.elementAt(i)+" <input type=submit value=Down name=AspGridSortDown"+numonpage+temp+" > </th>");
		   		} 
		 		}	
			 	else
		 		{
			 		if(columnArray[i].colcap)
			 		{
						resp.Write((columnArray[i].getCaption())+" </th>");
			 		}
			 		else
			       		resp.Write(fields.elementAt(i)+" </th>");
		 		}
	   		}
	   		resp.Write("</font>");
       }
       else
       {
			for(int i=0;i<cols;i++)
         	{
           		temp=String.valueOf(i);
				if(columnArray[i].Hidden)
					continue;        
				checkHeaderProperty(i);
        		if(columnArray[i].getCanSort())
			   	{
			   		resp.Write("<input type=Hidden name=AspGridSort"+ numonpage + temp +" value="+fields.elementAt(i)+">"); 
			   		if( UseImageButton)
			   		{ 
						if(columnArray[i].colcap)
						resp.Write("<input type=IMAGE SRC="+ ImagePath +"up.gif border=0  name=AspGridSortUp" + numonpage + temp + " >" + (columnArray[i].getCaption())+" <input type=IMAGE SRC="+ ImagePath +"down.gif border=0  name=AspGridSortDown"+numonpage+temp+" > </th>");
						else
			            	resp.Write("<input type=IMAGE SRC="+ ImagePath +"up.gif border=0  name=AspGridSortUp" + numonpage + temp + " >" + fields.elementAt(i)+" <input type=IMAGE SRC="+ ImagePath +"down.gif border=0  name=AspGridSortDown"+numonpage+temp+" > </th>"); 
			   		}
			   		else
			   		{
						if(columnArray[i].colcap)
							resp.Write("<input type=submit value=Up name=AspGridSortUp" + numonpage + temp + " >" + (columnArray[i].getCaption())+" <input type=submit value=Down name=AspGridSortDown"+numonpage+temp+" > </th>");
						else
			                 resp.Write("<input type=submit value=Up name=AspGridSortUp" + numonpage + temp + " >" + fields.elementAt(i)+" <input type=submit value=Down name=AspGridSortDown"+numonpage+temp+" > </th>");
			   		} 
		 		}	
			 	else
			 	{
			 		if(columnArray[i].colcap)
					{
	                 	resp.Write((columnArray[i].getCaption()) + " </th>");
					}
					else
	                 	resp.Write(fields.elementAt(i) + " </th>");
			 	}
       		}
			checkColRowSpan();
       }
	   resp.Write("</form>");
	}
	
	/**
	 * Writes one table row per cached row, each in its own form that posts the row's first-column
	 * value as ID plus the grid number, which edit, save and delete use to find the record. On a
	 * first visit in paging mode the cache is cut to page 1: with 25 records and MaxRowsValue 10,
	 * currentpage(10,1) loads 10 rows, while with 5 records the page size drops to 5.
	 */
	private void DisplayRecords() throws Exception 
	{
		int fieldNumber;
		String temp;
        if(NumberOnPage>1)
        NumberOnPage=(NumberOnPage-1)*100;
    
        if(MaxRows && movenextvalue==null)
        {
		    if(MaxRowsValue>rows)
            {
				MaxRowsValue=rows;
    		}
            else
            {
                currentpage(MaxRowsValue,1);	
                rows=MaxRowsValue;
            }		
        }

		for(int index=0;index<rows;index++)
		{ 
			resp.Write("<tr>");
	      	resp.Write("<form action="+ getFileName()+" ");
	      	if(FormName)
	        resp.Write(" name=" + getFormName());
	      	resp.Write(" >");
			  	  
	      	values = (Object[])data.elementAt(index);
	      	if(MaxRows)
			{
				set_forback_hiddenfield();	
				if(index==0)
				storePreviousid=values[0];    
			}
            if(Column.sorting)
                setSorted_Column_Hiddenfield();
                
	      	if(editthisrecord && currentrow==index)
	      	{ 
				// Buttons go before the fields when LeftSide or NotRightSide is set, and after
				// them when LeftSide is set or NotRightSide is not, so LeftSide puts them on both
				// sides.
				if( LeftSide || !LeftSide && NotRightSide)
				Save_Cancel_Buttons();
           	 	storeid = values[0];
           		resp.Write("<input type=hidden value=\""+htmlEncode(storeid)+"\" name=ID" + numonpage + " >");
			  	fieldNumber=0;
              	// The edited row gets Edit_Add inputs named like those Check_Fields reads; this
              	// loop does not skip hidden columns.
              	for(int i=0;i<cols;i++)
              	{
	          		columnArray[i].setEditThisOne();
			  		fieldNumber=i;
			  		if(NumberOnPage>1)
			  		fieldNumber=NumberOnPage+i;    
			  		columnArray[i].setDataInColumn(values[i]);
			  		resp.Write(columnArray[i].Edit_Add("Field"+ String.valueOf(fieldNumber)));  
			  	}
				if(LeftSide || !LeftSide && !NotRightSide)
				Save_Cancel_Buttons();
	      	}
	     	else    //not editthisrecord 
	     	{
		    	if( LeftSide || LeftSide || NotRightSide)
		    	Edit_Delete_Buttons(index);		    
            	temp=String.valueOf(index);
				resp.Write("<input type=hidden name=ID" + numonpage  + " value"+ "=\"" + htmlEncode(values[0]) + "\"" + " >");
             	// Hidden columns produce no cell. Numeric formatting is applied first, and the
             	// property cases below replace stored codes with display text.
             	for(int i=0;i<cols;i++)
             	{
					if(columnArray[i].Hidden)
						continue;
                	if(columnArray[i].NumState)
                    	values[i]=columnArray[i].NumberFormat(values[i]);
                
                	resp.Write("<td ");                             
                	setCell_Properties(i);    
					resp.Write(" >"); 
                	setFont_Properties(i); 
                	boolean markup=false;
                	switch(columnArray[i].property) 
                	{
                    	// Stored "1" shows CheckBoxEnableValue and "0" shows CheckBoxDisableValue;
                    	// any other text also shows the enable value, and null shows nothing.
                    	// These cells are written without HTML encoding.
                    	case 5:
                        	markup=true;
                        	String cellText;
		    				String checkedValue;
                        	String uncheckedValue;
                        	if(values[i]!=null)
                        	{
                            	cellText = values[i].toString();
								checkedValue ="1";
								uncheckedValue="0";
								if(cellText.compareTo(checkedValue)==0)
									values[i]=columnArray[i].CheckBoxEnableValue;
								else if(cellText.compareTo(uncheckedValue)==0)
									values[i]=columnArray[i].CheckBoxDisableValue;
								else
									values[i]=columnArray[i].CheckBoxEnableValue;	
                        	}
                        	else
								values[i]="";
                    	break;
                    	
                    	// If the lookup query fails, the cell gets an error text and the response
                    	// is ended. The cell text is then compared with each key in order; a match
                    	// takes the value at the same position, otherwise the cell ends empty.
                    	// With keys 1 and 2 and values A and B, "2" shows B and "5" shows nothing.
                    	// The result is HTML-encoded.
                    	case 8:
							try
			    			{
                        		columnArray[i].AttachForeignTableSQL(columnArray[i].query,columnArray[i].firstkey,columnArray[i].secondkey);
                        	}	
                        	catch(Exception e)
                        	{
								values[i] = "Query Values (FieldName/TableName) set in the AttachForeignTable method does not exists in the DataBase";
                            	try
                            	{
                                	resp.End();
                            	}
                            	catch(Throwable e1)
                            	{
                            	}
	    		   			}
                        	Vector foreignKeys=columnArray[i].getAttachForeignTabledata();
		    				Vector foreignValues=columnArray[i].getAttachForeignTableVdata();
                       		int foreignCount=foreignKeys.size(); 
		    				if(values[i]==null)
							values[i]="";
		    				
                        	cellText = values[i].toString();
		    				
                        	for(int i1=0;i1<foreignCount;i1++)
                        	{
			    				if(cellText.compareTo(foreignKeys.elementAt(i1).toString())==0)
			    				{
									values[i]=foreignValues.elementAt(i1);
			    					break;
			    				}
			    				else
			    				values[i]="";
							}
                    	break;
                    
                    	// Finds the cell value among the VArray entries and shows the Array entry
                    	// at the same position: with VArray 10, 20 and Array Low, High, "20" shows
                    	// High. Null, "0" or an unmatched value shows nothing. Written without
                    	// encoding.
                    	case 9:
			    			markup=true;
			    			int find=0;	
                        	int listSize=columnArray[i].Array.length;  
                        	for(int i1=0;i1<listSize;i1++)
			    			{	
			    				if(values[i]!=null && (!values[i].toString().equalsIgnoreCase("0")))
						   		{
	                            	if(values[i].toString().compareTo(columnArray[i].VArray[i1].toString())==0)
                           			{
                                		values[i] = columnArray[i].Array[i1];  	
			        					find=1;
										break;
			    					}
								}
			    				else
									values[i]="";   	
							}
			    			if(find==0)
                            values[i]="";
                    	break;
                    
	                	default :
	                    break;
	                }
	                if(values[i]==null)
					values[i]="";
					// Only the property 5 and 9 cases skip htmlEncode; every other cell is
					// escaped.
					String cell = markup ? values[i].toString() : htmlEncode(values[i]);
							  
					if(columnArray[i].getCell().getFont().getBold())
					resp.Write("&nbsp <b> " + cell + " </b></Font Size></td>");
					else
	                resp.Write( "&nbsp " + cell + " </td>" );
       			}
       			if( LeftSide || !NotRightSide)
                Edit_Delete_Buttons(index);
           		storeid = values[0];   
	     	}
       		if(ExtraFormItems.length()!=0)
	   		resp.Write(ExtraFormItems);
	   		resp.Write("</form>");
       		resp.Write("</tr>");
	  	}
	  	// The input row for a new record posts the last row's ID as store and, in paging mode, the
	  	// page number, so the insert comes back to the same page.
	  	if(AddNew)	
	  	{
       		resp.Write("<tr>");
			resp.Write("<form action="+ getFileName() +" ");
			if(FormName)
			resp.Write(" name=" + getFormName());
       		resp.Write(" >");
           
            if(Column.sorting)
                setSorted_Column_Hiddenfield();

	   		if(MaxRows)
	   		{
		   		resp.Write("<input type=hidden value=\""+htmlEncode(storeid)+"\" name=store"+numonpage+" >"); 
		   		set_forback_hiddenfield();
			}
	   		if(ExtraFormItems.length()!=0)
	   		resp.Write(ExtraFormItems);
       		if(LeftSide || NotRightSide )
       		Insert_Cancel_Buttons();
          	for(int i=0;i<cols;i++)
          	{
	         	fieldNumber=i;
	         	if(NumberOnPage>1)
	         	fieldNumber=NumberOnPage+i;    
	         	resp.Write(columnArray[i].Edit_Add("Field"+ String.valueOf(fieldNumber)));
       		}     
       		if(LeftSide || !NotRightSide )
       		Insert_Cancel_Buttons();		   
       		resp.Write("</form></tr>");
    	} 
    }


/**
 * Mirror of BOF for the last record; on a match it also raises the EOF flag.
 */
private boolean EOF(Object id) throws Exception
{
    RS.setCursorType(3L);
    RS.setLockType(3L);
	RS.Open(SQL); 
	if(!RS.getEof()) 
 	RS.MoveLast();   
	FIELDS fie=RS.getFields();

	Object parameter = fie.Item(0).getValue(); 
	String name  = parameter.toString();
	String idText = id.toString( );
	
	if(name.equalsIgnoreCase(idText))
	{
	    RS.Close();
	    EOF=true;
	    return true;
	}
	else
	{
		RS.Close();
		return false;
	}
}


/**
 * Writes the edit and delete cells for one row, depending on CanEdit and CanDelete. A script
 * button of type button does not post its own name, so a hidden input with the same name is added,
 * letting Button_Testing still see the action when the script submits the form. With only one of
 * the two allowed, the cell spans 2 while a row is edited or added, matching the header
 * placeholder; with neither, an appendable grid gets an empty cell.
 */
private void Edit_Delete_Buttons(int index) throws Exception
{

	
    if(CanEdit && CanDelete)
    {
		if(!UseImageButton)
		{
	    	if(DeleteButtonOnClickValue)
			{
				resp.Write("<td>"+ "<input type=submit value=Edit name=AspGridEdit"+ numonpage +" >"+"</td>");
	    		resp.Write("<td>" + "<input type=button SRC=delete.gif Border=0 name=AspGridDelete" + numonpage + " VALUE=Delete onClick=\""+ DeleteButtonOnClick +"\" >" + "</td>");
		    	resp.Write("<INPUT TYPE=HIDDEN value=Delete name=AspGridDelete"+ numonpage  +" >");
			}
			else if (EditButtonOnClickValue)
			{
	    		resp.Write("<td>" + "<input type=button SRC=edit.gif BORDER=0 name=AspGridEdit" + numonpage + " VALUE=Edit onClick=\""+ EditButtonOnClick +"\" >"  + "</td>");
	       		resp.Write("<INPUT TYPE=HIDDEN value=Edit name=AspGridEdit"+ numonpage  +" >");
				resp.Write("<td>"+ "<input type=submit value=Delete name=AspGridDelete"+ numonpage +" >"+"</td>");
			}
			else
	    	{
		  	
				resp.Write("<td>"+ "<input type=submit value=Edit name=AspGridEdit"+ numonpage +" >"+"</td>");
	    		resp.Write("<td>"+ "<input type=submit value=Delete name=AspGridDelete"+ numonpage +" >"+"</td>");
			}
		}
	    else 
	    {   
	    resp.Write("<td>" +  "<input type=IMAGE SRC=" + ImagePath + "edit.gif border=0  name=AspGridEdit" + numonpage + " >" + "</td>");
	    resp.Write("<td>" +  "<input type=IMAGE SRC=" + ImagePath + "delete.gif border=0  name=AspGridDelete" + numonpage + " >" + "</td>");
	    }  
	}
	else if(CanEdit)
   	{
		if( !editthisrecord && !AddNew)
	   	{	   
	   		if(!UseImageButton) 
	   		{
		   		if (EditButtonOnClickValue)
		   		{ 
					resp.Write("<td>"+ "<INPUT TYPE=button SRC=edit.gif BORDER=0 NAME=AspGridEdit"+numonpage+" VALUE=Edit onClick=\""+ EditButtonOnClick +"\" >"+"</td>");
		   			resp.Write("<INPUT TYPE=HIDDEN value=Edit name=AspGridEdit"+numonpage+" >");
			   	} 
			   	else 
			   	{
				  	resp.Write("<td>"+ "<input type=submit value=Edit name=AspGridEdit"+ numonpage +" >" +"</td>");
			   	} 
		   	}
	   		else
	   		{
			   	resp.Write("<td>" +  "<input type=IMAGE SRC=" + ImagePath + "edit.gif border=0  name=AspGridEdit" + numonpage + " >" + "</td>");
	   		} 
	   	}
		else
		{
	   		if( !UseImageButton)
	   		{
				if( EditButtonOnClickValue)	
				{
					resp.Write("<td colspan=2>"+ "<INPUT TYPE=button SRC=edit.gif BORDER=0 NAME=AspGridEdit"+numonpage+" VALUE=Edit onClick=\""+ EditButtonOnClick +"\" >"+"</td>");
		   			resp.Write("<INPUT TYPE=HIDDEN value=Edit name=AspGridEdit"+numonpage+" >");
			   	} 
			   	else 
			   	{
				  	resp.Write("<td colspan=2>"+ "<input type=submit value=Edit name=AspGridEdit"+ numonpage +" >" +"</td>");
			   	} 
		   	}
	   		else
	   		{
			   	resp.Write("<td colspan=2>" +  "<input type=IMAGE SRC=" + ImagePath + "edit.gif border=0  name=AspGridEdit" + numonpage + " >" + "</td>");
	   		}
    	}
	}
	else if (CanDelete)
	{  
		if(!editthisrecord && !AddNew)
		{
	   		if(!UseImageButton)
	  		{
		   		if(DeleteButtonOnClickValue)
		   		{
					resp.Write("<td>"+ "<input type=button SRC=delete.gif Border=0 value=Delete name=AspGridDelete"+numonpage+" onClick=\""+ DeleteButtonOnClick+"\" >" + "</td>"); 
		   			resp.Write("<INPUT TYPE=HIDDEN value=Delete name=AspGridDelete"+numonpage+" >");
			   	}
			   	else 
			   	{
					resp.Write("<td>"+ "<input type=submit value=Delete name=AspGridDelete"+numonpage+" >"+"</td>");
			   	} 
	   		} 
	   		else
	   		{
			   	resp.Write("<td>" +  "<input type=IMAGE SRC=" + ImagePath + "delete.gif border=0  name=AspGridDelete" + numonpage + " >" + "</td>");  
	   		}
		}
		else
		{
			if( !UseImageButton)
	   		{
		   		if( DeleteButtonOnClickValue)
		   		{
					resp.Write("<td colspan=2>"+ "<input type=button SRC=delete.gif Border=0 value=Delete name=AspGridDelete"+numonpage+" onClick=\""+ DeleteButtonOnClick+"\" >" + "</td>");
		   			resp.Write("<INPUT TYPE=HIDDEN value=Delete name=AspGridDelete"+numonpage+" >");
			   	}
			   	else 
			   	{
					resp.Write("<td colspan=2>"+ "<input type=submit value=Delete name=AspGridDelete"+numonpage+" >" + "</td>");
			   	} 
	   		} 
	   		else
	   		{ 
			   	resp.Write("<td colspan=2>" +  "<input type=IMAGE SRC=" + ImagePath + "delete.gif border=0  name=AspGridDelete" + numonpage + " >" +  "</td>");
	   		} 
		}
	}
	else if ( CanAppend )
	{
		resp.Write("<td>"+"&nbsp"+"</td>");   
	}
}


	/**
	 * Fills fields 1 to cols-1 from newElements, writing "0" for empty numeric types, a single
	 * space for type 200 and an empty string otherwise.
	 */
	private void  Empty_Fields(FIELDS fie1) throws Exception
	{
		FIELDS fie=fie1;       
       	for(int l=1;l<cols;l++)
		{ 
		   	if(newElements.elementAt(l-1).toString().length()==0)
	    	{
				if(isNumeric(fie.Item(l).getType()) ) 
					fie.Item(l).setValue("0");
				else if (fie.Item(l).getType()==200)
					fie.Item(l).setValue(" ");
				else 
					fie.Item(l).setValue("");
			}
			else    
		   		fie.Item(l).setValue(newElements.elementAt(l-1)); 	
    	}
	}

	/**
	 * Renders the table in a fixed order: table tag, heading row, data rows, then a last row with
	 * the add button, the sort and page hidden fields and, when needed, paging buttons. numonpage
	 * is copied from NumberOnPage first, before DisplayRecords rewrites NumberOnPage as a field
	 * offset. Posted buttons are acted on here only when the first field is auto-increment or
	 * uniquely indexed.
	 */
	private void Generate_Table() throws Exception 
	{
		numonpage=NumberOnPage;	
		if(AutoIncrement || UniqueIndex)
		{
			Button_Testing();
		}
	    setTable_Properties();	
		
		if(ShowHeader)
		{
		    resp.Write("<tr>");
           	DisplayHeadings();
		    resp.Write("</tr>");
		}
		DisplayRecords();
    	resp.Write("<tr>");
    	resp.Write("<form action="+ getFileName() +" ");
    	if(FormName)
    	resp.Write(" name=" + getFormName());
       	resp.Write(" >");

    	if(!AddNew)
       	AddButton();
		if(Column.sorting)
		    setSorted_Column_Hiddenfield();

		if(MaxRows)
		{
			set_forback_hiddenfield();	
		   	resp.Write("<input type=hidden name=store"+ numonpage + " value=\"" + htmlEncode(storeid) + "\" >");
       		resp.Write("</tr>");
		   	// Paging buttons appear when the records exceed one page or the requested page was
		   	// empty: 25 records with MaxRowsValue 10 show them.
		   	if(MaxRowsValue<TotalRecords || currentpage_withnorecord)
		   	{
   	   			resp.Write("<tr>"); 
		   		forward_backward();
	   		} 
		}   
	   	resp.Write("</form>");    
       	resp.Write("</tr>");
       	resp.Write("</table>"); 
	}
	
	/**
	 * Writes the Add and Cancel cells for the new-record row; in image mode the Add button uses
	 * the save image but still posts AspGridInsert.
	 */
	protected void Insert_Cancel_Buttons() throws Exception 
	{
    	if(!UseImageButton)
    	{
	    	if(InsertButtonOnClickValue)	
	       	resp.Write("<td>"+"<input type=button value=Add onClick=\""+ InsertButtonOnClick +"\" name=AspGridInsert"+numonpage+" >" + "</td>");
	    	else
	       	resp.Write("<td>"+"<input type=submit value=Add name=AspGridInsert"+numonpage+" >" + "</td>");
	       
	   		if(CancelButtonOnClickValue)	
	       	resp.Write("<td>" + "<input type=button value=Cancel onClick=\"" + CancelButtonOnClick +"\" name=AspGridCancel" + numonpage + " >"  + "</td>");
	    	else
	       	resp.Write("<td>" + "<input type=submit value=Cancel  name=AspGridCancel" + numonpage + " >"  + "</td>");
    	}
		else
		{
	    	resp.Write("<td>"+"<input type=IMAGE SRC="+ ImagePath +"save.gif border=0  name=AspGridInsert"+numonpage+" >"+"</td>");
	   		resp.Write("<td>"+"<input type=IMAGE SRC="+ ImagePath +"cancel.gif border=0  name=AspGridCancel"+numonpage+" >" +"</td>");
		}
	}
	
	
	/**
	 * Writes the Save and Cancel cells for the row being edited; Button_Testing answers Save with
	 * Update and Cancel with a plain redraw.
	 */
	protected void Save_Cancel_Buttons() throws Exception 
	{   
    	if( UseImageButton)
    	{
	       	resp.Write("<td>" + "<input type=IMAGE SRC="+ ImagePath +"save.gif border=0  name=AspGridSave"+numonpage+" >" + "</td>");
	       	resp.Write("<td>" + "<input type=IMAGE SRC="+ ImagePath +"cancel.gif border=0  name=AspGridCancel"+numonpage+" >"  + "</td>");
	    } 
    	else
       	{
	       	if(SaveButtonOnClickValue)	
               	resp.Write("<td>"+"<input type=button value=Save onClick=\""+ SaveButtonOnClick +"\" name=AspGridSave"+numonpage+" >"+ "</td>");
	       	else
           		resp.Write("<td>"+"<input type=submit value=Save name=AspGridSave"+numonpage+" >" + "</td>");   
           
			if(CancelButtonOnClickValue)	        	
               	resp.Write("<td>" + "<input type=button value=Cancel onClick=\"" + CancelButtonOnClick +"\" name=AspGridCancel" + numonpage + " >" + "</td>");
	       	else
        		resp.Write("<td>" + "<input type=submit value=Cancel  name=AspGridCancel" + numonpage + " >" + "</td>");
    	}
	}


	/**
	 * Puts the row buttons on the left only: with LeftSide false and NotRightSide true, the
	 * rendering methods write them before the data cells.
	 */
	public void ShowLeftSideButtons() 
	{
		LeftSide=false;
		NotRightSide=true;
		NotRightSide=true;
	}

	/**
	 * true sets LeftSide, which the rendering methods treat as buttons on both sides; false gives
	 * the left-only layout. Passing true does not clear NotRightSide.
	 */
	public void ShowLeftSideButtons(boolean value) 
	{
		LeftSide=value;
		if(value==false)
		{
	   		NotRightSide=true;	
		}
	}
	public TableProperty Table()
	{
		return tableproperty;
	}
	/**
	 * Updates the record whose first field matches id as text, ignoring case, from newElements:
	 * empty inputs take the column default, else "0" for numeric types, else null. With no match
	 * nothing is written. The source text is read before Close, and the cache is rebuilt, after
	 * the after-update hook when one is set.
	 */
	private void Update(Object id) 	throws Exception
	{
		RS.setCursorType(1L);
		RS.setLockType(2L);
		RS.Open(SQL,c);
		if(!RS.getBof())
		RS.MoveFirst();

		while(!RS.getEof())
		{	
			FIELDS fie = RS.getFields(); 
			Object parameter = fie.Item(0).getValue();
			String name  = parameter.toString();
			String idText = id.toString( );
        
			if(name.equalsIgnoreCase(idText) )
			{
				for(int l=1;l<cols;l++)
				{ 
					if(newElements.elementAt(l-1).toString().length()==0)
					{
					    if(columnArray[l].defvalue)
						fie.Item(l).setValue(columnArray[l].getDefaultValue().toString());
					    else
					    {
							if(isNumeric(fie.Item(l).getType()) ) 
							fie.Item(l).setValue("0"); 
							else 
							fie.Item(l).setValue(null);
						}
					}
					else
					fie.Item(l).setValue(newElements.elementAt(l-1)); 	
				}
				RS.Update();
				break;
			}
			else
				RS.MoveNext();
		}
		String source=RS.getSource();
		RS.Close();
		if(SQLAfterUPDATE)
		{		
			c.Execute(SQLAfterUpdate); 
			jdbcSQL(SQLAfterUpdate); 
		}
		else
		jdbcSQL(source);
	}
	
	/**
	 * Writes the header placeholder for the button columns. While a row is edited or added it is
	 * two cells wide, for the Save or Insert button with Cancel. Otherwise it is two cells when
	 * edit and delete are both allowed, one cell when at least one of delete, edit or append is
	 * allowed, and nothing when none is.
	 */
	private void checkColRowSpan()throws Exception
	{
		if( !editthisrecord && !AddNew )
           	if(CanDelete && CanEdit && CanAppend) 
           	resp.Write("<td colspan=2>"+"&nbsp"+"</td>");
		   	else if(CanDelete && CanEdit)
		   	resp.Write("<td colspan=2>"+"&nbsp"+"</td>");
		   	else if(CanDelete)
		   	resp.Write("<td>"+"&nbsp"+"</td>");    
		   	else if( CanAppend)
		   	resp.Write("<td>"+"&nbsp"+"</td>");    		   
		   	else if(CanEdit && CanAppend) 
		   	resp.Write("<td>"+"&nbsp"+"</td>"); 
		   	else if(CanAppend || CanEdit) 
		   	resp.Write("<td>"+"&nbsp"+"</td>");  		      
		   	else
		   	;
		else                             
           	resp.Write("<td colspan=2>"+"&nbsp"+"</td>");
	}
	
	/**
	 * Opens a header cell with only the attributes whose state flags are set, then one font tag
	 * per set font property; the caller writes the caption and the closing tag.
	 */
	private void checkHeaderProperty(int i) throws Exception
	{
		resp.Write("<th ");
		if(columnArray[i].getHeader().AlignState)
			resp.Write(" align="+columnArray[i].getHeader().getAlign()+" ");
		if(columnArray[i].getHeader().VAlignState)
			resp.Write(" valign="+columnArray[i].getHeader().getVAlign()+" ");
		if(columnArray[i].getHeader().WidthState)
			resp.Write(" width="+columnArray[i].getHeader().getWidth()+" ");
		if(columnArray[i].getHeader().HeightState)
			resp.Write(" height="+columnArray[i].getHeader().getHeight()+" ");
		if(columnArray[i].getHeader().BGColorState)
			resp.Write(" bgcolor="+columnArray[i].getHeader().getBGColor()+" ");     
		resp.Write(" >");
		
		if(columnArray[i].getHeader().getFont().SizeState)
			resp.Write(" <Font Size="+columnArray[i].getHeader().getFont().getSize()+" >");
		if(columnArray[i].getHeader().getFont().FaceState)
			resp.Write(" <Font Face="+columnArray[i].getHeader().getFont().getFace()+" >");
		if(columnArray[i].getHeader().getFont().ColorState)
			resp.Write(" <Font Color="+columnArray[i].getHeader().getFont().getColor()+" >");
		if(columnArray[i].getHeader().getFont().FClassState)
			resp.Write(" <Font class="+columnArray[i].getHeader().getFont().getFClass()+" >");  
	}
	
	/**
	 * Builds columnArray from the column map, creating and registering a Column for any index not
	 * yet configured, so settings made before the data was read are kept. cols must already come
	 * from jdbcSQL. Each Column receives the login from connect and, in form mode, the buildform
	 * flag.
	 */
	public void columnsetting() throws Exception
	{
		int i;
			columnArray= new Column[cols];
		i=0;
		while(true)
		{
			if(i>=cols)
			break;
			else if (!column.containsKey(new Integer(i)))
			{
			 	columnArray[i]=new Column(numonpage,i);
			 	column.put(new Integer(i),columnArray[i]);
			}
			else
			 	columnArray[i]=(Column)column.get(new Integer(i));
			  
			columnArray[i].connect(Driver,DBName,userid,passwd);
	           
			if(buildform1)
			    columnArray[i].buildform(true);
			i=i+1;
		}
	}
	
	/**
	 * Opens the connection from the four parts, stores them for columnsetting, then asks the
	 * permission manager to allow database access. A NullPointerException there, as when no
	 * manager was set, sets code 11 but keeps the connection open. A failure to open writes the
	 * exception text, sets code 1 and ends the response.
	 */
	public int connect(String driver,String dbName,String user,String password)
	{    
		try {  
			System.out.println("in connect method");
			c=new CONNECTION();
			Driver=driver;
			DBName=dbName;
			userid=user;
			passwd=password;
        
			System.out.println("before c.open()");
			c.Open("Driver="+ driver + ";URL="+ dbName +";UID="+ user + ";PWD="+ password +";");
			System.out.println("after c.open()");
		
         
			try
			{
				//Check if the user has the permission to Access the Database	 
				System.out.println("before pMgr.checkDatabaseAccess()");
				pMgr.checkDatabaseAccess();
				System.out.println("after pMgr.checkDatabaseAccess()");
			}catch(NullPointerException su1)
			{
				resp=this.getResponse();
    			System.out.println("Security Manager Not Set");
    			Constant.ERROR=11;
			}catch(SecurityException se)
			{
				System.out.println("Error ="+se.getMessage());
				try
				{
					c.Close();
				}
				catch(ADOException ce)
				{
				}
				resp=this.getResponse();
    			// A denied check closes the connection in c, writes the message and ends the
    			// response.
    			resp.Write("DATABASEACCESS_DENIED");
    			Constant.ERROR=11;
    			try
				{
    				resp.End();
    			}
    			catch(Throwable e1) 
				{
			
				}
				return Constant.ERROR;	
			}
		}
		catch(Exception e)
		{
			try
			{
				resp=getResponse();
				resp.Write(e.getMessage());
				Constant.ERROR=1;
				resp.End();
 			}
 			catch(Throwable e1) 
		 	{
				System.out.println("Error in connect =" + e1.toString()); 
		 	}
			return Constant.ERROR;
		}   
      return Constant.ERROR;
	}  

   /**
    * Loads one page of up to paging records into data, starting at the page set on the recordset
    * and stopping early at the end, where EOF is raised. Sort parameters posted by the headings
    * are appended to SQL itself, so the change lasts for later queries in this request. When rows
    * is 0 the cache is left empty.
    */
   protected void  currentpage(int paging,int currentpage) throws Exception 
   {
		Object colvalue[];
	
	    RS.setActiveConnection(c);
        RS.setCursorType(3L);
        RS.setLockType(3L);
        
		//Check for sorting
		String temp;
        if(httpser.getParameter("AspGridSortUp"+numonpage)!=null)
        {
			temp=sortColumnName(httpser.getParameter("AspGridSortUp" + numonpage));
			SQL+= " ORDER BY " + temp + " ";    
		}
        else
        if(httpser.getParameter("AspGridSortDown"+numonpage )!=null)
		{
		
			temp=sortColumnName(httpser.getParameter("AspGridSortDown" + numonpage ));
			SQL+=" ORDER BY "+temp+" DESC";   
		}	
		RS.Open(SQL);
		data = new Vector();   
		RS.setPageSize(paging);
		if(rows!=0)
		{
			RS.setAbsolutePage(currentpage);	  
			int paging2=0;
			// A position already at the end means the requested page holds no records; its number
			// is kept so the forback field and the back button still work.
			if(RS.getEof() && rows!=0)
			{
		    	forbackvalue1=new Integer(currentpage).toString();
				currentpage_withnorecord=true;
			}
			while(!RS.getEof() && paging2<paging)
			{
				colvalue = new Object[cols];

				for(int i1=0;i1<cols;i1++)
				{
					colvalue[i1] =RS.Fields(i1).getValue();
				}
			
				data.addElement(colvalue);
				RS.MoveNext();	
				paging2++;
				if(RS.getEof())
				{
                    EOF=true;
				}
			}
			rows=data.size();	
			RS.Close();
		}	  	      
        return ;
	}
	
	// writes a value as HTML text
	private String htmlEncode(Object value)
	{
		// String.valueOf turns null into the text "null". Example: a<b & "c" becomes a&lt;b &amp;
		// &quot;c&quot;.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for(int k=0;k<s.length();k++)
		{
			char ch = s.charAt(k);
			switch(ch)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch); break;
			}
		}
		return sb.toString();
	}

	// keeps only letters, digits, '_', '.' and '$' of a sort column name taken from the request
	private String sortColumnName(String name)
	{
		// Spaces and any other punctuation are dropped: "t.unit price" becomes "t.unitprice".
		return name.replaceAll("[^\\p{L}\\p{N}_.$]", "");
	}
    
    /**
     * Opens SQL and moves forward until the first field's text matches id, ignoring case; on
     * success the recordset is left open on that record.
     */
    private boolean findID(Object id)throws Exception 
    {
        RS.Open(SQL,c);
        while(!RS.getEof())
        {	
    		FIELDS fie=RS.getFields();
            Object parameter = fie.Item(0).getValue();
        	String name  = parameter.toString();
        	String idText = id.toString( );
        	if(name.equalsIgnoreCase(idText) )
        	{			   	
               	return true;
        	}
        	else
            RS.MoveNext();
    	}
	    return false;
    }
    
    /**
     * Compares the first column of each cached row with id as integers and returns the first
     * matching index; with IDs 4, 9 and 12 and id "9" the result is 1. No match returns 0, which
     * selects the first row, and non-integer values throw NumberFormatException.
     */
    private int findrowid(Object id)
    {   
		Object value1[];
		int row=0;  
		for(int i1=0;i1<data.size();i1++)
		{
		value1=(Object[])data.elementAt(i1);
		for(int j1=0;j1<value1.length;j1++)
		{
			if((new Integer(value1[0].toString())).intValue() == (new Integer(id.toString())).intValue())
				return i1;
		}	
		}
	   return row; 
    }
    
    /**
     * Writes the paging cell unless a new record is being entered. On an empty page only the back
     * button is offered; otherwise back is shown unless the page starts at the first record, and
     * forward unless it ends at the last, with each test reopening SQL.
     */
    private void forward_backward() throws Exception
    {
			if(!AddNew)
			{
				resp.Write("<td>");
				if( UseImageButton)
				{
					if(currentpage_withnorecord)
			 			resp.Write("<input type=IMAGE SRC="+ ImagePath +"backward.gif border=0  name=backward" + numonpage + " >");
		    		else
		    		{
				 		if(!BOF(storePreviousid))
		  		 			resp.Write("<input type=IMAGE SRC="+ ImagePath +"backward.gif border=0  name=backward" + numonpage + " >");
						if(!EOF(storeid))
			     			resp.Write("<input type=IMAGE SRC="+ ImagePath +"forward.gif border=0  name=forward" + numonpage + " >");
		    		}
				}
				else
				{
					if(currentpage_withnorecord)
			 			resp.Write("<input type=submit value=\"<\" name=backward" + numonpage  +  " >");
					else
					{
						if(!BOF(storePreviousid))
		  		 			resp.Write("<input type=submit value=\"<\" name=backward" + numonpage  +  " >");
						if(!EOF(storeid))
		  		 			resp.Write("<input type=submit value=\">\" name=forward" + numonpage  +  " >");
					}
				}
				resp.Write("</td>");  
			}
	}
	
	public String getAlias()
	{
		return "iASP_Grid 1.000"; 
	    }
	
	public boolean getCanAppend()
	{
		return CanAppend;
	}

	public boolean getCanDelete()
	{
		return CanDelete;
	}

	public boolean getCanEdit()
	{
		return CanEdit;
	}
	
	public String getExtraFormItems()
	{
		return ExtraFormItems;
	}
	
	public String getFileName()
	{
		return FileName;
	}

	public String getFormName()
	{
		return FormNameValue;
	}

	public String getImagePath()
	{
		return ImagePath;
	}

	public int getMaxRows()
	{
		return MaxRowsValue;
	}

	public int getNumberOnPage()
	{
		return NumberOnPage;
	}

	public String getSQL()
	{
		return SQL;
	}

	public String getSQLAfterDelete()
	{
		return SQLAfterDelete;
	}

	public String getSQLAfterInsert()
	{
		return SQLAfterInsert;
	}

	public String getSQLAfterUpdate()
	{
		return SQLAfterUpdate;
	}

	public String getSQLBeforeDelete() 
	{
		return SQLBeforeDelete;
	}

	public String getSQLBeforeInsert() 
	{
		return SQLBeforeInsert;
	}

	public String getSQLBeforeUpdate() {
		return SQLBeforeUpdate;
	}

	public boolean getShowHeader() 
	{
		return ShowHeader;
	}

	public boolean getUseImageButtons() 
	{	
		return UseImageButton;
	}
	
	/**
	 * Reads the page number from the forback field and steps it for forward or backward: a posted
	 * 2 with forward gives 3. A missing field makes new Integer throw. The page size is capped at
	 * the cached row count, the page is loaded unless that size is 0, and movenextvalue marks that
	 * a page was chosen.
	 */
	protected void getforbackvalue() throws Exception
	{
		if(forwardbutton)	
			forbackvalue=new Integer(httpser.getParameter("forback" + numonpage)).intValue()+1;
		else if(backwardbutton)
			forbackvalue=new Integer(httpser.getParameter("forback" + numonpage)).intValue()-1;
		else
			forbackvalue=new Integer(httpser.getParameter("forback" + numonpage));
				
		forbackvalue1=new Integer(forbackvalue).toString();
		if(MaxRowsValue>rows)
		{	
			MaxRowsValue=rows;	
		}
		if(MaxRowsValue!=0)
			currentpage(MaxRowsValue,forbackvalue);	
		movenextvalue="notnull";
	}
	
	// ADO field type codes treated as numeric
	private boolean isNumeric(int num) throws Exception
	{
		// Callers use true to store "0" rather than null or empty text for an empty input.
		switch(num)
		{
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 11:
			case 14:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 131:
				return true;

			default :
				return false;
		}
	}
	
	/**
	 * Rebuilds the row cache and column names from SQL on a new recordset, or from its sorted form
	 * when column sorting is on. TotalRecords and rows both end as the number of records read,
	 * replacing the getMaxRecords value. An empty result leaves data empty and rows 0.
	 */
	private void  jdbcSQL(String sequel )throws Exception
	{
		System.out.println("in JdbcSQL");
		Object colvalue[];
		data = new Vector();  
		fields=new Vector(); 
		RS=new RECORDSET();
		RS.setCursorType(3L);
		RS.setLockType(3L);
		RS.setActiveConnection(c);
		if(Column.sorting)
            setColSortQuery();
		else
		{ 
			System.out.println("b4 RS.Open() and SQL =" + SQL);
			RS.Open(SQL);
			System.out.println("after RS.Open()");
		} 
        cols=RS.getFields().getCount();   
		// keep the metadata information
		for(int i1=0;i1<cols;i1++)
		{
	    	// Only the first field's metadata is read, on each pass; the flags are raised but not
	    	// cleared, so they keep values from earlier queries.
	    	if(RS.Fields(0).getAutoIncrement())
	        	AutoIncrement=true;              
	        else
	        if(RS.Fields(0).getUniqueIndex())
	        	UniqueIndex=true;
			
	    	System.out.println("is AutoIncrement ="+AutoIncrement);
	    	System.out.println("is UniqueIndex ="+UniqueIndex);
	    	fields.addElement(RS.Fields(i1).getName());
		}
		rows=RS.getMaxRecords();
	 	if(!RS.getEof()) 
	 	RS.MoveFirst();   
	 	while(!RS.getEof())
	 	{ 
	 		colvalue = new Object[cols];
	 		for(int i1=0;i1<cols;i1++)
	 		{
	 			colvalue[i1] =RS.Fields(i1).getValue();
	 		}
	 		data.addElement(colvalue);
	 		RS.MoveNext();
		} 
		RS.Close();
		TotalRecords=data.size();//for max record number
		rows=data.size();//for page setup
	}
	
	/**
	 * Turns the add button into a script button running value; the other OnClick setters work the
	 * same way for their buttons.
	 */
	public void setAddButtonOnClick(String value) 
	{
		AddButtonOnClickValue=true;
		AddButtonOnClick=value;
	}

	public void setCanAppend(boolean value) 
	{
		CanAppend=value;
	}

	public void setCanDelete(boolean value) 
	{
		CanDelete=value;
	}

	public void setCanEdit(boolean value) 
	{
		CanEdit=value;
	}

	public void setCancelButtonOnClick(String value) 
	{
		CancelButtonOnClickValue=true;
		CancelButtonOnClick=value;
	}

	/**
	 * Adds an attribute to the open data cell for each cell property whose state flag is set.
	 */
	protected void setCell_Properties(int i) throws Exception
	{
		if(columnArray[i].getCell().AlignState)
			resp.Write(" align="+columnArray[i].getCell().getAlign()+" "); 
		if(columnArray[i].getCell().VAlignState)
			resp.Write(" valign="+columnArray[i].getCell().getVAlign()+" ");
		if(columnArray[i].getCell().WidthState)
			resp.Write(" width="+columnArray[i].getCell().getWidth()+" ");
		if(columnArray[i].getCell().HeightState)
			resp.Write(" height="+columnArray[i].getCell().getHeight()+" ");
		if(columnArray[i].getCell().BGColorState)
			resp.Write(" bgcolor="+columnArray[i].getCell().getBGColor()+" "); 
        if(columnArray[i].getCell().CClassState)
			resp.Write(" class="+columnArray[i].getCell().getCClass()+" "); 
		if(columnArray[i].getCell().NoWrap)
			resp.Write(" nowrap="+columnArray[i].getCell().getNoWrap()+" ");
	}
	
	/**
	 * Opens SQL with an ORDER BY taken from the posted sort field, Up taking precedence over Down,
	 * with the column name filtered by sortColumnName. Unlike currentpage it leaves SQL itself
	 * unchanged.
	 */
	protected void setColSortQuery()throws Exception
    {
		String temp;
		String sortedSQL;
        if(httpser.getParameter("AspGridSortUp"+numonpage)==null 
            && httpser.getParameter("AspGridSortDown"+numonpage )==null)
            RS.Open(SQL);
		else if(httpser.getParameter("AspGridSortUp"+numonpage)!=null)
        {
			temp=sortColumnName(httpser.getParameter("AspGridSortUp" + numonpage));        							
			sortedSQL=SQL + " ORDER BY " + temp + " ";	 
            RS.Open(sortedSQL);
		}
        else
		if(httpser.getParameter("AspGridSortDown"+numonpage )!=null)
		{
			temp=sortColumnName(httpser.getParameter("AspGridSortDown" + numonpage ));        			
			sortedSQL=SQL + " ORDER BY "+temp+" DESC"; 
            RS.Open(sortedSQL);  
		}
        return;
    }
    public void setDeleteButtonOnClick(String value) 
	{
		DeleteButtonOnClickValue=true;
		DeleteButtonOnClick=value;
	}

	public void setEditButtonOnClick(String value) 
	{
		EditButtonOnClickValue=true;
		EditButtonOnClick=value;
	}

	public void setExtraFormItems(String value) {
		ExtraFormItems=value;
	}

	public void setFileName(String value) {
		FileName=value;
	}

	/**
	 * Opens one font tag per set cell font property, mirroring checkHeaderProperty for data cells.
	 */
	protected void setFont_Properties(int i) throws Exception
	{
		if(columnArray[i].getCell().getFont().SizeState)
			resp.Write(" <Font Size="+columnArray[i].getCell().getFont().getSize()+" >");
		if(columnArray[i].getCell().getFont().FaceState)
			resp.Write(" <Font Face="+columnArray[i].getCell().getFont().getFace()+" >");
		if(columnArray[i].getCell().getFont().ColorState)
			resp.Write(" <Font Color="+columnArray[i].getCell().getFont().getColor()+" >");
		if(columnArray[i].getCell().getFont().FClassState)
			resp.Write(" <Font class="+columnArray[i].getCell().getFont().getFClass()+" >");
	}
	
	/**
	 * Also raises FormName, so every form tag gets a name attribute.
	 */
	public void setFormName(String value) {
		FormNameValue=value;
		FormName=true;
	}

	public void setImagePath(String value) {
		ImagePath=value;
	}

	public void setInsertButtonOnClick(String value) 
	{
		InsertButtonOnClickValue=true;
		InsertButtonOnClick=value;
	}

	/**
	 * Enables paging with value rows per page; a negative value makes Display fail, and 0 stops
	 * getforbackvalue from loading a page.
	 */
	public void setMaxRows(int value) 
	{
		MaxRowsValue=value;
		MaxRows=true;
	}

	/**
	 * Must be set before Display, since Generate_Table copies it into the control-name suffix.
	 */
	public void setNumberOnPage(int value) 
	{
		NumberOnPage=value;
	}
	
	/**
	 * Call before connect; without a manager the access check fails with a null reference, and
	 * connect only records error code 11.
	 */
	public void setPermissionManager(PermissionManager pMgr)
	{
		this.pMgr = pMgr;
	}

	public void setSQL(String value) 
	{
		SQL=value;
	}

	/**
	 * Each hook setter stores the statement and enables its flag; once enabled, even an empty
	 * string is passed to Execute.
	 */
	public void setSQLAfterDelete(String value) {
		SQLAfterDelete=value;
		SQLAfterDELETE=true;
	}

	public void setSQLAfterInsert(String value) 
	{
		SQLAfterInsert=value;
		SQLAfterINSERT=true;
	}

	public void setSQLAfterUpdate(String value) {
		SQLAfterUpdate=value;
		SQLAfterUPDATE=true;
	}

	public void setSQLBeforeDelete(String value) {
		SQLBeforeDelete=value;
		SQLBeforeDELETE=true;
	}

	public void setSQLBeforeInsert(String value) {
		SQLBeforeInsert=value;
		SQLBeforeINSERT=true;
	}
	
	public void setSQLBeforeUpdate(String value) {
		SQLBeforeUpdate=value;
		SQLBeforeUPDATE=true;
	}
	
	public void setSaveButtonOnClick(String value) 
	{
		SaveButtonOnClickValue=true;
		SaveButtonOnClick=value;
	}
	
	public void setShowHeader(boolean value) {
		ShowHeader=value;
	}
	
    /**
     * Carries the sort into the next post. A posted sort field is written back after filtering;
     * failing that, a sort chosen by button in this request writes its column name, so
     * setColSortQuery and currentpage can apply it again.
     */
    protected void setSorted_Column_Hiddenfield() throws Exception
    {
		String value;
        if(httpser.getParameter("AspGridSortUp"+numonpage )!=null)
        {
			value=sortColumnName(httpser.getParameter("AspGridSortUp"+numonpage ));
			resp.Write("<input type=hidden name=AspGridSortUp" + numonpage + " value="+value+">"); 
		}
        else
		if(httpser.getParameter("AspGridSortDown"+numonpage )!=null)
		{
			value=sortColumnName(httpser.getParameter("AspGridSortDown"+numonpage ));
			resp.Write("<input type=hidden name=AspGridSortDown"+numonpage+" value="+value+">"); 	
		}
		else
		if(acssort)
        {
		   	resp.Write("<input type=hidden name=AspGridSortUp"+numonpage +" value="+fields.elementAt(colnumsort)+">"); 
        }
	  	else
        if(decssort)
	  	{	
		   	resp.Write("<input type=hidden name=AspGridSortDown"+numonpage+" value="+fields.elementAt(colnumsort)+">"); 
	  	} 
    }
    /**
     * Border defaults to 2 when none was set; cell spacing and padding are written in every case.
     */
    protected void setTable_Properties() throws Exception
	{
		resp.Write("<table ");
		if(tableproperty.BorderState)
			resp.Write(" border="+tableproperty.getBorder()+" ");
		else
			resp.Write(" border=2");
		if(tableproperty.WidthState)
			resp.Write(" width="+tableproperty.getWidth());
		if(tableproperty.AlignState)
			resp.Write(" align="+tableproperty.getAlign()+" ");   
		if(tableproperty.TClassState)
			resp.Write(" class="+tableproperty.getTClass()+" ");     
		resp.Write(" cellspacing="+tableproperty.getCellSpacing()+" ");
		resp.Write(" cellPadding="+tableproperty.getCellPadding()+" ");
		resp.Write(">");
	}    

	public void setUseImageButtons(boolean value) 
	{
		UseImageButton=value;
			
	}

	/**
	 * A first visit in paging mode posts page 1; later posts carry the current page number from
	 * forbackvalue1.
	 */
	protected void set_forback_hiddenfield()throws Exception
	{
		if(MaxRows && movenextvalue==null)
		resp.Write("<input type=hidden name=forback"+numonpage+" value=1>"); 
		else
		resp.Write("<input type=hidden name=forback"+numonpage+" value="+forbackvalue1+">"); 
	}


    //--------------------------------Inner Classes-----------------------------
	
//-------------------inner class CellFontRange-------------------------------
public class CellFontRange
{
	public int First=0;
	public int Second=0;

	/**
	 * First and Second are zero-based inclusive indexes into the column map; each setter looks up
	 * every index without checking, so the entries must exist, as ColRange ensures.
	 */
	public CellFontRange(int ind1,int ind2)
	{
		First=ind1;
		Second=ind2;
	}
	
	/**
	 * Changes the data-cell font of each column in range; FontRange does the same for header
	 * fonts.
	 */
	public void setBold(boolean value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().getFont().setBold(value);
	}


	public void setClass(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().getFont().setFClass(value);	 
	}


	public void setColor(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().getFont().setColor(value);
	}


	public void setFace(String value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().getFont().setFace(value);
	}


	public void setSize(int value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().getFont().setSize(value); 
       		
	}

}

//-----------------Inner Class CellRange------------------------

public class CellRange
{
	public int First=0;
	public int Second=0;
	public CellFontRange Font;
	
	/**
	 * Builds a CellFontRange over the same span, so getFont reaches the cell fonts of those
	 * columns.
	 */
	CellRange(int ind1,int ind2)
	{
		First=ind1;
		Second=ind2;
		Font=new CellFontRange(First,Second);
	}
	
	public CellFontRange getFont()
	{
		return Font;
	}


	/**
	 * Each setter here changes the data-cell settings of every column from First to Second
	 * inclusive.
	 */
	public void setAlign(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setAlign(value);
	}


	public void setBGColor(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setBGColor(value);
	}


	public void setClass(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setCClass(value);	 
	}


	public void setHeight(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setHeight(value);
	}


	public void setInputMaxLength(int value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setInputMaxLength(value);
	}


	public void setInputSize(int value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setInputSize(value);
	}


	public void setInputUserAttributes(String value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setInputUserAttributes(value);
	}


	public void setNoWrap(boolean value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setNoWrap(value);
	}


	public void setVAlign(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getCell().setVAlign(value);
	}


	public void setWidth(String value)
	{
		for(int i=First;i<=Second;i++)
 		
 		((Column)column.get(new Integer(i))).getCell().setWidth(value);
	}


}
//-------------------------Inner Class FontRange-------------------------

public class FontRange
{
	/**
	 * Same span rules as CellFontRange, applied to header fonts.
	 */
	public int First=0;
	public int Second=0;

	public FontRange(int ind1,int ind2)
	{
		First=ind1;
		Second=ind2;
	}


	public void setBold(boolean value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().getFont().setBold(value);
	}


	public void setClass(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().getFont().setFClass(value);	 
	}


	public void setColor(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().getFont().setColor(value);
	}


	public void setFace(String value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().getFont().setFace(value);
	}


	public void setSize(int value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().getFont().setSize(value); 
       		
	}

}

/**
 * Header-cell settings for a span of columns, with a FontRange over the same span for header
 * fonts.
 */
public class HeaderRange
{
	public int First=0;
	public int Second=0;
	public FontRange Font;
	
	public HeaderRange(int ind1,int ind2)
	{
		First=ind1;
		Second=ind2;
		Font=new FontRange(First,Second);
	}
	
	public FontRange getFont()
	{
		return Font;
	}


	public void setAlign(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().setAlign(value);
	}


	public void setBGColor(String value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().setBGColor(value);
	}


	public void setHeight(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().setHeight(value);
	}

	public void setVAlign(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().setVAlign(value);
	}


	public void setWidth(String value)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).getHeader().setWidth(value);
 		
	}

}

/**
 * Returned by ColRange; groups column-level setters with Cell and Header ranges that all cover the
 * same zero-based span.
 */
public class ColnRange
{
	public int First=0;
	public int Second=0;
	public  Object Array[];
	public  CellRange  Cell;
	public  HeaderRange Header;
	
	public ColnRange(int ind1,int ind2)
	{
		First=ind1;
		Second=ind2;
		Cell=new CellRange(First,Second);
		Header=new HeaderRange(First,Second);
	}
	
	public void AttachCheckBox( String value1, String value2)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).AttachCheckBox(value1,value2);
	}
	

	public void AttachForeignTable(String query,int value1,int value2)
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).AttachForeignTable(query, value1,value2);
	}
	 
	
	public void AttachTextArea() 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).AttachTextArea();
	}
	

	public void AttachTextArea(int row, int col) 
    {
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).AttachTextArea(row,col);

	}
	

	public void FormatNumeric(int value)  
    {
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).FormatNumeric(value);
	}
		

	public void FormatNumeric(int value,boolean value1) 
    {
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).FormatNumeric(value,value1);	
	}

	
	public CellRange getCell()
	{
		return Cell;
	}
	
	public HeaderRange getHeader()
	{
		return Header;
	}
	
	
	public void setArray(Object Array1[]) throws Exception 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setArray(Array1);
	}

	public void setCanSort(boolean value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setCanSort(value);
	}


	public void setCaption(String value) 
	{
		
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setCaption(value);
	}
	

	public void setDefaultValue(Object value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setDefaultValue(value);
	}
	

	public void setFieldName(String value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setFieldName(value);
	}
	

	public void setHidden(boolean value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setHidden(value);
	}
	

	public void setIndex(int value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setIndex(value);
	}
	

	public void setReadOnly(boolean value) 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setReadOnly(value);
	}
	 
	
	public void setVArray(Object Array1[]) throws Exception 
	{
		for(int i=First;i<=Second;i++)
		((Column)column.get(new Integer(i))).setVArray(Array1);
	}
}

 
}
