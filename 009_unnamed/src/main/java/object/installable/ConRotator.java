/*
 * Script object that returns one section of a rotation file chosen at random with chance
 * proportional to its weight, or all sections joined. Each call names a file; load resolves it and
 * parses it with ConRoFile only when the resolved path differs from the last one, caching the
 * sections, their weights and the total. ChooseContent then picks an index with pickIndex, which
 * depends on that cached state being current.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.Serializable;

import object.buildin.server;

import unnamed.ObjectList;
import unnamed.PermissionAware;
import unnamed.ScriptSecurityManager;

public class ConRotator implements Serializable,halcwrap,PermissionAware{
    public ConRoFile roFile;
    public server server=null;
    public String path;
    public ObjectList infoList;
    public ScriptSecurityManager m_mgr = null;
    public ConRotator(server server0) {
        server=server0;
        infoList=null;
    }
    public String ChooseContent(String path) throws halcexcep {
        // Loading first is required, because pickIndex and infoList use the weights and sections
        // that load caches.
        load(path);//at first this will be done;
        int indx=pickIndex();
        ConInfo tinfo=(ConInfo)infoList.get(indx);
        // Sections of weight 0 yield an empty string.
        if(tinfo.weight==0)
            return "";
        return tinfo.content;
    }
    private void load(String path) throws halcexcep {
        // Comparison ignores case and this.path starts null, so the first call always parses;
        // later calls naming the same resolved file reuse the cache without rereading it.
        if(resolvePath(path).equalsIgnoreCase(this.path)) return;
        this.path=resolvePath(path);
        roFile=new ConRoFile(this.path);
        infoList=roFile.getV();
        weights=roFile.getWeights();
        count=weights.length;
        // Reset before summing so a reload does not add to the previous file's total.
        totalWeight=0;
        for (int i=0;i<count;i++)
            totalWeight+=weights[i];
    }
    public String GetAllContent(String path) throws halcexcep {
        load(path);
        return roFile.getAllContent();
    }
    public int[] weights;
    public int count;
    public int totalWeight;
    public int refCount=0;
    public void addRef(int v) {
        refCount+=v;
    }
    public void destroy() {
        server=null;
        roFile=null;
        if(infoList!=null)
            infoList.clear();
    }
    public halctype getDeftProp() throws halcexcep {
        throw new halcexcep(0xffff,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
    private int pickIndex() {
        // k runs from 0 to totalWeight-1. With weights {2,3}, k from 0 to 1 picks index 0
        // and k from 2 to 4 picks index 1.
        int k=(int)(Math.random()*totalWeight);
        int a=0;
        for(int i=0;i<count;i++) {
            if(k<a+weights[i])
                return i;
            else
                a+=weights[i];
        }
        // Reached only when no cumulative range covers k, as when every weight is 0 and
        // totalWeight is 0.
        return 0;
    }
    public String[] getMethodNames(){
        return new String[]{"ChooseContent","GetAllContent"};
    }
    public Object getObject(){
        return this;
       }
    public halctype getProp(String name) throws halcexcep {
        return null;
    }
    public String[] getPropNames(){
        return null;
    }
    public String getTypeName() {
        return "ContentRotator";
    }
    public boolean hasDefProp() {
        return false;
    }
    public boolean hasRef() {
        return refCount!=0;
    }
    public halctype invokeM(String name, halctype value) throws halcexcep {
        // Every failure, including halcexcep from load and an unknown method name, is rethrown as
        // error 450.
        try {
            halctype rv=new halctype();
            if(name.equalsIgnoreCase("ChooseContent"))
            {
                rv.type=12;
                rv.s=ChooseContent(pubopt.toString(value));
            }
            else if(name.equalsIgnoreCase("GetAllContent"))
            {
                rv.type=12;
                rv.s=GetAllContent(pubopt.toString(value));
            }
            else throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
            return rv;
        }
        catch(Exception e) {
            throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
        }
   }
   public halctype invokeM(String name, halctype[] value) throws halcexcep {
        throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
   }
   private String resolvePath(String path) throws halcexcep {
            path=path.trim();
            String rv=null;
            // A path containing ":" such as "C:/data/ads.txt" is used as given; one without, such
            // as "ads.txt", goes through server.MapPath.
            if(path.indexOf(":")!=-1)
              rv=path;
            else
              rv=server.MapPath(path);
            return rv.trim();
        }
    public void setDeftProp(halctype value) throws halcexcep {
        throw new halcexcep(0xffff,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
    public void setPermissionManager(ScriptSecurityManager mgr) {
      m_mgr = mgr;
    }
    public void setProp(String name, halctype value) throws halcexcep {
        throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
    public void setProp(String name, halctype[] value) throws halcexcep {
        throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
}
