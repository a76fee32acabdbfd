package unnamed;

// ScriptSecurityManager:
//
// Controls access to the servers system resources, including
// databases, Java classes, system executables, the file system,
// and the network.
//
public abstract class ScriptSecurityManager {
  // Raises a security exception if the caller has no access
  // to Java classes.
  public abstract void checkJavaClassAccess() throws SecurityException;
  
  // Raises a security exception if the caller has no access
  // to databases.
  public abstract void checkDatabaseAccess() throws SecurityException;
  
  // Raises a security exception if the caller has no access
  // to invoking system executables, either directly or at the 
  // command prompt.
  public abstract void checkExec() throws SecurityException;

  // Raises a security exception if the caller has no access
  // to read the specified file.
  public abstract void checkRead(String fileName) throws SecurityException;
  
  // Raises a security exception if the caller has no access
  // to write the specified file.
  public abstract void checkWrite(String fileName) throws SecurityException;

  // Raises a security exception if the caller has no access
  // to the network.
  public abstract void checkNetworkAccess() throws SecurityException;
}
