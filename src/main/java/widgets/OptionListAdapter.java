/*
 * Builds one row per entry of the player_types string array and gives each row the entry's
 * position as its id. The constructor fills `items` and `labels` in parallel. Binding shows the
 * label, marks the row whose id equals `selected` as activated and bold, and sets a click
 * listener. The click stores the id, passes it to the dialog's callback and closes the dialog.
 */
package widgets;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;

import com.github.tvbox.osc.ui.dialog.ChooserDialogFragment;

import java.util.ArrayList;

/**
 * Rows of a ChooserDialogFragment, the player kind chooser: one per kind of the player_types
 * array, whose id is its position (FileNames.indexOf). The selected kind is shown bold; a click
 * hands the id to the dialog's SelectionCallback and closes the dialog.
 */
public final class OptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ChooserDialogFragment dialog;
    /**
     * Filled in step with `labels` by the constructor, so index i of both lists is the same option
     * and `items` holds 0 to n-1.
     */
    public final ArrayList<Integer> items = new ArrayList<>();
    public final ArrayList<String> labels = new ArrayList<>();
    /**
     * Null means no choice yet: `value.equals(null)` is false, so no row is bold.
     */
    public Integer selected;

    public OptionListAdapter(ChooserDialogFragment dialog) {
        this.dialog = dialog;
        // Reads through App.instance, so the application object must exist before an adapter is
        // built.
        String[] names = App.instance.getResources().getStringArray(R.array.player_types);
        for (int i = 0; i < names.length; i++) {
            items.add(i);
            labels.add(names[i]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Focusable in touch mode as well, so remote-control focus can land on a row and its OK
        // key can click it.
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(12), AppUtils.dpToPx(16), AppUtils.dpToPx(12));
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        Integer value = items.get(position);
        // If `labels` is shorter than `items`, the id itself is shown; an id 5 with no label reads
        // "5".
        text.setText(position < labels.size() ? labels.get(position) : String.valueOf(value));
        boolean isSelected = value.equals(selected);
        text.setActivated(isSelected);
        text.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The listener is replaced on every bind and captures this row's value, so a recycled view
        // never reports the value of the row it showed before.
        text.setOnClickListener(v -> {
            selected = value;
            // `selected` is set before the callback, and the dialog is dismissed even when no
            // callback is set.
            if (dialog.callback != null) dialog.callback.onSelected(value);
            dialog.dismiss();
        });
    }
}
