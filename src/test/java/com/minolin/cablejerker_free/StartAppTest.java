/*
 * Two start-up tests: one walks the real launch path and renders its end screen, the other checks
 * that a sheet saved beforehand is read by a freshly started home.
 */
package com.minolin.cablejerker_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as the host runs it: the launcher activity, its splash delay, then the screen
 * its intent opens. It saves a PNG of that screen under target/ and prints which screen it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void launcherReachesHome() throws Exception {
		ActivityController<CableJerkerSplashScreenActivity> splash = Robolectric.buildActivity(CableJerkerSplashScreenActivity.class).setup();
		// setup() leaves the splash resumed with its delayed work still queued. Advancing the
		// paused main looper by 1000 ms runs anything the splash posted with a delay of up to a
		// second.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertTrue(splash.get().isFinishing());
		// The next screen is built from whatever class the intent names, with that intent, so its
		// extras reach it. visible() attaches the window so the decor view gets laid out.
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
		assertEquals(CablejerkerHomeActivity.class, home.getClass());

		View root = home.getWindow().getDecorView();
		// createBitmap throws IllegalArgumentException on a zero width or height, so the decor
		// view must already have a real size here.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File(System.getProperty("user.dir"), "target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + splash.get().getClass().getSimpleName() + ", reached " + home.getClass().getSimpleName() + "; screen saved to " + png);
	}

	@Test
	public void restartKeepsTheSavedSheets() {
		// Robolectric gives each test empty app storage, so C1 exists only because it is saved
		// here, before home starts; "1" is the Screen value a conversion sheet carries.
		AppRunner.saveConversion("C1");
		CablejerkerHomeActivity home = AppRunner.start();
		assertEquals("1", AppRunner.stored(home, "C1", "Screen"));
	}
}
