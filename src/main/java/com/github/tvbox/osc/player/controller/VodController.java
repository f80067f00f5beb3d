/*
 * On-screen playback controller for video: it binds the control views, turns player state and
 * progress callbacks into UI, danmaku and net-speed updates, and reports user actions outward
 * through VodControlListener. A JSONObject playerConfig, holding keys such as "pl", "sp", "sc" and
 * "et", is shared with the long-press speed, seek-progress and config-label helpers that
 * setPlayerConfig creates, so changes made here are seen by them. Showing and hiding controls, the
 * seek overlay and delayed speed application go through handler messages decoded by the callback
 * set in the constructor. setPlayerConfig hands the helpers views found in initViews, and the
 * speed and player-switch methods read playerConfig, which stays null until setPlayerConfig.
 */
package com.github.tvbox.osc.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.base.d8;
import androidx.base.ha;
import androidx.base.kc;
import androidx.base.r2;
import androidx.base.wf;
import androidx.base.xf;
import androidx.base.ze;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.event.RefreshEvent;
import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;
import com.github.tvbox.osc.subtitle.widget.SimpleSubtitleView;
import com.github.tvbox.osc.ui.adapter.ParseAdapter;
import com.github.tvbox.osc.ui.widget.MyBatteryView;
import com.github.tvbox.osc.util.PlayerHelper;
import com.github.tvbox.osc.util.ScreenUtils;
import com.github.tvbox.osc.util.SubtitleHelper;
import com.orhanobut.hawk.Hawk;

import app.util.ProxyManager;

import java.util.ArrayList;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class VodController extends BaseController {
    /**
     * Cycle order used by setSpeed when given an empty string; the current speed is matched
     * against these with a 0.001 tolerance, and a speed not in the table restarts the cycle at
     * 0.5.
     */
    public static final float[] playbackSpeeds = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 2.5f, 3.0f};
    public MyBatteryView batteryView;
    public View topRightDeviceInfo;
    public LinearLayout bottomContainer;
    public LinearLayout topLeftContainer;
    public View topRightContainer;
    public RecyclerView gridView;
    public ParseAdapter parseAdapter;
    public TextView titleText;
    public TextView netSpeedRightTopText;
    public SeekBar seekBar;
    public TextView currTimeText;
    public TextView totalTimeText;
    public TextView playSpeedText;
    public TextView playTimeStartText;
    public TextView playTimeEndText;
    public TextView playTimeResetText;
    public TextView playIjkText;
    public TextView playPlayerText;
    public TextView playScaleText;
    public TextView sysTimeText;
    public TextView netSpeedText;
    public TextView videoSizeText;
    public TextView zimuSelectText;
    public AppCompatImageView danmakuSwitchIcon;
    public TextView danmakuText;
    public View playingSettingContainer;
    public TextView audioTrackSelectText;
    public TextView landscapePortraitText;
    public ImageView playStatusIcon;
    public View centerTransportContainer;
    public ImageView centerPlayPre;
    public ImageView centerPlayStatus;
    public ImageView centerPlayNext;
    public ImageView playNext;
    public ImageView playPre;
    public View chooseSeriesView;
    public TextView playRetry;
    public TextView playRefresh;
    public SimpleSubtitleView subtitleView;
    public DanmakuView danmakuView;
    public TvDanmakuHelper danmakuHelper;
    public VodDanmakuPanel danmakuPanel;
    public View progressContainer;
    public TextView progressText;
    public ImageView progressIcon;
    public ImageView progressIconBack;
    public LinearLayout speedLayout;
    public TextView speedText;
    public ImageView lockIcon;
    public View pipView;
    /**
     * Created in initViews with a 5000 ms delay; tap, speed and switch handling restart its timer,
     * and the locked-touch listener reuses its handler for the lock-icon hide task.
     */
    public VodAutoDismissScheduler autoDismissScheduler;
    public VodNetSpeedDisplay netSpeedDisplay;
    public VodControlListener controlListener;
    /**
     * Last state passed to onPlayStateChanged; onLongPress skips boosting when it is 4, and
     * onProgressChanged uses it to decide whether danmaku should advance.
     */
    public int playState = 0;
    /**
     * Set true on state 3 and false on states 5, -1, 0 and 4; state 7 resumes progress and danmaku
     * only when it is still true.
     */
    public boolean playing = false;
    /**
     * While true, show and hide messages leave the lock icon and the extra overlays alone, and the
     * root touch listener swallows touches.
     */
    public boolean locked = false;
    /**
     * Gates both the picture-in-picture button, together with the stored background play setting,
     * and the centre previous/pause/next group.
     */
    public boolean backgroundPlayEnabled = false;
    /**
     * Null until setPlayerConfig; setSpeed, prepareNewPlayback, the delayed speed message and
     * switchPlayerCore read "sp" or "pl" from it.
     */
    public JSONObject playerConfig = null;

    // 防抖：避免连续点击导致切换链路被触发多次
    public long lastSwitchTime = 0L;

    /**
     * The handler callback installed here decodes the private MSG_ codes; hideControls,
     * onSingleTapConfirmed, prepareNewPlayback and the seek overlay post them, so these view
     * changes happen in the order the messages are handled.
     */
    public VodController(Context context) {
        super(context);
        handlerCallback = new BaseController.HandlerCallback() {
            @Override
            public final void callback(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_SEEK_VIEW:
                        progressContainer.setVisibility(VISIBLE);
                        break;
                    case MSG_HIDE_SEEK_VIEW:
                        progressContainer.setVisibility(GONE);
                        break;
                    case MSG_SHOW_CONTROLL:
                        // Showing fades the three main containers to full opacity in every case;
                        // the lock icon, danmaku button and centre group join only while unlocked.
                        animateViewAlpha(bottomContainer, true, 1.0f);
                        animateViewAlpha(topLeftContainer, true, 1.0f);
                        animateViewAlpha(topRightContainer, true, 1.0f);
                        if (!locked) {
                            animateViewAlpha(lockIcon, true, 1.0f);
                            // 弹幕按钮透明度：有弹幕源时 1.0，否则 0.45
                            if (danmakuSwitchIcon != null) {
                                float danmakuAlpha = (danmakuPanel != null && danmakuPanel.hasDanmakuText()) ? 1.0f : 0.45f;
                                animateViewAlpha(danmakuSwitchIcon, true, danmakuAlpha);
                            }
                            // 中央三按钮(上集/暂停/下集)：仅 backgroundPlayEnabled 时显示
                            if (centerTransportContainer != null && backgroundPlayEnabled) {
                                animateViewAlpha(centerTransportContainer, true, 1.0f);
                            }
                        }
                        break;
                    case MSG_HIDE_CONTROLL:
                        // Hiding fades the containers out; the lock icon is skipped while locked
                        // because the root touch listener and the scheduler's hide task manage it
                        // then, while the danmaku button and centre group fade out regardless of
                        // the lock.
                        animateViewAlpha(bottomContainer, false, 1.0f);
                        animateViewAlpha(topLeftContainer, false, 1.0f);
                        animateViewAlpha(topRightContainer, false, 1.0f);
                        if (!locked) {
                            animateViewAlpha(lockIcon, false, 1.0f);
                        }
                        if (danmakuSwitchIcon != null) {
                            animateViewAlpha(danmakuSwitchIcon, false, 1.0f);
                        }
                        if (centerTransportContainer != null)
                            animateViewAlpha(centerTransportContainer, false, 1.0f);
                        // Every hide message notifies the listener once the fades have been
                        // started.
                        if (controlListener != null) controlListener.onControlsHidden();
                        break;
                    case MSG_APPLY_SPEED:
                        // 播放器就绪后再应用倍速，否则 100ms 后重试
                        if (isInPlaybackState()) {
                            try {
                                // A missing "sp" key throws JSONException, which is printed and
                                // leaves the speed unchanged without retrying.
                                float speed = (float) playerConfig.getDouble("sp");
                                controlWrapper.setSpeed(speed);
                                if (danmakuHelper != null) danmakuHelper.applySpeed(speed);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Retries every 100 ms until the player reports a playback state; the
                            // chain ends once speed is applied or when detaching clears all
                            // messages.
                            handler.sendEmptyMessageDelayed(MSG_APPLY_SPEED, 100L);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_vod_control_view;
    }

    @Override
    public final void initViews() {
        super.initViews();
        this.pipView = findViewById(R.id.pip);
        // Runs as soon as the button is found, so it starts in the state dictated by the stored
        // setting and backgroundPlayEnabled.
        updatePipVisibility();
        this.batteryView = findViewById(R.id.battery);
        this.topRightDeviceInfo = findViewById(R.id.container_top_right_device_info);
        this.speedLayout = findViewById(R.id.ll_speed);
        this.speedText = findViewById(R.id.tv_speed);
        this.currTimeText = findViewById(R.id.curr_time);
        this.totalTimeText = findViewById(R.id.total_time);
        this.titleText = findViewById(R.id.tv_info_name1);
        this.netSpeedRightTopText = findViewById(R.id.tv_play_load_net_speed_right_top);
        this.seekBar = findViewById(R.id.seekBar);
        // 获取控制进度的容器
        this.progressContainer = findViewById(R.id.tv_progress_container);
        // 快退图标
        this.progressIconBack = findViewById(R.id.tv_progress_icon_back);
        // 快进图标
        this.progressIcon = findViewById(R.id.tv_progress_icon);
        // 进度文本
        this.progressText = findViewById(R.id.tv_progress_text);
        // 获取底部容器
        this.bottomContainer = findViewById(R.id.bottom_container);
        // 获取顶部左侧容器
        this.topLeftContainer = findViewById(R.id.tv_top_l_container);
        // 获取顶部右侧容器
        this.topRightContainer = findViewById(R.id.tv_top_r_container);
        // 获取网格视图
        LinearLayout parse_root = this.findViewById(R.id.parse_root);
        this.gridView = findViewById(R.id.mGridView);
        // Parse entries scroll horizontally in a single row.
        this.gridView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.playNext = findViewById(R.id.play_next);
        this.playPre = findViewById(R.id.play_pre);
        this.playScaleText = findViewById(R.id.play_scale);
        this.playSpeedText = findViewById(R.id.play_speed);
        this.playPlayerText = findViewById(R.id.play_player);
        this.playIjkText = findViewById(R.id.play_ijk);
        this.playTimeStartText = findViewById(R.id.play_time_start);
        this.playTimeEndText = findViewById(R.id.play_time_end);
        this.playTimeResetText = findViewById(R.id.play_time_reset);
        this.sysTimeText = findViewById(R.id.tv_sys_time);
        this.netSpeedText = findViewById(R.id.tv_play_load_net_speed);
        this.videoSizeText = findViewById(R.id.tv_videosize);
        subtitleView = findViewById(R.id.subtitle_view);
        danmakuView = findViewById(R.id.danmaku_view);
        // One helper instance serves the whole controller: the danmaku panel, the long-press speed
        // handler and the state callbacks all drive this same object.
        danmakuHelper = new TvDanmakuHelper(danmakuView);
        zimuSelectText = findViewById(R.id.zimu_select);
        danmakuSwitchIcon = findViewById(R.id.icon_danmaku_switch);
        // 弹幕文字按钮
        danmakuText = findViewById(R.id.danmu);
        this.playingSettingContainer = findViewById(R.id.container_playing_setting);
        this.audioTrackSelectText = findViewById(R.id.audio_track_select);
        this.landscapePortraitText = findViewById(R.id.landscape_portrait);
        this.playStatusIcon = findViewById(R.id.play_status);
        this.centerTransportContainer = findViewById(R.id.center_transport_container);
        this.centerPlayPre = findViewById(R.id.center_play_pre);
        this.centerPlayStatus = findViewById(R.id.center_play_status);
        this.centerPlayNext = findViewById(R.id.center_play_next);
        this.chooseSeriesView = findViewById(R.id.choose_series);
        this.lockIcon = findViewById(R.id.iv_lock);
        // Placed after lockIcon and danmakuSwitchIcon are assigned; earlier, both null checks
        // inside it would skip the offset.
        updateSideButtonOffset();
        subtitleView.setTextSize(SubtitleHelper.getTextSize(activity));

        // Dismiss delay is 5 * 1000 = 5000 ms.
        VodAutoDismissScheduler autoDismissScheduler = new VodAutoDismissScheduler(new ha(this, 17), 5 * 1000);
        this.autoDismissScheduler = autoDismissScheduler;

        // 锁定按钮
        lockIcon.setOnClickListener(new VodClickListener(this, 1));

        // 锁定时拦截根视图的触摸事件
        findViewById(R.id.rootView).setOnTouchListener(new VodController$2(this));
        // Built with the time, both net-speed and video-size text views but not started;
        // onPlayStateChanged starts and stops its update loop.
        netSpeedDisplay = new VodNetSpeedDisplay(sysTimeText, netSpeedRightTopText, netSpeedText, videoSizeText);
        // 解析列表
        this.parseAdapter = new ParseAdapter(ParseAdapter.diffCallback);
        this.parseAdapter.setOnItemClickListener(new kc(this, 12));
        this.gridView.setAdapter(parseAdapter);
        // Parse entries are taken from ApiConfig.get()'s parses at the moment the views are
        // initialised.
        this.parseAdapter.submitList(ApiConfig.get().config.getParses(), null);
        // 配置返回按钮点击事件
        this.findViewById(R.id.iv_play_back).setOnClickListener(new wf(this, 6));
        // 配置重试按钮点击事件
        this.playRetry = findViewById(R.id.play_retry);
        this.playRetry.setOnClickListener(new wf(this, 7));
        // 配置刷新按钮点击事件
        this.playRefresh = findViewById(R.id.play_refresh);
        this.playRefresh.setOnClickListener(new wf(this, 8));
        // 配置播放状态图标点击事件
        this.playStatusIcon.setOnClickListener(new VodClickListener(this, 7));
        // 配置下一集图标点击事件
        this.playNext.setOnClickListener(new wf(this, 9));
        // 配置上一集图标点击事件
        this.playPre.setOnClickListener(new wf(this, 10));
        // 配置中央播放暂停图标点击事件
        if (centerPlayStatus != null) {
            centerPlayStatus.setOnClickListener(new wf(this, 11));
        }
        // 配置中央上一集图标点击事件
        if (centerPlayPre != null) {
            centerPlayPre.setOnClickListener(new wf(this, 12));
        }
        // 配置中央下一集图标点击事件
        if (centerPlayNext != null) {
            centerPlayNext.setOnClickListener(new wf(this, 13));
        }
        // 配置设置按钮点击事件
        this.findViewById(R.id.setting).setOnClickListener(new wf(this, 14));
        // 配置全屏按钮点击事件
        this.findViewById(R.id.iv_fullscreen).setOnClickListener(new wf(this, 15));
        // 配置投屏按钮点击事件
        this.findViewById(R.id.cast).setOnClickListener(new wf(this, 16));
        // 配置画中画按钮点击事件
        pipView.setOnClickListener(new wf(this, 17));
        // 配置播放缩放按钮点击事件
        this.playScaleText.setOnClickListener(new VodClickListener(this, 0));
        // 配置播放速度按钮点击事件
        this.playSpeedText.setOnClickListener(new wf(this, 0));
        // 配置播放速度按钮长按事件
        this.playSpeedText.setOnLongClickListener(new VodLongClickListener(this, 0));
        // 配置播放器切换按钮点击事件
        this.playPlayerText.setOnClickListener(new wf(this, 1));
        // 配置播放器切换按钮长按事件
        this.playPlayerText.setOnLongClickListener(new VodLongClickListener(this, 1));
        // 配置解码方式按钮点击事件
        this.playIjkText.setOnClickListener(new VodClickListener(this, 2));
        // 配置片头片尾重置按钮点击事件
        this.playTimeResetText.setOnClickListener(new VodClickListener(this, 3));
        // 配置播放片头时长按钮点击事件
        this.playTimeStartText.setOnClickListener(new VodClickListener(this, 4));
        // 配置播放片头时长按钮长按事件
        this.playTimeStartText.setOnLongClickListener(new xf(this, 0));
        // 配置播放片尾时长按钮点击事件
        this.playTimeEndText.setOnClickListener(new VodClickListener(this, 5));
        // 配置播放片尾时长按钮长按事件
        this.playTimeEndText.setOnLongClickListener(new xf(this, 1));
        // 配置字幕选择按钮点击事件
        this.zimuSelectText.setOnClickListener(new wf(this, 2));
        // 弹幕面板
        danmakuPanel = new VodDanmakuPanel(getContext(), new ControllerHolder(2, this), this.danmakuSwitchIcon, this.danmakuText, danmakuHelper, new ControllerHolder(3, this));
        // One listener instance is shared, so the switch icon and the text button behave
        // identically.
        VodClickListener danmakuClick = new VodClickListener(this, 6);
        this.danmakuSwitchIcon.setOnClickListener(danmakuClick);
        if (this.danmakuText != null) {
            this.danmakuText.setOnClickListener(danmakuClick);
        }
        // 音轨选择按钮
        this.audioTrackSelectText.setOnClickListener(new wf(this, 3));
        this.landscapePortraitText.setOnClickListener(new wf(this, 4));
        // Default D-pad target to the left of next; onPlayStateChanged moves it to the subtitle
        // button when the time buttons are hidden for zero-duration media.
        this.playNext.setNextFocusLeftId(R.id.play_time_start);
        this.chooseSeriesView.setOnClickListener(new wf(this, 5));
        // 配置播放设置容器触摸事件
        this.findViewById(R.id.container_playing_setting).setOnTouchListener(new VodTouchListener(this));
        // Sets the icon's initial appearance once the panel exists, before any source is known.
        danmakuPanel.updateDanmakuIcon();
    }

    /**
     * Reads the stored "background_play_type" on each call, defaulting to 0, so calling it again
     * after the setting or backgroundPlayEnabled changes re-evaluates the button.
     */
    public final void updatePipVisibility() {
        if (pipView == null) return;
        boolean backgroundPlayOn = Hawk.get("background_play_type", 0) == 2;
        // For example, stored type 2 with backgroundPlayEnabled true gives 1 and VISIBLE; type 2
        // with the flag false, or type 0 with it true, gives 0 and GONE.
        int pipVisibility = backgroundPlayOn && backgroundPlayEnabled ? 1 : 0;//既要开启了设置2，且当前开关为on
        pipView.setVisibility(pipVisibility != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty title is cleared and the view removed from layout; nothing happens before
     * initViews has found the view.
     */
    public void setTitle(String playTitle) {
        if (this.titleText == null) return;
        if (TextUtils.isEmpty(playTitle)) {
            titleText.setText("");
            titleText.setVisibility(GONE);
        } else {
            titleText.setText(playTitle);
            titleText.setVisibility(VISIBLE);
        }
    }

    public void setListener(VodControlListener controlListener) {
        this.controlListener = controlListener;
    }


    /**
     * Each helper is created only on the first call with a non-null config; later calls replace
     * playerConfig here but the existing helpers keep the object they were built with. A null
     * config creates nothing and only refreshes labels if the config controller already exists.
     */
    public void setPlayerConfig(JSONObject playerCfg) {
        this.playerConfig = playerCfg;
        if (playerConfig != null) {
            if (this.longPressSpeedHandler == null) {
                this.longPressSpeedHandler = new VodLongPressSpeedHandler(new ControllerHolder(0, this), controlWrapper, playerConfig, speedLayout, speedText, danmakuHelper);
            }
            if (seekProgressController == null) {
                VodSeekProgressController spc = new VodSeekProgressController(new ControllerHolder(1, this), controlWrapper, handler, playerCfg, seekBar, currTimeText, totalTimeText, progressContainer, progressText, progressIconBack, progressIcon, new ControllerHolder(4, this));
                seekProgressController = spc;
                // The seek bar's change listener is installed here rather than in initViews,
                // because it needs the progress controller that exists only after a config is set.
                this.seekBar.setOnSeekBarChangeListener(new VodSeekProgressController$1(spc));
            }
            if (playerCfgController == null) {
                // Config changes made through this controller reach the listener via the
                // VodController$5 host.
                this.playerCfgController = new VodPlayerCfgController(new VodController$5(this), controlWrapper, playerConfig, playPlayerText, playScaleText, playIjkText, playSpeedText, playTimeStartText, playTimeEndText);
            }
        }
        // 刷新按钮标签文案
        saveConfig();
    }

    /**
     * Null until setPlayerConfig receives a config; every method of this class that goes through
     * it is a no-op before then.
     */
    public VodPlayerCfgController playerCfgController;

    /**
     * Only asks playerCfgController to refresh its button labels; with no controller yet it does
     * nothing.
     */
    public final void saveConfig() {
        VodPlayerCfgController controller = playerCfgController;
        if (controller != null) {
            controller.refreshLabels();
        }
    }

    /**
     * 从 Hawk 同步 play_type / play_render / ijk_codec 到 playerConfig，刷新按钮文字并请求重新加载。
     */
    public final void syncPlayerPrefs() {
        // No-op before setPlayerConfig; the stored preferences default to 2 for play_type and 1
        // for play_render when never written.
        VodPlayerCfgController controller = playerCfgController;
        if (controller != null) {
            VodController$5 host = controller.host;
            JSONObject config = controller.playerConfig;
            try {
                config.put("pl", Hawk.get("play_type", 2));
                config.put("pr", Hawk.get("play_render", 1));
                config.put("ijk", Hawk.get("ijk_codec", "硬解码"));
                // Labels are refreshed and the host notified before the reload request, so the
                // listener already sees the new "pl", "pr" and "ijk" values when it reloads; a
                // JSONException abandons the remaining steps silently.
                controller.refreshLabels();
                host.onConfigChanged();
                VodControlListener listener = host.owner.controlListener;
                if (listener != null) {
                    listener.onReloadRequested(false);
                }
            } catch (JSONException e) {
            }
        }
    }

    public final void setScaleType(int scaleType) {
        VodPlayerCfgController controller = playerCfgController;
        if (controller != null) {
            try {
                // Unlike a player switch, a scale change needs no reload: the value is stored
                // under "sc", labels and listener are updated, then the wrapper applies it
                // directly.
                controller.playerConfig.put("sc", scaleType);
                controller.refreshLabels();
                controller.host.onConfigChanged();
                controller.controlWrapper.setScreenScaleType(scaleType);
            } catch (JSONException e) {
            }
        }
    }

    public VodLongPressSpeedHandler longPressSpeedHandler;

    public VodSeekProgressController seekProgressController;

    /**
     * An empty or null argument steps to the next entry of playbackSpeeds; anything else is parsed
     * as a float. Any failure, including a non-numeric string, a missing "sp" or no listener yet,
     * shows a toast and leaves the player's speed untouched.
     */
    public void setSpeed(String speed) {
        // Restarts the auto-dismiss countdown so the controls stay up while the user keeps
        // changing speed.
        autoDismissScheduler.restartTimer();
        try {
            float currentSpeed = (float) playerConfig.getDouble("sp");
            float targetSpeed;
            if (TextUtils.isEmpty(speed)) {
                // 循环：在倍速选项中顺序切换
                int idx = -1;
                // Example: current 1.0 matches index 2, so the next is index 3, which is 1.25; a
                // current 1.1 matches nothing, idx stays -1 and (-1 + 1) % 9 = 0 picks 0.5.
                for (int i = 0; i < playbackSpeeds.length; i++) {
                    if (Math.abs(playbackSpeeds[i] - currentSpeed) < 0.001f) {
                        idx = i;
                        break;
                    }
                }
                // At the last entry, 3.0, (8 + 1) % 9 = 0 wraps back to 0.5.
                idx = (idx + 1) % playbackSpeeds.length;
                targetSpeed = playbackSpeeds[idx];
            } else {
                targetSpeed = Float.parseFloat(speed);
            }

            // The chosen speed is stored before being applied, so prepareNewPlayback and the
            // delayed speed message reuse it on the next playback.
            playerConfig.put("sp", targetSpeed);
            saveConfig();
            controlListener.onPlayerConfigChanged();
            if (longPressSpeedHandler != null) {
                // Keeps the long-press handler's stored speed equal to the new choice.
                longPressSpeedHandler.playbackSpeed = targetSpeed;
            }
            controlWrapper.setSpeed(targetSpeed);
            if (danmakuHelper != null) danmakuHelper.applySpeed(targetSpeed);
        } catch (Exception e) {
            ToastUtils.showShort("倍速参数异常");
            e.printStackTrace();
        }
    }

    // 新一次播放：重新启用片尾检测，并在播放器就绪后应用倍速
    public final void prepareNewPlayback() {
        VodSeekProgressController controller = seekProgressController;
        if (controller != null) {
            controller.checkEnding = true;
        }
        // Pending apply messages are removed first, so repeated calls leave a single 100 ms retry
        // chain instead of several.
        handler.removeMessages(MSG_APPLY_SPEED);
        handler.sendEmptyMessageDelayed(MSG_APPLY_SPEED, 100L);
        try {
            // Danmaku receives the stored speed immediately, without waiting for the player; a
            // missing "sp" is ignored here.
            float speed = (float) playerConfig.getDouble("sp");
            if (danmakuHelper != null) danmakuHelper.applySpeed(speed);
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing until a listener is set and initViews has built the adapter.
     */
    public final void showParseList(boolean visible) {
        if (controlListener != null && parseAdapter != null) {
            controlListener.showParseList(visible, parseAdapter);
        }
    }

    /**
     * Clears panel.invert before refreshing the icon and reading the effective state; when danmaku
     * is effectively on and a source exists it loads from sourceUrl at the current speed and asks
     * for display, and in every other case it unloads and hides.
     */
    public final void toggleDanmaku() {
        VodDanmakuPanel panel = danmakuPanel;
        if (panel != null) {
            panel.invert = false;
            panel.updateDanmakuIcon();
            TvDanmakuHelper helper = panel.danmakuHelper;
            if (helper != null) {
                boolean effectiveOn = panel.isDanmakuEnabled();
                Log.i("DanmakuFlow",
                        "panel globalToggle effectiveOn=" + effectiveOn + " hasSource=" + panel.hasDanmakuText() + " url="
                        + VodDanmakuPanel.maskUrl(panel.sourceUrl));
                if (effectiveOn && panel.hasDanmakuText()) {
                    String url = panel.sourceUrl;
                    helper.load(panel.speedProvider.getSpeed(), url);
                    helper.setWantShow(true);
                    return;
                }
                helper.unload();
                helper.setWantShow(false);
            }
        }
    }

    /**
     * Reloads rather than loads, and only when danmaku is on with a source; when off it refreshes
     * the icon and leaves the helper as it is, unlike toggleDanmaku, which unloads.
     */
    public final void onDanmakuStyleChanged() {
        VodDanmakuPanel panel = danmakuPanel;
        if (panel != null) {
            ControllerHolder speedProvider = panel.speedProvider;
            panel.updateDanmakuIcon();
            TvDanmakuHelper helper = panel.danmakuHelper;
            if (helper != null) {
                boolean effectiveOn = panel.isDanmakuEnabled();
                Log.i("DanmakuFlow",
                        "panel styleChanged effectiveOn=" + effectiveOn + " hasSource=" + panel.hasDanmakuText() + " speed="
                        + speedProvider.getSpeed() + " url=" + VodDanmakuPanel.maskUrl(panel.sourceUrl));
                if (effectiveOn && panel.hasDanmakuText()) {
                    String url = panel.sourceUrl;
                    helper.reload(speedProvider.getSpeed(), url);
                    helper.setWantShow(true);
                }
            }
        }
    }

    /**
     * The source is trimmed, resolved through ProxyManager and trimmed again; a null or empty
     * source, or a null resolution, stores an empty sourceUrl, which counts as having no source.
     */
    public final void setDanmakuSource(String source) {
        VodDanmakuPanel panel = danmakuPanel;
        if (panel != null) {
            String url = "";
            if (!TextUtils.isEmpty(source)) {
                String resolved = ProxyManager.resolveUrl(source.trim());
                if (resolved != null) {
                    url = resolved.trim();
                }
            }
            panel.sourceUrl = url;
            panel.updateDanmakuIcon();
            if (panel.danmakuHelper != null) {
                boolean effectiveOn = panel.isDanmakuEnabled();
                Log.i("DanmakuFlow",
                        "panel sourceChanged hasSource=" + panel.hasDanmakuText() + " effectiveOn=" + effectiveOn + " invert="
                        + panel.invert + " speed=" + panel.speedProvider.getSpeed() + " url="
                        + VodDanmakuPanel.maskUrl(panel.sourceUrl));
                boolean hasSource = panel.hasDanmakuText();
                // With a source and danmaku on, it loads at the current speed, shows and returns
                // early; otherwise the helper is unloaded and hidden.
                if (hasSource && effectiveOn) {
                    TvDanmakuHelper helper = panel.danmakuHelper;
                    String sourceUrl = panel.sourceUrl;
                    helper.load(panel.speedProvider.getSpeed(), sourceUrl);
                    panel.danmakuHelper.setWantShow(true);
                    return;
                }
                panel.danmakuHelper.unload();
                panel.danmakuHelper.setWantShow(false);
                if (hasSource) {
                    // 弹幕关闭时预取弹幕数据
                    TvDanmakuHelper helper = panel.danmakuHelper;
                    String sourceUrl = panel.sourceUrl;
                    // Prefetch is queued only when the helper is not destroyed, the URL is
                    // non-empty and loadable, and the URL differs from cachedUrl or nothing is
                    // cached for it; calling again with the same URL after its bytes have been
                    // cached queues nothing.
                    if (!helper.destroyed && !TextUtils.isEmpty(sourceUrl) && TvDanmakuHelper.isLoadable(sourceUrl)
                            && (!TextUtils.equals(sourceUrl, helper.cachedUrl) || helper.cachedBytes == null)) {
                        // The incremented cancelCount and the current generation travel with the
                        // queued task, and cachedUrl is claimed with cachedBytes cleared before
                        // the task is queued.
                        int generation = helper.cancelCount.incrementAndGet();
                        int loadGeneration = helper.generation.get();
                        helper.cachedUrl = sourceUrl;
                        helper.cachedBytes = null;
                        TvDanmakuHelper.logFetch(d8.n(generation, "prefetch enqueue gen=", " type=")
                                .append(TvDanmakuHelper.classifySource(sourceUrl)).append(" url=")
                                .append(TvDanmakuHelper.truncateUrl(sourceUrl)).toString());
                        // The fetch runs on the helper's executor rather than inside this call.
                        helper.executor.execute(new ze(helper, sourceUrl, generation, loadGeneration));
                    }
                }
            }
        }
    }

    @Override
    public final boolean handleBackPressed() {
        // A visible bottom container counts as controls showing: back then hides them and is
        // consumed; otherwise false lets the caller handle back.
        if (bottomContainer.getVisibility() == VISIBLE) {
            hideControls();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent ev) {
        VodAutoDismissScheduler scheduler = autoDismissScheduler;
        // The pending auto-dismiss is cancelled first; when showing, a pending hide message is
        // dropped so it cannot undo the show, and the timer is restarted.
        scheduler.handler.removeCallbacks(scheduler.dismissAction);
        if (bottomContainer.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            handler.removeMessages(VodController.MSG_HIDE_CONTROLL);
            handler.sendEmptyMessage(VodController.MSG_SHOW_CONTROLL);
            autoDismissScheduler.restartTimer();
        }
        // Every single tap is consumed.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        // The config read here is the one the handler was built with; its "sp" is overwritten with
        // the boost speed, while the previous value is kept in the handler's playbackSpeed.
        VodLongPressSpeedHandler speedHandler = longPressSpeedHandler;
        if (speedHandler != null) {
            JSONObject config = speedHandler.config;
            // 暂停时不触发长按倍速
            if (playState != 4) {
                try {
                    speedHandler.playbackSpeed = (float) config.getDouble("sp");
                    // Boost speed comes from the stored "video_speed" preference, 2.0 when never
                    // set.
                    float boostSpeed = Hawk.get("video_speed", 2.0f);
                    config.put("sp", boostSpeed);
                    speedHandler.speedUpActive = true;
                    speedHandler.owner.onSpeedBoostStart();
                    speedHandler.controlWrapper.setSpeed(boostSpeed);
                    TvDanmakuHelper helper = speedHandler.danmakuHelper;
                    if (helper != null) {
                        helper.applySpeed(boostSpeed);
                    }
                    // The speed panel shows the boost, for example "2.0x" with the default.
                    speedHandler.speedPanel.setVisibility(VISIBLE);
                    speedHandler.speedLabel.setText(boostSpeed + "x");
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 长按倍速在松手处结束
        if (longPressSpeedHandler != null) {
            // Ends any boost when the finger lifts or the gesture is cancelled, then lets the base
            // class process the event as usual.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                longPressSpeedHandler.endLongPress();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops work tied to this view: the net-speed loop, every message on the controller
        // handler including any speed-apply retry chain, the scheduler's dismiss and lock-icon
        // tasks, an active long-press boost, and the danmaku helper.
        if (netSpeedDisplay != null) {
            netSpeedDisplay.stop();
        }
        handler.removeCallbacksAndMessages(null);
        VodAutoDismissScheduler scheduler = autoDismissScheduler;
        if (scheduler != null) {
            Handler schedulerHandler = scheduler.handler;
            schedulerHandler.removeCallbacks(scheduler.dismissAction);
            schedulerHandler.removeCallbacks(scheduler.hideLockIconTask);
        }
        if (longPressSpeedHandler != null) {
            longPressSpeedHandler.endLongPress();
        }
        if (danmakuHelper != null) {
            danmakuHelper.destroy();
        }
    }

    @Override
    public final void onPlayProgressChanged(int currentPosition, int seekPosition, int duration) {
        // Drives the seek overlay during gesture seeking; nothing happens before setPlayerConfig
        // creates the progress controller.
        VodSeekProgressController controller = seekProgressController;
        if (controller != null) {
            ImageView forwardIcon = controller.forwardIcon;
            Handler seekHandler = controller.handler;
            ImageView backIcon = controller.backwardIcon;
            // Direction picks the icon: a seek target after the current position, such as 60000 ms
            // from 30000 ms, shows the forward icon; an equal or earlier target shows the back
            // icon.
            if (seekPosition > currentPosition) {
                backIcon.setVisibility(INVISIBLE);
                forwardIcon.setVisibility(VISIBLE);
            } else {
                backIcon.setVisibility(VISIBLE);
                forwardIcon.setVisibility(INVISIBLE);
            }
            controller.hintText.setText(PlayerUtils.stringForTime(seekPosition) + " / " + PlayerUtils.stringForTime(duration));
            // Shows the overlay now and replaces any pending hide with one 1000 ms later, so
            // continuous seeking keeps it visible until a second after the last update.
            seekHandler.sendEmptyMessage(MSG_SHOW_SEEK_VIEW);
            seekHandler.removeMessages(MSG_HIDE_SEEK_VIEW);
            seekHandler.sendEmptyMessageDelayed(MSG_HIDE_SEEK_VIEW, 1000L);
        }
    }

    @Override
    public final void onProgressChanged(int duration, int position) {
        // While the user drags the seek bar all progress work, danmaku included, is skipped, so
        // the bar is not pulled back under the finger.
        VodSeekProgressController controller = seekProgressController;
        if (controller == null || !controller.tracking) {
            if (controller != null) {
                SeekBar bar = controller.seekBar;
                // 到达片尾时长时结束播放
                if (controller.checkEnding && position != 0 && duration != 0) {
                    int endTime = 0;
                    try {
                        endTime = controller.config.getInt("et");
                    } catch (JSONException e) {
                    }
                    // "et" is scaled by 1000 as seconds: with et = 90 and duration 2700000 ms,
                    // position 2610000 gives 90000 + 2610000 >= 2700000, so the end is reported;
                    // an et of 0 or a missing key disables the check.
                    if (endTime > 0 && endTime * 1000L + position >= duration) {
                        controller.checkEnding = false;
                        VodControlListener listener = ((VodController) controller.owner.controller).controlListener;
                        if (listener != null) {
                            listener.onPlaybackEnded(true);
                        }
                    }
                }
                controller.currentTimeLabel.setText(PlayerUtils.stringForTime(position));
                controller.durationLabel.setText(PlayerUtils.stringForTime(duration));
                if (duration > 0) {
                    bar.setEnabled(true);
                    // Progress is the position's fraction of the bar's maximum; for instance 30000
                    // of 120000 ms on a bar with max 1000 gives 250. A duration of 0 or below
                    // disables the bar instead of dividing.
                    bar.setProgress((int) (position * 1.0 / duration * bar.getMax()));
                } else {
                    bar.setEnabled(false);
                }
                int bufferedPercentage = controller.controlWrapper.getBufferedPercentage();
                // Buffering of 95 percent or more fills the secondary track to the maximum; below
                // that the percentage is multiplied by 10, so 40 becomes 400.
                if (bufferedPercentage >= 95) {
                    bar.setSecondaryProgress(bar.getMax());
                } else {
                    bar.setSecondaryProgress(bufferedPercentage * 10);
                }
            }
            // Danmaku position follows the video only when there is a source and danmaku is
            // enabled.
            if (danmakuHelper != null && danmakuPanel != null && danmakuPanel.hasDanmakuText() && danmakuPanel.isDanmakuEnabled()) {
                // Danmaku counts as moving only if playback had started and the current state is
                // none of 6, 1, 4, 0, -1 or 5; during state 6, for example, it receives the
                // position with playing false.
                boolean playing = this.playing && playState != 6 && playState != 1 && playState != 4 && playState != 0 && playState != -1 && playState != 5;
                danmakuHelper.updateProgress(position, playing);
            }
        }
    }

    @Override
    public final void onPlayStateChanged(int playState) {
        // After the base handling, every state change posts a RefreshEvent and re-applies the
        // side-button offset before recording the state.
        super.onPlayStateChanged(playState);
        EventBus.getDefault().post(new RefreshEvent(15, null));
        updateSideButtonOffset();
        this.playState = playState;
        if (netSpeedDisplay != null) {
            // The net-speed loop runs for any state except 0, -1 and 5 when a wrapper exists; the
            // running flag keeps consecutive states such as 6 then 7 from posting a second update
            // task.
            if (playState != 0 && playState != -1 && playState != 5 && controlWrapper != null) {
                netSpeedDisplay.controlWrapper = controlWrapper;
                if (!netSpeedDisplay.running) {
                    netSpeedDisplay.running = true;
                    netSpeedDisplay.handler.post(netSpeedDisplay.updateTask);
                }
            } else {
                netSpeedDisplay.stop();
            }
        }
        switch (playState) {

            // States 5, -1 and 2 call controlListener without a null check, so a listener must be
            // set before playback begins.
            case 5:
                this.playing = false;
                controlListener.onPlaybackEnded(true);
                break;
            case -1:
                this.playing = false;
                controlListener.onPlaybackError();
                break;
            case 0:
                this.playing = false;
                break;
            case 1:
            case 6:
                // The net-speed text is shown in states 1 and 6 only when the seek overlay is not
                // on screen, so the two do not overlap.
                if (this.progressContainer.getVisibility() == GONE) {
                    this.netSpeedText.setVisibility(VISIBLE);
                }
                if (danmakuHelper != null) danmakuHelper.pause();
                break;
            case 2:
                this.netSpeedText.setVisibility(GONE);
                // 时长为 0 时隐藏倍速与片头片尾相关按钮
                if (this.controlWrapper != null && this.controlWrapper.getDuration() == 0) {
                    this.playSpeedText.setVisibility(GONE);
                    this.playTimeStartText.setVisibility(GONE);
                    this.playTimeEndText.setVisibility(GONE);
                    this.playTimeResetText.setVisibility(GONE);
                    this.playNext.setNextFocusLeftId(R.id.zimu_select);
                } else {
                    this.playSpeedText.setVisibility(VISIBLE);
                    this.playTimeStartText.setVisibility(VISIBLE);
                    this.playTimeEndText.setVisibility(VISIBLE);
                    this.playTimeResetText.setVisibility(VISIBLE);
                    this.playNext.setNextFocusLeftId(R.id.play_time_start);
                }
                // 通知Activity播放器已准备完成
                controlListener.prepared();
                break;
            case 4:
                this.playing = false;
                this.playStatusIcon.setImageResource(R.drawable.ic_play);
                if (centerPlayStatus != null) centerPlayStatus.setImageResource(R.drawable.ic_play);
                if (danmakuHelper != null) danmakuHelper.pause();
                break;
            case 3:
                this.playing = true;
                // 竖屏视频：小于 10 英寸的屏幕上显示竖屏按钮
                if (this.controlWrapper != null && activity != null) {
                    // The orientation button appears when the screen size is under 10 and the
                    // video is taller than wide, for example 720 by 1280.
                    int videoWidth = this.controlWrapper.getVideoSize()[0];
                    int videoHeight = this.controlWrapper.getVideoSize()[1];
                    if (ScreenUtils.getScreenSize(activity) < 10.0 && videoWidth < videoHeight) {
                        this.landscapePortraitText.setVisibility(View.VISIBLE);
                        this.landscapePortraitText.setText("竖屏");
                    }
                }
                startProgress();
                playStatusIcon.setImageResource(R.drawable.ic_pause);
                if (centerPlayStatus != null) centerPlayStatus.setImageResource(R.drawable.ic_pause);
                if (danmakuHelper != null) danmakuHelper.resume();
                break;
            case 7:
                this.netSpeedText.setVisibility(GONE);
                // State 7 restarts progress and danmaku only if playback had been running; when it
                // arrives while paused, neither resumes.
                if (this.playing) {
                    startProgress();
                }
                if (this.playing && danmakuHelper != null) {
                    danmakuHelper.resume();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cycles the player core through PlayerHelper.getAvailablePlayerTypes and asks for a reload;
     * calls within 600 ms of the last recorded switch are ignored without a toast.
     */
    public final void switchPlayerCore() {
        long now = SystemClock.elapsedRealtime();
        // For example, a second press 400 ms after a successful switch returns here silently.
        if (now - lastSwitchTime < 600) return;

        if (playerConfig == null) {
            ToastUtils.showShort("播放器尚未初始化，请稍候再试");
            return;
        }

        if (controlListener == null) {
            ToastUtils.showShort("当前页面不可用，请稍候再试");
            return;
        }

        if (autoDismissScheduler != null) {
            autoDismissScheduler.restartTimer();
        }

        try {
            // A missing "pl" throws JSONException, handled below with a failure toast.
            int cur = playerConfig.getInt("pl");
            ArrayList<Integer> types = PlayerHelper.getAvailablePlayerTypes();
            if (types.isEmpty()) {
                ToastUtils.showShort("未发现可用的播放器内核");
                return;
            }

            int curIdx = -1;
            for (int i = 0; i < types.size(); i++) {
                if (cur == types.get(i)) {
                    curIdx = i;
                    break;
                }
            }

            // A current type absent from the list starts over at index 0; for example, types [0,
            // 1, 2] with current 5 pick 0.
            int nextIdx = 0;
            if (curIdx >= 0) {
                if (types.size() == 1) {
                    // 只有一个可用内核：不切换，直接提示
                    ToastUtils.showShort("仅有一种可用播放器：" + PlayerHelper.getPlayerName(cur));
                    lastSwitchTime = now;
                    return;
                } else {
                    // 多个可用内核：循环
                    nextIdx = (curIdx == types.size() - 1) ? 0 : (curIdx + 1);
                }
            }

            int nextPlayer = types.get(nextIdx);

            // Covers the next entry equalling the current type, as with a list [1, 1] and current
            // 1, and treats it like a single-core list.
            if (nextPlayer == cur) {
                ToastUtils.showShort("仅有一种可用播放器：" + PlayerHelper.getPlayerName(cur));
                lastSwitchTime = now;
                return;
            }

            // Order: store "pl", refresh labels, notify the config change, show the toast, record
            // the time, then request the reload and hide the controls.
            playerConfig.put("pl", nextPlayer);
            saveConfig();
            controlListener.onPlayerConfigChanged();

            ToastUtils.showShort("已切换到 " + PlayerHelper.getPlayerName(nextPlayer) + "，重新加载中…");

            lastSwitchTime = now;
            controlListener.onReloadRequested(false);
            hideControls();
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort("切换播放器失败：配置异常");
        }
    }

    /**
     * 把单个视图在 100ms 内做 alpha 淡入/淡出。
     */
    public static void animateViewAlpha(View view, boolean show, float targetAlpha) {
        // Show makes the view VISIBLE before fading, since an invisible view would not display the
        // alpha change; alpha then rises to targetAlpha over 100 ms.
        if (show) {
            // 淡入前先把 View 设为可见，再动画到 targetAlpha。
            view.setVisibility(View.VISIBLE);
            // Cancelling first lets the new fade start from the current alpha; a cancelled
            // fade-out does not run its end action, so a quick show after a hide is not undone by
            // it.
            view.animate().cancel();
            view.animate()
                    .alpha(targetAlpha)
                    .setDuration(100)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
        } else {
            // Hide fades to 0 over 100 ms and runs the end action only if that fade completes
            // uninterrupted.
            view.animate().cancel();
            view.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new r2(view, 3))
                    .start();
        }
    }

    /**
     * Message codes for the constructor's handler callback: 1000 and 1001 for the seek overlay,
     * 1002 and 1003 for showing and hiding controls, 1004 for delayed speed application.
     */
    private static final int MSG_SHOW_CONTROLL = 1002;
    private static final int MSG_HIDE_CONTROLL = 1003;
    private static final int MSG_SHOW_SEEK_VIEW = 1000;
    private static final int MSG_HIDE_SEEK_VIEW = 1001;
    private static final int MSG_APPLY_SPEED = 1004;

    /**
     * Removing pending show messages first makes a hide requested after a show take effect,
     * instead of the show reappearing afterwards.
     */
    public final void hideControls() {
        handler.removeMessages(MSG_SHOW_CONTROLL);
        handler.sendEmptyMessage(MSG_HIDE_CONTROLL);
    }

    // 片头/片尾时长加一步，超过 300 归零
    public final void stepPlayTimeForward(String timeKey) {
        // No-op before setPlayerConfig; the step comes from the stored "play_time_step", 1 when
        // unset, and a missing key prints the JSONException and changes nothing.
        VodPlayerCfgController controller = playerCfgController;
        if (controller != null) {
            JSONObject config = controller.playerConfig;
            try {
                int step = Hawk.get("play_time_step", 1);
                int value = config.getInt(timeKey) + step;
                // Values above 300 reset to 0 rather than clamp: with step 5, 298 becomes 303 and
                // is stored as 0.
                config.put(timeKey, value > 300 ? 0 : value);
                controller.refreshLabels();
                controller.host.onConfigChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 片头/片尾时长减一步，小于 0 回到 300
    public final void stepPlayTimeBackward(String timeKey) {
        // Mirror of the forward step, with the same step preference and the same no-op rules.
        VodPlayerCfgController controller = playerCfgController;
        if (controller != null) {
            JSONObject config = controller.playerConfig;
            try {
                int step = Hawk.get("play_time_step", 1);
                int value = config.getInt(timeKey) - step;
                // Below 0 jumps to 300 rather than wrapping by the step: 2 with step 5 gives -3
                // and stores 300.
                config.put(timeKey, value < 0 ? 300 : value);
                controller.refreshLabels();
                controller.host.onConfigChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lifts the lock and danmaku icons by the player_side_button_offset_bottom dimension through
     * negative translation; it runs at init and on each state change, and skips icons not yet
     * found.
     */
    public final void updateSideButtonOffset() {
        float dy = getResources().getDimension(R.dimen.player_side_button_offset_bottom);
        if (lockIcon != null) lockIcon.setTranslationY(-dy);
        if (danmakuSwitchIcon != null) danmakuSwitchIcon.setTranslationY(-dy);
    }

    /**
     * Outward callbacks of the controller; this class itself calls onReloadRequested(false),
     * onPlayerConfigChanged, onControlsHidden, onPlaybackEnded(true), onPlaybackError,
     * showParseList and prepared.
     */
    public interface VodControlListener {
        void onReloadRequested(boolean useParse);

        void onRetryRequested();

        void onRefreshRequested();

        void onBackRequested();

        void onPreviousRequested();

        void onNextRequested();

        void onSettingsRequested();

        void onFullscreenToggled();

        void onCastRequested();

        void onParseSelected(ParseBean parseBean);

        void onPlaybackEnded(boolean intentFull);

        void onPlaybackError();

        void onControlsHidden();

        void onPlayerConfigChanged();

        void onPlayerSwitchRequested();

        void showParseList(boolean show, ParseAdapter parseAdapter);

        void prepared();
    }
}
