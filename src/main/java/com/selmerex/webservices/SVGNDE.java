/*
 * Scrapes one page of short text messages into text entries. There are two sources, newest and
 * best; any sourceID other than 0 takes the best listing. The site counts pages from 0 while
 * callers count from 1. Each matched block yields a numeric id and a body whose time and message
 * fields are rewritten into inline markup before parseHTMLText turns them into text. Any exception
 * yields null.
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

public class SVGNDE extends WebService
{
	/**
	 * Created on the first getInstance call and then reused.
	 */
	static SVGNDE instance = null;

	private SVGNDE() {}

	public static WebService getInstance()
	{
		if (instance == null)
			instance = new SVGNDE();

		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_SMSVONGESTERNNACHT;
	}

	@Override
	public int getLanguage()
	{
		return LANG_DE;
	}

	@Override
	public int getIconResource()
	{
		return R.drawable.ws_smsvongesternnacht;
	}

	@Override
	public String getHeaderName()
	{
		return "SMSvonGesternNacht";
	}

	@Override
	public String getListName()
	{
		return "SMSvonGesternNacht";
	}

	@Override
	public String getListDescription()
	{
		return "http://smsvongesternnacht.de/";
	}

	@Override
	public String getDirectoryName()
	{
		return "SMSvonGesternNacht";
	}

	@Override
	public String createBaseUrl()
	{
		return "http://smsvongesternnacht.de/";
	}

	@Override
	public String createItemUrl(String id)
	{
		// id is the digit run captured after /sms in the block's onclick target.
		return "http://www.smsvongesternnacht.de/sms"+id;
	}

	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.svgn_latest));
		ret.add(Amuse.getContext().getString(R.string.svgn_best));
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
			// determine URL based on source; the site counts pages from 0
			if (sourceID == 0)
				query = "http://smsvongesternnacht.de/?page="+Integer.toString(pageNum-1);
			else
				query = "http://smsvongesternnacht.de/beste?page="+Integer.toString(pageNum-1);

			HttpGet request = new HttpGet(query);
			HttpResponse response = httpClient.execute(request);
			response.getEntity();
			baseText = EntityUtils.toString(response.getEntity());
			baseText = baseText.replaceAll("\r", " ").replaceAll("\n", " ");
			ArrayList<WebServiceEntry> list = new ArrayList<WebServiceEntry>();

			// extract texts and IDs
			patternBase = Pattern.compile("<div class=\"content clear-block  content-link\" onclick=\"location.href='(.*?)/sms([0-9]*)'(.*?)\">(.*?)<div class=\"node-footer clear-block\">", Pattern.DOTALL);
			matcherBase = patternBase.matcher(baseText);
			while (matcherBase.find())
			{
				entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = matcherBase.group(2);
				// The two field-specific replacements must run before the generic div swap, or
				// they would no longer match. For example, a time field opening whose class ends
				// right after field-field-time becomes a line break, an opening bracket and a span
				// with an empty ignore attribute. The sms field opening becomes a closing bracket
				// before its span, so the time sits in brackets ahead of the message.
				entry.text = parseHTMLText(matcherBase.group(4).replaceAll("<div class=\"field field-type-text field-field-time", "<br />[<span ignore=\"").replaceAll("<div class=\"field field-type-text field-field-sms", "]<span ignore=\"").replaceAll("<div", "<span").replaceAll("</div>", "</span>"));

				// An empty text is logged as an error, but the entry is still added.
				if (entry.text.length() < 1)
					log.errorList.add("Entry text is empty");

				list.add(entry);
			}

			// The client is shut down here on success and in the catch block on failure.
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
