/*
 * Methods a configuration panel implements: SaveState, changeApplay and getarrayColumnHeaders.
 */
package hsm.awt;

public interface Config
{
	public abstract void SaveState();

	public abstract void changeApplay();

	public abstract String[] getarrayColumnHeaders();
}
