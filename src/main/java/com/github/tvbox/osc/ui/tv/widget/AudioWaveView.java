/*
 * Draws three white bars whose heights follow a sine of the uptime clock. While the view is shown,
 * it schedules its own redraw 60 ms after each draw. Once it is not shown, the loop stops and
 * resumes only when something else draws the view again.
 */
package com.github.tvbox.osc.ui.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 正在播放的节目旁的跳动音柱：可见时每帧按时间起伏
 */
public class AudioWaveView extends View {

    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Three bars with gaps of one bar width fill 2*3-1 = 5 slots; for example, a 50 px wide
        // view gives 10 px bars starting at 0, 20 and 40.
        float bar = w / (BARS * 2 - 1);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            // 每根音柱相位不同，高度在 30%-100% 之间起伏
            double phase = now / 150.0 + i * 1.7;
            float height = h * (0.65f + 0.35f * (float) Math.sin(phase));
            float left = i * bar * 2;
            canvas.drawRect(left, h - height, left + bar, h, paint);
        }
        if (isShown()) {
            postInvalidateDelayed(60);
        }
    }
}
