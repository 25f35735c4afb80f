/*
 * Splash layout inside the sliding-menu frame; being a BeSlidingActivity enables the base's done
 * button to home.
 */
package com.minolin.cablejerker_free;

import android.os.Bundle;

public class BeSlidingActivity extends BaseSlidingActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cablejerker_splash_screen);
		setActionBarTitle(getString(R.string.sliding_be));

	}
}
