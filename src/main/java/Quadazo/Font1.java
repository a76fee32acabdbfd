/*
 * Holds font settings (face, size, color, class name, bold) with defaults, and each setter other
 * than setBold also raises a matching protected flag so package code can tell explicitly set
 * values from defaults.
 */
package Quadazo;

public class Font1
{
  public String Face = "Verdana";
  protected boolean FaceState = false;
  public int Size=2;
  protected boolean SizeState = false;
  public String Color="Black";
  protected boolean ColorState = false;
  public String FClass="";
  protected boolean FClassState = false;
  public boolean Bold = false;

  public Font1()
  {
  }
  public boolean getBold()
  {
    return Bold;
  }
  public String getColor()
  {
    return Color;
  }
  public String getFClass()
  {
    return FClass;
  }
  public String getFace()
  {
    return Face;
  }
  public int getSize()
  {
    return Size;
  }
  /**
   * Only stores the value; unlike the other setters it raises no change flag.
   */
  public void setBold(boolean b)
  {
    Bold=b;
  }
  public void setColor(String s)
  {
    Color=s;
    //Color is changed
    ColorState = true;
  }
  public void setFClass(String s)
  {
    FClass=s;
    //Fclass is changed
    FClassState = true;
  }
  public void setFace(String s)
  {
    Face=s;
    //Font face is changed
    FaceState = true;
  }
  public void setSize(int i)
  {
    Size=i;
    //font size is changed
    SizeState = true;
  }
}
