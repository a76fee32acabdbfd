/*
 * Callback through which a server pushes AXEvent notifications to its client.
 */
package halcyon.rjax.comm;

import halcyon.rjax.AXEvent;

public interface DirectEventInterface {
    public void notify(AXEvent event);
}
