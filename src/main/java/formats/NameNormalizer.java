package formats;

/**
 * A candidate track format with its frame size, as PlayerUtils.isBetterFormat compares them.
 */
public class NameNormalizer {
    public Object format;
    public int width;
    public int height;
}
