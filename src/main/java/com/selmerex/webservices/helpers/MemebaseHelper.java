/*
 * Downloads one Memebase listing page and turns its image posts into WebServiceEntry objects. The
 * page text is flattened to one line and cut into post blocks using one of two layouts. The
 * post-cf layout is tried first, and the post-inner layout only when the first pass yields no
 * entries. Each block with an image becomes an entry. A bad image URL adds an error and a missing
 * link or title adds a warning, but the entry is kept either way. The passed-in client's
 * connection manager is shut down before a normal return.
 */
package com.selmerex.webservices.helpers;

import com.selmerex.Amuse;
import com.selmerex.webservices.WebService;
import com.selmerex.webservices.WebServiceEntry;
import com.selmerex.webservices.WebServiceLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MemebaseHelper
{
	public static ArrayList<WebServiceEntry> getData(String url, DefaultHttpClient httpClient, WebServiceLog log) throws Exception
	{
		HttpGet query = new HttpGet(url);
		HttpResponse queryResponse = httpClient.execute(query);
		HttpEntity queryEntity = queryResponse.getEntity();
		// Carriage returns and newlines become spaces so every pattern sees the page as one line;
		// each pattern also sets DOTALL.
		String queryText = Amuse.convertStreamToString(queryEntity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");

		ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();

		// Each post is a <div class="... post cf ..." id="post-NNN"> block; if none match,
		// fall back to the <div class="post-inner"> layout below.

		Pattern pattern = Pattern.compile("<div class=\"(.*?)post cf(.*?)\" id=\"post-([0-9]*)\">(.*?)http://www.facebook.com/sharer", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(queryText);

		while (matcher.find())
		{
			// Group 4 is the post body up to the share link; groups 1 to 3, the class fragments
			// and the numeric post id, are not used.
			String src = matcher.group(4);

			Pattern pattern2 = Pattern.compile("<p class=([\'\"])mine_asset assetid_(.*?)<img(.*?)src=([\'\"])(.*?)([\'\"])", Pattern.DOTALL);
			Matcher match2 = pattern2.matcher(src);

			if (match2.find())
			{
				WebServiceEntry entry = new WebServiceEntry();

				entry.type = WebServiceEntry.TYPE_IMAGE;

				// Group 5 is the src value in either quote style, e.g. src='a.jpg' gives a.jpg.
				entry.imageUrl = match2.group(5);

			    if (WebService.isURL(entry.imageUrl) == false)
	            	log.errorList.add("Invalid image url");

				pattern2 = Pattern.compile("<h2><a href=\"(.*?)\" rel=\"bookmark\" title=\"Permanent Link to(.*?)\">(.*?)</a>", Pattern.DOTALL);
				match2 = pattern2.matcher(src);
	            if (match2.find())
	            {
	            	// The permalink href, not the numeric post id from the outer match, becomes
	            	// the entry id.
	            	entry.id = match2.group(1);
	            	entry.title = WebService.parseHTMLText(match2.group(3));
	            }

				else
					log.warningList.add("Failed to extract ID and title");

				ret.add(entry);
			}
		}

		// The list is empty here either because no post-cf block exists or because none of those
		// blocks held an image.
		if (ret.size() == 0)
		{
			pattern = Pattern.compile("<div class=\"post-inner\">(.*?)http://www.facebook.com/sharer", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);

			while (matcher.find())
			{
				String src = matcher.group(1);

				Pattern pattern2 = Pattern.compile("<img(.*?)src=([\'\"])(.*?)([\'\"])", Pattern.DOTALL);
				Matcher match2 = pattern2.matcher(src);

				if (match2.find())
				{
					WebServiceEntry entry = new WebServiceEntry();

					entry.type = WebServiceEntry.TYPE_IMAGE;

					entry.imageUrl = match2.group(3);

				    if (WebService.isURL(entry.imageUrl) == false)
		            	log.errorList.add("Invalid image url");

					pattern2 = Pattern.compile("<h2(.*?)>(.*?)<a (.*?)href=\"(.*?)\"(.*?)\">(.*?)</a>", Pattern.DOTALL);
					match2 = pattern2.matcher(src);
		            if (match2.find())
		            {
		            	entry.id = match2.group(4);
		            	entry.title = WebService.parseHTMLText(match2.group(6));
		            }
					else
						log.warningList.add("Failed to extract ID and title");

					ret.add(entry);
				}
			}
		}
		httpClient.getConnectionManager().shutdown();

		return ret;
	}
}
