/*
 * Provides an English image feed with one main source. getData builds a paged listing address and
 * hands fetching and parsing to MemebaseHelper.getData, the same helper SuperheroesMemebaseCOM
 * uses. The per-call client is shut down on both success and failure, and a failure returns null.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class ThereIFixedItCOM extends WebService
{
	static ThereIFixedItCOM instance = null;
	private ThereIFixedItCOM()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new ThereIFixedItCOM();
		}
		
		return instance;
	}
	
	public int getServiceID()
	{
		return ID_THEREIFIXEDIT;
	}
	
	public int getLanguage()
	{
		return LANG_EN;
	}
	
	public int getIconResource()
	{
		return R.drawable.ws_thereifixedit;
	}
	
	public String getHeaderName()
	{
		return "There, I fixed it";
	}
	
	@Override
	public String getListName()
	{
		return "There, I fixed it";
	}
	
	public String getListDescription()
	{
		return "http://thereifixedit.com/";
	}
	
	public String getDirectoryName()
	{
		return "There I fixed it";
	}
	
	public String createBaseUrl()
	{
		return "http://thereifixedit.com/";
	}
	
	public String createItemUrl(String itemID)
	{
		return itemID;
	}
	
	/**
	 * Reuses the shared cheezburger_main label; with only this source, getData ignores sourceID.
	 */
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));
		
		return ret;
	}

	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
    	try
    	{
    		// The page number is inserted directly, so page 2 requests the "/page/2/" listing.
    		String url = "http://thereifixedit.failblog.org/page/" + pageNum + "/";
    		ArrayList<WebServiceEntry> data = MemebaseHelper.getData(url, httpClient, log);
    		httpClient.getConnectionManager().shutdown();
    		
    		return data;
    	}
		catch(Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
		}
    	
    	// Null follows only an exception; a successful helper call returns its list directly.
    	return null;
	}
}
