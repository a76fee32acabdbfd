/*
 * Holds HTML table settings with defaults (border 2, width 100%, a caption, cell spacing 0 and
 * padding 1); the string setters also raise protected flags so package code can tell explicitly
 * set values from defaults.
 */
package Quadazo;

public class TableProperty
{
  public String Border = "2";
  protected boolean BorderState = false;
  public String Align = "";
  protected boolean AlignState = false;
  public String Width = "100%";
  protected boolean WidthState = false;
  /**
   * Caption starts with a fixed default text, and CaptionState stays false until setCaption is
   * called.
   */
  public String Caption = "IASP_Grid 1.000";
  protected boolean CaptionState = false;
  public String TClass = "";
  protected boolean TClassState = false;
  /**
   * CellSpacing and CellPadding are ints with no change flags, so their setters only store the
   * value.
   */
  public int CellSpacing = 0;
  public int CellPadding=1;

  public TableProperty()
  {
  }
  public String getAlign()
  {
    return Align;
  }
  public String getBorder()
  {
    return Border;
  }
  public String getCaption()
  {
    return Caption;
  }
  public int getCellPadding()
  {
    return CellPadding;
  }
  public int getCellSpacing()
  {
    return CellSpacing;
  }
  public String getTClass()
  {
    return TClass;
  }
  public String getWidth()
  {
    return Width;
  }
  public void setAlign(String s)
  {
    Align = s;
    // table property align behavior changed
    AlignState = true;
  }
  public void setBorder(String s)
  {
    Border = s;
    // table property border behavior changed
    BorderState = true;
  }
  public void setCaption(String s)
  {
    Caption = s;
    //table property caption behavior changed
    CaptionState = true;
  }
  public void setCellPadding(int i)
  {
    CellPadding = i;
  }
  public void setCellSpacing(int i)
  {
    CellSpacing = i;
  }
  public void setTClass(String s)
  {
    TClass = s;
    // table property Tclass behavior changed
    TClassState = true;
  }
  public void setWidth(String s)
  {
    Width = s;
    // table property width behavior changed
    WidthState = true;
  }
}
