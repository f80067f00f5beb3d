package okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for okhttp 5's AsyncDns (the build uses okhttp 4, which has none): a name lookup, and
 * Companion.a, the Dns made of several of them, which joins their answers.
 */
public interface AsyncDns {

    List<InetAddress> query(String hostname) throws UnknownHostException;

    final class Companion {

        private Companion() {
        }

        /** Every source's addresses for the host; fails only if none gives one. */
        public static List<InetAddress> a(AsyncDns[] sources, String hostname) throws UnknownHostException {
            List<InetAddress> addresses = new ArrayList<>();
            UnknownHostException failure = null;
            for (AsyncDns source : sources) {
                try {
                    addresses.addAll(source.query(hostname));
                } catch (UnknownHostException e) {
                    failure = e;
                }
            }
            if (addresses.isEmpty()) throw failure != null ? failure : new UnknownHostException(hostname);
            return addresses;
        }
    }
}
