package presenters;

import java.util.HashMap;

/**
 * The filter rows of a category page: the value picked for each filter key, and the reload of the
 * page that a pick triggers.
 */
public final class CollectPresenter {
    public final HashMap<String, String> filters = new HashMap<>();
    public final Runnable loader;

    public CollectPresenter(Runnable loader) {
        this.loader = loader;
    }

    public void reload() {
        loader.run();
    }
}
