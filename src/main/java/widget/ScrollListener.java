package widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Result;

/**
 * Pages a list as it scrolls: near the end it asks its LoadMoreListener for the next page once;
 * the host sets loading while the request runs and hands the answer to onLoaded. An empty page
 * ends the paging.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final LoadMoreListener listener;
    public boolean loading;
    public boolean hasMore = true;
    public int page = 1;

    public ScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (loading || !hasMore) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || manager.getChildCount() == 0) return;
        View last = manager.getChildAt(manager.getChildCount() - 1);
        // 最后两行可见或已无法下滚时加载下一页
        if (manager.getPosition(last) >= manager.getItemCount() - 2 || !recyclerView.canScrollVertically(1)) {
            listener.onLoadMore(String.valueOf(page + 1));
        }
    }

    public void onLoaded(Result result) {
        loading = false;
        if (result == null || result.getList().isEmpty()) {
            hasMore = false;
        } else {
            page++;
        }
    }
}
