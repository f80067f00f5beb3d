// Stand-in for jUPnP Android's org.jupnp.android.AndroidUpnpServiceConfiguration (org.jupnp.android,
// not served): jUPnP's default configuration with an HTTP client on HttpURLConnection (the default
// one needs Jetty) and no HTTP server (a control point only: it searches and sends actions, it
// publishes no device and takes no events). It uses the interfaces named in the system property
// org.jupnp.network.useInterfaces (the loopback one too, which jUPnP itself always skips), and only
// the loopback interface when none is named: this machine's network is its loopback one.
package org.jupnp.android;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;
import org.jupnp.transport.spi.StreamServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
        super(false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                // No interface named: the loopback one, so no discovery packet leaves this machine
                if (useInterfaces.isEmpty()) return iface.isUp() && iface.isLoopback();
                if (iface.isLoopback()) return iface.isUp() && useInterfaces.contains(iface.getName());
                return super.isUsableNetworkInterface(iface);
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                // jUPnP's own factory drops every loopback address; this one keeps IPv4 loopback
                // addresses and still drops IPv6 ones.
                if (address.isLoopbackAddress()) return address instanceof Inet4Address;
                return super.isUsableAddress(iface, address);
            }
        };
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return null;
    }

    @Override
    public StreamClient createStreamClient() {
        return new UrlStreamClient(new AbstractStreamClientConfiguration(getSyncProtocolExecutorService()) {
        });
    }

    /** Sends each request on its own HttpURLConnection and reads the whole answer. */
    public static class UrlStreamClient implements StreamClient<StreamClientConfiguration> {

        public final StreamClientConfiguration configuration;

        public UrlStreamClient(StreamClientConfiguration configuration) {
            this.configuration = configuration;
        }

        @Override
        public StreamResponseMessage sendRequest(StreamRequestMessage request) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) request.getOperation().getURI().toURL().openConnection();
                conn.setRequestMethod(request.getOperation().getHttpMethodName());
                // Connecting and each read may each take the configured time, so a slow request
                // can run well past it before failing.
                conn.setConnectTimeout(configuration.getTimeoutSeconds() * 1000);
                conn.setReadTimeout(configuration.getTimeoutSeconds() * 1000);
                // A redirect is not followed, so a 3xx status comes back as the response itself.
                conn.setInstanceFollowRedirects(false);
                for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                    for (String value : header.getValue()) conn.addRequestProperty(header.getKey(), value);
                }
                if (request.hasBody()) {
                    byte[] body = request.getBodyType() == UpnpMessage.BodyType.STRING
                            ? request.getBodyString().getBytes(request.getContentTypeCharset() == null
                            ? java.nio.charset.StandardCharsets.UTF_8 : request.getContentTypeCharset())
                            : request.getBodyBytes();
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = conn.getResponseCode();
                StreamResponseMessage response = new StreamResponseMessage(new UpnpResponse(code, conn.getResponseMessage()));
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key, which is skipped
                    // here.
                    if (header.getKey() != null) headers.put(header.getKey(), header.getValue());
                }
                response.setHeaders(new UpnpHeaders(headers));
                // For status 400 and up, HttpURLConnection throws from getInputStream, so the body
                // is read from the error stream.
                byte[] body = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                if (body.length > 0) {
                    if (response.isContentTypeMissingOrText()) response.setBodyCharacters(body);
                    else response.setBody(UpnpMessage.BodyType.BYTES, body);
                }
                return response;
            } catch (IOException e) {
                return null;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            if (in == null) return new byte[0];
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
        }

        /**
         * There is nothing to stop, because every request opens and disconnects its own
         * connection.
         */
        @Override
        public void stop() {
        }

        @Override
        public StreamClientConfiguration getConfiguration() {
            return configuration;
        }
    }
}
