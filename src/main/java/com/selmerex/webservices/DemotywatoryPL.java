/*
 * Scrapes one listing page of Demotywatory posts into WebServiceEntry objects, each carrying a
 * numeric id, an optional vote summary, and either a YouTube video id or an image URL. The getters
 * return fixed values, and the order of getSources defines the sourceID that getData accepts.
 * getData downloads the page with its own HTTP client, cuts it into posts with one regex, and
 * searches each post's body with further regexes. Parse problems go to the caller's log, and any
 * exception makes it return null.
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

public class DemotywatoryPL extends WebService {
	
	/**
	 * The single shared instance; it stays null until the first getInstance call creates it.
	 */
	static DemotywatoryPL instance = null;
	
	
	private DemotywatoryPL() {
	}

	public static WebService getInstance() {
		if (instance == null)
			instance = new DemotywatoryPL();
		return instance;
	}
	
	/**
	 * Returns ID of web service
	 * @return integer identifying the web service
	 */
	public int getServiceID() {
		return ID_DEMOTYWATORY;
	}
	
	/**
	 * Returns ID of language used in service
	 * @return integer identifying the language
	 */
	public int getLanguage() {
		return LANG_PL;
	}
	
	/**
	 * Returns resource ID for web service icon
	 * @return resource ID for web service icon
	 */
	public int getIconResource() {
		return R.drawable.ws_demotywatory;
	}
	
	/**
	 * Returns header name (appears above the logo in browser)
	 * @return header name
	 */
	public String getHeaderName() {
		return "Demotywatory";
	}
	
	/**
	 * Returns Web Service name (appears in list)
	 * @return Web Service name
	 */
	public String getListName() {
		return "Demotywatory";
	}

	/**
	 * Returns description (appears in list)
	 * @return description of service
	 */
	public String getListDescription() {
		return "http://demotywatory.pl";
	}
	
	public String getDirectoryName() {
		return "Demotywatory";
	}
	
	public String createBaseUrl() {
		return "http://demotywatory.pl";
	}
	
	public String createItemUrl(String id) {
		return "http://demotywatory.pl/" + id + "/";
	}
	
	/**
	 * Index 0 (main) and index 1 (waitroom) are the sourceID values that getData maps to the two
	 * listing URLs.
	 */
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.demotywatory_main));
		ret.add(Amuse.getContext().getString(R.string.demotywatory_waitroom));
		return ret;
	}
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			String url;
			if(sourceID==0) 
				url = "http://demotywatory.pl/page/" + pageNum;
			else
				url = "http://demotywatory.pl/poczekalnia/page/" + pageNum;

			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query); 
			HttpEntity queryEntity = queryResponse.getEntity(); 
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
			
			/* Get entries */
			Pattern p = Pattern.compile("<div class=\"demotivator pic(.*?)id=\"demot([0-9]*)\">(.*?)<a class=\"share-facebook\"",Pattern.DOTALL);  
			Matcher m = p.matcher(queryText);	
			// Each match runs from a post's demotivator div to its share-facebook link. DOTALL
			// lets the lazy groups cross newlines without running into the next post; group 2 is
			// the digit id, which may be empty, and group 3 is the body searched below.
			while (m.find()) {	    	   	
				WebServiceEntry entry = new WebServiceEntry();
				entry.id = m.group(2);
				String src = m.group(3);
				
				/* Get votes */
				Pattern p2 = Pattern.compile("<strong class=\"upvotes\">(.*?)<\\/strong>(.*?)<small class=\"count\">(.*?)\\((.*?)\\)",Pattern.DOTALL);  
				// Group 1 is the text inside the upvotes strong tag, and group 4 is the text in
				// parentheses after the count small tag.
				Matcher m2 = p2.matcher(src);	
				if( m2.find() ) {
			    	// A rejected count leaves info unset, but the entry is still kept. A valid
			    	// pair such as " 12 " and "34" gives "Ocena: 12 (Liczba głosów: 34)".
			    	if( containsHTML(m2.group(1)) || containsHTML(m2.group(4)) 
			    			|| !containsDigits(m2.group(1)) || !containsDigits(m2.group(4)) )
					    log.warningList.add("Vote count isn't valid");
					else
						entry.info = "Ocena: " + m2.group(1).trim() + " (Liczba głosów: " + m2.group(4).trim() + ")";
				} else
				    log.warningList.add("Failed to extract the votes");

			    
			    /* Get video or image */
				Pattern p3 = Pattern.compile("<iframe(.*?)src=\"http://www.youtube.com/embed/(.*?)\\?",Pattern.DOTALL);  
				Matcher m3 = p3.matcher(src);	
				// The YouTube embed is checked first, and its group 2 is the video id up to the
				// '?'. The image pattern is tried only when no embed is found.
				if( m3.find() ) {
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl= m3.group(2);
					ret.add(entry);				
				} else {
				    Pattern p4 = Pattern.compile("<div class=\"(.*?)demot_pic(.*?)\">(.*?)<a href=\"/([0-9]*)(.*?)\"(.*?)<img src=\"(.*?)\"",Pattern.DOTALL);  
					Matcher m4 = p4.matcher(src);	
					// A post matching neither pattern is never added to the result. It is logged
					// only if its body still holds a YouTube URL.
					if( m4.find() ) {
						entry.type = WebServiceEntry.TYPE_IMAGE;
						if(isURL(m4.group(7)))
							entry.imageUrl = m4.group(7);
						else
							entry.imageUrl = "http://demotywatory.pl/" + m4.group(7);
						ret.add(entry);				
					} else if( src.contains("http://www.youtube.com/v/") || src.contains("http://www.youtube.com/embed/") ) {
					    log.warningList.add("Most likely failed to extract youtube movie");
					}
				}
			};
			
			// The connection manager is shut down on both the success and the exception path,
			// because each call creates its own client.
			httpClient.getConnectionManager().shutdown();
			return ret;

		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			// A null return marks a failed fetch or parse, while a page with no matching posts
			// yields an empty list.
			return null;
		}
	}
}
