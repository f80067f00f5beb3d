package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import media.callbacks.DispatchingCallback;

/**
 * A value of one filter row; key is the filter's key, callback leads to the presenter (owner) and
 * the row's value adapter (payload).
 */
public final class FilterHolder extends RecyclerView.ViewHolder {
    public final DispatchingCallback callback;
    public final String key;

    public FilterHolder(View itemView, DispatchingCallback callback, String key) {
        super(itemView);
        this.callback = callback;
        this.key = key;
    }
}
