/*
 * Holds header cell layout settings (alignment, size, background color) with defaults plus a
 * nested Font1 object; each string setter also raises a protected flag so package code can tell
 * explicitly set values from defaults.
 */
package Quadazo;

public class Header1
{
  /**
   * Align and VAlign both default to Center, while Width and Height default to empty strings.
   */
  public String Align = "Center";
  protected boolean AlignState = false;
  public String VAlign = "Center";
  protected boolean VAlignState = false;
  public String Width = "";
  protected boolean WidthState = false;
  public String Height = "";
  protected boolean HeightState = false;
  public String BGColor = "White";
  protected boolean BGColorState = false;
  /**
   * Each Header1 gets its own Font1 instance, and getFont returns that same object, so callers
   * change font settings by mutating it.
   */
  public Font1 Font = new Font1();

  public Header1()
  {
  }
  public String getAlign()
  {
    return Align;

  }
  public String getBGColor()
  {
    return BGColor;

  }
  public Font1 getFont()
  {
    return Font;

  }
  public String getHeight()
  {
    return Height;

  }
  public String getVAlign()
  {
    return VAlign;

  }
  public String getWidth()
  {
    return Width;

  }
  public void setAlign(String s)
  {
    Align = s;
    //Column.Header.Align behavior has changed
    AlignState = true;
  }
  public void setBGColor(String s)
  {
    BGColor = s;
    //Column.Header.BGColor behavior has changed
    BGColorState = true;
  }
  public void setFont(Font1 fontproperty)
  {
  }
  public void setHeight(String s)
  {
    Height = s;
    //Column.Header.Height behavior has changed
    HeightState =  true;
  }
  public void setVAlign(String s)
  {
    VAlign = s;
    //column.Header.VAlign behavior has changed
    VAlignState = true;

  }
  public void setWidth(String s)
  {
    Width = s;
    // column.Header.Width behavior has changed
    WidthState = true;
  }
}
