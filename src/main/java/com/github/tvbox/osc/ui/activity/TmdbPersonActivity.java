/*
 * Shows a TMDB person's name, avatar, collapsible biography and a four-column grid of credits.
 * start passes the person id, name and avatar URL through the intent; initViews closes the screen
 * when the id is not positive, turns a null name or avatar into an empty string, wires the bio
 * listeners and the grid, and then runs PersonLoadTask on a background thread. setBioExpanded
 * switches the bio between five lines and no limit.
 */
package com.github.tvbox.osc.ui.activity;

import layouts.EpisodeDetailBinding;

import binding.ViewBindingHolder;

import focus.FocusChangeListener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import app.base.BaseActivity;
import app.settings.ConfigClickListener;
import app.ui.actions.PersonLoadTask;
import app.util.AppUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.adapter.CreditAdapter;
import com.github.tvbox.osc.ui.adapter.EmptyMarker;

/**
 * 人物详情页：头像 + 名字 + 简介 + 作品列表
 */
public class TmdbPersonActivity extends BaseActivity implements EmptyMarker {

    public static final int defaultFlags = 0;

    public EpisodeDetailBinding binding;
    public String personName;
    public String avatarUrl;
    public int personId;
    public boolean bioExpanded;

    @Override
    public final ViewBindingHolder getBinding() {
        binding = EpisodeDetailBinding.inflate(getLayoutInflater());
        return binding;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and passes the id, name and avatar URL under the extras
     * initViews reads back.
     */
    public static void start(Activity activity, int personId, String name, String avatarUrl) {
        Intent intent = new Intent(activity, TmdbPersonActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("personId", personId)
                .putExtra("name", name)
                .putExtra("avatar", avatarUrl);
        activity.startActivity(intent);
    }

    @Override
    public final void initViews() {
        // A missing id reads as 0, which the check below treats as invalid and closes the screen.
        personId = getIntent().getIntExtra("personId", 0);
        personName = getIntent().getStringExtra("name");
        avatarUrl = getIntent().getStringExtra("avatar");
        // Empty strings replace null so the text view and image loader never receive a null name
        // or URL.
        if (personName == null) personName = "";
        if (avatarUrl == null) avatarUrl = "";
        if (personId <= 0) {
            finish();
            return;
        }
        ((TextView) binding.nameText).setText(personName);
        AppUtils.loadCenteredImage(personName, avatarUrl, (ImageView) binding.avatarImage);
        ((TextView) binding.bioText).setOnFocusChangeListener(new FocusChangeListener(4, this));
        ((TextView) binding.bioText).setOnClickListener(new ConfigClickListener(18, this));
        // 作品网格
        CreditAdapter adapter = new CreditAdapter(this);
        ((VerticalGridView) binding.creditsGrid).setAdapter(adapter);
        ((VerticalGridView) binding.creditsGrid).setNumColumns(4);
        ((VerticalGridView) binding.creditsGrid).setHorizontalSpacing(AppUtils.dpToPx(8));
        ((VerticalGridView) binding.creditsGrid).setVerticalSpacing(AppUtils.dpToPx(10));
        ((VerticalGridView) binding.creditsGrid).setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE);
        // Focus may leave the grid at both ends (focusOutFront/focusOutEnd in the layout).
        ((TextView) binding.creditsHeader).setVisibility(View.VISIBLE);

        // Runs last, after the adapter and grid are attached, so the background load has a grid to
        // fill.
        App.runOnBackground(new PersonLoadTask(this, 0));
    }

    /**
     * Collapsed shows at most five lines with an ellipsis at the end; expanded removes both the
     * line limit and the ellipsis.
     */
    public final void setBioExpanded(boolean expanded) {
        ((TextView) binding.bioText).setMaxLines(expanded ? Integer.MAX_VALUE : 5);
        ((TextView) binding.bioText).setEllipsize(expanded ? null : android.text.TextUtils.TruncateAt.END);
    }
}
