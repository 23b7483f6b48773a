/*
 * Builds a paged URL for one English picture feed and hands it to MemebaseHelper, which fetches
 * and parses the page into entries. A single lazily created instance is shared through
 * getInstance. The other overrides return fixed labels, links and an icon for display.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class GoCryEmoKidCOM extends WebService {

	/**
	 * Null until the first getInstance call; because the constructor is private, this field holds
	 * the only instance.
	 */
	static GoCryEmoKidCOM instance = null;

	private GoCryEmoKidCOM() {

	}

	public static WebService getInstance() {

		if (instance == null) {
			instance = new GoCryEmoKidCOM();
		}

		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_GOCRYEMOKID;
	}

	@Override
	public int getLanguage() {
		return LANG_EN;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_gocryemokid;
	}

	@Override
	public String getHeaderName() {
		return "Go Cry Emo Kid";
	}

	@Override
	public String getListName() {
		return "Go Cry Emo Kid";
	}

	@Override
	public String getListDescription() {
		return "http://gocryemokid.com/";
	}

	@Override
	public String getDirectoryName() {
		return "Go Cry Emo Kid";
	}

	@Override
	public String createBaseUrl() {
		return "http://gocryemokid.com/";
	}

	@Override
	public String createItemUrl(String id) {
		// The id is returned unchanged, with no host or path added.
		return id;
	}

	@Override
	public ArrayList<String> getSources() {

		// Only one source is offered, so getData never reads sourceID.
		ArrayList<String> ret = new ArrayList<String>();

		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));

		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {

		// Each call creates its own client and shuts its connection manager down on both the
		// success path and the exception path.
		DefaultHttpClient client = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;

		try {

			String queryUrl = "http://gocryemokid.memebase.com/page/" + pageNum
					+ "/";

			ret = MemebaseHelper.getData(queryUrl, client, log);

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			// If the helper throws, ret keeps its null value and the caller receives null.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			client.getConnectionManager().shutdown();
		}

		return ret;
	}

}
