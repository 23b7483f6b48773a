/*
 * Reads one listing page of noto.lu into image or YouTube entries, using one lazily created shared
 * instance. getData picks a main or waiting-room URL from the sourceID and page number, downloads
 * it and cuts it into blocks. Each block starts at a "singlepic" div with a numeric pic_ ID and
 * ends at the next fb:like tag. Within each block it takes the title from the h3 link, then checks
 * for an image before a YouTube embed, so a block with both becomes an image entry. Blocks with
 * neither are dropped, warnings go to the caller's log, and any exception makes getData return
 * null.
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

public class NoToLu extends WebService {
	
	/**
	 * Holds the shared instance; the first getInstance call creates it and every later call
	 * returns the same object.
	 */
	static NoToLu instance = null;
	
	private NoToLu() { }

	public static WebService getInstance() {
		//this code implements singleton design pattern
		if( instance == null )
			instance = new NoToLu();
		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_NOTOLU;
	}

	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_notolu;
	}
	
	@Override
	public String getHeaderName() {
		return "No To Lu!";
	}

	@Override
	public String getListName() {
		return "No To Lu!";
	}

	@Override
	public String getListDescription() {
		return "http://noto.lu/";
	}

	@Override
	public String getDirectoryName() {
		return "No To Lu";
	}
	
	@Override
	public String createBaseUrl() {
		return "http://noto.lu/";
	}
	
	@Override
	public String createItemUrl(String id) {
		// The id is the digits that getData takes from the block's pic_ identifier.
		return "http://noto.lu/"+id+"/";
	}
	
	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		// The list position is the sourceID: 0 is main and 1 waiting room.
		ret.add(Amuse.getContext().getString(R.string.notolu_main));
		ret.add(Amuse.getContext().getString(R.string.notolu_waitroom));
		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret;
		
		try {
			String url;
			
			if( sourceID == 0 ) {
				url = "http://noto.lu/glowna,strona,"+pageNum;
			} else {
				url = "http://noto.lu/poczekalnia,strona,"+pageNum;
			}
			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
							
			String queryText = Amuse.convertStreamToString(queryEntity.getContent());
			// Line breaks become spaces, so the captured blocks hold none.
			queryText = queryText.replaceAll("\r", " ");
			queryText = queryText.replaceAll("\n", " ");
			
			ret = new ArrayList<WebServiceEntry>();
			// Group 1 is the ID digits and group 2 is the block up to the first following fb:like.
			Pattern pattern = Pattern.compile("<div class=\"singlepic\" id=\"pic_([0-9]*)\">(.*?)<fb:like", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(queryText);
			while( matcher.find() ) {
				WebServiceEntry entry = new WebServiceEntry();
				entry.id = matcher.group(1);
				
				String src = matcher.group(2);
				
				// The #number prefix is matched and skipped; for "<h3><a href=x>#12 Cat</a>",
				// group 3 is " Cat", which parseHTMLText then processes.
				Pattern pattern2 = Pattern.compile("<h3><a(.*?)>#([0-9]*)(.*?)</a>", Pattern.DOTALL);
				Matcher matcher2 = pattern2.matcher(src);
				if( matcher2.find() ) {
					// A missing title is only a warning, and the entry can still be added if media
					// is found.
					entry.title = parseHTMLText(matcher2.group(3));
				} else {
					//failed to extract any sensible title
					log.warningList.add("Failed to extract the title");
				}
				
				// Image is checked before video, so a block with both becomes an image entry.
				Pattern pattern3 = Pattern.compile("<img class=\"singlepic-img\" src=\"(.*?)\"", Pattern.DOTALL);
				Matcher matcher3 = pattern3.matcher(src);
				if( matcher3.find() ) {
					entry.type = WebServiceEntry.TYPE_IMAGE;
					entry.imageUrl = matcher3.group(1);
					ret.add(entry);
					continue;
				}
				
				Pattern pattern4 = Pattern.compile("src=\"http://www.youtube.com/embed/(.*?)\"", Pattern.DOTALL);
				Matcher matcher4 = pattern4.matcher(src);
				if( matcher4.find() ) {
					entry.type = WebServiceEntry.TYPE_YOUTUBE;
					entry.videoUrl = matcher4.group(1);
					ret.add(entry);
					continue;
				}
				
				//check if most likely failed to add a video entry
				if( src.contains("http://www.youtube.com/v/") ) {
					log.warningList.add("Most likely failed to extract youtube movie");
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
