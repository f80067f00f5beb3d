package fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.a_2;

import home.EditController;

/**
 * A page of rows that can be edited: a long press switches editController to editing, a long press
 * while editing asks whether to delete every row (deleteAll).
 */
public abstract class EditableListFragment extends Fragment {
    public final EditController editController = new EditController(this);
    public a_2 rowsAdapter = new a_2();

    public Context getHostContext() {
        return requireContext();
    }

    /** Deletes what every row shows, then empties the rows. */
    public abstract void deleteAll();
}
