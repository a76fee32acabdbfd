package halc.com.security;

/**
 * A component that asks the server's permission manager before it touches files, the network,
 * databases or processes.
 */
public interface SecureAddon {
	public void setPermissionManager(PermissionManager mgr);
}
