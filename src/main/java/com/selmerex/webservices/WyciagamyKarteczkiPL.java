/*
 * Scrapes one listing page of a Polish image site into a list of image entries, for either the
 * main page or the waiting room (source 0 or 1, in the order getSources lists them). getData
 * downloads the HTML and flattens line breaks to spaces. It then makes three regex passes over the
 * same text. The first pass creates one entry per picture. The vote pass and the title pass then
 * fill in those entries by position, so the n-th match goes to the n-th entry. The remaining
 * overrides return fixed metadata, and one lazily created instance is shared through getInstance.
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

public class WyciagamyKarteczkiPL extends WebService
{
	/**
	 * Created on the first getInstance call; the same object is returned to every caller after
	 * that.
	 */
	static WyciagamyKarteczkiPL instance = null;
	
	private WyciagamyKarteczkiPL()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new WyciagamyKarteczkiPL();
		
		return instance;
	}
	
	@Override
	public int getServiceID()
	{
		return ID_WYCIAGAMYKARTECZKI;
	}

	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}
	
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_wyciagamykarteczki;
	}

	@Override
	public String getHeaderName()
	{
		return "Wyciągamy karteczki";
	}
	
	@Override
	public String getListName()
	{
		return "Wyciągamy karteczki";
	}
	
	@Override
	public String getListDescription()
	{
		return "http://wyciagamykarteczki.pl/";
	}

	@Override
	public String getDirectoryName()
	{
		return "Wyciagamy karteczki";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://wyciagamykarteczki.pl/";
	}
	
	@Override
	public String createItemUrl(String id)
	{
		// The id is the numeric part of the picture link, so an id of 1234 yields the base address
		// followed by "1234/".
		return createBaseUrl() + id + "/";
	}
	
	@Override
	public ArrayList<String> getSources()
	{
		// The order matters: index 0 is the main page and index 1 the waiting room, matching the
		// sourceID branches in getData.
		ArrayList<String> ret = new ArrayList<String>();
		
		ret.add(Amuse.getContext().getString(R.string.wyciagamykarteczki_main));
		ret.add(Amuse.getContext().getString(R.string.wyciagamykarteczki_waitroom));
		
		return ret;
	}
	
	@Override
	public boolean allowEmptyData(int sourceID)
	{
		// Only the waiting room source (1) reports that an empty result is allowed.
		return (sourceID == 1);
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		// A new client is created for each call, and its connection manager is shut down on both
		// the success path and the exception path.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		
		try
		{
			String url;
			
			// Any sourceID other than 0 falls through to the waiting room path; pageNum is
			// appended unchanged, so page 3 gives ".../page/3".
			if(sourceID == 0)
				url = "http://wyciagamykarteczki.pl/page/"+pageNum;
			else
				url = "http://wyciagamykarteczki.pl/poczekalnia/page/"+pageNum;
			
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
	        HttpEntity queryEntity = queryResponse.getEntity();
	        // Line breaks are turned into spaces so that a single-line regex can span markup that
	        // the page splits across lines.
	        String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
	        
	        ret = new ArrayList<WebServiceEntry>();
	        
	        // Group 2 captures the digits right after the "/" in the link, so href="/1234-foo"
	        // gives the id "1234". Group 5 captures the img src, which is then joined to the site
	        // root.
	        Pattern pattern = Pattern.compile(" class=\"pictureImage\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)<img src=\"(.*?)\"", Pattern.DOTALL);
	        Matcher matcher = pattern.matcher(queryText);
	        
	        while(matcher.find())
	        {
	        	WebServiceEntry entry = new WebServiceEntry();
	        	entry.type = WebServiceEntry.TYPE_IMAGE;
	        	entry.id = matcher.group(2);
	        	entry.imageUrl = "http://wyciagamykarteczki.pl/"+matcher.group(5);
	        	
	        	if(isURL(matcher.group(5)) == true)
	        		log.errorList.add("Invalid image url");
	        	
	        	ret.add(entry);
	        }
	        
	        // ptr counts vote matches. It advances even when a value is rejected, so each later
	        // match stays aligned with its entry.
	        int ptr = 0;
	        
	        if(sourceID == 0)
	        {
	        	Pattern pattern2 = Pattern.compile("<span class=\"total_votes_up\">(.*?)<span class=\"value\">(.*?)</span>", Pattern.DOTALL);
		        Matcher matcher2 = pattern2.matcher(queryText);
		        
		        while(matcher2.find())
		        {
		        	// If there are more vote blocks than pictures, the extra blocks are only
		        	// logged. If there are fewer, the entries at the end keep no info, and the
		        	// check after the loop logs that once.
		        	if(ptr < ret.size())
		        	{
		        		// A value is accepted only if it has no markup and contains at least one
		        		// digit; otherwise the entry's info is left unset.
		        		if(containsHTML(matcher2.group(2)) == false && containsDigits(matcher2.group(2)) == true)
		        		{
			        		WebServiceEntry entry = ret.get(ptr);
			        		entry.info = "Dobre: " + matcher2.group(2);
		        		}
		        		else
		        			log.warningList.add("Vote count isn't valid");
		        	}
		        	else
		        		log.warningList.add("Extracted invalid number of votes");
		        	
		        	ptr++;
		        }
	        }
	        else
	        {
	        	// The waiting room shows a rating and a vote count. This pattern also needs a ")"
	        	// right after the count span, so a block without it is not matched.
	        	Pattern pattern2 = Pattern.compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)Głosów:(.*?)<span class=\"value\">(.*?)</span>\\)", Pattern.DOTALL);
		        Matcher matcher2 = pattern2.matcher(queryText);
		        
		        while(matcher2.find())
		        {
		        	if(ptr < ret.size())
		        	{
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
	        }
	        
	        if(ptr != ret.size())
	        	log.warningList.add("Extracted invalid number of votes");
	        
	        Pattern pattern3 = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
	        Matcher matcher3 = pattern3.matcher(queryText);
	        
	        // The counter is reset so that titles are aligned from the first entry again,
	        // independently of the vote pass.
	        ptr = 0;
	        
	        while(matcher3.find())
	        {
	        	if(ptr < ret.size())
	        	{
	        		WebServiceEntry entry = ret.get(ptr);
		        	// Each title is taken from an h1 block and passed through parseHTMLText before
		        	// it is stored.
		        	entry.title = parseHTMLText(matcher3.group(1));
	        	}
	        	else
	        		log.warningList.add("Extracted invalid number of titles");
	        	
	        	ptr++;
	        }
	        
	        if(ptr != ret.size())
	        	log.warningList.add("Extracted invalid number of titles");
	        
	        httpClient.getConnectionManager().shutdown();
		}
		catch(Exception e)
		{
			// On any failure (network, stream or regex) the exception is logged, the client is
			// shut down, and null is returned in place of the partly filled list.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
        
        return ret;
	}
}
