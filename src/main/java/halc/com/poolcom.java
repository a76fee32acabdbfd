package halc.com;

/**
 * An object that may be kept in a pool and handed out again.
 */
public interface poolcom {
	public void Activate();

	public void DeActivate();

	public boolean CanBePooled();
}
