/*
 * Wraps a javax.mail folder as a script object whose properties are read by name through getProp.
 * The constructor takes its session from the given Session and keeps that Session as parent; the
 * mail folder and name are supplied afterwards through setFolder and setname. Reading the messages
 * property builds a new Messages from the session and this folder and caches it in messages, which
 * getDeftProp also returns. Method calls, property writes and default-property writes are rejected
 * with halcexcep errors.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.IOException;

import javax.mail.MessagingException;

import util.hcstr.hcstring;

public class Folder implements halcwrap {
    public String         application;

    public int            classType;

    public Messages       messages;

    public String         name;

    public Session        parent;

    public Session        session;

    public javax.mail.Folder folder;

    /**
     * Order matters: getProp switches on the index hcstring.findstring returns for a name in this
     * array, so entry 0 is case 0 and so on; a new name needs its own case at the matching
     * position.
     */
    public String[]       propNames = { "application", "class", "messages",
            "name", "parent", "session"       };

    /**
     * Raised or lowered by addRef; hasRef only reports whether it is above zero.
     */
    public int            refCount  = 0;

    public Folder(Session si) {
        session = si.getsession();
        parent = si;
        application = "Collaboration Data Objects for NTS version 1.2";
        classType = 2;
    }

    @Override
    public void addRef(int x) {
        refCount += x;
    }

    @Override
    public void destroy() {

    }

    @Override
    public halctype getDeftProp() throws halcexcep {
        // The default value is the cached messages field, which stays null until getmessages has
        // run at least once.
        halctype jt = new halctype();
        jt.type = 32;
        jt.obj = messages;
        return jt;
    }

    public javax.mail.Folder getFolder() throws MessagingException {
        // Only a name equal to Inbox or Outbox, compared case-sensitively, hands back the stored
        // mail folder; any other name yields null. name must be set before this call because
        // equals is invoked on it.
        if (name.equals("Inbox")) {
            return folder;
        } else if (name.equals("Outbox")) {
            return folder;
        }
        else {
            return null;
        }
    }

    @Override
    public String[] getMethodNames() {
        return null;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public halctype getProp(String prop) throws halcexcep {
        // An index outside 0 to 5 falls to the default branch and raises 438.
        int idx = hcstring.findstring(propNames, prop);
        halctype jt = new halctype();
        switch (idx) {
            case 0:
                jt.type = 12;
                jt.s = getapplication();
                break;
            case 1:
                jt.type = 4;
                jt.d = getclass();
                break;
            case 2:
                jt.type = 32;
                try {
                    jt.obj = getmessages();
                } catch (Exception e) {
                    // loading failures are reported to the script with their cause
                    halcexcep he = new halcexcep(65535, "Folder Object", "halc.resource.ObjRuntmErrRes");
                    he.initCause(e);
                    throw he;
                }
                break;
            case 3:
                jt.type = 12;
                jt.s = getname();
                break;
            case 4:
                jt.type = 32;
                jt.obj = getparent();
                break;
            case 5:
                jt.type = 32;
                jt.obj = getsession();
                break;
            default:
                throw new halcexcep(438, "Folder Object", "halc.resource.ObjRuntmErrRes");
        }
        return jt;
    }

    @Override
    public String[] getPropNames() {
        return propNames;
    }

    @Override
    public String getTypeName() {
        return "Folder";
    }

    public String getapplication() {
        return application;
    }

    public int getclass() {
        return classType;
    }

    public Messages getmessages() throws MessagingException, IOException,
            Exception {
        // A fresh Messages is constructed on every call and replaces the cached one, so each read
        // of the messages property gets a new object.
        messages = new Messages(session, this);
        return messages;
    }

    public String getname() {
        return name;
    }

    public Session getparent() {
        return parent;
    }

    public Session getsession() {
        return session;
    }

    @Override
    public boolean hasDefProp() {
        return false;
    }

    @Override
    public boolean hasRef() {
        // A count of zero or below reports no reference.
        return refCount > 0;
    }

    @Override
    public halctype invokeM(String methodName, halctype param)
            throws halcexcep {
        // The object exposes no script methods, matching getMethodNames returning null.
        throw new halcexcep(438, "Folder Object", "halc.resource.ObjRuntmErrRes");
    }

    @Override
    public halctype invokeM(String methodName, halctype[] params)
            throws halcexcep {
        throw new halcexcep(438, "Folder Object", "halc.resource.ObjRuntmErrRes");
    }

    @Override
    public void setDeftProp(halctype jt) throws halcexcep {
        throw new halcexcep(65535, "Folder Object", "halc.resource.ObjRuntmErrRes");
    }

    public void setFolder(javax.mail.Folder tmp) {
        folder = tmp;
    }

    @Override
    public void setProp(String propName, halctype jt)
            throws halcexcep {
        throw new halcexcep(438, "Folder Object", "halc.resource.ObjRuntmErrRes");
    }

    @Override
    public void setProp(String propName, halctype[] params)
            throws halcexcep {
        throw new halcexcep(438, "Folder Object", "halc.resource.ObjRuntmErrRes");        
    }

    public void setapplication(String value) {
    }

    public void setclass(int value) {
    }

    public void setmessages(Messages value) {
    }

    /**
     * The only setter here that stores its value; getFolder depends on it.
     */
    public void setname(String name) {
        this.name = name;
    }

    public void setparent(Session value) {
    }

    public void setsession(Session value) {
    }

}
