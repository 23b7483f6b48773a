/*
 * Supplies one English picture feed by putting the page number into a memebase page URL and
 * letting MemebaseHelper download and parse it. One lazily created instance is reached through
 * getInstance. The remaining overrides only return constant names, links and an icon.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class GraphjamCOM extends WebService {

	/**
	 * Set on the first getInstance call; every later call returns this same object.
	 */
	static GraphjamCOM instance = null;

	private GraphjamCOM() {

	}

	public static WebService getInstance() {

		if (instance == null) {
			instance = new GraphjamCOM();
		}

		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_GRAPHJAM;
	}

	@Override
	public int getLanguage() {
		return LANG_EN;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_graphjam;
	}

	@Override
	public String getHeaderName() {
		return "GraphJam";
	}

	@Override
	public String getListName() {
		return "GraphJam";
	}

	@Override
	public String getListDescription() {
		return "http://graphjam.com/";
	}

	@Override
	public String getDirectoryName() {
		return "GraphJam";
	}

	@Override
	public String createBaseUrl() {
		return "http://graphjam.com/";
	}

	@Override
	public String createItemUrl(String id) {
		// Ids are used as item links exactly as given.
		return id;
	}

	@Override
	public ArrayList<String> getSources() {

		// A single source entry, so getData uses only pageNum and ignores sourceID.
		ArrayList<String> ret = new ArrayList<String>();

		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));

		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {

		// A new client per request, released on both the normal path and the error path.
		DefaultHttpClient client = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;

		try {

			String queryUrl = "http://graphjam.memebase.com/page/" + pageNum
					+ "/";

			ret = MemebaseHelper.getData(queryUrl, client, log);

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			// An exception from the helper leaves ret null, so null is returned.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			client.getConnectionManager().shutdown();
		}

		return ret;
	}

}
