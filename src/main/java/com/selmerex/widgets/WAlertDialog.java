package com.selmerex.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.R;

/**
 * Basic alert dialog
 * @package			amuse
 * @subpackage		widgets
 */
public class WAlertDialog extends WWindowDialog
{
	/**
	 * The alert is placed inside the content area of WWindowDialog. The back key cannot close it.
	 */
	public WAlertDialog(Context context)
	{
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added to the window content below.
		View layout = inflater.inflate(R.layout.dialog_alert, null);
		
		this.getWindowContent().addView(layout);
		// With cancel disabled, only the caller's buttons can close the alert.
		this.setCancelable(false);
	}
	
	/**
	 * Add an icon to the title
	 * @param iconID
	 */
	public void setIcon(int iconID)
	{
		ImageView iv = (ImageView)findViewById(R.id.alertIcon);
		iv.setImageResource(iconID);
		iv.setVisibility(View.VISIBLE);
	}
    
    /**
     * Sets the alert text by resource id
     * @param textID
     */
    public void setText(int textID)
    {
    	TextView tv = (TextView)findViewById(R.id.alertText);
    	tv.setText(textID);
    }
    
    /**
     * Sets the alert text by string
     * @param text
     */
    public void setText(String text)
    {
    	TextView tv = (TextView)findViewById(R.id.alertText);
    	tv.setText(text);
    }
	
	/**
	 * Add a new button to the alert
	 * @param btn
	 */
	public void addButton(WBarItem btn)
	{
		WToolBar bar = (WToolBar)findViewById(R.id.alertToolBar);
		
		// Add a separator
		if(bar.getChildCount() > 0)
		{
			// Separators go only between buttons: a 1dp-wide, full-height line before every button
			// except the first. Three buttons give five children.
			LinearLayout sep = new LinearLayout(Amuse.getContext());
			sep.setOrientation(LinearLayout.VERTICAL);
			sep.setLayoutParams(new LinearLayout.LayoutParams(Amuse.convertDip(1), LinearLayout.LayoutParams.MATCH_PARENT));
			sep.setBackgroundColor(0xFF555555);
			bar.addView(sep);
		}
		
		// Add the button
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Zero width with weight 1 splits the bar equally among buttons, whatever their labels.
		lp.weight = 1;
		btn.setLayoutParams(lp);
		bar.addView(btn);
	}

}
