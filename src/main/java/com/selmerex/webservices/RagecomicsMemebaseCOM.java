/*
 * Registers an English image feed as a single shared WebService under a fixed name and a generic
 * icon. getData builds the paged listing URL, and MemebaseHelper does the download and parsing
 * with a client that exists only for that call.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class RagecomicsMemebaseCOM extends WebService {
	
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	static RagecomicsMemebaseCOM instance = null;
	
	private RagecomicsMemebaseCOM() {
		
	}
	
	public static WebService getInstance() {
		if(instance == null) {
			instance = new RagecomicsMemebaseCOM();
		}
		return instance;
	}
	
	public int getServiceID() {
		return ID_RAGECOMICS;
	}
	
	public int getLanguage() {
		return LANG_EN;
	}
	
	public int getIconResource() {
		return R.drawable.ws_unknown;
	}
	
	public String getHeaderName() {
		return "Rage Comics";
	}
	
	public String getListName() {
		return "Rage Comics";
	}
	
	public String getListDescription() {
		return "http://ragecomics.memebase.com/";
	}
	
	public String getDirectoryName() {
		return "Rage Comics";
	}
	
	public String createBaseUrl() {
		return "http://ragecomics.memebase.com/";
	}
	
	/**
	 * The id is passed back as the item URL with nothing added.
	 */
	public String createItemUrl(String id) {
		return id;
	}
	
	/**
	 * One source only, so the sourceID argument of getData has no effect.
	 */
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));
		return ret;
	}
	
	/**
	 * The client is shut down on both paths. Exceptions are logged and reported to the caller as
	 * null, not as an empty list.
	 */
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> data = null;
		try {
			// For example, pageNum 5 requests /page/5/ on the feed's host.
			String url = "http://ragecomics.memebase.com/page/"+pageNum+"/";
			data = MemebaseHelper.getData(url, httpClient, log); 
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			data = null;
		}
		return data;
	}
	
}
