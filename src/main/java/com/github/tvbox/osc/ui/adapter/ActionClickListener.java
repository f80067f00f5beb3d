/*
 * Routes every click of many list rows through one listener whose integer kind, fixed at
 * construction, picks the action to run. The target is the object that owns the row, such as an
 * adapter, holder or layout, and the payload is the item or view bound to that row. Each case
 * casts both fields to the types that kind expects, so the creator must pair the kind with
 * matching objects, or the click fails with a ClassCastException. Kinds 0 to 28 have their own
 * cases, and any other value falls to the default, which starts a search.
 */
package com.github.tvbox.osc.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.a_2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.d_2;
import com.github.ralmelia.bean.Doh;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.Button;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.bean.Live;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.TmdbHistory;
import com.github.tvbox.osc.bean.Value;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbPerson;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.DoubanPersonActivity;
import com.github.tvbox.osc.ui.activity.HistoryActivity;
import com.github.tvbox.osc.ui.activity.KeepActivity;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.SettingCustomActivity;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.activity.TmdbPersonActivity;
import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.dialog.MatchCacheEntry;
import com.github.tvbox.osc.ui.dialog.ServerListAdapter;
import com.github.tvbox.osc.ui.dialog.DanmuServerDialog;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.DanmakuResultCallback;

import callbacks.ConfigCallback;
import callbacks.LiveListener;
import app.async.AppHolder;
import app.async.VodConfig;
import android.app.Dialog;
import com.github.tvbox.osc.event.RefreshEvent;
import app.misc.ComponentHolder;
import items.ChipAdapter;
import items.ChipHolder;
import items.DanmuItemHolder;
import items.EpisodeHolder;
import items.FilterHolder;
import items.HistoryItemHolder;
import items.PlayerHolder;
import transform.TransformHolder;
import network.HttpClientHolderRef;
import app.network.ManagerHolder;
import app.playback2.PlayerConfig;
import presenters.CollectPresenter;
import presenters.TmdbHistoryPresenter;
import app.dispatch.ProxyCallback;
import presenter.CardPresenter;
import live.TypeClickListener;
import tasks.ActionRunnable;
import app.ui.actions.HistoryTask;
import app.ui.actions.SettingActionCallback;
import app.ui.actions.VideoActivityListener;
import app.util.AppUtils;
import media.callbacks.DispatchingCallback;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; CreditAdapter, for instance, builds its listener with kind
     * 10.
     */
    public final int kind;
    /**
     * The owner of the clicked row, cast in onClick to the adapter, holder, presenter or layout
     * the kind expects.
     */
    public final Object target;
    /**
     * The item bound to the row (a bean, a String or a view), cast in onClick to the type the kind
     * expects.
     */
    public final Object payload;

    /**
     * Always builds kind 0, the button save toggle; the int argument is not stored.
     */
    public ActionClickListener(ButtonAdapter target, Button button, int i) {
        this.kind = 0;
        this.target = target;
        this.payload = button;
    }

    /**
     * Generic form, where the caller must pass a kind whose case expects these target and payload
     * types.
     */
    public ActionClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Toggles the button's membership in the saved map: a saved button is removed by id
            // and an unsaved one is added under its id.
            case 0:
                ButtonAdapter buttonAdapter = (ButtonAdapter) this.target;
                Button button = (Button) this.payload;
                buttonAdapter.getClass();
                boolean isButtonSaved = ButtonAdapter.isButtonSaved(button);
                Map<Integer, Button> buttonsMap = Button.getButtonsMap();
                if (isButtonSaved) {
                    buttonsMap.remove(Integer.valueOf(button.getId()));
                } else {
                    buttonsMap.put(button.getId(), button);
                }
                // The map is saved against the adapter's button list, and all rows are then
                // redrawn so each shows its current saved state.
                ButtonAdapter.saveMatchingButtons(buttonsMap, buttonAdapter.buttons);
                buttonAdapter.notifyItemRangeChanged(0, buttonAdapter.buttons.size());
                return;
            // Kind 1 handles a chosen directory string: it passes the string to d_2.M with the
            // "thunder_cache_dir" key, shows it in the settings row, queues ActionRunnable 1000 ms
            // later and closes the picker dialog.
            case 1:
                TransformHolder transformHolder = (TransformHolder) ((SearchAdapter) this.target).binding;
                SettingCustomActivity settingCustomActivity = (SettingCustomActivity) transformHolder.host;
                settingCustomActivity.getClass();
                String str = (String) this.payload;
                d_2.M(str, "thunder_cache_dir");
                settingCustomActivity.binding.row2Text.setText(str);
                App.runOnMainThreadDelayed(new ActionRunnable(settingCustomActivity, 1), 1000L);
                ((Dialog) transformHolder.dialog).dismiss();
                return;
            // Kind 2 applies a chosen Doh. It releases the player thread pool, hands the Doh to
            // the network manager, shows a loading dialog, updates the label and reloads the vod
            // config, whose result reaches SettingActionCallback. The picker dialog is dismissed
            // last.
            case 2:
                PlayerOptionAdapter playerOptionAdapter = (PlayerOptionAdapter) this.target;
                Doh doh = (Doh) this.payload;
                ComponentHolder componentHolder = (ComponentHolder) playerOptionAdapter.component;
                SettingActivity settingActivity = (SettingActivity) componentHolder.secondary;
                settingActivity.getClass();
                PlayerConfig.threadPool.release();
                ProxySelector systemProxySelector = HttpClientHolderRef.systemProxySelector;
                ManagerHolder.manager.setDoh(doh);
                DialogUtils.showLoading(settingActivity);
                d_2.M(doh.toString(), "doh");
                settingActivity.binding.text3.setText(doh.getName());
                VodConfig.loadConfig(Config.vod(), new SettingActionCallback(settingActivity, 1));
                ((Dialog) componentHolder.tertiary).dismiss();
                return;
            // Kinds 3 and 4 both open TmdbActivity for the home site. Kind 3 passes posterUrl and
            // false, while kind 4 passes pic and true.
            case 3:
                ResultAdapter resultAdapter = (ResultAdapter) this.target;
                SearchResult searchResult = (SearchResult) this.payload;
                DoubanPersonActivity doubanPersonActivity = (DoubanPersonActivity) resultAdapter.listener;
                doubanPersonActivity.getClass();
                List qualityLabels = VodConfig.qualityLabels;
                TmdbActivity.startWithSites(doubanPersonActivity, AppHolder.shared.getHomeSite().getKey(), searchResult.id, searchResult.title, searchResult.posterUrl, null, false);
                return;
            case 4:
                TmdbSearchActivity tmdbSearchActivity = (TmdbSearchActivity) ((SearchAdapter) this.target).binding;
                SearchResult searchResult2 = (SearchResult) this.payload;
                tmdbSearchActivity.getClass();
                List qualityLabels2 = VodConfig.qualityLabels;
                TmdbActivity.startWithSites(tmdbSearchActivity, AppHolder.shared.getHomeSite().getKey(), searchResult2.id, searchResult2.title, searchResult2.pic, null, true);
                return;
            case 5:
                VodGridAdapter vodGridAdapter = (VodGridAdapter) this.target;
                Vod vod = (Vod) this.payload;
                ((TmdbActivity) vodGridAdapter.listener).selectVod(vod);
                return;
            // Outside delete mode, a history row opens the video from the stored site, id, name,
            // picture and remarks. In delete mode, the record is deleted and its row removed.
            case 6:
                ProxyLogger proxyLogger = (ProxyLogger) this.target;
                boolean z = proxyLogger.deleteMode;
                History history = (History) this.payload;
                HistoryActivity historyActivity = (HistoryActivity) proxyLogger.activity;
                if (!z) {
                    String siteKey = history.getSiteKey();
                    String vodId = history.getVodId();
                    String vodName = history.getVodName();
                    String vodPic = history.getVodPic();
                    String vodRemarks = history.getVodRemarks();
                    historyActivity.getClass();
                    VideoActivity.launchVideo(historyActivity, siteKey, vodId, vodName, vodPic, vodRemarks, false, false, false);
                    return;
                }
                ((ImageView) historyActivity.binding.clearButton).setFocusable(false);
                ProxyLogger proxyLogger2 = historyActivity.adapter;
                History history2 = history.delete();
                ArrayList arrayList = proxyLogger2.items;
                // The row is found by indexOf on the object that delete() returns, so removal
                // relies on equals matching a list entry; a -1 result skips the removal notice.
                int indexOf = arrayList.indexOf(history2);
                if (indexOf != -1) {
                    arrayList.remove(indexOf);
                    proxyLogger2.base.notifyItemRangeRemoved(indexOf, 1);
                }
                // Deleting the last entry switches the adapter out of delete mode.
                if (historyActivity.adapter.items.size() == 0) {
                    historyActivity.adapter.setDeleteMode(false);
                }
                App.runOnMainThreadDelayed(new HistoryTask(historyActivity, 1), 300L);
                if (historyActivity.adapter.items.size() > 0) {
                    // Picks a neighbour to take focus. With 3 rows, deleting index 2 leaves size
                    // 2, so index == size and focus goes to 1; deleting index 0 leaves size 2 and
                    // focus goes to 1, the row that was third. A view that is not laid out returns
                    // null, and then no focus moves.
                    int position = indexOf == historyActivity.adapter.items.size() ? indexOf - 1 : indexOf + 1;
                    View s = ((RecyclerView) historyActivity.binding.listView).getLayoutManager().findViewByPosition(position);
                    if (s != null) {
                        s.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            // Kind 7 does the same for favourites, and emptying the list clears deleteMode and
            // redraws the remaining range.
            case 7:
                ProxyLogger proxyLogger3 = (ProxyLogger) this.target;
                boolean z2 = proxyLogger3.deleteMode;
                Keep keep = (Keep) this.payload;
                if (z2) {
                    KeepActivity keepActivity = (KeepActivity) proxyLogger3.activity;
                    ProxyLogger proxyLogger4 = keepActivity.adapter;
                    Keep delete = keep.delete();
                    ArrayList arrayList2 = proxyLogger4.items;
                    int indexOf2 = arrayList2.indexOf(delete);
                    if (indexOf2 != -1) {
                        arrayList2.remove(indexOf2);
                        proxyLogger4.base.notifyItemRangeRemoved(indexOf2, 1);
                    }
                    if (keepActivity.adapter.items.size() == 0) {
                        ProxyLogger proxyLogger5 = keepActivity.adapter;
                        proxyLogger5.deleteMode = false;
                        proxyLogger5.notifyItemRangeChanged(0, proxyLogger5.items.size());
                        return;
                    }
                    return;
                }
                // Outside delete mode, the favourite's config id picks the path. An unknown config
                // opens a collect search by name. A config other than the current one is loaded
                // first, and ConfigCallback continues with the keep. The current config launches
                // the video directly, with null remarks.
                KeepActivity keepActivity2 = (KeepActivity) proxyLogger3.activity;
                keepActivity2.getClass();
                Config find = Config.find(keep.getCid());
                if (find == null) {
                    CollectActivity.startCollect(keepActivity2, keep.getVodName(), false, false);
                    return;
                } else if (keep.getCid() != VodConfig.currentConfigId()) {
                    VodConfig.loadConfig(find, new ConfigCallback(keepActivity2, keep, 3));
                    return;
                } else {
                    VideoActivity.launchVideo(keepActivity2, keep.getSiteKey(), keep.getVodId(), keep.getVodName(), keep.getVodPic(), (String) null, false, false, false);
                    return;
                }
            // Reports the chosen Live to the listener before dismissing the dialog.
            case 8:
                ComponentHolder componentHolder2 = ((PopupHolder) this.target).holder;
                ((LiveListener) componentHolder2.secondary).onLiveSelected((Live) this.payload);
                ((Dialog) componentHolder2.quaternary).dismiss();
                return;
            case 9:
                ((SourceVerifyActivity) ((VodSiteAdapter) this.target).host).finishWithVod((Vod) this.payload);
                return;
            // Builds the TMDB key as mediaType + "/" + id (type T and id 42 give "T/42") and a
            // w342 poster URL, and opens at season 0.
            case 10:
                TmdbPersonActivity tmdbPersonActivity = (TmdbPersonActivity) ((CreditAdapter) this.target).host;
                tmdbPersonActivity.getClass();
                TmdbPerson.Credit credit = (TmdbPerson.Credit) this.payload;
                TmdbActivity.launch(tmdbPersonActivity, credit.getMediaType() + "/" + credit.getId(), credit.getDisplayName(), TmdbClient.imageUrl(credit.getPosterPath(), "w342"), 0, false);
                return;
            case 11:
                ((EpisodeAdapter) this.target).listener.onEpisodeClick((TmdbEpisode) this.payload);
                return;
            case 12:
                ((SeasonSelectListener) ((PlayerOptionAdapter) this.target).component).onSeasonSelected((TmdbSeason) this.payload);
                return;
            // Kind 13 passes the chosen danmaku host to d_2.M with the "danmu_host" key. The
            // settings label is refreshed only when the dialog has a callback, and the dialog is
            // dismissed either way.
            case 13:
                ServerListAdapter danmuHolder = (ServerListAdapter) this.target;
                danmuHolder.getClass();
                String str2 = (String) this.payload;
                d_2.M(str2, "danmu_host");
                DanmuServerDialog danmuServerDialog = (DanmuServerDialog) danmuHolder.owner;
                ProxyCallback proxyCallback = danmuServerDialog.callback;
                if (proxyCallback != null) {
                    SettingActivity settingActivity2 = (SettingActivity) proxyCallback.target;
                    settingActivity2.binding.text1.setText(settingActivity2.getDanmuHostText());
                }
                danmuServerDialog.dialog.dismiss();
                return;
            // Kind 14 toggles a section. VISIBLE (0) becomes GONE (8) and the arrow shows "▸". Any
            // other state, including INVISIBLE, becomes VISIBLE and shows "▾".
            case 14:
                LinearLayout linearLayout = (LinearLayout) this.target;
                int i2 = linearLayout.getVisibility() == 0 ? 1 : 0;
                if (i2 != 0) {
                    linearLayout.setVisibility(8);
                } else {
                    linearLayout.setVisibility(0);
                }
                ((TextView) this.payload).setText(i2 != 0 ? "▸" : "▾");
                return;
            // Kinds 15, 16 and 17 behave the same and pass the Vod to the presenter's item
            // listener.
            case 15:
                ((CardPresenter) this.target).listener.onItemClick((Vod) this.payload);
                return;
            case 16:
                ((CardPresenter) this.target).listener.onItemClick((Vod) this.payload);
                return;
            case 17:
                ((CardPresenter) this.target).listener.onItemClick((Vod) this.payload);
                return;
            // Hands the chip's TextView, not the holder, to the adapter's selector.
            case 18:
                ChipAdapter chipAdapter = (ChipAdapter) this.target;
                chipAdapter.getClass();
                TextView chipView = ((ChipHolder) this.payload).item.view;
                chipAdapter.selector.select(chipView);
                return;
            case 19:
                ((LiveActivity) ((TypeClickListener) this.target).callback).onChannelClick((Channel) this.payload);
                return;
            // Kind 20 runs only when the holder has a callback. It records the picked anime on the
            // dialog, swaps the episode grid for the loading view and fetches that anime's
            // episodes into DanmakuResultCallback.
            case 20:
                ProxyCallback proxyCallback2 = ((DanmuItemHolder) this.target).item;
                if (proxyCallback2 != null) {
                    MatchCacheEntry danmuDialog = (MatchCacheEntry) proxyCallback2.target;
                    danmuDialog.selectedAnime = (DanmakuAnime) this.payload;
                    int animeId = danmuDialog.selectedAnime.getAnimeId();
                    danmuDialog.binding.loadingView.setVisibility(0);
                    ((VerticalGridView) danmuDialog.binding.episodeGrid).setVisibility(8);
                    DanmakuApi.fetchEpisodes(animeId, new DanmakuResultCallback(danmuDialog, 1));
                    return;
                }
                return;
            // Kind 21 loads one episode's danmaku. When an anime is selected, the keyword-to-anime
            // binding is saved first, with the TMDB binding key or null when there is no TMDB
            // reference. A RefreshEvent then carries the episode URL, and the list is refreshed.
            case 21:
                ProxyCallback proxyCallback3 = ((DanmuItemHolder) this.target).item;
                if (proxyCallback3 != null) {
                    MatchCacheEntry danmuDialog2 = (MatchCacheEntry) proxyCallback3.target;
                    danmuDialog2.getClass();
                    DanmakuEpisode danmakuEpisode = (DanmakuEpisode) this.payload;
                    String episodeUrl = DanmakuApi.episodeUrl(danmakuEpisode.getEpisodeId());
                    DialogUtils.showToast("正在加载弹幕: " + danmakuEpisode.getDisplayName());
                    DanmakuAnime danmakuAnime = danmuDialog2.selectedAnime;
                    if (danmakuAnime != null) {
                        String str3 = danmuDialog2.keyword;
                        int animeId2 = danmakuAnime.getAnimeId();
                        String animeTitle = danmuDialog2.selectedAnime.getAnimeTitle();
                        TmdbRef tmdbRef = danmuDialog2.tmdbRef;
                        AppUtils.saveDanmuBinding(str3, animeId2, animeTitle, true, tmdbRef == null ? null : tmdbRef.danmakuBindingKey());
                    }
                    RefreshEvent.post(episodeUrl);
                    danmuDialog2.refreshList();
                    return;
                }
                return;
            // EPG entries whose isFuture() is true are ignored, so only current or past programmes
            // reach the activity.
            case 22:
                TypeClickListener typeClickListener = (TypeClickListener) this.target;
                typeClickListener.getClass();
                EpgData epgData = (EpgData) this.payload;
                if (!epgData.isFuture()) {
                    ((LiveActivity) typeClickListener.callback).onEpgClick(epgData);
                    return;
                }
                return;
            case 23:
                ((EpisodeHolder) this.target).callback.select((Episode) this.payload);
                return;
            // Kind 24 applies a filter value.
            case 24:
                FilterHolder filterHolder = (FilterHolder) this.target;
                DispatchingCallback dispatchingCallback = filterHolder.callback;
                CollectPresenter collectPresenter = (CollectPresenter) dispatchingCallback.owner;
                collectPresenter.getClass();
                int i3 = 0;
                a_2 valueAdapter;
                ArrayList values;
                Value value;
                // Every value in the row's adapter receives setActivated with the clicked value,
                // and the whole range is then passed to e.
                while (true) {
                    valueAdapter = (a_2) dispatchingCallback.payload;
                    int size = valueAdapter.c.size();
                    values = valueAdapter.c;
                    value = (Value) this.payload;
                    if (i3 >= size) {
                        break;
                    }
                    ((Value) values.get(i3)).setActivated(value);
                    i3++;
                }
                valueAdapter.e(0, values.size());
                boolean activated = value.isActivated();
                String filterKey = filterHolder.key;
                // An activated value stores its v under the filter key, and a deactivated one
                // removes the key, so each key holds at most one value; the presenter then
                // reloads.
                if (activated) {
                    collectPresenter.filters.put(filterKey, value.getV());
                } else {
                    collectPresenter.filters.remove(filterKey);
                }
                collectPresenter.reload();
                return;
            case 25:
                VideoActivityListener videoActivityListener = ((PlayerHolder) this.target).listener;
                videoActivityListener.getClass();
                videoActivityListener.activity.activateFlag((Flag) this.payload);
                return;
            case 26:
                ((LiveActivity) ((TypeClickListener) this.target).callback).onGroupClick((Group) this.payload);
                return;
            // Kind 27 handles a history row shown with TMDB data.
            case 27:
                HistoryItemHolder historyItemHolder = (HistoryItemHolder) this.target;
                boolean deleteMode = historyItemHolder.deleteMode;
                History history3 = (History) this.payload;
                TmdbHistoryPresenter tmdbHistoryPresenter = historyItemHolder.host;
                tmdbHistoryPresenter.getClass();
                if (!deleteMode) {
                    TmdbHistory tmdbInfo = history3.getTmdbInfo();
                    // A non-empty media key opens TmdbActivity. The show name and poster fall back
                    // to the vod's when empty, and the season is clamped to at least 0, so -1
                    // becomes 0. Without a key, the plain video opens.
                    if (tmdbInfo != null && !TextUtils.isEmpty(tmdbInfo.getMediaKey())) {
                        TmdbActivity.launch(tmdbHistoryPresenter.requireActivity(), tmdbInfo.getMediaKey(), tmdbInfo.getShowName().isEmpty() ? history3.getVodName() : tmdbInfo.getShowName(), tmdbInfo.getPoster().isEmpty() ? history3.getVodPic() : tmdbInfo.getPoster(), Math.max(0, tmdbInfo.getSeason()), true);
                        return;
                    } else {
                        VideoActivity.launchVideo(tmdbHistoryPresenter.requireActivity(), history3.getSiteKey(), history3.getVodId(), history3.getVodName(), history3.getVodPic(), history3.getVodRemarks(), false, false, false);
                        return;
                    }
                }
                TmdbHistory tmdbInfo2 = history3.getTmdbInfo();
                if (tmdbInfo2 != null && !tmdbInfo2.getMediaKey().isEmpty()) {
                    // Also delete other histories linked to the same TMDB entry
                    try {
                        // Rows are skipped by matching key so the clicked record survives this
                        // loop. Each other record is matched through its TMDB row, looked up by
                        // site key and vod id. Any exception ends the loop silently, so the
                        // clicked record is still deleted below.
                        for (History history5 : History.get()) {
                            if (history5.getKey().equals(history3.getKey())) {
                                continue;
                            }
                            TmdbHistory tmdbHistory = AppDatabase.getInstance().tmdbHistoryDao().findByVod(history5.getSiteKey(), history5.getVodId());
                            if (tmdbHistory != null && tmdbInfo2.getMediaKey().equals(tmdbHistory.getMediaKey())) {
                                history5.delete();
                            }
                        }
                    } catch (Exception unused) {
                    }
                }
                a_2 historyAdapter = tmdbHistoryPresenter.historyAdapter;
                History history6 = history3.delete();
                ArrayList arrayList3 = historyAdapter.c;
                int indexOf3 = arrayList3.indexOf(history6);
                if (indexOf3 >= 0) {
                    // Removes the row from the adapter's list and notifies the removal.
                    historyAdapter.f(indexOf3, 1);
                }
                // When no history rows remain, the presenter's last index and 1 are passed to
                // listAdapter.f, and the placeholder is marked not visible.
                if (tmdbHistoryPresenter.historyAdapter.c.size() <= 0) {
                    tmdbHistoryPresenter.listAdapter.f(tmdbHistoryPresenter.lastIndex(), 1);
                    tmdbHistoryPresenter.placeholder.visible = false;
                    return;
                }
                return;
            // Switches the player's parse source to the clicked Parse.
            case 28:
                VideoActivityListener videoActivityListener2 = (VideoActivityListener) (Object) ((TypeClickListener) this.target).callback;
                videoActivityListener2.getClass();
                int mode2 = VideoActivity.defaultMode;
                videoActivityListener2.activity.switchParseSource((Parse) this.payload);
                return;
            // Any kind not listed, 29 and above included, treats the payload as a search keyword
            // and calls startSearch with false and true.
            default:
                VideoActivityListener videoActivityListener3 = ((PlayerHolder) this.target).listener;
                videoActivityListener3.getClass();
                int mode3 = VideoActivity.defaultMode;
                videoActivityListener3.activity.startSearch((String) this.payload, false, true);
                return;
        }
    }
}
