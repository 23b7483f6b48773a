/*
 * Scrapes text items from a Polish site's main listing or its waiting room. getData makes three
 * regex passes over one downloaded page. The first pass creates entries from picture blocks; the
 * next two attach vote counts and then titles with ids by position, so the nth match of each pass
 * is taken to belong to the nth entry. Bad vote text and count mismatches are logged as warnings.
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

public class RodzynkiNET extends WebService {
	
	static RodzynkiNET instance = null;
	
	private RodzynkiNET() {
		
	}
	
	public static WebService getInstance() {
		if(instance == null) {
			instance = new RodzynkiNET();
		}
		return instance;
	}
	
	public int getServiceID() {
		return ID_RODZYNKI;
	}
	
	public int getLanguage() {
		return LANG_PL;
	}
	
	public int getIconResource() {
		return R.drawable.ws_rodzynki;
	}
	
	public String getHeaderName() {
		return "Rodzynki";
	}
	
	public String getListName() {
		return "Rodzynki";
	}
	
	public String getListDescription() {
		return "http://rodzynki.net/";
	}
	
	public String getDirectoryName() {
		return "Rodzynki";
	}
	
	public String createBaseUrl() {
		return "http://rodzynki.net/";
	}
	
	/**
	 * Wraps the numeric id from the title link in the site root and a trailing slash: 42 gives the
	 * root plus 42/.
	 */
	public String createItemUrl(String id) {
		return "http://rodzynki.net/"+id+"/";
	}
	
	/**
	 * Index 0 is the main listing and 1 is the waiting room, matching getData's branches.
	 */
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.rodzynki_main));
		ret.add(Amuse.getContext().getString(R.string.rodzynki_waitroom));
		return ret;
	}
	
	/**
	 * Returns true only for the waiting-room source, index 1.
	 */
	public boolean allowEmptyData(int sourceID) {
		return sourceID == 1;
	}

	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		try {
			String url;
			// Any sourceID other than 0 selects the waiting-room path.
			if(sourceID == 0) {
				url = "http://rodzynki.net/page/"+(pageNum);
			} 
			else {
				url = "http://rodzynki.net/poczekalnia/page/"+(pageNum);
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			
			HttpEntity queryEntity = queryResponse.getEntity();
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");
			ret = new ArrayList<WebServiceEntry>();
			Pattern pattern;
			Matcher matcher;
			// Each pic_image div's inner HTML, up to the first closing div, becomes the text of a
			// new entry.
			pattern = Pattern.compile("<div class=\"pic_image\">(.*?)</div>", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			while(matcher.find()) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.text = parseHTMLText(matcher.group(1));
				ret.add(entry);
			}
			
			pattern = Pattern.compile("Punkty:(.*?)<span class=\"points\">(.*?)</span>", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			// ptr walks the entries in page order. Vote matches beyond the last entry are counted
			// and warned about.
			int ptr = 0;
			while(matcher.find()) {
				if(ptr < ret.size()) {
					// A vote value that holds HTML or has no digits leaves that entry's info
					// unset. ptr still advances, so later votes stay aligned with their entries.
					if(containsHTML(matcher.group(2)) || !containsDigits(matcher.group(2)))
						log.warningList.add("Vote count isn't valid");
					else {
						WebServiceEntry entry = ret.get(ptr);
						entry.info = "Punkty: "+matcher.group(2);
					}
				} else {
					log.warningList.add("Extracted invalid number of votes");
				}
				ptr++;
			}
			// With 10 entries and 9 vote matches, ptr ends at 9 and one warning is logged. With 11
			// matches, the extra one is warned about in the loop and again here.
			if(ptr != ret.size())
				log.warningList.add("Extracted invalid number of votes");
			
			// Group 2 is the leading digits of the link path, used as the id. Group 4 is the link
			// text, which becomes the title after trimming and HTML parsing.
			pattern = Pattern.compile("<h1 class=\"picture\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)</a>", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			ptr = 0;
			while(matcher.find()) {
				if(ptr < ret.size()) {
					WebServiceEntry entry = ret.get(ptr);
					entry.id = matcher.group(2).trim();
					entry.title = parseHTMLText(matcher.group(4).trim());
				} else {
					log.warningList.add("Extracted invalid number of titles");
				}
				ptr++;
			}
			if(ptr != ret.size())
				log.warningList.add("Extracted invalid number of titles");

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// Any exception discards the entries and returns null.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
		return ret;
	}

}
