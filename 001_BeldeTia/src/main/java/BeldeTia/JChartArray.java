/*
 * Holds one data point for a multi-series chart: an X value, a Y value, a label for the X position
 * and a colour given as an int. The constructor only copies its four arguments into the public
 * fields. The label is stored as given, null included, and no value is checked.
 */
package BeldeTia;

/** <p>Title: 柱狀圖多重序列資料</p>
 */
public class JChartArray {
  //填入數值-----------------------------------------------------------------------------------------------------------------------------------------
  public double dblXValue;

  //填入數值-----------------------------------------------------------------------------------------------------------------------------------------
  public double dblYValue;

  //填入標籤-----------------------------------------------------------------------------------------------------------------------------------------
  public String strXLabel;

  //填入顏色-----------------------------------------------------------------------------------------------------------------------------------------
  public int intColor;

//聲明類別的建構子--------------------------------------------------------------------------------------------------------------------------------------
  public JChartArray(double DoubleXValue,double DoubleYValue,String StringXLabel,int IntegerColor)
  {
//指定類別變數的值
    dblXValue=DoubleXValue;
    dblYValue=DoubleYValue;
    strXLabel=StringXLabel;
    intColor=IntegerColor;
  }
}
