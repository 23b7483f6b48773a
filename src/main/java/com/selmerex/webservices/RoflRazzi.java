/*
 * Registers an English image feed as a single shared WebService. getData builds the listing URL
 * for the requested page, and MemebaseHelper fetches and parses it through an HTTP client used
 * only for that call.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class RoflRazzi extends WebService {
	
	/**
	 * Lazily created by getInstance and shared by every caller.
	 */
	static RoflRazzi instance = null;
	
	private RoflRazzi() {
		
	}
	
	public static WebService getInstance() {
		if(instance == null) {
			instance = new RoflRazzi();
		}
		return instance;
	}
	
	public int getServiceID() {
		return ID_ROFLRAZZI;
	}
	
	public int getLanguage() {
		return LANG_EN;
	}
	
	public int getIconResource() {
		return R.drawable.ws_unknown;
	}
	
	public String getHeaderName() {
		return "ROFLrazzi";
	}
	
	public String getListName() {
		return "ROFLrazzi";
	}
	
	public String getListDescription() {
		return "http://celebs.icanhascheezburger.com/";
	}
	
	public String getDirectoryName() {
		return "ROFLrazzi";
	}
	
	public String createBaseUrl() {
		return "http://celebs.icanhascheezburger.com/";
	}
	
	/**
	 * The id already serves as the item URL and is returned unchanged.
	 */
	public String createItemUrl(String id) {
		return id;
	}
	
	/**
	 * Only one source is offered, so getData does not use sourceID.
	 */
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));
		return ret;
	}
	
	/**
	 * The client's connection manager is shut down on success and on failure. Any exception is
	 * logged, and null is returned.
	 */
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> data = null;
		try {
			// The page number is used as given, so page 4 requests /page/4/.
			String url = "http://celebs.icanhascheezburger.com/page/"+pageNum+"/";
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
