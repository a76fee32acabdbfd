/*
 * Shared constants for the admin console's layout, fonts, colours, menu codes and image positions;
 * classes take them in by implementing this interface, as ControlLabel and DefaultConsoleObject
 * do. Every font here uses the Dialog logical family, and most differ only in style and size.
 */
package admin;

import java.awt.Color;
import java.awt.Font;

/**
 * 各クラスが共通으로 사용하는 定数를 정의한다.  
 */
public interface ConsoleConstant
{
    public static final int IconPanelAddTop = 7 ;
    public static final int IconPanelAddBottom = 7 ;
    public static final int IconPanelAddLeft = 7 ;
    public static final int IconPanelAddRight = 7 ;
    public static final int IconPanelBetween = 3 ;
    /**
     * ButtonFont is bold 12, unlike the plain 12 used for the tree, toolbar, dialog, status bar
     * and service panel fonts.
     */
    public static final Font ButtonFont = new Font("Dialog", Font.BOLD,12); 

    // default
    public static final int defaultdown = 30 ;
    public static final int defaultleft = 8 ;

    // tree
    public static final int TreeIndentation = 20;
    public static final Font TreeFont = new Font("Dialog", Font.PLAIN,12) ;
    /**
     * Tree images are 23 by 23 here, while ConsoleImage declares its own separate 16 by 16 tree
     * image sizes, so changing one does not change the other.
     */
    public static final int TreeImageWidth = 23;
    public static final int TreeImageHeight = 23;
    public static final int TreeBetweenImageCaption = 2 ;
    public static final int TreeBetweenRow = 2 ;
    public static final int TreeBeginWidth = 2 ;
    public static final int TreePlusMinusWidth = 9 ;

    /**
     * The tree, toolbar, default console object, dialogs, frames and both status bars all use
     * Color.lightGray as background, so changing the look means changing each of these constants.
     */
    public static final Color BackGround = Color.lightGray ;
    public static final Color SelectedTextColor = Color.white ;
    /**
     * Selected tree rows show white text on dark blue RGB(30,35,140); non-selected rows use black
     * text.
     */
    public static final Color SelectedBackGround = new Color(30,35,140) ;
    public static final Color NonSelectedTextColor = Color.black ;

    public static final Color LineColor = Color.black ;
    public static final Color BoxColor = Color.black ;
    public static final Color PlusMinusFillColor = Color.white ;

    // toolbar
    public static final Color ToolBarNonSelectedBackGround = Color.lightGray ;
    /**
     * A selected toolbar entry differs only by the lighter grey RGB(230,230,230), because the
     * foreground is black in both states.
     */
    public static final Color ToolBarSelectedBackGround = new Color(230,230,230) ;
    public static final Color ToolBarNonSelectedForeGround = Color.black ;
    public static final Color ToolBarSelectedForeGround = Color.black ;

    public static final int ToolBarImageWidth = 24;
    public static final int ToolBarImageHeight = 24;

    public static final Font ToolBarFont = new Font("Dialog", Font.PLAIN,12) ;
    /**
     * Taking ToolBarBetweenImageCaptionHeight as the caption gap, the sums described below come to
     * 24 + 1 + 0 = 25 wide and 24 + 1 + 3 = 28 high.
     */
    public static final int ToolBarBetweenImageCaptionHeight = 1 ;
    public static final int ToolBarBetweenSideHeight = 4 ;
    public static final int ToolBarBetweenSideWidth = 4 ;
    public static final int ToolBarAddWidth = 0 ; // image width + image caption gap + add width
    public static final int ToolBarAddHeight = 3 ; // image height  + image caption gap + add height 

	/*======================================================================================================*/
    // Display Zone
    public static final int DisplayHgap = 4 ;
    public static final int DisplayVgap = 4 ;

	/*======================================================================================================*/
    // label
    public static final Font LabelFont = new Font("Dialog", Font.BOLD,20); 
    /**
     * ControlLabel paints its text in LabelFont, white on this navy RGB(0,0,128) background.
     */
    public static final Color LabelBackGround = new Color(0,0,128) ;
    public static final Color LabelForeGround = Color.white ;
    /**
     * ControlLabel adds each of these on both sides, so its minimum size is the text width plus 6
     * and the font height plus 6.
     */
    public static final int LabelHeightAdd = 3;
    public static final int LabelWidthAdd = 3;

	/*======================================================================================================*/
    // default Console Object
    public static final Color DefaultConsoleObjectBackGround = Color.lightGray ;
    public static final Color DefaultStringConsoleObjectForeGround = Color.black ;
    public static final Font DefaultStringConsoleObjectFont = new Font("Dialog", Font.BOLD,12); 

	/*======================================================================================================*/
    // Dialog
    public static final Font DialogFont = new Font("Dialog", Font.PLAIN,12) ;
    public static final Color DialogFontColor = Color.black ;
    public static final Color DialogBackGround = Color.lightGray ;
    public static final Font DialogButtonFont = new Font("Dialog", Font.PLAIN,12) ;

	/*======================================================================================================*/
    // Frame, Applet
    public static final Color FrameAppletBackGround = Color.lightGray ;

	/*======================================================================================================*/
    // Information Zone
    public static final Font TreeDisplayZoneCaptionFont = new Font("Dialog", Font.BOLD,18); 
    public static final Color TreeDisplayZoneCaptionColor = Color.yellow ;
    public static final int TreeDisplayZoneInsetsTop = 6;
    public static final int TreeDisplayZoneInsetsBottom = 6;
    public static final int TreeDisplayZoneInsetsRight = 6;
    public static final int TreeDisplayZoneInsetsLeft = 6;
    public static final int TreeDisplayZoneCaptionAdd = 3;

	/*======================================================================================================*/
    // Status Bar
    public static final Font StatusBarFont = new Font("Dialog", Font.PLAIN,12) ;

    /**
     * Both status bar colour pairs have the same values, black text on light grey.
     */
    public static final Color CommStatusBarBackColor = Color.lightGray ;
    public static final Color CommStatusBarForeColor = Color.black ;

    public static final Color StatusBarBackColor = Color.lightGray ;
    public static final Color StatusBarForeColor = Color.black ;

	/*======================================================================================================*/
    //  Service Panel
    public static final Font ServicePanelFont= new Font("Dialog", Font.PLAIN,12) ;

	/*======================================================================================================*/
    //  adminapplet menu type
    public static final int Root_New_Application = 0 ;
    /**
     * The four menu type codes run from 0 to 3 and must stay distinct from one another.
     */
    public static final int Root_Properties = 1 ;
    public static final int Application_Delete = 2 ;
    public static final int Application_Properties = 3 ;

	/*======================================================================================================*/
    public static final int LicenseImageIndex = 23 ; 
    /**
     * LicenseImageIndex, 23, points at the last of the 24 names in ConsoleImage.ImageFileName, so
     * it has to follow that list if the list is reordered.
     */
    public static final int LicenseImageWidth = 80; 
    public static final int LicenseImageHeight = 38; 

}
