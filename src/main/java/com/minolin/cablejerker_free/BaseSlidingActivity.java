/*
 * Gives subclass screens a left sliding menu, with a SliderFragment behind the content, and a
 * custom action bar whose menu icon and title both toggle it. Subclasses call super.onCreate
 * before their own setContentView, then may call setActionBarTitle, which needs the title view
 * found in actionBarSetUp. The done button is shown and acted on here only for BeSlidingActivity,
 * where it opens home.
 */
package com.minolin.cablejerker_free;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSlidingActivity extends SlidingFragmentActivity implements OnClickListener {

	private SlidingMenu menu;

	private SliderFragment sliderFragment;
	private TextView tvActionTitle;

	public ImageLoader imageLoader = ImageLoader.getInstance();

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The behind view must exist before the transaction targets its menu_frame container.
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getFragmentManager().beginTransaction();
		sliderFragment = new SliderFragment();
		t.replace(R.id.menu_frame, sliderFragment);
		t.commit();

		// configure the SlidingMenu
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.offset);
		menu.setFadeDegree(0.35f);
		// Only touches near the screen edge drag the menu open, leaving the rest of the content
		// free for its own gestures.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		actionBarSetUp();
	}

	private void actionBarSetUp() {
		View actionBarLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_action_bar, null);

		ActionBar actionBar = getActionBar();
		// The home icon and default title are hidden so the inflated layout fills the bar at full
		// width, aligned left.
		actionBar.setDisplayShowHomeEnabled(false);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.LEFT;
		actionBarLayout.setLayoutParams(lp);

		actionBar.setCustomView(actionBarLayout);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		tvActionTitle = (TextView) actionBarLayout.findViewById(R.id.custom_action_bar_txt_title);
		ImageView ivMenu = (ImageView) actionBarLayout.findViewById(R.id.custom_action_bar_imgBtn_menu);
		ImageButton btnApply = (ImageButton) actionBarLayout.findViewById(R.id.custom_action_bar_imgBtn_done);
		TextView txtCustomActionBarTitle = (TextView) findViewById(R.id.custom_action_bar_txt_title);
		ivMenu.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		txtCustomActionBarTitle.setOnClickListener(this);
		// Other subclasses keep whatever visibility the layout gives the done button.
		if (this instanceof BeSlidingActivity) {
			btnApply.setVisibility(View.VISIBLE);
		}
	}

	public void setActionBarTitle(String title) {
		tvActionTitle.setText(title);
	}

	/**
	 * Closes the menu if it is open and opens it otherwise; public so subclasses can call it.
	 */
	public void setToggle() {
		toggle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_action_bar_imgBtn_menu:
			setToggle();
			break;

		// Only BeSlidingActivity goes home; in other subclasses this handler does nothing for the
		// tap.
		case R.id.custom_action_bar_imgBtn_done:
			if (this instanceof BeSlidingActivity) {
				Intent intentToHome = new Intent(BaseSlidingActivity.this, CablejerkerHomeActivity.class);
				startActivity(intentToHome);
			}
			break;

		case R.id.custom_action_bar_txt_title:
			setToggle();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (imageLoader != null) {
			// Disc and memory caches are both emptied, so images are loaded again when next shown.
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes each activity resume on to the menu fragment; sliderFragment is set because
		// onCreate runs before onResume.
		sliderFragment.onResume();
	}
}
