/*
 * Runs the cable size screen, where one of two fragments fills the main container: a form for a
 * new record or a list of saved records. Each fragment's results come back through saveData, which
 * fills three result rows and stores the values in fields. flagReceivedData then tells the action
 * bar's done button what to do: ask for a cable number and insert a new row into tblSheetStored,
 * or update the row for the loaded sheet. selectedTab records which fragment is showing and
 * decides whether the header clicks do anything. After a save, a dialog can open
 * CableJekerGlandsActivity for the same sheet, and the "MyPref" preferences record the current
 * selection and save state.
 */
package com.minolin.cablejerker_free;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CableJekerCableSizeActivity extends BaseSlidingActivity implements OnClickListener, TabListener {

	/**
	 * SQLite file opened by ExternalDbOpenHelper; every query in this class reads or writes its
	 * tblSheetStored table.
	 */
	private static final String DB_NAME = "CablePullerDB.sqlite";

	private LinearLayout linearLayoutSelectRecord, linearLayoutAddNewRecord;
	// Other Views
	private TextView tvActionTitle, txtCableSizeSelectRecord,
			txtCableSizeAddRecord;

	AlertDialog.Builder alertDialog;
	// result TextViews
	private TextView layoutResult1, layoutResult2, layoutResult3, layoutLabel1,
			layoutLabel2, layoutLabel3, layoutSubscript1, layoutSubscript2,
			layoutSubscript3;

	private ExternalDbOpenHelper dbOpenHelper;

	/**
	 * flagReceivedData is 0 until saveData stores a result, 1 after a new-record result (done
	 * inserts) and 2 after a select-record result (done updates). selectedTab is 0 while the
	 * select-record fragment shows and 1 while the new-record fragment shows.
	 */
	int flagReceivedData = 0, selectedTab = 0;
	private List<String> sheetNameList;
	public String SheetName;
	/**
	 * extrasNull is true when the launching intent had no extras, and then onCreate opens the
	 * new-record form instead of checking for saved sheets. Update_db sets it back to false after
	 * an update.
	 */
	public boolean extrasNull = true, dataSaved = false;
	String cableLength, cableLength1, cableLength2, installMethodId,cableType,
			cableTypeId,cableSize, sheetName, amp, volt, key;
	/**
	 * count is 1 when a result has a single maximum distance and 2 when it has separate trefoil
	 * and flat distances. It chooses which distance columns are written on insert and update.
	 */
	int count = 0, cableNumberSize;
	Dialog dialog;
	EditText etSheetName;
	SharedPreferences pref;
	ContentValues values;
	SharedPreferences.Editor editor;
	/**
	 * Written to preferences under "from_which_module" on insert. saveData changes it to
	 * "cablesize_new", so the literal string "null" is stored only if nothing was received first.
	 */
	String fromWhichModule = "null";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cablejerker_cablesize);
		dataSaved = false;
		// Resets "data_saved" to 0 and sets "selection" to "cablesize" each time the screen is
		// created, and onBackPressed sets "selection" back to "home".
		pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putInt("data_saved", 0);
		editor.putString("selection", "cablesize");
		editor.commit();
	
		// A caller that passes any extras, even without "SheetName", makes extrasNull false and
		// sends startup through checkSheet.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			SheetName = extras.getString("SheetName");
			extrasNull = false;
		} else {
			extrasNull = true;
		}
		dbOpenHelper = new ExternalDbOpenHelper(CableJekerCableSizeActivity.this,
				DB_NAME);
		txtCableSizeSelectRecord = (TextView) findViewById(R.id.activity_cablejerker_header_select_record_txt);
		txtCableSizeAddRecord = (TextView) findViewById(R.id.activity_cablejerker_header_add_new_txt);
		linearLayoutSelectRecord = (LinearLayout) findViewById(R.id.activity_cablejerker_header_linearlayout_select_record);
		linearLayoutAddNewRecord = (LinearLayout) findViewById(R.id.activity_cablejerker_header_linearlayout_add_new_record);
		layoutResult1 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans);

		layoutSubscript1 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript);
		layoutLabel1 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result);

		layoutLabel2 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result2);
		layoutSubscript2 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript2);
		layoutResult2 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans2);

		layoutLabel3 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result3);
		layoutSubscript3 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript3);
		layoutResult3 = (TextView) findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans3);

		// Starts with the first two labels showing and their default text, matching the state that
		// saveData's clear-result case restores.
		layoutLabel1.setVisibility(View.VISIBLE);
		layoutLabel1.setText("Cable Size");
		layoutLabel2.setVisibility(View.VISIBLE);
		layoutLabel2.setText("Maximum Distance");

		txtCableSizeSelectRecord.setOnClickListener(this);
		txtCableSizeAddRecord.setOnClickListener(this);

		// With no extras the new-record fragment is shown at once and its header is highlighted.
		// Otherwise checkSheet chooses the fragment based on whether saved sheets exist.
		if (extrasNull) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			CableSizeNewRecordFragment newRecordFragment = new CableSizeNewRecordFragment();
			fragmentTransaction.replace(R.id.activity_main_container,
					newRecordFragment);
			fragmentTransaction.commit();
			selectedTab = 1;
			linearLayoutAddNewRecord
					.setBackgroundResource(R.color.txt_selected_tab);
			linearLayoutSelectRecord
					.setBackgroundResource(R.color.txt_unselected_tab);

		} else {
			checkSheet();
		}
		actionBarSetUp();
	}

	// Check if any sheet exists or not
	private void checkSheet() {

		// Replaces the dbOpenHelper field with a new helper each time this runs, so callers that
		// close dbOpenHelper afterwards close this one.
		dbOpenHelper = new ExternalDbOpenHelper(CableJekerCableSizeActivity.this,
				DB_NAME);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Only rows whose Screen is 1, 2 or 3 count as sheets. The insert on the done button
		// stores Screen "3", so records saved here are found on the next check.
		String selectCableNumberQuery = "SELECT SheetName FROM tblSheetStored WHERE Screen IN (1,2,3);";

		Cursor cursor_getSheetName = db.rawQuery(selectCableNumberQuery, null);
		sheetNameList = new ArrayList<String>();
		if (cursor_getSheetName.moveToFirst()) {
			do {
				sheetNameList.add(cursor_getSheetName.getString(0));
			} while (cursor_getSheetName.moveToNext());
		}
		cursor_getSheetName.close();

		// One or more matching rows shows the select-record fragment as tab 0. None shows a dialog
		// that cannot be cancelled and whose only button leads to the new-record form.
		if (sheetNameList.size() > 0) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			CableSizeSelectRecordFragment selectRecordFragment = new CableSizeSelectRecordFragment();
			fragmentTransaction.replace(R.id.activity_main_container,
					selectRecordFragment);
			fragmentTransaction.commit();
			selectedTab = 0;
			linearLayoutAddNewRecord
					.setBackgroundResource(R.color.txt_unselected_tab);
			linearLayoutSelectRecord
					.setBackgroundResource(R.color.txt_selected_tab);

		} else {

			final Dialog dialog = new Dialog(CableJekerCableSizeActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog_box_ok);
			dialog.setCancelable(false);

			Button btnDialogSave = (Button) dialog
					.findViewById(R.id.custom_dialog_box_btnCancel);
			TextView text = (TextView) dialog
					.findViewById(R.id.custom_dialog_box_edt_sheet_name);
			text.setText("No Sheets found. Please add a sheet first.");
			btnDialogSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing the dialog falls back to the add-new tab, so the user is never
					// left on an empty select-record list.
					dialog.dismiss();
					dbOpenHelper.close();
					FragmentManager fragmentManager = getFragmentManager();

					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					CableSizeNewRecordFragment newRecordFragment = new CableSizeNewRecordFragment();
					fragmentTransaction.replace(
							R.id.activity_main_container, newRecordFragment);
					fragmentTransaction.commit();
					selectedTab = 1;
					linearLayoutAddNewRecord
							.setBackgroundResource(R.color.txt_selected_tab);
					linearLayoutSelectRecord
							.setBackgroundResource(R.color.txt_unselected_tab);
				}
			});
			dialog.show();

		}
	}

	// ActionBar Setup (hide home icon and title text, add custom ActionBar view)
	private void actionBarSetUp() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);

		ActionBar actionBar = getActionBar();
		// Hides the home icon and the default title so the inflated custom view fills the whole
		// bar at the top.
		actionBar.setDisplayShowHomeEnabled(false);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.TOP;
		mCustomView.setLayoutParams(lp);
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		tvActionTitle = (TextView) mCustomView
				.findViewById(R.id.custom_action_bar_txt_title);
		// Tapping either the title text or the menu icon calls setToggle; the icon goes through
		// this class's onClick.
		tvActionTitle.setText("Cable Size");
		tvActionTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setToggle();

			}
		});
		ImageView ivMenu = (ImageView) mCustomView
				.findViewById(R.id.custom_action_bar_imgBtn_menu);
		ImageButton btnApply = (ImageButton) mCustomView
				.findViewById(R.id.custom_action_bar_imgBtn_done);
		// The done button is the only place that saves, and its action depends on
		// flagReceivedData: 1 asks for a cable number and inserts, 2 calls Update_db, and 0 does
		// nothing.
		btnApply.setVisibility(View.VISIBLE);

		ivMenu.setOnClickListener(this);

		btnApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a fresh ContentValues with the last received amps, voltage, size and
				// cable type id. The insert path below adds more keys to this same object, so
				// CableId is stored too.
				values = new ContentValues();
				values.put("AMPS", amp);
				values.put("Voltage", volt);
				values.put("CableSize", cableSize);
				values.put("CableId", cableTypeId);

				// The dialog is kept in the field, not a local, so the save handler can dismiss it
				// by that name after a successful insert.
				if (flagReceivedData == 1) {
					// custom dialog
					dialog = new Dialog(CableJekerCableSizeActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_conversion_dialog_box);
					dialog.setCancelable(false);
					etSheetName = (EditText) dialog
							.findViewById(R.id.custom_dialog_box_edt_sheet_name1);
					// Single-line input with a Done action, so pressing Enter on the keyboard does
					// not add line breaks to the cable number.
					etSheetName.setSingleLine(true);
					etSheetName.setLines(1);
					etSheetName.setHorizontallyScrolling(false);
					etSheetName.setImeOptions(EditorInfo.IME_ACTION_DONE);

					Button btnDialogCancel = (Button) dialog
							.findViewById(R.id.custom_dialog_box_btnCancel);
					RelativeLayout custom_dialog_box_relativelayout = (RelativeLayout) dialog
							.findViewById(R.id.custom_dialog_box_relativelayout);

					TextView txt_title = (TextView) dialog
							.findViewById(R.id.custom_dialog_box_txt_title);
					txt_title.setText("Cable Number");

					custom_dialog_box_relativelayout
							.setBackgroundResource(R.drawable.main_bg);

					Button btnDialogSave = (Button) dialog
							.findViewById(R.id.custom_dialog_box_btnSave);
					btnDialogSave.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty field shows the "Please Enter Cable Number" dialog, and
							// nothing is written in that case.
							if (etSheetName.getText().length() != 0) {
								// Reads names from every row, not only Screen 1 to 3, so a cable
								// number must be unique across the whole table.
								String selectSheetNameQuery = "SELECT SheetName FROM tblSheetStored;";

								SQLiteDatabase database = dbOpenHelper
										.getReadableDatabase();

								Cursor cursorSheetname = database.rawQuery(
										selectSheetNameQuery, null);
								List<String> sheetnameList = new ArrayList<String>();
								if (cursorSheetname.moveToFirst()) {
									do {
										sheetnameList.add(cursorSheetname
												.getString(0));
									} while (cursorSheetname.moveToNext());
								}
								cursorSheetname.close();
								boolean flagDuplicateName = false;
								for (int i = 0; i < sheetnameList.size(); i++) {

									// Compares the trimmed input with each stored name, ignoring
									// case. For example, an input of " c7 " trims to "c7" and
									// matches a stored "C7", so it is treated as a duplicate and
									// the loop stops after showing the warning.
									if (etSheetName
											.getText()
											.toString()
											.trim()
											.equalsIgnoreCase(
													sheetnameList.get(i))) {
										flagDuplicateName = true;

										final Dialog dialog = new Dialog(
												CableJekerCableSizeActivity.this);
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setCancelable(false);
										dialog.setContentView(R.layout.custom_dialog_box_ok);

										Button btnDialogSave = (Button) dialog
												.findViewById(R.id.custom_dialog_box_btnCancel);
										TextView text = (TextView) dialog
												.findViewById(R.id.custom_dialog_box_edt_sheet_name);
										text.setText("Cable Number already exists. Please select Different Cable Number.");
										btnDialogSave
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														dialog.dismiss();
													}
												});
										dialog.show();

										break;
									} else {
										flagDuplicateName = false;
									}
								}
								// Reached only when no stored name matched. The row is saved with
								// the trimmed input as SheetName and Screen "3".
								if (flagDuplicateName == false) {
									SQLiteDatabase db = dbOpenHelper
											.getWritableDatabase();
									values.put("Screen", "3");
									values.put("SheetName", etSheetName
											.getText().toString().trim());

									// With count 1 only MaxDist is set; with count 2 the two
									// lengths go to maxDist_Trefoil and MaxDist_Flat. With count 0
									// no distance column is written.
									if (count == 1) {
										values.put("MaxDist", cableLength1);
									} else if (count == 2) {
										values.put("maxDist_Trefoil",
												cableLength1);
										values.put("MaxDist_Flat",
												cableLength2);
									}
									values.put("AMPS", amp);
									values.put("CableSize", cableSize);
									values.put("InstallId", installMethodId);
									values.put("Voltage", volt);
									db.insert("tblSheetStored", null, values);
									db.close();
									// Resetting the flag makes a second press of done do nothing
									// until saveData delivers another result.
									flagReceivedData = 0;

									editor = pref.edit();
									editor.putInt("data_saved_new", 1);
									// Increments the stored "size" counter, using 2 when it has
									// never been set. The first save therefore stores 3 and the
									// next one 4.
									cableNumberSize = pref.getInt("size", 2);
									editor.putInt("size", cableNumberSize + 1);
									editor.putString("from_which_module",
											fromWhichModule);
									editor.commit();
									// While on the add-new tab, the form is replaced with a fresh
									// fragment so the next entry starts empty.
									if (selectedTab == 1) {

										extrasNull = true;
										FragmentTransaction fragmentTransaction = getFragmentManager()
												.beginTransaction();
										CableSizeNewRecordFragment newRecordFragment = new CableSizeNewRecordFragment();
										fragmentTransaction
												.replace(
														R.id.activity_main_container,
														newRecordFragment);
										fragmentTransaction.commit();
									}

									// At this point dialog still refers to the field, because the
									// local of the same name is declared below, so this closes the
									// cable-number entry dialog.
									dialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"Cable size has been saved",
											Toast.LENGTH_SHORT).show();
									// A second, uncancellable dialog offers to continue to the
									// gland calculation for the sheet that was just saved.
									final Dialog dialog = new Dialog(
											CableJekerCableSizeActivity.this);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.custom_dialog_box_are_you_sure);
									dialog.setCancelable(false);

									Button btnDialogNo = (Button) dialog
											.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
									Button btnDialogYes = (Button) dialog
											.findViewById(R.id.custom_dialog_box_btnSave_are_you);
									TextView txt_title = (TextView) dialog
											.findViewById(R.id.custom_dialog_box_txt_title_are_you);
									txt_title.setText("Cable Jerker");
									TextView text = (TextView) dialog
											.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
									text.setText("Do you want to calculate gland type for this cable size?");
									btnDialogYes
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(
														View v) {
													dialog.dismiss();

													// Passes the trimmed cable number as SheetName and
													// the received cable type. finish() then removes
													// this screen, so Back from the glands screen does
													// not return here.
													Intent intentToGlands = new Intent(
															getApplicationContext(),
															CableJekerGlandsActivity.class);
													intentToGlands.putExtra(
															"SheetName",
															etSheetName
																	.getText()
																	.toString().trim());
													intentToGlands.putExtra(
															"cabletype",
															cableType);
													startActivity(intentToGlands);
													finish();

												}
											});
									btnDialogNo
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(
														View v) {
													dialog.dismiss();
												}
											});
									dialog.show();

								}

							} else {
								final Dialog dialog = new Dialog(
										CableJekerCableSizeActivity.this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setCancelable(false);
								dialog.setContentView(R.layout.custom_dialog_box_ok);

								Button btnDialogSave = (Button) dialog
										.findViewById(R.id.custom_dialog_box_btnCancel);
								TextView text = (TextView) dialog
										.findViewById(R.id.custom_dialog_box_edt_sheet_name);
								text.setText("Please Enter Cable Number.");
								btnDialogSave
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
								dialog.show();
							}

						}
					});
					btnDialogCancel
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

					dialog.show();
					btnDialogCancel
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

					dialog.show();

				}

				else if (flagReceivedData == 2) {
					// Select-record results carry the name of an existing sheet, so Update_db
					// overwrites that row and no new name is asked for.
					Update_db();

				} 

			}
		});

	}

	/**
	 * Handles the two header texts and the action bar menu icon. Each header only acts when the
	 * other tab is selected, so tapping the current tab does nothing.
	 */
	@Override
	public void onClick(View v) {

		if (v == txtCableSizeSelectRecord) {

			if (selectedTab == 1) {

				// checkSheet swaps fragments itself and may instead show the no-sheets dialog. The
				// helper it created is closed right after.
				checkSheet();

				dbOpenHelper.close();

			}
		}
		if (v == txtCableSizeAddRecord) {

			if (selectedTab == 0) {
				dbOpenHelper.close();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				CableSizeNewRecordFragment newRecordFragment = new CableSizeNewRecordFragment();
				fragmentTransaction.replace(R.id.activity_main_container,
						newRecordFragment);
				fragmentTransaction.commit();
				selectedTab = 1;
				linearLayoutAddNewRecord
						.setBackgroundResource(R.color.txt_selected_tab);
				linearLayoutSelectRecord
						.setBackgroundResource(R.color.txt_unselected_tab);

			}
		}
		// Views other than the menu icon fall through the switch unmatched, so the header texts
		// are handled only by the checks above.
		switch (v.getId()) {
		case R.id.custom_action_bar_imgBtn_menu:
			setToggle();
			break;
		}
	}

	/**
	 * Empty; tab switching is handled by the header text views in onClick and not by action bar
	 * tabs.
	 */
	@Override	
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Receives a result Bundle and shows it in the result rows. whichScreen 0 is a result for a
	 * saved sheet, 1 is a new result, and 2 clears the display. Keys "result" and "count" must be
	 * present, and the numeric strings must parse as floats for cases 0 and 1, or an exception is
	 * thrown.
	 */
	public void saveData(int whichScreen, Bundle data) {

		if (whichScreen == 0) {

			layoutSubscript1.setVisibility(View.VISIBLE);
			layoutResult1.setVisibility(View.VISIBLE);
			layoutLabel1.setVisibility(View.VISIBLE);
			layoutLabel1.setText("Cable Size");
			cableSize = data.getString("result");
			cableType = data.getString("cabletype");
			cableTypeId = data.getString("cable_type_id");
			installMethodId = data.getString("installMethodId");

			// Only this case reads "sheetname"; Update_db uses it to choose which row to update.
			sheetName = data.getString("sheetname");
			fromWhichModule = "cablesize_new";
			// Rounds to three decimals and keeps it as text: "2.34567" times 1000 is 2345.67,
			// which rounds to 2346, and dividing by 1000f gives "2.346". A whole value such as
			// "16" becomes "16.0".
			cableSize = Math.round(Float.parseFloat(cableSize) * 1000) / 1000f
					+ "";

			volt = data.getString("volt");
			amp = data.getString("amp");
			layoutResult1.setText(cableSize + "");
			// Marks the values as belonging to an existing sheet, so the done button will update
			// instead of insert.
			flagReceivedData = 2;

			// "one" in any letter case means a single distance. Any other value shows separate
			// trefoil and flat rows and expects "cablelength2" as well.
			if (data.getString("count").equalsIgnoreCase("one")) {
				cableLength1 = data.getString("cablelength1");
				cableLength1 = Math.round(Float.parseFloat(cableLength1) * 1000)
						/ 1000f + "";
				layoutLabel2.setVisibility(View.VISIBLE);
				layoutSubscript2.setVisibility(View.VISIBLE);
				layoutResult2.setVisibility(View.VISIBLE);
				layoutLabel3.setVisibility(View.GONE);
				layoutSubscript3.setVisibility(View.GONE);
				layoutResult3.setVisibility(View.GONE);
				layoutLabel2.setText("Maximum Distance");
				layoutResult2.setText(cableLength1);

				count = 1;

			} else {
				cableLength1 = data.getString("cablelength1");
				cableLength2 = data.getString("cablelength2");
				cableLength1 = Math.round(Float.parseFloat(cableLength1) * 1000)
						/ 1000f + "";
				cableLength2 = Math.round(Float.parseFloat(cableLength2) * 1000)
						/ 1000f + "";

				layoutLabel2.setVisibility(View.VISIBLE);
				layoutLabel3.setVisibility(View.VISIBLE);
				installMethodId = data.getString("installMethodId");
				layoutSubscript2.setVisibility(View.VISIBLE);
				layoutResult2.setVisibility(View.VISIBLE);
				layoutResult3.setVisibility(View.VISIBLE);
				layoutSubscript3.setVisibility(View.VISIBLE);
				layoutResult3.setVisibility(View.VISIBLE);
				layoutLabel2.setText("Max. Distance (TREFOIL)");
				layoutLabel3.setText("Max. Distance (FLAT)");
				layoutResult2.setText(cableLength1);
				layoutResult3.setText(cableLength2);
				count = 2;
				flagReceivedData = 2;

			}
		} else if (whichScreen == 1) {

			layoutSubscript1.setVisibility(View.VISIBLE);
			layoutResult1.setVisibility(View.VISIBLE);
			layoutLabel1.setVisibility(View.VISIBLE);
			layoutLabel1.setText("Cable Size");
			cableSize = data.getString("result");
			cableType = data.getString("cabletype");
			cableTypeId = data.getString("cable_type_id");
			installMethodId = data.getString("installMethodId");
			fromWhichModule = "cablesize_new";
			cableSize = Math.round(Float.parseFloat(cableSize) * 1000) / 1000f
					+ "";

			volt = data.getString("volt");
			amp = data.getString("amp");
			layoutResult1.setText(cableSize + "");
			// Marks the values as a new record, so the done button will ask for a cable number and
			// insert.
			flagReceivedData = 1;

			if (data.getString("count").equalsIgnoreCase("one")) {
				cableLength1 = data.getString("cablelength1");
				cableLength1 = Math.round(Float.parseFloat(cableLength1) * 1000)
						/ 1000f + "";
				layoutLabel2.setVisibility(View.VISIBLE);
				layoutSubscript2.setVisibility(View.VISIBLE);
				layoutResult2.setVisibility(View.VISIBLE);
				layoutLabel3.setVisibility(View.GONE);
				layoutSubscript3.setVisibility(View.GONE);
				layoutResult3.setVisibility(View.GONE);
				layoutLabel2.setText("Maximum Distance");
				layoutResult2.setText(cableLength1);

				count = 1;

			} else {
				cableLength1 = data.getString("cablelength1");
				cableLength2 = data.getString("cablelength2");
				cableLength1 = Math.round(Float.parseFloat(cableLength1) * 1000)
						/ 1000f + "";
				cableLength2 = Math.round(Float.parseFloat(cableLength2) * 1000)
						/ 1000f + "";

				layoutLabel2.setVisibility(View.VISIBLE);
				layoutLabel3.setVisibility(View.VISIBLE);
				installMethodId = data.getString("installMethodId");
				layoutSubscript2.setVisibility(View.VISIBLE);
				layoutResult2.setVisibility(View.VISIBLE);
				layoutResult3.setVisibility(View.VISIBLE);
				layoutSubscript3.setVisibility(View.VISIBLE);
				layoutResult3.setVisibility(View.VISIBLE);
				layoutLabel2.setText("Max. Distance (TREFOIL)");
				layoutLabel3.setText("Max. Distance (FLAT)");
				layoutResult2.setText(cableLength1);
				layoutResult3.setText(cableLength2);
				flagReceivedData = 1;
				count = 2;

			}
		}

		else if (whichScreen == 2) {

			// Only the display changes here. Stored fields and flagReceivedData keep their values,
			// and the labels return to the state set in onCreate.
			if (data.getString("clear result").equalsIgnoreCase("clear result")) {
				layoutResult1.setVisibility(View.GONE);
				layoutResult2.setVisibility(View.GONE);
				layoutResult3.setVisibility(View.GONE);
				layoutLabel3.setVisibility(View.GONE);
				layoutSubscript2.setVisibility(View.GONE);
				layoutSubscript3.setVisibility(View.GONE);
				layoutSubscript1.setVisibility(View.GONE);
				layoutLabel1.setVisibility(View.VISIBLE);
				layoutLabel1.setText("Cable Size");
				layoutLabel2.setVisibility(View.VISIBLE);
				layoutLabel2.setText("Maximum Distance");

			}
		}
	}

	/**
	 * Writes the last received values into every tblSheetStored row whose SheetName equals
	 * sheetName. It then shows the select-record fragment for that sheet and offers to open the
	 * glands screen.
	 */
	public void Update_db() {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		values = new ContentValues();

		values.put("AMPS", amp);
		values.put("Voltage", volt);
		values.put("CableSize", cableSize);
		values.put("CableId", cableTypeId);

		// Uses the same rule as the insert path: one distance column for count 1, and trefoil and
		// flat columns for count 2.
		if (count == 1) {
			values.put("MaxDist", cableLength1);
		} else if (count == 2) {
			values.put("maxDist_Trefoil", cableLength1);
			values.put("MaxDist_Flat", cableLength2);
		}
		values.put("InstallId", installMethodId);

		values.put("Voltage", volt);

		db.update("tblSheetStored", values, "SheetName = ?",
				new String[] { sheetName });

		// Setting SheetName and extrasNull before the fragment is replaced gives the new
		// select-record fragment the sheet that was just updated.
		dataSaved = true;
		dbOpenHelper.close();
		extrasNull = false;
		SheetName = sheetName;
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		CableSizeSelectRecordFragment selectRecordFragment = new CableSizeSelectRecordFragment();
		fragmentTransaction.replace(R.id.activity_main_container,
				selectRecordFragment);
		fragmentTransaction.commit();
		Toast.makeText(getApplicationContext(), "Cable size has been saved",
				Toast.LENGTH_LONG).show();
		db.close();
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_box_are_you_sure);

		Button btnDialogNo = (Button) dialog
				.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
		Button btnDialogYes = (Button) dialog
				.findViewById(R.id.custom_dialog_box_btnSave_are_you);
		TextView txt_title = (TextView) dialog
				.findViewById(R.id.custom_dialog_box_txt_title_are_you);
		txt_title.setText("Cable Jerker");
		TextView text = (TextView) dialog
				.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
		text.setText("Do you want to calculate gland type for this cable size?");
		btnDialogYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intentToGlands = new Intent(CableJekerCableSizeActivity.this,
						CableJekerGlandsActivity.class);
				// Uses sheetName from the select-record result, whereas the insert path sends the
				// typed cable number.
				intentToGlands.putExtra("SheetName", sheetName);
				intentToGlands.putExtra("cabletype", cableType);
				startActivity(intentToGlands);
				finish();
			}
		});
		btnDialogNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Marks the app's selection as "home" in preferences when the user leaves with Back.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		editor = pref.edit();
		editor.putString("selection", "home");
		editor.commit();
	}

	/**
	 * Closes whichever helper dbOpenHelper refers to last, which may be the one created by
	 * checkSheet.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbOpenHelper.close();
	}
}
