package presenter;

import android.widget.TextView;

/**
 * Host of a picker grid (EpisodeSelectDialog): told when a page label is clicked, and asked to
 * close or refresh.
 */
public interface GridCallback {
    void onItemClick(TextView view);

    void onClose();

    void onRefresh();
}
