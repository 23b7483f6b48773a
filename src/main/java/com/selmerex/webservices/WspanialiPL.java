/*
 * Fetches one listing page from wspaniali.pl and builds text entries. The first pass over the
 * flattened HTML creates entries with an id and text from picture blocks. Two more passes over the
 * whole page then attach vote counts and titles by order of appearance, so the n-th match goes to
 * the n-th entry. Count mismatches only add warnings to the supplied log, and any exception makes
 * getData return null.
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

public class WspanialiPL extends WebService {
	
	static WspanialiPL instance = null;
	private WspanialiPL() { super(); }
	public static WebService getInstance() {
		if ( instance == null ) {
			instance = new WspanialiPL();
		}
		
		return instance;
	}
	
	public int getServiceID() { return ID_WSPANIALI; }
	public int getLanguage() { return LANG_PL; }

	public int getIconResource() { return R.drawable.ws_wspaniali; }
	public String getHeaderName() { return "Wspaniali"; }
	public String getListName() { return "Wspaniali"; }
	public String getListDescription() { return "http://wspaniali.pl/"; }
	public String getDirectoryName() { return "Wspaniali"; }
	public String createBaseUrl() { return "http://wspaniali.pl/"; }
	
	public String createItemUrl(String id) {
		return "http://wspaniali.pl/"+id+"/";
	}

	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.wspaniali_main));
		ret.add(Amuse.getContext().getString(R.string.wspaniali_waitroom));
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
				query = new HttpGet("http://wspaniali.pl/page/" + pageNum);
			}
			else {
				query = new HttpGet("http://wspaniali.pl/poczekalnia/page/" + pageNum);				
			}

			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
			// Line breaks become spaces so captured text comes out on a single line.
			String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
			
			// Separate into entries
			ret = new ArrayList<WebServiceEntry>();
			
			// Initialize all image entries
			Pattern pattern1 = Pattern. compile("<div class=\"pic_image\">(.*?)<a href=\"http://wspaniali.pl/([0-9]*)\">(.*?)<p>", Pattern.DOTALL);
			Matcher matcher1 = pattern1.matcher(queryText);
			while ( matcher1.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = matcher1.group(2);
				
				// Parse image description (text)
				entry.text = parseHTMLText(matcher1.group(3));

				// An empty text is logged as an error, but the entry is kept so the later
				// positional passes stay aligned.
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
					// Surplus matches are not stored, but ptr still counts them for the mismatch
					// check.
					if ( ptr < ret.size() ) {
						// A rejected value leaves info unset while ptr advances, so later votes
						// keep their positions.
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
				
				// Example: 8 entries and 10 vote matches log two warnings inside the loop and one
				// more here.
				if ( ptr != ret.size() ) {
					log.warningList.add("Extracted invalid number of votes");
				}
			}
			
			// Extract titles
			{
				// Group 2, the contents of the right-floated span inside a paragraph, becomes the
				// title. Pairing is by order, so the count check below is the only sign of
				// misalignment.
				Pattern pattern3 = Pattern. compile("<p>(.*?)<span style=\"float:right; font-size:11px; color:#3F3F3F;\">(.*?)</span>(.*?)</p>", Pattern.DOTALL);
				Matcher matcher3 = pattern3.matcher(queryText);
				int ptr = 0;
				while ( matcher3.find() ) {
					if ( ptr < ret.size() ) {
						WebServiceEntry entry = ret.get(ptr);
						entry.title = parseHTMLText(matcher3.group(2).trim());
					}
					else {
						log.warningList.add("Extracted invalid number of titles");					
					}
					ptr++;
				}
				
				if ( ptr != ret.size() ) {
					log.warningList.add("Extracted invalid number of titles");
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
