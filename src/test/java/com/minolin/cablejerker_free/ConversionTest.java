/*
 * Checks the Conversion screen through AppRunner: the result and unit for each direction, field
 * validation and its messages, and saving a result as a cable number sheet. That sheet is then
 * opened by Cable Size on its select-record tab. Directions and options are chosen by list
 * position, and values are typed as text.
 */
package com.minolin.cablejerker_free;

import static com.minolin.cablejerker_free.AppRunner.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

	private String result(Activity conversion) {
		// Result and unit sit in separate views; joined with a space they read like "43.478 Amps".
		return text(conversion, R.id.activity_conversion_tv_result) + " " + text(conversion, R.id.activity_conversion_tv_unit);
	}

	@Test
	public void convertsEachDirection() {
		// The worked values are 10 000 / 230 = 43.478, 10 000 / (230 × 0.8) = 54.348 and 10 × 230
		// × 0.8 / 1000 = 1.840, each kept to three decimals.
		assertEquals("43.478 Amps", result(convert(0, 0, "10", "230", "0.8")));
		assertEquals("54.348 Amps", result(convert(0, 1, "10", "230", "0.8")));
		assertEquals("16.057 Amps", result(convert(0, 2, "10", "400", "0.9")));
		assertEquals("1.840 kW", result(convert(1, 1, "10", "230", "0.8")));
		assertEquals("6.920 kVA", result(convert(2, 0, "10", "400", "0.8")));
		assertEquals("14.451 Amps", result(convert(3, 0, "10", "400", "0.8")));
	}

	@Test
	public void powerFactorHoldsAValueFromTheStart() {
		Activity conversion = open(R.id.activity_cablejerker_home_imgBtnConversions);
		// The power factor field is filled before any typing, so a conversion can run without
		// entering it.
		assertEquals(false, text(conversion, R.id.activity_conversion_et_powerfactor).isEmpty());
	}

	@Test
	public void rejectsEmptyAndOutOfRangeFields() {
		Activity conversion = convert(0, 0, "", "230", "0.8");
		assertEquals("Please Enter kilowatts.", error(conversion, R.id.activity_conversion_et_kworamp));
		// A failed check leaves the result blank.
		assertEquals("", text(conversion, R.id.activity_conversion_tv_result).trim());

		// Each direction checks its value field against its own limits, so the messages name amps
		// or kilowatts depending on the direction.
		conversion = convert(1, 0, "100000", "230", "0.8");
		assertEquals("Amps should be less than 100000.", error(conversion, R.id.activity_conversion_et_kworamp));
		conversion = convert(3, 0, "0.0005", "230", "0.8");
		assertEquals("Kilowatts should be more than equal to 0.001.", error(conversion, R.id.activity_conversion_et_kworamp));
		conversion = convert(2, 0, "10", "", "0.8");
		assertEquals("Please Enter Volts.", error(conversion, R.id.activity_conversion_et_volt));
		conversion = convert(0, 0, "10", "1000000", "0.8");
		assertEquals("Volts should be less than equal to 999999.", error(conversion, R.id.activity_conversion_et_volt));
		conversion = convert(0, 0, "10", "0.5", "0.8");
		assertEquals("Volts should be more than equal to 1.", error(conversion, R.id.activity_conversion_et_volt));
		conversion = convert(3, 0, "10", "400", "");
		assertEquals("Please Enter Power Factor.", error(conversion, R.id.activity_conversion_et_powerfactor));
		assertEquals("", text(conversion, R.id.activity_conversion_tv_result).trim());
		// After a failed conversion, Done is disabled.
		assertEquals(false, conversion.findViewById(R.id.custom_action_bar_imgBtn_done).isEnabled());
		// A lone decimal point is no number
		conversion = convert(0, 0, ".", "230", "0.8");
		// A lone point gets a toast rather than a field error.
		assertEquals("Enter Proper Data", ShadowToast.getTextOfLatestToast());
		assertEquals(false, conversion.findViewById(R.id.custom_action_bar_imgBtn_done).isEnabled());
	}

	@Test
	public void savesTheConversionAsACableNumber() {
		Activity conversion = open(R.id.activity_cablejerker_home_imgBtnConversions);
		click(conversion, R.id.custom_action_bar_imgBtn_done);
		// Freshly opened, Done is enabled but only answers with a toast, because there is no
		// result to save.
		assertEquals("Click on convert button to get the result before saving.", ShadowToast.getTextOfLatestToast());

		conversion = convert(0, 1, "10", "230", "0.8");
		click(conversion, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, "");
		// An empty name shows a message; its cancel closes only that message, so the save dialog
		// is still there for the next try.
		assertEquals("Please Enter Cable Number.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
		tapDialog(R.id.custom_dialog_box_btnCancel);

		save(R.id.custom_dialog_box_edt_sheet_name1, "C1");
		assertEquals("Data saved successfully", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = new ExternalDbOpenHelper(conversion, "CablePullerDB.sqlite").getReadableDatabase();
		Cursor row = db.rawQuery("SELECT Screen, AMPS, Voltage FROM tblSheetStored WHERE SheetName = ?", new String[] { "C1" });
		assertEquals(true, row.moveToFirst());
		// A conversion sheet is stored with Screen 1, the amps as shown, and the volts typed.
		assertEquals(1, row.getInt(0));
		assertEquals(54.348, row.getDouble(1), 0.001);
		assertEquals(230, row.getDouble(2), 0);
		row.close();

		// Accepting the follow-up offer opens Cable Size with C1 chosen and its amps filled in.
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		Activity cableSize = follow(conversion);
		assertEquals(CableJekerCableSizeActivity.class, cableSize.getClass());
		Spinner sheets = (Spinner) cableSize.findViewById(R.id.activity_cablejerker_select_record_spinner_cable_number);
		assertEquals("C1", sheets.getSelectedItem());
		assertEquals("54.348", text(cableSize, R.id.activity_cablejerker_select_record_edt_amps));

		conversion = convert(0, 1, "10", "230", "0.8");
		click(conversion, R.id.custom_action_bar_imgBtn_done);
		// " c1 " with spaces and lower case still clashes with C1.
		save(R.id.custom_dialog_box_edt_sheet_name1, " c1 ");
		assertEquals("Cable Number already exists", dialogText(R.id.custom_dialog_box_edt_sheet_name));
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// Gives null when no error is set, so a missing error fails the assertion rather than
		// throwing.
		return error == null ? null : error.toString();
	}
}
