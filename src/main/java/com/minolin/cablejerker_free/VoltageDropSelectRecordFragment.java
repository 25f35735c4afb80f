/*
 * Lets the user pick a stored sheet record by name, shows its saved amps, voltage, voltage drop,
 * cable type and size, and computes a maximum cable length from them. onCreateView loads the
 * record names with getCableName, then getAmpCableSizeAndCabelId fills the inputs for the selected
 * name and locks them when the record already holds results. The Calculate button runs
 * checkForEmptyFields, which calls calculate only when every input is in range. calculate reads a
 * K factor from tblKFactor and hands the lengths and inputs to the host activity's saveData. The
 * action bar's done button is enabled only by a calculate run and disabled again by any edit or
 * selection.
 */
package com.minolin.cablejerker_free;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by CableJekerVoltageDropActivity, because calculate casts getActivity() to it.
 * The result rows and the done button it drives live in the activity's layout, not in this
 * fragment's view.
 */
public class VoltageDropSelectRecordFragment extends Fragment {
	private static final String DB_NAME = "CablePullerDB.sqlite";

	/**
	 * CableId column of the most recently loaded record row.
	 */
	int cabelId;
	String temp_cabelid;
	private Button btnCalculate;
	ExternalDbOpenHelper dbOpenHelper;
	SQLiteDatabase database;
	private Spinner spinnerCableNumber;
	private List<String> cableNumberList, cableIdList;
	String cableNumber;
	private Cursor cursorGetCableNumber;
	private ArrayAdapter<String> dataAdapter = null;
	/**
	 * Position last chosen in the cable type spinner, set by its listener and passed on to
	 * saveData as a string.
	 */
	int cableTypePosition;
	String cableType, cableSize, inputAmp;
	/**
	 * k1 and k2 hold the TREFOIL and FLAT K factors for the two three-single-core types, and k
	 * holds the one factor for every other type. v1 and i keep the parsed voltage and amps so
	 * calculate can send them on.
	 */
	float cableLength, cableLength1, cableLength2, v1, i, k, k1, k2;
	/**
	 * Decides whether calculate sends one length or two: cableLength1 uses the TREFOIL factor and
	 * cableLength2 the FLAT factor.
	 */
	boolean twoCableLength = false;
	/**
	 * One-based position of the chosen record, sent as "id" to saveData.
	 */
	int lastAccessedLocation = 0;
	ImageButton imgBtnDone;
	private EditText edtAmps, edtVoltage;
	public TextView tvLayoutResult1, tvLayoutResult2, tvLayoutResult3,
			tvLayoutLabel1, tvLayoutLabel2, tvLayoutLabel3,
			tvLayoutSubscript1, tvLayoutSubscript2, tvLayoutSubscript3;
	SQLiteDatabase db;
	private Spinner spinnerCableType, spinnerCableSize;
	int indexCableType;
	String installMethod;
	String currentCableNumber;
	private EditText edtVoltageDrop;
	/**
	 * Overwritten from edtVoltageDrop on every calculate run. The field shows 5 only for a record
	 * without a stored voltage drop.
	 */
	float voltageDrop = 5.0f;
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	/**
	 * While false, the text watchers skip their range checks, so clearing the fields in
	 * getAmpCableSizeAndCabelId sets no errors.
	 */
	private Boolean changed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		lastAccessedLocation = 0;

		View view = inflater.inflate(
				R.layout.activity_cablejerker_voltage_drop_select_record, null);

		// These result labels and the done button are looked up in the host activity, so the
		// activity's layout must already contain them when this view is created.
		tvLayoutResult1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans);
		tvLayoutSubscript1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript);
		tvLayoutLabel1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result);

		tvLayoutLabel2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result2);
		tvLayoutSubscript2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript2);
		tvLayoutResult2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans2);

		tvLayoutLabel3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result3);
		tvLayoutSubscript3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript3);
		tvLayoutResult3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans3);

		imgBtnDone = (ImageButton) getActivity().findViewById(
				R.id.custom_action_bar_imgBtn_done);
		// Stays disabled until calculate succeeds; every edit or new selection below disables it
		// again.
		imgBtnDone.setEnabled(false);

		dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
		spinnerCableNumber = (Spinner) view.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_spinner_cable_number);
		spinnerCableType = (Spinner) view.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_type);
		spinnerCableSize = (Spinner) view.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_spinner_calbe_size);
		edtAmps = (EditText) view.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_edt_amps);
		edtVoltage = (EditText) view.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_edt_voltage);
		edtVoltageDrop = (EditText) view.findViewById(R.id.activity_cablejerker_voltage_drop_select_record_edt_voltage_drop);
		btnCalculate = (Button) view.findViewById(R.id.activity_cablejerker_select_record_btn_calculate);
		// Type and size stay locked until a record is loaded. getAmpCableSizeAndCabelId enables
		// them and then locks each one that the record already fixes.
		spinnerCableType.setEnabled(false);
		spinnerCableSize.setEnabled(false);

		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		db = dbOpenHelper.getReadableDatabase();
		editor = pref.edit();

		// When no "from_which_module" value is stored, the default is its own key name, which has
		// no "select", so the int "size" is read. When coming from a "select" module, the stored
		// float "id" is truncated to an int.
		if (pref.getString("from_which_module", "from_which_module").contains("select")) {
			lastAccessedLocation = (int) pref.getFloat("id", 0);
		} else {
			lastAccessedLocation = pref.getInt("size", 0);
		}

		getCableName();

		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.my_custom_spinner, R.id.spinnerTextView, cableNumberList);
		// With no records, the adapter is never attached and no record is loaded, so the spinner
		// stays empty.
		if (cableNumberList.size() > 0) {
			spinnerCableNumber.setAdapter(dataAdapter);
			// Selects the last name returned by getCableName and loads that record at once.
			spinnerCableNumber.setSelection(cableNumberList.size() - 1);
			getAmpCableSizeAndCabelId();
		}
		/**
		 * loads the stored values of the cable number picked in the spinner
		 */
		spinnerCableNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,View arg1, int position, long arg3) 
							{
								imgBtnDone.setEnabled(false);
								// ArrayAdapter uses the position as the item id, so this stores
								// position plus one; picking the third name (position 2) stores 3.
								lastAccessedLocation = (int) parent
										.getItemIdAtPosition(position + 1);
								getAmpCableSizeAndCabelId();
							}
							public void onNothingSelected(AdapterView<?> arg0) {
							}

						});

		spinnerCableType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View arg1, int position, long arg3) {
						cableType = parent.getItemAtPosition(position)
								.toString();
						cableTypePosition = position;
						imgBtnDone.setEnabled(false);
						// Results are hidden only while this spinner is user-editable. When
						// getAmpCableSizeAndCabelId has locked it for a stored record, the loaded
						// results stay on screen.
						if (spinnerCableType.isEnabled()) {
							tvLayoutResult2.setVisibility(View.GONE);
							tvLayoutSubscript2.setVisibility(View.GONE);
							tvLayoutLabel2.setVisibility(View.VISIBLE);

							tvLayoutResult3.setVisibility(View.GONE);
							tvLayoutSubscript3.setVisibility(View.GONE);
							tvLayoutLabel3.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		spinnerCableSize
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View arg1, int position, long arg3) {
						imgBtnDone.setEnabled(false);
						// Same rule as the type spinner: a locked size leaves stored results
						// visible.
						if (spinnerCableSize.isEnabled()) {
							tvLayoutResult2.setVisibility(View.GONE);
							tvLayoutSubscript2.setVisibility(View.GONE);
							tvLayoutLabel2.setVisibility(View.VISIBLE);

							tvLayoutResult3.setVisibility(View.GONE);
							tvLayoutSubscript3.setVisibility(View.GONE);
							tvLayoutLabel3.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		/**
		 * checks the amps, voltage and voltage drop fields before calculating
		 */
		btnCalculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validates the three inputs and runs calculate only when all of them pass.
				checkForEmptyFields();
			}

		});

		edtAmps.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Any keystroke makes an earlier result stale, so saving is blocked until
				// Calculate is pressed again.
				imgBtnDone.setEnabled(false);
				if (changed) {
					// The allowed range is 1 to 10000 inclusive: "0.5" gets the more-than-1 error,
					// while "1" and "10000" get none. These errors are hints only;
					// checkForEmptyFields repeats the checks before calculating.
					try {
						if (s.length() == 0) {
							edtAmps.setError("Please Enter Amps.");

						} else if (Float.valueOf(s.toString()) < 1) {
							edtAmps.setError("Amps should be more than 1.");

						} else if (Float.valueOf(s.toString()) > 10000) {
							edtAmps.setError("Amps should be less than 10000.");
						}
					} catch (NumberFormatException e) {
						// A lone decimal point is not a number yet
						edtAmps.setError("Please Enter Amps.");
					}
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

		edtVoltage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgBtnDone.setEnabled(false);
				// Voltage is checked against an upper bound of 999999 only. Empty or unparsable
				// text gets the enter-voltage error.
				if (changed) {
					try {
						if (s.length() == 0) {
							edtVoltage.setError("Please Enter Voltage.");

						} else if (s.toString().isEmpty()) {
							edtVoltage.setError("Please Enter Voltage.");
						} else if (Float.valueOf(s.toString()) > 999999) {
							edtVoltage.setError("Voltage should be less than 999999.");
						}
					} catch (NumberFormatException e) {
						edtVoltage.setError("Please Enter Voltage.");
					}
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

		edtVoltageDrop.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgBtnDone.setEnabled(false);
				if (changed) {

					// Voltage drop must lie between 1 and 999999. Text that is not yet a number,
					// such as "-", gets the enter error.
					try {
						if (s.length() == 0) {
							edtVoltageDrop.setError("Please Enter Voltage Drop.");

						} 
				
							else if (Float.valueOf(s.toString()) < 1) {
								edtVoltageDrop
								.setError("Voltage Drop should be more than 1.");

							}else if (Float.valueOf(s.toString()) > 999999) {
							edtVoltageDrop
									.setError("Voltage should be less than 999999.");
						}
					} catch (NumberFormatException e) {
						edtVoltageDrop.setError("Please Enter Voltage Drop.");
					}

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
		return view;
	}

	/* checking for Empty feilds */
	private void checkForEmptyFields() {
		try {
			// Checks run in a fixed order (amps, then voltage, then voltage drop) and stop at the
			// first failure, so only one field shows an error per press. calculate runs only when
			// none fail.
			if (TextUtils.isEmpty(edtAmps.getText().toString())) 
			{
				edtAmps.requestFocus();
				edtAmps.setError("Please Enter Amps ");
			}
			else if(Float.valueOf(edtAmps.getText().toString())<1){
				edtAmps.requestFocus();
				edtAmps.setError("Amps should be more than 1.");
			}
			else if(Float.valueOf(edtAmps.getText().toString())>10000){
				edtAmps.requestFocus();
				edtAmps.setError("Amps should be less than 10000.");
			}
			else if (TextUtils.isEmpty(edtVoltage.getText().toString())) 
			{
				edtVoltage.requestFocus();
				edtVoltage.setError("Please Enter Voltage.");
			}

			else if (Float.valueOf(edtVoltage.getText().toString()) > 999999) {
				edtVoltage.setError("Voltage should be less than 999999.");
			}

			else if (TextUtils.isEmpty(edtVoltageDrop.getText().toString())) 
			{

				edtVoltageDrop.requestFocus();
				edtVoltageDrop.setError("Please Enter Voltage Drop");
			} else if(Float.valueOf(edtVoltageDrop.getText().toString())<1){
				edtVoltageDrop.setError("Voltage Drop should be more than 1.");

			}else if (Float.valueOf(edtVoltageDrop.getText().toString()) > 999999) {
				edtVoltageDrop.setError("Voltage Drop should be less than 999999.");

			}

			else {
				calculate();
			}
		} catch (NumberFormatException e) {
			// A lone decimal point in a field is not a number
			Toast.makeText(getActivity(), "Enter Proper Data", Toast.LENGTH_SHORT).show();
		}
	}

	/** get cable name from database **/

	public void getCableName() {
		// Only records whose Screen is 1 to 4 are listed, in the order the query returns them.
		String selectCableNumberQuery = "SELECT Id,SheetName FROM tblSheetStored WHERE Screen IN (1,2,3,4);";
		pref = getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		editor = pref.edit();

		db = dbOpenHelper.getReadableDatabase();
		cursorGetCableNumber = db.rawQuery(selectCableNumberQuery, null);
		cableNumberList = new ArrayList<String>();
		cableIdList = new ArrayList<String>();
		// Both lists are rebuilt from scratch and filled in the same order, so index n in
		// cableNumberList and in cableIdList refers to the same row. An empty result leaves both
		// lists empty.
		if (cursorGetCableNumber.moveToFirst()) {
			do {
				cableNumberList.add(cursorGetCableNumber.getString(1));
				cableIdList.add(cursorGetCableNumber.getString(0));
			} while (cursorGetCableNumber.moveToNext());
		}
		cursorGetCableNumber.close();
	}

	/**
	 * selects the Amp,Calbe Type and Cable Size and populate in the edittext
	 */
	public void getAmpCableSizeAndCabelId() {

		// Resets the screen to an editable, result-free state before the record's columns decide
		// what to lock and show.
		btnCalculate.setVisibility(View.GONE);

		tvLayoutResult2.setVisibility(View.GONE);
		tvLayoutSubscript2.setVisibility(View.GONE);
		tvLayoutLabel2.setVisibility(View.VISIBLE);

		tvLayoutResult3.setVisibility(View.GONE);
		tvLayoutSubscript3.setVisibility(View.GONE);
		tvLayoutLabel3.setVisibility(View.GONE);

		spinnerCableSize.setEnabled(true);
		spinnerCableType.setEnabled(true);

		edtAmps.setEnabled(true);
		edtVoltage.setEnabled(true);
		edtVoltageDrop.setEnabled(true);

		spinnerCableSize.setSelection(0);
		spinnerCableType.setSelection(0);

		// changed is false while the fields are cleared, so the watchers do not flag the empty
		// text as an error.
		changed = false;
		edtAmps.setText("");
		edtVoltageDrop.setText("");
		edtVoltage.setText("");
		changed = true;
		try {
			db = dbOpenHelper.getReadableDatabase();
			String getAmpsAndCableSize = "SELECT AMPS,CableSize,CableId,Voltage,VoltageDrop,MaxDist,maxDist_Trefoil,MaxDist_Flat FROM tblSheetStored WHERE SheetName=?";

			// Looks the record up by its trimmed name. If several rows share that name, each is
			// applied in turn and the last one wins.
			Cursor cursor = db.rawQuery(getAmpsAndCableSize, new String[] { spinnerCableNumber.getSelectedItem().toString().trim() });

			if (cursor.moveToFirst()) {
				do {

					float cableSizeValue = cursor.getFloat(1);
					// A stored size of 0 means no size is fixed, so the user picks one. Float
					// formatting turns 2.5 into "2.5mm" and 16 into "16.0mm". Only an entry in
					// dropdown_cable_size spelled exactly like that is selected; otherwise the
					// selection stays at 0.
					if (cableSizeValue != 0) {
						spinnerCableSize.setEnabled(false);
						for (int i = 0; i < getActivity().getResources().getStringArray(R.array.dropdown_cable_size).length; i++) {
							if ((cableSizeValue + "mm").equals(getActivity().getResources().getStringArray(R.array.dropdown_cable_size)[i])) {
								spinnerCableSize.setSelection(i);
								break;
							}
						}

					} else {
						spinnerCableSize.setEnabled(true);
						spinnerCableSize.setSelection(0);	
					}

					cabelId = cursor.getInt(2);
					String vdValue = cursor.getString(4);
					// A null voltage drop marks a record not yet calculated: the field gets 5 and
					// the inputs stay editable. Any stored value makes the three inputs read-only.
					if (vdValue == null) {
						edtVoltageDrop.setText("5");
						edtAmps.setEnabled(true);
						edtVoltage.setEnabled(true);
						edtVoltageDrop.setEnabled(true);
						btnCalculate.setVisibility(View.VISIBLE);
					} else {
						edtVoltageDrop.setText(String.valueOf(cursor.getFloat(4)));
						edtAmps.setEnabled(false);
						edtVoltage.setEnabled(false);
						edtVoltageDrop.setEnabled(false);
					}
					edtAmps.setText(String.valueOf(cursor.getFloat(0)));
					edtVoltage.setText(String.valueOf(cursor.getFloat(3)));

					String cabelIdValue = cursor.getString(2);
					// The type is locked only when the CableId column holds a value; otherwise the
					// user chooses the type and Calculate is shown.
					if (cabelIdValue != null) {
						// CableId is the cable type spinner position.
						spinnerCableType.setSelection(cabelId);
						spinnerCableType.setEnabled(false);
					} else {
						spinnerCableType.setEnabled(true);
						spinnerCableType.setSelection(0);
						btnCalculate.setVisibility(View.VISIBLE);

					}

					String maxDistValue = cursor.getString(5);
					String maxDistValueTrefoil = cursor.getString(6);
					String maxDistValueFlat = cursor.getString(7);

					// Stored results decide the final state. When both TREFOIL and FLAT distances
					// are stored, two result rows are shown; a single MaxDist shows one row.
					// Either case hides Calculate and makes the inputs read-only. A record with
					// neither keeps the inputs editable and Calculate visible.
					if (maxDistValueFlat != null && maxDistValueTrefoil != null) {
						imgBtnDone.setEnabled(false);
						edtAmps.setEnabled(false);
						edtVoltage.setEnabled(false);
						edtVoltageDrop.setEnabled(false);
						btnCalculate.setVisibility(View.GONE);

						tvLayoutResult2.setVisibility(View.VISIBLE);
						tvLayoutSubscript2.setVisibility(View.VISIBLE);
						tvLayoutLabel2.setVisibility(View.VISIBLE);

						tvLayoutResult3.setVisibility(View.VISIBLE);
						tvLayoutSubscript3.setVisibility(View.VISIBLE);
						tvLayoutLabel3.setVisibility(View.VISIBLE);

						tvLayoutLabel2.setText("Max. Distance (TREFOIL)");
						tvLayoutLabel3.setText("Max. Distance (FLAT)");
						tvLayoutResult2.setText(cursor.getString(6));
						tvLayoutResult3.setText(cursor.getString(7));

					}
					else if (maxDistValue != null) {
						btnCalculate.setVisibility(View.GONE);
						imgBtnDone.setEnabled(false);
						edtAmps.setEnabled(false);
						edtVoltage.setEnabled(false);
						edtVoltageDrop.setEnabled(false);
						tvLayoutLabel2.setVisibility(View.VISIBLE);
						tvLayoutResult2.setVisibility(View.VISIBLE);
						tvLayoutSubscript2.setVisibility(View.VISIBLE);
						tvLayoutLabel2.setText("Maximum Distance");
						tvLayoutResult2.setText(cursor.getString(5));

					} else {
						btnCalculate.setVisibility(View.VISIBLE);
						btnCalculate.setEnabled(true);
						edtAmps.setEnabled(true);
						edtVoltage.setEnabled(true);
						edtVoltageDrop.setEnabled(true);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (ArrayIndexOutOfBoundsException e) {

		}
	}

	/**
	 * calculate on the basis of provided values
	 */
	public void calculate() {
		// Enabled first so a completed run can be saved; the catch below disables it again when no
		// K factor is found.
		imgBtnDone.setEnabled(true);
		db = dbOpenHelper.getReadableDatabase();
		try {
			cableType = spinnerCableType.getSelectedItem().toString();

			// Turns the spinner text into a tblKFactor column name. For example, "3x1 Core PVC"
			// becomes "3x1_Core_PVC", then "3_1_Core_PVC", then "Col_3_1_Core_PVC". Only a
			// lowercase x is replaced.
			cableType = cableType.replaceAll("\\s", "_");
			cableType = cableType.replaceAll("x", "_");
			String cabletype_coladded = "Col_" + cableType;

			cableSize = spinnerCableSize.getSelectedItem().toString();
			// Strips the suffix, so "2.5mm" becomes "2.5", which is parsed below as the lower size
			// bound.
			cableSize = cableSize.replace("mm", "");

			// These two types have separate _FLAT and _TREFOIL columns and so give two lengths;
			// every other type reads a single column.
			if (cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_PVC")
					|| cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_XLPE")) {
				twoCableLength = true;
				// MAX over all rows with CABLESIZE at least the chosen size picks the largest
				// factor among those sizes. When no row qualifies, MAX gives NULL, and parsing it
				// throws the NullPointerException handled below.
				String selectQuery3 = "SELECT MAX(" + cabletype_coladded + "_FLAT)  FROM tblKFactor WHERE CABLESIZE >="+ Float.parseFloat(cableSize) + ";";
				Cursor cursor3 = db.rawQuery(selectQuery3, null);
				if (cursor3.moveToFirst()) {
					do {
						k2 = Float.parseFloat(cursor3.getString(0));
					} while (cursor3.moveToNext());
				}
				cursor3.close();

				String selectQuery4 = "SELECT MAX(" + cabletype_coladded+ "_TREFOIL)  FROM tblKFactor WHERE CABLESIZE >="+ Float.parseFloat(cableSize) + ";";
				Cursor cursor4 = db.rawQuery(selectQuery4, null);
				if (cursor4.moveToFirst()) {
					do {
						k1 = Float.parseFloat(cursor4.getString(0));
					} while (cursor4.moveToNext());
				}
				cursor4.close();

				voltageDrop = Float.valueOf(edtVoltageDrop.getText()
						.toString());

				if (edtVoltage.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), "Enter Voltage",
							Toast.LENGTH_LONG).show();
				} else {
					v1 = Float.parseFloat(edtVoltage.getText().toString());
					i = Float.parseFloat(edtAmps.getText().toString());
					// The length is (voltage × 10 × voltage drop) / (amps × K). For example,
					// voltage 400, drop 5, amps 100 and K 2 give 400 × 10 × 5 / 200 = 100. A K of
					// 0 makes the float division yield Infinity instead of throwing.
					cableLength1 = (v1 * 10 * voltageDrop) / (i * k1);
					cableLength2 = ((v1 * 10) * voltageDrop) / (i * k2);
				}
			}

			else {
				twoCableLength = false;
				String selectQuery3 = "SELECT MAX(" + cabletype_coladded+ ")  FROM tblKFactor WHERE CABLESIZE >="+ Float.parseFloat(cableSize) + ";";
				Cursor cursor3 = db.rawQuery(selectQuery3, null);
				if (cursor3.moveToFirst()) {
					do {
						k = Float.parseFloat(cursor3.getString(0));
					} while (cursor3.moveToNext());
				}
				cursor3.close();

				voltageDrop = Float.valueOf(edtVoltageDrop.getText()
						.toString());

				if (edtVoltage.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), "Enter Voltage",
							Toast.LENGTH_LONG).show();
				} else {
					v1 = Float.parseFloat(edtVoltage.getText().toString());
					i = Float.parseFloat(edtAmps.getText().toString());
					cableLength = (v1 * 10 * voltageDrop) / (i * k);
				}
			}

			db.close();
		} catch (NullPointerException | SQLiteException e) {
			// No K factor for this cable: nothing is calculated, so nothing is passed on to save
			imgBtnDone.setEnabled(false);
			return;
		}
		// The cast throws ClassCastException under any other host activity.
		CableJekerVoltageDropActivity parentactivity = (CableJekerVoltageDropActivity) getActivity();
		Bundle bundle = new Bundle();
		// All values are sent as strings. "count" tells the receiver which length keys are
		// present: "one" with cablelength, or "two" with cablelength1 and cablelength2.
		if (twoCableLength) {
			bundle.putString("cablelength1", "" + cableLength1);
			bundle.putString("cablelength2", "" + cableLength2);
			bundle.putString("count", "two");
		} else {
			bundle.putString("cablelength", "" + cableLength);
			bundle.putString("count", "one");
		}
		// "result" carries the cable size without its "mm" suffix, e.g. "2.5".
		bundle.putString("result", "" + cableSize);
		bundle.putString("voltageDrop", "" + voltageDrop);
		bundle.putString("id", "" + lastAccessedLocation);
		bundle.putString("volt", "" + v1);
		bundle.putString("amp", "" + i);
		bundle.putString("cableTypePosition", "" + cableTypePosition);
		bundle.putString("sheetname", spinnerCableNumber.getSelectedItem()
				.toString());
		parentactivity.saveData(0, bundle);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database helper opened in onCreateView, so no query may run on it after this.
		dbOpenHelper.close();
	}

}
