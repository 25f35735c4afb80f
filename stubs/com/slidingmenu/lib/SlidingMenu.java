/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small replacement written
 * for this app, with only the members that its screens call. The menu is an overlay in the
 * window: the behind view on one side, the rest of the screen dimmed by the fade degree.
 * toggle() shows and hides it; a tap on the dimmed part hides it. Drag gestures are not
 * implemented, so the touch mode has no effect.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private View behind;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
	}

	public void setBehindContent(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		behind.setClickable(true);
		addView(behind);
		layoutBehind();
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		layoutBehind();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutBehind();
	}

	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
	}

	// Drags do not open the menu here, so no touch mode changes anything.
	public void setTouchModeAbove(int touchMode) {
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
		// The menu simply appears at once in this stub, whereas the library's showMenu slides the
		// content aside with an animation.
		bringToFront();
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	// The behind view leaves behindOffset of the screen uncovered on the side away from the menu.
	private void layoutBehind() {
		if (behind == null) {
			return;
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == LEFT) {
			params.gravity = Gravity.LEFT;
			params.rightMargin = behindOffset;
		} else {
			params.gravity = Gravity.RIGHT;
			params.leftMargin = behindOffset;
		}
		behind.setLayoutParams(params);
		// This stub turns the shadow width into an elevation, whereas the library draws a shadow
		// drawable of that width at the menu's edge.
		behind.setElevation(shadowWidth);
	}
}
