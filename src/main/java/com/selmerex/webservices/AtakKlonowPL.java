/*
 * Scrapes one listing page of an image site into WebServiceEntry objects, exposed as a lazily
 * created singleton subclass of WebService. getData downloads the page for the chosen source,
 * flattens line breaks, then makes three regex passes. The first pass creates one image entry per
 * picture block; the later passes for votes and titles attach their n-th match to the n-th entry
 * by position. Count mismatches and malformed values go to the caller's log as warnings and bad
 * image links as errors, while any exception yields null. getSources lists the labels whose
 * indexes are the sourceID values getData takes.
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

public class AtakKlonowPL extends WebService
{
	static AtakKlonowPL instance = null;

	private AtakKlonowPL()
	{
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * private constructor leaves this as the only way to obtain one.
	 */
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new AtakKlonowPL();
		}
		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_ATAKKLONOW; 
	}
	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_atakklonow;
	}
	@Override
	public String getHeaderName()
	{
		return "Atak klonów";
	}
	@Override
	public String getListName()
	{
		return "Atak klonów";
	}
	@Override
	public String getListDescription()
	{
		return "http://atakklonow.pl/";
	}
	@Override
	public String getDirectoryName()
	{
		return "Atak klonow";
	}
	@Override
	public String createBaseUrl()
	{
		return "http://atakklonow.pl/";
	}
	@Override
	public String createItemUrl(String id)
	{
		return "http://atakklonow.pl/"+id+"/";
	}
	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.atakklonow_main));
		ret.add(Amuse.getContext().getString(R.string.atakklonow_waitroom));
		return ret;
	}
	/**
	 * True only for source index 1, the second label in getSources; every other index gives false.
	 */
	@Override
	public boolean allowEmptyData(int sourceID)
	{
		return sourceID == 1;
	}
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			String url;
			// Index 0 fetches the main listing; every other value, not just 1, falls through to
			// the waiting-room listing.
			if(sourceID == 0)
			{
				url = "http://atakklonow.pl/page/"+pageNum;
			}
			else
			{
				url = "http://atakklonow.pl/poczekalnia/page/"+pageNum;
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();

			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			// Carriage returns and newlines become spaces so captured fragments, such as titles,
			// come out on one line.
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");

			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
			Pattern pattern;
			Matcher matcher;

			// Group 2 is the run of digits right after the site root in the picture link and
			// becomes the id; group 4 is the img src. A link with no digits there yields an empty
			// id.
			pattern = Pattern.compile(" class=\"pictureImage\">(.*?)<a href=\"http://atakklonow.pl/([0-9]*)(.*?)\"><img src=\"(.*?)\"", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			while(matcher.find())
			{
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_IMAGE;
				entry.id = matcher.group(2);
				entry.imageUrl = matcher.group(4);
				if(!isURL(entry.imageUrl)) { log.errorList.add("Invalid image url"); }
				ret.add(entry);
			}
			{
				// ptr counts every vote match, valid or not, so the n-th match always lines up
				// with the n-th entry; a rejected value just leaves that entry's info unset.
				int ptr = 0;
				if(sourceID == 0)
				{
					WebServiceEntry entry;
					pattern = Pattern.compile("<span class=\"total_votes_up\">(.*?)<span class=\"value\">(.*?)</span>", Pattern.DOTALL);
					matcher = pattern.matcher(queryText);
					while(matcher.find())
					{
						if(ptr < ret.size())
						{
							if(containsHTML(matcher.group(2)) || !containsDigits(matcher.group(2)))
							{
								log.warningList.add("Vote count isn't valid");
							}
							else
							{
								entry = ret.get(ptr);
								entry.info = "Dobre: " + matcher.group(2);
							}
						}
						else
						{
							log.warningList.add("Extracted invalid number of votes");
						}
						ptr++;
					}
				}
				else
				{
					WebServiceEntry entry;
					// In the waiting room a rating and a vote count are read from one match,
					// groups 2 and 5, and both must pass the checks before info is built.
					pattern = Pattern.compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)G\u0142os\u00f3w:(.*?)<span class=\"value\">(.*?)</span>\\)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(queryText);
					while(matcher.find())
					{
						if(ptr < ret.size())
						{
							if(containsHTML(matcher.group(2)) || containsHTML(matcher.group(5)) || !containsDigits(matcher.group(2)) || !containsDigits(matcher.group(5)))
							{
								log.warningList.add("Vote count isn't valid");
							}
							else
							{
								entry = ret.get(ptr);
								entry.info = "Ocena: " + matcher.group(2) + " (Liczba g\u0142os\u00f3w: " + matcher.group(5) + ")";
							}
						}
						else
						{
							log.warningList.add("Extracted invalid number of votes");
						}
						ptr++;
					}
				}
				// Catches too few matches; with too many, e.g. 3 entries and 4 matches, the loop
				// has already warned once for the 4th and ptr 4 differs from 3, so a second
				// warning is added.
				if(ptr != ret.size())
				{
					log.warningList.add("Extracted invalid number of votes");
				}
			}
			{
				int ptr = 0;
				WebServiceEntry entry;
				// Titles use the same positional pairing; each h1 body passes through
				// parseHTMLText before it is stored.
				pattern = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
				matcher = pattern.matcher(queryText);
				while(matcher.find())
				{
					if(ptr < ret.size())
					{
						entry = ret.get(ptr);
						entry.title = parseHTMLText(matcher.group(1));
					}
					else
					{
						log.warningList.add("Extracted invalid number of titles");
					}
					ptr++;
				}
				if(ptr != ret.size())
				{
					log.warningList.add("Extracted invalid number of titles");
				}
			}
			
			httpClient.getConnectionManager().shutdown();
			return ret;
		}
		catch(Exception e)
		{
			// Any failure, including the network call, is logged and turned into null after the
			// connection manager is shut down, so callers get no partial list.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
}
