/*
 * Provides one pun-image listing and leaves the fetching and parsing of its pages to
 * MemebaseHelper. getData builds the page URL from pageNum, hands over its own client and log,
 * then shuts the client down. Any exception is logged and returns null rather than a list.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class SoMuchPun extends WebService
{
	/**
	 * Created on the first getInstance call and then reused.
	 */
	static SoMuchPun instance = null;

	private SoMuchPun() {}

	public static WebService getInstance()
	{
		if (instance == null)
			instance = new SoMuchPun();

		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_SOMUCHPUN;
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

	@Override
	public String getHeaderName()
	{
		return "So Much Pun";
	}

	@Override
	public String getListName()
	{
		return "So Much Pun";
	}

	@Override
	public String getListDescription()
	{
		return "http://puns.icanhascheezburger.com/";
	}

	@Override
	public String getDirectoryName()
	{
		return "So Much Pun";
	}

	@Override
	public String createBaseUrl()
	{
		return "http://puns.icanhascheezburger.com/";
	}

	@Override
	public String createItemUrl(String id)
	{
		// The id is used directly as the item URL, without changes.
		return id;
	}

	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		// With only one label, sourceID is always ignored by getData.
		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));
		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		String query;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> list;

		try
		{
			// For example, pageNum 1 requests the /page/1/ path.
			query = "http://puns.icanhascheezburger.com/page/"+pageNum+"/";
			list = MemebaseHelper.getData(query, httpClient, log);
			// The client is closed once the helper is done, and the catch block closes it if
			// anything throws.
			httpClient.getConnectionManager().shutdown();
			return list;
		}
		catch (Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
}
