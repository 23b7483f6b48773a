/*
 * Collects jokes from one listing page of perelki.net, using one lazily created shared instance.
 * getData builds the newest or top-rated URL from the sourceID and page number, downloads the page
 * and makes three separate regex passes over the whole text. The first pass creates one text entry
 * per joke cell. The second and third pass attach the rating and the numeric ID, each paired with
 * entries purely by the order in which they appear. Count mismatches are logged as warnings, an
 * empty joke as an error, and any exception makes getData return null.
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

public class PerelkiNET extends WebService {
	
	/**
	 * Holds the shared instance; the first getInstance call creates it and every later call
	 * returns the same object.
	 */
	static PerelkiNET instance = null;
	
	private PerelkiNET() { }

	public static WebService getInstance() {
		//this code implements singleton design pattern
		if( instance == null )
			instance = new PerelkiNET();
		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_PERELKI;
	}
	
	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_perelki;
	}
	
	@Override
	public String getHeaderName() {
		return "Perełki";
	}

	@Override
	public String getListName() {
		return "Perełki";
	}

	@Override
	public String getListDescription() {
		return "http://perelki.net/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Perelki";
	}
	
	@Override
	public String createBaseUrl() {
		return "http://perelki.net/";
	}
	
	@Override
	public String createItemUrl(String id) {
		// Uses the www host, like getData, unlike the base URL.
		return "http://www.perelki.net/one.php?id="+id;
	}
	
	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		// The list position is the sourceID: 0 is newest and 1 best.
		ret.add(Amuse.getContext().getString(R.string.perelki_newest));
		ret.add(Amuse.getContext().getString(R.string.perelki_best  ));
		return ret;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret;

		try {
			String url;
			
			if( sourceID == 0 ) {
				url = "http://www.perelki.net/index.php?ps="+pageNum;
			} else {
				url = "http://www.perelki.net/index.php?top=1&ps="+pageNum;
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
							
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");

			//Get the text
			ret = new ArrayList<WebServiceEntry>();
			// Each joke is the content of a td with class dowcip, ending at the first closing td.
			Pattern pattern = Pattern.compile("<td class=\"dowcip\">(.*?)</td>", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(queryText);
			while( matcher.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.text = parseHTMLText(matcher.group(1));
				// An empty joke is logged as an error, but the entry is still added, so the later
				// positional pairing keeps its count.
				if( entry.text.length() < 1 ) {
					//entry was too short
					log.errorList.add("Entry text is empty");
				}
				ret.add(entry);		
			}
			
			//Get the votes
			Pattern pattern2 = Pattern.compile("ocena:<span class=\"blu\"> (.*?)</span>", Pattern.DOTALL);
			Matcher matcher2 = pattern2.matcher(queryText);
			int ptr = 0;
			while( matcher2.find() ) {
				if( ptr < ret.size() ) {
					// A rating is stored only if it passes the containsHTML and containsDigits
					// checks; a failed one still advances ptr, so later ratings stay aligned by
					// index.
					if( containsHTML(matcher2.group(1)) || (!containsDigits(matcher2.group(1))) ) {
						log.warningList.add("Vote count isn't valid");
					} else {
						WebServiceEntry entry = ret.get(ptr);
						entry.info = "Ocena: "+matcher2.group(1);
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
			
			//Get the ID for each text
			Pattern pattern3 = Pattern.compile("<a href=one.php\\?id=([0-9]*) ", Pattern.DOTALL);
			Matcher matcher3 = pattern3.matcher(queryText);
			// ptr is reset so that the ID pass pairs with entries from index 0 again.
			ptr = 0;
			while( matcher3.find() ) {
				if( ptr < ret.size() ) {
					WebServiceEntry entry = ret.get(ptr);
					entry.id = matcher3.group(1).trim();
				} else {
					log.warningList.add("Extracted invalid number of IDs");					
				}
				ptr++;
			}
			//Check if the number of IDs is consistent with the number of jokes extracted
			if( ptr != ret.size() ) {
				log.warningList.add("Extracted invalid number of IDs");
			}

			// The connection manager is shut down on both the success path and the exception path,
			// because each call builds its own client.
			httpClient.getConnectionManager().shutdown();
		} catch(Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
		return ret;
	}
	
}
