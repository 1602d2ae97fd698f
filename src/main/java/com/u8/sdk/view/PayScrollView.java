/*
 * ScrollView that lets its first child be dragged past the top or bottom edge and springs it back
 * on release. During a move at either edge, the child is shifted by half the finger movement, and
 * its resting rectangle is saved in normal. On ACTION_UP, a 200 ms translate animation plays while
 * the child is laid out back at that rectangle. The scroll position is also reported and set as a
 * percentage of the scroll range.
 */
package com.u8.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class PayScrollView extends ScrollView {

	private Rect normal = new Rect();// 用于记录正常的布局位置
	/**
	 * Stays false until the first ACTION_MOVE of a gesture; ACTION_DOWN is not handled, so y still
	 * holds the previous gesture's last position.
	 */
	private boolean isCount = false;

	public PayScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 記錄上一次的y軸
	private float y;

	private View inner;// ScrollView内部的子View

	/**
	 * 以动画回到正常布局位置
	 */
	public void animation() {
		// 开启移动动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
				normal.top);
		ta.setDuration(200);
		inner.startAnimation(ta);
		// 设置回到正常的布局位置
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		// Clearing the rectangle makes isNeedAnimation false and lets the next overscroll record a
		// fresh resting position.
		normal.setEmpty();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner != null) {
			commOnTouchEvent(ev);
		}

		return super.onTouchEvent(ev);
	}

	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_UP:
			if (isNeedAnimation()) {
				animation();
			}
			isCount = false;
			break;// 当手指松开--回滚
		case MotionEvent.ACTION_MOVE:
			int disY = (int) (y - ev.getY());// 滑动距离
			if (!isCount) {
				// Dropping the delta here avoids a jump measured against the stale y left over
				// from the previous gesture.
				disY = 0; // 在手指第一次按下的时候不记录数据
			}

			y = ev.getY();
			if (isNeedMove()) {
				if (normal.isEmpty()) {
					// 说明 normal 还没有记录原来的位置
					// 记录正常的矩形 left, top, right, bottom
					normal.set(inner.getLeft(), inner.getTop(),
							inner.getRight(), inner.getBottom());
				}
				// 移动布局
				inner.layout(inner.getLeft(), inner.getTop() - disY / 2,
						inner.getRight(), inner.getBottom() - disY / 2);
			}
			isCount = true;// 记录过一次了

			break;
		}
	}

	/**
	 * 判断是否需要动画
	 * 
	 * @return
	 */
	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	/**
	 * 判断是否需要移动：滚动到顶部或底部时内部的View需要移动
	 * 
	 * @return
	 */
	public boolean isNeedMove() {
		// 滑动的原理：大->内部View的高度。小-> ScrollView的高度
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// offset is the largest possible scrollY, so this is true only at the very top or the very
		// bottom.
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}

		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (getChildCount() > 0) {
			inner = getChildAt(0);// 标签的内容是个LinearLayout，本身作为它的parent 应该只有一个
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		if(onScrollPercentChanged != null){
			// Example: scrollY 250 with a 1500 child in a 500 view gives 250 / 1000 * 100 = 25.
			int p = (int)(((float)getScrollY() / (float)(inner.getMeasuredHeight() - getHeight())) * 100);
			onScrollPercentChanged.onPercentChanged(p);
		}

	}
	
	public void setPercent(int percent){
		// Percent of the scroll range, as onScrollChanged reports it: 50 with child 1500 and view
		// 500 scrolls to 500.
		float y = (float)percent / 100.0f * (float)(inner.getMeasuredHeight() - getHeight());
		scrollTo(0, (int)y);
	}

	private OnScrollPercentChanged onScrollPercentChanged;
	
	public void setOnScrollPercentChanged(
			OnScrollPercentChanged onScrollPercentChanged) {
		this.onScrollPercentChanged = onScrollPercentChanged;
	}

	public static interface OnScrollPercentChanged{
		public void onPercentChanged(int percent);
	}
}
