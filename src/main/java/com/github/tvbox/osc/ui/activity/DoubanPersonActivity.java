/*
 * Shows one person's page from the launching intent. It reads the id, name and avatar extras and
 * closes at once if the id is missing or not positive. Otherwise it shows the name and avatar,
 * gives a four-column grid a ResultAdapter, and runs DoubanPersonTask in the background to fill in
 * the rest.
 */
package com.github.tvbox.osc.ui.activity;

import androidx.leanback.widget.VerticalGridView;

import app.base.BaseActivity;
import app.ui.actions.DoubanPersonTask;
import app.util.AppUtils;

import binding.ViewBindingHolder;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.adapter.ResultAdapter;
import com.github.tvbox.osc.ui.adapter.SelectionListener;

import layouts.DoubanPersonBinding;

/**
 * 豆瓣影人页：头像、姓名、简介和作品网格（DoubanPersonTask 在后台读取），点作品打开它的 TMDB 页。
 * 从 TMDB 页内联模式的演员行打开，extras 为 celebrityId、name、avatar。
 */
public class DoubanPersonActivity extends BaseActivity implements SelectionListener {

    public DoubanPersonBinding binding;
    public int celebrityId;
    public String personName;
    public String personAvatar;

    @Override
    public final ViewBindingHolder getBinding() {
        binding = DoubanPersonBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public final void initViews() {
        // A missing extra yields 0, which the check below treats like any other bad id.
        celebrityId = getIntent().getIntExtra("celebrityId", 0);
        personName = getIntent().getStringExtra("name");
        personAvatar = getIntent().getStringExtra("avatar");
        // Null extras become empty strings, so the text view and the image loader below always get
        // a string.
        if (personName == null) personName = "";
        if (personAvatar == null) personAvatar = "";
        if (celebrityId <= 0) {
            finish();
            return;
        }
        binding.nameView.setText(personName);
        AppUtils.loadCenteredImage(personName, personAvatar, binding.avatarView);
        VerticalGridView grid = binding.gridView;
        grid.setAdapter(new ResultAdapter(this));
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(AppUtils.dpToPx(8));
        grid.setVerticalSpacing(AppUtils.dpToPx(10));
        grid.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE);
        // Started last, once the grid has its adapter.
        App.runOnBackground(new DoubanPersonTask(this, 0));
    }
}
