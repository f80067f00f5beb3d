/*
 * Holds the proxy-entry dialog. The constructor inflates the layout, checks each required child,
 * stores them in a SubtitleDialogBinding and builds an AlertDialog from the root. While registered
 * on the EventBus, a ServerEvent of type 3 fills the input field and clicks the confirm view, as
 * if the user had typed and confirmed. Dismissing the dialog unregisters it from the bus.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.tvbox.osc.ui.custom.CustomEditText;

import org.greenrobot.eventbus.ThreadMode;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.SubtitleDialogBinding;
import event.ServerEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import hosts.ProxyListener;

public final class ProxyDialog implements DialogInterface.OnDismissListener {
    public final SubtitleDialogBinding binding;
    public final AlertDialog dialog;
    /**
     * The activity that opens the dialog. It must implement ProxyListener, or the constructor's
     * cast throws.
     */
    public final ProxyListener host;
    /**
     * Set to true once the binding and dialog have been built.
     */
    public boolean shown;

    public ProxyDialog(AppCompatActivity activity) {
        this.host = (ProxyListener) activity;
        View inflate = LayoutInflater.from(activity).inflate(2131624072, null, false);
        // i tracks the id being checked, so the exception names the first missing child. This
        // LinearLayout is required but not kept.
        int i = 2131427469;
        if (((LinearLayout) com.bumptech.glide.c.w(inflate, 2131427469)) != null) {
            i = 2131427527;
            ImageView imageView = (ImageView) com.bumptech.glide.c.w(inflate, 2131427527);
            if (imageView != null) {
                i = 2131427846;
                TextView textView = (TextView) com.bumptech.glide.c.w(inflate, 2131427846);
                if (textView != null) {
                    i = 2131428036;
                    TextView textView2 = (TextView) com.bumptech.glide.c.w(inflate, 2131428036);
                    if (textView2 != null) {
                        i = 2131428117;
                        TextView textView3 = (TextView) com.bumptech.glide.c.w(inflate, 2131428117);
                        if (textView3 != null) {
                            i = 2131428307;
                            CustomEditText customEditText = (CustomEditText) com.bumptech.glide.c.w(inflate, 2131428307);
                            if (customEditText != null) {
                                RelativeLayout layout = (RelativeLayout) inflate;
                                this.binding = new SubtitleDialogBinding(layout, imageView, textView, textView2, textView3, customEditText, 1);
                                // The root layout becomes the dialog's whole view. Theme 0 makes
                                // the builder use the activity's default alert dialog theme.
                                this.dialog = new AlertDialog.Builder(activity, 0).setView(layout).create();
                                this.shown = true;
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * The MAIN thread mode delivers the event on the main thread, so views can be changed here
     * even when the event is posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        // Every ServerEvent reaches this subscriber; only type 3 does anything.
        if (event.type != 3) {
            return;
        }
        SubtitleDialogBinding binding = this.binding;
        binding.inputView.setText(event.text);
        // performClick runs whatever listener the confirm view holds, so remote text takes the
        // same path as a manual confirm.
        binding.confirmView.performClick();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Events stop reaching this object after dismissal. Registering again is left to whoever
        // shows the dialog.
        EventBus.getDefault().unregister(this);
    }
}
