/*
 * Holds one table cell's display and input settings as public fields with defaults, each with a
 * getter and, except Font, a setter. Most setters also raise a matching protected State flag, so
 * subclasses or same-package code can tell a value set through its setter from a default; NoWrap
 * and InputUserAttributes have no such flag.
 */
package Quadazo;

public class Cell1 {
  public boolean NoWrap = false;

  public String Align = "Center";
  /**
   * Each State flag starts false and only its setter makes it true; assigning the public field
   * directly leaves the flag false even when the value changes.
   */
  protected boolean AlignState = false;
  public String VAlign = "Center";
  protected boolean VAlignState = false;
  public String Width = "";
  protected boolean WidthState = false;
  public String Height = "";
  protected boolean HeightState = false;
  public String BGColor = "White";
  protected boolean BGColorState = false;
  public String CClass = "";
  protected boolean CClassState = false;
  /**
   * InputSize defaults to 10 and InputMaxLength to 0; both are plain ints with no range check in
   * their setters.
   */
  public int InputSize = 10;
  protected boolean InputSizeState = false;
  public int InputMaxLength = 0;
  protected boolean InputMaxLengthState = false;
  public String InputUserAttributes = "";

  /**
   * Each cell gets its own Font1; with no setter, callers change it through the reference getFont
   * returns, which is this same object.
   */
  public Font1 Font = new Font1();

  public Cell1()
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
  public String getCClass()
  {
    return CClass;
  }
  public Font1 getFont()
  {
    return Font;
  }
  public String getHeight()
  {
    return Height;
  }
  public int getInputMaxLength()
  {
    return InputMaxLength;
  }
  public int getInputSize()
  {
    return InputSize;
  }
  public String getInputUserAttributes()
  {
    return InputUserAttributes;
  }
  public boolean getNoWrap()
  {
    return NoWrap;
  }
  public String getVAlign()
  {
    return VAlign;
  }
  public String getWidth()
  {
    return Width;
  }
  public void setAlign(String newText)
  {
    Align = newText;
    AlignState = true;
  }
  public void setBGColor(String newText)
  {
    BGColor = newText;
    BGColorState = true;
  }
  public void setCClass(String newText)
  {
    CClass = newText;
    CClassState = true;
  }
  public void setHeight(String newText)
  {
    Height = newText;
    HeightState = true;
  }
  /**
   * Despite the parameter name this takes an int, stored unchanged in InputMaxLength.
   */
  public void setInputMaxLength(int newText)
  {
    InputMaxLength = newText;
    InputMaxLengthState = true;
  }
  public void setInputSize(int newNumber)
  {
    InputSize = newNumber;
    InputSizeState = true;
  }
  public void setInputUserAttributes(String newText)
  {
    InputUserAttributes = newText;
  }
  public void setNoWrap(boolean newFlag)
  {
    NoWrap = newFlag;
  }

  public void setVAlign(String newText)
  {
    VAlign = newText;
    VAlignState = true;
  }
  public void setWidth(String newText)
  {
    Width = newText;
    WidthState = true;
  }
}
