package halc.resource;

/**
 * A table of error descriptions, loaded by name by halcexcep.
 */
public interface errResource {
	public String getDescription(int errorNumber);

	public String getHelpFile();

	public String getHelpContext(int errorNumber);
}
