package app.filterstate;

/**
 * What the filters of one chain run share: the window the last filter produced.
 */
public final class FilterContext {
    public final State state = new State();

    public static final class State {
        public long[] result;
    }
}
