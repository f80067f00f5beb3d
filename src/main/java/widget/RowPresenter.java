package widget;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;

/**
 * A row of cards without shadow: the cards itemSpacing px apart, focus zoomed by focusZoomFactor
 * (FocusHighlight.ZOOM_FACTOR_*), the row scrolled by focusScrollStrategy
 * (HorizontalGridView.FOCUS_SCROLL_*).
 */
public class RowPresenter extends ListRowPresenter {
    public final int itemSpacing;
    public final int focusScrollStrategy;

    public RowPresenter(int itemSpacing, int focusZoomFactor, int focusScrollStrategy) {
        super(focusZoomFactor);
        this.itemSpacing = itemSpacing;
        this.focusScrollStrategy = focusScrollStrategy;
        setShadowEnabled(false);
        setSelectEffectEnabled(false);
    }

    @Override
    protected void initializeRowViewHolder(androidx.leanback.widget.RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        HorizontalGridView grid = ((ListRowPresenter.ViewHolder) holder).getGridView();
        grid.setHorizontalSpacing(itemSpacing);
        grid.setFocusScrollStrategy(focusScrollStrategy);
    }
}
