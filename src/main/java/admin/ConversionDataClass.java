/*
 * Validates a parsed console description and flattens it into a numbered list. ConversionData
 * first requires every slot of ConsoleImage.ConImage to be loaded, then parses with ConsoleFile.
 * It walks the tree through CheckConsoleData, where AssignValue turns each node's raw pairs into
 * typed fields, and finally rejects duplicate IDs. Any failure raises a CException; on success the
 * returned array holds each node's ID at its Number, and getConsoleVector gives the nodes in that
 * order.
 */
package admin;

import util.vect.HalcVector;

import java.io.InputStream;

/**
 * 생성된 ConsoleData를 각각의 data record별로 검사합니다. 
 * - 중복된 ID 여부
 * - Image 정보는 맞는지 등등을 검사
 */
public class ConversionDataClass
{
    public int maxImage_Value = 0 ;
    private HalcVector ConsoleVector = null ;
    private boolean firstassignvalue = true ;

    /**
     * Copies recognised keys into their fields, with the last occurrence winning and unknown keys
     * ignored, then parses and range-checks the numeric ones. Only the first node processed, the
     * dummy root, may lack an id.
     */
    private void AssignValue(ConsoleData thisConsoleData, int maxImage_Value) throws CException 
    {
	String key ;
	String value ;

	int totalvalue = thisConsoleData.value.size() ;
	for(int i = 0 ; i < totalvalue ; i++)
	{
	    String [] pair = (String []) thisConsoleData.value.elementAt(i) ;
	    key = pair[0];
	    value = pair[1];
	    if(key.equals("image")) thisConsoleData.Image = value ;
	    else if(key.equals("caption")) thisConsoleData.Caption = value ;
	    else if(key.equals("class")) thisConsoleData.Class = value ;
	    else if(key.equals("useclass")) thisConsoleData.UseClass = value ;
	    else if(key.equals("toolcaption")) thisConsoleData.ToolCaption = value ;
	    else if(key.equals("toolimage")) thisConsoleData.ToolImage = value ;
	    else if(key.equals("id")) thisConsoleData.ID = value ;
	    else if(key.equals("different")) thisConsoleData.Different = value ;
	}
	// The raw pairs are dropped here, so each node may pass through this method only once.
	thisConsoleData.value = null ; 

	if(thisConsoleData.Image != null)
	{
	    try
	    {
		thisConsoleData.ImageValue = Integer.parseInt(thisConsoleData.Image) ;
	    }
	    catch(NumberFormatException nb)
	    {
		throw new CException(-1,"ConversionDataClass.AssignValue Error 1") ;
	    }
	    // The index must name a loaded image: with 24 images, "23" passes and "24" fails.
	    if(thisConsoleData.ImageValue < 0 || thisConsoleData.ImageValue >= maxImage_Value)
		throw new CException(-1,"ConversionDataClass.AssignValue Error 2") ;
	}

	if(thisConsoleData.UseClass != null)
	{
	    String useclass = thisConsoleData.UseClass.toLowerCase() ;
	    if(useclass.equals("true"))
		thisConsoleData.UseClassValue = true ;
	    else if(useclass.equals("false"))
		thisConsoleData.UseClassValue = false ;
	    else 
	    {
		throw new CException(-1,"ConversionDataClass.AssignValue Error 3") ;
	    }
	}

	if(thisConsoleData.ToolImage != null)
	{
	    try
	    {
		thisConsoleData.ToolImageValue = Integer.parseInt(thisConsoleData.ToolImage) ;
	    }
	    catch(NumberFormatException nb)
	    {
		throw new CException(-1,"ConversionDataClass.AssignValue Error 4") ;
	    }
	    if(thisConsoleData.ToolImageValue < 0 || thisConsoleData.ToolImageValue >= maxImage_Value)
		throw new CException(-1,"ConversionDataClass.AssignValue Error 5") ;
	}

	if(thisConsoleData.ID != null)
	{
	    try
	    {
		thisConsoleData.IDValue = Integer.parseInt(thisConsoleData.ID) ;
	    }
	    catch(NumberFormatException nb)
	    {
		throw new CException(-1,"ConversionDataClass.AssignValue Error 6") ;
	    }
	    if(thisConsoleData.IDValue < 0 )
		throw new CException(-1,"ConversionDataClass.AssignValue Error 7") ;
	}
	else 
	{
	    if(firstassignvalue == false)
		throw new CException(-1,"ConversionDataClass.AssignValue Error 8") ;
	}

	firstassignvalue = false ;
    }

    private void CheckConsoleData(ConsoleData thisConsoleData, int maxImage_Value) throws CException 
    {
	if(thisConsoleData == null) return ;

	AssignValue(thisConsoleData, maxImage_Value) ;
	ConsoleVector.addElement(thisConsoleData) ; 

	if(thisConsoleData.ChildConsoleData.size() == 0)
	{
	    return ;
	}

	int totalvalue = thisConsoleData.ChildConsoleData.size() ;
	for(int i = 0 ; i < totalvalue ; i++)
	{
	    ConsoleData childConsoleData = (ConsoleData) thisConsoleData.ChildConsoleData.elementAt(i) ;

	    if(childConsoleData.ChildConsoleData.size() == 0)
	    {
		AssignValue(childConsoleData, maxImage_Value) ;
		ConsoleVector.addElement(childConsoleData) ; 
	    }
	    else 
	    {
		CheckConsoleData( childConsoleData, maxImage_Value) ; 
	    }
	}
    }

    public int[] ConversionData(InputStream ConsoleFilePath) throws CException 
    {
	int count = 0 ;

	// With no images loaded, maxImage_Value is 0, so any image or toolimage key fails the range
	// check.
	if(ConsoleImage.ConImage == null) count = 0 ;
	else count = ConsoleImage.ConImage.length ;

	maxImage_Value = count ;
	for(int i = 0 ; i < count ; i++)
	{
	    if(ConsoleImage.ConImage[i] == null)
		throw new CException(-1,"ConversionDataClass.ConversionData Error 1") ;
	}

	ConsoleVector = new HalcVector(30) ;
	firstassignvalue = true ;

	ConsoleFile consolefile = new ConsoleFile() ;
	consolefile.CreateConsoleData(ConsoleFilePath) ;

	ConsoleData consoledata = consolefile.getConsoleData() ;
	if(consoledata != null)
	{
	    CheckConsoleData(consoledata, maxImage_Value) ;
	}

	count = ConsoleVector.size() ;
	int[] checkid = new int[count] ;

	for(int i=0 ;i < count ; i++ )
	{
	    ConsoleData thisConsoleData = (ConsoleData) ConsoleVector.elementAt(i) ;
	    checkid[i] = thisConsoleData.IDValue ;
	}

	boolean foundoverbyte = false ;
	// Pairwise comparison that skips -1, which only the root can hold, since every other node must
	// carry a non-negative ID.
	for(int i=0 ;i < count-1 ; i++ )
	{
	    if(checkid[i] == -1) continue ;

	    for(int j=i+1 ; j < count ; j++)
	    {
		if(checkid[i] == checkid[j])
		{
		    foundoverbyte = true ;
		    break ;
		}
	    }

	    if(foundoverbyte == true) break ;
	}

	if(foundoverbyte == true)
	    throw new CException(-1,"ConversionDataClass.ConversionData Error 2") ;
	else 
	{
	    for(int i=0 ;i < count ; i++ )
	    {
		ConsoleData thisConsoleData = (ConsoleData) ConsoleVector.elementAt(i) ;
		// Number is each node's pre-order position, with the root at 0.
		thisConsoleData.Number = i ;
	    }
	    return checkid ;
	}
    }

    public HalcVector getConsoleVector()
    {
	return ConsoleVector ;
    }
}
