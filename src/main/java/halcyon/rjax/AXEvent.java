package halcyon.rjax;

import hs.types.Variant;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.EventObject;

/**
* The class used to process ActiveX event on client's machine. Only a few basic
* pieces of information about the original event are carried.
*/
public class AXEvent extends EventObject {

    /**
     * Events made this way carry the fixed source "RJAX" and leave every field at its default.
     */
    public AXEvent() {
	super (new String ("RJAX"));
    }

    /**
     * Creates an object of AXEvent class.
     * @param var - parameters passed to callback.
     * @param _eventName - the name of the event.
     * @param _iid - the interface id of the event.
     * @param _memberID - member id of the event.
     * @param _dispatch - dispatch id of the event.
     */
    public AXEvent(int _dispatch, String _iid, int _memberID,
		   String _eventName, Variant[] var) {
	this(new String("RJAX"), _dispatch, _iid, _memberID, _eventName, var);
    }

    /**
     * Creates an object of AXEvent class
     * @param var - parameters passed to callback
     * @param _eventName - the name of the event.
     * @param _iid - the interface id of the event.
     * @param _memberID - member id of the event.
     * @param _dispatch - dispatch id of the event.
     * @param _source - source of the event.
     */

    public AXEvent(Object _source, int _dispatch, String _iid, int _memberID,
		   String _eventName, Variant[] var) {
	super (_source);
	dispatch = _dispatch;
	interfaceID = _iid;
	memberID = _memberID;
	eventName = _eventName;
	this.var = var;
    }

    /**
     * writes the event values to the given stream.
     */
    public void send (ObjectOutput out) throws IOException {
	// Fields go out in a fixed order: dispatch, interface id, member id, name, then a count and
	// the variants; receive must read them in this same order.
	out.writeInt(dispatch);
	// writeUTF fails on a null string, so interfaceID and eventName must be set before sending.
	out.writeUTF(interfaceID);
	out.writeInt(memberID);
	out.writeUTF(eventName);
	// A null array is written as a count of zero, so after a round trip it comes back as an empty
	// array, not null.
	if (var != null) {
	    out.writeInt(var.length);
	    for (int i = 0; i < var.length; i++) {
		var[i].send(out);
	    }
	} else {
	    out.writeInt(0);
	}
    }

    public void receive (ObjectInput in) throws IOException,
	ClassNotFoundException {
	    dispatch = in.readInt();
	    interfaceID = in.readUTF();
	    memberID = in.readInt();
	    eventName = in.readUTF();
	    // The count is taken as sent; a negative value makes the array allocation throw.
	    int count = in.readInt();
	    var = new Variant[count];
	    for (int i = 0; i < var.length; i++) {
		var[i] = new Variant();
		var[i].receive(in);
	    }
    }

    public String eventName;
    public String interfaceID;
    public int memberID;
    public int dispatch;
    public Variant[] var;

    public String toString () {
	return null;
    }
}
