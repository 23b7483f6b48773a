package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Engrish Funny service. The page is fetched and parsed by MemebaseHelper, and it exposes a single
 * source.
 */
public class EngrishFunnyCOM extends WebService{
	
	static EngrishFunnyCOM instance = null;
	
	
	private EngrishFunnyCOM() {
	}

	/**
	 * Creates the single instance on the first call. The constructor is private, so this is the
	 * only way to get one.
	 */
	public static WebService getInstance() {
		if (instance == null)
			instance = new EngrishFunnyCOM();
		return instance;
	}
    
	/**
	 * Returns ID of web service
	 * @return integer identifying the web service
	 */
	public int getServiceID() {
		return ID_ENGRISHFUNNY;
	}
	
	/**
	 * Returns ID of language used in service
	 * @return integer identifying the language
	 */
	public int getLanguage() {
		return LANG_EN;
	}
	
	/**
	 * Returns resource ID for web service icon
	 * @return resource ID for web service icon
	 */
	public int getIconResource() {
		return R.drawable.ws_engrishfunny;
	}
	
	/**
	 * Returns header name (appears above the logo in browser)
	 * @return header name
	 */
	public String getHeaderName() {
		return "Engrish Funny";
	}
	
	/**
	 * Returns Web Service name (appears in list)
	 * @return Web Service name
	 */
	public String getListName() {
		return "Engrish Funny";
	}

	/**
	 * Returns description (appears in list)
	 * @return description of service
	 */
	public String getListDescription() {
		return "http://engrishfunny.com/";
	}
	
	public String getDirectoryName() {
		return "Engrish Funny";
	}
    
	public String createBaseUrl() {
		return "http://engrishfunny.com/";
	}
	
	/**
	 * The id comes back unchanged, so the value stored as an entry id is used directly as the item
	 * URL.
	 */
	public String createItemUrl(String id) {
		return id;
	}
	
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.cheezburger_main));
		return ret;
	}
	
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			String url = "http://engrishfunny.failblog.org/page/" + pageNum + "/";
			ArrayList<WebServiceEntry> ret = MemebaseHelper.getData(url, httpClient, log);  		
			httpClient.getConnectionManager().shutdown();
			return ret;
		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
}
