/*
 * Declares a parameter collection that can be counted, refreshed, appended to, and read or deleted
 * by String name or int index; its count is a long, unlike the int count in ADOProperties.
 */
package MiriRix;

public interface ADOParameters {

	public abstract void destroy();

	public abstract long getCount() throws ADOException;

	public abstract void setCount(long count) throws ADOException;

	public abstract void Refresh() throws ADOException;

	public abstract ADOParameter Item(String name) throws ADOException;

	public abstract ADOParameter Item(int index) throws ADOException;

	public abstract void Delete(int index) throws ADOException;

	public abstract void Delete(String name) throws ADOException;

	public abstract void Append(ADOParameter p) throws ADOException;

}
