/*
 * Wraps a javax.mail folder for scripts, exposing its name, session and message list as read-only
 * properties. The constructor records the given Session as parent and that session's own
 * getsession() result as session. setname and setFolder must be called before getFolder is used.
 * getProp resolves names by binary search over propNames, and each read of the messages property
 * builds a new Messages over this folder, which getDeftProp then returns.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.IOException;

import javax.mail.MessagingException;

import unnamed.CaseInsensitiveStrings;

public class Folder implements halcwrap{
    public String application;
    public int classId;
    public Messages messages;
    public String name;
    public Session parent;
    public Session session;
    public javax.mail.Folder folder;
    public Folder(Session session){
        // session comes from the passed Session's getsession(), so parent and session can be
        // different objects.
        this.session=session.getsession();
        this.parent=session;
        application="Collaboration Data Objects for NTS version 1.2";
        classId=0x2;
    }
    /**
     * Kept in lower-case alphabetical order for the binary search in getProp; each case number
     * follows a position here.
     */
    public String[] propNames=new String[]{"application","class","messages","name","parent","session"};
    public javax.mail.Folder getFolder() throws MessagingException{
        // name must be set first, since a null name throws NullPointerException here; the match is
        // case-sensitive, so "inbox" returns null.
        if(name.equals("Inbox")||name.equals("Outbox"))
            return folder;
        else
            return null;
    }
    public String[] getMethodNames()
    {
        return null;
    }
    public int refCount=0;
    public void addRef(int v)
    {
        refCount+=v;
    }
    public void destroy()
    {

    }
    public halctype getDeftProp() throws halcexcep {
        halctype rv=new halctype();
        rv.type=32;
        // This is the Messages built by the most recent getmessages call, or null if none has been
        // built yet.
        rv.obj=messages;
        return rv;
    }
    public Object getObject()
    {
        return this;
    }
    public halctype getProp(String name) throws halcexcep {
        int i=CaseInsensitiveStrings.binarySearch(propNames,name);
        halctype rv=new halctype();
        switch(i){
        case 0:
        {
            rv.type=12;
            rv.s=getapplication();
            break;
        }
        case 1:
        {
            rv.type=4;
            rv.d=getclass();
            break;
        }
        case 2:
        {
            rv.type=32;
            try {
                // Failures while building Messages are reported as a runtime error.
                rv.obj=getmessages();
            } catch (Exception ex) {
                throw new halcexcep(65535,"Folder Object","halc.resource.ObjRuntmErrRes");
            }
            break;
        }
        case 3:
        {
            rv.type=12;
            rv.s=getname();
            break;
        }
        case 4:
        {
            rv.type=32;
            rv.obj=getparent();
            break;
        }
        case 5:
        {
            rv.type=32;
            rv.obj=getsession();
            break;
        }
        default:throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
        }
        return rv;
    }
    public String[] getPropNames(){
        return propNames;
    }
    public String getTypeName(){
        return "Folder";
    }
    public String getapplication(){
        return this.application;
    }
    public int getclass(){
        return this.classId;
    }
    public Messages getmessages() throws MessagingException,IOException,Exception{
        // A new Messages is built on every call and replaces the stored one, so repeated reads do
        // not share state.
        this.messages=new Messages(this.session,this);
        return this.messages;
    }
    public String getname(){
        return this.name;
    }
    public Session getparent(){
        return this.parent;
    }
    public Session getsession(){
        return this.session;
    }
    public boolean hasDefProp()
    {
        return false;
    }
    public boolean hasRef(){
        // True only while the count is positive.
        return (this.refCount-0>0);
    }
    public halctype invokeM(String name, halctype value) throws halcexcep {
         throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
    }
    public halctype invokeM(String name, halctype[] value) throws halcexcep {
        throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
    }
    public void setDeftProp(halctype value) throws halcexcep {
        throw new halcexcep(65535,"Folder Object","halc.resource.ObjRuntmErrRes");
    }
    public void setFolder(javax.mail.Folder f){
        this.folder=f;
    }
    public void setProp(String name, halctype value) throws halcexcep {
        throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
    }
    public void setProp(String name, halctype[] value) throws halcexcep {
        throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
    }
    /**
     * These setters ignore their argument, leaving the properties read-only; only setname and
     * setFolder store values.
     */
    public void setapplication(String name){
    }
    public void setclass(int name){
    }
    public void setmessages(Messages name){
    }
    public void setname(String name){
        this.name=name;
    }
    public void setparent(Session name){
    }
    public void setsession(Session name){
    }
}
