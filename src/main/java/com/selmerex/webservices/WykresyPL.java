/*
 * Scrapes one listing page of a Polish chart-image site into image entries, from either the main
 * page (source 0) or the waiting room (any other source). getData fetches the HTML and flattens
 * line breaks. One regex pass builds an entry per picture. A second pass copies rating and vote
 * count into those entries by position. The other overrides return fixed metadata, and getInstance
 * lazily creates and shares a single instance.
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

public class WykresyPL extends WebService
{
	/**
	 * Set on the first getInstance call and reused after that.
	 */
	static WykresyPL instance = null;
	
	private WykresyPL()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new WykresyPL();
		
		return instance;
	}
	
	@Override
	public int getServiceID()
	{
		return ID_WYKRESY;
	}

	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}
	
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_wykresy;
	}

	@Override
	public String getHeaderName()
	{
		return "Wykresy";
	}
	
	@Override
	public String getListName()
	{
		return "Wykresy";
	}
	
	@Override
	public String getListDescription()
	{
		return "http://wykresy.pl/";
	}

	@Override
	public String getDirectoryName()
	{
		return "Wykresy";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://wykresy.pl/";
	}
	
	@Override
	public String createItemUrl(String id)
	{
		// The id is the digit run taken from the picture link, so "57" becomes the base address
		// followed by "57/".
		return createBaseUrl() + id + "/";
	}
	
	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		
		ret.add(Amuse.getContext().getString(R.string.wykresy_main));
		ret.add(Amuse.getContext().getString(R.string.wykresy_waitroom));
		
		return ret;
	}
	
	@Override
	public boolean allowEmptyData(int sourceID)
	{
		// Empty data is allowed only for the waiting room, which is index 1 in getSources.
		return (sourceID == 1);
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		// This client lives for one call only; both the normal path and the catch block shut down
		// its connection manager.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		
		try
		{
			String url;
			
			if(sourceID == 0)
				url = "http://wykresy.pl/page/"+pageNum;
			else
				url = "http://wykresy.pl/poczekalnia/page/"+pageNum;
			
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
	        HttpEntity queryEntity = queryResponse.getEntity();
	        // Line breaks are replaced by spaces so that the patterns can match blocks the page
	        // writes across several lines.
	        String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
	        
	        ret = new ArrayList<WebServiceEntry>();
	        
	        // Group 2 is the leading digits of the link path and becomes the id. Group 5 is the
	        // img src, which is prefixed with the site root to form imageUrl.
	        Pattern pattern = Pattern.compile(" class=\"pictureImage\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)<img src=\"(.*?)\"", Pattern.DOTALL);
	        Matcher matcher = pattern.matcher(queryText);
	        
	        while(matcher.find())
	        {
	        	WebServiceEntry entry = new WebServiceEntry();
	        	entry.type = WebServiceEntry.TYPE_IMAGE;
	        	entry.id = matcher.group(2);
	        	entry.imageUrl = "http://wykresy.pl/"+matcher.group(5);
	        	
	        	if(WebService.isURL(matcher.group(5)) == true)
	        		log.errorList.add("Invalid image url");
	        	
	        	ret.add(entry);
	        }
	        
	        // Unlike the waiting room pattern of the similar service, this one does not need a
	        // closing ")" after the vote count. Both pages are parsed with this single pattern.
	        Pattern pattern2 = Pattern.compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)Głosów:(.*?)<span class=\"value\">(.*?)</span>", Pattern.DOTALL);
	        Matcher matcher2 = pattern2.matcher(queryText);
	        
	        int ptr = 0;
	        
	        // Ratings are matched to entries in document order. ptr advances even for rejected
	        // values, so a bad block does not shift the ones after it onto the wrong entry.
	        while(matcher2.find())
	        {
	        	if(ptr < ret.size())
	        	{
	        		// Both the rating and the vote count must be free of markup and contain a
	        		// digit; if either fails, the entry's info stays unset and a warning is
	        		// logged.
	        		if(containsHTML(matcher2.group(2)) == false && containsHTML(matcher2.group(5)) == false && containsDigits(matcher2.group(2)) == true && containsDigits(matcher2.group(5)) == true)
	        		{
		        		WebServiceEntry entry = ret.get(ptr);
		        		entry.info = "Ocena: " + matcher2.group(2) + " (Liczba głosów: "+matcher2.group(5)+")";
	        		}
	        		else
	        			log.warningList.add("Vote count isn't valid");
	        	}
	        	else
	        		log.warningList.add("Extracted invalid number of votes");
	        	
	        	ptr++;
	        }
	        
	        // A shortfall is logged once here, while any surplus was already logged inside the
	        // loop for each extra match.
	        if(ptr != ret.size())
	        	log.warningList.add("Extracted invalid number of votes");
	        
	        httpClient.getConnectionManager().shutdown();
		}
		catch(Exception e)
		{
			// On any exception the method logs it, releases the connection and returns null, not
			// the entries collected so far.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
        
        return ret;
	}
}
