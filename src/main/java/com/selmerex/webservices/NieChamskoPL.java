/*
 * Turns one listing page of nie-chamsko.pl into image or YouTube entries, using one lazily created
 * shared instance. getData picks a URL from the sourceID and page number, downloads the page and
 * splits it into blocks that run from a "demot" div up to the fb_share marker. Each block gets a
 * title and ID, then is checked for an embedded YouTube player and then for an image. The first
 * media form found sets the entry's type, and a block with neither form is left out of the result.
 * Extraction problems are logged as warnings, and any exception makes getData return null.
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

public class NieChamskoPL extends WebService {
	
	/**
	 * Holds the shared instance; the first getInstance call creates it and every later call
	 * returns the same object.
	 */
	static NieChamskoPL instance = null;
	
	private NieChamskoPL() { }

	public static WebService getInstance() {
		//this code implements singleton design pattern
		if( instance == null )
			instance = new NieChamskoPL();
		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_NIECHAMSKO;
	}

	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_unknown;
	}
	
	@Override
	public String getHeaderName() {
		return "Nie-Chamsko";
	}

	@Override
	public String getListName() {
		return "Nie-Chamsko";
	}

	@Override
	public String getListDescription() {
		return "http://nie-chamsko.pl/";
	}
	
	@Override
	public String getDirectoryName() {
		return "Nie-Chamsko";
	}
	
	@Override
	public String createBaseUrl() {
		return "http://nie-chamsko.pl/";
	}
	
	@Override
	public String createItemUrl(String id) {
		// The id is the href text captured by getData before its first '/'.
		return "http://nie-chamsko.pl/"+id+"/";
	}
	
	@Override
	public ArrayList<String> getSources() {
		// The list position is the sourceID: 0 is main, 1 top and 2 waiting room.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.chamsko_main  ));
		ret.add(Amuse.getContext().getString(R.string.chamsko_top   ));
		ret.add(Amuse.getContext().getString(R.string.chamsko_waitroom ));
		return ret;
	}
	
	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret;
		
		try {
			String url;
			if( sourceID == 0 ) {
				url = "http://www.nie-chamsko.pl/page/"+pageNum;
			} else if( sourceID == 1 ) {
				url = "http://www.nie-chamsko.pl/top/opinion/"+pageNum;
			} else {
				url = "http://www.nie-chamsko.pl/poczekalnia/"+pageNum;
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
							
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			// Line breaks become spaces, so the captured blocks hold none.
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");
			
			ret = new ArrayList<WebServiceEntry>();
			// The lazy match stops each block at the first fb_share after its opening div, so
			// blocks do not run into each other.
			Pattern pattern = Pattern.compile("<div class=\"demot\">(.*?)name=\"fb_share\"", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(queryText);
			while( matcher.find() ) {
				String src = matcher.group(1);
				WebServiceEntry entry = new WebServiceEntry();
				
				// Group 1 is the link target up to its first '/' and becomes the id; group 4 is
				// the anchor text and becomes the title.
				Pattern pattern2 = Pattern.compile("<div class=\"title\"><a href=\"(.*?)/(.*?)\"(.*?)>(.*?)</a></div>", Pattern.DOTALL);
				Matcher matcher2 = pattern2.matcher(src);
				// On a miss, id and title stay unset, but the entry can still be added below if
				// media is found.
				if( matcher2.find() ) {
					entry.id = matcher2.group(1);
					entry.title = matcher2.group(4);
				} else {
					//failed to extract any sensible ID
					log.warningList.add("Failed to extract ID and title");
				}
				
				// Video is tried before image, so a block with both becomes a YouTube entry. Group 1 is the
				// video ID up to the first '&'.
				Pattern pattern3 = Pattern.compile("value=\"http://www.youtube.com/v/(.*?)&", Pattern.DOTALL);
				Matcher matcher3 = pattern3.matcher(src);
				if( matcher3.find() ) {
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = matcher3.group(1);
					ret.add(entry);
					continue;
				}
				
				// The attributes use single quotes here; group 3 is the image source.
				Pattern pattern4 = Pattern.compile("<img width='(.*?)' height='(.*?)' src='(.*?)'", Pattern.DOTALL);
				Matcher matcher4 = pattern4.matcher(src);
				if( matcher4.find() ) {
					entry.type = WebServiceEntry.TYPE_IMAGE;
					entry.imageUrl = matcher4.group(3);
					ret.add(entry);
					continue;
				}
				
				//check if most likely failed to add a video entry
				if( src.contains("http://www.youtube.com/v/") ) {
					log.warningList.add("Most likely failed to extract YouTube movie");
				}
			}
						
			// The connection manager is shut down on both the success path and the exception path,
			// because each call builds its own client.
			httpClient.getConnectionManager().shutdown();
		} catch(Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}
		return ret;
	}
	
}
