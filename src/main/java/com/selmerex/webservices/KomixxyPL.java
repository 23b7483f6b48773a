/*
 * Scrapes one listing page of the site into WebServiceEntry objects through a lazily created
 * singleton WebService subclass. The source index from getSources decides both the listing URL and
 * which rating markup getData expects. Each post is found by its numeric pic id, which
 * createItemUrl turns back into an item address under the base URL. Title, rating text and image
 * are pulled from each post body separately, and every missing or suspect part is recorded in the
 * WebServiceLog instead of aborting the page.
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

public class KomixxyPL extends WebService {
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	static KomixxyPL instance = null;
	
	private KomixxyPL() {
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new KomixxyPL();
		return instance;
	}
	
	@Override
	public int getServiceID() {
		return ID_KOMIXXY;
	}
	
	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_komixxy;
	}
	
	@Override
	public String getHeaderName() {
		return "Komixxy";
	}

	@Override
	public String getListName() {
		return "Komixxy";
	}

	@Override
	public String getListDescription() {
		return "http://komixxy.pl/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Komixxy";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://komixxy.pl/";
	}
	
	@Override
	public String createItemUrl(String id)
	{
		// Builds the item address from the numeric id, so id 12345 yields the base URL followed by
		// 12345/.
		return createBaseUrl() + id + "/";
	}
	
	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.komixxy_main));		//0
		ret.add(Amuse.getContext().getString(R.string.komixxy_waitroom));	//1
		return ret;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			String url = "";
			// Source 0 uses the main listing and any other index uses the second listing path,
			// each with page/ and the page number appended.
			if(sourceID == 0) url = createBaseUrl() + "page/" + pageNum;
			else url = createBaseUrl() + "poczekalnia/page/" + pageNum;
			
			HttpGet httpGet = new HttpGet(url);
    		HttpResponse response = client.execute(httpGet);
    		HttpEntity entity  = response.getEntity();
    		String sResponse = Amuse.convertStreamToString(entity.getContent());
    		sResponse = sResponse.replaceAll("\r", " ");
    		sResponse = sResponse.replaceAll("\n", " ");
    		
    		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    		
    		//extracting entires
    		Pattern p = Pattern.compile("<div class=\"pic\" id=\"pic([0-9]*)\">(.*?)<fb:like", Pattern.DOTALL);
    		Matcher m = p.matcher(sResponse);
    		while(m.find())
    		{
    			WebServiceEntry entry = new WebServiceEntry();
    			entry.id = m.group(1);
    			String text = m.group(2);
    			
    			Pattern p2 = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
    			Matcher m2 = p2.matcher(text);
    			// A missing title only warns; the entry continues without one.
    			if(m2.find())
    			{
    				entry.title = parseHTMLText(m2.group(1));
    			}
    			else
    				log.warningList.add("Failed to extract the title");
    			// Source 0 shows a single up-vote count, while the other source shows a score plus
    			// a vote total, so the info string is built differently.
    			if(sourceID == 0)
    			{
	    			p2 = Pattern.compile("<span class=\"votes_up\">(.*?)</span>", Pattern.DOTALL);
	    			m2 = p2.matcher(text);
	    			if(m2.find())
	    			{
	    				// The count is rejected if it contains markup or no digits, which catches
	    				// a lazy match that ran into neighbouring tags; info then stays unset.
	    				if(containsHTML(m2.group(1)) || !containsDigits(m2.group(1))) log.warningList.add("Vote count isn't valid");
	    				else entry.info = "Mocne: " + m2.group(1).trim();
	    			}
	    			else
	    				log.warningList.add("Failed to extract the vote count");
    			}
    			else
    			{
    				// Group 2 is the score and group 4 the number of votes; groups 1 and 3 only
    				// skip the markup between them.
    				p2 = Pattern.compile("Ocena:(.*?)<span class=\"points\">(.*?)</span>(.*?)<span class=\"count\">(.*?)</span>", Pattern.DOTALL);
	    			m2 = p2.matcher(text);
	    			if(m2.find())
	    			{
	    				if(containsHTML(m2.group(2)) || containsHTML(m2.group(4)) || !containsDigits(m2.group(2)) || !containsDigits(m2.group(4))) log.warningList.add("Vote count isn't valid");
	    				else entry.info = "Ocena: " + m2.group(2).trim() + " (Liczba głosów: " + m2.group(4).trim() + ")";
	    			}
	    			else
	    				log.warningList.add("Failed to extract the vote count");
    			}
    			
    			//checking if image
    			p2 = Pattern.compile("<div class=\"(.*?)pic_image(.*?)\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)<img(.*?)src=\"(.*?)\"", Pattern.DOTALL);
    			m2 = p2.matcher(text);
    			if(m2.find())
    			{
	    			entry.type = WebServiceEntry.TYPE_IMAGE;
	    			entry.imageUrl = m2.group(8);
	    			// Only entries with a valid image URL are added; the blank.gif placeholder is
	    			// dropped silently, while any other bad value is logged as an error.
	    			if(isURL(entry.imageUrl)) ret.add(entry);
	    			else if(!entry.imageUrl.equals("/res/img/blank.gif")) log.errorList.add("Invalid image url");
	    			// Once an image block is found the post is finished whether or not it was
	    			// kept, so the YouTube check below runs only for posts without one.
	    			continue;
    			}
    			
    			// Failed to find any valid content but let's see if we missed someying
    			if(text.contains("http://www.youtube.com/v/") || text.contains("http://www.youtube.com/embed/")) {
    				log.warningList.add("Most likely failed to extract youtube movie");
    			}
    			
    		}	
    		
    		// The per-call client is shut down before returning, as in the exception path below.
    		client.getConnectionManager().shutdown();
    		return ret;
		}
		catch(Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
    		
    		client.getConnectionManager().shutdown();
    		return null;
		}
	}
}
