/*
 * Scrapes listing pages of a Polish picture site into WebServiceEntry objects for two sources, the
 * main list and the studentpotrafi_waitroom list. getData downloads one page and replaces line
 * breaks with spaces. It then cuts the page into per-item blocks and pulls a title, a vote summary
 * and either a YouTube id or an image path out of each block. Parsing problems are recorded in the
 * caller's WebServiceLog rather than thrown, while any exception ends in a null result.
 * getInstance creates one instance on first use and returns that same instance on every later
 * call.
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

public class StudentPotrafiPL extends WebService
{
	/**
	 * Cached singleton; stays null until the first getInstance call creates it.
	 */
	static StudentPotrafiPL instance = null;
	private StudentPotrafiPL()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new StudentPotrafiPL();
		}
		
		return instance;
	}
	
	public int getServiceID()
	{
		return ID_STUDENTPOTRAFI;
	}
	
	public int getLanguage()
	{
		return LANG_PL;
	}
	
	public int getIconResource()
	{
		return R.drawable.ws_studentpotrafi;
	}
	
	public String getHeaderName()
	{
		return "Student potrafi";
	}
	
	@Override
	public String getListName()
	{
		return "Student potrafi";
	}
	
	public String getListDescription()
	{
		return "http://studentpotrafi.pl/";
	}
	
	public String getDirectoryName()
	{
		return "Student potrafi";
	}
	
	public String createBaseUrl()
	{
		return "http://studentpotrafi.pl/";
	}
	
	/**
	 * An item id such as 12345 becomes the base address followed by "12345/", matching the numeric
	 * ids captured from the "pic" div in getData.
	 */
	public String createItemUrl(String itemID)
	{
		return "http://studentpotrafi.pl/" + itemID + "/";
	}
	
	/**
	 * Only source 1 allows empty data; source 0 and any other id return false.
	 */
	public boolean allowEmptyData(int sourceID)
	{
		return (sourceID == 1 ? true : false);
	}
	
	/**
	 * The order here fixes the sourceID meaning in getData: index 0 is the main list, index 1 the
	 * waiting-room list.
	 */
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.studentpotrafi_main));
		ret.add(Amuse.getContext().getString(R.string.studentpotrafi_waitroom));
		
		return ret;
	}

	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
    	try
    	{
    		String url;
    		// Any sourceID other than 0 takes the waiting-room path, so 1 and out-of-range ids
    		// behave alike.
    		if(sourceID == 0)
    		{
    			url = "http://studentpotrafi.pl/page/" + pageNum;
    		}
    		else
    		{
    			url = "http://studentpotrafi.pl/poczekalnia/page/" + pageNum;
    		}
    		HttpGet query = new HttpGet(url);
    		HttpResponse queryResponse = httpClient.execute(query);
    		HttpEntity queryEntity = queryResponse.getEntity();
    		// Carriage returns and newlines become spaces so each item's markup forms one
    		// continuous run for the non-greedy patterns below.
    		String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");
    		
    		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    		// Each match spans from an item's "pic" div to the next fb-like div; group 1 is the
    		// id, which can be empty because the digits are optional, and group 2 is the block
    		// that every following pattern scans.
    		Pattern pattern = Pattern.compile("<div id=\"pic([0-9]*)\"(.*?)<div class=\"fb-like\"", Pattern.DOTALL);
    		Matcher matcher = pattern.matcher(queryText);
    		
    		while(matcher.find())
            {
            	WebServiceEntry entry = new WebServiceEntry();
            	entry.id = matcher.group(1);
            	
            	String src = matcher.group(2);
            	
            	Pattern pattern2 = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
        		Matcher matcher2 = pattern2.matcher(src);
        		// A missing title only logs a warning; the entry is still kept, with a null title,
        		// if media is found below.
        		if(matcher2.find())
        		{
        			entry.title = parseHTMLText(matcher2.group(1));
        		}
        		else
        		{
        			log.warningList.add("Failed to extract the title");
        		}
            	
        		if(sourceID == 0)
        		{
        			Pattern pattern3 = Pattern.compile("<span class=\"total_votes_up\">(.*?)<span class=\"value\">(.*?)</span>", Pattern.DOTALL);
            		Matcher matcher3 = pattern3.matcher(src);
            		if(matcher3.find())
            		{
            			// The captured value is accepted only if it holds no markup and at least
            			// one digit, so "42" gives info "Dobre: 42".
            			if(!containsHTML(matcher3.group(2)) && containsDigits(matcher3.group(2)))
            			{
            				entry.info = "Dobre: " + matcher3.group(2);
            			}
            			else
            			{
            				log.warningList.add("Vote count isn't valid");
            			}
            		}
            		else
            		{
            			log.warningList.add("Failed to extract the votes");
            		}
        		}
        		else
        		{
        			// Group 2 is the value after the "Ocena:" label and group 5 the value after
        			// the "Głosów:" label, each taken from the first value span following its
        			// label.
        			Pattern pattern3 = Pattern.compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)Głosów:(.*?)<span class=\"value\">(.*?)</span>\\)", Pattern.DOTALL);
            		Matcher matcher3 = pattern3.matcher(src);
            		if(matcher3.find())
            		{
            			if(!containsHTML(matcher3.group(2)) && !containsHTML(matcher3.group(5)) && containsDigits(matcher3.group(2)) && containsDigits(matcher3.group(5)))
            			{
            				entry.info = "Ocena: " + matcher3.group(2) + " (Liczba głosów: " + matcher3.group(5) + ")";
            			}
            			else
            			{
            				log.warningList.add("Vote count isn't valid");
            			}
            		}
            		else
            		{
            			log.warningList.add("Failed to extract the votes");
            		}
        		}
        		
        		// A YouTube embed is checked first. Its video id is the text between "/v/" and the
        		// first "?", and the entry becomes a YouTube entry.
        		Pattern pattern4 = Pattern.compile("<embed src=\"http://www.youtube.com/v/(.*?)\\?", Pattern.DOTALL);
				Matcher matcher4 = pattern4.matcher(src);
				if(matcher4.find())
				{
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = matcher4.group(1);
					ret.add(entry);
				}
				else
				{
					// Fallback for still images: group 5 is the img src, which is appended to the
					// site host to form imageUrl.
					pattern4 = Pattern.compile(" class=\"pictureImage\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)<img src=\"(.*?)\"", Pattern.DOTALL);
					matcher4 = pattern4.matcher(src);
					if(matcher4.find())
					{
						entry.type = WebServiceEntry.TYPE_IMAGE;
						if(isURL(matcher4.group(5)))
        				{
        					log.errorList.add("Invalid image url");
        				}
						entry.imageUrl = "http://" + "studentpotrafi.pl/" + matcher4.group(5);
						ret.add(entry);
					}
					else
					{
						// Blocks matching neither media pattern are dropped; a warning is logged
						// only when a YouTube embed address still appears in the block.
						if(src.contains("http://www.youtube.com/v/"))
						{
							log.warningList.add("Most likely failed to extract youtube movie");
						}
					}
				}
            }
    		
    		// The client is created per call, so its connection manager is shut down here and
    		// again in the catch block.
    		httpClient.getConnectionManager().shutdown();
    		return ret;
    	}
		catch(Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
		}
    	
    	// Reached only after an exception, so callers must tell null apart from an empty list.
    	return null;
	}
}
