/*
 * Scrapes one page of an image and video listing into WebServiceEntry objects. Each entry block
 * runs from a wrapper div to its like button, and the button's href becomes the entry id. The
 * block body is then classified: a YouTube embed of either of two URL forms wins, then the first
 * image. Blocks with neither are dropped. Only the third source may legitimately come back empty,
 * and any exception yields null.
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

public class RyjbukPL extends WebService
{
	/**
	 * Created on the first getInstance call and then reused.
	 */
	static RyjbukPL instance = null;

	private RyjbukPL() {}

	public static WebService getInstance()
	{
		if (instance == null)
			instance = new RyjbukPL();

		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_RYJBUK;
	}

	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}

	@Override
	public int getIconResource()
	{
		return R.drawable.ws_unknown;
	}

	@Override
	public String getHeaderName()
	{
		return "Ryjbuk";
	}

	@Override
	public String getListName()
	{
		return "Ryjbuk";
	}

	@Override
	public String getListDescription()
	{
		return "http://ryjbuk.pl/";
	}

	@Override
	public String getDirectoryName()
	{
		return "Ryjbuk";
	}

	@Override
	public String createBaseUrl()
	{
		return "http://ryjbuk.pl/";
	}

	@Override
	public String createItemUrl(String id)
	{
		// The id already holds the full entry URL taken from the like-button href, so it is
		// returned as is.
		return id;
	}

	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.ryjbuk_main));
		ret.add(Amuse.getContext().getString(R.string.ryjbuk_top));
		ret.add(Amuse.getContext().getString(R.string.ryjbuk_waitroom));
		return ret;
	}

	@Override
	public boolean allowEmptyData(int sourceID)
	{
		// Only sourceID 2, the third label in getSources, reports that an empty result is
		// acceptable.
		if (sourceID == 2)
			return true;
		else
			return false;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		String query;
		WebServiceEntry entry;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String baseText;
		Matcher matcherBase;
		Pattern patternBase;

		String src;
		Matcher matcher4a;
		Pattern pattern4a;
		Matcher matcher4b;
		Pattern pattern4b;
		Matcher matcher5;
		Pattern pattern5;

		try
		{
			// determine URL based on source
			if (sourceID == 0)
				query = "http://ryjbuk.pl/wszystkie/"+Integer.toString(pageNum);
			else if (sourceID == 1)
				query = "http://ryjbuk.pl/top/Tydzien/"+Integer.toString(pageNum);
			else
				query = "http://ryjbuk.pl/poczekalnia/"+Integer.toString(pageNum);

			HttpGet request = new HttpGet(query);
			HttpResponse response = httpClient.execute(request);
			HttpEntity httpEntity = response.getEntity();
			baseText = Amuse.convertStreamToString(httpEntity.getContent());
			// Line breaks become spaces, so one lazy match can span a whole entry block.
			baseText = baseText.replaceAll("\r", " ").replaceAll("\n", " ");
			ArrayList<WebServiceEntry> list = new ArrayList<WebServiceEntry>();

			// extract entry bodies and entry URLs
			patternBase = Pattern.compile("<div class=\"source_portal_wrapper\">(.*?)<fb:like href=\"(.*?)\"", Pattern.DOTALL);
			matcherBase = patternBase.matcher(baseText);
			while (matcherBase.find())
			{
				entry = new WebServiceEntry();
				src = matcherBase.group(1);
				entry.id = matcherBase.group(2);
				// An entry whose URL fails the check is still kept; it is only logged.
				if (!isURL(entry.id))
					log.errorList.add("Invalid entry URL");

				// Two embed URL forms are tried. The video ID ends at the first question mark for
				// the embed form and at the first ampersand for the v form.
				pattern4a = Pattern.compile("src=\"http://www.youtube.com/embed/(.*?)\\?", Pattern.DOTALL);
				matcher4a = pattern4a.matcher(src);
				pattern4b = Pattern.compile("src=\"http://www.youtube.com/v/(.*?)&", Pattern.DOTALL);
				matcher4b = pattern4b.matcher(src);
				// Priority runs embed form, then v form, then image, so a block holding both a
				// video and an image becomes a video entry.
				if (matcher4a.find())
				{
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = matcher4a.group(1);
					list.add(entry);
				}
				else if (matcher4b.find())
				{
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = matcher4b.group(1);
					list.add(entry);
				}
				else
				{
					// Group 2 is the src of the first img tag in the block, whatever attributes
					// come before it.
					pattern5 = Pattern.compile("<img (.*?)src=\"(.*?)\"", Pattern.DOTALL);
					matcher5 = pattern5.matcher(src);
					if (matcher5.find())
					{
						entry.type = WebServiceEntry.TYPE_IMAGE;
						entry.imageUrl = matcher5.group(2);
						if (!isURL(entry.imageUrl))
							log.errorList.add("Invalid entry image URL");
						list.add(entry);
					}
					else if (src.contains("http://www.youtube.com/v/") || src.contains("http://www.youtube.com/embed/"))
						log.warningList.add("Most likely failed to extract youtube movie");
				}
			}

			httpClient.getConnectionManager().shutdown();
			return list;
		}
		catch (Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
}
