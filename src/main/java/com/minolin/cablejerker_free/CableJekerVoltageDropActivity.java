/*
 * Runs the voltage drop screen. It keeps either an add-new-record fragment or a select-record
 * fragment in the main container and shows the results that callers hand to saveData. On Done it
 * writes those results to tblSheetStored in the bundled SQLite database, either as a new row named
 * by the user or as an update of the row with the current sheet name. It also mirrors values into
 * the "MyPref" preferences. The string fields hold the latest results between saveData and Done,
 * flagReceivedData picks insert or update, and selectedTab records which fragment is showing.
 */
package com.minolin.cablejerker_free;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CableJekerVoltageDropActivity extends BaseSlidingActivity implements View.OnClickListener {
	private ExternalDbOpenHelper dbOpenHelper;
	/**
	 * Database file name passed to every ExternalDbOpenHelper this activity creates.
	 */
	private static final String DB_NAME = "CablePullerDB.sqlite";
	private TextView txtVoltageDropAddRecord;
	private TextView txtVoltageDropSelectRecord;
	private LinearLayout linearLayoutSelectRecord;
	private LinearLayout linearLayoutAddNewRecord;
	private ImageButton ivMenu, imgBtnDone;
	private TextView txtCustomActionBarTitle;
	public Button btnVoltageDrop;
	public String sheetName;
	public TextView tvLayoutResult1, tvLayoutSubscript1, tvLayoutLabel1, tvLayoutLabel2, tvLayoutLabel3, tvLayoutResult2,
			tvLayoutSubscript2, tvLayoutResult3, tvLayoutSubscript3;
	public boolean extrasNull = true, dataSaved = false;
	public String cableType;
	String voltageDrop;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * 1 while the add-new fragment is shown and 0 while the select-record fragment is shown;
	 * onClick only switches tabs when the other tab is active, so tapping the current tab does
	 * nothing.
	 */
	int selectedTab = 0;
	private List<String> sheetNameList;

	ContentValues values;
	/**
	 * Latest results set by saveData and read back by the Done handler and Update_db; each holds
	 * rounded text rather than numbers.
	 */
	String dataCableSize, key, cableLength, cableLength1, cableLength2, volt, amp, count;
	/**
	 * 0 means Done does nothing, 1 means Done inserts a new row and 2 means Done updates the row
	 * named by sheetName.
	 */
	int flagReceivedData = 0;
	int cableNumberSize;

	/**
	 * Set only by saveData with flag 1 and stored as CableId when a new row is inserted.
	 */
	String cableTypeId;
	/**
	 * Set only by saveData with flag 0 and stored as CableId, and in preferences, when an existing
	 * row is updated.
	 */
	String cableTypePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cablejerker_voltage_drop);

		// The "selection" preference is set to "voltage" while this screen is open and set back to
		// "home" in onBackPressed.
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("selection", "voltage");
		editor.commit();

		dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);

		txtVoltageDropSelectRecord = (TextView) findViewById(R.id.activity_cablejerker_header_select_record_txt);
		txtVoltageDropAddRecord = (TextView) findViewById(R.id.activity_cablejerker_header_add_new_txt);
		linearLayoutSelectRecord = (LinearLayout) findViewById(R.id.activity_cablejerker_header_linearlayout_select_record);
		linearLayoutAddNewRecord = (LinearLayout) findViewById(R.id.activity_cablejerker_header_linearlayout_add_new_record);

		tvLayoutResult1 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans);
		tvLayoutSubscript1 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript);
		tvLayoutLabel1 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result);
		tvLayoutLabel2 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result2);
		tvLayoutSubscript2 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript2);
		tvLayoutResult2 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans2);
		tvLayoutLabel3 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result3);
		tvLayoutSubscript3 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript3);
		tvLayoutResult3 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans3);

		tvLayoutSubscript1.setVisibility(View.GONE);
		tvLayoutResult1.setVisibility(View.GONE);
		tvLayoutLabel1.setVisibility(View.GONE);
		tvLayoutLabel2.setText("Maximum Distance");
		tvLayoutSubscript2.setVisibility(View.GONE);
		tvLayoutResult2.setVisibility(View.GONE);
		txtVoltageDropSelectRecord.setOnClickListener(this);
		txtVoltageDropAddRecord.setOnClickListener(this);

		ivMenu = (ImageButton) findViewById(R.id.custom_action_bar_imgBtn_menu);
		imgBtnDone = (ImageButton) findViewById(R.id.custom_action_bar_imgBtn_done);
		imgBtnDone.setVisibility(View.VISIBLE);
		// Done stays disabled until saveData receives a complete result, so it cannot save empty
		// fields on first display.
		imgBtnDone.setEnabled(false);

		btnVoltageDrop = (Button) findViewById(R.id.fragment_slider_menu_voltageDrop);
		txtCustomActionBarTitle = (TextView) findViewById(R.id.custom_action_bar_txt_title);
		txtCustomActionBarTitle.setText("Voltage Drop");
		ivMenu.setOnClickListener(this);
		imgBtnDone.setOnClickListener(this);

		txtCustomActionBarTitle.setOnClickListener(this);
		setActionBarTitle("Voltage Drop");

		imgBtnDone.setVisibility(View.VISIBLE);

		tvLayoutResult2.setVisibility(View.GONE);
		tvLayoutSubscript2.setVisibility(View.GONE);
		tvLayoutLabel2.setVisibility(View.VISIBLE);
		tvLayoutResult3.setVisibility(View.GONE);
		tvLayoutSubscript3.setVisibility(View.GONE);
		tvLayoutLabel3.setVisibility(View.GONE);
		tvLayoutLabel2.setText("Maximum Distance");
		// The screen always opens on the add-new tab, which matches selectedTab = 1 and the tab
		// colours set below.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		VoltageDropAddNewRecordFragment newRecordFragment = new VoltageDropAddNewRecordFragment();
		fragmentTransaction.replace(R.id.activity_main_container, newRecordFragment);
		fragmentTransaction.commit();
		selectedTab = 1;
		linearLayoutAddNewRecord.setBackgroundResource(R.color.txt_selected_tab);
		linearLayoutSelectRecord.setBackgroundResource(R.color.txt_unselected_tab);

	}

	/**
	 * Returns true and shows the select-record fragment when at least one stored sheet has Screen
	 * 1 to 4. Otherwise it returns false and shows a notice whose OK button puts the add-new
	 * fragment back.
	 */
	private boolean checkSheet() {
		boolean proceedToFragment = true;
		// Replaces the helper held in the field, so onDestroy and later closes act on this newest
		// instance.
		dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// Only the row count matters here: any sheet from screens 1 to 4 is enough to allow the
		// select tab.
		String selectCableNumberQuery = "SELECT SheetName FROM tblSheetStored WHERE Screen IN (1,2,3,4);";
		Cursor cursor_getSheetName = db.rawQuery(selectCableNumberQuery, null);
		sheetNameList = new ArrayList<String>();
		if (cursor_getSheetName.moveToFirst()) {
			do {
				sheetNameList.add(cursor_getSheetName.getString(0));
			} while (cursor_getSheetName.moveToNext());
		}
		cursor_getSheetName.close();
		if (sheetNameList.size() > 0) {
			tvLayoutResult2.setVisibility(View.GONE);
			tvLayoutSubscript2.setVisibility(View.GONE);
			tvLayoutLabel2.setVisibility(View.VISIBLE);
			tvLayoutResult3.setVisibility(View.GONE);
			tvLayoutSubscript3.setVisibility(View.GONE);
			tvLayoutLabel3.setVisibility(View.GONE);
			tvLayoutLabel2.setText("Maximum Distance");
			// The helper is closed before the fragment swap, and later calls reopen it through
			// getWritableDatabase or getReadableDatabase.
			dbOpenHelper.close();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			VoltageDropSelectRecordFragment selectRecordFragment = new VoltageDropSelectRecordFragment();
			fragmentTransaction.replace(R.id.activity_main_container, selectRecordFragment);
			fragmentTransaction.commit();
			selectedTab = 0;
			linearLayoutAddNewRecord.setBackgroundResource(R.color.txt_unselected_tab);
			linearLayoutSelectRecord.setBackgroundResource(R.color.txt_selected_tab);
		} else {
			final Dialog dialog1 = new Dialog(this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog cannot be cancelled, so its OK button is the only way out, and that
			// button always returns to the add-new tab.
			dialog1.setCancelable(false);
			dialog1.setContentView(R.layout.custom_dialog_box_ok);
			Button btnDialogSave = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnCancel);
			TextView tvDialogSheetName = ((TextView) dialog1.findViewById(R.id.custom_dialog_box_edt_sheet_name));
			tvDialogSheetName.setText("No Sheets found. Please add a sheet first.");
			btnDialogSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog1.dismiss();
					tvLayoutResult2.setVisibility(View.GONE);
					tvLayoutSubscript2.setVisibility(View.GONE);
					tvLayoutLabel2.setVisibility(View.VISIBLE);
					tvLayoutResult3.setVisibility(View.GONE);
					tvLayoutSubscript3.setVisibility(View.GONE);
					tvLayoutLabel3.setVisibility(View.GONE);
					tvLayoutLabel2.setText("Maximum Distance");
					dbOpenHelper.close();
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					VoltageDropAddNewRecordFragment newRecordFragment = new VoltageDropAddNewRecordFragment();
					fragmentTransaction.replace(R.id.activity_main_container, newRecordFragment);
					fragmentTransaction.commit();
					selectedTab = 1;
					linearLayoutAddNewRecord.setBackgroundResource(R.color.txt_selected_tab);
					linearLayoutSelectRecord.setBackgroundResource(R.color.txt_unselected_tab);

				}
			});
			dialog1.show();
			proceedToFragment = false;
		}
		return proceedToFragment;
	}

	/**
	 * Takes results from a Bundle and shows them. Flag 0 loads an existing sheet so Done updates
	 * it, flag 1 loads a fresh result so Done inserts a new sheet, and flag 2 hides the results
	 * and disables Done. Any other flag changes nothing.
	 */
	public void saveData(int flagFragmentCalling, Bundle bundleDataReceived) {

		// Besides the values it shares with flag 1, this path reads the sheet name and
		// cableTypePosition that Update_db needs.
		if (flagFragmentCalling == 0) {
			try {
				tvLayoutLabel1.setText("Cable Size");
				dataCableSize = bundleDataReceived.getString("result");
				voltageDrop = bundleDataReceived.getString("voltageDrop");
				cableTypePosition = bundleDataReceived.getString("cableTypePosition");
				sheetName = bundleDataReceived.getString("sheetname");
				// An empty cable size gets a toast and is saved as "0.0", so the following parse
				// steps are not skipped.
				if (dataCableSize.length() == 0) {
					Toast.makeText(getApplicationContext(), "calculate cable size first", Toast.LENGTH_LONG).show();
					dataCableSize = "0.0";
				} else {
					float dataCableSizetemp = Float.parseFloat(dataCableSize);
					// Rounds to three decimals through float, for example 12.34567 becomes 12346
					// after scaling and rounding, and is shown as 12.346.
					dataCableSize = "" + (float) (Math.round(dataCableSizetemp * 1000) / (float) (1000));
				}
				volt = bundleDataReceived.getString("volt");
				amp = bundleDataReceived.getString("amp");
				tvLayoutResult1.setText("" + dataCableSize);
				key = bundleDataReceived.getString("id");
				count = bundleDataReceived.getString("count");
				flagReceivedData = 2; // Done updates the existing sheet
				// "one" (any letter case) means a single maximum distance. Any other count means
				// two distances, shown as trefoil and flat.
				if (bundleDataReceived.getString("count").equalsIgnoreCase("one")) {
					cableLength = bundleDataReceived.getString("cablelength");
					float cableLengthtemp = Float.parseFloat(cableLength);
					cableLength = "" + (float) (Math.round(cableLengthtemp * 1000) / (float) (1000));
					tvLayoutLabel2.setVisibility(View.VISIBLE);
					tvLayoutSubscript2.setVisibility(View.VISIBLE);
					tvLayoutResult2.setVisibility(View.VISIBLE);
					tvLayoutLabel3.setVisibility(View.GONE);
					tvLayoutSubscript3.setVisibility(View.GONE);
					tvLayoutResult3.setVisibility(View.GONE);
					tvLayoutLabel2.setText("Maximum Distance");
					tvLayoutResult2.setText(cableLength);
					imgBtnDone.setEnabled(true);
				} else {
					cableLength1 = bundleDataReceived.getString("cablelength1");
					cableLength2 = bundleDataReceived.getString("cablelength2");
					float cableLength1temp = Float.parseFloat(cableLength1);
					cableLength1 = "" + (float) (Math.round(cableLength1temp * 1000) / (float) (1000));
					float cableLength2temp = Float.parseFloat(cableLength2);
					cableLength2 = "" + (float) (Math.round(cableLength2temp * 1000) / (float) (1000));
					tvLayoutLabel2.setVisibility(View.VISIBLE);
					tvLayoutLabel3.setVisibility(View.VISIBLE);
					tvLayoutSubscript2.setVisibility(View.VISIBLE);
					tvLayoutResult2.setVisibility(View.VISIBLE);
					tvLayoutResult3.setVisibility(View.VISIBLE);
					tvLayoutSubscript3.setVisibility(View.VISIBLE);
					tvLayoutResult3.setVisibility(View.VISIBLE);
					tvLayoutLabel2.setText("Max. Distance (TREFOIL)");
					tvLayoutLabel3.setText("Max. Distance (FLAT)");
					tvLayoutResult2.setText(cableLength1);
					tvLayoutResult3.setText(cableLength2);
					imgBtnDone.setEnabled(true);
				}
			} catch (NumberFormatException nfe) {

			}
		} else if (flagFragmentCalling == 1) {
			// Like flag 0 except that it reads cable_type_id instead of the sheet name and
			// cableTypePosition, because a new row has no sheet name yet.
			try {
				tvLayoutLabel1.setText("Cable Size");
				cableTypeId = bundleDataReceived.getString("cable_type_id");
				dataCableSize = bundleDataReceived.getString("result");
				if (dataCableSize.length() == 0) {
					Toast.makeText(getApplicationContext(), "calculate cable size first", Toast.LENGTH_LONG).show();
					dataCableSize = "0.0";
				} else {
					float dataCableSizetemp = Float.parseFloat(dataCableSize);
					dataCableSize = "" + (float) (Math.round(dataCableSizetemp * 1000) / (float) (1000));
				}
				volt = bundleDataReceived.getString("volt");
				amp = bundleDataReceived.getString("amp");
				tvLayoutResult1.setText("" + dataCableSize);
				key = bundleDataReceived.getString("id");
				voltageDrop = bundleDataReceived.getString("voltageDrop");
				flagReceivedData = 1; // Done inserts a new sheet
				count = bundleDataReceived.getString("count");
				if (bundleDataReceived.getString("count").equalsIgnoreCase("one")) {
					cableLength = bundleDataReceived.getString("cablelength");
					float cableLengthtemp = Float.parseFloat(cableLength);
					cableLength = "" + (float) (Math.round(cableLengthtemp * 1000) / (float) (1000));
					tvLayoutLabel2.setVisibility(View.VISIBLE);
					tvLayoutSubscript2.setVisibility(View.VISIBLE);
					tvLayoutResult2.setVisibility(View.VISIBLE);
					tvLayoutLabel3.setVisibility(View.GONE);
					tvLayoutSubscript3.setVisibility(View.GONE);
					tvLayoutResult3.setVisibility(View.GONE);
					tvLayoutLabel2.setText("Maximum Distance");
					tvLayoutResult2.setText(cableLength);
					imgBtnDone.setEnabled(true);
				} else {
					cableLength1 = bundleDataReceived.getString("cablelength1");
					cableLength2 = bundleDataReceived.getString("cablelength2");
					float cableLength1temp = Float.parseFloat(cableLength1);
					cableLength1 = "" + (float) (Math.round(cableLength1temp * 1000) / (float) (1000));
					float cableLength2temp = Float.parseFloat(cableLength2);
					cableLength2 = "" + (float) (Math.round(cableLength2temp * 1000) / (float) (1000));
					tvLayoutLabel2.setVisibility(View.VISIBLE);
					tvLayoutLabel3.setVisibility(View.VISIBLE);
					tvLayoutSubscript2.setVisibility(View.VISIBLE);
					tvLayoutResult2.setVisibility(View.VISIBLE);
					tvLayoutResult3.setVisibility(View.VISIBLE);
					tvLayoutSubscript3.setVisibility(View.VISIBLE);
					tvLayoutResult3.setVisibility(View.VISIBLE);
					tvLayoutLabel2.setText("Max. Distance (TREFOIL)");
					tvLayoutLabel3.setText("Max. Distance (FLAT)");
					tvLayoutResult2.setText(cableLength1);
					tvLayoutResult3.setText(cableLength2);
					imgBtnDone.setEnabled(true);
				}
			} catch (NumberFormatException nfe) {

			}
		} else if (flagFragmentCalling == 2) // Clear the displayed results
		{
			// Results are cleared only when the "clear result" key holds that same text, compared
			// ignoring case.
			if (bundleDataReceived.getString("clear result").equalsIgnoreCase("clear result")) {
				tvLayoutResult2.setVisibility(View.GONE);
				tvLayoutResult3.setVisibility(View.GONE);
				tvLayoutLabel2.setVisibility(View.GONE);
				tvLayoutLabel3.setVisibility(View.GONE);
				tvLayoutSubscript2.setVisibility(View.GONE);
				tvLayoutSubscript3.setVisibility(View.GONE);
				// The label text is reset while hidden, so it reads correctly the next time it is
				// made visible.
				tvLayoutLabel2.setText("Maximum Distance");
				imgBtnDone.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Switches to the select tab only from the add-new tab, and checkSheet may stay on add-new
		// if no sheets exist.
		if (v == txtVoltageDropSelectRecord && selectedTab == 1) {
			checkSheet();
		}

		if (v == txtVoltageDropAddRecord && selectedTab == 0) {
			tvLayoutResult2.setVisibility(View.GONE);
			tvLayoutSubscript2.setVisibility(View.GONE);
			tvLayoutLabel2.setVisibility(View.VISIBLE);
			tvLayoutResult3.setVisibility(View.GONE);
			tvLayoutSubscript3.setVisibility(View.GONE);
			tvLayoutLabel3.setVisibility(View.GONE);
			tvLayoutLabel2.setText("Maximum Distance");
			dbOpenHelper.close();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			VoltageDropAddNewRecordFragment newRecordFragment = new VoltageDropAddNewRecordFragment();
			fragmentTransaction.replace(R.id.activity_main_container, newRecordFragment);
			fragmentTransaction.commit();
			selectedTab = 1;
			linearLayoutAddNewRecord.setBackgroundResource(R.color.txt_selected_tab);
			linearLayoutSelectRecord.setBackgroundResource(R.color.txt_unselected_tab);

		}
		// The menu icon and the title text both call setToggle.
		if (v == ivMenu) {
			setToggle();
		}
		if (v == txtCustomActionBarTitle) {
			setToggle();
		}

		if (v == imgBtnDone) {
			// The columns are filled from the fields saveData set last. For a single count only
			// MaxDist is written; otherwise MaxDist_Flat takes cableLength2 and maxDist_Trefoil
			// takes cableLength1.
			values = new ContentValues();
			values.put("AMPS", amp);
			values.put("Voltage", volt);
			values.put("VoltageDrop", voltageDrop);
			if (count.equalsIgnoreCase("one")) {
				values.put("MaxDist", cableLength);
			} else {
				values.put("MaxDist_Flat", cableLength2);
				values.put("maxDist_Trefoil", cableLength1);
			}
			values.put("CableSize", dataCableSize);

			if (flagReceivedData == 1) // Insert as a new sheet
			{

				// Asks for the new sheet name, which the messages call a Cable Number, before
				// inserting.
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_conversion_dialog_box);
				dialog.setCancelable(false);

				final EditText sheetname = (EditText) dialog.findViewById(R.id.custom_dialog_box_edt_sheet_name1);

				// Keeps the name on one line with a Done key on the soft keyboard.
				sheetname.setSingleLine(true);
				sheetname.setLines(1);
				sheetname.setHorizontallyScrolling(false);
				sheetname.setImeOptions(EditorInfo.IME_ACTION_DONE);
				Button btnDialogCancel = (Button) dialog.findViewById(R.id.custom_dialog_box_btnCancel);
				RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.custom_dialog_box_relativelayout);

				layout.setBackgroundResource(R.drawable.main_bg);
				Button btnDialogSave = (Button) dialog.findViewById(R.id.custom_dialog_box_btnSave);
				btnDialogSave.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Only an empty field is rejected here. A name made only of spaces passes
						// and is then stored trimmed.
						if (sheetname.getText().length() != 0) {
							// Every stored sheet name is loaded, not just voltage drop ones, so
							// names must be unique across all screens.
							String selectSheetNameQuery = "SELECT SheetName FROM tblSheetStored;";
							SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
							Cursor cursorSheetname = database.rawQuery(selectSheetNameQuery, null);
							List<String> sheetnameList = new ArrayList<String>();
							boolean flagDuplicateName = false;
							if (cursorSheetname.moveToFirst()) {

								do {

									sheetnameList.add(cursorSheetname.getString(0));
								} while (cursorSheetname.moveToNext());
							}
							cursorSheetname.close();

							for (int i = 0; i < sheetnameList.size(); i++) {
								// The comparison trims the input and ignores case, so " Cable1"
								// matches "CABLE1". The loop stops at the first match after
								// showing one warning.
								if (sheetname.getText().toString().trim().equalsIgnoreCase(sheetnameList.get(i))) {
									flagDuplicateName = true;
									final Dialog dialog1 = new Dialog(CableJekerVoltageDropActivity.this);
									dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog1.setCancelable(false);
									dialog1.setContentView(R.layout.custom_dialog_box_ok);
									Button btnDialogSave = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnCancel);
									TextView tvDialogSheetName = ((TextView) dialog1.findViewById(R.id.custom_dialog_box_edt_sheet_name));
									tvDialogSheetName.setText("Cable Number already exists. Please select Different Cable Number.");
									btnDialogSave.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog1.dismiss();
										}
									});
									dialog1.show();
									break;
								}
							}

							if (flagDuplicateName == false) {
								SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
								// The new row is tagged with Screen 4 and the trimmed name, which
								// are the values that checkSheet and the name check later read.
								values.put("CableId", cableTypeId);
								values.put("Screen", "4");
								values.put("SheetName", sheetname.getText().toString().trim());
								db.insert("tblSheetStored", null, values);
								db.close();
								// Resetting the flag makes further Done taps do nothing until
								// saveData runs again.
								flagReceivedData = 0;
								editor = pref.edit();
								// Counts saved sheets in preferences. When "size" has never been
								// set it reads as 2, so the first save stores 3.
								cableNumberSize = pref.getInt("size", 2);
								editor.putInt("size", cableNumberSize + 1);
								editor.commit();
								tvLayoutResult2.setVisibility(View.GONE);
								tvLayoutSubscript2.setVisibility(View.GONE);
								tvLayoutLabel2.setVisibility(View.VISIBLE);
								tvLayoutResult3.setVisibility(View.GONE);
								tvLayoutSubscript3.setVisibility(View.GONE);
								tvLayoutLabel3.setVisibility(View.GONE);
								tvLayoutLabel2.setText("Maximum Distance");
								dbOpenHelper.close();
								FragmentManager fragmentManager = getFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								VoltageDropAddNewRecordFragment newRecordFragment = new VoltageDropAddNewRecordFragment();
								fragmentTransaction.replace(R.id.activity_main_container, newRecordFragment);
								fragmentTransaction.commit();
								dialog.dismiss();
								Toast.makeText(getApplicationContext(), "Voltage drop has been saved", Toast.LENGTH_LONG).show();
								tvLayoutLabel2.setText("Maximum Distance");
								tvLayoutSubscript2.setVisibility(View.GONE);
								tvLayoutResult2.setVisibility(View.GONE);

								// After saving, offers to go to the gland screen for the same
								// sheet. Yes passes the trimmed name and cableType and finishes
								// this activity, and No stays here.
								final Dialog dialog1 = new Dialog(CableJekerVoltageDropActivity.this);
								dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog1.setContentView(R.layout.custom_dialog_box_are_you_sure);
								dialog1.setCancelable(false);
								Button btnDialogNo = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
								Button btnDialogYes = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnSave_are_you);
								TextView tvDialogTitle = (TextView) dialog1.findViewById(R.id.custom_dialog_box_txt_title_are_you);
								tvDialogTitle.setText("Cable Jerker");
								TextView tvDialogMessage = (TextView) dialog1.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
								tvDialogMessage.setText("Do you want to calculate gland type for this cable size?");
								btnDialogYes.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog1.dismiss();
										Intent intent = new Intent(getApplicationContext(), CableJekerGlandsActivity.class);
										intent.putExtra("SheetName", sheetname.getText().toString().trim());
										intent.putExtra("cabletype", cableType);
										startActivity(intent);
										finish();
									}
								});
								btnDialogNo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog1.dismiss();
									}
								});
								dialog1.show();
							}
						} else {
							final Dialog dialog1 = new Dialog(CableJekerVoltageDropActivity.this);
							dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog1.setCancelable(false);
							dialog1.setContentView(R.layout.custom_dialog_box_ok);
							Button btnDialogSave = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnCancel);
							TextView tvDialogSheetName = ((TextView) dialog1.findViewById(R.id.custom_dialog_box_edt_sheet_name));
							tvDialogSheetName.setText("Please Enter Cable Number.");
							btnDialogSave.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}
							});
							dialog1.show();
						}
					}
				});
				btnDialogCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				btnDialogCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else if (flagReceivedData == 2) // Update the existing sheet
			{
				Update_db();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		overridePendingTransition(0, 0);
	}

	/**
	 * Saves the current results over the row whose SheetName equals sheetName, then clears the
	 * display, mirrors the values into preferences, returns to the select tab and offers the gland
	 * screen.
	 */
	public void Update_db() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		values = new ContentValues();
		values.put("AMPS", amp);
		values.put("Voltage", volt);
		values.put("VoltageDrop", voltageDrop);
		if (count.equalsIgnoreCase("one")) {
			values.put("MaxDist", cableLength);
		} else {
			values.put("MaxDist_Flat", cableLength2);
			values.put("maxDist_Trefoil", cableLength1);
		}
		values.put("CableSize", dataCableSize);
		// CableId comes from cableTypePosition here, while a new row takes cableTypeId.
		values.put("CableId", cableTypePosition);
		// If no row has this sheet name, the update changes nothing, but the steps below still
		// run.
		db.update("tblSheetStored", values, "SheetName = ?", new String[] { sheetName });

		Bundle bundle = new Bundle();
		bundle.putString("clear result", "clear result");
		// Reuses the clear path of saveData to hide the results and disable Done.
		saveData(2, bundle);

		editor = pref.edit();
		// Each value is stored under its name plus key, with a space appended. For example, key
		// "5" and volt "230" store "230 " under "volt5".
		editor.putString("data_saved_in_voltage_drop_select", "makefieldsempty");
		editor.putString("voltageDropSaved" + key, "Saved");
		editor.putString("cableTypePosition" + key, cableTypePosition);
		editor.putString("volt" + key, volt + " ");
		editor.putString("amp" + key, amp + " ");
		editor.putString("CableSize" + key, dataCableSize + " ");
		editor.putString("voltageDrop" + key, voltageDrop + " ");
		editor.putString("cableLength" + key, cableLength + " ");
		editor.putString("cableLength1" + key, cableLength1 + " ");
		editor.putString("cableLength2" + key, cableLength2 + " ");
		editor.commit();

		tvLayoutResult2.setVisibility(View.GONE);
		tvLayoutSubscript2.setVisibility(View.GONE);
		tvLayoutLabel2.setVisibility(View.VISIBLE);
		tvLayoutResult3.setVisibility(View.GONE);
		tvLayoutSubscript3.setVisibility(View.GONE);
		tvLayoutLabel3.setVisibility(View.GONE);
		// The helper is closed before the fragment swap. db is closed separately further down.
		dbOpenHelper.close();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		VoltageDropSelectRecordFragment selectRecordFragment = new VoltageDropSelectRecordFragment();
		fragmentTransaction.replace(R.id.activity_main_container, selectRecordFragment);
		fragmentTransaction.commit();

		Toast.makeText(getApplicationContext(), "Voltage drop has been saved", Toast.LENGTH_LONG).show();
		tvLayoutLabel2.setText("Maximum Distance");
		tvLayoutSubscript2.setVisibility(View.GONE);
		tvLayoutResult2.setVisibility(View.GONE);
		db.close();

		// Same follow-up as after an insert, but Yes passes only the sheet name to the gland
		// screen.
		final Dialog dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.custom_dialog_box_are_you_sure);
		dialog1.setCancelable(false);
		Button btnDialogNo = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
		Button btnDialogYes = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnSave_are_you);
		TextView tvDialogTitle = (TextView) dialog1.findViewById(R.id.custom_dialog_box_txt_title_are_you);
		tvDialogTitle.setText("Cable Jerker");
		TextView tvDialogMessage = (TextView) dialog1.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
		tvDialogMessage.setText("Do you want to calculate gland type for this cable size?");
		btnDialogYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				Intent intent = new Intent(getApplicationContext(), CableJekerGlandsActivity.class);
				intent.putExtra("SheetName", sheetName);
				startActivity(intent);
				finish();
			}
		});
		btnDialogNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, "selection" goes back to "home", undoing the "voltage"
		// value written in onCreate.
		super.onBackPressed();
		editor = pref.edit();
		editor.putString("selection", "home");
		editor.commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever helper instance the field holds last, which checkSheet may have
		// replaced.
		dbOpenHelper.close();
	}
}
