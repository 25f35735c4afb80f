/*
 * Builds the gland selection screen: onCreateView inflates the form layout, opens a readable
 * database through ExternalDbOpenHelper, and takes the spinners and row containers from the
 * inflated view. It takes the result fields and result rows from the host activity's own views. It
 * then blanks both result fields and registers itself as the calculate button's click listener.
 * The database helper lives exactly as long as the view: it is opened in onCreateView and closed
 * in onDestroyView, so the db handle may only be used between those two calls.
 */
package com.minolin.cablejerker_free;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;

import java.util.List;

/**
 * Listens for clicks on its own calculate button. The List and Cursor fields start as null, and
 * the long ids below start at 1.
 */
public class GlandsSelectRecordFragment extends Fragment implements
		View.OnClickListener {

	private List<String> glandTypeList;
	private List<String> cableManufacturerId;
	ExternalDbOpenHelper dbOpenHelper;
	SQLiteDatabase db;
	/**
	 * Database name handed to ExternalDbOpenHelper each time the view is created.
	 */
	private static final String DB_NAME = "CablePullerDB_commpact.sqlite";

	private Spinner spinner_gland_type;
	private Spinner spinner_gland_material;
	private Spinner spinner_gland_manufacturer;
	private Spinner spinner_cable_manufacturer;
	private Spinner spinner_cable_type;
	private Spinner spinner_cable_size;
	private Spinner spinner_ccg_appli;
	private Spinner spinner_ccg_env;
	private Spinner spinner_ccg_sheath;
	private Spinner spinner_ccg_gasCat;
	

	private ArrayAdapter<String> dataAdapter;

	private List<String> cableManufacturerName;
	private List<String> glandManufacturerId;
	private List<String> glandManufacturerName;
	private List<String> cableTypeList;
	private List<String> cableTypeId;
	private List<String> glandMaterialListId;
	private List<String> glandMaterialListName;
	private List<String> glandCableNumberList;
	private List<String> envListId;
	private List<String> envListName;
	private List<String> sheathListId;
	private List<String> sheathListName;
	private List<String> gasListId;
	private List<String> gasListName;
	private List<String> ccgAppliList;
	private List<String> ccgEnvList;
	private List<String> ccgSheathList;

	private Cursor cursor_getIdFromCode = null;
	private Cursor cursor_getCableType = null;
	private Cursor cursor_getPartNo = null;
	private Cursor cursor_getGland = null;
	private Cursor cursor_getShroud = null;
	private Cursor cursor_getALCOGlandMaterial;
	private Cursor cursor_getCableManuFacturer;
	private Cursor cursor_cableTypeGenAlcoSteel;
	private Cursor cursor_getColumnName = null;
	private Cursor cursor_getCableSize;
	private Cursor cursor_getGlandManuFacturer;
	private Cursor cursor_getCCGAppli;
	private Cursor cursor_getCCGEnv;
	private Cursor cursor_getCCGSheath;
	private Cursor cursor_getCcgGasCat;

	private Button btnCalculate;

	private TextView txtResultPartNo;
	private TextView txtShroud;

	private LinearLayout linear_glandType;
	private LinearLayout linear_glandMaterial;
	private LinearLayout linear_cableType;
	private LinearLayout linear_cableManuFacturer;
	private LinearLayout linear_glandManuFacturer;
	private LinearLayout linear_cableSize;
	private LinearLayout linear_application;
	private LinearLayout linear_sheath;
	private LinearLayout linear_envriornment;
	private LinearLayout linear_gas_cat;
	private LinearLayout linearPartNo;
	private LinearLayout linearNoOfGlands;
	private LinearLayout linearShroud;

	String currentPartNoName;
	String currentGlandManufacturer = null;
	String currentCableManufId = null;
	String currentGlandManuName = null;
	String currentCableManufName = null;
	String currentGlandManufId = null;
	String currentGlandMaterialId = null;
	String currentCableType = null;
	String currentGlandMaterialName = null;

	int currentGlandTypePosition = 0;
	int positionForGland = 0;

	long currentCableManuId = 1;
	long currentGlandManuId = 1;
	long currentMaterialId = 1;
	long currentAppId = 1;
	long currentGasId = 1;
	long currentSheathId = 1;
	long currentEnvironId = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null root, so layout_ attributes on the layout's root
		// element have no parent to apply against. The fragment manager attaches the returned view
		// to the container itself.
		View view = inflater.inflate(
				R.layout.activity_cablejerker_gland_select_record, null);

		// A new helper is made on every view creation and closed in onDestroyView, so there is one
		// open helper per view. getReadableDatabase must come after this line, because it is the
		// helper that opens the database.
		dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
		db = dbOpenHelper.getReadableDatabase();

		btnCalculate = (Button) view.findViewById(R.id.activity_cablejerker_select_record_btn_calculate);
		
		// These views are searched in the host activity, not in the inflated fragment view. The
		// activity's content view must already contain the result panel when this runs; a missing
		// id gives null, and the setText calls below then throw NullPointerException.
		txtResultPartNo = (TextView) getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans1);
		txtShroud = (TextView) getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans3);

		linearPartNo = (LinearLayout) getActivity().findViewById(R.id.linear_part_no);
		linearNoOfGlands = (LinearLayout) getActivity().findViewById(R.id.linear_no_of_glands);
		linearShroud = (LinearLayout) getActivity().findViewById(R.id.linear_shroud);

		// Setting a single space clears any result left over from an earlier view of this
		// fragment.
		txtResultPartNo.setText(" ");
		txtShroud.setText(" ");

		// Taps on calculate are routed to this fragment's onClick.
		btnCalculate.setOnClickListener(this);

		// Form controls come from the inflated view, so they belong to this fragment's own layout
		// rather than to the activity.
		spinner_cable_manufacturer = (Spinner) view.findViewById(R.id.activity_cablejerker_gland_select_record_spinner_cable_manufacture);
		spinner_gland_manufacturer = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_gland_manufacturer);
		spinner_ccg_env = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_calbe_envrionment);
		spinner_ccg_sheath = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_calbe_sheath);
		spinner_cable_size = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_cable_size);
		spinner_cable_type = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_calbe_type);
		spinner_gland_material = (Spinner) view
				.findViewById(R.id.activity_cablejerker_select_record_spinner_gland_material);
		spinner_gland_type = (Spinner) view
				.findViewById(R.id.activity_cablejerker_select_record_spinner_gland_type);

		spinner_ccg_appli = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_gland_appli);
		spinner_ccg_env = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_calbe_envrionment);
		spinner_ccg_gasCat = (Spinner) view.findViewById(R.id.activity_cablejerker_select_record_spinner_gas_cat);

		// Row containers for the application, environment, sheath, gland material and gas category
		// entries, taken from the fragment's own layout.
		linear_application = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_select_record_linear_layout_appli);
		linear_envriornment = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_select_record_linear_layout_calbe_environment);
		linear_sheath = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_select_record_linear_layout_calbe_sheath);
		linear_glandMaterial = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_select_record_linear_layout_gland_material);
		linear_gas_cat = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_select_record_linear_layout_gas_cat);

		return view;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Runs when the view is torn down, and the view can be created again later, each time with a
	 * fresh helper. After close the db field still refers to the closed database, so nothing may
	 * query it until onCreateView runs again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The helper is made with the view, so it is closed with it.
		dbOpenHelper.close();
	}
}
