/*
 * Stand-in for the SlidingMenu library's activity, which no registry serves: a small replacement
 * written for this app, with only the members that its screens call. The menu lives in the
 * window's decor view, beside whatever setContentView sets, so findViewById finds both the
 * menu's views and the action bar's.
 */
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

/**
 * This stub extends plain Activity, whereas the library's class extends FragmentActivity.
 */
public class SlidingFragmentActivity extends Activity {

	private SlidingMenu slidingMenu;

	public void setBehindContentView(int layoutResId) {
		getSlidingMenu().setBehindContent(getLayoutInflater().inflate(layoutResId, getSlidingMenu(), false));
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			((ViewGroup) getWindow().getDecorView()).addView(slidingMenu,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return slidingMenu;
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
