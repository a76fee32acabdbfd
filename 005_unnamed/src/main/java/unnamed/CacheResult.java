package unnamed;

public class CacheResult
{
	public AspPageParser result;
	public boolean reused;

	public CacheResult(AspPageParser parser, boolean reused)
	{
		result = parser;
		this.reused = reused;
	}

	/**
	 * Returns the parser's own source-modified flag as the result.
	 */
	public boolean isValid()
	{
		return result.isSourceModified();
	}

	public AspPageParser getResult()
	{
		return result;
	}

	public boolean isReused()
	{
		return reused;
	}
}
