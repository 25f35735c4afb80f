/*
 * Lets the user pick a cable gland from cascading spinners backed by a local SQLite database, then
 * looks up its part number, gland count and shroud and hands the selection to the hosting
 * activity. Changing a manufacturer calls loadCableSize, which probes each size through
 * loadCableType; that probes each cable type through loadGlandType, or for gland manufacturer id 3
 * through loadGas, loadEnv and loadGlandType, and every level except sheaths keeps only entries
 * for which the level below finds something. The levels share the current* fields: each writes the
 * candidate it is testing into them before calling the next, and getColumnNameFromTable builds
 * table, column and code names from them. Probing and Calculate both insert each found combination
 * into tblGlands when it is not there yet. When the glandFlag argument is 0, loadData restores a
 * stored sheet row, locks the controls and re-selects each spinner in cascade order.
 */
package com.minolin.cablejerker_free;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the Calculate button; every spinner gets its own anonymous
 * listener in onResume. Nearly all state lives in instance fields that the load methods overwrite
 * while they probe, so a field such as currentCableType holds whatever candidate was tested last
 * until a spinner listener or a final reload sets it again.
 */
@SuppressLint("DefaultLocale")
public class GlandsAddNewRecordFragment extends Fragment implements
		OnClickListener {

	/**
	 * Opened in onCreate before any view callback and released through the helper in onDestroy;
	 * every query and every tblGlands insert in this class goes through this one handle.
	 */
	SQLiteDatabase db;
	private ArrayAdapter<String> dataAdapter;
	private List<String> sheetNameList;
	private List<String> sheathListName;
	private List<String> sheathListId;
	private List<String> gasListName;
	private List<String> gasListId;
	private List<String> ccgGasCatList;
	private List<String> envListId;
	private List<String> envListName;
	private List<String> genAlcoSteelColumnNameList;
	private Spinner spinner_sheetName;
	/**
	 * Read from the glandFlag argument. Zero selects the stored-sheet path, where onResume and
	 * later sheet selections call loadData; the value is also passed to saveData and sent as
	 * glandsFlag.
	 */
	int flag;
	private List<String> cableManufacturerlList;
	private List<String> cableManufacturerId;
	private List<String> glandManufacturerlList;
	private List<String> glandManufacturerId;
	private List<String> alcoGlandMaterialList;
	private List<String> ccgAppliList;
	private List<String> ccgSheathList;
	private List<String> ccgEnvList;
	private List<String> glandMaterialList;
	private List<String> glandMaterialListId;
	private List<String> glandTypeList;
	/**
	 * Sizes shown by the cable size spinner, index-aligned with its positions so the size listener
	 * can read the selected one by position. loadData and loadCableSize may append a stored size
	 * that the probe did not keep, so it can still be selected.
	 */
	private List<String> glandCableNumberList;
	private Spinner spinner_cable_manufacturer;
	private Spinner spinner_gland_manufacturer;
	private Spinner spinner_cable_size;
	private Spinner spinner_cable_type;
	private Spinner spinner_gland_material;
	private Spinner spinner_gland_type;
	private Spinner spinner_ccg_appli;
	private Spinner spinner_ccg_env;
	private Spinner spinner_ccg_sheath;
	private Spinner spinner_ccg_gasCat;
	private TextView txtResultPartNo;
	/**
	 * The gland count view; its text is both editable by the user and the value written as
	 * NoOfGlands into tblGlands and as glandsNoOFGlands into the bundle.
	 */
	TextView txtGlandNo;
	/** The gland count watcher of the last Calculate, replaced by the next one. */
	private TextWatcher glandNoWatcher;
	private TextView txtShroud;
	String FLAG_TABLE_NAME = null;
	String currentCableSize = null;
	String currentGlandTypeName = null;
	String currentColumnName = null;
	int counter = 0;
	ExternalDbOpenHelper dbOpenHelper;
	private Cursor cursor_getSheetName;
	private Cursor cursor_getCableManuFacturer;
	private Cursor cursor_getGlandManuFacturer;
	private Cursor cursor_getALCOGlandMaterial;
	private Cursor cursor_getCCGAppli;
	private Cursor cursor_getCCGSheath;
	private Cursor cursor_getCCGEnv;
	private Cursor cursor_getCcgGasCat;
	private Cursor cursor_getCableSize;
	/**
	 * True while a stored sheet supplied the cable size. loadCableSize then leaves
	 * currentCableSize alone during its probe and keeps the size spinner disabled on the stored
	 * size.
	 */
	private Boolean isCableFromDb = false;
	/**
	 * True when the stored sheet row has a cable type. Probes that are not a Calculate then leave
	 * the result views as they are in getColumnNameFromTable instead of clearing them.
	 */
	private Boolean isfullDb = false;
	/**
	 * Cable types kept by the last loadCableType, index-aligned with the cable type spinner;
	 * codeIdList holds the matching tblCodes ids in the same order.
	 */
	private List<String> cableTypeListNew = null;
	private List<String> codeIdList = null;
	private Cursor cursor_getCableType = null;
	private Cursor cursor_getPartNo = null;
	private Cursor cursor_getGland = null;
	private Cursor cursor_getShroud = null;
	private Cursor cursor_getGlandNo;
	private View view;

	// key for table
	private static final String KEY_ID = "id";
	private static final String TABLE_CABLE_MANUFACTURER = "tblCableManuFacturer";
	private static final String TABLE_GLAND_MANUFACTURER = "tblGlandManufacturer";
	private static final String TABLE_ALCO_GLAND_MATERIAL = "tblALCO_GlandMaterial";
	// key for all common columns
	private static final String KEY_MANUF_NAME = "Name";
	private static final String KEY_ALCO_GLAND_MATERIAL = "GlandMaterial";
	private static final String TABLE_CCG_APPLI = "tblCCGApplication";
	private static final String TABLE_CCG_SHEATH = "tblCCGSheath";
	private static final String TABLE_CCG_ENVIORNMENT = "tblCCGEnvironment";
	private static final String KEY_CCG_ENV_ID = "Id";
	private static final String KEY_CCG_ENV_NAME = "Name";
	private static final String KEY_CCG_SHEATH_NAME = "Name";
	private static final String KEY_CCG_SHEATH_ID = "Id";
	private static final String KEY_CCG_APP_NAME = "Name";
	private static final String KEY_CCG_APP_ID = "Id";
	private static final String TABLE_CCG_GAS_CATEGORY = "tblCCGGasCategory";
	private static final String KEY_CCG_GAS_CAT_NAME = "Name";
	private static final String KEY_CCG_GAS_CAT_ID = "Id";
	private static final String TABLE_GEN_ALCO_NYLON = "tblGeneral_Alco_Nylon";
	private static final String DB_NAME = "CablePullerDB.sqlite";
	LinearLayout linear_cableManuFacturer;
	LinearLayout linear_glandManuFacturer;
	LinearLayout linear_cableSize;
	LinearLayout linear_cableType;
	LinearLayout linear_glandMaterial;
	LinearLayout linear_glandType;
	LinearLayout linear_application;
	LinearLayout linear_envriornment;
	LinearLayout linear_sheath;
	LinearLayout linear_gas_cat;
	LinearLayout linear_cable_no;
	String currentCodeId = null;
	String currentGlandManufacturer = null;
	String currentCableManufId = "0";
	String currentGlandManuName = "alco";
	String currentCableManufName = null;
	String currentGlandManufId = "0";
	String currentGlandMaterialId = "0";
	String currentCableType = null;
	String currentGlandMaterialName = "Steel";
	String currentSheetName = "sheet1";
	String currentAppName = "";
	String currentGasName = "";
	String currentEnvironName = "";
	int currentGlandTypePosition = 0;
	int positionForGland = 0, currentGlandTypeId;
	/**
	 * One-based ids used in the SQL filters and the saved bundle. The manufacturer, application
	 * and gas ids come from the spinner position plus one, so position 0 gives id 1; the sheath
	 * and environment ids come from the id lists built by loadSheath and loadEnv.
	 */
	long currentCableManuId = 1, currentGlandManuId = 1, currentMaterialId = 1,
			currentAppId = 1, currentGasId = 1, currentSheathId = 1,
			currentEnvironId = 1, currentGlandMatId = 1;
	private Button btnCalculate;
	/**
	 * Sent as dataSaveFlag: onClick sets 1 and loadData sets 3 after reading a stored row.
	 */
	private int flagDataSaved = 0;
	/**
	 * Counts sheet spinner selections while flag is 0. The first one follows the initial selection
	 * made in onResume, whose sheet loadData already loads, so only the second and later
	 * selections call loadData.
	 */
	private int flagLoad = 0;
	/**
	 * Values of the stored sheet row, reset to empty at the start of loadData. The gland type
	 * listener and loadGlandType write partNoDB, shroudDb and noOfGlandDB back into the result
	 * views, which blanks them when no stored row was read.
	 */
	private String partNoDB = "", shroudDb = "", noOfGlandDB = "",
			cableSizedb = "", cableTypeDB = "", glandMatdb = "",
			glandTypedb = "";
	LinearLayout linearPartNo, linearNoOfGlands, linearShroud;
	String currentPartNoName;

	/**
	 * Needs arguments, since getArguments is dereferenced; a missing glandFlag key reads as 0
	 * through Bundle.getInt and so selects the stored-sheet path. The inflated layout is kept in
	 * view because onResume looks up the fragment's own widgets there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		flag = getArguments().getInt("glandFlag");
		view = inflater.inflate(
				R.layout.activity_cablejerker_gland_add_new_record, null);
		return view;
	}

	/**
	 * Runs before onCreateView and onResume, so db is open when onResume starts querying.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
		db = dbOpenHelper.getReadableDatabase();
	}

	/**
	 * Runs on every resume and rebuilds the whole form: it looks up the widgets, reloads every
	 * lookup list, reattaches all listeners and then runs loadCableType and, with flag 0,
	 * loadData. The casts assume the host is CableJekerGlandsActivity, whose Done button is
	 * re-enabled first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		super.onResume();

		((CableJekerGlandsActivity) getActivity()).imgBtnDone.setEnabled(true);

		btnCalculate = (Button) view
				.findViewById(R.id.activity_cablejerker_add_new_record_btn_calculate);
		btnCalculate.setVisibility(View.VISIBLE);
		// The result views live in the activity's layout, not in this fragment's view, so they are
		// found through getActivity.
		txtResultPartNo = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans1);
		txtShroud = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans3);
		txtGlandNo = (TextView) getActivity().findViewById(
				R.id.layout_cable_jerker_result_bg_lbl_result_ans2);
		linearPartNo = (LinearLayout) getActivity().findViewById(
				R.id.linear_part_no);
		linearNoOfGlands = (LinearLayout) getActivity().findViewById(
				R.id.linear_no_of_glands);
		linearShroud = (LinearLayout) getActivity().findViewById(
				R.id.linear_shroud);
		// Results start blank and the gland count starts at 2, the same default that onClick and
		// the probes in getColumnNameFromTable fall back to.
		txtResultPartNo.setText(" ");
		txtShroud.setText(" ");
		txtGlandNo.setText("2");
		txtGlandNo.setEnabled(true);
		btnCalculate.setOnClickListener(this);
		spinner_sheetName = (Spinner) view
				.findViewById(R.id.activity_cablejerker_gland_add_new_record_spinner_cableNumber);
		spinner_cable_manufacturer = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_cable_manufacturer);
		spinner_gland_manufacturer = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_manufacturer);
		spinner_ccg_env = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_envrionment);
		spinner_ccg_sheath = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_sheath);
		spinner_cable_size = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_cable_size);
		spinner_cable_type = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_type);
		spinner_gland_material = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_material);
		spinner_gland_type = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_type);
		spinner_ccg_appli = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_appli);
		spinner_ccg_env = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_envrionment);
		spinner_ccg_gasCat = (Spinner) view
				.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gas_cat);

		linear_application = (LinearLayout) view
				.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gland_appli);
		linear_envriornment = (LinearLayout) view
				.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_calbe_environment);
		linear_sheath = (LinearLayout) view
				.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_calbe_sheath);
		linear_glandMaterial = (LinearLayout) view
				.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gland_material);
		linear_gas_cat = (LinearLayout) view
				.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gas_cat);
		linear_cable_no = (LinearLayout) view
				.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_cableNumber);

		// The application, environment, sheath, gas category and sheet rows start hidden; the
		// gland manufacturer and application listeners and loadData show them again.
		linear_application.setVisibility(View.GONE);
		linear_envriornment.setVisibility(View.GONE);
		linear_sheath.setVisibility(View.GONE);
		linear_gas_cat.setVisibility(View.GONE);
		linear_cable_no.setVisibility(View.GONE);

		// Each lookup table is read into a cursor up front and drained into a list below; every
		// one is closed once drained except the cable manufacturer cursor, which its
		// onNothingSelected callback still reads.
		cursor_getSheetName = db.query("tblSheetStored",
				new String[] { "SheetName" }, null, null, null, null, null);
		cursor_getCableManuFacturer = db.query(TABLE_CABLE_MANUFACTURER,
				new String[] { KEY_ID, KEY_MANUF_NAME }, null, null, null,
				null, null);
		cursor_getGlandManuFacturer = db.query(TABLE_GLAND_MANUFACTURER,
				new String[] { KEY_ID, KEY_MANUF_NAME }, null, null, null,
				null, null);
		cursor_getALCOGlandMaterial = db.query(TABLE_ALCO_GLAND_MATERIAL,
				new String[] { KEY_ALCO_GLAND_MATERIAL }, null, null, null,
				null, null);
		cursor_getCCGAppli = db.query(TABLE_CCG_APPLI, new String[] {
				KEY_CCG_APP_ID, KEY_CCG_APP_NAME }, null, null, null, null,
				null);
		cursor_getCCGSheath = db.query(TABLE_CCG_SHEATH, new String[] {
				KEY_CCG_SHEATH_ID, KEY_CCG_SHEATH_NAME }, null, null, null,
				null, null);
		cursor_getCCGEnv = db.query(TABLE_CCG_ENVIORNMENT, new String[] {
				KEY_CCG_ENV_ID, KEY_CCG_ENV_NAME }, null, null, null, null,
				null);
		cursor_getCcgGasCat = db.query(TABLE_CCG_GAS_CATEGORY, new String[] {
				KEY_CCG_GAS_CAT_ID, KEY_CCG_GAS_CAT_NAME }, null, null, null,
				null, null);
		sheetNameList = new ArrayList<String>();
		if (cursor_getSheetName.moveToFirst()) {
			do {
				sheetNameList.add(cursor_getSheetName.getString(0));
			} while (cursor_getSheetName.moveToNext());
		}
		cursor_getSheetName.close();
		dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview, R.id.spinnerTextView, sheetNameList);
		spinner_sheetName.setAdapter(dataAdapter);
		// With no stored sheets currentSheetName keeps its initial value. When the activity
		// reports extrasNull the last sheet is picked; otherwise the sheet the activity names is
		// found by its position in the list.
		if (sheetNameList.size() != 0) {
			if (((CableJekerGlandsActivity) getActivity()).extrasNull) {
				spinner_sheetName.setSelection(spinner_sheetName.getCount() - 1);

				currentSheetName = spinner_sheetName.getSelectedItem()
						.toString();
			} else {
				int index = sheetNameList
						.indexOf(((CableJekerGlandsActivity) getActivity()).SheetName
								.toString());
				spinner_sheetName.setSelection(index);
				currentSheetName = spinner_sheetName.getSelectedItem()
						.toString();
			}
		}

		spinner_sheetName.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentSheetName = spinner_sheetName.getSelectedItem()
						.toString();
				// Only the stored-sheet mode reloads; with any other flag a selection just changes
				// currentSheetName, which later goes into the bundle.
				if (flag == 0) {
					flagLoad++;
					if (flagLoad > 1)
						loadData();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		cableManufacturerlList = new ArrayList<String>();
		cableManufacturerId = new ArrayList<String>();
		if (cursor_getCableManuFacturer.moveToFirst()) {
			do {
				cableManufacturerlList.add(cursor_getCableManuFacturer
						.getString(1));
				cableManufacturerId.add(cursor_getCableManuFacturer
						.getString(0));
			} while (cursor_getCableManuFacturer.moveToNext());
		}
		dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview, R.id.spinnerTextView,
				cableManufacturerlList);
		// get(0) needs at least one manufacturer row; an empty table throws
		// IndexOutOfBoundsException here.
		currentCableManufName = cableManufacturerlList.get(0);

		spinner_cable_manufacturer.setAdapter(dataAdapter);
		spinner_cable_manufacturer
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						currentCableManufName = cableManufacturerlList
								.get(arg2);
						// The id is the position plus one, e.g. the third entry gives 3;
						// loadCableSize then rebuilds sizes, cable types and everything below them
						// for the new manufacturer.
						currentCableManuId = arg2 + 1;
						loadCableSize();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						currentCableManufId = cursor_getCableManuFacturer
								.getString(0);
					}
				});
		glandManufacturerId = new ArrayList<String>();
		glandManufacturerlList = new ArrayList<String>();
		if (cursor_getGlandManuFacturer.moveToFirst()) {
			do {
				glandManufacturerlList.add(cursor_getGlandManuFacturer
						.getString(1));
				glandManufacturerId.add(cursor_getGlandManuFacturer
						.getString(0));
			} while (cursor_getGlandManuFacturer.moveToNext());
		}
		cursor_getGlandManuFacturer.close();
		dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview, R.id.spinnerTextView,
				glandManufacturerlList);
		spinner_gland_manufacturer.setAdapter(dataAdapter);
		currentGlandManuName = glandManufacturerlList.get(0);
		spinner_gland_manufacturer
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						currentGlandManuName = glandManufacturerlList
								.get(arg2);
						// indexOf of the selected name plus one equals arg2 + 1 unless a name
						// appears twice. Position 2 therefore means id 3, the id that
						// loadCableType, loadGlandType and the cable type listener treat as the
						// branch driven by application, gas, sheath and environment.
						currentGlandManuId = glandManufacturerlList
								.indexOf(currentGlandManuName) + 1;
						// The third entry shows the application, sheath and environment rows and
						// hides material; the gas row stays hidden until the application listener
						// picks its second entry. Any other entry shows the material row instead.
						if (arg2 == 2) {
							linear_application.setVisibility(View.VISIBLE);
							linear_sheath.setVisibility(View.VISIBLE);
							linear_envriornment.setVisibility(View.VISIBLE);
							linear_gas_cat.setVisibility(View.GONE);
							linear_glandMaterial.setVisibility(View.GONE);

						} else {
							linear_application.setVisibility(View.GONE);
							linear_sheath.setVisibility(View.GONE);
							linear_envriornment.setVisibility(View.GONE);
							linear_gas_cat.setVisibility(View.GONE);
							linear_glandMaterial.setVisibility(View.VISIBLE);
						}
						// loadCableSize reprobes every size for the new manufacturer;
						// loadGlandMaterial then reloads the material spinner, but only for ids 1
						// and 2.
						loadCableSize();
						loadGlandMaterial();

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		spinner_cable_size
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// A position past the list leaves currentCableSize unchanged;
						// loadCableType then rebuilds the types for whatever size is current.
						if (glandCableNumberList.size() > arg2)
							currentCableSize = glandCableNumberList.get(arg2)
									.toString();
						loadCableType();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		spinner_cable_type
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// An empty type list leaves currentCableType empty rather than null, which
						// matters because loadSheath and getNoOfGlands call contains and endsWith
						// on it.
						if (cableTypeListNew.size() > 0) {
							currentCableType = cableTypeListNew.get(arg2);
						} else {
							// no cable type exists for this combination
							currentCableType = "";
						}
						// Ids other than 3 go straight to the gland types. For id 3 the gas list
						// is rebuilt first only when its row is shown, and loadSheath then
						// cascades into loadEnv and loadGlandType.
						if (currentGlandManuId != 3) {
							loadGlandType();
						} else {
							if (linear_gas_cat.getVisibility() == View.VISIBLE) {
								loadGas();
								loadSheath();
							} else {
								loadSheath();
							}

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Rows are added in cursor order, and the application listener turns position p into id p
		// + 1.
		ccgAppliList = new ArrayList<String>();
		if (cursor_getCCGAppli.moveToFirst()) {
			do {
				ccgAppliList.add(cursor_getCCGAppli.getString(1));
			} while (cursor_getCCGAppli.moveToNext());
		}
		cursor_getCCGAppli.close();

		alcoGlandMaterialList = new ArrayList<String>();
		if (cursor_getALCOGlandMaterial.moveToFirst()) {
			do {
				alcoGlandMaterialList.add(cursor_getALCOGlandMaterial
						.getString(0));
			} while (cursor_getALCOGlandMaterial.moveToNext());
		}
		cursor_getALCOGlandMaterial.close();

		ccgSheathList = new ArrayList<String>();
		if (cursor_getCCGSheath.moveToFirst()) {
			do {
				ccgSheathList.add(cursor_getCCGSheath.getString(1));
			} while (cursor_getCCGSheath.moveToNext());
		}
		cursor_getCCGSheath.close();

		ccgEnvList = new ArrayList<String>();
		if (cursor_getCCGEnv.moveToFirst()) {
			do {
				ccgEnvList.add(cursor_getCCGEnv.getString(1));
			} while (cursor_getCCGEnv.moveToNext());
		}
		cursor_getCCGEnv.close();

		ccgGasCatList = new ArrayList<String>();
		if (cursor_getCcgGasCat.moveToFirst()) {
			do {
				ccgGasCatList.add(cursor_getCcgGasCat.getString(1));
			} while (cursor_getCcgGasCat.moveToNext());
		}
		cursor_getCcgGasCat.close();

		dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview, R.id.spinnerTextView,
				alcoGlandMaterialList);
		spinner_gland_material.setAdapter(dataAdapter);
		// The material spinner starts on the first material; loadGlandMaterial may later replace
		// its adapter with the list it reads for ids 1 and 2.
		currentGlandMaterialName = alcoGlandMaterialList.get(0);
		spinner_gland_material
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						currentGlandMaterialName = alcoGlandMaterialList
								.get(position);
						currentGlandMatId = alcoGlandMaterialList
								.indexOf(currentGlandMaterialName) + 1;
						currentGlandMatId = 2;
						loadGlandType();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview, R.id.spinnerTextView, ccgAppliList);
		spinner_ccg_appli.setAdapter(dataAdapter);
		// currentAppId starts at 1, so position 0 is selected initially.
		spinner_ccg_appli.setSelection((int) currentAppId - 1);
		spinner_ccg_appli
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						currentAppName = ccgAppliList.get(position).toString();
						// ArrayAdapter reports each position as its item id, so asking for
						// position + 1 yields position + 1: the second application, at position 1,
						// gives id 2.
						currentAppId = spinner_ccg_appli
								.getItemIdAtPosition(position + 1);
						// Application id 1 always pairs with gas id 1.
						if (currentAppId == 1) {
							currentGasId = 1;
						}
						loadCableSize();

						// The gas row appears only for the second application under gland
						// manufacturer id 3.
						if (position == 1 && currentGlandManuId == 3)
							linear_gas_cat.setVisibility(View.VISIBLE);
						else
							linear_gas_cat.setVisibility(View.GONE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		spinner_ccg_sheath
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// The id list is index-aligned with the shown sheaths.
						currentSheathId = Integer.valueOf(sheathListId.get(position));
						loadEnv();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		spinner_ccg_env
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// Environment ids are read from envListId by position, as the sheath
						// listener does with sheathListId; the chosen environment then filters the
						// gland types.
						currentEnvironId = Integer.valueOf(envListId.get(position));
						currentEnvironName = envListName.get(position)
								.toString();
						loadGlandType();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		spinner_gland_type
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {

						// The type name and its position in glandTypeList are stored; the position
						// becomes currentGlandTypeId, which the bundle later carries as
						// glandsGlandType.
						if (glandTypeList.size() > 0) {
							currentGlandTypeName = glandTypeList.get(position)
									.toString();
							currentGlandTypePosition = glandTypeList
									.indexOf(currentGlandTypeName);
							currentGlandTypeId = glandTypeList
									.indexOf(currentGlandTypeName);
						}
						// Restores the stored results, which are empty unless loadData read a row,
						// so changing the gland type blanks the results until Calculate runs.
						txtResultPartNo.setText(partNoDB);
						txtShroud.setText(shroudDb);
						txtGlandNo.setText(noOfGlandDB);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		spinner_ccg_gasCat
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// Same position-plus-one id as the application listener, and application
						// id 1 again forces gas id 1. loadSheath then rebuilds the sheaths for the
						// new gas and cascades into environments and gland types.
						currentGasId = spinner_ccg_gasCat.getItemIdAtPosition(position + 1);
						currentGasName = gasListName.get(position)
								.toString();
						if (currentAppId == 1) {
							currentGasId = 1;
						}
						loadSheath();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Builds the first cable type list with the initial ids, cable manufacturer 1 and gland
		// manufacturer 1, before any restore.
		loadCableType();
		// loadData runs after every listener is attached, so the selections it makes can trigger
		// the listeners' reloads.
		if (flag == 0) {
			loadData();
		}
	}

	/**
	 * Resets the form to editable defaults, then with flag 0 reads the stored row of
	 * currentSheetName from tblSheetStored. A row with a cable manufacturer id fills the current
	 * ids and result fields, locks every control and reports to the activity through saveData with
	 * dataSaveFlag 3. The spinners are then re-selected in cascade order, each reload before the
	 * selection that depends on it, and the Done button follows the Calculate button's visibility.
	 */
	private void loadData() {
		partNoDB = "";
		noOfGlandDB = "";
		shroudDb = "";
		cableSizedb = "";
		cableTypeDB = "";
		glandTypedb = "";
		glandMatdb = "";
		isCableFromDb = false;
		isfullDb = false;

		spinner_cable_size.setEnabled(true);
		spinner_cable_manufacturer.setEnabled(true);
		spinner_gland_manufacturer.setEnabled(true);
		spinner_cable_type.setEnabled(true);
		spinner_gland_material.setEnabled(true);
		spinner_ccg_appli.setEnabled(true);
		spinner_ccg_gasCat.setEnabled(true);
		spinner_ccg_sheath.setEnabled(true);
		spinner_ccg_env.setEnabled(true);
		spinner_gland_type.setEnabled(true);
		spinner_cable_size.setSelection(0);
		spinner_cable_manufacturer.setSelection(0);
		spinner_gland_manufacturer.setSelection(0);
		spinner_cable_type.setSelection(0);
		spinner_gland_material.setSelection(0);
		spinner_ccg_appli.setSelection(0);
		spinner_ccg_gasCat.setSelection(0);
		spinner_ccg_sheath.setSelection(0);
		spinner_ccg_env.setSelection(0);
		spinner_gland_type.setSelection(0);
		txtGlandNo.setEnabled(true);
		txtResultPartNo.setEnabled(true);
		txtShroud.setEnabled(true);
		txtGlandNo.setText("");
		txtResultPartNo.setText("");
		txtShroud.setText("");
		btnCalculate.setEnabled(true);
		if (flag == 0) {
			linear_cable_no.setVisibility(View.VISIBLE);
			String sql = "select CableManuId, ManufactureId, CableSize, Code,"
					+ "AppId, GasCatId, CableSheathId, EnvironId,"
					+ "GlandMatId, GlandTypeId, PartNo, NoOfGland,Shroud from tblSheetStored where SheetName =?";
			// This local cursor shadows the field of the same name, which onResume already closed.
			Cursor cursor_getSheetName = db.rawQuery(sql,
					new String[] { currentSheetName });

			if (cursor_getSheetName.moveToFirst()) {
				do {

					currentCableSize = cursor_getSheetName.getString(2);
					// A row whose CableManuId is null only sets currentCableSize; nothing is
					// locked and saveData is not called for it.
					if (cursor_getSheetName.getString(0) != null) {
						currentCableManuId = Integer
								.parseInt(cursor_getSheetName.getString(0));
						currentGlandManuId = Integer
								.parseInt(cursor_getSheetName.getString(1));
						currentCableType = cursor_getSheetName.getString(3);
						cableTypeDB = currentCableType;
						// Each optional id column that is null hides its row instead, so the gas,
						// sheath, environment and material selections below, which test row
						// visibility, skip it.
						if (cursor_getSheetName.getString(4) != null)
							currentAppId = Integer.parseInt(cursor_getSheetName
									.getString(4));
						else
							linear_application.setVisibility(View.GONE);
						if (cursor_getSheetName.getString(5) != null)
							currentGasId = Integer.parseInt(cursor_getSheetName
									.getString(5));
						else
							linear_gas_cat.setVisibility(View.GONE);
						if (cursor_getSheetName.getString(6) != null)
							currentSheathId = Integer
									.parseInt(cursor_getSheetName.getString(6));
						else
							linear_sheath.setVisibility(View.GONE);
						if (cursor_getSheetName.getString(7) != null)
							currentEnvironId = Integer
									.parseInt(cursor_getSheetName.getString(7));
						else
							linear_envriornment.setVisibility(View.GONE);
						if (cursor_getSheetName.getString(8) != null) {
							currentGlandMaterialId = cursor_getSheetName
									.getString(8);
							glandMatdb = currentGlandMaterialId;
						} else
							linear_glandMaterial.setVisibility(View.GONE);
						// GlandTypeId must be present, since Integer.parseInt throws
						// NumberFormatException on null.
						currentGlandTypeId = Integer.parseInt(cursor_getSheetName.getString(9));
						glandTypedb = String.valueOf(currentGlandTypeId);
						txtResultPartNo.setText(cursor_getSheetName.getString(10));
						txtGlandNo.setText(cursor_getSheetName.getString(11));
						txtShroud.setText(cursor_getSheetName.getString(12));
						partNoDB = cursor_getSheetName.getString(10);
						shroudDb = cursor_getSheetName.getString(12);
						noOfGlandDB = cursor_getSheetName.getString(11);

						spinner_cable_manufacturer.setEnabled(false);
						spinner_gland_manufacturer.setEnabled(false);
						spinner_cable_type.setEnabled(false);
						spinner_gland_material.setEnabled(false);
						spinner_ccg_appli.setEnabled(false);
						spinner_ccg_gasCat.setEnabled(false);
						spinner_ccg_sheath.setEnabled(false);
						spinner_ccg_env.setEnabled(false);
						spinner_cable_size.setEnabled(false);
						spinner_gland_type.setEnabled(false);
						txtGlandNo.setEnabled(false);
						txtResultPartNo.setEnabled(false);
						txtShroud.setEnabled(false);
						btnCalculate.setEnabled(false);

						// 3 marks data read from a stored sheet, as opposed to the 1 that onClick
						// sends.
						flagDataSaved = 3;
						CableJekerGlandsActivity parentactivity = (CableJekerGlandsActivity) getActivity();
						Bundle bundle = new Bundle();
						bundle.putInt("dataSaveFlag", flagDataSaved);
						if (currentSheetName != null)
							bundle.putString("sheetname", currentSheetName);
						parentactivity.saveData(flag, bundle);

					}
				} while (cursor_getSheetName.moveToNext());

				// The do-while ends once moveToNext fails, past the last row; stepping back puts
				// the cursor on the last row, so the checks below read the same row whose values
				// were loaded last.
				cursor_getSheetName.moveToPrevious();
				if (cursor_getSheetName.getString(0) != null) {
					spinner_cable_manufacturer
							.setSelection((int) currentCableManuId - 1);
				}

				if (cursor_getSheetName.getString(1) != null) {
					spinner_gland_manufacturer
							.setSelection((int) currentGlandManuId - 1);
				}

				// Cable types are reloaded for the restored manufacturer ids before the stored
				// type is selected by its index in the new list.
				loadCableType();
				if (cursor_getSheetName.getString(3) != null) {
					isfullDb = true;
					spinner_cable_type.setSelection(cableTypeListNew
							.indexOf(currentCableType));
				} else {
					isfullDb = false;
					spinner_cable_type.setSelection(0);
				}
				// isCableFromDb is still false here, so this call builds a fresh size list and
				// adapter in which the stored size is then selected.
				loadCableSize();

				if (cursor_getSheetName.getString(2) != null) {
					spinner_cable_size.setEnabled(false);
					cableSizedb = cursor_getSheetName.getString(2);
					isCableFromDb = true;
					int cableSizePosition = glandCableNumberList
							.indexOf(cursor_getSheetName.getString(2));
					// A stored size missing from the probed list is appended and selected at the
					// new last position, e.g. sizes 1.5 and 2.5 with a stored 6 give index 2.
					if (cableSizePosition != -1)
						spinner_cable_size.setSelection(glandCableNumberList
								.indexOf(cursor_getSheetName.getString(2)));
					else {
						glandCableNumberList.add(cursor_getSheetName
								.getString(2));
						spinner_cable_size.setSelection(glandCableNumberList
								.indexOf(cursor_getSheetName.getString(2)));
					}
					currentCableSize = cursor_getSheetName.getString(2);
				} else {
					isCableFromDb = false;
					spinner_cable_size.setEnabled(true);
				}

				// Material ids map to position id - 1, as with the manufacturers.
				if (cursor_getSheetName.getString(8) != null) {
					if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
						spinner_gland_material.setSelection(Integer
								.parseInt(currentGlandMaterialId) - 1);
						currentMaterialId = Integer
								.parseInt(currentGlandMaterialId);
					}
				}

				// currently gland manufacturer is ccg
				if (currentGlandManuId == 3) {
					spinner_ccg_appli.setSelection((int) currentAppId - 1);
				}
				if (linear_gas_cat.getVisibility() == View.VISIBLE) {
					spinner_ccg_gasCat.setSelection((int) currentGasId - 1);
				}
				// Sheaths and environments are filtered lists, so their saved ids are looked up
				// in the id lists.
				if (linear_sheath.getVisibility() == View.VISIBLE) {
					spinner_ccg_sheath.setSelection(sheathListId.indexOf(String.valueOf(currentSheathId)));
				}
				if (linear_envriornment.getVisibility() == View.VISIBLE) {
					spinner_ccg_env.setSelection(envListId.indexOf(String.valueOf(currentEnvironId)));
				}
				// The stored gland type id is used directly as a spinner position.
				if (cursor_getSheetName.getString(8) != null)
					spinner_gland_type.setSelection(currentGlandTypeId);

				// Both manufacturer spinners are disabled only after a stored row with a cable
				// manufacturer id was read, so Calculate is hidden exactly for such sheets.
				if (!spinner_cable_manufacturer.isEnabled()
						&& !spinner_gland_manufacturer.isEnabled())
					btnCalculate.setVisibility(View.GONE);
				else
					btnCalculate.setVisibility(View.VISIBLE);
			}
			cursor_getSheetName.close();
		}
		// Done mirrors Calculate: a restored sheet that hid Calculate also disables Done.
		if (btnCalculate.getVisibility() == View.VISIBLE)
			((CableJekerGlandsActivity) getActivity()).imgBtnDone
					.setEnabled(true);
		else
			((CableJekerGlandsActivity) getActivity()).imgBtnDone
					.setEnabled(false);

	}

	/**
	 * Rebuilds the cable size list from the distinct Units of tblCable_Size, keeping only sizes
	 * for which loadCableType finds a cable type. The spinner then either gets the new list, with
	 * its first size made current and its types reloaded, or, for a restored sheet, stays locked
	 * on the stored size.
	 */
	protected void loadCableSize() {
		glandCableNumberList = new ArrayList<String>();

		String sql = "SELECT distinct Units from tblCable_Size";
		cursor_getCableSize = db.rawQuery(sql, null);
		if (cursor_getCableSize.moveToFirst()) {
			do {
				// Each size is made current and loadCableType runs only as a test, rebuilding the
				// cable-type spinner on every pass. A size equal to "0.5" is never offered.
				if (!cursor_getCableSize.getString(0).equals("0.5")) {
					// For a restored sheet currentCableSize stays the stored size, so every probe
					// tests that same size and all sizes are kept or dropped together.
					if (!isCableFromDb)
						currentCableSize = cursor_getCableSize.getString(0);
					// only keep sizes that have at least one cable type
					if (loadCableType())
						glandCableNumberList.add(cursor_getCableSize
								.getString(0));
				}
			} while (cursor_getCableSize.moveToNext());
		}
		// With no size kept the spinner keeps its old adapter, and currentCableSize holds the last
		// size probed unless a stored size kept it fixed.
		if (glandCableNumberList.size() > 0) {
			spinner_cable_size.setSelection(0);
			if (!isCableFromDb) {
				dataAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.spinner_textview, R.id.spinnerTextView,
						glandCableNumberList);
				spinner_cable_size.setAdapter(dataAdapter);
				currentCableSize = glandCableNumberList.get(0);
				// The probe loop left the cable type spinner built for the last size tested; this
				// call rebuilds it for the first size, which is the one now selected.
				loadCableType();
			} else {
				spinner_cable_size.setEnabled(false);
				int index = glandCableNumberList.indexOf(cableSizedb);
				if (index != -1) {
					spinner_cable_size.setSelection(glandCableNumberList
							.indexOf(cableSizedb));
				} else {
					glandCableNumberList.add((cableSizedb));
					spinner_cable_size.setSelection(glandCableNumberList
							.indexOf(cableSizedb));
				}
			}
		}
		cursor_getCableSize.close();
	}

	/**
	 * Rebuilds the gas category list for currentAppId, keeping each category for which loadEnv
	 * finds an environment with the current sheath. Each candidate is written into currentGasId
	 * and currentGasName before loadEnv runs, so after the loop they hold the last row of the
	 * query, not the first one listed. Returns whether any category was kept; with none the
	 * spinner keeps its old adapter.
	 */
	@SuppressLint("DefaultLocale")
	protected Boolean loadGas() {
		String query = "select Name,Id from tblCCGGasCategory where Id in(select distinct GasId from tblCCG_GlandMaterialTran where AppId="
				+ currentAppId + ");";
		Cursor cursor_getGlandTypeFromAlcoTbl = db.rawQuery(query, null);

		gasListId = new ArrayList<String>();
		gasListName = new ArrayList<String>();
		if (cursor_getGlandTypeFromAlcoTbl.getCount() > 0) {
			if (cursor_getGlandTypeFromAlcoTbl.moveToFirst()) {
				do {
					currentGasId = Integer
							.valueOf(cursor_getGlandTypeFromAlcoTbl
									.getString(1));
					currentGasName = cursor_getGlandTypeFromAlcoTbl.getString(0);
					// only keep gas categories that have an environment
					if(loadEnv())
					{
					gasListId.add(cursor_getGlandTypeFromAlcoTbl
							.getString(1));
					gasListName.add(cursor_getGlandTypeFromAlcoTbl
							.getString(0));
					}
				} while (cursor_getGlandTypeFromAlcoTbl.moveToNext());
			}
		}
		cursor_getGlandTypeFromAlcoTbl.close();

		if (gasListId.size() > 0) {
			spinner_ccg_gasCat.setSelection(0, false);
			dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_textview, R.id.spinnerTextView,
					gasListName);
			spinner_ccg_gasCat.setAdapter(dataAdapter);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rebuilds the sheath list for currentAppId, and for currentGasId too when the gas row is
	 * shown, then calls loadEnv when any sheath remains. Unlike the other levels it does not
	 * probe: every sheath returned is listed, apart from the trim by cable type. Returns whether
	 * the list is non-empty.
	 */
	@SuppressLint("DefaultLocale")
	protected Boolean loadSheath() {
		String sql;
		// Row visibility, not the value of currentGasId, decides whether gas filters the sheaths.
		if (linear_gas_cat.getVisibility() == View.VISIBLE)
			sql = "select Name,Id from tblCCGSheath where Id in(select distinct SheathId from tblCCG_GlandMaterialTran where AppId='"
					+ currentAppId + "' and GasId='" + currentGasId + "');";
		else
			sql = "select Name,Id from tblCCGSheath where Id in(select distinct SheathId from tblCCG_GlandMaterialTran where AppId='"
					+ currentAppId + "');";
		Cursor cursor_getSheath = db.rawQuery(sql, null);

		sheathListId = new ArrayList<String>();
		sheathListName = new ArrayList<String>();
		if (cursor_getSheath.getCount() > 0) {
			if (cursor_getSheath.moveToFirst()) {
				do {
					// currentSheathId follows each row and ends on the last one, unless the trim
					// below resets it to the first row kept.
					currentSheathId = Integer
							.valueOf(cursor_getSheath
									.getString(1));

					sheathListId.add(cursor_getSheath
							.getString(1));
					sheathListName.add(cursor_getSheath
							.getString(0));
				} while (cursor_getSheath.moveToNext());

				// The sheath list is trimmed by cable type name. A type containing "PVC" drops the
				// second row, and one containing "SWA" or "XLPE" drops the first, as long as
				// another row stays. The first remaining row becomes currentSheathId.
				if (currentCableType.contains("PVC") && sheathListId.size() > 1) {
					sheathListId.remove(1);
					sheathListName.remove(1);
					currentSheathId = Integer.valueOf(sheathListId.get(0));
				}
				// With ids 1, 2 and 3 and a type containing both PVC and SWA, the check above
				// leaves 1 and 3 and this one leaves 3, which becomes currentSheathId.
				if ((currentCableType.contains("SWA")
						|| currentCableType.contains("XLPE")) && sheathListId.size() > 1) {
					sheathListId.remove(0);
					sheathListName.remove(0);
					currentSheathId = Integer.valueOf(sheathListId.get(0));
				}

				dataAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.spinner_textview, R.id.spinnerTextView,
						sheathListName);
				spinner_ccg_sheath.setAdapter(dataAdapter);
			}
		}
		cursor_getSheath.close();

		// loadEnv runs after the lists and adapter are rebuilt, so it probes environments with
		// whatever sheath is left in currentSheathId.
		if (sheathListName.size() > 0) {
			loadEnv();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rebuilds the environment list for the current application, gas and sheath ids, keeping each
	 * environment for which loadGlandType finds a gland type. As in loadGas, each candidate is
	 * written into currentEnvironId and currentEnvironName before the probe, so they end on the
	 * last row of the query. Under gland manufacturer ids 1 and 2 the probe ignores the
	 * environment, so all environments pass or fail together. Returns whether any was kept.
	 */
	@SuppressLint("DefaultLocale")
	protected Boolean loadEnv() {
		String sql = "select Name,Id from tblCCGEnvironment where Id in(select distinct EnvironId"
				+ " from tblCCG_GlandMaterialTran where AppId='"
				+ currentAppId
				+ "' and GasId='"
				+ currentGasId
				+ "'"
				+ "and SheathId='"
				+ currentSheathId
				+ "' );";

		Cursor cursor_getEnv = db.rawQuery(sql, null);

		envListId = new ArrayList<String>();
		envListName = new ArrayList<String>();
		if (cursor_getEnv.getCount() > 0) {
			if (cursor_getEnv.moveToFirst()) {
				do {
					currentEnvironId = Integer
							.valueOf(cursor_getEnv
									.getString(1));
					currentEnvironName = cursor_getEnv
							.getString(0);
					// only keep environments that have a gland type
					if(loadGlandType())
					{
					envListId.add(cursor_getEnv.getString(1));
					envListName.add(cursor_getEnv
							.getString(0));
					}
					
				} while (cursor_getEnv.moveToNext());
				dataAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.spinner_textview, R.id.spinnerTextView,
						envListName);
				spinner_ccg_env.setAdapter(dataAdapter);
			}
		}
		cursor_getEnv.close();

		if (envListName.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	// this method loads gland material when gland manufacturer alco or cabac is selected
	@SuppressLint("DefaultLocale")
	protected void loadGlandMaterial() {
		// Ids 1 and 2 both read the same material table, so their material lists are identical;
		// for any other id the spinner is left unchanged.
		if (currentGlandManuId == 1 || currentGlandManuId == 2) {
			String sql = "select Id,GlandMaterial from tblALCO_GlandMaterial";

			Cursor cursor_getGlandMaterialFromAlcoTbl = db.rawQuery(sql, null);

			glandMaterialList = new ArrayList<String>();
			glandMaterialListId = new ArrayList<String>();
			if (cursor_getGlandMaterialFromAlcoTbl.moveToFirst()) {
				do {
					glandMaterialList
							.add(cursor_getGlandMaterialFromAlcoTbl.getString(1));
					glandMaterialListId
							.add(cursor_getGlandMaterialFromAlcoTbl
									.getString(0));
				} while (cursor_getGlandMaterialFromAlcoTbl.moveToNext());
			}
			cursor_getGlandMaterialFromAlcoTbl.close();
			dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_textview, R.id.spinnerTextView,
					glandMaterialList);
			spinner_gland_material.setAdapter(dataAdapter);
		}

	}

	/**
	 * Rebuilds the cable type list from tblCodes for the current cable and gland manufacturer
	 * pair, keeping each code for which the next level finds something: loadGlandType for ids
	 * other than 3, loadGas for id 3. The first kept type then becomes current, and loadGas and
	 * loadSheath run for it whatever the gland manufacturer. Returns whether any type was kept,
	 * which loadCableSize uses to drop sizes.
	 */
	@SuppressLint("DefaultLocale")
	private Boolean loadCableType() {

		String sql = "select Code,Id from tblCodes where Id in(select CableType_Id from tblCableType_Trans "
				+ "where Cable_Manu_Id='"
				+ currentCableManuId
				+ "'"
				+ "and Gland_Manu_Id='"
				+ currentGlandManuId + "');";
		cursor_getCableType = db.rawQuery(sql, null);

		cableTypeListNew = new ArrayList<String>();
		codeIdList = new ArrayList<String>();
		if (cursor_getCableType.moveToFirst()) {
			do {
				// The candidate is written into currentCableType before the probe because
				// loadGlandType, getColumnNameFromTable and getNoOfGlands read it from there.
				currentCableType = cursor_getCableType.getString(0);
				if (currentGlandManuId != 3) {
					if (loadGlandType()) {
						cableTypeListNew
						.add(cursor_getCableType.getString(0));
						codeIdList.add(cursor_getCableType
								.getString(1));
					}
				} else {
					if(loadGas())
					{
					cableTypeListNew
					.add(cursor_getCableType.getString(0));
					codeIdList.add(cursor_getCableType
							.getString(1));
					}
				}
			} while (cursor_getCableType.moveToNext());
		}
		cursor_getCableType.close();
		// After the probe currentCableType holds the last candidate; it is reset to the first kept
		// type, the one the spinner shows, before the dependent lists are rebuilt.
		if (cableTypeListNew.size() > 0) {
			spinner_cable_type.setSelection(0, false);
			dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_textview, R.id.spinnerTextView,
					cableTypeListNew);
			spinner_cable_type.setAdapter(dataAdapter);
			currentCableType = cableTypeListNew.get(0);
			loadGas();
			loadSheath();
			return true;
		} else {
			// With nothing kept the spinner is emptied, and currentCableType keeps the last value
			// written to it.
			dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_textview, R.id.spinnerTextView,
					cableTypeListNew);
			spinner_cable_type.setAdapter(dataAdapter);
			return false;
		}

	}

	/**
	 * Rebuilds the gland type list by gland manufacturer id: ids 1 and 2 read a per-manufacturer
	 * table by cable manufacturer and material id, id 3 reads by application, gas and environment.
	 * Each row becomes currentGlandTypeName and currentGlandTypeId and is kept only if
	 * getColumnNameFromTable finds a part number for it, which also records the combination in
	 * tblGlands. Returns whether any type was kept; for any other id it returns false after
	 * restoring the stored results.
	 */
	@SuppressLint("DefaultLocale")
	private Boolean loadGlandType() {
		// Every call fixes the material name and id before querying, so the id-1 and id-2 queries
		// and the part-number lookups use material id 2 whatever the material spinner shows.
		currentGlandMaterialName = "Nylon";
		currentGlandMatId = 2;
		if (currentGlandManuId == 1) {
			
			// ManuFact_id is matched against currentCableManuId, the cable manufacturer id.
			String sql = "select Id,GlandType from tblALCO_GlandType where ManuFact_id="
					+ currentCableManuId
					+ " and GlandMaterialId="
					+ currentGlandMatId;
			
			Cursor cursor_getGlandTypeFromAlcoTbl = db.rawQuery(sql, null);

			glandTypeList = new ArrayList<String>();
			if (cursor_getGlandTypeFromAlcoTbl.moveToFirst()) {
				do {
					String cursorData = "";
					currentGlandTypeName = cursor_getGlandTypeFromAlcoTbl.getString(1);
					currentGlandTypeId = Integer
							.valueOf(cursor_getGlandTypeFromAlcoTbl.getString(0));
					// The type name is passed as remove, so a non-empty name makes a missing part
					// number reject the type; because it is not calculate, the lookup also clears
					// the result views unless isfullDb is set.
					if (getColumnNameFromTable(cursor_getGlandTypeFromAlcoTbl
							.getString(1))) {
						if (cursorData.equals(""))
							glandTypeList.add(cursor_getGlandTypeFromAlcoTbl
									.getString(1));
						else
							glandTypeList.add(cursorData);
					}
				} while (cursor_getGlandTypeFromAlcoTbl.moveToNext());
			}
			spinner_gland_type.setSelection(0, false);
			cursor_getGlandTypeFromAlcoTbl.close();
			dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_textview, R.id.spinnerTextView,
					glandTypeList);
			spinner_gland_type.setAdapter(dataAdapter);
			counter = 2;
			
			if (glandTypeList.size() > 0) {
				return true;
			} else {
				
				return false;
			}
		} else if (currentGlandManuId == 2) {
			// Id 2 takes its types from a material table: the GlandMaterial column supplies the
			// type names, filtered the same way by cable manufacturer and material id.
			String sql = "select Id,GlandMaterial from tblCABAC_GlandMaterial where ManuFact_id="
					+ currentCableManuId
					+ " and GlandMaterialId="
					+ currentGlandMatId;
			Cursor cursor_getGlandTypeFromCabacTbl = db.rawQuery(sql, null);

			glandTypeList = new ArrayList<String>();
			if (cursor_getGlandTypeFromCabacTbl.moveToFirst()) {
				do {
					String cursorData = "";
					currentGlandTypeName = cursor_getGlandTypeFromCabacTbl.getString(1);
					currentGlandTypeId = Integer
							.valueOf(cursor_getGlandTypeFromCabacTbl.getString(0));
					if (getColumnNameFromTable(cursor_getGlandTypeFromCabacTbl
							.getString(1))) {
						if (cursorData.equalsIgnoreCase(""))
							glandTypeList.add(cursor_getGlandTypeFromCabacTbl
									.getString(1));
						else
							glandTypeList.add(cursorData);
					}
				} while (cursor_getGlandTypeFromCabacTbl.moveToNext());
			}
			cursor_getGlandTypeFromCabacTbl.close();
			spinner_gland_type.setSelection(0, false);
			dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_textview, R.id.spinnerTextView,
					glandTypeList);
			spinner_gland_type.setAdapter(dataAdapter);
			counter = 2;
			
			if (glandTypeList.size() > 0) {
				
				return true;
			} else {
				
				return false;
			}
		} else if (currentGlandManuId == 3) {

			// Id 3 filters gland types by application, gas and environment ids only; the cable
			// type enters only through the part-number lookup, and the sheath not at all.
			String sql = "select GlandMaterial ,Id from tblCCG_GlandMaterial where Id in(select GlandMatId from tblCCG_GlandMaterialTran"
					+ " where AppId="
					+ currentAppId
					+ " and GasId="
					+ currentGasId
					+ " and EnvironID="
					+ currentEnvironId + ");";

			Cursor cursor_getGlandTypeFromCcgTbl = db.rawQuery(sql, null);
			glandTypeList = new ArrayList<String>();
			if (cursor_getGlandTypeFromCcgTbl.getCount() > 0) {
				if (cursor_getGlandTypeFromCcgTbl.moveToFirst()) {
					do {
						String cursorData = "";

						currentGlandTypeName = cursor_getGlandTypeFromCcgTbl.getString(0);
						currentGlandTypeId = Integer
								.valueOf(cursor_getGlandTypeFromCcgTbl
										.getString(1));
						if (getColumnNameFromTable(cursor_getGlandTypeFromCcgTbl
								.getString(0))) {
							if (cursorData.equalsIgnoreCase(""))
								glandTypeList
										.add(cursor_getGlandTypeFromCcgTbl
												.getString(0));
							else
								glandTypeList.add(cursorData);
						}
					} while (cursor_getGlandTypeFromCcgTbl.moveToNext());
				}
			}
			cursor_getGlandTypeFromCcgTbl.close();
			spinner_gland_type.setSelection(0, false);
			dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_textview, R.id.spinnerTextView,
					glandTypeList);
			spinner_gland_type.setAdapter(dataAdapter);
			counter = 2;
			// Both outcomes put the stored results back and make the three result views visible.
			if (glandTypeList.size() > 0) {

				txtResultPartNo.setText(partNoDB);
				txtShroud.setText(shroudDb);
				txtGlandNo.setText(noOfGlandDB);
				txtResultPartNo.setVisibility(View.VISIBLE);
				txtShroud.setVisibility(View.VISIBLE);
				txtGlandNo.setVisibility(View.VISIBLE);
				return true;
			} else {
				txtResultPartNo.setText(partNoDB);
				txtShroud.setText(shroudDb);
				txtGlandNo.setText(noOfGlandDB);
				txtResultPartNo.setVisibility(View.VISIBLE);
				txtShroud.setVisibility(View.VISIBLE);
				txtGlandNo.setVisibility(View.VISIBLE);
				return false;
			}
		} else {
			// Any id outside 1 to 3 yields no gland types.
			txtResultPartNo.setText(partNoDB);
			txtShroud.setText(shroudDb);
			txtGlandNo.setText(noOfGlandDB);
			return false;
		}

	}

	/**
	 * Switches the visible rows by a gland manufacturer name, compared without case. The first two
	 * names tested show the material row and hide the application, sheath, environment and gas
	 * rows; the third shows application, sheath and environment, hides material and leaves the gas
	 * row as it was. Any other name changes nothing.
	 */
	public void loadSpinnerAsPerGlandManufacturer(
			String selectedItemOfGlandManufacturer) {

		// check for alco
		if (selectedItemOfGlandManufacturer.equalsIgnoreCase("ALCO")
				|| selectedItemOfGlandManufacturer.equalsIgnoreCase("CABAC")) {

			// alco will be load as per cable manufacturer
			linear_application.setVisibility(View.GONE);
			linear_sheath.setVisibility(View.GONE);
			linear_envriornment.setVisibility(View.GONE);
			linear_glandMaterial.setVisibility(View.VISIBLE);
			linear_gas_cat.setVisibility(View.GONE);
		} else if (selectedItemOfGlandManufacturer.equalsIgnoreCase("CCG")) {
			// ccg will bw load as per application,sheath,environment,gas
			// catagory
			linear_application.setVisibility(View.VISIBLE);
			linear_sheath.setVisibility(View.VISIBLE);
			linear_envriornment.setVisibility(View.VISIBLE);
			linear_glandMaterial.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks up the part number and shroud for the current selection by building a table name from
	 * the manufacturer and material names, a column name from the gland type, and a Code filter
	 * from the cable size followed by the cable type. A found part number is recorded in tblGlands
	 * when no matching row exists; with remove equal to calculate it is also shown. Returns false
	 * for an unmatched gland manufacturer name, for any exception in the lookup, or when no part
	 * number is found and remove is not empty, and true otherwise.
	 */
	public Boolean getColumnNameFromTable(String remove) {
		// The gland count is refreshed from tblLugs first, because the NoOfGlands value inserted
		// below is read from the count view.
		getNoOfGlands();
		// The material name is fixed again here, so the first two branches build their table names
		// with that material.
		currentGlandMaterialName = "Nylon";

		// This one type name has its hyphens rewritten as underscores before it is used as a
		// column name, and the rewrite stays in the field.
		if (currentGlandTypeName.equals("ALCHAW-B_SWA_HAZ-B"))
			currentGlandTypeName = "ALCHAW_B_SWA_HAZ_B";
		if (currentGlandManuName.equalsIgnoreCase("alco")) {

			// Type names become column names: spaces turn into underscores, e.g. General Purpose
			// becomes General_Purpose, which is then shortened to Gen_Purpose.
			currentGlandTypeName = currentGlandTypeName.replace(' ', '_');
			if (currentGlandTypeName.equalsIgnoreCase("General_Purpose"))
				currentGlandTypeName = "Gen_Purpose";

			// The manufacturer name is lower-cased with its first letter upper-cased, e.g. xYZ
			// becomes Xyz, and stored back in the field; later calls compare it without case, so
			// it still matches.
			StringBuilder currentGlandManuNameSb = new StringBuilder(
					currentGlandManuName.toLowerCase());
			currentGlandManuNameSb.setCharAt(0,
					Character.toUpperCase(currentGlandManuNameSb.charAt(0)));
			currentGlandManuName = currentGlandManuNameSb.toString();
			// The code is the size followed by the type with no separator, e.g. size 2.5 and type
			// 3CSDI give 2.53CSDI; a null size contributes the text null.
			String codeName = String.valueOf(currentCableSize)
					+ currentCableType;
			
			String currentPartNo = null;
			String currentShroudName = null;
			String tableName;
			// For one cable manufacturer name the table name leaves the cable manufacturer out;
			// otherwise cable Abc, gland Xyz and the fixed material Nylon give tblAbc_Xyz_Nylon.
			if (currentCableManufName.equalsIgnoreCase("olex"))
				tableName = "tbl" + currentGlandManuName + "_"
						+ currentGlandMaterialName;
			else
				tableName = "tbl" + currentCableManufName + "_"
						+ currentGlandManuName + "_" + currentGlandMaterialName;
			try {
				// The selected columns are the gland type and the same name with _Shroud; a table
				// or column that does not exist makes the query throw, which the catch turns into
				// false. With several matching rows the last one wins.
				Cursor cursor_partNoAndShroud = db.query(
						tableName,
						new String[] {
								currentGlandTypeName,
								(currentGlandTypeName + "_" + "Shroud") },
						"Code=?", new String[] { codeName }, null, null, null);
				if (cursor_partNoAndShroud.moveToFirst()) {
					do {
						currentPartNo = cursor_partNoAndShroud.getString(0);
						currentShroudName = cursor_partNoAndShroud.getString(1);
					} while (cursor_partNoAndShroud.moveToNext());
				}
				cursor_partNoAndShroud.close();
				// A part number counts as missing when it is null, empty or N/A in any case; a
				// missing one with an empty remove falls through to return true.
				if (currentPartNo == null
						|| currentPartNo.equalsIgnoreCase("N/A")
						|| currentPartNo.isEmpty()) {
					if (!remove.equals(""))
						return false;
				} else {
					ContentValues values = new ContentValues();
					values.put("CableManu", currentCableManufName);
					values.put("GlandManu", currentGlandManuName);
					values.put("CableSize", currentCableSize);
					values.put("CableType", currentCableType);
					values.put("GlandMat", currentGlandMaterialName);
					values.put("GlandType", currentGlandTypeName);
					values.put("CableManuId", currentCableManuId);
					values.put("GlandManuId", currentGlandManuId);
					values.put("GlandTypeId", currentGlandTypeId);
					values.put("GlandMatId", currentGlandMatId);
					values.put("PartNo", currentPartNo);
					values.put("NoOfGlands", txtGlandNo.getText().toString());
					values.put("Shroud", currentShroudName);
					// tblGlands gets one row per combination of the six names: the insert runs
					// only when this lookup finds no existing Id.
					String sql = "SELECT Id FROM tblGlands where CableManu='"
							+ currentCableManufName + "'and GlandManu='"
							+ currentGlandManuName + "'and CableSize='"
							+ currentCableSize + "'and CableType='"
							+ currentCableType + "'and GlandMat='"
							+ currentGlandMaterialName + "'and GlandType='"
							+ currentGlandTypeName + "';";
					Cursor cursorGlandId = db.rawQuery(sql, null);
					ArrayList<String> glandIdList = new ArrayList<String>();
					if (cursorGlandId.moveToFirst()) {
						do {
							glandIdList.add(cursorGlandId.getString(0));
						} while (cursorGlandId.moveToNext());
					}
					cursorGlandId.close();
					if (glandIdList.size() > 0)
						;
					else {
						db.insert("tblGlands", null, values);
					}
					// Only a Calculate shows the result; probes clear the results and reset the
					// count to 2, except when isfullDb keeps a restored sheet's values visible.
					if (remove.equals("calculate")) {
						txtResultPartNo.setText(currentPartNo);
						txtShroud.setText(currentShroudName);
						linearPartNo.setVisibility(View.VISIBLE);
						linearNoOfGlands.setVisibility(View.VISIBLE);
						linearShroud.setVisibility(View.VISIBLE);
					} else {
						if (!isfullDb) {
							txtResultPartNo.setText("");
							txtShroud.setText("");
							txtGlandNo.setText("2");
						}
					}
				}
			} catch (Exception e) {
				// e.g. the gland type column does not exist in the table
				return false;
			}

		} else if (currentGlandManuName.equalsIgnoreCase("cabac")) {
			// Besides the space rewrite, a name with two spaces such as Prem  Nylon first becomes
			// Prem__Nylon and is then collapsed to Prem_Nylon.
			currentGlandTypeName = currentGlandTypeName.replace(' ', '_');
			if (currentGlandTypeName.equalsIgnoreCase("General_Purpose"))
				currentGlandTypeName = "Gen_Purpose";
			else if (currentGlandTypeName.equalsIgnoreCase("Prem__Nylon"))
				currentGlandTypeName = "Prem_Nylon";

			String  codeName = String.valueOf(currentCableSize)
					+ currentCableType;
			String currentPartNo = null;
			String currentShroudName = null;
			String prefixedPartNo = null;

			String tableName;
			// For the same cable manufacturer name as in the first branch a single fixed glands
			// table is used; other names build the three-part table name.
			if (currentCableManufName.equalsIgnoreCase("olex"))
				tableName = "tblCABAC_Glands";
			else
				tableName = "tbl" + currentCableManufName + "_"
						+ currentGlandManuName + "_" + currentGlandMaterialName;
			try {
				// Only the part number column is read here; the shroud comes from a separate table
				// keyed by gland.
				Cursor cursor_partNo = db.query(tableName,
						new String[] { currentGlandTypeName }, "Code=?",
						new String[] { codeName }, null, null, null);

				if (cursor_partNo.moveToFirst()) {
					do {
						currentPartNo = cursor_partNo.getString(0);
					} while (cursor_partNo.moveToNext());

					if (currentPartNo == null
							|| currentPartNo.equalsIgnoreCase("N/A")
							|| currentPartNo.isEmpty()) {
					} else {
						// For five gland types the shroud table keys on a two-letter prefix, added
						// only when absent: type IP68 with part 1234 looks up GU1234, while GU1234
						// stays as it is. The stored and shown part number keeps its unprefixed
						// form. A part number shorter than two characters makes substring throw,
						// and the catch returns false.
						prefixedPartNo = currentPartNo;

						// the shroud table is keyed by the prefixed part number
						if (currentGlandTypeName.equalsIgnoreCase("IP68")) {
							String prefix = currentPartNo.substring(0, 2);
							if (prefix.equals("GU"))
								;
							else
								prefixedPartNo = "GU" + currentPartNo;
						} else if (currentGlandTypeName
								.equalsIgnoreCase("SWA_CW")) {
							String prefix = currentPartNo.substring(0, 2);
							if (prefix.equals("CW"))
								;
							else
								prefixedPartNo = "CW" + currentPartNo;
						} else if (currentGlandTypeName
								.equalsIgnoreCase("IP66_A2")) {
							String prefix = currentPartNo.substring(0, 2);
							if (prefix.equals("A2"))
								;
							else
								prefixedPartNo = "A2" + currentPartNo;
						} else if (currentGlandTypeName
								.equalsIgnoreCase("Standard_Nylon_GNS")) {
							String prefix = currentPartNo.substring(0, 2);
							if (prefix.equals("GN"))
								;
							else
								prefixedPartNo = "GN" + currentPartNo;
						} else if (currentGlandTypeName
								.equalsIgnoreCase("Prem_Nylon_GN")) {
							String prefix = currentPartNo.substring(0, 2);
							if (prefix.equals("GN"))
								;
							else
								prefixedPartNo = "GN" + currentPartNo;
						}
					}
					Cursor cursor_partNoAndShroud = db.query(
							"tblCABAC_Shrouds", new String[] { "Shroud" },
							"Gland=?", new String[] { prefixedPartNo },
							null, null, null);
					if (cursor_partNoAndShroud.moveToFirst()) {
						do {

							currentShroudName = cursor_partNoAndShroud
									.getString(0);

						} while (cursor_partNoAndShroud.moveToNext());
					}
					cursor_partNoAndShroud.close();
				}
				cursor_partNo.close();
				if (currentPartNo == null
						|| currentPartNo.equalsIgnoreCase("N/A")
						|| currentPartNo.isEmpty()) {
					if (!remove.equals(""))
						return false;

				} else {
					ContentValues values = new ContentValues();
					values.put("CableManu", currentCableManufName);
					values.put("GlandManu", currentGlandManuName);
					values.put("CableSize", currentCableSize);
					values.put("CableType", currentCableType);
					values.put("GlandMat", currentGlandMaterialName);
					values.put("GlandType", currentGlandTypeName);
					values.put("CableManuId", currentCableManuId);
					values.put("GlandManuId", currentGlandManuId);
					values.put("GlandTypeId", currentGlandTypeId);
					values.put("GlandMatId", currentGlandMatId);
					values.put("PartNo", currentPartNo);
					values.put("NoOfGlands", txtGlandNo.getText().toString());
					values.put("Shroud", currentShroudName);
					String sql = "SELECT Id FROM tblGlands where CableManu='"
							+ currentCableManufName + "'and GlandManu='"
							+ currentGlandManuName + "'and CableSize='"
							+ currentCableSize + "'and CableType='"
							+ currentCableType + "'and GlandMat='"
							+ currentGlandMaterialName + "'and GlandType='"
							+ currentGlandTypeName + "';";
					Cursor cursorGlandId = db.rawQuery(sql, null);
					ArrayList<String> glandIdList = new ArrayList<String>();
					if (cursorGlandId.moveToFirst()) {
						do {
							glandIdList.add(cursorGlandId.getString(0));
						} while (cursorGlandId.moveToNext());
					}
					cursorGlandId.close();
					if (glandIdList.size() > 0)
						;
					else {
						db.insert("tblGlands", null, values);
					}
					if (remove.equals("calculate")) {
						txtResultPartNo.setText(currentPartNo);
						txtShroud.setText(currentShroudName);

						linearPartNo.setVisibility(View.VISIBLE);
						linearNoOfGlands.setVisibility(View.VISIBLE);
						linearShroud.setVisibility(View.VISIBLE);
					} else {
						if (!isfullDb) {
							txtResultPartNo.setText("");
							txtShroud.setText("");
							txtGlandNo.setText("2");
						}

					}
				}
			} catch (Exception e) {
				// e.g. the gland type column does not exist in the table
				return false;
			}
		} else if (currentGlandManuName.equalsIgnoreCase("ccg")) {

			currentGlandTypeName = currentGlandTypeName.replace(' ', '_');
			if (currentGlandTypeName.equalsIgnoreCase("General_Purpose"))
				currentGlandTypeName = "Gen_Purpose";

			String codeName = String.valueOf(currentCableSize)
					+ currentCableType;
			String currentPartNo = null;
			String currentShroudName = null;

			// This branch's table name has no material part: tbl, the cable manufacturer, an
			// underscore and the gland manufacturer.
			String tableName = "tbl" + currentCableManufName + "_"
					+ currentGlandManuName;

			try {
				// For every matching row the shroud table is searched in columns named after the
				// gland type with _Name and _Shroud added; the last match sets currentPartNoName
				// and currentShroudName.
				Cursor cursor_partNo = db.query(tableName,
						new String[] { currentGlandTypeName }, "Code=?",
						new String[] { codeName }, null, null, null);
				if (cursor_partNo.moveToFirst()) {
					do {
						currentPartNo = cursor_partNo.getString(0);
						Cursor cursor_partNoAndShroud = db
								.query("tblCCGShroud",
										new String[] {
												(currentGlandTypeName + "_Name"),
												(currentGlandTypeName + "_Shroud") },
										(currentGlandTypeName + "=?"),
										new String[] { currentPartNo }, null,
										null, null);
						if (cursor_partNoAndShroud.moveToFirst()) {
							do {
								currentPartNoName = cursor_partNoAndShroud.getString(0);
								currentShroudName = cursor_partNoAndShroud
										.getString(1);

							} while (cursor_partNoAndShroud.moveToNext());
						}
						cursor_partNoAndShroud.close();
					} while (cursor_partNo.moveToNext());
				}
				cursor_partNo.close();
				if (currentPartNo == null
						|| currentPartNo.equalsIgnoreCase("N/A")
						|| currentPartNo.isEmpty()) {
					if (!remove.equals(""))
						return false;
				} else {
					ContentValues values = new ContentValues();

					// Rows are recorded in tblGlands only once both an application name and a gas
					// name are set, by their listeners or by loadGas; the result views below are
					// updated either way.
					if (currentAppName.equals("") || currentGasName.equals("")) {
						;
					} else {
						values.put("CableManu", currentCableManufName);
						values.put("GlandManu", currentGlandManuName);
						values.put("CableSize", currentCableSize);
						values.put("CableType", currentCableType);
						values.put("GlandMat", currentGlandMaterialName);
						values.put("GlandType", currentGlandTypeName);
						values.put("GasCat", currentGasName);
						values.put("Application", currentAppName);
						values.put("Environment", currentEnvironName);
						values.put("CableManuId", currentCableManuId);
						values.put("GlandManuId", currentGlandManuId);
						values.put("GlandTypeId", currentGlandTypeId);
						values.put("GasCatId", currentGasId);
						values.put("ApplicationId", currentAppId);
						values.put("EnvironmentId", currentEnvironId);
						values.put("PartNo", currentPartNo);
						values.put("NoOfGlands", txtGlandNo.getText().toString());
						values.put("Shroud", currentShroudName);
						// Duplicates are detected here by application, gas, gland type and
						// environment ids together with the manufacturer, size and type names.
						String sql = "SELECT Id FROM tblGlands where CableManu='"
								+ currentCableManufName
								+ "'and GlandManu='"
								+ currentGlandManuName
								+ "'and CableSize='"
								+ currentCableSize
								+ "'and CableType='"
								+ currentCableType
								+ "'and ApplicationID='"
								+ currentAppId
								+ "'and GasCatId='"
								+ currentGasId
								+ "'and GlandTypeId='"
								+ currentGlandTypeId
								+ "' and EnvironmentId='"
								+ currentEnvironId + "';";
						Cursor cursorGlandId = db.rawQuery(sql, null);
						ArrayList<String> glandIdList = new ArrayList<String>();
						if (cursorGlandId.moveToFirst()) {
							do {
								glandIdList.add(cursorGlandId.getString(0));
							} while (cursorGlandId.moveToNext());
						}
						cursorGlandId.close();
						if (glandIdList.size() > 0)
							;
						else {
							db.insert("tblGlands", null, values);
						}
					}

					if (remove.equals("calculate")) {
						txtResultPartNo.setText(currentPartNo);
						txtShroud.setText(currentShroudName);

						linearPartNo.setVisibility(View.VISIBLE);
						linearNoOfGlands.setVisibility(View.VISIBLE);
						linearShroud.setVisibility(View.VISIBLE);
					} else {
						if (!isfullDb) {
							txtResultPartNo.setText("");
							txtShroud.setText("");
							txtGlandNo.setText("2");
						}

					}
				}
			} catch (Exception e) {
				// e.g. the gland type column does not exist in the table
				return false;
			}
		} else
			return false;
		return true;
	}

	/**
	 * Sets the gland count from tblLugs for cable types ending in one of the listed suffixes;
	 * other types leave the count view untouched. The leading digit 2, 3 or 4 picks the Core_2,
	 * Core_3 or Core_4 column for the current size, and the count shown is twice that value, e.g.
	 * a stored 4 shows 8. With several rows the last one wins; with none the view is left as it
	 * was.
	 */
	private void getNoOfGlands() {

		if (currentCableType.endsWith("SDI")
				|| currentCableType.endsWith("Earth")
				|| currentCableType.endsWith("XLPESWA")
				|| currentCableType.endsWith("PRDeckron")
				|| currentCableType.endsWith("PRSWA")
				|| currentCableType.endsWith("TRAID")
				|| currentCableType.endsWith("TRAIDSWA")) {
			if (currentCableType.startsWith("2")) {
				// The size is concatenated without quotes, so CableSize is compared with it as a
				// number.
				String sql = "select Core_2 from tblLugs where CableSize="
						+ currentCableSize;

				cursor_getGlandNo = db.rawQuery(sql, null);
				String glandNo = null;
				if (cursor_getGlandNo.moveToFirst()
						&& cursor_getGlandNo.getCount() > 0) {
					do {
						glandNo = cursor_getGlandNo.getString(0);
					} while (cursor_getGlandNo.moveToNext());
				}
				cursor_getGlandNo.close();
				// The column value must be integer text, since it goes through Integer.parseInt.
				if (glandNo != null)
					txtGlandNo
							.setText(String.valueOf(Integer.parseInt(glandNo) * 2));
			}
			if (currentCableType.startsWith("3")) {
				String sql = "select Core_3 from tblLugs where CableSize="
						+ currentCableSize;

				cursor_getGlandNo = db.rawQuery(sql, null);
				String glandNo = null;
				if (cursor_getGlandNo.moveToFirst()
						&& cursor_getGlandNo.getCount() > 0) {
					do {
						glandNo = cursor_getGlandNo.getString(0);
					} while (cursor_getGlandNo.moveToNext());
				}
				cursor_getGlandNo.close();
				if (glandNo != null)
					txtGlandNo
							.setText(String.valueOf(Integer.parseInt(glandNo) * 2));
			}
			if (currentCableType.startsWith("4")) {
				String sql = "select Core_4 from tblLugs where CableSize="
						+ currentCableSize;

				cursor_getGlandNo = db.rawQuery(sql, null);
				String glandNo = null;
				if (cursor_getGlandNo.moveToFirst()
						&& cursor_getGlandNo.getCount() > 0
						&& cursor_getGlandNo != null) {
					do {
						glandNo = cursor_getGlandNo.getString(0);
					} while (cursor_getGlandNo.moveToNext());
				}
				cursor_getGlandNo.close();
				if (glandNo != null)
					txtGlandNo
							.setText(String.valueOf(Integer.parseInt(glandNo) * 2));
			}

		}

	}

	/**
	 * Calculate resets the count to 2, runs the lookup with calculate so the result views are
	 * filled, refreshes the count, and sends the whole selection to the activity through saveData
	 * with dataSaveFlag 1. Keys for application, gas, sheath, environment and material are only
	 * added when their rows are visible, so they are absent for hidden rows.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnCalculate) {
			flagDataSaved = 1;
			// The count is reset before the lookup, whose own getNoOfGlands call may overwrite it
			// and whose tblGlands insert reads it.
			txtGlandNo.setText("2");
			getColumnNameFromTable("calculate");
			getNoOfGlands();
			CableJekerGlandsActivity parentactivity = (CableJekerGlandsActivity) getActivity();
			Bundle bundle = new Bundle();
			bundle.putString("glandsCableManufacture", ""
					+ currentCableManuId);
			if (currentSheetName != null)
				bundle.putString("sheetname", currentSheetName);
			bundle.putString("glandsGlandManufacture", "" + currentGlandManuId);
			bundle.putString("glandsCableSize", "" + currentCableSize);
			bundle.putString("glandsCableType", "" + currentCableType);
			// Row visibility, rather than the gland manufacturer id, decides which optional keys
			// go into the bundle.
			if (linear_application.getVisibility() == View.VISIBLE)
				bundle.putString("glandsApplication", "" + currentAppId);
			if (linear_gas_cat.getVisibility() == View.VISIBLE)
				bundle.putString("glandsGasCategory", "" + currentGasId);
			if (linear_sheath.getVisibility() == View.VISIBLE)
				bundle.putString("glandsCableSheath", "" + currentSheathId);
			if (linear_envriornment.getVisibility() == View.VISIBLE)
				bundle.putString("glandsEnvironment", "" + currentEnvironId);
			if (linear_glandMaterial.getVisibility() == View.VISIBLE)
				bundle.putString("glandsGlandMaterial", "" + currentGlandMatId);
			bundle.putString("glandsGlandType", "" + currentGlandTypeId);
			bundle.putString("glandsPartNo", ""
					+ txtResultPartNo.getText().toString());
			bundle.putString("glandsNoOFGlands", ""
					+ txtGlandNo.getText().toString());
			bundle.putString("glandsShroud", ""
					+ txtShroud.getText().toString());
			bundle.putString("glandsFlag", "" + flag);
			bundle.putInt("dataSaveFlag", flagDataSaved);
			parentactivity.saveData(flag, bundle);
			// Each later edit of the gland count sends the whole selection again through the same
			// bundle. The watcher of the click before is replaced, so one edit calls saveData once.
			txtGlandNo.removeTextChangedListener(glandNoWatcher);
			glandNoWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Every change to the count text fires this, including setText calls made later by
				// getNoOfGlands, getColumnNameFromTable, loadGlandType and loadData, since
				// TextView notifies its watchers of programmatic changes too. The captured bundle
				// is refilled from the current fields each time.
				@Override
				public void afterTextChanged(Editable s) {
					bundle.putString("glandsNoOFGlands", "" + s.toString());
					if (currentSheetName != null)
						bundle.putString("sheetname", currentSheetName);
					bundle.putString("glandsNoOFGlands", "" + s.toString());
					bundle.putString("glandsCableManufacture", ""
							+ currentCableManuId);
					bundle.putString("glandsGlandManufacture", ""
							+ currentGlandManuId);
					bundle.putString("glandsCableSize", "" + currentCableSize);
					bundle.putString("glandsCableType", "" + currentCableType);
					if (linear_application.getVisibility() == View.VISIBLE)
						bundle.putString("glandsApplication", "" + currentAppId);
					if (linear_gas_cat.getVisibility() == View.VISIBLE)
						bundle.putString("glandsGasCategory", "" + currentGasId);
					if (linear_sheath.getVisibility() == View.VISIBLE)
						bundle.putString("glandsCableSheath", ""
								+ currentSheathId);
					if (linear_envriornment.getVisibility() == View.VISIBLE)
						bundle.putString("glandsEnvironment", ""
								+ currentEnvironId);
					if (linear_glandMaterial.getVisibility() == View.VISIBLE)
						bundle.putString("glandsGlandMaterial", ""
								+ currentGlandMatId);
					bundle.putString("glandsGlandType", "" + currentGlandTypeId);
					bundle.putString("glandsPartNo", ""
							+ txtResultPartNo.getText().toString());
					bundle.putString("glandsNoOFGlands", ""
							+ txtGlandNo.getText().toString());
					bundle.putString("glandsShroud", ""
							+ txtShroud.getText().toString());
					bundle.putString("glandsFlag", "" + flag);
					bundle.putInt("dataSaveFlag", flagDataSaved);
					parentactivity.saveData(flag, bundle);
				}
			};
			txtGlandNo.addTextChangedListener(glandNoWatcher);
		}
	}

	/**
	 * Closes the helper that opened db in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbOpenHelper.close();

	}
}
