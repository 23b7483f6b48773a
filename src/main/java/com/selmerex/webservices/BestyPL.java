/*
 * Scrapes a Polish humor site whose posts are either YouTube videos or images, via a lazily
 * created singleton subclass of WebService. getData downloads the main or waiting-room page and
 * cuts it into post blocks that each end with a share call. Each block is then turned into a video
 * or image entry. The shared URL found in that call serves as the entry id, which createItemUrl
 * returns unchanged, and any exception returns null.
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

public class BestyPL extends WebService
{
	static BestyPL instance = null;

	private BestyPL()
	{
	}

	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new BestyPL();
		}
		return instance;
	}

	@Override
	public int getServiceID()
	{
		return ID_BESTY; 
	}
	@Override
	public int getLanguage()
	{
		return LANG_PL;
	}
	@Override
	public int getIconResource()
	{
		return R.drawable.ws_besty;
	}
	@Override
	public String getHeaderName()
	{
		return "Besty";
	}
	@Override
	public String getListName()
	{
		return "Besty";
	}
	@Override
	public String getListDescription()
	{
		return "http://besty.pl/";
	}
	@Override
	public String getDirectoryName()
	{
		return "Besty";
	}
	@Override
	public String createBaseUrl()
	{
		return "http://besty.pl/";
	}
	@Override
	public String createItemUrl(String id)
	{
		// Ids are already full post URLs captured from the share call, so no prefix is added.
		return id;
	}
	@Override
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.besty_main));
		ret.add(Amuse.getContext().getString(R.string.besty_waitroom));
		return ret;
	}
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			String url;
			// 0 selects the main listing; any other index selects the waiting room.
			if(sourceID == 0)
			{
				url = "http://besty.pl/pages/"+pageNum;
			}
			else
			{
				url = "http://besty.pl/poczekalnia/pages/"+pageNum;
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


			// Group 1 runs from the start of a content block to the share call and group 2 is the
			// quoted URL passed to it.
			pattern = Pattern.compile("<div class='content_content'>(.*?)fb_share\\('(.*?)'\\)", Pattern.DOTALL);
			matcher = pattern.matcher(queryText);
			while(matcher.find())
			{
				WebServiceEntry entry = new WebServiceEntry();
				{
					String src = matcher.group(1);
					entry.id = matcher.group(2);
					if(!isURL(entry.id)) { log.errorList.add("Invalid entry URL"); }

					// The embed check comes first, so a block holding both an embed frame and an
					// img tag becomes a video entry; videoUrl keeps only the part after the embed
					// path.
					Pattern pattern4 = Pattern.compile("src=\"http://www.youtube.com/embed/(.*?)\"", Pattern.DOTALL);
					Matcher matcher4 = pattern4.matcher(src);
					if(matcher4.find())
					{
						entry.type = WebServiceEntry.TYPE_YOUTUBE;
						entry.videoUrl = matcher4.group(1);
						ret.add(entry);
					}
					else
					{
						Pattern pattern5 = Pattern.compile("<img src=\"(.*?)\"", Pattern.DOTALL);
						Matcher matcher5 = pattern5.matcher(src);

						if(matcher5.find())
						{
							entry.type = WebServiceEntry.TYPE_IMAGE;
							entry.imageUrl = matcher5.group(1);
							if(!isURL(entry.imageUrl)) { log.errorList.add("Invalid entry image URL"); }
							ret.add(entry);
						}
						else if(src.contains("http://www.youtube.com/v/") || src.contains("http://www.youtube.com/embed/"))
						{
							log.warningList.add("Most likely failed to extract youtube movie");
						}
					}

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
