/*
 * Shows the WebDAV help layout in a BaseDialog whose close button hides it rather than dismissing
 * it.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;

import com.github.tvbox.osc.R;

public class WebDavHelpDialog extends BaseDialog {

    public WebDavHelpDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_webdav_help);
        findViewById(R.id.btnClose).setOnClickListener(v -> hide());
    }
}
