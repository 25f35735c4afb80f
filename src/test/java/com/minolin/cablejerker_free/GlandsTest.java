/*
 * Checks the Glands screen through AppRunner. It covers the part number, shroud and gland count
 * from the add-new form, the cable-type list, saving a new sheet, and the select-record view. It
 * also covers filling in glands for Cable Size sheets, both from the select-record tab and from
 * the offer Cable Size makes after saving. Spinner items are picked by their exact text, some with
 * a trailing space.
 */
package com.minolin.cablejerker_free;

import static com.minolin.cablejerker_free.AppRunner.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlandsTest {

	private static final int MANUFACTURER = R.id.activity_cablejerker_add_new_record_spinner_gland_manufacturer;
	private static final int SIZE = R.id.activity_cablejerker_add_new_record_spinner_cable_size;
	private static final int TYPE = R.id.activity_cablejerker_add_new_record_spinner_calbe_type;
	private static final int MATERIAL = R.id.activity_cablejerker_add_new_record_spinner_gland_material;
	private static final int GLAND_TYPE = R.id.activity_cablejerker_add_new_record_spinner_gland_type;
	private static final int PART_NO = R.id.layout_cable_jerker_result_bg_lbl_result_ans1;
	/**
	 * GLANDS is an editable count, and Done saves whatever it holds.
	 */
	private static final int GLANDS = R.id.layout_cable_jerker_result_bg_lbl_result_ans2;
	private static final int SHROUD = R.id.layout_cable_jerker_result_bg_lbl_result_ans3;
	private static final int SHEET = R.id.activity_cablejerker_gland_add_new_record_spinner_cableNumber;

	/** Polygland, 16 mm², 2C PVC, nylon, premium: part GN 25 with shroud SH25. */
	private static Activity calculate(Activity screen) {
		return calculateGlands(screen, "Polygland", "16", "2C PVC", "Nylon", "Premium ");
	}

	/** Metalgland, 16 mm², 4C SWA, brass, IP66/67/68: an E1W part number. */
	private static void calculateE1W(Activity screen) {
		calculateGlands(screen, "Metalgland", "16", "4C SWA", "Brass", "IP66/67/68 ");
	}

	/** A Cable Size sheet of 16 mm² that has no glands yet. */
	private static void saveCableSize(String name) {
		// 70 A at 230 V over 10 m gives 16 mm²; cancel declines the offer to open Glands, so no
		// start is left pending.
		click(calculateCableSize(0, 0, "70", "230", "10"), R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, name);
		tapDialog(R.id.custom_dialog_box_btnCancel_are_you);
	}

	@Test
	public void addNewGivesPartShroudAndGlands() {
		Activity screen = calculate(open(R.id.activity_cablejerker_home_imgBtnGlandType));
		assertEquals("GN 25", text(screen, PART_NO));
		assertEquals("SH25", text(screen, SHROUD));
		assertEquals("2", text(screen, GLANDS));
		// The same cable with Standard glands gives part GNS 25 once Calculate is tapped again.
		pick(screen, GLAND_TYPE, "Standard ");
		click(screen, R.id.activity_cablejerker_add_new_record_btn_calculate);
		assertEquals("GNS 25", text(screen, PART_NO));

		// The form is reused in place, and recalculating replaces the part and shroud.
		calculateE1W(screen);
		assertEquals("E1W 32S", text(screen, PART_NO));
		assertEquals("SH32", text(screen, SHROUD));
		click(screen, R.id.custom_action_bar_imgBtn_done);
		// The saved PartNo matches the part on the screen.
		save(R.id.custom_dialog_box_edt_sheet_name, "G2");
		assertEquals("E1W 32S", stored(screen, "G2", "PartNo"));
	}

	@Test
	public void everyCableTypeIsListedInNaturalOrder() {
		Activity screen = open(R.id.activity_cablejerker_home_imgBtnGlandType);
		pick(screen, MANUFACTURER, "Polygland");
		pick(screen, SIZE, "16");
		// The types run by number of cores, 1C to 4C.
		assertEquals(List.of("1C PVC", "2C PVC", "3C PVC", "4C PVC"), items(screen, TYPE));
	}

	@Test
	public void doneSavesTheGlandsUnderANewName() {
		Activity screen = calculate(open(R.id.activity_cablejerker_home_imgBtnGlandType));
		// The saved NoOfGland is the typed 3, not the calculated 2.
		type(screen, GLANDS, "3");
		click(screen, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name, "");
		// An empty name leaves the save dialog showing, which is checked by finding its name field
		// in the latest dialog.
		assertEquals(true, dialog().findViewById(R.id.custom_dialog_box_edt_sheet_name) != null);
		save(R.id.custom_dialog_box_edt_sheet_name, "G1");
		assertEquals("Glands has been saved.", ShadowToast.getTextOfLatestToast());
		// Screen 5 marks a sheet from the Glands add-new form.
		assertEquals("5", stored(screen, "G1", "Screen"));
		assertEquals("GN 25", stored(screen, "G1", "PartNo"));
		assertEquals("3", stored(screen, "G1", "NoOfGland"));

		screen = calculate(open(R.id.activity_cablejerker_home_imgBtnGlandType));
		click(screen, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name, "G1");
		assertEquals("Sheet with name G1 already exists. Please select different name.", dialogText(R.id.custom_dialog_box_edt_sheet_name));
	}

	@Test
	public void selectRecordShowsAGlandSheet() {
		Activity screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnGlandType);
		assertEquals("No Sheets found. Please add a sheet first.", dialogText(R.id.custom_dialog_box_edt_sheet_name));

		screen = calculate(open(R.id.activity_cablejerker_home_imgBtnGlandType));
		click(screen, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name, "G1");
		screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnGlandType);
		// The select-record tab shows G1's stored part and shroud without calculating.
		assertEquals("GN 25", text(screen, PART_NO));
		assertEquals("SH25", text(screen, SHROUD));
	}

	@Test
	public void anUpdatedSheetKeepsItsGlandsWhenTheNextFormIsDone() {
		// Two cable size sheets without glands become the choices of the sheet spinner.
		saveCableSize("A");
		saveCableSize("B");
		Activity screen = openSelectRecord(R.id.activity_cablejerker_home_imgBtnGlandType);
		pick(screen, SHEET, "A");
		calculateE1W(screen);
		assertEquals("E1W 32S", text(screen, PART_NO));
		// Done on the select-record form updates sheet A in place, with no save dialog.
		click(screen, R.id.custom_action_bar_imgBtn_done);
		assertEquals("E1W 32S", stored(screen, "A", "PartNo"));

		// After the update, the sheet spinner moves on to B, the next sheet.
		assertEquals("B", ((Spinner) screen.findViewById(SHEET)).getSelectedItem());
		// Done on B with nothing calculated leaves A as saved, and B's PartNo stays NULL, which
		// stored returns as null.
		click(screen, R.id.custom_action_bar_imgBtn_done);
		assertEquals("E1W 32S", stored(screen, "A", "PartNo"));
		assertEquals("SH32", stored(screen, "A", "Shroud"));
		assertEquals("2", stored(screen, "A", "NoOfGland"));
		assertEquals(null, stored(screen, "B", "PartNo"));
	}

	@Test
	public void cableSizeSheetGetsItsGlandsAndIsUpdated() {
		Activity cableSize = calculateCableSize(0, 0, "70", "230", "10");
		click(cableSize, R.id.custom_action_bar_imgBtn_done);
		save(R.id.custom_dialog_box_edt_sheet_name1, "CS1");
		tapDialog(R.id.custom_dialog_box_btnSave_are_you);
		Activity glands = follow(cableSize);

		// The sheet's 16 mm² arrives preselected as the gland cable size.
		assertEquals("16", ((Spinner) glands.findViewById(SIZE)).getSelectedItem());
		pick(glands, MANUFACTURER, "Polygland");
		assertEquals(List.of("1C PVC", "2C PVC", "3C PVC", "4C PVC"), items(glands, TYPE));
		pick(glands, TYPE, "2C PVC");
		pick(glands, MATERIAL, "Nylon");
		pick(glands, GLAND_TYPE, "Premium ");
		click(glands, R.id.activity_cablejerker_add_new_record_btn_calculate);
		assertEquals("GN 25", text(glands, PART_NO));
		// Done here updates CS1 in place without a save dialog: it gains the part number while
		// Screen stays 3 and CableSize stays 16.
		click(glands, R.id.custom_action_bar_imgBtn_done);
		assertEquals("Glands has been saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("GN 25", stored(glands, "CS1", "PartNo"));
		assertEquals("3", stored(glands, "CS1", "Screen"));
		assertEquals("16", stored(glands, "CS1", "CableSize"));
	}
}
