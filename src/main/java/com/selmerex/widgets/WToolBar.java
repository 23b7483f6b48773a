/*
 * A footer bar whose enableAll and disableAll switch only its WBarItem children. Other children
 * are left as they are.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Widgets:     Tool bar
 * Description: Footer of the screen holding the bar items
 */
public class WToolBar extends LinearLayout {
	
	public WToolBar(Context context) {
		super(context);

		initialize();
	}

	public WToolBar(Context context, AttributeSet attr) {
		super(context, attr);
		
		initialize();
	}
	
	public void enableAll() {
		for(int x = 0; x < getChildCount(); ++x) {
			View v = getChildAt(x);
			// Only direct children are checked, so a WBarItem nested inside another layout is not
			// reached.
			if(v instanceof WBarItem)
				((WBarItem)v).setEnabled(true);
		}
	}

	public void disableAll() {
		for(int x = 0; x < getChildCount(); ++x) {
			View v = getChildAt(x);
			if(v instanceof WBarItem)
				((WBarItem)v).setEnabled(false);
		}
	}

	/**
	 * Initialize the widget
	 */
	private void initialize() {
	}
}
