/*
 * Starts the shared AppServer and shows its address as text plus a 400-pixel QR code for the tab
 * passed in the launch intent. While the screen is visible it listens on the EventBus for
 * ServerEvent. A PUSH event opens the video screen with the pushed URL. start and play are static
 * launchers. onStart and onStop pair the bus registration with visibility, so a push only starts
 * playback while this screen is shown.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.server.AppServer;
import event.ServerEvent;
import host.HostActivity;

/**
 * Push from a phone: the server's address as text and QR code (on the page tab given); a URL
 * pushed to the server (/action do=push) plays through the push_agent site.
 */
public class PushActivity extends HostActivity {
    /**
     * Filled in onCreate with the push hint formatted around the server address for the chosen
     * tab.
     */
    public TextView addressText;
    public ImageView qrImage;

    /**
     * The tab extra selects which address and QR code onCreate asks the server for.
     */
    public static void start(Activity activity, int tab) {
        activity.startActivity(new Intent(activity, PushActivity.class).putExtra("tab", tab));
    }

    /** Plays url through the push_agent site: the player takes it as the vod id. */
    public static void play(Activity activity, String url) {
        // VideoActivity is named by its class string, and the pushed URL is sent as both the id
        // and the display name.
        activity.startActivity(new Intent().setClassName(activity, "com.github.tvbox.osc.ui.activity.VideoActivity")
                .putExtra("key", "push_agent").putExtra("id", url).putExtra("name", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before getQrCode and getAddress are asked for the tab.
        AppServer.instance.start();
        // A launch without the extra falls back to tab 0.
        int tab = getIntent().getIntExtra("tab", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(R.string.push_title);
        title.setTextSize(24);
        root.addView(title);
        qrImage = new ImageView(this);
        // The bitmap is requested at 400 and placed in a 400 by 400 view on the next line, so the
        // sizes match.
        qrImage.setImageBitmap(AppServer.instance.getQrCode(tab, 400));
        root.addView(qrImage, new LinearLayout.LayoutParams(400, 400));
        addressText = new TextView(this);
        addressText.setText(getString(R.string.push_hint, AppServer.instance.getAddress(tab)));
        root.addView(addressText);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so server events reach this screen
        // only between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        // MAIN thread mode lets play call startActivity directly. Event types other than PUSH are
        // ignored.
        if (event.type == AppServer.PUSH) play(this, event.url);
    }
}
