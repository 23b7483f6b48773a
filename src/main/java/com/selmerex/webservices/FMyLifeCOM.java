/*
 * Fetches one page of FMyLife text stories from the newest or the top listing. Story ids and texts
 * are read in one regex pass, and vote counts in a second pass that pairs the nth vote block with
 * the nth story. The getters return fixed values, and the order of getSources maps to the sourceID
 * used by getData. Empty texts and mismatched vote counts are recorded in the caller's log, and
 * any exception returns null.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FMyLifeCOM extends WebService {
	
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	static FMyLifeCOM instance = null;
	
	
	private FMyLifeCOM() {
	}

	public static WebService getInstance() {
		if (instance == null)
			instance = new FMyLifeCOM();
		return instance;
	}
    
	/**
	 * Returns ID of web service
	 * @return integer identifying the web service
	 */
	public int getServiceID() {
		return ID_FMYLIFE;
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
		return R.drawable.ws_unknown;
	}
	
	/**
	 * Returns header name (appears above the logo in browser)
	 * @return header name
	 */
	public String getHeaderName() {
		return "FMyLife";
	}
	
	/**
	 * Returns Web Service name (appears in list)
	 * @return Web Service name
	 */
	public String getListName() {
		return "FMyLife";
	}

	/**
	 * Returns description (appears in list)
	 * @return description of service
	 */
	public String getListDescription() {
		return "http://www.fmylife.com/";
	}
	
	public String getDirectoryName() {
		return "FMyLife";
	}
    
	public String createBaseUrl() {
		return "http://www.fmylife.com/";
	}
	
	public String createItemUrl(String id) {
		return "http://www.fmylife.com/work/" + id + "/";
	}
	
	/**
	 * Index 0 (newest) and index 1 (top) correspond to the sourceID branches in getData.
	 */
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.fmylife_newest));
		ret.add(Amuse.getContext().getString(R.string.fmylife_top));
		
		return ret;
	}
	
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			String url;
			// The site's page parameter starts at zero while pageNum starts at one, so pageNum 1
			// requests "?page=0". Any non-zero sourceID uses the tops listing.
			if(sourceID==0)
				url = "http://www.fmylife.com/?page=" + Integer.toString(pageNum - 1);
			else
				url = "http://www.fmylife.com/tops?page=" + Integer.toString(pageNum - 1);
			
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
			// Turning CR and LF into spaces lets the vote pattern, which expects single literal
			// spaces such as after "</a>", also match where the markup has a line break.
			String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
			
			/* Get entries */
			Pattern p = Pattern.compile("<div class=\"post article\" id=\"([0-9]*)\">(.*?)</p><div class=\"date\">",Pattern.DOTALL);  
			Matcher m = p.matcher(queryText);	
			// Group 1 is the numeric id, and group 2 is the story markup up to the paragraph end
			// before the date div. An empty parsed text is logged as an error, but the entry is
			// still added.
			while (m.find()) {	    	   	
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = m.group(1);
				entry.text = parseHTMLText(m.group(2));
				if(entry.text.length() < 1)
					log.errorList.add("Entry text is empty");
				ret.add(entry);
			};

			/* Get votes */
			int ptr = 0;
			// Votes are matched separately and assigned by position, assuming the blocks appear in
			// story order. With 10 stories and 9 vote blocks, the last story gets no info and the
			// check after the loop warns; with 11 blocks, the extra one warns inside the loop and
			// again after it.
			Pattern p2 = Pattern.compile("your life sucks</a> \\(<span class=\"dyn-vote-j-data\">(.*?)</span>\\)(.*?)you deserved it</a> \\(<span class=\"dyn-vote-t-data\">(.*?)</span>",Pattern.DOTALL);  
			Matcher m2 = p2.matcher(queryText);	
			while (m2.find()) {	    
				if(ptr < ret.size()) {
				    // An invalid count leaves that story's info unset, but ptr still advances so
				    // later vote blocks stay paired with the right stories.
				    if(containsHTML(m2.group(1)) || containsHTML(m2.group(3)) || !containsDigits(m2.group(1)) || !containsDigits(m2.group(3)))
					    log.warningList.add("Vote count isn't valid");
					else {
						WebServiceEntry entry = ret.get(ptr);
						entry.info = "Your life sucks: " + m2.group(1).toString() + " | You deserved it: " + m2.group(3).toString();
					}
				} else
					log.warningList.add("Extracted invalid number of votes");
				ptr++;
			};
			if(ptr != ret.size())
				log.warningList.add("Extracted invalid number of votes");
			
			httpClient.getConnectionManager().shutdown();
			return ret;

		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			// Returning null after shutting down the client tells the caller that the page failed,
			// as distinct from a page that yielded an empty list.
			return null;
		}
	}
}
