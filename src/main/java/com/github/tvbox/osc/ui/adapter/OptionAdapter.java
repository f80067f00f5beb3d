/*
 * Serves two unrelated lists, chosen by the constructor. Mode 0 shows player display options with
 * checkboxes, and mode 1 shows an EpisodeDialog's episodes as text rows. The untyped data field
 * holds an ArrayList of option names in mode 0 and the dialog in mode 1. Every method casts data
 * by mode, so data must match the mode. In mode 0 a row's checkbox is read from the display
 * settings by position; clicks go to SettingClickListener and long presses to
 * DisplayOptionLongClickListener.
 */
package com.github.tvbox.osc.ui.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemTextBinding;
import app.misc.ComponentHolder;
import lifecycle.AppPrefs;
import app.settings.SettingClickListener;

import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.ui.dialog.EpisodeDialog;
import com.github.tvbox.osc.ui.dialog.SelectionViewHolder;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

public final class OptionAdapter extends RecyclerView.Adapter {
    
    /**
     * The no-argument constructor leaves this null, so an ArrayList of option names must be
     * assigned before the adapter is attached.
     */
    public Object data;
    /**
     * Fixed by the constructor. Every switch treats any value other than 0 as episode mode.
     */
    public final int mode;

    public OptionAdapter() {
        super();
        this.mode = 0;
    }

    // Constructor for EpisodeDialog
    public OptionAdapter(EpisodeDialog episodeDialog) {
        super();
        this.mode = 1;
        this.data = episodeDialog;
    }

    @Override
    public final int getItemCount() {
        switch(mode) {
            case 0:
                return ((ArrayList) data).size();
            default:
                // The count is read from the dialog each time, so changes to its episodes list
                // show on the next notify.
                return ((EpisodeDialog) data).episodes.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch(mode) {
            case 0:
                {
                    CheckHolder holder = (CheckHolder) viewHolder;
                    String optionName = (String) ((ArrayList) data).get(i);
                    ComponentHolder binding = holder.binding;
                    ((TextView) binding.quaternary).setText(optionName);
                    boolean isChecked = false;
                    // Positions 0 to 6 map to time, speed, duration, video title, resolution, fps
                    // and mini progress, and positions past 6 stay unchecked. This order must
                    // match the index checks in DisplayOptionLongClickListener.
                    if (i == 0) {
                        isChecked = com.bumptech.glide.d_2.t("display_time", true);
                    } else if (i == 1) {
                        isChecked = AppPrefs.displaySpeed();
                    } else if (i == 2) {
                        isChecked = com.bumptech.glide.d_2.t("display_duration", true);
                    } else if (i == 3) {
                        isChecked = AppPrefs.displayVideoTitle();
                    } else if (i == 4) {
                        isChecked = AppPrefs.displayResolution();
                    } else if (i == 5) {
                        isChecked = AppPrefs.displayFps();
                    } else if (i == 6) {
                        isChecked = com.bumptech.glide.d_2.t("display_mini_progress", true);
                    }
                    ((MaterialCheckBox) binding.secondary).setChecked(isChecked);
                    ((LinearLayout) binding.tertiary).setOnLongClickListener(new DisplayOptionLongClickListener(this, i));
                    ((LinearLayout) binding.tertiary).setOnClickListener(new SettingClickListener(this, i, 2));
                    ((TextView) binding.quaternary).setGravity(17);
                    return;
                }
            default:
                {
                    SelectionViewHolder holder = (SelectionViewHolder) viewHolder;
                    Episode episode = (Episode) ((EpisodeDialog) data).episodes.get(i);
                    ItemTextBinding binding = holder.binding;
                    // Row text is the description followed directly by the name, with no
                    // separator.
                    binding.textCopy.setText(episode.getDesc().concat(episode.getName()));
                    // The activated episode gets activated and selected view state plus bold text.
                    // Other rows are reset to plain, which recycled rows need.
                    boolean activated = episode.isActivated();
                    binding.textCopy.setActivated(activated);
                    binding.textCopy.setSelected(activated);
                    binding.textCopy.setTypeface(activated ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    binding.textCopy.setOnClickListener(new SettingClickListener(this, i, 6));
                    return;
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch(mode) {
            case 0:
                {
                    View view = LayoutInflaterHelper.inflate(viewGroup, 2131623991, viewGroup, false);
                    // id tracks the child being checked, so the exception names the first one
                    // missing.
                    int id = 2131427513;
                    MaterialCheckBox checkBox = (MaterialCheckBox) com.bumptech.glide.c.w(view, 2131427513);
                    if (checkBox != null) {
                        id = 2131428217;
                        LinearLayout rootLayout = (LinearLayout) com.bumptech.glide.c.w(view, 2131428217);
                        if (rootLayout != null) {
                            id = 2131428307;
                            TextView nameText = (TextView) com.bumptech.glide.c.w(view, 2131428307);
                            if (nameText != null) {
                                LinearLayout root = (LinearLayout) view;
                                ComponentHolder binding = new ComponentHolder(root, checkBox, rootLayout, nameText, 5);
                                return new CheckHolder(binding);
                            }
                        }
                    }
                    String missing = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
                    throw new NullPointerException(missing);
                }
            default:
                {
                    View view = LayoutInflaterHelper.inflate(viewGroup, 2131623993, viewGroup, false);
                    // A null inflation result throws with the message rootView.
                    if (view == null) {
                        throw new NullPointerException("rootView");
                    }
                    // The layout's root is itself the TextView, so it is passed as both view
                    // arguments of the binding.
                    TextView textView = (TextView) view;
                    ItemTextBinding binding = new ItemTextBinding(textView, textView, 3);
                    return new SelectionViewHolder(binding);
                }
        }
    }
}
