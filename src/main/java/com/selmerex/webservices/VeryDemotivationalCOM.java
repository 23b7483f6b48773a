/*
 * Fetches one page of an English demotivational-poster feed. getData puts pageNum into a fixed URL
 * on a memebase subdomain and passes it to MemebaseHelper together with a new HTTP client and the
 * caller's log. The other overrides return constant metadata for a single instance that is created
 * lazily and shared.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class VeryDemotivationalCOM extends WebService {

	/**
	 * Filled on the first getInstance call; after that, every caller shares the same object.
	 */
	static VeryDemotivationalCOM instance = null;

	private VeryDemotivationalCOM() {
	}

	public static WebService getInstance() {
		if (instance == null)
			instance = new VeryDemotivationalCOM();
		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_VERYDEMOTIVATIONAL;
	}

	@Override
	public int getLanguage() {
		return LANG_EN;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_verydemotivational;
	}

	@Override
	public String getHeaderName() {
		return "Very Demotivational";
	}

	@Override
	public String getListName() {
		return "Very Demotivational";
	}

	@Override
	public String getListDescription() {
		return "http://verydemotivational.com/";
	}

	@Override
	public String getDirectoryName() {
		return "Very Demotivational";
	}

	@Override
	public String createBaseUrl() {
		return "http://verydemotivational.com/";
	}

	@Override
	public String createItemUrl(String id) {
		return id;
	}

	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));
		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret;
		try {
			// sourceID plays no part because only one source exists. pageNum 4 yields a URL ending
			// in /page/4/.
			String url = "http://verydemotivational.memebase.com/page/" + pageNum
					+ "/";

			ret = MemebaseHelper.getData(url, httpClient, log);

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// A failure anywhere in the fetch is logged with its class name as the tag.
			// Connections are shut down on this path too, and the method returns null.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}

		return ret;
	}

}
