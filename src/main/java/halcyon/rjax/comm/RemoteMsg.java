/*
 * Serializable carrier for a single numeric message id sent to a RemoteMsgListener.
 */
package halcyon.rjax.comm;

import java.io.Serializable;

public class RemoteMsg implements Serializable {
    int msgId;	// id of notified message

    static final long serialVersionUID = -718592463360060460L;

    public RemoteMsg( int id ){
	msgId = id;
    }

    public int getId(){
	return msgId;
    }
}
