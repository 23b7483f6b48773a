/*
 * Scrapes text quotes from one of five listings of a quote site. getSources names the listings in
 * index order. getData maps the chosen index to a URL path, downloads the page, flattens line
 * breaks and turns each matched quote span into a TYPE_TEXT entry keyed by its numeric id. When
 * nothing matches, getData checks the page for known outage titles and sets a flag on the log.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QDBUS extends WebService {

	/**
	 * Shared singleton, set on the first getInstance call.
	 */
	static QDBUS instance = null;
	
	private QDBUS() {
		
	}
	
	public static WebService getInstance() {
		if(instance == null) {
			instance = new QDBUS();
		}
		return instance;
	}
	
	public int getServiceID() {
		return ID_QDB;
	}
	
	public int getLanguage() {
		return LANG_EN;
	}
	
	public int getIconResource() {
		return R.drawable.ws_qdb;
	}
	
	public String getHeaderName() {
		return "QDB";
	}
	
	public String getListName() {
		return "QDB";
	}
	
	public String getListDescription() {
		return "http://qdb.us/";
	}
	
	public String getDirectoryName() {
		return "QDB";
	}
	
	public String createBaseUrl() {
		return "http://qdb.us/";
	}
	
	/**
	 * Joins the quote id onto the site root; id 1234 gives the root followed by 1234.
	 */
	public String createItemUrl(String id) {
		return "http://qdb.us/"+id;
	}
	
	/**
	 * The order must match the branches in getData: 0 latest, 1 today, 2 top, 3 best, 4 worst.
	 */
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.qdb_latest));
		ret.add(Amuse.getContext().getString(R.string.qdb_today));
		ret.add(Amuse.getContext().getString(R.string.qdb_top));
		ret.add(Amuse.getContext().getString(R.string.qdb_best));
		ret.add(Amuse.getContext().getString(R.string.qdb_worst));
		return ret;
	}
	
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		try {	
			String url;
			// Any sourceID outside 0 to 3, including negative values, falls through to the bottom
			// listing.
			if(sourceID == 0) {
				url = "http://qdb.us/latest/"+(pageNum);
			} else if(sourceID == 1) {
				url = "http://qdb.us/today/"+(pageNum);
			} else if(sourceID == 2) {
				url = "http://qdb.us/top/"+(pageNum);
			} else if(sourceID == 3) {
				url = "http://qdb.us/best/"+(pageNum);
			} else {
				url = "http://qdb.us/bottom/"+(pageNum);
			}
			HttpGet query = new HttpGet(url);

			HttpResponse queryResponse = httpClient.execute(query);

			String queryText = EntityUtils.toString(queryResponse.getEntity());
			// CR and LF become spaces, so a quote that wraps across lines is matched and parsed as
			// one piece of text.
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");

			ret = new ArrayList<WebServiceEntry>();

			Pattern pattern;
			Matcher matcher;
			// The non-greedy body ends at the first closing span. Group 1 is the id, which can be
			// empty because the class allows zero digits.
			pattern = Pattern.compile("<span class=qt id=qt([0-9]*)>(.*?)</span>", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			while(matcher.find()) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = matcher.group(1);
				entry.text = parseHTMLText(matcher.group(2));
				// An empty quote is still added to the list; only an error is logged for it.
				if(entry.text.length() < 1)
					log.errorList.add("Entry text is empty");
				ret.add(entry);
			}
			// An empty result is not thrown as an error. Outage or missing pages set
			// log.downForMaintenance, and the empty list is still returned.
			if(ret.size() == 0) {
				if(queryText.contains("<title>Maintenance</title>") && queryText.contains("<h1>QDB Will Return Shortly</h1>"))
					log.downForMaintenance = true;
				else if(queryText.contains("<title>Site Temporarily Unavailable</title>"))
					log.downForMaintenance = true;
				else if(queryText.contains("<title>404 Not Found</title>"))
					log.downForMaintenance = true;
			}

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// Any failure from the request, the read or the parsing ends here, and the method
			// returns null.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
		return ret;
	}
	
}
