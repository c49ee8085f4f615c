/*
 * Draws a small dot over a normal SeekBar at each boundary between videos. Each position is the
 * running sum of durations measured against getMax, so max must use the same unit as the
 * durations. setPoints keeps the given list and redraws.
 */
package com.peldavan.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.peldavan.mediaplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度条，在播放列表中各视频的分界处画一个点
 */
public class PointSeekBar extends SeekBar {
    private List<Integer> points = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.videoplayer_seek_point));
    }

    /**
     * @param points 各视频的时长(毫秒)，按播放顺序
     */
    public void setPoints(List<Integer> points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (max <= 0 || width <= 0)
            return;
        float radius = getResources().getDisplayMetrics().density * 2;
        // A long sum keeps many millisecond durations from overflowing int.
        long offset = 0;
        // 最后一个视频的终点就是进度条末端，不画
        for (int i = 0; i < points.size() - 1; i++) {
            offset += points.get(i);
            // With durations 60000, 120000 and 30000, max 210000 and 420 px of track, dots land
            // 120 px and 360 px past the left padding. An empty or one-item list draws none.
            float x = getPaddingLeft() + width * offset / (float) max;
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
