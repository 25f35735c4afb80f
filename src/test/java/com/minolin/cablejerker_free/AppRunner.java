package com.minolin.cablejerker_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app as a user does: from the launcher activity, through the intents each screen
 * starts, with taps, typing and spinner choices on the screens' own views.
 */
class AppRunner {

	/** The launcher activity, its splash delay, and the Home screen it opens. */
	static CablejerkerHomeActivity start() {
		Activity splash = Robolectric.buildActivity(CableJerkerSplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return (CablejerkerHomeActivity) follow(splash);
	}

	/** Builds and shows the activity that the given one started last. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens a calculator from Home by its button. */
	static Activity open(int buttonId) {
		CablejerkerHomeActivity home = start();
		click(home, buttonId);
		return follow(home);
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/** Taps into the field, which takes the focus, and types the text. */
	static void type(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	static void choose(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The dialog shown last of those still open. */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	/** Taps a button of the dialog shown last. */
	static void tapDialog(int id) {
		click(dialog().findViewById(id));
	}

	/** Types a name into the save dialog shown last and taps its save button. */
	static void save(int nameId, String name) {
		((TextView) dialog().findViewById(nameId)).setText(name);
		tapDialog(R.id.custom_dialog_box_btnSave);
	}
}
