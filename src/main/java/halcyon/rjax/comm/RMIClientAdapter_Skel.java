/*
 * Receiving side for RemoteMsgListener calls arriving at an RMIClientAdapter. It checks the
 * interface hash, reads the single argument for the requested operation number, invokes the
 * matching notified overload and opens an empty result stream. Operation numbers index the
 * operations array and must agree with the stub.
 */
package halcyon.rjax.comm;

public final class RMIClientAdapter_Skel implements java.rmi.server.Skeleton {

    private static java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void notified(halcyon.rjax.AXEvent)"),
	new java.rmi.server.Operation("void notified(halcyon.rjax.comm.RemoteMsg)")
    };
    
    private static final long interfaceHash = 7784465286846438142L;

    public java.rmi.server.Operation[] getOperations() {return operations;}

    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.rmi.RemoteException, java.lang.Exception
    {
	// The hash must equal the stub's value; a mismatch means caller and receiver disagree on the
	// interface.
	if (hash != interfaceHash) throw new java.rmi.server.SkeletonMismatchException("Hash mismatch");

	RMIClientAdapter server = (RMIClientAdapter) obj;
	switch (opnum) {
	case 0: { // void notified(halcyon.rjax.AXEvent)
	    halcyon.rjax.AXEvent $param_AXEvent_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_AXEvent_1 = (halcyon.rjax.AXEvent) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", ex);
	    } finally {
		// The input is released before the call, so the argument stream is not held while notified
		// runs.
		call.releaseInputStream();
	    }
	    server.notified($param_AXEvent_1);
	    try {
		// Opening the result stream with true signals a normal return; nothing more is written
		// because the method is void.
		call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling return", ex);
	    }
	    break;
	}
	case 1: { // void notified(halcyon.rjax.comm.RemoteMsg)
	    halcyon.rjax.comm.RemoteMsg $param_RemoteMsg_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_RemoteMsg_1 = (halcyon.rjax.comm.RemoteMsg) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    server.notified($param_RemoteMsg_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling return", ex);
	    }
	    break;
	}
	default:
	    throw new java.rmi.RemoteException("Method number out of range");
	}
    }
}
