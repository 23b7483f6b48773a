/*
 * One tab button tied to a content view. setTabState shows or hides that view, repaints the theme,
 * and fires OnTabShow on activation. Touch gives a temporary active look, and a click asks the
 * parent WTabs to select this tab's id. Setters return this for chaining, as WTabs.addTab does.
 */
package com.selmerex.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.R;

public class WTabsItem extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
	/**
	 * This stays -1 until WTabs assigns the list index.
	 */
	private int tabID = -1; 
	private boolean tabState = false;
	private WTabs tabParent = null;
	private View tabView;
	public OnTabShow showHandler = null;
	
	public interface OnTabShow {
		public void onTabShow();
	}
	
	public WTabsItem(View associatedView) {
		super(Amuse.getContext());
		
		setOnTouchListener(this);
		setOnClickListener(this);
		
		tabView = associatedView;
		// The content view stays hidden until the tab is activated.
		tabView.setVisibility(GONE);
		
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(Amuse.convertDip(1), 0, 0, 0);
		setLayoutParams(lp);
		
		View.inflate(getContext(), R.layout.tabs_item, this);
	}
	
	public WTabsItem setTitle(String title) {
		TextView tv = (TextView)findViewById(R.id.tabTitle);
		tv.setText(title);
		return(this);
	}
	
	public WTabsItem setTitle(int resourceID) {
		TextView tv = (TextView)findViewById(R.id.tabTitle);
		tv.setText(resourceID);
		return(this);
	}
	
	public WTabsItem setTabId(int id) {
		tabID = id;
		return(this);
	}
	
	public WTabsItem setTabParent(WTabs ptr) {
		tabParent = ptr;
		return(this);
	}
	
	public WTabsItem setTabState(boolean state) {
		// Skip re-activating a tab that is already active
		if(!tabState || !state) {
			tabState = state;
			tabView.setVisibility(state ? VISIBLE : GONE);
			setTheme(state);
			if(showHandler != null && state)
				showHandler.onTabShow();
		}
		return(this);
	}

	@Override
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		// Re-applying the theme adds or removes the disabled background right away.
		setTheme(tabState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		switch(evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pressed look is temporary; up or cancel restores the real state. Returning false
			// lets onClick still run.
			setTheme(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setTheme(tabState);
			break;
		}
		return(false);
	}

	@Override
	public void onClick(View v) {
		// tabParent must be set, as addTab does. Clicking a disabled or already active tab does
		// nothing.
		if(isEnabled() && tabState == false)
			tabParent.setSelectedTab(tabID);
	}
	
	public WTabsItem setOnTabShow(OnTabShow handler) {
		showHandler = handler;
		return(this);
	}
	
	protected void setTheme(boolean active) {
		if(active) {
			setBackgroundResource(R.drawable.tab_active);
			((TextView)findViewById(R.id.tabTitle)).setTextColor(0xFFDDDDDD);
		} else {
			setBackgroundResource(R.drawable.tab_inactive);
			((TextView)findViewById(R.id.tabTitle)).setTextColor(0xFFA0A0A0);
		}
		// The disabled background overrides the active or inactive one, but the text color still
		// follows the state.
		if(!isEnabled())
			setBackgroundResource(R.drawable.tab_disabled);
	}
}
