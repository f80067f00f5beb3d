package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.a_2;
import androidx.lifecycle.ViewModelProvider;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.bean.Live;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.player.exo.CustomExoView;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.tornerix.quickjs.crawler.CrawlerTask;
import com.tornerix.quickjs.crawler.EpgTask;

import java.util.Date;
import java.util.HashMap;

import app.async.CredentialKeys;
import app.base.BaseActivity;
import app.live.LiveLoadTask;
import app.live.LiveViewModel;
import app.live.SiteCallTask;
import app.playback2.PlayerController;
import app.ui.binding.LiveBinding;
import binding.ViewBindingHolder;
import live.LiveCallback;
import live.TypeClickListener;

/**
 * 描述 : 直播页面。Plays the config's current live source: its playlist loads into groups and
 * channels (favourites first), a channel's address is resolved and played, its programmes of the
 * day are listed, and a past programme plays through the channel's catch-up. D-pad up/down change
 * channel, left/right the channel's source, OK shows the lists, back hides them.
 */
public class LiveActivity extends BaseActivity implements LiveCallback {
    /** Live screens open now. */
    public static int instanceCount;

    public LiveBinding binding;
    public LiveViewModel viewModel;
    public PlayerController player;
    public a_2 groupAdapter;
    public a_2 channelAdapter;
    public a_2 epgAdapter;
    public Live live;
    public Group currentGroup;
    public Channel currentChannel;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LiveActivity.class));
    }

    @Override
    public final ViewBindingHolder getBinding() {
        return binding = LiveBinding.inflate(getLayoutInflater());
    }

    public final CustomExoView getPlayerView() {
        return binding.exoView;
    }

    @Override
    public final void initViews() {
        instanceCount++;
        player = new PlayerController(this, binding.exoView, binding.ijkView);
        // Each list's presenter binds its rows and sends their clicks back here (onGroupClick,
        // onChannelClick, onEpgClick); a long press on a channel keeps it.
        binding.group.setAdapter(new ItemBridgeAdapter(groupAdapter = new a_2(new TypeClickListener(this, 0))));
        binding.channel.setAdapter(new ItemBridgeAdapter(channelAdapter = new a_2(new TypeClickListener(this, 1))));
        binding.epg.setAdapter(new ItemBridgeAdapter(epgAdapter = new a_2(new TypeClickListener(this, 2))));
    }

    @Override
    public final void initData() {
        viewModel = new ViewModelProvider(this).get(LiveViewModel.class);
        viewModel.loadingData.observe(this, value -> setLive((Live) value));
        viewModel.epgData.observe(this, value -> play((Channel) value));
        viewModel.liveUrlData.observe(this, value -> showEpg((Epg) value));
        // The XML guide was merged into the channels: show the current channel's again.
        viewModel.playerData.observe(this, value -> {
            if (Boolean.TRUE.equals(value) && currentChannel != null) showEpg(currentChannel.getData().selected());
        });
        Live current = CredentialKeys.helper.getCurrent();
        if (current == null || current.isEmpty()) {
            DialogUtils.showToastResource(R.string.live_empty);
            finish();
            return;
        }
        binding.info.setText(current.getName());
        viewModel.runOnExecutor(0, new LiveLoadTask(viewModel, current, 0));
    }

    /** Lists the loaded groups; a click on a hidden group asks its password first. */
    public final void setLive(Live loaded) {
        live = loaded;
        groupAdapter.d();
        groupAdapter.g(live.getGroups());
        if (groupAdapter.c.isEmpty()) {
            DialogUtils.showToastResource(R.string.live_channels_failed);
            return;
        }
        // An XML (or gzip) guide is downloaded once and merged into every channel.
        if (live.getEpg().endsWith(".xml") || live.getEpg().endsWith(".gz")) {
            viewModel.runOnExecutor(3, new EpgTask(2, live));
        }
        for (Object item : groupAdapter.c) {
            Group group = (Group) item;
            if (!group.isEmpty() && (!group.isHidden() || live.isPass())) {
                onGroupClick(group);
                onChannelClick(group.getChannel().get(0));
                break;
            }
        }
        showLists(true);
    }

    public final void onGroupClick(Group group) {
        if (group.isHidden() && !live.isPass()) {
            askPassword(group);
            return;
        }
        currentGroup = group;
        channelAdapter.f(0, channelAdapter.c.size());
        channelAdapter.g(group.getChannel());
        binding.channel.setSelectedPosition(0);
    }

    public final void onChannelClick(Channel channel) {
        currentChannel = channel;
        binding.info.setText(channel.getName());
        // Slot 2 resolves the address; the channel comes back through epgData to play().
        viewModel.runOnExecutor(2, new EpgTask(1, channel));
        loadEpg(channel);
    }

    /** A past programme plays through the channel's catch-up; the running one is the live stream. */
    public final void onEpgClick(EpgData data) {
        if (currentChannel == null) return;
        if (data.isInRange() || currentChannel.getCatchup().isEmpty()) {
            onChannelClick(currentChannel);
            return;
        }
        binding.info.setText(currentChannel.getName() + " · " + data.getTitle());
        viewModel.runOnExecutor(2, new CrawlerTask(currentChannel, data, 3));
    }

    private void loadEpg(Channel channel) {
        String epg = live.getEpg();
        if (epg.contains("{name}") || epg.contains("{date}")) {
            String date = viewModel.dateFormat.format(new Date());
            String url = epg.replace("{name}", android.net.Uri.encode(channel.getTvgName())).replace("{date}", date);
            viewModel.runOnExecutor(1, new SiteCallTask(viewModel, channel, date, url, 0));
        } else {
            showEpg(channel.getData().selected());
        }
    }

    public final void showEpg(Epg epg) {
        epgAdapter.f(0, epgAdapter.c.size());
        if (epg == null) return;
        epgAdapter.g(epg.getList());
        for (int i = 0; i < epg.getList().size(); i++) {
            if (epg.getList().get(i).isSelected()) binding.epg.setSelectedPosition(i);
        }
    }

    public final void play(Channel channel) {
        if (channel == null || channel != currentChannel) return;
        if (!channel.getMsg().isEmpty()) {
            DialogUtils.showToast(channel.getMsg());
            return;
        }
        if (channel.getUrl().isEmpty()) {
            DialogUtils.showToastResource(R.string.live_channels_failed);
            return;
        }
        player.play(channel.getUrl(), new HashMap<>(), true);
    }

    private void askPassword(Group group) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this).setTitle(R.string.live_password).setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!input.getText().toString().equals(group.getPass())) {
                        DialogUtils.showToastResource(R.string.live_password_wrong);
                        return;
                    }
                    // The hidden groups stay open for this live source from now on.
                    live.setPass(true);
                    com.github.tvbox.osc.App.execute(() -> AppDatabase.get().getLiveDao().F(live));
                    onGroupClick(group);
                }).show();
    }

    private void showLists(boolean show) {
        binding.lists.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) binding.channel.requestFocus();
    }

    /** Next (step 1) or previous (-1) channel of the current group, wrapping around. */
    private void switchChannel(int step) {
        if (currentGroup == null || currentGroup.isEmpty() || currentChannel == null) return;
        int size = currentGroup.getChannel().size();
        int index = currentGroup.getChannel().indexOf(currentChannel);
        onChannelClick(currentGroup.getChannel().get(((index + step) % size + size) % size));
    }

    /** Next or previous source (line) of the current channel. */
    private void switchLine(int step) {
        if (currentChannel == null || currentChannel.getUrls().size() < 2) return;
        currentChannel.setLine(currentChannel.getLine() + step);
        onChannelClick(currentChannel);
    }

    // Taken before the views: with the lists hidden, the (hidden or player) view holding focus would eat OK.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && binding.lists.getVisibility() != View.VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    switchChannel(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switchChannel(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    switchLine(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    switchLine(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                    showLists(true);
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onBackPressed() {
        if (binding.lists.getVisibility() == View.VISIBLE && currentChannel != null) {
            showLists(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        instanceCount--;
        if (player != null) player.release();
        super.onDestroy();
    }
}
