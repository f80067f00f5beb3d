/*
 * Saves the chosen theme index with Hawk under theme_tag and labels each dialog item with its name
 * from MyFragment.themeNames, clamping both so a null or out-of-range value maps to a valid entry.
 */
package com.github.tvbox.osc.ui.fragment;

import com.github.tvbox.osc.ui.adapter.SelectDialogAdapter;
import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.orhanobut.hawk.Hawk;

class ThemeSelectListener implements SelectDialogAdapter.SelectDialogInterface<Integer> {
        public final SelectDialog dialog;

        public ThemeSelectListener(MyFragment fragment, SelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onSelect(int position, Integer value) {
            // Null is saved as 0; a value of 5 is clamped to 2.
            Hawk.put("theme_tag", MyFragment.clampThemeIndex(value == null ? 0 : value));
            dialog.dismiss();
        }

        @Override
        public String getDisplayText(Integer value) {
            return MyFragment.themeNames[MyFragment.clampThemeIndex(value == null ? 0 : value)];
        }
    }
