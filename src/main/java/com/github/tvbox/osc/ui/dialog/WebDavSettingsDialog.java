/*
 * Edits and stores the WebDAV URL, user and password in Hawk. Test checks that the trimmed fields
 * are filled, shows a loading popup kept in loadingView, and runs testConnection on
 * BackupHelper.EXECUTOR, with WebDavSettingsDialog$1 closing the popup. Save and clear write the
 * three Hawk keys, call the listener's onConfigChanged, then hide the dialog. The fields are
 * prefilled from the same keys when the dialog is built.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.base.WebDavConfigListener;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.util.BackupHelper;
import com.github.tvbox.osc.util.XPopupHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.hawk.Hawk;

public class WebDavSettingsDialog extends BaseDialog {

    public final WebDavConfigListener listener;
    public final EditText urlEdit;
    public final EditText userEdit;
    public final EditText pwdEdit;

    public LoadingPopupView loadingView;

    public WebDavSettingsDialog(Context context, WebDavConfigListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_webdav_settings);
        urlEdit = findViewById(R.id.etUrl);
        userEdit = findViewById(R.id.etUser);
        pwdEdit = findViewById(R.id.etPwd);
        findViewById(R.id.btnTest).setOnClickListener(v -> {
            // Values are trimmed before the check, so whitespace-only input counts as empty and is
            // rejected.
            String url = urlEdit.getText().toString().trim();
            String user = userEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                ToastUtils.showShort("请填写完整信息");
                return;
            }
            XPopup.Builder builder = XPopupHelper.createBuilder(getContext());
            builder.f();
            loadingView = builder.d("加载中...");
            loadingView.t();
            WebDavSettingsDialog$1 callback = new WebDavSettingsDialog$1(this);
            // The trimmed locals are captured, so later edits don't affect a test already queued.
            BackupHelper.EXECUTOR.execute(() -> BackupHelper.testConnection(url, user, pwd, callback));
        });
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            // Save re-reads and trims each field instead of reusing the test's values, so it works
            // without a prior test.
            if (TextUtils.isEmpty(urlEdit.getText().toString().trim())
                    || TextUtils.isEmpty(userEdit.getText().toString().trim())
                    || TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                ToastUtils.showShort("请填写完整信息");
                return;
            }
            Hawk.put("webdav_url", urlEdit.getText().toString().trim());
            Hawk.put("webdav_user", userEdit.getText().toString().trim());
            Hawk.put("webdav_pwd", pwdEdit.getText().toString().trim());
            listener.onConfigChanged();
            hide();
        });
        findViewById(R.id.btnClear).setOnClickListener(v -> {
            // Clearing stores empty strings rather than removing keys, and the prefill below reads
            // them back as empty fields.
            Hawk.put("webdav_url", "");
            Hawk.put("webdav_user", "");
            Hawk.put("webdav_pwd", "");
            listener.onConfigChanged();
            hide();
        });
        findViewById(R.id.btnHelp).setOnClickListener(v -> new WebDavHelpDialog(getContext()).show());

        // Missing keys default to empty strings.
        urlEdit.setText((String) Hawk.get("webdav_url", ""));
        userEdit.setText((String) Hawk.get("webdav_user", ""));
        pwdEdit.setText((String) Hawk.get("webdav_pwd", ""));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard appears so the input fields stay
        // reachable; the null check skips this when no window is attached.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public interface OnConfigChangedListener {

    }
}
