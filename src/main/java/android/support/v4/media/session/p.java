package android.support.v4.media.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;

import binding.ViewBindingHolder;

/**
 * A small holder of two or three parts, as a view binding (root over m_3 and n) or as a request
 * (n, m_3 and l set by its maker). Kinds: 12 VodActivity (activity_vod: pager m_3, category row
 * n), 13 CollectFragment (fragment_collect: result grid n), 16 the chooser dialog (icon m_3, list
 * n), 23 a subtitle file request (player n, track dialog m_3, picker l).
 */
public final class p implements ViewBindingHolder {
    public final View root;
    public Object m_3;
    public Object n;
    public Object l;
    public final int kind;

    public p(LinearLayout root, Object m_3, Object n, int kind) {
        this.root = root;
        this.m_3 = m_3;
        this.n = n;
        this.kind = kind;
    }

    /** A holder without views; its maker sets the parts */
    public p(int kind) {
        this.root = null;
        this.kind = kind;
    }

    /** CollectFragment's page: its grid is n */
    public static p p(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_collect, container, false);
        View grid = root.findViewById(R.id.recycler);
        if (grid == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.recycler)));
        }
        return new p(root, null, grid, 13);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
