package widget;

/**
 * A paged list's host: asked for the next page when the list nears its end.
 */
public interface LoadMoreListener {
    void onLoadMore(String page);
}
