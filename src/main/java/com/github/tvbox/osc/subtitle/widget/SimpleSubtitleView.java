/*
 * Holds one SubtitleEngine bound to this view and runs its polling only while the view is
 * attached; setting an external path clears isInternal so the engine's cues reach the view again.
 */
package com.github.tvbox.osc.subtitle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.tvbox.osc.subtitle.SubtitleEngine;

/**
 * 字幕显示：播放控制层里的一行文字，字幕文本与字号由控制器设置。
 * 外挂字幕由 subtitleEngine 按播放位置写入；内嵌字幕（isInternal）由播放器的字幕回调写入。
 */
public class SimpleSubtitleView extends TextView {
    /** 播放器带内嵌字幕轨。 */
    public boolean hasInternalSubtitle;
    /** 当前显示内嵌字幕：外挂字幕不再写入。 */
    public boolean isInternal;
    public final SubtitleEngine subtitleEngine = new SubtitleEngine(this);
    /** 选用的字幕路径缓存在 md5(这个键) 下。 */
    public String playSubtitleCacheKey;

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaySubtitleCacheKey(String key) {
        playSubtitleCacheKey = key;
    }

    /** 载入外挂字幕文件或地址，换下内嵌字幕。 */
    public void setSubtitlePath(String path) {
        // Cleared before loading, otherwise showAt would skip every cue.
        isInternal = false;
        subtitleEngine.load(path, playSubtitleCacheKey);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subtitleEngine.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Polling stops on detach and starts again on the next attach.
        subtitleEngine.stop();
        super.onDetachedFromWindow();
    }
}
