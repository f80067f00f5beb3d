package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;

import viewbinding.ViewBindingHolder;

/**
 * The home screen's views (activity_home): title and logo image, the category row
 * (horizontalGrid), the category pages (pager), the error notice with its retry button, and the
 * loading indicator. The callers cast the View-typed fields to their classes.
 */
public final class ActivityHomeBinding implements ViewBindingHolder {
    public final FrameLayout root;
    public final View title;
    public final View image;
    public final View horizontalGrid;
    public final View pager;
    public final View errorLayout;
    public final TextView errorMessage;
    public final View retryButton;
    public final Loading loading;

    /** The loading part: progress is a ProgressLayout */
    public static final class Loading {
        public final View progress;

        public Loading(View progress) {
            this.progress = progress;
        }
    }

    public ActivityHomeBinding(FrameLayout root) {
        this.root = root;
        this.title = root.findViewById(R.id.title);
        this.image = root.findViewById(R.id.image);
        this.horizontalGrid = root.findViewById(R.id.horizontalGrid);
        this.pager = root.findViewById(R.id.pager);
        this.errorLayout = root.findViewById(R.id.errorLayout);
        this.errorMessage = root.findViewById(R.id.errorMessage);
        this.retryButton = root.findViewById(R.id.retryButton);
        this.loading = new Loading(root.findViewById(R.id.progress));
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return new ActivityHomeBinding((FrameLayout) inflater.inflate(R.layout.activity_home, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
