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

public class TextsFromLastNightCOM extends WebService
{
	static TextsFromLastNightCOM instance = null;
	private TextsFromLastNightCOM()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new TextsFromLastNightCOM();
		}
		
		return instance;
	}
	
	public int getServiceID()
	{
		return ID_TEXTSFROMLASTNIGHT;
	}
	
	public int getLanguage()
	{
		return LANG_EN;
	}
	
	public int getIconResource()
	{
		return R.drawable.ws_textsfromlastnight;
	}
	
	public String getHeaderName()
	{
		return "Texts from last night";
	}
	
	@Override
	public String getListName()
	{
		return "Texts from last night";
	}
	
	public String getListDescription()
	{
		return "http://textsfromlastnight.com/";
	}
	
	public String getDirectoryName()
	{
		return "Texts from last night";
	}
	
	public String createBaseUrl()
	{
		return "http://textsfromlastnight.com/";
	}
	
	public String createItemUrl(String itemID)
	{
		return itemID;
	}
	
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.tfln_main));
		ret.add(Amuse.getContext().getString(R.string.tfln_best));
		ret.add(Amuse.getContext().getString(R.string.tfln_worst));
		
		return ret;
	}

	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
    	try
    	{
    		// Starts empty; a sourceID outside 0 to 2 leaves it empty, so no page address is
    		// built.
    		String url = "";
    		if(sourceID == 0)
    		{
    			url = "http://textsfromlastnight.com/texts/page:" + pageNum;
    		}
    		else if(sourceID == 1)
    		{
    			url = "http://textsfromlastnight.com/texts-from-last-night/page:" + pageNum + "/type:Best/span:AllTime";
    		}
    		else if(sourceID == 2)
    		{
    			url = "http://textsfromlastnight.com/texts-from-last-night/page:" + pageNum + "/type:Worst/span:AllTime";
    		}
    		HttpGet query = new HttpGet(url);
    		HttpResponse queryResponse = httpClient.execute(query);
    		HttpEntity queryEntity = queryResponse.getEntity();
    		// Newlines become br tags rather than spaces, so line breaks stay marked in the text
    		// handed to parseHTMLText.
    		String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", "<br />");
    		
    		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    		Pattern pattern = Pattern.compile("<textarea readonly=\"readonly\">(.*?)http://(.*?)</textarea>", Pattern.DOTALL);
    		Matcher matcher = pattern.matcher(queryText);
            
            while(matcher.find())
            {
            	WebServiceEntry entry = new WebServiceEntry();
            	entry.type = WebServiceEntry.TYPE_TEXT;
            	// The scheme consumed by the pattern is put back, so the id is the full link,
            	// which createItemUrl returns unchanged.
            	entry.id = "http://" + matcher.group(2);
            	entry.text = parseHTMLText(matcher.group(1));
            	// Empty text is logged as an error, but the entry is still returned.
            	if(entry.text.length() < 1)
				{
					log.errorList.add("Entry text is empty");
				}
            	ret.add(entry);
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
