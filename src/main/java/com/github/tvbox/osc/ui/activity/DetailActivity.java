package com.github.tvbox.osc.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentContainerView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.bean.CastVideo;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.databinding.ActivityDetailBinding;
import com.github.tvbox.osc.player.background.BackgroundPlayController;
import com.github.tvbox.osc.player.detail.VodDetailInfoBinder;
import com.github.tvbox.osc.ui.dialog.CastListDialog;
import com.github.tvbox.osc.ui.fragment.PlayFragment;
import com.github.tvbox.osc.ui.widget.CastingOverlayView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import app.async.AppHolder;
import app.live.SiteViewModel;

/**
 * 旧版详情页：站点（extra "sourceKey"）的一部影片（extra "id"）的详情，内嵌 PlayFragment 播放第一条线路的第一集。
 * 一条线路播不了时换线路（switchFlag），整部影片在本站播不了时按片名到别的站点找同名影片（startQuickSearch / trySwitchSite）。
 */
public class DetailActivity extends BaseActivity {

    public ActivityDetailBinding binding;
    public PlayFragment playFragment;
    public VodDetailInfoBinder detailBinder;
    public BackgroundPlayController backgroundPlayController;

    /** The site and vod shown now. */
    public String sourceKey;
    public String vodId;
    public SourceBean vodSource;
    public VodInfo vodDetail;

    /** Same-name vods of other sites (Vod), found by the cross-site search. */
    public final ArrayList quickSearchData = new ArrayList();
    /** "key::id" of the vods that could not be played. */
    public final HashSet brokenSites = new HashSet();
    /** The play moved on to another site (or is looking for one). */
    public boolean crossSiteActive;
    /** The player fills the screen. */
    public boolean fullscreen;
    /** A vod whose detail came before the player was set up: played once it is. */
    public VodInfo pendingPlay;

    public static void logFlow(String text) {
        Log.i("DetailFlow", text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        detailBinder = new VodDetailInfoBinder(this, detailHost);
        View info = findViewById(R.id.video_detail_info);
        detailBinder.rootView = info;
        if (info != null) {
            detailBinder.nameView = info.findViewById(R.id.tv_name);
            detailBinder.siteView = info.findViewById(R.id.tv_site);
            detailBinder.typeView = info.findViewById(R.id.tv_type);
        }
        playFragment = new PlayFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.previewPlayer, playFragment).commitNow();
        loadDetail(getIntent().getStringExtra("sourceKey"), getIntent().getStringExtra("id"));
    }

    /** Loads the vod's detail on a worker, then shows and plays it. */
    public void loadDetail(String key, String id) {
        sourceKey = key;
        vodId = id;
        logFlow("loadDetail source=" + key + " id=" + id);
        App.execute(() -> {
            Vod vod = null;
            try {
                Result result = SiteViewModel.getDetail(key, id);
                List<Vod> list = result == null ? null : result.getList();
                vod = list == null || list.isEmpty() ? null : list.get(0);
            } catch (Exception e) {
                logFlow("loadDetail failed source=" + key + " error=" + e);
            }
            Vod found = vod;
            runOnUiThread(() -> onDetail(key, found));
        });
    }

    public void onDetail(String key, Vod vod) {
        if (isFinishing() || !TextUtils.equals(key, sourceKey)) return;
        VodInfo info = vod == null ? null : toVodInfo(key, vod);
        if (info == null || info.seriesMap.isEmpty()) {
            logFlow("detail empty source=" + key + " id=" + vodId);
            // A cross-site switch whose vod has nothing to play goes on to the next one.
            if (crossSiteActive) {
                brokenSites.add(key + "::" + vodId);
                if (trySwitchSite()) return;
            }
            Toast.makeText(this, "暂无可播放数据", Toast.LENGTH_SHORT).show();
            return;
        }
        vodSource = ApiConfig.get().getSource(key);
        vodDetail = info;
        detailBinder.bindInfo();
        play(info);
    }

    /** Hands the vod to the player and starts its current episode. */
    public void play(VodInfo info) {
        if (!playFragment.initialized) {
            pendingPlay = info;
            return;
        }
        playFragment.vodInfo = info;
        playFragment.sourceKey = info.sourceKey;
        playFragment.sourceBean = vodSource;
        playFragment.playerConfig = playerConfig(info);
        // the overlay's 倍速 / 播放器 buttons work on the same config
        playFragment.vodController.setPlayerConfig(playFragment.playerConfig);
        playFragment.playCurrentEpisode(false);
    }

    @Override
    protected void onPostResume() {
        // the fragments are resumed (PlayFragment set up) by now
        super.onPostResume();
        if (pendingPlay != null && playFragment.initialized) {
            VodInfo info = pendingPlay;
            pendingPlay = null;
            play(info);
        }
    }

    /** The player settings of the vod (its playerCfg), else the saved preferences. */
    public static JSONObject playerConfig(VodInfo info) {
        try {
            if (!TextUtils.isEmpty(info.playerCfg)) return new JSONObject(info.playerCfg);
            JSONObject config = new JSONObject();
            config.put("pl", Hawk.get("play_type", 2));
            config.put("pr", Hawk.get("play_render", 1));
            config.put("ijk", Hawk.get("ijk_codec", "硬解码"));
            config.put("sc", Hawk.get("play_scale", 0));
            config.put("sp", 1.0f);
            config.put("st", 0);
            config.put("et", 0);
            return config;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The current site's vod in the older form: its lines (in the site's order) and episodes. */
    public static VodInfo toVodInfo(String key, Vod vod) {
        VodInfo info = new VodInfo();
        info.sourceKey = key;
        info.id = vod.getVodId();
        info.name = vod.getVodName();
        info.pic = vod.getVodPic();
        info.type = vod.getTypeName();
        info.area = vod.getVodArea();
        info.director = vod.getVodDirector();
        info.actor = vod.getVodActor();
        info.des = vod.getVodContent();
        try {
            info.year = Integer.parseInt(vod.getVodYear().trim());
        } catch (Exception ignored) {
        }
        info.seriesFlags = new ArrayList<>();
        info.seriesMap = new LinkedHashMap<>();
        for (Flag flag : vod.getVodFlags()) {
            List<VodInfo.VodSeries> series = new ArrayList<>();
            for (Episode episode : flag.getEpisodes()) {
                VodInfo.VodSeries item = new VodInfo.VodSeries();
                item.name = episode.getName();
                item.url = episode.getUrl();
                series.add(item);
            }
            if (series.isEmpty()) continue;
            VodInfo.VodSeriesFlag seriesFlag = new VodInfo.VodSeriesFlag();
            seriesFlag.name = flag.getFlag();
            info.seriesFlags.add(seriesFlag);
            info.seriesMap.put(flag.getFlag(), series);
        }
        info.playFlag = info.seriesFlags.isEmpty() ? null : info.seriesFlags.get(0).name;
        info.playIndex = 0;
        return info;
    }

    /**
     * Plays the same episode on another line; false when the vod has no such line or already plays
     * on it. The position is kept when the line has that many episodes, else the last one plays.
     */
    public boolean switchFlag(String flag) {
        if (vodDetail == null || vodDetail.seriesMap == null || TextUtils.equals(flag, vodDetail.playFlag)) return false;
        List<VodInfo.VodSeries> series = vodDetail.seriesMap.get(flag);
        if (series == null || series.isEmpty()) return false;
        logFlow("switchFlag from=" + vodDetail.playFlag + " to=" + flag);
        vodDetail.playFlag = flag;
        vodDetail.playIndex = Math.min(vodDetail.playIndex, series.size() - 1);
        playFragment.playCurrentEpisode(false);
        return true;
    }

    /** Plays an episode of the current line (the episode list's pick). */
    public void selectEpisode(int index) {
        if (vodDetail == null || vodDetail.seriesMap == null) return;
        List<VodInfo.VodSeries> series = vodDetail.seriesMap.get(vodDetail.playFlag);
        if (series == null || index < 0 || index >= series.size()) return;
        vodDetail.playIndex = index;
        playFragment.playCurrentEpisode(false);
    }

    /**
     * Moves to the next same-name vod of another site that is not known broken, and loads it;
     * false when none is left.
     */
    public boolean trySwitchSite() {
        while (!quickSearchData.isEmpty()) {
            Vod next = (Vod) quickSearchData.remove(0);
            String key = next.getSiteKey();
            if (brokenSites.contains(key + "::" + next.getVodId()) || TextUtils.equals(key, sourceKey) && TextUtils.equals(next.getVodId(), vodId)) continue;
            logFlow("trySwitchSite to=" + key + " id=" + next.getVodId() + " left=" + quickSearchData.size());
            crossSiteActive = true;
            loadDetail(key, next.getVodId());
            return true;
        }
        logFlow("trySwitchSite none left");
        return false;
    }

    /**
     * Searches the other searchable sites for the vod's name on a worker (quick search), keeps the
     * results with the same name, then switches to the first; tells the user when none has it.
     */
    public void startQuickSearch() {
        if (vodDetail == null) return;
        String name = vodDetail.name;
        String current = sourceKey;
        logFlow("quickSearch start name=" + name);
        App.execute(() -> {
            ArrayList<Vod> found = new ArrayList<>();
            for (Object o : AppHolder.shared.getSites()) {
                Site site = (Site) o;
                if (!site.isSearchable() || TextUtils.equals(site.getKey(), current)) continue;
                try {
                    Result result = SiteViewModel.search(site, name, true);
                    if (result == null || result.getList() == null) continue;
                    for (Vod vod : result.getList()) {
                        if (TextUtils.equals(vod.getVodName() == null ? null : vod.getVodName().trim(), name == null ? null : name.trim())) {
                            if (vod.getSite() == null) vod.setSite(site);
                            found.add(vod);
                        }
                    }
                } catch (Exception e) {
                    logFlow("quickSearch site=" + site.getKey() + " error=" + e);
                }
            }
            runOnUiThread(() -> {
                if (isFinishing()) return;
                quickSearchData.addAll(found);
                logFlow("quickSearch done name=" + name + " found=" + found.size());
                if (!trySwitchSite()) {
                    crossSiteActive = false;
                    Toast.makeText(this, "没有找到可播放的其他站点", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    public BackgroundPlayController getBackgroundPlayController() {
        if (backgroundPlayController == null) {
            backgroundPlayController = new BackgroundPlayController(this, backgroundHost);
        }
        return backgroundPlayController;
    }

    /** Leaving PiP: the player's layout and fullscreen come back as they were before it. */
    @Override
    public void onPictureInPictureModeChanged(boolean inPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPictureInPictureMode, newConfig);
        if (!inPictureInPictureMode && backgroundPlayController != null && backgroundPlayController.pipActive) {
            backgroundPlayController.pipActive = false;
            backgroundPlayController.restoreFromPip();
        }
    }

    /** The overlay's refresh: the current episode is requested and played again from its source. */
    public void retry() {
        if (playFragment != null) playFragment.playCurrentEpisode(false);
    }

    /** Fullscreen playback: status and navigation bars hide until swiped in. */
    public void hideSystemBars() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /** 投屏：VodController 的投屏键经 VodControllerBridge.onCastRequested 到这里 */
    public void startCast() {
        if (playFragment == null || TextUtils.isEmpty(playFragment.getPendingUrl())) {
            Toast.makeText(this, "暂无可投屏的播放地址", Toast.LENGTH_SHORT).show();
            return;
        }
        PlayFragment fragment = playFragment;
        CastVideo video = new CastVideo(fragment.vodInfo == null ? "" : fragment.vodInfo.name, fragment.getPendingUrl());
        new CastListDialog(this, video, (device, castVideo) -> {
            // 本机暂停，覆盖层盖住播放器；结束投屏后本机继续播放
            fragment.videoView.pause();
            fragment.castingOverlay = CastingOverlayView.show(fragment.videoView, device, fromCallback -> {
                fragment.castingOverlay = null;
                if (fromCallback) fragment.videoView.resume();
            });
        }).t();
    }

    /** Puts the player over the whole screen or back into the page. */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (playFragment != null) playFragment.setFullscreenLayout(fullscreen);
        binding.llLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // the player's overlay takes back first: it hides its controls (VodController.handleBackPressed)
        if (playFragment != null && playFragment.videoView != null && playFragment.videoView.onBackPressed()) return;
        if (fullscreen) {
            setFullscreen(false);
            return;
        }
        super.onBackPressed();
    }

    public final BackgroundPlayController.Host backgroundHost = new BackgroundPlayController.Host() {
        @Override
        public PlayFragment getPlayFragment() {
            return playFragment;
        }

        @Override
        public boolean isFullscreen() {
            return fullscreen;
        }

        @Override
        public void enterFullscreen() {
            setFullscreen(true);
        }

        @Override
        public void exitFullscreen() {
            setFullscreen(false);
        }

        @Override
        public FragmentContainerView getContainerView() {
            return binding.previewPlayer;
        }
    };

    // The binder of this version asks only for the vod, site and key and sets the page colour; the
    // favourite and loading steps of its host have nothing to do here.
    public final VodDetailInfoBinder.Host detailHost = new VodDetailInfoBinder.Host() {
        @Override
        public VodInfo getVodInfo() {
            return vodDetail;
        }

        @Override
        public SourceBean getSourceBean() {
            return vodSource;
        }

        @Override
        public String getSourceKey() {
            return sourceKey;
        }

        @Override
        public void setBackgroundColor(int color) {
            binding.getRoot().setBackgroundColor(color);
        }

        @Override
        public void onFavoriteToggle() {
        }

        @Override
        public boolean isInFullscreen() {
            return fullscreen;
        }

        @Override
        public void onDetailClosed() {
            finish();
        }

        @Override
        public void onDetailRefresh() {
            detailBinder.bindInfo();
        }

        @Override
        public void showPlayList() {
            binding.mGridView.requestFocus();
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void reloadDetail() {
            loadDetail(sourceKey, vodId);
        }
    };
}
