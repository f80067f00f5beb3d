/*
 * Holds the show page's views in public final fields that are filled from constructor arguments,
 * not by inflating or finding ids here. Whoever builds it must look up each view first and pass
 * them all in the parameter order. getRoot returns the FrameLayout passed in.
 */
package layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import binding.ViewBindingHolder;

/**
 * View binding of the TMDB show page (layout activity_tmdb): header, cast row, season tabs, the
 * episode grid (the source grid in inline mode) and its buttons. The constructor takes the views in
 * the order TmdbActivity looks them up.
 */
public final class TmdbBinding implements ViewBindingHolder {
    /**
     * The page root; as a FrameLayout it draws later children over earlier ones.
     */
    public final FrameLayout rootLayout;
    public final ImageView backdropImage;
    public final TextView originalTitleText;
    public final LinearLayout castLayout;
    public final TextView infoText;
    public final LinearLayout castSection;
    public final TextView columnsButton;
    public final TextView continueButton;
    public final ProgressBar progressBar;
    public final VerticalGridView episodeGrid;
    public final TextView emptyView;
    public final TextView messageText;
    public final TextView refreshButton;
    public final TextView overviewText;
    public final ImageView posterImage;
    public final TextView updateTimeText;
    public final TextView seasonLabel;
    public final RecyclerView seasonList;
    public final TextView titleText;

    public TmdbBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView backdropImage,
                       @NonNull TextView originalTitleText, @NonNull LinearLayout castLayout,
                       @NonNull TextView infoText, @NonNull LinearLayout castSection,
                       @NonNull TextView columnsButton, @NonNull TextView continueButton,
                       @NonNull ProgressBar progressBar, @NonNull VerticalGridView episodeGrid,
                       @NonNull TextView emptyView, @NonNull TextView castLabel,
                       @NonNull TextView messageText, @NonNull TextView refreshButton,
                       @NonNull TextView overviewText, @NonNull ImageView posterImage,
                       @NonNull TextView updateTimeText, @NonNull TextView seasonLabel,
                       @NonNull RecyclerView seasonList, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.backdropImage = backdropImage;
        this.originalTitleText = originalTitleText;
        this.castLayout = castLayout;
        this.infoText = infoText;
        this.castSection = castSection;
        this.columnsButton = columnsButton;
        this.continueButton = continueButton;
        this.progressBar = progressBar;
        this.episodeGrid = episodeGrid;
        this.emptyView = emptyView;
        this.messageText = messageText;
        this.refreshButton = refreshButton;
        this.overviewText = overviewText;
        this.posterImage = posterImage;
        this.updateTimeText = updateTimeText;
        this.seasonLabel = seasonLabel;
        this.seasonList = seasonList;
        // Assignments follow the parameter order, so a new view needs a parameter, a field and a
        // line here.
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root exactly as given to the constructor.
        return rootLayout;
    }
}
