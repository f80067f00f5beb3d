/*
 * Fills a video detail screen's info area from the host's current VodInfo and SourceBean: title,
 * meta lines, actors, site, first type, a score with a five-star row, the favorite label, a
 * poster, and a downscaled background bitmap. bindInfo is the entry point and needs rootView set
 * first; it then runs updateScore, the private favorite lookup and the poster load in that order.
 * Background bitmaps and favorite lookups both go to one single-thread executor, each tagged with
 * a number from requestSeq or favoriteSeq. updateFavorite(int, boolean) drops any result whose
 * number is no longer the latest, and resetBackground bumps requestSeq so older bitmap tasks are
 * out of date.
 */
package com.github.tvbox.osc.player.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.IndexedRunnable;
import androidx.base.IndexedTask;
import androidx.base.IndexedThreadFactory;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.glide.PosterGlide;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 详情页信息区绑定器，负责绑定海报、名称、元信息、评分、收藏状态及海报背景。
 */
public class VodDetailInfoBinder {

    /**
     * Background target size in pixels, used both as the CustomTarget size and as the Glide
     * override, so the centre-cropped bitmap is 300x450.
     */
    private static final int BG_MAX_W = 300;
    private static final int BG_MAX_H = 450;

    public final FragmentActivity activity;
    public final Host host;
    public View rootView;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so bitmap tasks and favorite lookups run one at a time in submission
     * order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new IndexedThreadFactory(8));

    // 停止标志：置位后不再更新收藏状态
    public volatile boolean released = false;

    // 竞态防护：async 请求序号，完成时校验再应用
    public final AtomicInteger requestSeq = new AtomicInteger(0);
    /**
     * Kept apart from requestSeq so a background reset does not make a pending favorite result
     * stale, and the reverse.
     */
    public final AtomicInteger favoriteSeq = new AtomicInteger(0);

    public ImageView posterView;
    public TextView nameView;
    public TextView metaView;
    public TextView actorView;

    public TextView siteView;
    public TextView typeView;

    public View ratingContainer;
    public TextView scoreView;
    /**
     * Fixed at five slots; updateScore needs length 5 and skips any slot still null.
     */
    public final ImageView[] starViews = new ImageView[5];

    public TextView favoriteView;
    public TextView extraTextView;

    /**
     * Kept so the next load can clear the previous background request through Glide before
     * starting a new one.
     */
    public com.bumptech.glide.request.target.CustomTarget<Bitmap> posterTarget;

    /**
     * Callbacks into the owning screen; here the binder reads the video, source and source key and
     * calls setBackgroundColor, while the other methods are not called from this class.
     */
    public interface Host {
        VodInfo getVodInfo();
        SourceBean getSourceBean();
        String getSourceKey();
        void setBackgroundColor(int color);
        void onFavoriteToggle();
        boolean isInFullscreen();
        void onDetailClosed();
        void onDetailRefresh();
        void showPlayList();
        void showLoading();
        void dismissLoading();
        void reloadDetail();
    }

    public VodDetailInfoBinder(FragmentActivity activity, Host host) {
        this.activity = activity;
        this.host = host;
    }

    public final void bindInfo() {
        VodInfo vodInfo = host.getVodInfo();
        // Without a VodInfo or a rootView nothing is touched; after this each view is checked for
        // null on its own, so a layout may leave any of them out.
        if (vodInfo == null || rootView == null) return;

        if (nameView != null) {
            nameView.setText(TextUtils.isEmpty(vodInfo.name) ? "暂无信息" : vodInfo.name);
        }

        // Example: area "US", year 2020, director "X" gives "US · 2020\n导演: X"; a year of 0 or
        // less is left out, and an empty result hides the view.
        StringBuilder meta = new StringBuilder();
        if (!TextUtils.isEmpty(vodInfo.area)) meta.append(vodInfo.area);
        if (vodInfo.year > 0) {
            if (meta.length() > 0) meta.append(" · ");
            meta.append(vodInfo.year);
        }
        if (!TextUtils.isEmpty(vodInfo.director)) {
            if (meta.length() > 0) meta.append("\n");
            meta.append("导演: ").append(vodInfo.director);
        }
        if (metaView != null) {
            metaView.setText(meta);
            metaView.setVisibility(meta.length() > 0 ? View.VISIBLE : View.GONE);
        }

        StringBuilder actors = new StringBuilder();
        if (!TextUtils.isEmpty(vodInfo.actor)) {
            actors.append("演员: ").append(vodInfo.actor);
        }
        if (actorView != null) {
            actorView.setText(actors);
            actorView.setVisibility(actors.length() > 0 ? View.VISIBLE : View.GONE);
        }

        // 站点/类型信息栏绑定
        SourceBean sourceBean = host.getSourceBean();
        String vodSourceKey = host.getSourceKey();
        if (siteView != null) {
            // The site name shows only when there is both a source key and a SourceBean; an empty
            // name hides the view.
            if (!TextUtils.isEmpty(vodSourceKey) && sourceBean != null) {
                String siteName = sourceBean.getName();
                siteView.setText(TextUtils.isEmpty(siteName) ? "" : siteName);
                siteView.setVisibility(TextUtils.isEmpty(siteName) ? View.GONE : View.VISIBLE);
            } else {
                siteView.setVisibility(View.GONE);
            }
        }
        if (typeView != null) {
            if (!TextUtils.isEmpty(vodInfo.type)) {
                // Only the first type is shown, split on an ASCII or full-width comma:
                // "Action，Drama" gives "Action". With limit -1 the array always has an element 0,
                // so indexing it is safe for any non-empty type.
                String typeName = vodInfo.type.split("[,，]", -1)[0].trim();
                typeView.setText(typeName);
                typeView.setVisibility(View.VISIBLE);
            } else {
                typeView.setVisibility(View.GONE);
            }
        }

        // Score and favorite are refreshed on every bind, before the poster load starts.
        updateScore();
        updateFavorite();

        // 加载海报及背景图
        loadPosterAndBg();
    }

    private void loadPosterAndBg() {
        VodInfo vodInfo = host.getVodInfo();
        // A missing picture, an empty normalized URL or a null Glide model each reset the
        // background, so a previous video's background does not stay on screen.
        if (vodInfo == null || TextUtils.isEmpty(vodInfo.pic)) {
            resetBackground();
            return;
        }
        String url = PosterGlide.normalizeUrl(vodInfo.pic, false);
        if (TextUtils.isEmpty(url)) {
            resetBackground();
            return;
        }

        // Glide.with rejects a destroyed activity, so the load stops here once the activity is
        // finishing or destroyed.
        if (!isActivityAlive()) return;
        final FragmentActivity act = activity;

        if (posterView != null) {
            // The poster goes through PosterGlide at 104x140, separately from the background
            // request below.
            PosterGlide.into(posterView, url, 104, 140);
        }

        // 清理上一个背景 Target
        if (posterTarget != null) {
            // Clearing the old target cancels its request; any error from clearing is ignored.
            try { Glide.with(activity).clear(posterTarget); } catch (Throwable ignored) {}
        }

        posterTarget = new com.bumptech.glide.request.target.CustomTarget<Bitmap>(BG_MAX_W, BG_MAX_H) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (!isActivityAlive() || !isActivityAlive()) return;
                // Each ready bitmap takes a fresh number, and the task carries it with the bitmap
                // onto the executor thread.
                final int requestId = requestSeq.incrementAndGet();
                // 在后台线程处理背景位图
                executor.execute(new IndexedTask(VodDetailInfoBinder.this, resource, requestId, 4));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (!isActivityAlive()) return;
                resetBackground();
            }
        };
        Object model = PosterGlide.buildGlideModel(url, false);
        if (model == null) {
            resetBackground();
            return;
        }
        // A non-hardware bitmap is requested because hardware bitmaps give no pixel access, and
        // the task works on this bitmap off the main thread.
        Glide.with(act).asBitmap().load(model)
                .override(BG_MAX_W, BG_MAX_H)
                .centerCrop()
                .disallowHardwareConfig()
                .into(posterTarget);
    }

    public final boolean isActivityAlive() {
        Activity act = activity;
        // Null, finishing and destroyed all count as not alive.
        return act != null && !act.isFinishing() && !act.isDestroyed();
    }

    public final void resetBackground() {
        // 清除所有待处理的bg task（递增requestId使旧task失效）
        requestSeq.incrementAndGet();
        // The counter is bumped before this check, so older bitmap tasks go stale even when the
        // activity is gone.
        if (!isActivityAlive()) return;

        ImageView bgImage = activity.findViewById(R.id.bg_image);
        if (bgImage != null) {
            bgImage.setImageDrawable(null);
        }
        int defaultColor = 0xFF000000;
        if (isActivityAlive()) {
            defaultColor = activity.getResources().getColor(R.color.bg_page);
        }
        host.setBackgroundColor(defaultColor);
    }

    public final void updateScore() {
        VodInfo vodInfo = host.getVodInfo();
        if (vodInfo == null || scoreView == null || ratingContainer == null) return;

        // -1 stands for "no valid score"; any value that is not above 0 hides the rating row.
        double score = -1;
        if (!TextUtils.isEmpty(vodInfo.score)) {
            String scoreStr = vodInfo.score.trim();
            // 去掉"分"字并校正为10分制
            scoreStr = scoreStr.replaceAll("分", "");
            // "0" and "0.0" are never parsed and stay -1, so a zero score hides the row.
            if (!scoreStr.equals("0") && !scoreStr.equals("0.0")) {
                try {
                    score = Double.parseDouble(scoreStr);
                    // 原始评分>10时按100分制处理，校正为10分制
                    if (score > 10) {
                        // Examples: "85" gives 8.5, "8.5分" gives 8.5, and "150" gives 15, which
                        // the range check below turns into -1.
                        score = score / 10.0;
                    }
                    // 范围保护
                    if (score <= 0 || score > 10) score = -1;
                } catch (NumberFormatException e) {
                    score = -1; // 无法解析视为无效
                }
            }
        }

        if (score > 0) {
            ratingContainer.setVisibility(View.VISIBLE);
            scoreView.setText(String.format("%.1f", score));

            if (starViews.length == 5) {
                // clamp到[0,5]范围，避免非法输入（负数/超大值）产生异常星星数
                double stars = Math.max(0, Math.min(5, score / 2.0));
                int fullStars = (int) stars;
                double decimal = stars - fullStars;
                boolean hasHalf = (decimal >= 0.25 && decimal < 0.75);
                if (decimal >= 0.75) fullStars += 1;

                // Star colors come from the activity's resources, so the stars are left as they
                // were when it is no longer alive.
                if (isActivityAlive()) {
                    int activeColor = ContextCompat.getColor(activity, R.color.gold_accent);
                    int inactiveColor = ContextCompat.getColor(activity, R.color.white_40);

                    for (int i = 0; i < 5; i++) {
                        if (starViews[i] == null) continue;
                        if (i < fullStars) {
                            starViews[i].setImageResource(R.drawable.ic_star_filled);
                            starViews[i].setColorFilter(activeColor);
                        } else if (i == fullStars && hasHalf) {
                            starViews[i].setImageResource(R.drawable.ic_star_half);
                            starViews[i].setColorFilter(activeColor);
                        } else {
                            starViews[i].setImageResource(R.drawable.ic_star_empty);
                            starViews[i].setColorFilter(inactiveColor);
                        }
                    }
                }
            }
        } else {
            ratingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a favorite view, a VodInfo, a non-empty source key and a live activity. It sends the
     * key, the video id and a new seq to the executor; the result is applied through the public
     * overload, which checks that seq.
     */
    private void updateFavorite() {
        VodInfo vodInfo = host.getVodInfo();
        String sourceKey = host.getSourceKey();
        if (favoriteView == null || vodInfo == null || TextUtils.isEmpty(sourceKey) || !isActivityAlive()) return;

        // 序号递增，使旧请求结果失效
        final int seq = favoriteSeq.incrementAndGet();
        final String cachedKey = sourceKey;
        final String cachedId = vodInfo.id;

        executor.execute(new IndexedRunnable(this, cachedKey, cachedId, seq, 2));
    }

    /** 更新收藏状态（带序号校验） */
    public final void updateFavorite(int seq, boolean fav) {
        // 已释放时安全退出，避免后台线程误改UI
        if (released) return;
        if (seq != favoriteSeq.get()) return; // 旧请求结果，丢弃
        if (favoriteView == null) return;
        if (!isActivityAlive()) return;
        // A stale, late or released result never reaches this line, so the label always reflects
        // the newest lookup.
        favoriteView.setText(fav ? "已收藏" : "收藏");
        // 颜色状态同步
        if (isActivityAlive()) {
            favoriteView.setTextColor(ContextCompat.getColor(activity,
                    fav ? R.color.gold_accent : R.color.white_60));
        }
    }
}
