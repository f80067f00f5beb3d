package app.db;

/**
 * A clock tick: the controller whose date and time views the tick refreshes.
 */
public final class TimeTicker {

    public final Object controller;

    public TimeTicker(Object controller) {
        this.controller = controller;
    }
}
