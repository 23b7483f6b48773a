/*
 * Fetches pages of an English picture feed by building a paged URL and passing it with a fresh
 * HTTP client to MemebaseHelper for parsing. getInstance creates one shared instance on first use.
 * The other overrides return constant display text, the site link and the generic icon.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class HistoricLols extends WebService {

	/**
	 * Lazily filled by getInstance; the private constructor stops any other instance from being
	 * made.
	 */
	static HistoricLols instance = null;

	private HistoricLols() {

	}

	public static WebService getInstance() {

		if (instance == null) {
			instance = new HistoricLols();
		}

		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_HISTORICLOLS;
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
		return "Historic LOLs";
	}

	@Override
	public String getListName() {
		return "Historic LOLs";
	}

	@Override
	public String getListDescription() {
		return "http://history.icanhascheezburger.com/";
	}

	@Override
	public String getDirectoryName() {
		return "Historic LOLs";
	}

	@Override
	public String createBaseUrl() {
		return "http://history.icanhascheezburger.com/";
	}

	@Override
	public String createItemUrl(String id) {
		// The id is passed back as the item link with nothing added.
		return id;
	}

	@Override
	public ArrayList<String> getSources() {

		// Just one source, so the sourceID argument of getData has no effect.
		ArrayList<String> ret = new ArrayList<String>();

		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));

		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {

		// The client lives for a single getData call and is shut down whether or not parsing
		// succeeds.
		DefaultHttpClient client = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;

		try {

			String queryUrl = "http://history.icanhascheezburger.com/page/"
					+ pageNum + "/";

			ret = MemebaseHelper.getData(queryUrl, client, log);

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			// When the helper throws before returning, ret stays null and null is the result.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			client.getConnectionManager().shutdown();
		}

		return ret;
	}

}
