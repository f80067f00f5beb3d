package init;

/** Whether the one-time initialisation has finished; read and written under lock. */
public final class InitState {
    public static final Object lock = new Object();
    public static boolean ready;

    private InitState() {
    }
}
