/*
 * Shows the settings screen and keeps its controls in step with Config. Each control is first set
 * from the stored string value, then given a listener that writes changes back as strings: "1"/"0"
 * for check boxes and the position for the spinner. Most changes reach storage only when onPause
 * calls saveData. The grouping choice is saved at once and sets MainActivity.reloadList. The
 * splash and fullscreen toggles also call updateScreenSize after storing their value.
 */
package com.selmerex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WListRowCheckBox;
import com.selmerex.widgets.WListRowSpinner;
import com.selmerex.widgets.WMenuBar;

public class SettingsActivity extends WActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.settings);
        
        WMenuBar menuBar = (WMenuBar)findViewById(R.id.menuBar);
        menuBar.setIcon(R.drawable.iconc_settings);

        // Read in all our current settings into the UI components.  
        Config cfg = Config.getInstance();
        
        // Splash Screen Settings
        WListRowCheckBox spl = (WListRowCheckBox)findViewById(R.id.settingsSplash);
        CheckBox splCB = spl.getCheckBox();
        // The stored value must parse as an integer, and only exactly 1 counts as checked. The
        // state is set before the listener is attached, so this initial load neither writes back
        // nor calls updateScreenSize.
        splCB.setChecked(Integer.parseInt(cfg.get("splash")) == 1);
        splCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Config.getInstance().set("splash", (isChecked) ? "1" : "0");
				// Called only after the new value is already in Config, as in the fullscreen
				// toggle below.
				SettingsActivity.this.updateScreenSize();
			}
		});

        // Fullscreen Settings
        WListRowCheckBox scr = (WListRowCheckBox)findViewById(R.id.settingsFullscreen);
        CheckBox scrCB = scr.getCheckBox();
        scrCB.setChecked(Integer.parseInt(cfg.get("fullScreen")) == 1);
        scrCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Config.getInstance().set("fullScreen", (isChecked) ? "1" : "0");
				SettingsActivity.this.updateScreenSize();
			}
		});

        // Grouping Settings
        WListRowSpinner grouping = (WListRowSpinner)findViewById(R.id.settingsGroup);
        Spinner groupingSpinner = grouping.getSpinner();
        // The stored value is used directly as the spinner position, so "2" selects the third
        // entry. It must lie within the spinner's item count.
        groupingSpinner.setSelection(Integer.parseInt(cfg.get("listGroup")));
        groupingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				Config.getInstance().set("listGroup", Integer.toString(pos));
				// Unlike the check boxes, grouping is written to storage immediately and also
				// raises the static reload flag on MainActivity.
				Config.getInstance().saveData();
				MainActivity.reloadList = true;
			}

			// With nothing selected, the stored grouping is left unchanged.
			@Override
			public void onNothingSelected(AdapterView adapter) {
			}
        });
        
        // Swipe Gesture Settings
        WListRowCheckBox swipe = (WListRowCheckBox)findViewById(R.id.settingsSwipe);
        CheckBox swipeCB = swipe.getCheckBox();
        swipeCB.setChecked(Integer.parseInt(cfg.get("swipeGesture")) == 1);
        swipeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This toggle, like the remaining ones, has no saveData call here; it is persisted
				// with the others in onPause.
				Config.getInstance().set("swipeGesture", (isChecked) ? "1" : "0");
			}
		});
        
        // Remember Last Page
        WListRowCheckBox remember = (WListRowCheckBox)findViewById(R.id.settingsRememberLast);
        CheckBox rememberCB = remember.getCheckBox();
        rememberCB.setChecked(Integer.parseInt(cfg.get("rememberLastPage")) == 1);
        rememberCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		Config.getInstance().set("rememberLastPage", (isChecked) ? "1" : "0");
        	}
        });
        
        // Mark GIF
        WListRowCheckBox gif = (WListRowCheckBox)findViewById(R.id.settingsMarkGIF);
        CheckBox gifCB = gif.getCheckBox();
        gifCB.setChecked(Integer.parseInt(cfg.get("markGif")) == 1);
        gifCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		Config.getInstance().set("markGif", (isChecked) ? "1" : "0");
        	}
        });
    }
    
	@Override
	public void onStart() {
		super.onStart();
		Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Menu/Settings");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Analytics.decreaseReferenceCount();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Writes every toggle changed on this screen. onPause runs whenever the screen leaves the
        // foreground, so the values are stored before another screen takes over.
        Config.getInstance().saveData();
    }
}
