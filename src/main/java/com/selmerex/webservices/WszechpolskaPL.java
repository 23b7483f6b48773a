/*
 * Fetches one listing page from wszechpolska.pl and builds one entry per picture heading. Each
 * heading match carries the id, the title and the following body up to the Facebook like box.
 * Rating, video and image are searched only inside that body, so no pairing across the page is
 * needed. A YouTube embed is preferred over a picture, and blocks with neither are not added. Any
 * exception makes getData return null.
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

public class WszechpolskaPL extends WebService {
	
	static WszechpolskaPL instance = null;
	private WszechpolskaPL() { super(); }
	public static WebService getInstance() {
		if ( instance == null ) {
			instance = new WszechpolskaPL();
		}
		
		return instance;
	}
	
	public int getServiceID() { return ID_WSZECHPOLSKA; }
	public int getLanguage() { return LANG_PL; }

	public int getIconResource() { return R.drawable.ws_wszechpolska; }
	public String getHeaderName() { return "Wszechpolska"; }
	public String getListName() { return "Wszechpolska"; }
	public String getListDescription() { return "http://wszechpolska.pl/"; }
	public String getDirectoryName() { return "Wszechpolska"; }
	public String createBaseUrl() { return "http://wszechpolska.pl/"; }
	
	public String createItemUrl(String id) {
		return "http://wszechpolska.pl/"+id+"/";
	}

	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.wszechpolska_main));
		ret.add(Amuse.getContext().getString(R.string.wszechpolska_waitroom));
		return ret;
	}
	
	/**
	 * Only source 1, the second name from getSources, is allowed to produce an empty list.
	 */
	public boolean allowEmptyData(int sourceID) {
		return (sourceID == 1) ? true : false;
	}
	
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		
		try {
			
			HttpGet query = null;
			// Source 0 reads the main listing; any other value reads the poczekalnia listing.
			if ( sourceID == 0 ) {
				query = new HttpGet("http://wszechpolska.pl/page/" + pageNum);
			}
			else {
				query = new HttpGet("http://wszechpolska.pl/poczekalnia/page/" + pageNum);				
			}

			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
			String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
			
			// Separate into entries
			ret = new ArrayList<WebServiceEntry>();
			
			// Initialize all entries
			Pattern pattern1 = Pattern. compile("<h1 class=\"picture\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)</a>(.*?)</h1>(.*?)<div class=\"fb-like\"", Pattern.DOTALL);
			Matcher matcher1 = pattern1.matcher(queryText);
			while ( matcher1.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.id = matcher1.group(2);
				
				// Parse title
				entry.title = parseHTMLText(matcher1.group(4));
				
				String src = matcher1.group(6);

				// Extract votes
				Pattern pattern3 = Pattern. compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)Głosów:(.*?)<span class=\"value\">(.*?)</span>\\)", Pattern.DOTALL);
				Matcher matcher3 = pattern3.matcher(src);
				if ( matcher3.find() ) {
					// If either value contains HTML or has no digits, both are discarded and info
					// stays unset.
					if ( containsHTML(matcher3.group(2)) == true || containsHTML(matcher3.group(5)) == true || containsDigits(matcher3.group(2)) == false || containsDigits(matcher3.group(5)) == false ) {
						log.warningList.add("Vote count isn't valid");
					}
					else {
						// Example: a rating of 4.5 with 12 votes gives "Ocena: 4.5 (Liczba głosów:
						// 12)".
						entry.info = "Ocena: " + matcher3.group(2) + " (Liczba głosów: " + matcher3.group(5) + ")";
					}
				}
				else {
					log.warningList.add("Failed to extract the votes");
				}
				
				// Extract youtube video
				Pattern pattern4 = Pattern. compile("<embed src=\"http://www.youtube.com/v/(.*?)\\?", Pattern.DOTALL);
				Matcher matcher4 = pattern4.matcher(src);								
				if ( matcher4.find() ) {
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = matcher4.group(1);
					ret.add(entry);
					continue;
				}
				
				// Extract regular image
				Pattern pattern5 = Pattern. compile("<img class=\"pic\"(.*?)src=\"(.*?)\"", Pattern.DOTALL);
				Matcher matcher5 = pattern5.matcher(src);				
				if ( matcher5.find() ) {
					entry.type = WebServiceEntry.TYPE_IMAGE;
					// The site host is always prefixed to the captured src. An absolute src is
					// only reported in the error list.
					if ( isURL(matcher5.group(2)) == true ) {
						log.errorList.add("They stared using absolute urls for images");
					}
					entry.imageUrl = "http://wszechpolska.pl"+matcher5.group(2);
					ret.add(entry);
					continue;
				}
				
				// Reached only when neither pattern matched; the entry is dropped whether or not
				// this warning is logged.
				if ( src.contains("http://www.youtube.com/v/") ) {
					log.warningList.add("Most likely failed to extract youtube movie");
				}
			}
			
			httpClient.getConnectionManager().shutdown();
		}
		catch ( Exception ex ) {
			Log.e(ex.getClass().getName(), ex.getMessage(), ex);
			httpClient.getConnectionManager().shutdown();
			
			ret = null;
		}
		
		return ret;
	}
}
