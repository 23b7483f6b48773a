/*
 * Builds the app's main menu and wires each row to an action: six rows open in-app screens, one
 * opens the website URL from Amuse in an external viewer, and one starts a send intent addressed
 * to the app's email. The two external actions log a page view first, and the menu itself is
 * logged in onStart. onStart and onStop make paired increase and decrease calls on the Analytics
 * reference count, so the two must stay balanced.
 */
package com.selmerex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WMenuBar;

public class MenuActivity extends WActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.menu);
        
        WMenuBar menuBar = (WMenuBar)findViewById(R.id.menuBar);
        menuBar.setIcon(R.drawable.application_icon);

        // Each in-app row starts an explicit intent built from the application context.
        // FLAG_ACTIVITY_SINGLE_TOP reuses a target that is already at the top of the stack instead
        // of stacking a second copy.
        findViewById(R.id.menuAppearance).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		Intent intent = new Intent(Amuse.getContext(), AppearanceActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
   		    	MenuActivity.this.startActivity(intent);   
        	}
        });

        findViewById(R.id.menuWebsites).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		Intent intent = new Intent(Amuse.getContext(), WebsitesActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
   		    	MenuActivity.this.startActivity(intent);   
        	}
        });

        findViewById(R.id.menuSettings).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		Intent intent = new Intent(Amuse.getContext(), SettingsActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
   		    	MenuActivity.this.startActivity(intent);   
        	}
        });
        
        findViewById(R.id.menuChangelog).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		Intent intent = new Intent(Amuse.getContext(), ChangelogActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
   		    	MenuActivity.this.startActivity(intent);   
        	}
        });

        findViewById(R.id.menuContribute).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		Intent intent = new Intent(Amuse.getContext(), ContributeActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
   		    	MenuActivity.this.startActivity(intent);     		    	
        	}
        });
        
        findViewById(R.id.menuGIF).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = new Intent(Amuse.getContext(), GIFActivity.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		MenuActivity.this.startActivity(intent);     		    	
        	}
        });
        
        findViewById(R.id.menuWebsite).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		Analytics.getInstance().trackPageView("/Menu/Website");
        		
    			// ACTION_VIEW on the parsed URL lets the system choose the handler. NO_HISTORY
    			// keeps that activity off the back stack once the user leaves it, and
    			// CLEAR_WHEN_TASK_RESET drops it when the task is reset.
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Amuse.getWebsiteURL()));
    	     	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	     	startActivity(intent); 
        	}
        });
        
        findViewById(R.id.menuContact).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		Analytics.getInstance().trackPageView("/Menu/ContactUs");
        		
        		// The subject starts as the app name and gets the version name appended, so
        		// version 2.1 gives the name followed by " 2.1". If the package lookup throws, the
        		// subject stays the bare name and the send still goes ahead.
        		String subject = getString(R.string.application_name);
        		try {
        			String ver = getPackageManager().getPackageInfo(Amuse.getContext().getPackageName(), 0 ).versionName;
        			subject = subject + " " + ver;
        		} catch(Exception ignored) {
        		}
        		
        		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        		intent.setType("plain/text");
        		// EXTRA_EMAIL takes an array of recipients, so the one configured address is
        		// wrapped in a one-element array.
        		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.application_email)});
        		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        		MenuActivity.this.startActivity(intent);
        	}
        });
    }
    
	@Override
	public void onStart() {
		super.onStart();
		// The page view is logged on every start, so each return to the menu counts again.
		Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Menu");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Analytics.decreaseReferenceCount();
	}
}
