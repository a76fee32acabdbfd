/*
 * Holds one value, its type code and a changed flag, all public.
 */
package HADO.SybaseADO;

public class Sybase_fd {
	public boolean changed = false;
    public byte typeCode;
    public Object value = null;

    public void debug() {
    }
    
}
