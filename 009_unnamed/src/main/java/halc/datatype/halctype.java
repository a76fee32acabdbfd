/*
 * A tagged script value whose type code says how d, s or obj is read; clone makes a separate copy,
 * also cloning an array held in obj.
 */
package halc.datatype;

import java.io.Serializable;

import unnamed.Constants;

public class halctype implements Cloneable,Constants, Serializable
{
	public byte type;
	public double d;
	public String s;
	public Object obj;

	public Object clone()
	{
		try
		{
			halctype cls = (halctype)super.clone();
			cls.type=type;
			cls.d=d;
			if(s!=null)
				cls.s = new String(s);
			// Only type 16 passes this test; if the halcarr clone fails, obj stays shared.
			if((type<=0x40 ? type : type & 0x40)==16)
			{
				try
				{
					cls.obj = ( (halcarr)obj ).clone();
				}
				catch(Exception e)
				{
				}
			}
			else
				cls.obj = obj;
			return cls;
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
