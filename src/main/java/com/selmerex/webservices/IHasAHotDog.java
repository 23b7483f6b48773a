/*
 * Gets pages of one English picture feed by building the page URL and passing it, with a new
 * client, to MemebaseHelper for fetching and parsing. getInstance creates and then reuses one
 * instance. The rest of the overrides return constant labels, links and the generic icon.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class IHasAHotDog extends WebService {

	/**
	 * Created on demand by getInstance and reused afterwards.
	 */
	static IHasAHotDog instance = null;

	private IHasAHotDog() {

	}

	public static WebService getInstance() {

		if (instance == null) {
			instance = new IHasAHotDog();
		}

		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_IHASAHOTDOG;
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
		return "I Has a Hotdog";
	}

	@Override
	public String getListName() {
		return "I Has a Hotdog";
	}

	@Override
	public String getListDescription() {
		return "http://dogs.icanhascheezburger.com/";
	}

	@Override
	public String getDirectoryName() {
		return "I Has a Hotdog";
	}

	@Override
	public String createBaseUrl() {
		return "http://dogs.icanhascheezburger.com/";
	}

	@Override
	public String createItemUrl(String id) {
		// Returns the id untouched as the item link.
		return id;
	}

	@Override
	public ArrayList<String> getSources() {

		// A single source, so sourceID is not consulted when fetching.
		ArrayList<String> ret = new ArrayList<String>();

		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));

		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {

		// Each request gets its own client, which is shut down on both exits from the try block.
		DefaultHttpClient client = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;

		try {

			String queryUrl = "http://dogs.icanhascheezburger.com/page/"
					+ pageNum + "/";

			ret = MemebaseHelper.getData(queryUrl, client, log);

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			// A failure inside the helper leaves ret null, and that null is what the caller
			// receives.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			client.getConnectionManager().shutdown();
		}

		return ret;
	}

}
