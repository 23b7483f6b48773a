/*
 * Fetches one listing page from wiocha.pl for one of three sources and builds one entry per
 * matched post block. Each block runs from the absurddiv wrapper up to the Facebook share link,
 * and it alone is searched for the title, description, rating, image and YouTube embed. An image
 * is checked before a video. A block with neither is not added to the result, although its earlier
 * lookups may already have logged warnings. Any exception makes getData return null.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WiochaPL extends WebService {
	
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	static WiochaPL instance = null;
	private WiochaPL() { super(); }
	public static WebService getInstance() {
		if ( instance == null ) {
			instance = new WiochaPL();
		}
		
		return instance;
	}

	public int getServiceID() { return ID_WIOCHA; }
	public int getLanguage() { return LANG_PL; }

	public int getIconResource() { return R.drawable.ws_wiocha; }
	public String getHeaderName() { return "Wiocha"; }
	public String getListName() { return "Wiocha"; }
	public String getListDescription() { return "http://wiocha.pl"; }
	public String getDirectoryName() { return "Wiocha"; }
	public String createBaseUrl() {
		return "http://wiocha.pl";
	}
	
	public String createItemUrl(String id) {
		return "http://wiocha.pl/"+id;
	}
	
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.wiocha_main));
		ret.add(Amuse.getContext().getString(R.string.wiocha_movies));
		ret.add(Amuse.getContext().getString(R.string.wiocha_waitroom));
		return ret;
	}
	
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		
		try {
			
			HttpGet query = null;
			// Source 0 is the main listing, 1 the video listing and any other value the
			// poczekalnia listing, in the same order as getSources.
			if ( sourceID == 0 ) {
				query = new HttpGet("http://www.wiocha.pl/absurdy,"+pageNum);						
			} else
				if ( sourceID == 1 ) {
					query = new HttpGet("http://www.wiocha.pl/videowiocha,"+pageNum);						
				}
				else {
					query = new HttpGet("http://www.wiocha.pl/poczekalnia,"+pageNum);
				}
			
			// EntityUtils reads the whole response body into one string before any parsing starts.
			String queryResponse = EntityUtils.toString(httpClient.execute(query).getEntity());
			String queryText = queryResponse.replaceAll("\r", " ").replaceAll("\n", " ");

			ret = new ArrayList<WebServiceEntry>();

			// Group 1 is the numeric id from the absurdband element id and becomes the entry id.
			// Group 2 is the block body that every later pattern searches, which keeps each lookup
			// inside its own post.
			Pattern pattern1 = Pattern. compile("<div class=\"absurddiv\" id=\"absurdband([0-9]*)\">(.*?)facebook.com/sharer.php\\?", Pattern.DOTALL);
			Matcher matcher1 = pattern1.matcher(queryText);				
			while ( matcher1.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.id = matcher1.group(1);
				
				String src = matcher1.group(2);
				
				Pattern pattern2 = Pattern. compile("<div class=\"absurdtitle\"(.*?)>(.*?)</div>", Pattern.DOTALL);
				Matcher matcher2 = pattern2.matcher(src);				
				if ( matcher2.find() ) {
					// The description is looked for only after a title is found, and it is
					// appended to title after a newline.
					entry.title = parseHTMLText(matcher2.group(2)).trim();
					
					Pattern pattern12 = Pattern. compile("<div class=\"absurddesc\"(.*?)>(.*?)</div>", Pattern.DOTALL);
					Matcher matcher12 = pattern12.matcher(src);				
					if ( matcher12.find() ) {
						entry.title += "\n"+matcher12.group(2).trim();
					}
					else {
						log.warningList.add("Failed to extract the title description");
					}
				}
				else {
					log.warningList.add("Failed to extract the title");
				}

				Pattern pattern3 = Pattern. compile("id=\"ocena(.*?)\">(.*?)</span>", Pattern.DOTALL);
				Matcher matcher3 = pattern3.matcher(src);				
				if ( matcher3.find() ) {
					// A value that contains HTML or has no digits is logged, and info is left
					// unset.
					if ( containsHTML(matcher3.group(2)) == true || containsDigits(matcher3.group(2)) == false ) {
						log.warningList.add("Vote count is invalid");
					}
					else {
						entry.info = "Ocena: "+matcher3.group(2);
					}
				}
				else {
					log.warningList.add("Failed to extract the votes");
				}

				// Only images under img.wiocha.pl/images are recognised, and the full URL is
				// rebuilt from the captured path.
				Pattern pattern4 = Pattern. compile("<img src=\"http://img.wiocha.pl/images/(.*?)\"", Pattern.DOTALL);
				Matcher matcher4 = pattern4.matcher(src);				
				if ( matcher4.find() ) {
					entry.type = WebServiceEntry.TYPE_IMAGE;
					entry.imageUrl = "http://img.wiocha.pl/images/" + matcher4.group(1);
					ret.add(entry);
					continue;
				}

				// Group 1 is the part of the embed URL between /embed/ and the first question
				// mark, stored as videoUrl.
				Pattern pattern5 = Pattern. compile("http://www.youtube.com/embed/(.*?)\\?", Pattern.DOTALL);
				Matcher matcher5 = pattern5.matcher(src);				
				if ( matcher5.find() ) {
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = matcher5.group(1);
					ret.add(entry);
					continue;
				}

				// Reached only when neither the image nor the embed pattern matched. A /v/ player
				// link means a video was present but not captured, and the entry is dropped either
				// way.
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
