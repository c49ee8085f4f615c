/*
 * A spinning ProgressBar that also paints its progress as centred white percent text. setProgress
 * stores the label and invalidates, and onDraw draws the label over the spinner. Nothing shows
 * until setProgress is first called.
 */
package com.peldavan.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 缓冲进度：转圈的进度条中间显示百分比
 */
public class TextProgressBar extends ProgressBar {
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 sp, scaled with the user's font size.
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
    }

    /**
     * @param progress 百分比
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        text = progress + "%";
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down just
        // enough to centre the glyphs vertically.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, paint);
    }
}
