package unnamed;

import java.sql.Connection;

/* Linked list node holding a database connection
 *
 */
public class ConnectionNode
{
  public Connection connection;

  public int poolSize;

  public long serial;

  public ConnectionNode next;

  public String label;

  public ConnectionNode()
  {
    serial = 0;
    connection = null;
    // A new node starts with serial 0 and poolSize 8.
    poolSize = 8;
  }
}
