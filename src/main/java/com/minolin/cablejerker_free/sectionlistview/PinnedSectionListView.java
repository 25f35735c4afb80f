/*
 * Adds nothing to ListView except the constructor used for layout inflation and a nested interface
 * through which an adapter marks the item view types that are section rows.
 */
package com.minolin.cablejerker_free.sectionlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view for lists with section rows. Its adapter tells which view types are sections.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
