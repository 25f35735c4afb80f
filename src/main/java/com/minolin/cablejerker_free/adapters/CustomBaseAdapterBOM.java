/*
 * Builds a bill-of-materials list for one cable schedule from the CablePullerDB.sqlite database.
 * The constructor reads every sheet of the schedule and looks up each sheet's code to get its
 * sheath and core count. For 2 to 4 core cables it also looks up the earth lug size, then keeps
 * one string map per row. getView turns those maps into rows: a section heading first, then a row
 * with column titles, then plain rows. The row type and the data shown are chosen by the order in
 * which views are created, tracked in fields that are never reset, rather than by list position.
 */
package com.minolin.cablejerker_free.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minolin.cablejerker_free.R;
import com.minolin.cablejerker_free.database.ExternalDbOpenHelper;
import com.minolin.cablejerker_free.model.ExportDataModel;
import com.minolin.cablejerker_free.sectionlistview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomBaseAdapterBOM extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private LayoutInflater inflater;
	/**
	 * Creation-order flags: section is true until the first view is built, and header is true only
	 * between the first and second builds.
	 */
	private Boolean section = true;
	private Boolean header = false;
	/**
	 * Set when the section row is built; false hides the cores and metres column titles in the
	 * header row.
	 */
	private Boolean visibleHeading = true;
	private static final String headings[] = { "Cables", "Lugs", "Gland", "Shroud" };
	/**
	 * Index into dataMapList of the next data row to fill; advanced once per newly inflated data
	 * view and never reset.
	 */
	private int myposition = 0;
	private ArrayList<ExportDataModel> exportDataList = new ArrayList<ExportDataModel>();
	//database================================================================
	private ExternalDbOpenHelper dbOpenHelper;
	private static final String DB_NAME = "CablePullerDB.sqlite";
	private Cursor cursor_getSheetId, cursor_getSheetData, cursor_getCodeData;
	private ArrayList<String> sheetIdList;
	/**
	 * Parallel to sheetIdList: entry i is the EastMtr value of the schedule row whose SheetId is
	 * entry i of sheetIdList.
	 */
	private ArrayList<String> estMtrsList;
	private ArrayList<HashMap<String, String>> dataMapList;
	private HashMap<String, String> dataHashmap;
	private ArrayList<String> sheetDataList;

	public CustomBaseAdapterBOM(Context context,String selectedSchedule) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataMapList = new ArrayList<HashMap<String, String>>();
		
		dbOpenHelper = new ExternalDbOpenHelper(context, DB_NAME);
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			String query = "select SheetId,EastMtr from tblSchedule where ScheduleName = ?";
			cursor_getSheetId = database.rawQuery(query, new String[] { String.valueOf(selectedSchedule) });
			sheetIdList = new ArrayList<String>();
			estMtrsList = new ArrayList<String>();
			// An empty schedule leaves both lists empty, so no sheet is queried and getCount
			// returns 1, just the section row.
			if (cursor_getSheetId.moveToFirst()) {
				do {
					sheetIdList.add(cursor_getSheetId.getString(0));
					estMtrsList.add(cursor_getSheetId.getString(1));
				} while (cursor_getSheetId.moveToNext());
			}
			cursor_getSheetId.close();
			for (int i = 0; i < sheetIdList.size(); i++) {
			    
			    // One model per sheet id; if several tblSheetStored rows share that Id, the same
			    // instance is added again for each, carrying the later row's values, while each
			    // map below copies the values current at that point.
			    ExportDataModel model = new ExportDataModel();
			    
				query = "select * from tblSheetStored where Id = ?";
				cursor_getSheetData = database.rawQuery(query, new String[] { String.valueOf(sheetIdList.get(i)) });
				if (cursor_getSheetData.moveToFirst()) {
					do {
						
						model.setCableSize(cursor_getSheetData.getString(cursor_getSheetData.getColumnIndex("CableSize")));
						   
						String code = cursor_getSheetData.getString(cursor_getSheetData.getColumnIndex("Code"));
        				String getCodeDataQuery = "select * from tblCode_File where Code = ?";
        				// The code is matched with a tab appended, so only tblCode_File rows whose
        				// Code is the sheet code followed by a tab are found; with several matches
        				// the last row's sheath and cores win.
        				cursor_getCodeData = database.rawQuery(getCodeDataQuery, new String[] { code + "\t" });
        				if (cursor_getCodeData.moveToFirst()) {
        					do {
        						model.setCableType(cursor_getCodeData.getString(cursor_getCodeData.getColumnIndex("SheathName")));
        						model.setCores(cursor_getCodeData.getString(cursor_getCodeData.getColumnIndex("NoOfCores")));
        					} while (cursor_getCodeData.moveToNext());
        				}
        				cursor_getCodeData.close();
        				
        				// Cores is compared as text, so the earth lookup runs only for the exact
        				// strings "2", "3" or "4"; other values leave EarthNo and EarthSize as
        				// they were.
        				if(model.getCores().equals("2") || model.getCores().equals("3") || model.getCores().equals("4")){
        				    
        				    query = "select Earth_Size from tblLugs where CableSize = ?";
        				    Cursor cursor_getLugNo = database.rawQuery(query, new String[] { String.valueOf(model.getCableSize()) });
            				if (cursor_getLugNo.moveToFirst())
    	        			{
        		    			do 
        	        			{
        	        				// The earth count is fixed at 2, and the size comes from the
        	        				// last tblLugs row matching the cable size.
        	        				model.setEarthNo("2");
        	        				model.setEarthSize(cursor_getLugNo.getString(0));
        	        			}
    		    			while (cursor_getLugNo.moveToNext());
				    }
				    cursor_getLugNo.close();
        				    
        					
        				}
        				
        				

						// Metres come from the schedule row at index i, not from tblSheetStored.
						model.setMeters(estMtrsList.get(i));
						model.setPartNo(cursor_getSheetData.getString(cursor_getSheetData.getColumnIndex("PartNo")));
						model.setNoOfGlands(cursor_getSheetData.getString(cursor_getSheetData.getColumnIndex("NoOfGland")));
						model.setShroudNo(cursor_getSheetData.getString(cursor_getSheetData.getColumnIndex("Shroud")));
						
						exportDataList.add(model);
						// The rows that getView shows, by the names it reads.
						dataHashmap = new HashMap<String, String>();
						dataHashmap.put("CableSize", model.getCableSize());
						dataHashmap.put("SheathName", model.getCableType());
						dataHashmap.put("NoOfCores", model.getCores());
						dataHashmap.put("EstMtrs", model.getMeters());
						dataMapList.add(dataHashmap);
						
					} while (cursor_getSheetData.moveToNext());
				}
				cursor_getSheetData.close();
			}
			// Closed only after every cursor has been read and closed; afterwards the adapter
			// works from the in-memory lists alone.
			dbOpenHelper.close();

	}

	@Override
	public int getCount() 
	{
		// The "Cables" section row, then one row per loaded sheet.
		return dataMapList.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	class Holder
	{
		TextView sectionHeading;
		TextView headerSize, headerType,headerCores,headerMtrs,headerSizeAns, headerTypeAns,headerCoresAns,headerMtrsAns;
		TextView contentSizeAns,contentTypeAns,contentCoresAns,contentMtrsAns;	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on every call; for recycled views it is replaced by the stored
		// tag.
		Holder holder = new Holder();
		if (convertView == null) 
		{
			// Example: views built in order give the section row, then the header row showing
			// dataMapList entry 0, then content rows showing entries 1, 2 and so on.
			if (section) 
			{
				section = false;
				header = true;
				convertView = inflater.inflate(R.layout.activity_cable_jerker_section_listview_section, null);
				holder.sectionHeading = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_section_cable_number);
				// headings is indexed by the position of the first view built, and visibleHeading
				// records whether that position was 0.
				holder.sectionHeading.setText(headings[position]);
				
				if(position == 0)
				{
					visibleHeading = true;
				}
				else
				{
					visibleHeading = false;
				}
				
				convertView.setTag(holder);
			} 
			else if (header) 
			{
				header = false;
				convertView = inflater.inflate(R.layout.activity_cable_jerker_section_listview_content_with_header,
						null);
				holder.headerSize = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_size);
				holder.headerType = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_type);
				holder.headerCores = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_cores);
				holder.headerMtrs = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_mtrs);
				
				holder.headerSizeAns = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_size_ans);
				holder.headerTypeAns = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_type_ans);
				holder.headerCoresAns = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_cores_ans);
				holder.headerMtrsAns = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_with_header_mtrs_ans);
				
				if(!visibleHeading )
				{
					holder.headerCores.setVisibility(View.INVISIBLE);
					holder.headerMtrs.setVisibility(View.INVISIBLE);
				}
				
				// myposition, not position, picks the data entry, so the row shown depends on how
				// many data views were created before this one.
				if(dataMapList.get(myposition) != null)
				{
					holder.headerSizeAns.setText(dataMapList.get(myposition).get("CableSize"));
					holder.headerTypeAns.setText(dataMapList.get(myposition).get("SheathName"));
					holder.headerCoresAns.setText(dataMapList.get(myposition).get("NoOfCores"));
					holder.headerMtrsAns.setText(dataMapList.get(myposition).get("EstMtrs"));
				}
				myposition++;
					convertView.setTag(holder);
			} 
			else 
			{
				convertView = inflater.inflate(R.layout.activity_cable_jerker_section_listview_content, null);
				holder.contentSizeAns =  (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_size_ans);
				holder.contentTypeAns =  (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_type_ans);
				holder.contentCoresAns =  (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_cores_ans);
				holder.contentMtrsAns = (TextView) convertView.findViewById(R.id.activity_cable_jerker_section_listview_content_mtrs_ans);
				
				if(dataMapList.get(myposition) != null)
				{
					holder.contentSizeAns.setText(dataMapList.get(myposition).get("CableSize"));
					holder.contentTypeAns.setText(dataMapList.get(myposition).get("SheathName"));
					holder.contentCoresAns.setText(dataMapList.get(myposition).get("NoOfCores"));
					holder.contentMtrsAns.setText(dataMapList.get(myposition).get("EstMtrs"));
				}
				myposition++;
					convertView.setTag(holder);
			}

		} else {
			// A recycled view is returned unchanged, so it keeps the text it was first filled
			// with, whatever position it now stands at.
			holder = (Holder) convertView.getTag();
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType is not overridden, so BaseAdapter's default reports every row as type 0.
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}
}
