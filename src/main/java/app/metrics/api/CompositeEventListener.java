package app.metrics.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import n.C;
import n.E;
import n.O;
import n.U;
import n.j_2;
import n.p_2;

import okhttp3.Protocol;

/**
 * Forwards every event to each of its listeners in turn.
 */

public final class CompositeEventListener extends C implements MetricsSink {

    /**
     * Every event goes to each listener in array order. An exception from one listener stops
     * delivery to the later ones for that event. The array must be non-null before the first
     * event. An empty array makes every event a no-op.
     */
    public C listeners[];

    /**
     * No override calls super, so events reach only the listed listeners. Every override follows
     * this same loop.
     */
    @Override
    public void a(j_2 call, String domainName) {
        // The array is read on each event and not copied. Replacing the array changes who receives
        // later events.
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, domainName);
        }
    }

    @Override
    public void b(j_2 call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].b(call);
        }
    }

    @Override
    public void c(j_2 call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].c(call);
        }
    }

    @Override
    public void d(j_2 call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].d(call);
        }
    }

    @Override
    public void e(j_2 call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].e(call);
        }
    }

    @Override
    public void f(j_2 call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].f(call);
        }
    }

    @Override
    public void g(j_2 call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].g(call);
        }
    }

    @Override
    public void a(j_2 call, String domainName, List<InetAddress> inetAddressList) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, domainName, inetAddressList);
        }
    }

    @Override
    public void b(j_2 call, p_2 connection) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].b(call, connection);
        }
    }

    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void b(j_2 call, long byteCount) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].b(call, byteCount);
        }
    }

    @Override
    public void a(j_2 call, E handshake) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, handshake);
        }
    }

    /**
     * The four- and five-argument a(...) overloads are separate events. Each must forward to its
     * own overload, or listeners will count it as the wrong event.
     */
    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, inetSocketAddress, proxy, protocol);
        }
    }

    /**
     * The exception is passed unchanged to every listener, not wrapped or cleared.
     */
    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void a(j_2 call, p_2 connection) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, connection);
        }
    }

    @Override
    public void a(j_2 call, O headers) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, headers);
        }
    }

    @Override
    public void a(j_2 call, long byteCount) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, byteCount);
        }
    }

    @Override
    public void a(j_2 call, U response) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, response);
        }
    }

    @Override
    public void a(j_2 call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call);
        }
    }

    @Override
    public void a(j_2 call, IOException ioe) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].a(call, ioe);
        }
    }
}
