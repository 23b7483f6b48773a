/*
 * Scrapes a Polish humor site for four sources, with the sourceID chosen by its index in
 * getSources. getData downloads one listing page and matches each entry block with a regex. Each
 * block becomes a YouTube entry or an image entry, or it is dropped; some drops add a warning to
 * the caller's log. A new HTTP client is made on each call and shut down on success and on
 * failure.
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

public class UjaraniPL extends WebService {

	static UjaraniPL instance = null;

	private UjaraniPL() {
	}

	public static WebService getInstance() {
		if (instance == null)
			instance = new UjaraniPL();
		return instance;
	}
	
	@Override
	public int getServiceID() {
		return ID_UJARANI;
	}

	@Override
	public int getLanguage() {
		return LANG_PL;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_ujarani;
	}

	@Override
	public String getHeaderName() {
		return "Ujarani";
	}

	@Override
	public String getListName() {
		return "Ujarani";
	}

	@Override
	public String getListDescription() {
		return "http://ujarani.pl/";
	}

	@Override
	public String getDirectoryName() {
		return "Ujarani";
	}

	@Override
	public String createBaseUrl() {
		return "http://ujarani.pl/";
	}

	@Override
	public String createItemUrl(String id) {
		return id;
	}

	@Override
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.ujarani_hot));
		ret.add(Amuse.getContext().getString(R.string.ujarani_latest));
		ret.add(Amuse.getContext().getString(R.string.ujarani_top));
		ret.add(Amuse.getContext().getString(R.string.ujarani_nsfw));
		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret;
		try {
			String url;

			// Indexes 0, 1 and 2 select listing paths. Every other value, including 3 and
			// out-of-range numbers, falls through to the nsfw path on another host. For example,
			// sourceID 1 and pageNum 3 give .../najnowsze/3.
			if (sourceID == 0)
				url = "http://ujarani.pl/gorace/" + pageNum;
			else if (sourceID == 1)
				url = "http://ujarani.pl/najnowsze/" + pageNum;
			else if (sourceID == 2)
				url = "http://ujarani.pl/top/" + pageNum;
			else
				url = "http://ujarani.com/nsfw/gorace/" + pageNum;

			HttpGet query = new HttpGet(url);

			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
			String queryText = Amuse.convertStreamToString(queryEntity.getContent())
					.replaceAll("\r", " ").replaceAll("\n", " ");
			
			ret = new ArrayList<WebServiceEntry>();
			
			// In each match, group 5 is the heading text, group 7 is the markup between the
			// heading link and the like button, and group 8 is the like button's data-href, which
			// is kept as the entry id. Reluctant groups stop one match from running into the next
			// entry.
			Pattern queryPattern = Pattern
					.compile(	"<div class=\"media-body\">(.*?)" +
								"<a href=\"/([0-9]*)\"><h([0-9])(.*?)>(.*?)</h([0-9])></a>(.*?)" +
								"<div class=\"fb-like\" data-href=\"(.*?)\"",
								Pattern.DOTALL);
			
			Matcher queryMatcher = queryPattern.matcher(queryText);
			while (queryMatcher.find()) {
				WebServiceEntry entry = new WebServiceEntry();
				String src = queryMatcher.group(7);
				
				entry.id = queryMatcher.group(8);
				// A block whose id fails isURL is dropped with a warning before its title or media
				// is read.
				if( !isURL(entry.id) ){
					log.warningList.add("Invalid entry URL");
					continue;
				}
				
				entry.title = parseHTMLText(queryMatcher.group(5).trim());
				
				if(src.contains("http://ujarani.com/v/") ){
					// entries with videos hosted on the site itself are skipped
				}
				else{
					// The YouTube embed is checked before the image, so it wins if both are
					// present. Group 1 is the video id, up to the first question mark.
					Pattern queryPattern1 = Pattern
							.compile("src=\"http://www.youtube.com/embed/(.*?)\\?",
									Pattern.DOTALL);
					Matcher queryMatcher1 = queryPattern1.matcher(src);
					if (queryMatcher1.find()) {
						entry.type = WebServiceEntry.TYPE_YOUTUBE;
						entry.videoUrl = queryMatcher1.group(1);
						ret.add(entry);
						continue;
					}
					
					Pattern queryPattern2 = Pattern
							.compile("<a href=\"/([0-9]*)\">(.*?)<img src=\"(.*?)\"",
							Pattern.DOTALL);
					Matcher queryMatcher2 = queryPattern2.matcher(src);
					
					if (queryMatcher2.find()) {
						entry.type = WebServiceEntry.TYPE_IMAGE;
						entry.imageUrl = queryMatcher2.group(3);
						// An image source that starts with // gets http: added in front before the
						// isURL check.
						if( entry.imageUrl.startsWith("//") )
							entry.imageUrl = "http:"+entry.imageUrl;
						if( !isURL(entry.imageUrl) ){
							log.warningList.add("Invalid entry image URL");
							continue;
						}
						ret.add(entry);
						continue;
					}
					
					// A block that matches neither pattern is dropped. A warning is added only
					// when the block still holds YouTube markup.
					if(src.contains("http://www.youtube.com/v/") || src.contains("http://www.youtube.com/embed/")){
						log.warningList.add("Most likely failed to extract youtube movie");
					}
				}
				
			}

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			ret = null;
		}

		return ret;
	}

}
