/*
 * Fetches one page of a meme site through a lazily created singleton subclass of WebService and
 * hands the parsing to MemebaseHelper.getData. The client is created and shut down here, after the
 * helper returns or throws, so the helper uses it only for the length of that call.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class BroniesMemebaseCOM extends WebService
{
	static BroniesMemebaseCOM instance = null;

	private BroniesMemebaseCOM()
	{
	}

	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new BroniesMemebaseCOM();
		}
		return instance;
	}

	@Override public int getServiceID()
	{
		return ID_BRONIES;
	}
	@Override
	public int getLanguage()
	{
		return LANG_EN;
	}
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_unknown;
	}
	@Override public String getHeaderName()
	{
		return "Bronies";
	}
	@Override
	public String getListName()
	{
		return "Bronies";
	}
	@Override
	public String getListDescription()
	{
		return "http://mylittlebrony.com/";
	}
	@Override
	public String getDirectoryName()
	{
		return "Bronies";
	}
	@Override
	public String createBaseUrl()
	{
		return "http://mylittlebrony.com/";
	}
	@Override
	public String createItemUrl(String id)
	{
		return id;
	}
	@Override
	public ArrayList<String> getSources()
	{
		// A single source is offered, labelled with a string resource shared with another
		// service's label.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));
		return ret;
	}
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			// sourceID is ignored; only pageNum varies the path.
			String url = "http://bronies.memebase.com/page/"+pageNum+"/";
			ArrayList<WebServiceEntry> data = MemebaseHelper.getData(url, httpClient, log);
			httpClient.getConnectionManager().shutdown();
			return data;
		}
		catch(Exception e)
		{
			// On any exception the error is logged, the client is shut down and null is returned.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
}
