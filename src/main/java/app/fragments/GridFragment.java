package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.tvbox.osc.ui.custom.CustomVerticalGridView;

/**
 * A page holding one grid; the binding gives the grid view.
 */
public class GridFragment extends Fragment {

    public Binding binding;

    public static final class Binding {
        public final View gridView;

        Binding(View gridView) {
            this.gridView = gridView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = new Binding(new CustomVerticalGridView(inflater.getContext()));
        return binding.gridView;
    }
}
