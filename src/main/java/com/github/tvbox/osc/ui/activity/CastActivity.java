/*
 * Plays a URL handed over by the DLNA renderer service, full screen, with remote-key seeking and a
 * pop-up control panel. initViews builds the PlayerController, wires the panel, binds
 * DLNARendererService, posts the speed and delayed health-check tasks and plays the launch intent.
 * Later casts arrive through onNewIntent and go through play as well. Timed main-thread tasks
 * share the activity's state: the hide timer (5 s), the once-a-second progress loop, batched seeks
 * (500 ms) and the post-error check (3 s). EventBus player events drive READY, ENDED and ERROR,
 * and onDestroy cancels the timed tasks, unbinds and releases the player.
 */
package com.github.tvbox.osc.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.LongClickHandler;
import com.github.tvbox.osc.ui.dialog.SelectionCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.base.BaseActivity;
import app.databinding.ActivityCastBinding;
import app.panel.SeekStep;
import app.playback2.PlayerController;
import app.ui.actions.CastActivityTask;
import app.ui.actions.CastButtonListener;
import app.ui.actions.CastSpeedListener;
import app.ui.actions.PositionTask;
import app.ui.actions.SwitchRunnable;
import app.ui.binding.ProgressItemBinding;
import app.util.AppUtils;
import binding.ViewBindingHolder;
import dlna.renderer.RendererBinder;
import event.PlayerEvent;
import lifecycle.AppPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收投屏的播放页：DLNA 渲染服务收到的地址（extra "url"、"title"，可带 "position"）全屏播放，
 * 遥控器左右键快进快退，上下键与确认键呼出控制栏（播放/暂停、倍速、重置、缩放、播放器）。
 */
public class CastActivity extends BaseActivity implements ServiceConnection, SelectionCallback {

    /** 打开着的投屏页数量 */
    public static int instanceCount;

    /**
     * initViews reads this field, so it relies on getBinding having inflated it first.
     */
    public ActivityCastBinding binding;
    public PlayerController player;
    /** 绑定的渲染服务，断开时为空（健康检查会重新绑定） */
    public DLNARendererService dlnaService;
    /** 当前缩放（scales 数组的下标） */
    public int optionIndex;
    public final SeekState seekState = new SeekState();

    /**
     * These are fixed instances so that App.cancelMainThread can remove exactly the callback that
     * was posted; re-posting the same object never leaves two copies queued.
     */
    public final Runnable hideRunnable = new CastActivityTask(this, 0);
    public final Runnable speedRunnable = new CastActivityTask(this, 1);
    public final Runnable healthCheckRunnable = new CastActivityTask(this, 2);
    public final Runnable finishRunnable = new CastActivityTask(this, 3);
    public final Runnable progressRunnable = new CastActivityTask(this, 4);
    public final Runnable checkRunnable = new CastActivityTask(this, 5);

    /**
     * dispatchKeyEvent picks one of these by focus: speedListener for upDownView1 (the speed text)
     * and timerListener for upDownView2 (the kernel text).
     */
    private final CastSpeedListener speedListener = new CastSpeedListener(this, 0);
    private final CastSpeedListener timerListener = new CastSpeedListener(this, 1);

    /** 连按左右键累计的快进快退次数，停手 500 ms 后一次跳转 */
    public static final class SeekState {
        public int count;
        public Runnable task;
    }

    @Override
    public ViewBindingHolder getBinding() {
        if (binding == null) {
            binding = ActivityCastBinding.inflate(getLayoutInflater());
        }
        return binding;
    }

    @Override
    public void initViews() {
        // Paired with the decrement in onDestroy.
        instanceCount++;
        player = new PlayerController(this, binding.exoView, binding.ijkView);
        // The kernel is chosen before the first play so that play starts on the saved player type.
        player.setPlayer(AppPrefs.getPlayer());
        ProgressItemBinding panel = binding.settingsPanel;
        panel.titleText.setOnClickListener(new CastButtonListener(this, 0));
        panel.subtitleText.setOnClickListener(new CastButtonListener(this, 1));
        panel.valueText.setOnClickListener(new CastButtonListener(this, 2));
        panel.upDownView2.setOnClickListener(new CastButtonListener(this, 3));
        binding.rootView.setOnClickListener(new CastButtonListener(this, 4));
        panel.upDownView1.setOnLongClickListener(new LongClickHandler(3, this));
        // Binding is asynchronous; dlnaService stays null until onServiceConnected runs.
        bindService(new Intent(this, DLNARendererService.class), this, BIND_AUTO_CREATE);
        App.runOnMainThread(speedRunnable);
        // Posted once here; the delay is 30 seconds.
        App.runOnMainThreadDelayed(healthCheckRunnable, 30000L);
        play(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this cast rather than the launch intent.
        setIntent(intent);
        play(intent);
    }

    /** 播放投来的地址；同一地址只带 "position" 时是跳转 */
    public void play(Intent intent) {
        String url = intent.getStringExtra("url");
        // A missing "position" means start from 0.
        long position = intent.getLongExtra("position", 0L);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The same URL is only a seek. For example, a sender re-sending the playing URL with
        // position 60000 posts a PositionTask for 60000 ms and does not restart playback.
        if (url.equals(player.url)) {
            App.runOnMainThread(new PositionTask(this, position, 0));
            return;
        }
        // A check still pending from an earlier error must not close the page while the new URL
        // loads.
        App.cancelMainThread(checkRunnable);
        String title = intent.getStringExtra("title");
        binding.controlBar.titleText.setText(TextUtils.isEmpty(title) ? url : title);
        binding.controlBar.actionButton.setText("");
        // startPosition is set before play so the new stream opens at the requested point.
        player.startPosition = position;
        player.play(url, new HashMap<>(), true);
        refreshControls();
        showControls(true);
        // Cancelling first keeps exactly one self-rescheduling progress loop running.
        App.cancelMainThread(progressRunnable);
        App.runOnMainThread(progressRunnable);
    }

    /** 控制栏上的播放/暂停键 */
    public static void handleClick(CastActivity activity, View view) {
        // Toggles on the current state, then refreshes the label and keeps the panel open for
        // another 5 s.
        if (activity.player.isPlaying()) {
            activity.player.pause();
        } else {
            activity.player.play();
        }
        activity.refreshControls();
        activity.restartHideTimer();
    }

    /** 换到 scales 数组的第 index 项 */
    public void applyOption(int index) {
        // index must lie within the scales array, because refreshControls uses optionIndex to look
        // up its label.
        optionIndex = index;
        binding.exoView.setScale(index);
        refreshControls();
        restartHideTimer();
    }

    /** 选了播放器：换内核后从当前位置接着播 */
    @Override
    public void onSelected(Integer value) {
        // Position and URL are read before setPlayer so playback resumes from where the old kernel
        // was.
        long position = player.getCurrentPosition();
        String url = player.url;
        player.setPlayer(value);
        // With no URL yet, only the kernel changes and nothing starts.
        if (url != null) {
            player.startPosition = position;
            player.play(url, player.headers, true);
        }
        refreshControls();
    }

    @Override
    public void onCleared() {
        showControls(true);
    }

    public boolean isControlsShown() {
        // The panel's visibility is the single flag that dispatchKeyEvent uses to decide how keys
        // behave.
        return binding.settingsPanel.getRoot().getVisibility() == View.VISIBLE;
    }

    public void showControls(boolean focus) {
        binding.settingsPanel.getRoot().setVisibility(View.VISIBLE);
        binding.controlBar.headerLayout.setVisibility(View.VISIBLE);
        refreshProgress();
        refreshControls();
        if (focus) {
            binding.settingsPanel.titleText.requestFocus();
        }
        restartHideTimer();
    }

    public void hideControls() {
        // Cancelling stops a pending hide from firing after the panel is shown again.
        App.cancelMainThread(hideRunnable);
        binding.settingsPanel.getRoot().setVisibility(View.GONE);
        binding.controlBar.headerLayout.setVisibility(View.GONE);
        // Focus moves back to rootView so that later keys reach the hidden-panel branch of
        // dispatchKeyEvent.
        binding.rootView.requestFocus();
    }

    /** 控制栏 5 秒无操作后隐藏 */
    public void restartHideTimer() {
        // Each call pushes the hide to 5 s after the latest activity.
        App.cancelMainThread(hideRunnable);
        App.runOnMainThreadDelayed(hideRunnable, 5000L);
    }

    /** 每秒刷新一次进度 */
    public void updateProgress() {
        refreshProgress();
        // The loop stops rescheduling itself once the activity is finishing.
        if (!isFinishing()) {
            App.runOnMainThreadDelayed(progressRunnable, 1000L);
        }
    }

    public void refreshProgress() {
        ProgressItemBinding panel = binding.settingsPanel;
        panel.infoText.setText(player.formatTime(player.getCurrentPosition()));
        panel.statusText.setText(player.formatTime(player.getDuration()));
        ((TextView) binding.controlBar.labelText).setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }

    public void refreshControls() {
        ProgressItemBinding panel = binding.settingsPanel;
        panel.titleText.setText(player.isPlaying() ? R.string.cast_pause : R.string.cast_play);
        ((TextView) panel.upDownView1).setText(String.format(Locale.US, "%.2f", player.getSpeed()));
        panel.subtitleText.setText(AppUtils.getStringArray2(R.array.scales)[optionIndex]);
        // playerType indexes the player_types array, and the same name goes to both the panel and
        // the header hint.
        String kernel = AppUtils.getStringArray2(R.array.player_types)[player.playerType];
        ((TextView) panel.upDownView2).setText(kernel);
        ((TextView) binding.controlBar.hintText).setText(kernel);
    }

    /** 出错 3 秒后仍未就绪：没有可播的内容，关闭投屏页 */
    public void checkPlayback() {
        // If the player became prepared within the 3 s after the error, the page stays open.
        if (!player.prepared) {
            App.runOnMainThread(finishRunnable);
        }
    }

    /** 左右键：累计步数（每步 10 秒），停手后由 SwitchRunnable 一次跳转 */
    private void seek(int direction) {
        // Presses add up: three rights then one left, each within 500 ms of the last, leave count
        // 2 and offset 20000 ms. Every press cancels the previous task, so only the last one runs,
        // 500 ms after the final press.
        seekState.count += direction;
        int offset = seekState.count * 10000;
        if (seekState.task != null) {
            App.cancelMainThread(seekState.task);
        }
        seekState.task = new SwitchRunnable(2, new SeekStep(this, offset));
        App.runOnMainThreadDelayed(seekState.task, 500L);
        // The label previews the target time, the current position plus the offset.
        binding.controlBar.actionButton.setText(getString(R.string.cast_seek,
                player.formatTime(player.getCurrentPosition() + offset)));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and other actions pass through untouched.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        int code = event.getKeyCode();
        boolean upDown = code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN;
        // While the panel shows, every key restarts the hide timer. Up or down on the speed or
        // kernel view adjusts that value, Back hides the panel, and other keys move focus
        // normally.
        if (isControlsShown()) {
            restartHideTimer();
            View focus = getCurrentFocus();
            CastSpeedListener listener = focus == binding.settingsPanel.upDownView1 ? speedListener
                    : focus == binding.settingsPanel.upDownView2 ? timerListener : null;
            if (listener != null && upDown) {
                if (code == KeyEvent.KEYCODE_DPAD_UP) listener.onUp();
                else listener.onDown();
                return true;
            }
            if (code == KeyEvent.KEYCODE_BACK) {
                hideControls();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        // With the panel hidden, left and right seek backward and forward.
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            seek(code == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
            return true;
        }
        if (upDown || code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_MENU) {
            showControls(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            case PlayerEvent.READY:
                // Clears any seek preview or error text once the stream is ready.
                binding.controlBar.actionButton.setText("");
                refreshControls();
                break;
            case PlayerEvent.ENDED:
                // 投来的内容播完，投屏页随之关闭
                App.runOnMainThread(finishRunnable);
                break;
            case PlayerEvent.ERROR:
                binding.controlBar.actionButton.setText(getString(R.string.cast_error, event.msg));
                // If the player is still not prepared 3 s later, checkPlayback closes the page.
                App.runOnMainThreadDelayed(checkRunnable, 3000L);
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any binder that is not a RendererBinder leaves dlnaService null.
        dlnaService = service instanceof RendererBinder ? ((RendererBinder) service).service : null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        dlnaService = null;
    }

    @Override
    public void onDestroy() {
        instanceCount--;
        App.cancelMainThread(hideRunnable);
        App.cancelMainThread(speedRunnable);
        App.cancelMainThread(healthCheckRunnable);
        App.cancelMainThread(progressRunnable);
        App.cancelMainThread(checkRunnable);
        if (seekState.task != null) {
            App.cancelMainThread(seekState.task);
        }
        // unbindService throws IllegalArgumentException when the service is not bound, so that
        // case is ignored.
        try {
            unbindService(this);
        } catch (IllegalArgumentException ignored) {
        }
        // The player is released before super.onDestroy runs.
        player.release();
        super.onDestroy();
    }
}
