/*
 * Wraps an AlertDialog built from the subtitle-select layout. ServerEvent messages of kind 3 are
 * put into the dialog's text field, and then the confirm button is clicked as if the user had
 * pressed it. The constructor checks each required view in turn and, if one is missing, throws
 * with its name. onServerEvent is annotated for EventBus delivery on the main thread. When this
 * object is the dialog's dismiss listener, dismissing the dialog unregisters it from the default
 * EventBus.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.c;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.custom.CustomEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseActivity;
import app.ui.binding.SubtitleDialogBinding;
import event.ServerEvent;

public final class InputDialog implements DialogInterface.OnDismissListener {

    /**
     * The activity passed in must be a BaseActivity, or the constructor throws
     * ClassCastException.
     */
    public final BaseActivity activity;
    public final AlertDialog dialog;
    public final SubtitleDialogBinding binding;
    /**
     * True on any instance the constructor finishes, because the constructor either sets it or
     * throws.
     */
    public boolean ready;

    public InputDialog(AppCompatActivity activity) {
        this.activity = (BaseActivity) activity;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_subtitle_select, null, false);
        // i_1 always holds the id checked last, so the exception message names the first required
        // view whose lookup returned null.
        int i_1 = R.id.btn_confirm1;
        LinearLayout linearLayout = (LinearLayout) c.w(inflate, R.id.btn_confirm1);
        if (linearLayout != null) {
            i_1 = R.id.ic_search;
            ImageView imageView = (ImageView) c.w(inflate, R.id.ic_search);
            if (imageView != null) {
                i_1 = R.id.ic_text1;
                TextView textView = (TextView) c.w(inflate, R.id.ic_text1);
                if (textView != null) {
                    i_1 = R.id.ic_text2;
                    TextView textView2 = (TextView) c.w(inflate, R.id.ic_text2);
                    if (textView2 != null) {
                        i_1 = R.id.tv_code_action;
                        TextView textView3 = (TextView) c.w(inflate, R.id.tv_code_action);
                        if (textView3 != null) {
                            i_1 = R.id.search_edit_frame;
                            CustomEditText customEditText = (CustomEditText) c.w(inflate, R.id.search_edit_frame);
                            if (customEditText != null) {
                                RelativeLayout relativeLayout = (RelativeLayout) inflate;
                                // onServerEvent later reaches the edit field and the confirm
                                // button through this binding.
                                this.binding = new SubtitleDialogBinding(relativeLayout, imageView, textView, textView2, textView3, customEditText, 2);
                                this.dialog = new AlertDialog.Builder(activity, 0).setView((View) relativeLayout).create();
                                this.ready = true;
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i_1)));
    }

    /**
     * ServerEvent handler — for events of kind 3, puts the event's text into the input
     * and clicks the confirm button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        if (event.kind != 3) {
            return;
        }
        SubtitleDialogBinding binding = this.binding;
        // The text is set before performClick, and performClick runs the click listener right
        // away, so the confirm handler sees the event's message as the input.
        binding.inputText.setText(event.message);
        binding.confirmButton.performClick();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // After unregistering, a dismissed dialog receives no more server events.
        EventBus.getDefault().unregister(this);
    }
}
