/*
 * Header bar that inflates its layout in init before anything else, so setTitle can find the title
 * view. When built from XML, the constructor reads the styled title attribute and, if it is
 * present, shows it through setTitle. The typed array is recycled afterwards.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.R;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WHeader
 * description:
 * 		Header bar with an optional title.
 * </pre>
 */
public class WHeader extends LinearLayout {

	//------------------------------------------------------------------------
	/** Member Variables */

	private Path clipArea;
	//------------------------------------------------------------------------
	/** Constructor */

	public WHeader( Context context ) {
		super(context);
		init();
	}

	public WHeader( Context context, AttributeSet attrs ) {
		super(context, attrs);
		init();

		// Reads only the attributes declared for this widget from the XML attribute set.
		TypedArray	a = context.obtainStyledAttributes(attrs, R.styleable.WHeader);

		// Without a title attribute, setTitle is never called here.
		CharSequence vTitle = a.getString(R.styleable.WHeader_title);

		if ( vTitle != null ) {
			setTitle(vTitle.toString());
		}

		a.recycle();
	}

	/**
	 * Sets the text and makes the title view visible. The view is looked up on each call, so the
	 * layout must already be inflated.
	 */
	public void setTitle( String title ) {
		TextView tv = (TextView) findViewById(R.id.headerTitle);

		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
	}

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void init() {
		inflate(getContext(), R.layout.header, this );
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
