/*
 * Reads text stories from one listing page of piekielni.pl, using one lazily created shared
 * instance. getData chooses the main or waiting-room URL from the sourceID and page number,
 * downloads it and makes three regex passes over the same page text. The first pass creates
 * entries with an ID and story text. The second adds a rating and vote count, and the third adds a
 * title, both matched to entries by order of appearance. Mismatched counts become warnings, empty
 * texts become errors, and any exception makes getData return null.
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

public class PiekielniPL extends WebService {
	
	/**
	 * Holds the shared instance; the first getInstance call creates it and every later call
	 * returns the same object.
	 */
	static PiekielniPL instance = null;
	
	private PiekielniPL() { }

	public static WebService getInstance() {
		//this code implements singleton design pattern
		if( instance == null )
			instance = new PiekielniPL();
		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_PIEKIELNI;
	}

	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_piekielni;
	}
	
	@Override
	public String getHeaderName() {
		return "Piekielni";
	}
	
	@Override
	public String getListName() {
		return "Piekielni";
	}
	
	@Override
	public String getListDescription() {
		return "http://piekielni.pl/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Piekielni";
	}
	
	@Override
	public String createBaseUrl() {
		return "http://piekielni.pl/";
	}
	
	@Override
	public String createItemUrl(String id) {
		// The id is the digits getData takes from the pic_image class name.
		return "http://piekielni.pl/"+id+"/";
	}

	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		// The list position is the sourceID: 0 is main and 1 waiting room.
		ret.add(Amuse.getContext().getString(R.string.piekielni_main));
		ret.add(Amuse.getContext().getString(R.string.piekielni_waitroom));
		return ret;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret;

		try {
			String url;

			if( sourceID == 0 ) {
				url = "http://piekielni.pl/page/"+pageNum;
			} else {
				url = "http://piekielni.pl/poczekalnia/page/"+pageNum;
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
							
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			// Line breaks become spaces, so the captured text holds none.
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");
			
			ret = new ArrayList<WebServiceEntry>();
			// Group 2 is the digits after the first underscore that follows pic_image, and group 4
			// is the story up to the next "<p". For class="pic_image_12345", group 1 is empty and
			// the id is "12345".
			Pattern pattern = Pattern.compile("<div class=\"pic_image(.*?)_([0-9]*)(.*?)\">(.*?)<p", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(queryText);
			while( matcher.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = matcher.group(2);
				entry.text = parseHTMLText(matcher.group(4));
				// An empty story is logged as an error but still added, so the positional passes
				// below keep the same count.
				if( entry.text.length() < 1 ) {
					//entry was too short
					log.errorList.add("Entry text is empty");
				}
				ret.add(entry);		
			}
			
			//Get the votes
			Pattern pattern2 = Pattern.compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)Głosów:(.*?)<span class=\"value\">(.*?)</span>", Pattern.DOTALL);
			Matcher matcher2 = pattern2.matcher(queryText);
			int ptr = 0;
			while( matcher2.find() ) {
				if( ptr < ret.size() ) {
					// The pair is stored only if both values pass the containsHTML and
					// containsDigits checks; otherwise the entry keeps no info but still takes its
					// slot.
					if( containsHTML(matcher2.group(2)) || containsHTML(matcher2.group(5)) || (!containsDigits(matcher2.group(2))) || (!containsDigits(matcher2.group(5))) ) {
						//The values don't look like they should
						log.warningList.add("Vote count isn't valid");
					} else {
						WebServiceEntry entry = ret.get(ptr);
						entry.info = "Ocena: "+matcher2.group(2).trim()+" (Liczba głosów: "+matcher2.group(5).trim()+")";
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

			//Get the titles
			Pattern pattern3 = Pattern.compile("<p>(.*?)<span style=\"float:right; font-size:11px; color:#3F3F3F;\">(.*?)</span>(.*?)</p>", Pattern.DOTALL);
			Matcher matcher3 = pattern3.matcher(queryText);
			// ptr is reset so that titles pair with entries from index 0 again.
			ptr = 0;
			while( matcher3.find() ) {
				if( ptr < ret.size() ) {
					WebServiceEntry entry = ret.get(ptr);
					entry.title = parseHTMLText(matcher3.group(2).trim());
				} else {
					log.warningList.add("Extracted invalid number of titles");					
				}
				ptr++;
			}
			//Check if the number of titles is consistent with the number of jokes extracted
			if( ptr != ret.size() ) {
				log.warningList.add("Extracted invalid number of titles");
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
