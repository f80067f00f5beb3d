package app.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page holding one grid; the binding gives the grid view.
 */
public class GridFragment extends Fragment {

    public Binding binding;

    public static final class Binding {
        public final View gridView;

        public Binding(View gridView) {
            this.gridView = gridView;
        }
    }
}
