/*
 * Builds and runs the dialog where the user enters a configuration URL, pre-filled from the main
 * or the live config depending on type. The constructor inflates the layout and checks that each
 * required view is present before wrapping them in a binding and an AlertDialog. show() then sizes
 * the window, fills in the input, QR image and hints, wires the listeners and registers with the
 * EventBus. While registered, server events of type 3 overwrite the status text and the input, and
 * dismissing the dialog unregisters it. The awaitingPrefix flag is shared with TextWatcherAdapter,
 * which reads and updates it as the text changes.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.async.AppHolder;
import app.async.CredentialKeys;
import app.async.VodConfig;
import app.util.AppUtils;
import app.util.ProxyManager;
import viewbinding.EpisodeDetailBinding;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.custom.CustomEditText;
import event.ServerEvent;
import host.ConfigHost;
import app.server.AppServer;
import app.server.ServerAddress;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ConfigDialog implements DialogInterface.OnDismissListener {
    public final EpisodeDetailBinding binding;
    public final AlertDialog dialog;
    public final ConfigHost listener;
    public final AppCompatActivity hostActivity;
    /**
     * URL shown when the dialog opened: the main config's URL when type is 0, the live config's
     * otherwise. It is set in show().
     */
    public String currentUrl;
    /**
     * Read only in show(), where it picks which of two text resources the action button shows.
     */
    public boolean showingHint;
    /**
     * True while the field is empty, so that TextWatcherAdapter mode 0 may expand a single typed
     * letter. It is cleared once longer text appears and set again whenever the field is emptied.
     */
    public boolean awaitingPrefix;
    public int type; // 0 = main config, otherwise live config
    /**
     * Set by a long press: the entry under the shown URL is edited rather than a new one added.
     */
    public boolean edit;

    public ConfigDialog(AppCompatActivity hostActivity) {
        this.hostActivity = hostActivity;
        // The host activity must implement ConfigHost; otherwise this cast throws
        // ClassCastException.
        this.listener = (ConfigHost) hostActivity;
        // Inflated without a parent; the root is later handed to the AlertDialog as its view.
        View inflated = LayoutInflater.from(hostActivity).inflate(2131624053, null, false);
        // id always holds the view being checked, so if a lookup below comes back null, the
        // exception names that view's resource.
        int id = 2131427469;
        LinearLayout shortcutPanel = (LinearLayout) com.bumptech.glide.c.w(inflated, 2131427469);
        if (shortcutPanel != null) {
            id = 2131427527;
            ImageView qrImage = (ImageView) com.bumptech.glide.c.w(inflated, 2131427527);
            if (qrImage != null) {
                id = 2131427846;
                TextView serverHint = (TextView) com.bumptech.glide.c.w(inflated, 2131427846);
                if (serverHint != null) {
                    id = 2131428027;
                    TextView statusText = (TextView) com.bumptech.glide.c.w(inflated, 2131428027);
                    if (statusText != null) {
                        id = 2131428036;
                        TextView historyButton = (TextView) com.bumptech.glide.c.w(inflated, 2131428036);
                        if (historyButton != null) {
                            id = 2131428117;
                            TextView storageButton = (TextView) com.bumptech.glide.c.w(inflated, 2131428117);
                            if (storageButton != null) {
                                id = 2131428283;
                                TextView actionButton = (TextView) com.bumptech.glide.c.w(inflated, 2131428283);
                                if (actionButton != null) {
                                    id = 2131428307;
                                    CustomEditText inputView = (CustomEditText) com.bumptech.glide.c.w(inflated, 2131428307);
                                    if (inputView != null) {
                                        RelativeLayout root = (RelativeLayout) inflated;
                                        this.binding = new EpisodeDetailBinding(root, qrImage, serverHint, statusText, historyButton, storageButton, actionButton, inputView, 4);
                                        AlertDialog.Builder b = new AlertDialog.Builder(hostActivity);
                                        this.dialog = b.setView(root).create();
                                        // Starts true, so the first single letter typed into an
                                        // empty field can be expanded.
                                        this.awaitingPrefix = true;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; the name comes from the last id tried.
        String name = inflated.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    public final void show() {
        Dialog d = this.dialog;
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        // The dialog is 55% of the display width. For example, a 1920 px display gives (int)(1920
        // × 0.55) = 1056 px.
        lp.width = (int) (AppUtils.getDisplayMetrics2().widthPixels * 0.55f);
        d.getWindow().setAttributes(lp);
        // A dim amount of 0 leaves the activity behind the dialog undimmed.
        d.getWindow().setDimAmount(0);
        // This object is the dismiss callback, so onDismiss can undo the EventBus registration
        // made further down.
        d.setOnDismissListener(this);
        d.show();

        CustomEditText inputView = (CustomEditText) this.binding.inputView;
        String url;
        if (this.type == 0) {
            List labels = VodConfig.qualityLabels;
            url = AppHolder.shared.getConfig().getUrl();
        } else {
            // The live config is used when it is set; otherwise Config.live() supplies one.
            Config c = CredentialKeys.helper.config;
            if (c == null) {
                c = Config.live();
            }
            url = c.getUrl();
        }
        this.currentUrl = url;
        inputView.setText(this.currentUrl);
        CustomEditText ce = (CustomEditText) this.binding.inputView;
        String currentUrl = this.currentUrl;
        // The cursor goes to the end of the text, for example to 24 for a 24-character URL, and to
        // 0 when the URL is null or empty.
        ce.setSelection(TextUtils.isEmpty(currentUrl) ? 0 : currentUrl.length());
        EpisodeDetailBinding b = this.binding;
        ((TextView) b.actionButton).setText(this.showingHint ? 2131951725 : 2131951728);
        EpisodeDetailBinding b2 = this.binding;
        ImageView qrImage = (ImageView) b2.qrImage;
        ServerAddress server2 = AppServer.address;
        qrImage.setImageBitmap(ProxyManager.createQrCode(200, 0, server2.getUrl(3)));
        EpisodeDetailBinding b22 = this.binding;
        ((TextView) b22.serverHint).setText(AppUtils.getFormattedString(2131952300, server2.getInfo(false)).replace("，", "\n"));
        EpisodeDetailBinding b3 = this.binding;
        int granted = ContextCompat.checkSelfPermission(this.hostActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        ((TextView) b3.storageButton).setVisibility(granted == 0 ? 8 : 0);
        EventBus bus = EventBus.getDefault();
        // Paired with bus.unregister(this) in onDismiss, which lets onServerEvent receive events only while
        // the dialog is open.
        bus.register(this);
        // The three buttons share one listener class, told apart by the action number passed along
        // with this dialog.
        EpisodeDetailBinding b5 = this.binding;
        ((TextView) b5.storageButton).setOnClickListener(new ConfigDialogClickListener(this, 0));
        EpisodeDetailBinding b6 = this.binding;
        ((TextView) b6.actionButton).setOnClickListener(new ConfigDialogClickListener(this, 1));
        EpisodeDetailBinding b7 = this.binding;
        ((TextView) b7.historyButton).setOnClickListener(new ConfigDialogClickListener(this, 2));
        EpisodeDetailBinding b8 = this.binding;
        ((CustomEditText) b8.inputView).addTextChangedListener(new TextWatcherAdapter(this, 0));
        EpisodeDetailBinding b9 = this.binding;
        ((CustomEditText) b9.inputView).setOnEditorActionListener(new EditorActionListener(0, this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        // Only events of type 3 are handled; all others are ignored.
        if (event.type != 3) {
            return;
        }
        EpisodeDetailBinding b = this.binding;
        ((TextView) b.statusText).setText(event.message);
        String url = event.url;
        // The received URL replaces the whole input, and the cursor moves to its end.
        CustomEditText inputView = (CustomEditText) b.inputView;
        inputView.setText(url);
        inputView.setSelection(inputView.getText().length());
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Removes the subscription made in show(); without this, the bus would keep delivering
        // events to a closed dialog.
        EventBus bus = EventBus.getDefault();
        bus.unregister(this);
    }
}
