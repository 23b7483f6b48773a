/*
 * Downloads one page of quotes and hands back their plain text through a lazily created singleton
 * WebService subclass. The source index from getSources picks one of three listing URLs in
 * getData. The numeric q id of each block becomes the entry id, which createItemUrl appends to the
 * base URL. Network or parsing failures yield null, while a page with no matching blocks yields an
 * empty list.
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

/**
 * Text-only scraper. Each quote block becomes a text entry.
 */
public class KretynCOM extends WebService {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	static KretynCOM instance = null;
	
	private KretynCOM() {
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new KretynCOM();
		return instance;
	}
	
	@Override
	public int getServiceID() {
		return ID_KRETYN;
	}
	
	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_kretyn;
	}
	
	@Override
	public String getHeaderName() {
		return "Kretyn";
	}

	@Override
	public String getListName() {
		return "Kretyn";
	}

	@Override
	public String getListDescription() {
		return "http://kretyn.com/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Kretyn";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://kretyn.com/";
	}
	
	@Override
	public String createItemUrl(String id)
	{
		// No trailing slash is added, so id 777 becomes the base URL followed directly by 777.
		return createBaseUrl() + id;
	}
	
	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		// List positions are the sourceID values getData compares against, so their order must
		// match the URL branches.
		ret.add(Amuse.getContext().getString(R.string.kretyn_newest));	//0
		ret.add(Amuse.getContext().getString(R.string.kretyn_best));	//1
		ret.add(Amuse.getContext().getString(R.string.kretyn_worst));	//2
		return ret;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			String url = "";
			// Indexes 0 to 2 each map to one sorted listing, with the page number appended after
			// the page- suffix.
			if(sourceID == 0) url = "http://www.kretyn.com/najnowsze,page-" + pageNum; 
			else if(sourceID == 1) url = "http://www.kretyn.com/najlepsze,page-" + pageNum; 
			else if(sourceID == 2) url = "http://www.kretyn.com/najgorsze,page-" + pageNum;
			
			HttpGet httpGet = new HttpGet(url);
    		HttpResponse response = client.execute(httpGet);
    		HttpEntity entity  = response.getEntity();
    		String sResponse = Amuse.convertStreamToString(entity.getContent());
    		sResponse = sResponse.replaceAll("\r", " ");
    		sResponse = sResponse.replaceAll("\n", " ");
    		
    		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    		
    		//extracting entires
    		Pattern p = Pattern.compile("<div class=\"cytat\"(.*?)id=\"q([0-9]*)\">(.*?)</div>", Pattern.DOTALL);
    		Matcher m = p.matcher(sResponse);
    		while(m.find())
    		{
    			WebServiceEntry entry = new WebServiceEntry();
    			entry.type = WebServiceEntry.TYPE_TEXT;
    			entry.id = m.group(2);
    			// parseHTMLText reduces the markup to plain text; a block that ends up empty is
    			// still added but logged as an error.
    			entry.text = parseHTMLText(m.group(3));
    			if(entry.text.length() < 1) log.errorList.add("Entry text is empty");
    			ret.add(entry);
    		}
    		
    		// The per-call client is shut down before the list is returned.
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
