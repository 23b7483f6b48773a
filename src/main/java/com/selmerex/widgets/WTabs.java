/*
 * A tab strip that keeps its WTabsItem objects in insertion order, where a tab's list index is its
 * id. selectedTab holds the active index. Selecting a tab deactivates the previous one and
 * activates the new one, which shows its associated view.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selmerex.R;

import java.util.ArrayList;

public class WTabs extends LinearLayout {
	private ArrayList<WTabsItem> tabs = new ArrayList<WTabsItem>();
	private int selectedTab = 0;
	
	public WTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(getContext(), R.layout.tabs, this);
	}
	
	public void addTab(WTabsItem tab) {
		// The first tab added (size 0) starts active, matching selectedTab's initial 0. A third
		// tab gets id 2.
		tab.setTabParent(this).setTabId(tabs.size()).setTabState(tabs.size() == 0);
		tabs.add(tab);
		LinearLayout ll = (LinearLayout)findViewById(R.id.tabsList);
		ll.addView(tab);
	}
	
	public WTabsItem getTab(int id) {
		return(tabs.get(id));
	}
	
	public void setSelectedTab(int id) {
		if(selectedTab != id) {
			if(selectedTab < tabs.size())
				tabs.get(selectedTab).setTabState(false);
			// The new tab is activated and recorded only when id is inside the list.
			if(id < tabs.size()) {
				tabs.get(id).setTabState(true);
				selectedTab = id;
			}
		}
	}
	
	public int getSelectedTab() {
		return(selectedTab);
	}
	
	public void enableAll() {
		// WTabsItem.setEnabled also repaints the tab's theme.
		for(int x = 0; x < tabs.size(); ++x)
			tabs.get(x).setEnabled(true);
	}
	
	public void disableAll() {
		for(int x = 0; x < tabs.size(); ++x)
			tabs.get(x).setEnabled(false);
	}
}
