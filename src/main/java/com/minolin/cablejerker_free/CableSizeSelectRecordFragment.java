/*
 * Lets the user pick a stored sheet, then either shows that sheet's saved cable size and maximum
 * distances or works them out from the sheet's amps and volts, the chosen cable type and
 * installation method, and the entered length. onCreateView fills the first spinner with sheet
 * names from tblSheetStored. Choosing a sheet runs getAmpsAndVoltageFromCableNumber, which loads
 * the row and locks the inputs when a size is already stored. calculate picks the smallest size
 * whose rating exceeds the load current and derives each distance as 50 × volts / (amps × k). It
 * passes results to the host activity's saveData, or offers getNextCableSize when the run is too
 * long. These steps share fields such as amps, volts, cableType, installMethod and tempCabelId, so
 * a sheet and both spinner choices must be made before calculate runs.
 */
package com.minolin.cablejerker_free;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import java.util.List;

/**
 * The host activity must be a CableJekerCableSizeActivity: every getActivity() use casts to it,
 * and all results go to its saveData.
 */
public class CableSizeSelectRecordFragment extends Fragment {

	SQLiteDatabase database;
	Spinner spinnerCableNumber, spinnerCableType, spinnerInstallMethod;
	private ArrayAdapter<String> dataAdapter = null;
	/**
	 * Strings read from the selected tblSheetStored row; calculate later overwrites cableSize with
	 * the computed size, or with null when no size fits.
	 */
	String amps, volts, cableSize, cableNumber, cableType;
	EditText etMtrs, etAmp;
	/**
	 * Filled from the same query rows, so index n in both lists belongs to the same sheet; only
	 * the names feed the spinner.
	 */
	private List<String> cableNumberList, cableIdList;
	private Cursor cursorGetCableNumber;
	long itemNumber = 0;
	int lastAccessedLocation = 0;
	/**
	 * The one helper built from this name serves every query in the class and is closed in
	 * onDestroy.
	 */
	private final static String DB_NAME = "CablePullerDB.sqlite";
	ExternalDbOpenHelper dbOpenHelper;
	boolean dataSaved;
	Button btnCalculate;
	/**
	 * Scratch values shared by calculate and getNextCableSize: v1 and i are volts and amps as
	 * floats, and k, k1 and k2 are factors read from tblKFactor; cableLength1 and cableLength2
	 * hold the trefoil and flat distances, or cableLength1 alone holds the single distance.
	 */
	float v1, i, k, k1, k2, cableLength1, cableLength2, cableLength,
			tempCableLength, tempCableLength2, tempCableLength1;
	/**
	 * True only for the two 3/1 core types, which get separate trefoil and flat distances.
	 */
	boolean twoCableLength = false;
	SQLiteDatabase db;
	/**
	 * cabletype_coladded is the column name built from the cable type text; the _FLAT and _TREFOIL
	 * variants and cabletype_coladdedUse pick which tblKFactor column the next k query reads, and
	 * tempCabelId carries the TblCabel id from calculate into getNextCableSize.
	 */
	String cabletype_coladded, cabletype_coladdedFlat, cabletype_coladdedUse,
			currentCableNumber, tempCabelId, SheetName, maxDist,
			maxDistTrefoil, cableId, maxDistFlat, cabletype_coladdedTREFOIL;
	private ImageButton imgBtnDone;
	/**
	 * Set to true and never cleared in this class, so the cable type listener always enables
	 * Calculate.
	 */
	boolean flagCablenumber = true, flagCableType = true, flagInstallMethod = true;
	String inputAmp, installMethod, cableTypeTemp;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private String estdMtrs;
	/**
	 * installMethodId is the one-based InstallId from the stored row, matching the position + 1
	 * that the save bundles write.
	 */
	int installMethodId,cableTypeId;
	private TextView layoutLabel1, layoutResult1, layoutSubscript1,
			layoutLabel2, layoutLabel3, layoutResult2, layoutResult3,
			layoutSubscript2, layoutSubscript3;
	private ImageView info;
	private Boolean showdata=false;
	/**
	 * flagNoResult is set by getNextCableSize and read by calculate's dialog handlers right after
	 * it returns.
	 */
	boolean flagNoResult=false,extrasNull;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the result TextViews and the done button below are found on
		// the activity, not on this view, so they belong to the host layout.
		View view = inflater.inflate(
				R.layout.activity_cablejerker_cable_size_select_record,
				null);
		flagCablenumber = true;
		flagCableType = true;
		flagInstallMethod = true;
		// Copies state from the host activity; SheetName chooses the starting spinner row unless
		// extrasNull is set.
		SheetName = ((CableJekerCableSizeActivity) getActivity()).SheetName;
		extrasNull = ((CableJekerCableSizeActivity) getActivity()).extrasNull;
		dataSaved = ((CableJekerCableSizeActivity) getActivity()).dataSaved;
		dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
		spinnerCableNumber = (Spinner) view
				.findViewById(R.id.activity_cablejerker_select_record_spinner_cable_number);
		spinnerCableType = (Spinner) view
				.findViewById(R.id.activity_cablejerker_select_record_spinner_cable_type);
		spinnerInstallMethod = (Spinner) view
				.findViewById(R.id.activity_cablejerker_select_record_spinner_install_method);
		etAmp = (EditText) view
				.findViewById(R.id.activity_cablejerker_select_record_edt_amps);

		etMtrs = (EditText) view
				.findViewById(R.id.activity_cablejerker_select_record_edt_mtrs);
		etAmp.setEnabled(false);
		
		btnCalculate = (Button) view
				.findViewById(R.id.activity_cablejerker_select_record_btn_calculate);

		String selectCableNumberQuery = "SELECT Id,SheetName,AMPS,Voltage FROM tblSheetStored WHERE Screen IN (1,2,3);";
		pref = getActivity().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		imgBtnDone = (ImageButton) getActivity().findViewById(
				R.id.custom_action_bar_imgBtn_done);
		layoutResult1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans);
		info = (ImageView) view
				.findViewById(R.id.activity_cablejerker_select_record_info);

		layoutSubscript1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript);
		layoutLabel1 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result);
		layoutLabel2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result2);
		layoutSubscript2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript2);
		layoutResult2 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans2);

		layoutLabel3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result3);
		layoutSubscript3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans_subscript3);
		layoutResult3 = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans3);
		

		// Only the "Cable Size" label shows at first; values appear once a stored sheet is loaded
		// or a calculation succeeds.
		layoutResult1.setVisibility(View.GONE);
		layoutSubscript1.setVisibility(View.GONE);
		layoutResult2.setVisibility(View.GONE);
		layoutSubscript2.setVisibility(View.GONE);
		layoutResult3.setVisibility(View.GONE);
		layoutSubscript3.setVisibility(View.GONE);
		layoutLabel3.setVisibility(View.GONE);
		layoutLabel1.setVisibility(View.VISIBLE);
		layoutLabel1.setText("Cable Size");

		layoutLabel2.setVisibility(View.GONE);
		layoutLabel2.setText("Maximum Distance");

		// Done stays disabled until Calculate is pressed, and every spinner change disables it
		// again.
		imgBtnDone.setEnabled(false);

		db = dbOpenHelper.getReadableDatabase();
		cursorGetCableNumber = db.rawQuery(selectCableNumberQuery, null);
		cableNumberList = new ArrayList<String>();
		cableIdList = new ArrayList<String>();
		// Column 0 is Id and column 1 is SheetName; amps and voltage are read later, for each
		// sheet separately.
		if (cursorGetCableNumber.moveToFirst()) {
			do {
				cableIdList.add(cursorGetCableNumber.getString(0));
				cableNumberList.add(cursorGetCableNumber.getString(1));
			} while (cursorGetCableNumber.moveToNext());
		}
		cursorGetCableNumber.close();

		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.my_custom_spinner, R.id.spinnerTextView, cableNumberList);
		spinnerCableNumber.setAdapter(dataAdapter);

		// With no extras the last listed sheet is chosen; otherwise the sheet whose name equals
		// the activity's SheetName is chosen.
		if (((CableJekerCableSizeActivity) getActivity()).extrasNull) {
			spinnerCableNumber.setSelection(cableNumberList.size() - 1);
		} else {
			spinnerCableNumber
					.setSelection(cableNumberList
							.indexOf(((CableJekerCableSizeActivity) getActivity()).SheetName
									.toString()));

		}

		btnCalculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Done is enabled after calculate whatever its outcome, including an error or a
				// dialog.
				calculate();
				imgBtnDone.setEnabled(true);

			}
		});

		spinnerCableNumber
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						imgBtnDone.setEnabled(false);
						// ArrayAdapter uses the position as the item id, so itemNumber becomes
						// position + 1; for the third row, position 2 gives 3.
						itemNumber = parent.getItemIdAtPosition(position + 1);
						// This listener also fires for the first selection made above, so the
						// starting sheet is loaded when the view is built.
						getAmpsAndVoltageFromCableNumber();

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		spinnerCableType
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						imgBtnDone.setEnabled(false);
						// Stale results are hidden only when the spinner is editable; for a saved
						// sheet the loader disables it, and the stored results it shows must stay.
						if (spinnerCableType.isEnabled()) {
							layoutResult1.setVisibility(View.GONE);
							layoutSubscript1.setVisibility(View.GONE);
							layoutLabel1.setVisibility(View.VISIBLE);
							layoutResult2.setVisibility(View.GONE);
							layoutSubscript2.setVisibility(View.GONE);
							layoutLabel2.setVisibility(View.VISIBLE);
							layoutLabel2.setText("Maximum Distance");
							layoutResult3.setVisibility(View.GONE);
							layoutSubscript3.setVisibility(View.GONE);
							layoutLabel3.setVisibility(View.GONE);
						}
						// The position picks the install-method list: 0, 2 and 6 use the PVC list,
						// 1, 3 and 7 the XLPE list, and 4 and 5 the 3/1 core lists; any other
						// position keeps the current adapter.
						if (position == 0 || position == 2 || position == 6) {
							String[] items = getResources().getStringArray(
									R.array.dropdown_install_method_PVC);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getActivity(), R.layout.my_custom_spinner,R.id.spinnerTextView, items);
							spinnerInstallMethod.setAdapter(adapter);
							
							
						} else if (position == 1 || position == 3
								|| position == 7) {
							String[] items = getResources().getStringArray(
									R.array.dropdown_install_method_XLPE);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getActivity(), R.layout.my_custom_spinner,R.id.spinnerTextView, items);
							spinnerInstallMethod.setAdapter(adapter);
							
						} else if (position == 4) {
							String[] items = getResources().getStringArray(
									R.array.dropdown_install_method_3_1_PVC);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getActivity(), R.layout.my_custom_spinner,R.id.spinnerTextView, items);
							spinnerInstallMethod.setAdapter(adapter);
							
						}else if (position == 5) {
							String[] items = getResources().getStringArray(
									R.array.dropdown_install_method_3_1_XLPE);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getActivity(), R.layout.my_custom_spinner,R.id.spinnerTextView, items);
							spinnerInstallMethod.setAdapter(adapter);
						}
						// Restores the stored method; positions are saved as index + 1, so an
						// InstallId of 3 selects index 2.
						spinnerInstallMethod.setSelection(installMethodId-1);
						// All three flags are always true here, so this branch always enables
						// Calculate.
						if (flagCablenumber && flagCableType
								&& flagInstallMethod) {
							btnCalculate.setEnabled(true);
						} else {
							btnCalculate.setEnabled(false);
						}
						
						// calculate rewrites cableType into a column name, so cableTypeTemp keeps
						// the display text for the save bundles.
						cableType = parent.getItemAtPosition(position)
								.toString();
						cableTypeTemp = parent.getItemAtPosition(position)
								.toString();
						cableTypeId=position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		spinnerInstallMethod
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						imgBtnDone.setEnabled(false);
						// Same rule as the cable type listener: results are cleared only while the
						// inputs are editable.
						if (spinnerInstallMethod.isEnabled()) {
							layoutResult1.setVisibility(View.GONE);
							layoutSubscript1.setVisibility(View.GONE);
							layoutResult2.setVisibility(View.GONE);
							layoutSubscript2.setVisibility(View.GONE);
							layoutResult3.setVisibility(View.GONE);
							layoutSubscript3.setVisibility(View.GONE);
							layoutLabel3.setVisibility(View.GONE);
							layoutLabel1.setVisibility(View.VISIBLE);
						}
						// The display label also serves as the tblCable_Size column name once
						// calculate turns spaces into underscores; the two insulation labels map
						// to column names that differ from their text.
						installMethod = spinnerInstallMethod.getSelectedItem()
								.toString();
						if (spinnerInstallMethod.getSelectedItem().toString()
								.equals("Part Surround by Insulation")) {
							installMethod = "Conduit Partial Insulate";

						}
						if (spinnerInstallMethod.getSelectedItem().toString()
								.equals("Surround by Insulation")) {
							installMethod = "Conduit Full Insulate";

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		// Shows a fixed disclaimer in a dialog that cannot be cancelled, so only its button closes
		// it.
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.custom_dialog_box_ok);
				Button btnDialogSave = (Button) dialog
						.findViewById(R.id.custom_dialog_box_btnCancel);
				TextView txt = (TextView) dialog
						.findViewById(R.id.custom_dialog_box_edt_sheet_name);
				txt.setText("Cable sizing has been selected with reference to AS3008 and cable manufacturers data. Selection of installation method is critical and should be based on providing the highest derating factor. Cable Jerker accepts no responsibility for any cable selection and should only be used as a guide.");
				btnDialogSave.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						
					} 
				}); 
				dialog.show(); 
				
			
			}
		});
		return view;
	}

	/**
	 * Loads the chosen sheet's stored values and puts the screen into one of two modes. With no
	 * CableSize the inputs are editable and Calculate shows. With a CableSize the inputs are
	 * locked and the stored size and distances show.
	 */
	public void getAmpsAndVoltageFromCableNumber() {
		layoutLabel1.setVisibility(View.VISIBLE);
		layoutLabel1.setText("Cable Size");
		layoutLabel2.setVisibility(View.VISIBLE);
		layoutLabel2.setText("Maximum Distance");
		layoutResult1.setVisibility(View.GONE);
		layoutSubscript1.setVisibility(View.GONE);
		layoutResult2.setVisibility(View.GONE);
		layoutSubscript2.setVisibility(View.GONE);
		layoutResult3.setVisibility(View.GONE);
		layoutSubscript3.setVisibility(View.GONE);
		layoutLabel3.setVisibility(View.GONE);
		// The meters field is cleared first so a value from the previous sheet never carries over;
		// it is refilled and locked below only when the row has ReqMtrs.
		etMtrs.setEnabled(true);
		etMtrs.setText("");
		// An empty sheet list makes getSelectedItemPosition return -1; the
		// IndexOutOfBoundsException from get(-1) is caught, and the screen stays in its reset
		// state.
		try {
			db = dbOpenHelper.getReadableDatabase();

			imgBtnDone.setEnabled(false);

			String getAmpsAndVoltage = "SELECT AMPS,Voltage,CableSize,MaxDist,maxDist_Trefoil,MaxDist_Flat,CableId,InstallId,ReqMtrs FROM tblSheetStored WHERE SheetName=?";
			// The lookup is by sheet name, not Id; if several rows share the name, the loop keeps
			// the last row's values, and with no rows each field keeps the previous sheet's value.
			Cursor cursor = db.rawQuery(getAmpsAndVoltage,
					new String[] { String.valueOf(cableNumberList.get(spinnerCableNumber
							.getSelectedItemPosition())) });

			if (cursor.moveToFirst()) {
				do {
					amps = cursor.getString(0);
					volts = cursor.getString(1);
					cableSize = cursor.getString(2);
					maxDist = cursor.getString(3);
					maxDistTrefoil = cursor.getString(4);
					maxDistFlat = cursor.getString(5);
					cableId = cursor.getString(6);
					installMethodId=cursor.getInt(7);
					estdMtrs = cursor.getString(8);

				} while (cursor.moveToNext());
			}

			etAmp.setText(amps);
			if (estdMtrs != null && !estdMtrs.equals("")) {
				etMtrs.setText(estdMtrs);
				etMtrs.setEnabled(false);
			}
			etAmp.setEnabled(false);
			// A null CableSize marks a sheet that has not been calculated yet.
			if (cableSize == null) {
				spinnerCableType.setEnabled(true);
				spinnerInstallMethod.setEnabled(true);
				btnCalculate.setVisibility(View.VISIBLE);
				btnCalculate.setEnabled(true);
				// Selecting cable type 0 also makes its listener reload the method list for that
				// type.
				spinnerCableType.setSelection(0);
				spinnerInstallMethod.setSelection(0);
			} else {
				spinnerCableType.setEnabled(false);
				spinnerInstallMethod.setEnabled(false);
				etMtrs.setEnabled(false);
				// cableId is parsed as a spinner position, so "5" selects the sixth cable type,
				// and that listener then loads the 3/1 XLPE method list.
				if(cableId == null){
					showdata = true;
					spinnerCableType.setSelection(0);
					spinnerInstallMethod.setSelection(0);	
				}else{
					showdata = false;
					spinnerCableType.setSelection(Integer.valueOf(cableId));
				}
				btnCalculate.setVisibility(View.GONE);
				layoutResult1.setVisibility(View.VISIBLE);
				layoutSubscript1.setVisibility(View.VISIBLE);
				layoutLabel1.setVisibility(View.VISIBLE);
				layoutResult1.setText(cableSize);

				// The second row is hidden only when both distances are null; a trefoil value,
				// when present, replaces the plain distance text and relabels the row.
				if (maxDist == null && maxDistTrefoil == null) {
					layoutResult2.setVisibility(View.GONE);
					layoutSubscript2.setVisibility(View.GONE);
					layoutLabel2.setVisibility(View.GONE);
				} else {
					layoutResult2.setVisibility(View.VISIBLE);
					layoutSubscript2.setVisibility(View.VISIBLE);
					layoutLabel2.setVisibility(View.VISIBLE);
					if (maxDist != null)
						layoutResult2.setText(maxDist);
					if (maxDistTrefoil != null) {
						layoutResult2.setText(maxDistTrefoil);
						layoutLabel2.setText("Max. Distance (Trefoil)");
					}
				}

				// Only rows with a flat distance use the third row, which shows it.
				if (maxDistFlat != null) {
					layoutResult3.setVisibility(View.VISIBLE);
					layoutSubscript3.setVisibility(View.VISIBLE);
					layoutLabel3.setVisibility(View.VISIBLE);
					layoutLabel3.setText("Max. Distance (Flat)");
					layoutResult3.setText(maxDistFlat);

				} else {
					layoutResult3.setVisibility(View.GONE);
					layoutSubscript3.setVisibility(View.GONE);
					layoutLabel3.setVisibility(View.GONE);
				}

			}
			cursor.close();
			
		} catch (ArrayIndexOutOfBoundsException ex) {
		} catch (IndexOutOfBoundsException ex) {
		}
	}

	/**
	 * Finds the smallest cable that carries the load, derives its maximum run, and either saves it
	 * through the host activity or offers the next size. It reads amps, volts, cableType and
	 * installMethod from fields, so the sheet loader and both spinner listeners must have run
	 * first.
	 */
	public void calculate() {
		// Only emptiness is checked here; text that is not a number reaches the
		// NumberFormatException handler below.
		if (etMtrs.getText().toString().isEmpty()) {
			etMtrs.setError("Estimated meters must be more than 1");
			etMtrs.requestFocus();
		}
		else {
			
			// Every result row is hidden first; only an accepted size shows them again.
			layoutResult1.setVisibility(View.GONE);
			layoutSubscript1.setVisibility(View.GONE);
			layoutLabel1.setVisibility(View.GONE);
			layoutResult2.setVisibility(View.GONE);
			layoutSubscript2.setVisibility(View.GONE);
			layoutLabel2.setVisibility(View.GONE);
			layoutResult3.setVisibility(View.GONE);
			layoutSubscript3.setVisibility(View.GONE);
			layoutLabel3.setVisibility(View.GONE);
			layoutLabel2.setText("Maximum Distance");
			try {
				
				// Turns the display label into a column name: whitespace and lowercase x become
				// underscores, so "3x1 Core PVC" becomes "3_1_Core_PVC" and then
				// "Col_3_1_Core_PVC". Uppercase X, as in XLPE, is left as it is.
				cableType = cableType.replaceAll("\\s", "_");
				cableType = cableType.replaceAll("x", "_");
				imgBtnDone.setEnabled(true);
				// cableType keeps the converted text, so a second calculate without a new
				// selection runs the replacements again with no change.
				cabletype_coladded = "Col_" + cableType;
				// The name is joined into the SQL, so it must equal TblCabel.ColName exactly; when
				// several rows match, the last CabelId wins.
				String selectQuery = "SELECT  CabelId FROM  TblCabel WHERE ColName = '"
						+ cabletype_coladded + "';";
				db = dbOpenHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(selectQuery, null);
				if (cursor.moveToFirst()) {
					do {
						tempCabelId = cursor.getString(0);

					} while (cursor.moveToNext());
				}
				cursor.close();
				// String.valueOf turns a null amps into "null", which parseFloat below rejects
				// with NumberFormatException.
				inputAmp = String.valueOf(amps);

				// Spaces become underscores so the label names a tblCable_Size column, e.g.
				// "Conduit Full Insulate" becomes Conduit_Full_Insulate.
				installMethod = installMethod.replaceAll("\\s", "_");

				// The inner query finds this CabelId's lowest rating in the chosen method column
				// that is strictly above the load; the outer query takes the smallest Units with
				// that rating. For a 30 A load with ratings 27, 36 and 46 for Units 2.5, 4 and 6,
				// it picks 36, so size 4. An aggregate always returns one row, so cableSize
				// becomes null when no rating is high enough.
				String selectQuery2 = "SELECT MIN(Units) FROM tblCable_Size WHERE "
						+ installMethod
						+ " = (SELECT MIN("
						+ installMethod
						+ ") FROM tblCable_Size WHERE CabelId ="
						+ tempCabelId
						+ " AND "
						+ installMethod
						+ " >"
						+ Float.parseFloat(inputAmp)
						+ " ) AND CabelId =" + tempCabelId + ";";
				Cursor cursor2 = db.rawQuery(selectQuery2, null);
				if (cursor2.moveToFirst()) {
					do {
						cableSize = cursor2.getString(0);

					} while (cursor2.moveToNext());
				}
				cursor2.close();
				
				// A null size means no cable carries the current, which leads straight to the
				// not-found dialog.
				if (cableSize != null) {
					// Only the two 3/1 core types have trefoil and flat k columns; the trefoil
					// column is queried first and gives cableLength1.
					if (cabletype_coladded
							.equalsIgnoreCase("Col_3_1_Core_PVC")
							|| cabletype_coladded
									.equalsIgnoreCase("Col_3_1_Core_XLPE")) {
						twoCableLength = true;
						cabletype_coladdedFlat = cabletype_coladded
								+ "_FLAT";
						cabletype_coladdedTREFOIL = cabletype_coladded
								+ "_TREFOIL";
						cabletype_coladdedUse = cabletype_coladdedTREFOIL;
						
					} else {
						twoCableLength = false;
						cabletype_coladdedUse = cabletype_coladded;
					}

					// Takes the largest k among rows at or above the chosen size; if there are
					// none, MAX is NULL, parseFloat(null) throws NullPointerException and the
					// handler shows not found.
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

					v1 = Float.parseFloat(volts);
					i = Float.parseFloat(amps);
					// Maximum run from the k factor: with 230 V, 20 A and k = 2.5 this is 50 × 230
					// / (20 × 2.5) = 230.
					cableLength1 = (50 * v1) / (i * k);
					if (twoCableLength) {
						// The same lookup on the flat column gives cableLength2; k is overwritten,
						// so afterwards the field holds the flat factor.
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

						v1 = Float.parseFloat(volts);
						i = Float.parseFloat(amps);
						cableLength2 = (50 * v1) / (i * k);
						

						// The size is rejected if the estimate is longer than either distance;
						// unlike the single-length case, nothing is saved before the question.
						if (Float.parseFloat(etMtrs.getText().toString()) > cableLength1
								|| Float.parseFloat(etMtrs.getText()
										.toString()) > cableLength2) {

							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.custom_dialog_box_are_you_sure);
							dialog.setCancelable(false);
							Button btnDialogNo = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
							Button btnDialogYes = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnSave_are_you);
							TextView dialogTitle = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_txt_title_are_you);
							dialogTitle.setText("Cable Jerker");
							TextView dialogQuestion = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
							dialogQuestion
									.setText("Cable size can not be run for this distance.Pick next cable size?");
							btnDialogYes
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();
											// flagNoResult is read only after getNextCableSize
											// returns, so the not-found dialog reflects that walk.
											getNextCableSize();
											db.close();
											if(flagNoResult){
												getAlertDialogResultNotFound();
												
											}
										}
									});

							btnDialogNo
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											dialog.dismiss();
										}
									});

							dialog.show();

						}
						// Acceptable cable size selected
						else{
							// Accepted: both distances cover the estimate. The bundle goes to
							// saveData with mode 0 and count "two", and installMethodId is stored
							// one-based to match InstallId.
							CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) ((CableJekerCableSizeActivity) getActivity());
							Bundle bundle = new Bundle();
							bundle.putString("sheetname", spinnerCableNumber
									.getSelectedItem().toString());
							bundle.putString("cablelength1", ""
									+ String.valueOf(cableLength1));
							bundle.putString("cablelength2", ""
									+ String.valueOf(cableLength2));
							bundle.putString("count", "two");
							bundle.putString("result", "" + cableSize);
							bundle.putString("select", "1");
							bundle.putString("size", cableSize);
							bundle.putString("estdMtrs", etMtrs.getText().toString());
							bundle.putString("volt", "" + String.valueOf(v1));
							bundle.putString("amp", "" + String.valueOf(i));
							bundle.putString("cabletype", spinnerCableType
									.getSelectedItem().toString());
							bundle.putString("installMethodId",
									String.valueOf(spinnerInstallMethod
											.getSelectedItemPosition() + 1));
							bundle.putString("cable_type_id", String.valueOf(spinnerCableType
									.getSelectedItemPosition()));
							parentactivity.saveData(0, bundle);
							layoutResult2.setVisibility(View.VISIBLE);
							layoutSubscript2.setVisibility(View.VISIBLE);
							layoutLabel2.setVisibility(View.VISIBLE);
							// Rounding to three decimals happens after saving, so the saved
							// strings keep full precision; 230.1234 is shown as 230.123.
							cableLength1 = Math.round(cableLength1 * 1000f) / 1000f;
							cableLength2 = Math.round(cableLength2 * 1000f) / 1000f;
							layoutResult2.setText(String.valueOf(cableLength1));
							layoutLabel2.setText("Max. Distance (Trefoil)");

							layoutResult3.setVisibility(View.VISIBLE);
							layoutSubscript3.setVisibility(View.VISIBLE);
							layoutLabel3.setVisibility(View.VISIBLE);
							layoutLabel3.setText("Max. Distance (Flat)");
							layoutResult3.setText(String.valueOf(cableLength2));

						}

					} else {

						// For single-length types, an estimate equal to the distance is still
						// accepted.
						if (Float.parseFloat(etMtrs.getText().toString()) <= cableLength1) {
							CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
							Bundle bundle = new Bundle();
							bundle.putString("sheetname", spinnerCableNumber
									.getSelectedItem().toString());
							bundle.putString("cablelength1", ""
									+ String.valueOf(cableLength1));
							
							bundle.putString("count", "one");
							bundle.putString("result", "" + cableSize);
							bundle.putString("size", cableSize);
							bundle.putString("volt", "" + String.valueOf(v1));
							bundle.putString("estdMtrs", etMtrs.getText().toString());
							bundle.putString("amp", "" + String.valueOf(i));
							bundle.putString("cabletype", spinnerCableType
									.getSelectedItem().toString());
							bundle.putString("installMethodId",
									String.valueOf(spinnerInstallMethod
											.getSelectedItemPosition() + 1));
							bundle.putString("cable_type_id", String.valueOf(spinnerCableType
									.getSelectedItemPosition()));
							parentactivity.saveData(0, bundle);
							layoutResult2.setVisibility(View.VISIBLE);
							layoutSubscript2.setVisibility(View.VISIBLE);
							layoutLabel2.setVisibility(View.VISIBLE);
							cableLength1 = Math.round(cableLength1 * 1000f) / 1000f;
							
							layoutResult2.setText(String.valueOf(cableLength1));
							layoutLabel2.setText("Maximum Distance");

						} else {

							// User input is not acceptable,cable size length is less than user input
							// Save the interim result

							CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
							// If the user accepts, getNextCableSize calls saveData again with a
							// larger size when one fits; if the user declines, only this save
							// stands.
							Bundle bundle = new Bundle();
							bundle.putString("cablelength1", ""
									+ String.valueOf(cableLength1));
							bundle.putString("count", "one");
							bundle.putString("result", "" + cableSize);
							bundle.putString("cabletype", cableTypeTemp);
							bundle.putString("installMethodId",
									String.valueOf(spinnerInstallMethod
											.getSelectedItemPosition() + 1));
							bundle.putString("sheetname", spinnerCableNumber
									.getSelectedItem().toString());
							bundle.putString("size", String.valueOf(cableSize));
							bundle.putString("volt", "" + String.valueOf(v1));
							bundle.putString("estdMtrs", etMtrs.getText().toString());
							bundle.putString("amp", "" + String.valueOf(i));
							bundle.putString("cable_type_id", String.valueOf(spinnerCableType
									.getSelectedItemPosition()));
							parentactivity.saveData(0, bundle);

							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.custom_dialog_box_are_you_sure);
							dialog.setCancelable(false);
							Button btnDialogNo = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnCancel_are_you);
							Button btnDialogYes = (Button) dialog
									.findViewById(R.id.custom_dialog_box_btnSave_are_you);
							TextView dialogTitle = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_txt_title_are_you);
							dialogTitle.setText("Cable Jerker");
							TextView dialogQuestion = (TextView) dialog
									.findViewById(R.id.custom_dialog_box_edt_sheet_name_are_you);
							dialogQuestion
									.setText("Cable size can not be run for this distance.Pick next cable size?");
							btnDialogYes
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();
											getNextCableSize();
											if(flagNoResult){
												getAlertDialogResultNotFound();
												
											}
										}
									});

							btnDialogNo
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											dialog.dismiss();
										}
									});

							dialog.show();

						}
					}

				} else {
					getAlertDialogResultNotFound();
					
				}

			} catch (NullPointerException ex) {
				// Reached when cableType or installMethod is unset, or when a k factor lookup
				// returns NULL.
				getAlertDialogResultNotFound();
			} catch (NumberFormatException ex) {
				// A lone decimal point in the meters field is not a number
				Toast.makeText(getActivity(), "Enter Proper Data", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Walks the sizes that come after the current one for this CabelId, in the order the query
	 * returns them. The first size whose distance covers the estimate is saved. flagNoResult is
	 * true when no size fitted, also when no later rows exist.
	 */
	public void getNextCableSize() {
		// Runs only from the dialog's Yes button, after calculate has set cableSize, tempCabelId,
		// installMethod and cabletype_coladded.
		ArrayList<String> cableSizeList = new ArrayList<String>();
		flagNoResult = true;
		SQLiteDatabase dbFindingNextSize = dbOpenHelper.getReadableDatabase();
		String selectQuerySecondLeast = "SELECT Units,"
				+ installMethod
				+ " FROM tblCable_Size WHERE CabelId = "
				+ tempCabelId + ";";
		Cursor cursorCableList = dbFindingNextSize.rawQuery(selectQuerySecondLeast,
				null);
		if (cursorCableList.moveToFirst()) {
			do {
				cableSizeList.add(cursorCableList.getString(0));
			} while (cursorCableList.moveToNext());
		}
		cursorCableList.close();

		// If the current size is not in the list, index stays 0 and the search starts at the
		// second row; matching is by text, so "4" and "4.0" do not match.
		int index = 0;
		for (int i = 0; i < cableSizeList.size(); i++) {
			if (cableSizeList.get(i).equalsIgnoreCase(cableSize)) {
				index = i;
				break;
			}
		}
		// Each try recomputes the k factors from tblKFactor for that size, and the loop stops at
		// the first size that fits.
		for (int j = index + 1; j < cableSizeList.size(); j++) {
			if (cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_PVC")
					|| cabletype_coladded.equalsIgnoreCase("Col_3_1_Core_XLPE")) {
				twoCableLength = true;
				cabletype_coladdedFlat = cabletype_coladded + "_FLAT";
				cabletype_coladdedTREFOIL = cabletype_coladded + "_TREFOIL";
				cabletype_coladdedUse = cabletype_coladdedTREFOIL;
			} else {
				twoCableLength = false;
				cabletype_coladdedUse = cabletype_coladded;
			}

			if (twoCableLength) {

				// k2 comes from the trefoil column and k1 from the flat column, giving
				// tempCableLength1 (trefoil) and tempCableLength2 (flat), the same order calculate
				// uses.
				String selectQuery3 = "SELECT MAX("
						+ cabletype_coladdedUse
						+ ")  FROM tblKFactor WHERE CABLESIZE >="
						+ Float.parseFloat(cableSizeList.get(j)) + ";";
				Cursor cursorGetK2 = dbFindingNextSize.rawQuery(selectQuery3,
						null);
				if (cursorGetK2.moveToFirst()) {

					do {
						k2 = Float.parseFloat(cursorGetK2.getString(0));

					} while (cursorGetK2.moveToNext());
				}
				cursorGetK2.close();

				cabletype_coladdedUse = cabletype_coladdedFlat;
				String selectQuery4 = "SELECT MAX("
						+ cabletype_coladdedUse
						+ ")  FROM tblKFactor WHERE CABLESIZE >="
						+ Float.parseFloat(cableSizeList.get(j)) + ";";
				Cursor cursorGetK1 = dbFindingNextSize.rawQuery(selectQuery4,
						null);
				if (cursorGetK1.moveToFirst()) {

					do {
						k1 = Float.parseFloat(cursorGetK1.getString(0));

					} while (cursorGetK1.moveToNext());
				}
				cursorGetK1.close();
				v1 = Float.parseFloat(volts);
				// This i is the float field; the int loop counter above is out of scope here, so
				// the field is overwritten with the amps.
				i = Float.parseFloat(amps);

				tempCableLength1 = (50 * v1) / (i * k2);
				tempCableLength2 = (50 * v1) / (i * k1);

				// As in calculate, a size is accepted only when both distances cover the estimate.
				if (((Float.parseFloat(etMtrs.getText().toString()) <= tempCableLength1) && (Float
						.parseFloat(etMtrs.getText().toString()) <= tempCableLength2))) {
					
					// The shared distance fields change only on success, so they keep calculate's
					// values when nothing fits.
					cableLength1 = tempCableLength1; 
					cableLength2 = tempCableLength2; 
					
					CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
					Bundle bundle = new Bundle();
					bundle.putString("installMethodId", String
							.valueOf(spinnerInstallMethod
									.getSelectedItemPosition() + 1));
					bundle.putString("count", "two");
					bundle.putString("result", cableSizeList.get(j));
					bundle.putString("cablelength1", ""
							+ String.valueOf(cableLength1));
					bundle.putString("sheetname", spinnerCableNumber
							.getSelectedItem().toString());
					bundle.putString("cablelength2", ""
							+ String.valueOf(cableLength2));
					// size keeps the size calculate first found, while result carries the larger
					// size accepted here.
					bundle.putString("size", String.valueOf(cableSize));
					bundle.putString("volt", "" + String.valueOf(v1));
					bundle.putString("amp", "" + String.valueOf(i));
					bundle.putString("estdMtrs", etMtrs.getText().toString());
					bundle.putString("cabletype", cableTypeTemp);
					bundle.putString("cable_type_id", String
							.valueOf(spinnerCableType
									.getSelectedItemPosition()));
					parentactivity.saveData(0, bundle);
					flagNoResult = false;
					break;

				} else {
					flagNoResult = true;
					continue;
				}

			} else {

				// Single-length types read cabletype_coladded directly and share the field k with
				// calculate.
				String selectQuery3 = "SELECT MAX("
						+ cabletype_coladded
						+ ")  FROM tblKFactor WHERE CABLESIZE >="
						+ Float.parseFloat(cableSizeList.get(j)) + ";";
				Cursor cursorGetK2 = dbFindingNextSize.rawQuery(selectQuery3,
						null);
				if (cursorGetK2.moveToFirst()) {

					do {
						k = Float.parseFloat(cursorGetK2.getString(0));

					} while (cursorGetK2.moveToNext());
				}
				cursorGetK2.close();
				v1 = Float.parseFloat(volts);
				i = Float.parseFloat(amps);

				tempCableLength = (50 * v1) / (i * k);
				if ((Float.parseFloat(etMtrs.getText().toString()) <= tempCableLength)) {
					
					// cableLength is set only on this path; two-length fits use cableLength1 and
					// cableLength2 instead.
					cableLength = tempCableLength;  												
					CableJekerCableSizeActivity parentactivity = (CableJekerCableSizeActivity) getActivity();
					Bundle bundle = new Bundle();
					bundle.putString("result", cableSizeList.get(j));
					bundle.putString("installMethodId", String
							.valueOf(spinnerInstallMethod
									.getSelectedItemPosition() + 1));
					bundle.putString("sheetname", spinnerCableNumber
							.getSelectedItem().toString());
					bundle.putString("cabletype", cableTypeTemp);
					bundle.putString("cablelength1", ""
							+ String.valueOf(cableLength));
					
					bundle.putString("count", "one");
					bundle.putString("size", String.valueOf(cableSize));
					bundle.putString("volt", "" + String.valueOf(v1));
					bundle.putString("estdMtrs", etMtrs.getText().toString());
					bundle.putString("amp", "" + String.valueOf(i));
					bundle.putString("cable_type_id", String
							.valueOf(spinnerCableType
									.getSelectedItemPosition()));
					parentactivity.saveData(0, bundle);
					flagNoResult = false;
					break;

				} else {
					flagNoResult = true;
					continue;
					
				}


			}

		}
	}
	/**
	 * Shows "No result found." and then, without waiting for OK, tells the host activity to clear
	 * its result through saveData mode 2.
	 */
	public void getAlertDialogResultNotFound(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.custom_dialog_box_ok);
		Button btnDialogSave = (Button) dialog
				.findViewById(R.id.custom_dialog_box_btnCancel);
		TextView txt = (TextView) dialog
				.findViewById(R.id.custom_dialog_box_edt_sheet_name);
		txt.setText("No result found.");
		btnDialogSave.setOnClickListener(new View.OnClickListener() {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the helper closes the database it gave to every query here, so no lookup may run
		// after this.
		dbOpenHelper.close();
	}
}
