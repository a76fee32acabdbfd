package unnamed;

/**
 * A feature that the licence server lists for a session; SessionState.reset() drops the list.
 */
public class FeatureEntry {
}
