/*
 * Stand-in for android.net.http.AndroidHttpClient, which left the framework: an Apache HttpClient
 * (httpclient 4.5) that sends the given user agent and, like the framework's, may be used by many
 * threads at once.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(PoolingClientConnectionManager connections) {
        super(connections);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        // Unlike the framework's client, this sets no 60-second timeouts and leaves redirects on.
        PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
        connections.setMaxTotal(20);
        connections.setDefaultMaxPerRoute(20);
        AndroidHttpClient client = new AndroidHttpClient(connections);
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
