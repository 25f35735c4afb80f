/*
 * Lets the user pick gland options for a new sheet or an existing one, swapping between an add tab
 * (GlandsFragment, glandFlag 1) and a select tab (GlandsFragmentSelectRecord, glandFlag 0) in
 * activity_main_container. saveData takes the form's choices in a Bundle, builds the row in values
 * and sets the save and mode flags. A done tap then either asks for a new sheet name and inserts,
 * or updates the row named by currentSheetName in tblSheetStored, and reloads the same tab. Launch
 * extras naming a sheet or cable size open the select tab; otherwise the add tab opens.
 */
package com.minolin.cablejerker_free;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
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
import android.widget.TextView;
import android.widget.Toast;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CableJekerGlandsActivity extends BaseSlidingActivity implements OnClickListener {

	private TextView txtGlandsSelectRecord, txtGlandsAddRecord;
	private LinearLayout linearLayoutSelectRecord, linearLayoutAddNewRecord;
	/**
	 * Save state from saveData's dataSaveFlag: 1 lets the done button save, 3 makes addToDb do
	 * nothing, and a finished save resets it to 0.
	 */
	private int flagDataSaved = 0;
	/**
	 * Time of the last "already saved" toast, so that toast appears at most once a second.
	 */
	private long lastShown = 0;
	/**
	 * 1 while the add tab is shown, 0 for the select tab; tab taps act only when they switch away
	 * from the current one.
	 */
	private int tabSelected = 0;
	private Bundle args;
	private String sheetName;
	/**
	 * Row built by saveData; it stays null until saveData has run, and the name dialog adds
	 * sheetName to it.
	 */
	private ContentValues values;

	public ImageButton ivMenu, imgBtnDone;
	private TextView txtCustomActionBarTitle;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	public String SheetName;

	private String currentSheetName, currentCableManuId, currentGlandManuId,
			currentCableSize, currentCodeId, currentAppId, currentGasId,
			currentSheathId, currentEnvironId, currentGlandMaterialId,
			currentGlandTypePosition, currentPartNoName, glandNo, shroud;

	private List<String> sheetNameList;

	private ExternalDbOpenHelper dbOpenHelper;

	private final static String DB_NAME = "CablePullerDB.sqlite";
	/**
	 * True means the add tab opens; it turns false only when a launch extra names a sheet or cable
	 * size.
	 */
	public boolean extrasNull = true;
	/**
	 * Mode last passed to saveData: 1 inserts a new sheet, 0 updates currentSheetName.
	 */
	private int glandflag;
	public String cableSizeZS = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cablejerker_glands);

		// Must come first, since it finds the views and creates dbOpenHelper used below.
		init();

		// Records the active screen under selection; onBackPressed sets it back to home.
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("selection", "gland");
		editor.commit();

		setActionBarTitle("Glands");
		// The base class shows this button only for BeSlidingActivity, so it is shown here.
		imgBtnDone.setVisibility(View.VISIBLE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			// Extras with neither key, e.g. only an unrelated extra, keep extrasNull true and open
			// the add tab.
			if (extras.getString("SheetName") != null
					|| extras.getString("Cable Size Zs") != null) {
				SheetName = extras.getString("SheetName");
				cableSizeZS = extras.getString("Cable Size Zs");
				extrasNull = false;
			}
		} else {

			extrasNull = true;
		}
		if (extrasNull) {
			args = new Bundle();
			args.putInt("glandFlag", 1);
			dbOpenHelper.close();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			GlandsFragment newRecordFragment = new GlandsFragment();
			newRecordFragment.setArguments(args);
			fragmentTransaction.replace(R.id.activity_main_container,
					newRecordFragment);
			fragmentTransaction.commit();

			// setting background of linear layout to highlight the tab user is
			// on.
			tabSelected = 1;
			linearLayoutAddNewRecord.setBackgroundResource(R.color.txt_selected_tab);
			linearLayoutSelectRecord.setBackgroundResource(R.color.txt_unselected_tab);
		} else {

			// Opens the select tab, or shows a notice and leaves the view as it is when no sheet
			// is stored.
			checkSheet();
		}

	}

	/**
	 * Action bar clicks reach this class's onClick, which does not call the base handler, so the
	 * menu toggle is handled there.
	 */
	public void init() {
		txtGlandsSelectRecord = (TextView) findViewById(R.id.activity_cablejerker_header_select_record_txt);
		txtGlandsAddRecord = (TextView) findViewById(R.id.activity_cablejerker_header_add_new_txt);
		linearLayoutSelectRecord = (LinearLayout) findViewById(R.id.activity_cablejerker_header_linearlayout_select_record);
		linearLayoutAddNewRecord = (LinearLayout) findViewById(R.id.activity_cablejerker_header_linearlayout_add_new_record);

		txtGlandsSelectRecord.setOnClickListener(this);
		txtGlandsAddRecord.setOnClickListener(this);

		ivMenu = (ImageButton) findViewById(R.id.custom_action_bar_imgBtn_menu);
		txtCustomActionBarTitle = (TextView) findViewById(R.id.custom_action_bar_txt_title);
		imgBtnDone = (ImageButton) findViewById(R.id.custom_action_bar_imgBtn_done);
		ivMenu.setOnClickListener(this);
		imgBtnDone.setOnClickListener(this);
		txtCustomActionBarTitle.setOnClickListener(this);

		dbOpenHelper = new ExternalDbOpenHelper(CableJekerGlandsActivity.this,
				DB_NAME);

	}

	/**
	 * Loads every stored SheetName; with none it shows a one-button notice and leaves tab and
	 * fragment unchanged, otherwise it shows the select tab.
	 */
	private void checkSheet() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor_getSheetName = db.query("tblSheetStored",
				new String[] { "SheetName" }, null, null, null, null, null);
		sheetNameList = new ArrayList<String>();
		if (cursor_getSheetName.moveToFirst()) {
			do {
				sheetNameList.add(cursor_getSheetName.getString(0));
			} while (cursor_getSheetName.moveToNext());
		}
		cursor_getSheetName.close();
		if (sheetNameList.size() <= 0) {
			final Dialog dialog1 = new Dialog(CableJekerGlandsActivity.this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.custom_dialog_box_ok);
			dialog1.setCancelable(false);
			Button btnDialogSave = (Button) dialog1
					.findViewById(R.id.custom_dialog_box_btnCancel);
			TextView title = (TextView) dialog1
					.findViewById(R.id.custom_dialog_box_edt_sheet_name);
			title.setText("No Sheets found. Please add a sheet first.");
			extrasNull = true;
			btnDialogSave.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog1.dismiss();
				}
			});
			dialog1.show();
		} else {
			args = new Bundle();
			args.putInt("glandFlag", 0);
			dbOpenHelper.close();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			GlandsFragmentSelectRecord selectRecordFragment = new GlandsFragmentSelectRecord();
			selectRecordFragment.setArguments(args);
			fragmentTransaction.replace(R.id.activity_main_container,
					selectRecordFragment);
			fragmentTransaction.commit();

			// setting background of linear layout to highlight the tab user is on.
			tabSelected = 0;
			linearLayoutAddNewRecord.setBackgroundResource(R.color.txt_unselected_tab);
			linearLayoutSelectRecord.setBackgroundResource(R.color.txt_selected_tab);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.custom_action_bar_imgBtn_menu) {
			setToggle();
		}

		// Tapping the tab already shown does nothing, so its fragment is not rebuilt.
		if (v == txtGlandsSelectRecord && tabSelected == 1) {

			extrasNull = true;
			checkSheet();
		}
		if (v == txtGlandsAddRecord && tabSelected == 0) {
			args = new Bundle();
			args.putInt("glandFlag", 1);

			dbOpenHelper.close();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			GlandsFragment newRecordFragment = new GlandsFragment();
			newRecordFragment.setArguments(args);
			fragmentTransaction.replace(R.id.activity_main_container,
					newRecordFragment);
			fragmentTransaction.commit();

			// setting background of linear layout to highlight the tab user is
			// on.
			tabSelected = 1;
			linearLayoutAddNewRecord.setBackgroundResource(R.color.txt_selected_tab);
			linearLayoutSelectRecord.setBackgroundResource(R.color.txt_unselected_tab);
			extrasNull = true;

		}
		if (v == txtCustomActionBarTitle) {
			setToggle();
		}

		// Saves only when saveData last reported flag 1: mode 1 asks for a name first, mode 0
		// updates directly, and any other mode only shows a toast.
		if (v == imgBtnDone) {
			if (flagDataSaved == 1) {
				if (glandflag == 1) {
					final Dialog dialog = new Dialog(
							CableJekerGlandsActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_dialog_box);
					dialog.setCancelable(false);
					final EditText sheetNameEdt = (EditText) dialog
							.findViewById(R.id.custom_dialog_box_edt_sheet_name);
					sheetNameEdt.setSingleLine(true);
					sheetNameEdt.setLines(1);
					sheetNameEdt.setHorizontallyScrolling(false);
					sheetNameEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);

					Button btnDialogCancel = (Button) dialog
							.findViewById(R.id.custom_dialog_box_btnCancel);
					Button btnDialogSave = (Button) dialog
							.findViewById(R.id.custom_dialog_box_btnSave);
					btnDialogSave.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							sheetName = sheetNameEdt.getText().toString();
							// The name enters values before the check; an empty name leaves the
							// dialog open and writes nothing.
							values.put("sheetName", sheetName);
							if (!sheetName.isEmpty()) {
								addToDb(glandflag);
								dialog.dismiss();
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
				} else if (glandflag == 0) {
					addToDb(glandflag);
				} else {
					// Throttles the toast: taps 600 ms apart show it once, and a tap 1200 ms after
					// the last toast shows it again.
					if (System.currentTimeMillis() - lastShown > 1000) {
						Toast.makeText(getApplicationContext(),
								"Data has already been saved.",
								Toast.LENGTH_SHORT).show();
						lastShown = System.currentTimeMillis();
					}
				}

			} else {
				// Without a pending save, add mode warns when the part number or shroud is blank.
				if (glandflag == 1) {
					if (currentPartNoName.isEmpty() || shroud.isEmpty()) {
						// alert please select field
						Toast.makeText(getApplicationContext(),
								"Please select proper options.",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		}

	}

	/**
	 * Does nothing while flagDataSaved is 3. In insert mode, if a row with sheetName already
	 * exists, nothing is written and a dialog says so. Update mode writes to currentSheetName.
	 */
	protected void addToDb(int glandflag) {
		if (flagDataSaved != 3) {
			// Insert and update both go through this writable handle, which is closed after the
			// write.
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// Only a new sheet can clash with a stored name; an update writes to currentSheetName.
			Cursor cursor = glandflag == 1 ? db.rawQuery("select * from tblSheetStored where SheetName = ?",
					new String[] { sheetName }) : null;
			// moveToFirst is true only when a sheet with that name already exists, so the write is
			// skipped.
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
				final Dialog dialog1 = new Dialog(
						CableJekerGlandsActivity.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.custom_dialog_box_ok);
				dialog1.setCancelable(false);
				Button btnDialogSave = (Button) dialog1
						.findViewById(R.id.custom_dialog_box_btnCancel);
				TextView title = (TextView) dialog1
						.findViewById(R.id.custom_dialog_box_edt_sheet_name);
				title.setText("Sheet with name " + sheetName
						+ " already exists. Please select different name.");
				btnDialogSave.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog1.dismiss();
					}
				});
				dialog1.show();

			} else {
				if (glandflag == 1) {
					values.put("Screen", "5");
					db.insert("tblSheetStored", null, values);
				} else {
					// Matches on currentSheetName, which saveData takes from its sheetname key and
					// keeps across calls that omit it.
					db.update("tblSheetStored", values, "SheetName = ?",
							new String[] { currentSheetName });
				}

				db.close();
				// if there's no duplicate entry

				args = new Bundle();
				args.putInt("glandFlag", glandflag);
				dbOpenHelper.close();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				if (glandflag == 1) {
					GlandsFragment newRecordFragment = new GlandsFragment();
					newRecordFragment.setArguments(args);
					fragmentTransaction.replace(R.id.activity_main_container,
							newRecordFragment);
				} else {
					GlandsFragmentSelectRecord selectRecordFragment = new GlandsFragmentSelectRecord();
					selectRecordFragment.setArguments(args);
					fragmentTransaction.replace(R.id.activity_main_container,
							selectRecordFragment);
				}
				fragmentTransaction.commit();

				// Clears the pending save so another done tap writes nothing until saveData
				// reports a new flag.
				flagDataSaved = 0;
				Toast.makeText(getApplicationContext(),
						"Glands has been saved.", Toast.LENGTH_LONG).show();

			}
			// Update mode never opens a cursor, hence the null check.
			if (cursor != null) {
				cursor.close();
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Zero animation resources switch screens with no transition animation.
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
	 * Rebuilds values from scratch on each call. Optional keys such as glandsApplication are put
	 * only when present, so an update leaves those columns as stored; the fixed keys are put even
	 * when missing, which writes null into their columns.
	 */
	public void saveData(int id, Bundle data) {
		values = new ContentValues();

		currentCableManuId = data.getString("glandsCableManufacture");
		currentGlandManuId = data.getString("glandsGlandManufacture");
		currentCableSize = data.getString("glandsCableSize");
		currentCodeId = data.getString("glandsCableType");
		if (data.getString("sheetname") != null) {
			currentSheetName = data.getString("sheetname");

		}

		values.put("CableManuId", currentCableManuId);
		values.put("ManufactureId", currentGlandManuId);
		values.put("CableSize", currentCableSize);
		values.put("Code", currentCodeId);

		if (data.getString("glandsApplication") != null) {
			currentAppId = data.getString("glandsApplication");
			values.put("AppId", currentAppId);
		}
		if (data.getString("glandsGasCategory") != null) {
			currentGasId = data.getString("glandsGasCategory");
			values.put("GasCatId", currentGasId);
		}
		if (data.getString("glandsCableSheath") != null) {
			currentSheathId = data.getString("glandsCableSheath");
			values.put("CableSheathId", currentSheathId);
		}
		if (data.getString("glandsEnvironment") != null) {
			currentEnvironId = data.getString("glandsEnvironment");
			values.put("EnvironId", currentEnvironId);
		}
		if (data.getString("glandsGlandMaterial") != null) {
			currentGlandMaterialId = data.getString("glandsGlandMaterial");
			values.put("GlandMatId", currentGlandMaterialId);
		}

		currentGlandTypePosition = data.getString("glandsGlandType");
		currentPartNoName = data.getString("glandsPartNo");
		glandNo = data.getString("glandsNoOFGlands");
		shroud = data.getString("glandsShroud");
		// Bundle.getInt gives 0 when dataSaveFlag is absent, which counts as no pending save.
		flagDataSaved = data.getInt("dataSaveFlag");

		values.put("GlandTypeId", currentGlandTypePosition);
		values.put("PartNo", currentPartNoName);
		values.put("NoOfGland", glandNo);
		values.put("Shroud", shroud);

		glandflag = id;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, which finishes the activity, so selection returns to home as this
		// screen is left.
		editor = pref.edit();
		editor.putString("selection", "home");
		editor.commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper that checkSheet or addToDb may have opened.
		dbOpenHelper.close();
	}

}
