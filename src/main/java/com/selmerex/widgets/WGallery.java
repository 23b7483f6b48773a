/*
 * Gallery that animates item selection. init sets a 600 ms scroll animation and a negative spacing
 * of 5 dip so that items overlap, then installs a selection listener. The listener remembers the
 * last selected position, plays the deselect animation on that item and the select animation on
 * the new one. initializeView is a static helper that plays the initial gallery animation on any
 * view passed to it.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.selmerex.Amuse;
import com.selmerex.R;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WGallery
 * description:
 * 		Gallery that animates the selected and the previously selected item.
 * </pre>
 */
public class WGallery extends Gallery {

	//------------------------------------------------------------------------
	/** Constructor */

	public WGallery( Context context ) {
		super(context);
		init();
	}

	public WGallery( Context context, AttributeSet attrs ) {
		super(context, attrs);
		init();
	}

	public static void initializeView( View view ) {

		/** Load animations */
		Animation animationInit = AnimationUtils.loadAnimation(view.getContext(), R.anim.gallery_init);

		view.startAnimation(animationInit);
	}

	/**
	 * Calls the parent but returns null, so the gallery saves no state of its own.
	 */
	public Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();
		return null;
	}

	public void onRestoreInstanceState( Parcelable parcel ) {
		super.onRestoreInstanceState(parcel);
	}

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void init() {
		setAnimationDuration(600);
		setSpacing(-Amuse.convertDip(5));

		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Position of the previously selected item, or -1 when none; onNothingSelected resets
			// it.
			private int last = -1;

			public void onItemSelected( AdapterView< ? > parent, View view, int position, long id ) {

				if ( view != null ) {
					/** Load animations */
					Animation animationSelect = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_select);
					Animation animationDeselect = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_deselect);

					// The stored position is passed to findViewById as a view id. The deselect
					// animation runs only if a view is found and the selection has actually moved.
					View sideView = parent.findViewById(last);

					if ( ( sideView != null ) && ( last != position ) ) {
						sideView.clearAnimation();
						sideView.startAnimation(animationDeselect);
					}

					view.clearAnimation();
					view.startAnimation(animationSelect);

					last = position;
				}
			}

			public void onNothingSelected( AdapterView< ? > parent ) {
				last = -1;
			}

		});
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
