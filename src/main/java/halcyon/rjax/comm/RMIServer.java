/*
 * Remote entry point; the RMI client casts the result of accepted to RMIService.
 */
package halcyon.rjax.comm;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIServer extends Remote {
    public Object accepted(Object data) throws RemoteException;
}
