/*
 * Scrapes text stories from one listing page of mylifeisaverage.com into WebServiceEntry objects,
 * using one lazily created shared instance. getSources gives the list labels, and their positions
 * are the sourceID values that getData accepts. getData maps that index and a page number to a
 * listing URL, downloads the page and reads it with regular expressions. A first pass builds one
 * entry per story with its numeric ID and text, and a second pass attaches vote counts by
 * position, so the nth vote block goes to the nth story. Parse problems go into the caller's
 * WebServiceLog, and a network or parse exception makes getData return null.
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

public class MyLifeIsAverageCOM extends WebService {
	
	/**
	 * Holds the shared instance; the first getInstance call creates it and every later call
	 * returns the same object.
	 */
	static MyLifeIsAverageCOM instance = null;
	
	private MyLifeIsAverageCOM() { }

	public static WebService getInstance() {
		//this code implements singleton design pattern
		if( instance == null )
			instance = new MyLifeIsAverageCOM();
		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_MYLIFEISAVERAGE;
	}

	@Override
	public int getLanguage() {
		return LANG_EN;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_unknown;
	}
	
	@Override
	public String getHeaderName() {
		return "MyLifeIsAverage";
	}

	@Override
	public String getListName() {
		return "MyLifeIsAverage";
	}

	@Override
	public String getListDescription() {
		return "http://mylifeisaverage.com/";
	}
	
	@Override
	public String getDirectoryName() {
		return "MyLifeIsAverage";
	}
	
	@Override
	public String createBaseUrl() {
		return "http://mylifeisaverage.com/";
	}
	
	@Override
	public String createItemUrl(String id) {
		return "http://mylifeisaverage.com/story/"+id+"/";
	}
	
	@Override
	public ArrayList<String> getSources() {
		// The order here fixes the sourceID mapping used by getData: 0 is recent, 1 day, 2 week, 3
		// month and 4 year.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.mlia_recent ));
		ret.add(Amuse.getContext().getString(R.string.mlia_today  ));
		ret.add(Amuse.getContext().getString(R.string.mlia_week   ));
		ret.add(Amuse.getContext().getString(R.string.mlia_month  ));
		ret.add(Amuse.getContext().getString(R.string.mlia_year   ));
		return ret;
	}
	
	@Override
	public boolean allowEmptyData(int sourceID) {
		// True for every source except 0, the recent listing.
		return (sourceID != 0);
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret;
		
		try {
			String url;
			
			if( sourceID == 0 ) {
				url = "http://mylifeisaverage.com/"+pageNum;
			} else if( sourceID == 1 ) {
				url = "http://mylifeisaverage.com/best/day/"+pageNum;
			} else if( sourceID == 2 ) {
				url = "http://mylifeisaverage.com/best/week/"+pageNum;
			} else if( sourceID == 3 ) {
				url = "http://mylifeisaverage.com/best/month/"+pageNum;
			} else {
				url = "http://mylifeisaverage.com/best/year/"+pageNum;
			}
						
			HttpGet query = new HttpGet(url);		
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
							
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			// Carriage returns and line feeds become spaces, so the captured groups hold no line
			// breaks.
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");
			
			//Get the data (text + ID if present)
			ret = new ArrayList<WebServiceEntry>();
			Pattern pattern = Pattern.compile("<div class=\"sc\">(.*?)</div>(.*?)<a href=\"/story/([0-9]*)/\"", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(queryText);
			while( matcher.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = matcher.group(3);
				entry.text = parseHTMLText(matcher.group(1));
				// An empty text is logged as an error, but the entry is still kept.
				if( entry.text.length() < 1 ) {
					//entry was too short
					log.errorList.add("Entry text is empty");
				}
				ret.add(entry);
			}
			
			//Get the votes
			Pattern pattern2 = Pattern.compile("<span class=\"v_pos\">(.*?)</span>(.*?)<span class=\"v_neg\">(.*?)</span>", Pattern.DOTALL);
			Matcher matcher2 = pattern2.matcher(queryText);
			// ptr counts vote matches so that each one pairs with the entry at the same index.
			int ptr = 0;
			while( matcher2.find() ) {
				if( ptr < ret.size() ) {
					// Both counts are stored only when they pass the containsHTML and
					// containsDigits checks; otherwise the entry gets no info but still uses up
					// its slot.
					if( containsHTML(matcher2.group(1)) || containsHTML(matcher2.group(3)) || (!containsDigits(matcher2.group(1))) || (!containsDigits(matcher2.group(3))) ) {
						log.warningList.add("Vote count isn't valid");
					} else {
						WebServiceEntry entry = ret.get(ptr);
						entry.info = "Average: "+matcher2.group(1)+" | Meh: "+matcher2.group(3);
					}
				} else {
					log.warningList.add("Extracted invalid number of votes");
				}
				ptr++;
			}
			//Check if the number of entries is consistent with the number of votes extracted
			if( ptr != ret.size() ) {
				log.warningList.add("Extracted invalid number of votes");
			}
			
			// The connection manager is shut down on both the success path and the exception path,
			// because each call builds its own client.
			httpClient.getConnectionManager().shutdown();			
		} catch(Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			// Null, not a partial list, tells the caller the whole page failed.
			ret = null;
		}
		return ret;
	}
	
}
