/*
 * Shows a video entry through the image entry layout. setEntry keeps the video id, builds a second
 * entry of image type whose image URL points at that video's thumbnail, passes it to the parent's
 * setEntry and then sets the play overlay. getVideoIntent later turns the stored id into a view
 * intent for the watch page.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.selmerex.R;
import com.selmerex.webservices.WebServiceEntry;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WEntryYoutube
 * description:
 * 		Template used for YouTube entries; shows the video thumbnail as an image entry.
 * </pre>
 */
public class WEntryYoutube extends WEntryImage {

	/**
	 * Empty until setEntry runs, and getVideoIntent returns null for as long as it stays empty.
	 */
	String			videoUrl = "";

	//------------------------------------------------------------------------
	/** Constructor */

	public WEntryYoutube( Context context ) {
		super(context);
	}

	public WEntryYoutube( Context context, AttributeSet attrs ) {
		super(context, attrs);
	}

	public Intent getVideoIntent() {
		if ( videoUrl.length() == 0 )
			return null;

		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoUrl));
	}

	public void setEntry( WebServiceEntry entry ) {

		videoUrl = entry.videoUrl;

		WebServiceEntry ent = new WebServiceEntry();

		ent.type = WebServiceEntry.TYPE_IMAGE;
		ent.id = entry.id;
		ent.title = entry.title;
		ent.info = entry.info;
		ent.imageUrl = "http://img.youtube.com/vi/" + entry.videoUrl + "/0.jpg";

		super.setEntry(ent);

		setOverlay(R.string.play_youtube);
	}

}
