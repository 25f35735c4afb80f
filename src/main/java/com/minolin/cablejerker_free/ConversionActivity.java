/*
 * Runs a screen that converts between kilowatts, amps and kVA and can save the converted figures
 * as a named row in a local SQLite table. Two spinners set the integer flags flagConversion and
 * flagOptions, and the convert button reads those flags to choose a formula, validate the fields
 * and show a result rounded to three decimals. A successful conversion sets converted to 1,
 * enables the action-bar save button and leaves a ContentValues row in values. Saving checks the
 * name against existing SheetName values, inserts the row and stores the last volts, power factor
 * and option index in the "MyPref" preferences so the next visit restores them.
 */
package com.minolin.cablejerker_free;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is registered as its own item-selected and tab listener, but those callbacks are
 * empty; both spinners use the anonymous listeners set up in onCreate.
 */
@SuppressLint("NewApi")
public class ConversionActivity extends BaseSlidingActivity implements
		AdapterView.OnItemSelectedListener, ActionBar.TabListener {

	Button convert, save;
	Spinner spinnerConversionList, spinnerOptions;
	TextView tvTextConversiontype, tvInput, tvResult, tvTextVolts,
			tvTextPowerFactor, tvTextOptions, tvConversion, tvTextKwToI,
			tvUnit;
	EditText etInput, etVolts, etPowerFactor;
	LinearLayout topLayout;
	/**
	 * Row waiting to be saved. Each successful conversion replaces it, and the save dialog adds
	 * "Screen" and "SheetName" to it before inserting.
	 */
	ContentValues values;
	RelativeLayout conversionTypeLayout, voltageOptionsLayout, IAndKwLayout,
			voltLayout, powerFactorLayout, bottomLayout;
	/**
	 * Holds the last computed value after rounding to three decimals through a float, so it
	 * carries float precision even though it is a double.
	 */
	double result;
	/**
	 * converted is 1 once a conversion has produced a result and goes back to 0 after a save.
	 * flagConversion picks the formula: 0 kW to amps, 1 amps to kW, 2 kVA to amps, 3 amps to kVA.
	 * flagOptions follows the option spinner index 0, 1 or 2, which picks the plain, power-factor
	 * or 1.73-factor formula on the kW paths.
	 */
	int converted = 0, flagConversion = 0, flagOptions = 0;
	AlertDialog.Builder alertdialog;
	private TextView tvActionTitle;
	ImageButton btnApply;
	ExternalDbOpenHelper dbOpenHelper;
	/**
	 * Database file opened through ExternalDbOpenHelper and the table that saved conversions are
	 * inserted into and checked for duplicate names.
	 */
	private static final String DB_NAME = "CablePullerDB.sqlite";
	private static final String TABLE_NAME = "tblSheetStored";
	/**
	 * "MyPref" keys used here: "selection", "flag", "volt", "powerfactor" and "optionsSpinner".
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversion);

		// The display height in raw pixels. It decides below which of the two compact layouts, if
		// either, gets applied.
		int heightOfScreen = getWindowManager().getDefaultDisplay().getHeight();

		conversionTypeLayout = (RelativeLayout) findViewById(R.id.activity_conversion_relative_layout_conversion_type);
		voltageOptionsLayout = (RelativeLayout) findViewById(R.id.activity_conversion_relative_layout_options);
		IAndKwLayout = (RelativeLayout) findViewById(R.id.activity_conversion_relative_layout_amporKw);
		voltLayout = (RelativeLayout) findViewById(R.id.activity_conversion_relative_layout_volt);
		powerFactorLayout = (RelativeLayout) findViewById(R.id.activity_conversion_relative_layout_powerfactor);
		convert = (Button) findViewById(R.id.activity_conversion_btn_convert);

		tvTextConversiontype = (TextView) findViewById(R.id.activity_conversion_tv_converttype);
		tvTextOptions = (TextView) findViewById(R.id.activity_conversion_tv_options);
		tvInput = (TextView) findViewById(R.id.activity_conversion_tv_kworamp);
		tvTextVolts = (TextView) findViewById(R.id.activity_conversion_tv_volt);
		tvTextPowerFactor = (TextView) findViewById(R.id.activity_conversion_tv_powerfactor);
		tvConversion = (TextView) findViewById(R.id.activity_conversion_tv_text_conversion);
		tvTextKwToI = (TextView) findViewById(R.id.activity_conversion_tv__text_inkwtoamp);
		tvResult = (TextView) findViewById(R.id.activity_conversion_tv_result);
		tvUnit = (TextView) findViewById(R.id.activity_conversion_tv_unit);

		spinnerOptions = (Spinner) findViewById(R.id.activity_onversion_spn_options);
		spinnerConversionList = (Spinner) findViewById(R.id.activity_conversion_spn_conversionlist);

		etInput = (EditText) findViewById(R.id.activity_conversion_et_kworamp);
		etVolts = (EditText) findViewById(R.id.activity_conversion_et_volt);
		etPowerFactor = (EditText) findViewById(R.id.activity_conversion_et_powerfactor);

		// Marks this screen as the current "selection". onBackPressed changes the value to "home".
		pref=getSharedPreferences("MyPref", MODE_PRIVATE);
		editor=pref.edit();
		editor.putString("selection", "conversions");
		editor.commit();
		// "flag" becomes "used_once" only after a successful save. Until then the volts and power
		// factor fields keep their layout defaults rather than showing 0.0.
		if(pref.getString("flag","null").equalsIgnoreCase("used_once")){
			etVolts.setText(""+pref.getFloat("volt",0));
			etPowerFactor.setText(""+pref.getFloat("powerfactor",0));
		}
		bottomLayout = (RelativeLayout) findViewById(R.id.activity_conversion_linear_layout_bottom);
		// The helper stays open for the life of the activity. The save dialog asks it for a
		// database handle, and onDestroy closes it.
		dbOpenHelper = new ExternalDbOpenHelper(ConversionActivity.this,DB_NAME);
		dbOpenHelper.openDataBase();
		// Must run before the convert listener can fire, because it assigns btnApply, which every
		// validation branch enables or disables.
		actionBarSetUp();
		// Restores the option spinner to the index stored at the last save. The default string "1"
		// selects the power-factor option on a first run.
		spinnerOptions.setSelection(Integer.valueOf(pref.getString("optionsSpinner", "1")));
		// Compact layout for small screens
		if(heightOfScreen<350)
		{
			// Heights below 350 pixels take this branch. The bottom bar is pushed down by 72
			// percent of the height, so a 320-pixel screen gives a top margin of (int)(320*0.72) =
			// 230.
			convert.getLayoutParams().height=30;
			conversionTypeLayout.getLayoutParams().height=37;
			voltageOptionsLayout.getLayoutParams().height=39;
			IAndKwLayout.getLayoutParams().height=37;
			voltLayout.getLayoutParams().height=37;
			powerFactorLayout.getLayoutParams().height=37;
			bottomLayout.getLayoutParams().height=35;
			// The new params replace the button's existing ones, so the 30-pixel height and the
			// margins set here are what finally apply. The height set a few lines above is
			// overwritten.
			LinearLayout.LayoutParams convertParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					30);
			convertParams.setMargins(10, 5, 5, 10);
			convert.setLayoutParams(convertParams);
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					35);
			bottomParams.setMargins(0, (int)(heightOfScreen*(.72)), 0, 0);
			bottomLayout.setLayoutParams(bottomParams);
			tvResult.setTextSize(16);
			tvUnit.setTextSize(12);
			LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			resultParams.setMargins(0, 0, 0, 0);
			tvResult.setLayoutParams(resultParams);
			convert.setTextSize(16);
		}
		else if(heightOfScreen>320&&heightOfScreen<500)
		{
			// Only heights from 350 to 499 reach this branch, because the first test already takes
			// everything below 350. A 480-pixel screen gets a bottom margin of (int)(480*0.792) =
			// 380. Taller screens keep the XML sizes.
			convert.getLayoutParams().height=30;
			conversionTypeLayout.getLayoutParams().height=37;
			voltageOptionsLayout.getLayoutParams().height=37;
			IAndKwLayout.getLayoutParams().height=37;
			voltLayout.getLayoutParams().height=37;
			powerFactorLayout.getLayoutParams().height=37;
			bottomLayout.getLayoutParams().height=35;
			LinearLayout.LayoutParams convertParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					30);
			convertParams.setMargins(10, 20, 5, 10);
			convert.setLayoutParams(convertParams);
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					35);
			bottomParams.setMargins(0, (int)(heightOfScreen*(.792)), 0, 0);
			bottomLayout.setLayoutParams(bottomParams);
			tvResult.setTextSize(16);
			tvUnit.setTextSize(12);
			LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			resultParams.setMargins(0, 0, 0, 0);
			tvResult.setLayoutParams(resultParams);
			convert.setTextSize(16);
		}
		// Turns the conversion-type spinner position into labels, row visibility and
		// flagConversion. Positions 0 and 1 keep the voltage-option row, and positions 2 and 3
		// hide both the option and power-factor rows.
		spinnerConversionList
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clearing the result and unit stops a value from one conversion type being shown
				// under another type's labels.
				tvResult.setText(" ");
				tvUnit.setText(" ");
				if (position == 0) {
					tvInput.setText(getApplicationContext()
							.getResources().getString(R.string.kw));
					tvTextKwToI.setText(getApplicationContext()
							.getResources().getString(
									R.string.in_Kilowatts_to_AMPS));
					voltageOptionsLayout.setVisibility(View.VISIBLE);
					// Follows the option spinner so the power-factor row matches the current
					// option: index 0 needs no power factor.
					if (spinnerOptions.getSelectedItemPosition() == 0) {
						powerFactorLayout.setVisibility(View.GONE);
					} else {
						powerFactorLayout.setVisibility(View.VISIBLE);
					}
					flagConversion = 0;
				} else if (position == 1) {
					tvInput.setText(getApplicationContext()
							.getResources().getString(R.string.Amps));
					tvTextKwToI.setText(getApplicationContext()
							.getResources().getString(
									R.string.in_AMPS_to_Kilowatts));
					voltageOptionsLayout.setVisibility(View.VISIBLE);
					if (spinnerOptions.getSelectedItemPosition() == 0) {
						powerFactorLayout.setVisibility(View.GONE);
					} else {
						powerFactorLayout.setVisibility(View.VISIBLE);
					}
					flagConversion = 1;
				} else if (position == 2) {
					tvInput.setText(getApplicationContext()
							.getResources().getString(R.string.Amps));
					tvTextKwToI.setText(getApplicationContext()
							.getResources().getString(
									R.string.in_AMPS_to_KVA));
					voltageOptionsLayout.setVisibility(View.GONE);
					powerFactorLayout.setVisibility(View.GONE);
					// Position 2 maps to flag 3, and position 3 below maps to flag 2. The convert
					// listener branches on the flag, not the position.
					flagConversion = 3;
				} else if (position == 3) {
					tvInput.setText(getApplicationContext()
							.getResources().getString(R.string.KVA));
					tvTextKwToI.setText(getApplicationContext()
							.getResources().getString(
									R.string.in_KVA_to_AMPS));
					voltageOptionsLayout.setVisibility(View.GONE);
					powerFactorLayout.setVisibility(View.GONE);
					flagConversion = 2;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to the kW-to-amps formula.
				flagConversion = 0;

			}
		});
		// Index 0 hides the power-factor row. Indices 1 and 2 show it, and both of those formulas
		// divide or multiply by it.
		spinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				tvResult.setText(" ");
				tvUnit.setText(" ");
				if (position == 0) {
					flagOptions = 0;
					powerFactorLayout.setVisibility(View.GONE);
				} else if (position == 1) {
					flagOptions = 1;
					powerFactorLayout.setVisibility(View.VISIBLE);
				} else if (position == 2) {
					flagOptions = 2;
					powerFactorLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				flagOptions = 0;
			}
		});
		// Hides the keyboard, then runs a validation chain for the current flagConversion and,
		// when every check passes, computes and shows the result and builds the pending row.
		convert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentFocus() supplies the window token the soft keyboard is hidden from.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				try {
					// The checks run in order and stop at the first failure. Each failure marks
					// the field with an error and disables the save button, so no save is possible
					// until a conversion succeeds again.
					if (flagConversion == 0) {
						if (etInput.getText().toString().isEmpty()) {
							etInput.setError("Please Enter kilowatts.");
							btnApply.setEnabled(false);
						} 
						else if(Float.valueOf(etInput.getText().toString())>=100000){
							etInput.setError("Kilowatts should be less than 100000.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etInput.getText().toString())<=0.001){
							etInput.setError("Kilowatts should be more than equal to 0.001.");
							btnApply.setEnabled(false);
						}
						else if (etVolts.getText().toString().isEmpty()) {
							etVolts.setError("Please Enter Volts.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())>999999){
							etVolts.setError("Volts should be less than equal to 999999.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())<1){
							etVolts.setError("Volts should be more than equal to 1.");
							btnApply.setEnabled(false);
						}
						else if (etPowerFactor.getText().toString().isEmpty()) {
							etPowerFactor.setError("Please Enter Power Factor.");
							btnApply.setEnabled(false);
						} else {
							// converted and the save button are set before parsing, so a parse
							// failure in the inner try still leaves them set.
							converted = 1;	
							btnApply.setEnabled(true);
							try
							{
								if (flagOptions == 0) {
									float p = Float.parseFloat(etInput.getText()
											.toString());
									float v1 = Float.parseFloat(etVolts
											.getText().toString());
									// Example: 10 kW at 230 V gives 1000*10/230 = 43.4782...,
									// which the rounding below turns into 43.478.
									result = 1000* p / v1;
									// Math.round of 43478.26 returns the long 43478, and dividing
									// by 1000f gives 43.478. String.format then prints exactly
									// three decimals.
									result=Math.round(result*1000)/1000f;
									tvResult.setText(""+ String.format("%.3f", (float)result));
									tvUnit.setText(""+ getApplicationContext()
											.getResources().getString(R.string.Amps));
								
									// On the kW-to-amps paths, "AMPS" holds the computed current,
									// not the typed input.
									values = new ContentValues();
									try{
									values.put("AMPS", result);
									}catch(Exception e){
										e.printStackTrace();
									}
									values.put("Voltage", v1);
								} else if (flagOptions == 1) {
									float p = Float.parseFloat(etInput
											.getText().toString());
									float v1 = Float.parseFloat(etVolts
											.getText().toString());
									float k = Float
											.parseFloat(etPowerFactor.getText()
													.toString());
									// Example: 10 kW, power factor 0.8, 400 V gives
									// 10000/(0.8*400) = 31.25.
									result = 1000* p / (k * v1);
									result=Math.round(result*1000)/1000f;
									tvResult.setText(""
											+ String.format("%.3f", (float)result));
									tvUnit.setText(""
											+ getApplicationContext()
													.getResources().getString(
															R.string.Amps));
									values = new ContentValues();
									values.put("AMPS", result);
									values.put("Voltage", v1);
								} else if (flagOptions == 2) {
									float p = Float.parseFloat(etInput
											.getText().toString());
									float v1 = Float.parseFloat(etVolts
											.getText().toString());
									float k = Float
											.parseFloat(etPowerFactor.getText()
													.toString());
									// Example: 10 kW, power factor 0.8, 400 V gives
									// 10000/(0.8*400*1.73) = 10000/553.6 = 18.0636..., shown as
									// 18.064.
									result = (float) (1000* p / (k * v1 * 1.73));
									result=Math.round(result*1000)/1000f;
									tvResult.setText("" + String.format("%.3f", (float)result));
									tvUnit.setText(""
											+ getApplicationContext()
													.getResources().getString(
															R.string.Amps));
									values = new ContentValues();
									values.put("AMPS", result);
									values.put("Voltage", v1);
								}
							}catch(NumberFormatException e) { 
								Toast.makeText(getApplicationContext(), "Enter Proper Data", Toast.LENGTH_SHORT).show();
							}
						}
					} else if (flagConversion == 1) { 
						// The same ordered checks and bounds as the kW path, here applied to the
						// current typed into the input field.
						if (etInput.getText().toString().isEmpty()) {
							etInput.setError("Please Enter kilowatts.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etInput.getText().toString())>=100000){
							etInput.setError("Amps should be less than 100000.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etInput.getText().toString())<=0.001){
							etInput.setError("Amps should be more than equal to 0.001.");
							btnApply.setEnabled(false);
						}
						else if (etVolts.getText().toString().isEmpty()) {
							etVolts.setError("Please Enter Volts.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())>999999){
							etVolts.setError("Volts should be less than equal to 999999.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())<1){
							etVolts.setError("Volts should be more than equal to 1.");
							btnApply.setEnabled(false);
						}
						else if (etPowerFactor.getText().toString().isEmpty()) {
							etPowerFactor.setError("Please Enter Power Factor.");
							btnApply.setEnabled(false);
						}
						else {
							try
							{
							converted = 1;
							btnApply.setEnabled(true);
							if (flagOptions == 0) {
								float i = Float.parseFloat(etInput.getText()
										.toString());
								float v1 = Float.parseFloat(etVolts.getText()
										.toString());
								// Example: 10 A at 230 V gives 230*10/1000 = 2.3, shown in the kW
								// unit as 2.300.
								result = v1 * i / 1000;
								result=Math.round(result*1000)/1000f;
								tvResult.setText(""+ String.format("%.3f", (float)result));
								tvUnit.setText(""
										+ getApplicationContext()
												.getResources().getString(
														R.string.kwunit));
								values = new ContentValues();
								// On the amps-to-kW paths, "AMPS" stores the typed current,
								// because the result here is kilowatts.
								values.put("AMPS", i);
								values.put("Voltage", v1);
							} else if (flagOptions == 1) {
								float i = Float.parseFloat(etInput.getText()
										.toString());
								float v1 = Float.parseFloat(etVolts.getText()
										.toString());
								float k = Float
										.parseFloat(etPowerFactor.getText()
												.toString());
								// Example: power factor 0.8, 400 V, 50 A gives 0.8*400*50/1000 =
								// 16.000.
								result = k * v1 * i / 1000;
								result=Math.round(result*1000)/1000f;
								tvResult.setText(""
										+ String.format("%.3f", (float)result));
								tvUnit.setText(""
										+ getApplicationContext()
												.getResources().getString(
														R.string.kwunit));
								values = new ContentValues();
								values.put("AMPS", i);
								values.put("Voltage", v1);
							} else if (flagOptions == 2) {
								float i = Float.parseFloat(etInput.getText()
										.toString());
								float v1 = Float.parseFloat(etVolts.getText()
										.toString());
								float k = Float
										.parseFloat(etPowerFactor.getText()
												.toString());
								// The constant 0.00173 folds the 1.73 factor and the division by
								// 1000 into one step. Example: 0.8 pf, 400 V, 50 A gives
								// 0.00173*0.8*400*50 = 27.68.
								result = (float) (0.00173 * k * v1 * i);
								result=Math.round(result*1000)/1000f;
								tvResult.setText("" + String.format("%.3f", (float)result));
								tvUnit.setText(""
										+ getApplicationContext()
												.getResources().getString(
														R.string.kwunit));
								values = new ContentValues();
								values.put("AMPS", i);
								values.put("Voltage", v1);
							}
						}catch(NumberFormatException e) { 
							Toast.makeText(getApplicationContext(), "Enter numeric data", Toast.LENGTH_SHORT).show();
						}
						}
					} else if (flagConversion == 2) {
						// The kVA-to-amps formula ignores the option spinner and the power factor,
						// but the power-factor field still has to be non-empty to pass this chain.
						if (etInput.getText().toString().isEmpty()) {
							etInput.setError("Please Enter kilowatts.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etInput.getText().toString())>=100000){
							etInput.setError("Kilowatts should be less than 100000.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etInput.getText().toString())<=0.001){
							etInput.setError("Kilowatts should be more than equal to 0.001.");
							btnApply.setEnabled(false);
						}
						else if (etVolts.getText().toString().isEmpty()) {
							etVolts.setError("Please Enter Volts.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())>999999){
							etVolts.setError("Volts should be less than equal to 999999.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())<1){
							etVolts.setError("Volts should be more than equal to 1.");
							btnApply.setEnabled(false);
						}
						else if (etPowerFactor.getText().toString().isEmpty()) {
							etPowerFactor.setError("Please Enter Power Factor.");
							btnApply.setEnabled(false);
						} else {
							try
							{
							converted = 1;
							btnApply.setEnabled(true);
							float kva = Float.parseFloat(etInput.getText()
									.toString());
							float v1 = Float.parseFloat(etVolts.getText()
									.toString());
							// Example: 10 kVA at 400 V gives 10000/(400*1.73) = 10000/692 =
							// 14.4508..., shown as 14.451.
							result = (float) (1000* kva / (v1 * 1.73));
							result=Math.round(result*1000)/1000f;
							tvResult.setText(""+ String.format("%.3f", (float)result));
							tvUnit.setText(""+ getApplicationContext()
											.getResources().getString(
													R.string.Amps));
							values = new ContentValues();
							values.put("AMPS", result);
							values.put("Voltage", v1);
						}catch(NumberFormatException e) { 
							Toast.makeText(getApplicationContext(), "Enter numeric data", Toast.LENGTH_SHORT).show();
						}
						}
					} else if (flagConversion == 3) { 
						if (etInput.getText().toString().isEmpty()) {
							etInput.setError("Please Enter kilowatts.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etInput.getText().toString())>=100000){
							etInput.setError("Kilowatts should be less than 100000.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etInput.getText().toString())<=0.001){
							etInput.setError("Kilowatts should be more than equal to 0.001.");
							btnApply.setEnabled(false);
						}
						else if (etVolts.getText().toString().isEmpty()) {
							etVolts.setError("Please Enter Volts.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())>999999){
							etVolts.setError("Volts should be less than equal to 999999.");
							btnApply.setEnabled(false);
						}
						else if(Float.valueOf(etVolts.getText().toString())<1){
							etVolts.setError("Volts should be more than equal to 1.");
							btnApply.setEnabled(false);
						}
						else if (etPowerFactor.getText().toString().isEmpty()) {
							etPowerFactor.setError("Please Enter Power Factor.");
							btnApply.setEnabled(false);
						} else {
							try
							{
							converted = 1;
							btnApply.setEnabled(true);
							float i = Float.parseFloat(etInput.getText()
									.toString());
							float v1 = Float.parseFloat(etVolts.getText()
									.toString());
							// Example: 20 A at 400 V gives 400*20*1.73/1000 = 13.84, shown in kVA
							// as 13.840.
							result = (float) (v1 * i * 1.73 / 1000);
							result=Math.round(result*1000)/1000f;
							tvResult.setText(""+ String.format("%.3f", (float)result));
							tvUnit.setText(""+ getApplicationContext()
											.getResources().getString(
													R.string.kva));
							values = new ContentValues();
							// Stores the typed current, since the result on this path is in kVA.
							values.put("AMPS", i);
							values.put("Voltage", v1);
						}catch(NumberFormatException e) { 
							Toast.makeText(getApplicationContext(), "Enter numeric data", Toast.LENGTH_SHORT).show();
						}
						}
					}
				} catch (NumberFormatException e) {
					// A lone decimal point in a field is not a number
					btnApply.setEnabled(false);
					Toast.makeText(getApplicationContext(), "Enter Proper Data", Toast.LENGTH_SHORT).show();
				}
			
			}
		});
	}
	/**
	 * Required by the implemented interface. Spinner handling lives in the anonymous listeners, so
	 * these stay empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View v, int position,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Replaces the action bar with a custom view holding a title, a menu icon and the save button.
	 * It also assigns btnApply, which stays disabled until a conversion succeeds.
	 */
	private void actionBarSetUp() {
		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_action_bar, null);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.TOP;
		v.setLayoutParams(lp);
		actionBar.setCustomView(v);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		tvActionTitle = (TextView) v
				.findViewById(R.id.custom_action_bar_txt_title);
		tvActionTitle.setText("Conversion");
		tvActionTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title calls setToggle from the base activity.
				setToggle();
			}
		});
		ImageView ivMenu;
		ivMenu = (ImageView) v.findViewById(R.id.custom_action_bar_imgBtn_menu);
		btnApply = (ImageButton) v
				.findViewById(R.id.custom_action_bar_imgBtn_done);
		btnApply.setVisibility(View.VISIBLE);
		btnApply.setEnabled(false);
		// The activity itself is passed as the click listener, so it must implement
		// View.OnClickListener through its base class.
		ivMenu.setOnClickListener(this);
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is only offered after a successful conversion. Otherwise a toast asks for
				// a conversion first.
				if (converted == 1) {
					final Dialog dialog = new Dialog(ConversionActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setCancelable(false);
					dialog.setContentView(
							R.layout.custom_conversion_dialog_box);
					final EditText sheetname = (EditText) dialog
							.findViewById(R.id.custom_dialog_box_edt_sheet_name1);
					sheetname.setSingleLine(true);
					sheetname.setLines(1);
					sheetname.setHorizontallyScrolling(false);
					sheetname
					.setImeOptions(EditorInfo.IME_ACTION_DONE);
					Button btnDialogCancel = (Button) dialog
							.findViewById(R.id.custom_dialog_box_btnCancel);
					Button btnDialogSave = (Button) dialog
							.findViewById(R.id.custom_dialog_box_btnSave);
					btnDialogSave.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The test uses the raw text length, before trimming, while the stored
							// name and the duplicate check both use the trimmed text.
							if(!(sheetname.getText().length()==0)){
								// Loads every existing SheetName into a list so the new name can
								// be compared in memory.
								String selectSheetNameQuery = "SELECT SheetName FROM "+ TABLE_NAME+";";
								SQLiteDatabase  database = dbOpenHelper.openDataBase();
								Cursor cursorSheetname = database.rawQuery(selectSheetNameQuery, null);	
								boolean flagDuplicateName=false;
								List<String> sheetnameList = new ArrayList<String>();
								if(cursorSheetname.moveToFirst()){
									do{
										sheetnameList.add(cursorSheetname.getString(0));
									}while(cursorSheetname.moveToNext());
								}
								cursorSheetname.close();
								// Cable numbers must be unique, ignoring case
								for(int i=0;i<sheetnameList.size();i++){
									// The first case-insensitive match shows the "already exists"
									// dialog and stops the loop. flagDuplicateName then blocks the
									// insert.
									if(sheetname.getText().toString().trim().equalsIgnoreCase(sheetnameList.get(i))){
										flagDuplicateName=true;
										final Dialog dialog1 = new Dialog(ConversionActivity.this);
										dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog1.setCancelable(false);
										dialog1.setContentView(R.layout.custom_dialog_box_ok);
										Button btnDialogSave = (Button) dialog1.findViewById(R.id.custom_dialog_box_btnCancel);
										TextView tvDialogMessage = (TextView)dialog1.findViewById(R.id.custom_dialog_box_edt_sheet_name);
										tvDialogMessage.setText("Cable Number already exists");
										btnDialogSave.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog1.dismiss();
											}
										});
										dialog1.show();
										break;
									}
								}
								if(!flagDuplicateName){
								// Tags the row with screen "1" and the trimmed name before
								// inserting the pending values.
								values.put("Screen", "1");
								values.put("SheetName", sheetname.getText()
										.toString().trim());
								database.insert(
										TABLE_NAME, null,
										values);
								database.close();
								// Resetting converted means another conversion is needed before
								// the next save.
								converted=0;
								Toast.makeText(getApplicationContext(),"Data saved successfully",Toast.LENGTH_SHORT).show();
									// Stores volts, power factor and option index for the next
									// visit. If either field fails to parse, nothing here is
									// committed.
									try{
										editor.putFloat("volt", Float.parseFloat(etVolts.getText().toString()));
										editor.putFloat("powerfactor", Float.parseFloat(etPowerFactor.getText().toString()));
										editor.putString("flag","used_once" );
										editor.putString("optionsSpinner", String.valueOf(spinnerOptions.getSelectedItemPosition()));
									editor.commit();
									}catch(NumberFormatException nfe){
									}
									// Reads the stored floats back into the fields, so "230"
									// becomes "230.0".
									if(pref.getString("flag","null").equalsIgnoreCase("used_once")){
										etVolts.setText(""+pref.getFloat("volt",0));
										etPowerFactor.setText(""+pref.getFloat("powerfactor",0));
									}
								// Clears only the main input, so volts and power factor stay ready
								// for the next conversion.
								etInput.setText("");
								dialog.dismiss();
										// After a save, offers to go on to the cable size screen
										// for the name just saved.
										final Dialog dialog1 = new Dialog(
												ConversionActivity.this);
										dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog1.setCancelable(false);
										dialog1.setContentView(R.layout.custom_dialog_box_are_you_sure);
										Button btnDialogNo = (Button) dialog1
												.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
										Button btnDialogYes = (Button) dialog1
												.findViewById(R.id.custom_dialog_box_btnSave_are_you);
										TextView tvDialogTitle = (TextView) dialog1
												.findViewById(R.id.custom_dialog_box_txt_title_are_you);
										tvDialogTitle.setText("Cable Jerker");
										TextView tvDialogMessage = (TextView) dialog1
												.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
										tvDialogMessage.setText("Do you Want To calculate Cable Size for this Cable Number?");
										btnDialogYes
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog1.dismiss();
														// Passes the trimmed sheet name, then finishes this
														// activity so back does not return here.
														Intent intentToCableSize=new Intent(ConversionActivity.this,CableJekerCableSizeActivity.class);
														intentToCableSize.putExtra("SheetName",sheetname.getText().toString().trim());
														startActivity(intentToCableSize);
														finish();
													}
												});
										btnDialogNo.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog1.dismiss();
											}
										});
										dialog1.show();
								}		
							}
							else
							{
								// An empty name shows the OK dialog with the message its layout
								// supplies, and nothing is saved.
								final Dialog dialog1 = new Dialog(
										ConversionActivity.this);
								dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog1.setCancelable(false);
								dialog1.setContentView(R.layout.custom_dialog_box_ok);
								Button btnDialogSave = (Button) dialog1
										.findViewById(R.id.custom_dialog_box_btnCancel);
								btnDialogSave
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog1.dismiss();
											}
										});
								dialog1.show();
							}
						}
					});
					// Cancel closes the save dialog without touching values or converted.
					btnDialogCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					btnDialogCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				else{
					Toast.makeText(getApplicationContext(),"Click on convert button to get the result before saving.",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	/**
	 * Sets "selection" back to "home" after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		editor=pref.edit();
		editor.putString("selection", "home");
		editor.commit();
	}
	/**
	 * Closes the helper opened in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbOpenHelper.close();
	}
}
