/*
 * Handles long presses for several lists, picking the behaviour by kind and working on an owner
 * and a payload fixed at construction. Kinds 0 and 1 toggle saved buttons or site flags through
 * their adapters, kinds 2 to 4 pass the pressed Vod to the card presenter's listener, and any
 * other kind adds or removes a live channel from the kept channels stored under its name. The
 * returned flag tells the view whether the press was consumed.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Button;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

import presenter.CardPresenter;
import live.LiveCallback;
import live.TypeClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LongClickListener implements View.OnLongClickListener {
    /**
     * Chooses the branch in onLongClick; 0 to 4 have cases and every other value is the live
     * channel branch.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    public LongClickListener(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                ButtonAdapter adapter = (ButtonAdapter) owner;
                adapter.getClass();
                Button item = (Button) payload;
                // A saved pressed button leads to saving an empty map, an unsaved one to saving
                // the map built from all the adapter's buttons, so each long press flips between
                // the two.
                boolean exist = ButtonAdapter.isButtonSaved(item);
                Map map = new LinkedHashMap<>();
                Map buttonMap = !exist ? Button.getMap(adapter.buttons) : map;
                Button.save(buttonMap);
                // Every row is refreshed because the saved state can change for all buttons, not
                // only the pressed one.
                adapter.notifyItemRangeChanged(0, adapter.buttons.size());
                return true;
            }
            case 1: {
                PlayerOptionAdapter adapter = (PlayerOptionAdapter) owner;
                int mode = adapter.mode;
                Site site = (Site) payload;
                // The new value is the opposite of the pressed site's flag; e.g. in mode 1 a long
                // press on a searchable site calls setAll(false).
                if (mode == 1) {
                    adapter.setAll(!site.isSearchable());
                }
                if (adapter.mode == 2) {
                    adapter.setAll(!site.isChangeable());
                }
                // The press is consumed in every mode, even when neither mode matches.
                return true;
            }
            case 2: {
                return ((CardPresenter) owner).listener.onLongClick((Vod) payload);
            }
            case 3: {
                return ((CardPresenter) owner).listener.onLongClick((Vod) payload);
            }
            case 4: {
                return ((CardPresenter) owner).listener.onLongClick((Vod) payload);
            }
            default: {
                LiveActivity activity = (LiveActivity) ((LiveCallback) ((TypeClickListener) owner).callback);
                // Hidden groups are left unchanged, and returning false leaves the press
                // unconsumed.
                if (activity.currentGroup.isHidden()) {
                    return false;
                }
                Channel channel = (Channel) payload;
                // Kept entries are keyed by channel name, so channels sharing a name share one
                // entry.
                boolean isKeept = Keep.exist(channel.getName());
                DialogUtils.showToastResource(isKeept ? R.string.hm_keep_del : R.string.hm_keep_add);
                if (isKeept) {
                    // When the kept group is the one on screen the channel is also taken out of
                    // the visible list, but only if it is found there.
                    if (activity.currentGroup.isKeep()) {
                        androidx.leanback.widget.a_2 liveAdapter = activity.channelAdapter;
                        ArrayList liveList = liveAdapter.c;
                        int index = liveList.indexOf(channel);
                        if (index >= 0) {
                            liveAdapter.f(index, 1);
                        }
                    }
                    // An empty visible list leaves no row to hold focus, so focus is requested on
                    // the channel view.
                    if (activity.channelAdapter.c.size() == 0) {
                        activity.binding.channel.requestFocus();
                    }
                    ((Group) activity.groupAdapter.c.get(0)).getChannel().remove(channel);
                    // The channel is dropped from the first group before its stored entry is
                    // deleted, keeping the two in step.
                    Keep.delete(channel.getName());
                } else {
                    ((Group) activity.groupAdapter.c.get(0)).add(channel);
                    // The channel was just added to the first group, the same group the removal
                    // branch edits; the entry is saved under its name with type 1.
                    Keep keep = new Keep();
                    keep.setKey(channel.getName());
                    keep.setType(1);
                    keep.save();
                }
                return true;
            }
        }
    }
}
