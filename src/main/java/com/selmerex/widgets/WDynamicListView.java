/*
 * ListView subclass whose two constructors both call an empty private init.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WDynamicListView extends ListView
{	
	public WDynamicListView(Context context)
	{
		super(context);
		init();
	}
	
	public WDynamicListView(Context context, AttributeSet attr)
	{
		super(context, attr);
		// Both the code and XML paths go through init, so setup added there covers either way of
		// creating it.
		init();
	}
	
	//======================================================================================================================
	// METHODS
	//======================================================================================================================
	
	/**
	 * Initialize the class
	 */
	private void init()
	{
	}
}
