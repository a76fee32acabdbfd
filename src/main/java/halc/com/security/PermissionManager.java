/*
 * Declares permission checks for database, process execution, Java class, network, and file read
 * and write access; each check is declared to throw SecurityException.
 */
package halc.com.security;

public abstract class PermissionManager {

	public abstract void checkDatabaseAccess() throws SecurityException;

	public abstract void checkExec() throws SecurityException;

	public abstract void checkJavaClassAccess() throws SecurityException;

	public abstract void checkNetworkAccess() throws SecurityException;

	public abstract void checkRead(String path) throws SecurityException;

	public abstract void checkWrite(String path) throws SecurityException;
}
