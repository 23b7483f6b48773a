/*
 * Lists every web service grouped by language, with a checkbox per service that controls whether
 * the service is shown. Hidden service IDs are read once from the hidden_websites table into a
 * map. Services from WebService.getAllSorted are split into English, Polish, German and Hungarian
 * lists, and createServiceList builds one inflated section for each. Toggling a box stores the
 * choice through Amuse.setWebsiteVisible and sets MainActivity.reloadList.
 */
package com.selmerex.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.webservices.WebService;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WHeader;
import com.selmerex.widgets.WListRowCheckBox;
import com.selmerex.widgets.WMenuBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebsitesActivity extends WActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.websites);
        final Config cfg = Config.getInstance();
        
        // Set header icon
        WMenuBar menu = (WMenuBar)findViewById(R.id.menuBar);
        menu.setIcon(R.drawable.iconc_website);
        
        // Read hidden services
        final Map<Integer, Boolean> hiddenData = new HashMap<Integer, Boolean>();
        // Opening, reading and closing the database all happen while the Config instance is
        // locked.
        synchronized (cfg) {
        	SQLiteDatabase db = cfg.getReadableDatabase();
        	Cursor cur = db.rawQuery("select * from `hidden_websites`",new String[0]);
        	
	        // An empty table leaves the map empty, so every box starts checked.
	        if(cur.moveToFirst()) {
	        	do {
	        		hiddenData.put(cur.getInt(cur.getColumnIndex("_id")),true);
	        	} while(cur.moveToNext());
	        }
	        
	        if(!cur.isClosed()) cur.close();
	        db.close();
        }

        // Groupings
        LinearLayout data = (LinearLayout) findViewById(R.id.dataWrapper);
        
        // Each group keeps the sorted order because services are appended in list order; a service
        // whose language matches none of the four appears in no section.
        ArrayList<WebService> list = WebService.getAllSorted();
        ArrayList<WebService> serviceEN = new ArrayList<WebService>();
        ArrayList<WebService> servicePL = new ArrayList<WebService>();
        ArrayList<WebService> serviceDE = new ArrayList<WebService>();
        ArrayList<WebService> serviceHU = new ArrayList<WebService>();

        for(int x=0;x<list.size();x++) {
        	WebService srv = list.get(x);
        	int lang = srv.getLanguage();
        	
        	if(lang == WebService.LANG_EN)       serviceEN.add(srv);
        	else if(lang == WebService.LANG_PL)  servicePL.add(srv);
        	else if(lang == WebService.LANG_DE)  serviceDE.add(srv);
        	else if(lang == WebService.LANG_HU)  serviceHU.add(srv);
        }
        
        // Append list
        data.addView(createServiceList(R.string.main_group_en, serviceEN, hiddenData));
        data.addView(createServiceList(R.string.main_group_pl, servicePL, hiddenData));
        data.addView(createServiceList(R.string.main_group_de, serviceDE, hiddenData));
        data.addView(createServiceList(R.string.main_group_hu, serviceHU, hiddenData));
    }
    
    /* Layout Builder */
    public LinearLayout createServiceList(int headerResource, ArrayList<WebService> services, Map<Integer, Boolean> hiddenData) {
    	// Inflates one section, sets its header title from the string resource, and adds one
    	// checkbox row per service; an empty services list still yields a section showing only its
    	// header.
    	LinearLayout ret = (LinearLayout) getLayoutInflater().inflate(R.layout.theme_classic_light_list,null);
    	((WHeader)ret.findViewById(R.id.weblistHeader)).setTitle(getString(headerResource));
    	LinearLayout listData = (LinearLayout)ret.findViewById(R.id.weblistData);
    	
    	for(int x=0;x<services.size();x++) {
    		WebService srv = services.get(x);
    		// Copied into a final local so the listener below can use it.
    		final int srvID = srv.getServiceID();
    		int lang = srv.getLanguage();
    		int flag = WebService.getLanguageFlag(lang);
    		
    		WListRowCheckBox cur = new WListRowCheckBox(Amuse.getContext());
    		cur.setIcon(srv.getIconResource());
    		cur.setTitle(srv.getListName());
    		cur.setDescription(srv.getListDescription());
    		cur.setFlag(flag);
    		// Checked means visible, so a box is checked unless its ID is in the hidden map.
    		cur.getCheckBox().setChecked(!hiddenData.containsKey(srv.getServiceID()));
    		cur.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Amuse.setWebsiteVisible(srvID, isChecked);
					// Any change here marks MainActivity's list as out of date.
					MainActivity.reloadList = true;
				}
    		});
    		
    		listData.addView(cur);
    	}
    	
    	return ret;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Menu/Websites");
	}
    
    @Override
	public void onStop() {
		super.onStop();
		Analytics.decreaseReferenceCount();
	}
    
	@Override
    public void onDestroy() {
    	super.onDestroy();
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // A fresh Bundle is passed to the superclass in place of outState, so nothing is written
        // into outState for this screen.
        super.onSaveInstanceState(new Bundle());
    }
}
