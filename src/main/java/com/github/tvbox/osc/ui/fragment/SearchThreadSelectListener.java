/*
 * Handles a pick in the search-thread dialog. The chosen position indexes
 * MyFragment.searchThreadCounts, Hawk saves the count under search_thread_count, a toast confirms
 * it and the dialog closes.
 */
package com.github.tvbox.osc.ui.fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.ui.adapter.SelectDialogAdapter;
import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.orhanobut.hawk.Hawk;

class SearchThreadSelectListener implements SelectDialogAdapter.SelectDialogInterface<String> {
        public final SelectDialog dialog;

        public SearchThreadSelectListener(SelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onSelect(int position, String value) {
            // Position must lie within the six table entries; position 0 saves 5, position 5 saves
            // 48.
            int count = MyFragment.searchThreadCounts[position];
            Hawk.put("search_thread_count", count);
            ToastUtils.showShort("搜索线程已设为 " + count + "，下次搜索生效");
            dialog.dismiss();
        }

        @Override
        public String getDisplayText(String value) {
            // Null items show as empty text instead of the word null.
            return value == null ? "" : value;
        }
    }
