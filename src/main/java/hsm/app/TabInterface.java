/*
 * Contract for each property page: value exchange, validation, saving, caption and owning dialog.
 */
package hsm.app;

public interface TabInterface
{
	public Object[] Get_Value();
	public void Set_Value(Object values[]);
	public String Get_Caption();
	public boolean Test_Value();
	public void Have_Save();
	public void Set_PropertyFrame(PropertiesDialog a_Frame);
}
