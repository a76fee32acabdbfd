/*
 * Builds and holds the property list for an object whose string form contains "connection",
 * "record", "command" or "field". Submit clears the list, takes that kind's name and type tables
 * from an Hobjpro, fills one HProperty per name, and adds each through Append(property,o), which
 * also sets propCount. Lookups by index are bounded by propCount, while lookups by name scan the
 * whole vector ignoring case.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import java.util.Vector;

public class HProperties implements ADOProperties {
    /**
     * Created by the first Submit and reused by later calls.
     */
    public Hobjpro objectProperties = null;
    public Vector vProp = null;
    /**
     * Bound for Item(int) and getProperty(int); it can differ from vProp's size because
     * Append(property,o) and setCount assign it directly.
     */
    public int propCount = 0;

    public HProperties () {}

    public HProperties (Object o) throws ADOException {
        this.Assgn(o);
    }


    /**
     * Adds one to propCount per call, unlike the two-argument overload.
     */
    public void Append(ADOProperty Property) throws ADOException {
        if(this.vProp == null) this.vProp = new Vector();
        this.vProp.addElement(Property);
        this.propCount ++;
    }

    /**
     * Sets propCount to a total for the object kind instead of incrementing it. The "field"
     * test runs last and wins when several words match.
     */
    public void Append(ADOProperty property,Object o) throws ADOException {
        if(this.vProp == null) this.vProp = new Vector();
        this.vProp.addElement(property);

        String cmp =String.valueOf(o);
        if(cmp.toLowerCase().trim().indexOf("connection")!=-1) this.propCount =this.vProp.size();
        if(cmp.toLowerCase().trim().indexOf("record")!=-1 || cmp.toLowerCase().trim().indexOf("command")!=-1)
        this.propCount =77;
        if(cmp.toLowerCase().trim().indexOf("field")!=-1)
            this.propCount =this.vProp.size();
    }

    public void Assgn(Object o) throws ADOException {

    }

    /**
     * Accepts pos from 0 to propCount-1; e.g. with propCount 3, pos 3 fails because 3+1 > 3 and
     * throws 3265.
     */
    public ADOProperty Item(int pos) throws ADOException {
        if(pos < 0 || pos+1 > this.propCount) throw new ADOException(3265, "VALROREX.PROPERTIES");
        return (ADOProperty) this.vProp.elementAt(pos);
    }

    /**
     * Returns the first entry whose name matches ignoring case; each element is cast to HProperty,
     * and no match throws 3265.
     */
    public ADOProperty Item(String name) throws ADOException {
        int i=0;
        int size=this.vProp.size();
        for(i=0; i<size; i++){
            if(((HProperty)this.vProp.elementAt(i)).name.equalsIgnoreCase(name))
                return  (ADOProperty)this.vProp.elementAt(i);
        }
        if(i==this.vProp.size()) throw new ADOException(3265, "VALROREX.PROPERTIES");
        return null;
    }

    public void Refresh() throws ADOException {

    }

    public void Submit(Object o, boolean refresh, String[] value) throws ADOException {
        // the string form of o picks the connection, record/command or field property set
        String io =  String.valueOf(o);
        // Append recreates the vector, so each Submit starts from an empty list.
        this.destroy();

        if(this.objectProperties == null) this.objectProperties = new Hobjpro();

        // Both calls get the same o and refresh, so name i and type i describe the same property.
        String[] pnam = this.objectProperties.ObjproName(o, refresh);
        int[] ptype =  this.objectProperties.ObjProType(o, refresh);

        for(int i=0; i<pnam.length; i++){
            HProperty prop = new HProperty();
            prop.setName(pnam[i]);
            if(io.toLowerCase().trim().indexOf("connection")!=-1){
                // Without refresh, value is never read in this branch, so it may be null; index 12
                // is "OLE DB Services".
                if(!refresh){
                    prop.setType(ptype[i]);
                    prop.setAttributes(1573L);
                    if(i==12) prop.setValue("Not support");
                    else prop.setValue("empty");
                }
                else {
                    // With refresh the 90 connection info names are used, so value needs at least
                    // 90 entries.
                    prop.setValue(value[i]);
                    prop.setType(ptype[i]);
                    if(ptype[i]==8) prop.setAttributes(1573L);
                    else prop.setAttributes(513L);
                }
            }
            else {
            	 // Record and command entries copy value[i]; any replacement is written back into
            	 // the caller's array.
            	 if(io.toLowerCase().trim().indexOf("record")!=-1 || io.toLowerCase().trim().indexOf("command")!=-1){
                 prop.setType(ptype[i]);
                  if(ptype[i]==11&&value[i]=="Not support") value[i]="True";
                  prop.setValue(value[i]);
                  if(ptype[i]==11) prop.setAttributes(1573L);
                  else prop.setAttributes(513L);
            	 }
            	 else {
            			if(io.toLowerCase().trim().indexOf("field")!=-1){
                 			prop.setType(ptype[i]);
                		 // Field entries write changes back into value: null becomes "Null" unless
                		 // the type is 2, and type 11 always becomes "False".
                		 if(ptype[i]!=2&&value[i]==null) value[i]="Null";
                		 if(ptype[i]==11) value[i]="False";
                  	prop.setValue(value[i]);
                  	prop.setAttributes(1L);
            		 }
            	}
            }
            this.Append(prop,o);
        }
    }

    public void destroy() {
        this.vProp=null;
    }

    public int getCount() throws ADOException {
        return this.propCount;
    }

    public ADOProperty getProperty(int pos) throws ADOException {
        if(pos < 0 || pos+1 > this.propCount) throw new ADOException(3265, "VALROREX.PROPERTIES");
        return (ADOProperty) this.vProp.elementAt(pos);
    }

    public ADOProperty getProperty(String name) throws ADOException {
        int i=0;
        int size=this.vProp.size();
        for(i=0; i<size; i++){
            if(((HProperty)this.vProp.elementAt(i)).name.equalsIgnoreCase(name)) {
              return (ADOProperty) this.vProp.elementAt(i);
            }
        }
        if(i==this.vProp.size()) throw new ADOException(3265, "VALROREX.PROPERTIES");
        return null;
    }

    /**
     * Not checked against the vector size; the next Append or Submit replaces it.
     */
    public void setCount(int x) throws ADOException {
        this.propCount = x;
    }
}
