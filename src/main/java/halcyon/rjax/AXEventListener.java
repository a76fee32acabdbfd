/*
 * Callback contract for receivers of events fired through an ActiveX instance.
 */
package halcyon.rjax;

import java.util.EventListener;

public interface AXEventListener extends EventListener {

    public void execute(AXEvent event);
}
