package app.server;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The address of the app's HTTP server: its port, and URLs on the LAN address (shown as text and
 * QR code to a phone) or on the loopback address (for the app's own players and proxies).
 */
public class ServerAddress {

    /** The one server; the callers name it under several fields. */
    public static final AppServer instance = new AppServer();
    public static final AppServer address = instance;
    public static final AppServer current = instance;
    public static final AppServer server = instance;

    public int port = 9978;

    /** The first site-local IPv4 address of an interface that is up, else the loopback one. */
    public static String lanIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address && addr.isSiteLocalAddress()) return addr.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "127.0.0.1";
    }

    /** http://ip:port, on the loopback address when local. */
    public String getAddress(boolean local) {
        return "http://" + (local ? "127.0.0.1" : lanIp()) + ":" + port;
    }

    /** The LAN address opening the push page on the given tab. */
    public String getAddress(int tab) {
        return getAddress(false) + "?tab=" + tab;
    }

    public String getDisplayAddress(boolean local) {
        return getAddress(local);
    }

    public String baseUrl(boolean local) {
        return getAddress(local);
    }

    /** A path on the loopback address. */
    public String buildUrl(String path) {
        return getAddress(true) + path;
    }

    public String urlFor(int tab) {
        return getAddress(tab);
    }

    public String addressText(boolean local) {
        return getDisplayAddress(local);
    }

    public String getUrl(int tab) {
        return getAddress(tab);
    }

    public String getInfo(boolean local) {
        return getDisplayAddress(local);
    }

    /** The QR code of the LAN address on the given tab, size pixels wide. */
    public Bitmap getQrCode(int tab, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(getAddress(tab), BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
