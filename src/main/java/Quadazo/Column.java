/*
 * Describes one column of an HTML data grid and renders the form control used to add or edit its
 * value. Setup methods such as AttachCheckBox, AttachTextArea, AttachForeignTable, setArray,
 * setHidden and setReadOnly record a control kind in property, and the most recent one that writes
 * it decides. Once CanSetColumn is called, these guarded setters change nothing. A caller stores
 * the row value with setDataInColumn and picks add or edit mode with setAddThis; getFormHtml then
 * calls Edit_Add, which wraps the control in a td styled from the Cell settings, while Hidden
 * columns render only a hidden input. Foreign-table columns query the database on every render
 * with the credentials given to connect(String...).
 */
package Quadazo;

import VALROREX.CONNECTION;
import VALROREX.RECORDSET;

import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class Column
{
	public int Index = 0;
	public String Caption ="";
	public  boolean colcap = false;
	public boolean Hidden = false;
	public boolean ReadOnly = false;
	public boolean CanSort = false;
	public Object DefaultValue = null;
	public boolean defvalue = false;
	public Object[] Array = null;
	public Object[] VArray = null;
	public boolean setVArray = false;
	public boolean Form = false;
	public String FormHtml = "";
	public String FieldName ="";
	public boolean Field = false;
	public String CheckBoxEnableValue = "";
	public String CheckBoxDisableValue = "";
	public boolean CheckBox = false;
	public int TextAreaRows = -1;
	public int TextAreaCols = -1;
	public boolean TextArea = false;
	public boolean TextAreaWithNoRowCol = false;
	public  boolean NumState = false;
	public  int Num = 0;
	/**
	 * Current row value shown in edit mode; setDataInColumn stores "" instead of null, and
	 * Edit_Add's default case overwrites it with the formatted or quoted text.
	 */
	public Object values2;
	public boolean Addthis = false;
	public boolean attachForeignTable = false;
	
	/**
	 * Chooses between an empty control (add) and one filled from values2 (edit); getFormHtml sets
	 * it from Addthis before each render.
	 */
	public boolean EditThisOne = false;
	public int numonpage =1;
	/**
	 * Used by getFormHtml to build the input name, so columnnum 3 gives "Field3".
	 */
	public int columnnum = 0;
	Vector  AttachForeignTabledata,AttachForeignTableVdata,AttachForeignTablefields;
	RECORDSET AttachForeignTableRS = null;
	CONNECTION c;
	

	public Cell1 Cell = new Cell1();
	public Header1 Header = new Header1();
	
	// kind of input control rendered by Edit_Add
	protected byte property;
	private String Driver;
	private String DBName;
	private String userid;
	private String passwd;
	
	protected int firstkey; 
	protected int secondkey;
	protected String query;
	private boolean Insert_Save = false;
	protected  boolean CanSetColumn = false;
	private HttpServletRequest http;
	/**
	 * Static, so setCanSort on any one column sets it for every Column.
	 */
	protected static boolean sorting =false;
	public Column()
	{
	}
	/**
	 * numonpage and columnnum are only stored; columnnum later names the form field.
	 */
	public Column(int numonpage,int columnnum) throws Exception
	{
		this.numonpage = numonpage;
		this.columnnum = columnnum;
	}
	public void AttachCheckBox(String enablevalue,String disablevalue)
	{
		
		// Each setter guarded by CanSetColumn does nothing once CanSetColumn has been called, so
		// column setup must happen first.
		if(!CanSetColumn )  { 
		CheckBoxEnableValue = enablevalue;
		CheckBoxDisableValue = disablevalue;
		CheckBox = true;
		property = 5;
		}
	}
	/**
	 * i and j are 1-based column positions in the query result: i gives the option value and j the
	 * option label. The query only runs later, when Edit_Add renders the column.
	 */
	public void AttachForeignTable(String Query,int i, int j)
	{
		if(!CanSetColumn ) 
		{
			firstkey = i;
			secondkey = j;
			query = Query;
			attachForeignTable = true;
			property = 8;
		}
	}
	/**
	 * Replaces the three vectors on every call, so each render sees fresh query results. connect()
	 * uses the credentials stored by connect(String...), so that must be called before the first
	 * foreign-table render.
	 */
	protected void AttachForeignTableSQL(String Query,int i, int j) throws Exception
	{
		 AttachForeignTabledata = new Vector();
		 AttachForeignTableVdata = new Vector();
		 AttachForeignTablefields = new Vector();
		connect();
		AttachForeignTableRS = c.Execute(Query);
		
	
		AttachForeignTableRS.getFields().getCount();
		
		
		// Rewinds only a non-empty result; an empty result leaves both vectors empty and the
		// select with no options.
		if (!AttachForeignTableRS.getEof())
		AttachForeignTableRS.MoveFirst();
		    
    	while (!AttachForeignTableRS.getEof())
		{
			
			// Fields is 0-based, so the 1-based positions are shifted down by one; null keys and
			// labels become "" so toString and escapeHtml never see null.
			Object key = AttachForeignTableRS.Fields ( i-1 ).getValue();
			Object label = AttachForeignTableRS.Fields ( j-1 ).getValue();
			if ( label==null )
				label = "";
			if(key == null)
				key = "";
			// Keys and labels are added in step, so index n in one vector matches index n in the
			// other.
			AttachForeignTabledata.addElement(key);
			AttachForeignTableVdata.addElement( label );
			AttachForeignTableRS.MoveNext();
			
		}
		 
		// The record set and connection are closed only after the loop; if Execute or a field read
		// throws, execution does not reach these lines.
		AttachForeignTableRS.Close();
		c.Close();
	}
		
	
	/**
	 * Property 6 renders a TextArea with no rows or cols attributes, leaving its size to the
	 * browser.
	 */
	public void AttachTextArea()
	{
		if(!CanSetColumn )  
		{
			TextArea = true;
			TextAreaWithNoRowCol = true;
			property = 6;
		}
	}
	/**
	 * Property 7 writes rows and cols as given, with no range check.
	 */
	public void AttachTextArea(int rows,int cols)
	{
		if(!CanSetColumn )  
		{
			TextAreaRows = rows;
			TextAreaCols = cols;
			TextArea = true;
			property = 7;
		}
	}

	/**
	 * Sets the lock to true whatever setcol is; nothing in this class sets it back to false.
	 */
	public void CanSetColumn(boolean setcol)
	{
		CanSetColumn = true;
	}
	/**
	 * Builds the td for this column's control. The Cell flags each add one attribute, and the Font
	 * flags each open a Font tag. Then property picks the control: 5 checkbox, 6 and 7 text area,
	 * 8 database select, 9 array select, 10 read-only text; any other value falls to a plain text
	 * input.
	 */
	protected String Edit_Add(String fieldname) throws Exception
	{
		String tmphtml="",value;
		int ln;
		// A hidden column emits only the input, with no td and no value, whatever property holds.
		if(Hidden == true)
		{
			tmphtml = tmphtml + "<input type=hidden name="+fieldname+" value=>";
		}
		else
		{	
	
				tmphtml = tmphtml + "<td";      
				if(getCell().AlignState)
					tmphtml = tmphtml + " align=" + getCell().getAlign() + " " ;
			if(getCell().VAlignState)
			tmphtml = tmphtml + "valign=" + getCell().getVAlign() +" ";
			if(getCell().WidthState)
			tmphtml = tmphtml + " width=" + getCell().getWidth() + " ";
			if(getCell().HeightState)
			tmphtml = tmphtml + " height=" +getCell().getHeight()+ " ";
			if(getCell().BGColorState)
			tmphtml = tmphtml + " bgcolor=" + getCell().getBGColor() + " ";
			if(getCell().CClassState)
			tmphtml = tmphtml + " class=" + getCell().getCClass() + " ";
			if(getCell().NoWrap == true)
			tmphtml = tmphtml + " nowrap=" + getCell().getNoWrap() + " ";
			tmphtml = tmphtml + "> ";

			if(getCell().getFont().SizeState)
			tmphtml  = tmphtml + " <Font Size=" + getCell().getFont().getSize()+" >" ;
			if(getCell().getFont().FaceState)
			tmphtml  = tmphtml + " <Font Face=" + getCell().getFont().getFace()+" >" ;
			if(getCell().getFont().ColorState)
			tmphtml  = tmphtml + " <Font Color=" + getCell().getFont().getColor()+" >" ;
			if(getCell().getFont().FClassState)
			tmphtml  = tmphtml + " <Font class=" + getCell().getFont().getFClass()+" >" ;
				switch(property)
				{
				case 5:
				{
				
					if(EditThisOne == true)
					{
						// The box is checked for any value whose text is not exactly "0". The
						// hidden field of the same name still sends 0 when the box is unchecked,
						// because browsers do not submit unchecked boxes.
						if(values2.toString().compareTo("0") == 0)
						{
							tmphtml = tmphtml + "<input type=Checkbox value=1 name="+fieldname+" >";
							tmphtml = tmphtml+"</td>";
							tmphtml = tmphtml + "<input type=hidden name="+fieldname+" value=0>";
						}
						else
						{
							tmphtml = tmphtml + "<input type=Checkbox value=1 Checked name="+fieldname+" >";
							tmphtml = tmphtml+"</td>";
							tmphtml = tmphtml + "<input type=hidden name="+fieldname+" value=0>";
						}
						
					}
					else
					{
						tmphtml = tmphtml + "<input type=Checkbox value=1 name="+fieldname+" >";
						tmphtml = tmphtml+"</td>";
						tmphtml = tmphtml + "<input type=hidden name="+fieldname+" value=0>";

					}
					break;
				}
				case 6:
				{
					if(EditThisOne == true)
					{
						tmphtml = tmphtml +  "<TextArea name="+fieldname+" >"+escapeHtml(values2) +"</TextArea></td>";
					}
					else
						tmphtml = tmphtml +  "<TextArea name="+fieldname+" ></TextArea></td>";
					break;
				}
				case 7:
				{
					if(EditThisOne == true)
					{
						tmphtml = tmphtml +  "<TextArea rows="+TextAreaRows+" cols="+
						TextAreaCols+" name="+fieldname+" >"+escapeHtml(values2)+" </TextArea></td>";
					}	
					else
						tmphtml = tmphtml +  "<TextArea rows="+TextAreaRows+" cols="+
						TextAreaCols+" name="+fieldname+" ></TextArea></td>";
					break;
				}
				case 8:
				{
					
					// Queries the database on every render of this column, including add mode.
					AttachForeignTableSQL ( query, firstkey, secondkey );
					Vector entries = getAttachForeignTabledata();
	    				Vector ventries = getAttachForeignTableVdata();
		
					tmphtml = tmphtml + "<select name="+fieldname+" >";					
					ln=ventries.size();
				
					if(EditThisOne == true)
					{		
						value = values2.toString();
						for(int i=0;i<ln;i++)
						{
							// An option is marked selected only when its key text matches values2
							// exactly; with no match, none are marked and the browser shows the
							// first.
							if(value.compareTo(entries.elementAt(i).toString())==0)	
							{
								tmphtml = tmphtml+"<option value=\"" +escapeHtml(entries.elementAt(i))+"\" selected>"+escapeHtml(ventries.elementAt(i))+" </option>";
							}
							else	
								tmphtml = tmphtml+"<option value=\"" +escapeHtml(entries.elementAt(i))+"\" >"+escapeHtml(ventries.elementAt(i))+" </option>";
						}
					}
					else
					{
						for(int i=0;i<ln;i++)
						{
							tmphtml = tmphtml+"<option value=\"" +escapeHtml(entries.elementAt(i))+"\" >"+escapeHtml(ventries.elementAt(i))+" </option>";	
						}
					}	
					tmphtml = tmphtml+"</select></td>";
					break;
								
				}
				case 9:
				{
					// Array holds the option labels and VArray the submitted values; the loop
					// length comes from Array, so VArray must be at least as long. With no Array
					// set, VArray gives the labels too. The selected option is matched against
					// VArray.
					Object[] value1 = getArray();
					Object[] vvalue = getVArray(); 
					tmphtml = tmphtml + "<select name="+fieldname+" >";					
					// With only VArray set, the same entries serve as both labels and values. If
					// neither array is set, value1 is null and reading its length throws, which
					// getFormHtml reports by returning "".
					if(value1 == null)
						value1 = vvalue;
					ln = value1.length;
			
					if(EditThisOne == true)
					{
						value = values2.toString();
						for(int i=0;i<ln;i++)
						{
							
							if(value.compareTo(vvalue[i].toString())==0)	
							{
								tmphtml = tmphtml+"<option value=\"" +escapeHtml(vvalue[i])+"\" selected>"+escapeHtml(value1[i])+" </option>";
							}
							else
								tmphtml = tmphtml+"<option value=\"" +escapeHtml(vvalue[i])+"\" >"+escapeHtml(value1[i])+" </option>";
				
						}
					}
					else
					{
						for(int i=0;i<ln;i++)
						{
							tmphtml = tmphtml + "<option value=\""+escapeHtml(vvalue[i])+"\" >"+escapeHtml(value1[i])+" </option>";
						}
					}
					tmphtml = tmphtml+"</select></td>";
					break;
				}
				case 10:
				{
					
					if(EditThisOne == true)
					{
						
						// The read-only value goes out twice: in a hidden input so it is posted
						// back, and as escaped visible text.
						tmphtml = tmphtml   + "<input type=hidden name="+fieldname+" value=\""+escapeHtml(values2)+"\" >";
						tmphtml = tmphtml  + escapeHtml(values2)+ "&nbsp</td>";
					
					}
					else	
					{
						tmphtml = tmphtml + "<input type=hidden name="+fieldname+" >";
						tmphtml = tmphtml + "&nbsp</td>";
					}
					break;
				}
				default :
				{
				
					if(EditThisOne == true)
					{
						// NumState is set by both FormatNumeric overloads, so a column set with
						// comma false is not formatted here and goes through the quoting branch
						// instead.
						if(NumState == true)
						{
						values2  = NumberFormat(values2);
						}	
						else
						{
							value = values2.toString();
							// The text is escaped and wrapped in double quotes, so the value
							// attribute below can hold spaces. The number branch is left unquoted,
							// e.g. "1,234.50".
							values2 = new StringBuffer("\"").append(escapeHtml(value)).append("\"").toString();
							
						}	
					}
					// The four branches differ only in which of the size and maxlength attributes
					// are written, and each writes only those whose Cell state flag is set.
					if(getCell().InputSizeState==true && getCell().InputMaxLengthState==true)
					{
						
						if(EditThisOne == true)
						{
							tmphtml = tmphtml + " <input type=text size=" + getCell().getInputSize() + " maxlength=" + getCell().getInputMaxLength()  + " name="+fieldname+" value="+values2+"></td>";
						}
						else	
						{	
							
							tmphtml = tmphtml + " <input type=text size=" + getCell().getInputSize() + " maxlength=" + getCell().getInputMaxLength()  + " name="+fieldname+" ></td>";
					}
					}
					else if(getCell().InputSizeState==true)
					{
							
						if(EditThisOne == true)
						{
							tmphtml = tmphtml + " <input type=text size=" + getCell().getInputSize()  + " name="+fieldname+" value="+values2+"></td>";
						}
						else	
						{	
							
							tmphtml = tmphtml + " <input type=text size=" + getCell().getInputSize() +" name="+fieldname+" ></td>";
						}
					}
		
					else if(getCell().InputMaxLengthState==true)
					{
							
						if(EditThisOne == true)	
							{
								tmphtml = tmphtml + " <input type=text maxlength=" + getCell().getInputMaxLength()  + " name="+fieldname+" value="+values2+"></td>";
							}
							else	
						{	
														
							tmphtml = tmphtml + " <input type=text maxlength=" + getCell().getInputMaxLength() + " name="+fieldname+" ></td>";
						}
					}
					else
					{
						if(EditThisOne == true)
						{
							tmphtml = tmphtml + " <input type=text name="+fieldname+" value="+values2+"></td>";
						}	
						else
						{	
							tmphtml = tmphtml + " <input type=text name="+fieldname+" ></td>";
						}
					}
                                }
				}
			}
			return tmphtml;
	}
	public void FieldName(String fldname)
	{
		FieldName  = fldname;
		Field = true;
		
	}
	/**
	 * Turns on formatting with grouping separators, since NumberFormat uses NumState for both.
	 */
	public void FormatNumeric(int numdecplaces)
	{
		if ( !CanSetColumn )  {
		NumState = true;
		Num = numdecplaces;
		}
	}
	/**
	 * The comma flag doubles as the on switch: with false, Edit_Add skips formatting altogether.
	 */
	public void FormatNumeric(int numdecplaces,boolean comma)
	{
		if ( !CanSetColumn )  { 
		NumState = comma;
		Num = numdecplaces;
		}
	}
	/**
	 * Uses exactly Num fraction digits and the default locale's grouping. With Num 2 and grouping
	 * on, "1234.5" becomes "1,234.50" in a locale that groups with commas; null or "" becomes
	 * "0.00".
	 */
	protected String NumberFormat(Object num) throws Exception
	{
		String output="";
		Object parsedNumber;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(NumState);
		nf.setMaximumFractionDigits(Num);
		nf.setMinimumFractionDigits(Num);

		if(num == null || num == "")
			num = new Integer(0);
		
		try{
			// Text that Double cannot parse, such as "1.2.3", falls to the salvage path below.
			parsedNumber = new Double(num.toString());
		}
		catch(NumberFormatException ne)
		{
			// fall back to the leading numeric part of the input
			int index = num.toString().indexOf(".");
			String digits = "";
			String wholePart= "";
			String fractionPart = "";
			boolean allDigits = true;
			
			// The fraction part runs from the first dot up to the next one, so "1.2.3" splits into
			// "1" and ".2".
			if(index != -1)
			{
				wholePart = num.toString().substring(0,index);
				int end = num.toString().indexOf(".",index+1);
				if(end == -1)
					end = num.toString().length();
				fractionPart = num.toString().substring(index,end);
			}
			else
			{
				wholePart=num.toString();
			}
			for(int i=0;i< wholePart.length();i++)
			{
			byte code =(byte)wholePart.toString().charAt(i);
			// Codes 48 to 57 are '0' to '9'; the loop keeps digits until the first other
			// character, so "12a.5" keeps "12".
			if(code <=47|| code >=58)
			{
				allDigits = false;
				break;
			}	
			else
			{
				allDigits=true;
				digits=new StringBuffer(String.valueOf(digits.toString())).append(wholePart.toString().charAt(i)).toString();
				
			}
				
			}
			// The fraction is appended only when the whole part was all digits; "12a.5" drops ".5"
			// and yields 12.
			if(allDigits!=false)
			{
				for(int k=0;k< fractionPart.length();k++)
				{
					byte code =(byte)fractionPart.toString().charAt(k);
					// Keeps a leading run of dots and digits, so ".5x" contributes ".5" and
					// "12.5x" becomes 12.5.
					if(code==46|| (code >=48 && code <=57))
					{
					digits=new StringBuffer(String.valueOf(digits.toString())).append(fractionPart.toString().charAt(k)).toString();
					}
					else
					{
						break;
					}

				}

			}	

			// No leading digit, as in "abc", leaves digits empty, and the value becomes 0.
			if(digits == "" || digits.equalsIgnoreCase("."))
				digits = new Integer(0).toString();
			
			
		
			parsedNumber = new Double(digits);

		}
		output = nf.format(parsedNumber);
		return 	output;

	}
	/**
	 * Removes every comma from submitted text, e.g. "1,234.50" gives "1234.50"; empty input gives
	 * "".
	 */
	protected Object NumberFormatInput(Object input1) throws Exception{
		String str="";
		
		if(input1.toString().length()!=0)
		{
		StringTokenizer st = new StringTokenizer(input1.toString(),",");
		 while (st.hasMoreTokens()) {
		 	str= new StringBuffer(String.valueOf(str)).append(st.nextToken()).toString();
			}
		}	
		return str;
	}
	/**
	 * Replaces &, <, >, double and single quotes with entities; a null value is rendered as the
	 * text "null".
	 */
	private static String escapeHtml(Object value)
	{
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for(int i=0;i<s.length();i++)
		{
			char ch = s.charAt(i);
			switch(ch)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	protected void buildform(boolean ForForm)
	{
		Form = ForForm;
	}
	public int connect() throws Exception
	{
		
		c =new CONNECTION();
		// Builds a string of the form "Driver=...;URL=...;UID=...;PWD=...;" from the values stored
		// by connect(String...).
		c.Open(new StringBuffer("Driver=").append(Driver).append(";URL=").append(DBName).append(";UID=").append(userid).append(";PWD=").append(passwd).append(";").toString());
		
	
		return Constant.ERROR;
	}
	public void connect(String Driver,String DBName,String userid,String passwd)	
	{
		 this.Driver = Driver;
		this.DBName = DBName;
		this.userid  = userid;
		this.passwd = passwd;		
	}
	public Object[] getArray()
	{
		return Array;
	}
	public Vector getAttachForeignTableVdata()
	{
		return AttachForeignTableVdata;
	}
	public Vector getAttachForeignTabledata()
	{
		return AttachForeignTabledata;
	}
	public boolean getCanSort()
	{
		return CanSort;
	}
	public String getCaption()
	{
		return Caption;
	}
	public Cell1 getCell()
	{
			return Cell;
	}
	public Object getDefaultValue()
	{
		return DefaultValue;
	}
	public String getFieldName()
	{
		return FieldName;
	}
	/**
	 * Returns "" when insert mode is set or Form is off. Otherwise it renders an empty control if
	 * Addthis is set, or a filled one if not. Any exception is printed and turned into "".
	 */
	public String getFormHtml()throws Exception
	{
		try
		{
			
			if(getInsertThis())
				return "";
			else
			{	
					if(Form)
					{
						String fldname = new StringBuffer("Field").append(columnnum).toString();
						String fldnamed = new StringBuffer("Field").append(columnnum).toString();
						if(Addthis==true)
						{	
							EditThisOne = false;
							return Edit_Add(fldname);
		
						}
						else
						{	
							EditThisOne = true;
							return Edit_Add(fldnamed);
						}
							
					}
					else
					{
						return "";
					}
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in FormHtml :"+e.getMessage());
			return "";
		}

	}
	public Header1 getHeader()
	{
		return Header;
	}
	public boolean getHidden()
	{
		return Hidden;
	}
	public int getIndex()
	{
		return Index;
	}
	public boolean getInsertThis()
	{
		return Insert_Save;
	}
	public boolean getReadOnly()
	{
		return ReadOnly;
	}
	public Object[] getVArray()
	{
		return VArray;
	}
	public void setAddThis(boolean what)
	{
		Addthis = what;
	}
	/**
	 * Copies the labels and passes the same array to setVArray, so labels and submitted values
	 * match and property becomes 9. To submit different values, call setVArray after this.
	 */
	public void setArray(Object[] value) throws Exception
	{
		if(!CanSetColumn ) 
		{	
			attachForeignTable = false;
			Array = new Object[value.length];
			for(int i=0;i<value.length;i++)
			{
				Array[i] = value[i];
			}
			setVArray(value);
		}
		
	} 
	public void setCanSort(boolean cansort)
	{
		CanSort = cansort;
		 sorting = true;
	} 
	public void setCaption(String caption)
	{
		Caption = caption;
		colcap = true;
	}
	public void setCell(Cell1 cell)
	{}
	/**
	 * Call before getFormHtml in edit mode; null becomes "".
	 */
	public void setDataInColumn(Object values) throws Exception
	{
		if(values==null)
			values2 ="";
		else
		values2 = values;
	}
	public void setDefaultValue(int num)
	{
		System.out.println("in defaultvalue");
		System.out.println("in defaultvalue and value ="+num);
		if(!CanSetColumn )  {
			System.out.println("in defaultvalue 1");
		DefaultValue = new Integer(num);
		System.out.println("in defaultvalue 2");
		defvalue = true;
		}
	}
	/**
	 * A null argument still marks a default as set, storing a fresh Object in place of null.
	 */
	public void setDefaultValue(Object value)
	{
		
		if(!CanSetColumn ) 
		{
		if(value!=null)
		{	
			DefaultValue = value ;
			defvalue = true;
		}
		else
		{
			 DefaultValue = new Object();
			 defvalue = true;
		}
		}
	}
	public void setDefaultValue(boolean inbool)
	{
		if(!CanSetColumn ) 
		{
			DefaultValue =  new Boolean(inbool);
			defvalue = true;
		}
	}
	protected void setEditThisOne()
	{
		EditThisOne = true;
	}
	public void setFieldName(String fieldname)
	{
		FieldName = fieldname;
	}
	public void setHeader(Header1 header)
	{}
	/**
	 * Only hiding sets property 4; setHidden(false) leaves the previous control kind in place.
	 */
	public void setHidden(boolean hidden)
	{
		if(!CanSetColumn)  {
		Hidden = hidden;
		if(hidden)
		property = 4;
		}
	}
	public void setIndex(int index)
	{
		Index = index;
	}
	public void setInsertThis(boolean SaveInsert)
	{
		Insert_Save = SaveInsert;
	}
	/**
	 * Property 10 shows the value as text with a hidden input. setReadOnly(false) does not restore
	 * the previous control kind.
	 */
	public void setReadOnly(boolean readOnly)
	{
		if(!CanSetColumn)  {
		ReadOnly = readOnly;
		if(readOnly)
		property = 10;
		}
	}
	/**
	 * Copies the values and switches the column to the array select, replacing any checkbox, text
	 * area or foreign-table choice made before.
	 */
	public void setVArray(Object[] value) throws Exception
	{
		if(!CanSetColumn)  {
		VArray = new Object[value.length];
		for(int i=0;i<value.length;i++)
		{
			VArray[i] = value[i];
		
		}
		property = 9;
	}
}
}
