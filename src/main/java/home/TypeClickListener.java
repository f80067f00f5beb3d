package home;

/** A category tab of the home page; its presses go to listener. */
public final class TypeClickListener {
    public final VodCallback listener;

    public TypeClickListener(VodCallback listener) {
        this.listener = listener;
    }
}
