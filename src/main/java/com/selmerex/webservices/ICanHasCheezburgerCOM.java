/*
 * Loads one English picture feed by putting the page number into a paged URL and letting
 * MemebaseHelper fetch and turn the page into entries. The class keeps one lazily created shared
 * instance behind getInstance. Its other overrides supply fixed titles, the site link and the
 * generic icon.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class ICanHasCheezburgerCOM extends WebService {

	/**
	 * Stays null until getInstance first runs, then holds the single shared instance.
	 */
	static ICanHasCheezburgerCOM instance = null;

	private ICanHasCheezburgerCOM() {

	}

	public static WebService getInstance() {

		if (instance == null) {
			instance = new ICanHasCheezburgerCOM();
		}

		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_ICANHASCHEEZBURGER;
	}

	@Override
	public int getLanguage() {
		return LANG_EN;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_unknown;
	}

	@Override
	public String getHeaderName() {
		return "I Can Has Cheezburger?";
	}

	@Override
	public String getListName() {
		return "I Can Has Cheezburger?";
	}

	@Override
	public String getListDescription() {
		return "http://icanhascheezburger.com/";
	}

	@Override
	public String getDirectoryName() {
		return "I Can Has Cheezburger";
	}

	@Override
	public String createBaseUrl() {
		return "http://icanhascheezburger.com/";
	}

	@Override
	public String createItemUrl(String id) {
		// The item link is the id itself; no URL is composed around it.
		return id;
	}

	@Override
	public ArrayList<String> getSources() {

		// With one source listed, getData builds its URL from pageNum alone.
		ArrayList<String> ret = new ArrayList<String>();

		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));

		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {

		// A fresh client per call; its connection manager is shut down on success and in the catch
		// block.
		DefaultHttpClient client = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;

		try {

			String queryUrl = "http://icanhascheezburger.com/page/" + pageNum
					+ "/";

			ret = MemebaseHelper.getData(queryUrl, client, log);

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			// If the exception comes from the helper call, ret was never assigned and null is
			// returned.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			client.getConnectionManager().shutdown();
		}

		return ret;
	}

}
