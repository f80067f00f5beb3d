package listener;

import android.content.DialogInterface;

import fragment.EditableListFragment;

/**
 * The OK of a confirmation on an editable page: kind 7 deletes every row and leaves editing.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditableListFragment fragment;

    public ConfirmClickListener(int kind, EditableListFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteAll();
        fragment.editController.editing = false;
        fragment.rowsAdapter.e(0, fragment.rowsAdapter.c.size());
    }
}
