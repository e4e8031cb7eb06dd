/*
 * Stand-in for com.slidingmenu.lib.SlidingMenu (jfeinstein's SlidingMenu library, which no package
 * registry serves). It keeps only the members MainActivity calls. It is a FrameLayout that holds a
 * left menu, a right (secondary) menu and the activity's content: attachToActivity moves the
 * children of android.R.id.content into it; setMenu/setSecondaryMenu inflate a layout into the
 * menus at once. Showing a menu makes it visible and shifts the content aside (no animation),
 * leaving behindOffset pixels of content in view with the shadow drawn at its edge. A horizontal
 * swipe opens or closes a menu (TOUCHMODE_FULLSCREEN); a tap on the content beside an open menu
 * closes it. setMode (both menus are always there) and setFadeDegree are accepted and have no effect.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	// 左右两侧都有菜单
	public static final int LEFT_RIGHT = 2;
	// 在内容的任意位置滑动都能打开菜单
	public static final int TOUCHMODE_FULLSCREEN = 1;
	// 只滑动 android.R.id.content 区域
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout mMenu;
	private FrameLayout mSecondaryMenu;
	private FrameLayout mContent;

	private boolean mMenuShowing = false;
	private boolean mSecondaryMenuShowing = false;

	private int mTouchModeAbove = 0;
	private Drawable mShadowDrawable;
	private int mShadowWidth = 0;
	private int mBehindOffset = 0;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mHandled = false;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateViews();
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	// 菜单打开时内容留在屏幕上的宽度
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
		((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = mBehindOffset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
	}

	// 把 android.R.id.content 的子 View 移到本控件中，再把本控件放进 android.R.id.content
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mContent.addView(child);
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mMenu, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mSecondaryMenu, true);
	}

	// 有菜单打开时关闭它，否则打开左侧菜单
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		mMenuShowing = true;
		mSecondaryMenuShowing = false;
		updateViews();
	}

	public void showSecondaryMenu() {
		mMenuShowing = false;
		mSecondaryMenuShowing = true;
		updateViews();
	}

	public void showContent() {
		mMenuShowing = false;
		mSecondaryMenuShowing = false;
		updateViews();
	}

	// 左侧或右侧菜单打开时为 true
	public boolean isMenuShowing() {
		return mMenuShowing || mSecondaryMenuShowing;
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenuShowing;
	}

	// 按当前状态设置菜单的可见性和内容的位置
	private void updateViews() {
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		mSecondaryMenu.setVisibility(mSecondaryMenuShowing ? VISIBLE : INVISIBLE);
		int shift = Math.max(getWidth() - mBehindOffset, 0);
		mContent.setTranslationX(mMenuShowing ? shift : mSecondaryMenuShowing ? -shift : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateViews();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && isMenuShowing()) {
			int edge = (int) (mContent.getLeft() + mContent.getTranslationX());
			if (mMenuShowing) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			} else {
				edge += mContent.getWidth();
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	// 触点是否在菜单旁露出的内容上
	private boolean isOnContent(float x) {
		return mMenuShowing ? x >= getWidth() - mBehindOffset : x <= mBehindOffset;
	}

	// 横向滑动打开或关闭菜单，点击露出的内容关闭菜单；返回 true 表示由本控件处理
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHandled = false;
			return isMenuShowing() && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mHandled && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mHandled = true;
				if ((mMenuShowing && dx < 0) || (mSecondaryMenuShowing && dx > 0)) {
					showContent();
				} else if (!isMenuShowing() && mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
					if (dx > 0) {
						showMenu();
					} else {
						showSecondaryMenu();
					}
				}
			}
			return mHandled;
		case MotionEvent.ACTION_UP:
			if (!mHandled && isMenuShowing() && isOnContent(ev.getX())) {
				showContent();
				return true;
			}
			return mHandled;
		}
		return mHandled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return true;
	}
}
