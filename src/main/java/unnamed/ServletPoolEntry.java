/*
 * Tracks how many connections exist for one servlet and how many are in use, and holds one lazily
 * created servlet instance that every caller of createServlet shares. The counting methods are
 * synchronized on the entry. isAvailable and hasExcess compare idle connections, connectionCount
 * minus inUseCount, with the min and max thresholds, and exceedsLimit compares the total with
 * connectionLimit.
 */
package unnamed;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;

/**
 * Keeps count of the connections for a servlet and holds its single instance.
 */
public class ServletPoolEntry
{
    public int connectionCount;

    public int inUseCount;

    public int maxConnections;

    public int minConnections;

	public HttpServlet servlet;
    public ServletConfig servletConfig;
    public Class servletClass;


    public long lastUsedTime;
    public long useCount;

	public int connectionLimit;

    
    
    public ServletPoolEntry(int minconnections, int maxconnections) throws IllegalArgumentException
    {
        // Accepts 0 <= min < max: (2, 5) passes, (5, 5) throws.
        if ((minconnections < 0) || (minconnections >= maxconnections))
            throw new IllegalArgumentException("Connections must be: 0 < min < max");
        else {
            this.minConnections = minconnections;
            this.maxConnections = maxconnections;
            this.connectionCount = 0;
            this.inUseCount = 0;
            useCount = 0;
            this.lastUsedTime = 0;
            servlet = null;
        }
    }

    public ServletPoolEntry(int minConnections, int maxConnections, int connectionLimit) throws IllegalArgumentException
    {
        if ((minConnections >= 0) && (minConnections < maxConnections))
        {
            // Also requires min to be below connectionLimit.
            if(minConnections  >= connectionLimit)
                throw new IllegalArgumentException("Connections must be: min < maxConnections");
            this.minConnections = minConnections;
            this.maxConnections = maxConnections;
            this.connectionLimit = connectionLimit;
            connectionCount = 0;
            inUseCount = 0;
        } else
        {
            throw new IllegalArgumentException("Connections must be: 0 < min < max");
        }
    }
    
    public ServletPoolEntry(int minconnections, int maxconnections, Class servletClass,
        ServletConfig servletConfig) throws IllegalArgumentException
    {
        if ((minconnections < 0) || (minconnections >= maxconnections))
            throw new IllegalArgumentException("Connections must be: 0 < min < max");
        // createServlet needs the class and the configuration, and this is the only constructor
        // that sets them.
        if (servletClass == null)
            throw new IllegalArgumentException("Must supply servlet class");
        if (servletConfig == null)
            throw new IllegalArgumentException("Must supply configuration for servlet");
        this.minConnections = minconnections;
        this.maxConnections = maxconnections;
        this.connectionCount = 0;
        this.inUseCount = 0;
        useCount = 0;
        this.lastUsedTime = 0;
        servlet = null;
        this.servletClass = servletClass;
        this.servletConfig = servletConfig;
    }

    public synchronized void markInUse()
    {
        inUseCount++;
    }

    public synchronized boolean isAvailable()
    {
        // True while fewer than min connections are idle: 5 connections with 4 in use and min 2
        // leaves 1 idle, so true.
        return connectionCount - inUseCount < minConnections;
    }

    public synchronized void markReleased()
    {
        inUseCount--;
    }

    public synchronized int getInUse()
    {
        return inUseCount;
    }

    public synchronized int getActiveCount()
    {
        return inUseCount;
    }

    public synchronized int getConnectionCount()
    {
        return connectionCount;
    }
    
    public synchronized int getSize()
    {
        return connectionCount;
    }

    public synchronized HttpServlet getServlet()
    {
        return servlet;
    }

    public int getMaxConnections()
    {
        return maxConnections;
    }

    public int getMinConnections()
    {
        return minConnections;
    }

    public synchronized HttpServlet createServlet()
        throws InstantiationException, IllegalAccessException, ServletException
    {
        // Usage time and count are updated on every call, including calls that return the existing
        // instance.
        lastUsedTime = System.currentTimeMillis();
        useCount++;
        if(servlet != null)
            return servlet;
        // If init throws, servlet stays null and the next call tries again.
        HttpServlet newServlet = (HttpServlet)servletClass.newInstance();
        ((GenericServlet)newServlet).init(servletConfig);
        servlet = newServlet;
        if(servlet instanceof SingleThreadModel)
        {
            // With min 0, isAvailable is false unless inUseCount exceeds connectionCount; with max
            // 9999, hasExcess needs more than 9999 idle connections.
            minConnections = 0;
            maxConnections = 9999;
        }
        return servlet;
    }

    public synchronized boolean hasExcess()
    {
        // True when more than max connections sit idle: 20 connections, 5 in use and max 10 gives
        // 15 idle, so true.
        return connectionCount - inUseCount > maxConnections;
    }

	public synchronized boolean exceedsLimit() {
		// Counts all connections, idle or in use.
		return connectionCount > connectionLimit;
	}

	public synchronized void addConnection() {
		connectionCount++;
		
	}

	public synchronized void removeConnection() {
		connectionCount--;
	}

}
