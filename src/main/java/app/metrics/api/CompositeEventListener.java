/*
 * Fans out OkHttp call events to an array of EventListener instances, so several monitors can
 * observe the same client. Each overridden callback loops over listeners in index order and passes
 * its arguments through unchanged, doing no work of its own. The only shared state is the public
 * listeners array, which must be assigned before the first event arrives, because the class never
 * sets it itself. Events this class does not override fall back to the base EventListener and
 * reach none of the delegates.
 */
package app.metrics.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Connection;

import okhttp3.Protocol;

/**
 * Forwards every event to each of its listeners in turn.
 */

public final class CompositeEventListener extends EventListener implements MetricsSink {

    /**
     * Delegates, called in array order. If the array is null, each callback throws
     * NullPointerException when it reads length. If it is empty, each callback does nothing. The
     * field is read on every event, so replacing or editing the array while calls are running
     * changes which listeners hear later events.
     */
    public EventListener listeners[];

    @Override
    public void dnsStart(Call call, String domainName) {
        // The length is read into property once per event. If a delegate throws, the exception
        // leaves this loop and delegates at higher indexes skip that event, so a listener's
        // position in the array decides whether it still hears the event.
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].dnsStart(call, domainName);
        }
    }

    @Override
    public void callStart(Call call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].callStart(call);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].secureConnectStart(call);
        }
    }

    /**
     * Each delegate receives the same list object, so a delegate that changes the list also
     * changes what later delegates see.
     */
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].connectionReleased(call, connection);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    /**
     * The original IOException is forwarded to each delegate in turn. A delegate that rethrows it
     * stops the loop, and the remaining delegates never see the failure.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].connectionAcquired(call, connection);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request headers) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].requestHeadersEnd(call, headers);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].responseHeadersEnd(call, response);
        }
    }

    @Override
    public void callEnd(Call call) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].callEnd(call);
        }
    }

    /**
     * callFailed and callEnd close a call. A listener later in the array only learns that the call
     * ended if every earlier listener returned normally.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        for (int i = 0, property = listeners.length; i < property; ++i) {
            listeners[i].callFailed(call, ioe);
        }
    }
}
