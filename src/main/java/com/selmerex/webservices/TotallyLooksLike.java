/*
 * Feeds one English picture site into the app: getData builds a numbered page URL on the host from
 * createBaseUrl and lets MemebaseHelper fetch and parse it. It passes along a new HTTP client and
 * the caller's log. Every other method returns fixed metadata for the shared, lazily created
 * instance.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class TotallyLooksLike extends WebService {

	/**
	 * Stays null until the first getInstance call, which creates the object; every later call
	 * returns that same object.
	 */
	static TotallyLooksLike instance = null;

	private TotallyLooksLike() {
	}

	public static WebService getInstance() {
		if (instance == null)
			instance = new TotallyLooksLike();
		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_TOTALLYLOOKSLIKE;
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
		return "Totally Looks Like";
	}

	@Override
	public String getListName() {
		return "Totally Looks Like";
	}

	@Override
	public String getListDescription() {
		return "http://totallylookslike.icanhascheezburger.com/";
	}

	@Override
	public String getDirectoryName() {
		return "Totally Looks Like";
	}

	@Override
	public String createBaseUrl() {
		return "http://totallylookslike.icanhascheezburger.com/";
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
			// The result depends only on pageNum, so any sourceID gives the same page. pageNum 5
			// ends in /page/5/.
			String url = "http://totallylookslike.icanhascheezburger.com/page/"
					+ pageNum + "/";

			ret = MemebaseHelper.getData(url, httpClient, log);

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// On any exception, the error is logged and connections are released here as well, so
			// the client is shut down on both paths. The caller receives null rather than an empty
			// list.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}

		return ret;
	}

}
