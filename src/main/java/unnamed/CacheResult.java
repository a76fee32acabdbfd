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
	 * True when the page or one of its includes changed after the parser was cached.
	 */
	public boolean isValid()
	{
		return result.hasNewerInclude();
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
