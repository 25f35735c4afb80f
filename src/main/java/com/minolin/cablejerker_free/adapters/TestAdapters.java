/*
 * Hands ArrayAdapter the spinner_textview layout and its spinnerTextView id, so each sheet name's
 * toString fills that TextView, one row per list entry.
 */
package com.minolin.cablejerker_free.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.minolin.cablejerker_free.R;

import java.util.List;

/**
 * Adapter for the sheet-name spinner: one spinner_textview row per sheet name.
 */
public class TestAdapters extends ArrayAdapter<String> {

	public TestAdapters(Context context, List<String> sheetNames) {
		super(context, R.layout.spinner_textview, R.id.spinnerTextView, sheetNames);
	}
}
