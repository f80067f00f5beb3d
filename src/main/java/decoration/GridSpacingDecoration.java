package decoration;

/**
 * Even spacing (in dp) around the items of a grid of spanCount columns; the dialogs' and lists'
 * name for SpaceItemDecoration.
 */
public class GridSpacingDecoration extends SpaceItemDecoration {
    public GridSpacingDecoration(int spanCount, int spaceDp) {
        super(spanCount, spaceDp);
    }
}
