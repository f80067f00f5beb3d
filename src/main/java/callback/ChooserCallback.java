package callback;

/**
 * An activity that takes the pick of a chooser dialog (ComponentHolder's default activity kind).
 */
public interface ChooserCallback {
}
