/*
 * Dialog fragment with one text input and an action button, shown in a window 250dp wide and full
 * height. Its views are kept in a SpiderLoader binding: secondary is the edit text and tertiary is
 * the button. bindListeners attaches ConfigClickListener with code 12 to the button and
 * EditorActionListener with code 3 to the keyboard action.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import binding.ViewBindingHolder;
import com.bumptech.glide.c;
import com.github.tvbox.osc.R;
import host.TextPresenter;
import app.settings.ConfigClickListener;
import app.danmaku.SpiderLoader;
import app.util.AppUtils;

public class TextEditDialog extends BaseDialogFragment {
    public SpiderLoader binding;
    public TextPresenter presenter;

    @Override
    public final void onResume() {
        super.onResume();
        // The window size is set here, after super.onResume, so it is applied each time the
        // fragment resumes and the dialog window exists.
        getDialog().getWindow().setLayout(AppUtils.dpToPx(250), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final ViewBindingHolder inflateBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_confirm_only, container, false);
        // id always holds the view checked last, so the exception names the first required view
        // whose lookup returned null.
        int id = R.id.et_code;
        TextInputEditText editText = (TextInputEditText) c.w(view, R.id.et_code);
        if (editText != null) {
            id = R.id.tv_code_action;
            TextView button = (TextView) c.w(view, R.id.tv_code_action);
            if (button != null) {
                binding = new SpiderLoader((LinearLayout) view, editText, button, 15, false);
                // The returned holder only supplies the root view; the other methods reach the
                // child views through the binding field.
                return () -> view;
            }
        }
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void bindListeners() {
        ((TextView) this.binding.tertiary).setOnClickListener(new ConfigClickListener(12, this));
        ((TextInputEditText)this.binding.secondary).setOnEditorActionListener(new EditorActionListener(3, this));
    }
}
