/*
 * General list row with title, description, icon, flag, star, right arrow and a progress
 * indicator, all inflated from one layout. The XML constructor applies the title and description
 * when present. It always applies the right arrow and icon attributes, whose defaults of false and
 * 0 hide those views. Setters change visibility as well as content, and showProgress and
 * hideProgress swap the icon for a progress bar. The row keeps the base class's touch highlight,
 * since it leaves selectable unchanged.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmerex.R;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WListRowItem
 * description:
 * 		List row with title, description, icon, flag, star, right arrow and progress indicator.
 * </pre>
 */
public class WListRowItem extends WListRow {

	//------------------------------------------------------------------------
	/** Member Variables */

	private boolean		vRightArrow = false;

	//------------------------------------------------------------------------
	/** Constructor */

	public WListRowItem( Context context ) {
		super(context);

		initialize();
	}

	public WListRowItem( Context context, AttributeSet attrs ) {
		super(context, attrs);
		initialize();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WListRowItem);

		CharSequence vTitle = a.getString(R.styleable.WListRowItem_title);

		if ( vTitle != null ) {
			setTitle(vTitle.toString());
		}

		CharSequence vDescription = a.getString(R.styleable.WListRowItem_description);

		if ( vDescription != null ) {
			setDescription(vDescription.toString());
		}

		// Applied even when the attribute is absent, so the arrow is hidden by default.
		setRightArrow(a.getBoolean(R.styleable.WListRowItem_rightArrow, false));
		setIcon(a.getResourceId(R.styleable.WListRowItem_icon, 0));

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

	public void setRightArrow( boolean state ) {
		ImageView iv = (ImageView) findViewById(R.id.rowRightArrow);

		iv.setVisibility(state ? View.VISIBLE : View.GONE);

		vRightArrow = state;
	}

	public void setIcon( int iconID ) {
		ImageView iv = (ImageView) findViewById(R.id.rowIcon);

		// An id of 0 hides the icon view and leaves its previous image in place; any other id
		// shows the view with the new image.
		iv.setVisibility(( iconID == 0 ) ? View.GONE : View.VISIBLE);

		if ( iconID != 0 ) {
			iv.setImageResource(iconID);
		}
	}

	public void setFlag( int iconID ) {
		ImageView iv = (ImageView) findViewById(R.id.rowFlag);

		iv.setVisibility(( iconID == 0 ) ? View.GONE : View.VISIBLE);

		if ( iconID != 0 ) {
			iv.setImageResource(iconID);
		}

		// Every call, including one with 0, limits the description to a single line that ends in
		// an ellipsis.
		TextView tv = (TextView) findViewById(R.id.rowDescription);

		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setStar( boolean state ) {
		ImageView iv = (ImageView) findViewById(R.id.rowStar);

		iv.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	public void showProgress() {
		ImageView iv = (ImageView) findViewById(R.id.rowIcon);

		ProgressBar progress = (ProgressBar) findViewById(R.id.rowProgress);

		// The icon is hidden while the bar shows; hideProgress makes the icon visible again,
		// whatever setIcon had set.
		iv.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		ImageView iv = (ImageView) findViewById(R.id.rowIcon);
		ProgressBar progress = (ProgressBar) findViewById(R.id.rowProgress);

		progress.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
	}

	//------------------------------------------------------------------------
	//region UI-specific methods.

	protected void initialize() {
		inflate(getContext(), R.layout.list_row_item, this );

		// The orientation is set again after inflating; the base init already sets it to vertical.
		setOrientation(VERTICAL);
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
