/*
 * Caller-side proxy for RemoteMsgListener. Each notified overload serializes its argument into a
 * new remote call tagged with an operation number and the interface hash, invokes it through the
 * remote reference, and finishes it with done. Operation 0 carries an AXEvent and operation 1 a
 * RemoteMsg, matching the dispatch on the receiving side.
 */
package halcyon.rjax.comm;

public final class RMIClientAdapter_Stub extends java.rmi.server.RemoteStub implements halcyon.rjax.comm.RemoteMsgListener, java.rmi.Remote {
    private static java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void notified(halcyon.rjax.AXEvent)"),
	new java.rmi.server.Operation("void notified(halcyon.rjax.comm.RemoteMsg)")
    };
    
    private static final long interfaceHash = 7784465286846438142L;

    public RMIClientAdapter_Stub() {
	super();
    }
    public RMIClientAdapter_Stub(java.rmi.server.RemoteRef rep) {
	super(rep);
    }
    public void notified(halcyon.rjax.AXEvent $param_AXEvent_1) throws java.rmi.RemoteException{
	try {
	    java.rmi.server.RemoteRef sub = ref;
	    // Operation number 0 selects the AXEvent overload in the receiver's operations table.
	    java.rmi.server.RemoteCall call = sub.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_AXEvent_1);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling arguments", ex);
	    }
	    // Remote exceptions pass through unchanged; any other exception from invoke is wrapped in
	    // UnexpectedException.
	    try {
		sub.invoke(call);
	    } catch (java.rmi.RemoteException ex){
		throw ex;
	    } catch (Exception ex) {
		throw new java.rmi.UnexpectedException("Unexpected exception", ex);
	    }
	    // done is reached only after a successful invoke and releases the call's resources.
	    sub.done(call);
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	}
    }
    public void notified(halcyon.rjax.comm.RemoteMsg $param_RemoteMsg_1) throws java.rmi.RemoteException{
	try {
	    java.rmi.server.RemoteRef sub = ref;
	    // Operation 1 is the RemoteMsg overload.
	    java.rmi.server.RemoteCall call = sub.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_RemoteMsg_1);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling arguments", ex);
	    }
	    try {
		sub.invoke(call);
	    } catch (java.rmi.RemoteException ex){
		throw ex;
	    } catch (Exception ex) {
		throw new java.rmi.UnexpectedException("Unexpected exception", ex);
	    }
	    sub.done(call);
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	}
    }
}
