/*
 * Row holding an edit field. It inflates its layout, marks itself non-selectable so touches don't
 * highlight it, and keeps the edit field in editHandle. XML attributes for title, description and
 * hint are applied only when present, each through its own setter. With a positive row id, the
 * edit field is renumbered to getBaseId() + 1.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerex.R;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WListRowEdit
 * description:
 * 		List row with title, description and an edit field.
 * </pre>
 */
public class WListRowEdit extends WListRow {

	//------------------------------------------------------------------------
	/** Member Variables */

	private EditText	editHandle;

	//------------------------------------------------------------------------
	/** Constructor */

	public WListRowEdit( Context context ) {
		super(context);

		initialize();
	}

	public WListRowEdit( Context context, AttributeSet attrs ) {
		super(context, attrs);
		initialize();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WListRowEdit);

		CharSequence vTitle = a.getString(R.styleable.WListRowEdit_title);

		if ( vTitle != null ) {
			setTitle(vTitle.toString());
		}

		CharSequence vDescription = a.getString(R.styleable.WListRowEdit_description);

		if ( vDescription != null ) {
			setDescription(vDescription.toString());
		}

		CharSequence vHintText = a.getString(R.styleable.WListRowEdit_hint);

		if ( vHintText != null ) {
			setHint(vHintText.toString());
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

	/**
	 * Relies on initialize having run, since getEdit returns the field found there.
	 */
	public void setHint( String hint ) {
		getEdit().setHint(hint);
	}

	public EditText getEdit() {
		return editHandle;
	}

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void initialize() {
		inflate(getContext(), R.layout.list_row_edit, this );

		// Turns off the base class's touch highlight, so touching this row never repaints its
		// first child's background.
		setSelectable(false);

		editHandle = (EditText) findViewById(R.id.rowEdit);

		// For example, a row id of 0x7f000010 gives a base of 1600, so the field gets 1601.
		if ( getId() > 0 ) {
			editHandle.setId(getBaseId() + 1);
		}
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
