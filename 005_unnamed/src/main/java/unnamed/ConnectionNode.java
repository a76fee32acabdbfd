/*
 * Singly linked list node pairing a JDBC connection with an id, name and capacity.
 */
package unnamed;

import java.sql.Connection;

public class ConnectionNode {
	public long id = 0;
	public Connection connection = null;
	public int capacity = 8;
	public String name;
	public ConnectionNode next;
}
