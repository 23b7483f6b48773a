/*
 * Fetches one listing page from the site and turns each post block into a WebServiceEntry, as a
 * lazily created singleton subclass of WebService. getSources lists two sources, and the chosen
 * index selects the listing URL in getData. allowEmptyData lets source 1 return an empty page.
 * getData downloads the page, flattens line breaks, finds each post by its share handler and
 * classifies it as a YouTube video or an image, logging problems to the supplied WebServiceLog
 * instead of failing. Entries carry the share link as their id, which createItemUrl hands back as
 * the item address.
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

public class KiepPL extends WebService {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	static KiepPL instance = null;
	
	private KiepPL() {
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new KiepPL();
		return instance;
	}
	
	@Override
	public int getServiceID() {
		return ID_KIEP;
	}
	
	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_kiep;
	}
	
	@Override
	public String getHeaderName() {
		return "Kiep";
	}

	@Override
	public String getListName() {
		return "Kiep";
	}

	@Override
	public String getListDescription() {
		return "http://kiep.pl/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Kiep";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://kiep.pl/";
	}
	
	/**
	 * The id stored by getData is the post's full share link, so it is returned unchanged.
	 */
	@Override
	public String createItemUrl(String id)
	{
		return id;
	}
	
	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.kiep_main));		//0
		ret.add(Amuse.getContext().getString(R.string.kiep_waitroom));	//1
		return ret;
	}
	
	/**
	 * Only source 1 may yield no entries; source 0 and any other index report false.
	 */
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
			// Source 0 reads the main listing, and every other index, not just 1, reads the second
			// listing path; for source 0 and pageNum 3 the address ends in page/3.
			if(sourceID == 0) url = "http://kiep.pl/page/" + pageNum;
			else url = "http://kiep.pl/poczekalnia/page/" + pageNum;
			
			HttpGet httpGet = new HttpGet(url);
    		HttpResponse response = client.execute(httpGet);
    		HttpEntity entity  = response.getEntity();
    		String sResponse = Amuse.convertStreamToString(entity.getContent());
    		// Carriage returns and newlines become spaces, so the captured post bodies and ids
    		// contain no line breaks.
    		sResponse = sResponse.replaceAll("\r", " ");
    		sResponse = sResponse.replaceAll("\n", " ");
    		
    		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    		
    		//extracting entires
    		Pattern p = Pattern.compile("<div class=\"imageBg\">(.*?)onclick=\"facebookshare\\('(.*?)'\\)", Pattern.DOTALL);
    		Matcher m = p.matcher(sResponse);
    		while(m.find())
    		{
    			WebServiceEntry entry = new WebServiceEntry();
    			String text = m.group(1);
    			entry.id = m.group(2);
    			// An id that fails isURL is only logged; the entry is still kept.
    			if(!isURL(entry.id)) log.errorList.add("Invalid entry URL");
    			
    			//checking if youtube movie
    			Pattern p3 = Pattern.compile("src=\"http://www.youtube.com/embed/(.*?)\\?", Pattern.DOTALL);
    			Matcher m3 = p3.matcher(text);
    			if(m3.find())
    			{
    				entry.type = WebServiceEntry.TYPE_YOUTUBE;
	    			entry.videoUrl = m3.group(1);
	    			ret.add(entry);
	    			continue;
    			}
    			
    			//checking if image
    			p3 = Pattern.compile("<img src=\"(.*?)\"", Pattern.DOTALL);
    			m3 = p3.matcher(text);
    			if(m3.find())
    			{
    				entry.type = WebServiceEntry.TYPE_IMAGE;
    				entry.imageUrl = m3.group(1);
    				if(!isURL(entry.imageUrl)) log.errorList.add("Invalid entry image URL");
    				ret.add(entry);
	    			continue;
    			}
    			
    			// Failed to find any valid content but let's see if we missed someying
    			if(text.contains("http://www.youtube.com/v/") || text.contains("http://www.youtube.com/embed/")) {
    				log.warningList.add("Most likely failed to extract youtube movie");
    			}
    			
    		}
    		
    		// Each call builds its own client, so its connection manager is shut down on both the
    		// success and the exception path.
    		client.getConnectionManager().shutdown();
    		return ret;
		}
		catch(Exception e)
		{
			// Any failure, network or parsing, is logged and reported as null, while an empty list
			// means the page held no matching posts.
			Log.e(e.getClass().getName(), e.getMessage(), e);
    		
    		client.getConnectionManager().shutdown();
			return null;
		}
	}
}
