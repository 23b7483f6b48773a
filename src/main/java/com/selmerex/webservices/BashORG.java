/*
 * Scrapes text quotes from an English quote site into WebServiceEntry objects through a lazily
 * created singleton subclass of WebService. getData picks a URL for the source index, downloads
 * the page and builds one text entry per quote paragraph. It then walks the quote headers and
 * assigns each one's id and rating to the entry at the same position. Shape problems are written
 * to the caller's log, and any exception returns null.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BashORG extends WebService
{
	static BashORG instance = null;

	private BashORG()
	{
	}

	@Override
	public int getLanguage()
	{
		return LANG_EN;
	}
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new BashORG();
		}
		return instance;
	}

	@Override public int getServiceID()
	{
		return ID_BASHORG;
	}
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_unknown;
	}
	@Override public String getHeaderName()
	{
		return "bash.org";
	}
	@Override
	public String getListName()
	{
		return "bash.org";
	}
	@Override
	public String getListDescription()
	{
		return "http://bash.org/";
	}
	@Override
	public String getDirectoryName()
	{
		return "bash.org";
	}
	@Override
	public String createBaseUrl()
	{
		return "http://bash.org/";
	}
	@Override
	public String createItemUrl(String id)
	{
		// The id is the text after the question mark in a quote header link, so it is appended
		// after a question mark again.
		return "http://bash.org/?"+id;
	}
	/**
	 * The order here fixes the sourceID values getData accepts: 0 latest, 1 browse, 2 and 3 the
	 * two top lists.
	 */
	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.bashorg_newest));
		ret.add(Amuse.getContext().getString(R.string.bashorg_browse));
		ret.add(Amuse.getContext().getString(R.string.bashorg_top100));
		ret.add(Amuse.getContext().getString(R.string.bashorg_top200));
		return ret;
	}
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			String url;
			// Only browse is paged; for the other sources any page other than 1 returns an empty
			// list before any request is sent. An index above 2 selects the second top list.
			if(sourceID == 0)
			{
				if(pageNum != 1)
				{
					return new ArrayList<WebServiceEntry>();
				}
				url = "http://bash.org/?latest";
			}
			else if(sourceID == 1)
			{
				url = "http://bash.org/?browse="+pageNum;
			}
			else if(sourceID == 2)
			{
				if(pageNum != 1)
				{
					return new ArrayList<WebServiceEntry>();
				}
				url = "http://bash.org/?top";
			}
			else
			{
				if(pageNum != 1)
				{
					return new ArrayList<WebServiceEntry>();
				}
				url = "http://bash.org/?top2";
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);

			// EntityUtils.toString reads the whole body, using the charset declared by the
			// response when there is one.
			String queryText = EntityUtils.toString(queryResponse.getEntity());
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");

			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
			Pattern pattern;
			Matcher matcher;

			pattern = Pattern.compile("<p class=\"qt\">(.*?)</p>", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			while(matcher.find())
			{
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.text = parseHTMLText(matcher.group(1));
				// An empty quote is logged as an error but still added, so the positional pairing
				// with the headers below keeps its alignment.
				if(entry.text.length() < 1)
				{
					log.errorList.add("Entry text is empty");
				}
				ret.add(entry);
			}
			{
				// Group 1 is the quote id after the question mark and group 5 the score inside the
				// parentheses after the plus link; groups 2 to 4 are matched only to anchor the
				// pattern.
				pattern = Pattern.compile("<p class=\"quote\"><a href=\"\\?(.*?)\" title=\"(.*?)\"><b>#(.*?)</b></a> <a href=\"(.*?)\" class=\"qa\">\\+</a>\\((.*?)\\)", Pattern.DOTALL);
				matcher = pattern.matcher(queryText);
				int ptr = 0;
				WebServiceEntry entry;
				while(matcher.find())
				{
					if(ptr >= ret.size())
					{
						log.warningList.add("Extracted invalid number of votes");
					}
					else if(containsHTML(matcher.group(5)) || !containsDigits(matcher.group(5)))
					{
						// When the score is rejected, neither id nor info is written, yet ptr
						// still advances so the next header pairs with the next quote.
						log.warningList.add("Vote count isn't valid");
					}
					else
					{
						entry = ret.get(ptr);
						entry.id = matcher.group(1);
						entry.info = "Rate: " + matcher.group(5);
					}
					ptr++;
				}
				if(ptr != ret.size())
				{
					log.warningList.add("Extracted invalid number of votes");
				}
			}
			httpClient.getConnectionManager().shutdown();
			return ret;
		}
		catch(Exception e)
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
}
