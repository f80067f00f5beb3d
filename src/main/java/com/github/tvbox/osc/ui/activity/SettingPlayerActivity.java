/*
 * Builds a playback settings screen from a layout and keeps its labels in step with stored
 * preferences. getBinding inflates the layout and gathers a header, 21 numbered row containers and
 * 20 row texts plus a title into a DetailFullBinding, throwing if any view is absent. initViews
 * gives each container a click listener tagged with an integer code. initData adds or reuses five
 * extra tagged rows, sets which rows show, fills every label from AppPrefs and PlaybackSettings,
 * and stores the option string arrays in fields. toggleRender and toggleTunnel read binding and
 * renderOptions, so getBinding and then initData must run before either is called.
 */
package com.github.tvbox.osc.ui.activity;

import lifecycle.AppPrefs;

import app.ui.binding.DetailFullBinding;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.c;
import com.bumptech.glide.d_2;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.adapter.ExtraSettingClickListener;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.adapter.LongClickHandler;

import binding.ViewBindingHolder;

import callback.OptionCallback;
import callback.SettingCallback;

import app.base.BaseActivity;

import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;

import app.ui.actions.SettingPlayerClickListener;
import app.ui.actions.SwitchRunnable;

import app.util.AppUtils;

/**
 * 播放设置
 */
public class SettingPlayerActivity extends BaseActivity implements SettingCallback, callback.BaseActivity, OptionCallback {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Assigned only when getBinding returns successfully; every other method dereferences it, so
     * it must be set first.
     */
    public DetailFullBinding binding;
    /**
     * These arrays stay null until initData loads them, and stored setting values are used as
     * indexes into them with no range check.
     */
    public String[] playerTypeOptions;
    public String[] renderOptions;
    public String[] toggleOptions;
    public String[] aspectOptions;
    public String[] frameRateOptions;
    /**
     * Indexed by a buffer level from 0 to 5 in initData, so it needs at least six entries.
     */
    public String[] bufferOptions;
    public String[] audioOptions;
    public String[] sizeOptions;
    public String[] outputOptions;
    public String[] transportOptions;
    public String[] flagOptions;
    public String[] timeoutOptions;

    @Override
    public final ViewBindingHolder getBinding() {
        // Inflated with no parent and attachToRoot false; the root is later cast to
        // NestedScrollView, so the layout's root must be that type or the cast throws
        // ClassCastException.
        View root = getLayoutInflater().inflate(2131623977, null, false);
        // Set before each lookup so that, on break, it holds the ID of the view that came back
        // null and the error can name it.
        int missingId;
        // 逐个查找必需的视图，缺失时跳出并报告其 ID
        find:
        {
            missingId = 2131427438;
            // The result is cast before the null check, so a view of the wrong type throws
            // ClassCastException instead of being reported as missing.
            LinearLayout headerLayout = (LinearLayout) c.w(root, 2131427438);
            if (headerLayout == null) break find;
            missingId = 2131427439;
            TextView titleText = (TextView) c.w(root, 2131427439);
            if (titleText == null) break find;
            missingId = 2131427445;
            LinearLayout row1Layout = (LinearLayout) c.w(root, 2131427445);
            if (row1Layout == null) break find;
            missingId = 2131427446;
            TextView row1Text = (TextView) c.w(root, 2131427446);
            if (row1Text == null) break find;
            missingId = 2131427484;
            LinearLayout row2Layout = (LinearLayout) c.w(root, 2131427484);
            if (row2Layout == null) break find;
            missingId = 2131427485;
            TextView row2Text = (TextView) c.w(root, 2131427485);
            if (row2Text == null) break find;
            missingId = 2131427497;
            LinearLayout row3Layout = (LinearLayout) c.w(root, 2131427497);
            if (row3Layout == null) break find;
            missingId = 2131427498;
            TextView row3Text = (TextView) c.w(root, 2131427498);
            if (row3Text == null) break find;
            missingId = 2131427594;
            LinearLayout row4Layout = (LinearLayout) c.w(root, 2131427594);
            if (row4Layout == null) break find;
            missingId = 2131427595;
            TextView row4Text = (TextView) c.w(root, 2131427595);
            if (row4Text == null) break find;
            missingId = 2131427638;
            LinearLayout row5Layout = (LinearLayout) c.w(root, 2131427638);
            if (row5Layout == null) break find;
            missingId = 2131427639;
            TextView row5Text = (TextView) c.w(root, 2131427639);
            if (row5Text == null) break find;
            missingId = 2131427757;
            LinearLayout row6Layout = (LinearLayout) c.w(root, 2131427757);
            if (row6Layout == null) break find;
            missingId = 2131427759;
            TextView row6Text = (TextView) c.w(root, 2131427759);
            if (row6Text == null) break find;
            missingId = 2131427768;
            LinearLayout row7Layout = (LinearLayout) c.w(root, 2131427768);
            if (row7Layout == null) break find;
            missingId = 2131427769;
            TextView row7Text = (TextView) c.w(root, 2131427769);
            if (row7Text == null) break find;
            missingId = 2131427830;
            LinearLayout row8Layout = (LinearLayout) c.w(root, 2131427830);
            if (row8Layout == null) break find;
            missingId = 2131427831;
            TextView row8Text = (TextView) c.w(root, 2131427831);
            if (row8Text == null) break find;
            missingId = 2131427926;
            LinearLayout row9Layout = (LinearLayout) c.w(root, 2131427926);
            if (row9Layout == null) break find;
            missingId = 2131427927;
            TextView row9Text = (TextView) c.w(root, 2131427927);
            if (row9Text == null) break find;
            missingId = 2131427959;
            LinearLayout row10Layout = (LinearLayout) c.w(root, 2131427959);
            if (row10Layout == null) break find;
            missingId = 2131427960;
            TextView row10Text = (TextView) c.w(root, 2131427960);
            if (row10Text == null) break find;
            missingId = 2131427990;
            LinearLayout row11Layout = (LinearLayout) c.w(root, 2131427990);
            if (row11Layout == null) break find;
            missingId = 2131427991;
            TextView row11Text = (TextView) c.w(root, 2131427991);
            if (row11Text == null) break find;
            missingId = 2131427993;
            LinearLayout row12Layout = (LinearLayout) c.w(root, 2131427993);
            if (row12Layout == null) break find;
            missingId = 2131427994;
            TextView row12Text = (TextView) c.w(root, 2131427994);
            if (row12Text == null) break find;
            missingId = 2131427995;
            LinearLayout row13Layout = (LinearLayout) c.w(root, 2131427995);
            if (row13Layout == null) break find;
            // Row 13 has a container but no text lookup, so the binding receives row13Layout
            // followed directly by row14Layout.
            missingId = 2131427997;
            LinearLayout row14Layout = (LinearLayout) c.w(root, 2131427997);
            if (row14Layout == null) break find;
            missingId = 2131427998;
            TextView row14Text = (TextView) c.w(root, 2131427998);
            if (row14Text == null) break find;
            missingId = 2131428000;
            LinearLayout row15Layout = (LinearLayout) c.w(root, 2131428000);
            if (row15Layout == null) break find;
            missingId = 2131428001;
            TextView row15Text = (TextView) c.w(root, 2131428001);
            if (row15Text == null) break find;
            missingId = 2131428111;
            LinearLayout row16Layout = (LinearLayout) c.w(root, 2131428111);
            if (row16Layout == null) break find;
            missingId = 2131428113;
            TextView row16Text = (TextView) c.w(root, 2131428113);
            if (row16Text == null) break find;
            missingId = 2131428156;
            LinearLayout row17Layout = (LinearLayout) c.w(root, 2131428156);
            if (row17Layout == null) break find;
            missingId = 2131428157;
            TextView row17Text = (TextView) c.w(root, 2131428157);
            if (row17Text == null) break find;
            missingId = 2131428182;
            LinearLayout row18Layout = (LinearLayout) c.w(root, 2131428182);
            if (row18Layout == null) break find;
            missingId = 2131428183;
            TextView row18Text = (TextView) c.w(root, 2131428183);
            if (row18Text == null) break find;
            missingId = 2131428187;
            LinearLayout row19Layout = (LinearLayout) c.w(root, 2131428187);
            if (row19Layout == null) break find;
            missingId = 2131428188;
            TextView row19Text = (TextView) c.w(root, 2131428188);
            if (row19Text == null) break find;
            missingId = 2131428353;
            LinearLayout row20Layout = (LinearLayout) c.w(root, 2131428353);
            if (row20Layout == null) break find;
            missingId = 2131428354;
            TextView row20Text = (TextView) c.w(root, 2131428354);
            if (row20Text == null) break find;
            missingId = 2131428359;
            LinearLayout row21Layout = (LinearLayout) c.w(root, 2131428359);
            if (row21Layout == null) break find;
            missingId = 2131428360;
            TextView row21Text = (TextView) c.w(root, 2131428360);
            if (row21Text == null) break find;
            // Reached only when all lookups succeed; the field is set and the same binding
            // returned in one step.
            return binding = new DetailFullBinding((NestedScrollView) root,
                    headerLayout, titleText, row1Layout, row1Text, row2Layout,
                    row2Text, row3Layout, row3Text, row4Layout, row4Text,
                    row5Layout, row5Text, row6Layout, row6Text, row7Layout,
                    row7Text, row8Layout, row8Text, row9Layout, row9Text,
                    row10Layout, row10Text, row11Layout, row11Text,
                    row12Layout, row12Text, row13Layout, row14Layout,
                    row14Text, row15Layout, row15Text, row16Layout,
                    row16Text, row17Layout, row17Text, row18Layout,
                    row18Text, row19Layout, row19Text, row20Layout,
                    row20Text, row21Layout, row21Text);
        }
        // getResourceName gives the full "package:type/entry" name, and throws
        // Resources.NotFoundException if the ID is not a known resource.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        // Each of the 22 containers gets a listener built from this activity and a distinct code;
        // the codes 0 to 21 each appear exactly once, so the code alone tells the listeners apart.
        binding.row21Layout.setOnClickListener(new SettingPlayerClickListener(this, 9));
        binding.row18Layout.setOnClickListener(new SettingPlayerClickListener(this, 2));
        binding.row8Layout.setOnClickListener(new SettingPlayerClickListener(this, 5));
        binding.row6Layout.setOnClickListener(new SettingPlayerClickListener(this, 6));
        binding.row19Layout.setOnClickListener(new SettingPlayerClickListener(this, 7));
        binding.row2Layout.setOnClickListener(new SettingPlayerClickListener(this, 8));
        binding.headerLayout.setOnClickListener(new SettingPlayerClickListener(this, 10));
        binding.row16Layout.setOnClickListener(new SettingPlayerClickListener(this, 11));
        binding.row4Layout.setOnClickListener(new SettingPlayerClickListener(this, 12));
        binding.row10Layout.setOnClickListener(new SettingPlayerClickListener(this, 13));
        binding.row7Layout.setOnClickListener(new SettingPlayerClickListener(this, 14));
        binding.row15Layout.setOnClickListener(new SettingPlayerClickListener(this, 15));
        binding.row11Layout.setOnClickListener(new SettingPlayerClickListener(this, 16));
        binding.row12Layout.setOnClickListener(new SettingPlayerClickListener(this, 17));
        binding.row14Layout.setOnClickListener(new SettingPlayerClickListener(this, 18));
        binding.row13Layout.setOnClickListener(new SettingPlayerClickListener(this, 19));
        binding.row17Layout.setOnClickListener(new SettingPlayerClickListener(this, 20));
        binding.row20Layout.setOnClickListener(new SettingPlayerClickListener(this, 21));
        binding.row5Layout.setOnClickListener(new SettingPlayerClickListener(this, 0));
        binding.row9Layout.setOnClickListener(new SettingPlayerClickListener(this, 1));
        binding.row1Layout.setOnClickListener(new SettingPlayerClickListener(this, 3));
        binding.row3Layout.setOnClickListener(new SettingPlayerClickListener(this, 4));
        // Row 3 is the only row that also gets a long-click handler, alongside its click code 4.
        binding.row3Layout.setOnLongClickListener(new LongClickHandler(5, this));
    }

    @Override
    public final void initData() {
        // One SwitchRunnable instance is shared by the listeners of all five extra rows.
        SwitchRunnable switchAction = new SwitchRunnable(0, this);
        View row16 = binding.row16Layout;
        LinearLayout row17 = binding.row17Layout;
        LinearLayout row1 = binding.row1Layout;
        LinearLayout row20 = binding.row20Layout;
        LinearLayout row5 = binding.row5Layout;
        LinearLayout row9 = binding.row9Layout;
        LinearLayout row4 = binding.row4Layout;
        LinearLayout row10 = binding.row10Layout;
        LinearLayout row15 = binding.row15Layout;
        LinearLayout row11 = binding.row11Layout;
        LinearLayout row12 = binding.row12Layout;
        LinearLayout row14 = binding.row14Layout;
        LinearLayout row13 = binding.row13Layout;
        LinearLayout row7 = binding.row7Layout;
        LinearLayout row8 = binding.row8Layout;
        LinearLayout row18 = binding.row18Layout;
        LinearLayout row19 = binding.row19Layout;

        // 在播放器选项下方动态添加额外的播放设置项（已存在则复用）
        android.widget.LinearLayout section = (android.widget.LinearLayout) row16.getParent();
        android.content.Context context1 = row16.getContext();
        // The keys double as view tags, so a repeat call to initData finds the rows by tag instead
        // of adding duplicates; timeoutTitles must stay the same length and order as this array.
        String[] timeoutKeys = {"playback_timeout", "playback_bitrate", "playback_dolby", "playback_exo", "playback_mpv"};
        int[] timeoutTitles = {2131952153, 2131952128, 2131952111, 2131952113, 2131952131};
        for (int index = 0; index < timeoutKeys.length; index++) {
            String key = timeoutKeys[index];
            TextView item = section.findViewWithTag(key);
            if (item == null) {
                item = new TextView(context1);
                item.setTag(key);
                item.setTextColor(0xFFFFFFFF);
                item.setTextSize(17);
                item.setFocusable(true);
                item.setClickable(true);
                // Sixteen density-independent pixels converted to pixels, e.g. density 2.0 gives
                // 32, used for all four paddings and the top margin.
                int padding = (int) (16 * context1.getResources().getDisplayMetrics().density);
                item.setPadding(padding, padding, padding, padding);
                // Uses the constant state to create a separate drawable for each new row instead
                // of sharing row 16's instance; rows get no copied background if either step
                // returns null.
                if (row16.getBackground() != null && row16.getBackground().getConstantState() != null) {
                    item.setBackground(row16.getBackground().getConstantState().newDrawable());
                }
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = padding;
                // Indexes 0 to 4 insert at positions 1 to 5, so whatever child sits first in the
                // parent stays first and the new rows follow in key order; reused rows are not
                // moved.
                section.addView(item, index + 1, params);
            }
            // Only indexes 0, 1 and 2 assign a value, so rows 3 and 4 show their title followed by
            // two trailing spaces.
            String value = "";
            if (index == 0) {
                // Integer division drops the remainder, e.g. 15500 ms shows as "15 s".
                value = (PlaybackSettings.startupTimeoutMs(-1) / 1000) + " s";
            } else if (index == 1) {
                value = PlaybackSettings.getMaxBitrateMbps() + " Mbps";
            } else if (index == 2) {
                boolean initialized = PlaybackSettings.defaultsInstalled;
                // Chooses between the same two strings that onOffText uses.
                value = context1.getString(d_2.t("playback_dolby_switch", true)
                        ? 2131952356 : 2131952355);
            }
            // Text is refreshed on every call, so reused rows show current values too.
            item.setText(context1.getString(timeoutTitles[index]) + "  " + value);
            // The listener receives the row's position in timeoutKeys, which is the only thing
            // distinguishing the five rows.
            item.setOnClickListener(new ExtraSettingClickListener(index, context1, switchAction));
        }

        boolean mpvOrExo = FileNames.isMpvOrExo(AppPrefs.getPlayer());
        // resolveActivity returns null when no installed activity handles the captioning settings
        // intent; in that case row 3 is hidden.
        binding.row3Layout.setVisibility(new Intent("android.settings.CAPTIONING_SETTINGS").resolveActivity(App.instance.getPackageManager()) == null ? View.GONE : View.VISIBLE);
        // d_2.S is passed a flag and a set of rows; this group gets the inverse of mpvOrExo and
        // the next group gets mpvOrExo itself.
        d_2.S(!mpvOrExo, row15, row11, row12, row14, row13);
        d_2.S(mpvOrExo, row17, row8, binding.headerLayout, row20, row9, row1);
        binding.row5Layout.setVisibility(View.VISIBLE);
        binding.row2Layout.setVisibility(View.GONE);
        // Passes false for many rows already handled above, among them row 5 just made visible and
        // row 15; for each row, the call made last decides which flag it ends with, so reordering
        // these lines changes the outcome.
        d_2.S(false, row4, row10, row7, row15, row11, row12, row14, row17, row8, binding.headerLayout, row20, row9, row5, row18, row19);
        // Initial focus goes to the player-type container.
        row16.requestFocus();

        binding.row21Text.setText(d_2.D("ua", ""));
        binding.row20Text.setText(onOffText(AppPrefs.isTunnel()));
        binding.row5Text.setText(onOffText(AppPrefs.isDownmixEnabled()));
        binding.row9Text.setText(onOffText(AppPrefs.isLoudnessEnabled()));
        binding.row1Text.setText(onOffText(AppPrefs.isAutoAspectFix()));
        // Each label reloads settings, either for the player type derived from the preference or
        // for fixed group 1 or 2, and reads a single slot of values.
        binding.row2Text.setText(String.valueOf(PlaybackSettings.loadSettings(FileNames.getPlayerType(AppPrefs.getPlayer()), null).values[0]));
        binding.titleText.setText(String.valueOf(PlaybackSettings.loadSettings(2, null).values[40]));
        transportOptions = AppUtils.getStringArray2(2130903072);
        // A stored RTSP_TCP of zero picks entry 0; any other value, e.g. 3, picks entry 1.
        binding.row18Text.setText(transportOptions[PlaybackSettings.loadSettings(2, null).get(PlaybackOption.RTSP_TCP) == 0 ? 0 : 1]);
        flagOptions = AppUtils.getStringArray2(2130903058);
        // The int from d_2.B for the "flag" key indexes flagOptions directly, so it must be below
        // the array's length.
        binding.row6Text.setText(flagOptions[d_2.B("flag", 0)]);
        timeoutOptions = AppUtils.getStringArray2(2130903057);
        // Slot 38 is used directly as the index; a stored value outside the array's range throws
        // ArrayIndexOutOfBoundsException.
        binding.row8Text.setText(timeoutOptions[PlaybackSettings.loadSettings(2, null).values[38]]);
        sizeOptions = AppUtils.getStringArray2(2130903073);
        binding.row19Text.setText(sizeOptions[AppPrefs.getSizeIndex()]);
        playerTypeOptions = AppUtils.getStringArray2(2130903068);
        binding.row16Text.setText(playerTypeOptions[FileNames.getPlayerType(AppPrefs.getPlayer())]);
        aspectOptions = AppUtils.getStringArray2(2130903055);
        binding.row4Text.setText(aspectOptions[PlaybackSettings.loadSettings(FileNames.getPlayerType(AppPrefs.getPlayer()), null).values[5]]);
        frameRateOptions = AppUtils.getStringArray2(2130903064);
        // Only exactly 30 picks entry 1; any other value, e.g. 60 or 0, picks entry 0.
        binding.row10Text.setText(frameRateOptions[PlaybackSettings.loadSettings(FileNames.getPlayerType(AppPrefs.getPlayer()), null).values[4] == 30 ? 1 : 0]);
        binding.row7Text.setText(onOffText(PlaybackSettings.loadSettings(FileNames.getPlayerType(AppPrefs.getPlayer()), null).values[26] != 0));
        audioOptions = AppUtils.getStringArray2(2130903067);
        binding.row15Text.setText(audioOptions[PlaybackSettings.loadSettings(1, null).values[48]]);
        binding.row11Text.setText(onOffText(PlaybackSettings.loadSettings(1, null).get(PlaybackOption.PASSTHROUGH) != 0));
        bufferOptions = AppUtils.getStringArray2(2130903065);
        // Default used when the loop below finds no threshold at or above the stored size.
        int bufferLevel = 5;
        int bufferSize = PlaybackSettings.loadSettings(1, null).values[3];
        // Picks the first level whose threshold is at least the stored buffer size; with
        // thresholds 10, 20, 30, 40, 50, 60 a size of 25 gives level 2, and a size of 70 matches
        // none and keeps level 5. AppPrefs.thresholds must hold at least six entries.
        for (int level = 0; level < 6; level++) {
            if (AppPrefs.thresholds[level] >= bufferSize) {
                bufferLevel = level;
                break;
            }
        }
        binding.row12Text.setText(bufferOptions[bufferLevel]);
        outputOptions = AppUtils.getStringArray2(2130903066);
        binding.row14Text.setText(outputOptions[PlaybackSettings.loadSettings(1, null).values[50]]);
        renderOptions = AppUtils.getStringArray2(2130903070);
        binding.row17Text.setText(renderOptions[AppPrefs.getRender()]);
        toggleOptions = AppUtils.getStringArray2(2130903051);
        // Captions on pick entry 1 and off picks entry 0.
        binding.row3Text.setText(toggleOptions[AppPrefs.isCaptionEnabled() ? 1 : 0]);
    }

    /**
     * Shared by every boolean row so they all use the same pair of strings.
     */
    public final String onOffText(boolean enabled) {
        return getString(enabled ? 2131952356 : 2131952355);
    }

    public final void toggleRender() {
        int render = AppPrefs.getRender();
        // Cycles through the options and wraps at the end; with three options, 2 becomes 0 and 0
        // becomes 1.
        int next = render == renderOptions.length - 1 ? 0 : render + 1;
        PlaybackSettings.setOption(2, PlaybackOption.RENDER, next);
        // Shows the computed value rather than re-reading the preference.
        binding.row17Text.setText(renderOptions[next]);
        // Checked after the write: when AppPrefs reports tunnel on together with render 1, tunnel
        // is toggled, and toggleTunnel can in turn call back here.
        if (AppPrefs.isTunnel() && AppPrefs.getRender() == 1) {
            toggleTunnel();
        }
    }

    public final void toggleTunnel() {
        // A tunnel that is currently off is written as 1, and one that is on is written as 0.
        int next = !AppPrefs.isTunnel() ? 1 : 0;
        PlaybackSettings.setOption(2, PlaybackOption.TUNNEL, next);
        // Unlike toggleRender, the label is re-read from AppPrefs after the write.
        binding.row20Text.setText(onOffText(AppPrefs.isTunnel()));
        // Mirrors the check in toggleRender; each method calls the other while the tunnel-on plus
        // render-1 combination is still reported after its own write.
        if (AppPrefs.isTunnel() && AppPrefs.getRender() == 1) {
            toggleRender();
        }
    }
}
