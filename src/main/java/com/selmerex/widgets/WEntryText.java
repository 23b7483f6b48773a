package com.selmerex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.R;
import com.selmerex.webservices.WebServiceEntry;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WEntryText
 * description:
 * 		Template used for text entries received from webservice.
 * </pre>
 */
public class WEntryText extends LinearLayout {

	//------------------------------------------------------------------------
	/** Constructor */

	public WEntryText( Context context ) {
		super(context);
		initialize();
	}

	public WEntryText( Context context, AttributeSet attrs ) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Looks up views in the layout inflated by initialize(), so call it only after construction.
	 * entry.title and entry.info must not be null.
	 */
	public void setEntry( WebServiceEntry entry ) {
		TextView title = (TextView) findViewById(R.id.rowTitle);

		// An empty title hides the view rather than leaving a blank line.
		if ( entry.title.length() > 0 ) {
			title.setVisibility(View.VISIBLE);
			title.setText(entry.title);
		} else {
			title.setVisibility(View.GONE);
		}

		TextView text = (TextView) findViewById(R.id.rowText);

		/** Slightly increased line spacing. */
		text.setLineSpacing(0f, 1.1f);
		text.setText(entry.text);

		TextView info = (TextView) findViewById(R.id.rowInfo);

		// An empty info hides the view. Otherwise the text is shown with one space appended.
		if ( entry.info.length() > 0 ) {
			info.setVisibility(View.VISIBLE);
			info.setText(entry.info + " ");
		} else {
			info.setVisibility(View.GONE);
		}
	}

	//------------------------------------------------------------------------
	//region UI-specific methods.

	/**
	 * Performs some operations commonly used when (re)constructing object:
	 * - inflates template
	 */
	protected void initialize() {
		// Attaches entry_text as children of this view. Every findViewById in setEntry depends on
		// it.
		inflate(getContext(), R.layout.entry_text, this );
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
