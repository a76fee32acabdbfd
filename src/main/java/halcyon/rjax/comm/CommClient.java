package halcyon.rjax.comm;

public interface CommClient {
    /**request
     * @param obj:RJAXData or RJAXData[]
     * @return Object, RJAXData or RJAXData[] depends on input type.
     */
    public Object request(Object obj);

    public void setTimeout(int t);
    
    public void disconnect();
}
