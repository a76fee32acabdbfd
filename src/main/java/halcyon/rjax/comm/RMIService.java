package halcyon.rjax.comm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * One client's session on the bridge host, handed out by RMIServer.accepted.
 */
public interface RMIService extends Remote {
    public void addRemoteMsgListener(RemoteMsgListener listener) throws RemoteException;

    /**
     * @param obj RJAXData or RJAXData[]
     * @return the answered RJAXData or RJAXData[]
     */
    public Object service(Object obj) throws RemoteException;

    public void release(Object obj) throws RemoteException;
}
