/*
 * Checks the Cable Size screen end to end through AppRunner. It covers results of the add-new form
 * for given amps, volts and metres, the offer of a larger size when a run is too long, validation,
 * and saving a sheet that is handed to Glands. It also covers the select-record form, which
 * carries on a sheet saved from Conversion. Each test opens screens afresh from Home, and sheets
 * saved earlier in the same test stay in the database.
 */
package com.minolin.cablejerker_free;

import static com.minolin.cablejerker_free.AppRunner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CableSizeTest {

	/**
	 * The result fields are size, maximum distance, and the flat distance shown for three single
	 * cores.
	 */
	private static final int SIZE = R.id.layout_cable_jerker_result_bg_lbl_result_ans;
	private static final int DISTANCE = R.id.layout_cable_jerker_result_bg_lbl_result_ans2;
	private static final int FLAT = R.id.layout_cable_jerker_result_bg_lbl_result_ans3;

	@Test
	public void freshInstallGivesTheShippedSizeAndDistance() {
		// 2 Core PVC unenclosed in air: 2.5 mm² is the first rating above 20 A, k = 17.3 mV/A.m
		Activity screen = calculateCableSize(0, 0, "20", "230", "10");
		assertEquals("2.5", text(screen, SIZE));
		assertEquals("33.237", text(screen, DISTANCE));
	}

	@Test
	public void rejectsMissingAmpsAndLoadsAboveEveryRating() {
		// Empty amps set an error on the amps field instead of giving a result.
		Activity screen = calculateCableSize(0, 0, "", "230", "10");
		assertEquals("Amps must be more than 1", ((EditText) screen.findViewById(R.id.activity_calbe_jerker_cable_size_add_new_record_edt_amps)).getError().toString());
		// 1000 A finds no size for this cable type at all.
		calculateCableSize(0, 0, "1000", "230", "10");
		assertEquals("No result found.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
		// A lone decimal point is no number
		screen = calculateCableSize(0, 0, ".", "230", "10");
		assertEquals("Amps must be more than 1", ((EditText) screen.findViewById(R.id.activity_calbe_jerker_cable_size_add_new_record_edt_amps)).getError().toString());
		// A lone point gets the same field error and also a toast.
		assertEquals("Enter Proper Data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void picksTheNextSizeThatCoversTheDistance() {
		Activity screen = calculateCableSize(0, 0, "20", "230", "100");
		// 2.5 mm² reaches only 33.237 m, short of 100 m, so the screen asks before moving up.
		assertEquals("Cable size can not be run for this distance.Pick next cable size?", dialogText(R.id.custom_dialog_box_edt_sheet_name_are_you));
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		// Accepting moves up to 10 mm², which runs 134.977 m, at least the 100 m asked for.
		assertEquals("10.0", text(screen, SIZE));
		assertEquals("134.977", text(screen, DISTANCE));

		// At 100 000 m no size is long enough, so accepting the next size ends in no result.
		calculateCableSize(0, 0, "20", "230", "100000");
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		assertEquals("No result found.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
	}

	@Test
	public void nextSizeOfThreeSingleCoresHasItsOwnFlatDistance() {
		// Type 4 is three single cores, which also have a flat distance; 240 mm² is the next size
		// whose trefoil and flat distances both reach 1000 m.
		Activity screen = calculateCableSize(4, 0, "100", "400", "1000");
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		assertEquals("240.0", text(screen, SIZE));
		assertEquals("1176.471", text(screen, DISTANCE));
		assertEquals("1075.269", text(screen, FLAT));
		// 240 mm² runs 1100 m in trefoil but not flat, so the next size is 300 mm²
		screen = calculateCableSize(4, 0, "100", "400", "1100");
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		assertEquals("300.0", text(screen, SIZE));
		// 300 mm² runs 1250 m flat, which covers 1100 m.
		assertEquals("1250.0", text(screen, FLAT));
	}

	@Test
	public void noLargerSizeEndsInNoResult() {
		// Both loads get a first size that falls short of 1000 m, and no larger size covers it.
		calculateCableSize(4, 0, "800", "400", "1000");
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		assertEquals("No result found.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
		calculateCableSize(0, 0, "500", "230", "1000");
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		assertEquals("No result found.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
	}

	@Test
	public void doneSavesTheSizeAndOffersGlands() {
		Activity screen = calculateCableSize(0, 0, "20", "230", "10");
		click(screen, R.id.custom_action_bar_imgBtn_done);
		// An empty cable number is refused with a message dialog; its cancel closes only that
		// message, so the save dialog is still there for the second try.
		save(R.id.custom_dialog_box_edt_sheet_name1, "");
		assertEquals("Please Enter Cable Number.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
		tapDialog(R.id.custom_dialog_box_btnCancel);
		save(R.id.custom_dialog_box_edt_sheet_name1, "CS1");
		assertEquals("Cable size has been saved", ShadowToast.getTextOfLatestToast());
		// Screen 3 marks a sheet from Cable Size's add-new form; conversion sheets hold 1 and
		// Glands add-new sheets hold 5.
		assertEquals("3", stored(screen, "CS1", "Screen"));
		assertEquals("2.5", stored(screen, "CS1", "CableSize"));
		assertEquals("33.237", stored(screen, "CS1", "MaxDist"));
		assertEquals("Do you want to calculate gland type for this cable size?", dialogText(R.id.custom_dialog_box_edt_sheet_name_are_you));
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		// Accepting the offer starts the Glands screen with the sheet name in the SheetName extra;
		// the intent is only read here, not followed.
		Intent glands = shadowOf(screen).getNextStartedActivity();
		assertEquals(CableJekerGlandsActivity.class.getName(), glands.getComponent().getClassName());
		assertEquals("CS1", glands.getStringExtra("SheetName"));

		screen = calculateCableSize(0, 0, "20", "230", "10");
		click(screen, R.id.custom_action_bar_imgBtn_done);
		// "cs1 " clashes with CS1, so names are matched without regard to case or a trailing
		// space.
		save(R.id.custom_dialog_box_edt_sheet_name1, "cs1 ");
		assertEquals("Cable Number already exists. Please select Different Cable Number.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
	}

	@Test
	public void selectRecordCarriesOnAConversionSheet() {
		Activity screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnCableSize);
		// With no sheets saved, the select-record tab shows a message instead of a form.
		assertEquals("No Sheets found. Please add a sheet first.", dialogText(R.id.custom_dialog_box_edt_sheet_name));

		saveConversion("C1");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnCableSize);
		// Conversion's 54.348 A comes over as the amps of the select-record form.
		assertEquals("54.348", text(screen, R.id.activity_cablejerker_select_record_edt_amps));
		// Eight copper types, and an install-method list that can be tapped with none chosen yet
		assertEquals(8, ((Spinner) screen.findViewById(R.id.activity_cablejerker_select_record_spinner_cable_type)).getCount());
		assertTrue(screen.findViewById(R.id.activity_cablejerker_select_record_spinner_install_method).getHeight() > 0);
		choose(screen, R.id.activity_cablejerker_select_record_spinner_cable_type, 0);
		choose(screen, R.id.activity_cablejerker_select_record_spinner_install_method, 0);
		type(screen, R.id.activity_cablejerker_select_record_edt_mtrs, "10");
		click(screen, R.id.activity_cablejerker_select_record_btn_calculate);
		// At 54.348 A over 10 m, the first type and method give 10 mm², shown as "10.0".
		assertEquals("10.0", text(screen, SIZE));
		click(screen, R.id.custom_action_bar_imgBtn_done);
		assertEquals("Cable size has been saved", ShadowToast.getTextOfLatestToast());
		// The size is stored as "10", and the sheet keeps Screen 1 rather than becoming a cable
		// size sheet.
		assertEquals("10", stored(screen, "C1", "CableSize"));
		assertEquals("1", stored(screen, "C1", "Screen"));

		// The stored result is shown read-only when the sheet is opened again
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnCableSize);
		// The stored "10" is shown as it was saved, without a decimal.
		assertEquals("10", text(screen, SIZE));
		assertEquals(false, screen.findViewById(R.id.activity_cablejerker_select_record_spinner_cable_type).isEnabled());
	}

	@Test
	public void selectRecordNextSizeOfThreeSingleCoresHasItsOwnFlatDistance() {
		// Each test starts with no sheets, so C1 is saved again here.
		saveConversion("C1");
		Activity screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnCableSize);
		choose(screen, R.id.activity_cablejerker_select_record_spinner_cable_type, 4);
		choose(screen, R.id.activity_cablejerker_select_record_spinner_install_method, 0);
		type(screen, R.id.activity_cablejerker_select_record_edt_mtrs, "500");
		click(screen, R.id.activity_cablejerker_select_record_btn_calculate);
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		// 95 mm² covers 500 m both ways: 526.366 m in trefoil and 507.432 m flat.
		assertEquals("95.0", text(screen, SIZE));
		assertEquals("526.366", text(screen, DISTANCE));
		assertEquals("507.432", text(screen, FLAT));
		// 95 mm² runs 515 m in trefoil but not flat, so the next size is 120 mm²
		saveConversion("C2");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnCableSize);
		// Position 1 selects C2, the second sheet saved, which has no stored result yet.
		choose(screen, R.id.activity_cablejerker_select_record_spinner_cable_number, 1);
		choose(screen, R.id.activity_cablejerker_select_record_spinner_cable_type, 4);
		choose(screen, R.id.activity_cablejerker_select_record_spinner_install_method, 0);
		type(screen, R.id.activity_cablejerker_select_record_edt_mtrs, "515");
		click(screen, R.id.activity_cablejerker_select_record_btn_calculate);
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		assertEquals("120.0", text(screen, SIZE));
	}

	@Test
	public void infoShowsTheStandardNote() {
		Activity screen = open(R.id.activity_cablejerker_home_imgBtnCableSize);
		click(screen, R.id.activity_cablejerker_cable_size_add_new_record_info);
		// Only the standard's name is looked for, not the whole note.
		assertTrue(dialogText(R.id.custom_dialog_box_edt_sheet_name).contains("AS3008"));
	}
}
