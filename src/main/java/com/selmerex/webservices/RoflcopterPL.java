/*
 * Scrapes one page of a text-joke listing into WebServiceEntry objects. getSources supplies three
 * labels, and the position of each label is the sourceID that getData maps to a listing path; any
 * ID other than 0 or 1 falls through to the third path. getData fetches the page and flattens its
 * line breaks. It collects the text blocks in page order, then attaches IDs and vote counts to
 * them by position, recording problems in the caller's WebServiceLog. An empty page showing the
 * site's unavailable title sets the log's maintenance flag, and any exception yields null instead
 * of a list.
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

public class RoflcopterPL extends WebService
{
	/**
	 * Created on the first getInstance call and then reused; the private constructor leaves
	 * getInstance as the only way to get an object.
	 */
	static RoflcopterPL instance = null;

	private RoflcopterPL() {}

	public static WebService getInstance()
	{
		if (instance == null)
			instance = new RoflcopterPL();

		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_ROFLCOPTER;
	}

	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}

	@Override
	public int getIconResource()
	{
		return R.drawable.ws_roflcopter;
	}

	@Override
	public String getHeaderName()
	{
		return "Roflcopter";
	}

	@Override
	public String getListName()
	{
		return "Roflcopter";
	}

	@Override
	public String getListDescription()
	{
		return "http://roflcopter.pl/";
	}

	@Override
	public String getDirectoryName()
	{
		return "Roflcopter";
	}

	@Override
	public String createBaseUrl()
	{
		return "http://roflcopter.pl/";
	}

	@Override
	public String createItemUrl(String id)
	{
		// id is the digit run captured from a rofl- span in getData, appended straight to the site
		// root.
		return "http://roflcopter.pl/"+id;
	}

	@Override
	public ArrayList<String> getSources()
	{
		// The order of the labels matters, because a label's index is the sourceID passed to
		// getData.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.roflcopter_newest));
		ret.add(Amuse.getContext().getString(R.string.roflcopter_best));
		ret.add(Amuse.getContext().getString(R.string.roflcopter_worst));
		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		String query;
		WebServiceEntry entry;
		// A new client is made for each call, and both the success path and the catch path shut it
		// down.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			String baseText;
			Matcher matcherBase;
			Pattern patternBase;

			int ptrList = 0;
			String voteCount;
			Matcher matcherID;
			Pattern patternID;

			// determine URL based on source
			if (sourceID == 0)
				query = "http://roflcopter.pl/latest/"+Integer.toString(pageNum)+"?per_page=10";
			else if (sourceID == 1)
				query = "http://roflcopter.pl/top/"+Integer.toString(pageNum)+"?per_page=10";
			else
				query = "http://roflcopter.pl/bottom/"+Integer.toString(pageNum)+"?per_page=10";

			HttpGet request = new HttpGet(query);
			HttpResponse response = httpClient.execute(request);
			HttpEntity httpEntity = response.getEntity();
			baseText = Amuse.convertStreamToString(httpEntity.getContent());
			// Turning CR and LF into spaces keeps each block on one line for the patterns below,
			// which match on spaces and not on line breaks.
			baseText = baseText.replaceAll("\r", " ").replaceAll("\n", " ");
			ArrayList<WebServiceEntry> list = new ArrayList<WebServiceEntry>();

			// extract texts
			patternBase = Pattern.compile("</div>( *?)<div class=\"rofl\">(.*?)</div>", Pattern.DOTALL);
			matcherBase = patternBase.matcher(baseText);
			while (matcherBase.find())
			{
				entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.text = parseHTMLText(matcherBase.group(2));
				if (entry.text.length() < 1)
					log.errorList.add("Entry text is empty");
				list.add(entry);
			}

			// extract IDs and number of votes for subsequent items
			patternID = Pattern.compile("<span id='rofl-([0-9]*)'>G\u0142os\u00f3w: (.*?) ", Pattern.DOTALL);
			matcherID = patternID.matcher(baseText);
			while (matcherID.find())
			{
				// get ID
				if (ptrList < list.size())
				{
					entry = list.get(ptrList);
					entry.id = matcherID.group(1);

					voteCount = matcherID.group(2);
					// The vote text is accepted only if it has no markup and at least one digit;
					// otherwise info is left unset.
					if (!containsHTML(voteCount) && containsDigits(voteCount))
						entry.info = "G\u0142os\u00f3w: "+voteCount;
					else
						log.warningList.add("Vote count is invalid");
				}
				else
					log.warningList.add("Extracted invalid number of IDs and votes");

				ptrList += 1;
			}
			// This also catches the opposite case. For example, 10 texts and 9 spans leave the
			// tenth entry without an id and trigger this warning.
			if (ptrList != list.size())
				log.warningList.add("Extracted invalid number of IDs and votes");

			// check for maintenance
			if (list.size() == 0)
			{
				// The maintenance page is looked for only when nothing was parsed, so a normal
				// page with zero matches still returns an empty list.
				if (baseText.contains("<title>The page is temporarily unavailable</title>"))
				{
					log.downForMaintenance = true;
				}
			}

			httpClient.getConnectionManager().shutdown();
			return list;
		}
		catch (Exception e)
		{
			// Returning null lets callers tell a failed fetch apart from a page that simply had no
			// entries.
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
}
