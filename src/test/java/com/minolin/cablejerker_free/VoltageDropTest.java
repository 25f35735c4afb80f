/*
 * Robolectric tests of the voltage-drop calculator, which gives the maximum cable run for a load.
 * Results come either from the add-new screen, through calculate, or from the select-record
 * screen, which reads a saved sheet back and can update it. Sheets are saved through a name
 * dialog, then checked with stored by sheet name and field, and in the MyPref preferences. Each
 * test starts from empty storage, so any sheet a test needs is saved within that test, before the
 * select-record screen is opened.
 */
package com.minolin.cablejerker_free;

import static com.minolin.cablejerker_free.AppRunner.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoltageDropTest {

	/**
	 * One result layout serves both screens: ans2 holds the maximum or trefoil distance and ans3
	 * the flat distance, each with a label that changes with the cable type.
	 */
	private static final int DISTANCE = R.id.layout_cable_jerker_result_bg_lbl_result_ans2;
	private static final int FLAT = R.id.layout_cable_jerker_result_bg_lbl_result_ans3;
	private static final int DISTANCE_LABEL = R.id.layout_cable_jerker_result_bg_lbl_result2;
	private static final int FLAT_LABEL = R.id.layout_cable_jerker_result_bg_lbl_result3;

	/**
	 * type and size are spinner positions, not ids; for example, 0 and 1 give 2 Core PVC at 2.5
	 * mm². The voltage-drop percent field is never typed, so the screen's own default is used. The
	 * screen is returned so callers can read results or press done.
	 */
	private Activity calculate(int type, int size, String amps, String volts) {
		Activity screen = open(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		choose(screen, R.id.activity_cablejerker_voltage_drop_add_new_record_spinner_calbe_type, type);
		choose(screen, R.id.activity_cablejerker_voltage_drop_add_new_record_spinner_cable_size, size);
		type(screen, R.id.activity_cablejerker_voltage_drop_add_new_record_edt_amps, amps);
		type(screen, R.id.activity_cablejerker_voltage_drop_add_new_record_edt_voltage, volts);
		click(screen, R.id.activity_cablejerker_add_new_record_btn_calculate);
		return screen;
	}

	@Test
	public void addNewGivesTheMaximumDistances() {
		// 2 Core PVC, 2.5 mm², 5 % of 230 V at 20 A: 230 * 10 * 5 / (20 * 17.3)
		Activity screen = calculate(0, 1, "20", "230");
		assertEquals("5", text(screen, R.id.activity_cablejerker_voltage_drop_add_new_record_edt_voltage_drop));
		// 11500 / 346 = 33.23699…, shown to three decimals as 33.237.
		assertEquals("33.237", text(screen, DISTANCE));
		// 3x1 Core PVC, 240 mm², 100 A at 400 V: trefoil k 0.17, flat k 0.186
		screen = calculate(4, 14, "100", "400");
		// 400 * 10 * 5 / (100 * 0.17) = 20000 / 17 = 1176.4706 gives 1176.471, and 20000 / 18.6 =
		// 1075.2688 gives 1075.269.
		assertEquals("1176.471", text(screen, DISTANCE));
		assertEquals("1075.269", text(screen, FLAT));
		// Only the eight copper types that Voltage Drop computes are offered
		Spinner types = (Spinner) screen.findViewById(R.id.activity_cablejerker_voltage_drop_add_new_record_spinner_calbe_type);
		assertEquals(8, types.getCount());
		assertEquals("4 Core XLPE", types.getItemAtPosition(7));
	}

	@Test
	public void doneSavesTheSheetAndOffersGlands() {
		Activity screen = calculate(0, 1, "20", "230");
		click(screen, R.id.custom_action_bar_imgBtn_done);
		// An empty name is refused with a message inside the dialog, which is cancelled before the
		// next save.
		save(R.id.custom_dialog_box_edt_sheet_name1, "");
		assertEquals("Please Enter Cable Number.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
		tapDialog(R.id.custom_dialog_box_btnCancel);
		// A trailing space is not part of the stored name
		save(R.id.custom_dialog_box_edt_sheet_name1, "VD1 ");
		assertEquals("Voltage drop has been saved", ShadowToast.getTextOfLatestToast());
		assertEquals("4", stored(screen, "VD1", "Screen"));
		// The default 2 means a missing key fails this check, so saving must write size as 3.
		assertEquals(3, screen.getSharedPreferences("MyPref", 0).getInt("size", 2));
		assertEquals("33.237", stored(screen, "VD1", "MaxDist"));
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		Intent glands = shadowOf(screen).getNextStartedActivity();
		assertEquals(CableJekerGlandsActivity.class.getName(), glands.getComponent().getClassName());
		// The stored and passed name is the trimmed "VD1".
		assertEquals("VD1", glands.getStringExtra("SheetName"));

		screen = calculate(0, 1, "20", "230");
		click(screen, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, "vd1");
		// "vd1" clashes with the saved "VD1", so the duplicate check ignores case.
		assertEquals("Cable Number already exists. Please select Different Cable Number.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
	}

	@Test
	public void aLonePointIsNoNumber() {
		// A lone point is rejected as amps, with a field error and an "Enter Proper Data" toast.
		Activity screen = calculate(0, 1, ".", "230");
		assertEquals("Please Enter Amps.", ((TextView) screen.findViewById(R.id.activity_cablejerker_voltage_drop_add_new_record_edt_amps)).getError().toString());
		assertEquals("Enter Proper Data", ShadowToast.getTextOfLatestToast());

		saveConversion("C1");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		// The error is checked before calculate is pressed, so it appears as the text is typed.
		type(screen, R.id.activity_cablejerker_voltage_drop_select_record_edt_voltage, ".");
		assertEquals("Please Enter Voltage.", ((TextView) screen.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_edt_voltage)).getError().toString());
		click(screen, R.id.activity_cablejerker_select_record_btn_calculate);
		assertEquals("Enter Proper Data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectRecordShowsStoredResultsAndUpdatesTheRest() {
		Activity screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		assertEquals("No Sheets found. Please add a sheet first.", dialogText(R.id.custom_dialog_box_edt_sheet_name));

		screen = calculate(0, 1, "20", "230");
		click(screen, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, "VD1");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		// With only VD1 saved, the select screen opens on it and shows its stored distance.
		assertEquals("33.237", text(screen, DISTANCE));

		saveConversion("C1");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		Spinner sheets = (Spinner) screen.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_spinner_cable_number);
		assertEquals("C1", sheets.getSelectedItem());
		// The amps value is filled from the conversion sheet's saved data; nothing is typed here.
		assertEquals("54.348", text(screen, R.id.activity_cablejerker_voltage_drop_select_record_edt_amps));
		choose(screen, R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_type, 3);
		choose(screen, R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_size, 4);
		click(screen, R.id.activity_cablejerker_select_record_btn_calculate);
		// The sheet already has a name, so done saves straight away, with no name dialog.
		click(screen, R.id.custom_action_bar_imgBtn_done);
		assertEquals("Voltage drop has been saved", ShadowToast.getTextOfLatestToast());
		assertEquals("1", stored(screen, "C1", "Screen"));
		assertEquals("10", stored(screen, "C1", "CableSize"));
		// C1 keeps Screen "1" from its conversion origin, while its cable fields are overwritten:
		// type position 3 is stored as CableId "3", and size position 4 as CableSize "10".
		assertEquals("3", stored(screen, "C1", "CableId"));
	}

	@Test
	public void selectRecordLabelsTheTrefoilAndFlatDistances() {
		click(calculate(0, 1, "20", "230"), R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, "VD1");
		click(calculate(4, 14, "100", "400"), R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, "VD3");
		// Stored REAL distances read back with six significant digits
		Activity screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		assertEquals(8, ((Spinner) screen.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_type)).getCount());
		assertEquals("Max. Distance (TREFOIL)", text(screen, DISTANCE_LABEL));
		// Read back at six significant digits, 1176.4706 becomes 1176.47, against 1176.471 on the
		// add-new screen. For VD1, 33.2370 at six digits shows the same 33.237 as before.
		assertEquals("1176.47", text(screen, DISTANCE));
		assertEquals("Max. Distance (FLAT)", text(screen, FLAT_LABEL));
		assertEquals("1075.27", text(screen, FLAT));

		// Choosing position 0 switches to VD1, a non-trefoil type, so the label goes back to the
		// single maximum distance.
		choose(screen, R.id.activity_cablejerker_voltage_drop_select_record_spinner_cable_number, 0);
		assertEquals("Maximum Distance", text(screen, DISTANCE_LABEL));
		assertEquals("33.237", text(screen, DISTANCE));
	}

	@Test
	public void aSheetKeepsItsCableTypeOnEveryScreen() {
		Activity screen = calculate(3, 4, "20", "400");
		click(screen, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, "VD3");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		assertEquals(3, ((Spinner) screen.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_type)).getSelectedItemPosition());

		saveConversion("C1");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		choose(screen, R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_type, 7);
		click(screen, R.id.activity_cablejerker_select_record_btn_calculate);
		click(screen, R.id.custom_action_bar_imgBtn_done);
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		assertEquals(7, ((Spinner) screen.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_type)).getSelectedItemPosition());

		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnCableSize);
		// The cable-size screen reads the same stored type and shows position 7 too, so both
		// calculators list the types in the same order up to that position.
		assertEquals(7, ((Spinner) screen.findViewById(R.id.activity_cablejerker_select_record_spinner_cable_type)).getSelectedItemPosition());
	}
}
