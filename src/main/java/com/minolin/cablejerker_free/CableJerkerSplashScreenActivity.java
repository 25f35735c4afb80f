package com.minolin.cablejerker_free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

/**
 * Launch screen that prepares the database, then moves to the home screen after SPLASH_TIME_OUT
 * ms.
 */
public class CableJerkerSplashScreenActivity extends Activity {

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 1000;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private ExternalDbOpenHelper dbOpenHelper;
	private final static String DB_NAME = "CablePullerDB.sqlite";
	// Holds the delayed start of the home screen, which is dropped when the splash is left
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cablejerker_splash_screen);
		// for creating database only first time when app is loaded
		dbOpenHelper = new ExternalDbOpenHelper(
				CableJerkerSplashScreenActivity.this, DB_NAME);
		// This runs on the UI thread before the delay is posted, so the splash lasts as long as
		// the copy plus the timeout.
		dbOpenHelper.createDataBase();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity
				Intent intentToHome = new Intent(CableJerkerSplashScreenActivity.this,
						CablejerkerHomeActivity.class);
				pref = getSharedPreferences("MyPref", MODE_PRIVATE);
				editor = pref.edit();
				editor.putString("selection", "home");
				editor.commit();
				startActivity(intentToHome);
				// Finishing here takes the splash out of the back stack, so back from home does
				// not return to it.
				CableJerkerSplashScreenActivity.this.finish();
			}
		}, SPLASH_TIME_OUT);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		dbOpenHelper.close();
	}

}
