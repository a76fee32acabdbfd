/*
 * Grants or refuses database, exec, Java class, network, read and write access from fixed flags
 * and two lists of allowed paths, all set once in the constructor. Every check method returns at
 * once when allAccess is set. Otherwise it throws SecurityException when the matching flag is off.
 * Read and write checks also require the target name to fall under one entry of the matching path
 * list, tested with CommonMethodClass.isSubDirOrFile. The flags and the raw path strings also
 * drive equals and hashCode.
 */
package admin;

import halc.com.security.PermissionManager;

import java.util.StringTokenizer;

import util.vect.HalcVector;

/**
 * The permission manager.
 */
public class IaspPermissionManager extends PermissionManager
{
	/**
	 * When true, every check passes and equals ignores all other fields.
	 */
	public boolean allAccess;
	public boolean execAllowed;
	public boolean databaseAllowed;
	public boolean writeAllowed;
	public boolean readAllowed;

	public boolean networkAllowed;

	public boolean javaClassAllowed;

	/**
	 * Filled only by parsePaths, so both lists are non-null after construction, possibly empty.
	 */
	public HalcVector writePaths;
	public HalcVector readPaths;
	// Used to local logic only.
	public String readPathString;
	/**
	 * Raw constructor inputs, kept so equals can compare them as given.
	 */
	public String writePathString;
	
	/**
	 * Constructor.
	 */
	public IaspPermissionManager(final String WritePathString,
	                             final String ReadPathString,
	                             final boolean ALL_ACCESS,
	                             final boolean ExecAllowed,
	                             final boolean DatabaseAllowed,
	                             final boolean WriteAllowed,
	                             final boolean ReadAllowed,
	                             final boolean NetworkAllowed,
	                             final boolean javaClassAllowed)
	{
		this.allAccess = ALL_ACCESS;
		this.execAllowed = ExecAllowed;
		this.databaseAllowed = DatabaseAllowed;
		this.writeAllowed = WriteAllowed;
		this.readAllowed = ReadAllowed;
		this.networkAllowed = NetworkAllowed;
		this.javaClassAllowed = javaClassAllowed;

		// Each string becomes a list of trimmed, non-empty entries.
		this.writePaths = this.parsePaths(WritePathString);
		this.readPaths = this.parsePaths(ReadPathString);

		// Used to local logic only.
		this.readPathString = ReadPathString;
		this.writePathString = WritePathString;
	}

	/**
	 * Parse the paths string into Vector.
	 */
	private HalcVector parsePaths(String PathsString)
	{
		// A null or blank string yields an empty list, which makes every path check fail.
		if (PathsString == null)
		{
			return new HalcVector(1);
		}
		
		PathsString = PathsString.trim();
		if (PathsString.equals(""))
		{
			return new HalcVector(1);
		}
		
		// Entries are split on the platform path separator, e.g. on Unix "/a: /b ::" gives tokens
		// "/a", " /b " and " ", and the list ends as ["/a", "/b"].
		final String SPLIT_CHAR_STRINGS = System.getProperty("path.separator");
		
		final StringTokenizer ST = new StringTokenizer(PathsString, SPLIT_CHAR_STRINGS, false);
		// A string of only separators has no tokens, so the capacity is kept at one or more.
		int Tokens = ST.countTokens();
		if (Tokens < 1)
			Tokens = 1;
		
		final HalcVector Paths = new HalcVector(Tokens);
		while (ST.hasMoreTokens())
		{
			String Path = ST.nextToken();
			if (Path == null)
			{
				continue;
			}
			
			Path = Path.trim();
			if (Path.equals(""))
			{
				continue;
			}
			
			Paths.addElement(Path);
		}
		
		
		return Paths;
	}

	/**
	 * Judge if in.
	 */
	private boolean isInReadPaths(final String ToAddress)
	{
		final int Count = readPaths.size();
		for (int i = 0; i < Count; i++)
		{
			// The listed path is passed as the parent and the target as the child; a null or blank
			// target never matches.
			if (CommonMethodClass.isSubDirOrFile((String)(readPaths.elementAt(i)), ToAddress))
				return true;
		}
		
		return false;
	}

	/**
	 * Judge if in.
	 */
	private boolean isInWritePaths(final String ToAddress)
	{
		final int Count = writePaths.size();
		for (int i = 0; i < Count; i++)
		{
			if (CommonMethodClass.isSubDirOrFile((String)(writePaths.elementAt(i)), ToAddress))
				return true;
		}
		
		return false;
	}

	/**
	 * @see halc.com.security.PermissionManager#checkDatabaseAccess()
	 */
	public void checkDatabaseAccess() throws SecurityException
	{
		// allAccess is tested before the specific flag, so it overrides a false databaseAllowed.
		if (this.allAccess)
			return;
		
		if (this.databaseAllowed == false)
		{
			throw new SecurityException(ResourceMessage.getResourceMessage(68));
		}
	}

	/**
	 * @see halc.com.security.PermissionManager#checkExec()
	 */
	public void checkExec() throws SecurityException
	{
		if (this.allAccess)
			return;

		if (this.execAllowed == false)
		{
			throw new SecurityException(ResourceMessage.getResourceMessage(67));
		}
	}

	/**
	 * @see halc.com.security.PermissionManager#checkJavaClassAccess()
	 */
	public void checkJavaClassAccess() throws SecurityException
	{
		if (this.allAccess)
			return;

		if (this.javaClassAllowed == false)
		{
			throw new SecurityException(ResourceMessage.getResourceMessage(72));
		}
	}

	/**
	 * @see halc.com.security.PermissionManager#checkNetworkAccess()
	 */
	public void checkNetworkAccess() throws SecurityException
	{
		if (this.allAccess)
			return;

		if (this.networkAllowed == false)
		{
			throw new SecurityException(ResourceMessage.getResourceMessage(71));
		}
	}

	/**
	 * @see halc.com.security.PermissionManager#checkRead(java.lang.String)
	 */
	public void checkRead(final String ReadFileName) throws SecurityException
	{
		if (this.allAccess)
			return;

		if (this.readAllowed == false)
		{
			throw new SecurityException(ResourceMessage.getResourceMessage(70));
		}
		
		// Reached only with readAllowed on; with an empty readPaths every read is refused here.
		if (!(this.isInReadPaths(ReadFileName)))
		{
			throw new SecurityException("'" + ReadFileName + ResourceMessage.getResourceMessage(73));
		}
	}

	/**
	 * @see halc.com.security.PermissionManager#checkWrite(java.lang.String)
	 */
	public void checkWrite(final String WriteFileName) throws SecurityException
	{
		if (this.allAccess)
			return;

		if (this.writeAllowed == false)
		{
			throw new SecurityException(ResourceMessage.getResourceMessage(69));
		}
		
		// Same rule as for reads, using writePaths; the failure message names the refused file.
		if (!(this.isInWritePaths(WriteFileName)))
		{
			throw new SecurityException("'" + WriteFileName + ResourceMessage.getResourceMessage(74));
		}
	}

	public final boolean equals(final Object OBJ)
	{
		if (OBJ == null)
			return false;
		
		if (! (OBJ instanceof IaspPermissionManager))
			return false;
		
		final IaspPermissionManager PM = (IaspPermissionManager)OBJ;
		// Two managers with allAccess set compare equal whatever their other flags or paths.
		if (this.allAccess != PM.allAccess)
			return false;
		//
		if (this.allAccess)
			return true; // 以下不必检查了。
			
		if (this.execAllowed != PM.execAllowed)
			return false;
		if (this.databaseAllowed != PM.databaseAllowed)
			return false;
		if (this.networkAllowed != PM.networkAllowed)
			return false;
		if (this.javaClassAllowed != PM.javaClassAllowed)
			return false;
		if (this.writeAllowed != PM.writeAllowed)
			return false;
		if (this.readAllowed != PM.readAllowed)
			return false;
		// Path strings are compared only when the matching permission is on, and they are compared
		// as raw strings, not as parsed lists. hashCode uses only the flags, so it agrees with this equals.
		if (this.writeAllowed)
		{
			if (CommonMethodClass.TwoStringEquals(this.writePathString, PM.writePathString) == false)
				return false;
		}
		if (this.readAllowed)
		{
			if (CommonMethodClass.TwoStringEquals(this.readPathString, PM.readPathString) == false)
				return false;
		}
		
		// all done.
		return true;
	}

	/**
	 * When allAccess is false, the six flags are packed as bits in the order exec, database,
	 * network, javaClass, write, read, then 2 is added. For example, only exec and read set gives
	 * binary 100001 = 33, so the result is 35. Results range from 2 to 65, so they never collide
	 * with the 1 returned for allAccess.
	 */
	public final int hashCode()
	{
		if (this.allAccess)
			return 1;

		int h = 0;
		h = h * 2 + (this.execAllowed ? 1 : 0);
		h = h * 2 + (this.databaseAllowed ? 1 : 0);
		h = h * 2 + (this.networkAllowed ? 1 : 0);
		h = h * 2 + (this.javaClassAllowed ? 1 : 0);
		h = h * 2 + (this.writeAllowed ? 1 : 0);
		h = h * 2 + (this.readAllowed ? 1 : 0);
		return h + 2;
	}

}
