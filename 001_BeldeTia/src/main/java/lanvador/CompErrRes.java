package lanvador;

import runtime.resource.HalcErrResource;

/**
 * Error texts for this package, looked up by number.
 */
public class CompErrRes implements HalcErrResource
{
	/**
	 * Must stay sorted ascending and in step with errDescription, because getDescription searches
	 * it by bisection.
	 */
	private int[] errNumber =
	{ 80, 81, 82 };

	private String[] errDescription =
	{ "Please download the latest Jimi package from http://java.sun.com/products/jimi/, and add it to your classpath.",
			"the Property is read-only!", "Too many colors" };

	private static final String dferr = "Unknown runtime error";

	/**
	 * get the help filename, not supported yet. <br>
	 * 取得的帮助文件名, 暂时不支持.
	 * 
	 * @return always null.
	 */
	public String getHelpFile()
	{
		return null;
	}

	/**
	 * get the help context by the number, not supported yet. <br>
	 * 同过数字取得帮助文件中的相关信息, 暂时不支持.
	 * 
	 * @param number
	 *            the index of the help context. <br>
	 *            需要查找的信息编号
	 * @return always null.
	 */
	public String getHelpContext(int number)
	{
		return null;
	}

	/**
	 * get the error description by the number. <br>
	 * 通过序号取得对应的错误描述.
	 * 
	 * @param number
	 *            the error number<br>
	 *            错误代码,程序段定义的.
	 * @return the error description string. <br>
	 *         取得的错误描述字符串
	 */
	public String getDescription(int number)
	{
		// Binary search. A number not listed, such as 83, yields dferr; for 82 the probes are 81,
		// then 82.
		int start = 0;
		int end = errNumber.length - 1;
		int midnum = (end + start) / 2;
		int num;
		while (start <= end)
		{
			num = errNumber[midnum];
			if (number > num)
			{
				start = midnum + 1;
			}
			else if (number < num)
			{
				end = midnum - 1;
			}
			else if (number == num)
			{
				return errDescription[midnum];
			}
			midnum = (end + start) / 2;
		}
		return dferr;
	}

	/**
	 * get all the error number supported.<br>
	 * 因为是以数组存在,所有得到数组中的相应数字.应该已经排序
	 * 
	 * @param index
	 *            the index of the error number<br>
	 *            数组中的位置
	 * @return the error code.<br>
	 *         取得的错误代码
	 */
	public int getNumber(int index)
	{
		// index must lie in 0..errNumber.length-1, since no range check is made.
		return errNumber[index];
	}
}
