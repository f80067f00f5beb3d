package com.github.tvbox.osc.subtitle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字幕显示：播放控制层里的一行文字，字幕文本与字号由控制器设置。
 */
public class SimpleSubtitleView extends TextView {
    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
