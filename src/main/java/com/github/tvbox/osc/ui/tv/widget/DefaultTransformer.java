/*
 * Page transformer whose transformPage does nothing, so pages slide with no added scale, fade or
 * rotation.
 */
package com.github.tvbox.osc.ui.tv.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
    }
}
