/*
 * Scrapes quotes with their ratings into text entries. Of the four sources, latest, top and flop
 * have only one page, and asking for a later page returns an empty list without any request. The
 * fourth source pages through the full archive. One pattern captures text, ID, rating and vote
 * count together. The info line is dropped when its numbers fail the checks, and any exception
 * yields null.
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

public class SchoolBashORG extends WebService
{
	/**
	 * Created on the first getInstance call and then reused.
	 */
	static SchoolBashORG instance = null;

	private SchoolBashORG() {}

	public static WebService getInstance()
	{
		if (instance == null)
			instance = new SchoolBashORG();

		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_SCHOOLBASH;
	}

	@Override
	public int getLanguage()
	{
		return LANG_DE;
	}

	@Override
	public int getIconResource()
	{
		return R.drawable.ws_schoolbash;
	}

	@Override
	public String getHeaderName()
	{
		return "School bash";
	}

	@Override
	public String getListName()
	{
		return "School bash";
	}

	@Override
	public String getListDescription()
	{
		return "http://school-bash.org/";
	}

	@Override
	public String getDirectoryName()
	{
		return "School bash";
	}

	@Override
	public String createBaseUrl()
	{
		return "http://school-bash.org/";
	}

	@Override
	public String createItemUrl(String id)
	{
		// The id is the number taken from the rank link in getData.
		return "http://school-bash.org/single_"+id;
	}

	@Override
	public ArrayList<String> getSources()
	{
		// The label order defines sourceID: 0 latest, 1 top, 2 worst, 3 browse.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.schoolbash_latest));
		ret.add(Amuse.getContext().getString(R.string.schoolbash_top));
		ret.add(Amuse.getContext().getString(R.string.schoolbash_worst));
		ret.add(Amuse.getContext().getString(R.string.schoolbash_browse));
		return ret;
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

		try
		{
			// determine URL based on source; only browsing has more than one page
			if (sourceID == 0)
			{
				// For the single-page sources, any pageNum other than 1 gets an empty list, which
				// marks the end of the listing without a network call.
				if (pageNum == 1)
					query = "http://school-bash.org/latest";
				else
					return new ArrayList<WebServiceEntry>();
			}
			else if (sourceID == 1)
			{
				if (pageNum == 1)
					query = "http://school-bash.org/top";
				else
					return new ArrayList<WebServiceEntry>();
			}
			else if (sourceID == 2)
			{
				if (pageNum == 1)
					query = "http://school-bash.org/flop";
				else
					return new ArrayList<WebServiceEntry>();
			}
			else
				query = "http://school-bash.org/all_"+pageNum; // set URL for browsing

			HttpGet request = new HttpGet(query);
			HttpResponse response = httpClient.execute(request);
			HttpEntity httpEntity = response.getEntity();
			baseText = Amuse.convertStreamToString(httpEntity.getContent());
			// Line breaks become spaces, so the single pattern below can run from the quote cell
			// to the rating block.
			baseText = baseText.replaceAll("\r", " ").replaceAll("\n", " ");
			ArrayList<WebServiceEntry> list = new ArrayList<WebServiceEntry>();

			// extract texts, IDs, ratings and vote counts
			patternBase = Pattern.compile("<td class=\"quote_bl\"> (.*?)</td>(.*?)<a href=\"rank.php\\?id=([0-9]*)&amp;action=p\"(.*?)<b>(.*?)</b><br/>\\((.*?)\\)<span", Pattern.DOTALL);
			matcherBase = patternBase.matcher(baseText);
			while (matcherBase.find())
			{
				entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = matcherBase.group(3);
				// info is built first and cleared below if a check fails. For example, rating 12
				// and vote count 30 give "Rating: 12 | Votes: 30".
				entry.info = "Rating: "+parseHTMLText(matcherBase.group(5))+" | Votes: "+matcherBase.group(6);
				entry.text = parseHTMLText(matcherBase.group(1));
				if (entry.text.length() < 1)
					log.errorList.add("Entry text is empty");
				// The rating must contain a digit, and the vote count must contain a digit and no
				// markup. If either check fails, info becomes empty and the entry is kept.
				if (!containsDigits(matcherBase.group(5)) || containsHTML(matcherBase.group(6)) || !containsDigits(matcherBase.group(6)))
				{
					entry.info = "";
					log.warningList.add("Vote count is invalid");
				}
				list.add(entry);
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
