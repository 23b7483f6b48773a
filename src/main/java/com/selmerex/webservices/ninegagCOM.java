/*
 * Fetches and parses 9gag listing pages for four sources: hot and trending, each with a plain and
 * an NSFW variant. Source IDs 0 and 2 read the hot feed, and 1 and 3 read the trending feed. Page
 * 1 is the feed itself; later pages are requested with the id of the last entry of the previous
 * page. That id is kept per page number in two static maps shared by all calls. When the id is
 * unknown, getData first fetches the previous page recursively, which fills the map back toward
 * page 1. parsePage turns HTML into entries, and getData then rewrites NSFW and small image URLs
 * and records the new last id.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ninegagCOM extends WebService
{
	/**
	 * Created on the first getInstance call and reused afterwards; the private constructor leaves
	 * getInstance as the only way to obtain it.
	 */
	static ninegagCOM instance = null;
	
	private ninegagCOM()
	{
		
	}
	public static WebService getInstance()
	{
		if (instance == null)
			instance = new ninegagCOM();
		return instance;
	}
	
	@Override
	public int getServiceID() { return ID_9GAG; }
	@Override
	public int getLanguage() { return LANG_EN; }

	@Override
	public int getIconResource() { return R.drawable.ws_9gag; }

	@Override
	public String getHeaderName() { return "9gag"; }
	@Override
	public String getListName() { return "9gag"; }
	@Override
	public String getListDescription() { return "http://9gag.com/"; }
	@Override
	public String getDirectoryName() { return "9gag"; }

	@Override
	public String createBaseUrl() { return "http://9gag.com/"; }
	@Override
	public String createItemUrl(String id) { return "http://9gag.com/gag/" + id; }

	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();

		// This order fixes the source IDs passed to getData: 0 hot, 1 trending, 2 hot NSFW, 3
		// trending NSFW.
		ret.add(Amuse.getContext().getString(R.string.ninegag_hot));
		ret.add(Amuse.getContext().getString(R.string.ninegag_trending));
		ret.add(Amuse.getContext().getString(R.string.ninegag_hot_nsfw));
		ret.add(Amuse.getContext().getString(R.string.ninegag_trending_nsfw));
		
		return ret;
	}
	
	/**
	 * Maps a page number to the id of the last entry on that page of the hot feed, and
	 * lastTrendingID does the same for trending. Being static, both maps outlive any request and
	 * are shared by the plain and NSFW variants of a feed.
	 */
	private static HashMap<Integer, String> lastHotID = new HashMap<Integer, String>();
	private static HashMap<Integer, String> lastTrendingID = new HashMap<Integer, String>();
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();     // http client

        try
        {
			
			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();


			if (pageNum == 1)
			{
				//	- HOT
				//http://9gag.com/hot
				//	- TRENDING
				//http://9gag.com/trending
				//NEXT:
				//http://9gag.com/trending?id=avebzbZ&c=10
				//
				// <article data-entry-id="olEDX4y"
				// <h2 class="badge-item-title">(.*)</h2>
				// <img class="badge-item-animated-img" src='(.*)'
				// <img class="badge-item-img" src='(.*)'
				
				String url = createBaseUrl();
				if (sourceID == 0 || sourceID == 2)
					url += "hot";
				else
					url += "trending";
				
				HttpGet query = new HttpGet(url);
	            HttpResponse queryResponse = httpClient.execute(query);
	            HttpEntity queryEntity = queryResponse.getEntity();   
	            String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");

	            ret = parsePage(queryText, log);
	           
			}
			else
			{
				HashMap<Integer,String> lastEntryMap;
				if (sourceID == 0 || sourceID == 2)
					lastEntryMap = lastHotID;
				else
					lastEntryMap = lastTrendingID;
			    
				// No cursor exists for the previous page, so that page is fetched first into a
				// throwaway log, keeping its warnings away from the caller. That call stores its
				// last id as a side effect. For example, a first request for page 3 recurses to
				// page 2, which recurses to page 1.
				if (lastEntryMap.containsKey(pageNum-1) == false)
				{
					WebServiceLog temp = new WebServiceLog();

					ArrayList<WebServiceEntry> prevPage = getData(sourceID, pageNum - 1, temp);
					// The down flags come only with an empty page, so they are checked first.
					if (temp.downDueToOverload)
					{
						log.downDueToOverload = true;
						httpClient.getConnectionManager().shutdown();
						return new ArrayList<WebServiceEntry>();						
					}
					else if (temp.downForMaintenance)
					{
						log.downForMaintenance = true;
						httpClient.getConnectionManager().shutdown();
						return new ArrayList<WebServiceEntry>();
					}
					else if (prevPage == null || prevPage.isEmpty())
					{
						httpClient.getConnectionManager().shutdown();
						return null;
					}
					else if (lastEntryMap.containsKey(pageNum-1) == false)
					{
						httpClient.getConnectionManager().shutdown();
						return new ArrayList<WebServiceEntry>();
					}
				}
								
				String url = createBaseUrl();
				if (sourceID == 0 || sourceID == 2)
					url += "hot";
				else
					url += "trending";
				url += "?id=" + lastEntryMap.get(pageNum-1) + "&c=10";
				
				HttpGet query = new HttpGet(url);
	            HttpResponse queryResponse = httpClient.execute(query);
	            HttpEntity queryEntity = queryResponse.getEntity();   
	            String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");

	            ret = parsePage(queryText, log);
			}

			// NSFW entries only show a mask image. For the NSFW sources the image
			// urls are instead built from the id of the entry.
			for (int x = 0; x < ret.size(); x++)
			{
				WebServiceEntry entry = ret.get(x);
				
				// Every source gets the NSFW title suffix, but only the NSFW sources, IDs 2 and 3,
				// get the rebuilt image URLs.
				if (entry.imageUrl.contains("/img/nsfw-mask"))
				{
					entry.title = entry.title + " [NSFW]";
					
					if (sourceID >= 2)
					{
						String baseUrl = entry.imageUrl.substring(0,entry.imageUrl.indexOf("/", 15)+1);
						entry.imageUrl = baseUrl + "photo/" + entry.id + "_700b_v2.jpg";
						
						// The alternatives vary only the suffix and extension under the same
						// photo/ path, and are kept alongside imageUrl.
						entry.imageUrlFallback.add(baseUrl + "photo/" + entry.id + "_700b_v2.gif");
						entry.imageUrlFallback.add(baseUrl + "photo/" + entry.id + "_700b_v1.jpg");
						entry.imageUrlFallback.add(baseUrl + "photo/" + entry.id + "_700b_v1.gif");
						entry.imageUrlFallback.add(baseUrl + "photo/" + entry.id + "_700b.jpg");
						entry.imageUrlFallback.add(baseUrl + "photo/" + entry.id + "_700b.gif");
						entry.imageUrlFallback.add(baseUrl + "photo/" + entry.id + "_700b.jpg");
					}
				}
				else if (entry.imageUrl.contains("_460s"))
				{
					// The original URL is saved as a fallback before the name is switched, e.g.
					// x_460s.jpg becomes x_700b.jpg with x_460s.jpg in imageUrlFallback.
					entry.imageUrlFallback.add(entry.imageUrl);
					entry.imageUrl = entry.imageUrl.replace("_460s", "_700b");					
				}
			}

			// Only a page that has entries and no down flag moves the cursor for its page number.
			if (!log.downDueToOverload && !log.downForMaintenance && ret.size() > 0)
			{
				WebServiceEntry lastEntry = ret.get(ret.size()-1);

				HashMap<Integer,String> lastIdMap;
				if (sourceID == 0 || sourceID == 2)
					lastIdMap = lastHotID;
				else
					lastIdMap = lastTrendingID;
				
				// This page was fetched before and now ends with a different id, so the stored
				// cursors no longer match the feed. Every stored cursor for this feed is dropped,
				// and only this page's id is kept.
				if (lastIdMap.containsKey(pageNum) == true && !lastEntry.id.equals(lastIdMap.get(pageNum)))
					lastIdMap.clear();

				lastIdMap.put(pageNum, lastEntry.id);
			}
						
			httpClient.getConnectionManager().shutdown();
			return ret;
        }
        catch (Exception e)
        {
            Log.e(e.getClass().getName(), e.getMessage(), e);
            httpClient.getConnectionManager().shutdown();

            return null;
        }
	}
	
	/**
	 * Splits the page at each article tag carrying a data-entry-id and reads a title and one media
	 * item from the text up to its post-info div. A YouTube embed is chosen over images, and an
	 * animated image over a still one. Articles with none of these are dropped, though a missing
	 * title only adds a warning.
	 */
	public ArrayList<WebServiceEntry> parsePage(String queryText, WebServiceLog log)
	{
		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();

        Pattern pattern = Pattern.compile("<article(.*?)data-entry-id=\"(.*?)\"(.*?)<div class=\"post-info\">", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(queryText);

        while (matcher.find())
        {
        	WebServiceEntry entry = new WebServiceEntry();

        	String src = matcher.group(3);

        	entry.id = matcher.group(2);

        	// Reassigning pattern leaves matcher untouched, since the matcher keeps the article
        	// pattern it was created with.
        	pattern = Pattern.compile("<h2 class=\"badge-item-title\">(.*?)</h2>", Pattern.DOTALL);
            Matcher match2 = pattern.matcher(src);
            if (match2.find())
            {
            	entry.title = parseHTMLText(match2.group(1)).trim();
            }
            else
            	log.warningList.add("Failed to extract the title");
        	        	
        	// Group 1 is the video id between /v/ and the first question mark; the embed form is
        	// not matched here.
        	pattern = Pattern.compile("src=\"http://www.youtube.com/v/(.*?)\\?", Pattern.DOTALL);
            match2 = pattern.matcher(src);
        	if (match2.find())
        	{
        		entry.type = WebServiceEntry.TYPE_YOUTUBE;
        		
        		entry.videoUrl = match2.group(1);
        		
				ret.add(entry);
        	}
        	else
        	{
         		pattern = Pattern.compile("<img class=\"badge-item-animated-img\" src=\"(.*?)\"", Pattern.DOTALL);
                match2 = pattern.matcher(src);
                if (match2.find())
                {
                	entry.type = WebServiceEntry.TYPE_IMAGE;
                    entry.imageUrl = match2.group(1).replace("_tp_","_");                	
                	
            	     if (isURL(entry.imageUrl) == false)
            	    	 log.errorList.add("Invalid entry animated image URL");
            	     
                	ret.add(entry);
                }
                else
                {
                	pattern = Pattern.compile("<img class=\"badge-item-img\" src=\"(.*?)\"", Pattern.DOTALL);
                    match2 = pattern.matcher(src);
                    if (match2.find())
                    {
                    	entry.type = WebServiceEntry.TYPE_IMAGE;
                        entry.imageUrl = match2.group(1).replace("_tp_","_");
                        
                    	     if (isURL(entry.imageUrl) == false)
                	    	 log.errorList.add("Invalid entry image URL");
                	     
                        ret.add(entry);
                    }
                    else
                    {
                        // Nothing matched, yet a YouTube link in either form means the article
                        // probably holds a video the v/ pattern missed. Only a warning is logged,
                        // and no entry is added.
                        if (src.contains("http://www.youtube.com/v/") || src.contains("http://www.youtube.com/embed/"))
                        	log.warningList.add("Most likely failed to extract youtube movie");
                    }
                }        		
        	}
        }
        
        // The overload message is checked only when nothing was parsed, so a normal page that
        // contains the text does not set the flag.
        if (ret.size() == 0)
        {
        	if (queryText.contains("The servers are overloaded... please try refreshing the page in a bit") == true)
        		log.downDueToOverload = true;
        }

		return ret;
	}
}
