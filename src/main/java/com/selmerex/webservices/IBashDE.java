/*
 * Fetches German text quotes from one of two lists, pulls each quote and its id out of the HTML
 * with one regex, then fills in vote counts with a second pass. A shared, lazily created instance
 * is reached through getInstance. createItemUrl turns an extracted id back into that quote's page
 * link.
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
import org.apache.http.util.EntityUtils;

public class IBashDE extends WebService {

	static IBashDE instance = null;

	private IBashDE() {

	}

	public static WebService getInstance() {

		if (instance == null) {
			instance = new IBashDE();
		}

		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_IBASH;
	}

	@Override
	public int getLanguage() {
		return LANG_DE;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ws_ibash;
	}

	@Override
	public String getHeaderName() {
		return "IBash";
	}

	@Override
	public String getListName() {
		return "IBash";
	}

	@Override
	public String getListDescription() {
		return "http://ibash.de/";
	}

	@Override
	public String getDirectoryName() {
		return "IBash";
	}

	@Override
	public String createBaseUrl() {
		return "http://ibash.de/";
	}

	@Override
	public String createItemUrl(String id) {
		return "http://ibash.de/zitat_" + id + ".html";
	}

	@Override
	public ArrayList<String> getSources() {

		ArrayList<String> ret = new ArrayList<String>();

		// The order matters: getData reads index 0 as the latest list and any other index as the
		// top list.
		ret.add(Amuse.getContext().getString(R.string.ibash_latest));
		ret.add(Amuse.getContext().getString(R.string.ibash_best));

		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {

		DefaultHttpClient client = new DefaultHttpClient();
		ArrayList<WebServiceEntry> ret = null;

		try {

			String queryUrl;

			if (sourceID == 0) {
				queryUrl = "http://ibash.de/neueste_" + pageNum + ".html";
			} else {
				queryUrl = "http://ibash.de/top_" + pageNum + ".html";
			}

			HttpGet query = new HttpGet(queryUrl);

			HttpResponse queryResponse = client.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();

			// Carriage returns and newlines become spaces, so each quote's markup is one run of
			// text for the patterns below.
			String queryData = EntityUtils.toString(queryEntity).replaceAll(
					"\r", " ");
			queryData = queryData.replaceAll("\n", " ");

			ret = new ArrayList<WebServiceEntry>();

			Pattern pattern = Pattern
					.compile(
							"width=100%><tr><td valign=top><code>(.*?)</code></td></tr><tr><td colspan=2 id=show([0-9]*) ",
							Pattern.DOTALL);
			Matcher matcher = pattern.matcher(queryData);

			while (matcher.find()) {

				WebServiceEntry entry = new WebServiceEntry();
				entry.type = WebServiceEntry.TYPE_TEXT;
				entry.id = matcher.group(2);
				// A line break is added after each row end before parseHTMLText, so the rows of a
				// quote stay on separate lines.
				entry.text = parseHTMLText(matcher.group(1).replaceAll(
						"</tr>", "</tr><br />"));

				if (entry.text.length() < 1) {
					log.errorList.add("Entry text is empty");
				}

				ret.add(entry);
			}

			// Votes are matched to entries only by position: the nth points span goes to the nth
			// quote, so ptr must advance in step with the entry list.
			int ptr = 0;

			pattern = Pattern
					.compile("\\[<span id=points(.*?)>(.*?)</span>\\]",
							Pattern.DOTALL);
			matcher = pattern.matcher(queryData);

			while (matcher.find()) {

				if (ptr < ret.size()) {

					// Group 2 must contain digits and no markup; otherwise that entry keeps no
					// vote info.
					if (containsHTML(matcher.group(2)) || !containsDigits(matcher.group(2))) {
						log.warningList.add("Invalid vote count");
					} else {
						WebServiceEntry curr = ret.get(ptr);
						curr.info = "Votes: " + matcher.group(2);
					}

				} else {
					log.warningList.add("Extracted invalid number of votes");
				}

				ptr++;
			}

			// Example: three quotes and two vote spans leave ptr at 2, so the count mismatch is
			// logged.
			if (ptr != ret.size()) {
				log.warningList.add("Extracted invalid number of votes");
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			client.getConnectionManager().shutdown();
			// Any exception throws away a partly built list, and null is returned.
			ret = null;
		}

		return ret;
	}
}
