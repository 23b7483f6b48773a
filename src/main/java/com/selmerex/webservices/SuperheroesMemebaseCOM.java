/*
 * Supplies an English image feed with a single main source. getData builds the paged listing
 * address and hands the download and parsing to MemebaseHelper.getData, using a client created for
 * this call. The helper's list is returned as it is, and on any exception the error is logged and
 * null is returned.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class SuperheroesMemebaseCOM extends WebService
{
	static SuperheroesMemebaseCOM instance = null;
	private SuperheroesMemebaseCOM()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new SuperheroesMemebaseCOM();
		}
		
		return instance;
	}
	
	public int getServiceID()
	{
		return ID_SUPERHEROES;
	}
	
	public int getLanguage()
	{
		return LANG_EN;
	}
	
	public int getIconResource()
	{
		return R.drawable.ws_superheroes;
	}
	
	public String getHeaderName()
	{
		return "Superheroes";
	}
	
	@Override
	public String getListName()
	{
		return "Superheroes";
	}
	
	public String getListDescription()
	{
		return "http://superheroes.memebase.com/";
	}
	
	public String getDirectoryName()
	{
		return "Superheroes";
	}
	
	public String createBaseUrl()
	{
		return "http://superheroes.memebase.com/";
	}
	
	public String createItemUrl(String itemID)
	{
		return itemID;
	}
	
	/**
	 * Only one source exists, so getData ignores sourceID.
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
    		String url = "http://superheroes.memebase.com/page/" + pageNum + "/";
    		ArrayList<WebServiceEntry> data = MemebaseHelper.getData(url, httpClient, log);
    		// Shut down before the result is returned so the per-call client releases its
    		// connections; the catch block does the same on failure.
    		httpClient.getConnectionManager().shutdown();
    		
    		return data;
    	}
		catch(Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
		}
    	
    	return null;
	}
}
