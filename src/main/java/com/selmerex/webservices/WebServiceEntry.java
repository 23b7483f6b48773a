/*
 * Holds one fetched item and moves it to and from the `webservice_entries` table. loadFromCursor
 * fills fields from a query row, and buildQuery renders a REPLACE statement that stores them. type
 * marks the content as text, image or YouTube. imageUrlFallback is neither read by loadFromCursor
 * nor written by buildQuery.
 */
package com.selmerex.webservices;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

public class WebServiceEntry {
	
	public static final int TYPE_TEXT        = 0;
	public static final int TYPE_IMAGE       = 1;
	public static final int TYPE_YOUTUBE     = 2;
	
	
	/**
	 * One of the TYPE_ constants; left unset it is 0, which equals TYPE_TEXT.
	 */
	public int type;
	public String id      = "";
	public String title   = "";
	public String info    = "";
	public String text    = "";
	public String imageUrl = "";
	public ArrayList< String > imageUrlFallback = new ArrayList< String >();
	public String videoUrl = "";
	
	/**
	 * Reads the cursor's current row, so the caller must position the cursor first; any column
	 * absent from the result keeps its current value.
	 */
	public void loadFromCursor( Cursor cur )
	{
		int colID;
		
		colID = cur.getColumnIndex( "type" );
		if( colID != -1 )
			this.type = cur.getInt( colID ); 
		
		colID = cur.getColumnIndex( "id" );
		if( colID != -1 )
			this.id = cur.getString( colID );
		
		colID = cur.getColumnIndex( "title" );
		if( colID != -1 )
			this.title = cur.getString( colID );
		
		colID = cur.getColumnIndex( "info" );
		if( colID != -1 )
			this.info = cur.getString( colID );
		
		colID = cur.getColumnIndex( "text" );
		if( colID != -1 )
			this.text = cur.getString( colID );
		
		colID = cur.getColumnIndex( "imageUrl" );
		if( colID != -1 )
			this.imageUrl = cur.getString( colID );
		
		colID = cur.getColumnIndex( "videoUrl" );
		if( colID != -1 )
			this.videoUrl = cur.getString( colID );
	}
	
	public String buildQuery( int position )
	{
		// REPLACE overwrites an existing row that clashes on a unique key, such as the same `_id`.
		String ret = "replace into `webservice_entries` (";
		
		// With position 3 the statement sets `_id` to 3; with 0 or less `_id` is omitted and
		// SQLite assigns it.
		if( position > 0 )
			ret += "`_id`,";
		
		ret += "`type`,";
		ret += "`id`,";
		ret += "`title`,";
		ret += "`info`,";
		ret += "`text`,";
		ret += "`imageUrl`,";
		ret += "`videoUrl`) values (";
		
		if( position > 0 )
			ret += position + ",";
		
		ret += this.type + ","; 
		// sqlEscapeString wraps each value in single quotes and doubles inner quotes, so it's
		// becomes 'it''s'.
		ret += DatabaseUtils.sqlEscapeString( this.id ) + ",";
		ret += DatabaseUtils.sqlEscapeString( this.title ) + ",";
		ret += DatabaseUtils.sqlEscapeString( this.info ) + ",";
		ret += DatabaseUtils.sqlEscapeString( this.text ) + ",";
		ret += DatabaseUtils.sqlEscapeString( this.imageUrl ) + ",";
		ret += DatabaseUtils.sqlEscapeString( this.videoUrl );
		
		ret += ")";
		
		return ret;
	}
}
