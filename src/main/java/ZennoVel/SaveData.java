/*
 * Stores chart values as a jagged two-dimensional array indexed first by series and then by item,
 * with public arrays for fill colours and labels and a count kept beside it. The constructors and
 * setDatas keep the caller's array itself rather than a copy. setDataItem can grow the data by one
 * item or by one series at a time.
 */
package ZennoVel;

import java.awt.Color;

/** <p>Title: 類別資料儲存類別</p>
 * <p>Description: 將製圖資料儲存</p>
 */

public class SaveData {
  private double[][] rawData={{-4.9*Math.pow(10,324)},{0}};
  public double[][] data=new double[0][0];
  public Color[] fillColor=new Color[0];
  public String[] strLabel=new String[0];
  public int num=0;

  public SaveData() {
    makeData(rawData);
  }

  public SaveData(double[][] data){
    makeData(data);
  }

  public double getDataItem(int series,int item){
    return data[series][item];
  }

  public double[][] getDatas(){
    return data;
  }

  /**
   * Returns 0 when data has been set to null through setDatas or a constructor.
   */
  public int getNumRows(){
    if(data==null)
      return 0;
    return data.length;
  }

  public double[] getRow(int item){
    return data[item];
  }

  public void makeData(double[][] vData){
    data=vData;
  }
  public void setDataItem(int series,int item,double value) throws ArrayIndexOutOfBoundsException{
    int length= data.length;
    // Accepted positions are any existing cell, one past the end of an existing row, or a new
    // series at index length. For a new series, any non-negative item creates a one-element row;
    // with two rows, (2, 5) adds a third row holding only the value.
    if(series>length||series<0||item<0||(series<length && item>data[series].length))
      throw new ArrayIndexOutOfBoundsException("set data item out of bound");

    if(series<length){
      double[] row=data[series];
      int rowLength=row.length;
        if(item<rowLength){
          data[series][item] = value;
        }
        else{
          // item is one past the end: grow the row and append the value
          double[] grown = new double[rowLength + 1];
          System.arraycopy(row, 0, grown, 0, rowLength);
          grown[rowLength] = value;
          row = grown;
        }
        data[series] = row;
    }
    else if(series==length){
      // new series: append a row holding only the value
      double[][] rows=new double[data.length+1][];
      for(int i=0;i<data.length;i++) {
        rows[i] = data[i];
      }
      rows[data.length]=new double[1];
      rows[data.length][0]=value;
      data=rows;
    }
  }
  public void setDatas(double[][] data){
    this.data=data;
  }
}
