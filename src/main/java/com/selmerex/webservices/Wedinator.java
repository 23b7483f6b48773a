/*
 * Service for one image site that hands page parsing to MemebaseHelper. getInstance creates the
 * single instance on its first call. getData builds the page URL from pageNum and returns the
 * helper's entries, or null after logging any exception. getSources offers one localised source
 * name.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class Wedinator extends WebService {

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	static Wedinator instance = null;
	
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private Wedinator()
	{		
	}
	
	static public WebService getInstance()
	{
		if( instance == null )
			instance = new Wedinator();
		
		return instance;
	}
	
	public int getServiceID() { return ID_WEDINATOR; }

	public int getLanguage() { return LANG_EN; }
	public int getIconResource() { return R.drawable.ws_unknown; }
	
	public String getHeaderName() { return "Wedinator"; }
	public String getListName() { return "Wedinator"; }
	public String getListDescription() { return "http://wedinator.icanhascheezburger.com/"; }
	public String getDirectoryName() { return "Wedinator"; }
	
	public String createBaseUrl() { return "http://wedinator.icanhascheezburger.com/"; }
	/**
	 * Returns the id unchanged; no URL is assembled from it.
	 */
	public String createItemUrl( String id ) { return id; }
	
	public ArrayList< String > getSources()
	{
		ArrayList< String > ret = new ArrayList < String >();
		ret.add( Amuse.getContext().getString( R.string.cheezburger_main ) ); 
		return ret;
	}
	
	public ArrayList< WebServiceEntry > getData( int sourceID, int pageNum, WebServiceLog log )
	{
		ArrayList< WebServiceEntry > data;
		// A new client is created per call, and its connection manager is shut down on both the
		// success and the failure path.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try
		{
			// pageNum 2 appends page/2/ to the site root.
			String url = "http://wedinator.icanhascheezburger.com/page/" + pageNum + "/";
			
			data = MemebaseHelper.getData( url, httpClient, log );
			
			httpClient.getConnectionManager().shutdown();
		}
		catch( Exception e )
		{
			// Any exception from the helper is logged under its class name and turned into a null
			// result, which callers must handle.
			Log.e( e.getClass().getName(), e.getMessage(), e );
			httpClient.getConnectionManager().shutdown();
			data = null;
		}
		
		return data;
	}

}
