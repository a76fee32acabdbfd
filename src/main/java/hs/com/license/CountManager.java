/*
 * Counts requests in use against a cap, and a negative count means unlimited. checkin and checkout
 * are synchronized on the instance.
 */
package hs.com.license;

import javax.servlet.ServletResponse;

public class CountManager
{
	public int count;
	public int maxCount;
	public String name;

	public CountManager(int count, int maxCount, String name)
	{
		this.count = count;
		this.maxCount = maxCount;
		this.name = name;
	}

	/**
	 * Refuses and writes COUNT_MSG ("%" filled with name) at the cap. With cap 2, counts 0 and 1
	 * pass and 2 refuses.
	 */
	public synchronized boolean checkin(ServletResponse res)
	{
		if (count < 0)
			return true;
		if (count >= maxCount)
		{
			try
			{
                res.getOutputStream().print((unnamed.StringUtil.replace(Feature.bytesToString(Feature.COUNT_MSG), "%", name)));
			}
			catch (Exception exc)
			{
			}
			return false;
		}
		count++;
		return true;
	}

	/**
	 * Call only after a successful checkin. Going from 0 to -1 makes the manager unlimited.
	 */
	public synchronized void checkout()
	{
		if (count < 0)
			return;
		count--;
	}

	public int getCount()
	{
		return count;
	}
}
