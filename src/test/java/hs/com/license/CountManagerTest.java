package hs.com.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;

import org.junit.Test;

public class CountManagerTest {

    private static ServletResponse response(final ByteArrayOutputStream sink) {
        final ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) {
                sink.write(b);
            }
        };
        return (ServletResponse) Proxy.newProxyInstance(ServletResponse.class.getClassLoader(),
                new Class[] { ServletResponse.class },
                (proxy, method, args) -> method.getName().equals("getOutputStream") ? out : null);
    }

    @Test
    public void unlicensedGateAdmitsTwoRequestsAndRefusesTheThird() {
        CountManager gate = Feature.check();
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        assertTrue(gate.checkin(response(sink)));
        assertTrue(gate.checkin(response(sink)));
        assertFalse(gate.checkin(response(sink)));
        assertTrue(sink.size() > 0);
        assertEquals(2, gate.getCount());
        gate.checkout();
        assertTrue(gate.checkin(response(sink)));
    }
}
