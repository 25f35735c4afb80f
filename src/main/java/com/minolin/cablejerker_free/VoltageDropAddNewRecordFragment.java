/*
 * Collects amps, voltage, allowed voltage drop, cable type and cable size, reads a factor for that
 * cable from the tblKFactor table through ExternalDbOpenHelper, and hands the computed maximum
 * cable length or lengths to the hosting CableJekerVoltageDropActivity. Every text edit and
 * spinner change disables the activity's done button, and only calculate() enables it again, so
 * the button stays off until the current input has been calculated. The calculate button runs
 * checkForEmptyFields(), which calls calculate() only when every field passes its checks.
 * calculate() keeps its results in fields and sends them as a Bundle through saveData().
 */
package com.minolin.cablejerker_free;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

public class VoltageDropAddNewRecordFragment extends Fragment {
	/**
	 * i and v1 hold the parsed amps and volts of the last calculation and are sent as "amp" and
	 * "volt"; the single-factor path resets both to 0 when no factor is found.
	 */
	float i;
	/**
	 * cableLength is used for ordinary cable types; cableLength1 (trefoil factor) and cableLength2
	 * (flat factor) are used for the two 3x1 core types.
	 */
	float cableLength, cableLength1,cableLength2;
	ExternalDbOpenHelper dbOpenHelper;
	private static final String DB_NAME = "CablePullerDB.sqlite";
	private EditText edtAmps;
	private EditText edtVoltage;
	private EditText edtVoltageDrop;
	private Button btnCalculate;

	Spinner spinnerCableType;
	Spinner spinnerCableSize;
	private TextView tvLayoutLabel2;
	private TextView tvLayoutSubscript2;
	private TextView tvLayoutResult2;
	private TextView tvLayoutLabel3;
	private TextView tvLayoutSubscript3;
	private TextView tvLayoutResult3;

	ImageButton imgBtnDone;
	String dataCableType;

	String tempCabelId;
	int cableTypeId;
	/**
	 * Read from the "size" preference with a default of 2 and passed unchanged into the result
	 * bundle.
	 */
	int sizeCableNumber;
	float v1;
	String dataCableSize;
	/**
	 * k is the single factor, k1 the trefoil factor and k2 the flat factor; k1 and k2 keep their
	 * previous values when their query returns no row.
	 */
	float k, k1, k2;
	float voltageDrop = 5.0f;
	/**
	 * Decides which length keys calculate() writes into the bundle.
	 */
	boolean twoCableLength = false;

	SQLiteDatabase db;

	SharedPreferences pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.activity_cablejerker_voltage_drop_add_new_record,
				null);

		// The done button and the result views belong to the activity layout, not to this
		// fragment's view, so they are found through getActivity(); findViewById returns null, and
		// setEnabled would throw, if the activity has not set that layout yet.
		imgBtnDone = (ImageButton) getActivity().findViewById(
				R.id.custom_action_bar_imgBtn_done);
		imgBtnDone.setEnabled(false);

		spinnerCableType = (Spinner) view
				.findViewById(R.id.activity_cablejerker_voltage_drop_add_new_record_spinner_calbe_type);
		spinnerCableSize = (Spinner) view
				.findViewById(R.id.activity_cablejerker_voltage_drop_add_new_record_spinner_cable_size);
		edtAmps = (EditText) view
				.findViewById(R.id.activity_cablejerker_voltage_drop_add_new_record_edt_amps);
		edtVoltage = (EditText) view
				.findViewById(R.id.activity_cablejerker_voltage_drop_add_new_record_edt_voltage);
		edtVoltageDrop = (EditText) view
				.findViewById(R.id.activity_cablejerker_voltage_drop_add_new_record_edt_voltage_drop);
		// Matches the "5" that calculate() falls back to when this field is empty.
		edtVoltageDrop.setText("5");

		btnCalculate = (Button) view
				.findViewById(R.id.activity_cablejerker_add_new_record_btn_calculate);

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
		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		sizeCableNumber = pref.getInt("size", 2);

		// The watchers only show errors and never block the calculate button; disabling done on
		// each keystroke keeps a shown result from being confirmed for changed input.
		edtAmps.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgBtnDone.setEnabled(false);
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

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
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
				try {
					if (s.length() == 0) {
						edtVoltage.setError("Please Enter Voltage.");
					} else if (Float.valueOf(s.toString()) > 999999) {
						edtVoltage.setError("Voltage should be less than 999999.");
					}
				} catch (NumberFormatException e) {
					edtVoltage.setError("Please Enter Voltage.");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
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
				try {
					if (s.length() == 0) {
						edtVoltageDrop.setError("Please Enter Voltage Drop.");
					} else if (Float.valueOf(s.toString()) < 1) {
						edtVoltageDrop.setError("Voltage Drop should be more than 1.");
					} else if (Float.valueOf(s.toString()) > 999999) {
						edtVoltageDrop.setError("Voltage Drop should be less than 999999.");
					}
				} catch (NumberFormatException e) {
					edtVoltageDrop.setError("Please Enter Voltage Drop.");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);

		spinnerCableType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						imgBtnDone.setEnabled(false);
						dataCableType = parent.getItemAtPosition(position).toString();
						// The cable type id is the spinner position, as Cable Size stores it, so
						// reordering the spinner entries changes the stored ids.
						cableTypeId = position;
						// A new type hides both answer rows and leaves only the second label
						// showing, clearing any earlier result.
						tvLayoutResult2.setVisibility(View.GONE);
						tvLayoutSubscript2.setVisibility(View.GONE);
						tvLayoutLabel2.setVisibility(View.VISIBLE);

						tvLayoutResult3.setVisibility(View.GONE);
						tvLayoutSubscript3.setVisibility(View.GONE);
						tvLayoutLabel3.setVisibility(View.GONE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		spinnerCableSize
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						// Calculate is enabled once any size is selected.
						btnCalculate.setEnabled(true);
						imgBtnDone.setEnabled(false);
						dataCableSize = parent.getItemAtPosition(position).toString();
						// For example "2.5 mm" becomes "2.5 " and then "2.5", which calculate()
						// parses as a float for the SQL filter.
						dataCableSize = dataCableSize.replaceAll("mm", "");
						dataCableSize = dataCableSize.trim();
						tvLayoutResult2.setVisibility(View.GONE);
						tvLayoutSubscript2.setVisibility(View.GONE);
						tvLayoutLabel2.setVisibility(View.VISIBLE);

						tvLayoutResult3.setVisibility(View.GONE);
						tvLayoutSubscript3.setVisibility(View.GONE);
						tvLayoutLabel3.setVisibility(View.GONE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		btnCalculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkForEmptyFields();
			}
		});

		return view;
	}

	/**
	 * Checks run top to bottom and stop at the first failure, which gets the error; calculate()
	 * runs only when all pass. Float.valueOf throws NumberFormatException for text such as ".",
	 * which is caught and shown as a toast.
	 */
	private void checkForEmptyFields() {
		try {
			if (TextUtils.isEmpty(edtAmps.getText().toString())) {
				edtAmps.requestFocus();
				edtAmps.setError("Please Enter Amps ");
			} else if (Float.valueOf(edtAmps.getText().toString()) < 1) {
				edtAmps.requestFocus();
				edtAmps.setError("Amps should be more than 1.");
			} else if (Float.valueOf(edtAmps.getText().toString()) > 10000) {
				edtAmps.requestFocus();
				edtAmps.setError("Amps should be less than 10000.");
			}
			else if (TextUtils.isEmpty(edtVoltage.getText().toString())) {
				edtVoltage.requestFocus();
				edtVoltage.setError("Please Enter Voltage.");
			} else if (Float.valueOf(edtVoltage.getText().toString()) > 999999) {
				// This and the voltage drop range checks set an error without moving focus.
				edtVoltage.setError("Voltage should be less than 999999.");
			} else if (TextUtils.isEmpty(edtVoltageDrop.getText().toString())) {
				edtVoltageDrop.requestFocus();
				edtVoltageDrop.setError("Please Enter Voltage Drop");
			} else if (Float.valueOf(edtVoltageDrop.getText().toString()) < 1) {
				edtVoltageDrop.setError("Voltage Drop should be more than 1.");
			} else if (Float.valueOf(edtVoltageDrop.getText().toString()) > 999999) {
				edtVoltageDrop.setError("Voltage Drop should be less than 999999.");
			}
			else
			{
				calculate();
			}
		} catch (NumberFormatException e) {
			// A lone decimal point in a field is not a number
			Toast.makeText(getActivity(), "Enter Proper Data", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Turns the selected type into a column name, reads the factor for sizes at or above the
	 * chosen one, computes length = volts x 10 x drop / (amps x factor), and passes the results to
	 * the activity.
	 */
	public void calculate() {
		imgBtnDone.setEnabled(true);
		db = dbOpenHelper.getReadableDatabase();
		String cabletype_coladded;
		// For example "3x1 Core PVC" becomes "3x1_Core_PVC", then "3_1_Core_PVC", then
		// "Col_3_1_Core_PVC". Only lowercase x is replaced, so "XLPE" stays intact; the result is
		// spliced into the SQL as a column name, so it must match a tblKFactor column.
		dataCableType = dataCableType.replaceAll("\\s", "_");
		dataCableType = dataCableType.replaceAll("x", "_");
		cabletype_coladded = "Col_" + dataCableType;

		// These two types have separate _FLAT and _TREFOIL columns and so produce two lengths.
		if ((cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_PVC"))
				|| (cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_XLPE"))) {
			twoCableLength = true;
			// Only the first row the query returns is read.
			String selectQuery3 = "SELECT (" + cabletype_coladded
					+ "_FLAT)" + "  FROM tblKFactor WHERE CABLESIZE >="
					+ Float.parseFloat(dataCableSize) + ";";
			Cursor cursor3 = db.rawQuery(selectQuery3, null);
			if (cursor3.moveToFirst()) {
				k2 = Float.parseFloat(cursor3.getString(0));
			}
			cursor3.close();

			String selectQuery4 = "SELECT (" + cabletype_coladded
					+ "_TREFOIL)" + "  FROM tblKFactor WHERE CABLESIZE >="
					+ Float.parseFloat(dataCableSize) + ";";
			Cursor cursor4 = db.rawQuery(selectQuery4, null);
			if (cursor4.moveToFirst()) {
				k1 = Float.parseFloat(cursor4.getString(0));
			}
			cursor4.close();

			// When reached through the button, checkForEmptyFields has already rejected an empty
			// voltage.
			if (edtVoltage.getText().toString().length() == 0) {
				Toast.makeText(getActivity(), "Enter Voltage", Toast.LENGTH_LONG)
						.show();
			} else {
				v1 = Float.parseFloat(edtVoltage.getText().toString());
				i = Float.parseFloat(edtAmps.getText().toString());
				// For example 230 V, drop 5, 10 A and k1 = 2 gives 230 x 10 x 5 / (10 x 2) = 575.
				cableLength1 = (v1 * 10 * Float
						.valueOf(edtVoltageDrop.getText().toString()))
						/ (i * k1);

				cableLength2 = (v1 * 10 * Float
						.valueOf(edtVoltageDrop.getText().toString()))
						/ (i * k2);
			}
		} else {
			twoCableLength = false;
			// MAX is an aggregate, so the query always returns exactly one row, the largest factor
			// among sizes at or above the chosen one; when no size matches it is null, which sets
			// k to 0.
			String selectQuery3 = "SELECT MAX(" + cabletype_coladded
					+ ")" + "  FROM tblKFactor WHERE CABLESIZE >="
					+ Float.parseFloat(dataCableSize) + ";";
			Cursor cursor3 = db.rawQuery(selectQuery3, null);
			if (cursor3.moveToFirst()) {
				do {
					if (cursor3.getString(0) == null)
						k = 0;
					else
						k = Float.parseFloat(cursor3.getString(0));
				} while (cursor3.moveToNext());
			}
			cursor3.close();

			if (edtVoltage.getText().toString().length() == 0) {
				Toast.makeText(getActivity(), "Enter Voltage", Toast.LENGTH_LONG)
						.show();
			} else {
				// A zero factor sets every result to 0 instead of dividing by zero.
				if (k != 0) {
					v1 = Float.parseFloat(edtVoltage.getText().toString());
					i = Float.parseFloat(edtAmps.getText().toString());
					cableLength = (v1 * 10 * Float
							.valueOf(edtVoltageDrop.getText().toString()))
							/ (i * k);
				} else {
					v1 = i = cableLength = 0;
				}
			}
		}
		// The database is reopened and closed on each calculation; the helper itself is closed in
		// onDestroy.
		db.close();

		
		// The host must be a CableJekerVoltageDropActivity, otherwise the cast throws
		// ClassCastException.
		CableJekerVoltageDropActivity parentactivity = (CableJekerVoltageDropActivity) getActivity();
		Bundle bundle = new Bundle();
		
		// "count" tells the receiver which length keys are present: "two" for cablelength1 and
		// cablelength2, "one" for cablelength.
		if(twoCableLength)
		{
			// String concatenation uses Java's float form, so 575 is stored as "575.0".
			bundle.putString("cablelength1", "" + cableLength1);
			bundle.putString("cablelength2", "" + cableLength2);
			bundle.putString("count", "two");
		}
		else
		{
			bundle.putString("cablelength", "" + cableLength);
			bundle.putString("count", "one");
		}
		bundle.putString("result", "" + dataCableSize);
		
		// Falls back to "5", the field's initial value, when the drop field is empty.
		if (edtVoltageDrop.getText().toString().length() == 0)
			bundle.putString("voltageDrop", "5");
		else
			bundle.putString("voltageDrop",
				"" + Float.valueOf(edtVoltageDrop.getText().toString()));
		
		bundle.putString("cable_type_id", "" + cableTypeId);
		bundle.putInt("size", sizeCableNumber);
		bundle.putString("volt", "" + v1);
		bundle.putString("amp", "" + i);
		// Every value is a string except "size", which is an int.
		parentactivity.saveData(1, bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper created in onCreateView.
		dbOpenHelper.close();
	}
}
