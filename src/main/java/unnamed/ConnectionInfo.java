/*
 * Plain holder of connection settings. SessionState creates one per session and sets its defaults,
 * and next lets instances be linked in a chain.
 */
package unnamed;

import java.net.Socket;

public class ConnectionInfo {
    public int port, portNumber, sessionId, priority;
    public byte active, level, mode;
    public int readTimeout, writeTimeout, retryCount, interval, maxSize;
    public AccessEntry server;
    public String hostName;
    public short kind;
    public int xorKey, packetFormat;
    public Socket socket = null;
    public ConnectionInfo next;
}
