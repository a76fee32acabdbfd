/*
 * Mutable holder for two doubles, a label string and an int color, all set by the constructor.
 */
package ZennoVel;

public class JChartArray
{
  public JChartArray(double x, double y, String c, int clr)
  {
    dblXValue=x;
    dblYValue=y;
    strXLabel=c;
    intColor=clr;
  }
  public double dblXValue;  
  public double dblYValue;  
  public String strXLabel;  
  public int intColor;
}
