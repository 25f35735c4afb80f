/*
 * A SlidingDrawer built through its XML-inflation constructor that also keeps the given context in
 * mContext.
 */
package com.minolin.cablejerker_free.utill;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

public class MySlidingDrawer extends SlidingDrawer {

	Context mContext;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
}
