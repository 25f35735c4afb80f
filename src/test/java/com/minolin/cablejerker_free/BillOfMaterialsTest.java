/*
 * Builds a bill of materials from saved gland sheets. Three sheets are saved through the Glands
 * screen, and tblSchedule rows are inserted straight into the database, each linking a sheet's Id
 * to its metres under one schedule name. A ListView with CustomBaseAdapterBOM for that schedule is
 * then laid out and read row by row.
 */
package com.minolin.cablejerker_free;

import static com.minolin.cablejerker_free.AppRunner.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minolin.cablejerker_free.adapters.CustomBaseAdapterBOM;
import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillOfMaterialsTest {

	/** The texts of a row's fields, separated by spaces. */
	private static String row(View row, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// The first text goes in without a leading space, so three fields read "a b c".
			texts.append(texts.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	@Test
	public void listsEachCableOfTheSchedule() {
		// Three gland sheets saved on the Glands screen, then scheduled with their estimated metres
		String[][] sheets = { { "Polygland", "2.5", "2C PVC", "Nylon", "Premium ", "40" },
				{ "Metalgland", "16", "4C SWA", "Brass", "IP66 ", "55" }, { "Polygland", "95", "1C PVC", "Nylon", "Premium ", "120" } };
		Activity screen = null;
		for (int i = 0; i < sheets.length; i++) {
			// Each sheet comes from a fresh Glands screen, so S0, S1 and S2 are separate rows of
			// tblSheetStored.
			screen = calculateGlands(open(R.id.activity_cablejerker_home_imgBtnGlandType), sheets[i][0], sheets[i][1], sheets[i][2], sheets[i][3], sheets[i][4]);
			click(screen, R.id.custom_action_bar_imgBtn_done);
			// The Glands save dialog uses the sheet_name field, not the sheet_name1 field of the
			// Conversion and Cable Size dialogs.
			save(R.id.custom_dialog_box_edt_sheet_name, "S" + i);
		}
		// screen serves only as the Context; the schedule rows are added without any schedule
		// screen.
		SQLiteDatabase db = new ExternalDbOpenHelper(screen, "CablePullerDB.sqlite").getWritableDatabase();
		for (int i = 0; i < sheets.length; i++) {
			ContentValues schedule = new ContentValues();
			schedule.put("ScheduleName", "Site A");
			// SheetId holds the Id column of tblSheetStored, which stored reads as text and which
			// is parsed here to a long.
			schedule.put("SheetId", Long.parseLong(stored(screen, "S" + i, "Id")));
			// EastMtr gets the metres as text, and they come back unchanged in each row's metres
			// field.
			schedule.put("EastMtr", sheets[i][5]);
			db.insert("tblSchedule", null, schedule);
		}

		ListView list = new ListView(screen);
		list.setAdapter(new CustomBaseAdapterBOM(screen, "Site A"));
		// A ListView creates child views only during layout, so it is measured and laid out at 480
		// by 800 pixels, room for all four rows, before the children are counted.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// One section row plus one row per scheduled cable.
		assertEquals(4, list.getChildCount());
		assertEquals("Cables", row(list.getChildAt(0), R.id.activity_cable_jerker_section_listview_section_cable_number));
		// The first cable row uses the with_header ids; "2C PVC" is split into type PVC and cores
		// 2, with size from the sheet and metres from the schedule.
		assertEquals("2.5 PVC 2 40", row(list.getChildAt(1), R.id.activity_cable_jerker_section_listview_content_with_header_size_ans,
				R.id.activity_cable_jerker_section_listview_content_with_header_type_ans, R.id.activity_cable_jerker_section_listview_content_with_header_cores_ans,
				R.id.activity_cable_jerker_section_listview_content_with_header_mtrs_ans));
		// The remaining rows use the plain content ids and keep the order the sheets were
		// scheduled in.
		String[] rows = { "16 SWA 4 55", "95 PVC 1 120" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], row(list.getChildAt(2 + i), R.id.activity_cable_jerker_section_listview_content_size_ans,
					R.id.activity_cable_jerker_section_listview_content_type_ans, R.id.activity_cable_jerker_section_listview_content_cores_ans,
					R.id.activity_cable_jerker_section_listview_content_mtrs_ans));
		}
	}
}
