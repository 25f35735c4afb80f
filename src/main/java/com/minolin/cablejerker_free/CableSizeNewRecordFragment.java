/*
 * Sizes a cable from an entered load current, voltage, required run length, cable type and install
 * method, and reports the largest distance that size can run. calculate finds the smallest size in
 * the SQLite table tblCable_Size whose current rating for the chosen install method is above the
 * entered amps. It then reads a K factor from tblKFactor and computes 50 * volts / (amps * K),
 * with trefoil and flat K factors giving two lengths for 3/1 core cables. Each result goes to the
 * hosting CableJekerCableSizeActivity through saveData(1, bundle), and saveData(2, ...) with a
 * "clear result" entry tells it to clear the result. If the length falls short of the required
 * meters, the user may accept a dialog that calls getNextCableSize, which tries larger sizes using
 * the cable id, size and column names that calculate left in fields. Both spinners must have fired
 * their selection listeners before calculate runs, because those listeners set cableType and
 * installMethod.
 */
package com.minolin.cablejerker_free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.ArrayList;

public class CableSizeNewRecordFragment extends Fragment {

	EditText etRequiredMeters;
	Spinner spinnerCableType;
	Spinner spinnerInstallMethod;
	Spinner spinnerCableNumber;
	EditText etAmp, etVoltage;
	Button btnCalculate;
	ImageButton imgBtnDone;
	/**
	 * K factor parsed from tblKFactor, used for the single length and for the trefoil length of a
	 * 3/1 core cable.
	 */
	float k;
	/**
	 * CabelId of the TblCabel row whose ColName matches the selected cable type, set by calculate
	 * and reused by getNextCableSize.
	 */
	String tempCabelId;
	/**
	 * Selected cable type position plus one.
	 */
	int cableTypeId;
	/**
	 * In getNextCableSize, the K cursor for the trefoil column, or for the only column when the
	 * cable has a single K factor.
	 */
	Cursor cursorGetK2;
	Cursor cursorGetK1;
	/**
	 * k2 holds the trefoil K factor and k1 the flat K factor, so tempCableLength1 is computed from
	 * k2 and tempCableLength2 from k1.
	 */
	float k2;
	float k1;
	/**
	 * Left open by getNextCableSize, so each caller must close it after that method returns.
	 */
	Cursor cursorCableList;
	private TextView layoutResult1;
	private TextView layoutSubscript1;
	private TextView layoutResult2;
	private TextView layoutSubscript2;
	private TextView layoutResult3;
	private TextView layoutSubscript3;
	private TextView layoutLabel1;
	private TextView layoutLabel2;
	private TextView layoutLabel3;
	private ImageView info;

	/**
	 * cableLength1 holds the single or trefoil length and cableLength2 holds the flat length. The
	 * temp fields hold candidate lengths that getNextCableSize tests, and v1 and i hold the parsed
	 * volts and amps.
	 */
	float cableLength, cableLength1, cableLength2, tempCableLength,
			tempCableLength1, tempCableLength2, v1, i;
	/**
	 * Units values for the current cable, in the row order of the query.
	 */
	ArrayList<String> cableSizeList;
	/**
	 * Smallest size found by calculate, kept as the Units text read from the database. It is null
	 * when no rating exceeds the amps.
	 */
	String cableSize;
	String cableNumber;
	int sizeCableNumber;
	/**
	 * Install method label, turned into a tblCable_Size column name once its spaces become
	 * underscores.
	 */
	String installMethod;

	/**
	 * Selected cable type label, rewritten in place by calculate. The rewrite can run again
	 * without change because its output contains no whitespace and no lowercase x.
	 */
	String cableType;
	/**
	 * Name of the K factor column that the next tblKFactor query reads.
	 */
	String cabletype_coladdedUse;

	/**
	 * File name passed to ExternalDbOpenHelper.
	 */
	private static final String DB_NAME = "CablePullerDB.sqlite";
	ExternalDbOpenHelper dbOpenHelper;
	SQLiteDatabase database;
	/**
	 * Handle opened by calculate for the CabelId, size and K factor lookups.
	 */
	SQLiteDatabase db;
	/**
	 * Handle opened by getNextCableSize for its own queries.
	 */
	SQLiteDatabase dbFindingNextSize;

	/**
	 * True for the 3/1 core types. It picks the two-length path and the "two" count in result
	 * bundles.
	 */
	boolean twoCableLength = false;
	AlertDialog alertDialog;

	String inputAmp;

	/**
	 * "Col_" plus the normalized cable type. A label such as "3x1 Core PVC" becomes
	 * Col_3_1_Core_PVC, the exact name the 3/1 core checks compare against.
	 */
	String cabletype_coladded;

	/**
	 * Zero-based install method position, stored as text. Result bundles compute their own
	 * one-based value from the spinner.
	 */
	String installMethodId;

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Column names formed by adding _FLAT or _TREFOIL to cabletype_coladded for 3/1 core cables.
	 */
	String cabletype_coladdedFlat;
	String cabletype_coladdedTREFOIL;
	/**
	 * Set by getNextCableSize and read after it returns. It stays true when no larger size exists.
	 */
	boolean flagNoResult = false;
	/**
	 * Unmodified cable type label, sent as "cabletype" because calculate rewrites cableType.
	 */
	String cableTypeTemp;

	/**
	 * Inflates the form, looks up its views, hides the result values and wires the calculate
	 * button, both spinners, the amps check and the info dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_cable_jerker_cable_size_add_new_record, null);
		// The helper opened here is closed in onDestroy, and every database handle in this class
		// comes from it.
		dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
		spinnerCableType = (Spinner) rootView
				.findViewById(R.id.activity_calbe_jerker_cable_size_add_new_record_spinner_cable_type);
		spinnerInstallMethod = (Spinner) rootView
				.findViewById(R.id.activity_calbe_jerker_cable_size_add_new_record_spinner_install_method);
		etAmp = (EditText) rootView
				.findViewById(R.id.activity_calbe_jerker_cable_size_add_new_record_edt_amps);
		etVoltage = (EditText) rootView
				.findViewById(R.id.activity_calbe_jerker_cable_size_add_new_record_edt_volatage);
		etRequiredMeters = (EditText) rootView
				.findViewById(R.id.activity_calbe_jerker_cable_size_add_new_record_edt_required_meters);
		btnCalculate = (Button) rootView
				.findViewById(R.id.activity_cablejerker_add_new_record_btn_convert);
		// The Done button and the result text views are found through getActivity(), not rootView,
		// so the host activity's layout must already contain them or the setVisibility calls below
		// throw.
		imgBtnDone = (ImageButton) getActivity().findViewById(
				R.id.custom_action_bar_imgBtn_done);
		layoutResult1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans);
		info = (ImageView) rootView
				.findViewById(R.id.activity_cablejerker_cable_size_add_new_record_info);
		layoutSubscript1 = (TextView) getActivity()
				.findViewById(
						R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript);
		layoutLabel1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result);
		layoutLabel2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result2);
		layoutSubscript2 = (TextView) getActivity()
				.findViewById(
						R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript2);
		layoutResult2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans2);
		layoutLabel3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result3);
		layoutSubscript3 = (TextView) getActivity()
				.findViewById(
						R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript3);
		layoutResult3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans3);

		// Hides the previous result values and shows only the "Cable Size" and "Maximum Distance"
		// labels. Both spinner listeners repeat this same reset.
		layoutResult1.setVisibility(View.GONE);
		layoutSubscript1.setVisibility(View.GONE);
		layoutResult2.setVisibility(View.GONE);
		layoutSubscript2.setVisibility(View.GONE);
		layoutResult3.setVisibility(View.GONE);
		layoutSubscript3.setVisibility(View.GONE);
		layoutLabel3.setVisibility(View.GONE);

		layoutLabel1.setVisibility(View.VISIBLE);
		layoutLabel1.setText("Cable Size");
		layoutLabel2.setVisibility(View.VISIBLE);
		layoutLabel2.setText("Maximum Distance");

		// Stays disabled until calculate gets past input validation.
		imgBtnDone.setEnabled(false);

		btnCalculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					calculate();
				} catch (NumberFormatException e) {
					// A lone decimal point in a field is not a number
					imgBtnDone.setEnabled(false);
					Toast.makeText(getActivity(), "Enter Proper Data", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// A change of cable type resets the shown result, loads the install methods that suit that
		// type and records the type for calculate.
		spinnerCableType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				layoutResult1.setVisibility(View.GONE);
				layoutSubscript1.setVisibility(View.GONE);
				layoutResult2.setVisibility(View.GONE);
				layoutSubscript2.setVisibility(View.GONE);
				layoutResult3.setVisibility(View.GONE);
				layoutSubscript3.setVisibility(View.GONE);
				layoutLabel3.setVisibility(View.GONE);

				layoutLabel1.setVisibility(View.VISIBLE);
				layoutLabel1.setText("Cable Size");
				layoutLabel2.setVisibility(View.VISIBLE);
				layoutLabel2.setText("Maximum Distance");
				
				// Positions 0, 2 and 6 use the PVC methods, 1, 3 and 7 the XLPE methods, 4 the 3/1
				// PVC methods and 5 the 3/1 XLPE methods. Any other position keeps the current
				// install method list.
				if (position == 0 || position == 2 || position == 6) {
					String methods[] = getResources().getStringArray(
							R.array.dropdown_install_method_PVC);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(),
							R.layout.my_custom_spinner,
							R.id.spinnerTextView,
							methods);
					spinnerInstallMethod.setAdapter(adapter);
				} else if (position == 1 || position == 3 || position == 7) {
					String methods[] = getResources().getStringArray(
							R.array.dropdown_install_method_XLPE);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(),
							R.layout.my_custom_spinner,
							R.id.spinnerTextView,
							methods);
					spinnerInstallMethod.setAdapter(adapter);
				} else if (position == 4) {
					String methods[] = getResources().getStringArray(
							R.array.dropdown_install_method_3_1_PVC);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(),
							R.layout.my_custom_spinner,
							R.id.spinnerTextView,
							methods);
					spinnerInstallMethod.setAdapter(adapter);
				} else if (position == 5) {
					String methods[] = getResources().getStringArray(
							R.array.dropdown_install_method_3_1_XLPE);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(),
							R.layout.my_custom_spinner,
							R.id.spinnerTextView,
							methods);
					spinnerInstallMethod.setAdapter(adapter);
				}
				// Position 8 loads no methods and leaves Calculate disabled.
				if (position == 8)
					btnCalculate.setEnabled(false);
				else
					btnCalculate.setEnabled(true);

				cableType = parent.getItemAtPosition(position).toString();

				cableTypeTemp = parent.getItemAtPosition(position).toString();
				cableTypeId = position + 1;

				// The cast requires the host to be CableJekerCableSizeActivity; with any other
				// host it throws ClassCastException.
				CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
				Bundle bundle = new Bundle();
				bundle.putString("clear result", "clear result");
				parentactivity.saveData(2, bundle);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Records the chosen install method as the column name that calculate and getNextCableSize
		// query.
		spinnerInstallMethod
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long arg3) {

						layoutResult1.setVisibility(View.GONE);
						layoutSubscript1.setVisibility(View.GONE);
						layoutResult2.setVisibility(View.GONE);
						layoutSubscript2.setVisibility(View.GONE);
						layoutResult3.setVisibility(View.GONE);
						layoutSubscript3.setVisibility(View.GONE);
						layoutLabel3.setVisibility(View.GONE);

						layoutLabel1.setVisibility(View.VISIBLE);
						layoutLabel1.setText("Cable Size");
						layoutLabel2.setVisibility(View.VISIBLE);
						layoutLabel2.setText("Maximum Distance");

						installMethod = parent.getItemAtPosition(position)
								.toString();

						// Two display labels do not match their column names and are mapped here,
						// so "Part Surround by Insulation" later becomes Conduit_Partial_Insulate.
						// Every other label must equal its column name once its spaces are
						// replaced.
						if (spinnerInstallMethod.getSelectedItem().toString()
								.equals("Part Surround by Insulation")) {
							installMethod = "Conduit Partial Insulate";
						} else if (spinnerInstallMethod.getSelectedItem()
								.toString().equals("Surround by Insulation")) {
							installMethod = "Conduit Full Insulate";
						}

						installMethodId = String.valueOf(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Only marks the field with an error. calculate checks the amps again, so the watcher
		// blocks nothing.
		etAmp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// An empty field or a value below 1 is flagged, and text such as "." or "-"
					// that Float.valueOf rejects is flagged by the catch.
					if (s.length() == 0
							|| Float.valueOf(String.valueOf(s)) < 1.0f) {
						etAmp.setError("Amps must be more than 1");
					}
				} catch (NumberFormatException e) {
					etAmp.setError("Amps must be more than 1");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Shows a fixed disclaimer in a dialog that only its button can close.
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.custom_dialog_box_ok);
				Button btnDialogSave = (Button) dialog
						.findViewById(R.id.custom_dialog_box_btnCancel);
				TextView tvTitle = (TextView) dialog
						.findViewById(R.id.custom_dialog_box_edt_sheet_name);
				tvTitle.setText("Cable sizing has been selected with reference to AS3008 and cable manufacturers data. Selection of installation method is critical and should be based on providing the highest derating factor. Cable Jerker accepts no responsibility for any cable selection and should only be used as a guide.");

				btnDialogSave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		return rootView;
	}

	/**
	 * Checks the inputs, finds the smallest cable size rated above the amps, computes its maximum
	 * run length and sends the result to the activity. When the run is too short it offers the
	 * next size. Amps must be at least 1, while voltage and meters are only checked for being
	 * non-empty.
	 */
	public void calculate() {
		
		
		// Float.valueOf throws NumberFormatException on text such as ".", which the button's click
		// handler catches.
		if (etAmp.getText().toString().length() == 0
				|| Float.valueOf(etAmp.getText().toString()) < 1.0f) {
			etAmp.setError("Amps must be more than 1");
			etAmp.requestFocus();
		} else if (etVoltage.getText().toString().isEmpty()) {
			etVoltage.setError("Voltage must be more than 1");
			etVoltage.requestFocus();
		} else if (etRequiredMeters.getText().toString().isEmpty()) {
			etRequiredMeters.setError("Estimated meters must be more than 1");
			etRequiredMeters.requestFocus();
		} else {
			// A NullPointerException anywhere in here ends the calculation with the not-found
			// message.
			// Examples are a cable type or install method that was never selected, or a NULL K
			// factor reaching Float.parseFloat.
			try {
				// Turns the cable type label into the column suffix that TblCabel.ColName and the
				// tblKFactor column names use.
				cableType = cableType.replaceAll("\\s", "_");
				cableType = cableType.replaceAll("x", "_");
				imgBtnDone.setEnabled(true);

				cabletype_coladded = "Col_" + cableType;

				// If several rows match, the last one read wins. If none match, tempCabelId keeps
				// whatever value it already held.
				String selectQuery = "SELECT  CabelId FROM  TblCabel"
						+ " WHERE ColName = '"
						+ cabletype_coladded
						+ "'" + ";";
				db = dbOpenHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(selectQuery, null);

				if (cursor.moveToFirst()) {
					do {
						tempCabelId = cursor.getString(0);
					} while (cursor.moveToNext());
				}
				cursor.close();

				inputAmp = etAmp.getText().toString();

				installMethod = installMethod.replaceAll("\\s", "_");

				// The inner SELECT finds the lowest rating for this cable that is strictly above
				// the amps, and the outer SELECT returns the smallest Units with that rating. For
				// example, with ratings 24 for 2.5 and 32 for 4 and 25 A entered, the inner result
				// is 32 and the size is 4. Exactly 24 A would also skip 2.5.
				String selectQuery2 = "SELECT MIN(Units) FROM tblCable_Size"
						+ " WHERE "
						+ installMethod
						+ " = (SELECT MIN("
						+ installMethod
						+ ") FROM tblCable_Size WHERE CabelId =" + tempCabelId
						+ " AND " + installMethod + " >" + Float.parseFloat(inputAmp)
						+ " ) AND CabelId =" + tempCabelId + ";";

				Cursor cursor2 = db.rawQuery(selectQuery2, null);

				// A MIN aggregate returns one row even when nothing matches, holding NULL, so
				// cableSize becomes null and leads to the not-found dialog.
				if (cursor2.moveToFirst()) {
					do {
						cableSize = cursor2.getString(0);
					} while (cursor2.moveToNext());
				}
				cursor2.close();

				if (cableSize != null) {
					// 3/1 core cables have separate trefoil and flat K factors
					if (cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_PVC")
							|| cabletype_coladded
									.equalsIgnoreCase("Col_3_1_Core_XLPE")) {
						twoCableLength = true;
						cabletype_coladdedFlat = cabletype_coladded + "_FLAT";
						cabletype_coladdedTREFOIL = cabletype_coladded + "_TREFOIL";
						cabletype_coladdedUse = cabletype_coladdedTREFOIL;
					} else {
						twoCableLength = false;
						cabletype_coladdedUse = cabletype_coladded;
					}

					// Takes the largest K in the column over every row whose CABLESIZE is at least
					// the chosen size. For example, with rows 4, 6 and 10 and K values 5.0, 3.2
					// and 2.0, size 4 reads 5.0.
					String selectQuery3 = "SELECT MAX("
							+ cabletype_coladdedUse
							+ ")  FROM tblKFactor WHERE CABLESIZE >="
							+ Float.parseFloat(cableSize) + ";";
					Cursor cursor3 = db.rawQuery(selectQuery3, null);

					if (cursor3.moveToFirst()) {
						do {
							k = Float.parseFloat(cursor3.getString(0));
						} while (cursor3.moveToNext());
					}
					cursor3.close();

					if (etVoltage.getText().toString().length() == 0)
						etVoltage.setText("0");
					else {
						v1 = Float.parseFloat(etVoltage.getText().toString());
						i = Float.parseFloat(etAmp.getText().toString());

						// For example, 230 V, 20 A and K 2.5 give 50 * 230 / (20 * 2.5) = 230,
						// which is compared against the required meters. Amps are at least 1 here,
						// and a K of 0 gives Infinity rather than an exception.
						cableLength1 = ((50 * v1) / (i * k));
					}

					// The trefoil length is already in cableLength1; this second pass reads the
					// flat K factor into k and computes cableLength2.
					if (twoCableLength) {
						cabletype_coladdedUse = cabletype_coladdedFlat;
						selectQuery3 = "SELECT MAX("
								+ cabletype_coladdedUse
								+ ")  FROM tblKFactor WHERE CABLESIZE >="
								+ Float.parseFloat(cableSize) + ";";
						cursor3 = db.rawQuery(selectQuery3, null);

						if (cursor3.moveToFirst()) {
							do {
								k = Float.parseFloat(cursor3.getString(0));
							} while (cursor3.moveToNext());
						}
						cursor3.close();
						if (etVoltage.getText().toString().length() == 0)
							etVoltage.setText(0);
						else {
							v1 = Float.parseFloat(etVoltage.getText()
									.toString());
							i = Float.parseFloat(etAmp.getText().toString());
							cableLength2 = ((50 * v1) / (i * k));
						}

						// The result is saved before the distance check, so the activity shows
						// this size even when the dialog then offers a larger one.
						CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
						Bundle bundle = new Bundle();
						bundle.putString("cablelength1", ""
								+ String.valueOf(cableLength1));
						bundle.putString("cablelength2", ""
								+ String.valueOf(cableLength2));
						bundle.putString("count", "two");
						bundle.putString("result", "" + cableSize);
						bundle.putString("size",
								String.valueOf(sizeCableNumber));
						bundle.putString("estdMtrs", etRequiredMeters.getText()
								.toString());
						bundle.putString("volt", "" + String.valueOf(v1));
						bundle.putString("amp", "" + String.valueOf(i));
						bundle.putString("cabletype",cableTypeTemp);
						// installMethodId is sent one-based and cable_type_id zero-based.
						bundle.putString("installMethodId", String.valueOf(spinnerInstallMethod.getSelectedItemPosition()+1));
						bundle.putString("cable_type_id", String.valueOf(spinnerCableType.getSelectedItemPosition()));
						parentactivity.saveData(1, bundle);

						if (etRequiredMeters.getText().toString().isEmpty())
							etRequiredMeters.setText("0");

						// The size fails if the required meters exceed either length. For example,
						// 100 m against 120 and 90 fails on the flat length.
						if ((Float.parseFloat(etRequiredMeters.getText()
								.toString()) > cableLength1)
								|| (Float.parseFloat(etRequiredMeters.getText()
										.toString()) > cableLength2)) {
							// Yes runs getNextCableSize, which sends a new result when a larger
							// size fits. No keeps the result already saved.
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.custom_dialog_box_are_you_sure);
							dialog.setCancelable(false);
							Button btnDialogNo = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
							Button btnDialogYes = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnSave_are_you);
							TextView tvDialogTitle = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_txt_title_are_you);
							TextView dialogQuestion = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
							tvDialogTitle.setText("Cable Jerker");
							dialogQuestion.setText("Cable size can not be run for this distance.Pick next cable size?");

							btnDialogYes
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											// getNextCableSize assigns cursorCableList and
											// dbFindingNextSize, so they can only be closed after
											// it returns. It closes its K cursors itself.
											getNextCableSize();
											cursorCableList.close();
											db.close();
											dbFindingNextSize.close();
											if (flagNoResult) {
												getAlertDialogResultNotFound();
											}
										}
									});

							btnDialogNo
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});

							dialog.show();
						}
					} else {

						// Written as a negated <= test, this fails the size whenever the required
						// meters exceed the single length.
						if (!(Float.parseFloat(etRequiredMeters.getText()
								.toString()) <= cableLength1)) {

							// As in the two-length path, the current size is saved before the user
							// is asked about a larger one.
							CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
							Bundle bundle = new Bundle();
							bundle.putString("cablelength1", ""
									+ String.valueOf(cableLength1));
							bundle.putString("count", "one");
							bundle.putString("result", "" + cableSize);
							bundle.putString("cabletype",cableTypeTemp);
							bundle.putString("installMethodId", String.valueOf(spinnerInstallMethod.getSelectedItemPosition()+1));
							bundle.putString("size",
									String.valueOf(sizeCableNumber));
							bundle.putString("volt", "" + String.valueOf(v1));
							bundle.putString("amp", "" + String.valueOf(i));
							bundle.putString("estdMtrs", etRequiredMeters
									.getText().toString());
							bundle.putString("installMethodId", String.valueOf(spinnerInstallMethod.getSelectedItemPosition()+1));
							bundle.putString("cable_type_id", String.valueOf(spinnerCableType.getSelectedItemPosition()));

							parentactivity.saveData(1, bundle);

							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.custom_dialog_box_are_you_sure);
							dialog.setCancelable(false);
							Button btnDialogNo = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
							Button btnDialogYes = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnSave_are_you);
							TextView tvDialogTitle = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_txt_title_are_you);
							TextView dialogQuestion = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
							tvDialogTitle.setText("Cable Jerker");
							dialogQuestion.setText("Cable size can not be run for this distance.Pick next cable size?");

							btnDialogYes
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											getNextCableSize();
											cursorCableList.close();
											dbFindingNextSize.close();
											if (flagNoResult)
												getAlertDialogResultNotFound();
										}
									});

							btnDialogNo
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});

							dialog.show();
						} else {
							// The size covers the distance, so it is saved and no dialog is shown.
							CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
							Bundle bundle = new Bundle();
							bundle.putString("cablelength1", ""
									+ String.valueOf(cableLength1));
							bundle.putString("count", "one");
							bundle.putString("result", "" + cableSize);
							bundle.putString("size", String.valueOf(sizeCableNumber));
							bundle.putString("volt", "" + String.valueOf(v1));
							bundle.putString("amp", "" + String.valueOf(i));
							bundle.putString("estdMtrs", etRequiredMeters
									.getText().toString());
							bundle.putString("cabletype",cableTypeTemp);
							bundle.putString("installMethodId", String.valueOf(spinnerInstallMethod.getSelectedItemPosition()+1));
							bundle.putString("cable_type_id", String.valueOf(spinnerCableType.getSelectedItemPosition()));

							parentactivity.saveData(1, bundle);
						}
					}
				} else {
					// No rating exceeded the amps, or no cable id matched, so no size exists.
					getAlertDialogResultNotFound();
				}
			} catch (NullPointerException error) {
				imgBtnDone.setEnabled(false);
				getAlertDialogResultNotFound();
			}
		}
	}

	/**
	 * Walks the sizes that follow cableSize in the query's row order, and sends the first one
	 * whose length or lengths cover the required meters to the activity. It reads tempCabelId,
	 * installMethod, cableSize and cabletype_coladded as calculate left them. The query has no
	 * ORDER BY, so "larger" means later in the returned rows.
	 */
	public void getNextCableSize() {
		cableSizeList = new ArrayList<String>();
		flagNoResult = true;
		dbFindingNextSize = dbOpenHelper.getReadableDatabase();
		int index = 0;

		String selectQuerySecondLeast = "SELECT Units,"
				+ installMethod + " FROM tblCable_Size"
				+ " WHERE CabelId = " + tempCabelId + ";";

		cursorCableList = dbFindingNextSize.rawQuery(
				selectQuerySecondLeast, null);

		if (cursorCableList.moveToFirst()) {
			do {
				cableSizeList.add(cursorCableList.getString(0));
			} while (cursorCableList.moveToNext());
		}

		// If cableSize is not in the list, index stays 0 and the search starts at the second row.
		for (int i = 0; i < cableSizeList.size(); i++) {
			if (cableSizeList.get(i).equalsIgnoreCase(cableSize)) {
				index = i;
				break;
			}
		}

		// Try each larger size until one reaches the required distance
		for (int j = index + 1; j < cableSizeList.size(); j++) {
			if (cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_PVC")
					|| cabletype_coladded
							.equalsIgnoreCase("Col_3_1_Core_XLPE")) {
				twoCableLength = true;
				cabletype_coladdedFlat = cabletype_coladded + "_FLAT";
				cabletype_coladdedTREFOIL = cabletype_coladded + "_TREFOIL";
				cabletype_coladdedUse = cabletype_coladdedTREFOIL;
			} else {
				twoCableLength = false;
				cabletype_coladdedUse = cabletype_coladded;
			}

			if (twoCableLength) {
				String selectQuery3 = "SELECT MAX("
						+ cabletype_coladdedUse
						+ ")  FROM tblKFactor WHERE CABLESIZE >="
						+ Float.parseFloat(cableSizeList.get(j)) + ";";
				// The trefoil K is read first into k2, and the flat K then goes into k1.
				cursorGetK2 = dbFindingNextSize.rawQuery(selectQuery3,
						null);

				if (cursorGetK2.moveToFirst()) {
					do {
						k2 = Float.parseFloat(cursorGetK2
								.getString(0));
					} while (cursorGetK2.moveToNext());
				}
				cursorGetK2.close();
				
				cabletype_coladdedUse = cabletype_coladdedFlat;
				
				selectQuery3 = "SELECT MAX("
						+ cabletype_coladdedUse
						+ ")  FROM tblKFactor WHERE CABLESIZE >="
						+ Float.parseFloat(cableSizeList.get(j)) + ";";
				cursorGetK1 = dbFindingNextSize.rawQuery(selectQuery3,
						null);

				if (cursorGetK1.moveToFirst()) {
					do {
						k1 = Float.parseFloat(cursorGetK1
								.getString(0));
					} while (cursorGetK1.moveToNext());
				}
				cursorGetK1.close();

				if (etVoltage.getText().toString().length() == 0)
					etVoltage.setText(0);
				else {
					v1 = Float.parseFloat(etVoltage.getText().toString());
					this.i = Float.parseFloat(etAmp.getText().toString());
					// Each length uses the same 50 * volts / (amps * K) formula as calculate, with
					// tempCableLength1 from the trefoil K and tempCableLength2 from the flat K.
					tempCableLength1 = ((50 * v1) / (this.i * k2));
					tempCableLength2 = ((50 * v1) / (this.i * k1));

					// As in calculate, a size is accepted only when both lengths cover the
					// distance.
					if (!((Float.parseFloat(etRequiredMeters.getText()
							.toString()) <= tempCableLength1)
							&& (Float.parseFloat(etRequiredMeters.getText()
									.toString()) <= tempCableLength2))) {
						flagNoResult = true;
					} else {
						// Only an accepted candidate replaces the lengths that calculate stored.
						cableLength1 = tempCableLength1;
						cableLength2 = tempCableLength2;

						// Sends the candidate size in place of the result that calculate saved,
						// then stops the search.
						CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
						Bundle bundle = new Bundle();
						bundle.putString("installMethodId", String.valueOf(spinnerInstallMethod.getSelectedItemPosition()+1));
						bundle.putString("count", "two");
						bundle.putString("result", cableSizeList.get(j));
						bundle.putString("cablelength1", ""
								+ String.valueOf(cableLength1));
						bundle.putString("estdMtrs", etRequiredMeters
								.getText().toString());
						bundle.putString("cablelength2", ""
								+ String.valueOf(cableLength2));
						bundle.putString("size",
								String.valueOf(sizeCableNumber));
						bundle.putString("volt", "" + String.valueOf(v1));
						bundle.putString("amp", "" + String.valueOf(this.i));
						bundle.putString("cabletype",cableTypeTemp);
						bundle.putString("cable_type_id", String.valueOf(spinnerCableType.getSelectedItemPosition()));

						parentactivity.saveData(1, bundle);
						flagNoResult = false;
						break;

					}

				}

			} else {
				// With a single K column, cabletype_coladded is queried directly.
				String selectQuery3 = "SELECT MAX(" + cabletype_coladded
						+ ")  FROM tblKFactor WHERE CABLESIZE >="
						+ Float.parseFloat(cableSizeList.get(j)) + ";";
				cursorGetK2 = dbFindingNextSize.rawQuery(selectQuery3,
						null);

				if (cursorGetK2.moveToFirst()) {
					do {
						k = Float.parseFloat(cursorGetK2.getString(0));
					} while (cursorGetK2.moveToNext());
				}
				cursorGetK2.close();

				if (etVoltage.getText().toString().length() == 0)
					etVoltage.setText(0);
				else {
					v1 = Float.parseFloat(etVoltage.getText().toString());
					this.i = Float.parseFloat(etAmp.getText().toString());

					tempCableLength = ((50 * v1) / (this.i * k));

					// The first size whose length reaches the required meters is accepted. For
					// example, 230 m against 200 required passes.
					if ((Float.parseFloat(etRequiredMeters.getText()
							.toString()) <= tempCableLength)) {
						cableLength = tempCableLength;

						CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
						Bundle bundle = new Bundle();
						bundle.putString("result", cableSizeList.get(j));
						bundle.putString("installMethodId", String.valueOf(spinnerInstallMethod.getSelectedItemPosition()+1));
						bundle.putString("cabletype",cableTypeTemp);
						bundle.putString("cablelength1", ""
								+ String.valueOf(cableLength));
						bundle.putString("count", "one");
						bundle.putString("estdMtrs", etRequiredMeters
								.getText().toString());
						bundle.putString("size",
								String.valueOf(sizeCableNumber));
						bundle.putString("volt", "" + String.valueOf(v1));
						bundle.putString("amp", "" + String.valueOf(this.i));
						bundle.putString("cable_type_id", String.valueOf(spinnerCableType.getSelectedItemPosition()));

						parentactivity.saveData(1, bundle);
						flagNoResult = false;
						break;

					} else {
						// Records a failed candidate; the loop then moves on to the next larger
						// size.
						flagNoResult = true;
					}
				}
			}
		}
	}

	/**
	 * Shows a "No result found." dialog and tells the activity to clear its result. show() does
	 * not block, so the clear runs while the dialog is still open.
	 */
	public void getAlertDialogResultNotFound() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.custom_dialog_box_ok);
		Button btnDialogSave = (Button) dialog
				.findViewById(R.id.custom_dialog_box_btnCancel);
		TextView tvTitle = (TextView) dialog
				.findViewById(R.id.custom_dialog_box_edt_sheet_name);
		tvTitle.setText("No result found.");

		btnDialogSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
		Bundle bundle = new Bundle();
		bundle.putString("clear result", "clear result");
		parentactivity.saveData(2, bundle);
	}

	/**
	 * Closes the helper that onCreateView opened.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbOpenHelper.close();
	}
}
