package com.minolin.cablejerker_free;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minolin.cablejerker_free.adapters.TestAdapters;
import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;
import com.minolin.cablejerker_free.utill.AlphanumericSorting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * This calss is used for gland record to set data of seclected record from database
 * @see android.app.Fragment
 * @see android.view.View.OnClickListener
 * @see android.widget.AdapterView.OnItemSelectedListener
 */
public class GlandsFragmentSelectRecord extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Name of the catalogue file handed to ExternalDbOpenHelper; onCreate opens it through
     * getReadableDatabase, and this class only reads from it.
     */
    private static final String DB_NAME = "CablePullerDB.sqlite";

    /**
     * Shared scratch reference: each loader builds a fresh adapter here and installs it on its own
     * spinner, so after a load it points only at the most recent list.
     */
    private ArrayAdapter<String> dataAdapter;
    /**
     * Copied from the glandFlag argument in onCreateView; 0 turns on the stored-sheet picker and
     * loadData's lookup, and the value is sent to the activity with every saved bundle.
     */
    private int flag;

    private Button btnCalculate;
    private Spinner spinner_gland_manufacturer, spinner_cable_size, spinner_cable_type, spinner_gland_material, spinner_gland_type, spinner_ccg_appli, spinner_ccg_gasCat, spinner_ccg_env, spinner_ccg_sheath, spinner_sheetName;
    /**
     * Rows shown or hidden to switch the form between its two modes; loaders, onClick and saveData
     * read their visibility back to decide which query to run and which keys to send, so
     * visibility doubles as state here.
     */
    private LinearLayout linear_application, linear_cableManuFacturer, linear_gas_cat, linear_cable_no, linearPartNo, linearNoOfGlands, linearShroud, linear_sheath, linear_cableSize, linear_cableType;
    private LinearLayout linear_glandMaterial, linear_envriornment, linear_glandType, linear_glandManuFacturer;
    /**
     * Result fields that belong to the activity's layout, not this fragment's, so init finds them
     * through getActivity().
     */
    private TextView txtResultPartNo, txtShroud, txtGlandNo;
    /** The gland count watcher of the last Calculate, replaced by the next one. */
    private TextWatcher glandNoWatcher;
    /**
     * Root inflated in onCreateView; init must run after it is set, because every form lookup goes
     * through it.
     */
    private View view;

    //Strings
    private String currentCableManu = "";
    /**
     * Names of the current choices, matched as text against tblGlands columns in the loaders and
     * in onClick; clearVar resets every one of them to empty.
     */
    private String currentGlandManu = "";
    private String currentCableSize = "";
    private String currentCableType = "";
    private String currentGlandMat = "";
    private String currentGlandType = "";
    private String currentApp = "";
    private String currentEnv = "";
    private String currentGas = "";
    private String currentSheath = "";
    private String currentSheetName = "";

    //Integers
    private int currentCableManuId = 1;
    /**
     * Ids of the current choices, used in the id-based queries and in the saved bundle; clearVar
     * resets each to 1, so 1 is what a query sees before a spinner or a stored row sets it.
     */
    private int currentGlandManuId = 1;
    private int currentGlandMatId = 1;
    private int currentGlandTypeId = 1;
    private int currentGasId = 1;
    private int currentEnvId = 1;
    private int currentAppId = 1;
    private int currentSheathId = 1;
    /**
     * Sent as dataSaveFlag: 0 until something is saved, 1 once saveData runs, and 3 when loadData
     * finds a stored record.
     */
    private int flagDataSaved = 0;

    //Database Objects
    private ExternalDbOpenHelper dbOpenHelper;
    /**
     * Opened once in onCreate and shared by every query in the class; onDestroy closes its helper.
     */
    private SQLiteDatabase db;

    //ArrayList
    private List<String> listCableManu, listCableManuId, listGlandManuId, listGlandMatId, listEnv, listEnvId;
    /**
     * Each name list runs in parallel with its id list, so the id at index i belongs to the name
     * at index i; the handlers use indexOf in one list to read the other.
     */
    private List<String> listCableSize, listCableType, listGlandMat, listGlandType, listApp, listAppId;
    private List<String> listGlandManu, listGlandTypeId, listGas, listGasId, listSheathName, listSheathId;
    /**
     * Sheet names in the order the query returned them; the sheet spinner's positions index
     * straight into this list.
     */
    private List<String> sheetNameList;

    /**
     * Values from the stored sheet row, kept as text. An empty string means no stored value, while
     * a non-empty one makes the matching branch of onItemSelected select the stored entry and
     * ignore the tapped position.
     */
    private String cableSizeDB = "", cableTypeDB = "", glandMatDB = "", glandTypeDB = "", partNoDB = "", shroudDB = "", noOfGlandsDb = "", appDB = "", gasCatDB = "", cableSheathDB = "", envDB = "", cableManuDB = "", glandManuDB = "";

    private int counter = 0;


    /*
    * This method is used to initialize data base
    * @param bundle
    * @see dbOpenHelper
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper and database are tied to the fragment, not to its view, so they outlive
        // repeated onCreateView calls and are closed only in onDestroy.
        dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
        db = dbOpenHelper.getReadableDatabase();
    }


    /*
    * @param  inflater
    * @param  container
    * @param  bundle object reference
    * @return View
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle data = getArguments();
        // Arguments must hold glandFlag; getInt gives 0 when the key is absent, and 0 selects the
        // sheet mode below.
        flag = data.getInt("glandFlag");
        // Inflated with a null parent, so the layout is not attached here and the view is returned
        // to the framework below.
        view = inflater.inflate(R.layout.activity_cablejerker_gland_add_new_record, null);

        // init hides the optional rows, including the sheet row, and wires the listeners before
        // the branch below shows the sheet row again.
        init();

        if (flag == 0) {
            linear_cable_no.setVisibility(View.VISIBLE);
            // All stored sheet names are read with no filter and no ORDER BY, so the spinner lists
            // them in whatever order SQLite returns.
            Cursor cursor_getSheetName = db.query("tblSheetStored", new String[]{"SheetName"}, null, null, null, null, null);

            sheetNameList = new ArrayList<String>();
            if (cursor_getSheetName.moveToFirst()) {
                do {
                    sheetNameList.add(cursor_getSheetName.getString(0));
                } while (cursor_getSheetName.moveToNext());
            }
            cursor_getSheetName.close();
            // The sheet spinner gets its own TestAdapters adapter, so the shared dataAdapter is
            // not touched here.
            spinner_sheetName.setAdapter(new TestAdapters(getActivity(), sheetNameList));

            // With no stored sheets nothing is preselected here and currentSheetName keeps its
            // empty value.
            if (sheetNameList.size() != 0) {
                // extrasNull on the activity picks the case: when it is set, the last sheet is
                // chosen, otherwise the sheet named by the activity's SheetName. Example: with
                // sheets A, B, C and extrasNull set, C becomes current.
                if (((CableJekerGlandsActivity) getActivity()).extrasNull) {
                    spinner_sheetName.setSelection(spinner_sheetName.getCount() - 1);
                    currentSheetName = spinner_sheetName.getSelectedItem().toString();
                } else {
                    spinner_sheetName.setSelection(sheetNameList.indexOf(((CableJekerGlandsActivity) getActivity()).SheetName.toString()));
                    currentSheetName = spinner_sheetName.getSelectedItem().toString();
                }
            }
            spinner_sheetName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                    // Picking a sheet records its name, resets the shared state and lets loadData
                    // rebuild the whole form from that sheet's stored row.
                    currentSheetName = sheetNameList.get(arg2);

                    clearVar();
                    currentGasId = 1;
                    gasCatDB = "1";
                    loadData();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

        }


        return view;
    }

    /**
     * Looks up and wires every view; it must run after view is set and before any loader, since
     * the loaders read the row visibility set here. It also disables the activity's done button
     * until saveData or loadData turns it back on.
     */
    private void init() {
        ((CableJekerGlandsActivity) getActivity()).imgBtnDone.setEnabled(false);
        linear_application = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gland_appli);
        linear_envriornment = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_calbe_environment);
        linear_sheath = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_calbe_sheath);
        linear_glandMaterial = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gland_material);
        linear_gas_cat = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_gas_cat);
        linear_cable_no = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_cableNumber);
        // These three rows and the result texts below are looked up in the activity, so the
        // fragment has to sit in a CableJekerGlandsActivity whose layout holds them.
        linearPartNo = (LinearLayout) getActivity().findViewById(R.id.linear_part_no);
        linearNoOfGlands = (LinearLayout) getActivity().findViewById(R.id.linear_no_of_glands);
        linearShroud = (LinearLayout) getActivity().findViewById(R.id.linear_shroud);


        linear_cableManuFacturer = (LinearLayout) view.findViewById(R.id.activity_calbe_jerker_gland_add_new_record_linear_layout_manufacture);

        // The rows for the special manufacturer's steps and the sheet picker start hidden;
        // onItemSelected and loadData show them as a mode needs.
        linear_cableManuFacturer.setVisibility(View.GONE);
        linear_application.setVisibility(View.GONE);
        linear_envriornment.setVisibility(View.GONE);
        linear_sheath.setVisibility(View.GONE);
        linear_gas_cat.setVisibility(View.GONE);
        linear_cable_no.setVisibility(View.GONE);

        spinner_sheetName = (Spinner) view.findViewById(R.id.activity_cablejerker_gland_add_new_record_spinner_cableNumber);
        spinner_gland_manufacturer = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_manufacturer);
        spinner_ccg_env = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_envrionment);
        spinner_ccg_sheath = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_sheath);

        spinner_cable_size = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_cable_size);
        spinner_cable_type = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_type);
        spinner_gland_material = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_material);
        spinner_gland_type = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_type);
        spinner_ccg_appli = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gland_appli);
        spinner_ccg_env = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_calbe_envrionment);
        spinner_ccg_gasCat = (Spinner) view.findViewById(R.id.activity_cablejerker_add_new_record_spinner_gas_cat);

        btnCalculate = (Button) view.findViewById(R.id.activity_cablejerker_add_new_record_btn_calculate);

        btnCalculate.setVisibility(View.VISIBLE);
        // The count field is enabled here because loadData disables it for a locked stored record.
        txtResultPartNo = (TextView) getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans1);
        txtShroud = (TextView) getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans3);
        txtGlandNo = (TextView) getActivity().findViewById(R.id.layout_cable_jerker_result_bg_lbl_result_ans2);
        txtGlandNo.setEnabled(true);

        // One listener object, this fragment, serves the nine spinners below; onItemSelected tells
        // them apart by comparing the parent with each field, while the sheet spinner has its own
        // listener in onCreateView.
        btnCalculate.setOnClickListener(this);
        spinner_gland_manufacturer.setOnItemSelectedListener(this);
        spinner_cable_size.setOnItemSelectedListener(this);
        spinner_cable_type.setOnItemSelectedListener(this);
        spinner_gland_material.setOnItemSelectedListener(this);
        spinner_ccg_appli.setOnItemSelectedListener(this);
        spinner_ccg_gasCat.setOnItemSelectedListener(this);
        spinner_ccg_sheath.setOnItemSelectedListener(this);
        spinner_ccg_env.setOnItemSelectedListener(this);
        spinner_gland_type.setOnItemSelectedListener(this);
    }

    /**
     * Cable manufacturer is fixed to a single entry with id 4 rather than read from the database;
     * the name and id go straight into the current fields and no spinner is filled.
     */
    private void loadCableManu() {
        listCableManu = new ArrayList<String>();
        listCableManuId = new ArrayList<String>();

        listCableManu.add("Olex");
        listCableManuId.add("4");


        currentCableManu = "Olex";
        currentCableManuId = 4;
    }

    /**
     * First step of the cascade: the distinct manufacturer name and id pairs fill the first
     * spinner, whose selection reaches onItemSelected and from there loadCableSize.
     */
    private void loadGlandManu() {
        String selectGlandManu = "Select distinct GlandManu,GlandManuId from tblGlands";
        Cursor cursor = db.rawQuery(selectGlandManu, null);

        listGlandManu = new ArrayList<String>();
        listGlandManuId = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                // Rows whose name equals the special manufacturer's name, ignoring case, are
                // skipped along with their id, which keeps the two lists aligned.
                if (!cursor.getString(0).equalsIgnoreCase("CCG")) {
                    listGlandManu.add(cursor.getString(0));
                    listGlandManuId.add(cursor.getString(1));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();


        // Every loader shows its list with the same item layout and text view.
        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listGlandManu);
        spinner_gland_manufacturer.setAdapter(dataAdapter);
    }

    private void loadCableSize() {
        // Sizes are narrowed by the current cable and gland manufacturer names, passed as bound
        // parameters, and ordered by the CableSize column.
        String selectCableSize = "Select distinct CableSize from tblGlands where CableManu=? and GlandManu=? ORDER BY CableSize ASC";

        Cursor cursor = db.rawQuery(selectCableSize, new String[]{currentCableManu, currentGlandManu});

        listCableSize = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                listCableSize.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listCableSize);
        spinner_cable_size.setAdapter(dataAdapter);

        // An empty list gives the spinner nothing to report, so the chain is pushed on by calling
        // loadCableType directly, which then queries with whatever currentCableSize already holds.
        if (listCableSize.size() <= 0) {
            loadCableType();
        }
    }

    private void loadCableType() {
        List<String> list = new ArrayList<String>();

        // Types are narrowed by both manufacturer names and the chosen size, then ordered by sort
        // before display.
        String selectCableType = "Select distinct CableType from tblGlands where CableManu=? and GlandManu=? and CableSize=?";
        Cursor cursor = db.rawQuery(selectCableType, new String[]{currentCableManu, currentGlandManu, String.valueOf(currentCableSize)});
        listCableType = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // sort moves every entry out of list into a new ordered list, so list is left empty and
        // must not be reused after this call.
        listCableType = sort(list);

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listCableType);
        spinner_cable_type.setAdapter(dataAdapter);

        // With no types to pick, the next step is chosen as the type handler would choose it: the
        // material row visible means materials, otherwise the gas row visible means gas, otherwise
        // environments.
        if (listCableType.size() <= 0) {
            if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
                loadGlandMat();
            } else if (linear_gas_cat.getVisibility() == View.VISIBLE) {
                loadGas();
            } else {
                loadEnv();
            }
        }

    }

    /*
     * Orders cable types: entries are grouped by their text without leading digits,
     * and each group is alphanumerically sorted.
     */
    private List<String> sort(List<String> listComplete) {
        // Works on a copy so that the keys can be rewritten without touching the caller's list
        // until the grouping pass below.
        List<String> list = new ArrayList<String>();
        String WithoutNumber;
        for (int i = 0; i < listComplete.size(); i++) {
            list.add(listComplete.get(i));
        }
        List<String> listSorted = new ArrayList<String>();

        // Turns each copy into its key by stripping the leading digits, so 3C SWA becomes C SWA.
        for (int i = 0; i < list.size(); i++) {
            list.set(i, removeNumber(list.get(i)));
        }

        // Thins out repeated keys, keeping the first one, so the keys that remain follow the order
        // of first appearance in the query result. Example: C, C SWA, C becomes C, C SWA. A key
        // still repeated afterwards finds no entries left in the grouping pass, so no entry is
        // output twice.
        for (int i = 0; i < list.size(); i++) {
            for (int k = 0; k < list.size(); k++) {
                for (int j = 0; j < list.size(); j++) {
                    if (i == j) continue;
                    if (i > j) continue;
                    if (list.get(i).equals(list.get(j))) {
                        list.remove(j);
                        break;
                    }
                }
            }
        }
        // Sorts the caller's list in place with the AlphanumericSorting comparator; the grouping
        // below takes entries in this order.
        Collections.sort(listComplete, new AlphanumericSorting());
        // For each key, in first-seen order, moves every entry with that key from listComplete to
        // listSorted. Example: query order 4C SWA, 2C, 1C gives the keys C SWA then C, so the
        // output is 4C SWA, followed by 1C and 2C in the comparator's order.
        for (int i = 0; i < list.size(); i++) {
            // The pass count is fixed first, as listComplete shrinks.
            for (int k = listComplete.size(); k > 0; k--) {
                // Each pass moves at most one match and then restarts the scan from the front,
                // which keeps j valid after a removal.
                for (int j = 0; j < listComplete.size(); j++) {
                    WithoutNumber = removeNumber(listComplete.get(j));
                    if (WithoutNumber.equals(list.get(i))) {
                        listSorted.add(listComplete.get(j));
                        listComplete.remove(j);
                        break;
                    }
                }
            }
        }
        return listSorted;
    }

    /**
     * Strips leading digits in repeated passes. Within a pass the text shrinks while j grows, so a
     * pass can stop before every digit is gone, and the outer loop runs it again. Example: 120X
     * loses 1 and 2 in the first pass, leaving 0X, and the second pass leaves X.
     */
    private String removeNumber(String string) {
        int j;

        int count = 0;
        do {
            j = 0;
            while (j < string.length() && Character.isDigit(string.charAt(j))) {
                string = string.substring(1, string.length());
                j++;
            }
            count++;
        } while (count < string.length());
        return string;
    }

    private void loadGlandMat() {
        // Materials for the non-special mode, narrowed by both manufacturer names, the size and
        // the type, with names and ids kept in parallel.
        String selectGlandType = "Select distinct GlandMat,GlandMatId from tblGlands where CableManu=? and GlandManu=? and CableSize=? and CableType=?";
        Cursor cursor = db.rawQuery(selectGlandType, new String[]{currentCableManu, currentGlandManu, String.valueOf(currentCableSize), String.valueOf(currentCableType)});
        listGlandMat = new ArrayList<String>();
        listGlandMatId = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                listGlandMat.add(cursor.getString(0));
                listGlandMatId.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listGlandMat);

        spinner_gland_material.setAdapter(dataAdapter);
        // No materials means no selection event, so loadGlandType is called directly to keep the
        // chain moving.
        if (listGlandMat.size() <= 0) {
            loadGlandType();
        }
    }

    private void loadApp() {
        // Applications are read only for the special manufacturer, with no size or type filter.
        String selectApp = "Select distinct Application,ApplicationId from tblGlands where GlandManu='CCG'";
        Cursor cursor = db.rawQuery(selectApp, null);
        listApp = new ArrayList<String>();
        listAppId = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                // Rows with an empty application name are skipped together with their id, which
                // keeps the two lists aligned.
                if (!cursor.getString(0).equals("")) {
                    listApp.add(cursor.getString(0));
                    listAppId.add(cursor.getString(1));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listApp);

        spinner_ccg_appli.setAdapter(dataAdapter);

        // With no application the application handler never runs, so loadCableSize is called here
        // in its place.
        if (listApp.size() <= 0) {
            loadCableSize();
        }
    }

    private void loadEnv() {
        // Environments are those linked through tblCCG_GlandMaterialTran to the current
        // application, gas and sheath ids, which are written into the SQL text as quoted numbers;
        // before any handler or stored row sets them, each of these ids is 1 from clearVar.
        String selectGlandType = "select Name,Id from tblCCGEnvironment where Id in(select distinct EnvironId from tblCCG_GlandMaterialTran where AppId='" + currentAppId + "' and GasId='" + currentGasId + "'and SheathId='" + currentSheathId + "' );";

        Cursor cursor_getGlandTypeFromAlcoTbl = db.rawQuery(selectGlandType, null);
        listEnv = new ArrayList<String>();
        listEnvId = new ArrayList<String>();
        if (cursor_getGlandTypeFromAlcoTbl.moveToFirst()) {
            do {
                listEnv.add(cursor_getGlandTypeFromAlcoTbl.getString(0));
                listEnvId.add(cursor_getGlandTypeFromAlcoTbl.getString(1));
            } while (cursor_getGlandTypeFromAlcoTbl.moveToNext());
        }
        cursor_getGlandTypeFromAlcoTbl.close();

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listEnv);
        spinner_ccg_env.setAdapter(dataAdapter);
        // No environment leads straight to gland types; otherwise the first entry is selected.
        if (listEnv.size() <= 0) {
            loadGlandType();
        } else {
            spinner_ccg_env.setSelection(0);
        }
    }


    private void loadGas() {
        // Gas categories come from tblGlands for the current names, size and type, all passed as
        // bound parameters.
        String selectGas = "Select distinct GasCat,GasCatId from tblGlands where CableManu=? and GlandManu=? and CableSize=? and CableType=?";
        Cursor cursor = db.rawQuery(selectGas, new String[]{currentCableManu, currentGlandManu, String.valueOf(currentCableSize), String.valueOf(currentCableType)});
        listGas = new ArrayList<String>();
        listGasId = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                // Null or empty category names are skipped together with their id.
                if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
                    listGas.add(cursor.getString(0));
                    listGasId.add(cursor.getString(1));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listGas);
        spinner_ccg_gasCat.setAdapter(dataAdapter);

        // Without a gas category the chain moves on to loadEnv, which then uses the gas id already
        // held.
        if (listGas.size() <= 0) {

            loadEnv();
        }
    }

    /**
     * Fills the last spinner, gland type, from one of two sources chosen by the material row's
     * visibility, and turns stored codes into display labels.
     */
    private void loadGlandType() {
        Cursor cursor;
        // Material row shown: types come from tblGlands for the chosen material. Row hidden:
        // entries come from tblCCG_GlandMaterial through the transaction table for the current
        // application, gas, environment and sheath ids, and each such material stands in the type
        // list.
        if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
            String selectGlandType = "Select distinct GlandType,GlandTypeId from tblGlands where CableManu=? and GlandManu=? and CableSize=? and CableType=? and GlandMat=?";
            cursor = db.rawQuery(selectGlandType, new String[]{currentCableManu, currentGlandManu, String.valueOf(currentCableSize), String.valueOf(currentCableType), String.valueOf(currentGlandMat)});
        } else {
            String selectGlandType = "select GlandMaterial ,Id from tblCCG_GlandMaterial where Id in(select GlandMatId from tblCCG_GlandMaterialTran where AppId=" + currentAppId + " and GasId=" + currentGasId + " and EnvironId=" + currentEnvId + " and SheathId=" + currentSheathId + ");";
            cursor = db.rawQuery(selectGlandType, null);
        }
        listGlandType = new ArrayList<String>();
        listGlandTypeId = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                String cursorData;

                // Maps each stored code to its label. Several labels differ only in trailing
                // spaces, such as IP66 with two spaces for IP66_A2 and one for CW, or Premium with
                // and without a space, which keeps every label distinct so onItemSelected can map
                // it back to one code. Codes not listed are shown as stored.
                if (cursor.getString(0).equals("ALCUW_GP")) {
                    cursorData = "General Purpose";
                } else if (cursor.getString(0).equals("ALCHUW_HAZ_B")) {
                    cursorData = "Hazardous Area type B";
                } else if (cursor.getString(0).equals("ALCAW_SWA_GP")) {
                    cursorData = "SWA General Purpose";
                } else if (cursor.getString(0).equals("ALCHAW_SWA_HAZ")) {
                    cursorData = "SWA Hazardous Area";
                } else if (cursor.getString(0).equals("ALCHAW_B_SWA_HAZ_B")) {
                    cursorData = "SWA Hazardous Area Type B";
                } else if (cursor.getString(0).equals("IP66_A2")) {
                    cursorData = "IP66  ";
                } else if (cursor.getString(0).equals("Prem_Nylon_GN")) {
                    cursorData = "Premium";
                } else if (cursor.getString(0).equals("Standard_Nylon_GNS")) {
                    cursorData = "Standard";
                } else if (cursor.getString(0).equals("BW")) {
                    cursorData = "IP2X";
                } else if (cursor.getString(0).equals("D1W")) {
                    cursorData = "IP66/67/68";
                } else if (cursor.getString(0).equals("CWIE")) {
                    cursorData = "High Voltage";
                } else if (cursor.getString(0).equals("CW")) {
                    cursorData = "IP66 ";
                } else if (cursor.getString(0).equals("E1W")) {
                    cursorData = "IP66/67/68 ";
                } else if (cursor.getString(0).equals("A2EX")) {
                    cursorData = "Double Seal";
                } else if (cursor.getString(0).equals("A2F")) {
                    cursorData = "Single Seal";
                } else if (cursor.getString(0).equals("Prem_Nylon")) {
                    cursorData = "Premium ";
                } else if (cursor.getString(0).equals("Standard_Nylon")) {
                    cursorData = "Standard ";
                } else if (cursor.getString(0).equals("Gen_Purpose")) {
                    cursorData = "General Purpose ";
                } else if (cursor.getString(0).equals("HazB")) {
                    cursorData = "Hazardous Area type B ";
                } else if (cursor.getString(0).equals("BarrierTex_A")) {
                    cursorData = "Barrier Compound";
                } else if (cursor.getString(0).equals("BarrierTex_F")) {
                    cursorData = "Barrier Compound ";
                } else {
                    cursorData = cursor.getString(0);
                }


                // In the id-based mode an entry is kept only when tblGlands has part rows for it
                // with the current names, size, type, environment and application; the label is
                // added once per such row, so two matching rows give two entries.
                if (linear_glandMaterial.getVisibility() == View.GONE) {
                    String selectGlandTypeFromGlandTbl = "Select PartNo,Shroud,NoOfGlands from tblGlands where CableManu=? and GlandManu=? and CableSize=? and CableType=? and EnvironmentId='" + currentEnvId + "' and ApplicationId='" + currentAppId + "' and GlandTypeId=?";

                    Cursor cursor1 = db.rawQuery(selectGlandTypeFromGlandTbl, new String[]{currentCableManu, currentGlandManu, String.valueOf(currentCableSize), String.valueOf(currentCableType), String.valueOf(cursor.getString(1))});
                    if (cursor1.moveToFirst()) {
                        do {
                            if (!cursor1.getString(0).isEmpty() || !cursor1.getString(0).equals("")) {
                                listGlandType.add(cursorData);
                                listGlandTypeId.add(cursor.getString(1));
                            }
                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                } else {
                    // In the material mode every row from the query is listed.
                    listGlandType.add(cursorData);
                    listGlandTypeId.add(cursor.getString(1));
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, R.id.spinnerTextView, listGlandType);
        spinner_gland_type.setAdapter(dataAdapter);
    }

    public void onClick(View v) {
        // The lists are filled by loadData, which runs only once a stored sheet is chosen.
        if (v == btnCalculate && listCableManu != null) {
            // cursor stays null when a required list is empty; then no result text changes, though
            // saveData below still runs.
            Cursor cursor = null;

            // The material row's visibility picks the query, matching the mode the loaders used.
            if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
                // Every list feeding this query must hold entries, so a chain that stopped at an
                // empty step produces no lookup.
                if (listCableManu.size() > 0 && listCableSize.size() > 0 && listCableType.size() > 0 && listGlandManu.size() > 0 && listGlandMat.size() > 0 && listGlandType.size() > 0) {
                    String selectPartNo = "Select PartNo,Shroud,NoOfGlands from tblGlands where CableManu=? and GlandManu=? and CableSize=? and CableType=? and GlandMat=? and GlandType=?";
                    cursor = db.rawQuery(selectPartNo, new String[]{currentCableManu, currentGlandManu, String.valueOf(currentCableSize), String.valueOf(currentCableType), String.valueOf(currentGlandMat), String.valueOf(currentGlandType)});
                }
            } else {
                if (listCableManu.size() > 0 && listCableSize.size() > 0 && listCableType.size() > 0 && listGlandManu.size() > 0 && listApp.size() > 0 && listGlandType.size() > 0 && listEnv.size() > 0) {
                    // Here the gland type, environment and application are matched by id, with
                    // those three ids written into the SQL text, while names, size and type stay
                    // bound parameters.
                    String selectPartNo = "Select PartNo,Shroud,NoOfGlands from tblGlands where CableManu=? and GlandManu=? and CableSize=? and CableType=? and EnvironmentId='" + currentEnvId + "' and ApplicationId='" + currentAppId + "' and GlandTypeId='" + currentGlandTypeId + "'";
                    cursor = db.rawQuery(selectPartNo, new String[]{currentCableManu, currentGlandManu, String.valueOf(currentCableSize), String.valueOf(currentCableType)});
                }
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Each matching row overwrites the three result texts, so with several rows
                    // the last one read is the one shown and saved.
                    do {
                        String partNo = null;
                        partNo = cursor.getString(0);
                        // Normalises the part number by gland type code, adding a prefix only when
                        // it is missing. Example: for Prem_Nylon, 25 becomes GN 25 and GN25 is
                        // left as it is.
                        if (currentGlandType.equals("Prem_Nylon")) {
                            if (!partNo.startsWith("GN")) {
                                partNo = "GN " + partNo;
                            }
                        } else if (currentGlandType.equals("Standard_Nylon")) {
                            // This forces the GNS prefix whatever is stored: "20" becomes "GNS
                            // 20", "GN20" becomes "GNS 20", and "GNS20" is left as is.
                            if (!partNo.startsWith("GN")) {
                                partNo = "GNS " + partNo;
                            } else if (!partNo.startsWith("GNS")) {
                                partNo = "GNS " + partNo.substring(2, partNo.length());
                            }
                        } else if (currentGlandType.equalsIgnoreCase("IP68")) {
                            // This test and the next four ignore case, while the remaining codes
                            // are compared exactly.
                            if (!partNo.startsWith("GU")) {
                                partNo = "GU " + partNo;
                            }
                        } else if (currentGlandType.equalsIgnoreCase("SWA_CW")) {
                            if (!partNo.startsWith("CW")) {
                                partNo = "CW " + partNo;
                            }
                        } else if (currentGlandType.equalsIgnoreCase("IP66_A2")) {
                            if (!partNo.startsWith("A2")) {
                                partNo = "A2 " + partNo;
                            }
                        } else if (currentGlandType.equalsIgnoreCase("Standard_Nylon_GNS")) {
                            if (!partNo.startsWith("GN")) {
                                partNo = "GNS " + partNo;
                            } else if (!partNo.startsWith("GNS")) {
                                partNo = "GNS " + partNo.substring(2, partNo.length());
                            }
                        } else if (currentGlandType.equalsIgnoreCase("Prem_Nylon_GN")) {
                            if (!partNo.startsWith("GN")) {
                                partNo = "GN " + partNo;
                            }
                        } else if (currentGlandType.equals("BW")) {
                            if (!partNo.startsWith("BW")) {
                                partNo = "BW " + partNo;
                            }
                        } else if (currentGlandType.equals("D1W")) {
                            if (!partNo.startsWith("D1W")) {
                                partNo = "D1W " + partNo;
                            }
                        } else if (currentGlandType.equals("CWIE")) {
                            if (!partNo.startsWith("CWIE")) {
                                partNo = "CWIE " + partNo;
                            }
                        } else if (currentGlandType.equals("CW")) {
                            if (!partNo.startsWith("CW")) {
                                partNo = "CW " + partNo;
                            }
                        } else if (currentGlandType.equals("E1W")) {
                            if (!partNo.startsWith("E1W")) {
                                partNo = "E1W " + partNo;
                            }
                        } else if (currentGlandType.equals("A2EX")) {
                            if (!partNo.startsWith("A2EX")) {
                                partNo = "A2EX " + partNo;
                            }
                        } else if (currentGlandType.equals("A2F")) {
                            if (!partNo.startsWith("A2F")) {
                                partNo = "A2F " + partNo;
                            }
                        } else if (currentGlandType.equals("BarrierTex_A")) {
                            // These two always add their prefix, with no test for one already
                            // present.
                            partNo = "BarrierTex A " + partNo;
                        } else if (currentGlandType.equals("BarrierTex_F")) {
                            partNo = "BarrierTex F " + partNo;
                        } else if (currentGlandManu.equalsIgnoreCase("CCG")) {
                            partNo = currentGlandType + " " + partNo;
                        } else {
                            // Every other case shows the stored part number unchanged.
                            partNo = cursor.getString(0);
                        }

                        txtResultPartNo.setText(partNo);
                        txtShroud.setText(cursor.getString(1));
                        // A null or empty stored count falls back to 2, the same value clearData
                        // shows as the hint.
                        if (cursor.getString(2) != null && !cursor.getString(2).equals("")) {
                            txtGlandNo.setText(cursor.getString(2));
                        } else {
                            txtGlandNo.setText("2");
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Saving happens on every Calculate once loadData has filled the lists, even when no
            // part row matched and the result texts are blank.
            saveData();
        }
    }

    /**
     * Single handler for the nine cascading spinners. It clears the result texts, updates the
     * state for the spinner that fired and calls the loader for the next step; setData at the end
     * puts back a stored result.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        clearData();
        if (parent == spinner_gland_manufacturer) {
            // A stored manufacturer id overrides the tap: its index in the id list both selects
            // the spinner and gives the name. Example: stored id 5 at index 2 selects position 2
            // and takes name entry 2.
            if (!glandManuDB.equals("")) {
                currentGlandManuId = Integer.valueOf(glandManuDB);

                spinner_gland_manufacturer.setSelection(listGlandManuId.indexOf(String.valueOf(currentGlandManuId)));


                currentGlandManu = listGlandManu.get(listGlandManuId.indexOf(String.valueOf(currentGlandManuId)));

            } else {
                currentGlandManu = listGlandManu.get(position);


                currentGlandManuId = Integer.parseInt(listGlandManuId.get(position));
            }
            // The special manufacturer shows the application and environment rows and hides
            // material, which switches every later loader and onClick to the id-based queries; any
            // other name shows material and hides the rest.
            if (currentGlandManu.equalsIgnoreCase("CCG")) {
                linear_application.setVisibility(View.VISIBLE);
                linear_glandMaterial.setVisibility(View.GONE);
                linear_envriornment.setVisibility(View.VISIBLE);
                linear_sheath.setVisibility(View.GONE);
                loadApp();
            } else {
                linear_gas_cat.setVisibility(View.GONE);
                linear_envriornment.setVisibility(View.GONE);
                linear_application.setVisibility(View.GONE);
                linear_sheath.setVisibility(View.GONE);
                linear_glandMaterial.setVisibility(View.VISIBLE);
            }
            // Runs in both modes, so in the special mode sizes are loaded here and again once the
            // application handler runs.
            loadCableSize();
        }


        //For CableSize
        if (parent == spinner_cable_size) {
            // A stored size is used even when the catalogue no longer lists it: it is appended so
            // the spinner can show it. Example: stored 95 missing from 16, 25 is added at index 2
            // and selected.
            if (!cableSizeDB.equals("")) {
                currentCableSize = cableSizeDB;

                if (listCableSize.indexOf(cableSizeDB) != -1) {
                    spinner_cable_size.setSelection(listCableSize.indexOf(String.valueOf(cableSizeDB)));

                } else {
                    listCableSize.add(cableSizeDB);
                    spinner_cable_size.setSelection(listCableSize.indexOf(String.valueOf(cableSizeDB)));
                }
            } else {
                currentCableSize = listCableSize.get(position);
            }
            loadCableType();
        }

        //For CableType
        if (parent == spinner_cable_type) {
            // A stored type is selected by its text, and the tapped position is ignored while
            // cableTypeDB is set.
            if (!cableTypeDB.equals("")) {
                currentCableType = cableTypeDB;
                spinner_cable_type.setSelection(listCableType.indexOf(String.valueOf(currentCableType)));
            } else {
                currentCableType = listCableType.get(position);
            }
            // Sheath comes from the stored id when there is one, 1 giving PVC and 2 giving SWA.
            // Otherwise, for the special manufacturer only, it is derived from the type text: 4C
            // SWA gives SWA with id 2, and 4C gives PVC with id 1.
            if (!cableSheathDB.equals("")) {
                currentSheathId = Integer.valueOf(cableSheathDB);
                if (currentSheathId == 1) {
                    currentSheath = "PVC";
                } else if (currentSheathId == 2) {
                    currentSheath = "SWA";
                }
            } else {
                if (currentGlandManu.equals("CCG")) {
                    if (currentCableType.contains("SWA")) {
                        currentSheath = "SWA";
                        currentSheathId = 2;
                    } else {
                        currentSheath = "PVC";
                        currentSheathId = 1;
                    }
                }
            }
            // Same three-way choice of next step that loadCableType makes when its list is empty.
            if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
                loadGlandMat();
            } else if (linear_gas_cat.getVisibility() == View.VISIBLE) {
                loadGas();
            } else {
                loadEnv();
            }
        }

        //For GlandMaterial
        if (parent == spinner_gland_material) {
            // The material branch acts only while the material row is shown; in the other mode a
            // selection here changes nothing.
            if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
                if (!glandMatDB.equals("")) {
                    currentGlandMatId = Integer.valueOf(glandMatDB);
                    spinner_gland_material.setSelection(listGlandMatId.indexOf(String.valueOf(currentGlandMatId)));
                    currentGlandMat = listGlandMat.get(listGlandMatId.indexOf(String.valueOf(currentGlandMatId)));

                } else {
                    currentGlandMat = listGlandMat.get(position);
                    currentGlandMatId = Integer.valueOf(listGlandMatId.get(position));
                }
                loadGlandType();
            }
        }

        //For Gas
        if (parent == spinner_ccg_gasCat) {
            // A stored gas id wins over the tap, as for the manufacturer, and the environment list
            // is then rebuilt for the gas id now held.
            if (!gasCatDB.equals("")) {
                currentGasId = Integer.valueOf(gasCatDB);

                spinner_ccg_gasCat.setSelection(listGasId.indexOf(String.valueOf(currentGasId)));
                currentGas = listGas.get((listGasId.indexOf(String.valueOf(currentGasId))));
            } else {
                currentGas = listGas.get(position);

                currentGasId = Integer.valueOf(listGasId.get(position));
            }
            loadEnv();
        }

        //For Environment
        if (parent == spinner_ccg_env) {
            // The environment id chosen here feeds loadGlandType's second query, so the type list
            // is rebuilt after it.
            if (!envDB.equals("")) {
                currentEnvId = Integer.valueOf(envDB);
                spinner_ccg_env.setSelection(listEnvId.indexOf(String.valueOf(currentEnvId)));
                currentEnv = listEnv.get(listEnvId.indexOf(String.valueOf(currentEnvId)));
            } else {
                currentEnv = listEnv.get(position);

                currentEnvId = Integer.valueOf(listEnvId.get(position));
            }
            loadGlandType();
        }

        //For App
        if (parent == spinner_ccg_appli) {
            // A stored application id wins over the tap, as in the branches above.
            if (!appDB.equals("")) {
                currentAppId = Integer.valueOf(appDB);

                spinner_ccg_appli.setSelection(listAppId.indexOf(String.valueOf(currentAppId)));
                currentApp = listApp.get(listAppId.indexOf(String.valueOf(currentAppId)));

            } else {
                currentApp = listApp.get(position);


                currentAppId = Integer.valueOf(listAppId.get(position));
            }
            // Only the name Hazardous Area, ignoring case, shows the gas row, and that visibility
            // later decides whether the cable type handler loads gas categories.
            if (currentApp.equalsIgnoreCase("Hazardous Area")) {
                linear_gas_cat.setVisibility(View.VISIBLE);
            } else {
                linear_gas_cat.setVisibility(View.GONE);
            }
            // Application is the step before size in the special mode, so sizes are reloaded here.
            loadCableSize();
        }

//        For GlandType
        if (parent == spinner_gland_type) {
            // A stored type id missing from the new list leaves currentGlandType as it was, while
            // currentGlandTypeId still takes the stored id.
            if (!glandTypeDB.equals("")) {
                currentGlandTypeId = Integer.valueOf(glandTypeDB);
                if (listGlandTypeId.indexOf(String.valueOf(currentGlandTypeId)) != -1) {
                    spinner_gland_type.setSelection(listGlandTypeId.indexOf(String.valueOf(currentGlandTypeId)));
                    currentGlandType = listGlandType.get(listGlandTypeId.indexOf(String.valueOf(currentGlandTypeId)));
                }
            } else {
                currentGlandType = listGlandType.get(position);


                currentGlandTypeId = Integer.valueOf(listGlandTypeId.get(position));
            }
            // Turns the chosen label back into its code, undoing loadGlandType's table; exact
            // matching, trailing spaces included, is what tells apart labels such as IP66 with one
            // or two spaces. A label with no match stays as it is, so codes shown as stored come
            // back unchanged.
            if (currentGlandType.equals("Premium ")) {
                currentGlandType = "Prem_Nylon";
            } else if (currentGlandType.equals("Standard ")) {
                currentGlandType = "Standard_Nylon";
            } else if (currentGlandType.equals("General Purpose ")) {
                currentGlandType = "Gen_Purpose";
            } else if (currentGlandType.equals("Hazardous Area type B ")) {
                currentGlandType = "HazB";
            } else if (currentGlandType.equals("General Purpose")) {
                currentGlandType = "ALCUW_GP";
            } else if (currentGlandType.equals("Hazardous Area type B")) {
                currentGlandType = "ALCHUW_HAZ_B";
            } else if (currentGlandType.equals("SWA General Purpose")) {
                currentGlandType = "ALCAW_SWA_GP";
            } else if (currentGlandType.equals("SWA Hazardous Area")) {
                currentGlandType = "ALCHAW_SWA_HAZ";
            } else if (currentGlandType.equals("SWA Hazardous Area Type B")) {
                currentGlandType = "ALCHAW_B_SWA_HAZ_B";
            } else if (currentGlandType.equals("IP66  ")) {
                currentGlandType = "IP66_A2";
            } else if (currentGlandType.equals("Premium")) {
                currentGlandType = "Prem_Nylon_GN";
            } else if (currentGlandType.equals("Standard")) {
                currentGlandType = "Standard_Nylon_GNS";
            } else if (currentGlandType.equals("IP2X")) {
                currentGlandType = "BW";
            } else if (currentGlandType.equals("IP66/67/68")) {
                currentGlandType = "D1W";
            } else if (currentGlandType.equals("High Voltage")) {
                currentGlandType = "CWIE";
            } else if (currentGlandType.equals("IP66 ")) {
                currentGlandType = "CW";
            } else if (currentGlandType.equals("IP66/67/68 ")) {
                currentGlandType = "E1W";
            } else if (currentGlandType.equals("Double Seal")) {
                currentGlandType = "A2EX";
            } else if (currentGlandType.equals("Barrier Compound")) {
                currentGlandType = "BarrierTex_A";
            } else if (currentGlandType.equals("Barrier Compound ")) {
                currentGlandType = "BarrierTex_F";
            } else if (currentGlandType.equals("Single Seal")) {
                currentGlandType = "A2F";
            }
        }

        // Runs after every branch so that a stored result replaces the blanks clearData wrote at
        // the start.
        setData();
    }

    /*
    * Nothing is written to use
    * @param arg0
    */
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /*
     * clear previous data and updates the data of spinner item
     * @see TextView
     */
    private void clearData() {
        // Blanks the three result texts; the count then shows 2 as a hint, matching onClick's
        // default.
        txtResultPartNo.setText("");
        txtShroud.setText("");
        txtGlandNo.setText("");
        txtGlandNo.setHint("2");
    }

    /*
    * set data to TextView
    * @see TextView
    */
    private void setData() {
        // Only a non-empty stored part number brings back the stored result; otherwise the texts
        // stay as clearData left them.
        if (!partNoDB.equals("")) {
            txtResultPartNo.setText(partNoDB);
            txtShroud.setText(shroudDB);
            txtGlandNo.setText(noOfGlandsDb);
        }
    }

    /*
    * Passes the current selection and results to the parent activity
    * and keeps it updated when the number of glands changes
    */
    private void saveData() {
        // The saved mark is set before the bundle is built, so both the first send and each resend
        // carry 1 unless loadData has set 3 since.
        flagDataSaved = 1;
        final CableJekerGlandsActivity parentactivity = (CableJekerGlandsActivity) getActivity();

        // The watcher below keeps this bundle and refreshes it on each change, so a key put once
        // stays in it even if its row is hidden later.
        final Bundle bundle = new Bundle();

        //Cable Manufacturer
        bundle.putString("glandsCableManufacture", "" + currentCableManuId);

        // Sheet name goes only when it is non-null; it is empty outside sheet mode.
        if (currentSheetName != null) {
            bundle.putString("sheetname", currentSheetName);
        }

        //Gland Manufacturer
        bundle.putString("glandsGlandManufacture", "" + currentGlandManuId);

        //Cable size
        bundle.putString("glandsCableSize", "" + currentCableSize);

        //Cable Type
        bundle.putString("glandsCableType", "" + currentCableType);

        //Application
        if (linear_application.getVisibility() == View.VISIBLE) {
            // This and the next three optional keys follow the form: application, gas, environment
            // and material ids are sent only when their row is shown, and sheath only for the
            // special manufacturer.
            bundle.putString("glandsApplication", "" + currentAppId);
        }

        //Gas Category
        if (linear_gas_cat.getVisibility() == View.VISIBLE) {
            bundle.putString("glandsGasCategory", "" + currentGasId);
        }

        //sheath
        if (currentGlandManu.equals("CCG")) {
            bundle.putString("glandsCableSheath", "" + currentSheathId);
        }

        //Environment
        if (linear_envriornment.getVisibility() == View.VISIBLE) {
            bundle.putString("glandsEnvironment", "" + currentEnvId);
        }

        //GlandMaterial
        if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
            bundle.putString("glandsGlandMaterial", "" + currentGlandMatId);
        }

        //GlandType
        bundle.putString("glandsGlandType", "" + currentGlandTypeId);

        //PartNo Text
        bundle.putString("glandsPartNo", "" + txtResultPartNo.getText().toString());
        //NoOFGlands
        bundle.putString("glandsNoOFGlands", "" + txtGlandNo.getText().toString());

        //Shroud
        bundle.putString("glandsShroud", "" + txtShroud.getText().toString());

        bundle.putString("glandsFlag", "" + flag);
        bundle.putInt("dataSaveFlag", flagDataSaved);

        // The activity receives the flag and the bundle; the watcher below repeats this call on
        // each edit of the count.
        parentactivity.saveData(flag, bundle);

        // The previous watcher is removed before a new one is added, so repeated Calculates leave
        // one watcher, and one resend per edit, on the shared count field.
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
                if (!isAdded()) {
                    return;
                }
                // Each edit refreshes every field of the kept bundle from the current state before
                // resending, so the sent count and choices match what the form holds at that
                // moment.
                bundle.putString("glandsNoOFGlands", "" + s.toString());
                if (currentSheetName != null) {
                    bundle.putString("sheetname", currentSheetName);
                }
                bundle.putString("glandsNoOFGlands", "" + s.toString());

                //Cable Manufacturer
                bundle.putString("glandsCableManufacture", "" + currentCableManuId);

                //Gland Manufacturer
                bundle.putString("glandsGlandManufacture", "" + currentGlandManuId);

                //Cable size
                bundle.putString("glandsCableSize", "" + currentCableSize);

                //Cable Type
                bundle.putString("glandsCableType", "" + currentCableType);

                //Application
                if (linear_application.getVisibility() == View.VISIBLE) {
                    bundle.putString("glandsApplication", "" + currentAppId);
                }

                //Gas Category
                if (linear_gas_cat.getVisibility() == View.VISIBLE) {
                    bundle.putString("glandsGasCategory", "" + currentGasId);
                }

                //sheath
                if (currentGlandManu.equals("CCG")) {
                    bundle.putString("glandsCableSheath", "" + currentSheathId);
                }

                //Environment
                if (linear_envriornment.getVisibility() == View.VISIBLE) {
                    bundle.putString("glandsEnvironment", "" + currentEnvId);
                }

                //GlandMaterial
                if (linear_glandMaterial.getVisibility() == View.VISIBLE) {
                    bundle.putString("glandsGlandMaterial", "" + currentGlandMatId);
                }

                //GlandType
                bundle.putString("glandsGlandType", "" + currentGlandTypeId);

                //PartNo Text
                bundle.putString("glandsPartNo", "" + txtResultPartNo.getText().toString());
                //NoOFGlands
                bundle.putString("glandsNoOFGlands", "" + txtGlandNo.getText().toString());

                //Shroud
                bundle.putString("glandsShroud", "" + txtShroud.getText().toString());

                bundle.putString("glandsFlag", "" + flag);
                bundle.putInt("dataSaveFlag", flagDataSaved);

                parentactivity.saveData(flag, bundle);
            }
        };
        txtGlandNo.addTextChangedListener(glandNoWatcher);

        ((CableJekerGlandsActivity) getActivity()).imgBtnDone.setEnabled(true);
    }

    /*
    * Loads the stored record of the current sheet and locks the inputs when one exists
    */
    private void loadData() {
        // Rebuilds the form for currentSheetName: clears stored and current values, unlocks every
        // input, blanks the results, then reads the stored row and, when there is one, starts the
        // cascade.
        counter = 0;
        clearVar();
        // Everything is enabled first so that a sheet without a full record is editable even if
        // the sheet shown before locked the form.
        spinner_cable_size.setEnabled(true);

        spinner_gland_manufacturer.setEnabled(true);
        spinner_cable_type.setEnabled(true);
        spinner_gland_material.setEnabled(true);
        spinner_ccg_appli.setEnabled(true);
        spinner_ccg_gasCat.setEnabled(true);
        spinner_ccg_sheath.setEnabled(true);
        spinner_ccg_env.setEnabled(true);
        spinner_gland_type.setEnabled(true);
        txtGlandNo.setEnabled(true);
        txtResultPartNo.setEnabled(true);
        txtShroud.setEnabled(true);
        txtGlandNo.setText("");
        txtResultPartNo.setText("");
        txtShroud.setText("");
        btnCalculate.setEnabled(true);

        // Only sheet mode has a stored row to read; otherwise the method just unlocks the form and
        // sets the done button.
        if (flag == 0) {
            linear_cable_no.setVisibility(View.VISIBLE);

            // Thirteen columns are read by index in this order, so changing the select list means
            // changing every getString index below.
            String selectCableNoData = "select CableManuId, ManufactureId, CableSize, Code,AppId, GasCatId, CableSheathId, EnvironId,GlandMatId, GlandTypeId, PartNo, NoOfGland,Shroud from tblSheetStored where SheetName =?";
            Cursor cursor_getSheetName = db.rawQuery(selectCableNoData, new String[]{String.valueOf(currentSheetName)});
            Log.e("cursor_getSheetName", "" + cursor_getSheetName.getCount());
            // With several rows for one sheet each pass overwrites the fields, so the last row
            // read decides the form.
            if (cursor_getSheetName.moveToFirst()) {
                do {
                    cableManuDB = cursor_getSheetName.getString(0);
                    glandManuDB = cursor_getSheetName.getString(1);
                    cableSizeDB = cursor_getSheetName.getString(2);
                    cableTypeDB = cursor_getSheetName.getString(3);

                    appDB = cursor_getSheetName.getString(4);
                    gasCatDB = cursor_getSheetName.getString(5);
                    cableSheathDB = cursor_getSheetName.getString(6);
                    envDB = cursor_getSheetName.getString(7);
                    glandMatDB = cursor_getSheetName.getString(8);
                    glandTypeDB = cursor_getSheetName.getString(9);
                    partNoDB = cursor_getSheetName.getString(10);
                    noOfGlandsDb = cursor_getSheetName.getString(11);
                    shroudDB = cursor_getSheetName.getString(12);
                    // currentCableSize takes the raw column, so it can stay null where cableSizeDB
                    // becomes empty.
                    currentCableSize = cursor_getSheetName.getString(2);

                    // Null columns become empty strings so the equals tests in onItemSelected and
                    // setData treat them as no stored value.
                    if (cableManuDB == null) {
                        cableManuDB = "";
                    }
                    if (glandManuDB == null) {
                        glandManuDB = "";
                    }
                    // A stored size locks the size spinner even when the row has no cable
                    // manufacturer id and the rest stays editable.
                    if (cableSizeDB == null) {
                        cableSizeDB = "";
                        spinner_cable_size.setEnabled(true);
                    } else {
                        spinner_cable_size.setEnabled(false);
                    }
                    if (cableTypeDB == null) {
                        cableTypeDB = "";
                    }
                    if (appDB == null) {
                        appDB = "";
                    }
                    if (gasCatDB == null) {
                        gasCatDB = "";
                    }
                    if (cableSheathDB == null) {
                        cableSheathDB = "";
                    }
                    if (envDB == null) {
                        envDB = "";
                    }
                    if (glandMatDB == null) {
                        glandMatDB = "";
                    }
                    if (partNoDB == null) {
                        partNoDB = "";
                    }
                    if (noOfGlandsDb == null) {
                        noOfGlandsDb = "";
                    }
                    if (shroudDB == null) {
                        shroudDB = "";
                    }
                    if (glandTypeDB == null) {
                        glandTypeDB = "";
                    }

                    // A cable manufacturer id marks a full stored record: ids are parsed into the
                    // current fields, rows are shown to match, and the whole form is locked.
                    // Without it the row only pre-fills values and Calculate stays visible.
                    if (cursor_getSheetName.getString(0) != null) {
                        currentCableManuId = Integer.parseInt(cursor_getSheetName.getString(0));
                        currentGlandManuId = Integer.parseInt(cursor_getSheetName.getString(1));
                        currentCableType = cursor_getSheetName.getString(3);

                        // Each optional column shows its row when present and hides it when null;
                        // the application and manufacturer tests below can then override these
                        // choices.
                        if (cursor_getSheetName.getString(4) != null) {
                            currentAppId = Integer.parseInt(cursor_getSheetName.getString(4));
                            appDB = cursor_getSheetName.getString(4);
                            linear_application.setVisibility(View.VISIBLE);
                        } else {
                            linear_application.setVisibility(View.GONE);
                        }
                        //Gas Category
                        if (cursor_getSheetName.getString(5) != null) {
                            currentGasId = Integer.parseInt(cursor_getSheetName.getString(5));
                            gasCatDB = cursor_getSheetName.getString(5);
                            linear_gas_cat.setVisibility(View.VISIBLE);
                        } else {
                            linear_gas_cat.setVisibility(View.GONE);
                        }

                        //Sheath
                        if (cursor_getSheetName.getString(6) != null) {
                            currentSheathId = Integer.parseInt(cursor_getSheetName.getString(6));
                            cableSheathDB = cursor_getSheetName.getString(6);
                        } else {
                            linear_sheath.setVisibility(View.GONE);
                        }

                        //Environment
                        if (cursor_getSheetName.getString(7) != null) {
                            currentEnvId = Integer.parseInt(cursor_getSheetName.getString(7));
                            envDB = cursor_getSheetName.getString(7);
                            linear_envriornment.setVisibility(View.VISIBLE);
                        } else {
                            linear_envriornment.setVisibility(View.GONE);
                        }

                        //GlandMaterial
                        if (cursor_getSheetName.getString(8) != null) {
                            currentGlandMatId = Integer.parseInt(cursor_getSheetName.getString(8));
                            glandMatDB = cursor_getSheetName.getString(8);
                            linear_glandMaterial.setVisibility(View.VISIBLE);
                        } else {
                            linear_glandMaterial.setVisibility(View.GONE);
                        }

                        //GlandType
                        if (cursor_getSheetName.getString(9) != null) {
                            currentGlandTypeId = Integer.parseInt(cursor_getSheetName.getString(9));
                            glandTypeDB = cursor_getSheetName.getString(9);
                        }

                        // Order matters: application id 1 hides gas and material and any other id
                        // shows both, then gland manufacturer id 3 hides material and any other id
                        // shows it, so the manufacturer test has the last word on material.
                        if (appDB != null) {
                            if (appDB.equals("1")) {
                                linear_gas_cat.setVisibility(View.GONE);
                                linear_glandMaterial.setVisibility(View.GONE);
                            } else {
                                linear_gas_cat.setVisibility(View.VISIBLE);
                                linear_glandMaterial.setVisibility(View.VISIBLE);
                            }
                        }

                        if (glandManuDB != null) {
                            if (glandManuDB.equals("3")) {
                                linear_glandMaterial.setVisibility(View.GONE);
                            } else {
                                linear_glandMaterial.setVisibility(View.VISIBLE);
                            }
                        }

                        // The result texts are set directly here, and the *DB copies let setData
                        // restore them after each clearData in the cascade.
                        txtResultPartNo.setText(cursor_getSheetName.getString(10));
                        partNoDB = cursor_getSheetName.getString(10);

                        txtGlandNo.setText(cursor_getSheetName.getString(11));
                        noOfGlandsDb = cursor_getSheetName.getString(11);

                        txtShroud.setText(cursor_getSheetName.getString(12));
                        shroudDB = cursor_getSheetName.getString(12);

                        // Locks every input and hides Calculate, so a stored record can only be
                        // viewed; with the count field disabled its watcher sees no user edits.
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

                        btnCalculate.setVisibility(View.GONE);
                        // A small bundle holding flag 3 and the sheet name tells the activity that
                        // this sheet already has a record.
                        flagDataSaved = 3;
                        CableJekerGlandsActivity parentactivity = (CableJekerGlandsActivity) getActivity();

                        Bundle bundle = new Bundle();
                        bundle.putInt("dataSaveFlag", flagDataSaved);
                        if (currentSheetName != null) {
                            bundle.putString("sheetname", currentSheetName);
                        }
                        parentactivity.saveData(flag, bundle);
                    } else {
                        // No stored manufacturer id: Calculate is shown so the user can finish the
                        // record.
                        btnCalculate.setVisibility(View.VISIBLE);
                    }


                } while (cursor_getSheetName.moveToNext());

                // The cascade starts only when the sheet had a row; the fixed cable manufacturer
                // is set first because every query in the chain filters by its name.
                loadCableManu();
                loadGlandManu();
            }

            cursor_getSheetName.close();
        }
        // The done button follows Calculate: enabled while it shows and disabled for a locked
        // stored record.
        if (btnCalculate.getVisibility() == View.VISIBLE) {
            ((CableJekerGlandsActivity) getActivity()).imgBtnDone.setEnabled(true);
        } else {
            ((CableJekerGlandsActivity) getActivity()).imgBtnDone.setEnabled(false);
        }
    }

    /*
    * clear value of all variable
    */
    private void clearVar() {
        // Resets stored values to empty and ids to 1; cableManuDB, glandManuDB and
        // currentSheetName are not touched here, and loadData overwrites the first two from each
        // row it reads.
        cableSizeDB = "";
        cableTypeDB = "";
        glandMatDB = "";
        glandTypeDB = "";
        partNoDB = "";
        shroudDB = "";
        noOfGlandsDb = "";
        appDB = "";
        gasCatDB = "";
        cableSheathDB = "";
        envDB = "";
        currentCableManuId = 1;
        currentGlandManuId = 1;
        currentGlandMatId = 1;
        currentGlandTypeId = 1;
        currentGasId = 1;
        currentEnvId = 1;
        currentAppId = 1;
        currentSheathId = 1;
        currentCableManu = "";
        currentGlandManu = "";
        currentCableSize = "";
        currentCableType = "";
        currentGlandMat = "";
        currentGlandType = "";
        currentApp = "";
        currentEnv = "";
        currentGas = "";
        currentSheath = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the helper ends the database that every query shares, so no loader may run after
        // onDestroy.
        dbOpenHelper.close();
    }
}
