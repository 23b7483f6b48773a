/*
 * Fetches Polish image and YouTube posts from one of three lists. getData makes two requests: the
 * first reads the total page count from the site's paginator script, and the second loads the page
 * after translating the app's page number. That translation is needed because the site numbers its
 * pages in reverse. Each post block is checked first for an image link and then for a YouTube
 * embed, and posts with neither are dropped.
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

public class JebZDzidyPL extends WebService {

	static JebZDzidyPL instance = null;

	private JebZDzidyPL() {

	}

	public static WebService getInstance() {

		if (instance == null) {
			instance = new JebZDzidyPL();
		}

		return instance;
	}

	@Override
	public int getServiceID() {
		return ID_JEBZDZIDY;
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
		return "Jeb z dzidy";
	}

	@Override
	public String getListName() {
		return "Jeb z dzidy";
	}

	@Override
	public String getListDescription() {
		return "http://jebzdzidy.pl/";
	}

	@Override
	public String getDirectoryName() {
		return "Jeb z dzidy";
	}

	@Override
	public String createBaseUrl() {
		return "http://jebzdzidy.pl/";
	}

	@Override
	public String createItemUrl(String id) {

		return "http://jebzdzidy.pl/obrazek/" + id + "/";
	}

	@Override
	public ArrayList<String> getSources() {

		ArrayList<String> ret = new ArrayList<String>();

		// This order is the sourceID order both branches in getData rely on: 0 is main, 1 is top,
		// and any other value is the waiting room.
		ret.add(Amuse.getContext().getString(R.string.jebzdzidy_main));
		ret.add(Amuse.getContext().getString(R.string.jebzdzidy_top));
		ret.add(Amuse.getContext().getString(R.string.jebzdzidy_waitroom));

		return ret;
	}

	@Override
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum,
			WebServiceLog log) {

		DefaultHttpClient client = new DefaultHttpClient();

		try {

			String queryUrl;

			if (sourceID == 0) {
				queryUrl = "http://jebzdzidy.pl/";
			} else if (sourceID == 1) {
				queryUrl = "http://jebzdzidy.pl/top_shared/";
			} else {
				queryUrl = "http://jebzdzidy.pl/oczekujace/";
			}

			HttpGet query = new HttpGet(queryUrl);

			HttpResponse queryResponse = client.execute(query);
			HttpEntity queryEntity = queryResponse.getEntity();

			String data = Amuse.convertStreamToString(queryEntity.getContent())
					.replaceAll("\r", " ");
			data = data.replaceAll("\n", " ");

			Pattern pattern = Pattern.compile(
					"new Paginator\\(\"(.*?)\", ([0-9]*)",
					Pattern.DOTALL);
			Matcher matcher = pattern.matcher(data);

			int totalPages;

			if (matcher.find()) {

				// The digit group can match an empty string, in which case parseInt throws and the
				// catch below returns null.
				totalPages = Integer.parseInt(matcher.group(2).trim());

				// Fewer than five pages is treated as a bad read, and an empty list is returned
				// rather than null.
				if (totalPages < 5) {
					log.errorList.add("Invalid max page number");
					client.getConnectionManager().shutdown();

					return new ArrayList<WebServiceEntry>();
				}

			} else {
				log.errorList.add("Failed to extract max page number");
				client.getConnectionManager().shutdown();

				return new ArrayList<WebServiceEntry>();
			}

			// The site numbers its pages in reverse order
			int correctedPageNum = totalPages - (pageNum - 1);

			// Example: with 120 total pages, pageNum 1 maps to 120 and pageNum 3 maps to 118,
			// while pageNum 121 maps to 0 and yields an empty list.
			if (correctedPageNum < 1) {
				client.getConnectionManager().shutdown();

				return new ArrayList<WebServiceEntry>();
			}

			if (sourceID == 0) {
				queryUrl = "http://jebzdzidy.pl/strona/"
						+ correctedPageNum;
			} else if (sourceID == 1) {
				queryUrl = "http://jebzdzidy.pl/top_shared/"
						+ correctedPageNum;
			} else {
				queryUrl = "http://jebzdzidy.pl/oczekujace/"
						+ correctedPageNum;
			}

			query = new HttpGet(queryUrl);

			queryResponse = client.execute(query);
			queryEntity = queryResponse.getEntity();

			data = Amuse.convertStreamToString(queryEntity.getContent())
					.replaceAll("\r", " ");
			data = data.replaceAll("\n", " ");

			ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();

			pattern = Pattern.compile(
							"<div class=\"obrazek(.*?)title=\"obrazek-([0-9]*)\"(.*?)class=\"tools\"",
							Pattern.DOTALL);
			matcher = pattern.matcher(data);

			while (matcher.find()) {

				WebServiceEntry entry = new WebServiceEntry();

				entry.id = matcher.group(2);

				String html = matcher.group(3);
				// Group 5 is the src of the first img that follows a link inside the post block.
				Pattern pattern2 = Pattern
						.compile(
								"<a href=\"http://(.*?)/(.*?)\"(.*?)<img(.*?)src=\"(.*?)\"",
								Pattern.DOTALL);
				Matcher matcher2 = pattern2.matcher(html);

				if (matcher2.find()) {

					entry.type = WebServiceEntry.TYPE_IMAGE;
					entry.imageUrl = matcher2.group(5);

					// A bad image URL is only logged; the entry is still added.
					if (!isURL(entry.imageUrl)) {
						log.errorList.add("Invalid image url");
					}

				} else {

					Pattern pattern3 = Pattern
							.compile(
									"<embed src=\"http://www.youtube.com/v/(.*?)&",
									Pattern.DOTALL);
					Matcher matcher3 = pattern3.matcher(html);

					if (matcher3.find()) {

						entry.type = WebServiceEntry.TYPE_YOUTUBE;
						// The stored video value is the text between /v/ and the first ampersand.
						entry.videoUrl = matcher3.group(1);

					} else {

						// Posts with neither an image nor a parsable embed are skipped; this
						// warning only flags a YouTube link the pattern missed.
						if (html.contains("http://www.youtube.com/v/")) {
							log.warningList
									.add("Most likely failed to extract youtube movie");
						}

						continue;
					}

				}

				ret.add(entry);
			}

			client.getConnectionManager().shutdown();

			return ret;

		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
			client.getConnectionManager().shutdown();
		}

		// Reached only after an exception, since every early exit above returns an empty list
		// instead.
		return null;
	}

}
