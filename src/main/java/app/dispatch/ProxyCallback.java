/*
 * Adapts one object to many unrelated callback interfaces from media playback, HTML traversal,
 * networking, permissions and UI code. Each instance is built with a kind number and a target.
 * Five methods switch on kind to pick a behaviour, while every other method ignores kind and casts
 * target straight to the type it needs. A caller must therefore pair the interface it invokes with
 * a target of the matching type, or the cast throws ClassCastException. Both fields are final, so
 * an instance keeps one behaviour and one target for its lifetime.
 */
package app.dispatch;

import compat.ContentBuilder;
import compat.LegacyContentBuilder;
import androidx.core.view.ViewCompat;

import androidx.media3.extractor.TrackOutput;

import android.app.Dialog;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.decoder.av1.Dav1dDecoder;
import androidx.recyclerview.widget.GridLayoutManager;

import app.danmaku.SpiderLoader;
import app.db.DbSchemaHelper;
import androidx.appcompat.app.AppCompatDialog;
import app.holder.ObjectHolder;
import app.live.ResultCallback;
import androidx.media3.extractor.text.SubtitleOutputBuffer;
import androidx.media3.common.text.Cue;
import app.picker.FilePickerHolder;
import app.playback2.PlayerController;
import binding.ListDialogBinding;
import app.ui.collect.CollectFragment;
import decoration.GridSpacingDecoration;
import transform.TransformHolder;
import app.util.AppUtils;
import app.util.EpisodeMatcher;
import app.util.EpisodeMatcher3;
import app.util.PausableThreadPool;
import app.util.TitleNormalizer;

import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Sub;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.SettingCustomActivity;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.adapter.VodSiteAdapter;
import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.custom.CustomMic;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;
import com.github.tvbox.osc.ui.dialog.EpisodeSelectDialog;
import com.github.tvbox.osc.ui.dialog.ConfigDialog;
import com.github.tvbox.osc.ui.dialog.TrackSelectDialog;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import util.collect.MappedEntries;

import html.nodes.DomNode;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Util;

import media.codec.CodecListener;
import androidx.media3.decoder.DecoderOutputBuffer;

import okhttp3.AsyncDns;
import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;

public final class ProxyCallback implements media.util.ValueConsumer, media.datasource.SourceFactory, media.function.Mapper, media.selection.TrackInfoFactory, media.extractor.SeiConsumer, html.select.TreeVisitor, CodecListener, app.ui.episode.EpisodeClickListener, app.permission.PermissionResultCallback, Maps.EntryTransformer, Dns, EventListener.Factory, media.seek.TimeConverter, ResultCallback, androidx.lifecycle.Observer {
    /**
     * Read only by consume, accept, onEvent, onPermissionResult and setSpeed; a value none of
     * their cases names falls to that method's default branch.
     */
    public final int kind;
    /**
     * Never checked at construction; each method casts it on every call.
     */
    public final Object target;

    /**
     * Hands the SEI payload at timeUs to CeaUtil, which writes caption samples into the given
     * TrackOutputs.
     */
    @Override
    public void consume(long timeUs, androidx.media3.common.util.ParsableByteArray buffer) {
        // Kind 2 reads its outputs from a session object; any other kind uses the loader's
        // secondary outputs.
        switch (this.kind) {
            case 2:
                androidx.media3.extractor.CeaUtil.consume(timeUs, buffer, (TrackOutput[]) ((android.support.v4.media.session.p)this.target).m_3);
                break;
            default:
                androidx.media3.extractor.CeaUtil.consume(timeUs, buffer, (TrackOutput[]) ((SpiderLoader)this.target).secondary);
                break;
        }
    }

    /**
     * A non-null format is returned unchanged unless bit 1024 of config.flags is set and its
     * sample MIME type is an image, in which case null drops it. Example: flags 1024 with an image
     * type gives null, and flags 0 gives the format back. A null format returns null after config
     * is checked for null.
     */
    @Override
    public Object apply(Object input) {
        androidx.media3.common.Format format = (androidx.media3.common.Format) input;
        media.source.ExtractorConfig config = (media.source.ExtractorConfig)this.target;
        if (format != null) {
            if ((config.flags & 1024) == 0 || !androidx.media3.common.MimeTypes.isImage(format.sampleMimeType)) {
                return format;
            }
            return null;
        }
        config.getClass();
        return null;
    }

    /**
     * Kind 0 delivers the held EventInfo to each DrmEventDispatcher it receives, as used after a
     * key response in DrmMessageHandler; any other kind collects each Cue into the target
     * ImmutableList.Builder.
     */
    @Override
    public void accept(Object value) {
        switch (this.kind) {
            case 0:
                ((DrmEventDispatcher)value).dispatch((media.event.EventInfo)this.target);
                break;
            default:
                Cue cue = (Cue) value;
                ((ImmutableList.Builder)this.target).add(cue);
                break;
        }
    }

    /**
     * Returns a decoder output buffer to its owner: kind 14 releases it through Dav1dDecoder, and
     * other kinds clear it and put it back into the caption decoder's availableOutputBuffers.
     * Clearing first means a reused buffer carries no earlier cue data.
     */
    @Override
    public void onEvent(DecoderOutputBuffer buffer) {
        switch (this.kind) {
            case 14:
                ((Dav1dDecoder)this.target).releaseOutputBuffer((VideoDecoderOutputBuffer) buffer);
                break;
            default:
                SubtitleOutputBuffer outputBuffer = (media.text.CaptionOutputBuffer) buffer;
                media.text.CaptionDecoder decoder = (media.text.CaptionDecoder)this.target;
                decoder.getClass();
                outputBuffer.clear();
                decoder.availableOutputBuffers.add(outputBuffer);
                break;
        }
    }

    public ProxyCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reads the holder's value on every call, so replacing that value changes the factory used by
     * later sources.
     */
    @Override
    public media.datasource.ByteSource createSource() {
        return ((media.datasource.SourceFactory) ((ObjectHolder) this.target).value).createSource();
    }

    /**
     * Nothing happens on entry; text is gathered in visitEnd.
     */
    @Override
    public void visitStart(DomNode node, int depth) {
    }

    /**
     * Builds one entry per track in the group, all sharing the target selector Parameters; support
     * is indexed alongside the track, so it needs at least group.length entries.
     */
    @Override
    public ImmutableList createTrackInfos(int rendererIndex, TrackGroup group, int[] support) {
        ImmutableList.Builder builder = ImmutableList.builder();
        int index = 0;
        while (index < group.length) {
            builder.add(new media.selection.TrackInfoEntry(rendererIndex, group, index, (androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters)this.target, support[index]));
            index++;
        }
        return builder.build();
    }

    @Override
    public void visitEnd(DomNode node, int depth) {
        // Appends each node's text to the shared StringBuilder as the visit leaves that node.
        html.nodes.NodeText.appendText(node, (StringBuilder)this.target);
    }

    @Override
    public void onPermissionResult(boolean allGranted, ArrayList granted, ArrayList denied) {
        int visibility = 0;
        switch (this.kind) {
            case 15:
                TextView textView = (TextView) ((ConfigDialog) this.target).binding.storageButton;
                // The storage button is hidden (GONE, 8) once all permissions are granted and
                // shown (VISIBLE, 0) otherwise.
                if (allGranted) {
                    visibility = 8;
                }
                textView.setVisibility(visibility);
                break;
            case 25:
                SettingCustomActivity settingCustomActivity = (SettingCustomActivity) this.target;
                settingCustomActivity.getClass();
                // Only a full grant opens the list dialog; a partial grant or denial does nothing
                // here.
                if (allGranted) {
                    final TransformHolder transformHolder = new TransformHolder(settingCustomActivity, 1);
                    ListDialogBinding binding = (ListDialogBinding) transformHolder.binding;
                    binding.list.setAdapter(((SearchAdapter) transformHolder.adapter));
                    final CustomRecyclerView customRecyclerView = binding.list;
                    customRecyclerView.setHasFixedSize(true);
                    customRecyclerView.setItemAnimator(null);
                    customRecyclerView.addItemDecoration(new GridSpacingDecoration(1, 16));
                    final Dialog dialog = (AppCompatDialog) transformHolder.dialog;
                    // Configured as a one-column grid with spacing, no item animator and a fixed
                    // size.
                    customRecyclerView.setLayoutManager(new GridLayoutManager(dialog.getContext(), 1));
                    customRecyclerView.post(new DispatchRunnable(4, transformHolder));
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // The factor evaluates to 0.7, so the dialog is 70% of the display width; a
                    // 1920-pixel-wide display gives 1344.
                    attributes.width = (int) ((0 * 0.2f + 0.7f) * AppUtils.getDisplayMetrics2().widthPixels);
                    dialog.getWindow().setAttributes(attributes);
                    // Removes dimming behind the dialog.
                    dialog.getWindow().setDimAmount(0.0f);
                    dialog.show();
                }
                break;
            default:
                // Any other kind passes the grant result on to CustomMic.
                CustomMic.handlePermission((CustomMic)this.target, allGranted);
                break;
        }
    }

    @Override
    public long timeUsToTargetTime(long timeUs) {
        androidx.media3.extractor.FlacStreamMetadata streamInfo = (androidx.media3.extractor.FlacStreamMetadata)this.target;
        return Util.constrainValue((timeUs * ((long) streamInfo.sampleRate)) / 1000000, 0L, ((long) streamInfo.totalSamples) - 1);
    }

    @Override
    public Object transformEntry(Object key, Object values) {
        MappedEntries entries = (MappedEntries)this.target;
        entries.getClass();
        return Lists.transform((List) values, value -> entries.transformer.transformEntry(key, value));
    }

    @Override
    public List lookup(String hostname) throws java.net.UnknownHostException {
        return AsyncDns.Companion.a((AsyncDns[]) this.target, hostname);
    }

    @Override
    public void onChanged(Object value) {
        Result result = (Result) value;
        CollectFragment fragment = (CollectFragment)this.target;
        fragment.pagingCallback.onLoaded(result);
        fragment.addItems(result.getList());
    }

    @Override
    public EventListener create(Call call) {
        return (EventListener) this.target;
    }

    /**
     * Handles a search result during source verification and does nothing once the activity is
     * finishing or destroyed. It filters the results to plausible matches, picks at most one per
     * site key, shows it in the adapter when absent, and starts one verification task for it.
     */
    @Override
    public void onResult(Result result) {
        Vod pending = SourceVerifyActivity.pendingVod;
        SourceVerifyActivity sourceVerifyActivity = (SourceVerifyActivity)this.target;
        if (!sourceVerifyActivity.isFinishing() && !sourceVerifyActivity.isDestroyed()) {
            ArrayList matches = new ArrayList(result.getList());
            Iterator it = matches.iterator();
            while (it.hasNext()) {
                Vod candidate = (Vod) it.next();
                // Results missing a site key or vod id are discarded.
                if (!candidate.getSiteKey().isEmpty() && !candidate.getVodId().isEmpty()) {
                    if (!sourceVerifyActivity.tmdbRef.isMovie()) {
                        String vodName = candidate.getVodName();
                        String keyword = sourceVerifyActivity.keyword;
                        // For non-movies a result stays when TitleNormalizer matches its name to
                        // the keyword or an alias, or when the keyword normalizes to at least 2
                        // characters and the normalized name starts with it; a one-character
                        // keyword therefore needs a title or alias match.
                        if (!TitleNormalizer.matchesTitleOrAlias(vodName, keyword, sourceVerifyActivity.tmdbRef.seasonTheme()) && (EpisodeMatcher3.normalizeTrimmed(keyword).length() < 2 || !EpisodeMatcher3.normalizeTrimmed(vodName).startsWith(EpisodeMatcher3.normalizeTrimmed(keyword)))) {
                            it.remove();
                        }
                    } else if (!EpisodeMatcher.matchesShow(sourceVerifyActivity.tmdbRef, candidate.getVodName())) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
            if (!matches.isEmpty()) {
                // The first result whose normalized name equals the keyword is preferred;
                // otherwise the first filtered result is used.
                Vod best = (Vod) matches.get(0);
                Iterator it2 = matches.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    Vod item = (Vod) it2.next();
                    if (TitleNormalizer.isSameNormalizedName(item.getVodName(), sourceVerifyActivity.keyword)) {
                        best = item;
                        break;
                    }
                }
                // seenKeys.add returns false for a site key seen before, so each site contributes
                // at most one candidate and later results from it are skipped.
                if (best != null && sourceVerifyActivity.seenKeys.add(best.getSiteKey())) {
                    sourceVerifyActivity.candidates.add(best);
                    VodSiteAdapter adapter = sourceVerifyActivity.adapter;
                    // The adapter gets the item only when neither its primary nor its secondary
                    // list already holds it.
                    if (VodSiteAdapter.indexOfVod(adapter.primaryVods, best) < 0) {
                        ArrayList secondaryItems = adapter.secondaryVods;
                        if (VodSiteAdapter.indexOfVod(secondaryItems, best) < 0) {
                            adapter.stableId(best);
                            // Secondary items begin one slot after the divider. Example: 4
                            // primary and 2 secondary put the new item at position 8.
                            int offset = adapter.dividerPosition() + 1;
                            int position = secondaryItems.size() + offset;
                            secondaryItems.add(best);
                            adapter.notifyItemRangeInserted(position, 1);
                            adapter.notifyItemChanged(adapter.dividerPosition());
                        }
                    }
                    List singletonList = Collections.singletonList(best);
                    if (sourceVerifyActivity.executor == null) {
                        // Created once and then reused: 3 threads when inline, otherwise
                        // Math.max(3, 5), which is 5.
                        sourceVerifyActivity.executor = new PausableThreadPool(!sourceVerifyActivity.inline ? Math.max(3, 5) : 3);
                    }
                    Iterator it3 = singletonList.iterator();
                    while (it3.hasNext()) {
                        Vod task = (Vod) it3.next();
                        // excludedCount is raised once per submitted task, before the task is
                        // handed to the pool.
                        sourceVerifyActivity.excludedCount++;
                        sourceVerifyActivity.executor.execute(new com.cyvolio.downloadlib.MultiTaskRunnable(sourceVerifyActivity, task, 27));
                    }
                    sourceVerifyActivity.refreshVerifyState();
                    return;
                }
            }
        }
    }

    @Override
    public void onEpisodeClick(Episode episode) {
        EpisodeSelectDialog episodeSelectDialog = (EpisodeSelectDialog)this.target;
        // Selects the episode unless keepCurrent is set and the episode is already activated; the
        // dialog closes in both cases.
        if (!episodeSelectDialog.activity.keepCurrent || !episode.isActivated()) {
            episodeSelectDialog.activity.selectEpisode(episode);
        }
        episodeSelectDialog.dismiss();
    }

    /**
     * Adds the chosen file's absolute path as a subtitle to the player, then dismisses the file
     * picker and the track dialog when they exist; either may be null.
     */
    public void onSubtitleFileReady(File file) {
        android.support.v4.media.session.p session = (android.support.v4.media.session.p)this.target;
        ((PlayerController)session.n).addSubtitle(Sub.from(file.getAbsolutePath()));
        FilePickerHolder picker = (FilePickerHolder)session.l;
        if (picker != null) {
            picker.dialog.dismiss();
        }
        TrackSelectDialog trackSelectDialog = (TrackSelectDialog)session.m_3;
        if (trackSelectDialog != null) {
            trackSelectDialog.dismiss();
        }
    }

    /**
     * Delivers IME-committed content to the target view. On API 25+ with flag bit 1, read
     * permission is requested first and a failure returns false without delivery; the unwrapped
     * content info is put into a copy of opts, so the caller's Bundle is not changed. Returns true
     * only when the view consumed all the content.
     */
    public boolean onCommitContent(DbSchemaHelper helper, int flags, Bundle opts) {
        boolean committed;
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoCompat)helper.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable info = (Parcelable) ((InputContentInfoCompat)helper.value).unwrap();
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        InputContentInfoCompat contentInfo = (InputContentInfoCompat)helper.value;
        // The clip holds a single item with the content URI, and source 2 marks it as coming from
        // an input method.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentBuilder builder;
        // On API 31+ an ObjectHolder serves as the builder, otherwise a LegacyContentBuilder given
        // the same clip and source; both then receive the link URI and extras.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ObjectHolder(clipData, 2);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns the part it did not consume, so null means everything was
        // accepted.
        if (ViewCompat.performReceiveContent((View) this.target, builder.build()) == null) {
            committed = true;
        } else {
            committed = false;
        }
        return committed;
    }

    /**
     * Kind 8 sets the speed on the frame release control; any other kind gives the renderer the
     * same value as both current and target speed and rethrows ExoPlaybackException as an
     * unchecked IllegalStateException.
     */
    public void setSpeed(float speed) {
        switch (this.kind) {
            case 8:
                // The release control's frame release helper updates only on an actual speed
                // change.
                ((androidx.media3.exoplayer.video.VideoFrameReleaseControl)this.target).setPlaybackSpeed(speed);
                break;
            default:
                androidx.media3.exoplayer.video.MediaCodecVideoRenderer renderer = (androidx.media3.exoplayer.video.MediaCodecVideoRenderer)this.target;
                try {
                    renderer.setPlaybackSpeed(speed, speed);
                } catch (androidx.media3.exoplayer.ExoPlaybackException e) {
                    throw new IllegalStateException(e);
                }
                break;
        }
    }
}
