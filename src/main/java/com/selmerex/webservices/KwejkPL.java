/*
 * Fetches one page of the site's listing in two requests through a lazily created singleton
 * WebService subclass. getData first loads the unnumbered listing, reads the number in its
 * current-page marker as the highest page, and counts down from it to map the app's 1-based
 * pageNum onto a site page. A second request loads that page, and each post block becomes an image
 * or a YouTube entry, with problems recorded in the WebServiceLog. An exception yields null, while
 * an unusable marker or a page past the lowest yields an empty list.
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

public class KwejkPL extends WebService {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	static KwejkPL instance = null;
	
	private KwejkPL() {
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new KwejkPL();
		return instance;
	}
	
	@Override
	public int getServiceID() {
		return ID_KWEJK;
	}
	
	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_kwejk;
	}
	
	@Override
	public String getHeaderName() {
		return "Kwejk";
	}

	@Override
	public String getListName() {
		return "Kwejk";
	}

	@Override
	public String getListDescription() {
		return "http://kwejk.pl/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Kwejk";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://kwejk.pl/";
	}
	
	@Override
	public String createItemUrl(String id)
	{
		// Item links use the obrazek path, so id 99 gives the base URL plus obrazek/99/.
		return createBaseUrl() + "obrazek/" + id + "/";
	}
	
	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.kwejk_main));		//0
		ret.add(Amuse.getContext().getString(R.string.kwejk_top));		//1
		ret.add(Amuse.getContext().getString(R.string.kwejk_waitroom));	//2
		return ret;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			HttpGet httpGet = null;
			String url = "";
			// This first request only supplies the page marker; its content is never parsed for
			// entries.
			if(sourceID == 0) url = "http://kwejk.pl/";
			else if(sourceID == 1) url = "http://kwejk.pl/top_shared/";
			else url = "http://kwejk.pl/oczekujace/";
			httpGet = new HttpGet(url);

    		HttpResponse response = client.execute(httpGet);
    		HttpEntity entity  = response.getEntity();
    		String sResponse = Amuse.convertStreamToString(entity.getContent());
    		sResponse = sResponse.replaceAll("\r", " ");
    		sResponse = sResponse.replaceAll("\n", " ");
   			
    		// Group 2 holds the digits right after the current-page span's opening tag.
    		Pattern p = Pattern.compile("<span class=\"current page\"(.*?)>([0-9]*)", Pattern.DOTALL);
    		Matcher m = p.matcher(sResponse);
    		ArrayList<WebServiceEntry> ret = null;
    		if(m.find())
    		{
    			// parseInt throws on an empty group 2, and the catch then turns that into a null
    			// result.
    			int maxPage = Integer.parseInt(m.group(2).trim());
    			// A value under 5 is logged as an error and yields an empty list rather than null.
    			if(maxPage < 5)
    			{
    				log.errorList.add("Invalid max page number");
    				client.getConnectionManager().shutdown();
    				return new ArrayList<WebServiceEntry>();
    			}
    			// pageNum 1 maps to maxPage itself; with maxPage 500, pageNum 3 gives 500 - 2 =
    			// 498.
    			int currentPage = maxPage-(pageNum-1);
    			// Asking past the lowest page, such as pageNum 501 with maxPage 500, returns an
    			// empty list without a second request.
    			if(currentPage < 1)
    			{
        			client.getConnectionManager().shutdown();
        			return new ArrayList<WebServiceEntry>();
    			}
    			else
    			{
	    			url = "";
	    			// Source 0 switches to the strona/ path for numbered pages, while the other
	    			// two append the number to their listing path.
	    			if(sourceID == 0) url = "http://kwejk.pl/strona/"+currentPage;
	    			else if(sourceID == 1) url = "http://kwejk.pl/top_shared/"+currentPage;
	    			else url = "http://kwejk.pl/oczekujace/"+currentPage;
					httpGet = new HttpGet(url);
		    		response = client.execute(httpGet);
		    		entity  = response.getEntity();
		    		sResponse = Amuse.convertStreamToString(entity.getContent());
		    		sResponse = sResponse.replaceAll("\r", " ");
		    		sResponse = sResponse.replaceAll("\n", " ");
		    		ret = new ArrayList<WebServiceEntry>();
		
		    		//extracting entires
		    		p = Pattern.compile("<div class=\"shot(.*?)title=\"obrazek-([0-9]*)\"(.*?)<div class=\"share\">", Pattern.DOTALL);
		    		m = p.matcher(sResponse);
		    		while(m.find())
		    		{
		    			WebServiceEntry entry = new WebServiceEntry();
		    			entry.id = m.group(2);
		    			String text = m.group(3);
		    			
		    			//checking if image
		    			Pattern p3 = Pattern.compile("<a href=\"/obrazek/(.*?)/(.*?)\"(.*?)<img(.*?)src=\"(.*?)\"", Pattern.DOTALL);
		    			Matcher m3 = p3.matcher(text);
		    			// The image is checked first, so a block holding both an image and a video
		    			// is stored as an image entry.
		    			if(m3.find())
		    			{
			    			entry.type = WebServiceEntry.TYPE_IMAGE;
			    			entry.imageUrl = m3.group(5);
			    			if(!isURL(entry.imageUrl)) log.errorList.add("Invalid image url");
			    			ret.add(entry);
			    			continue;
		    			}
		    			
		    			//checking if youtube movie
		    			p3 = Pattern.compile("<embed src=\"http://www.youtube.com/v/(.*?)&",  Pattern.DOTALL);
		    			m3 = p3.matcher(text);
		    			if(m3.find())
		    			{
		    				entry.type = WebServiceEntry.TYPE_YOUTUBE;
			    			entry.videoUrl = m3.group(1);
			    			ret.add(entry);
			    			continue;
		    			}
		    			
		    			// Failed to find any valid content but let's see if we missed someying
		    			if(text.contains("http://www.youtube.com/v/")) {
		    				log.warningList.add("Most likely failed to extract youtube movie");
		    			}
		    		}
	    		}
    		}
    		else
    		{
    			// Without the page marker no numbered page can be computed, so an empty list is
    			// returned after logging.
    			log.errorList.add("Failed to extract max page number");
    			ret = new ArrayList<WebServiceEntry>();
    		}

    		// The per-call client is shut down here and in the early returns above, so every path
    		// releases it.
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
