package widget;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks a row's presenter by the presenter class of the row's items: each row presenter is added
 * with the item presenter class it shows. Rows of an unknown kind get the first one added.
 */
public class ClassSelector extends PresenterSelector {
    public final LinkedHashMap<Class<?>, Presenter> presenters = new LinkedHashMap<>();

    public void addPresenter(Presenter rowPresenter, Class<?> itemPresenterClass) {
        presenters.put(itemPresenterClass, rowPresenter);
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof ListRow) {
            ObjectAdapter adapter = ((ListRow) item).getAdapter();
            if (adapter != null && adapter.size() > 0) {
                Presenter child = adapter.getPresenter(adapter.get(0));
                if (child != null && presenters.containsKey(child.getClass())) return presenters.get(child.getClass());
            }
        }
        return presenters.isEmpty() ? null : presenters.values().iterator().next();
    }

    @Override
    public Presenter[] getPresenters() {
        return new ArrayList<>(presenters.values()).toArray(new Presenter[0]);
    }
}
