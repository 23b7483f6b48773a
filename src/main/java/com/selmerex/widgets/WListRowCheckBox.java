/*
 * Check box row that inflates its layout into the base row, keeps the check box in cbHandle and
 * toggles it on every click of the row. When built from XML, the constructor reads the title,
 * description and icon attributes and applies only those that are present. The title and
 * description views become visible only when set. If the row has a positive id, the check box gets
 * the id getBaseId() + 1, so each row's box has its own id.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmerex.R;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WListRowCheckBox
 * description:
 * 		List row with title, description, icon and a check box toggled on click.
 * </pre>
 */
public class WListRowCheckBox extends WListRow {

	//------------------------------------------------------------------------
	/** Member Variables */

	private CheckBox	cbHandle;

	//------------------------------------------------------------------------
	/** Constructor */

	public WListRowCheckBox( Context context ) {
		super(context);

		initialize();
	}

	public WListRowCheckBox( Context context, AttributeSet attrs ) {
		super(context, attrs);
		initialize();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WListRowCheckBox);

		CharSequence vTitle = a.getString(R.styleable.WListRowCheckBox_title);

		if ( vTitle != null ) {
			setTitle(vTitle.toString());
		}

		CharSequence vDescription = a.getString(R.styleable.WListRowCheckBox_description);

		if ( vDescription != null ) {
			setDescription(vDescription.toString());
		}

		// An absent icon attribute yields 0, which setIcon ignores, leaving the icon view as the
		// layout defines it.
		setIcon(a.getResourceId(R.styleable.WListRowCheckBox_icon, 0));

		a.recycle();
	}

	public void setTitle( String title ) {
		TextView tv = (TextView) findViewById(R.id.rowTitle);

		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
	}

	public void setDescription( String description ) {
		TextView tv = (TextView) findViewById(R.id.rowDescription);

		tv.setText(description);
		tv.setVisibility(View.VISIBLE);
	}

	public void setIcon( int iconID ) {
		if ( iconID == 0 )
			return;

		ImageView iv = (ImageView) findViewById(R.id.rowIcon);

		iv.setImageResource(iconID);
		iv.setVisibility(View.VISIBLE);
	}

	/**
	 * An id of 0 hides the flag; any other id shows it with that image.
	 */
	public void setFlag( int iconID ) {
		ImageView iv = (ImageView) findViewById(R.id.rowFlag);

		iv.setVisibility(( iconID == 0 ) ? View.GONE : View.VISIBLE);

		if ( iconID != 0 ) {
			iv.setImageResource(iconID);
		}
	}

	public CheckBox getCheckBox() {
		return cbHandle;
	}

	//------------------------------------------------------------------------
	//region UI-specific events.

	public void onClick( View v ) {
		CheckBox cb = getCheckBox();

		cb.setChecked(!cb.isChecked());
	}

	//------------------------------------------------------------------------
	//endregion UI-specific events.

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void initialize() {
		inflate(getContext(), R.layout.list_row_checkbox, this );

		setOnClickListener(this);

		cbHandle = (CheckBox) findViewById(R.id.rowCheckBox);

		// The check box keeps its layout id when the row's id is not positive. With a row id of
		// 0x7f000003, the box becomes 301.
		if ( getId() > 0 ) {
			cbHandle.setId(getBaseId() + 1);
		}
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
