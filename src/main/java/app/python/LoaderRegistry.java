package app.python;

/** Where the app keeps its Python loader. */
public final class LoaderRegistry {
    public static final LoaderRegistry INSTANCE = new LoaderRegistry();

    /** A PyLoader. */
    public final Object pyLoader = new PyLoader();

    private LoaderRegistry() {
    }
}
