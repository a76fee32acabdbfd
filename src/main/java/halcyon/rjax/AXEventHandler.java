/*
 * Maps integer keys to ActiveX objects in one static table shared by the whole process. ActiveX
 * adds itself here when it gains a listener, and removes itself when the listener is removed or
 * the object is destroyed.
 */
package halcyon.rjax;

import java.util.Hashtable;

public class AXEventHandler {
    static Hashtable members = new Hashtable();

    public static void addMember(int pointer, ActiveX member) {
	// A key that is already present keeps its first object, and later adds are ignored.
	if (!members.containsKey(new Integer(pointer))) {
	    members.put(new Integer(pointer), member);	    
	}
    }

    public static void removeMember(int pointer) {
	if (members.containsKey(new Integer(pointer))) {
	    members.remove(new Integer(pointer));	    
	}
    }

    public static void removeAllMembers() {
	members.clear();
    }

    public static Object findMember(int pointer) {
 	return members.get(new Integer(pointer));
    }

    public static int countMembers() {
	return members.size();
    }
}
