package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.ProxyCallback;

/**
 * A row of the danmaku search lists (anime or episode); item leads to the dialog, null once the
 * row is unbound.
 */
public final class DanmuItemHolder extends RecyclerView.ViewHolder {
    public ProxyCallback item;

    public DanmuItemHolder(View itemView, ProxyCallback item) {
        super(itemView);
        this.item = item;
    }
}
