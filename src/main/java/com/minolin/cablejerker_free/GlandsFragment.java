/*
 * Lets the user pick a cable and gland combination from cascading spinners backed by an SQLite
 * database opened with getReadableDatabase. It looks up the matching part number, shroud and gland
 * count, and hands the selection to the hosting CableJekerGlandsActivity through its saveData
 * method. Each load method fills one spinner from a query filtered by the choices above it;
 * onItemSelected records the new choice in the current* fields and calls the next loader, and a
 * loader whose list comes back empty calls the level below it directly. Which levels take part
 * depends on which optional rows are visible. With the glandFlag argument at 0, the fragment first
 * offers stored sheets, and loadData restores and locks the chosen sheet's saved values.
 */
package com.minolin.cablejerker_free;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;
import com.minolin.cablejerker_free.utill.AlphanumericSorting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for its own Calculate button and for every cascading spinner except the
 * sheet spinner, which gets its own anonymous listener; the parent spinner's identity, not the
 * position, decides which branch of onItemSelected runs.
 */
public class GlandsFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	/**
	 * Root of the inflated form; init looks up the form's own widgets in it, while the result
	 * fields and their rows are looked up in the activity's layout.
	 */
	View view; 
	/**
	 * Reused by every loader, each of which replaces it with a new adapter for its own list, so it
	 * only refers to the adapter of the spinner filled most recently.
	 */
	private ArrayAdapter<String> dataAdapter;

	//Layouts
	private LinearLayout linearShroud,linear_glandType,linearPartNo,linearNoOfGlands;
	private LinearLayout linear_cableManuFacturer,linear_glandMaterial,linear_cable_no;
	private LinearLayout linear_gas_cat,linear_envriornment;
	private LinearLayout linear_application,linear_sheath,linear_glandManuFacturer;
	
	//TextView
	private TextView txtResultPartNo,txtGlandNo,txtShroud;
	/** The gland count watcher of the last Calculate, replaced by the next one. */
	private TextWatcher glandNoWatcher;

	//Buttons
	private Button btnCalculate;
	//Spinner
	private Spinner spinner_cable_size,spinner_cable_type,spinner_gland_material;
	private Spinner spinner_gland_manufacturer;
	private Spinner spinner_ccg_gasCat,spinner_ccg_env,spinner_ccg_appli,spinner_ccg_sheath;
	private Spinner spinner_gland_type,spinner_sheetName;

	//current 
	private String currentCableManu = "",currentGlandManu = "",currentCableSize = "";
	/**
	 * Names of the current choices; the material path queries tblGlands by these names, and
	 * onClick's prefix rules read currentGlandType after onItemSelected has turned its label back
	 * into a code.
	 */
	private String currentCableType = "",currentGlandMat = "",currentGlandType = "",currentApp="";
	private String currentEnv="",currentGas="",currentSheath="",currentSheetName = "";

	//Lists
	private List<String> sheetNameList,listCableManu,listGlandManu,listCableSize,listCableType,listGlandMat,listGlandType,
	listApp,listEnv,listGas,listSheathName,listGlandManuId,listCableManuId,listGasId,listGlandMatId,
	listGlandTypeId,listAppId,listEnvId,listSheathId;
	
	//Database
	private SQLiteDatabase db;
	private ExternalDbOpenHelper dbOpenHelper;
	private static final String DB_NAME = "CablePullerDB.sqlite"; // Store the database name in a constant

	/**
	 * flag comes from the glandFlag argument, chooses between the stored-sheet path (0) and direct
	 * entry, and is passed on to the activity's saveData; currentGlandTypeId is set from the gland
	 * type spinner or from a stored sheet.
	 */
	private int flag,currentGlandTypeId;
	/**
	 * Id fields start at 1 until a choice or a stored sheet replaces them; they are spliced into
	 * the id-based queries and sent as strings in the save bundle.
	 */
	private int currentCableManuId=1,currentGlandManuId =1,currentGlandMatId=1;
	private int currentGasId = 1,currentEnvId = 1,currentAppId = 1,currentSheathId=1;
	/**
	 * In this code it is 0 after a reset, 1 after Calculate has saved, and 3 after a stored sheet
	 * was restored and locked; the activity receives it under dataSaveFlag.
	 */
	private int flagDataSaved = 0;
	/**
	 * When not empty, a cable size callback uses this value instead of the reported position and
	 * moves the spinner to it; it starts empty.
	 */
	private String cableSizeDB = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The helper is kept so onDestroy can close it; db stays open for the fragment's whole
		// life, and every loader and lookup reads through it.
		dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
		
		// Open the database
		db = dbOpenHelper.getReadableDatabase();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Bundle.getInt yields 0 when the key is absent, so a missing flag takes the stored-sheet
		// path below; getArguments itself must not be null.
		flag =getArguments().getInt("glandFlag");

		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root.
		view = inflater.inflate(R.layout.activity_cablejerker_gland_add_new_record, null);

		//Initilize view
		init();
		
		 // Stored-sheet path: the gland spinners get data and listeners only through loadData,
		 // which runs from the sheet spinner's listener; the other path wires the cascade at once.
		 if(flag == 0){

			//Get Last saved record
			linear_cable_no.setVisibility(View.VISIBLE);
			
			//Load sheet names
			Cursor cursor_getSheetName=db.query("tblSheetStored", new String[]{"SheetName"},
					null, null, null, null, null);
			
			// One entry per stored row, in query order, so a sheet name stored twice appears twice
			// in the spinner.
			sheetNameList = new ArrayList<String>();
			if (cursor_getSheetName.moveToFirst()) {
				do {
					sheetNameList.add(cursor_getSheetName.getString(0));
				} while (cursor_getSheetName.moveToNext());
			}
			cursor_getSheetName.close();

			dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, sheetNameList);
			spinner_sheetName.setAdapter(dataAdapter);

			// With no stored sheets nothing is selected, currentSheetName stays empty and loadData
			// is not reached from here.
			if(sheetNameList.size() != 0){
				// extrasNull selects the last sheet; otherwise the activity's SheetName is looked
				// up by text, so it must be in sheetNameList for indexOf to give a usable
				// position.
				if(((CableJekerGlandsActivity)getActivity()).extrasNull){
					spinner_sheetName.setSelection(spinner_sheetName.getCount()-1); 
					currentSheetName = spinner_sheetName.getSelectedItem().toString();
				}else{
					spinner_sheetName.setSelection(sheetNameList.indexOf(((CableJekerGlandsActivity)getActivity()).SheetName.toString())); 
					currentSheetName = spinner_sheetName.getSelectedItem().toString();
				}
			}

			// Every change of sheet re-runs loadData, which resets all spinners and result fields
			// before restoring the newly chosen sheet.
			spinner_sheetName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

					currentSheetName  = spinner_sheetName.getSelectedItem().toString();

					// flag is only assigned in onCreateView, and this listener is only registered
					// when it is 0.
					if(flag == 0){
						loadData();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		}else{
			
			// Direct entry: the cable manufacturer is fixed, gland manufacturers are loaded, and
			// the registered listeners then carry each reported selection to the next loader.
			linear_cable_no.setVisibility(View.GONE);

			//Load Cable Manufacturers
			loadCableManu();

			//Load Gland Manufacturer
			loadGlandManu();
			
			//Spinner Listener Gland Manu
			spinner_gland_manufacturer.setOnItemSelectedListener(this);

			//Spinner Cable Size
			spinner_cable_size.setOnItemSelectedListener(this);

			//Spinner Cable Type
			spinner_cable_type.setOnItemSelectedListener(this);

			//Spinner Gland Material
			spinner_gland_material.setOnItemSelectedListener(this);

			//Spinner Gland Type
			spinner_gland_type.setOnItemSelectedListener(this);

			//Spinner Applications
			spinner_ccg_appli.setOnItemSelectedListener(this);

			//Spinner Gas Category
			spinner_ccg_gasCat.setOnItemSelectedListener(this);

			//Spinner Environment
			spinner_ccg_env.setOnItemSelectedListener(this);
		}
		return view;
	}

	/**
	 * Binds the widgets, hides each optional row until a gland manufacturer choice reveals the
	 * ones its path needs, and disables the activity's Done button until saveData enables it. The
	 * result text views belong to the activity's layout, so that layout must already exist when
	 * this runs.
	 */
	private void init(){

		((CableJekerGlandsActivity)getActivity()).imgBtnDone.setEnabled(false);

		//LinearLayout
		linear_application	 		= (LinearLayout)view.findViewById( R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gland_appli);
		linear_cableManuFacturer 	= (LinearLayout)view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_manufacture);
		linear_envriornment			= (LinearLayout)view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_calbe_environment);
		linear_sheath				= (LinearLayout)view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_calbe_sheath);
		linear_glandMaterial		= (LinearLayout)view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gland_material);
		linear_gas_cat				= (LinearLayout)view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gas_cat);
		linear_cable_no				= (LinearLayout)view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_cableNumber);

		//Layout on main  fragment
		linearPartNo				= (LinearLayout)getActivity().findViewById(R.id.linear_part_no);
		linearNoOfGlands			= (LinearLayout)getActivity().findViewById(R.id.linear_no_of_glands);
		linearShroud				= (LinearLayout)getActivity().findViewById(R.id.linear_shroud);

		//layouts set visibility
		linear_application.setVisibility(View.GONE);
		linear_cableManuFacturer.setVisibility(View.GONE);
		linear_envriornment.setVisibility(View.GONE);
		linear_sheath.setVisibility(View.GONE);
		linear_gas_cat.setVisibility(View.GONE);
		linear_cable_no.setVisibility(View.GONE);

		//Spinner
		spinner_sheetName 			= (Spinner)view.findViewById(R.id.activity_cablejerker_gland_add_new_record_spinner_cableNumber);
		spinner_gland_manufacturer	= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_manufacturer);
		spinner_ccg_env				= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_envrionment);
		spinner_ccg_sheath			= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_sheath);
		spinner_cable_size			= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_cable_size);
		spinner_cable_type			= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_type);
		spinner_gland_material		= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_material);
		spinner_gland_type			= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_type);
		spinner_ccg_appli			= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_appli);
		spinner_ccg_env				= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_envrionment);
		spinner_ccg_gasCat			= (Spinner)view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gas_cat);

		// button
		btnCalculate				= (Button)view.findViewById(R.id.activity_cablejerker_add_new_record_btn_calculate);
		btnCalculate.setVisibility(View.VISIBLE);
		
		//TextView in Main fragment layout
		txtResultPartNo	= (TextView)getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans1);
		txtShroud		= (TextView)getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans3);
		txtGlandNo		= (TextView)getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans2);
		// The gland count stays editable after Calculate; the watcher installed by saveData
		// resends the whole selection on each edit.
		txtGlandNo.setEnabled(true);
		//Set on click Listener
		btnCalculate.setOnClickListener(this);
	}

	/**
	 * Sets the single cable manufacturer name and id without filling a spinner, since its row
	 * stays hidden; the one-element list satisfies the non-empty check in onClick, and the id goes
	 * into the save bundle.
	 */
	private void loadCableManu(){
		//Only one cable manufacturer is offered
		listCableManu	= new ArrayList<String>();
		listCableManuId	= new ArrayList<String>();
		listCableManu.add("Olex");
		listCableManuId.add("4");
		currentCableManu = "Olex";
		currentCableManuId = 4;
	}

	/**
	 * Load Gland Manufacturer 
	 */
	private void loadGlandManu(){		
		// Distinct name and id pairs, so a manufacturer stored under two ids is listed twice; both
		// lists are filled together and stay index-aligned with the spinner.
		Cursor cursor  = db.rawQuery("Select distinct GlandManu,GlandManuId from tblGlands",null);
		listGlandManu = new ArrayList<String>();
		listGlandManuId= new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				// The special-cased manufacturer name is left out, matched ignoring case; each row
				// needs a non-null name here, since equalsIgnoreCase is called on it.
				if(!cursor.getString(0).equalsIgnoreCase("CCG")){
					listGlandManu.add(cursor.getString(0));
					listGlandManuId.add(cursor.getString(1));
				}

			} while (cursor.moveToNext());
		}
		cursor.close();

		// This method does not call loadCableSize; the levels below run from onItemSelected once
		// this spinner reports a selection.
		dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview,
				R.id.spinnerTextView,listGlandManu);
		spinner_gland_manufacturer.setAdapter(dataAdapter);

	}

	/**
	 * Load Cable Size on the basis of Gland Manufacturer selected.
	 */
	private void loadCableSize(){

		// Filters on the current cable and gland manufacturer names and leaves the order of the
		// sizes to SQLite's ORDER BY on that column.
		Cursor cursor = db.rawQuery("Select distinct CableSize from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "'" + "ORDER BY CableSize ASC",null);
		listCableSize = 	new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				listCableSize.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();

		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_textview,R.id.spinnerTextView,listCableSize);
		spinner_cable_size.setAdapter(dataAdapter);
		
		// An empty list gives the spinner nothing to report, so the next level is loaded directly
		// with whatever currentCableSize still holds; a non-empty list leaves that to
		// onItemSelected. The other loaders follow the same rule.
		if(listCableSize.size()>0){
		}else{
			//Load Data if there is no cable size
			loadCableType();
		}
	}

	/**
	 * Lists the distinct cable types for the current manufacturers and size and reorders them with
	 * sort. When there are none, it continues to the level the visible rows call for, the same
	 * choice onItemSelected makes after a cable type is picked.
	 */
	private void loadCableType(){

		List<String> list = new ArrayList<String>();
		Cursor cursor = db.rawQuery("Select distinct CableType from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "' and CableSize='"+currentCableSize+"'",null);
		listCableType = 	new ArrayList<String>();
		if (cursor.moveToFirst()) {

			do {				
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();

		// sort drains the local list while moving its entries into the result, so only the
		// returned list is used from here on.
		listCableType = sort(list);

		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_textview,R.id.spinnerTextView,listCableType);
		spinner_cable_type.setAdapter(dataAdapter);
		if(listCableType.size()>0){
		}else{
			
			//Load Data if there is no Cable Type
			if(linear_glandMaterial.getVisibility() == View.VISIBLE){
				loadGlandMat();
			}else if (linear_gas_cat.getVisibility() == View.VISIBLE ){
				loadGas();
			}else{
				loadEnv();
			}
		}
	}

	/**
	 * Groups entries by the name left after removeNumber: groups appear in the order their name
	 * first occurs in the input, and entries within a group follow AlphanumericSorting. For input
	 * 4C, 2C SWA, 2C the names are C, C SWA, C, the deduplicated names are C and C SWA, and the
	 * result is 4C and 2C in AlphanumericSorting order, then 2C SWA. The argument list is sorted
	 * in place and emptied.
	 */
	private List<String> sort(List<String>  listComplete){

		// Working copy, so stripping the numbers does not change the entries that are later moved
		// into the result.
		List<String> list = new ArrayList<String>();
		for (int i=0;i<listComplete.size();i++)  {
			list.add(listComplete.get(i));
		}

		List<String> listSorted = new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			list.set(i, removeNumber(list.get(i)));
		}
		// Find duplicates, remove the later copies
		for(int k=0 ; k<list.size();k++)
		{
			// Each pass removes at most one later copy of list[k] and keeps the earlier one; a
			// name that still appears twice adds nothing, because the grouping below moves every
			// match when that name first comes up.
			for(int repeat = 0 ; repeat<list.size();repeat++){
				for(int pos = 0 ; pos<list.size();pos++){
					if(k==pos){ 
					}else if(k>pos){

					}else{
						if(list.get(k).equals(list.get(pos))){
							// same name match delete lowers one
							list.remove(pos);
							break;
						}
					}
				}
			}
		}

		//Sort for Alpahnumeric
		Collections.sort(listComplete, new AlphanumericSorting());
		//Group the sorted entries by their name without leading numbers
		for(int k=0;k<list.size();k++)
		{
			// Moves each entry whose base name matches list[k] from listComplete into listSorted,
			// in sorted order. The pass count is fixed first, as listComplete shrinks.
			for(int repeat = listComplete.size() ; repeat > 0 ; repeat--){
				// Scans from the front on each pass, so entries in a group keep the
				// AlphanumericSorting order of listComplete.
				for(int j=0 ; j<listComplete.size();j++){
					String WithoutNumber = removeNumber(listComplete.get(j)); 
					if(WithoutNumber.equals(list.get(k))){
						listSorted.add((listComplete.get(j)));
						listComplete.remove(j);
						break;
					}
				}
			}
		}
		return listSorted;
	}

	/**
	 * Removes digits from the front of the string. The inner loop checks position length of the
	 * already shortened string, so the outer loop repeats the strip. For 12X, the first pass drops
	 * 1, then sees X at position 1 and stops with 2X; the second pass drops 2, giving X.
	 */
	private String removeNumber(String string){
		// To remove number from the String
		int tempLength=0;
		int length;
		while(tempLength<string.length())
		{
			length=0;
			while(length<string.length() && Character.isDigit(string.charAt(length)))
			{			
				string=string.substring(1, string.length());
				length++;
			}
			tempLength++;			
		}
		return string;
	}

	/**
	 * Material path only: distinct material name and id pairs for the current manufacturers, size
	 * and type, kept index-aligned; with none found, it goes straight to loadGlandType.
	 */
	private void loadGlandMat(){

		Cursor cursor = db.rawQuery("Select distinct GlandMat,GlandMatId from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "' and CableSize='"+currentCableSize+"' and CableType='"+currentCableType+"'",null);

		listGlandMat = 	new ArrayList<String>();
		listGlandMatId = 	new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				listGlandMat.add(cursor.getString(0));
				listGlandMatId.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();

		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_textview,R.id.spinnerTextView,listGlandMat);
		spinner_gland_material.setAdapter(dataAdapter);
		
		if(listGlandMat.size()>0){
			
		}else{
			
			//Load data if there is no Gland Material
			loadGlandType();
		}
	}

	private void loadApp(){

		// Applications come from every row of the special-cased manufacturer and are not narrowed
		// by any cable choice.
		Cursor cursor = db.rawQuery("Select distinct Application,ApplicationId from tblGlands where GlandManu='CCG'",null);
		listApp = 	new ArrayList<String>();
		listAppId = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				// A blank name is skipped together with its id, which keeps listApp and listAppId
				// aligned with the spinner positions.
				if(!cursor.getString(0).equals("")){
					listApp.add(cursor.getString(0));
					listAppId.add(cursor.getString(1));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

						
		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_textview,R.id.spinnerTextView,listApp);
		spinner_ccg_appli.setAdapter(dataAdapter);

		if(listApp.size()>0){
			
		}else{

			//Load Data if there is no application
			loadCableSize();
		}
	}

	/**
	 * Id-based path: the environments are those linked in the material transaction table to the
	 * current application, gas and sheath ids, read by name and id from the environment table;
	 * with none found, it goes to loadGlandType.
	 */
	private void loadEnv(){
		
		//Environments available for the current application, gas category and sheath
		String  sql = "select Name,Id from tblCCGEnvironment where Id in(select distinct EnvironId from tblCCG_GlandMaterialTran where " +
				"AppId='"+currentAppId+"' and GasId='"+currentGasId+"'and SheathId='"+currentSheathId+"' );";

		Cursor cursor_getGlandTypeFromAlcoTbl  = db.rawQuery(sql,null);
		listEnv = new ArrayList<String>();
		listEnvId = new ArrayList<String>();

		if (cursor_getGlandTypeFromAlcoTbl.moveToFirst()) {
			do {

				listEnv.add(cursor_getGlandTypeFromAlcoTbl.getString(0));
				listEnvId.add(cursor_getGlandTypeFromAlcoTbl.getString(1));
			} while (cursor_getGlandTypeFromAlcoTbl.moveToNext());
		}
		cursor_getGlandTypeFromAlcoTbl.close();
		
		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_textview,R.id.spinnerTextView,listEnv);
		spinner_ccg_env.setAdapter(dataAdapter);

		if(listEnv.size()>0){
			
		}else{

			//Load Data if there is no Environment 
			loadGlandType();
		}		
	}

	/**
	 * Distinct gas categories for the current manufacturers, size and type; null or blank names
	 * are skipped with their id, and with none left it moves on to loadEnv, which is also what a
	 * gas choice triggers.
	 */
	private void loadGas(){
		
		Cursor cursor = db.rawQuery("Select distinct GasCat,GasCatId from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "' and CableSize='"+currentCableSize+"' and CableType='"+currentCableType+"'",null);
		listGas = 	new ArrayList<String>();
		listGasId = 	new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getString(0) != null){
					if(!cursor.getString(0).equals("")){
						listGas.add(cursor.getString(0));
						listGasId.add(cursor.getString(1));
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		
		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_textview,R.id.spinnerTextView,listGas);
		spinner_ccg_gasCat.setAdapter(dataAdapter);
		
		if(listGas.size()>0){
			
		}else{

			//Load Data If there is no gas category
			loadEnv();
		}
	}

	/**
	 * Fills the gland type spinner with display labels. On the material path the codes come from
	 * tblGlands by material name; otherwise they come from the material lookup table via the
	 * application, gas, environment and sheath ids. onItemSelected turns each label back into its
	 * code, so labels must stay distinct: General Purpose and General Purpose with a trailing
	 * space differ only by that space.
	 */
	private void loadGlandType(){

		Cursor cursor;
		// The same visibility test as onClick, so the list offered and the lookup done on
		// Calculate follow the same path.
		if(linear_glandMaterial.getVisibility()==View.VISIBLE){
			cursor = db.rawQuery("Select distinct GlandType,GlandTypeId from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "' and CableSize='"+currentCableSize+"' and CableType='"+currentCableType+"' and GlandMat='" + currentGlandMat + "'",null);
		}else{

			String getGlanTypeId = "select GlandMaterial ,Id from tblCCG_GlandMaterial where Id in" +
					"(select GlandMatId from tblCCG_GlandMaterialTran where AppId="+currentAppId+" and GasId="+currentGasId+" and EnvironId="+currentEnvId+" and SheathId="+currentSheathId+");";
		
			cursor = db.rawQuery(getGlanTypeId,null);
		}
		listGlandType = new ArrayList<String>();
		listGlandTypeId = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				
				String cursorData;
				
				if( (cursor.getString(0)).equals("ALCUW_GP")) {
					cursorData = "General Purpose";
				}else if((cursor.getString(0)).equals("ALCHUW_HAZ_B")){
					cursorData =  "Hazardous Area type B";
				}else if((cursor.getString(0)).equals("ALCAW_SWA_GP")){
					cursorData =  "SWA General Purpose";
				}else if((cursor.getString(0)).equals("ALCHAW_SWA_HAZ")){
					cursorData =  "SWA Hazardous Area";
				}else if((cursor.getString(0)).equals("ALCHAW_B_SWA_HAZ_B")){
					cursorData =  "SWA Hazardous Area Type B";
				}else if((cursor.getString(0)).equals("IP66_A2")){
					cursorData =  "IP66  ";
				}
				
				else if((cursor.getString(0)).equals("Prem_Nylon_GN")){
					cursorData =  "Premium";
				}else if((cursor.getString(0)).equals("Standard_Nylon_GNS")){
					cursorData =  "Standard";
				}else if((cursor.getString(0)).equals("BW")){
					cursorData =  "IP2X";
				}else if((cursor.getString(0)).equals("D1W")){
					cursorData =  "IP66/67/68";
				}else if((cursor.getString(0)).equals("CWIE")){
					cursorData =  "High Voltage";
				}else if((cursor.getString(0)).equals("CW")){
					cursorData =  "IP66 ";
				}else if((cursor.getString(0)).equals("E1W")){	
					cursorData =  "IP66/67/68 "; 
				}else if((cursor.getString(0)).equals("A2EX")){
					cursorData =  "Double Seal";
				}else if((cursor.getString(0)).equals("A2F")){
					cursorData =  "Single Seal"; 
				} 
				
				else if((cursor.getString(0)).equals("Prem_Nylon")){
					cursorData =  "Premium ";
				}else if((cursor.getString(0)).equals("Standard_Nylon")){
					cursorData =  "Standard ";
				}else if((cursor.getString(0)).equals("Gen_Purpose")){
					cursorData =  "General Purpose ";
				}else if((cursor.getString(0)).equals("BarrierTex_A")){
					cursorData =  "Barrier Compound";
				}else if((cursor.getString(0)).equals("BarrierTex_F")){
					cursorData =  "Barrier Compound ";
				}else if((cursor.getString(0)).equals("HazB")){
					cursorData =  "Hazardous Area type B ";
				}
				else{
					// A code without a label is shown as stored and comes back unchanged from
					// onItemSelected.
					cursorData =  cursor.getString(0); 
				}
				// Off the material path, a type is offered only when tblGlands has rows with a
				// part number for it under the current selection; it is added once per such row,
				// so several rows give repeated entries.
				if(linear_glandMaterial.getVisibility() == View.GONE){
					//Only keep gland types that have a part number for the current selection
					Cursor cursor1 = db.rawQuery("Select PartNo,Shroud,NoOfGlands from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "' and CableSize='"+currentCableSize+"' and CableType='"+currentCableType+"' and EnvironmentId='"+currentEnvId+"' and ApplicationId='"+currentAppId+"' and GlandTypeId='"+cursor.getString(1)+"'",null);

					if (cursor1.moveToFirst()) {
						do {

							if(!(cursor1.getString(0).isEmpty() || cursor1.getString(0).equals(""))){
								listGlandType.add(cursorData);
								listGlandTypeId.add(cursor.getString(1));
							}
						} while (cursor1.moveToNext());
					}
					cursor1.close();
				}else{
					//Material spinner visible: add every gland type

					listGlandType.add(cursorData);
					listGlandTypeId.add(cursor.getString(1));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_textview,R.id.spinnerTextView,listGlandType);
		spinner_gland_type.setAdapter(dataAdapter);
	}

	/**
	 * On Calculate, the part number for the current choices is looked up only when every list the
	 * active path relies on is non-empty; the number is then formatted, written to the activity's
	 * result fields and saved. With an empty list, no query runs and nothing is saved.
	 */
	@Override
	public void onClick(View v) {

		if(v == btnCalculate){
			
			//Check for empty lists when user clicks on calculate
			Cursor cursor = null;
			// The material path matches by names including the gland type code; the other path
			// matches by environment, application and gland type ids.
			if(linear_glandMaterial.getVisibility() == View.VISIBLE){

				if(listCableManu.size()>0 && listCableSize.size()>0 && listCableType.size()>0 && listGlandManu.size()>0 && listGlandMat.size()>0 && listGlandType.size()>0){
					cursor = db.rawQuery("Select PartNo,Shroud,NoOfGlands from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "' and CableSize='"+currentCableSize+"' and CableType='"+currentCableType+"' and GlandMat='"+ currentGlandMat +"' and GlandType='"+ currentGlandType +"'",null);
				}
			}else{
				if(listCableManu.size()>0 && listCableSize.size()>0 && listCableType.size()>0 && listGlandManu.size()>0 && listApp.size()>0 && listGlandType.size()>0 && listEnv.size()>0){
					cursor = db.rawQuery("Select PartNo,Shroud,NoOfGlands from tblGlands where CableManu='" + currentCableManu + "' and GlandManu='"+currentGlandManu+ "' and CableSize='"+currentCableSize+"' and CableType='"+currentCableType+"' and EnvironmentId='"+currentEnvId+"' and ApplicationId='"+currentAppId+"' and GlandTypeId='"+currentGlandTypeId+"'",null);
				}	
			}

			// A query with no rows still reaches saveData, which then sends the result fields as
			// they stand.
			if(cursor!=null){

				if (cursor.moveToFirst()) {
					do {

						// With several rows, each one overwrites the result fields, so the last
						// row is what is shown and saved.
						String value = cursor.getString(0);

						// Puts a series code chosen by the gland type code in front of the part
						// number unless the number already starts with it. A code matched by no
						// branch leaves the number as stored, except under the special-cased
						// manufacturer, where the type code is put in front.
						if(currentGlandType.equals("Prem_Nylon")){
							if(!value.startsWith("GN")){
								value = "GN " + value;
							}
						}else if(currentGlandType.equals("Standard_Nylon")){
							// For Standard_Nylon, 123 becomes GNS 123, GN123 becomes GNS 123 by
							// replacing its two-letter start, and GNS123 is kept as it is.
							if(!value.startsWith("GN")){
								value = "GNS " + value;
							}else if(!value.startsWith("GNS")){
								value = "GNS " + value.substring(2, (value.length()));
							}
						}else if(currentGlandType.equalsIgnoreCase("IP68")){
							if(!value.startsWith("GU")){
								value = "GU " + value;
							}
						}else if(currentGlandType.equalsIgnoreCase("SWA_CW")){
							if(!value.startsWith("CW")){
								value = "CW " + value;
							}
						}else if(currentGlandType.equalsIgnoreCase("IP66_A2")){
							if(!value.startsWith("A2")){
								value = "A2 " + value;
							}
						}else if(currentGlandType.equalsIgnoreCase("Standard_Nylon_GNS")){
							if(!value.startsWith("GN")){
								value = "GNS " + value;
							}else if(!value.startsWith("GNS")){
								value = "GNS " + value.substring(2, (value.length()));
							}
						}
						else if(currentGlandType.equalsIgnoreCase("Prem_Nylon_GN")){
							if(!value.startsWith("GN")){
								value = "GN " + value;
							}
						}
						
						else if(currentGlandType.equals("BW")){
							if(!value.startsWith("BW")){
								value = "BW " + value;
							}
						}else if(currentGlandType.equals("D1W")){
							if(!value.startsWith("D1W")){
								value = "D1W " + value;
							}
						}else if(currentGlandType.equals("CWIE")){
							if(!value.startsWith("CWIE")){
								value = "CWIE " + value;
							}
						}else if(currentGlandType.equals("CW")){
							if(!value.startsWith("CW")){
								value = "CW " + value;
							}
						}else if(currentGlandType.equals("E1W")){
							if(!value.startsWith("E1W")){
								value = "E1W " + value;
							}
						}else if(currentGlandType.equals("A2EX")){
							if(!value.startsWith("A2EX")){
								value = "A2EX " + value;
							}
						}else if(currentGlandType.equals("A2F")){
							if(!value.startsWith("A2F")){
								value = "A2F " + value;
							}
						}else if(currentGlandType.equals("BarrierTex_A")){
							// These two always get the prefix, with no check for one already
							// present.
							value = "BarrierTex A" + " " + value;
						}else if(currentGlandType.equals("BarrierTex_F")){
							value = "BarrierTex F" + " " + value;
						}else if(currentGlandManu.equalsIgnoreCase("CCG")){
							value = currentGlandType + " " + value;
						}else{
							value = cursor.getString(0);
						}

						txtResultPartNo.setText(value);
						txtShroud.setText(cursor.getString(1));
						// A null or blank gland count falls back to 2, the same value clearData
						// shows as the hint.
						if(cursor.getString(2)!=null && !cursor.getString(2).equals("")){
							txtGlandNo.setText(cursor.getString(2));
						}else{
							txtGlandNo.setText("2");
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				
				// Besides sending the selection, saveData installs the watcher that resends it on
				// later gland count edits and enables Done.
				saveData();
			}
		}
	}

	/**
	 * Handles a reported selection: clears the activity's result fields, stores the chosen name
	 * and id from the index-aligned lists, and calls the loader for the next level. The position
	 * indexes the list the spinner's adapter was built from, so each loader replaces its list and
	 * adapter together.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// A restored record is locked, and loadData has already loaded and selected each level,
		// so the selections the spinners report afterwards neither clear nor reload it.
		if(flagDataSaved == 3){
			return;
		}
		// Clearing here means a result from an earlier Calculate does not stay on screen once a
		// choice changes.
		clearData();
		if(parent == spinner_gland_manufacturer){

			currentGlandManu = listGlandManu.get(position);
			currentGlandManuId  =  Integer.parseInt(listGlandManuId.get(position));

			// The special-cased manufacturer takes the application and environment path, and any
			// other takes the material path; only the visibility of these rows records which path
			// is active, and the loaders, onClick and saveData read it back.
			if(currentGlandManu.equalsIgnoreCase("CCG")){

				linear_application.setVisibility(View.VISIBLE);
				linear_glandMaterial.setVisibility(View.GONE);
				linear_envriornment.setVisibility(View.VISIBLE);
				linear_sheath.setVisibility(View.GONE);
				loadApp();
			}else{
				linear_gas_cat.setVisibility(View.GONE);
				linear_envriornment.setVisibility(View.GONE);
				linear_application.setVisibility(View.GONE);
				linear_sheath.setVisibility(View.GONE);
				linear_glandMaterial.setVisibility(View.VISIBLE);
			}
			loadCableSize();
		}
		if(parent == spinner_cable_size){
			if(!cableSizeDB.equals("")){
				currentCableSize = cableSizeDB;
				int index = listCableSize.indexOf(currentCableSize);
				spinner_cable_size.setSelection(index);
			}else{
				currentCableSize = listCableSize.get(position);
			}
			loadCableType();
		}

		if(parent == spinner_cable_type){

			currentCableType = listCableType.get(position);

			
			// The sheath is derived from the cable type only for the special-cased manufacturer: a
			// type containing SWA gives sheath id 2 and any other gives id 1, so 2C SWA gives 2
			// and 3C gives 1.
			if(currentGlandManu.equals("CCG")){
				if(currentCableType.contains("SWA")){
					currentSheath = "SWA";
					currentSheathId = 2;
				}else{
					currentSheath = "PVC";
					currentSheathId = 1;
				}
			}


			if(linear_glandMaterial.getVisibility() == View.VISIBLE){
				loadGlandMat();
			}else if (linear_gas_cat.getVisibility() == View.VISIBLE ){
				loadGas();
			}else{
				loadEnv();
			}
		} 

		if(parent == spinner_gland_material){
			if(linear_glandMaterial.getVisibility() == View.VISIBLE){
				//Load gland types only if material visible
				currentGlandMat = listGlandMat.get(position);
				currentGlandMatId = Integer.valueOf(listGlandMatId.get(position));
				loadGlandType();
			}

		}
		// A gas choice reloads the environments, since they are filtered by gas id.
		if(parent == spinner_ccg_gasCat){    

			currentGas = listGas.get(position);
			currentGasId = Integer.valueOf(listGasId.get(position));
			loadEnv();	
		}

		if(parent == spinner_ccg_env){

			currentEnv = listEnv.get(position);
			currentEnvId = Integer.valueOf(listEnvId.get(position));
			loadGlandType();
		}

		// The gas row appears only for the application named Hazardous Area, compared ignoring
		// case; its visibility then decides, after a cable type choice, whether gases or
		// environments load next.
		if(parent == spinner_ccg_appli){


			currentApp = listApp.get(position);
			currentAppId = Integer.valueOf(listAppId.get(position));

			//Gas category only for hazardous area
			if(currentApp.equalsIgnoreCase("Hazardous Area")){

				linear_gas_cat.setVisibility(View.VISIBLE);
			}else{
				linear_gas_cat.setVisibility(View.GONE);
			}
			loadCableSize();
		}

		// Turns the display label back into the code that onClick's prefix rules and the
		// material-path query expect; a label not listed stays as shown. The id is taken from the
		// aligned id list before the label is replaced.
		if(parent == spinner_gland_type){ 
			currentGlandType = listGlandType.get(position);
			currentGlandTypeId = Integer.valueOf(listGlandTypeId.get(position));
			
			if(currentGlandType.equals("Premium ")){ 
				currentGlandType = "Prem_Nylon";
			}else if(currentGlandType.equals("Standard ")){ 
				currentGlandType = "Standard_Nylon";
			}else if(currentGlandType.equals("General Purpose ")){
				currentGlandType = "Gen_Purpose";
			}else if(currentGlandType.equals("Hazardous Area type B ")){
				currentGlandType = "HazB";
			}else if(currentGlandType.equals("General Purpose")){ 
				currentGlandType = "ALCUW_GP";
			}else if(currentGlandType.equals("Hazardous Area type B")){
				currentGlandType = "ALCHUW_HAZ_B";
			}else if(currentGlandType.equals("SWA General Purpose")){
				currentGlandType = "ALCAW_SWA_GP";
			}else if(currentGlandType.equals("SWA Hazardous Area")){
				currentGlandType = "ALCHAW_SWA_HAZ";
			}else if(currentGlandType.equals("SWA Hazardous Area Type B")){
				currentGlandType = "ALCHAW_B_SWA_HAZ_B";
			}else if(currentGlandType.equals("IP66  ")){
				currentGlandType = "IP66_A2";
			}
			else if(currentGlandType.equals("Premium")){
				currentGlandType = "Prem_Nylon_GN";
			}else if(currentGlandType.equals("Standard")){
				currentGlandType = "Standard_Nylon_GNS";
			}else if(currentGlandType.equals("IP2X")){
				currentGlandType = "BW";
			}else if(currentGlandType.equals("IP66/67/68")){
				currentGlandType = "D1W";
			}else if(currentGlandType.equals("High Voltage")){
				currentGlandType = "CWIE";
			}else if(currentGlandType.equals("IP66 ")){
				currentGlandType = "CW";
			}else if(currentGlandType.equals("IP66/67/68 ")){  
				currentGlandType = "E1W";
			}else if(currentGlandType.equals("Barrier Compound")){
				currentGlandType = "BarrierTex_A";
			}else if(currentGlandType.equals("Barrier Compound ")){
				currentGlandType = "BarrierTex_F";
			}else if(currentGlandType.equals("Double Seal")){
				currentGlandType = "A2EX";
			}else if(currentGlandType.equals("Single Seal")){ 
				currentGlandType = "A2F";
			} 
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Empties the activity's three result fields and shows 2 as the gland count hint, the default
	 * onClick writes when the stored count is blank.
	 */
	private void clearData(){

		txtResultPartNo.setText("");
		txtShroud.setText("");
		txtGlandNo.setText("");
		txtGlandNo.setHint("2");
	}

	/**
	 * Pass the current selection to the parent activity
	 */
	private void saveData(){

		// Sends the current choices and results to the activity as strings, with flagDataSaved set
		// to 1, then installs a gland count watcher that resends them on each edit and enables
		// Done.
		flagDataSaved = 1;
		final CableJekerGlandsActivity parentactivity = (CableJekerGlandsActivity)getActivity();
		final Bundle bundle = new Bundle();
		bundle.putString("glandsCableManufacture", ""+currentCableManuId);
		bundle.putString("glandsGlandManufacture", ""+currentGlandManuId);
		bundle.putString("glandsCableSize", ""+currentCableSize);
		bundle.putString("glandsCableType", ""+currentCableType);
		// Keys are put only for active rows, so the receiver has to treat application, gas,
		// sheath, environment and material as optional.
		if(linear_application.getVisibility() == View.VISIBLE){
			bundle.putString("glandsApplication", ""+currentAppId); 
		}
		if(linear_gas_cat.getVisibility() == View.VISIBLE){
			bundle.putString("glandsGasCategory", ""+currentGasId);
		}
		if(currentGlandManu.equals("CCG")){
			bundle.putString("glandsCableSheath", ""+currentSheathId);
		}
		if(linear_envriornment.getVisibility() == View.VISIBLE){ 
			bundle.putString("glandsEnvironment", ""+currentEnvId);
		}
		if(linear_glandMaterial.getVisibility() == View.VISIBLE){
			bundle.putString("glandsGlandMaterial", ""+currentGlandMatId);
		}
		bundle.putString("glandsGlandType", ""+currentGlandTypeId);
		bundle.putString("glandsPartNo", ""+txtResultPartNo.getText().toString());
		bundle.putString("glandsNoOFGlands", ""+txtGlandNo.getText().toString());
		bundle.putString("glandsShroud", ""+txtShroud.getText().toString());
		bundle.putString("glandsFlag", ""+flag);

		bundle.putInt("dataSaveFlag",flagDataSaved);
		parentactivity.saveData(flag, bundle);

		// Removing the previous watcher first keeps only one attached, so repeated Calculates do
		// not send several saves per keystroke.
		txtGlandNo.removeTextChangedListener(glandNoWatcher);
		glandNoWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A replaced form no longer reports, so it can't save into its old sheet.
				if(!isAdded()){
					return;
				}
				// The watcher reuses the bundle from this save, so a key put earlier stays in it
				// even if its row is hidden later; the fields are re-read at each edit and give
				// the values current at that moment.
				bundle.putString("glandsNoOFGlands", ""+s.toString());

				bundle.putString("glandsNoOFGlands", ""+s.toString());
				bundle.putString("glandsCableManufacture", ""+currentCableManuId);
				bundle.putString("glandsGlandManufacture", ""+currentGlandManuId);
				bundle.putString("glandsCableSize", ""+currentCableSize);
				bundle.putString("glandsCableType", ""+currentCableType);
				if(linear_application.getVisibility() == View.VISIBLE){
					bundle.putString("glandsApplication", ""+currentAppId);
				}
				if(linear_gas_cat.getVisibility() == View.VISIBLE){
					bundle.putString("glandsGasCategory", ""+currentGasId);
				}
				if(currentGlandManu.equals("CCG")){
					bundle.putString("glandsCableSheath", ""+currentSheathId);
				}
				if(linear_envriornment.getVisibility() == View.VISIBLE){
					bundle.putString("glandsEnvironment", ""+currentEnvId);
				}
				if(linear_glandMaterial.getVisibility() == View.VISIBLE){
					bundle.putString("glandsGlandMaterial", ""+currentGlandMatId);
				}
				bundle.putString("glandsGlandType", ""+currentGlandTypeId);
				bundle.putString("glandsPartNo", ""+txtResultPartNo.getText().toString());
				bundle.putString("glandsNoOFGlands", ""+txtGlandNo.getText().toString());
				bundle.putString("glandsShroud", ""+txtShroud.getText().toString());
				bundle.putString("glandsFlag", ""+flag);

				bundle.putInt("dataSaveFlag",flagDataSaved);
				// Each edit sends the full selection again, with flagDataSaved as it stands at
				// that edit.
				parentactivity.saveData(flag, bundle);
			}
		};
		txtGlandNo.addTextChangedListener(glandNoWatcher);
		((CableJekerGlandsActivity)getActivity()).imgBtnDone.setEnabled(true);
	}

	/**
	 * Resets the form and, for the stored-sheet path, restores the sheet named by
	 * currentSheetName. A stored row with a cable manufacturer id fills the ids and results, locks
	 * every input, sets flagDataSaved to 3 and tells the activity. The spinners are then reloaded
	 * level by level, with listeners attached and each set to its stored id through the aligned id
	 * lists. Done ends up enabled only when Calculate is visible.
	 */
	private void loadData(){

		//Enable all spinners 
		spinner_cable_size.setEnabled(true);  
		spinner_gland_manufacturer.setEnabled(true);
		spinner_cable_type.setEnabled(true);  
		spinner_gland_material.setEnabled(true);
		spinner_ccg_appli.setEnabled(true);
		spinner_ccg_gasCat.setEnabled(true);   
		spinner_ccg_sheath.setEnabled(true);
		spinner_ccg_env.setEnabled(true);
		spinner_gland_type.setEnabled(true);

		//set 0th position		
		spinner_cable_size.setSelection(0);
		spinner_gland_manufacturer.setSelection(0);
		spinner_cable_type.setSelection(0);     
		spinner_gland_material.setSelection(0);
		spinner_ccg_appli.setSelection(0);
		spinner_ccg_gasCat.setSelection(0);
		spinner_ccg_sheath.setSelection(0);
		spinner_ccg_env.setSelection(0);
		spinner_gland_type.setSelection(0);

		//Enable text views
		txtGlandNo.setEnabled(true);
		txtResultPartNo.setEnabled(true);
		txtShroud.setEnabled(true);

		//remove old data
		txtGlandNo.setText("");
		txtResultPartNo.setText("");
		txtShroud.setText("");

		//Enable Btn
		btnCalculate.setEnabled(true);
		// Cleared before the restore, so selection callbacks run normally unless a locked row sets
		// it to 3 below.
		flagDataSaved = 0;

		if(flag == 0){ //only for the main fragment

			linear_cable_no.setVisibility(View.VISIBLE);

			// Columns are read by position in this select order, from 0 for the cable manufacturer
			// id to 12 for the shroud.
			String sql = "select CableManuId, ManufactureId, CableSize, Code," +
					"AppId, GasCatId, CableSheathId, EnvironId," +
					"GlandMatId, GlandTypeId, PartNo, NoOfGland,Shroud" +
					" from tblSheetStored where SheetName =?";

			//Query on Spinner CableNo
			Cursor cursor_getSheetName = db.rawQuery( sql, new String[]{ String.valueOf(currentSheetName) }); 
			if (cursor_getSheetName.moveToFirst()) {
				do {

					// Each row overwrites the current fields, so when a sheet name is stored more
					// than once, the last row wins.
					currentCableSize = cursor_getSheetName.getString(2);

					// A row without a cable manufacturer id has no calculated result; it leaves
					// the inputs enabled and flagDataSaved at 0, so the user can calculate it.
					if(cursor_getSheetName.getString(0) == null){

					}else{

						currentCableManuId = Integer.parseInt(cursor_getSheetName.getString(0));
						currentGlandManuId = Integer.parseInt(cursor_getSheetName.getString(1));		
						currentCableType = cursor_getSheetName.getString(3);

						// A null id hides its row, and the visibility checks below then skip
						// reloading that level.
						if(cursor_getSheetName.getString(4) != null){
							currentAppId = Integer.parseInt(cursor_getSheetName.getString(4));
						}else{
							linear_application.setVisibility(View.GONE);
						}
						if(cursor_getSheetName.getString(5) != null){
							currentGasId = Integer.parseInt(cursor_getSheetName.getString(5));
						}else{
							linear_gas_cat.setVisibility(View.GONE);
						}
						if(cursor_getSheetName.getString(6) != null){
							currentSheathId = Integer.parseInt(cursor_getSheetName.getString(6));
						}else{
							linear_sheath.setVisibility(View.GONE);
						}
						if(cursor_getSheetName.getString(7) != null){
							currentEnvId = Integer.parseInt(cursor_getSheetName.getString(7));
						}else{
							linear_envriornment.setVisibility(View.GONE);
						}
						if(cursor_getSheetName.getString(8) != null){
							currentGlandMatId = Integer.parseInt(cursor_getSheetName.getString(8));
						}else{
							linear_glandMaterial.setVisibility(View.GONE);
						}

						// Unlike the optional ids, the gland type id is parsed without a null
						// check, so a locked row has to carry one.
						currentGlandTypeId = Integer.parseInt(cursor_getSheetName.getString(9));

						txtResultPartNo.setText(cursor_getSheetName.getString(10));
						txtGlandNo.setText(cursor_getSheetName.getString(11));
						txtShroud.setText(cursor_getSheetName.getString(12));


						//disable spinners
						spinner_gland_manufacturer.setEnabled(false);  
						spinner_cable_type.setEnabled(false);        
						spinner_gland_material.setEnabled(false);
						spinner_ccg_appli.setEnabled(false);
						spinner_ccg_gasCat.setEnabled(false);   
						spinner_ccg_sheath.setEnabled(false);
						spinner_ccg_env.setEnabled(false);
						spinner_cable_size.setEnabled(false);
						spinner_gland_type.setEnabled(false);

						//disable textview
						txtGlandNo.setEnabled(false);
						txtResultPartNo.setEnabled(false);
						txtShroud.setEnabled(false);

						//disable btn
						btnCalculate.setEnabled(false);

						//Set data save flag
						flagDataSaved = 3; 
						// The activity learns of the lock only through dataSaveFlag 3 and the
						// sheet name, not through the selection keys that saveData sends.
						CableJekerGlandsActivity parentactivity = (CableJekerGlandsActivity)getActivity();
						Bundle bundle = new Bundle();
						bundle.putInt("dataSaveFlag",flagDataSaved);
						if(currentSheetName != null){
							bundle.putString("sheetname",currentSheetName);
						}
						parentactivity.saveData(flag, bundle);
					}

				} while (cursor_getSheetName.moveToNext());
				// The loop leaves the cursor after the last row; stepping back one makes the reads
				// below use that last row.
				cursor_getSheetName.moveToPrevious();

				//Load Cable Manu
				loadCableManu();

				//Load Gland Manufacturer
				loadGlandManu();			
				// Listeners are attached only now; while flagDataSaved is 3, the callbacks they
				// receive return at once in onItemSelected, leaving the restored values in place.
				spinner_gland_manufacturer.setOnItemSelectedListener(this);

				// Stored ids are looked up in the id lists, which are index-aligned with the
				// spinners, here and for application, gas and environment below.
				if(cursor_getSheetName.getString(1) != null){
					// The stored gland manufacturer id must be in listGlandManuId for this to give
					// a valid position; currentGlandManu is set here because a locked row's
					// callback does no work.
					int glandManuPosition = listGlandManuId.indexOf(String.valueOf(currentGlandManuId));
					spinner_gland_manufacturer.setSelection(glandManuPosition);
					currentGlandManu = listGlandManu.get(glandManuPosition);
				}

				//Load Cable Size
				loadCableSize();

				//Listener for Cable Size
				spinner_cable_size.setOnItemSelectedListener(this);

				// The stored cable size is selected and its spinner locked; a size the current
				// query no longer returns is appended to listCableSize so indexOf can still find
				// it.
				if(cursor_getSheetName.getString(2) != null){ //cablesize
					spinner_cable_size.setEnabled(false);

					if(listCableSize.indexOf(cursor_getSheetName.getString(2)) != (-1)){
						spinner_cable_size.setSelection(listCableSize.indexOf(cursor_getSheetName.getString(2)));
					}else{
						listCableSize.add(cursor_getSheetName.getString(2));
						spinner_cable_size.setSelection(listCableSize.indexOf(cursor_getSheetName.getString(2)));
					}

					currentCableSize = cursor_getSheetName.getString(2);
				}else{
					spinner_cable_size.setEnabled(true);
				}

				//Load Cable Type
				loadCableType();
				spinner_cable_type.setOnItemSelectedListener(this);
				if(cursor_getSheetName.getString(3) != null){ //cabletype
					spinner_cable_type.setSelection(listCableType.indexOf(currentCableType));
				}else{
					spinner_cable_type.setSelection(0);  
				}

				//Load applications for gland manufacturer id 3
				if(currentGlandManuId == 3){

					//Load Application
					loadApp();
					// Applications are reloaded only when the stored gland manufacturer id is 3,
					// and the stored application is then selected by its id in the refilled
					// listAppId.
					spinner_ccg_appli.setOnItemSelectedListener(this);
					spinner_ccg_appli.setSelection(listAppId.indexOf(String.valueOf(currentAppId)));
				}

				//Gas category
				if(linear_gas_cat.getVisibility() == View.VISIBLE){
					loadGas();
					spinner_ccg_gasCat.setSelection(listGasId.indexOf(String.valueOf(currentGasId)));
				}

				//Sheath
				if(currentGlandManu.equals("CCG")){

				}

				//Environment
				if(linear_envriornment.getVisibility() == View.VISIBLE){

					loadEnv();
					//Environment onlistener
					spinner_ccg_env.setOnItemSelectedListener(this);

					spinner_ccg_env.setSelection(listEnvId.indexOf(String.valueOf(currentEnvId)));
				}


				//Gland type only if a gland material is stored
				if(cursor_getSheetName.getString(8) != null){
					// Gland materials and types are reloaded only when the stored row has a gland
					// material id.
					loadGlandMat();
					// The material, then the gland type, are reloaded and selected by their stored
					// ids; the gland type is restored here only when the row has a material id.
					spinner_gland_material.setSelection(listGlandMatId.indexOf(String.valueOf(currentGlandMatId)));
					loadGlandType();
					spinner_gland_type.setOnItemSelectedListener(this);
					spinner_gland_type.setSelection(listGlandTypeId.indexOf(String.valueOf(currentGlandTypeId)));
				}

				//Show/Hide button 
				if(spinner_gland_manufacturer.isEnabled()){
					// Calculate is hidden when the restore has locked the spinners and shown
					// otherwise, and the Done button below follows it.
					btnCalculate.setVisibility(View.VISIBLE);
				}else{
					btnCalculate.setVisibility(View.GONE);
				}
			}
			cursor_getSheetName.close();
		}

		//Enable done button only when calculate button is visible
		if(btnCalculate.getVisibility() == View.VISIBLE){
			((CableJekerGlandsActivity)getActivity()).imgBtnDone.setEnabled(true);
		}else{
			((CableJekerGlandsActivity)getActivity()).imgBtnDone.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dbOpenHelper.close();
	}
}
