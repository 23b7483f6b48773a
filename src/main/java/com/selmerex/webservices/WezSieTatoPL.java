/*
 * Fetches one listing page from wezsietato.pl for the chosen source and page number and turns it
 * into text entries. getData runs three regex passes over the same flattened HTML. The first pass
 * creates one entry per picture block. Vote counts and numeric IDs are then attached to those
 * entries purely by position, so the n-th match of each later pass goes to the n-th entry. Count
 * mismatches only add warnings to the supplied log, and any exception makes getData return null
 * instead of a list.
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

public class WezSieTatoPL extends WebService {
	
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	static WezSieTatoPL instance = null;
	private WezSieTatoPL() { super(); }
	public static WebService getInstance() {
		if ( instance == null ) {
			instance = new WezSieTatoPL();
		}
		
		return instance;
	}
	
	public int getServiceID() { return ID_WEZSIETATO; }
	public int getLanguage() { return LANG_PL; }

	public int getIconResource() { return R.drawable.ws_wezsietato; }
	public String getHeaderName() { return "Weź się tato"; }
	public String getListName() { return "Weź się tato"; }
	public String getListDescription() { return "http://wezsietato.pl/"; }
	public String getDirectoryName() { return "Wez sie tato"; }
	public String createBaseUrl() {
		return "http://wezsietato.pl/";
	}
	
	public String createItemUrl(String id) {
		return "http://wezsietato.pl/"+id+"/";
	}

	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.wezsietato_main));
		ret.add(Amuse.getContext().getString(R.string.wezsietato_waitroom));
		return ret;
	}
	
	/**
	 * Only source 1, the second name returned by getSources, is allowed to produce an empty list.
	 */
	public boolean allowEmptyData(int sourceID) {
		return (sourceID == 1) ? true : false;
	}
	
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		
		try {
			
			HttpGet query = null;
			// Source 0 reads the main listing; every other value reads the poczekalnia listing.
			if ( sourceID == 0 ) {
				query = new HttpGet("http://wezsietato.pl/page/" + pageNum);
			}
			else {
				query = new HttpGet("http://wezsietato.pl/poczekalnia/page/" + pageNum);				
			}

			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
			// Carriage returns and line feeds become spaces, so text captured across line breaks
			// comes out on a single line.
			String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
			
			// Separate into entries
			ret = new ArrayList<WebServiceEntry>();
			
			// Initialize all image entries
			Pattern pattern1 = Pattern. compile("<div class=\"pic_image\">(.*?)</div>", Pattern.DOTALL);
			Matcher matcher1 = pattern1.matcher(queryText);
			while ( matcher1.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				
				// Parse image description (text)
				entry.text = parseHTMLText(matcher1.group(1));
				
				// An empty text is logged as an error but the entry is still kept, which keeps the
				// positional pairing below aligned.
				if ( entry.text.length() < 1 ) {
					log.errorList.add("Entry text is empty");
				}
				
				ret.add(entry);
			}
			
			// Extract vote counts
			Pattern pattern2 = Pattern. compile("<span class=\"total_votes_up\">(.*?)<span class=\"value\">(.*?)</span>", Pattern.DOTALL);
			Matcher matcher2 = pattern2.matcher(queryText);
			{
				int ptr = 0;
				while ( matcher2.find() ) {
					// Matches beyond the number of entries are not stored, but ptr still advances
					// so the final check sees the surplus.
					if ( ptr < ret.size() ) {
						// A rejected vote value leaves that entry's info unset while ptr still
						// advances, so later votes keep their positions.
						if ( containsHTML(matcher2.group(2)) == true || containsDigits(matcher2.group(2)) == false ) {
							log.warningList.add("Vote count isn't valid");
						}
						else {
							WebServiceEntry entry = ret.get(ptr);
							entry.info = "Ocena: " + matcher2.group(2);
						}
					}
					else {
						log.warningList.add("Extracted invalid number of votes");
					}
					ptr++;
				}
				
				// Example: 10 entries and 9 vote matches leave ptr at 9, which gives one warning
				// and no info on the last entry.
				if ( ptr != ret.size() ) {
					log.warningList.add("Extracted invalid number of votes");
				}
			}
			
			// Extract IDs
			{
				// Group 1 keeps only the digits after the leading slash of the comments link, and
				// it can be empty because the digit class allows zero characters.
				Pattern pattern3 = Pattern. compile("<a href=\"/([0-9]*)#comments\">(.*?)Skomentuj", Pattern.DOTALL);
				Matcher matcher3 = pattern3.matcher(queryText);
				int ptr = 0;
				while ( matcher3.find() ) {
					if ( ptr < ret.size() ) {
						WebServiceEntry entry = ret.get(ptr);
						entry.id = matcher3.group(1).trim();						
					}
					else {
						log.warningList.add("Extracted invalid number of IDs");					
					}
					ptr++;
				}
				
				if ( ptr != ret.size() ) {
					log.warningList.add("Extracted invalid number of IDs");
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
