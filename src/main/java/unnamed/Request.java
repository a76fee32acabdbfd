package unnamed;

/**
 * A licence request that SessionState holds while it waits for the server; reset() drops it.
 */
public class Request {
}
