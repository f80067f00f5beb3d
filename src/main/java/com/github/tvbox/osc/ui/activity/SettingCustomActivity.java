/*
 * Builds the custom-settings screen from an inflated scroll view, binding every row and label and
 * failing fast if any is absent. initViews wires each clickable row to a SettingClickListener with
 * its own integer code. initData fills every label from stored values, mostly by using a stored
 * index to pick an entry from a string array resource. getBinding has to run first, since both
 * later methods read the binding field it sets, and the option arrays held in fields are only
 * loaded in initData.
 */
package com.github.tvbox.osc.ui.activity;

import app.ui.binding.DetailExtendedBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.c;
import com.bumptech.glide.d_2;
import com.github.tvbox.osc.receiver.BootReceiver;
import com.github.tvbox.osc.ui.adapter.LongClickHandler;

import callback.ConfirmCallback;
import callback.HomeMenuListener;
import callback.InputCallback;
import callback.SelectionCallback;

import java.util.Locale;


import app.base.BaseActivity;

import binding.ViewBindingHolder;

import app.util.AppUtils;

import lifecycle.AppPrefs;

/**
 * 描述 : 自定义设置页面
 */
public class SettingCustomActivity extends BaseActivity implements SelectionCallback, InputCallback, ConfirmCallback, HomeMenuListener {

    /**
     * Set by getBinding; initViews and initData dereference it, so calling either one first throws
     * NullPointerException.
     */
    public DetailExtendedBinding binding;
    /**
     * These option arrays stay null until initData loads them.
     */
    public String[] qualityOptions;
    public String[] sizeOptions;
    public String[] episodeOptions;
    public String[] fullscreenKeyOptions;
    public String[] smallWindowBackKeyOptions;
    public String[] playerOptions;
    public String[] configCacheOptions;

    @Override
    public final ViewBindingHolder getBinding() {
        View view = getLayoutInflater().inflate(2131623975, null, false);
        // id is reassigned before every lookup, so when a lookup fails, the message thrown below
        // names exactly the view that was missing.
        int id = 2131427420;
        // Each lookup stops at the first missing view, whose id is reported below.
        lookup: {
            LinearLayout aggregatedSearchLayout = (LinearLayout) c.w(view, id);
            if (aggregatedSearchLayout == null) break lookup;
            id = 2131427421;
            TextView aggregatedSearchText = (TextView) c.w(view, id);
            if (aggregatedSearchText == null) break lookup;
            id = 2131427466;
            TextView bootButton = (TextView) c.w(view, id);
            if (bootButton == null) break lookup;
            id = 2131427467;
            LinearLayout bootLayout = (LinearLayout) c.w(view, id);
            if (bootLayout == null) break lookup;
            id = 2131427468;
            TextView bootText = (TextView) c.w(view, id);
            if (bootText == null) break lookup;
            id = 2131427490;
            LinearLayout thunderCacheLayout = (LinearLayout) c.w(view, id);
            if (thunderCacheLayout == null) break lookup;
            id = 2131427491;
            TextView thunderCacheText = (TextView) c.w(view, id);
            if (thunderCacheText == null) break lookup;
            id = 2131427532;
            LinearLayout configCacheLayout = (LinearLayout) c.w(view, id);
            if (configCacheLayout == null) break lookup;
            id = 2131427533;
            TextView configCacheText = (TextView) c.w(view, id);
            if (configCacheText == null) break lookup;
            id = 2131427631;
            LinearLayout danmuLayout = (LinearLayout) c.w(view, id);
            if (danmuLayout == null) break lookup;
            id = 2131427632;
            LinearLayout decodeLayout = (LinearLayout) c.w(view, id);
            if (decodeLayout == null) break lookup;
            id = 2131427666;
            LinearLayout episodeLayout = (LinearLayout) c.w(view, id);
            if (episodeLayout == null) break lookup;
            id = 2131427672;
            TextView episodeText = (TextView) c.w(view, id);
            if (episodeText == null) break lookup;
            id = 2131427770;
            LinearLayout fullscreenKeyLayout = (LinearLayout) c.w(view, id);
            if (fullscreenKeyLayout == null) break lookup;
            id = 2131427771;
            TextView fullscreenKeyText = (TextView) c.w(view, id);
            if (fullscreenKeyText == null) break lookup;
            id = 2131427814;
            LinearLayout homeLayout = (LinearLayout) c.w(view, id);
            if (homeLayout == null) break lookup;
            id = 2131427817;
            LinearLayout previewLayout = (LinearLayout) c.w(view, id);
            if (previewLayout == null) break lookup;
            id = 2131427818;
            TextView previewText = (TextView) c.w(view, id);
            if (previewText == null) break lookup;
            id = 2131427819;
            LinearLayout qualityHintLayout = (LinearLayout) c.w(view, id);
            if (qualityHintLayout == null) break lookup;
            id = 2131427820;
            TextView qualityHintText = (TextView) c.w(view, id);
            if (qualityHintText == null) break lookup;
            id = 2131427822;
            LinearLayout autoPlayLayout = (LinearLayout) c.w(view, id);
            if (autoPlayLayout == null) break lookup;
            id = 2131427823;
            TextView autoPlayText = (TextView) c.w(view, id);
            if (autoPlayText == null) break lookup;
            id = 2131427824;
            LinearLayout playerLayout = (LinearLayout) c.w(view, id);
            if (playerLayout == null) break lookup;
            id = 2131427825;
            TextView playerText = (TextView) c.w(view, id);
            if (playerText == null) break lookup;
            id = 2131427843;
            LinearLayout skipIntroLayout = (LinearLayout) c.w(view, id);
            if (skipIntroLayout == null) break lookup;
            id = 2131427844;
            TextView skipIntroText = (TextView) c.w(view, id);
            if (skipIntroText == null) break lookup;
            id = 2131427869;
            TextView sizeHintText = (TextView) c.w(view, id);
            if (sizeHintText == null) break lookup;
            id = 2131428140;
            LinearLayout qualityLayout = (LinearLayout) c.w(view, id);
            if (qualityLayout == null) break lookup;
            id = 2131428143;
            TextView qualityText = (TextView) c.w(view, id);
            if (qualityText == null) break lookup;
            id = 2131428160;
            LinearLayout resetLayout = (LinearLayout) c.w(view, id);
            if (resetLayout == null) break lookup;
            id = 2131428224;
            LinearLayout searchLayout = (LinearLayout) c.w(view, id);
            if (searchLayout == null) break lookup;
            id = 2131428232;
            LinearLayout sizeLayout = (LinearLayout) c.w(view, id);
            if (sizeLayout == null) break lookup;
            id = 2131428235;
            TextView sizeText = (TextView) c.w(view, id);
            if (sizeText == null) break lookup;
            id = 2131428240;
            LinearLayout smallWindowBackKeyLayout = (LinearLayout) c.w(view, id);
            if (smallWindowBackKeyLayout == null) break lookup;
            id = 2131428241;
            TextView smallWindowBackKeyText = (TextView) c.w(view, id);
            if (smallWindowBackKeyText == null) break lookup;
            id = 2131428253;
            LinearLayout speedLayout = (LinearLayout) c.w(view, id);
            if (speedLayout == null) break lookup;
            id = 2131428259;
            TextView speedText = (TextView) c.w(view, id);
            if (speedText == null) break lookup;
            // Arguments are positional, so their order must match the DetailExtendedBinding
            // constructor; swapping two views of the same type would compile but bind the wrong
            // view. The root must be a NestedScrollView, or the cast throws ClassCastException.
            return binding = new DetailExtendedBinding((NestedScrollView) view,
                    aggregatedSearchLayout, aggregatedSearchText, bootButton, bootLayout, bootText,
                    thunderCacheLayout, thunderCacheText, configCacheLayout, configCacheText, danmuLayout,
                    decodeLayout, episodeLayout, episodeText, fullscreenKeyLayout, fullscreenKeyText,
                    homeLayout, previewLayout, previewText, qualityHintLayout,
                    qualityHintText, autoPlayLayout, autoPlayText, playerLayout,
                    playerText, skipIntroLayout, skipIntroText, sizeHintText,
                    qualityLayout, qualityText, resetLayout, searchLayout,
                    sizeLayout, sizeText, smallWindowBackKeyLayout, smallWindowBackKeyText,
                    speedLayout, speedText);
        }
        // Reached only through break lookup; getResourceName turns the failing id into a readable
        // name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        // Each SettingClickListener gets the activity and a distinct code from 0 to 20. The codes
        // do not follow row order, so changing how a row is handled means finding its code here
        // rather than counting rows.
        binding.row14Layout.setOnClickListener(new SettingClickListener(this, 0));
        binding.row17Layout.setOnClickListener(new SettingClickListener(this, 2));
        binding.row6Layout.setOnClickListener(new SettingClickListener(this, 5));
        binding.row4Layout.setOnClickListener(new SettingClickListener(this, 6));
        binding.row5Layout.setOnClickListener(new SettingClickListener(this, 7));
        binding.row19Layout.setOnClickListener(new SettingClickListener(this, 8));
        // row19Layout is the only view that also reacts to a long press, through LongClickHandler
        // with code 4; its short press still goes to code 8.
        binding.row19Layout.setOnLongClickListener(new LongClickHandler(4, this));
        binding.row7Layout.setOnClickListener(new SettingClickListener(this, 9));
        binding.row11Layout.setOnClickListener(new SettingClickListener(this, 11));
        binding.row13Layout.setOnClickListener(new SettingClickListener(this, 12));
        binding.row18Layout.setOnClickListener(new SettingClickListener(this, 10));
        binding.row10Layout.setOnClickListener(new SettingClickListener(this, 13));
        binding.headerLayout.setOnClickListener(new SettingClickListener(this, 14));
        binding.row12Layout.setOnClickListener(new SettingClickListener(this, 15));
        binding.row8Layout.setOnClickListener(new SettingClickListener(this, 16));
        binding.row9Layout.setOnClickListener(new SettingClickListener(this, 17));
        binding.row1Layout.setOnClickListener(new SettingClickListener(this, 18));
        binding.subtitleText.setOnClickListener(new SettingClickListener(this, 19));
        binding.row16Layout.setOnClickListener(new SettingClickListener(this, 20));
        binding.row3Layout.setOnClickListener(new SettingClickListener(this, 1));
        binding.row2Layout.setOnClickListener(new SettingClickListener(this, 3));
        binding.row15Layout.setOnClickListener(new SettingClickListener(this, 4));
    }

    @Override
    public final void initData() {
        // Focus goes to the first row before the labels are filled, so key navigation starts from
        // that row.
        binding.row14Layout.requestFocus();
        // Each array-backed label uses the value returned for its key as an index, so that value
        // must lie within the array's length. A value outside it throws
        // ArrayIndexOutOfBoundsException and stops initData. For example, with a three-entry
        // array, a stored quality of 2 shows the last entry.
        qualityOptions = AppUtils.getStringArray2(2130903069);
        binding.row14Text2.setText(qualityOptions[d_2.B("quality", 2)]);
        sizeOptions = AppUtils.getStringArray2(2130903074);
        binding.row17Text.setText(sizeOptions[d_2.B("size", 2)]);
        episodeOptions = AppUtils.getStringArray2(2130903056);
        binding.row6Text.setText(episodeOptions[d_2.B("episode", 1)]);
        // Speed is shown as text built by getPlaySpeedText rather than picked from an array.
        binding.row19Text.setText(getPlaySpeedText());
        fullscreenKeyOptions = AppUtils.getStringArray2(2130903059);
        binding.row7Text.setText(fullscreenKeyOptions[d_2.B("fullscreen_menu_key", 1)]);
        // Boolean settings go through getToggleText, which picks one of two string resources.
        binding.row11Text.setText(getToggleText(AppPrefs.isAutoPlay()));
        binding.row13Text.setText(getToggleText(AppPrefs.isSkipIntro()));
        smallWindowBackKeyOptions = AppUtils.getStringArray2(2130903075);
        binding.row18Text.setText(smallWindowBackKeyOptions[d_2.B("small_window_back_key", 0)]);
        // The home menu key and language arrays are read only for display and are not kept in
        // fields.
        binding.row10Text.setText(AppUtils.getStringArray2(2130903060)[AppPrefs.getQualityIndex()]);
        // The aggregated search flag is read straight from storage with false passed beside the
        // key, unlike the rows backed by AppPrefs getters.
        binding.titleText.setText(getToggleText(d_2.t("aggregated_search", false)));
        playerOptions = AppUtils.getStringArray2(2130903062);
        // The player row's index comes from AppPrefs.getPlayerIndex and must fit within
        // playerOptions.
        binding.row12Text.setText(playerOptions[AppPrefs.getPlayerIndex()]);
        binding.row9Text.setText(getToggleText(AppPrefs.isShowPreview()));
        // Boot state is read from BootReceiver with this activity as context, not from the
        // preference helpers used for the other rows.
        binding.row1Text.setText(getToggleText(BootReceiver.isBootEnabled(this)));
        // The cache directory is shown as stored text rather than looked up in an array, so no
        // index range applies to it.
        binding.row2Text.setText(d_2.D("thunder_cache_dir", ""));
        binding.row14Text.setText(AppUtils.getStringArray2(2130903063)[AppPrefs.getLanguage()]);
        configCacheOptions = AppUtils.getStringArray2(2130903052);
        // Math.min caps the index at 2, so a stored value of 5 shows entry 2. Unlike the other
        // lookups, this one tolerates large values, but a negative value still throws.
        binding.row3Text.setText(configCacheOptions[Math.min(d_2.B("config_cache", 0), 2)]);
    }

    /**
     * Returns one of two fixed strings chosen by enabled; the on/off rows in initData all use it.
     */
    public final String getToggleText(boolean enabled) {
        return getString(enabled ? 2131952356 : 2131952355);
    }

    /**
     * Static, so it needs no activity instance. It formats with two decimals in the default
     * locale: a stored 1.5 becomes "1.50", and a locale that uses a decimal comma gives "1,50".
     */
    public static String getPlaySpeedText() {
        return String.format(Locale.getDefault(), "%.2f", d_2.A("play_speed", 1.0f));
    }
}
