/*
 * Scrapes text entries from a Polish site for three sources: main, top by rating, and waiting
 * room. getData fetches one page and matches each heading link together with its content div. Text
 * hidden behind a click handler is put back into the body. A second pass drops any entry whose
 * body contains an image and strips HTML from the rest. Warnings and errors go into the supplied
 * WebServiceLog, and an exception returns null.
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

public class SucharryPL extends WebService
{
	static SucharryPL instance = null;
	private SucharryPL()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new SucharryPL();
		}
		
		return instance;
	}
	
	public int getServiceID()
	{
		return ID_SUCHARRY;
	}
	
	public int getLanguage()
	{
		return LANG_PL;
	}
	
	public int getIconResource()
	{
		return R.drawable.ws_sucharry;
	}
	
	public String getHeaderName()
	{
		return "Sucharry";
	}
	
	@Override
	public String getListName()
	{
		return "Sucharry";
	}
	
	public String getListDescription()
	{
		return "http://sucharry.pl/";
	}
	
	public String getDirectoryName()
	{
		return "Sucharry";
	}
	
	public String createBaseUrl()
	{
		return "http://sucharry.pl/";
	}
	
	/**
	 * Ids are the hrefs captured in getData, so the item URL is the id unchanged.
	 */
	public String createItemUrl(String itemID)
	{
		return itemID;
	}
	
	/**
	 * Index order maps to getData's sourceID: 0 main, 1 top, 2 waiting room.
	 */
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.sucharry_main));
		ret.add(Amuse.getContext().getString(R.string.sucharry_top));
		ret.add(Amuse.getContext().getString(R.string.sucharry_waitroom));
		
		return ret;
	}

	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
    	try
    	{
    		String url;
    		// sourceID 2 and any value other than 0 or 1 select the waiting-room page.
    		if(sourceID == 0)
    		{
    			url = "http://sucharry.pl/?page=" + pageNum;
    		}
    		else if(sourceID == 1)
    		{
    			url = "http://sucharry.pl/suchary/top?by=ocena&page=" + pageNum;
    		}
    		else
    		{
    			url = "http://sucharry.pl/suchary/poczekalnia?page=" + pageNum;
    		}
    		HttpGet query = new HttpGet(url);
    		HttpResponse queryResponse = httpClient.execute(query);
    		HttpEntity queryEntity = queryResponse.getEntity();
    		String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
    		
    		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    		// Group 1 is the item link used as id, group 2 the title, and group 4 the body inside
    		// the cont div; the non-greedy groups stop at the first closing tags after each
    		// heading.
    		Pattern pattern = Pattern.compile("<h3><a href=\"(.*?)\">(.*?)</a>(.*?)<div class=\"cont\">(.*?)</div>", Pattern.DOTALL);
    		Matcher matcher = pattern.matcher(queryText);
    		
    		while(matcher.find())
            {
            	WebServiceEntry entry = new WebServiceEntry();
            	entry.type = WebServiceEntry.TYPE_TEXT;
            	entry.id = matcher.group(1);
            	entry.title = matcher.group(2);
            	String txt = matcher.group(4);
            	
            	// Hidden text sits in an onclick handler. It replaces the first "&raquo; pokaż"
            	// placeholder, and quoteReplacement keeps any $ or \ in the text from being read
            	// as group references.
            	Pattern pattern8 = Pattern.compile("<p onclick=\"this.innerHTML = '(.*?)'\">&raquo; pokaż</p>", Pattern.DOTALL);
        		Matcher matcher8 = pattern8.matcher(txt);
        		if(matcher8.find())
        		{
        			String hidden = matcher8.group(1);
        			txt = txt.replaceFirst("&raquo; pokaż", Matcher.quoteReplacement(hidden));
        		}
        		else
        		{
        			if(txt.contains("this.innerHTML = "))
        			{
        				log.warningList.add("Possibly failed to extract hidden content");
        			}
        		}
            	
            	entry.text = txt;
            	// An empty body is logged as an error, but the entry is still added and reaches
            	// the filtering pass.
            	if(entry.text.length() < 1)
				{
					log.errorList.add("Entry text is empty");
				}
            	ret.add(entry);
            }
    		
    		// Entries whose raw text contains an img tag are discarded, and only the rest are
    		// converted by parseHTMLText, so the result can be shorter than the number of matches.
    		ArrayList<WebServiceEntry> validRet = new ArrayList<WebServiceEntry>();
    		for(int x=0; x<ret.size(); x++)
    		{
    			WebServiceEntry cur = ret.get(x);
    			
    			if(!cur.text.contains("<img "))
    			{
    				cur.text = parseHTMLText(cur.text);
    				validRet.add(cur);
    			}
    		}
    		
    		httpClient.getConnectionManager().shutdown();
    		return validRet;
    	}
		catch(Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
		}
    	
    	return null;
	}
}
