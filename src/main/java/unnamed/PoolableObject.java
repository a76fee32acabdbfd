/*
 * Contract for objects a pool can activate, deactivate and check for reuse.
 */
package unnamed;

// Poolable object interface.
public interface PoolableObject {
    public void Activate();

    public void DeActivate();

    public boolean CanBePooled();
}
