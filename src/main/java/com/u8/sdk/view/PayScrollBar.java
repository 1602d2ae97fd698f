/*
 * Vertical scroll indicator that draws a background image and a thumb image, placing the thumb
 * from a 0..100 progress value. Sizes are recomputed from the view's current width and height on
 * every draw. refresh sets the thumb's top from the progress value. The listener is notified only
 * from refresh calls whose fromUser flag is false.
 */
package com.u8.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.u8.sdk.R;

public class PayScrollBar extends View {

    /**
     * Progress callback; setProgress never triggers it, because it passes fromUser as true.
     */
    public static interface OnVerticalSeekBarChangeListener {
        /**
         * Notification that the progress level has changed.
         * 
         * @param seekBar
         *            The scroll bar whose progress has changed
         * @param progress
         *            The current progress level, in the range 0..100.
         */
        void onProgressChanged(PayScrollBar seekBar, int progress);
    }

    // 最大值
    private int m_nMax = 100;

    /**
     * 背景区
     */
    private Drawable mBackGroud;
    private int      m_nBackGroudWidth;
    private int      m_nBackGroudHeight;

    /**
     * 拖动块
     */
    private Drawable mThumb;
    private int      m_nThumbTop;
    private int      m_nThumbLeft;
    private int      m_nThumbWidth;
    private int      m_nThumbHeight;
    private int      m_nSeekBarHeight;

    private OnVerticalSeekBarChangeListener mListener;

    // ==============================================================================
    public PayScrollBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        mBackGroud = ContextCompat.getDrawable(context, R.drawable.pay_scrollbk);
        mThumb     = ContextCompat.getDrawable(context, R.drawable.pay_scrollbar);
    }

    // ==============================================================================
    /**
     * 当height恒定，且拖动块的高也恒定不变时，滚动条拖动距离可根据progress换算得到。
     */
    private void refresh(int progress, boolean fromUser) {
        // Higher progress moves the thumb up: progress 100 gives top 4, and progress 50 with
        // m_nSeekBarHeight 400 gives 50 * 400 / 100 + 4 = 204. Before the first draw
        // m_nSeekBarHeight is still 0, so every progress yields top 4.
        m_nThumbTop  = ((m_nMax - progress) * m_nSeekBarHeight / m_nMax + 4);

        mThumb.setBounds(m_nThumbLeft, m_nThumbTop, m_nThumbLeft + m_nThumbWidth, m_nThumbTop + m_nThumbHeight - 8);

        invalidate();

        // 通知监听者
        if (mListener != null && !fromUser) {
            mListener.onProgressChanged(this, progress);
        }
    }

    // ==============================================================================
    @Override
    protected void onDraw(Canvas canvas) {

        m_nBackGroudWidth = getWidth();
        m_nBackGroudHeight= getHeight();

        // Thumb size is a fixed proportion of the view: a 28 by 465 view gives a 12 by 119 thumb,
        // leaving 346 pixels of travel and a left inset of 8.
        m_nThumbWidth = 12 * m_nBackGroudWidth / 28;
        m_nThumbHeight= 119 * m_nBackGroudHeight / 465;
        m_nSeekBarHeight = m_nBackGroudHeight - m_nThumbHeight;

        m_nThumbLeft = (m_nBackGroudWidth - m_nThumbWidth) / 2;

        mBackGroud.setBounds(0, 0, m_nBackGroudWidth, m_nBackGroudHeight);
        // Uses the top from the latest refresh, so a setProgress made before the first draw keeps
        // the thumb at top 4 until the next refresh.
        mThumb.setBounds(m_nThumbLeft, m_nThumbTop, m_nThumbLeft + m_nThumbWidth, m_nThumbTop + m_nThumbHeight - 8);

        mBackGroud.draw(canvas);
        mThumb.draw(canvas);
    }

    // ==============================================================================
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs before any draw, so the thumb starts at the top position.
        refresh(m_nMax, false);
    }

    // ==============================================================================
    public void setListener(OnVerticalSeekBarChangeListener mListener) {
        this.mListener = mListener;
    }

    // ==============================================================================
    public void setProgress(int progress) {
        refresh(progress, true);
    }

}
