/*
 * Drives the app in Robolectric tests through its real screens. start builds the launcher and
 * advances the clock, and follow turns the last started intent into a built, visible activity. The
 * click, choose and dialog helpers act on views, then drain the main looper so posted work runs
 * before the next step. The calculate, convert and save helpers chain these into whole forms.
 * Every screen helper starts again from a fresh launcher, while sheets saved to
 * CablePullerDB.sqlite stay for the rest of the test, and stored reads them back directly.
 */
package com.minolin.cablejerker_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app as a user does: from the launcher activity, through the intents each screen
 * starts, with taps, typing and spinner choices on the screens' own views.
 */
class AppRunner {

	/** The launcher activity, its splash delay, and the Home screen it opens. */
	static CablejerkerHomeActivity start() {
		// setup() takes the launcher through create, start, post-create and resume; it is not made
		// visible because only the intent it starts is used.
		Activity splash = Robolectric.buildActivity(CableJerkerSplashScreenActivity.class).setup().get();
		// Advances the main looper clock by one second and runs what falls due, so a start the
		// splash posts with a delay inside that second is queued before follow looks.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return (CablejerkerHomeActivity) follow(splash);
	}

	/** Builds and shows the activity that the given one started last. */
	static Activity follow(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call returns a
		// different start; with nothing started it returns null and the next line throws
		// NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// The intent itself is passed on, so extras such as SheetName reach the new screen;
			// visible() attaches the window so views get laid out and heights are above zero.
			Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
			// Runs what the new screen posted while starting, such as spinner callbacks, before
			// the caller reads it.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens a calculator from Home by its button. */
	static Activity open(int buttonId) {
		// Each open begins with a new launcher and Home, so earlier screens of the test are left
		// where they were.
		CablejerkerHomeActivity home = start();
		click(home, buttonId);
		return follow(home);
	}

	/** Opens a calculator from Home and taps its Select Record tab. */
	static Activity openSelectRecord(int buttonId) {
		Activity screen = open(buttonId);
		click(screen, R.id.activity_cablejerker_header_select_record_txt);
		return screen;
	}

	static void idle() {
		// Runs the tasks already due on the main looper without moving its clock.
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
		// performClick calls the listener at once; idle then runs whatever that handler posted.
		view.performClick();
		idle();
	}

	/** Taps into the field, which takes the focus, and types the text. */
	static void type(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		field.requestFocus();
		// Makes getCurrentFocus() return this field, as after a real tap; the text is then set
		// directly, with no key events and no idle.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	static void choose(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		// The spinner's selection callback may arrive on a later looper pass, so idling lets the
		// screen react and refill other lists before the next step.
		idle();
	}

	static List<String> items(Activity screen, int id) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items come from the adapter, so every entry is listed in adapter order, including
			// those not on screen.
			items.add(spinner.getItemAtPosition(i).toString());
		}
		return items;
	}

	/** Chooses the spinner's item that reads the given text. */
	static void pick(Activity screen, int id, String item) {
		// indexOf needs the exact text, including the trailing space some gland items carry, and
		// gives -1 for text that is not listed.
		choose(screen, id, items(screen, id).indexOf(item));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The dialog shown last of those still open. */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The shown list keeps dialogs in the order shown, dismissed ones included, so scanning
		// back finds the newest still showing; with none open it returns null and the helpers
		// below throw NullPointerException.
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
		// Unlike type, the name goes straight into the field without focus, and an empty string is
		// allowed so tests can reach the empty-name message.
		tapDialog(R.id.custom_dialog_box_btnSave);
	}

	/** Cable Size's add-new tab: cable type and install method positions, amps, volts, metres. */
	static Activity calculateCableSize(int type, int method, String amps, String volts, String metres) {
		Activity screen = open(R.id.activity_cablejerker_home_imgBtnCableSize);
		// type and method are positions in each spinner's list, not values.
		choose(screen, R.id.activity_calbe_jerker_cable_size_add_new_record_spinner_cable_type, type);
		choose(screen, R.id.activity_calbe_jerker_cable_size_add_new_record_spinner_install_method, method);
		type(screen, R.id.activity_calbe_jerker_cable_size_add_new_record_edt_amps, amps);
		type(screen, R.id.activity_calbe_jerker_cable_size_add_new_record_edt_volatage, volts);
		type(screen, R.id.activity_calbe_jerker_cable_size_add_new_record_edt_required_meters, metres);
		// The screen stays open after converting, so callers read results or answer dialogs on the
		// returned activity.
		click(screen, R.id.activity_cablejerker_add_new_record_btn_convert);
		return screen;
	}

	/** A gland form of either Glands tab: picks the cable and the gland, and calculates. */
	static Activity calculateGlands(Activity screen, String manufacturer, String size, String cableType, String material, String glandType) {
		// The picks go top down; the cable-type list the tests check is read only after
		// manufacturer and size are picked.
		pick(screen, R.id.activity_cablejerker_add_new_record_spinner_gland_manufacturer, manufacturer);
		pick(screen, R.id.activity_cablejerker_add_new_record_spinner_cable_size, size);
		pick(screen, R.id.activity_cablejerker_add_new_record_spinner_calbe_type, cableType);
		pick(screen, R.id.activity_cablejerker_add_new_record_spinner_gland_material, material);
		pick(screen, R.id.activity_cablejerker_add_new_record_spinner_gland_type, glandType);
		click(screen, R.id.activity_cablejerker_add_new_record_btn_calculate);
		return screen;
	}

	/** The Conversion screen: direction and option positions, the value, volts and power factor. */
	static Activity convert(int direction, int option, String value, String volts, String powerFactor) {
		Activity conversion = open(R.id.activity_cablejerker_home_imgBtnConversions);
		// Both spinners are chosen by position; option 1 is the single phase choice that
		// saveConversion uses.
		choose(conversion, R.id.activity_conversion_spn_conversionlist, direction);
		choose(conversion, R.id.activity_onversion_spn_options, option);
		type(conversion, R.id.activity_conversion_et_kworamp, value);
		type(conversion, R.id.activity_conversion_et_volt, volts);
		type(conversion, R.id.activity_conversion_et_powerfactor, powerFactor);
		click(conversion, R.id.activity_conversion_btn_convert);
		return conversion;
	}

	/** Saves a conversion of 10 kW, single phase, power factor 0.8 at 230 V under the name. */
	static void saveConversion(String name) {
		// Direction 0 with option 1 gives 10 000 W / (230 V × 0.8) = 54.348 A, the amps Cable Size
		// later shows for this sheet.
		Activity conversion = convert(0, 1, "10", "230", "0.8");
		click(conversion, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, name);
		// Cancel declines the follow-up offer to open Cable Size, so no start is left for a later
		// follow.
		tapDialog(R.id.custom_dialog_box_btnCancel_are_you);
	}

	/** One column of the saved sheet, as text. */
	static String stored(Activity activity, String sheetName, String column) {
		// A fresh helper reads the file without calling createDataBase, which relies on the app
		// having copied it already.
		SQLiteDatabase db = new ExternalDbOpenHelper(activity, "CablePullerDB.sqlite").getReadableDatabase();
		// The column name is placed in the SQL text and only the sheet name is bound, so callers
		// pass fixed column names.
		Cursor row = db.rawQuery("SELECT " + column + " FROM tblSheetStored WHERE SheetName = ?", new String[] { sheetName });
		// "no sheet" marks a missing row, while a row whose column is NULL gives null, as
		// GlandsTest checks.
		String value = row.moveToFirst() ? row.getString(0) : "no sheet";
		row.close();
		db.close();
		return value;
	}
}
