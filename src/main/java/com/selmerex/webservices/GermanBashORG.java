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
import org.apache.http.util.EntityUtils;

/**
 * Scraper for german-bash.org. It produces quote entries, then attaches ids and votes to them by
 * position.
 */
public class GermanBashORG extends WebService {
	
	static GermanBashORG instance = null;
	
	
	private GermanBashORG() {
	}

	/**
	 * Creates the single instance on the first call. The constructor is private, so this is the
	 * only way to get one.
	 */
	public static WebService getInstance() {
		if (instance == null)
			instance = new GermanBashORG();
		return instance;
	}
    
	/**
	 * Returns ID of web service
	 * @return integer identifying the web service
	 */
	public int getServiceID() {
		return ID_GERMANBASH;
	}
	
	/**
	 * Returns ID of language used in service
	 * @return integer identifying the language
	 */
	public int getLanguage() {
		return LANG_DE;
	}
	
	/**
	 * Returns resource ID for web service icon
	 * @return resource ID for web service icon
	 */
	public int getIconResource() {
		return R.drawable.ws_germanbash;
	}
	
	/**
	 * Returns header name (appears above the logo in browser)
	 * @return header name
	 */
	public String getHeaderName() {
		return "German bash";
	}
	
	/**
	 * Returns Web Service name (appears in list)
	 * @return Web Service name
	 */
	public String getListName() {
		return "German bash";
	}

	/**
	 * Returns description (appears in list)
	 * @return description of service
	 */
	public String getListDescription() {
		return "http://german-bash.org/";
	}
	
	public String getDirectoryName() {
		return "German bash";
	}
    
	public String createBaseUrl() {
		return "http://german-bash.org/";
	}
	
	public String createItemUrl(String id) {
		return "http://german-bash.org/" + id;
	}
	
	public ArrayList<String> getSources() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(Amuse.getContext().getString(R.string.gbash_latest));
		ret.add(Amuse.getContext().getString(R.string.gbash_browse));
		return ret;
	}
	
	/**
	 * Returns null on any exception. An empty list means there are no more pages for the source.
	 */
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			String url;
			// Source 0 is latest and any other value is browse. Browse pages are numbered
			// directly, so pageNum 2 gives ".../browse/page/2".
			if(sourceID == 0) {
				// the "latest" source has only a single page
				if(pageNum != 1)
					return new ArrayList<WebServiceEntry>(); // no more entries available via this source
				url = "http://german-bash.org/action/latest";
			} else {
				url = "http://german-bash.org/action/browse/page/"+pageNum;
			}

			HttpGet query = new HttpGet(url);
			HttpResponse queryResponse = httpClient.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();
			// Each of \r and \n becomes a space, so ">\r\n" turns into ">" followed by two spaces.
			// The quote pattern expects exactly two spaces after the zitat div.
			String queryText = EntityUtils.toString(queryEntity).replaceAll("\r", " ").replaceAll("\n", " ");
			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
			
			 /* Get entries */
			Pattern p = Pattern.compile("<div class=\"zitat\">  (.*?)</div>",Pattern.DOTALL);  
			Matcher m = p.matcher(queryText);	
			while (m.find()) {	    	   
				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				// Adding a break after each closing span keeps the quote's lines separate in the
				// parsed text.
				entry.text = parseHTMLText(m.group(1).replaceAll("</span>", "</span><br />"));
				if(entry.text.length() < 1)
					log.errorList.add("Entry text is empty");
				ret.add(entry);
			}; 
			
			/* Get votes */
			int ptr = 0;
			Pattern p2 = Pattern.compile("<span class=\"id\"><a title=\"Zeige Zitat #([0-9]*)\" href=\"/(.*?)\">(.*?)<a class=\"vote\"(.*?)>(.*?)</a>",Pattern.DOTALL);  
			Matcher m2 = p2.matcher(queryText);	
			// Ids and votes come from a second pass and are paired with quotes by order. A quote
			// without a matching block keeps a null id and no info.
			while (m2.find()) {	 
				if(ptr < ret.size()) {
					WebServiceEntry entry = ret.get(ptr);
					entry.id = m2.group(1);	
				    if(containsHTML(m2.group(5)) || !containsDigits(m2.group(5)))
					    log.warningList.add("Invalid vote count");
					else
						entry.info = "Votes: " + m2.group(5).toString();
				} else
					log.warningList.add("Extracted invalid number of votes");	
				ptr++;
			};
			// This catches both missing and extra vote blocks. Extra ones were already logged once
			// each inside the loop.
			if(ptr != ret.size())
				log.warningList.add("Extracted invalid number of votes");
			
			httpClient.getConnectionManager().shutdown();
			return ret;

		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}


	

}
