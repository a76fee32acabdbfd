package halcyon.rjax.comm;

/**
 * The bridge host as DirectAdapter loads it in process: it answers requests and hands events
 * back through the propagator.
 */
public interface Service {
    public void setEventPropagator(DirectEventInterface propagator);

    /**
     * @param obj RJAXData or RJAXData[]
     * @return the answered RJAXData or RJAXData[]
     */
    public Object service(Object obj);

    public void release(Object obj);
}
