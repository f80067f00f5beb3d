/*
 * Shows a list of Button entries as rows, each with a name, a checkbox and two side icons. A row's
 * checkbox is ticked when the button's id is a key in Button.getButtonsMap(). saveMatchingButtons
 * saves back the part of a list whose ids appear in a given map. The two focus-position fields
 * choose which row's end or start icon takes focus during bind. They are read only while binding,
 * so a change to them takes effect only when that row is bound again.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Button;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.callbacks.ButtonItemBinding;

public final class ButtonAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, cast to Button at each position. It must be non-null whenever getItemCount
     * runs, because its size is read directly.
     */
    public List buttons;
    public int primaryFocusPosition;
    public int secondaryFocusPosition;

    public static boolean isButtonSaved(Button button) {
        if (Button.getButtonsMap().containsKey(button.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Keeps list order: it walks the list, keeps each Button whose id is a key in map, and hands
     * the kept ones to Button.save through Button.getMap. An empty list or no matches still calls
     * Button.save, built from an empty list.
     */
    public static void saveMatchingButtons(Map map, List list) {
        ArrayList<Button> matched = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            if (map.containsKey(((Button) list.get(index)).getId())) {
                matched.add((Button) list.get(index));
            }
        }
        Button.save(Button.getMap(matched));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflaterHelper.inflate(parent, 2131623986, parent, false);
        // id is updated before each lookup, so it always holds the view being checked. When a
        // lookup returns null, the exception names that first missing view's resource.
        int id = 2131427513;
        MaterialCheckBox checkBox = (MaterialCheckBox) com.bumptech.glide.c.w(itemView, 2131427513);
        if (checkBox != null) {
            id = 2131427636;
            ImageView startButton = (ImageView) com.bumptech.glide.c.w(itemView, 2131427636);
            if (startButton != null) {
                id = 2131428217;
                LinearLayout rootLayout = (LinearLayout) com.bumptech.glide.c.w(itemView, 2131428217);
                if (rootLayout != null) {
                    id = 2131428307;
                    TextView nameText = (TextView) com.bumptech.glide.c.w(itemView, 2131428307);
                    if (nameText != null) {
                        id = 2131428364;
                        ImageView endButton = (ImageView) com.bumptech.glide.c.w(itemView, 2131428364);
                        if (endButton != null) {
                            LinearLayout root = (LinearLayout) itemView;
                            ButtonItemBinding binding = new ButtonItemBinding(root, checkBox, startButton, rootLayout, nameText, endButton, 3);
                            return new LinearItemHolder(binding);
                        }
                    }
                }
            }
        }
        String missing = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(id));
        throw new NullPointerException(missing);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearItemHolder itemHolder = (LinearItemHolder) holder;
        Button button = (Button) buttons.get(position);
        ButtonItemBinding binding = itemHolder.binding;
        TextView nameText = (TextView) binding.nameText;
        nameText.setText(button.getName());
        MaterialCheckBox checkBox = (MaterialCheckBox) binding.checkBox;
        // The checked state is worked out again from the saved map on every bind rather than
        // stored per row, so recycled rows never keep a stale tick.
        checkBox.setChecked(isButtonSaved(button));
        ((LinearLayout) binding.itemLayout).setOnLongClickListener(new LongClickListener(this, button, 0));
        ((LinearLayout) binding.itemLayout).setOnClickListener(new ActionClickListener(this, button, position));
        ((TextView) binding.nameText).setGravity(Gravity.START);
        ((ImageView) binding.startButton).setOnClickListener(new ButtonMoveListener(this, button, position, 0));
        ((ImageView) binding.endButton).setOnClickListener(new ButtonMoveListener(this, button, position, 1));
        // primaryFocusPosition wins when both positions equal this row. A row that matches neither
        // position requests no focus.
        if (primaryFocusPosition == position) {
            ((ImageView) binding.endButton).requestFocus();
        } else if (secondaryFocusPosition == position) {
            ((ImageView) binding.startButton).requestFocus();
        }
    }

    @Override
    public final int getItemCount() {
        return buttons.size();
    }
}
