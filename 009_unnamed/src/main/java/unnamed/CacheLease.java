/*
 * Carries a ScriptHost returned by FrequencyCache.acquire; shared is true when an earlier caller
 * already held the entry's lease.
 */
package unnamed;

public class CacheLease {
    public ScriptHost value;

    public boolean shared;

    public CacheLease(ScriptHost value, boolean shared) {
        this.value = value;
        this.shared = shared;
    }

    public boolean isValid() {
        return value.hasNewerInclude();
    }

    public ScriptHost getValue() {
        return value;
    }

    public boolean isShared() {
        return shared;
    }
}
