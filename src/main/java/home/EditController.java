package home;

import fragment.EditableListFragment;

/** The edit state of an editable page. */
public final class EditController {
    public final EditableListFragment fragment;
    public boolean editing;

    public EditController(EditableListFragment fragment) {
        this.fragment = fragment;
    }
}
