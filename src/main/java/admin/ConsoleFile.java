/*
 * Parses a line-based text description into a tree of ConsoleData nodes. CreateConsoleData skips
 * to the first line whose first token is begin, then readData recurses once per nested begin/end
 * block. readData takes classified lines from getValue, which reads raw lines through
 * readLineString and readLine. The eof flag and the bytevalue buffer are shared by these calls and
 * reset by CreateConsoleData, so every parse must start there. getConsoleData returns a dummy root
 * whose children are the top-level blocks.
 */
package admin;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * file에서 자료를 읽어 들인다.  
 */
public class ConsoleFile
{
    private boolean eof = false;

    private ConsoleData firstData = null ;

    private byte[] bytevalue = null;

    /**
     * Carries a pair read after a nested block closed up to the enclosing readData call, which
     * takes it when the nested call returns 3.
     */
    private String[] readdata = null ;

    public void CreateConsoleData(InputStream ConsoleFilePath) throws CException
    {
        eof = false ;

        firstData = new ConsoleData() ;
        bytevalue = new byte[2000];

        try { 
	    String inputstring = readLineString(ConsoleFilePath);

	    boolean value = false ;
	    while(value == false && inputstring != null)
	    {
		StringTokenizer st = new StringTokenizer(inputstring);
		int length = st.countTokens();	
		if(length > 0)
		{
		    String tempstring = st.nextToken(); 
		    tempstring = tempstring.toLowerCase();
		    if(tempstring.equals("begin")) value = true ;	
		}

		if(value == false)
		{
		    if(eof == true) break ;
		    inputstring = readLineString(ConsoleFilePath);
		}
	    }

	    if(value == false) throw new CException(-1,"ConsoleFile.CreateConsoleData() File Error 1") ;
	    // The opening begin is already consumed; only a result of 0, meaning input ended at level
	    // 1 with every block closed, counts as success.
	    int retcode = readData(ConsoleFilePath, 1, firstData) ;
	    if(retcode == 0 ) ;
	    else throw new CException(-1,"ConsoleFile.CreateConsoleData() File Error 2") ;

            ConsoleFilePath.close();

	    bytevalue = null ;
	    readdata = null ;
	}
	catch(IOException ioe)
	{
	    bytevalue = null ;
	    throw new CException(-1,"ConsoleFile.CreateConsoleData() Error 2") ;
	}
	catch(CException ie)
	{
	    bytevalue = null ;
	    throw ie ;
	}
    }

    public ConsoleData getConsoleData()
    {
	return firstData ;
    }

    /**
     * Classifies the next line: -1 at end of input, 0 for a blank or malformed line, 1 for a lone
     * begin, 2 for a lone end, and 3 for a pair written into the given array as a lowercased key
     * and an original-case value. For instance, the line  Caption = "Main"  gives caption and
     * Main.
     */
    private int getValue(InputStream ConsoleFilePath,String[] readdata)throws IOException
    {
	String ressignstring ;

	String inputstring = readLineString(ConsoleFilePath);
	if(inputstring == null)
	{
 	    return -1 ; // ERROR
	}

	ressignstring = inputstring ;
	inputstring = inputstring.toLowerCase();

	StringTokenizer st = new StringTokenizer(inputstring);
	int length = st.countTokens();	
	if(length <= 0) return 0;
	if(length == 1)
	{
	    String tempstring = st.nextToken(); 
	    if(tempstring.equals("begin")) return 1;
	    if(tempstring.equals("end")) return 2;
	}

	int olength = ressignstring.length() ;

	int index = ressignstring.indexOf('\"');
	if(index == -1) return 0 ;
	else if(index == 0) return 0 ;
	else if (index == olength -1) return 0 ;

	// Two adjacent quotes, which make an empty value, also cause the line to be ignored.
	int index2 = ressignstring.indexOf('\"',index+1);
	if(index2 == -1) return 0 ;
	else if(index2 == index+1) return 0 ;

	String keyPart = ressignstring.substring(0,index);
	String quotedValue = ressignstring.substring(index+1, index2);

	index = keyPart.indexOf('=');
	if(index == -1) return 0 ;
	else if(index == 0) return 0 ;

	// Only one token may stand before the first '=', so a line such as a b="x" is ignored.
	keyPart = keyPart.substring(0, index);
	st = new StringTokenizer(keyPart);
	length = st.countTokens();	

	if(length == 1)
	{
	    String tempstring = st.nextToken(); 
	    readdata[0] = tempstring.toLowerCase() ;
	    readdata[1] = quotedValue ;

	    return 3 ;
	}

	return 0 ;
    }

    /**
     * Reads one nesting level. A new node is attached under thisConsoleData at once, and firstuse
     * stays true while that node's block is open. Results: 0 for success (level 1 only, at end of
     * input), 1 when the parent's end was read, 2 for an error, 3 when a pair for the parent waits
     * in readdata. Example: for begin, caption="A", begin, id="1", end, end, level 2 reads id,
     * then its end, then the second end and returns 1, so level 1 marks its block closed.
     */
    private int readData(InputStream ConsoleFilePath, int level, ConsoleData thisConsoleData) throws IOException
    {
	int retcode = 0 ;

	ConsoleData newConsole = new ConsoleData() ;
	newConsole.ParentConsoleData = thisConsoleData ;
	newConsole.level = level ;
	thisConsoleData.ChildConsoleData.addElement(newConsole);
 
	boolean value = false ;
	String[] data = null;
	boolean firstuse = true ;
		
	while(value == false)
	{
	    data = new String[2];
	    int retvalue = getValue(ConsoleFilePath, data);
	    if(retvalue == -1)
	    {
		if(firstuse == false)
		{
		    if(level == 1)
		    {
			retcode = 0 ;
			value = true ;
		    }
		    else
		    {
			retcode = 2;
			value = true ;
		    }
		}
		else 
		{
		    retcode = 2;
		    value = true ;
		}
	    }
	    else if(retvalue == 0)
	    {
	    }
	    else if(retvalue == 1)
	    {
		if(firstuse == true)
		{
		    int subRetcode =  readData(ConsoleFilePath,level+1, newConsole);
		    if ( subRetcode == 0) ;
		    else if (subRetcode == 1) firstuse = false ;

		    else if (subRetcode == 2)
		    {
			retcode = 2 ;
			value = true;
		    }
		    else if (subRetcode == 3)
		    {
			String[] str = new String[2]; 
			str[0] = new String(readdata[0]);
			str[1] = new String(readdata[1]);

			newConsole.value.addElement(str );
		    }
		}
		else
		{
		    // A begin after this block closed opens a sibling node under the same parent.
		    newConsole = new ConsoleData() ;
		    newConsole.ParentConsoleData = thisConsoleData ;
		    newConsole.level = level ;
		    thisConsoleData.ChildConsoleData.addElement(newConsole);
		    firstuse = true ;
		}
	    }
	    else if(retvalue == 2)
	    {
		if(firstuse == true)
		{
		    firstuse = false ;
		}
		else
		{
		    // A second end closes the parent block, and level 1 has no parent to close.
		    if(level == 1)
		    {
			retcode = 2 ;
			value = true ;
		    }
		    else
		    {
			retcode = 1 ;
			value = true ;
		    }
		}
	    }
	    else if(retvalue == 3)
	    {
		if(firstuse == true)
		{
		    newConsole.value.addElement(data );
		}
		else 
		{
		    if(level == 1)
		    {
			retcode = 2 ;
			value = true ;
		    }
		    else
		    {
		    	readdata = new String[2]; 
			readdata[0] = new String(data[0]);
			readdata[1] = new String(data[1]);
			retcode = 3 ;
			value = true ;
		    }
		
		}
	    }
	}
	return retcode ;
    }

    /**
     * Skips leading CR and LF bytes, then collects bytes up to the next CR or LF, consuming it,
     * and returns an exact-length copy. It returns null once input ends before any content. eof
     * also turns true when input ends right after a line, so the next call returns null without
     * reading.
     */
    private byte[] readLine(InputStream ConsoleFilePath) throws IOException
    {
	if(eof) return null;

	boolean w_bIsEnter = false;
	int count = ConsoleFilePath.read();

	while(w_bIsEnter == false && count != -1)
	{
            if(count == '\r' || count == '\n')
	    {
		count = ConsoleFilePath.read();
	    }
	    else
		w_bIsEnter = true;
	}

	if(count == -1)
	{
	    eof = true;
	    return null;
	}
	else 
	{
	    bytevalue[0]=(byte)count;
	    int childcount = 1 ;
	    count = ConsoleFilePath.read();
	    while(w_bIsEnter == true && count != -1)
	    {
		if(count == '\r' || count == '\n')
	            w_bIsEnter = false;
		else
		{
		    bytevalue[childcount]=(byte)count;
		    childcount++;
		    count = ConsoleFilePath.read();
		}
	    }
	    if(count == -1) eof = true;
	    byte[] res = new byte[childcount];
	    for(int i=0; i < childcount ; i++)
		res[i] = bytevalue[i] ;

	    return res;
	}
    }
    private String readLineString(InputStream ConsoleFilePath) throws IOException
    {
	byte[] temp =  readLine(ConsoleFilePath);

	if(temp == null) return null ;

	String res = new String(temp);
	return res;
    }

    public void setConsoleDataIsNull() 
    {
	firstData = null ;
    }
}
