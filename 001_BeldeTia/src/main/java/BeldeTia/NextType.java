/*
 * Singly linked node that holds one position into a data array.
 */
package BeldeTia;

class NextType
{
	NextType next;              // 下一个数据点

	int datapos;                // 数据点在数据数组中的位置

	public NextType(int p)
	{
		datapos = p;
		next = null;
	}
}
