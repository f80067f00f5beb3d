package com.github.tvbox.osc.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A poster served on 127.0.0.1 loads into an ImageView through the app's Glide module. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PosterLoadTest {
    private HttpServer server;

    @After
    public void tearDown() {
        Glide.tearDown();
        if (server != null) server.stop(0);
    }

    @Test
    public void posterLoadsThroughAppGlideSetup() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicReference<String> referer = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler poster = exchange -> {
            referer.set(exchange.getRequestHeaders().getFirst("Referer"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                png.writeTo(body);
            }
        };
        server.createContext("/poster.png", poster);
        server.createContext("/img@2x/poster.png", poster);
        server.start();

        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        imageView.layout(0, 0, 40, 30);
        // The '@Referer=' suffix is read by the app's call factory and sent as a header.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/poster.png@Referer=http://poster.test/";
        GlideApp.with(imageView).load(url).into(imageView);

        long end = System.currentTimeMillis() + 10_000;
        while (!(imageView.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Drawable drawable = imageView.getDrawable();
        assertTrue("poster drawable: " + drawable, drawable instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals("http://poster.test/", referer.get());

        // A path with '@' is fetched whole; a Headers JSON Referer arrives as written.
        referer.set(null);
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        second.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        second.layout(0, 0, 40, 30);
        GlideApp.with(second).load("http://127.0.0.1:" + server.getAddress().getPort() + "/img@2x/poster.png@Headers="
                + URLEncoder.encode("{\"Referer\":\"http://poster.test/\"}", "UTF-8")).into(second);
        end = System.currentTimeMillis() + 10_000;
        while (!(second.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("poster drawable: " + second.getDrawable(), second.getDrawable() instanceof BitmapDrawable);
        assertEquals("http://poster.test/", referer.get());
    }
}
