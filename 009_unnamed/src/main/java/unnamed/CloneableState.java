/*
 * Wraps a single AccessNode field and offers a public clone that makes a shallow field copy
 * through Object.clone.
 */
package unnamed;

public class CloneableState implements Cloneable
{
    public AccessNode state;

    public CloneableState()
    {
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            return null;
        }
    }
}//end CloneableState
