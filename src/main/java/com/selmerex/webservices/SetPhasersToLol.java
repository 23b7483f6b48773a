/*
 * Provides one image-caption listing whose pages are fetched and parsed by MemebaseHelper. getData
 * only builds the page URL from pageNum and passes in its own client and log. It shuts the client
 * down afterwards, and on any exception it logs the error and returns null.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class SetPhasersToLol extends WebService
{
	/**
	 * Created on the first getInstance call and then reused.
	 */
	static SetPhasersToLol instance = null;

	private SetPhasersToLol() {}

	public static WebService getInstance()
	{
		if (instance == null)
			instance = new SetPhasersToLol();

		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_SETPHASERSTOLOL;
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
		return "Set Phasers To LOL";
	}

	@Override
	public String getListName()
	{
		return "Set Phasers To LOL";
	}

	@Override
	public String getListDescription()
	{
		return "http://scifi.icanhascheezburger.com/";
	}

	@Override
	public String getDirectoryName()
	{
		return "Set Phasers To LOL";
	}

	@Override
	public String createBaseUrl()
	{
		return "http://scifi.icanhascheezburger.com/";
	}

	@Override
	public String createItemUrl(String id)
	{
		// The id is returned unchanged and used directly as the item URL.
		return id;
	}

	@Override
	public ArrayList<String> getSources()
	{
		// There is a single source, so getData never reads sourceID.
		ArrayList<String> ret = new ArrayList<String>();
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
			// pageNum is inserted as is, so page 2 becomes the /page/2/ path.
			query = "http://scifi.icanhascheezburger.com/page/"+pageNum+"/";
			// Parsing, and whatever the helper reports to the log, happen inside MemebaseHelper
			// using the client created above.
			list = MemebaseHelper.getData(query, httpClient, log);
			// Shutdown happens only after the helper returns; the catch block shuts the client
			// down on failure.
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
