/*
 * Binds the dialog_cloud_backup layout, whose root is a NestedScrollView around a set of settings
 * rows. bind walks twelve required children in a fixed order. These are six LinearLayout rows
 * (auto backup, backup, help, history-only, restore, settings), two SwitchCompat toggles, and four
 * TextViews for subtitles and server info. Only when all twelve are present does it cast the root
 * and return a binding; otherwise it builds an error naming the first missing ID. inflate builds
 * the tree and sends it through bind.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.base.f3;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogCloudBackupBinding implements ViewBinding {
    /**
     * The scroll container is the root, so getRoot gives callers the NestedScrollView rather than
     * any row inside it.
     */
    public final NestedScrollView rootView;

    public DialogCloudBackupBinding(NestedScrollView nestedScrollView) {
        this.rootView = nestedScrollView;
    }

    /**
     * The lookup order decides which ID is reported. itemBackupSub, a TextView, sits between the
     * itemBackup and itemHelp rows. So if both itemBackupSub and tvServerInfo are missing, only
     * itemBackupSub is named, because the chain stops at the first null.
     */
    public static DialogCloudBackupBinding bind(View view) {
        int i = R.id.itemAutoBackup;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.itemBackup;
            LinearLayout backupItem = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (backupItem != null) {
                i = R.id.itemBackupSub;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = R.id.itemHelp;
                    LinearLayout helpItem = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (helpItem != null) {
                        i = R.id.itemOnlyHistory;
                        LinearLayout onlyHistoryItem = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (onlyHistoryItem != null) {
                            i = R.id.itemRestore;
                            LinearLayout restoreItem = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (restoreItem != null) {
                                i = R.id.itemSettings;
                                LinearLayout settingsItem = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (settingsItem != null) {
                                    i = R.id.swAutoBackup;
                                    // The two switches are looked up only after all six
                                    // LinearLayout rows and itemBackupSub have been found.
                                    SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                                    if (switchCompat != null) {
                                        i = R.id.swOnlyHistory;
                                        SwitchCompat onlyHistorySwitch = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                                        if (onlyHistorySwitch != null) {
                                            i = R.id.tvAutoBackupSub;
                                            TextView autoBackupSubText = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (autoBackupSubText != null) {
                                                i = R.id.tvOnlyHistorySub;
                                                TextView onlyHistorySubText = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (onlyHistorySubText != null) {
                                                    i = R.id.tvServerInfo;
                                                    TextView serverInfoText = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (serverInfoText != null) {
                                                        // The NestedScrollView cast is applied only here,
                                                        // after all twelve lookups succeed.
                                                        return new DialogCloudBackupBinding((NestedScrollView) view);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogCloudBackupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing attachToParent true with a null parent fails at addView, so a caller that wants
     * attachment must supply the container.
     */
    public static DialogCloudBackupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_cloud_backup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
