/*
 * Scrapes a Polish site's listing pages into entries that are either YouTube videos or images.
 * getData downloads one page and splits it into entry-head blocks, each ending at a share URL.
 * Inside each block it looks for a title, then a YouTube embed, then the first image in the entry
 * content. Blocks with neither a video nor an image are dropped. Problems go to the log's error
 * and warning lists while parsing continues.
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

public class ReduPL extends WebService {
	
	/**
	 * Singleton, created lazily by getInstance.
	 */
	static ReduPL instance = null;
	
	private ReduPL() {
		
	}
	
	public static WebService getInstance() {
		if(instance == null) {
			instance = new ReduPL();
		}
		return instance;
	}
	
	public int getServiceID() {
		return ID_REDU;
	}
	
	public int getLanguage() {
		return LANG_PL;
	}
	
	public int getIconResource() {
		return R.drawable.ws_unknown;
	}
	
	public String getHeaderName() {
		return "Redu";
	}
	
	public String getListName() {
		return "Redu";
	}
	
	public String getListDescription() {
		return "http://redu.pl/";
	}
	
	public String getDirectoryName() {
		return "Redu";
	}
	
	public String createBaseUrl() {
		return "http://redu.pl/";
	}
	
	public String createItemUrl(String id) {
		return id;
	}
	
	/**
	 * A single source; getData ignores sourceID.
	 */
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.ryjbuk_main));
		return ret;
	}
	
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		try {
			String url = "http://redu.pl/page/"+(pageNum);
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			
			HttpEntity queryEntity = queryResponse.getEntity();
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			// Line breaks become spaces so that one entry block can be matched as continuous text.
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");
			ret = new ArrayList<WebServiceEntry>();
			Pattern pattern;
			Matcher matcher;
			// Group 1 is the text from an entry head up to the share URL, and group 2 is the share
			// URL. The non-greedy group keeps each match to one entry.
			pattern = Pattern.compile("<div class=\"entry-head(.*?)share_url=\"(.*?)\"", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			while(matcher.find()) {
				WebServiceEntry entry = new WebServiceEntry();
				String src = matcher.group(1);
				
				// The share URL serves as the id and, through createItemUrl, as the item link. An
				// invalid URL is logged, but the entry is kept.
				entry.id = matcher.group(2);
				if(!isURL(entry.id))
					log.errorList.add("Invalid entry URL");
				
				Pattern titlePattern = Pattern.compile("<h1 class=\"siteheading\">(.*?)</h1>", Pattern.DOTALL);
				Matcher titleMatcher = titlePattern.matcher(src);
				// A missing title is only a warning, and the entry goes on with its title unset.
				if(titleMatcher.find()) {
					entry.title = parseHTMLText(titleMatcher.group(1));
				} else {
					log.warningList.add("Failed to extract the title");
				}
				
				// Video is tested before image, so a block with both becomes a video. Group 1
				// stops at a quote or a question mark: an embed src ending in abc123?rel=0 stores
				// just abc123.
				Pattern videoPattern = Pattern.compile("src=\"http://www.youtube.com/embed/(.*?)([\"\\?])", Pattern.DOTALL);
				Matcher videoMatcher = videoPattern.matcher(src);
				if(videoMatcher.find()) { // this is youtube video
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = videoMatcher.group(1);
					ret.add(entry);
					continue;
				}
				
				// Group 3 is the src of the first img tag that follows the entry-content div.
				Pattern imagePattern = Pattern.compile("<div class=\"entry-content\">(.*?)<img (.*?)src=\"(.*?)\"", Pattern.DOTALL);
				Matcher imageMatcher = imagePattern.matcher(src);
				if(imageMatcher.find()) { // this is regular GIF/JPG/PNG
					entry.type = WebServiceEntry.TYPE_IMAGE;
					entry.imageUrl = imageMatcher.group(3);
					if(!isURL(entry.imageUrl))
						log.errorList.add("Invalid entry image URL");
					ret.add(entry);
					continue;
				}
				
				// This point is reached only when neither pattern matched, and the entry is
				// dropped either way. The warning marks a YouTube link in a form the embed pattern
				// did not catch.
				if(src.contains("http://www.youtube.com/v/") || src.contains("http://www.youtube.com/embed/")) {
					log.warningList.add("Most likely failed to extract youtube movie");
					continue;
				}

			}
			
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// On any exception the partly built list is discarded and null is returned.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
		return ret;
	}

}
