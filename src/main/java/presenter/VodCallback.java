package presenter;

import com.github.tvbox.osc.bean.Class;

/**
 * What a category screen answers to: a refresh of the current page, a click on a type's filter
 * button, and a page that came back empty.
 */
public interface VodCallback {
    void onRefresh();

    void onFilterClick(Class type);

    void onPageEmpty();
}
