/*
 * Scrapes the site's listing pages with a lazily created singleton WebService subclass, running
 * three independent passes over the whole page instead of parsing each post on its own. The first
 * pass creates one image entry per picture block. The vote and title passes then attach their
 * matches to those entries purely by position, so the nth rating or title goes to the nth image.
 * Count mismatches between the passes are logged as warnings in the WebServiceLog, and
 * allowEmptyData accepts an empty result for source 1.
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

public class KotburgerPL extends WebService {
	
	static KotburgerPL instance = null;
	
	private KotburgerPL() {
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new KotburgerPL();
		return instance;
	}
	
	@Override
	public int getServiceID() {
		return ID_KOTBURGER;
	}
	
	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_kotburger;
	}
	
	@Override
	public String getHeaderName() {
		return "Kotburger";
	}

	@Override
	public String getListName() {
		return "Kotburger";
	}

	@Override
	public String getListDescription() {
		return "http://kotburger.pl/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Kotburger";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://kotburger.pl/";
	}
	
	@Override
	public String createItemUrl(String id)
	{
		// The id is the numeric post id, so 4821 gives the base URL followed by 4821/.
		return createBaseUrl() + id + "/";
	}
	
	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.kotburger_main));		//0
		ret.add(Amuse.getContext().getString(R.string.kotburger_waitroom));	//1
		return ret;
	}
	
	@Override
	public boolean allowEmptyData(int sourceID)
	{
		if(sourceID == 1)
			return true;
		return false;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			String url = "";
			// Index 0 picks the main listing and any other index the second listing path.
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
    		Pattern p = Pattern.compile(" class=\"pictureImage\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)<img src=\"(.*?)\"", Pattern.DOTALL);
    		Matcher m = p.matcher(sResponse);
    		while(m.find())
    		{
    			WebServiceEntry entry = new WebServiceEntry();
    			entry.type = WebServiceEntry.TYPE_IMAGE;
    			entry.id = m.group(2);
    			entry.imageUrl = "http://kotburger.pl/" + m.group(5);
    			if(isURL(m.group(5))) log.errorList.add("Invalid image url");
    			// Entries are kept in page order, which the rating and title passes depend on.
    			ret.add(entry);
    		}
    		
       		//extracting votes
    		Pattern p2 = Pattern.compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)Głosów:(.*?)<span class=\"value\">(.*?)</span>\\)", Pattern.DOTALL);
    		Matcher m2 = p2.matcher(sResponse);
    		int votesFound = 0;
    		while(m2.find())
    		{
    			// With 3 images and 4 ratings, ratings 0 to 2 fill entries 0 to 2 and the fourth
    			// only logs a warning.
    			if(votesFound < ret.size())
    			{
        			if(containsHTML(m2.group(2)) || containsHTML(m2.group(5)) || !containsDigits(m2.group(2)) || !containsDigits(m2.group(5))) log.warningList.add("Vote count isn't valid");
        			else
        			{
        				WebServiceEntry entry = ret.get(votesFound);
        				entry.info = "Ocena: " + m2.group(2) + " (Liczba głosów: " + m2.group(5) + ")"; 
        			}
    			}
    			else
    				log.warningList.add("Extracted invalid number of votes");
    			// The counter advances even for rejected or surplus ratings, so a bad rating
    			// leaves its own entry without info instead of shifting later ratings onto the
    			// wrong entries.
    			votesFound++;
    		}
    		// Too few ratings also warn; entries past the last rating keep no info.
    		if(votesFound != ret.size()) log.warningList.add("Extracted invalid number of votes");

    		//extracting titles
    		p2 = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
    		m2 = p2.matcher(sResponse);
    		int titlesFound = 0;
    		while(m2.find())
    		{
    			// Unlike votesFound, titlesFound stops at ret.size(), so each surplus title logs a
    			// warning but never indexes past the list.
    			if(titlesFound < ret.size())
    			{
    				WebServiceEntry entry = ret.get(titlesFound);
    				entry.title = parseHTMLText(m2.group(1));
    				titlesFound++;
    			}
    			else
    				log.warningList.add("Extracted invalid number of titles");
    		}
    		// After the loop titlesFound can only be below ret.size(), meaning some entries lack a
    		// title.
    		if(titlesFound != ret.size()) log.warningList.add("Extracted invalid number of titles");
    		
    		// The per-call client is shut down on both the success and the exception path.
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
