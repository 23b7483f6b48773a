/*
 * Scrapes text quotes from a Polish quote site, served by a lazily created singleton subclass of
 * WebService. getData builds a paged URL for one of four listings, downloads it and creates a text
 * entry from each quote body. It then reads the quote-number links in order and gives each one's
 * id to the entry at the same index. Malformed ids and count mismatches become warnings in the
 * caller's log, and any exception returns null.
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

public class BashOrgPL extends WebService
{
	static BashOrgPL instance = null;

	private BashOrgPL()
	{
	}

	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new BashOrgPL();
		}
		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_BASHORGPL; 
	}
	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_bashorgpl;
	}
	@Override
	public String getHeaderName()
	{
		return "bash.org.pl";
	}
	@Override
	public String getListName()
	{
		return "bash.org.pl";
	}
	@Override
	public String getListDescription()
	{
		return "http://bash.org.pl/";
	}
	@Override
	public String getDirectoryName()
	{
		return "bash.org.pl";
	}
	@Override
	public String createBaseUrl()
	{
		return "http://bash.org.pl/";
	}
	@Override
	public String createItemUrl(String id)
	{
		// Ids are the path segment taken from a quote link, so the item address wraps them in
		// slashes under the site root.
		return "http://bash.org.pl/"+id+"/";
	}
	@Override
	public ArrayList<String> getSources()
	{
		// Label order sets the sourceID values: 0 latest, 1 browse, 2 top, 3 bottom.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.bashorgpl_newest));
		ret.add(Amuse.getContext().getString(R.string.bashorgpl_browse));
		ret.add(Amuse.getContext().getString(R.string.bashorgpl_top));
		ret.add(Amuse.getContext().getString(R.string.bashorgpl_worst));
		return ret;
	}
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			// All four listings are paged, so pageNum goes straight into the query string; an
			// index outside 0 to 3 leaves url empty.
			String url = "";
			if(sourceID == 0)
			{
				url = "http://bash.org.pl/latest/?page="+pageNum;
			}
			else if(sourceID == 1)
			{
				url = "http://bash.org.pl/browse/?page="+pageNum;
			}
			else if(sourceID == 2)
			{
				url = "http://bash.org.pl/top/?page="+pageNum;
			}
			else if(sourceID == 3)
			{
				url = "http://bash.org.pl/bottom/?page="+pageNum;
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();

			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");

			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
			Pattern pattern;
			Matcher matcher;

			{
				// The non-greedy body stops at the first closing div, so each match is one quote's
				// content, which parseHTMLText turns into the entry text.
				pattern = Pattern.compile("<div class=\"quote post-content post-body\">(.*?)</div>", Pattern.DOTALL);
				matcher = pattern.matcher(queryText);
				while(matcher.find())
				{
					WebServiceEntry entry = new WebServiceEntry();
					entry.type = WebServiceEntry.TYPE_TEXT;
					entry.text = parseHTMLText(matcher.group(1));
					if(entry.text.length() < 1)
					{
						log.errorList.add("Entry text is empty");
					}
					ret.add(entry);
				}
			}
			{
				int ptr = 0;
				WebServiceEntry entry;
				// Group 1 is the path between the slashes of the quote link and becomes the id;
				// group 2, the number after the hash sign, is not used.
				pattern = Pattern.compile("<a class=\"qid click\" href=\"/(.*?)/\">#(.*?)</a>", Pattern.DOTALL);
				matcher = pattern.matcher(queryText);
				while(matcher.find())
				{
					if(ptr >= ret.size())
					{
						log.warningList.add("Extracted invalid number of votes");
					}
					else
					{
						entry = ret.get(ptr);
						entry.id = matcher.group(1).trim();
						// An id that fails the containsHTML or containsDigits check is blanked to
						// an empty string rather than left as scraped.
						if(containsHTML(entry.id) || !containsDigits(entry.id))
						{
							entry.id = "";
							log.warningList.add("Invalid entry ID");
						}
					}
					ptr++;
				}
				// A mismatch between the number of quote links and entries, in either direction,
				// is logged here.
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
