package com.ixdetia.findjob.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetia.findjob.util.CommonUtil;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

	// 子 View 之间的间距
	private int mSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = CommonUtil.DensityUtil.dp2px(context, 8);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			usedWidth = Math.max(usedWidth, x + w);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
