/*
 * Holds one node of the tree that ConsoleFile builds: its raw pairs, the typed fields that
 * ConversionDataClass fills from them, and links to its parent and children.
 */
package admin;

import util.vect.HalcVector;

/**
 * file의 내용을 저장합니다.  
 */
public class ConsoleData
{
    public String Image = null ;
    public String Caption = "" ;
    public String Class = "" ;
    public String UseClass = null ;
    public String ToolCaption = "" ;
    public String ToolImage = null ;
    public String ID = null ;
    public String Different = "none" ;

    public int ImageValue = -1 ;
    public boolean UseClassValue = true ;
    public int ToolImageValue = -1 ;
    public int IDValue = -1 ;
    public int Number = -1 ;
    public int level = -1 ;
    public ConsoleData ParentConsoleData = null ;

    public HalcVector ChildConsoleData = new HalcVector(5) ;
    /**
     * Entries are String[2] holding a lowercase key and its value; ConversionDataClass sets this
     * to null after copying them.
     */
    public HalcVector value = new HalcVector(8) ; 
}
