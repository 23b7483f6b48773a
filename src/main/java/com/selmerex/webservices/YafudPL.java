/*
 * Scrapes one listing page of a Polish text-quote site into text entries, from the newest, best or
 * trash listing. getData fetches the HTML and flattens line breaks. It then runs three positional
 * regex passes: the first creates entries from quote text, the second sets each entry's item
 * address and rating, and the third appends the voter count. Because entries are matched by
 * position, the three passes depend on the page listing its blocks in the same order. getInstance
 * lazily creates and shares one instance.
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

public class YafudPL extends WebService
{
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	static YafudPL instance = null;
	
	private YafudPL()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
			instance = new YafudPL();
		
		return instance;
	}
	
	@Override
	public int getServiceID()
	{
		return ID_YAFUD;
	}

	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}
	
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_yafud;
	}

	@Override
	public String getHeaderName()
	{
		return "Yafud";
	}
	
	@Override
	public String getListName()
	{
		return "Yafud";
	}
	
	@Override
	public String getListDescription()
	{
		return "http://yafud.pl/";
	}

	@Override
	public String getDirectoryName()
	{
		return "Yafud";
	}
	
	@Override
	public String createBaseUrl()
	{
		return "http://yafud.pl/";
	}
	
	@Override
	public String createItemUrl(String id)
	{
		// getData already stores a full item address in id, so it is returned unchanged.
		return id;
	}
	
	@Override
	public boolean isPromoted()
	{
		return false;
	}
	
	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		
		// The indices are 0 for newest, 1 for best and 2 for trash, matching the branches in
		// getData.
		ret.add(Amuse.getContext().getString(R.string.yafud_newest));
		ret.add(Amuse.getContext().getString(R.string.yafud_best));
		ret.add(Amuse.getContext().getString(R.string.yafud_trash));
		
		return ret;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;
		
		try
		{
			String url;
			
			// Any sourceID above 1 selects the trash listing; pageNum becomes a path segment, so
			// page 2 of best is ".../najlepsze/2/".
			if(sourceID == 0)
				url = "http://www.yafud.pl/najnowsze/"+pageNum+"/";
			else if(sourceID == 1)
				url = "http://www.yafud.pl/najlepsze/"+pageNum+"/";
			else
				url = "http://www.yafud.pl/trash/"+pageNum+"/";
			
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
	        HttpEntity queryEntity = queryResponse.getEntity();
	        String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
	        
	        ret = new ArrayList<WebServiceEntry>();
	        
	        // Group 2 is the text between the closing divs after the source span and the next
	        // closing span, which parseHTMLText turns into plain text.
	        Pattern pattern = Pattern.compile("<span class='wpis-zrodlo'>(.*?)</div></div>(.*?)</span>", Pattern.DOTALL);
	        Matcher matcher = pattern.matcher(queryText);
	        
	        while(matcher.find())
	        {
	        	WebServiceEntry entry = new WebServiceEntry();
	        	entry.type = WebServiceEntry.TYPE_TEXT;
	        	entry.text = parseHTMLText(matcher.group(2));
	        	
	        	// An empty text is logged as an error, but the entry is still added, which keeps
	        	// the later passes aligned by position.
	        	if(entry.text.length() < 1)
	        		log.errorList.add("Entry text is empty");
	        	
	        	ret.add(entry);
	        }
	        
	        // Group 1 is the numeric id taken from the element id, and group 3 is the rating shown
	        // inside the span.
	        Pattern pattern2 = Pattern.compile(" <span id='ocena-([0-9]*)'(.*?)>(.*?)</span> ", Pattern.DOTALL);
	        Matcher matcher2 = pattern2.matcher(queryText);
	        
	        int ptr = 0;
	        
	        while(matcher2.find())
	        {
	        	if(ptr < ret.size())
	        	{
	        		WebServiceEntry entry = ret.get(ptr);
	        		
	        		// Trash items use a separate address form with a "t" before the id, so id 42
	        		// from trash becomes ".../trash/t42/".
	        		if(sourceID != 2)
		        		entry.id = "http://yafud.pl/"+matcher2.group(1)+"/";
	        		else
	        			entry.id = "http://www.yafud.pl/trash/t"+matcher2.group(1)+"/";
	        		
	        		// A rating of "?" is accepted as well as any markup-free value that contains a
	        		// digit.
	        		if(containsHTML(matcher2.group(3)) == false && (containsDigits(matcher2.group(3)) == true || matcher2.group(3).equals("?") == true))
	        			entry.info = "Ocena: " + matcher2.group(3);
	        		else
	        			log.warningList.add("Vote count is invalid");
	        	}
	        	else
	        		log.warningList.add("Extracted invalid number of IDs and votes");
	        	
	        	ptr++;
	        }
	        
	        if(ptr != ret.size())
	        	log.warningList.add("Extracted invalid number of IDs and votes");
	        
	        Pattern pattern3 = Pattern.compile("<span id='ilosc_ocen-(.*?)'>Głosy: (.*?)</span>", Pattern.DOTALL);
	        Matcher matcher3 = pattern3.matcher(queryText);
	        
	        // The counter is reset so that voter counts are aligned from the first entry again.
	        ptr = 0;
	        
	        while(matcher3.find())
	        {
	        	if(ptr < ret.size())
	        	{
	        		if(containsHTML(matcher3.group(2)) == false && containsDigits(matcher3.group(2)) == true)
	        		{
		        		WebServiceEntry entry = ret.get(ptr);
		        		
		        		// The voter count is appended only when the rating pass produced some
		        		// info, giving, for example, "Ocena: 5 (Liczba głosów: 12)".
		        		if(entry.info.length() > 0)
		        			entry.info += " (Liczba głosów: " + matcher3.group(2) + ")";
	        		}
	        		else
	        			log.warningList.add("Voters count is invalid");
	        	}
	        	else
	        		log.warningList.add("Extracted invalid number of voters");
	        	
	        	ptr++;
	        }
	        
	        if(ptr != ret.size())
	        	log.warningList.add("Extracted invalid number of voters");
	        
	        httpClient.getConnectionManager().shutdown();
		}
		catch(Exception e)
		{
			// Any exception leads to logging, shutting down the client and returning null instead
			// of a partial list.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
        
        return ret;
	}
}
