/*
 * Holds the views of the playback settings panel. The caller looks the views up and passes them
 * in; nothing here searches the layout. All eleven are stored as final fields, and getRoot returns
 * the outer LinearLayout. Keeping the two section layouts as fields lets a caller show or hide one
 * player's rows as a group instead of row by row.
 */
package app.ui.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.ViewBindingHolder;

/**
 * Views of the playback settings panel (SettingsController kind 5): one row per option, exo's rows
 * in activeSection and mpv's rows in inactiveSection.
 */
public final class PanelBinding implements ViewBindingHolder {
    public final LinearLayout root;
    public final TextView audioChannelText;
    public final TextView titleText;
    public final LinearLayout activeSection;
    public final TextView loudnessText;
    public final TextView readAheadText;
    public final TextView hdrText;
    public final TextView passthroughText;
    public final TextView performanceText;
    public final LinearLayout inactiveSection;
    public final TextView renderText;

    /**
     * No argument is checked, and each is stored as given. Many arguments share the type TextView,
     * so swapping two of them compiles and quietly puts a row's value in the wrong view.
     */
    public PanelBinding(LinearLayout root, TextView audioChannelText, TextView titleText, LinearLayout activeSection,
                        TextView loudnessText, TextView readAheadText, TextView hdrText, TextView passthroughText,
                        TextView performanceText, LinearLayout inactiveSection, TextView renderText) {
        this.root = root;
        this.audioChannelText = audioChannelText;
        this.titleText = titleText;
        this.activeSection = activeSection;
        this.loudnessText = loudnessText;
        this.readAheadText = readAheadText;
        this.hdrText = hdrText;
        this.passthroughText = passthroughText;
        this.performanceText = performanceText;
        this.inactiveSection = inactiveSection;
        this.renderText = renderText;
    }

    @Override
    public View getRoot() {
        // Returns root as stored, with no @NonNull here, so a null root passed to the constructor
        // comes back as null.
        return root;
    }
}
