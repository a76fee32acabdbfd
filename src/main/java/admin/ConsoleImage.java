/*
 * Loads the console's 24 GIF images once into the static ConImage array, indexed like
 * ImageFileName, and maps tree node types to those indices. getNeedImage must run before any
 * lookup; until then, or for an index with no image, getImageByIndex yields null.
 * ConversionDataClass later requires every slot to be filled.
 */
package admin;

import hsm.app.AddNodeInformation;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

/**
 * Image를 생성하는 Class
 */
public class ConsoleImage
{
    private AdminApplet adminapplet = null;

    /**
     * A name's position in this array is its image index: FileImageIndex returns 3 (file.gif).
     */
    public static String[] ImageFileName =
    { "admin_notcurrent.gif","servlet_notcurrent.gif","security_notcurrent.gif","file.gif","dir.gif","direrror.gif","app.gif","apperr.gif","app_notcurrent.gif","help_notcurrent.gif"
	    ,"add_current.gif","add_notcurrent.gif","delete_current.gif","delete_notcurrent.gif","pro_current.gif","pro_notcurrent.gif","ado_notcurrent.gif"
	    ,"admin_current.gif","servlet_current.gif","security_current.gif","help_current.gif","ado_current.gif","app_current.gif"
	    ,"iasp-logo.gif"
    } ;

    public static Image[] ConImage = null; 
    public static int ConImageLength = 0; 

    public final static int TreeImagewidth1 = 16;
    public final static int TreeImageheight1 = 16;

    public final static int ListViewImageWidth1 = 16;
    public final static int ListViewImageHeight1 = 16;

    public final static int tabstripimagewidth1 = 0;
    public final static int tabstripimageheight1 = 0;

    public final static int IconButtonImageWidth1 = 20;
    public final static int IconButtonImageHeight1 = 20;

    public ConsoleImage(AdminApplet Adminapplet)
    {
	adminapplet = Adminapplet ;
    }

    public static int FileImageIndex()
    {
	return 3 ;
    }

    public static Image ListViewGetImageFromImageList(int i)
    {
	return getImageByIndex(i);
    }

    public static int ListViewNodeTypeToImageListIndex(AddNodeInformation i_AddNodeInformationInstance)
    {
	return ConsoleImage.TreeViewNodeTypeToImageListIndex(i_AddNodeInformationInstance);
    }

    public static Image TabStripGetImageFromImageList(int i)
    {
	return null ;
    }

    public static Image TreeViewGetImageFromImageList(int i)
    {
	return getImageByIndex(i);
    }

    // maps a node type to an index into ImageFileName
    public static int TreeViewNodeTypeToImageListIndex(AddNodeInformation i_AddNodeInformationInstance)
    {
	// Types 0 to 4 map to app_notcurrent.gif, app.gif, apperr.gif, dir.gif and direrror.gif (8, 6,
	// 7, 4, 5), and any unlisted type gives -1.
	int nodeType = i_AddNodeInformationInstance._Node_Type ;
	if ( nodeType == 0 )
	{
	    return 8;
	}
	else if ( nodeType == 1 )
	{
	    return 6;
	}
	else if ( nodeType == 2 )
	{
	    return 7;
	}
	else if ( nodeType == 3 )
	{
	    return 4;
	}
	else if ( nodeType == 4 )
	{
	    return 5;
	}
	else if ( nodeType == 10000 )
	{
	    return 3;
	}
	return -1;
    }

    public static Image getImageByIndex(int index)
    {
	try
	{
	    // A null array or an out-of-range index, such as -1, is caught and returns null.
	    return ConImage[index] ;
	}
	catch(Throwable ei)
	{
	    return null ;
	}
    }

    public void getNeedImage()
    {
	// ConImageLength is static and set before loading starts, so only the first call on any
	// instance loads images.
	if(ConImageLength != 0) return ;
 	int count = ImageFileName.length ;

    	ConImageLength = count ;
	ConImage = new Image[count]; 

	URL baseurl = adminapplet.getDocumentBase();
	String directory = getNeedPath() ;

	for(int i =0 ; i < count ; i++)
        {
            try
	    {
                URL url = new URL(baseurl,directory + "/" + ImageFileName[i]);
                ConImage[i] = adminapplet.getImage(url);
                if(ConImage[i] != null)  
	        {
                	// waitForID blocks until this one image has loaded; exceptions are swallowed,
                	// which can leave a slot null.
                	MediaTracker media = new MediaTracker(new Canvas()) ;
                        media.addImage(ConImage[i], 0);

			try
			{
                        	media.waitForID( 0 ) ; 
			}
			catch(Throwable ip){}
		}
            }catch(Throwable ei){} 
        }
    }

    public String getNeedPath()
    {
	return "images" ;
    }

}
