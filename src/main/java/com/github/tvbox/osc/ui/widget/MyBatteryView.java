/*
 * Draws a battery glyph from the public fields level and charging. Setting those fields does not
 * redraw the view by itself.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电量图标：外框、正极头和按 level（0-100）填充的电量；充电时为绿色
 */
public class MyBatteryView extends View {

    public int level = 100;
    public boolean charging;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MyBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The outline is a tenth of the height wide, at least 1 px; the head takes a tenth of the
        // width.
        float stroke = Math.max(1f, h / 10f);
        float head = w / 10f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Insetting by half a stroke keeps the stroked outline inside the view bounds.
        rect.set(stroke / 2, stroke / 2, w - head - stroke / 2, h - stroke / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - head, h / 3f, w, h * 2f / 3f, paint);
        // Charging green takes priority over the red used at level 20 or below.
        paint.setColor(charging ? Color.GREEN : level <= 20 ? Color.RED : Color.WHITE);
        float inner = w - head - stroke * 2;
        // The fill scales the inner width by level/100. For example, with w=100 and h=40, stroke
        // is 4, head 10 and inner 82, so level 50 fills from x=6 to x=47.
        canvas.drawRect(stroke * 1.5f, stroke * 1.5f, stroke * 1.5f + inner * level / 100f, h - stroke * 1.5f, paint);
    }
}
