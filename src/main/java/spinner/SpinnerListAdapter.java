package spinner;

/** The entries of owner's spinner; after a refill the first one is selected. */
public final class SpinnerListAdapter {
    public final SpinnerListener owner;

    public SpinnerListAdapter(SpinnerListener owner) {
        this.owner = owner;
    }
}
