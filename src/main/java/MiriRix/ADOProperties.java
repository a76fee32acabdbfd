/*
 * Declares a property collection with an int count, lookup by name or index, Append taking a
 * property plus an extra Object, and Submit taking an owner, a boolean flag and property names.
 */
package MiriRix;

public interface ADOProperties {

	public abstract void destroy();

	public abstract int getCount() throws ADOException;

	public abstract void setCount(int count) throws ADOException;

	public abstract void Append(ADOProperty ados, Object cols)
			throws ADOException;

	public abstract void Refresh() throws ADOException;
    public abstract void Submit(Object owner,boolean isUnderLyinOwner,String[] propertyNames) throws ADOException;

	public abstract ADOProperty Item(String attr) throws ADOException;

	public abstract ADOProperty Item(int index) throws ADOException;

}
