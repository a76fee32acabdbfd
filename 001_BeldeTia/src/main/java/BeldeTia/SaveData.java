/*
 * Holds a ragged two-dimensional array of doubles, read through direct index accessors and grown
 * one cell or one row at a time by setDataItem. Both constructors go through makeData, which keeps
 * the given array reference, so the caller and this object share the same rows.
 */
package BeldeTia;

import java.awt.Color;

public class SaveData
{
    /**
     * Math.pow(10, 324) overflows double to positive infinity, so the first row holds negative
     * infinity; the no-argument constructor installs this two-row array.
     */
    private double[][] rawData = {{-4.9 * Math.pow(10, 324)}, {0}};
    public double[][] data = new double[0][0];      // 数据
    public Color[] fillColor = new Color[0];    // 填充颜色
    public String[] strLabel = new String[0];
    public int num = 0;                         // 单个图表数据点的个数

	/**
	* 构造函数
	*
	* 无参默认,处理无效数据
	*
	*/
    public SaveData()
    {
        this.makeData(rawData);
    }

	/**
	* 构造函数
	*
	* 提供数据的处理,
	*
	* @param newData 要处理的数据
	*
	*/
    public SaveData(double[][] newData)
    {
        this.makeData(newData);
    }

    public double getDataItem(int row, int col)
    {
        return data[row][col];
    }

    public double[][] getDatas()
    {
        return data;
    }

    public int getNumRows()
    {
        if (this.data == null)
        {
            return 0;
        }

        return this.data.length;
    }

    public double[] getRow(int row)
    {
        return data[row];
    }

    public void makeData(double[][] new_data)
    {
        this.data = new_data;
    }

    /**
     * Accepts row from 0 to the row count and col from 0 to that row's length, so a write may land
     * one past the end; a row equal to the count accepts only col 0.
     */
    public void setDataItem(int row, int col, double dataItem) throws ArrayIndexOutOfBoundsException
    {
        int numRows = data.length;
        if ((row > numRows) || (row < 0) || (col < 0) || ((row < numRows) && (col > data[row].length))
                || ((row == numRows) && (col > 0)))
        {
            throw new ArrayIndexOutOfBoundsException("set data item out of bound");
        }
        else
        {
            if (row < numRows)
            {
                double[] r = data[row];
                int cols = r.length;
                if (col < cols)
                {
                    data[row][col] = dataItem;
                }
                else
                {
                    // A col equal to the row length copies the row into one a slot longer: row [1,
                    // 2] with col 2 becomes [1, 2, x].
                    double[] newR = new double[cols + 1];
                    System.arraycopy(r, 0, newR, 0, cols);
                    newR[cols] = dataItem;
                    r = newR;
                }
                data[row] = r;
            }
            else if (row == numRows)
            {
                // Appends a one-element row holding dataItem; the existing rows are reused, not
                // copied.
                double[][] newR = new double[data.length + 1][];
                for (int i = 0;i < data.length;i++)
                {
                    newR[i] = data[i];
                }
                newR[data.length] = new double[1];
                newR[data.length][0] = dataItem;
                data = newR;
            }
        }
    }

    public void setDatas(double[][] newData)
    {
        this.data = newData;
    }
}
