package com.minolin.cablejerker_free;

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

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEachCableOfTheSchedule() {
		Activity home = AppRunner.start();
		SQLiteDatabase db = new ExternalDbOpenHelper(home, "CablePullerDB.sqlite").getWritableDatabase();
		String[][] sheets = { { "2.5", "2C PVC", "40" }, { "16", "4C SWA", "55" }, { "95", "1C PVC", "120" }, { "6", "3C PVC", "8" } };
		for (int i = 0; i < sheets.length; i++) {
			ContentValues sheet = new ContentValues();
			sheet.put("SheetName", "S" + i);
			sheet.put("Screen", 5);
			sheet.put("CableSize", sheets[i][0]);
			sheet.put("Code", sheets[i][1]);
			long id = db.insert("tblSheetStored", null, sheet);
			ContentValues schedule = new ContentValues();
			schedule.put("ScheduleName", "Site A");
			schedule.put("SheetId", id);
			schedule.put("EastMtr", sheets[i][2]);
			db.insert("tblSchedule", null, schedule);
		}

		CustomBaseAdapterBOM adapter = new CustomBaseAdapterBOM(home, "Site A");
		ListView parent = new ListView(home);
		assertEquals("Cables", text(adapter.getView(0, null, parent), R.id.activity_cable_jerker_section_listview_section_cable_number));
		View header = adapter.getView(1, null, parent);
		assertEquals("2.5 PVC 2 40", text(header, R.id.activity_cable_jerker_section_listview_content_with_header_size_ans) + " "
				+ text(header, R.id.activity_cable_jerker_section_listview_content_with_header_type_ans) + " "
				+ text(header, R.id.activity_cable_jerker_section_listview_content_with_header_cores_ans) + " "
				+ text(header, R.id.activity_cable_jerker_section_listview_content_with_header_mtrs_ans));
		String[] rows = { "16 SWA 4 55", "95 PVC 1 120", "6 PVC 3 8" };
		for (int i = 0; i < rows.length; i++) {
			View row = adapter.getView(2 + i, null, parent);
			assertEquals(rows[i], text(row, R.id.activity_cable_jerker_section_listview_content_size_ans) + " "
					+ text(row, R.id.activity_cable_jerker_section_listview_content_type_ans) + " "
					+ text(row, R.id.activity_cable_jerker_section_listview_content_cores_ans) + " "
					+ text(row, R.id.activity_cable_jerker_section_listview_content_mtrs_ans));
		}
	}
}
