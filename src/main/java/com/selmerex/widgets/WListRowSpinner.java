/*
 * Row with a spinner. It inflates its layout, turns off the base touch highlight and keeps the
 * spinner in spinnerHandle. The XML constructor applies the title, description and prompt when
 * present. It loads the spinner entries from an array resource if the data attribute names one.
 * With a positive row id, the spinner is renumbered to getBaseId() + 1.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmerex.R;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WListRowSpinner
 * description:
 * 		List row with title, description and a spinner filled from an array resource.
 * </pre>
 */
public class WListRowSpinner extends WListRow {

	//------------------------------------------------------------------------
	/** Member Variables */

	private Spinner		spinnerHandle;

	//------------------------------------------------------------------------
	/** Constructor */

	public WListRowSpinner( Context context ) {
		super(context);

		initialize();
	}

	public WListRowSpinner( Context context, AttributeSet attrs ) {
		super(context, attrs);
		initialize();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WListRowSpinner);

		CharSequence vTitle = a.getString(R.styleable.WListRowSpinner_title);

		if ( vTitle != null ) {
			setTitle(vTitle.toString());
		}

		CharSequence vDescription = a.getString(R.styleable.WListRowSpinner_description);

		if ( vDescription != null ) {
			setDescription(vDescription.toString());
		}

		CharSequence vPrompt = a.getString(R.styleable.WListRowSpinner_prompt);

		if ( vPrompt != null ) {
			setPrompt(vPrompt.toString());
		}

		// 0 means there is no data attribute, in which case this constructor gives the spinner no
		// adapter.
		int dataID = a.getResourceId(R.styleable.WListRowSpinner_data, 0);

		if ( dataID != 0 ) {
			setData(dataID);
		}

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

	public void setPrompt( String prompt ) {
		getSpinner().setPrompt(prompt);
	}

	/**
	 * Builds an adapter over the array's strings, with one item layout for the closed spinner and
	 * another for the drop-down list. It replaces any adapter set before.
	 */
	public void setData( int resourceID ) {
		ArrayAdapter< CharSequence > adapter = ArrayAdapter.createFromResource(getContext(), resourceID, R.layout.spinner_item);

		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
		getSpinner().setAdapter(adapter);
	}

	public Spinner getSpinner() {
		return spinnerHandle;
	}

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void initialize() {
		inflate(getContext(), R.layout.list_row_spinner, this );

		// Touches on this row never get the selector background.
		setSelectable(false);

		spinnerHandle = (Spinner) findViewById(R.id.rowSpinner);

		// For example, a row id of 0x7f000002 gives a base of 200 and a spinner id of 201.
		if ( getId() > 0 ) {
			spinnerHandle.setId(getBaseId() + 1);
		}
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
