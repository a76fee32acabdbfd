/*
 * Holds one named, typed property with a string value and an attribute mask, filled in by
 * HProperties.Submit and read through the ADOProperty getters.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOProperty;

public class HProperty implements ADOProperty{
// Held in the vProp vector of an HProperties
	public String name="";
	public int type;
	public String value="";
	public long attributes;
	public HProperties owner=null;

	public HProperty() {
	}

	public void destroy() {
		owner=null;
	}


	public long getAttributes() throws ADOException {
		return this.attributes;
	}

	public String getName() throws ADOException {
		return this.name;
	}

	public int getType() throws ADOException {
		return this.type;
	}

	public String getValue() throws ADOException {
		return this.value;
	}

	public void setAttributes(long x) throws ADOException {
        this.attributes = x;
	}

	public void setName(String x) throws ADOException {
        if((x.charAt(0)==' ')||(x.charAt(0)=='\t') || (x.length() > 40) ) new ADOException(3125,"VALROREX.PROPERTY").setMessage("'" + x + "'");
		this.name = x;
	}
	public void setType(int x) throws ADOException {
        // Only codes 1 through 12 pass, otherwise 35617 is thrown before the field changes; each
        // code in Hobjpro's type tables lies in that range.
        if(x < 1 || x > 12) throw new ADOException(35617, "VALROREX.PROPERTY");
		this.type = x;
	}

    public void setValue(String x) throws ADOException {
		this.value = x;
	}
}
