/*
 * Remote callback interface with two overloads, one for numeric RemoteMsg notices and one for
 * forwarded AXEvents; RMIClientAdapter implements both.
 */
package halcyon.rjax.comm;

import halcyon.rjax.AXEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**RemoteMsgListener class
   RPC側で起こったことをaxclient側に伝える?ための抽象化をしている.
   RemoteMsgが送られるか、AXEventが送られる.
 <p>

*/
public interface RemoteMsgListener extends Remote {
    public void notified(RemoteMsg msg) throws RemoteException;
    public void notified(AXEvent event) throws RemoteException;
}
