/*
 * Reads a plain-text feed from a German site for three sources: latest, top and queue. The first
 * line gives a record count, and each following line is split on "||" into id, type and URL. Only
 * records of type "1" become image entries. Any network or parse failure, including a count larger
 * than the number of lines present, ends in the catch block with a null result.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SvezDE extends WebService
{
	static SvezDE instance = null;
	private SvezDE()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new SvezDE();
		}
		
		return instance;
	}
	
	public int getServiceID()
	{
		return ID_SVEZ;
	}
	
	public int getLanguage()
	{
		return LANG_DE;
	}
	
	public int getIconResource()
	{
		return R.drawable.ws_svez;
	}
	
	public String getHeaderName()
	{
		return "Svez";
	}
	
	@Override
	public String getListName()
	{
		return "Svez";
	}
	
	public String getListDescription()
	{
		return "http://svez.de/";
	}
	
	public String getDirectoryName()
	{
		return "Svez";
	}
	
	public String createBaseUrl()
	{
		return "http://svez.de/";
	}
	
	public String createItemUrl(String itemID)
	{
		return itemID;
	}
	
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.svez_main));
		ret.add(Amuse.getContext().getString(R.string.svez_top));
		ret.add(Amuse.getContext().getString(R.string.svez_waitroom));
		
		return ret;
	}

	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
    	try
    	{
    		String url;
    		// sourceID 2 and any value other than 0 or 1 request the queue feed.
    		if(sourceID == 0)
    		{
    			url = "http://svez.de/raw/latest/" + pageNum + "/";
    		}
    		else if(sourceID == 1)
    		{
    			url = "http://svez.de/raw/top/" + pageNum + "/";
    		}
    		else
    		{
    			url = "http://svez.de/raw/queue/" + pageNum + "/";
    		}
    		
    		HttpGet query = new HttpGet(url);
    		HttpResponse queryResponse = httpClient.execute(query);
    		HttpEntity queryEntity = queryResponse.getEntity();
    		// Unlike the HTML scrapers, this keeps line breaks, because the feed is split by line
    		// below.
    		String queryText = Amuse.convertStreamToString(queryEntity.getContent());
    		
    		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    		
    		// First line holds the entry count, each following line is "id||type||url"
    		String[] data = queryText.split("\n");
    		// A non-numeric first line throws NumberFormatException, so the whole page yields null
    		// rather than a partial list.
    		int dataCount = Integer.parseInt(data[0]);
    		for(int x=1; x<=dataCount; x++)
    		{
    			WebServiceEntry entry = new WebServiceEntry();
    			
    			String[] obj = data[x].split("\\|\\|");
    			entry.id = obj[0];
    			// Records of any other type are skipped, so the result can hold fewer than
    			// dataCount entries; "7||1||a.jpg" gives id "7" and imageUrl "a.jpg".
    			if(obj[1].equals("1"))
    			{
    				entry.type = WebServiceEntry.TYPE_IMAGE;
    				entry.imageUrl = obj[2];
    				
    				ret.add(entry);
    			}
    		}
            
    		httpClient.getConnectionManager().shutdown();
    		return ret;
    	}
		catch(Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
		}
    	
    	return null;
	}
}
